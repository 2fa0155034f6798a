/*
 * Contract for a push connection client: reports its connection state, manages callbacks and
 * listeners, sends requests and reconnects.
 */
package com.lorsania.pushservice;

public interface PushClient {
    ConnectionState getState();
    
    void dispatchEvent(ChannelMessageListener listener);
    
    void deliverEvent(ChannelMessageListener listener);
    
    void removeCallback(PushCallback callback);
    
    void addCallback(PushCallback callback);
    
    void replaceCallback(PushCallback callback);
    
    void sendRequest(PushRequest request);

    void reconnect();

}
