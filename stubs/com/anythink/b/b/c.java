// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.b.b;

import com.anythink.core.b.m;

/**
 * Stand-in for the AnyThink (TopOn) rewarded video listener. Not the real SDK.
 */
public interface c {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(m error);

    /** Play started. */
    void a(com.anythink.core.b.a_2 info);

    /** Play ended. */
    void b(com.anythink.core.b.a_2 info);

    /** Closed. */
    void c(com.anythink.core.b.a_2 info);

    /** Clicked. */
    void d(com.anythink.core.b.a_2 info);

    /** Reward earned. */
    void e(com.anythink.core.b.a_2 info);

    /** Play failed. */
    void a(m error, com.anythink.core.b.a_2 info);
}
