/*
 * Drives the spot-choosing map screen under Robolectric, with AddressBook registered as a shadow
 * so that searches return whatever AddressBook.answer last set. Each test seeds the spot the map
 * opens on through WkManager and starts ActSpotMap with Launch. It then acts on the map view or
 * its buttons, and the OK helper reads the four returned values back. Positions are compared as
 * ground distances under one metre, because they pass through pixel projections.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressBook.class)
public class SpotMapTest {
    /**
     * Converts both microdegree pairs to degrees and lets Location.distanceBetween write the
     * distance in metres into the first slot of a one-element array.
     */
    private static float metres(int latE6, int lonE6, GeoPoint p) {
        float[] result = new float[1];
        Location.distanceBetween(latE6 / 1e6, lonE6 / 1e6, p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6, result);
        return result[0];
    }

    private static MapView map(Activity activity) {
        return (MapView) activity.findViewById(R.id.mapview_spot);
    }

    /**
     * The geographic point under the view's middle pixel, which is where searches and location
     * fixes are expected to land.
     */
    private static GeoPoint centre(MapView map) {
        return map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
    }

    /** Presses OK and reads back what the map handed to the spot form. */
    private static int[] ok(Activity activity) {
        activity.findViewById(R.id.button_spotmapok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Filled in the order setMapSpotInfo takes its arguments: latitude and longitude in
        // microdegrees, then the height, then the radius in metres.
        int[] info = new int[4];
        WkManager.getMapSpotInfo(activity, info);
        return info;
    }

    @Test
    public void okReturnsTheCentreAndTheRadiusOfTheDrawnCircle() {
        WkManager.setMapSpotInfo(Launch.app(), 35360614, 138727462, 3776, 100);
        ActSpotMap activity = Launch.start(ActSpotMap.class);
        // Built before OK, so that its texts list collects the labels the map draws; the last
        // assertion searches that list for the radius label.
        Launch.Recorder drawn = new Launch.Recorder(map(activity));

        int[] info = ok(activity);
        assertTrue(metres(35360614, 138727462, new GeoPoint(info[0], info[1])) < 1);
        // The circle spans a whole number of pixels, so its radius is within a pixel of the spot's.
        assertEquals(100, info[3], 2);
        // The label shows the same rounded radius that OK returns: the spot_radius string, a colon
        // and a space, the number and then m.
        assertTrue(drawn.texts.contains(Launch.app().getString(R.string.spot_radius) + ": " + info[3] + "m"));
    }

    @Test
    public void draggingMovesTheCentreByTheDraggedDistanceAndZoomingInHalvesTheCircle() {
        WkManager.setMapSpotInfo(Launch.app(), 35360614, 138727462, 3776, 100);
        ActSpotMap activity = Launch.start(ActSpotMap.class);
        MapView map = map(activity);
        int x = map.getWidth() / 2, y = map.getHeight() / 2;
        // Read before the drag, while the projection still uses the starting centre: the point 120
        // px above the middle.
        GeoPoint above = map.getProjection().fromPixels(x, y - 120);

        // A press at the middle, then steps to 60 and 120 px lower. The first step already passes
        // the touch slop, so both steps pan the map, 120 px in all, and the point read above ends
        // at the centre.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 60, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + 120, 0));
        // The map's built-in zoom controls: "+" first.
        ((ViewGroup) map.getChildAt(0)).getChildAt(0).performClick();
        Launch.draw(map);

        int[] info = ok(activity);
        assertTrue(metres(above.getLatitudeE6(), above.getLongitudeE6(), new GeoPoint(info[0], info[1])) < 1);
        // The circle keeps its size on screen while each pixel now covers half the ground, so the
        // 100 m radius comes back as about 50 m.
        assertEquals(50, info[3], 2);
    }

    @Test
    public void theAddressSearchMovesTheMapToEachHitInTurn() {
        AddressBook.answer(35.0, 139.0, 36.0, 140.0);
        ActSpotMap activity = Launch.start(ActSpotMap.class);
        ((EditText) activity.findViewById(R.id.edit_spotmapsearch)).setText("Harbour");
        String result = Launch.app().getString(R.string.spotmap_srhresult);
        // Each row holds a hit's microdegrees and its number in the toast; the third press wraps
        // from the last hit back to the first.
        int[][] expected = {{35000000, 139000000, 1}, {36000000, 140000000, 2}, {35000000, 139000000, 1}};
        for (int[] hit : expected) {
            activity.findViewById(R.id.button_spotmapsearch).performClick();
            assertEquals(result + " " + hit[2] + "/2", ShadowToast.getTextOfLatestToast());
            assertTrue(metres(hit[0], hit[1], centre(map(activity))) < 1);
        }

        AddressBook.answer();
        ((EditText) activity.findViewById(R.id.edit_spotmapsearch)).setText("Nowhere");
        activity.findViewById(R.id.button_spotmapsearch).performClick();
        assertEquals(Launch.app().getString(R.string.spotmap_toast1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentLocationMovesTheMapAndSatelliteChangesItsLook() throws Exception {
        ActSpotMap activity = Launch.start(ActSpotMap.class);
        activity.findViewById(R.id.button_spotmapcurrent).performClick();
        assertEquals(Launch.app().getString(R.string.spotmap_toast2), ShadowToast.getTextOfLatestToast());
        // Pressing current location only starts a wait, shown by spotmap_toast2. The fix comes
        // afterwards, and the centre is checked once spotmap_toast3 has appeared within five
        // seconds.
        Launch.fix(activity, 35.681236, 139.767125, 0);
        Launch.waitForToast(R.string.spotmap_toast3, 5000);
        assertTrue(metres(35681236, 139767125, centre(map(activity))) < 1);

        int mapColour = new Launch.Recorder(map(activity)).color;
        activity.findViewById(R.id.toggle_spotmapsatellite).performClick();
        // The map view paints one background colour for the map and another for satellite, so the
        // recorded colour tells which look is on.
        assertNotEquals(mapColour, new Launch.Recorder(map(activity)).color);
        activity.findViewById(R.id.toggle_spotmapsatellite).performClick();
        assertEquals(mapColour, new Launch.Recorder(map(activity)).color);
        ShadowLooper.idleMainLooper();
    }
}
