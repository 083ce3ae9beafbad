package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;

import java.util.LinkedList;
import java.util.Map;

/**
 * Mutable bag of text rendering flags with no validation: every setter stores its value as given.
 * A fresh instance has underline and kerning on, line spacing 1.5 and spacing 0.25.
 */
public class RenderSettings {
    private int order = 0;
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = true;
    /**
     * The field's declared type is narrower than the Object exposed by getBorder and setBorder, so
     * the setter casts on the way in.
     */
    private textQuoteMap border = null;
    private boolean strike;
    private float lineSpacing = 1.5f;
    private boolean wrap;
    private boolean kerning = true;
    private boolean hidden = false;
    private boolean fixed = false;
    private boolean rotated = false;
    private int align = 0;
    private boolean justify = false;
    private float offsetX = 0;
    private boolean visible = false;
    private boolean clipped = false;
    private boolean shaded = false;
    private boolean dashed = false;
    /**
     * Starts as null and stays null until setSegments is called, so readers must handle a null
     * map.
     */
    private Map<Integer, LinkedList<RectangleF2>> segments;
    /**
     * A boxed Float so that null can mean no scale has been set, as distinct from a real factor
     * such as 1.0.
     */
    private Float scale = null;

    private float spacing;

    /**
     * Gets the order.
     *
     * @return the order
     */
    public int getOrder() {
        return order;
    }

    /**
     * Sets the order.
     *
     * @param value
     *            the order
     */
    public void setOrder(int value) {
        order = value;
    }

    /**
     * Gets a value indicating whether text is drawn in bold style.
     *
     * @return true if text is drawn in bold style
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * Sets a value indicating whether text is drawn in bold style.
     *
     * @param value
     *            true if text is drawn in bold style
     */
    public void setBold(boolean value) {
        bold = value;
    }

    /**
     * Gets a value indicating whether text is drawn in italic style.
     *
     * @return true if text is drawn in italic style
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * Sets a value indicating whether text is drawn in italic style.
     *
     * @param value
     *            true if text is drawn in italic style
     */
    public void setItalic(boolean value) {
        italic = value;
    }

    /**
     * Gets a value indicating whether text is underlined.
     *
     * @return true if text is underlined
     */
    public boolean isUnderline() {
        return underline;
    }

    /**
     * Sets a value indicating whether text is underlined.
     *
     * @param value
     *            true if text is underlined
     */
    public void setUnderline(boolean value) {
        underline = value;
    }

    /**
     * Gets the border.
     */
    public Object getBorder() {
        return border;
    }

    /**
     * Sets the border.
     *
     * @param value
     *            the border
     */
    public void setBorder(Object value) {
        // Throws ClassCastException for any non-null value that is not a textQuoteMap. Null is
        // accepted and clears the border.
        border = (textQuoteMap) value;
    }

    /**
     * Gets a value indicating whether text is striked out.
     *
     * @return true if text is striked out
     */
    public boolean isStrike() {
        return strike;
    }

    /**
     * Sets a value indicating whether text is striked out.
     *
     * @param value
     *            true if text is striked out
     */
    public void setStrike(boolean value) {
        strike = value;
    }

    /**
     * Gets the line spacing.
     *
     * @return the line spacing
     */
    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Sets the line spacing.
     *
     * @param lineSpacing
     *            the line spacing
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * Gets a value indicating whether text is allowed to wrap.
     *
     * @return true if text is allowed to wrap
     */
    public boolean isWrap() {
        return wrap;
    }

    /**
     * Sets a value indicating whether text is allowed to wrap.
     *
     * @param value
     *            true if text is allowed to wrap
     */
    public void setWrap(boolean value) {
        wrap = value;
    }

    /**
     * Gets a value indicating whether kerning is enabled.
     *
     * @return true if kerning is enabled
     */
    public boolean isKerning() {
        return kerning;
    }

    /**
     * Sets a value indicating whether kerning is enabled.
     *
     * @param value
     *            true if kerning is enabled
     */
    public void setKerning(boolean value) {
        kerning = value;
    }

    /**
     * Gets a value indicating whether text is hidden
     *
     * @return true if text is hidden
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Sets a value indicating whether text is hidden
     *
     * @param value
     *            true if text is hidden
     */
    public void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Gets text is in fixed position
     *
     * @return true if text is in fixed position
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Sets a value indicating whether text is in fixed position
     *
     * @param value
     *            true if text is in fixed position
     */
    public void setFixed(boolean value) {
        fixed = value;
    }

    /**
     * Gets a value indicating whether text is rotated
     *
     * @return true if text is rotated
     */
    public boolean isRotated() {
        return rotated;
    }

    /**
     * Sets a value indicating whether text is rotated
     *
     * @param value
     *            true if text is rotated
     */
    public void setRotated(boolean value) {
        rotated = value;
    }

    /**
     * Gets the alignment.
     *
     * @return the align
     */
    public int getAlign() {
        return align;
    }

    /**
     * Sets the alignment.
     *
     * @param value
     *            the alignment attribute
     */
    public void setAlign(int value) {
        align = value;
    }

    /**
     * Gets a value indicating whether text is justified
     *
     * @return true if text is justified
     */
    public boolean isJustify() {
        return justify;
    }

    /**
     * Sets a value indicating whether text is justified
     *
     * @param value
     *            true if text is justified
     */
    public void setJustify(boolean value) {
        justify = value;
    }

    /**
     * Gets the offset on the x-axis.
     *
     * @return the x-offset
     */
    public float getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the offset on the x-axis.
     *
     * @param value
     *            the x-offset
     */
    public void setOffsetX(float value) {
        this.offsetX = value;
    }

    /**
     * Gets a value indicating whether text is visible
     *
     * @return true if text is visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether text is visible
     *
     * @param value
     *            true if text is visible
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Returns true if the alignment is 1, text is clipped and the order is 0
     *
     * @return true if text is clipped at start
     */
    public boolean isClippedAtStart() {
        // All three conditions must hold, so clipping alone is not enough. For example, align 1
        // with order 2 returns false.
        return getAlign() == 1 && clipped && order == 0;
    }

    /**
     * Sets a value indicating whether text is clipped
     *
     * @param value
     *            true if text is clipped
     */
    public void setClipped(boolean value) {
        clipped = value;
    }

    /**
     * Gets a value indicating whether text is shaded
     *
     * @return true if text is shaded
     */
    public boolean isShaded() {
        return shaded;
    }

    /**
     * Sets a value indicating whether text is shaded
     *
     * @param value
     *            true if text is shaded
     */
    public void setShaded(boolean value) {
        shaded = value;
    }

    /**
     * Gets the spacing.
     *
     * @return the spacing
     */
    public float getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing.
     *
     * @param value
     *            the spacing
     */
    public void setSpacing(float value) {
        spacing = value;
    }

    /**
     * Public, so it can be changed without going through setLabel.
     */
    public String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private boolean selected;

    /**
     * Gets a value indicating whether text item is selected.
     *
     * @return true if text item is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets a value indicating whether text item is selected.
     *
     * @param value
     *            true if text item is selected
     */
    public void setSelected(boolean value) {
        selected = value;
    }

    private boolean enabled;

    /**
     * Gets a value indicating whether text item is enabled.
     *
     * @return true if text item is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether text item is enabled.
     *
     * @param value
     *            true if text item is enabled
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isStartAligned() {
        // The same alignment and order test as isClippedAtStart, but without requiring the clipped
        // flag.
        return order == 0 && align == 1;
    }

    public boolean needsReflow() {
        // Returns false only when align is 1, order is 0 and shading is on. Any other mix returns
        // true, including the defaults (align 0).
        return getAlign() != 1 || getOrder() != 0 || !isShaded();
    }

    private boolean hyphenate = false;

    public boolean isHyphenate() {
        return hyphenate;
    }

    public void setHyphenate(boolean hyphenate) {
        this.hyphenate = hyphenate;
    }

    /**
     * Initializes a new instance of the RenderSettings class with
     * attributes initialized to default values.
     */
    public RenderSettings() {
        // 2/8 gives 0.25. The float literals avoid integer division, which would yield 0.
        setSpacing(2.0f / 8.0f);
    }

    public boolean isDashed() {
        return dashed;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public Map<Integer, LinkedList<RectangleF2>> getSegments() {
        return segments;
    }

    public void setSegments(Map<Integer, LinkedList<RectangleF2>> segments) {
        this.segments = segments;
    }

    /**
     * Font scale factor
     */
    public Float getScale() {
        return scale;
    }

    /**
     * Font scale factor
     */
    public void setScale(Float scale) {
        this.scale = scale;
    }
}
