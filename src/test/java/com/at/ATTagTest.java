/*
 * Checks that hits sent through ATTag reach the content server, by reading the lines the server
 * logged after a saved log line count. Each test takes the ATTag singleton for site 4242 with
 * level-two value accueil, sends parameters, then runs the loopers through Screens until the
 * expected hit lines appear. The tests cover the order of fields in a hit, the splitting of long
 * hits into numbered parts, and a hit stored offline and sent once a connection is back.
 */
package com.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ATTagTest extends RobolectricApp {

    /**
     * Keeps only GET lines to the logc2 hit path, so other requests the server logs are not
     * counted as hits.
     */
    private static List<String> hits(String log) {
        List<String> hits = new ArrayList<>();
        for (String line : log.split("\n")) {
            if (line.startsWith("GET logc2.xiti.com/hit.xitif?")) hits.add(line);
        }
        return hits;
    }

    @Test
    public void aHitCarriesTheSiteTheParametersAndTheLaunchFields() throws Exception {
        ATTag.getInstance(RuntimeEnvironment.getApplication(), "logc2", "4242", "accueil");
        // Taken after getInstance, so the checks below see only what the two sends produce.
        int logged = serverLogSize();
        ATParams params = new ATParams();
        params.put(ATParams.KEY.placement, "diapo::Phares");
        ATTag.send(params);
        ATParams level2 = new ATParams();
        level2.put(ATParams.KEY.sig2, "7");
        ATTag.send(level2);
        // Two separate sends give two hit lines, and the wait ends when both are logged.
        Screens.runUntil(() -> hits(serverLog(logged)).size() == 2, 10);

        String first = hits(serverLog(logged)).get(0);
        // The page value's "::" is percent-encoded as %3A%3A. The connection reads gsm because
        // RobolectricApp.connect sets a mobile network. s2 falls back to the level-two value given
        // to getInstance.
        assertTrue(first, first.startsWith("GET logc2.xiti.com/hit.xitif?s=4242&vtag=1.3.000&p=diapo%3A%3APhares&cn=gsm&s2=accueil&"));
        // Only the presence of lch=1 and dslu=0 is checked; the value of fld is left free.
        assertTrue(first, first.contains("&lch=1&fld=") && first.contains("&dslu=0"));
        // The second hit's sig2 of 7 takes the place of the default s2.
        assertTrue(hits(serverLog(logged)).get(1).contains("&s2=7&"));
    }

    @Test
    public void aHitLongerThan1600CharactersGoesInNumberedParts() throws Exception {
        ATTag.getInstance(RuntimeEnvironment.getApplication(), "logc2", "4242", "accueil");
        int logged = serverLogSize();
        StringBuilder campaigns = new StringBuilder("c0");
        // Gives c0,c1,…,c399. That is 20+270+1200 = 1490 characters of ids plus 399 commas, 1889
        // in all, and each comma grows to %2C when encoded, so one hit cannot stay under 1600.
        for (int i = 1; i < 400; i++) campaigns.append(",c").append(i);
        ATParams params = new ATParams();
        params.put(ATParams.KEY.adTrackingId, campaigns.toString());
        ATTag.send(params);
        // Waiting for c399 as well as two lines makes sure the last part has arrived, not just the
        // first.
        Screens.runUntil(() -> hits(serverLog(logged)).size() >= 2 && serverLog(logged).contains("c399"), 10);

        List<String> parts = hits(serverLog(logged));
        for (int i = 0; i < parts.size(); i++) {
            // Part i of n carries mh=i-n-, with i counted from 1, so part 1 of 3 holds "&mh=1-3-".
            assertTrue(parts.get(i), parts.get(i).contains("&mh=" + (i + 1) + "-" + parts.size() + "-"));
            assertTrue(parts.get(i).length() < 1700);
        }
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is exactly the
        // number of times ",c399" occurs; one means the last id is not repeated in two parts.
        assertEquals(1, serverLog(logged).split("%2Cc399", -1).length - 1);

        int before = serverLogSize();
        StringBuilder products = new StringBuilder("p0");
        for (int i = 1; i < 400; i++) products.append("|p").append(i);
        ATParams pipes = new ATParams();
        // A raw key with pipe-separated values; the test only waits until the encoded last item
        // %7Cp399 arrives.
        pipes.put("pdtl", products.toString());
        ATTag.send(pipes);
        Screens.runUntil(() -> serverLog(before).contains("%7Cp399"), 10);
    }

    @Test
    public void aLongHitOfOrdinaryParametersGoesInPartsThatKeepAShortSplittableOne() throws Exception {
        // Three 700-character values with no separators, 2100 characters in all, must each travel
        // whole in some part, and the short ati value must still be sent.
        ATTag.getInstance(RuntimeEnvironment.getApplication(), "logc2", "4242", "accueil");
        int logged = serverLogSize();
        ATParams params = new ATParams();
        params.put(ATParams.KEY.placement, repeat('a'));
        params.put(ATParams.KEY.metric1, repeat('b'));
        params.put(ATParams.KEY.metric3, repeat('c'));
        params.put(ATParams.KEY.adTrackingId, "campaign7");
        ATTag.send(params);
        Screens.runUntil(() -> serverLog(logged).contains(repeat('a')) && serverLog(logged).contains(repeat('b'))
                && serverLog(logged).contains(repeat('c')) && serverLog(logged).contains("&ati=campaign7"), 10);
        for (String part : hits(serverLog(logged))) assertTrue(part.length() < 1700);
    }

    private static String repeat(char c) {
        // The new array holds 700 '\0' characters, and replace turns each one into c.
        return new String(new char[700]).replace('\0', c);
    }

    @Test
    public void withoutAMobileRadioAndWifiOffAHitIsKeptUntilWifiComesBack() throws Exception {
        ATTag tag = ATTag.getInstance(RuntimeEnvironment.getApplication(), "logc2", "4242", "accueil");
        // The field is set directly, so a hit made while there is no connection is kept instead of
        // sent.
        tag.offlineMode = ATTag.OfflineMode.OfflineModeRequired;
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the mobile network that connect() set up, so the tag sees no connection when it
        // sends.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        int logged = serverLogSize();
        ATParams params = new ATParams();
        params.put(ATParams.KEY.placement, "diapo::Hors-ligne");
        ATTag.send(params);
        Screens.run(1000);
        // After a second of looper time with no connection, no hit line may have been logged.
        assertTrue(hits(serverLog(logged)).isEmpty());

        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ATParams next = new ATParams();
        next.put(ATParams.KEY.sig2, "7");
        // A second send, now over wifi, makes the stored hit go out first, followed by the new
        // one.
        ATTag.send(next);
        Screens.runUntil(() -> hits(serverLog(logged)).size() == 2, 10);
        String stored = hits(serverLog(logged)).get(0);
        // The stored hit is marked cn=offline and carries an olt field; only its presence is
        // checked, not its value.
        assertTrue(stored, stored.contains("p=diapo%3A%3AHors-ligne&cn=offline&") && stored.contains("&olt="));
        assertTrue(hits(serverLog(logged)).get(1).contains("&cn=wifi&"));
    }
}
