// Stand-in for the Maps v1 add-on library, which no registry here serves: one marked point.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    Drawable marker;

    /**
     * The snippet argument is dropped in this stub, unlike Maps v1, which keeps it for getSnippet.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    /** The marker's bounds are relative to the item's point. */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
