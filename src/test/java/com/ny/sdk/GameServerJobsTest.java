package com.ny.sdk;

import static com.nr.datalog.api.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortatro.ningyou.uitls.NYAppConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game-server jobs as Unity calls them through DortaTro, answered by the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest extends GameTestHost {

    /** What the game's operators set: the test user (the server's first), the issued cdkey, a mail. */
    @BeforeClass
    public static void operatorSettings() {
        // JUnit 4 runs the superclass's @BeforeClass first, so these are set after
        // GameTestHost.newProcess has started the server; the one mail with id 1 is expected in
        // the first mail answer.
        System.setProperty("ny.test.users", "10000001");
        System.setProperty("ny.cdkeys", "KEY1");
        System.setProperty("ny.mails", "[{\"id\":1}]");
    }

    @AfterClass
    public static void dropOperatorSettings() {
        // Clearing keeps these settings from reaching the other test classes that share this
        // process.
        System.clearProperty("ny.test.users");
        System.clearProperty("ny.cdkeys");
        System.clearProperty("ny.mails");
    }

    @Before
    public void launchApp() throws Exception {
        // launch() runs Init and awaits InitCallBack only while started is false, and newProcess
        // resets that once per class, so only the first test here does the Init exchange.
        launch();
    }

    /** The decoded data of a {"code":200,"data":...} answer. */
    private static JSONObject data(String envelope) throws Exception {
        // The envelope carries data as a JSON string, hence the second parse; a code other than
        // 200 fails the test here, not at a later field lookup.
        JSONObject answer = new JSONObject(envelope);
        assertEquals(200, answer.getInt("code"));
        return new JSONObject(answer.getString("data"));
    }

    @Test
    public void abTestPolicyAndControlReachUnity() throws Exception {
        // Taking each answer with unity() removes it from the message list, so a later answer on
        // the same callback is not mistaken for this one.
        DortaTro.getInstance().getABTestConfig(7, "");
        assertEquals(7, data(unity("OnABTestingCallBack")).getInt("functionId"));
        DortaTro.getABTestAllConfig();
        // This answer is a bare object keyed by function id, not a code/data envelope, so it is
        // parsed directly and checked for the id 7 asked above.
        assertTrue(new JSONObject(unity("OnGetABTestAllConfig")).has("7"));
        DortaTro.getShopItemPolicy(3, "");
        assertEquals(3, data(unity("OnGetShopItemPolicy")).getInt("functionId"));
        DortaTro.reqGameControl();
        assertEquals("xinyue", data(unity("OnGetGameControl")).getString("channel"));
    }

    @Test
    public void gameControlAnswersAUserWithoutIsoCode() throws Exception {
        // remove returns the old value so it can be put back once the callback has been checked;
        // without it the callback gets the literal text "null".
        Object isoCode = NYAppConfig.getNRUserInfo().remove("isoCode");
        DortaTro.reqGameControl();
        assertEquals("null", unity("OnGetGameControl"));
        NYAppConfig.getNRUserInfo().put("isoCode", isoCode);
    }

    @Test
    public void cloudSaveIsReadBackAndCleared() throws Exception {
        DortaTro.saveCloudData("{\"level\":12}");
        // The first save goes to the cloud upload URL, seen as a PUT under cloud/; waiting for it
        // lets the read that follows see the saved text.
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("PUT cloud/")));
        DortaTro.readCloudData();
        assertEquals("{\"level\":12}", unity("OnReadCloudData"));
        // without a cloud URL the save goes to the game server
        NYAppConfig.cloudUploadUrl = null;
        DortaTro.saveCloudData("{\"level\":13}");
        await(() -> !requests("ReqUploadRoleData").isEmpty());
        DortaTro.readCloudData();
        assertEquals("{\"level\":13}", unity("OnReadCloudData"));
        DortaTro.clearCloudData();
        await(() -> !requests("ReqClearCloudData").isEmpty());
        DortaTro.readCloudData();
        // After clearing, the read answers an empty string, not "{}".
        assertEquals("", unity("OnReadCloudData"));
    }

    @Test
    public void scoresReachTheRanks() throws Exception {
        DortaTro.reqUploadingRandInfo("score", 900, "{}");
        assertEquals(1, data(unity("ResUploadingRandInfo")).getInt("rank"));
        // ranks count from 1: index 0 asks from the first
        DortaTro.reqRankList("score", 0, 10);
        assertEquals(900, new JSONObject(unity("ResRankList")).getJSONArray("list").getJSONObject(0).getInt("value"));
        // The trailing comma keeps a begin of 10 or more from matching.
        assertTrue(requests("ReqRankList").stream().anyMatch(r -> r.contains("\"begin\":1,")));
        // With only one score uploaded, a start past it gives an empty list.
        DortaTro.reqRankList("score", 3, 10);
        assertEquals(0, new JSONObject(unity("ResRankList")).getJSONArray("list").length());
        DortaTro.reqBatchRankList("[\"score\"]", 5);
        assertEquals(1, new JSONObject(unity("ResBatchRankList")).getJSONArray("score").length());
        DortaTro.reqRankArrayList("score", "[1]");
        assertEquals(900, new JSONObject(unity("ResRankArrayList")).getJSONArray("list").getJSONObject(0).getInt("value"));
        DortaTro.reqLastDayRank("score");
        // reqLastDayRank answers on the same ResRankArrayList callback; here its list is empty.
        assertEquals(0, new JSONObject(unity("ResRankArrayList")).getJSONArray("list").length());
    }

    @Test
    public void arenaFightIsRecorded() throws Exception {
        String me = NYAppConfig.getUserId();
        DortaTro.reqUploadArenaRoleInfo("{\"fightPower\":500}", "lineup");
        assertEquals(me, new JSONObject(unity("ResUploadArenaRoleInfo")).getString("gameUid"));
        DortaTro.reqArenaRoleInfo(me, true, true);
        assertEquals(500, new JSONObject(unity("ResArenaRoleInfo")).getJSONObject("info").getInt("fightPower"));
        DortaTro.reqArenaMatch(me, 100, 1000);
        assertEquals(0, new JSONObject(unity("ResArenaMatch")).getJSONArray("rivals").length());
        // The won challenge is expected to end with score 10, the first entry of the first array
        // passed here.
        DortaTro.reqAreanChallenge(me, "{\"fightPower\":500}", "{\"gameUid\":\"rival\"}", "[10,-5]", "[-5,10]");
        assertEquals(1, new JSONObject(unity("ResAreanChallenge")).getInt("fightId"));
        DortaTro.reqAreanChallengeEnd(me, "rival", true);
        assertEquals(10, new JSONObject(unity("ResAreanChallengeEnd")).getInt("score"));
        DortaTro.reqAllFightRecord(me);
        assertTrue(new JSONObject(unity("ResAllFightRecord")).getJSONArray("records").getJSONObject(0).getBoolean("win"));
        DortaTro.reqPressLike(me, "rival", true);
        assertEquals(1, new JSONObject(unity("ResPressLike")).getInt("likes"));
    }

    @Test
    public void mailProfileCdkeyGmAndTimeReachUnity() throws Exception {
        DortaTro.reqGetNewMailWithLanguage("fr");
        JSONObject mail = new JSONObject(unity("ResGetNewMail"));
        assertEquals("fr", mail.getString("curLan"));
        assertEquals(1, mail.getJSONArray("mails").getJSONObject(0).getInt("id"));
        DortaTro.reqGetNewMail();
        mail = new JSONObject(unity("ResGetNewMail"));
        // The plain call answers curLan "en" and no mails, so the mail with id 1 comes only in the
        // first answer.
        assertEquals("en", mail.getString("curLan"));
        assertEquals(0, mail.getJSONArray("mails").length());
        DortaTro.reqBindUserInfo("Alice", "pic", "frame");
        // ResBindUserInfo answers empty text, so the check below makes sure a ReqSetUserInfo POST
        // reached the server.
        assertEquals("", unity("ResBindUserInfo"));
        assertFalse(requests("ReqSetUserInfo").isEmpty());
        DortaTro.reqCdkeyVerify("KEY1");
        assertTrue(new JSONObject(unity("ResCdkeyVerify")).getBoolean("result"));
        // KEY1 is the one issued key: it verifies once, then fails when used again, and KEY2 was
        // never issued.
        DortaTro.reqCdkeyVerify("KEY1");
        assertFalse(new JSONObject(unity("ResCdkeyVerify")).getBoolean("result"));
        DortaTro.reqCdkeyVerify("KEY2");
        assertFalse(new JSONObject(unity("ResCdkeyVerify")).getBoolean("result"));
        DortaTro.reqGM(NYAppConfig.getUserId(), "addGold", "[\"100\"]");
        assertEquals("addGold", new JSONObject(unity("ResGM")).getString("cmd"));
        DortaTro.reqServerTime();
        assertTrue(new JSONObject(unity("ResServerTime")).getLong("serverTime") > 0);
        DortaTro.reqGameConfig("5");
        // The config answer is compared as exact text, so field order and spacing matter.
        assertEquals("{\"white\":true}", unity("OnReqGameConfig"));
    }
}
