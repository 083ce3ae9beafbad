/*
 * Strokes a path built from a texture record with a pen, and both records come from the canvas
 * object table. The pen is looked up by the pen index without masking, and the texture by the low
 * 8 bits of the object index. Each record is converted, the texture into a GraphicsPath, and
 * drawPen on the canvas graphics draws the path with the pen.
 */
package com.belvovio.metadata.internal.render.operators;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Pen;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.PenRecord;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.records.TextureRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.ClipPathOperation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.operations.Operation;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.rendering.Operator;
import com.belvovio.metadata.internal.thirdparty.drawing.metafile.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.emfplus.convert.PenConverter;
import com.belvovio.metadata.internal.emfplus.convert.TextureConverter;

public class SetClipPath implements Operator {
    @Override
    public void execute(Operation operation, Canvas2 canvas, MetafileBase metafile) throws RecordException {
        ClipPathOperation textureOperation = (ClipPathOperation) operation;
        PenRecord penRecord = (PenRecord) canvas.getObject(textureOperation.getPenIndex());
        // Only the object index is masked, so an object index of 0x0104 reads slot 4, while a pen
        // index of 260 is looked up as 260.
        TextureRecord textureRecord = (TextureRecord) canvas.getObject(textureOperation.getObjectIndex() & 255);
        Pen pen = PenConverter.convertPen(penRecord);
        GraphicsPath path = TextureConverter.convertTextureImage(textureRecord);
        canvas.getGraphics().drawPen(pen, path);
    }
}
