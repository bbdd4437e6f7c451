// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.b.m;

/**
 * Stand-in for the AnyThink (TopOn) native loader; the ad service itself is not rebuilt.
 * A load is answered on the main thread: an empty placement id fails, any other placement
 * loads one ad, which b() hands out once.
 */
public class a_2 {
    private final String placementId;
    private final f listener;
    private h loaded;

    public a_2(Context context, String placementId, f listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** makeAdRequest */
    public void a() {
        // No network request: only an empty placement id fails.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.a(new m("placement id is empty"));
                return;
            }
            loaded = new h(placementId);
            listener.a();
        });
    }

    /** getNativeAd: the loaded ad once, then null until the next load */
    public h b() {
        h ad = loaded;
        loaded = null;
        return ad;
    }
}
