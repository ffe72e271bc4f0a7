package ua.peltano.noviniua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.widget.ActionBarContainer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import newssites.NewsSites;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the news-sites stand-in for each test, and waits for what the app does in the background. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void startSites() throws Exception {
		NewsSites.start(NewsSites.DATA);
	}

	@After
	public void stopSites() {
		NewsSites.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Starts MainActivity and waits until its list has loaded. */
	static MainActivity startMain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> loaded(MainStatic.listnews));
		return main;
	}

	/** A load has ended once the "more news" or the retry button stands beside the ad footer. */
	static boolean loaded(ListView list) {
		return list.getFooterViewsCount() == 2;
	}

	/** The color of the action bar's background. */
	static int barColor(Activity activity) throws Exception {
		return ((ColorDrawable) barBackground(activity)).getColor();
	}

	static Drawable barBackground(Activity activity) throws Exception {
		View container = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
		Field background = ActionBarContainer.class.getDeclaredField("mBackground");
		background.setAccessible(true);
		return (Drawable) background.get(container);
	}

	/** The view of the list's position, as the list shows it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the view with the given id in the list's news row. */
	static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row + list.getHeaderViewsCount()).findViewById(id)).getText().toString();
	}

	/** The news rows that the list shows, headers and footers aside. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
