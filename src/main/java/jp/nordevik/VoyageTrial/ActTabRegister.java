/*
 * Sets up a title-less tab screen whose two tabs each embed a separate activity, the spot list
 * first and the route list second. It then attaches an ADG ad view to the layout's adview_tab
 * container. All the work happens once in onCreate; the resume and pause overrides only hand off
 * to the framework.
 */
package jp.nordevik.VoyageTrial;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.socdm.d.adgeneration.ADG;

public class ActTabRegister extends TabActivity
{
	/**
	 * Set once in onCreate; nothing here reads it again after it is added to the container.
	 */
	private ADG adview = null;	//広告View
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//タイトルバーを非表示に
        
		// layoutのXMLファイルを指定
        setContentView(R.layout.tabregister);

        //tabhostを取得
        TabHost tabhost = getTabHost();   

        // Tab for spot list
        TabSpec tab1 = tabhost.newTabSpec("tab1");
        tab1.setIndicator(getText(R.string.tab_spot),
        		getResources().getDrawable(R.drawable.tabspot));
        tab1.setContent(new Intent(this, ActSpotList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Tabs take indices in the order they are added, so the spot list, added first, is the tab
        // shown on opening.
        tabhost.addTab(tab1);

        // Tab for route list
        TabSpec tab2 = tabhost.newTabSpec("tab2");
        tab2.setIndicator(getText(R.string.tab_route),
        		getResources().getDrawable(R.drawable.tabroute));
        tab2.setContent(new Intent(this, ActRouteList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        tabhost.addTab(tab2);
        
        
		// ▼----広告表示の追加処理----▼
		
		//広告を表示するコンテナを取得
		LinearLayout ad_container = (LinearLayout)findViewById(R.id.adview_tab);

		//インスタンスをアクティビティのフィールドに代入
		adview = new ADG(this);

		//AdGの管理画面で登録したロケーションIDを登録
		//※必須
		adview.setLocationId("YOUR_ADG_LOCATION_ID");

		//AdFrameSize列挙値のいずれかを指定
		//※必須
		adview.setAdFrameSize(ADG.AdFrameSize.SP);
		
		ad_container.addView(adview);
    }


	//アクティビティが表示されたタイミングで呼ばれる関数
	@Override
	public void onResume() {
	        super.onResume();
	}

	//アクティビティが見えなくなったタイミング（または終了）で呼ばれる関数
	@Override
	protected void onPause() {
	        super.onPause();
	}
    
}
