// Stand-in for the Maps v1 add-on library, which no registry here serves: an overlay of marked
// items that draws their markers and passes taps on a marker to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    private Drawable markerOf(Item item) {
        return (item.marker != null) ? item.marker : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, while the real overlay draws each marker's shadow in
        // that pass.
        if (shadow) return;
        for (Item item : items) {
            Point pos = mapView.getProjection().toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(pos.x, pos.y);
            markerOf(item).draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, null);
        // The last drawn marker lies on top, so it is hit first.
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Point pos = mapView.getProjection().toPixels(item.getPoint(), null);
            Rect bounds = new Rect(markerOf(item).getBounds());
            bounds.offset(pos.x, pos.y);
            if (bounds.contains(tap.x, tap.y)) {
                onTap(i);
                return true;
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }
}
