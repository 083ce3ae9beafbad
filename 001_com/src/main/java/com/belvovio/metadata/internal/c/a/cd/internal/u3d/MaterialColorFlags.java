/*
 * Marks which material color channels are in use, one bit per channel, from Ambient = 1 to Opacity
 * = 32, stored as long. Channels combine by OR: Diffuse | Opacity is 2 + 32 = 34, and all six
 * together give 63. The names are registered with the Enum base, keeping their mixed-case
 * spelling.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Identifies used material color channels.
 */
public final class MaterialColorFlags extends Enum {
    /**
     * 1L << 0.
     */
    public static final long Ambient = 1 << 0;
    /**
     * 1L << 1.
     */
    public static final long Diffuse = 1 << 1;
    /**
     * 1L << 2.
     */
    public static final long Specular = 1 << 2;
    /**
     * 1L << 3.
     */
    public static final long Emissive = 1 << 3;
    /**
     * 1L << 4.
     */
    public static final long Reflectivity = 1 << 4;
    /**
     * 1L << 5.
     */
    public static final long Opacity = 1 << 5;

    private MaterialColorFlags() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends SimpleEnum {

        Constants() {
            // Long is the value type, matching the long fields; the int shifts that produce them
            // are widened without change.
            super(MaterialColorFlags.class, Long.class);
            addConstant("Ambient", Ambient);
            addConstant("Diffuse", Diffuse);
            addConstant("Specular", Specular);
            addConstant("Emissive", Emissive);
            addConstant("Reflectivity", Reflectivity);
            addConstant("Opacity", Opacity);
        }
    }
}
