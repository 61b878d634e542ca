// Stand-in of the Facebook SDK.
package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
	/**
	 * New instance per call; the SDK returns a singleton.
	 */
	public static LoginManager getInstance() {
		return new LoginManager();
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.callback = callback;
	}
}
