/*
 * Converts line and shape elements into an N built from their vertices. Each vertex goes through
 * the matrix from buildCellMatrix. In viewport-only mode the transformed P list goes to context.a.
 * Otherwise N.a builds the path and applyStyle styles it, and a shape flagged as filled also gets
 * a new r passed to path.a.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fJ;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnLineElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnShapeElement;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.r;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Class for converting DGN line and shape elements into path geometry
 */
public class DgnLineConverter extends DgnElementConverter {
    @Override
    public List<Integer> getSupportedTypes() {
        List<Integer> types = new List<Integer>();
        types.addItem(3);
        types.addItem(6);
        types.addItem(4);
        return types;
    }

    @Override
    public N convert(DgnDrawingElementBase entity, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, boolean expandViewportOnly) {
        // Every element routed here must be castable to DgnLineElement, and the later
        // DgnShapeElement check is made on the same entity.
        DgnLineElement line = (DgnLineElement) entity;
        // An empty vertex list yields null before the matrix is built or any point reaches
        // context.a.
        if (line.getVertices().length == 0) {
            return null;
        }
        // Built once and applied to every vertex.
        TransformationMatrix m = buildCellMatrix(context);
        List<P> pts = new List<P>();
        for (DgnPoint p : line.getVertices()) {
            Point3D temp = new Point3D(p.getX(), p.getY(), p.getZ(), 1.0);
            temp.transform(m);
            pts.addItem(new P(temp.getX(), temp.getY(), temp.getZ()));
        }
        if (expandViewportOnly) {
            context.a(pts);
            return null;
        }
        N path = N.a(pts.toArray(new P[0]), false);
        applyStyle(path, context, entity);
        DgnShapeElement shapeEntity = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, DgnShapeElement.class);
        // Runs after applyStyle, which has already passed the style into path, since the fill
        // reads path.b().h(). Unfilled shapes and non-shape elements get no fill call.
        if (shapeEntity != null && shapeEntity.getFilled()) {
            path.a(new r(((r) path.b().h()).c()));
        }
        return path;
    }
}
