/*
 * Shows one news article in full. onCreate reads the link, date, title, image link and section
 * number from the starting intent, fills the header views, adds a share bar bound to the title and
 * summary views, and starts a getNews task. That task fetches and parses the article page with
 * HtmlCleaner, choosing XPath rules by which of two sites the link names, and collects paragraph
 * HTML, a summary, images and a video id. onPostExecute then fills the text views and inserts
 * extra views, or shows an error with a retry button. MainStatic.tmp_full_image carries the
 * picture shown here to the full-screen image viewer.
 */
package ua.peltano.noviniua;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class news_full_activity extends AppCompatActivity implements
		View.OnClickListener {
	private AppCompatActivity main;
	private int page;
	private TextView date, title, full_text,small_text;
	private String link;
	private ImageView img;
    private  String youtube="";

	private ImageButton berror;
	/**
	 * This fixed id lets onClick tell the retry button apart from the header image.
	 */
	private final int ID_berror=101; 
	private LinearLayout full_layout;
    private ArrayList<Drawable> imgnews;
    private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bffe")));
		Intent intent = getIntent();
		link=intent.getStringExtra("link");
		setContentView(R.layout.main_container_full);
		main=this;
		date = (TextView) findViewById(R.id.news_full_date);
		title = (TextView) findViewById(R.id.news_full_title);
		full_text = (TextView) findViewById(R.id.news_full_text);
        small_text=(TextView)findViewById(R.id.news_full_small);
		full_layout=(LinearLayout)findViewById(R.id.full_layout);
		img = (ImageView) findViewById(R.id.news_full_image);
        // The share bar keeps references to title and small_text and reads them at click time, so
        // it shares the text that onPostExecute fills in later.
        full_layout.addView(new ShareLayout(this, title, small_text, getIntent().getStringExtra("imglink"), 2f));
		date.setText(intent.getStringExtra("date"));
		title.setText(intent.getStringExtra("title"));
        title.setShadowLayer(1, 0, 0, Color.parseColor("#40000000"));
        berror=new ImageButton(this);
        berror.setId(ID_berror);
        berror.setOnClickListener(this);
        berror.setImageResource(android.R.drawable.ic_popup_sync);

        // Body text size is the shared font setting plus 18 sp; a setting of 2 gives 20 sp.
        full_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainStatic.fontsize+18);
		page=getIntent().getIntExtra("page", 1);
        // Shows whatever image was last stored in MainStatic until onProgressUpdate replaces it.
        img.setImageDrawable( MainStatic.tmp_full_image);
        img.setOnClickListener(this);
		// Section numbers 1 to 5 pick the title; any other value leaves mTitle null.
		switch (page) {
		case 1:
			mTitle=getString(R.string.title_section_news);
			break;
		case 2:
			mTitle=getString(R.string.title_section_pol);
			break;
		case 3:
			mTitle=getString(R.string.title_section_eko);
			break;
		case 4:
			mTitle=getString(R.string.title_section_sots);
			break;
		case 5:
			mTitle=getString(R.string.title_section_sport);
			break;

		default:
			break;
		}
        this.setTitle(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         
        
        getSupportActionBar().setLogo(R.drawable.icont_policy);
		new getNews().execute();
        // rating.Init may return null, in which case no rating view is added.
        rating ratingWidget=rating.Init(this, "ua.peltano.noviniua", rating.googleplay, getSharedPreferences("setting", MODE_PRIVATE));
        if (ratingWidget!=null) {
			full_layout.addView(ratingWidget);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		title.setTextAppearance(getBaseContext(), R.style.Header_TitleText);
	}	
	public void adjustTitleSize() {
		// Narrow portrait screens, under 490 px wide, get a fixed 20 sp title and wider ones use
		// the header style; landscape leaves the title as it is.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {					    	        
			if (this.getResources().getDisplayMetrics().widthPixels < 490) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			} else {
				title.setTextAppearance(getBaseContext(), R.style.Header_TitleText);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {				
		case android.R.id.home:
			this.finish();
			return true;			
		}	
		return super.onOptionsItemSelected(item);
	}

	class getNews extends AsyncTask<Void, Drawable, Void> {
		private TagNode html, cNode; 
		private Object[] nodes;
		/**
		 * text gathers paragraphs as HTML such as "<p>\tparagraph</p>", which onPostExecute turns
		 * into plain text; credit names the source appended there.
		 */
		private String text = "",small="";
		private String credit;
		@Override
		protected void onProgressUpdate(Drawable... progress) {
			try {
                		img.setImageDrawable(progress[0]);
				MainStatic.tmp_full_image=progress[0];				
			} catch (Exception e) {
				e.printStackTrace();
			}	
			super.onProgressUpdate(progress);
		}

		@Override
		protected Void doInBackground(Void... params) {        
			HtmlCleaner cleaner = new HtmlCleaner();
			try {
				// Only links containing ura-inform take this branch, and their pages are read as
				// windows-1251.
				if (link.matches(".*ura-inform.*")) {
					credit=" Ura-inform.com";
					html = cleaner.clean(new URL(link), "windows-1251");
					// The summary comes from the first p in the lead block, or else from its first
					// div; small takes only that node's first child.
					if (html.evaluateXPath("//div[@class='lid']/p").length!=0) {
                     cNode=(TagNode)html.evaluateXPath("//div[@class='lid']/p")[0];
                    }else{
                     cNode=(TagNode)html.evaluateXPath("//div[@class='lid']/div")[0];
                    }
                    small=cNode.getChildren().get(0).toString(); 
					nodes=((TagNode)html.evaluateXPath("//div[@id='hypercontext']/div")[0]).getElementsByName("p", true);
					// Paragraphs that are empty after trimming are skipped; if the body div has no
					// p at all, its whole text is used instead.
					if (nodes.length!=0) {
						for (int i = 0; i < nodes.length; i++) {
							String paragraph=((TagNode) nodes[i]).getText().toString().trim();
							if (!TextUtils.isEmpty(paragraph)) {
								text += "<p>\t"+paragraph + "</p>";
							}							
						}
					}else{						
						text=((TagNode)html.evaluateXPath("//div[@id='hypercontext']/div")[0]).getText().toString();						
					}
					// Every img inside the body div is downloaded, and imgnews stays null when
					// there are none.
					nodes=((TagNode)html.evaluateXPath("//div[@id='hypercontext']/div")[0]).getElementsByName("img", true);
					if (nodes.length!=0) {
                        				
                        imgnews=new ArrayList<>();
	                    for (int i = 0; i < nodes.length; i++) {
	                    // Images are downloaded here, off the UI thread, and shown in
	                    // onPostExecute.
	                    // A picture that fails is left out.
	                    try {
	                        imgnews.add(grabImageFromUrl(((TagNode) nodes[i]).getAttributeByName("src")));
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            }
		     nodes=((TagNode)html.evaluateXPath("//div[@id='hypercontext']/div")[0]).getElementsByName("object", true);
		     if (nodes.length != 0) {
			     // Only the first object element is searched for the param named movie.
			     for (Object obj : ((TagNode)nodes[0]).getChildren()) {
		 	         // Text between the params and params without a name are passed over.
		 	         if (!(obj instanceof TagNode))
		 	             continue;
		 	         TagNode param = (TagNode) obj;
				     if ("movie".equals(param.getAttributeByName("name"))) {
			             youtube=param.getAttributeByName("value").split("/v/")[1];
			             break;
				     }
		     }    }}
		// This is checked separately from the ura-inform test, so a link matching both runs both
		// branches.
		if (link.matches(".*unn.*")) { 
                    credit=" UNN.com.ua";
		    html = cleaner.clean(new URL(link));
		    nodes=html.evaluateXPath("//div[@class='b-news-text b-static-text']/p");
			// Unlike the other branch, these paragraphs are neither trimmed nor dropped when
			// empty.
			for (int i = 0; i < nodes.length; i++) {
					text += "<p>\t"+((TagNode) nodes[i]).getText().toString() + "</p>";
				}		    	
		     nodes=((TagNode)html.evaluateXPath("//div[@class='b-news-full-img']")[0]).getElementsByName("img", true);
			if (nodes.length!=0) {
		     // The img src is prefixed with the site host, and the result goes through
		     // publishProgress so the header image is set on the UI thread.
		     publishProgress(grabImageFromUrl("https://www.unn.com.ua"+((TagNode)nodes[0]).getAttributeByName("src")));
				}
			}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XPatherException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		private Drawable grabImageFromUrl(String url) throws Exception {
	           // The stream is closed in finally even if decoding throws;
	           // Drawable.createFromStream returns null for data it cannot decode.
	           InputStream stream = (InputStream)new URL(url).getContent();
	           try {
	               return Drawable.createFromStream(stream,"src");
	           } finally {
	               stream.close();
	           }
	    }
		
  
	      /**
	       * Returns the body of a plain GET decoded as windows-1251, or an empty string if any
	       * step throws.
	       */
	      public String GET(String url){
	          String result = "";
	          try {
	   			// create HttpClient
	   			HttpClient httpclient = new DefaultHttpClient();
	   			// make GET request to the given URL
	   			HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
	   			HttpEntity entity = httpResponse.getEntity();
	   			result = EntityUtils.toString(entity, "windows-1251");
	          } catch (Exception e) {
	              Log.d("InputStream", e.getLocalizedMessage());
	          }
	   		return result;
	       }

	    private String convertInputStreamToString(InputStream inputStream) throws IOException{
	        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	        String line = "";
	        String result = "";
	        // Lines are joined without their line breaks.
	        while((line = bufferedReader.readLine()) != null)
	            result = result+ line;
	        inputStream.close();
	        return result;
	    }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Empty text means nothing was parsed, so the retry button goes in at index 1 and the
			// rest of the page is left as it was.
			if (TextUtils.isEmpty(text)) {
				full_text.setText(getString(R.string.error_noinet));
                full_layout.addView(berror,1);
				return;
			}
			// Html.fromHtml turns the collected paragraph tags into plain text before the source
			// line and credit are added.
			full_text.setText(Html.fromHtml(text).toString().trim()+ "\n"+getString(R.string.fullnews_root) +credit,TextView.BufferType.SPANNABLE);
            title.setText(Html.fromHtml(title.getText().toString()));
            small_text.setText(Html.fromHtml((small)));
            // An empty summary removes its view from the layout rather than leaving a blank gap.
            if (TextUtils.isEmpty(small)) {
            	full_layout.removeView(small_text);
			}
            if (!TextUtils.isEmpty(youtube)) {
            	Button video_button=new Button(main);
            	video_button.setText(R.string.video_play);
            	Drawable youtubeIcon=getResources().getDrawable(R.drawable.youtube);
            	youtubeIcon.setBounds(0, 0, 60, 60);
            	video_button.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
            	video_button.setCompoundDrawables(null, null, youtubeIcon, null);
            	video_button.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View arg0) {                    
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="+youtube)));	                     					
						}
					});
            	// Inserted at index 1, the same slot the retry button uses.
            	full_layout.addView(video_button,1);
			}
            if (imgnews!=null) {
			for (int i = 0; i < imgnews.size(); i++) {
				ImageView image=new ImageView(main);
				try {
				    image.setImageDrawable(imgnews.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
                image.setPadding(0, 5, 0, 5);
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent i=new Intent(main, News_full_imgView.class);
						// Hands the tapped picture to the viewer through MainStatic before
						// starting it.
						MainStatic.tmp_full_image=((ImageView)arg0).getDrawable();
						startActivity(i);
					}
				});
				// Each image is inserted at index 2, so later ones push earlier ones down: images
				// A, B, C end up as C, B, A, all after the video button if there is one.
				full_layout.addView(image,2);
			}
            }
		}
	}
	@Override
	public void onClick(View view) {
        // Any view other than the retry button, here the header image, opens the viewer on
        // MainStatic.tmp_full_image.
        if (view.getId()!=ID_berror) {
            startActivity(new Intent(this,News_full_imgView.class));
        }else
        {
            full_text.setText(R.string.no_load_goros);
            // A new task object is needed because an AsyncTask can run only once, and the new one
            // also starts with empty text and credit.
            new getNews().execute();
            full_layout.removeView(berror);
        }


		
	}

}
