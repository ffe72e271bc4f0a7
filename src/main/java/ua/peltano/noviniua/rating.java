/*
 * Offers an app rating prompt as a self-built view: a line naming the selected store above three
 * equal-width buttons to vote, postpone or decline. Init is the entry point; it counts its calls
 * in shared preferences under RatingOnCouts and returns a new widget only once the count passes
 * four, and always returns null after RatingOn turns false. A button click removes the widget from
 * its parent and writes the choice to the same preferences, so it lasts across launches.
 */
package ua.peltano.noviniua;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class rating extends LinearLayout implements View.OnClickListener{

    static final String BackGroundColor = "#9900bffe";
    private static final int ID_BUTTON_LATER = 100;
    private static final int ID_BUTTON_VOTE = 101;
    private static final int ID_BUTTON_CANCEL = 102;
    int type_market;
    /**
     * Filled in onAttachedToWindow; onClick removes the widget through it.
     */
    ViewGroup parent;
    String appId;
    Context context;
    private String t_googleplay = "Google Play";
    private String t_samsungapps = "Samsung Apps";
    private String t_amazonapps = "Amazon Apps";
    /**
     * Store codes for type_market; each picks the store name in the prompt text and the link
     * opened on vote.
     */
    public static final int googleplay = 0;
    public static final int samsungapps = 1;
    public static final int amazonapps = 2;
    SharedPreferences settings;
    /**
     * Keeps width and shrinks height from full to zero, over the 100 ms set in the constructor.
     */
    final ScaleAnimation ScaleRating = new ScaleAnimation(1, 1, 1, 0);

    public rating(Context c, String appId, int type_market, SharedPreferences settings) {
        super(c);
        ScaleRating.setDuration(100);
        context = c;
        this.type_market = type_market;
        this.appId = appId;
        this.settings = settings;

        TextView txtrating;

        final LayoutParams rparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rparams.gravity = Gravity.CENTER_HORIZONTAL;

        setLayoutParams(rparams);
        setBackgroundColor(Color.parseColor(BackGroundColor));
        setOrientation(LinearLayout.VERTICAL);

        txtrating = new TextView(c);

        // A type_market outside the three codes leaves the prompt text empty.
        switch(this.type_market){
            case rating.googleplay: txtrating.setText(getResources().getString(R.string.rating_text)+t_googleplay); break;
            case rating.samsungapps: txtrating.setText(getResources().getString(R.string.rating_text)+t_samsungapps); break;
            case rating.amazonapps: txtrating.setText(getResources().getString(R.string.rating_text)+t_amazonapps); break;
        }

        txtrating.setGravity(Gravity.CENTER_HORIZONTAL);
        txtrating.setTextColor(Color.parseColor("#ffffff"));
        txtrating.setBackgroundColor(Color.parseColor("#808d8d8d"));
        txtrating.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        txtrating.setTextAppearance(c, android.R.style.TextAppearance_Medium);

        // The cast applies before the multiply: a scaledDensity of 2.625 becomes 2, giving 10 px
        // of padding.
        int padding = (int)getResources().getDisplayMetrics().scaledDensity * 5;

        txtrating.setPadding(padding, padding, padding, padding);

        addView(txtrating, 0);

        LinearLayout lb = new LinearLayout(c);

        lb.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(lb);

        Button rvote = new Button(c);
        Button rlater = new Button(c);
        Button rcancel = new Button(c);

        // One params object shared by all three buttons; weight 1 each gives each an equal share
        // of the row width.
        final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT , 1.0f);
        rvote.setLayoutParams(params);
        rlater.setLayoutParams(params);
        rcancel.setLayoutParams(params);


        rvote.setText(getResources().getString(R.string.rating_progolo));
        rvote.setId(ID_BUTTON_VOTE);

        rlater.setText(getResources().getString(R.string.rating_pozje));
        rlater.setId(ID_BUTTON_LATER);

        rcancel.setText(getResources().getString(R.string.rating_net));
        rcancel.setId(ID_BUTTON_CANCEL);

        rvote.setOnClickListener(this);
        rlater.setOnClickListener(this);
        rcancel.setOnClickListener(this);

        lb.addView(rvote);
        lb.addView(rlater);
        lb.addView(rcancel);

        parent = (ViewGroup)getParent();

    }

    @Override
    protected void onAttachedToWindow() {
        parent = (ViewGroup)getParent();
        super.onAttachedToWindow();
    }

    /**
     * Trace: a stored count of 0 is written back as 1 and null is returned; the call that finds 4
     * writes 5, and since 5 > 4 a widget is returned. Each call after that also returns a widget
     * until a button turns RatingOn off or resets the count.
     */
    static public rating Init(Context context, String appId, int type_market, SharedPreferences settings){
        SharedPreferences.Editor edit = settings.edit();

        boolean ratingOn = settings.getBoolean("RatingOn", true);

        if(ratingOn) {
            int ratingCount = settings.getInt("RatingOnCouts", 0);
            edit.putInt("RatingOnCouts", ratingCount + 1);
            edit.commit();
            if ((ratingCount + 1 ) > 4) {

                return new rating(context, appId, type_market, settings);

            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The widget leaves its parent before the choice is handled, so one tap on any button
        // hides it.
        SharedPreferences.Editor edit = settings.edit();
        startAnimation(ScaleRating);
        parent.removeView(this);
        switch (v.getId()){

            case ID_BUTTON_VOTE:

                edit.putBoolean("RatingOn", false);

                switch(this.type_market){

                    case rating.googleplay:
                        // Opens the selected store's page for appId; vote also turns the prompt
                        // off for good.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appId)));
                        break;
                    case rating.samsungapps:
                        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("samsungapps://ProductDetail/" + appId)));
                        break;
                    case rating.amazonapps:
                        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + appId)));
                        break;
                }

                break;
            case ID_BUTTON_LATER:
                // Resets the count to 1: the next three Init calls write 2, 3 and 4 and return
                // null, and the fourth writes 5 and shows the prompt again.
                edit.putInt("RatingOnCouts", 1);
                break;
            case ID_BUTTON_CANCEL:
                edit.putBoolean("RatingOn", false);
                break;
        }
        // One commit saves the change from whichever button was pressed.
        edit.commit();

    }
}
