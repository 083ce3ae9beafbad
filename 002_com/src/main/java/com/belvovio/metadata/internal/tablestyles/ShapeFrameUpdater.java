/*
 * Moves shape frame geometry between a ShapeCollection and markup BodyProperties. applyTextInsets
 * copies a text frame's body properties onto the collection's style, offset and size.
 * applyFrameBounds fills body properties from the held shape only when at least one frame value is
 * set.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.Producer;
import com.belvovio.metadata.internal.tablestyles.internal.markup.BodyProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GroupShapeBase;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PointElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SizeElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;

class ShapeFrameUpdater {
    public static void applyTextInsets(ShapeCollection textBoxShape, GroupShapeBase flyingObject) {
        BodyProperties bodyProperties = flyingObject.getTextFrame().getBodyProperties();
        if (bodyProperties == null) {
            return;
        }
        // Style is applied before geometry. A missing offset or extent leaves the matching values
        // at 0.
        ShapeStyleUpdater.apply(textBoxShape, bodyProperties);
        float top = 0.0f;
        float left = 0.0f;
        float width = 0.0f;
        float height = 0.0f;
        if (bodyProperties.getOffset() != null) {
            // The offset's X goes into the first Vector2D component and Y into the second, the
            // same order in which width and height are passed to setSize.
            top = (float) bodyProperties.getOffset().getX();
            left = (float) bodyProperties.getOffset().getY();
        }
        if (bodyProperties.getExtent() != null) {
            width = (float) bodyProperties.getExtent().getWidth();
            height = (float) bodyProperties.getExtent().getHeight();
        }
        textBoxShape.setOffset(new Vector2D(top, left));
        textBoxShape.setSize(new Vector2D(width, height));
    }

    public static void applyFrameBounds(ShapeCollection shapeInstance, Producer<BodyProperties> createBodyProperties) {
        ShapeTransform transform = shapeInstance.getTransform();
        Vector2D leftAnchor = shapeInstance.getLeftAnchor().copy();
        Vector2D rightAnchor = shapeInstance.getRightAnchor().copy();
        Vector2D pivot = transform.getPivot().copy();
        Vector2D bounds = shapeInstance.getBounds().copy();
        // In the check below, a flip value of -1 counts as unset, and an anchor counts as unset
        // when each component is NaN or 0.
        float angle = transform.getAngle();
        byte flipH = transform.getFlipH();
        byte flipV = transform.getFlipV();

        // Nothing to write when no frame value is set
        if (DoubleChecks.isNaN(pivot.coordX)
                && DoubleChecks.isNaN(pivot.coordY)
                && DoubleChecks.isNaN(bounds.coordX)
                && DoubleChecks.isNaN(bounds.coordY)
                && FloatChecks.isNaN(angle)
                && flipH == -1 && flipV == -1
                && (DoubleChecks.isNaN(leftAnchor.coordX) || leftAnchor.coordX == 0.0d)
                && (DoubleChecks.isNaN(leftAnchor.coordY) || leftAnchor.coordY == 0.0d)
                && (DoubleChecks.isNaN(rightAnchor.coordX) || rightAnchor.coordX == 0.0d)
                && (DoubleChecks.isNaN(rightAnchor.coordY) || rightAnchor.coordY == 0.0d)) {
            return;
        }

        // The producer is invoked only after the check passes, so an all-unset frame creates no
        // body properties. The values written come from the held shape, not from the transform and
        // bounds tested above, and NaN is replaced by 0.
        BodyProperties bodyProperties = createBodyProperties.invoke();
        IShape shape = shapeInstance.getShapeHolder().getShape();
        PointElement offsetRef = bodyProperties.getOffsetRef();
        offsetRef.setX(DoubleChecks.isNaN(shape.getX()) ? 0.0d : shape.getX());
        offsetRef.setY(DoubleChecks.isNaN(shape.getY()) ? 0.0d : shape.getY());
        SizeElement extentRef = bodyProperties.getExtentRef();
        extentRef.setWidth(DoubleChecks.isNaN(shape.getWidth()) ? 0.0d : shape.getWidth());
        extentRef.setHeight(DoubleChecks.isNaN(shape.getHeight()) ? 0.0d : shape.getHeight());
        bodyProperties.setRotation(FloatChecks.isNaN(shape.getRotation()) ? 0.0f : shape.getRotation());
        // Only a flip value of 1 gives true; -1 and any other value give false.
        bodyProperties.setFlipHorizontal(shape.getFlipH() == 1);
        bodyProperties.setFlipVertical(shape.getFlipV() == 1);
        // NaN compares unequal to 0, so a NaN anchor component still triggers the write and is
        // stored as 0. For example, a left anchor of (NaN, 0) writes a left offset of (0, 0),
        // while (0, 0) writes nothing.
        if (leftAnchor.coordX != 0.0d || leftAnchor.coordY != 0.0d) {
            PointElement leftOffset = bodyProperties.getLeftOffset();
            leftOffset.setX(DoubleChecks.isNaN(leftAnchor.coordX) ? 0.0d : leftAnchor.coordX);
            leftOffset.setY(DoubleChecks.isNaN(leftAnchor.coordY) ? 0.0d : leftAnchor.coordY);
        }
        if (rightAnchor.coordX != 0.0d || rightAnchor.coordY != 0.0d) {
            SizeElement rightExtent = bodyProperties.getRightExtent();
            rightExtent.setWidth(DoubleChecks.isNaN(rightAnchor.coordX) ? 0.0d : rightAnchor.coordX);
            rightExtent.setHeight(DoubleChecks.isNaN(rightAnchor.coordY) ? 0.0d : rightAnchor.coordY);
        }
    }
}
