/*
 * Converts objects read from a parsed drawing document (points, fills, outlines, bitmaps and
 * gradients) into the rendering layer's coordinates, brushes, pens and image streams. createShape
 * sends each fill to a gradient builder, a bitmap-fill builder or a solid color. The bitmap-fill
 * builder prepends a BMP header to stored pixels (createBitmapImage, createBitmapStream) or
 * re-exports an embedded image (convertImage), then reads the bytes into a BitmapSource. Every
 * member is static and no state is shared between calls; the only mutation a caller sees is the
 * bounds rectangle passed to the gradient path.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrconvert;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.VectorImage;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrBitmap;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrDocument;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrFill;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrOutline;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.CdrPatternBitmap;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.objects.PatternImage;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.types.CdrColor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.types.CdrGradient;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.types.CdrGradientStop;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.types.CdrPatternFill;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.cdr.types.CdrPoint;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.imageoptions.BitmapExportOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.arrays.IntParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.BmpCodec;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.buffers.BufferStream;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.buffer.proxy.ByteStreamArray;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.BitmapSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Brush2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.GradientBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.PathBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawing.SolidColorBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.EllipseGeometry;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathBuilder;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSizeDetector;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.interop.GeometryConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.memory.MemoryBuffer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.options.ImageOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pixels.StreamUtils;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.RasterContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.raster.RasterWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.render.ImageExporter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.streams.MemoryOutputStream;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.io.Stream2;

public final class CdrConverter {
    /**
     * Scales a document length by 96 with no rounding, so 0.5 becomes 48.0 and negative lengths
     * stay negative.
     */
    public static float toPixels(double value) {
        return (float) (96.0d * value);
    }

    /**
     * Negates Y after scaling so the document's vertical axis is flipped for drawing, e.g. (1, 2)
     * becomes (96, -192).
     */
    public static PointF toPoint(CdrPoint point) {
        return new PointF(toPixels(point.getX()), -toPixels(point.getY()));
    }

    /**
     * Output keeps the input order and length; an empty array gives an empty array, and a null
     * array throws when its length is read.
     */
    public static PointF[] toPoints(CdrPoint[] points) {
        PointF[] result = new PointF[points.length];
        int i = 0;
        for (CdrPoint point : points) {
            int index = i;
            i++;
            result[index] = toPoint(point);
        }
        return result;
    }

    /**
     * Returns null, meaning nothing to paint, when the fill is null, its type is 0, or a solid
     * fill has no color; types 2 and 7 to 11 go to the gradient and bitmap builders, which can
     * also return null.
     */
    public static Brush createShape(CdrFill fill, RectangleF bounds, Matrix transform, ImageOptions imageOptions) {
        if (fill == null) {
            return null;
        }
        switch (fill.getFillType()) {
            case 0:
                return null;
            case 2:
                return createGradient(fill, bounds);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return createBitmapFill(fill, bounds, transform, imageOptions);
            default:
                // Any other fill type is painted as one solid color, taken from the foreground
                // color or, when that is null, the background color.
                CdrColor foreground = fill.getForegroundColor();
                if (foreground == null) {
                    foreground = fill.getBackgroundColor();
                }
                CdrColor color = foreground;
                if (color == null) {
                    return null;
                }
                return new SolidColorBrush(toColor(color.toArgb()));
        }
    }

    /**
     * Returns null when the line type is 1 or the width is not positive. The width is scaled to
     * pixels, then by the matrix's M11 entry and by scale, e.g. width 0.01 with M11 = 2 and scale
     * 1 gives 0.96 * 2 = 1.92.
     */
    public static Brush2 createOutline(CdrOutline outline, Matrix transform, float scale) {
        if (outline == null) {
            return null;
        }
        if (outline.getLineType() == 1 || outline.getWidth() <= 0.0d) {
            return null;
        }
        Brush2 pen = new Brush2(toColor(outline.getColor().toArgb()), (toPixels(outline.getWidth()) * transform.getM11()) * scale);
        IntList dashes = outline.getDashes();
        // A null or empty dash list leaves the pen without a dash pattern; otherwise each integer
        // entry becomes one float of the pattern, in order.
        if (dashes != null && !dashes.isEmpty()) {
            int size = dashes.getSize();
            float[] dashArray = new float[size];
            pen.setDashPattern(dashArray);
            for (int i = 0; i < size; i++) {
                dashArray[i] = dashes.at(i);
            }
        }
        return pen;
    }

    /**
     * Same as the three-argument form with scale 1.
     */
    public static Brush2 createOutline(CdrOutline outline, Matrix transform) {
        return createOutline(outline, transform, 1.0f);
    }

    public static Color2 toColor(int argb) {
        return Color2.fromArgb(argb);
    }

    /**
     * IntParser reports the parsed number through a one-element array; on failure the value
     * written there is ignored and defaultValue is returned.
     */
    public static int parseIntOrDefault(String str, int defaultValue) {
        int[] parsed = {0};
        boolean failed = !IntParser.tryParse(str, parsed);
        int result = parsed[0];
        if (failed) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Builds a BMP image in memory from stored pixels. A mask whose pixel buffer is present takes
     * priority and opacity is then ignored; otherwise opacity below 1 becomes a constant alpha
     * byte. Returns the stream from toImageStream, which may be null.
     */
    public static Stream2 createBitmapImage(CdrBitmap bitmap, CdrBitmap mask, ImageOptions imageOptions, RasterContext rasterContext, float opacity) {
        CdrBitmap alphaMask = null;
        // -1 as a byte is 0xFF, fully opaque, so (alpha & 255) == 255 below means no constant
        // alpha was requested.
        byte alpha = -1;
        if (mask != null && mask.getPixelBuffer() != null) {
            alphaMask = mask;
        } else if (opacity < 1.0f) {
            // Opacity is scaled to 0..255 and rounded, e.g. 0.25 gives 63.75, stored as 64.
            alpha = ObjectConverter.toByte(MathHelper.round(255.0f * opacity));
        }
        // The mask's alpha is copied only for color model 99 at 8 bits per pixel; any other mask
        // still counts as present, which blocks the fast path, but leaves alpha at 255 and gets a
        // plain 32-bit header.
        boolean copyAlpha = alphaMask != null && mask.getColorModel() == 99 && mask.getBitsPerPixel() == 8;
        // Four bytes per pixel, computed in long so large images do not overflow int, e.g. 100 x
        // 50 gives 20000 bytes.
        long imageSize = (long) bitmap.getWidth() * bitmap.getHeight() * 4L;
        MemoryBuffer buffer;
        if (bitmap.getColorModel() == 1 && alphaMask == null && (alpha & 255) == 255) {
            // Opaque without mask: the stored pixel data is used as is behind a 24-bit header
            BufferStream pixels = bitmap.getPixelBuffer().getStream();
            byte[] header = BmpCodec.createDibHeader(bitmap.getWidth(), bitmap.getHeight(), 24, null, pixels.getDataLength());
            buffer = MemoryBuffer.create(imageOptions, pixels.getLength() + header.length);
            buffer.getStream().writeFrom(new ByteStream(header), 0L, header.length);
            StreamUtils.copy(pixels, 0L, buffer.getStream(), header.length, pixels.getLength());
        } else {
            // A V4 header is used when per-pixel or constant alpha must be written; otherwise a
            // plain 32-bit header is enough. Pixels are then written starting right after the
            // header, so the header length is the offset for both the pixel writer and the alpha
            // copy.
            byte[] header = (copyAlpha || (alpha & 255) != 255) ? BmpCodec.createV4Header(bitmap.getWidth(), bitmap.getHeight(), imageSize) : BmpCodec.createDibHeader(bitmap.getWidth(), bitmap.getHeight(), 32, null, imageSize);
            buffer = MemoryBuffer.create(imageOptions, imageSize + header.length);
            buffer.getStream().writeFrom(new ByteStream(header), 0L, header.length);
            RasterWriter.writePixels(bitmap, buffer, alpha, header.length, rasterContext);
            // Runs after writePixels because it overwrites alpha in pixels that must already be in
            // the buffer.
            if (copyAlpha) {
                CdrShapeConverter.copyAlphaChannel(buffer, alphaMask, header.length);
            }
        }
        return toImageStream(buffer);
    }

    /**
     * Exposes the buffer's bytes as a stream: a ByteStreamArray source is converted directly, an
     * array-backed source is wrapped, and any other source yields null.
     */
    public static Stream2 toImageStream(MemoryBuffer buffer) {
        ByteSource source = buffer.getStream().getSource();
        if (ObjectConverter.isInstanceOf(source, ByteStreamArray.class)) {
            return ((ByteStreamArray) source).toStream();
        }
        if (source.getArray() != null) {
            return new ByteStream((byte[]) source.getArray());
        }
        return null;
    }

    /**
     * Places the pattern's stored pixel data, unchanged, behind a core BMP header declaring 1 bit
     * per pixel; width and height are narrowed to short for that header.
     */
    public static Stream2 createBitmapStream(CdrPatternBitmap patternBitmap, ImageOptions imageOptions) {
        byte[] header = BmpCodec.createCoreHeader((short) patternBitmap.getWidth(), (short) patternBitmap.getHeight(), 1, null, patternBitmap.getPixelBuffer().getStream().getDataLength());
        MemoryBuffer buffer = MemoryBuffer.create(imageOptions, patternBitmap.getPixelBuffer().getStream().getLength() + header.length);
        buffer.getStream().writeFrom(new ByteStream(header), 0L, header.length);
        StreamUtils.copy(patternBitmap.getPixelBuffer().getStream(), 0L, buffer.getStream(), header.length, patternBitmap.getPixelBuffer().getStream().getLength());
        return toImageStream(buffer);
    }

    /**
     * Wraps the ellipse inscribed in bounds in a new path; used as the outline of the enlarged
     * radial gradient.
     */
    public static GraphicsPath createGeometry(RectangleF bounds) {
        EllipseGeometry ellipseGeometry = new EllipseGeometry(GeometryConverter.toRect(bounds));
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.add(ellipseGeometry);
        GraphicsPath graphicsPath = new GraphicsPath(null);
        graphicsPath.append(pathBuilder);
        return graphicsPath;
    }

    /**
     * Builds a linear or path gradient brush from the fill's gradient, or null when the gradient
     * or its type is unsupported. The caller's bounds object is normalized and, for type 1,
     * enlarged in place.
     */
    private static Brush createGradient(CdrFill fill, RectangleF bounds) {
        CdrGradient gradient = fill.getGradient();
        if (gradient == null) {
            return null;
        }
        // radians to degrees
        double angle = (gradient.getAngle() * 180.0d) / 3.141592653589793d;
        // A negative width is normalized by moving left by that width, e.g. left 10 and width -4
        // become left 6 and width 4; the height check below does the same vertically.
        if (bounds.getWidth() < 0.0f) {
            float width = bounds.getWidth();
            bounds.setLeft(bounds.getLeft() + width);
            bounds.setWidth(MathHelper.abs(width));
        }
        if (bounds.getHeight() < 0.0f) {
            float height = bounds.getHeight();
            bounds.setTop(bounds.getTop() + height);
            bounds.setHeight(MathHelper.abs(height));
        }
        // The center offset is a fraction of the size, e.g. x 0, width 200 and offset 0.5 put the
        // center at x 100.
        PointF center = new PointF((float) (bounds.getX() + (bounds.getWidth() * gradient.getCenterOffset())), (float) (bounds.getY() + (bounds.getHeight() * gradient.getCenterOffset())));
        Matrix matrix = new Matrix();
        GradientBrush gradientBrush = null;
        switch (gradient.getGradientType()) {
            case 1:
                // Rotates about the center, then unions the rotated box with the original bounds
                // so the unrotated linear brush covers the whole rotated extent; the rotation is
                // applied to the brush as its transform.
                matrix.rotateAt((float) angle, GeometryConverter.toPoint(center));
                RectangleF.union(GeometryConverter.toRectangleF(matrix.transform(GeometryConverter.toRect(bounds))), bounds).copyTo(bounds);
                gradientBrush = new LinearGradientBrush(GeometryConverter.toRect(bounds), 0.0d, false);
                gradientBrush.setTransform(matrix);
                break;
            case 2:
            case 3:
                // Enlarge the bounds to the diagonal so the gradient reaches the corners
                float aspectRatio = bounds.getWidth() / bounds.getHeight();
                float diagonal = (float) MathHelper.sqrt((bounds.getWidth() * bounds.getWidth()) + (bounds.getHeight() * bounds.getHeight()));
                float height = diagonal / aspectRatio;
                RectangleF expanded = new RectangleF(bounds.getX() - ((diagonal - bounds.getWidth()) / 2.0f), bounds.getY() - ((height - bounds.getHeight()) / 2.0f), diagonal, height);
                PointF expandedCenter = new PointF((float) (expanded.getX() + (expanded.getWidth() * gradient.getCenterOffset())), (float) (expanded.getY() + (expanded.getHeight() * gradient.getCenterOffset())));
                gradientBrush = new PathBrush(createGeometry(expanded), GeometryConverter.toPoint(expandedCenter));
                gradientBrush.setTileMode(GeometryConverter.toTileMode(4));
                break;
            case 4:
                // Type 4 uses the rectangle itself as the gradient path, centered at the offset
                // point of the normalized bounds.
                gradientBrush = new PathBrush(GraphicsPath.fromVectorWithPen(GeometryConverter.toRect(bounds), null), GeometryConverter.toPoint(center));
                gradientBrush.setTileMode(GeometryConverter.toTileMode(4));
                break;
            default:
                return null;
        }
        ObjectList stops = gradient.getStops();
        GradientStop[] gradientStops = new GradientStop[stops.size()];
        for (int i = 0; i < gradientStops.length; i++) {
            CdrGradientStop stop = (CdrGradientStop) stops.get_Item(i);
            gradientStops[i] = new GradientStop(toColor(stop.getColor().toArgb()), (float) stop.getOffset());
        }
        // The last stop's offset is forced to 1 so the gradient reaches the far edge, e.g. a last
        // stop at 0.9 is moved to 1.0.
        if (gradientStops[gradientStops.length - 1].getOffset() != 1.0f) {
            gradientStops[gradientStops.length - 1].setOffset(1.0f);
        }
        gradientBrush.setGradientStops(gradientStops);
        return gradientBrush;
    }

    /**
     * Chooses an image source by fill type and what the document holds for the pattern's image id,
     * turns it into encoded bytes, and wraps them in a BitmapSource. Returns null when no pattern
     * exists or no branch finds matching data.
     */
    private static BitmapSource createBitmapFill(CdrFill fill, RectangleF bounds, Matrix transform, ImageOptions imageOptions) {
        CdrBitmap mask;
        CdrPatternFill pattern = fill.getPattern();
        if (pattern == null) {
            return null;
        }
        int imageId = pattern.getImageId();
        Stream2 imageStream = null;
        Color2[] colorMap = null;
        Matrix imageTransform = new Matrix();
        short fillType = fill.getFillType();
        CdrDocument document = fill.getDocument();
        // Types 9 and 11 use the document bitmap when the id is present; otherwise types 7 and 8
        // try pattern bitmaps and type 10 tries pattern images, and any other case leaves
        // imageStream null.
        if ((fillType != 9 && fillType != 11) || !document.getBitmaps().containsKey(imageId)) {
            if ((fillType == 7 || fillType == 8) && document.getPatternBitmaps().containsKey(imageId)) {
                imageStream = createBitmapStream((CdrPatternBitmap) document.getPatternBitmaps().get(imageId), imageOptions);
                // Four-entry color map for the 1-bit pattern: black, the foreground color, white,
                // then the background color.
                colorMap = new Color2[]{Color2.Black, toColor(fill.getForegroundColor().toArgb()), Color2.White, toColor(fill.getBackgroundColor().toArgb())};
            } else if (fillType == 10 && document.getPatternImages().containsKey(imageId)) {
                PatternImage patternImage = (PatternImage) document.getPatternImages().get(imageId);
                Stream2 sourceStream = new ByteStream(patternImage.getData());
                try {
                    imageStream = new MemoryOutputStream();
                    Size size = convertImage(sourceStream, imageStream);
                    // Starts from a copy of the caller's transform, then shifts down by the bounds
                    // height minus the converted image height so the image's bottom edge meets the
                    // bounds' bottom.
                    imageTransform = new Matrix(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), transform.getOffsetX(), transform.getOffsetY());
                    imageTransform.translate(0.0f, bounds.getHeight() - size.getHeight(), 1);
                } finally {
                    // Only the source stream is closed here; the converted output is read and
                    // disposed after the branches.
                    sourceStream.close();
                }
            }
        } else {
            CdrBitmap bitmap = (CdrBitmap) document.getBitmaps().get(imageId);
            if (document.getBitmapMasks().containsKey(imageId)) {
                CdrBitmap bitmapMask = (CdrBitmap) document.getBitmapMasks().get(imageId);
                mask = bitmapMask;
            } else {
                mask = null;
            }
            // Full opacity is passed, so only the bitmap mask, if any, adds transparency.
            Stream2 bitmapImage = createBitmapImage(bitmap, mask, imageOptions, document.getRasterContext(), 1.0f);
            imageStream = bitmapImage;
            // This branch ignores the caller's transform and only shifts by the bounds height
            // minus the bitmap height, e.g. 100 and 40 give a shift of 60.
            imageTransform.translate(0.0f, bounds.getHeight() - bitmap.getHeight(), 1);
        }
        if (imageStream == null) {
            return null;
        }
        byte[] imageBytes = null;
        try {
            // The stream is rewound because writing left its position at the end, and it is
            // disposed even when reading fails.
            imageStream.setPosition(0L);
            imageBytes = ImageSizeDetector.readAllBytes(imageStream);
        } finally {
            imageStream.dispose();
        }
        BitmapSource bitmapSource = new BitmapSource(imageBytes, GeometryConverter.toTileMode(0));
        bitmapSource.setTransform(imageTransform);
        // The color map is non-null only for types 7 and 8.
        bitmapSource.setColorMap(colorMap);
        return bitmapSource;
    }

    /**
     * Loads the image, exports it as a bitmap into output with fixed rendering and smoothing
     * modes, and returns the loaded image's size; the loaded image is closed whether or not export
     * succeeds.
     */
    public static Size convertImage(Stream2 source, Stream2 output) {
        Bitmap image = Bitmap.load(source);
        try {
            ExportOptions exportOptions = new BitmapExportOptions();
            exportOptions.setRenderingMode(2);
            exportOptions.setSmoothingMode(4);
            ImageExporter.export((VectorImage) image, exportOptions, output);
            return image.getSize();
        } finally {
            image.close();
        }
    }
}
