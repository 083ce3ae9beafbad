/*
 * Turns brush objects into XPS brush markup through an XmlWriter. The entry point picks an element
 * per brush type. Solid colours and unrotated linear gradients become vector markup. Pattern,
 * tile, visual and rotated gradient brushes are drawn to a bitmap. That bitmap goes through the
 * shared image writer, which registers it with the XpsContext and emits an ImageBrush. Several
 * steps create Bitmap, canvas, paint and stream objects that are disposed in finally blocks as
 * each step finishes.
 */
package com.aspose.tasks.private_.drawing;

import com.aspose.tasks.private_.convert.DoubleComparison;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.gradient.Canvas2;
import com.aspose.tasks.private_.gradient.LinearGradientPaint2;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.graphics.Brush;
import com.aspose.tasks.private_.graphics.Color;
import com.aspose.tasks.private_.graphics.DrawingBrush;
import com.aspose.tasks.private_.graphics.GradientStop;
import com.aspose.tasks.private_.graphics.LinearGradientBrush;
import com.aspose.tasks.private_.graphics.Matrix;
import com.aspose.tasks.private_.graphics.SolidBrush;
import com.aspose.tasks.private_.graphics.TileBrush;
import com.aspose.tasks.private_.graphics.VisualBrush;
import com.aspose.tasks.private_.imaging.Bitmap;
import com.aspose.tasks.private_.imaging.BitmapCanvas;
import com.aspose.tasks.private_.imaging.MatrixConverter;
import com.aspose.tasks.private_.imaging.NativePaintFactory;
import com.aspose.tasks.private_.io.ByteStream;
import com.aspose.tasks.private_.pagemodel.BoundsCalculator;
import com.aspose.tasks.private_.pattern.ImageInfo;
import com.aspose.tasks.private_.pattern.ImageLayout;
import com.aspose.tasks.private_.pattern.ImageSize;
import com.aspose.tasks.private_.pattern.PatternCache;

public class BrushWriter {
    /**
     * Dispatches on the numeric brush type, and each case casts the brush to the class that type
     * code implies. A visual brush is first rendered into a TileBrush and then written as any
     * other tile brush. Any code not listed in the switch, such as 4, throws
     * UnsupportedOperationException.
     */
    public static void writeBrush(XmlWriter writer,
            XpsContext context,
            Brush brush) {
        switch (brush.getBrushType()) {
            case 0:
                writeSolidBrush(writer, (SolidBrush) brush);
                break;
            case 1:
                writeDrawingBrush(writer, context, (DrawingBrush) brush);
                break;
            case 2:
                writeTileBrush(writer, context, (TileBrush) brush);
                break;
            case 3:
                writeLinearGradientBrush(writer, context, (LinearGradientBrush) brush);
                break;
            case 5:
                writeTileBrush(writer, context, rasterizeBrush((VisualBrush) brush));
                break;
            default:
                throw new UnsupportedOperationException("Unsupported brush type.");
        }
    }

    /**
     * Emits one ImageBrush element whose ImageSource is the URI the context returns for the added
     * image. The Viewbox always covers the whole image, from the origin to the image size in
     * pixels. The Viewport is the target area in absolute units, so the image is stretched from
     * the Viewbox into the Viewport.
     */
    public static void writeImageBrush(XmlWriter writer,
            XpsContext context,
            byte[] bitmap,
            ImageLayout resource,
            Bounds bound1,
            int tileMode,
            Matrix matrix,
            float opacity) {
        // The context owns the image from here on; the returned RasterImage supplies both the URI
        // and the size used below.
        RasterImage img = context.addImage(bitmap, resource);

        writer.writeStartElement("ImageBrush");
        writer.writeAttribute("ImageSource", img.getUri());

        ImageSize size = img.getSize();
        Bounds bound2 = new Bounds(0.0f,
                0.0f,
                (float) ShapeEnumNames.toPixels(size.getWidth()),
                (float) ShapeEnumNames.toPixels(size.getHeight()));
        writer.writeRectAttribute("Viewbox", bound2.copy());

        // A non-default layout replaces the contents of bound1 with its fitted bounds, which
        // changes the Bounds object the caller passed in; every caller in this class passes a
        // copy.
        if (!ImageLayout.isDefault(resource)) {
            resource.fitBounds(bound1.copy()).copyTo(bound1);
        }

        // an unset width or height falls back to the image size
        Bounds bound3 = new Bounds(bound1.getLeft(),
                bound1.getTop(),
                bound1.getWidth() > 0.0f ? bound1.getWidth() : (float) size.getWidth(),
                bound1.getHeight() > 0.0f ? bound1.getHeight() : (float) size.getHeight());
        writer.writeRectAttribute("Viewport", bound3.copy());

        writer.writeAttribute("ViewboxUnits", "Absolute");
        writer.writeAttribute("ViewportUnits", "Absolute");
        if (matrix != null) {
            writer.writeMatrixAttribute("Transform", matrix);
        }

        writer.writeAttribute("TileMode", ShapeEnumNames.tileModeName(tileMode));

        // The value equal to -Float.MAX_VALUE is treated as "no opacity set", and full opacity (1
        // or more) is left off the element. Only a real value below 1, such as 0.5, is written.
        if (opacity != -3.4028235E38F && opacity < 1) {
            writer.writeNumberAttribute("Opacity", opacity);
        }

        writer.writeEndElement();
    }

    private static void writeSolidBrush(XmlWriter writer,
            SolidBrush solidBrush) {
        writer.writeStartElement("SolidColorBrush");
        writer.writeColorAttribute("Color", solidBrush.getColor());
        writer.writeEndElement();
    }

    private static void writeLinearGradientBrush(XmlWriter writer,
            XpsContext context,
            LinearGradientBrush linearGradientBrush) {
        // Only an angle close to zero can be written as vector markup with absolute start and end
        // points; other angles take the bitmap path below.
        if (DoubleComparison.areClose(linearGradientBrush.getAngle(), 0.0)) {
            writer.writeStartElement("LinearGradientBrush");
            writer.writeAttribute("MappingMode", "Absolute");

            // If either point is empty, the gradient runs from the rectangle's left/top corner to
            // its right edge at the rectangle's Y coordinate.
            if (linearGradientBrush.getStartPoint().isEmpty() || linearGradientBrush.getEndPoint().isEmpty()) {
                writer.writePointAttribute("StartPoint",
                        linearGradientBrush.getRectangle().getLeft(),
                        linearGradientBrush.getRectangle().getTop());

                writer.writePointAttribute("EndPoint",
                        linearGradientBrush.getRectangle().getRight(),
                        linearGradientBrush.getRectangle().getY());
            } else {
                writer.writePointAttribute("StartPoint",
                        linearGradientBrush.getStartPoint().getX(),
                        linearGradientBrush.getStartPoint().getY());

                writer.writePointAttribute("EndPoint",
                        linearGradientBrush.getEndPoint().getX(),
                        linearGradientBrush.getEndPoint().getY());
            }

            // Wrap mode 1 maps to Reflect and 4 maps to Pad; every other value, including 0, falls
            // through to Repeat.
            if (linearGradientBrush.getWrapMode() == 1) {
                writer.writeAttribute("SpreadMethod", "Reflect");
            } else if (linearGradientBrush.getWrapMode() == 4) {
                writer.writeAttribute("SpreadMethod", "Pad");
            } else {
                writer.writeAttribute("SpreadMethod", "Repeat");
            }

            if (linearGradientBrush.getTransform() != null) {
                writer.writeMatrixAttribute("Transform", linearGradientBrush.getTransform());
            }

            writer.writeStartElement("LinearGradientBrush.GradientStops");

            // Without an explicit stop list, the start and end colours become two stops at offsets
            // 0 and 1. When a list is present it is written in its stored order, and an empty list
            // gives no stops.
            if (linearGradientBrush.getGradientStops() == null) {
                writeGradientStop(writer, linearGradientBrush.getStartColor(), 0f);
                writeGradientStop(writer, linearGradientBrush.getEndColor(), 1f);
            } else {
                for (GradientStop stop : linearGradientBrush.getGradientStops())
                    writeGradientStop(writer, stop.getColor(), stop.getOffset());

            }

            // The first end closes the GradientStops property element and the second closes
            // LinearGradientBrush; the order must match the two start calls.
            writer.writeEndElement();
            writer.writeEndElement();

        } else if (!linearGradientBrush.getStartPoint().isEmpty() && !linearGradientBrush.getEndPoint().isEmpty()
                || !linearGradientBrush.getRectangle().isEmpty()) {
            // rotated gradients are rendered to a bitmap
            writeTileBrush(writer,
                    context,
                    rasterizeLinearBrush(linearGradientBrush));
        }
    }

    private static void writeGradientStop(XmlWriter writer,
            Color gradientStopColor,
            float offset) {
        writer.writeStartElement("GradientStop");
        writer.writeColorAttribute("Color", gradientStopColor);
        writer.writeNumberAttribute("Offset", offset);
        writer.writeEndElement();
    }

    private static void writeDrawingBrush(XmlWriter writer,
            XpsContext context,
            DrawingBrush drawingBrush) {

        // The pattern bitmap comes from PatternCache. The empty bounds make the image writer fall
        // back to the image size for the Viewport. Tile mode 0 and no transform are passed.
        byte[] bitmap = PatternCache.getPattern(drawingBrush);

        writeImageBrush(writer,
                context,
                bitmap,
                null,
                Bounds.EMPTY.copy(),
                0,
                null,
                drawingBrush.getOpacity());

    }

    /**
     * Renders the tile brush into a Bitmap, encodes it, and reads the pixel size back from the
     * encoded bytes. That size becomes the Viewport, so the image is drawn one pixel per unit
     * before the brush transform applies.
     */
    private static void writeTileBrush(XmlWriter writer,
            XpsContext context,
            TileBrush tileBrush) {

        Bitmap rasterImage = new Bitmap(tileBrush, false);
        try {
            byte[] bitmap = CategoryFunction.encode(rasterImage);
            ImageSize size = ImageInfo.readSize(bitmap);

            writeImageBrush(writer,
                    context,
                    bitmap,
                    null,
                    new Bounds(0.0f,
                            0.0f,
                            size.getPixelWidth(),
                            size.getPixelHeight()).copy(),
                    tileBrush.getWrapMode(),
                    tileBrush.getTransform().copy(),
                    tileBrush.getOpacity());
        } finally {
            // The bitmap is disposed even when encoding or writing throws; the encoded byte array
            // stays valid after disposal.
            if (rasterImage != null) {
                rasterImage.dispose();
            }

        }
    }

    /**
     * Draws a visual brush into a bitmap sized to the visual's calculated bounds, saves it in
     * format 5, and wraps the bytes in a TileBrush. The width and height are truncated to int, so
     * fractional parts of the size are cut off.
     */
    private static TileBrush rasterizeBrush(VisualBrush linearPaint) {

        Bounds rectangleF = new BoundsCalculator().calculate(linearPaint.getVisual()).copy();

        Bitmap rasterImage = new Bitmap((int) rectangleF.getWidth(),
                (int) rectangleF.getHeight());
        TileBrush result;

        try {
            Canvas2 canvas = (Canvas2) NativePaintFactory.create(linearPaint);
            try {
                // The paint's own transform is kept here and given to the result brush, because
                // the canvas transform is then replaced with a plain translation for drawing.
                Matrix matrix = MatrixConverter.toMatrix(canvas.getTransform());
                // moves content at positive offsets to the bitmap origin
                canvas.setTransform(new Matrix2(1.0f,
                        0,
                        0,
                        1.0f,
                        rectangleF.getX() > 0.0f ? -rectangleF.getX() : 0.0f,
                        rectangleF.getY() > 0.0f ? -rectangleF.getY() : 0.0f));

                BitmapCanvas blackCanvas = new BitmapCanvas(rasterImage);
                try {
                    blackCanvas.getGraphics().fillRectangle(canvas,
                            0.0f,
                            0.0f,
                            rasterImage.getWidth(),
                            rasterImage.getHeight());
                } finally {
                    if (blackCanvas != null) {
                        blackCanvas.dispose();
                    }
                }

                ByteStream memoryStream = new ByteStream();
                byte[] bitmap;
                try {
                    rasterImage.save(memoryStream, 5);
                    bitmap = memoryStream.toArray();
                } finally {
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }

                TileBrush tileBrush = new TileBrush(bitmap);

                tileBrush.setTransform(matrix);

                // Adds the offset removed above back onto the saved transform (order flag 0), so
                // in the example the tile is moved by (20, 0) and lands where the visual was.
                tileBrush.getTransform().multiply(new Matrix(1.0f,
                        0.0f,
                        0.0f,
                        1.0f,
                        rectangleF.getX() > 0.0f ? rectangleF.getX() : 0.0f,
                        rectangleF.getY() > 0.0f ? rectangleF.getY() : 0.0f),
                        0);

                tileBrush.setWrapMode(linearPaint.getWrapMode());

                result = tileBrush;
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }

        return result;
    }

    /**
     * Renders a rotated gradient into a bitmap that covers the brush rectangle, with whole-pixel
     * edges. The brush's rectangle is changed for the drawing and then set back to the values read
     * at the start before the result is returned.
     */
    private static TileBrush rasterizeLinearBrush(LinearGradientBrush linearGradientBrush) {
        LinearGradientBrush brush = linearGradientBrush;

        Bounds pathBounds = brush.getRectangle().copy();

        Bounds bounds = new Bounds();

        Matrix transform = brush.getTransform();

        // Floors the left and top and ceils the size, so left 10.3, top 5.7, width 100.2, height
        // 20.1 give bounds (10, 5, 101, 21).
        bounds = new Bounds((float) MathUtil.floor(pathBounds.getLeft()),
                (float) MathUtil.floor(pathBounds.getTop()),
                (float) MathUtil.ceiling((double) pathBounds.getWidth()),
                (float) MathUtil.ceiling((double) pathBounds.getHeight()));

        float scaleX = 1.0f;
        float scaleY = 1.0f;

        LinearGradientPaint2 paint = null;
        try {

            paint = (LinearGradientPaint2) NativePaintFactory.create(brush);

            // widens the bitmap when the transform stretches the gradient
            PointF2[] points = new PointF2[2];
            points[0] = new PointF2(bounds.getX(), bounds.getY());
            points[1] = new PointF2(bounds.getRight(), bounds.getY());
            double d = distance(points[0].copy(), points[1].copy());
            paint.getTransform().transformPoints(points);
            double d2 = distance(points[0].copy(), points[1].copy());
            if (d < d2) {
                bounds = new Bounds((float) MathUtil.floor(pathBounds.getLeft()),
                        (float) MathUtil.floor(pathBounds.getTop()),
                        (float) MathUtil.ceiling(d2),
                        (float) MathUtil.ceiling((double) pathBounds.getHeight()));
                scaleX = pathBounds.getWidth() / bounds.getWidth();
            }
        } finally {
            if (paint != null) {
                paint.dispose();
            }
        }
        // The widened bounds are set on the brush before the second paint is created, so the new
        // paint is built for the bitmap's size.
        brush.setRectangle(bounds.copy());

        Bitmap rasterImage = new Bitmap((int) bounds.getWidth(), (int) bounds.getHeight());
        try {

            BitmapCanvas blackCanvas = new BitmapCanvas(rasterImage);
            try {
                paint = (LinearGradientPaint2) NativePaintFactory.create(brush);
                try {
                    ByteStream memoryStream = new ByteStream();
                    try {
                        // The paint transform is saved and then cleared, so the gradient is drawn
                        // untransformed across the full bitmap. The saved matrix later positions
                        // the bitmap.
                        Matrix transform2 = MatrixConverter.toMatrix(paint.getTransform());
                        paint.setTransform(new Matrix2());
                        blackCanvas.getGraphics().fillRectangle(paint,
                                0,
                                0,
                                rasterImage.getWidth(),
                                rasterImage.getHeight());
                        rasterImage.save(memoryStream, 5);

                        byte[] bitmap = memoryStream.toArray();
                        TileBrush tileBrush = new TileBrush(bitmap);

                        // Builds the tile transform in three steps with order flag 1: translate to
                        // the floored corner, scale by 1/scaleX and 1/scaleY, and translate by the
                        // negative of the original corner. In the example, the scale of about
                        // 2.016 undoes the widening of the bitmap.
                        transform2.translate(bounds.getLeft(), bounds.getTop(), 1);

                        transform2.scale(1.0f / scaleX,
                                1.0f / scaleY,
                                1);
                        transform2.translate(-pathBounds.getLeft(),
                                -pathBounds.getTop(),
                                1);

                        tileBrush.setTransform(transform2);

                        // Puts back the transform and rectangle read at the start of the method.
                        brush.setTransform(transform);
                        brush.setRectangle(pathBounds.copy());

                        return tileBrush;

                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }
                } finally {
                    if (paint != null) {
                        paint.dispose();
                    }
                }
            } finally {
                if (blackCanvas != null) {
                    blackCanvas.dispose();
                }
            }
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }

    }

    /**
     * Returns the Euclidean distance between the two points; for (10, 5) and (111, 5) the result
     * is 101.
     */
    static double distance(PointF2 point1,
            PointF2 point2) {
        double d = point1.getX() - point2.getX();
        double d2 = point1.getY() - point2.getY();

        return MathUtil.sqrt((d * d) + (d2 * d2));
    }
}
