package com.lorsania.pushservice;

// Holds the singleton; it is created when this class is first loaded.
class InstanceHolder {
    /**
     * The JVM runs this initializer once, so concurrent first calls share one instance.
     */
    static final PushServiceHolder instance = new PushServiceHolder();
}
