/*
 * Turns a lightweight polyline entity into drawable geometry, and into plain vertex lists for code
 * that needs only points. createGeometry copies the 2D vertices and repeats the first one when
 * flag bit 1 is set. It sums the segment lengths, then draws either one solid path or a dashed
 * line scaled to the line type. The solid path uses sampled arcs for bulged segments and width
 * strokes or tapered shapes when width lists exist. getPoints, toPointArrays and transformVertices
 * return vertices only. createGeometry, getPoints and toPointArrays first call
 * removeLeadingZeroVertex, which can drop the first coordinate from the entity itself.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.cad.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryConverterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.segments.WidthSegment;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.GeometryElement;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ArcSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Handles the LWPOLYLINE entity type. toDisplayPoint, transformPoint and createTaperedSegment are
 * not defined here and come from the inherited base.
 */
public class LwPolylineConverter extends GeometryConverterBase implements GeometryProvider {
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.LWPOLYLINE;
    }

    @Override
    public GeometryElement createGeometry(CadEntityBase cadEntity, CadDrawContext drawContext, ConversionContext conversionContext) {
        CanvasShape renderedEntity = new CanvasShape();
        CadLwPolyline lwpolyline = (CadLwPolyline) cadEntity;
        // Runs before the coordinates are copied below, so the copy and every later index see the
        // trimmed list.
        removeLeadingZeroVertex(lwpolyline);
        float thickness = (float) lwpolyline.getThickness();
        float elevation = (float) lwpolyline.getElevation();
        // Each vertex goes through this object-to-world matrix built from the extrusion direction,
        // then through the display matrix.
        TransformationMatrix ocsAxis = ViewTransforms.getOcsToWcsMatrix(lwpolyline.getExtrusionDirection());
        TransformationMatrix toDisplay = drawContext.getDisplayMatrix();
        // A separate list keeps the closing duplicate added below out of the entity's own
        // coordinates.
        List<Cad2DPoint> points = new List();
        int i = 0;
        int i2 = lwpolyline.getCoordinates().size();
        while (i < i2) {
            points.addItem(new Cad2DPoint(lwpolyline.getCoordinates().get_Item(i).getX(), lwpolyline.getCoordinates().get_Item(i).getY()));
            i = i + 1;
        }
        // closed polyline: repeat the first vertex at the end
        if ((lwpolyline.getFlag() & 1) == 1) {
            // For example, four vertices of a closed outline become five points, so the loops
            // below visit four segments, including the closing one.
            points.addItem(points.get_Item(0));
        }
        // Sums straight chord lengths only; bulges are ignored, so an arc counts by its chord. A
        // closed square of side 2 gives 8.
        float dArrayLength = 0.0f;
        int i3 = 0;
        while (i3 < points.size() - 1) {
            dArrayLength = dArrayLength + ((float) points.get_Item(i3).distance(points.get_Item(i3 + 1)));
            i3++;
        }
        // A lengthScale of zero or below skips this test. Because isTinyLength rejects zero, a
        // polyline whose length is exactly zero is still drawn; a length of 0.00005 at scale 1
        // returns null.
        if (drawContext.lengthScale > 0.0d && isTinyLength(null, dArrayLength * drawContext.lengthScale)) {
            return null;
        }
        float[] lineTypeDefinition = GeometryUtils.getLineTypePattern(lwpolyline.getLineTypeName(), lwpolyline.getLayerName(), lwpolyline.getLineScale(), drawContext.getCadImage(), drawContext.globalLineTypeScale);
        CadLineTypeTableObject lineType = GeometryUtils.findLineType(lwpolyline.getLineTypeName(), lwpolyline.getLayerName(), drawContext.getCadImage());
        // Zero when no line type record is found; then every segment with positive length counts
        // as longer than the pattern below.
        double lineTypeLength = lineType == null ? 0.0d : lineType.getPatternLength();
        // Falls back to Medium arc quality when no rasterization options are set.
        RasterizationQualityValue arcQuality = drawContext.getRasterizationOptions() == null ? RasterizationQualityValue.Medium : drawContext.getRasterizationOptions().getQuality().getArc();
        // A null pattern or Low arc quality sends the polyline down the solid path, even when the
        // line type has dashes.
        if (lineTypeDefinition == null || arcQuality == RasterizationQualityValue.Low) {
            VectorPath spline = GeometryUtils.createVectorPath(conversionContext, drawContext);
            renderedEntity.addGeometry(spline);
            // True after a segment that was emitted on its own (width or arc), so the next
            // straight segment starts a fresh PolyPath instead of extending a run that ends
            // somewhere else.
            boolean lastAproxSegment = false;
            PolyPath path = new PolyPath();
            int i4 = 0;
            while (i4 < points.size() - 1) {
                // Both indices are the segment index, so this yields that segment's bulge, or 0
                // when the bulge list is too short.
                double bulge = getBulge(lwpolyline, i4, i4);
                // Both width lists must hold an entry for every segment index, including the
                // closing one, because they are read with i4 and no bounds check.
                if (lwpolyline.getStartWidths().size() > 0 && lwpolyline.getEndWidths().size() > 0) {
                    lastAproxSegment = true;
                    double scaleFactors = 1.0d;
                    if (drawContext.getScaleInfo() != null) {
                        // Geometric mean of the absolute scales: scaleX 4 and scaleY 1 give
                        // sqrt(4) = 2, so a stored width of 0.5 is drawn as 1.0.
                        scaleFactors = MathUtils.sqrt(MathUtils.abs(drawContext.getScaleInfo().getScaleX() * drawContext.getScaleInfo().getScaleY()));
                    }
                    float sw = ((float) (lwpolyline.getStartWidths().get_Item(i4) * scaleFactors));
                    float ew = ((float) (lwpolyline.getEndWidths().get_Item(i4) * scaleFactors));
                    WidthSegment widthSegment = new WidthSegment();
                    widthSegment.setColor(conversionContext.getColor());
                    widthSegment.setStartWidth(sw);
                    widthSegment.setStart(points.get_Item(i4));
                    widthSegment.setEnd(points.get_Item(i4 + 1));
                    widthSegment.setDisplayMatrix(toDisplay);
                    widthSegment.setOcsMatrix(ocsAxis);
                    // Widths differing by less than 0.0001 count as constant and go through
                    // createArcEntity, which keeps the bulge. Otherwise the tapered shape is used,
                    // and the bulge is not passed to it.
                    if (MathUtils.abs(sw - ew) < 1.0E-4f) {
                        spline.addGeometry((GeometryElement) createArcEntity(widthSegment, elevation, thickness, bulge, arcQuality, drawContext.getObjectQuality()));
                    } else {
                        spline.addGeometry(createTaperedSegment(widthSegment, ew, elevation, drawContext.getObjectQuality()));
                    }
                } else if (MathUtils.abs(bulge) > 0.001d) {
                    PolyPath[] segments = buildArcSegments(bulge, points.get_Item(i4), points.get_Item(i4 + 1), elevation, thickness, toDisplay, ocsAxis, arcQuality, drawContext.getObjectQuality());
                    // Null means the arc sampler produced no points, and the segment is left out.
                    if (segments != null) {
                        spline.addPaths(segments);
                    }
                    lastAproxSegment = true;
                } else {
                    // A straight segment after an emitted arc or width segment cannot join the
                    // earlier run, so that run is flushed and a new one begins.
                    if (lastAproxSegment) {
                        if (path.getSegmentCount() > 0) {
                            spline.addPath(path);
                        }
                        path = new PolyPath();
                    }
                    appendSegment(path, points.get_Item(i4), points.get_Item(i4 + 1), elevation, toDisplay, ocsAxis, drawContext.getObjectQuality());
                    lastAproxSegment = false;
                }
                i4++;
            }
            // Flushes the last straight run, which the loop only adds when an arc or width segment
            // follows it.
            if (path.getSegmentCount() > 0) {
                spline.addPath(path);
            }
        } else {
            // Sum of the raw pattern entries, used below to count repeats along a closed outline.
            float dashLength = 0.0f;
            for (float item : lineTypeDefinition) {
                dashLength = dashLength + item;
            }
            // Divides every entry by the drawing scale; at scale 2 each entry is halved.
            float[] newLineTypeDefinition = GeometryUtils.scalePattern(lineTypeDefinition, 1.0f / drawContext.getScale());
            // Only widths above 1 stretch the dashes. A width of 3 triples each entry, and a width
            // of 1 or less leaves the pattern as it is.
            if (lwpolyline.getConstantWidth() > 1.0d) {
                newLineTypeDefinition = GeometryUtils.scalePattern(newLineTypeDefinition, (float) lwpolyline.getConstantWidth());
            }
            // Closed outlines get the pattern stretched so a whole number of repeats fits the
            // length. With dashLength 1 and scale 2, one repeat is 2; length 9 gives 4.5 repeats,
            // rounded to 5. Each repeat is then 1.8, and the factor is 2/1.8 ≈ 1.11. Fewer than
            // one repeat leaves the pattern unchanged.
            if ((lwpolyline.getFlag() & 1) == 1) {
                double lineTypeScaledLength = dashLength * drawContext.getScale();
                double repeats = dArrayLength / lineTypeScaledLength;
                if (repeats >= 1.0d) {
                    newLineTypeDefinition = GeometryUtils.scalePattern(newLineTypeDefinition, (float) (lineTypeScaledLength / (dArrayLength / TypeConverter.toInt32(repeats + 0.5d))));
                }
            }
            // Display-space vertices gathered when flag bit 128 is set, so they can be drawn as
            // one continuous dashed polyline after the loop.
            List<Vector3D> endPoly = new List();
            int i5 = 0;
            while (i5 < points.size() - 1) {
                // The width path is taken only when this segment has a positive start or end
                // width. Zero-width segments fall through to dashed drawing even when width lists
                // exist.
                if (lwpolyline.getStartWidths().size() > 0 && lwpolyline.getEndWidths().size() > 0 && (lwpolyline.getStartWidths().get_Item(i5) > 0.0d || lwpolyline.getEndWidths().get_Item(i5) > 0.0d)) {
                    WidthSegment segment2 = new WidthSegment();
                    segment2.setColor(conversionContext.getColor());
                    // These widths are passed as stored, without the scale factor applied in the
                    // solid branch.
                    segment2.setStartWidth((float) lwpolyline.getStartWidths().get_Item(i5).doubleValue());
                    segment2.setStart(points.get_Item(i5));
                    segment2.setEnd(points.get_Item(i5 + 1));
                    segment2.setDisplayMatrix(toDisplay);
                    segment2.setOcsMatrix(ocsAxis);
                    renderedEntity.addGeometry(createTaperedSegment(segment2, (float) lwpolyline.getEndWidths().get_Item(i5).doubleValue(), elevation, drawContext.getObjectQuality()));
                } else {
                    // Without bit 128, each segment becomes its own path, so the dash pattern
                    // restarts at every vertex.
                    if ((lwpolyline.getFlag() & 128) != 128) {
                        VectorPath spline = null;
                        boolean isLengthMoreThanPattern = points.get_Item(i5).distance(points.get_Item(i5 + 1)) > lineTypeLength;
                        // Bulges are read only when the list holds more than pointCount - 1
                        // entries. A segment longer than the pattern uses its own bulge; a shorter
                        // one uses the entry at pointCount - 1.
                        double bulge2 = getBulge(lwpolyline, lwpolyline.getPointCount() - 1, isLengthMoreThanPattern ? i5 : lwpolyline.getPointCount() - 1);
                        // This threshold is 0.0001, below the 0.001 used in buildArcSegments. A
                        // bulge between the two passes here, but is then drawn as a straight edge,
                        // with a raised outline when there is thickness.
                        if (MathUtils.abs(bulge2) > 9.999999747378752E-5d) {
                            PolyPath[] segments2 = buildArcSegments(bulge2, points.get_Item(i5), points.get_Item(i5 + 1), elevation, thickness, toDisplay, ocsAxis, arcQuality, drawContext.getObjectQuality());
                            if (segments2 != null) {
                                spline = GeometryUtils.createVectorPath(conversionContext, drawContext);
                                spline.setStroke(GeometryUtils.createStroke(conversionContext, 2));
                                spline.getTransform().setDashPattern(newLineTypeDefinition);
                                spline.addPaths(segments2);
                            }
                        } else {
                            PolyPath polyPath = new PolyPath();
                            polyPath.addLine(toDisplayPoint(points.get_Item(i5), elevation, toDisplay, ocsAxis, drawContext.getObjectQuality()), toDisplayPoint(points.get_Item(i5 + 1), elevation, toDisplay, ocsAxis, drawContext.getObjectQuality()));
                            // Segments no longer than one pattern repeat get the context's default
                            // path with no dash array. With a pattern length of 5, a chord of 3 is
                            // drawn solid.
                            if (isLengthMoreThanPattern) {
                                spline = new VectorPath();
                                spline.setStroke(GeometryUtils.createStroke(conversionContext, 2));
                                spline.getTransform().setDashPattern(newLineTypeDefinition);
                            } else {
                                spline = GeometryUtils.createVectorPath(conversionContext, drawContext);
                            }
                            spline.addPath(polyPath);
                        }
                        if (spline != null) {
                            renderedEntity.addGeometry((GeometryElement) spline);
                        }
                    }
                    if ((lwpolyline.getFlag() & 128) == 128) {
                        // Only each segment's start vertex is stored here; the final end vertex is
                        // added after the loop. Segments drawn with widths add nothing, so the
                        // dashed polyline joins across them.
                        endPoly.addItem(toDisplayPoint(points.get_Item(i5), elevation, toDisplay, ocsAxis, drawContext.getObjectQuality()));
                    }
                }
                i5++;
            }
            if ((lwpolyline.getFlag() & 128) == 128) {
                // This index is the last entry of the points list, so closed polylines end on
                // the closing duplicate of the first vertex.
                endPoly.addItem(toDisplayPoint(points.get_Item(points.size() - 1), elevation, toDisplay, ocsAxis, drawContext.getObjectQuality()));
            }
            // with flag 128 the collected vertices are drawn as one dashed polyline
            if ((lwpolyline.getFlag() & 128) == 128) {
                VectorPath vectorPathPoly = new VectorPath();
                vectorPathPoly.setStroke(GeometryUtils.createStroke(conversionContext, 2));
                vectorPathPoly.getTransform().setDashPattern(newLineTypeDefinition);
                PolyPath polyPath2 = new PolyPath();
                vectorPathPoly.addPath(polyPath2);
                renderedEntity.addGeometry((GeometryElement) vectorPathPoly);
                polyPath2.addPolyline((Vector3D[]) endPoly.toArray(new Vector3D[0]));
            }
        }
        return renderedEntity;
    }

    @Override
    public boolean isTinyLength(List<Vector3D> entityData, double length) {
        return length > 0.0d && length < 1.0E-4d;
    }

    /**
     * Extends a single straight run. The first call stores a line. Later calls read the points of
     * segment 0 as a PolyLineSegment, append only the new end point, and rebuild the path as one
     * polyline. The start point of later segments is ignored, which relies on consecutive segments
     * sharing a vertex. After A-B and then B-C, the path holds A, B, C.
     */
    private void appendSegment(PolyPath path, Cad2DPoint start, Cad2DPoint end, float elevation, TransformationMatrix toDisplay, TransformationMatrix ocsAxis, RasterizationQualityValue quality) {
        Vector3D startPoint = toDisplayPoint(new Point3D(start.getX(), start.getY()), elevation, toDisplay, ocsAxis, quality);
        Vector3D endPoint = toDisplayPoint(new Point3D(end.getX(), end.getY()), elevation, toDisplay, ocsAxis, quality);
        if (path.getSegmentCount() == 0) {
            path.addLine(startPoint, endPoint);
            return;
        }
        List<Vector3D> lines = ((PolyLineSegment) path.getSegment(0)).getPoints();
        lines.addItem(endPoint);
        path.clear();
        path.addPolyline((Vector3D[]) lines.toArray(new Vector3D[0]));
    }

    /**
     * The stroke width is the segment's start width. Bulges above 0.001 are sampled into a
     * polyline; a null sample leaves the path empty. Otherwise one straight line is drawn at the
     * elevation, with no thickness outline.
     */
    private VectorPath createArcEntity(WidthSegment widthSegment, float elevation, float thickness, double bulge, RasterizationQualityValue arcQuality, RasterizationQualityValue toObjectQuality) {
        VectorPath arcEntity = new VectorPath(GeometryUtils.createStroke(widthSegment.getColor(), widthSegment.getStartWidth()));
        if (MathUtils.abs(bulge) > 0.001d) {
            Point3D[] pArray = ArcSampler.sampleArc(new Point3D(widthSegment.getStart().getX(), widthSegment.getStart().getY()), new Point3D(widthSegment.getEnd().getX(), widthSegment.getEnd().getY()), bulge, arcQuality);
            if (pArray != null) {
                List<Vector3D> vArray = new List();
                for (Point3D arcPoint : pArray) {
                    vArray.addItem(toDisplayPoint(arcPoint, elevation, widthSegment.getDisplayMatrix(), widthSegment.getOcsMatrix(), toObjectQuality));
                }
                arcEntity.addPath(PolyPath.fromPoints((Vector3D[]) vArray.toArray(new Vector3D[0]), false));
                if (thickness > 1.0E-4f) {
                    List<Vector3D> sideArray = new List();
                    for (Point3D arcPoint : pArray) {
                        sideArray.addItem(toDisplayPoint(arcPoint, elevation + thickness, widthSegment.getDisplayMatrix(), widthSegment.getOcsMatrix(), toObjectQuality));
                    }
                    arcEntity.addPath(PolyPath.fromPoints((Vector3D[]) sideArray.toArray(new Vector3D[0]), false));
                    // Connectors between the base arc and the raised arc are spaced to give at
                    // most about 40. With 100 samples the step is 2, drawing 50 connectors at
                    // indices 0, 2, ..., 98; with 30 samples the step is 1.
                    int step = MathUtils.max(1, pArray.length / 40);
                    int i = 0;
                    while (true) {
                        if (i >= pArray.length) {
                            break;
                        }
                        arcEntity.addPath(PolyPath.fromLine(vArray.get_Item(i), sideArray.get_Item(i)));
                        i += step;
                    }
                }
            }
        } else {
            arcEntity.addPath(PolyPath.fromLine(toDisplayPoint(widthSegment.getStart(), elevation, widthSegment.getDisplayMatrix(), widthSegment.getOcsMatrix(), toObjectQuality), toDisplayPoint(widthSegment.getEnd(), elevation, widthSegment.getDisplayMatrix(), widthSegment.getOcsMatrix(), toObjectQuality)));
        }
        return arcEntity;
    }

    @Override
    public List<Vector3D> getPoints(CadEntityBase cadEntityBase, CadDrawContext drawContext) {
        CadLwPolyline lwpolyline = (CadLwPolyline) cadEntityBase;
        removeLeadingZeroVertex(lwpolyline);
        float thickness = (float) lwpolyline.getThickness();
        float elevation = (float) lwpolyline.getElevation();
        TransformationMatrix ocsAxis = ViewTransforms.getOcsToWcsMatrix(lwpolyline.getExtrusionDirection());
        TransformationMatrix toDisplay = drawContext.getDisplayMatrix();
        List<Cad2DPoint> adjustedData = new List<>();
        // Iterates a copy of the coordinates; the finally block disposes the iterator only when it
        // implements Disposable.
        adjustedData.addRange(lwpolyline.getCoordinates());
        List<Vector3D> points = new List();
        Iterator<Cad2DPoint> iterator = adjustedData.iterator();
        try {
            while (iterator.hasNext()) {
                Cad2DPoint item = iterator.next();
                points.addItem(toDisplayPoint(item, elevation, toDisplay, ocsAxis, drawContext.getObjectQuality()));
                if (thickness > 1.0E-4f) {
                    points.addItem(toDisplayPoint(item, elevation + thickness, toDisplay, ocsAxis, drawContext.getObjectQuality()));
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return points;
    }

    @Override
    public List<Vector3D[]> toPointArrays(CadEntityBase cadEntityBase, CadLayoutRasterizer layoutRasterizer) {
        CadLwPolyline lwpolyline = (CadLwPolyline) cadEntityBase;
        removeLeadingZeroVertex(lwpolyline);
        float thickness = (float) lwpolyline.getThickness();
        float elevation = (float) lwpolyline.getElevation();
        List<Cad2DPoint> adjustedData = new List<>();
        adjustedData.addRange(lwpolyline.getCoordinates());
        List<Vector3D> resarr = new List<>();
        TransformationMatrix insertMatr = ViewTransforms.getInsertTransform(layoutRasterizer, true, true, false);
        Iterator<Cad2DPoint> iterator = adjustedData.iterator();
        try {
            while (iterator.hasNext()) {
                Cad2DPoint item = iterator.next();
                // Base points and raised points both use the insert transform.
                resarr.addItem(PointTransformer.transform(new Point3D(item.getX(), item.getY(), elevation), insertMatr, null, layoutRasterizer.getObjectQuality()));
                if (thickness > 1.0E-4f) {
                    resarr.addItem(PointTransformer.transform(new Point3D(item.getX(), item.getY(), elevation + thickness), insertMatr, null, layoutRasterizer.getObjectQuality()));
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        List<Vector3D[]> result = new List<>();
        result.addItem(resarr.toArray(new Vector3D[0]));
        return result;
    }

    @Override
    public final List<Vector3D> transformVertices(CadEntityBase cadEntity, CadDrawContext drawContext, TransformationMatrix transform, boolean ignoreOCS) {
        CadLwPolyline lwPolyline = (CadLwPolyline) cadEntity;
        Vector3D[] vertices = new Vector3D[lwPolyline.getCoordinates().size()];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = transformPoint(new Point3D(lwPolyline.getCoordinates().get_Item(i).getX(), lwPolyline.getCoordinates().get_Item(i).getY(), 0.0d, 1.0d), transform, drawContext.getObjectQuality());
        }
        return new List<>(SystemArray.asGenericList(vertices));
    }

    /**
     * indexControl only decides whether bulges are present; the value comes from indexLookup. With
     * 4 bulges, control 3 and lookup 2 return entry 2; with 3 bulges and control 3 the result is
     * 0. When the check passes, indexLookup must still be within the list.
     */
    private static double getBulge(CadLwPolyline polyLine, int indexControl, int indexLookup) {
        if (polyLine.getBulges().size() > indexControl) {
            return polyLine.getBulges().get_Item(indexLookup).doubleValue();
        }
        return 0.0d;
    }

    /**
     * A bulged segment yields a sampled arc path, plus a raised copy and connectors when there is
     * thickness; the result is null if the sampler returns null. A straight segment yields one
     * path of 2 points, or 4 with thickness: start, end, raised end, raised start. The path is
     * closed only in the 4-point case.
     */
    private PolyPath[] buildArcSegments(double bulge, Cad2DPoint start, Cad2DPoint end, float elevation, float thickness, TransformationMatrix toDisplay, TransformationMatrix ocs, RasterizationQualityValue arcQuality, RasterizationQualityValue toObjectQuality) {
        PolyPath[] segments = null;
        if (MathUtils.abs(bulge) > 0.001d) {
            Point3D[] pArray = ArcSampler.sampleArc(new Point3D(start.getX(), start.getY()), new Point3D(end.getX(), end.getY()), bulge, arcQuality);
            if (pArray != null) {
                List<PolyPath> paths = new List();
                List<Vector3D> vArray2 = new List<>();
                for (Point3D arcPoint : pArray) {
                    vArray2.addItem(toDisplayPoint(arcPoint, elevation, toDisplay, ocs, toObjectQuality));
                }
                paths.addItem(PolyPath.fromPoints((Vector3D[]) vArray2.toArray(new Vector3D[0]), false));
                if (thickness > 1.0E-4f) {
                    List<Vector3D> vArray3 = new List<>();
                    for (Point3D arcPoint : pArray) {
                        vArray3.addItem(toDisplayPoint(arcPoint, elevation + thickness, toDisplay, ocs, toObjectQuality));
                    }
                    paths.addItem(PolyPath.fromPoints((Vector3D[]) vArray3.toArray(new Vector3D[0]), false));
                    // Same connector spacing as createArcEntity: at most about 40 connectors
                    // between base and raised arcs.
                    int step = MathUtils.max(1, pArray.length / 40);
                    int i = 0;
                    while (true) {
                        if (i >= pArray.length) {
                            break;
                        }
                        paths.addItem(PolyPath.fromLine(vArray2.get_Item(i), vArray3.get_Item(i)));
                        i += step;
                    }
                }
                segments = (PolyPath[]) paths.toArray(new PolyPath[0]);
            }
        } else {
            List<Vector3D> vArray4 = new List<>();
            vArray4.addItem(toDisplayPoint(new Point3D(start.getX(), start.getY()), elevation, toDisplay, ocs, toObjectQuality));
            vArray4.addItem(toDisplayPoint(new Point3D(end.getX(), end.getY()), elevation, toDisplay, ocs, toObjectQuality));
            if (thickness > 1.0E-4f) {
                vArray4.addItem(toDisplayPoint(end, elevation + thickness, toDisplay, ocs, toObjectQuality));
                vArray4.addItem(toDisplayPoint(start, elevation + thickness, toDisplay, ocs, toObjectQuality));
            }
            segments = new PolyPath[]{PolyPath.fromPoints((Vector3D[]) vArray4.toArray(new Vector3D[0]), vArray4.size() == 4)};
        }
        return segments;
    }

    /**
     * Mutates the entity. The first coordinate is removed only when the list is non-empty, its
     * length differs from getPointCount, and both x and y of that vertex are within 0.0001 of
     * zero. For example, a point count of 3 with four stored coordinates starting at (0,0) leaves
     * three coordinates.
     */
    private static void removeLeadingZeroVertex(CadLwPolyline polyLine) {
        if ((polyLine.getCoordinates().size() > 0) && (polyLine.getPointCount() != polyLine.getCoordinates().size()) && (MathUtils.abs(polyLine.getCoordinates().get_Item(0).getX()) < 9.999999747378752E-5d) && (MathUtils.abs(polyLine.getCoordinates().get_Item(0).getY()) < 9.999999747378752E-5d)) {
            polyLine.getCoordinates().removeAt(0);
        }
    }
}
