/*
 * Talks to the score server over HTTP. load fetches the list, while add collects form pairs into
 * pending and commit posts them. Both paths go through request, which fills items and itemCount
 * and returns a status text. The three status strings are static and shared by every instance, and
 * the constructor reads the server address from the MIDlet's attributes into serverUrl.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * The online score list (GameContext.onlineScores), kept by the score server at the MIDlet attribute
 * Score-Server-URL. A GET there answers one "name<TAB>score" line per entry; a POST of the form
 * fields name and score adds them and answers the new list the same way.
 */
public class Settings {
    /** "YES" while items holds the server's list, otherwise the failure to show instead. */
    public static String statusText = "";
    /** The address scores are saved to; empty when the MIDlet names no server. */
    public static String serverUrl = "";
    /** "YES" once the server took what commit sent, otherwise the failure. */
    public static String confirmReply = "";

    public TextState[] items = new TextState[0];
    public int itemCount = 0;
    private final StringBuffer pending = new StringBuffer();

    public Settings(GameContext host) {
        String address = (String) AndroidBridgeActivity.m().get("Score-Server-URL");
        // Without the attribute the address is empty, and every request then fails while building
        // the URL, returning that failure's message.
        serverUrl = address == null ? "" : address;
    }

    public void load() {
        statusText = request(null);
    }

    /** Puts the best score first and keeps as many rows as a table shows. */
    public void layout() {
        for (int i = 1; i < itemCount; i++) {
            // Insertion sort, best score first and stable: scores 50, 80, 70 become 80, 70, 50,
            // and equal scores keep the server's order.
            for (int j = i; j > 0 && items[j - 1].score < items[j].score; j--) {
                TextState row = items[j];
                items[j] = items[j - 1];
                items[j - 1] = row;
            }
        }
        if (itemCount > HighScoreScreen.maxEntries) {
            // Rows past the cap stay in items but are no longer counted.
            itemCount = HighScoreScreen.maxEntries;
        }
    }

    public void reset() {
        pending.setLength(0);
    }

    public void add(String name, String score) {
        // Each call adds a URL-encoded pair, joined by & after the first: Ann with 120 gives
        // name=Ann&score=120.
        pending.append(pending.length() == 0 ? "" : "&").append("name=").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append("&score=").append(URLEncoder.encode(score, StandardCharsets.UTF_8));
    }

    /** Sends what was added since reset; the reply is the new list, laid out for the screen. */
    public void commit() {
        // Both statics get the same result; layout also runs on failure, where itemCount is
        // already 0.
        confirmReply = statusText = request(pending.toString());
        layout();
    }

    /** GETs the list, or POSTs form first; answers "YES" with items filled, or the failure and no items. */
    private String request(String form) {
        // Cleared first so any failure leaves no rows counted, while items keeps its old array.
        itemCount = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // For example, a 404 reply gives HTTP 404 as the status.
                return "HTTP " + connection.getResponseCode();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            Vector rows = new Vector();
            for (String line; (line = reader.readLine()) != null; ) {
                int tab = line.indexOf('\t');
                TextState row = new TextState();
                // A line with no tab, or a score that is not a number, throws here; the catch then
                // returns that failure with no rows counted.
                row.name = line.substring(0, tab);
                row.score = Integer.parseInt(line.substring(tab + 1));
                rows.addElement(row);
            }
            reader.close();
            items = new TextState[rows.size()];
            rows.copyInto(items);
            itemCount = items.length;
            return "YES";
        } catch (Exception e) {
            // Exceptions without a message fall back to toString, so the status is never null.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }
}
