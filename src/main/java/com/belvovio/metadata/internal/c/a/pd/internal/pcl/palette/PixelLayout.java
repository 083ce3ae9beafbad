package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/**
 * The pixel encoding layout.
 */
public enum PixelLayout {
    /** Indexed, grouped by color plane. */
    INDEXED_BY_PLANE,
    /** Indexed, grouped by pixel. */
    INDEXED_BY_PIXEL,
    /** Direct, grouped by color plane. */
    DIRECT_BY_PLANE,
    /** Direct, grouped by pixel. */
    DIRECT_BY_PIXEL,
    /** Unknown pixel layout. */
    UNKNOWN;
    
    public static PixelLayout[] allValues() {
        // Returns a new array, so callers may change it freely.
        return values().clone();
    }
    
    public static PixelLayout fromName(String name) {
        return Enum.valueOf(PixelLayout.class, name);    
}    
    /** Maps code 0 to direct by pixel and code 1 to indexed by pixel. */
    public static PixelLayout fromCode(int compressionCode) {
        // Only the two by-pixel layouts can come from a code; plane layouts and UNKNOWN are never
        // returned.
        switch (compressionCode) {
            case 0: return DIRECT_BY_PIXEL;
            case 1: return INDEXED_BY_PIXEL;
            // Any code other than 0 or 1 fails here instead of falling back to UNKNOWN.
            default: throw new IllegalArgumentException("Only 0 - 1 compression method values are supported, but it is " + compressionCode);
        }
    } 
}
