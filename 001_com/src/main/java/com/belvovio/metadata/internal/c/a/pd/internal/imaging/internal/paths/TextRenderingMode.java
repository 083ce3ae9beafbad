/*
 * Defines four text rendering modes as byte constants 0 to 3. When the class loads, it registers
 * each mode with its name and value through EnumBase, and it cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class TextRenderingMode extends EnumBase {
    public static final byte UNDEFINED_TEXT = 0;
    public static final byte FILL_TEXT = 1;
    public static final byte STROKE_TEXT = 2;
    public static final byte FILL_STROKE_TEXT = 3;

    private TextRenderingMode() {
    }

    private static final class TextRenderingModeRegistrar extends ConstantInfo {
        TextRenderingModeRegistrar() {
            super(TextRenderingMode.class, Byte.class);
            // Each registered value must match the byte constant of the same mode above.
            addConstant("UndefinedText", 0L);
            addConstant("FillText", 1L);
            addConstant("StrokeText", 2L);
            addConstant("FillStrokeText", 3L);
        }
    }

    static {
        register(new TextRenderingModeRegistrar());
    }
}
