/*
 * Renders a filled shape as a lit triangle mesh into an offscreen framebuffer and draws the result
 * on the host as a bitmap. render passes the chart model and the request's triangle bounds to
 * renderShape. renderShape resolves fill and stroke into a GraphicsState, builds the mesh with
 * toMesh, clamps a half-size vector to the mesh bounds, and solves a projection with
 * ShadingSolver. It also sets up a fixed camera and light. drawMesh then rasterizes into a
 * framebuffer sized by the viewport times the host scale, copies the pixels into a locked Bitmap,
 * and hands that bitmap to the host.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.geometry.contour.CurveData;
import com.belvovio.metadata.internal.geometry.contour.CurveOwner;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Framebuffer;
import com.belvovio.metadata.internal.geometry.contour.KeyPoint;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Material;
import com.belvovio.metadata.internal.geometry.contour.Mesh;
import com.belvovio.metadata.internal.geometry.contour.MeshBuilder;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Range;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Size2;
import com.belvovio.metadata.internal.geometry.contour.Transform;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;

class ShapeRenderer4 extends PathPainterBase
{
    public ShapeRenderer4(PainterContext host)
    {
        super(host);
    }

    public final void render(RenderRequest request, RectF bounds, FillStyle mainStyle)
    {
        // No effect style is passed, so the effect branch in renderShape never runs on this path.
        renderShape(getHost().getChartModel(), bounds.getRect(), mainStyle, null, request.getBounds(), request.getOwner());
    }



    private void renderShape(ChartModel4 model, RectF bounds, FillStyle mainStyle, EffectStyle effectStyle, TriangleBounds triangleBounds, CurveOwner owner)
    {
        final ChartLabels labels = model.getChart().getLabels();
        final float[] pts = toFloats(extractLabels(labels));
        // Nothing is drawn when the label points can't be turned into a float array.
        if (pts == null)
            return;

        // This label transform serves twice: as input to ShadingSolver and as the model-view
        // transform in drawMesh.
        final Transform  modelBuilder = getLabelTransform(labels).build();

        final Transform transform = fromFloats(pts).build();
        GraphicsState graphicsState = new GraphicsState();

        int renderMode = 0;
        // Fill types 0 and -1 count as no fill; renderMode records whether the main style supplied
        // a real fill.
        if (mainStyle != null && mainStyle.getFillType() != 0 && mainStyle.getFillType() != -1)
        {
            graphicsState.setFill(ShapeRenderer2.renderPlaceholder(mainStyle.getFillValue().getValue()));
            renderMode = 1;
        }

        // The stroke uses the resolved line colour when there is one; otherwise it falls back to
        // the fill, which may still be null.
        NullableValue lineValue = resolveStyle(mainStyle, effectStyle).getHolder();
        graphicsState.setStroke(
                NullableValue.notEquals(lineValue, null)
                        ? ShapeRenderer2.renderPlaceholder(((ColorValue) lineValue.getValue()).getValue())
                        : graphicsState.getFill()
        );

        // An enabled effect with a real fill replaces the stroke with its colour unless that
        // colour is NONE, and falls back to the default fill when no fill is set.
        if (effectStyle != null && effectStyle.isEnabled() && effectStyle.getFill() != null && effectStyle.getFill().getFillType() != 0 && effectStyle.getFill().getFillType() != -1)
        {
            if (ColorValue.notEquals(effectStyle.getColor(), ColorValue.NONE))
                graphicsState.setStroke(ShapeRenderer2.renderPlaceholder(effectStyle.getColor().getValue()));
            if (graphicsState.getFill() == null)
                graphicsState.setFill(graphicsState.getDefaultFill());
        }

        if (graphicsState.getFill() == null && graphicsState.getDefaultFill() == null)
            return;

        // Bit 4 is always set and bit 2 only for a main-style fill, so the flags are 6 with a fill
        // and 4 without.
        graphicsState.setRenderFlags((renderMode != 0 ? 2 : 0) | 4);
        graphicsState.setRenderMode(0);

        Point2 gridToWorldOffset = new Point2(0f, 0f);
        // Half-size and centre of the bounds: x=10, y=20, w=100, h=40 give half-size (50, 20) and
        // centre (60, 40). The zero offset leaves the centre unchanged.
        Vector3 gridToWorldScale3 = new Vector3(bounds.getWidth() / 2f, bounds.getHeight() / 2f, 0f);
        Point2 gridToWorldScale4 = new Point2(bounds.getX() + bounds.getWidth() / 2f, bounds.getY() + bounds.getHeight() / 2f);
        Point2.add(gridToWorldScale4, gridToWorldOffset).copyTo(gridToWorldScale4);

        graphicsState.setMesh(toMesh(triangleBounds, bounds.getRect()));

        Vector3 mMinP = new Vector3();
        Vector3 mMaxP = new Vector3();

        // Single-element arrays act as out-parameters; the results are copied back into mMinP and
        // mMaxP.
        Vector3[] refMMinP = new Vector3[]{mMinP};
        Vector3[] refMMaxP = new Vector3[]{ mMaxP};
        graphicsState.getBuilder().computeBounds(transform.build(), refMMinP, refMMaxP);
        refMMinP[0].copyTo(mMinP);
        refMMaxP[0].copyTo(mMaxP);


        // Each half-size component is clamped into the sanitized mesh bounds, so half-width 50
        // with a mesh x range of [-30, 30] becomes 30.
        gridToWorldScale3.setX(Range.clamp(gridToWorldScale3.getX(), MathHelper.sanitize(mMinP.getX()), MathHelper.sanitize(mMaxP.getX())));
        gridToWorldScale3.setY(Range.clamp(gridToWorldScale3.getY(), MathHelper.sanitize(mMinP.getY()), MathHelper.sanitize(mMaxP.getY())));
        gridToWorldScale3.setZ(Range.clamp(gridToWorldScale3.getZ(), MathHelper.sanitize(mMinP.getZ()), MathHelper.sanitize(mMaxP.getZ())));


        Size2 frameSize = new Size2(model.getFrame().getWidth(), model.getFrame().getHeight());

        float hFov = 0f;
        Size2 aspectSize = new Size2();

        // ShadingSolver fills hFov and the aspect size through these out-arrays.
        float[] refHFov = new float[]{hFov};
        Size2[] refAspectSize = new Size2[]{aspectSize};

        Transform tTransform = ShadingSolver.solve(pts, modelBuilder.build(), gridToWorldScale3.copy(), frameSize.toSize(), refHFov, refAspectSize).build();

        hFov = refHFov[0];
        refAspectSize[0].copyTo(aspectSize);



        // The camera sits on the z axis at distance hFov, looks at the origin with Y up, and uses
        // a fixed normalized light direction.
        Vector3 camPos = new Vector3(0f, 0f, hFov);
        Vector3 target = new Vector3(0f, 0f, 0f);
        Vector3 top = new Vector3(0f, 1f, 0f);
        Transform view = Transform.lookAt(camPos.copy(), target.copy(), top.copy()).build();
        Vector3 light = new Vector3(1.2f, -1.5f, 1.5f).normalize().copy();

        // transform is the model, the label transform is the model-view, and tTransform is the
        // projection; the image lands at the bounds centre with the solved aspect size.
        drawMesh(graphicsState, transform.build(), modelBuilder.build(), view.build(), tTransform.build(), light.copy(), gridToWorldScale4.toPoint(), aspectSize.toSize(), owner);
    }

    /**
     * Builds a one-triangle mesh from the triangle vertices placed about the bounds centre. All
     * three normals are the negated triangle normal.
     */
    private MeshBuilder toMesh(TriangleBounds triangleBounds, RectF bounds)
    {
        MeshBuilder builder = new MeshBuilder();

        Point2 gridToWorldOffset = new Point2(0f, 0f);

        Point2 gridToWorldScale4 = new Point2(bounds.getX() + bounds.getWidth() / 2f, bounds.getY() + bounds.getHeight() / 2f);
        Point2.add(gridToWorldScale4, gridToWorldOffset).copyTo(gridToWorldScale4);

        Vector3[] vertices = triangleBounds.getTransformedVertices(gridToWorldScale4.toPoint());
        Vector3[] normals = new Vector3[]{new Vector3(), new Vector3(), new Vector3()};
        Vector3.negate(triangleBounds.getNormal()).copyTo(normals[0]);
        normals[0].copyTo(normals[1]);
        normals[0].copyTo(normals[2]);

        // A scan of the vertices gives their bounding box, which the texture coordinates below are
        // normalized against.
        float minX = vertices[0].getX();
        float minY = vertices[0].getY();
        float maxX = vertices[0].getX();
        float maxY = vertices[0].getY();

        for (Vector3 v : vertices)
        {
            if (minX > v.getX())
                minX = v.getX();
            if (minY > v.getY())
                minY = v.getY();
            if (maxX < v.getX())
                maxX = v.getX();
            if (maxY < v.getY())
                maxY = v.getY();
        }

        Point2 min = new Point2(minX, minY);
        Point2 max = new Point2(maxX, maxY);
        Point2 delta = Point2.subtract(max, min);


        Point2 dimensions = delta.toPoint();

        int[] indices = triangleBounds.getVertexOrder();
        Point2[] textureCoordinates = new Point2[]{new Point2(), new Point2(), new Point2()};

        // Each vertex maps into [0, 1] within the box: x values 10, 30, 20 give min 10, width 20,
        // so u is 0, 1, 0.5. A zero-height box gives v = 1.
        textureCoordinates[0].setX((vertices[0].getX() - min.getX()) / dimensions.getX());
        textureCoordinates[0].setY(dimensions.getY() != 0 ? (vertices[0].getY() - min.getY()) / dimensions.getY() : 1f);

        textureCoordinates[1].setX((vertices[1].getX() - min.getX()) / dimensions.getX());
        textureCoordinates[1].setY(dimensions.getY() != 0 ? (vertices[1].getY() - min.getY()) / dimensions.getY() : 1f);

        textureCoordinates[2].setX((vertices[2].getX() - min.getX()) / dimensions.getX());
        textureCoordinates[2].setY(dimensions.getY() != 0 ? (vertices[2].getY() - min.getY()) / dimensions.getY() : 1f);

        Mesh mesh = new Mesh(4);
        mesh.setVertices(vertices);
        mesh.setIndices(indices);
        mesh.setNormals(normals);
        mesh.setTexCoords(textureCoordinates);

        builder.addMesh(mesh);
        return builder;
    }



    private void drawMesh(GraphicsState graphicsState, Transform mTransform, Transform modelViewBuilder, Transform viewBuilder, Transform projBuilder, Vector3 lightDirection, Point2 location, Size2 viewport, CurveOwner owner)
    {
        CurveData objects = new CurveData();
        objects.setModel(mTransform.build());
        // The view passed on is the model-view transform multiplied by the camera view.
        objects.setView(Transform.multiply(modelViewBuilder, viewBuilder).build());
        objects.setProjection(projBuilder.build());
        objects.setFillMode(0);


        KeyPoint keyPoint = KeyPoint.create();
        // Fixed lighting: 0.3 ambient, 0.3 specular, shininess 5, and a diffuse direction from the
        // light direction carried through the model transform.
        keyPoint.setAmbient(new Vector3(0.3f, 0.3f, 0.3f));
        keyPoint.setDiffuse(mTransform.transformVector(lightDirection.normalize().copy()).copy());
        keyPoint.setSpecular(new Vector3(0.3f));
        keyPoint.setShininess(5f);

        // Pixel size is the viewport times the product of the host's x and y scales: a 200x100
        // viewport at scale 2 gives 400x200.
        float scale = getHost().getScaleX() * getHost().getScaleY();
        int width = TypeConverter.toInt32((viewport.getX() * scale), 13);
        int height = TypeConverter.toInt32((viewport.getY() * scale), 13);

        Framebuffer buffer = new Framebuffer(width, height, false);
        // A clear colour of 0 leaves every pixel outside the shape at zero.
        buffer.setClearColor(0L);

        Material material = new Material(owner, objects, keyPoint, 7);
        buffer.draw(graphicsState.getBuilder(), material);

        Bitmap bitmap = new Bitmap(width, height);
        try
        {
            PixelRegion bounds = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight8()), 2, 2498570);
            // The byte count comes from MathHelper.getBitsPerPixel of the stride times the bitmap
            // height. The region is unlocked before the bitmap is drawn.
            BlockCopy.copy(buffer.getBuffer(), 0, bounds.getData(), (MathHelper.getBitsPerPixel(bounds.getStride()) * bitmap.getHeight8()));
            bitmap.unlockRegion(bounds);
            getHost().drawBitmap(bitmap, location.toPoint(), viewport.toSize(), scale);
        }
        finally
        {
            // The bitmap is disposed even when locking, copying or drawing throws.
            if (bitmap != null)
                bitmap.dispose();
        }
    }
}
