/*
 * Exercises the update check end to end against TestHost's server. It covers the version query and
 * the reports sent with it, the dialog shown for a newer version, the download service, and the
 * install intent through the app's FileProvider. A second test runs a table of server replies and
 * a missing server, checking which callbacks reach the game's JS, then the close button of an
 * optional dialog. setUp clears the SDK's static state, the force flag and the DownloadManager
 * singleton, so no dialog carries over between tests.
 */
package sdk.core.internal.common.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import com.brasaren.api.SdkIO.manager.UUIDManager;
import com.brasaren.api.SdkIO.service.DownloadService;
import com.brasaren.api.hrsdk;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.qmdmx.hr.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import sdk.core.internal.common.dialog.UpdateConfig;
import sdk.core.internal.common.dialog.UpdateDialog;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Every callback script sent to the game begins with this prefix.
     */
    private static final String JS = "cc.AnysdkMgr.";
    private MockWebServer server;

    @Before
    public void setUp() {
        TestHost.resetSdk();
        UpdateFlags.forceUpdate = false;
        DownloadManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void newerVersionShowsForcedDialogDownloadsAndInstalls() throws Exception {
        // The url points back at this server, so the download receives APK-BYTES.
        server = TestHost.server(TestHost.routes("/version/activate", "{\"code\":\"查询成功\",\"version\":\"1.0.1\","
                + "\"level\":1,\"text\":\"fixes\",\"url\":\"http://127.0.0.1:9003/new.apk\"}", "/new.apk", "APK-BYTES"));
        Application app = RuntimeEnvironment.getApplication();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The id is set before the check, so the file read below must hold sdk-guid.
        UUIDManager.uuid = "sdk-guid";
        hrsdk.getInstance().checkUpdate(activity, true);
        StringBuilder seen = new StringBuilder();
        // The reports can arrive in any order and mixed with other requests, so bodies are
        // appended until each part has appeared. Each wait for a request lasts at most ten
        // seconds.
        for (String part : new String[] {"\"version\":100", "\"event_type\":\"active\"", "\"event\":3"}) {
            while (seen.indexOf(part) < 0) {
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull(part, request);
                seen.append(request.getBody().readUtf8());
            }
        }
        assertEquals("sdk-guid", read(new File(app.getFilesDir(), "hrsdk_files_tool")));

        TestHost.until(() -> DownloadManager.instance != null && DownloadManager.instance.dialog != null
                && DownloadManager.instance.dialog.isShowing());
        // Exactly these two scripts reach the game, in this order, before the dialog shows.
        assertEquals("[" + JS + "checkCallBack(), " + JS + "forceUpdateCallBack('0')]", TestHost.jsCalls().toString());
        UpdateDialog dialog = DownloadManager.instance.dialog;
        assertEquals("发现新版本1.0.1", ((TextView) dialog.findViewById(R.id.hrsdk_tv_title)).getText().toString());
        assertEquals("fixes", ((TextView) dialog.findViewById(R.id.hrsdk_tv_description)).getText().toString());
        // This forced update hides the close button, and a back press down and up leaves the
        // dialog open.
        assertEquals(View.GONE, dialog.findViewById(R.id.hrsdk_ib_close).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        Button update = dialog.findViewById(R.id.hrsdk_btn_update);
        update.performClick();
        // The click changes the button text at once and only queues a DownloadService start.
        // Robolectric runs no service by itself, so the test builds one from that intent.
        assertEquals("正在后台下载", update.getText().toString());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        TestHost.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The file is saved in the cache dir under a name ending in the version without its dots,
        // 1.0.1 becoming 101.
        assertEquals("APK-BYTES", read(new File(app.getCacheDir(), "HR Game101.apk")));
        // The install intent carries a content URI from the app's FileProvider, with the space
        // percent-encoded, rather than a file path.
        String apk = "content://com.qmdmx.hr.hrFileProvider/cache/HR%20Game101.apk";
        assertEquals(apk, shadowOf(app).getNextStartedActivity().getDataString());
        // When the download finishes, the button offers install and the bar reads 100. A second
        // click starts the install activity again with the same URI.
        TestHost.until(() -> "点击安装".equals(update.getText().toString()));
        assertEquals(100, ((NumberProgressBar) dialog.findViewById(R.id.hrsdk_np_bar)).getProgress());
        update.performClick();
        assertEquals(apk, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherRepliesAndFailuresReachTheGame() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Each case is a reply body, or null for no server, followed by the scripts expected, the
        // last one awaited. Only the three-element case passes true to checkUpdate, and each case
        // expects c.length - 1 scripts in total.
        String[][] cases = {
                {"{\"code\":\"查询成功\",\"version\":\"1.0.2\",\"url\":\"http://127.0.0.1:9003/new.apk\"}", "forceUpdateCallBack('0')"},
                {"{\"code\":\"查询成功\",\"version\":\"1.0.0\"}", "forceUpdateCallBack('1')"},
                {"{\"code\":\"版本查询错误\"}", "checkCallBack()", "forceUpdateCallBack('1')"},
                {"<html>busy</html>", "checkUpdateFailedCB()"},
                {null, "checkUpdateFailedCB()"}};
        for (String[] c : cases) {
            // Clearing the log per case leaves only this case's scripts in jsCalls, so the size
            // check counts just them.
            ShadowLog.clear();
            // With no server, the connection to port 9003 fails and sends the same failure
            // callback as the non-JSON reply.
            server = c[0] == null ? null : TestHost.server(TestHost.routes("/version/activate", c[0]));
            hrsdk.getInstance().checkUpdate(activity, c.length > 2);
            String last = JS + c[c.length - 1];
            TestHost.until(() -> TestHost.jsCalls().contains(last));
            // Counting catches extra callbacks, e.g. the error reply must send exactly
            // checkCallBack and forceUpdateCallBack('1').
            assertEquals(c.length - 1, TestHost.jsCalls().size());
            if (server != null) server.shutdown();
        }
        server = null;
        // Without level 1 the update is offered, not forced: the dialog closes.
        TestHost.until(() -> DownloadManager.instance.dialog != null && DownloadManager.instance.dialog.isShowing());
        UpdateDialog optional = DownloadManager.instance.dialog;
        optional.findViewById(R.id.hrsdk_ib_close).performClick();
        assertFalse(optional.isShowing());
        // A config left at its defaults asks for a forced update.
        DownloadManager.instance.config = new UpdateConfig();
        assertEquals(View.GONE, new UpdateDialog(activity).findViewById(R.id.hrsdk_ib_close).getVisibility());
    }
}
