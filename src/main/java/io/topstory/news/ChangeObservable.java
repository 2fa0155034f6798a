/*
 * Observable whose changed flag can be set by any caller.
 */
package io.topstory.news;

import java.util.Observable;

public class ChangeObservable extends Observable {

	public ChangeObservable() {
	}

	public void markChanged() {
		setChanged();
	}
}
