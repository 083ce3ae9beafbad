/*
 * Renders one pattern-fill record by drawing an image onto a shape given by points. It fetches an
 * image record from the canvas object table and converts it, and it turns an optional line-style
 * record into image attributes. It then reads a source rectangle and the destination points, and
 * passes them with the blend mode to the canvas graphics. Whether the attributes record exists
 * decides which of two graphics calls is made.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.ImageRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.LineStyleRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.PatternFillOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.ImageConverter;
import com.belvovio.metadata.internal.emfplus.convert.CommonConverter;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.RectReader;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.readers.PointReader;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;

public class DrawPatternFill implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        PatternFillOperation patternFill = (PatternFillOperation) operation;
        // Only the low 8 bits of the object index select the slot, so an index of 0x0103 reads
        // slot 3; the attributes index below is used as is, without the mask.
        ImageRecord imageRecord = (ImageRecord) canvas.getObject(patternFill.getObjectIndex() & 255);
        ImageCodec image = ImageConverter.convertImage(imageRecord);
        if (patternFill.isFlagged()) {
        }

        LineStyleRecord attributesRecord = (LineStyleRecord) canvas.getObject(patternFill.getAttributesIndex());
        // A missing attributes record leaves attributes null, which sends the draw to the plain
        // blend call below instead of the styled one.
        ImageAttributes attributes = attributesRecord != null ? CommonConverter.convertLineStyle(attributesRecord) : null;
        int blendMode = patternFill.getMode();
        RectangleF2 rectangle = RectReader.readRectangle(patternFill.getRectIndex());
        // The point count bounds how many points are read from the packed data; the third argument
        // is a constant false here, while FillPolygon passes the operation's closed flag.
        FloatPoint[] points = PointReader.readPoints(patternFill.getPointData(), patternFill.getPointCount(), false);
        if (attributes == null) {
            canvas.getGraphics().drawImagePointsBlend(image, points, rectangle, blendMode);
        } else {
            canvas.getGraphics().drawImagePointsStyled(image, points, rectangle, blendMode, attributes);
        }

    }
}
