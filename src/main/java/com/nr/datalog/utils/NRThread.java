/*
 * Keeps one started Android HandlerThread per tag in a static map and offers helpers that post
 * work to that thread or to the main looper. getByTag creates threads lazily with double-checked
 * locking, so concurrent callers asking for the same tag share one instance. postMainAfterWorker
 * chains the two sides: the main-thread runnable is posted only after the worker runnable returns.
 * clear quits every thread and empties the map, so later getByTag calls start fresh threads.
 */
package com.nr.datalog.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public class NRThread {
    public final static String DEFAULT_TAG = "nr-worker";

    private static volatile ConcurrentHashMap<String, NRThread> threadMap = new ConcurrentHashMap<>();
    private final HandlerThread handlerThread;
    private final Handler workerHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NRThread(String tag) {
        handlerThread = new HandlerThread(tag);
        // The thread must be started before getLooper is called, because getLooper waits until the
        // looper of a running thread exists.
        handlerThread.start();
        this.workerHandler = new Handler(handlerThread.getLooper());
    }

    public static synchronized void clear(){
        for(NRThread thread: threadMap.values()){
            thread.quit();
        }
        threadMap.clear();
    }

    /**
     * 根据不同tag获取不同线程
     */
    public static NRThread getByTag(String tag) {
        NRThread thread = threadMap.get(tag);
        if (thread == null) {
            synchronized (NRThread.class) {
                // Re-reading under the lock stops two callers that both passed the first check
                // from each creating a thread for the tag.
                NRThread instance = threadMap.get(tag);
                if (instance == null) {
                    instance = new NRThread(tag);
                    threadMap.put(tag, instance);
                }
                thread = instance;
            }
        }
        return thread;
    }

    public static NRThread getDefault() {
        return getByTag(DEFAULT_TAG);
    }

    public void postDelayOnMain(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public void postDelayOnWorker(Runnable runnable, long delay) {
        workerHandler.postDelayed(runnable, delay);
    }

    public void postMainAfterWorker(final Runnable workerRunnable, final Runnable mainRunnable) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                workerRunnable.run();
                // If workerRunnable throws, this line is never reached and the main runnable is
                // not posted.
                mainHandler.post(mainRunnable);
            }
        });
    }

    public void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postOnWorker(Runnable runnable) {
        workerHandler.post(runnable);
    }

    public void quit(){
        // HandlerThread.quit drops pending messages, including delayed posts; the instance stays
        // in the map unless clear removes it.
        handlerThread.quit();
    }

}
