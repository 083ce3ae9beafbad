/*
 * Converts internal brush models into drawing brushes. convertBrush picks a converter by the
 * model's integer type code. The gradient converters round the model's geometry in place and build
 * a position-and-colour blend from gradient stops. If a later step throws, they close any brush
 * they had already created. The texture path loads a bitmap from the model's bytes, builds a
 * matrix of colour pairs and an optional scale, and falls back to the bitmap's own size for empty
 * bounds. It also offers default blend factories and validators that throw on malformed blends.
 * All members are static and share no state.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.brushconversion;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.vendor.imaging.core.Brush;
import com.belvovio.metadata.internal.streams2.ColorBlend;
import com.belvovio.metadata.internal.vendor.imaging.core.Color2;
import com.belvovio.metadata.internal.vendor.imaging.core.ColorPair;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Matrix;
import com.belvovio.metadata.internal.streams2.PathGradient;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.vendor.imaging.core.RectangleF;
import com.belvovio.metadata.internal.vendor.imaging.core.Watch;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.BlendBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.GradientBrushBase;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.ImageBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.LinearGradientBrush2;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.brushes.SolidColorBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.FloatList;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.math.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.BitmapSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.GradientBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.GradientStop;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.HatchBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.LinearBlendBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.PathBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.SolidBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.SourceBrush;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.SourceColor;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.rendering.RenderTarget;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.ByteStream;

import static com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.DrawingConverter.convert;
import static com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.DrawingConverter.convertMatrix;

/// <summary>
/// Converts internal brush models to regular brush objects.
/// </summary>
public final class BrushConverter {

    /**
     * Creates a ColorBlend with a single factor of 1.0 at position 1.0.
     *
     * @return the created blend.
     */
    public static ColorBlend createSolidBlend() {
        // A single factor at position 1.0. It passes validateFactorBlend because blends with one
        // entry skip the position checks.
        ColorBlend blend = new ColorBlend();
        blend.setFactors(new float[]{1});
        blend.setPositions(new float[]{1});
        return blend;
    }

    /**
     * Creates PathGradient with two default colors and Positions array of [0,1].
     * 
     * @return Default color blend.
     */
    public static PathGradient createDefaultColorBlend() {
        // Two colours at positions 0 and 1 form the smallest blend that validateColorBlend
        // accepts.
        PathGradient blend = new PathGradient();
        blend.setColors(new Color2[]{Color2.getFirstColor(), Color2.getSecondColor()});
        blend.setPositions(new float[]{0, 1});
        return blend;
    }

    /**
     * Validates that specified factor blend fits specific criteria:
     * - Non-empty Factors array
     * - Non-empty Positions array equal in size to Factors array
     * - With at least two positions, the Positions[0] is zero.
     * - With at least two positions, the Positions[-1] is one.
     * If any of the criteria aren't fulfilled the corresponding exception is thrown.
     * @param blend - The blend to validate
     * @param blendParameterName - The string that corresponds to name of related color blend property/field
     *                              (is used only for error diagnostics reasons).
     */
    public static void validateFactorBlend(ColorBlend blend, String blendParameterName) {
        // The name is checked before the blend, so when both are null the error reports
        // blendParameterName.
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }

        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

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
        // Endpoint rules apply only to two or more entries. A blend with factors {1} and positions
        // {1} is accepted even though its only position is not 0.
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
     * Validates that specified color blend fits specific criteria:
     * - At least 2 Colors elements
     * - Positions array contains at least 2 elements
     * - Positions array elements count is equal to Colors array elements count
     * - The Positions[0] is zero.
     * - The Positions[-1] is one.
     * If any of the criteria aren't fulfilled the corresponding exception is thrown.
     *
     * @param blend              - The color blend to validate
     * @param blendParameterName - The string that corresponds to name of related color blend property/field
     *                           (is used only for error diagnostics reasons).
     *                           
     */
    public static void validateColorBlend(PathGradient blend, String blendParameterName) {
        // The name is checked first, as in validateFactorBlend.
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }

        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

        final int colorsLength = blend.getColors().length;
        if (colorsLength < 2) {
            throw new ArgumentException("The colors array should contain at least 2 elements.");
        }

        float[] positions = blend.getPositions();
        if (positions.length < 2) {
            throw new ArgumentException("The positions array should contain at least 2 elements.");
        }

        if (positions.length != colorsLength) {
            throw new ArgumentException("The positions and colors arrays should contain the same number of elements.");
        }

        // Positions must be exactly 0 and 1 at the ends. A start of 0.0001 is rejected, and values
        // in between are not checked for order or range.
        if (positions[0] != 0f) {
            throw new ArgumentException("The first element in the positions array should be 0.");
        }


        if (positions[positions.length - 1] != 1f) {
            throw new ArgumentException("The last element in the positions array should be 1.0.");
        }
    }

    public static Brush convertBrush(final SourceBrush brush) {
        // Type code 0 is solid, 1 is HatchBrush, 2 is BitmapSource, 3 is LinearBlendBrush and 4 is
        // PathBrush. The cast must match the code, or a ClassCastException is thrown. Any other
        // code throws ArgumentException3.
        switch (brush.getType()) {
            case 0:
                return convertSolidBrush((SolidBrush) brush);

            case 1:
                return convertHatchBrush((HatchBrush) brush);

            case 2:
                return convertTextureBrush((BitmapSource) brush);

            case 3:
                return convertPathGradientBrush((LinearBlendBrush) brush);

            case 4:
                return convertLinearGradientBrush((PathBrush) brush);

            default:
                throw new ArgumentException3("Unknown brush type.");
        }
    }

    /**
     * Builds the model's path into a render target whose handle backs the brush. With gradient
     * stops it yields a PathGradientBrush with a stop-based blend. Without stops it yields a
     * LinearGradientBrush2 with a start colour and a colour list. Both then get transform, wrap
     * mode and centre.
     */
    private static Brush convertLinearGradientBrush(final PathBrush source) {
        GradientBrushBase brush;
        RenderTarget renderTarget = new RenderTarget();
        source.getPathBuilder().build(renderTarget);
        boolean error = true;
        brush = null;
        try {
            if (source.getGradientStops() != null) {
                PathGradientBrush pathGradientBrush = new PathGradientBrush(renderTarget.getHandle());
                boolean pathGradientBrushFailed = true;
                // The inner try is needed because brush is assigned only after setBlend succeeds.
                // If setBlend throws, the outer finally sees a null brush and would not close this
                // one.
                try {
                    pathGradientBrush.setBlend(buildColorBlend(source, true));
                    brush = pathGradientBrush;
                    pathGradientBrushFailed = false;
                } finally {
                    if (pathGradientBrushFailed) {
                        pathGradientBrush.close();
                    }
                }
            } else {
                SourceColor[] colors0 = source.getColors();
                Color2[] colors = new Color2[colors0.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = convert(colors0[i]);
                }
                LinearGradientBrush2 linearGradientBrush = new LinearGradientBrush2(renderTarget.getHandle());
                linearGradientBrush.setStartColor(convert(source.getStartColor()));
                linearGradientBrush.setColors(colors);
                brush = linearGradientBrush;
            }
            // These setters run after brush is assigned. If any of them throws, error is still
            // true and the outer finally closes the brush.
            brush.setTransform(convertMatrix(source.getTransform()));
            brush.setWrapMode(source.getWrapMode());
            brush.setCenter(new PointF(source.getCenter().getX(), source.getCenter().getY()));
            error = false;
            return brush;
        } finally {
            if (error) {
                if (brush != null) {
                    brush.close();
                }
            }
        }
    }

    /**
     * The rectangle is rounded in place and the same instance is returned, so the caller's
     * rectangle changes too. Height is set from the rounded height.
     */
    public static RectangleF2 roundBounds(RectangleF2 bounds) {
        // Each coordinate is rounded with MathHelper.round and a precision argument of 5. This
        // happens before the isEmpty checks in convertPathGradientBrush.
        bounds.setX((float) MathHelper.round(bounds.getX(), 5));
        bounds.setY((float) MathHelper.round(bounds.getY(), 5));
        bounds.setWidth((float) MathHelper.round(bounds.getWidth(), 5));
        bounds.setHeight((float) MathHelper.round(bounds.getHeight(), 5));
        return bounds;
    }

    public static PointF2 roundPointF(PointF2 point) {
        // Mutates and returns the same point, like roundBounds.
        point.setX((float) MathHelper.round(point.getX(), 5));
        point.setY((float) MathHelper.round(point.getY(), 5));
        return point;
    }

    /**
     * Chooses a BlendBrush constructor by geometry. When both endpoints are non-empty after
     * rounding, it uses start and end points. Otherwise a non-empty rectangle is used with angle
     * and scalability. If neither applies, the default constructor is used. The blend is set only
     * when stops exist.
     */
    private static Brush convertPathGradientBrush(final LinearBlendBrush source) {
        BlendBrush brush;
        boolean error = true;
        brush = null;
        try {
            // roundBounds and roundPointF change the instances returned by the getters rather than
            // copies made here.
            RectangleF2 rectangle = roundBounds(source.getRectangle());
            PointF2 startPoint = roundPointF(source.getStartPoint());
            PointF2 endPoint = roundPointF(source.getEndPoint());
            if (!startPoint.isEmpty() && !endPoint.isEmpty()) {
                brush = new BlendBrush(convert(startPoint), convert(endPoint));
            } else if (!rectangle.isEmpty()) {
                brush = new BlendBrush(convert(rectangle), (float) source.getAngle(), source.isAngleScalable());
            } else {
                brush = new BlendBrush();
            }

            brush.setTransform(convertMatrix(source.getTransform()));
            brush.setWrapMode(source.getWrapMode());

            if (source.getGradientStops() != null) {
                brush.setBlend(buildColorBlend(source, false));
            }

            // The flag is cleared only after every setter succeeds, so a throw from setTransform,
            // setWrapMode or setBlend closes the brush.
            error = false;
            return brush;
        } finally {
            if (error) {
                if (brush != null) {
                    brush.close();
                }
            }
        }
    }

    /**
     * Copies stops in order into parallel colour and position arrays. The source must have at
     * least one stop, since the last position is read at index size - 1.
     */
    private static PathGradient buildColorBlend(
            GradientBrush source, boolean inverse) {
        GradientStop[] stops = source.getGradientStops();
        ObjectList<Color2> colors = new ObjectList<>(stops.length);
        FloatList positions = new FloatList(stops.length);

        for (GradientStop stop : stops) {
            colors.addItem(convert(stop.getColor()));
            positions.append(stop.getPosition());
        }

        // make the blend end at position 1 by repeating the last color
        if (positions.get(positions.getSize() - 1) != 1) {
            // Stops at 0 and 0.6 with colours c0 and c1 become positions 0, 0.6, 1 with colours
            // c0, c1 and a copy of c1. Only the end is padded, and the first position is left as
            // given.
            positions.append(1f);
            colors.addItem(colors.get_Item(colors.size() - 1).copy());
        }

        PathGradient blend = new PathGradient();
        blend.setColors(colors.toArray(new Color2[0]));
        blend.setPositions(positions.toArray());
        return blend;
    }

    private static void applyBlendFactors(BitmapSource source, Matrix matrix) {
        // Coordinates are consumed in pairs. Five coordinates give two ColorPair objects, and the
        // fifth is ignored. A null array leaves the matrix without pairs.
        final SourceColor[] coordinates = source.getCoordinates();
        if (coordinates == null) {
            return;
        }

        ColorPair[] pairs = new ColorPair[coordinates.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            ColorPair pair = new ColorPair();
            pair.setFirst(convert(coordinates[i * 2]));
            pair.setSecond(convert(coordinates[i * 2 + 1]));
            pairs[i] = pair;
        }

        matrix.setColorPairs(pairs);
    }

    private static void applyTransform(final BitmapSource source, Matrix matrix) {
        final float scale = source.getScale();
        // This value equals -Float.MAX_VALUE and means no scale is applied, so the matrix is left
        // unchanged.
        if (scale == -3.402823466e+38F) {
            return;
        }

        Watch component = new Watch();
        component.set_Item(3, 3, scale);
        matrix.setComponent(component, 0, 1);
    }

    private static RectangleF resolveBounds(final BitmapSource source, Bitmap bitmap) {
        // Bounds equal to RectangleF.empty() are replaced by a rectangle at the origin sized to
        // the loaded bitmap. Any other bounds are converted again and returned.
        return RectangleF.areEqual(convert(source.getBounds()), RectangleF.empty())
                ? new RectangleF(
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight())
                : convert(source.getBounds());
    }

    private static Brush convertHatchBrush(final HatchBrush source) {
        // The hatch model maps to a two-colour LinearGradientBrush built from its angle and its
        // start and end colours.
        final LinearGradientBrush brush = new LinearGradientBrush();

        brush.setAngle(source.getAngle());

        brush.setStartColor(convert(source.getStartColor()));
        brush.setEndColor(convert(source.getEndColor()));

        return brush;
    }

    private static Brush convertSolidBrush(final SolidBrush source) {
        // The brush holds only the converted colour.
        return new SolidColorBrush(convert(source.getColor()));
    }

    private static Brush convertTextureBrush(final BitmapSource source) {
        final Matrix matrix = new Matrix();

        // The matrix is complete before the image brush is created from it.
        applyBlendFactors(source, matrix);
        applyTransform(source, matrix);
        LoadOptions2 loadOptions = new LoadOptions2();
        loadOptions.setUseCache(true);
        loadOptions.setKeepOpen(true);
        // The bitmap must be loaded before resolveBounds, because empty bounds fall back to its
        // width and height.
        final Bitmap bitmap = Bitmap.fromStream(new ByteStream(source.getData()), loadOptions);
        final RectangleF bounds = resolveBounds(source, bitmap);


        ImageBrush imageBrush = new ImageBrush(bitmap, bounds, matrix);
        // Transform and wrap mode come from the model after construction, as in the gradient
        // converters.
        imageBrush.setTransform(convertMatrix(source.getTransform()));
        imageBrush.setWrapMode(source.getWrapMode());
        return imageBrush;
    }
}
