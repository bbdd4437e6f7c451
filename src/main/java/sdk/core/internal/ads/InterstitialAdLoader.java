package sdk.core.internal.ads;

import com.brasaren.api.listener.HRInterstitialListener;

import sdk.core.internal.interstitial.callback.InterstitialCallback;

public class InterstitialAdLoader {
    /**
     * Carries the listener of a shown interstitial to its activity.
     */
    public static class ListenerCallback implements InterstitialCallback {
        /**
         * The listener of the interstitial that was shown, set once at construction.
         */
        public final HRInterstitialListener listener;

        public ListenerCallback(HRInterstitialListener listener) {
            this.listener = listener;
        }
    }
}
