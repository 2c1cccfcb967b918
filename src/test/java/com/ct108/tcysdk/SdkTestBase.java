/*
 * Gives every Robolectric test a fresh SDK: before each test, reflection clears the static
 * instance fields of the SDK's and the chat library's singletons and restarts the friend server
 * from its seed data. A test then either starts the example GameActivity with startGame or logs a
 * plain activity in with loginWithoutUi. settle runs after each step that starts background work,
 * and again after the test. listener writes every SDK callback into codes and datas, so a test can
 * assert which codes arrived and in what order.
 */
package com.ct108.tcysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.ct108.tcysdk.example.GameActivity;
import com.ct108.tcysdk.tools.SingleThreadExecutor;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.callback.ChatCallBack;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessage.Type;
import com.ctsnschat.chat.model.ChatMessageBody;
import com.ctsnschat.chat.model.ChatTextMessageBody;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
	/**
	 * codes and datas are filled in step by listener, so index i of both lists belongs to the same
	 * callback. JUnit 4 builds a new test object for each test, so both lists start empty every
	 * time.
	 */
	protected final List<Integer> codes = new ArrayList<Integer>();
	protected final List<Hashtable<String, Object>> datas = new ArrayList<Hashtable<String, Object>>();
	protected final TcysdkListener listener = new TcysdkListener() {
		@Override
		public void onCallback(int code, String message, Hashtable<String, Object> data) {
			codes.add(code);
			datas.add(data);
		}
	};

	/**
	 * Ignores success, progress and errors, for chat calls whose outcome a test does not check.
	 */
	protected static final ChatCallBack NONE = new ChatCallBack() {
		public void onSuccess() {
		}

		public void onProgress(int progress, String status) {
		}

		public void onError(int code, String message) {
		}
	};

	@Before
	public void resetSdk() throws Exception {
		// Each listed class must declare a static field named exactly "instance". If one does not,
		// getDeclaredField throws and every test fails in setup. Nulling the field makes
		// singletons that create themselves on first getInstance, as the chat stubs do, start
		// empty, so no connection, conversation or callback carries over from the previous test.
		for (String name : new String[] { "com.ct108.tcysdk.Tcysdk", "com.ct108.tcysdk.data.GlobalData",
				"com.ct108.tcysdk.sns.SnsBase", "com.ct108.tcysdk.TcysdkListenerWrapper",
				"com.ct108.tcysdk.floatingwindow.FloatingWindow", "com.ct108.tcysdk.tools.VoiceHelper",
				"com.ctsnschat.chat.CtSnsChatManager", "com.ctsnschat.chat.CtSnsChatUser",
				"com.uc108.mobile.lbs.LBS" }) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// SnsBase also keeps a static chateventlistener outside its instance, so it is cleared
		// separately.
		Field f = Class.forName("com.ct108.tcysdk.sns.SnsBase").getDeclaredField("chateventlistener");
		f.setAccessible(true);
		f.set(null, null);
		// start binds the port only on its first call in the JVM but reloads the seed on every
		// call, so each test sees the same users, friendships and requests.
		server = FriendServer.start();
	}

	/** Lets work still in flight land in this test, not in the next. */
	@After
	public void drain() {
		settle();
	}

	/** Starts the example game (init and the UI login of user 1001) and lets the first fetches land. */
	protected GameActivity startGame() {
		// setup() takes the activity through create, start and resume, which runs the example's
		// init and login before settle.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		settle();
		return game;
	}

	/**
	 * Resolves the id by resource name with game as the context, so startGame must have run first.
	 */
	protected View find(View root, String id) {
		return root.findViewById(Tools.getIdByName(game, "id", id));
	}

	/** The view of the SDK dialog shown last. */
	protected static View shown() {
		// getShownDialogs keeps every dialog shown so far, including ones since dismissed. So the
		// loop walks back from the newest and returns the first one still showing, or null when
		// none is.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return null;
	}

	/** Plays the chat server's push of a message from user "from", then lets the SDK's work land. */
	protected ChatMessage push(int from, Type type, ChatMessageBody body, String attributes) throws Exception {
		ChatMessage m = new ChatMessage();
		m.setType(type);
		m.setMessageBody(body);
		// Non-CMD messages are stored unread in the conversation "ct"+from and passed to the
		// registered event callbacks. An attributes string that is not valid JSON makes JSONObject
		// throw here, before anything is pushed.
		CtSnsChatManager.getInstance().push("ct" + from, m, attributes == null ? null : new JSONObject(attributes));
		settle();
		return m;
	}

	protected static ChatTextMessageBody text(String s) {
		ChatTextMessageBody body = new ChatTextMessageBody();
		body.setMessage(s);
		return body;
	}

	/** Init and the login without UI of an app that listens, as its activity starts. */
	protected Activity loginWithoutUi(int userid) {
		// A bare Activity stands in for the host instead of the example game. init, login and
		// onResume run in the order an app's start would call them.
		Activity activity = Robolectric.setupActivity(Activity.class);
		Tcysdk.getInstance().init(activity, false, null);
		Tcysdk.getInstance().login(activity, userid, 188, "token", listener);
		Tcysdk.getInstance().onResume(activity);
		settle();
		return activity;
	}

	/** Waits for the background executor and runs what it posted to the main thread, a few rounds. */
	public static void settle() {
		// Four rounds, because main-thread work can queue more background work and the reverse,
		// and each round completes one more such hop. A longer chain stays pending until the next
		// settle.
		for (int i = 0; i < 4; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			// The marker task counts the latch down only when the executor reaches it. If the
			// executor runs tasks one by one in order, that means everything queued earlier has
			// finished.
			SingleThreadExecutor.getInstance().execute(new Runnable() {
				public void run() {
					latch.countDown();
				}
			});
			try {
				// The result of await is ignored, so after 20 seconds the round goes on even if
				// the executor is still busy, and no failure is raised here.
				latch.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Runs every task due on the paused main looper, including results the background work
			// posted back.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
