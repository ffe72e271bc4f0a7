/*
 * Checks that RssItem.getRssItems keeps only items newer than a given cutoff, reads each item's
 * link and image link, and turns a null, empty, unreachable or non-feed address into an empty list
 * instead of an error.
 */
package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RssItemTest extends AppTest {
	@Test
	public void readsItemsNewerThanTheGivenDate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<RssItem> items = RssItem.getRssItems("http://www.ura-inform.com/rss/pol", context,
				new SimpleDateFormat("yyyy-MM-dd HH:mm Z", Locale.US).parse("2026-12-17 09:59 +0200"));
		assertEquals(1, items.size());
		assertEquals("http://www.ura-inform.com/news/pol/1001", items.get(0).getLink());
		assertEquals("http://www.ura-inform.com/img/ura-pol.png", items.get(0).getImgLink());
		// A null cutoff keeps every item; the second one has no picture, so its image link is the
		// empty string, not null.
		assertEquals("", RssItem.getRssItems("http://www.ura-inform.com/rss/pol", context, null).get(1).getImgLink());
	}

	@Test
	public void missingFailedOrBadFeedsGiveEmptyLists() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(RssItem.getRssItems(null, context, null).isEmpty());
		assertTrue(RssItem.getRssItems("", context, null).isEmpty());
		assertTrue(RssItem.getRssItems("http://www.ura-inform.com/missing", context, null).isEmpty());
		// An article page answers successfully but is not a feed, and it still gives an empty
		// list, just as the missing path above does.
		assertTrue(RssItem.getRssItems("http://www.ura-inform.com/news/pol/1001", context, null).isEmpty());
	}
}
