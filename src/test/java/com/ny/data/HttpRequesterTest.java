/*
 * Exercises HttpRequester against StandInServer: falling back to another host on retries, and how
 * the response status decides session and offline handling. start() launches the data SDK with a
 * listener that records initSuccess and forceOffline, then waits for initSuccess. The shared
 * callback writes each request's end into outcome, as "code msg" or "success data". post() clears
 * outcome, sends an empty JSON body with AppState's current headers and polls until outcome is
 * set.
 */
package com.ny.data;

import static com.nr.datalog.api.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nr.datalog.api.TestHost;
import com.nr.datalog.global.InitListener;
import com.ny.standin.StandInServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequesterTest {

    private StandInServer server;
    private boolean started;
    private boolean offline;
    private String outcome;

    /**
     * Shared by every request in the class; whichever of onError or onSuccess runs last sets
     * outcome.
     */
    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(int code, String msg) {
            outcome = code + " " + msg;
        }

        @Override
        public void onSuccess(String data) {
            outcome = "success " + data;
        }
    };

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        TestHost.startDataSDK(new InitListener() {
            @Override
            public void initSuccess(Map<String, Object> configMap) {
                started = true;
            }

            @Override
            public void registerFail() {
            }

            @Override
            public void forceOffline() {
                offline = true;
            }
        });
        await(() -> started);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void post(String path) throws InterruptedException {
        outcome = null;
        HttpRequester requester = new HttpRequester().withPath(path).withJsonBody("{}");
        // Headers are read when the request is sent. So the second post in the session test goes
        // out without the Authorization header that the first one dropped.
        requester.headers = AppState.getHeaders();
        requester.buildRequest().execute(callback);
        await(() -> outcome != null);
    }

    @Test
    public void theSecondRetryGoesToTheFallbackHost() throws Exception {
        outcome = null;
        HttpRequester requester = new HttpRequester().withPath("hwycclient/app/device/update").withJsonBody("{}");
        // The API host is down (nothing listens on IPv6 loopback); the fallback host answers.
        requester.requestUrl = requester.requestUrl.replace("127.0.0.1", "[::1]");
        requester.buildRequest().execute(callback);
        await(() -> outcome != null);
        // The fallback host answered with empty data, so the callback wrote "success " with
        // nothing after the space.
        assertEquals("success ", outcome);
        // A retryCount of 2 with a single request at the server means the first try and the first
        // retry failed at the API host, and the second retry reached the fallback.
        assertEquals(2, requester.retryCount);
        assertEquals(1, server.requests.stream().filter(r -> r.contains("device/update")).count());
    }

    @Test
    public void invalidSessionClearsTheTokenAndForcedOfflineReachesTheGame() throws Exception {
        assertTrue(AppState.getHeaders().containsKey("Authorization"));
        // Status 17 in the body makes the requester report an error, blank the saved user token
        // and drop Authorization from AppState's headers.
        server.route("hwycclient/app/device/update", (path, body, query) ->
                "{\"status\":17,\"msg\":\"session invalid\",\"data\":null,\"ip\":\"127.0.0.1\",\"prov\":\"US\"}");
        post("hwycclient/app/device/update");
        assertEquals("17 session invalid", outcome);
        assertEquals("", AppSettings.getString("sp.user.token"));
        assertTrue(!AppState.getHeaders().containsKey("Authorization"));
        // Status 998 reaches the game through the start listener's forceOffline, which sets
        // offline.
        server.route("hwycclient/app/device/update", (path, body, query) ->
                "{\"status\":998,\"msg\":\"offline\",\"data\":null,\"ip\":\"127.0.0.1\",\"prov\":\"US\"}");
        post("hwycclient/app/device/update");
        assertEquals("998 offline", outcome);
        assertTrue(offline);
    }
}
