package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA identifier supplier. Not the real SDK.
 */
public interface IdSupplier {
    String getOAID();
}
