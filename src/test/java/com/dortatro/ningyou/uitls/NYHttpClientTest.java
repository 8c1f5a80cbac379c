/*
 * Tests NYHttpClient.DoRequest against a server started for each test, where every request name
 * gets its own route. The text handed to the callback holds the answer's code and its base64 data
 * decoded to plain text, or code -1 with an errDes reason when the answer can't be read or the
 * call fails. The last test checks that answers with an error still hand their connections back to
 * the client's pool.
 */
package com.dortatro.ningyou.uitls;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nr.datalog.api.TestHost;
import com.ny.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import okhttp3.ConnectionPool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NYHttpClientTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String answer(String reqName) throws Exception {
        String[] got = new String[1];
        // The callback writes into an array slot because a lambda may only capture effectively
        // final locals; await polls until the slot is filled.
        NYHttpClient.DoRequest(reqName, new JSONObject(), result -> got[0] = result);
        TestHost.await(() -> got[0] != null);
        return got[0];
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void answersAreDecodedToTheirCodeAndData() throws Exception {
        NYAppConfig.userId = "u1";
        // The four routes cover a plain envelope with base64 data, a whole answer sealed by
        // NYEncrypt.encrypt, a code with no data, and data with no code.
        server.route("ReqPlain", (path, body, query) -> "{\"code\":200,\"data\":\"" + base64("{\"gold\":5}") + "\"}");
        server.route("ReqSealed", (path, body, query) -> NYEncrypt.encrypt("{\"code\":3,\"data\":\"" + base64("[]") + "\"}"));
        server.route("ReqCodeOnly", (path, body, query) -> "{\"code\":200}");
        server.route("ReqNoCode", (path, body, query) -> "{\"data\":\"" + base64("{}") + "\"}");
        // The data comes back decoded inside the envelope, the sealed answer is opened the same
        // way, a missing data field is left out, and a missing code turns into -1.
        assertEquals("{\"code\":200,\"data\":\"{\\\"gold\\\":5}\"}", answer("ReqPlain"));
        assertEquals("{\"code\":3,\"data\":\"[]\"}", answer("ReqSealed"));
        assertEquals("{\"code\":200}", answer("ReqCodeOnly"));
        assertEquals("{\"code\":-1}", answer("ReqNoCode"));
    }

    @Test
    public void failuresAnswerMinusOneWithTheirReason() throws Exception {
        // Data given as an object instead of a base64 string gives -1 with its own errDes.
        server.route("ReqObjectData", (path, body, query) -> "{\"code\":200,\"data\":{}}");
        assertEquals("{\"code\":-1,\"errDes\":\"解析失败\"}", answer("ReqObjectData"));
        // A name that has no route gives "response fail".
        assertEquals("{\"code\":-1,\"errDes\":\"response fail\"}", answer("ReqNotServed"));
        // Port 1 on the loopback address is expected to refuse the connection, so the call itself
        // fails and gives "Request failure".
        System.setProperty("ny.server", "http://127.0.0.1:1/");
        assertEquals("{\"code\":-1,\"errDes\":\"Request failure\"}", answer("ReqPlain"));
    }

    @Test
    public void errorAnswersGiveBackTheirConnection() throws Exception {
        // Both routes throw, so each call gets an error answer; getTestInfo hands back no result,
        // so the test waits until the server has logged its POST.
        server.route("testinfo", (path, body, query) -> { throw new IllegalStateException("down"); });
        server.route("ReqDown", (path, body, query) -> { throw new IllegalStateException("down"); });
        NYHttpClient.getTestInfo();
        TestHost.await(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST testinfo ")));
        assertEquals("{\"code\":-1,\"errDes\":\"response fail\"}", answer("ReqDown"));
        // evictAll only closes idle connections, so a count of 0 shows that both error answers
        // gave their connections back; the loop retries while one is still being released.
        ConnectionPool pool = NYHttpClient.httpClient.connectionPool();
        TestHost.await(() -> {
            pool.evictAll();
            return pool.connectionCount() == 0;
        });
    }
}
