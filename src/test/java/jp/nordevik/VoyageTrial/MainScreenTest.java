/*
 * Drives ActVoyage, the main screen, through Robolectric. It covers tool choice, compass signals
 * from simulated sensors, GPS fixes and the request interval they lead to, arrival and route
 * progress on the 500 ms tick, and the long and short presses of the buttons. Each test starts
 * from the seeded three spots and World Tour route and changes storage through Launch.db() where
 * it needs another start. Results are read back from the views, the shadows and fresh DbManager
 * instances. Order matters: settings are stored before the screen starts, and fixes are spaced out
 * by advancing the looper clock.
 */
package jp.nordevik.VoyageTrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    // Mt.Fuji, the first seeded spot and the route's first stop.
    private static final double FUJI_LAT = 35.360614, FUJI_LON = 138.727462;

    private static ViewInfo info(Activity activity) {
        // The screen's info view; as the tests below check, its status is 1 before any fix, 2 with
        // a fix and 3 on arrival.
        return (ViewInfo) activity.findViewById(R.id.view_info);
    }

    private static long gpsInterval(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<LocationRequest> requests = shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER);
        // The last request made for the GPS provider, which holds the interval in force after the
        // screen asked for updates again.
        return requests.get(requests.size() - 1).getIntervalMillis();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off the shadow's queue, so it returns null when
        // nothing new was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchSeedsTheDatabaseAndBuildsTheMainScreen() {
        ActVoyage activity = Launch.start(ActVoyage.class);

        // The screen must show four tools in the gallery, three layers in the compass frame and a
        // visible exit button.
        assertEquals(4, ((Gallery) activity.findViewById(R.id.gallery_title)).getAdapter().getCount());
        assertEquals(3, ((FrameLayout) activity.findViewById(R.id.layout_compass)).getChildCount());
        assertEquals(View.VISIBLE, Launch.button(activity, 5).getVisibility());
        // A fresh install seeds three spots and a route through them with Machu Picchu third, and
        // stores tool 1.
        assertArrayEquals(new String[] {"Mt.Fuji", "Grotta Azzurra", "Machu Picchu"}, Launch.db().getSpotNameList());
        InfoRoute route = Launch.db().getActiveRoute();
        assertEquals("World Tour", route.routename);
        assertEquals("Machu Picchu", route.listspot.get(2).spotname);
        assertEquals(1, Launch.db().getToolNo());
    }

    @Test
    public void choosingAToolSavesItAndChangesTheScreen() {
        ActVoyage activity = Launch.main(1);
        // Tool 1 hides the info block. Tool 2 shows the active spot, and tool 3 shows the active
        // route in tildes with the stop number before its spot.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_info).getVisibility());

        Launch.chooseTool(activity, 2);
        assertEquals(2, Launch.db().getToolNo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_info).getVisibility());
        assertEquals("Mt.Fuji", Launch.text(activity, R.id.text_info_spot));

        Launch.chooseTool(activity, 3);
        assertEquals("~World Tour~", Launch.text(activity, R.id.text_info_route));
        assertEquals("1.Mt.Fuji", Launch.text(activity, R.id.text_info_spot));

        Launch.chooseTool(activity, 4);
        assertEquals(4, Launch.db().getToolNo());
        // Tool 4 swaps the standard layout for the three-compass one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_newworld).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_standard).getVisibility());
    }

    /** Sends one reading of both sensors: lying flat, with the top of the phone at the given heading. */
    private static void heading(SensorManager manager, Sensor magnetic, Sensor accelerometer, boolean north) {
        float[] field = north ? new float[] {0, 22, -42} : new float[] {-22, 0, -42};
        // The shadow calls the registered listeners directly, so the sign state is already updated
        // when heading returns.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, field).build());
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build());
    }

    private ActivityController<ActVoyage> compassFacingTarget(int signNo, boolean north) {
        Launch.db().setSignNo(signNo);
        Launch.db().setToolNo(2);
        // Set here as well, because this path builds the activity directly instead of through
        // Launch.started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Only create runs at this point, so both sensors can be added to the shadow manager
        // before start and resume; the shadow has no sensors of its own.
        ActivityController<ActVoyage> controller = Robolectric.buildActivity(ActVoyage.class).create();
        SensorManager manager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(magnetic);
        shadowOf(manager).addSensor(accelerometer);
        controller.start().resume().visible();
        ActVoyage activity = controller.get();
        // Due south of Mt.Fuji, so the target lies straight north.
        Launch.fix(activity, 35.0, FUJI_LON, 0);
        // Tool 2 was stored above, so the compass aims at the seeded active spot.
        heading(manager, magnetic, accelerometer, north);
        return controller;
    }

    @Test
    public void theCompassSignalsWhenTheHeadingIsOnTarget() {
        // Child 2 of the compass frame is the sign; with sign setting 3 it shows when facing the
        // target and hides when turned away.
        View sign = ((FrameLayout) compassFacingTarget(3, true).get().findViewById(R.id.layout_compass)).getChildAt(2);
        assertEquals(View.VISIBLE, sign.getVisibility());

        View turnedAway = ((FrameLayout) compassFacingTarget(3, false).get().findViewById(R.id.layout_compass)).getChildAt(2);
        assertEquals(View.INVISIBLE, turnedAway.getVisibility());
    }

    @Test
    public void theVibrationSignalRunsOnTarget() {
        ActVoyage activity = compassFacingTarget(2, true).get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // With sign setting 2, the phone vibrates for 100 ms when the heading is on target.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void theSoundSignalPlaysOnTargetAndItsPlayersAreReleasedWhileHidden() {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Collects every player created from here on, across both the first resume and the later
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<ActVoyage> controller = compassFacingTarget(1, true);
        // The third player is the on-target sound.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());

        controller.pause();
        // Pausing releases every player, so all of them reach END.
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
        controller.resume();
        SensorManager manager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        heading(manager, manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), true);
        // The index counts all players created since the listener was set, which puts the
        // on-target player of the set made on resume at 8.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(8).getState());
    }

    @Test
    public void gpsFixesSetThePositionAndTheIntervalFollowsTheSetting() {
        ActVoyage activity = Launch.main(2);
        Launch.tick();
        // With no fix yet, the status is 1.
        assertEquals(1, info(activity).getStatus());

        // Automatic: 10 s beyond 10 km, 5 s within, 1 s within 1 km of the destination.
        Launch.fix(activity, 35.0, FUJI_LON, 0);
        Launch.tick();
        assertEquals(2, info(activity).getStatus());
        assertEquals(10000, gpsInterval(activity));
        // The host drops fixes that come sooner than the requested interval.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // 35.32 is about 0.04 degree, roughly 4.5 km, from the target: inside 10 km but outside 1
        // km, so the interval is 5 s.
        Launch.fix(activity, 35.32, FUJI_LON, 0);
        assertEquals(5000, gpsInterval(activity));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // 35.355 is about 0.0056 degree, roughly 600 m, from the target: inside 1 km, so the
        // interval is 1 s.
        Launch.fix(activity, 35.355, FUJI_LON, 0);
        assertEquals(1000, gpsInterval(activity));

        // GPS setting 2 gives 5 s whatever the distance, here 40 km; setting 0 is the automatic
        // mode above.
        Launch.db().setGPSNo(2);
        ActVoyage fixed = Launch.main(2);
        Launch.fix(fixed, 35.0, FUJI_LON, 0);
        assertEquals(5000, gpsInterval(fixed));
    }

    @Test
    public void theCompassToolReleasesTheGps() {
        ActVoyage activity = Launch.main(2);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Tool 2 holds one GPS request, and switching to tool 1 removes it.
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        Launch.chooseTool(activity, 1);
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void theTickMarksTheSpotCompleteOnArrival() {
        ActVoyage activity = Launch.main(2);
        // A fix on the spot's own position finishes that spot on the next tick; the second spot
        // stays open.
        Launch.fix(activity, FUJI_LAT, FUJI_LON, 3776);
        Launch.tick();

        assertEquals(3, info(activity).getStatus());
        assertTrue(Launch.db().getSpotFromIdx(1).complete);
        assertFalse(Launch.db().getSpotFromIdx(2).complete);
    }

    @Test
    public void theTickFollowsTheRouteThroughItsStopsToCompletion() throws Exception {
        DbManager db = Launch.db();
        // 35000000 and 35010000 microdegrees lie 0.01 degree apart, about 1.1 km, on the same
        // meridian. Harbour's stay is 300 ms and Lighthouse's is one hour.
        InfoSpot first = Launch.spot("Harbour", 35000000, 139000000, 50, 300);
        InfoSpot second = Launch.spot("Lighthouse", 35010000, 139000000, 50, 60 * 60 * 1000);
        db.addSpot(first);
        db.addSpot(second);
        InfoRoute route = new InfoRoute();
        route.id = Utility.GetDate();
        route.routename = "Coast";
        route.listspot.add(first);
        route.listspot.add(second);
        // Stops are counted from 1.
        route.spotactive = 1;
        db.addRoute(route);
        // The seeded World Tour is route 1, so the new route is 2.
        db.setActiveRoute(2);
        ActVoyage activity = Launch.main(3);
        assertEquals("1.Harbour", Launch.text(activity, R.id.text_info_spot));

        Launch.fix(activity, 35.0, 139.0, 0);
        Launch.tick();
        // Arrival stores a time on the spot, and status 3 marks the arrival.
        assertTrue(Launch.db().getSpotFromID(first.id).arrival != 0);
        assertEquals(3, info(activity).getStatus());

        // Once the 300 ms stay is over the route moves on to the next stop.
        Thread.sleep(400);
        Launch.tick();
        assertEquals("2.Lighthouse", Launch.text(activity, R.id.text_info_spot));
        assertEquals(2, Launch.db().getActiveRoute().spotactive);
        assertFalse(Launch.db().getActiveRoute().complete);

        Launch.fix(activity, 35.01, 139.0, 0);
        Launch.tick();
        // Arriving at the last stop completes the route, and the text stays on that stop.
        assertTrue(Launch.db().getActiveRoute().complete);
        assertEquals("2.Lighthouse", Launch.text(activity, R.id.text_info_spot));
    }

    @Test
    public void theThreeCompassToolWritesBothDestinations() {
        ActVoyage activity = Launch.main(4);
        Launch.tick();
        // Before any fix, both destinations show the name with the searching text.
        assertEquals("Mt.Fuji\nFinding location…", Launch.text(activity, R.id.text_etn));

        Launch.fix(activity, 35.0, FUJI_LON, 0);
        Launch.tick();
        // The fix 0.36 degree south of the summit shows as 40.0km in both texts, because the
        // route's first stop is also the active spot.
        assertEquals("Mt.Fuji\n40.0km", Launch.text(activity, R.id.text_etn));
        assertEquals("Mt.Fuji\n40.0km", Launch.text(activity, R.id.text_log));
    }

    @Test
    public void aLongPressTogglesAndSavesTheHeightMode() {
        ActVoyage activity = Launch.main(2);
        assertTrue(Launch.db().getVertMode());
        // Each long press flips the vertical mode and saves it at once.
        Launch.button(activity, 1).performLongClick();
        assertFalse(Launch.db().getVertMode());
        Launch.button(activity, 1).performLongClick();
        assertTrue(Launch.db().getVertMode());
    }

    @Test
    public void theMapPreviewNeedsAFixAndOpensWithTheCurrentPosition() {
        ActVoyage activity = Launch.main(2);
        Launch.button(activity, 2).performLongClick();
        // Without a fix, the preview refuses with toast12 and starts nothing.
        assertEquals(Launch.app().getString(R.string.toast12), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        Launch.fix(activity, 35.0, FUJI_LON, 0);
        Launch.button(activity, 2).performLongClick();
        assertEquals(ActPreviewMap.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The preview gets the last fix in microdegrees after a leading 2: 35.0 becomes 35000000
        // and the longitude becomes 138727462.
        int[] info = new int[3];
        WkManager.getPrevMapInfo(activity, info);
        assertArrayEquals(new int[] {2, 35000000, 138727462}, info);
    }

    @Test
    public void aLockedSpotAsksItsPasswordBeforeTheMapPreview() {
        DbManager db = Launch.db();
        InfoSpot fuji = db.getSpotFromIdx(1);
        fuji.passwd = "1234";
        // editSpot stores the password, so the screen started next asks for it.
        db.editSpot(fuji);
        ActVoyage activity = Launch.main(2);
        Launch.fix(activity, 35.0, FUJI_LON, 0);

        Launch.button(activity, 2).performLongClick();
        Launch.password("4321");
        // A wrong password gives toast13 and starts nothing; the right one opens the preview.
        assertEquals(Launch.app().getString(R.string.toast13), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));

        Launch.button(activity, 2).performLongClick();
        Launch.password("1234");
        assertEquals(ActPreviewMap.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void webInfoOpensTheAddressOrSearchesForTheText() {
        ActVoyage activity = Launch.main(2);
        Launch.button(activity, 3).performLongClick();
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Mt.Fuji has a web address, so the press opens it directly.
        assertEquals("http://www.fujisan-net.jp/", view.getDataString());

        Launch.db().setActiveSpot(2);
        ActVoyage second = Launch.main(2);
        Launch.button(second, 3).performLongClick();
        Intent search = nextStarted(second);
        // Grotta Azzurra has no address, so its name goes to a web search.
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("Grotta Azzurra", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void theRouteToolStepsToTheNextAndPreviousStop() {
        ActVoyage activity = Launch.main(3);
        View prev = activity.findViewById(R.id.button_prev);
        View next = activity.findViewById(R.id.button_next);
        // At stop 1 there is no previous stop, and at stop 3 of 3 there is no next one.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        next.performLongClick();
        assertEquals("2.Grotta Azzurra", Launch.text(activity, R.id.text_info_spot));
        assertEquals(2, Launch.db().getActiveRoute().spotactive);
        assertEquals(View.VISIBLE, prev.getVisibility());
        next.performLongClick();
        assertEquals(View.INVISIBLE, next.getVisibility());

        prev.performLongClick();
        prev.performLongClick();
        assertEquals("1.Mt.Fuji", Launch.text(activity, R.id.text_info_spot));
    }

    @Test
    public void spotsAndRoutesOpenTheRegisterAndComingBackReloads() {
        Launch.db().setToolNo(2);
        ActivityController<ActVoyage> controller = Launch.started(ActVoyage.class);
        ActVoyage activity = controller.get();
        Launch.button(activity, 4).performLongClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActTabRegister.class.getName(), started.intent.getComponent().getClassName());

        // Android's way back: the register hid this screen, which now restarts, gets the result, resumes.
        controller.pause().stop();
        // The active spot is changed while the screen is hidden, so only the reload on return can
        // show Machu Picchu.
        Launch.db().setActiveSpot(3);
        controller.restart();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Machu Picchu", Launch.text(activity, R.id.text_info_spot));
    }

    @Test
    public void exitAsksFirstAndItsThirdButtonOpensTheStorePage() {
        ActVoyage activity = Launch.main(1);
        Launch.button(activity, 5).performLongClick();
        assertEquals(Launch.app().getString(R.string.exit_msg), shadowOf(Launch.dialog()).getTitle());
        // The exit button and the back key open the same dialog: neutral opens the store page and
        // keeps the screen, negative keeps it, and positive finishes it.
        Launch.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("market://details?id=jp.nordevik.VoyageTrial", nextStarted(activity).getDataString());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuOpensSettingsReloadsThemAndShowsTheVersion() {
        ActVoyage activity = Launch.main(2);
        Launch.fix(activity, 35.0, FUJI_LON, 0);
        // Menu item 0 opens the settings for a result; item 1 shows the version.
        assertTrue(shadowOf(activity).clickMenuItem(0));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActConfigMenu.class.getName(), started.intent.getComponent().getClassName());

        // Stored before the result comes back, so the reload must pick up GPS setting 1, a 1 s
        // interval.
        Launch.db().setGPSNo(1);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1000, gpsInterval(activity));

        shadowOf(activity).clickMenuItem(1);
        assertEquals(Launch.app().getString(R.string.version_info), shadowOf(Launch.dialog()).getMessage());
    }

    @Test
    public void shortPressesShowHelpAndTheDisplayButtonShowsTheTrialLimit() {
        ActVoyage activity = Launch.main(3);
        // Short presses only explain: each row pairs a button index with its help toast.
        int[][] helps = {{0, R.string.toast2}, {1, R.string.toast4}, {2, R.string.toast5},
                {3, R.string.toast6}, {4, R.string.toast7}, {5, R.string.toast8}};
        for (int[] help : helps) {
            Launch.button(activity, help[0]).performClick();
            assertEquals(Launch.app().getString(help[1]), ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.button_next).performClick();
        assertEquals(Launch.app().getString(R.string.toast10), ShadowToast.getTextOfLatestToast());

        // In the trial, a long press on the display button shows the limit dialog, whose positive
        // button opens limit_uri.
        Launch.button(activity, 0).performLongClick();
        assertEquals(Launch.app().getString(R.string.limit_msg), shadowOf(Launch.dialog()).getMessage());
        Launch.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Launch.app().getString(R.string.limit_uri), nextStarted(activity).getDataString());
    }
}
