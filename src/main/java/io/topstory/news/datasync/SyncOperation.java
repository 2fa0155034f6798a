/*
 * Kinds of sync request; the service treats exit and logout specially.
 */
package io.topstory.news.datasync;

public enum SyncOperation {

	OPER_EXIT_APP,
	OPER_USER_LOGOUT,
	OPER_NORMAL
	;
}
