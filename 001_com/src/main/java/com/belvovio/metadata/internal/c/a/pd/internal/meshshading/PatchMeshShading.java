/*
 * Renders a patch-mesh shading from a packed bit stream in which each record holds a flag, sixteen
 * points and four corner colours, each scaled through the decode ranges. The raster drawPatches
 * decodes the stream twice. The first pass unions the transformed patch bounds, and the second
 * paints every patch into a bitmap of that size, which is then emitted as a PNG image command
 * clipped to the surface. The overload taking control points handles surfaces whose space type is
 * not 1 without a bitmap: it appends vector commands, splitting large patches into edge triangles
 * plus a central quad through fillPatch and filling small ones with one averaged colour. Both
 * rewind the stream, clear and refill the inherited command list, and set the resources field that
 * fillPatch reads, so fillPatch depends on a drawPatches call having run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.meshshading;

import com.belvovio.metadata.internal.c.a.pd.internal.pathgeometry.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.pathgeometry.PathBoundsCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pathgeometry.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.pathgeometry.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colorvalues.DeviceColor;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ResourceDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ShadingBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ShadingSource;
import com.belvovio.metadata.internal.c.a.pd.internal.content.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.PresenterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.PresenterSurface;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.DrawingImage;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;

import java.util.logging.Logger;

public class PatchMeshShading extends Shading implements Cloneable {
    private static final Logger log = ExceptionLogger.getLogger(PatchMeshShading.class.getName());

    /**
     * Rejects a zero bit width for coordinates, components or flags, and a null decode list, with
     * ArgumentNullException3. A zero width would make maxCoordinate or maxComponent 0, which
     * interpolate divides by.
     */
    public PatchMeshShading(ShadingContext patch, Object[] decode, Object colorSpace, ShadingSource shadingSourceType,
                            int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag,
                            GenericList<Double> decode1,
                            ShadingBase sharedShading, ResourceDictionary sharedResources, DataStream stream) {
        // The Object[] decode goes to the base class; this class reads all its ranges from the
        // separate decode1 list.
        super(patch, decode, colorSpace, shadingSourceType, null, sharedShading, sharedResources);
        if (bitsPerCoordinate == 0)
            throw new ArgumentNullException3("BitsPerCoordinate");
        if (bitsPerComponent == 0)
            throw new ArgumentNullException3("BitsPerComponent");
        if (bitsPerFlag == 0)
            throw new ArgumentNullException3("BitsPerFlag");
        if (decode1 == null)
            throw new ArgumentNullException3("Decode");

        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode1;
        this.stream = stream;
        // The colour space comes from colorSpaceSource, which the super constructor filled, so
        // this cast must follow the super call; readColor takes its component count from it.
        this.colorSpace = ValueConverter.castTo(this.colorSpaceSource, ColorSpace2.class);
    }

    private final int bitsPerCoordinate;
    private final int bitsPerComponent;
    private final int bitsPerFlag;
    /**
     * Flat list of ranges: entries 0 to 3 are xmin, xmax, ymin, ymax, and colour component i uses
     * entries 4+2i and 5+2i.
     */
    private final GenericList<Double> decode;
    /**
     * Bit stream of patch records; both drawPatches methods rewind it to 0, so its position is
     * shared state and each call reads it from the start.
     */
    private final DataStream stream;
    private final ColorSpace2 colorSpace;
    /**
     * Set at the start of each drawPatches call and read by fillPatch for the patch transform.
     */
    private ResourceDictionary resources;

    /**
     * Largest raw coordinate, 2^bitsPerCoordinate − 1, computed once and cached. 0 marks "not yet
     * computed", which works because the constructor forbids a zero width, so the result is at
     * least 1. Example: 16 bits gives 65535.
     */
    private long maxCoordinate() {
        if (cachedMaxCoordinate == 0) {
            cachedMaxCoordinate = ObjectConverter.toLong(MathHelper.pow(2.0, this.bitsPerCoordinate) - 1.0);
            return cachedMaxCoordinate;
        } else {
            return cachedMaxCoordinate;
        }
    }

    /**
     * Stays 0 until maxCoordinate first runs.
     */
    private long cachedMaxCoordinate;

    /**
     * Same caching scheme for colour components, e.g. 8 bits gives 255.
     */
    private long maxComponent() {
        if (cachedMaxComponent == 0) {
            cachedMaxComponent = ObjectConverter.toLong(MathHelper.pow(2.0, this.bitsPerComponent) - 1.0);
            return cachedMaxComponent;
        } else {
            return cachedMaxComponent;
        }
    }

    private long cachedMaxComponent;

    /**
     * Decode bounds for x and y are converted to int before readPoint passes them to interpolate,
     * so a fractional decode bound is not used as given.
     */
    private int getXMin() {
        return ObjectConverter.toInt(this.decode.get_Item(0));
    }

    private int getXMax() {
        return ObjectConverter.toInt(this.decode.get_Item(1));
    }

    private int getYMin() {
        return ObjectConverter.toInt(this.decode.get_Item(2));
    }

    private int getYMax() {
        return ObjectConverter.toInt(this.decode.get_Item(3));
    }

    /**
     * Treats the array as an unsigned big-endian number: bits[0] is most significant, and each set
     * bit i adds 1 shifted left by length−1−i. Example: {true, false, true, true} gives 8+2+1 =
     * 11; an empty array gives 0.
     */
    public static long readBits(boolean[] bits) {
        long value = 0;

        for (int i = 0; i < ManagedArray.wrap(bits).getLength(); ++i) {
            if (bits[i]) {
                value = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(value, 0x0a)
                        | ValueConverter.toUnsignedLong(
                        ValueConverter.toUnsignedLong(
                                ValueConverter.toUnsignedLong(1, 9), 0x0a)
                                << (ManagedArray.wrap(bits).getLength() - 1 - i), 0x0a), 0x0a);
            }
        }

        return value;
    }

    /**
     * Reads one bitsPerComponent-wide value per colour-space component and maps each onto its
     * decode pair. It builds a device colour, converts it to RGB through converter and scales each
     * 0–1 channel to 0–255. Example: 8-bit raw 128 with range 0..1 gives 128/255 ≈ 0.502, then
     * ×255 ≈ 128.
     */
    private Color2 readColor() {
        int componentCount = this.colorSpace.getComponentCount();
        double[] components = new double[componentCount];

        // One buffer sized to the component width is reused for each component read.
        boolean[] bits = new boolean[this.bitsPerComponent];
        for (int i = 0; i < componentCount; ++i) {
            this.stream.readBits(bits);
            // For an RGB space the three components use decode entries 4–5, 6–7 and 8–9.
            components[i] = this.interpolate(readBits(bits), this.maxComponent(), ObjectConverter.toInt(this.decode.get_Item(4 + 2 * i)), ObjectConverter.toInt(this.decode.get_Item(4 + 2 * i + 1)));
        }

        DeviceColor color = ColorFactory.create(components, this.colorSpace);
        // The cast assumes the converter returns an RgbColor for this colour space; any other
        // result throws ClassCastException.
        RgbColor rgb = (RgbColor) this.converter.convert(color, this.colorSpace);
        return Color2.fromRgb(ObjectConverter.toInt(rgb.getR() * 255.0), ObjectConverter.toInt(rgb.getG() * 255.0),
                ObjectConverter.toInt(rgb.getB() * 255.0));
    }

    private final ColorConverter converter = new ColorConverter();

    /**
     * Linear map from raw range 0..max onto t1..t2: t=0 gives t1 and t=max gives t2. Example:
     * t=64, max=255, t1=0, t2=100 gives 6400/255 ≈ 25.1.
     */
    private float interpolate(long t, long max, float t1, float t2) {
        return t1 + (ValueConverter.toFloat(t, 0x0a) * (t2 - t1)) / max;
    }

    /**
     * Reads x before y, each bitsPerCoordinate bits wide, and this order must match the record
     * layout. Example with 8 bits and an x range of 0..200: raw 255 gives x=200.
     */
    private PointF2 readPoint() {
        boolean[] bits = new boolean[this.bitsPerCoordinate];
        PointF2 point = new PointF2();

        this.stream.readBits(bits);
        point.setX(this.interpolate(readBits(bits), this.maxCoordinate(), this.getXMin(), this.getXMax()));
        this.stream.readBits(bits);
        point.setY(this.interpolate(readBits(bits), this.maxCoordinate(), this.getYMin(), this.getYMax()));

        return point;
    }

    /**
     * Raster path. It returns the inherited command list, emptied at the start, so an empty stream
     * or a mesh lying wholly off the surface yields an empty list.
     */
    public RenderCommandList drawPatches(PresenterSurface surface, double scale, boolean forMasked) {
        // Resources supply the page transform read below and are also read later by fillPatch.
        this.resources = this.createResources(surface, this.sharedResources, forMasked);
        // Clearing here means the returned list holds only this call's output; the same list
        // object is returned on every call.
        this.commands.disposeCommands();

        // Page transform built from the resources' six matrix values; pass two reuses this object
        // after a translation is combined into it.
        Matrix2 matrix = new Matrix2(this.resources.getA(), this.resources.getB(), this.resources.getC(),
                this.resources.getD(), this.resources.getE(), this.resources.getF());
        PathBoundsCalculator pathBoundsCalculator = new PathBoundsCalculator();
        // Starts as the empty rectangle so the merge below can tell that no patch has been
        // measured yet.
        RectangleF2 bounds = RectangleF2.EMPTY.copy();

        // Rewind so the first pass starts at the first record.
        this.stream.setPosition(0);
        ValueConverter.toIntClamped(scale * 255.0, 0x0e);

        // Each iteration consumes one record: flag, 16 points (x then y each) and 4 colours.
        // Example: an 8-bit flag, 16-bit coordinates and 8-bit RGB components take 8 + 16×2×16 +
        // 4×3×8 = 616 bits.
        while (this.stream.getPosition() != this.stream.getLength()) {
            boolean[] bits = new boolean[this.bitsPerFlag];
            this.stream.readBits(bits);

            long flag = readBits(bits);
            // Only flag 0 is accepted; any other value throws, since every record is parsed as a
            // full set of sixteen points and four colours.
            if (ValueConverter.toUnsignedLong(flag, 0x0a) != 0L) {
                throw new InvalidDataException2(
                        StringHelper.concat5(new String[]{"Flag should be 0, but current values is ", LongFormatter.toStringValue(flag)}));
            }

            // All sixteen points are handed to the shape whose bounds are measured, including
            // points 12 to 15, which pass two does not draw.
            PointF2[] points = (PointF2[]) ManagedArray
                    .unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 16));
            for (int i = 0; i < 16; ++i) {
                this.readPoint().toPoint().setTo(points[i]);
            }

            // Colours are decoded only to move the stream past the record; this pass discards
            // their values.
            this.readColor().toColor();
            this.readColor().toColor();
            this.readColor().toColor();
            this.readColor().toColor();

            // Bounds are measured in transformed coordinates so they can be intersected with the
            // surface rectangle.
            matrix.transformPoints(points);
            GlyphPath glyphPath = new GlyphPath();
            PathFigureShape patchPath = new PathFigureShape();
            glyphPath.add(patchPath);
            patchPath.setPoints(points);

            RectangleF2 rect = pathBoundsCalculator.computeBounds((PathElement) glyphPath).copy();
            // the first patch starts the bounds, later ones are merged in
            (RectangleF2.isEqualRect(bounds, RectangleF2.EMPTY) ? rect : RectangleF2.union(bounds.copy(), rect.copy())).copyTo(bounds);
        }

        // Clip to the surface so the bitmap never extends past it; parts of the mesh outside the
        // surface are dropped.
        bounds.intersect(new RectangleF2(0, 0, surface.getWidth(), surface.getHeight()));

        // A zero width or height returns the cleared list without allocating a bitmap, as when no
        // patch falls on the surface.
        if (FloatHelper.isEqual(bounds.getWidth(), 0) || FloatHelper.isEqual(bounds.getHeight(), 0))
            return this.commands;

        DrawingImage image = null;
        // Shift the transform by minus the bounds origin so pass two draws relative to the
        // bitmap's top-left corner; the image is moved back by the same offset below. Example:
        // with bounds starting at (40, 25), a transformed point at (50, 30) lands on bitmap pixel
        // (10, 5).
        matrix.multiply(new Matrix2(1, 0, 0, 1, -bounds.getX(), -bounds.getY()), 1);

        // Sizes round up, so a width of 120.3 gives 121 pixels and the last partial column is
        // kept.
        BitmapImage2 source = new BitmapImage2(
                ValueConverter.toIntClamped(MathHelper.ceiling(bounds.getWidth()), 0x0e),
                ValueConverter.toIntClamped(MathHelper.ceiling(bounds.getHeight()), 0x0e));
        try {
            GraphicsContext drawer = GraphicsContext.create(source);
            try {
                // Rewind for the second pass, which must see the same records in the same order as
                // the first.
                this.stream.setPosition(0);

                while (this.stream.getPosition() != this.stream.getLength()) {
                    boolean[] bits = new boolean[this.bitsPerFlag];
                    this.stream.readBits(bits);

                    long flag = readBits(bits);
                    if (ValueConverter.toUnsignedLong(flag, 0x0a) != 0L) {
                        throw new InvalidDataException2(StringHelper.concat5(new String[]{"Flag should be 0, but current values is ",
                                LongFormatter.toStringValue(flag)}));
                    }

                    PointF2[] points = (PointF2[]) ManagedArray
                            .unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(PointF2.class), 16));
                    for (int i = 0; i < 16; ++i) {
                        this.readPoint().toPoint().setTo(points[i]);
                    }

                    // The four corner colours belong to points 0, 3, 6 and 9, in that order.
                    Color2 colorPointOne = this.readColor().toColor();
                    Color2 colorPointFour = this.readColor().toColor();
                    Color2 colorPointSeven = this.readColor().toColor();
                    Color2 colorPointTen = this.readColor().toColor();

                    // Points go through the shifted matrix, so they are now in bitmap pixels.
                    matrix.transformPoints(points);

                    // Outline of the patch: four cubic Béziers joined at corners 0, 3, 6 and 9,
                    // the last closing back to point 0. Points 12 to 15 take no part.
                    GraphicsPath path = new GraphicsPath();
                    path.addBezier(points[0].toPoint(), points[1].toPoint(), points[2].toPoint(), points[3].toPoint());
                    path.addBezier(points[3].toPoint(), points[4].toPoint(), points[5].toPoint(), points[6].toPoint());
                    path.addBezier(points[6].toPoint(), points[7].toPoint(), points[8].toPoint(), points[9].toPoint());
                    path.addBezier(points[9].toPoint(), points[10].toPoint(), points[11].toPoint(), points[0].toPoint());

                    AbstractPaint colorBrush = null;

                    // Each edge gets two triangles from its start corner and its two control
                    // points, coloured from the edge's two corners. Every fill uses the whole
                    // patch outline as its shape; the triangle only shapes the brush. A triangle
                    // whose points share one x or one y is skipped.
                    if (this.isValidTriangle(points[0].toPoint(), points[1].toPoint(), points[3].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[0], points[1], points[3]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointOne, colorPointOne, colorPointFour});
                        ((TextStroke) colorBrush).setStart(points[0].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointOne.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[0].toPoint(), points[2].toPoint(), points[3].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[0], points[2], points[3]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointOne, colorPointFour, colorPointFour});
                        ((TextStroke) colorBrush).setStart(points[3].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointFour.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[3].toPoint(), points[4].toPoint(), points[6].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[3], points[4], points[6]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointFour, colorPointFour, colorPointSeven});
                        ((TextStroke) colorBrush).setStart(points[3].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointFour.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[3].toPoint(), points[5].toPoint(), points[6].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[3], points[5], points[6]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointFour, colorPointSeven, colorPointSeven});
                        ((TextStroke) colorBrush).setStart(points[6].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointSeven.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[6].toPoint(), points[7].toPoint(), points[9].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[6], points[7], points[9]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointSeven, colorPointSeven, colorPointTen});
                        ((TextStroke) colorBrush).setStart(points[6].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointSeven.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[6].toPoint(), points[8].toPoint(), points[9].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[6], points[8], points[9]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointSeven, colorPointTen, colorPointTen});
                        ((TextStroke) colorBrush).setStart(points[9].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointTen.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[9].toPoint(), points[10].toPoint(), points[0].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[9], points[10], points[0]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointTen, colorPointTen, colorPointOne});
                        ((TextStroke) colorBrush).setStart(points[9].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointTen.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    if (this.isValidTriangle(points[9].toPoint(), points[11].toPoint(), points[0].toPoint())) {
                        colorBrush = new TextStroke(new PointF2[]{points[9], points[11], points[0]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointTen, colorPointOne, colorPointOne});
                        ((TextStroke) colorBrush).setStart(points[0].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointOne.toColor());
                        drawer.fillPath(colorBrush, path);
                    }

                    // The central quad over the four corners is filled last with all four corner
                    // colours.
                    AbstractPaint validColorBrush;
                    if (this.isValidQuad(points[0].toPoint(), points[3].toPoint(), points[6].toPoint(),
                            points[9].toPoint())) {

                        colorBrush = new TextStroke(
                                new PointF2[]{points[0], points[3], points[6], points[9]});
                        ((TextStroke) colorBrush).setColors(new Color2[]{colorPointOne, colorPointFour, colorPointSeven, colorPointTen});
                        ((TextStroke) colorBrush).setStart(points[0].toPoint());
                        ((TextStroke) colorBrush).setColor(colorPointOne.toColor());

                        drawer.fillPath(colorBrush, path);
                        validColorBrush = colorBrush;
                    } else {
                        // If the corners share one x or one y, a solid fill with the first
                        // corner's colour is used instead.
                        colorBrush = new ColorSource(colorPointOne.toColor());
                        drawer.fillPath(colorBrush, path);
                        validColorBrush = colorBrush;
                    }
                    // The outline is then stroked with the same brush used for the central fill.
                    drawer.drawPen(new Pen(validColorBrush), path);
                }
            } finally {
                if (drawer != null)
                    drawer.dispose();
            }

            // Encode the finished bitmap as PNG in memory; the memory stream is disposed even if
            // saving fails.
            byte[] rawData;
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                source.save(memoryStream, ImageFormat2.getPng());
                rawData = memoryStream.toByteArray();
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }

            image = new DrawingImage(rawData, 4);
            // Undo the earlier shift so the image lands back at the bounds origin in page space.
            image.transform(new Matrix2(1, 0, 0, 1, bounds.getX(), bounds.getY()));
        } finally {
            // The bitmap is disposed once its bytes are copied out, on success or failure.
            if (source != null)
                source.dispose();
        }

        if (image == null)
            return this.commands;

        // Clip for the image command: a rectangle covering the whole surface, traced from (0,0)
        // down, across and back up.
        PathBuilder clip = PresenterFactory.createPresenterState(surface.getSpaceType());
        clip.moveTo(0, 0);
        clip.lineTo(0, surface.getHeight());
        clip.lineTo(surface.getWidth(), surface.getHeight());
        clip.lineTo(surface.getWidth(), 0);

        // The single command pairs the surface clip with the positioned image.
        this.commands.addPathCommand(ValueConverter.castTo(clip, PathData.class).toObject(), image);

        return this.commands;
    }

    /**
     * Returns false only when all three points share one x or all share one y. Example: (0,0),
     * (0,4), (0,9) gives false, while other collinear sets such as (0,0), (1,1), (2,2) give true.
     */
    private boolean isValidTriangle(PointF2 a, PointF2 b, PointF2 c) {
        return !((a.getX() == b.getX()) && (b.getX() == c.getX())) && !((a.getY() == b.getY()) && (b.getY() == c.getY()));
    }

    /**
     * Same test for four points: false only when all four share an x or all four share a y.
     */
    private boolean isValidQuad(PointF2 a, PointF2 b, PointF2 c, PointF2 d) {
        return !((a.getX() == b.getX()) && (b.getX() == c.getX()) && (c.getX() == d.getX())) && !((a.getY() == b.getY())
                && (b.getY() == c.getY()) && (c.getY() == d.getY()));
    }

    /**
     * Vector path: each patch becomes commands appended to the list rather than bitmap pixels, and
     * there is no separate bounds pass.
     */
    @Override
    public RenderCommandList drawPatches(PresenterSurface surface, double scale, boolean forMasked,
                                         Integer[] controlPoints) {
        // Space type 1 is handed to the raster overload above.
        if (surface.getSpaceType() == 1)
            return this.drawPatches(surface, scale, forMasked);
        // Same setup as the raster path: fresh resources, a cleared command list and a rewound
        // stream.
        this.resources = this.createResources(surface, this.sharedResources, forMasked);
        this.commands.disposeCommands();

        this.stream.setPosition(0);
        ValueConverter.toIntClamped(scale * 255.0, 0x0e);

        while (this.stream.getPosition() != this.stream.getLength()) {
            boolean[] bits = new boolean[this.bitsPerFlag];
            this.stream.readBits(bits);

            long flag = readBits(bits);
            if (ValueConverter.toUnsignedLong(flag, 0x0a) != 0L) {
                throw new InvalidDataException2(
                        StringHelper.concat5(new String[]{"Flag should be 0, but current values is ", LongFormatter.toStringValue(flag)}));
            }

            // Points are stored untransformed here; fillPatch later transforms this same array in
            // place.
            PointF2[] points = new PointF2[16];
            for (int i = 0; i < 16; ++i) {
                points[i] = this.readPoint().toPoint();
            }

            Color2 colorPointOne = this.readColor().toColor();
            Color2 colorPointFour = this.readColor().toColor();
            Color2 colorPointSeven = this.readColor().toColor();
            Color2 colorPointTen = this.readColor().toColor();

            GraphicsPath path = new GraphicsPath();
            path.addBezier(points[0].toPoint(), points[1].toPoint(), points[2].toPoint(), points[3].toPoint());
            path.addBezier(points[3].toPoint(), points[4].toPoint(), points[5].toPoint(), points[6].toPoint());
            path.addBezier(points[6].toPoint(), points[7].toPoint(), points[8].toPoint(), points[9].toPoint());
            path.addBezier(points[9].toPoint(), points[10].toPoint(), points[11].toPoint(), points[0].toPoint());

            // The path is moved into page space with the resources' matrix; fillPatch applies the
            // same matrix to the points so the brushes line up with this path.
            path.transform(ValueConverter.castTo(this.resources, TransformSource.class).getMatrix());

            RectangleF2 rect = path.getBounds().copy();
            // One clip region per patch, shaped like the transformed outline, is shared by every
            // command the patch produces.
            ClipRegion clip = new ClipRegion(path);

            // A patch is split into gradient pieces only if it is wider than surface width / 150
            // and taller than surface height / 150. Example: on a 600×300 surface it must exceed 4
            // by 2, so a patch 10 wide and 1 tall gets the averaged fill.
            int ratio = 150;
            if ((rect.getWidth() > (surface.getWidth() / ratio)) && (rect.getHeight() > (surface.getHeight() / ratio))) {
                // fillPatch expects P1 = point 0, P2 = point 3, P3 = point 9 and P4 = point 6, so
                // colour Ten goes in the third slot and Seven in the fourth.
                Color2[] patchColorP1 = new Color2[]{colorPointOne};
                Color2[] patchColorP2 = new Color2[]{colorPointFour};
                Color2[] patchColorP3 = new Color2[]{colorPointTen};
                Color2[] patchColorP4 = new Color2[]{colorPointSeven};
                this.fillPatch(points, clip, patchColorP1, patchColorP2, patchColorP3, patchColorP4);
                patchColorP1[0].assign(colorPointOne);
                patchColorP2[0].assign(colorPointFour);
                patchColorP3[0].assign(colorPointTen);
                patchColorP4[0].assign(colorPointSeven);
            } else {
                // Small patch: one solid colour, the channel-wise average of the four corners.
                ColorSource shadingBrush =
                        new ColorSource(this.averageColor(colorPointOne.toColor(), colorPointFour.toColor(),
                                colorPointTen.toColor(), colorPointSeven.toColor()).toColor());

                // The clip region's path is replaced by a rectangle covering the whole surface
                // before the solid command is added.
                PathBuilder clipPath = PresenterFactory.createPresenterState(surface.getSpaceType());
                clipPath.moveTo(0, 0);
                clipPath.lineTo(0, surface.getHeight());
                clipPath.lineTo(surface.getWidth(), surface.getHeight());
                clipPath.lineTo(surface.getWidth(), 0);
                clip.setPath(ValueConverter.castTo(clipPath, PathSource.class).getPath());
                this.commands.addPathCommand(clip, shadingBrush);
            }
        }

        return this.commands;
    }

    /**
     * Integer average of each channel, truncated: reds 255, 0, 0, 0 give 63. The 0xFF mask takes
     * each channel's low eight bits. An empty argument list would divide by zero; the one caller
     * passes four colours.
     */
    private Color2 averageColor(Color2... color) {
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;

        for (int i = 0; i < color.length; ++i) {
            sumR += (color[i].getR() & 0xFF);
            sumG += (color[i].getG() & 0xFF);
            sumB += (color[i].getB() & 0xFF);
        }

        sumR = sumR / color.length;
        sumG = sumG / color.length;
        sumB = sumB / color.length;

        return Color2.fromRgb(sumR, sumG, sumB);
    }

    /**
     * Appends between one and nine commands for one patch, all with the same clip. Up to eight
     * edge triangles come first, each only if not flat along x or y. Then comes the central quad,
     * or a solid P1 fill if the quad is flat. Corner colours are P1 at point 0, P2 at 3, P4 at 6
     * and P3 at 9, each taken from its array's element 0.
     */
    private void fillPatch(PointF2[] points, ClipRegion clip, Color2[] colorP1, Color2[] colorP2, Color2[] colorP3,
                           Color2[] colorP4) {
        // Transforms the caller's array in place with the matrix from resources, so this must run
        // after drawPatches has set resources; the points are in page space from here on.
        ValueConverter.castTo(this.resources, TransformSource.class).getMatrix().transformPoints(points);
        // first triangle
        if (this.isValidTriangle(points[0].toPoint(), points[1].toPoint(), points[3].toPoint())) {
            // Triangle 0-1-3 uses P1 for the corner and first control point and P2 for point 3,
            // with start point 0 and colour P1.
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[0], points[1], points[3]});
            curveBrush.setColors(new Color2[]{colorP1[0], colorP1[0], colorP2[0]});
            curveBrush.setStart(points[0].toPoint());
            curveBrush.setColor(colorP1[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }
        //second triangle
        if (this.isValidTriangle(points[0].toPoint(), points[2].toPoint(), points[3].toPoint())) {
            // Its partner 0-2-3 gives the second control point P2 and starts from point 3, so the
            // pair spreads both corner colours over the first edge's control area.
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[0], points[2], points[3]});
            curveBrush.setColors(new Color2[]{colorP1[0], colorP2[0], colorP2[0]});
            curveBrush.setStart(points[3].toPoint());
            curveBrush.setColor(colorP2[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        if (this.isValidTriangle(points[3].toPoint(), points[4].toPoint(), points[6].toPoint())) {

            // The other edges repeat this pair pattern: 3-4-6 and 3-5-6 between P2 and P4, 6-7-9
            // and 6-8-9 between P4 and P3, then 9-10-0 and 9-11-0 between P3 and P1.
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[3], points[4], points[6]});
            curveBrush.setColors(new Color2[]{colorP2[0], colorP2[0], colorP4[0]});
            curveBrush.setStart(points[3].toPoint());
            curveBrush.setColor(colorP2[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        if (this.isValidTriangle(points[3].toPoint(), points[5].toPoint(), points[6].toPoint())) {
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[3], points[5], points[6]});
            curveBrush.setColors(new Color2[]{colorP2[0], colorP4[0], colorP4[0]});
            curveBrush.setStart(points[6].toPoint());
            curveBrush.setColor(colorP4[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        if (this.isValidTriangle(points[6].toPoint(), points[7].toPoint(), points[9].toPoint())) {
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[6], points[7], points[9]});
            curveBrush.setColors(new Color2[]{colorP4[0], colorP4[0], colorP3[0]});
            curveBrush.setStart(points[6].toPoint());
            curveBrush.setColor(colorP4[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        if (this.isValidTriangle(points[6].toPoint(), points[8].toPoint(), points[9].toPoint())) {
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[6], points[8], points[9]});
            curveBrush.setColors(new Color2[]{colorP4[0], colorP3[0], colorP3[0]});
            curveBrush.setStart(points[9].toPoint());
            curveBrush.setColor(colorP3[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        if (this.isValidTriangle(points[9].toPoint(), points[10].toPoint(), points[0].toPoint())) {
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[9], points[10], points[0]});
            curveBrush.setColors(new Color2[]{colorP3[0], colorP3[0], colorP1[0]});
            curveBrush.setStart(points[9].toPoint());
            curveBrush.setColor(colorP3[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        if (this.isValidTriangle(points[9].toPoint(), points[11].toPoint(), points[0].toPoint())) {
            TextStroke curveBrush = new TextStroke(new PointF2[]{points[9], points[11], points[0]});
            curveBrush.setColors(new Color2[]{colorP3[0], colorP1[0], colorP1[0]});
            curveBrush.setStart(points[0].toPoint());
            curveBrush.setColor(colorP1[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        }

        //fill central part
        if (this.isValidQuad(points[0].toPoint(), points[3].toPoint(), points[6].toPoint(), points[9].toPoint())) {
            // Central quad with colours in corner order P1, P2, P4, P3, starting at point 0.
            TextStroke curveBrush = new TextStroke(
                    new PointF2[]{points[0], points[3], points[6], points[9]});
            curveBrush.setColors(new Color2[]{colorP1[0], colorP2[0], colorP4[0], colorP3[0]});
            curveBrush.setStart(points[0].toPoint());
            curveBrush.setColor(colorP1[0].toColor());
            this.commands.addPathCommand(clip, curveBrush);
        } else {
            ColorSource shadingBrush = new ColorSource(colorP1[0].toColor());
            this.commands.addPathCommand(clip, shadingBrush);
        }
    }

    /**
     * Returns duplicate() cast to ShadingBase.
     */
    @Override
    public ShadingBase copy() {
        return (ShadingBase) duplicate();
    }

    /**
     * Wraps clone() and rethrows a CloneNotSupportedException as an unchecked
     * IllegalStateException, so copy needs no throws clause.
     */
    protected Object duplicate() {
        try {
            return clone();
        } catch (CloneNotSupportedException exp) {
            throw new IllegalStateException(exp);
        }
    }
}
