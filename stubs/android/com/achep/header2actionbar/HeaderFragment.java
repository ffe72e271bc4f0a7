package com.achep.header2actionbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for Header2ActionBar's HeaderFragment (not served by any registry here). The header
 * view is made first, the content view below it and the overlay view over both, in a vertical
 * scroll. Its first layout and each scroll move the header's @android:id/background by the
 * scroll mode and are reported to the listener.
 */
public abstract class HeaderFragment extends Fragment {
	/** Background scroll modes: with the header, at half its speed, or held in place. */
	public static final int HEADER_BACKGROUND_SCROLL_NORMAL = 0, HEADER_BACKGROUND_SCROLL_PARALLAX = 1,
			HEADER_BACKGROUND_SCROLL_STATIC = 2;

	public interface OnHeaderScrollChangedListener {
		void onHeaderScrollChanged(float progress, int headerHeight, int scrollY);
	}

	private int headerBackgroundScrollMode = HEADER_BACKGROUND_SCROLL_NORMAL;
	private OnHeaderScrollChangedListener onHeaderScrollChangedListener;

	public abstract View onCreateHeaderView(LayoutInflater inflater, ViewGroup container);

	public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

	public abstract View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container);

	public void setHeaderBackgroundScrollMode(int mode) {
		headerBackgroundScrollMode = mode;
	}

	public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener listener) {
		onHeaderScrollChangedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		LinearLayout column = new LinearLayout(getActivity());
		column.setOrientation(LinearLayout.VERTICAL);
		final View header = onCreateHeaderView(inflater, column);
		final View background = header.findViewById(android.R.id.background);
		column.addView(header);
		column.addView(onCreateContentView(inflater, column));
		final ScrollView scroll = new ScrollView(getActivity()) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				scrollChanged(header, background, t);
			}
		};
		// The first report comes once the header is laid out, at the top.
		header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				scrollChanged(header, background, scroll.getScrollY());
			}
		});
		scroll.addView(column);
		root.addView(scroll);
		root.addView(onCreateContentOverlayView(inflater, root));
		return root;
	}

	private void scrollChanged(View header, View background, int scrollY) {
		int height = header.getHeight();
		if (background != null) {
			background.setTranslationY(headerBackgroundScrollMode == HEADER_BACKGROUND_SCROLL_PARALLAX ? scrollY / 2f
					: headerBackgroundScrollMode == HEADER_BACKGROUND_SCROLL_STATIC ? scrollY : 0);
		}
		if (onHeaderScrollChangedListener != null) {
			onHeaderScrollChangedListener.onHeaderScrollChanged(
					height == 0 ? 0 : Math.min(1f, (float) scrollY / height), height, scrollY);
		}
	}
}
