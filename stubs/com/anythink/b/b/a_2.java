// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.b.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.anythink.core.b.m;

/**
 * Stand-in for the AnyThink (TopOn) rewarded video ad; the ad service itself is not rebuilt.
 * A load with an empty placement id fails, any other load makes the ad ready. Showing a ready
 * ad on a finishing activity fails to play; otherwise it opens a dialog holding the ad and
 * reports the play start, the play end and the reward, a click on the ad reports clicked, and
 * dismissing it reports closed. Showing an ad that is not ready reports nothing.
 */
public class a_2 {
    private final String placementId;
    private c listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** setAdListener */
    public void a(c listener) {
        this.listener = listener;
    }

    /** load: answered on the main thread, as a network answer would be */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.a(new m("placement id is empty"));
                return;
            }
            ready = true;
            listener.a();
        });
    }

    /** isAdReady */
    public boolean b() {
        return ready;
    }

    /** show */
    public void a(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final com.anythink.core.b.a_2 info = new com.anythink.core.b.a_2(placementId, "rewarded_video");
        if (activity.isFinishing()) {
            listener.a(new m("activity is finishing"), info);
            return;
        }
        Dialog dialog = new Dialog(activity);
        TextView ad = new TextView(activity);
        ad.setText("AD " + placementId);
        ad.setOnClickListener(v -> listener.d(info));
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.c(info));
        dialog.show();
        // Start, end and reward are all reported as the dialog opens; a real rewarded video
        // reports end and reward after playing.
        listener.a(info);
        listener.b(info);
        listener.e(info);
    }
}
