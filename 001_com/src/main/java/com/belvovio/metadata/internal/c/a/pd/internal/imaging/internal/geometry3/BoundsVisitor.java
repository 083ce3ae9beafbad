/*
 * Walks a drawing element tree and records the smallest and largest of all the numbers it meets.
 * Point x and y values, sizes, pen widths and radii all feed one shared scalar range, not separate
 * x and y extents. calculate resets the range and starts the walk. Each visit method passes its
 * element's numbers to includeValue and recurses into nested shapes, effects, brush shapes and
 * clip content. Transforms and fonts go to methods that do nothing, so they leave the range as it
 * is. Read getMinValue, getMaxValue and hasBounds after calculate returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.IFontHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BoundsVisitor extends ShapeVisitor {
    private float minValue;
    private float maxValue;
    /**
     * False until the first value arrives; while it is false, minValue and maxValue hold no
     * measured data.
     */
    private boolean hasBounds;

    /**
     * Must run before results are read, since otherwise the fields keep the previous walk's range.
     * A tree with no values leaves hasBounds false and both ends at 0.
     */
    public void calculate(DrawingElement item) {
        this.minValue = 0;
        this.maxValue = 0;
        this.hasBounds = false;
        item.accept(this);
    }

    @Override
    public void visitTextShape(TextShape text) {
        // The effect is walked before this shape's own origin and size are added; the order does
        // not change the final range.
        if (text.getEffect() != null)
            text.getEffect().accept(this);
        if (text.getTransform() != null)
            ignoreMatrix(text.getTransform());
        if (text.getFont() != null)
            ignoreStyle(text.getFont());
        includePoint(text.getOrigin());
        includeSize(text.getSize());
    }

    @Override
    public void visitEffect(GraphicsPath effect) {
        if (effect.getTransformMatrix() != null)
            ignoreMatrix(effect.getTransformMatrix());
        if (effect.getPen() != null)
            includeOffset(effect.getPen());
        if (effect.getBrush() != null)
            includeItem(effect.getBrush());
        if (effect.getNestedShape() != null)
            effect.getNestedShape().accept(this);
    }

    @Override
    public void visitHatch(PolyLineSegment polyLine) {
        ObjectList points = polyLine.getPoints();
        int count = points.size();
        for (int i = 0; i < count; i++) {
            includePoint((FloatPoint)points.get_Item(i));
        }
    }

    @Override
    public void visitFrame(BezierSegment bezierPoints) {
        // Control points are included as well as the ends, so the range covers the whole control
        // polygon, which can reach beyond the drawn curve.
        includePoint(bezierPoints.getPoints().getControl1());
        includePoint(bezierPoints.getPoints().getControl2());
        includePoint(bezierPoints.getPoints().getEnd());
        includePoint(bezierPoints.getPoints().getStart());
    }

    @Override
    public void visitCurve(RasterImage2 mapEffect) {
        if (mapEffect.getMask() != null)
            includePoint(mapEffect.getMask());
        includePoint(mapEffect.getColorModel());
        includeSize(mapEffect.getTransform());
    }

    @Override
    public void visitPolygon(NamedPoint coord) {
        includePoint(coord.getLocation());
    }

    @Override
    public void visitLine(IndexedLabel coord) {
        includePoint(coord.getLocation());
    }

    @Override
    public void visitArc(TextBox textBox) {
        includePoint(textBox.getLocation());
        includeSize(textBox.getSize());
    }

    @Override
    public void visitEllipse(PenElement circle) {
        includePoint(circle.getLocation());
        // The radius enters the range as a bare value, not as location plus or minus radius.
        includeValue(circle.getRadius());
    }

    @Override
    public void visitTextBlock(TextBlock parragraph) {
        includePoint(parragraph.getLocation());
    }

    @Override
    public void visitClipping(CanvasElement clipping) {
        if (clipping.getClipTransform() != null)
            ignoreMatrix(clipping.getClipTransform());
        if (clipping.getRenderTransform() != null)
            includePoint(clipping.getRenderTransform());
        if (clipping.getClipContent() != null)
            clipping.getClipContent().accept(this);
    }

    @Override
    public boolean canVisit(ValueElement value) {
        return true;
    }

    /**
     * Only the key point of the style key contributes; its name is not used.
     */
    private void includePoint(TextStyleKey values) {
        includePoint(values.getKey());
    }

    private static void ignoreMatrix(Matrix2 self) {
    }

    private static void ignoreStyle(TrueTypeFontMetrics value) {
    }

    private void includeItem(Brush value) {
        // Only font holders have their font looked at; types 3 and 4 are included either way.
        IFontHolder holder = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast.tryCast(value, IFontHolder.class);
        if (holder != null)
            ignoreStyle(holder.getFont());
        // Type 3 is cast to ColorMatrixFilter and type 4 to RadialBrush. A brush with one of those
        // type codes must be of that class, or the cast throws.
        switch (value.getType()) {
            case 3:
                includePoint(((ColorMatrixFilter)value).getOffset());
                return;

            case 4:
                RadialBrush brush = (RadialBrush)value;
                includeSize(brush.getRadii());
                // The brush's own shape is walked with this visitor, so its values join the same
                // range.
                brush.getShape().accept(this);
                return;

            default:
        }
    }

    private void includePoint(FloatPoint coord) {
        includeValue(coord.getX());
        includeValue(coord.getY());
    }

    private void includeOffset(Pen point) {
        includeValue(point.getWidth());
    }

    /**
     * Adds all four edges, so the range spans the rectangle in both directions.
     */
    public void includeRect(RectangleF2 rectangle) {
        includeValue(rectangle.getTop());
        includeValue(rectangle.getLeft());
        includeValue(rectangle.getRight());
        includeValue(rectangle.getBottom());
    }

    private void includeSize(SizeF2 size) {
        includeValue(size.getWidth());
        includeValue(size.getHeight());
    }

    /**
     * The first value sets both ends and later values widen them. For 5, -2 and 10 the range
     * becomes -2 to 10.
     */
    private void includeValue(float value) {
        if (!this.hasBounds) {
            this.hasBounds = true;
            this.minValue = value;
            this.maxValue = value;
        }
        else {
            if (value < this.minValue)
                this.minValue = value;
            if (value > this.maxValue)
                this.maxValue = value;
        }
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public boolean hasBounds() {
        return hasBounds;
    }
}
