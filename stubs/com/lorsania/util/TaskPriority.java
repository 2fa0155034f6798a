// Stand-in for the maker's com.lorsania.util library (not served by any registry): TaskPriority,
// the order in which TaskExecutor's shared pool takes queued work (HIGH first).
package com.lorsania.util;

public enum TaskPriority {
    HIGH,
    NORMAL,
    LOW
}
