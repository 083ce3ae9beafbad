/*
 * Turns a 2D graphics path into a solid 3D mesh by extruding it between a front and a back
 * surface. Subclasses supply the flattened outline (createOutline) and the mapping from a 2D point
 * to its front and back 3D positions (frontVertexAt, backVertexAt). buildMesh asks for the outline
 * once, then passes it to addTriangulatedFaces, which tessellates each contour into front and back
 * caps, and to addExtrusionSides, which builds one quad per contour segment and smooths its
 * normals through addJoinFaces. When Orientation.isFlipped(winding) holds, triangle order is
 * reversed so the meshes face the other way.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.GenericList;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.geometry.contour.Contour;
import com.belvovio.metadata.internal.geometry.contour.CurveSource;
import com.belvovio.metadata.internal.geometry.contour.Mesh;
import com.belvovio.metadata.internal.geometry.contour.Mesh2;
import com.belvovio.metadata.internal.geometry.contour.MeshBuilder;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.geometry.contour.Point2D2;
import com.belvovio.metadata.internal.geometry.contour.Polygon;
import com.belvovio.metadata.internal.geometry.contour.TessellationResult;
import com.belvovio.metadata.internal.geometry.contour.Tessellator;
import com.belvovio.metadata.internal.geometry.contour.Vector3;

/**
 * Subclasses decide the outline shape and the 3D placement of each point; everything here works
 * only through those three abstract methods plus the fields set in the constructor.
 */
abstract class ExtrudedPathBase
{
    /**
     * Rejects a null path before touching it; the other arguments are stored without checks.
     */
    public ExtrudedPathBase(GraphicsPath graphicsPath, float extrusion, float depth, int winding, Lighting lighting, GenericList<Point2> vertices)
    {
        if (graphicsPath == null) { throw new ArgumentNullException("graphicsPath"); }
        
        // Keeps the result of deepClone() rather than the caller's object, while the bounds below
        // are still read from the original argument.
        path = TypeConverter.cast(graphicsPath.deepClone(), GraphicsPath.class);
        this.offsetX = extrusion;
        this.offsetY = depth;
        this.winding = winding;
        this.lighting = lighting;
        // Copies the caller's points into this instance's own list, so the list is filled at
        // construction and not shared by reference.
        vertices.copyTo(vertexList);
        RectF bounds = graphicsPath.getBounds().copy();
        setLeft(bounds.getLeft());
        setTop(bounds.getTop());
        setWidth(bounds.getWidth());
        setHeight(bounds.getHeight());
        setRight(bounds.getTop() + bounds.getHeight());
        setBottom(bounds.getLeft() + bounds.getWidth());
        setCenterY(bounds.getLeft() + bounds.getWidth() / 2);
        setCenterX(bounds.getTop() + bounds.getHeight() / 2);
    }

    /**
     * Starts false and is not read or written anywhere in this class.
     */
    protected boolean isHollow = false;
    private float left;

    public final float getLeft()
    {
        return left;
    }

    private void setLeft(float value)
    {
        left = value;
    }

    private float top;

    public final float getTop()
    {
        return top;
    }

    private void setTop(float value)
    {
        top = value;
    }

    private float width;

    public final float getWidth()
    {
        return width;
    }

    private void setWidth(float value)
    {
        width = value;
    }

    private float height;

    public final float getHeight()
    {
        return height;
    }

    private void setHeight(float value)
    {
        height = value;
    }

    private float right;

    public final float getRight()
    {
        return right;
    }

    private void setRight(float value)
    {
        right = value;
    }

    private float bottom;

    public final float getBottom()
    {
        return bottom;
    }

    private void setBottom(float value)
    {
        bottom = value;
    }

    private float centerY;

    public final float getCenterY()
    {
        return centerY;
    }

    private void setCenterY(float value)
    {
        centerY = value;
    }

    private float centerX;

    public final float getCenterX()
    {
        return centerX;
    }

    private void setCenterX(float value)
    {
        centerX = value;
    }

    protected GraphicsPath path;
    /**
     * Holds the extrusion argument; this class only stores it for subclasses.
     */
    protected float offsetX;
    /**
     * Holds the depth argument; this class only stores it for subclasses.
     */
    protected float offsetY;
    protected GenericList<Point2> vertexList = new GenericList<Point2>();
    /**
     * Join mode handed to addJoinFaces by addExtrusionSides; the default 0 smooths only between
     * points of type 2.
     */
    protected int joinMode = 0;
    /**
     * Tested through Orientation.isFlipped to choose cap normals, triangle order and side-normal
     * sign.
     */
    protected int winding;
    protected Lighting lighting;

    /**
     * Builds a fresh builder on each call, so repeated calls re-run the outline and tessellation
     * each time.
     */
    public MeshBuilder buildMesh()
    {
        MeshBuilder builder = new MeshBuilder();

        // The outline is created once and shared by both passes, so caps and sides use the same
        // contour points and the same min/max box.
        Mesh2 mesh = createOutline();

        // Caps are added before sides, so the builder receives all face meshes first.
        addTriangulatedFaces(builder, mesh);
        addExtrusionSides(builder, mesh);
        return builder;
    }

    /**
     * Must return the 2D outline whose contours and min/max box drive both the caps and the sides.
     */
    protected abstract Mesh2 createOutline();

    protected abstract Vector3 frontVertexAt(float x, float y);

    protected abstract Vector3 backVertexAt(float x, float y);

    /**
     * For each contour, tessellates it into polygons and adds one front mesh and one back mesh per
     * polygon, each with a flat normal and UVs scaled to the outline box.
     */
    protected void addTriangulatedFaces(MeshBuilder builder, Mesh2 mesh)
    {
        // Every front vertex gets the min normal and every back vertex the max normal, giving both
        // caps flat shading.
        Vector3 minNormal = getMinNormal().copy();
        Vector3 maxNormal = getMaxNormal().copy();

        // UVs are the position relative to the outline's min corner divided by the box size, e.g.
        // min (0,0), max (10,20), point (5,5) gives UV (0.5, 0.25).
        Point2 origin = mesh.getMin().copy();
        Point2 size = Point2.subtract(mesh.getMax().copy(), origin).copy();

        // Walks the contours returned by getContours(), while addExtrusionSides walks the mesh
        // itself.
        Iterator iterator = mesh.getContours().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Contour contour = (Contour)iterator.next();
                TessellationResult result;
                // A failure while tessellating one contour only drops that contour; a warning is
                // logged and the loop moves on to the next one.
                try
                {
                    CurveSource source = new CurveSource(contour.getCurves());
                    result = new Tessellator(source).tessellate();
                }
                catch (RuntimeException exception)
                {
                    ArgumentValidator.warn("Drawing3D: Triangulation error. The mesh is skipped.");
                    continue;
                }

                // A null result also skips the contour, without a warning.
                if (result == null)
                {
                    continue;
                }

                for (int i = 0; i < result.getPolygonCount(); i++)
                {
                    Polygon polygon = result.getPolygon(i);
                    // Three index slots per triangle; the front and back lists are filled from the
                    // same triangles in opposite order.
                    int[] indices = new int[polygon.getTriangles().getCount() * 3];
                    int[] backIndices = new int[polygon.getTriangles().getCount() * 3];
                    // arrays of default-initialized elements, filled in below
                    Vector3[] facetVertices = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), polygon.getVertices().getCount()));
                    Vector3[] backVertices = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), polygon.getVertices().getCount()));
                    Vector3[] minNormals = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), polygon.getVertices().getCount()));
                    Vector3[] maxNormals = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), polygon.getVertices().getCount()));
                    Point2[] facetUvs = (Point2[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Point2.class), polygon.getVertices().getCount()));

                    // Each polygon vertex yields one front vertex and one back vertex at the same
                    // array position, so one index list works against either vertex array.
                    for (int j = 0; j < polygon.getVertices().getCount(); j++)
                    {
                        Point2D2 coords = polygon.getVertices().get(j);
                        frontVertexAt((float)coords.getX(), (float)coords.getY()).copyTo(facetVertices[j]);
                        backVertexAt((float)coords.getX(), (float)coords.getY()).copyTo(backVertices[j]);
                        minNormal.copyTo(minNormals[j]);
                        maxNormal.copyTo(maxNormals[j]);
                        facetUvs[j].setX(((float)coords.getX() - origin.getX()) / size.getX());
                        facetUvs[j].setY(((float)coords.getY() - origin.getY()) / size.getY());
                    }

                    // Triangle corners are matched back to vertex positions with indexOf, so each
                    // triangle costs a linear search over the polygon's vertices.
                    for (int j = 0, k = 0; j < polygon.getTriangles().getCount(); j++, k += 3)
                    {
                        int a = polygon.getVertices().indexOf(polygon.getTriangles().get(j).getCorners()[0]);
                        int b = polygon.getVertices().indexOf(polygon.getTriangles().get(j).getCorners()[1]);
                        int c = polygon.getVertices().indexOf(polygon.getTriangles().get(j).getCorners()[2]);

                        // Front triangles are stored as c,b,a and back triangles as a,b,c, giving
                        // the two caps opposite winding so each faces away from the solid.
                        indices[k] = c;
                        backIndices[k] = a;
                        indices[k + 1] = b;
                        backIndices[k + 1] = b;
                        indices[k + 2] = a;
                        backIndices[k + 2] = c;
                    }

                    // In flipped orientation every triple is reversed (first and third swapped,
                    // middle kept), and the back cap is added before the front cap.
                    if (Orientation.isFlipped(winding))
                    {
                        // Reversing works on whole triples, which relies on the length being a
                        // multiple of three, as set above.
                        int[] backIndicesReverted = new int[backIndices.length];
                        for (int j = 0; j < backIndicesReverted.length; j += 3)
                        {
                            backIndicesReverted[j] = backIndices[j + 2];
                            backIndicesReverted[j + 1] = backIndices[j + 1];
                            backIndicesReverted[j + 2] = backIndices[j];
                        }

                        Mesh backMesh = new Mesh(4);
                        backMesh.setVertices(backVertices);
                        backMesh.setIndices(backIndicesReverted);
                        backMesh.setNormals(maxNormals);
                        backMesh.setTextureCoordinates(facetUvs);
                        builder.addMesh(backMesh);

                        int[] indicesReverted = new int[indices.length];
                        for (int j = 0; j < indicesReverted.length; j += 3)
                        {
                            indicesReverted[j] = indices[j + 2];
                            indicesReverted[j + 1] = indices[j + 1];
                            indicesReverted[j + 2] = indices[j];
                        }

                        Mesh facetMesh = new Mesh(4);
                        facetMesh.setVertices(facetVertices);
                        facetMesh.setIndices(indicesReverted);
                        facetMesh.setNormals(minNormals);
                        facetMesh.setTextureCoordinates(facetUvs);
                        builder.addMesh(facetMesh);
                        // Skips the else branch so each polygon adds exactly two meshes in either
                        // orientation.
                        continue;
                    }
                    else
                    {
                        Mesh facetMesh = new Mesh(4);
                        facetMesh.setVertices(facetVertices);
                        facetMesh.setIndices(indices);
                        facetMesh.setNormals(minNormals);
                        facetMesh.setTextureCoordinates(facetUvs);
                        builder.addMesh(facetMesh);

                        Mesh backMesh = new Mesh(4);
                        backMesh.setVertices(backVertices);
                        backMesh.setIndices(backIndices);
                        backMesh.setNormals(maxNormals);
                        backMesh.setTextureCoordinates(facetUvs);
                        builder.addMesh(backMesh);
                    }
                }
            }
        }
        finally
        {
            // Disposes the iterator when it implements Disposable, even if an exception left the
            // loop early.
            if (TypeConverter.isInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * For each contour, builds a strip of quads between the front and back surfaces, one quad per
     * pair of consecutive points, then adds it as one mesh.
     */
    protected void addExtrusionSides(MeshBuilder builder, Mesh2 mesh)
    {
        Point2 origin = mesh.getMin().copy();
        Point2 size = Point2.subtract(mesh.getMax().copy(), origin).copy();

        // Iterates the mesh directly, which yields Contour objects here.
        Iterator iterator = mesh.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Contour contour = (Contour)iterator.next();
                // At least two points are needed to form one segment; shorter contours add
                // nothing.
                if (contour.getPointCount() < 2)
                {
                    continue;
                }

                // Each segment uses four vertices: its start and end on the front and on the back.
                // For 4 points: 3 segments, 12 vertices, and the back half starts at index 6.
                int contourVertexCount = contour.getPointCount() - 1;
                int vertexCount = contourVertexCount * 4;
                int halfVertexCount = contourVertexCount * 2;

                // front vertices occupy the first half, back vertices the second half
                Vector3[] vertices = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), vertexCount));
                for (int i = 0; i < contourVertexCount; i++)
                {
                    // Segment i stores front start at 2i, front end at 2i+1, and the matching back
                    // points at the same offsets plus halfVertexCount; neighbouring segments
                    // repeat the shared point so each quad can own its normal.
                    frontVertexAt(contour.getPoint(i).getX(), contour.getPoint(i).getY()).copyTo(vertices[i * 2]);
                    frontVertexAt(contour.getPoint(i + 1).getX(), contour.getPoint(i + 1).getY()).copyTo(vertices[i * 2 + 1]);
                    backVertexAt(contour.getPoint(i).getX(), contour.getPoint(i).getY()).copyTo(vertices[i * 2 + halfVertexCount]);
                    backVertexAt(contour.getPoint(i + 1).getX(), contour.getPoint(i + 1).getY()).copyTo(vertices[i * 2 + halfVertexCount + 1]);
                }

                Vector3[] normals = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), vertexCount));
                for (int i = 0; i < contourVertexCount; i++)
                {
                    // v1 runs from back to front at the segment start and v2 along the front edge;
                    // their cross product, normalized and negated, is the outward side normal.
                    Vector3 v1 = Vector3.subtract(vertices[i * 2], vertices[i * 2 + halfVertexCount]).copy();
                    Vector3 v2 = Vector3.subtract(vertices[i * 2 + 1], vertices[i * 2]).copy();
                    Vector3 normal = Vector3.negate(Vector3.cross(v1.copy(), v2.copy()).normalize()).copy();
                    // All four corners of a quad get the same normal, so sides are flat-shaded
                    // until addJoinFaces averages them at joins.
                    normal.copyTo(normals[i * 2 + halfVertexCount + 1]);
                    normal.copyTo(normals[i * 2 + halfVertexCount]);
                    normal.copyTo(normals[i * 2 + 1]);
                    normal.copyTo(normals[i * 2]);
                }

                Point2[] uvs = (Point2[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Point2.class), vertexCount));
                for (int i = 0; i < vertexCount; i++)
                {
                    // U is the x offset from the outline's min corner over the box width, and
                    // falls back to 0 when the width is not positive.
                    uvs[i].setX(size.getX() > 0 ? (vertices[i].getX() - origin.getX()) / size.getX() : 0);
                    uvs[i].setY(size.getY() > 0 ? (getHeight() / 2 - vertices[i].getY()) / getHeight() : 0);
                }

                // Runs after the flat normals exist and before any flip, changing the normals
                // array in place; it gets the normals array, not the positions.
                addJoinFaces(contour, normals, joinMode);

                // Two triangles per segment, six indices. For segment 1 with halfVertexCount 6: j
                // = 2, giving (2,8,3) and (9,3,8).
                int[] indices = new int[contourVertexCount * 6];
                int k = 0;
                for (int i = 0; i < contourVertexCount; i++)
                {
                    int j = i * 2;
                    indices[k++] = j;
                    indices[k++] = j + halfVertexCount;
                    indices[k++] = j + 1;
                    indices[k++] = j + halfVertexCount + 1;
                    indices[k++] = j + 1;
                    indices[k++] = j + halfVertexCount;
                }

                // Used only by the unflipped branch below.
                Mesh m = new Mesh(4);
                if (Orientation.isFlipped(winding))
                {
                    // Flipped orientation both negates every normal and reverses each triangle
                    // triple, so lighting and facing change together.
                    Vector3[] normalsFlipped = (Vector3[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Vector3.class), normals.length));
                    for (int i = 0; i < normalsFlipped.length; i++)
                    {
                        Vector3.negate(normals[i]).copyTo(normalsFlipped[i]);
                    }

                    int[] indicesFlipped = new int[indices.length];
                    for (int i = 0; i < indicesFlipped.length; i+=3)
                    {
                        indicesFlipped[i] = indices[i + 2];
                        indicesFlipped[i + 1] = indices[i + 1];
                        indicesFlipped[i + 2] = indices[i];
                    }

                    Mesh mf = new Mesh(4);
                    mf.setVertices(vertices);
                    mf.setIndices(indicesFlipped);
                    mf.setNormals(normalsFlipped);
                    mf.setTextureCoordinates(uvs);
                    builder.addMesh(mf);
                    // Skips the else branch, so each contour adds exactly one side mesh in either
                    // orientation.
                    continue;
                }
                else
                {
                    m.setVertices(vertices);
                    m.setIndices(indices);
                    m.setNormals(normals);
                    m.setTextureCoordinates(uvs);
                    builder.addMesh(m);
                }
            }
        }
        finally
        {
            // Same disposal rule as in addTriangulatedFaces.
            if (TypeConverter.isInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Normal for the front cap: negative x when flipped, negative y otherwise.
     */
    protected Vector3 getMinNormal()
    {
        return Orientation.isFlipped(winding)
            ? new Vector3(-1, 0, 0)
            : new Vector3(0, -1, 0);
    }

    /**
     * Normal for the back cap, always the opposite of getMinNormal for the same winding.
     */
    protected Vector3 getMaxNormal()
    {
       return Orientation.isFlipped(winding)
           ? new Vector3(1, 0, 0)
           : new Vector3(0, 1, 0);
    }

    /**
     * Averages the normals on both sides of a join and writes the result to the front and back
     * copies of that point. The vertices argument is the normals array from addExtrusionSides,
     * laid out as there with the back half at halfOffset.
     */
    protected final void addJoinFaces(Contour contour, Vector3[] vertices, int joinMode)
    {
        // Mode -1 keeps every side flat; modes other than -1, 0, 1 and 2 also change nothing,
        // since the switch has no default.
        if (joinMode == -1)
        {
            return;
        }

        // Equals halfVertexCount in addExtrusionSides, so halfOffset + k addresses the back copy
        // of front slot k.
        int halfOffset = (contour.getPointCount() - 1) * 2;
        switch (joinMode)
        {
            // Mode 0 smooths a join only where the point types meet the condition below; the scan
            // direction depends on whether the contour is reversed.
            case 0:
                // Join at point i sits between the end of segment i-1 (slot 2i-1) and the start of
                // segment i (slot 2i); here it is smoothed when points i and i+1 both have type 2.
                if (!contour.isReversed())
                {
                    for (int i = 1; i < contour.getPointCount() - 1; i++)
                    {
                        if (contour.getPoint(i).getType() == 2 && contour.getPoint(i + 1).getType() == 2)
                        {
                            Vector3 normal = Vector3.add(vertices[i * 2 - 1], vertices[i * 2]).normalize().copy();
                            normal.copyTo(vertices[halfOffset + i * 2]);
                            normal.copyTo(vertices[halfOffset + i * 2 - 1]);
                            normal.copyTo(vertices[i * 2]);
                            normal.copyTo(vertices[i * 2 - 1]);
                        }
                    }

                    // On a closed contour the first segment's start (slot 0) and the last
                    // segment's end (slot halfOffset-1) share a point and get the same averaged
                    // normal.
                    if (contour.isClosed() && contour.getPoint(contour.getPointCount() - 1).getType() == 2 && contour.getPoint(1).getType() == 2)
                    {
                        Vector3 normal = Vector3.add(vertices[0], vertices[halfOffset - 1]).normalize().copy();
                        normal.copyTo(vertices[halfOffset + halfOffset - 1]);
                        normal.copyTo(vertices[halfOffset]);
                        normal.copyTo(vertices[halfOffset - 1]);
                        normal.copyTo(vertices[0]);
                    }
                }
                else
                {
                    // Reversed contours walk from the end toward the start and test point i-1
                    // instead of i+1, but write to the same slots as the forward case.
                    for (int i = contour.getPointCount() - 2; i > 0; i--)
                    {
                        if (contour.getPoint(i).getType() == 2 && contour.getPoint(i - 1).getType() == 2)
                        {
                            Vector3 normal = Vector3.add(vertices[i * 2 - 1], vertices[i * 2]).normalize().copy();
                            normal.copyTo(vertices[halfOffset + i * 2]);
                            normal.copyTo(vertices[halfOffset + i * 2 - 1]);
                            normal.copyTo(vertices[i * 2]);
                            normal.copyTo(vertices[i * 2 - 1]);
                        }
                    }

                    // The closing join of a reversed contour tests point 0 and the second-to-last
                    // point instead of the last and point 1.
                    if (contour.isClosed() && contour.getPoint(0).getType() == 2 && contour.getPoint(contour.getPointCount() - 2).getType() == 2)
                    {
                        Vector3 normal = Vector3.add(vertices[0], vertices[halfOffset - 1]).normalize().copy();
                        normal.copyTo(vertices[halfOffset + halfOffset - 1]);
                        normal.copyTo(vertices[halfOffset]);
                        normal.copyTo(vertices[halfOffset - 1]);
                        normal.copyTo(vertices[0]);
                    }
                }
                break;

            case 1:
                // smooth only where adjacent normals differ by less than 45 degrees
                for (int i = 1; i < contour.getPointCount() - 1; i++)
                {
                    // Both normals are unit length, so their dot product is the cosine of the
                    // angle between them.
                    if (Vector3.dot(vertices[i * 2 - 1].copy(), vertices[i * 2].copy()) > 0.7071068F)
                    {
                        Vector3 normal = Vector3.add(vertices[i * 2 - 1], vertices[i * 2]).normalize().copy();
                        normal.copyTo(vertices[halfOffset + i * 2]);
                        normal.copyTo(vertices[halfOffset + i * 2 - 1]);
                        normal.copyTo(vertices[i * 2]);
                        normal.copyTo(vertices[i * 2 - 1]);
                    }
                }

                // The closing join of a closed contour uses the same angle test between slot 0 and
                // slot halfOffset-1.
                if (contour.isClosed() && Vector3.dot(vertices[0].copy(), vertices[halfOffset - 1].copy()) > 0.7071068F)
                {
                    Vector3 normal = Vector3.add(vertices[0], vertices[halfOffset - 1]).normalize().copy();
                    normal.copyTo(vertices[halfOffset + halfOffset - 1]);
                    normal.copyTo(vertices[halfOffset]);
                    normal.copyTo(vertices[halfOffset - 1]);
                    normal.copyTo(vertices[0]);
                }
                break;

            // Mode 2 smooths every interior join unconditionally, which gives rounded-looking
            // sides.
            case 2:
                for (int i = 1; i < contour.getPointCount() - 1; i++)
                {
                    Vector3 normal = Vector3.add(vertices[i * 2 - 1], vertices[i * 2]).normalize().copy();
                    normal.copyTo(vertices[halfOffset + i * 2]);
                    normal.copyTo(vertices[halfOffset + i * 2 - 1]);
                    normal.copyTo(vertices[i * 2]);
                    normal.copyTo(vertices[i * 2 - 1]);
                }

                // The closing join is always smoothed too when the contour is closed.
                if (contour.isClosed())
                {
                    Vector3 normal = Vector3.add(vertices[0], vertices[halfOffset - 1]).normalize().copy();
                    normal.copyTo(vertices[halfOffset + halfOffset - 1]);
                    normal.copyTo(vertices[halfOffset]);
                    normal.copyTo(vertices[halfOffset - 1]);
                    normal.copyTo(vertices[0]);
                }
                break;
        }
    }
}
