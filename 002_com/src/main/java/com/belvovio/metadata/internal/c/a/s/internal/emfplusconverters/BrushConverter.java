/*
 * Turns EMF+ brush records into drawing brush objects. toBrush checks the record's concrete
 * element type and hands it to one of five builders (linear gradient, texture, solid, path
 * gradient, hatch); any other type throws. The linear and texture builders share toColorBlend and
 * toBlendFactors to turn palette and color-stop records into blend objects. ModelConverter
 * supplies colors and matrices, DashPatternConverter turns pattern records into paths, and
 * ImageConverter turns image records into images.
 */
package com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.AngleRange;
import com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.PathGradientBrush;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BlendElement;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BrushData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.BrushElement;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.CodeBlock;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ColorStopData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.GradientData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.HatchBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.ImageBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.LinearBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PaletteData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PathGradientBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PatternData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PointData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.PointListData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.TextureBrushData;
import com.belvovio.metadata.internal.c.a.s.internal.emfplus.TextureOptions;
import com.belvovio.metadata.internal.c.a.s.internal.streams.PathPoint;

import static com.belvovio.metadata.internal.c.a.s.internal.conversion.ColorConverter.toColor;
import static com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters.ModelConverter.toEnumArray;
import static com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters.ModelConverter.toEnumValue;
import static com.belvovio.metadata.internal.c.a.s.internal.emfplusconverters.ModelConverter.toRectF;

public class BrushConverter {
    /**
     * The instanceof checks run in order and each returns at once, so an element goes to the first
     * builder whose type it matches; a null element matches none and reaches the
     * IllegalArgumentException.
     */
    public static Brush toBrush(BrushData data) {
        final BrushElement brush = data.getBrush();
        if (brush instanceof LinearBrushData)
            return toLinearBrush((LinearBrushData) brush);
        else if (brush instanceof TextureBrushData)
            return toTextureBrush((TextureBrushData) brush);
        else if (brush instanceof CodeBlock)
            return toSolidBrush((CodeBlock) brush);
        else if (brush instanceof PathGradientBrushData)
            return toPathGradientBrush((PathGradientBrushData) brush);
        else if (brush instanceof HatchBrushData)
            return toHatchBrush((HatchBrushData) brush);
        else
            throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    /**
     * The record's integer color value is passed through ModelConverter.toEnumValue before the
     * solid brush is built.
     */
    public static Graphics toSolidBrush(CodeBlock brush) {
        return new Graphics(toEnumValue(brush.getColorValue()));
    }

    /**
     * Starts from a two-color gradient, sets its wrap mode, then layers the optional gradient data
     * on top.
     */
    private static LinearGradientBrush toLinearBrush(LinearBrushData bld) {
        final LinearGradientBrush brush = LinearGradientBrush.createFromColors(
                toColor(bld.getColor()),
                toEnumValue(bld.getStartColor()),
                toEnumValue(bld.getEndColor()),
                0);
        brush.setWrapMode(bld.getWrapMode());

        // Blend elements are applied in array order. A PaletteData calls setInterpolationColors, a
        // ColorStopData calls setBlend, and any other element type is skipped. A null or empty
        // array skips the loop, but the transform below is still checked.
        final GradientData grad = bld.getGradient();
        if (grad != null) {
            final BlendElement[] elements = grad.getElements();
            if (elements != null && elements.length > 0) {
                for (BlendElement bl : elements) {
                    if (bl instanceof PaletteData) {
                        brush.setInterpolationColors(toColorBlend((PaletteData) bl));
                    } else if (bl instanceof ColorStopData) {
                        brush.setBlend(toBlendFactors((ColorStopData) bl));
                    }
                }
            }
            // The transform is applied only after all blend elements, and only when the gradient
            // data carries one.
            if (grad.getTransform() != null)
                brush.applyTransform(toRectF(grad.getTransform()));
        }

        return brush;
    }


    /**
     * The base geometry comes from a dash pattern when the inner element is PatternData. Otherwise
     * the element is cast to PointListData, so any other type fails with a ClassCastException.
     */
    private static RenderContext toTextureBrush(TextureBrushData tb) {
        final RenderContext brush;
        if (tb.getBrush() instanceof PatternData) {
            final PatternData pd = (PatternData) tb.getBrush();
            brush = new RenderContext(DashPatternConverter.convertPattern(pd.getDashStyle()));
        } else {
            final PathPoint[] points = ((PointListData) tb.getBrush()).getPoints();
            brush = new RenderContext(com.belvovio.metadata.internal.c.a.s.internal.conversion.GeometryConverter.toPoints(points, 0, points.length, false, false));
        }

        // The raw blend goes in first through GeometryConverter.toBlend. A ColorStopData in the
        // options below calls setBlend again, so it is set after this value.
        brush.setWrapMode(tb.getWrapMode());
        brush.setColor(toEnumValue(tb.getColorValue()));
        brush.setBlend(com.belvovio.metadata.internal.c.a.s.internal.conversion.GeometryConverter.toBlend(tb.getBlend()));
        brush.setColors(toEnumArray(tb.getEnumValues()));

        // Each option (transform, blend, center) is independent and applies only when present. The
        // center becomes the focus point as a new PointF built from its x and y.
        if (tb.getOptions() != null) {
            final TextureOptions options = tb.getOptions();
            if (options.getTransform() != null)
                brush.setTransform(toRectF(options.getTransform()));
            if (options.getBlend() != null) {
                if (options.getBlend() instanceof PaletteData)
                    brush.setInterpolationColors(toColorBlend((PaletteData) options.getBlend()));
                else if (options.getBlend() instanceof ColorStopData)
                    brush.setBlend(toBlendFactors((ColorStopData) options.getBlend()));
            }
            if (options.getCenter() != null) {
                final PointData pf = options.getCenter();
                brush.setFocusPoint(new PointF(pf.getX(), pf.getY()));
            }
        }

        return brush;
    }

    /**
     * The path points are passed through unchanged, with the center and surround colors mapped
     * through toEnumValue.
     */
    private static PathGradientBrush toPathGradientBrush(PathGradientBrushData bld) {
        return new PathGradientBrush(bld.getPathPoints(),
                toEnumValue(bld.getCenterColor()),
                toEnumValue(bld.getSurroundColor()));

    }

    /**
     * The pattern image is converted by ImageConverter, so its errors for unknown image or bitmap
     * kinds come out of this method. The background color is passed on as read, without
     * toEnumValue.
     */
    private static TextureBrush toHatchBrush(HatchBrushData hbd) {
        final ImageBrushData imgBrush = hbd.getImageBrush();
        final com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter image = ImageConverter.convertImage(imgBrush.getImage());
        final TextureBrush brush = new TextureBrush(image, hbd.getBackgroundColor());
        if (imgBrush.getTransform() != null)
            brush.setTransform(toRectF(imgBrush.getTransform()));
        return brush;
    }

    /**
     * Public because palette blends are also built outside the brush builders. Colors go through
     * toEnumArray, and positions are passed as read.
     */
    public static PaletteStops toColorBlend(PaletteData pd) {
        final PaletteStops cb = new PaletteStops(pd.getColor());
        cb.setColors(toEnumArray(pd.getEnumValues()));
        cb.setPositions(pd.getPositions());
        return cb;
    }

    /**
     * Positions must hold at least one entry, because the last index is read without a length
     * check.
     */
    private static AngleRange toBlendFactors(ColorStopData csd) {
        final AngleRange range = new AngleRange(csd.getColor());
        range.setWrapMode(csd.getWrapMode());
        float[] positions = csd.getPositions();
        // A last position within 0.00001 of 1 is snapped to exactly 1 and written back into the
        // array returned by getPositions. For example, 0.999995 differs by 0.000005 and becomes 1,
        // while 0.9999 differs by 0.0001 and is kept.
        if (Math.abs(positions[positions.length - 1] - 1) < 0.00001) {
            positions[positions.length - 1] = 1;
        }
        range.setPositions(positions);
        return range;
    }
}
