package ua.peltano.noviniua;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One item of an RSS 2.0 feed: title, link, publication date and the picture of its enclosure.
 */
public class RssItem {
	private String title, link, imgLink = "";
	private Date pubDate;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public Date getPubDate() {
		return pubDate;
	}

	/** The enclosure's address, or "" when the item has no picture. */
	public String getImgLink() {
		return imgLink;
	}

	/**
	 * Reads the feed at url. Given a date, only the items published after it are kept. A null or
	 * empty url, a failed fetch or a bad feed gives an empty list.
	 */
	public static ArrayList<RssItem> getRssItems(String url, Context context, Date after) {
		ArrayList<RssItem> items = new ArrayList<RssItem>();
		if (TextUtils.isEmpty(url))
			return items;
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		try {
			InputStream in = new URL(url).openStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				RssItem item = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					String name = parser.getName();
					if (event == XmlPullParser.START_TAG && name.equals("item")) {
						item = new RssItem();
					} else if (event == XmlPullParser.START_TAG && item != null) {
						if (name.equals("title"))
							item.title = parser.nextText().trim();
						else if (name.equals("link"))
							item.link = parser.nextText().trim();
						else if (name.equals("pubDate"))
							item.pubDate = rfc822.parse(parser.nextText().trim());
						else if (name.equals("enclosure"))
							item.imgLink = parser.getAttributeValue(null, "url");
					} else if (event == XmlPullParser.END_TAG && name.equals("item")) {
						if (after == null || item.pubDate.after(after))
							items.add(item);
						item = null;
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<RssItem>();
		}
		return items;
	}
}
