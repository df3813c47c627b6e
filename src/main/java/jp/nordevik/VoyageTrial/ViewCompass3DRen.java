/*
 * Renders the compass with OpenGL ES 1.0 as a needle and a propeller model, both five units in
 * front of the camera and rotated by the orientation angles from setAngle. The needle is also
 * tilted by the vertical angle and turned by the negated direction angle, all in degrees.
 * onSurfaceCreated sets lighting and arrays once, onSurfaceChanged sets the projection, and
 * onDrawFrame rebuilds the model view each frame.
 */
package jp.nordevik.VoyageTrial;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//  ++++++++++++++++++++++++++++++++++++++++
//  CLASS: 3D Opengl レンダリングクラス
//  ++++++++++++++++++++++++++++++++++++++++

public class ViewCompass3DRen implements GLSurfaceView.Renderer
{
	private MdlNeedle needle = new MdlNeedle();				// 磁石針形の描画パーツ用インスタンス
	private MdlProp prop = new MdlProp();					// プロペラ形の描画パーツ用インスタンス

	private float ang_Azimuth = 0;							// 世界座標軸回転角度
	private float ang_Pitch = 0;							// 世界座標軸回転角度
	private float ang_Roll = 0;								// 世界座標軸回転角度
	private float ang_Direction = 0;						// 地磁北方向ベクトル角度
	private float ang_Vertical = 0;							// 地磁北方向ベクトル角度

	// 光源位置(Ｘ，Ｙ，Ｚ，Ｗ) Ｗ（０．０ は無限遠点光源を示す）
	float[] lightPos = {1.0f, 1.0f, 0.0f, 0.0f};

	// 初期処理
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        gl.glDisable(GL10.GL_DITHER);							// ディザリングOFF

        // ポリゴンスムージングのヒント（速度優先）
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_FASTEST);

        gl.glShadeModel(GL10.GL_SMOOTH);						// 面の補間はなめらかにする
        gl.glEnable(GL10.GL_DEPTH_TEST);						// デプステストＯＮ（前後判定）
        gl.glDepthFunc(GL10.GL_LEQUAL);							// デプス値が小さいか等しいものを手前に表示

        gl.glEnable(GL10.GL_LIGHTING);							// 頂点の色を光源環境の計算を行う
        gl.glEnable(GL10.GL_LIGHT0);							// ライトIDナンバー0番をON
        gl.glEnable(GL10.GL_COLOR_MATERIAL);					// 頂点の色を基準に行う

        // W of 0 makes this a directional light from +X +Y; it is set once, before any model view
        // change, so it stays fixed relative to the camera.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);	// 光源の位置設定

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);			// 頂点データの配列を有効にする
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);			// 法線データの配列を有効にする

	}

	// 描画処理
	@Override
	public void onDrawFrame(GL10 gl) {

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);	// バッファーのクリア

		gl.glMatrixMode(GL10.GL_MODELVIEW);						// “変換”マトリックスモード＝モデルビューモードで
		gl.glLoadIdentity();									// “変換”マトリックス初期化（原点へ戻し、初期姿勢化）

		// 磁石針部分の描画
		gl.glPushMatrix();										// 現在の”変換”マトリックスをスナップショット保存
		{
			gl.glTranslatef(0.0f, 0.0f, -5.0f);					// 描画１次位置Ｚ方向へ後ろ位置に移動
			gl.glRotatef(ang_Pitch,  1, 0, 0);					// ピッチ角はＸ軸基準回転
			gl.glRotatef(ang_Roll,   0, 1, 0);					// ロール角はＹ軸基準に回転
			gl.glRotatef(ang_Azimuth, 0, 0, 1);					// アジマス値はＺ軸基準で回転

			// 方位に応じた軸で垂直角回転し、方位角を逆回転する
			gl.glRotatef(ang_Vertical, (float)Math.cos(-ang_Direction * Math.PI / 180), (float)Math.sin(-ang_Direction * Math.PI / 180), 0.0f);
			gl.glRotatef(-ang_Direction, 0, 0, 1);

			// 磁気の向きの針の描画
			needle.draw(gl);									// 磁石針の描画

		} gl.glPopMatrix();

		// プロペラ部分の描画
		gl.glTranslatef(0.0f, 0.0f, -5.0f);						// 描画位置をＺ方向へ後ろ位置に移動
		// After the pop the matrix is identity again, so the propeller gets the same placement and
		// orientation without the needle's extra turns.
		gl.glRotatef(ang_Pitch,  1, 0, 0);						// ピッチ角はＸ軸基準回転
		gl.glRotatef(ang_Roll,   0, 1, 0);						// ロール角はＹ軸基準に回転
		gl.glRotatef(ang_Azimuth, 0, 0, 1);						// アジマス値はＺ軸基準で回転

		// プロペラ板の描画
		prop.draw(gl);											// プロペラの描画
	}

	// サーフェスサイズが変わった時の通知
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

        gl.glViewport(0, 0, width, height);						// ビューポート領域をサーフェス全体に設定
        gl.glMatrixMode(GL10.GL_PROJECTION);					// 射影マトリックスモード遷移
        // A 23-degree vertical field with near 1 and far 10 keeps the models at z = -5 inside the
        // view volume.
        gl.glLoadIdentity();									// 射影マトリックス初期化

        // カメラ遠近感の設定
        GLU.gluPerspective(gl, 23.0f, (float)width / (float)height, 1.0f, 10.0f);
	}


	// 姿勢角を設定する
	public void setAngle(float azimuth, float pitch, float roll) {
		ang_Azimuth = azimuth;
		ang_Pitch = pitch;
		ang_Roll = roll;
	}
	public void setDirection(float direction, float vertical)  {
		ang_Direction = direction;
		ang_Vertical = vertical;

	}

}
