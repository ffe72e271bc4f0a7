/*
 * Shows one section's news as a scrolling list of RSS items. The constructor builds a header that
 * hosts the loading bar, an ad footer and two buttons, starts a timed refresh thread and runs a
 * first LoadNewsList. Each LoadNewsList fetches two feeds into a copy of rssresult off the UI
 * thread and sorts it newest first; on success it copies the result back into rssresult, which
 * NewsListAdapter reads directly. MainStatic.pagetonews caps how many rows are shown, and the
 * "more" footer button raises it in steps of five. Tapping a row passes that row's visible texts
 * and image to the full-story screen.
 */
package ua.peltano.noviniua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ListViewNews extends ListView implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		View.OnClickListener {
	private Context context;
	/**
	 * Section number from 1 to 5; LoadNewsList uses it to pick the pair of feed URLs.
	 */
	private int page;
	private final int ID_newsdown = 100, ID_berror = 101;
	
	private AdView adView;
	private NewsListAdapter news;
	/**
	 * The same list object is handed to the adapter, so it is only refilled in onPostExecute on
	 * the UI thread and then announced with notifyDataSetChanged.
	 */
	private ArrayList<RssItem> rssresult;
	private Toast notification;

	private final int newsdownStep = 5;
	private Button newsdown, berror;
	
	/**
	 * Placeholder adapter shown until the first successful load, which sets this to null;
	 * onItemClick ignores taps while it is non-null.
	 */
	private ArrayAdapter<String> loadingtext;

	private LoadNewsList loadlistnews;

	/**
	 * Header container that each LoadNewsList adds its loading bar to and removes it from.
	 */
	private LinearLayout llLoade; 
	
	public ListViewNews(Context context, int page) {
		super(context);
		this.page = page;
		// Publishing the page and the list here ends the refresh loop of any earlier list, which
		// compares these with its own.
		MainStatic.page = page;
		MainStatic.listnews = this;
		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setOnItemClickListener(this);
		setOnScrollListener(this);	
		setDividerHeight(5);
		
		adView = Admob.GetAdmob(context, "ca-app-pub-0000000000000000/0000000000");
		// The ad is the first footer, so later one footer always exists; onPostExecute counts on
		// this when deciding whether the "more" button is present.
		addFooterView(adView);
			
		rssresult = new ArrayList<RssItem>();
		// If error, add new item -> addFooterView(berror)
		news = new NewsListAdapter(context, rssresult);
		berror = new Button(context);
		berror.setId(ID_berror);
		berror.setOnClickListener(this);
		berror.setText(getResources().getString(R.string.error_noinet));
		
		newsdown = new Button(context);
		newsdown.setBackgroundResource(R.drawable.button_setting);
		newsdown.setTextColor(Color.parseColor("#f0f0f0"));
		newsdown.setId(ID_newsdown);
		newsdown.setOnClickListener(this);
		llLoade = new LinearLayout(context);
		llLoade.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		llLoade.setGravity(Gravity.CENTER_HORIZONTAL);
		addHeaderView(llLoade);
		
		loadingtext = new ArrayAdapter<String>(
		  context, android.R.layout.simple_list_item_1, 
		  new String[]{getResources().getString(R.string.settings_news_full_loading)}
		);
		
		notification = new Toast(context);
		notification.setDuration(Toast.LENGTH_LONG);
		LayoutInflater inflater = MainStatic.main.getLayoutInflater();
		// Uses MainStatic.main's inflater, so MainActivity must set MainStatic.main before any
		// list is built.
		View layout = inflater.inflate(R.layout.notifical,
		                               (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(R.string.settings_updatenews_newnews);
		notification.setView(layout);
		
		// Refresh loop. A setting of 0 disables it. Otherwise it runs until another page or
		// another list is published to MainStatic.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(MainStatic.updatenews == 0)
					return;
				while(MainStatic.page == getPage() && MainStatic.listnews == ListViewNews.this){
					try {
						// The setting is in minutes, so 5 gives a sleep of 300000 ms.
						Thread.sleep(MainStatic.updatenews * 60 * 1000);
						// The reload is posted so that it runs on the UI thread, where the
						// AsyncTask must be started.
						post(new Runnable() {
							@Override
							public void run() {
								reLoadNews(false);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		reLoadNews(true);
	}
	
	public int getPage(){
		return page;
	}
	
	public void onPause() {
		adView.pause();
	}

	public void onResume() {
		adView.resume();
	}

	/** Called before the activity is destroyed. */
	public void onDestroy() {
		adView.destroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// Идим в полную версию новости
		// Header and footer rows report id -1, so taps on the loading area, ad or buttons are
		// ignored.
		if(id == -1)
			return;
		if(loadingtext != null)
			return;
		Intent intent;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			intent = new Intent(context, news_full_activityParallax.class);
		}else{
			intent = new Intent(context, news_full_activity.class);
		}
		// Rows without a news_small_url view, such as the loading text row, throw here and end the
		// tap.
		try{
			((TextView)view.findViewById(R.id.news_small_url)).getText();
		}catch(Exception e){
			return;
		}
		intent.putExtra("link", ((TextView) view.findViewById(R.id.news_small_url))
				.getText());
		intent.putExtra("title", ((TextView) view.findViewById(R.id.news_small_title))
				.getText());
		intent.putExtra("date", ((TextView) view.findViewById(R.id.news_small_date))
				.getText());
		intent.putExtra("page", page);
		// The drawable is not put in the intent; it travels through MainStatic instead.
		MainStatic.tmp_full_image = ((ImageView) view.findViewById(R.id.news_small_image)).getDrawable();
		intent.putExtra("imglink", (String)((ImageView) view.findViewById(R.id.news_small_image)).getTag());
		
		//интент с обоими ссылками
		context.startActivity(intent);
	}

	public void reLoadNews(boolean scrollToTop) {//Слушаем и парсим
		// Cancelling the previous load skips its onPostExecute and runs its onCancelled, which
		// removes that load's bar from the header.
		if(loadlistnews != null)
			loadlistnews.cancel(true);
		loadlistnews = new LoadNewsList(this, page);
		loadlistnews.execute();
		if(scrollToTop)
			smoothScroll(0);
	}
	public void smoothScroll(int position){
		smoothScrollToPositionFromTop(position, 0,500);
	}
	/**
	 * One fetch of the current section. onPreExecute picks the URLs and copies the current items
	 * on the UI thread. doInBackground fetches and sorts that copy. onPostExecute publishes it and
	 * sets up the footers.
	 */
	public class LoadNewsList extends AsyncTask<Void, Void, Void> {

		private ListView list;
		private int page;
		private String url, url_unn;
		private LoadingBar loading;
		private ArrayList<RssItem> items;

		public LoadNewsList(ListView list, int page) {
			super();
			this.list = list;
			this.page = page;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			loading.cancel();
			llLoade.removeView(loading.getView());
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = new LoadingBar(context, context.getResources().getDrawable(R.drawable.loding), 250f, 30f);
			llLoade.addView(loading.getView());
			if(list.getAdapter() == null)
				list.setAdapter(loadingtext);
			
			// A page outside 1 to 5 leaves both URLs null.
			switch (page) {
			case 1:
				url = getResources().getString(R.string.site_ura_all);
				url_unn = getResources().getString(R.string.site_unn_all);
				break;
			case 2:
				url = getResources().getString(R.string.site_ura_pol);
				url_unn = getResources().getString(R.string.site_unn_pol);
				break;
			case 3:
				url = getResources().getString(R.string.site_ura_eco);
				url_unn = getResources().getString(R.string.site_unn_eco);
				break;
			case 4:
				url = getResources().getString(R.string.site_ura_soc);
				url_unn = getResources().getString(R.string.site_unn_soc);
				break;
			case 5:
				url = getResources().getString(R.string.site_ura_sport);
				url_unn = getResources().getString(R.string.site_unn_sport);
				break;
			}
			loading.startAnim(500);
			// The feeds are read into a copy; onPostExecute hands it to the adapter's list on the UI
			// thread.
			items = new ArrayList<RssItem>(rssresult);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// With nothing loaded yet, both feeds are read in full and no notification is raised.
			if (items.isEmpty()) {// clear
				if(!TextUtils.isEmpty(url))
					items
					.addAll(RssItem.getRssItems(url, context, null));
				items
					.addAll(RssItem.getRssItems(url_unn, context, null));
			} else {// add
				// items is kept newest first, so get(0) holds the latest date and serves as
				// the lower bound for the incremental fetch.
				int oldSize = items.size();
				if(!TextUtils.isEmpty(url))
					items
					.addAll(RssItem.getRssItems(url, context, items
							.get(0).getPubDate()));
				// addAll only appends, so index 0 is still the newest old item and both feeds are
				// given the same lower bound.
				items
					.addAll(RssItem.getRssItems(url_unn, context, items
						.get(0).getPubDate()));
				// Progress is published only when an incremental fetch returned items, so the
				// toast and the highlighted action bar mean genuinely new news.
				if (oldSize != items.size()) {
					publishProgress();
				}
			}
			// newest first
			Collections.sort(items, new Comparator<RssItem>() {
				@Override
				public int compare(RssItem lhs, RssItem rhs) {
					// Comparing rhs with lhs reverses the order, giving descending dates.
					return rhs.getPubDate().compareTo(lhs.getPubDate());
				}
			});
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			notification.show();
			((MainActivity)context).SetNewNewsActionBar(true);
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isCancelled())
				return;
			rssresult.clear();
			rssresult.addAll(items);
			// When nothing was loaded, the retry button is shown instead of the list, once.
			if (rssresult.isEmpty()) {
				// Removing first keeps the retry button from being added twice after repeated
				// failures.
				list.removeFooterView(berror);
				list.addFooterView(berror);
				loading.cancel();
				llLoade.removeView(loading.getView());
				return;
			}
			if(list.getAdapter() != news)
				list.setAdapter(news);
			loadingtext = null;
				
			news.notifyDataSetChanged();
			loading.cancel();
			llLoade.removeView(loading.getView());
			// With 30 items and pagetonews at 10, the label ends in "5 (20)": the step size, then
			// the count still hidden.
			newsdown.setText(context.getString(R.string.newslist_newsdown) + " " + newsdownStep + " (" + (rssresult.size()-MainStatic.pagetonews) + ")");
			// A retry button from an earlier failed load goes. Only the ad footer being present then
			// means the button has not been added yet.
			list.removeFooterView(berror);
			if(list.getFooterViewsCount() < 2)
				list.addFooterView(newsdown);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Starts a new load and hides the retry button until that load fails again.
		case ID_berror:
			reLoadNews(false);
			removeFooterView(berror);
			break;
		case ID_newsdown:
			// Showing five more rows only changes pagetonews; NewsListAdapter.getCount reads it on
			// the refresh.
			if(rssresult.size() > 0){
				MainStatic.pagetonews += newsdownStep;
				news.notifyDataSetChanged();
				newsdown.setText(context.getString(R.string.newslist_newsdown) + " " + newsdownStep + " (" + (rssresult.size()-MainStatic.pagetonews) + ")");
				// With 12 items, pagetonews goes from 10 to 15, 12 − 15 = −3 and the button is
				// removed. At exactly 0 remaining the button stays.
				if(rssresult.size()-MainStatic.pagetonews < 0)
					removeFooterView(newsdown);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops at the top row, the new-news highlight set by onProgressUpdate is
		// cleared.
		if(scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0)
			MainStatic.main.SetNewNewsActionBar(false);
	}
}
