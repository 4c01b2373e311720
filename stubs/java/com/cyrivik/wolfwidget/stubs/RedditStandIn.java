/*
 * Serves a local HTTP imitation of reddit's token, subscribed-subreddit, listing and thumbnail
 * endpoints from the bundled data file. start binds a free loopback port, and url gives its base.
 * Tokens it issues stay valid until the server stops.
 */
package com.cyrivik.wolfwidget.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for reddit's OAuth and listing API, for tests and the local start: the token endpoint
 * (www.reddit.com/api/v1/access_token), the account's subreddits (oauth.reddit.com/reddits/mine.json),
 * the post listings (/[r/a+b/]hot|new|rising|controversial|top.json) and the posts' thumbnails.
 * Every answer is computed from the request and from the accounts and posts in /reddit-standin.json.
 * Tokens it issues live in memory, mapped to their account.
 */
public final class RedditStandIn {
    private static final Pattern LISTING = Pattern.compile("(?:/r/([^/]+))?/(hot|new|rising|controversial|top)\\.json");
    private static final Pattern THUMB = Pattern.compile("/thumb/([A-Za-z0-9_]+)\\.png");

    private final HttpServer server;
    private final JSONArray accounts;
    private final List<JSONObject> posts = new ArrayList<>();
    private final Map<String, JSONObject> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The newest post's created time: "now" for hot and rising, so their order is deterministic. */
    private long now;

    private RedditStandIn(HttpServer server, JSONObject data) throws JSONException {
        this.server = server;
        this.accounts = data.getJSONArray("accounts");
        JSONObject subreddits = data.getJSONObject("subreddits");
        for (Iterator<String> names = subreddits.keys(); names.hasNext(); ) {
            String sub = names.next();
            JSONArray subPosts = subreddits.getJSONArray(sub);
            for (int i = 0; i < subPosts.length(); i++) {
                JSONObject post = postData(sub, subPosts.getJSONObject(i));
                posts.add(post);
                now = Math.max(now, post.getLong("created"));
            }
        }
    }

    public static RedditStandIn start() {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = RedditStandIn.class.getResourceAsStream("/reddit-standin.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            RedditStandIn standIn = new RedditStandIn(server, data);
            server.createContext("/", standIn::handle);
            server.start();
            return standIn;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("reddit stand-in could not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One post as a listing's t3 data: the data file's fields plus the ones reddit derives from them. */
    private JSONObject postData(String sub, JSONObject raw) throws JSONException {
        JSONObject post = new JSONObject(raw.toString());
        String id = raw.getString("id");
        String slug = raw.getString("title").toLowerCase().replaceAll("[^a-z0-9]+", "_").replaceAll("^_|_$", "");
        String permalink = "/r/" + sub + "/comments/" + id + "/" + slug + "/";
        boolean self = raw.getBoolean("is_self");
        boolean over18 = raw.optBoolean("over_18");
        post.put("name", "t3_" + id).put("subreddit", sub).put("subreddit_name_prefixed", "r/" + sub)
            .put("permalink", permalink).put("over_18", over18).put("nsfw", over18)
            .put("created_utc", raw.getLong("created"))
            .put("url", self ? "https://www.reddit.com" + permalink : raw.getString("url"))
            .put("thumbnail", self ? "self" : raw.optBoolean("thumbnail") ? url() + "/thumb/" + id + ".png" : "default");
        return post;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher listing = LISTING.matcher(path);
            Matcher thumb = THUMB.matcher(path);
            if (path.equals("/api/v1/access_token") && exchange.getRequestMethod().equals("POST")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                accessToken(exchange, parseForm(form));
            } else if (path.equals("/reddits/mine.json")) {
                JSONObject account = account(auth);
                if (account == null) {
                    unauthorized(exchange);
                } else {
                    sendJson(exchange, 200, mySubreddits(account));
                }
            } else if (listing.matches()) {
                if (auth != null && account(auth) == null) {
                    unauthorized(exchange);
                } else {
                    Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                    sendJson(exchange, 200, listing(listing.group(1), listing.group(2), query));
                }
            } else if (thumb.matches() && hasThumbnail(thumb.group(1))) {
                send(exchange, 200, "image/png", thumbnail(thumb.group(1)));
            } else {
                sendJson(exchange, 404, new JSONObject().put("message", "Not Found").put("error", 404));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** authorization_code issues an access and a refresh token; refresh_token issues a new access token. */
    private void accessToken(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        // Unlike reddit's token endpoint, which checks the client's Basic credentials and the
        // redirect_uri, this stub ignores both. An issued access token also never expires here
        // despite expires_in 3600.
        String grant = form.get("grant_type");
        JSONObject account = null;
        if ("authorization_code".equals(grant)) {
            for (int i = 0; i < accounts.length(); i++) {
                if (accounts.getJSONObject(i).getString("code").equals(form.get("code"))) {
                    account = accounts.getJSONObject(i);
                }
            }
        } else if ("refresh_token".equals(grant) && form.get("refresh_token") != null) {
            account = refreshTokens.get(form.get("refresh_token"));
        }
        if (account == null) {
            sendJson(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            return;
        }
        String access = newToken();
        accessTokens.put(access, account);
        JSONObject body = new JSONObject().put("access_token", access).put("token_type", "bearer")
            .put("expires_in", 3600).put("scope", "mysubreddits read");
        if ("authorization_code".equals(grant)) {
            String refresh = newToken();
            refreshTokens.put(refresh, account);
            body.put("refresh_token", refresh);
        }
        sendJson(exchange, 200, body);
    }

    private JSONObject mySubreddits(JSONObject account) throws JSONException {
        JSONArray children = new JSONArray();
        JSONArray names = account.getJSONArray("subreddits");
        for (int i = 0; i < names.length(); i++) {
            String name = names.getString(i);
            children.put(new JSONObject().put("kind", "t5").put("data", new JSONObject()
                .put("display_name", name).put("display_name_prefixed", "r/" + name).put("url", "/r/" + name + "/")));
        }
        return new JSONObject().put("kind", "Listing")
            .put("data", new JSONObject().put("children", children).put("after", JSONObject.NULL));
    }

    /** subs null is the front page, and so are "all" and "popular": every subreddit's posts. */
    private JSONObject listing(String subs, String sort, Map<String, String> query) throws JSONException {
        Set<String> wanted = new HashSet<>(Arrays.asList((subs == null ? "all" : subs).toLowerCase().split("\\+")));
        boolean everything = wanted.contains("all") || wanted.contains("popular");
        List<JSONObject> picked = new ArrayList<>();
        for (JSONObject post : posts) {
            if (everything || wanted.contains(post.getString("subreddit").toLowerCase())) {
                picked.add(post);
            }
        }
        picked.sort(Comparator.comparingDouble((JSONObject post) -> rank(sort, post)).reversed());
        int from = 0;
        for (int i = 0; i < picked.size(); i++) {
            if (picked.get(i).getString("name").equals(query.get("after"))) {
                from = i + 1;
            }
        }
        // Only after and limit are read from the query. before is always answered as null, and
        // count and top's t parameter are ignored. So top ranks every post of all time, unlike
        // reddit, where t limits top to a time window.
        int limit = Math.max(1, Math.min(100, Integer.parseInt(query.getOrDefault("limit", "25"))));
        int to = Math.min(picked.size(), from + limit);
        JSONArray children = new JSONArray();
        for (JSONObject post : picked.subList(from, to)) {
            children.put(new JSONObject().put("kind", "t3").put("data", post));
        }
        Object after = to < picked.size() ? picked.get(to - 1).getString("name") : JSONObject.NULL;
        return new JSONObject().put("kind", "Listing")
            .put("data", new JSONObject().put("children", children).put("after", after).put("before", JSONObject.NULL));
    }

    /** Higher ranks first. */
    private double rank(String sort, JSONObject post) {
        double hours = (now - post.optLong("created")) / 3600.0;
        int score = post.optInt("score");
        int comments = post.optInt("num_comments");
        switch (sort) {
            case "new": return post.optLong("created");
            case "top": return score;
            case "rising": return comments / (hours + 1);
            case "controversial": return comments / (double) Math.max(score, 1);
            // Hot here divides score by a power of age in hours. That is not reddit's own hot
            // formula, which adds a logarithm of the score to the posting time.
            default: return score / Math.pow(hours + 2, 1.5);
        }
    }

    private boolean hasThumbnail(String id) {
        for (JSONObject post : posts) {
            if (post.optString("id").equals(id) && post.optString("thumbnail").startsWith("http")) {
                return true;
            }
        }
        return false;
    }

    /** A 32x32 PNG filled with a colour taken from the post id. */
    private static byte[] thumbnail(String id) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, id.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** "Bearer <token>" for a token this stand-in issued gives its account, anything else null. */
    private JSONObject account(String auth) {
        if (auth == null || !auth.regionMatches(true, 0, "bearer ", 0, 7)) {
            return null;
        }
        return accessTokens.get(auth.substring(7).trim());
    }

    private String newToken() {
        return new BigInteger(160, random).toString(36);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void unauthorized(HttpExchange exchange) throws IOException, JSONException {
        sendJson(exchange, 401, new JSONObject().put("message", "Unauthorized").put("error", 401));
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
