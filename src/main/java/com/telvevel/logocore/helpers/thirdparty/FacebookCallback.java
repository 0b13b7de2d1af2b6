/*
 * Reports that a Facebook request finished, or that it failed with the request's error.
 */
package com.telvevel.logocore.helpers.thirdparty;

import com.facebook.FacebookRequestError;

public interface FacebookCallback {
    void onComplete();

    void onError(FacebookRequestError error);
}
