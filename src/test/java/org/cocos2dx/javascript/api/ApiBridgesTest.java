/*
 * Drives the Java side of the game's bridges against TestHost's MockWebServer: WeChat login and
 * web-page sharing, token refresh answered back to JS, TrackIO's tracking calls and stored user
 * id, and Bugly's init. Each test starts from reset SDK state and a freshly started AppActivity.
 * WeChat's presence is faked by installing a package signed with the SDK's own certificate, and
 * requests to it are read back from the intents started toward its package. Results produced on
 * other threads are awaited by polling the main looper or by reading the server's recorded
 * requests in order.
 */
package org.cocos2dx.javascript.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.qmdmx.hr.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import advert.event.AdvEventSender;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ApiBridgesTest {
    /**
     * Only this path gets a body at first. Every other request, such as event reports, gets a 404
     * but is still recorded, which is what event() searches.
     */
    private static final String REFRESH = "/wx/sns/oauth2/refresh_token";
    private MockWebServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSdk();
        // The refresh path starts with an error reply, so the first refresh in the token test
        // takes the error branch.
        server = TestHost.server(TestHost.routes(REFRESH, "{\"errcode\":40030,\"errmsg\":\"invalid refresh_token\"}"));
        // The activity is started after the server is up, so requests made during start reach it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the server down frees port 9003 for the next test's server.
        server.shutdown();
    }

    @Test
    public void loginAsksWeChatForAuthOrToInstallIt() throws Exception {
        // With no WeChat package installed, login shows a toast, reports an event and starts no
        // activity toward WeChat.
        WeChatManager.getInstance().login(activity);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        event("wx_not_install");
        // weChatIntent drains every started activity, so intents left from this first call cannot
        // be mistaken for the later one.
        assertNull(weChatIntent());

        installWeChat();
        WeChatManager.getInstance().login(activity);
        event("wx_login");
        // The auth request travels in the intent's extras, and SendAuth.Req rebuilds it from them
        // so the scope can be checked.
        assertEquals("snsapi_userinfo", new SendAuth.Req(weChatIntent().getExtras()).scope);
    }

    @Test
    public void shareSendsTheInvitePageToTimelineOrChat() throws Exception {
        WeChatManager wx = WeChatManager.getInstance();
        // The last argument picks the scene: "1" gives timeline and "2" gives chat, as the
        // assertions below show.
        wx.shareWXWebPage(activity, "game.test:8080", "AB12", "1");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(weChatIntent());

        installWeChat();
        wx.shareWXWebPage(activity, "game.test:8080", "AB12", "1");
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChatIntent().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://game.test:8080/?yqcode=AB12", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("来玩游戏", req.message.title);
        assertEquals("一起来玩吧", req.message.description);
        byte[] thumb = req.message.thumbData;
        // The thumbnail must decode to the same pixels as the launcher icon, so a resize or lossy
        // recompression would fail sameAs.
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher)
                .sameAs(BitmapFactory.decodeByteArray(thumb, 0, thumb.length)));

        wx.shareWXWebPage(activity, "game.test:8080", "AB12", "2");
        assertEquals(SendMessageToWX.Req.WXSceneSession, new SendMessageToWX.Req(weChatIntent().getExtras()).scene);
    }

    @Test
    public void refreshTokenAnswersTheGameWithTheErrorOrTheTokens() throws Exception {
        WeChatManager.getInstance().refreshToken("old1");
        // request skips other recorded requests, such as start-up event reports, until one hits
        // the refresh path.
        RecordedRequest request = TestHost.request(server, REFRESH);
        assertEquals("GET", request.getMethod());
        assertEquals("wx_app_id", request.getRequestUrl().queryParameter("appid"));
        assertEquals("old1", request.getRequestUrl().queryParameter("refresh_token"));
        // The numeric errcode 40030 reaches the callback as the string "40030", and errmsg arrives
        // renamed to msg.
        awaitJs("cc.AnysdkMgr.refreshTokenCb('{\"errcode\":\"40030\",\"msg\":\"invalid refresh_token\"}')");

        // setDispatcher swaps the replies without restarting the server. The next refresh
        // therefore gets tokens whose access_token holds a quote and a backslash.
        server.setDispatcher(TestHost.routes(REFRESH, "{\"access_token\":\"a'c\\\\d\",\"openid\":\"o1\",\"refresh_token\":\"r2\"}"));
        WeChatManager.getInstance().refreshToken("old2");
        // The JSON's \\ and ' are escaped once more for the single-quoted JS string.
        awaitJs("cc.AnysdkMgr.refreshTokenCb('{\"access_token\":\"a\\'c\\\\\\\\d\",\"openid\":\"o1\",\"refresh_token\":\"r2\"}')");
    }

    @Test
    public void trackIoTellsTrackingAndKeepsTheUserForAdEvents() throws Exception {
        // Clearing the flag first shows that init sets it, not the earlier activity start.
        AppActivity.isInit = false;
        TrackIO.init();
        assertTrue(AppActivity.isInit);
        // The tracking init is not yet logged right after init returns, so that call is posted to
        // the main looper rather than made at once.
        assertFalse(tracked().contains("initWithKeyAndChannelId track_app_key _default_"));
        TrackIO.register("42");
        TrackIO.setEvent("level_up");
        TrackIO.setAdShow("topon", "interstitial", "1");
        TrackIO.setAdClick("topon", "interstitial");
        // One idle runs every queued tracking call in posting order.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracked().containsAll(List.of("initWithKeyAndChannelId track_app_key _default_",
                "setRegisterWithAccountID 42", "setEvent level_up", "setAdShow topon interstitial 1",
                "setAdClick topon interstitial")));
        // register stores the id as an int under userId, so "42" reads back as the number 42.
        assertEquals(42, activity.getSharedPreferences("hrsdk", 0).getInt("userId", 0));

        TrackIO.login("43");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracked().contains("setLoginSuccessBusiness 43"));
        // The ad event body carries 43, the id from the later login, so login overwrites the id
        // that register stored.
        AdvEventSender.sendEvent(activity, "p1", "a1", "plan1", 1, "game");
        String body = TestHost.request(server, "/advertisement/addRecord").getBody().readUtf8();
        assertEquals(43, new JSONObject(body).getInt("userId"));
    }

    @Test
    public void buglyHasItsIdAndUploadsFromTheMainProcessOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // MyApplication.onCreate ran BuglyIO.init; Robolectric's pid 0 has no /proc entry, and a
        // process whose name cannot be read uploads.
        assertEquals("bugly_app_id", CrashReport.getAppID());
        assertTrue(uploads(app));

        // With the JVM's real pid, the process name read from /proc is not the package name, so
        // the strategy turns uploading off.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        assertFalse(initBuglyAgain(app));

        // exec -a renames the cat process, so its /proc cmdline reads the package name followed by
        // a NUL. cat waits on stdin, which keeps the process alive until destroy.
        Process main = new ProcessBuilder("bash", "-c", "exec -a com.qmdmx.hr cat").start();
        try {
            String cmdline = "/proc/" + main.pid() + "/cmdline";
            // The new name shows only after exec has run, so the file is polled before Robolectric
            // is pointed at that pid.
            TestHost.until(() -> readsAs(cmdline, "com.qmdmx.hr\0"));
            ShadowProcess.setPid((int) main.pid());
            assertTrue(initBuglyAgain(app));
        } finally {
            main.destroy();
        }
    }

    /** Bugly ignores a second init in one JVM: clear its guard, run BuglyIO.init, read its choice. */
    private static boolean initBuglyAgain(Context app) throws Exception {
        Field initialised = Class.forName("com.tencent.bugly.b").getDeclaredField("e");
        initialised.setAccessible(true);
        // A null receiver works here because setBoolean on a static field ignores the instance.
        initialised.setBoolean(null, false);
        BuglyIO.init(app);
        return uploads(app);
    }

    /** Where Bugly keeps the strategy's upload-process choice. */
    private static boolean uploads(Context app) {
        return com.tencent.bugly.crashreport.common.info.a.a(app).e;
    }

    /**
     * Any read failure, such as a cmdline file not yet there, counts as a mismatch, so until keeps
     * polling.
     */
    private static boolean readsAs(String file, String text) {
        try {
            return new String(Files.readAllBytes(Paths.get(file))).equals(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** WeChat counts as installed only when signed with the certificate its SDK carries. */
    private static void installWeChat() throws Exception {
        // The signature is read from the SDK's own constant by reflection, so the fake package
        // matches it whatever its value.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        // installPackage adds the package to Robolectric's package manager, so later lookups of
        // com.tencent.mm find it with that signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The next activity start addressed to WeChat, or null. */
    private static Intent weChatIntent() {
        Intent intent;
        do {
            // getNextStartedActivity removes each intent it returns, so skipped intents are
            // consumed and null means the queue is empty.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null || !"com.tencent.mm".equals(intent.getComponent().getPackageName())));
        return intent;
    }

    private void event(String type) throws InterruptedException {
        // Reads recorded requests on the event path until one body holds the given event_type.
        // request throws once ten seconds pass with no request.
        while (!TestHost.request(server, "/datacenter/event").getBody().readUtf8().contains("\"event_type\":\"" + type + "\"")) {
        }
    }

    private static void awaitJs(String script) {
        // until idles the main looper between checks, so scripts posted there from network threads
        // get delivered.
        TestHost.until(() -> TestHost.jsCalls().contains(script));
    }

    private static List<String> tracked() {
        List<String> calls = new ArrayList<>();
        // Tracking calls are seen as log messages under the Tracking tag, one per call, holding
        // the call name and its arguments separated by spaces.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracking")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
