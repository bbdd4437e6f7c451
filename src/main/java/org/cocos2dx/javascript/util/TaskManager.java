/*
 * Central place to schedule Runnables onto the main thread, onto one background worker, or onto
 * NormalHand's Handler, all through one lazily created instance. The main-thread and NormalHand
 * variants also accept a delay in milliseconds. Posting returns at once, and the task runs later
 * on the chosen thread.
 */
package org.cocos2dx.javascript.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private static volatile TaskManager manager;
    /**
     * Bound explicitly to the main Looper, so getInstance may first be called from any thread and
     * posts still run on the main thread.
     */
    private Handler MainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so tasks run one at a time in submission order, never alongside each
     * other.
     */
    private final ExecutorService SingleThreadPool = Executors.newSingleThreadExecutor();

    public static TaskManager getInstance() {
        if (manager == null) {
            synchronized (TaskManager.class) {
                if (manager == null) {
                    manager = new TaskManager();
                }
            }
        }
        return manager;
    }

    private TaskManager() {
    }

    /**
     * 在主线程执行任务
     *
     * @param r 任务对象
     */
    public void runOnMainThread(Runnable r){
        this.MainHandler.post(r);
    }

    /**
     * 在主线程执行延迟任务
     *
     * @param r 任务对象
     * @param delayMillis 延迟时间（毫秒）
     */
    public void runOnMainThreadDelayed(Runnable r, int delayMillis){
        this.MainHandler.postDelayed(r, delayMillis);
    }

    /**
     * 线程池任务
     *
     * @param r 任务对象
     */
    public void runOnSingleThreadPool(Runnable r){
        this.SingleThreadPool.execute(r);
    }

    /**
     * 通过NormalHand的Handler执行任务
     *
     * @param r 任务对象
     */
    public void runOnOtherThread(Runnable r){
        NormalHand.getInstance().post(r);
    }

    /**
     * 通过NormalHand的Handler执行延迟任务
     *
     * @param r 任务对象
     * @param delayMillis 延迟时间（毫秒）
     */
    public void runOnOtherThreadDelayed(Runnable r, int delayMillis){
        NormalHand.getInstance().postDelayed(r, delayMillis);
    }
}
