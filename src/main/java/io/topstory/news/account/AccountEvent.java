/*
 * Login and logout stages that AccountManager2 posts to its observers as notification data.
 */
package io.topstory.news.account;

public enum AccountEvent {
    LOGIN_THIRDPARTY_STARTED,
    LOGIN_THIRDPARTY_FINISHED,
    LOGIN_SERVER_STARTED,
    LOGIN_SERVER_SUCCESS,
    LOGIN_SERVER_FAILED,
    LOGOUT,
    EXIT_LOGIN_UI,
}
