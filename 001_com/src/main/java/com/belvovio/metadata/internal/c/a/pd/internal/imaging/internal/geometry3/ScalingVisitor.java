/*
 * Multiplies the geometry of a drawing element tree in place by one factor. Each visit method
 * replaces points, sizes, radii and pen widths with scaled copies and recurses into effects,
 * nested shapes, brush shapes and clip content. scaleBy stores the factor and starts the walk; the
 * factor then stays in effect for scaleRect afterwards. Font sizes change only when scaleStrokes
 * is set. The helper map remembers every font already seen, so a font shared by several elements
 * is multiplied once. Image and picture elements are left unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.IFontHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ScalingVisitor extends ShapeVisitor {
    private final ObjectMap helper = new ObjectMap();
    /**
     * Zero until scaleBy runs, so scaleRect called before that returns a rectangle of all zeros.
     */
    private float scale;
    private boolean scaleStrokes;

    /**
     * The factor is target over device, using double division: deviceScale 96 and targetScale 72
     * give 0.75. A zero deviceScale gives an infinite or NaN factor rather than an exception.
     */
    public void scaleBy(DrawingElement item, int deviceScale, int targetScale) {
        scaleBy(item, (double) targetScale / deviceScale);
    }

    public void scaleBy(DrawingElement item, double actualScale) {
        // Narrowed to float, so all later multiplications run in float precision.
        this.scale = (float) actualScale;
        item.accept(this);
    }

    public RectangleF2 scaleRect(RectangleF2 rectangle) {
        return new RectangleF2(rectangle.getX() * scale, rectangle.getY() * scale, rectangle.getWidth() * scale, rectangle.getHeight() * scale);
    }

    @Override
    public void visitTextShape(TextShape text) {
        if (text.getEffect() != null)
            text.getEffect().accept(this);
        if (text.getTransform() != null)
            scaleMatrix(text.getTransform());
        if (text.getFont() != null)
            scaleStyle(text.getFont());
        // Origin and size are computed as new scaled objects and copied into the shape.
        text.copyOriginTo(scalePoint(text.getOrigin()));
        text.copySizeTo(scaleSize(text.getSize()));
    }

    @Override
    public void visitEffect(GraphicsPath effect) {
        if (effect.getTransformMatrix() != null)
            scaleMatrix(effect.getTransformMatrix());
        if (effect.getPen() != null)
            scaleValue(effect.getPen());
        if (effect.getBrush() != null)
            scaleItem(effect.getBrush());
        if (effect.getNestedShape() != null)
            effect.getNestedShape().accept(this);
    }

    @Override
    public void visitHatch(PolyLineSegment polyLine) {
        ObjectList points = polyLine.getPoints();
        int count = points.size();
        for (int i = 0; i < count; i++) {
            // Each list slot gets a new scaled point. The count is read once, so the list must not
            // change size during the loop.
            points.set_Item(i, scalePoint((FloatPoint)points.get_Item(i)));
        }
    }

    @Override
    public void visitFrame(BezierSegment bezierPoints) {
        // A fresh curve collects the four scaled points, then is copied into the segment in one
        // step.
        BezierCurve2 scaled = new BezierCurve2();
        scaled.copyControl1To(scalePoint(bezierPoints.getPoints().getControl1()));
        scaled.copyControl2To(scalePoint(bezierPoints.getPoints().getControl2()));
        scaled.copyEndTo(scalePoint(bezierPoints.getPoints().getEnd()));
        scaled.copyStartTo(scalePoint(bezierPoints.getPoints().getStart()));

        bezierPoints.copyPointsTo(scaled);
    }

    @Override
    public void visitCurve(RasterImage2 mapEffect) {
        // The mask is rebuilt as a new key with a scaled point and the same name.
        if (mapEffect.getMask() != null)
            mapEffect.setMask(scaleSegment(mapEffect.getMask()));
        mapEffect.copyColorModelTo(scalePoint(mapEffect.getColorModel()));
        mapEffect.copyTransformTo(scaleSize(mapEffect.getTransform()));
    }

    @Override
    public void visitPolygon(NamedPoint coord) {
        coord.copyLocationTo(scalePoint(coord.getLocation()));
    }

    @Override
    public void visitLine(IndexedLabel coord) {
        coord.copyLocationTo(scalePoint(coord.getLocation()));
    }

    @Override
    public void visitArc(TextBox textBox) {
        textBox.copyLocationTo(scalePoint(textBox.getLocation()));
        textBox.copySizeTo(scaleSize(textBox.getSize()));
    }

    @Override
    public void visitEllipse(PenElement circle) {
        circle.copyLocationTo(scalePoint(circle.getLocation()));
        // The radius is multiplied like coordinates, whatever scaleStrokes is set to.
        circle.setRadius(circle.getRadius() * scale);
    }

    @Override
    public void visitTextBlock(TextBlock parragraph) {
        parragraph.copyLocationTo(scalePoint(parragraph.getLocation()));
    }

    @Override
    public void visitImage(ImageShape image) {
    }

    @Override
    public void visitPicture(PathFigure image) {
    }

    @Override
    public void visitClipping(CanvasElement clipping) {
        if (clipping.getClipTransform() != null)
            scaleMatrix(clipping.getClipTransform());
        if (clipping.getRenderTransform() != null)
            clipping.setRenderTransform(scaleSegment(clipping.getRenderTransform()));
        // Clip content is scaled after the clip transform, through this same visitor.
        if (clipping.getClipContent() != null)
            clipping.getClipContent().accept(this);
    }

    @Override
    public boolean canVisit(ValueElement value) {
        return true;
    }

    private TextStyleKey scaleSegment(TextStyleKey values) {
        return new TextStyleKey(scalePoint(values.getKey()), values.getName());
    }

    private void scaleMatrix(Matrix2 self) {
        self.scale(scale, scale, 1);
        self.scale((float)(1.0 / scale), (float)(1.0 / scale), 0);
    }

    private void scaleStyle(TrueTypeFontMetrics value) {
        // each font is scaled only once
        if (helper.containsKey(value))
            return;

        // The font is recorded even when scaleStrokes is false, and helper is never cleared. So a
        // font seen once is not scaled by any later walk of this visitor, even after scaleStrokes
        // is turned on.
        helper.put(value, value);
        if (scaleStrokes)
            value.setFontSize(value.getFontSize() * scale);
    }

    /**
     * Only font holders have their font scaled; types 3 and 4 are scaled either way.
     */
    private void scaleItem(Brush value) {
        IFontHolder holder = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast.tryCast(value, IFontHolder.class);
        if (holder != null)
            scaleStyle(holder.getFont());
        // Types 3 and 4 are cast to ColorMatrixFilter and RadialBrush. A brush with one of those
        // codes but of another class makes the cast throw.
        switch (value.getType()) {
            case 3:
                ColorMatrixFilter self = (ColorMatrixFilter)value;
                self.setOffset(scalePoint(self.getOffset()));
                return;

            case 4:
                RadialBrush brush = (RadialBrush)value;
                brush.setRadii(scaleSize(brush.getRadii()));
                // The brush shape is walked after its radii are scaled, so its geometry is scaled
                // too.
                brush.getShape().accept(this);
                return;

            default:
        }
    }

    private void scaleValue(Pen point) {
        // Pen width is scaled whatever scaleStrokes is set to; that flag affects only font sizes.
        point.setWidth(point.getWidth() * scale);
    }

    private FloatPoint scalePoint(FloatPoint coord) {
        return new FloatPoint(coord.getX() * scale, coord.getY() * scale);
    }

    private SizeF2 scaleSize(SizeF2 size) {
        return new SizeF2(size.getWidth() * scale, size.getHeight() * scale);
    }

    public boolean isScaleStrokes() {
        return scaleStrokes;
    }

    /**
     * Must be set before scaleBy to affect fonts in that walk.
     */
    public void setScaleStrokes(boolean value) {
        scaleStrokes = value;
    }
}
