/*
 * Enumerates matte and glossy finishes, with an array-copy helper and an exact-name lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/// <summary>Defines possible surface finishes.</summary>
public enum SurfaceFinish {
    MATTE,/// <summary>Matte surface finish</summary>
    GLOSSY;/// <summary>Glossy surface finish</summary>

    public static SurfaceFinish[] copyValues() {
        return values().clone();
    }

    /**
     * A name that does not match a constant exactly makes valueOf throw IllegalArgumentException.
     */
    public static SurfaceFinish fromName(String name) {
        return Enum.valueOf(SurfaceFinish.class, name);
    }


}
