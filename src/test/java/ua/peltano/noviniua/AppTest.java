package ua.peltano.noviniua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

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
		waitFor(() -> rows(MainStatic.listnews) > 0);
		return main;
	}

	/** The news rows that the list shows, headers and footers aside. */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
