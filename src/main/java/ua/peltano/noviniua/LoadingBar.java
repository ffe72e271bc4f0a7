package ua.peltano.noviniua;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image sliding back and forth inside its own vertical wrapper. Callers add and remove
 * getView(), not the image itself.
 */
public class LoadingBar extends AppCompatImageView {
	TranslateAnimation LodingAnim;
	LinearLayout cout;
	public LoadingBar(final Context context, Drawable img, float x, float y) {
		super(context);
			cout = new LinearLayout(context);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		// Slides from -100 to +100 scaled pixels, reversing forever.
		LodingAnim = new TranslateAnimation(-100 * density, 100 * density, 0, 0);
		setImageDrawable(img);
		// x and y are the size in scaled pixels; 250 by 30 at density 2 gives 500 by 60 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(x * density), (int)(y * density));
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		LodingAnim.setRepeatMode(TranslateAnimation.REVERSE);
		LodingAnim.setRepeatCount(TranslateAnimation.INFINITE);
		cout.setOrientation(LinearLayout.VERTICAL);
		cout.addView(this);
	}
	public void startAnim(int dur){
		LodingAnim.setDuration(dur);
		startAnimation(LodingAnim);
	}
	public void cancel(){
		LodingAnim.cancel();
		clearAnimation();
		cout.removeAllViews();
	}
	public View getView(){
		return cout;
	}
}
