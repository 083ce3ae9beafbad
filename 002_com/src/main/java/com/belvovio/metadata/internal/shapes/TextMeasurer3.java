/*
 * Abstract base for text measurers. It stores font, spacing and weight settings, plus bounding
 * extents, offsets and a point list that subclasses fill during layout. measureDigitWidth averages
 * the rendered widths of the digits 0 to 9, rounds up to a multiple of 4 and rescales by the ratio
 * of two DPI values. measureText asks TextMetrics for a width first and falls back to that digit
 * measure. Subclasses supply the offset, character and text rendering, and layout.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.drawing.geometry.primitives.SizeF;
import com.belvovio.metadata.internal.graphics.pen.FontFace;
import com.belvovio.metadata.internal.graphics.pen.MeasureOptions;
import com.belvovio.metadata.internal.graphics.pen.MemoryStream;

import java.util.ArrayList;

abstract class TextMeasurer3 {
    //~ Static fields/initializers ───────────────────────────────────────────────────────────────────

    protected static float baseUnit = MemoryStream.getDpi();

    //~ Instance fields ──────────────────────────────────────────────────────────────────────────────

    float minX = 0;
    float minY = 0;
    float maxX = 0;
    float maxY = 0;
    float offsetX = 0;
    float offsetY = 0;

    protected float size;
    protected double[] weights;
    protected float lineSpacing;
    protected float fontSize;
    protected boolean italic;

    /**
     * Holds the boolean array passed as lines.
     */
    protected boolean[] flags;
    protected SizeF pathBuilder;
    ArrayList points;
    boolean dirty = false;
    MeasureOptions metrics = null;
    FontFamily fontFamily;
    DrawOptions cache = null;

    //~ Constructors ─────────────────────────────────────────────────────────────────────────────────

    protected TextMeasurer3(boolean italic, boolean[] lines, float lineSpacing, float fontSize,
                            FontFamily fontFamily,
                            float size, double[] weights) {
        this.italic = italic;
        this.flags = lines;
        this.fontSize = fontSize;
        this.lineSpacing = lineSpacing;
        this.weights = weights;
        this.size = size;

        this.fontFamily = fontFamily;
        this.points = new ArrayList();
        this.pathBuilder = new SizeF();
    }

    //~ Methods ──────────────────────────────────────────────────────────────────────────────────────

    public static int measureDigitWidth(String fontName, float fontSizePt, int fontSystemFlags)
            throws Exception {
        final float dpi = 96;
        // Example: 12 pt gives (12 * 20 * 96 + 720) / 1440 = 23760 / 1440 = 16.5, so height
        // becomes -16 and Math.abs turns it back into 16 for the measure call.
        float heightHimetric = (fontSizePt * 20f * dpi + 720f) / 1440f;

        char HI_DIGIT_CODE = '9';
        char LO_DIGIT_CODE = '0';
        int height = -(int) heightHimetric;
        // Ten slots, one for each digit from '0' to '9'.
        int[] digitWidth = new int[HI_DIGIT_CODE - LO_DIGIT_CODE + 1];
        FontFace font = FontProvider2.getInstance().getFont(fontName, fontSystemFlags, false);

        for (char ch = LO_DIGIT_CODE; ch <= HI_DIGIT_CODE; ch++) {
            // Each digit is measured at the positive pixel height, with the point size truncated
            // to int.
            digitWidth[ch - LO_DIGIT_CODE] = font.measureChar(Math.abs(height), ch, (int) fontSizePt).getWidth();
        }

        // Sum and maximum of the digit widths.
        int sumWidth = 0;
        int maxDiff = 0;
        int minDiff = 0;
        int avgWidth;
        // The running maximum starts from the width of '0'.
        int maxWidth = digitWidth[0];

        for (int i = 0; i < digitWidth.length; i++) {
            int cw = digitWidth[i];
            sumWidth += cw;

            if (maxWidth < cw) {
                maxWidth = cw;
            }
        }

        // The average width of the digits 0 - 9, rounded up.
        avgWidth = (sumWidth + 9) / 10;

        if (maxWidth < avgWidth) {
            int limitedWidth = avgWidth;
        }

        // Example: digit widths summing to 73 give an average of (73 + 9) / 10 = 8. Integer
        // ceiling by 4 gives (8 + 3) / 4 = 2. That is scaled by baseUnit / getBaseDpi, and + 0.5
        // then rounds positive results to the nearest int.
        return (int) (((avgWidth + 4 - 1) / 4) * baseUnit / MemoryStream.getBaseDpi() + 0.5);
    }

    protected float measureText(String fontFamily, float fontSize, int fontSystemFlags)
            throws Exception {
        // Any returned value above -1, including 0, is accepted as the width.
        float width = TextMetrics.getCharWidth(fontFamily, fontSize, size);

        if (width > -1f) {
            return width;
        } else {
            // In case we cannot get character widths for the font -- assume all are equal
            return 2f * measureDigitWidth(fontFamily, fontSize, fontSystemFlags) + 1f;
        }
    }

    protected float measureWidth(FontFace font, float pointSize, FontRun run) {
        // Uses this instance's size, metrics (null until a subclass sets it) and fontFamily,
        // together with the font's widths at the given point size.
        return TextMetrics.computeWidth(font.getCharWidths(pointSize), run.font, size, metrics, fontFamily);
    }

    protected float measureHeight(FontFace font, FontRun run)
            throws Exception {
        String fontName = run.font.getName();
        // Returns the measured height of the one-character string "|" set in the run font's name,
        // size and style.
        float v = (float) run.font.getSize();
        String text = "|";

        return FontFace.measureString(fontName, v, text, run.font.getStyle()).getHeight();
    }

    protected abstract float computeOffset(double characterExtra, float fontSizeEm);

    protected abstract float renderChar(FontFace font, int code, float pointSize)
            throws Exception;

    protected abstract float renderText(FontFace font, String text, float pointSize)
            throws Exception;

    abstract void layout()
            throws Exception;
}
