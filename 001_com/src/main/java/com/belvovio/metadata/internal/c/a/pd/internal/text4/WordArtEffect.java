package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * The font type of the text in WordArt.
 */
public final class WordArtEffect extends EnumUtils {
    /**
     * No effect. Default font.
     */
    public static final int TextNoShape = 0;
    /**
     * This font fits the text string to a straight line.
     */
    public static final int TextPlain = 1;
    /**
     * Values run 0 to 40 without gaps; some members carry no description but still hold their
     * place in the numbering.
     */
    public static final int TextStop = 2;
    /**
     * This font creates a triangle with a horizontal base.
     */
    public static final int TextTriangle = 3;
    /**
     * This font creates a triangle with a horizontal top.
     */
    public static final int TextTriangleInverted = 4;
    /**
     * The chevron pair keeps the values 5 and 6.
     */
    public static final int TextChevron = 5;
    public static final int TextChevronInverted = 6;
    /**
     * This font shrinks characters from both ends of the text. Segments are fitted
     * to an inverted arc or an ellipse.
     */
    public static final int TextRingInside = 7;
    /**
     * This font compresses characters from both ends of the text string. Segments are fitted
     * to an arc or an ellipse.
     */
    public static final int TextRingOutside = 8;
    /**
     * This font fits the text string around a circle.
     */
    public static final int TextArchUp = 9;
    /**
     * This font fits the text string around a circle.
     */
    public static final int TextArchDown = 10;
    /**
     * This font fits the text string around a circle.
     */
    public static final int TextCircle = 11;
    /**
     * Keeps the value 12 between the circle and the pour shapes.
     */
    public static final int TextButton = 12;
    /**
     * This font fits the text string along a curve. The text width remains constant and
     * the arc height is relative to the text width.
     */
    public static final int TextArchUpPour = 13;
    /**
     * This font fits the text string along a curve. The text width remains constant and
     * the arc height is relative to the text width.
     */
    public static final int TextArchDownPour = 14;
    /**
     * This font bends the text along a circle. Text is scaled vertically and horizontally.
     */
    public static final int TextCirclePour = 15;
    /**
     * Keeps the value 16 after the circle pour shape.
     */
    public static final int TextButtonPour = 16;
    /**
     * This font fits the text string along a curve setting the middle of the baseline as the
     * center. The curve height and width are relative to the text height.
     */
    public static final int TextCurveUp = 17;
    /**
     * This font fits the text string along a curve setting the middle of the baseline as the
     * center. The curve height and width are relative to the text height.
     */
    public static final int TextCurveDown = 18;
    /**
     * This font shrinks the top and bottom of the text. Characters in the middle of the
     * string become much larger relative to the top and bottom characters.
     */
    public static final int TextCanUp = 19;
    /**
     * This font shrinks the top and bottom of the text. Characters in the middle of the
     * string become much larger relative to the top and bottom characters.
     */
    public static final int TextCanDown = 20;
    /**
     * This font creates a wave shape with a single period.
     */
    public static final int TextWave1 = 21;
    /**
     * This font creates a wave shape with several periods.
     */
    public static final int TextWave2 = 22;
    /**
     * This font creates a wave shape with several periods.
     */
    public static final int TextDoubleWave1 = 23;
    /**
     * Values 24 to 32 continue the sequence without gaps; inserting a member would shift every
     * later value.
     */
    public static final int TextWave4 = 24;
    public static final int TextInflate = 25;
    public static final int TextDeflate = 26;
    public static final int TextInflateBottom = 27;
    public static final int TextDeflateBottom = 28;
    public static final int TextInflateTop = 29;
    public static final int TextDeflateTop = 30;
    public static final int TextDeflateInflate = 31;
    public static final int TextDeflateInflateDeflate = 32;
    /**
     * This font shrinks the text from left to right.
     */
    public static final int TextFadeRight = 33;
    /**
     * The remaining fade directions take the values 34 to 36.
     */
    public static final int TextFadeLeft = 34;
    public static final int TextFadeUp = 35;
    public static final int TextFadeDown = 36;
    /**
     * This font is the WordArt slant up shape. In the rectangular box, slant-up text starts at
     * the left side of the box with its baseline at the bottom and ends at the right side of
     * the box with its baseline at the top.
     */
    public static final int TextSlantUp = 37;
    /**
     * This font is the WordArt slant down shape. In the rectangular box, slant-down text starts at
     * the left side of the box with its baseline at the top and ends at the right side of the
     * box with its baseline at the bottom.
     */
    public static final int TextSlantDown = 38;
    /**
     * This font is the WordArt cascade up shape.
     */
    public static final int TextCascadeUp = 39;
    /**
     * Highest value, 40.
     */
    public static final int TextCascadeDown = 40;

    static {
        // Registers the names for all 41 values; the strings must match the field names.
        EnumUtils.register(new EnumUtils.EnumBuilder(WordArtEffect.class, Integer.class) {
            {
                addValue("TextNoShape", TextNoShape);
                addValue("TextPlain", TextPlain);
                addValue("TextStop", TextStop);
                addValue("TextTriangle", TextTriangle);
                addValue("TextTriangleInverted", TextTriangleInverted);
                addValue("TextChevron", TextChevron);
                addValue("TextChevronInverted", TextChevronInverted);
                addValue("TextRingInside", TextRingInside);
                addValue("TextRingOutside", TextRingOutside);
                addValue("TextArchUp", TextArchUp);
                addValue("TextArchDown", TextArchDown);
                addValue("TextCircle", TextCircle);
                addValue("TextButton", TextButton);
                addValue("TextArchUpPour", TextArchUpPour);
                addValue("TextArchDownPour", TextArchDownPour);
                addValue("TextCirclePour", TextCirclePour);
                addValue("TextButtonPour", TextButtonPour);
                addValue("TextCurveUp", TextCurveUp);
                addValue("TextCurveDown", TextCurveDown);
                addValue("TextCanUp", TextCanUp);
                addValue("TextCanDown", TextCanDown);
                addValue("TextWave1", TextWave1);
                addValue("TextWave2", TextWave2);
                addValue("TextDoubleWave1", TextDoubleWave1);
                addValue("TextWave4", TextWave4);
                addValue("TextInflate", TextInflate);
                addValue("TextDeflate", TextDeflate);
                addValue("TextInflateBottom", TextInflateBottom);
                addValue("TextDeflateBottom", TextDeflateBottom);
                addValue("TextInflateTop", TextInflateTop);
                addValue("TextDeflateTop", TextDeflateTop);
                addValue("TextDeflateInflate", TextDeflateInflate);
                addValue("TextDeflateInflateDeflate", TextDeflateInflateDeflate);
                addValue("TextFadeRight", TextFadeRight);
                addValue("TextFadeLeft", TextFadeLeft);
                addValue("TextFadeUp", TextFadeUp);
                addValue("TextFadeDown", TextFadeDown);
                addValue("TextSlantUp", TextSlantUp);
                addValue("TextSlantDown", TextSlantDown);
                addValue("TextCascadeUp", TextCascadeUp);
                addValue("TextCascadeDown", TextCascadeDown);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private WordArtEffect() {
    }
}
