/*
 * Wraps the GoogleAnalytics instance of a context and makes trackers only when first asked for,
 * caching each under its TrackerName so later getTracker calls return the same object; dispatch
 * sends the hits queued locally.
 */
package ua.peltano.noviniua;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Keeps one Analytics tracker per TrackerName.
 */
public class Analytics {
	private static final String PROPERTY_ID = "UA-00000000-0";

	public enum TrackerName {
		GLOBAL_TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
	private final GoogleAnalytics analytics;

	public Analytics(Context context) {
		analytics = GoogleAnalytics.getInstance(context);
	}

	/**
	 * synchronized stops two threads from both missing the key and creating two trackers for one
	 * name.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name))
			trackers.put(name, analytics.newTracker(PROPERTY_ID));
		return trackers.get(name);
	}

	public void dispatch() {
		analytics.dispatchLocalHits();
	}
}
