/*
 * Converts drawing-model fills, outlines, points and bitmaps into the graphics layer's brushes,
 * pens, points and encoded images, scaling inches to 96 pixels per inch and negating Y.
 * convertBrush is the entry point for fills: it dispatches on the shading type to a gradient
 * builder, a pattern builder or a solid colour. The pattern builder pulls image data out of the
 * shading's document maps and reuses renderBitmap and encodeImageData to produce the bytes a
 * bitmap brush tiles. The class keeps no state, though buildShadingBrush normalises the bounds
 * rectangle it is handed in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmaps.BitmapEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageexport.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixel.RasterDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixel.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RasterData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.model.StreamResource;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.Gradient;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.ImageRef;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.PaintSource;
import com.belvovio.metadata.internal.c.a.pd.internal.paint.Point2D2;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.Graphics2;

import java.util.Arrays;

public final class BrushConverter {
    /**
     * Degrees in one radian, that is 180 divided by pi.
     */
    public static final double DEGREES_PER_RADIAN = 57.29577951308232;

    private BrushConverter() {
    }

    /**
     * Multiplies by 96, so a value in inches becomes pixels at 96 per inch; 0.5 gives 48.0.
     */
    public static float inchesToPixels(double wmf) {
        return (float) (wmf * 96.0);
    }

    /**
     * Y is negated after scaling, so the model point (1, 2) becomes (96, -192).
     */
    public static PointF2 toPointF(Point2D2 modelPoint) {
        return new PointF2(inchesToPixels(modelPoint.getX()), -inchesToPixels(modelPoint.getY()));
    }

    /**
     * Maps each point through toPointF, keeping order and length.
     */
    public static PointF2[] toPointFs(Point2D2[] modelPoints) {
        PointF2[] graphicsPoints = new PointF2[modelPoints.length];
        int destinationIndex = 0;
        for (Point2D2 point : modelPoints) {
            graphicsPoints[destinationIndex++] = toPointF(point);
        }

        return graphicsPoints;
    }

    /**
     * Null or type 0 gives no brush; type 2 builds a gradient, types 7 to 11 build an image
     * pattern, and any other type becomes a solid brush in the primary colour, or the fallback
     * colour when primary is null. With neither colour set the result is null.
     */
    public static Brush convertBrush(ShadingFill shading, RectangleF2 bounds, Matrix2 transform) {
        if (shading == null) {
            return null;
        }

        switch (shading.getType()) {
            case 0:
                return null;
            case 2:
                return buildShadingBrush(shading, bounds);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return buildPatternBrush(shading, bounds, transform);
            default:
                PaintSource source = shading.getPrimary();
                if (source == null){
                    source = shading.getFallback();
                }
                if (source == null){
                    return null;
                }
                return new SolidBrush(getColorSpace(source.getArgb()));
        }
    }

    /**
     * Type 1 or a spacing of zero or less yields no pen; otherwise the spacing, converted to
     * pixels, is the pen width and the foreground colour is its colour.
     */
    public static Pen convertPattern(Pattern2 texturePattern, Matrix2 transform) {
        if (texturePattern.getType() == 1 || texturePattern.getSpacing() <= 0.0) {
            return null;
        } else {
            Pen pen = new Pen(getColorSpace(texturePattern.getForeground().getArgb()), inchesToPixels(texturePattern.getSpacing()));
            IntSet dashes = texturePattern.getDashes();
            // Each dash entry is copied as a float into the array given to the pen; a null or
            // empty set leaves the dash pattern unset.
            if (dashes != null && !dashes.isEmpty()) {
                int dashesCount = dashes.size();
                float[] dashLengths = new float[dashesCount];
                pen.setDashPattern(dashLengths);

                for (int i = 0; i < dashesCount; i++) {
                    dashLengths[i] = dashes.get(i);
                }
            }

            return pen;
        }
    }

    public static Color2 getColorSpace(int argb) {
        return Color2.fromArgbValue(argb);
    }

    /**
     * tryParse reports success and writes the value into the one-element array; on failure the
     * default is returned instead, so "12" gives 12 and "x" gives defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int[] parsed = new int[1];
        int result = 0;
        boolean parseFailed = !IntegerFormatter.tryParse(value, parsed);
        result = parsed[0];
        return parseFailed ? defaultValue : (result);
    }

    /**
     * Encodes a bitmap into image bytes, combining it with a mask or a uniform opacity. Without
     * mask pixels, an opacity of 1 or more leaves masked null, which lets the direct path below
     * apply.
     */
    public static byte[] renderBitmap(BitmapData bitmap, BitmapData masked, RenderOptions options, float opacity) {
        if (masked == null || masked.getPixels() == null) {
            // Without usable mask pixels, a partial opacity becomes a uniform 8-bit alpha mask.
            if (opacity < 1.0F) {
                // The synthetic mask has one byte per pixel, so its stride is the width and its
                // size is width times height; with opacity 0.5 every byte comes from 255 * 0.5 =
                // 127.5.
                masked = new BitmapData();
                masked.setFormat(99);
                masked.setBitDepth(8);
                masked.setWidth(bitmap.getWidth());
                masked.setHeight(bitmap.getHeight());
                masked.setStride(bitmap.getWidth());
                // The pixel count is computed in long so width times height does not overflow int
                // before allocation.
                long[] v = new long[] {(long) bitmap.getWidth() * bitmap.getHeight()};
                byte[] maskData = (byte[]) AllocatorFactory.create(1).allocate(byte.class, v[0]);

                masked.setPixels(maskData);

                Arrays.fill(maskData, ValueConverter.floatToByteMasked(255 * opacity));
            } else {
                masked = null;
            }
        }

        // Only colour type 1 with no mask is encoded straight from the stored pixels with their
        // padding; every other case first decodes the pixels through RasterDecoder with the render
        // options.
        boolean useDirectEncoding = bitmap.getColorType() == 1 && masked == null;
        if (useDirectEncoding) {
            return BitmapEncoder.encode((short) bitmap.getWidth(), (short) bitmap.getHeight(), bitmap.getPadding(), null, bitmap.getPixels());
        } else {
            byte[] buffer = RasterDecoder.decode(bitmap, options);
            // decodeRawPixels receives the decoded buffer and the mask; its result picks between
            // the size-and-buffer encoder and the one called with 32 as its third argument.
            if (TextLayoutUtils.decodeRawPixels(buffer, masked)) {
                return BitmapEncoder.encode(bitmap.getWidth(), bitmap.getHeight(), buffer);
            } else {
                return BitmapEncoder.encode((short) bitmap.getWidth(), (short) bitmap.getHeight(), 32, null, buffer);
            }
        }
    }

    /**
     * Encodes the raster's pixels as stored, with 1 as the third argument; pattern types 7 and 8
     * pair the result with a four-colour table.
     */
    public static byte[] encodeImageData(RasterData image) {
        return BitmapEncoder.encode((short) image.getWidth(), (short) image.getHeight(), 1, null, image.getPixels());
    }

    /**
     * Builds a path with a single figure whose segments come from the rectangle wrapped in
     * ArcToBezier.
     */
    public static GraphicsPath createRectPath(RectangleF2 rect) {
        ArcToBezier shape = new ArcToBezier(GeometryConverter.toRectangle(rect));
        PathFigure figure = new PathFigure();
        figure.addSegments(shape);
        GraphicsPath path = new GraphicsPath(null);
        path.addFigure(figure);
        return path;
    }

    /**
     * Builds a gradient brush from the shading's gradient over bounds; returns null when there is
     * no gradient, its kind is not 1 to 4, or it has no stops. The bounds object passed in is
     * modified when it has a negative size.
     */
    private static Brush buildShadingBrush(ShadingFill shading, RectangleF2 bounds) {
        Gradient source = shading.getGradient();
        if (source == null) {
            return null;
        }

        double angle = source.getAngle() * 1;
        // A negative width moves the left edge back by that width and makes it positive: left 10,
        // width -4 becomes left 6, width 4. Height is handled the same way below.
        if (bounds.getWidth() < 0.0F) {
            float width = bounds.getWidth();
            bounds.setLeft(bounds.getLeft() + width);
            bounds.setWidth(MathUtils.abs(width));
        }

        if (bounds.getHeight() < 0.0F) {
            float height = bounds.getHeight();
            bounds.setTop(bounds.getTop() + height);
            bounds.setHeight(MathUtils.abs(height));
        }

        PathData brush;

        // The centre lies at the fraction given by the gradient scale along each side; scale 0.5
        // on a 100 by 40 box at (0, 0) gives (50, 20).
        PointF2 sourceCenterPoint = new PointF2((float) (bounds.getX() + bounds.getWidth() * source.getScale()), (float) (bounds.getY() + bounds.getHeight() * source.getScale()));

        switch (source.getKind()) {
            case 1:
                // Kind 1 uses a ColorMatrixFilter over the bounds rectangle at the gradient angle.
                brush = new ColorMatrixFilter(GeometryConverter.toRectangle(bounds), angle, false);
                break;
            case 2:
            case 3:
                // Enlarge the bounds around their centre so the path spans the bounds' diagonal.
                float num = bounds.getWidth() / bounds.getHeight();
                // The new width is the diagonal and the new height keeps the original aspect
                // ratio, both centred on the old box: a 30 by 40 box gives a ratio of 0.75, width
                // 50 and height about 66.67, shifted left by 10 and up by about 13.33.
                float height = (float)MathUtils.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight());
                float width = height / num;
                float x = bounds.getX() - ((height - bounds.getWidth()) / 2);
                float y = bounds.getY() - ((width - bounds.getHeight()) / 2);
                RectangleF2 rect = new RectangleF2(x, y, height, width);
                // The radial centre is placed by the scale within the enlarged rectangle, not
                // within the original bounds.
                PointF2 radialCenterPoint = new PointF2((float)(rect.getX() + rect.getWidth() * source.getScale()),
                        (float)(rect.getY() + rect.getHeight() * source.getScale()));

                brush = new RadialBrush(createRectPath(rect), GeometryConverter.toPoint(radialCenterPoint));
                brush.setWeights(GeometryConverter.createWeights(4));
                break;
            case 4:
                // Kind 4 uses the bounds directly, with the centre computed above.
                brush = new RadialBrush(GraphicsPath.createFromRectangle(GeometryConverter.toRectangle(bounds), null), GeometryConverter.toPoint(sourceCenterPoint));
                brush.setWeights(GeometryConverter.createWeights(4));
                break;
            default:
                return null;
        }

        // An empty stop list gives no brush.
        ObjectList<GradientStop> modelStops = source.getStops();
        if (modelStops.size() == 0) {
            return null;
        }
        ColorStop[] stops = new ColorStop[modelStops.size()];
        for (int i = 0; i < stops.length; i++) {
            GradientStop stopModel = modelStops
                    .get_Item(i);
            // Each stop keeps its colour and its offset, narrowed to float.
            stops[i] = new ColorStop(getColorSpace(stopModel.getColor().getArgb()), (float) stopModel.getOffset());
        }

        // The last stop is forced to position 1 so the stop list ends at the end of the range,
        // e.g. offsets 0 and 0.8 become 0 and 1; the first stop is left where it is.
        if (stops[stops.length - 1].getPosition() != 1.0F) {
            stops[stops.length - 1].setPosition(1.0F);
        }

        brush.setSegments(stops);
        return brush;
    }

    /**
     * Builds a bitmap brush from image data in the shading's document, looked up by image id
     * according to pattern type. Types 9 and 11 read the bitmaps map, 7 and 8 the rasters map, and
     * 10 the streams map; a missing image reference, or an id absent from the map its type uses,
     * gives null.
     */
    private static BitmapBrush buildPatternBrush(ShadingFill pattern, RectangleF2 bounds, Matrix2 transform) {
        ImageRef imageRef = pattern.getImage();
        if (imageRef == null) {
            return null;
        }

        byte[] imageData;
        int imageIndex = imageRef.getId();
        Color2[] colors = null;
        Matrix2 patternTransform = new Matrix2();

        short type = pattern.getType();
        Document doc = pattern.getDocument();
        if ((type == 9 || type == 11)
                && doc.getBitmaps().containsKey(imageIndex)) {
            BitmapData bitmap = (BitmapData) doc.getBitmaps().get_Item(imageIndex);
            BitmapData mask = doc.getMasks().containsKey(imageIndex) ? (BitmapData) doc.getMasks()
                    .get_Item(imageIndex) : null;
            // Rendered at full opacity, with the mask of the same id when one exists.
            imageData = renderBitmap(bitmap, mask, doc.getRenderOptions(), 1.0F);
            // Shifts the image down so its bottom edge meets the bottom of the bounds: bounds
            // height 100 and bitmap height 40 give a translation of 60.
            patternTransform.translate(0.0F, bounds.getHeight() - bitmap.getHeight(), 1);
        } else if ((type == 7 || type == 8)
                && doc.getRasters().containsKey(imageIndex)) {
            RasterData raster = (RasterData) doc.getRasters().get_Item(imageIndex);
            imageData = encodeImageData(raster);
            // The raster gets a four-entry colour table of black, the primary colour, white, then
            // the fallback colour, so both colours must be set for these types.
            colors = new Color2[] {
                    Color2.ARGB_FF000000, getColorSpace(pattern.getPrimary().getArgb()), Color2.ARGB_FFFFFFFF,
                    getColorSpace(pattern.getFallback().getArgb())
            };
        } else {
            if (type != 10 || !doc.getStreams().containsKey(imageIndex)) {
                return null;
            }

            StreamResource resource = (StreamResource) doc.getStreams().get_Item(imageIndex);

            // The stream's bytes are loaded as an image and drawn into a memory stream; the nested
            // finally blocks close the output, graphics, image and input stream in reverse order
            // of creation, even when rendering throws.
            DataStream stream = new MemoryStream2(resource.getData());
            try {
                Image2 image2 = Image2.loadFromSourceStart(stream);
                try {
                    Graphics2 graphics = new Graphics2();
                    try {

                        graphics.setPositioning(2);
                        graphics.setSmoothingMode(4);

                        MemoryStream2 output;
                        // Image data is cached before rendering when it is not cached already.
                        if (!image2.isCached()) {
                            image2.cacheData();
                        }

                        output = new MemoryStream2();
                        try {
                            ImageRenderer.render((ImageBase) image2, graphics, output);
                            imageData = output.toArray();
                        } finally {
                            output.dispose();
                        }

                        // Unlike the other types, the stream pattern starts from a copy of the
                        // caller's transform before the same bottom alignment is applied.
                        patternTransform = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(),
                                transform.getM22(), transform.getDx(), transform.getDy());
                        patternTransform.translate(0.0F, bounds.getHeight() - image2.getHeight(), 1);
                    } finally {
                        graphics.close();
                    }
                } finally {
                    image2.close();
                }
            } finally {
                stream.close();
            }
        }

        // colors stays null except for raster patterns.
        BitmapBrush brush = new BitmapBrush(imageData, GeometryConverter.createWeights(0));
        brush.setTransform(patternTransform);
        brush.setColors(colors);
        return brush;
    }
}
