/*
 * Defines measurement units as consecutive int constants from 0 to 6 and registers each name and
 * value with Enum as a simple enumeration, so values are single choices rather than combinable
 * bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Specifies the unit of measurement of the display. Enumeration
 */
public final class GraphicsUnit extends Enum {
    /**
     * The world
     */
    public static final int World = 0;

    /**
     * The display
     */
    public static final int Display = 1;

    /**
     * The pixel
     */
    public static final int Pixel = 2;

    /**
     * The point
     */
    public static final int Point = 3;

    /**
     * The inch
     */
    public static final int Inch = 4;

    /**
     * The document
     */
    public static final int Document = 5;

    /**
     * The millimeter
     */
    public static final int Millimeter = 6;

    static {
        // Each addValue pair repeats a constant above as a long, so adding a unit means updating
        // both places with the same number.
        Enum.register(new SimpleEnum(GraphicsUnit.class, Integer.class) {
            {
                this.addValue("World", 0L);
                this.addValue("Display", 1L);
                this.addValue("Pixel", 2L);
                this.addValue("Point", 3L);
                this.addValue("Inch", 4L);
                this.addValue("Document", 5L);
                this.addValue("Millimeter", 6L);
            }
        });
    }

    /**
     * Private so that no instances are made; callers use only the static constants.
     */
    private GraphicsUnit() {
    }
}
