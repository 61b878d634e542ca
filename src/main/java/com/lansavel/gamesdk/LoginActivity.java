/*
 * Shows a two-field form whose layout name subclasses can replace. If either field is empty, the
 * submit is rejected with a toast; otherwise both values go to send. The base send signs in and
 * closes the screen with the ticket on success.
 */
package com.lansavel.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends Activity {
	/**
	 * Subclasses reassign this in an instance initializer, which runs before onCreate reads it.
	 */
	protected String layout = "lansavel_account_form";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GameResource.getIdByName(getApplicationContext(), "layout", layout));
		Button SubmitBtn = findViewById(getResources().getIdentifier("SubmitBtn", "id", getPackageName()));
		SubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String first = text("first"), second = text("second");
				// Only exactly empty text is rejected; spaces still go to the server.
				if ("".equals(first) || "".equals(second))
					Utils.showMessage(LansavelUtil.handler, getApplicationContext(), GameResource.getStringResourceByName(getApplicationContext(), "empty_field"));
				else
					send(first, second);
			}
		});
	}

	private String text(String name) {
		return ((EditText) findViewById(getResources().getIdentifier(name, "id", getPackageName()))).getText().toString();
	}

	//账号登入
	protected void send(String account, String password) {
		LansavelUtil.request(this, true, "", "signin", "account", account, "password", password);
	}
}
