/*
 * Formats times, distances and microdegree positions for display, turns four typed time fields
 * back into milliseconds, computes unit face normals for triangles, and finds a position for an
 * address text through the platform Geocoder. Every method is static. The only shared state is the
 * last handed-out time, which the class lock in GetDate guards. The address search fills arrays
 * the caller passes in rather than returning an object. On SDK 33 and later it blocks its thread
 * until the geocoder's listener answers or the wait runs out.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens: time, distance and position texts, the face normals of
 * the 3D models and the address search of the map screens.
 */
public class Utility
{
	/**
	 * Upper bound on the geocoder hits asked for in one search, so idx[1] in GetLocByAdress never
	 * exceeds it.
	 */
	private static final int GEOCODE_MAX_RESULTS = 10;
	/**
	 * Longest wait for the listener-based geocoder; if it runs out without an answer, the search
	 * reports false.
	 */
	private static final long GEOCODE_WAIT_SEC = 15;
	/**
	 * Last value GetDate handed out; it is read and written only inside that synchronized method.
	 */
	private static long lastDate = 0;

	/**
	 * Current time in ms. It is also the id of every new spot and route, so it never returns the
	 * same value twice in one run.
	 */
	public static synchronized long GetDate()
	{
		long now = System.currentTimeMillis();
		// Two calls in the same millisecond, both reading 1000, give 1000 and then 1001. A clock
		// set back also keeps counting up from the last value.
		if (now <= lastDate) now = lastDate + 1;
		lastDate = now;
		return now;
	}

	/**
	 * Distance or height gap for display: "850m" below 1000 m, else "12.3km". A negative value
	 * keeps its sign.
	 */
	public static String IntToDistStr(int metres)
	{
		// Math.abs sends negative values down the same branches: -850 gives "-850m" and -1500
		// gives "-1.5km".
		if (Math.abs(metres) < 1000) {
			return metres + "m";
		}
		// Locale.US forces a dot as the decimal separator and the value is rounded to one place,
		// so 12345 becomes "12.3km" and 40000 becomes "40.0km".
		return String.format(Locale.US, "%.1fkm", metres / 1000.0);
	}

	/**
	 * time[0..3] = days, hours, minutes, seconds.
	 */
	public static void MsecToTime(long msec, int[] time)
	{
		// Fractions of a second are dropped. For example, 90061000 ms is 90061 s, which gives 1
		// day, 1 hour, 1 minute and 1 second; time needs at least four slots.
		long sec = msec / 1000;
		time[0] = (int)(sec / 86400);
		time[1] = (int)(sec % 86400 / 3600);
		time[2] = (int)(sec % 3600 / 60);
		time[3] = (int)(sec % 60);
	}

	/**
	 * Reverse of MsecToTime, from the spot form's four fields; an empty field counts as 0.
	 */
	public static long TimeToMsec(String d, String h, String m, String s)
	{
		String[] fields = {d, h, m, s};
		long[] unitSec = {86400, 3600, 60, 1};
		long sec = 0;
		for (int ii = 0; ii < fields.length; ii++) {
			// No field may be null, and a non-numeric field makes Long.parseLong throw
			// NumberFormatException to the caller. For example, "1", "", " ", "30" gives 86430 s,
			// returned as 86430000 ms.
			String text = fields[ii].trim();
			if (text.length() > 0) sec += Long.parseLong(text) * unitSec[ii];
		}
		return sec * 1000;
	}

	/**
	 * Microdegrees for display: type 1 is a latitude ("N35.360614"), type 2 a longitude
	 * ("W72.545989").
	 */
	public static String GeoE6ToStr(int e6, int type)
	{
		String sign;
		if (type == 1) {
			sign = (e6 < 0) ? "S" : "N";
		} else {
			sign = (e6 < 0) ? "W" : "E";
		}
		// Widening to long first keeps Math.abs correct for Integer.MIN_VALUE. Any type other than
		// 1 is treated as a longitude, and zero counts as N or E.
		long abs = Math.abs((long)e6);
		// The six-digit zero pad keeps small fractions right: 5 with type 1 becomes "N0.000005",
		// and -72545989 with type 2 becomes "W72.545989".
		return sign + (abs / 1000000) + "." + String.format(Locale.US, "%06d", abs % 1000000);
	}

	/**
	 * Unit normal of the triangle p1 p2 p3, (p2-p1)x(p3-p1), into nv.
	 */
	public static void CalcNormal(float[] p1, float[] p2, float[] p3, float[] nv)
	{
		float ax = p2[0] - p1[0], ay = p2[1] - p1[1], az = p2[2] - p1[2];
		float bx = p3[0] - p1[0], by = p3[1] - p1[1], bz = p3[2] - p1[2];
		// Cross product: for p1 (0,0,0), p2 (1,0,0) and p3 (0,1,0) it gives (0,0,1), so the normal
		// follows the right-hand rule along p1, p2, p3.
		float nx = ay * bz - az * by;
		float ny = az * bx - ax * bz;
		float nz = ax * by - ay * bx;
		float len = (float)Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Collinear points give length 0; the zero vector is then written out instead of dividing
		// by zero.
		if (len > 0) {
			nx /= len;
			ny /= len;
			nz /= len;
		}
		// nv is written only after every input has been read, so it may be the same array as one
		// of the points.
		nv[0] = nx;
		nv[1] = ny;
		nv[2] = nz;
	}

	/**
	 * Address search. idx[0] is the 1-based hit to show (outside 1..hits shows hit 1), idx[1]
	 * receives the number of hits and loc that hit's latitude and longitude in microdegrees.
	 * An empty text, no hit or a geocoder error gives false.
	 */
	public static boolean GetLocByAdress(Context context, String text, int[] loc, int[] idx)
	{
		// Null or empty text returns before any Geocoder is built, and loc and idx are left
		// untouched.
		if (text == null || text.length() == 0) return false;

		List<Address> list;
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			if (Build.VERSION.SDK_INT >= 33) {
				// From SDK 33 the geocoder answers through a listener; wait for that answer.
				final CountDownLatch latch = new CountDownLatch(1);
				final List<List<Address>> answer = new ArrayList<List<Address>>();
				geocoder.getFromLocationName(text, GEOCODE_MAX_RESULTS, new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						answer.add(addresses);
						latch.countDown();
					}
					@Override
					public void onError(String errorMessage) {
						latch.countDown();
					}
				});
				// If the wait runs out or onError fires, answer stays empty and the search ends as
				// "no hit".
				latch.await(GEOCODE_WAIT_SEC, TimeUnit.SECONDS);
				list = answer.isEmpty() ? null : answer.get(0);
			} else {
				list = geocoder.getFromLocationName(text, GEOCODE_MAX_RESULTS);
			}
		} catch (Exception e) {
			// Any exception, including an interrupted wait or a geocoder IOException, is reported
			// as false instead of being thrown.
			return false;
		}
		if (list == null || list.size() == 0) return false;

		idx[1] = list.size();
		// A requested hit outside the range falls back to the first one: with 3 hits, idx[0] = 5
		// becomes 1. The value is written back, so the caller sees which hit was used.
		if (idx[0] < 1 || idx[0] > idx[1]) idx[0] = 1;
		Address address = list.get(idx[0] - 1);
		// Degrees times 1E6, rounded: 35.360614 becomes 35360614.
		loc[0] = (int)Math.round(address.getLatitude() * 1E6);
		loc[1] = (int)Math.round(address.getLongitude() * 1E6);
		return true;
	}
}
