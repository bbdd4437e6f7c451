/*
 * Boots AppActivity under Robolectric through setup, lets the main looper run two seconds of
 * queued and delayed work, then prints the tree of content views. It then drives the activity down
 * through pause, stop and destroy. Last it prints every message logged under the JS bridge's tag,
 * which is how scripts sent to the game are read back here. The single test asserts nothing; its
 * printed output is the result.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here: MyApplication, then AppActivity through its
 * lifecycle. Prints what AppActivity shows and what reached the JS bridge. Run it with
 * {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // idleFor moves the main looper's clock ahead and runs what falls due. Runnables posted
        // during setup with delays of up to two seconds have therefore run before the view tree is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppActivity activity = controller.get();
        System.out.println("AppActivity running: " + !activity.isFinishing());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        // Tearing down before reading the log means scripts sent during pause, stop or destroy are
        // counted too.
        controller.pause().stop().destroy();
        System.out.println("AppActivity destroyed: " + activity.isDestroyed());
        // ShadowLog keeps every log call made in this test, and filtering by the bridge's tag
        // leaves only the scripts.
        java.util.List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        System.out.println("JS bridge: " + scripts.size() + " script(s)");
        for (ShadowLog.LogItem item : scripts) {
            System.out.println("  " + item.msg);
        }
    }

    /**
     * Prints one line per view, depth first, each child indented two spaces more than its parent.
     */
    private static void print(View view, String indent) {
        // A view with no id prints none, while getResourceEntryName turns a set id into its
        // resource name, e.g. content.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Both INVISIBLE and GONE count as hidden.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
