/*
 * Turns resource names into IDs within the app's own package, and string resource names into their
 * text.
 */
package com.lansavel.gamesdk;

import android.content.Context;

public class GameResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringResourceByName(Context context, String name) {
		// An unknown name gives ID 0, for which getString throws Resources.NotFoundException.
		return context.getString(getIdByName(context, "string", name));
	}
}
