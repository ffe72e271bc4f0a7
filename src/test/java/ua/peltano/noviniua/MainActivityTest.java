/*
 * Checks MainActivity's first screen and its drawer with Robolectric against NewsSites. The first
 * section merges both sites' feeds into one list sorted newest first, with the ad footer, the
 * first page of rows, pictures loaded through Picasso and an analytics hit for the screen. Each
 * other drawer item replaces MainStatic.listnews with a list for its own section and sets the
 * bar's title and logo.
 */
package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTest {
	@Test
	public void startShowsSectionOneFromBothSitesNewestFirst() throws Exception {
		MainActivity main = startMain();
		assertEquals(main.getString(R.string.title_section_news), main.getSupportActionBar().getTitle());
		assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		assertEquals(Color.parseColor("#00bffe"), barColor(main));
		// The analytics library logs its hits under the GAv4 tag, and a logged hit carrying
		// &cd=Main must be among them.
		assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.contains("&cd=Main")));

		ListViewNews list = MainStatic.listnews;
		// The adapter position right after the last news row is the first footer, which must be
		// the ad banner.
		assertTrue(row(list, list.getCount() - list.getFooterViewsCount()) instanceof AdView);
		// The first load shows pagetonews rows, the page size taken from the settings.
		assertEquals(MainStatic.pagetonews, rows(list));
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.y HH:mm");
		// Starting from the largest possible date lets the first row pass the not-after check.
		Date previous = new Date(Long.MAX_VALUE);
		boolean ura = false, unn = false;
		for (int i = 0; i < rows(list); i++) {
			Date date = format.parse(text(list, i, R.id.news_small_date));
			// Equal dates are allowed; only a row newer than the one above it fails.
			assertTrue(!date.after(previous));
			previous = date;
			ura |= text(list, i, R.id.news_small_url).startsWith("http://www.ura-inform.com/news/");
			unn |= text(list, i, R.id.news_small_url).startsWith("https://www.unn.com.ua/news/");
		}
		// Both sites must contribute rows, told apart by the address prefix of each row.
		assertTrue(ura && unn);
		assertEquals("Рада приняла бюджет на 2027 год", text(list, 0, R.id.news_small_title));
		assertEquals("Уряд затвердив план відновлення", text(list, 1, R.id.news_small_title));

		// A row's picture comes through Picasso and CircleTransform; a row without one shows no_img.
		ImageView picture = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.news_small_image);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 320);
		// Row 8 of this data has no picture, so its ImageView keeps the no_img resource.
		ImageView none = row(list, list.getHeaderViewsCount() + 8).findViewById(R.id.news_small_image);
		assertEquals(R.drawable.no_img, shadowOf(none.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void drawerItemsShowTheirSections() throws Exception {
		MainActivity main = startMain();
		ListView drawer = main.findViewById(R.id.navigation_drawer);
		int[] titles = { R.string.title_section_pol, R.string.title_section_eko, R.string.title_section_sots,
				R.string.title_section_sport };
		int[] logos = { R.drawable.icont_policy, R.drawable.icont_economy, R.drawable.icont_society,
				R.drawable.icont_sport };
		String[] sections = { "pol", "eco", "soc", "sport" };
		for (int i = 0; i < 4; i++) {
			ListViewNews before = MainStatic.listnews;
			// Drawer position i + 1 opens the section at index i, since position 0, the first
			// section, is already shown.
			shadowOf(drawer).performItemClick(i + 1);
			// Each section builds a new list, so waiting for a different list object keeps the old
			// one from being checked.
			waitFor(() -> MainStatic.listnews != before && loaded(MainStatic.listnews));
			assertEquals(main.getString(titles[i]), main.getSupportActionBar().getTitle());
			Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
			assertEquals(logos[i], shadowOf(bar.getLogo()).getCreatedFromResId());
			ListViewNews list = MainStatic.listnews;
			// Each section feed gives four rows here, all under that section's path.
			assertEquals(4, rows(list));
			for (int row = 0; row < 4; row++)
				assertTrue(text(list, row, R.id.news_small_url).contains("/news/" + sections[i] + "/"));
		}
	}
}
