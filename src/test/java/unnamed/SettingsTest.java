/*
 * Runs the online score list, Settings, once against a ScoreServer on the port of
 * Settings.serverUrl and once with nothing listening. Results come back through static fields:
 * "YES" in statusText after a load, or in confirmReply after a commit, means the request worked,
 * and anything else is a message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

import scores.ScoreServer;

/** The online score list against the stand-in server at the address the MIDlet names. */
public class SettingsTest {

    @Test
    public void listsAndSubmitsScoresBestFirst() throws Exception {
        Settings list = new Settings(null);
        ScoreServer server = new ScoreServer(new URL(Settings.serverUrl).getPort());
        try {
            list.load();
            list.layout();
            assertEquals("YES", Settings.statusText);
            assertEquals(0, list.itemCount);

            // Each score is sent as a reset, an add and a commit. The list comes back sorted, so
            // BOB, sent second with 300, comes ahead of ANNA's 120.
            list.reset();
            list.add("ANNA", "120");
            list.commit();
            list.reset();
            list.add("BOB", "300");
            list.commit();
            assertEquals("YES", Settings.confirmReply);
            assertEquals(2, list.itemCount);
            assertEquals("BOB", list.items[0].name);
            assertEquals(300, list.items[0].score);
            assertEquals("ANNA", list.items[1].name);
        } finally {
            // Stopped in finally so a failed check does not leave the port in use.
            server.stop();
        }
    }

    @Test
    public void failuresAreShownInsteadOfTheList() {
        // With no server, both the load and the commit fail, and statusText holds a non-empty
        // message in place of the list.
        Settings list = new Settings(null);
        list.load();
        assertNotEquals("YES", Settings.statusText);
        assertTrue(Settings.statusText.length() > 0);
        list.reset();
        list.add("ANNA", "120");
        list.commit();
        assertNotEquals("YES", Settings.confirmReply);
    }
}
