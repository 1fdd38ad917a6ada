/*
 * Shows the league table of one of three divisions, plus a banner ad and an interstitial ad.
 * onCreate creates the three empty team lists and starts DownloadSoapDataFromUrl. It then wires
 * the three division buttons and draws a header-only table under a loading title. The download
 * task builds a Bundesliga object on a worker thread, and onPostExecute copies its lists into the
 * activity's lists. Every redraw, whether from a button, a finished download or a refresh, follows
 * the same steps: clear the TableLayout, sort, add the header, add the rows, set the title. In
 * landscape, text uses the Medium appearance, and in portrait the buttons use Small.
 */
package de.fenvenex.florian.bundesligatabelle;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyActivity extends ActionBarActivity {

    private static final String LOG_TAG = "SimpleAdSample";
    private static final String LOG_TAG2 = "InterstitialAdSample";
    private static final String APP_KEY = "YOUR_AMAZON_APP_KEY";
    private ViewGroup adContainer;
    private AdLayout adView;
    private AdLayout amazonAdView;
    private AppBrainBanner appbrainAdView;
    /**
     * Records which banner is in adContainer: true means amazonAdView, false means appbrainAdView.
     * The AmazonAdListener callbacks check and flip it, so each swap happens only once per change
     * of state.
     */
    private boolean isAmazonAdEnabled;
    private InterstitialAd interstitialAd;

    TextView tvTitle;
    Button btnLiga1;
    Button btnLiga2;
    Button btnLiga3;
    TableLayout tableLayout;
    /**
     * These three lists are shared by the button listeners, the refresh menu item and the download
     * task. They are created once in onCreate and later only cleared and refilled, so the
     * references never change.
     */
    ArrayList<Team> bundesliga1;
    ArrayList<Team> bundesliga2;
    ArrayList<Team> bundesliga3;

    // Sorts by points, then goal difference, then goals scored (all descending)
    Comparator<Team> CustomCompare = new Comparator<Team>() {
        // Goal difference is computed here from Tore minus Gegentore. Example: two teams on 30
        // points with 40:20 and 35:15 both have a difference of 20, so goals decide; 40 > 35
        // returns -1, which puts the first team ahead.
        public int compare(Team f_team1, Team f_team2) {
            int punkte1 = f_team1.Punkte;
            int punkte2 = f_team2.Punkte;
            int tordiff1 = f_team1.Tore - f_team1.Gegentore;
            int tordiff2 = f_team2.Tore - f_team2.Gegentore;
            int goals1 = f_team1.Tore;
            int goals2 = f_team2.Tore;

            if(punkte1 > punkte2)
                return -1;
            if(punkte1 < punkte2)
                return 1;
            if(tordiff1 > tordiff2)
                return -1;
            if(tordiff1 < tordiff2)
                return 1;

            if(goals1 > goals2)
                return -1;
            if(goals1 < goals2)
                return 1;

            // Returning 0 on a full tie keeps the teams' existing order, because Collections.sort
            // is stable.
            return 0;
        }
    };

    /**
     * Redraws the table for the first division. All three lists are sorted, although only
     * bundesliga1 is shown.
     */
    View.OnClickListener btnLiga1Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without clearing, the new header and rows would be appended below the previous
            // table.
            tableLayout.removeAllViews();

            Collections.sort(bundesliga1, CustomCompare);
            Collections.sort(bundesliga2, CustomCompare);
            Collections.sort(bundesliga3, CustomCompare);

            CreateTableHeader();
            CreateTableContent(bundesliga1);
            tvTitle.setText("1. Fußball Bundesliga Saison 2014/2015");
            tvTitle.setGravity(Gravity.CENTER);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTitle.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Medium);
            }
        }
    };

    /**
     * Same steps as btnLiga1Click, but draws bundesliga2 with its own title.
     */
    View.OnClickListener btnLiga2Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tableLayout.removeAllViews();

            Collections.sort(bundesliga1, CustomCompare);
            Collections.sort(bundesliga2, CustomCompare);
            Collections.sort(bundesliga3, CustomCompare);

            CreateTableHeader();
            CreateTableContent(bundesliga2);
            tvTitle.setText("2. Fußball Bundesliga Saison 2014/2015");
            tvTitle.setGravity(Gravity.CENTER);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTitle.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Medium);
            }
        }
    };

    /**
     * Same steps as btnLiga1Click, but draws bundesliga3 with its own title.
     */
    View.OnClickListener btnLiga3Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tableLayout.removeAllViews();

            Collections.sort(bundesliga1, CustomCompare);
            Collections.sort(bundesliga2, CustomCompare);
            Collections.sort(bundesliga3, CustomCompare);

            CreateTableHeader();
            CreateTableContent(bundesliga3);
            tvTitle.setText("3. Fußball Bundesliga Saison 2014/2015");
            tvTitle.setGravity(Gravity.CENTER);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTitle.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Medium);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        // The lists must exist before the download starts, because onPostExecute writes into them.
        bundesliga1 = new ArrayList<Team>();
        bundesliga2 = new ArrayList<Team>();
        bundesliga3 = new ArrayList<Team>();

        // The string "2014" reaches doInBackground as f_season[0].
        new DownloadSoapDataFromUrl().execute("2014");

        btnLiga1 = (Button) findViewById(R.id.btnFbLiga1);
        btnLiga2 = (Button) findViewById(R.id.btnFbLiga2);
        btnLiga3 = (Button) findViewById(R.id.btnFbLiga3);
        btnLiga1.setOnClickListener(btnLiga1Click);

        // In portrait, each button's text is made Small.
        if(getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            btnLiga1.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Small);
        }

        btnLiga2.setOnClickListener(btnLiga2Click);

        if(getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            btnLiga2.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Small);
        }

        btnLiga3.setOnClickListener(btnLiga3Click);

        if(getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            btnLiga3.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Small);
        }

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // onPostExecute runs on the main thread, so it cannot run before onCreate returns. The
        // lists are therefore still empty here, and only the header row gets drawn.
        Collections.sort(bundesliga1, CustomCompare);
        Collections.sort(bundesliga2, CustomCompare);
        Collections.sort(bundesliga3, CustomCompare);

        // tableLayout must be assigned before CreateTableHeader, which adds rows to it.
        tableLayout = (TableLayout) findViewById(R.id.tableBundesliga);

        CreateTableHeader();
        CreateTableContent(bundesliga1);

        tvTitle.setText("Daten werden geladen...");
        tvTitle.setGravity(Gravity.CENTER);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvTitle.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Medium);
        }

        AdRegistration.setAppKey(APP_KEY);
        AdRegistration.enableLogging(false);
        AdRegistration.enableTesting(false);

        amazonAdView = new AdLayout(this, AdSize.SIZE_AUTO);
        amazonAdView.setListener(new AmazonAdListener());

        AppBrain.initApp(this);
        appbrainAdView = new AppBrainBanner(this);

        adContainer = (ViewGroup) findViewById(R.id.adContainer);
        // Matches amazonAdView being the first view added. A failed Amazon load later swaps in the
        // AppBrain banner.
        isAmazonAdEnabled = true;
        adContainer.addView(amazonAdView);
        amazonAdView.loadAd(new AdTargetingOptions());

        // The interstitial is loaded early so that showInterstitial, called on back press, has an
        // ad ready.
        interstitialAd = new InterstitialAd(this);
        loadInterstitial();
    }

    public int getScreenOrientation()
    {
        // Returns a Configuration constant such as ORIENTATION_LANDSCAPE. Every text-size decision
        // in this class compares against it.
        return getResources().getConfiguration().orientation;
    }

    /**
     * Appends one header row with nine columns: Platz, Mannschaft, SP, S, U, N, Tore, TD, Punkte.
     * This order must match the cells added by CreateTableContent. It does not clear the table, so
     * callers call removeAllViews first.
     */
    private void CreateTableHeader() {
        TableRow rowHeader = new TableRow(this);
        rowHeader.setBackgroundResource(R.drawable.red_header);

        TextView tvPlatzHeader = new TextView(this);
        tvPlatzHeader.setText("Platz");
        tvPlatzHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvPlatzHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvPlatzHeader);

        TextView tvMannschaftHeader = new TextView(this);
        tvMannschaftHeader.setText("Mannschaft");
        tvMannschaftHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvMannschaftHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvMannschaftHeader);

        TextView tvSpieleHeader = new TextView(this);
        tvSpieleHeader.setText("SP");
        tvSpieleHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvSpieleHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvSpieleHeader);

        TextView tvSiegeHeader = new TextView(this);
        tvSiegeHeader.setText("S");
        tvSiegeHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvSiegeHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvSiegeHeader);

        TextView tvUnentschiedenHeader = new TextView(this);
        tvUnentschiedenHeader.setText("U");
        tvUnentschiedenHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvUnentschiedenHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvUnentschiedenHeader);

        TextView tvNiederlagenHeader = new TextView(this);
        tvNiederlagenHeader.setText("N");
        tvNiederlagenHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvNiederlagenHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvNiederlagenHeader);

        TextView tvToreHeader = new TextView(this);
        tvToreHeader.setText("Tore");
        tvToreHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvToreHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvToreHeader);

        TextView tvTordifferenzHeader = new TextView(this);
        tvTordifferenzHeader.setText("TD");
        tvTordifferenzHeader.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvTordifferenzHeader.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvTordifferenzHeader);

        TextView tvPunkte = new TextView(this);
        tvPunkte.setText("Punkte");
        tvPunkte.setPadding(3, 0, 3, 0);

        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            tvPunkte.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        rowHeader.addView(tvPunkte);

        tableLayout.addView(rowHeader);
    }

    /**
     * Adds one row per team in list order. The rank shown is the index plus one, so the list must
     * be sorted before this is called. An empty list adds no rows.
     */
    private void CreateTableContent(ArrayList<Team> f_bundesliga) {
        for(int i = 0; i < f_bundesliga.size(); i++) {
            TableRow tableRow = new TableRow(this);

            // Rows alternate colours: index 0 is white, index 1 gray, index 2 white, and so on.
            if( i % 2 == 0) {
                tableRow.setBackgroundColor(Color.WHITE);
            }
            else {
                tableRow.setBackgroundColor(Color.GRAY);
            }

            Team t = f_bundesliga.get(i);

            TextView tvPlatz = new TextView(this);
            // Evaluated left to right, so for i = 0 the value 0 + 1 = 1 is computed first and then
            // becomes the string "1".
            tvPlatz.setText(i + 1 + "");

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvPlatz.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvPlatz.setGravity(Gravity.CENTER);
            tableRow.addView(tvPlatz);

            TextView tvMannschaft = new TextView(this);
            tvMannschaft.setText(t.Mannschaft);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvMannschaft.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tableRow.addView(tvMannschaft);

            TextView tvSpiele = new TextView(this);
            tvSpiele.setText(t.Spiele + "");

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvSpiele.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvSpiele.setGravity(Gravity.CENTER);
            tableRow.addView(tvSpiele);

            TextView tvSiege = new TextView(this);
            // The leading space turns the int into a string for setText, and it also pads the
            // cell.
            tvSiege.setText(" " + t.Siege);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvSiege.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvSiege.setGravity(Gravity.CENTER);
            tableRow.addView(tvSiege);

            TextView tvUnentschieden = new TextView(this);
            tvUnentschieden.setText(" " + t.Unentschieden);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvUnentschieden.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvUnentschieden.setGravity(Gravity.CENTER);
            tableRow.addView(tvUnentschieden);

            TextView tvNiederlagen = new TextView(this);
            tvNiederlagen.setText(" " + t.Niederlagen);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvNiederlagen.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvNiederlagen.setGravity(Gravity.CENTER);
            tableRow.addView(tvNiederlagen);

            TextView tvTore = new TextView(this);
            // Shows goals for and against, e.g. 40 and 20 become "40:20".
            tvTore.setText(t.Tore + ":" + t.Gegentore);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTore.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvTore.setGravity(Gravity.CENTER);
            tableRow.addView(tvTore);

            TextView tvTordifferenz = new TextView(this);
            // The parentheses make the subtraction happen before string concatenation, so 40 and
            // 20 give " 20".
            tvTordifferenz.setText(" " + (t.Tore - t.Gegentore));

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTordifferenz.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvTordifferenz.setGravity(Gravity.CENTER);
            tableRow.addView(tvTordifferenz);

            TextView tvPunkte = new TextView(this);
            tvPunkte.setText(" " + t.Punkte);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvPunkte.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            tvPunkte.setGravity(Gravity.CENTER);
            tableRow.addView(tvPunkte);

            tableLayout.addView(tableRow);
        }
    }

    /**
     * Starts loading the Amazon interstitial. showInterstitial can only succeed once this load has
     * completed.
     */
    private void loadInterstitial() {
        interstitialAd.loadAd();
    }

    private void showInterstitial() {
        // showAd returns false when the Amazon ad cannot be shown, and in that case the AppBrain
        // interstitial is shown instead.
        if (!interstitialAd.showAd()) {
            Log.w(LOG_TAG, "The ad was not shown. Check the logcat for more information.");

            AppBrain.getAds().showInterstitial(this);
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitial();
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // blRet marks whether this method handled the item. Items that neither branch handles are
        // passed to the superclass.
        boolean blRet = false;
        int id = item.getItemId();

        // The imprint item opens ImpressumActivity.
        if (id == R.id.action_inprint) {
            Intent intent = new Intent(MyActivity.this, ImpressumActivity.class);
            startActivity(intent);

            blRet = true;
        }

        if(id == R.id.action_refresh) {
            // The lists stay empty until onPostExecute fills them again. The old rows stay on
            // screen until onPostExecute redraws.
            bundesliga1.clear();
            bundesliga2.clear();
            bundesliga3.clear();

            tvTitle.setText("Daten werden geladen...");
            tvTitle.setGravity(Gravity.CENTER);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTitle.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            }

            // A new task object is created for every refresh, because an AsyncTask instance can be
            // executed only once.
            new DownloadSoapDataFromUrl().execute("2014");

            blRet = true;
        }

        if (!blRet) {
            blRet = super.onOptionsItemSelected(item);
        }

        return blRet;
    }

    /**
     * Downloads the three divisions in the background and redraws the table when done. The field
     * bl carries the result from doInBackground to onPostExecute.
     */
    class DownloadSoapDataFromUrl extends AsyncTask<String, String, String> {

        Bundesliga bl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_season) {
            // The lists are filled in onPostExecute, on the main thread that also sorts and
            // draws them.
            bl = new Bundesliga(f_season[0]);
            // The result travels through the field bl rather than through the return value, so
            // f_result in onPostExecute is always null.
            return null;
        }

        @Override
        protected void onPostExecute(String f_result) {
            // Replaces the teams, so a second download started before this one ended adds none
            // twice.
            bundesliga1.clear();
            bundesliga2.clear();
            bundesliga3.clear();
            // Copies the teams out of the Bundesliga object built on the worker thread.
            bundesliga1.addAll(bl.bundesliga1);
            bundesliga2.addAll(bl.bundesliga2);
            bundesliga3.addAll(bl.bundesliga3);

            // Clears the old rows, including any drawn before a refresh, so the new data replaces
            // them instead of being appended below.
            tableLayout.removeAllViews();

            Collections.sort(bundesliga1, CustomCompare);
            Collections.sort(bundesliga2, CustomCompare);
            Collections.sort(bundesliga3, CustomCompare);

            CreateTableHeader();
            CreateTableContent(bundesliga1);
            // After every load the first division is shown, whichever division was on screen
            // before.
            tvTitle.setText("1. Fußball Bundesliga Saison 2014/2015");
            tvTitle.setGravity(Gravity.CENTER);

            if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                tvTitle.setTextAppearance(MyActivity.this, android.R.style.TextAppearance_Medium);
            }
        }

    }

    /**
     * Swaps the banner in adContainer between the Amazon and AppBrain views, depending on whether
     * the Amazon ad loaded, and keeps isAmazonAdEnabled in step with what is shown.
     */
    class AmazonAdListener extends DefaultAdListener {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            Log.i(LOG_TAG, adProperties.getAdType().toString() + " ad loaded successfully.");

            // The swap back happens only while the AppBrain banner is shown. This keeps
            // amazonAdView from being added a second time, since Android throws when a view that
            // already has a parent is added.
            if (!isAmazonAdEnabled) {
                isAmazonAdEnabled = true;
                adContainer.removeView(appbrainAdView);
                adContainer.addView(amazonAdView);
            }
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            Log.w(LOG_TAG, "Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());

            // Fall back to the AppBrain banner when the Amazon ad fails
            if (isAmazonAdEnabled) {
                // The flag check means repeated failures do not add appbrainAdView again or
                // request new ads.
                isAmazonAdEnabled = false;
                adContainer.removeView(amazonAdView);
                adContainer.addView(appbrainAdView);
                // The AppBrain banner starts loading only once it is placed in the container.
                appbrainAdView.requestAd();
            }
        }

        @Override
        public void onAdExpanded(Ad ad) {
            Log.i(LOG_TAG, "Ad expanded.");
        }

        @Override
        public void onAdCollapsed(Ad ad) {
            Log.i(LOG_TAG, "Ad collapsed.");
        }
    }

}
