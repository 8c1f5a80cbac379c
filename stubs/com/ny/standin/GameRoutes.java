package com.ny.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server routes for the game server: every Req... request (POST ny.server + reqName, the
 * params JSON as body), the cloud archive (cloud/&lt;gameUid&gt;: a GET without body gives the last
 * stored body, a PUT/POST stores it) and the test-info request (testinfo). Req... answers are
 * {"code":200[,"data":"&lt;Base64 of the UTF-8 JSON text&gt;"]}, built from the request and from what
 * earlier requests stored: users, saves, scores, roles, fights, likes and profiles. The ad unit
 * config (ReqAdvertiseConfig) and ad value reports are taken without data: no unit is steered here.
 * What only the game's operators set comes from system properties: the test users and devices
 * (ny.test.users, ny.test.devices), the issued cdkeys (ny.cdkeys) and the mails (ny.mails).
 */
final class GameRoutes {

    private static final String[] REQUESTS = {"ReqGameLogin", "ReqUploadRoleData", "ReqGetCloudData",
            "ReqClearCloudData", "ReqGameControl", "ReqABTestConfig", "ReqShopItemPolicy", "ReqABTestAllConfig",
            "ReqGetNewMail", "ReqCdkeyVerify", "ReqSetUserInfo", "ReqBatchRankList", "ReqLastDayRank",
            "ReqRankArrayList", "ReqRankList", "ReqRecordRank", "ReqAllFightRecord", "ReqAreanChallenge",
            "ReqAreanChallengeEnd", "ReqArenaMatch", "ReqArenaRoleInfo", "ReqUploadArenaRoleInfo", "ReqPressLike",
            "ReqGM", "ReqServerTime", "ReqLaunchControl", "ReqGetPolicyAbroad", "ReqMaxAdConfig", "ReqGameAdConfig",
            "ReqAdvertiseConfig", "ReqReportAdValue", "ReqGameConfig"};
    /** The server's own settings: the ad channels it steers, and the report thresholds of its policy. */
    private static final String[] CHANNELS = {"applovin", "facebook", "google", "mintegral", "pangle", "unity",
            "kwai", "moloco"};
    private static final String POLICY = "{\"0\":[1,5],\"1\":[4],\"2\":[5,10,20,40],\"3\":[3,8]}";

    private final String url;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> saves = new HashMap<>();
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> boards = new HashMap<>();
    private final Map<String, JsonObject> roles = new HashMap<>();
    private final Map<String, Long> scores = new HashMap<>();
    private final Map<String, Set<String>> likers = new HashMap<>();
    private final List<JsonObject> fights = new ArrayList<>();
    private final Map<String, JsonObject> groups = new HashMap<>();
    private final Map<String, Set<String>> usedKeys = new HashMap<>();
    private final Map<String, Set<String>> mailed = new HashMap<>();
    private String lastUid = "";

    private GameRoutes(String url) {
        this.url = url;
    }

    static void register(StandInServer server) {
        GameRoutes game = new GameRoutes(server.url());
        for (String name : REQUESTS) {
            server.route(name, (path, body, query) -> game.envelope(game.answer(name,
                    JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject())));
        }
        server.route("cloud/", (path, body, query) -> game.cloud(path.substring("cloud/".length()), body));
        server.route("testinfo", (path, body, query) -> {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("testWhite", listed("ny.test.users", req.get("gameUid")));
            data.addProperty("whiteDevice", listed("ny.test.devices", req.get("deviceId")));
            return data.toString();
        });
    }

    private String envelope(String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        if (data != null) {
            answer.addProperty("data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8)));
        }
        return answer.toString();
    }

    private synchronized String cloud(String gameUid, String body) {
        if (body.isEmpty()) {
            return saves.getOrDefault(gameUid, "");
        }
        saves.put(gameUid, body);
        return "{\"code\":200}";
    }

    /** The decoded data text of the answer to one request, or null for an answer without data. */
    private synchronized String answer(String name, JsonObject req) {
        String uid = req.has("gameUid") ? req.get("gameUid").getAsString() : lastUid;
        JsonObject data = new JsonObject();
        switch (name) {
            case "ReqGameLogin":
                return login(JsonParser.parseString(req.get("data").getAsString()).getAsJsonObject()).toString();
            case "ReqUploadRoleData":
                saves.put(uid, req.get("roleData").getAsString());
                return null;
            case "ReqGetCloudData":
                return saves.getOrDefault(uid, "{}");
            case "ReqClearCloudData":
                saves.remove(uid);
                return null;
            case "ReqGameControl":
            case "ReqGameConfig":
                return req.toString();
            case "ReqABTestConfig":
                return group(uid, req.get("functionId").getAsString()).toString();
            case "ReqShopItemPolicy":
                data = group(uid, req.get("functionId").getAsString()).deepCopy();
                data.add("deviceType", req.get("deviceType"));
                return data.toString();
            case "ReqABTestAllConfig":
                return groups.getOrDefault(uid, data).toString();
            case "ReqGetNewMail":
                data.add("curLan", req.get("curLan"));
                JsonArray mails = new JsonArray();
                for (JsonElement mail : JsonParser.parseString(System.getProperty("ny.mails", "[]")).getAsJsonArray()) {
                    if (mailed.computeIfAbsent(uid, k -> new HashSet<>()).add(mail.toString())) {
                        mails.add(mail);
                    }
                }
                data.add("mails", mails);
                return data.toString();
            case "ReqCdkeyVerify":
                data.add("key", req.get("key"));
                data.addProperty("result", listed("ny.cdkeys", req.get("key"))
                        && usedKeys.computeIfAbsent(uid, k -> new HashSet<>()).add(req.get("key").getAsString()));
                return data.toString();
            case "ReqSetUserInfo":
                JsonObject profile = new JsonObject();
                for (String key : new String[]{"nickName", "portrait", "portraitFrame"}) {
                    profile.add(key, req.get(key));
                }
                profiles.put(uid, profile);
                return null;
            case "ReqRecordRank":
                String type = req.get("rankType").getAsString();
                JsonObject entry = new JsonObject();
                entry.addProperty("gameUid", uid);
                entry.addProperty("value", req.get("value").getAsLong());
                entry.add("extInfo", req.get("extInfo"));
                board(type).put(uid, entry);
                board(type + "@" + LocalDate.now()).put(uid, entry);
                data.addProperty("rankType", type);
                data.addProperty("rank", rankOf(type, uid));
                data.add("value", req.get("value"));
                return data.toString();
            case "ReqRankList":
                List<JsonObject> ranked = ranked(req.get("rankType").getAsString());
                int begin = Math.max(1, req.get("begin").getAsInt());
                int end = Math.min(ranked.size(), req.get("end").getAsInt());
                data.add("rankType", req.get("rankType"));
                data.add("list", array(ranked.subList(Math.min(begin - 1, end), end)));
                data.add("self", ranked.stream().filter(e -> uid.equals(e.get("gameUid").getAsString())).findFirst().orElse(null));
                return data.toString();
            case "ReqBatchRankList":
                for (JsonElement each : req.getAsJsonArray("rankType")) {
                    List<JsonObject> top = ranked(each.getAsString());
                    data.add(each.getAsString(), array(top.subList(0, Math.min(top.size(), req.get("count").getAsInt()))));
                }
                return data.toString();
            case "ReqRankArrayList":
                List<JsonObject> all = ranked(req.get("rankType").getAsString());
                List<JsonObject> picked = new ArrayList<>();
                Matcher ranks = Pattern.compile("\\d+").matcher(req.get("ranks").getAsString());
                while (ranks.find()) {
                    int rank = Integer.parseInt(ranks.group());
                    if (rank >= 1 && rank <= all.size()) {
                        picked.add(all.get(rank - 1));
                    }
                }
                data.add("rankType", req.get("rankType"));
                data.add("list", array(picked));
                return data.toString();
            case "ReqLastDayRank":
                data.add("rankType", req.get("rankType"));
                data.add("list", array(ranked(req.get("rankType").getAsString() + "@" + LocalDate.now().minusDays(1))));
                return data.toString();
            case "ReqUploadArenaRoleInfo":
                JsonObject info = req.getAsJsonObject("info");
                String owner = info.has("gameUid") ? info.get("gameUid").getAsString() : lastUid;
                JsonObject role = new JsonObject();
                role.add("info", info);
                role.add("extInfo", req.get("extInfo"));
                roles.put(owner, role);
                return role(owner, true).toString();
            case "ReqArenaRoleInfo":
                return role(uid, req.get("needInfo").getAsBoolean()).toString();
            case "ReqArenaMatch":
                JsonArray rivals = new JsonArray();
                for (String other : roles.keySet()) {
                    JsonObject otherInfo = roles.get(other).getAsJsonObject("info");
                    long power = otherInfo.has("fightPower") ? otherInfo.get("fightPower").getAsLong() : 0;
                    if (!other.equals(uid) && power >= req.get("minFightPower").getAsLong()
                            && power <= req.get("maxFightPower").getAsLong()) {
                        rivals.add(role(other, true));
                    }
                }
                data.add("rivals", rivals);
                return data.toString();
            case "ReqAreanChallenge":
                JsonObject fight = req.deepCopy();
                JsonObject rival = req.getAsJsonObject("otherInfo");
                fight.addProperty("fightId", fights.size() + 1);
                fight.addProperty("otherGameUid", rival.has("gameUid") ? rival.get("gameUid").getAsString() : "");
                fight.addProperty("time", System.currentTimeMillis());
                fights.add(fight);
                data.add("fightId", fight.get("fightId"));
                data.add("gameUid", fight.get("gameUid"));
                data.add("otherGameUid", fight.get("otherGameUid"));
                return data.toString();
            case "ReqAreanChallengeEnd":
                return endFight(uid, req.get("otherGameUid").getAsString(), req.get("win").getAsBoolean()).toString();
            case "ReqAllFightRecord":
                JsonArray records = new JsonArray();
                for (JsonObject each : fights) {
                    if (uid.equals(each.get("gameUid").getAsString()) || uid.equals(each.get("otherGameUid").getAsString())) {
                        records.add(each);
                    }
                }
                data.add("records", records);
                return data.toString();
            case "ReqPressLike":
                String other = req.get("otherGameUid").getAsString();
                Set<String> fans = likers.computeIfAbsent(other, k -> new HashSet<>());
                if (req.get("pressLike").getAsBoolean()) {
                    fans.add(uid);
                } else {
                    fans.remove(uid);
                }
                data.addProperty("gameUid", other);
                data.addProperty("likes", fans.size());
                return data.toString();
            case "ReqGM":
                data = req.deepCopy();
                data.addProperty("ok", true);
                return data.toString();
            case "ReqServerTime":
                data.addProperty("serverTime", System.currentTimeMillis());
                return data.toString();
            case "ReqLaunchControl":
                JsonArray channels = new JsonArray();
                for (String channel : CHANNELS) {
                    JsonObject each = JsonParser.parseString("{\"minPrice\":0,\"maxPrice\":0,\"time\":0,\"timePay\":0,"
                            + "\"payTimesMax\":0,\"adPre\":100}").getAsJsonObject();
                    each.addProperty("channel", channel);
                    channels.add(each);
                }
                data.add("isoCode", req.get("isoCode"));
                data.add("data", channels);
                return data.toString();
            case "ReqGetPolicyAbroad":
                data.add("isoCode", req.get("isoCode"));
                data.add("data", JsonParser.parseString(POLICY));
                return data.toString();
            case "ReqMaxAdConfig":
                data.addProperty("umpType", 0);
                return data.toString();
            case "ReqGameAdConfig":
                data.add("version", req.get("version"));
                data.add("configs", JsonParser.parseString("[{\"key\":\"enableAdBidding\",\"value\":\"0\"},"
                        + "{\"key\":\"rewardFollowInsertInterval\",\"value\":\"0\"}]"));
                return data.toString();
            default:
                return null;
        }
    }

    /** Finds the user of the sign-in id, or makes one: the next game uid, created now. */
    private JsonObject login(JsonObject user) {
        String thirdUid = user.get("userId").getAsString();
        JsonObject found = users.computeIfAbsent(thirdUid, k -> {
            String gameUid = String.valueOf(100001 + users.size());
            JsonObject made = new JsonObject();
            made.addProperty("gameUid", gameUid);
            made.addProperty("thirdUid", thirdUid);
            made.addProperty("createTime", System.currentTimeMillis());
            made.addProperty("cloudUrl", url + "cloud/" + gameUid);
            return made;
        });
        lastUid = found.get("gameUid").getAsString();
        return found;
    }

    /** The user's group for one A/B function, drawn once from the user and function ids and kept. */
    private JsonObject group(String uid, String functionId) {
        JsonObject all = groups.computeIfAbsent(uid, k -> new JsonObject());
        if (!all.has(functionId)) {
            JsonObject group = new JsonObject();
            group.addProperty("functionId", Integer.parseInt(functionId));
            group.addProperty("group", Math.floorMod((uid + ":" + functionId).hashCode(), 2));
            all.add(functionId, group);
        }
        return all.getAsJsonObject(functionId);
    }

    private Map<String, JsonObject> board(String type) {
        return boards.computeIfAbsent(type, k -> new LinkedHashMap<>());
    }

    /** The board's entries by value, highest first, each with its rank and its owner's profile. */
    private List<JsonObject> ranked(String type) {
        List<JsonObject> list = new ArrayList<>();
        board(type).values().stream()
                .sorted((a, b) -> Long.compare(b.get("value").getAsLong(), a.get("value").getAsLong()))
                .forEach(e -> {
                    JsonObject view = withProfile(e.get("gameUid").getAsString(), e);
                    view.addProperty("rank", list.size() + 1);
                    list.add(view);
                });
        return list;
    }

    private int rankOf(String type, String uid) {
        for (JsonObject e : ranked(type)) {
            if (uid.equals(e.get("gameUid").getAsString())) {
                return e.get("rank").getAsInt();
            }
        }
        return 0;
    }

    private JsonObject withProfile(String uid, JsonObject base) {
        JsonObject view = base.deepCopy();
        profiles.getOrDefault(uid, new JsonObject()).entrySet().forEach(e -> view.add(e.getKey(), e.getValue()));
        return view;
    }

    /** The arena role of a user: score, likes and profile, and the uploaded info when asked for. */
    private JsonObject role(String uid, boolean needInfo) {
        JsonObject stored = roles.getOrDefault(uid, new JsonObject());
        JsonObject role = new JsonObject();
        role.addProperty("gameUid", uid);
        if (needInfo && stored.has("info")) {
            role.add("info", stored.get("info"));
        }
        role.add("extInfo", stored.get("extInfo"));
        role.addProperty("score", scores.getOrDefault(uid, 0L));
        role.addProperty("likes", likers.getOrDefault(uid, new HashSet<>()).size());
        return withProfile(uid, role);
    }

    /** Ends the user's latest open fight with that rival and applies its score changes. */
    private JsonObject endFight(String uid, String otherUid, boolean win) {
        for (int i = fights.size() - 1; i >= 0; i--) {
            JsonObject fight = fights.get(i);
            String rival = fight.get("otherGameUid").getAsString();
            if (!fight.has("win") && uid.equals(fight.get("gameUid").getAsString())
                    && (rival.isEmpty() || rival.equals(otherUid))) {
                JsonArray change = fight.getAsJsonArray(win ? "winChangeScore" : "loseChangeScore");
                fight.addProperty("win", win);
                fight.addProperty("otherGameUid", otherUid);
                JsonObject result = new JsonObject();
                result.add("fightId", fight.get("fightId"));
                result.addProperty("win", win);
                result.addProperty("score", scores.merge(uid, change.size() > 0 ? change.get(0).getAsLong() : 0, Long::sum));
                result.addProperty("otherScore", scores.merge(otherUid, change.size() > 1 ? change.get(1).getAsLong() : 0, Long::sum));
                return result;
            }
        }
        throw new IllegalStateException("no open fight of " + uid + " with " + otherUid);
    }

    /** Whether the value is one of the comma-separated values of the system property; never when it is unset. */
    private static boolean listed(String property, JsonElement value) {
        String text = value == null || value.isJsonNull() ? "" : value.getAsString();
        return !text.isEmpty() && Arrays.asList(System.getProperty(property, "").split(",")).contains(text);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}
