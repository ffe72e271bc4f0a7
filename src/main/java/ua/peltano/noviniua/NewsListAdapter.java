/*
 * Adapts a list of RssItem to rows showing the title, a formatted date, the hidden link and a
 * circular image loaded by Picasso. It reads the caller's list directly and shows at most
 * MainStatic.pagetonews rows of it. The image link is kept as the image view's tag for tap
 * handlers.
 */
package ua.peltano.noviniua;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;
	private String[] dates;
	private Drawable[] imgs;
	private String[] urls;
	private ArrayList<RssItem> news;
	private Drawable imgno;
	
	public NewsListAdapter(Context context, String[] titles, String[] dates,
			Drawable[] imgs, String[] urls) {
		super();
		this.context = context;
		this.titles = titles;
		this.dates = dates;
		this.imgs = imgs;
		this.urls = urls;
		imgno = context.getResources().getDrawable(R.drawable.no_img);
	}
	public NewsListAdapter(Context context, ArrayList<RssItem> news) {
		super();
		this.context = context;
		this.news = news;
		imgno = context.getResources().getDrawable(R.drawable.no_img);
	}
	@Override
	public int getCount() {
		// The visible count is the smaller of the list size and pagetonews. For example, 40 items
		// with pagetonews at 10 show 10 rows.
		if(news.size() > MainStatic.pagetonews)
			return MainStatic.pagetonews;
		else
			return news.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the item's link string rather than the RssItem itself.
		return news.get(i).getLink();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		RelativeLayout row = (RelativeLayout) view;
		// A recycled row is reused as is; only a null one is inflated.
		if(row == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = (RelativeLayout) inflater.inflate(R.layout.main_container_small,
												    viewgroup,
												    false);
		}
		TextView title = (TextView)row.findViewById(R.id.news_small_title);
		TextView date = (TextView)row.findViewById(R.id.news_small_date);
		TextView url = (TextView)row.findViewById(R.id.news_small_url);
		ImageView img = (ImageView)row.findViewById(R.id.news_small_image);

		title.setText(news.get(i).getTitle());
		url.setText(news.get(i).getLink());
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.y HH:mm");
		date.setText(sdf.format(news.get(i).getPubDate()));
		
		// An empty image link shows the bundled no-image drawable without a network load.
		// Otherwise Picasso shows an upload icon while loading and no_img on error.
		if(!news.get(i).getImgLink().equals(""))
			Picasso.with(context).load(news.get(i).getImgLink()).placeholder(android.R.drawable.stat_sys_upload).error(R.drawable.no_img).transform(new CircleTransform(15, 0)).into(img);
		else
			img.setImageDrawable(imgno);
		// The tag holds the raw link, empty when there is none, and is read back when a row is
		// tapped.
		img.setTag(news.get(i).getImgLink());

		return row;
	}
}
