/*
 * Creates a tourist account at launch without showing a form, and stores the server's account
 * after the tourist resource text.
 */
package com.lansavel.gamesdk;

import android.app.Activity;
import android.os.Bundle;

public class TouristSignIn extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//存为 游客@<id>
		LansavelUtil.request(this, true, GameResource.getStringResourceByName(this, "lansavel_viewstring_touristaccount"), "tourist");
	}
}
