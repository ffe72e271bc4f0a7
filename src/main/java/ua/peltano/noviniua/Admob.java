package ua.peltano.noviniua;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Admob {
	/**
	 * A banner for the given ad unit, with its ad already requested.
	 */
	public static AdView GetAdmob(Context context, String unit) {
		AdView adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(unit);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
