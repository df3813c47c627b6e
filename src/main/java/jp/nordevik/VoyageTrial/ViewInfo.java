/*
 * Draws an animated status strip for a journey toward a target: a figure on the left, with an
 * arrow and island or a treasure chest to its right, plus distance, height difference and arrival
 * text. Callers push data in through setInfo, setStatus, setToolNo and setLastTime. Only setInfo
 * calls invalidate, so the other setters show up on the next redraw. Each onDraw picks images by
 * status and by distance, then advances per-animation frame counters, so every redraw shows the
 * next frame. Layout positions are worked out once from the view size, on the first draw that sees
 * a nonzero width.
 */
package jp.nordevik.VoyageTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class ViewInfo extends View {
    private static final int TEXT_COLOR1 = Color.rgb(50, 20, 0);     // デフォルト文字色
    private static final int TEXT_COLOR2 = Color.rgb(119, 48, 0);    // メッセージ文字色
	/**
	 * Image pairs such as walk1/walk2 are the two frames of one animation; the constructor loads
	 * each from resources and casts it to BitmapDrawable.
	 */
	private BitmapDrawable walk1=null;
	private BitmapDrawable walk2=null;
	private BitmapDrawable ship1=null;
	private BitmapDrawable ship2=null;
	private BitmapDrawable stop1=null;
	private BitmapDrawable stop2=null;
	private BitmapDrawable shit1=null;
	private BitmapDrawable shit2=null;
	private BitmapDrawable arve1=null;
	private BitmapDrawable arve2=null;
	private BitmapDrawable arrow1=null;
	private BitmapDrawable arrow2=null;
	private BitmapDrawable arrow3=null;
	private BitmapDrawable arrowup1=null;
	private BitmapDrawable arrowup2=null;
	private BitmapDrawable arrowdw1=null;
	private BitmapDrawable arrowdw2=null;
	private BitmapDrawable island=null;
	private BitmapDrawable treasure=null;
	private BitmapDrawable floor=null;
	private Paint paintText1 = null;//テキストペイント１(距離、高度差、所要時間)
	private Paint paintText2 = null;//テキストペイント２(メッセージ)

    private int tool_no=0;//2:発見、3:ルート
    private int lastDist=0; // 直線距離[ｍ]
    private int lastGap=0;  // 高度差[ｍ]
    private long lasttime = 0;//所要時間[msec]

    private int status=0; // 0:スポット/ルート未設定  1:位置未取得  2:航海中  3:到着
    /**
     * Frame counters, one per animation; onDraw reads one and sets it to the next value, so walk,
     * stop, updw and arve alternate 1 and 2 while arrow cycles 1, 2, 3.
     */
    private int flgwalk=1,flgstop=1,flgarrow=1,flgupdw=1,flgarve=1;

    private int height=0;   // view領域サイズ
    private int width=0;
    /**
     * Layout in pixels, set by getViewSize: the figure box spans animelft to
     * animelft+(animebtm-animetop), a square as tall as the strip, and the rest up to animergt
     * holds the arrow, island or chest.
     */
    private int animetop=0,animebtm=0,animelft=0,animergt=0,animetopup=0,animebtmdw=0;
    private String str_nospot="",str_noroute="",str_nolocation="",str_arrive="";

    public ViewInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        //人
        walk1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.walk1);
        walk2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.walk2);
        //ボート
        ship1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ship1);
        ship2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ship2);
        //止まる
        stop1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.stop1);
        stop2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.stop2);
        //止まる(船)
        shit1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.shit1);
        shit2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.shit2);
        //到着
        arve1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrive1);
        arve2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrive2);
        //矢印
        arrow1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrow1);
        arrow2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrow2);
        arrow3 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrow3);
        //高度矢印
        arrowup1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrowup1);
        arrowup2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrowup2);
        arrowdw1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrowdw1);
        arrowdw2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.arrowdw2);
        //島
        island = (BitmapDrawable) context.getResources().getDrawable(R.drawable.island);
        //宝箱
        treasure = (BitmapDrawable) context.getResources().getDrawable(R.drawable.treasure);
        //床
        floor = (BitmapDrawable) context.getResources().getDrawable(R.drawable.floor);

        // テキストペイント設定
        paintText1 = new Paint();
        paintText1.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText1.setStrokeWidth(0.5f);
        paintText1.setAntiAlias(true);
        paintText1.setColor(TEXT_COLOR1);

        paintText2 = new Paint();
        paintText2.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText2.setStrokeWidth(1.0f);
        paintText2.setAntiAlias(true);
        paintText2.setColor(TEXT_COLOR2);

        str_nospot = context.getText(R.string.info_nospot).toString();
        str_noroute = context.getText(R.string.info_noroute).toString();
        str_nolocation = context.getText(R.string.info_nolocation).toString();
        str_arrive = context.getText(R.string.info_arrive).toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // width stays 0 until a draw after layout finds a nonzero size, so the measurement is
        // retried on each draw until then and never repeated afterward.
        if(width==0){
            // view領域サイズの取得
            getViewSize();
        }

        //床(高度)
        floor.setBounds(animelft,animebtm-height/20,animergt,animebtm+height/20);
        floor.draw(canvas);

        if(status==0||status==1){
            BitmapDrawable stopvt = null;
            if(flgstop==1){
                // Under 5000 m the person frames are used, otherwise the boat frames; the same
                // split applies while under way.
                if(lastDist<5000){
                    stopvt = stop1;
                }else{
                    stopvt = shit1;
                }
                flgstop=2;
            }else{
                if(lastDist<5000){
                    stopvt = stop2;
                }else{
                    stopvt = shit2;
                }
                flgstop=1;
            }
            //x,y,x+width,y+height
            stopvt.setBounds(animelft,animetop,animelft+(animebtm-animetop),animebtm);
            stopvt.draw(canvas);

            // With status 0 the message depends on tool_no; values other than 2 and 3 draw no
            // text.
            if(status==0){
                if(tool_no==2){
                    canvas.drawText(str_nospot, animelft, animetop, paintText2);
                }else if(tool_no==3){
                    canvas.drawText(str_noroute, animelft, animetop, paintText2);
                }
            }else if(status==1){
                // The no-location text starts just right of the figure box, at mid height.
                canvas.drawText(str_nolocation, animelft+(animebtm-animetop), height/2, paintText2);
            }
        }else if(status==2){
            BitmapDrawable walkvt = null;
            if(flgwalk==1){
                if(lastDist<5000){
                    walkvt = walk1;
                }else{
                    walkvt = ship1;
                }
                flgwalk=2;
            }else{
                if(lastDist<5000){
                    walkvt = walk2;
                }else{
                    walkvt = ship2;
                }
                flgwalk=1;
            }
            //x,y,x+width,y+height
            walkvt.setBounds(animelft,animetop,animelft+(animebtm-animetop),animebtm);
            walkvt.draw(canvas);

            BitmapDrawable arrowvt = null;
            // Arrow frames cycle 1, 2, 3 and back, one step per redraw.
            if(flgarrow==1){
                arrowvt = arrow1;
                flgarrow=2;
            }else if(flgarrow==2){
                arrowvt = arrow2;
                flgarrow=3;
            }else{
                arrowvt = arrow3;
                flgarrow=1;
            }

            // arrowupdw stays null when lastGap is 0, so no height arrow is drawn, though the
            // counter still advances; a positive gap picks up frames and a negative one down
            // frames.
            BitmapDrawable arrowupdw = null;
            if(flgupdw==1){
                if(lastGap>0){
                    arrowupdw = arrowup1;
                }else if(lastGap<0){
                    arrowupdw = arrowdw1;
                }
                flgupdw=2;
            }else{
                if(lastGap>0){
                    arrowupdw = arrowup2;
                }else if(lastGap<0){
                    arrowupdw = arrowdw2;
                }
                flgupdw=1;
            }
            //x,y,x+width,y+height
            arrowvt.setBounds(animelft+(animebtm-animetop),animetop,animergt,animebtm);
            arrowvt.draw(canvas);
            if(arrowupdw!=null){
                arrowupdw.setBounds(animelft+(animebtm-animetop),animetopup,animergt,animebtmdw);
                arrowupdw.draw(canvas);
            }

            //x,y,x+width,y+height
            island.setBounds(animelft+(animebtm-animetop),animetop,animergt,animebtm);
            island.draw(canvas);

            // The baseline is one text size below animetop, so the distance text sits inside the
            // top of the island box.
            String strDist = Utility.IntToDistStr(lastDist);
            canvas.drawText(strDist, animelft+(animebtm-animetop), animetop+(int)paintText1.getTextSize(), paintText1);

            if(lastGap!=0){
                int y1 = 0;
                if(lastGap>0){
                    y1 = animetopup;
                }else{
                    // For a negative gap the text baseline is midway between animebtmdw and the
                    // bottom edge; height 1200 and animebtmdw 1033 give 1200-83 = 1117.
                    y1 = height-(height-animebtmdw)/2;//下線のup
                }
                String strGap = Utility.IntToDistStr(lastGap);
                // x moves left by half a text size per character, a rough width estimate so the
                // text ends near animergt; 5 characters at size 36 start 90 px left of it.
                canvas.drawText(strGap, animergt-strGap.length()*paintText1.getTextSize()/2, y1, paintText1);
            }
        }else if(status==3){
            BitmapDrawable arvevt = null;
            if(flgarve==1){
                arvevt = arve1;
                flgarve=2;
            }else{
                arvevt = arve2;
                flgarve=1;
            }
            //x,y,x+width,y+height
            arvevt.setBounds(animelft,animetop,animelft+(animebtm-animetop),animebtm);
            arvevt.draw(canvas);

            //x,y,x+width,y+height
            treasure.setBounds(animelft+(animebtm-animetop),animetop,animergt,animebtm);
            treasure.draw(canvas);

            //宝箱の位置に到着メッセージ
            canvas.drawText(str_arrive, animelft+(animebtm-animetop), height/2, paintText2);

            // Elapsed time is shown only for tool number 3. MsecToTime fills four fields, each
            // formatted as two digits and joined with colons, and the result is drawn one text
            // line under the arrival message.
            if(tool_no==3){
                int time[] = new int[4];
                //到着時に所要時間表示
                Utility.MsecToTime(lasttime,time);
                String strlasttime = String.format("%02d", time[0])+":"+String.format("%02d", time[1])+":"+String.format("%02d", time[2])+":"+String.format("%02d", time[3]);
                canvas.drawText(strlasttime, animelft+(animebtm-animetop), height/2+paintText1.getTextSize(), paintText1);
            }
        }
    }

    // view領域の高さ、幅を取得し、パラメータを設定する
    private void getViewSize(){
        // getHeight and getWidth are 0 before layout, which leaves width 0 and makes onDraw call
        // this again.
        height = getHeight();
        width = getWidth();

        //テキストサイズ
        paintText1.setTextSize(width/20);
        paintText2.setTextSize(width/20);

        //表示位置
        animetop = height*5/12;
        animebtm = height*9/12;
        animelft = width/6;
        animergt = width*5/6;
        //高度矢印相対下線位置
        animetopup = animetop - height/9;
        animebtmdw = animebtm + height/9;
    }

    /**
     * 目標地点までの距離・高度差の表示を更新する
     * <br/><br/>
     * iLastDist:目標地点までの距離[ｍ]<br/>
     * iLastGap:目標地点との高度差[ｍ]
     */
    public void setInfo(int iLastDist, int iLastGap){
        lastDist = iLastDist;
        lastGap = iLastGap;
        // invalidate queues onDraw, which both shows the new values and advances every animation
        // by one frame, so the animation pace follows how often setInfo is called.
        invalidate(); // 描画
    }

    /**
     * ステータスの更新
     * <br/><br/>
     * iStatus:0:スポット/ルート未設定、1:位置未取得、2:航海中、3:到着
     */
    public void setStatus(int iStatus){
        // No redraw is requested here; the new status appears when setInfo or something else next
        // invalidates the view.
        status = iStatus;
    }

    public int getStatus(){
        return status;
    }

    public void setToolNo(int iToolNo){
        tool_no = iToolNo;
    }

    public void setLastTime(long iLastTime){
        lasttime = iLastTime;
    }
}
