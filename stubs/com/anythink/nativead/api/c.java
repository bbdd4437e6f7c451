// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.nativead.api;

/**
 * Stand-in for the AnyThink (TopOn) native dislike listener (the ad's close control). Not the
 * real SDK.
 */
public abstract class c {
    public abstract void a(ATNativeAdView view, com.anythink.core.b.a_2 info);
}
