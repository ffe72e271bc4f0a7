/*
 * Builds a horizontally sliding image inside a vertical wrapper layout that callers place in their
 * own layout through getView. startAnim sets the sweep duration and starts an endless
 * back-and-forth slide. cancel stops it and empties the wrapper.
 */
package ua.peltano.noviniua;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingBar extends AppCompatImageView {
	TranslateAnimation loadingAnim;
	LinearLayout wrapper;
	public LoadingBar(final Context context, Drawable img, float width, float height) {
		super(context);
			wrapper = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		// The slide runs from −100 to +100 scaled pixels horizontally. With REVERSE and INFINITE
		// it swings both ways, each half lasting the duration given to startAnim.
		loadingAnim = new TranslateAnimation(-100 * density, 100 * density, 0, 0);
		setImageDrawable(img);
		// width and height are in scaled pixels; 250 by 30 at density 2 gives 500 by 60 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(width * density), (int)(height * density));
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		loadingAnim.setRepeatMode(TranslateAnimation.REVERSE);
		loadingAnim.setRepeatCount(TranslateAnimation.INFINITE);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.addView(this);
	}
	public void startAnim(int dur){
		loadingAnim.setDuration(dur);
		startAnimation(loadingAnim);
	}
	public void cancel(){
		loadingAnim.cancel();
		clearAnimation();
		// After this the wrapper no longer holds the image, so a cancelled bar cannot be shown
		// again.
		wrapper.removeAllViews();
	}
	public View getView(){
		return wrapper;
	}
}
