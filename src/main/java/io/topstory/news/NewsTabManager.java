/*
 * Keeps one ordered list of news tabs in step with three sources: a local cache file, a bundled
 * asset for the current locale and the server. loadTabs fills the list from the cache file or,
 * failing that, the asset. It reports the on tabs and then requests the server list. fetchTabs
 * first uploads channel preferences and requests tabs only once that upload returns. Each server
 * response is normalized and compared with a separate cache of the last server list. It then
 * either replaces the local tabs or is merged into the user's edited order, chosen by a stored
 * preference flag. Every committed change goes through setTabs, which renumbers order, sorts,
 * writes the local cache and notifies the listener.
 */
package io.topstory.news;

import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.common.data.NewsChannel;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.data.NewsTab;
import io.topstory.news.data.NewsTabComparator;
import io.topstory.news.util.NewsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton owning the ordered tab list. It merges the local cache (or the bundled asset for the
 * locale) with the server list.
 */
public class NewsTabManager {

	private static final String TAG = "NewsTabManager";

	/**
	 * Returned as-is by getTabs and refilled in place by setTabs and loadLocalTabs, so callers
	 * holding it see those changes.
	 */
	List<NewsTab> tabs = new ArrayList<NewsTab>();

	/**
	 * One listener at a time, replaced by setListener and allowed to be null. It is called from
	 * loadLocalTabs, setTabs and the server merge.
	 */
	NewsTabsListener listener;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance.
	 */
	private static volatile NewsTabManager instance;

	/**
	 * Guards only instance creation in getInstance; no other member is synchronized.
	 */
	private static Object lock = new Object();

	/**
	 * Set by fetchTabs and cleared by refreshPendingTabs, so one preference upload leads to one
	 * tab request.
	 */
	private boolean pendingServerFetch = false;

	/**
	 * One instance serves every requestServerTabs call. A success normalizes the list and stops
	 * early if it matches the server cache or the live tabs. Otherwise it replaces or merges, and
	 * calls setTabs only when the result differs from the current tabs.
	 */
	private JsonArrayCallback serverCallback = new JsonArrayCallback() {

		@Override
		public void onJsonArraySuccess(int statusCode, final JSONArray response) {
			Log.d(TAG, "fetchServerNewsTabs onSuccess response=%s", response);
			// The merge runs on the main thread, where the tab list is read and refilled.
			TaskRunner.post(new Runnable() {
				@Override
				public void run() {
					// Normalizing before the comparisons means the server cache saved below also
					// holds the normalized list.
					List<NewsTab> serverTabs = parseTabs(response);
					normalizeTabs(serverTabs);
					// Empty when no cache file exists, so the first non-empty response is always
					// saved.
					List<NewsTab> serverCachedTabs = getCachedServerTabs();
					// An unchanged server list ends here even when local tabs differ, because that
					// response was already merged before.
					if (serverTabs.equals(serverCachedTabs)) {
						return;
					}
					// 缓存最新的服务端tabInfos
					saveServerTabs(serverTabs);
					// The cache is saved before this check, so the next identical response stops
					// at the cache comparison.
					if (serverTabs.equals(tabs)) {
						Log.d(TAG, "fetchServerNewsTabs server tabs equals local tabs, do nothing");
						return;
					}

					// Only decides whether onTabsChanged fires; the list is rebuilt below either
					// way.
					boolean shouldReloadData = false;
					// A tab is new when no local tab matches its id, name and feature.
					for (NewsTab tab : serverTabs) {
						if (indexOfTab(tabs, tab) == -1) {
							shouldReloadData = true;
							break;
						}
					}

					if (shouldReloadData) {
						// Fires before the tab list is replaced below.
						if (listener != null) {
							listener.onTabsChanged();
						}
					}

					// 如果用户从未编辑过分类，直接替换
					boolean editedByUser = isCategoryEdited();
					if (!editedByUser) {
						// In the plain-replace path the current local-type tab is carried into the
						// server list at its stored order.
						NewsTab localTab = getLocalTab();
						if (localTab != null) {
							int index = localTab.order;
							// Clamps a stale order. For example, order 3 with 2 server tabs
							// appends at index 2.
							if (index < 0 || index > serverTabs.size()) {
								index = serverTabs.size();
							}
							// Inserting shifts later server tabs right by one; setTabs renumbers
							// order afterwards anyway.
							serverTabs.add(index, localTab);
						}
						Log.d(TAG, "fetchServerNewsTabs user never edit category, just replace local tabs");
					} else {
						// 服务端ID不变，子频道同原来的；
						// 服务端ID不变，且子频道变了，使用服务端刷新的子频道；
						// 服务端删除的ID，选中的子频道，直接插入默认位置；未选中的，直接删除。
						// 本地频道，直接插入默认位置
						List<NewsTab> copy = copyTabs();
						List<NewsTab> toDelete = new ArrayList<>();
						NewsTab localTabToInsert = null;
						// Walks element copies, so the live tabs stay untouched until setTabs.
						// Server-kept tabs take the server subtabs when they differ, and
						// server-dropped tabs are queued for deletion. Local-type tabs are set
						// aside; if several exist, the last one seen is reinserted.
						for (NewsTab tab : copy) {
							if (tab.type != NewsChannel.LOCAL.getValue()) {
								int index = indexOfTab(serverTabs, tab);
								if (index != -1) {
									if (!serverTabs.get(index).hasSameSubtabs(tab)) {
										// Only subtabs come from the server; the tab keeps its own
										// order and on state.
										tab.subtabs = serverTabs.get(index).subtabs;
									}
								} else {
									// A tab the server dropped survives only if it is a subtab
									// still listed under some server parent.
									if (!tab.subtab || !containsSelectedTab(tab, serverTabs)) {
										toDelete.add(tab);
									}
								}
							}
							if (tab.type == NewsChannel.LOCAL.getValue()) {
								localTabToInsert = tab;
							}
						}

						// Removal waits until after the loop because removing from copy while
						// iterating it with for-each would throw ConcurrentModificationException.
						for (NewsTab tab : toDelete) {
							copy.remove(tab);
						}

						// Server tabs are inserted in server order, so each order is read against
						// the list as it has grown so far.
						for (NewsTab tab : serverTabs) {
							// For example, with copy holding 4 tabs, a new server tab with order 6
							// is appended at index 4.
							if (indexOfTab(copy, tab) == -1) {
								int index = tab.order;
								if (index < 0 || index > copy.size()) {
									index = copy.size();
								}
								copy.add(index, tab);
							}
						}
						if (localTabToInsert != null) {
							// Taken out first so it can be put back at its own order without
							// appearing twice.
							copy.remove(localTabToInsert);
							// After its removal, an order at or past the end appends the local
							// tab.
							if (localTabToInsert.order < 0 || localTabToInsert.order >= copy.size()) {
								copy.add(localTabToInsert);
							} else {
								copy.add(localTabToInsert.order, localTabToInsert);
							}
						}
						serverTabs = copy;
					}

					// Skips the save and the listener call when the merge left the list unchanged.
					if (!serverTabs.equals(tabs)) {
						Log.d(TAG, "fetchServerNewsTabs updateNewsTabs");
						setTabs(serverTabs);
					} else {
						Log.d(TAG, "fetchServerNewsTabs after merge tabs not change, do nothing");
					}
				}
			});
		}

		@Override
		public void onRequestError(int statusCode, String failureMessage) {
			// Failure only logs, and the current tabs stay.
			Log.d(TAG, "fetchServerNewsTabs onFailure statusCode=%s, failureMessage=%s", statusCode,
					failureMessage);
		}

	};

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private NewsTabManager() {
	}

	public void setListener(NewsTabsListener listener) {
		this.listener = listener;
	}

	/**
	 * Double-checked locking: the unsynchronized first read skips the lock once the instance
	 * exists.
	 */
	public static NewsTabManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NewsTabManager();
				}
			}
		}
		return instance;
	}

	public List<NewsTab> getTabs() {
		return tabs;
	}

	/**
	 * Returns the first tab with the id, or null. It matches on id alone, unlike indexOfTab.
	 */
	public NewsTab getTabById(int id) {
		for (NewsTab tab : tabs) {
			if (tab.id == id) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Local tabs are read and reported synchronously before the server request, so the listener
	 * sees cached tabs first.
	 */
	public void loadTabs() {
		loadLocalTabs();
		requestServerTabs();
	}

	/**
	 * A null or empty id list skips the preference upload. Otherwise local tabs load now, and
	 * server tabs are requested after the upload finishes, whether it succeeds or fails.
	 */
	public void fetchTabs(ArrayList<String> channelIds) {
		if (channelIds == null || channelIds.size() < 1) {
			loadTabs();
		} else {
			pendingServerFetch = true;
			loadLocalTabs();
			fetchServerTabs(channelIds);
		}
	}

	private void fetchServerTabs(ArrayList<String> subIds) {
		NewsRequestWrapper.getInstance().sendUserPreferences(subIds, new SimpleJsonCallback() {
			@Override
			public void onJsonSuccess(int statusCode, JSONObject response) {
				refreshPendingTabs();
			}

			@Override
			public void onRequestError(int statusCode, String failureMessage) {
				refreshPendingTabs();
			}
		});
	}

	/**
	 * If fetchTabs runs twice before either upload returns, the flag is already true, and
	 * whichever upload returns first triggers the only tab request.
	 */
	final void refreshPendingTabs() {
		if (pendingServerFetch) {
			requestServerTabs();
			pendingServerFetch = false;
		}
	}

	private void loadLocalTabs() {
		// The file or asset is read before clear. A JSONException from its content therefore
		// leaves tabs empty, while an IOException leaves them untouched.
		try {
			String tabsString = readLocalTabsJson();
			Log.d(TAG, "fetchLocalNewsTabs success content=%s", tabsString);
			tabs.clear();
			tabs.addAll(parseTabs(new JSONArray(tabsString)));
			// Local tabs are normalized like server tabs, so each order here equals its list
			// index.
			normalizeTabs(tabs);
			if (listener != null) {
				// The listener receives only tabs that are on.
				List<NewsTab> selectedTabs = new ArrayList<>();
				splitTabsByEdited(selectedTabs, null);
				listener.onTabsUpdated(selectedTabs);
			}
		} catch (IOException e) {
			Log.e(TAG, "fetchLocalNewsTabs with IOException", e);
		} catch (JSONException e) {
			Log.e(TAG, "fetchLocalNewsTabs with JSONException", e);
		}
	}

	private void requestServerTabs() {
		NewsRequestWrapper.getInstance().requestTabs(false, serverCallback);
	}

	/**
	 * True when the tab appears among the subtabs of any parent in the list.
	 */
	private boolean containsSelectedTab(NewsTab tab, List<NewsTab> parents) {
		// Searches one level of nesting, using the id, name and feature match of indexOfTab.
		for (NewsTab parent : parents) {
			if (parent.hasSubtabs()) {
				if (indexOfTab(parent.subtabs, tab) != -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns an empty list when the file is missing or unparseable.
	 */
	final List<NewsTab> getCachedServerTabs() {
		List<NewsTab> tabs = new ArrayList<>();
		// This is the server cache, a different file from the local tab cache that loadLocalTabs
		// reads and setTabs writes.
		File cacheFile = getServerCacheFile();
		if (cacheFile.exists()) {
			String cacheContent = IOUtilities.readFileContent(cacheFile.getAbsolutePath());
			try {
				tabs.addAll(parseTabs(new JSONArray(cacheContent)));
			} catch (JSONException e) {
				Log.e(TAG, "getCachedServerNewsTabs exception. e = " + e);
			}
		}
		return tabs;
	}

	/**
	 * A failed write is only logged, so a later identical response does not stop at the cache
	 * check and is merged again.
	 */
	private void saveServerTabs(List<NewsTab> newTabs) {
		try {
			writeTabs(getServerCacheFile(), newTabs);
		} catch (IOException e) {
			Log.e(TAG, "saveServerNewsTabsToCacheFile exception. e = " + e);
		}
	}

	private File getServerCacheFile() {
		return AppEnvironment.getInstance().getServerNewsTabsFile();
	}

	/**
	 * Holds element copies, so edits to the result do not touch the live tabs until setTabs.
	 */
	public List<NewsTab> copyTabs() {
		int size = tabs.size();
		List<NewsTab> copy = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			copy.add(tabs.get(i).copy());
		}
		return copy;
	}

	/**
	 * Order is renumbered with on tabs first, then off tabs, each keeping list order. For example,
	 * [A on, B off, C on] gives A=0, C=1, B=2.
	 */
	public void setTabs(List<NewsTab> newTabs) {
		// The caller's tab objects become the live tabs as they are, so their order fields are
		// rewritten below.
		tabs.clear();
		tabs.addAll(newTabs);
		List<NewsTab> selectedTabs = new ArrayList<>();
		List<NewsTab> unselectedTabs = new ArrayList<>();
		splitTabsByEdited(selectedTabs, unselectedTabs);
		int selectedSize = selectedTabs.size();
		int unselectedSize = unselectedTabs.size();
		for (int i = 0; i < selectedSize; i++) {
			selectedTabs.get(i).order = i;
		}
		for (int i = 0; i < unselectedSize; i++) {
			unselectedTabs.get(i).order = selectedSize + i;
		}
		sortTabs(tabs);
		try {
			// A failed save is only logged, and listeners are still told.
			saveTabs();
		} catch (IOException e) {
			Log.e(TAG, "save tabInfos with IOException", e);
		}
		if (listener != null) {
			// Only on tabs are passed, in the order just assigned.
			listener.onTabsUpdated(selectedTabs);
		}
	}

	private String readLocalTabsJson() throws IOException {
		// news_tabs_store is the asset name prefix used when the local cache file is missing or
		// empty.
		return readTabsContent(getLocalCacheFile(), "news_tabs_store");
	}

	private String readTabsContent(File file, String name) throws IOException {
		String content = null;
		// A null file is treated like a missing one.
		if (file != null && file.exists()) {
			content = IOUtilities.readFileContent(file.getAbsolutePath());
		}
		// Falls back to the bundled asset when the file is missing or empty.
		if (StringUtils.isEmptyOrNull(content)) {
			content = readAssetTabs(name);
		}
		return content;
	}

	private String readAssetTabs(String name) throws IOException {
		AssetManager assets = AppContext.getInstance().getAssets();
		// For example, a locale of en_US reads "tabinfo/news_tabs_store_en_US". A locale with no
		// asset throws IOException from open.
		String fileName = name + "_" + NewsUtil.getLocale().toString();
		return IOUtilities.loadContent(assets.open("tabinfo/" + fileName), "utf-8");
	}

	private void saveTabs() throws IOException {
		// Writes the live list, so it reflects the order values setTabs assigned just before.
		writeTabs(getLocalCacheFile(), tabs);
	}

	/**
	 * A null file writes nothing. A null list writes an empty array.
	 */
	private static void writeTabs(File file, List<NewsTab> tabs) throws IOException {
		if (file != null) {
			JSONArray content = new JSONArray();
			if (tabs != null) {
				for (NewsTab tab : tabs) {
					content.put(tab.toJson());
				}
			}
			IOUtilities.saveToFile(file, content.toString(), "UTF-8");
		}
	}
	
	/**
	 * The search stops before index 0, so the first tab is never promoted and returns false. A
	 * found tab is turned on and moved to index 1.
	 */
	public static boolean promoteTab(int id){
		// Works on copies, so nothing changes if the id is not found. A found tab is committed
		// through setTabs, which saves and notifies.
		List<NewsTab> newTabs = getInstance().copyTabs();
		NewsTab generalTab = null;
		for (int i = newTabs.size() - 1; i > 0; i--) {
			NewsTab tab = newTabs.get(i);
			if (tab.id == id) {
				generalTab = tab;
				generalTab.on = true;
				break;
			}
		}
		if (generalTab == null) {
			return false;
		}
		// For example, ids [1,2,3] all on with 3 promoted give [1,3,2], which setTabs renumbers to
		// orders 0, 1 and 2.
		newTabs.remove(generalTab);
		int newIndex = 1;
		newTabs.add(newIndex, generalTab);
		NewsTabManager.getInstance().setTabs(newTabs);
		return true;
	}

	private static File getLocalCacheFile() {
		return AppEnvironment.getInstance().getNewsTabsFile();
	}

	/**
	 * Null input gives an empty list. Entries that fromJson rejects are skipped. A JSONException
	 * keeps the tabs parsed so far. The result is sorted.
	 */
	public static List<NewsTab> parseTabs(JSONArray json) {
		List<NewsTab> tabs = new ArrayList<>();
		if (json != null) {
			try {
				int length = json.length();
				for (int i = 0; i < length; i++) {
					// A JSONException from getJSONObject, such as an element that is not an
					// object, ends the loop early.
					NewsTab tab = NewsTab.fromJson(json.getJSONObject(i));
					if (tab != null) {
						tabs.add(tab);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "parseTabInfos with JSONException", e);
			}
			sortTabs(tabs);
		}
		return tabs;
	}

	/**
	 * A null target list skips that side of the split.
	 */
	private void splitTabsByEdited(List<NewsTab> selectedTabs, List<NewsTab> unselectedTabs) {
		// Reads the live tabs, not a passed list, so that list must be filled first.
		for (NewsTab tab : tabs) {
			if (tab.on && selectedTabs != null) {
				selectedTabs.add(tab);
			}
			if (!tab.on && unselectedTabs != null) {
				unselectedTabs.add(tab);
			}
		}
	}

	private static void sortTabs(List<NewsTab> tabs) {
		Collections.sort(tabs, new NewsTabComparator());
	}

	/**
	 * Tabs match on id, name and feature, not equals. A null list or tab gives -1.
	 */
	public static int indexOfTab(List<NewsTab> tabs, NewsTab tab) {
		if (tabs == null)
			return -1;
		if (tab == null)
			return -1;
		for (int i = 0; i < tabs.size(); i++) {
			NewsTab current = tabs.get(i);
			// Names are compared through StringUtils.equalsText, so tabs with the same id and
			// feature but different names count as different tabs.
			if (current.id == tab.id && StringUtils.equalsText(current.name, tab.name)
					&& current.feature == tab.feature) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * This flag is never cleared here. Once set, server updates go through the merge branch
	 * instead of a plain replace.
	 */
	public void markCategoryEdited() {
		EditorCommitter.getInstance().commitEditor(
				PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).edit()
						.putBoolean("category_edited", true));
	}

	/**
	 * Reads the key that markCategoryEdited writes, and gives false until that method has run.
	 */
	final boolean isCategoryEdited() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance()).getBoolean(
				"category_edited", false);
	}

	/**
	 * Returns null when the file is missing or unparseable, and has no asset fallback, unlike
	 * getCachedServerTabs.
	 */
	public static List<NewsTab> loadLocalCacheTabs() {
		try {
			File cacheFile = getLocalCacheFile();
			String content = null;
			if (cacheFile.exists()) {
				content = IOUtilities.readFileContent(cacheFile.getAbsolutePath());
			}
			if (content != null) {
				return parseTabs(new JSONArray(content));
			}
		} catch (JSONException e) {
			Log.e(TAG, "getLocalCacheTabs failed", e);
		}
		return null;
	}

	/**
	 * Drops subscription tabs and any later tab that repeats an id, then sets order to the index.
	 * For example, ids [5,7,5] become [5,7] with orders 0 and 1.
	 */
	final void normalizeTabs(List<NewsTab> tabs) {
		if (tabs == null || tabs.size() == 0) {
			return;
		}
		// Holds ids already kept. HashSet.add returns false for a repeat, which sends that tab to
		// removal.
		HashSet<Integer> ids = new HashSet<Integer>();
		// i advances only when a tab is kept, because remove shifts the next tab into i.
		for (int i = 0; i < tabs.size();) {
			NewsTab tab = tabs.get(i);
			if (tab.type != NewsChannel.SUBSCRIPTION.getValue() && ids.add(tab.id)) {
				i++;
			} else {
				tabs.remove(i);
			}
		}
		// Renumbering runs after removal so orders have no gaps.
		for (int i = 0; i < tabs.size(); i++) {
			NewsTab tab = tabs.get(i);
			tab.order = i;
		}
	}
	
	/**
	 * Only the first local-type tab is returned.
	 */
	public NewsTab getLocalTab() {
		for (NewsTab tab : tabs) {
			if (tab.type == NewsChannel.LOCAL.getValue()) {
				return tab;
			}
		}
		return null;
	}

}
