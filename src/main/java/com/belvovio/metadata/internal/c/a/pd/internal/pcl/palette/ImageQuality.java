/*
 * Lists four image quality levels. allValues returns a copied array, and fromName finds a constant
 * by its exact name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

public enum ImageQuality {
    Disable,
    Max,
    Normal,
    Light;


    public static ImageQuality[] allValues() {
        return values().clone();
    }

    public static ImageQuality fromName(String name) {
        return valueOf(ImageQuality.class, name);
    }
}
