// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.a.b;

import com.anythink.core.b.m;

/**
 * Stand-in for the AnyThink (TopOn) interstitial listener. Not the real SDK.
 */
public interface c {
    /** Loaded. */
    void a();

    /** Video started. */
    void a(com.anythink.core.b.a_2 info);

    /** Load failed. */
    void a(m error);

    /** Video ended. */
    void b(com.anythink.core.b.a_2 info);

    /** Closed. */
    void c(com.anythink.core.b.a_2 info);

    /** Clicked. */
    void d(com.anythink.core.b.a_2 info);

    /** Shown. */
    void e(com.anythink.core.b.a_2 info);

    /** Video error. */
    void b(m error);
}
