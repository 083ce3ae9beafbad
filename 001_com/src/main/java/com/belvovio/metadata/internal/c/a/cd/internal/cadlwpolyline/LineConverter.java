/*
 * Converts a line entity into a vector path. getTransformedPoints maps the endpoints through the
 * draw context's transform, adding two raised copies when the line has thickness. convert then
 * checks visibility and minimum on-page length before building a path styled by pen, line type,
 * layer and line scale. getOutlinePoints and transformPoints supply plain two-endpoint geometry
 * for outline callers and for callers with their own matrix, and both ignore thickness.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.entityconverters.GeometryProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.DrawingElement;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.VectorPath;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.PointProjector;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.TransformBuilder;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class LineConverter extends com.belvovio.metadata.internal.c.a.cd.internal.entityconverters.ProjectedEntityConverter implements GeometryProvider {
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.LINE;
    }

    @Override
    public DrawingElement convert(CadEntityBase entityBase, CadDrawContext context, PenSettings pen) {
        CadLine cadLine = (CadLine) entityBase;
        List transformedPoints = getTransformedPoints(entityBase, context);
        // Visibility is judged on the first two points only, the base segment, even when thickness
        // adds two more.
        if (!isSegmentVisible(context, (Vector3D) transformedPoints.get_Item(0), (Vector3D) transformedPoints.get_Item(1))) {
            return null;
        }
        // A page scale of zero or less skips the length test, so a visible line is then drawn
        // regardless of how short it is.
        if (context.pageScale <= 0.0d || !isTooShort(transformedPoints, context.pageScale)) {
            VectorPath path = GeometryUtils.createPath(pen, cadLine.getLineTypeName(), cadLine.getLayerName(), cadLine.getLineScale(), context);
            // four points mean the line has thickness and is drawn as a closed face
            path.addPath(PolyPath.fromPoints((Vector3D[]) transformedPoints.toArray(new Vector3D[0]), transformedPoints.size() == 4));
            return path;
        }
        return null;
    }

    @Override
    public boolean isTooShort(List<Vector3D> points, double pageScale) {
        // Adds the x and y differences of the first two points (a Manhattan distance) and scales
        // the sum to the page; z is ignored.
        double length = (MathUtils.abs(points.get_Item(0).getX() - points.get_Item(1).getX()) + MathUtils.abs(points.get_Item(0).getY() - points.get_Item(1).getY())) * pageScale;
        // Only strictly positive lengths under 1e-4 count as too short, so a zero-length line is
        // not rejected. For example, dx 0.00002 and dy 0.00003 at scale 1 give 0.00005, which is
        // too short.
        return length > 0.0d && length < 1.0E-4d;
    }

    @Override
    public List<Vector3D> getTransformedPoints(CadEntityBase entityBase, CadDrawContext context) {
        CadLine cadLine = (CadLine) entityBase;
        TransformationMatrix transform = context.getTransform();
        List<Vector3D> list = new List<>();
        list.addItem(transformPoint(new Point3D(cadLine.getFirstPoint().getX(), cadLine.getFirstPoint().getY(), cadLine.getFirstPoint().getZ()), transform, context.getRenderSettings()));
        list.addItem(transformPoint(new Point3D(cadLine.getSecondPoint().getX(), cadLine.getSecondPoint().getY(), cadLine.getSecondPoint().getZ()), transform, context.getRenderSettings()));
        // Thickness above about 1e-4 adds the top edge in reverse order, second point then first.
        // The four points thus run p1, p2, raised p2, raised p1 around the face. Thinner or
        // negative thickness keeps just two points.
        if (cadLine.getThickness() > 9.999999747378752e-05) {
            list.addItem(transformCadPoint(new Cad3DPoint(cadLine.getSecondPoint().getX(), cadLine.getSecondPoint().getY(), cadLine.getSecondPoint().getZ() + cadLine.getThickness()), transform, context.getRenderSettings()));
            list.addItem(transformCadPoint(new Cad3DPoint(cadLine.getFirstPoint().getX(), cadLine.getFirstPoint().getY(), cadLine.getFirstPoint().getZ() + cadLine.getThickness()), transform, context.getRenderSettings()));
        }
        return list;
    }

    @Override
    public List<Vector3D[]> getOutlinePoints(CadEntityBase entityBase, CadLayoutRasterizer cadLayoutRasterizer) {
        CadLine cadLine = (CadLine) entityBase;
        // Projects the endpoints through the insert transform built from the rasterizer, not the
        // draw context's transform, and returns a single two-point segment.
        TransformationMatrix insertTransform = TransformBuilder.getInsertTransform(cadLayoutRasterizer, true, true, false);
        List<Vector3D[]> list = new List<>();
        list.addItem(new Vector3D[]{PointProjector.project(new Point3D(cadLine.getFirstPoint().getX(), cadLine.getFirstPoint().getY(), cadLine.getFirstPoint().getZ()), insertTransform, null, cadLayoutRasterizer.getRenderSettings()), PointProjector.project(new Point3D(cadLine.getSecondPoint().getX(), cadLine.getSecondPoint().getY(), cadLine.getSecondPoint().getZ()), insertTransform, null, cadLayoutRasterizer.getRenderSettings())});
        return list;
    }

    @Override
    public final List<Vector3D> transformPoints(CadEntityBase entityBase, CadDrawContext context, TransformationMatrix matrix, boolean calculateForOutline) {
        CadLine cadLine = (CadLine) entityBase;
        List<Vector3D> list = new List<>();
        // Unlike getTransformedPoints, this uses the caller's matrix and never adds thickness
        // points, so the result always has exactly two entries.
        list.addItem(transformCadPoint(cadLine.getFirstPoint(), matrix, context.getRenderSettings()));
        list.addItem(transformCadPoint(cadLine.getSecondPoint(), matrix, context.getRenderSettings()));
        return list;
    }
}
