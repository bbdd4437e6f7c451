// Stand-in for the MSA OAID SDK, an outside device identifier service (see README).
package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier supplier. Not the real SDK.
 */
public interface IdSupplier {
    String getOAID();
}
