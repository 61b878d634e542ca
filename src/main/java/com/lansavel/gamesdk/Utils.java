/*
 * Static helpers: a network check, a toast posted through a handler so worker threads can show it,
 * and string storage in the private preferences file named lansavel, which holds the session's
 * ticket and account.
 */
package com.lansavel.gamesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

public class Utils {
	public static String facebookUserID;

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void showMessage(Handler handler, final Context context, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void storageTicket(Context context, String key, String value) {
		context.getSharedPreferences("lansavel", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String takeTicket(Context context, String key) {
		// A key that was never stored reads as "", which MainActivity treats as having no ticket.
		return context.getSharedPreferences("lansavel", Context.MODE_PRIVATE).getString(key, "");
	}
}
