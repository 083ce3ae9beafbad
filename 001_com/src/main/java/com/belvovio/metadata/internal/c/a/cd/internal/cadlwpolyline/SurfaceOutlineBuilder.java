/*
 * Turns a surface made of arc segments and optional boundary vertices into drawable geometry in
 * two forms: VectorPath objects built from PointTransformer.transform, and lists of point arrays
 * built from transformForRasterizer for the layout rasterizer. Both entry points send surfaces
 * with more than two segments to a face builder, which samples every arc and, for a lone arc, cuts
 * it to the boundary. One- and two-segment surfaces get a fan to a far point, boundary edges,
 * isolines between the two arcs and fill strokes or quads. The processed flag on each ArcSegment
 * is shared state: face builders set it whenever a boundary exists and skip flagged segments, and
 * the single-segment paths return null for a flagged segment, so the order of calls over one
 * surface changes what is drawn.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.SegmentProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.converters.ShapeConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.ArcSegment;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.DrawingEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.SurfaceData;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.VertexPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ArcSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.surfaces.SurfaceGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Vector3D;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Builds 2D points and path data from mesh/surface objects.
 */
public class SurfaceOutlineBuilder extends IsolineBase {

    /**
     * Builds the vector path of a surface: boundary, isolines and fill lines.
     */
    @Override
    public VectorPath buildOutline(DrawingEntity entity, Dictionary<Integer, DrawingEntity> map, TransformationMatrix transform, TransformationMatrix transformOcs,
                            SurfaceData surface, CadDrawContext context, ConversionContext convertContext, RasterizationQualityValue quality) {
        // The cast throws ClassCastException unless the entity is a SurfaceGeometry. Segments are
        // also cast to ArcSegment below, so every segment must be one.
        SurfaceGeometry current = ((SurfaceGeometry) entity);
        // More than two segments go to the face builder. Zero segments skip both segment branches
        // and yield only the boundary outline, or null when nothing was added.
        if (surface.getSegments().size() > 2) {
            return buildFaceOutline(current, transform, transformOcs, surface, context, quality);
        } else {

            VectorPath type = new VectorPath();
            // Null when the surface has no boundaries; later steps test for null rather than for
            // an empty array.
            Vector3D[] boundary = sampleBoundary(transform, transformOcs, surface, quality);
            // All fan and fill strokes collect in this one path with its own pen and brush, and it
            // is added to the result as a single child once the strokes are built.
            VectorPath fillPath = new VectorPath();
            fillPath.setPen(new ColorWrapper(Color2.fillPenColor, 0.0F));
            fillPath.setBrush(new SolidBrush(Color2.fillBrushColor));
            if (surface.getSegments().size() == 1) // single segment
            {

                ArcSegment segment = (ArcSegment) surface.getSegments().get_Item(0);
                // A segment already flagged by a face builder yields no geometry at all, even when
                // the surface has a boundary.
                if (segment.isProcessed()) return null;
                double depth = Point3D.distance(segment.getCenter(), current.getApex());
                // Both a non-zero centre-to-apex gap and a non-zero height are required; depth 0
                // would divide by zero just below. When either fails, no fan is drawn.
                if ((depth > 0) && (MathUtils.abs(current.getHeight()) > 0)) {
                    // (dx, dy, dz) is the unit vector from the arc centre toward the apex, so the
                    // far point built next is centre + 2·depth·dir = 2·apex − centre. For example,
                    // centre (0,0,0) and apex (0,0,5) give depth 5 and a far point of (0,0,10).
                    double dx = -(segment.getCenter().getX() - current.getApex().getX()) / depth;
                    double dy = -(segment.getCenter().getY() - current.getApex().getY()) / depth;
                    double dz = -(segment.getCenter().getZ() - current.getApex().getZ()) / depth;

                    // where fill ends
                    Vector3D empty = PointTransformer.transform(new Point3D(segment.getCenter().getX() + (dx * 2 * depth), segment.getCenter().getY() + (dy * 2 * depth), segment.getCenter().getZ() + (dz * 2 * depth), 1), transform,
                            transformOcs, quality);

                    // The arc is sampled coarsely (last argument 9), and each sample gets its own
                    // one-line PolyPath to the far point, giving a fan of strokes.
                    Point3D[] points = ArcSampler.sample(segment.getRadius(), segment.getAxisRatio(), segment.getCenter(), segment.getNormal(), segment.getRotation(), segment.getStartAngle(), segment.getEndAngle(), 9);
                    Vector3D[] curve = new Vector3D[points.length];
                    for (int j = 0; j < points.length; j++) {
                        curve[j] = PointTransformer.transform(points[j], transform, transformOcs, quality);
                        PolyPath path = new PolyPath();
                        fillPath.add(path);
                        path.addLine(curve[j], empty);
                    }
                    type.add((Geometry2) fillPath);
                }
                // Without a boundary the method returns here, before the null-on-empty check at
                // the end.
                if (boundary == null) return type;
            }

            // external boundary points

            if (boundary != null) {
                // A four-vertex boundary is drawn as two separate edges, vertex 0 to 3 and vertex
                // 1 to 2, not as a loop. Any other count becomes one closed polyline in sorted
                // order.
                if (boundary.length == 4) {
                    PolyPath polyLinePath = new PolyPath();
                    type.add(polyLinePath);
                    polyLinePath.addLine(boundary[0], boundary[3]);
                    PolyPath polyLinePath12 = new PolyPath();
                    type.add(polyLinePath12);
                    polyLinePath12.addLine(boundary[1], boundary[2]);
                } else {
                    PolyPath polyLinePath = createPolyline(boundary);
                    type.add(polyLinePath);
                    polyLinePath.setClosed(true);
                }
            }
            if (surface.getSegments().size() == 2) // two segments
            {
                ArcSegment segment = (ArcSegment) surface.getSegments().get_Item(0);
                ArcSegment arcSegment1 = (ArcSegment) surface.getSegments().get_Item(1);

                // One converter, chosen from the first segment, outlines both arcs.
                SegmentProcessor converter = ShapeConverterFactory.create(segment);
                type.add((Geometry2) converter.buildOutline(segment, null, transform, transformOcs, surface, context, null, quality));
                type.add((Geometry2) converter.buildOutline(arcSegment1, null, transform, transformOcs, surface, context, null, quality));

                // Both arcs use the same sampling argument so that their samples pair up index by
                // index. The loops below index the second array by positions in the first and rely
                // on the two having equal lengths.
                Point3D[] start = ArcSampler.sample(segment.getRadius(), segment.getAxisRatio(), segment.getCenter(), segment.getNormal(), segment.getRotation(), segment.getStartAngle(), segment.getEndAngle(), 9);
                Point3D[] end = ArcSampler.sample(arcSegment1.getRadius(), arcSegment1.getAxisRatio(), arcSegment1.getCenter(), arcSegment1.getNormal(), arcSegment1.getRotation(), arcSegment1.getStartAngle(), arcSegment1.getEndAngle(), 9);
                Vector3D[] firstArr = new Vector3D[start.length];
                Vector3D[] secondArr = new Vector3D[end.length];
                // Screen points are computed only when the fill (no boundaries) or the isolines
                // need them; otherwise both arrays stay full of nulls.
                if (((surface.getBoundaries().size()) == 0) || (current.getIsolineSettings() != null)) {
                    for (int j = 0; j < start.length; j++) {
                        firstArr[j] = PointTransformer.transform(start[j], transform, transformOcs, quality);
                        secondArr[j] = PointTransformer.transform(end[j], transform, transformOcs, quality);
                    }
                }
                if (current.getIsolineSettings() != null) {
                    if (current.getIsolineSettings().getCountIsolinesU() != 0) {
                        // Integer division spaces countU − 1 interior lines evenly. With 9 samples
                        // and countU 3, step is 3, so lines join samples 3 and 6. A countU of 1
                        // draws nothing, and a countU above the sample count gives step 0, which
                        // puts every line at index 0.
                        int step = firstArr.length / current.getIsolineSettings().getCountIsolinesU();
                        for (int j = 0; j < current.getIsolineSettings().getCountIsolinesU() - 1; j++) {
                            PolyPath isolineU = new PolyPath();
                            type.add(isolineU);
                            isolineU.addLine(firstArr[(j + 1) * step], secondArr[(j + 1) * step]);
                        }
                    }
                    for (int i = 0; i < current.getIsolineSettings().getCountIsolinesV(); i++) {
                        // coeff runs 0, 1/n, …, (n−1)/n, so the first V-isoline coincides with the
                        // first arc and none reaches the second. For example, countV 4 gives 0,
                        // 0.25, 0.5 and 0.75.
                        float coeff = (i * 1f / current.getIsolineSettings().getCountIsolinesV());

                        double newX = segment.getCenter().getX() + (coeff * (arcSegment1.getCenter().getX() - segment.getCenter().getX()));
                        double newY = segment.getCenter().getY() + (coeff * (arcSegment1.getCenter().getY() - segment.getCenter().getY()));
                        double newZ = segment.getCenter().getZ() + (coeff * (arcSegment1.getCenter().getZ() - segment.getCenter().getZ()));

                        // The intermediate arc takes its centre, radius and major axis by linear
                        // interpolation between the two arcs, and its angles and rotation from the
                        // first arc. Its axis ratio is forced to 1.
                        ArcSegment v = new ArcSegment();
                        v.setAxisRatio(1.0F);
                        v.setCenter(new Point3D(newX, newY, newZ, 1));
                        v.setStartAngle(segment.getStartAngle());
                        v.setEndAngle(segment.getEndAngle());
                        v.setRadius(segment.getRadius() + ((arcSegment1.getRadius() - segment.getRadius()) * coeff));
                        v.setMajorAxis(new Point3D(
                                segment.getMajorAxis().getX() + (coeff * (arcSegment1.getMajorAxis().getX() - segment.getMajorAxis().getX())),
                                segment.getMajorAxis().getY() + (coeff * (arcSegment1.getMajorAxis().getY() - segment.getMajorAxis().getY())),
                                segment.getMajorAxis().getZ() + (coeff * (arcSegment1.getMajorAxis().getZ() - segment.getMajorAxis().getZ())),
                                1));
                        v.setRotation(segment.getRotation());
                        Point3D[] arrayV = ArcSampler.sample(v.getRadius(), v.getAxisRatio(), v.getCenter(), v.getNormal(), v.getRotation(), v.getStartAngle(), v.getEndAngle(), 360);
                        Vector3D[] arrayScreen = new Vector3D[arrayV.length];
                        for (int j = 0; j < arrayV.length; j++) {
                            // Null samples are skipped, which leaves null slots in the array
                            // handed to createPolyline.
                            if (arrayV[j] != null) {
                                arrayScreen[j] = PointTransformer.transform(arrayV[j], transform, transformOcs, quality);
                            }
                        }
                        type.add(createPolyline(arrayScreen));
                    }
                }
                if ((surface.getBoundaries().size()) == 0) {
                    // fillReverse holds when the start angles differ by more than the tolerance or
                    // the two normals lie within the tolerance of each other. It chooses how the
                    // samples of the two arcs are paired.
                    boolean fillReverse = (MathUtils.abs(segment.getStartAngle() - arcSegment1.getStartAngle()) > current.getTolerance()) || (Point3D.distance(segment.getNormal(), arcSegment1.getNormal()) < current.getTolerance());

                    //add filling
                    for (int j = 0; j < firstArr.length; j++) {

                        PolyPath path = new PolyPath();
                        fillPath.add(path);
                        // Reverse pairing walks the first arc from its end and the second arc from
                        // its start, so sample 0 of the second arc meets the last sample of the
                        // first.
                        if (fillReverse) {
                            path.addLine(firstArr[firstArr.length - j - 1], secondArr[j]);
                        } else {
                            // Otherwise each sample joins the second-arc sample four places later,
                            // or four places earlier near the end. With 9 samples, j 0..4 reach
                            // 4..8 and j 5..8 reach 1..4, giving slanted strokes.
                            int offset = 4;
                            path.addLine(firstArr[j], secondArr[(((j + offset) < firstArr.length) ? (j + offset) : (j - offset))]);
                        }
                    }
                }
                // The fill path is added even when it holds no strokes, for example when the
                // surface has boundaries.
                type.add((Geometry2) fillPath);
            }
            if (type.getCount() == 0) {
                return null;
            }
            return type;
        }
    }

    /**
     * Rasterizer counterpart of buildOutline. The same cases produce a list of point arrays from
     * transformForRasterizer instead of paths, with no pens or brushes and no isolines.
     */
    @Override
    public List<Vector3D[]> buildOutlines(DrawingEntity entity, Dictionary<Integer, DrawingEntity> map, TransformationMatrix transform, TransformationMatrix transformOcs, SurfaceData surface, CadLayoutRasterizer layout, ConversionContext context, RasterizationQualityValue quality) {
        SurfaceGeometry current = (SurfaceGeometry) entity;
        if (surface.getSegments().size() > 2) {
            return buildFaceOutlines(current, transform, transformOcs, surface, layout, quality);
        } else {

            List<Vector3D[]> type = new List<>();
            // The boundary is taken in rasterizer space so that it matches the other arrays in the
            // list.
            Vector3D[] boundary = sampleBoundaryAlt(transform, transformOcs, surface, quality);
            if (surface.getSegments().size() == 1) // single segment
            {

                ArcSegment segment = (ArcSegment) surface.getSegments().get_Item(0);
                // As in buildOutline, a flagged lone segment returns null.
                if (segment.isProcessed()) return null;
                double depth = Point3D.distance(segment.getCenter(), current.getApex());
                if ((depth > 0) && (MathUtils.abs(current.getHeight()) > 0)) {
                    double dx = -(segment.getCenter().getX() - current.getApex().getX()) / depth;
                    double dy = -(segment.getCenter().getY() - current.getApex().getY()) / depth;
                    double dz = -(segment.getCenter().getZ() - current.getApex().getZ()) / depth;

                    // where fill ends
                    Vector3D empty = PointTransformer.transformForRasterizer(new Point3D(segment.getCenter().getX() + (dx * 2 * depth), segment.getCenter().getY() + (dy * 2 * depth), segment.getCenter().getZ() + (dz * 2 * depth), 1), transform,
                            transformOcs, quality);

                    // Here the arc is sampled finely (argument 360), and each neighbouring pair of
                    // samples forms a triangle with the far point, one triangle per gap between
                    // samples.
                    Point3D[] points = ArcSampler.sample(segment.getRadius(), segment.getAxisRatio(), segment.getCenter(), segment.getNormal(), segment.getRotation(), segment.getStartAngle(), segment.getEndAngle(), 360);
                    Vector3D[] curve = new Vector3D[points.length];
                    for (int j = 0; j < points.length; j++) {
                        curve[j] = PointTransformer.transformForRasterizer(points[j], transform, transformOcs, quality);
                    }
                    for (int i = 0; i < curve.length - 1; i++) {
                        type.addItem(new Vector3D[]{curve[i], curve[i + 1], empty});
                    }
                }
                // Without a boundary the list is returned even when it is empty.
                if (boundary == null) return type;
            }
            // external boundary points
            if (boundary != null) {
                // Only boundaries without exactly four vertices are emitted; a four-vertex
                // boundary adds nothing in this method.
                if (boundary.length != 4) {
                    type.addItem(boundary);
                }
            }
            if (surface.getSegments().size() == 2) // two segments
            {
                ArcSegment segment = (ArcSegment) surface.getSegments().get_Item(0);
                ArcSegment arcSegment1 = (ArcSegment) surface.getSegments().get_Item(1);

                SegmentProcessor converter = ShapeConverterFactory.create(segment);
                // Only the first point array from each converter call is used, so each returned
                // list must hold at least one array.
                List<Vector3D[]> arr1 = converter.buildOutlines(segment, null, transform, transformOcs, surface, layout, null, quality);
                List<Vector3D[]> arr2 = converter.buildOutlines(arcSegment1, null, transform, transformOcs, surface, layout, null, quality);
                // The closed outline runs through the first arc, then the second arc's points,
                // then the first arc's first point again to close the loop.
                List<Vector3D> arr = new List<>();
                arr.addRange(SystemArray.asGenericList(arr1.get_Item(0)));
                SystemArray.reverse(SystemArray.boxArray(arr2.get_Item(0)));
                arr.addRange(SystemArray.asGenericList(arr2.get_Item(0)));
                arr.addItem(arr1.get_Item(0)[0]);
                type.addItem(arr.toArray(new Vector3D[0]));

                Point3D[] start = ArcSampler.sample(segment.getRadius(), segment.getAxisRatio(), segment.getCenter(), segment.getNormal(), segment.getRotation(), segment.getStartAngle(), segment.getEndAngle(), 9);
                Point3D[] end = ArcSampler.sample(arcSegment1.getRadius(), arcSegment1.getAxisRatio(), arcSegment1.getCenter(), arcSegment1.getNormal(), arcSegment1.getRotation(), arcSegment1.getStartAngle(), arcSegment1.getEndAngle(), 9);
                Vector3D[] firstArr = new Vector3D[start.length];
                Vector3D[] secondArr = new Vector3D[end.length];
                if (((surface.getBoundaries().size()) == 0) || (current.getIsolineSettings() != null)) {
                    for (int j = 0; j < start.length; j++) {
                        firstArr[j] = PointTransformer.transformForRasterizer(start[j], transform, transformOcs, quality);
                        secondArr[j] = PointTransformer.transformForRasterizer(end[j], transform, transformOcs, quality);
                    }
                }

                if ((surface.getBoundaries().size()) == 0) {
                    //add filling
                    for (int j = 0; j < arr1.get_Item(0).length - 1; j++) {
                        // Each quad joins samples j and j+1 of both arcs, paired index by index;
                        // the second array must be at least as long as the first.
                        type.addItem(new Vector3D[]{arr1.get_Item(0)[j], arr2.get_Item(0)[j], arr2.get_Item(0)[j + 1], arr1.get_Item(0)[j + 1]});
                    }
                }
            }
            if (type.size() == 0) {
                return null;
            }
            return type;
        }
    }

    // builds the path of every segment, cut by the boundary, plus boundary and isolines
    public VectorPath buildFaceOutline(SurfaceGeometry current, TransformationMatrix transform, TransformationMatrix transformOcs, SurfaceData surface, CadDrawContext context, RasterizationQualityValue quality) {

        // Paths go into type, and every sampled curve goes into points, which the isoline step
        // reads afterwards.
        VectorPath type = new VectorPath();
        List<Vector3D[]> points = new List<>();
        Vector3D[] boundary = sampleBoundary(transform, transformOcs, surface, quality);
        Iterator iterator = surface.getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                ArcSegment s = (ArcSegment) iterator.next();
                // Each arc is sampled finely with argument 360 before being mapped to screen
                // space.
                Point3D[] arcPoints = ArcSampler.sample(s.getRadius(), s.getAxisRatio(), s.getCenter(), s.getNormal(), s.getRotation(), s.getStartAngle(), s.getEndAngle(), 360);
                Vector3D[] curve = new Vector3D[arcPoints.length];
                for (int j = 0; j < arcPoints.length; j++) {
                    curve[j] = PointTransformer.transform(arcPoints[j], transform, transformOcs, quality);
                }
                // Cutting applies only to a lone segment with a boundary; every other curve is
                // kept whole.
                if ((surface.getSegments().size() == 1) && (boundary != null)) // cut curve by boundary points
                {
                    // Collects each curve index near any boundary vertex, in boundary order and
                    // then curve order, so one vertex can contribute several neighbouring indices.
                    List<Integer> indexes = new List<>();
                    for (Vector3D b : boundary) {
                        for (int i = 0; i < curve.length; i++) {
                            if (isNear(b, curve[i])) {
                                indexes.addItem(i);
                            }
                        }
                    }
                    // The span ends are the last match modulo 360 and the larger of the first and
                    // second-to-last matches, swapped into order. At least two matches are
                    // required, or the lookups fail. For example, matches 10, 200 and 370 give
                    // start 10 and end 200.
                    int start = indexes.get_Item(indexes.size() - 1) % 360;
                    int end = MathUtils.max(indexes.get_Item(0), indexes.get_Item(indexes.size() - 2));
                    if (start > end) {
                        int tmp = start;
                        start = end;
                        end = tmp;
                    }
                    // The end index is exclusive, so the example keeps samples 10 to 199.
                    Vector3D[] arc = new Vector3D[end - start];
                    SystemArray.copy(curve, start, arc, 0, end - start);
                    curve = arc;
                }

                // The curve is stored before the processed check, so points keeps one entry per
                // segment and the isoline step can read entries 0 and 1.
                points.addItem(curve);
                if (s.isProcessed()) continue;
                // The flag is set only when a boundary exists, so surfaces without a boundary are
                // drawn in full on every call.
                if (boundary != null) s.setProcessed(true);
                type.add(createPolyline(curve));
            }
        } finally {
            // The iterator is disposed in the finally block, and only if it implements Disposable.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Without a boundary neither edges nor isolines are added.
        if (boundary == null) {
            return type;
        }
        // Same boundary rule as buildOutline: four vertices give edges 0 to 3 and 1 to 2, and any
        // other count gives one closed polyline.
        if (boundary.length == 4) {
            PolyPath fakePath = new PolyPath();
            type.add(fakePath);
            fakePath.addLine(boundary[0], boundary[3]);
            fakePath = new PolyPath();
            type.add(fakePath);
            fakePath.addLine(boundary[1], boundary[2]);
        } else {
            PolyPath fakePath = createPolyline(boundary);
            type.add(fakePath);
            fakePath.setClosed(true);
        }


        // Isolines here need exactly two segments. U-lines join the two stored curves at the same
        // index, with the step taken from the first curve's length, so 360 samples and countU 4
        // give step 90 and lines at 90, 180 and 270.
        if ((surface.getSegments().size() == 2) && (current.getIsolineSettings() != null) && (points.size() > 1)) {
            ArcSegment segment = (ArcSegment) surface.getSegments().get_Item(0);
            ArcSegment arcSegment1 = (ArcSegment) surface.getSegments().get_Item(1);
            if (current.getIsolineSettings().getCountIsolinesU() != 0) {
                int step = points.get_Item(0).length / current.getIsolineSettings().getCountIsolinesU();
                for (int j = 0; j < current.getIsolineSettings().getCountIsolinesU() - 1; j++) {
                    PolyPath isolineU = new PolyPath();
                    type.add(isolineU);
                    isolineU.addLine(points.get_Item(0)[(j + 1) * step], points.get_Item(1)[(j + 1) * step]);
                }
            }
            // V-isolines interpolate an arc between the two segments just as buildOutline does,
            // with coeff from 0 up to (n−1)/n.
            for (int i = 0; i < current.getIsolineSettings().getCountIsolinesV(); i++) {
                float coeff = (i * 1f / current.getIsolineSettings().getCountIsolinesV());

                double newX = segment.getCenter().getX() + (coeff * (arcSegment1.getCenter().getX() - segment.getCenter().getX()));
                double newY = segment.getCenter().getY() + (coeff * (arcSegment1.getCenter().getY() - segment.getCenter().getY()));
                double newZ = segment.getCenter().getZ() + (coeff * (arcSegment1.getCenter().getZ() - segment.getCenter().getZ()));

                ArcSegment v = new ArcSegment();
                v.setAxisRatio(1.0F);
                v.setCenter(new Point3D(newX, newY, newZ, 1));
                v.setStartAngle(segment.getStartAngle());
                v.setEndAngle(segment.getEndAngle());
                v.setRadius(segment.getRadius() + ((arcSegment1.getRadius() - segment.getRadius()) * coeff));
                v.setMajorAxis(new Point3D(
                        segment.getMajorAxis().getX() + (coeff * (arcSegment1.getMajorAxis().getX() - segment.getMajorAxis().getX())),
                        segment.getMajorAxis().getY() + (coeff * (arcSegment1.getMajorAxis().getY() - segment.getMajorAxis().getY())),
                        segment.getMajorAxis().getZ() + (coeff * (arcSegment1.getMajorAxis().getZ() - segment.getMajorAxis().getZ())),
                        1));
                v.setRotation(segment.getRotation());
                Point3D[] arrayV = ArcSampler.sample(v.getRadius(), v.getAxisRatio(), v.getCenter(), v.getNormal(), v.getRotation(), v.getStartAngle(), v.getEndAngle(), 360);
                Vector3D[] arrayScreen = new Vector3D[arrayV.length];
                for (int j = 0; j < arrayV.length; j++) {
                    if (arrayV[j] != null) {
                        arrayScreen[j] = PointTransformer.transform(arrayV[j], transform, transformOcs, quality);
                    }
                }
                type.add(createPolyline(arrayScreen));
            }
        }

        return type;
    }

    /**
     * Rasterizer counterpart of buildFaceOutline that returns point arrays. It cuts a lone arc the
     * same way but draws no isolines, and a processed segment is left out of the list entirely.
     */
    public List<Vector3D[]> buildFaceOutlines(SurfaceGeometry current, TransformationMatrix transform, TransformationMatrix transformOcs, SurfaceData surface, CadLayoutRasterizer layout, RasterizationQualityValue quality) {

        List<Vector3D[]> lines = new List<>();

        Vector3D[] boundary = sampleBoundaryAlt(transform, transformOcs, surface, quality);
        Iterator iterator = surface.getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                ArcSegment s = (ArcSegment) iterator.next();
                Point3D[] arcPoints = ArcSampler.sample(s.getRadius(), s.getAxisRatio(), s.getCenter(), s.getNormal(), s.getRotation(), s.getStartAngle(), s.getEndAngle(), 360);
                Vector3D[] curve = new Vector3D[arcPoints.length];
                for (int j = 0; j < arcPoints.length; j++) {
                    curve[j] = PointTransformer.transformForRasterizer(arcPoints[j], transform, transformOcs, quality);
                }
                if ((surface.getSegments().size() == 1) && (boundary != null)) // cut curve by boundary points
                {
                    List<Integer> indexes = new List<>();
                    for (Vector3D b : boundary) {
                        for (int i = 0; i < curve.length; i++) {
                            if (isNear(b, curve[i])) {
                                indexes.addItem(i);
                            }
                        }
                    }
                    // Same span rule as buildFaceOutline: it needs at least two boundary matches,
                    // and the end index is exclusive.
                    int start = indexes.get_Item(indexes.size() - 1) % 360;
                    int end = MathUtils.max(indexes.get_Item(0), indexes.get_Item(indexes.size() - 2));
                    if (start > end) {
                        int tmp = start;
                        start = end;
                        end = tmp;
                    }
                    Vector3D[] arc = new Vector3D[end - start];
                    SystemArray.copy(curve, start, arc, 0, end - start);
                    curve = arc;
                }
                // Unlike the path builder, which still records the curve, a flagged segment
                // contributes nothing here.
                if (s.isProcessed()) continue;
                if (boundary != null) s.setProcessed(true);
                lines.addItem(curve);
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (boundary == null) {
            return lines;
        }
        // A four-vertex boundary becomes two two-point edges; any other boundary is appended as
        // one array.
        if (boundary.length == 4) {
            lines.addItem(new Vector3D[]{boundary[0], boundary[3]});
            lines.addItem(new Vector3D[]{boundary[1], boundary[2]});
        } else {
            lines.addItem(boundary);
        }
        return lines;
    }

    /**
     * Returns null when the surface has no boundaries. Otherwise it maps the boundary vertices
     * through transform and orders them with the inherited sortBoundaryWithIndices, which also
     * receives the model-space points.
     */
    protected Vector3D[] sampleBoundary(TransformationMatrix transform, TransformationMatrix transformOcs, SurfaceData surface, RasterizationQualityValue quality) {
        if (surface.getBoundaries().size() == 0) {
            return null;
        }
        List<Vector3D> points = new List<>();
        List<Point3D> rawPoints = new List<>();
        Iterator iterator = surface.getBoundaryVertices().iterator();
        try {
            while (iterator.hasNext()) {
                VertexPoint v = (VertexPoint) iterator.next();
                Point3D p3 = new Point3D(v.getX(), v.getY(), v.getZ(), 1);
                // The raw point list stays aligned index by index with the transformed list, so
                // the sorter can use model-space positions for each screen point.
                rawPoints.addItem(p3.copy());
                points.addItem(PointTransformer.transform(p3, transform, transformOcs, quality));
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // A one-slot array is passed to receive indices from the sorter; its content is not read
        // afterwards.
        int[][] indexes = {null};
        Vector3D[] normalized = sortBoundaryWithIndices(rawPoints, points, true, indexes);
        return normalized;
    }

    // boundary points transformed for the rasterizer outlines
    protected Vector3D[] sampleBoundaryAlt(TransformationMatrix transform, TransformationMatrix transformOcs, SurfaceData surface, RasterizationQualityValue quality) {
        // Same null-on-no-boundaries rule as sampleBoundary, but it uses transformForRasterizer
        // and orders the points with sortBoundary, without a model-space list.
        if (surface.getBoundaries().size() == 0) {
            return null;
        }
        List<Vector3D> points = new List<>();
        Iterator iterator = surface.getBoundaryVertices().iterator();
        try {
            while (iterator.hasNext()) {
                VertexPoint v = (VertexPoint) iterator.next();
                Point3D p3 = new Point3D(v.getX(), v.getY(), v.getZ(), 1);
                points.addItem(PointTransformer.transformForRasterizer(p3, transform, transformOcs, quality));
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sortBoundary(points);
    }

    /**
     * A box test, not a distance: every axis must differ by less than 5 in transformed
     * coordinates. So (0,0,0) and (4,4,4) are near, while (0,0,0) and (5,0,0) are not.
     */
    private boolean isNear(Vector3D a, Vector3D b) {
        float eps = 5;
        return (MathUtils.abs(a.getX() - b.getX()) < eps) &&
                (MathUtils.abs(a.getY() - b.getY()) < eps) &&
                (MathUtils.abs(a.getZ() - b.getZ()) < eps);
    }
}
