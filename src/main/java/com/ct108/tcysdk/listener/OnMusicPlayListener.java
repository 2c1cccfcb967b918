/*
 * Told when playback starts and again when it finishes.
 */
package com.ct108.tcysdk.listener;

public interface OnMusicPlayListener {
	void onMusicPlayStart();

	void onMusicPlayDone();
}
