// Stand-in for the Maps v1 add-on library, which no registry here serves: moves and zooms a map.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        // Moves at once; the real controller animates the move.
        mapView.setCenter(point.getLatitudeE6(), point.getLongitudeE6());
    }

    /** Sets the scale so that both spans just fit the view; a span of 0 sets nothing. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.zoomToSpan(latSpanE6, lonSpanE6);
    }
}
