/*
 * Singleton that plays one audio file at a time with MediaPlayer and reports start and end to a
 * listener. playVoice first stops any current clip, which releases its player and sends that
 * clip's done callback; natural completion goes through the same stopVoice path.
 */
package com.ct108.tcysdk.tools;

import android.media.MediaPlayer;

import com.ct108.tcysdk.listener.OnMusicPlayListener;

/**
 * 语音播放，同一时间只播放一段
 */
public class VoiceHelper {

	private static VoiceHelper instance;
	private MediaPlayer player;
	private OnMusicPlayListener listener;

	public static VoiceHelper getInstance() {
		if (instance == null) {
			instance = new VoiceHelper();
		}
		return instance;
	}

	public void playVoice(String path, OnMusicPlayListener listener) {
		stopVoice();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			player.prepare();
			player.start();
			// The listener is stored only after start succeeds, so a clip that fails to prepare or
			// start gets no done callback.
			this.listener = listener;
			listener.onMusicPlayStart();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	public void stopVoice() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (listener != null) {
			// Clears the field before calling back, so a listener that starts another clip from
			// onMusicPlayDone keeps the new listener and is not called twice.
			OnMusicPlayListener l = listener;
			listener = null;
			l.onMusicPlayDone();
		}
	}
}
