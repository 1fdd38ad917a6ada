/*
 * Holds the steps the tests and the console run share. starteDienst starts the local server and
 * sets the JVM-wide proxy properties; this must happen before an activity is built, since setup
 * begins the load. warteAufDaten then pumps the main looper until the title changes, and tabelle
 * reads the drawn rows back as text.
 */
package de.fenvenex.florian.bundesligatabelle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sportsdata.SportsdataServer;

/**
 * Starts the app (README): MyActivity under Robolectric against the Sportsdata stand-in on the sample
 * data in stubs/sportsdata/daten, or on the folder given with -Ddaten=..., and prints what it shows.
 * It is no test: surefire runs it only when asked for with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Starts the Sportsdata stand-in on that folder and points the JVM's proxy at it, so that
     * Bundesliga's URL is answered on this machine.
     */
    static HttpServer starteDienst(File daten) throws IOException {
        // The server binds port 0, so the system picks a free port, which is why it is read back
        // from the address below.
        HttpServer server = SportsdataServer.start(daten);
        // These properties hold for the whole JVM and stay set after the server stops.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Runs the main thread until the background load has drawn the table. */
    static void warteAufDaten(MyActivity activity) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds; on timeout it returns without failing,
        // and the caller then sees the loading text.
        for (int i = 0; i < 3000 && activity.tvTitle.getText().toString().equals("Daten werden geladen..."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The header and each row of the shown table, a line a row, the cells joined by " | ". */
    static ArrayList<String> tabelle(MyActivity activity) {
        ArrayList<String> zeilen = new ArrayList<String>();
        for (int i = 0; i < activity.tableLayout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) activity.tableLayout.getChildAt(i);
            StringBuilder zeile = new StringBuilder();
            for (int k = 0; k < row.getChildCount(); k++) {
                // The first cell gets no separator, so cells 1 and A give "1 | A"; trim drops any
                // padding in a cell's text.
                zeile.append(k == 0 ? "" : " | ").append(((TextView) row.getChildAt(k)).getText().toString().trim());
            }
            zeilen.add(zeile.toString());
        }
        return zeilen;
    }

    @Test
    public void start() throws Exception {
        HttpServer server = starteDienst(new File(System.getProperty("daten", "stubs/sportsdata/daten")));
        try {
            MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
            warteAufDaten(activity);
            System.out.println(activity.tvTitle.getText());
            for (String zeile : tabelle(activity)) {
                System.out.println(zeile);
            }
        } finally {
            server.stop(0);
        }
    }
}
