/*
 * Defines integer constants for measurement units, from world and display to millimeter, and
 * registers each with a display name in the Enum registry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.thirdparty.imaging.runtime.system.Enum;

public final class MeasureUnit extends Enum
{

    public static final int WORLD = 0;

    public static final int DISPLAY = 1;

    public static final int PIXEL = 2;

    public static final int POINT = 3;

    public static final int INCH = 4;

    public static final int DOCUMENT = 5;

    public static final int MILLIMETER = 6;

    static
    {
        // Registration runs once, when the class is first initialized, pairing each name with its
        // integer value for Enum's lookups.
        Enum.register(new SimpleEnum(MeasureUnit.class, Integer.class)
        {
            {
                addConstant("World", WORLD);
                addConstant("Display", DISPLAY);
                addConstant("Pixel", PIXEL);
                addConstant("Point", POINT);
                addConstant("Inch", INCH);
                addConstant("Document", DOCUMENT);
                addConstant("Millimeter", MILLIMETER);
            }
        });
    }
}
