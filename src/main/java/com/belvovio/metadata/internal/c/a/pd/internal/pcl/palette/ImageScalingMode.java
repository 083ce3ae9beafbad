package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/**
 * Image scaling modes.
 */
public enum ImageScalingMode {
    /// Pixel replication scaling.
    PIXEL_REPLICATION,

    /// Bilinear interpolation scaling.
    BILINEAR_INTERPOLATION,

    /// Modified bilinear interpolation scaling.
    MODIFIED_BILINEAR_INTERPOLATION;
    
    public static ImageScalingMode[] allValues() {
        // Returns a new array, so changing it leaves the constants unchanged.
        return values().clone();
    }
    
    public static ImageScalingMode fromName(String name) {
        // The name must match a constant exactly, such as "PIXEL_REPLICATION"; anything else
        // throws IllegalArgumentException.
        return Enum.valueOf(ImageScalingMode.class, name);    
}    
}
