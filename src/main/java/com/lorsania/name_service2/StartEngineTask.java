/*
 * Background task launched by CometdPushEngine.start. It reads the device id from PushConfigImpl
 * and passes it to PushManager.handleRegistrationId, which registers or updates the device and
 * then saves version and locale. When done it clears the engine's startTask.
 */
package com.lorsania.name_service2;

import android.content.Context;

import com.lorsania.pushservice.PushConfigImpl;
import com.lorsania.util.BackgroundTask;

class StartEngineTask extends BackgroundTask<Void, Void, Void> {
    final CometdPushEngine engine;
    private Context context;

    public StartEngineTask(CometdPushEngine engine, Context context) {
        super();
        this.engine = engine;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (context != null) {
            PushConfigImpl pushConfig = new PushConfigImpl();
            String deviceId = pushConfig.getDeviceId(context);
            PushManager.handleRegistrationId(context, deviceId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        this.engine.startTask = null;
    }
}
