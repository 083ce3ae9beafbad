/*
 * Base for per-element converters. Each subclass reports the element type codes it handles and
 * converts one element into an N, or returns null. Two shared helpers serve the subclasses:
 * buildCellMatrix gives the shared-cell placement matrix, and applyStyle is called after the
 * geometry is built to set pen, thickness and dash pattern from the element's metadata.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fJ;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSharedCellElement;
import com.belvovio.metadata.internal.cad.rasterize.i;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.an;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.l;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Base class for converters from DGN elements to path geometry.
 */
public abstract class DgnElementConverter {
    public abstract List<Integer> getSupportedTypes();

    /**
     * May return null, for example when nothing is produced or only the viewport is being
     * expanded, so callers must handle a null result.
     */
    public abstract N convert(DgnDrawingElementBase entity, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, boolean expandViewportOnly);

    // Combines the context transform with the origin and transform of every shared cell on the stack
    protected final TransformationMatrix buildCellMatrix(com.belvovio.metadata.internal.c.a.cd.internal.fI.d context) {
        TransformationMatrix matrix = context.a;
        DgnSharedCellElement[] stack = context.b.a(new DgnSharedCellElement[0]);
        // Walks the stack from its last entry to its first, multiplying each cell's
        // translate(origin) * a() on the right. The result is context.a * cell[n-1] * ... *
        // cell[0].
        for (int i = stack.length - 1; i >= 0; i--) {
            matrix = TransformationMatrix.op_Multiply(matrix,
                    TransformationMatrix.op_Multiply(
                            TransformationMatrix.translate(stack[i].getOrigin().getX(), stack[i].getOrigin().getY(), stack[i].getOrigin().getZ()),
                            stack[i].a()));
        }
        // Falls back to a new TransformationMatrix when the product is null, as when context.a is
        // null and the stack is empty.
        return matrix != null ? matrix : new TransformationMatrix();
    }

    protected final void applyStyle(N path, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, DgnDrawingElementBase entity) {
        // A null path is accepted so converters can pass a failed result straight through.
        if (path == null) {
            return;
        }
        com.belvovio.metadata.internal.c.a.cd.internal.e.e pen = com.belvovio.metadata.internal.c.a.cd.internal.fI.a.a(entity.getMetadata().c(), context);
        // Thickness is the element's value from fI.a.a divided by l.a of 1.0 with the context's
        // E() and C().
        float thickness = (float) (com.belvovio.metadata.internal.c.a.cd.internal.fI.a.a(entity) /
                l.a(1.0, context.E(), context.C()));
        an style = new an(pen, thickness);
        path.a(i.a(style));
        float[] dashPattern = com.belvovio.metadata.internal.c.a.cd.internal.fI.a.a(entity.getMetadata().getLineStyle(), context.E());
        // A null pattern leaves path.b() untouched. Otherwise the pattern is set, and b and c on
        // path.b() are both set to 0.
        if (dashPattern != null) {
            path.b().a(dashPattern);
            path.b().b(0);
            path.b().c(0);
        }
    }
}
