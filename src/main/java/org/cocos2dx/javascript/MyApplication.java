/*
 * Application entry that prepares process-wide services before any activity runs. It installs
 * MultiDex, gives WebView separate data per process, installs a global exception handler, loads
 * stored preferences, and initializes Fresco and crash reporting. It also fills the static map
 * from integer ids to network names that the interstitial wrappers use when reporting clicks and
 * shows.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.prefs.store.PrefsHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brasaren.api.HRApplication;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.api.BuglyIO;

public class MyApplication extends HRApplication {
    public static MyApplication applicationContext;
    /**
     * Filled once by initMap at the end of onCreate. Ids 18, 20, 27 and 30 to 35 have no entry and
     * return null, and several ids map to an empty string.
     */
    public static Map<Integer, String> map = new HashMap<>();
    private static final String TAG = "MyApplication";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code running later in this process can reach the application object
        // through the static field.
        applicationContext = this;

        // 解决安卓P webview 引起多进程的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            // On Android P and later, WebView rejects one data directory shared between processes,
            // so each non-main process uses its process name as the suffix.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // 防闪退
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handleException(Thread t, final Throwable e) {
                // The throwable is printed on the main thread through a main-looper Handler,
                // whichever thread raised it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            e.printStackTrace();
                        } catch (Throwable innerE) {
                        }
                    }
                });
            }
        });

        PrefsHelper.getInstance(this).load();

        Fresco.initialize(this);//初始化Fresco

        BuglyIO.init(this.getApplicationContext());
        initMap();
    }

    public void initMap() {

        map.put(1, "facebook");
        map.put(2, "admob");
        map.put(3, "inmobi");
        map.put(4, "flurry");
        map.put(5, "applovin");
        map.put(6, "mintegral");
        map.put(7, "mopub");
        map.put(8, "");
        map.put(9, "chartboost");
        map.put(10, "");
        map.put(11, "tronsource");
        map.put(12, "unityads");
        map.put(13, "vungle");
        map.put(14, "adcolony");
        map.put(15, "");
        map.put(16, "");
        map.put(17, "oneway");
        map.put(19, "");
        map.put(21, "appnext");
        map.put(22, "baidu");
        map.put(23, "nend");
        map.put(24, "maio");
        map.put(25, "startapp");
        map.put(26, "superawesome");
        map.put(28, "");
        map.put(29, "sigmob");
        map.put(36, "ogury");
        map.put(37, "fyber");
    }
}
