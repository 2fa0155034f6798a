/*
 * Local binder that hands its DataSyncService instance directly to clients in the same process.
 */
package io.topstory.news.datasync;

import android.os.Binder;

public class SyncBinder extends Binder {

	final DataSyncService service;
	public SyncBinder(DataSyncService service){
		this.service = service;
	}
	
	public DataSyncService getService(){
		return service;
	}
}
