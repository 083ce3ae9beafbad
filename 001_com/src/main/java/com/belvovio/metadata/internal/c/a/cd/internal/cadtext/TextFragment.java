/*
 * Holds the formatting of one run of CAD text. CadTextLayoutBuilder seeds a fragment before
 * RtfConverter.parseRtf and adjusts the resulting fragments, which TextLayout2 carries as its
 * fragment list. Most members are plain accessors; the exceptions are copy, which clones the
 * fragment, and the color holders shortAttrs and intAttrs, which together drive resolveColor.
 * setShortAttrs also resets intAttrs, so an RGB value has to be set after the color index to take
 * effect.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadtext;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.ColorIndexLookup;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.PaletteLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class TextFragment implements Cloneable {
    private String text;
    /**
     * CadTextLayoutBuilder stores the text size here.
     */
    private float offsetX;
    /**
     * Set by CadTextLayoutBuilder to the style width factor, or for single-line text the X scale,
     * with 1 in place of values below 1.0E-4.
     */
    private float offsetY;
    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private boolean strikethrough;
    private int colorIndex;
    private int fontIndex;
    /**
     * Color index read by resolveColor; empty or 256 makes it return null.
     */
    private NullableDouble<Short> shortAttrs = new NullableDouble<>();
    /**
     * Packed RGB used by resolveColor only when shortAttrs holds an index other than 256.
     */
    private NullableDouble<Integer> intAttrs = new NullableDouble<>();
    /**
     * CadTextLayoutBuilder first puts the decoded text here; layoutTolerance later pads non-blank
     * values with a space on each side.
     */
    private String fontName;
    /**
     * Hidden fragments are skipped by the font-name padding in layoutTolerance.
     */
    private boolean hidden;
    private float spacing;
    private float lineSpacing;
    /**
     * Both accessors go through copy().
     */
    private NullableDouble<Integer> colorIndexes = new NullableDouble<>();
    private LayoutBase style;
    private boolean wrapped;
    private float indent;
    private List<Float> tabStops;
    private float leftMargin;
    /**
     * layoutText stores the converted oblique angle here.
     */
    private float rightMargin;
    private boolean keepTogether;
    private boolean justified;
    private double rotation;
    private String fontFamily;
    private int tabSize;
    private boolean shadow;
    private float charSpacing;
    private float wordSpacing;

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(float value) {
        this.offsetY = value;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final void setBold(boolean value) {
        this.bold = value;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final void setItalic(boolean value) {
        this.italic = value;
    }

    public final boolean isUnderlined() {
        return this.underlined;
    }

    public final void setUnderlined(boolean value) {
        this.underlined = value;
    }

    public final boolean isStrikethrough() {
        return this.strikethrough;
    }

    public final void setStrikethrough(boolean value) {
        this.strikethrough = value;
    }

    public final int getColorIndex() {
        return this.colorIndex;
    }

    public final void setColorIndex(int value) {
        this.colorIndex = value;
    }

    public final int getFontIndex() {
        return this.fontIndex;
    }

    public final void setFontIndex(int value) {
        this.fontIndex = value;
    }

    public final NullableDouble<Short> getShortAttrs() {
        return this.shortAttrs;
    }

    /**
     * Hands the value to copyTo with this fragment's own holder as target, then replaces intAttrs
     * with an empty holder, so an RGB value set earlier no longer reaches resolveColor.
     */
    public final void setShortAttrs(NullableDouble<Short> value) {
        value.copyTo(this.shortAttrs);
        this.setIntAttrs(new NullableDouble<Integer>());
    }

    /**
     * Returns copy() of the holder, while getShortAttrs returns the held instance itself.
     */
    public final NullableDouble<Integer> getIntAttrs() {
        return this.intAttrs.copy();
    }

    public final void setIntAttrs(NullableDouble<Integer> value) {
        this.intAttrs = value.copy();
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(String value) {
        this.fontName = value;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    public final float getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(float value) {
        this.spacing = value;
    }

    public final float getLineSpacing() {
        return this.lineSpacing;
    }

    public final void setLineSpacing(float value) {
        this.lineSpacing = value;
    }

    public final NullableDouble<Integer> getColorIndexes() {
        return this.colorIndexes.copy();
    }

    public final void setColorIndexes(NullableDouble<Integer> value) {
        this.colorIndexes = value.copy();
    }

    public final LayoutBase getStyle() {
        return this.style;
    }

    public final void setStyle(LayoutBase value) {
        this.style = value;
    }

    public final boolean isWrapped() {
        return this.wrapped;
    }

    public final void setWrapped(boolean value) {
        this.wrapped = value;
    }

    public final float getIndent() {
        return this.indent;
    }

    public final void setIndent(float value) {
        this.indent = value;
    }

    public final List<Float> getTabStops() {
        return this.tabStops;
    }

    public final void setTabStops(List<Float> value) {
        this.tabStops = value;
    }

    public final float getLeftMargin() {
        return this.leftMargin;
    }

    public final void setLeftMargin(float value) {
        this.leftMargin = value;
    }

    public final float getRightMargin() {
        return this.rightMargin;
    }

    public final void setRightMargin(float value) {
        this.rightMargin = value;
    }

    public final boolean isKeepTogether() {
        return this.keepTogether;
    }

    public final void setKeepTogether(boolean value) {
        this.keepTogether = value;
    }

    public final boolean isJustified() {
        return this.justified;
    }

    public final void setJustified(boolean value) {
        this.justified = value;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public final void setRotation(double value) {
        this.rotation = value;
    }

    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final void setFontFamily(String value) {
        this.fontFamily = value;
    }

    public final int getTabSize() {
        return this.tabSize;
    }

    public final void setTabSize(int value) {
        this.tabSize = value;
    }

    public final boolean isShadow() {
        return this.shadow;
    }

    public final void setShadow(boolean value) {
        this.shadow = value;
    }

    public final float getCharSpacing() {
        return this.charSpacing;
    }

    public final void setCharSpacing(float value) {
        this.charSpacing = value;
    }

    public final float getWordSpacing() {
        return this.wordSpacing;
    }

    public final void setWordSpacing(float value) {
        this.wordSpacing = value;
    }

    /**
     * Clones through duplicate; Object.clone copies field values, so the copy shares the attribute
     * holders, tab stop list and style object with this fragment.
     */
    public final TextFragment copy() {
        return (TextFragment) this.duplicate();
    }

    /**
     * No index, or index 256, gives null. Otherwise a stored RGB value wins, with red in the low
     * byte, so 0x123456 gives red 0x56, green 0x34 and blue 0x12. Without RGB, any index but 7
     * goes through ColorIndexLookup with the palette. For 7, a white default is 765 from black and
     * 0 from white, so the first three bytes of ColorIndexLookup.getRgbBytes are used; a black
     * default gives ColorIndexLookup.getDefaultColor instead.
     */
    public final Color resolveColor(Color defaultColor, PaletteLoader palette) {
        if (!this.getShortAttrs().hasValue() || (Short) this.getShortAttrs().getValue() == 256) {
            return null;
        } else if (this.getIntAttrs().hasValue()) {
            int b = ((Integer) this.getIntAttrs().getValue() >> 16) & 255;
            int g = ((Integer) this.getIntAttrs().getValue() >> 8) & 255;
            return Color.fromRgb((Integer) this.getIntAttrs().getValue() & 255, g, b);
        } else {
            // index 7 picks its shade by whether the default color lies nearer to white or to black
            return (Short) this.getShortAttrs().getValue() == 7 ? (MathUtils.abs(defaultColor.getRed() - 0) +
                    MathUtils.abs(defaultColor.getGreen() - 0) +
                    MathUtils.abs(defaultColor.getBlue() - 0)) >
                    (MathUtils.abs(defaultColor.getRed() - 255) +
                            MathUtils.abs(defaultColor.getGreen() - 255) +
                            MathUtils.abs(defaultColor.getBlue() - 255)) ?
                    Color.fromRgb(ColorIndexLookup.getRgbBytes(palette)[0] & 255,
                            ColorIndexLookup.getRgbBytes(palette)[1] & 255,
                            ColorIndexLookup.getRgbBytes(palette)[2] & 255) :
                    Color.fromNative(ColorIndexLookup.getDefaultColor(palette).getColor().toNative()) :
                    Color.fromNative((new ColorIndexLookup((Short) this.getShortAttrs().getValue(),
                            palette)).getColor().toNative());
        }
    }

    /**
     * TextFragment implements Cloneable, so clone is not expected to throw; the checked exception
     * is still caught as the language demands and rethrown as IllegalStateException.
     */
    protected Object duplicate() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
