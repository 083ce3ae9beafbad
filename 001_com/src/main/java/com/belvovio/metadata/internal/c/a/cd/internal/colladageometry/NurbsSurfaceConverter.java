/*
 * Builds drawable shapes from a NURBS surface node. Each U row of control points is treated as a
 * curve along V and sampled into a chain of linked edges, giving one contour per row. The contours
 * are clipped against the node's ShapeArray shapes and passed to buildShapes together with
 * elementList. Parsing follows the same pattern as for curves: sources are registered on the
 * shared Collada document, a semantic table is built from the control-vertex inputs, and any
 * missing or malformed value returns without output. Bounds are never reported for surfaces.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colladageometry;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.bundled.lib.cad.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.metadata.internal.bundled.lib.cad.fileformats.collada.fileparser.elements.NurbsSurface;
import com.belvovio.metadata.internal.bundled.lib.cad.fileformats.collada.fileparser.elements.Source;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.attributes.MeshMaterial;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.attributes.ShapeArray;
import com.belvovio.metadata.internal.collada.geometry.ColladaGeometry;
import com.belvovio.metadata.internal.collada.geometry.Contour;
import com.belvovio.metadata.internal.collada.geometry.Edge;
import com.belvovio.metadata.internal.collada.geometry.IntArrays;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveSemantic;
import com.belvovio.metadata.internal.collada.geometry.PrimitiveTableBuilder;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.colladaexport.DrawContext;
import com.belvovio.metadata.internal.bundled.lib.cad.internal.scene.SceneNode;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.bundled.lib.cad.system.EnumExtensions;
import com.belvovio.metadata.internal.bundled.lib.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.bundled.lib.cad.system.collections.Generic.List;

/**
 Converts a nurbs surface to contours clipped by the node's shapes
 */
public class NurbsSurfaceConverter extends ShapeBuilder {
    /**
     * Draws only when elementList is a CanvasShape and the node holds a surface with control
     * vertices and at least one clipping shape. Every failed check returns without adding
     * anything.
     */
    @Override
    public void convertEntity(SceneNode node, ElementList elementList, DrawContext drawContext, Collada collada) {
        if (collada != null && collada.getItems() != null && node != null &&
                TypeConverter.isInstanceOf(elementList, CanvasShape.class)) {
            NurbsSurface surface = TypeConverter.cast(node.getElement(), NurbsSurface.class);

            if (surface == null || surface.getControlVertices() == null) {
                return;
            }

            Object materialId = null;
            MeshMaterial meshMaterial = TypeConverter.cast(node, MeshMaterial.class);
            if (meshMaterial != null) {
                meshMaterial.resolve();
            }

            getTransform(node);
            ShapeArray arrayOfShapes = TypeConverter.cast(node, ShapeArray.class);

            // Clipping needs shapes, so a missing or empty ShapeArray draws nothing. This check
            // runs before sources are registered, so such a node leaves collada untouched.
            if (arrayOfShapes == null || arrayOfShapes.getShapes() == null || arrayOfShapes.getShapes().size() <= 0) {
                return;
            }

            //register all nurbs elements in source table
            if (surface.getSource() != null) {
                // Registration changes the shared collada and persists even if a later check
                // returns early.
                for (Source source : surface.getSource()) {
                    collada.addSource(source.getId(), source);
                }
            }

            Dictionary dictionary = PrimitiveTableBuilder.buildTable(surface.getControlVertices().getInput(), collada);
            //getting knot values from dictionary
            if (!(dictionary
                    .containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 14L)) &&
                    dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 15L)) &&
                    dictionary.containsKey(
                            EnumExtensions.toString(PrimitiveSemantic.class, 25L)) &&
                    dictionary.containsKey(EnumExtensions.toString(PrimitiveSemantic.class, 35L)))) {
                return;
            }

            // The surface needs two knot vectors, from PrimitiveSemantic values 14 and 15, which
            // are read as U and V. It also needs values 25 and 35 for the point and weight rows.
            String[][] knotValuesU = (String[][]) dictionary
                    .get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 14L));

            String[][] knotValuesV = (String[][]) dictionary
                    .get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 15L));

            String[][] points = (String[][]) dictionary
                    .get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 25L));

            String[][] weights = (String[][]) dictionary
                    .get_Item(EnumExtensions.toString(PrimitiveSemantic.class, 35L));

            // The control-point count in each direction is knots minus degree minus one. For
            // example, 7 U knots at degree 3 give countU 3 and 6 V knots at degree 2 give countV
            // 3, so exactly 9 points and 9 weights are required.
            int countU = knotValuesU.length - (int) surface.getDegreeU() - 1;
            int countV = knotValuesV.length - (int) surface.getDegreeV() - 1;
            if ((points.length != weights.length) || (points.length != countU * countV)) {
                return;
            }

            //initialize control points array
            for (String[] point : points) {
                if (point.length < 3) {
                    return;
                }
            }

            double[][][] controlPoints = new double[countU][][];
            for (int i = 0; i < countU; i++) {
                controlPoints[i] = new double[countV][];
                for (int j = 0; j < countV; j++) {
                    // Points are stored row-major with V varying fastest, at flat index i * countV
                    // + j. With countV 3, flat index 4 is row 1, column 1.
                    String[] point = points[i * countV + j];
                    controlPoints[i][j] = IntArrays.parseDoubles(
                            StringHelper
                                    .format("{0} {1} {2}", new Object[]{point[0], point[1], point[2]}));
                    if (controlPoints[i][j].length < 3) {
                        return;
                    }
                }

            }

            //initialize knot values
            float[] knotsRU = new float[knotValuesU.length];
            for (int i = 0; i < knotValuesU.length; i++) {
                double[] knots = IntArrays.parseDoubles(knotValuesU[i][0]);
                if (knots.length <= 0) {
                    return;
                }

                knotsRU[i] = (float) knots[0];
            }

            //initialize knot values
            float[] knotsRV = new float[knotValuesV.length];
            for (int i = 0; i < knotValuesV.length; i++) {
                double[] knots = IntArrays.parseDoubles(knotValuesV[i][0]);
                if (knots.length <= 0) {
                    return;
                }

                knotsRV[i] = (float) knots[0];
            }

            //initialize weights
            float[][] weightsT = new float[countU][];
            for (int i = 0; i < countU; i++) {
                weightsT[i] = new float[countV];
                for (int j = 0; j < countV; j++) {
                    // Weights use the same i * countV + j layout as the points, so each weight
                    // stays paired with its control point.
                    double[] weightOfKnot = IntArrays.parseDoubles(weights[i * countV + j][0]);

                    if (weightOfKnot.length <= 0) {
                        return;
                    }

                    weightsT[i][j] = (float) weightOfKnot[0];
                }
            }

            List<Contour> contours = new List<Contour>();
            // Each U row becomes one contour: its control points and weights are sampled as a
            // curve along V, using the V degree and V knots.
            for (int i = 0; i < countU; i++) {
                List<Edge> profile = new List<Edge>();
                Vector3D[] epoints = ColladaGeometry.sampleSplineCurve((int) surface.getDegreeV(), controlPoints[i],
                        weightsT[i], knotsRV);

                for (int j = 1; j < epoints.length; j++) {
                    Point3D[] endpoints = {
                            new Point3D(epoints[j - 1]),
                            new Point3D(epoints[j])
                    };

                    Edge e = new Edge(endpoints[0], true, endpoints[1], true);
                    // Each new edge is linked from the previous one, so a contour's edges form a
                    // chain in sample order. n samples give n - 1 edges, and a single sample gives
                    // an empty contour.
                    if (profile.size() > 0) {
                        (profile.get_Item(profile.size() - 1)).setNext(e);
                    }

                    profile.addItem(e);
                }

                contours.addItem(new Contour((Edge[]) profile.toArray(new Edge[0])));
            }

            // buildShapes receives only the clipped contours, together with the node and
            // elementList.
            Contour[] clippedContours = ColladaGeometry.clipPolygonsByPlanes((Contour[]) contours.toArray(new Contour[0]),
                    arrayOfShapes.getShapes());

            buildShapes(node, clippedContours, elementList);
        }
    }

    /**
     * Surfaces report no bounds: both out slots are cleared and false is returned for every input.
     */
    @Override
    public boolean tryComputePoints(SceneNode node, Collada collada, Vector3D[] boundsStart,
                                    Vector3D[] boundsEnd) {
        boundsStart[0] = null;
        boundsEnd[0] = null;
        return false;
    }
}
