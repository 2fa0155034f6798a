/*
 * Possible states of a push connection, including the transitional CONNECTING and DISCONNECTING.
 */
package com.lorsania.pushservice;

public enum ConnectionState {
    UNKNOW,
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    DISCONNECTING
}
