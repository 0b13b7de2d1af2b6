/*
 * Callback run when a login is complete; it receives no result or error.
 */
package com.telvevel.logocore.utils;

public interface LoginCallback {
    void onComplete();
}
