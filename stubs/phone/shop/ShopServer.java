/*
 * Stand-in for the shop API at ConstantValue.url (not reachable here): a small HTTP server on
 * 127.0.0.1 that answers the JSON POSTs of MyHttpUtils (Header + Body{Action, RequestParam}) from
 * the data in seed.json, and serves the pictures and the ad page under /files/.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopServer {

    private final HttpServer server;
    private final JSONObject seed;
    private final String base;
    private final Map<Integer, String> tokens = new HashMap<Integer, String>();
    private final Map<Integer, Set<String>> read = new HashMap<Integer, Set<String>>();
    private final Map<Integer, String> pushTokens = new HashMap<Integer, String>();

    public ShopServer(int port) throws IOException, JSONException {
        // All data comes from seed.json, read once here; tokens, push tokens and read marks are
        // kept only in memory, so each new server starts from the seed's readBy lists and loses
        // every login when stopped.
        seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
        JSONArray messages = seed.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONArray readBy = messages.getJSONObject(i).getJSONArray("readBy");
            for (int j = 0; j < readBy.length(); j++) {
                readSet(readBy.getInt(j)).add(messages.getJSONObject(i).getString("id"));
            }
        }
        // Port 0 lets the system choose a free port; base records the port it got, so apiUrl and
        // every picture address point at this run's server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/index.php", this::api);
        server.createContext("/files/", this::file);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The address that ConstantValue.url takes. */
    public String apiUrl() {
        return base + "/index.php?s=/home/api";
    }

    public String getBase() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Logs a user in as another device would, which ends the token the app holds. */
    public synchronized String login(String userName, String password) throws JSONException {
        JSONObject param = new JSONObject().put("UserName", userName).put("Password", password);
        return answer("login", param).optString("UserToken", null);
    }

    public synchronized boolean isRead(int userId, String messageId) {
        return readSet(userId).contains(messageId);
    }

    /** The push token that the user's last login sent. */
    public synchronized String getPushToken(int userId) {
        return pushTokens.get(userId);
    }

    public synchronized boolean hasToken(int userId) {
        return tokens.containsKey(userId);
    }

    private void api(HttpExchange exchange) throws IOException {
        byte[] out;
        try {
            JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()),
                    StandardCharsets.UTF_8)).getJSONObject("Body");
            JSONObject param = body.optJSONObject("RequestParam");
            synchronized (this) {
                out = answer(body.getString("Action"), param == null ? new JSONObject() : param)
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        // Only names made of lower-case letters, digits and underscores that end in .png or .html
        // are looked up, so a path such as ../x.png gets 404.
        byte[] out = name.matches("[a-z0-9_]+\\.(png|html)") ? resource("files/" + name) : null;
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type",
                    name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
        }
        exchange.close();
    }

    private JSONObject answer(String action, JSONObject param) throws JSONException {
        if (action.equals("login")) {
            JSONObject account = account(param.optString("UserName"));
            if (account == null || !account.getString("password").equals(param.optString("Password"))) {
                return error("401", "用户名或密码错误");
            }
            if (account.getBoolean("expired")) {
                return error("406", "您的账号已到期");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(account.getInt("userId"), token);
            pushTokens.put(account.getInt("userId"), param.optString("PushToken", null));
            JSONObject seller = seed.getJSONObject("seller");
            return ok().put("UserId", account.getInt("userId")).put("UserToken", token).put("UserState", "1")
                    .put("BackgroundImageUrls", urls(seller.getString("backgrounds")))
                    .put("SellerLogoUrl", urls(seller.getString("logo")))
                    .put("SellerName", seller.getString("name"));
        }
        int userId = param.optInt("UserId", -1);
        JSONObject account = null;
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getInt("userId") == userId) {
                account = accounts.getJSONObject(i);
            }
        }
        if (account != null && account.getBoolean("expired")) {
            return error("406", "您的账号已到期");
        }
        // Every action except login needs a listed UserId and the token from that user's latest
        // login; an expired account is refused with 406 first, even when its token is wrong.
        if (account == null || !param.optString("UserToken").equals(tokens.get(userId))) {
            return error("405", "您的账号在异地登录，请重新登录");
        }
        switch (action) {
            case "logout":
                tokens.remove(userId);
                return ok();
            case "getAllFilters": {
                JSONArray filters = new JSONArray();
                JSONArray all = seed.getJSONArray("filters");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject f = all.getJSONObject(i);
                    filters.put(new JSONObject().put("FilterId", f.getInt("id")).put("FilterName", f.getString("name")));
                }
                return ok().put("Filters", filters);
            }
            case "getCommodityList": {
                int filterId = param.optInt("FilterId");
                String filterName = "";
                JSONArray filters = seed.getJSONArray("filters");
                for (int i = 0; i < filters.length(); i++) {
                    if (filters.getJSONObject(i).getInt("id") == filterId) {
                        filterName = filters.getJSONObject(i).getString("name");
                    }
                }
                JSONArray found = new JSONArray();
                JSONArray all = seed.getJSONArray("commodities");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (c.getInt("filterId") == filterId) {
                        found.put(new JSONObject().put("CommodityId", c.getString("id"))
                                .put("Title", c.getString("title")).put("Price", c.getString("price"))
                                .put("Description", c.getString("description").replace("\"/files/", "\"" + base + "/files/"))
                                .put("FilterId", String.valueOf(filterId)).put("FilterName", filterName)
                                .put("ThumbnailUrl", urls(c.getString("thumbnail")))
                                .put("DetailImageUrls", urls(c.getString("pictures"))));
                    }
                }
                JSONArray page = page(found, param);
                return ok().put("ReturnCount", page.length()).put("Commodities", page);
            }
            case "getMessages": {
                String messageId = param.optString("MessageId");
                JSONArray found = new JSONArray();
                JSONArray all = seed.getJSONArray("messages");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject m = all.getJSONObject(i);
                    if (messageId.isEmpty() || messageId.equals(m.getString("id"))) {
                        found.put(new JSONObject().put("MessageId", m.getString("id"))
                                .put("Title", m.getString("title")).put("Subtitle", m.getString("subtitle"))
                                .put("IsRead", readSet(userId).contains(m.getString("id")) ? 1 : 0)
                                .put("ReleasedTime", m.getString("time")).put("SenderName", m.getString("sender"))
                                .put("Content", m.getString("content").replace("\"/files/", "\"" + base + "/files/")));
                    }
                }
                JSONArray page = messageId.isEmpty() ? page(found, param) : found;
                return ok().put("ReturnCount", page.length()).put("Messages", page);
            }
            case "setMessageRead":
                readSet(userId).add(param.optString("MessageId"));
                return ok();
            case "getAD": {
                JSONObject ad = seed.getJSONObject("ad");
                return ok().put("ADImageUrl", urls(ad.getString("image"))).put("ADDetailContent", urls(ad.getString("page")));
            }
            default:
                return error("404", "未知的请求");
        }
    }

    private JSONObject account(String userName) throws JSONException {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("userName").equals(userName)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray page(JSONArray all, JSONObject param) throws JSONException {
        // Negative Start or Limit counts as zero, and a missing Limit gives the rest of the list:
        // with 5 items, Start 2 gives items 2 to 4.
        int start = Math.max(0, param.optInt("Start", 0));
        int limit = Math.max(0, param.optInt("Limit", all.length()));
        JSONArray page = new JSONArray();
        for (int i = start; i < all.length() && i < start + limit; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    /** Puts this server's address before each of the comma-separated paths. */
    private String urls(String paths) {
        if (paths.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String path : paths.split(",")) {
            out.append(out.length() == 0 ? "" : ",").append(base).append(path);
        }
        return out.toString();
    }

    private Set<String> readSet(int userId) {
        Set<String> set = read.get(userId);
        if (set == null) {
            set = new HashSet<String>();
            read.put(userId, set);
        }
        return set;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Result", 1);
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("Result", 0).put("ErrorCode", code).put("ErrorMessage", message);
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream(name);
        return in == null ? null : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
