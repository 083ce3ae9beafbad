/*
 * Sets up a frame's content as a picture shape with default settings, creating one when the
 * content isn't already a picture. Geometry of shape types 4 to 6 is reset, the text anchor and
 * line width are fixed, and the line, OLE-flag, fill and shadow appliers each receive the frame
 * context.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;

class ShapeStyleApplier3 extends ShapeGeometryWriter {
    static void applyDefaults(final ShapeContext shapeContext) {
        final FrameContext frameContext = shapeContext.getFrameContext();
        final ShapeProperties shapeProperties = TypeConverter.castTo(shapeContext.getShapeData(), ShapeProperties.class);
        PictureShape pictureShape = TypeConverter.castTo(frameContext.getContent(), PictureShape.class);
        if (pictureShape == null) {
            pictureShape = shapeContext.getShapeFactory().createPicture();
            frameContext.setContent(pictureShape);
        }
        // Text direction is applied after the picture has been placed in the frame.
        applyTextDirection(shapeContext);
        if (pictureShape.getGeometry() != null && (pictureShape.getGeometry().getShapeType() == 4 || pictureShape.getGeometry().getShapeType() == 5 || pictureShape.getGeometry().getShapeType() == 6)) {
            pictureShape.resetGeometry();
        }
        pictureShape.getTextBody().setAnchor(5);
        pictureShape.getLineFormat().setWidth(1);
        LineApplier.apply(pictureShape.getFillProps(), frameContext);
        final IShape shape = pictureShape.getShape();
        // The third argument is true when exactly one of the horizontal and vertical flips is 1.
        OleFlagsWriter.apply(pictureShape.getOleData(), ColorIndexConverter.fromValue(pictureShape.getTextBody().getColorIndex()), shape.getFlipH() == 1 ^ shape.getFlipV() == 1, frameContext);
        FillApplier3.apply(pictureShape.getFillData(), frameContext);
        // The constant has all 32 low bits set.
        ShadowApplier.apply((GroupParent)pictureShape.getLineFormat(), 4294967295L, frameContext);
    }
}
