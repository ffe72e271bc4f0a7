/*
 * Exercises ListViewNews's paging, retry, timed refresh and handling of new items with
 * Robolectric. Loads run in the AsyncTask held in the private loadlistnews field, which awaitLoad
 * reads by reflection, and their results reach the list only when the main looper is idled, so
 * finishLoad or waitFor has to come before checking rows or footers. Tests stop NewsSites to force
 * a failed load, and one copies the site data into a temporary folder so a new feed item can be
 * written between loads.
 */
package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import newssites.NewsSites;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends AppTest {
	/**
	 * Holds the copied site data for the refresh test; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The button that stands last, after the ad footer. */
	static Button lastFooter(ListViewNews list) {
		// The last adapter position is the button after the ad footer: either more news or retry.
		return (Button) row(list, list.getCount() - 1);
	}

	/** Waits until the list's last load has ended in the background. */
	static void awaitLoad(ListViewNews list) throws Exception {
		Field task = ListViewNews.class.getDeclaredField("loadlistnews");
		task.setAccessible(true);
		((AsyncTask<?, ?, ?>) task.get(list)).get(10, TimeUnit.SECONDS);
	}

	/** Waits for the list's last load, then runs what it posted to the UI thread. */
	static void finishLoad(ListViewNews list) throws Exception {
		awaitLoad(list);
		// Without idling, the rows and footers would still show the state from before the load.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lists' refresh timers among the threads that were not there before. */
	static List<Thread> refreshTimers(Set<Thread> before) {
		List<Thread> timers = new ArrayList<>();
		// A refresh timer is recognised by a frame of ListViewNews$1 on its stack; threads that
		// existed before the test are left out, so timers from earlier tests don't count.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (!before.contains(thread.getKey()) && Arrays.stream(thread.getValue())
					.anyMatch(frame -> frame.getClassName().equals(ListViewNews.class.getName() + "$1")))
				timers.add(thread.getKey());
		return timers;
	}

	@Test
	public void moreNewsShowsFiveMoreRowsUntilAllAreShown() throws Exception {
		MainActivity main = startMain();
		ListViewNews list = MainStatic.listnews;
		Button more = lastFooter(list);
		// The label is the newslist_newsdown string, " 5 ", then the number of items still hidden
		// in brackets.
		String label = main.getString(R.string.newslist_newsdown) + " 5 ";
		// Sixteen items with ten shown leaves 6; one click shows five more, giving 15 with 1 left,
		// and the next shows the last one and removes the button, leaving only the ad footer.
		assertEquals(10, rows(list));
		assertEquals(label + "(6)", more.getText().toString());
		more.performClick();
		assertEquals(15, rows(list));
		assertEquals(label + "(1)", more.getText().toString());
		more.performClick();
		assertEquals(16, rows(list));
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void retryLoadsAgainOnceTheSitesAreBack() throws Exception {
		// With the sites down, the first load fails and leaves the retry button last.
		NewsSites.stop();
		MainActivity main = startMain();
		ListViewNews list = MainStatic.listnews;
		Button retry = lastFooter(list);
		assertEquals(main.getString(R.string.error_noinet), retry.getText().toString());

		NewsSites.start(NewsSites.DATA);
		retry.performClick();
		// The retry reloads in the background, so the row count is polled.
		waitFor(() -> rows(list) == 10);
		assertEquals(main.getString(R.string.newslist_newsdown) + " 5 (6)", lastFooter(list).getText().toString());
	}

	@Test
	public void timedRefreshKeepsOneRetryButtonUntilItLoads() throws Exception {
		NewsSites.stop();
		MainActivity main = startMain();
		ListViewNews list = MainStatic.listnews;
		// What the refresh timer runs.
		list.reLoadNews(false);
		finishLoad(list);
		// A failed refresh must not add a second retry button: the footers stay at the ad and one
		// button.
		assertEquals(2, list.getFooterViewsCount());

		NewsSites.start(NewsSites.DATA);
		list.reLoadNews(false);
		finishLoad(list);
		assertEquals(10, rows(list));
		// After a successful refresh the more-news button replaces the retry, still giving two
		// footers.
		assertEquals(2, list.getFooterViewsCount());
		assertEquals(main.getString(R.string.newslist_newsdown) + " 5 (6)", lastFooter(list).getText().toString());
	}

	@Test
	public void choosingTheShownSectionAgainEndsTheOldListsRefresh() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainActivity main = startMain();
		ListViewNews first = MainStatic.listnews;
		// Choosing position 0, the section already shown, still builds a new list with its own
		// timer, so two timers run.
		shadowOf((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(0);
		waitFor(() -> MainStatic.listnews != first && loaded(MainStatic.listnews));
		assertEquals(2, refreshTimers(before).size());
		// Woken early, each timer checks whether its list is still the one shown.
		for (Thread timer : refreshTimers(before))
			timer.interrupt();
		// Only the timer of the list now shown survives.
		waitFor(() -> refreshTimers(before).size() == 1);
	}

	@Test
	public void refreshAddsOnlyNewItemsAndFlagsThem() throws Exception {
		Path data = folder.getRoot().toPath();
		try (Stream<Path> files = Files.walk(NewsSites.DATA)) {
			for (Path file : (Iterable<Path>) files::iterator)
				Files.copy(file, data.resolve(NewsSites.DATA.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		NewsSites.start(data);
		MainActivity main = startMain();
		ListViewNews list = MainStatic.listnews;
		String head = text(list, 0, R.id.news_small_title);

		// The new item's date makes it the newest, so it has to end up at row 0.
		Files.write(data.resolve("www.unn.com.ua/eco/2009.txt"),
				"date: 2026-12-17 11:00 +0200\ntitle: Свіжа новина\n\nТекст.\n".getBytes(StandardCharsets.UTF_8));
		list.reLoadNews(false);
		// The feeds are read in the background; the list's items change only on the UI thread.
		awaitLoad(list);
		assertEquals(head, text(list, 0, R.id.news_small_title));
		waitFor(() -> text(list, 0, R.id.news_small_title).equals("Свіжа новина"));
		// The new item goes on top and the rest stay, so the old head moves to row 1.
		assertEquals(head, text(list, 1, R.id.news_small_title));
		// The count of hidden items rises from 6 to 7 with the one new item.
		assertEquals(main.getString(R.string.newslist_newsdown) + " 5 (7)", lastFooter(list).getText().toString());
		// A toast announces the new items, and the bar turns #ffc600 to flag them.
		assertEquals(main.getString(R.string.settings_updatenews_newnews),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		assertEquals(Color.parseColor("#ffc600"), barColor(main));

		// Reaching the idle scroll state restores the bar's usual color.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(Color.parseColor("#00bffe"), barColor(main));
	}
}
