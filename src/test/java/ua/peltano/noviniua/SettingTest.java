/*
 * Drives the settings screen as a user would, by opening it from MainActivity's menu and setting
 * list preferences. It then checks that new main and article screens read the stored choices. The
 * choices are the number of news rows, the article font size and the language. The helpers
 * openSettings and choose are static so other tests can reuse them.
 */
package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SettingTest extends AppTest {
	/** Opens the settings screen from MainActivity's Settings item. */
	static Setting openSettings(MainActivity main) {
		// Clicking the menu item only records the intent; the assertion confirms that it targets
		// Setting before that screen is built from the same intent, as the app would build it.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
		// setup() runs the create, start and resume steps, so the preferences exist before
		// findPreference is called.
		return Robolectric.buildActivity(Setting.class, intent).setup().get();
	}

	/**
	 * Sets the value straight on the preference, so no dialog is involved; the key must name a
	 * ListPreference or the cast fails.
	 */
	static void choose(Setting setting, String key, String value) {
		((ListPreference) setting.findPreference(key)).setValue(value);
	}

	@Test
	public void chosenValuesReachTheListAndTheArticle() throws Exception {
		Setting setting = openSettings(startMain());
		choose(setting, "pagetonews", "5");
		choose(setting, "fontsize", "4");

		// A fresh MainActivity is started so that it reads the values just stored rather than
		// those it began with.
		MainActivity main = startMain();
		assertEquals(5, rows(MainStatic.listnews));
		// setClass sends the row's intent to news_full_activity whatever class it named, so the
		// classic article screen is the one checked.
		Intent intent = ArticleTest.clickRow(main, 0).setClass(main, news_full_activity.class);
		news_full_activity article = ArticleTest.openClassic(intent);
		// The test expects font choice "4" to give 22sp, converted to pixels with the article's
		// own display metrics; 0.01 allows for float rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, article.getResources().getDisplayMetrics()),
				((TextView) article.findViewById(R.id.news_full_text)).getTextSize(), 0.01);
	}

	@Test
	public void chosenLanguageShowsTheAppsTexts() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("Все новости", main.getSupportActionBar().getTitle());
		choose(openSettings(main), "lang", "1");
		// Pausing and resuming, without recreating the activity, is enough here for the new
		// language to apply to later texts.
		controller.pause().resume();
		// Clicking the first drawer item sets the title again, so it is read in the new language.
		shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(0);
		assertEquals("Усі новини", main.getSupportActionBar().getTitle());
		assertEquals("Ще новини:", main.getString(R.string.newslist_newsdown));
		assertEquals("Оцініть додаток у ", main.getString(R.string.rating_text));
	}
}
