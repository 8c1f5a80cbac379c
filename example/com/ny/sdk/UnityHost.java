package com.ny.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ny.standin.StandInServer;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Plays Unity on this machine, with Robolectric as the Android host: reads Unity calls on
 * standard input, one a line, as a DortaTro or MainActivity method name and then, if it takes
 * any, a JSON array of its arguments, e.g. {@code reqRankList ["score", 1, 10]}. It prints every
 * return value; the Unity stand-in prints every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    static StandInServer server;
    final Deque<Activity> activities = new ArrayDeque<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @Test
    public void run() throws Exception {
        // the device's data volume is this machine's, as the folder the host runs in sees it
        File here = new File(".");
        ShadowStatFs.registerStats(Environment.getDataDirectory(),
                blocks(here.getTotalSpace()), blocks(here.getFreeSpace()), blocks(here.getUsableSpace()));
        activities.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            JSONArray args = new JSONArray(space < 0 ? "[]" : line.substring(space + 1));
            try {
                Object ret = call(name, args);
                if (ret != null) {
                    System.out.println("return " + ret);
                }
            } catch (Exception e) {
                System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
            playHost();
        }
        server.stop();
    }

    /** Calls the DortaTro or MainActivity method of that name and argument count. */
    Object call(String name, JSONArray args) throws Exception {
        for (Class<?> cls : new Class<?>[] {DortaTro.class, MainActivity.class}) {
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length()) {
                    Object[] values = new Object[args.length()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                    }
                    Object target = Modifier.isStatic(m.getModifiers()) ? null
                            : cls == DortaTro.class ? DortaTro.getInstance() : activities.getLast();
                    return m.invoke(target, values);
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length() + " arguments");
    }

    static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    static Object convert(Object arg, Class<?> type) {
        String text = String.valueOf(arg);
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        return text;
    }

    /** Runs the main looper and waits until neither Unity nor the server hears anything new. */
    void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        int seen = -1;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            int now = UnityPlayer.messages.size() + server.requests.size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    /**
     * Plays the Android host: builds each activity the code started, and hands the result of one
     * started for a result back to the activity that started it.
     */
    void playHost() throws Exception {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activities.getLast()).getNextStartedActivityForResult()) != null) {
            activities.removeIf(Activity::isFinishing);
            Activity caller = activities.peek();
            Intent intent = started.intent;
            if (intent.getComponent() == null) {
                System.out.println("started " + intent);
                continue;
            }
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            activities.push(activity);
            settle();
            if (started.requestCode >= 0 && activity.isFinishing()) {
                shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                settle();
            }
        }
        activities.removeIf(Activity::isFinishing);
    }
}
