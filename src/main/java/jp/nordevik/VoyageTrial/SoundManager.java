/*
 * Holds six one-shot sound players built from raw resources and plays them by index 0 to 5. play
 * restarts a clip only when it is idle, except index 3, which is paused and restarted if it is
 * already playing. pause and stop both disable playback and release every player; pause first lets
 * each clip finish for up to about a second.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManager
{
	private boolean mediaActFlg;
    private final int SE_MAX = 6;
    private MediaPlayer[] mediaPlayer = null;

    // データ生成
    public SoundManager(Context context) {

    	// インスタンス変数初期化
    	mediaActFlg = false;

        // 効果音インスタンス生成
        mediaPlayer = new MediaPlayer[SE_MAX];
        mediaPlayer[0] = MediaPlayer.create(context, R.raw.bun);
        mediaPlayer[0].setLooping(false);
        mediaPlayer[1] = MediaPlayer.create(context, R.raw.pico);
        mediaPlayer[1].setLooping(false);
        mediaPlayer[2] = MediaPlayer.create(context, R.raw.kyen);
        mediaPlayer[2].setLooping(false);
        mediaPlayer[3] = MediaPlayer.create(context, R.raw.kacha);
        mediaPlayer[3].setLooping(false);
        mediaPlayer[4] = MediaPlayer.create(context, R.raw.pera);
        mediaPlayer[4].setLooping(false);
        mediaPlayer[5] = MediaPlayer.create(context, R.raw.pin);
        mediaPlayer[5].setLooping(false);

        mediaActFlg = true;
    }

    // 実行処理
	public void play(int idx) {

		// mediaActFlg is false after pause or stop, so play then does nothing; idx must be within
		// 0 to 5.
		if ( mediaActFlg == true &&
			 mediaPlayer != null && mediaPlayer[idx] != null )
		{
			// カシャ音対応処理（idx = 3 はカシャ音。再生中ならPauseさせる）
	        if ( mediaPlayer[idx].isPlaying() == true && idx == 3 ) {
	        	mediaPlayer[idx].pause();
	        }

	        // 処理実行（再生中のMediaは連打させない）
		    if ( mediaActFlg == true && mediaPlayer[idx].isPlaying() == false ) {
		    	// Rewinds a clip that has finished or was just paused, so it plays from the start.
		    	mediaPlayer[idx].seekTo(0);
		    	mediaPlayer[idx].start();
		    }
		}
	}

    // 音処理（途中）休止
	public void pause() {

		mediaActFlg = false;
		// 音処理用インスタンス解放
		if (mediaPlayer != null) {

	        // 停止処理
			for(int ii=0; ii<SE_MAX; ii++) {
	    		if ( mediaPlayer[ii] != null ) {

	    			// 再生終了を最大10回（100ms間隔）待ち合わせる
	    			try {
		    			// Polls every 100 ms, at most ten times, so each playing clip can block
		    			// the calling thread for about a second before it is paused.
		    			for ( int jj = 0; jj < 10 && mediaPlayer[ii].isPlaying(); jj++ ) {
		    				Thread.sleep(100);
		    			}
		            	if ( mediaPlayer[ii].isPlaying() == true ) {
		            		mediaPlayer[ii].pause();
		            	}
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
	    			// Runs even after an interrupt, since the release sequence sits outside the
	    			// try.
	    			mediaPlayer[ii].pause();
	    			mediaPlayer[ii].stop();
					mediaPlayer[ii].release();
					mediaPlayer[ii] = null;
				}
			}
	        // Players are released here as in stop(); a new SoundManager is needed to play again.
	        mediaPlayer = null;
		}
	}

    // アプリ停止処理
	public void stop() {

		mediaActFlg = false;
		// 音処理用インスタンス解放
		if (mediaPlayer != null) {

	        // 停止処理
			for(int ii=0; ii<SE_MAX; ii++) {
	    		if ( mediaPlayer[ii] != null ) {
	    			mediaPlayer[ii].pause();
	    			mediaPlayer[ii].stop();
					mediaPlayer[ii].release();
					mediaPlayer[ii] = null;
				}
			}
	        mediaPlayer = null;
		}
	}
}
