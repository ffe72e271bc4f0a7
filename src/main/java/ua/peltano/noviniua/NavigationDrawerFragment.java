/*
 * A drawer fragment whose list offers five section titles; a tap, or the first creation, runs
 * selectItem, which marks the row, closes the drawer once setUp has given it a layout, and reports
 * the position to the hosting activity. The host must implement NavigationDrawerCallbacks, and it
 * must call setUp before any options item arrives, because onOptionsItemSelected uses the toggle
 * that setUp creates.
 */
package ua.peltano.noviniua;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * The navigation drawer: a list of the five sections. Choosing one closes the drawer and tells
 * the activity through NavigationDrawerCallbacks; on first start section 0 is chosen.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	/**
	 * Starts at 0, so a fresh fragment shows the first section; selectItem keeps it in step with
	 * taps.
	 */
	private int mCurrentSelectedPosition = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host lacks the callbacks, so a wrong host
		// fails at attach time and not on the first selection.
		mCallbacks = (NavigationDrawerCallbacks) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment gets no onOptionsItemSelected, and the home button never
		// reaches the toggle.
		setHasOptionsMenu(true);
		// After a restart the fragment manager restores the section that was shown.
		if (savedInstanceState == null)
			selectItem(mCurrentSelectedPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, new String[] {
						getString(R.string.title_section_news), getString(R.string.title_section_pol),
						getString(R.string.title_section_eko), getString(R.string.title_section_sots),
						getString(R.string.title_section_sport) }));
		// Applies the highlight for a position that was chosen in onCreate, before the list view
		// existed.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	public boolean isDrawerOpen() {
		// Stays false until setUp has supplied the drawer layout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Hooks the drawer to the action bar's home button.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Matches the toggle's indicator to whether the drawer is open right now.
		mDrawerToggle.syncState();
	}

	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		// onCreate calls this before onCreateView and setUp, so the list and the drawer can still
		// be null here; onCreateView later applies the checked row from mCurrentSelectedPosition.
		if (mDrawerListView != null)
			mDrawerListView.setItemChecked(position, true);
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		mCallbacks.onNavigationDrawerItemSelected(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button to open or close the drawer; every other item goes
		// to the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
