/*
 * Keeps one process-wide list of ActivityBase screens so that all of them can be closed together.
 * finishAll clears the singleton, sets finishing, finishes every screen and then empties the list.
 * Any unregister call made while finishing is set leaves the list alone, so the loop over it is
 * not changed mid-pass.
 */
package com.elrelix.gamecheater;

import java.util.ArrayList;
import java.util.List;

final class ActivityStack {

	private static ActivityStack instance;
	private List activities = new ArrayList();
	private boolean finishing;

	public ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public final void register(ActivityBase activityBase) {
		this.activities.add(activityBase);
	}

	public final void finishAll() {
		instance = null;
		this.finishing = true;
		for (int i = 0; i < activities.size(); i++) {
			((ActivityBase) activities.get(i)).finish();
		}
		activities.clear();
		this.finishing = false;
	}

	public final void unregister(ActivityBase activityBase) {
		if (!this.finishing) {
			this.activities.remove(activityBase);
		}
	}
}
