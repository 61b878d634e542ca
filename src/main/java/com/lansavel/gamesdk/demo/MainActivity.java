/*
 * Game-side demo. It opens the sign-in screen when no ticket is stored, and the account screen
 * otherwise. It then routes each result: anything but RESULT_OK closes it, showLogin "true"
 * reopens sign-in, "false" enters the game with the ticket as title, and a missing showLogin opens
 * the account screen.
 */
package com.lansavel.gamesdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansavel.gamesdk.GameMainActivity;
import com.lansavel.gamesdk.LansavelShowMainActivity;
import com.lansavel.gamesdk.Utils;

//游戏一方
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show("".equals(Utils.takeTicket(this, "ticket")) ? GameMainActivity.class : LansavelShowMainActivity.class);
	}

	private void show(Class<?> screen) {
		startActivityForResult(new Intent(this, screen), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			finish();
		else if ("true".equals(data.getStringExtra("showLogin")))
			show(GameMainActivity.class);
		else if ("false".equals(data.getStringExtra("showLogin")))
			setTitle(data.getStringExtra("ticket"));//进入游戏
		else
			show(LansavelShowMainActivity.class);
	}
}
