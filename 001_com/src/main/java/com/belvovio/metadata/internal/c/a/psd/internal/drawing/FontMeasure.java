/*
 * Measures text widths and vertical metrics for one FontInfo at a given size. The constructor
 * scales the font's ascent, descent and line gap to that size once, and for kind 2 it also derives
 * a scale factor applied to surrogate runs. For kind 1, measure and measureRange delegate straight
 * to the font. For other kinds they split the text into runs and sum the width of each run.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawing;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.psd.internal.system.MessageFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.SizeF;
import com.belvovio.metadata.internal.c.a.psd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.fonts.FontMetricsHelper;

public class FontMeasure {

    private FontInfo font;
    private float size;
    private int style;
    private float ascent;
    private float descent;
    private float lineGap;
    private final int kind;
    private float scale;

    public FontMeasure(float size, int style, FontInfo trueTypeFont, int kind) {
        // The null check runs before any metric is read, so a null font fails with
        // ArgumentNullException2 rather than a NullPointerException.
        if (trueTypeFont == null)
            throw new ArgumentNullException2("trueTypeFont");

        this.font = trueTypeFont;
        this.size = size;
        this.style = style;
        // These three values use the size given to the constructor. setSize later changes only the
        // size that measure and measureRange pass to the font.
        this.ascent = font.scaleToSize(font.getAscent(), this.size);
        this.descent = font.scaleToSize(font.getDescent(), this.size);
        this.lineGap = font.scaleToSize(font.getLineGap(), this.size);
        this.kind = kind;
        // scale works out to 1.1 * ascent / unitsPerEm, because the 1000 factors cancel. Example:
        // unitsPerEm 1000 and ascent 800 give (800000 + 80000) / 1000000 = 0.88.
        if (kind == 2) {
            final float emSize = FontMetricsHelper.getUnitsPerEm(font) * 1000f;
            final float fontAscent = FontMetricsHelper.getAscent(font) * 1000f;
            final float spaceOfNewLine = fontAscent * 0.1f;
            this.scale = (fontAscent + spaceOfNewLine) / emSize;
        }
    }

    /**
     * Uses kind 1, the path that measures through the font directly.
     */
    public FontMeasure(float size, int style, FontInfo trueTypeFont) {
        this(size, style, trueTypeFont, 1);
    }

    public FontInfo getFont() {
        return font;
    }

    public int getStyle() {
        return style;
    }

    public int getKind() {
        return kind;
    }

    public float getScale() {
        return scale;
    }

    public String getFontName() {
        return font.getFamilyName();
    }

    public float getSize() {
        return size;
    }

    public void setSize(float value) {
        size = value;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getHeight() {
        return ascent + descent;
    }

    public float measure(String s) {
        if (kind == 1)
            return font.measureString(s, size);

        // Measurement for kinds other than 1 reads s.length(), so a null string throws
        // NullPointerException here.
        return measureRange(s, 0, s.length());
    }

    public float measureRange(String s, int startIndex, int endIndex) {
        if (kind == 1)
            return font.measureRange(s, startIndex, endIndex, size);

        // Other kinds measure run by run; surrogate runs are scaled by the ascent-based factor.
        float sum = 0f;
        // Only the slice from startIndex to endIndex is walked, and each run's width is added in
        // thousandths.
        final RasterImage2 text = new RasterImage2(MessageFormatter.substring(s, startIndex, endIndex));
        while (text.hasNext()) {
            final RasterImage2.Run run = text.nextRun();
            if (!run.isSurrogate())
                sum += font.measureString(run.getText(), size) * 1000;
            else
                sum += font.measureString(MessageFormatter.normalize(run.getText()), size) * 1000 * scale;
        }
        // Dividing by 1000 undoes the per-run scaling: runs of width 10.5 and 4 add up to 14500,
        // and the method returns 14.5.
        return sum / 1000;
    }

    public SizeF measureSize(String text) {
        // The height is ascent plus descent as scaled in the constructor, whatever the text.
        return new SizeF(measure(text), getHeight());
    }
}
