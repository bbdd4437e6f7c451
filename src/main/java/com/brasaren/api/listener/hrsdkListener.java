/*
 * Two-outcome callback: onSuccess carries no data, and onFail carries a failure description.
 */
package com.brasaren.api.listener;

public interface hrsdkListener {
    public void onSuccess();

    public void onFail(String failStr);
}
