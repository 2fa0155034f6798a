/*
 * Process-wide entry point that starts and binds DataSyncService and forwards sync requests to it.
 * start launches the service, or stops it when sync is disabled, and then binds to it. The binding
 * callback stores the service reference that syncAccount and performOperation need. Until that
 * reference arrives, both calls re-post themselves every 500 ms, with separate retry counters for
 * account login and for other operations. Static helpers either queue background tasks that turn
 * every stored favorite and source into an "add" record, or route app start, resume and exit to
 * sync operations.
 */
package io.topstory.news.datasync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.lorsania.util.Log;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.AppContext;
import io.topstory.news.account.AccountInfo;
import io.topstory.news.data.News;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.data.Source;
import io.topstory.news.util.BooleanResources;

import java.util.List;

public class DataSyncManager {
	/**
	 * volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile DataSyncManager instance;
	/**
	 * Counts retries since the last successful dispatch to the service; it is reset to 0 once the
	 * service is present.
	 */
	private int operationRetries = 0;

	private int accountRetries = 0;
	private ServiceConnection connection;
	/**
	 * Set right after bindService is called and read by unbind, so that a binding is released only
	 * once.
	 */
	private boolean bound = false;
	private DataSyncManager(){}
	
	/**
	 * Set in onServiceConnected and cleared on disconnect; null means not yet bound or
	 * disconnected, which makes callers retry.
	 */
	DataSyncService service; 
    public void start(Context context) {
        // When sync is disabled, a running service is stopped and no new start or binding happens.
        if(!BooleanResources.isSyncEnabled()) {
            if(service!=null) {
                service.stopSelf();
            }
            return;
        }

        Intent syncService = new Intent(context,DataSyncService.class);
		syncService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The service is both started, so it keeps running after an unbind until it calls
		// stopSelf, and bound, so the manager gets a direct reference.
		context.startService(syncService);
		
		bindService(context,syncService);
	}
	
	private void bindService(Context context,Intent syncService){
		connection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast works only because the service runs in the same process and returns its
				// own SyncBinder.
				SyncBinder binder = (SyncBinder)service;
				DataSyncManager.this.service  = binder.getService();
			}
		};
		
		// BIND_NOT_FOREGROUND keeps this binding from raising the service to foreground scheduling
		// priority.
		context.bindService(syncService, connection, Context.BIND_NOT_FOREGROUND);
		bound = true;
	}
	
	public static DataSyncManager getInstance(){
		if (instance == null) {
			synchronized (DataSyncManager.class) {
				if (instance == null) {
					instance = new DataSyncManager();
				}
			}
		}
		
		return instance;
	}
	
	public void syncAccount(final AccountInfo accountInfo) {
		if (service == null) {
			
			// The retry re-enters syncAccount with the same account, so the login reaches the
			// service once the binding completes.
			accountRetries = postRetry(new Runnable() {
				
				@Override
				public void run() {
					syncAccount(accountInfo);
				}
			}, accountRetries);
		} else {
			//reset the reties
			accountRetries = 0;
			service.onAccountLogin(accountInfo);
		}
	}
	
	public void onUserLogout() {
		performOperation(SyncOperation.OPER_USER_LOGOUT);
	}
	
	/**
	 * Does nothing while sync is disabled; otherwise it either dispatches now or schedules a retry
	 * of itself.
	 */
	private void performOperation(final SyncOperation operation) {
        if(!BooleanResources.isSyncEnabled()) {
            return;
        }

        if (service == null) {
            operationRetries = postRetry(new Runnable() {
                @Override
                public void run() {
                    performOperation(operation);
                }
            }, operationRetries);

        } else {
            //reset the reties
            operationRetries = 0;
            service.performOperation(operation);
        }


	}
	
	
	
	/**
	 * Performs a normal sync operation.
	 */
	public void syncNormal() {
		this.performOperation(SyncOperation.OPER_NORMAL);
	}
	
	/**
	 * Posts the action after 500 ms while retries is below 5 and always returns retries+1. Counts
	 * 0 to 4 each schedule a retry, so at most five retries run. Once the count reaches 5, later
	 * calls made while the service is still missing post nothing until a call finds the service
	 * and resets the counter.
	 */
	private int postRetry(Runnable action,int retries) {
		
		if (retries < 5) {
			// The no-argument Handler uses the calling thread's Looper, so callers need a Looper
			// thread, and retried actions run on that thread.
			Handler handler = new Handler();
			handler.postDelayed(action, 500);
		}
		
		return ++retries;
	}
	
	/**
	 * On a background task, writes an "add" record for every locally stored favorite so the next
	 * sync sends them to the server.
	 */
	public static void syncFavorites(){
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					List<News> favorites 
						= NewsDbManager.getInstance().getFavorites(AppContext.getInstance());
					
					for (News item: favorites) {
						NewsDbManager.getInstance().addFavoriteRecord(
								AppContext.getInstance(),
								item, 
								"add");
					}
				}
			}, TaskPriority.NORMAL);
	}
	
	/**
	 * Same as syncFavorites, but for subscribed sources.
	 */
	public static void syncSubsources(){
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<Source> subsources
					= NewsDbManager.getInstance().getSubscriptionSources(AppContext.getInstance());
				
				for (Source item: subsources) {
					NewsDbManager.getInstance().addSubsourceRecord(
							AppContext.getInstance(), 
							item, 
							"add");
				}
			}
		}, TaskPriority.NORMAL);
	}
	
	public static void syncOnStart() {
		DataSyncManager.getInstance().syncNormal();
	}
	
	public static void onAppExit(){
		// OPER_EXIT_APP is the operation whose completion the service counts toward stopping
		// itself.
		DataSyncManager.getInstance().performOperation(SyncOperation.OPER_EXIT_APP);
	}
	
	public  static  void syncOnResume() {
		DataSyncManager.getInstance().syncNormal();
	}

	public void unbind(Context context) {
		// Unbinds only when a binding is recorded; if unbindService throws, the error is logged
		// and bound and connection stay as they were.
		if (bound && connection != null) {
			try {
				context.unbindService(connection);
				connection = null;
				bound = false;
			} catch (Exception e) {
				Log.e("DataSyncManager", e);
			}

		}
	}
}
