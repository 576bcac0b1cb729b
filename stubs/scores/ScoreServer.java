// Stands in for the online score server that the game's score list (unnamed.Settings) talks to:
// scores are kept in memory and served on the loopback interface only.
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * GET /scores answers one "name<TAB>score" line per entry. POST /scores with the form fields name
 * and score (repeatable, paired in order) adds entries and answers the list the same way; a name
 * that is empty or holds a tab or line break, or a score that is no integer, gets 400 and adds
 * nothing. Run as: java scores.ScoreServer [port] (18080 by default).
 */
public class ScoreServer {
    private final HttpServer server;
    private final List<String> entries = new ArrayList<>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/scores", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            code = add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (!"GET".equals(exchange.getRequestMethod())) {
            code = 405;
        }
        byte[] body;
        synchronized (entries) {
            body = code == 200 ? String.join("\n", entries).getBytes(StandardCharsets.UTF_8) : new byte[0];
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private int add(String form) {
        List<String> names = new ArrayList<>();
        List<String> scores = new ArrayList<>();
        for (String field : form.split("&")) {
            int equals = field.indexOf('=');
            String value = URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8);
            if (field.startsWith("name=")) {
                names.add(value);
            } else if (field.startsWith("score=")) {
                scores.add(value);
            }
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            if (i >= scores.size() || name.isEmpty() || name.matches("(?s).*[\t\r\n].*")
                    || !scores.get(i).matches("-?\\d{1,9}")) {
                return 400;
            }
            rows.add(name + "\t" + Integer.parseInt(scores.get(i)));
        }
        synchronized (entries) {
            entries.addAll(rows);
        }
        return 200;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new ScoreServer(port);
        System.out.println("Score server on http://127.0.0.1:" + port + "/scores");
    }
}
