/*
 * Empty marker type for the interstitial callbacks stored on the activity.
 */
package sdk.core.internal.interstitial.callback;

public interface InterstitialCallback {
}
