/*
 * Lists the stored spots as table rows and lets the user make one active, edit it (behind a
 * four-digit passcode when set), delete it, add a new one, or import and export one. onCreate
 * loads the list from DbManager, builds the rows through RebuildSpotTable and wires the buttons.
 * Every change runs DbManager first, then re-reads listSpot where needed, then rebuilds the table.
 * Spot numbers passed to DbManager and WkManager are 1-based row positions. The tarSpot and
 * tarspot_no fields carry the clicked row from a button handler into its dialog callbacks.
 */
package jp.nordevik.VoyageTrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

//----------------------------------------------------------------------------------------------------------------------
/**
 * スポット一覧画面
 *
 */
//----------------------------------------------------------------------------------------------------------------------
public class ActSpotList extends Activity {

	//==================================================================================================================
	// 定数定義
	//==================================================================================================================
	// テキスト部、色定義 (RGB)
	private static final int ACTIVE_TEXT_COLOR = Color.rgb(0xff, 0x00, 0x00);	// アクティブ時
	/**
	 * A row's name is drawn in the red ACTIVE_TEXT_COLOR when its index equals the active spot
	 * number minus one, and in this white otherwise.
	 */
	private static final int TEXT_COLOR        = Color.rgb(0xff, 0xff, 0xff);	// 通常時
    //==================================================================================================================
    // データ
    //==================================================================================================================
    private DbManager DBM = null;                       // データベースアクセス用DbManager
    /**
     * Stays null when DbManager returns no list; the table then shows the empty message, and the
     * new and import buttons treat null as being under the spot limit.
     */
    private List<InfoSpot> listSpot = null;             // スポット情報(一覧用)
    private ViewEIRadio eiRadio = null;                 // インポート／エクスポート選択
    /**
     * Mode 1 is the SD card mode in the existing comments, where export and import run; any other
     * value only shows the limit dialog. onCreate overwrites this default with the value stored
     * through DbManager.
     */
    private int eimode = 1;                             // インポート／エクスポートモード
    /**
     * A new EditText is built for each passcode prompt, so the OK handler reads the text typed
     * into the dialog now showing.
     */
    private EditText editPasswd = null;                 // 編集時パスワード入力
    /**
     * Set by the edit and delete handlers and by export and import, then read later inside their
     * dialog callbacks rather than being passed to them.
     */
    private InfoSpot tarSpot = null;                    // 処理対象スポット
    /**
     * 1-based row position of the target spot; 0 means no row matched.
     */
    private int tarspot_no = 0;                         // 処理対象スポットナンバー
    //==================================================================================================================
    // ビュー
    //==================================================================================================================
    private TextView spotlistText = null;               // スポット一覧／タイトルテキスト
    private TableLayout spotlistTable = null;           // スポット一覧／スポットテーブル
    private Button newButton = null;                    // 新規スポットボタン
    private Button rtnButton = null;                    // バック(リターン)ボタン
    private Button exButton = null;                     // エクスポートボタン
    private Button imButton = null;                     // インポートボタン
    //==================================================================================================================
    // 制御用情報
    //==================================================================================================================
    private int[] listRadioID = null;                   // ラジオボタンIDリスト
    private int[] listTextID  = null;                   // スポット名テキストIDリスト
    private int[] listEditBtnID = null;                 // 編集ボタンIDリスト
    private int[] listDelBtnID = null;                  // 削除ボタンIDリスト

    //==================================================================================================================
    // onCreate()
    //==================================================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	//処理開始
        super.onCreate(savedInstanceState);
        //タイトルバー非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //データベース接続
        DBM = new DbManager(this);
        //スポット情報取得
        listSpot = DBM.getSpotList();
        //レイアウト設定
        setContentView(R.layout.spotlist);
        //各ビューの取得
        newButton = (Button)findViewById(R.id.button_newspot);
        rtnButton = (Button)findViewById(R.id.button_backspotlist);
        spotlistTable = (TableLayout)findViewById(R.id.table_spotlist);
        spotlistText = (TextView)findViewById(R.id.text_spotlist);
        //スポットテーブル更新
        RebuildSpotTable();
        //エクスポート／インポート設定制御
        eiRadio = (ViewEIRadio)findViewById(R.id.radioview_eispot);
        exButton = (Button)findViewById(R.id.button_expspot);
        imButton = (Button)findViewById(R.id.button_impspot);
        //エクスポート／インポート選択状態制御
        eimode = DBM.getEIMode();
        // The stored mode picks both the radio selection and the button labels, so the screen
        // opens in the mode last chosen.
        eiRadio.setSelect(eimode);
        if (eimode == 1){
        	exButton.setText(getString(R.string.expimp_sdout));
        	imButton.setText(getString(R.string.expimp_sdin));
        }
        else{
        	exButton.setText(getString(R.string.expimp_btout));
        	imButton.setText(getString(R.string.expimp_btin));
        }

        //各ボタンリスナーの設定
        //「新規スポット」ボタンを押したときの動作
        newButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null list counts as zero spots, so a new spot is always allowed in that case.
				// Edit number 0 is passed instead of a 1-based row number, which the edit path
				// uses.
				if (listSpot != null){
					// Seven or more spots block creation and show the limit dialog instead of
					// opening ActSpotRegist.
					if (listSpot.size() >= 7){
						limitMsg(getString(R.string.limit_msg_spot));
					}
					else{
						// 編集パラメータの設定
						WkManager.setEditSpotNo(ActSpotList.this, 0);
						// ActSpotRegistへの遷移
						Intent intent = new Intent(ActSpotList.this, ActSpotRegist.class);
						startActivityForResult(intent, 0);
					}
				}
				else{
					// 編集パラメータの設定
					WkManager.setEditSpotNo(ActSpotList.this, 0);
					// ActSpotRegistへの遷移
					Intent intent = new Intent(ActSpotList.this, ActSpotRegist.class);
					startActivityForResult(intent, 0);
				}
			}
        });
        //「バック」ボタンを押したときの動作
        rtnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// RESULT_OK lets the calling screen treat the return as a normal finish.
				setResult(Activity.RESULT_OK);
				finish();
			}
        });
        //「インポート／エクスポート」選択を押したときの動作
        eiRadio.setOnTouchListener(new View.OnTouchListener(){
			// Reads the widget's selection at touch time and updates labels and eimode. A
			// selection other than 1 or 2 leaves eimode as it was.
			public boolean onTouch(View v, MotionEvent event) {
				int idx = eiRadio.getSelect();
				switch( idx ){
				case 1:
					exButton.setText(getString(R.string.expimp_sdout));
					imButton.setText(getString(R.string.expimp_sdin));
					eimode = 1;
					break;

				case 2:
					exButton.setText(getString(R.string.expimp_btout));
					imButton.setText(getString(R.string.expimp_btin));
					eimode = 2;
					break;
				}
				// The mode is saved on every touch, even when it has not changed.
				DBM.setEIMode(eimode);
				// Returning false leaves the touch unconsumed, so the radio view still gets its
				// own handling of the event.
				return false;
			}
        });
        //「エクスポート」ボタンを押したときの動作
        exButton.setOnClickListener(new View.OnClickListener() {
			// Export works only on the active spot (see DlgExportSpot), not on a row picked here.
			public void onClick(View v) {
				// SDカードモードの場合
				if (eimode == 1){
					// エクスポートダイアログ表示
					DlgExportSpot();
				}
				// それ以外の場合
				else{
					// 制限メッセージダイアログ
					limitMsg(getString(R.string.limit_msg));
				}
			}
        });
        //「インポート」ボタンを押したときの動作
        imButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Applies the same seven-spot limit as the new button before any import, so an
				// import cannot push the list past the limit.
				if (listSpot != null){
					if (listSpot.size() >= 7){
						limitMsg(getString(R.string.limit_msg_spot));
					}
					else{
						// SDカードモードの場合
						if (eimode == 1){
							// インポートダイアログ表示
							DlgImportSpot();
						}
						// それ以外の場合
						else{
							// 制限メッセージダイアログ
							limitMsg(getString(R.string.limit_msg));
						}
					}
				}
				else{
					// SDカードモードの場合
					if (eimode == 1){
						// インポートダイアログ表示
						DlgImportSpot();
					}
					// それ以外の場合
					else{
						// 制限メッセージダイアログ
						limitMsg(getString(R.string.limit_msg));
					}
				}
			}
        });
    }

    //==================================================================================================================
    // RebuildSpotTable()
    //==================================================================================================================
    private void RebuildSpotTable()
    {
    	// スポットテーブル、全ビュー削除
    	spotlistTable.removeAllViews();

    	// スポット情報がある場合
    	if (listSpot != null){
    		// 現在のアクティブスポット取得
    		int spotact = DBM.getActiveSpotNo();
    		// スポットの個数分だけIDリストを作成
        	if (listSpot.size() > 0){
        		// The four ID arrays are sized to the current list on each rebuild. With an empty
        		// list they are not replaced, but the row loop then runs zero times.
        		listRadioID = null;
        		listRadioID = new int[listSpot.size()];

        		listTextID = null;
        		listTextID = new int[listSpot.size()];

        		listEditBtnID = null;
        		listEditBtnID = new int[listSpot.size()];

        		listDelBtnID = null;
        		listDelBtnID = new int[listSpot.size()];
        	}

    		// One TableRow per spot, in list order, so row index ii maps to spot number ii + 1.
    		for (int ii = 0; ii < listSpot.size(); ii++){
    			// スポット情報を1個取得
    			InfoSpot spot = listSpot.get(ii);

    			// 新規にテーブル行を作成し、スポットテーブルに登録
    			TableRow spotRow = new TableRow(this);
    			spotRow.setBackgroundResource(R.drawable.underlistitem);
    			// removeAllViews at the start of the method keeps repeated rebuilds from stacking
    			// rows.
    			spotlistTable.addView(spotRow);

    			// チェックボタンを作成し、テーブル行に登録
    			RadioButton checkRadio = new RadioButton(this);
    			spotRow.addView(checkRadio);
    			// The radio and the name text both get id ii + 1, e.g. row 2 gets 3. Each handler
    			// searches only its own array, so the shared value does not mix them up.
    			checkRadio.setId( ii + 1 );
    			// IDを保存
    			listRadioID[ii] = checkRadio.getId();
    			// アクティブ項目をチェックモードに
    			if (ii == spotact - 1){
    				// toggle checks the radio of the active row; all other radios are left
    				// unchecked.
    				checkRadio.toggle();
    			}

    			// スポット名を設定
    			TextView nameText = new TextView(this);
    			spotRow.addView(nameText);
    			nameText.setText(spot.spotname);
    			// Long names scroll sideways on one line instead of wrapping, so row height stays
    			// even.
    			nameText.setHorizontallyScrolling(true);
    			nameText.setId( ii + 1 );
    			// IDを保存
    			listTextID[ii] = nameText.getId();
    			// アクティブ項目は色換え
    			if (ii == spotact - 1){
    				nameText.setTextColor(ACTIVE_TEXT_COLOR);
    			}
    			else{
    				nameText.setTextColor(TEXT_COLOR);
    			}

    			// 完了状態なら完了マークを表示
               	ImageView compImage = new ImageView(this);
               	// Added to every row, even when there is no completion mark, so the column stays
               	// aligned. Width is 40 and height -1, which is MATCH_PARENT.
               	spotRow.addView(compImage, 40, -1);
            	if (spot.complete){
            		compImage.setImageResource(R.drawable.complete);
            		compImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            	}

            	// 編集ボタンを作成し、テーブル行に登録
    			Button editButton = new Button(this);
    			spotRow.addView(editButton);
    			editButton.setText(getString(R.string.spotlist_editspot));
				// Edit ids are spaced by 1000 from the row ids: row 2 gives 3000. Delete ids
				// (below) are spaced by 1000000, giving 3000000.
				editButton.setId(1000 * (ii + 1));
    			// IDを保存
    			listEditBtnID[ii] = editButton.getId();

    			// 削除ボタンを作成し、テーブル行に登録
    			Button delButton = new Button(this);
    			spotRow.addView(delButton);
    			delButton.setText(getString(R.string.spotlist_delspot));
				delButton.setId(1000000 * (ii + 1));
    			// IDを保存
    			listDelBtnID[ii] = delButton.getId();

    			// 「Radio」ボタンを押したときの動作
                checkRadio.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				// Finds the row whose radio id matches the clicked one, makes that spot
        				// active, then rebuilds. The rebuild re-reads only the active number;
        				// listSpot is not reloaded.
        				int id = v.getId();
        				// IDリストを'for'で回して処理対象ID取得
        				tarspot_no = 0;
    					// The loop has no break, so the last match would win. The ids in this
    					// array are distinct, so at most one matches.
    					for(int ii = 0; ii < listRadioID.length; ii++){
    						if (id == listRadioID[ii]){
    							tarspot_no = ii + 1;
    						}
    					}
    					// 処理対象IDからスポット情報を取得し、処理
    					if (tarspot_no > 0){
                			// ラジオボタンの場所に対応するスポットをアクティブ化
                			DBM.setActiveSpot(tarspot_no);
           				}
    					// テーブルを再構築
    					RebuildSpotTable();
            		}
                }
                );

    	        // 「Text」ボタンを押したときの動作
                nameText.setOnClickListener(new View.OnClickListener() {
        			// Same lookup as the radio, but on listTextID, so tapping the name also makes
        			// the spot active.
        			public void onClick(View v) {
        				int id = v.getId();
        				// IDリストを'for'で回して処理対象ID取得
        				tarspot_no = 0;
    					for(int ii = 0; ii < listTextID.length; ii++){
    						if (id == listTextID[ii]){
    							tarspot_no = ii + 1;
    						}
    					}
    					// 処理対象IDからスポット情報を取得し、処理
    					if (tarspot_no > 0){
                			// テキストの場所に対応するスポットをアクティブ化
                			DBM.setActiveSpot(tarspot_no);
           				}
    					// テーブルを再構築
    					RebuildSpotTable();
            		}
                }
                );

    	        // 「編集」ボタンを押したときの動作
                editButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				int id = v.getId();
        				// IDリストを'for'で回して処理対象ID取得
        				tarSpot = null;
        				tarspot_no = 0;
    					// Stops at the first match and records both the spot and its 1-based
    					// number for the dialog callbacks.
    					for(int ii = 0; ii < listEditBtnID.length; ii++){
    						if (id == listEditBtnID[ii]){
    							tarSpot = listSpot.get(ii);
    							tarspot_no = ii + 1;
    							break;
    						}
    					}
    					//動作
        				if (tarSpot.passwd.length() == 4){
                            //パスワード入力
                    		editPasswd = new EditText(ActSpotList.this);
                    		// Numeric input type plus a length filter of 4 limit the entry to four
                    		// digits, matching the four-character passcode that triggers this
                    		// prompt.
                    		editPasswd.setInputType(InputType.TYPE_CLASS_NUMBER);
                    		InputFilter[] inputFilter = {new InputFilter.LengthFilter(4)};
                    		editPasswd.setFilters(inputFilter);

                    		// AlertDialogを生成
                    		AlertDialog dialog = new AlertDialog.Builder(ActSpotList.this)
                    		.setTitle(R.string.passward_title)    // タイトルを設定
                            .setView(editPasswd)
                    		.setPositiveButton("OK",
                    		// OKボタンのリスナ
                            new DialogInterface.OnClickListener() {
                    			// Compares the typed text with the spot's passcode as strings. A
                    			// mismatch only shows a toast, and the dialog closes without
                    			// opening the editor.
                    			public void onClick(DialogInterface dialog, int which) {
                    				// エディタのテキストを取得
                                    String inPass = editPasswd.getText().toString();
                    		    	// パスワード不一致ならToastで通知
                                    if (inPass.equals(tarSpot.passwd) == false)
                                    {
                                    	Toast toast = Toast.makeText(ActSpotList.this, R.string.toast13, Toast.LENGTH_LONG );
                        				toast.show();
                                    }
                                	else
                                	{
                            			// On a match, stores the spot number for ActSpotRegist and
                            			// opens it. On return, onActivityResult reloads the list.
                            			if ((tarSpot != null) &&
                            				(tarspot_no > 0)){
                            				// 編集パラメータの設定
                            				WkManager.setEditSpotNo(ActSpotList.this, tarspot_no);
                            				// ActSpotRegistへの遷移
                            				Intent intent = new Intent(ActSpotList.this, ActSpotRegist.class);
                            				startActivityForResult(intent, 0);
                            			}
                                	}
                    			};
                            })
                    		.create();

                    		// AlertDialogを表示
                            dialog.show();
        				}
        				else{
                			// Spots whose passcode is not exactly four characters open the editor
                			// directly.
                			if ((tarSpot != null) &&
                				(tarspot_no > 0)){
                				// 編集パラメータの設定
                				WkManager.setEditSpotNo(ActSpotList.this, tarspot_no);
                				// ActSpotRegistへの遷移
                				Intent intent = new Intent(ActSpotList.this, ActSpotRegist.class);
                				startActivityForResult(intent, 0);
                			}
        				}
            		}
                }
                );

    	        // 「削除」ボタンを押したときの動作
                delButton.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				int id = v.getId();
        				// IDリストを'for'で回して処理対象ID取得
        				tarSpot = null;
        				tarspot_no = 0;
    					for(int ii = 0; ii < listDelBtnID.length; ii++){
    						if (id == listDelBtnID[ii]){
    							tarSpot = listSpot.get(ii);
    							tarspot_no = ii + 1;
    							break;
    						}
    					}
    					// 処理対象スポットを含むルートを検索
    					InfoRoute checkRoute = DBM.searchRouteBySpot(tarSpot);
    					if (checkRoute != null){
		    		    	// AlertDialogを生成
	                		String strAlert = getString(R.string.spotlist_incroute_fr) + checkRoute.routename +
	                		                  getString(R.string.spotlist_incroute_rr);
		    				// Information only; the OK handler does nothing, so the spot is kept.
		    				AlertDialog dialog = new AlertDialog.Builder(ActSpotList.this)
		    				.setMessage(strAlert)
		    				.setNeutralButton("OK",
				    			// OKボタンのリスナ
				    			new DialogInterface.OnClickListener() {
		    			   			public void onClick(DialogInterface dialog, int which) {
		    			   				// 何もしない
		    			   			}
		    			   	})
				    		.create();

		    				// AlertDialogを表示
				    		dialog.show();
    					}
    					else if ((tarSpot != null) &&
    						     (tarspot_no > 0)){
		    		    	// AlertDialogを生成
	                		String strAlert = getString(R.string.spotlist_delalert_fr) + tarSpot.spotname +
	                		                  getString(R.string.spotlist_delalert_rr);
		    				// Asks for confirmation with the spot's name. Nothing changes unless
		    				// OK is pressed.
		    				AlertDialog dialog = new AlertDialog.Builder(ActSpotList.this)
		    				.setMessage(strAlert)
		    				.setPositiveButton("OK",
				    			// OKボタンのリスナ
				    			new DialogInterface.OnClickListener() {
		    			   			// Deletes by 1-based number, re-reads the list from the
		    			   			// database and rebuilds the table. Row positions, and so the
		    			   			// spot numbers, are renumbered on the rebuild.
		    			   			public void onClick(DialogInterface dialog, int which) {
		    		    	    		// 処理対象スポットを削除
		    		    		        DBM.deleteSpot(tarspot_no);
		    		    		        // 全スポットの読み込み
		    		    		        listSpot = DBM.getSpotList();
		    		    		        // スポットテーブルを再構築
		    		    		        RebuildSpotTable();
		    			   			}
		    			   	}
		    			   	)
		    				.setNegativeButton("CANCEL",
		    			   			// CANCELボタンのリスナ
		    			   			new DialogInterface.OnClickListener() {
		    			   			public void onClick(DialogInterface dialog, int which) {
		    		    				// 処理をしない
		    			   			}
		    			   	})
				    		.create();

		    				// AlertDialogを表示
				    		dialog.show();
		    		    }
            		}
                }
                );
    		}
    		// スポットテーブルの「スポット名」カラムが可変になるようにする
        	spotlistTable.setColumnShrinkable(1, true);
        	// Column 1 holds the name text (the radio is column 0). It takes spare width and gives
        	// width back when the row is too wide for the buttons.
        	spotlistTable.setColumnStretchable(1, true);
    	}
    	else{
    		// Shown only when the list is null; an empty but non-null list leaves the table blank.
    		TextView emptyText = new TextView(this);
    		emptyText.setText(getString(R.string.spotlist_empty));
    		spotlistTable.addView(emptyText);
    		emptyText.setHeight(100);
    		emptyText.setGravity(Gravity.CENTER);
    	}

    	//スポットタイトルの変更
    	String title = getText(R.string.spotlist_title_spotlist).toString();
		if (listSpot != null){
			// Adds the spot count and its unit to the title, e.g. three spots give "title (3
			// unit)". With a null list there is no count.
			title += (" (" + listSpot.size() + getText(R.string.spotlist_spotunit).toString() + ")");
		}
		spotlistText.setText(title);
	}

    /**
     * Every startActivityForResult here uses request code 0, so results are not told apart by
     * source. Only RESULT_OK triggers the reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //正しく終了した場合のみ処理
        if (resultCode == RESULT_OK){
			// 新規インスタンス生成
			DBM = null;
        	// A fresh DbManager is made before reading, so the list reflects what ActSpotRegist
        	// saved.
        	DBM = new DbManager(this);
	        // スポット情報取得
	        listSpot = DBM.getSpotList();
	        // スポットテーブル再描画
	        RebuildSpotTable();
        }
    }


	//==================================================================================================================
	// limitMsg()
	//==================================================================================================================
    private void limitMsg(String strAlert){
		// Shared by the spot limit and the non-SD modes. The positive button opens a URI from
		// resources, and the negative button only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setMessage(strAlert)
		.setPositiveButton(R.string.limit_ok,
			// OKボタンのリスナ
			new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int which) {
               	// ACTION_VIEW hands the URI to whichever app handles it. The result returns
               	// through onActivityResult with request code 0.
               	Uri uri = Uri.parse(getString(R.string.limit_uri));
               	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	startActivityForResult(intent, 0);
   			}
   			}
   	    )
   	    .setNegativeButton(R.string.limit_cancel,
   			// キャンセルボタンのリスナ
   			new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int which) {
   				// なにもしない
   			}
   		}
   		)
		.create();

		dialog.show();
    }

	//==================================================================================================================
	// DlgExportSpot()
	//==================================================================================================================
	public void DlgExportSpot(){
		// アクティブスポットの取得
		tarSpot = DBM.getActiveSpot();
		// 存在すれば処理続行、なければエラーダイアログ表示
		if (tarSpot != null){
    		//アクティブスポットのエクスポート確認ダイアログ表示
            String strAlert = getString(R.string.spotlist_expalert_fr) + tarSpot.spotname
            				  + getString(R.string.spotlist_expalert_rr);
            // Names the active spot and exports it only after OK.
            AlertDialog dialog = new AlertDialog.Builder(ActSpotList.this)
					.setMessage(strAlert)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						// exportSpot returns a path. An empty string is taken as failure, and any
						// other value is shown to the user in angle brackets.
						public void onClick(DialogInterface dialog, int which) {
							// エクスポート実行
							String resultPath = DBM.exportSpot(tarSpot);
							// 成功ならファイルパス表示、失敗ならエラーダイアログ表示
							if (resultPath.length() > 0){
								resultPath = "<" + resultPath + ">";
								new AlertDialog.Builder(ActSpotList.this)
									.setMessage(getString(R.string.spotlist_expresult_ok) + resultPath)
									.setPositiveButton("OK", null)
									.show();
							}
							else{
								new AlertDialog.Builder(ActSpotList.this)
									.setMessage(getString(R.string.spotlist_expresult_ng))
									.setPositiveButton("OK", null)
									.show();
							}
						}
					})
					.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// なにもしない
						}
					})
					.create();

			// AlertDialogを表示
			dialog.show();
		}
		else{
			// Shown when no spot is active, since there is nothing to export.
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.spotlist_expresult_no))
				.setPositiveButton("OK", null)
				.show();
		}
	}

	//==================================================================================================================
	// DlgImportSpot()
	//==================================================================================================================
	public void DlgImportSpot(){
		//エクスポートファイルからインポート実行
		tarSpot = DBM.importSpot();
        // スポット情報再取得
        listSpot = DBM.getSpotList();
        //インポートできた場合のみ処理続行
		if (tarSpot != null){
			// 同一スポットIDの存在を検索し、存在する場合はエラー表示
			boolean dupflg = false;
			// Checks the imported spot's id against every loaded spot, skipping null entries, and
			// stops at the first equal id.
			if (listSpot != null){
		        for(int ii = 0; ii < listSpot.size(); ii++){
		        	InfoSpot chkSpot = listSpot.get(ii);
		        	if (chkSpot != null){
		        		// Ids are compared with ==, and a match blocks the add, so importing the
		        		// same spot twice shows the duplicate message instead.
		        		if (tarSpot.id == chkSpot.id){
		        			dupflg = true;
		        			break;
		        		}
		        	}
		        }
			}
			// 同一スポットIDが存在しない場合
			if (dupflg == false){
				//開いたスポットの追加確認ダイアログ表示
	            String strAlert = getString(R.string.spotlist_impalert_fr) + tarSpot.spotname
	            				  + getString(R.string.spotlist_impalert_rr);
	            // The spot is added only after the user confirms with its name.
	            AlertDialog dialog = new AlertDialog.Builder(ActSpotList.this)
						.setMessage(strAlert)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// スポット追加
								DBM.addSpot(tarSpot);
								//完了アラート
								String result = getString(R.string.spotlist_impresult_ok);
								// The success dialog is shown before the reload below, so the
								// rebuilt table sits behind it.
								new AlertDialog.Builder(ActSpotList.this)
									.setMessage(result)
									.setPositiveButton("OK", null)
									.show();
								// 新規インスタンス生成
								DBM = null;
					        	// Recreates DbManager and reloads the list so the added spot
					        	// appears in the table.
					        	DBM = new DbManager(ActSpotList.this);
						        // スポット情報取得
						        listSpot = DBM.getSpotList();
						        // スポットテーブル再描画
						        RebuildSpotTable();
							}
						})
						.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// なにもしない
							}
						})
						.create();

				// AlertDialogを表示
				dialog.show();
			}
			// 同一スポットIDが存在する場合
			else{
				// Names the duplicate spot in angle brackets after the duplicate message.
				String resultName = "<" + tarSpot.spotname + ">";
				new AlertDialog.Builder(ActSpotList.this)
					.setMessage(getString(R.string.spotlist_impresult_dp)+ resultName)
					.setPositiveButton("OK", null)
					.show();
			}
		}
		else{
			//インポート失敗ダイアログ表示
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.spotlist_impresult_ng))
				.setPositiveButton("OK", null)
				.show();
		}

	}

}
