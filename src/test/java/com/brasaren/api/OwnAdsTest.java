/*
 * Robolectric tests of the full-screen video (type 5) and interstitial (type 4) ad queues, using a
 * MockWebServer. start serves the ad list and files, inits the SDK on a plain activity, and
 * records every callback of both listener kinds in heard. The "hrsdk" preferences hold each queue
 * as a comma-joined list of loaded ad ids: load adds ids and show removes them from the front. The
 * tests cover loading, queue order, countdowns, clicks, events, install or launch of the clicked
 * game, and the failures for empty or unloaded queues.
 */
package com.brasaren.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestHost.until;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.video.HRFullScreenVideoActivity;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import sdk.core.internal.adv.AdvDataManager;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class OwnAdsTest {
    private static final String HOST = "http://127.0.0.1:9003/";
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestHost.resetSdk();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    /**
     * For example, ad(4, "b1", more) gives name "Game b1", introduction "About b1", package
     * "com.game.b1", url HOST+"b1.apk" and icon HOST+"b1.png", followed by the extra fields in
     * more.
     */
    private static String ad(int type, String id, String more) {
        return "{\"_id\":\"" + id + "\",\"advType\":" + type + ",\"name\":\"Game " + id + "\",\"introduction\":\"About "
                + id + "\",\"packageName\":\"com.game." + id + "\",\"productId\":\"p" + id + "\",\"planId\":\"plan\",\"url\":\""
                + HOST + id + ".apk\",\"icon\":\"" + HOST + id + ".png\"," + more + "}";
    }

    /**
     * The checksum is the MD5 of "video "+id, which is the exact body served at "/"+id+".mp4".
     * closeTime 2 sets the close countdown in seconds.
     */
    private static String video(String id) {
        return "\"videosUrl\":\"" + HOST + id + ".mp4\",\"md5\":\"" + MD5Util.getStrMD5("video " + id) + "\",\"closeTime\":2";
    }

    /** Serves the ad list and the files, inits the SDK on an activity and listens to both ad kinds. */
    private hrsdk start(String ads, String... routes) throws Exception {
        // copyOf adds two empty slots after the caller's routes, which are then filled with the
        // ad-list route and its reply.
        String[] all = Arrays.copyOf(routes, routes.length + 2);
        all[routes.length] = "/advertisement/getAdvList";
        all[routes.length + 1] = "{\"code\":\"操作成功\",\"data\":[" + ads + "]}";
        server = TestHost.server(TestHost.routes(all));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("hrsdk", 0);
        hrsdk sdk = hrsdk.getInstance();
        sdk.init(activity);
        // One proxy implements both listener interfaces. Each call is stored as the method name
        // plus Arrays.toString of its arguments, for example "onFullScreenVideoLoaded[a1]" or
        // "[null, ...]".
        Object ear = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HRFullScreenVideoListener.class, HRInterstitialListener.class},
                (p, m, a) -> {
                    heard.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                });
        sdk.setFullScreenVideoListener((HRFullScreenVideoListener) ear);
        sdk.setInterstitialListener((HRInterstitialListener) ear);
        return sdk;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fullScreenVideoLoadsQueuesAndPlaysWithCountdown() throws Exception {
        hrsdk sdk = start(ad(5, "a1", video("a1")) + "," + ad(5, "a2", video("a2")),
                "/a1.mp4", "video a1", "/a2.mp4", "video a2", "/a1.png", "i", "/a2.png", "i");
        until(() -> AdvDataManager.fullScreenFlags.size() == 2);
        sdk.loadFullScreenVideo(activity);
        until(() -> heard.size() == 2);
        // The two loads can finish in either order, so the callbacks are compared as a set. The
        // queue still lists a1 before a2.
        assertEquals(Set.of("onFullScreenVideoLoaded[a1]", "onFullScreenVideoLoaded[a2]"), new HashSet<>(heard));
        assertEquals("a1,a2", prefs.getString("fullScreenAdvId", null));
        heard.clear();
        // Once every queued ad is loaded, another load fails at once.
        sdk.loadFullScreenVideo(activity);
        assertEquals(List.of("onFullScreenVideoLoadFailed[null, 已经加载完所有广告]"), heard);

        heard.clear();
        sdk.showFullScreenVideo(activity);
        // Showing takes a1 from the front of the queue.
        assertEquals("a2", prefs.getString("fullScreenAdvId", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HRFullScreenVideoActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // A 3000 ms clip gives the 3-second tip; the close label counts down from closeTime 2.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        HRFullScreenVideoActivity video = Robolectric.buildActivity(HRFullScreenVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onFullScreenVideoPlayStart"), heard);
        assertEquals("Game a1", text(video, R.id.hrsdk_video_name));
        assertEquals("3", text(video, R.id.hrsdk_video_tip));
        assertEquals("2秒后可领取奖励", text(video, R.id.hrsdk_video_close_label));
        View close = video.findViewById(R.id.hrsdk_video_close);
        // After 1 second, the bar is visible and the close button is still hidden.
        idle(1);
        assertEquals("1秒后可领取奖励", text(video, R.id.hrsdk_video_close_label));
        assertEquals(View.VISIBLE, video.findViewById(R.id.hrsdk_video_bar).getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        video.findViewById(R.id.hrsdk_video_volume).performClick();
        assertTrue(video.adView.muted);
        video.adView.videoAdView.performClick();
        // At 2 seconds the reward text appears and the close button shows. One more second reaches
        // the 3000 ms end.
        idle(1);
        assertEquals("已获得奖励", text(video, R.id.hrsdk_video_close_label));
        assertEquals(View.VISIBLE, close.getVisibility());
        idle(1);
        close.performClick();
        assertEquals(List.of("onFullScreenVideoPlayStart", "onFullScreenVideoPlayClicked",
                "onFullScreenVideoPlayEnd", "onFullScreenVideoPlayClosed"), heard);
        assertTrue(video.isFinishing());
    }

    @Test
    public void interstitialLoadsOnceEachShowsAndInstallsTheClickedGame() throws Exception {
        // The big icon is 100000 bytes.
        String big = "x".repeat(100_000);
        String bigIcon = "\"bigIcon\":\"" + HOST;
        hrsdk sdk = start(ad(4, "b1", bigIcon + "b1big.png\"") + "," + ad(4, "b2", bigIcon + "b2big.png\""),
                "/b1.png", "i", "/b2.png", "i", "/b1big.png", big, "/b2big.png", big, "/b1.apk", "apk",
                "/advertisement/addRecord", "{\"code\":\"操作成功\"}");
        until(() -> AdvDataManager.interstitialFlags.size() == 2);
        sdk.loadInterstitialAdv(activity);
        // Waits for two distinct loaded callbacks and sorts them, because the load order can vary.
        until(() -> new HashSet<>(heard).size() == 2);
        assertEquals(List.of("onInterstitialLoaded[b1]", "onInterstitialLoaded[b2]"), heard.stream().sorted().toList());
        assertEquals("b1,b2", prefs.getString("interstitialAdvId", null));

        heard.clear();
        // Showing takes b1 and leaves b2 queued.
        sdk.showInterstitialAdv(activity);
        assertEquals(List.of("onInterstitialShow"), heard);
        assertEquals("b2", prefs.getString("interstitialAdvId", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HRInterstitialActivity shown = Robolectric.buildActivity(HRInterstitialActivity.class, intent).setup().get();
        assertEquals("Game b1", text(shown, R.id.hrsdk_adv_item_name));
        assertEquals("About b1", text(shown, R.id.hrsdk_adv_item_introduction));
        // The image click records events 1 and 2, saves the game as com.game.b1.apk under
        // hrFullScreenVideo, and starts an install through the app's FileProvider.
        shown.findViewById(R.id.hrsdk_interstitial_image).performClick();
        assertTrue(TestHost.request(server, "/advertisement/addRecord").getBody().readUtf8().contains("\"event\":1"));
        assertTrue(TestHost.request(server, "/advertisement/addRecord").getBody().readUtf8().contains("\"event\":2"));
        Intent install = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.qmdmx.hr.hrFileProvider", install.getData().getAuthority());
        assertEquals("apk", new String(Files.readAllBytes(Paths.get(activity.getCacheDir().getPath(),
                "hrFullScreenVideo", "com.game.b1.apk"))));
        shown.findViewById(R.id.hrsdk_interstitial_close).performClick();
        assertEquals(List.of("onInterstitialShow", "onInterstitialClicked", "onInterstitialClosed"), heard);
        assertTrue(shown.isFinishing());

        // The next one's game is installed: a click opens it.
        ComponentName game = new ComponentName("com.game.b2", "com.game.b2.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, launcher);
        sdk.showInterstitialAdv(activity);
        shown = Robolectric.buildActivity(HRInterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // An installed game is launched instead of downloaded, and the last queued id is now gone
        // from the preferences.
        shown.findViewById(R.id.hrsdk_adv_item_download).performClick();
        assertEquals(game, shadowOf(shown).getNextStartedActivity().getComponent());
        assertEquals("onInterstitialClicked", heard.get(heard.size() - 1));
        assertNull(prefs.getString("interstitialAdvId", null));
    }

    @Test
    public void emptyQueuesAndUnloadedVideoAreRefused() throws Exception {
        // There is no "/c1.mp4" route, so loading c1 fails with HTTP 404.
        hrsdk sdk = start(ad(5, "c1", video("c1")));
        until(() -> AdvDataManager.fullScreenFlags.size() == 1);
        // Shows and loads run before anything is loaded. The interstitial queue is empty, so its
        // load and show fail at once.
        sdk.showFullScreenVideo(activity);
        sdk.showInterstitialAdv(activity);
        sdk.loadInterstitialAdv(activity);
        sdk.loadFullScreenVideo(activity);
        until(() -> heard.size() == 4);
        // The first show after the failed load gets the still-loading failure; the second gets the
        // same empty-queue failure as the first show.
        sdk.showFullScreenVideo(activity);
        sdk.showFullScreenVideo(activity);
        assertEquals(List.of("onFullScreenVideoPlayFailed[暂无广告]", "onInterstitialShowFailed[暂无广告]",
                "onInterstitialLoadFailed[null, 暂时无可用的激励广告]", "onFullScreenVideoLoadFailed[c1, HTTP 404]",
                "onFullScreenVideoPlayFailed[广告还在加载中]", "onFullScreenVideoPlayFailed[暂无广告]"), heard);
        // None of these calls starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
