/*
 * Process-wide singleton that broadcasts tab-change events through a ChangeObservable. Each select
 * method looks up a fixed tab id in NewsTabManager. If that tab is off, it publishes a new tab
 * list with an enabled copy at position 1. It then notifies observers with the tab's index.
 */
package io.topstory.news;

import io.topstory.news.data.NewsTab;

import java.util.List;
import java.util.Observer;

public class TabChangeNotifier {

	private static TabChangeNotifier instance;

	private ChangeObservable changeObservable = new ChangeObservable();

	private TabChangeNotifier() {
	}

	public static TabChangeNotifier getInstance() {
		if (instance == null) {
			synchronized (TabChangeNotifier.class) {
				if (instance == null) {
					instance = new TabChangeNotifier();
				}
			}
		}
		return instance;
	}

	public void addObserver(Observer observer) {
		changeObservable.addObserver(observer);
	}

	public void deleteObserver(Observer observer) {
		changeObservable.deleteObserver(observer);
	}

	public void notifyChanged(Object data) {
		// Observable.notifyObservers does nothing unless the changed flag is set, and it clears
		// that flag, so every call marks the flag first.
		changeObservable.markChanged();
		changeObservable.notifyObservers(data);
	}

	public void selectTabOne() {
		int index = 1;
		NewsTab one = NewsTabManager.getInstance().getTabById(11001);
		if (one != null) {
			// An enabled tab keeps its place, and observers get its current index. If the id is
			// not found, nothing is sent.
			if (one.on) {
				index = NewsTabManager.indexOfTab(NewsTabManager.getInstance().getTabs(), one);
			} else {
				// Edits a copy of the tab list and installs it with setTabs instead of changing
				// the manager's list in place.
				List<NewsTab> newTabs = NewsTabManager.getInstance().copyTabs();
				NewsTab copy = one.copy();
				copy.on = true;
				newTabs.remove(one);
				newTabs.add(index, copy);
				NewsTabManager.getInstance().setTabs(newTabs);
			}
			notifyChanged(index);
		}
	}

	public void selectTabTwo() {
		int index = 1;
		NewsTab two = NewsTabManager.getInstance().getTabById(601);
		if (two != null) {
			if (two.on) {
				index = NewsTabManager.indexOfTab(NewsTabManager.getInstance().getTabs(), two);
			} else {
				List<NewsTab> newTabs = NewsTabManager.getInstance().copyTabs();
				NewsTab copy = two.copy();
				copy.on = true;
				newTabs.remove(two);
				newTabs.add(index, copy);
				NewsTabManager.getInstance().setTabs(newTabs);
			}
			notifyChanged(index);
		}
	}
}
