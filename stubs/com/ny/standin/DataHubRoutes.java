package com.ny.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in routes for the data hub (hwycclient/...) and the event log. Users are kept per device
 * (a bootstrap's anonymousId, else its distinctId) and per sign-in (loginType and bindId). The
 * requests carry no device of their own after the bootstrap, so a login, logout or unregister
 * acts for the device that bootstrapped last. Every answer is computed from the request and this
 * state, in the data hub's envelope. A Play referrer is attributed to its utm_campaign; AppLovin's
 * attribution is the campaign in the system property ny.applovin.campaign.
 */
public final class DataHubRoutes {

    /** Every event posted to the event log, decoded from the form field json. */
    public static final List<JsonObject> logEvents = new CopyOnWriteArrayList<>();
    /** The bodies posted to the paths that only store what they get, by path. */
    public static final Map<String, List<JsonObject>> stored = new ConcurrentHashMap<>();

    private static final Map<String, User> byDevice = new ConcurrentHashMap<>();
    private static final Map<String, User> bySignIn = new ConcurrentHashMap<>();
    private static final AtomicLong nextUid = new AtomicLong(10000001);
    private static volatile String lastDevice = "";

    private DataHubRoutes() {
    }

    static void register(StandInServer server) {
        logEvents.clear();
        stored.clear();
        byDevice.clear();
        bySignIn.clear();
        nextUid.set(10000001);
        lastDevice = "";
        server.route("hwycclient/app/bootstrap", (path, body, query) -> {
            JsonObject request = parse(body);
            String device = text(request, "anonymousId");
            lastDevice = device.isEmpty() ? text(request, "distinctId") : device;
            User user = byDevice.computeIfAbsent(lastDevice, key -> new User(key, null));
            JsonObject data = new JsonObject();
            data.add("user", user.info());
            data.addProperty("userInfo", user.json());
            data.addProperty("bindLogin", user.signIn != null);
            data.add("bizInfo", JsonNull.INSTANCE);
            return envelope(0, "success", data);
        });
        server.route("hwycclient/user/login", (path, body, query) -> {
            JsonObject request = parse(body);
            String bindId = text(request, "bindId");
            if (bindId.isEmpty()) {
                return envelope(1, "bindId is empty", null);
            }
            User user = bySignIn.computeIfAbsent(text(request, "loginType") + ":" + bindId,
                    key -> new User(lastDevice, key));
            byDevice.put(lastDevice, user);
            return envelope(0, "success", user.info());
        });
        server.route("hwycclient/user/logout", (path, body, query) -> guest());
        server.route("hwycclient/user/unregister", (path, body, query) -> {
            User user = byDevice.get(lastDevice);
            if (user != null && user.signIn != null) {
                bySignIn.remove(user.signIn);
            }
            return guest();
        });
        for (String prefix : new String[] {"hwycclient/app/device/update", "hwycclient/user/channel/update",
                "hwycclient/app/google/referrer", "hwycclient/app/applovin/info"}) {
            server.route(prefix, (path, body, query) -> {
                // a reader sees the path only with its body in the list
                JsonObject json = parse(body);
                stored.compute(path, (key, list) -> {
                    List<JsonObject> all = list == null ? new CopyOnWriteArrayList<>() : list;
                    all.add(json);
                    return all;
                });
                return envelope(0, "success", campaign(path, json));
            });
        }
        for (String prefix : new String[] {"clientlogpd.php", "clientlog_bgdj.php", "oversea_clt_standard_log.php"}) {
            server.route(prefix, (path, body, query) -> {
                logEvents.add(parse(formField(body, "json")));
                return envelope(0, "success", null);
            });
        }
    }

    /** The campaign attributed to a Play referrer or by AppLovin, or null for every other path or none. */
    private static JsonObject campaign(String path, JsonObject request) {
        boolean play = path.equals("hwycclient/app/google/referrer");
        String name = play ? formField(text(request, "referrerUrl"), "utm_campaign")
                : path.equals("hwycclient/app/applovin/info") ? System.getProperty("ny.applovin.campaign", "") : "";
        if (name.isEmpty()) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty(play ? "campaign_name" : "campaignName", name);
        return data;
    }

    /** A new guest user, who becomes the user of the device that bootstrapped last. */
    private static String guest() {
        User user = new User(lastDevice, null);
        byDevice.put(lastDevice, user);
        return envelope(0, "success", user.info());
    }

    private static String envelope(int status, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        answer.addProperty("ip", "127.0.0.1");
        answer.addProperty("prov", isoCode());
        return answer.toString();
    }

    /** The country of this machine, where the stand-in hub and its clients run. */
    private static String isoCode() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? "US" : country;
    }

    private static JsonObject parse(String body) {
        return body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static final class User {
        final String uid = String.valueOf(nextUid.getAndIncrement());
        final String token = UUID.randomUUID().toString().replace("-", "");
        final String ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        final String device;
        /** The sign-in ("loginType:bindId") this user was made for, or null for a guest. */
        final String signIn;

        User(String device, String signIn) {
            this.device = device;
            this.signIn = signIn;
        }

        /** The user as the login callbacks read it: uid, token and the user_json text. */
        JsonObject info() {
            JsonObject info = new JsonObject();
            info.addProperty("uid", uid);
            info.addProperty("token", token);
            info.addProperty("userInfo", json());
            return info;
        }

        /** The user_json text the game layer reads. */
        String json() {
            JsonObject pubParams = new JsonObject();
            pubParams.addProperty("deviceId", device);
            pubParams.addProperty("androidId", UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").substring(0, 16));
            JsonObject json = new JsonObject();
            json.addProperty("userId", uid);
            json.addProperty("ctime", ctime);
            json.addProperty("isoCode", isoCode());
            json.add("pubParams", pubParams);
            json.addProperty("token", token);
            return json.toString();
        }
    }
}
