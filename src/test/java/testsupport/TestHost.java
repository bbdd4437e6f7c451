package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.brasaren.api.hrsdk;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.sdk.internal.adv.AdvManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import sdk.core.internal.adv.AdvDataManager;

/**
 * What the tests share: the server that config.properties points at, waiting on the main
 * looper, the scripts that reached the JS bridge, and the SDK's static state.
 */
public final class TestHost {
    private TestHost() {
    }

    /** Starts MockWebServer on 127.0.0.1:9003, where every URL setting points. */
    public static MockWebServer server(Dispatcher dispatcher) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(dispatcher);
        // The port is fixed to match config.properties; if a server from an earlier test was not
        // shut down, the port is still bound and start throws.
        server.start(InetAddress.getByName("127.0.0.1"), 9003);
        return server;
    }

    /** Answers each path with its body (given as path, body, path, body...); 404 elsewhere. */
    public static Dispatcher routes(String... pathsAndBodies) {
        final Map<String, String> bodies = new HashMap<>();
        // Entries come in pairs; an odd count leaves a path without a body and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The query is cut off, so "/a?x=1" is answered by the body for "/a".
                String path = request.getPath().split("\\?")[0];
                String body = bodies.get(path);
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        };
    }

    /** The next request the server took on this path, skipping the others. */
    public static RecordedRequest request(MockWebServer server, String path) throws InterruptedException {
        while (true) {
            // Skipped requests are consumed, so a later call can no longer see them; each wait is
            // up to ten seconds, so the total can exceed that.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            if (request == null) throw new AssertionError("no request to " + path);
            if (request.getPath().split("\\?")[0].equals(path)) return request;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs posted tasks even when the condition already holds; the sleep lets
            // other threads, such as the server's, make progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The scripts the game received, oldest first. */
    public static List<String> jsCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Forgets the SDK's static state that an earlier test left behind (call it in @Before). */
    public static void resetSdk() {
        // Static fields keep their values from one test to the next; each one the SDK keeps must
        // be reset here.
        hrsdk.instance = null;
        AdvDataManager.instance = null;
        AdvDataManager.type1Flags.clear();
        AdvDataManager.type2Flags.clear();
        AdvDataManager.type3Flags.clear();
        AdvDataManager.fullScreenFlags.clear();
        AdvDataManager.interstitialFlags.clear();
        AdvManager.rewardAds.clear();
        AdvManager.rewardPlayList.clear();
        AdvManager.isFirstTime = true;
        AdvManager.indexOfShowReward = 0;
        AdvManager.fullScreenAdvInfoList = null;
        AdvManager.isFirstLoadFullScreen = true;
        AdvManager.interstitialAdvInfoList = null;
        AdvManager.isFirstLoadInterstitial = true;
        // FileProvider keeps the roots of the first context it served, an earlier test's.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
