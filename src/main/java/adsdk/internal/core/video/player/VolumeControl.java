/*
 * Abstract base for players that set left and right volume, implemented by MediaPlayerAdapter.
 */
package adsdk.internal.core.video.player;

public abstract class VolumeControl {
    public abstract void setVolume(int left, int right);
}
