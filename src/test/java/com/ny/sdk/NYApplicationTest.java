package com.ny.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nr.datalog.api.TestHost;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NYApplicationTest extends GameTestHost {

    @Test
    public void startFromApplicationReachesUnityOnInit() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // InitCallBack and OnGetFirebaseMsgToken wait for Unity's Init
        TestHost.await(() -> MainActivity.delayCallUnityInfo.size() == 2);
        assertTrue(UnityPlayer.messages.isEmpty());

        MainActivity.Init("GameRoot");

        String init = UnityPlayer.messages.get(0);
        assertTrue(init, init.startsWith("GameRoot InitCallBack "));
        JSONObject ret = new JSONObject(init.substring("GameRoot InitCallBack ".length()));
        assertEquals(0, ret.getInt("errCode"));
        JSONObject user = new JSONObject(ret.getString("user_json"));
        JSONObject login = new JSONObject(user.getString("loginData"));
        assertEquals(user.getString("userId"), login.getString("thirdUid"));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST hwycclient/app/bootstrap ")));
        assertTrue(UnityPlayer.messages.get(1).startsWith("GameRoot OnGetFirebaseMsgToken "));
    }
}
