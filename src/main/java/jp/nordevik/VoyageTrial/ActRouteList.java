/*
 * Shows the stored routes as a table and lets the user choose the active route, create, edit or
 * delete routes, and export or import a route. onCreate loads the route list from DbManager,
 * builds the table through RebuildRouteTable and wires the buttons. listRoute is the shared cache
 * of routes. Deleting, importing or an OK result from a started screen reloads it from DbManager
 * and rebuilds the table. Routes are addressed by 1-based position in listRoute, and that number
 * is what is passed to DbManager and WkManager.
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

public class ActRouteList extends Activity{
	/**
	 * Name colour for the row of the active route; every other row uses TEXT_COLOR.
	 */
	private static final int ACTIVE_TEXT_COLOR = Color.rgb(255, 0, 0);
	private static final int TEXT_COLOR = Color.rgb(255, 255, 255);
	private DbManager DBM;
	private List<InfoRoute> listRoute;
	private Button newButton,rtnButton;
	private Button exButton,imButton;
	private ViewEIRadio eiRadio = null;
	/**
	 * Selected export/import mode, kept in DbManager. Only mode 1 runs the export and import
	 * dialogs; mode 2 only changes the button labels and shows the limit message.
	 */
	private int eimode = 1;
	private EditText editPasswd = null;
	private InfoRoute tarRoute = null;
	private TableLayout routelistTable;
	/**
	 * These arrays run parallel to listRoute: index ii holds the view ID given to row ii's widget,
	 * so click handlers can map a view back to its row.
	 */
	private int[] listRadioID;
	private int[] listTextID;
	private int[] listEditBtnID;
	private int[] listDelBtnID;
	private TextView routelistText;
 	/**
 	 * 1-based position of the route targeted by the latest row click; 0 means no row matched.
 	 */
 	private int tarroute_no = 0;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
     
        DBM = new DbManager(this);
        // The list may be null; null is treated as no routes and shows the empty placeholder.
        listRoute = DBM.getRouteList();     
        
        setContentView(R.layout.routelist);
        
        newButton = (Button)findViewById(R.id.button_newroute);
        rtnButton = (Button)findViewById(R.id.button_backroutelist);
        
        routelistTable = (TableLayout)findViewById(R.id.table_routelist);
        routelistText = (TextView)findViewById(R.id.text_routelist);
        
        RebuildRouteTable();

        // インポート／エクスポートの設定
        eiRadio = (ViewEIRadio)findViewById(R.id.radioview_eiroute);
        exButton = (Button)findViewById(R.id.button_exproute);
        imButton = (Button)findViewById(R.id.button_improute);
        
        // Restores the saved mode so the radio selection and the button labels agree on start.
        eimode = DBM.getEIMode();
        eiRadio.setSelect(eimode);
        if(eimode == 1){
        	exButton.setText(getString(R.string.expimp_sdout));
        	imButton.setText(getString(R.string.expimp_sdin));
        }
        else{
        	exButton.setText(getString(R.string.expimp_btout));
        	imButton.setText(getString(R.string.expimp_btin));
        }
        
        // New routes are capped at three: with three or more routes the limit dialog appears
        // instead. Edit route number 0 is stored, whereas edits store the route's 1-based
        // position.
        newButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(listRoute != null){
					if(listRoute.size() >= 3){
						limitMsg(getString(R.string.limit_msg_route));
					}
					else{
						//ルート番号を編集用に一時保存
						WkManager.setEditRouteNo(ActRouteList.this, 0);
						// ルート登録画面（新規）
				        Intent intent = new Intent(ActRouteList.this, ActRouteRegist.class);
				        // Request code 0 is used everywhere; onActivityResult checks only the
				        // result code.
				        startActivityForResult(intent, 0);
					}
				}
				else{
					//ルート番号を編集用に一時保存
					WkManager.setEditRouteNo(ActRouteList.this, 0);
					// ルート登録画面（新規）
			        Intent intent = new Intent(ActRouteList.this, ActRouteRegist.class);
			        startActivityForResult(intent, 0);
				}
			}
        });
        
        rtnButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
        });
        
        // On each touch the current selection is read and the labels are updated. The mode is also
        // saved; an index other than 1 or 2 saves the previous mode unchanged. Returning false
        // lets the radio view handle the touch itself.
        eiRadio.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int idx = eiRadio.getSelect();
				switch(idx){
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
				DBM.setEIMode(eimode);
				return false;
			}
        });
        
        exButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(eimode == 1){
					DlgExportRoute();
				}
				else{
					limitMsg(getString(R.string.limit_msg));
				}
			}
        });
        // The three-route limit is checked before the mode, so a full list shows the route limit
        // message even in mode 2.
        imButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(listRoute != null){
					if(listRoute.size() >= 3){
						limitMsg(getString(R.string.limit_msg_route));
					}
					else{
						if(eimode == 1){
							DlgImportRoute();
						}
						else{
							limitMsg(getString(R.string.limit_msg));
						}
					}
				}
				else{
					if(eimode == 1){
						DlgImportRoute();
					}
					else{
						limitMsg(getString(R.string.limit_msg));
					}
				}
			}
        });
    }
    
	/**
	 * Rebuilds every row from listRoute and the active route number, then sets the title. The
	 * click handlers call it again after the active route changes or a route is deleted.
	 */
	private void RebuildRouteTable(){
        //リストテーブルの内容の削除
    	routelistTable.removeAllViews();
    	
        if(listRoute != null){
        	//リストのルートをテーブルに登録
        	int routeact = DBM.getActiveRouteNo();
        	
        	if(listRoute.size() > 0){
        		listRadioID = null;
        		listRadioID = new int[listRoute.size()];
        		listTextID = null;
        		listTextID = new int[listRoute.size()];
        		listEditBtnID = null;
        		listEditBtnID = new int[listRoute.size()];
        		listDelBtnID = null;
        		listDelBtnID = new int[listRoute.size()];
        	}
        	for(int ii=0; ii<listRoute.size(); ii++){
        		InfoRoute route = listRoute.get(ii);
        		
            	TableRow routeRow = new TableRow(this);
            	routeRow.setBackgroundResource(R.drawable.underlistitem);
            	routelistTable.addView(routeRow);
            
        		RadioButton checkRadio = new RadioButton(this);
            	routeRow.addView(checkRadio);
            	// The IDs follow a fixed pattern: the radio and the name get ii+1, edit gets
            	// (ii+1)*1000 and delete gets (ii+1)*1000000, so the third row gets 3, 3000 and
            	// 3000000. Each handler searches only its own array, so the radio and name sharing
            	// an ID does not confuse the lookup.
            	checkRadio.setId(ii+1);
            	listRadioID[ii] = checkRadio.getId();
        		if(ii == routeact-1){
            		checkRadio.toggle();
        		}
        		
        		TextView nameText = new TextView(this);
            	routeRow.addView(nameText);
            	nameText.setText(route.routename);
            	nameText.setHorizontallyScrolling(true);
            	nameText.setId(ii+1);
            	listTextID[ii] = nameText.getId();
            	if(ii == routeact-1)
            		nameText.setTextColor(ACTIVE_TEXT_COLOR);
            	else
            		nameText.setTextColor(TEXT_COLOR);

            	ImageView compImage =new ImageView(this);
            	// Width 40 and height -1 (MATCH_PARENT) reserve the icon column even when a route
            	// is not complete, so the columns stay aligned.
            	routeRow.addView(compImage,40,-1);
            	if(route.complete){
            		compImage.setImageResource(R.drawable.complete);
            		compImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            	}
            		
            	Button editButton = new Button(this);
            	routeRow.addView(editButton);
            	editButton.setText(getString(R.string.routelist_editroute));
            	editButton.setId((ii+1)*1000);
            	listEditBtnID[ii] = editButton.getId();
            	
            	Button delButton = new Button(this);
            	routeRow.addView(delButton);
            	delButton.setText(getString(R.string.routelist_delroute));
            	delButton.setId((ii+1)*1000000);
            	listDelBtnID[ii] = delButton.getId();
            	
            	// アクティブルート設定ボタン設定
            	checkRadio.setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v) {
    					// Finds the row of the clicked radio and makes that route active. The
    					// table is then redrawn to move the check and the highlight colour;
    					// listRoute is not reloaded because only the active number changed.
    					int id = v.getId();
    			        tarroute_no = 0;
    			        for(int ii=0; ii<listRadioID.length; ii++){
    			        	if (id == listRadioID[ii]){
    			        		tarroute_no = ii + 1;
    			        	}
    			        }
    			        if(tarroute_no > 0){
    			        	DBM.setActiveRoute(tarroute_no);
    			        }
            			RebuildRouteTable();
        			}
                });
            	
            	// Tapping a route name has the same effect as tapping its radio button.
            	nameText.setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v) {
    					int id = v.getId();
    			        tarroute_no = 0;
    			        for(int ii=0; ii<listTextID.length; ii++){
    			        	if (id == listTextID[ii]){
    			        		tarroute_no = ii + 1;
    			        	}
    			        }
    			        if(tarroute_no > 0){
    			        	DBM.setActiveRoute(tarroute_no);
    			        }
            			RebuildRouteTable();
        			}
                });
            	
    	        // 編集ボタン設定
            	editButton.setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v) {
    					int id = v.getId();
    					// Clears the previous target, then records the route and its 1-based
    					// position for the edit button that was clicked.
    					tarRoute = null;
    			        tarroute_no = 0;
    			        for(int ii=0; ii<listEditBtnID.length; ii++){
    			        	if (id == listEditBtnID[ii]){
    			        		tarRoute = listRoute.get(ii);
    			        		tarroute_no = ii + 1;
    			        		break;
    			        	}
    			        }
    			        // A password of exactly four characters marks the route as protected and
    			        // asks for the password first; any other length opens the editor directly.
    			        if(tarRoute.passwd.length() == 4){
    			        	// Kept in a field so the dialog's OK handler can read the entered
    			        	// text; input is numeric and limited to four characters.
    			        	editPasswd = new EditText(ActRouteList.this);
    			        	editPasswd.setInputType(InputType.TYPE_CLASS_NUMBER);
    			    		InputFilter[] inputFilter = new InputFilter[] {
    			    				new InputFilter.LengthFilter(4)
    			    		};
    			    		editPasswd.setFilters(inputFilter);
    	        			AlertDialog dialog = new AlertDialog.Builder(ActRouteList.this)
	            			.setTitle(R.string.passward_title)
	            			.setView(editPasswd)
	            			.setPositiveButton("OK",
			            			new DialogInterface.OnClickListener() {
			            				public void onClick(DialogInterface dialog, int which) {
			            					String inPass = editPasswd.getText().toString();
			            					// A wrong password only shows a toast, and the editor
			            					// is not opened.
			            					if(inPass.equals(tarRoute.passwd) == false){
			            						Toast toast = Toast.makeText(ActRouteList.this, R.string.toast13, Toast.LENGTH_LONG);
		       					            	toast.show();
			            					}
			            					else{
			            						// ルート登録画面
			            						if(tarRoute != null && tarroute_no > 0){
			            							//ルート番号を一時保存
			            							WkManager.setEditRouteNo(ActRouteList.this, tarroute_no);
			            							
			            					        Intent intent = new Intent(ActRouteList.this, ActRouteRegist.class);
			            					        startActivityForResult(intent, 0);
			            						}
			            					}
			            				}})
			            			.create();
	            			dialog.show();
    			        }
    			        else{
	    			        if(tarRoute != null && tarroute_no > 0){
								//ルート番号を一時保存
								WkManager.setEditRouteNo(ActRouteList.this, tarroute_no);
								
						        Intent intent = new Intent(ActRouteList.this, ActRouteRegist.class);
						        startActivityForResult(intent, 0);
    			        	}
    			        }
        			}
                });
            	
            	// 削除ボタン設定
            	delButton.setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v) {
    					int id = v.getId();
    					// Resolves the target route the same way as the edit handler, but from the
    					// delete button IDs.
    					tarRoute = null;
    			        tarroute_no = 0;
    			        for(int ii=0; ii<listDelBtnID.length; ii++){
    			        	if (id == listDelBtnID[ii]){
    			        		tarRoute = listRoute.get(ii);
    			        		tarroute_no = ii + 1;
    			        		break;
    			        	}
    			        }
    			        if(tarRoute != null && tarroute_no > 0){
    			            //ルート削除
    						String strAlert = getString(R.string.routelist_delalert_fr)
    											+ tarRoute.routename
    											+ getString(R.string.routelist_delalert_rr);
		    				AlertDialog dialog = new AlertDialog.Builder(ActRouteList.this)
	            			.setMessage(strAlert)
	            			.setPositiveButton("OK",
			            			new DialogInterface.OnClickListener() {
			            				public void onClick(DialogInterface dialog, int which) {
			            					// Deletes by the position captured at click time, then
			            					// reloads the list because later routes shift
			            					// position, and rebuilds the rows.
			            					DBM.deleteRoute(tarroute_no);
			            			        listRoute = DBM.getRouteList();     
			            			        RebuildRouteTable();
			            				}})
			            			.setNegativeButton("CANCEL",
					            			new DialogInterface.OnClickListener() {
					            				// Cancel only closes the dialog.
					            				public void onClick(DialogInterface dialog, int which) {
					            				}})
			            			.create();
	            			dialog.show();
    			        }
        			}
                });
        	}
        	// Column 1 holds the route name; letting it both shrink and stretch gives long names
        	// the remaining width without pushing the buttons off screen.
        	routelistTable.setColumnShrinkable(1, true);
        	routelistTable.setColumnStretchable(1, true);
        }
        else{
        	// ルートが存在しない
        	TextView emptyText = new TextView(this);
        	emptyText.setText(getString(R.string.routelist_empty));
        	routelistTable.addView(emptyText);
        	emptyText.setHeight(100);
        	emptyText.setGravity(Gravity.CENTER);
        }
        
        // The title gets the route count in brackets when the list exists, for example the title
        // text followed by " (2" plus the unit string and ")".
        String title = getText(R.string.routelist_title_routelist).toString();
        if(listRoute != null){
	        title += " (" + listRoute.size()
    						+ getText(R.string.routelist_routeunit).toString() + ")";
        }
        routelistText.setText(title);
	}
	
	/**
	 * Any screen started from here returns to this method, including the registration screen and
	 * the limit URI view. Only RESULT_OK triggers a fresh DbManager, a list reload and a table
	 * rebuild.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			DBM = null;
			DBM = new DbManager(this);
			listRoute = DBM.getRouteList();        
	        RebuildRouteTable();
		}
	}

	// 制限メッセージダイアログ
	private void limitMsg(String strAlert){
        // OK opens the address in the limit_uri string with an ACTION_VIEW intent; cancel just
        // closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(ActRouteList.this)
			.setMessage(strAlert)
			.setPositiveButton(R.string.limit_ok,
        			new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        		            // URI の設定
        		            Uri uri = Uri.parse(getString(R.string.limit_uri));
        		            // アクションView（表示）に基づくIntentを作成
        		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		            // IntentでActivityを呼び出す
        		            ActRouteList.this.startActivityForResult(intent, 0);
        				}})
        			.setNegativeButton(R.string.limit_cancel,
   	            			new DialogInterface.OnClickListener() {
   	            				public void onClick(DialogInterface dialog, int which) {
   	            				}})
        			.create();
			dialog.show();
	}
	
	// (SDカード)エクスポート確認ダイアログ
	public void DlgExportRoute() {
		tarRoute = DBM.getActiveRoute();
		if(tarRoute != null){
			String strAlert = getString(R.string.routelist_expalert_fr)
							+ tarRoute.routename
							+ getString(R.string.routelist_expalert_rr);
			new AlertDialog.Builder(ActRouteList.this)
			.setMessage(strAlert)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String resultPath = DBM.exportRoute(tarRoute);
							// exportRoute returns the written path, and an empty string means
							// failure; on success the path is shown in angle brackets after the
							// success text.
							if(resultPath.length() > 0){
								resultPath = "<"+resultPath+">";
								new AlertDialog.Builder(ActRouteList.this)
							    		.setMessage(getString(R.string.routelist_expresult_ok) + resultPath)
							    		.setPositiveButton("OK", null)
							    		.show();
							}
							else{
								new AlertDialog.Builder(ActRouteList.this)
							    		.setMessage(getString(R.string.routelist_expresult_ng))
							    		.setPositiveButton("OK", null)
							    		.show();
							}
						}
					})
					.setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.create()
							.show();
		}
		else{
			new AlertDialog.Builder(ActRouteList.this)
    		.setMessage(getString(R.string.routelist_expresult_no))
    		.setPositiveButton("OK", null)
    		.show();
		}
	}
	
	/**
	 * Reads the route from DbManager.importRoute before asking the user, then rejects it if its id
	 * matches a stored route. On confirmation the route's spots are stored first, then the route
	 * itself, and the table is redrawn.
	 */
	public void DlgImportRoute() {
		boolean ret = true;
		tarRoute = DBM.importRoute();
    	// The list is refreshed here so the duplicate check compares against the current database,
    	// not the cached list.
    	listRoute = DBM.getRouteList();        
		if(tarRoute != null){
			if(listRoute != null){
				// 同じIDのものがあるかどうか……
				for(int ii=0; ii<listRoute.size(); ii++){
					InfoRoute chkRoute = listRoute.get(ii);
					if(chkRoute != null){
						// A matching id on any stored route marks the import as a duplicate; a
						// message naming the route is shown and nothing is added.
						if(tarRoute.id == chkRoute.id){
							ret = false;
							break;
						}
					}
				}
			}
			if(ret == true){
				String strAlert = getString(R.string.routelist_impalert_fr)
								+ tarRoute.routename
								+ getString(R.string.routelist_impalert_rr);
				new AlertDialog.Builder(ActRouteList.this)
				.setMessage(strAlert)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								InfoSpot tarSpot, tmpSpot;
								String result;

								// スポットの登録
						        for(int ii=0; ii<tarRoute.listspot.size(); ii++){
							        tarSpot = tarRoute.listspot.get(ii);
							        if(tarSpot != null){
							        	tmpSpot = DBM.getSpotFromID(tarSpot.id);
							        	if(tmpSpot == null){
							        		DBM.addSpot(tarSpot);
							            }
									}
						        }
						        
						        // ルートの登録
						        DBM.addRoute(tarRoute);
						        result = getString(R.string.routelist_impresult_ok);
					    		new AlertDialog.Builder(ActRouteList.this)
					    		.setMessage(result)
					    		.setPositiveButton("OK", null)
					    		.show();
					    		
					    		//再描画
							    DBM = null;
								DBM = new DbManager(ActRouteList.this);
								listRoute = DBM.getRouteList();        
						        RebuildRouteTable();
							}
						})
						.setNegativeButton("CANCEL",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.create()
								.show();
			}
			else{
				String resultName = "<"+tarRoute.routename+">";
				new AlertDialog.Builder(ActRouteList.this)
				.setMessage(getString(R.string.routelist_impresult_dp) + resultName)
				.setPositiveButton("OK", null)
				.show();
			}
		}
		else{
			// A null result from importRoute means nothing could be read; only the failure message
			// is shown.
			new AlertDialog.Builder(ActRouteList.this)
    		.setMessage(getString(R.string.routelist_impresult_ng))
    		.setPositiveButton("OK", null)
    		.show();
		}
	}
}
