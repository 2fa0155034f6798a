package com.lorsania.name_service2;

/**
 * Creates a PushEngine from a certain provider implementation.
 */
public class PushEngineFactory {

    /**
     * Creates a PushEngine that matches the provider specified.
     * 
     * @param engineType
     * @return a CometdPushEngine for "cometd_push", otherwise an EmptyPushEngine
     */
    public static PushEngine create(String engineType) {
        // Matching is exact and case-sensitive; any other value, including null, gives an
        // EmptyPushEngine.
        return "cometd_push".equals(engineType) ? new CometdPushEngine() : new EmptyPushEngine();
    }
}
