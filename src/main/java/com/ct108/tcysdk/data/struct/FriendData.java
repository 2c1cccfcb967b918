/*
 * Plain holder for one friend, mapped field by field to the friendlist table by
 * FriendlistOperator. State and OnAppName are updated from the online-state request.
 */
package com.ct108.tcysdk.data.struct;

/**
 * 好友数据，字段与friendlist表一致
 */
public class FriendData {
	public String PortraitUrl;
	public String FriendId;
	public String FriendName;
	public String Remark;
	public String FromAppId;
	public int Sex;
	public String OnAppName;
	public String Source;
	public String SourceName;
	public int isDeleted;
	public String FromAppName;
	public int PortraitStatus;
	// 0: 离线
	public int State;
	public boolean AddState;
}
