/*
 * Settings screen that shows three stored options as radio groups: a GPS frequency number, a GPS
 * tone on/off flag and a sign number. onCreate reads each value from DbManager and checks the
 * matching button, then attaches listeners that write a new choice back, so each tap is saved at
 * once with no separate save step.
 */
package jp.nordevik.VoyageTrial;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;

public class ActConfigMenu extends Activity{
	private RadioGroup gpsGroup, gpsToneGroup, signGroup;
	private DbManager DBM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DBM = new DbManager(this);

		setContentView(R.layout.config);

		gpsGroup = (RadioGroup)findViewById(R.id.radiogroup_gpsfreq);
		gpsToneGroup = (RadioGroup)findViewById(R.id.radiogroup_gpstone);
		signGroup = (RadioGroup)findViewById(R.id.radiogroup_sign);
		
		// Values 0 to 3 map to the four buttons in order; any other stored number leaves the group
		// unchecked.
		int gps_no = DBM.getGPSNo();
		switch(gps_no){
		case 0:	gpsGroup.check(R.id.radio_gpsfreq0);	break;
		case 1:	gpsGroup.check(R.id.radio_gpsfreq1);	break;
		case 2:	gpsGroup.check(R.id.radio_gpsfreq2);	break;
		case 3:	gpsGroup.check(R.id.radio_gpsfreq3);	break;
		default: break;
		}

		boolean gps_tone = DBM.getGPSTone();
		if(! gps_tone)	gpsToneGroup.check(R.id.radio_gpstone0);
		else			gpsToneGroup.check(R.id.radio_gpstone1);
		
		int sign_no= DBM.getSignNo();
		switch(sign_no){
		case 0:	signGroup.check(R.id.radio_sign0);	break;
		case 1:	signGroup.check(R.id.radio_sign1);	break;
		case 2:	signGroup.check(R.id.radio_sign2);	break;
		case 3:	signGroup.check(R.id.radio_sign3);	break;
		default: break;
		}

		// The listeners are attached only after the initial check calls, so restoring the stored
		// values does not write them back to DbManager.
		gpsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// チェックされたラジオボタンのIDを基にswitch文分岐
				switch (checkedId) {
				case R.id.radio_gpsfreq0:
					DBM.setGPSNo(0);
					break;
				case R.id.radio_gpsfreq1:
					DBM.setGPSNo(1);
					break;
				case R.id.radio_gpsfreq2:
					DBM.setGPSNo(2);
					break;
				case R.id.radio_gpsfreq3:
					DBM.setGPSNo(3);
					break;
				default:
					break;
				}
			}
		});
		gpsToneGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// チェックされたラジオボタンのIDを基にswitch文分岐
				switch (checkedId) {
				// The first button stores false and the second true, the same order used when
				// restoring the flag above.
				case R.id.radio_gpstone0:
					DBM.setGPSTone(false);
					break;
				case R.id.radio_gpstone1:
					DBM.setGPSTone(true);
					break;
				default:
					break;
				}
			}
		});
		signGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// チェックされたラジオボタンのIDを基にswitch文分岐
				switch (checkedId) {
				case R.id.radio_sign0:
					DBM.setSignNo(0);
					break;
				case R.id.radio_sign1:
					DBM.setSignNo(1);
					break;
				case R.id.radio_sign2:
					DBM.setSignNo(2);
					break;
				case R.id.radio_sign3:
					DBM.setSignNo(3);
					break;
				default:
					break;
				}
			}
		});
		
	}
}
