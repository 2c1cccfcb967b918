/*
 * Told when the player confirms in DialogDelete.
 */
package com.ct108.tcysdk.listener;

public interface OnDeleteButtonClickedListener {
	void onDeleteButtonClicked();
}
