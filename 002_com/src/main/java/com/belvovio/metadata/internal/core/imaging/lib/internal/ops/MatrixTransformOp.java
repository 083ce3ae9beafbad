/*
 * Handles a transform record by resetting the shared matrix in RenderOptions to the base matrix
 * and then translating the graphics by an offset built from the record's transform scale values
 * mapped through that matrix. Every op that runs afterwards sees the options' matrix equal to the
 * base matrix.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.ops;

import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.core.imaging.lib.internal.metafile2.TransformRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;

public class MatrixTransformOp extends ReportVisitorBase {
    @Override
    protected void visit(EmfRecord record, RenderOptions options) {
        transform(record, options);
    }

    public static void transform(EmfRecord record, RenderOptions options) {
        TransformRecord transformRecord = (TransformRecord) record;
        Matrix matrix = options.getMatrix();
        matrix.assign(options.getBaseMatrix());
        // The X offset is scaleX*e[0] + scaleY*e[2] and the Y offset is scaleY*e[3] + scaleX*e[1].
        // With elements {1, 0, 0, 1} and scales 2 and 3, the graphics move by (2, 3).
        options.getGraphics().translate(transformRecord.getTransform().getScaleX() * matrix.getElements()[0] + transformRecord.getTransform().getScaleY() * matrix.getElements()[2],
                transformRecord.getTransform().getScaleY() * matrix.getElements()[3] + transformRecord.getTransform().getScaleX() * matrix.getElements()[1]);
    }
}
