/*
 * Gathers the steps the screen tests share: starting activities through Robolectric, reading and
 * seeding storage, feeding GPS fixes, advancing the main looper, pressing dialog buttons and
 * touching views. Every step that may post work ends by idling the main looper, so callers can
 * assert right after it. Recorder notes what a view draws, and spot builds an unsaved InfoSpot
 * with a fresh id.
 */
package jp.nordevik.VoyageTrial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: start screens, give GPS fixes, answer dialogs. */
final class Launch {
    /**
     * No instances are made; only the static helpers are used.
     */
    private Launch() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stored data, seeded on first use as the app does. */
    static DbManager db() {
        // A new manager on each call, so every read goes back to storage and sees what the screens
        // saved.
        return new DbManager(app());
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        return started(activityClass).get();
    }

    /** The screen created, started and resumed, with its controller for the later steps of its life. */
    static <T extends Activity> ActivityController<T> started(Class<T> activityClass) {
        // The host's media info, so that MediaPlayer.create gives players under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // setup() runs create, start, post-create and resume, then makes the window visible;
        // idling afterwards runs the messages posted during those steps.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The main screen with the given tool already saved. */
    static ActVoyage main(int tool) {
        // The tool is saved before the start so the screen opens on it.
        db().setToolNo(tool);
        return start(ActVoyage.class);
    }

    /**
     * Tools are numbered from 1 and gallery positions from 0, so tool 3 selects position 2.
     */
    static void chooseTool(ActVoyage activity, int tool) {
        ((Gallery) activity.findViewById(R.id.gallery_title)).setSelection(tool - 1);
        ShadowLooper.idleMainLooper();
    }

    /** The main screen's buttons: 0 display, 1 height, 2 map, 3 web, 4 spots and routes, 5 exit. */
    static View button(ActVoyage activity, int index) {
        // The child index follows the order of the row's children, 0 to 5 as listed above.
        return ((LinearLayout) activity.findViewById(R.id.layout_setting)).getChildAt(index);
    }

    static void fix(Activity activity, double latitude, double longitude, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // Time and elapsed realtime are both set so the fix carries a current timestamp on both
        // clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow hands the fix to the screen's location listeners; idling then runs whatever
        // they posted.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main screen's 500 ms tick run once more. */
    static void tick() {
        // Moves the looper clock 500 ms ahead and runs every message due by then.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Presses a form's OK, which must refuse with the given toast and keep the form open. */
    static void refused(Activity activity, int okButton, int toast) {
        activity.findViewById(okButton).performClick();
        // The latest toast of the test must equal the given string, and the activity must not be
        // finishing.
        org.junit.Assert.assertEquals(app().getString(toast), ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(activity.isFinishing());
    }

    /** The message of the dialog that is shown. */
    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static AlertDialog dialog() {
        // Returns the most recently shown alert dialog; if none was shown it is null and the
        // callers fail on it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        // button is AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL; idling runs
        // what the click posted.
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the password dialog that is shown and presses its OK. */
    static void password(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        // The dialog's custom view must be the EditText itself, or the cast above fails.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Draws the view once, as the screen would before a user touches it. */
    static void draw(View view) {
        // The view must already be laid out, because a zero width or height makes
        // Bitmap.createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down and lifted at the same place. */
    static void tap(View view, float x, float y) {
        // Down at time 0 and up 10 ms later at the same point, so the view sees a tap with no
        // movement.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits, running the main thread's messages, until a background task has shown the toast. */
    static void waitForToast(int text, long maxMillis) throws InterruptedException {
        String expected = app().getString(text);
        // Polls every 50 ms, so a maxMillis of 1000 gives up to 20 rounds before failing with the
        // last toast seen.
        for (long waited = 0; waited < maxMillis; waited += 50) {
            ShadowLooper.idleMainLooper();
            if (expected.equals(ShadowToast.getTextOfLatestToast())) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no toast: " + expected + ", last: " + ShadowToast.getTextOfLatestToast());
    }

    /** A canvas that also notes what the map's overlays draw on it. */
    static final class Recorder extends Canvas {
        /**
         * Every drawText string, in drawing order.
         */
        final List<String> texts = new ArrayList<String>();
        /**
         * Count of drawLine calls.
         */
        int lines = 0;
        /**
         * Only the last drawColor value is kept.
         */
        int color = 0;
        /**
         * Sum of the rotate(float) angles, so turns cancel out: 30 then -30 gives 0.
         */
        float turned = 0;

        Recorder(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            // The draw runs after the field initializers, so the records are already filled when
            // construction returns and need no further draw call.
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
            super.drawLine(startX, startY, stopX, stopY, paint);
        }

        @Override
        public void rotate(float degrees) {
            turned += degrees;
            super.rotate(degrees);
        }

        @Override
        public void drawColor(int color) {
            this.color = color;
            super.drawColor(color);
        }
    }

    static InfoSpot spot(String name, int latitudeE6, int longitudeE6, int radius, long staytime) {
        InfoSpot spot = new InfoSpot();
        // GetDate keeps ids distinct even for spots built in the same millisecond.
        spot.id = Utility.GetDate();
        spot.spotname = name;
        spot.latitudeE6 = latitudeE6;
        spot.longitudeE6 = longitudeE6;
        spot.radius = radius;
        spot.staytime = staytime;
        return spot;
    }
}
