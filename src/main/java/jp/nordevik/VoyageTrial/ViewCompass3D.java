/*
 * Hosts a translucent OpenGL surface for the compass and forwards angles to its renderer. It picks
 * an 8-bit RGBA config with a 16-bit depth buffer and no stencil.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

//  ++++++++++++++++++++++++++++++++++++++++
//  CLASS: 3Dビュークラス
//  ++++++++++++++++++++++++++++++++++++++++
public class ViewCompass3D extends GLSurfaceView implements SurfaceHolder.Callback
{
	private ViewCompass3DRen myCompassRenderer = null;			// コンパス用レンダリングクラス

	public ViewCompass3D(Context context) {

		super(context);

        myCompassRenderer = new ViewCompass3DRen();

        setEGLConfigChooser(8 ,8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);			// アルファチャンネルを透明にする
        setRenderer(myCompassRenderer);

    }

	// 姿勢角をレンダラーへ設定する
	public void setAngle(float azimuth, float pitch, float roll) {
		myCompassRenderer.setAngle(azimuth, pitch, roll);
	}
	public void setDirection(float direction, float vertical){		// 磁気による針の向きの変換
		// Radians to degrees for the renderer's glRotatef calls: π/2 becomes 90.
		float d_direction = (float)(direction * 180.0f / Math.PI);	// （度へ単位変換）
		float d_vertical  = (float)(vertical * 180.0f / Math.PI);	// （度へ単位変換）
		myCompassRenderer.setDirection(d_direction, d_vertical);
	}

}
