package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (unity-classes.jar). The game's C# side is not here:
 * every message sent to it is printed on standard output as one line "object method message" and
 * kept in {@link #messages} for tests to read.
 */
public class UnityPlayer extends FrameLayout {

    /** The activity that hosts the player; the host activity sets it. */
    public static Activity currentActivity;

    /** Every message sent to Unity, as "object method message", in the order sent. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        messages.add(line);
        System.out.println(line);
    }
}
