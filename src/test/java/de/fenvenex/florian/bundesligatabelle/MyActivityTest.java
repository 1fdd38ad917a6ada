/*
 * Runs MyActivity end to end under Robolectric against the local Sportsdata server. Each test
 * writes league files into a temporary folder and starts the server, which also points the JVM's
 * HTTP proxy at it. It then builds the activity, waits for its background load, and compares the
 * title and the rows from Start.tabelle. A league without a file loads as empty. stoppeDienst
 * stops server after every test without a check, so each test must assign it, either through
 * starte or directly.
 */
package de.fenvenex.florian.bundesligatabelle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.appbrain.AppBrainBanner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * The header row as Start.tabelle joins its trimmed cells; it is always the first element of
     * an expected table.
     */
    private static final String KOPF = "Platz | Mannschaft | SP | S | U | N | Tore | TD | Punkte";
    // B and C tie on points (goal difference decides), E and D on points and difference (goals
    // decide); the -1 match is not counted.
    private static final String LIGA1 = "A\nB\nC\nD\nE\nA;B;3;0\nE;A;0;1\nB;C;1;1\nB;D;2;0\nC;E;2;1\nD;E;3;3\nA;C;-1;-1\n";

    @Rule
    public TemporaryFolder daten = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stoppeDienst() {
        server.stop(0);
    }

    /** Writes the files of the leagues (name, content, ...), starts the stand-in and the app, and waits for the load. */
    private MyActivity starte(String... ligen) throws Exception {
        // ligen holds pairs of league shortcut and file content, so an odd count throws
        // ArrayIndexOutOfBoundsException; every file is for 2014, the season the app shows as
        // 2014/2015.
        for (int i = 0; i < ligen.length; i += 2) {
            schreibe(ligen[i], "2014", ligen[i + 1]);
        }
        // Server and proxy must be up before the activity is built, because setup already starts
        // the load.
        server = Start.starteDienst(daten.getRoot());
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        Start.warteAufDaten(activity);
        return activity;
    }

    private void schreibe(String liga, String saison, String inhalt) throws Exception {
        Files.write(new File(daten.getRoot(), liga + "-" + saison + ".txt").toPath(), inhalt.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void startZeigtDieSortierteErsteLiga() throws Exception {
        // Traced through LIGA1: A wins 3:0 and 1:0 (6 points, 4:0); C draws 1:1 and wins 2:1 (4,
        // 3:2); B loses 0:3, draws and wins 2:0 (4, 3:4). C ranks above B on difference, 1 against
        // -1. E and D both have 1 point and -2, and E ranks above D on goals, 4 against 3.
        MyActivity activity = starte("bl1", LIGA1);

        assertEquals("1. Fußball Bundesliga Saison 2014/2015", activity.tvTitle.getText().toString());
        assertEquals("1. Liga", activity.btnLiga1.getText().toString());
        assertEquals(Arrays.asList(KOPF,
                "1 | A | 2 | 2 | 0 | 0 | 4:0 | 4 | 6",
                "2 | C | 2 | 1 | 1 | 0 | 3:2 | 1 | 4",
                "3 | B | 3 | 1 | 1 | 1 | 3:4 | -1 | 4",
                "4 | E | 3 | 0 | 1 | 2 | 4:6 | -2 | 1",
                "5 | D | 2 | 0 | 1 | 1 | 3:5 | -2 | 1"), Start.tabelle(activity));
        // The banner must leave room for the table.
        assertTrue(((View) activity.tableLayout.getParent()).getHeight() > 0);

        // Another season asks for that season's teams.
        schreibe("bl1", "2015", "Z\n");
        // The list is read as soon as the constructor returns, so Bundesliga is expected to have
        // fetched the 2015 teams by then, on this thread.
        assertEquals("Z", new Bundesliga("2015").bundesliga1.get(0).Mannschaft);
    }

    @Test
    public void knoepfeZeigenIhreLiga() throws Exception {
        MyActivity activity = starte("bl1", "A\n", "bl2", "X\nY\nX;Y;0;2\n", "bl3", "P\nQ\nP;Q;1;1\n");

        activity.btnLiga2.performClick();
        assertEquals("2. Fußball Bundesliga Saison 2014/2015", activity.tvTitle.getText().toString());
        assertEquals(Arrays.asList(KOPF, "1 | Y | 1 | 1 | 0 | 0 | 2:0 | 2 | 3", "2 | X | 1 | 0 | 0 | 1 | 0:2 | -2 | 0"),
                Start.tabelle(activity));

        activity.btnLiga3.performClick();
        assertEquals("3. Fußball Bundesliga Saison 2014/2015", activity.tvTitle.getText().toString());
        // P and Q are equal on every count and the expected order is the file's, so the sort must
        // leave equal teams in their order.
        assertEquals(Arrays.asList(KOPF, "1 | P | 1 | 0 | 1 | 0 | 1:1 | 0 | 1", "2 | Q | 1 | 0 | 1 | 0 | 1:1 | 0 | 1"),
                Start.tabelle(activity));

        activity.btnLiga1.performClick();
        assertEquals("1. Fußball Bundesliga Saison 2014/2015", activity.tvTitle.getText().toString());
        assertEquals(Arrays.asList(KOPF, "1 | A | 0 | 0 | 0 | 0 | 0:0 | 0 | 0"), Start.tabelle(activity));
    }

    @Test
    public void aktualisierenLaedtNeuOhneDoppelteMannschaften() throws Exception {
        MyActivity activity = starte("bl1", "A\nB\n", "bl2", "X\n");
        activity.btnLiga2.performClick();
        // bl1 now holds a match the first load never saw, so only a reload can show it; liga 2 is
        // selected first to check that refresh shows liga 1 again.
        schreibe("bl1", "2014", "A\nB\nA;B;0;1\n");
        // Records who fills the list: only the main thread may, as it also sorts and draws it.
        final ArrayList<Thread> fueller = new ArrayList<Thread>();
        // The app must fill this very list through addAll rather than assign a new list to the
        // field; otherwise fueller stays empty and the wait below runs its full 30 seconds.
        activity.bundesliga1 = new ArrayList<Team>() {
            @Override
            public boolean addAll(Collection<? extends Team> teams) {
                fueller.add(Thread.currentThread());
                return super.addAll(teams);
            }
        };

        // Twice, before the first load is done.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Daten werden geladen...", activity.tvTitle.getText().toString());
        // Up to 3000 rounds of 10 ms, about 30 seconds; idle runs the tasks the loads post to the
        // main looper, where addAll is expected.
        for (int i = 0; i < 3000 && fueller.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList(Thread.currentThread(), Thread.currentThread()), fueller);

        assertEquals("1. Fußball Bundesliga Saison 2014/2015", activity.tvTitle.getText().toString());
        // A and B appear once each although the list was filled twice, so each fill must replace
        // the old teams; B won 1:0 away for 3 points.
        assertEquals(Arrays.asList(KOPF, "1 | B | 1 | 1 | 0 | 0 | 1:0 | 1 | 3", "2 | A | 1 | 0 | 0 | 1 | 0:1 | -1 | 0"),
                Start.tabelle(activity));
    }

    @Test
    public void impressumOeffnetSich() throws Exception {
        MyActivity activity = starte();
        PopupMenu menu = new PopupMenu(activity, activity.tvTitle);
        activity.onCreateOptionsMenu(menu.getMenu());
        assertEquals("Impressum", menu.getMenu().findItem(R.id.action_inprint).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_inprint);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImpressumActivity.class.getName(), intent.getComponent().getClassName());

        ImpressumActivity impressum = Robolectric.buildActivity(ImpressumActivity.class, intent).setup().get();
        ViewGroup inhalt = (ViewGroup) impressum.findViewById(android.R.id.content);
        // The first child of the content frame is the root of activity_impressum, which must stay
        // a TextView or this cast fails.
        assertTrue(((TextView) inhalt.getChildAt(0)).getText().toString().contains("Sportsdata"));
    }

    @Test
    public void appBrainBannerErsetztAmazonBisEineAnzeigeLaedt() throws Exception {
        MyActivity activity = starte();
        ViewGroup adContainer = (ViewGroup) activity.findViewById(R.id.adContainer);
        // The stub AdLayout fails every load, and the container then holds the AppBrain banner
        // alone.
        assertEquals(1, adContainer.getChildCount());
        assertTrue(adContainer.getChildAt(0) instanceof AppBrainBanner);

        // AmazonAdListener is an inner class of MyActivity, hence activity.new; the ad is passed
        // as null, so onAdLoaded must not touch it.
        activity.new AmazonAdListener().onAdLoaded(null, new AdProperties("BANNER"));
        assertEquals(1, adContainer.getChildCount());
        assertTrue(adContainer.getChildAt(0) instanceof AdLayout);
    }

    @Test
    public void zurueckSchliesstDenBildschirm() throws Exception {
        MyActivity activity = starte();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ohneDienstBleibenDieLigenLeer() throws Exception {
        // Assigned so stoppeDienst has a server to stop; it is stopped at once only to leave the
        // proxy properties pointing at a closed port.
        server = Start.starteDienst(daten.getRoot());
        server.stop(0); // the proxy now points at a closed port
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        Start.warteAufDaten(activity);

        assertEquals("1. Fußball Bundesliga Saison 2014/2015", activity.tvTitle.getText().toString());
        assertEquals(Arrays.asList(KOPF), Start.tabelle(activity));
    }

    @Test
    public void fehlerhafteDatenZaehlenNurBisZumFehler() throws Exception {
        // "a;b" differs in case from A and B and is not counted; "x" is no number and ends the count.
        MyActivity activity = starte("bl1", "A\nB\nC\nA;B;1;0\na;b;5;0\nA;C;x;1\nC;B;2;0\n");

        // Only A;B;1;0 counts: A gets 3 points and 1:0, B 0:1. C;B;2;0 comes after the error and
        // is lost, so C stays at 0 games and ranks above B on difference, 0 against -1.
        assertEquals(Arrays.asList(KOPF,
                "1 | A | 1 | 1 | 0 | 0 | 1:0 | 1 | 3",
                "2 | C | 0 | 0 | 0 | 0 | 0:0 | 0 | 0",
                "3 | B | 1 | 0 | 0 | 1 | 0:1 | -1 | 0"), Start.tabelle(activity));
    }

    @Test
    public void querformatGibtMittlereSchriftHochformatKleineKnoepfe() throws Exception {
        MyActivity hoch = starte("bl1", "A\n");
        // 18sp converted to pixels for these display metrics, the size the landscape title and
        // cells must have.
        float mittel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                hoch.getResources().getDisplayMetrics());
        assertNotEquals(mittel, hoch.tvTitle.getTextSize(), 0.01f);
        RuntimeEnvironment.setQualifiers("+land");
        // Server and proxy from starte are still up, so this activity loads the same bl1 file.
        MyActivity quer = Robolectric.buildActivity(MyActivity.class).setup().get();
        Start.warteAufDaten(quer);

        assertEquals(mittel, quer.tvTitle.getTextSize(), 0.01f);
        TableRow zeile = (TableRow) quer.tableLayout.getChildAt(1);
        assertEquals(mittel, ((TextView) zeile.getChildAt(1)).getTextSize(), 0.01f);
        // The default colour of the platform's small text appearance, which the portrait buttons
        // must use and the landscape ones must not.
        int klein = hoch.obtainStyledAttributes(android.R.style.TextAppearance_Small,
                new int[] {android.R.attr.textColor}).getColorStateList(0).getDefaultColor();
        assertEquals(klein, hoch.btnLiga1.getCurrentTextColor());
        assertNotEquals(klein, quer.btnLiga1.getCurrentTextColor());
    }
}
