/*
 * Checks the side effects that starting AppActivity leaves behind: a file in the app's files
 * directory, exactly one ATNativeAdView in the ad container, and a handler for uncaught
 * exceptions. The crash part swaps System.err for a buffer and lets a worker thread die with an
 * exception. It then expects the trace only after the main looper has run, because the handler
 * defers its report to the main thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdView;
import com.qmdmx.hr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startCreatesGuidFileAdViewAndCrashGuard() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // UpdateCheckTest reads this same file back and expects the SDK's id in it.
        assertTrue(new File(app.getFilesDir(), "hrsdk_files_tool").exists());
        FrameLayout container = activity.findViewById(R.id.ad_container);
        // Exactly one child is required, so an ad view added twice during start fails here.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof ATNativeAdView);

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush is on so every print reaches the buffer at once, and finally restores the real
        // stream even when an assertion fails.
        System.setErr(new PrintStream(captured, true));
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("boom on worker");
            });
            worker.start();
            // join returns only after the worker's uncaught-exception handling has finished on
            // that thread, so the check below sees anything it printed there.
            worker.join();
            // The guard's handler reports on the main thread; without it the thread would
            // have died printing the trace at once.
            assertFalse(captured.toString().contains("boom on worker"));
            // Running the main looper delivers what the handler posted, which writes the trace
            // into the captured stream.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("boom on worker"));
    }
}
