package com.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsanex.vsd.RobolectricApp;
import com.telsanex.vsd.start.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ATTagTest extends RobolectricApp {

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
        int logged = serverLogSize();
        ATParams params = new ATParams();
        params.put(ATParams.KEY.placement, "diapo::Phares");
        ATTag.send(params);
        ATParams level2 = new ATParams();
        level2.put(ATParams.KEY.sig2, "7");
        ATTag.send(level2);
        Screens.runUntil(() -> hits(serverLog(logged)).size() == 2, 10);

        String first = hits(serverLog(logged)).get(0);
        assertTrue(first, first.startsWith("GET logc2.xiti.com/hit.xitif?s=4242&vtag=1.3.000&p=diapo%3A%3APhares&cn=gsm&s2=accueil&"));
        assertTrue(first, first.contains("&lch=1&fld=") && first.contains("&dslu=0"));
        assertTrue(hits(serverLog(logged)).get(1).contains("&s2=7&"));
    }

    @Test
    public void aHitLongerThan1600CharactersGoesInNumberedParts() throws Exception {
        ATTag.getInstance(RuntimeEnvironment.getApplication(), "logc2", "4242", "accueil");
        int logged = serverLogSize();
        StringBuilder campaigns = new StringBuilder("c0");
        for (int i = 1; i < 400; i++) campaigns.append(",c").append(i);
        ATParams params = new ATParams();
        params.put(ATParams.KEY.adTrackingId, campaigns.toString());
        ATTag.send(params);
        Screens.runUntil(() -> hits(serverLog(logged)).size() >= 2 && serverLog(logged).contains("c399"), 10);

        List<String> parts = hits(serverLog(logged));
        for (int i = 0; i < parts.size(); i++) {
            assertTrue(parts.get(i), parts.get(i).contains("&mh=" + (i + 1) + "-" + parts.size() + "-"));
            assertTrue(parts.get(i).length() < 1700);
        }
        assertEquals(1, serverLog(logged).split(",c399", -1).length - 1);
    }
}
