/*
 * Maps each priority constant to an int code and back; fromValue returns null for a code with no
 * constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import java.util.HashMap;

public enum ThreadPriority {
    AboveNormal(32768),
    BelowNormal(16384),
    High(128),
    Idle(64),
    Normal(32),
    RealTime(256),
    ;

    private int value;
    ThreadPriority(int value) {
        this.value = value;
        getMap().put(Integer.valueOf(value), this);
    }

    private static synchronized HashMap<Integer, ThreadPriority> getMap() {
        if (byValue == null) {
			byValue = new HashMap<Integer, ThreadPriority>();
		}
        return byValue;
    }
    /**
     * Must keep no initializer: static initializers run after the constants are built, so one here
     * would replace the map they filled.
     */
    private static HashMap<Integer, ThreadPriority> byValue;
    public int getValue() {
        return value;
    }

    public static ThreadPriority fromValue(int value) {
        return getMap().get(Integer.valueOf(value));
    }
}
