package ua.peltano.noviniua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void startShowsSectionOneFromBothSites() throws Exception {
		MainActivity main = startMain();
		assertEquals(main.getString(R.string.title_section_news), main.getSupportActionBar().getTitle());
		assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
		ListViewNews list = MainStatic.listnews;
		assertEquals(MainStatic.pagetonews, rows(list));
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.news_small_title);
			if (title != null) System.out.println(title.getText());
		}
	}
}
