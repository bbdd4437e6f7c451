/*
 * Checks what the SDK posts to its server: launch events, activation, data-center events, ad
 * records with their MD5 signatures, and the guards on queries made before init. One MockWebServer
 * serves the whole class and records each request in a shared synchronized list. take polls that
 * list for a matching body, removes the entry and parses it as JSON. find is the non-blocking
 * search, used to prove a post did not happen. setUp resets the SDK before each test.
 */
package com.brasaren.api;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.brasaren.api.listener.hrsdkListener;
import com.brasaren.api.util.DeviceUtil;
import com.prefs.store.PrefsHelper;
import com.reyun.tracking.sdk.Tracking;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import advert.event.AdvEventSender;
import okhttp3.mockwebserver.*;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.api.TrackIO;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sdk.core.internal.adv.AdCacheConfig;
import sdk.core.internal.common.UuidConstants;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SdkEventsTest {
    /** Up before Robolectric creates the application, so that its launch events reach it. */
    static MockWebServer server;
    /**
     * Each entry is the path, one space, then the raw body. Entries leave the list only through
     * take.
     */
    static final List<String> got = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestHost.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                got.add(r.getPath() + " " + r.getBody().readUtf8());
                return new MockResponse().setBody("{\"code\":\"操作成功\",\"data\":[]}");
            }
        });
        // An earlier test's activation timer (1000 ms after its init) would record its answer in
        // this class's store, which skips the activation that this class waits for.
        Thread.sleep(1500);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() {
        TestHost.resetSdk();
    }

    /** Waits for the body posted to path that contains every part, and takes it. */
    static JSONObject take(String path, String... parts) throws Exception {
        // The condition's result is not kept, so the search runs again after the wait. Removing
        // the hit keeps a later take from matching the same post twice.
        TestHost.until(() -> find(path, parts) != null);
        String hit = find(path, parts);
        got.remove(hit);
        // The JSON starts after the path and its space: "/event/special {...}" yields "{...}".
        return new JSONObject(hit.substring(path.length() + 1));
    }

    static String find(String path, String... parts) {
        // Iterating a synchronizedList needs the list's own lock, because the server thread adds
        // entries concurrently.
        synchronized (got) {
            next:
            for (String r : got) {
                // The trailing space stops a path from matching a longer path that shares its
                // prefix.
                if (!r.startsWith(path + " ")) continue;
                // The labelled continue moves to the next request as soon as one part is missing,
                // so every part must be present.
                for (String p : parts) if (!r.contains(p)) continue next;
                return r;
            }
        }
        return null;
    }

    static String md5(String s) throws Exception {
        // Signum 1 makes the digest a positive number, and %032x pads leading zeros so the result
        // always has 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    @Test
    public void launchesSendEventsWithTheInstallGuid() throws Exception {
        HRApplication app = (HRApplication) RuntimeEnvironment.getApplication();
        String guid = UuidConstants.guid;
        // 36 is the length of a hyphenated UUID string.
        assertEquals(36, guid.length());
        File file = new File(app.getFilesDir(), "hrsdk_files_tool");
        // The guid is also kept as the whole contents of a file in the app's files directory.
        assertEquals(guid, new String(Files.readAllBytes(file.toPath())));
        JSONObject init = take("/event/special", "initCallBack", guid).getJSONObject("info");
        assertEquals(guid, init.getString("CacheGuid"));
        assertEquals(100, init.getInt("version")); // the manifest's versionCode
        JSONObject appLaunch = take("/event/special", "AppLaunchEvent", guid);
        assertEquals("AppLaunchEvent", appLaunch.getString("event"));
        assertEquals(100, appLaunch.getJSONObject("info").getInt("version"));
        JSONObject launch = take("/datacenter/event", "\"launch\"", guid);
        assertEquals(guid, launch.getString("cache_guid"));
        assertEquals(guid, launch.getString("guid"));

        HRApplication.oaid = null;
        AdCacheConfig.packVersion = 0; // a later launch, in a new process
        // A second onCreate must reuse the stored guid and send AppLaunchEvent and launch again,
        // but no second initCallBack.
        app.onCreate();
        assertEquals(guid, UuidConstants.guid);
        assertEquals(100, take("/event/special", "AppLaunchEvent", guid).getJSONObject("info").getInt("version"));
        take("/datacenter/event", "\"launch\"", guid);
        // The first initCallBack was already taken, so any hit here would be a new one.
        assertNull(find("/event/special", "initCallBack", guid));
        assertFalse(DeviceUtil.getOaid().isEmpty()); // OaidHelper stored the MSA answer
    }

    @Test
    public void activationIsPostedAndRecorded() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String guid = UuidConstants.guid;
        // Setting up AppActivity alone causes the activation post.
        JSONObject sent = take("/version/activate", guid);
        assertEquals("HR Game", sent.getString("game"));
        assertEquals("hr_default", sent.getString("channel"));
        assertEquals("android", sent.getString("system"));
        assertEquals(guid, sent.getJSONObject("deviceInfo").getString("guid"));
        // ActivateCallback records the answer as true, which skips the activation from then on.
        TestHost.until(() -> PrefsHelper.get("guidneedcommit") != null);
        assertTrue(PrefsHelper.getBoolean("guidneedcommit", false));
        hrsdk.getInstance().init(activity);
        // The wait is longer than the activation delay, so a post would have arrived by now if the
        // recorded answer did not block it.
        Thread.sleep(2000);
        assertNull(find("/version/activate", guid));

        // An activity whose settings cannot be read has no URL: refused on the timer thread.
        PrefsHelper.put("guidneedcommit", false);
        Thread.UncaughtExceptionHandler guard = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // The failure is thrown on another thread, so it is caught through the default handler.
        // The finally block restores the previous handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.set(e));
        try {
            hrsdk.getInstance().init(new Activity());
            TestHost.until(() -> thrown.get() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(guard);
        }
        assertEquals("url链接错误", thrown.get().getMessage());
    }

    @Test
    public void dataCenterEventIsSignedWithTheAppKey() throws Exception {
        UuidConstants.guid = "g-dc";
        PrefsHelper.put("openid", "o-1");
        PrefsHelper.put("user_register_time", "t-1");
        PrefsHelper.put("channel", "ch-store");
        HashMap<String, Object> event = new HashMap<>();
        event.put("event_type", "level_up");
        event.put("event_id", "id-1");
        hrsdk.getInstance().sendHRDataCenterEvent(event);
        JSONObject sent = take("/datacenter/event", "level_up");
        // keys in order: appkey channel event_id event_type game guid openid user_register_time
        assertEquals(md5("hr_datacenter_keych-storeid-1level_upcom.qmdmx.hrg-dco-1t-1"), sent.getString("sign"));
        assertFalse(sent.has("appkey"));

        // An empty channel falls back to hr_default.
        PrefsHelper.put("channel", "");
        event = new HashMap<>();
        event.put("event_type", "level_down");
        hrsdk.getInstance().sendHRDataCenterEvent(event);
        sent = take("/datacenter/event", "level_down");
        // With no event_id given, one of 18 characters is generated; the pattern allows digits and
        // letters except lowercase l and o.
        assertTrue(sent.getString("event_id").matches("[0-9a-kmnp-zA-Z]{18}"));
        assertEquals("hr_default", sent.getString("channel"));

        // An Application never attached has no settings, so no URL: nothing is sent.
        HRApplication app = HRApplication.Application;
        HRApplication.Application = new HRApplication();
        try {
            event = new HashMap<>();
            hrsdk.getInstance().sendHRDataCenterEvent(event);
            // The map is still empty, so sending stopped before any field was added to it.
            assertTrue(event.isEmpty());
        } finally {
            HRApplication.Application = app;
        }
    }

    @Test
    public void adEventsAreSigned() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        hrsdk.getInstance().init(app, false, null);
        // Login as user 42 puts userId 42 into every signed ad record below.
        hrsdk.getInstance().login(app, 42);
        UuidConstants.guid = "";
        AdvEventSender.sendActivateEvent(app); // no GUID: nothing
        UuidConstants.guid = "g-ad";
        AdvEventSender.sendEvent(app, "p-1", "a-1", "plan-1", 2, "click");
        JSONObject sent = take("/advertisement/addRecord", "p-1");
        // keys in order: advId appkey event guid name planId productId userId
        assertEquals(md5("a-1hr_app_key2g-adclickplan-1p-142"), sent.getString("sign"));
        assertEquals(42, sent.getInt("userId"));

        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", "p-2");
        AdvEventSender.sendEventMap(app, map);
        // keys in order: appkey game guid productId userId
        assertEquals(md5("hr_app_keycom.qmdmx.hrg-adp-242"), take("/advertisement/addRecord", "p-2").getString("sign"));

        AdvEventSender.sendActivateEvent(app);
        // keys in order: appkey code event guid
        assertEquals(md5("hr_app_keyhr_default3g-ad"), take("/advertisement/addRecord", "\"event\":3").getString("sign"));
        // No second activation record is left, so the earlier call with an empty guid posted
        // nothing.
        assertNull(find("/advertisement/addRecord", "\"event\":3"));
    }

    @Test
    public void queriesNeedInit() throws Exception {
        hrsdk sdk = hrsdk.getInstance();
        // Before init, each of these queries throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, sdk::getChannel);
        assertThrows(IllegalArgumentException.class, sdk::getGUID);
        assertThrows(IllegalArgumentException.class, sdk::getNotchInScreenHeight);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.login(activity, 7);
        // Login before init does not store the userId in the hrsdk preferences.
        assertFalse(activity.getSharedPreferences("hrsdk", 0).contains("userId"));

        List<String> heard = new ArrayList<>();
        hrsdkListener listener = new hrsdkListener() {
            public void onSuccess() {
                heard.add("ok");
            }

            public void onFail(String failStr) {
                heard.add(failStr);
            }
        };
        sdk.init(null, false, listener);
        sdk.init(activity, false, listener);
        // heard is checked right after the calls return, so both outcomes are reported before init
        // returns: the null-context failure text first, then success.
        assertEquals(Arrays.asList("init fail,because context null !", "ok"), heard);
        assertEquals(UuidConstants.guid, sdk.getGUID());
        assertEquals(0, sdk.getNotchInScreenHeight());
        assertEquals(Tracking.getDeviceId(), sdk.getTrackingDeviceId());
        assertEquals("hr_default", sdk.getChannel());

        // A channel identifier packed into the APK comes first.
        File apk = new File(activity.getCacheDir(), "channel.apk");
        // A zip holding the identifier entry is built, and sourceDir is pointed at it. getChannel
        // then answers ch-apk though it answered hr_default just before, so the value is read per
        // call.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/com.hrsdk.identifier.properties"));
            zip.write("ch-apk".getBytes());
        }
        String sourceDir = activity.getApplicationInfo().sourceDir;
        activity.getApplicationInfo().sourceDir = apk.getPath();
        try {
            assertEquals("ch-apk", sdk.getChannel());
        } finally {
            // sourceDir is restored so later tests read the real APK path.
            activity.getApplicationInfo().sourceDir = sourceDir;
        }
    }

    @Test
    public void playTimeTheGameReportsIsRead() {
        TrackIO.setDuration(90_000L);
        // The play time is the duration the game set, in the same units (90000 in, 90000 out).
        assertEquals(90_000, hrsdk.getInstance().getPlayTime());
    }
}
