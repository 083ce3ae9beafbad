/*
 * Renders a GraphicsPath as a shaded 3D mesh, once for a fill style and once for an effect style.
 * drawPath calls renderPathFill once per style that is present, passing the other style as null.
 * renderPathFill picks fill and line textures into a GraphicsState and clones the path, widening
 * the clone into an outline when there is no background fill. It then builds a mesh, enlarges the
 * test dimensions to the mesh bounds and asks ShadingSolver for a view transform. The mesh is
 * drawn either by renderShadedMesh or by drawMappedTriangles, which rasterizes projected triangles
 * into an off-screen bitmap handed to the context.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.render.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.core.render.tablestyles.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.core.render.tablestyles.internal.brush.Pen;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.core.render.tablestyles.internal.geometry.GeometryMath;
import com.belvovio.metadata.internal.geometry.contour.Handle;
import com.belvovio.metadata.internal.geometry.contour.Mesh;
import com.belvovio.metadata.internal.geometry.contour.MeshBuilder;
import com.belvovio.metadata.internal.core.render.tablestyles.internal.geometry.MeshData;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.geometry.contour.Transform;
import com.belvovio.metadata.internal.core.render.tablestyles.internal.geometry.Vector2;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.core.render.tablestyles.internal.outline.PathWidener;
import com.belvovio.metadata.internal.core.render.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.core.render.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.render.tablestyles.ms.System.NullableValue;

import java.util.Iterator;

class ShapePainter extends PathPainterBase {
    public ShapePainter(PainterContext context) {
        super(context);
    }

    /**
     * Runs up to two independent passes: a fill pass with effectStyle null, then an effect pass
     * with fillStyle null.
     */
    public final void drawPath(RectF size, FillStyle fillStyle, EffectStyle effectStyle, GraphicsPath path, float rotation,
                               float dpi) {
        // A non-null fill style whose fill type is 0 produces no fill pass at all.
        if ((fillStyle != null) && (fillStyle.getFillType() != 0))
            renderPathFill(getContext().getModel(), size.copy(), fillStyle, null, path, rotation, dpi);

        if ((effectStyle != null) && effectStyle.isVisible())
            renderPathFill(getContext().getModel(), size.copy(), null, effectStyle, path, rotation, dpi);
    }

    /**
     * Returns without drawing when the path has no points, the scene labels yield no vertices, or
     * neither a fill nor a line texture can be chosen.
     */
    private void renderPathFill(ChartModel4 model, RectF size, FillStyle fillStyle, EffectStyle effectStyle,
                                GraphicsPath path, float rotation, float dpi) {
        if (path.getPointCount() == 0)
            return;

        ChartLabels labels = model.getScene().getLabels();
        float[] vertices = toVertices(getGeometry(labels));
        if (vertices == null)
            return;

        Transform modelSpace = getModelTransform(labels).copy();
        Transform objectSpace = getObjectTransform(vertices).copy();
        GraphicsState graphicsState = new GraphicsState();
        boolean shouldRenderBackground = false;
        // Fill types 0 and -1 give no fill texture; type 1 becomes a solid texture of the solid
        // color, and any other type is built from the viewport size and the path. Only this branch
        // enables the background pass.
        if ((fillStyle != null) && (fillStyle.getFillType() != 0)
                && (fillStyle.getFillType() != -1)) {
            graphicsState.setFillTexture((fillStyle.getFillType() != 1)
                    ? ShapeRenderer2.createFillTexture(model.getViewportSize(), path, fillStyle)
                    : ShapeRenderer2.createSolidTexture(fillStyle.getSolidColor().copy()));
            shouldRenderBackground = true;
        }
        // When getLineInfo supplies a color, the outline uses it as a solid texture; otherwise the
        // line texture reuses the fill texture, which may still be null here.
        NullableValue<ColorValue> fillColor = getLineInfo(fillStyle, effectStyle).getColor();
        graphicsState.setLineTexture((NullableValue.notEquals(fillColor, null))
                ? ShapeRenderer2.createSolidTexture((fillColor.getValue()).copy())
                : graphicsState.getFillTexture());

        boolean shouldRenderForeground = false;
        // The foreground pass needs the effect's own fill style with a fill type other than 0 and
        // -1.
        if ((effectStyle != null) && effectStyle.isVisible() && (effectStyle.getFillStyle() != null) &&
            effectStyle.getFillStyle().getFillType() != 0 && effectStyle.getFillStyle().getFillType() != -1) {
            // With a line color, the effect color only fills a missing fill texture. Without one,
            // a non-EMPTY effect color replaces the line texture, and a missing fill texture falls
            // back to the line texture.
            if (NullableValue.notEquals(fillColor, null)) {
                if (graphicsState.getFillTexture() == null)
                    graphicsState.setFillTexture(
                        ShapeRenderer2.createSolidTexture(effectStyle.getColor().copy()));

            } else {
                if (ColorValue.notEquals(effectStyle.getColor(), ColorValue.EMPTY))
                    graphicsState.setLineTexture(
                            ShapeRenderer2.createSolidTexture(effectStyle.getColor().copy()));

                if (graphicsState.getFillTexture() == null)
                    graphicsState.setFillTexture(graphicsState.getLineTexture());

            }
            shouldRenderForeground = true;
        }
        // Example: an effect pass with no line color, no fill texture and an effect fill type of 0
        // leaves both textures null, so nothing is built.
        if ((graphicsState.getFillTexture() == null) && (graphicsState.getLineTexture() == null))
            return;

        // The clone is what gets widened and tessellated, so the caller's path is not altered by
        // PathWidener.
        final GraphicsPath innerPath = (GraphicsPath) path.deepClone();
        graphicsState.setPaths(new ItemList<>());
        graphicsState.getPaths().addItem(innerPath);
        // Bit 4 is always set and bit 2 marks a background fill: 6 with a background, 4 without,
        // raised to 6 again if the outline is widened below.
        graphicsState.setBuildFlags((shouldRenderBackground ? 2 : 0) | 4);
        graphicsState.setOutlineMode(0);
        Point2 boundsCenter = new Point2(0.0f, 0.0f);
        // In calls from drawPath this branch runs only in the effect pass, because there fillStyle
        // is null and no background is chosen.
        if (!shouldRenderBackground && (effectStyle != null)) {
            // outline only: turn the stroke into a fillable shape
            Pen pen = effectStyle.getPen();
            // Any nonzero rotation resets the effect pen's alignment to 0 before widening.
            if (rotation != 0.0f) {
                pen.setAlignment(0);
            }
            PathWidener.widen(innerPath, pen);
            graphicsState.setWidened(true);
            graphicsState.setBuildFlags(graphicsState.getBuildFlags() | 2);
            graphicsState.setOutlineMode(1);
        }
        // Starts as half width, half height and the rotation. For a rect at x=10, y=20 with width
        // 100 and height 50 this gives (50, 25, rotation), and the center below is (60, 45).
        Vector3 testDimensions = new Vector3(size.getWidth() / 2.0f, size.getHeight() / 2.0f, rotation);
        Point2 center = new Point2(size.getX() + size.getWidth() / 2.0f, size.getY() + size.getHeight() / 2.0f);
        // boundsCenter is the origin, so this subtraction leaves the center unchanged.
        Point2.subtract(center, boundsCenter).copyTo(center);
        MeshBuilder meshBuilder = new MeshBuilder((GraphicsPath) graphicsState.getPaths().get_Item(0), dpi, rotation,
                graphicsState.getBuildFlags(), graphicsState.getOutlineMode(), null, false, graphicsState.getTessellation(),
                new NullableValue<Point2>(center.copy()));

        graphicsState.setMesh(meshBuilder);
        // The path list holds only innerPath, so this loop and the texture-coordinate mapping
        // below only matter when more paths are present.
        for (int i = 1; i < graphicsState.getPaths().size(); i++) {
            graphicsState.getMesh().addPath((GraphicsPath) graphicsState.getPaths().get_Item(i), dpi, rotation,
                    graphicsState.getBuildFlags(), graphicsState.getOutlineMode(), null, false, graphicsState.getTessellation(),
                    new NullableValue<Point2>(center.copy()));

        }
        if (graphicsState.getPaths().size() > 1)
            graphicsState.getMesh().mapTexCoords(new Point2(0.0f, 0.0f), new Point2(1.0f, 1.0f));

        Vector3 minimum = new Vector3();
        Vector3 maximum = new Vector3();
        // One-element arrays act as out parameters; the bounds written into them are copied back
        // into minimum and maximum.
        Vector3[] minHolder = {minimum};
        Vector3[] maxHolder = {maximum};
        graphicsState.getMesh().computeBounds(objectSpace.copy(), minHolder, maxHolder);
        minHolder[0].copyTo(minimum);
        maxHolder[0].copyTo(maximum);
        // Each axis keeps the largest of its current value and the absolute mesh bounds. Example:
        // half width 50 with x bounds -60..40 becomes 60, so the solver sees the whole mesh.
        testDimensions.setX(GeometryMath.max(testDimensions.getX(), MathHelper.abs(minimum.getX()),
                MathHelper.abs(maximum.getX())));
        testDimensions.setY(GeometryMath.max(testDimensions.getY(), MathHelper.abs(minimum.getY()),
                MathHelper.abs(maximum.getY())));
        testDimensions.setZ(GeometryMath.max(testDimensions.getZ(), MathHelper.abs(minimum.getZ()),
                MathHelper.abs(maximum.getZ())));
        Vector2 viewportSize = new Vector2(model.getViewportSize().getWidth(), model.getViewportSize().getHeight());

        float lineWidth = 0.0f;
        Vector2 adjustedCenterPoint = new Vector2();
        // ShadingSolver returns the view transform and also reports a line width and an adjusted
        // center point through these holders.
        float[] lineWidthHolder = {lineWidth};
        Vector2[] centerHolder = {adjustedCenterPoint};
        Transform viewSpace = ShadingSolver.solve(vertices, modelSpace.copy(), testDimensions.copy(),
                viewportSize.copy(), lineWidthHolder, centerHolder).copy();

        lineWidth = lineWidthHolder[0];
        centerHolder[0].copyTo(adjustedCenterPoint);
        // The solver's line width is used as the eye distance: the light view looks from (0, 0,
        // lineWidth) toward the origin with +Y up.
        Vector3 lightViewOrigin = new Vector3(0.0f, 0.0f, lineWidth);
        Vector3 lightViewTarget = new Vector3(0.0f, 0.0f, 0.0f);
        Vector3 lightViewUp = new Vector3(0.0f, 1.0f, 0.0f);
        Transform lightTransform = Transform.lookAt(lightViewOrigin.copy(), lightViewTarget.copy(),
                lightViewUp.copy()).copy();
        // The light direction depends on which passes run and on the rotation.
        Vector3 lightDirection = getLightDirection(labels, shouldRenderBackground, shouldRenderForeground, rotation).copy();
        // From drawPath at most one of these runs per call, since one of the two styles is always
        // passed as null.
        if (shouldRenderBackground)
            renderShadedMesh(graphicsState, objectSpace.copy(), modelSpace.copy(), lightTransform.copy(),
                    viewSpace.copy(), lightDirection.copy(), center.copy(), adjustedCenterPoint.copy());

        if (shouldRenderForeground)
            drawMappedTriangles(graphicsState, objectSpace.copy(), modelSpace.copy(), lightTransform.copy(),
                    viewSpace.copy(), center.copy(), adjustedCenterPoint.copy(), effectStyle);

    }

    private void drawMappedTriangles(GraphicsState graphicsState, Transform objectSpace, Transform modelSpace,
                                     Transform lightTransform, Transform viewSpace,
                                     Point2 meshCenter, Vector2 centerPoint, EffectStyle effectStyle) {
        // Vertices go through the object transform, then model times light, then the view
        // transform.
        Transform triangleTransform = Transform.multiply(
                Transform.multiply(objectSpace, Transform.multiply(modelSpace, lightTransform)), viewSpace).copy();
        // Bitmap size is the adjusted center scaled to pixels. Example: center (40, 30) with scale
        // 2 and resolution 1.5 gives pixelScale 3 and a 120 by 90 bitmap.
        float pixelScale = getContext().getScale() * getContext().getResolution();
        int width = TypeConverter.castToInt32(centerPoint.getX() * pixelScale, 13);
        int height = TypeConverter.castToInt32(centerPoint.getY() * pixelScale, 13);
        Brush brush = null;
        if ((effectStyle != null) && effectStyle.isVisible())
            brush = effectStyle.getPen().getBrush();

        // Without a visible effect pen brush nothing is drawn and no bitmap is allocated.
        if (brush == null) {
            return;

        }
        Bitmap bitmap = new Bitmap(width, height);
        try {
            Canvas g = Canvas.fromImage(bitmap);
            try {
                g.setSmoothingMode(4);

                // Clearing to ARGB 0 keeps pixels not covered by triangles transparent when the
                // bitmap is composited.
                g.clear(ColorValue.fromArgb(0).copy());

                Iterator meshIterator = graphicsState.getMesh().meshIterator();
                try {
                    while (meshIterator.hasNext()) {
                        Iterator triangleIterator = ((Mesh) meshIterator.next()).triangleIterator();
                        try {
                            while (triangleIterator.hasNext()) {
                                MeshData.Triangle facet = (MeshData.Triangle) triangleIterator.next();

                                Handle a = triangleTransform.transform(facet.primary.position.copy()).copy();
                                Handle b = triangleTransform.transform(facet.secondary.position.copy()).copy();
                                Handle c = triangleTransform.transform(facet.tertiary.position.copy()).copy();

                                // A triangle with any vertex at negative Z is skipped whole rather
                                // than clipped.
                                if ((a.getZ() < 0.0f) || (b.getZ() < 0.0f) || (c.getZ() < 0.0f))
                                    continue;

                                // Dividing by W gives normalized coordinates, which toViewport
                                // maps to pixel positions in the width by height bitmap.
                                Vector2 frame0 = GeometryMath.toViewport(Handle.divide(a, a.getW()).copy(), width, height).copy();
                                Vector2 frame1 = GeometryMath.toViewport(Handle.divide(b, b.getW()).copy(), width, height).copy();
                                Vector2 frame2 = GeometryMath.toViewport(Handle.divide(c, c.getW()).copy(), width, height).copy();

                                // The three lines close the triangle, which is filled with the
                                // effect brush. The path is disposed each iteration, so a
                                // triangle-heavy mesh holds only one path at a time.
                                GraphicsPath trianglePath = new GraphicsPath();
                                try {
                                    trianglePath.addLine(frame0.getX(), frame0.getY(),
                                            frame1.getX(), frame1.getY());
                                    trianglePath.addLine(frame1.getX(), frame1.getY(),
                                            frame2.getX(), frame2.getY());
                                    trianglePath.addLine(frame2.getX(), frame2.getY(),
                                            frame0.getX(), frame0.getY());

                                    g.fillPath(brush, trianglePath);
                                } finally {
                                    if (trianglePath != null) trianglePath.dispose();
                                }
                            }
                        } finally {
                            // Iterators are disposed only when they implement Disposable, on both
                            // normal exit and exceptions.
                            if (TypeConverter.isInstance(triangleIterator, Disposable.class)) {
                                ((Disposable) triangleIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isInstance(meshIterator, Disposable.class)) {
                        ((Disposable) meshIterator).dispose();
                    }
                }
                // The bitmap is handed over while the canvas is still open, placed at the mesh
                // center and sized by the adjusted center and pixelScale; canvas and bitmap are
                // disposed afterwards.
                getContext().drawBitmap(bitmap, meshCenter.copy(), centerPoint.copy(), pixelScale);
            } finally {
                if (g != null) g.dispose();
            }
        } finally {
            if (bitmap != null) bitmap.dispose();
        }
    }
}
