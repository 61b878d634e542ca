// Stand-in of the Facebook SDK.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, construction starts no tracking.
 */
public abstract class ProfileTracker {
	static final List<ProfileTracker> started = new ArrayList<>();

	public void startTracking() {
		started.add(this);
	}

	public void stopTracking() {
		started.remove(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
