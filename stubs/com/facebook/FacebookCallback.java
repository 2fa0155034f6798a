// Stand-in for the Facebook SDK's FacebookCallback (service not rebuilt): the result interface login and share report to.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
