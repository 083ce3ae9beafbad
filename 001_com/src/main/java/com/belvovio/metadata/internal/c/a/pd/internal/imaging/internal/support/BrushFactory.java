/*
 * Turns a recorded brush description into a paint object that the renderer can use. createBrush
 * switches on the numeric brush type and passes the brush, cast to the matching subtype, to one
 * builder: a solid color, a hatch paint, an image texture, a linear gradient or a path-based
 * gradient context. The gradient builders share createColorBlend and createGradientStops to carry
 * over blend factors and color stops. The texture builder uses applyColors, applyTransform and
 * resolveBounds to prepare the image attributes and the tile rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.BlendFactors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GradientStops;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.HatchPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ColorMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ImageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SolidColorBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Creates the brushes.
 */
public final class BrushFactory {
    /**
     * Type code 0 maps to a solid color, 1 to a hatch paint, 2 to an image texture brush, 3 to a
     * linear gradient and 4 to a path gradient context; any other code throws
     * InvalidOperationException. The cast follows the code, so a brush whose type code does not
     * match its class fails with ClassCastException.
     */
    public static TransformablePaint createBrush(Brush brush) {
        switch (brush.getBrushType()) {
            case 0:
                return createSolidBrush((SolidColorBrush) brush);

            case 1:
                return createHatchBrush((GradientBrush) brush);

            case 2:
                return createLinearGradientBrush((BitmapBrush) brush);

            case 3:
                return createPathGradientBrush((ColorMatrixFilter) brush);

            case 4:
                return createTextureBrush((RadialBrush) brush);

            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    /**
     * Builds a path gradient: the brush outline is rendered into a PathRenderer, and its canvas
     * shapes the GraphicsContext. Center color, surround colors, blend and interpolation stops are
     * applied only when the brush holds them; center point, transform and wrap mode are always
     * set.
     */
    private static TransformablePaint createTextureBrush(RadialBrush brush) {
        PathRenderer renderer = new PathRenderer();
        brush.getPath().renderTo(renderer);
        GraphicsContext context = new GraphicsContext(renderer.getCanvas());
        if (brush.getCenterColor() != null) {
            context.setCenterColor(brush.getCenterColor().toNativeColor());
        }

        context.setCenterPoint(brush.getCenterPoint());
        if (brush.getSurroundColors() != null) {
            context.setSurroundColors(DxfTableCollection.toNativeColors(brush.getSurroundColors()));
        }

        context.setTransform(MatrixConverter.toMatrix(brush.getTransform()));
        context.setWrapMode(brush.getWrapMode());
        if (brush.getValues() != null) {
            context.setBlend(createColorBlend((PathData) brush));
        }

        if (brush.getSegments() != null) {
            context.setInterpolationColors(createGradientStops((PathData) brush, true));
        }

        return context;
    }

    /**
     * When both start and end points are non-empty, the gradient runs between them; if either is
     * empty, it spans the brush rectangle at the brush angle, with the scalable flag passed
     * through. Blend factors and stops are applied only when present.
     */
    private static TransformablePaint createPathGradientBrush(ColorMatrixFilter brush) {
        LinearGradientBrush result;
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            result = new LinearGradientBrush(brush.getStartPoint(), brush.getEndPoint(), brush.getStartColor().toNativeColor(), brush.getEndColor().toNativeColor());
        } else {
            result = new LinearGradientBrush(brush.getRectangle(), brush.getStartColor().toNativeColor(), brush.getEndColor().toNativeColor(), (float) brush.getAngle(), brush.isAngleScalable());
        }

        result.setTransform(MatrixConverter.toMatrix(brush.getTransform()));
        result.setWrapMode(brush.getWrapMode());
        if (brush.getValues() != null) {
            result.setBlend(createColorBlend((PathData) brush));
        }

        if (brush.getSegments() != null) {
            result.setInterpolationColors(createGradientStops((PathData) brush, false));
        }

        return result;
    }

    /**
     * Converts the brush's stops into parallel color and position arrays, adding a stop at 0
     * and/or at 1 that repeats the nearest real color. Example: stops at 0.2 and 0.7 give offset 1
     * and count 4, so the real stops fill slots 1 and 2, slot 0 takes slot 1's color at 0, slot 3
     * takes slot 2's color at 1, and the positions become 0, 0.2, 0.7, 1. An empty stop array
     * yields two empty arrays.
     */
    private static GradientStops createGradientStops(PathData brush, boolean isRadial) {
        GradientStop[] stops = brush.getSegments();
        boolean prependFirst = stops.length > 0 && stops[0].getPosition() != 0.0F;
        boolean appendLast = stops.length > 0 && stops[stops.length - 1].getPosition() != 1.0F;
        int offset = 0;
        int count = stops.length;
        // Pad the stops so that the positions start at 0 and end at 1.
        if (prependFirst) {
            ++offset;
            ++count;
        }

        if (appendLast) {
            ++count;
        }

        Color2[] colors = (Color2[]) ValueConverter.createArray(Color2.class, new int[]{count});
        float[] positions = new float[count];
        for (GradientStop stop : stops) {
            colors[offset] = stop.getColor().toNativeColor();
            positions[offset++] = stop.getPosition();
        }

        if (prependFirst) {
            // Slot 1 holds the first real stop, because offset started at 1.
            colors[1].copyTo(colors[0]);
            positions[0] = 0.0F;
        }

        if (appendLast) {
            // count - 2 is the last real stop, because the appended slot is count - 1.
            colors[count - 2].copyTo(colors[count - 1]);
            positions[count - 1] = 1.0F;
        }

        GradientStops result = new GradientStops();
        result.setColors(colors);
        result.setPositions(positions);
        return result;
    }

    private static BlendFactors createColorBlend(PathData brush) {
        BlendFactors result = new BlendFactors();
        result.setValues(brush.getValues());
        result.setWeights(brush.getWeights());
        return result;
    }

    /**
     * Sets the color remap table and opacity on the image attributes first, then decodes the
     * brush's embedded image bytes and tiles the image over the rectangle from resolveBounds,
     * using the brush transform and wrap mode.
     */
    private static TransformablePaint createLinearGradientBrush(BitmapBrush brush) {
        BrushFactoryHandle attributes = new BrushFactoryHandle();
        applyColors(brush, attributes);
        applyTransform(brush, attributes);
        MemoryStream2 stream = new MemoryStream2(brush.getImageData());

        ImageBase image;
        try {
            // If ImageBase.load throws any exception, the same stream object goes to
            // ImageHelper.loadImage as a second decoder; a failure there propagates.
            image = ImageBase.load(stream);
        } catch (Exception e) {
            image = ImageHelper.loadImage(stream);
        }

        RectangleF2 bounds = resolveBounds(brush, image);
        TextureBrush result = new TextureBrush(image, bounds, attributes);
        result.setTransform(MatrixConverter.toMatrix(brush.getTransform()));
        result.setWrapMode(brush.getWrapMode());
        return result;
    }

    /**
     * The color map is read as consecutive old/new pairs, and with an odd length the trailing
     * entry is dropped, so 5 colors give 2 remap entries. A null map leaves the attributes without
     * a remap table.
     */
    private static void applyColors(BitmapBrush brush, BrushFactoryHandle attributes) {
        ColorValue[] colors = brush.getColorMap();
        if (colors == null) {
            return;
        }

        ColorMapEntry[] entries = new ColorMapEntry[colors.length / 2];

        for (int i = 0; i < entries.length; i++) {
            ColorMapEntry entry = new ColorMapEntry();
            entry.setOldColor(colors[i * 2].toNativeColor());
            entry.setNewColor(colors[i * 2 + 1].toNativeColor());
            entries[i] = entry;
        }

        attributes.setRemapTable(entries);
    }

    private static void applyTransform(BitmapBrush brush, BrushFactoryHandle attributes) {
        // An opacity equal to -Float.MAX_VALUE returns early, so no color matrix is set.
        if (brush.getOpacity() == -3.4028235E38F) {
            return;
        }

        ColorMatrix m = new ColorMatrix();
        m.setElement(3, 3, brush.getOpacity());
        attributes.setColorMatrix(m, 0, 1);
    }

    /**
     * An empty bounds rectangle is replaced by one covering the whole image from the origin; a 64
     * by 32 image gives (0, 0, 64, 32).
     */
    private static RectangleF2 resolveBounds(BitmapBrush brush, ImageBase image) {
        return RectangleF2.isEqual(brush.getBounds(), RectangleF2.Empty)
                ? new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight())
                : brush.getBounds();
    }

    private static TransformablePaint createHatchBrush(GradientBrush brush) {
        // The end color is passed as the first color and the start color as the second.
        return new HatchPaint(brush.getAngle(), brush.getEndColor().toNativeColor(), brush.getStartColor().toNativeColor());
    }

    private static TransformablePaint createSolidBrush(SolidColorBrush brush) {
        return new SolidBrush(brush.getColor().toNativeColor());
    }

    private BrushFactory() {
    }
}
