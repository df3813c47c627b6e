/*
 * Runs a compass screen that points the user toward a stored destination, combining accelerometer
 * and magnetic readings into smoothed azimuth, pitch and roll, and GPS fixes into the user's own
 * position. A gallery picks one of four tools held in tool_no: tool 1 shows a plain compass with
 * GPS off, tool 2 targets the single active spot, tool 3 steps through the spots of the active
 * route, and tool 4 shows three compasses at once (no target, the spot, and the route spot).
 * onSensorChanged turns each sensor event into compass angles and the straight-ahead signal.
 * TickHandler re-posts itself every 500 ms to refresh distance text, record arrivals and advance
 * the route. Settings and destinations come from DbManager in onCreate, and again when other
 * screens return through onActivityResult; mainteDisp must run after any change to tool_no,
 * vert_mode or the route spot.
 */
package jp.nordevik.VoyageTrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

//----------------------------------------------------------------
//メインクラス
//----------------------------------------------------------------
public class ActVoyage extends Activity implements LocationListener, SensorEventListener{
	//----------------------------------------------------------------
	//定数 Constant and menu ID definition
	//----------------------------------------------------------------
	private static final int MENU_ID_CONFIG = 0;
	private static final int MENU_ID_VERSION = 1;
	//about Sensor & Location & Animation 
	private static final long INFO_INTERVAL_MSEC = 500L;
	/**
	 * Interval for the first GPS registration made by controlGPS; setIntervalGPS replaces it after
	 * the first fix if the chosen interval differs.
	 */
	private static final long GPS_INTERVAL_MSEC = 500L;
	/**
	 * A minimum distance of zero means updates are limited only by the time interval.
	 */
	private final static float GPS_INTERVAL_DIST = 0.0f;
	/**
	 * Indexed by gps_no: values 1, 2 and 3 give 1, 5 and 10 seconds. Value 0 selects the
	 * distance-based interval in setIntervalGPS, so slot 0 is not read.
	 */
	private static final int[] gps_value = {
		0,1,5,10
	};
	/**
	 * Weight of the newest angle in the low-pass filter in onSensorChanged. Each event moves the
	 * smoothed value 10% of the way toward the new reading.
	 */
	private static final float FILTERING_VALUE = 0.1F;
	/**
	 * SensorManager.getRotationMatrix and remapCoordinateSystem accept 4x4 matrices, so 16 floats
	 * are used for inR, outR and I.
	 */
	private static final int MATRIX_SIZE = 16;
	/**
	 * Screen width divided by this gives the square size of each toolbar button. Seven units fill
	 * one row of the setting bar.
	 */
	private static final int TOOLBAR_RATE = 7;
	//----------------------------------------------------------------
	//for Sensor & Location
	//----------------------------------------------------------------
	float[] inR = new float[MATRIX_SIZE]; 
	/**
	 * Scratch matrices reused by every sensor event. inR is the raw rotation and outR the remapped
	 * one that getOrientation reads.
	 */
	float[] outR = new float[MATRIX_SIZE]; 
	float[] I = new float[MATRIX_SIZE];
	/**
	 * Radians from getOrientation: index 0 azimuth, 1 pitch, 2 roll.
	 */
	float[] orientationValues = new float[3];
	float[] magneticValues = new float[3];
	float[] accelerometerValues = new float[3];
	/**
	 * Smoothed azimuth, pitch and roll in degrees. They persist across sensor events so the filter
	 * and wrap-around correction can compare each new reading with the previous result.
	 */
	private float lowX;
	private float lowY;
	private float lowZ;
	//----------------------------------------------------------------
	//for main
	//----------------------------------------------------------------
	private static int tool_no = 1;
	/**
	 * tool_no (1..4) and vert_mode are static, so they outlive this activity instance, but
	 * onCreate overwrites both from DBM. When vert_mode is false the vertical component is zeroed
	 * before it reaches a compass or the info view.
	 */
	private static boolean vert_mode = true;//仰角有効・無効フラグ
	private int dispWidth = 0;//画面サイズ
	private int dispHeight = 0;
	private int toolbarHeight = 0;
	//layout parts
	private Gallery toolGallery = null;//上部ギャラリービュー
	private LinearLayout toolLayout = null;//上部ツールバーレイアウト
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private LinearLayout settingLayout = null;//設定ボタンレイアウト
	private ImageView dispButton = null;
	private ImageView vertButton = null;
	private ImageView mapButton = null;
	private ImageView spotrouteButton = null;
	private ImageView exitButton = null;
	private ImageView webinfoButton = null;
	private ViewCompass3D compassView3D = null;//コンパスレイアウト・ビュー
	private ImageView sphereView = null;
	private FrameLayout infoFrame = null;//情報ビューのフレームレイアウト
	private ViewInfo infoView = null;
	private TextView infoTextRoute = null;
	private TextView infoTextSpot = null;
	private ImageView prevButton = null;
	private ImageView nextButton = null;
	private ViewCompass3D compassView3D_NW1 = null;//NWコンパス×3レイアウト・ビュー
	private ViewCompass3D compassView3D_NW2 = null;
	private ViewCompass3D compassView3D_NW3 = null;
	private TextView txtEtn = null;//NW用テキストレイアウト・ビュー
	private TextView txtLog = null;
	private LinearLayout standardLayout = null;//標準ＵＩレイアウト
	private LinearLayout newworldLayout = null;//NWレイアウト
	private EditText editPasswd = null;//PW入力フォーム
	private ImageView signView = null;
	//common
	private SoundManager soundManager = null;//for Sound pool
	private SensorManager sensorManager = null;//for Sensor
	private Vibrator vibrator = null;//for Vibrator
	private LocationManager locationManager = null;//for GPS
	private TickHandler tickHandler = null;
	/**
	 * 0 selects adaptive GPS timing; 1..3 index gps_value. It is reloaded from DBM when the config
	 * screen returns.
	 */
	private int gps_no = 0;
	/**
	 * Interval currently wanted. gps_intervalmsec_pre holds the one last registered, so
	 * re-registration happens only when they differ.
	 */
	private long gps_intervalmsec = INFO_INTERVAL_MSEC;//GPS間隔msec設定変数
	private long gps_intervalmsec_pre = INFO_INTERVAL_MSEC;//GPS間隔msec設定保存変数
	/**
	 * When true, each accepted GPS fix plays sound 5.
	 */
	private boolean gps_tone = false;
	/**
	 * Picks the straight-ahead signal in StraightSignalOn: 1 sound, 2 vibration, 3 the sign
	 * overlay.
	 */
	private int sign_no = 1;
	//for calculation 
	private InfoSpot spotMe = null;//自分情報
	private InfoSpot spotDestActive = null;//目的地アクティブ
	private InfoSpot spotDestEtr = null;//目的地　エトランゼ用
	private InfoSpot spotDestLog = null;//目的地　航海日誌用
	/**
	 * Passed to DBM with every route-spot query, then read as order[0] for the current spot's
	 * position in the route (first is 1) and order[1] for the last position. Prev/next buttons and
	 * route completion depend on it.
	 */
	private int[] order = new int[2];
	//for DB manager
	private DbManager DBM = null;
	//for btn drawable
	Drawable drw_btn1 = null;
	Drawable drw_btnon1 = null;
	Drawable drw_btn2 = null;
	Drawable drw_btnon2 = null;
	Drawable drw_sphere = null;
	Drawable drw_sign = null;
	Drawable drw_btnprev = null;
	Drawable drw_btnnext = null;
	Drawable drw_btndisp = null;
	Drawable drw_btnvert1 = null;
	Drawable drw_btnvert2 = null;
	Drawable drw_btnmap = null;
	Drawable drw_btnweb = null;
	Drawable drw_btnspotroute = null;
	Drawable drw_btnexit = null;
	Drawable drw_brank = null;
	Drawable drw_btnleft = null;
	Drawable drw_btnright = null;
	Drawable drw_shadow = null;

	//----------------------------------------------------------------
	//イベント：アプリケーション生成・終了
	//----------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup runs in this order: drawables, DBM, sizes derived from the display, views,
		// settings from DBM, the first mainteDisp, destinations, services, and finally listeners.
		// mainteDisp and the listeners use fields set in the earlier steps.
		super.onCreate(savedInstanceState);

		//メニューバー消去
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//ウィンドウフラグ生成
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//コンテントビュー
		setContentView(R.layout.main);
		
		//drawble取得
		getAllDrawable();
		//db
		DBM = new DbManager(this);
		//画面サイズ取得変更とCompassのサイズ設定
		Display d = getWindowManager().getDefaultDisplay();
		dispWidth = d.getWidth();
		dispHeight = d.getHeight();
		// Integer division, e.g. a 480-pixel-wide display gives 480/7 = 68-pixel buttons.
		toolbarHeight = dispWidth/TOOLBAR_RATE;
		//top toolbar
		toolGallery = (Gallery)findViewById(R.id.gallery_title);
		toolGallery.setSpacing(0);
		toolGallery.setAdapter(new ImageAdapter(this));

		toolLayout = (LinearLayout)findViewById(R.id.layout_toolside);
		leftButton = new ImageView(this);
		leftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		rightButton = new ImageView(this);
		rightButton.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView shadow = new ImageView(this);
		shadow.setImageDrawable(drw_shadow);
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);
		toolLayout.addView(leftButton, toolbarHeight, toolbarHeight);
		// The shadow fills the width between the two square buttons: 480 - 68*2 = 344 pixels for
		// the example width.
		toolLayout.addView(shadow, dispWidth-toolbarHeight*2, toolbarHeight);
		toolLayout.addView(rightButton, toolbarHeight, toolbarHeight);
		//button at compass
		settingLayout = (LinearLayout)findViewById(R.id.layout_setting);
		dispButton = new ImageView(this);
		dispButton.setScaleType(ImageView.ScaleType.FIT_XY);
		vertButton = new ImageView(this);
		vertButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mapButton = new ImageView(this);
		mapButton.setScaleType(ImageView.ScaleType.FIT_XY);
		spotrouteButton = new ImageView(this);
		spotrouteButton.setScaleType(ImageView.ScaleType.FIT_XY);
		exitButton = new ImageView(this);
		exitButton.setScaleType(ImageView.ScaleType.FIT_XY);
		webinfoButton = new ImageView(this);
		webinfoButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Widths total 1+1+1+1+2+1 = 7 button units, which matches TOOLBAR_RATE, so the row spans
		// the screen width apart from rounding.
		settingLayout.addView(dispButton, toolbarHeight, toolbarHeight);
		settingLayout.addView(vertButton, toolbarHeight, toolbarHeight);
		settingLayout.addView(mapButton, toolbarHeight, toolbarHeight);
		settingLayout.addView(webinfoButton, toolbarHeight, toolbarHeight);
		settingLayout.addView(spotrouteButton, toolbarHeight*2, toolbarHeight);
		settingLayout.addView(exitButton, toolbarHeight, toolbarHeight);
		//layout at compass
		FrameLayout compassFrame = (FrameLayout)findViewById(R.id.layout_compass);
		// Five ninths of the height left after two toolbar rows; for 480x800 that is (800-136)*5/9
		// = 368 pixels. The compass, sphere and sign are stacked in one frame at this size.
		int compassSize = (dispHeight-toolbarHeight*2)*5/9;
		compassView3D = new ViewCompass3D(this);
		compassFrame.addView(compassView3D, compassSize, compassSize);
		sphereView = new ImageView(this);
		sphereView.setImageDrawable(drw_sphere);
		compassFrame.addView(sphereView, compassSize, compassSize);
		sphereView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		signView = new ImageView(this);
		signView.setImageDrawable(drw_sign);
		compassFrame.addView(signView, compassSize, compassSize);
		signView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The sign overlay is half transparent and hidden until StraightSignalOff and
		// StraightSignalOn switch it with the heading.
		signView.setAlpha(100);
		signView.setVisibility(View.INVISIBLE);
		//layout at nw
		int compassSizeNW = dispWidth*5/11;
		FrameLayout compassFrameNW1 = (FrameLayout)findViewById(R.id.layout_nw1);
		FrameLayout compassFrameNW2 = (FrameLayout)findViewById(R.id.layout_nw2);
		FrameLayout compassFrameNW3 = (FrameLayout)findViewById(R.id.layout_nw3);
		compassView3D_NW1 = new ViewCompass3D(this);
		compassView3D_NW2 = new ViewCompass3D(this);
		compassView3D_NW3 = new ViewCompass3D(this);
		compassFrameNW1.addView(compassView3D_NW1, compassSizeNW, compassSizeNW);
		compassFrameNW2.addView(compassView3D_NW2, compassSizeNW, compassSizeNW);
		compassFrameNW3.addView(compassView3D_NW3, compassSizeNW, compassSizeNW);
		ImageView sphereView_NW1 = new ImageView(this);
		ImageView sphereView_NW2 = new ImageView(this);
		ImageView sphereView_NW3 = new ImageView(this);
		sphereView_NW1.setImageDrawable(drw_sphere);
		sphereView_NW2.setImageDrawable(drw_sphere);
		sphereView_NW3.setImageDrawable(drw_sphere);
		compassFrameNW1.addView(sphereView_NW1, compassSizeNW, compassSizeNW);
		compassFrameNW2.addView(sphereView_NW2, compassSizeNW, compassSizeNW);
		compassFrameNW3.addView(sphereView_NW3, compassSizeNW, compassSizeNW);
		sphereView_NW1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		sphereView_NW2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		sphereView_NW3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		txtEtn = (TextView)findViewById(R.id.text_etn);
		txtLog = (TextView)findViewById(R.id.text_log);
		standardLayout = (LinearLayout)findViewById(R.id.layout_standard);
		newworldLayout = (LinearLayout)findViewById(R.id.layout_newworld);
		//layout & text at status line
		infoFrame = (FrameLayout)findViewById(R.id.layout_info);
		infoView = (ViewInfo)findViewById(R.id.view_info);
		infoTextRoute = (TextView)findViewById(R.id.text_info_route);
		infoTextSpot = (TextView)findViewById(R.id.text_info_spot);
		prevButton = (ImageView)findViewById(R.id.button_prev);
		prevButton.setImageDrawable(drw_btnprev);
		prevButton.setScaleType(ImageView.ScaleType.FIT_XY);
		nextButton = (ImageView)findViewById(R.id.button_next);
		nextButton.setImageDrawable(drw_btnnext);
		nextButton.setScaleType(ImageView.ScaleType.FIT_XY);
		//設定・領域確保
		tool_no = DBM.getToolNo();
		vert_mode = DBM.getVertMode();
		gps_no = DBM.getGPSNo();
		gps_tone = DBM.getGPSTone();
		sign_no = DBM.getSignNo();
		//表示系メンテナンス
		mainteDisp();
		//アクティブ更新
		spotMe = new InfoSpot();
		// Both destinations are loaded once. spotDestActive only points at one of them, so
		// switching tools needs no new query.
		spotDestEtr = DBM.getActiveSpot();
		spotDestLog = DBM.getActiveRouteSpot(order);
		// Tools 1 and 2 follow the single spot, tools 3 and 4 the route spot. This mapping is
		// repeated in the gallery listener and onActivityResult and must be kept the same in all
		// three.
		if(tool_no==1||tool_no==2) {
			spotDestActive = spotDestEtr;
		}else if (tool_no==3||tool_no==4) {
			spotDestActive = spotDestLog;
		}
		DispDestName();
		//for Sound
		if(soundManager==null){
			// The null checks matter in onResume, because onPause and onStop null soundManager and
			// sensorManager to release them.
			soundManager = new SoundManager(this);
		}
		//for Vibrator
		if(vibrator==null){
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		//センサーマネージャのオブジェクト生成 
		if(sensorManager==null){
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
		//リスナー設定
		dispButton.setOnLongClickListener(new OnLongClickListener() {
			// Every setting button follows the same pattern: a short click shows a help toast and
			// a long click performs the action. Returning true from a long click stops the short
			// click from also firing.
			@Override
			public boolean onLongClick(View v) {
				soundManager.play(0);
				limitMsg(getString(R.string.limit_msg));
				return true;
			}
		});
		dispButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(2);
			}
		});
		// The touch listeners only swap the pressed background and return false, so click and
		// long-click detection still receive the event.
		dispButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					dispButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					dispButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		// Flips vert_mode, redraws the button icon through mainteDisp, and saves the new value so
		// onCreate restores it.
		vertButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				soundManager.play(3);
				if(vert_mode){
					vert_mode=false;
				}else{
					vert_mode=true;
				}
				mainteDisp();
				DBM.setVertMode(vert_mode);
				return true;
			}
		});
		vertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vert_mode==false){
					dispShortHelp(3);
				}else{
					dispShortHelp(4);
				}
			}
		});
		vertButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					vertButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					vertButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		// Opens the map preview only when there is a destination and at least one GPS fix
		// (spotMe.id not 0). A destination whose passwd is exactly 4 characters first asks for a
		// numeric code of up to 4 digits.
		mapButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(spotDestActive==null){
					dispShortHelp(11);
				}else if(spotMe.id==0){
					dispShortHelp(12);
				}else if(spotDestActive.passwd.length()==4){
					editPasswd = new EditText(ActVoyage.this);
					editPasswd.setInputType(InputType.TYPE_CLASS_NUMBER);
					// フィルター生成
					InputFilter[] inputFilter = { new InputFilter.LengthFilter(4) };
					editPasswd.setFilters(inputFilter);
					AlertDialog dialog = new AlertDialog.Builder(ActVoyage.this)
							.setTitle(R.string.passward_title)//パスワードを入力してください
							.setView(editPasswd)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String inPass = editPasswd.getText().toString();
									// The entered code must equal the stored string exactly;
									// anything else, including an empty entry, shows help 13.
									if(!inPass.equals(spotDestActive.passwd)){
										dispShortHelp(13);
									}else{
										soundManager.play(4);
										// The map screen receives the user's position and the tool
										// through WkManager rather than through the intent.
										WkManager.setPrevMapInfo(ActVoyage.this, spotMe.latitudeE6, spotMe.longitudeE6, tool_no);
										//アクティビティ呼び出し
										Intent intent = new Intent(ActVoyage.this, ActPreviewMap.class);
										startActivityForResult(intent, 2);
									}
								}
							})
							.create();
						dialog.show();
				}else{
					soundManager.play(4);
					WkManager.setPrevMapInfo(ActVoyage.this, spotMe.latitudeE6, spotMe.longitudeE6, tool_no);
					//アクティビティ呼び出し
					Intent intent = new Intent(ActVoyage.this, ActPreviewMap.class);
					startActivityForResult(intent, 2);
				}
					return true;
			}
		});
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(5);
			}
		});
		mapButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mapButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					mapButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		// Gallery positions 0..3 become tools 1..4. A new tool switches the active destination,
		// refreshes the name and buttons, starts or stops GPS, and saves the tool.
		toolGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				soundManager.play(3);
				tool_no = position+1;
				// Tool 4 is refused on SDK levels up to ECLAIR_MR1; the gallery is moved back to
				// position 2 (tool 3) and a message is shown. The change to tool_no is not saved
				// on this path.
				if(tool_no == 4&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.ECLAIR_MR1){
					toolGallery.setSelection(2);
					new AlertDialog.Builder(ActVoyage.this)
						.setMessage(R.string.limit_ver)
						.setPositiveButton("OK", null)
						.show();
				}else{
					if(tool_no==1||tool_no==2) {
						spotDestActive = spotDestEtr;
					}else if (tool_no==3||tool_no==4) {
						spotDestActive = spotDestLog;
					}
					DispDestName();
					mainteDisp();
					// Needed because tool 1 turns GPS off and the other tools turn it back on.
					controlGPS();
					DBM.setToolNo(tool_no);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		toolGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				dispShortHelp(1);
			}
		});
		leftButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					leftButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					leftButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		rightButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					rightButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					rightButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		// Opens the register screen with request code 0; on return onActivityResult reloads both
		// destinations.
		spotrouteButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				soundManager.play(1);
				//アクティビティ呼び出し
				Intent intent = new Intent(ActVoyage.this, ActTabRegister.class);
				startActivityForResult(intent, 0);
				return true;
			}
		});
		spotrouteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(7);
			}
		});
		spotrouteButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					spotrouteButton.setBackgroundDrawable(drw_btnon2);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					spotrouteButton.setBackgroundDrawable(drw_btn2);
				}
				return false;
			}
		});
		// Same exit dialog as the back key: finish, cancel, or open the uri_ap link with request
		// code 6, which onActivityResult ignores.
		exitButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String ttl = getText(R.string.exit_msg).toString();
				AlertDialog dialog = new AlertDialog.Builder(ActVoyage.this)
				.setTitle(ttl)	
				.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//アプリケーション終了
						finish();
					}
				})
				.setNegativeButton(R.string.exit_ng, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setNeutralButton(R.string.exit_nt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strAlert = getString(R.string.uri_ap);
						Uri uri = Uri.parse(strAlert);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivityForResult(intent, 6);
					}
				})
				.create();
				dialog.show();
				return true;
			}
		});
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(8);
			}
		});
		exitButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					exitButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					exitButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		// Opens the destination's webinfo, or its spot name when webinfo is empty. A value
		// starting with http: or https: is opened as a link; other text becomes a web search
		// query.
		webinfoButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				soundManager.play(1);
				if(spotDestActive==null){
					dispShortHelp(11);
				}else{
					String strInfo = spotDestActive.webinfo;
					// If both strings are empty, nothing is launched.
					if("".equals(strInfo)) strInfo = spotDestActive.spotname;
					if(!"".equals(strInfo)){
						if (strInfo.startsWith("http:") || strInfo.startsWith("https:")) {
							//URL
							Uri uri = Uri.parse(strInfo);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivityForResult(intent, 3);
						} else {
							//Search
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_WEB_SEARCH);
							intent.putExtra(SearchManager.QUERY, strInfo);
							startActivityForResult(intent, 3);
						}
					}
				}
				return true;
			}
		});
		webinfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(6);
			}
		});
		webinfoButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					webinfoButton.setBackgroundDrawable(drw_btnon1);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					webinfoButton.setBackgroundDrawable(drw_btn1);
				}
				return false;
			}
		});
		// Only tool 3 steps through the route. The current position must be above 1, and DBM moves
		// the route pointer and updates order.
		prevButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(tool_no == 3&&spotDestActive!=null&&order[0]>1){
					soundManager.play(5);
					spotDestLog = DBM.getActiveRouteSpotPrev(order);
					spotDestActive = spotDestLog;
					DispDestName();
					mainteDisp();
				}
				return true;
			}
		});
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(9);
			}
		});
		nextButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Next is allowed only while order[0] < order[1], i.e. the current spot is not the
				// last.
				if(tool_no == 3&&spotDestActive!=null&&order[0]<order[1]){
					soundManager.play(5);
					spotDestLog = DBM.getActiveRouteSpotNext(order);
					spotDestActive = spotDestLog;
					DispDestName();
					mainteDisp();
				}
				return true;
			}
		});
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dispShortHelp(10);
			}
		});
	}

	/**
	 * アプリケーション復帰
	 */
	@Override
	public void onResume() {
		//親クラス処理
		super.onResume();
		//メンテナンス
		mainteDisp();
		// Keeps the gallery in step with tool_no after a return. Position tool_no-1 matches the +1
		// in the selection listener.
		toolGallery.setSelection(tool_no-1);
		//for Sound
		if(soundManager==null){
			soundManager = new SoundManager(this);
		}
		//for Vibrator
		if(vibrator==null){
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		//センサーマネージャのオブジェクト生成 
		if(sensorManager==null){
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
		//センサー登録 
		if(sensorManager!=null){
			// Registers for every magnetic and accelerometer sensor on the device at game rate;
			// both are needed before getRotationMatrix can produce orientation.
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
			for(Sensor sensor : sensors) {
				 if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					 sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
		         }
		         if(sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		        	 sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
		         }
		     }
		}
		//GPSのトグル
		controlGPS();		
		// A fresh handler starts the refresh loop at once. The loop keeps running only while
		// tickHandler is non-null, which onPause and onStop clear.
		tickHandler = new TickHandler();
		tickHandler.sleep(0L);
	}
	
	/**
	 * アプリケーション休止
	 */
	@Override
	public void onPause() {
		//親クラス処理
		super.onPause();
		// Pauses all four compass views whichever is visible; mainteDisp resumes the correct ones
		// on the next onResume.
		compassView3D.onPause();
		compassView3D_NW1.onPause();
		compassView3D_NW2.onPause();
		compassView3D_NW3.onPause();
		if(sensorManager!=null){
			sensorManager.unregisterListener(this);
			// Nulling the managers makes onResume fetch them again, and makes controlGPS register
			// location updates again because it only does so when locationManager is null.
			sensorManager = null;
		}
		if(locationManager!=null){
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		if(soundManager!=null){
			// Its players are released, so onResume creates a new one.
			soundManager.pause();
			soundManager = null;
		}
		// Stops the tick loop: the last pending message still runs once, sees null and does not
		// re-post.
		tickHandler = null;
	}
	
	/**
	 * アプリケーション終了
	 */
	@Override
	protected void onStop() {
		//親クラス処理
		super.onStop();
		//解放処理等
		if(sensorManager!=null){
			// Repeats the onPause release; each step is guarded, so it does nothing when onPause
			// already ran.
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
		if(locationManager!=null){
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		if(soundManager!=null){
			// onPause has normally released and nulled it already; onResume creates a new one
			// when it is null.
			soundManager.stop();
			soundManager = null;
		}
		tickHandler = null;
	}
	
	//リスナ
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	} 	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the newest raw reading of each sensor is kept. Either sensor's event recomputes
		// orientation from both latest arrays.
		switch(event.sensor.getType()){
		case Sensor.TYPE_MAGNETIC_FIELD: // 地磁気センサーを利用する場合
			magneticValues = event.values.clone(); // 変化値を取得
			break;
		case Sensor.TYPE_ACCELEROMETER: // 加速度センサー利用の場合
			accelerometerValues = event.values.clone(); // 変化値を取得
			break;
		}
	 
		// 加速度センサーと地磁気センサーの取得が一度は出来ている事と
		// センサーの値に null が存在しないことが処理の実行許可条件
		if(magneticValues != null && accelerometerValues != null){
			// 回転行列を求めます。これは傾きとかと関わっているようです。
			SensorManager.getRotationMatrix(inR, I, accelerometerValues, magneticValues);
	 
			// diviceが直立状態(どこかにもたれかかるような傾きを０度とする)
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Y, outR); //Y軸方向を軸周りに回転
			// First pass uses the device axes unchanged (X, Y) for a phone held roughly flat.
			SensorManager.getOrientation(outR, orientationValues);

			//角度取得
			float x = (float) Math.toDegrees(orientationValues[0]);//azm
			float y = (float) Math.toDegrees(orientationValues[1]);//pitch
			// Roll is negated here and again in the second pass, so both modes feed the compass
			// with the same sign.
			float z = -(float) Math.toDegrees(orientationValues[2]);//roll
			
			//スマホが垂直付近
			if((z > 135f || z < -135f)
				||(y < -45f&&y > -90f)){
				//回転行列を求めます。これは傾きとかと関わっているようです。
				SensorManager.getRotationMatrix(inR, I, accelerometerValues, magneticValues);
				
				//diviceが直立状態(どこかにもたれかかるような傾きを０度とする)
				SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR); //Z軸方向を軸周りに回転
				// Second pass for a phone held upright: remapping Y to Z changes the reference so
				// the azimuth stays usable. Subtracting 90 puts the pitch on the same scale as the
				// flat pass.
				SensorManager.getOrientation(outR, orientationValues);
				x = (float) Math.toDegrees(orientationValues[0]);//azm
				y = (float) Math.toDegrees(orientationValues[1])-90f;//pitch
				z = -(float) Math.toDegrees(orientationValues[2]);//roll
			}
			
			//方角値の不連続点を検出して回避(local ver.)
			if(x-lowX>300)lowX+=360;
			else if(lowX-x>300)lowX-=360;
			// Keeps the filter from sweeping the long way round at the ±180° seam. Example: lowX
			// -179 and x 179 differ by 358, so lowX becomes 181, and the filter then gives 179*0.1
			// + 181*0.9 = 180.8 instead of drifting through 0.
			if(y-lowY>300)lowY+=360;
			else if(lowY-y>300)lowY-=360;
			if(z-lowZ>300)lowZ+=360;
			else if(lowZ-z>300)lowZ-=360;
			
			
			//フィルタリング
			lowX = (x * FILTERING_VALUE) + (lowX * (1.0f - FILTERING_VALUE));
			// Example of the filter: lowY 10 and y 20 give 20*0.1 + 10*0.9 = 11, so a sudden 10°
			// change shows as 1° on this event.
			lowY = (y * FILTERING_VALUE) + (lowY * (1.0f - FILTERING_VALUE));
			lowZ = (z * FILTERING_VALUE) + (lowZ * (1.0f - FILTERING_VALUE));
			
			
			float azimuth = lowX;
			float pitch = lowY;
			float roll = lowZ;
			
			
			// Tools 1..3 drive the single compass; tool 4 drives the three small ones. Each branch
			// also requires its views to exist.
			if(compassView3D!=null&&tool_no != 4){
				//角度設定とView反映
				float[] gap = {0,0,0,0};
				compassView3D.setAngle(azimuth, pitch, roll);
				// Tool 1 has no target, so its direction marker is held at zero.
				if(tool_no == 1 ){
					compassView3D.setDirection(0, 0);
				}else{
					// calDistAng fills gap. Index 1 is the bearing passed to the compass and
					// compared with the heading below; index 3 is the vertical angle passed with
					// it.
					if(spotDestActive!=null&&spotMe!=null){
						spotDestActive.calDistAng(spotMe, gap);
						// Zeroing the vertical angle keeps the marker level when elevation is
						// turned off.
						if(vert_mode==false){
							gap[3]=0;
						}
						compassView3D.setDirection(gap[1], gap[3]);
					}
				}
				
				// Degrees to radians: azimuth/90*π/2 equals azimuth*π/180, e.g. 90° gives π/2.
				float angazm = (float)(azimuth/90*Math.PI*0.5);
				// Signals when the heading is within about 0.0314 rad (1.8°) of the target
				// bearing, on either side of a whole turn, after the absolute difference is
				// reduced modulo 2π. Tool 1, or no destination, leaves gap zero, so both are
				// excluded.
				double turn = Math.abs(angazm-gap[1])%(Math.PI*2);
				if(Math.min(turn, Math.PI*2-turn)<0.031415925833697254&&tool_no!=1&&spotDestActive!=null){
					StraightSignalOn(sign_no);
				}else{
					StraightSignalOff();
				}
				
			}else if(compassView3D_NW1!=null&&compassView3D_NW2!=null&&compassView3D_NW3!=null&&tool_no == 4){
				// In tool 4 each compass has its own gap array. The second follows the single spot
				// and the third the route spot, and each is skipped when its destination is null.
				float[] gap2 = {0,0,0,0};
				float[] gap3 = {0,0,0,0};
				compassView3D_NW1.setAngle(azimuth, pitch, roll);
				compassView3D_NW2.setAngle(azimuth, pitch, roll);
				compassView3D_NW3.setAngle(azimuth, pitch, roll);
				
				// The first tool-4 compass always points at zero, like tool 1.
				compassView3D_NW1.setDirection(0, 0);
				if(spotDestEtr!=null&&spotMe!=null){
					spotDestEtr.calDistAng(spotMe, gap2);
					if(vert_mode==false){
						gap2[3]=0;
					}
					compassView3D_NW2.setDirection(gap2[1], gap2[3]);
				}
				if(spotDestLog!=null&&spotMe!=null){
					spotDestLog.calDistAng(spotMe, gap3);
					if(vert_mode==false){
						gap3[3]=0;
					}
					compassView3D_NW3.setDirection(gap3[1], gap3[3]);
				}
			}
		}
	}
	/**
	 * Fixes are ignored in tool 1 and before spotMe exists. Each accepted fix updates the
	 * position, recomputes the GPS interval, and optionally plays a tone.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if(spotMe!=null&&tool_no != 1){
			// Stored as integer millionths of a degree, e.g. latitude 35.6812345 becomes 35681235
			// after rounding.
			spotMe.latitudeE6 = (int)(Math.round(location.getLatitude()*1E6));
			spotMe.longitudeE6 = (int) (Math.round(location.getLongitude()*1E6));
			spotMe.altitude = (int) Math.round(location.getAltitude());
			long now = Utility.GetDate();
			// id doubles as the time of the last fix. 0 means no fix yet, which blocks the map
			// button and the tick's distance display. The tick compares it with now in the same
			// unit as gps_intervalmsec.
			spotMe.id = now;
			// Run on each fix because the adaptive interval depends on the distance just measured.
			setIntervalGPS();
			if(gps_tone){
				soundManager.play(5);
			}
		}
	}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	//for GPS
	private void controlGPS(){
		// Tool 1 releases location updates; other tools register only if no manager is held, so
		// repeated calls do not add duplicate registrations.
		if(tool_no == 1){
			if(locationManager!=null){
				locationManager.removeUpdates(this);
				locationManager=null;
			}
		}else{
			if(locationManager==null){
				locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				if(locationManager!=null){
					// GPS_PROVIDER is requested directly, with no fallback to other providers.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL_MSEC,GPS_INTERVAL_DIST,this);
					// Records the registered interval so setIntervalGPS can tell whether a
					// re-registration is needed.
					gps_intervalmsec_pre = GPS_INTERVAL_MSEC;
				}
			}
		}
	}
	/**
	 * Chooses the GPS interval and re-registers only when it changes. It does nothing in tool 1 or
	 * while GPS is not registered.
	 */
	private void setIntervalGPS(){
		if(tool_no == 1) return;
		if(locationManager==null) return;
		
		// Adaptive mode: the farther the target, the less often a fix is requested.
		if(gps_no==0){
			if(spotDestActive!=null&&spotMe!=null){
				float[] gap = {0,0,0,0};
				spotDestActive.calDistAng(spotMe, gap);
				// Example: a distance of 4200.6 rounds to 4201, which is above 1000 and at most
				// 10000, so fixes are requested every 5000 ms.
				int distgap = Math.round(gap[0]);
				if(distgap <= 1000){
					//1km
					gps_intervalmsec = 1000;
				}else if(distgap <= 10000){
					//10km
					gps_intervalmsec = 5000;
				}else{
					//maxinterval
					gps_intervalmsec = 10000;
				}
			}else{
				//else
				gps_intervalmsec = INFO_INTERVAL_MSEC;
			}
		}else{
			// Example: gps_no 2 gives 5*1000 = 5000 ms.
			gps_intervalmsec = gps_value[gps_no]*1000;
		}
		// Re-registering on every fix would restart location updates each time; the comparison
		// limits it to real changes.
		if(gps_intervalmsec!=gps_intervalmsec_pre){
			locationManager.removeUpdates(this);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gps_intervalmsec, GPS_INTERVAL_DIST, this);
			gps_intervalmsec_pre = gps_intervalmsec;
		}
	}
	//in activity Only
    private void dispShortHelp(int type){
    	// Help toasts. Vertical offsets are a tenth of the screen height, and horizontal offsets
    	// of a full screen width push a toast toward the side of the button it describes.
    	Toast toast = null;
    	// Types 1..13 choose the help text and its position on screen; any other value shows
    	// nothing.
    	switch(type){
    	case 1:
    		toast = Toast.makeText(this, R.string.toast1, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.TOP, 0, dispHeight/10);
    		break;
    	case 2:
    		toast = Toast.makeText(this, R.string.toast2, Toast.LENGTH_SHORT);
    		// With BOTTOM gravity, -dispWidth shifts the toast left for the left-hand setting
    		// buttons; cases 7 and 8 use +dispWidth for the right-hand ones.
    		toast.setGravity(Gravity.BOTTOM, -dispWidth, dispHeight/10);
    		break;
    	case 3:
    		toast = Toast.makeText(this, R.string.toast3, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, -dispWidth, dispHeight/10);
    		break;
    	case 4:
    		toast = Toast.makeText(this, R.string.toast4, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, -dispWidth, dispHeight/10);
    		break;
    	case 5:
    		toast = Toast.makeText(this, R.string.toast5, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, -dispWidth, dispHeight/10);
    		break;
    	case 6:
    		toast = Toast.makeText(this, R.string.toast6, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, 0, dispHeight/10);
    		break;
    	case 7:
    		toast = Toast.makeText(this, R.string.toast7, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, dispWidth, dispHeight/10);
    		break;
    	case 8:
    		toast = Toast.makeText(this, R.string.toast8, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.BOTTOM, dispWidth, dispHeight/10);
    		break;
    	case 9:
    		toast = Toast.makeText(this, R.string.toast9, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, -dispWidth, 0);
    		break;
    	case 10:
    		toast = Toast.makeText(this, R.string.toast10, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, dispWidth, 0);
    		break;
    	case 11:
    		toast = Toast.makeText(this, R.string.toast11, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		break;
    	case 12:
    		toast = Toast.makeText(this, R.string.toast12, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		break;
    	case 13:
    		toast = Toast.makeText(this, R.string.toast13, Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		break;
    	}
		if(toast!=null) toast.show();
    }
    /**
     * Brings every button and compass view in line with tool_no and vert_mode. Backgrounds are
     * reset first so a button left pressed is cleared. Each case sets the visibility, icon and
     * enabled state of each button it uses.
     */
    private void mainteDisp(){
    	leftButton.setBackgroundDrawable(drw_btn1);
    	rightButton.setBackgroundDrawable(drw_btn1);
    	dispButton.setBackgroundDrawable(drw_btn1);
    	vertButton.setBackgroundDrawable(drw_btn1);
    	mapButton.setBackgroundDrawable(drw_btn1);
    	webinfoButton.setBackgroundDrawable(drw_btn1);
    	spotrouteButton.setBackgroundDrawable(drw_btn2);
    	exitButton.setBackgroundDrawable(drw_btn1);
    	dispButton.setImageDrawable(drw_btndisp);
    	spotrouteButton.setImageDrawable(drw_btnspotroute);
    	exitButton.setImageDrawable(drw_btnexit);
    	// Any tool_no outside 1..4 changes only the shared backgrounds and icons set above.
    	switch(tool_no){
    	case 1:
    		// The compass views get onResume/onPause as well as visibility, so only the views on
    		// screen keep rendering.
    		compassView3D.onResume();
    		compassView3D.setVisibility(View.VISIBLE);
    		compassView3D_NW1.onPause();
    		compassView3D_NW1.setVisibility(View.INVISIBLE);
    		compassView3D_NW2.onPause();
    		compassView3D_NW2.setVisibility(View.INVISIBLE);
    		compassView3D_NW3.onPause();
    		compassView3D_NW3.setVisibility(View.INVISIBLE);
    		standardLayout.setVisibility(View.VISIBLE);
    		newworldLayout.setVisibility(View.INVISIBLE);
    		// A disabled button shows the blank image, so it still takes its toolbar slot but has
    		// no action.
    		leftButton.setImageDrawable(drw_brank);
    		leftButton.setEnabled(false);
    		rightButton.setImageDrawable(drw_btnright);
    		rightButton.setEnabled(true);
    		infoFrame.setVisibility(View.INVISIBLE);
    		vertButton.setImageDrawable(drw_brank);
        	vertButton.setEnabled(false);
    		mapButton.setImageDrawable(drw_brank);
    		mapButton.setEnabled(false);
    		webinfoButton.setImageDrawable(drw_brank);
    		webinfoButton.setEnabled(false);
    		prevButton.setVisibility(View.INVISIBLE);
    		nextButton.setVisibility(View.INVISIBLE);
    		break;
    	case 2:
    		compassView3D.onResume();
    		compassView3D.setVisibility(View.VISIBLE);
    		compassView3D_NW1.onPause();
    		compassView3D_NW1.setVisibility(View.INVISIBLE);
    		compassView3D_NW2.onPause();
    		compassView3D_NW2.setVisibility(View.INVISIBLE);
    		compassView3D_NW3.onPause();
    		compassView3D_NW3.setVisibility(View.INVISIBLE);
    		standardLayout.setVisibility(View.VISIBLE);
    		newworldLayout.setVisibility(View.INVISIBLE);
    		leftButton.setImageDrawable(drw_btnleft);
    		leftButton.setEnabled(true);
    		rightButton.setImageDrawable(drw_btnright);
    		rightButton.setEnabled(true);
    		infoFrame.setVisibility(View.VISIBLE);
    		if(vert_mode){
    			vertButton.setImageDrawable(drw_btnvert1);
    		}else{
    			vertButton.setImageDrawable(drw_btnvert2);
    		}
    		vertButton.setEnabled(true);
    		mapButton.setImageDrawable(drw_btnmap);
    		mapButton.setEnabled(true);
    		webinfoButton.setImageDrawable(drw_btnweb);
    		webinfoButton.setEnabled(true);
    		prevButton.setVisibility(View.INVISIBLE);
    		nextButton.setVisibility(View.INVISIBLE);
    		break;
    	case 3:
    		compassView3D.onResume();
    		compassView3D.setVisibility(View.VISIBLE);
    		compassView3D_NW1.onPause();
    		compassView3D_NW1.setVisibility(View.INVISIBLE);
    		compassView3D_NW2.onPause();
    		compassView3D_NW2.setVisibility(View.INVISIBLE);
    		compassView3D_NW3.onPause();
    		compassView3D_NW3.setVisibility(View.INVISIBLE);
    		standardLayout.setVisibility(View.VISIBLE);
    		newworldLayout.setVisibility(View.INVISIBLE);
    		leftButton.setImageDrawable(drw_btnleft);
    		leftButton.setEnabled(true);
    		rightButton.setImageDrawable(drw_btnright);
    		rightButton.setEnabled(true);
    		infoFrame.setVisibility(View.VISIBLE);
    		if(vert_mode){
    			vertButton.setImageDrawable(drw_btnvert1);
    		}else{
    			vertButton.setImageDrawable(drw_btnvert2);
    		}
    		vertButton.setEnabled(true);
    		mapButton.setImageDrawable(drw_btnmap);
    		mapButton.setEnabled(true);
    		webinfoButton.setImageDrawable(drw_btnweb);
    		webinfoButton.setEnabled(true);
    		// Prev shows only past the first route spot and next only before the last, matching
    		// the limits checked by their long-click listeners.
    		if(spotDestActive!=null){
    			if(order[0]>1)prevButton.setVisibility(View.VISIBLE); else prevButton.setVisibility(View.INVISIBLE);
    			if(order[0]<order[1])nextButton.setVisibility(View.VISIBLE); else nextButton.setVisibility(View.INVISIBLE);
    		}else{
    			prevButton.setVisibility(View.INVISIBLE);
        		nextButton.setVisibility(View.INVISIBLE);
    		}
    		break;
    	// Tool 4 swaps the standard layout for the three-compass layout; map and web buttons are
    	// blanked because there is no single destination.
    	case 4:
    		compassView3D.onPause();
    		compassView3D.setVisibility(View.INVISIBLE);
    		compassView3D_NW1.onResume();
    		compassView3D_NW1.setVisibility(View.VISIBLE);
    		compassView3D_NW2.onResume();
    		compassView3D_NW2.setVisibility(View.VISIBLE);
    		compassView3D_NW3.onResume();
    		compassView3D_NW3.setVisibility(View.VISIBLE);
    		standardLayout.setVisibility(View.INVISIBLE);
    		newworldLayout.setVisibility(View.VISIBLE);
    		leftButton.setImageDrawable(drw_btnleft);
    		leftButton.setEnabled(true);
    		rightButton.setImageDrawable(drw_brank);
    		rightButton.setEnabled(false);
    		if(vert_mode){
    			vertButton.setImageDrawable(drw_btnvert1);
    		}else{
    			vertButton.setImageDrawable(drw_btnvert2);
    		}
    		vertButton.setEnabled(true);
    		mapButton.setImageDrawable(drw_brank);
    		mapButton.setEnabled(false);
    		webinfoButton.setImageDrawable(drw_brank);
    		webinfoButton.setEnabled(false);
    		break;
    	}
    	// Passes the tool to the info view on every call, including when tool_no matched no case.
    	infoView.setToolNo(tool_no);
    	
    }
	/**
	 * Shows the destination name in the status line. Tool 3 adds the route name and the spot's
	 * route position; tool 2 shows the spot name alone.
	 */
	private void DispDestName(){
		if(spotDestActive!=null){
			// With a destination set, tools 1 and 4 leave the texts and status unchanged.
			if(tool_no==3){
	    		InfoRoute route = DBM.getActiveRoute();
	    		if(route!=null){
	    			// Example: route "Coast" at position 2 of spot "Pier" shows "~Coast~" over
	    			// "2.Pier". If no active route is found, nothing is updated.
	    			String dispStrRoute = "~"+route.routename+"~";
	    			String dispStrSpot = String.valueOf(order[0])+"."+spotDestActive.spotname;
	    			infoTextRoute.setText(dispStrRoute);
	    			infoTextSpot.setText(dispStrSpot);
	    			infoView.setStatus(1);
	    			infoView.invalidate();
	    		}
			}else if(tool_no==2){
				String dispStrRoute = "";
    			String dispStrSpot = spotDestActive.spotname;
    			infoTextRoute.setText(dispStrRoute);
    			infoTextSpot.setText(dispStrSpot);
    			infoView.setStatus(1);
    			infoView.invalidate();
			}
		}else{
			// Status 0 is the no-destination state the tick loop also uses when the destination is
			// null.
			infoTextRoute.setText("");
			infoTextSpot.setText("");
			infoView.setStatus(0);	
			infoView.invalidate();
		}

	}

	/**
	 * Request code 0 (register screen, and the limitMsg link) and 1 reload the destinations; 4
	 * (config menu) reloads GPS and signal settings. Codes 2, 3 and 6 need no follow-up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//各要求コードのリターンイベント
		switch (requestCode) {
		case 0:
		case 1:
			// A new DbManager is created before reading so the values just changed on the other
			// screen are picked up.
			DBM = null;
			DBM = new DbManager(this);
			// order is refreshed along with the route spot, so the prev/next state in mainteDisp
			// matches the new route.
			spotDestEtr = DBM.getActiveSpot();
			spotDestLog = DBM.getActiveRouteSpot(order);
			if(tool_no==1||tool_no==2) {
				spotDestActive = spotDestEtr;
			}else if (tool_no==3||tool_no==4) {
				spotDestActive = spotDestLog;
			}
			mainteDisp();
			DispDestName();
			break;
		// The new gps_no takes effect at once through setIntervalGPS, rather than waiting for the
		// next fix.
		case 4:
			DBM = null;
			DBM = new DbManager(this);
			gps_no = DBM.getGPSNo();
			gps_tone = DBM.getGPSTone();
			sign_no = DBM.getSignNo();
			// setIntervalGPS does nothing in tool 1 or without a location manager, so in those
			// cases the new setting applies when GPS is next registered.
			setIntervalGPS();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called on every sensor event while the heading is aligned, so sound or vibration repeats as
	 * long as the alignment lasts. Values other than 1..3 give no signal.
	 */
	private void StraightSignalOn(int sign_no){
		switch(sign_no){
		case 1 : soundManager.play(2);break;
		case 2 : vibrator.vibrate(100);break;
		case 3 : signView.setVisibility(View.VISIBLE);break;
		}
	}
	/**
	 * Runs on every sensor event that is not aligned. It cancels vibration and hides the sign
	 * whichever signal mode is set.
	 */
	private void StraightSignalOff(){
		vibrator.cancel();
		signView.setVisibility(View.INVISIBLE);
	}

	//メニュー表示イベント
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Two items: the config screen, opened with request code 4, and a version dialog.
		super.onCreateOptionsMenu(menu);
		menu.add( 0 , MENU_ID_CONFIG , 0 ,R.string.menu_config).setIcon(R.drawable.menuicon_config);
		menu.add( 0 , MENU_ID_VERSION , 0 ,R.string.menu_version).setIcon(R.drawable.menuicon_info);
		return true;
	}
	//メニュー選択イベント
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Returning from the config screen makes onActivityResult reload gps_no, gps_tone and
		// sign_no.
		case MENU_ID_CONFIG:
			Intent intent = new Intent(this, ActConfigMenu.class);
			startActivityForResult(intent, 4);
		    break;
		case MENU_ID_VERSION:
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setIcon(R.drawable.ic_launcher)
			.setMessage(R.string.version_info)
			.setPositiveButton("OK", null)
			.create();
		dialog.show();
		    break;
		}
		return true;
	}
	/**
	 * Dialog with a positive button that opens the limit_uri link and a cancel button that does
	 * nothing.
	 */
	private void limitMsg(String strAlert){
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(strAlert)
				.setPositiveButton(R.string.limit_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strAlert = getString(R.string.limit_uri);
						Uri uri = Uri.parse(strAlert);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// Uses request code 0, so coming back from this link also runs the
						// destination reload in onActivityResult.
						startActivityForResult(intent, 0);
					}
				})
				.setNegativeButton(R.string.limit_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
			dialog.show();
	}
	
	//戻るキーが押された時にダイアログを表示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same three-way exit dialog as the exit button and is not passed
		// on to super.onKeyDown; all other keys are.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			String ttl = getText(R.string.exit_msg).toString();
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(ttl)	
			.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//アプリケーション終了
					finish();
				}
			})
			.setNegativeButton(R.string.exit_ng, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setNeutralButton(R.string.exit_nt, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String strAlert = getString(R.string.uri_ap);
					Uri uri = Uri.parse(strAlert);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivityForResult(intent, 6);
				}
			})
			.create();
			dialog.show();
			// The activity closes only through finish() in the dialog's positive button.
			return false;
		}
		// Keys other than back get the default Activity handling.
		return super.onKeyDown(keyCode, event);
		
	}

	/**
	 * Loaded once in onCreate and shared by all buttons. The same Drawable objects are reused
	 * every time mainteDisp sets icons and backgrounds.
	 */
	private void getAllDrawable(){
		drw_btn1 = getResources().getDrawable(R.drawable.btn1);
		drw_btnon1 = getResources().getDrawable(R.drawable.btnon1);
		drw_btn2 = getResources().getDrawable(R.drawable.btn2);
		drw_btnon2 = getResources().getDrawable(R.drawable.btnon2);
		drw_sphere = getResources().getDrawable(R.drawable.sphere);
    	drw_sign = getResources().getDrawable(R.drawable.sign);
		drw_btnprev = getResources().getDrawable(R.drawable.btnprev);
    	drw_btnnext = getResources().getDrawable(R.drawable.btnnext);
	    drw_btndisp = getResources().getDrawable(R.drawable.btndisp);
    	drw_btnvert1 = getResources().getDrawable(R.drawable.btnvert1);
    	drw_btnvert2 = getResources().getDrawable(R.drawable.btnvert2);
    	drw_btnmap = getResources().getDrawable(R.drawable.btnmap);
    	drw_btnweb = getResources().getDrawable(R.drawable.btnweb);
    	drw_btnspotroute = getResources().getDrawable(R.drawable.btnspotroute);
    	drw_btnexit = getResources().getDrawable(R.drawable.btnexit);
    	drw_brank = getResources().getDrawable(R.drawable.brank);
    	drw_btnleft = getResources().getDrawable(R.drawable.btnleft);
    	drw_btnright = getResources().getDrawable(R.drawable.btnright);
    	drw_shadow = getResources().getDrawable(R.drawable.shadow);
	}
	//for TOP TOOLBAR GARELY
	public class ImageAdapter extends BaseAdapter {
	     /**
	      * Context used only to build the item views.
	      */
	     private Context mContext;
	     /**
	      * One image per tool, in tool order; the gallery position plus one is the tool number.
	      */
	     private Integer[] mImageIds = {
                    R.drawable.tool1,
                    R.drawable.tool2,
                    R.drawable.tool3,
                    R.drawable.tool4
	     };
	     public ImageAdapter(Context c) {
	          mContext = c;
	     }
	     @Override
	     public int getCount() {
	          return mImageIds.length;
	     }
	     @Override
	     public Object getItem(int position) {
	          // The item and its id are both just the position; the selection listener reads only
	          // the position.
	          return position;
	     }
	     @Override
	     public long getItemId(int position) {
	          return position;
	     }
	     /**
	      * Builds a new ImageView on every call instead of reusing convertView; with only four
	      * items this stays small.
	      */
	     @Override public View getView(int position, View convertView, ViewGroup parent) {
	          // setImageResource
	          ImageView imageView = new ImageView(mContext);
	          imageView.setImageResource(mImageIds[position]);
	          imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	          // Each item is 5/7 of the screen wide and one toolbar row high, e.g. 480*5/7 = 342
	          // by 68 pixels.
	          imageView.setLayoutParams(new Gallery.LayoutParams(dispWidth*5/TOOLBAR_RATE, toolbarHeight));
	          return imageView;
	     }
	
	}
	/**
	 * Refresh loop on the UI thread. Each message updates the spot section (tools 2 and 4) and the
	 * route section (tools 3 and 4), then posts the next message 500 ms later while tickHandler is
	 * set.
	 */
	public class TickHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Read once per tick so arrival times, stay countdowns and staleness all use the same
			// instant.
			long now = Utility.GetDate();
			// In tool 2 results go to the info view; in tool 4 they go to the txtEtn text under
			// the second compass.
			if(tool_no == 2||tool_no == 4){
				// Without a destination the display is cleared; with a destination but no fix yet,
				// status 1 or the "no location" text is shown.
				if(spotDestEtr==null||spotMe.id==0){
					if(spotDestEtr==null){
						if(tool_no == 2){
	    					infoTextRoute.setText("");
							infoTextSpot.setText("");
	    					infoView.setStatus(0);		
						}else{
							txtEtn.setText(getText(R.string.nw_nospt));
						}
					}else{
						if(tool_no == 2){
	    					infoView.setStatus(1);	
						}else{
							String nostr = spotDestEtr.spotname+"\n"+getText(R.string.nw_noloc);
							txtEtn.setText(nostr);
						}
					}
				}else{
					float[] gap2 = {0,0,0,0};
					spotDestEtr.calDistAng(spotMe, gap2);
					int distgap2 = Math.round(gap2[0]);
					int vertgap = Math.round(gap2[2]);
					if(vert_mode==false){
						vertgap=0;
					}
    				// A rounded distance of 0 or less counts as arrival, and the spot is marked
    				// complete once.
    				if(distgap2<=0){
    					if(tool_no == 2){
    						infoView.setStatus(3);	
    					}else{
    						String arvstr = spotDestEtr.spotname+"\n"+getText(R.string.nw_arrive);
							txtEtn.setText(arvstr);
    					}
    					// The flag check stops the spot from being written to DBM again on every
    					// 500 ms tick while the user stays there.
    					if(!spotDestEtr.complete){
    						spotDestEtr.complete = true;
    						DBM.editSpot(spotDestEtr);
    					}
    				}else{
    					if(tool_no == 2){
	    					infoView.setInfo(distgap2, vertgap);
	    					infoView.setStatus(2);
    					}else{
    						String laststr = spotDestEtr.spotname+"\n"+Utility.IntToDistStr(distgap2);
							txtEtn.setText(laststr);
    					}
    					// A fix older than ten GPS intervals is treated as stale, e.g. with 5000
    					// ms that means 50000 units of Utility.GetDate. The distance shown is then
    					// demoted to status 1 or replaced by the no-location text.
    					if(now - spotMe.id > gps_intervalmsec*10){
    						if(tool_no == 2){
	    						if(infoView.getStatus()==2){
	    							infoView.setStatus(1);
	    						}
    						}else{
								String nostr = spotDestEtr.spotname+"\n"+getText(R.string.nw_noloc);
    							txtEtn.setText(nostr);
    						}
    					}
    				}
				}
			}
			// The route section also tracks a stay at each spot, using the spot's arrival time and
			// staytime.
			if(tool_no == 3||tool_no == 4){
				if(spotDestLog!=null&&spotMe.id!=0){
					boolean flgarrive=false;
					long lasttime=0;
					// A non-zero arrival means the user reached this spot earlier. While the stay
					// lasts, lasttime counts down; once it ends, the route moves to the next spot.
					if(spotDestLog.arrival!=0){
						long pasttime =now-spotDestLog.arrival;
						// Example: arrival 1000, now 4000 and staytime 5000 give pasttime 3000, so
						// lasttime is 2000 and the spot still counts as arrived.
						if(pasttime < spotDestLog.staytime){
							lasttime = spotDestLog.staytime-pasttime;
							flgarrive=true;
						}else{
							// The displays are refreshed at once so the name and prev/next buttons
							// follow the new spot on this tick.
							spotDestLog = DBM.getActiveRouteSpotNext(order);
							spotDestActive = spotDestLog;
							DispDestName();
							mainteDisp();
						}
					}
					// The distance is measured against whatever spotDestLog holds now, which may
					// be the spot just advanced to.
					float[] gap3 = {0,0,0,0};
					spotDestLog.calDistAng(spotMe, gap3);
					int distgap3 = Math.round(gap3[0]);
					int vertgap = Math.round(gap3[2]);
					if(vert_mode==false){
						vertgap=0;
					}
    				// The first tick within range records the arrival time and saves it; the stay
    				// countdown starts on the next tick.
    				if(distgap3 <=0&&!flgarrive){
    					spotDestLog.arrival = now; 
    					DBM.editSpot(spotDestLog);
    				}
    				// Away from the spot and not staying: show distance, with the same staleness
    				// rule as the spot section.
    				if(distgap3 > 0&&!flgarrive){
    					if(tool_no == 3){
	    					infoView.setInfo(distgap3, vertgap);
	    					infoView.setStatus(2);
    					}else{
    						String laststr = spotDestLog.spotname+"\n"+Utility.IntToDistStr(distgap3);
							txtLog.setText(laststr);
    					}
    					if(now - spotMe.id > gps_intervalmsec*10){
	    					if(tool_no == 3){
		    					if(infoView.getStatus()==2){
		    						infoView.setStatus(1);
		    					}
	    					}else{
								String nostr = spotDestLog.spotname+"\n"+getText(R.string.nw_noloc);
	    						txtLog.setText(nostr);
	    					}
    					}
    				}else{
    					// Reached when at the spot or during a stay. Tool 3 hands the remaining
    					// time to the info view; tool 4 formats it itself.
    					if(tool_no == 3){
	    					infoView.setStatus(3);
	    					infoView.setLastTime(lasttime);
    					}else{
    						// MsecToTime fills four fields, each printed as two digits joined by
    						// colons.
    						int[] time = new int[4];
    						Utility.MsecToTime(lasttime, time);
    						String strlasttime = String.format("%02d", time[0])+":"+String.format("%02d", time[1])+":"+String.format("%02d", time[2])+":"+String.format("%02d", time[3]); 
    						String arv = spotDestLog.spotname+"\n"+getText(R.string.nw_arrive).toString()+"\n"+strlasttime;
							txtLog.setText(arv);
    					}
    					// As in the spot section, completion is written only once.
    					if(!spotDestLog.complete){
    						spotDestLog.complete = true;
    						DBM.editSpot(spotDestLog);
    					}
    					//チェックスぽっと、ルート完了時
    					if(order[0]==order[1]){
    						// At the last route spot, the route is marked complete only when every
    						// spot in its list is complete.
    						InfoRoute routeActive = DBM.getActiveRoute();
    						List<InfoSpot> listSpot = routeActive.listspot;
    						boolean compRoute = true;
							// Stops at the first incomplete spot; an empty list leaves compRoute
							// true.
							for(int ii=0;ii<listSpot.size();ii++){
								InfoSpot checkSpot = listSpot.get(ii);
								if(checkSpot.complete==false){
									compRoute = false;
									break;
								}
							}
							if(compRoute==true){
								routeActive.complete = true;
								DBM.editRoute(routeActive);
							}
    					}
    				}
				}else{
					if(spotDestLog==null){
						if(tool_no == 3){
	    					infoTextRoute.setText("");
							infoTextSpot.setText("");
	    					infoView.setStatus(0);
						}else{
							txtLog.setText(getText(R.string.nw_norte));
						}
					}else{
						if(tool_no == 3){
	    					infoView.setStatus(1);	
						}else{
							String nostr = spotDestLog.spotname+"\n"+getText(R.string.nw_noloc);
    						txtLog.setText(nostr);
						}
					}
				}
			}
			// Only tools 2 and 3 show the info view, so only they redraw it each tick.
			if(tool_no == 2||tool_no == 3){
				infoView.invalidate();
			}
			//sleep
			if(tickHandler!=null) tickHandler.sleep(INFO_INTERVAL_MSEC);
		}
		/**
		 * Replaces any pending tick before posting a new one, so repeated calls never run two
		 * loops on one handler.
		 */
		public void sleep(long delayMills) {
			// What 0 is used for is only to tag the tick message so removeMessages can find it.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMills);
		}
	}
	
}
