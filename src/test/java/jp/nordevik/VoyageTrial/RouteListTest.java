/*
 * Exercises the route list screen ActRouteList against the database from Launch.db(). The
 * assertions show that database starting with one route, World Tour, which is active and holds
 * Mt.Fuji, Grotta Azzurra and Machu Picchu. Each test sets database or WkManager state first and
 * then starts the activity, so the table is built from that state. Rows are worked through cell,
 * and dialogs through Launch.press and Launch.password. The cases cover the active and complete
 * marks, the empty message, the trial limit, password checks, deletion, export and import, and the
 * saved export mode.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest {
    /** A row's cells: 0 radio, 1 name, 2 complete mark, 3 edit, 4 delete. */
    private static View cell(Activity activity, int row, int cell) {
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_routelist);
        return ((TableRow) table.getChildAt(row)).getChildAt(cell);
    }

    /**
     * Adds a two-stop route, seeded spot index 3 then 1, with an id from Utility.GetDate(), and
     * returns it so a test can stack up several routes.
     */
    private static InfoRoute route(String name, boolean complete) {
        DbManager db = Launch.db();
        InfoRoute route = new InfoRoute();
        route.id = Utility.GetDate();
        route.routename = name;
        route.complete = complete;
        route.listspot.add(db.getSpotFromIdx(3));
        route.listspot.add(db.getSpotFromIdx(1));
        route.spotactive = 1;
        db.addRoute(route);
        return route;
    }

    @Test
    public void theListMarksTheActiveAndTheCompleteRoutes() {
        // World Tour plus this complete route makes the header count 2. World Tour stays active,
        // so row 0 is red and checked, while the complete mark shows on row 1 only.
        route("Back again", true);
        ActRouteList activity = Launch.start(ActRouteList.class);

        assertEquals("Route list (2 routes)", Launch.text(activity, R.id.text_routelist));
        assertTrue(((RadioButton) cell(activity, 0, 0)).isChecked());
        assertEquals(Color.RED, ((TextView) cell(activity, 0, 1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) cell(activity, 1, 1)).getCurrentTextColor());
        assertNull(((ImageView) cell(activity, 0, 2)).getDrawable());
        assertTrue(((ImageView) cell(activity, 1, 2)).getDrawable() != null);

        // Route numbers are 1-based. Clicking row 1's radio makes route 2 active, and a click on
        // row 0's name rather than its radio activates route 1 again and moves the check back.
        cell(activity, 1, 0).performClick();
        assertEquals(2, Launch.db().getActiveRouteNo());
        cell(activity, 0, 1).performClick();
        assertEquals(1, Launch.db().getActiveRouteNo());
        assertTrue(((RadioButton) cell(activity, 0, 0)).isChecked());
    }

    @Test
    public void anEmptyListShowsItsMessage() {
        // Removing the only route leaves a header without a count and a table whose single child
        // is a TextView holding the empty message.
        Launch.db().deleteRoute(1);
        ActRouteList activity = Launch.start(ActRouteList.class);
        assertEquals("Route list", Launch.text(activity, R.id.text_routelist));
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_routelist);
        assertEquals(Launch.app().getString(R.string.routelist_empty), ((TextView) table.getChildAt(0)).getText().toString());
    }

    @Test
    public void aNewRouteOpensTheFormUntilTheTrialLimit() {
        ActRouteList activity = Launch.start(ActRouteList.class);
        // A nonzero edit number is stored first, so the test can show that the new-route button
        // resets it to 0 before opening ActRouteRegist.
        WkManager.setEditRouteNo(activity, 1);
        activity.findViewById(R.id.button_newroute).performClick();
        assertEquals(ActRouteRegist.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, WkManager.getEditRouteNo(activity));

        // Two more routes make three, which the test treats as the trial limit. Both the new and
        // the import buttons then show limit_msg_route and start nothing.
        route("Second", false);
        route("Third", false);
        ActRouteList full = Launch.start(ActRouteList.class);
        full.findViewById(R.id.button_newroute).performClick();
        assertEquals(Launch.app().getString(R.string.limit_msg_route), Launch.message());
        full.findViewById(R.id.button_improute).performClick();
        assertEquals(Launch.app().getString(R.string.limit_msg_route), Launch.message());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void editingALockedRouteAsksItsPassword() {
        DbManager db = Launch.db();
        InfoRoute tour = db.getRouteFromIdx(1);
        tour.passwd = "2468";
        db.editRoute(tour);
        ActRouteList activity = Launch.start(ActRouteList.class);

        // Column 3 is the edit button. A wrong password gives toast13 and opens nothing, while the
        // stored one opens ActRouteRegist with 1 as the edit route number.
        cell(activity, 0, 3).performClick();
        Launch.password("1357");
        assertEquals(Launch.app().getString(R.string.toast13), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        cell(activity, 0, 3).performClick();
        Launch.password("2468");
        assertEquals(ActRouteRegist.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, WkManager.getEditRouteNo(activity));
    }

    @Test
    public void aRouteIsDeletedAfterAsking() {
        ActRouteList activity = Launch.start(ActRouteList.class);
        // Column 4 asks before deleting and names the route. The negative button keeps it and the
        // positive one removes it. Afterwards getRouteList returns null rather than an empty list,
        // and the three spots stay.
        cell(activity, 0, 4).performClick();
        assertTrue(Launch.message().contains("World Tour"));
        Launch.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, Launch.db().getRouteList().size());
        cell(activity, 0, 4).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertNull(Launch.db().getRouteList());
        assertEquals(3, Launch.db().getSpotList().size());
    }

    @Test
    public void anImportedRouteBringsBackItsMissingSpots() {
        // External storage is marked mounted so export can write. An import while World Tour still
        // exists gives routelist_impresult_dp followed by the route name in angle brackets.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActRouteList activity = Launch.start(ActRouteList.class);
        activity.findViewById(R.id.button_exproute).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Launch.message().startsWith(Launch.app().getString(R.string.routelist_expresult_ok)));
        activity.findViewById(R.id.button_improute).performClick();
        assertEquals(Launch.app().getString(R.string.routelist_impresult_dp) + "<World Tour>", Launch.message());

        DbManager db = Launch.db();
        // Route 1 is deleted before its spot at index 3. The confirmed import must then restore
        // the route with all three stops and put Machu Picchu back in the spot list.
        db.deleteRoute(1);
        db.deleteSpot(3);
        ActRouteList emptied = Launch.start(ActRouteList.class);
        emptied.findViewById(R.id.button_improute).performClick();
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Launch.app().getString(R.string.routelist_impresult_ok), Launch.message());
        assertEquals("Route list (1 routes)", Launch.text(emptied, R.id.text_routelist));
        InfoRoute back = Launch.db().getRouteFromIdx(1);
        assertEquals(3, back.listspot.size());
        assertEquals("Machu Picchu", back.listspot.get(2).spotname);
        assertEquals(3, Launch.db().getSpotList().size());
    }

    @Test
    public void theSecondExportModeShowsTheLimitAndIsSaved() {
        ActRouteList activity = Launch.start(ActRouteList.class);
        // The export mode is a custom radio view, drawn first so that it has a height. A tap at
        // three quarters of that height picks mode 2 and a tap at a quarter picks mode 1, and
        // getEIMode reads the choice from the database.
        View radio = activity.findViewById(R.id.radioview_eiroute);
        Launch.draw(radio);
        Launch.tap(radio, 10, radio.getHeight() * 3 / 4f);
        assertEquals(2, Launch.db().getEIMode());
        activity.findViewById(R.id.button_exproute).performClick();
        // In mode 2, export is refused with limit_msg; in mode 1 it gets past that message.
        assertEquals(Launch.app().getString(R.string.limit_msg), Launch.message());

        Launch.tap(radio, 10, radio.getHeight() / 4f);
        assertEquals(1, Launch.db().getEIMode());
        activity.findViewById(R.id.button_exproute).performClick();
        assertFalse(Launch.message().equals(Launch.app().getString(R.string.limit_msg)));
    }
}
