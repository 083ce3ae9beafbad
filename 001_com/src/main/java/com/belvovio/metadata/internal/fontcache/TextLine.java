package com.belvovio.metadata.internal.fontcache;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing.ManagedFont;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

/**
 * This class represents measured pieces of text from {@link TextLayout2}.
 *
 * @see TextLayout2
 */
@SuppressWarnings("unused")
public final class TextLine
{
    /**
     * strippedLayout is set only for a Calibri trailing space and then lacks the paragraph's last
     * character. accumHeight is the wrapper's accumulated height before this line was added.
     */
    TextLayout layout;
    TextLayout strippedLayout;
    float accumHeight;
    TextLayout2 wrapper;

    TextLine(TextLayout layout, TextLayout strippedLayout, TextLayout2 wrapper, float accumHeight) {
        this.layout = layout;
        this.strippedLayout = strippedLayout;
        this.wrapper = wrapper;
        this.accumHeight = accumHeight;
    }

    /**
     * The text containing in the line.
     *
     * @return The text containing in the line.
     */
    public String getText() {
        // This reads the wrapper's current lineText. That is the whole paragraph including its
        // separator, not just this line's range, and it changes when the wrapper moves on to the
        // next paragraph.
        return wrapper.lineText;
    }

    /**
     * The measured piece of text of the line.
     *
     * @return The measured piece of text of the line.
     * @see java.awt.font.TextLayout
     */
    public TextLayout getLayout() {
        return layout;
    }

    /**
     * THe accumulate height used to calculate the line top location by
     * adding the height returned by {@link #getLineHeight()} method plus
     * accumulate height of previous lines.
     *
     * @return The accumulate height used to calculate the line top location by
     * adding the height returned by {@link #getLineHeight()} method plus
     * accumulate height of previous lines.
     */
    public float getAccumHeight() {
        return accumHeight;
    }

    public float getMeasureWidth() {
        return wrapper.toDeviceLength(getAdvanceWidth());
    }

    /**
     * This is zero for generic formats. Otherwise it is 0.028 of the advance plus 0.463 of the
     * font size: advance 100 at size 10 gives 107.43 - 100 = 7.43.
     */
    float getTrailingGap() {
        float adv = wrapper.toDeviceLength(getAdvanceWidth());
        return adv - getAdvanceWidth();
    }

    float getLeadingGap() {
        return wrapper.computeLeading(getAdvanceWidth());
    }

    float getTrailingSpace() {
        return wrapper.computeAscentForRender(getAdvanceWidth());
    }

    float getPaddingWidth() {
        return getLeadingGap() + getTrailingSpace();
    }

    /**
     * This is zero for generic formats and otherwise 0.08864 of the line height: height 20 gives
     * 1.77.
     */
    float getPaddingHeight() {
        return wrapper.fromDeviceUnits(getLineHeight()) - getLineHeight();
    }

    /**
     * Returns the number of characters represented by this TextLayout
     * object, including invisible ones.<p>
     * Note that this might not correspond exactly to the length of the source
     * text range, due to any transformations applied to that text.
     *
     * @return the number of characters represented by this TextLayout.
     */
    public int getCharacterCount() {
        return layout.getCharacterCount();
    }

    /**
     * Returns the ascent of this TextLayout.
     * The ascent is the distance from the top of the leading edge of the layout
     * to the baseline.
     *
     * @return the ascent of this TextLayout.
     */
    public float getAscent() {
        // With a Calibri trailing space the ascent comes from the stripped layout, which must then
        // be non-null.
        return wrapper.isCalibriTrailingSpace() ? strippedLayout.getAscent() : layout.getAscent();
    }

    /**
     * Returns the descent of this TextLayout.
     * The descent is the distance from the baseline to the bottom of the
     * trailing edge of the layout.
     *
     * @return the descent of this TextLayout.
     */
    public float getDescent() {
        return layout.getDescent();
    }

    /**
     * Returns the leading of this TextLayout.
     * The leading is the suggested distance from the bottom of the descent
     * of one TextLayout to the top of the ascent of the next TextLayout
     * in the flow of text.
     *
     * @return the leading of this TextLayout.
     */
    public float getLeading() {
        return layout.getLeading();
    }

    /**
     * Calculates the baseline offset of the line; for vertical text it
     * depends on the width of the layout and the alignment.
     *
     * @return The baseline offset of the line.
     */
    public float getAlignedX() {
        // Despite the name, horizontal text returns the baseline's vertical position: accumulated
        // height plus ascent. An unbounded height counts as 0, so centering then gives a negative
        // offset.
        if (wrapper.getOptions().isDirectionVertical()) {
            float width = wrapper.getHeight();
            if (FloatCompare.isPositiveInfinity(width)) {
                width = 0;
            }
            switch (wrapper.getOptions().getAlignment()) {
                // Alignment 1 centers within the available extent, and 2 pushes the line to the
                // far edge. Any other value starts after the leading gap.
                case 1:
                    return (width - getAdvanceWidth()) / 2;
                case 2:
                    return width - layout.getVisibleAdvance() - getTrailingSpace();
                default:
                    return getLeadingGap();
            }
        } else {
            return getAccumHeight() + getAscent();
        }
    }

    /**
     * This is the offset along the line for horizontal text and across lines for vertical text. An
     * unbounded width counts as 0.
     */
    public float getAlignedY() {
        float width = wrapper.getWidth();
        if (FloatCompare.isPositiveInfinity(width)) {
            width = 0;
        }
        float x;
        if (wrapper.getOptions().isDirectionVertical()) {
            x = (wrapper.getOptions().isDirectionRightToLeft()) ?
                    (width - getAccumHeight() - getAscent()) :
                    (getAccumHeight() + getLeading() + getDescent());
        } else {
            switch (wrapper.getOptions().getAlignment()) {
                case 1:
                    x = (width - getAdvanceWidth()) / 2;
                    break;
                case 2:
                    // Right-to-left swaps the near and far ends. Far alignment starts at the
                    // trailing space, and default alignment ends at the right edge.
                    if (wrapper.getOptions().isDirectionRightToLeft()) {
                        x = getTrailingSpace();
                    } else {
                        x = width - layout.getVisibleAdvance() - getLeadingGap();
                    }
                    break;
                default:
                    if (wrapper.getOptions().isDirectionRightToLeft()) {
                        x = width - layout.getVisibleAdvance() - getLeadingGap();
                    } else {
                        // Line-oriented layouts start at 0, without the leading gap.
                        x = wrapper.isLineOriented() ? 0 : getLeadingGap();
                    }
            }
        }
        return x;
    }

    /**
     * Returns the height of the line.
     * This is equal to the sum of the ascent, descent and leading.
     *
     * @return the height of the line.
     */
    float getLineHeight() {
        return getAscent() + getDescent() + getLeading();
    }

    /**
     * Returns the advance of this line. The full advance, including
     * invisible trailing characters, is used when trailing spaces are
     * measured; otherwise the visible advance is returned.
     *
     * @return the advance of this line.
     */
    public float getAdvanceWidth() {
        if (wrapper.isCalibriTrailingSpace()) {
            return getStrippedAdvance();
        }
        // The full advance, including trailing spaces, is used only when trailing spaces are
        // measured and right-to-left direction and alignment 2 are either both set or both unset.
        if (wrapper.getOptions().isMeasureTrailingSpaces() && !(wrapper.getOptions().isDirectionRightToLeft() ^ (wrapper.getOptions().getAlignment() == 2))) {
            return layout.getAdvance();
        }
        return layout.getVisibleAdvance();
    }

    private float getStrippedAdvance() {
        if (wrapper.getOptions().isMeasureTrailingSpaces() && !(wrapper.getOptions().isDirectionRightToLeft() ^ (wrapper.getOptions().getAlignment() == 2))) {
            return strippedLayout.getAdvance();
        }
        return strippedLayout.getVisibleAdvance();

    }

    /**
     * Renders the TextLayout at the specified location in the specified
     * Graphics2D context.  The origin of the layout is placed at x, y.
     * If {@code g2} has a non-identity AffineTransform attribute, then
     * the origin of the Layout is placed at the origin of the Graphics2D's
     * transform.<p>
     * The modes and settings of the Graphics2D instance are used for the
     * rendering.  In particular, the Graphics2D's AffineTransform is not
     * applied in addition to this TextLayout's transform; applications
     * can wishing to use the Graphics2D transform must concatenate that
     * transform with this TextLayout's transform before calling this method.
     *
     * @param g2 the {@code Graphics2D} context into which to render
     *           the layout.
     * @param x  the X coordinate of the origin of the layout.
     * @param y  the Y coordinate of the origin of the layout.
     */
    public void draw(Graphics2D g2, float x, float y) {
        // Vertical text swaps the axes and negates the line offset to match the quarter-turn
        // rotation from getTransform. Generic formats also negate the baseline offset.
        if (wrapper.getOptions().isDirectionVertical()) {
            layout.draw(g2, (wrapper.getOptions().isGeneric()) ?
                            (y + -getAlignedX()) : (y + getAlignedX()),
                    -(x + getAlignedY()));
        } else {
            layout.draw(g2, x + getAlignedY(), y + getAlignedX());
        }
    }

    /**
     * Return a Shape representing the sheared glyph outlines of the line text
     * laid out with a copy of the given font.
     * x, y specify the offset when getting the outline of this TextLayout.
     *
     * @param x    the x position
     * @param y    the y position
     * @param font the font to lay out the text with
     * @return a Shape representing the glyph outlines of this TextLayout.
     */
    public Shape getItalicOutline(float x, float y, ManagedFont font) {
        // This shears x by -0.17 per unit of y to slant the glyphs.
        final double ITALICS_ANGLE = -0.17;
        // The wrapper may return a shared static transform, so it is cloned before translating.
        AffineTransform t = (AffineTransform) wrapper.getTransform().clone(); // copy original transform
        if (wrapper.getOptions().isDirectionVertical()) {
            t.translate(y + getAlignedX(), -(x + getAlignedY()));
        } else {
            t.translate(x + getAlignedY(), y + getAlignedX());
        }
        t.shear(ITALICS_ANGLE, 0);
        // Identity transform with anti-aliasing and fractional metrics, independent of the
        // wrapper's render context.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // The text is laid out again with a fresh font built from the given one, so the outline
        // may differ from this line's own layout.
        ManagedFont managedFont = new ManagedFont(font.getName(), font.getSize(), font.getStyleFlags(), font.getUnits());
        return new TextLayout(getText(), managedFont.getFont(), frc).getOutline(t);
    }

    /**
     * Return a Shape representing the glyph outlines of this TextLayout.
     * x, y specify the offset when getting the outline of this TextLayout.
     *
     * @param x the x position
     * @param y the y position
     * @return a Shape representing the glyph outlines of this TextLayout.
     */
    public Shape getOutline(float x, float y) {
        AffineTransform t = (AffineTransform) wrapper.getTransform().clone(); // copy original transform
        if (wrapper.getOptions().isDirectionVertical()) {
            t.translate(y + getAlignedX(), -(x + getAlignedY()));
        } else {
            t.translate(x + getAlignedY(), y + getAlignedX());
        }
        return layout.getOutline(t);
    }


    /**
     * Returns a string describing the measured line.
     *
     * @return a String describing the measured line.
     */
    public String toDebugString() {
        // Each value is rounded to two decimals.
        return "LineLayout={" +
                " native=(" + (double) (Math.round(getAlignedY() * 100)) / 100 +
                "," + (double) (Math.round(getAlignedX() * 100)) / 100 + ")" +
                ", w/h=" + (double) (Math.round(getAdvanceWidth() * 100)) / 100 + "/" + (double) (Math.round(getLineHeight() * 100)) / 100 +
                ", leading=" + (double) (Math.round(getLeading() * 100)) / 100 +
                ", ascent/descent=" + (double) (Math.round(getAscent() * 100)) / 100 + "/" + (double) (Math.round(getDescent() * 100)) / 100 +
                ", wpad/hpad=" + (double) (Math.round(getPaddingWidth() * 100)) / 100 + "/" + (double) (Math.round(getPaddingHeight() * 100)) / 100 +
                ", measureWidth=" + (double) (Math.round(getMeasureWidth() * 100)) / 100 +
                ", accumHeight=" + (double) (Math.round(getAccumHeight() * 100)) / 100 +
                "}";
    }
}
