// Stand-in for the Maps v1 add-on library, which no registry here serves. It draws no tiles, only
// a plain background (another colour while satellite is on) under its overlays. Dragging pans the
// map, a tap goes to the overlays, and the built-in zoom controls halve or double the span.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final int MAP_COLOR = Color.rgb(232, 224, 200);
    private static final int SATELLITE_COLOR = Color.rgb(157, 176, 138);

    double centerLatE6 = 0;
    double centerLonE6 = 0;
    /** Microdegrees of latitude per pixel. */
    double e6PerPixel = 100;
    private int pendingLatSpan = 0;
    private int pendingLonSpan = 0;
    private boolean satellite = false;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private LinearLayout zoomControls = null;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging = false;

    /**
     * No apiKey attribute is needed here, unlike the real view, which requires one to load tiles.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public void setBuiltInZoomControls(boolean on) {
        if (on && zoomControls == null) {
            zoomControls = new LinearLayout(getContext());
            zoomControls.addView(zoomButton("+", 0.5));
            zoomControls.addView(zoomButton("-", 2.0));
            addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.RIGHT));
        } else if (!on && zoomControls != null) {
            removeView(zoomControls);
            zoomControls = null;
        }
    }

    private Button zoomButton(String label, final double spanFactor) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press scales without limit; the real map steps between whole zoom levels
                // and stops at its outermost ones.
                e6PerPixel *= spanFactor;
                invalidate();
            }
        });
        return button;
    }

    /** Pixels per microdegree of longitude, relative to latitude, at the centre. */
    double lonFactor() {
        // A flat projection scaled by the cosine at the centre latitude, where the real map uses a
        // Mercator projection.
        return Math.max(Math.cos(Math.toRadians(centerLatE6 / 1E6)), 0.01);
    }

    void setCenter(double latE6, double lonE6) {
        centerLatE6 = latE6;
        centerLonE6 = lonE6;
        invalidate();
    }

    void zoomToSpan(int latSpanE6, int lonSpanE6) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Not laid out yet: the span is applied once the view has its size.
            pendingLatSpan = latSpanE6;
            pendingLonSpan = lonSpanE6;
            return;
        }
        double scale = 0;
        // Any scale is taken exactly; the real zoomToSpan settles on a whole zoom level and may
        // not fit the span exactly.
        if (latSpanE6 > 0) scale = (double) latSpanE6 / getHeight();
        if (lonSpanE6 > 0) scale = Math.max(scale, lonSpanE6 * lonFactor() / getWidth());
        if (scale > 0) e6PerPixel = scale;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingLatSpan > 0 || pendingLonSpan > 0) {
            zoomToSpan(pendingLatSpan, pendingLonSpan);
            pendingLatSpan = 0;
            pendingLonSpan = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? SATELLITE_COLOR : MAP_COLOR);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, true);
        }
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
            if (dragging) {
                // The point under the finger stays under it.
                setCenter(centerLatE6 + (y - lastY) * e6PerPixel,
                        centerLonE6 - (x - lastX) * e6PerPixel / lonFactor());
                lastX = x;
                lastY = y;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                GeoPoint p = projection.fromPixels((int) x, (int) y);
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(p, this)) break;
                }
                invalidate();
            }
            break;
        default:
            break;
        }
        return true;
    }
}
