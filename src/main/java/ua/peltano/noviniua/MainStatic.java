/*
 * Static state shared across the app: the activity, the current news list and its page,
 * preferences, analytics, display settings, and a drawable handed from the list to the image
 * screen.
 */
package ua.peltano.noviniua;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.google.android.gms.analytics.Tracker;

public class MainStatic {
	public static MainActivity main;
	public static ListViewNews listnews;
	public static SharedPreferences preferences;

	public static Analytics analytics;
	public static Tracker tracker;
	
	public static boolean relaunch;
	public static int page;
	
	//language application
	public static final int ID_LANG_RU = 0, ID_LANG_UA = 1;
	/**
	 * pagetonews caps the rows NewsListAdapter shows; updatenews is the refresh interval in
	 * minutes, where 0 disables refreshing.
	 */
	public static int fontsize, lang, pagetonews, updatenews;
	
	public static Drawable tmp_full_image;
}
