/*
 * Builds STEP item graphs from 3D points of type P and assembles them into an StpImage. Small
 * private builders nest into each other: points become cartesian points and vertices, lines become
 * surface curves and edge curves, edges form loops and bounds, and faces, curves or triangles form
 * shape representations. buildImage is the entry point for a whole model: it always adds one main
 * shape definition, then one further product and shape definition per non-empty input list, in the
 * order brep, wireframe, tessellated. buildImage passes a single placement object into every
 * representation it builds.
 */
package com.belvovio.metadata.internal.stepwriter;

import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepAdavncedBrepShapeRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepAdvancedFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepAxis2Placement3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepCartesianPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepClosedShell;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepCoordinatesList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepDefinitionalRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepDirection;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepEdgeCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepEdgeLoop;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFaceBound;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFaceOuterBound;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFaceSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFacetedBrep;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepFacetedBrepShapeRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepGeometricCurveSet;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepGeometricallyBoundedWireframeShapeRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepLoop;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepManifoldSolidBrep;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepOrientedEdge;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepPCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepPlane;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepPolyLoop;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepPreferredSurfaceCurveRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProduct;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProductDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProductDefinitionFormation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepProductDefinitionShape;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepShapeDefinitionRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepShapeRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepSurfaceCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepTessellatedShapeRepresentation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepTriangulatedSurfaceSet;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepTrimmedCurve;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepTrimmingPreference;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepVector;
import com.belvovio.metadata.internal.c.a.cd.fileformats.stp.items.StepVertexPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class StepShapeFactory {
    /**
     * The plane sits on the default placement: origin, axis (0,0,1) and reference direction
     * (1,0,0).
     */
    protected static StepPlane createDefaultPlane() {
        return createPlane((StepAxis2Placement3D) null);
    }

    private static StepPlane createPlane(StepAxis2Placement3D placement) {
        StepPlane plane;
        // A null placement is replaced by a fresh default one, so the plane always has a position.
        if (placement != null) {
            plane = new StepPlane("", placement);
        } else {
            plane = new StepPlane("", createDefaultPlacement());
        }
        return plane;
    }

    protected static StepAxis2Placement3D createDefaultPlacement() {
        return createPlacementWithAxes((StepCartesianPoint) null, (StepDirection) null, (StepDirection) null);
    }

    protected static StepAxis2Placement3D createPlacement(StepCartesianPoint location) {
        return createPlacementWithAxes(location, null, null);
    }

    protected static StepAxis2Placement3D createPlacementWithAxis(StepCartesianPoint location, StepDirection axis) {
        return createPlacementWithAxes(location, axis, null);
    }

    /**
     * The three inputs are used only when none of them is null; if any one is null, all are
     * replaced by new defaults: location at the origin, axis (0,0,1) and reference direction
     * (1,0,0). Each default call builds its own point and directions, so two default placements
     * share no items.
     */
    private static StepAxis2Placement3D createPlacementWithAxes(StepCartesianPoint location, StepDirection axis, StepDirection refDirection) {
        StepAxis2Placement3D result;
        if (location == null || axis == null || refDirection == null) {
            result = StepAxis2Placement3D.b();
            result.setName("");
            result.setLocation(new StepCartesianPoint("", 0.0, 0.0, 0.0));
            result.setAxis(new StepDirection("", 0.0, 0.0, 1.0));
            result.setRefDirection(new StepDirection("", 1.0, 0.0, 0.0));
        } else {
            result = StepAxis2Placement3D.b();
            result.setName("");
            result.setLocation(location);
            result.setAxis(axis);
            result.setRefDirection(refDirection);
        }
        return result;
    }

    /**
     * The same line is both the 3D curve of the result and the only item of the pcurve's
     * definitional representation on basisSurface; PCURVE_S1 marks the pcurve as the preferred
     * form.
     */
    private static StepSurfaceCurve createSurfaceCurve(StepLine line, StepPlane basisSurface) {
        List repItems = new List<>();
        repItems.addItem(line);
        StepDefinitionalRepresentation definRep = new StepDefinitionalRepresentation("", repItems);
        StepPCurve pcurve = new StepPCurve("", basisSurface, definRep);
        List pcurves = new List<>();
        pcurves.addItem(pcurve);
        return new StepSurfaceCurve("", line, pcurves, StepPreferredSurfaceCurveRepresentation.PCURVE_S1);
    }

    /**
     * Each call creates its own cartesian points and vertices, so edges built from the same corner
     * do not share vertex items. The edge runs from point1 to point2 along the line from
     * createLine, lies on face through the surface curve, and has same sense true.
     */
    private static StepEdgeCurve createEdgeCurve(P point1, P point2, StepPlane face) {
        StepCartesianPoint vp1 = new StepCartesianPoint("", point1.b(), point1.c(), point1.d());
        StepVertexPoint vertex1 = new StepVertexPoint("", vp1);
        StepCartesianPoint vp2 = new StepCartesianPoint("", point2.b(), point2.c(), point2.d());
        StepVertexPoint vertex2 = new StepVertexPoint("", vp2);
        StepLine l1 = createLine(point1, point2);
        StepSurfaceCurve sc = createSurfaceCurve(l1, face);
        return new StepEdgeCurve("", vertex1, vertex2, sc, true);
    }

    /**
     * p2 is reassigned only as a local; the caller's reference is untouched. The direction comes
     * from P.a of p2 and p1 followed by P.c, the vector magnitude is fixed at 1.0, and the line
     * starts at p1.
     */
    private static StepLine createLine(P p1, P p2) {
        p2 = P.a(p2, p1);
        P normalized = P.c(p2);
        StepDirection dir = new StepDirection("", normalized.b(), normalized.c(), normalized.d());
        return new StepLine("", new StepCartesianPoint("", p1.b(), p1.c(), p1.d()), new StepVector("", dir, 1.0));
    }

    /**
     * Start and end come from the edge itself and orientation is true, so the oriented edge
     * follows the edge curve's own direction.
     */
    private static StepOrientedEdge createOrientedEdge(StepEdgeCurve edge) {
        return new StepOrientedEdge("", edge.getEdgeStart(), edge.getEdgeEnd(), edge, true);
    }

    private static StepEdgeLoop createEdgeLoop(List<StepOrientedEdge> edges) {
        return new StepEdgeLoop("", edges);
    }

    private static StepFaceBound createFaceBound(StepLoop bound) {
        return new StepFaceBound("", bound, true);
    }

    /**
     * Chains the product records: name serves as both product id and product name, the product
     * definition is labelled design, and the returned shape definition representation ties that
     * product's definition shape to shape.
     */
    private static StepShapeDefinitionRepresentation createShapeDefinition(String name, StepShapeRepresentation shape) {
        StepProduct product = new StepProduct(name, name, "");
        StepProductDefinitionFormation pdf = new StepProductDefinitionFormation("", "", product);
        StepProductDefinition pd = new StepProductDefinition("design", "", pdf);
        StepProductDefinitionShape pds = new StepProductDefinitionShape("", "", pd);
        return new StepShapeDefinitionRepresentation(pds, shape);
    }

    /**
     * Wraps all faces in one closed shell. The context list holds the placement first and the
     * solid second; isFacetedBrep picks a faceted brep in a faceted representation, otherwise a
     * manifold solid brep in an advanced representation.
     */
    private static StepShapeRepresentation createShapeRepresentation(StepAxis2Placement3D placement, List<StepFace> items, boolean isFacetedBrep) {
        StepShapeRepresentation result;
        StepClosedShell shell = new StepClosedShell("", items);
        if (isFacetedBrep) {
            StepFacetedBrep brep = new StepFacetedBrep("", shell);
            List ctx = new List<>();
            ctx.addItem(placement);
            ctx.addItem(brep);
            result = new StepFacetedBrepShapeRepresentation("", ctx);
        } else {
            StepManifoldSolidBrep brep = new StepManifoldSolidBrep("", shell);
            List ctx = new List<>();
            ctx.addItem(placement);
            ctx.addItem(brep);
            result = new StepAdavncedBrepShapeRepresentation("", ctx);
        }
        return result;
    }

    /**
     * The curves go into one geometric curve set, placed after the placement in the
     * representation's context.
     */
    private static StepShapeRepresentation createWireframeRepresentation(StepAxis2Placement3D placement, List<StepCurve> items) {
        StepGeometricCurveSet set = new StepGeometricCurveSet("", items);
        List ctx = new List<>();
        ctx.addItem(placement);
        ctx.addItem(set);
        return new StepGeometricallyBoundedWireframeShapeRepresentation("", ctx);
    }

    /**
     * Returns the zero-based position of point in points, adding it only the first time it is seen
     * as a key of existingPoints. For triangles (A,B,C) and (C,B,D) the list becomes A,B,C,D and
     * the index triples are [0,1,2] and [2,1,3].
     */
    private static int getOrAddVertexIndex(P point, Dictionary<P, Integer> existingPoints, List<double[]> points) {
        int result;
        if (existingPoints.containsKey(point)) {
            result = existingPoints.get_Item(point);
        } else {
            result = points.size();
            points.addItem(new double[]{point.b(), point.c(), point.d()});
            existingPoints.addItem(point, result);
        }
        return result;
    }

    private static StepShapeRepresentation createTessellatedRepresentation(StepAxis2Placement3D positionSystem, List<P[]> triangleFaces) {
        StepCoordinatesList coordinatesList = new StepCoordinatesList();
        coordinatesList.a(new List<double[]>());

        StepTriangulatedSurfaceSet surfaceSet = new StepTriangulatedSurfaceSet();
        surfaceSet.setCoordinates(coordinatesList);
        surfaceSet.c(new List<Integer[]>());

        Dictionary<P, Integer> pointsMap = new Dictionary<>();
        Iterator iterator = triangleFaces.iterator();
        try {
            while (iterator.hasNext()) {
                P[] triangle = (P[]) iterator.next();

                // Each entry must have exactly three points; the condition is handed to U.a.a
                // before any index is computed.
                com.belvovio.metadata.internal.c.a.cd.internal.U.a.a(triangle.length == 3);

                Integer[] indices = new Integer[3];
                for (int i = 0; i < triangle.length; i++) {
                    // New corners are appended to the coordinates list inside this loop, so its
                    // size grows as triangles are read.
                    indices[i] = getOrAddVertexIndex(triangle[i], pointsMap, coordinatesList.b());
                }
                surfaceSet.e().addItem(indices);
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        // Both counts are set only after all triangles are read, to the number of distinct points:
        // two triangles sharing an edge give 4.
        coordinatesList.setNPoints(coordinatesList.b().size());
        surfaceSet.setPNMax(coordinatesList.b().size());

        List ctx = new List<>();
        ctx.addItem(positionSystem);
        ctx.addItem(surfaceSet);

        StepTessellatedShapeRepresentation rep = new StepTessellatedShapeRepresentation();
        rep.a(ctx);
        return rep;
    }

    /**
     * Needs at least three points. Only the first three shape the plane: the location is
     * points[0], the axis comes from P.c of the two vectors between the first three points, and
     * the reference direction from the first vector. Every point, including the first, also
     * becomes a new cartesian point in the poly loop, which is the face's single outer bound with
     * orientation true.
     */
    public static StepFace createFace(P[] points) {
        com.belvovio.metadata.internal.c.a.cd.internal.U.a.a(points.length >= 3);

        P vec1 = P.a(points[1], points[0]);
        P vec2 = P.a(points[2], points[1]);
        P faceDir = P.c(vec1, vec2);
        P refDir = P.c(vec1);
        StepAxis2Placement3D placement = createPlacementWithAxes(new StepCartesianPoint("", points[0].b(), points[0].c(), points[0].d()),
                new StepDirection("", faceDir.b(), faceDir.c(), faceDir.d()),
                new StepDirection("", refDir.b(), refDir.c(), refDir.d()));
        StepPlane plane = createPlane(placement);

        List vertices = new List<>();
        for (P pt : points) {
            vertices.addItem(new StepCartesianPoint("", pt.b(), pt.c(), pt.d()));
        }
        StepPolyLoop polyLoop = new StepPolyLoop("", vertices);
        List bounds = new List<>();
        bounds.addItem(new StepFaceOuterBound("", polyLoop, true));
        StepFaceSurface face = StepFaceSurface.c();
        face.a(bounds);
        face.setFaceGeometry(plane);

        return face;
    }

    /**
     * Builds the plane the same way as createFace, but the boundary is an edge loop of edge curves
     * lying on that plane instead of a poly loop.
     */
    public static StepAdvancedFace createAdvancedFace(P[] points) {
        com.belvovio.metadata.internal.c.a.cd.internal.U.a.a(points.length >= 3);

        P vec1 = P.a(points[1], points[0]);
        P vec2 = P.a(points[2], points[1]);
        P faceDir = P.c(vec1, vec2);
        P refDir = P.c(vec1);
        StepAxis2Placement3D placement = createPlacementWithAxes(new StepCartesianPoint("", points[0].b(), points[0].c(), points[0].d()),
                new StepDirection("", faceDir.b(), faceDir.c(), faceDir.d()),
                new StepDirection("", refDir.b(), refDir.c(), refDir.d()));
        StepPlane plane = createPlane(placement);

        List<StepOrientedEdge> edges = new List<StepOrientedEdge>();
        // n points give n edges: each point is joined to the next and the last back to the first,
        // so 4 points give edges 0-1, 1-2, 2-3 and 3-0.
        for (int i = 0; i < points.length; i++) {
            if (i == points.length - 1) {
                StepEdgeCurve edgeCurve = createEdgeCurve(points[i], points[0], plane);
                edges.addItem(createOrientedEdge(edgeCurve));
            } else {
                StepEdgeCurve edgeCurve = createEdgeCurve(points[i], points[i + 1], plane);
                edges.addItem(createOrientedEdge(edgeCurve));
            }
        }
        StepEdgeLoop loop = createEdgeLoop(edges);
        List bounds = new List<>();
        bounds.addItem(createFaceBound(loop));
        return new StepAdvancedFace("", bounds, plane);
    }

    /**
     * The curve is the line from point1, trimmed by parameter from 0.0 at the line's start point
     * to the value of P.b(P.a(point2, point1)) at point2, with sense true.
     */
    public static StepTrimmedCurve createTrimmedCurve(P point1, P point2) {
        StepLine line = createLine(point1, point2);
        return new StepTrimmedCurve("", line, line.getPoint(), 0.0, new StepCartesianPoint("", point2.b(), point2.c(), point2.d()),
                P.b(P.a(point2, point1)), true, StepTrimmingPreference.Parameter);
    }

    /**
     * Any of the three lists may be empty; with all three empty the image holds only the main
     * definition, whose representation has a single placement.
     */
    public final StpImage buildImage(List<StepFace> brep, boolean isFacetedBrep, List<StepCurve> wireframe, List<P[]> tesselatedSet) {
        StpImage image = new StpImage();

        // Header text and implementation level are the same fixed values for every image built
        // here.
        image.setDescription("Aspose.CAD STEP Model");
        image.setImplementationLevel("2;1");
        image.setOriginatingSystem("Aspose.CAD");

        // Add schemas
        image.getSchemas().add(214);

        // Add main shape definition representation
        StepAxis2Placement3D placement = createDefaultPlacement();
        List ctx = new List<>();
        ctx.addItem(placement);
        StepShapeRepresentation shape = new StepShapeRepresentation("", ctx);
        StepShapeDefinitionRepresentation definition = createShapeDefinition("Unnamed", shape);

        // The main representation gets one extra default placement for each non-empty input: with
        // brep and wireframe filled and no triangles its context holds three placements.
        if (brep.size() > 0) {
            // One more placement for the brep shape
            StepAxis2Placement3D spack = createDefaultPlacement();
            definition.getShapeRepresentation().b().addItem(spack);
        }

        if (wireframe.size() > 0) {
            // One more placement for the wireframe shape
            StepAxis2Placement3D spack = createDefaultPlacement();
            definition.getShapeRepresentation().b().addItem(spack);
        }

        if (tesselatedSet.size() > 0) {
            // One more placement for the tessellated surface
            StepAxis2Placement3D spack = createDefaultPlacement();
            definition.getShapeRepresentation().b().addItem(spack);
        }
        // The main definition is added first; the per-input definitions follow in a fixed order,
        // brep, wireframe, tessellated, each only when its list is non-empty.
        image.getItems().add(definition);

        // The first placement, the one in the main representation, is passed to every per-input
        // representation, so they all share that one item, while the extra placements added above
        // are separate objects.
        if (brep.size() > 0) {
            // Add brep shape definition representation
            StepShapeDefinitionRepresentation brepDefinition = createShapeDefinition("Brep shape",
                    createShapeRepresentation(placement, brep, isFacetedBrep));
            image.getItems().add(brepDefinition);
        }

        if (wireframe.size() > 0) {
            // Add wireframe shape definition representation
            StepShapeDefinitionRepresentation wireFrameDef = createShapeDefinition("Wireframe shape",
                    createWireframeRepresentation(placement, wireframe));
            image.getItems().add(wireFrameDef);
        }

        if (tesselatedSet.size() > 0) {
            StepShapeDefinitionRepresentation tesselationDef = createShapeDefinition("Tessellated surface",
                    createTessellatedRepresentation(placement, tesselatedSet));
            image.getItems().add(tesselationDef);
        }

        return image;
    }

}
