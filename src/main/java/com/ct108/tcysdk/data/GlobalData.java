/*
 * Holds the SDK's session state in one shared instance that is created lazily. This state covers
 * the user identity, load-status flags, the cached friend and invite lists, and the database
 * operators behind them. initData logs out of SNS, resets the flags, and opens the per-user
 * database operators. It then loads the cached lists and sync timespans from them and restarts a
 * handler runnable. Every minute that runnable refreshes friend states and calls getAllData, which
 * issues again each request whose flag is still false. userid must be set before initData, because
 * the database file names are built from it.
 */
package com.ct108.tcysdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.action.ActionGetInviteList;
import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.action.ActionGetStateList;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.database.BasicInfoOperator;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.ct108.tcysdk.database.RecentlyInfoOperator;
import com.ct108.tcysdk.database.UnreadInvitelistOperator;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.LogTcy;
import com.uc108.mobile.lbs.PositionData;

import java.util.ArrayList;

public class GlobalData
{
	public static GlobalData instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller reads and writes the same fields.
	 */
	public static GlobalData getInstance()
	{
		if (instance == null)
			instance = new GlobalData();
		return instance;
	}
	
	/**
	 * Used to build the per-user database file names; for example, userid 42 gives
	 * 42_basicinfo.db, so it must be set before initData runs.
	 */
	public int userid;
	public int appid;
	
	// 完成登录
	public boolean islogined = false;
	
	/**
	 * getAllData reads these five flags each minute, and a false flag makes it issue that request
	 * again. This class only ever resets them to false, in initData.
	 */
	public boolean issnslogined = false;
	public boolean isgotfriendlist = false;
	public boolean isgotinvitelist = false;
	public boolean isloadsnsconversation = false;
	public boolean isgotpotraitinfo = false;
	
	/**
	 * Loaded from the basicinfo table in initData, and 0 when the user has no row there;
	 * BasicInfoOperator writes the current values back to that table.
	 */
	public long invitelist_timespan = 0;
	public long friendslist_timespan = 0;
	
	public int sex;
	public String username;
	public ArrayList<InviteFriendData> invitelist;
	/**
	 * initData replaces this with the list read from the database; the runnable checks it for null
	 * before reading its size.
	 */
	public ArrayList<FriendData> friendlist = new ArrayList<FriendData>();
	public ArrayList<InviteFriendData> unreadedinvitelist;
	public PositionData myPositionData;
	public PortraitData myPortraitData;
	public String recommendInfoPath;
	
	public String accesstoken;
	public DialogBase dialogBase;
	
	public PortraitData getMyPortraitData()
	{
		return myPortraitData;
	}
	
	public ArrayList<InviteFriendData> getInviteList()
	{
		return invitelist;
	}	
	
	public ArrayList<InviteFriendData> getUnreadedInviteList()
	{
		return unreadedinvitelist;
	}
	
	public ArrayList<FriendData> getFriendList()
	{
		return friendlist;
	}
	
	public PositionData getMyPositionData()
	{
		return myPositionData;
	}
	
	public FriendlistOperator friendlistOperator;
	public BasicInfoOperator basicinfoOperator;
	public InvitelistOperator invitelistOperator;
	public UnreadInvitelistOperator unreadInvitelistOperator;
	public RecentlyInfoOperator recentlyInfoOperator;
	// 添加好友验证
	public ArrayList<String> addedFriendIDList;
	public int PendingAuditShow =PortraitData.PEDINGAUDITSHOW;
	public static final String ADD_FRIEND_SUCCEED_STRING = "你们已经是好友了，邀请他/她一起玩游戏吧";
	public static final String IS_NOT_FRIEND_STRING = "你们已经不是好友关系了，请先发送好友验证请求，对方验证通过后，才能互发消息。";
	/**
	 * Can be called again for a new session: it rebuilds most operators, reloads the cached lists
	 * and restarts the one-minute cycle.
	 */
	@SuppressLint("UseSparseArrays")
	public void initData(Context context)
	{	
		// Logging out and clearing issnslogined makes the next getAllData call perform a fresh
		// SnsLogin with the current userid, appid and accesstoken.
		SnsBase.getInstance().logOut();
		issnslogined = false;
		isgotfriendlist = false;
		isgotinvitelist = false;
		isloadsnsconversation = false;
		isgotpotraitinfo = false;
		
		// The basicinfo operator must exist before the two timespan reads below, which return 0 if
		// no row exists for this userid.
		basicinfoOperator = new BasicInfoOperator(context);
		friendslist_timespan = basicinfoOperator.queryFriendListTimespan();
		invitelist_timespan = basicinfoOperator.queryInviteListTimespan();
		
		friendlistOperator = new FriendlistOperator(context);
		friendlist = friendlistOperator.getAllFriendData();
		
		invitelistOperator = new InvitelistOperator(context);
		invitelist = invitelistOperator.getAllInviteFriendData();	
		
		unreadInvitelistOperator = new UnreadInvitelistOperator(context);
		unreadedinvitelist = unreadInvitelistOperator.getAllUnreadInviteFriendData();
		// Replacing a null result with an empty list means getUnreadedInviteList returns a
		// non-null list after initData; invitelist gets no such guard.
		if (unreadedinvitelist == null)
			unreadedinvitelist = new ArrayList<InviteFriendData>();
		
		addedFriendIDList = new ArrayList<String>();//添加好友验证
		// Assigned before the runnable is posted, because run calls action.getStateList.
		action = new ActionGetStateList(null);
		
		// Removing any pending run first keeps repeated initData calls from leaving two one-minute
		// cycles running side by side; the post then runs the first cycle right away.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
		
		// Created only once and kept across calls, while the other four operators are replaced on
		// every initData.
		if (recentlyInfoOperator == null)
		{
			recentlyInfoOperator = new RecentlyInfoOperator(context);
		}
	}
	
	public int numSDKDialog = 0;
	public ActionGetStateList action;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first builds GlobalData, so
	 * the runnable always runs on that thread.
	 */
	private Handler handler = new Handler();	
	
	/**
	 * Each check is independent, so one tick can start several requests; conversations are loaded
	 * only once issnslogined is true.
	 */
	private void getAllData()
	{
		LogTcy.LogD("isgotfriendlist="+isgotfriendlist+",isgotinvitelist="+isgotinvitelist+",issnslogined="+issnslogined);
		if (isgotfriendlist == false)
		{
			ActionGetFriendsList action = new ActionGetFriendsList();
			action.getAllFriends();
		}
		
		if (isgotinvitelist == false)
		{	
			ActionGetInviteList action = new ActionGetInviteList();
			action.getInviteList();
		}
		
		if (issnslogined == false)
		{
			SnsBase.getInstance().SnsLogin(userid, appid, accesstoken);
		}
		
		if (issnslogined == true && isloadsnsconversation == false)
		{
			SnsBase.getInstance().loadAllConversation();
		}
		
		if (isgotpotraitinfo == false)
		{
			ActionGetPortraitInfo action = new ActionGetPortraitInfo();
			action.getPortraitInfo(null);
		}
	}
	
	// 每分钟刷新一次好友状态并补取尚未获取的数据
	private Runnable runnable = new Runnable() 
    {  
        @Override  
        public void run() 
        {  
    		// Friend states are refreshed only after the friend list has been fetched and holds at
    		// least one entry.
    		if (isgotfriendlist == true && friendlist != null && friendlist.size() > 0)
    		{
    			action.getStateList();
    		}	
    		
        	getAllData();	
        	
            // Reschedules itself 60000 ms later, so the cycle continues until removeRunnable or
            // the next initData removes it.
            handler.postDelayed(this, 1000 * 60);      
        }  
    };  
    
    public void removeRunnable()
    {
    	handler.removeCallbacks(runnable);
    }
    
    /**
     * Closes each operator that exists; the null checks let this run before initData. It leaves
     * the refresh cycle running, and removeRunnable stops that separately.
     */
    public void closeDB()
	{
		if (friendlistOperator != null)
		{
			friendlistOperator.closeDB();
		}
		
		if (basicinfoOperator != null)
		{
			basicinfoOperator.closeDB();
		}
		
		if (invitelistOperator != null)
		{
			invitelistOperator.closeDB();
		}
		
		if (recentlyInfoOperator != null) {
			recentlyInfoOperator.closeDB();
		}
		
		if (unreadInvitelistOperator != null) {
			unreadInvitelistOperator.closeDB();
		}
	}

	public int getPendingAuditShow() {
		return PendingAuditShow;
	}
}
