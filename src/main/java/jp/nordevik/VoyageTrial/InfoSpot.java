/*
 * Data for one spot, with coordinates in integer micro-degrees, and a measure of the gap to it
 * from another spot.
 */
package jp.nordevik.VoyageTrial;

import android.location.Location;

public class InfoSpot
{
	public long id				= 0;	//概要情報：スポットID
	public String spotname		= "";	//概要情報：スポット名
	public int latitudeE6		= 0;	//概要情報：緯度
	public int longitudeE6;		//概要情報：経度
	public int altitude			= 0;	//概要情報：標高
	public int radius;			//概要情報：半径
	public long staytime;		//概要情報：滞在時間
	public String webinfo		= "";	//概要情報：webサイトアドレス
	public long arrival			= 0;	//概要情報：到着時刻
	public boolean complete		= false;	//概要情報：獲得完了
	public String passwd = "";		//概要情報：スポットパスワード
	
	/**
	 * Fills oGap with the gap from iFromSpot to this spot: [0] metres minus radius, floored at 0
	 * (1000 m with radius 50 gives 950); [1] initial bearing, converted from degrees to radians;
	 * [2] height gain, 0 when this altitude is 0; [3] slope atan(gain / full distance), 0 when the
	 * points coincide. Returns false if iFromSpot is null or oGap does not have exactly 4 slots.
	 */
	public boolean calDistAng(InfoSpot iFromSpot, float[] oGap)
	{
		float[] distTmp = {0, 0, 0};
		boolean ret = false;
		
		if(iFromSpot != null && oGap.length == 4)
		{
			Location.distanceBetween((double)iFromSpot.latitudeE6/1E6, (double)iFromSpot.longitudeE6/1E6
					, (double)latitudeE6/1E6, (double)longitudeE6/1E6, distTmp);
			
			oGap[0] = distTmp[0] - radius;
			if(oGap[0] < 0) oGap[0] = 0;
			oGap[1] = (float)(distTmp[1]/90*Math.PI*0.5);
			int d_alt = 0;
			if(altitude != 0) d_alt = altitude - iFromSpot.altitude;
			oGap[2] = d_alt;
			if(distTmp[0] != 0) oGap[3] = (float)Math.atan(d_alt/distTmp[0]);
			else oGap[3] = 0;
			
			ret = true;
		}
		
		return ret;
	}
}
