// Stand-in of the Facebook SDK.
package com.facebook;

import java.util.ArrayList;

public class Profile {
	private static Profile current;
	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		// Notifies trackers of unchanged profiles too, unlike the SDK.
		for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.started))
			tracker.onCurrentProfileChanged(old, profile);
	}
}
