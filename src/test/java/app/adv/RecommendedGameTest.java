/*
 * Robolectric tests of showRecommendedGame for ad types 1 to 3 against a MockWebServer that serves
 * the ad list, icon bytes, one APK and event records. start launches the game activity and waits
 * for the ad list to be fetched and its icons to be written. Each test then drives the dialog or
 * activity the SDK opens. It checks texts, toasts and addRecord event bodies, the requests held by
 * the shadow DownloadManager, and the install intent. The last test drives DownloadUtils directly
 * to check per-file de-duplication and status callbacks.
 */
package app.adv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;


import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.hrsdk;
import com.brasaren.api.util.DownloadUtils;
import com.brasaren.api.util.FileUtil;
import com.prefs.store.PrefsHelper;
import com.qmdmx.hr.R;

import java.io.File;
import java.util.*;

import okhttp3.mockwebserver.MockWebServer;
import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import sdk.core.internal.download.DownloadStatusListener;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class RecommendedGameTest {
    private static final String H = "http://127.0.0.1:9003/";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.resetSdk();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.shutdown();
    }

    /**
     * Single quotes keep the format readable and become double quotes at the end. For example,
     * ad(2, 1) gives _id "a2", advType 1, icon H+"i", bigIcon H+"b", url H+"apk2" and packageName
     * "com.game2", which line up with the "/i", "/b" and "/apk2" routes.
     */
    private static String ad(int n, int type) {
        return String.format("{'_id':'a%1$d','advType':%2$d,'icon':'%3$si','bigIcon':'%3$sb','name':'Game%1$d',"
                + "'introduction':'Intro%1$d','url':'%3$sapk%1$d','productId':'p%1$d','planId':'pl',"
                + "'packageName':'com.game%1$d'}", n, type, H).replace('\'', '"');
    }

    /** Starts the game with this ad list and waits for the icons of its count ads of types 1-3. */
    private AppActivity start(int count, String... ads) throws Exception {
        // The icon routes answer one byte each, and only "/apk2" serves an APK body of three
        // bytes.
        server = TestHost.server(TestHost.routes("/advertisement/getAdvList",
                "{\"code\":\"操作成功\",\"data\":[" + String.join(",", ads) + "]}", "/advertisement/addRecord",
                "{\"code\":\"操作成功\"}", "/i", "I", "/b", "B", "/apk2", "APK"));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Waits until the activity has asked for the ad list.
        TestHost.request(server, "/advertisement/getAdvList");
        File icons = FileUtil.getCacheDir(activity, "hrAdvIcon");
        // Each of the count ads of types 1 to 3 gives two files, an icon and a big icon, so
        // start(2, ...) waits for 4 files. Counting only non-empty files skips ones not yet
        // written.
        TestHost.until(() -> Arrays.stream(icons.listFiles()).filter(f -> f.length() > 0).count() == 2 * count);
        return activity;
    }

    /**
     * Keeps reading addRecord bodies until one carries both this event number and this ad id.
     * Records for other events or ads are passed over.
     */
    private void event(int event, String advId) throws Exception {
        String body = "";
        while (!body.contains("\"event\":" + event) || !body.contains("\"advId\":\"" + advId + "\"")) {
            body = TestHost.request(server, "/advertisement/addRecord").getBody().readUtf8();
        }
    }

    /** The two texts (name, introduction) and whether the image has a picture. */
    private static String row(View row, int name, int intro, int image) {
        return ((TextView) row.findViewById(name)).getText() + " " + ((TextView) row.findViewById(intro)).getText()
                + " " + (((ImageView) row.findViewById(image)).getDrawable() != null);
    }

    /**
     * Sends BACK down then up. It returns whether the dialog is still showing, so
     * assertTrue(back(d)) means the dialog ignores back.
     */
    private static boolean back(Dialog dialog) {
        for (int action = KeyEvent.ACTION_DOWN; action <= KeyEvent.ACTION_UP; action++) {
            dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        return dialog.isShowing();
    }

    /**
     * productIdList ends with the id of the newest system download after its last comma; for
     * "p.apk,7" the request with id 7 is returned.
     */
    private static DownloadManager.Request lastDownload() {
        String ids = PrefsHelper.getString("productIdList", "");
        return shadowOf(dm()).getRequest(Long.parseLong(ids.substring(ids.lastIndexOf(',') + 1)));
    }

    private static DownloadManager dm() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Sets the shadow request's status and then broadcasts the completion the SDK's receiver
     * listens for.
     */
    private static void complete(DownloadManager.Request request, int status) {
        shadowOf(request).setStatus(status);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestHost.until(() -> true);
    }

    /**
     * The install intent is expected to point at com.game2.apk in cache/hrDownload through the
     * app's FileProvider authority.
     */
    private static void assertInstall(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.qmdmx.hr.hrFileProvider/cache/hrDownload/com.game2.apk", intent.getDataString());
    }

    @Test
    public void type1ShowsPagesAndDownloadsThroughTheSystem() throws Exception {
        AppActivity activity = start(2, ad(1, 1), ad(2, 1));
        hrsdk.getInstance().showRecommendedGame(activity, 1);
        TestHost.until(() -> ShadowDialog.getLatestDialog() instanceof AdPreviewDialog);
        AdPreviewDialog dialog = (AdPreviewDialog) ShadowDialog.getLatestDialog();
        // Pages are added asynchronously, so the adapter's views are read only once both exist.
        TestHost.until(() -> dialog.viewPager.getChildCount() == 2);
        List<View> pages = ((AdPagerAdapter) dialog.viewPager.getAdapter()).views;
        View page = pages.get(0);
        assertEquals("Game1 Intro1 true", row(page, R.id.hradv_type1_viewPager_item_gamename,
                R.id.hradv_type1_viewPager_item_title, R.id.hradv_type1_viewPager_item_pic));
        assertNotNull(((ImageView) page.findViewById(R.id.hradv_type1_viewPager_item_icon)).getDrawable());
        LinearLayout dots = dialog.findViewById(R.id.hradv_type1_viewpager_circles);
        // The enabled dot marks the current page, here the first.
        assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
        // On the first page, "previous" shows a toast and leaves the page unchanged.
        dialog.findViewById(R.id.hradv_type1_preview).performClick();
        assertEquals("已经是首页啦", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.hradv_type1_nextview).performClick();
        assertEquals(1, dialog.viewPager.getCurrentItem());
        assertTrue(!dots.getChildAt(0).isEnabled() && dots.getChildAt(1).isEnabled());
        dialog.findViewById(R.id.hradv_type1_nextview).performClick();
        assertEquals("已经是尾页啦", ShadowToast.getTextOfLatestToast());
        // Back leaves the dialog open.
        assertTrue(back(dialog));

        TextView button = pages.get(1).findViewById(R.id.hradv_type1_viewPager_item_download);
        button.performClick();
        assertEquals("正在下载...", button.getText().toString());
        // After the text changes, the click starts nothing, which the request count of 1 below
        // confirms.
        button.performClick(); // no longer '下载': no second download
        // The click records event 1 for a2 before the system download is queued.
        event(1, "a2");
        assertEquals(1, shadowOf(dm()).getRequestCount());
        DownloadManager.Request request = lastDownload();
        assertEquals(H + "apk2", shadowOf(request).getUri().toString());
        // A successful download leads to event 2 and the install intent.
        complete(request, DownloadManager.STATUS_SUCCESSFUL);
        event(2, "a2");
        assertInstall(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.hradv_type1_viewpager_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void type2ListsAdsAndDownloadsTheApk() throws Exception {
        // Only the type-2 ad a2 should be listed for type 2.
        AppActivity activity = start(2, ad(1, 3), ad(2, 2));
        hrsdk.getInstance().showRecommendedGame(activity, 2);
        // Builds the list activity from the intent that showRecommendedGame started.
        AdvType2Activity list = Robolectric.buildActivity(AdvType2Activity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        LinearLayout rows = list.findViewById(R.id.hrsdk_adv_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("Game2 Intro2 true", row(rows.getChildAt(0), R.id.hrsdk_adv_item_name,
                R.id.hrsdk_adv_item_introduction, R.id.hrsdk_adv_item_icon));
        rows.getChildAt(0).findViewById(R.id.hrsdk_adv_item_download).performClick();
        event(1, "a2");
        event(2, "a2");
        // A length of 3 is the "APK" body, which shows type 2 fetches the file itself into
        // hrDownload rather than through DownloadManager.
        assertEquals(3, new File(FileUtil.getCacheDir(list, "hrDownload"), "com.game2.apk").length());
        assertInstall(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void type3ListsAdsInADialog() throws Exception {
        // Only the type-3 ad a1 should be listed for type 3.
        AppActivity activity = start(2, ad(1, 3), ad(2, 1));
        hrsdk.getInstance().showRecommendedGame(activity, 3);
        TestHost.until(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.hrsdk_adv_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("Game1 Intro1 true", row(rows.getChildAt(0), R.id.hrsdk_adv_item_name,
                R.id.hrsdk_adv_item_introduction, R.id.hrsdk_adv_item_icon));
        // A positive width shows the row was laid out inside the dialog.
        assertTrue(rows.getChildAt(0).findViewById(R.id.hrsdk_adv_item_name).getWidth() > 0);
        assertTrue(back(dialog));
        rows.getChildAt(0).findViewById(R.id.hrsdk_adv_item_download).performClick();
        event(1, "a1");
        // Type 3 queues a system download of apk1. Only the request is checked, so the missing
        // route does not matter.
        assertEquals(H + "apk1", shadowOf(lastDownload()).getUri().toString());
        dialog.findViewById(R.id.hrsdk_adv_list_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAdsToastsBeforeInitLogsAndOtherTypesLog() throws Exception {
        // Before init, types 1 to 3 each log the not-init message, 3 in all, and type 4 logs the
        // unsupported-type message. No toast is shown.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        for (int type = 1; type <= 4; type++) hrsdk.getInstance().showRecommendedGame(plain, type);
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("KLog").forEach(l -> logs.add(l.msg));
        assertEquals(3, Collections.frequency(logs, "your not call init！！！！！！"));
        assertTrue(logs.contains("暂未有该类型的广告，请调用1、2、3"));

        // With an empty ad list, each type shows the same toast. Resetting first makes sure each
        // toast comes from this call.
        AppActivity activity = start(0);
        for (int type = 1; type <= 3; type++) {
            ShadowToast.reset();
            hrsdk.getInstance().showRecommendedGame(activity, type);
            assertEquals("没有更多游戏或稍后再试", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A second DownloadUtils for the same file name "p.apk" must not add a request. productIdList
     * should hold "p.apk," exactly once.
     */
    @Test
    public void downloadUtilsKeepsOneDownloadPerProductAndReportsStatus() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        DownloadStatusListener listener = new DownloadStatusListener() {
            public void onDownloadPaused() { calls.add("paused"); }
            public void onDownloadSuccess() { calls.add("success"); }
            public void onDownloadFailed() { calls.add("failed"); }
        };
        new DownloadUtils(app, H + "old", "p.apk", "G", listener);
        new DownloadUtils(app, H + "new", "p.apk", "G", listener);
        assertEquals(1, shadowOf(dm()).getRequestCount());
        String ids = PrefsHelper.getString("productIdList", "");
        assertEquals(ids.indexOf("p.apk,"), ids.lastIndexOf("p.apk,"));
        DownloadManager.Request request = lastDownload();

        // A pause and then a failure are each reported once, and the failure also shows a toast.
        complete(request, DownloadManager.STATUS_PAUSED);
        complete(request, DownloadManager.STATUS_FAILED);
        assertEquals(List.of("paused", "failed"), calls);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        complete(request, DownloadManager.STATUS_SUCCESSFUL); // unregistered after the failure
        assertEquals(2, calls.size());
    }
}
