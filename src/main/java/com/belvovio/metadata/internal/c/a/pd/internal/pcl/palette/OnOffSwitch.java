/*
 * Two-state Disable or Enable switch with a fresh-array listing of its values and lookup by exact
 * constant name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/**
 * An on/off switch value.
 */
public enum OnOffSwitch {
    /** Disabled. */
    Disable,

    /** Enabled. */
    Enable;
    
    public static OnOffSwitch[] allValues() {
        return values().clone();
    }
    
    public static OnOffSwitch fromName(String name) {
        return Enum.valueOf(OnOffSwitch.class, name);    
}
}
