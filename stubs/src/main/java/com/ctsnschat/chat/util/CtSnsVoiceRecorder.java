// Stand-in for the chat client library's voice recorder (the device's microphone through MediaRecorder).
package com.ctsnschat.chat.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

public class CtSnsVoiceRecorder {
	private final Context context;
	private MediaRecorder recorder;
	private String path;
	private long startTime;
	private int length;

	public CtSnsVoiceRecorder(Context context) {
		this.context = context;
	}

	public void startRecording() {
		path = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
		startTime = System.currentTimeMillis();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回秒数，至少 1
	public int stopRecording() {
		try {
			recorder.stop();
			recorder.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder = null;
		length = Math.max(1, (int) ((System.currentTimeMillis() - startTime) / 1000));
		return length;
	}

	public int getVoiceLength() {
		return length;
	}

	public String getVoiceFilePath() {
		return path;
	}
}
