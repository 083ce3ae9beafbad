/*
 * Drawable shape node holding a brush, a fill, an outline, the shape itself and a visibility flag,
 * with visitor support.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Shape;

public class ShapeElement extends PointF2 implements ShapeVisitable, Cloneable {

    private BrushPen brushStyle;

    private FillStyle fillColor;

    private OutlineStyle outline;

    private Shape shape;

    /**
     * Defaults to false until setVisible is called.
     */
    private boolean visible;

    @Override
    public void accept(TiffTagListHelper visitor) throws Exception {

        // The visitor gets visit before the base-class traversal and endVisit after it, so it can
        // bracket whatever that traversal reports.
        visitor.visit(this);
        super.accept(visitor);
        visitor.endVisit(this);
    }

    @Override
    public BrushPen getBrushStyle() {
        return this.brushStyle;
    }

    public void setBrushStyle(BrushPen brushStyle) {
        this.brushStyle = brushStyle;
    }

    @Override
    public FillStyle getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(FillStyle fillColor) {
        this.fillColor = fillColor;
    }

    public OutlineStyle getOutline() {
        return outline;
    }

    public void setOutline(OutlineStyle outline) {
        this.outline = outline;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape value) {
        this.shape = value;
    }
}
