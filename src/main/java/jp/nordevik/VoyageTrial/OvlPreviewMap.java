/*
 * Map overlay that draws a single leg from the user's position to one spot. It shows a route line,
 * a compass arrow turned toward the spot, the remaining distance, the spot's range marker and
 * name, and the user's marker on top. Positions, radius and name are fixed at construction.
 * Everything is reprojected to pixels on each non-shadow draw, so the drawing follows pans and
 * zooms.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class OvlPreviewMap extends Overlay
{
	private static final int ROUTE_LINE_COLOR	= Color.rgb(187, 187, 0);
	private static final int DIST_VALUE_COLOR		= Color.rgb(58, 43, 2);
	private static final int SPOT_NAME_COLOR			= Color.rgb(58, 43, 2);
	/**
	 * Sizes are fractions of the map view: half-size width/15 for the user marker, width/20 for
	 * the compass, and text height/30. A 480×800 view gives 32, 24 and 26 pixels.
	 */
	private static final int MY_MARKER_RATE			= 15;
	private static final int COM_MARKER_RATE		= 20;
	private static final int TEXT_RATE		= 30;
	
	private BitmapDrawable spotMarker;
	private BitmapDrawable compassMarker;
	private BitmapDrawable myMarker;
	private GeoPoint locationMe;
	private GeoPoint locationDi;
	private int radiusDi;
    private Paint paintRouteL = null;
    private Paint paintDistV = null;
    private Paint paintSpotName = null;
    private String spotnameDi;
	
	public OvlPreviewMap(Context context, GeoPoint me, GeoPoint di, int radius, String nameDi)
	{
		locationMe = me;
		locationDi = di;
		radiusDi = radius;
		spotnameDi = nameDi;
		
		
		spotMarker = (BitmapDrawable)context.getResources().getDrawable(R.drawable.spotrange2);
		spotMarker.setAntiAlias(true);

		compassMarker = (BitmapDrawable)context.getResources().getDrawable(R.drawable.compass2);
		compassMarker.setAntiAlias(true);

		myMarker = (BitmapDrawable)context.getResources().getDrawable(R.drawable.mymarker);
		myMarker.setAntiAlias(true);

	    paintRouteL = new Paint();
	    paintRouteL.setStyle(Paint.Style.STROKE);
	    paintRouteL.setColor(ROUTE_LINE_COLOR);
	    paintRouteL.setStrokeWidth(3);
	    paintRouteL.setAntiAlias(true);

		paintDistV = new Paint();
	    paintDistV.setStyle(Paint.Style.FILL_AND_STROKE);
	    paintDistV.setColor(DIST_VALUE_COLOR);
	    paintDistV.setStrokeWidth(2);
	    paintDistV.setAntiAlias(true);
	    
	    paintSpotName = new Paint();
	    paintSpotName.setStyle(Paint.Style.FILL_AND_STROKE);
	    paintSpotName.setColor(SPOT_NAME_COLOR);
	    paintSpotName.setStrokeWidth(2);
	    paintSpotName.setAntiAlias(true);
	}
	
	
	/**
	 * 描画
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if (!shadow)
		{
			int width = mapView.getWidth();
			int height = mapView.getHeight();
			// Recomputed on every draw from the current view height.
			paintDistV.setTextSize(height/TEXT_RATE);
			paintSpotName.setTextSize(height/TEXT_RATE);
			
			int comRad = width/COM_MARKER_RATE;
			int myRad = width/MY_MARKER_RATE;
			
			Projection projection = mapView.getProjection();
			Point posMe = projection.toPixels(locationMe, null);
			Point posDi = projection.toPixels(locationDi, null);
			// Spot range in pixels at the equator scale, never smaller than the compass half-size,
			// so the marker stays visible when zoomed far out.
			int rad = (int)(projection.metersToEquatorPixels(radiusDi));
			if(rad < comRad) rad = comRad;
			
			float[] tmp = {0, 0, 0};
			Location.distanceBetween((double)locationMe.getLatitudeE6()/1e6, (double)locationMe.getLongitudeE6()/1e6
					, (double)locationDi.getLatitudeE6()/1e6, (double)locationDi.getLongitudeE6()/1e6, tmp);
			int distall = Math.round(tmp[0]);
			int dist = distall-radiusDi;
			if(dist < 0) dist = 0;
			// Weights for posEd, the point where the line from the user enters the spot's range.
			// With distall 1000 m and radius 200, rateRad 0.2 and rateDist 0.8 place it 80% of the
			// way to the spot. Inside the range dist is 0, and posEd goes unused.
			float rateDist = (float)dist/distall;
			float rateRad = (float)radiusDi/distall;
			Point posEd = new Point((int)(posMe.x*rateRad+posDi.x*rateDist), (int)(posMe.y*rateRad+posDi.y*rateDist));
			float rate = (float)(posDi.y-posMe.y)/(posDi.x-posMe.x);
			// Turns the screen direction Me→Di into a clockwise rotation with 0 straight up: east
			// 90, south 180. atan covers only ±90°, so targets on the left add 180. A vertical
			// line has an infinite slope, which atan maps to ±90°. Both points on one pixel give
			// 0/0, and the compass then stays upright.
			float angCps = (float)(Math.atan(rate)*180/Math.PI)+90;
			if(posDi.x < posMe.x) angCps += 180;
			if(Float.isNaN(angCps)) angCps = 0;
			
			// 線
			if(dist > 0)
			{
				// The line, compass and distance appear only while the user is outside the spot's
				// range.
				canvas.drawLine(posMe.x, posMe.y, posDi.x, posDi.y, paintRouteL);
			}

			// コンパス
			if(dist > 0)
			{
				// The compass sits midway between the user and the range edge, in a square of
				// half-size comRad.
				compassMarker.setBounds((posMe.x+posEd.x)/2-comRad, (posMe.y+posEd.y)/2-comRad, (posMe.x+posEd.x)/2+comRad, (posMe.y+posEd.y)/2+comRad);
				canvas.rotate(angCps, (posMe.x+posEd.x)/2, (posMe.y+posEd.y)/2);
				compassMarker.draw(canvas);
				// Undo the rotation so the text and markers below draw upright.
				canvas.rotate(-angCps, (posMe.x+posEd.x)/2, (posMe.y+posEd.y)/2);
			}
			
			// 距離
			if(dist > 0)
			{
				String strDist = Utility.IntToDistStr(dist);
				// The distance label sits one compass half-size above the compass centre.
				canvas.drawText(strDist, (posMe.x+posEd.x)/2, (posMe.y+posEd.y)/2-comRad, paintDistV);
			}
			
			// スポット画像
			spotMarker.setBounds(posDi.x-rad, posDi.y-rad, posDi.x+rad, posDi.y+rad);
			// Drawn whether or not the user is inside the range.
			spotMarker.draw(canvas);
			canvas.drawText(spotnameDi, posDi.x, posDi.y-comRad, paintSpotName);
			
			// マイ画像(最後で描画）
			myMarker.setBounds(posMe.x-myRad, posMe.y-myRad, posMe.x+myRad, posMe.y+myRad);
			// Drawn last so the user's marker stays above the line, the compass and the spot.
			myMarker.draw(canvas);
		}
        
		super.draw(canvas, mapView, shadow);
	}
}
