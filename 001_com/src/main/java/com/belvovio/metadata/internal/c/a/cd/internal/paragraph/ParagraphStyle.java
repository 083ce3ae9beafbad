/*
 * Stores paragraph-level layout values as plain fields that satisfy the Formatting interface:
 * alignment, indent and spacing, tab width and stops, justification, direction, wrapping,
 * hyphenation, scale and a few text decorations. Each Formatting accessor is final and only reads
 * or writes its field, without validation or range checks. Copying from another Formatting and
 * comparing with one are both handed to ParagraphFormatUtils. Two extra array properties, for
 * glyph offsets and advances, are exposed only on this class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

/**
 * There is no explicit constructor, so numbers start at zero, booleans at false, and tabStops,
 * dashPattern, columnWidths and both glyph arrays at null until assigned.
 */
public class ParagraphStyle implements Formatting {

    /**
     * alignment, firstLineMode, direction, wrapMode, hyphenation, script and caps are raw int
     * codes stored exactly as given; nothing here maps or checks them.
     */
    private int alignment;

    @Override
    public final int getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(int value) {
        alignment = value;
    }

    private double indent;

    @Override
    public final double getIndent() {
        return indent;
    }

    @Override
    public final void setIndent(double value) {
        indent = value;
    }

    private double spaceBefore;

    @Override
    public final double getSpaceBefore() {
        return spaceBefore;
    }

    @Override
    public final void setSpaceBefore(double value) {
        spaceBefore = value;
    }

    private double spaceAfter;

    @Override
    public final double getSpaceAfter() {
        return spaceAfter;
    }

    @Override
    public final void setSpaceAfter(double value) {
        spaceAfter = value;
    }

    private double lineSpacing;

    @Override
    public final double getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public final void setLineSpacing(double value) {
        lineSpacing = value;
    }

    private double tabWidth;

    @Override
    public final double getTabWidth() {
        return tabWidth;
    }

    @Override
    public final void setTabWidth(double value) {
        tabWidth = value;
    }

    private boolean justified;

    @Override
    public final boolean isJustified() {
        return justified;
    }

    @Override
    public final void setJustified(boolean value) {
        justified = value;
    }

    private int firstLineMode;

    @Override
    public final int getFirstLineMode() {
        return firstLineMode;
    }

    @Override
    public final void setFirstLineMode(int value) {
        firstLineMode = value;
    }

    private int direction;

    @Override
    public final int getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(int value) {
        direction = value;
    }

    private int wrapMode;

    @Override
    public final int getWrapMode() {
        return wrapMode;
    }

    @Override
    public final void setWrapMode(int value) {
        wrapMode = value;
    }

    private int hyphenation;

    @Override
    public final int getHyphenation() {
        return hyphenation;
    }

    @Override
    public final void setHyphenation(int value) {
        hyphenation = value;
    }

    private double scale;

    @Override
    public final double getScale() {
        return scale;
    }

    @Override
    public final void setScale(double value) {
        scale = value;
    }

    /**
     * Every array property keeps the caller's array itself: the setter stores the given reference
     * and the getter returns that same reference, so editing the array after setting it also
     * changes this style.
     */
    private double[] tabStops;

    @Override
    public final double[] getTabStops() {
        return tabStops;
    }

    @Override
    public final void setTabStops(double[] value) {
        tabStops = value;
    }

    private double[] dashPattern;

    @Override
    public final double[] getDashPattern() {
        return dashPattern;
    }

    @Override
    public final void setDashPattern(double[] value) {
        dashPattern = value;
    }

    private double[] columnWidths;

    @Override
    public final double[] getColumnWidths() {
        return columnWidths;
    }

    @Override
    public final void setColumnWidths(double[] value) {
        columnWidths = value;
    }

    private double autoLeading;

    @Override
    public final double getAutoLeading() {
        return autoLeading;
    }

    @Override
    public final void setAutoLeading(double value) {
        autoLeading = value;
    }

    private int script;

    @Override
    public final int getScript() {
        return script;
    }

    @Override
    public final void setScript(int value) {
        script = value;
    }

    private boolean underline;

    @Override
    public final boolean isUnderline() {
        return underline;
    }

    @Override
    public final void setUnderline(boolean value) {
        underline = value;
    }

    private boolean strikeout;

    @Override
    public final boolean isStrikeout() {
        return strikeout;
    }

    @Override
    public final void setStrikeout(boolean value) {
        strikeout = value;
    }

    private int caps;

    @Override
    public final int getCaps() {
        return caps;
    }

    @Override
    public final void setCaps(int value) {
        caps = value;
    }

    private boolean kerning;

    @Override
    public final boolean isKerning() {
        return kerning;
    }

    @Override
    public final void setKerning(boolean value) {
        kerning = value;
    }

    private double[] glyphOffsets;

    public final double[] getGlyphOffsets() {
        return glyphOffsets;
    }

    public final void setGlyphOffsets(double[] value) {
        glyphOffsets = value;
    }

    private double[] glyphAdvances;

    public final double[] getGlyphAdvances() {
        return glyphAdvances;
    }

    public final void setGlyphAdvances(double[] value) {
        glyphAdvances = value;
    }

    /**
     * Delegates with this as the first argument and source as the second; what gets copied, and
     * how a null source is treated, is decided inside ParagraphFormatUtils.copyFormat.
     */
    @Override
    public final void copyFrom(Formatting source) {
        ParagraphFormatUtils.copyFormat(this, source);
    }

    /**
     * Comparison is delegated the same way, passing this first and other second to
     * ParagraphFormatUtils.isEqual.
     */
    @Override
    public final boolean isEqualTo(Formatting other) {
        return ParagraphFormatUtils.isEqual(this, other);
    }
}
