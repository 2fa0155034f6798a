/*
 * Forwards each install broadcast unchanged to a new Branch InstallListener, so Branch handles the
 * same intent itself.
 */
package io.topstory.news.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.branch.referral.InstallListener;

/**
 * 将安装广播转交给Branch处理
 */
public class BranchInstallListener extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    InstallListener branchInstallListener = new InstallListener();
    branchInstallListener.onReceive(context, intent);
  }

}
