/*
 * Connects a TextureView to the view's media player and keeps the first SurfaceTexture across
 * detach and reattach. The first available texture is stored on the view and wrapped in a Surface
 * for the player; later ones are replaced by the stored one. Destruction lets the system release
 * the texture only when none is stored.
 */
package adsdk.internal.core.video.listener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.brasaren.api.video.view.HRVideoAdView;
import adsdk.internal.core.video.player.MediaPlayerAdapter;
import adsdk.internal.core.video.player.VolumeControl;

public class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {
    public final HRVideoAdView view;

    public SurfaceTextureCallback(HRVideoAdView adView) {
        this.view = adView;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Reuse the texture kept from an earlier attach instead of the new one
        if (this.view.surfaceTexture != null) {
            this.view.textureView.setSurfaceTexture(this.view.surfaceTexture);
            return;
        }
        this.view.surfaceTexture = surfaceTexture;
        // The player must already be set when the first texture arrives, and the cast expects a
        // MediaPlayerAdapter.
        VolumeControl player = this.view.player;
        Surface surface = new Surface(surfaceTexture);
        ((MediaPlayerAdapter) player).mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false while a texture is stored keeps it alive, so the reuse branch can hand
        // it back on the next attach.
        return this.view.surfaceTexture == null;
    }
}
