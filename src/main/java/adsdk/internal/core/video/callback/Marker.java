/*
 * Declares an empty interface that adds no methods to its implementers.
 */
package adsdk.internal.core.video.callback;

public interface Marker {
}
