/*
 * Static helpers that keep small pieces of screen state in private SharedPreferences files, one
 * file per purpose: AR map position, preview map position and tool number, the spot and route
 * being edited, and the main map's spot and route. Setters write with commit, which saves before
 * returning, and report whether the input passed their checks. Getters copy values into caller
 * arrays or return them, using 0 for any key never saved, so a 0 read back can mean either a
 * stored 0 or nothing stored. Each getter must be paired with the setter that uses the same file
 * and keys.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference file names are MAP_SPOT, MAP_ROUTE, EDITITEM, PREVIEWMAP and ARMODE; the other
 * constants are keys within those files, and MAP_SPOTID is a prefix that gets a 1-based index
 * appended.
 */
public class WkManager {

    //MainMapのスポット位置<br>
    //緯度、経度、高度、範囲<br>
    static final String MAP_SPOT = "MAP_SPOT";
    static final String MAP_LATITUDE = "MAP_LATITUDE";
    static final String MAP_LONGITUDE = "MAP_LONGITUDE";
    static final String MAP_ALTITUDE = "MAP_ALTITUDE";
    static final String MAP_RADIUS = "MAP_RADIUS";

    //MainMapのルートID
    static final String MAP_ROUTE = "MAP_ROUTE";
    static final String MAP_SPOTNUM = "MAP_SPOTNUM";
    static final String MAP_SPOTID = "MAP_SPOTID";

    // 編集対象のSpotNo
    static final String EDITITEM = "EDITITEM";
    static final String SPOT_NO = "SPOT_NO";
    static final String ROUTE_NO = "ROUTE_NO";

    // プレ航海地図画面用
    static final String PREVIEWMAP = "PREVIEWMAP";
    static final String TOOL_NO = "TOOL_NO";
    static final String MYLATITUDE = "MYLATITUDE";
    static final String MYLONGITUDE = "MYLONGITUDE";

    // プレAR航海マップ画面用
    static final String ARMODE = "ARMODE";
    static final String ACTLATITUDE = "ACTLATITUDE";
    static final String ACTLONGITUDE = "ACTLONGITUDE";
    static final String ACTFLG = "ACTFLG";

    /**
     * プレAR航海マップ画面パラメータ退避用
     * <br/><br/>
     * latitude	;緯度
     * longitude;経度
     * actFlg(マップ表示か否かのフラグ 0:非表示　1:表示中)
     */
    public static boolean setARTmpMyInfo(Context context, int actLatitude, int actLongitude, int actFlg){
        // Starts true and is cleared only when the context is null or actFlg is neither 0 nor 1;
        // latitude and longitude are stored unchecked.
        boolean result = true;

        if(context != null &&
           (actFlg == 0 || actFlg == 1)){
            SharedPreferences pref = context.getSharedPreferences(ARMODE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Preference への保存
            editor.putInt(ACTFLG, actFlg);
            editor.putInt(ACTLATITUDE, actLatitude);
            editor.putInt(ACTLONGITUDE, actLongitude);
            // commit applies all three puts together, so a reader never sees a new flag paired
            // with an old position.
            editor.commit();

        }else{
            result = false;
        }

        return result;
    }

    /**
     * プレAR航海マップ画面パラメータ退避用
     * <br/><br/>
     * info[0]	;マップ表示か否かのフラグ
     * info[1]  ;緯度.
     * info[2]  ;経度.
     */
    public static boolean getARTmpMyInfo(Context context, int[] info){
        boolean result = true;
        // info is read for its length, so it must be non-null; only an array of exactly 3 is
        // filled, in the order flag, latitude, longitude, which differs from the setter's
        // parameter order.
        if(context != null && info.length == 3){
            SharedPreferences pref = context.getSharedPreferences(ARMODE, Context.MODE_PRIVATE);
            info[0] = pref.getInt(ACTFLG, 0);
            info[1] = pref.getInt(ACTLATITUDE, 0);
            info[2] = pref.getInt(ACTLONGITUDE, 0);

        }else{
            result = false;

        }
        return result;
    }

    /**
     * マップ画面保持情報保存用
     * <br/><br/>
     * myLatitude	;現在の緯度(期待値)
     * myLongitude	;現在の経度(期待値)
     * toolNo ;2:発見 3:ルート
     */
    public static boolean setPrevMapInfo(Context context, int myLatitude, int myLongitude, int toolNo){
        // Unlike setARTmpMyInfo, result starts false and becomes true only after a write; toolNo
        // must be 2 or 3.
        boolean result = false;
        if(context != null &&
           (toolNo == 2 || toolNo == 3)){
            SharedPreferences pref = context.getSharedPreferences(PREVIEWMAP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Preference への保存
            editor.putInt(TOOL_NO, toolNo);                     //工具番号
            editor.putInt(MYLATITUDE, myLatitude);      //緯度
            editor.putInt(MYLONGITUDE, myLongitude);    //経度
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * マップ画面保持情報取得用
     * <br/><br/>
     * info[0]	;工具番号
     * info[1]  ;緯度.
     * info[2]  ;経度.
     */
    public static boolean getPrevMapInfo(Context context, int[] info){
        boolean result = true;
        // A missing tool number reads as 0, outside the 2 or 3 that setPrevMapInfo accepts, so
        // callers can tell that nothing was saved.
        if(context != null && info.length == 3){
            SharedPreferences pref = context.getSharedPreferences(PREVIEWMAP, Context.MODE_PRIVATE);
            info[0] = pref.getInt(TOOL_NO, 0);
            info[1] = pref.getInt(MYLATITUDE, 0);
            info[2] = pref.getInt(MYLONGITUDE, 0);
        }else{
            result = false;
        }
        return result;
    }

    /**
     * 編集対象のSpotNoの保存
     * <br/><br/>
     * spotNo	;編集対象のスポットNo
     */
    public static boolean setEditSpotNo(Context context, int spotNo){
        boolean result = false;
        // Negative numbers are refused without a write; context is not checked for null here.
        if(spotNo >= 0){
            SharedPreferences pref = context.getSharedPreferences(EDITITEM, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Preference への保存
            editor.putInt(SPOT_NO, spotNo);
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * 編集対象のSpotNoの取得
     */
    public static int getEditSpotNo(Context context){
        SharedPreferences pref = context.getSharedPreferences(EDITITEM, Context.MODE_PRIVATE);
        // 0 is both the default and a valid saved number, so a missing entry reads as spot 0.
        int spotNo = pref.getInt(SPOT_NO, 0);
        return spotNo;
    }

    /**
     * 編集対象のRouteNoの保存
     * <br/><br/>
     * routeNo	;編集対象のルートNo
     */
    public static boolean setEditRouteNo(Context context, int routeNo){
        boolean result = false;
        if(routeNo >= 0){
            // ROUTE_NO shares the EDITITEM file with SPOT_NO, so saving one leaves the other as it
            // was.
            SharedPreferences pref = context.getSharedPreferences(EDITITEM, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Preference への保存
            editor.putInt(ROUTE_NO, routeNo);
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * 編集対象のRouteNoの取得
     */
    public static int getEditRouteNo(Context context){
        SharedPreferences pref = context.getSharedPreferences(EDITITEM, Context.MODE_PRIVATE);
        int routeNo = pref.getInt(ROUTE_NO, 0);
        return routeNo;
    }

    /**
     * スポット情報保存用(MainMap画面用)
     * <br/><br/>
     * latitude  ; 緯度.
     * longitude ; 経度.
     * altitude ; 高度.
     * radius ; 半径.
     */
    public static boolean setMapSpotInfo(Context context, int latitude, int longitude, int altitude,int radius){
        // Stores all four values with no checks and always returns true.
        SharedPreferences pref = context.getSharedPreferences(MAP_SPOT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Preference への保存
        editor.putInt(MAP_LATITUDE, latitude);
        editor.putInt(MAP_LONGITUDE, longitude);
        editor.putInt(MAP_ALTITUDE, altitude);
        editor.putInt(MAP_RADIUS, radius);
        editor.commit();
        return true;
    }

    /**
     * スポット情報取得用(MainMap画面用)
     * <br/><br/>
     * spotInfo[0] ; 緯度.
     * spotInfo[1] ; 経度.
     * spotInfo[2] ; 高度.
     * spotInfo[3] ; 半径.
     */
    public static boolean getMapSpotInfo(Context context, int[] spotInfo){
        boolean result = false;
        // Only a 4-element array is filled; any other length leaves it untouched and returns
        // false.
        if(spotInfo.length == 4){
            SharedPreferences pref = context.getSharedPreferences(MAP_SPOT, Context.MODE_PRIVATE);
            spotInfo[0] = pref.getInt(MAP_LATITUDE, 0);
            spotInfo[1] = pref.getInt(MAP_LONGITUDE, 0);
            spotInfo[2] = pref.getInt(MAP_ALTITUDE, 0);
            spotInfo[3] = pref.getInt(MAP_RADIUS, 0);
            result = true;
        }
        return result;
    }

    /**
     * ルート情報保存用(MainMap画面用)
     * <br/><br/>
     * spotID ;ルート配下のSpotID.
     */
    public static boolean setMapRouteInfo(Context context, long[] spotID){
        SharedPreferences pref = context.getSharedPreferences(MAP_ROUTE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Preference への保存
        editor.clear();
        editor.commit();

        editor.putInt(MAP_SPOTNUM, spotID.length);
        // Keys are numbered from 1: three IDs are stored as MAP_SPOTNUM = 3 and MAP_SPOTID1 to
        // MAP_SPOTID3, holding spotID[0] to spotID[2].
        for(int ii = 1;ii <= spotID.length;ii++){
            editor.putLong(MAP_SPOTID + ii, spotID[ii - 1]);
        }
        editor.commit();
        return true;
    }

    /**
     * ルート情報のルート配下のスポット数取得(MainMap画面用)
     */
    public static int getMapRouteInfoSpotNum(Context context){
        // Callers use this count to size the array passed to getMapRouteInfoSpotID.
        SharedPreferences pref = context.getSharedPreferences(MAP_ROUTE, Context.MODE_PRIVATE);
        int spotNum = pref.getInt(MAP_SPOTNUM, 0);
        return spotNum;
    }

    /**
     * ルート情報取得用(MainMap画面用)
     * <br/><br/>
     * spotID ;ルート配下のSpotID.
     */
    public static boolean getMapRouteInfoSpotID(Context context, long[] spotID){
        SharedPreferences pref = context.getSharedPreferences(MAP_ROUTE, Context.MODE_PRIVATE);
        // Reads as many IDs as the array holds; slots past the stored count get 0, and true is
        // returned in every case.
        for(int ii = 1;ii <= spotID.length;ii++){
            spotID[ii - 1] = pref.getLong(MAP_SPOTID + ii, 0);
        }
        return true;
    }
}
