package com.ct108.tcysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ct108.tcysdk.example.GameActivity;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import friendserver.FriendServer;

/** Fresh singletons, the friend server from its seed, and the example game as the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected FriendServer server;
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;
	protected final List<Integer> codes = new ArrayList<Integer>();
	protected final List<Hashtable<String, Object>> datas = new ArrayList<Hashtable<String, Object>>();
	protected final TcysdkListener listener = new TcysdkListener() {
		@Override
		public void onCallback(int code, String message, Hashtable<String, Object> data) {
			codes.add(code);
			datas.add(data);
		}
	};

	@Before
	public void resetSdk() throws Exception {
		for (String name : new String[] { "com.ct108.tcysdk.Tcysdk", "com.ct108.tcysdk.data.GlobalData",
				"com.ct108.tcysdk.sns.SnsBase", "com.ct108.tcysdk.TcysdkListenerWrapper",
				"com.ct108.tcysdk.floatingwindow.FloatingWindow", "com.ct108.tcysdk.tools.VoiceHelper",
				"com.ctsnschat.chat.CtSnsChatManager", "com.ctsnschat.chat.CtSnsChatUser",
				"com.uc108.mobile.lbs.LBS" }) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Field f = Class.forName("com.ct108.tcysdk.sns.SnsBase").getDeclaredField("chateventlistener");
		f.setAccessible(true);
		f.set(null, null);
		server = FriendServer.start();
	}

	/** Starts the example game (init and the UI login of user 1001) and lets the first fetches land. */
	protected GameActivity startGame() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		settle();
		return game;
	}

	/** Waits for the background executor and runs what it posted to the main thread, a few rounds. */
	public static void settle() {
		for (int i = 0; i < 4; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			SingleThreadExecutor.getInstance().execute(new Runnable() {
				public void run() {
					latch.countDown();
				}
			});
			try {
				latch.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
