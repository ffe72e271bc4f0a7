/*
 * Shows one full news article. The start intent supplies the article link, title, date, header
 * image link and a section number, and onCreate attaches the parallax header fragment whose views
 * hold the article, then starts getNews. getNews downloads and parses the page off the main
 * thread, picking a parsing branch by matching a pattern against the link, and collects paragraph
 * HTML, a lead text, gallery drawables and an embedded video id. onPostExecute then fills the
 * fragment's views and inserts the optional video button and image gallery, or shows an error text
 * with a retry button that runs the task again. The fragment reads back the action bar fade helper
 * created here while the header scrolls.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.achep.header2actionbar.FadingActionBarHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class news_full_activityParallax extends AppCompatActivity implements View.OnClickListener {

    /**
     * link is the article page address from the "link" extra and drives the branch choice in
     * getNews; mTitle is the section title shown in the action bar.
     */
    private String link, mTitle;
    private ArrayList<Drawable> imgnews;
    private news_full_activityParallax_header header;
    private FadingActionBarHelper mFadingActionBarHelper;
    private ImageButton berror;
    /**
     * Id given to the retry button so onClick can tell it apart from other views routed to this
     * listener.
     */
    private final int ID_berror = 101;
    private int page;
    /**
     * Video id cut from the first iframe source after "embed/"; while it stays empty no video
     * button is added.
     */
    private String youtube = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainparallax);

        // The same drawable goes to the fade helper and to the action bar background, so changes
        // the helper makes to it show on the bar.
        Drawable actionbarcolor = new ColorDrawable(Color.parseColor("#00bffe"));
        mFadingActionBarHelper = new FadingActionBarHelper(actionbarcolor);

        setActionBarBackgroundDrawable(actionbarcolor, true);

        header = new news_full_activityParallax_header(getIntent()
                .getStringExtra("imglink"), this);
        // On recreation the fragment manager restores the fragment it added before, so adding it
        // again would stack a second header; the restored one is used instead.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.containera, header).commit();
        } else {
            header = (news_full_activityParallax_header) getFragmentManager().findFragmentById(R.id.containera);
        }
        link = getIntent().getStringExtra("link");

        // Created once and reused: onPostExecute adds it to full_layout on failure, and a click
        // removes it again.
        berror = new ImageButton(this);
        berror.setId(ID_berror);
        berror.setOnClickListener(this);
        berror.setImageResource(android.R.drawable.ic_popup_sync);

        // The section number defaults to 1 when the extra is missing, and it selects which section
        // title the action bar shows.
        page = getIntent().getIntExtra("page", 1);
        switch (page) {
            case 1:
                mTitle = getString(R.string.title_section_news);
                break;
            case 2:
                mTitle = getString(R.string.title_section_pol);
                break;
            case 3:
                mTitle = getString(R.string.title_section_eko);
                break;
            case 4:
                mTitle = getString(R.string.title_section_sots);
                break;
            case 5:
                mTitle = getString(R.string.title_section_sport);
                break;
        }
        setTitle(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.icont_policy);

        // First load of the article; a retry starts a fresh task from onClick.
        new getNews().execute();
    }

    /**
     * Mutating first stops changes to this drawable, such as its alpha, from reaching other
     * drawables that share its constant state.
     */
    void setActionBarBackgroundDrawable(Drawable drawable, boolean mutate) {
        if (mutate) {
            drawable = drawable.mutate();
        }
        getSupportActionBar().setBackgroundDrawable(drawable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the title to its style, which also drops the 20 sp size adjustTitleSize may have
        // set.
        header.title.setTextAppearance(getBaseContext(), R.style.Header_TitleText);
    }

    /**
     * Only acts in portrait: for example, a 480 px wide screen gets a 20 sp title, while a 720 px
     * wide one gets the Header_TitleText style; landscape leaves the title as it is.
     */
    public void adjustTitleSize() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            if (metrics.widthPixels < 490) {
                header.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
                header.title.setTextAppearance(getBaseContext(), R.style.Header_TitleText);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public FadingActionBarHelper getFadingActionBarHelper() {
        return mFadingActionBarHelper;
    }

    @Override
    public void onClick(View v) {
        // Retry: shows the loading text, starts a new task with empty fields, and takes the retry
        // button back out of the layout.
        if (v.getId() == ID_berror) {
            header.full_text.setText(R.string.no_load_goros);
            new getNews().execute();
            header.full_layout.removeView(berror);
        }
    }

    /**
     * Background loader. Each instance starts with empty text and small, so a retry never appends
     * to an earlier attempt's output.
     */
    class getNews extends AsyncTask<Void, Drawable, Void> {
        /**
         * Article body as HTML paragraphs, each wrapped as "<p>\t...</p>"; if it is still empty
         * after loading, onPostExecute treats the load as failed.
         */
        private String text = "";
        Object[] nodes;
        private TagNode html, cNode;
        /**
         * Lead text of the article as HTML; when empty, onPostExecute removes the view that would
         * show it.
         */
        private String small = "";
        /**
         * Source name appended after the body text; each branch sets it before adding any text.
         */
        private String credit;

        @Override
        protected void onProgressUpdate(Drawable... values) {
            try {
                header.img.setImageDrawable(values[0]);
                MainStatic.tmp_full_image = values[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {


            HtmlCleaner cleaner = new HtmlCleaner();
            String url;
            try {

                // The first branch decodes the page as windows-1251 before building the tag tree.
                if (link.matches(".*ura-inform.*")) {
                    credit = " Ura-inform.com";
                    html = cleaner.clean(new URL(link), "windows-1251");

                    // The lead is the first p under the lid div, else its first div; small takes
                    // the string of that node's first child only.
                    if (html.evaluateXPath("//div[@class='lid']/p").length != 0) {
                        cNode = (TagNode) html
                                .evaluateXPath("//div[@class='lid']/p")[0];
                    } else {
                        cNode = (TagNode) html
                                .evaluateXPath("//div[@class='lid']/div")[0];
                    }
                    small = cNode.getChildren().get(0).toString();

                    // Every p nested anywhere in the first hypercontext div is gathered, not just
                    // direct children.
                    nodes = ((TagNode) html
                            .evaluateXPath("//div[@id='hypercontext']/div")[0])
                            .getElementsByName("p", true);

                    // Blank paragraphs are skipped: nodes reading "A", "  " and "B" give
                    // "<p>\tA</p><p>\tB</p>".
                    if (nodes.length != 0) {
                        for (int i = 0; i < nodes.length; i++) {
                            String paragraph = ((TagNode) nodes[i]).getText()
                                    .toString().trim();
                            if (!TextUtils.isEmpty(paragraph)) {
                                text = text + "<p>\t" + paragraph + "</p>";
                            }
                        }
                    } else {
                        // With no p tags, the div's whole text is used unwrapped, so it reaches
                        // the screen as one block.
                        text = ((TagNode) html
                                .evaluateXPath("//div[@id='hypercontext']/div")[0])
                                .getText().toString();
                    }

                    nodes = ((TagNode) html
                            .evaluateXPath("//div[@id='hypercontext']/div")[0])
                            .getElementsByName("img", true);

                    // imgnews stays null when there are no <img> tags, and onPostExecute then adds
                    // no gallery. Images are fetched one after another on this thread; one that
                    // fails is left out.
                    if (nodes.length != 0) {
                        imgnews = new ArrayList<Drawable>();
                        for (int i = 0; i < nodes.length; i++) {
                            url = ((TagNode) nodes[i])
                                    .getAttributeByName("src");
                            try {
                                imgnews.add(grabImageFromUrl(url));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Only the first iframe counts; a source such as ".../embed/abc" yields the id
                    // "abc".
                    nodes = ((TagNode) html
                            .evaluateXPath("//div[@id='hypercontext']/div")[0])
                            .getElementsByName("iframe", true);
                    if (nodes.length != 0) {
                        youtube = ((TagNode) nodes[0]).getAttributeByName(
                                "src").split("embed/")[1];
                    }

                }

                // A separate if rather than an else, so a link matching both patterns runs both
                // branches and appends to the same text.
                if (link.matches(".*unn.*")) {
                    credit = " UNN.com.ua";
                    html = cleaner.clean(new URL(link));
                    nodes = html
                            .evaluateXPath("//div[@class='b-news-text b-static-text']/p");
                    // Unlike the first branch, empty paragraphs are kept here.
                    for (int i = 0; i < nodes.length; i++) {
                        text = text + "<p>\t"
                                + ((TagNode) nodes[i]).getText().toString()
                                + "</p>";
                    }

                    // Only the first img inside the full-image div is used, and its src is
                    // appended to a fixed site prefix to form the download address.
                    nodes = ((TagNode) html
                            .evaluateXPath("//div[@class='b-news-full-img']")[0]).getElementsByName("img", true);

                    if (nodes.length != 0) {
                        url = "https://www.unn.com.ua"
                                + ((TagNode) nodes[0])
                                .getAttributeByName("src");
                        // Sends the header picture to onProgressUpdate so it is shown on the UI
                        // thread before the task finishes.
                        publishProgress(grabImageFromUrl(url));
                    }

                }

            } catch (MalformedURLException e) {
                // Any failure ends parsing at that point; text keeps whatever was appended before
                // it, and onPostExecute decides on success only by whether text is empty.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XPatherException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Fetches a page body decoded as windows-1251; on any error it logs the message and
         * returns an empty string.
         */
        public String GET(String url) {
            String result = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
                result = EntityUtils.toString(httpResponse.getEntity(),
                        "windows-1251");

            } catch (Exception e) {
                Log.d("InputStream", e.getLocalizedMessage());
            }

            return result;
        }

        /**
         * Joins the stream's lines with the line breaks dropped, then closes the stream.
         */
        private String convertInputStreamToString(InputStream inputStream)
                throws IOException {
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null)
                result += line;

            inputStream.close();
            return result;

        }

        /**
         * The stream is closed in finally, so it is released even when decoding throws.
         */
        private Drawable grabImageFromUrl(String url) throws Exception {
            InputStream stream = (InputStream) new URL(url).getContent();
            try {
                return Drawable.createFromStream(stream, "src");
            } finally {
                stream.close();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Empty text means no branch produced content, so the error text and the retry button
            // are shown instead.
            if (TextUtils.isEmpty(text)) {
                header.full_text.setText(getString(R.string.error_noinet));
                // Index 1 places the button right after the layout's first child.
                header.full_layout.addView(berror, 1);
            } else {
                // The HTML is flattened to plain text, then a source line ending in credit is
                // appended.
                header.full_text.setText(Html.fromHtml(text).toString().trim()
                        + "\n" + getString(R.string.fullnews_root) + credit,
                        TextView.BufferType.SPANNABLE);
                // Decodes any HTML entities in the title the intent supplied.
                header.title.setText(Html.fromHtml(header.title.getText()
                        .toString()));

                header.small_text.setText(Html.fromHtml(small));

                if (TextUtils.isEmpty(small)) {
                    header.full_layout.removeView(header.small_text);
                }

                if (!TextUtils.isEmpty(youtube)) {
                    Button videoButton = new Button(getBaseContext());
                    videoButton.setText(R.string.video_play);
                    Drawable youtubeIcon = getResources().getDrawable(R.drawable.youtube);
                    // setCompoundDrawables draws a drawable with the bounds it already has, so the
                    // icon needs its 60 by 60 px size set first.
                    youtubeIcon.setBounds(0, 0, 60, 60);
                    videoButton.getBackground()
                            .setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
                    videoButton.setCompoundDrawables(null, null, youtubeIcon, null);

                    videoButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View c) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://www.youtube.com/watch?v="
                                            + youtube)));
                        }
                    });


                    // Added at index 1 before the gallery, which is later inserted at index 1 too
                    // and pushes this button down to index 2.
                    header.full_layout.addView(videoButton,1);
                }


                // imgnews is set only when the first branch found img tags; a gallery with no
                // pictures still appears if every download failed.
                if (imgnews != null) {
                    HorizontalScrollView hs = new HorizontalScrollView(getBaseContext());
                    hs.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout ll = new LinearLayout(getBaseContext());
                    ll.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    hs.addView(ll);

                    // Top padding separates the gallery from the view above it; each picture gets
                    // the same dimension as side padding below.
                    ll.setPadding(0, (int)getResources().getDimension(R.dimen.padding_full_news_image), 0, 0);

                    for (int i = 0; i < imgnews.size(); i++) {
                        ImageView image = new ImageView(getBaseContext());
                        try {
                            image.setImageDrawable(imgnews.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        image.setPadding((int)getResources().getDimension(R.dimen.padding_full_news_image), 0,
                                (int)getResources().getDimension(R.dimen.padding_full_news_image), 0);

                        // The tapped picture is stored in MainStatic.tmp_full_image before the
                        // viewer activity starts.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent i = new Intent(getBaseContext(),
                                        News_full_imgView.class);
                                MainStatic.tmp_full_image = ((ImageView) arg0)
                                        .getDrawable();
                                startActivity(i);
                            }
                        });
                        ll.addView(image);
                    }


                    header.full_layout.addView(hs, 1);

                }
            }
        }

    }
}
