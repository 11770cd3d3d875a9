// Stand-in for the app's API server: answers the six api.ApiService endpoints from stubs/server/data.json and serves its media files.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves POST /fullscreen/&lt;endpoint&gt; with form fields as ApiService declares them, and GET
 * /media/&lt;file&gt; from the media folder beside data.json. Media names in the data are answered as
 * http://127.0.0.1:PORT/media/... . The view and download counts it raises live in memory only.
 * The data folder is stubs/server under the working directory, or the "stub.server.dir" property.
 */
public final class ApiStubServer {

    private final HttpServer server;
    private final File dir;
    private final JsonObject data;

    private ApiStubServer(int port, File dir) throws IOException {
        this.dir = dir;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on the given port, 0 for any free one.
     */
    public static ApiStubServer start(int port) throws IOException {
        return new ApiStubServer(port, new File(System.getProperty("stub.server.dir", "stubs/server")));
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + stub.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The value for the app's "api.base.url" property.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/fullscreen/";
    }

    /**
     * The live data, so that a caller can switch a setting or read a count.
     */
    public JsonObject getData() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                File file = new File(new File(dir, "media"), path.substring("/media/".length()));
                if (path.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found");
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String endpoint = path.replaceFirst("^/fullscreen/", "").replaceAll("/+$", "");
            Map<String, String> form = readForm(exchange.getRequestBody());
            String auth = exchange.getRequestHeaders().getFirst("Auth");
            JsonObject answer;
            switch (endpoint) {
                case "home/initiapplicationkevi":
                    answer = signed(auth, form.get("userId"), form.get("accessToken"), form.get("lngCode")) ? settings(form) : null;
                    break;
                case "module/getmusiccategory":
                    answer = musicCategories();
                    break;
                case "module/getmusiclist":
                    answer = musicList(Integer.parseInt(form.get("cat_id")));
                    break;
                case "post/getspecificdashboarddata":
                    answer = signed(auth, form.get("userId"), form.get("accessToken"), form.get("lastUnixTime"), form.get("random"))
                            ? dashboard(Long.parseLong(form.get("lastUnixTime")), Long.parseLong(form.get("random")), Integer.parseInt(form.get("cat_id"))) : null;
                    break;
                case "post/postview":
                    answer = signed(auth, form.get("userId"), form.get("post_id")) ? countUp(Integer.parseInt(form.get("post_id")), "visit_count") : null;
                    break;
                case "post/postdownload":
                    answer = signed(auth, form.get("userId"), form.get("post_id")) ? countUp(Integer.parseInt(form.get("post_id")), "download_count") : null;
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found");
                    return;
            }
            if (answer == null) {
                send(exchange, 401, "text/plain", "Bad signature");
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", answer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "Server error");
        } finally {
            exchange.close();
        }
    }

    /**
     * The app's settings, with app_info as a one-entry list. The country code is given only when
     * the app asks for it with type "Yes". A "msgcode" and "message" put into the settings (none in
     * data.json) answer with that code instead of 1, the way the server turns an app away.
     */
    private JsonObject settings(Map<String, String> form) {
        JsonObject settings = data.getAsJsonObject("settings");
        JsonObject answer = settings.has("msgcode") ? message(settings.get("msgcode").getAsInt(), settings.get("message").getAsString()) : message(1, "Success");
        if ("yes".equalsIgnoreCase(form.get("type"))) {
            answer.add("country_code", settings.get("country_code"));
        }
        answer.add("type", settings.get("type"));
        answer.addProperty("screen_image", mediaUrl(settings.get("screen_image").getAsString()));
        answer.add("screen_msg", settings.get("screen_msg"));
        JsonArray appInfo = new JsonArray();
        appInfo.add(settings.get("app_info").deepCopy());
        answer.add("app_info", appInfo);
        return answer;
    }

    private JsonObject musicCategories() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("music_categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("mp3_category_image", mediaUrl(category.get("mp3_category_image").getAsString()));
            list.add(category);
        }
        JsonObject answer = message(1, "Success");
        answer.add("mp3_cat_list", list);
        return answer;
    }

    private JsonObject musicList(int categoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("songs")) {
            JsonObject song = element.getAsJsonObject();
            if (song.get("mp3_category_id").getAsInt() == categoryId) {
                JsonObject item = new JsonObject();
                item.add("mp3_name", song.get("mp3_name"));
                item.addProperty("mp3_url", mediaUrl(song.get("mp3_url").getAsString()));
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return message(0, "No songs found");
        }
        JsonObject answer = message(1, "Success");
        answer.add("mp3_list", list);
        return answer;
    }

    /**
     * One page of posts. The app sends cat_id 0 for its first feed and one fixed value for any
     * other, so 0 lists the posts of category 0 and any other value the rest. The seed orders the
     * posts, the same for every page of one seed; the page is the lastUnixTime field.
     */
    private JsonObject dashboard(long page, long seed, int categoryId) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("posts")) {
            if ((element.getAsJsonObject().get("cat_id").getAsInt() == 0) == (categoryId == 0)) {
                posts.add(element.getAsJsonObject());
            }
        }
        Collections.shuffle(posts, new Random(seed));
        int pageSize = data.get("page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (long i = page * pageSize; i < posts.size() && i < (page + 1) * pageSize; i++) {
            JsonObject post = data.getAsJsonObject("post_defaults").deepCopy();
            for (Map.Entry<String, JsonElement> field : posts.get((int) i).entrySet()) {
                post.add(field.getKey(), field.getValue());
            }
            for (String key : new String[]{"image", "url", "user_profile"}) {
                post.addProperty(key, mediaUrl(post.get(key).getAsString()));
            }
            list.add(post);
        }
        if (list.size() == 0) {
            return message(0, "No more posts");
        }
        JsonObject answer = message(1, "Success");
        answer.add("dashboard_list", list);
        return answer;
    }

    private JsonObject countUp(int postId, String key) {
        for (JsonElement element : data.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.get("module_data_id").getAsInt() == postId) {
                post.addProperty(key, post.get(key).getAsInt() + 1);
                return message(1, "Success");
            }
        }
        return message(0, "Post not found");
    }

    private static JsonObject message(int msgcode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("msgcode", msgcode);
        answer.addProperty("message", message);
        return answer;
    }

    private String mediaUrl(String name) {
        return name.isEmpty() || name.contains("://") ? name : "http://127.0.0.1:" + getPort() + "/" + name;
    }

    /**
     * The Auth header is the Base64 HMAC-SHA256, keyed with hmac_secret, of the values joined with
     * no separator. An empty secret in the data turns the check off.
     */
    private boolean signed(String auth, String... values) throws Exception {
        String secret = data.has("hmac_secret") ? data.get("hmac_secret").getAsString() : "";
        if (secret.isEmpty()) {
            return true;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String joined = String.join("", values);
        return Base64.getEncoder().encodeToString(mac.doFinal(joined.getBytes(StandardCharsets.UTF_8))).equals(auth);
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
