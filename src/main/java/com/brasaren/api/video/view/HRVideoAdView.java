/*
 * Adds a full-size TextureView to the base video view and gives its surface events to a
 * SurfaceTextureCallback built with this view. mute and unmute set both channel volumes through
 * player, so they only take effect after setDataSource has created it.
 */
package com.brasaren.api.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import adsdk.internal.core.video.listener.SurfaceTextureCallback;

/**
 * The video surface of the ad views.
 */
public class HRVideoAdView extends BaseVideoView {
    public TextureView textureView;
    public SurfaceTexture surfaceTexture;
    public VideoPlayer videoPlayer;

    /** Told of the player's state by the ad views. */
    public interface VideoPlayer {
        void onStateChanged(int playState, int playerState);
    }

    public HRVideoAdView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new SurfaceTextureCallback(this));
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void mute() {
        // Does nothing before setDataSource, so muting has to come after the source is set.
        if (player != null) player.setVolume(0, 0);
    }

    public void unmute() {
        if (player != null) player.setVolume(1, 1);
    }
}
