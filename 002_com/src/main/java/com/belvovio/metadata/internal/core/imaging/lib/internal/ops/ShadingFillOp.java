/*
 * Paints a fill record's shading path according to the record's mode: 1 fills, 2 strokes, 3 draws,
 * 4 outlines and 5 clips, and other modes are ignored. Unlike the paint and pattern ops, this op
 * transforms the path by the matrix as it currently stands in RenderOptions. It does not reset the
 * matrix to the base matrix first, so earlier matrix changes carry into the result.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.ops;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.core.imaging.lib.internal.metafile2.FillRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;

public class ShadingFillOp extends ReportVisitorBase {
    @Override
    protected void visit(EmfRecord record, RenderOptions options) {
        fillShading(record, options);
    }

    public static void fillShading(EmfRecord record, RenderOptions options) {
        FillRecord fillRecord = (FillRecord) record;
        if (fillRecord.getShading() != null) {
            PathData path = fillRecord.getShading().getPath();
            path.applyMatrix(options.getMatrix());
            switch ((int) fillRecord.getMode()) {
                case 1:
                    options.getGraphics().fillPath(path);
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
        } else if (fillRecord.getMode() == 5L) {
            options.clearPath();
        }

    }
}
