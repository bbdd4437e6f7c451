/*
 * Unit-tests the small helpers under Robolectric: posting tasks to the main thread now or later,
 * resource lookup by name, the AES and MD5 helpers, file reads and MD5 checks, and cache folder
 * choice. It also covers the channel read from the APK and SdkUtils' rules for emptiness, sizes,
 * JSON and reflection. The tests share only the application from RuntimeEnvironment.
 */
package org.cocos2dx.javascript.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brasaren.api.util.*;
import com.qmdmx.hr.R;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.zip.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import sdk.core.internal.common.util.SdkUtils;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tasksRunOnMainThreadNowAndDelayed() throws Exception {
        List<String> ran = new ArrayList<>();
        // The task is posted from a worker thread but must still run on the main looper, which
        // makes it record main.
        Thread worker = new Thread(() -> TaskManager.getInstance().runOnMainThread(
                () -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other")));
        worker.start();
        worker.join();
        TaskManager.getInstance().runOnMainThreadDelayed(() -> ran.add("delayed"), 500);
        TaskManager.getInstance().runOnOtherThreadDelayed(() -> ran.add("hand"), 800);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // After idle only the immediate task has run, because the 500 ms and 800 ms tasks wait on
        // the simulated clock.
        assertEquals(Arrays.asList("main"), ran);
        main.idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("main", "delayed"), ran);
        // idleFor brings the simulated clock to 800 ms in total, which is when the task posted for
        // the other thread runs.
        main.idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("main", "delayed", "hand"), ran);
    }

    @Test
    public void layoutByNameAndCrypto() {
        int id = ResourceUtil.getIdentifier(app, "activity_native", "layout");
        assertEquals(R.layout.activity_native, id);
        // getLayout inflates the layout with no parent, and its root is a FrameLayout.
        assertTrue(ResourceUtil.getLayout(app, id, null, false) instanceof FrameLayout);

        String secret = AesUtil.encrypt("key-1", "奖励 10");
        assertEquals("奖励 10", AesUtil.decrypt("key-1", secret));
        // Decrypting with the wrong key returns an empty string rather than throwing.
        assertEquals("", AesUtil.decrypt("key-2", secret));
        // The standard MD5 of abc is expected here as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getStrMD5("abc"));
    }

    @Test
    public void fileMd5CheckAndCacheFolders() throws IOException {
        File file = new File(app.getFilesDir(), "v.mp4");
        Files.write(file.toPath(), "abc".getBytes());
        // The expected digest is given in uppercase and still matches, so the comparison ignores
        // case.
        assertTrue(FileUtil.checkLocalVideoIsExistByMD5("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(FileUtil.checkLocalVideoIsExistByMD5("0", file));
        // A path string naming no file gives false rather than an exception, and the method
        // accepts either a File or a path.
        assertFalse(FileUtil.checkLocalVideoIsExistByMD5("900150983cd24fb0d6963f7d28e17f72", file.getPath() + "x"));
        // Reading a file or an image from it leaves no descriptor open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 100; i++) {
            assertEquals("abc", new String(FileUtil.getFileContent(file)));
            FileUtil.setImgByLocalFile(new ImageView(app), file);
        }
        assertTrue(new File("/proc/self/fd").list().length - open < 50);

        // In the default storage state here, the folder is placed under the internal cache dir.
        assertEquals(new File(app.getCacheDir(), "hrDownload"), FileUtil.getCacheDir(app, "hrDownload"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = FileUtil.getCacheDir(app, "hrDownload");
        assertEquals(new File(app.getExternalCacheDir(), "hrDownload"), external);
        // getCacheDir also creates the external folder it returns.
        assertTrue(external.isDirectory());
        assertEquals(app.getExternalCacheDir(), FileUtil.getCacheDirectory(app));
    }

    @Test
    public void channelFromApkMetaInf() throws IOException {
        // With no properties entry in the APK, the lookup returns hr_default.
        assertEquals("hr_default", MetaUtil.getInstance().getMetaStrOfApplication(app, "HRChannel"));
        // Pointing sourceDir at a zip holding that entry makes the lookup return its content,
        // hr_vivo, without the trailing newline.
        app.getApplicationInfo().sourceDir = apk("META-INF/com.hrsdk.identifier.properties");
        assertEquals("hr_vivo", MetaUtil.getInstance().getMetaStrOfApplication(app, "HRChannel"));
    }

    @Test
    public void sdkUtilsRules() {
        List<String> one = Arrays.asList("a");
        // A null varargs array counts as empty.
        assertTrue(SdkUtils.isAnyEmpty(null));
        assertTrue(SdkUtils.isAnyEmpty(one, new ArrayList<String>()));
        assertFalse(SdkUtils.isAnyEmpty(one, one));
        assertTrue(SdkUtils.isIndexInBounds(0, one));
        assertFalse(SdkUtils.isIndexInBounds(1, one));

        // With a zero first value, 0, 200, 100, 400 gives 100 * 200 / 400 = 50. With both first
        // values zero, the third value, 640, comes back unchanged.
        assertEquals(1080, SdkUtils.scaleToFit(1920, 1080, 1000, 1000));
        assertEquals(500, SdkUtils.scaleToFit(500, 1000, 1000, 1000));
        assertEquals(640, SdkUtils.scaleToFit(0, 0, 640, 360));
        assertEquals(50, SdkUtils.scaleToFit(0, 200, 100, 400));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Asking for 1000 by 750 from 4000 by 3000 is a factor of 4 on each side and gives 4. A
        // requested width of 0 gives 1, meaning no sampling.
        assertEquals(4, SdkUtils.calculateInSampleSize(options, 1000, 750));
        assertEquals(1, SdkUtils.calculateInSampleSize(options, 0, 750));

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        assertEquals("{}", SdkUtils.toJsonString(map));
        map.put("guid", "g-1");
        map.put("openid", null);
        // Null values are written as JSON null, and the map is a LinkedHashMap so the key order in
        // the expected string is fixed.
        assertEquals("{\"guid\":\"g-1\",\"openid\":null}", SdkUtils.toJsonString(map));

        // With null parameter types and arguments, the no-argument method runs on a new instance,
        // here an empty ArrayList of size 0.
        assertEquals(0, (int) SdkUtils.invokeMethodByName("java.util.ArrayList", "size", null, null));
        // An unknown class name gives null rather than throwing.
        assertNull(SdkUtils.invokeMethodByName("no.such.Clazz", "size", null, null));
        assertEquals(-1, (int) SdkUtils.invokeMethodByName("java.lang.StringBuilder", "indexOf",
                new Class[] {String.class}, new Object[] {"x"}));
    }

    /**
     * Writes a throwaway APK that is only a zip with one entry holding hr_vivo and a newline.
     * Closing the zip in try-with-resources writes its central directory before the file is read.
     */
    private static String apk(String entry) throws IOException {
        File file = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("hr_vivo\n".getBytes());
        }
        return file.getPath();
    }
}
