// Stand-in for the content service of the app (diapo_host), its image host and the Trax endpoint
// (trax_host), which cannot be had here: a small HTTP server on this machine, on the port that the
// app's strings name. It serves the diapos of its data file (diapos.json) in pages with next_url,
// each diapo's slideshow at its urlapi, images of the asked size in a colour of their own at the
// URLs the data and each urlTemplate give, takes Trax batches by POST, and takes Xiti hits when a
// run sends them here as its HTTP proxy. Each request is logged to standard output and to
// target/content-server.log.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ContentServer implements HttpHandler {

    public static final int PORT = 8642;
    public static final String BASE = "http://localhost:" + PORT;
    public static final String LOG = "target/content-server.log";
    private static final int PAGE_SIZE = 5;
    private static final Pattern IMAGE = Pattern.compile("/img/([^/]+)/[^/]+/(\\d+)x(\\d+)/.*\\.(\\w+)");

    private static HttpServer server;
    private final JsonArray diapos;

    private ContentServer() {
        InputStream data = ContentServer.class.getResourceAsStream("diapos.json");
        diapos = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /**
     * Starts the server unless it already runs, here or in another process.
     */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new ContentServer());
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        log("content server listening on " + BASE);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static synchronized void log(String line) {
        System.out.println("[content-server] " + line);
        try (PrintWriter out = new PrintWriter(new FileWriter(LOG, true))) {
            out.println(line);
        } catch (IOException e) {
            // the log file is a convenience; standard output has the line
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.equals("/diapos")) {
                int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
                reply(exchange, "GET /diapos page " + page, json(diapoPage(page)), "application/json");
            } else if (path.startsWith("/diapos/")) {
                JsonObject slideshow = slideshow(path.substring("/diapos/".length()));
                reply(exchange, "GET " + path, slideshow == null ? null : json(slideshow), "application/json");
            } else if (path.startsWith("/img/")) {
                Matcher m = IMAGE.matcher(path);
                reply(exchange, "GET " + path, m.matches() ? image(m.group(1), Integer.parseInt(m.group(2)),
                        Integer.parseInt(m.group(3)), m.group(4)) : null, "image/" + (m.matches() ? m.group(4) : "png"));
            } else if (path.equals("/trax") && "POST".equals(exchange.getRequestMethod())) {
                JsonObject batch = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                reply(exchange, "POST /trax X-Trax-App=" + exchange.getRequestHeaders().getFirst("X-Trax-App") + " "
                        + batch.getAsJsonArray("traxList").size() + " trax " + batch, new byte[0], "text/plain");
            } else if (path.equals("/hit.xitif")) {
                reply(exchange, "GET " + exchange.getRequestURI().getHost() + path + "?" + query, new byte[0], "image/gif");
            } else {
                reply(exchange, exchange.getRequestMethod() + " " + path, null, "text/plain");
            }
        } catch (RuntimeException e) {
            log(exchange.getRequestMethod() + " " + path + " 400 " + e);
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private void reply(HttpExchange exchange, String what, byte[] body, String type) throws IOException {
        log(what + (body == null ? " 404" : " 200"));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] json(JsonObject object) {
        return new Gson().toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    /** The diapos of a page, newest first as in the data, and the next page's URL (null after the last). */
    private JsonObject diapoPage(int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, diapos.size()); i++) {
            JsonObject diapo = diapos.get(i).getAsJsonObject();
            String id = diapo.get("id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("title", diapo.get("title").getAsString());
            item.addProperty("url", BASE + "/diapo/" + id);
            item.addProperty("urlapi", BASE + "/diapos/" + id);
            item.addProperty("image", BASE + "/img/" + id + "-0/fit/640x360/quality/80/cover.jpg");
            item.addProperty("published", diapo.get("published").getAsString());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("diapos", list);
        answer.add("next_url", page * PAGE_SIZE < diapos.size() ? new Gson().toJsonTree(BASE + "/diapos?page=" + (page + 1)) : JsonNull.INSTANCE);
        return answer;
    }

    /** The slides of a diapo; odd slides are landscape images, even ones portrait. */
    private JsonObject slideshow(String id) {
        for (int i = 0; i < diapos.size(); i++) {
            JsonObject diapo = diapos.get(i).getAsJsonObject();
            if (!diapo.get("id").getAsString().equals(id)) continue;
            JsonArray items = new JsonArray();
            JsonArray slides = diapo.getAsJsonArray("slides");
            for (int n = 1; n <= slides.size(); n++) {
                JsonObject slide = slides.get(n - 1).getAsJsonObject();
                String key = id + "-" + n;
                JsonObject item = new JsonObject();
                item.addProperty("id", id + "/" + n);
                item.addProperty("title", slide.get("title").getAsString());
                item.addProperty("description_text", slide.has("text") ? slide.get("text").getAsString() : null);
                item.addProperty("image_url", BASE + "/img/" + key + "/fit/" + (n % 2 == 1 ? "800x600" : "600x800") + "/quality/80/photo.jpg");
                item.addProperty("published", diapo.get("published").getAsString());
                item.addProperty("copyright", slide.has("copyright") ? slide.get("copyright").getAsString() : null);
                JsonObject image = new JsonObject();
                image.addProperty("title", slide.get("title").getAsString());
                image.addProperty("urlTemplate", BASE + "/img/" + key + "/{transformation}/{width}x{height}/{parameters}/{title}.{format}");
                item.add("image", image);
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("items", items);
            return answer;
        }
        return null;
    }

    /** A solid image of the asked size, in a colour that the key picks. */
    private static byte[] image(String key, int width, int height, String format) throws IOException {
        if (width > 4000 || height > 4000) return null;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() * 0x9E3779B9 >>> 24) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format.equals("jpg") ? "jpg" : "png", out);
        return out.toByteArray();
    }
}
