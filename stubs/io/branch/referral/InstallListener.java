// Stand-in for the Branch SDK's InstallListener (service not rebuilt): the install-referrer broadcast is accepted and dropped.
package io.branch.referral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
