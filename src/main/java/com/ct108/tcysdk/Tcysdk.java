/*
 * Acts as the SDK's entry point: a lazily created singleton that host apps call to set up the
 * bundled modules, log a user in, forward Activity lifecycle events and query friend and position
 * data. Most state lives in the GlobalData singleton, which login fills and the other methods
 * read. init must run before login, because login hands the stored application context to
 * GlobalData.initData. onResume records the current Activity as topContext, which onDestroy
 * compares against to detect app exit and runOnUiThread casts to Activity.
 */
package com.ct108.tcysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.ShareSDK;

import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.action.ActionStartLocation;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.WindowDialogAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SensitiveWord;
import com.ct108.tcysdk.tools.TestClipBoard;
import com.ctsnschat.chat.CtSnsChatManager;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.PositionData;

import java.util.ArrayList;
import java.util.HashMap;

public class Tcysdk {

	private static Tcysdk instance;
	private boolean isdebug;
	private Context applicationContext;
	private Context topContext;
	
	/**
	 * Set only by the listener-based login; -1 means that login has not run, which needUI treats
	 * as UI required.
	 */
	private int appidWithoutUI = -1;//应用ID

	public static Tcysdk getInstance() {
		if (instance == null) {
			instance = new Tcysdk();
		}
		return instance;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 * @param isDebug
	 */
	public void init(Context context, boolean isDebug, HashMap<String, Object> initParameter) {
		applicationContext = context;
		isdebug = isDebug;

		// A non-null parameter map must hold RecommendInfoPath, since its value is converted with
		// toString.
		if (initParameter != null) {
			GlobalData.getInstance().recommendInfoPath = initParameter.get("RecommendInfoPath").toString();
			LogTcy.LogI(GlobalData.getInstance().recommendInfoPath);
		}

		// SNS模块初始化
		SnsBase.getInstance().initSns(context, isdebug);

		// 初始化图片加载
		CtImageLoader.getInstance().init(context);

		SensitiveWord.getInstance().InitializationWork(context);

		ShareSDK.initSDK(context);

		// LBS初始化
		LBS.getInstance().init(context, isdebug);
	}

	/**
	 * 登录
	 * 
	 * @param userid
	 *            用户ID
	 * @param appid
	 *            应用ID
	 * @param accesstoken
	 *            用户token
	 */
	public void login(int userid, String username, int appid, String accesstoken, int sex) {
		LogTcy.LogD("userid=" + userid + ",appid=" + appid);
		// The floating window badge is cleared only when a different user logs in, so a repeat
		// login by the same user keeps its indicator.
		if (userid != GlobalData.getInstance().userid) {
			// 清除消息数量
			FloatingWindow.getInstance().hideRedCircle();
		}

		// Identity must be in GlobalData before ActionStartLocation runs, because startLocation
		// reads userid, appid and accesstoken from there.
		GlobalData.getInstance().userid = userid;
		GlobalData.getInstance().username = username;
		GlobalData.getInstance().sex = sex;
		GlobalData.getInstance().appid = appid;
		GlobalData.getInstance().accesstoken = accesstoken;
		GlobalData.getInstance().islogined = true;
		// 初始化插件数据
		GlobalData.getInstance().initData(applicationContext);

		// 开启定位
		new ActionStartLocation().startLocation();

		// 显示悬浮窗
		FloatingWindow.getInstance().showFloatingWindow();

		// 更新悬浮窗内的消息个数
		if (GlobalData.getInstance().unreadedinvitelist.size() > 0) {
			// 如果本地有好友邀请，创建红点
			FloatingWindow.getInstance().showRedCircle();
		}
	}

	/**
	 * 登录
	 * 
	 * @param userid
	 *            用户ID
	 * @param appid
	 *            应用ID
	 * @param accesstoken
	 *            用户token
	 */
	public void login(Context context, int userid, int appid, String accesstoken, TcysdkListener tcysdkListener) {
		// Login for hosts that supply their own UI: it skips username, sex and the floating
		// window, and records the appid for needUI.
		LogTcy.LogD("userid=" + userid + ",appid=" + appid);
		// The listener is keyed by this context; onDestroy removes it with the same context.
		TcysdkListenerWrapper.getInstance().addListener(context, tcysdkListener);

		GlobalData.getInstance().islogined = true;
		// needUI returns false while GlobalData.appid still equals this value; a later login with
		// another appid turns SDK UI back on.
		appidWithoutUI = appid;
		GlobalData.getInstance().userid = userid;
		GlobalData.getInstance().appid = appid;
		GlobalData.getInstance().accesstoken = accesstoken;
		// 初始化插件数据
		GlobalData.getInstance().initData(applicationContext);
		// 开启定位
		new ActionStartLocation().startLocation();
	}

	/**
	 * Returns false only when the listener-based login has run and the current appid matches it.
	 * For example, appidWithoutUI 5 with appid 5 gives false, and with appid 7 gives true.
	 */
	public boolean needUI() {
		if (appidWithoutUI != -1) {
			if (GlobalData.getInstance().appid == appidWithoutUI) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 *            用户自定义用户名
	 */
	public void setUserName(String username) {
		GlobalData.getInstance().username = username;
	}
	
	/**
	 * 设置性别
	 * @param sex
	 */
	public void setUserSex(int sex){
		GlobalData.getInstance().sex = sex;
	}

	/**
	 * 打印debug信息
	 * 
	 * @return
	 */
	public boolean getDebug() {
		return isdebug;
	}

	/**
	 * 获取context
	 */
	public Context getContext() {
		return applicationContext;
	}

	/**
	 * 获取TopContext
	 * 
	 * @return
	 */
	public Context getTopContext() {
		return topContext;
	}

	public void addFriend(int receviceid, String source) {
		new WindowDialogAddFriend(receviceid, source).show();
	}

	public boolean isFriend(int userid) {
		ArrayList<FriendData> friendlist = GlobalData.getInstance().friendlist;
		if (friendlist == null || friendlist.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < friendlist.size(); i++) {
				// FriendId is stored as a string and parsed for each entry, so a non-numeric id
				// throws NumberFormatException.
				if (Integer.parseInt(friendlist.get(i).FriendId) == userid) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns the Remark of the first friend whose parsed FriendId matches, or an empty string
	 * when the list is null, empty or has no match.
	 */
	public String getRemark(int userid) {
		ArrayList<FriendData> friendlist = GlobalData.getInstance().friendlist;
		if (friendlist == null || friendlist.size() == 0) {
			return "";
		} else {
			for (int i = 0; i < friendlist.size(); i++) {
				if (Integer.parseInt(friendlist.get(i).FriendId) == userid) {
					return friendlist.get(i).Remark;
				}
			}
			return "";
		}
	}

	/**
	 * 应该在主Activity的onResume方法中调用
	 * 
	 * @param context
	 */
	public void onResume(Context context) {
		// The clipboard friend check runs only for a logged-in user in UI mode.
		if (GlobalData.getInstance().islogined && needUI()) {
			// 检测剪切板
			new TestClipBoard(context).showAddCopyFriend();
		}

		// When the chat connection has dropped, the flag is reset before SnsLogin is called again
		// with the stored credentials.
		if (GlobalData.getInstance().issnslogined && !CtSnsChatManager.getInstance().isConnected()) {
			GlobalData.getInstance().issnslogined = false;
			// 重新登录
			SnsBase.getInstance().SnsLogin(GlobalData.getInstance().userid, GlobalData.getInstance().appid,
					GlobalData.getInstance().accesstoken);
		}
		// Assigned after the checks; the last resumed Activity becomes the context for
		// getTopContext, runOnUiThread and the exit test in onDestroy.
		topContext = context;
	}

	/**
	 * 应该在主Activity的onPause调用
	 * 
	 * @param context
	 */
	public void onPause(Context context) {
		// dialogBase is null when no SDK dialog is open, which is also what isTcysdkOpen reports.
		if (GlobalData.getInstance().dialogBase != null) {
			GlobalData.getInstance().dialogBase.onPause();
		}
	}
	
	public void onDestroy(Context context){
		// These two steps run for every destroyed context, whether or not it is the top one.
		FloatingWindow.onDestroy(context);
		TcysdkListenerWrapper.getInstance().removeListener(context);
		// Reference comparison: only destroying the last resumed Activity counts as app exit,
		// which logs out of SNS, removes pending runnables and closes the database.
		if(topContext==context){
			LogTcy.LogI("exit app");
			SnsBase.getInstance().logOut();
			GlobalData.getInstance().removeRunnable();
			GlobalData.getInstance().closeDB();
		}
	}

	/**
	 * 应该在主Activity的onActivityResult方法中调用
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (GlobalData.getInstance().dialogBase != null) {
			GlobalData.getInstance().dialogBase.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 获取登录用户自定义证件信息
	 * 
	 * @param callBack
	 */
	public void getPortraitInfo(MCallBack callBack) {
		new ActionGetPortraitInfo().getPortraitInfo(callBack);
	}

	/**
	 * 获取指定用户的自定义证件信息
	 * 
	 * @param userids
	 * @param callBack
	 */
	public void getPortraitInfoByUserID(int[] userids, MCallBack callBack) {
		new ActionGetPortraitInfo().getPortraitInfoByUserID(userids, callBack);
	}

	public PositionData getPositionInfo() {
		return GlobalData.getInstance().myPositionData;
	}
	
	public void showFriendListDialog(){
		new DialogMain(1).show(true);
	}
	
	public boolean isTcysdkOpen(){
		return GlobalData.getInstance().dialogBase!=null;
	}
	
	public void runOnUiThread(Runnable run){
		// Does nothing until onResume has stored a context, and that context must be an Activity
		// or the cast throws ClassCastException.
		if(getTopContext()!=null){
			Activity  activity = (Activity) getTopContext();
			activity.runOnUiThread(run);
		}
	}
}
