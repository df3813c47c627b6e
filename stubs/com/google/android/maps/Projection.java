// Stand-in for the Maps v1 add-on library, which no registry here serves: an equirectangular
// projection around the map's centre, so that fromPixels(toPixels(p)) gives p back.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private static final double EQUATOR_RADIUS_M = 6378137.0;
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) out = new Point();
        double scale = mapView.e6PerPixel;
        out.x = mapView.getWidth() / 2
                + (int) Math.round((in.getLongitudeE6() - mapView.centerLonE6) * mapView.lonFactor() / scale);
        out.y = mapView.getHeight() / 2
                + (int) Math.round((mapView.centerLatE6 - in.getLatitudeE6()) / scale);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double scale = mapView.e6PerPixel;
        // Latitude maps linearly to y here, unlike the Mercator projection of Maps v1, where
        // pixels per degree grow away from the equator.
        double lat = mapView.centerLatE6 - (y - mapView.getHeight() / 2) * scale;
        double lon = mapView.centerLonE6 + (x - mapView.getWidth() / 2) * scale / mapView.lonFactor();
        return new GeoPoint((int) Math.round(lat), (int) Math.round(lon));
    }

    public float metersToEquatorPixels(float meters) {
        double metersPerPixel = mapView.e6PerPixel / 1E6 * Math.PI / 180 * EQUATOR_RADIUS_M;
        return (float) (meters / metersPerPixel);
    }
}
