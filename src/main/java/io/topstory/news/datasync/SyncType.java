/*
 * Data types that sync separately, each with a fixed integer value.
 */
package io.topstory.news.datasync;

public enum SyncType {

	FAVORITE(1),
	SUBSOURCE(2);
	
	private int value;
	private SyncType(int type){
		this.value = type;
	}
	
	public int getValue(){
		return this.value;
	}
}
