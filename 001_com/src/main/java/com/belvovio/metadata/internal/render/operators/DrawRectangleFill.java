/*
 * Draws an image record from a source rectangle into a destination rectangle on the canvas. The
 * image comes from the canvas object table and is converted first, and an optional line-style
 * record from the same table becomes image attributes. Without attributes the rectangle fill call
 * is used directly. With attributes the destination is turned into three corner points so that the
 * styled point-based draw can be reused.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.ImageRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.LineStyleRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.RectangleFillOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.ImageConverter;
import com.belvovio.metadata.internal.emfplus.convert.CommonConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.RectReader;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;

public class DrawRectangleFill implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        RectangleFillOperation patternFill = (RectangleFillOperation) operation;
        // The object index is masked to its low 8 bits, so 0x1FF selects slot 255, while the
        // attributes index on the next line is used whole.
        ImageRecord imageRecord = (ImageRecord) canvas.getObject(patternFill.getObjectIndex() & 255);
        ImageCodec image = ImageConverter.convertImage(imageRecord);
        LineStyleRecord attributesRecord = (LineStyleRecord) canvas.getObject(patternFill.getAttributesIndex());
        ImageAttributes attributes = attributesRecord != null ? CommonConverter.convertLineStyle(attributesRecord) : null;
        int blendMode = patternFill.getMode();
        RectangleF2 srcRectangle = RectReader.readRectangle(patternFill.getSourceRectIndex());
        RectangleF2 rectangle = RectReader.readRectangle(patternFill.getDestRectIndex());
        // fillImageBlend takes the destination before the source, while the styled call below
        // takes only the source rectangle and receives the destination as points.
        if (attributes == null) {
            canvas.getGraphics().fillImageBlend(image, rectangle, srcRectangle, blendMode);
        } else {
            // Three corners, top-left, top-right and bottom-left, define the parallelogram that
            // the styled draw takes, so the rectangle maps unrotated.
            FloatPoint[] points = new FloatPoint[]{new FloatPoint(rectangle.getLeft(), rectangle.getTop()), new FloatPoint(rectangle.getRight(), rectangle.getTop()), new FloatPoint(rectangle.getLeft(), rectangle.getBottom())};
            // For a destination with left 10, top 20, right 110 and bottom 70, the points are
            // (10,20), (110,20) and (10,70).
            canvas.getGraphics().drawImagePointsStyled(image, points, srcRectangle, blendMode, attributes);
        }

    }
}
