/*
 * Turns a cached 3DS scene into renderable output in one of two ways, chosen by the 3D render
 * mode. For the solid modes, hasNoLayers converts the meshes into a Model3D and stores it as the
 * base class's source scene. That model holds triangles, per-corner face normals and per-corner
 * colors from materials; for any other mode the cached scene's own conversion is used. In
 * wireframe mode, tryGetBounds takes bounds from the scene's bounding box, and createPaths
 * projects each triangle through the observer matrix into its own path. renderMode is written only
 * by hasNoLayers, which runs inside tryGetBounds, so bounds must be requested before createPaths
 * can see wireframe mode.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cad3d;

import com.belvovio.metadata.internal.c.a.cd.Vector3F;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.ThreeDSImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSFaceMaterialGroup;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.threeds.elements.ThreeDSMesh;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderMode3D;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadRasterizerBase;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.IndexGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Vector3;
import com.belvovio.metadata.internal.c.a.cd.internal.utils.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.utils.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Cad3DRasterizer extends CadRasterizerBase {

    /**
     * Null until hasNoLayers runs; createPaths treats any value other than Wireframe, null
     * included, as a request for the base page geometry.
     */
    private RenderMode3D renderMode;

    @Override
    public boolean supportsCaching() {
        return true;
    }

    /**
     * The constructor hands the scene to the base class, and this cast reads it back from the
     * inherited image field.
     */
    private ThreeDSImage getCachedScene() {
        return (ThreeDSImage) image;
    }

    public Cad3DRasterizer(ThreeDSImage cachedScene, int totalPagesCount) {
        super(null, cachedScene, totalPagesCount);
    }

    /**
     * Chooses renderMode and rebuilds the source scene from it. The mode falls back to Solid when
     * there are no image options or no vector rasterization options, or when those are not
     * CadRasterizationOptions; otherwise it comes from the raster options. The scene is rebuilt on
     * every call, so each tryGetBounds call repeats the full mesh conversion.
     */
    private void hasNoLayers() {
        if (getImageOptions() == null || getImageOptions().getVectorRasterizationOptions() == null || !TypeConverter.isInstanceOf(getImageOptions().getVectorRasterizationOptions(), CadRasterizationOptions.class)) {
            renderMode = com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderMode3D.Solid;
        } else {
            renderMode = getRasterOptions().getRenderMode3D();
        }

        // SolidWithEdges adds outline primitives per face and Solid builds triangles only; every
        // other mode, Wireframe included, uses the cached scene's own conversion.
        switch (renderMode) {
            case SolidWithEdges:
                this.sourceScene = createSceneWithEdges(true);
                break;
            case Solid:
                this.sourceScene = resolveOptions();
                break;
            default:
                this.sourceScene = getCachedScene().toModel3D();
                break;
        }
    }

    /**
     * Solid scene without per-face outlines.
     */
    public final Model3D resolveOptions() {
        return createSceneWithEdges(false);
    }

    // Builds one primitive per mesh; with addEdges every face also gets a closed outline primitive.
    final Model3D createSceneWithEdges(boolean addEdges) {
        // The model gets a single root node whose indices list the primitives in the order they
        // are added: each mesh primitive, then, with addEdges, that mesh's outline primitives in
        // face order.
        Model3D model3d = new Model3D();

        Node2 nodeRoot = new Node2("RootNode");
        model3d.parts.addItem(nodeRoot);
        // Counts only converted meshes, so outline names use the position among meshes with both
        // vertices and faces; the third such mesh gives outlines named "2_".
        int meshIndex = 0;

        Iterator<ThreeDSMesh> meshIterator = getCachedScene().getMeshes().iterator();
        try {
            while (meshIterator.hasNext()) {
                ThreeDSMesh mesh = meshIterator.next();
                // Meshes lacking vertices or faces are skipped, produce no primitive and do not
                // advance meshIndex.
                if (mesh.hasVertices() && mesh.hasFaces()) {
                    Primitive primitive = new Primitive(mesh.getName(), -1);

                    int faceIndex = model3d.addFace(primitive);
                    nodeRoot.indices.addItem(faceIndex);

                    // Capacities match the layout built below: one vertex per mesh vertex, and
                    // three normals and three segments per face, one per corner.
                    primitive.vertices.setCapacity((int) (mesh.getVertices().size()));
                    primitive.normals.setCapacity((int) (mesh.getFaces().size() *
                            3));
                    primitive.segments.setCapacity((int) (mesh.getFaces().size() *
                            3));
                    primitive.triangulation.setCapacity(mesh.getFaces().size());

                    Iterator<Vector3F> vertexIterator = mesh.getVertices().iterator();
                    try {
                        while (vertexIterator.hasNext()) {
                            Vector3F v = vertexIterator.next();


                            primitive.vertices.addItem(new Vector3(v.X, v.Y, v.Z));
                        }
                    } finally {
                        // Iterators are disposed in a finally block only when they implement
                        // Disposable; every loop in this class follows the same pattern.
                        if (TypeConverter.isIteratorOf(vertexIterator, Disposable.class)) {
                            ((Disposable) vertexIterator).dispose();
                        }
                    }

                    Iterator<ThreeDSFace> faceIterator = mesh.getFaces().iterator();
                    try {
                        while (faceIterator.hasNext()) {
                            ThreeDSFace face = faceIterator.next();
                            // Face normal as (B − A) × (C − A), not normalized, so its length is
                            // twice the triangle's area; A=(0,0,0), B=(1,0,0), C=(0,1,0) gives
                            // (0,0,1). Corner indices are read as unsigned 16-bit values through &
                            // 0xffff.
                            Vector3F b = Vector3F.crossProduct(Vector3F.op_Subtraction((Vector3F) mesh.getVertices().get_Item((face.getPoly().getB() & 0xffff)), (Vector3F) mesh.getVertices().get_Item((face.getPoly().getA() & 0xffff))).Clone(), Vector3F.op_Subtraction((Vector3F) mesh.getVertices().get_Item((face.getPoly().getC() & 0xffff)), (Vector3F) mesh.getVertices().get_Item((face.getPoly().getA() & 0xffff))).Clone()).Clone();

                            Vector3 bcopy = new Vector3(b.X, b.Y, b.Z);

                            // The same normal is stored once per corner, so face k's normals sit
                            // at positions 3k to 3k+2, in step with its segment entries.
                            primitive.normals.addItem(bcopy.copy());
                            primitive.normals.addItem(bcopy.copy());
                            primitive.normals.addItem(bcopy.copy());

                            // Every face starts mid-gray and opaque; the material pass below
                            // overwrites the three entries of each face listed in a matching
                            // material group.
                            float grays = 0.5f;
                            primitive.segments.addItem(new Segment(grays, grays, grays, 1.0f));
                            primitive.segments.addItem(new Segment(grays, grays, grays, 1.0f));
                            primitive.segments.addItem(new Segment(grays, grays, grays, 1.0f));

                            // Indices point into primitive.vertices, which holds the mesh vertices
                            // in their original order.
                            IndexGroup triangle = new IndexGroup(3);
                            triangle.vertexIndices.addItem((int) (face.getPoly().getA() & 0xffff));
                            triangle.vertexIndices.addItem((int) (face.getPoly().getB() & 0xffff));
                            triangle.vertexIndices.addItem((int) (face.getPoly().getC() & 0xffff));

                            primitive.triangulation.add(triangle);

                            if (addEdges) //wireframe
                            {
                                // Each face gets its own outline primitive with private copies of
                                // its three corners, so its indices run 0 to 2 rather than into
                                // the mesh vertex list.
                                Primitive wireframe = new Primitive(StringHelper.concat(new String[]{IntFormatter.format(meshIndex), "_"}), -1);

                                for (int i = 0; i < triangle.vertexIndices.size(); i++) {
                                    wireframe.vertices.addItem(primitive.vertices.get_Item((int) triangle.vertexIndices.get_Item(i)).copy());
                                    // Copies the colors of the face just added, which are the last
                                    // three segment entries. This runs before the material pass,
                                    // so outlines keep the gray color even for faces that later
                                    // get a material color.
                                    wireframe.segments.addItem(primitive.segments.get_Item(primitive.segments.size() - triangle.vertexIndices.size() + i).copy());
                                }

                                // Builds the line pairs (0,1), (1,2) and (2,0); the wrap back to 0
                                // closes the triangle.
                                for (int i = 0; i < triangle.vertexIndices.size(); i++) {
                                    IndexGroup segments = new IndexGroup();
                                    segments.vertexIndices.addItem(i);
                                    segments.vertexIndices.addItem(i + 1 < triangle.vertexIndices.size()
                                            ? i + 1
                                            : 0);

                                    wireframe.triangulation.add(segments);
                                }

                                int wireframeIndex = model3d.addFace(wireframe);
                                nodeRoot.indices.addItem(wireframeIndex);
                            }
                        }
                    } finally {
                        if (TypeConverter.isIteratorOf(faceIterator, Disposable.class)) {
                            ((Disposable) faceIterator).dispose();
                        }
                    }

                    // Material colors apply only when the scene has materials and this mesh has
                    // face material groups.
                    if (getCachedScene().hasMaterials() && mesh.hasFaceMaterialGroups()) {
                        Iterator<ThreeDSFaceMaterialGroup> groupIterator = mesh.getMaterialGroups().iterator();
                        try {
                            while (groupIterator.hasNext()) {
                                ThreeDSFaceMaterialGroup group = groupIterator.next();


                                // Linear search for the first material whose name equals the group
                                // name under ordinal comparison; p stays -1 when none matches, and
                                // the group is then skipped.
                                int p = -1;
                                for (int i = 0; i < getCachedScene().getMaterials().size() && p == -1; i++) {
                                    if (StringHelper.equalsOrdinal(((ThreeDSMaterial) getCachedScene().getMaterials().get_Item(i)).getName(), group.getName())) {
                                        p = i;
                                    }
                                }

                                if (p != -1 && group.hasFaces()) {
                                    Vector3F color = ((ThreeDSMaterial) getCachedScene().getMaterials().get_Item(p)).getDiffuseColor().Clone();

                                    // Opacity from the transparency percent, read as unsigned
                                    // 16-bit: 25 percent transparent gives (100 - 25) / 100 =
                                    // 0.75.
                                    float alpha = (100 - (((ThreeDSMaterial) getCachedScene().getMaterials().get_Item(p)).getTransparencyPercent() & 0xffff)) /
                                            100.0f;

                                    Iterator<Integer> faceIndexIterator = group.getFaceIndices().iterator();
                                    try {
                                        while (faceIndexIterator.hasNext()) {
                                            int face = TypeConverter.<Integer>requireValue(faceIndexIterator.next(), int.class).intValue();
                                            // Face k owns segment entries 3k, 3k+1 and 3k+2, so
                                            // face 4 sets entries 12, 13 and 14. The first gets
                                            // the material color and alpha, and the other two are
                                            // copies of it.
                                            primitive.segments.set_Item((face & 0xffff) * 3, new Segment(color.getR(), color.getG(), color.getB(), alpha));
                                            primitive.segments.set_Item((face & 0xffff) * 3 + 1, primitive.segments.get_Item((face & 0xffff) * 3).copy());
                                            primitive.segments.set_Item((face & 0xffff) * 3 + 2, primitive.segments.get_Item((face & 0xffff) * 3).copy());

                                        }
                                    } finally {
                                        if (TypeConverter.isIteratorOf(faceIndexIterator, Disposable.class)) {
                                            ((Disposable) faceIndexIterator).dispose();
                                        }
                                    }

                                }

                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(groupIterator, Disposable.class)) {
                                ((Disposable) groupIterator).dispose();
                            }
                        }
                    }

                    meshIndex++;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(meshIterator, Disposable.class)) {
                ((Disposable) meshIterator).dispose();
            }
        }

        return model3d;
    }

    /**
     * Runs hasNoLayers first, so every bounds request sets renderMode and rebuilds the source
     * scene before either branch. In Wireframe mode the result is the X/Y extent of the cached
     * scene's bounding box, with Z dropped. It is written into the first slot of each output array
     * and the method reports true; other modes defer to the base implementation.
     */
    @Override
    protected boolean tryGetBounds(int index, Vector3D[] topLeft, Vector3D[] bottomRight) {
        hasNoLayers();


        if (renderMode == RenderMode3D.Wireframe) {
            BoundingBox boundingBox = getCachedScene().getBoundingBox();
            boundingBox.calculate();

            float x1 = boundingBox.getMinX();
            float y1 = boundingBox.getMinY();
            float x2 = boundingBox.getMaxX();
            float y2 = boundingBox.getMaxY();

            Vector3D topLeftPoint = new Vector3D((float) x1, (float) y1);
            topLeft[0] = topLeftPoint;
            Vector3D bottomRightPoint = new Vector3D((float) x2, (float) y2);
            bottomRight[0] = bottomRightPoint;

        } else {
            return super.tryGetBounds(index, topLeft, bottomRight);
        }

        return true;
    }


    /**
     * In Wireframe mode builds one path per triangle of each mesh that has vertices and faces, in
     * mesh and face order. Otherwise it returns a single-item list with geometry 0 of the base
     * page for pageNumber.
     */
    @Override
    public List<Geometry2> createPaths(int pageNumber) {
        List<Geometry2> paths = new ArrayList<Geometry2>();

        if (renderMode == RenderMode3D.Wireframe) {
            // Each corner is transformed by the observer point's matrix; when that is null, a
            // newly constructed default matrix is used instead.
            TransformationMatrix matrix3d = getRasterOptions().getObserverPoint().getTransformationMatrix();

            if (matrix3d == null) {
                matrix3d = new TransformationMatrix();
            }

            // Black unless the draw type is UseDrawColor; the draw color components are masked
            // with 255 so they are used as 0–255 values.
            Color2 color = Color2.fromRgb(0, 0, 0);
            if (getRasterOptions().getDrawType() == CadDrawTypeMode.UseDrawColor) {
                color = Color2.fromRgb(getRasterOptions().getDrawColor().getR() & 255, getRasterOptions().getDrawColor().getG()
                        & 255, getRasterOptions().getDrawColor().getB() & 255);
            }


            Iterator<ThreeDSMesh> meshIterator = getCachedScene().getMeshes().iterator();
            try {
                while (meshIterator.hasNext()) {
                    ThreeDSMesh mesh = meshIterator.next();
                    if (mesh.hasVertices() && mesh.hasFaces()) {
                        int pass = 0;

                        VectorPath path = new VectorPath();
                        path.setBrush(new ColorWrapper(color, 0.0f));
                        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<Vector3D> current = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<Vector3D>();

                        Iterator<ThreeDSFace> edgeIterator = mesh.getFaces().iterator();
                        try {
                            while (edgeIterator.hasNext()) {
                                ThreeDSFace edge = edgeIterator.next();
                                // Checked once per face, so cancellation is noticed between faces.
                                if (getInterruptionToken() != null) {
                                    getInterruptionToken().checkInterrupted();
                                }

                                // With pass at 0, every face starts a new path and an empty point
                                // list.
                                if (pass == 0) {
                                    path = new VectorPath();
                                    path.setBrush(new ColorWrapper(color, 0.0f));
                                    current = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<Vector3D>();
                                }

                                // Takes corners A, B and C in that order, reads each index as
                                // unsigned 16-bit, and copies each vertex into a fresh Vector3F.
                                for (int i = 0; i < 3; i++) {
                                    Vector3F v = new Vector3F();
                                    switch (i) {
                                        case 0:
                                            ((Vector3F) mesh.getVertices().get_Item((int) (edge.getPoly().getA() & 0xffff))).CloneTo(v);
                                            break;
                                        case 1:
                                            ((Vector3F) mesh.getVertices().get_Item((int) (edge.getPoly().getB() & 0xffff))).CloneTo(v);
                                            break;
                                        default:
                                            ((Vector3F) mesh.getVertices().get_Item((int) (edge.getPoly().getC() & 0xffff))).CloneTo(v);
                                            break;
                                    }

                                    // Homogeneous point with w = 1.0, so a translation held in the
                                    // matrix applies; only x, y and z are kept after the
                                    // transform.
                                    Point3D point = new Point3D(v.X, v.Y, v.Z, 1.0);
                                    point.transform(matrix3d);

                                    boolean addPoint = true;
                                    Vector3D vec = new Vector3D(point.getX(), point.getY(), point.getZ());
                                    if (pass != 0) {
                                        Iterator pointIterator = current.iterator();
                                        try {
                                            while (pointIterator.hasNext()) {
                                                Vector3D cur = (Vector3D) pointIterator.next();
                                                if (cur.equals(vec)) {
                                                    addPoint = false;
                                                    break;
                                                }
                                            }
                                        } finally {
                                            if (TypeConverter.isIteratorOf(pointIterator, Disposable.class)) {
                                                ((Disposable) pointIterator).dispose();
                                            }
                                        }
                                    }

                                    if (addPoint) {
                                        current.addItem(vec);
                                    }
                                }

                                if (pass == 0) {
                                    // The face's three transformed corners become one path, which
                                    // is added to the result right away.
                                    path.fromShape(PolyPath.fromPoints((Vector3D[]) current.toArray(new Vector3D[0]), true));
                                    paths.add(path);
                                }
                            }
                        } finally {
                            if (TypeConverter.isIteratorOf(edgeIterator, Disposable.class)) {
                                ((Disposable) edgeIterator).dispose();
                            }
                        }

                        if (pass != 0) {
                            path.fromShape(PolyPath.fromPoints((Vector3D[]) current.toArray(new Vector3D[0]), false));
                            paths.add(path);
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIteratorOf(meshIterator, Disposable.class)) {
                    ((Disposable) meshIterator).dispose();
                }
            }
        } else {
            // Non-wireframe modes return only the first geometry of the base class's page.
            paths.add(super.getPage(pageNumber).getGeometry(0));
        }

        return paths;
    }


    /**
     * For each edge from vertex i to the next, wrapping from the last back to the first, it sums
     * products of coordinate sums and differences, then scales the total to unit length. For the
     * square (0,0,0), (1,0,0), (1,1,0), (0,1,0) only the edge (1,1)→(0,1) contributes: Z =
     * (1+1)·(0−1) = −2, giving (0,0,−1). When the sums are all zero, as with an empty list, norm
     * is 0 and the division yields NaN components.
     */
    private static Vector3 computeNormal(com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<Vector3> vertices) {
        Vector3D normal = new Vector3D();

        for (int i = 0; i < vertices.size(); i++) {
            Vector3 next = new Vector3();
            if (i == vertices.size() - 1) {
                vertices.get_Item(0).copyTo(next);
            } else {
                vertices.get_Item(i + 1).copyTo(next);
            }

            normal.setX(normal.getX4() + ((vertices.get_Item(i).z + next.z) * (next.y - vertices.get_Item(i).y)));
            normal.setY(normal.getY4() + ((vertices.get_Item(i).x + next.x) * (next.z - vertices.get_Item(i).z)));
            normal.setZ(normal.getZ() + ((vertices.get_Item(i).y + next.y) * (next.x - vertices.get_Item(i).x)));
        }

        double norm = MathUtils.sqrt((normal.getX4() * normal.getX4()) + (normal.getY4() * normal.getY4()) + (normal.getZ() * normal.getZ()));
        return new Vector3((float) (normal.getX4() / norm), (float) (normal.getY4() / norm), (float) (normal.getZ() / norm));
    }

}
