/*
 * Mutable data holder for one route, pairing its identity and password with an ordered spot list
 * and the progress along it.
 */
package jp.nordevik.VoyageTrial;

import java.util.ArrayList;
import java.util.List;

public class InfoRoute
{
	public long id = 0;				//概要情報：ルートID
	public String routename = "";	//概要情報：ルート名
	public List<InfoSpot> listspot = new ArrayList<InfoSpot>();		//概要情報：スポットリスト
	public int spotactive = 0;		//概要情報：次に到達すべきスポット通し番号
	public boolean complete = false;	//概要情報：コンプリートか否か
	public String passwd = "";		//概要情報：ルートパスワード
}
