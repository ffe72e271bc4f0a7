package ua.peltano.noviniua;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The settings screen over the "setting" preferences, with the values MainStatic keeps.
 */
public class Setting extends PreferenceActivity {
	private static final String NAME = "setting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(NAME);
		addPreferencesFromResource(R.xml.settings);
	}

	/**
	 * Loads the settings into MainStatic; those not set yet take settings.xml's defaults.
	 */
	public static void Init(Context context) {
		PreferenceManager.setDefaultValues(context, NAME, Context.MODE_PRIVATE, R.xml.settings, false);
		SharedPreferences settings = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		MainStatic.fontsize = Integer.parseInt(settings.getString("fontsize", null));
		MainStatic.lang = Integer.parseInt(settings.getString("lang", null));
		MainStatic.pagetonews = Integer.parseInt(settings.getString("pagetonews", null));
		MainStatic.updatenews = Integer.parseInt(settings.getString("updatenews", null));
	}

	/**
	 * Puts the chosen language, Russian or Ukrainian, on the context's and the app's resources.
	 * It reads the setting itself, as it runs before Init and after the settings screen closes.
	 */
	public static void ChangeLanguage(Context context) {
		String lang = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString("lang", "0");
		Locale locale = new Locale(Integer.parseInt(lang) == MainStatic.ID_LANG_UA ? "uk" : "ru");
		Locale.setDefault(locale);
		for (Resources resources : new Resources[] { context.getResources(),
				context.getApplicationContext().getResources() }) {
			Configuration config = new Configuration(resources.getConfiguration());
			config.setLocale(locale);
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}
}
