/*
 * Shows full size the drawable stored in MainStatic.tmp_full_image, which ListViewNews.onItemClick
 * takes from the tapped row's image, and closes when the up arrow is pressed.
 */
package ua.peltano.noviniua;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class News_full_imgView extends AppCompatActivity {
	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bffe")));
		setContentView(R.layout.news_full_imgview);
		img = (ImageView) findViewById(R.id.news_full_imgview_img);
		// Shows whatever drawable was last stored; nothing is passed through an intent.
		img.setImageDrawable(MainStatic.tmp_full_image);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(android.R.drawable.ic_media_play);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home-as-up arrow enabled in onCreate simply finishes this screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
