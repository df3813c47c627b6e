/*
 * Drives ActRouteMap, whose picked stops go in and out through WkManager's map-route info. The
 * test seeds spot ids, taps markers at the pixels the map's projection gives for their positions,
 * and reads the ids back after OK. AddressBook is installed as a Robolectric shadow, so the place
 * search lands where AddressBook.answer says. The second case also checks the current-location
 * button against a fed fix, and checks that the satellite toggle changes the drawn colour.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressBook.class)
public class RouteMapTest {
    private static MapView map(Activity activity) {
        return (MapView) activity.findViewById(R.id.mapview_route);
    }

    /**
     * Converts the spot's microdegree position to screen pixels through the map's current
     * projection, so taps still hit after any pan or zoom.
     */
    private static void tapSpot(Activity activity, InfoSpot spot) {
        Point at = map(activity).getProjection().toPixels(new GeoPoint(spot.latitudeE6, spot.longitudeE6), null);
        Launch.tap(map(activity), at.x, at.y);
    }

    @Test
    public void tapsOnTheMarkersBuildTheRouteInOrder() {
        DbManager db = Launch.db();
        db.deleteRoute(1);
        // Deleting index 1 three times removes all three seeded spots, since the rest move up each
        // time.
        for (int i = 0; i < 3; i++) db.deleteSpot(1);
        InfoSpot harbour = Launch.spot("Harbour", 35000000, 139000000, 50, 0);
        InfoSpot cape = Launch.spot("Cape", 35010000, 139020000, 50, 0);
        InfoSpot lighthouse = Launch.spot("Lighthouse", 35020000, 139000000, 50, 0);
        db.addSpot(harbour);
        db.addSpot(cape);
        db.addSpot(lighthouse);
        // Two picks are preset, harbour then lighthouse, so one line joins them when the map
        // opens.
        WkManager.setMapRouteInfo(Launch.app(), new long[] {harbour.id, lighthouse.id});
        ActRouteMap activity = Launch.start(ActRouteMap.class);
        assertEquals(1, new Launch.Recorder(map(activity)).lines);

        // Tapping the last pick again takes it back.
        tapSpot(activity, lighthouse);
        // With the lighthouse taken back, picking cape, lighthouse and harbour gives harbour,
        // cape, lighthouse, harbour. That is four stops and three lines, and it shows a route may
        // return to its start.
        tapSpot(activity, cape);
        tapSpot(activity, lighthouse);
        tapSpot(activity, harbour);
        assertEquals(3, new Launch.Recorder(map(activity)).lines);
        // Zoomed out with "-" until the picks share a pixel, the arrows still turn back.
        for (int i = 0; i < 20; i++) ((ViewGroup) map(activity).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, new Launch.Recorder(map(activity)).turned, 0.001);

        activity.findViewById(R.id.button_routemapok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result comes back through WkManager: the stored count sizes the array, then the ids
        // are copied into it.
        long[] ids = new long[WkManager.getMapRouteInfoSpotNum(activity)];
        WkManager.getMapRouteInfoSpotID(activity, ids);
        assertArrayEquals(new long[] {harbour.id, cape.id, lighthouse.id, harbour.id}, ids);
    }

    @Test
    public void searchCurrentLocationAndSatelliteWorkAsOnTheSpotMap() throws Exception {
        // The shadowed search is told to answer 36.0, 140.0, so after searching for Cape the map
        // centre must sit at latitude 36000000, give or take 10 microdegrees.
        AddressBook.answer(36.0, 140.0);
        ActRouteMap activity = Launch.start(ActRouteMap.class);
        MapView map = map(activity);
        ((EditText) activity.findViewById(R.id.edit_routemapsearch)).setText("Cape");
        activity.findViewById(R.id.button_routemapsearch).performClick();
        assertEquals(Launch.app().getString(R.string.routemap_srhresult) + " 1/1", ShadowToast.getTextOfLatestToast());
        GeoPoint centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
        assertEquals(36000000, centre.getLatitudeE6(), 10);

        activity.findViewById(R.id.button_routemapcurrent).performClick();
        // A fix at 35.5, 139.5 is fed after the current-location button is pressed. The test waits
        // for routemap_toast3, then expects the map centre within one metre of the fix.
        Launch.fix(activity, 35.5, 139.5, 0);
        Launch.waitForToast(R.string.routemap_toast3, 5000);
        centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
        float[] metres = new float[1];
        Location.distanceBetween(35.5, 139.5, centre.getLatitudeE6() / 1e6, centre.getLongitudeE6() / 1e6, metres);
        assertTrue(metres[0] < 1);

        // The map colour as drawn must differ once satellite view is toggled.
        int mapColour = new Launch.Recorder(map).color;
        activity.findViewById(R.id.toggle_routemapsatellite).performClick();
        assertNotEquals(mapColour, new Launch.Recorder(map).color);
    }
}
