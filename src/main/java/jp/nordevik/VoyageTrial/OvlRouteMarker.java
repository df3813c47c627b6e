/*
 * Map overlay of spots that lets the user build a route by tapping. Each tap appends the item
 * index to a selection list shared with the caller, and tapping the latest pick again removes it.
 * Drawing shows the names of unselected spots, lines with compass arrows between consecutive
 * picks, and numbered labels on picked spots, swapping each marker between the spot and route
 * images. After items change, populate must run; addPoint, clear and every draw do this.
 */
package jp.nordevik.VoyageTrial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class OvlRouteMarker extends ItemizedOverlay<OverlayItem>
{
	private static final int SPOT_TEXT_COLOR	= Color.rgb(80, 80, 255);
	private static final int ROUTE_TEXT_COLOR		= Color.rgb(96,0,0);
	private static final int ROUTE_LINE_COLOR	= Color.rgb(187, 187, 0);
	
	/**
	 * Backing list read by createItem and size; selectedItems stores indices into it.
	 */
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable spotMarker;
	private Drawable routeMarker;
	private Drawable compassMarker;
	/**
	 * Owned by the caller and changed in place by onTap. It holds item indices in tap order and
	 * can repeat one, e.g. [2, 5, 2].
	 */
	private List<Integer> selectedItems;
	private ToneGenerator toneGenerator;

    private int comSize;
    private Paint paintSpotS = null;
    private Paint paintSpotR = null;
    private Paint paintRouteL = null;
	
	public OvlRouteMarker(Drawable spot, Drawable route, Drawable compass, int comsize, List<Integer> selected)
	{
		super(spot);
		selectedItems = selected;
		spotMarker = spot;
		routeMarker = route;
		compassMarker = compass;
		comSize = comsize;

		paintSpotS = new Paint();
	    paintSpotS.setStyle(Paint.Style.FILL_AND_STROKE);
	    paintSpotS.setColor(SPOT_TEXT_COLOR);
	    paintSpotS.setStrokeWidth(1);
	    // Label text height equals the compass half-size.
	    paintSpotS.setTextSize(comsize);
	    paintSpotS.setAntiAlias(true);
	    
		paintSpotR = new Paint();
	    paintSpotR.setStyle(Paint.Style.FILL_AND_STROKE);
	    paintSpotR.setColor(ROUTE_TEXT_COLOR);
	    paintSpotR.setStrokeWidth(1);
	    paintSpotR.setTextSize(comsize);
	    paintSpotR.setAntiAlias(true);
	    
	    paintRouteL = new Paint();
	    paintRouteL.setStyle(Paint.Style.STROKE);
	    paintRouteL.setColor(ROUTE_LINE_COLOR);
	    paintRouteL.setStrokeWidth(3);
	    paintRouteL.setAntiAlias(true);

		toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM,
			      ToneGenerator.MAX_VOLUME);

	    // インスタンス配列から内部の使用配列を生成する
	    populate();
	}
	
	/**
	 * 画面にタップされた時の動作
	 */
	@Override
	protected boolean onTap(int index)
	{
		// 直前に選択したものを再タップした場合は選択解除
		boolean flgDual = false;
		// The Integer is unboxed, so this compares values. Only the latest pick can be undone:
		// with [2, 5], tapping 5 leaves [2], while tapping 2 gives [2, 5, 2].
		if(selectedItems.size() > 0 && selectedItems.get(selectedItems.size()-1) == index)
		{
			flgDual = true;
		}
		if(!flgDual)
		{
			selectedItems.add(index);
			items.get(index).setMarker(routeMarker);
		}
		else
		{
			selectedItems.remove(selectedItems.size()-1);
			// Reset even if this index also appears earlier in the list; draw sets the route
			// marker again for any index still selected.
			items.get(index).setMarker(spotMarker);
		}
		
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		toneGenerator.stopTone();

		return(false);
	}
	
	
	/**
	 * 描画
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		// あらかじめ親クラスの描画メソッドを呼ぶ
		super.draw(canvas, mapView, shadow);

		// Marker swaps made below show on the next draw, because the base class has already drawn
		// the markers. The shadow pass runs before the non-shadow one, so lines and compasses
		// drawn here end up under the markers.
		if (shadow)
		{
			// 未選択スポット名を描画
			for(int ii = 0; ii < items.size(); ii++)
			{
				boolean selected = false;
				for(int jj = 0; jj < selectedItems.size(); jj++)
				{
					int selectedIdx = selectedItems.get(jj);
					if(selectedIdx == ii)
					{
						selected = true;
						break;
					}
				}
				if(!selected)
				{
					OverlayItem item = items.get(ii);
					GeoPoint p = item.getPoint();
					Point pos = mapView.getProjection().toPixels(p, null);
					canvas.drawText(item.getTitle(), pos.x, pos.y+spotMarker.getBounds().top, paintSpotS);	//テキスト
					item.setMarker(spotMarker);
				}
			}
			// 選択スポット間の線とコンパス画像を描画
			Point posPre = null;
			for(int ii = 0; ii < selectedItems.size(); ii++)
			{
				OverlayItem item = items.get(selectedItems.get(ii));
				GeoPoint p = item.getPoint();
				Point pos = mapView.getProjection().toPixels(p, null);
				if(ii > 0)
				{
					if(posPre != null)
					{
						// 線を描画
						canvas.drawLine(posPre.x, posPre.y, pos.x, pos.y, paintRouteL);
						
						// The compass goes 40% of the way from the previous pick. Each term
						// truncates on its own, so (100,100) to (200,300) gives (140,180).
						Point posCps = new Point(pos.x*4/10 + posPre.x*6/10, pos.y*4/10 + posPre.y*6/10);
						float rate = (float)(pos.y-posPre.y)/(pos.x-posPre.x);
						// Same angle rule as the preview map: 0 is up, clockwise, with 180 added
						// when the next pick lies to the left, and upright when both share a pixel.
						float angCps = (float)(Math.atan(rate)*180/Math.PI)+90;
						if(pos.x < posPre.x) angCps += 180;
						if(Float.isNaN(angCps)) angCps = 0;
						compassMarker.setBounds(posCps.x-comSize, posCps.y-comSize, posCps.x+comSize, posCps.y+comSize);
						canvas.rotate(angCps, posCps.x, posCps.y);
						compassMarker.draw(canvas);
						canvas.rotate(-angCps, posCps.x, posCps.y);
					}
				}
				posPre = pos;
			}
		}
		
		if (!shadow)
		{
			// ルートマーカー画像描画
			if(selectedItems != null)
			{
				for(int ii = 0; ii < selectedItems.size(); ii++)
				{
					OverlayItem item = items.get(selectedItems.get(ii));
					GeoPoint p = item.getPoint();
					Point pos = mapView.getProjection().toPixels(p, null);
					// dup counts this index's earlier occurrences plus one. Each repeat raises its
					// label by one text height so the labels stack; with [3, 7, 3], the third
					// label moves up one line.
					int dup = 1;
					if(ii > 0)
					{
						for(int jj = ii-1; jj >= 0; jj--)
						{
							if(selectedItems.get(ii).equals(selectedItems.get(jj))) dup++;
						}
					}
					// Labels are numbered from 1 in pick order.
					canvas.drawText((ii+1)+"."+item.getTitle()
							, 
							pos.x, 
							pos.y+routeMarker.getBounds().top-paintSpotR.getTextSize()*(dup-1), 
							paintSpotR
					);	//テキスト
					item.setMarker(routeMarker);
				}
			}
		}
		
		// 内部の使用配列を再生成する
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		// Called by populate for each index below size().
		return items.get(i);
	}
	
    @Override
    public int size()
    {
        return items.size();
    }

    /*
     * OverlayItemの項目を追加をするメソッド.
     */
    public void addPoint(OverlayItem item)
    {
        // Every add repopulates, so adding n items rebuilds the overlay n times.
        items.add(item);
        // インスタンス配列から内部の使用配列を生成する
        populate();
    }

    /*
     * OverlayItemの項目を全削除するメソッド.
     */
    public void clear()
    {
        items.clear();
        // インスタンス配列から内部の使用配列を生成する
        populate();
    }
}
