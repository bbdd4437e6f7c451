// Stand-in for the MSA OAID SDK, an outside device identifier service (see README).
package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier listener (the 1.0.x two-argument form). Not the real SDK.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
