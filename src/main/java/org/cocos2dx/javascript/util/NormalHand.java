/*
 * Single shared Handler wrapper that TaskManager uses for its runOnOtherThread calls.
 */
package org.cocos2dx.javascript.util;

import android.os.Handler;

public class NormalHand {
    private static volatile NormalHand instance;
    /**
     * new Handler() binds to the Looper of the thread that creates it. So the first getInstance
     * call must come from a thread with a Looper, and every post then runs on that thread.
     */
    private Handler NormalHandler = new Handler();

    private NormalHand() {
    }

    public static NormalHand getInstance() {
        if(instance == null) {
            synchronized(TaskManager.class) {
                if(instance == null) {
                    instance = new NormalHand();
                }
            }
        }
        return instance;
    }

    public void post(Runnable r){
        this.NormalHandler.post(r);
    }

    public void postDelayed(Runnable r, int delayMillis){
        this.NormalHandler.postDelayed(r, delayMillis);
    }
}
