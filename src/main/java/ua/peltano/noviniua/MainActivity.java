/*
 * Hosts the news screen: a navigation drawer whose selection swaps in a fragment holding a
 * ListViewNews for sections 1 to 5, with the action bar title and logo set to match. onCreate
 * publishes the activity and preferences through MainStatic before the drawer is set up, and it
 * starts analytics. Lifecycle calls are forwarded to the current MainStatic.listnews so its ad
 * pauses, resumes and is destroyed with the activity. SetNewNewsActionBar switches the bar colour
 * between the normal blue and a yellow new-news highlight.
 */
package ua.peltano.noviniua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.HitBuilders;

public class MainActivity extends AppCompatActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Drawer icons indexed by the 0-based drawer position, in the same order as the five sections.
	 */
	private int icons[] = new int[] { R.drawable.icont_all,
			R.drawable.icont_policy, R.drawable.icont_economy,
			R.drawable.icont_society, R.drawable.icont_sport };

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the activity's views are created with it.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		Setting.ChangeLanguage(this);
		// инициализируем объект Setting, и передаем контекст        
		Setting.Init(this);
		// Set before the drawer is set up, because each ListViewNews constructor reads
		// MainStatic.main.
		MainStatic.main = this;
		MainStatic.preferences = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		setTitle(R.string.app_name);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bffe")));
		setContentView(R.layout.activity_main);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		MainStatic.analytics = new Analytics(this);
		// Obtain the shared Tracker instance.
		MainStatic.tracker = MainStatic.analytics.getTracker(Analytics.TrackerName.GLOBAL_TRACKER);
		MainStatic.tracker.setScreenName("Main");
		MainStatic.tracker.send(new HitBuilders.AppViewBuilder().build());
		MainStatic.analytics.dispatch();
	}
	public void SetNewNewsActionBar(boolean newNews){
		// The yellow background marks unread news. The blue one is the normal colour also set in
		// onCreate.
		if(newNews){
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffc600")));
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}else{
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bffe")));
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
	}
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The drawer position is 0-based while sections are 1-based, so position 0 opens section
		// 1, the all-news feed.
		fragmentManager
				.beginTransaction()
				.replace(R.id.container,
						PlaceholderFragment.newInstance(position + 1)).commit();
		switch (position) {
		case 0:
			mTitle = getString(R.string.title_section_news);
			break;
		case 1:
			mTitle = getString(R.string.title_section_pol);
			break;
		case 2:
			mTitle = getString(R.string.title_section_eko);
			break;
		case 3:
			mTitle = getString(R.string.title_section_sots);
			break;
		case 4:
			mTitle = getString(R.string.title_section_sport);
			break;
		}

		getSupportActionBar().setTitle(mTitle);
		// icons has five entries, so positions 0 to 4 are expected here.
		getSupportActionBar().setLogo(icons[position]);
	}

	/**
	 * Takes the 1-based section number, unlike onNavigationDrawerItemSelected.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section_news);
			break;
		case 2:
			mTitle = getString(R.string.title_section_pol);
			break;
		case 3:
			mTitle = getString(R.string.title_section_eko);
			break;
		case 4:
			mTitle = getString(R.string.title_section_sots);
			break;
		case 5:
			mTitle = getString(R.string.title_section_sport);
			break;
		}
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}
	public void setTitles(){
		setTitle(mTitle);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Setting.ChangeLanguage(this);
		}

	@Override
	protected void onPause(){
		// These forwards assume a list already exists; MainStatic.listnews is set when a
		// PlaceholderFragment creates its view.
		MainStatic.listnews.onPause();
		Setting.ChangeLanguage(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Setting.ChangeLanguage(this);
		MainStatic.listnews.onResume();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		MainStatic.listnews.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the drawer is closed, the screen's menu is inflated and the title is restored. When
		// it is open, the superclass decides.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			startActivity(new Intent(this, Setting.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";


		/**
		 * The section number is stored in the arguments, so it is available again when the
		 * fragment is recreated.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
			// Each created view is a new list that replaces MainStatic.listnews, and so ends the
			// previous list's refresh loop.
			MainStatic.listnews = new ListViewNews(getActivity(), getArguments().getInt(ARG_SECTION_NUMBER));
			return MainStatic.listnews;
		}

		@Override
		public void onAttach(Activity activity) {
			// Updates mTitle for this section as soon as the fragment joins the activity.
			super.onAttach(activity);
			((MainActivity) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
		}
	}
}
