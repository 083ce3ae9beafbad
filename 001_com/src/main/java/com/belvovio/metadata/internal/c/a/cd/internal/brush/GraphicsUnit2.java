/*
 * Defines eight graphics unit codes as int constants and registers each name with its value in the
 * Enum base; 0 to 6 run world, display, pixel, point, inch, document, millimeter, and em is 32.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.system.Enum;

public final class GraphicsUnit2 extends Enum {
    public static final int display = 1;
    public static final int document = 5;
    public static final int em = 32;
    public static final int inch = 4;
    public static final int millimeter = 6;
    public static final int pixel = 2;
    public static final int point = 3;
    public static final int world = 0;

    static {
        // Constants are registered in name order, not value order; each value must match its field
        // above.
        Enum.register(new SimpleEnum(GraphicsUnit2.class, Integer.class) {
            {
                addConstant("Display", 1L);
                addConstant("Document", 5L);
                addConstant("Em", 32L);
                addConstant("Inch", 4L);
                addConstant("Millimeter", 6L);
                addConstant("Pixel", 2L);
                addConstant("Point", 3L);
                addConstant("World", 0L);
            }
        });
    }
}
