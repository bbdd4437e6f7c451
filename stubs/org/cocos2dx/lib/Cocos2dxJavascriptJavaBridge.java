// Stand-in for the Cocos engine's JS bridge; the engine is not rebuilt (see README).
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's Java-to-JavaScript bridge; the engine is not rebuilt. Each
 * script the game would have run is logged under the tag "Cocos2dxJSBridge".
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJSBridge";

    public static int evalString(String script) {
        // Logs instead of running the script in the engine.
        Log.i(TAG, script);
        return 0;
    }
}
