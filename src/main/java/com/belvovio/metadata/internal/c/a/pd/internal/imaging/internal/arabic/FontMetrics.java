/*
 * Holds font measurements as plain values: ascent, line gap, x-height, em and line heights, width,
 * cap height, flags and a dash array. The all-argument constructor stores every value as given.
 * Both copy constructors set descent to minus ascent and baseline to lineHeight instead of copying
 * them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

public class FontMetrics {
    private float ascent;
    private int dashCount;
    private float[] dashes;
    private float lineGap;
    private float xHeight;
    private float emHeight;
    private float lineHeight;
    private float descent;
    private float baseline;
    private float leading;
    private int flags;
    private float width;
    private float capHeight;

    public FontMetrics() {
    }

    /**
     * Shares the dashes array with val, because getDashes returns the field itself.
     */
    public FontMetrics(FontMetrics val) {
        this.ascent = val.ascent;
        this.dashCount = val.dashCount;
        this.dashes = val.getDashes();
        this.lineGap = val.lineGap;
        this.xHeight = val.xHeight;
        this.leading = val.leading;
        this.flags = val.flags;
        this.width = val.width;
        this.capHeight = val.capHeight;
        this.emHeight = val.emHeight;
        this.lineHeight = val.lineHeight;
        this.descent = -this.ascent;
        this.baseline = this.lineHeight;
    }

    /**
     * Multiplies every length by scale, while dashCount, flags and leading keep their source
     * values. An ascent of 0.8 at scale 12 gives 9.6 and a descent of -9.6.
     */
    public FontMetrics(FontMetrics val, float scale) {
        this.ascent = val.ascent * scale;
        this.dashCount = val.dashCount;
        this.dashes = val.getDashes();
        // Writes the scaled values into val's own dash array, so val sees the scaled dashes too.
        // val's dashes must be non-null.
        for (int i = 0; i < this.dashes.length; i++) {
            this.dashes[i] = this.dashes[i] * scale;
        }
        this.lineGap = val.lineGap * scale;
        this.xHeight = val.xHeight * scale;
        this.leading = val.leading;
        this.flags = val.flags;
        this.width = val.width * scale;
        this.capHeight = val.capHeight * scale;
        this.emHeight = val.emHeight * scale;
        this.lineHeight = val.lineHeight * scale;
        this.descent = -this.ascent;
        this.baseline = this.lineHeight;
    }

    public FontMetrics(float ascent, int dashCount, float[] dashes, float lineGap, float xHeight, float leading, int flags, float width, float capHeight, float emHeight, float lineHeight, float descent, float baseline) {
        this.ascent = ascent;
        this.dashCount = dashCount;
        this.dashes = dashes;
        this.lineGap = lineGap;
        this.xHeight = xHeight;
        this.leading = leading;
        this.flags = flags;
        this.width = width;
        this.capHeight = capHeight;
        this.emHeight = emHeight;
        this.lineHeight = lineHeight;
        this.descent = descent;
        this.baseline = baseline;
    }


    public float getAscent() {
        return this.ascent;
    }


    public int getDashCount() {
        return this.dashCount;
    }


    /**
     * Returns the stored array itself, so a caller's changes show up in this object.
     */
    public float[] getDashes() {
        return this.dashes;
    }


    public float getLineGap() {
        return this.lineGap;
    }


    public float getXHeight() {
        return this.xHeight;
    }


    public float getEmHeight() {
        return this.emHeight;
    }


    public float getLineHeight() {
        return this.lineHeight;
    }


    public float getDescent() {
        return this.descent;
    }


    public float getBaseline() {
        return this.baseline;
    }


    public float getLeading() {
        return this.leading;
    }


    public int getFlags() {
        return this.flags;
    }


    public float getWidth() {
        return this.width;
    }


    public float getCapHeight() {
        return this.capHeight;
    }
}
