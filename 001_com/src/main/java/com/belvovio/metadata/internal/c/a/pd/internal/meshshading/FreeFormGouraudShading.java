/*
 * Decodes a packed bit stream of triangles, in which each vertex is a flag, an x and y coordinate
 * and one or more color values, and turns it into render commands. readPoint and readVertex pull
 * fixed-width fields from the shared DataStream, bitsToLong assembles them most significant bit
 * first, and interpolate maps each raw value into its decode range. renderMesh reads the whole
 * stream, collects the triangles, draws them with per-triangle gradients into a PNG bitmap five
 * times the size of their clipped page bounds, and adds that bitmap as one image command. draw
 * returns that image when the presenter format is 1. Otherwise it calls renderMesh first, because
 * renderMesh sets the pattern field whose transform draw needs, then drops those commands and
 * rereads the stream to add one gradient command per triangle. Both methods rewind the stream and
 * clear the inherited items list before they fill it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.meshshading;

import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.Pattern;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.ShadingState;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.ShadingBackground;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.factories.ColorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.TransformProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.ClipProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.Presenter;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.PresenterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.ImageBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.ExceptionHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bit widths, decode ranges and the stream are fixed at construction; what changes later is the
 * cached maxima, the pattern captured by renderMesh and the inherited items list, which each
 * rendering call clears and refills.
 */
public class FreeFormGouraudShading extends Shading implements Cloneable {
    /**
     * The bits per coordinate
     */
    private final int bitsPerCoordinate;
    /**
     * The bits per component
     */
    private final int bitsPerComponent;
    /**
     * The bits per flag
     */
    private final int bitsPerFlag;
    /**
     * The decode
     */
    private final GenericList<Double> decode;
    /**
     * The data stream
     */
    private final DataStream dataStream;
    /**
     * The color space
     */
    private final ColorSpace2 colorSpace;
    /**
     * The pattern
     */
    private Pattern pattern;
    /**
     * Maximum value of coordinate
     */
    private long maxCoordinate;
    /**
     * The maximum value of color component
     */
    private long maxComponent;
    /**
     * Only the branch of readVertex that reads one value per color space component uses this
     * converter; the color function branch never touches it.
     */
    private final ColorConverter colorConverter = new ColorConverter();

    /**
     * Gets the maximum value of color component
     */
    private long getMaxComponent() {
        // Zero marks the value as not yet computed; because the constructor rejects a width of
        // zero, the computed maximum is at least 1 and the cache is filled only once. For
        // bitsPerComponent 8 this gives 2^8 - 1 = 255.
        if (maxComponent == 0L) {
            maxComponent = ObjectConverter.toInt64(MathHelper.pow(2.0, bitsPerComponent)) - 1L;
        }
        return maxComponent;
    }

    /**
     * Maximum value of coordinate
     */
    private long getMaxCoordinate() {
        // Same lazy pattern as getMaxComponent: with bitsPerCoordinate 16 the largest raw
        // coordinate is 65535, which interpolate uses as its divisor.
        if (maxCoordinate == 0L) {
            maxCoordinate = ObjectConverter.toInt64(MathHelper.pow(2.0, bitsPerCoordinate)) - 1L;
        }
        return maxCoordinate;
    }

    /**
     * Gets the decode x minimum.
     */
    private int getDecodeXMin() {
        // The decode list is laid out as x min, x max, y min, y max, then one min and max pair per
        // color value starting at index 4; these accessors convert their entries to int before
        // interpolation.
        return ObjectConverter.toInt32(decode.get_Item(0));
    }

    /**
     * Gets the decode x maximum.
     */
    private int getDecodeXMax() {
        return ObjectConverter.toInt32(decode.get_Item(1));
    }

    /**
     * Gets the decode y minimum.
     */
    private int getDecodeYMin() {
        return ObjectConverter.toInt32(decode.get_Item(2));
    }

    /**
     * Gets the decode y maximum.
     */
    private int getDecodeYMax() {
        return ObjectConverter.toInt32(decode.get_Item(3));
    }

    /**
     * Gets the decode component minimum.
     */
    private int getDecodeComponentMin() {
        return ObjectConverter.toInt32(decode.get_Item(4));
    }

    /**
     * Gets the decode component maximum.
     */
    private int getDecodeComponentMax() {
        return ObjectConverter.toInt32(decode.get_Item(5));
    }

    /**
     * Initializes a new instance of the FreeFormGouraudShading class.
     */
    public FreeFormGouraudShading(
            ShadingFunction colorSpace,
            Object[] colors,
            Object shadingColorSpace,
            ShadingBackground background,
            int bitsPerCoordinate1,
            int bitsPerComponent1,
            int bitsPerFlag1,
            GenericList<Double> decode1,
            ShadingState basePattern,
            Pattern pattern,
            DataStream stream) {
        // The cast at the end of the constructor reads the inherited shadingColorSpace field, so
        // it has to come after this call.
        super(colorSpace, colors, shadingColorSpace, background, null, basePattern, pattern);
        // Zero widths are rejected; this also keeps getMaxCoordinate and getMaxComponent from
        // caching a maximum of 2^0 - 1 = 0, which interpolate would use as a divisor.
        if (bitsPerCoordinate1 == 0)
            throw new ArgumentNullException3("BitsPerCoordinate");

        if (bitsPerComponent1 == 0)
            throw new ArgumentNullException3("BitsPerComponent");

        if (bitsPerFlag1 == 0)
            throw new ArgumentNullException3("BitsPerFlag");

        if (decode1 == null)
            throw new ArgumentNullException3("Decode");

        bitsPerCoordinate = bitsPerCoordinate1;
        bitsPerComponent = bitsPerComponent1;
        bitsPerFlag = bitsPerFlag1;
        this.decode = decode1;
        dataStream = stream;
        // Only the component branch of readVertex reads colorSpace, so shadings whose colors array
        // is non-empty never use it.
        this.colorSpace = ValueConverter.tryCast(this.shadingColorSpace, ColorSpace2.class);
    }

    /**
     * Converts bits to long value
     *
     * @param bits the bits, most significant first
     * @return the unsigned 32-bit value
     */
    private static long bitsToLong(boolean[] bits) {
        // Builds the value most significant bit first: the mask starts at the highest position and
        // halves each step. For bits {true, false, true} the mask runs 4, 2, 1 and the result is 4
        // + 1 = 5. An empty array returns 0.
        long value = 0L;
        // The shift amount is masked to five bits and the mask to 32 bits, so the result stays in
        // the unsigned 32-bit range; widths up to 32 give each bit its own position.
        long mask = 1L << ((bits.length - 1) & 0x1f) & 0xffffffffL;
        for (int p = 0; p < bits.length; p++) {
            if (bits[p]) {
                value = (long) ((value | mask) & 0xffffffffL);
            }
            mask = (long) ((mask & 0xffffffffL) >> 1) & 0xffffffffL;
        }
        return value;
    }

    /**
     * Reads the vertex color.
     */
    private Color2 readVertex(int alpha) {
        boolean[] bits = new boolean[bitsPerComponent];
        // check whether the mesh uses a color function or color space components
        if (colors.length >= 1) {
            // read value of color component
            dataStream.readBits(bits);
            // The single value is mapped through decode entries 4 and 5; with 8 bits, raw 255
            // yields the decode maximum and raw 0 the minimum.
            float value = interpolate(bitsToLong(bits), getDecodeComponentMin(), getDecodeComponentMax(),
                    getMaxComponent());
            // PixelColor.compute evaluates the inherited colors at that value in
            // shadingColorSpace; only its red, green and blue bytes are kept, and the caller's
            // alpha is used in the result.
            PixelColor color = ValueConverter.tryCast(PixelColor.compute(value, 0.0, colors, shadingColorSpace),
                    PixelColor.class);
            return Color2.fromArgb(alpha, color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff);
        } else {
            // Reads as many values as the color space reports components, in stream order, so a
            // three-component space uses 3 × bitsPerComponent bits per vertex here.
            int componentCount = colorSpace.getComponentCount();
            double[] components = new double[componentCount];
            // read values of all color components
            for (int i = 0; i < componentCount; i++) {
                dataStream.readBits(bits);
                // Without a function each raw component is mapped through its own decode range,
                // scaled by the largest raw value for bitsPerComponent.
                components[i] = interpolate(bitsToLong(bits), decode.get_Item(4 + 2 * i).floatValue(),
                        decode.get_Item(5 + 2 * i).floatValue(), getMaxComponent());
            }
            // convert values in color space components to RGB color
            RgbColor rgb = (RgbColor) colorConverter.convert(ColorFactory.create(components, colorSpace),
                    colorSpace);
            // The converter's channels are scaled by 255 from a 0 to 1 range, so 0.5 becomes 127.5
            // before ObjectConverter.toInt32 turns it into an int.
            return Color2.fromArgb(alpha, ObjectConverter.toInt32(rgb.getR() * 255.0),
                    ObjectConverter.toInt32(rgb.getG() * 255.0),
                    ObjectConverter.toInt32(rgb.getB() * 255.0));
        }
    }

    /**
     * Interpolates the position between min and max with specified coordinate.
     *
     * @param coordinate    the raw value
     * @param min           the decoded minimum
     * @param max           the decoded maximum
     * @param maxCoordinate the largest raw value
     * @return the decoded value
     */
    private float interpolate(long coordinate, float min, float max, long maxCoordinate) {
        // Linear map from 0..maxCoordinate onto min..max. Example: raw 128 with min 0, max 1 and
        // maxCoordinate 255 gives 128 × 1 / 255 ≈ 0.502. The raw value is masked to its unsigned
        // 32-bit form before multiplying.
        return min + (coordinate & 0xffffffffL) * (max - min) / maxCoordinate;
    }

    /**
     * Reads the point.
     */
    private PointF2 readPoint() {
        // Both coordinates share one buffer of bitsPerCoordinate bits; x is read before y, the
        // order they take for every vertex in the stream.
        boolean[] bits = new boolean[bitsPerCoordinate];
        PointF2 point = new PointF2();
        // read coordinates
        dataStream.readBits(bits);
        // Example: with 8 bits and a decode x range of 0 to 100, raw 51 gives 51 × 100 / 255 = 20.
        point.setX(interpolate(bitsToLong(bits), getDecodeXMin(), getDecodeXMax(), getMaxCoordinate()));
        dataStream.readBits(bits);
        point.setY(interpolate(bitsToLong(bits), getDecodeYMin(), getDecodeYMax(), getMaxCoordinate()));
        return point;
    }

    @Override
    public RenderCommandList draw(Presenter presenter, double baseScale, boolean nonTransform, Integer[] nonTransformTypes) {
        // Format 1 gets the drawn bitmap; every other format takes the per-triangle gradient path
        // below.
        if (presenter.getFormat() == 1) {
            return renderMesh(presenter, baseScale, nonTransform);
        }

        // Called with the inherited baseScale field rather than the parameter; it must run before
        // the loop, because the loop dereferences the pattern this call stores.
        renderMesh(presenter, this.baseScale, nonTransform);
        // The rendered image commands are dropped here; only the pattern value set by
        // renderMesh is kept.
        this.items.clear();

        // renderMesh read the stream up to its length, so it is rewound before the triangles are
        // read again.
        dataStream.setPosition(0L);
        // Three reusable vertex slots; flags 1 and 2 rely on them still holding the previous
        // triangle's points and colors.
        PointF2[] points = (PointF2[]) ManagedArray.toJava(
                ManagedArray.createInstance(ValueConverter.typeOf(PointF2.class), 3));
        Color2[] colors = (Color2[]) ManagedArray.toJava(
                ManagedArray.createInstance(ValueConverter.typeOf(Color2.class), 3));

        // The vertex alpha comes from the baseScale parameter scaled to 0–255, so a baseScale of
        // 1.0 gives opaque vertices with alpha 255.
        int alpha = ValueConverter.castToInt(baseScale * 255.0, 14);
        // Each pass reads one flag and then enough vertex data to complete one triangle, stopping
        // when the position equals the stream length exactly.
        while (dataStream.getPosition() != dataStream.getLength()) {

            boolean[] bits = new boolean[bitsPerFlag];
            dataStream.readBits(bits);

            // flag is used for construction of new triangles with following rules:
            // 0 - we should create new triangle, 3 points and 3 colors for each
            // 1 - second and third points of previous triangle become
            // first and second points of new triangle, the same for colors
            // 2 - first and third points of previous triangle become
            // first and second points of new triangle, the same for colors
            int flag = (int) bitsToLong(bits);
            switch (flag) {
                case 0: {
                    readPoint().copyTo(points[0]);
                    readVertex(alpha).copyTo(colors[0]);

                    // The flags in front of the second and third vertices of a new triangle are
                    // read into the same buffer and ignored, which keeps the stream position on
                    // the vertex data.
                    dataStream.readBits(bits);
                    readPoint().copyTo(points[1]);
                    readVertex(alpha).copyTo(colors[1]);

                    dataStream.readBits(bits);
                    readPoint().copyTo(points[2]);
                    readVertex(alpha).copyTo(colors[2]);
                    break;
                }
                case 1: {
                    // Order matters: slot 1 is copied into slot 0 before slot 2 overwrites slot 1,
                    // so the old second and third vertices shift down without being lost.
                    points[1].copyTo(points[0]);
                    colors[1].copyTo(colors[0]);
                    points[2].copyTo(points[1]);
                    colors[2].copyTo(colors[1]);

                    readPoint().copyTo(points[2]);
                    readVertex(alpha).copyTo(colors[2]);
                    break;
                }
                case 2: {
                    // Slot 0 is kept, so the new triangle shares the previous first and third
                    // vertices; only slot 1 is replaced before a new third vertex is read.
                    points[2].copyTo(points[1]);
                    colors[2].copyTo(colors[1]);

                    readPoint().copyTo(points[2]);
                    readVertex(alpha).copyTo(colors[2]);
                    break;
                }
                default: {
                    // The flag is reported as its unsigned value.
                    throw new InvalidDataException2(StringHelper.concat(
                            new Object[]{"Flag should be 0, 1 or 2 but current values is ", flag & 0xffffffffL}));
                }
            }
            // Three edges that close back to the first point outline the triangle for the gradient
            // brush.
            GraphicsPath path = new GraphicsPath();
            path.addLine(points[0].toPoint(), points[1].toPoint());
            path.addLine(points[1].toPoint(), points[2].toPoint());
            path.addLine(points[2].toPoint(), points[0].toPoint());

            // If construction fails with one of the caught errors and handling returns, strokes1
            // stays null and the triangle adds no command.
            TextStroke strokes1 = null;
            try {
                strokes1 = new TextStroke(path);
            } catch (InvalidDataException2 ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                ExceptionHandler.handle(ex);
            } catch (OutOfMemoryError ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
            }
            if (strokes1 == null)
                continue;
            // The center color is the integer mean of the vertex channels, so red values 255, 0
            // and 0 give (255 + 0 + 0) / 3 = 85; alpha takes no part in it.
            strokes1.setCenterColor(Color2.fromRgb(
                    ((colors[0].getR() & 0xff) + (colors[1].getR() & 0xff) + (colors[2].getR() & 0xff)) / 3,
                    ((colors[0].getG() & 0xff) + (colors[1].getG() & 0xff) + (colors[2].getG() & 0xff)) / 3,
                    ((colors[0].getB() & 0xff) + (colors[1].getB() & 0xff) + (colors[2].getB() & 0xff)) / 3).getBrush());
            strokes1.setSurroundColors(new Color2[]{colors[0], colors[1], colors[2]});
            // Uses the pattern captured by the earlier renderMesh call; the triangle coordinates
            // stay in decode space and depend on this transform.
            strokes1.setTransform(ValueConverter.tryCast(pattern, PatternShading.class).getTransform());
            // Each triangle gets its own page-sized rectangle, from 0,0 to the presenter width and
            // height, as the path passed with its gradient.
            PathBuilder path2 = PresenterFactory.createPath(presenter.getFormat());
            path2.moveTo(0.0F, 0.0F);
            path2.lineTo(0.0F, presenter.getHeight());
            path2.lineTo(presenter.getWidth(), presenter.getHeight());
            path2.lineTo(presenter.getWidth(), 0.0F);
            this.items.addGradient(ValueConverter.tryCast(path2, BuiltPath.class).getPath(), strokes1);
        }
        return this.items;
    }

    /**
     * Renders the mesh.
     *
     * @param presenter  The presenter.
     * @param baseScale  The base scale.
     */
    public final RenderCommandList renderMesh(Presenter presenter, double baseScale, boolean nonTransform) {
        // The pattern is taken from the presenter's current state on every call and kept in the
        // field, where draw picks it up afterwards.
        pattern = presenter.getState().getCurrent().getPattern();
        this.items.clear();

        // This matrix maps triangle coordinates to page space for the bounds pass; it is later
        // translated and scaled so that it maps into bitmap pixels.
        Matrix2 matrix = ValueConverter
                .tryCast(pattern, TransformProvider.class)
                .getTransform()
                .getMatrix();

        // clip the mesh bounds by the page box
        RectangleF2 bounds = RectangleF2.EMPTY.cloneValue();
        // One three-slot entry is added per flag read, so entry i holds the i-th triangle; flags 1
        // and 2 copy from the entry before the one just added.
        GenericList<PointF2[]> coordinates = new GenericList<PointF2[]>();
        GenericList<Color2[]> colors = new GenericList<Color2[]>();

        dataStream.setPosition(0L);
        PointF2[] points;

        // Same alpha rule as in draw: a baseScale of 1.0 gives 255.
        int alpha = ValueConverter.castToInt(baseScale * 255.0, 14);
        while (dataStream.getPosition() != dataStream.getLength()) {
            boolean[] bits = new boolean[bitsPerFlag];
            dataStream.readBits(bits);

            // flag is used for construction of new triangles with following rules:
            // 0 - we should create new triangle, 3 points and 3 colors for each
            // 1 - second and third points of previous triangle become
            // first and second points of new triangle, the same for colors
            // 2 - first and third points of previous triangle become
            // first and second points of new triangle, the same for colors
            coordinates.addItem((PointF2[]) ManagedArray.toJava(
                    ManagedArray.createInstance(ValueConverter.typeOf(PointF2.class), 3)));
            colors.addItem((Color2[]) ManagedArray.toJava(
                    ManagedArray.createInstance(ValueConverter.typeOf(Color2.class), 3)));

            long flag = bitsToLong(bits);
            switch ((int) flag) {
                case 0: {
                    // For flag 0 all three vertices are read, and the flags in front of the second
                    // and third are discarded as in draw.
                    readPoint().copyTo(coordinates.get_Item(coordinates.size() - 1)[0]);
                    readVertex(alpha).copyTo(colors.get_Item(colors.size() - 1)[0]);

                    dataStream.readBits(bits);
                    readPoint().copyTo(coordinates.get_Item(coordinates.size() - 1)[1]);
                    readVertex(alpha).copyTo(colors.get_Item(colors.size() - 1)[1]);

                    dataStream.readBits(bits);
                    readPoint().copyTo(coordinates.get_Item(coordinates.size() - 1)[2]);
                    readVertex(alpha).copyTo(colors.get_Item(colors.size() - 1)[2]);
                    break;
                }
                case 1: {
                    // Flag 1 needs a previous entry at size() - 2; that entry's second and third
                    // vertices become this entry's first and second.
                    coordinates.get_Item(coordinates.size() - 2)[1].copyTo(coordinates.get_Item(coordinates.size() - 1)[0]);
                    colors.get_Item(colors.size() - 2)[1].copyTo(colors.get_Item(colors.size() - 1)[0]);
                    coordinates.get_Item(coordinates.size() - 2)[2].copyTo(coordinates.get_Item(coordinates.size() - 1)[1]);
                    colors.get_Item(colors.size() - 2)[2].copyTo(colors.get_Item(colors.size() - 1)[1]);

                    readPoint().copyTo(coordinates.get_Item(coordinates.size() - 1)[2]);
                    readVertex(alpha).copyTo(colors.get_Item(colors.size() - 1)[2]);
                    break;
                }
                case 2: {
                    // Flag 2 takes the previous first and third vertices; unlike draw, which
                    // reuses its slots, this copies both, because each triangle has its own fresh
                    // entry.
                    coordinates.get_Item(coordinates.size() - 2)[0].copyTo(coordinates.get_Item(coordinates.size() - 1)[0]);
                    colors.get_Item(colors.size() - 2)[0].copyTo(colors.get_Item(colors.size() - 1)[0]);
                    coordinates.get_Item(coordinates.size() - 2)[2].copyTo(coordinates.get_Item(coordinates.size() - 1)[1]);
                    colors.get_Item(colors.size() - 2)[2].copyTo(colors.get_Item(colors.size() - 1)[1]);

                    readPoint().copyTo(coordinates.get_Item(coordinates.size() - 1)[2]);
                    readVertex(alpha).copyTo(colors.get_Item(colors.size() - 1)[2]);
                    break;
                }
                default: {
                    throw new InvalidDataException2(StringHelper.concatStrings(
                            new String[]{"Flag should be 0, 1 or 2 but current values is ",
                                    NumberFormatter.format(flag)}));
                }
            }
            // Bounds are computed on the array returned by deepClone, so the stored triangle is
            // transformed only once, in the drawing loop, by the shifted and scaled matrix.
            points = ValueConverter.cast(
                    ManagedArray.fromJava(coordinates.get_Item(coordinates.size() - 1)).deepClone(), PointF2[].class);
            matrix.transformPoints(points);
            // The first triangle's bounds replace the EMPTY start value, and later ones are merged
            // by union. Example: (0,0)-(10,10) followed by (5,5)-(20,8) gives (0,0)-(20,10).
            RectangleF2 triangleBounds = computeBounds(points).cloneValue();
            (RectangleF2.areEqual(bounds, RectangleF2.EMPTY)
                    ? triangleBounds
                    : RectangleF2.union(bounds.cloneValue(), triangleBounds.cloneValue())).copyTo(bounds);
        }
        // The union is clipped to the page rectangle, so the bitmap covers only the part of the
        // mesh that lies on the page.
        bounds.intersect(new RectangleF2(0.0F, 0.0F, presenter.getWidth(), presenter.getHeight()));

        // mesh is rendered to image
        ImageBuffer image = null;
        // Five bitmap pixels per page unit; the image matrix set after encoding divides by the
        // same factor.
        final float scale = 5.0F;

        // These steps move the clipped bounds to the origin and scale by five: page point (110,
        // 220) with a bounds origin of (100, 200) becomes (10, 20), then (50, 100) in bitmap
        // pixels.
        matrix.translate(-bounds.getX(), -bounds.getY(), 1);
        matrix.scale(scale, scale, 1);
        // The pixel size is the scaled bounds rounded up, so a width of 100.2 units gives 501
        // pixels and 100.3 gives ceil(501.5) = 502.
        final BitmapImage2 bitmap2 = new BitmapImage2(
                ValueConverter.castObjectToInt(MathHelper.ceiling((double) (bounds.getWidth() * scale)), 14),
                ValueConverter.castObjectToInt(MathHelper.ceiling((double) (bounds.getHeight() * scale)), 14));

        try {
            GraphicsContext graphics = GraphicsContext.fromImage(bitmap2);
            try {

                // Each stored triangle is transformed in place into bitmap pixels before its
                // polygon is built; the lists are not read again afterwards.
                for (int triangleIndex = 0; triangleIndex < coordinates.size(); triangleIndex++) {
                    matrix.transformPoints(coordinates.get_Item(triangleIndex));

                    GraphicsPath triangle = new GraphicsPath();
                    triangle
                            .addPolygon(new PointF2[]{coordinates.get_Item(triangleIndex)[0], coordinates.get_Item(triangleIndex)[1], coordinates.get_Item(triangleIndex)[2]});
                    triangle.closeFigure();
                    // A failure building the gradient brush is logged, and in that case only the
                    // three edges are drawn below.
                    TextStroke strokes = null;
                    try {
                        strokes = new TextStroke(coordinates.get_Item(triangleIndex));
                    } catch (ImageSizeException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                    } catch (RuntimeException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                        ExceptionHandler.handle(ex);
                    }
                    // Each edge is stroked in the color of the vertex it starts from, so this case
                    // gives flat colored outlines and no fill.
                    if (strokes == null) {
                        // otherwise draw the triangle edges with the vertex colors
                        graphics.drawLine(new Pen(colors.get_Item(triangleIndex)[0].getBrush()),
                                coordinates.get_Item(triangleIndex)[0].toPoint(), coordinates.get_Item(triangleIndex)[1].toPoint());
                        graphics.drawLine(new Pen(colors.get_Item(triangleIndex)[1].getBrush()),
                                coordinates.get_Item(triangleIndex)[1].toPoint(), coordinates.get_Item(triangleIndex)[2].toPoint());
                        graphics.drawLine(new Pen(colors.get_Item(triangleIndex)[2].getBrush()),
                                coordinates.get_Item(triangleIndex)[2].toPoint(), coordinates.get_Item(triangleIndex)[0].toPoint());
                        continue;
                    }
                    // fill the triangle with a gradient around the averaged color
                    strokes.setCenterColor(Color2
                            .fromRgb(
                                    ((colors.get_Item(triangleIndex)[0].getR() & 0xff)
                                            + (colors.get_Item(triangleIndex)[1].getR() & 0xff)
                                            + (colors.get_Item(triangleIndex)[2].getR() & 0xff)) / 3,
                                    ((colors.get_Item(triangleIndex)[0].getG() & 0xff)
                                            + (colors.get_Item(triangleIndex)[1].getG() & 0xff)
                                            + (colors.get_Item(triangleIndex)[2].getG() & 0xff)) / 3,
                                    ((colors.get_Item(triangleIndex)[0].getB() & 0xff)
                                            + (colors.get_Item(triangleIndex)[1].getB() & 0xff)
                                            + (colors.get_Item(triangleIndex)[2].getB() & 0xff)) / 3)
                            .getBrush());
                    // Surround colors are given in vertex order, matching the order of the points
                    // the brush was built from.
                    strokes.setSurroundColors(
                            new Color2[]{colors.get_Item(triangleIndex)[0], colors.get_Item(triangleIndex)[1],
                                    colors.get_Item(triangleIndex)[2]});
                    graphics.fillPath(strokes, triangle);

                    // draw the triangle outline with the same brush
                    graphics.drawPath(new Pen(strokes), triangle);
                }
            } catch (ArgumentException2 ex) {
                // An ArgumentException2 ends the drawing loop early; whatever was already drawn is
                // still encoded below.
                ExceptionLogger.log(ex);
            } finally {
                if (graphics != null) {
                    // Disposed in finally, so the graphics context is released before the bitmap
                    // is saved or disposed.
                    graphics.dispose();
                }
            }
            // save the bitmap as png
            final MemoryStream2 stream2 = new MemoryStream2();
            byte[] bytes;
            try {
                // The bitmap is encoded as PNG in memory, and the stream is disposed whether or
                // not saving succeeds.
                bitmap2.save(stream2, ImageFormat2.getPng());
                bytes = stream2.toArray();
            } finally {
                if (stream2 != null) {
                    stream2.dispose();
                }
            }
            // The image matrix undoes the earlier translate and scale: bitmap pixel (50, 100) maps
            // to (50 / 5 + 100, 100 / 5 + 200) = (110, 220) for a bounds origin of (100, 200).
            image = new ImageBuffer(bytes, 4);
            image.setMatrix(new Matrix2(1.0F / scale, 0.0F, 0.0F, 1.0F / scale, bounds.getX(), bounds.getY()));
        } finally {
            if (bitmap2 != null) {
                // The bitmap is released after encoding, and also when drawing or encoding throws.
                bitmap2.dispose();
            }
        }
        if (image == null)
            return this.items;

        // The image is added with a clip path that spans the whole presenter page and is built for
        // the presenter's format.
        PathBuilder path = PresenterFactory.createPath(presenter.getFormat());
        path.moveTo(0.0F, 0.0F);
        path.lineTo(0.0F, presenter.getHeight());
        path.lineTo(presenter.getWidth(), presenter.getHeight());
        path.lineTo(presenter.getWidth(), 0.0F);
        this.items.addImage(ValueConverter.tryCast(path, ClipProvider.class).getPath(), image);
        return this.items;
    }

    /**
     * Computes the bounds by triangle points.
     *
     * @param points The points.
     * @return the bounding rectangle
     */
    private RectangleF2 computeBounds(PointF2[] points) {
        // Starts from the first point and widens the box with each further point, so the array
        // must hold at least one point. For (0,5), (4,1), (2,9) the box is left 0, top 1, right 4,
        // bottom 9.
        float xMin = points[0].getX();
        float yMin = points[0].getY();
        float xMax = points[0].getX();
        float yMax = points[0].getY();

        for (int i = 1; i < points.length; i++) {
            xMin = MathHelper.min(xMin, points[i].getX());
            yMin = MathHelper.min(yMin, points[i].getY());
            xMax = MathHelper.max(xMax, points[i].getX());
            yMax = MathHelper.max(yMax, points[i].getY());
        }

        return RectangleF2.fromLTRB(xMin, yMin, xMax, yMax);
    }

    @Override
    public ShadingState copy() {
        // Returns whatever cloneShading produces, cast to ShadingState.
        return ((ShadingState) this.cloneShading());
    }

    protected Object cloneShading() {
        try {
            // Wraps the checked CloneNotSupportedException in an unchecked exception, so copy
            // needs no throws clause; for a Cloneable class Object.clone does not throw it.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shared by the catch blocks in draw and renderMesh, which log brush failures at INFO level.
     */
    private static final Logger LOGGER = ExceptionLogger.getLogger(FreeFormGouraudShading.class.getName());
}
