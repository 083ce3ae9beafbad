/*
 * Turns a visited shape tree into Wavefront OBJ text and a companion MTL material listing. As a
 * PolygonVisitor it receives begin and end callbacks for pages, canvases and vector paths. It
 * collects 2D rings from polylines, rectangles and colored polygons, and 3D meshes from models,
 * into one ObjRoot per page with its own vertex, normal and texture lists and shapes. When a path
 * ends, its rings become a two-sided fill shape and per-edge stroke beams, with material ids
 * looked up or created in a shared dictionary. Transform, clip, fill and stroke ids live in one
 * state record, and earlier values wait on stacks between matching begin and end calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.objexport;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjRoot;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjShape;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertexColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureNormalIndex;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.ObjOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.clip.ClipCollector;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.Holder;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.functional.delegates.Func;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PolygonPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.TextMetrics;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Curve2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.IndexGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Matrix4x4;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Segment;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.cd.internal.objdata.ObjNormal;
import com.belvovio.metadata.internal.c.a.cd.internal.objdata.ObjTexture;
import com.belvovio.metadata.internal.c.a.cd.internal.polygons.ColoredPolygon;
import com.belvovio.metadata.internal.c.a.cd.internal.polygons.PolygonElement;
import com.belvovio.metadata.internal.c.a.cd.internal.polygons.PolygonVisitor;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Atan2Function;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.BitOrFunction;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ClipShape;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ShapeBase;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.system.io.StreamWriter;

import java.util.Iterator;

/**
 * Geometry reaches an ObjRoot only while a page is open: vertex lookups return 0 and path flushes
 * are skipped when currentRoot is null. renderModel reads currentRoot directly and so needs an
 * open page.
 */
public class ObjExporter extends Atan2Function implements PolygonVisitor {
    /**
     * Fill output is cut into groups of this many points, and a lone ring of exactly this length
     * skips triangulation.
     */
    private static final int POINTS_PER_TRIANGLE = 3;

    /**
     * Saved transforms: pushState pushes one before multiplying in a shape's transform, and
     * popState puts it back.
     */
    private final Holder transformStack = new Holder<>();
    /**
     * Clip regions that were in force before a shape with its own clip replaced them.
     */
    private final Holder clipStack = new Holder<>();
    /**
     * Stroke material ids saved by pushState. A value of -1 in the state means no material, which
     * makes addStrokeShape emit nothing.
     */
    private final Holder<Integer> strokeIdStack = new Holder<>();
    /**
     * Fill material ids saved by pushState. A value of -1 makes flushFillShape emit nothing.
     */
    private final Holder<Integer> fillIdStack = new Holder<>();
    /**
     * Ring lists of enclosing vector paths, held while a nested path collects its own rings.
     */
    private final Holder<List<Vector3D[]>> polygonStack = new Holder<>();
    /**
     * Materials keyed by id. Ids come from nextMaterialId as size plus one, and nothing here
     * removes entries, so keys run 1, 2, 3 in order of creation. These are the same values that
     * ObjShape.setMaterialId stores.
     */
    private final Dictionary<Integer, LayoutOptions> materials = new Dictionary<>();
    /**
     * Holds the current transform, clip region, fill id and stroke id that pushState and popState
     * update.
     */
    private final MetafileRecord state;
    /**
     * Finished pages, each added at endPage and written in this order.
     */
    private final List<ObjRoot> roots = new List<>();
    /**
     * Point arrays of the innermost open vector path; null outside any path.
     */
    private List<Vector3D[]> polygons;
    /**
     * Points of the ring being built; a new list starts per polyline path, after a rectangle and
     * per colored polygon.
     */
    private List<Vector3D> currentPoints;
    private ObjOptions options;
    private ObjRoot currentRoot;
    private Stream stream;
    /**
     * Beam thickness used when the stroke wrapper carries no positive width.
     */
    private float penWidth;
    /**
     * Set when the current vector path's first child is a PolygonElement. While it is set,
     * polyline segments are ignored and endVectorPath replays this element instead of flushing
     * rings.
     */
    private PolygonElement activeMaterial = null;


    /**
     * Rejects a null stream or image with ArgumentNullException, and options that are not
     * ObjOptions with ArgumentException. It then copies the default pen width from those options.
     */
    public ObjExporter(Stream stream, ImageOptionsBase options, Image image) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        this.stream = stream;
        this.options = TypeConverter.as(options, ObjOptions.class);
        if (this.options == null) {
            throw new ArgumentException("Incorrect type of image options.");
        }
        this.penWidth = this.options.getPenWidth();

        state = new MetafileRecord();

    }

    /**
     * Order matters: accept walks the whole tree, filling roots and materials, and only then does
     * writeObj serialise them. Writing first would emit nothing for pages not yet visited.
     */
    public final void render(ClipShape shape) {
        shape.accept(this);
        writeObj();
    }

    //#region Page

    @Override
    public void beginPage(Page2 shape) {
        // A fresh root restarts vertex and face numbering at 1 for each page.
        currentRoot = new ObjRoot();
    }

    @Override
    public void endPage(Page2 shape) {
        // The guard keeps an unmatched endPage from adding null. Clearing currentRoot means
        // geometry arriving before the next beginPage is dropped by the null checks.
        if (currentRoot != null) {
            roots.addItem(currentRoot);
            currentRoot = null;
        }
    }

    //#endregion
    //#region Pen and Brush

    @Override
    public void beginCanvas(CanvasShape canvas) {
        // Canvases only carry state (transform, clip, materials), so begin and end just push and
        // pop it.
        pushState(canvas);
    }

    @Override
    public void endCanvas(CanvasShape canvas) {
        popState(canvas);
    }

    //#region VectorPath

    @Override
    public void beginVectorPath(VectorPath shape) {
        // Only the first child is inspected. A PolygonElement there makes the whole path render
        // through that element at endVectorPath.
        if (shape.children.size() > 0) {
            activeMaterial = TypeConverter.as(shape.children.get_Item(0), PolygonElement.class);
        }

        // pushState runs first so that this path's fill and stroke ids are in force when its rings
        // are flushed at the end.
        pushState(shape);
        if (polygons != null) {
            // Saving the outer list lets a nested path collect its own rings and hand the outer
            // ones back when it ends.
            polygonStack.push(polygons);
        }

        polygons = new List<>();
    }

    @Override
    public void endVectorPath(VectorPath shape) {
        // Each path produces one of two outputs. Either the PolygonElement is replayed with this
        // visitor, or, when rings exist and a page is open, fill triangles are emitted and then
        // stroke beams, using the state ids set at begin.
        if (activeMaterial != null) {
            activeMaterial.accept(this);
            activeMaterial = null;
        } else if (polygons.size() > 0 && currentRoot != null) {
            flushFillShape();
            addStrokeShape(shape.getPen());
        }

        // This mirrors the push in beginVectorPath. At the outermost path the list becomes null,
        // so later rings outside a path are not stored.
        if (polygonStack.size() > 0) {
            polygons = polygonStack.pop();
        } else {
            polygons = null;
        }

        popState(shape);
    }

    //#region Model3D

    @Override
    public void renderModel(Model3D model3D) {
        // Every top-level node starts from a copy of the model transform, so the recursion cannot
        // alter model3D.transform.
        Iterator iterator = model3D.nodes.iterator();
        try {
            while (iterator.hasNext()) {
                renderNode(model3D, (Node2) iterator.next(), model3D.transform.copy());
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void renderNode(Model3D model3D, Node2 node, Matrix4x4 parentMatrix) {
        // Matrices compose parent first (world = parent × node), and each child later receives a
        // copy of this product.
        Matrix4x4 matrix = Matrix4x4.multiply(parentMatrix, node.transform).copy();
        Iterator meshIterator = node.meshes.iterator();
        try {
            while (meshIterator.hasNext()) {
                int meshIndex = TypeConverter.unbox(meshIterator.next(), int.class).intValue();

                // +1, число начала нумерации
                int vertexOffset = currentRoot.getVertices().size() + 1;
                // Offsets are captured before this mesh appends anything, so local index 0 maps to
                // the first item the mesh adds. For example, with 10 vertices already in the root,
                // vertexOffset is 11 and local index 4 becomes 15.
                int normalOffset = currentRoot.getNormals().size() + 1;
                int textureOffset = currentRoot.getTextures().size() + 1;

                Primitive primitive = model3D.primitives.get_Item(meshIndex);
                // Only index types 4, 8 and 12 produce a shape. A mesh of any other type is left
                // out, while the node's children are still visited.
                switch (primitive.indices.getType()) {
                    case 4:
                    case 8:
                    case 12: {
                        ObjShape objShape = new ObjShape();
                        objShape.setName(primitive.name);
                        // The material is looked up by curve name only when the primitive has an
                        // index. Otherwise -1 is stored, so writeObj emits no usemtl for it.
                        objShape.setMaterialId(primitive.hasIndex()
                                ? curveMaterialIndex(model3D.materials.get_Item(primitive.materialIndex)) : -1);

                        for (int vertexIndex = 0; vertexIndex < primitive.vertices.size(); ++vertexIndex) {
                            // Positions are transformed by the node's world matrix; normals below
                            // are used as stored.
                            Vector3 vertex = Vector3.transform(matrix.copy(), primitive.vertices.get_Item(vertexIndex).toVector3()).toVector3();
                            if (primitive.hasColors()) {
                                Segment color = primitive.colors.get_Item(vertexIndex).toColor();
                                // The true flag forces an append even when an equal vertex exists.
                                // This keeps the mesh's vertices contiguous, so vertexOffset plus
                                // a local index stays valid.
                                vertexIndex(new ObjVertexColor(vertex.x, vertex.y, vertex.z, color.getRed(), color.getGreen(), color.getBlue()), true);
                            } else {
                                vertexIndex(new ObjVertex(vertex.x, vertex.y, vertex.z), true);
                            }

                            if (primitive.hasNormals()) {
                                Vector3 normal = primitive.normals.get_Item(vertexIndex).toVector3();
                                // The same forced append into the normal list places normal i of
                                // the mesh at normalOffset + i.
                                textureIndex(new ObjNormal(normal.x, normal.y, normal.z), true);
                            }
                        }

                        for (int trianglesIndex = 0; trianglesIndex < primitive.indices.getGroupCount(); ++trianglesIndex) {
                            IndexGroup indexGroup = primitive.indices.getGroup(trianglesIndex);

                            ObjFace face = new ObjFace();
                            face.getIndices().setCapacity(indexGroup.indices.getCapacity());
                            Iterator itemIterator = indexGroup.indices.iterator();
                            try {
                                while (itemIterator.hasNext()) {
                                    int itemIndex = TypeConverter.unbox(itemIterator.next(), int.class).intValue();
                                    int vIdx = itemIndex + vertexOffset;
                                    // The normal slot stays 0 when the mesh has no normals, and
                                    // the texture slot is always 0.
                                    int nIdx = 0;
                                    if (primitive.hasNormals()) {
                                        nIdx = itemIndex + normalOffset;
                                    }

                                    face.getIndices().addItem(ObjVertexTextureNormalIndex.create(vIdx, 0, nIdx));
                                }
                            } finally {
                                if (TypeConverter.isInstanceOf(itemIterator, Disposable.class)) {
                                    ((Disposable) itemIterator).dispose();
                                }
                            }

                            objShape.getFaces().addItem(face);
                        }
                        currentRoot.addShape(objShape);
                    }
                    break;
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(meshIterator, Disposable.class)) {
                ((Disposable) meshIterator).dispose();
            }
        }

        Iterator childIterator = node.children.iterator();
        try {
            while (childIterator.hasNext()) {
                // Each child gets its own copy of this node's composed matrix.
                renderNode(model3D, (Node2) childIterator.next(), matrix.copy());
            }
        } finally {
            if (TypeConverter.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
    }

    //#endregion
    //#endregion
    //#region Build

    @Override
    public void beginPolyPath(PolyPath shape) {
        currentPoints = new List<Vector3D>();
    }

    @Override
    public void endPolyPath(PolyPath shape) {
        // An end without a matching begin does nothing.
        if (currentPoints == null) {
            return;
        }

        // Rings are stored only inside a vector path; outside one the points are dropped.
        if (currentPoints.size() > 0 && polygons != null) {
            // A closed path gets its first point repeated at the end unless it is already there,
            // so stroke beams include the closing edge. For example, A,B,C becomes A,B,C,A, which
            // gives three beams.
            if (shape.isClosed() && !currentPoints.get_Item(0).equals(currentPoints.get_Item(currentPoints.size() - 1))) {
                currentPoints.addItem(currentPoints.get_Item(0));
            }

            polygons.addItem(currentPoints.toArray(new Vector3D[0]));
        }

        currentPoints = null;
    }

    @Override
    public void addPolyLineSegment(PolyLineSegment segment) {
        // Segments are ignored while a PolygonElement drives the path or no ring is open, and
        // empty segments add nothing.
        if (activeMaterial == null && currentPoints != null && segment.getPoints().size() > 0) {
            Vector3D[] arr = new Vector3D[segment.getPoints().size()];
            for (int i = 0; i < segment.getPoints().size(); ++i) {
                arr[i] = TextMetrics.copyPoint((Vector3D) segment.getPoints().get_Item(i));
                // Z is negated on the point from copyPoint. addRectangle and addPolygon apply the
                // same negation, so all 2D input shares one Z orientation.
                arr[i].setZ(-arr[i].getZ());
            }

            currentPoints.addRange(SystemArray.asGenericList(arr));
        }
    }

    @Override
    public void addRectangle(RectangleF2 shape) {
        // Unlike polylines, a rectangle closes its ring at once. Its points are appended to
        // whatever the current ring holds, the result is stored, and a new empty ring starts for
        // later segments.
        if (polygons != null && currentPoints != null && shape.getPoints().size() > 0) {
            Vector3D[] arr = new Vector3D[shape.getPoints().size()];
            for (int i = 0; i < shape.getPoints().size(); ++i) {
                arr[i] = TextMetrics.copyPoint((Vector3D) shape.getPoints().get_Item(i));
                arr[i].setZ(-arr[i].getZ());
            }

            currentPoints.addRange(SystemArray.asGenericList(arr));
            polygons.addItem(currentPoints.toArray(new Vector3D[0]));
            currentPoints = new List<Vector3D>();
        }
    }

    //#endregion
    //#region Primitives

    private void addTriangle(ObjShape[] objShapePtr, List<Vector3D> triangle) {
        // The one-element array works as a by-reference shape, and the same shape is written back.
        // Null shape, null list or fewer than three points add nothing; more than three points
        // yield one face holding all of them.
        ObjShape shape = objShapePtr[0];
        if (shape == null) {
            return;
        }

        if (triangle == null) {
            return;
        }

        if (triangle.size() < POINTS_PER_TRIANGLE) {
            return;
        }

        ObjFace face = new ObjFace();
        Iterator iterator = triangle.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3D vector = (Vector3D) iterator.next();
                // Without the force flag, vertexIndex reuses an equal vertex already in the root,
                // so shared corners of adjacent triangles get one number.
                int vID = vertexIndex(new ObjVertex((float) vector.getX(), (float) vector.getY(), (float) vector.getZ()));
                face.getIndices().addItem(ObjVertexTextureNormalIndex.create(vID, 0, 0));
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        shape.getFaces().addItem(face);
        objShapePtr[0] = shape;
    }

    // Builds a box of 12 triangles around the segment, its thickness taken from the pen width.
    private void addBeam(ObjShape[] objShapePtr, List<Vector3D> points, ColorWrapper color) {
        // Missing shape, missing list or fewer than two points add nothing, and only the first two
        // points are used.
        ObjShape shape = objShapePtr[0];
        if (shape == null) {
            return;
        }

        if (points == null) {
            return;
        }

        if (points.size() < 2) {
            return;
        }

        float x = (float) (points.get_Item(1).getX() - points.get_Item(0).getX());
        float y = (float) (points.get_Item(1).getY() - points.get_Item(0).getY());
        float z = (float) (points.get_Item(1).getZ() - points.get_Item(0).getZ());
        // A zero-length segment has no direction to build a box around, so it is skipped.
        if (MathUtils.abs(x) < Float.MIN_VALUE && MathUtils.abs(y) < Float.MIN_VALUE && MathUtils.abs(z) < Float.MIN_VALUE) {
            return;
        }

        float penWidth = this.penWidth;
        // A positive width on the wrapper overrides the exporter's pen width. Only the wrapper's
        // width is read here.
        if (color != null && color.getWidth() > 0) {
            penWidth = color.getWidth();
        }

        // h is the diagonal of a square with side penWidth. Worked example: penWidth 1 and a
        // segment of length 4 along X (x=4, y=0, z=0) give h≈1.414, distance 4 and c = h. Then dx1
        // = dy1 = dx = 0 and dy ≈ 1.414, so each end's corners sit at ±0.707 in Y and ±0.707 in Z:
        // a diamond with sides of exactly 1.
        float h = (float) (penWidth * MathUtils.sqrt(2.0));
        float distance = (float) MathUtils.sqrt(x * x + y * y + z * z);
        // c is the Z part of the offset, scaled by the XY fraction of the segment's length. Below,
        // dx1/dy1 spread the remaining sqrt(h²−c²) along the segment's XY direction, and dx/dy
        // give an offset of length h perpendicular to it in XY.
        float c = (float) (h * MathUtils.sqrt((x * x + y * y) / (distance * distance)));
        float dx1 = h;
        float dy1 = h;
        float dx = h;
        float dy = h;
        // For a segment purely along Z all four offsets keep h, giving a square of side h in the
        // XY plane.
        if (MathUtils.abs(x) > Float.MIN_VALUE || MathUtils.abs(y) > Float.MIN_VALUE) {
            dx1 = (float) (x * MathUtils.sqrt(MathUtils.abs(h * h - c * c) / (x * x + y * y)));
            dy1 = (float) (y * MathUtils.sqrt(MathUtils.abs(h * h - c * c) / (x * x + y * y)));
            dx = (float) (y * MathUtils.sqrt((h * h) / (x * x + y * y)));
            dy = (float) (x * MathUtils.sqrt((h * h) / (x * x + y * y)));
        }

        // Corners 0, 1, 4 and 5 surround the first point, and 2, 3, 6 and 7 the second, in
        // matching positions (0↔2, 1↔3, 4↔6, 5↔7).
        ObjVertex[] vertices = new ObjVertex[8];
        vertices[0] = new ObjVertex((float) points.get_Item(0).getX() + dx / 2, (float) points.get_Item(0).getY() - dy / 2,
                (float) points.get_Item(0).getZ());
        vertices[1] = new ObjVertex((float) points.get_Item(0).getX() + dx1 / 2, (float) points.get_Item(0).getY() + dy1 / 2,
                (float) points.get_Item(0).getZ() + c / 2);
        vertices[2] = new ObjVertex((float) points.get_Item(1).getX() + dx / 2, (float) points.get_Item(1).getY() - dy / 2,
                (float) points.get_Item(1).getZ());
        vertices[3] = new ObjVertex((float) points.get_Item(1).getX() + dx1 / 2, (float) points.get_Item(1).getY() + dy1 / 2,
                (float) points.get_Item(1).getZ() + c / 2);
        vertices[4] = new ObjVertex((float) points.get_Item(0).getX() - dx1 / 2, (float) points.get_Item(0).getY() - dy1 / 2,
                (float) points.get_Item(0).getZ() - c / 2);
        vertices[5] = new ObjVertex((float) points.get_Item(0).getX() - dx / 2, (float) points.get_Item(0).getY() + dy / 2,
                (float) points.get_Item(0).getZ());
        vertices[6] = new ObjVertex((float) points.get_Item(1).getX() - dx1 / 2, (float) points.get_Item(1).getY() - dy1 / 2,
                (float) points.get_Item(1).getZ() - c / 2);
        vertices[7] = new ObjVertex((float) points.get_Item(1).getX() - dx / 2, (float) points.get_Item(1).getY() + dy / 2,
                (float) points.get_Item(1).getZ());

        ObjVertexTextureNormalIndex[] vertexIdx = new ObjVertexTextureNormalIndex[8];
        for (int i = 0; i < vertexIdx.length; i++) {
            // Corners go through the deduplicating vertexIndex, so beams meeting at an endpoint
            // reuse any equal corners.
            vertexIdx[i] = ObjVertexTextureNormalIndex.create(vertexIndex(vertices[i]), 0, 0);
        }

        // Each row is one triangle by corner number. The rows pair into quads 0-1-3-2, 4-5-7-6,
        // 0-2-6-4 and 1-3-7-5, the start cap 0-1-5-4 and the end cap 2-3-7-6.
        int[][] faces = new int[][] { new int[] { 3, 1, 0 }, new int[] { 2, 3, 0 },
                new int[] { 4, 5, 7 }, new int[] { 4, 7, 6 }, new int[] { 2, 0, 4 }, new int[] { 6, 2, 4 },
                new int[] { 5, 1, 3 }, new int[] { 5, 3, 7 }, new int[] { 4, 0, 1 }, new int[] { 4, 1, 5 },
                new int[] { 3, 2, 6 }, new int[] { 7, 3, 6 } };

        for (int i = 0; i < faces.length; i++) {
            ObjFace face = new ObjFace();
            face.getIndices().addItem(vertexIdx[faces[i][0]]);
            face.getIndices().addItem(vertexIdx[faces[i][1]]);
            face.getIndices().addItem(vertexIdx[faces[i][2]]);
            shape.getFaces().addItem(face);
        }

        objShapePtr[0] = shape;
    }

    //#endregion
    //#region Write

    private void writeObj() {
        // A caller-supplied MTL stream is used as is. Otherwise a MemoryStream is created and
        // stored back into the options, so the material text can be read from there afterwards.
        Stream materialStream = options.getMtlStream();
        if (materialStream == null) {
            materialStream = new MemoryStream();
        }

        options.setMtlStream(materialStream);
        StreamWriter streamWriter = new StreamWriter(options.getMtlStream());
        // Materials go out in dictionary iteration order, each followed by a blank line.
        Iterator materialIterator = materials.getValues().iterator();
        try {
            while (materialIterator.hasNext()) {
                ((LayoutOptions) materialIterator.next()).write(streamWriter);
                streamWriter.writeLine();
            }
        } finally {
            if (TypeConverter.isInstanceOf(materialIterator, Disposable.class)) {
                ((Disposable) materialIterator).dispose();
            }
        }

        // Flushing pushes buffered material text into the MTL stream before the variable moves to
        // a writer on the OBJ stream.
        streamWriter.flush();
        streamWriter = new StreamWriter(stream);
        // The mtllib reference, using the file name from options, is written only when at least
        // one material exists.
        if (materials.size() > 0) {
            streamWriter.writeLine("mtllib {0}", options.getMtlFileName());
        }

        streamWriter.writeLine();
        Iterator rootIterator = roots.iterator();
        try {
            while (rootIterator.hasNext()) {
                ObjRoot root = (ObjRoot) rootIterator.next();
                // Within each root, vertex lines come first, then the normal list, then the
                // texture list, then shapes with their faces. Face numbers were computed as
                // 1-based positions in these same per-root lists.
                Iterator vertexIterator = root.getVertices().iterator();
                try {
                    while (vertexIterator.hasNext()) {
                        ((ObjVertex) vertexIterator.next()).write(streamWriter);
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(vertexIterator, Disposable.class)) {
                        ((Disposable) vertexIterator).dispose();
                    }
                }

                Iterator textureIterator = root.getNormals().iterator();
                try {
                    while (textureIterator.hasNext()) {
                        ((ObjNormal) textureIterator.next()).write(streamWriter);
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(textureIterator, Disposable.class)) {
                        ((Disposable) textureIterator).dispose();
                    }
                }

                Iterator normalIterator = root.getTextures().iterator();
                try {
                    while (normalIterator.hasNext()) {
                        ((ObjTexture) normalIterator.next()).write(streamWriter);
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(normalIterator, Disposable.class)) {
                        ((Disposable) normalIterator).dispose();
                    }
                }

                streamWriter.writeLine();
                Iterator shapeIterator = root.getShapes().iterator();
                try {
                    while (shapeIterator.hasNext()) {
                        ObjShape shape = (ObjShape) shapeIterator.next();
                        streamWriter.writeLine("o {0}", shape.getName());
                        // usemtl is emitted only for ids other than -1 that exist in the
                        // dictionary. Under OBJ rules, a shape without one keeps the material of
                        // the preceding usemtl.
                        if (shape.getMaterialId() != -1 && materials.containsKey(shape.getMaterialId())) {
                            streamWriter.writeLine("usemtl {0}", materials.get_Item(Integer.valueOf(shape.getMaterialId())).getName());
                        }

                        Iterator faceIterator = shape.getFaces().iterator();
                        try {
                            while (faceIterator.hasNext()) {
                                ((ObjFace) faceIterator.next()).write(streamWriter);
                            }
                        } finally {
                            if (TypeConverter.isInstanceOf(faceIterator, Disposable.class)) {
                                ((Disposable) faceIterator).dispose();
                            }
                        }

                        streamWriter.writeLine();
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(shapeIterator, Disposable.class)) {
                        ((Disposable) shapeIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(rootIterator, Disposable.class)) {
                ((Disposable) rootIterator).dispose();
            }
        }

        streamWriter.flush();
    }

    //#endregion
    //#region Helpers

    protected final int vertexIndex(ObjVertex value) {
        // This is the deduplicating form: a vertex equal to one already in the root gets that
        // vertex's existing number.
        return this.vertexIndex(value, false);
    }

    /**
     * Returns 1-based OBJ vertex numbers. With five stored vertices and a value equal to the
     * third, it returns 3. An unseen value is appended and returns 6, and isColor=true always
     * appends, also giving 6. With no open page it stores nothing and returns 0.
     */
    private int vertexIndex(ObjVertex value, boolean isColor) {
        if (currentRoot == null) {
            return 0;
        }

        int index = currentRoot.getVertices().indexOf(value);
        if (index == -1 || isColor) {
            currentRoot.getVertices().addItem(value);
            return currentRoot.getVertices().size();
        } else {
            return index + 1;
        }
    }

    protected final int textureIndex(ObjNormal value) {
        return this.textureIndex(value, false);
    }

    /**
     * Works on the normal list with the same numbering rules as vertexIndex, including the forced
     * append and the 0 result without a page.
     */
    private int textureIndex(ObjNormal value, boolean isColor) {
        if (currentRoot == null) {
            return 0;
        }

        int index = currentRoot.getNormals().indexOf(value);
        if (index == -1 || isColor) {
            currentRoot.getNormals().addItem(value);
            return currentRoot.getNormals().size();
        } else {
            return index + 1;
        }
    }

    /**
     * True exactly when the shape is a VectorPath.
     */
    private boolean hasVectorPath(ShapeBase shape) {
        if ((TypeConverter.as(shape, VectorPath.class) == null)) {
            return false;
        }

        return true;
    }

    /**
     * True only for a VectorPath that has a pen. pushState and popState use it to decide whether
     * to swap the stroke id.
     */
    private boolean hasFillBrush(ShapeBase shape) {
        VectorPath vector = TypeConverter.as(shape, VectorPath.class);
        if (vector == null) {
            return false;
        }
        if (vector.getPen() == null) {
            return false;
        }

        return true;
    }

    /**
     * Searches linearly for a LayoutBase material whose name equals the curve's, and the first
     * match wins. Otherwise a new LayoutBase for the curve is registered, so each distinct curve
     * name ends up with one id.
     */
    private int curveMaterialIndex(Curve2 curve) {
        Iterator iterator = materials.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                LayoutOptions value = (LayoutOptions) pair.getValue();
                if (TypeConverter.is(value, LayoutBase.class) && StringHelper.areEqual(((LayoutBase) value).getName(), curve.name)) {
                    return (Integer) pair.getKey();
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return addMaterial(new LayoutBase(curve));
    }

    /**
     * Returns -1 for anything but a vector path; otherwise the id of the path's brush.
     */
    private int fillMaterialIndex(ShapeBase shape) {
        VectorPath vector = TypeConverter.as(shape, VectorPath.class);
        if (vector == null) {
            return -1;
        }

        return brushMaterialIndex(vector.getBrush());
    }

    /**
     * Returns -1 without a vector path or pen; otherwise the id of the pen's brush.
     */
    private int strokeMaterialIndex(ShapeBase shape) {
        VectorPath vector = TypeConverter.as(shape, VectorPath.class);
        if (vector == null) {
            return -1;
        }
        if (vector.getPen() == null) {
            return -1;
        }

        return brushMaterialIndex(vector.getPen().getBrush());
    }

    /**
     * Returns the pen of a vector path, or null for any other shape.
     */
    private ColorWrapper getColorWrapper(ShapeBase shape) {
        VectorPath vector = TypeConverter.as(shape, VectorPath.class);
        if (vector == null) {
            return null;
        }

        return vector.getPen();
    }

    private int brushMaterialIndex(Brush brush) {
        // A null brush gets no material (-1), and neither does a type-0 brush that is a SolidBrush
        // with alpha 0. Fully transparent solid brushes therefore produce no fill or stroke
        // geometry.
        if (brush == null) {
            return -1;
        }
        if (brush.getType() == 0) {
            SolidBrush sbrush = TypeConverter.as(brush, SolidBrush.class);
            if (sbrush != null && sbrush.getColor().getAlpha() == 0) {
                return -1;
            }
        }

        Iterator iterator = materials.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                // An existing BrushMaterial whose brush BrushComparer finds equal is reused, so
                // equal brushes share one id.
                if (TypeConverter.is(pair.getValue(), BrushMaterial.class)
                        && BrushComparer.areEqual(((BrushMaterial) pair.getValue()).getBrush(), brush)) {
                    return (Integer) pair.getKey();
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The name and the id both come from nextMaterialId before anything is added, so they
        // match. With two materials stored, the new one is material_3 under id 3.
        return addMaterial(new BrushMaterial(StringHelper.format("material_{0}", new Object[] { Integer.valueOf(nextMaterialId()) }), brush));
    }

    private int addMaterial(LayoutOptions material) {
        int id = nextMaterialId();
        materials.addItem(Integer.valueOf(id), material);
        return id;
    }

    private int nextMaterialId() {
        // Ids are size plus one. Entries are only ever added, so each new id is unused.
        return materials.size() + 1;
    }

    private void pushState(ShapeBase shape) {
        // Steps run in the order transform, clip, fill, stroke, and each saves the old value only
        // when it changes it. popState checks the same conditions on its shape, so both must
        // receive the same shape for the stacks to stay balanced.
        if (BitOrFunction.hasTransform(shape)) {
            // A deep clone is saved, so the stored matrix is a separate object from the one the
            // state goes on to use.
            transformStack.push(state.getTransform().deepClone());

            // The shape's transform is applied after the current one: new = current × shape.
            state.setTransform(TransformationMatrix.op_Multiply(state.getTransform(), TextMetrics.toMatrix(shape.getTransform())));
        }

        if (BitOrFunction.hasClip(shape)) {
            clipStack.push(state.getClipState().getRegion());

            // The new region is collected from the shape's clip alone and replaces the old region
            // rather than combining with it.
            ClipCollector clipState = new ClipCollector();
            shape.getClip().accept(clipState);
            state.getClipState().setRegion(clipState.getRegion());
        }

        if (hasVectorPath(shape)) {
            fillIdStack.push(Integer.valueOf(state.getFillId()));
            // The fill id is set for every VectorPath, which registers its brush as a material
            // even if the path later yields no rings. writeObj writes every registered material.
            state.setFillId(fillMaterialIndex(shape));
        }

        if (hasFillBrush(shape)) {
            strokeIdStack.push(Integer.valueOf(state.getStrokeId()));
            state.setStrokeId(strokeMaterialIndex(shape));
        }
    }

    private void popState(ShapeBase shape) {
        // Each stack is independent, so restoring clip, transform, fill and stroke in this order
        // yields the same state as any other order.
        if (BitOrFunction.hasClip(shape)) {
            state.setClipRegion((ClipPath) clipStack.pop());
        }

        if (BitOrFunction.hasTransform(shape)) {
            state.setTransform((TransformationMatrix) transformStack.pop());
        }

        if (hasVectorPath(shape)) {
            state.setFillId(fillIdStack.pop().intValue());
        }

        if (hasFillBrush(shape)) {
            state.setStrokeId(strokeIdStack.pop().intValue());
        }
    }

    //#endregion
    //#region Flush

    private void flushFillShape() {
        // Without a fill material, no fill shape is created.
        if (state.getFillId() == -1) {
            return;
        }

        ObjShape shape = new ObjShape();
        // The name uses the shape count before adding, giving Shape_0, Shape_1 and so on per page.
        shape.setName(StringHelper.format("Shape_{0}", new Object[] { Integer.valueOf(currentRoot.getShapes().size()) }));
        shape.setMaterialId(state.getFillId());

        List<Vector3D> points;
        // A three-point ColoredPolygon, stored without a closing point, passes straight through. A
        // closed polyline triangle is stored as four points with the repeat and so goes to
        // triangulate.
        if (polygons.size() == 1 && polygons.get_Item(0).length == POINTS_PER_TRIANGLE) {
            points = new List<Vector3D>(SystemArray.asGenericList(polygons.get_Item(0)));
        } else {
            // Triangulation sees all rings of the path, and the converter builds each result point
            // from X and Y alone.
            points = TextMetrics.triangulate(polygons, new Func<PolygonPoint, Vector3D>() {
                @Override
                public Vector3D invoke(PolygonPoint p) {
                    return new Vector3D(p.getX(), p.getY());
                }
            });
        }


        // Walks the points in threes: idx 2, 5, 8 and so on take idx-2, idx-1 and idx. With seven
        // points only two triangles come out (points 0–2 and 3–5), and the leftover point is
        // dropped.
        for (int idx = POINTS_PER_TRIANGLE - 1; idx < points.size(); idx += POINTS_PER_TRIANGLE) {
            List<Vector3D> triangle = new List<Vector3D>();
            for (int i = POINTS_PER_TRIANGLE - 1; i >= 0; i--) {
                triangle.addItem(points.get_Item(idx - i));
            }

            ObjShape[] objShapePtr = new ObjShape[] { shape };
            addTriangle(objShapePtr, triangle);
            shape = objShapePtr[0];

            // Each triangle is added once as is and once reversed. Both windings make the fill
            // visible from either side, and deduplication lets the two faces share vertices.
            triangle.reverse();
            objShapePtr = new ObjShape[] { shape };
            addTriangle(objShapePtr, triangle);
            shape = objShapePtr[0];
        }

        // The shape is added even when no face was produced.
        currentRoot.getShapes().addItem(shape);
    }

    private void addStrokeShape(ColorWrapper color) {
        // Without a stroke material, no beams are created.
        if (state.getStrokeId() == -1) {
            return;
        }

        ObjShape shape = new ObjShape();
        shape.setName(StringHelper.format("Shape_{0}", new Object[] { Integer.valueOf(currentRoot.getShapes().size()) }));
        shape.setMaterialId(state.getStrokeId());

        Iterator iterator = polygons.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3D[] polygon = (Vector3D[]) iterator.next();
                // Each consecutive pair of points in every ring becomes one beam. A closed square
                // stored as five points yields four beams, that is 48 triangles in one shape, and
                // a one-point ring yields none.
                for (int idx = 1; idx < polygon.length; idx++) {
                    List<Vector3D> beam = new List<Vector3D>();
                    beam.addItem(polygon[idx - 1]);
                    beam.addItem(polygon[idx]);

                    ObjShape[] objShapePtr = new ObjShape[] { shape };
                    addBeam(objShapePtr, beam, color);
                    shape = objShapePtr[0];
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        currentRoot.getShapes().addItem(shape);
    }

    //#endregion
    //#region Polygon

    @Override
    public final void addPolygon(ColoredPolygon shape) {
        // polygons must be non-null, meaning a vector path is open, because the ring is added
        // unconditionally below.
        currentPoints = new List<Vector3D>();
        if (shape.getPoints().size() > 0) {
            List<Vector3D> points = new List<Vector3D>();
            for (int i = 0; i < shape.getPoints().size(); ++i) {
                points.addItem(TextMetrics.copyPoint((Vector3D) shape.getPoints().get_Item(i)));
                // Z is negated on the point from copyPoint, matching the polyline and rectangle
                // input.
                points.get_Item(i).setZ(-points.get_Item(i).getZ());
            }

            // A polygon of any size other than three is closed by repeating its first point. A
            // triangle stays at three points, so flushFillShape uses it without triangulating.
            if (shape.getPoints().size() != 3) {
                points.addItem(points.get_Item(0));
            }

            currentPoints.addRange(points);
        }

        // An empty polygon still adds an empty ring.
        polygons.addItem(currentPoints.toArray(new Vector3D[0]));
        if (currentRoot != null) {
            // The fill uses the enclosing path's fill id from the state, not the polygon's color.
            flushFillShape();
            // The wrapper is built from the RGB channels masked to 0–255 and the exporter's pen
            // width. addBeam reads only its width; the stroke material remains the state's stroke
            // id.
            Color2 color = Color2.fromRgb(shape.getColor().getR() & 0xff, shape.getColor().getG() & 0xff,
                    shape.getColor().getB() & 0xff);
            ColorWrapper colorWrapper = new ColorWrapper(color);
            colorWrapper.setWidth(this.penWidth);
            // Beams are drawn only when the polygon's color differs from the empty color.
            if (Color.op_Inequality(shape.getColor(), Color.getEmpty())) {
                addStrokeShape(colorWrapper);
            }
        }
    }

    //#endregion
}
