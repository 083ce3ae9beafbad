/*
 * Turns a CAD polyline entity into drawable vector geometry and into plain point lists. Each entry
 * point first gathers the polyline's vertex entities through getVertices. buildSegmentsDetailed
 * then walks consecutive vertex pairs and makes one transformed point list per straight or bulged
 * (arc) span, plus parallel per-point start and end widths that it hands back through one-element
 * array out-parameters. toGeometry sends polyface-mesh vertex lists to buildFaceMesh; for other
 * polylines it emits tapered wide segments when widths vary, one stroked path when they do not, or
 * per-span paths when the line type has a dash pattern. The point-only methods discard the widths
 * and flatten the spans, dropping the duplicate point where two adjacent spans meet.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NullableDouble;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.BoundsHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.DrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.DrawingHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.LayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.SegmentEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.geometryutils.ArcBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.geometryutils.MatrixBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.geometryutils.PointTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.NullableDoubles;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.vectorgraphics.Geometry;
import com.belvovio.metadata.internal.c.a.cd.internal.vectorgraphics.GeometryGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.vectorgraphics.PathFigure;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Converter for Polyline entity
 */
public class PolylineConverter extends GeometryConverterBase implements GeometryProvider {
    /**
     * A bulge whose magnitude is at or below this value is treated as zero, so the span between
     * two vertices is built as a straight line instead of going through ArcBuilder.
     */
    private static final double TOLERANCE = 1e-3;

    @Override
    public CadEntityTypeName getEntityTypeName() {
        return CadEntityTypeName.POLYLINE;
    }

    /**
     * Returns null when the polyline has no vertices or its 2D extent is negligible at the current
     * view scale; otherwise it returns a group holding a face mesh path, per-span tapered
     * segments, or stroked paths.
     */
    @Override
    public Geometry toGeometry(CadEntityBase entity, DrawContext drawContext, ConversionContext context) {
        CadPolylineBase cadPolyline = (CadPolylineBase) entity;
        // getVertices returns a fresh list with SEQEND removed, spline filtering applied and, for
        // closed polylines, the first vertex repeated at the end.
        List<CadEntityBase> vertices = getVertices(cadPolyline);
        if (vertices.size() == 0) {
            return null;
        }

        // Only the first vertex is tested: if it is a polyface mesh vertex, the whole list,
        // including face records, goes to buildFaceMesh and no width or line style handling
        // applies.
        if (TypeConverter.isInstanceOf(vertices.get_Item(0), CadVertexPolyFaceMesh.class)) {
            return buildFaceMesh(vertices, context, drawContext);
        }

        GeometryGroup shapeGeom = new GeometryGroup();

        // resolve line style
        float[] pattern = DrawingHelper.scalePattern(DrawingHelper.getLinePattern(cadPolyline.getLineTypeName(), cadPolyline.getLayerName(), cadPolyline.getLineScale(), drawContext.getCadImage(), drawContext.lineTypeScale), 1f / drawContext.getScale());

        // build vertex segments with varying width
        final RasterizationQualityValue arcQuality = drawContext.getRasterizationOptions() == null ? RasterizationQualityValue.Medium : drawContext.getRasterizationOptions().getQuality().getArc();
        // Each inner list holds one width per point of the matching span from buildSegments; the
        // one-element arrays let that method hand the filled lists back, which is why they are
        // read back after the call.
        List<List<Float>> widthStart = new List<List<Float>>();
        List<List<Float>> widthEnd = new List<List<Float>>();
        List<List<Float>>[] widthStartRef = new List[]{widthStart};
        List<List<Float>>[] widthEndRef = new List[]{widthEnd};
        // The draw context transformation is applied while the spans are built, so every span
        // point is already in output coordinates.
        final List<List<Vector3D>> segments = buildSegments(drawContext, vertices, drawContext.getTransformation(), arcQuality, widthStartRef, widthEndRef);
        widthStart = widthStartRef[0];
        widthEnd = widthEndRef[0];
        List<Float> flatWidthStart = new List<Float>();
        List<Float> flatWidthEnd = new List<Float>();

        if (pattern == null) {
            // Width variation decides how points are joined: concatenate keeps the shared point
            // where two spans meet so that point i lines up with width entry i, whereas
            // flattenPoints drops it and also removes it from the span lists in place.
            boolean isVertVaryingWidth = hasVaryingWidth(vertices);
            final List<Vector3D> points = isVertVaryingWidth
                    ? concatenate(segments)
                    : flattenPoints(segments, false);

            // The check is skipped when viewScale is zero or negative; isDegenerate holds the
            // threshold.
            if (drawContext.viewScale > 0 && isDegenerate(points, drawContext.viewScale)) {
                // ignore degenerated 2D geometry
                return null;
            }

            // The per-span width lists are flattened in span order, so they index the same way as
            // the concatenated points.
            if (isVertVaryingWidth) {
                Iterator<List<Float>> startIterator = widthStart.iterator();
                try {
                    while (startIterator.hasNext()) {
                        List<Float> ws = (List<Float>) startIterator.next();
                        flatWidthStart.addRange(ws);
                    }
                } finally {
                    // The iterator is disposed in the finally block only when it implements
                    // Disposable, so an exception inside the loop still releases it; the other
                    // loops in this class follow the same pattern.
                    if (TypeConverter.isIteratorOf(startIterator, Disposable.class)) {
                        ((Disposable) startIterator).dispose();
                    }
                }

                Iterator<List<Float>> endIterator = widthEnd.iterator();
                try {
                    while (endIterator.hasNext()) {
                        List<Float> we = (List<Float>) endIterator.next();
                        flatWidthEnd.addRange(we);
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(endIterator, Disposable.class)) {
                        ((Disposable) endIterator).dispose();
                    }
                }

                // Each adjacent point pair becomes one tapered segment that uses the start and end
                // widths stored at the pair's first index. Pairs of equal points are skipped,
                // which removes the repeated point at each span border: for line spans A-B and B-C
                // the points are A,B,B,C and only A-B and B-C are drawn.
                for (int i = 0; i < points.size() - 1; i++) {
                    if (points.get_Item(i).equals(points.get_Item(i + 1))) {
                        continue;
                    }

                    SegmentEntity geometric = new SegmentEntity();
                    geometric.setStyle(context.getStyle());
                    geometric.setStartWidth(flatWidthStart.get_Item(i).floatValue());
                    // The points from buildSegments are already transformed; the segment receives
                    // them with Y negated.
                    geometric.setStartPoint(new Cad2DPoint(points.get_Item(i).getX(), -points.get_Item(i).getY()));
                    geometric.setEndPoint(new Cad2DPoint(points.get_Item(i + 1).getX(), -points.get_Item(i + 1).getY()));
                    geometric.setStartTransform(new TransformationMatrix());
                    geometric.setEndTransform(new TransformationMatrix());
                    shapeGeom.add(buildWideSegment(geometric, flatWidthEnd.get_Item(i).floatValue(), 0.0F, drawContext.getQualityValue()));
                }
            } else {
                // With uniform widths, all points form one path stroked at the polyline's own
                // start width, not at the per-vertex widths.
                shapeGeom.add((Geometry) buildGeometry(context, points, null, cadPolyline.getStartWidth()));
            }
        } else {
            // Each span is drawn as its own path here, so the dash pattern can be switched on or
            // off per span.
            CadLineTypeTableObject lineType = DrawingHelper.findLineType(cadPolyline.getLineTypeName(), cadPolyline.getLayerName(), drawContext.getCadImage());

            // line style: calculate pattern length
            double patternLength = 0;
            // When no line type is found, the pattern length stays 0, so every span of non-zero
            // length gets the dash pattern.
            if (lineType != null) {
                patternLength = lineType.getPatternLength();
            }

            // segments.get_Item(i - 1) expects span i-1 to end at vertex i, which holds when each
            // vertex after the first produced one span in buildSegmentsDetailed; the lengths here
            // use raw, untransformed vertex locations.
            Cad3DPoint prevCadPoint = getLocation(vertices.get_Item(0));
            for (int i = 1; i < vertices.size(); i++) {
                Cad3DPoint cadPoint = getLocation(vertices.get_Item(i));
                // The coincidence test uses a per-axis tolerance of 1e-4; on a skip prevCadPoint
                // is not advanced, so the next vertex is compared with the last vertex that was
                // kept.
                if (MathUtils.abs(prevCadPoint.getX() - cadPoint.getX()) < 1.0E-4F && MathUtils.abs(prevCadPoint.getY() - cadPoint.getY()) < 1.0E-4F && MathUtils.abs(prevCadPoint.getZ() - cadPoint.getZ()) < 1.0E-4F) {
                    // skip points in the same position
                    continue;
                }

                CadEntityBase v = vertices.get_Item(i);
                if (v.getTypeName() == CadEntityTypeName.VERTEX) {
                    // line style: calculate length and compare with pattern
                    final double length = prevCadPoint.distance(cadPoint);
                    // The flag is true when the span is longer than one pattern repetition, and
                    // only then is the dash pattern applied; shorter spans are drawn without
                    // dashes. Example: with pattern length 5, a span of length 3 is drawn plain
                    // and a span of length 8 is dashed.
                    boolean isSolid = length > patternLength;
                    shapeGeom.add((Geometry) buildGeometry(context, segments.get_Item(i - 1), isSolid ? pattern : null, cadPolyline.getStartWidth()));
                }

                // current position is the previous one for the next iteration
                prevCadPoint = cadPoint;
            }
        }

        return shapeGeom;
    }

    /**
     * Takes the larger side of the 2D bounding box (second corner minus first) and multiplies it
     * by the scale. Example: width 0.01, height 0.002 and scale 0.005 give 0.00005, which counts
     * as degenerate; a box of zero size gives 0 and does not.
     */
    @Override
    public boolean isDegenerate(List<Vector3D> points, double scale) {
        // check if the 2D bounding box is negligible
        List<Vector3D> box = BoundsHelper.getBoundingBox(points);
        double w = box.get_Item(1).getX() - box.get_Item(0).getX();
        double h = box.get_Item(1).getY() - box.get_Item(0).getY();
        double e = (MathUtils.max(h, w)) * scale;
        return e > 0 && e < 0.0001;
    }

    /**
     * Takes the starting width of the first vertex as the reference and returns true as soon as
     * any vertex's starting or ending width differs from it. Entries that are not vertices are
     * skipped, and a list with no vertices gives false. Example: a first vertex with widths 0.5
     * and 1.0 already returns true.
     */
    private static boolean hasVaryingWidth(List<CadEntityBase> vertices) {
        NullableDouble start = new NullableDouble<>();
        Iterator<CadEntityBase> iterator = vertices.iterator();
        try {
            while (iterator.hasNext()) {
                CadEntityBase v = (CadEntityBase) iterator.next();
                CadVertexBase vertex = (CadVertexBase) TypeConverter.cast(v, CadVertexBase.class);
                if (vertex == null) {
                    continue;
                }

                // The reference is set only once, from the first vertex, so the checks below also
                // compare that vertex's ending width with its own starting width.
                if (!start.hasValue()) {
                    start = new NullableDouble<>(Double.valueOf(vertex.getStartingWidth()));
                }

                boolean varyingStartWidth = start.hasValue() && ((Double) start.getValue(double.class)).doubleValue() != vertex.getStartingWidth();
                boolean varyingEndWidth = start.hasValue() && ((Double) start.getValue(double.class)).doubleValue() != vertex.getEndingWidth();
                if (varyingStartWidth || varyingEndWidth) {
                    return true;
                }
            }

            return false;
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }

    /**
     * Falls back to Low arc quality when no rasterization options are set, while the other entry
     * points fall back to Medium.
     */
    @Override
    public final List<Vector3D> getPoints(CadEntityBase entity, DrawContext drawContext, TransformationMatrix matrix, boolean preserveZ) {
        final RasterizationQualityValue q = drawContext.getRasterizationOptions() == null ? RasterizationQualityValue.Low : drawContext.getRasterizationOptions().getQuality().getArc();
        return getPointsInternal(drawContext, entity, matrix, q);
    }

    /**
     * Uses the draw context's own transformation rather than a matrix supplied by the caller.
     */
    @Override
    public List<Vector3D> getPointList(CadEntityBase entity, DrawContext drawContext) {
        final RasterizationQualityValue q = drawContext.getRasterizationOptions() == null ? RasterizationQualityValue.Medium : drawContext.getRasterizationOptions().getQuality().getArc();
        return getPointsInternal(drawContext, entity, drawContext.getTransformation(), q);
    }

    /**
     * Builds the hatch boundary with a matrix from MatrixBuilder and the hatch-only transform
     * path, and returns the whole polyline as a single point array in a one-element list.
     */
    @Override
    public List<Vector3D[]> getHatchPointArrays(CadEntityBase e, LayoutRasterizer layoutRasterizer) {
        final RasterizationQualityValue q = layoutRasterizer.getRasterizationOptions() == null ? RasterizationQualityValue.Medium : layoutRasterizer.getRasterizationOptions().getQuality().getArc();
        TransformationMatrix matrix = MatrixBuilder.createTransformation(layoutRasterizer, true, true, false);
        List<Vector3D[]> res = new List<Vector3D[]>();
        res.addItem(getHatchPointsInternal(layoutRasterizer, e, matrix, q).toArray(new Vector3D[0]));
        return res;
    }

    /**
     * buildSegments computes widths as well, but only the flattened points are returned, with the
     * duplicate point at each span border removed.
     */
    private List<Vector3D> getPointsInternal(DrawContext drawContext, CadEntityBase entity, TransformationMatrix matrix, final RasterizationQualityValue q) {

        CadPolylineBase cadPolyline = (CadPolylineBase) entity;
        List<CadEntityBase> vertices = getVertices(cadPolyline);

        List<List<Float>> widthStart = new List<List<Float>>();
        List<List<Float>> widthEnd = new List<List<Float>>();
        List<List<Float>>[] widthStartRef = new List[]{widthStart};
        List<List<Float>>[] widthEndRef = new List[]{widthEnd};
        final List<List<Vector3D>> segments = buildSegments(drawContext, vertices, matrix, q, widthStartRef, widthEndRef);
        widthStart = widthStartRef[0];
        widthEnd = widthEndRef[0];

        return flattenPoints(segments, false);
    }

    /**
     * Works like getPointsInternal but passes forHatchOnly as true, so points go through
     * PointTransforms.transformPoint, and it takes the draw context from the rasterizer.
     */
    private List<Vector3D> getHatchPointsInternal(LayoutRasterizer layoutRasterizer, CadEntityBase entity, TransformationMatrix matrix, final RasterizationQualityValue q) {

        CadPolylineBase cadPolyline = (CadPolylineBase) entity;
        List<CadEntityBase> vertices = getVertices(cadPolyline);

        List<List<Float>> widthStart = new List<List<Float>>();
        List<List<Float>> widthEnd = new List<List<Float>>();
        List<List<Float>>[] widthStartRef = new List[]{widthStart};
        List<List<Float>>[] widthEndRef = new List[]{widthEnd};
        final List<List<Vector3D>> segments = buildSegmentsDetailed(layoutRasterizer.drawContext, vertices, matrix, q, widthStartRef, widthEndRef, true);
        widthStart = widthStartRef[0];
        widthEnd = widthEndRef[0];

        return flattenPoints(segments, false);
    }

    /**
     * Creates one path with a pen from DrawingHelper.createPen, an optional dash pattern and the
     * given width narrowed to float, then adds all points in order as a single figure.
     */
    static VectorPath buildGeometry(ConversionContext context, List<Vector3D> points, float[] pattern, double startWidth) {
        VectorPath path = new VectorPath(DrawingHelper.createPen(context, 2));

        if (pattern != null) {
            path.getTransform().setDashPattern(pattern);
        }

        path.getTransform().setWidth((float) startWidth);

        PathFigure geom = new PathFigure();
        geom.addPoints(points.toArray(new Vector3D[0]));
        path.accept(geom);
        return path;
    }

    /**
     * Merges spans into one list, dropping the first point of a span when it equals the last point
     * of the span before it: [A,B],[B,C],[C,D] gives A,B,C,D. The input span lists are changed in
     * place. Every call in this class passes transform as false, so points are kept as given.
     */
    private static List<Vector3D> flattenPoints(List<List<Vector3D>> segments, boolean transform) {
        List<Vector3D> res = new List<Vector3D>();

        // remove duplicated points at segment borders
        for (int i = 0; i < segments.size() - 1; i++) {
            // The size check avoids reading the last element of an empty span; the following span
            // must have a first point, which holds for spans from buildSegmentsDetailed because it
            // adds only spans with points.
            if (segments.get_Item(i).size() != 0 && segments.get_Item(i).get_Item(segments.get_Item(i).size() - 1).equals(segments.get_Item(i + 1).get_Item(0))) {
                segments.get_Item(i + 1).removeAt(0);
            }
        }

        Iterator<List<Vector3D>> iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                List<Vector3D> segment = (List<Vector3D>) iterator.next();
                res.addRange(transform ? PointTransforms.transformAll(segment) : segment);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return res;
    }

    /**
     * Joins spans without removing duplicates, keeping exactly one point per width entry so the
     * varying-width path can index points and widths together.
     */
    private static List<Vector3D> concatenate(List<List<Vector3D>> segments) {
        List<Vector3D> res = new List<Vector3D>();

        Iterator<List<Vector3D>> iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                List<Vector3D> segment = (List<Vector3D>) iterator.next();
                res.addRange(segment);
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        return res;
    }

    /**
     * Works on a new list, so the removals and the closing vertex do not change the polyline's
     * child objects. Filtering runs before closing, so the vertex appended at the end is the first
     * vertex that survived the filter.
     */
    private static List<CadEntityBase> getVertices(CadPolylineBase cadPolyline) {
        List<CadEntityBase> vertices = new List<CadEntityBase>();
        vertices.addRange(cadPolyline.getChildObjects());

        // exclude SEQEND entity
        vertices.removeAll(new EntityFilter<CadEntityBase>() {
            @Override
            public boolean matches(CadEntityBase item) {
                return TypeConverter.isInstanceOf(item, CadSeqend.class);
            }
        });

        // keep only the vertices of the spline curve
        if ((cadPolyline.getFlag() & 4) == 4) {
            // When flag bit 4 is set, any Cad2DVertex whose flags are non-null and neither 0 nor 8
            // is removed; vertices with null flags or flags 0 or 8, and all other vertex types,
            // remain.
            vertices.removeAll(new EntityFilter<CadEntityBase>() {
                @Override
                public boolean matches(CadEntityBase item) {
                    return TypeConverter.isInstanceOf(item, Cad2DVertex.class)
                            && ((Cad2DVertex) item).getFlags() != null
                            && ((Cad2DVertex) item).getFlags().shortValue() != 8
                            && ((Cad2DVertex) item).getFlags().shortValue() != 0;
                }
            });
        }

        // close cad polyline if needed
        if ((cadPolyline.getFlag() & 1) == 1) {
            // Closing repeats the first vertex at the end, so A,B,C becomes A,B,C,A and the last
            // span returns to the start; polyface mesh lists are left unchanged.
            if (vertices.size() > 0 && !TypeConverter.isInstanceOf(vertices.get_Item(0), CadVertexPolyFaceMesh.class)) {
                vertices.addItem(vertices.get_Item(0));
            }
        }
        return vertices;
    }

    /**
     * Delegates with forHatchOnly false, so points go through the inherited transformPoint.
     */
    private static List<List<Vector3D>> buildSegments(DrawContext drawContext, List<CadEntityBase> vertices, TransformationMatrix matrix, final RasterizationQualityValue q, List<List<Float>>[] widthStart, List<List<Float>>[] widthEnd) {
        return buildSegmentsDetailed(drawContext, List.fromJava(vertices), matrix, q, widthStart, widthEnd, false);
    }

    /**
     * Walks vertex pairs from index 1, building one point list per span and one start/end width
     * pair per point, which it appends to widthStart[0] and widthEnd[0]; both must be non-null
     * lists supplied by the caller. A span that ends up with no points, such as an arc for which
     * ArcBuilder returns null, is left out of all three lists, so they stay parallel.
     */
    private static List<List<Vector3D>> buildSegmentsDetailed(DrawContext drawContext, List<CadEntityBase> vertices, TransformationMatrix matrix, final RasterizationQualityValue q, List<List<Float>>[] widthStart, List<List<Float>>[] widthEnd, boolean forHatchOnly) {
        List<List<Vector3D>> segments = new List<List<Vector3D>>();
        if (vertices.size() == 0) {
            return segments;
        }

        Cad3DPoint prevCadPoint = getLocation(vertices.get_Item(0));
        final boolean isAcadR12 = isAcadR12(drawContext);
        for (int i = 1; i < vertices.size(); i++) {
            List<Vector3D> points = new List<Vector3D>();
            List<Float> starts = new List<Float>();
            List<Float> ends = new List<Float>();
            // Entries that are not VERTEX entities are skipped without moving prevCadPoint, so the
            // next span starts from the last vertex seen.
            if (vertices.get_Item(i).getTypeName() != CadEntityTypeName.VERTEX) {
                continue;
            }

            // the bulge of the previous vertex defines the arc leading to this vertex
            CadEntityBase thisEntity = vertices.get_Item(i);
            Cad3DPoint cadPoint = getLocation(thisEntity);
            // getBulge returns 0 when the previous entry is not a VERTEX entity.
            double bulge = getBulge(vertices.get_Item(i - 1), null);
            // for R12 drawings the widths are taken from the current vertex
            float startingWidth = (float) ((CadVertexBase) vertices.get_Item(i - 1)).getStartingWidth();
            float endingWidth = (float) ((CadVertexBase) vertices.get_Item(i - 1)).getEndingWidth();
            if (isAcadR12) {
                startingWidth = (float) ((CadVertexBase) vertices.get_Item(i)).getStartingWidth();
                endingWidth = (float) ((CadVertexBase) vertices.get_Item(i)).getEndingWidth();
            }

            // Example: a bulge of 0.0005 is within TOLERANCE and gives a straight span, while a
            // bulge of 0.5 gives an arc.
            if (MathUtils.abs(bulge) > TOLERANCE) {
                // build arc
                Point3D p1 = new Point3D(prevCadPoint.getX(), prevCadPoint.getY(), prevCadPoint.getZ());
                Point3D p2 = new Point3D(cadPoint.getX(), cadPoint.getY(), cadPoint.getZ());
                Point3D[] arcPoints = ArcBuilder.buildArc(p1, p2, bulge, q);
                if (arcPoints != null) {
                    // One start/end pair is added per arc point: the first here, one for each
                    // inner point inside the loop, and the last after it. Example: widths 0 to 4
                    // over 4 arc points give a step of 1, starts 0,1,2,3 and ends 1,2,3,4.
                    float step = (endingWidth - startingWidth) / arcPoints.length;
                    starts.addItem(startingWidth);
                    ends.addItem(startingWidth + step);
                    for (int j = 0; j < arcPoints.length; j++) {
                        // the width changes by a fixed step per arc point
                        if (forHatchOnly) {
                            final Vector3D point = PointTransforms.transformPoint(arcPoints[j], matrix, null, drawContext.getQualityValue());
                            points.addItem(point);
                        } else {
                            points.addItem(transformPoint(arcPoints[j], matrix, drawContext.getQualityValue()));
                        }

                        if (j != 0 && j != arcPoints.length - 1) {
                            starts.addItem(startingWidth + j * step);
                            ends.addItem(startingWidth + (j + 1) * step);
                        }
                    }

                    starts.addItem(endingWidth - step);
                    ends.addItem(endingWidth);
                }
            } else {
                // build line
                starts.addItem(startingWidth);
                ends.addItem(endingWidth);
                // The pair is added twice so that a two-point straight span carries one width pair
                // per point, as arcs do.
                starts.addItem(startingWidth);
                ends.addItem(endingWidth);
                // Hatch output uses PointTransforms.transformPoint, while normal output uses the
                // inherited transformPoint; both receive the same matrix and quality value.
                if (forHatchOnly) {
                    final Point3D p1 = new Point3D(prevCadPoint.getX(), prevCadPoint.getY(), prevCadPoint.getZ());
                    points.addItem(PointTransforms.transformPoint(p1, matrix, null, drawContext.getQualityValue()));

                    final Point3D p2 = new Point3D(cadPoint.getX(), cadPoint.getY(), cadPoint.getZ());
                    points.addItem(PointTransforms.transformPoint(p2, matrix, null, drawContext.getQualityValue()));
                } else {
                    points.addItem(transformPoint(new Point3D(prevCadPoint.getX(), prevCadPoint.getY(), prevCadPoint.getZ()), matrix, drawContext.getQualityValue()));
                    points.addItem(transformPoint(new Point3D(cadPoint.getX(), cadPoint.getY(), cadPoint.getZ()), matrix, drawContext.getQualityValue()));
                }
            }

            // current position is the previous one for the next iteration
            prevCadPoint = cadPoint;

            if (points.size() > 0) {
                segments.addItem(points);
                widthStart[0].addItem(starts);
                widthEnd[0].addItem(ends);
            }
        }

        return segments;
    }

    /**
     * True only when the source format value is 0, a header exists and contains an ACADVER entry,
     * and the version is AC1009; any missing header data gives false.
     */
    private static boolean isAcadR12(DrawContext drawContext) {
        return drawContext.getCadImage().getSourceFormat() == 0 && drawContext.getCadImage().getHeader() != null && drawContext.getCadImage().getHeader().getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER) && drawContext.getCadImage().getHeader().getAcadVersion() == CadAcadVersion.AC1009;
    }

    /**
     * Returns the bulge of the given entity when it is a VERTEX entity. When it is a SEQEND, the
     * bulge of the second argument is used if that is a VERTEX entity. Otherwise it returns 0. The
     * only call in this class passes null as the second argument.
     */
    private static double getBulge(CadEntityBase vertex, CadEntityBase seqend) {
        CadEntityBase endBase = null;
        if (vertex.getTypeName() == CadEntityTypeName.VERTEX) {
            endBase = vertex;
        }

        if (vertex.getTypeName() == CadEntityTypeName.SEQEND && seqend != null && seqend.getTypeName() == CadEntityTypeName.VERTEX) {
            endBase = seqend;
        }

        return endBase == null ? 0 : ((CadVertexBase) endBase).getBugle();
    }

    /**
     * All faces share one path. A new figure is added to it for every entry in the list, plain
     * vertices included, and only face records receive lines.
     */
    private GeometryGroup buildFaceMesh(List<CadEntityBase> list, ConversionContext context, DrawContext drawContext) {
        GeometryGroup shapeGeom = new GeometryGroup();
        VectorPath geometric = DrawingHelper.createPath(context, drawContext);
        shapeGeom.add((Geometry) geometric);
        for (int i = 0; i < list.size(); i++) {
            PathFigure geom = new PathFigure();
            geometric.accept(geom);
            if (TypeConverter.isInstanceOf(list.get_Item(i), CadFaceRecord.class)) {
                CadFaceRecord cadFace = (CadFaceRecord) list.get_Item(i);
                List<Short> vect = new List<Short>();

                // Missing indices default to 0.
                vect.addItem(NullableDoubles.getValueOrDefault(cadFace.getMeshVertexIndex1(), (short) 0));
                vect.addItem(NullableDoubles.getValueOrDefault(cadFace.getMeshVertexIndex2(), (short) 0));
                vect.addItem(NullableDoubles.getValueOrDefault(cadFace.getMeshVertexIndex3(), (short) 0));
                vect.addItem(NullableDoubles.getValueOrDefault(cadFace.getMeshVertexIndex4(), (short) 0));

                // Zero indices at positions 3 down to 1 are removed, and the first index always
                // stays. Example: 1,2,3,0 becomes 1,2,3, a triangle.
                for (int j = 3; j > 0; j--) {
                    if (vect.get_Item(j).shortValue() == 0) {
                        vect.removeAt(j);
                    }
                }

                // Indices are 1-based positions in this same list, so the vertices must precede
                // the face records that refer to them; vect keeps the signs for the edge checks
                // below.
                List<Vector3D> points = getMeshPoints(list, vect, drawContext.getTransformation(), drawContext.getQualityValue());
                for (int j = 0; j < points.size() - 1; j++) {
                    // A negative index hides the edge that starts at that corner. Example:
                    // 1,2,-3,4 draws 1-2, 2-3 and the closing 4-1, but not 3-4.
                    if (vect.get_Item(j).shortValue() < 0) {
                        continue;
                    }

                    Vector3D pt1 = points.get_Item(j);
                    Vector3D pt2 = points.get_Item(j + 1);
                    geom.addLine(pt1, pt2);
                }

                // close shape if needed
                if (vect.get_Item(points.size() - 1).shortValue() <= 0) {
                    continue;
                }
                // Reached only when the last index is positive; a negative last index hides the
                // closing edge back to the first corner.
                geom.addLine(points.get_Item(points.size() - 1), points.get_Item(0));
            }
        }

        return shapeGeom;
    }

    /**
     * Returns null for entities that are not vertex types, such as face records.
     */
    private static Cad3DPoint getLocation(CadEntityBase cadEntityBase) {
        if (TypeConverter.isInstanceOf(cadEntityBase, CadVertexBase.class)) {
            return ((CadVertexBase) cadEntityBase).getLocationPoint();
        }

        return null;
    }

    /**
     * The absolute value of each index minus one selects an entry of list, so a hidden-edge index
     * such as -3 still resolves to the third entry; its location is transformed with the given
     * matrix and quality, and that entry must be a CadVertexBase.
     */
    private List<Vector3D> getMeshPoints(List<CadEntityBase> list, List<Short> vect, TransformationMatrix matrix, final RasterizationQualityValue q) {
        List<Vector3D> points = new List<Vector3D>();
        Iterator<Short> iterator = vect.iterator();
        try {
            while (iterator.hasNext()) {
                short facePointIndex = TypeConverter.requireValue(iterator.next(), short.class).shortValue();
                Vector3D vector3D = transformLocation(
                        ((CadVertexBase) list.get_Item(MathUtils.abs(facePointIndex) - 1)).getLocationPoint(),
                        matrix,
                        q);
                points.addItem(vector3D);
            }

            return points;
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }
    }
}
