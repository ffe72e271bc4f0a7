/*
 * Builds a small collapsible share bar: a toggle icon plus six share buttons that stay hidden
 * until the bar is opened. Clicking the bar or the icon flips the opened flag and calls open or
 * close. These resize the bar and run a horizontal scale animation, and onAnimationEnd then shows
 * and fades in, or hides, the buttons. Each share button builds a link or a send intent from the
 * title, share text and image-URL views as they read at click time, and starts it from the host
 * activity.
 */
package ua.peltano.noviniua;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;
import java.util.Vector;

/**
 * Acts as its own click and animation listener, so onClick tells sources apart by tag and
 * onAnimationEnd by comparing against the two scale animations.
 */
public class ShareLayout extends LinearLayout implements View.OnClickListener,
Animation.AnimationListener {
	private AlphaAnimation AlphaAnim;
	private TextView title ;
	private TextView shareText;
	private TextView imgUrl;
	/**
	 * One send intent is reused for every generic share; its type is set in Init and each click
	 * replaces EXTRA_TEXT.
	 */
	private Intent allshare=new Intent(android.content.Intent.ACTION_SEND);
	private Vector<ImageButton> Shares;
	private Activity actv;
	/**
	 * Scales every pixel size in the bar; with 2, the icon is 40 px square and the closed bar 60
	 * px square.
	 */
	private float sizeCoff=0;
	private static int FaceBookS=1,twitterS=3,GoogleS=2,OndoklasnikS=4,VkButtonS=0;
	private ScaleAnimation ScalAnimOpen ,ScalAnimClose;	
	private boolean opened=false;
	/**
	 * Wraps the image link in a new TextView so that both constructors leave imgUrl as a view
	 * whose text is read when a share is clicked.
	 */
	public ShareLayout(Activity actv,TextView title,TextView shtext,String imgLink,float sizeCof) {
		super(actv);
		this.actv=actv;
		shareText=shtext;
		this.title=title;
		this.imgUrl=new TextView(this.actv);
		imgUrl.setText(imgLink);
		sizeCoff=sizeCof;
		Init();
	}
	public ShareLayout(Activity actv,TextView title,TextView shtext,TextView imgLink,float sizeCof) {
		super(actv);
		this.actv=actv;
		shareText=shtext;
		this.title=title;
		this.imgUrl=imgLink;
		sizeCoff=sizeCof;
		Init();
	}
	/**
	 * Must run after the fields are set, since the drawable lookups use actv and every size uses
	 * sizeCoff.
	 */
	private void Init(){
		this.setOnClickListener(this);
		this.setTag("main");
		allshare.setType("text/plain");
		// Scales only along X, from zero to full width and back, each over 500 ms; the height
		// stays at full scale.
		ScalAnimOpen = new ScaleAnimation(0f, 1f, 1f, 1f);
		ScalAnimOpen.setDuration(500);
		ScalAnimOpen.setAnimationListener(this);
		ScalAnimClose = new ScaleAnimation(1f, 0f, 1f, 1f);
		ScalAnimClose.setDuration(500);
		ScalAnimClose.setAnimationListener(this);
		
		AlphaAnim = new AlphaAnimation(0f, 1f);
		AlphaAnim.setDuration(300);
		Drawable d=actv.getResources().getDrawable(R.drawable.shareimg);
		d.setAlpha(90);
		ImageButton open =new ImageButton(actv);
		open.setBackgroundDrawable(d);
		LinearLayout.LayoutParams bparams=new LinearLayout.LayoutParams((int)(20 * sizeCoff), (int)(20 * sizeCoff));		
		open.setLayoutParams(bparams);
		open.setTag("open/close");
		open.setOnClickListener(this);
		this.addView(open);
		
		
		Shares=new Vector<ImageButton>();
		// The order of addition fixes the on-screen order of the buttons after the icon; all start
		// GONE, so the closed bar shows only the icon.
		this.Shares.add(SettingImgButton("vkButton",actv.getResources().getDrawable(R.drawable.vk_share)));		
		this.Shares.add(SettingImgButton("facebook",actv.getResources().getDrawable(R.drawable.facebook_share)));
		this.Shares.add(SettingImgButton("google",actv.getResources().getDrawable(R.drawable.google_share)));
		this.Shares.add(SettingImgButton("twitter",actv.getResources().getDrawable(R.drawable.twitter_share)));
		this.Shares.add(SettingImgButton("odnokl",actv.getResources().getDrawable(R.drawable.odnoklass_share)));
		this.Shares.add(SettingImgButton("allshare",actv.getResources().getDrawable(R.drawable.allshare)));
		for (int i = 0; i < Shares.size(); i++) {
			this.addView(Shares.get(i));
		}
		this.setLayoutParams(new LinearLayout.LayoutParams((int)(30 * sizeCoff), (int)(30 * sizeCoff)));		   
	}	
	private ImageButton SettingImgButton(String tag,Drawable r) {
		ImageButton b=new ImageButton(actv);
		b.setBackgroundDrawable(r);
		// Height is MATCH_PARENT (-1); copying it into width makes width MATCH_PARENT too, and
		// weight 1 splits the spare width among the visible buttons.
		LayoutParams lp = new LinearLayout.LayoutParams(10,LayoutParams.MATCH_PARENT);
		lp.width = lp.height;
		lp.weight=1;
		lp.setMargins((int)(5 * sizeCoff), (int)(2 * sizeCoff), (int)(2 * sizeCoff), (int)(2 * sizeCoff));
		b.setLayoutParams(lp);
		b.setTag(tag);
		b.setOnClickListener(this);
		b.setVisibility(View.GONE);
		return b;
	}
	@Override
	public void onClick(View v) {
		// Tags are compared by reference; this matches because each tag was set from the same
		// string literal, and Java interns literals.
		if (v.getTag()=="open/close" || v.getTag()=="main") {
			if(!opened){
			open();
			opened=true;
			}else{
			close();	
			opened=false;
			}
		return;
		}
		if(v.getTag()=="vkButton"){
			  // Title, share text and image link are appended straight into the query string as
			  // they are.
			  String vkSht = "http://vk.com/share.php?url=https://play.google.com/store/apps/details?id=ua.peltano.noviniua&title="
			  +title.getText().toString()+"&description="+shareText.getText().toString()+"&image="+imgUrl.getText().toString()+"&noparse=1";
				Intent vk=new Intent(Intent.ACTION_VIEW, Uri.parse(vkSht));
				actv.startActivity(vk);
			return;
		}
		if (v.getTag()=="facebook") {
			String facebookSht = "http://www.facebook.com/sharer.php?s=100&amp;p[title]="+title.getText().toString()+"&amp;p[summary]="+shareText.getText().toString()+"&amp;p[url]=https://play.google.com/store/apps/details?id=ua.peltano.noviniua&amp;p[images][0]=";
			Intent facebook=new Intent(Intent.ACTION_VIEW, Uri.parse(facebookSht));
			actv.startActivity(facebook);
			return;
		}
		if (v.getTag()=="google") {
			try {
				String GoogleSht ;
				// Trimmed text longer than 300 characters is cut to its first 300, so 450
				// characters give 300 plus "..."; 120 characters are kept whole and still get
				// "...".
				if (shareText.getText().toString().trim().length()>300) {
					GoogleSht ="https://m.google.com/app/plus/x/?v=compose&group=m1c&content=(" + title.getText().toString()+")"+ shareText.getText().toString().trim().substring(0, 300)+"...";
				}else{
					GoogleSht ="https://m.google.com/app/plus/x/?v=compose&group=m1c&content=(" + title.getText().toString()+")"+ shareText.getText().toString().trim()+"...";
				}
				Intent goog=new Intent(Intent.ACTION_VIEW, Uri.parse(GoogleSht));
				actv.startActivity(goog);				
			} catch (StringIndexOutOfBoundsException e) {
				Toast.makeText(actv, actv.getResources().getString(R.string.no_load_goros), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (v.getTag()=="twitter") {
			try {
				String twitterSht ;
				// The length test is 300 but the cut is 80 characters: 350 characters yield the
				// first 80 plus "..." and the store link, while 300 or fewer go in whole.
				if (shareText.getText().toString().trim().length()>300) {
					twitterSht ="http://twitter.com/intent/tweet?source=sharethiscom&text=(" + title.getText().toString()+")"+ shareText.getText().toString().trim().substring(0, 80)+"...https://play.google.com/store/apps/details?id=ua.peltano.noviniua";
				}else{
					twitterSht ="http://twitter.com/intent/tweet?source=sharethiscom&text=(" + title.getText().toString()+")"+ shareText.getText().toString().trim()+"...https://play.google.com/store/apps/details?id=ua.peltano.noviniua";
				}
				Intent twtr=new Intent(Intent.ACTION_VIEW, Uri.parse(twitterSht));
				actv.startActivity(twtr);				
			} catch (StringIndexOutOfBoundsException e) {
				Toast.makeText(actv, actv.getResources().getString(R.string.no_load_goros), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (v.getTag()=="odnokl") {
			String odnoklSht= "http://www.odnoklassniki.ru/dk?st.cmd=addShare&st.s=1&st.comments=("+ title.getText().toString()+")"+ shareText.getText().toString().trim()+"&st._surl=https://play.google.com/store/apps/details?id=ua.peltano.noviniua";
			Intent odnokl=new Intent(Intent.ACTION_VIEW, Uri.parse(odnoklSht));
			actv.startActivity(odnokl);
			return;
		}
		if (v.getTag()=="allshare") {
			try {
				// putExtra overwrites the text from any earlier click, because the same intent
				// object is reused.
				allshare.putExtra(Intent.EXTRA_TEXT, "("+ title.getText().toString()+")"+ shareText.getText().toString().trim()+" https://play.google.com/store/apps/details?id=ua.peltano.noviniua");
				actv.startActivity(allshare);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(actv, "There are no applications installed.", Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}
	private void open() {
		this.setBackgroundColor(Color.parseColor("#99ffffff"));
		// Open width grows with the number of buttons: (6 × 33 + 20) × 2 = 436 px for six buttons
		// at sizeCoff 2. The buttons are still GONE here and appear when the animation ends.
		this.getLayoutParams().width=(int) (((this.Shares.size()*33)+20) * sizeCoff);
		this.startAnimation(ScalAnimOpen);		
	}
	private void close() {		
		// The width drops back to 30 × sizeCoff while the shrink runs; the buttons stay visible
		// until it ends.
		this.startAnimation(ScalAnimClose);
		this.getLayoutParams().width=(int) (30 * sizeCoff);
	}
	// Picks a random view id (offset by 1000) that is not used yet in this layout
	private int getIdGen() {
		Random rnt=new Random();		
		int number=rnt.nextInt(10000);
		int i=1000;
		// Only the random part is redrawn, and the 1000 offset keeps every result in 1000..10999.
		while (findViewById(number+i)!=null) {
			number=rnt.nextInt(10000);
		}		
		return number+i;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Closing finishes only when the shrink ends: the buttons go GONE and the white backdrop
		// set in open is cleared.
		if (arg0==ScalAnimClose) {
			for (int i = 0; i < this.Shares.size(); i++) {
				this.Shares.get(i).setVisibility(View.GONE);
			}
			this.setBackgroundColor(Color.TRANSPARENT);
		}
		if (arg0==ScalAnimOpen) {						
			// After the bar has grown, each button is shown and faded in with the shared 300 ms
			// alpha animation.
			for (int i = 0; i < this.Shares.size(); i++) {
				this.Shares.get(i).setVisibility(View.VISIBLE);
				this.Shares.get(i).startAnimation(AlphaAnim);
			}
		}		
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {	}
	@Override
	public void onAnimationStart(Animation arg0) {	}
}
