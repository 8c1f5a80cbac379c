/*
 * Builds JSON request bodies for a game backend and sends each one through NYHttpClient.DoRequest
 * under a request name from ReqName. The requests cover cloud saves, login, A/B and shop
 * configuration, mail, CD keys, rankings, arena fights and GM commands. Account-level requests
 * take gameId and gameUid from NYAppConfig, while the arena and GM requests take gameUid from the
 * caller. Each response reaches the caller's NYStringResultCB either raw or after unwrapData pulls
 * out its "data" payload. Most methods catch setup errors and answer cb at once, with null in the
 * cloud, login and config calls and with "" in the rest.
 */
package com.dortatro.ningyou.manager;

import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NYABTestManager {
    /**
     * 单例
     */
    public static NYABTestManager sharedInstance = null;

    /**
     * 获取单例
     */
    public static NYABTestManager getInstance() {

        // The first call creates the instance and later calls return that same object; the class
        // keeps no per-call state apart from the constant channelName.
        if (sharedInstance == null) {
            sharedInstance = new NYABTestManager();
        }
        return sharedInstance;
    }

    /**
     * Request names passed as the first argument to NYHttpClient.DoRequest. Each value is the same
     * text as its field name, and every field here is used by a method below.
     */
    public static class ReqName {
        public static String ReqABTestConfig = "ReqABTestConfig";
        public static String ReqABTestAllConfig = "ReqABTestAllConfig";
        public static String ReqBatchRankList = "ReqBatchRankList";
        public static String ReqRankList = "ReqRankList";
        public static String ReqRankArrayList = "ReqRankArrayList";
        public static String ReqServerTime = "ReqServerTime";
        public static String ReqRecordRank = "ReqRecordRank";
        public static String ReqLastDayRank = "ReqLastDayRank";
        public static String ReqShopItemPolicy = "ReqShopItemPolicy";

        public static String ReqGetNewMail = "ReqGetNewMail";
        public static String ReqGameLogin = "ReqGameLogin";
        public static String ReqCdkeyVerify = "ReqCdkeyVerify";
        public static String ReqSetUserInfo = "ReqSetUserInfo";

        public static String ReqClearCloudData = "ReqClearCloudData";
        public static String ReqGetCloudData = "ReqGetCloudData";
        public static String ReqUploadRoleData = "ReqUploadRoleData";


        public static String ReqAllFightRecord = "ReqAllFightRecord";
        public static String ReqAreanChallenge = "ReqAreanChallenge";
        public static String ReqAreanChallengeEnd = "ReqAreanChallengeEnd";

        public static String ReqArenaMatch = "ReqArenaMatch";
        public static String ReqArenaRoleInfo = "ReqArenaRoleInfo";
        public static String ReqUploadArenaRoleInfo = "ReqUploadArenaRoleInfo";
        public static String ReqPressLike = "ReqPressLike";
        public static String ReqGM = "ReqGM";



    }

    /**
     * Sent under a different key depending on the request: loginType for cloud data, type for
     * login and channel for game control.
     */
    public final  String channelName= "xinyue";

    /**
     * @brief 拆包
     */
    public static String unwrapData(String normalStr) {

        // This value is replaced on both paths, by the parsed payload on success or by "{}" in the
        // catch.
        String outStr = "";

        try {
            JSONObject jsonObject = new JSONObject(normalStr);
            // The "data" value is read as a string and parsed again as an object. For example,
            // {"code":0,"data":"{\"a\":1}"} gives {"a":1}.
            JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
            outStr = jsonObject2.toString();

        } catch (Exception e) {

            e.printStackTrace();
            // Any failure, such as null or non-JSON input, a missing "data" key or data that is
            // not an object, yields the empty object text "{}" rather than null. Callers therefore
            // always get parseable JSON.
            outStr = new JSONObject().toString();
        }

        return outStr;
    }

    /**
     * @Comment 更新缓存
     */
    public void saveCloudData(String roleInfo, NYStringResultCB cb) {
        // With no upload URL configured, role data goes through the generic request channel.
        // Otherwise NYHttpClient.UploadCloudData takes it, and that path sits outside this try, so
        // its exceptions are not turned into a null callback.
        if(NYAppConfig.cloudUploadUrl == null || NYAppConfig.cloudUploadUrl.isEmpty()){
            try {
                JSONObject message = new JSONObject();
                // Integer.parseInt throws NumberFormatException for a null or non-numeric game id.
                // That sends control to the catch, where cb receives null and no request is made.
                message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
                message.put("gameUid", NYAppConfig.getUserId());
                message.put("loginType", channelName);
                message.put("roleData", roleInfo);
                NYHttpClient.DoRequest(ReqName.ReqUploadRoleData, message, cb);
            } catch (Exception e) {
                cb.OnResult(null);
                e.printStackTrace();
            }
        }else {
            NYHttpClient.UploadCloudData(roleInfo, cb);
        }


    }

    /**
     * @Comment 获取缓存
     */
    public void readCloudData(NYStringResultCB cb) {

        try {
            JSONObject message = new JSONObject();
            // These are the same identity fields as saveCloudData. Reading, clearing and saving
            // must agree on gameId, gameUid and loginType to address the same record.
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("loginType", channelName);
            NYHttpClient.DoRequest(ReqName.ReqGetCloudData, message, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    /**
     * @Comment 清除缓存
     */
    public void clearCloudData(NYStringResultCB cb) {

        try {
            JSONObject message = new JSONObject();
            // It uses the same key fields as readCloudData, so both calls target the same stored
            // data.
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("loginType", channelName);
            NYHttpClient.DoRequest(ReqName.ReqClearCloudData, message, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    /**
     * @brief 登录接口
     */
    public void login(NYStringResultCB cb) {
        try {
            // If getNRUserInfo returns null, the put below throws NullPointerException, which is
            // caught, and cb receives null.
            JSONObject userInfo = NYAppConfig.getNRUserInfo();
            userInfo.put("firebaseToken", NYAppConfig.firebaseMsgToken);

            userInfo.put("language", NYNativeUtils.getLanguage());
            // Both language fields carry the same value from NYNativeUtils.getLanguage.
            userInfo.put("currentLanguage", NYNativeUtils.getLanguage());

            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("type", channelName);
            // The user info is embedded as a JSON string, not as a nested object, so the server
            // must parse it a second time.
            message.put("data", userInfo.toString());
            NYHttpClient.DoRequest(ReqName.ReqGameLogin, message, cb);
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    public void reqGameControl(NYStringResultCB cb)
    {
        try {

            JSONObject userInfo = NYAppConfig.getNRUserInfo();
            String version = NYUtils.getAppVersionName();
            // A null user info gives an empty isoCode. A user info that lacks the isoCode key
            // makes getString throw, which reaches the catch below.
            String isoCode = userInfo != null ? userInfo.getString("isoCode") : "";

            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("channel", channelName);
            message.put("version", version);
            message.put("deviceType", "android");
            // This request name is a literal and not a ReqName field. On any setup error the
            // failure is logged and cb gets null.
            NYHttpClient.DoRequest("ReqGameControl", message, cb);

        } catch (Exception e) {
            cb.OnResult(null);
            // Unlike most methods, the error goes to NYLogHelper rather than to printStackTrace.
            NYLogHelper.printE(" ReqGameControl json init error: " + e.getMessage());
        }
    }

    public void getABTestConfig(int funcid, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("functionId", funcid);

            // cb is passed straight through, so it receives the raw response without unwrapData.
            // getABTestAllConfig unwraps instead.
            NYHttpClient.DoRequest(ReqName.ReqABTestConfig, message,cb);

        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    public void getShopItemPolicy(int funcid, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("functionId", funcid);
            message.put("deviceType", "android");
            // Same shape as getABTestConfig plus a deviceType string, and the raw response also
            // goes straight to cb.
            NYHttpClient.DoRequest(ReqName.ReqShopItemPolicy, message,cb);

        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    public void getABTestAllConfig(NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("version", NYUtils.getAppVersionName());
            message.put("deviceType", "android");
            // The lambda runs unwrapData, so cb gets only the "data" payload, or "{}" if the
            // response cannot be unwrapped.
            NYHttpClient.DoRequest(ReqName.ReqABTestAllConfig, message, response -> {

                cb.OnResult(unwrapData(response)) ;

            });
        } catch (Exception e) {
            cb.OnResult(null);
            e.printStackTrace();
        }
    }

    /**
     * @param cb
     * @brief 获取邮件
     */
    public void reqGetNewMail( NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            // The current device language from NYNativeUtils decides which mail is requested.
            // reqGetNewMailWithLanguage lets the caller choose it.
            message.put("curLan", NYNativeUtils.getLanguage());
            NYHttpClient.DoRequest(ReqName.ReqGetNewMail, message, response -> {
                NYLogHelper.printI("reqGetNewMail " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            // From here on, setup failures give cb an empty string instead of null and print
            // nothing.
            cb.OnResult("");
        }
    }

    /**
     * @param cb
     * @param curLan
     * @brief 获取邮件
     */
    public void reqGetNewMailWithLanguage(NYStringResultCB cb, String curLan) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            // It is otherwise identical to reqGetNewMail. Only the source of curLan differs.
            message.put("curLan", curLan);
            NYHttpClient.DoRequest(ReqName.ReqGetNewMail, message, response -> {
                NYLogHelper.printI("reqGetNewMail " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    /**
     * @param cdKey
     * @param cb
     * @brief 兑换cdkey
     */
    public void ReqCdkeyVerify(String cdKey, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            // gameId is sent as the string from getGameId without Integer.parseInt. A non-numeric
            // id therefore does not throw here, and the JSON field is a string, not a number.
            message.put("gameId", NYAppConfig.getGameId());
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("key", cdKey);
            NYHttpClient.DoRequest(ReqName.ReqCdkeyVerify, message, response -> {
                NYLogHelper.printI("ReqCdkeyVerify " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }


    /**
     * @param nickName
     * @param portrait
     * @param portraitFrame
     * @brief 绑定个人信息
     */
    public void bindUserInfo(String nickName, String portrait, String portraitFrame, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("nickName", nickName);
            message.put("portrait", portrait);
            message.put("portraitFrame", portraitFrame);
            NYHttpClient.DoRequest(ReqName.ReqSetUserInfo, message, response -> {
                // The response content is ignored. cb gets "" both after the request answers and
                // when setup fails, so the caller cannot tell the two apart from the value.
                cb.OnResult("");
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    /**
     * @param rankType
     * @param rankTopSize
     * @param cb
     * @brief 获取排行榜
     */
    public void getBatchRankList(String rankType, int rankTopSize, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            // rankType must be the text of a JSON array, for example ["level","power"]. Any other
            // text makes the JSONArray constructor throw, which ends in the catch with "" and an
            // error log.
            message.put("rankType", new JSONArray(rankType));
            // count is forwarded as given and not checked here; the server decides how a zero or
            // negative size is handled.
            message.put("count", rankTopSize);
            // The ranking and record requests send deviceType as the number 0, while the config
            // and control requests send the string "android".
            message.put("deviceType", 0);
            NYHttpClient.DoRequest(ReqName.ReqBatchRankList, message, response -> {
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
            NYLogHelper.printE("getBatchRankList err: " + e);
        }
    }

    /**
     * @param rankType
     * @param cb
     * @brief 获取排行榜
     */
    public void getLastDayRank(String rankType, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            // Unlike getBatchRankList, a single rankType is sent as a plain string.
            message.put("rankType", rankType);
            message.put("deviceType", 0);
            NYHttpClient.DoRequest(ReqName.ReqLastDayRank, message, response -> {
                NYLogHelper.printI("getLastDayRank " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    /**
     * @param rankType
     * @param ranks
     * @param cb
     * @brief 根据id集合获取排行榜
     */
    public void getRankArrayList(String rankType, String ranks, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("rankType", rankType);
            // ranks is forwarded as the caller's string and not parsed, so its format is whatever
            // the server expects.
            message.put("ranks", ranks);
            message.put("deviceType", 0);
            // The full request body is logged before sending, which helps match a request to the
            // response logged in the handler.
            NYLogHelper.printI("getRankArrayList 请求   " + message.toString());


            NYHttpClient.DoRequest(ReqName.ReqRankArrayList, message, response -> {
                NYLogHelper.printI("getRankArrayList " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }


    /**
     * @param rankType
     * @param start
     * @param end
     * @param cb
     * @brief 根据排名区间查询排行榜
     */
    public void getRankList(String rankType, int start, int end, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("rankType", rankType);
            // begin and end are passed unchecked, so a range where start exceeds end reaches the
            // server as is.
            message.put("begin", start);
            message.put("end", end);
            message.put("deviceType", 0);
            NYHttpClient.DoRequest(ReqName.ReqRankList, message, response -> {
                // Unlike the other handlers, this one catches any exception from logging,
                // unwrapping or cb itself. Such an exception goes no further, and no second
                // callback is made.
                try {
                    NYLogHelper.printI("getRankList " + response);
                    cb.OnResult(unwrapData(response));
                } catch (Exception e) {

                }
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }



    /**
     * @param rankType
     * @param rankValue
     * @brief 上传排行榜分数
     */
    public void uploadingRandInfo(String rankType, long rankValue, String extData, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            message.put("gameUid", NYAppConfig.getUserId());
            message.put("rankType", rankType);
            // The score is a long, so values beyond the int range are kept intact in the JSON
            // body.
            message.put("value", rankValue);
            message.put("extInfo", extData);
            message.put("deviceType", 0);

            // cb receives the raw server response without unwrapData.
            NYHttpClient.DoRequest(ReqName.ReqRecordRank, message, cb);
        } catch (Exception e) {
            cb.OnResult("");
        }
    }



    public void reqAllFightRecord(String gameUid,NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            // The arena and GM requests send only the caller-supplied gameUid, with no gameId from
            // NYAppConfig.
            message.put("gameUid", gameUid);

            NYHttpClient.DoRequest(ReqName.ReqAllFightRecord, message, response -> {
                NYLogHelper.printI("reqAllFightRecord " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    public void reqAreanChallenge(String gameUid, String info, String otherInfo, String winChangeScore,String loseChangeScore,NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameUid", gameUid);
            // info and otherInfo must be JSON object text, and winChangeScore and loseChangeScore
            // must be JSON array text. Malformed text in any of them throws before sending, and cb
            // gets "".
            message.put("info", new JSONObject(info));
            message.put("otherInfo", new JSONObject(otherInfo));
            message.put("winChangeScore", new JSONArray(winChangeScore));
            message.put("loseChangeScore", new JSONArray(loseChangeScore));
            NYHttpClient.DoRequest(ReqName.ReqAreanChallenge, message, response -> {
                NYLogHelper.printI("reqAreanChallenge " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    public void reqAreanChallengeEnd(String gameUid, String otherGameUid,boolean win, NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameUid", gameUid);
            message.put("otherGameUid", otherGameUid);
            // The result is sent as a JSON boolean, so the server receives true or false, not a
            // string.
            message.put("win", win);
            NYHttpClient.DoRequest(ReqName.ReqAreanChallengeEnd, message, response -> {
                NYLogHelper.printI("reqAreanChallengeEnd " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    public void reqArenaMatch(String gameUid, long fightPowerMin, long fightPowerMax,NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameUid", gameUid);
            // The power bounds are sent as given, with no check that min does not exceed max.
            message.put("minFightPower", fightPowerMin);
            message.put("maxFightPower", fightPowerMax);
            NYHttpClient.DoRequest(ReqName.ReqArenaMatch, message, response -> {
                NYLogHelper.printI("reqArenaMatch " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    public void reqArenaRoleInfo(String gameUid, boolean needInfo, boolean isSelf,NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameUid", gameUid);
            // Both flags go as JSON booleans. What the server returns for each combination is
            // decided server-side.
            message.put("needInfo", needInfo);
            message.put("isSelf", isSelf);
            NYHttpClient.DoRequest(ReqName.ReqArenaRoleInfo, message, response -> {
                NYLogHelper.printI("reqArenaRoleInfo " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    public void reqUploadArenaRoleInfo(String roleInfo, String extInfo,NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            // roleInfo must be JSON object text and is embedded as an object, while extInfo stays
            // a plain string. No gameUid is added here.
            message.put("info", new JSONObject(roleInfo));
            message.put("extInfo", extInfo);
            NYHttpClient.DoRequest(ReqName.ReqUploadArenaRoleInfo, message, response -> {
                NYLogHelper.printI("reqUploadArenaRoleInfo " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }
    public void reqPressLike(String gameUid, String otherGameUid, boolean isLike,NYStringResultCB cb) {
        try {
            JSONObject message = new JSONObject();
            message.put("gameUid", gameUid);
            message.put("otherGameUid", otherGameUid);
            // The parameter isLike is sent under the key pressLike.
            message.put("pressLike", isLike);
            NYHttpClient.DoRequest(ReqName.ReqPressLike, message, response -> {
                NYLogHelper.printI("reqPressLike " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }

    public  void reqGM(String gameUid,String cmd,String params,NYStringResultCB cb){
        try {
            JSONObject message = new JSONObject();
            message.put("gameUid", gameUid);
            message.put("cmd", cmd);
            // params must be JSON array text, for example [1,"x"]; otherwise parsing throws and cb
            // receives "".
            message.put("params", new JSONArray(params));
            NYHttpClient.DoRequest(ReqName.ReqGM, message, response -> {
                NYLogHelper.printI("reqGM " + response);
                cb.OnResult(unwrapData(response));
            });
        } catch (Exception e) {
            cb.OnResult("");
        }
    }


    public void reqServerTime(NYStringResultCB cb)
    {
        // The body is empty because no identity fields are needed. There is no try block here, so
        // nothing in this method turns an exception into a callback.
        JSONObject message = new JSONObject();
        NYHttpClient.DoRequest(ReqName.ReqServerTime, message, response -> {
            // Like most handlers, the payload is unwrapped, so cb sees "{}" when the response
            // carries no parseable "data" object.
            cb.OnResult(unwrapData(response));
        });

    }
}
