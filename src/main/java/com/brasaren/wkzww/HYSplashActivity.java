/*
 * Shows the splash layout, refreshes the stored session token on a worker thread when a user is
 * logged in, and after a two-second delay picks the next screen. A launch not marked as coming
 * from a notification opens the main screen. A notification launch goes to login with the
 * notification's extras copied across when nobody is logged in, or else to the target that
 * openNotificationTarget builds from the same extras. onCreate sets launchIntent and
 * fromNotification, and the delayed runnable and openNotificationTarget read them later, so both
 * fields must be filled first.
 */
package com.brasaren.wkzww;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.util.ActivityUtils;
import com.brasaren.wkzww.other.Logger;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;
import com.brasaren.wkzww.other.session.UserSession;
import com.brasaren.wkzww.room.ui.LiveRoomActivity;
import com.brasaren.wkzww.wsmanager.WsManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HYSplashActivity extends HYActivity {
	/**
	 * True only when the intent's flag is set and the sender check below passes; every branch of
	 * the delayed routing depends on it.
	 */
	private boolean fromNotification = false;
	private Intent launchIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hysplash);

		launchIntent = getIntent();
		// Only this app can make the "sender" that its notifications carry: another app's intent
		// opens no screen of a notification.
		PendingIntent sender = launchIntent.getParcelableExtra("sender");
		fromNotification = launchIntent.getBooleanExtra("fromNotification",
				false) && sender != null && getPackageName().equals(sender.getCreatorPackage());

		//获取用户的token
		if (UserSession.getInstance().isLoggedIn()) {
			// The routing below does not wait for this request, so the next screen may open before
			// the refreshed token is stored.
			new Thread(new Runnable() {
				@Override
				public void run() {
					fetchUserToken();
				}
			}).start();
		}


		Handler mHandler = new Handler();

		// The runnable is posted to this thread's Handler and runs after 2000 ms; it decides the
		// next screen and finishes the splash.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!fromNotification) {
					startActivityWithNotUserInfo(new Intent(HYSplashActivity.this, HYMainActivity.class));
				} else {
					if (UserSession.getInstance() == null
							|| !UserSession.getInstance().isLoggedIn()) { // not logged in
						// The login screen gets after_open plus url and title for go_url, or the
						// activity name (and model for LiveRoomActivity) for go_activity, so it
						// can carry the notification's target on after login.
						Intent intent = new Intent(HYSplashActivity.this,
								HYLoginActivity.class);
						intent.putExtra("fromNotification", true);
						String after_open = launchIntent
								.getStringExtra("after_open");
						intent.putExtra("after_open", after_open);
						if (after_open.equals("go_url")) {
							intent.putExtra("url",
									launchIntent.getStringExtra("url"));
							intent.putExtra("title",
									launchIntent.getStringExtra("title"));
						}
						if (after_open.equals("go_activity")) {
							intent.putExtra("activity",
									launchIntent.getStringExtra("activity"));
							String targetActivity = launchIntent
										.getStringExtra("activity");
							if(targetActivity.equals("com.brasaren.wkzww.room.ui.LiveRoomActivity")){
								intent.putExtra("model",
										launchIntent.getStringExtra("model"));
							}

						}
						startActivityWithNotUserInfo(intent);
					} else {
						// This branch finishes and returns itself, so the finish() at the end of
						// the runnable is not called a second time.
						openNotificationTarget();
						finish();
						return;
					}
				}
				finish();
			}
		}, 2000);
	}

	/**
	 * Posts the current userid and token with fixed type and appname values; on success it stores
	 * the returned token and then asks WsManager to send its login. A missing token field gives an
	 * empty string through optString, and that is stored too. A parse error or a failed request is
	 * only printed or logged.
	 */
	private void fetchUserToken() {

		final HashMap<String, String> params = new HashMap<>();
		params.put("userid", UserSession.getInstance().getUserInfo().userid);
		params.put("token", UserSession.getInstance().getToken());
		params.put("type","2");
		params.put("appname", "ptzww");

		ApiRequest.post(HYSplashActivity.this, "https://account.app.example/hyuser/checktoken",
				params, new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						try {
							Logger.logInfo("get UserToken success");
							JSONObject object = new JSONObject(response);
							UserSession.getInstance().setToken(object.optString("token"));
							WsManager.getInstance().sendLogin();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String code, String msg) {
						Logger.logInfo("get UserToken fail");

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a two-screen stack with the main screen below the notification's target. For example,
	 * after_open "go_url" yields the main screen, then HYWebActivity carrying url and title.
	 */
	private void openNotificationTarget() {
		if (fromNotification) {
			String after_open = launchIntent.getStringExtra("after_open");
			Intent targetIntent = new Intent();
			// go_app leaves no target, so only the main screen opens.
			if (after_open.equals("go_app"))
				targetIntent = null;
			if (after_open.equals("go_url")) {
				targetIntent.putExtra("url", launchIntent.getStringExtra("url"));
				targetIntent.putExtra("title", launchIntent.getStringExtra("title"));
				targetIntent.setClass(HYApplication.instance, HYWebActivity.class);
			}

			if (after_open.equals("go_activity")) {
				String activity = launchIntent.getStringExtra("activity");
				if(activity.equals("com.brasaren.wkzww.room.ui.LiveRoomActivity")){
					targetIntent.setClass(HYApplication.instance,
							LiveRoomActivity.class);
					targetIntent.putExtra("fromNotification", true);
					targetIntent.putExtra("model", launchIntent.getStringExtra("model"));
				}
				else if(activity.equals("com.brasaren.wkzww.HYPayActivity")){
					targetIntent.setClass(HYApplication.instance,
							HYPayActivity.class);
				}
				else if(activity.equals("com.brasaren.wkzww.HYMyInvitationCodeActivity")){
					targetIntent.setClass(HYApplication.instance,
							HYMyInvitationCodeActivity.class);
				}else{
					// Any other activity name is resolved by reflection; an unknown class name
					// drops the target.
					try {
						targetIntent.setClass(HYApplication.instance,
								Class.forName(activity));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						targetIntent = null;
					}
				}


			}

			Intent[] intents = new Intent[]{new Intent(HYApplication.instance, HYMainActivity.class),
					targetIntent};
			// A target that is null, or that never had a class set because after_open matched no
			// branch, cannot be started, so only the main screen opens; otherwise both screens
			// start with the target on top.
			if(intents[1] == null || intents[1].getComponent() == null){
				ActivityUtils.startActivity(intents[0]);
			}else{
				ActivityUtils.startActivities(intents);
			}
		}
	}
}
