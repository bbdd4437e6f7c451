/*
 * Implements both ATNativeAdRenderer methods. createView builds a vertical layout of two TextViews
 * and a Button, and renderAdView fills those children by index with the ad's title, description
 * and call-to-action text. Both methods depend on that child order, so a change to one needs the
 * same change in the other.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.h;

/**
 * Draws a native ad from what the ad offers: its title, its text and its call to action.
 */
public class NativeRender implements ATNativeAdRenderer {
    private final Activity activity;

    public NativeRender(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new TextView(activity));
        layout.addView(new TextView(activity));
        layout.addView(new Button(activity));
        return layout;
    }

    @Override
    public void renderAdView(View view, h ad) {
        LinearLayout layout = (LinearLayout) view;
        ((TextView) layout.getChildAt(0)).setText(ad.getTitle());
        ((TextView) layout.getChildAt(1)).setText(ad.getDescriptionText());
        ((Button) layout.getChildAt(2)).setText(ad.getCallToActionText());
    }
}
