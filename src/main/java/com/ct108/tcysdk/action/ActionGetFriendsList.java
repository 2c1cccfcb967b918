/*
 * Fetches the full friend list and replaces the cached copy in GlobalData and the local database
 * with it. On success it stores the returned timespan, rebuilds the list and database rows one
 * friend at a time, and refreshes an open DialogMain. It then fires listener callback 11, even
 * when the response holds no list. On failure it shows a long Toast with the server message.
 */
package com.ct108.tcysdk.action;

import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.http.Requests;
import com.ct108.tcysdk.tools.LogTcy;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionGetFriendsList implements MCallBack {

	public void getAllFriends() {
		Requests.getAllFriends(this);
	}

	@Override
	public void onCompleted(int code, String message, HashMap<String, Object> map) {
		if (code == 0) {
			LogTcy.LogD("getAllFriends succeed");
			GlobalData.getInstance().isgotfriendlist = true;

			// On success the map must carry timespan; it is parsed as a long, so a missing key or
			// non-numeric value throws.
			long timespan = Long.valueOf(map.get("timespan").toString());
			GlobalData.getInstance().friendslist_timespan = timespan;
			GlobalData.getInstance().basicinfoOperator.setBasicInfo();

			ArrayList<FriendData> relist = (ArrayList<FriendData>) map.get("list");
			if (relist != null) {
				if (GlobalData.getInstance().friendlist == null) {
					GlobalData.getInstance().friendlist = new ArrayList<FriendData>();
				}
				GlobalData.getInstance().friendlist = new ArrayList<FriendData>();

				// The old database is deleted and a new FriendlistOperator is built on the top
				// Activity context, making this a full replacement rather than a merge.
				GlobalData.getInstance().friendlistOperator.deleteFriendDatabase();
				GlobalData.getInstance().friendlistOperator = new FriendlistOperator(Tcysdk.getInstance()
						.getTopContext());
				// Each friend gets its portrait data refreshed before it is written to the
				// database and the in-memory list, in server order.
				for (int i = 0; i < relist.size(); i++) {
					GlobalDataOperator.refreshInviteListPortraitData(relist.get(i));
					GlobalData.getInstance().friendlistOperator.addFriendData(relist.get(i));
					GlobalData.getInstance().friendlist.add(relist.get(i));
				}

				if (GlobalData.getInstance().dialogBase != null
						&& GlobalData.getInstance().dialogBase instanceof DialogMain) {
					((DialogMain) GlobalData.getInstance().dialogBase).refreshFriendList();
				}
			}
			// 11: 好友列表获取完成
			TcysdkListenerWrapper.getInstance().onCallback(11, null, null);
		} else {
			Toast.makeText(Tcysdk.getInstance().getContext(), "获取好友列表失败：" + message, Toast.LENGTH_LONG).show();
		}
	}

}
