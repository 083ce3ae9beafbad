/*
 * Turns a fill style into something a renderer can draw, by two parallel routes. convertElement
 * and convertElementInternal build Paint objects: solid, linear pattern, path gradient or image
 * paints. convertElementDefault and convertElementInContext build Brush objects: solid Graphics,
 * LinearGradientBrush, RenderContext or TextureBrush. Both routes branch on getFillType, refresh
 * refreshable styles first, and fall back to a solid fore-color result when a picture or frame
 * conversion throws a RuntimeException. Each builder turns the element's rotation and flips into a
 * transform about the rotation center, and computeRotatedBounds supplies the axis-aligned box of
 * the rotated outline. The only shared state is the constant pointToPixelScale.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.BrushPresets;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.s.internal.convert.ColorConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.ShapeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.ErrorLog;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.MatrixHelper;
import com.belvovio.metadata.internal.c.a.s.internal.imagecache.ImageCacheEntry;
import com.belvovio.metadata.internal.c.a.s.internal.imagecache.ImageKey;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageResolution;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.TextureBrushFactory;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.c.a.s.internal.paint.CachedImagePaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.ImagePaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.Paint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.PaintTransform;
import com.belvovio.metadata.internal.c.a.s.internal.paint.PathGradientPaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.PatternPaint;
import com.belvovio.metadata.internal.c.a.s.internal.paint.PatternStop;
import com.belvovio.metadata.internal.c.a.s.internal.paint.SolidPaint;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

/**
 * Holds only static members, so every method works from its arguments and the one constant field,
 * and calls may come in any order.
 */
class ElementGeometryConverter
{

    /**
     * Computed once at class load as 72 times the chart DPI scale. The brush route passes it as
     * the scale for picture and frame brushes, and convertImageMatrix divides by it again, so a
     * picture brush ends up with a ratio of exactly 1.
     */
    private static final float pointToPixelScale = 72.0f * ChartRenderHelper.getDpiScale();

    /**
     * Uses a fixed output scale of 96. In the linear-gradient branch of convertShape this gives a
     * pen correction of 96 / 72 ≈ 1.333, so the gradient rectangle grows by about 1.333 in each
     * dimension.
     */
    public static Paint convertElement(FillStyle fillStyle)
    {
        return convertElementInternal(fillStyle, 96.0f);
    }

    /**
     * Builds the Paint for a gradient fill. Gradient kind 1 gives a PatternPaint along an angle,
     * and every other kind gives a PathGradientPaint shaped by the element outline or its corners.
     * The scale argument is used only for the linear pen correction.
     */
    public static GradientPaint convertShape(ImageContent shape, float scale)
    {
        // Starts as the shape's own gradient angle and is replaced by the combined brush angle
        // when the element is rotated or flipped.
        float angle = shape.getAngle();

        // If color map has color transition, get it pieces.
        PaletteStops cm = FillStyle.toColorBlend(shape.getColorMap(true));
        // Linear gradient.
        if (shape.getGradientKind() == 1)
        {
            // Works on a copy so that the later bound and size edits never touch the shape's own
            // rectangle.
            RectF rct = shape.getBounds().cloneRect();
            // Convert flipping/rotation of element into rotation of brush.
            if (MathHelper.abs(shape.getRotation()) > 0.1 || shape.isFlipHorizontal() || shape.isFlipVertical())
            {
                // The angle becomes a unit direction vector, each flip negates one component, and
                // atan2 turns it back into degrees. For example, 30° with a horizontal flip gives
                // (−0.866, 0.5), which is 150°; with both flips it gives −150°.
                double a2 = angle / 180.0 * 3.141592653589793;
                double x2 = MathHelper.cos(a2);
                double y2 = MathHelper.sin(a2);
                x2 = shape.isFlipHorizontal() ? -x2 : x2;
                y2 = shape.isFlipVertical() ? -y2 : y2;
                float rotation = (float)(MathHelper.atan2(y2, x2) * 180.0 / 3.141592653589793);

                // With a path, the flattened path points give tighter bounds than the rectangle.
                // The path is deep-cloned first so that flattening leaves the shape's own path
                // unchanged.
                if (shape.getPath() != null)
                {
                    GraphicsPath gp = (GraphicsPath)shape.getPath().deepClone();
                    gp.flatten();
                    // First undoes the element rotation around its rotation center, then rotates
                    // by minus the brush angle, leaving rct as the box in a frame aligned with the
                    // gradient direction.
                    RectF newBound = computeRotatedBounds(gp, shape.getBounds().cloneRect(),
                        -shape.getRotation(), shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                    newBound = computeRotatedBounds(null, rct.cloneRect(), -rotation,
                        shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                    // The flattened clone is needed only for the bound computation and is disposed
                    // right after it.
                    gp.dispose();
                }
                else
                {
                    RectF newBound = computeRotatedBounds(null, shape.getBounds().cloneRect(),
                        -shape.getRotation(), shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                    newBound = computeRotatedBounds(null, rct.cloneRect(), -rotation,
                        shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                }

                // Rotates a zero-height segment, spanning rct horizontally at the rotation
                // center's y, by the element rotation plus the brush angle. Its bounding box
                // becomes the new rct.
                RectF newRect = computeRotatedBounds(null,
                    new RectF(rct.getX(), shape.getRotationCenter().getY(), rct.getWidth(), 0),
                    shape.getRotation() + rotation, shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                newRect.copyTo(rct);
                // A horizontal or vertical segment gives a box with zero width or height. Clamping
                // both to at least 1 keeps the gradient rectangle from being empty.
                if (rct.getWidth() < 1)
                {
                    rct.setWidth(1);
                }
                if (rct.getHeight() < 1)
                {
                    rct.setHeight(1);
                }
                // The brush angle now carries both the flip-adjusted gradient direction and the
                // element rotation.
                angle = rotation + shape.getRotation();
            }

            // Enlarge the rectangle when the output scale exceeds 72.
            float penCorrection = scale / 72.0f;
            // Only scales above 72 enlarge the rectangle. At 144 the correction is 2, so width and
            // height each grow by 2; at 72 or below nothing changes.
            if (penCorrection > 1)
            {
                rct.setWidth(rct.getWidth() + penCorrection);
                rct.setHeight(rct.getHeight() + penCorrection);
            }

            PatternPaint fill;

            // The fill rectangle, given relative to rct, is made absolute and then passed through
            // FillStyle.adjustGradientRect before being used as the pattern area.
            RectF colorRect = FillStyle.adjustGradientRect(shape.getFillRect()
                .toAbsolute(rct.cloneRect()).cloneRect()).cloneRect();

            if (cm != null)
            {
                // Scale rectangle for precision.
                if (angle == 180)
                {
                    // This is an exact float comparison, so only an angle of exactly 180 triggers
                    // it. A width of 100 then gives a height of 145.
                    colorRect.setHeight(colorRect.getWidth() + 45);
                }

                // With a color blend, the two end colors of the pattern are the first and last
                // blend colors. The full stop list is set further down.
                fill = new PatternPaint(colorRect.cloneRect(),
                    ColorConverter.toPaintColor(cm.getColors()[0].cloneColor()),
                    ColorConverter.toPaintColor(cm.getColors()[cm.getColors().length - 1].cloneColor()));
            }
            else
            {
                fill = new PatternPaint(colorRect.cloneRect(),
                    ColorConverter.toPaintColor(((ColorValue)shape.getGradientColors().getItems().get_Item(0)).cloneColor()),
                    ColorConverter.toPaintColor(((ColorValue)shape.getGradientColors().getItems().get_Item(0)).cloneColor()));
            }

            // The angle must be set after construction, because neither constructor call takes it.
            fill.setAngle(angle);

            // Setup palette stops.
            if (cm != null)
            {
                // Builds one stop per blend color and pairs color i with position i. The positions
                // array is therefore read at the same indexes as the colors.
                PatternStop[] stops = new PatternStop[cm.getColors().length];
                for (int i = 0; i < cm.getColors().length; i++)
                {
                    stops[i] = new PatternStop(
                        ColorConverter.toPaintColor(cm.getColors()[i].cloneColor()), cm.getPositions()[i]);
                }

                fill.setStops(stops);
            }

            return fill;
        }

        // From here on the gradient follows a path. The bounds come from computeShapeBounds and
        // are cloned, since that method can return the shape's own rectangle.
        RectF elementBounds = computeShapeBounds(shape).cloneRect();
        // The four corners of the element bounds, in clockwise order. They serve as the gradient
        // polygon when the outline is missing or degenerate.
        PointF[] borderVertices = new PointF[] {
            new PointF(elementBounds.getLeft(), elementBounds.getTop()),
            new PointF(elementBounds.getRight(), elementBounds.getTop()),
            new PointF(elementBounds.getRight(), elementBounds.getBottom()),
            new PointF(elementBounds.getLeft(), elementBounds.getBottom())
        };

        float rotation = shape.getRotation();
        GraphicsPath outline = shape.getPath();
        RectF colorRect = shape.getFillRect()
            .toAbsolute(elementBounds.cloneRect()).cloneRect();
        // Copied so that the relative focus values can be used below without changing the shape's
        // stored focus.
        Bounds intrinsicBounds = shape.getFocusBounds().copy();

        // The focus center in relative units is top-left plus half of bottomRight. For example,
        // top-left (0.25, 0.25) with bottomRight (0.5, 0.5) gives (0.5, 0.5).
        AxisLayoutResult center = AxisLayoutResult.add(intrinsicBounds.topLeft,
            AxisLayoutResult.divide(intrinsicBounds.bottomRight, 2))
            .cloneVector();
        // For a center of (0.5, 0.5) and a relative fill rectangle at (0, 0) with extent (1, 1),
        // every distance is 0.5 and minScale is 1. A center x of 0.25 gives min(0.25, 0.75) × 2 =
        // 0.5.
        Bounds colorRectBounds = shape.getFillRect().getRelativeBounds().copy();
        // Smallest distance from the center to the edges of the fill rectangle, doubled.
        float minScale = MathHelper.min(
            MathHelper.min(center.x - colorRectBounds.topLeft.x,
                colorRectBounds.topLeft.x + colorRectBounds.bottomRight.x - center.x) * 2.0f,
            MathHelper.min(center.y - colorRectBounds.topLeft.y,
                colorRectBounds.topLeft.y + colorRectBounds.bottomRight.y - center.y) * 2.0f);

        // Maps the relative center onto the element: x + cx × width. For bounds starting at x 10
        // with width 200, a center of 0.5 gives 110.
        center.x = elementBounds.getX() + center.x * elementBounds.getWidth();
        center.y = elementBounds.getY() + center.y * elementBounds.getHeight();

        // Path shape 1 uses the fill rectangle as the outline, 2 uses a square scaled from its
        // diagonal, and 3 keeps the outline but cancels the rotation. Other values keep the
        // shape's path.
        switch (shape.getPathShape())
        {
            case 1:
                outline = new GraphicsPath();
                outline.addRectangleClosedF(colorRect.cloneRect());
                break;
            case 2:
                float size = MathHelper.min(colorRect.getWidth(), colorRect.getHeight());
                outline = new GraphicsPath();
                // The square's side is the short side times diagonal / short side times minScale.
                // A 100 × 50 fill rectangle with minScale 1 gives a side of about 111.8, centered
                // on the focus center.
                float pathScale = (float)MathHelper.sqrt(colorRect.getWidth() * colorRect.getWidth() +
                    colorRect.getHeight() * colorRect.getHeight()) / size * minScale;
                outline.addRectangleF(center.x - size * pathScale / 2,
                    center.y - size * pathScale / 2,
                    size * pathScale, size * pathScale);

                // Update corresponding gradient stops.
                if (cm != null)
                {
                    // Pulls every stop except the first toward the center by 1 / minScale. With
                    // minScale 0.5, k is 2 and a position of 0.75 becomes 0.5. The changed array
                    // is stored back into the blend, which the stop loop below then reads.
                    float k = 1 / minScale;
                    float[] f = cm.getPositions();
                    for (int i = 1; i < f.length; i++)
                    {
                        f[i] = 1 - (1 - f[i]) * k;
                    }
                    cm.setPositions(f);
                }

                break;
            case 3:
                rotation = 0;
                break;
        }

        PathGradientPaint p;
        // The outline is used only if it has points and a positive height; otherwise the corner
        // polygon stands in, so a flat path never defines the gradient shape.
        if (outline != null && outline.getPointCount() > 0 &&
            outline.getBounds().getHeight() > 0)
        {
            ShapeGroup group = ShapeGroup.fromPoints(
                outline.getPathPoints(), true);

            // The empty point is a placeholder; the switch below always sets the real center.
            p = new PathGradientPaint(group, new PointF());
        }
        else
        {
            ShapeGroup group = ShapeGroup.fromPoints(
                borderVertices, true);

            p = new PathGradientPaint(group, new PointF());
        }

        // Kinds 2 to 5 put the center on a corner of the element bounds: top-left, top-right,
        // bottom-left, bottom-right. Any other kind uses the computed focus center and sets the
        // focus from the focus extent.
        switch (shape.getGradientKind())
        {
            case 2:
                p.setCenter(new PointF(elementBounds.getLeft(), elementBounds.getTop()));
                break;
            case 3:
                p.setCenter(new PointF(elementBounds.getRight(), elementBounds.getTop()));
                break;
            case 4:
                p.setCenter(new PointF(elementBounds.getLeft(), elementBounds.getBottom()));
                break;
            case 5:
                p.setCenter(new PointF(elementBounds.getRight(), elementBounds.getBottom()));
                break;
            default:
                p.setCenter(new PointF(center.x, center.y));
                p.setFocus(new PointF(intrinsicBounds.bottomRight.x,
                    intrinsicBounds.bottomRight.y));
                break;
        }
        // Bounds are attached only when both sides are at least about 1 unit, so degenerate
        // elements keep whatever bounds the paint had.
        if (elementBounds.getHeight() > 0.999f && elementBounds.getWidth() > 0.999f)
        {
            p.setBounds(elementBounds.cloneRect());
        }

        // Setup palette stops.
        if (cm != null)
        {
            PatternStop[] stops = new PatternStop[cm.getColors().length];
            for (int i = 0; i < cm.getColors().length; i++)
            {
                stops[i] = new PatternStop(
                    ColorConverter.toPaintColor(cm.getColors()[i].cloneColor()), cm.getPositions()[i]);
            }

            p.setStops(stops);
        }

        // Translate to the rotation center, rotate, then translate back, so the rotation happens
        // about the center rather than the origin. Path shape 3 forced rotation to 0, so that case
        // skips this.
        if (MathHelper.abs(rotation) > 0.1)
        {
            float cx = shape.getRotationCenter().getX();
            float cy = shape.getRotationCenter().getY();
            p.getTransform().translate(cx, cy, 0);
            p.getTransform().rotate(rotation, 0);
            p.getTransform().translate(-cx, -cy, 0);
        }
        // The flip matrix is multiplied in after the rotation and uses the same center, so the
        // mirroring takes place about the rotation center.
        if (shape.isFlipHorizontal() || shape.isFlipVertical())
        {
            p.getTransform().multiply(MatrixHelper.createPaintFlipMatrix(
                shape.isFlipHorizontal() ? -1.0f : 1.0f,
                shape.isFlipVertical() ? -1.0f : 1.0f,
                shape.getRotationCenter().getX(), shape.getRotationCenter().getY()), 0
            );
        }
        return p;
    }

    /**
     * Used both for solid fills and as the replacement when a picture or frame conversion fails;
     * only the fore color is used.
     */
    public static SolidPaint createFallbackGraphic(FillStyle fillStyle)
    {
        return new SolidPaint(ColorConverter.toPaintColor(fillStyle.getForeColor().cloneColor()));
    }

    /**
     * Central dispatcher of the Paint route. Fill type 1 is solid, 2 gradient, 3 picture and 4
     * frame, and anything else gives a solid paint of the empty color.
     */
    public static Paint convertElementInternal(FillStyle fillStyle, float scale)
    {
        // Refreshing happens before getFillType is read, so the branch and every value read after
        // it reflect the refreshed style.
        if (TypeConverter.isInstanceOf(fillStyle, RefreshableFillStyle.class))
        {
            TypeConverter.castTo(fillStyle, RefreshableFillStyle.class).refresh();
        }

        switch (fillStyle.getFillType())
        {
            case 1:
                return createFallbackGraphic(fillStyle);
            case 2:
                return convertShape((ImageContent)fillStyle, scale);
            case 3:
            {
                // The cast comes before the try, so a ClassCastException here reaches the caller,
                // while failures inside convertImage are logged and replaced by the solid
                // fallback.
                Shape2 imageBrush = (Shape2)fillStyle;

                try
                {
                    return convertImage(imageBrush);
                }
                catch (RuntimeException runtimeException)
                {
                    ErrorLog.logException(runtimeException);
                    return createFallbackGraphic(fillStyle);
                }
            }
            case 4:
            {
                Frame frameBrush = (Frame)fillStyle;

                try
                {
                    // Render mode 1 stretches the image over the frame. The one-element array
                    // carries the image bounds in and out, and the possibly replaced value is
                    // written back to the frame's image bounds.
                    if (frameBrush.getRenderMode() == 1)
                    {
                        RectF bounds = frameBrush.getImageBounds().cloneRect();
                        RectF[] textFlowBounds = new RectF[1];
                        textFlowBounds[0] = bounds;
                        ImagePaint layer = buildTextFrameLayer(frameBrush, scale, textFlowBounds);
                        textFlowBounds[0].copyTo(bounds);
                        frameBrush.setImageBounds(bounds.cloneRect());
                        return layer;
                    }
                    // Every other render mode positions the image at its own resolution through
                    // buildTextFrameLayout.
                    return buildTextFrameLayout(frameBrush, scale);
                }
                catch (RuntimeException runtimeException)
                {
                    ErrorLog.logException(runtimeException);
                    return createFallbackGraphic(fillStyle);
                }
            }
            // Covers fill type 0 and any unknown value.
            default:
                return new SolidPaint(
                    ColorConverter.toPaintColor(ColorValue.getEmpty().cloneColor()));
        }
    }

    /**
     * Encodes the picture to bytes for an ImagePaint and then applies rotation and flips. The
     * bitmap is disposed in the finally block even when encoding throws, so it must not be used
     * after this call.
     */
    public static ImagePaint convertImage(Shape2 imageBrush)
    {
        Bitmap bmp = (Bitmap)imageBrush.getPicture();

        byte[] data;
        try
        {
            data = ImageFormatUtils.toBytes(bmp);
        }
        finally
        {
            if (bmp != null)
            {
                bmp.dispose();
            }
        }

        ImagePaint layer = new ImagePaint(data);
        // A new transform is attached so that the rotation and flip below have something to
        // compose onto.
        layer.setTransform(new PaintTransform());
        if (MathHelper.abs(imageBrush.getRotation()) > 0.1)
        {
            layer.getTransform().translate(imageBrush.getRotationCenter().getX(), imageBrush.getRotationCenter().getY(), 0);
            layer.getTransform().rotate(imageBrush.getRotation(), 0);
            layer.getTransform().translate(-imageBrush.getRotationCenter().getX(), -imageBrush.getRotationCenter().getY(), 0);
        }
        if (imageBrush.isFlipHorizontal() || imageBrush.isFlipVertical())
        {
            layer.getTransform().multiply(MatrixHelper.createPaintFlipMatrix(
                imageBrush.isFlipHorizontal() ? -1.0f : 1.0f,
                imageBrush.isFlipVertical() ? -1.0f : 1.0f,
                imageBrush.getRotationCenter().getX(), imageBrush.getRotationCenter().getY()), 0
            );
        }
        return layer;
    }

    /**
     * Brush-route counterpart of convertShape. It also works out the two gradient colors from the
     * fore and back colors, the shade settings and the focus percent, then builds either a
     * LinearGradientBrush or a RenderContext path gradient.
     */
    public static Brush buildShapeGeometry(ImageContent shape)
    {
        // These values and the color map are read before shape.refresh(), so the colors and angle
        // come from the state before the refresh, while later reads such as bounds and path see
        // the refreshed state.
        int intensity = shape.getShadeType();
        ColorValue p1 = shape.getForeColor().cloneColor();
        ColorValue p2 = shape.getBackColor().cloneColor();
        int shade = shape.getShadeLevel();
        float angle = shape.getAngle();
        Collection objColorMap = shape.getColorMap(true);
        shape.refresh();
        ColorValue fillColor = p1.cloneColor();
        ColorValue outlineColor = p2.cloneColor();

        // Focus percent becomes a fraction; for example, −50 gives −0.5. The sign decides the
        // color swap below, and the magnitude, 0.5, sets the triangular blend when there is no
        // color map.
        float gradientAlpha = shape.getFocusPercent() / 100f;
        switch (intensity)
        {
            // Shade type 1 replaces the outline color with a shade of the fill color. Levels below
            // 10 darken (c × shade / 9): R 200 at level 3 gives 66. Levels from 10 lighten toward
            // 255 ((255 − c) × (shade − 9) / 10 + c): R 200 at level 14 gives 227. Only levels 0
            // to 19 keep channels within 0–255.
            case 1:
            {
                // Scale shade.
                p1.copyTo(fillColor);
                int max = 255;
                int r, g, b;
                if (shade < 10)
                {
                    r = (fillColor.getR() & 255) * shade / 9;
                    g = (fillColor.getG() & 255) * shade / 9;
                    b = (fillColor.getB() & 255) * shade / 9;
                }
                else
                {
                    r = (255 - (fillColor.getR() & 255)) *
                        (shade - 9) / 10 + (fillColor.getR() & 255);
                    g = (255 - (fillColor.getG() & 255)) *
                        (shade - 9) / 10 + (fillColor.getG() & 255);
                    b = (255 - (fillColor.getB() & 255)) *
                        (shade - 9) / 10 + (fillColor.getB() & 255);
                }
                // Alpha comes from the back color, masked to 0–255, while the RGB values come from
                // the shaded fill color.
                ColorValue.fromArgb(p2.getA() & max, r, g, b).copyTo(outlineColor);
                break;
            }
        }

        // A negative focus swaps the two colors.
        if (gradientAlpha < 0)
        {
            // Swaps through a temporary clone, because copyTo overwrites the target in place.
            ColorValue temp = fillColor.cloneColor();
            outlineColor.copyTo(fillColor);
            temp.copyTo(outlineColor);
        }

        // Built from the color map captured before the refresh; null means no multi-color blend,
        // and the brushes then use the triangular blend instead.
        PaletteStops cm = FillStyle.toColorBlend(objColorMap);

        // Linear gradient.
        if (shape.getGradientKind() == 1)
        {
            // Same rotated-bounds computation as in convertShape. The flip-adjusted angle and the
            // bounds in the gradient-aligned frame are worked out the same way, including the
            // clamp to at least 1 by 1.
            RectF rct = shape.getBounds().cloneRect();
            // Convert flipping/rotation of element into rotation of brush.
            if (MathHelper.abs(shape.getRotation()) > 0.1 || shape.isFlipHorizontal() || shape.isFlipVertical())
            {
                double a2 = angle / 180.0 * 3.141592653589793;
                double x2 = MathHelper.cos(a2);
                double y2 = MathHelper.sin(a2);
                x2 = shape.isFlipHorizontal() ? -x2 : x2;
                y2 = shape.isFlipVertical() ? -y2 : y2;
                float rotation = (float)(MathHelper.atan2(y2, x2) * 180.0 / 3.141592653589793);

                if (shape.getPath() != null)
                {
                    GraphicsPath gp = (GraphicsPath)shape.getPath().deepClone();
                    gp.flatten();
                    RectF newBound = computeRotatedBounds(gp, shape.getBounds().cloneRect(),
                        -shape.getRotation(), shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                    newBound = computeRotatedBounds(null, rct.cloneRect(), -rotation,
                        shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                    gp.dispose();
                }
                else
                {
                    RectF newBound = computeRotatedBounds(null, shape.getBounds().cloneRect(),
                        -shape.getRotation(), shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                    newBound = computeRotatedBounds(null, rct.cloneRect(), -rotation,
                        shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                    newBound.copyTo(rct);
                }

                RectF newRect = computeRotatedBounds(null,
                    new RectF(rct.getX(), shape.getRotationCenter().getY(), rct.getWidth(), 0),
                    shape.getRotation() + rotation, shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
                newRect.copyTo(rct);
                if (rct.getWidth() < 1)
                {
                    rct.setWidth(1);
                }
                if (rct.getHeight() < 1)
                {
                    rct.setHeight(1);
                }
                angle = rotation + shape.getRotation();
            }
            // Unlike convertShape, this route has no pen correction: the fill rectangle is made
            // absolute against rct and passed straight to adjustGradientRect.
            RectF pathBoundsRect = shape.getFillRect().toAbsolute(rct.cloneRect()).cloneRect();
            RectF colorRect = FillStyle.adjustGradientRect(pathBoundsRect).cloneRect();

            // Scale rectangle for precision.
            if (angle == 180)
            {
                colorRect.setHeight(colorRect.getWidth() + 45);
            }

            // The gradient runs from the fill color to the outline color at the combined angle
            // over the adjusted rectangle.
            LinearGradientBrush brush = new LinearGradientBrush(
                colorRect.cloneRect(), fillColor.cloneColor(), outlineColor.cloneColor(), angle);

            brush.setWrapMode(3);
            // A color map sets full interpolation colors; otherwise a triangular blend peaking at
            // the focus magnitude is used, so a focus of −50 and one of 50 shape the blend the
            // same way.
            if (cm != null)
            {
                // Setup palette stops.
                brush.setInterpolationColors(cm);
            }
            else
            {
                brush.setBlendTriangularShape(MathHelper.abs(gradientAlpha), 1.0f);
            }
            // The shape's gradient transform is multiplied in last, after the brush has been built
            // at its angle.
            brush.multiplyTransform(shape.getGradientTransform(), 1);

            return brush;
        }

        // Path-gradient branch of the brush route. It follows the same bounds, corner and outline
        // logic as convertShape, but chooses the scale differently.
        RectF elementBounds = computeShapeBounds(shape).cloneRect();
        PointF[] borderVertices = new PointF[] {
            new PointF(elementBounds.getLeft(), elementBounds.getTop()),
            new PointF(elementBounds.getRight(), elementBounds.getTop()),
            new PointF(elementBounds.getRight(), elementBounds.getBottom()),
            new PointF(elementBounds.getLeft(), elementBounds.getBottom())
        };

        float rotation = shape.getRotation();
        GraphicsPath outline = shape.getPath();
        RectF colorRect = shape.getFillRect().toAbsolute(elementBounds.cloneRect()).cloneRect();
        Bounds intrinsicBounds = shape.getFocusBounds().copy();
        Bounds colorRectBounds = shape.getFillRect().getRelativeBounds().copy();

        AxisLayoutResult center = AxisLayoutResult.add(intrinsicBounds.topLeft,
            AxisLayoutResult.divide(intrinsicBounds.bottomRight, 2))
            .cloneVector();
        // Each value is twice the distance from the focus center to one edge of the relative fill
        // rectangle. For a center x of 0.5 and a rectangle from 0 to 1, leftScale and rightScale
        // are both 1.
        float leftScale = MathHelper.abs(center.x -
            colorRectBounds.topLeft.x) * 2;
        float rightScale = MathHelper.abs(colorRectBounds.topLeft.x +
            colorRectBounds.bottomRight.x - center.x) * 2;
        float topScale = MathHelper.abs(center.y -
            colorRectBounds.topLeft.y) * 2;
        float bottomScale = MathHelper.abs(colorRectBounds.topLeft.y +
            colorRectBounds.bottomRight.y - center.y) * 2;

        // If either side is under 1 the smaller is taken, otherwise the larger. Left 0.6 and right
        // 1.4 gives 0.6; left 1.2 and right 1.8 gives 1.8.
        float scaleX = leftScale < 1 || rightScale < 1 ?
            MathHelper.min(leftScale, rightScale) : MathHelper.max(leftScale, rightScale);
        float scaleY = topScale < 1 || bottomScale < 1 ?
            MathHelper.min(topScale, bottomScale) : MathHelper.max(topScale, bottomScale);

        // When both axes agree, the focus top-left is subtracted from each, but only if the result
        // stays at or above 1. Scales of 1.5 with a top-left of (0.25, 0.25) become 1.25 each.
        if (scaleX == scaleY)
        {
            AxisLayoutResult cornerRemainder = intrinsicBounds.topLeft.cloneVector();
            if (scaleX - cornerRemainder.x >= 1)
            {
                scaleX -= cornerRemainder.x;
            }
            if (scaleY - cornerRemainder.y >= 1)
            {
                scaleY -= cornerRemainder.y;
            }
        }

        // Both scales become the larger axis value if it is at least 1, otherwise the smaller.
        // scale2 keeps this value for the stop remap even after scale1 is changed below.
        float scale1 = MathHelper.max(scaleX, scaleY);
        float scale2;
        if (scale1 >= 1)
        {
            scale1 = scale2 = MathHelper.max(scaleX, scaleY);
        }
        else
        {
            scale1 = scale2 = MathHelper.min(scaleX, scaleY);
        }

        center.x = elementBounds.getX() + center.x * elementBounds.getWidth();
        center.y = elementBounds.getY() + center.y * elementBounds.getHeight();

        switch (shape.getPathShape())
        {
            case 1:
                outline = new GraphicsPath();
                outline.addRectangleClosedF(colorRect.cloneRect());
                break;
            // Unlike convertShape, this square is centered on the middle of the fill rectangle,
            // not on the focus center, and scale1 is replaced by the diagonal-to-short-side ratio
            // times itself.
            case 2:
                float size = MathHelper.min(colorRect.getWidth(), colorRect.getHeight());
                float x = colorRect.getX() + colorRect.getWidth() / 2;
                float y = colorRect.getY() + colorRect.getHeight() / 2;
                outline = new GraphicsPath();
                scale1 = (float)MathHelper.sqrt(colorRect.getWidth() * colorRect.getWidth() +
                    colorRect.getHeight() * colorRect.getHeight()) / size * scale1;
                outline.addRectangleF(x - size * scale1 / 2, y - size * scale1 / 2,
                    size * scale1, size * scale1);

                // Update corresponding gradient stops.
                if (cm != null)
                {
                    // Uses scale2, the value before the diagonal factor, so the stops move by 1 /
                    // scale2. The first position is left unchanged.
                    float k = 1 / scale2;
                    float[] f = cm.getPositions();
                    for (int i = 1; i < f.length; i++)
                    {
                        f[i] = 1 - (1 - f[i]) * k;
                    }
                    cm.setPositions(f);
                }

                break;
            case 3:
                rotation = 0;
                break;
        }

        RenderContext p;

        // Check whether path bounds has correct size.
        if (outline != null && outline.getPointCount() > 0 &&
            outline.getBounds().getHeight() > 0)
        {
            // Builds from the outline path when it is usable, otherwise from the corner polygon,
            // with the same test as convertShape.
            p = new RenderContext(outline);
        }
        else
        {
            p = new RenderContext(borderVertices);
        }

        // The single surround color is the outline color and the center color is the fill color,
        // after any shade and swap changes above.
        p.setSurroundColors(new ColorValue[] { outlineColor });
        p.setCenterColor(fillColor.cloneColor());
        switch (shape.getGradientKind())
        {
            case 2:
                p.setCenterPoint(new PointF(elementBounds.getLeft(), elementBounds.getTop()));
                break;
            case 3:
                p.setCenterPoint(new PointF(elementBounds.getRight(), elementBounds.getTop()));
                break;
            case 4:
                p.setCenterPoint(new PointF(elementBounds.getLeft(), elementBounds.getBottom()));
                break;
            case 5:
                p.setCenterPoint(new PointF(elementBounds.getRight(), elementBounds.getBottom()));
                break;
            default:
                p.setCenterPoint(new PointF(center.x, center.y));
                // With path shape 2 and a focus top-left other than zero, no focus scales are set,
                // so the color-map step below may fill them in.
                if (shape.getPathShape() == 2 &&
                    !AxisLayoutResult.areEqual(intrinsicBounds.topLeft, AxisLayoutResult.ZERO))
                {
                    break;
                }
                p.setFocusScales(new PointF(intrinsicBounds.bottomRight.x,
                    intrinsicBounds.bottomRight.y));
                break;
        }

        // Setup palette stops.
        if (cm != null)
        {
            // When a color map is used and no focus scales were set, the scales default to one
            // tenth of the focus extent. An extent of (0.5, 0.5) gives (0.05, 0.05).
            if (p.getFocusScales().isEmpty())
            {
                p.setFocusScales(new PointF(
                    intrinsicBounds.bottomRight.x / 10,
                    intrinsicBounds.bottomRight.y / 10));
            }
            p.setInterpolationColors(cm);
        }
        else
        {
            p.setBlendTriangularShape(MathHelper.abs(gradientAlpha), 1.0f);
        }

        if (MathHelper.abs(rotation) > 0.1)
        {
            float cx = shape.getRotationCenter().getX();
            float cy = shape.getRotationCenter().getY();
            p.translateTransform(cx, cy, 0);
            p.rotateTransform(rotation, 0);
            p.translateTransform(-cx, -cy, 0);
        }
        if (shape.isFlipHorizontal() || shape.isFlipVertical())
        {
            // The brush route uses createFlipMatrix, while the paint route uses
            // createPaintFlipMatrix; both mirror about the rotation center after the rotation.
            p.multiplyTransform(MatrixHelper.createFlipMatrix(
                shape.isFlipHorizontal() ? -1.0f : 1.0f,
                shape.isFlipVertical() ? -1.0f : 1.0f,
                shape.getRotationCenter().getX(), shape.getRotationCenter().getY()), 0
            );
        }
        // The shape's brush adjuster, if any, gets the finished RenderContext last, after colors
        // and transforms, so its changes are not overwritten here.
        if (shape.getBrushAdjuster() != null)
        {
            shape.adjustBrush(p);
        }
        return p;
    }

    /**
     * With a rotation, returns the box of the path or rectangle rotated back by the element
     * rotation. Unrotated with a path, returns the part of the shape bounds that the path bounds
     * overlap. Otherwise returns the shape's bounds object itself, which is why callers clone the
     * result.
     */
    private static RectF computeShapeBounds(ImageContent shape)
    {
        if (shape.getRotation() != 0)
        {
            return computeRotatedBounds(shape.getPath(), shape.getBounds().cloneRect(),
                -shape.getRotation(), shape.getRotationCenter().getX(), shape.getRotationCenter().getY());
        }

        if (shape.getPath() != null)
        {
            return RectF.intersect(
                shape.getPath().getBounds().cloneRect(),
                shape.getBounds().cloneRect());
        }

        return shape.getBounds();
    }

    /**
     * Builds a texture brush from the bitmap, applies rotation and flips about the rotation
     * center, then scales by scale / pointToPixelScale. The only caller passes pointToPixelScale,
     * so the ratio is 1. The bitmap is disposed once the brush has been built.
     */
    private static TextureBrush convertImageMatrix(Shape2 imageBrush, float scale, Bitmap bmp)
    {
        TextureBrush brush = new TextureBrush(bmp);
        if (MathHelper.abs(imageBrush.getRotation()) > 0.1)
        {
            brush.translateTransform(imageBrush.getRotationCenter().getX(), imageBrush.getRotationCenter().getY(), 0);
            brush.rotateTransform(imageBrush.getRotation(), 0);
            brush.translateTransform(-imageBrush.getRotationCenter().getX(), -imageBrush.getRotationCenter().getY(), 0);
        }
        if (imageBrush.isFlipHorizontal() || imageBrush.isFlipVertical())
        {
            brush.multiplyTransform(MatrixHelper.createFlipMatrix(
                imageBrush.isFlipHorizontal() ? -1.0f : 1.0f,
                imageBrush.isFlipVertical() ? -1.0f : 1.0f,
                imageBrush.getRotationCenter().getX(), imageBrush.getRotationCenter().getY()), 0
            );
        }
        float ratio = scale / pointToPixelScale;
        brush.scale(ratio, ratio);
        bmp.dispose();
        return brush;
    }

    /**
     * Paint-route builder for stretched frame images. The image rectangle in textFlowBounds[0] is
     * mapped onto the frame bounds, and for metafiles that rectangle is replaced with the rendered
     * size, which the caller writes back to the frame.
     */
    private static ImagePaint buildTextFrameLayer(Frame frameBrush, float scale, RectF[] textFlowBounds)
    {
        byte[] frameBuffer = null;
        // A rotated frame uses the box of its clip path or bounds rotated back by the frame
        // rotation; an unrotated one uses its bounds directly. The result is then cloned.
        RectF bounds = frameBrush.getRotation() == 0 ? frameBrush.getBounds() :
            computeRotatedBounds(frameBrush.getClipPath(), frameBrush.getBounds().cloneRect(),
                -frameBrush.getRotation(), frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY());
        bounds = bounds.cloneRect();

        AbstractImageWriter imageWriter = frameBrush.getImage();
        ImagePaint res = null;
        ImageCacheEntry previewInfo = frameBrush.getCacheEntry();
        // Metafiles are rendered to a bitmap of the scaled frame size.
        if (previewInfo != null && previewInfo.hasRawData() && ImageFormatUtils.isMetafile(previewInfo.getRawData()) ||
            TypeConverter.isInstanceOf(imageWriter, MetafileImage.class))
        {
            // A metafile is rendered at the frame size scaled by scale / 72. A 72 × 36 frame at
            // scale 96 renders at 96 × 48, and the image rectangle becomes (0, 0, 96, 48).
            float sdw = scale / 72;
            SizeF rectScale = new SizeF(
                frameBrush.getBounds().getWidth() * sdw, frameBrush.getBounds().getHeight() * sdw);
            frameBuffer = ImageFormatUtils.renderToBytes(
                previewInfo.getRawData(), rectScale.toSize(),
                frameBrush.getRenderOptions());
            textFlowBounds[0] = new RectF(
                0, 0, rectScale.getWidth(), rectScale.getHeight());
            res = new ImagePaint(frameBuffer, 4);
        }
        else if (previewInfo != null)
        {
            // Raw data from the cache entry is preferred; otherwise the current image is encoded.
            frameBuffer = previewInfo.hasRawData() ?
                previewInfo.getRawData() :
                ImageFormatUtils.toBytes(imageWriter);

            // Cacheable entries are registered in the document's image cache, keyed by their
            // bytes, unless the key is already present. The paint then gets a deep clone of the
            // entry's image along with the bytes.
            if (previewInfo.isCacheable() &&
                frameBrush.getDocument() != null &&
                frameBrush.getDocument().imageCache != null)
            {
                ImageKey context = ImageKey.fromBytes(frameBuffer);
                if (!frameBrush.getDocument().imageCache.getEntries().containsKey(context))
                {
                    frameBrush.getDocument().imageCache.getEntries().add(context, previewInfo);
                }

                AbstractImageWriter imageWriterCopy = TypeConverter.castTo(
                    previewInfo.getImage().deepClone(), AbstractImageWriter.class);
                res = new CachedImagePaint(imageWriterCopy, frameBuffer, 4);
            }
            else
            {
                res = new ImagePaint(frameBuffer, 4);
            }
        }

        // Rotation about the frame's rotation center is applied first, then any flip, and finally
        // the mapping from image space to frame bounds below.
        if (MathHelper.abs(frameBrush.getRotation()) > 0.1)
        {
            float cx = frameBrush.getRotationCenter().getX();
            float cy = frameBrush.getRotationCenter().getY();
            res.getTransform().translate(cx, cy, 0);
            res.getTransform().rotate(frameBrush.getRotation(), 0);
            res.getTransform().translate(-cx, -cy, 0);
        }
        // If the paint has no transform yet, a new one is attached so the flip and mapping steps
        // can build on it.
        if (res.getTransform() == null)
        {
            res.setTransform(new PaintTransform());
        }
        if (frameBrush.isFlipHorizontal() || frameBrush.isFlipVertical())
        {
            res.getTransform().multiply(MatrixHelper.createPaintFlipMatrix(
                frameBrush.isFlipHorizontal() ? -1.0f : 1.0f,
                frameBrush.isFlipVertical() ? -1.0f : 1.0f,
                frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY()), 0
            );
        }

        // Map the image rectangle onto the frame bounds.
        res.getTransform().translate(bounds.getX(), bounds.getY(), 0);
        // Scales by bounds size over image size. Bounds (10, 20, 200, 100) over an image rectangle
        // (0, 0, 100, 50) scale by 2, and the image point (50, 25) lands at (110, 70).
        res.getTransform().scale(
            bounds.getWidth() / textFlowBounds[0].getWidth(),
            bounds.getHeight() / textFlowBounds[0].getHeight(), 0
        );
        res.getTransform().translate(-textFlowBounds[0].getX(), -textFlowBounds[0].getY(), 0);

        return res;
    }

    /**
     * Brush-route builder for stretched frame images. It works out the target bounds, re-renders
     * metafiles, picks a fill mode from the stretch ratio, and maps the image rectangle in
     * bounds[0] onto the target after rotation and flips.
     */
    private static TextureBrush buildTextFramePath(Frame frameBrush, RenderDevice canvas, RectF[] bounds)
    {
        PointF origin = frameBrush.getRotationCenter().clonePoint();
        RectF targetBounds = frameBrush.getRotation() == 0 ?
            frameBrush.getBounds() :
            computeRotatedBounds(frameBrush.getClipPath(), frameBrush.getBounds().cloneRect(),
                -frameBrush.getRotation(), origin.getX(), origin.getY());
        targetBounds = targetBounds.cloneRect();

        AbstractImageWriter imgWriter = frameBrush.getImage();

        // Metafiles are re-rendered at four times the target size.
        ImageCacheEntry animCtlDesc = frameBrush.getCacheEntry();
        if (animCtlDesc != null && animCtlDesc.hasRawData() && ImageFormatUtils.isMetafile(animCtlDesc.getRawData()) ||
            TypeConverter.isInstanceOf(imgWriter, MetafileImage.class))
        {
            // Both branches below compute four times the target size, so the kind of device does
            // not change the render size here.
            byte[] animImgBuffer = frameBrush.getCacheEntry().getRawData();
            SizeF renderScale = new SizeF();
            if (TypeConverter.isInstanceOf(canvas, RasterRenderDevice.class))
            {
                renderScale = new SizeF(
                    targetBounds.getWidth() * 4, targetBounds.getHeight() * 4);
            }
            else
            {
                renderScale = new SizeF(targetBounds.getWidth() * 4, targetBounds.getHeight() * 4);
            }
            imgWriter = ImageFormatUtils.renderToImage(animImgBuffer, renderScale.toSize());
            // The image rectangle is replaced by the rendered image's size. The caller later
            // writes it back to the frame's image bounds.
            bounds[0] = new RectF(0, 0, imgWriter.getWidth(), imgWriter.getHeight());
        }

        ImageSize imgSize = imgWriter.getDimensions().cloneSize();
        int fillMode = 4;
        // Scale ratio of destination area to the image.
        float xf = targetBounds.getWidth() / bounds[0].getWidth();
        float yf = targetBounds.getHeight() / bounds[0].getHeight();
        // A ratio of 10 or more on either axis switches the fill mode to 0 and shifts the target
        // origin by half the ratio; a ratio of 12.5 moves x by 6.25.
        if (xf >= 10 || yf >= 10)
        {
            fillMode = 0;
            targetBounds.setX(targetBounds.getX() + xf / 2);
            targetBounds.setY(targetBounds.getY() + yf / 2);
        }
        // The factory learns whether the device is a VectorRenderDevice; other devices, including
        // raster ones, pass false.
        TextureBrush m = TextureBrushFactory.createScaledTextureBrush(imgWriter,
            fillMode, imgSize.cloneSize(),
            TypeConverter.isInstanceOf(canvas, VectorRenderDevice.class)
        );

        if (MathHelper.abs(frameBrush.getRotation()) > 0.1)
        {
            float cx = origin.getX();
            float cy = origin.getY();
            m.translateTransform(cx, cy, 0);
            m.rotateTransform(frameBrush.getRotation(), 0);
            m.translateTransform(-cx, -cy, 0);
        }
        if (frameBrush.isFlipHorizontal() || frameBrush.isFlipVertical())
        {
            m.multiplyTransform(MatrixHelper.createFlipMatrix(
                frameBrush.isFlipHorizontal() ? -1.0f : 1.0f,
                frameBrush.isFlipVertical() ? -1.0f : 1.0f,
                origin.getX(), origin.getY()), 0
            );
        }

        // The same image-to-target mapping as in buildTextFrameLayer: move to the target origin,
        // scale by the ratios, and offset by the image origin.
        m.translateTransform(targetBounds.getX(), targetBounds.getY(), 0);
        m.scaleTransform(xf, yf, 0);
        m.translateTransform(-bounds[0].getX(), -bounds[0].getY(), 0);

        return m;
    }

    /**
     * Brush-route builder for unstretched frame images. The image keeps its own resolution, with a
     * pixel size of pixels × scale / dpi × frame scale, and is positioned by the frame's
     * alignment. A 300 px image at 300 dpi with scale 72 and frame scale 1 covers 72 units.
     */
    private static TextureBrush buildTextFrameMatrix(float scale, Frame frameBrush)
    {
        TextureBrush m;
        AbstractImageWriter imageWriter = frameBrush.getImage();
        m = TextureBrushFactory.createTextureBrush(imageWriter);

        // The starting position is the unrotated frame origin, so alignments that set only one
        // axis keep the other coordinate from the unrotated bounds.
        float left = frameBrush.getBounds().getX();
        float top = frameBrush.getBounds().getY();

        float dpix = ImageResolution.getDpiX(imageWriter);
        float dpiy = ImageResolution.getDpiY(imageWriter);

        ImageCacheEntry animCtlDesc = frameBrush.getCacheEntry();
        if (animCtlDesc != null && animCtlDesc.hasRawData() && ImageFormatUtils.isMetafile(animCtlDesc.getRawData()) ||
            TypeConverter.isInstanceOf(imageWriter, MetafileImage.class))
        {
            // Metafiles use a fixed resolution of 96 dpi.
            dpix = dpiy = 96;
        }
        float shiftX = m.getImage().getWidth() * scale / dpix * frameBrush.getScale().x;
        float shiftY = m.getImage().getHeight() * scale / dpiy * frameBrush.getScale().y;

        RectF bounds = frameBrush.getRotation() == 0 ?
            frameBrush.getBounds() :
            computeRotatedBounds(frameBrush.getClipPath(), frameBrush.getBounds().cloneRect(),
                -frameBrush.getRotation(), frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY());
        bounds = bounds.cloneRect();

        // Alignment values 1 to 8 center or align the image to the right or bottom edges within
        // the possibly rotated bounds. For centering, a width of 200 and an image size of 72 give
        // left = bounds left + 64. Value 0 and unknown values keep the frame origin.
        switch (frameBrush.getAlignment())
        {
            case 1:
                left = bounds.getLeft() + (bounds.getWidth() - shiftX) / 2;
                break;
            case 2:
                left = bounds.getRight() - shiftX;
                break;
            case 3:
                top = bounds.getTop() + (bounds.getHeight() - shiftY) / 2;
                break;
            case 4:
                left = bounds.getLeft() + (bounds.getWidth() - shiftX) / 2;
                top = bounds.getTop() + (bounds.getHeight() - shiftY) / 2;
                break;
            case 5:
                left = bounds.getRight() - shiftX;
                top = bounds.getTop() + (bounds.getHeight() - shiftY) / 2;
                break;
            case 6:
                top = bounds.getBottom() - shiftY;
                break;
            case 7:
                left = bounds.getLeft() + (bounds.getWidth() - shiftX) / 2;
                top = bounds.getBottom() - shiftY;
                break;
            case 8:
                left = bounds.getRight() - shiftX;
                top = bounds.getBottom() - shiftY;
                break;
            case 0:
                break;
        }

        // The wrap mode comes straight from the frame; the rotation and flip are applied before
        // the placement translation and resolution scale.
        m.setWrapMode(frameBrush.getWrapMode());
        if (MathHelper.abs(frameBrush.getRotation()) > 0.1)
        {
            m.translateTransform(frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY(), 0);
            m.rotateTransform(frameBrush.getRotation(), 0);
            m.translateTransform(-frameBrush.getRotationCenter().getX(), -frameBrush.getRotationCenter().getY(), 0);
        }
        if (frameBrush.isFlipHorizontal() || frameBrush.isFlipVertical())
        {
            m.multiplyTransform(MatrixHelper.createFlipMatrix(
                frameBrush.isFlipHorizontal() ? -1.0f : 1.0f,
                frameBrush.isFlipVertical() ? -1.0f : 1.0f,
                frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY()), 0
            );
        }

        // The image is placed at the aligned corner plus the frame's texture offset, then scaled
        // from pixels to output units. The scale is applied last, so the offset is in output
        // units, not pixels.
        m.translateTransform(left + frameBrush.getTextureOffset().x, top + frameBrush.getTextureOffset().y, 0);
        m.scale(
            scale / dpix * frameBrush.getScale().x,
            scale / dpiy * frameBrush.getScale().y);

        return m;
    }

    /**
     * Convenience entry with no render device. A stretched frame image then passes a null device
     * to the type checks in buildTextFramePath.
     */
    public static Brush convertElementDefault(FillStyle fillStyle)
    {
        return convertElementInContext(fillStyle, null);
    }

    /**
     * Central dispatcher of the brush route. Fill type 1 gives a solid Graphics, 2 a gradient
     * brush, 3 a picture texture and 4 a frame texture; 0 and unknown types give the transparent
     * preset.
     */
    public static Brush convertElementInContext(FillStyle fillStyle, RenderDevice context)
    {
        RefreshableFillStyle customSceneInfo = null;
        if (TypeConverter.isInstanceOf(fillStyle, RefreshableFillStyle.class))
        {
            customSceneInfo = TypeConverter.castTo(fillStyle, RefreshableFillStyle.class);

            customSceneInfo.refresh();
        }

        switch (fillStyle.getFillType())
        {
            case 1:
                // A solid fill uses only the fore color; the same construction serves as the
                // fallback below.
                return new Graphics(fillStyle.getForeColor().cloneColor());
            case 2:
                return buildShapeGeometry((ImageContent)fillStyle);
            case 3:
            {
                try
                {
                    Shape2 imageBrush = (Shape2)fillStyle;
                    // Passing pointToPixelScale makes the scale ratio in convertImageMatrix 1, so
                    // the picture texture is not rescaled.
                    return convertImageMatrix(imageBrush, pointToPixelScale, (Bitmap)imageBrush.getPicture());
                }
                catch (RuntimeException runtimeException)
                {
                    ErrorLog.logException(runtimeException);
                    return new Graphics(fillStyle.getForeColor().cloneColor());
                }
            }
            case 4:
            {
                try
                {
                    Frame frameBrush = (Frame)fillStyle;
                    RectF bounds = frameBrush.getImageBounds().cloneRect();
                    RectF[] textFlowBounds = new RectF[1];
                    textFlowBounds[0] = bounds;
                    // The one-element array carries the image bounds in and out; a metafile
                    // re-render can replace them, and the result is stored back on the frame.
                    TextureBrush path = convertTextFrame(frameBrush, context, textFlowBounds);
                    textFlowBounds[0].copyTo(bounds);
                    frameBrush.setImageBounds(bounds.cloneRect());
                    return path;
                }
                catch (RuntimeException runtimeException)
                {
                    ErrorLog.logException(runtimeException);
                    return new Graphics(fillStyle.getForeColor().cloneColor());
                }
            }
            case 0:
            default:
                // Returns a deep clone of the transparent preset rather than the preset itself.
                return (Brush)BrushPresets.getTransparent().deepClone();
        }
    }

    /**
     * Picks the frame texture builder. Render mode 1 goes through buildTextFramePath with the
     * image bounds; every other mode uses buildTextFrameMatrix at pointToPixelScale, which ignores
     * both the device and the bounds.
     */
    public static TextureBrush convertTextFrame(Frame frame, RenderDevice context, RectF[] bounds)
    {
        // Render mode 1 stretches the image over the frame bounds.
        if (frame.getRenderMode() == 1)
        {
            return buildTextFramePath(frame, context, bounds);
        }

        return buildTextFrameMatrix(pointToPixelScale, frame);
    }

    /**
     * Paint-route counterpart of buildTextFrameMatrix. It uses the caller's scale instead of
     * pointToPixelScale, starts from the rotated bounds' origin rather than the unrotated one, and
     * shifts by the frame's offset instead of its texture offset.
     */
    private static ImagePaint buildTextFrameLayout(Frame frameBrush, float scale)
    {
        // Frame bounds, taking rotation into account.
        RectF bounds = frameBrush.getRotation() == 0
            ? frameBrush.getBounds()
            : computeRotatedBounds(frameBrush.getClipPath(), frameBrush.getBounds().cloneRect(),
                -frameBrush.getRotation(), frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY());
        bounds = bounds.cloneRect();

        ImageCacheEntry previewInfo = frameBrush.getCacheEntry();
        AbstractImageWriter imageWriter = frameBrush.getImage();
        // The cached raw data is used when there is a cache entry holding it; otherwise the image
        // is encoded.
        byte[] frameBuffer = previewInfo != null && previewInfo.hasRawData()
            ? previewInfo.getRawData()
            : ImageFormatUtils.toBytes(imageWriter);
        // Metafile data is not re-rendered here: the raw bytes or the encoded image go into the
        // paint as they are, and only the dpi changes below.
        ImagePaint layer = new ImagePaint(frameBuffer);

        float left = bounds.getX();
        float top = bounds.getY();
        float dpi_x = ImageResolution.getDpiX(imageWriter);
        float dpi_y = ImageResolution.getDpiY(imageWriter);
        if (previewInfo != null && previewInfo.hasRawData() && ImageFormatUtils.isMetafile(previewInfo.getRawData()) ||
            TypeConverter.isInstanceOf(imageWriter, MetafileImage.class))
        {
            // Metafiles use a fixed resolution of 96 dpi.
            dpi_y = dpi_x = 96;
        }
        // This is the image size in output units. A 200 px wide image at 96 dpi with scale 96 and
        // frame scale 0.5 gives 100.
        float shiftX = imageWriter.getWidth() * scale / dpi_x * frameBrush.getScale().x;
        float shiftY = imageWriter.getHeight() * scale / dpi_y * frameBrush.getScale().y;
        // Same alignment rules as buildTextFrameMatrix. Value 0 and unknown values keep the bounds
        // origin.
        switch (frameBrush.getAlignment())
        {
            case 1:
                left = bounds.getLeft() + (bounds.getWidth() - shiftX) / 2;
                break;
            case 2:
                left = bounds.getRight() - shiftX;
                break;
            case 3:
                top = bounds.getTop() + (bounds.getHeight() - shiftY) / 2;
                break;
            case 4:
                left = bounds.getLeft() + (bounds.getWidth() - shiftX) / 2;
                top = bounds.getTop() + (bounds.getHeight() - shiftY) / 2;
                break;
            case 5:
                left = bounds.getRight() - shiftX;
                top = bounds.getTop() + (bounds.getHeight() - shiftY) / 2;
                break;
            case 6:
                top = bounds.getBottom() - shiftY;
                break;
            case 7:
                left = bounds.getLeft() + (bounds.getWidth() - shiftX) / 2;
                top = bounds.getBottom() - shiftY;
                break;
            case 8:
                left = bounds.getRight() - shiftX;
                top = bounds.getBottom() - shiftY;
                break;
            case 0:
                break;
        }

        layer.setWrapMode(frameBrush.getWrapMode());
        if (MathHelper.abs(frameBrush.getRotation()) > 0.1)
        {
            layer.getTransform().translate(frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY(), 0);
            layer.getTransform().rotate(frameBrush.getRotation(), 0);
            layer.getTransform().translate(-frameBrush.getRotationCenter().getX(), -frameBrush.getRotationCenter().getY(), 0);
        }
        if (frameBrush.isFlipHorizontal() || frameBrush.isFlipVertical())
        {
            layer.getTransform().multiply(MatrixHelper.createPaintFlipMatrix(
                frameBrush.isFlipHorizontal() ? -1.0f : 1.0f,
                frameBrush.isFlipVertical() ? -1.0f : 1.0f,
                frameBrush.getRotationCenter().getX(), frameBrush.getRotationCenter().getY()), 0
            );
        }
        // The translation comes before scaleBy, so the frame offset is in output units and the
        // image pixels are scaled from that corner.
        layer.getTransform().translate(left + frameBrush.getOffset().x, top + frameBrush.getOffset().y, 0);
        layer.getTransform().scaleBy(
            scale / dpi_x * frameBrush.getScale().x,
            scale / dpi_y * frameBrush.getScale().y);

        return layer;
    }

    /**
     * Rotates the path points, or the four rectangle corners, by the angle about the given center
     * and returns their axis-aligned box. A 100 × 50 rectangle at the origin turned 90° about (50,
     * 25) gives (25, −25, 50, 100).
     */
    public static RectF computeRotatedBounds(GraphicsPath gp, RectF bounds, float angle, float centerX, float centerY)
    {
        Matrix matrix = new Matrix();
        matrix.rotateAt(angle,
            new PointF(centerX, centerY));

        PointF[] points;
        // Paths with two or fewer points fall back to the rectangle corners, so a line or single
        // point never defines the box.
        if (gp != null && gp.getPointCount() > 2)
        {
            int pointCount = gp.getPointCount();
            // The path points are copied into a separate array, so the in-place transformPoints
            // below works on that array.
            points = (PointF[])ArrayHelper.unboxArray(ArrayHelper.createInstance(
                TypeConverter.toSystemType(PointF.class), pointCount));
            PointF[] path = gp.getPathPoints();
            for (int i = 0; i < pointCount; i++)
            {
                path[i].copyTo(points[i]);
            }
        }
        else
        {
            points = new PointF[]{
                new PointF(bounds.getLeft(), bounds.getTop()),
                new PointF(bounds.getRight(), bounds.getTop()),
                new PointF(bounds.getRight(), bounds.getBottom()),
                new PointF(bounds.getLeft(), bounds.getBottom())
            };
        }
        matrix.transformPoints(points);
        // The scan starts from the first point, so the result needs at least one point; both
        // branches supply at least three.
        float minX = points[0].getX();
        float maxX = points[0].getX();
        float minY = points[0].getY();
        float maxY = points[0].getY();
        for (int i = 1; i < points.length; i++)
        {
            if (minX > points[i].getX())
            {
                minX = points[i].getX();
            }
            if (maxX < points[i].getX())
            {
                maxX = points[i].getX();
            }
            if (minY > points[i].getY())
            {
                minY = points[i].getY();
            }
            if (maxY < points[i].getY())
            {
                maxY = points[i].getY();
            }
        }

        // Width and height are the spans of the rotated points and are never negative.
        return new RectF(minX, minY, maxX - minX, maxY - minY);
    }
}
