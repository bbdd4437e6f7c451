// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AnyThink (TopOn) renderer that the app implements to draw a native ad.
 * Not the real SDK.
 */
public interface ATNativeAdRenderer {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, h ad);
}
