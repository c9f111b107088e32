/*
 * Stand-in for the catalogue web service behind Parameters.ApiUrl, which can't be had here: a small
 * JDK HTTP server on loopback. It answers View=AllGames for the OsType and Lang asked, from games.tsv
 * beside it, as {"Result","Data":[{Id, GameId, GameTitle, Image, Stars, LinkAndroid}],"Message"}, and
 * serves the icons under images/. Any other View gets Result "false".
 * Start it alone with: java -cp target/classes catalogue.CatalogueServer [port] [folder]
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CatalogueServer {
    private static final String[] FIELDS = {"Id", "GameId", "GameTitle", "Image", "Stars", "LinkAndroid"};

    private final HttpServer server;
    private final Path folder;

    private CatalogueServer(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/RestfulController.php", this::answerApi);
        server.createContext("/images/", this::answerImage);
        server.start();
    }

    /** Starts the service on a loopback port (0 takes a free one) with games.tsv and images/ from folder. */
    public static CatalogueServer start(int port, String folder) throws IOException {
        return new CatalogueServer(port, Paths.get(folder));
    }

    /** The address of the API, without a query. */
    public String apiUrl() {
        return baseUrl() + "/api/RestfulController.php";
    }

    public void stop() {
        server.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        StringBuilder json = new StringBuilder();
        if ("AllGames".equals(query.get("View"))) {
            List<Map<String, String>> games = readGames(query.get("OsType"), query.get("Lang"));
            json.append("{\"Result\":\"true\",\"Data\":[");
            for (int i = 0; i < games.size(); i++) {
                json.append(i == 0 ? "{" : ",{");
                for (int f = 0; f < FIELDS.length; f++) {
                    String value = games.get(i).get(FIELDS[f]);
                    if (FIELDS[f].equals("Image")) {
                        value = baseUrl() + "/images/" + value;
                    }
                    json.append(f == 0 ? "" : ",").append(quote(FIELDS[f])).append(':').append(quote(value));
                }
                json.append('}');
            }
            json.append("],\"Message\":").append(quote(games.size() + " games")).append('}');
        } else {
            json.append("{\"Result\":\"false\",\"Data\":[],\"Message\":")
                .append(quote("Unknown View: " + query.get("View"))).append('}');
        }
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = folder.resolve("images").resolve(name);
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The rows of games.tsv whose OsType and Lang match, compared without case. */
    private List<Map<String, String>> readGames(String osType, String lang) throws IOException {
        List<String> lines = Files.readAllLines(folder.resolve("games.tsv"), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        List<Map<String, String>> games = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length && i < cells.length; i++) {
                row.put(header[i], cells[i]);
            }
            if (row.get("OsType").equalsIgnoreCase(String.valueOf(osType))
                    && row.get("Lang").equalsIgnoreCase(String.valueOf(lang))) {
                games.add(row);
            }
        }
        return games;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CatalogueServer server = start(port, args.length > 1 ? args[1] : "stubs/catalogue");
        System.out.println("Catalogue stand-in: " + server.apiUrl() + "?View=AllGames&OsType=Android&Lang=Eng");
    }
}
