/*
 * Keeps the app's settings, a list of spots and a list of routes in three SharedPreferences files,
 * and writes or reads one spot or one route as a line-based text file in a folder on external
 * storage. The spot and route lists are read into memory on first access and cached; each change
 * updates the cache and commits the matching keys at once. A route stores only the ids of its
 * spots, and on reload it is rebuilt by looking those ids up in the spot list, so spots are always
 * loaded before routes. On first construction the store is seeded with three sample spots and one
 * route through them.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class DbManager {
    static public final int DEFAULT_BUFFER_SIZE = 1024; 
	/**
	 * Names of the three SharedPreferences files: VOYAGE holds the settings, SPOT the spots and
	 * ROUTE the routes.
	 */
	static final String VOYAGE = "VOYAGE";
	static final String SPOT = "SPOT";
	static final String ROUTE = "ROUTE";
	
	static final String INITFLG = "INITFLG";
	static final String TOOL_NO = "TOOL_NO";
	static final String VERT_MODE = "VERT_MODE";
	static final String GPS_NO = "GPS_NO";
	static final String GPS_TONE = "GPS_TONE";
	static final String SIGN_NO = "SIGN_NO";
	static final String EIMODE = "EIMODE";

	/**
	 * Spot keys are built by concatenation, SPOTITEM + 1-based position + field, so spot 3's
	 * latitude is stored under "SPOTITEM3LATITUDE". SPOTID and ID share the value "ID", so either
	 * gives the same key.
	 */
	static final String SPOTNUM = "SPOTNUM";
	static final String SPOTACT = "SPOTACT";
	static final String SPOTITEM = "SPOTITEM";
	static final String SPOTID = "ID";
	static final String ID = "ID";
	static final String NAME = "NAME";
	static final String LATITUDE = "LATITUDE";
	static final String LONGITUDE = "LONGITUDE";
	static final String ALTITUDE = "ALTITUDE";
	static final String RADIUS = "RADIUS";
	static final String TIME = "TIME";
	static final String WEBINFO = "WEBINFO";
	static final String COMPLETE = "COMPLETE";
	static final String ALLIVAL = "ALLIVAL";
	static final String PASSWD = "PASSWD";

	/**
	 * Route keys follow the same scheme in the ROUTE file, such as "ROUTEITEM2NAME". A route's
	 * spot ids nest a second index, so the first spot of route 2 is "ROUTEITEM2SPOTITEM1ID".
	 * ROUTESPOTNUM equals SPOTNUM, and the two do not clash because they live in different files.
	 */
	static final String ROUTENUM = "ROUTENUM";
	static final String ROUTEACT = "ROUTEACT";
	static final String ROUTEITEM = "ROUTEITEM";
	static final String ROUTEID = "ID";
	static final String ROUTENAME = "NAME";
	static final String ROUTESPOTNUM = "SPOTNUM";
	static final String ROUTESPOTACT = "SPOTACT";
	static final String ROUTESPOTITEM = "SPOTITEM";
	static final String ROUTECOMPLETE = "COMPLETE";
	static final String ROUTEPASSWD = "PASSWD";

	/**
	 * Export files are written to this folder under the external storage root. Each line is one of
	 * the EXT_ prefixes below followed by its value, and the trailing ": " is part of the prefix.
	 */
	static final String DIRNAME = "/LogPose/";
	static final String EXT_SPOT_FILENAME = "spot.vyg"; 
	static final String EXT_ROUTE_FILENAME = "route.vyg"; 
	static final String EXT_SPOTID = "SPOTID: ";
	static final String EXT_SPOTNAME = "SPOTNAME: ";
	static final String EXT_LATI = "LATITUDE: ";
	static final String EXT_LONG = "LONGITUDE: ";
	static final String EXT_ALTI = "ALTITUDE: ";
	static final String EXT_RAD = "RADIUS: ";
	static final String EXT_TIME = "STAYTIME: ";
	static final String EXT_WEB = "WEBINFO: ";
	static final String EXT_SPOTPASSWD = "SPOTPASSWD: ";
	/**
	 * Marker lines that close a spot block and a route block; the readers stop at them.
	 */
	static final String EXT_SPOTEND = "SPOTEND: ";
	static final String EXT_ROUTEID = "ROUTEID: ";
	static final String EXT_ROUTENAME = "ROUTENAME: ";
	static final String EXT_SPOTNUM = "SPOTNUM: ";
	static final String EXT_ROUTEPASSWD = "ROUTEPASSWD: ";
	static final String EXT_ROUTEEND = "ROUTEEND: ";


	private SharedPreferences pref_voyage;
	private SharedPreferences pref_spot;
	private SharedPreferences pref_route;
	
	/**
	 * spotnum mirrors the stored SPOTNUM count. spotactive is a 1-based position into listspot,
	 * with 0 meaning none. listspot is null both before loading and when there are no spots, and
	 * loadSpot re-reads the file whenever it is null.
	 */
	private int spotnum;
	private int spotactive;
	private List<InfoSpot> listspot;
	private int routenum;
	private int routeactive;
	private List<InfoRoute> listroute;
	/**
	 * Cached settings. A value of 0 for tool_no and eimode, or -1 for gps_no and sign_no, means
	 * "not read yet", and the getters test for these markers.
	 */
	private int tool_no;
	private boolean vert_mode;	
	private int gps_no;
	private boolean gps_tone;	
	private int sign_no;	
	private int eimode;	
	/**
	 * Stays empty when external storage is not mounted, which makes every import and export return
	 * its failure value.
	 */
	private String EXTPATH = "";
	
	//プリファレンスの取得
	public DbManager(Context context) {
		//外部ストレージのパスを取得
		if (Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED)) {
			// DIRNAME starts and ends with a slash, so the export file names are appended to this
			// path directly.
			EXTPATH = Environment.getExternalStorageDirectory() + DIRNAME;
		}
		//各種ロード
		pref_voyage = context.getSharedPreferences(VOYAGE, Context.MODE_PRIVATE);
		pref_spot = context.getSharedPreferences(SPOT, Context.MODE_PRIVATE);
		pref_route = context.getSharedPreferences(ROUTE, Context.MODE_PRIVATE);
		
		// These are the "not loaded" markers that the lazy getters and loadSpot/loadRoute test
		// for.
		spotnum = 0;
		spotactive = 0;
		listspot = null;
		routenum = 0;
		routeactive = 0;
		listroute = null;
		tool_no = 0;
		vert_mode = true;
		gps_no = -1;
		gps_tone = false;
		sign_no = -1;
		eimode = 0;
		
		//初回起動
		if (getInitFlg()) {
			initDB();
			setInitFlg(false);
		}
	}
	
	//初回起動ステータス
	public boolean getInitFlg() {
		// The default of true makes a missing key count as the first launch.
		return pref_voyage.getBoolean(INITFLG, true);
	}
	//初回起動ステータス
	public void setInitFlg(boolean init) {
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putBoolean(INITFLG, init);
		editor.commit();
	}

	//ツール番号
	public int getToolNo() {
		// 0 means not loaded yet. If the stored value is also 0 or missing, 1 is written back and
		// used, so a stored 0 is replaced by 1 the next time it is read.
		if (tool_no == 0) {		//未ロードの場合読み込む
			tool_no = pref_voyage.getInt(TOOL_NO, 0);
			if (tool_no == 0) {
				SharedPreferences.Editor editor = pref_voyage.edit();
				editor.putInt(TOOL_NO, 1);
				editor.commit();
				tool_no = 1;
			}
		}
		return tool_no;
	}
	//ツール番号
	public void setToolNo(int tool) {
		tool_no = tool;
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putInt(TOOL_NO, tool_no);
		editor.commit();
	}

	//垂直移動モード
	public boolean getVertMode() {
		// Unlike the numeric settings, this value is read from preferences on every call, with a
		// default of true.
		vert_mode = pref_voyage.getBoolean(VERT_MODE, true);
		return vert_mode;
	}
	//垂直移動モード
	public void setVertMode(boolean mode) {
		vert_mode = mode;
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putBoolean(VERT_MODE, vert_mode);
		editor.commit();
	}
	
	//GPSツール
	public int getGPSNo() {
		// -1 means not loaded yet. A missing or negative stored value becomes 0, and that 0 is
		// saved.
		if (gps_no < 0) {		//未ロードの場合読み込む
			gps_no = pref_voyage.getInt(GPS_NO, -1);
			if (gps_no < 0) {
				SharedPreferences.Editor editor = pref_voyage.edit();
				editor.putInt(GPS_NO, 0);
				editor.commit();
				gps_no = 0;
			}
		}
		return gps_no;
	}
	//GPSツール
	public void setGPSNo(int num) {
		gps_no = num;
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putInt(GPS_NO, gps_no);
		editor.commit();
	}
	
	//GPS起動音
	public boolean getGPSTone() {
		// Read from preferences on every call, with a default of false.
		gps_tone = pref_voyage.getBoolean(GPS_TONE, false);
		return gps_tone;
	}
	//GPS起動音
	public void setGPSTone(boolean mode) {
		gps_tone = mode;
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putBoolean(GPS_TONE, gps_tone);
		editor.commit();
	}
	
	//標識
	public int getSignNo() {
		// Same scheme as getGPSNo, except that 1 is written back when no non-negative value is
		// stored.
		if (sign_no < 0) {		//未ロードの場合読み込む
			sign_no = pref_voyage.getInt(SIGN_NO, -1);
			if (sign_no < 0) {
				SharedPreferences.Editor editor = pref_voyage.edit();
				editor.putInt(SIGN_NO, 1);
				editor.commit();
				sign_no = 1;
			}
		}
		return sign_no;
	}
	//標識
	public void setSignNo(int num) {
		sign_no = num;
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putInt(SIGN_NO, sign_no);
		editor.commit();
	}

	//拡張機能設定
	public int getEIMode() {
		// Same as getToolNo: 0 means not loaded, and a stored 0 is turned into 1 and saved.
		if (eimode == 0) {		//未ロードの場合読み込む
			eimode = pref_voyage.getInt(EIMODE, 0);
			if (eimode == 0) {
				SharedPreferences.Editor editor = pref_voyage.edit();
				editor.putInt(EIMODE, 1);
				editor.commit();
				eimode = 1;
			}
		}
		return eimode;
	}
	//拡張機能設定
	public void setEIMode(int num) {
		eimode = num;
		SharedPreferences.Editor editor = pref_voyage.edit();
		editor.putInt(EIMODE, eimode);
		editor.commit();
	}

	//-----------------------------------------
	//DB処理
	//-----------------------------------------

	//位置リストの取得
	public List<InfoSpot> getSpotList() {
		// Returns the cached list itself, so changes made by callers alter the cache. It is null
		// when no spots exist.
		loadSpot();
		return listspot;
	}
	
	//位置名リストの取得
	public String[] getSpotNameList() {
		// Names come back in list order, so array index ii matches spot position ii+1. Returns
		// null when there are no spots.
		loadSpot();
		if (listspot != null) {
			String[] list_name = new String[listspot.size()];
			for (int ii=0; ii<listspot.size(); ii++) {
				list_name[ii] = listspot.get(ii).spotname;
			}
			return list_name;
		}
		else {
			return null;
		}
	}
	
	//現在の拠点位置情報
	public InfoSpot getActiveSpot() {
		loadSpot();
		// spotactive is 1-based; 0 or an out-of-range value gives null. deleteSpot brings
		// spotactive down to 0 whenever the list becomes empty.
		if (spotactive > 0 && spotactive <= listspot.size()) {
			return listspot.get(spotactive-1);
		}
		else {
			return null;
		}
	}
	//現在の拠点位置情報
	public int getActiveSpotNo() {
		loadSpot();
		// Uses the same range test as getActiveSpot and returns the position, or 0 when nothing
		// valid is active.
		if (spotactive > 0 && spotactive <= listspot.size()) {
			return spotactive;
		}
		else {
			return 0;
		}
	}
	//現在の拠点位置の変更
	public InfoSpot setActiveSpot(int idx) {
		InfoSpot tmpSpot = null;
		
		loadSpot();
		// Only positions 1..size are accepted. Any other idx leaves the active spot unchanged and
		// returns null. Only the SPOTACT key is rewritten.
		if (listspot != null && idx >= 1 && idx <= listspot.size()) {
			spotactive = idx;
			//保存
			SharedPreferences.Editor editor = pref_spot.edit();
			editor.putInt(SPOTACT, spotactive);
			editor.commit();
			tmpSpot = listspot.get(spotactive-1);			
		}
		return tmpSpot; 
	}
	//位置の追加
	public void addSpot(InfoSpot spot) {
		// loadSpot runs first so the new spot is appended after the stored ones instead of
		// starting a fresh list on top of them.
		loadSpot();
		if (listspot == null) {
			listspot = new ArrayList<InfoSpot>();
		}
		listspot.add(spot);
		// The new count is also the new spot's 1-based slot, so only that slot and SPOTNUM are
		// written. With 2 spots stored, for example, the new one goes to the "SPOTITEM3..." keys.
		spotnum = listspot.size();
		//保存
		SharedPreferences.Editor editor = pref_spot.edit();
		editor.putInt(SPOTNUM, spotnum);
		editor.putLong(SPOTITEM+spotnum+ID, spot.id);
		editor.putString(SPOTITEM+spotnum+NAME, spot.spotname);
		editor.putInt(SPOTITEM+spotnum+LATITUDE, spot.latitudeE6);
		editor.putInt(SPOTITEM+spotnum+LONGITUDE, spot.longitudeE6);
		editor.putInt(SPOTITEM+spotnum+ALTITUDE, spot.altitude);
		editor.putInt(SPOTITEM+spotnum+RADIUS, spot.radius);
		editor.putLong(SPOTITEM+spotnum+TIME, spot.staytime);
		editor.putString(SPOTITEM+spotnum+WEBINFO, spot.webinfo);
		editor.putLong(SPOTITEM+spotnum+ALLIVAL, spot.arrival);
		editor.putBoolean(SPOTITEM+spotnum+COMPLETE, spot.complete);
		editor.putString(SPOTITEM+spotnum+PASSWD, spot.passwd);
		editor.commit();		

		//初回登録時アクティブとする
		if (listspot.size() == 1) {
			setActiveSpot(1);
		}
	}
	//位置の編集
	public boolean editSpot(InfoSpot spot) {
		// Finds the stored spot by id rather than by position, then overwrites that slot in both
		// the list and preferences. Returns false when no spot has that id. idx stays 0 for "not
		// found" because positions start at 1.
		loadSpot();
		boolean stat = false;
		int idx = 0;
		
		if (listspot != null) {
			for (int ii=0; ii<listspot.size(); ii++) {
				InfoSpot tmpSpot = listspot.get(ii);
				if (tmpSpot.id == spot.id) {
					idx = ii + 1;
					break;
				}
			}
		}
		
		if (idx != 0) {
			listspot.set(idx-1, spot);
			//保存
			SharedPreferences.Editor editor = pref_spot.edit();
			editor.putLong(SPOTITEM+idx+ID, spot.id);
			editor.putString(SPOTITEM+idx+NAME, spot.spotname);
			editor.putInt(SPOTITEM+idx+LATITUDE, spot.latitudeE6);
			editor.putInt(SPOTITEM+idx+LONGITUDE, spot.longitudeE6);
			editor.putInt(SPOTITEM+idx+ALTITUDE, spot.altitude);
			editor.putInt(SPOTITEM+idx+RADIUS, spot.radius);
			editor.putLong(SPOTITEM+idx+TIME, spot.staytime);
			editor.putString(SPOTITEM+idx+WEBINFO, spot.webinfo);
			editor.putLong(SPOTITEM+idx+ALLIVAL, spot.arrival);
			editor.putBoolean(SPOTITEM+idx+COMPLETE, spot.complete);
			editor.putString(SPOTITEM+idx+PASSWD, spot.passwd);
			editor.commit();		
			stat = true;
		}
		return stat; 
	}
	
	/**
	 * Removes the spot at 1-based idx and rewrites the whole SPOT file, because every later spot
	 * moves down one slot. Returns false when idx is out of range or there are no spots. Routes
	 * are not changed.
	 */
	public boolean deleteSpot(int idx) {
		loadSpot();
		boolean stat = false;

		if (listspot != null && idx >= 1 && idx <= listspot.size()) {
			listspot.remove(idx-1);
			spotnum = listspot.size();

			//active位置の調整
			if (spotactive > listspot.size()) {
				spotactive--;
			}
			else if (spotactive > idx) {
				spotactive--;
			}
			// An empty list is stored as null, so later calls reload from the file and see SPOTNUM
			// 0.
			if (listspot.size() < 1) {
				listspot = null;
			}

			saveSpot();
			
			stat = true;
		}
		return stat;
	}
	
	//位置の取得
	private void loadSpot() {
		// The file is read only while the cache is null; after that the list in memory is the
		// source of truth. Missing fields fall back to defaults such as "NoTitle" and 0.
		if (listspot == null) {
			spotnum = pref_spot.getInt(SPOTNUM, 0);
			spotactive = pref_spot.getInt(SPOTACT, 0);
			//既存リストあり
			if (spotnum > 0) {
				listspot = new ArrayList<InfoSpot>();
				for (int ii=1; ii<=spotnum; ii++) {
					InfoSpot spot = new InfoSpot();
					spot.id = pref_spot.getLong(SPOTITEM+ii+ID, 0);
					spot.spotname = pref_spot.getString(SPOTITEM+ii+NAME, "NoTitle");
					spot.latitudeE6 = pref_spot.getInt(SPOTITEM+ii+LATITUDE, 0);
					spot.longitudeE6 = pref_spot.getInt(SPOTITEM+ii+LONGITUDE, 0);
					spot.altitude = pref_spot.getInt(SPOTITEM+ii+ALTITUDE, 0);
					spot.radius  = pref_spot.getInt(SPOTITEM+ii+RADIUS, 0);
					spot.staytime = pref_spot.getLong(SPOTITEM+ii+TIME, 0);
					spot.webinfo = pref_spot.getString(SPOTITEM+ii+WEBINFO, "");
					spot.arrival = pref_spot.getLong(SPOTITEM+ii+ALLIVAL, 0);
					spot.complete = pref_spot.getBoolean(SPOTITEM+ii+COMPLETE, false);
					spot.passwd = pref_spot.getString(SPOTITEM+ii+PASSWD, "");
					listspot.add(spot);
				}
			}
		}
	}

	//位置の保存
	//全データを格納し直す
	private void saveSpot() {
		// The clear() is committed first so that keys of slots beyond the new count disappear;
		// after deleting one of 4 spots, the SPOTITEM4 keys would otherwise remain. SPOTNUM and
		// SPOTACT are wiped as well, which is why they are written again here. The same editor is
		// then reused for the puts and a second commit.
		SharedPreferences.Editor editor = pref_spot.edit();
		editor.clear();
		editor.commit();
		editor.putInt(SPOTNUM, spotnum);
		editor.putInt(SPOTACT, spotactive);
		if (spotnum > 0 && listspot != null) {
	    	for (int ii=1; ii<=listspot.size(); ii++) {
	    		InfoSpot spot = listspot.get(ii-1);
	    		editor.putLong(SPOTITEM+ii+ID, spot.id);
	    		editor.putString(SPOTITEM+ii+NAME, spot.spotname);
	    		editor.putInt(SPOTITEM+ii+LATITUDE, spot.latitudeE6);
	    		editor.putInt(SPOTITEM+ii+LONGITUDE, spot.longitudeE6);
	    		editor.putInt(SPOTITEM+ii+ALTITUDE, spot.altitude);
	    		editor.putInt(SPOTITEM+ii+RADIUS, spot.radius);
	    		editor.putLong(SPOTITEM+ii+TIME, spot.staytime);
	    		editor.putString(SPOTITEM+ii+WEBINFO, spot.webinfo);
	    		editor.putLong(SPOTITEM+ii+ALLIVAL, spot.arrival);
	    		editor.putBoolean(SPOTITEM+ii+COMPLETE, spot.complete);
	    		editor.putString(SPOTITEM+ii+PASSWD, spot.passwd);
	    	}			    		
		}
		editor.commit();
	}

	/**
	 * Loads spots and routes if needed and returns the cached route list itself, or null when
	 * there are none.
	 */
	public List<InfoRoute> getRouteList() {
		loadRoute();
		return listroute;
	}
	
	//経路名リストの取得
	public String[] getRouteNameList() {
		// Names come back in list order, or null when there are no routes.
		loadRoute();
		if (listroute != null) {
			String[] list_name = new String[listroute.size()];
			for (int ii=0; ii<listroute.size(); ii++) {
				list_name[ii] = listroute.get(ii).routename;
			}
			return list_name;
		}
		else {
			return null;
		}
	}
	
	//現在の経路位置情報
	public InfoRoute getActiveRoute() {
		loadRoute();
		// routeactive is 1-based, as in getActiveSpot; 0 or an out-of-range value gives null.
		if (routeactive > 0 && routeactive <= listroute.size()) {
			return listroute.get(routeactive-1);
		}
		else {
			return null;
		}
	}
	//現在の経路位置情報 スポット
	public InfoSpot getActiveRouteSpot(int[] order) {
		// Puts the 1-based position of the route's active spot in order[0] and the route's spot
		// count in order[1], so order needs at least two elements. Active spot 2 of 3, for
		// example, gives {2, 3}. order is left untouched when null is returned.
		InfoRoute tmpRoute = getActiveRoute();
		if (tmpRoute != null) {
			int spotactive = tmpRoute.spotactive;
			if (spotactive > 0 && tmpRoute.listspot != null && tmpRoute.listspot.size() >= spotactive) {
				order[0] = spotactive;
				order[1] = tmpRoute.listspot.size();
				return tmpRoute.listspot.get(spotactive-1);
			}
		}
		return null;
	}
	//現在の経路位置情報 次のスポットへ
	public InfoSpot getActiveRouteSpotNext(int[] order) {
		InfoSpot tmpSpot = null;
		
		InfoRoute tmpRoute = getActiveRoute();
		if (tmpRoute != null) {
			//現在のスポットの更新
			tmpSpot = tmpRoute.listspot.get(tmpRoute.spotactive-1);
			tmpSpot.arrival = 0;
			editSpot(tmpSpot);

			tmpRoute.spotactive++;
			// Wraps around: with 3 spots, moving on from spot 3 goes to spot 1.
			if (tmpRoute.spotactive > tmpRoute.listspot.size()) {
				tmpRoute.spotactive = 1;
			}
			//新しいスポットの更新
			tmpSpot = tmpRoute.listspot.get(tmpRoute.spotactive-1);
			tmpSpot.arrival = 0;
			editSpot(tmpSpot);

			//経路更新
			editRoute(tmpRoute);

			// Reports position and count as getActiveRouteSpot does, such as {1, 3} after
			// wrapping.
			order[0] = tmpRoute.spotactive;
			order[1] = tmpRoute.listspot.size();
		}
		return tmpSpot;
	}
	//現在の経路位置情報 一つ前のスポットへ
	public InfoSpot getActiveRouteSpotPrev(int[] order) {
		InfoSpot tmpSpot = null;
		
		InfoRoute tmpRoute = getActiveRoute();
		if (tmpRoute != null) {
			//現在のスポットの更新
			tmpSpot = tmpRoute.listspot.get(tmpRoute.spotactive-1);
			tmpSpot.arrival = 0;
			editSpot(tmpSpot);

			tmpRoute.spotactive--;
			// Wraps backwards: stepping back from spot 1 of 3 goes to spot 3.
			if (tmpRoute.spotactive <= 0) {
				tmpRoute.spotactive = tmpRoute.listspot.size();
			}
			//新しいスポットの更新
			tmpSpot = tmpRoute.listspot.get(tmpRoute.spotactive-1);
			tmpSpot.arrival = 0;
			editSpot(tmpSpot);

			//経路更新
			editRoute(tmpRoute);
			
			order[0] = tmpRoute.spotactive;
			order[1] = tmpRoute.listspot.size();
		}
		return tmpSpot;
	}
	//現在の経路位置情報
	public int getActiveRouteNo() {
		loadRoute();
		// Same range test as getActiveRoute, returning the 1-based position or 0.
		if (routeactive > 0 && routeactive <= listroute.size()) {
			return routeactive;
		}
		else {
			return 0;
		}
	}
	//現在の経路位置の変更
	public InfoRoute setActiveRoute(int idx) {
		InfoRoute tmpRoute = null;
		
		loadRoute();
		// Same as setActiveSpot: an out-of-range idx returns null, and only the ROUTEACT key is
		// written.
		if (listroute != null && idx >= 1 && idx <= listroute.size()) {
			routeactive = idx;
			//保存
			SharedPreferences.Editor editor = pref_route.edit();
			editor.putInt(ROUTEACT, routeactive);
			editor.commit();
			
			tmpRoute = listroute.get(routeactive-1);			
		}
		return tmpRoute; 
	}
	//経路の追加
	public void addRoute(InfoRoute route) {
		// Loads the lists, appends the route and writes only its new slot and ROUTENUM. Spots are
		// stored as ids in route order, so on reload their details come from the SPOT file.
		loadRoute();
		if (listroute == null) {
			listroute = new ArrayList<InfoRoute>();
		}
		listroute.add(route);
		routenum = listroute.size();
		//保存
		SharedPreferences.Editor editor = pref_route.edit();
		editor.putInt(ROUTENUM, routenum);
		editor.putLong(ROUTEITEM+routenum+ROUTEID, route.id);
		editor.putString(ROUTEITEM+routenum+ROUTENAME, route.routename);
		// The spot count tells loadRoute how many nested id keys to read back.
		editor.putInt(ROUTEITEM+routenum+ROUTESPOTNUM, route.listspot.size());
		for (int jj=1; jj<=route.listspot.size(); jj++) {
			editor.putLong(ROUTEITEM+routenum+ROUTESPOTITEM+jj+ID, route.listspot.get(jj-1).id);
		}
		editor.putInt(ROUTEITEM+routenum+ROUTESPOTACT, route.spotactive);
		editor.putBoolean(ROUTEITEM+routenum+ROUTECOMPLETE, route.complete);
		editor.putString(ROUTEITEM+routenum+ROUTEPASSWD, route.passwd);
		editor.commit();		

		//初回登録時アクティブとする
		if (listroute.size() == 1) {
			setActiveRoute(1);
		}
	}
	//経路の編集
	public boolean editRoute(InfoRoute route) {
		// Finds the route by id and rewrites its slot; returns false when no route has that id.
		// Only the first ROUTESPOTNUM ids are read back, so any higher-numbered id keys left from
		// a longer earlier version are ignored.
		loadRoute();
		boolean stat = false;
		int idx = 0;
		
		if (listroute != null) {
			for (int ii=0; ii<listroute.size(); ii++) {
				InfoRoute tmpRoute = listroute.get(ii);
				if (tmpRoute.id == route.id) {
					idx = ii + 1;
					break;
				}
			}
		}
		
		if (idx != 0) {
			listroute.set(idx-1, route);
			//保存
			SharedPreferences.Editor editor = pref_route.edit();
			editor.putLong(ROUTEITEM+idx+ROUTEID, route.id);
			editor.putString(ROUTEITEM+idx+ROUTENAME, route.routename);
			editor.putInt(ROUTEITEM+idx+ROUTESPOTNUM, route.listspot.size());
			for (int jj=1; jj<=route.listspot.size(); jj++) {
				editor.putLong(ROUTEITEM+idx+ROUTESPOTITEM+jj+ID, route.listspot.get(jj-1).id);
			}
			editor.putInt(ROUTEITEM+idx+ROUTESPOTACT, route.spotactive);
			editor.putBoolean(ROUTEITEM+idx+ROUTECOMPLETE, route.complete);
			editor.putString(ROUTEITEM+idx+ROUTEPASSWD, route.passwd);
			editor.commit();		
			stat = true;
		}
		return stat; 
	}
	
	/**
	 * Removes the route at 1-based idx and rewrites the whole ROUTE file. The spots the route used
	 * stay in the spot list.
	 */
	public boolean deleteRoute(int idx) {
		loadRoute();
		boolean stat = false;

		if (listroute != null && idx >= 1 && idx <= listroute.size()) {
			listroute.remove(idx-1);
			routenum = listroute.size();

			//active位置の調整
			if (routeactive > listroute.size()) {
				routeactive--;
			}
			else if (routeactive > idx) {
				routeactive--;
			}
			if (listroute.size() < 1) {
				listroute = null;
			}

			saveRoute();
			stat = true;
		}
		return stat;
	}

	//経路の取得
	private void loadRoute() {
		//スポットリストのロードが必要
		loadSpot();
		// loadSpot has already run, so route spot ids can be resolved. As a result, loaded routes
		// hold the same InfoSpot objects as listspot, and field changes made through one are
		// visible through the other.
		if (listroute == null) {
			routenum = pref_route.getInt(ROUTENUM, 0);
			routeactive = pref_route.getInt(ROUTEACT, 0);
			//既存リストあり
			if (routenum > 0) {
				listroute = new ArrayList<InfoRoute>();
				for (int ii=1; ii<=routenum; ii++) {
					InfoRoute route = new InfoRoute();
					route.id = pref_route.getLong(ROUTEITEM+ii+ROUTEID, 0);
					route.routename = pref_route.getString(ROUTEITEM+ii+ROUTENAME, "NoTitle");
					int routespotnum = pref_route.getInt(ROUTEITEM+ii+ROUTESPOTNUM, 0);
					for (int jj=1; jj<=routespotnum; jj++) {
						// Each id is looked up with getSpotFromID. Ids with no matching spot are
						// skipped, so a route's list can be shorter than its stored count.
						long routespotid = pref_route.getLong(ROUTEITEM+ii+ROUTESPOTITEM+jj+ID, 0);
						//IDからスポットオブジェクトを抽出
						InfoSpot tmpSpot = getSpotFromID(routespotid);
						// The list is created here only when the stored count is at least 1.
						if (route.listspot == null) {
							route.listspot = new ArrayList<InfoSpot>();
						}
						if (tmpSpot != null) {
							route.listspot.add(tmpSpot);
						}
					}
					route.spotactive = pref_route.getInt(ROUTEITEM+ii+ROUTESPOTACT, 0);
					route.complete = pref_route.getBoolean(ROUTEITEM+ii+ROUTECOMPLETE, false);
					route.passwd = pref_route.getString(ROUTEITEM+ii+ROUTEPASSWD, "");
					listroute.add(route);
				}
			}
		}
	}
	//経路の保存
	private void saveRoute() {
		//全データを格納し直す
		SharedPreferences.Editor editor = pref_route.edit();
		// Clears first for the same reason as saveSpot: slots past the new count must not remain.
		editor.clear();
		editor.commit();
		editor.putInt(ROUTENUM, routenum);
		editor.putInt(ROUTEACT, routeactive);
		if (routenum > 0 && listroute != null) {
    		for (int ii=1; ii<=listroute.size(); ii++) {
    			InfoRoute route = listroute.get(ii-1);
        		editor.putLong(ROUTEITEM+ii+ROUTEID, route.id);
        		editor.putString(ROUTEITEM+ii+ROUTENAME, route.routename);
        		// The nested spot ids are rewritten from each route's current list.
        		editor.putInt(ROUTEITEM+ii+ROUTESPOTNUM, route.listspot.size());
        		for (int jj=1; jj<=route.listspot.size(); jj++) {
        			editor.putLong(ROUTEITEM+ii+ROUTESPOTITEM+jj+ID, route.listspot.get(jj-1).id);
        		}
        		editor.putInt(ROUTEITEM+ii+ROUTESPOTACT, route.spotactive);
        		editor.putBoolean(ROUTEITEM+ii+ROUTECOMPLETE, route.complete);
        		editor.putString(ROUTEITEM+ii+ROUTEPASSWD, route.passwd);
        	}			    		
	    }
		editor.commit();
	}

    //IDからスポット情報を取得します
    public InfoSpot getSpotFromID(long id) {
    	// Linear search that returns the first spot with a matching id. Returns null when nothing
    	// matches or there are no spots.
    	loadSpot();
		if (listspot != null) {
			for (int ii=1; ii<=listspot.size(); ii++) {
				InfoSpot tmpSpot = listspot.get(ii-1);
	    		if (tmpSpot.id == id) {
	    			return tmpSpot;
	    		}
	    	}
			return null;
		}
		else {
			return null;
		}
    }
    
    //IDから経路情報を取得します
    public InfoRoute getRouteFromID(long id) {
    	// Same search over routes; loadRoute also loads the spots.
    	loadRoute();
		if (listroute != null) {
			for (int ii=1; ii<=listroute.size(); ii++) {
				InfoRoute tmpRoute = listroute.get(ii-1);
	    		if (tmpRoute.id == id) {
	    			return tmpRoute;
	    		}
	    	}
			return null;
		}
		else {
			return null;
		}
    }

    //指定位置のスポット情報を返す(1～)
    public InfoSpot getSpotFromIdx(int idx) {
		// Positions are 1-based; anything outside 1..size gives null.
		InfoSpot spot = null;

    	loadSpot();
    	if (listspot != null && idx >= 1 && idx <= listspot.size()) {
    		spot = listspot.get(idx-1);
    	}

    	return spot;
    }
    //指定位置の経路情報を返す(1～)
    public InfoRoute getRouteFromIdx(int idx) {
		InfoRoute route = null;

    	loadRoute();
    	if (listroute != null && idx >= 1 && idx <= listroute.size()) {
    		route = listroute.get(idx-1);
    	}

    	return route;
    }
    
	//指定スポットが登録されているルートを取得します
    public InfoRoute searchRouteBySpot(InfoSpot spotKen) {
    	// Returns the first route in list order that contains a spot with the same id as spotKen.
    	// If the spot is in several routes, only the first is returned. Null input or no match
    	// gives null.
    	if (spotKen == null) {
    		return null;
    	}
    	//スポットを含むルートをサーチ
		loadRoute();
    	if (listroute != null) {
    		for (int ii=0;ii<listroute.size();ii++) {
    			InfoRoute route = listroute.get(ii);
    			List<InfoSpot> listSpot = route.listspot;
    			for (int jj=0;jj<listSpot.size();jj++) {
    				InfoSpot spotTmp = listSpot.get(jj);
    				if (spotKen.id == spotTmp.id) {
    					return route;
    				}
    			}
    		}
    	}
    	//スポットを含むルートがない
    	return null;
    }

    
    //-----------------------------------------
    //SDカード読み書き処理
    //-----------------------------------------
    //1スポットに関して
    //エクスポート
    public String exportSpot(InfoSpot spotDdata) {
    	// Writes one spot to spot.vyg, replacing any earlier export. Returns the file path on
    	// success, and "" when storage is unavailable, spotDdata is null or writing fails.
    	if (EXTPATH.length() == 0 || spotDdata == null) {
    		return "";
    	}
    	
    	//ファイルオープン
    	String filePath = EXTPATH + EXT_SPOT_FILENAME;
    	File csvFile = new File(filePath);
    	// mkdir creates only the final folder, and its result is not checked; a failure shows up
    	// as an exception when the stream is opened.
    	csvFile.getParentFile().mkdir();
    	try {
    		// false means the file is truncated rather than appended to.
    		FileOutputStream fos = new FileOutputStream(csvFile, false);
    		OutputStreamWriter osw = new OutputStreamWriter(fos);
    		BufferedWriter bw = new BufferedWriter(osw);

    		// writeBufSpot reports failure through its return value instead of throwing, and that
    		// value decides success after the file is closed.
    		boolean stat = writeBufSpot(spotDdata, bw);
			//ファイルクローズ
			bw.flush();
			bw.close();
			if (stat) {
				return filePath;
			}
    	}
    	catch (Exception e){
  	    	return "";
    	}
    	return "";
    }
    
    //エクスポートしたものをインポート
    public InfoSpot importSpot() {
    	InfoSpot spotDdata = null;
    	
    	// Reads back the single spot written by exportSpot. Returns null when storage is
    	// unmounted, the file is missing, or the block fails readBufSpot. arrival and complete are
    	// not in the file, so they keep whatever new InfoSpot() sets.
    	if (EXTPATH.length() == 0) {
    		return null;
    	}
    	
    	//ファイルオープン
    	String filePath = EXTPATH + EXT_SPOT_FILENAME;
    	File csvFile = new File(filePath);
    	//ファイルが存在しなければnull返却で終了
    	if (!csvFile.exists()){
    		return null;
    	}
    	spotDdata = new InfoSpot();
    	try {
    		//既存のファイルオープン
    		FileInputStream fis = new FileInputStream(csvFile);
    		InputStreamReader isw = new InputStreamReader(fis);
    		BufferedReader br = new BufferedReader(isw);

    		// Parsing and validation both happen inside readBufSpot.
    		boolean stat = readBufSpot(spotDdata, br);
			//ファイルクローズ
			br.close();
			if (stat) {
				return spotDdata;
			}
			else {
				return null;
			}
    	}
    	catch (Exception e){
  	    	return null;
    	}
    }
  
    //2経路(含スポット)に関して
    //エクスポート
    public String exportRoute(InfoRoute routeData) {
    	// Writes one route, with every spot in full, to route.vyg, using the same rules and return
    	// values as exportSpot.
    	if (EXTPATH.length() == 0 || routeData == null) {
    		return "";
    	}
    	
    	//ファイルオープン
    	String filePath = EXTPATH + EXT_ROUTE_FILENAME;
    	File csvFile = new File(filePath);
    	csvFile.getParentFile().mkdir();
    	try {
    		FileOutputStream fos = new FileOutputStream(csvFile, false);
    		OutputStreamWriter osw = new OutputStreamWriter(fos);
    		BufferedWriter bw = new BufferedWriter(osw);

    		boolean stat = writeBufRoute(routeData, bw);
			//ファイルクローズ
			bw.flush();
			bw.close();
			if (stat) {
				return filePath;
			}
    	}
    	catch (Exception e){
  	    	return "";
    	}
    	return "";
    }
    
    //エクスポートしたものをインポート
    public InfoRoute importRoute() {
    	InfoRoute routeData = null;
    	
    	// Reads back the route written by exportRoute. Its spots are new objects built from the
    	// file and are not added to the spot list here.
    	if (EXTPATH.length() == 0) {
    		return null;
    	}
    	
    	//ファイルオープン
    	String filePath = EXTPATH + EXT_ROUTE_FILENAME;
    	File csvFile = new File(filePath);
    	//ファイルが存在しなければnull返却で終了
    	if (!csvFile.exists()){
    		return null;
    	}
    	routeData = new InfoRoute();
    	try {
    		//既存のファイルオープン
    		FileInputStream fis = new FileInputStream(csvFile);
    		InputStreamReader isw = new InputStreamReader(fis);
    		BufferedReader br = new BufferedReader(isw);

    		boolean stat = readBufRoute(routeData, br);
			//ファイルクローズ
			br.close();
			// spotactive is not in the file, so a successful import always starts at spot 1.
			if (!stat) {
				return null;
			}
			else {
				//経路の有効スポットはスポットNo.1
				routeData.spotactive = 1;
			}
    	}
    	catch (Exception e){
  	    	return null;
    	}
    	return routeData;
    }
  
    //スポットの記録
    private boolean writeBufSpot(InfoSpot spot, BufferedWriter bw) {
    	// Writes one spot block with each field on its own prefixed line; a radius of 50 becomes
    	// "RADIUS: 50". The block ends with the SPOTEND marker. arrival and complete are not
    	// written. Returns false for null arguments or a write error.
    	boolean stat = false;
    	if (spot == null || bw == null) {
    		return stat;
    	}

    	try {
			bw.write(EXT_SPOTID + String.valueOf(spot.id));
			bw.newLine();
			bw.write(EXT_SPOTNAME + spot.spotname);
			bw.newLine();
			bw.write(EXT_LATI + String.valueOf(spot.latitudeE6));
			bw.newLine();
			bw.write(EXT_LONG + String.valueOf(spot.longitudeE6));
			bw.newLine();
			bw.write(EXT_ALTI + String.valueOf(spot.altitude));
			bw.newLine();
			bw.write(EXT_RAD + String.valueOf(spot.radius));
			bw.newLine();
			bw.write(EXT_TIME + String.valueOf(spot.staytime));
			bw.newLine();
			bw.write(EXT_WEB + spot.webinfo);
			bw.newLine();
			bw.write(EXT_SPOTPASSWD + spot.passwd);
			bw.newLine();
			bw.write(EXT_SPOTEND);
			bw.newLine();
    	}
    	catch (Exception e){
    		return stat;
    	}
    	return true;
    }

    //経路の記録
    private boolean writeBufRoute(InfoRoute route, BufferedWriter bw) {
    	// Route layout: ROUTEID, ROUTENAME, a SPOTNUM line with the count, one full spot block per
    	// spot in order, ROUTEPASSWD, and finally the ROUTEEND marker.
    	boolean stat = false;
    	if (route == null || bw == null) {
    		return stat;
    	}

    	try {
			bw.write(EXT_ROUTEID + String.valueOf(route.id));
			bw.newLine();
			bw.write(EXT_ROUTENAME + route.routename);
			bw.newLine();
			bw.write(EXT_SPOTNUM + String.valueOf(route.listspot.size()));
			bw.newLine();
    		for (int ii=0; ii<route.listspot.size(); ii++) {
    			InfoSpot spot = route.listspot.get(ii);
    			writeBufSpot(spot, bw);
    		}
			bw.write(EXT_ROUTEPASSWD + route.passwd);
			bw.newLine();
			bw.write(EXT_ROUTEEND);
			bw.newLine();
    	}
    	catch (Exception e){
    		return stat;
    	}
    	return true;
    }
    
    //スポットの読み込み
    private boolean readBufSpot(InfoSpot spot, BufferedReader br) {
    	// Reads lines until SPOTEND and fills spot fields by prefix, in any order. A line with
    	// none of the known prefixes makes it fail. Returns true only when the result passes the
    	// checks at the end.
    	boolean stat = false;
    	if (spot == null || br == null) {
    		return stat;
    	}

    	//読み込んだバッファを再設定
    	try {
    		while (true) {
    			String line = br.readLine();
    			String dataBuf = line;
    			// contains matches the prefix anywhere in the line, and replace removes every
    			// occurrence of it, so "RADIUS: 50" leaves "50". At end of input readLine returns
    			// null, and the exception from contains is caught and gives false. A number that
    			// fails to parse gives false the same way.
    			if (dataBuf.contains(EXT_SPOTID)) {
    				//最初の行はID確認(Long)
    				dataBuf = dataBuf.replace(EXT_SPOTID, "");
    				spot.id = Long.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_SPOTNAME)) {
    				//スポット名
    				dataBuf = dataBuf.replace(EXT_SPOTNAME, "");
    				spot.spotname = dataBuf;
    			}
    			else if (dataBuf.contains(EXT_LATI)) {
    				//緯度、経度
    				dataBuf = dataBuf.replace(EXT_LATI, "");
    				spot.latitudeE6 = Integer.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_LONG)) {
    				dataBuf = dataBuf.replace(EXT_LONG, "");
    				spot.longitudeE6 = Integer.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_ALTI)) {
    				//高度、半径
    				dataBuf = dataBuf.replace(EXT_ALTI, "");
    				spot.altitude = Integer.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_RAD)) {
    				dataBuf = dataBuf.replace(EXT_RAD, "");
    				spot.radius = Integer.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_TIME)) {
    				//滞在タイム
    				dataBuf = dataBuf.replace(EXT_TIME, "");
    				spot.staytime = Long.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_WEB)) {
    				//WEB情報
    				dataBuf = dataBuf.replace(EXT_WEB, "");
    				spot.webinfo = dataBuf;
    			}
    			else if (dataBuf.contains(EXT_SPOTPASSWD)) {
    				//PASSWD
    				dataBuf = dataBuf.replace(EXT_SPOTPASSWD, "");
    				spot.passwd = dataBuf;
    			}
    			else if (dataBuf.contains(EXT_SPOTEND)) {
    				// Stopping at SPOTEND leaves the reader on the next line, which readBufRoute
    				// relies on when it reads spot blocks one after another.
    				break;
    			}
    			else {
    				return stat;			//その他は異常(行飛び等)
    			}
    			
    			//空行なら読み込み終了
    			if (line.length() <= 0) {
    				break;
    			}
    		}
		}
    	catch (Exception e){
    		return stat;
    	}
    	// Rejects an empty name, a position where latitude and longitude are both 0, or a radius
    	// below 1; a radius of 0, for example, fails.
    	if (spot.spotname.length() == 0 || (spot.latitudeE6 == 0 && spot.longitudeE6 == 0) || spot.radius < 1) {
    		return stat;
    	}
    	stat = true;
    	return true;
    }
    
    //経路の読み込み
    private boolean readBufRoute(InfoRoute route, BufferedReader br) {
    	// Fills id, name and password by prefix. A SPOTNUM line makes it read exactly that many
    	// spot blocks from the same reader, and one invalid spot fails the whole route.
    	boolean stat = false;
    	if (route == null || br == null) {
    		return stat;
    	}

    	//読み込んだバッファを再設定
    	try {
    		while (true) {
    			String line = br.readLine();
    			String dataBuf = line;
    			if (dataBuf.contains(EXT_ROUTEID)) {
    				//最初の行はID確認(Long)
    				dataBuf = dataBuf.replace(EXT_ROUTEID, "");
    				route.id = Long.valueOf(dataBuf);
    			}
    			else if (dataBuf.contains(EXT_ROUTENAME)) {
    				//経路名
    				dataBuf = dataBuf.replace(EXT_ROUTENAME, "");
    				route.routename = dataBuf;
    			}
    			else if (dataBuf.contains(EXT_SPOTNUM)) {
    				//スポット数の確認
    				dataBuf = dataBuf.replace(EXT_SPOTNUM, "");
    				// "SPOTNUM: 3", for example, consumes the next three SPOTID..SPOTEND blocks
    				// before route-level lines resume.
    				int spotnum = Integer.valueOf(dataBuf);
    				
    				for (int ii=0; ii<spotnum; ii++) {
    					InfoSpot spot = new InfoSpot();
    					boolean spotStat = readBufSpot(spot, br);
    					if (!spotStat) {
    						return false;
    					}
    					route.listspot.add(spot);
    				}
    			}
    			else if (dataBuf.contains(EXT_ROUTEPASSWD)) {
    				//PASSWD
    				dataBuf = dataBuf.replace(EXT_ROUTEPASSWD, "");
    				route.passwd = dataBuf;
    			}
    			else if (dataBuf.contains(EXT_ROUTEEND)) {
    				break;
    			}
    			else {
    				return stat;			//その他は異常(行飛び等)
    			}

    			//空行なら読み込み終了
    			if (line.length() <= 0) {
    				break;
    			}
    		}
		}
    	catch (Exception e){
    		return stat;
    	}
    	// Requires a non-empty name and at least two spots, so a file with a one-spot route is
    	// rejected.
    	if (route.routename.length() == 0 || route.listspot.size() < 2) {
    		return stat;
    	}
    	stat = true;
    	return true;
    }
    
	//初回起動時のDB
	private void initDB() {
		// Seeds three sample spots and one route that visits them in that order. Each goes through
		// addSpot/addRoute, so the first of each becomes active. Ids come from Utility.GetDate().
		InfoSpot spot = new InfoSpot();
		spot.id = Utility.GetDate();
		spot.spotname = "Mt.Fuji";
		spot.latitudeE6 = 35360614;
		spot.longitudeE6 = 138727462;
		spot.altitude = 3776;
		spot.radius = 50;
		// 1*60*60*1000 = 3,600,000, and 30*60*1000 below = 1,800,000.
		spot.staytime = 1*60*60*1000;
		spot.webinfo = "http://www.fujisan-net.jp/";
		addSpot(spot);		
		
		InfoSpot spot2 = new InfoSpot();
		spot2.id = Utility.GetDate();
		spot2.spotname = "Grotta Azzurra";
		spot2.latitudeE6 = 40561019;
		spot2.longitudeE6 = 14205596;
		spot2.altitude = 0;
		spot2.radius = 100;
		spot2.staytime = 30*60*1000;
		spot2.webinfo = "Grotta Azzurra";
		addSpot(spot2);		
		
		InfoSpot spot3 = new InfoSpot();
		spot3.id = Utility.GetDate();
		spot3.spotname = "Machu Picchu";
		spot3.latitudeE6 = -13163954;
		spot3.longitudeE6 = -72545989;
		spot3.altitude = 2057;
		spot3.radius = 100;
		spot3.staytime = 30*60*1000;
		spot3.webinfo = "Machu Picchu";
		addSpot(spot3);		
		
		InfoRoute route = new InfoRoute();
		route.id = Utility.GetDate();
		route.routename = "World Tour";
		// The route holds the same spot objects that were just added, which matches what loadRoute
		// would rebuild from their ids.
		route.listspot.add(spot);
		route.listspot.add(spot2);
		route.listspot.add(spot3);
		route.spotactive = 1;
		addRoute(route);

		// Sets spot 1 and route 1 as active explicitly at the end of seeding.
		setActiveSpot(1);
		setActiveRoute(1);
	}
	
	
}
