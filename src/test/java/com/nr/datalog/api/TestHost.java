package com.nr.datalog.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.NRConfig;
import com.ny.data.AppState;
import com.ny.data.AttributeHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the Android host for the data library's tests: starts the data SDK as a new process would,
 * runs the activities the code starts (Robolectric launches none), and waits for async answers.
 */
public final class TestHost {

    /** Starts the data SDK as a new launch of the app (its preferences are kept). */
    public static void startDataSDK(InitListener listener) throws Exception {
        newLaunch();
        NRConfig config = new NRConfig().setScheme("ny").setProduct("game").setDefaultChannelCode("NY0000001")
                .setFBAppId("fb-app");
        NRDataApi.startDataSDK(RuntimeEnvironment.getApplication(), config, listener);
    }

    /** Starts the data SDK as a new launch of the app and waits until its start succeeds. */
    public static void startDataSDK() throws Exception {
        boolean[] started = {false};
        startDataSDK(new InitListener() {
            public void initSuccess(Map<String, Object> configMap) { started[0] = true; }
            public void registerFail() { }
            public void forceOffline() { }
        });
        await(() -> started[0]);
    }

    /** Drops the data SDK's process state, so that the next start runs as in a new process. */
    public static void newLaunch() throws Exception {
        Field instance = NRDataApi.class.getDeclaredField("nrDataApi");
        instance.setAccessible(true);
        instance.set(null, null);
        if (AttributeHelper.instance != null && AttributeHelper.instance.scheduler != null) {
            AttributeHelper.instance.scheduler.shutdownNow();
        }
        AttributeHelper.instance = null;
        AppState.setUserId(null);
        AppState.setAuthorization(null);
    }

    /**
     * Launches every activity started from the given one, and what those start in turn; a start
     * for a result hands the launched activity's answer back to the activity that asked for it.
     */
    public static void runStartedActivities(Activity from) throws Exception {
        Activity caller = from;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity launched = Robolectric.buildActivity(type, started.intent).setup().get();
            if (started.requestCode >= 0) {
                ShadowActivity answer = shadowOf(launched);
                shadowOf(caller).receiveResult(started.intent, answer.getResultCode(), answer.getResultIntent());
            } else {
                caller = launched;
            }
        }
    }

    /** Runs the main looper (and its clock) until done holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer within 10 s");
    }
}
