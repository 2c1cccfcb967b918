/*
 * Example game Activity that wires the SDK into its lifecycle. onCreate initialises the SDK with
 * this Activity, registers a listener keyed by it and then logs in. Resume, pause, destroy and
 * activity results are all forwarded to the SDK.
 */
package com.ct108.tcysdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.struct.PlayerInfo;

import java.util.Hashtable;

/**
 * Example game: its main Activity starts the SDK and hands it the lifecycle calls, as a game does.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		Tcysdk.getInstance().init(this, true, null);
		// 带界面登录时游戏这样注册监听；12：同意邀请，进入房间
		TcysdkListenerWrapper.getInstance().addListener(this, new TcysdkListener() {
			@Override
			public void onCallback(int code, String message, Hashtable<String, Object> data) {
				if (code == 12) {
					// The PlayerInfo is read from the "PlayerInfo" key of the data table. The room
					// id follows the room name with no separator, so room "A" with id 5 shows
					// "A5".
					PlayerInfo info = (PlayerInfo) data.get("PlayerInfo");
					Toast.makeText(GameActivity.this, "进入房间：" + info.getRoomName() + info.roomid,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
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
		// The SDK is told before super.onDestroy, the reverse of onResume and onPause, where super
		// runs first.
		Tcysdk.getInstance().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tcysdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
