/*
 * Declares the five brush kinds as int constants 0 to 4 and registers the same name and value
 * pairs with the Enum registry, using Integer as the underlying type.
 */
package com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing;

import com.belvovio.metadata.internal.shaded.imaging.graphics.system.Enum;

public final class BrushKind extends Enum {
    static {
        Enum.register(new SimpleEnum(BrushKind.class, Integer.class) {
            {
                // Each registered value must equal the matching int constant below, because
                // Brush.toString switches on the ints.
                addConstant("Solid", 0L);
                addConstant("Hatch", 1L);
                addConstant("Texture", 2L);
                addConstant("LinearGradient", 3L);
                addConstant("PathGradient", 4L);
            }
        });
    }

    public static final int Solid = 0;

    public static final int Hatch = 1;

    public static final int Texture = 2;

    public static final int LinearGradient = 3;

    public static final int PathGradient = 4;

    private BrushKind() {
    }
}
