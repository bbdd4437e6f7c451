/*
 * Checks basic SDK utilities under Robolectric: reading a value from a bundled properties file,
 * the preference store's persistence across a reload, keeping the install GUID on external
 * storage, and file download against a local MockWebServer. Each test stands alone. The download
 * test goes through a private helper that collects the listener's callbacks in order and blocks
 * until a final event arrives.
 */
package com.brasaren.api;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.brasaren.api.SdkIO.manager.UUIDManager;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.PropertiesUtil;
import com.prefs.store.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import sdk.core.internal.common.UuidConstants;
import sdk.core.internal.net.DownloadListener;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SdkBasicsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAnswerUtf8ValueOrEmpty() {
        // A non-ASCII value must come back intact. A key that is absent yields an empty string
        // rather than null.
        assertEquals("来玩游戏", PropertiesUtil.getString(app, "config.properties", "ShareTitle"));
        assertEquals("", PropertiesUtil.getString(app, "config.properties", "NoSuchKey"));
    }

    @Test
    public void prefsStoreRoundTripOutlivesReload() {
        PrefsHelper.putString("openid", "o-1");
        PrefsHelper.put("first", true);
        // Reloading the store between the writes and the reads shows the values come from storage,
        // not only from memory. An absent key reads as the given default for typed getters and as
        // null for the raw get.
        PrefsHelper.getInstance(app).load();
        assertEquals("o-1", PrefsHelper.getString("openid", ""));
        assertTrue(PrefsHelper.getBoolean("first", false));
        assertFalse(PrefsHelper.getBoolean("other", false));
        assertNull(PrefsHelper.get("other"));
    }

    @Test
    public void sdkGuidKeptOnExternalStorageAcrossLaunches() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UuidConstants.guid = "install-1";
        // With storage mounted, the first save has nothing to read back, so it adopts the current
        // guid, install-1.
        UUIDManager.SaveSdcard();
        assertEquals("install-1", UUIDManager.uuid);
        UuidConstants.guid = "install-2";
        UUIDManager.uuid = null;
        // The uuid is cleared and the guid changed, yet the save returns install-1, so a value
        // already on the card wins over the current guid.
        UUIDManager.SaveSdcard();
        assertEquals("install-1", UUIDManager.uuid);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed nothing can be read, so the current guid, install-2, is taken.
        UUIDManager.SaveSdcard();
        assertEquals("install-2", UUIDManager.uuid);
    }

    @Test
    public void downloadReportsPercentThenWholeFileOrError() throws Exception {
        // A 50000-character body of '7's is large enough for more than one progress report before
        // 100.
        String body = new String(new char[50000]).replace('\0', '7');
        MockWebServer server = TestHost.server(TestHost.routes("/file.apk", body));
        File dest = new File(app.getCacheDir(), "file.apk");
        try {
            List<Object> events = download("http://127.0.0.1:9003/file.apk", dest);
            assertTrue(events.size() > 2);
            // indexOf gives the first 100; it must equal the last position, so 100 comes once, at
            // the end, with nothing after it.
            assertEquals(events.size() - 1, events.indexOf(100));
            assertEquals(body, new String(Files.readAllBytes(dest.toPath())));

            // An unknown path gives a single error event carrying the status text and no progress.
            assertEquals(Collections.singletonList("HTTP 404"), download("http://127.0.0.1:9003/none", dest));
        } finally {
            server.shutdown();
        }
        // Once the server is down the connection is refused, and the one error message names the
        // host.
        List<Object> refused = download("http://127.0.0.1:9003/file.apk", dest);
        assertEquals(1, refused.size());
        assertTrue(refused.get(0).toString().contains("127.0.0.1"));
    }

    /** Percentages and error reasons, up to 100 or an error. */
    private static List<Object> download(String url, File dest) throws InterruptedException {
        // Callbacks arrive on network threads while the test thread reads, hence a copy-on-write
        // list.
        List<Object> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        OkhttpNetwork.DownloadFile(url, dest, new DownloadListener() {
            public void onProgress(int percent) {
                events.add(percent);
                if (percent == 100) done.countDown();
            }

            public void onError(String reason) {
                events.add(reason);
                done.countDown();
            }
        });
        // The latch opens on 100 or on any error. The 10-second bound fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The short pause lets a stray late callback land in the list, so the callers' size checks
        // can catch it.
        Thread.sleep(100);
        return events;
    }
}
