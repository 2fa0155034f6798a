/*
 * Receives the outcome of a push operation; a null message in the error means nothing failed, and
 * AffirmRetryCallback does not retry then.
 */
package com.lorsania.pushservice;

public interface PushCallback {

    boolean onResult(PushError error);
}
