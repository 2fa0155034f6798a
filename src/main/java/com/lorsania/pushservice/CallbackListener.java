/*
 * Adapts a PushCallback to the org.b.a.a.e listener type: each message received is wrapped in a
 * ResponseError and passed to onResult, and a null callback makes it a no-op.
 */
package com.lorsania.pushservice;

class CallbackListener implements org.b.a.a.e {

    private PushCallback callback;

    public CallbackListener(PushCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(org.b.a.a.c channel, org.b.a.e message) {
        if (this.callback != null) {
            this.callback.onResult(new ResponseError(message));
        }
    }

}
