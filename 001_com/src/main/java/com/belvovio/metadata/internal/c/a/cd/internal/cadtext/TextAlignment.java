/*
 * Defines the integer codes for horizontal text alignment, from 0 for Default to 5 for Distribute;
 * the private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadtext;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/// <summary>
/// Specifies the text horizontal alignment (left, right, center).
/// </summary>
public final class TextAlignment extends Enum {
    private TextAlignment() {

    }

    public static final int Default = 0;

    public static final int Left = 1;

    public static final int Center = 2;

    public static final int Right = 3;

    public static final int Justify = 4;

    public static final int Distribute = 5;

    static {
        // Registers all six names with their integer values through Enum.register when the class
        // is loaded.
        Enum.register(new SimpleEnum(TextAlignment.class, Integer.class) {
            {
                addConstant("Default", Default);
                addConstant("Left", Left);
                addConstant("Center", Center);
                addConstant("Right", Right);
                addConstant("Justify", Justify);
                addConstant("Distribute", Distribute);
            }
        });
    }
}
