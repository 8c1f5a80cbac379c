package com.ny.sdk;

import com.dortatro.ningyou.manager.NYNRDataManager;
import com.nr.datalog.api.TestHost;
import com.ny.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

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

    /** Waits for the next message to the Unity method, takes it from the list and returns its text. */
    public static String unity(String method) throws InterruptedException {
        String prefix = "GameRoot " + method + " ";
        TestHost.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(prefix)));
        String message = UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix)).findFirst().get();
        UnityPlayer.messages.remove(message);
        return message.substring(prefix.length());
    }
}
