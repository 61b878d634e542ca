/*
 * Keeps the player's session. request sends one GET on a worker thread and saves the returned
 * ticket and account in the preferences that the getters read. It can also close the caller with
 * the ticket. A failure shows a toast, and it closes the caller as cancelled only when the caller
 * is a TouristSignIn.
 */
package com.lansavel.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LansavelUtil {
	/**
	 * Bound to the main looper, so the worker thread can post toasts and activity results.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());

	public static void backendOauthSignup(Activity activity, String id, String type) {
		// finish is false, so a successful oauth sign-up stores the session but leaves the
		// activity open.
		request(activity, false, "", "oauth", "id", id, "type", type);
	}

	public static String getLocalAccount(Activity activity) {
		return Utils.takeTicket(activity, "account");
	}

	public static String getLocalTicket(Activity activity) {
		return Utils.takeTicket(activity, "ticket");
	}

	public static boolean isTouristSignin(Activity activity) {
		// With the resource text T, a stored "T@3" is a tourist, while "dan" or an empty account
		// is not.
		return getLocalAccount(activity).startsWith(GameResource.getStringResourceByName(activity, "lansavel_viewstring_touristaccount") + "@");
	}

	public static void showBind(Activity activity) {
		// RegActivity sees the bind extra and sends the bind action with the stored ticket.
		activity.startActivityForResult(new Intent(activity, RegActivity.class).putExtra("bind", true), 0);
	}

	//背景向服务器请求：存 ticket 与 prefix+账号，finish 则带 ticket 结束
	static void request(final Activity activity, final boolean finish, final String prefix, final String action, final String... params) {
		// Network I/O runs here because Android rejects it on the main thread.
		new Thread() {
			@Override
			public void run() {
				String line;
				try {
					String url = GameResource.getStringResourceByName(activity, "lansavel_server_url") + action + "?";
					// Each name is followed by its encoded value and an &. For example, action
					// signin with account "a b" gives <server url>signin?account=a+b&.
					for (int i = 0; i < params.length; i += 2)
						url += params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8") + "&";
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// getResponseCode sends the request; any status but 200 reads the error body
					// instead.
					boolean ok = connection.getResponseCode() == 200;
					BufferedReader reader = new BufferedReader(new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8"));
					// The first line is the ticket on success and the reason on failure; on
					// success the account follows the ticket.
					line = reader.readLine();
					if (ok) {
						// The prefix lets a tourist's "@1" be stored as "<tourist text>@1".
						Utils.storageTicket(activity, "account", prefix + reader.readLine());
						Utils.storageTicket(activity, "ticket", line);
						if (finish)
							end(activity, Activity.RESULT_OK, new Intent().putExtra("ticket", line));
						return;
					}
				} catch (IOException e) {
					// Any I/O failure, not only a missing network, shows the no-network text.
					line = GameResource.getStringResourceByName(activity, "no_networking");
				}
				Utils.showMessage(handler, activity, line);
				// Other screens stay open after a failure.
				if (activity instanceof TouristSignIn)
					end(activity, Activity.RESULT_CANCELED, null);
			}
		}.start();
	}

	private static void end(final Activity activity, final int resultCode, final Intent data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.setResult(resultCode, data);
				activity.finish();
			}
		});
	}
}
