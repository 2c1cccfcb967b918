/*
 * Plain holder for one friend request, mapped to the invite tables. Its equality drives the
 * removeAll calls that remove duplicates from the invite lists.
 */
package com.ct108.tcysdk.data.struct;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * 好友邀请数据，字段与invitelist表一致
 */
public class InviteFriendData {
	public String PortraitUrl;
	public String FriendId;
	public String FriendName;
	public String State;
	public String Source;
	public int Sex;
	public String FromAppId;
	public String CreateTime;
	public String InviteInfo;
	public int PortraitStatus;
	public String FromAppName;
	public String SourceName;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InviteFriendData)) {
			return false;
		}
		InviteFriendData d = (InviteFriendData) o;
		// Two requests are equal only when every field matches, with strings compared null-safely.
		// Two requests from one friend with different CreateTime values are therefore not equal.
		return TextUtils.equals(PortraitUrl, d.PortraitUrl) && TextUtils.equals(FriendId, d.FriendId)
				&& TextUtils.equals(FriendName, d.FriendName) && TextUtils.equals(State, d.State)
				&& TextUtils.equals(Source, d.Source) && Sex == d.Sex && TextUtils.equals(FromAppId, d.FromAppId)
				&& TextUtils.equals(CreateTime, d.CreateTime) && TextUtils.equals(InviteInfo, d.InviteInfo)
				&& PortraitStatus == d.PortraitStatus && TextUtils.equals(FromAppName, d.FromAppName)
				&& TextUtils.equals(SourceName, d.SourceName);
	}

	@Override
	public int hashCode() {
		// Only FriendId and CreateTime are hashed. Equal objects always share both, so this stays
		// consistent with equals.
		return Arrays.hashCode(new Object[] { FriendId, CreateTime });
	}
}
