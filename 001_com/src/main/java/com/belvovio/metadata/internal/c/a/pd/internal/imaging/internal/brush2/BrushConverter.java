/*
 * Turns brush descriptions into drawing-library brushes: convertBrush dispatches on an integer
 * brush type to one private converter each for solid, hatch, image texture, linear gradient and
 * path-based brushes. Both gradient converters use createGradientStops to build a color blend from
 * the brush's gradient stops. Brushes that need closing are configured inside try/finally blocks
 * that close a half-built brush if a later step throws, and pass it to the caller only once every
 * step has succeeded. The public validation and rounding helpers keep no state, but the rounding
 * ones change the object they are given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.BaseBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.BrushColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5.PathRecorder;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorMap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.mathQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.SolidColorBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Converts brush descriptions into drawing brushes.
 */
public final class BrushConverter {
    /**
     * Decimal places that roundRectangle and roundPoint keep before each value is cast back to
     * float.
     */
    private static final int roundDigits = 5;
    /**
     * All members are static, so the class is never instantiated.
     */
    private BrushConverter(){
    }

    /**
     * Creates the solid blend.
     *
     * @return LineLinker.
     */
    public static LineLinker createSolidBlend() {
        // A single-entry blend, factor 1 at position 1; validateFactorBlend accepts it because its
        // 0 and 1 endpoint checks only apply to two or more positions.
        LineLinker blend = new LineLinker();
        blend.setFactors(new float[] {1f});
        blend.setPositions(new float[] {1f});
        return blend;
    }

    /**
     * Creates the black white gradient.
     *
     * @return mathQuoteTrie.
     */
    public static mathQuoteTrie createBlackWhiteGradient() {
        // The smallest blend validateColorBlend accepts: exactly two colors, at positions 0 and 1.
        mathQuoteTrie colorBlend = new mathQuoteTrie();
        colorBlend.setColors(new Color2[] { Color2.getBlack(), Color2.getWhite() });
        colorBlend.setPositions(new float[] {
                0f, 1f });
        return colorBlend;
    }

    /**
     * Validates the factor blend.
     *
     * @param blend         The blend.
     * @param blendParameterName Name of the blend parameter.
     */
    public static void validateFactorBlend(LineLinker blend, String blendParameterName) {
        // The parameter name is only required to be non-null; none of the exception messages below
        // use it.
        if (blendParameterName == null)
            throw new ArgumentNullException("blendParameterName");

        if (blend == null)
            throw new ArgumentNullException("blend");

        // Factors and positions must both be non-empty and the same length; for example factors
        // [0.5, 1] with positions [0, 1] pass, while factors [1] with positions [0, 1] fail the
        // size check.
        if (blend.getFactors().length == 0) {
            throw new ArgumentException("Expected non empty Factors array.");
        }
        float[] positions = blend.getPositions();
        if (positions.length == 0) {
            throw new ArgumentException("Expected non empty Positions array.");
        }
        if (blend.getFactors().length != positions.length) {
            throw new ArgumentException("The Factors and Positions array should be equal in size.");
        }
        // With two or more entries the ends must be exactly 0 and 1, so positions [0.2, 1] fail; a
        // single position of any value passes, and the order of middle positions is never checked.
        if (positions.length >= 2) {
            if (positions[0] != 0f) {
                throw new ArgumentException("The first Positions array element should be 0.");
            }
            if (positions[positions.length - 1] != 1f) {
                throw new ArgumentException("The last Positions array element should be 1.0.");
            }
        }
    }

    /**
     * Validates the color blend.
     *
     * @param blend         The blend.
     * @param blendParameterName Name of the blend parameter.
     */
    public static void validateColorBlend(mathQuoteTrie blend, String blendParameterName) {
        if (blendParameterName == null)
            throw new ArgumentNullException("blendParameterName");

        if (blend == null)
            throw new ArgumentNullException("blend");

        // Requires at least two colors and the same number of positions, with the first exactly 0
        // and the last exactly 1; the comparison is exact, so a last position of 0.9999999f is
        // rejected.
        int colorCount = blend.getColors().length;
        if (colorCount < 2) {
            throw new ArgumentException("The colors array should contain at least 2 elements.");
        }
        float[] positions = blend.getPositions();
        if (positions.length < 2) {
            throw new ArgumentException("The positions array should contain at least 2 elements.");
        }
        if (positions.length != colorCount) {
            throw new ArgumentException("The positions and colors arrays should contain the same number of elements.");
        }
        if (positions[0] != 0) {
            throw new ArgumentException("The first element in the positions array should be 0.");
        }
        if (positions[positions.length - 1] != 1) {
            throw new ArgumentException("The last element in the positions array should be 1.0.");
        }
    }

    /**
     * Converts the brush.
     *
     * @param brush The brush.
     * @return Brush.
     */
    public static Brush convertBrush(BaseBrush brush) {
        // Codes 0 to 4 each select a converter, and the cast throws ClassCastException if the
        // object is not the subtype that matches its code; any other code falls through to the
        // exception below.
        switch (brush.getBrushType()) {
            case 0:
                return convertSolidBrush((SolidBrush) brush);
            case 1:
                return convertHatchBrush((GradientBrush) brush);
            case 2:
                return convertImageBrush((BitmapBrush) brush);
            case 3:
                return convertLinearGradientBrush((ColorMatrixFilter) brush);
            case 4:
                return convertTexturedBrush((RadialBrush) brush);
        }

        throw new InvalidOperationException("Unknown brush type.");
    }

    /**
     * Replays the brush's path into a recorder to get a drawable path, then builds a
     * PathGradientBrush when gradient stops exist, or otherwise a center-and-surround-color brush,
     * and applies transform, wrap mode and focus scales to whichever was built.
     */
    private static Brush convertTexturedBrush(RadialBrush brush) {
        PathRecorder recorder = new PathRecorder();
        brush.getPath()
                .replayTo(recorder);

        // Holds the brush being configured; it is set to null just before returning so the outer
        // finally closes it only when a step throws.
        Disposable target = null;
        try {

            if (brush.getGradientStops() != null) {
                // The inner try/finally covers the gap before ownership moves to target: if
                // setInterpolationColors throws, pathGradient is still set and gets closed there.
                PathGradientBrush pathGradient = null;
                try {
                    pathGradient = new PathGradientBrush(recorder.getPath());
                    pathGradient.setInterpolationColors(createGradientStops(brush, true));
                    target = pathGradient;
                    pathGradient = null;
                } finally {
                    if (pathGradient != null) {
                        pathGradient.close();
                    }
                }
            } else {
                Color2[] colors = null;
                // Surround colors are converted one for one, so the result has as many colors as
                // the brush supplies; getSurroundColors must not return null on this path.
                BrushColor[] brushColors = brush.getSurroundColors();

                colors = new Color2[brushColors.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = DrawingConverter.toColor(brushColors[i]);
                }

                spaceMode colorBrush = new spaceMode(recorder.getPath());
                colorBrush.setCenterColor(DrawingConverter.toColor(brush.getCenterColor()));
                colorBrush.setSurroundColors(colors);
                target = colorBrush;
            }

            // These setters go through the Disposable type, so the same three steps apply to
            // either brush kind.
            target.setTransform(DrawingConverter.toMatrix(brush.getTransform()));
            target.setWrapMode(brush.getWrapMode());
            target.setFocusScales(new PointF2(brush.getFocusScales().getX(),
                    brush.getFocusScales().getY()));

            Disposable result = target;
            target = null;
            return result;
        } finally {
            if (target != null) {
                target.close();
            }
        }
    }

    /**
     * Rounds the rectangle.
     *
     * @param rectangle The rectangle.
     * @return FloatRectangle.
     */
    public static FloatRectangle roundRectangle(final FloatRectangle rectangle) {
        // Changes the given rectangle and returns that same instance rather than a new one.
        rectangle.setX((float) MathUtil.roundToDecimals(rectangle.getX(), roundDigits));
        rectangle.setY((float) MathUtil.roundToDecimals(rectangle.getY(), roundDigits));
        rectangle.setWidth((float) MathUtil.roundToDecimals(rectangle.getWidth(), roundDigits));
        rectangle.setHeight((float) MathUtil.roundToDecimals(rectangle.getHeight(), roundDigits));
        return rectangle;
    }

    /**
     * Rounds the point.
     *
     * @param point The point.
     * @return FloatPoint.
     */
    public static FloatPoint roundPoint(final FloatPoint point) {
        // Like roundRectangle, this changes the given point and returns it.
        point.setX((float) MathUtil.roundToDecimals(point.getX(), roundDigits));
        point.setY((float) MathUtil.roundToDecimals(point.getY(), roundDigits));
        return point;
    }

    /**
     * Builds a linear gradient from the start and end points when neither is empty, otherwise from
     * the bounds, angle and angle-scaling flag; when both points and bounds are empty it returns
     * null, and convertBrush passes that null on.
     */
    private static Brush convertLinearGradientBrush(ColorMatrixFilter brush) {
        LinearGradientBrush gradient = null;

        try {
            FloatRectangle bounds = roundRectangle(brush.getBounds());
            FloatPoint start = roundPoint(brush.getStartPoint());
            FloatPoint end = roundPoint(brush.getEndPoint());

            if (!start.isEmpty() && !end.isEmpty())
                gradient = new LinearGradientBrush(DrawingConverter.toPointF(start),
                        DrawingConverter.toPointF(end));
            else if (!bounds.isEmpty())
                gradient = new LinearGradientBrush(DrawingConverter.toRectangleF(bounds),
                        (float) brush.getAngle(), brush.isAngleScalable());
            else
                return null;

            // Transform and wrap mode are applied for both construction paths; interpolation
            // colors are set only when gradient stops exist.
            gradient.setTransform(DrawingConverter.toMatrix(brush.getTransform()));
            gradient.setWrapMode(brush.getWrapMode());
            if (brush.getGradientStops() != null)
                gradient.setInterpolationColors(createGradientStops(brush, false));

            // Clearing gradient before returning stops the finally block from closing the brush
            // handed to the caller.
            Brush result = gradient;
            gradient = null;
            return result;
        } finally {
            if (gradient != null) gradient.close();
        }
    }

    /**
     * Copies stop colors and positions in stop order; if the last position is not exactly 1, a
     * copy of the last color is added at 1, so stops red at 0 and blue at 0.6 become positions [0,
     * 0.6, 1] with blue repeated at the end; the first position is left as given.
     */
    private static mathQuoteTrie createGradientStops(PathData brush, boolean flag) {

        GradientStop[] stops = brush.getGradientStops();
        ObjectList colors = new ObjectList<Color2>(stops.length);
        FloatList positions = new FloatList(stops.length);

        for (GradientStop stop : stops) {
            Color2 color = DrawingConverter.toColor(stop.getColor());
            colors.addItem(color);
            positions.append(stop.getPosition());
        }

        if (positions.elementAt(positions.size() - 1) != 1.0f) {
            positions.append(1.0f);
            // Clone gives the appended end stop its own color object rather than a second
            // reference to the last one.
            colors.addItem(((Color2) colors.get_Item(colors.size() - 1)).Clone());
        }

        mathQuoteTrie colorBlend = new mathQuoteTrie();
        colorBlend.setColors((Color2[]) colors.toArray(new Color2[0]));
        colorBlend.setPositions(positions.toArray());

        return colorBlend;
    }

    private static Brush convertImageBrush(BitmapBrush brush) {
        // The recolor table is filled by the remap step and the opacity step before the texture is
        // created, and the texture takes it at construction.
        ArrayRecord recolorTable = new ArrayRecord();
        applyRecolorTable(brush, recolorTable);
        applyColorMatrix(brush, recolorTable);

        LoadOptions2 loadOptions = new LoadOptions2();
        loadOptions.setEnabled(true);
        // The image is decoded from the brush's raw bytes held in memory, starting at offset 0.
        Image2 image = Image2.loadFromSourceAt(new MemoryStream2(brush.getImageData()), 0L, loadOptions);

        // The texture covers the brush bounds, or the whole image when those bounds are empty.
        RectangleF2 imageBounds = getImageBounds(brush, image);
        TextureBrush texture = new TextureBrush(image, imageBounds, recolorTable);
        texture.setTransform(DrawingConverter.toMatrix(brush.getTransform()));
        texture.setWrapMode(brush.getWrapMode());
        return texture;
    }

    private static void applyRecolorTable(BitmapBrush brush, ArrayRecord recolorTable) {
        BrushColor[] oldNewColors = brush.getRemapColors();
        if (oldNewColors == null) {
            return;
        }
        // Colors come in old/new pairs, with the old color at even indexes and the new one at odd
        // indexes; integer division drops an unpaired last color, so five colors give two entries
        // and index 4 is ignored.
        ColorMap[] remapTable = new ColorMap[oldNewColors.length / 2];
        for (int i = 0; i < remapTable.length; i++) {
            ColorMap entry = new ColorMap();
            entry.setOldColor(DrawingConverter.toColor(oldNewColors[i * 2]));
            entry.setNewColor(DrawingConverter.toColor(oldNewColors[i * 2 + 1]));
            remapTable[i] = entry;
        }
        recolorTable.setRemapTable(remapTable);
    }

    private static void applyColorMatrix(BitmapBrush brush, ArrayRecord recolorTable) {
        // -Float.MAX_VALUE marks an unset opacity.
        if (brush.getOpacity() == -Float.MAX_VALUE) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        // In the usual color-matrix layout, entry (3,3) multiplies the alpha channel, so an
        // opacity of 0.5 halves each pixel's alpha.
        matrix.set_Item(3, 3, brush.getOpacity());
        recolorTable.setColorMatrix(matrix, 0, 1);
    }

    private static RectangleF2 getImageBounds(BitmapBrush brush, Image2 image) {
        // Compares the converted bounds with the empty rectangle; if they are equal it uses the
        // full image size from the origin, for example 0, 0, 200, 100 for a 200x100 image.
        return RectangleF2.op_Equality(DrawingConverter.toRectangleF(brush.getBounds()),
                RectangleF2.getEmpty())
                ? new RectangleF2(0f, 0f, image.getWidth(), image.getHeight())
                : DrawingConverter.toRectangleF(brush.getBounds());
    }

    private static Brush convertHatchBrush(GradientBrush brush) {
        // Copies the hatch style and converts the foreground and background colors; unlike the
        // gradient and texture converters, it sets no transform or wrap mode.
        HatchBrush hatch = new HatchBrush();
        hatch.setHatchStyle(brush.getHatchStyle());
        hatch.setForegroundColor(DrawingConverter.toColor(brush.getForegroundColor()));
        hatch.setBackgroundColor(DrawingConverter.toColor(brush.getBackgroundColor()));
        return hatch;
    }

    private static Brush convertSolidBrush(SolidBrush brush) {
        return new SolidColorBrush(DrawingConverter.toColor(brush.getColor()));
    }
}
