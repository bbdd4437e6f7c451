// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.nativead.api;

import com.anythink.core.b.m;

/**
 * Stand-in for the AnyThink (TopOn) native network listener. Not the real SDK.
 */
public interface f {
    /** Loaded. */
    void a();

    /** Load failed. */
    void a(m error);
}
