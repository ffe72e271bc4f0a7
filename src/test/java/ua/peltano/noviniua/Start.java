package ua.peltano.noviniua;

import org.junit.Test;

/**
 * The app's start here (run by the README's start command, not by the tests): MainActivity under
 * Robolectric against the news-sites stand-in, printing what the screen shows.
 */
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		MainActivity main = startMain();
		System.out.println("Action bar: " + main.getSupportActionBar().getTitle());
		ListViewNews list = MainStatic.listnews;
		for (int i = 0; i < rows(list); i++) {
			System.out.println("  " + text(list, i, R.id.news_small_date) + "  " + text(list, i, R.id.news_small_title));
		}
	}
}
