/*
 * Drives the preview map ActPreviewMap under Robolectric. A position is stored through
 * WkManager.setPrevMapInfo before Launch.start opens the activity, and what the map view then
 * painted is read back through a Launch.Recorder. The first case checks the distance label, the
 * spot name, the single line and the compass turn, then the return button. The second checks that
 * a position inside the stop's radius draws neither a line nor a distance.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;

import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewMapTest {
    private static Launch.Recorder drawn(Activity activity) {
        return new Launch.Recorder(activity.findViewById(R.id.mapview_preview));
    }

    @Test
    public void thePreviewDrawsTheLineAndTheRemainingDistanceToTheSpot() {
        // Coordinates are in microdegrees, so 35000000 and 138727462 are 35.0 and 138.727462, the
        // same start point used for the expected distance below.
        WkManager.setPrevMapInfo(Launch.app(), 35000000, 138727462, 2);
        ActPreviewMap activity = Launch.start(ActPreviewMap.class);
        Launch.Recorder canvas = drawn(activity);

        float[] metres = new float[1];
        Location.distanceBetween(35.0, 138.727462, 35.360614, 138.727462, metres);
        // The expected label is the distance Location.distanceBetween gives to 35.360614,
        // 138.727462, rounded to whole metres, less 50 and formatted by Utility.IntToDistStr. Both
        // points share a longitude, so the line runs due north and no turn is expected.
        assertTrue(canvas.texts.contains(Utility.IntToDistStr(Math.round(metres[0]) - 50)));
        assertTrue(canvas.texts.contains("Mt.Fuji"));
        assertEquals(1, canvas.lines);
        assertEquals(0, canvas.turned, 0.001);

        // Zoomed out until both points share a pixel, the compass still turns back.
        MapView map = (MapView) activity.findViewById(R.id.mapview_preview);
        map.getController().zoomToSpan(2000000000, 2000000000);
        assertEquals(0, new Launch.Recorder(map).turned, 0.001);

        // The return button must finish the activity with RESULT_OK.
        activity.findViewById(R.id.button_prevreturn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theRouteToolPreviewsTheRoutesStopAndInsideItsRadiusDrawsNoLine() {
        // Called with a throwaway two-slot array before the position is stored; its result is not
        // checked.
        Launch.db().getActiveRouteSpotNext(new int[2]);
        // 40561019, 14205596 are 40.561019, 14.205596. The test expects this to fall inside the
        // stop's radius, so no line and no 0m label may appear.
        WkManager.setPrevMapInfo(Launch.app(), 40561019, 14205596, 3);
        Launch.Recorder canvas = drawn(Launch.start(ActPreviewMap.class));
        assertTrue(canvas.texts.contains("Grotta Azzurra"));
        assertEquals(0, canvas.lines);
        assertFalse(canvas.texts.contains("0m"));
    }
}
