package com.ny.sdk;

import com.dortatro.ningyou.manager.NYNRDataManager;
import com.google.gson.JsonObject;
import com.nr.datalog.api.TestHost;
import com.ny.standin.DataHubRoutes;
import com.ny.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * Plays Unity for the game-level test classes, which share one process: each class starts the
 * stand-in server and then the app as a new process would, and reads what reaches
 * UnitySendMessage.
 */
public abstract class GameTestHost {
    protected static StandInServer server;
    static boolean started;

    /** Starts the server and drops the game SDK's process state before the app starts. */
    @BeforeClass
    public static void newProcess() throws Exception {
        server = StandInServer.start();
        TestHost.newLaunch();
        NYNRDataManager.initialized = false;
        Field receiver = MainActivity.class.getDeclaredField("receiveObject");
        receiver.setAccessible(true);
        receiver.set(null, "");
        MainActivity.delayCallUnityInfo.clear();
        UnityPlayer.messages.clear();
        started = false;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Creates MainActivity; after a new process, Unity's Init follows and InitCallBack is awaited. */
    public static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!started) {
            MainActivity.Init("GameRoot");
            unity("InitCallBack");
            started = true;
        }
        return activity;
    }

    /** The texts of the messages to the Unity method, in the order sent. */
    public static List<String> answers(String method) {
        String prefix = "GameRoot " + method + " ";
        return UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).collect(Collectors.toList());
    }

    /** Waits for the next message to the Unity method, takes it from the list and returns its text. */
    public static String unity(String method) throws InterruptedException {
        TestHost.await(() -> !answers(method).isEmpty());
        String answer = answers(method).get(0);
        UnityPlayer.messages.remove("GameRoot " + method + " " + answer);
        return answer;
    }

    /** The bodies the stand-in server got as POSTs to that path, in the order sent. */
    public static List<String> requests(String path) {
        String prefix = "POST " + path + " ";
        return server.requests.stream().filter(r -> r.startsWith(prefix))
                .map(r -> r.substring(prefix.length())).collect(Collectors.toList());
    }

    /** The maps of each event of that name that reached the data hub's event log. */
    public static List<JsonObject> logged(String event) {
        return DataHubRoutes.logEvents.stream().filter(e -> e.has("event") && event.equals(e.get("event").getAsString()))
                .map(e -> e.getAsJsonObject("map")).collect(Collectors.toList());
    }
}
