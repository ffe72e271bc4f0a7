/*
 * Builds the full-article screen as a header fragment: the header shows the date, title and image,
 * and the body holds the article text views, a share row and, when due, the rating widget. The
 * activity fills the public views once its loader finishes. While the content scrolls, a listener
 * turns scroll distance into an action bar alpha through the activity's fade helper.
 */
package ua.peltano.noviniua;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.achep.header2actionbar.HeaderFragment;

public class news_full_activityParallax_header extends HeaderFragment implements View.OnClickListener{
	
	public TextView full_text, title, small_text, date;
	private LinearLayout full_Content;
	public LinearLayout full_layout;
	public ImageView img;
	private String imglink;
	private FrameLayout mContentOverlay;
	private ImageButton berror;
	private final int ID_berror = 101;
	private AppCompatActivity main;

	/**
	 * Both constructors end with the same state, because onAttach overwrites main and imglink from
	 * the attaching activity.
	 */
	public news_full_activityParallax_header(String imglink, AppCompatActivity main) {
		this.imglink = imglink;
		this.main = main;

	}

	/** Used when the system re-creates the fragment; onAttach then takes the activity's values. */
	public news_full_activityParallax_header() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		main = (AppCompatActivity) activity;
		imglink = main.getIntent().getStringExtra("imglink");

		setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);

		setOnHeaderScrollChangedListener(new OnHeaderScrollChangedListener() {
			@Override
			public void onHeaderScrollChanged(float progress,
											  int headerHeight, int scrollY) {
				// Apply/pass the alpha to the ActionBar. You can choose the
				// way you prefer.
				progress = (float) scrollY
						/ (headerHeight - main.getSupportActionBar()
						.getHeight());
				if (progress > 1) {
					progress = 1;
				}
				// Cosine easing maps progress 0 to 0 and 1 to 1, changing slowly at both ends; the
				// clamp above holds the bar fully opaque past the header.
				final float value = (float) (1 - Math.cos(progress * Math.PI)) * .5f;
				((news_full_activityParallax) getActivity())
						.getFadingActionBarHelper().setActionBarAlpha(
						(int) (0xFF * value));
			}
		});
	}

	@Override
	public View onCreateContentOverlayView(LayoutInflater inflater,
										   ViewGroup container) {
		// An empty overlay frame, supplied because the header base class asks for one.
		mContentOverlay = new FrameLayout(getActivity());
		return mContentOverlay;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
									ViewGroup container) {
		full_Content = (LinearLayout) inflater.inflate(
				R.layout.main_container_full_parallax_content, container, false);
		full_text = (TextView) full_Content
				.findViewById(R.id.news_full_parallax_text);

		small_text = (TextView) full_Content
				.findViewById(R.id.news_full_parallax_small);

		full_layout = (LinearLayout) full_Content
				.findViewById(R.id.full_parallax_layout);


		// The user font offset is added to an 18 sp base; an offset of 2 gives 20 sp.
		full_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainStatic.fontsize + 18);

		ShareLayout sl = new ShareLayout(getActivity(), title, small_text, imglink, 4);
		full_layout.addView(sl);

        //------------------- Вывод виджета Рейтинга приложения --------------

        rating ratingWidget = rating.Init(main, "ua.peltano.noviniua", rating.googleplay, main.getSharedPreferences("setting", Activity.MODE_PRIVATE));

        // Init counts every call, so each time this content view is built moves the prompt closer;
        // null means it is not due or has been turned off.
        if(ratingWidget != null){
            full_layout.addView(ratingWidget);
        }

		return full_Content;
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater,
									  ViewGroup container) {

		FrameLayout headerView = (FrameLayout) inflater.inflate(
				R.layout.main_container_full_parallax_header, container, false);

		date = (TextView) headerView.findViewById(R.id.news_full_parallax_date);
		title = (TextView) headerView.findViewById(R.id.news_full_parallax_title);

		date.setText(main.getIntent().getStringExtra("date"));
		title.setText(main.getIntent().getStringExtra("title"));

		img = (ImageView) headerView.findViewById(android.R.id.background);
		// Shows whatever picture MainStatic.tmp_full_image holds now; the loader may replace it
		// later.
		img.setImageDrawable(MainStatic.tmp_full_image);
		img.setOnClickListener(this);

		return headerView;
	}

	@Override
	public void onClick(View arg0) {

		// Opens the image viewer without storing a picture first, so MainStatic.tmp_full_image
		// keeps its last value.
		Intent i = new Intent(getActivity(), News_full_imgView.class);
		startActivity(i);

	}

}
