/*
 * Portrait details for one user as returned by the portrait requests; PEDINGAUDITSHOW names status
 * 2.
 */
package com.ct108.tcysdk.data.struct;

/**
 * 自定义头像信息
 */
public class PortraitData {
	// PortraitStatus: 1 审核通过，2 待审核（显示）
	public static int PEDINGAUDITSHOW = 2;

	public int UserId;
	public String UserName;
	public int Sex;
	public String PortraitUrl;
	public int PortraitStatus;
}
