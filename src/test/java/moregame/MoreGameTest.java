/*
 * Drives the more-games dialog end to end. The SDK fetches a game list from a MockWebServer, shows
 * one banner page per game with dot indicators, and posts an advertisement record for page views
 * and download clicks. setUp resets the SDK and clears the dialog singleton, so each test builds a
 * new dialog. tearDown stops the server the test started.
 */
package moregame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.hrsdk;
import com.brasaren.api.widgets.gba.BGABanner;
import com.qmdmx.hr.R;

import moregame.dialog.MoreGameDialog;
import okhttp3.mockwebserver.MockWebServer;
import org.cocos2dx.javascript.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {
    private MockWebServer server;

    @Before
    public void setUp() {
        TestHost.resetSdk();
        MoreGameDialog.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * JSON for one game. The id feeds the product name "Game id", the apk URL, the intro and the
     * package name g.id, which is used for the installed check.
     */
    private static String game(String id) {
        return "{\"_id\":\"" + id + "\",\"productId\":\"Game " + id + "\",\"url\":\"http://127.0.0.1:9003/" + id
                + ".apk\",\"icon\":\"http://127.0.0.1:9003/i.png\",\"bigIcon\":\"http://127.0.0.1:9003/b.png\",\"introduction\":\"intro " + id
                + "\",\"packageName\":\"g." + id + "\"}";
    }

    /**
     * Takes addRecord requests in arrival order and discards those with another event value until
     * one matches.
     */
    private String record(String event) throws Exception {
        while (true) {
            String body = TestHost.request(server, "/advertisement/addRecord").getBody().readUtf8();
            if (body.contains("\"event\":\"" + event + "\"")) return body;
        }
    }

    private static int image(View view) {
        // The drawable resource id the image was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPagesAndDownloadsTheGames() throws Exception {
        server = TestHost.server(TestHost.routes("/advertisement/moreGame",
                "{\"code\":\"操作成功\",\"data\":[" + game("A") + "," + game("B") + "]}"));
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "g.A";
        // g.A is installed, so Game A's button shows a different label from Game B's, which is not
        // installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildActivity(AppActivity.class).setup();
        hrsdk.getInstance().showMoreGame();
        TestHost.until(() -> MoreGameDialog.instance.dialog != null && MoreGameDialog.instance.dialog.isShowing());
        AlertDialog dialog = MoreGameDialog.instance.dialog;
        TextView name = dialog.findViewById(R.id.tvName);
        TextView download = dialog.findViewById(R.id.download);
        ViewGroup dots = dialog.findViewById(R.id.llIndex);
        assertEquals("Game A", name.getText().toString());
        assertEquals("打开", download.getText().toString());
        // Two games need two dots, so the third indicator is hidden.
        assertEquals(View.GONE, dots.getChildAt(2).getVisibility());

        // fy2 turns to the second page: name, intro, label and dot images follow, and an event 4
        // record names Game B.
        dialog.findViewById(R.id.fy2).performClick();
        assertEquals("Game B", name.getText().toString());
        assertEquals("intro B", ((TextView) dialog.findViewById(R.id.tvIntroduction)).getText().toString());
        assertEquals("下载", download.getText().toString());
        assertEquals(R.drawable.moregame_fanye1, image(dots.getChildAt(0)));
        assertEquals(R.drawable.moregame_fanye2, image(dots.getChildAt(1)));
        assertTrue(record("4").contains("Game B"));

        // Download on a game that is not installed posts event 1, shows a toast and enqueues one
        // DownloadManager request.
        download.performClick();
        record("1");
        assertEquals("正在下载中,下拉通知栏查看进度", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // A page click downloads too; Glide shows img_null for its big image (404).
        View page = ((BGABanner) dialog.findViewById(R.id.bgaBanner)).views.get(1);
        page.performClick();
        record("1");
        // The page's big image URL answers 404, so the wait ends once the fallback resource is
        // shown.
        TestHost.until(() -> ((ImageView) page).getDrawable() != null && image(page) == R.drawable.img_null);
        dialog.findViewById(R.id.fy1).performClick();
        assertEquals("Game A", name.getText().toString());
        // The cancel control closes the dialog.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherCodeIsShownInAToast() throws Exception {
        // Any code other than the success code is shown as the toast text, unchanged.
        server = TestHost.server(TestHost.routes("/advertisement/moreGame", "{\"code\":\"参数错误\"}"));
        Robolectric.buildActivity(AppActivity.class).setup();
        hrsdk.getInstance().showMoreGame();
        TestHost.until(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
