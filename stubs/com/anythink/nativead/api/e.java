// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.nativead.api;

/**
 * Stand-in for the AnyThink (TopOn) native event listener. Not the real SDK.
 */
public interface e {
    /** Impression. */
    void a(ATNativeAdView view, com.anythink.core.b.a_2 info);

    /** Video started. */
    void a(ATNativeAdView view);

    /** Clicked. */
    void b(ATNativeAdView view, com.anythink.core.b.a_2 info);

    /** Video progress. */
    void a(ATNativeAdView view, int progress);

    /** Video ended. */
    void b(ATNativeAdView view);
}
