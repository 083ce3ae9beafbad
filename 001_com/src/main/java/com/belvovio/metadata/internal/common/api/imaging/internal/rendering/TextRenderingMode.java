package com.belvovio.metadata.internal.common.api.imaging.internal.rendering;

import com.belvovio.metadata.internal.common.api.imaging.system.Enum;

public class TextRenderingMode extends Enum {
    /**
     * Text was not draw
     */
    public static final byte UndefinedText = 0;
    /**
     * Text was draw with fill
     */
    public static final byte FillText = 1;
    /**
     * Text was draw with stroke
     */
    public static final byte StrokeText = 2;
    /**
     * Text was draw with fill and stroke
     */
    public static final byte FillStrokeText = 3;

    static {
        // Values 0 to 3 are registered as a flagged enum, so FillStrokeText equals FillText |
        // StrokeText.
        register(new FlaggedEnum(TextRenderingMode.class, Byte.class) {
            {
                this.addConstant("UndefinedText", 0L);
                this.addConstant("FillText", 1L);
                this.addConstant("StrokeText", 2L);
                this.addConstant("FillStrokeText", 3L);
            }
        });
    }

    /**
     * The private constructor prevents instances; the class holds only constants.
     */
    private TextRenderingMode() {
    }
}
