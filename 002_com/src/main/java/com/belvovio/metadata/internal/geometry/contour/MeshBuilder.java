/*
 * Turns a GraphicsPath into a list of indexed triangle meshes. The path is converted once into a
 * Mesh2 of contours. Flat cap meshes are then tessellated from each contour at the front and back
 * depths, unless the cap objects in CapOptions handle them. Strip meshes join the two depths along
 * the edges of each contour that has at least two points. Every produced mesh goes through
 * addMesh, which numbers it from one shared counter, so indices follow creation order across
 * calls. The depthOffset field is written by the cap pass and read by the side pass, so
 * buildMeshes runs caps before sides.
 */
package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.NullableValue;
import com.belvovio.metadata.internal.core.api.shared.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.shared.Collections.ObjectEnumerator;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.core.api.shared.internal.logging.ExceptionLogger;

import java.util.Iterator;

/**
 * Builds and holds a set of {@link Mesh} instances extruded from a
 * <see cref="!:GraphicsPath" />.
 */
public class MeshBuilder implements Enumerable<Mesh> {
    /**
     * Holds every mesh added so far, in creation order; computeBounds, mapTexCoords and the three
     * iterator methods all read this list.
     */
    private ItemList<Mesh> meshes = new ItemList<>();
    /**
     * Counter behind addMesh: the first mesh gets 0, and each later one gets the next value; as a
     * short it wraps to -32768 after 32767.
     */
    private short nextMeshIndex;
    /**
     * Z shift taken from the start cap's offset in extrudeCaps and subtracted from both depths
     * there and in extrudeSides; it is reset only by extrudeCaps, so a side-only build uses
     * whatever value the last cap pass left, which is 0 on a fresh builder.
     */
    private float depthOffset;

    /**
     * Leaves the builder empty, so meshes can be added through addMesh or buildMeshes later.
     */
    public MeshBuilder() {
    }

    /**
     * Initializes a new instance and builds the meshes for the specified
     * <see cref="!:GraphicsPath" />.
     *
     * @param graphicsPath The source <see cref="!:GraphicsPath" /> to contour.
     * @param depth Depth of the front face (z axis).
     * @param thickness Thickness of the 3D extrusion.
     * @param meshOptions Flags selecting what to build: 2 for the caps, 4 for the sides.
     * @param normalOptions Smoothing of the normals on the extruded sides.
     * @param capOptions The options for capping the shape.
     * @param reverseContours Flag passed on to the side extrusion.
     * @param invert Flag passed on to the contour conversion.
     * @param maxLocation Maximum location passed on to the contour conversion.
     */
    public MeshBuilder(GraphicsPath graphicsPath, float depth, float thickness, int meshOptions, int normalOptions, CapOptions capOptions,
                boolean reverseContours, boolean invert,
    NullableValue<Point2> maxLocation) {
        // Builds at once, so a builder made this way already holds its meshes when the constructor
        // returns.
        buildMeshes(graphicsPath, depth, thickness, meshOptions, normalOptions, capOptions, reverseContours, invert,
                maxLocation);
    }

    /**
     * Assigns the next index to the mesh and adds it to the builder.
     *
     * @param mesh The mesh to add.
     */
    public final void addMesh(Mesh mesh) {
        // Rejects null before the counter is touched, so a failed call consumes no index.
        if (mesh == null) {
            throw new ArgumentNullException("mesh");
        }

        // The post-increment hands the current counter value to the mesh and then advances it, so
        // indices are unique and follow the order of addMesh calls.
        mesh.setIndex(nextMeshIndex++);
        meshes.addItem(mesh);
    }

    /**
     * Builds meshes from a <see cref="!:GraphicsPath" /> source.
     *
     * @param graphicsPath The <see cref="!:GraphicsPath" /> to mesh.
     * @param depth Depth of the front face.
     * @param thickness The thickness of the meshes.
     * @param meshOptions Flags selecting what to build: 2 for the caps, 4 for the sides.
     * @param normalOptions Smoothing of the normals on the extruded sides.
     * @param capOptions Specifies how to handle caps.
     * @param reverseContours Flag passed on to the side extrusion.
     * @param invert Flag passed on to the contour conversion.
     * @param maxLocation Maximum location passed on to the contour conversion.
     */
    public final void buildMeshes(GraphicsPath graphicsPath, float depth, float thickness, int meshOptions,
                             int normalOptions, CapOptions capOptions, boolean reverseContours,
                             boolean invert, NullableValue<Point2> maxLocation) {
        // Checked before conversion, so a null path fails with the parameter name instead of
        // inside the converter.
        if (graphicsPath == null) {
            throw new ArgumentNullException("graphicsPath");
        }

        //	Get contour.
        Mesh2 contour = GraphicsPathConverter.convert(graphicsPath, invert, maxLocation);
//	Create the caps.
        if ((meshOptions & 2) != 0) {
            // Bit 2 of meshOptions selects caps; for example, options 6 set both bits and build
            // caps then sides, while 4 builds sides only and leaves depthOffset from any earlier
            // cap pass.
            extrudeCaps(contour, depth, thickness, normalOptions, capOptions);
        }

//	Create the sides.
        if ((meshOptions & 4) != 0) {
            // Bit 4 selects sides; meshOptions is passed whole because extrudeSides checks bit 2
            // again to decide whether to add back-facing strips.
            extrudeSides(contour, depth, thickness, meshOptions, normalOptions, reverseContours);
        }
    }

    /**
     * Returns the bounding box for the meshes.
     *
     * @param transform Transformation applied to each vertex of the meshes.
     * @param min On return, coordinates of min AABB corner.
     * @param max On return, coordinates of max AABB corner.
     */
    public final void computeBounds(Transform transform, Vector3[] min, Vector3[] max) {
        // Starting at +infinity and -infinity lets the first vertex set both corners; if there are
        // no meshes or no indices, the corners stay at these infinities.
        min[0] = new Vector3(Float.POSITIVE_INFINITY);
        max[0] = new Vector3(Float.NEGATIVE_INFINITY);

        // Walks indices rather than the vertex array, so only vertices referenced by a triangle
        // count toward the bounds, and shared vertices are simply visited again.
        Iterator<Mesh> enumerator = meshes.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Mesh mesh = enumerator.next();
                Vector3[] vertices = mesh.getVertices();
                int[] indices = mesh.getIndices();
                for (int index : indices) {
                    // Transforms a copy, so the stored vertex is never changed by the transform.
                    Vector3 vertex = transform.transformPoint(vertices[index].copy()).copy();
                    min[0].setX(MathHelper.min(min[0].getX(), vertex.getX()));
                    min[0].setY(MathHelper.min(min[0].getY(), vertex.getY()));
                    min[0].setZ(MathHelper.min(min[0].getZ(), vertex.getZ()));

                    max[0].setX(MathHelper.max(max[0].getX(), vertex.getX()));
                    max[0].setY(MathHelper.max(max[0].getY(), vertex.getY()));
                    max[0].setZ(MathHelper.max(max[0].getZ(), vertex.getZ()));
                }
            }
        } finally {
            // Disposes the enumerator only when it is Disposable, and does so even if a transform
            // throws.
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Map the x and y texture coordinates of all
     * meshes in the builder.
     *
     * @param a Texture coordinate at the minimum x and maximum y of the bounds.
     * @param b Texture coordinate at the maximum x and minimum y of the bounds.
     */
    public final void mapTexCoords(Point2 a, Point2 b) {
        // These bounds are taken in untransformed mesh space, since the identity transform is
        // passed below.
        Vector3 min = new Vector3();
        Vector3 max = new Vector3();

        Vector3[] minArr = {min};
        Vector3[] maxArr = {max};
        computeBounds(Transform.identity().copy(), minArr, maxArr);
        // computeBounds replaces the array elements with new vectors, so the results are copied
        // back into min and max before use.
        minArr[0].copyTo(min);
        maxArr[0].copyTo(max);
        Iterator<Mesh> enumerator = meshes.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Mesh mesh = enumerator.next();
                int[] indices = mesh.getIndices();
                for (int index : indices) {
                    // u runs from 0 at the minimum x to 1 at the maximum x, and v runs from 0 at
                    // the maximum y to 1 at the minimum y. For example, with x in 0..200 and y in
                    // 0..100, the vertex (50,25) gives u 0.25 and v 0.75.
                    float u = (mesh.getVertices()[index].getX() - min.getX()) / (max.getX() - min.getX());
                    float v = (max.getY() - mesh.getVertices()[index].getY()) / (max.getY() - min.getY());

                    // Linear blend from a to b. Continuing the example, with a (0,0) and b (2,4)
                    // the vertex gets (0.5, 3.0).
                    float tx = a.getX() + (b.getX() - a.getX()) * u;
                    float ty = a.getY() + (b.getY() - a.getY()) * v;

                    // Only indexed slots are written; a slot that is referenced twice gets the
                    // same value both times, because it depends only on that vertex.
                    mesh.getTexCoords()[index] = new Point2(tx, ty);
                }
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Returns a fresh enumerator over the held list; asCollection and iterator delegate here.
     */
    @Override
    public final Enumerator<Mesh> meshIterator() {
        return meshes.getEnumerator();
    }

    /**
     * Generate caps for the specified {@link Mesh2}.
     *
     * @param contour The source contour.
     * @param depth Depth of the front face.
     * @param thickness Distance from the front face to the back face.
     * @param normalOptions Normal option passed on to the cap options.
     * @param capOptions The options for capping the shape.
     */
    private void extrudeCaps(Mesh2 contour, float depth, float
            thickness, int normalOptions, CapOptions capOptions) {
        // Each flag becomes true only when the matching cap object reports that it built its own
        // cap; the flags then suppress the flat cap for that side.
        boolean startCapped = false;
        boolean endCapped = false;

        // Reset on every cap pass, so an offset from an earlier call does not leak into a build
        // that has no start cap.
        depthOffset = 0;
        if (capOptions != null && !capOptions.isEmpty()) {
            if (capOptions.getStartCap() != null) {
                // Read before either cap is applied, so the end cap and the later side pass are
                // shifted by the start cap's offset.
                depthOffset = capOptions.getStartCap().getOffset();
                // The front cap sits at depth minus the offset; true marks it as the start cap.
                startCapped = capOptions.getStartCap().apply(contour, depth - depthOffset, true, normalOptions, this);
            }

            if (capOptions.getEndCap() != null) {
                // The back cap sits one thickness further along z. For example, depth 0, thickness
                // 10 and offset 2 give a front at z -2 and a back at z -12.
                endCapped = capOptions.getEndCap().apply(contour, depth - thickness - depthOffset, false,
                        normalOptions, this);
            }
        }

        // When both cap objects have handled their caps, no flat caps are tessellated.
        if (startCapped && endCapped) {
            return;
        }

        // Flat caps face +z at the front and -z at the back.
        Vector3 normalA = new Vector3(0.0f, 0.0f, 1.0f);
        Vector3 normalB = new Vector3(0.0f, 0.0f, -1.0f);

        // Texture coordinates are normalized to the bounds of the whole Mesh2, not of each
        // contour, so all caps share one mapping.
        Point2 min = contour.getMin().toPoint2();
        Point2 max = contour.getMax().toPoint2();
        Point2 size = Point2.subtract(max, min).toPoint2();

        Iterator<Contour> enumerator = contour.getContours().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Contour loop = enumerator.next();
                TessellationResult polygons = null;

                try {
                    // Each contour is tessellated on its own; the result is a set of polygons,
                    // each with its points and triangles.
                    CurveSource source = new CurveSource(loop.getCurveData());
                    Tessellator tess = new Tessellator(source);
                    polygons = tess.tessellate();
                } catch (RuntimeException exception) {
                    // A tessellation failure is logged, and only that contour is skipped; the
                    // others still get caps.
                    ExceptionLogger.log(exception);
                    continue;
                }

                if (polygons == null) {
                    continue;
                }

                for (int index = 0; index < polygons.getPolygonCount(); index++) {
                    Polygon polygon = polygons.getPolygon(index);
                    Point2[] texcoords = (Point2[]) SystemArray.asArray(
                            SystemArray.createArray(TypeConverter.getTypeInfo(Point2.class), polygon.getPoints().getCount()));
                    for (int i = 0; i < polygon.getPoints().getCount(); i++) {
                        Point2D2 v = polygon.getPoints().getPoint(i);
                        // A zero extent maps to 0 to avoid dividing by zero. y is flipped: with
                        // bounds (0,0)-(100,50), the point (25,10) gets (0.25, 0.8).
                        texcoords[i].setX(size.getX() > 0 ? ((float) v.getX() - min.getX()) / size.getX() : 0);
                        texcoords[i].setY(size.getY() > 0 ? (max.getY() - (float) v.getY()) / size.getY() : 0);
                    }

                    // The flat front cap is built only when no start cap object handled it.
                    if (!startCapped) {
                        Vector3[] verticesA = (Vector3[]) SystemArray.asArray(
                                SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), polygon.getPoints().getCount()));
                        Vector3[] normals = (Vector3[]) SystemArray.asArray(
                                SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), polygon.getPoints().getCount()));

                        for (int i = 0; i < polygon.getPoints().getCount(); i++) {
                            Point2D2 v = polygon.getPoints().getPoint(i);
                            verticesA[i] = new Vector3(
                                    (float) v.getX(),
                                    (float) v.getY(),
                                    depth - depthOffset);
                            // Every vertex gets the same +z normal, so the cap shades as a flat
                            // face.
                            normalA.copyTo(normals[i]);
                        }

                        // Three indices per triangle, filled in the loop below.
                        int[] indicesA = new int[polygon.getTriangles().getCount() * 3];
                        int i = 0;
                        for (int a = 0; a < polygon.getTriangles().getCount(); a++, i += 3) {
                            // Triangle vertex indices are passed through mapIndex to reach
                            // positions in the polygon's point list, which is the same order used
                            // for the vertex array.
                            int v0 = polygon.getPoints().mapIndex(polygon.getTriangles().getTriangle(a).getVertexIndices()[0]);
                            int v1 = polygon.getPoints().mapIndex(polygon.getTriangles().getTriangle(a).getVertexIndices()[1]);
                            int v2 = polygon.getPoints().mapIndex(polygon.getTriangles().getTriangle(a).getVertexIndices()[2]);

                            // Written as v2, v1, v0, which is the opposite winding to the back
                            // cap, so the two caps face opposite ways.
                            indicesA[i + 0] = v2;
                            indicesA[i + 1] = v1;
                            indicesA[i + 2] = v0;
                        }

                        // The 2 passed here matches the caps bit in meshOptions; the side meshes
                        // pass 4 in the same way.
                        Mesh capA = new Mesh(2);
                        capA.setVertices(verticesA);
                        capA.setIndices(indicesA);
                        capA.setNormals(normals);
                        capA.setTexCoords(texcoords);
                        addMesh(capA);
                    }

                    // The flat back cap is built only when no end cap object handled it.
                    if (!endCapped) {
                        Vector3[] verticesB = (Vector3[]) SystemArray.asArray(
                                SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), polygon.getPoints().getCount()));
                        Vector3[] normals = (Vector3[]) SystemArray.asArray(
                                SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), polygon.getPoints().getCount()));

                        for (int i = 0; i < polygon.getPoints().getCount(); i++) {
                            Point2D2 v = polygon.getPoints().getPoint(i);
                            // The same polygon points as the front cap, placed one thickness
                            // further along z.
                            verticesB[i] = new Vector3(
                                    (float) v.getX(),
                                    (float) v.getY(),
                                    depth - thickness - depthOffset);
                            normalB.copyTo(normals[i]);
                        }

                        int[] indicesB = new int[polygon.getTriangles().getCount() * 3];
                        int i = 0;
                        for (int a = 0; a < polygon.getTriangles().getCount(); a++, i += 3) {
                            int v0 = polygon.getPoints().mapIndex(polygon.getTriangles().getTriangle(a).getVertexIndices()[0]);
                            int v1 = polygon.getPoints().mapIndex(polygon.getTriangles().getTriangle(a).getVertexIndices()[1]);
                            int v2 = polygon.getPoints().mapIndex(polygon.getTriangles().getTriangle(a).getVertexIndices()[2]);

                            // Kept in the tessellator's order, which is the reverse of the front
                            // cap, to match the -z normal.
                            indicesB[i + 0] = v0;
                            indicesB[i + 1] = v1;
                            indicesB[i + 2] = v2;
                        }

                        // The texcoords array built for this polygon is also set on the back cap.
                        Mesh capB = new Mesh(2);
                        capB.setVertices(verticesB);
                        capB.setIndices(indicesB);
                        capB.setNormals(normals);
                        capB.setTexCoords(texcoords);
                        addMesh(capB);
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Generate the sides for the specified {@link Mesh2}.
     *
     * @param contour The source contour.
     * @param depth Depth of the front face.
     * @param thickness Distance from the front face to the back face.
     * @param meshOptions Flags selecting what to build: 2 for the caps, 4 for the sides.
     * @param normalOptions Smoothing of the normals on the extruded sides.
     * @param reverseContours When set, closed contours with caps also get
     * back-facing side meshes.
     */
    private void extrudeSides(Mesh2 contour, float depth, float
            thickness, int meshOptions, int normalOptions, boolean
                          reverseContours) {
        // Side texture coordinates use the same whole-shape bounds as the caps.
        Point2 min = contour.getMin().toPoint2();
        Point2 max = contour.getMax().toPoint2();
        Point2 size = Point2.subtract(max, min).toPoint2();

        Iterator<Contour> enumerator = contour.contourIterator();
        try {
            while (enumerator.hasNext()) {
                Contour loop = enumerator.next();
                // A loop needs at least two points to have an edge; shorter loops give no side
                // mesh.
                if (loop.getPointCount() < 2) {
                    continue;
                }

                // Each edge joins point a to point a+1, so n points give n-1 edges; a closed loop
                // is expected to end with a repeat of its first point.
                int numEdges = loop.getPointCount() - 1;
                // Each edge gets its own four vertices, none shared with neighbouring edges, so
                // each edge can keep its own normals until smoothEdges merges them.
                int vertexCount = numEdges * 4;
                // The front vertices fill the first half of the array and the back vertices the
                // second half. For 4 points there are 3 edges, 12 vertices and an offset of 6, so
                // edge 1 uses 2 and 3 at the front and 8 and 9 at the back.
                int offset = numEdges * 2;
                Vector3[] vertices = (Vector3[]) (Vector3[]) SystemArray.asArray(SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), vertexCount));

                // Slot 2a holds the edge start and 2a+1 holds the edge end; the same slots plus
                // offset hold the back copies.
                for (int a = 0; a < numEdges; a++) {
                    vertices[a * 2] = new Vector3(
                            loop.getPoint(a).getX(),
                            loop.getPoint(a).getY(),
                            depth - depthOffset);

                    vertices[a * 2 + 1] = new Vector3(
                            loop.getPoint(a + 1).getX(),
                            loop.getPoint(a + 1).getY(),
                            depth - depthOffset);

                    // The back copies use the same depth as the back cap, so the strip meets both
                    // caps.
                    vertices[(a * 2) + offset] = new Vector3(
                            loop.getPoint(a).getX(),
                            loop.getPoint(a).getY(),
                            depth - thickness - depthOffset);

                    vertices[(a * 2) + offset + 1] = new Vector3(
                            loop.getPoint(a + 1).getX(),
                            loop.getPoint(a + 1).getY(),
                            depth - thickness - depthOffset);
                }

                Vector3[] normals = (Vector3[]) (Vector3[]) SystemArray.asArray(SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), vertexCount));

                // One face normal per edge, copied to all four of that edge's vertices.
                for (int a = 0; a < numEdges; a++) {
                    float dx = loop.getPoint(a + 1).getX() - loop.getPoint(a).getX();
                    float dy = loop.getPoint(a + 1).getY() - loop.getPoint(a).getY();
                    // (dy, -dx) is the edge direction turned a quarter turn clockwise. For
                    // example, an edge from (0,0) to (1,0) gets (0,-1,0); a zero-length edge gets
                    // a zero normal from normalize.
                    Vector3 normal = new Vector3(dy, -dx, 0).normalize().copy();

                    normal.copyTo(normals[(a * 2) + offset + 1]);
                    normal.copyTo(normals[(a * 2) + offset]);
                    normal.copyTo(normals[(a * 2) + 1]);
                    normal.copyTo(normals[(a * 2)]);
                }

                Point2[] texcoords = (Point2[]) (Point2[]) SystemArray.asArray(SystemArray.createArray(TypeConverter.getTypeInfo(Point2.class), vertexCount));

                // The side faces reuse the planar x/y mapping, so texture coordinates do not vary
                // along z.
                for (int a = 0; a < vertexCount; a++) {
                    texcoords[a].setX(size.getX() > 0 ? (vertices[a].getX() - min.getX()) / size.getX() : 0);
                    texcoords[a].setY(size.getY() > 0 ? (max.getY() - vertices[a].getY()) / size.getY() : 0);
                }

                // Smoothing must run after the face normals are set and before the mesh takes
                // them, because it overwrites joint normals in place.
                smoothEdges(loop, normals, normalOptions);

                // Each edge forms a quad of two triangles, so six indices per edge.
                int[] indices = new int[numEdges * 6];
                int i = 0;

                for (int a = 0; a < numEdges; a++) {
                    int a0 = a * 2, a1 = a0 + 1;
                    int b0 = a0 + offset, b1 = a1 + offset;

                    // The first triangle is front start, back start, front end.
                    indices[i++] = a0;
                    indices[i++] = b0;
                    indices[i++] = a1;

                    // The second triangle is back end, front end, back start; together the two
                    // triangles cover the quad between the two depths.
                    indices[i++] = b1;
                    indices[i++] = a1;
                    indices[i++] = b0;
                }

                // The 4 passed here matches the sides bit in meshOptions.
                Mesh mesh = new Mesh(4);
                mesh.setVertices(vertices);
                mesh.setIndices(indices);
                mesh.setNormals(normals);
                mesh.setTexCoords(texcoords);
                addMesh(mesh);

                // A back-facing copy is added for open loops, when no caps are built, or when
                // reverseContours is set; a closed, capped loop without that flag gets only the
                // outward strip.
                if (!loop.isClosed() || (meshOptions & 2) == 0 || reverseContours) {
                    Vector3[] reverseNormals = (Vector3[]) (Vector3[]) SystemArray.asArray(SystemArray.createArray(TypeConverter.getTypeInfo(Vector3.class), normals.length));

                    for (i = 0; i < reverseNormals.length; i++) {
                        // Negated normals make the copy shade as seen from the other side.
                        Vector3.negate(normals[i]).copyTo(reverseNormals[i]);
                    }

                    int[] reverseIndices = new int[indices.length];

                    // Swapping the first and third index of each triangle reverses its winding,
                    // while the middle index stays in place.
                    for (i = 0; i < reverseIndices.length; i += 3) {
                        reverseIndices[i] = indices[i + 2];
                        reverseIndices[i + 1] = indices[i + 1];
                        reverseIndices[i + 2] = indices[i];
                    }

                    // The reverse mesh reuses the same vertices and texcoords arrays; only its
                    // normals and indices differ.
                    Mesh reverseMesh = new Mesh(4);
                    reverseMesh.setVertices(vertices);
                    reverseMesh.setIndices(reverseIndices);
                    reverseMesh.setNormals(reverseNormals);
                    reverseMesh.setTexCoords(texcoords);
                    addMesh(reverseMesh);
                }
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Averages the normals of adjacent side edges.
     *
     * @param contour The contour the side normals were built from.
     * @param normals The face normals, updated in place.
     * @param normalOptions -1 leaves the normals; 0 smooths between line points,
     * 1 smooths where adjacent normals are close, 2 smooths every joint.
     */
    private void smoothEdges(Contour contour, Vector3[] normals, int
            normalOptions) {
        // -1 leaves the flat per-edge normals unchanged; any value other than -1, 0, 1 or 2 also
        // falls through the switch with no change.
        if (normalOptions == -1) {
            return;
        }

        // The same numEdges and offset as in extrudeSides, so the slot layout matches: the end of
        // edge a-1 is 2a-1, and the start of edge a is 2a.
        int numEdges = contour.getPointCount() - 1;
        int offset = numEdges * 2;

        // Each case averages the two normals that meet at a joint and writes the result to both
        // front and back copies, so the two depths stay consistent.
        switch (normalOptions) {
            case 0:
                // Case 0 smooths only joints whose neighbouring points both have point type 2; the
                // walk direction follows the contour's reversed flag.
                if (!contour.isReversed()) {
                    for (int a = 1; a < numEdges; a++) {
                        if (contour.getPoint(a).getPointType() == 2 && contour.getPoint(a + 1).getPointType() ==
                                2) {
                            // The sum of the two unit normals, normalized, points halfway between
                            // them. For example, (0,-1,0) and (1,0,0) give about (0.707,-0.707,0).
                            Vector3 n = Vector3.add(normals[(a * 2) - 1], normals[a * 2]).normalize().copy();
                            n.copyTo(normals[(a * 2) + offset]);
                            n.copyTo(normals[((a * 2) + offset) - 1]);
                            n.copyTo(normals[a * 2]);
                            n.copyTo(normals[(a * 2) - 1]);
                        }
                    }

                    // For a closed loop, the joint at the start point also joins the last edge's
                    // end slot (2n-1) to the first edge's start slot (0).
                    if (contour.isClosed() && contour.getPoint(numEdges).getPointType() == 2 &&
                            contour.getPoint(1).getPointType() == 2) {
                        Vector3 n = Vector3.add(normals[0], normals[(numEdges * 2) - 1]).normalize().copy();
                        n.copyTo(normals[((numEdges * 2) + offset) - 1]);
                        n.copyTo(normals[offset]);
                        n.copyTo(normals[(numEdges * 2) - 1]);
                        n.copyTo(normals[0]);
                    }
                } else {
                    // The same joint merge, walked from the last joint down to joint 1, testing
                    // each point with its predecessor.
                    for (int a = numEdges - 1; a > 0; a--) {
                        if (contour.getPoint(a).getPointType() == 2 && contour.getPoint(a - 1).getPointType()
                                == 2) {
                            Vector3 n = Vector3.add(normals[(a * 2) - 1], normals[a * 2]).normalize().copy();
                            n.copyTo(normals[(a * 2) + offset]);
                            n.copyTo(normals[((a * 2) + offset) - 1]);
                            n.copyTo(normals[a * 2]);
                            n.copyTo(normals[(a * 2) - 1]);
                        }
                    }

                    // The wrap-around joint for the reversed walk, with its own point-type test.
                    if (contour.isClosed() && contour.getPoint(0).getPointType() == 2 && contour.getPoint(
                            numEdges - 1).getPointType() == 2) {
                        Vector3 n = Vector3.add(normals[0], normals[(numEdges * 2) - 1]).normalize().copy();
                        n.copyTo(normals[((numEdges * 2) + offset) - 1]);
                        n.copyTo(normals[offset]);
                        n.copyTo(normals[(numEdges * 2) - 1]);
                        n.copyTo(normals[0]);
                    }
                }

                break;
            case 1:
                // Case 1 smooths only gentle joints and keeps sharp corners flat.
                for (int a = 1; a < numEdges; a++) {
                    // For unit normals the dot product is the cosine of the angle between them;
                    // 0.7071068 is cos 45°, so joints turning less than 45° are merged. Earlier
                    // merges in this loop write unit vectors, so later tests still compare unit
                    // normals.
                    if (Vector3.dot(normals[(a * 2) - 1].copy(), normals[a * 2].copy()) > 0.7071068F) {
                        Vector3 n = Vector3.add(normals[(a * 2) - 1], normals[a * 2]).normalize().copy();
                        n.copyTo(normals[(a * 2) + offset]);
                        n.copyTo(normals[((a * 2) + offset) - 1]);
                        n.copyTo(normals[a * 2]);
                        n.copyTo(normals[(a * 2) - 1]);
                    }
                }

                // The same 45° test applied to the closing joint of a closed loop.
                if (contour.isClosed() && Vector3.dot(normals[0].copy(), normals[(numEdges * 2) - 1].copy()) > 0.7071068F) {
                    Vector3 n = Vector3.add(normals[0], normals[(numEdges * 2) - 1]).normalize().copy();
                    n.copyTo(normals[((numEdges * 2) + offset) - 1]);
                    n.copyTo(normals[offset]);
                    n.copyTo(normals[(numEdges * 2) - 1]);
                    n.copyTo(normals[0]);
                }

                break;
            case 2:
                // Case 2 merges every interior joint with no test.
                for (int a = 1; a < numEdges; a++) {
                    Vector3 n = Vector3.add(normals[(a * 2) - 1], normals[a * 2]).normalize().copy();
                    n.copyTo(normals[(a * 2) + offset]);
                    n.copyTo(normals[((a * 2) + offset) - 1]);
                    n.copyTo(normals[a * 2]);
                    n.copyTo(normals[(a * 2) - 1]);
                }

                // Closed loops also merge the joint where the last edge meets the first.
                if (contour.isClosed()) {
                    Vector3 n = Vector3.add(normals[0], normals[(numEdges * 2) - 1]).normalize().copy();
                    n.copyTo(normals[((numEdges * 2) + offset) - 1]);
                    n.copyTo(normals[offset]);
                    n.copyTo(normals[(numEdges * 2) - 1]);
                    n.copyTo(normals[0]);
                }

                break;
        }
    }

    @Override
    public ObjectEnumerator asCollection() {
        return meshIterator();
    }

    @Override
    public Iterator<Mesh> iterator() {
        return meshIterator();
    }
}
