/*
 * Fills a pattern record's rectangle. The shared matrix is reset to the base matrix, a path made
 * from the rectangle is transformed by it and filled, and the untransformed rectangle is stored as
 * the render area.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.ops;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.core.imaging.lib.internal.metafile2.PatternRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;

public class PatternFillOp extends ReportVisitorBase {
    @Override
    protected void visit(EmfRecord record, RenderOptions options) {
        fillPattern(record, options);
    }

    public static void fillPattern(EmfRecord record, RenderOptions options) {
        // Each receiver gets its own copy of the rectangle, so the path, the render area and the
        // record never share one instance.
        Rectangle2 area = ((PatternRecord) record).getFill().getPattern().copy();
        PathData path = new PathData(area.copy());
        Matrix matrix = options.getMatrix();
        matrix.assign(options.getBaseMatrix());
        path.applyMatrix(matrix);
        options.setRenderArea(area.copy());
        options.getGraphics().fillPath(path);
    }
}
