package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import newssites.NewsSites;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The button that stands last, after the ad footer. */
	static Button lastFooter(ListViewNews list) {
		return (Button) row(list, list.getCount() - 1);
	}

	@Test
	public void moreNewsShowsFiveMoreRowsUntilAllAreShown() throws Exception {
		MainActivity main = startMain();
		ListViewNews list = MainStatic.listnews;
		Button more = lastFooter(list);
		String label = main.getString(R.string.newslist_newsdown) + " 5 ";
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
		NewsSites.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListViewNews list = MainStatic.listnews;
		waitFor(() -> loaded(list));
		Button retry = lastFooter(list);
		assertEquals(main.getString(R.string.error_noinet), retry.getText().toString());

		NewsSites.start(NewsSites.DATA);
		retry.performClick();
		waitFor(() -> rows(list) == 10);
		assertEquals(main.getString(R.string.newslist_newsdown) + " 5 (6)", lastFooter(list).getText().toString());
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

		Files.write(data.resolve("www.unn.com.ua/eco/2009.txt"),
				"date: 2026-12-17 11:00 +0200\ntitle: Свіжа новина\n\nТекст.\n".getBytes(StandardCharsets.UTF_8));
		list.reLoadNews(false);
		waitFor(() -> text(list, 0, R.id.news_small_title).equals("Свіжа новина"));
		assertEquals(head, text(list, 1, R.id.news_small_title));
		assertEquals(main.getString(R.string.newslist_newsdown) + " 5 (7)", lastFooter(list).getText().toString());
		assertEquals(main.getString(R.string.settings_updatenews_newnews),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
		assertEquals(Color.parseColor("#ffc600"), barColor(main));

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(Color.parseColor("#00bffe"), barColor(main));
	}
}
