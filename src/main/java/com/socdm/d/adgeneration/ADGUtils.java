/*
 * Static helpers for an ad SDK, grouped into nested classes: screen geometry of an Activity
 * window, WebView cookie storage, cookie date text, JSON conversion, network state and the
 * advertising ID. Jsons.cookie2json chains Cookies.getCookie and Cookies.cookieToMap, turning the
 * cookie string for a URL into a map and then a JSON object. Dates both writes and reads one fixed
 * GMT pattern in the style of cookie expiry strings. AdID keeps static state that a background
 * thread fills; callers start it with initAdIdThread, wait through checkProcess or isFinished, and
 * then read getAdID and getAdOptOut. Cookies.init has to run before setCookie or stopSync, because
 * both use the CookieSyncManager instance it creates.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ADGUtils {
    
    /**
     * Window geometry helpers; both methods cast the context to Activity, so any other Context
     * throws ClassCastException.
     */
    static class Displays{
        public static Point getClientOrigin(final Context context) {
            final Point rtn = new Point();
            final Rect rect = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            rtn.set(rect.left, rect.top);
            return rtn;
        }

        public static Point getClientSize(final Context context) {
            final Point rtn = new Point();
            final Rect rect = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            final int version = Build.VERSION.SDK_INT;
            final Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Before API 13 Display has no getSize, so only getHeight is read; x stays 0 here but
            // is overwritten below.
            if(version < 13){
                rtn.y = disp.getHeight();
            }else{
                disp.getSize(rtn);
            }
            // Width comes from the visible frame and height from the whole display, so a frame
            // from 0 to 720 on a 1280-pixel-tall screen gives (720, 1280).
            rtn.set(rect.right-rect.left, rtn.y);
            return rtn;
        }
    }
    
    static class Cookies {
        /**
         * Parses "a=1; b=2" into {a=1, b=2}; null or empty input gives an empty map. The limit of
         * 2 keeps '=' inside values, so "k=x=y" stores "x=y". Empty segments, such as after a
         * trailing ';', and segments with no '=', such as "secure", are skipped, and a repeated
         * name keeps its last value.
         */
        public static Map cookieToMap(final String cookie) {
            final Map map = new HashMap();
            if ((cookie != null) && (cookie.length() > 0)) {
                final String list[] = cookie.split(";",-1);
                for (final String s : list) {
                    final String pair[] = s.trim().split("=", 2);
                    if ((pair.length > 1) && (pair[0].length() > 0)) {
                        map.put(pair[0], pair[1]);
                    }
                }
            }
            return map;
        }

        public static String getCookie(final String url) {
            return CookieManager.getInstance().getCookie(url);
        }

        /**
         * Starts background cookie sync, turns cookie acceptance on and drops expired cookies;
         * setCookie and stopSync use the sync instance created here.
         */
        public static void init(final Context context) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().removeExpiredCookie();
        }

        /**
         * Does nothing for a null or empty name. The domain attribute is picked by matching
         * substrings of url, with a fixed fallback host when neither substring matches.
         */
        public static void setCookie(final String url, final String name, final String value, final String date) {
            if ((name != null) && (name.length() > 0)) {
                String host = "api-test.scaleout.jp";
                if (url.contains("d.socdm.com")) {
                    host = "d.socdm.com";
                }else if(url.contains(".medibaad.com")) {
                    host = ".medibaad.com";
                }
                // Example: name "uid", value "abc" and no date give "uid=abc; domain=<host>;
                // path=/;", and a non-empty date appends "expires=<date>;".
                CookieManager.getInstance().setCookie(
                        url,
                        name + "=" + value + "; domain=" + host + "; path=/;" + ((date != null) && (date.length() > 0) ? "expires=" + date + ";" : "")
                        );
                // Writes the stored cookie out now instead of waiting for the next periodic sync.
                CookieSyncManager.getInstance().sync();
            }
        }

        public static void stopSync() {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    static class Dates {

        /**
         * Returns the current time moved by that many days, so 30 gives thirty days from now and
         * negative values give past dates; 0 returns null.
         */
        public static Date addDates(final Integer days) {
            Date rtn = null;
            if (0 != days) {
                final Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, days);
                rtn = cal.getTime();
            }
            return rtn;
        }

        public static String formatDate(final Date date) {
            // Locale.US fixes English day and month names and GMT fixes the zone, so one instant
            // gives the same text on every device. A new formatter per call is used because
            // SimpleDateFormat instances are not thread-safe; a null date gives an empty string.
            final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss Z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return (date != null) ? sdf.format(date) : "";
        }

        public static boolean isPast(final String digest) {
            return isPast(parseDate(digest));
        }

        /**
         * A null date counts as past, so a null, empty or unparseable string passed to the String
         * overload is treated as expired.
         */
        public static boolean isPast(final Date date) {
            return (date == null) || (date.getTime() < new Date().getTime());
        }

        public static Date parseDate(final String digest) {
            // Uses the same pattern, locale and zone as formatDate, so its output parses back to
            // the same second.
            final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss Z", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                // Null or empty input returns null without logging; a parse failure is logged and
                // also returns null.
                if ((digest != null) && (digest.length() > 0)) {
                    return sdf.parse(digest);
                }
            } catch (final ParseException e) {
                ADGLogger.i("ADGDateUtils", "parseDate:ParseException");
            }
            return null;
        }
    }

    static class Jsons {
        /**
         * With no cookies for the URL the map is empty and the result is {}. A
         * NullPointerException from the constructor is logged and gives null.
         */
        public static JSONObject cookie2json(final String url) {
            JSONObject job = null;
            final String cookie = Cookies.getCookie(url);
            final Map map = Cookies.cookieToMap(cookie);
            try {
                job = new JSONObject(map);
            } catch (final NullPointerException e) {
                ADGLogger.i("ADGJsonUtils", "cookie2Json:JsonParseError");
            }
            return job;
        }

        /**
         * Goes through json2str, so a null object becomes "{}".
         */
        public static String json2cookie(final JSONObject job) {
            return json2str(job);
        }

        public static String json2str(final JSONObject job) {
            final String rtn = (job != null) ? job.toString() : "{}";
            return rtn;
        }

        /**
         * Returns the same job for chaining. putOpt skips null values, so a null value leaves the
         * object unchanged, and a null or empty key is ignored; a JSONException is logged, not
         * thrown.
         */
        public static JSONObject put(final JSONObject job, final String key, final String value) {
            try {
                if ((key != null) && (key.length() > 0)) {
                    job.putOpt(key, value);
                }
            } catch (final JSONException e) {
                ADGLogger.i("ADGJsonUtils", "put:JsonPutError");
            }
            return job;
        }

        public static JSONObject str2json(final String str) {
            JSONObject job = null;
            try {
                // Throwing here sends null input down the same log-and-return-null path as
                // malformed JSON, so callers only need a null check.
                if (str == null) {
                    throw new JSONException("String is null");
                }
                job = new JSONObject(str);
            } catch (final JSONException e) {
                ADGLogger.i("ADGJsonUtils", "str2Json:JsonParseError");
            }
            return job;
        }
    }

    static class Networks{
        /**
         * True only when an active network exists and reports connected; with no active network,
         * as in airplane mode, the result is false.
         */
        public static boolean isNetworkConnected(final Context context){
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    /**
     * Static fields are shared across the process. adId starts empty and adOptOut starts true, so
     * until a lookup succeeds callers see no ID and opt-out.
     */
    static class AdID{
        static String adId = "";
        static boolean adOptOut = true;
        /**
         * Volatile because the lookup thread sets it and the UI thread polls it; adId and adOptOut
         * are written before it, so a reader that sees true also sees those values.
         */
        static volatile boolean finished = false;
        public static interface ProcessListener extends EventListener{
            public void finishProcess();
        }

        /**
         * With an Activity, polls isFinished every 100 ms on the UI thread and calls finishProcess
         * there once it is true; with any other context it calls finishProcess at once, even if
         * the lookup is still running. A null listener does nothing.
         */
        public static void checkProcess(final Context p_context, final ProcessListener p_listener){
            if(p_listener != null){
                if(p_context instanceof Activity){
                    ((Activity)p_context).runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            // Created inside runOnUiThread, so the Handler binds to the main
                            // looper; the Runnable posts itself again until finished is true.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable(){
                                @Override
                                public void run(){
                                    if(isFinished()){
                                        p_listener.finishProcess();
                                    }else{
                                        handler.postDelayed(this, 100);
                                    }
                                }
                            }, 100);
                        }
                    });
                }else{
                    p_listener.finishProcess();
                }
            }
        }

        public static String getAdID(){
            return adId;
        }

        public static boolean getAdOptOut(){
            return adOptOut;
        }

        /**
         * Sets finished at once, keeping the defaults, when the ID client class is missing or Play
         * services is unavailable. Otherwise the blocking lookup runs on a new thread, because
         * getAdvertisingIdInfo cannot be called on the main thread.
         */
        public static void initAdIdThread(final Context context){
            try{
                // Looks the class up by name so that an app without the ads identifier library
                // reaches the finished state instead of calling into it.
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            }catch(final ClassNotFoundException e){
                finished = true;
                return;
            }
            if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS){
                finished = true;
            }else{
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run(){
                        try {
                            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            // An empty ID keeps the previous adId, but opt-out is still updated.
                            if(adInfo.getId().length() > 0){
                                adId = adInfo.getId();
                            }
                            adOptOut = adInfo.isLimitAdTrackingEnabled();
                        }catch(final NoClassDefFoundError e){
                            traceFromException(e);
                        }catch (final IOException e) {
                            traceFromException(e);
                        } catch (final GooglePlayServicesRepairableException e) {
                            traceFromException(e);
                        } catch (final GooglePlayServicesNotAvailableException e) {
                            traceFromException(e);
                        } finally {
                            finished = true;
                        }
                    }
                });
                thread.start();
            }
        }

        public static boolean isFinished(){
            return finished;
        }

        public static void traceFromException(final Throwable e){
            Log.d("ADGAdIDUtils",Log.getStackTraceString(e));
        }
    }
}
