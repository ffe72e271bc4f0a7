/*
 * Drives the article screens that open from the main list with Robolectric: clickRow captures the
 * intent a news row starts, and openParallax or openClassic builds the target activity from it,
 * the classic one by retargeting the same intent. Each test then uses waitFor on the page fetched
 * from NewsSites, taking a body that ends in the site credit as a finished load. The tests check
 * title, lead, gallery, video button, retry after a failed load, the picture viewer, the bar fade,
 * sharing and the rating box. Stopping and restarting NewsSites between steps makes a fetch fail
 * and then succeed.
 */
package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import newssites.NewsSites;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ArticleTest extends AppTest {
	/**
	 * The title and lead of the article behind row 0 of NewsSites.DATA; both the parallax and the
	 * classic checks use them.
	 */
	static final String URA_TITLE = "Рада приняла бюджет на 2027 год";
	static final String URA_LEAD = "Парламент поддержал главный финансовый документ страны во втором чтении.";

	/** Clicks the list's news row and returns the intent that it starts. */
	static Intent clickRow(MainActivity main, int row) {
		ListViewNews list = MainStatic.listnews;
		int position = row + list.getHeaderViewsCount();
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position; headers come before the news rows.
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		// Robolectric records the started activity instead of launching it, and this takes the
		// intent off that queue.
		return shadowOf(main).getNextStartedActivity();
	}

	static news_full_activityParallax openParallax(Intent intent) {
		return Robolectric.buildActivity(news_full_activityParallax.class, intent).setup().get();
	}

	static news_full_activity openClassic(Intent intent) {
		return Robolectric.buildActivity(news_full_activity.class, intent).setup().get();
	}

	static news_full_activityParallax_header header(news_full_activityParallax article) {
		// The header fragment sits in R.id.containera and is found through the platform fragment
		// manager, not the support one.
		return (news_full_activityParallax_header) article.getFragmentManager().findFragmentById(R.id.containera);
	}

	/**
	 * Returns the first direct child of that type, or null; deeper descendants are not searched.
	 */
	static <T extends View> T child(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++)
			if (type.isInstance(group.getChildAt(i)))
				return type.cast(group.getChildAt(i));
		return null;
	}

	static String credit(Activity article, String site) {
		// The fullnews_root string, a space and the site name; the tests treat a body ending in
		// this as a loaded page.
		return article.getString(R.string.fullnews_root) + " " + site;
	}

	@Test
	public void parallaxArticleShowsUraPageWithGalleryAndVideo() throws Exception {
		MainActivity main = startMain();
		Intent intent = clickRow(main, 0);
		// The list starts the parallax screen; the classic tests reach news_full_activity only by
		// retargeting this same intent.
		assertEquals(news_full_activityParallax.class.getName(), intent.getComponent().getClassName());
		news_full_activityParallax article = openParallax(intent);
		news_full_activityParallax_header header = header(article);
		assertEquals(URA_TITLE, header.title.getText().toString());
		// The header's date must match the date text of the list row exactly, format included.
		assertEquals(text(MainStatic.listnews, 0, R.id.news_small_date), header.date.getText().toString());

		// The page is fetched in the background, so the body is polled until the credit appears.
		waitFor(() -> header.full_text.getText().toString().endsWith(credit(article, "Ura-inform.com")));
		assertTrue(header.full_text.getText().toString().startsWith("За проект проголосовали 258 народных депутатов."));
		assertEquals(URA_LEAD, header.small_text.getText().toString());
		HorizontalScrollView gallery = child(header.full_layout, HorizontalScrollView.class);
		// This page yields two views in the gallery strip.
		assertEquals(2, ((LinearLayout) gallery.getChildAt(0)).getChildCount());
		// The first Button in full_layout is the video button, which opens the clip's address with
		// ACTION_VIEW.
		child(header.full_layout, Button.class).performClick();
		Intent video = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://www.youtube.com/watch?v=a1b2c3d4e5f", video.getDataString());
	}

	@Test
	public void parallaxArticleShowsUnnPageAndItsPictureOverHttps() throws Exception {
		MainActivity main = startMain();
		news_full_activityParallax article = openParallax(clickRow(main, 1));
		news_full_activityParallax_header header = header(article);
		waitFor(() -> header.full_text.getText().toString().endsWith(credit(article, "UNN.com.ua")));
		assertTrue(header.full_text.getText().toString().startsWith("Документ розраховано на три роки."));
		// The picture comes from the second site over https; a decoded BitmapDrawable 320 pixels
		// wide shows that it really loaded.
		assertEquals(BitmapDrawable.class, header.img.getDrawable().getClass());
		assertEquals(320, ((BitmapDrawable) header.img.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void parallaxArticleRetriesAfterAFailedLoad() throws Exception {
		MainActivity main = startMain();
		Intent intent = clickRow(main, 0);
		// Stopping the sites before the activity is built makes its first fetch fail.
		NewsSites.stop();
		news_full_activityParallax article = openParallax(intent);
		news_full_activityParallax_header header = header(article);
		waitFor(() -> header.full_text.getText().toString().equals(article.getString(R.string.error_noinet)));
		// After the failure the retry view is the second child of full_layout.
		View retry = header.full_layout.getChildAt(1);
		NewsSites.start(NewsSites.DATA);
		retry.performClick();
		// Clicking retry removes it from the layout at once, before the new load ends.
		assertEquals(-1, header.full_layout.indexOfChild(retry));
		waitFor(() -> header.full_text.getText().toString().endsWith(credit(article, "Ura-inform.com")));
	}

	@Test
	public void articlesLoadWhenTheSystemRestoresThem() throws Exception {
		MainActivity main = startMain();
		Intent intent = clickRow(main, 0);
		ActivityController<news_full_activityParallax> controller = Robolectric
				.buildActivity(news_full_activityParallax.class, intent).setup();
		// After the process was ended, the system restores the article without MainActivity.
		MainStatic.preferences = null;
		news_full_activityParallax article = controller.recreate().get();
		news_full_activityParallax_header header = header(article);
		assertEquals(URA_TITLE, header.title.getText().toString());
		waitFor(() -> header.full_text.getText().toString().endsWith(credit(article, "Ura-inform.com")));
		// The same intent retargeted to the classic screen must also show the title.
		news_full_activity classic = openClassic(intent.setClass(main, news_full_activity.class));
		assertEquals(URA_TITLE, ((TextView) classic.findViewById(R.id.news_full_title)).getText().toString());
	}

	@Test
	public void classicArticleShowsPageAndRetries() throws Exception {
		MainActivity main = startMain();
		// setClass keeps the row intent's extras and changes only the target activity.
		Intent intent = clickRow(main, 0).setClass(main, news_full_activity.class);
		NewsSites.stop();
		news_full_activity article = openClassic(intent);
		LinearLayout layout = article.findViewById(R.id.full_layout);
		TextView body = article.findViewById(R.id.news_full_text);
		assertEquals(URA_TITLE, ((TextView) article.findViewById(R.id.news_full_title)).getText().toString());
		waitFor(() -> body.getText().toString().equals(article.getString(R.string.error_noinet)));

		NewsSites.start(NewsSites.DATA);
		// In the classic screen the retry view is also child 1 of full_layout.
		layout.getChildAt(1).performClick();
		waitFor(() -> body.getText().toString().endsWith(credit(article, "Ura-inform.com")));
		assertEquals(URA_LEAD, ((TextView) article.findViewById(R.id.news_full_small)).getText().toString());
		// Children 2 and 3 are the page's two extra pictures, placed straight into the layout
		// rather than in a scrolling gallery as on the parallax screen.
		assertTrue(layout.getChildAt(2) instanceof ImageView && layout.getChildAt(3) instanceof ImageView);
		child(layout, Button.class).performClick();
		assertEquals("https://www.youtube.com/watch?v=a1b2c3d4e5f",
				shadowOf(article).getNextStartedActivity().getDataString());
	}

	@Test
	public void picturesOpenTheViewerAndUpClosesEachScreen() throws Exception {
		MainActivity main = startMain();
		news_full_activityParallax article = openParallax(clickRow(main, 0));
		news_full_activityParallax_header header = header(article);
		header.img.performClick();
		News_full_imgView viewer = Robolectric.buildActivity(News_full_imgView.class,
				shadowOf(article).getNextStartedActivity()).setup().get();
		// assertSame checks by identity that the viewer shows the very Drawable of the clicked
		// picture.
		assertSame(header.img.getDrawable(), ((ImageView) viewer.findViewById(R.id.news_full_imgview_img)).getDrawable());
		// The home item must finish the viewer.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		assertTrue(viewer.isFinishing());

		// The gallery exists only once the page has loaded.
		waitFor(() -> child(header.full_layout, HorizontalScrollView.class) != null);
		ImageView picture = (ImageView) ((LinearLayout) child(header.full_layout, HorizontalScrollView.class)
				.getChildAt(0)).getChildAt(1);
		picture.performClick();
		viewer = Robolectric.buildActivity(News_full_imgView.class, shadowOf(article).getNextStartedActivity()).setup().get();
		assertSame(picture.getDrawable(), ((ImageView) viewer.findViewById(R.id.news_full_imgview_img)).getDrawable());
		assertNotSame(header.img.getDrawable(), picture.getDrawable());
		shadowOf(article).clickMenuItem(android.R.id.home);
		assertTrue(article.isFinishing());

		// A fresh intent from the list, retargeted, checks the classic screen's picture click and
		// home button.
		news_full_activity classic = openClassic(clickRow(main, 0).setClass(main, news_full_activity.class));
		classic.findViewById(R.id.news_full_image).performClick();
		assertEquals(News_full_imgView.class.getName(),
				shadowOf(classic).getNextStartedActivity().getComponent().getClassName());
		shadowOf(classic).clickMenuItem(android.R.id.home);
		assertTrue(classic.isFinishing());
	}

	@Test
	public void scrollingTheHeaderFadesTheBarIn() throws Exception {
		MainActivity main = startMain();
		news_full_activityParallax article = openParallax(clickRow(main, 0));
		news_full_activityParallax_header header = header(article);
		waitFor(() -> child(header.full_layout, HorizontalScrollView.class) != null);
		// At the top of the header the bar's background is fully transparent.
		assertEquals(0, barBackground(article).getAlpha());
		ScrollView scroll = (ScrollView) ((ViewGroup) header.getView()).getChildAt(0);
		// The fade runs over the header background's height less the bar's height; scrolling half
		// of it gives about half alpha, 255 / 2 ≈ 127.
		int fade = header.getView().findViewById(android.R.id.background).getHeight()
				- article.getSupportActionBar().getHeight();
		scroll.scrollTo(0, fade / 2);
		// ColorDrawable keeps 127 as 126 of 255.
		assertEquals(127, barBackground(article).getAlpha(), 1);
		scroll.scrollTo(0, fade + 10);
		// Past the fade distance the alpha is capped at 255.
		assertEquals(255, barBackground(article).getAlpha());
		scroll.scrollTo(0, 0);
		// Scrolling back to the top makes the bar transparent again.
		assertEquals(0, barBackground(article).getAlpha());
	}

	@Test
	public void shareBarOpensClosesAndSharesTitleAndLead() throws Exception {
		MainActivity main = startMain();
		news_full_activityParallax article = openParallax(clickRow(main, 0));
		news_full_activityParallax_header header = header(article);
		// Sharing uses the lead, so the test waits until it has loaded.
		waitFor(() -> header.small_text.getText().toString().equals(URA_LEAD));
		ShareLayout share = child(header.full_layout, ShareLayout.class);
		// Child 0 toggles the share bar; the animation's end is fired by hand so the buttons'
		// visibility is set without waiting for the animation.
		share.getChildAt(0).performClick();
		share.onAnimationEnd(share.getAnimation());
		// Children 1 to 5 open these share pages in this order, each with the title and lead in
		// its address.
		String[] addresses = { "http://vk.com/share.php", "http://www.facebook.com/sharer.php",
				"https://m.google.com/app/plus/", "http://twitter.com/intent/tweet", "http://www.odnoklassniki.ru/dk" };
		for (int i = 0; i < addresses.length; i++) {
			assertEquals(View.VISIBLE, share.getChildAt(i + 1).getVisibility());
			share.getChildAt(i + 1).performClick();
			Intent intent = shadowOf(article).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().startsWith(addresses[i]));
			assertTrue(intent.getDataString().contains(URA_TITLE) && intent.getDataString().contains(URA_LEAD));
		}
		// Child 6 is the generic share: an ACTION_SEND of plain text, the title in brackets
		// followed by the lead.
		share.getChildAt(6).performClick();
		Intent send = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("(" + URA_TITLE + ")" + URA_LEAD));

		// Toggling again hides all six share buttons.
		share.getChildAt(0).performClick();
		share.onAnimationEnd(share.getAnimation());
		for (int i = 1; i < 7; i++)
			assertEquals(View.GONE, share.getChildAt(i).getVisibility());
	}

	/** Opens the classic article screen and returns its rating box, or null. */
	static rating openForRating(Intent intent) {
		// When shown, the rating box is a direct child of full_layout of type rating.
		return child((ViewGroup) openClassic(intent).findViewById(R.id.full_layout), rating.class);
	}

	@Test
	public void ratingBoxFromTheFifthArticleUntilVoteOrCancel() throws Exception {
		MainActivity main = startMain();
		Intent intent = clickRow(main, 0).setClass(main, news_full_activity.class);
		// The first four openings show no box and the fifth shows one; the count is kept in
		// MainStatic.preferences across openings.
		for (int i = 0; i < 4; i++)
			assertNull(openForRating(intent));
		// Clicking view 100 postpones the box: the next three openings show none and the fourth
		// shows it again.
		openForRating(intent).findViewById(100).performClick();
		for (int i = 0; i < 3; i++)
			assertNull(openForRating(intent));
		rating box = openForRating(intent);
		assertEquals("Оцените приложение в Google Play", ((TextView) box.getChildAt(0)).getText().toString());
		// View 101 opens the app's store page through a market: address, and the next opening
		// shows no box.
		box.findViewById(101).performClick();
		assertEquals("market://details?id=ua.peltano.noviniua",
				shadowOf((android.app.Activity) box.getContext()).getNextStartedActivity().getDataString());
		assertNull(openForRating(intent));

		// Clearing the preferences resets the count, so the fifth opening after this shows the box
		// again.
		MainStatic.preferences.edit().clear().commit();
		for (int i = 0; i < 4; i++)
			openForRating(intent);
		// View 102 dismisses the box, and the next opening shows none.
		openForRating(intent).findViewById(102).performClick();
		assertNull(openForRating(intent));
	}
}
