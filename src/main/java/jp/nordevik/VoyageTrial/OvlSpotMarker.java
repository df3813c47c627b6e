/*
 * Draws a fixed spot marker at the centre of a MapView and reports the map position and radius it
 * covers. Each frame, the shadow pass sizes the marker from the view and draws a translucent range
 * bitmap. The normal pass then draws the circle, cross, radius arrow and leader lines, turns the
 * centre and the circle's left edge into coordinates through the map projection, and measures the
 * distance between them. It labels the results and writes them into the array shared with the
 * caller. The normal pass uses the centre and radius set by the shadow pass, so a shadow pass must
 * have run first.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

//  ++++++++++++++++++++++++++++++++++++++++
//  無限航海オーバレイクラス
//  ++++++++++++++++++++++++++++++++++++++++

public class OvlSpotMarker extends Overlay
{
	/**
	 * Array shared with the caller by reference; each normal pass writes latitudeE6, longitudeE6,
	 * 0 and the radius in metres to indexes 0 to 3, so it needs at least four entries.
	 */
	private int[] m_values;								// 緯経度・高度データ返却用
	/**
	 * Set in the shadow pass together with areaRad and reused by the following normal pass.
	 */
	private Point ctrP;									// 表示ポイント（ピクセル）
	private static final int SPOT_AREA_RATE = 3;		// 描画エリア＝画面短辺１／３

	private static final int SPOT_MARK_ALFA = 128;		// マーカブレンド比

	private static final int SPOT_LINE_COLOR = 0xff5050ff;
	private static final int SPOT_DATA_COLOR = 0xff5050ff;

	private String resLati;
	private String resLong;
	private String resRad;

	private Paint paintSpotL = null;
	private Paint paintSpotD = null;
	private BitmapDrawable marker = null;

	private int areaRad = 0;							// 描画エリア半径（ピクセル）


	// コンストラクター
	public OvlSpotMarker(Context context, int[] values) {

		m_values = values;
        resLati = context.getText(R.string.spot_latitude).toString();
        resLong = context.getText(R.string.spot_longitude).toString();
        resRad  = context.getText(R.string.spot_radius).toString();

        // スポットマーカ設定
		marker = (BitmapDrawable)context.getResources().getDrawable(R.drawable.spotrange);
		marker.setAlpha(SPOT_MARK_ALFA);
		marker.setAntiAlias(true);

        // スポットペイント設定
        paintSpotD = new Paint();
        paintSpotD.setStyle(Paint.Style.FILL_AND_STROKE );			// ペイントスタイル設定１
        paintSpotD.setColor(SPOT_DATA_COLOR);						// ペイントカラー設定
        paintSpotD.setStrokeWidth(1);								// ペイントライン幅設定
		paintSpotD.setAntiAlias(true);

		paintSpotL = new Paint();
		paintSpotL.setStyle(Paint.Style.STROKE);					// ラインスタイルを設定
		paintSpotL.setColor(SPOT_LINE_COLOR);						// ペイントカラー設定
		paintSpotL.setStrokeWidth(1);								// ペイントライン幅設定
		paintSpotL.setAntiAlias(true);								// アンチエイリアス（線をなめらかに表示）

	}

	// 描画処理 Drawメソッドのオーバーライド
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		int wcx, wcy;										// 画面中央X、Y座標（ピクセル）
		int wht, wwd;
		PointF fp1;

		if ( shadow == true ) {								// 影処理（スポットマーク書き込み）

			// 中心点、エリア半径、sizeの決定
			wht = mapView.getHeight();						// 画面（mapview）高さ取得（ピクセル）
			wwd = mapView.getWidth();						// 画面（mapview）幅取得（ピクセル）
			wcx = wwd / 2;									// 画面（mapview）中心点Ｘ座標取得
			wcy = wht / 2;									// 画面（mapview）中心点Ｙ座標取得
			ctrP = new Point(wcx, wcy);					// 画面（mapview）中心点描画ポインタ作成

			// Provisional only; the normal pass resets the text size to areaRad / 5 before drawing
			// labels.
			paintSpotD.setTextSize(wht / 40);				// ペイントサイズ設定

			// Radius is a third of the shorter half-dimension: a 480 x 800 view gives centre (240,
			// 400) and areaRad = 240 / 3 = 80.
			areaRad = ((ctrP.x < ctrP.y) ? ctrP.x : ctrP.y) / SPOT_AREA_RATE;
			marker.setBounds(ctrP.x - areaRad, ctrP.y - areaRad, ctrP.x + areaRad, ctrP.y + areaRad);
			marker.draw(canvas);

		} else {											// 通常処理（スポット文字・線画）

			// 「＋」マーク描画
			canvas.drawCircle(ctrP.x, ctrP.y, areaRad, paintSpotL);
			canvas.drawLine(ctrP.x,             ctrP.y-areaRad/5, ctrP.x,             ctrP.y+areaRad/5, paintSpotL);
			canvas.drawLine(ctrP.x-areaRad/5, ctrP.y,             ctrP.x+areaRad/5, ctrP.y            , paintSpotL);

			// 半径線描画（スケールを描く）
			double radianBase = Math.PI / 3;

			// 半径矢印線の用意
			fp1 = new PointF((float)(areaRad * Math.cos(radianBase)), (float)(areaRad * Math.sin(radianBase)));
			// fp1 is the circle point 60 degrees below the right horizontal (screen y grows
			// downward), fp2 extends it 1.5 times outward, fp3 runs 1.5 radii right from fp2, and
			// fp4/fp5 are arrowhead barbs; with areaRad 80: fp1 = (40, 69.3), fp2 = (60, 103.9),
			// fp3 = (180, 103), fp4 = (40, 85), fp5 = (53, 77).
			PointF fp2 = new PointF((float)(1.5 * fp1.x), (float)(1.5 * fp1.y));
			PointF fp3 = new PointF((int)(fp2.x + 1.5 * areaRad), (int)fp2.y );  //(ピクセル)
			PointF fp4 = new PointF(
					(int)(fp1.x + 0.2 * areaRad * Math.cos(Math.PI/2)),
					(int)(fp1.y + 0.2 * areaRad * Math.sin(Math.PI/2)) );
			PointF fp5 = new PointF(
					(int)(fp1.x + 0.2 * areaRad * Math.cos(Math.PI/6)),
					(int)(fp1.y + 0.2 * areaRad * Math.sin(Math.PI/6)) );

			// 半径矢印線の描画
			canvas.drawLine(ctrP.x + fp1.x, ctrP.y + fp1.y, ctrP.x + fp2.x, ctrP.y + fp2.y, paintSpotL);
			canvas.drawLine(ctrP.x + fp2.x, ctrP.y + fp2.y, ctrP.x + fp3.x, ctrP.y + fp3.y, paintSpotL);
			canvas.drawLine(ctrP.x + fp1.x, ctrP.y + fp1.y, ctrP.x + fp4.x, ctrP.y + fp4.y, paintSpotL);
			canvas.drawLine(ctrP.x + fp1.x, ctrP.y + fp1.y, ctrP.x + fp5.x, ctrP.y + fp5.y, paintSpotL);

			// Mirror leader from the centre up-left to -fp2, then straight to the left screen
			// edge, giving a line for the coordinate labels.
			canvas.drawLine(ctrP.x, ctrP.y, ctrP.x - fp2.x, ctrP.y - fp2.y, paintSpotL);
			canvas.drawLine(ctrP.x - fp2.x, ctrP.y - fp2.y, 0, ctrP.y - fp2.y, paintSpotL);


			// セントロイド位置の緯経度を取得して設定する
			Projection scPro = mapView.getProjection();
			GeoPoint gpp = scPro.fromPixels(ctrP.x, ctrP.y);
			int latitudeE6 = gpp.getLatitudeE6();
			int longitudeE6 = gpp.getLongitudeE6();

			// 半径位置の緯経度を取得して設定する
			double lati1 = (double)latitudeE6 / 1000000.0;
			double long1 = (double)longitudeE6 / 1000000.0;

			// The circle's left edge lies one radius left on screen; Location.distanceBetween puts
			// the metres between it and the centre into distRes[0], rounded into rdm.
			gpp = scPro.fromPixels(ctrP.x-areaRad, ctrP.y);
			double lati2 = (double)gpp.getLatitudeE6()  / 1000000.0;
			double long2 = (double)gpp.getLongitudeE6() / 1000000.0;
			float[] distRes = {0,0,0};						// 0,0,0の理由は特になし
			Location.distanceBetween(lati1,long1, lati2,long2, distRes);
			int rdm = Math.round(distRes[0]);

			// 文字描画
			String strLati = resLati + ": " + Utility.GeoE6ToStr(latitudeE6, 1);
			String strLong = resLong + ": " + Utility.GeoE6ToStr(longitudeE6, 2);
			String strRad  = resRad  + ": " + Utility.IntToDistStr(rdm);

			int textsize = areaRad / 5;
			paintSpotD.setTextSize(textsize);				// ペイントサイズ設定
			// The radius label starts just right of and above the arrow's elbow at fp2; latitude
			// and longitude stack above the left leader, offset by textsize / 5 (3 px at textsize
			// 16).
			canvas.drawText(strRad,  ctrP.x + fp2.x + textsize/5, ctrP.y + fp2.y - textsize/5, paintSpotD);
			canvas.drawText(strLati, textsize/5, ctrP.y - fp2.y - textsize*2/5-textsize, paintSpotD);
			canvas.drawText(strLong, textsize/5, ctrP.y - fp2.y - textsize/5, paintSpotD);

			m_values[0] = latitudeE6;
			m_values[1] = longitudeE6;
			m_values[2] = 0;								// 高度は常に値無し
			m_values[3] = rdm;
		}

		super.draw(canvas, mapView, shadow);

	}

}
