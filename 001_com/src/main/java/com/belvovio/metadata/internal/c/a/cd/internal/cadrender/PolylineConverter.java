/*
 * Converts an entity described by a list of corner points into a closed outline. toPoints reorders
 * the corners, drops consecutive duplicates, and maps each remaining point through the draw
 * transform combined with the OCS-to-WCS matrix of the point from getOriginPoint. toGraphics wraps
 * those points in a closed path and adds a solid fill when the context has a dimension or is
 * aligned to the axes. toPointArrays instead maps the raw corners, in their original order,
 * through the rasterizer's insert transform. Subclasses supply the corners and that point.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadrender;

import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ConversionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.HatchFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Vector3D;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public abstract class PolylineConverter extends CadEntityConverter2 {
    /**
     * Must return at least four points for toPoints, which swaps indices 2 and 3 in place on the
     * returned list.
     */
    protected abstract List<Cad3DPoint> getBoundaryPoints(CadEntityBase cadEntityBase);

    protected abstract Cad3DPoint getOriginPoint(CadEntityBase cadEntityBase);

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public Geometry2 toGraphics(CadEntityBase entity, CadDrawContext drawContext, ConversionContext conversionContext) {
        VectorPath path = GeometryUtils.createPath(conversionContext, drawContext);
        // A SOLID hatch brush is set when the draw context has a dimension or ViewTransforms
        // reports it as aligned to the axes. Otherwise the path keeps whatever brush createPath
        // gave it.
        if (drawContext.getDimension() != null || ViewTransforms.isAlignedToAxes(drawContext)) {
            path.setBrush(HatchFactory.createHatch("SOLID", 0.0d, conversionContext.getDrawContext(), drawContext.getDrawStyle()));
        }
        // true closes the polyline, so the last point joins back to the first.
        path.setPath(PolyPath.fromPoints(toPoints(entity, drawContext).toArray(new Vector3D[0]), true));
        return path;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public List<Vector3D> toPoints(CadEntityBase entity, CadDrawContext drawContext) {
        // For example, corners given as (0,0),(1,0),(0,1),(1,1) become (0,0),(1,0),(1,1),(0,1)
        // after the swap, which traces the square's edges without crossing.
        List<Cad3DPoint> boundary = getBoundaryPoints(entity);
        // swap the third and fourth vertices
        Cad3DPoint tmp = boundary.get_Item(2);
        boundary.set_Item(2, boundary.get_Item(3));
        boundary.set_Item(3, tmp);
        // keep only points that differ from their successor
        List<Cad3DPoint> clean = new List<>();
        int index = 0;
        while (index <= boundary.size() - 1) {
            // The last point is compared with the first, so a closing point equal to the start is
            // dropped. For example, A,B,B,C keeps A, the second B and C.
            Cad3DPoint next = boundary.get_Item(index == boundary.size() - 1 ? 0 : index + 1);
            if (boundary.get_Item(index).distance(next) > 0.0d) {
                clean.addItem(boundary.get_Item(index));
            }
            index++;
        }
        // This uses equals rather than distance. When the last point differs from the first, it is
        // appended to clean a further time.
        if (!boundary.get_Item(boundary.size() - 1).equals(boundary.get_Item(0))) {
            clean.addItem(boundary.get_Item(boundary.size() - 1));
        }
        boundary = clean;
        List<Vector3D> result = new List<>();
        TransformationMatrix matrix = TransformationMatrix.op_Multiply(drawContext.getTransform(), ViewTransforms.getOcsToWcsMatrix(getOriginPoint(entity)));
        Iterator<Cad3DPoint> it = boundary.iterator();
        try {
            while (it.hasNext()) {
                Cad3DPoint point = it.next();
                result.addItem(toPoint(point, matrix, drawContext.getQuality()));
            }
            return result;
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider
    public List<Vector3D[]> toPointArrays(CadEntityBase entity, CadLayoutRasterizer rasterizer) {
        List<Cad3DPoint> boundary = getBoundaryPoints(entity);
        // No reordering or duplicate removal happens here. The corners keep getBoundaryPoints'
        // order and go through the rasterizer's insert transform times the OCS-to-WCS matrix of
        // the point from getOriginPoint.
        TransformationMatrix matrix = TransformationMatrix.op_Multiply(ViewTransforms.getInsertTransform(rasterizer, true, true, false), ViewTransforms.getOcsToWcsMatrix(getOriginPoint(entity)));
        Vector3D[] polygon = new Vector3D[boundary.size()];
        for (int i = 0; i < boundary.size(); i++) {
            polygon[i] = PointTransformer.transformPoint(new Point3D(boundary.get_Item(i).getX(), boundary.get_Item(i).getY(), boundary.get_Item(i).getZ()), matrix, null, rasterizer.getQuality());
        }
        List<Vector3D[]> result = new List<>();
        result.addItem(polygon);
        return result;
    }
}
