/*
 * Called with a type and a dialog type when an invitation is handled.
 */
package com.ct108.tcysdk.listener;

public interface IAgreeToBeInvitedCallback {
	void onAgreeToBeInvited(int type, String dialogtype);
}
