/*
 * Shows every stored spot on a map, lets the user pick route spots, and saves their ids in pick
 * order as the route. onCreate loads all spots, then SetDefaultDisp restores the saved route,
 * centres the map on it and fills selectedListId with indices into the full list. That same list
 * object is handed to the marker overlay and later read by the OK button. The search box steps
 * through geocoding hits, one per press. The current-location button runs MoveMyLoc, which listens
 * to GPS while a background thread polls a volatile flag for up to 15 seconds.
 */
package jp.nordevik.VoyageTrial;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.socdm.d.adgeneration.ADG;

import java.util.ArrayList;
import java.util.List;

/**
 * ルートマップ画面
 */
public class ActRouteMap extends MapActivity implements LocationListener{
	/**
	 * Zero distance means updates are not limited by movement, only by the 1000 ms interval.
	 */
	private static final float GPS_INTERVAL_DIST =0;	// GPSの情報取得距離(m)
	private static final long GPS_INTERVAL_MSEC =1000;	// GPSの情報取得時間(m秒)
	/**
	 * Divided by 1000 in doInBackground to get the number of one-second polls, so 15000 gives 15.
	 */
	private static final long GPS_WAITINGTIME =15000;	// GPS測位時間(m秒)
	/**
	 * Marker half-size is width/MARKER_RATE/2; on a 720 px wide screen that is 720/15/2 = 24,
	 * giving a 48 px square.
	 */
	private static final int MARKER_RATE =15;	// 画面幅に対するマーカサイズの比率

	private LocationManager locationManager =null;
	/**
	 * Microdegrees from the latest fix, read by onPostExecute to move the map.
	 */
	private int mylatitude;
	private int mylongitude;
	/**
	 * Written by onLocationChanged and polled by MoveMyLoc's background thread, hence volatile; it
	 * is cleared whenever updates are removed so an old fix is never taken as a new one.
	 */
	private volatile boolean locationOK =false;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread, so the
	 * current-location button cannot start a second task while one is running.
	 */
	private Boolean flgSearchingGPS =false;	// GPS測位実行中フラグ


	private MapView mapView;//マップビュー
	private Button okButton;
	private Button currentButton;
	private ToggleButton satelliteButton;
	private EditText searchEdit;
	private Button searchButton;
	private OvlRouteMarker routeMarkerOverlay;	// マーカー表示オーバレイ

	private List<InfoSpot>	m_listSpot;			// ルート対象スポットのリスト
	private List<InfoSpot>	a_listSpot;			// 全スポットのリスト
	/**
	 * Holds indices into a_listSpot, not spot ids; the same list object is passed to the overlay
	 * and read by the OK button to rebuild the route in order.
	 */
	private List<Integer>	selectedListId;		// ルート対象スポットのリストID
	/**
	 * srhidx[0] is the 1-based hit to show, srhidx[1] the hit count; both are passed to
	 * Utility.GetLocByAdress.
	 */
	private int[]	srhidx =new int[2];			// 表示中の検索ポイント番号/ヒット件数
	private String	textpre ="";				// 直前の検索ポイント

	private DbManager DBM;

	// ADG
	private ADG adview =null;

	/** 処理の起点 ********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ウィンドウタイトルを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// データベース接続
		DBM =new DbManager(this);
		// 全スポットリストを読み出し
		a_listSpot =DBM.getSpotList();

		//マップビューを作成
		setContentView(R.layout.maproute);
		mapView = (MapView)findViewById(R.id.mapview_route);
		mapView.setBuiltInZoomControls(true);	// ズームコントロール可

		//ボタン取得
		okButton = (Button)findViewById(R.id.button_routemapok);
		currentButton = (Button)findViewById(R.id.button_routemapcurrent);
		satelliteButton = (ToggleButton)findViewById(R.id.toggle_routemapsatellite);
		searchEdit = (EditText)findViewById(R.id.edit_routemapsearch);
		searchButton = (Button)findViewById(R.id.button_routemapsearch);

		//デフォルト表示
		SetDefaultDisp();

		// スポットマーカー設定
		Drawable spotmarker = getResources().getDrawable(R.drawable.spotmarker);		// 通常マーカー
		Drawable routemarker = getResources().getDrawable(R.drawable.routemarker);		// ルート上マーカー
		Drawable compass = getResources().getDrawable(R.drawable.compass);				// 現在地コンパス
		int dispWidth =getWindowManager().getDefaultDisplay().getWidth();	// 画面幅から表示するアイコンの大きさを調整
		// Bounds are centred on (0,0) so each marker is drawn centred on its point.
		spotmarker.setBounds(-dispWidth/MARKER_RATE/2, -dispWidth/MARKER_RATE/2, dispWidth/MARKER_RATE/2, dispWidth/MARKER_RATE/2);
		routemarker.setBounds(-dispWidth/MARKER_RATE/2, -dispWidth/MARKER_RATE/2, dispWidth/MARKER_RATE/2, dispWidth/MARKER_RATE/2);
		// オーバーレイ設定
		routeMarkerOverlay = new OvlRouteMarker(spotmarker, routemarker, compass, dispWidth/MARKER_RATE/2, selectedListId);
		List<Overlay> mapOverlays = mapView.getOverlays();
		mapOverlays.add(routeMarkerOverlay);
		mapView.invalidate();
		// アイコンを設定
		if(a_listSpot !=null){
			// Items are added in a_listSpot order, so item positions match the indices stored in
			// selectedListId.
			for(int i=1;i<=a_listSpot.size();++i){
				InfoSpot tmpSpot =a_listSpot.get(i-1);
				GeoPoint geoP = new GeoPoint(tmpSpot.latitudeE6, tmpSpot.longitudeE6);
				OverlayItem item = new OverlayItem(geoP, tmpSpot.spotname, tmpSpot.spotname);
				routeMarkerOverlay.addPoint(item);
			}
		}
		mapView.invalidate();


		// ＡＤＧ設定
		LinearLayout ad_container =(LinearLayout)findViewById(R.id.adview_maproute);
		adview =new ADG(this);
		adview.setLocationId("YOUR_ADG_LOCATION_ID");
		adview.setAdFrameSize(ADG.AdFrameSize.SP);
		ad_container.addView(adview);

		/***** リスナ登録 *****/
		// 決定ボタン --> ルートを登録して終了。
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Rebuilt from scratch so the saved order is the pick order, not the order
				// restored at start.
				m_listSpot.clear();
				// 選択順にルート対象スポットを並べる
				for(int i=0;i<selectedListId.size();++i){
					int idx =selectedListId.get(i);
					// Indices outside a_listSpot are skipped instead of throwing.
					if((idx<0)||(idx >=a_listSpot.size()))	continue;
					InfoSpot tmpSpot =a_listSpot.get(idx);
					m_listSpot.add(tmpSpot);
				}
				// ルート情報を保存
				long[] spotid =new long[m_listSpot.size()];
				for(int i=1;i<=spotid.length;++i){
					spotid[i-1] =m_listSpot.get(i-1).id;
				}

				// Only the spot ids are persisted; setResult then tells the caller the route was
				// confirmed.
				WkManager.setMapRouteInfo(ActRouteMap.this, spotid);
				// 結果保存
				setResult(RESULT_OK);
				finish();
			}
		});


		// 現在位置へ移動ボタン --> 位置情報取得機能を用い現在位置へ移動。
		currentButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// GPS測位実行中でないときのみ有効
				if(flgSearchingGPS ==false )
				{
					MoveMyLoc movemyloc =new MoveMyLoc();
					movemyloc.execute();
				}
				else{
						dispMsg(5);
				}
			}
		});

		// 衛星・地図表示モード切り替え
		satelliteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (satelliteButton.isChecked()) {		// 表示モードを地図→衛星
					mapView.setSatellite(true);
				}else{									// 表示モードを衛星→地図
					mapView.setSatellite(false);
				}

			}
		});
		// 住所を指定してマーカー中心へ移動
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text =searchEdit.getText().toString();

				// 前回検索時と異なる検索文字列の場合
				if(textpre.equals(text)==false)
					srhidx[0] =1;
				textpre =text;	// 検索文字セット
				// 住所⇒緯度経度変換
				int[] searchLoc =new int[2];
				boolean result =Utility.GetLocByAdress(ActRouteMap.this, text, searchLoc, srhidx);

				// マーカ中心に地図を移動する
				MapController controler = mapView.getController();
				GeoPoint searchlocation = new GeoPoint(searchLoc[0],searchLoc[1]);

				// 検索に成功したとき
				if ((searchlocation !=null) && (result==true)) {
					controler.animateTo(searchlocation);
					// 検索結果表示
					String strSrhResult =new StringBuilder()
												.append(getText(R.string.routemap_srhresult).toString())
												.append(" ").append(srhidx[0])
												.append("/").append(srhidx[1]).toString();

					Toast toast = Toast.makeText(ActRouteMap.this, strSrhResult, Toast.LENGTH_SHORT);
					toast.show();
					// Cycles through the hits: with 3 hits, successive presses show 1/3, 2/3, 3/3,
					// then 1/3 again.
					if(srhidx[0]<srhidx[1])	srhidx[0]++;	// 表示件数インクリメント
					else						srhidx[0] =1;
				}else{
					// 該当なしの表示
					dispMsg(1);
				}
			}
		});

} // end of onCreate


	/** 処理再開時 ********************************************************************/
	@Override
	public void onResume(){
		super.onResume();
	}


	/** 処理停止時 ********************************************************************/
	@Override
	public void onPause(){
		super.onPause();

		// Stops GPS updates if a MoveMyLoc run is still listening, and clears locationOK so a
		// later run waits for a fresh fix.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		locationOK =false;
	}


	/** 処理停止時 ********************************************************************/
	@Override
	protected void onStop(){
		super.onStop();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		locationOK =false;
	}
   /**  不使用の共通処理 ***********************************************************************/
	protected boolean isRouteDisplayed() {
		return false;
	}


	/** 各種表示メッセージ処理 *****************************************************************/
	private void dispMsg(int type)
	{
		Toast toast =null;
		// Every listed type shows a centred toast; type 2 stays up longer than the others.
		switch(type)
		{
		case 1:	// 地名検索該当なし
			toast =Toast.makeText(this, R.string.routemap_toast1, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 2:	// 現在位置測位開始
			toast =Toast.makeText(this, R.string.routemap_toast2, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 3:	// 現在位置表示
			toast =Toast.makeText(this, R.string.routemap_toast3, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 4:	// 現在位置取得失敗
			toast =Toast.makeText(this, R.string.routemap_toast4, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 5:		// 処理実行中
			toast =Toast.makeText(this, R.string.routemap_toast5, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
		toast.show();
	}
	/** GPSの位置を取得 ***************************************************************/
	@Override
	public void onLocationChanged(Location location) {
		// Converts degrees to the integer microdegrees GeoPoint uses, so 35.681236 becomes
		// 35681236.
		mylatitude = (int) (Math.round(location.getLatitude() * 1E6));
		mylongitude = (int) (Math.round(location.getLongitude() * 1E6));
		locationOK=true;
	}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}


	/** 表示マップの設定 ***************************************************************/
	private void SetDefaultDisp()
	{
		// 移動ルート登録スポットID読み出し
		int routespotnum =WkManager.getMapRouteInfoSpotNum(this);
		long[] spotid =new long[routespotnum];
		WkManager.getMapRouteInfoSpotID(this, spotid);
		// クエリー実行
		m_listSpot =new ArrayList<InfoSpot>();
		selectedListId =new ArrayList<Integer>();
		for(int i=1; i<=routespotnum; ++i){
			// Zero ids and ids no longer found in the database are skipped, so m_listSpot may be
			// shorter than routespotnum.
			if(spotid[i-1] !=0)
			{
				InfoSpot tmpSpot =DBM.getSpotFromID(spotid[i-1]);
				if(tmpSpot !=null)	m_listSpot.add(tmpSpot);
			}
		}
		// DB読み出し結果反映
		if(m_listSpot.size()>0)
		{
			// 最大/最小緯度経度検索
			int max_lati =0;
			int min_lati =0;
			int max_long =0;
			int min_long =0;
			for(int i=0; i<m_listSpot.size(); ++i){
				InfoSpot tmpSpot =m_listSpot.get(i);
				if(i==0){
					max_lati =tmpSpot.latitudeE6;
					min_lati =tmpSpot.latitudeE6;
					max_long =tmpSpot.longitudeE6;
					min_long =tmpSpot.longitudeE6;
				}else{
					if(max_lati < tmpSpot.latitudeE6)	max_lati =tmpSpot.latitudeE6;
					if(min_lati > tmpSpot.latitudeE6)	min_lati =tmpSpot.latitudeE6;
					if(max_long < tmpSpot.longitudeE6)	max_long =tmpSpot.longitudeE6;
					if(min_long > tmpSpot.longitudeE6)	min_long =tmpSpot.longitudeE6;
				}
			}
			// 地図上の中心をスポットの中心に設定
			MapController controler = mapView.getController();
			// Centre and span come from the bounding box: spots at latitudes 35000000 and 35200000
			// give a centre of 35100000 and a span of 200000.
			GeoPoint d_location = new GeoPoint((max_lati+min_lati)/2, (max_long+min_long)/2);
			controler.animateTo(d_location);
			controler.zoomToSpan(max_lati-min_lati,max_long-min_long);

			// オーバーレイ描画用のインデックスを取得
			for(int i=0; i<m_listSpot.size(); ++i){
				InfoSpot tmpSpot =m_listSpot.get(i);
				for(int j=0; j<a_listSpot.size(); ++j){
					InfoSpot tmpSpot2 =a_listSpot.get(j);
					if(tmpSpot.id == tmpSpot2.id){
						selectedListId.add(j);	break;
					}
				}
			}
		}
		mapView.setSatellite(false);	// 表示モードを地図にする
	}


	/** 現在位置に移動 *****************************************************************/
	public class MoveMyLoc extends AsyncTask<Void, Void, Boolean>
	{
		/** 処理の開始 ***************************************************************/
		@Override
		protected void onPreExecute() {
			flgSearchingGPS=true;
			// GPS取得準備
			if(locationManager == null){
				// The listener is this activity and is registered from the UI thread, so
				// onLocationChanged runs on the UI thread.
				locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
				if(locationManager !=null)
				{
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL_MSEC, GPS_INTERVAL_DIST, ActRouteMap.this);
				}
			}
			// 測位開始のTOASTを表示
			dispMsg(2);
		}


		// バックグライン処理です。ここが非同期での処理になります。

		/** 処理 ********************************************************************/
		@Override
		protected Boolean doInBackground(Void... arg0) {
			int loop =(int)(GPS_WAITINGTIME/1000);
			boolean getFlg=false;
			// Checks once per second, so success is noticed up to a second after the fix arrives;
			// an interrupt ends the wait and reports failure.
			for(int i=0;i<loop;++i)
			{
				try {
					// 1秒毎に実施。
					Thread.sleep(1000);
					if(locationOK==true)
					{
						getFlg=true;	// 取得OK
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			return getFlg;
		}

		/** 処理の終了 ***************************************************************/
		@Override
		protected void onPostExecute(Boolean result) {
			// GPS位置取得結果取り出し
			if(result ==true)
			{
				dispMsg(3);
				// 現在位置へ移動
				MapController controler = mapView.getController();
				// Uses the coordinates stored by the most recent onLocationChanged.
				GeoPoint mylocation = new GeoPoint(mylatitude,mylongitude);
				if (mylocation !=null) 	controler.animateTo(mylocation);
			}else{
				dispMsg(4);
			}
			// GPS取得停止
			if (locationManager != null) {
				locationManager.removeUpdates(ActRouteMap.this);
				locationManager = null;
			}
			locationOK =false;
			flgSearchingGPS=false;
		}
	}

} // end of class
