package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/**
 * Halftone frequency types.
 */
public enum HalftoneFrequency {
    /// High LPI.
    HIGH_LPI,

    /// Medium LPI.
    MEDIUM_LPI,

    /// Low LPI.
    LOW_LPI;
    
    public static HalftoneFrequency[] allValues() {
        // values() already gives a new array, so callers may change the result without touching
        // the enum.
        return values().clone();
    }
    
    public static HalftoneFrequency fromName(String name) {
        // Throws IllegalArgumentException for an unknown name and NullPointerException for null.
        return Enum.valueOf(HalftoneFrequency.class, name);    
}

}
