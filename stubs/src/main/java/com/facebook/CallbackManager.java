// Stand-in of the Facebook SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
	public FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * Unlike the Facebook SDK, this ignores requestCode and always returns true.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (resultCode == Activity.RESULT_CANCELED)
			callback.onCancel();
		else if (id == null)
			callback.onError(new FacebookException("no user id"));
		else {
			callback.onSuccess(new LoginResult());
			Profile.setCurrentProfile(new Profile(id));
		}
		return true;
	}
}
