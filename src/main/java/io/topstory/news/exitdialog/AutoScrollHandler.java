/*
 * Drives the dialog's auto-scroll loop: message 0 advances one page and schedules the next after
 * owner.autoScrollDelay, repeating until the messages are removed.
 */
package io.topstory.news.exitdialog;

import android.os.Handler;
import android.os.Message;

class AutoScrollHandler extends Handler {
	final ExitDialog owner;
	
	AutoScrollHandler(ExitDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			owner.showNextPage();
			owner.scheduleAutoScroll(owner.autoScrollDelay);
			break;
		}
	}
}
