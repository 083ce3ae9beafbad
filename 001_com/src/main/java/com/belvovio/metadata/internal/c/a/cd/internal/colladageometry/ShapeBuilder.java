/*
 * Gives converters a shared way to turn edge contours into polylines on a canvas target.
 * buildShapes makes one PolyPath per contour that has an edge list and adds a two-point segment
 * for each usable edge. Each segment is moved by the node's transform and tinted by the node's
 * color part when present, and the finished path is appended to elements.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.collada.geometry.Contour;
import com.belvovio.metadata.internal.collada.geometry.Edge;
import com.belvovio.metadata.internal.c.a.cd.internal.nodeparts.ColorElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;

abstract class ShapeBuilder extends ConverterBase {
    protected final void buildShapes(GeometryNode geometryNode, Contour[] contours, ElementList elements) {
        if (contours != null && TypeConverter.isInstanceOf(elements, CanvasShape.class)) {
            for (Contour contour : contours) {
                // A contour with a null edge list yields no path, but a contour whose edges all
                // fail the filter still adds an empty PolyPath.
                if (contour.getEdges() != null) {
                    TransformationMatrix matrix = getTransform(geometryNode);
                    VectorPath drawingPath = new VectorPath();
                    PolyPath polyPath = new PolyPath();
                    // The new PolyPath is handed to a VectorPath, which also receives the brush
                    // when a color is present.
                    drawingPath.fromShape(polyPath);
                    Color2 color = null;
                    ColorElement colorElement = TypeConverter.cast(geometryNode, ColorElement.class);
                    if (colorElement != null) {
                        color = colorElement.getColor();
                    }
                    if (color != null) {
                        drawingPath.setBrush(new ColorWrapper(color, 0.0f));
                    }
                    for (Edge edge : contour.getEdges()) {
                        // Edges are skipped when invalid, hidden or missing either endpoint, so
                        // each segment has exactly two points.
                        if (edge.isValid() && edge.isVisible() && edge.getStart() != null && edge.getEnd() != null) {
                            Vector3D[] points = {new Vector3D(edge.getStart().getX(), edge.getStart().getY(), edge.getStart().getZ()), new Vector3D(edge.getEnd().getX(), edge.getEnd().getY(), edge.getEnd().getZ())};
                            // With no transform part, the endpoints are used as stored; otherwise
                            // each one is copied into a Point3D, transformed and copied back.
                            if (matrix != null) {
                                for (int i = 0; i < points.length; i++) {
                                    Point3D pt = new Point3D(points[i]);
                                    pt.transform(matrix);
                                    points[i] = new Vector3D(pt.getX(), pt.getY(), pt.getZ());
                                }
                            }
                            PolyLineSegment polyLineSegment;
                            // Segments carry the color only when the node supplies one; otherwise
                            // the uncolored constructor is used.
                            if (color == null) {
                                polyLineSegment = new PolyLineSegment(points);
                            } else {
                                polyLineSegment = new PolyLineSegment(points, color);
                            }
                            polyPath.addPath(polyLineSegment);
                        }
                    }
                    // Each qualifying contour becomes a separate element, so contours are never
                    // merged into one path.
                    elements.add(polyPath);
                }
            }
        }
    }
}
