/*
 * Map preview that shows the user's position and a target spot together. onCreate gets a mode and
 * the user's coordinates from WkManager, loads the spot from DbManager, frames both points, and
 * adds an OvlPreviewMap that draws them with the spot's radius and name. The close button returns
 * RESULT_OK and finishes the activity.
 */
package jp.nordevik.VoyageTrial;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class ActPreviewMap extends MapActivity {
	private ImageView closeButton;
	private MapView mapView;
	private InfoSpot spotMe, spotDi;
	private DbManager DBM;
	private OvlPreviewMap previewOverlay;
		
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			DBM = new DbManager(this);
			
			setContentView(R.layout.mappreview);
			mapView = (MapView)findViewById(R.id.mapview_preview);
			closeButton = (ImageView)findViewById(R.id.button_prevreturn);
			
			// Filled by getPrevMapInfo: index 0 picks which spot to show, and indexes 1 and 2 are
			// the user's latitude and longitude in microdegrees.
			int[] info = new int[3];
			WkManager.getPrevMapInfo(this, info);
			
			spotMe = new InfoSpot();
			spotMe.latitudeE6 = info[1];
			spotMe.longitudeE6 = info[2];
			
			// Mode 2 shows the active travel spot; any other mode shows the active route spot, and
			// the values written to buffInfo are not used here.
			if(info[0] == 2){	//旅先
				spotDi = DBM.getActiveSpot();
			}else{
				int[] buffInfo = new int[2];
				spotDi = DBM.getActiveRouteSpot(buffInfo);
			}
			
			// Reads both spotMe and spotDi, so it has to run after they are set.
			SetDefaultDisp();
	
			GeoPoint locationMe = new GeoPoint(spotMe.latitudeE6, spotMe.longitudeE6);
			GeoPoint locationDi = new GeoPoint(spotDi.latitudeE6, spotDi.longitudeE6);
			previewOverlay = new OvlPreviewMap(this, locationMe, locationDi, spotDi.radius, spotDi.spotname);
			List<Overlay> overlays = mapView.getOverlays();
			overlays.add(previewOverlay);
			mapView.invalidate();
			
			closeButton.setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}});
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
		}

		@Override
		protected void onStop() {
			super.onStop();
		}

	 private void SetDefaultDisp(){
		 //旅先のﾃﾞﾌｫﾙﾄ表示
		    MapController controler = mapView.getController();	//地図ﾓｰﾄﾞ
		    
		    // The center is the midpoint, so latitudes 35,000,000 and 35,300,000 give 35,150,000.
		    GeoPoint centerP = new GeoPoint(
		    		(spotMe.latitudeE6 + spotDi.latitudeE6)/2
		    		, (spotMe.longitudeE6 + spotDi.longitudeE6)/2);
		    controler.animateTo(centerP);
		    // The span is 4/3 of the gap between the points, leaving margin around them, so a
		    // 300,000 latitude gap requests 400,000; multiplying before dividing keeps the integer
		    // result exact.
		    controler.zoomToSpan(Math.abs(spotMe.latitudeE6 - spotDi.latitudeE6) * 4 / 3
		    		, Math.abs(spotMe.longitudeE6 - spotDi.longitudeE6) * 4 / 3);
	 }
	 
}
