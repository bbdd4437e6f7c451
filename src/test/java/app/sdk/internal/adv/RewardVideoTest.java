/*
 * Robolectric tests of ad-list filing and of loading and showing rewarded videos against a
 * MockWebServer. listening installs a proxy reward listener that turns every callback into a short
 * string in heard, so tests compare whole callback sequences. The first test checks that each ad
 * type lands in its own list and flag list and that only types 1 to 3 fetch icons. The others
 * check the load, show and end-card flow of a type-6 ad, the install of its game, the reported
 * events, and the failure cases for unknown ids, bad replies, cached videos, the app's own game
 * and missing videos.
 */
package app.sdk.internal.adv;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sdk.core.internal.adv.AdvDataManager.*;

import android.content.*;
import android.view.*;

import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.hrsdk;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.*;
import com.brasaren.api.video.HRRewardFullScreenActivity;
import com.qmdmx.hr.R;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.*;
import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import sdk.core.internal.adv.AdvDataManager;
import testsupport.TestHost;
import video.fullscreen.dialog.VideoDownloadDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * MD5 is the checksum of the VIDEO body, so an ad carrying it passes the video check after
     * download.
     */
    private static final String HOST = "http://127.0.0.1:9003", A = "/advertisement", VIDEO = "tiny video", MD5 = MD5Util.getStrMD5(VIDEO);
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private MockWebServer server;

    @Before
    public void setUp() {
        TestHost.resetSdk();
    }

    @After
    public void tearDown() throws IOException {
        if (server != null) server.shutdown();
    }

    /**
     * For example, ad("v1", 6, "com.other.game", MD5) points its video at HOST+"/v1.mp4", its game
     * at HOST+"/game.apk" and its icons at "/i.png" and "/b.png".
     */
    private static String ad(String id, int type, String pkg, String md5) {
        return "{\"_id\":\"" + id + "\",\"advType\":" + type + ",\"packageName\":\"" + pkg + "\",\"md5\":\"" + md5
                + "\",\"productId\":\"p1\",\"icon\":\"" + HOST + "/i.png\",\"bigIcon\":\"" + HOST + "/b.png\",\"videosUrl\":\""
                + HOST + "/" + id + ".mp4\",\"url\":\"" + HOST + "/game.apk\"}";
    }

    private static String ok(String data) {
        return "{\"code\":\"操作成功\",\"data\":" + data + "}";
    }

    /**
     * Each proxied call becomes its method name without the "onRewardVideo" prefix, plus ":" and
     * the first argument if there is one. For example, onRewardVideoLoaded("v1") becomes
     * "Loaded:v1", and a call with no arguments becomes "PlayStart".
     */
    private hrsdk listening() {
        hrsdk.getInstance().setRewardListener((HRRewardVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HRRewardVideoListener.class}, (proxy, m, args) -> {
                    heard.add(m.getName().replace("onRewardVideo", "") + (args == null ? "" : ":" + args[0]));
                    return null;
                }));
        return hrsdk.getInstance();
    }

    @Test
    public void adListIsFiledByTypeAndIconsOfTypesOneToThreeAreFetched() throws Exception {
        StringBuilder list = new StringBuilder("[");
        // Builds one ad of each type from 1 to 5, with ids a1 to a5.
        for (int type = 1; type <= 5; type++) list.append(type > 1 ? "," : "").append(ad("a" + type, type, "g", ""));
        server = TestHost.server(TestHost.routes(A + "/getAdvList", ok(list + "]"), "/i.png", "ICON", "/b.png", "BIG"));
        Context app = RuntimeEnvironment.getApplication();
        listening().init(app, false, null);
        // The list request body carries this app's package and the default channel.
        String body = TestHost.request(server, A + "/getAdvList").getBody().readUtf8();
        assertTrue(body, body.contains("\"game\":\"com.qmdmx.hr\"") && body.contains("\"channel\":\"hr_default\""));
        AdvDataManager m = AdvDataManager.getInstance();
        // Type 5 is filed last here, so one entry in fullScreenAds means all five lists are
        // filled.
        TestHost.until(() -> m.fullScreenAds.size() == 1);
        List<List<AdvInfo>> lists = asList(m.type1Ads, m.type2Ads, m.type3Ads, m.interstitialAds, m.fullScreenAds);
        List<List<Boolean>> flags = asList(type1Flags, type2Flags, type3Flags, interstitialFlags, fullScreenFlags);
        for (int i = 0; i < 5; i++) {
            assertEquals("a" + (i + 1), lists.get(i).get(0).getAdvId());
            assertEquals(singletonList(true), flags.get(i));
        }
        for (int i = 0; i < 3; i++) {
            AdvInfo a = lists.get(i).get(0);
            // A length of 4 is the "ICON" body and 3 is "BIG", which shows both files were fetched
            // for each of types 1 to 3.
            TestHost.until(() -> a.getIconPath().length() == 4 && a.getBigIconPath().length() == 3);
        }
        // The icon's file name is the MD5 of the ad id followed by the icon URL.
        assertEquals(MD5Util.getStrMD5("a1" + HOST + "/i.png"), m.type1Ads.get(0).getIconPath().getName());
        assertFalse(m.interstitialAds.get(0).getIconPath().exists());
        // No ad of type 6: nothing to load.
        hrsdk.getInstance().loadRewardVideo(app);
        // With no type-6 ad, loading fails at once with no request.
        assertEquals(singletonList("LoadFailed:暂无激励广告，请把信息提交给开发人员"), heard);
    }

    @Test
    public void loadThenShowPlaysTheAdAndItsEndCardInstallsTheGame() throws Exception {
        server = TestHost.server(TestHost.routes(
                A + "/getAdvList", ok("[" + ad("v1", 6, "com.other.game", MD5) + "]"),
                A + "/getAdvById", ok(ad("v1", 6, "com.other.game", MD5)),
                "/v1.mp4", VIDEO, "/i.png", "ICON", "/game.apk", "APK", A + "/addRecord", "{\"code\":\"操作成功\"}"));
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        hrsdk sdk = listening();
        TestHost.until(() -> AdvDataManager.getInstance().rewardAdIds.size() == 1);
        sdk.loadRewardVideo(game);
        // Loading asks getAdvById with a body that carries only the ad id.
        assertEquals("{\"_id\":\"v1\"}", TestHost.request(server, A + "/getAdvById").getBody().readUtf8());
        TestHost.until(() -> heard.contains("Loaded:v1"));
        // A second load fetches the ad again; the show still plays it once.
        sdk.loadRewardVideo(game);
        // Waits for the second Loaded callback and removes it, so the lists below only hold what
        // show adds.
        TestHost.until(() -> heard.size() == 2);
        heard.remove(1);
        sdk.showRewardVideo(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Only one activity was started by the show.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(HRRewardFullScreenActivity.class.getName(),
                game.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Registers a 2000 ms clip at the intent's path so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(2000, 0));
        HRRewardFullScreenActivity ad = Robolectric.buildActivity(HRRewardFullScreenActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(asList("Loaded:v1", "PlayStart"), heard);
        // The tip shows the seconds left, 2 for a 2000 ms clip.
        assertEquals("2", ad.adView.tipView.getText().toString());
        ad.adView.volumeIcon.performClick();
        assertTrue(ad.adView.muted);

        // Idling 2100 ms passes the 2000 ms end, which brings PlayEnd and the end card.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(asList("Loaded:v1", "PlayStart", "PlayEnd"), heard);
        VideoDownloadDialogFragment card = (VideoDownloadDialogFragment) ad.getSupportFragmentManager().findFragmentByTag("hrsdk_end_card");
        View close = card.getView().findViewById(R.id.hrsdk_fullscreen_video_dialogFragment_switch);
        // The end card's close button starts hidden and shows after 3 more seconds.
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            card.getDialog().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        // Back does not close the end card.
        assertTrue(card.getDialog().isShowing());

        card.getView().findViewById(R.id.hrsdk_fullscreen_video_dialogFragment_downloadBtn).performClick();
        assertEquals("正在后台下载", ShadowToast.getTextOfLatestToast());
        Intent[] install = new Intent[1];
        TestHost.until(() -> (install[0] = shadowOf(ad).getNextStartedActivity()) != null);
        // The game is saved as <package>.apk in the hrRewardVideo cache and opened through the
        // app's FileProvider.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive content://com.qmdmx.hr.hrFileProvider/cache/hrRewardVideo/com.other.game.apk",
                install[0].getAction() + " " + install[0].getType() + " " + install[0].getData());
        String events = "";
        while (!events.contains("\"event\":2")) events += TestHost.request(server, A + "/addRecord").getBody().readUtf8();
        assertTrue(events, events.contains("\"event\":1"));

        close.performClick();
        assertTrue(ad.isFinishing());
        assertEquals(asList("Loaded:v1", "PlayStart", "PlayEnd", "PlayClosed"), heard);
        // A second show after the ad has played gives a PlayFailed callback instead of a new
        // activity.
        sdk.showRewardVideo(game);
        assertEquals("PlayFailed:已经播放完广告，并且不循环播放", heard.get(4));
        // A video the player cannot open; a tap on the video.
        Intent broken = new Intent(intent).putExtra("path", "/no/video.mp4");
        // The shadow player throws for this path, so the activity reports PlayFailed, and the tap
        // then reports PlayClicked.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/no/video.mp4"), new IOException("gone"));
        HRRewardFullScreenActivity failed = Robolectric.buildActivity(HRRewardFullScreenActivity.class, broken).setup().get();
        failed.adView.videoAdView.performClick();
        assertEquals(asList("PlayFailed:what:1,extra:-1004", "PlayClicked"), heard.subList(5, 7));
    }

    @Test
    public void loadReportsUnknownIdsAndKeepsCachedVideosShowSkipsOwnAdsAndMissingVideos() throws Exception {
        // "own" uses this app's package name, and "miss" carries the checksum "0", which the
        // served video never matches.
        final String own = ok(ad("own", 6, "com.qmdmx.hr", MD5)), miss = ok(ad("miss", 6, "com.other.game", "0"));
        final AtomicInteger videoFetches = new AtomicInteger();
        final Dispatcher routes = TestHost.routes(A + "/getAdvList",
                ok("[" + ad("own", 6, "x", "") + "," + ad("miss", 6, "x", "") + "," + ad("gone", 6, "x", "") + "," + ad("bad", 6, "x", "") + "]"));
        // Counts .mp4 fetches and answers getAdvById by id: "own" and "miss" get full ads, "bad"
        // gets an empty object, and any other id gets an error code. Every other path goes to the
        // routes, which have no video, so the "miss" video fetch gets 404.
        server = TestHost.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                if (r.getPath().endsWith(".mp4")) videoFetches.incrementAndGet();
                if (!r.getPath().endsWith("/getAdvById")) return routes.dispatch(r);
                String id = r.getBody().readUtf8();
                return new MockResponse().setBody(id.contains("own") ? own : id.contains("miss") ? miss : id.contains("bad") ? "{}" : "{\"code\":\"广告不存在\"}");
            }
        });
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The ad's video is already in the cache, with its MD5.
        Files.write(new File(FileUtil.getCacheDir(game, "hrRewardVideo"), MD5Util.getStrMD5(MD5)).toPath(), VIDEO.getBytes());
        hrsdk sdk = listening();
        TestHost.until(() -> AdvDataManager.getInstance().rewardAdIds.size() == 4);
        sdk.loadRewardVideo(game);
        // Each of the four ids ends in exactly one callback: loaded, HTTP 404, not-found code, or
        // exception.
        TestHost.until(() -> heard.size() == 4);
        assertTrue(heard.toString(), heard.containsAll(asList("Loaded:own", "LoadFailed:HTTP 404", "LoadFailed:广告不存在")));
        assertTrue(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("LoadFailed:getAdvInfoById exception")));
        assertEquals(1, videoFetches.get());
        heard.clear();
        // "own" is this app's own game: skipped; "miss" has no video.
        sdk.showRewardVideo(game);
        // The show finds no ad it can play, reports one failure and starts nothing.
        assertEquals(singletonList("PlayFailed:广告未加载或者加载错误"), heard);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
