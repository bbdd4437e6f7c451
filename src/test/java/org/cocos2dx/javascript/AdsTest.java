/*
 * Drives the game's ad wrappers inside a real AppActivity: reward video, both interstitials, and
 * the native ad with its cycling border overlay. It checks the JavaScript callbacks sent to the
 * game, the event posts to the server, and the reloading of ads. Each test gets a reset SDK, a
 * server that records every request as path plus body before answering through fixed routes, and
 * an activity whose main looper has been drained. stop halts the native ad's color timer and the
 * server. Helpers wait for posts, read logs, reach private fields and build the expected reward
 * callback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasaren.api.util.MD5Util;
import com.reyun.tracking.sdk.Tracking;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The server thread writes and the test thread reads, hence a copy-on-write list.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        TestHost.resetSdk();
        // Both event paths answer an empty JSON object.
        Dispatcher routes = TestHost.routes("/datacenter/event", "{}", "/ad/postData", "{}");
        server = TestHost.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                posts.add(r.getPath() + " " + r.getBody().readUtf8());
                return routes.dispatch(r);
            }
        });
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Draining the main looper runs the work queued during activity setup before a test
        // starts.
        idle();
    }

    @After
    public void stop() throws Exception {
        // Stopping the timer keeps it from firing into the next test.
        NativeAd.getInstance().closeColorTimer();
        server.shutdown();
    }

    @Test
    public void rewardVideoPlaysAndRewardsOnClose() throws Exception {
        RewardVideo.getInstance().show(activity, "k1");
        event("ji_li", "show_ad");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        event("ji_li", "click_ad");
        dialog.dismiss();
        // Dismissing the dialog closes the ad. Idling runs the close callbacks, which answer the
        // game with code 1.
        idle();
        assertTrue(TestHost.jsCalls().contains(reward(1, "k1")));
        event("ji_li", "watch_ad");
        String post = post("/ad/postData");
        // The body must begin with the deviceId field, so field order is part of what is checked.
        assertTrue(post.startsWith("{\"deviceId\":\"" + Tracking.getDeviceId() + "\",\"network_firm_id\""));
        assertEquals("reward_placement", new JSONObject(post).getString("adunit_id"));
        assertTrue(logs("Tracking").contains("setAdShow mintegral rewarded_video 1"));
        assertTrue(logs("Tracking").contains("setAdClick mintegral rewarded_video"));
        assertTrue(RewardVideo.getInstance().mRewardVideoAd.b());
    }

    @Test
    public void failuresAnswerTheGame() throws Exception {
        // Play failure: the stand-in cannot play on a finishing activity.
        activity.finish();
        RewardVideo.getInstance().show(activity, "k2");
        // A failed play still answers the game, with code -1 and the hashed key.
        assertTrue(TestHost.jsCalls().contains(reward(-1, "k2")));
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // Not ready: the failed play used the ad up.
        RewardVideo.getInstance().show(activity, "k3");
        assertTrue(TestHost.jsCalls().contains(reward(-1, "k3")));
        assertEquals("广告正在加载中~", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(RewardVideo.getInstance().mRewardVideoAd.b());
        // An interstitial with an empty placement id: not ready, then its load fails.
        InterstitialAd ad = InterstitialAd.getInstance();
        com.anythink.a.b.a_2 empty = new com.anythink.a.b.a_2(activity, "");
        // The new ad object gets the current one's private listener, so its callbacks still reach
        // the wrapper.
        empty.a((com.anythink.a.b.c) get(ad.mInterstitialAd, "listener"));
        ad.mInterstitialAd = empty;
        ad.show(activity);
        assertEquals(1, Collections.frequency(TestHost.jsCalls(), "cc.AnysdkMgr.InterstitialCallback('0')"));
        idle();
        // show answers '0' at once. After idling, the failed load answers '0' a second time,
        // giving a count of 2.
        assertEquals(2, Collections.frequency(TestHost.jsCalls(), "cc.AnysdkMgr.InterstitialCallback('0')"));
    }

    @Test
    public void interstitialClosedAnswersOneAndReloads() throws Exception {
        InterstitialAd.getInstance().show(activity);
        event("quan_ping", "show_ad");
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(TestHost.jsCalls().contains("cc.AnysdkMgr.InterstitialCallback('1')"));
        assertTrue(InterstitialAd.getInstance().mInterstitialAd.b());
    }

    @Test
    public void interstitialPicShownAnswersAndReloadsOnClose() throws Exception {
        InterstitialPic.getInstance().show(activity);
        assertTrue(TestHost.jsCalls().contains("cc.AnysdkMgr.InterstitialShowCallBack()"));
        // This ad type posts its events with an empty ad_type.
        event("", "show_ad");
        event("", "watch_ad");
        assertFalse(InterstitialPic.getInstance().mInterstitialAd.b());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(InterstitialPic.getInstance().mInterstitialAd.b());
    }

    @Test
    public void nativeAdRendersShowsAndFollowsTheActivity() throws Exception {
        // The ad container's first child is the native ad view.
        ViewGroup adView = (ViewGroup) ((ViewGroup) activity.findViewById(com.qmdmx.hr.R.id.ad_container)).getChildAt(0);
        assertTrue(adView instanceof com.anythink.nativead.api.ATNativeAdView);
        NativeAd.getInstance().show(activity, 0);
        assertEquals(View.VISIBLE, adView.getVisibility());
        ViewGroup rendered = (ViewGroup) adView.getChildAt(0);
        // In the rendered ad, child 0 holds the title and child 2 the button text.
        assertEquals("Native ad native", ((TextView) rendered.getChildAt(0)).getText().toString());
        assertEquals("Open", ((TextView) rendered.getChildAt(2)).getText().toString());
        assertEquals(1, Collections.frequency(TestHost.jsCalls(), "cc.AnysdkMgr.NativeShowCallBack()"));
        // The next ad is not loaded yet: the last one is shown again.
        NativeAd.getInstance().show(activity, 0);
        assertEquals(2, Collections.frequency(TestHost.jsCalls(), "cc.AnysdkMgr.NativeShowCallBack()"));
        ShadowLog.clear();
        controller.pause().resume().destroy();
        // The lifecycle calls are passed on to the native ad in order, as the log under its tag
        // shows.
        assertEquals(List.of("pause", "resume", "destroy"), logs("ATNativeAd"));
    }

    @Test
    public void overlayBorderCyclesUntilHiddenClosedOrLoadFails() throws Exception {
        NativeAd ad = NativeAd.getInstance();
        controller.destroy(); // the game's activity is made again: its new overlay gets the border too
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // The border overlay is the content's second child.
        View overlay = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
        ViewGroup adView = (ViewGroup) ((ViewGroup) activity.findViewById(com.qmdmx.hr.R.id.ad_container)).getChildAt(0);
        ad.show(activity, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTimer(ad, true);
        assertTrue(overlay.getHeight() > 0);
        assertEquals(ad.mBackgroundShape, overlay.getBackground());
        // The stroke uses the bright color at the current index.
        assertEquals(ad.mBrightColors[ad.mColorIndex], shadowOf(ad.mBackgroundShape).getStrokeColor());
        ad.hide();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, adView.getVisibility());
        assertTimer(ad, false);
        ad.show(activity, 0);
        assertTimer(ad, true);
        adView.getChildAt(1).performClick(); // the ad's close control
        assertTimer(ad, false);
        ad.show(activity, 0);
        assertTimer(ad, true);
        Field loader = NativeAd.class.getDeclaredField("mNative");
        loader.setAccessible(true);
        // A loader with an empty placement makes the next load fail, and the failure must stop the
        // timer.
        loader.set(ad, new com.anythink.nativead.api.a_2(activity, "",
                (com.anythink.nativead.api.f) get(loader.get(ad), "listener")));
        ad.load();
        assertTimer(ad, false);
    }

    private static void assertTimer(NativeAd ad, boolean running) throws InterruptedException {
        idle();
        // While running, the timer must change the index. While stopped, the index must stay the
        // same after a 600 ms wait and a drain.
        int index = ad.mColorIndex;
        if (running) {
            TestHost.until(() -> ad.mColorIndex != index);
        } else {
            Thread.sleep(600);
            idle();
            assertEquals(index, ad.mColorIndex);
        }
    }

    private String reward(int code, String key) {
        // The expected key is the MD5 of the key's MD5 joined with what c(activity) returns.
        String k = MD5Util.getStrMD5(MD5Util.getStrMD5(key) + com.c.a.a_2.c(activity));
        return "cc.AnysdkMgr.RewardCallback('{\"code\":" + code + ",\"key\":\"" + k + "\"}')";
    }

    private void event(String adType, String action) {
        // Polls until a data-center post carries both the event_type and the ad_type given.
        TestHost.until(() -> posts.stream().anyMatch(p -> p.startsWith("/datacenter/event ")
                && p.contains("\"event_type\":\"" + action + "\"") && p.contains("\"ad_type\":\"" + adType + "\"")));
    }

    private String post(String path) {
        TestHost.until(() -> posts.stream().anyMatch(p -> p.startsWith(path + " ")));
        // Returns the first matching body, taken after the path and its space.
        return posts.stream().filter(p -> p.startsWith(path + " ")).findFirst().get().substring(path.length() + 1);
    }

    private static List<String> logs(String tag) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) calls.add(item.msg);
        return calls;
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
