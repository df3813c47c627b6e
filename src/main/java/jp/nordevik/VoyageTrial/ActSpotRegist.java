/*
 * Form for creating or editing one spot, stored through DbManager. onCreate picks the spot: a
 * WkManager edit number of 0 or less starts a new InfoSpot, and any other value loads the stored
 * one. MemToDisp copies m_spot into the widgets and DispToMem copies them back, so actions that
 * leave or redraw the screen call DispToMem first to keep typed values. The location comes either
 * from ActSpotMap, exchanged through WkManager and onActivityResult, or from GPS through SetMyLoc,
 * which waits for onLocationChanged to fill spotMe. OK validates the fields, then adds or updates
 * the spot and finishes.
 */
package jp.nordevik.VoyageTrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;

public class ActSpotRegist extends Activity implements LocationListener {

	/**
	 * Maximum wait for a GPS fix; SetMyLoc polls once a second, so this gives 15 polls.
	 */
	private static final long GPS_WAITINGTIME = 15000;
	private static final long GPS_INTERVAL_MSEC = 1000;
	private static final float GPS_INTERVAL_DIST = 0;
	/**
	 * Radius given to a spot whose location comes from GPS.
	 */
	private static final int defaultRad = 10;
	
    private LocationManager locationManager = null;
    /**
     * Holds the latest GPS fix; a nonzero id means a fix has arrived since the last reset.
     */
    private InfoSpot spotMe = new InfoSpot();
    /**
     * True while SetMyLoc runs, so the current-location button cannot start a second task.
     */
    private Boolean flgSearchingGPS = false;

    private TextView		latitudeText;
	private TextView		longitudeText;
	private EditText		altitudeEdit;
	private EditText		radiusEdit;
	private EditText		nameEdit;
	private EditText		dayEdit;
	private EditText		hourEdit;
	private EditText		minEdit;
	private EditText		secEdit;
	private EditText		webinfoEdit;
	private CheckBox		lockCheck;
	private EditText		passwdEdit;
	private Button			okButton;
	private Button			cancelButton;
	private Button			locateMapButton;
	private Button			locateHereButton;

	InfoSpot m_spot = null;
    private DbManager DBM;
    /**
     * Number of the spot being edited; 0 or less means a new spot, and this decides whether OK
     * adds or edits.
     */
    int	spotEditNo = 0;
	private ADG adview = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        //タイトールバーを非表示にするための設定
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        DBM = new DbManager(this);

        spotEditNo = WkManager.getEditSpotNo(this);
        if (spotEditNo <= 0) {
        	m_spot = new InfoSpot();
        } else {
        	m_spot = DBM.getSpotFromIdx(spotEditNo);
        }
        
        // 全体
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.spotregist);
        
        okButton = (Button)findViewById(R.id.button_spotregist);
        cancelButton = (Button)findViewById(R.id.button_spotcancel);
        locateMapButton = (Button)findViewById(R.id.button_spotlocate);
        locateHereButton = (Button)findViewById(R.id.button_spothere);
        latitudeText = (TextView) findViewById(R.id.text_spotlatitude);
        longitudeText = (TextView) findViewById(R.id.text_spotlongitude);
        altitudeEdit = (EditText) findViewById(R.id.edit_spotaltitude);
        radiusEdit = (EditText) findViewById(R.id.edit_spotradius);
        nameEdit = (EditText) findViewById(R.id.edit_spotname);
        dayEdit = (EditText) findViewById(R.id.edit_time_d);
        hourEdit = (EditText) findViewById(R.id.edit_time_h);
        minEdit = (EditText) findViewById(R.id.edit_time_m);
        secEdit = (EditText) findViewById(R.id.edit_time_s);
        webinfoEdit = (EditText) findViewById(R.id.edit_webinfo);
        lockCheck = (CheckBox) findViewById(R.id.chk_spotlock);
        passwdEdit = (EditText) findViewById(R.id.edit_spotpasswd);
        
        
        // Display
        MemToDisp();
         
      //ADGパラメータの設定
  		LinearLayout ad_container = (LinearLayout)findViewById(R.id.adview_spotregist);
  		adview = new ADG(this);
  		adview.setLocationId("YOUR_ADG_LOCATION_ID");
          //広告フレームの大きさを設定
          adview.setAdFrameSize(ADG.AdFrameSize.SP);
          
          ad_container.addView(adview);
        
        //--------------
        // イベント設定
        //--------------
        // OK ボタン
        //------------
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// 入力内容をメモリに保存
            	DispToMem();

                //入力パラメータ確認
            	if (0 == m_spot.spotname.length()) {
            		//場所名を指定してください
            		dispMsg(1);
            	} else if ((0 == m_spot.latitudeE6) && (0 == m_spot.longitudeE6)) {
            		//場所を指定してください
            		dispMsg(2);
            	} else if (m_spot.radius < 1) {
            		//範囲は1m以上を指定してください
            		dispMsg(3);
            	} else if ((4 != m_spot.passwd.length()) && (true == lockCheck.isChecked())) {
            		//暗証番号は4桁指定してください
            		dispMsg(8);
            	} else {
            		if (spotEditNo <= 0) {
            			//スポット登録
            			m_spot.id = Utility.GetDate();
            			DBM.addSpot(m_spot);
            		} else {
            			// An edited spot has complete cleared before it is saved.
            			m_spot.complete = false;
            			DBM.editSpot(m_spot);
            		}
            		
            		setResult(RESULT_OK);
	                finish();
            	}
            }
        });
            
        // Cancel ボタン
        //--------------
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 現在地ボタン
        //--------------
        locateHereButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (false == flgSearchingGPS) {
	            	// Save the typed fields first: onPostExecute rewrites location fields in
	            	// m_spot and then redraws every widget from m_spot, which would otherwise
	            	// discard unsaved edits.
	            	DispToMem();
	            	SetMyLoc task_SetMyLoc = new SetMyLoc();
	            	task_SetMyLoc.execute();
	            } else {
	    			//既に起動処理中です
	    			dispMsg(7);
            	}
            }
        });
        
        // 地図ボタン
        //--------------
        locateMapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// 入力内容をメモリに保存(MapSpotへ参照値渡しのため)
            	DispToMem();

                //Shared preferenceに処理関係情報登録
            	WkManager.setMapSpotInfo(ActSpotRegist.this, m_spot.latitudeE6, m_spot.longitudeE6, m_spot.altitude, m_spot.radius);

				Intent inta = new Intent(ActSpotRegist.this, ActSpotMap.class);
				// Request code 0; onActivityResult checks only the result code.
				ActSpotRegist.this.startActivityForResult(inta, 0);
            }
		});
        //--------------
        // 暗証番号
        //--------------
        lockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		if (isChecked) {
        			passwdEdit.setEnabled(true);
        			
                	new AlertDialog.Builder(ActSpotRegist.this)
                    .setMessage(getString(R.string.passwd_info))
                    .setPositiveButton("OK", null)
                    .show();
        		} else {
        			// Clearing the field means an unlocked spot is saved with an empty password,
        			// which MemToDisp later shows as unlocked.
        			passwdEdit.setText("");
        			passwdEdit.setEnabled(false);
        		}
        		
        		// Keep m_spot.passwd in step with the field after enabling or clearing it.
        		DispToMem();
        	}
        });
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled or backed-out map screen leaves m_spot unchanged.
		if (resultCode == RESULT_OK) {
	    	int[] spotMapData = new int[4];
	    	
			// Save to member 
			WkManager.getMapSpotInfo(this, spotMapData);
			// Only latitude, longitude and radius are copied; altitude at index 2 keeps the value
			// from the form.
			m_spot.latitudeE6 = spotMapData[0];
			m_spot.longitudeE6 = spotMapData[1];
			m_spot.radius = spotMapData[3];
	
			//Saved data
			MemToDisp();
		}
	}

    private void MemToDisp() {
		// Display
		latitudeText.setText(Utility.GeoE6ToStr(m_spot.latitudeE6, 1));
		longitudeText.setText(Utility.GeoE6ToStr(m_spot.longitudeE6, 2));
		altitudeEdit.setText(String.valueOf(m_spot.altitude));
		radiusEdit.setText(String.valueOf(m_spot.radius));
		nameEdit.setText(m_spot.spotname);
		// Set time
		int[] time = new int[4];
		// Splits staytime into day, hour, minute and second in time[0] to time[3], the order the
		// fields below use.
		Utility.MsecToTime(m_spot.staytime, time);
		dayEdit.setText(String.valueOf(time[0]));
		hourEdit.setText(String.valueOf(time[1]));
		minEdit.setText(String.valueOf(time[2]));
		secEdit.setText(String.valueOf(time[3]));
		webinfoEdit.setText(m_spot.webinfo);
		//room pass
		if (0 == m_spot.passwd.length()) {
			lockCheck.setChecked(false);
			passwdEdit.setEnabled(false);
			passwdEdit.setText("");
		} else {
			lockCheck.setChecked(true);
			passwdEdit.setEnabled(true);
			passwdEdit.setText(m_spot.passwd);
		}
    }
    
    private void DispToMem(){
    	//--------------------
    	// Save value to BASE 
    	//--------------------
		// Name, Altitude
		m_spot.spotname = nameEdit.getText().toString();
		// Altitude and radius text that is not an integer, such as an emptied field, is read as
		// 0, so OK then shows the radius message instead of failing.
		try {
			m_spot.altitude = Integer.valueOf( altitudeEdit.getText().toString() );
		} catch (NumberFormatException e) {
			m_spot.altitude = 0;
		}
		// Radius
		try {
			m_spot.radius = Integer.valueOf( radiusEdit.getText().toString() );
		} catch (NumberFormatException e) {
			m_spot.radius = 0;
		}
		// Time
		m_spot.staytime = Utility.TimeToMsec(
				dayEdit.getText().toString(),
				hourEdit.getText().toString(),
				minEdit.getText().toString(),
				secEdit.getText().toString());
		m_spot.webinfo = webinfoEdit.getText().toString();
		m_spot.passwd = passwdEdit.getText().toString();
    }
    
    
    /**
     * Shows a centered toast for message ids 1 to 8, each mapped to one spot_toast string.
     */
    private void dispMsg(int id){
    	Toast toast = null;
    	
    	switch (id) {
		case 1:
			//場所名を指定してください
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast1, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 2:
			//場所を指定してください
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast2, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 3:
			//範囲は1m以上を指定してください
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast3, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 4:
			//現在地の取得中です\nしばらくお待ちください
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast4, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 5:
			//現在地を取得しました
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast5, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 6:
			//現在地の取得に失敗しました\n本体の設定を確認してください
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast6, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 7:
			//既に起動処理中です
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast7, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 8:
			//暗証番号は4桁指定してください
			toast = Toast.makeText(ActSpotRegist.this, R.string.spot_toast8, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
		toast.show();
    }
    
	
	//**********************************************************************************************
    // 位置取得用のAsyncタスク
    //--------------------------------------------------------------------------------
	public class SetMyLoc extends AsyncTask<Void, Void, Boolean> {
	    
		// Start loading
		@Override
		protected void onPreExecute() {
			flgSearchingGPS = true;

			if( locationManager == null ){
				
		        // LocationManager を取得
		        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		        
		        if( locationManager != null ){
			        // LocationListenerの登録
			       	locationManager.requestLocationUpdates(
			       				LocationManager.GPS_PROVIDER,
		                              GPS_INTERVAL_MSEC,
		                              GPS_INTERVAL_DIST,
		                              ActSpotRegist.this );
		        }
	        }
        
			//現在地の取得中です\nしばらくお待ちください
			dispMsg(4);
		}

		// Loading
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean getFlg = false;
			int ii;
			// 15000 / 1000 = 15 one-second polls, so at most about 15 seconds.
			final int loop = (int)(GPS_WAITINGTIME / 1000);
			
			for (ii=0; ii < loop; ii++) {
				try {
					Thread.sleep(1000);
					// Any nonzero id counts as a fix.
					if ( spotMe.id != 0 ) {
						getFlg = true;
	                	break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt ends the wait as a failure.
					break;
				}
			}
			return getFlg;
		}

		// Load end
		@Override
		protected void onPostExecute(Boolean gpsStatus)
		{
			if (true == gpsStatus) {
				//現在地を取得しました
				dispMsg(5);
				
				//mem広域変数に格納
            	m_spot.latitudeE6 = spotMe.latitudeE6;
            	m_spot.longitudeE6 = spotMe.longitudeE6;
            	m_spot.altitude = spotMe.altitude;
            	// Radius resets to defaultRad (10) on every GPS fix, replacing any typed value.
            	m_spot.radius = defaultRad;

 				//画面表示
            	MemToDisp();
    		} else {
				//現在地の取得に失敗しました\n本体の設定を確認してください
    			dispMsg(6);
    		}
			if (null!=locationManager) {
				locationManager.removeUpdates(ActSpotRegist.this);
				locationManager = null;
			}
			// Reset so that a later task does not accept this fix.
			spotMe.id = 0;
            
			flgSearchingGPS = false;
	    }
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onPause() {
    	super.onPause();
		// Stop GPS when the activity pauses and clear spotMe.id so that a later wait ignores this
		// fix.
		if (null!=locationManager) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		spotMe.id = 0;		    
    }

    @Override
    protected void onStop() {
    	super.onStop();

		if (null!=locationManager) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		spotMe.id = 0;		    
	}

	
	@Override
	public void onLocationChanged(Location location) {
        if (null != spotMe) {
	        // Degrees become integer microdegrees, e.g. 139.7671 becomes 139767100, and altitude
	        // is rounded to a whole number.
	        spotMe.latitudeE6 = (int)(Math.round(location.getLatitude()*1e6));
	        spotMe.longitudeE6 = (int)(Math.round(location.getLongitude()*1e6));	
	        spotMe.altitude = (int)( Math.round(location.getAltitude()) );
	        // Set after the coordinates and altitude; this nonzero id is the signal SetMyLoc's
	        // loop waits for.
	        spotMe.id = Utility.GetDate();
        }
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
}
