package com.ct108.tcysdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ct108.tcysdk.Tcysdk;

/**
 * Example game: its main Activity starts the SDK and hands it the lifecycle calls, as a game does.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		Tcysdk.getInstance().init(this, true, null);
		Tcysdk.getInstance().login(1001, "张三", 188, "token-1001", 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tcysdk.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Tcysdk.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		Tcysdk.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tcysdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
