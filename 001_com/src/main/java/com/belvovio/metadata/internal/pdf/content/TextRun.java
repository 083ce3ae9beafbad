/*
 * Describes one positioned line of text: its font, fill and outline colors, size and scale, plus
 * mutable location, text, stroke and hidden flag. accept reports the run to a visitor, and for an
 * underlined font it also builds an underline path and sends that path through the same visitor,
 * unless the visitor is a PlainTextVisitor. Vertical extents come from the location's y combined
 * with the font's ascent and descent, and the horizontal extent comes from the size vector.
 * getBounds joins the two into a rectangle.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.drawing.FloatBounds;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;
import com.belvovio.metadata.internal.drawing.canvas2.FloatVector;

/**
 * Represents single line of text.
 */
public class TextRun extends ContentOperation implements Strokable {


    /** The font. */
    private final FontInfo font;

    /** The outline color. */
    private final ColorValue outlineColor;

    /** The color. */
    private ColorValue color;

    /** The text location. */
    private FloatPoint location = FloatPoint.zero();

    /** The text. */
    private String text;

    /** The size. */
    private FloatVector size = FloatVector.zero();

    /** The outlined. */
    private boolean outlined = false;

    /** The hidden. */
    private boolean hidden = false;

    /** The stroke. */
    private StrokeStyle stroke;

    /** The scale. */
    private final float scale;

    /** The path. */
    private PathOperation path;

    /** The brush. */
    private HyperlinkOperation brush;

    /**
     * Instantiates a new text run.
     *
     * @param font
     *            the font
     * @param color
     *            the color
     * @param outlineColor
     *            the outline color
     * @param location
     *            the location
     * @param text
     *            the text
     * @param size
     *            the size
     * @param scale
     *            the scale
     */
    public TextRun(FontInfo font, ColorValue color, ColorValue
                           outlineColor, FloatPoint location, String text, FloatVector size, float scale) {

        // Null font, colors or text are rejected with IllegalArgumentException carrying the
        // argument's name. location and size are not checked, so they can replace their zero
        // defaults with null.
        if (font == null) {
            throw new IllegalArgumentException("font");
        }

        if (color == null) {
            throw new IllegalArgumentException("color");
        }

        if (outlineColor == null) {
            throw new IllegalArgumentException("outlineColor");
        }

        if (text == null) {
            throw new IllegalArgumentException("text");
        }
        this.font = font;
        this.color = color;
        this.outlineColor = outlineColor;
        this.location = location;
        this.text = text;
        this.size = size;
        this.scale = scale;
    }

    @Override
    public void accept(TiffTagListHelper visitor) throws Exception {
        // The text is always visited first, so any underline path reaches the visitor after the
        // text it belongs to.
        visitor.visitText(this);
        if (!(visitor instanceof PlainTextVisitor) && this.font.isUnderline()) {
            // Line drawn along the bottom of the text
            float h = this.font.getSize() / 25.4f;
            if (this.font.isBold()) {
                h *= 1.65f;
            }

            PathOperation path = PathOperation.fromCorners(new FloatPoint(this.getLeft(), this.getBottom() - h /
                    2), new FloatPoint(this.getLeft() + this.getSize().getX(), this.getBottom()));
            path.setStroke(getStroke());

            path.setLineStyle(new LineStyle(this.getColor(), h));
            path.accept(visitor);
        }
    }

    /**
     * Gets the font.
     *
     * @return the font
     */
    public FontInfo getFont() {
        return this.font;
    }

    /**
     * Gets the color.
     *
     * @return the color
     */
    public ColorValue getColor() {
        return this.color;
    }

    /**
     * Sets the color.
     *
     * @param value
     *            the color
     */
    public void setColor(ColorValue value) {
        this.color = value;
    }

    /**
     * Gets the outline color.
     *
     * @return the outline color
     */
    public ColorValue getOutlineColor() {
        return this.outlineColor;
    }

    /**
     * Gets the text location.
     *
     * @return the location
     */
    public FloatPoint getLocation() {
        return this.location;
    }

    /**
     * Sets the location.
     *
     * @param value
     *            the location
     */
    public void setLocation(FloatPoint value) {
        this.location = value;
    }

    /**
     * Gets the text.
     *
     * @return the text
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets the text.
     *
     * @param value
     *            the text
     */
    public void setText(String value) {
        this.text = value;
    }

    @Override
    public StrokeStyle getStroke() {
        return this.stroke;
    }

    /**
     * Sets the stroke.
     *
     * @param value
     *            the stroke
     */
    public void setStroke(StrokeStyle value) {
        this.stroke = value;
    }

    @Override
    public PathOperation getPath() {
        return this.path;
    }

    /**
     * Gets the size.
     *
     * @return the size
     */
    public FloatVector getSize() {
        return this.size;
    }

    /**
     * Gets the top.
     *
     * @return the top
     */
    public float getTop() {
        // y grows downward here, with location.y acting as the baseline. For y 100, ascent 8 and
        // descent 2, the top is 92 and the bottom is 102.
        return this.location.getY() - this.font.getAscent();
    }

    /**
     * Gets the bottom.
     *
     * @return the bottom
     */
    public float getBottom() {
        return this.location.getY() + this.font.getDescent();
    }

    /**
     * Gets the left.
     *
     * @return the left
     */
    public float getLeft() {
        return this.location.getX();
    }

    /**
     * Gets the brush.
     *
     * @return the brush
     */
    public HyperlinkOperation getBrush() {
        return this.brush;
    }

    /**
     * Gets the scale.
     *
     * @return the scale
     */
    public float getScale() {
        return this.scale;
    }

    /**
     * Gets the bounds.
     *
     * @return the bounds
     */
    public FloatBounds getBounds() {
        // The height comes from size.y rather than from ascent plus descent. With the example
        // above and a size of (50, 12), the bounds are (left, 92, 50, 12).
        return new FloatBounds(this.getLeft(), this.getTop(), this.getSize().getX(), this.getSize().getY());
    }

    /**
     * Gets the outlined.
     *
     * @return the outlined
     */
    public boolean isOutlined() {
        return this.outlined;
    }

    /**
     * Gets the hidden.
     *
     * @return the hidden
     */
    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Sets the hidden.
     *
     * @param value
     *            the hidden
     */
    public void setHidden(boolean value) {
        this.hidden = value;
    }


}
