/*
 * Draws a two-choice selector, with option 1 in the top half of the view and option 2 in the
 * bottom half, each a bitmap with its label to the right. The selected row uses btmap_A and white
 * text. A touch-down picks the half under the finger and redraws; getSelect returns the current
 * choice, which starts at 1.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//  ++++++++++++++++++++++++++++++++++++++++
//  CLASS: エクスポートインポートラジオボタンクラス
//  ++++++++++++++++++++++++++++++++++++++++

public class ViewEIRadio extends View
{
	private Paint paintText_A = null;
	private Paint paintText_N = null;

	private BitmapDrawable btmap_A = null;
	private BitmapDrawable btmap_N = null;

	private String text1 = null;
	private String text2 = null;

	private static final int TEXT_COLOR_A = 0xffffffff;
	private static final int TEXT_COLOR_N = 0xff505050;
	private static final int BACK_THICK  = 1;


	private int mIdx = 1;
	private int height = 0;
	private int width = 0;

	/**
	 * Called once, on the first draw while width is still 0; text height is 2/7 of the view
	 * height, 28 px for a 100 px view.
	 */
	public void getViewSize() {
		height = getHeight();
		width = getWidth();
		// 文字サイズ設定
		paintText_A.setTextSize(height * 2 / 7);
		paintText_N.setTextSize(height * 2 / 7);
	}

	// コンストラクター
	public ViewEIRadio(Context context, AttributeSet attrs) {
		super(context, attrs);

		// ボタン背景マップ設定
		btmap_A = (BitmapDrawable)context.getResources().getDrawable(R.drawable.btnexpimpon);
		btmap_N = (BitmapDrawable)context.getResources().getDrawable(R.drawable.btnexpimpoff);

		// ボタン用ペイント設定
		paintText_A = new Paint();
		paintText_A.setStyle(Paint.Style.FILL_AND_STROKE);
		paintText_A.setColor(TEXT_COLOR_A);
		paintText_N = new Paint();
		paintText_N.setStyle(Paint.Style.FILL_AND_STROKE);
		paintText_N.setColor(TEXT_COLOR_N);

        text1 = context.getString(R.string.expimp_radio1);
        text2 = context.getString(R.string.expimp_radio2);
	}

	// 選択設定
	public void setSelect(int idx) {
		mIdx = idx;
	}
	public int getSelect() {
		return mIdx;
	}

	// 描画処理 Drawメソッドのオーバーライド
	@Override 
	protected void onDraw(Canvas canvas){

		if(width == 0) getViewSize();

		// ボタン描画
		for (int ii=1; ii<=2; ii++) {

			BitmapDrawable btmap;			// ボタン背景ドロワブルのポインタ
			Paint paintText;				// ペイントオブジェクトを参照するポインタ

			// 選択ボタンと未選択ボタンの決定
			if ( ii==mIdx ) {
				btmap = btmap_A;
				paintText = paintText_A;
			} else {
				btmap = btmap_N;
				paintText = paintText_N;
			}

			// 表示文字の決定
			String str;
			if ( ii==1 ) {
				str = text1;
			} else {
				str = text2;
			}

			// ボタン背景の四角を描く
			int lft, top, rgt, btm;

			lft = BACK_THICK;
			// For a 100 px view, row 1 gets bounds (1, 1, 50, 49) and row 2 (1, 51, 50, 99), so
			// the bitmap is half the height wide.
			top = height / 2 * (ii-1) + BACK_THICK;
			rgt = height / 2;
			btm = height / 2 * ii - BACK_THICK;

			btmap.setBounds(lft, top, rgt, btm);
			btmap.draw(canvas);

			// 文字の描画位置決め
			int tlft, tbtm;

			// The baseline sits height / 8 above each row's bottom, 38 and 88 for a 100 px view,
			// one pixel right of the bitmap.
			tbtm = height / 2 * ii - height / 8;
			tlft = rgt + 1;

			canvas.drawText(str, tlft , tbtm, paintText);
		}
	}

    // タッチイベント設定
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		if(action == MotionEvent.ACTION_DOWN) {
			float theight = event.getY();
			float bheight = height / 2;
			// Maps touch y to a row: at height 100, y = 70 gives 70 / 50 + 1 = 2; only 1 or 2
			// match a row, so any other result draws both rows as unselected.
			int selected = (int)(theight / bheight) + 1;
			setSelect(selected);					// 選択ボタンを記録する
			invalidate();							// ボタン表示更新依頼
		}
		// Returns true for every event so the view keeps receiving the gesture.
		return true;
	}
}
