package com.ct108.tcysdk.data.struct;

import java.util.Objects;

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
		return Objects.equals(PortraitUrl, d.PortraitUrl) && Objects.equals(FriendId, d.FriendId)
				&& Objects.equals(FriendName, d.FriendName) && Objects.equals(State, d.State)
				&& Objects.equals(Source, d.Source) && Sex == d.Sex && Objects.equals(FromAppId, d.FromAppId)
				&& Objects.equals(CreateTime, d.CreateTime) && Objects.equals(InviteInfo, d.InviteInfo)
				&& PortraitStatus == d.PortraitStatus && Objects.equals(FromAppName, d.FromAppName)
				&& Objects.equals(SourceName, d.SourceName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(FriendId, CreateTime);
	}
}
