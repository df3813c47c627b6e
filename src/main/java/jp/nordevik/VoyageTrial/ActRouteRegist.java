/*
 * Edits one route, made of a name, an optional four-character password and an ordered list of
 * waypoint spots. The route is either created new or loaded from DbManager, depending on the edit
 * number WkManager returns. Two tables are rebuilt from scratch after every change: one lists
 * every spot with a select button that appends it to the route, the other lists the route's spots
 * with delete buttons. DispToMem copies the text fields into m_route before validation, the map
 * hand-off and lock changes. The map screen receives and returns spot ids through WkManager, and
 * saving either adds or updates the route before finishing with RESULT_OK.
 */
package jp.nordevik.VoyageTrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;

import java.util.List;

public class ActRouteRegist extends Activity {
	
	// Button定義
	private Button okButton;
	private Button cancelButton;
	private Button locateMapButton;

	private EditText nameEdit;
	private CheckBox lockCheck;
	private EditText passwdEdit;

	// ルートテーブルのVIEW
	private TableLayout tableAll;
	private TableLayout tableRoute;
	
	private DbManager DBM;
	
	// 全スポットのリスト
	private List<InfoSpot> all_listSpot;

	// ルート情報
	InfoRoute m_route = null;
	
	/**
	 * Zero or negative means a new route; a positive value is the index passed to getRouteFromIdx
	 * and, on save, selects editRoute instead of addRoute.
	 */
	int routeEditNo = 0;
	
	private ADG adview = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView below, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			//タイトルを表示させない
		
		DBM = new DbManager(this);

		//現在編集中のRouteNoを取得（0の場合は新規）
		routeEditNo = WkManager.getEditRouteNo(ActRouteRegist.this);
		if(routeEditNo <= 0) {
			//新規インスタンス生成
			m_route = new InfoRoute();
		} else {
			//現在編集中のNoから該当RouteをDBから取得
			m_route = DBM.getRouteFromIdx(routeEditNo);
		}
		
	    //Activity起動と同時にキーボードを表示しないようにする
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	    // Viewの設定
		setContentView(R.layout.routeregist);
		
		okButton = (Button)findViewById(R.id.button_routeregist);
		cancelButton = (Button)findViewById(R.id.button_routecancel);
		locateMapButton = (Button)findViewById(R.id.button_routelocate);

		nameEdit = (EditText)findViewById(R.id.edit_routename);
		tableAll = (TableLayout)findViewById(R.id.table_orgspots);
		tableRoute = (TableLayout)findViewById(R.id.table_spotsforroute);
		lockCheck = (CheckBox)findViewById(R.id.chk_routelock);
		passwdEdit = (EditText)findViewById(R.id.edit_routepasswd);
		
        // Loaded once; the select buttons map their ids back to positions in this list, so it must
        // not be reordered while the screen is open.
        all_listSpot = DBM.getSpotList();

        //メンバ変数を画面に表示する
        MemToDisp();
        //全スポットのリストの生成
        BuildAllSpotsTable();
        //選択されたスポットのリストの生成
        BuildRouteTable();
        
		// 広告の設定
		LinearLayout ad_container = (LinearLayout)findViewById(R.id.adview_routeregist);
		// Creates the ad view, sets its location id and frame size, and places it in the layout's
		// ad container.
		adview = new ADG(this);
		adview.setLocationId("15709");
		adview.setAdFrameSize(ADG.AdFrameSize.SP);
		ad_container.addView(adview);
        
		//登録/Enter押下時
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//画面からメモリへ登録する
				DispToMem();
				
				// The checks run in order and only the first failure is shown; for example, an
				// empty name with one waypoint reports error 1 only.
				if (m_route.routename.length() == 0) {// 名前が空の場合はエラー
					dispInputError(1);
				}else if(m_route.listspot.size() < 2) { // 経由地の数が2未満の場合はエラー
					dispInputError(2);
					// パスワードが4文字以外はダメ
				}else if(m_route.passwd.length() != 4 && lockCheck.isChecked() == true) {
					// The length rule only applies while the lock box is checked; unchecking it
					// clears the field, so an unlocked route saves an empty password.
					dispInputError(3);
				}else {
					// アクティブのON
					m_route.spotactive = 1;
					// パスワードが設定されている場合は、経由地のスポットにも適用するか選択する
					if(m_route.passwd.length() == 4) {
						// Unchecking the lock clears the field, so a four-character password here
						// means the lock is on. The user chooses whether to push it onto every
						// waypoint; both buttons then save the route.
						AlertDialog dialog = new AlertDialog.Builder(ActRouteRegist.this)
							.setMessage(getString(R.string.passwd_overwrite))
							.setPositiveButton("YES", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//全ての経由地のパスワードを変更する
									for(int ii=0; ii<m_route.listspot.size(); ii++) {
										// The spot objects in listspot are the same instances held
										// in all_listSpot when they were added by a select button,
										// so this also changes those in-memory entries.
										m_route.listspot.get(ii).passwd = m_route.passwd;
										//更新
										DBM.editSpot(m_route.listspot.get(ii));
									}
									// 新規
									if(routeEditNo <= 0) {
										// IDの付与（製造時刻）
										m_route.id = Utility.GetDate();
										// 追加
										DBM.addRoute(m_route);
									// 編集
									} else {
										// コンプリートは強制的にオフ
										m_route.complete = false;
										// 更新
										DBM.editRoute(m_route);
									}
									
									// 登録完了なのでOKを渡して終了
									setResult(RESULT_OK);
									// RESULT_OK tells the calling screen that the route was
									// written.
									finish();
								}
							}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 新規
									if(routeEditNo <= 0) {
										// IDの付与（製造時刻）
										m_route.id = Utility.GetDate();
										// 追加
										DBM.addRoute(m_route);
									// 編集
									} else {
										// コンプリートは強制的にオフ
										m_route.complete = false;
										// 更新
										DBM.editRoute(m_route);
									}
									// 登録完了なのでOKを渡して終了
									setResult(RESULT_OK);
									finish();
								}}).create();
							// show returns at once, so this click handler ends without saving; the
							// save and finish happen only in the YES or NO handler, and cancelling
							// the dialog saves nothing.
							dialog.show();
					} else {
						// 新規
						if(routeEditNo <= 0) {
							// IDの付与（製造時刻）
							m_route.id = Utility.GetDate();
							// 追加
							DBM.addRoute(m_route);
						// 編集
						} else {
							// コンプリートは強制的にオフ
							m_route.complete = false;
							// 更新
							DBM.editRoute(m_route);
						}
						// 登録完了なのでOKを渡して終了
						setResult(RESULT_OK);
						finish();
					}
				}
			}
	    });
		
		// キャンセル
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// キャンセルなのでCANCELを渡して終了
				setResult(RESULT_CANCELED);
				// Nothing is written to the database on cancel; in-memory edits are discarded with
				// the activity.
				finish();
			}});
		
		//地図上での編集
		locateMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//画面からメモリへ登録する
				DispToMem();
				
				// The array holds the waypoint ids in route order, so a route A, B, A yields three
				// entries with A repeated.
				long[] spotid = new long[m_route.listspot.size()];
				
				// 選択されたスポットをWorkManagerのデータへ移す
			    for(int ii = 1; ii <= spotid.length; ii++) {
					// The loop counts from 1 but writes index ii - 1, covering positions 0 to
					// length - 1.
					spotid[ii - 1] = m_route.listspot.get(ii - 1).id;
				}
				//Work Managerに受け渡し
			    WkManager.setMapRouteInfo(ActRouteRegist.this, spotid);
				
				//地図画面（Pin選択）へ
				Intent intent = new Intent(ActRouteRegist.this, ActRouteMap.class);
				// The request code is not checked in onActivityResult; only the result code
				// matters.
				startActivityForResult(intent, 0);
			}
    	});
				
		// 鍵の状態変化に合わせてEditへの動作を替える
		lockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// MemToDisp sets this box in onCreate before this listener is attached, so loading
				// a locked route shows no popup; only user changes reach here.
				if(isChecked == true) {
					passwdEdit.setEnabled(true);
					//パスワードの説明ポップアップ
					new AlertDialog.Builder(ActRouteRegist.this)
					.setMessage(getString(R.string.passwd_info))
					.setPositiveButton("OK", null)
					.show();
				}else {
					passwdEdit.setText("");
					passwdEdit.setEnabled(false);
				}
				// Keeps m_route.passwd in step with the field right away, including the cleared
				// value when the lock is turned off.
				DispToMem();
			}
		});
	}
	
	/**
	 * Holds one button id per row of the all-spots table; row index i gets id i + 1.
	 */
	private int[] listSelBtnID;
    
    //全スポットの表の作成
 	private void BuildAllSpotsTable() {
 		
 		//値のすべてを一度消す
 		tableAll.removeAllViews();

 		if(all_listSpot != null) {
 	        //スポットのボタンID
 	        if(all_listSpot.size() > 0) {
 	        	// The array is replaced only when there are spots; with an empty list no rows or
 	        	// buttons are built.
 	        	listSelBtnID = null;
 	        	listSelBtnID = new int[all_listSpot.size()];
 	        }

			// リストに従って行を作る
			for(int ii = 0; ii < all_listSpot.size(); ii++) { 			
				InfoSpot spot = all_listSpot.get(ii);
				
				// リストの行を作成
				TableRow spotRow = new TableRow(ActRouteRegist.this);
				tableAll.addView(spotRow);
				
				// スポット名
				TextView nameText = new TextView(ActRouteRegist.this);
				spotRow.addView(nameText);
				nameText.setText(spot.spotname);
				nameText.setHorizontallyScrolling(true);
				
				//選択ボタン
				Button selButton = new Button(ActRouteRegist.this);
				spotRow.addView(selButton);
				selButton.setText(getString(R.string.route_select));
				// The id encodes the row, so the listener's search finds position id - 1. The
				// route table reuses the same numbers, but each listener searches only its own
				// array.
				selButton.setId(ii +1);	//	ボタンIDの設定
				listSelBtnID[ii] = selButton.getId();	// 設定したIDを記憶
				selButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						InfoSpot tarSpot = null;

						for(int ii=0; ii<listSelBtnID.length; ii++){
							if(id == listSelBtnID[ii]) {	// 見つかった
								//ルートの経由地に当該Spotを追加
								tarSpot = all_listSpot.get(ii); 
								break;	// ループ終了
							}
						}
						if(tarSpot != null) {
							// ルートの最後と同じIDの場合は登録しない
							boolean flgDual = false;
							// Only an immediate repeat is rejected: with A, B in the route,
							// selecting B is ignored but selecting A gives A, B, A.
							if(m_route.listspot.size() > 0) {
								InfoSpot lastSpot = m_route.listspot.get(m_route.listspot.size() - 1);
								if(lastSpot.id == tarSpot.id) {
									flgDual = true;
								}
							}
							if(flgDual == false) {
								m_route.listspot.add(tarSpot);
							}
						}
						//ルート表の再表示
						BuildRouteTable();
					}
				});
			}
			//テーブルのストレッチのON
			tableAll.setColumnShrinkable(0, true);
			tableAll.setColumnStretchable(0, true);
 		}
 	}
 	
	/**
	 * Button ids for the route table, again row index + 1; rebuilt on every redraw so they always
	 * match current positions.
	 */
	private int[] listDelBtnID;
 	
	//選択されたスポットの表の作成
 	private void BuildRouteTable() {
 		
 		//値のすべてを一度消す
 		tableRoute.removeAllViews();

 		if(m_route.listspot != null) {
 	        //スポットのボタンID
 	        if(m_route.listspot.size() > 0) {
 	        	listDelBtnID = null;
 	        	listDelBtnID = new int[m_route.listspot.size()];
 	        }

			// リストに従って行を作る
			for(int ii = 0; ii < m_route.listspot.size(); ii++) { 			
				InfoSpot spot = m_route.listspot.get(ii);
				
				// リストの行を作成
				TableRow spotRow = new TableRow(ActRouteRegist.this);
				tableRoute.addView(spotRow);

				// スポット名
				TextView nameText = new TextView(ActRouteRegist.this);
				spotRow.addView(nameText);
				// The row label is 1-based, so the first waypoint shows as "1 name".
				String s = String.valueOf(ii + 1);
				nameText.setText(s + " " + spot.spotname);
				nameText.setHorizontallyScrolling(true);
				
				//削除ボタン
				Button delButton = new Button(ActRouteRegist.this);
				spotRow.addView(delButton);
				delButton.setText(getString(R.string.route_delete));
				delButton.setId(ii +1);	//	ボタンIDの設定
				listDelBtnID[ii] = delButton.getId();	// 設定したIDを記憶
				delButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();

						for(int ii=0; ii<listDelBtnID.length; ii++){
							if(id == listDelBtnID[ii]) {	// 見つかった

								// Removes by position; the rebuild that follows renumbers rows and
								// ids, so later deletes still map correctly.
								m_route.listspot.remove(ii);
								
								break;	// ループ終了
							}
						}
						
						//ルート表の再表示
						BuildRouteTable();
					}
				});
			}
			//テーブルのストレッチのON
			tableRoute.setColumnShrinkable(0, true);
			tableRoute.setColumnStretchable(0, true);
 		}
 	}
 	 	
	//アクティビティが終了した時に呼び出される
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled map screen leaves the current waypoint list untouched.
		if(resultCode == RESULT_OK) {
			// 地図画面（スポットPin選択）で選択された結果を取得する（すべて実スポットID）
			int routespotnum = WkManager.getMapRouteInfoSpotNum(ActRouteRegist.this);
			// The array is sized from the count WkManager reports and then filled by the second
			// call.
			long[] spotid = new long[routespotnum];
			WkManager.getMapRouteInfoSpotID(ActRouteRegist.this, spotid);
			
			//経由地リストが存在する場合のみ再設定する
			if(m_route.listspot != null) {
				//クリア
				m_route.listspot.clear();
				
			    for(int ii = 1; ii <= spotid.length; ii++) {
			    	// Zero ids are skipped, and ids with no matching spot in the database are
			    	// dropped, so the rebuilt list can be shorter than the array.
			    	if(spotid[ii - 1] != 0) {
						//実スポットIDからスポット情報を取得
						InfoSpot tmpSpot = DBM.getSpotFromID(spotid[ii - 1]);
						if(tmpSpot != null) {
							m_route.listspot.add(tmpSpot);
						}
			    	}
				}
			}
		    //Route用のテーブルを生成
		    BuildRouteTable();
		}
	}
 	
	//メンバ変数を画面に表示する
	private void MemToDisp() {
		// A non-empty stored password turns the lock on and shows it; an empty one leaves the
		// field disabled and blank.
		nameEdit.setText(m_route.routename);
		if(m_route.passwd.length() == 0) {
			lockCheck.setChecked(false);
			passwdEdit.setEnabled(false);
			passwdEdit.setText("");
		} else {
			lockCheck.setChecked(true);
			passwdEdit.setEnabled(true);
			passwdEdit.setText(m_route.passwd);
		}
	}

	//画面からメンバに登録する（経由地情報は各ボタンタッチ時に登録）
	private void DispToMem() {
		// Only the name and password are copied here; waypoints are changed directly by the table
		// buttons and the map result.
		m_route.routename = nameEdit.getText().toString();
		m_route.passwd = passwdEdit.getText().toString();
	}

	/**
	 * Type 1 is an empty name, 2 is fewer than two waypoints, and 3 is a password that is not four
	 * characters while locked; each is shown as a long toast centred on screen.
	 */
	private void dispInputError(int type) {
		Toast toast = null;
		switch(type) {
		case 1:
			toast = Toast.makeText(this, R.string.route_toast1, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 2:
			toast = Toast.makeText(this, R.string.route_toast2, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case 3:
			toast = Toast.makeText(this, R.string.route_toast3, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		}
		toast.show();
	}

	@Override
    public void onResume() {
        super.onResume();
    }
    
	@Override
    public void onPause() {
        super.onPause();
	}
}
