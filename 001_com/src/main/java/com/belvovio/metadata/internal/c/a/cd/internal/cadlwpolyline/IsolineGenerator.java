/*
 * Turns a 3D surface entity and its surface data into drawable geometry: outline segments from
 * faces or contour edges, sampled arc polylines and, optionally, isoline grid lines across the
 * surface boundary. buildGraphics returns these as a VectorPath, while buildIsolines returns only
 * a flat point list; both may also add points to the surface's point collector. Contour endpoints
 * are resolved through the entity dictionary by collectContourLines or collectContourPoints, which
 * return results through single-element arrays used as out parameters. For isolines, the ordered
 * boundary points are reshaped into three or four corners, lines are interpolated between opposite
 * sides at even fractions, and each line is clipped against the unreshaped boundary polygon.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.ShapeConverterFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.ArcSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.Contour;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.DrawingEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.Face;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.IndexedPolygon;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.SurfaceData;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.VertexPoint;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.primitives.IntList;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.surfaces.Surface3D;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ArcSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Both public methods use one decision tree, first over faces and then over arcs. buildIsolines
 * repeats the branches of buildGraphics but keeps points instead of drawing paths, so a change to
 * a branch in one method usually needs the matching change in the other.
 */
public class IsolineGenerator extends IsolineBase {
    /**
     * Casts the entity to Surface3D, so any other entity type throws ClassCastException. The face
     * branch runs only when surfData has faces, and arcs are handled afterwards in every case. The
     * returned path holds every face shape, segment, isoline and arc polyline added along the way,
     * and may be empty.
     */
    @Override
    public VectorPath buildGraphics(DrawingEntity entity, Dictionary<Integer, DrawingEntity> entitiesDictionary, TransformationMatrix matrix,
                                    TransformationMatrix transform, SurfaceData surfData, CadDrawContext drawContext, ConversionContext conversionContext, RasterizationQualityValue heatMapPrecision) {
        Surface3D surField = (Surface3D) entity;
        VectorPath path = new VectorPath();
        List<Face> trianglesArr = null;
        if (surfData.getFaces().size() > 0) {
            // With a point collector, faces are drawn one by one and their points recorded.
            // Without one, the outline comes from contour edges and isolines may be added.
            if (surField.getPointCollector() != null) {
                // isSmallT stays true only if every face has an absolute curvature of at least
                // getTolerance(); a single face below it sends all faces to the segment-based
                // branches.
                boolean isSmallT = true;
                for (int i = 0; i < surfData.getFaces().size(); i++) {
                    if (MathUtils.abs(surfData.getFaces().get_Item(i).getCurvature()) < getTolerance()) {
                        isSmallT = false;
                        break;
                    }
                }
                if (isSmallT) {
                    for (int i = 0; i < surfData.getFaces().size(); i++) {
                        // Each face is drawn by the converter ShapeConverterFactory returns for
                        // it, with no entity dictionary or conversion context, and the result is
                        // cast to Geometry2.
                        path.add((Geometry2) ShapeConverterFactory.getConverter(surfData.getFaces().get_Item(i)).buildGraphics(surfData.getFaces().get_Item(i), null, matrix, transform, surfData, drawContext, null, heatMapPrecision));
                        surField.getPointCollector().points.addRange(surfData.getFaces().get_Item(i).getPoints());
                    }
                } else {
                    // Equal face and vertex counts select the contour route; otherwise each face
                    // contributes segments on its own.
                    if (surfData.getFaces().size() == surfData.getVertices().size()) {
                        List<Point3D> points = new List<Point3D>();
                        List<Vector3D> transformedPoints = new List<Vector3D>();
                        // Single-element arrays act as out parameters: collectContourLines appends
                        // to the lists and the path they hold, and the locals are read back
                        // afterwards.
                        List<Point3D>[] points2 = {points};
                        List<Vector3D>[] transformedPoints2 = {transformedPoints};
                        VectorPath[] path2 = {path};
                        collectContourLines(surfData.getContours(), matrix, transform, entitiesDictionary, drawContext, heatMapPrecision, points2, transformedPoints2, path2);
                        points = points2[0];
                        transformedPoints = transformedPoints2[0];
                        path = path2[0];
                    } else {
                        for (int i = 0; i < surfData.getFaces().size(); i++) {
                            Face tri = surfData.getFaces().get_Item(i);
                            // The whole edge chain is null-checked, so a face with an incomplete
                            // edge falls through to the normal-direction search instead of
                            // failing.
                            if (tri.getEdge() != null && tri.getEdge().getStart() != null && tri.getEdge().getEnd() != null &&
                                    tri.getEdge().getStart().getPoint() != null && tri.getEdge().getEnd().getPoint() != null) {
                                Point3D pt1 = new Point3D(tri.getEdge().getStart().getPoint().getX(),
                                        tri.getEdge().getStart().getPoint().getY(), tri.getEdge().getStart().getPoint().getZ());
                                Point3D pt2 = new Point3D(tri.getEdge().getEnd().getPoint().getX(),
                                        tri.getEdge().getEnd().getPoint().getY(), tri.getEdge().getEnd().getPoint().getZ());
                                PolyPath p = new PolyPath();
                                path.add(p);
                                p.setEndpoints(
                                        PointTransformer.transform(pt1, matrix, transform, heatMapPrecision),
                                        PointTransformer.transform(pt2, matrix, transform, heatMapPrecision));

                                // Collector points are built from the raw coordinates with
                                // toVector, while the drawn segment uses the transformed ones.
                                if (surField.getPointCollector() != null) {

                                    surField.getPointCollector().points.addItem(
                                            PointTransformer.toVector(pt1, heatMapPrecision));
                                    surField.getPointCollector().points.addItem(
                                            PointTransformer.toVector(pt2, heatMapPrecision));
                                }
                            } else {
                                Point3D normal = tri.getNormal().normalize();

                                boolean isDrawn = false;
                                // The face location is narrowed to float to build a VertexPoint,
                                // so the vertex lookup succeeds only when containsItem finds an
                                // item equal to those float coordinates.
                                VertexPoint vp = new VertexPoint();
                                vp.setX((float) tri.getLocation().getX());
                                vp.setY((float) tri.getLocation().getY());
                                vp.setZ((float) tri.getLocation().getZ());
                                if (surfData.getVertices().containsItem(vp)) {
                                    // Every other face whose location lies along this face's
                                    // normal, as judged by equalsSoft, gets a segment. There is no
                                    // break, so one face can produce several segments.
                                    for (int j = 0; j < surfData.getFaces().size(); j++) {
                                        if (i != j) {
                                            Face nextTri = surfData.getFaces().get_Item(j);

                                            Point3D direct = new Point3D(nextTri.getLocation().getX() - tri.getLocation().getX(), nextTri.getLocation().getY() - tri.getLocation().getY(), nextTri.getLocation().getZ() - tri.getLocation().getZ(), 1.0);
                                            direct = direct.normalize();
                                            if (direct.equalsSoft(normal)) {
                                                Point3D pt1 = tri.getLocation().copy();
                                                Point3D pt2 = nextTri.getLocation().copy();
                                                PolyPath p = new PolyPath();
                                                path.add(p);
                                                p.setEndpoints(
                                                        PointTransformer.transform(pt1, matrix, transform, heatMapPrecision),
                                                        PointTransformer.transform(pt2, matrix, transform, heatMapPrecision));
                                                isDrawn = true;

                                                if (surField.getPointCollector() != null) {

                                                    surField.getPointCollector().points.addItem(
                                                            PointTransformer.toVector(pt1, heatMapPrecision));
                                                    surField.getPointCollector().points.addItem(
                                                            PointTransformer.toVector(pt2, heatMapPrecision));
                                                }
                                            }
                                        }
                                    }
                                    // Fallback when no face lies along the normal: the first
                                    // vertex in that direction gets a segment, and the loop then
                                    // stops.
                                    if (!isDrawn) {
                                        for (int j = 0; j < surfData.getVertices().size(); j++) {

                                            Point3D direct = new Point3D(surfData.getVertices().get_Item(j).getX() - tri.getLocation().getX(),
                                                    surfData.getVertices().get_Item(j).getY() - tri.getLocation().getY(),
                                                    surfData.getVertices().get_Item(j).getZ() - tri.getLocation().getZ(), 1.0);
                                            direct = direct.normalize();
                                            VertexPoint vp2 = new VertexPoint();
                                            vp2.setX((float) tri.getLocation().getX());
                                            vp2.setY((float) tri.getLocation().getY());
                                            vp2.setZ((float) tri.getLocation().getZ());
                                            if (surfData.getVertices().containsItem(vp2) &&
                                                    direct.equalsSoft(normal)) {

                                                Point3D pt1 = tri.getLocation().copy();
                                                Point3D pt2 = new Point3D(surfData.getVertices().get_Item(j).getX(),
                                                        surfData.getVertices().get_Item(j).getY(),
                                                        surfData.getVertices().get_Item(j).getZ(), 1.0);
                                                PolyPath p = new PolyPath();
                                                path.add(p);
                                                p.setEndpoints(
                                                        PointTransformer.transform(pt1, matrix, transform, heatMapPrecision),
                                                        PointTransformer.transform(pt2, matrix, transform, heatMapPrecision));

                                                if (surField.getPointCollector() != null) {

                                                    surField.getPointCollector().points.addItem(
                                                            PointTransformer.toVector(pt1, heatMapPrecision));
                                                    surField.getPointCollector().points.addItem(
                                                            PointTransformer.toVector(pt2, heatMapPrecision));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } //else
                } //else
            } else {
                // Without a point collector, contour edges form the outline, and their raw and
                // transformed points feed orderBoundaryPoints.
                List<Point3D> points = new List<Point3D>();
                List<Vector3D> transformedPoints = new List<Vector3D>();
                List<Point3D>[] points2 = {points};
                List<Vector3D>[] transformedPoints2 = {transformedPoints};
                VectorPath[] path2 = {path};
                collectContourLines(surfData.getContours(), matrix, transform, entitiesDictionary, drawContext, heatMapPrecision, points2, transformedPoints2, path2);
                points = points2[0];
                transformedPoints = transformedPoints2[0];
                path = path2[0];
                // The single slot of indices receives the index array that buildIsolinePaths uses
                // to look up vertices. The boolean tells orderBoundaryPoints whether isolines will
                // be built.
                int[][] indices = {null};
                Vector3D[] tPointsA = orderBoundaryPoints(points, transformedPoints, surField.getIsolineSettings() != null,
                        indices);
                int[] indices2 = indices[0];

                if (surField.getIsolineSettings() != null) {
                    // The isoline segments are appended after the contour segments in the same
                    // path.
                    path.add(buildIsolinePaths(surField, matrix, transform, surfData, drawContext, tPointsA, indices2, heatMapPrecision).toArray(new Geometry2[0]));
                }
            }
        }
        // Arcs are processed whether or not any face branch ran, including when the surface has no
        // faces.
        if (surfData.getArcs().size() > 0) {
            Iterator iterator = surfData.getArcs().iterator();
            try {
                while (iterator.hasNext()) {
                    ArcSegment item = (ArcSegment) iterator.next();
                    // An arc that already has points is not drawn here; its points go only to the
                    // collector, and only when one exists.
                    if (item.hasPoints()) {
                        if (surField.getPointCollector() != null) {

                            surField.getPointCollector().points.addRange(item.getPoints());
                        }
                    } else {
                        // The surface orientation is set on the arc object itself before sampling.
                        item.setOrientation(surField.getOrientation());

                        // 360 is passed as the last sampling argument. Each sampled point is then
                        // transformed, and the whole sequence becomes one polyline.
                        Point3D[] pts = ArcSampler.sample(item.getCenter(), item.getNormal(), item.getMajorAxis(),
                                item.getRatio(), item.getStartAngle(),
                                item.getEndAngle(), item.getDirection(), 360);

                        Vector3D[] arcPts = new Vector3D[pts.length];
                        for (int i = 0; i < pts.length; i++) {
                            arcPts[i] = PointTransformer.transform(pts[i], matrix, transform, heatMapPrecision);
                        }

                        if (surField.getPointCollector() != null) {

                            surField.getPointCollector().points.addRange(SystemArray.asList(arcPts));
                        }
                        path.add(createPolyline(arcPts));
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; the finally block
                // also runs when handling an arc throws.
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return path;
    }


    /**
     * Uses the same branching as buildGraphics but draws nothing. Contour and arc points collect
     * in pieces and are returned as one array inside a one-item list, while face-based points go
     * only to the point collector. When no face is below the curvature tolerance, faces add
     * nothing to pieces.
     */
    @Override
    public List<Vector3D[]> buildIsolines(DrawingEntity entity, Dictionary<Integer, DrawingEntity> entitiesDictionary, TransformationMatrix rotation, TransformationMatrix transform, SurfaceData surfData, CadLayoutRasterizer layoutRasterizer, ConversionContext conversionContext, RasterizationQualityValue heatMapPrecision) {
        Surface3D surField = (Surface3D) entity;
        List<Vector3D> pieces = new List<Vector3D>();
        if (surfData.getFaces().size() > 0) {
            if (surField.getPointCollector() != null) {

                // useFrame mirrors isSmallT in buildGraphics: it is true only if no face has an
                // absolute curvature below getTolerance().
                boolean useFrame = true;
                for (int i = 0; i < surfData.getFaces().size(); i++) {
                    if (MathUtils.abs(surfData.getFaces().get_Item(i).getCurvature()) < getTolerance()) {
                        useFrame = false;
                        break;
                    }
                }
                if (useFrame) {
                    for (int i = 0; i < surfData.getFaces().size(); i++) {
                        surField.getPointCollector().points.addRange(surfData.getFaces().get_Item(i).getPoints());
                    }
                } else {
                    if (surfData.getFaces().size() == surfData.getVertices().size()) {
                        List<Vector3D> transformedPoints = new List<Vector3D>();
                        List<Vector3D>[] transformedPoints2 = {transformedPoints};
                        // collectContourPoints merges contour endpoints into an ordered chain
                        // rather than drawing segments.
                        collectContourPoints(surfData.getContours(), transform, entitiesDictionary, heatMapPrecision, transformedPoints2);
                        transformedPoints = transformedPoints2[0];
                        pieces.addRange(transformedPoints);
                    } else {
                        // Unlike buildGraphics, there is no edge check here: every face goes
                        // through the normal-direction search, and a match only adds points to the
                        // collector.
                        for (int i = 0; i < surfData.getFaces().size(); i++) {
                            Face tri = surfData.getFaces().get_Item(i);
                            Point3D normal = tri.getNormal().normalize();

                            boolean isDrawn = false;
                            VertexPoint vp = new VertexPoint();
                            vp.setX((float) tri.getLocation().getX());
                            vp.setY((float) tri.getLocation().getY());
                            vp.setZ((float) tri.getLocation().getZ());
                            if (surfData.getVertices().containsItem(vp)) {
                                for (int j = 0; j < surfData.getFaces().size(); j++) {
                                    if (i != j) {
                                        Face nextTri = surfData.getFaces().get_Item(j);

                                        Point3D direct = new Point3D(nextTri.getLocation().getX() - tri.getLocation().getX(), nextTri.getLocation().getY() - tri.getLocation().getY(), nextTri.getLocation().getZ() - tri.getLocation().getZ(), 1.0);
                                        direct = direct.normalize();
                                        if (direct.equalsSoft(normal)) {
                                            Point3D pt1 = tri.getLocation().copy();
                                            Point3D pt2 = nextTri.getLocation().copy();

                                            // isDrawn only suppresses the vertex fallback below;
                                            // no path is produced in this method.
                                            isDrawn = true;

                                            if (surField.getPointCollector() != null) {

                                                surField.getPointCollector().points.addItem(
                                                        PointTransformer.toVector(pt1, heatMapPrecision));
                                                surField.getPointCollector().points.addItem(
                                                        PointTransformer.toVector(pt2, heatMapPrecision));
                                            }
                                        }
                                    }
                                }
                                if (!isDrawn) {
                                    for (int j = 0; j < surfData.getVertices().size(); j++) {


                                        Point3D direct = new Point3D(surfData.getVertices().get_Item(j).getX() - tri.getLocation().getX(),
                                                surfData.getVertices().get_Item(j).getY() - tri.getLocation().getY(),
                                                surfData.getVertices().get_Item(j).getZ() - tri.getLocation().getZ(), 1.0);
                                        direct = direct.normalize();
                                        VertexPoint vp2 = new VertexPoint();
                                        vp2.setX((float) tri.getLocation().getX());
                                        vp2.setY((float) tri.getLocation().getY());
                                        vp2.setZ((float) tri.getLocation().getZ());
                                        if (surfData.getVertices().containsItem(vp2) &&
                                                direct.equalsSoft(normal)) {

                                            Point3D pt1 = tri.getLocation().copy();
                                            Point3D pt2 = new Point3D(surfData.getVertices().get_Item(j).getX(),
                                                    surfData.getVertices().get_Item(j).getY(),
                                                    surfData.getVertices().get_Item(j).getZ(), 1.0);

                                            if (surField.getPointCollector() != null) {

                                                surField.getPointCollector().points.addItem(
                                                        PointTransformer.toVector(pt1, heatMapPrecision));
                                                surField.getPointCollector().points.addItem(
                                                        PointTransformer.toVector(pt2, heatMapPrecision));
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    } //else
                } //else
            } else {
                // Without a collector, the contour chain is the only face-derived content in
                // pieces.
                List<Vector3D> transformedPoints = new List<Vector3D>();
                List<Vector3D>[] transformedPoints2 = {transformedPoints};
                collectContourPoints(surfData.getContours(), transform, entitiesDictionary, heatMapPrecision, transformedPoints2);
                transformedPoints = transformedPoints2[0];
                pieces.addRange(transformedPoints);
            }
        }
        if (surfData.getArcs().size() > 0) {
            Iterator iterator = surfData.getArcs().iterator();
            try {
                while (iterator.hasNext()) {
                    ArcSegment item = (ArcSegment) iterator.next();
                    if (item.hasPoints()) {
                        if (surField.getPointCollector() != null) {

                            surField.getPointCollector().points.addRange(item.getPoints());
                        }
                    } else {
                        item.setOrientation(surField.getOrientation());

                        Point3D[] pts = ArcSampler.sample(item.getCenter(), item.getNormal(), item.getMajorAxis(),
                                item.getRatio(), item.getStartAngle(),
                                item.getEndAngle(), item.getDirection(), 360);

                        Vector3D[] arcPts = new Vector3D[pts.length];
                        // The insert transform is rebuilt from the layout rasterizer for each
                        // unsampled arc. Points then go through transformInView with it and the
                        // view transform, unlike the transform used in buildGraphics.
                        TransformationMatrix tm = ViewTransforms.getInsertTransform(
                                layoutRasterizer, true, true, false);
                        for (int i = 0; i < pts.length; i++) {
                            arcPts[i] = PointTransformer.transformInView(pts[i], tm, transform, heatMapPrecision);
                        }
                        // An arc that yields no sample points adds nothing.
                        if (arcPts.length > 0) {
                            pieces.addRange(SystemArray.asList(arcPts));
                        }
                    }
                }
            } finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // All pieces go into a single array, so callers always get a list with exactly one
        // element, possibly empty.
        List<Vector3D[]> retArr = new List<Vector3D[]>();
        retArr.addItem(pieces.toArray(new Vector3D[]{}));
        return retArr;
    }


    /**
     * For each contour, resolves a start and an end vertex from its edge indices, draws one
     * segment between their transformed positions, and records both raw and transformed endpoints
     * without duplicates. An edge index counts only if the dictionary maps it to an IndexedPolygon
     * whose last index maps to a VertexPoint. The first such vertex becomes the start and each
     * later one overwrites the end, so a contour resolving vertices A, B and C yields segment A–C.
     * A contour resolving fewer than two vertices adds nothing.
     */
    private void collectContourLines(List<Contour> contours, TransformationMatrix matrix, TransformationMatrix
            transform, Dictionary<Integer, DrawingEntity> entitiesDictionary, CadDrawContext drawContext,
                      RasterizationQualityValue heatMapPrecision,
                      List<Point3D>[] points, List<Vector3D>[] transformedPoints,
                      VectorPath[] path) {
        Iterator iterator = contours.iterator();
        try {
            while (iterator.hasNext()) {
                Contour cont = (Contour) iterator.next();
                VertexPoint ptS = null;
                VertexPoint ptE = null;
                IntList.Cursor iter = cont.getEdgeIndices().cursor();
                try {
                    while (iter.moveNext()) {
                        // Converts the cursor's current value to an int key before the dictionary
                        // lookup.
                        int entIndex = TypeConverter.castTo(iter.current(), int.class)
                                .intValue();
                        if (entitiesDictionary.containsKey(entIndex)) {
                            if (TypeConverter.isInstanceOf(entitiesDictionary.get_Item(entIndex), IndexedPolygon.class)) {
                                IndexedPolygon pl = (IndexedPolygon) entitiesDictionary.get_Item(entIndex);
                                int count = pl.getIndices().size();
                                // Only the polygon's last index is used as its vertex reference;
                                // its earlier indices are ignored.
                                if (entitiesDictionary.containsKey(pl.getIndices().get(count - 1))) {
                                    if (TypeConverter.isInstanceOf(entitiesDictionary.get_Item(pl.getIndices().get(count - 1)), VertexPoint.class)) {
                                        if (ptS == null) {
                                            ptS = (VertexPoint) entitiesDictionary.get_Item(pl.getIndices().get(count - 1));
                                        } else {
                                            ptE = (VertexPoint) entitiesDictionary.get_Item(pl.getIndices().get(count - 1));
                                        }

                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // The edge cursor is disposed for each contour, before that contour's segment
                    // is built.
                    if (TypeConverter.isInstanceOf(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }
                }
                if (ptS != null && ptE != null) {

                    Point3D ptS2 = new Point3D(ptS.getX(), ptS.getY(), ptS.getZ());
                    Point3D ptE2 = new Point3D(ptE.getX(), ptE.getY(), ptE.getZ());

                    // containsItem keeps raw points unique, so an endpoint shared by several
                    // contours is stored once.
                    if (!points[0].containsItem(ptS2)) {
                        points[0].addItem(ptS2.copy());
                    }
                    if (!points[0].containsItem(ptE2)) {
                        points[0].addItem(ptE2.copy());
                    }

                    Vector3D tS = PointTransformer.transform(ptS2, matrix, transform, heatMapPrecision);

                    Vector3D tE = PointTransformer.transform(ptE2, matrix, transform, heatMapPrecision);
                    PolyPath p = new PolyPath();
                    path[0].add(p);
                    p.setEndpoints(tS, tE);

                    // Transformed endpoints are deduplicated the same way, by equality of the
                    // transformed vectors.
                    if (!transformedPoints[0].containsItem(tS)) {
                        transformedPoints[0].addItem(tS);
                    }
                    if (!transformedPoints[0].containsItem(tE)) {
                        transformedPoints[0].addItem(tE);
                    }
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Resolves each contour's start and end vertices exactly as collectContourLines does,
     * transforms them with transformInView using no first matrix, and merges them into one list
     * without drawing anything. The merge keeps chain order: a new pair is appended, while a pair
     * sharing one point with the list places its other point beside the shared one.
     */
    private void collectContourPoints(List<Contour> contours, TransformationMatrix view,
                      Dictionary<Integer, DrawingEntity> entitiesDictionary,
                      RasterizationQualityValue heatMapPrecision,
                      List<Vector3D>[] transformedPoints) {
        Iterator iterator = contours.iterator();
        try {
            while (iterator.hasNext()) {
                Contour cont = (Contour) iterator.next();
                VertexPoint ptS = null;
                VertexPoint ptE = null;
                IntList.Cursor iter = cont.getEdgeIndices().cursor();
                try {
                    while (iter.moveNext()) {
                        int entIndex = TypeConverter.castTo(iter.current(), int.class)
                                .intValue();
                        if (entitiesDictionary.containsKey(entIndex)) {
                            if (TypeConverter.isInstanceOf(entitiesDictionary.get_Item(entIndex), IndexedPolygon.class)) {
                                IndexedPolygon pl = (IndexedPolygon) entitiesDictionary.get_Item(entIndex);
                                int count = pl.getIndices().size();
                                if (entitiesDictionary.containsKey(pl.getIndices().get(count - 1))) {
                                    if (TypeConverter.isInstanceOf(entitiesDictionary.get_Item(pl.getIndices().get(count - 1)), VertexPoint.class)) {
                                        if (ptS == null) {
                                            ptS = (VertexPoint) entitiesDictionary.get_Item(pl.getIndices().get(count - 1));
                                        } else {
                                            ptE = (VertexPoint) entitiesDictionary.get_Item(pl.getIndices().get(count - 1));
                                        }

                                    }
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }
                }
                if (ptS != null && ptE != null) {

                    Point3D ptS2 = new Point3D(ptS.getX(), ptS.getY(), ptS.getZ());
                    Point3D ptE2 = new Point3D(ptE.getX(), ptE.getY(), ptE.getZ());

                    Vector3D tS = PointTransformer.transformInView(ptS2, null, view, heatMapPrecision);

                    Vector3D tE = PointTransformer.transformInView(ptE2, null, view, heatMapPrecision);

                    // Neither endpoint known yet: both are appended, start before end.
                    if (!transformedPoints[0].containsItem(tS) && !transformedPoints[0].containsItem(tE)) {
                        transformedPoints[0].addItem(tS);
                        transformedPoints[0].addItem(tE);
                    } else {
                        if (transformedPoints[0].containsItem(tS) && transformedPoints[0].containsItem(tE)) {
                            // both endpoints are already known
                        } else {
                            // Exactly one endpoint is known: the other goes after it when it is
                            // last, otherwise in front of it. With list [A, B, C], segment (B, D)
                            // inserts D at index 1, giving [A, D, B, C], while segment (C, E)
                            // appends, giving [A, B, C, E].
                            if (transformedPoints[0].containsItem(tS)) {
                                int idx = transformedPoints[0].indexOf(tS);
                                if (idx == transformedPoints[0].size() - 1) {
                                    transformedPoints[0].addItem(tE);
                                } else {
                                    transformedPoints[0].insertItem(idx, tE);
                                }
                            } else {
                                int idx = transformedPoints[0].indexOf(tE);
                                if (idx == transformedPoints[0].size() - 1) {
                                    transformedPoints[0].addItem(tS);
                                } else {
                                    transformedPoints[0].insertItem(idx, tS);
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds the U and V isoline segments across the boundary. transPoints holds the boundary
     * built from tPoints before reshaping and is the clipping polygon for every line. indices
     * needs at least as many entries as surfaceData has vertices, each a valid vertex position,
     * and getIsolineSettings() must be non-null.
     */
    private List<Geometry2> buildIsolinePaths(Surface3D surface, TransformationMatrix rotation,
                                     TransformationMatrix transform, SurfaceData surfaceData, CadDrawContext drawContext, Vector3D[] tPoints, int[] indices, RasterizationQualityValue heatMapPrecision) {
        List<Geometry2> paths = new List<Geometry2>();
        List<Vector3D> transPoints = new List<Vector3D>(SystemArray.asList(tPoints));
        List<Point3D> points = new List<Point3D>();
        // points lists the raw vertices in the order given by indices, which is the order the
        // reshaping helpers read them in.
        for (int i = 0; i < surfaceData.getVertices().size(); i++) {

            points.addItem(new Point3D(surfaceData.getVertices().get_Item(indices[i]).getX(),
                    surfaceData.getVertices().get_Item(indices[i]).getY(), surfaceData.getVertices().get_Item(indices[i]).getZ(), 1));
        }
        // Three corners are reordered, four are pushed toward a parallelogram, and six are reduced
        // to four; any other count is used unchanged.
        switch (tPoints.length) {
            case 3: {
                tPoints = orderTriangle(surface, tPoints, points, StringHelper.areEqual(surface.getOrientation(), "reverse"));
            }
            break;
            case 4: {
                tPoints = fixQuadCorners(points, tPoints, rotation, transform, drawContext, heatMapPrecision);
            }
            break;
            case 6: {
                tPoints = hexagonToQuad(points, tPoints);
            }
            break;
        }
        short val = surface.getIsolineSettings().getCountIsolinesU();
        short val1 = surface.getIsolineSettings().getCountIsolinesV();

        // For reverse-oriented triangles, base2 shifts the start side of the V lines back by one
        // index, in step with the rotation orderTriangle applies.
        int base2 = tPoints.length == 3 && StringHelper.areEqual(surface.getOrientation(), "reverse") ? 1 : 0;

        for (int i = 0; i < val; i++) {
            PolyPath path = new PolyPath();
            paths.addItem(path);
            // perc = (i + 1) / (val - i) makes interpolate land at fraction (i + 1) / (val + 1)
            // along each side, so the lines are evenly spaced. For val = 3, perc is 1/3, 1 and 3,
            // giving fractions 1/4, 1/2 and 3/4. Inside the loop val - i is at least 1; a count of
            // zero or less draws no lines.
            float perc = (float) (i + 1) / (val - i);

            // For four corners, U lines run from side 3→2 to side 0→1. For three corners they run
            // from side 2→1 to side 0→1, so they converge on corner 1.
            Vector3D vpS = interpolate(tPoints, 2 + tPoints.length - 3, 1 + tPoints.length - 3, perc);

            Vector3D vpE = interpolate(tPoints, 0, 1, perc);
            Vector3D[] vpSR = {vpS};
            Vector3D[] vpER = {vpE};

            // Interpolated ends may lie off the boundary; clipping moves them onto it only when
            // the line crosses it exactly twice.
            clipToBoundary(vpSR, vpER, transPoints);

            vpS = vpSR[0];
            vpE = vpER[0];

            path.setEndpoints(vpS, vpE);
        }

        for (int i = 0; i < val1; i++) {
            PolyPath path = new PolyPath();
            paths.addItem(path);
            float perc = (float) (i + 1) / (val1 - i);

            // V lines run from side 1→2 (side 0→1 for a reverse triangle) to side 0→3 for four
            // corners, or to side 0→2 for three.
            Vector3D vpS = interpolate(tPoints, 1 - base2, 2 - base2, perc);

            Vector3D vpE = interpolate(tPoints, 0, 2 + tPoints.length - 3, perc);
            Vector3D[] vpSR = {vpS};
            Vector3D[] vpER = {vpE};

            clipToBoundary(vpSR, vpER, transPoints);

            vpS = vpSR[0];
            vpE = vpER[0];

            path.setEndpoints(vpS, vpE);
        }

        return paths;
    }


    // Replaces the segment ends with its two intersections with the closed boundary, if exactly two exist.
    private void clipToBoundary(Vector3D[] ptS, Vector3D[] ptE, List<Vector3D> transPoints) {
        // The boundary is treated as closed, with the last point joined to the first. Only x and y
        // decide intersections, while z is interpolated along the segment. When the hit count is
        // not two, both in-out arrays keep their values; a line passing through a boundary vertex
        // can hit both adjacent edges and produce such a count.
        List<Vector3D> tPoints = new List<Vector3D>();
        for (int i = 0; i < transPoints.size(); i++) {
            Vector3D ptS2 = transPoints.get_Item(i);
            Vector3D ptE2 = (i == transPoints.size() - 1) ? transPoints.get_Item(0) : transPoints.get_Item(i + 1);

            // denom is the 2D cross product of the segment direction and the edge direction. Below
            // 0.0001 in magnitude the two are treated as parallel and the edge is skipped.
            double denom = ((ptE[0].getX() - ptS[0].getX()) * (ptE2.getY() - ptS2.getY())) - ((ptE[0].getY() - ptS[0].getY()) * (ptE2.getX() - ptS2.getX()));

            if (MathUtils.abs(denom) < 0.0001f) {
                continue;
            }

            // numA is the crossing's parameter along the segment from ptS to ptE, and numB its
            // parameter along the boundary edge. Both are rounded to four decimals, so hits just
            // past an end still count.
            float numA = (float) MathUtils.round((((ptS[0].getY() - ptS2.getY()) * (ptE2.getX() - ptS2.getX())) - ((ptS[0].getX() - ptS2.getX()) * (ptE2.getY() - ptS2.getY()))) / denom, 4);

            float numB = (float) MathUtils.round((((ptS[0].getY() - ptS2.getY()) * (ptE[0].getX() - ptS[0].getX())) - ((ptS[0].getX() - ptS2.getX()) * (ptE[0].getY() - ptS[0].getY()))) / denom, 4);

            // Both parameters must lie in [0, 1], so the crossing falls within the segment and
            // within the edge. For segment (0,0)-(4,0) and edge (2,-1)-(2,1), denom is 8 and numA
            // and numB are both 0.5, giving the hit (2,0).
            if (numA < 0f || numA > 1f || numB < 0f || numB > 1f) {
                continue;
            }
            double x = ptS[0].getX() + (numA * (ptE[0].getX() - ptS[0].getX()));
            double y = ptS[0].getY() + (numA * (ptE[0].getY() - ptS[0].getY()));
            double z = ptS[0].getZ() + (numA * (ptE[0].getZ() - ptS[0].getZ()));
            tPoints.addItem(new Vector3D(x, y, z));
        }

        // Hits are kept in boundary-edge order, so the new start is the hit on the earlier edge,
        // not necessarily the one nearer the old start.
        if (tPoints.size() == 2) {
            ptS[0] = tPoints.get_Item(0);
            ptE[0] = tPoints.get_Item(1);
        }
    }


    // Moves the corner after each obtuse angle so that the quadrilateral becomes a parallelogram.
    private Vector3D[] fixQuadCorners(List<Point3D> ships2C,
                                Vector3D[] tPoints,
                                TransformationMatrix rotation,
                                TransformationMatrix transform,
                                CadDrawContext drawContext,
                                RasterizationQualityValue heatMapPrecision) {
        // Copies four transformed points and computes any replacements from the raw points in
        // ships2C, which are not changed, so each corner fix ignores earlier fixes. angles[i] is
        // the angle at vertex i + 1, so an obtuse angle there replaces vertex plusIdx with the
        // point completing the parallelogram of vertices minusIdx, i and plusIdx2. The raw points
        // (0,0), (2,0), (3,1), (0,1) have 135° at vertex 1, which becomes (0,0) + (3,1) - (0,1) =
        // (3,0), and the replacement is transformed with rotation and transform.
        Vector3D[] rPoints = new Vector3D[4];
        SystemArray.copy(tPoints, rPoints, 4);
        List<Integer> angles = computeAngles(ships2C);
        for (int i = 0; i < angles.size(); i++) {
            if (angles.get_Item(i) > 90) {
                int minusIdx = (i == 0) ? 3 : i - 1;
                int plusIdx = (i == 3) ? 0 : i + 1;
                int plusIdx2 = (plusIdx == 3) ? 0 : plusIdx + 1;
                double pX = ships2C.get_Item(i).getX() + ships2C.get_Item(plusIdx2).getX() -
                        ships2C.get_Item(minusIdx).getX();
                double pY = ships2C.get_Item(i).getY() + ships2C.get_Item(plusIdx2).getY() -
                        ships2C.get_Item(minusIdx).getY();
                double pZ = ships2C.get_Item(i).getZ() + ships2C.get_Item(plusIdx2).getZ() -
                        ships2C.get_Item(minusIdx).getZ();
                rPoints[plusIdx] = PointTransformer.transform(new Point3D(pX, pY, pZ, 1.0), rotation, transform, heatMapPrecision);
            }
        }
        return rPoints;
    }

    /**
     * Returns (A + perc·B) / (1 + perc) for A = tPoints[minusIdx] and B = tPoints[plusIdx], the
     * point at fraction perc / (1 + perc) from A toward B. perc = 1 gives the midpoint, and perc =
     * 3 the point three quarters of the way.
     */
    private Vector3D interpolate(Vector3D[] tPoints, int minusIdx, int plusIdx,
                              float perc) {
        double transX = (tPoints[minusIdx].getX() + perc * tPoints[plusIdx].getX()) / (1.0F + perc);
        double transY = (tPoints[minusIdx].getY() + perc * tPoints[plusIdx].getY()) / (1.0F + perc);
        double transZ = (tPoints[minusIdx].getZ() + perc * tPoints[plusIdx].getZ()) / (1.0F + perc);
        return new Vector3D(transX, transY, transZ);
    }

    /**
     * If any raw point lies within getTolerance() of the surface origin on every axis, tPoints and
     * ships are rotated in place: one step left for reverse orientation and one step right
     * otherwise, so both of the caller's sequences change. The result then takes tPoints in the
     * order 1, 2, 0. From [A, B, C] it returns [A, B, C] after a right rotation, [C, A, B] after a
     * left one, and [B, C, A] when no point matches. ships needs at least three points for the
     * rotation.
     */
    private Vector3D[] orderTriangle(Surface3D surface,
                                Vector3D[] tPoints, List<Point3D> ships, boolean isRev) {
        Vector3D[] rPoints = new Vector3D[tPoints.length];

        // The scan continues after a match; which point matched does not affect the rotation.
        boolean isFound = false;
        Iterator iterator = ships.iterator();
        try {
            while (iterator.hasNext()) {
                Point3D pt = (Point3D) iterator.next();
                if (MathUtils.abs(pt.getX() - surface.getOrigin().getX()) < getTolerance() &&
                        MathUtils.abs(pt.getY() - surface.getOrigin().getY()) < getTolerance() &&
                        MathUtils.abs(pt.getZ() - surface.getOrigin().getZ()) < getTolerance())
                    isFound = true;
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (isFound) {
            if (isRev) {
                Vector3D tt = tPoints[0];
                Point3D pp = ships.get_Item(0);
                for (int i = 0; i < tPoints.length - 1; i++) {
                    tPoints[i] = tPoints[i + 1];
                    ships.set_Item(i, ships.get_Item(i + 1));
                }
                tPoints[tPoints.length - 1] = tt;
                ships.set_Item(tPoints.length - 1, pp);
            } else {
                Vector3D tt = tPoints[tPoints.length - 1];
                Point3D pp = ships.get_Item(tPoints.length - 1);
                for (int i = tPoints.length - 1; i > 0; i--) {
                    tPoints[i] = tPoints[i - 1];
                    ships.set_Item(i, ships.get_Item(i - 1));
                }
                tPoints[0] = tt;
                ships.set_Item(0, pp);
            }
        }

        // These two copies perform the final left rotation into rPoints, leaving tPoints in its
        // rotated state.
        SystemArray.copy(tPoints, 1, rPoints, 0, 2);
        SystemArray.copy(tPoints, 0, rPoints, 2, 1);

        return rPoints;
    }

    // Reduces a six-point outline to four corners, intersecting the edges around non-right angles.
    private Vector3D[] hexagonToQuad(List<Point3D> ships2C,
                                Vector3D[] tPoints) {
        // Walks the angles, where angles[i] is the angle at vertex i + 1. A right angle keeps that
        // vertex as a corner. Any other angle marks the first of two bevel vertices, which are
        // replaced by the intersection of the edge from i to plusIdx with the edge from plusIdx2
        // to plusIdx3; the next vertex is then skipped. Intersected corners get only x and y. The
        // walk stops once four corners are found, and unfilled entries stay null.
        List<Integer> angles = computeAngles(ships2C);
        Vector3D[] rPoints = new Vector3D[4];
        int num = 0;
        int add = 0;
        for (int i = 0; i < angles.size() && num < rPoints.length; i++) {
            int plusIdx = (i < angles.size() - 1) ? i + 1 : 0;
            int plusIdx2 = (plusIdx == angles.size() - 1) ? 0 : plusIdx + 1;
            int plusIdx3 = (plusIdx2 == angles.size() - 1) ? 0 : plusIdx2 + 1;
            int angle = angles.get_Item(i);
            if (angle == 90) {
                // add records a right-angle corner found with i below angles.size() - 2. In that
                // case the four corners are rotated right by one at the end, so the last corner
                // found comes first.
                if (add == 0 && i < angles.size() - 2) {
                    add = 1;
                }
                rPoints[num] = tPoints[plusIdx];
                num++;
            } else {
                double x1 = tPoints[i].getX();
                double y1 = tPoints[i].getY();
                double x2 = tPoints[plusIdx].getX();
                double y2 = tPoints[plusIdx].getY();
                double x3 = tPoints[plusIdx2].getX();
                double y3 = tPoints[plusIdx2].getY();
                double x4 = tPoints[plusIdx3].getX();
                double y4 = tPoints[plusIdx3].getY();

                // Each edge is written as a·x + b·y + c = 0, and the two lines are solved by
                // Cramer's rule. det is zero when the edges are parallel.
                double a1 = y1 - y2;
                double b1 = x2 - x1;
                double c1 = (x1 * y2) - (x2 * y1);
                double a2 = y3 - y4;
                double b2 = x4 - x3;
                double c2 = (x3 * y4) - (x4 * y3);

                double det = (a1 * b2) - (a2 * b1);

                float interX = (float) (((b1 * c2) - (b2 * c1)) / det);
                float interY = (float) (((a2 * c1) - (a1 * c2)) / det);

                rPoints[num] = new Vector3D(interX, interY);
                num++;
                // Together with the loop's own increment, this skips the second bevel vertex,
                // which the intersection has replaced.
                i++;
            }
        }

        if (add != 0) {
            Vector3D tt = rPoints[3];
            SystemArray.copy(rPoints, 0, rPoints, 1, 3);
            rPoints[0] = tt;
        }

        return rPoints;
    }

    // Angle in degrees at each vertex of the closed outline.
    private static List<Integer> computeAngles(List<Point3D> ships2C) {
        // Works on a new list, so ships2C is not changed, and appends the first two points so the
        // last vertices see their wrap-around neighbours. angles[i] is measured at ships2C[i + 1],
        // the last one at ships2C[0], as the acos of the normalized dot product of the vectors to
        // its two neighbours, converted to degrees and then to int. acos yields 0 to 180, so a
        // reflex corner reports 360 minus its angle. For (0,0), (2,0), (3,1), (0,1), the first
        // entry is the 135° at (2,0).
        List<Point3D> ships = new List<Point3D>();
        ships.addRange(ships2C);
        List<Integer> angles = new List<Integer>();
        ships.addItem(ships.get_Item(0));
        ships.addItem(ships.get_Item(1));
        for (int i = 0; i < ships.size() - 2; i++) {
            Point3D pt = ships.get_Item(i);
            Point3D pt2 = ships.get_Item(i + 1);
            Point3D pt3 = ships.get_Item(i + 2);

            double directA = pt2.getX() - pt.getX();
            double directB = pt2.getY() - pt.getY();
            double directC = pt2.getZ() - pt.getZ();

            double directA2 = pt2.getX() - pt3.getX();
            double directB2 = pt2.getY() - pt3.getY();
            double directC2 = pt2.getZ() - pt3.getZ();

            angles.addItem(NumericConverter.toInt32((MathUtils.acos(((directA * directA2) +
                    (directB * directB2) +
                    (directC * directC2)) /
                    (MathUtils.sqrt((directA * directA)
                            + (directB * directB) +
                            (directC * directC)) *
                            MathUtils.sqrt((directA2 * directA2) + (directB2 * directB2) +
                                    (directC2 * directC2))))) * 180.0 / Math.PI));
        }
        return angles;
    }
}
