/*
 * Lists window states with the int codes 0 to 3. A map filled by each constructor looks a constant
 * up by its code, so fromValue(4) returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import java.util.HashMap;

public enum WindowState {
    Hidden(1),
    Maximized(3),
    Minimized(2),
    Normal(0),
    ;

    private int value;
    WindowState(int value) {
        this.value = value;
        // getMap creates the map on first use because the constants are built before any static
        // initializer runs.
        getMap().put(Integer.valueOf(value), this);
    }

    private static synchronized HashMap<Integer, WindowState> getMap() {
        if (byValue == null) {
			byValue = new HashMap<Integer, WindowState>();
		}
        return byValue;
    }
    private static HashMap<Integer, WindowState> byValue;
    public int getValue() {
        return value;
    }

    public static WindowState fromValue(int value) {
        return getMap().get(Integer.valueOf(value));
    }
}
