/*
 * Whatever the result, schedules the push thread to stop one second later and returns true.
 */
package com.lorsania.pushservice;

class StopPushCallback implements PushCallback {

    @Override
    public boolean onResult(PushError error) {
        PushServiceHolder.getInstance().getPushHandler().scheduleStop();
        return true;
    }

}
