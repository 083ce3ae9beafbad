/*
 * Integer constants for the canvas text baseline, registered with EnumUtils together with a name
 * for each value; CanvasRenderState stores one, and its reset sets TOP.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class TextBaseline extends EnumUtils
{
    public static final int TOP = 0x00;
    public static final int HANGING = 0x01;
    public static final int MIDDLE = 0x02;
    public static final int ALPHABETIC = 0x03;
    public static final int IDEOGRAPHIC = 0x04;
    public static final int BOTTOM = 0x05;

    private TextBaseline()
    {
    }

    static
    {
        // Each registered number must match its constant above; the names are listed in the same
        // order, 0 to 5.
        register(new SimpleEnum(TextBaseline.class, Integer.class)
        {
            {
                addConstant("Top", (long)0);
                addConstant("Hanging", (long)1);
                addConstant("Middle", (long)2);
                addConstant("Alphabetic", (long)3);
                addConstant("Ideographic", (long)4);
                addConstant("Bottom", (long)5);
            }
        });
    }
}
