package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.c.a.cd.fileformats.collada.fileparser.elements.Sphere;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.Contour;
import com.belvovio.metadata.internal.collada.geometry.Edge;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.nodedata.ColorElement;
import com.belvovio.metadata.internal.c.a.cd.internal.nodedata.ShapeData;
import com.belvovio.metadata.internal.c.a.cd.internal.nodes.GeometryNode;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/// <summary>
/// Represents sphere shape builder.
/// </summary>
public class SphereBuilder extends ShapeBuilder
{
    /// <summary>
    /// Converts entity to Drawing entity object.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <param name="surface">The Drawing entity object.</param>
    /// <param name="ctx">The Drawing context.</param>
    /// <param name="scene">The Drawing scene.</param>
    @Override
    public void convertEntity(GeometryNode node, ElementList surface, DrawContext ctx, Collada scene)
    {
        // Only CanvasShape surfaces with a scene holding items are drawn into; anything else is
        // silently skipped.
        if (scene == null || scene.getItems() == null || node == null || !(TypeConverter.isInstanceOf(surface, CanvasShape.class)))
            return;

        Sphere sphere = TypeConverter.tryCast(node.getElement(), Sphere.class);
        // A NaN radius yields no geometry.
        if ((sphere != null) && !(DoubleUtils.isNaN(sphere.getRadius())))
        {
            Object color = null;
            final ColorElement matData = TypeConverter.tryCast(node, ColorElement.class);
            if (matData != null)
                matData.getColor();

            getTransform(node);

            final ShapeData geometryData = TypeConverter.tryCast(node, ShapeData.class);
            // Rings are built only when the node has at least one clip plane, so unclipped spheres
            // draw nothing here.
            if ((geometryData != null) && (geometryData.getClipPlanes() != null) && (geometryData.getClipPlanes().size() > 0))
            {
                // Polar angle step between the rings of the sphere
                final double alphaStep = Math.PI / 10d;

                // Alpha runs from 0 in steps of pi/10 while below pi, giving ten rings at 0, 18,
                // ..., 162 degrees; the ring at 0 collapses to a point.
                double alpha = 0;
                final List<Contour> sphereContours = new List<Contour>();
                while (alpha < Math.PI)
                {
                    final List<Edge> contourEdges = new List<Edge>();

                    // Azimuth step of one degree along a ring
                    final double bettaStep = 1 * Math.PI / 180d;

                    // Each ring has about 360 one-degree edges; floating-point accumulation can
                    // add one extra step near 2*pi.
                    for (double betta = 0;
                         betta < 2 * Math.PI;
                         betta += bettaStep)
                    {
                        final Point3D p1 = Point3D.spherical(sphere.getRadius(), alpha, betta);
                        final Point3D p2 = Point3D.spherical(sphere.getRadius(), alpha, betta + bettaStep);

                        final Point3D[] newPoints = {p1, p2};
                        final Edge newEdge = new Edge(newPoints[0], newPoints[1]);

                        // Chain the previous edge of the ring to the new one
                        if (contourEdges.size() > 0)
                            contourEdges.get_Item(contourEdges.size() - 1).setNext(newEdge);

                        contourEdges.addItem(newEdge);
                    }

                    // Each ring becomes a separate contour whose edges are chained by their next
                    // link.
                    sphereContours.addItem(new Contour(contourEdges.toArray(new Edge[0])));

                    alpha += alphaStep;
                }

                // The rings are clipped by the node's planes before shapes are built on the
                // surface.
                buildShapes(node, ColladaGeometry.clipPolygonsByPlanes(sphereContours.toArray(new
                    Contour[0])
                    , geometryData.getClipPlanes()), surface);
            }
        }
    }

    /// <summary>
    /// Tries to compute points that build no more then minimal and maximal sides of rectangle that entity builds.
    /// </summary>
    /// <param name="node">The node.</param>
    /// <param name="scene">The scene.</param>
    /// <param name="minPoint">The minimal point.</param>
    /// <param name="maxPoint">The maximal point.</param>
    /// <returns>
    /// <c>true</c> if min\max points were computed; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean tryComputePoints(GeometryNode node, Collada scene, Vector3D[] minPoint, Vector3D[] maxPoint)
    {
        // Sphere bounds are never computed: both points are set to null and false is returned.
        minPoint[0] = null;
        maxPoint[0] = null;
        return false;
    }
}
