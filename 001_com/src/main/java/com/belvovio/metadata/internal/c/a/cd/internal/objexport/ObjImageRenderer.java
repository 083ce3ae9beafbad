/*
 * Turns a parsed OBJ model into drawable content for the shared CAD rasterizer, either as a 3D
 * scene or as flat wireframe outlines. getPageBounds runs hasNoLayers first. hasNoLayers picks the
 * render mode from CadRasterizationOptions, or Solid when those are absent, and stores the
 * matching scene in sourceScene. buildPolygons and getDrawables later branch on that stored mode.
 * For Solid and SolidWithEdges, buildScene copies the materials and gives each visible shape one
 * primitive, whose vertex and color lists grow one slot per face corner; when the file has no
 * normals, it computes them with Newell's method. For Wireframe, each face's vertices are
 * transformed by the observer matrix into a polygon drawn in one pen color, and layer names in the
 * options filter shapes on both paths.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.objexport;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.elements.ObjShape;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.mtl.Obj3Values;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.mtl.ObjMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.ObjVertexColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.obj.vertexdata.index.ObjVertexTextureNormalIndex;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderMode3D;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.CanvasShape;
import com.belvovio.metadata.internal.c.a.cd.internal.objdata.VertexNormal;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.CadRasterizerBase;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Curve2;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.IndexGroup;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Primitive;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Vector3;
import com.belvovio.metadata.internal.c.a.cd.internal.scene.Segment;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class ObjImageRenderer extends CadRasterizerBase {
    /**
     * Assigned only in hasNoLayers. Until getPageBounds has run it is null, so buildPolygons and
     * getDrawables take their non-wireframe branches.
     */
    private RenderMode3D renderMode;

    @Override
    public boolean allowsDirectRender() {
        return true;
    }

    /**
     * Narrows the base class image field; the constructor accepts only an ObjImage, so the cast
     * holds for images passed through it.
     */
    private ObjImage getCachedScene() {
        return (ObjImage)image;
    }

    public ObjImageRenderer(ObjImage image, int objRasterizationMode) {
        // objRasterizationMode is passed through unchanged; ObjImageExporter supplies 1.
        super(null, image, objRasterizationMode);
    }

    /**
     * Sets renderMode and then sourceScene from it. SolidWithEdges builds a scene with edge frames
     * and Solid builds one without, while Wireframe and every other mode reuse the image's own
     * scene. Each call rebuilds the scene from scratch.
     */
    private void hasNoLayers() {
        if (getOptions() != null && getOptions().getVectorRasterizationOptions() != null
            && TypeConverter.isInstanceOf(getOptions().getVectorRasterizationOptions(),
        CadRasterizationOptions.class)) {
            renderMode = (getCadOptions()).getRenderMode3D();
        } else {
            renderMode = RenderMode3D.Solid;
        }
        switch (renderMode) {
            case SolidWithEdges:
                sourceScene = buildScene(true);
                break;
            case Solid:
                sourceScene = resolveOptions();
                break;
            default:
                sourceScene = getCachedScene().getScene();
                break;
        }
    }

    /**
     * Equivalent to buildScene(false): the scene used for Solid mode, with no edge frames.
     */
    public final Model3D resolveOptions() {
        return buildScene(false);
    }

    /**
     * Builds a new Model3D on every call. Materials go to scene.nodes in the order ObjRoot lists
     * them, and each visible shape becomes a primitive attached under one RootNode. When
     * showFrames is set, each face also gets its own outline primitive.
     */
    final Model3D buildScene(boolean showFrames) {
        Model3D scene = new Model3D();

        Node2 root = new Node2("RootNode");
        // RootNode is the scene's only part, and every primitive index built below is attached to
        // it.
        scene.parts.addItem(root);
        for (int i = 0; i < getCachedScene().getObjRoot().getMaterials().size(); i++) {
            scene.nodes.addItem(toMaterial(getCachedScene().getObjRoot().getMaterials().get_Item(i)));
        }
        // Decided once for the whole file. If any normal exists, vertices take file normals where
        // their index allows; if none exist, each face gets a computed normal plus a reversed back
        // copy.
        boolean getNormals = getCachedScene().getObjRoot().getNormals().size() > 0;

        for (int i = 0; i < getCachedScene().getObjRoot().getShapes().size(); i++) {
            ObjShape shape = getCachedScene().getObjRoot().getShapes().get_Item(i);
            if (!isLayerVisible(shape.getName())) continue;
            // Hidden shapes are skipped but still use up an index, so names can have gaps: with
            // shapes 0, 1, 2 and shape 1 hidden, the primitives are named "0" and "2".
            Primitive prim = new Primitive(IntFormatter.format(i), shape.getMaterialId());
            // addFace returns the primitive's position in the scene, and RootNode records that
            // position so the primitive is reachable from the root.
            int idx = scene.addFace(prim);
            root.indices.addItem(idx);

            for (int j = 0; j < shape.getFaces().size(); j++) {
                ObjFace triangle = shape.getFaces().get_Item(j);
                boolean normalNeedsCalc = false;

                // Per-face working lists. indicies holds this face's slots in prim, and faceGeom
                // the vertices fed to Newell's method. faceVerts holds copies for the back face,
                // and faceIds the front slots whose colors the back face reuses.
                IndexGroup indicies = new IndexGroup(triangle.getVertexIndices().size());
                List<ObjVertex> faceGeom = new List<ObjVertex>();
                List<Vector3> faceVerts = new List<Vector3>();
                List<Integer> faceIds = new List<Integer>();

                try {
                    Iterator<?> indexIterator = triangle.getVertexIndices().iterator();
                    try {
                        while (indexIterator.hasNext()) {
                            ObjVertexTextureNormalIndex indexer = (ObjVertexTextureNormalIndex) indexIterator.next();
                            indexer.getVertexIndex();
                            // Corners are never shared between faces: each gets a new slot at the
                            // current end of prim.vertices. A triangle added when the primitive
                            // holds 6 vertices therefore uses slots 6, 7 and 8.
                            indicies.indices.addItem(prim.vertices.size());
                            faceIds.addItem(prim.vertices.size());
                            // The face's vertex index is used directly as a position in the
                            // file-wide vertex list.
                            ObjVertex v = getCachedScene().getObjRoot().getVertices().get_Item(indexer.getVertexIndex());
                            Vector3 vect = toVertexPoint(v).copy();
                            prim.vertices.addItem(vect.copy());
                            faceVerts.addItem(vect.copy());

                            if (getNormals) {
                                // A normal index of -1, or one past the end of the normal list,
                                // counts as absent. The vertex then joins faceGeom and the face is
                                // flagged for a computed normal.
                                if (indexer.getNormalIndex() < getCachedScene().getObjRoot().getNormals().size() && indexer.getNormalIndex() != -1) {
                                    VertexNormal vn = getCachedScene().getObjRoot().getNormals().get_Item(indexer.getNormalIndex());
                                    prim.normals.addItem(toNormal(vn).copy());
                                } else {
                                    normalNeedsCalc = true;
                                    faceGeom.addItem(v);
                                }
                            } else {
                                faceGeom.addItem(v);
                            }

                            // One color per slot keeps prim.segments aligned with prim.vertices;
                            // vertices without a color take ObjImage.defaultColor.
                            if (TypeConverter.isInstanceOf(v, ObjVertexColor.class)) {
                                ObjVertexColor vc = (ObjVertexColor)v;
                                Segment color = toColor(vc).copy();
                                prim.segments.addItem(color.copy());
                            } else {
                                prim.segments.addItem(ObjImage.defaultColor.copy());
                            }
                        }
                    } finally {
                        // Iterators that implement Disposable are disposed even when the loop
                        // throws.
                        if (TypeConverter.isOfType(indexIterator, Disposable.class)) {
                            ((Disposable) indexIterator).dispose();
                        }
                    }

                    // The computed normal is repeated once per index of the face.
                    if (normalNeedsCalc && getNormals) {
                        Vector3 v1 = computeNormal(faceGeom).copy();
                        for (int i1 = 0; i1 < indicies.indices.size(); i1++) {
                            prim.normals.addItem(v1.copy());
                        }
                    }

                    // Without file normals the face is emitted twice: as given and with reversed winding.
                    IndexGroup invertedIndicies = new IndexGroup();
                    if (!getNormals) {
                        Vector3 v1;
                        // The front normal comes from the corners in file order. Reversing
                        // faceGeom then yields the opposite normal for the back copy, so (0,0,-1)
                        // becomes (0,0,1).
                        v1 = computeNormal(faceGeom).copy();
                        for (int i1 = 0; i1 < indicies.indices.size(); i1++) {
                            prim.normals.addItem(v1.copy());
                        }
                        faceGeom.reverse();
                        v1 = computeNormal(faceGeom).copy();

                        for (int i1 = 0; i1 < faceVerts.size(); i1++) {
                            // The back face gets its own copies of the vertex slots. Only the index
                            // order is flipped, at the reverse below.
                            invertedIndicies.indices.addItem(prim.vertices.size());
                            prim.vertices.addItem(faceVerts.get_Item(i1).copy());
                            // faceIds maps each back slot to its front slot, so both sides show
                            // the same per-vertex colors.
                            prim.segments.addItem(prim.segments.get_Item(faceIds.get_Item(i1)).copy());
                            prim.normals.addItem(v1.copy());
                        }
                    }

                    prim.triangulation.addGroup(indicies);
                    // Filled only when the file has no normals. Front slots 6, 7, 8 give back
                    // slots 9, 10, 11, which the reverse turns into 11, 10, 9.
                    if (invertedIndicies.indices.size() > 0) {
                        invertedIndicies.indices.reverse();
                        prim.triangulation.addGroup(invertedIndicies);
                    }

                    if (showFrames) {

                        // The frame is named after the shape index plus an underscore and passes
                        // -1 where the face primitive passes the shape's material id. Its vertices
                        // and colors are copies of this face's front slots only.
                        Primitive frame = new Primitive(StringHelper.concat(
                                new String[]{IntFormatter.format(i), "_"}), -1);

                        for (int i1 = 0; i1 < indicies.indices.size(); i1++) {
                            frame.vertices.addItem(prim.vertices.get_Item(indicies.indices.get_Item(i1)).copy());
                            frame.segments.addItem(prim.segments.get_Item(indicies.indices.get_Item(i1)).copy());
                        }

                        // Each corner pairs with the next, and the last wraps to the first, giving
                        // two-index edge groups: a triangle yields (0,1), (1,2), (2,0).
                        for (int i1 = 0; i1 < indicies.indices.size(); i1++) {
                            IndexGroup idx3 = new IndexGroup();
                            idx3.indices.addItem(i1);
                            if (i1 + 1 < indicies.indices.size()) idx3.indices.addItem(i1 + 1);
                            else idx3.indices.addItem(0);
                            frame.triangulation.addGroup(idx3);
                        }
                        // Each face adds its own frame primitive, so a shape with N faces
                        // contributes N frames, all with the same name.
                        int fIdx = scene.addFace(frame);
                        root.indices.addItem(fIdx);
                    }
                } catch (RuntimeException e) {
                    // a face that cannot be built is skipped
                }
            }
        }

        return scene;
    }

    @Override
    protected boolean getPageBounds(int pageNumber, Vector3D[] min, Vector3D[] max) {
        // Running hasNoLayers here is what sets renderMode and sourceScene for the later
        // buildPolygons and getDrawables calls.
        hasNoLayers();
        if (renderMode != RenderMode3D.Wireframe) return super.getPageBounds(pageNumber, min, max);
        else {
            // Wireframe bounds come from the image's bounding box, which update refreshes before
            // it is read. Only its X and Y extents are used, and they are written into the first
            // slot of each out array.
            BlobFunction blob = getCachedScene().getBoundingBox();
            blob.update();
            final float minX = blob.getMinX();
            final float minY = blob.getMinY();
            final float maxX = blob.getMaxX();
            final float maxY = blob.getMaxY();
            min[0] = new Vector3D(minX, minY);
            max[0] = new Vector3D(maxX, maxY);
            return true;
        }
    }

    @Override
    public java.util.List<Geometry2> buildPolygons(int pageNumber) {
        java.util.List<Geometry2> polygons = new List<Geometry2>();
        // Non-wireframe output is only the first shape of the base class drawables.
        // super.getDrawables is called directly, so this class's getDrawables override is not
        // re-entered.
        if (renderMode != RenderMode3D.Wireframe) {
            polygons.add(super.getDrawables(pageNumber).getShape(0));
            return polygons;
        } else {
            // Vertices are projected through the observer point's matrix; when it has none, a
            // newly constructed TransformationMatrix is used instead.
            TransformationMatrix mat = getCadOptions().getObserverPoint().getTransformMatrix();
            if (mat == null) mat = new TransformationMatrix();
            final TransformationMatrix m2 = mat;

            Color2 color = Color2.fromRgb(0, 0, 0);

            // Lines are black unless the draw type is UseDrawColor. In that case the option's draw
            // color is used, with each channel masked to 0..255.
            if (getCadOptions().getDrawType() == CadDrawTypeMode.UseDrawColor) {
                color = Color2.fromRgb((int)(getCadOptions().getDrawColor().getR() & 0xff), (int)(getCadOptions().getDrawColor().getG() & 0xff),
                    (int)(getCadOptions().getDrawColor().getB() & 0xff));
            }

            Iterator<?> shapeIterator = getCachedScene().getObjRoot().getShapes().iterator();
            try {
                while (shapeIterator.hasNext()) {
                    final ObjShape shape = (ObjShape) shapeIterator.next();
                    // Shapes are filtered by layer name the same way as in buildScene.
                    if (!isLayerVisible(shape.getName())) continue;
                    boolean hasVertexColor = false;

                    VectorPath path = new VectorPath();
                    path.setPen(new ColorWrapper(color, 0f));
                    List<Vector3D> polyPts = new List<Vector3D>();

                    Iterator<?> faceIterator = shape.getFaces().iterator();
                    try {
                        while (faceIterator.hasNext()) {
                            final ObjFace face = (ObjFace) faceIterator.next();
                            // While hasVertexColor is false, each face starts a new path and point
                            // list, so every face becomes its own polygon in the result.
                            if (!hasVertexColor) {
                                path = new VectorPath();
                                path.setPen(new ColorWrapper(color, 0f));
                                polyPts = new List<Vector3D>();
                            }
                            Iterator<?> indexIterator = face.getVertexIndices().iterator();
                            try {
                                while (indexIterator.hasNext()) {
                                    ObjVertexTextureNormalIndex idx = (ObjVertexTextureNormalIndex) indexIterator.next();
                                    {
                                        // The interrupt monitor, when present, is polled once per
                                        // vertex.
                                        if (getInterruptMonitor() != null) getInterruptMonitor().check();

                                        int linkId = idx.getVertexIndex();
                                        // Indices wrap around the vertex count, so with 10
                                        // vertices index 12 reads vertex 2. An empty vertex list
                                        // makes the modulo throw ArithmeticException.
                                        linkId %= getCachedScene().getObjRoot().getVertices().size();

                                        final ObjVertex v = getCachedScene().getObjRoot().getVertices().get_Item(linkId);

                                        Point3D point = new Point3D(v.getX(), v.getY(), v.getZ(), 1.0);

                                        point.transform(m2);

                                        boolean add = true;
                                        final Vector3D p = new Vector3D(
                                            point.getX(), point.getY(), point.getZ());

                                        if (hasVertexColor) {
                                            Iterator<?> pointIterator = polyPts.iterator();
                                            try {
                                                while (pointIterator.hasNext()) {
                                                    if (((Vector3D) pointIterator.next()).equals(p)) {
                                                        add = false;
                                                        break;
                                                    }
                                                }
                                            } finally {
                                                if (TypeConverter.isOfType(pointIterator, Disposable.class)) {
                                                    ((Disposable) pointIterator).dispose();
                                                }
                                            }
                                        }

                                        if (add) polyPts.addItem(p);
                                    }
                                }
                            } finally {
                                if (TypeConverter.isOfType(indexIterator, Disposable.class)) {
                                    ((Disposable) indexIterator).dispose();
                                }
                            }
                            if (!hasVertexColor) {
                                path.addFigure(PolyPath.fromPoints(polyPts.toArray(new Vector3D[0]), true));
                                polygons.add(path);
                            }
                        }
                    } finally {
                        if (TypeConverter.isOfType(faceIterator, Disposable.class)) {
                            ((Disposable) faceIterator).dispose();
                        }
                    }

                    if (hasVertexColor) {
                        path.addFigure(PolyPath.fromPoints(polyPts.toArray(new Vector3D[0]), false));
                        polygons.add(path);
                    }
                }
            } finally {
                if (TypeConverter.isOfType(shapeIterator, Disposable.class)) {
                    ((Disposable) shapeIterator).dispose();
                }
            }

            return polygons;
        }
    }

    @Override
    protected CanvasShape getDrawables(int pageNumber) {
        // Wireframe pages become a CanvasShape holding every polygon from buildPolygons for the
        // same page; other modes use the base class drawables unchanged.
        if (renderMode == RenderMode3D.Wireframe) {
            final CanvasShape canvas = new CanvasShape();

            Iterator<?> polygonIterator = buildPolygons(pageNumber).iterator();
            try {
                while (polygonIterator.hasNext()) {
                    canvas.addShape((Geometry2) polygonIterator.next());
                }
            } finally {
                if (TypeConverter.isOfType(polygonIterator, Disposable.class)) {
                    ((Disposable) polygonIterator).dispose();
                }
            }

            return canvas;
        } else return super.getDrawables(pageNumber);
    }

    // Newell's method for the normal of a polygon.
    private static Vector3 computeNormal(List<ObjVertex> vList) {
        Vector3D newell = new Vector3D();

        // Each edge adds its terms, running from a corner to the next and wrapping from the last
        // corner to the first. For the square (0,0,0), (1,0,0), (1,1,0), (0,1,0) only the Z sum is
        // nonzero. The edge from (1,1,0) to (0,1,0) adds (1+1)*(0-1) = -2, giving (0,0,-1) after
        // normalising; the reversed order gives (0,0,1).
        for (int i = 0; i < vList.size(); i++) {
            ObjVertex next;
            if (i == vList.size() - 1) next = vList.get_Item(0);
            else next = vList.get_Item(i + 1);

            newell.setX(newell.getX() + (vList.get_Item(i).getZ() + next.getZ()) * (next.getY() - vList.get_Item(i).getY()));
            newell.setY(newell.getY() + (vList.get_Item(i).getX() + next.getX()) * (next.getZ() - vList.get_Item(i).getZ()));
            newell.setZ(newell.getZ() + (vList.get_Item(i).getY() + next.getY()) * (next.getX() - vList.get_Item(i).getX()));
        }

        // If the summed vector has zero length, each component is 0/0 in double arithmetic and
        // becomes NaN.
        double mod = MathUtils
            .sqrt(newell.getX() * newell.getX() + newell.getY() * newell.getY() + newell.getZ() * newell.getZ());
        return new Vector3((float)(newell.getX() / mod), (float)(newell.getY() / mod), (float)(newell.getZ() / mod));
    }

    private static Vector3 toVertexPoint(ObjVertex vertex) {
        return new Vector3(vertex.getX(), vertex.getY(), vertex.getZ());
    }

    private static Segment toColor(ObjVertexColor vertexColor) {
        // Channel values are kept as stored, with a fixed alpha of 255.
        return new Segment(vertexColor.getR(), vertexColor.getG(), vertexColor.getB(), 255.0F);
    }

    private static Vector3 toNormal(VertexNormal normal) {
        return new Vector3(normal.getX(), normal.getY(), normal.getZ());
    }

    private static Vector3 toVector(Obj3Values vector) {
        return new Vector3((float)vector.getVal1(), (float)vector.getVal2(), (float)vector.getVal3());
    }

    private static Curve2 toMaterial(ObjMaterial material) {
        // Illumination mode 0 uses the diffuse color in both the ambient and diffuse positions,
        // and default-constructed vectors for specular and emission. Any other mode copies all
        // four colors from the material.
        if (material.getIlluminationMode() == 0) {
            return new Curve2(material.getName(),
                toVector(material.getDiffuse()).copy(),
                toVector(material.getDiffuse()).copy(),
                new Vector3(), new Vector3(),
                (float)material.getShininess()
            );
        } else {
            return new Curve2(material.getName(),
                toVector(material.getAmbient()).copy(),
                toVector(material.getDiffuse()).copy(),
                toVector(material.getSpecular()).copy(),
                toVector(material.getEmission()).copy(),
                (float)material.getShininess()
            );
        }
    }

    private boolean isLayerVisible(String layerName) {
        // With no options, no layer list, or an empty one, every shape is drawn. Otherwise a shape
        // is drawn only if some listed layer matches its name under StringHelper.equalsComparison,
        // and the first match ends the search.
        if (getCadOptions() == null || getCadOptions().getLayers() == null || getCadOptions().getLayers().size() == 0) {
            return true;
        }
        for (final String k : getCadOptions().getLayers()) {
            if (StringHelper.equalsComparison(k, layerName, (short)3)) {
                return true;
            }
        }
        return false;
    }
}
