/*
 * Checks the static helper groups of ADGUtils under Robolectric: cookie text parsing, cookie date
 * formatting and expiry, JSON building and parsing, the network check and the advertising id
 * lookup. Each test pins down the edge cases the helpers must keep. For example, null or malformed
 * input must give an empty, null or "past" result instead of an exception.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ADGUtilsTest {
    @Test
    public void cookieTextBecomesAMap() {
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("a", "1");
        expected.put("b", "x=y");
        expected.put("c", "");
        // The expected map fixes the parsing rules: only the first '=' splits, so b keeps "x=y";
        // the empty part between ";;" is skipped; "c=" gives an empty value; and "secure", which
        // has no '=', adds no entry.
        assertEquals(expected, ADGUtils.Cookies.cookieToMap("a=1; b=x=y;; c=; secure"));
        assertTrue(ADGUtils.Cookies.cookieToMap(null).isEmpty());
        assertTrue(ADGUtils.Cookies.cookieToMap("").isEmpty());
    }

    @Test
    public void cookieDatesGoToTextAndBack() {
        Date date = new Date(1700000000000L);
        String text = ADGUtils.Dates.formatDate(date);
        // A fixed instant must format in this pattern with a +0000 zone, and parsing that text
        // must give back an equal Date.
        assertEquals("Tue, 14-Nov-2023 22:13:20 +0000", text);
        assertEquals(date, ADGUtils.Dates.parseDate(text));
        assertEquals("", ADGUtils.Dates.formatDate(null));
        // addDates(0) yields null rather than the current time.
        assertNull(ADGUtils.Dates.addDates(0));

        // The fixed instant lies behind the clock and addDates(1) lies ahead of it; null and
        // unparseable text both count as past.
        assertTrue(ADGUtils.Dates.isPast(text));
        assertFalse(ADGUtils.Dates.isPast(ADGUtils.Dates.formatDate(ADGUtils.Dates.addDates(1))));
        assertTrue(ADGUtils.Dates.isPast((String) null));
        assertTrue(ADGUtils.Dates.isPast("yesterday"));
    }

    @Test
    public void jsonHelpersSkipEmptyKeysNullValuesAndBadText() throws Exception {
        JSONObject job = new JSONObject();
        ADGUtils.Jsons.put(job, "", "v");
        ADGUtils.Jsons.put(job, "k", null);
        ADGUtils.Jsons.put(job, "name", "value");
        // The empty key and the null value are not stored, so only one pair remains in the output.
        assertEquals("{\"name\":\"value\"}", ADGUtils.Jsons.json2str(job));
        assertEquals("{}", ADGUtils.Jsons.json2str(null));

        assertEquals(1, ADGUtils.Jsons.str2json("{\"a\":1}").getInt("a"));
        assertNull(ADGUtils.Jsons.str2json(null));
        // Malformed text yields null instead of a thrown JSONException.
        assertNull(ADGUtils.Jsons.str2json("{a:"));
    }

    @Test
    public void theNetworkCheckFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ADGUtils.Networks.isNetworkConnected(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric starts with an active network; clearing the active network info makes the
        // check report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ADGUtils.Networks.isNetworkConnected(context));
    }

    @Test
    public void theAdIdLookupEndsAtOnceWithoutPlayServices() {
        // When the services library is missing under Robolectric, the lookup must finish at once
        // with an empty id and opt-out set.
        ADGUtils.AdID.initAdIdThread(RuntimeEnvironment.getApplication());
        assertTrue(ADGUtils.AdID.isFinished());
        assertEquals("", ADGUtils.AdID.getAdID());
        assertTrue(ADGUtils.AdID.getAdOptOut());
    }
}
