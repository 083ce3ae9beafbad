/*
 * Writes XAML brush markup for each brush type code, either as a native brush element or as a
 * raster image. writeBrush picks the path from getType(). Type 0 becomes a SolidColorBrush, and a
 * type 3 brush with zero angle becomes a LinearGradientBrush. Pattern bytes, bitmap brushes, type
 * 4 brushes and angled type 3 gradients all go to writeImageBrush. On those image paths the brush
 * is drawn into a RasterBitmap and encoded to bytes, and the XpsResourceCache entry built from the
 * bytes supplies the ImageSource name. Each writeString on the writer is matched by an endElement,
 * so nested calls must close in reverse order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GeometryVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.GraphicsWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.RasterBitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.HatchPatternCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.ImageFrameBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paint.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paint.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Holds only static methods, and the private constructor prevents instances.
 */
public final class BrushXamlSerializer
{

    private BrushXamlSerializer()
    {
    }

    /**
     * The type codes map as follows: 0 is solid, 1 is a pattern image from HatchPatternCache, 2 is
     * a bitmap, 3 is a linear gradient, and 4 is rasterized into a BitmapBrush before writing. Any
     * other code throws UnsupportedOperationException. Each cast assumes the code matches the
     * runtime class, otherwise a ClassCastException is thrown.
     */
    public static void writeBrush(XamlBrushWriter writer, XpsResourceCache cache, Brush brush)
    {
        switch (brush.getType())
        {
            case 0:
                writeSolidBrush(writer, (SolidBrush)brush);
                return;
            case 1:
                writeTileBrush(writer, cache, (GradientBrush)brush);
                return;
            case 2:
                writeBitmapBrush(writer, cache, (BitmapBrush)brush);
                return;
            case 3:
                writeLinearGradientBrush(writer, cache, (ColorMatrixFilter)brush);
                return;
            case 4:
                BitmapBrush rastered = rasterizeBrush((RadialBrush)brush);
                writeBitmapBrush(writer, cache, rastered);
                return;

            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
        }
    }

    /**
     * Registers the image with the cache and writes one complete ImageBrush element. The viewbox
     * always spans the whole image in DIPs. The viewport comes from the caller, grown by tile when
     * tile is present, and each axis falls back to the image's physical size when it is zero or
     * negative. For example, a 0 by 50 viewport over a 200 by 100 image becomes 200 by 50 at the
     * same origin.
     */
    public static void writeImageBrush(
        XamlBrushWriter writer,
        XpsResourceCache cache,
        byte[] imageBytes,
        RectangleTransform tile,
        RectangleF2 viewport,
        int tileMode,
        Matrix2 transform)
    {
        // The returned entry supplies both the resource name written as ImageSource and the frame
        // bounds used to size the viewbox.
        ResourceEntry entry = cache.decodeImage(imageBytes, tile);

        writer.writeString("ImageBrush");

        writer.writeAttribute("ImageSource", entry.getName());

        ImageFrameBounds bounds = entry.getType();

        RectangleF2 viewbox = new RectangleF2(
            0,
            0,
            (float)UnitConverter.toDip(bounds.getPhysicalWidth()),
            (float)UnitConverter.toDip(bounds.getPhysicalHeight()));

        writer.writeRectProperty("Viewbox", viewbox.copy());

        // isNullOrEmpty covers both a null and an empty tile; both callers in this class pass
        // null, so their viewport is kept as given.
        if (!RectangleTransform.isNullOrEmpty(tile))
        {
            viewport = tile.expandRect(viewport);
        }

        // Unlike the viewbox, this fallback uses the raw physical size, with no toDip conversion.
        RectangleF2 viewportAdjusted = new RectangleF2(
            viewport.getX(), 
            viewport.getY(), 
            viewport.getWidth() > 0 ? viewport.getWidth() : (float)bounds.getPhysicalWidth(), 
            viewport.getHeight() > 0 ? viewport.getHeight() : (float)bounds.getPhysicalHeight());

        writer.writeRectProperty("Viewport", viewportAdjusted.copy());

        // Both rectangles are therefore read as absolute coordinates, not as fractions of the
        // bounding box.
        writer.writeAttribute("ViewboxUnits", "Absolute");
        writer.writeAttribute("ViewportUnits", "Absolute");

        if (transform != null)
        {
            writer.writeMatrixProperty("Transform", transform);
        }

        // UnitConverter maps the integer tile mode to its XAML name.
        writer.writeAttribute("TileMode", UnitConverter.toTileMode(tileMode));

        writer.endElement();
    }

    
    /**
     * The colour is written as # followed by the eight-digit ARGB hex value.
     */
    private static void writeSolidBrush(XamlBrushWriter writer, SolidBrush brush)
    {
        writer.writeString("SolidColorBrush");
        writer.writeColorProperty("Color", brush.getColor());
        writer.endElement();
    }

    /**
     * Only an angle equal to 0.0 under DoubleFormatter.isEqual is written as a native
     * LinearGradientBrush. Any other angle is rasterized by normalizeGradientBrush and emitted as
     * an image brush.
     */
    private static void writeLinearGradientBrush(XamlBrushWriter writer, XpsResourceCache cache, ColorMatrixFilter brush)
    {
        if (!DoubleFormatter.isEqual(brush.getAngle(), 0.0))
        {
            BitmapBrush brushRotated = normalizeGradientBrush(brush);
            writeBitmapBrush(writer, cache, brushRotated);
        }
        else
        {
            writer.writeString("LinearGradientBrush");
            writer.writeAttribute("MappingMode", "Absolute");

            // If either point is empty, the gradient runs along the top edge of the bounds from
            // left to right. For example, bounds (10, 20, 100, 50) give StartPoint 10,20 and
            // EndPoint 110,20.
            if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty())
            {
                writer.writePointProperty("StartPoint", brush.getBounds().getX(), brush.getBounds().getY());
                writer.writePointProperty("EndPoint", brush.getBounds().getRight(), brush.getBounds().getTop());
            }
            else
            {
                writer.writePointProperty("StartPoint", brush.getStartPoint().getX(), brush.getStartPoint().getY());
                writer.writePointProperty("EndPoint", brush.getEndPoint().getX(), brush.getEndPoint().getY());
            }

            // Spread mode 1 becomes Reflect; every other value, including 0, is written as Repeat.
            if (brush.getSpreadMode() == 1)
            {
                writer.writeAttribute("SpreadMethod", "Reflect");
            }
            else
            {
                writer.writeAttribute("SpreadMethod", "Repeat");
            }

            if (brush.getTransform() != null)
            {
                writer.writeMatrixProperty("Transform", brush.getTransform());
            }

            // This opens a nested property element; the first endElement below closes it and the
            // second closes the brush.
            writer.writeString("LinearGradientBrush.GradientStops");

            // With no explicit stops, the start and end colours become the only two stops, at
            // offsets 0 and 1.
            if (brush.getStops() == null)
            {
                writeGradientStop(writer, brush.getStartColor(), 0.0f);
                writeGradientStop(writer, brush.getEndColor(), 1.0f);
            }
            else
            {
                for (GradientStop stop : brush.getStops())
                {
                    writeGradientStop(writer, stop.getColor(), stop.getOffset());
                }
            }

            writer.endElement();

            writer.endElement();
        }
    }

    private static void writeGradientStop(XamlBrushWriter writer, Color2 color, float offset)
    {
        writer.writeString("GradientStop");
        writer.writeColorProperty("Color", color);
        writer.writeFloatProperty("Offset", offset);
        writer.endElement();
    }

    /**
     * The viewport is empty and tile is null, so writeImageBrush sizes the viewport from the
     * pattern image's physical size. Tile mode is 0, and no Transform attribute is written.
     */
    private static void writeTileBrush(XamlBrushWriter writer, XpsResourceCache cache, GradientBrush brush)
    {
        writeImageBrush(writer, cache, HatchPatternCache.getPattern(brush), null, RectangleF2.EMPTY.copy(), 0, null);
    }

    /**
     * Encodes the brush through a temporary RasterBitmap and reads the encoded image's pixel size
     * back to use as the viewport. The brush's tile mode and a copy of its transform are passed
     * on. The raster is disposed in finally even if encoding or writing throws.
     */
    private static void writeBitmapBrush(XamlBrushWriter writer, XpsResourceCache cache, BitmapBrush brush)
    {
        RasterBitmap image = new RasterBitmap(brush);

        try
        {
            byte[] bytes = ImageCodec.saveImage(image);
            ImageFrameBounds imageBounds = ImageDecoder.readBounds(bytes);
            writeImageBrush(writer, cache, bytes, null, new RectangleF2(0, 0, imageBounds.getWidth(), imageBounds.getHeight()), brush.getTileMode(), brush.getTransform().copy());
        }
        finally
        {
            image.dispose();
        }
    }

    /**
     * Draws the brush into a bitmap sized to the measured bounds of its element. It returns a
     * BitmapBrush holding the encoded pixels and the native brush's former transform. Each
     * resource is disposed in a finally block, in reverse order of creation, on both normal and
     * exceptional exit.
     */
    private static BitmapBrush rasterizeBrush(RadialBrush brush)
    {
        RectangleF2 bounds = new GeometryVisitor().measure((DrawingElement)brush.getElement()).copy();

        // The int casts truncate, so bounds of 10.7 by 4.2 give a 10 by 4 pixel raster.
        RasterBitmap raster = new RasterBitmap((int)bounds.getWidth(), (int)bounds.getHeight());

        try
        {
            PathGradientBrush nativeBrush = (PathGradientBrush) BrushFactory.createBrush(brush);
            try
            {
                // The transform is taken out and the native brush is reset to identity before
                // drawing. The pixels therefore hold the untransformed gradient, and the transform
                // is applied once, through the returned brush, rather than twice.
                Matrix2 matrix = MatrixConverter.toMatrix(nativeBrush.getTransform());
                nativeBrush.setTransform(new TransformMatrix());

                GraphicsWrapper wrapper = new GraphicsWrapper(raster);
                try
                {
                    wrapper.getCanvas().drawImage(nativeBrush, 0, 0, raster.getWidth(), raster.getHeight());
                }
                finally
                {
                    wrapper.dispose();
                }

                MemoryStream2 memory = new MemoryStream2();
                byte[] bytes;

                try
                {
                    raster.saveToStream(memory, 5);
                    // The bytes are copied out of the stream before it is disposed in the finally
                    // block.
                    bytes = memory.toArray();
                }
                finally
                {
                    memory.dispose();
                }

                BitmapBrush result = new BitmapBrush(bytes);
                result.setTransform(matrix);

                return result;
            }
            finally
            {
                nativeBrush.dispose();
            }
        }
        finally
        {
            raster.dispose();
        }
    }

    /**
     * Turns an angled linear gradient into a bitmap brush. It snaps the bounds to whole numbers,
     * and widens the raster when the gradient's own transform stretches the top edge. It then
     * draws the gradient with its transform removed and builds a bitmap transform that maps the
     * raster back onto the original bounds. The source brush's bounds are replaced by the snapped
     * rectangle while drawing and set back before returning.
     */
    private static BitmapBrush normalizeGradientBrush(ColorMatrixFilter source)
    {
        ColorMatrixFilter gradient = source;

        RectangleF2 bounds = gradient.getBounds().copy();
        Matrix2 originalTransform = gradient.getTransform();

        // The origin is floored and the size is ceiled, so bounds (2.5, 3.2, 10.1, 4.0) give (2,
        // 3, 11, 4).
        RectangleF2 rect = new RectangleF2(
            (float)MathUtils.floor(bounds.getX()),
            (float)MathUtils.floor(bounds.getY()),
            (float)MathUtils.ceil((double)bounds.getWidth()),
            (float)MathUtils.ceil((double)bounds.getHeight()));

        // scaleY never changes from 1; only the horizontal axis is ever rescaled.
        float scaleX = 1;
        float scaleY = 1;

        LinearGradientBrush gradientOriginal = (LinearGradientBrush)BrushFactory.createBrush(gradient);

        try
        {
            // Measures the top edge of rect before and after the native brush's transform.
            // transformPoints rewrites the array in place, so the same two points are measured
            // twice.
            FloatPoint[] points = new FloatPoint[] { new FloatPoint(rect.getLeft(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getTop()) };
            double distance = distance(points[0].copy(), points[1].copy());
            gradientOriginal.getTransform().transformPoints(points);
            double distanceAfter = distance(points[0].copy(), points[1].copy());
            // Take a width of 10 whose edge is stretched to 15: the raster width becomes ceil(15)
            // = 15, and scaleX = 10 / 15 ≈ 0.667. A transform that shrinks the edge or keeps its
            // length leaves rect and scaleX unchanged.
            if (distance < distanceAfter)
            {
                rect = new RectangleF2(
                    (float)MathUtils.floor(bounds.getX()),
                    (float)MathUtils.floor(bounds.getY()),
                    (float)MathUtils.ceil(distanceAfter),
                    (float)MathUtils.ceil((double)bounds.getHeight()));

                scaleX = bounds.getWidth() / rect.getWidth();
            }
        }
        finally
        {
            gradientOriginal.dispose();
        }

        // The source brush is changed here so that the second native brush below is built for the
        // raster rectangle.
        gradient.setBounds(rect);

        RasterBitmap raster = new RasterBitmap((int)rect.getWidth(), (int)rect.getHeight());

        try
        {
            GraphicsWrapper wrapper = new GraphicsWrapper(raster);
            try
            {
                LinearGradientBrush gradientNew = (LinearGradientBrush)BrushFactory.createBrush(gradient);

                try
                {
                    MemoryStream2 memory = new MemoryStream2();

                    try
                    {
                        // As in rasterizeBrush, drawing with an identity transform keeps the
                        // gradient transform from being applied twice; it is carried on the bitmap
                        // instead.
                        Matrix2 matrix = MatrixConverter.toMatrix(gradientNew.getTransform());
                        gradientNew.setTransform(new TransformMatrix());
                        wrapper.getCanvas().drawImage(gradientNew, 0, 0, raster.getWidth(), raster.getHeight());
                        raster.saveToStream(memory, 5);

                        byte[] bytes = memory.toArray();
                        BitmapBrush bitmap = new BitmapBrush(bytes);

                        // Starting from the gradient's own transform, this adds a translation to
                        // rect's origin, a scale of 1 / scaleX (1.5 in the example above) and 1 /
                        // scaleY, and a translation by minus the original bounds origin.
                        matrix.translate(rect.getX(), rect.getY(), 1);
                        matrix.scale(1f / scaleX, 1f / scaleY, 1);
                        matrix.translate(-bounds.getX(), -bounds.getY(), 1);
                        bitmap.setTransform(matrix);
                        // Puts the source brush's transform and bounds back, so the caller sees
                        // the brush as it was passed in.
                        gradient.setTransform(originalTransform);
                        gradient.setBounds(bounds);
                        return bitmap;
                    }
                    finally
                    {
                        memory.dispose();
                    }
                }
                finally
                {
                    gradientNew.dispose();
                }
            }
            finally
            {
                wrapper.dispose();
            }
        }
        finally
        {
            raster.dispose();
        }
    }

    /**
     * Euclidean distance in double precision; for example, (0,0) to (3,4) gives 5.
     */
    static double distance(FloatPoint a, FloatPoint b)
    {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();

        return MathUtils.sqrt(dx * dx + dy * dy);
    }
}
