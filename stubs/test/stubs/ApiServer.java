// Stand-in for the app's server: answers its categories and places download URLs from categories.tsv
// and places.tsv in a folder, with the rows updated after the posted last_update.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiServer {
    /** Binds a free port and points this JVM's HTTP proxy at it, so the app's own URLs reach it. */
    public static HttpServer start(String folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (String name : new String[] {"categories", "places"}) {
            server.createContext("/api/" + name + "/download.php", exchange -> answer(exchange, folder, name));
        }
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server;
    }

    private static void answer(HttpExchange exchange, String folder, String name) throws IOException {
        String lastUpdate = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8).replace("last_update=", ""), UTF_8);
        Map<String, Object> answer = new HashMap<String, Object>(Map.of("success", true));
        try {
            Timestamp since = lastUpdate.isEmpty() ? null : Timestamp.valueOf(lastUpdate);
            List<String> lines = Files.readAllLines(Path.of(folder, name + ".tsv"));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (String line : lines.subList(1, lines.size())) {
                String[] keys = lines.get(0).split("\t"), values = line.split("\t", -1);
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < keys.length; i++) {
                    row.put(keys[i], values[i]);
                }
                String updated = row.remove("updated");
                if (since == null || Timestamp.valueOf(updated).after(since)) {
                    rows.add(row);
                }
            }
            answer.put(name, rows);
        } catch (IllegalArgumentException e) {
            answer.put("success", false);
            answer.put("error", Map.of("status", "last_update non valido: " + lastUpdate));
        }
        byte[] body = new JSONObject(Map.of(name, answer)).toString().getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
