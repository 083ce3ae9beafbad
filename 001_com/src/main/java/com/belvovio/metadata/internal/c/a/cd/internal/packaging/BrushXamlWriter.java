/*
 * Serializes brushes as XPS XAML brush elements through the given writer. writeBrush dispatches on
 * the brush kind: solid colors and zero-angle linear gradients become native SolidColorBrush and
 * LinearGradientBrush elements. Hatch patterns, images, grouped visuals and rotated gradients all
 * end up as an ImageBrush written by writeTiledImageBrush. Those image paths first rasterize or
 * encode the source to bytes, then hand the bytes to the XpsRenderContext, which reuses cached
 * image parts and supplies the part path used as ImageSource. Each write method opens and closes
 * its own elements, so the writer's nesting is balanced on every normal return.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.packaging;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.geometry.BoundsCalculator;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.imaging.CropRect;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.imaging.HatchPatternRenderer;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.imaging.ImageDescriptor;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.imaging.ImageTypeDetector;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.LinearGradientPaint2;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.paths.Matrix;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.paths.ShapePaint;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.ImageContext;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.MatrixFactory;
import com.belvovio.metadata.internal.embedded.vendor.rendering.internal.raster.PaintFactory;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.embedded.vendor.rendering.system.io.MemoryStream;

/// <summary>
/// Brush xaml writer.
/// </summary>
public final class BrushXamlWriter {
    /**
     * Chooses the output by the integer kind and casts the brush to the matching class, so a kind
     * that disagrees with the brush's real class fails with a ClassCastException. Kinds 2 and 4
     * both end in writeVisualBrush; kind 4 is first rasterized from its path group into an Image2.
     * Any other kind throws UnsupportedOperationException before anything is written.
     */
    public static void writeBrush(PointF2 xamlWriter, XpsRenderContext xpsRenderingContext, Brush brush) {
        switch (brush.getKind()) {
            case 0:
                writeSolidColorBrush(xamlWriter, (SolidBrush) brush);
                break;

            case 1:
                writeDrawingBrush(xamlWriter, xpsRenderingContext, (HatchBrush) brush);
                break;

            case 2:
                writeVisualBrush(xamlWriter, xpsRenderingContext, (Image2) brush);
                break;

            case 3:
                writeLinearGradientBrush(xamlWriter, xpsRenderingContext, (LinearGradientBrush) brush);
                break;

            case 4:
                writeVisualBrush(xamlWriter, xpsRenderingContext, rasterizeVisualBrush((Group) brush));
                break;

            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
        }
    }

    /**
     * Writes one ImageBrush whose Viewbox is the whole image and whose Viewport is the tile
     * rectangle, both in absolute units. The bytes go through the context first, so repeated
     * requests with the same cache key reuse one image part.
     */
    public static void writeTiledImageBrush(PointF2 xamlWriter, XpsRenderContext xpsRenderingContext, byte[] imageData, CropRect cropRectangle, RectangleF2 tileRect, int tileMode, Matrix2 imageTransform) {
        XpsImage xpsImage = xpsRenderingContext.getOrCreateImage(imageData, cropRectangle);
        xamlWriter.writeStartElement("ImageBrush");
        xamlWriter.writeStringAttribute("ImageSource", xpsImage.getPath());
        ImageDescriptor desc = xpsImage.getDescriptor();
        // The Viewbox spans the full decoded image, with the descriptor's width and height
        // converted by BlobFunction.toXpsUnits.
        xamlWriter.writeAttribute("Viewbox", new RectangleF2(0, 0, (float) BlobFunction.toXpsUnits(desc.getWidth()), (float) BlobFunction.toXpsUnits(desc.getHeight())).copy());
        // With a non-empty crop, the tile rectangle is remapped by the crop before it becomes the
        // Viewport.
        if (!CropRect.isNullOrEmpty(cropRectangle)) {
            tileRect = cropRectangle.apply(tileRect);
        }

        // A zero or negative tile width or height falls back to the descriptor's width or height,
        // unconverted; e.g. an empty tile rect at (0,0) over a 32x16 image gives Viewport
        // 0,0,32,16. The hatch path relies on this by passing RectangleF2.Empty.
        xamlWriter.writeAttribute("Viewport", new RectangleF2(tileRect.getX(), tileRect.getY(), (tileRect.getWidth() > 0) ? tileRect.getWidth() : desc.getWidth(), (tileRect.getHeight() > 0) ? tileRect.getHeight() : desc.getHeight()).copy());
        xamlWriter.writeStringAttribute("ViewboxUnits", "Absolute");
        xamlWriter.writeStringAttribute("ViewportUnits", "Absolute");
        if (imageTransform != null) {
            xamlWriter.writeAttribute("Transform", imageTransform);
        }

        // The integer tile mode is turned into its attribute text by BlobFunction.getTileModeName.
        xamlWriter.writeStringAttribute("TileMode", BlobFunction.getTileModeName(tileMode));
        xamlWriter.writeEndElement();
    }

    private static void writeSolidColorBrush(PointF2 xamlWriter, SolidBrush brush) {
        xamlWriter.writeStartElement("SolidColorBrush");
        xamlWriter.writeAttribute("Color", brush.getColor());
        xamlWriter.writeEndElement();
    }

    /**
     * Only a zero angle is written as a native gradient; any other angle is rasterized, written as
     * an image brush, and the method returns.
     */
    private static void writeLinearGradientBrush(PointF2 xamlWriter, XpsRenderContext xpsRenderingContext, LinearGradientBrush linearBrush) {
        if (!DoubleUtils.areEqual(linearBrush.getAngle(), 0.0D)) {
            writeVisualBrush(xamlWriter, xpsRenderingContext, rasterizeLinearGradientBrush(linearBrush));
            return;
        }

        xamlWriter.writeStartElement("LinearGradientBrush");
        xamlWriter.writeStringAttribute("MappingMode", "Absolute");
        // Explicit points are used only when both are non-empty; otherwise the gradient runs along
        // the top edge of the brush rectangle, e.g. x=10, y=20, width 100 gives StartPoint (10,20)
        // and EndPoint at (right, top), i.e. x=110.
        if (!linearBrush.getStartPoint().isEmpty() && !linearBrush.getEndPoint().isEmpty()) {
            xamlWriter.writeAttribute("StartPoint", linearBrush.getStartPoint().getX(), linearBrush.getStartPoint().getY());
            xamlWriter.writeAttribute("EndPoint", linearBrush.getEndPoint().getX(), linearBrush.getEndPoint().getY());
        }

        else {
            xamlWriter.writeAttribute("StartPoint", linearBrush.getRectangle().getX(), linearBrush.getRectangle().getY());
            xamlWriter.writeAttribute("EndPoint", linearBrush.getRectangle().getRight(), linearBrush.getRectangle().getTop());
        }

        // Wrap mode 1 maps to Reflect; every other value becomes Repeat.
        if (linearBrush.getWrapMode() == 1) {
            xamlWriter.writeStringAttribute("SpreadMethod", "Reflect");
        }

        else {
            xamlWriter.writeStringAttribute("SpreadMethod", "Repeat");
        }

        if (linearBrush.getTransform() != null) {
            xamlWriter.writeAttribute("Transform", linearBrush.getTransform());
        }

        // Without interpolation colors, the start and end colors become stops at offsets 0 and 1;
        // otherwise one stop is written per entry, in list order, using the entry's position as
        // offset.
        xamlWriter.writeStartElement("LinearGradientBrush.GradientStops");
        if (linearBrush.getInterpolationColors() == null) {
            writeGradientStop(xamlWriter, linearBrush.getStartColor(), 0.0F);
            writeGradientStop(xamlWriter, linearBrush.getEndColor(), 1.0F);
        }

        else {
            for (InterpolationColor offset : linearBrush.getInterpolationColors()) {
                writeGradientStop(xamlWriter, offset.getColor(), offset.getPosition());
            }
        }

        // The first end closes GradientStops and the second closes the LinearGradientBrush; both
        // are needed to keep the nesting balanced.
        xamlWriter.writeEndElement();
        xamlWriter.writeEndElement();
    }

    private static void writeGradientStop(PointF2 xamlWriter, Color2 color, float offset) {
        xamlWriter.writeStartElement("GradientStop");
        xamlWriter.writeAttribute("Color", color);
        xamlWriter.writeAttribute("Offset", offset);
        xamlWriter.writeEndElement();
    }

    private static void writeDrawingBrush(PointF2 xamlWriter, XpsRenderContext xpsRenderingContext, HatchBrush hatchBrush) {
        // The hatch is rendered to encoded image bytes and tiled with no crop and an empty tile
        // rectangle, so the Viewport takes the image size; tile mode 0 and no transform are
        // passed.
        byte[] patternImage = HatchPatternRenderer.render(hatchBrush);
        writeTiledImageBrush(xamlWriter, xpsRenderingContext, patternImage, null, RectangleF2.Empty.copy(), 0, null);
    }

    /**
     * Encodes the image through a RasterImage2, reads its pixel size from the encoded bytes and
     * tiles it from the origin at that size, with the source's wrap mode and a copy of its
     * transform. The RasterImage2 is disposed in finally even when writing fails.
     */
    private static void writeVisualBrush(PointF2 xamlWriter, XpsRenderContext xpsRenderingContext, Image2 visualSource) {
        RasterImage2 rasterImage = new RasterImage2(visualSource);
        try {
            byte[] sourceData = ImageFormats.encodeSource(rasterImage);
            ImageDescriptor desc = ImageTypeDetector.describe(sourceData);
            writeTiledImageBrush(xamlWriter, xpsRenderingContext, sourceData, null, new RectangleF2(0, 0, desc.getWidthF(), desc.getHeightF()), visualSource.getWrapMode(), visualSource.getTransform().copy());
        } finally {
            rasterImage.dispose();
        }
    }

    private static Image2 rasterizeVisualBrush(Group visual) {
        // Bitmap size is the group's path bounds with width and height truncated to int, so a
        // 10.9-wide shape gets a 10-pixel bitmap.
        RectangleF2 bounds = new BoundsCalculator().getBounds((Geometry2) visual.getPath()).copy();
        RasterImage2 visualImage = new RasterImage2((int) bounds.getWidth(), (int) bounds.getHeight());
        Matrix2 originalTransform;
        // Nested try/finally blocks release the context, stream, paint and bitmap in reverse order
        // of creation, whether or not encoding succeeds.
        try {
            ShapePaint paint = (ShapePaint) PaintFactory.create(visual);
            try {
                // The paint's transform is saved and replaced by identity so the fill covers the
                // bitmap in untransformed space. The saved transform is then attached to the
                // resulting Image2, and writeVisualBrush emits it as the brush Transform instead
                // of baking it into the pixels.
                originalTransform = MatrixFactory.convert(paint.getTransform());
                paint.setTransform(new Matrix());
                ImageContext imageContext = new ImageContext(visualImage);
                try {
                    imageContext.getGraphics().fillRectangle(paint, 0, 0, visualImage.getWidth(), visualImage.getHeight());
                } finally {
                    imageContext.dispose();
                }

                MemoryStream graphicsStream = new MemoryStream();
                byte[] imageData;
                try {
                    visualImage.save(graphicsStream, 5);
                    imageData = graphicsStream.toArray();
                } finally {
                    graphicsStream.dispose();
                }

                // The returned Image2 is built from the saved bytes rather than from the bitmap,
                // so the bitmap can be disposed in the outer finally.
                Image2 rasterizedSource = new Image2(imageData);
                rasterizedSource.setTransform(originalTransform);
                return rasterizedSource;
            } finally {
                paint.dispose();
            }
        } finally {
            visualImage.dispose();
        }
    }

    // Renders a rotated gradient to a bitmap, widening it when the rotation makes the gradient longer.
    private static Image2 rasterizeLinearGradientBrush(LinearGradientBrush linearBrush) {
        RectangleF2 normalizedBounds = linearBrush.getRectangle().copy();
        Matrix2 originalTransform = linearBrush.getTransform();
        // Snaps the brush rectangle outward to whole pixels: x and y are floored, and width and
        // height are ceiled, e.g. (2.5, 3.2, 10.4, 5.1) becomes (2, 3, 11, 6).
        RectangleF2 gradientBounds = new RectangleF2((float) MathUtils.floor(normalizedBounds.getX()), (float) MathUtils.floor(normalizedBounds.getY()), (float) MathUtils.ceiling((double) normalizedBounds.getWidth()), (float) MathUtils.ceiling((double) normalizedBounds.getHeight()));
        // hScale is never changed below, so only the horizontal size is ever adjusted.
        float wScale = 1.0F;
        float hScale = 1.0F;
        LinearGradientPaint2 gradientPaint = (LinearGradientPaint2) PaintFactory.create(linearBrush);
        try {
            // The top edge of the snapped bounds is measured before and after the paint's
            // transform. transformPoints rewrites the array entries, so the two distances compare
            // the same edge untransformed and transformed.
            FloatPoint[] startEndPair = new FloatPoint[]{new FloatPoint(gradientBounds.getLeft(), gradientBounds.getTop()), new FloatPoint(gradientBounds.getRight(), gradientBounds.getTop())};
            double width = distance(startEndPair[0].copy(), startEndPair[1].copy());
            gradientPaint.getTransform().transformPoints(startEndPair);
            double rotatedWidth = distance(startEndPair[0].copy(), startEndPair[1].copy());
            // Only a lengthened edge widens the bitmap: e.g. width 100 transformed to 141.4 gives
            // a new width of 142 and a wScale of 100/142, about 0.70. A shorter or equal edge
            // keeps the snapped bounds and a wScale of 1.
            if (width < rotatedWidth) {
                gradientBounds = new RectangleF2((float) MathUtils.floor(normalizedBounds.getX()), (float) MathUtils.floor(normalizedBounds.getY()), (float) MathUtils.ceiling(rotatedWidth), (float) MathUtils.ceiling((double) normalizedBounds.getHeight()));
                wScale = normalizedBounds.getWidth() / gradientBounds.getWidth();
            }

        } finally {
            // This first paint only measures the transform; it is disposed here and rebuilt below
            // from the changed rectangle.
            gradientPaint.dispose();
        }

        // The brush rectangle is replaced for now so that the second paint is built over the
        // possibly widened bounds.
        linearBrush.setRectangle(gradientBounds);

        RasterImage2 visualImage = new RasterImage2((int) gradientBounds.getWidth(), (int) gradientBounds.getHeight());
        try {
            ImageContext imageContext = new ImageContext(visualImage);
            try {
                gradientPaint = (LinearGradientPaint2) PaintFactory.create(linearBrush);
                try {
                    MemoryStream graphicsStream = new MemoryStream();
                    try {
                        // As in rasterizeVisualBrush, the paint transform is moved off the paint
                        // and onto the result image, and the fill runs with identity.
                        Matrix2 paintTransform = MatrixFactory.convert(gradientPaint.getTransform());
                        gradientPaint.setTransform(new Matrix());
                        imageContext.getGraphics().fillRectangle(gradientPaint, 0, 0, visualImage.getWidth(), visualImage.getHeight());
                        visualImage.save(graphicsStream, 5);
                        byte[] imageData = graphicsStream.toArray();
                        Image2 rasterizedSource = new Image2(imageData);
                        // Appended steps run after the paint transform: a shift by the snapped
                        // origin, then a scale of x by 1/wScale (about 1.42 in the example above)
                        // and y by 1, then a shift by the negative original origin.
                        paintTransform.translate(gradientBounds.getX(), gradientBounds.getY(), MatrixOrder.Append);
                        paintTransform.scale(1.0F / wScale, 1.0F / hScale, MatrixOrder.Append);
                        paintTransform.translate(-normalizedBounds.getX(), -normalizedBounds.getY(), MatrixOrder.Append);
                        rasterizedSource.setTransform(paintTransform);
                        // Restores the brush's original transform and rectangle before returning,
                        // so a successful call leaves the brush as it was passed in.
                        linearBrush.setTransform(originalTransform);
                        linearBrush.setRectangle(normalizedBounds);
                        return rasterizedSource;
                    } finally {
                        graphicsStream.dispose();
                    }
                } finally {
                    gradientPaint.dispose();
                }
            } finally {
                imageContext.dispose();
            }
        } finally {
            visualImage.dispose();
        }
    }

    /**
     * Euclidean distance computed in double, e.g. (0,0) to (3,4) gives 5.
     */
    static double distance(FloatPoint p1, FloatPoint p2) {
        double dx = p1.getX() - p2.getX();
        double dy = p1.getY() - p2.getY();
        return MathUtils.sqrt(dx * dx + dy * dy);
    }

    private BrushXamlWriter() {
    }
}
