/*
 * Holds the settings used to draw text: font family and size, bold, italic and other style flags,
 * offsets, scale, fill and stroke colors, and a rendering mode drawn from the TextRenderingMode
 * constants. The fields are package-private and are set directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

class TextStyle {
    String fontFamily = "Times New Roman";
    boolean bold = false;
    boolean italic = false;
    float fontSize = 12.001f;
    boolean underline;
    boolean strikethrough;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    /**
     * Each instance takes its own copy() of black for fill and stroke rather than holding the
     * value from getBlack().
     */
    Color2 fillPaint = Color2.getBlack().copy();
    float scale = 1;
    Color2 strokePaint = Color2.getBlack().copy();
    boolean outlined;
    boolean shadowed;
    boolean kerning;
    float tolerance = 0.001f;
    /**
     * Left unset, this is 0, which is fillStrokeText.
     */
    int renderMode;

    static final class TextRenderingMode extends EnumBase {
        public static final int fillStrokeText = 0;
        public static final int fillText = 1;
        public static final int strokeText = 2;

        private TextRenderingMode() {
        }

        static {
            // When the class is initialized, the static block registers the names FillStrokeText,
            // FillText and StrokeText with EnumBase against their int values.
            register(new TextRenderingModeRegistrar());
        }

        private static final class TextRenderingModeRegistrar extends EnumTypeBuilder {
            TextRenderingModeRegistrar() {
                super(TextRenderingMode.class, Integer.class);

                addConstant("FillStrokeText", fillStrokeText);
                addConstant("FillText", fillText);
                addConstant("StrokeText", strokeText);
            }
        }
    }
}
