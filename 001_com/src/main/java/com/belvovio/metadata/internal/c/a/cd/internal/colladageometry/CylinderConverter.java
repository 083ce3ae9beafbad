/*
 * Approximates the side of a cylinder element as vertical lines spaced evenly around its radius,
 * clips them against the node's clip planes with ColladaGeometry.clipPolygonsByPlanes, and passes
 * the clipped contours to buildShapes from ShapeBuilder. The lines always span z = 0 to z = 1, and
 * nothing is drawn unless clip planes exist. tryComputePoints reports no points.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Cylinder;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.Contour;
import com.belvovio.metadata.internal.collada.geometry.Edge;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.c.a.cd.internal.nodedata.ShapeData;
import com.belvovio.metadata.internal.c.a.cd.internal.nodedata.ColorElement;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;

public class CylinderConverter extends ShapeBuilder
{

    @Override
    public void convertEntity(GeometryNode geometryNode, ElementList elementList,
                              DrawContext drawContext, Collada collada)
    {
        // Missing inputs or a non-CanvasShape list end the call with the list unchanged.
        if ((collada == null) || (collada.getItems() == null) || (geometryNode == null) ||
                !TypeConverter.isInstanceOf(elementList, CanvasShape.class)) return;

        Cylinder cylinder = TypeConverter.cast(geometryNode.getElement(), Cylinder.class);
        // A NaN radius would put every vertex at NaN, so the cylinder is skipped.
        if ((cylinder == null) || DoubleUtils.isNaN(cylinder.getRadius()))
            return;

        CanvasShape canvasShape = null;
        ColorElement shape = TypeConverter.cast(geometryNode, ColorElement.class);
        if (shape != null)
            shape.getColor();
        getTransform(geometryNode);
        ShapeData shapeData = TypeConverter.cast(geometryNode, ShapeData.class);

        // Without at least one clip plane the generated lines are never clipped or drawn.
        if ((shapeData == null) || (shapeData.getClipPlanes() == null) || (shapeData.getClipPlanes().size() <= 0))
            return;

        int numberOfSections = 10;
        double pi2 = 2 * StrictMath.PI;
        double step = pi2 / numberOfSections;

        List<Contour> cylinderContour = new List<Contour>();

        // Unit-height generator lines around the circumference
        for (double angle = 0; angle < pi2; angle += step)
        {
            // With radius 3, the step at angle 0 gives x = 3, y = 0, so its line runs from (3, 0,
            // 0) to (3, 0, 1); at the next step, about 0.628 radians, it starts near (2.43, 1.76,
            // 0).
            double x = cylinder.getRadius() * MathUtils.cos(angle);
            double y = cylinder.getRadius() * MathUtils.sin(angle);
            Point3D[] vertices = new Point3D[] { new Point3D(x, y, 0), new Point3D(x, y, 1) };

            Edge[] edges = new Edge[]
                    {
                            new Edge(vertices[0], vertices[1])
                    };
            cylinderContour.addItem(new Contour(edges));

        }
        Contour[] clipped = null;


        Contour[] circumferentialContour = cylinderContour.toArray(new Contour[0]);
        // All one-edge contours are clipped together against the node's full plane list.
        clipped = ColladaGeometry.clipPolygonsByPlanes(circumferentialContour, shapeData.getClipPlanes());
        this.buildShapes(geometryNode, clipped, elementList);
    }

    @Override
    public boolean tryComputePoints(GeometryNode geometryNode, Collada collada, Vector3D[] param2, Vector3D[] param3)
    {
        param2[0] = null;
        param3[0] = null;

        return false;
    }
}
