/*
 * Tests NRDataApi against a server started for each test: the start hands the device user to the
 * game, logins are made by type, and launches and attribution data are reported. The listeners
 * store what they receive in the fields user, answer and failure, and each test waits on one of
 * these fields. The ny.signin.* system properties set the id that sign-in returns, and requests()
 * picks out the server's logged lines, "POST path body", for one path.
 */
package com.nr.datalog.api;

import static com.nr.datalog.api.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.LoginListener;
import com.ny.data.AppSettings;
import com.ny.standin.StandInServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NRDataApiTest {

    private StandInServer server;
    private Map<String, Object> user;
    private Map<String, Object> answer;
    private String failure;

    /**
     * Only initSuccess matters here: its map is the user handed to the game, and start() waits for
     * it.
     */
    private final InitListener initListener = new InitListener() {
        @Override
        public void initSuccess(Map<String, Object> configMap) {
            user = configMap;
        }

        @Override
        public void registerFail() {
        }

        @Override
        public void forceOffline() {
        }
    };

    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void success(Map<String, Object> map) {
            answer = map;
        }

        @Override
        public void fail(int code, String msg) {
            // The failure is joined as "code msg" so that a test can compare it in one go, as in
            // "2 cancel".
            failure = code + " " + msg;
        }
    };

    @Before
    public void startServer() {
        server = StandInServer.start();
        // SensorsDataAPI.tracked is shared by all tests, so it is emptied before each one.
        SensorsDataAPI.tracked.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // The sign-in properties are cleared so that a later test's login does not sign in with an
        // earlier test's id.
        System.clearProperty("ny.signin.google");
        System.clearProperty("ny.signin.facebook");
    }

    private void start() throws Exception {
        TestHost.startDataSDK(initListener);
        await(() -> user != null);
    }

    private static JsonObject json(Object text) {
        return JsonParser.parseString(String.valueOf(text)).getAsJsonObject();
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void login(int type) throws Exception {
        Activity activity = activity();
        NRDataApi.getInstance().login(activity, type, loginListener);
        // TestHost.runStartedActivities is given the activity that login was called with, so that
        // the sign-in it starts runs inside the test.
        TestHost.runStartedActivities(activity);
    }

    private JsonObject onlyLogin() {
        List<String> logins = requests("hwycclient/user/login");
        assertEquals(1, logins.size());
        // The log line is split into at most three parts (method, path, body), so the body stays
        // whole and can be parsed as JSON.
        return json(logins.get(0).split(" ", 3)[2]);
    }

    private List<String> requests(String path) {
        return server.requests.stream().filter(r -> r.startsWith("POST " + path + " ")).collect(Collectors.toList());
    }

    @Test
    public void startHandsTheDeviceUserToTheGame() throws Exception {
        start();
        JsonObject userJson = json(user.get("user_json"));
        assertEquals(user.get("user_id"), userJson.get("userId").getAsString());
        // ctime must have the form yyyy-MM-dd HH:mm:ss, for example 2000-01-31 08:05:09.
        assertTrue(userJson.get("ctime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The game's user id must also be stored in the preferences under sp.user.id.
        assertEquals(user.get("user_id"), AppSettings.getString("sp.user.id"));
    }

    @Test
    public void facebookLoginSignsInTheNamedUser() throws Exception {
        start();
        Object guest = user.get("user_id");
        // With the property set, the facebook sign-in (type 1) returns fb-7, which the login
        // request must carry as bindId, and the answer's user must differ from the guest.
        System.setProperty("ny.signin.facebook", "fb-7");
        login(1);
        await(() -> answer != null);
        JsonObject login = onlyLogin();
        assertEquals("fb-7", login.get("bindId").getAsString());
        assertEquals("facebook", login.get("loginType").getAsString());
        assertNotEquals(guest, answer.get("user_id"));
    }

    @Test
    public void cancelledLoginsFail() throws Exception {
        start();
        // With no sign-in property set, type 2 must fail with code 2 and type 1 with "2 cancel",
        // and no login request may reach the server.
        login(2);
        await(() -> failure != null);
        assertTrue(failure, failure.startsWith("2 "));
        failure = null;
        login(1);
        await(() -> failure != null);
        assertEquals("2 cancel", failure);
        assertTrue(requests("hwycclient/user/login").isEmpty());
    }

    @Test
    public void loginReplyWithoutUidFails() throws Exception {
        start();
        // The reply's data has a token but no uid, which must end in "3 Server error" with the
        // login status left false.
        server.route("hwycclient/user/login", (path, body, query) ->
                "{\"status\":0,\"msg\":\"\",\"data\":{\"token\":\"t-1\"},\"ip\":\"127.0.0.1\",\"prov\":\"US\"}");
        System.setProperty("ny.signin.facebook", "fb-7");
        login(1);
        await(() -> failure != null);
        assertEquals("3 Server error", failure);
        assertFalse(AppSettings.getPreferences().getBoolean("sp.login.status", false));
    }

    @Test
    public void onlyTheFirstLaunchIsAFirstInstall() throws Exception {
        start();
        // The install stamp from the first start must survive the second start unchanged.
        String installTime = AppSettings.getString("sp.app.install.time.stamp");
        user = null;
        TestHost.startDataSDK(initListener);
        await(() -> user != null);
        List<String> bootstraps = requests("hwycclient/app/bootstrap");
        // Both starts send a bootstrap, but only the first may mark firstInstall true, and the
        // init events' is_first must follow the same pattern.
        assertEquals(2, bootstraps.size());
        assertTrue(bootstraps.get(0).contains("\"firstInstall\":true"));
        assertTrue(bootstraps.get(1).contains("\"firstInstall\":false"));
        assertEquals(installTime, AppSettings.getString("sp.app.install.time.stamp"));
        List<Boolean> isFirst = SensorsDataAPI.tracked.stream().filter(e -> e.optString("event").equals("init"))
                .map(e -> e.optJSONObject("properties").optBoolean("is_first")).collect(Collectors.toList());
        assertEquals(List.of(true, false), isFirst);
    }

    @Test
    public void conversionIsHandledOnFirstLaunchAndWhenItChanges() throws Exception {
        start();
        NRDataApi api = NRDataApi.getInstance();
        // Three reports: a first launch, the same campaign again, and a changed campaign. Only two
        // afCallback actions are expected, so the unchanged report is not handled again.
        api.conversionDataSuccess(conversion("true", "nyg_CH1_11_tok"));
        api.conversionDataSuccess(conversion("false", "nyg_CH1_11_tok"));
        api.conversionDataSuccess(conversion("false", "nyg_CH2_22_tok"));
        List<String> actions = SensorsDataAPI.tracked.stream().filter(e -> e.optString("event").equals("afCallback"))
                .map(e -> e.optJSONObject("properties").optString("action")).collect(Collectors.toList());
        assertEquals(List.of("1", "10"), actions);
        JSONObject campaign = SensorsDataAPI.tracked.stream().filter(e -> e.optString("event").equals("hwdbs"))
                .findFirst().get().optJSONObject("properties");
        // From the campaign "nyg_CH1_11_tok", the hwdbs event's bid is expected to be 11, the part
        // after the second underscore.
        assertEquals("11", campaign.optString("bid"));
        assertEquals("3", campaign.optString("paramType"));
    }

    private static Map<String, Object> conversion(String firstLaunch, String campaign) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("is_first_launch", firstLaunch);
        data.put("campaign", campaign);
        return data;
    }
}
