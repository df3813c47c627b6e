/*
 * Lets the user place a spot on a map and hand it back to the caller. onCreate centers and zooms
 * the map on the stored spot through SetDefaultDisp, adds the marker overlay and wires four
 * buttons. OK saves d_values through WkManager and finishes with RESULT_OK. The current-location
 * button runs MoveMyLoc, the toggle switches satellite view, and search steps through address
 * matches. GPS fixes arrive in onLocationChanged and reach the background wait loop through the
 * volatile locationOK flag. onPause, onStop and the end of the task each unregister the listener
 * and clear that flag.
 */
package jp.nordevik.VoyageTrial;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.socdm.d.adgeneration.ADG;

import java.util.List;

public class ActSpotMap extends MapActivity implements LocationListener {

	/**
	 * Total time MoveMyLoc polls for a fix; divided by its one-second sleep this gives 15 polls.
	 */
	private static final long GPS_WAITINGTIME = 15000;
	private static final long GPS_INTERVAL_MSEC = 1000;
	private static final float GPS_INTERVAL_DIST = 0;
	/**
	 * Multiplier on the spot's diameter when choosing the first zoom, so the visible width is
	 * three times the spot's extent.
	 */
	private static final int SPOT_AREA_RATE = 3;
	
	private int d_latitude;
	private int d_longitude;
	private int d_radius;
	/**
	 * Handed to the marker overlay in onCreate; the OK button reads its four entries as latitude,
	 * longitude, altitude and radius, and nothing else in this class writes them.
	 */
	private int[] d_values = new int[4];
	private MapView mapView;
	private OvlSpotMarker spotMarkerOverlay;
	private LocationManager locationManager = null;
	/**
	 * Written by onLocationChanged on the main thread and read by MoveMyLoc's background loop,
	 * hence volatile.
	 */
	private volatile boolean locationOK = false;
	private int mylatitude;
	private int mylongitude;
	private Button okButton;
	private Button currentButton;
	private ToggleButton satelliteButton;
	private EditText searchEdit;
	private Button searchButton;
	/**
	 * True while a MoveMyLoc task runs, so a second press of the current-location button only
	 * shows message 5.
	 */
	private Boolean flgSearchingGPS = false;
	/**
	 * Search position: [0] is the 1-based candidate to show next and [1] the total count, which
	 * only the address lookup call fills.
	 */
	private int[] srhidx;
	/**
	 * Previous search text, compared on each press so that a new query restarts at the first
	 * candidate.
	 */
	private String textpre;
	private ADG adview = null;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //タイトールバーを非表示にするための設定
        requestWindowFeature(Window.FEATURE_NO_TITLE); 

        setContentView(R.layout.mapspot);
        
    	//GoogleMap設定
        mapView = (MapView) findViewById(R.id.mapview_spot);
        mapView.setBuiltInZoomControls(true);

        //マーカーオーバレイ取得
    	spotMarkerOverlay = new OvlSpotMarker(this, d_values);
        
        //ボタン取得
        okButton = (Button)findViewById(R.id.button_spotmapok);
        currentButton = (Button)findViewById(R.id.button_spotmapcurrent);
        satelliteButton = (ToggleButton)findViewById(R.id.toggle_spotmapsatellite);
        searchEdit = (EditText)findViewById(R.id.edit_spotmapsearch);
        searchButton = (Button)findViewById(R.id.button_spotmapsearch);
        
        // The overlay must be in the map's list before the redraw so that the marker is drawn.
        List<Overlay> overlays = mapView.getOverlays();
        overlays.add(spotMarkerOverlay);
        mapView.invalidate();
        
        // Set map disp mode
        SetDefaultDisp();

		srhidx = new int[2];
		textpre = "";
		
		//ADGパラメータの設定
		LinearLayout ad_container = (LinearLayout)findViewById(R.id.adview_mapspot);
		adview = new ADG(this);
		adview.setLocationId("YOUR_ADG_LOCATION_ID");
        //広告フレームの大きさを設定
        adview.setAdFrameSize(ADG.AdFrameSize.SP);
        
        ad_container.addView(adview);
        
        // リスナ設定
        //-----------
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int latitude = d_values[0];
            	int longitude = d_values[1];
            	int altitude = d_values[2]; 
            	int radius = d_values[3];

            	// Stored before finishing so that the calling screen can read the chosen spot back
            	// after RESULT_OK.
            	WkManager.setMapSpotInfo(ActSpotMap.this, latitude, longitude, altitude, radius);

            	// アクティビティ終了
            	setResult(RESULT_OK);
            	ActSpotMap.this.finish();
            }
		});
        currentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (false == flgSearchingGPS) {
	            	MoveMyLoc moveMyLoc = new MoveMyLoc();
	                moveMyLoc.execute();
                }else{
                	dispMsg(5);
                }
            }
		});
        satelliteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(satelliteButton.isChecked())
            		mapView.setSatellite(true);
            	else
            		mapView.setSatellite(false);
            }
		});
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String text = searchEdit.getText().toString();
            	// 検索語が変わったら先頭の候補から
            	if (false == textpre.equals(text)) srhidx[0] = 1;
            	textpre = text;
            	
            	int[] searchLoc = new int[2];
            	boolean result = Utility.GetLocByAdress(ActSpotMap.this, text, searchLoc, srhidx);
		        
            	//Zoom to selected point Map Cotroller
		        MapController controler = mapView.getController();
		        GeoPoint searchlocation = new GeoPoint(searchLoc[0], searchLoc[1]);
		        if (searchlocation != null && result) {
		            controler.animateTo(searchlocation);
		            //検索結果 xxx/yyy
					String srhResultText = ActSpotMap.this.getText(R.string.spotmap_srhresult).toString() 
											+ " " + Integer.toString(srhidx[0]) + "/" + Integer.toString(srhidx[1]);
		            Toast toast = Toast.makeText(ActSpotMap.this, srhResultText, Toast.LENGTH_SHORT);
		            toast.show();
		            // After showing a hit, advance to the next candidate, wrapping to 1 past the
		            // last, e.g. with 3 matches 1→2→3→1.
		            if(srhidx[0] < srhidx[1] ) srhidx[0]++;
		            else srhidx[0] = 1;
		        }else{
		        	// A failed lookup and a query with no match both end here with message 1.
		        	dispMsg(1);
		        }
            }
		});
	}
		
	
    @Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onPause() {
    	super.onPause();
		// Stop GPS when the activity pauses and clear the flag so that a later wait needs a new
		// fix.
		if (null!=locationManager) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		locationOK = false;		    
    }

    @Override
    protected void onStop() {
    	super.onStop();

		if (null!=locationManager) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		locationOK = false;		    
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
	
	
    /**
     * Shows a centered toast chosen by id: 1 after a failed address search, 2 when a GPS wait
     * starts, 3 when a fix was found, 4 when the wait ran out, 5 when a wait is already running.
     */
    private void dispMsg(int id){
    	Toast toast = null;
    	
    	switch (id) {
		case 1:
			toast = Toast.makeText(ActSpotMap.this, R.string.spotmap_toast1, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 2:
			toast = Toast.makeText(ActSpotMap.this, R.string.spotmap_toast2, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 3:
			toast = Toast.makeText(ActSpotMap.this, R.string.spotmap_toast3, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 4:
			toast = Toast.makeText(ActSpotMap.this, R.string.spotmap_toast4, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 5:
			toast = Toast.makeText(ActSpotMap.this, R.string.spotmap_toast5, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
		toast.show();
    }

	@Override
	public void onLocationChanged(Location location) {
		// 緯度経度取得
		mylatitude = (int)(Math.round( location.getLatitude() * 1e6 ));
		mylongitude = (int)(Math.round( location.getLongitude() * 1e6 ));
		
		locationOK = true;
	}
    
    
    /**
     * Waits in the background for a GPS fix and then animates the map to it. onPreExecute runs on
     * the UI thread and registers for GPS updates if none are registered. doInBackground only
     * polls locationOK. onPostExecute moves the map or shows a failure, then unregisters and
     * clears both flags.
     */
    public class MoveMyLoc extends AsyncTask<Void, Void, Boolean> {
    	
    	@Override
    	protected void onPreExecute() {
    		flgSearchingGPS = true;
        		if( locationManager == null ){
        		// LocationManager を取得
        		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        		
        		// LocationListenerの登録
        		if( locationManager != null ){
	        		locationManager.requestLocationUpdates(
	        					LocationManager.GPS_PROVIDER,
			                  GPS_INTERVAL_MSEC,
			                  GPS_INTERVAL_DIST,
			                  ActSpotMap.this );
        		}
        	}
        
        	dispMsg(2);
    	}
    	
        @Override
    	protected Boolean doInBackground(Void... params) {
        	boolean getFlg = false;
        	int ii;
        	// 15000 / 1000 = 15 one-second polls, so the wait ends at the first poll after a fix
        	// or after about 15 seconds.
        	final int loop = (int)(GPS_WAITINGTIME / 1000);
        	
        	for (ii = 0; ii < loop; ii++) {
                try {
                	Thread.sleep(1000);
                	if (true == locationOK) {
	                	getFlg = true;
	                	break;
                	}
                } catch (InterruptedException e) {
                	e.printStackTrace();
                	// An interrupt ends the wait, and it counts as no fix.
                	break;
                }
        	}
        	return getFlg;
        }
        
        
        @Override
        protected void onPostExecute(Boolean result) {
        	if (true == result) {
	        	dispMsg(3);

		        //Zoom to mylocation Map Cotroller
		        MapController controler = mapView.getController();
		        GeoPoint mylocation = new GeoPoint(mylatitude, mylongitude);
		        if (mylocation != null) {
		            controler.animateTo(mylocation);
		        }
        	} else {
        		dispMsg(4);
        	}

    		// Unregister and reset locationOK so that the next run cannot succeed on this same
    		// fix.
    		if (null!=locationManager) {
    			locationManager.removeUpdates(ActSpotMap.this);
    			locationManager = null;
    		}
    		locationOK = false;		    
    		
    		flgSearchingGPS = false;
    	}
    }
    
    /**
     * Centers and zooms the map on the spot stored through WkManager. A radius of 0 skips the zoom
     * and leaves the default view.
     */
    private void SetDefaultDisp() {
    	int[] data = new int[4];
    	
    	//-------------------------
    	// Get value from property
    	//-------------------------
		WkManager.getMapSpotInfo(this, data);
		d_latitude = data[0];
		d_longitude = data[1];
		d_radius = data[3];
		
		if (0!=d_radius) {
	    	//Zooming
			// Zoom map controle 
			MapController controler = mapView.getController();
			// Coordinate of the spot
			GeoPoint d_location = new GeoPoint(d_latitude, d_longitude);
			// Zoom to the spot
			if (d_location != null) {
				controler.animateTo(d_location);
			}
			// Calculate Radius Rate
			int mapDistWidth = d_radius * 2 * SPOT_AREA_RATE; //スポット範囲の3倍の領域を表示
			float[] dist = {0, 0, 0};
			// Measures the metres spanned by 1000 microdegrees (0.001°) of longitude at the spot's
			// latitude, about 111 m near the equator.
			Location.distanceBetween( 
					(double)d_latitude / 1E6, (double)d_longitude / 1E6,
					(double)d_latitude / 1E6, (double)(d_longitude+1000) / 1E6,
					dist
					);
			float meter = dist[0];
			// Converts the wanted width to microdegrees of longitude, e.g. radius 100 gives 600 m,
			// and 600 * 1000 / 111 ≈ 5405.
			int mapLongitudeWidth = Math.round( mapDistWidth*1000f/meter );
			// Zoom
			controler.zoomToSpan(0, mapLongitudeWidth);
		}
		
		// ---------------------------
		// Map mode
		//---------------------------
    	mapView.setSatellite(false);
    }
}
