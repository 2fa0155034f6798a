/*
 * Android service, both started and bound, that syncs favorites and subscribed sources with a
 * server for the logged-in account. Each operation reads the pending change records and the stored
 * sync version for each type and sends them through DataSyncRequestWrapper. On success it replaces
 * the local list with the server's data when that data is non-empty, clears the records it sent
 * and stores the returned version. handleOperation then acts per operation: an exit counts
 * finished types toward stopping the service, and a logout clears remaining records. When a
 * different user logs in, local data, records and versions are wiped before a normal sync.
 */
package io.topstory.news.datasync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;

import io.topstory.news.account.AccountInfo;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.cloud.DataSyncRequestWrapper;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.News;
import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.SubscribedSourceDataManager;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.util.NewsUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncService extends Service {

	private SyncBinder binder;
	
	Context context;
	
	/**
	 * Each lock serializes response handling for one type, so overlapping responses cannot
	 * interleave the clearing and re-adding of the same table.
	 */
	Object favoriteLock = new Object();
	Object subsourceLock = new Object();
	
	/**
	 * Counts finished sync types for exit operations; the service stops when the count reaches 2,
	 * one for favorites and one for sources.
	 */
	private AtomicInteger stopCount = new AtomicInteger(0);
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		binder = new SyncBinder(this);
	}
	
	/**
	 * Empty ids are not stored, so the previously saved id stays.
	 */
	private void saveLastLoginUserId(String userId) {
		if (StringUtils.isEmptyString(userId)) {
			return;
		}
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit().putString("last_login_userid", userId);
		EditorCommitter.getInstance().commitEditor(editor);
	}
	
	/**
	 * Returns true when no id is stored yet or the stored id matches, and false for an empty
	 * userId or a different stored id; e.g. nothing stored and "u1" gives true, so a first login
	 * keeps local data.
	 */
	private boolean isLastLoginUser(String userId) {
		if (StringUtils.isEmptyString(userId)) {
			return false;
		}
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String loginUserId = preferences.getString("last_login_userid", "");
		if (!StringUtils.isEmptyString(loginUserId)
				&& !userId.equals(loginUserId)) {
			return false;
		}
		return true;
	}
	
	public void onAccountLogin(final AccountInfo account){
		if (account == null) {
			return;
		}
		
		// For a different user, clearing and syncing run in one high-priority background task, so
		// the clearing finishes before the sync starts.
		if (!isLastLoginUser(account.getUserId())) {
			TaskExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					syncAll();
					DataSyncService.this.performOperation(SyncOperation.OPER_NORMAL);
				}
			}, TaskPriority.HIGH);
		} else {
			DataSyncService.this.performOperation(SyncOperation.OPER_NORMAL);
		}
		
		// Saved after either branch, so the next login is compared against this account.
		saveLastLoginUserId(account.getUserId());
	}
	
	public void performOperation(SyncOperation operation){
		// Uses the current account, not the one passed at login. Without an account or a network,
		// no request is sent and handleOperation is not reached for this operation.
		AccountInfo ac = AccountManager2.getInstance().getAccount();
		if (ac == null) {
			return;
		}
		
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		
		// Each request's callback reaches handleOperation once on success or error, so an exit
		// operation adds two counts.
		this.requestFavoriteSync(ac.getUserId(), operation);
		this.requestSubsourceSync(ac.getUserId(), operation);
	}
	
	/**
	 * Wipes local favorites, sources, their records and their stored versions; with no version
	 * stored, the next request sends 0.
	 */
	final void syncAll(){
		syncFavorites();
		syncSubsources();
	}
	
	private void syncSubsources(){
		NewsDbManager.getInstance().clearSubsourceRecords(context, null);
		NewsDbManager.getInstance().clearSubscriptionSources(context);
		
		NewsDbManager.getInstance().clearDataSyncVersions(context, SyncType.SUBSOURCE);
	}
	
	private void syncFavorites(){
			NewsDbManager.getInstance().clearFavoriteRecords(context, null);
			NewsDbManager.getInstance().clearFavorites(context);
			
			NewsDbManager.getInstance().clearDataSyncVersions(context, SyncType.FAVORITE);
	}
	
	/**
	 * Callbacks can arrive on different threads, so the count and stopSelf are guarded together;
	 * e.g. the favorite callback makes 1 and the subsource callback makes 2, which stops the
	 * service.
	 */
	private void stopIfDone(){
		synchronized (this) {
			if (stopCount.addAndGet(1) == 2) {
				this.stopSelf();
			}
		}
	}
	
	private void requestFavoriteSync(String did,final SyncOperation operation){
			JSONArray jsonArray = NewsDbManager.getInstance().getFavoriteRecords(context);
			int version = NewsDbManager.getInstance().getDataSyncVersion(context, SyncType.FAVORITE);
			// -1 means no version row is stored, and it is sent as 0.
			if (-1 == version) {
				version = 0;
			}
			DataSyncRequestWrapper.getInstance().syncDataType1(did, version, jsonArray, new SimpleJsonCallback() {
			
				@Override
				public void onJsonSuccess(int requestId, JSONObject json) {
					try {
						// A status of -1 is handled like a request error, so the version and local
						// data stay unchanged.
						if (json.getInt("status") == -1) {
							onRequestError(requestId, "the server sync failed!");
							return;
						} 
						
						synchronized (favoriteLock) {
							if (json.has("data")) {
								JSONArray array = json.getJSONArray("data");
								List<News> newFavorites = News.listFromJson(array);
								// An empty or missing list leaves local favorites and pending
								// records alone; a non-empty list replaces the favorites and
								// clears the records that were sent.
								if (newFavorites != null 
										&& newFavorites.size() > 0) {
									NewsDbManager.getInstance().clearFavorites(context);
									
									for (News item: newFavorites) {
										NewsDbManager.getInstance().addFavorite(context, item);
										// The server holds it already, so it keeps no record.
										NewsDbManager.getInstance().clearFavoriteRecords(context, item);
									}
									// Only the records this request sent are cleared; one added
									// meanwhile goes out with the next sync.
									for (int i = 0; i < jsonArray.length(); i++) {
										NewsDbManager.getInstance().clearFavoriteRecords(context, new News(
												jsonArray.getJSONObject(i).getLong("news_id"), NewsUtil.getLanguageTag()));
									}
								}
							} 
							// The returned version is stored even when the data is empty or
							// missing.
							int newVersion = json.getInt("version");
							
							DataSyncService.this.updateVersion(newVersion, SyncType.FAVORITE);
							handleOperation(operation, SyncType.FAVORITE, true);
						}
					} catch (JSONException ex) {
						onRequestError(requestId, ex.getMessage());
					}
				}
			
				@Override
				public void onRequestError(int requestId, String error) {
					Log.d("DataSyncService", "sync favorite failed!"  + error);
					handleOperation(operation, SyncType.FAVORITE, false);
				}
			});
	}

	private void requestSubsourceSync(String did, final SyncOperation operation){
			JSONArray jsonArray = NewsDbManager.getInstance().getSubsourceRecords(context);
			int version = NewsDbManager.getInstance().getDataSyncVersion(context, SyncType.SUBSOURCE);
			// -1 means no version row is stored, and it is sent as 0.
			if (-1 == version) {
				version = 0;
			}
			DataSyncRequestWrapper.getInstance().syncDataType2(did, version, jsonArray, new SimpleJsonCallback() {

				@Override
				public void onJsonSuccess(int requestId, JSONObject json) {
					try {
						if (json.getInt("status") == -1) {
							onRequestError(requestId, "the server sync failed!");
							return;
						} 
						
						
						synchronized (subsourceLock) {
							if (json.has("data")) {
								JSONArray array = json.getJSONArray("data");
								List<BaseSource> newSubsources = BaseSource.listFromJson(array);
								// An empty or missing list leaves local sources and pending
								// records alone; a non-empty list replaces the sources.
								if (newSubsources != null 
										&& newSubsources.size() > 0) {
									NewsDbManager.getInstance().clearSubscriptionSources(context);
									
									for (int index = 0; index < newSubsources.size(); index++) {
										BaseSource item = newSubsources.get(index);
										NewsDbManager.getInstance().addSubscriptionSource(context, item, false);
									}
									// Only the records this request sent are cleared.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject record = jsonArray.getJSONObject(i);
										// The record is rebuilt as a BaseSource from only its id
										// and type, the two fields read from the sent record.
										NewsDbManager.getInstance().clearSubsourceRecords(context, new BaseSource(
												record.getInt("subscr_id"), null, null, null, 0, null, record.getInt("subscr_type")));
									}
									
									// After server sources are stored, the default-source state is
									// marked as loaded if shouldLoadDefaultSource still reports it
									// pending.
									if (SubscribedSourceDataManager.shouldLoadDefaultSource(context)) {
										SubscribedSourceDataManager.markDefaultSourceLoaded(context);
									}
								}
							} 
							
							// As with favorites, the version is stored whether or not data
							// arrived.
							int newVersion = json.getInt("version");
							
							DataSyncService.this.updateVersion(newVersion, SyncType.SUBSOURCE);
							handleOperation(operation, SyncType.SUBSOURCE, true);
						}
					} catch (JSONException ex) {
						onRequestError(requestId, ex.getMessage());
					}
				}
			
				@Override
				public void onRequestError(int requestId, String error) {
					Log.d("DataSyncService", "sync subsource failed!" + error);
					handleOperation(operation, SyncType.SUBSOURCE, false);
				}
			});
	}
	
	/**
	 * OPER_NORMAL does nothing here. An exit counts toward stopping whether the sync succeeded or
	 * failed. A logout clears the records of the given type on a background task, and only after a
	 * success.
	 */
	final void handleOperation(final SyncOperation operation, final SyncType type, boolean success) {
		switch (operation) {
		case OPER_EXIT_APP:
			stopIfDone();
			break;
		case OPER_USER_LOGOUT:
			if (success) {
				TaskExecutor.execute(new Runnable() {
					
					@Override
					public void run() {
						switch (type) {
						case FAVORITE:
							NewsDbManager.getInstance().clearFavoriteRecords(context, null);
							break;
						case SUBSOURCE:
							NewsDbManager.getInstance().clearSubsourceRecords(context, null);
							break;
						default:
							break;
						}
					}
				}, TaskPriority.HIGH);
				
			} 
			break;
			
		default:
			break;
		}
	}

	/**
	 * -1 means no stored row, so one is inserted; otherwise the row is updated only when the value
	 * differs, e.g. stored 4 and received 4 writes nothing.
	 */
	private void updateVersion(int version,SyncType type){
		int syncVersion = NewsDbManager.getInstance().getDataSyncVersion(context, type);
		if (syncVersion == -1) {
			NewsDbManager.getInstance().addDataSyncVersion(context, version, type);
		} else if (version != syncVersion) {
			NewsDbManager.getInstance().updateDataSyncVersion(context, version, type);
		}
	}
}
