/*
 * Turns a multiline entity into drawable paths by finding its style object in the document and
 * offsetting the vertex chain once for each style element. Each offset chain becomes a polyline
 * path in view space. buildGeometry and getVertexPoints run the same style search and share
 * getElementPoints. When no style matches, buildGeometry returns an empty shape, while
 * getVertexPoints falls back to the raw vertices. Every point passes through the context's view
 * matrix and then its viewport before it is returned.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLineVectorBlock;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.AngleCalculator;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.PointTransformer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.EntityConverter;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Renders MLINE entities. Each style element becomes its own parallel polyline, and optional cap
 * lines join the element ends.
 */
public class MultiLineConverter extends EntityConverter {
    @Override
    public CadEntityTypeName getEntityTypeName() {
        return CadEntityTypeName.MLINE;
    }

    /**
     * Builds one polyline per style element. For open multilines it also adds start and end cap
     * paths when the style flags ask for them.
     */
    @Override
    public Geometry2 buildGeometry(CadEntityBase entity, CadDrawContext drawContext,
            ConversionContext conversionContext) {

        CanvasShape result = new CanvasShape();
        CadMultiLine multiLine = (CadMultiLine) entity;
        CadMLineStyleObject mlineStyle = null;
        Vector3D p0;
        Vector3D p1;
        // The first MLINESTYLE object whose name or handle matches the entity's wins, and the
        // break ignores any later matches.
        for (CadBaseObject obj : drawContext.getDocument().getObjects()) {
            if ((obj.getTypeName() == CadObjectTypeName.MLINESTYLE)) {
                CadMLineStyleObject mlineStyleObj = (CadMLineStyleObject) obj;
                if (StringHelper.areEqual(mlineStyleObj.getStyleName(), multiLine.getStyleName())
                        || StringHelper.areEqual(mlineStyleObj.getObjectHandle(), multiLine.getStyleHandle())) {
                    mlineStyle = (CadMLineStyleObject) obj;
                    break;
                }
            }
        }

        // Without a matching style nothing is drawn, and the returned CanvasShape stays empty.
        if (mlineStyle != null) {
            List<Vector3D> mLineStartPoints = new List<Vector3D>();
            List<Vector3D> mLineEndPoints = new List<Vector3D>();
            List<Vector3D> elementPoints;
            for (int i = 0; i < mlineStyle.getElementsNumber(); i++) {
                // The first element's offset is the same on every pass. It lets justification
                // shift every element relative to element zero.
                double first_elm_offset = ((CadMLineStyleElement) mlineStyle.getElements().get_Item(0)).getElementOffset();
                elementPoints = getElementPoints(multiLine, drawContext,
                        (CadMLineStyleElement) mlineStyle.getElements().get_Item(i),
                        first_elm_offset);
                // Start and end points are captured before a closed multiline appends its first
                // point again, so p1 is always the last real vertex.
                p0 = elementPoints.get_Item(0);
                p1 = elementPoints.get_Item(elementPoints.size() - 1);

                // These lists keep growing across the element loop, so a cap built on a given pass
                // links the ends of every element handled so far.
                mLineStartPoints.addItem(p0);
                mLineEndPoints.addItem(p1);

                // Closed multiline: repeat the first point to close the element
                if ((multiLine.getFlags() & 0x02) == 0x02) {
                    // Closed multilines repeat the first point so the element path returns to its
                    // start, and they never get cap lines.
                    elementPoints.addItem(elementPoints.get_Item(0));
                } else {
                    // This runs inside the element loop, so a start cap path is added on each pass
                    // using the points gathered so far. With three elements, the caps have one,
                    // two and three points.
                    if ((mlineStyle.getFlags() & 0x10) == 0x10) {
                        // The cap uses the entity's line type, layer and line scale, the same as
                        // the element polylines.
                        VectorPath startLine = GeometryUtils.createGeometry(conversionContext,
                                multiLine.getLineTypeName(), multiLine.getLayerName(), multiLine.getLineScale(), drawContext);
                        PolyPath geometry = new PolyPath();
                        geometry.addPolyline(mLineStartPoints.toArray(new Vector3D[0]));
                        startLine.fromShape(geometry);
                        result.add(startLine);
                    }

                    // Flag 0x100 controls the end cap. It is built the same way as the start cap,
                    // but from the last point of each element.
                    if ((mlineStyle.getFlags() & 0x100) == 0x100) {
                        VectorPath endLine = GeometryUtils.createGeometry(conversionContext,
                                multiLine.getLineTypeName(), multiLine.getLayerName(), multiLine.getLineScale(), drawContext);
                        PolyPath geometry = new PolyPath();
                        geometry.addPolyline(mLineEndPoints.toArray(new Vector3D[0]));
                        endLine.fromShape(geometry);
                        result.add(endLine);
                    }
                }
                // The element's own polyline is added after any caps from the same pass.
                result.add(createPolyline(drawContext, conversionContext, multiLine, elementPoints));
            }
        }

        return result;
    }

    /**
     * Returns the points of every style element one after another, in element order. Without a
     * style, it returns the unoffset vertices.
     */
    @Override
    public List<Vector3D> getVertexPoints(CadEntityBase entity, CadDrawContext drawContext) {
        CadMultiLine multiLine = (CadMultiLine) entity;
        List<Vector3D> vertexPoints = new List<Vector3D>();

        CadMLineStyleObject mlineStyle = null;
        for (CadBaseObject obj : drawContext.getDocument().getObjects()) {
            if ((obj.getTypeName() == CadObjectTypeName.MLINESTYLE)) {
                CadMLineStyleObject mlineStyleObj = (CadMLineStyleObject) obj;
                if (StringHelper.areEqual(mlineStyleObj.getStyleName(), multiLine.getStyleName())
                        || StringHelper.areEqual(mlineStyleObj.getObjectHandle(), multiLine.getStyleHandle())) {
                    mlineStyle = (CadMLineStyleObject) obj;
                    break;
                }
            }
        }

        if (mlineStyle != null) {
            for (int i = 0; i < mlineStyle.getElementsNumber(); i++) {
                double first_elm_offset = ((CadMLineStyleElement) mlineStyle.getElements().get_Item(0)).getElementOffset();
                vertexPoints.addRange(getElementPoints(multiLine, drawContext,
                        (CadMLineStyleElement) mlineStyle.getElements().get_Item(i), first_elm_offset));
            }
        } else {
            // The fallback skips any offsetting and only projects each vertex.
            vertexPoints = getLinePoints(multiLine, drawContext);
        }

        return vertexPoints;
    }

    /**
     * Maps each vector block's vertex through the view matrix and the viewport, in block order,
     * without applying any element offset.
     */
    private static List<Vector3D> getLinePoints(CadMultiLine multiLine, CadDrawContext drawContext) {
        List<Vector3D> polypoints = new List<Vector3D>();
        Iterator<CadMultiLineVectorBlock> iterator = multiLine.getVectorBlocks().iterator();
        try {
            while (iterator.hasNext()) {
                Cad3DPoint p = iterator.next().getVertex();
                Point3D point = new Point3D(p.getX(), p.getY(), p.getZ());
                point.transformNormalize(drawContext.getViewMatrix());
                polypoints.addItem(PointTransformer.transform(point, drawContext.getViewport()));
            }
        } finally {
            // Runs in finally, so an iterator that needs disposing is released even if a transform
            // throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return polypoints;
    }

    /**
     * Offsets every vertex along its miter vector by the element's distance. The result has
     * exactly one point per vertex.
     */
    private static List<Vector3D> getElementPoints(CadMultiLine multiLine, CadDrawContext drawContext,
            CadMLineStyleElement mlineElement, double firstElmParam) {
        List<Vector3D> polypoints = new List<Vector3D>();
        for (int i = 0; i < multiLine.getNumberOfVertices(); i++) {
            // The offset is negated and then shifted by justification. With offsets 0.5 and -0.5
            // and scale 2, justification 0 gives distances -2 and 0, justification 1 gives -1 and
            // 1, and justification 2 gives 0 and 2. Any other justification value leaves the
            // distance unscaled.
            double distance = -mlineElement.getElementOffset();
            if (multiLine.getJustification() == 0) {
                distance = distance * multiLine.getScale() + firstElmParam * multiLine.getScale();
            }
            if (multiLine.getJustification() == 1) {
                distance = distance * multiLine.getScale();
            }
            if (multiLine.getJustification() == 2) {
                distance = distance * multiLine.getScale() - firstElmParam * multiLine.getScale();
            }

            // At interior vertices the distance is divided by the sine of half the corner angle,
            // which keeps parallel lines evenly spaced at joints. An angle of π/2 turns a distance
            // of 1 into about 1.414. An angle of zero skips the division.
            if ((i > 0) && (i < multiLine.getNumberOfVertices() - 1)) {
                Cad3DPoint p0 = multiLine.getVectorBlocks().get_Item(i - 1).getVertex();
                Cad3DPoint p1 = multiLine.getVectorBlocks().get_Item(i).getVertex();
                Cad3DPoint p2 = multiLine.getVectorBlocks().get_Item(i + 1).getVertex();
                double iAngle = AngleCalculator.angleBetween(
                        new Point3D(p0.getX(), p0.getY(), p0.getZ()),
                        new Point3D(p1.getX(), p1.getY(), p1.getZ()),
                        new Point3D(p2.getX(), p2.getY(), p2.getZ()));
                if (iAngle != 0) {
                    distance = distance / MathUtils.sin(iAngle / 2);
                }
                // A NaN distance is replaced by the plain scale, not the element offset.
                if (DoubleUtils.isNaN(distance)) {
                    distance = multiLine.getScale();
                }
            } else {
                // Only closed multilines adjust the first and last vertices, and they wrap around
                // to the opposite end for the neighbouring point. Open ends keep the unadjusted
                // distance, and no NaN check is made here.
                if ((multiLine.getFlags() & 0x02) == 0x02) {
                    if (i == 0) {
                        Cad3DPoint p0 = multiLine.getVectorBlocks()
                                .get_Item(multiLine.getNumberOfVertices() - 1).getVertex();
                        Cad3DPoint p1 = multiLine.getVectorBlocks().get_Item(0).getVertex();
                        // Reading index 1 here requires at least two vertices.
                        Cad3DPoint p2 = multiLine.getVectorBlocks().get_Item(1).getVertex();
                        double iAngle = AngleCalculator.angleBetween(
                                new Point3D(p0.getX(), p0.getY(), p0.getZ()),
                                new Point3D(p1.getX(), p1.getY(), p1.getZ()),
                                new Point3D(p2.getX(), p2.getY(), p2.getZ()));
                        if (iAngle != 0) {
                            distance = distance / MathUtils.sin(iAngle / 2);
                        }
                    }
                    if (i == multiLine.getNumberOfVertices() - 1) {
                        Cad3DPoint p0 = multiLine.getVectorBlocks()
                                .get_Item(multiLine.getNumberOfVertices() - 2).getVertex();
                        Cad3DPoint p1 = multiLine.getVectorBlocks()
                                .get_Item(multiLine.getNumberOfVertices() - 1).getVertex();
                        Cad3DPoint p2 = multiLine.getVectorBlocks().get_Item(0).getVertex();
                        double iAngle = AngleCalculator.angleBetween(
                                new Point3D(p0.getX(), p0.getY(), p0.getZ()),
                                new Point3D(p1.getX(), p1.getY(), p1.getZ()),
                                new Point3D(p2.getX(), p2.getY(), p2.getZ()));
                        if (iAngle != 0) {
                            distance = distance / MathUtils.sin(iAngle / 2);
                        }
                    }
                }
            }

            // Each point sits at the vertex minus the distance times the unit miter vector, so a
            // positive distance moves it against that vector.
            Point3D normal = new Point3D(multiLine.getVectorBlocks().get_Item(i).getMilterVector().getX(),
                    multiLine.getVectorBlocks().get_Item(i).getMilterVector().getY(),
                    multiLine.getVectorBlocks().get_Item(i).getMilterVector().getZ()).normalize();
            double offsetX = multiLine.getVectorBlocks().get_Item(i).getVertex().getX() - distance * normal.getX();
            double offsetY = multiLine.getVectorBlocks().get_Item(i).getVertex().getY() - distance * normal.getY();
            double offsetZ = multiLine.getVectorBlocks().get_Item(i).getVertex().getZ() - distance * normal.getZ();

            // The homogeneous weight is 1 so that transformNormalize applies the view matrix to a
            // real position.
            Point3D point = new Point3D(offsetX, offsetY, offsetZ, 1.0);
            point.transformNormalize(drawContext.getViewMatrix());
            polypoints.addItem(PointTransformer.transform(point, drawContext.getViewport()));

        }

        return polypoints;
    }

    /**
     * Wraps a point chain in a PolyPath styled with the entity's line type, layer and line scale,
     * and returns it as a single vector path.
     */
    private static VectorPath createPolyline(CadDrawContext drawContext, ConversionContext conversionContext,
            CadMultiLine multiLine, List<Vector3D> polypoints) {
        VectorPath polyline = GeometryUtils.createGeometry(conversionContext,
                multiLine.getLineTypeName(), multiLine.getLayerName(),
                multiLine.getLineScale(), drawContext);

        PolyPath geometry = new PolyPath();
        geometry.addPolyline(polypoints.toArray(new Vector3D[0]));
        polyline.fromShape(geometry);

        return polyline;
    }
}
