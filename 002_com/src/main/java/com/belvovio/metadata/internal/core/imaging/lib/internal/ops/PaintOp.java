/*
 * Applies a paint record to the shape held in RenderOptions. The shared matrix is reset to the
 * base matrix, the shape's path is transformed by it, and the record's mode picks whether the path
 * becomes the clip or is stroked, drawn or outlined. Nothing happens when no shape is set, when
 * its bounding box is too large, or when the mode is outside 1 to 5.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.ops;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.core.imaging.lib.internal.metafile2.PaintRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;
import com.belvovio.metadata.internal.core.imaging.lib.internal.transforms.TransformHelper;

public class PaintOp extends ReportVisitorBase {
    @Override
    protected void visit(EmfRecord record, RenderOptions options) {
        paint(record, options);
    }

    public static void paint(EmfRecord record, RenderOptions options) {
        PaintRecord paintRecord = (PaintRecord) record;
        if (options.getShape() != null) {
            Matrix matrix = options.getMatrix();
            matrix.assign(options.getBaseMatrix());
            RectF bounds = options.getShape().getGeometry().getBoundingBox();
            // bounds beyond the int range are not painted
            if (bounds.getWidth() >= 2.1474836E09F || bounds.getHeight() >= 2.1474836E09F) {
                return;
            }
            // The path is built after the matrix reset, so changes earlier ops made to the shared
            // matrix do not reach it.
            PathData path = TransformHelper.transformPath(options.getShape(), matrix);
            switch ((int) paintRecord.getMode()) {
                case 1:
                    // Mode 1 clips to the path only after TransformHelper fits it against a canvas
                    // made from the current image and the graphics. Mode 5 instead clips to the
                    // transformed path as it is.
                    options.clipTo(TransformHelper.clipPathToCanvas(Canvas.fromImage(options.getImage()), options.getGraphics(), path));
                    break;
                case 2:
                    options.getGraphics().strokePath(path);
                    break;
                case 3:
                    options.getGraphics().drawPath(path);
                    break;
                case 4:
                    options.getGraphics().outlinePath(path);
                    break;
                case 5:
                    options.clipTo(path);
                    break;
                default:
                    break;
            }
        }
    }
}
