/*
 * Binds the player's output to a SurfaceView's holder: each time the surface changes, the view's
 * MediaPlayerAdapter gets the holder as its display. Creation and destruction are left alone.
 */
package adsdk.internal.core.video.listener;

import android.view.SurfaceHolder;

import com.brasaren.api.video.view.HRVideoAdView;
import adsdk.internal.core.video.player.MediaPlayerAdapter;
import adsdk.internal.core.video.player.VolumeControl;

public class SurfaceCallback implements SurfaceHolder.Callback {
    public final HRVideoAdView view;

    public SurfaceCallback(HRVideoAdView adView) {
        this.view = adView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Android calls surfaceChanged at least once after creation, so binding here also covers
        // the first surface. The cast expects the player to be a MediaPlayerAdapter.
        VolumeControl player = this.view.player;
        if (player != null) {
            ((MediaPlayerAdapter) player).mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
