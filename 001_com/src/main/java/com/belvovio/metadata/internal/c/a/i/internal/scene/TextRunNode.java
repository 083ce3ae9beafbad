/*
 * Describes one run of text with its font, fill brush, outline pen, position, size, scale factor,
 * and an optional transform and decorations. Every constructor chain ends in the brush-and-pen
 * constructor, which rejects a null font or text and copies margin and bounds into the node's own
 * objects. Setting the fill brush or outline pen also derives a plain color from it, which
 * getFontStyle and getOutlineStyle return. The position helpers shift the margin's y by the font
 * baseline.
 */
package com.belvovio.metadata.internal.c.a.i.internal.scene;

import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawBrush;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawColor;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawFont;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawMatrix;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.DrawPen;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.drawing.SolidDrawBrush;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatRect;
import com.belvovio.metadata.internal.bundled.render.imaging.internal.geometry.FloatSize;

@com.belvovio.metadata.internal.bundled.render.imaging.system.TypeMarker
public class TextRunNode extends EmfRecord implements Transformable {
    /**
     * Defaults to 1 and changes at construction only in the overload that takes an opacity, after
     * the chained constructor has run.
     */
    private byte opacity = 1;
    private final DrawFont font;
    private DrawColor fontStyle;
    private DrawBrush fontSpec;
    private DrawColor outlineStyle;
    private DrawPen outlineSpec;
    private final FloatPoint margin = FloatPoint.EMPTY.clonePoint();
    private FloatSize bounds = FloatSize.EMPTY.cloneSize();
    private String text;
    private boolean underlined = false;
    private DrawMatrix transform;
    private NodeGroup fillBrush;
    private ShapeFactory strokeBrush;

    private final float scaleFactor;
    private TextDecoration decoration;
    private boolean rotated;
    private Object tag;
    private float ascent;

    public TextRunNode(DrawFont font, DrawColor fontStyle, DrawColor outlineStyle, FloatPoint margin, String text, FloatSize bounds, float scaleFactor) {
        // Overloads without an ascent use 0.5.
        this(font, fontStyle, outlineStyle, (float) 0.5, margin, text, bounds, scaleFactor);
    }

    public TextRunNode(DrawFont font, DrawBrush fontSpec, DrawPen outlineSpec, FloatPoint margin, String text, FloatSize bounds, float scaleFactor) {
        this(font, fontSpec, outlineSpec, (float) 0.5, margin, text, bounds, scaleFactor);
    }

    public TextRunNode(DrawFont font, DrawBrush fontSpec, DrawPen outlineSpec, float ascent, FloatPoint margin, String text, FloatSize bounds, float scaleFactor) {
        if (font == null) {
            throw new com.belvovio.metadata.internal.bundled.render.imaging.internal.Exceptions.ArgumentNullException("font");
        }
        if (text == null) {
            throw new com.belvovio.metadata.internal.bundled.render.imaging.internal.Exceptions.ArgumentNullException("text");
        }

        this.font = font;

        // Going through the setters derives fontStyle and outlineStyle from the brush and pen.
        this.setFontSpec(fontSpec);
        this.setOutlineSpec(outlineSpec);

        this.ascent = ascent;

        // margin and bounds must be non-null. Their values go into the node's own objects through
        // copyTo, so the caller's objects are not stored.
        margin.copyTo(this.margin);
        this.text = text;
        bounds.copyTo(this.bounds);

        this.scaleFactor = scaleFactor;
    }

    public TextRunNode(DrawFont font, DrawColor fontStyle, DrawColor outlineStyle, float ascent, FloatPoint margin, String text, FloatSize bounds, float scaleFactor) {
        // Wraps the fill color in a SolidDrawBrush and builds the outline pen from the outline
        // color, with ascent as its second argument.
        this(font, new SolidDrawBrush(fontStyle), new DrawPen(outlineStyle, ascent), ascent, margin, text, bounds, scaleFactor);
    }

    public TextRunNode(DrawFont font, DrawColor fontStyle, DrawColor outlineStyle, float ascent, FloatPoint margin, String text, FloatSize bounds, float scaleFactor, byte opacity) {
        this(font, new SolidDrawBrush(fontStyle), new DrawPen(outlineStyle, ascent), ascent, margin, text, bounds, scaleFactor);

        this.opacity = opacity;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        if (!isActive()) {
            return;
        }

        visitor.visitTextRunNode(this);
    }

    public byte getOpacity() {
        return opacity;
    }

    public void setOpacity(byte value) {
        opacity = value;
    }

    public DrawFont getFont() {
        return font;
    }

    public DrawColor getFontStyle() {
        return fontStyle;
    }

    public DrawBrush getFontSpec() {
        return fontSpec;
    }

    public void setFontSpec(DrawBrush value) {
        fontSpec = value;

        // Only a brush of type 0 is cast to SolidDrawBrush and yields its color; any other type,
        // or a null brush, gives DrawColor.EMPTY.
        if (fontSpec != null) {
            fontStyle = fontSpec.getType() == 0 ?
                    ((SolidDrawBrush) fontSpec).getColor() : DrawColor.EMPTY;
        } else {
            fontStyle = DrawColor.EMPTY;
        }
    }

    public DrawColor getOutlineStyle() {
        return outlineStyle;
    }

    public DrawPen getOutlineSpec() {
        return outlineSpec;
    }

    public void setOutlineSpec(DrawPen value) {
        outlineSpec = value;

        // A null pen sets outlineStyle to EMPTY. A pen with a null brush leaves outlineStyle as it
        // was, which is null when this runs from the constructor.
        if (outlineSpec == null) {
            outlineStyle = DrawColor.EMPTY;
            return;
        }

        if (outlineSpec.getBrush() != null) {
            outlineStyle = outlineSpec.getBrush().getType() == 0 ?
                    ((SolidDrawBrush) outlineSpec.getBrush()).getColor() : DrawColor.EMPTY;
        }
    }

    public float getAscent() {
        return ascent;
    }

    /**
     * Returns the node's own margin object, not a copy, so changing it moves the run.
     */
    public FloatPoint getMarginCopy() {
        return margin;
    }

    public void applyMargin(FloatPoint value) {
        value.copyTo(margin);
    }

    public String getText() {
        return text;
    }

    @Override
    public DrawMatrix getTransform() {
        return transform;
    }

    public void setTransform(DrawMatrix value) {
        transform = value;
    }

    @Override
    public NodeGroup getFillBrush() {
        return fillBrush;
    }

    public void setFillBrush(NodeGroup value) {
        fillBrush = value;
    }

    /**
     * Pairs the margin's x with the baseline offset, not with the raw y.
     */
    public FloatPoint getMarginRect() {
        return new FloatPoint(getMarginTop(), this.getBaselineOffset());
    }

    public FloatSize getBoundsRef() {
        return bounds;
    }

    public void applyBounds(FloatSize value) {
        value.copyTo(bounds);
    }

    /**
     * Moves the margin's y up by the font baseline: a y of 100 with a baseline of 9 gives 91.
     */
    public float getBaselineOffset() {
        return margin.getY() - font.getBaseline();
    }

    /**
     * Returns the margin's x coordinate, which getMarginRect and getRectBounds use as the left
     * edge.
     */
    public float getMarginTop() {
        return margin.getX();
    }

    public ShapeFactory getStrokeBrush() {
        return strokeBrush;
    }

    public void setStrokeBrush(ShapeFactory value) {
        strokeBrush = value;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public final boolean isRotated() {
        return rotated;
    }

    public final void setRotated(boolean value) {
        rotated = value;
    }

    /**
     * With margin (10, 100), baseline 9 and bounds 50 by 12, this gives a rectangle at (10, 91)
     * sized 50 by 12.
     */
    public FloatRect getRectBounds() {
        return new FloatRect(getMarginTop(), getBaselineOffset(), bounds.getWidth(),
                bounds.getHeight());
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    public TextDecoration getDecoration() {
        return decoration;
    }

    public void setDecoration(TextDecoration value) {
        decoration = value;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public void setUnderlined(boolean value) {
        underlined = value;
    }
}
