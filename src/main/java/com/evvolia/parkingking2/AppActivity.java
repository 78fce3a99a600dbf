/*
 * Bridges the game engine and Android: requests come in through the recv overloads, which post a
 * Message to mHandler so that MyHandler.handleMessage runs them on the main thread, picking the
 * action by the RECVTYPE ordinal in msg.what. Results go back through the SendMessage* methods as
 * text of the form "ordinal|payload", addressed to the "AdaptManager" object. The static mAct
 * holds the live activity, and the handler, the billing callbacks and the background threads all
 * reach shared state through it, so onCreate must run before any of them. Multiplayer uses
 * gameStart to launch workThread, which steps through the THREAD_* states held in mThreadType
 * until mbThreadEnd is set.
 */
package com.evvolia.parkingking2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.PinkiePie;
import com.TryRoom;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvolia.moregames.callShop;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.PurchaseListener;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.MoreManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppActivity extends com.unity3d.player.UnityPlayerActivity
{
    public static final boolean DEBUG_ON = false;
    /**
     * The SendIntMessage packet is 1 type byte plus three 4-byte ints, which is 13 bytes, so index
     * 13 of this 14-byte buffer always stays 0.
     */
    static final int INTMESSAGE_LEN = 14;
    /**
     * Sizes mJniMsg.
     */
    static final int MESSAGE_LEN = 13;
    /**
     * Store identifiers. m_nMarketKind starts as GOOGLE_MARKET, which is 4.
     */
    private static final int TEST_MODE  = 0;
    private static final int T_STORE    = 1;
    private static final int OLLEH_MARKET  = 2;
    private static final int OZ_STORE  = 3;
    private static final int GOOGLE_MARKET  = 4;
    private static final int NAVER_STORE  = 5;
    private static final int SAMSUNG_STORE  = 6;

    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;

    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;
    static final int RC_REQUEST = 10003;

    // request codes we use when invoking an external activity
    static final int RE_LEADERBOARD = 2000;
    static final int RE_ACHIEVEMENTS = 2001;

    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    /**
     * Set in onCreate and read by the handler, the billing listeners, workThread and the recv
     * methods. It is null until onCreate has run, so an earlier recv call would throw.
     */
    public static AppActivity mAct = null;

    /**
     * Log tag used by the handler and onCreate.
     */
    public String TAG = "CustomDebug";

    public MoreManager moreManager;

    /**
     * The position in this array is the item number on both sides of the bridge. INAPP_PURCHASE
     * uses msg.arg1 as the index, chargeResult reports the index back, and the INAPPLIST price
     * string follows this order. Reordering or inserting entries changes what every index means.
     */
    public static String ITEM_CODE[] = {"driveking_gold_3000","driveking_gold_5000","driveking_gold_10000","driveking_gold_30000","driveking_gold_50000","driveking_gold_100000"};

    public static int m_nMarketKind = GOOGLE_MARKET;
    public String mstrPid = null;

    /**
     * Network country ISO code taken in onCreate. When it is empty, mMyNation becomes "none".
     */
    public String strContry = null;

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity, the main thread. Every recv-posted message is handled there.
     */
    public MyHandler mHandler = new MyHandler(this);

    //gameservice Handler thread type
    public final int THREAD_NONE   	           = 0;
    public final int THREAD_USERDATA_EXCHANGE  = 1;
    public final int THREAD_GAME_READY     	   = 2;
    public final int THREAD_GAME_START         = 3;
    public final int THREAD_GAME_END           = 4;
    /**
     * True whenever no worker loop should run. gameStart clears it. Rematch, onStop, onDestroy,
     * the ping timeout and any exception in the loop set it again. It is volatile so that
     * workThread sees writes made on the main thread.
     */
    public static volatile boolean mbThreadEnd = true;

    /**
     * Slot 0 holds the RECVTYPE ordinal of an action waiting for sign-in, and 0 means none.
     * Because UUID has ordinal 0, it cannot be deferred this way.
     */
    public byte[] mSigninNextAction = new byte[4];

    /**
     * Becomes true only in onSignInSucceeded. Failure, sign-out and onCreate reset it to false.
     */
    public boolean m_bConnected = false;

    public String mIncomingInvitationId = null;

    //게임서비스 init
    public void Init()
    {
    }

    public void startSignInIntent() {
    }

    public void signOut(){
    }

    /**
     * Returns early if a dialog is already held. Creation is posted to the UI thread, so
     * waitDialog stays null until that runnable has run.
     */
    private void showWaitDialog(){
        if (waitDialog != null) return;
        //to need unity thread... runOnUiThread
        AppActivity.mAct.runOnUiThread(new Runnable()
        {
            public void run()
            {
                waitDialog = ProgressDialog.show(AppActivity.mAct, "", "PleaseWait", true);
            }
        });
    }

    /**
     * The null check runs again inside the runnable, because an earlier queued dismissal may
     * already have cleared the dialog. Setting waitDialog to null lets the next showWaitDialog
     * create a fresh one.
     */
    public void dismissWaitDialog() {
        if (waitDialog == null) return;
        //to need unity thread... runOnUiThread
        AppActivity.mAct.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(waitDialog!=null && waitDialog.isShowing())
                    waitDialog.dismiss();
                waitDialog = null;
            }
        });
    }

    /**
     * Shared by showWaitDialog and dismissWaitDialog. Null means no dialog is held.
     */
    static ProgressDialog waitDialog;

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive.
     * Once the referent is collected, messages are skipped.
     */
    public class MyHandler extends Handler {
        private final WeakReference<AppActivity> mActivity;

        public MyHandler(AppActivity activity) {
            mActivity = new WeakReference<AppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppActivity appAct = mActivity.get();
            if (appAct != null) {
                super.handleMessage(msg);
                Log.d(TAG, "handleMessage =" + msg.what + "," + msg.arg1 + "," + msg.arg2);
                // msg.what is read as a RECVTYPE ordinal, so the sender's numbering must match the
                // enum order. For example, what=5 is INAPP_PURCHASE and what=21 is TOAST.
                RECVTYPE recType = RECVTYPE.values()[msg.what];
                // Any exception in a case, such as a wrong obj type or an out-of-range arg1, is
                // swallowed here, and the handler goes on serving later messages.
                try {
                    switch(recType) {
                        case UUID:
                            // Stored for the REWARD case, which sends it to checkReward.
                            mAct.UUID = (String) msg.obj;
                            break;

                        case APPNAME:
                            SendMessageString(SENDTYPE.APPNAME, mAct.getString(R.string.app_name));
                            break;

                        case APPVERSION:
                            PackageInfo pi = null;
                            String version = "";
                            try {
                                // If the package lookup fails, version stays "" and Unity still
                                // gets an APPVERSION reply.
                                pi = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), PackageManager.GET_META_DATA);
                                version = pi.versionName;
                            } catch (PackageManager.NameNotFoundException e) {

                            }
                            SendMessageString(SENDTYPE.APPVERSION, version);
                            break;

                        case LOGIN:
                            mAct.beginUserInitiatedSignIn();
                            break;

                        case LOGOUT:
                            // Calls onSignOutSucceeded directly, so Unity gets LOGOUT and the
                            // flags are cleared no matter how signOut finishes.
                            mAct.signOut();
                            mAct.onSignOutSucceeded();
                            break;


                        case SAVEDGAME_SAVE:
                            String saveString = (String)msg.obj;
                            // saveGameData keeps the string only when connected and signed in.
                            if(saveString!=null) mAct.saveGameData(saveString);
                            break;

                        case INAPP_PURCHASE:
                            // arg1 picks the product. For example, arg1=2 buys
                            // "driveking_gold_10000". An index of 6 or more throws and is
                            // swallowed by the catch above.
                            PaymentManager.getInstance(appAct).purchase(ITEM_CODE[msg.arg1]);
                            break;

                        case REWARD:
                            // Uses the id stored by an earlier UUID message. If none arrived, it
                            // is null, the encode inside checkReward throws, and no REWARD reply
                            // is sent.
                            checkReward(UUID);
                            break;

                        case LEADERBOARD_VIEW:
                            // When not connected or not signed in, the request is remembered,
                            // sign-in starts and the wait dialog shows. onSignInSucceeded then
                            // posts the saved ordinal so that this case runs again.
                            if(mAct.m_bConnected==false || mAct.isSignedIn()==false){
                                mAct.mSigninNextAction[0] = (byte)recType.ordinal();
                                mAct.beginUserInitiatedSignIn();mAct.showWaitDialog();
                                break;
                            }
                            mAct.onShowLeaderboardsRequested();
                            break;

                        case ACHIEVEMENTS_VIEW:
                            if(mAct.m_bConnected==false || mAct.isSignedIn()==false){
                                mAct.mSigninNextAction[0] = (byte)recType.ordinal();
                                mAct.beginUserInitiatedSignIn();mAct.showWaitDialog();
                                break;
                            }
                            mAct.onShowAchievementsRequested();
                            break;

                        case LEADERBOARD_RECODE:
                            // arg1 indexes LEADER. An out-of-range value throws and is swallowed
                            // by the outer catch.
                            LEADER rank = LEADER.values()[msg.arg1];
                            switch(rank){
                                case STAR:
                                    break;
                            }
                            break;

                        case ACHIEVEMENTS_RECODE:
                            // arg1 indexes ACHIEVE, with the same out-of-range handling as the
                            // leaderboard case.
                            ACHIEVE achieve = ACHIEVE.values()[msg.arg1];
                            switch(achieve){
                                case STAGE1:
                                case STAGE10:
                                case STAGE50:
                                case STAGE100:
                                case STAGE200:
                                case STAGE300:
                                case STAGE400:
                                case STAGE500:
                                case STAGE600:
                                case MULTI1:
                                case MULTI5:
                                case MULTI10:
                                case MULTI50:
                                case MULTI100:
                                case CHAL1:
                                case CHAL25:
                                case CHAL50:
                                case CHAL500:
                                case CHAL1000:
                                case CHAL5000:
                                    break;
                            }
                            break;

                        case SHOWMIDAD:
                            AppActivity.showmidAd();
                            break;
                        case HIDEMIDAD:
                            AppActivity.hidemidAd();
                            break;

                        case SHOWAD:
                            PinkiePie.DianePie();
                            break;
                        case HIDEAD:
                            AppActivity.hideAd();
                            break;
                        case FULLAD:
                            AppActivity.doFullAdOn();
                            break;


                        case FACEBOOK_LINK:
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse("https://www.facebook.com/examplegames"));
                            mAct.startActivity(facebookIntent);
                            break;

                        case YOUTUBE_LINK:
                            YoutubePage.openYoutubePage(mAct);
                            break;

                        // Builds a plain-text share of the store page for this package name.
                        // Failures, such as no activity able to take the chooser, are caught here
                        // rather than by the outer catch.
                        case SHARE_LINK:
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, mAct.getString(R.string.app_name));
                                String shareText = "\n\nhttps://play.google.com/store/apps/details?id=" + mAct.getPackageName() + "\n";
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                                mAct.startActivity(Intent.createChooser(intent, mAct.getString(R.string.share)));
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case TOAST:
                            // Cancels the previous toast first, so a new message replaces it at
                            // once instead of waiting behind it.
                            if(mAct.m_ToastMsg!=null) mAct.m_ToastMsg.cancel();
                            String str = (String)msg.obj;
                            Log.d(TAG,"handleMessage ="+str);
                            mAct.m_ToastMsg = Toast.makeText(mAct,str,Toast.LENGTH_SHORT);
                            mAct.m_ToastMsg.show();
                            break;

                        case TOAST_QUICK:
                            // The delayed runnable cancels whatever m_ToastMsg holds when it
                            // fires. If another toast arrived within the second, that newer toast
                            // is the one cut short.
                            if(mAct.m_ToastMsg!=null) mAct.m_ToastMsg.cancel();
                            str = (String)msg.obj;
                            mAct.m_ToastMsg = Toast.makeText(mAct,str,Toast.LENGTH_SHORT);
                            mAct.m_ToastMsg.show();
                            // A no-argument Handler binds to the current looper, the main one
                            // here, so the cancel runs on the UI thread.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAct.m_ToastMsg.cancel();
                                }
                            }, 1000);// 1초 후 토스트 닫기
                            break;

                        case REVIEW:
                            String name = (String)msg.obj;
                            mAct.startActivity(callShop.shopProductGoogle(name));
                            break;

                        case MOREGAMES:
                            mAct.startActivity(callShop.shopDeveloperSiteGoogle(mAct));
                            break;

                        case HELP:
                            // Refreshes m_strLanguage from the current locale. Only "ko" selects
                            // the Korean help page, and every other language gets the English one.
                            mAct.m_strLanguage = Locale.getDefault().getLanguage();
                            String helpUrl = "https://help.example/hc/en-us";
                            if(mAct.m_strLanguage.equals("ko"))  helpUrl = "https://help.example/hc/ko";
                            Intent helpIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(helpUrl));
                            mAct.startActivity(helpIntent);
                            break;

                        case GAME_MULTIGAME:
                            // Unlike the leaderboard path, deferring here shows no wait dialog.
                            // When already signed in, the dialog appears before the quick game
                            // starts.
                            if(mAct.m_bConnected==false || mAct.isSignedIn()==false){
                                mAct.mSigninNextAction[0] = (byte)recType.ordinal();
                                mAct.beginUserInitiatedSignIn();
                                break;
                            }
                            mAct.showWaitDialog();
                            mAct.startQuickGame();
                            break;

                        case GAME_MAPINDEX:
                            // 메시지 타입 1바이트 + 맵인덱스 4바이트
                            byte[] mapBuff = new byte[5];
                            // Byte 0 is the PTPMESSAGE ordinal, 1. Bytes 1 to 4 hold arg1
                            // big-endian, so map 7 becomes {1,0,0,0,7}.
                            mapBuff[0] = (byte)PTPMESSAGE.GAME_MAPINDEX.ordinal();
                            System.arraycopy(IntToBytes(msg.arg1), 0, mapBuff, 1, 4);
                            broadcastMessage(mapBuff);
                            dismissWaitDialog();
                            // Switches workThread into its ping-counting phase.
                            mThreadType = THREAD_GAME_START;
                            // For example, it gives "kr|me|us|foe|7". Any field still null appears
                            // as the text "null".
                            String matchInfo = mMyNation + "|" + mMyDisplayName + "|" + mEnemyNation + "|" + mEnemyDisplayName + "|" + msg.arg1;
                            SendMessageString(SENDTYPE.GAME_MATCHSTART, matchInfo);
                            break;

                        case GAME_CROSSDATA:
                            String crossData = (String)msg.obj;
                            // The leading char has ordinal 3, which encodes as one byte, so the
                            // peer reads the type from byte 0 and the data from the rest.
                            broadcastMessage((((char)PTPMESSAGE.GAME_CROSSDATA.ordinal()) + crossData).getBytes());
                            break;

                        case GAME_REMATCH:
                            broadcastMessage((((char)PTPMESSAGE.GAME_REMATCH.ordinal()) + " ").getBytes());
                            // Ends the current worker loop. A later GAME_START_REMATCH calls
                            // gameStart, which starts a new one.
                            mbThreadEnd = true;
                            break;

                        case GAME_EXIT:
                            // Tells the peer first with type 5 plus a space, then leaves the room.
                            broadcastMessage((((char)PTPMESSAGE.GAME_EXIT.ordinal()) + " ").getBytes());
                            leaveRoom();
                            break;

                        case GAME_START_REMATCH:
                            gameStart();
                            break;

                        case SHOWDIALOG:
                            showWaitDialog();
                            break;

                        case HIDEDIALOG:
                            dismissWaitDialog();
                            break;
                    }
                } catch(Exception e) {
                }
            }
        }
    }

    /**
     * The payload is just the ordinal, so LOGIN arrives as "5".
     */
    public void SendMessage(SENDTYPE sendType)
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(sendType.ordinal());
        if(!strBuilder.toString().isEmpty())
            UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceive", strBuilder.toString());
    }
    /**
     * Sends "ordinal|data", so a reward of 500 arrives as "11|500" through the Int receiver.
     */
    public   void SendMessageInt(SENDTYPE sendType, int data)
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder .append(sendType.ordinal());
        strBuilder .append('|');
        strBuilder .append(data);
        if(!strBuilder.toString().isEmpty()){
            UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveInt", strBuilder.toString());
        }
    }
    /**
     * Each byte is sent as an unsigned decimal, separated by '|'. For example, GAME_CROSSDATA with
     * {1,-1} gives "16|1|255". A null array throws.
     */
    public   void SendMessageByteArray(SENDTYPE sendType, byte[] data)
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder .append(sendType.ordinal());
        strBuilder .append('|');
        for(int i=0; i < data.length; i++)
        {
            if(i > 0){
                strBuilder.append('|');
            }
            strBuilder .append((data[i] & 0xff));
        }
        if(!strBuilder.toString().isEmpty()){
            UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveByteArray", strBuilder.toString());
        }
    }
    /**
     * str is appended as it is, so a null becomes "null", and a payload with its own '|'
     * separators, such as GAME_MATCHSTART, adds more fields after the first.
     */
    public   void SendMessageString(SENDTYPE sendType, String str)
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder .append(sendType.ordinal());
        strBuilder .append('|');
        strBuilder .append(str);
        if(!strBuilder.toString().isEmpty()){
            UnityPlayer.UnitySendMessage("AdaptManager", "AdaptReceiveString", strBuilder.toString());
        }
    }

    /**
     * The ordinal is the number Unity receives, running from APPNAME=0 to GAME_ENEMYDISCONNECT=19.
     * Inserting or reordering entries shifts every later number.
     */
    public enum SENDTYPE {
        APPNAME             ,
        APPVERSION          ,
        LANGUAGE			,	//언어정보
        NATION				,	//국가정보
        INAPPLIST			,	//inApp리스트
        LOGIN               ,
        LOGOUT              ,
        ADS_READY			,	//광고 상태값
        ADS_REWARD			,	//광고보상
        INAPP_PURCHASE		,	//인앱 구매정보
        SAVEDGAME_LOAD		,	//저장된 게임정보가져오기
        REWARD				,	//보상관련 테스크
        GAME_MATCHROOMCREATE,	//매칭방 생성
        GAME_MATCHREADY		,	//대기방 입장
        GAME_MAPINDEX		,
        GAME_MATCHSTART		,	//게임시작
        GAME_CROSSDATA			,	//상대에게 게임에 사용될 데이터 전송
        GAME_REMATCH		,    //재경기
        GAME_SELFDISCONNECT	,   //내가 떠남
        GAME_ENEMYDISCONNECT,   //Ping 5회이상 응답 없음
    }
    /**
     * msg.what is read by this ordinal, from UUID=0 to HIDEDIALOG=33. REWARDAD has no case in the
     * handler, so it is ignored.
     */
    public enum RECVTYPE {

        //uuid
        UUID ,
        //init
        APPNAME              ,
        APPVERSION           ,
        LOGIN                ,
        LOGOUT               ,
        //game
        INAPP_PURCHASE       ,
        REWARD               ,
        LEADERBOARD_VIEW     ,
        ACHIEVEMENTS_VIEW    ,
        LEADERBOARD_RECODE   ,
        ACHIEVEMENTS_RECODE  ,
        SAVEDGAME_SAVE       ,
        SHOWMIDAD			 ,
        HIDEMIDAD			 ,
        SHOWAD				 ,
        HIDEAD				 ,
        FULLAD               ,
        REWARDAD             ,
        //social
        FACEBOOK_LINK        ,
        YOUTUBE_LINK         ,
		SHARE_LINK		 	 ,
        TOAST                ,
        TOAST_QUICK          ,
        //more
        REVIEW               ,
        MOREGAMES            ,
        HELP                 ,
        //multi
        GAME_MULTIGAME       ,
        GAME_MAPINDEX 		 ,
        GAME_CROSSDATA 		 ,
        GAME_REMATCH 		 ,
        GAME_EXIT     		 ,
        GAME_START_REMATCH   ,
        SHOWDIALOG 		     ,
        HIDEDIALOG 		 	 ,
    }

    /**
     * The LANGUAGE message carries this ordinal, for example KO=0, EN=1, JA=2, ZH_CH=3, ZH_TW=4
     * and HI=15.
     */
    public enum NATION {
        KO,	//한국
        EN,
        JA,	//일본
        ZH_CH,	//중국
        ZH_TW,
        DE,
        IT,
        ES,
        FR,
        IN,
        PT,
        VI,
        TR,
        TH,
        RU,
        HI
    }

    /**
     * The ordinal is the first byte of every peer packet: GAME_ACCNATION=0, GAME_MAPINDEX=1,
     * GAME_CROSSDATA=3, GAME_REMATCH=4, GAME_EXIT=5, PING=6.
     */
    public enum PTPMESSAGE {
        //game
        GAME_ACCNATION,
        GAME_MAPINDEX,
        GAME_START,
        GAME_CROSSDATA,
        GAME_REMATCH,
        GAME_EXIT,
        //device
        PING,
    }
    public enum ACHIEVE {
        STAGE1 	,
        STAGE10 ,
        STAGE50 ,
        STAGE100,
        STAGE200,
        STAGE300,
        STAGE400,
        STAGE500,
        STAGE600,

        MULTI1 ,
        MULTI5 ,
        MULTI10 ,
        MULTI50 ,
        MULTI100,

        CHAL1   ,
        CHAL25  ,
        CHAL50  ,
        CHAL500  ,
        CHAL1000  ,
        CHAL5000  ,

    }

    /**
     * Indexed by msg.arg1 in the LEADERBOARD_RECODE case.
     */
    public enum LEADER {
        STAR, MULTI, CHALLENGE
    }

    private void handleException(Exception e, String details) {
    }
    public boolean isSignedIn(){
        return false;
    }
    public void beginUserInitiatedSignIn() {
        startSignInIntent();
    }
    /**
     * Notifies Unity, marks the session connected and drops the dialog, then posts any deferred
     * action rather than calling it, so the action runs after this method returns. The slot is
     * cleared after posting, so the action replays once.
     */
    public void onSignInSucceeded() {
        SendMessage(SENDTYPE.LOGIN);
        m_bConnected = true;
        dismissWaitDialog();
        if(mSigninNextAction[0]!=0){
            Message msg = Message.obtain(AppActivity.mAct.mHandler, mSigninNextAction[0]);
            AppActivity.mAct.mHandler.sendMessage(msg);
        }
        mSigninNextAction[0] = 0;

    }

    /**
     * A failed sign-in drops the deferred action instead of replaying it.
     */
    public void onSignInFailed() {
        SendMessage(SENDTYPE.LOGOUT);
        m_bConnected = false;
        mSigninNextAction[0] = 0;
        dismissWaitDialog();
    }

    public void onSignOutSucceeded() {
        SendMessage(SENDTYPE.LOGOUT);
        m_bConnected = false;
        dismissWaitDialog();
        mSigninNextAction[0] = 0;
    }

    private void onDisconnected() {
    }

    public void onShowLeaderboardsRequested(){

    }

	public void onShowAchievementsRequested(){

    }

	/**
	 * Keeps the string in m_saveString only when both the connection flag and isSignedIn agree.
	 * Otherwise the call does nothing.
	 */
	private void saveGameData(String saveName) {
        if(m_bConnected==false) return;
        if(isSignedIn()) {

            m_saveString = saveName;
        }

    }
    public static void showAd()
    {
    }

    public static void hideAd()
    {
    }

    public static void showmidAd()
    {
    }

    public static void hidemidAd()
    {
    }

    public static void doFullAdOn()
    {
    }

    public static void doAlladOff()
    {
    }

    public void recv(int i, int j, int k, int l)
    {
        // Message.obtain with five arguments maps i to what, j to arg1 and k to arg2, and boxes l
        // into obj. For example, recv(5,2,0,0) buys ITEM_CODE[2].
        Message msg = Message.obtain(AppActivity.mAct.mHandler, i, j, k, l);
        AppActivity.mAct.mHandler.sendMessage(msg);
    }
    public void recv(int type, byte[] data)
    {
        // data becomes msg.obj, and arg1 and arg2 stay 0.
        Message msg = Message.obtain(AppActivity.mAct.mHandler, type, data);
        AppActivity.mAct.mHandler.sendMessage(msg);
    }
    public void recv(int type, String data)
    {
        // For example, recv(0, id) stores the UUID and recv(21, "Hi") shows a toast.
        Message msg = Message.obtain(AppActivity.mAct.mHandler, type, data);
        AppActivity.mAct.mHandler.sendMessage(msg);
    }
    /**
     * Reads 4 bytes big-endian. Masking with 0xff stops sign extension, so {0,0,1,0} gives 256 and
     * {0xFF,0xFF,0xFF,0xFF} gives -1. It needs at least 4 bytes.
     */
    public static int ByteToInt(byte[] bytes)
    {
        return ((bytes[0] & 0xff) << 24)
                | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8)
                | ((bytes[3] & 0xff) << 0);
    }
    /**
     * The inverse of ByteToInt: 258 gives {0,0,1,2}. The cast to byte keeps only the low 8 bits of
     * each shifted value, so the sign-extending >> does no harm, and OR-ing into the zeroed array
     * works the same as assigning.
     */
    public static byte[] IntToBytes(int num)
    {
        byte[] bytes = new byte[4];
        bytes[0] |= (byte) ((num & 0xFF000000) >> 24);
        bytes[1] |= (byte) ((num & 0xFF0000) >> 16);
        bytes[2] |= (byte) ((num & 0xFF00) >> 8);
        bytes[3] |= (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * Reports the ITEM_CODE index. For example, a "driveking_gold_5000" purchase sends "9|1".
     */
    private static void chargeResult(int itemIndex){
        mAct.SendMessageInt(SENDTYPE.INAPP_PURCHASE, itemIndex);
    }
    private boolean isFirstConnector(){ return false;}

    /**
     * The end flag is cleared before the thread starts, or its loop would exit at once. The thread
     * sleeps 100 ms before its first state check, and the state is set right after start.
     */
    private void gameStart(){
        mbThreadEnd = false;
        workThread thread = new workThread();
        thread.start();
        mThreadType = THREAD_USERDATA_EXCHANGE;

        // Sends its own nation once immediately as type byte 0 followed by mMyNation. Unity then
        // gets GAME_MATCHREADY, which is 13.
        char msgType = (char)PTPMESSAGE.GAME_ACCNATION.ordinal();
        String message = msgType + mMyNation;
        byte[] bytesData = message.getBytes();
        broadcastMessage(bytesData);

        //unity게임
        SendMessage(SENDTYPE.GAME_MATCHREADY);
    }

    public void leaveRoom() { }
    void broadcastMessage(byte[] data){ }
    /**
     * Sends two bytes: type 6 and a space.
     */
    void broadcastPing(){
        char msgType = (char)PTPMESSAGE.PING.ordinal();
        String message = msgType +" ";
        byte[] bytesData = message.getBytes();
        broadcastMessage(bytesData);
    }

    String mRoomId	  = null;
    String mMyId 	  = null;
    String mMyPlayerId 	  = null;
    String mEnemyDisplayName = null;
    /**
     * workThread leaves USERDATA_EXCHANGE as soon as this is non-null.
     */
    String mEnemyNation = null;
    int mEnemyCarIndex = -1;

    String mMyDisplayName = null;
    String mMyNation = null;
    int mMyCarIndex = -1;

    public byte[] mJniMsg = new byte[MESSAGE_LEN];
    boolean mbSendConfirm = false;
    boolean mbRecvConfirm = false;
    public boolean mbUpdateWin = false;
    /**
     * Counts the ping rounds in workThread's GAME_START phase and goes back to 0 when the timeout
     * fires.
     */
    public int mPingTimer = 0;

    /**
     * Written on the main thread and read by workThread, hence volatile.
     */
    public volatile int mThreadType = THREAD_NONE;
    /**
     * Sent as the gameid field of every reward request.
     */
    private String GAMEID = "1406";
    public final String FREE_GAME = "0";
    public final String CHARGE_GAME = "1";

    /**
     * Ticks every 100 ms while mbThreadEnd is false and acts on the current mThreadType each tick.
     * Any exception ends the loop.
     */
    class workThread extends Thread {
        final int MAX_WAIT = 200;
        final int MAX_PING = 50;
        int nCnt=0;
        @Override
        public void run() {
            while(!mbThreadEnd) {
                try {
                    Thread.sleep(100);

                    // Rebroadcasts its own nation every tick until the enemy's nation is known,
                    // then moves to GAME_READY. If isFirstConnector returns true, it also asks
                    // Unity for a map index.
                    if (mThreadType == THREAD_USERDATA_EXCHANGE) {
                        char msgType = (char) PTPMESSAGE.GAME_ACCNATION.ordinal();
                        String message = msgType + mMyNation;
                        byte[] bytesData = message.getBytes();
                        broadcastMessage(bytesData);
                        if(mEnemyNation != null)
                        {
                            mThreadType = THREAD_GAME_READY;
                            if(isFirstConnector())
                            {
                                SendMessage(SENDTYPE.GAME_MAPINDEX);
                            }
                        }

                    } else if (mThreadType == THREAD_GAME_READY) {
                        char msgType = (char) PTPMESSAGE.GAME_ACCNATION.ordinal();
                        String message = msgType + mMyNation;
                        byte[] bytesData = message.getBytes();
                        broadcastMessage(bytesData);
                    } else if (mThreadType == THREAD_GAME_START) {
                        nCnt++;
                        if(nCnt>=MAX_PING){
                            nCnt = 0;
                            mAct.mPingTimer++;
                            if(mAct.mPingTimer>5)
                            {
                                mAct.mPingTimer = 0;
                                mbThreadEnd = true;
                                //unity end
                                SendMessage(SENDTYPE.GAME_ENEMYDISCONNECT);
                                leaveRoom();
                                // Jumps back to the loop test, which now sees mbThreadEnd true and
                                // exits.
                                continue;
                            } else
                                broadcastPing();
                        }
                    } else {
                        mAct.mThreadType = THREAD_NONE;
                        mbThreadEnd = true;
                    }
                } catch (Exception e) {
                    mAct.mThreadType = THREAD_NONE;
                    mbThreadEnd = true;
                }
            }
            // Resets the state after every exit path, so later code sees no session running.
            mAct.mThreadType = THREAD_NONE;
        }
    }

    /**
     * Layout: byte 0 is the type, bytes 1 to 4 hold data0, bytes 5 to 8 hold data1 and bytes 9 to
     * 12 hold data2, all big-endian, and byte 13 stays 0. For example, type 2 with (1,0,0) gives
     * {2,0,0,0,1,0,...}.
     */
    void SendIntMessage(byte msgType, int data0, int data1, int data2) {
        byte[] buff = new byte[INTMESSAGE_LEN];

        buff[0] = msgType;
        System.arraycopy(IntToBytes(data0), 0, buff, 1, 4);
        System.arraycopy(IntToBytes(data1), 0, buff, 5, 4);
        System.arraycopy(IntToBytes(data2), 0, buff, 9, 4);

        broadcastMessage(buff);
    }

    private void signInSilently() {
    }

    private String mCurrentSaveName = "snapshotTemp";
    /**
     * Holds the last string accepted by saveGameData. onCreate sets it to "".
     */
    public String m_saveString = null;


    /**
     * Runs on its own thread because Android forbids network calls on the main thread. The first
     * line of the reply is parsed as an int and sent to Unity as a REWARD. A timeout, an HTTP
     * error, an empty or non-numeric body, or a null id ends in the empty catch, and Unity gets
     * nothing.
     */
    public void checkReward(final String strIdx) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {

                    // Both values are form-encoded, so an id of "a b" gives "idx=a+b&gameid=1406".
                    String strData = String.format("idx=%s&gameid=%s",URLEncoder.encode(strIdx, "UTF-8"), URLEncoder.encode(GAMEID, "UTF-8"));
                    URL url = new URL("https://reward.example:33364/GameData/GameReward.aspx");
                    conn = (HttpURLConnection) url.openConnection();
                    // Each of the connect and read phases gives up after 5 seconds.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setDefaultUseCaches(false);

                    //write data
                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                    dos.write(strData.getBytes("UTF-8"));
                    dos.flush();

                    // For an HTTP error status, getInputStream throws, so only successful replies
                    // reach the parse.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    String sRet = reader.readLine();
                    dos.close();
                    reader.close();
                    // A null line, meaning no body, or any text that is not a number throws
                    // NumberFormatException here.
                    int nGoldCnt = Integer.parseInt(sRet);
                    SendMessageInt(SENDTYPE.REWARD,nGoldCnt);
                } catch (Exception e) {
                } finally {
                    // Runs whether or not the request succeeded, releasing the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Set by the UUID message, read by the REWARD case.
     */
    private String UUID;
    boolean m_bQuickStartGame = true;

    public void startQuickGame() {
    }


    //일대일
    public void setInvitePlayers(){

    }

    //알림함
    public void setSeeInvitations(){

    }

    private void handleSelectPlayersResult(int response, Intent data)
    {
    }


    void acceptInviteToRoom(String invitationId) {
    }

    private void handleInvitationInboxResult(int response, Intent data) {
        // Any result other than RESULT_OK is ignored.
        if(response != Activity.RESULT_OK)  return;
        m_bQuickStartGame = true;
    }

    /**
     * Wires up three listeners. Setup completion queries existing purchases, registers ITEM_CODE
     * as the product list and fetches details. The details reply builds the price string. A
     * successful purchase reports its index. It uses mAct, so onCreate calls it only after
     * assigning mAct.
     */
    public void InitIabHelper(){
        PaymentManager.getInstance(AppActivity.mAct)
                .initialize(new BillingClientStateListener() {

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        PaymentManager.getInstance(AppActivity.mAct).queryPurchases();

                        ArrayList<String> list = new ArrayList<String>();

                        for(int i=0;i<ITEM_CODE.length;i++){
                            list.add(ITEM_CODE[i]);
                        }

                        PaymentManager.getInstance(AppActivity.mAct).resetSkuIdList(list);
                        PaymentManager.getInstance(AppActivity.mAct).getSkuDetailsAsync();
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                }, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            if(list==null) return;

                            String strPrice = "";

                            // Prices are joined with '|' in ITEM_CODE order. If item 0 is missing,
                            // the string starts with "|". If a later item is missing, nothing
                            // takes its place, so every following price moves one slot left.
                            for(int i=0;i<ITEM_CODE.length;i++) {
                                for(SkuDetails skuDetails : list){
                                    if(skuDetails.getSku().compareTo(ITEM_CODE[i])==0){
                                        String price = skuDetails.getPrice();
                                        if(i == 0){
                                            strPrice = price;
                                        }
                                        else {
                                            strPrice = strPrice + "|" + price;
                                        }
                                        break;
                                    }
                                }
                            }

                            SendMessageString(SENDTYPE.INAPPLIST, strPrice);
                        }
                    }
                }, new PurchaseListener() {
                    @Override
                    public void onSuccess(Purchase purchase) {
                        // Every product that matches ITEM_CODE is reported through chargeResult
                        // with its index. A product not in the array sends nothing.
                        for(int i=0;i<ITEM_CODE.length;i++){
                            if(purchase.getSku().compareTo(ITEM_CODE[i])==0){
                                chargeResult(i);
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    @Override
    protected void onDestroy() {

        // Tears down billing only if it was set up. Setting mbThreadEnd afterwards makes any
        // worker exit at its next loop test.
        if(PaymentManager.bInitialized) PaymentManager.getInstance(AppActivity.mAct).destroy();
        super.onDestroy();
        mbThreadEnd = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        TryRoom.a(this);
        Log.d(TAG, "onCreated");
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
        // Lowercase ISO code from the network. It can be empty, for example with no network or
        // SIM.
        strContry = telephonyManager.getNetworkCountryIso();

        // Must come before InitIabHelper, whose listeners reach the activity through mAct.
        mAct = this;

        InitIabHelper();

        //로그인전 국가코드 입력
        if(strContry.length() == 0){
            SendMessageString(SENDTYPE.NATION, "none");
            mMyNation = "none";
        } else {
            SendMessageString(SENDTYPE.NATION, strContry);
            mMyNation = strContry;
        }
        //언어코드
        m_strLanguage = Locale.getDefault().getLanguage();
        if(m_strLanguage.equals("ko")){
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.KO.ordinal());
        }
        else if(m_strLanguage.equals("ja")){
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.JA.ordinal());
        }
        else if(m_strLanguage.equals("zh")){
            if(Locale.getDefault().toString().equals("zh_CN"))
                SendMessageInt(SENDTYPE.LANGUAGE, NATION.ZH_CH.ordinal());
            else
                SendMessageInt(SENDTYPE.LANGUAGE, NATION.ZH_TW.ordinal());
        }
        else if(m_strLanguage.equals("es"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.ES.ordinal());
        else if(m_strLanguage.equals("ru"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.RU.ordinal());
        else if(m_strLanguage.equals("pt"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.PT.ordinal());
        else if(m_strLanguage.equals("de"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.DE.ordinal());
        else if(m_strLanguage.equals("fr"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.FR.ordinal());
        else if(m_strLanguage.equals("it"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.IT.ordinal());
        else if(m_strLanguage.equals("th"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.TH.ordinal());
        else if(m_strLanguage.equals("in"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.IN.ordinal());
        else if(m_strLanguage.equals("vi"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.VI.ordinal());
        else if(m_strLanguage.equals("hi"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.HI.ordinal());
        else if(m_strLanguage.equals("tr"))
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.TR.ordinal());
        else
            SendMessageInt(SENDTYPE.LANGUAGE, NATION.EN.ordinal());

        moreManager = new MoreManager();
        moreManager.init(mAct,"AOS_PACKAGE","png",0);
        //변수 초기화
        m_saveString = "";
        m_bConnected = false;

    }

    /**
     * Set in onCreate and refreshed by the HELP case.
     */
    public String m_strLanguage = null;
    /**
     * The current toast, kept so that the next toast can cancel it.
     */
    public Toast m_ToastMsg = null;

    @Override
    public void onStop() {
        //unity게임
        SendMessage(SENDTYPE.GAME_SELFDISCONNECT);
        broadcastMessage((((char)PTPMESSAGE.GAME_EXIT.ordinal()) + " ").getBytes());
        mbThreadEnd = true;
        leaveRoom();
        dismissWaitDialog();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tries a silent sign-in every time the activity comes back to the foreground.
        signInSilently();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
