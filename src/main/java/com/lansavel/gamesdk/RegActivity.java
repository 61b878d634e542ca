/*
 * Sends the form as a registration, or as a bind when the intent has the bind extra; both carry
 * the stored ticket.
 */
package com.lansavel.gamesdk;

public class RegActivity extends LoginActivity {
	//注册；bind 则绑定目前的游客账号
	@Override
	protected void send(String account, String password) {
		LansavelUtil.request(this, true, "", getIntent().hasExtra("bind") ? "bind" : "register", "ticket", LansavelUtil.getLocalTicket(this), "account", account, "password", password);
	}
}
