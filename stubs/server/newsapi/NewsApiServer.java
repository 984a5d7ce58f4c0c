// Stand-in for the news API's server, which can't be had here. It answers
// GET /v1/articles?source=&sortBy=&apikey= from its data file, articles.json beside this file, and
// serves the images that the file names from images/. Tests and the start command run it on 127.0.0.1.
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsApiServer {

    private static final Path DIR = Paths.get("stubs", "server", "newsapi");
    private final HttpServer server;
    private final JSONObject sources;

    /** Starts on a free port of 127.0.0.1. */
    public NewsApiServer() throws IOException, JSONException {
        sources = new JSONObject(new String(Files.readAllBytes(DIR.resolve("articles.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/articles", this::articles);
        server.createContext("/images/", this::image);
        server.start();
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the app's news server setting. */
    public String articlesUrl() {
        return address() + "/v1/articles";
    }

    private void articles(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        String source = query.get("source");
        String sortBy = query.getOrDefault("sortBy", "top");
        try {
            JSONObject data = source == null ? null : sources.optJSONObject(source);
            // Any non-empty apikey is accepted here; the real news API checks the key and rejects
            // unknown ones, which this stub never does.
            if (query.getOrDefault("apikey", "").isEmpty()) {
                send(exchange, 401, error("apiKeyMissing", "Your API key is missing. Append it to the request with the apikey param."));
            } else if (data == null) {
                send(exchange, 404, error("sourceDoesntExist", "The news source you've entered doesn't exist."));
            } else if (!offers(data, sortBy)) {
                send(exchange, 400, error("sourceUnavailableSortedBy", "The news source you've selected (" + source
                        + ") isn't available sorted by " + sortBy + "."));
            } else {
                JSONArray stored = data.getJSONArray("articles");
                List<JSONObject> articles = new ArrayList<>();
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject article = new JSONObject(stored.getJSONObject(i).toString());
                    if (!article.isNull("urlToImage")) {
                        // Stored image paths are made absolute against this server, so pictures
                        // come from images/ beside the data file, unlike the real API, whose
                        // urlToImage links to publishers' sites.
                        article.put("urlToImage", address() + article.getString("urlToImage"));
                    }
                    articles.add(article);
                }
                if (sortBy.equals("latest")) {
                    articles.sort((a, b) -> b.optString("publishedAt").compareTo(a.optString("publishedAt")));
                }
                send(exchange, 200, new JSONObject().put("status", "ok").put("source", source)
                        .put("sortBy", sortBy).put("articles", new JSONArray(articles)));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static boolean offers(JSONObject data, String sortBy) throws JSONException {
        JSONArray sorts = data.getJSONArray("sortBy");
        for (int i = 0; i < sorts.length(); i++) {
            if (sorts.getString(i).equals(sortBy)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("status", "error").put("code", code).put("message", message);
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        try {
            byte[] png = Files.readAllBytes(DIR.resolve("images").resolve(name));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, png);
        } catch (NoSuchFileException e) {
            send(exchange, 404, new byte[0]);
        }
    }
}
