/*
 * Uses the login form's two fields as old and new password and sends them with the stored account.
 */
package com.lansavel.gamesdk;

public class ModifyPasswordActivity extends LoginActivity {
	{
		layout = "lansavel_modify_password";
	}

	@Override
	protected void send(String oldPassword, String newPassword) {
		LansavelUtil.request(this, true, "", "password", "account", LansavelUtil.getLocalAccount(this), "old", oldPassword, "new", newPassword);
	}
}
