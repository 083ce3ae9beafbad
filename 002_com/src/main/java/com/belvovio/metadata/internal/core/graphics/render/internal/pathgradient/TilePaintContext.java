/*
 * Computes path gradient colors pixel by pixel for Java2D. The constructor snapshots the flattened
 * clip path, builds one color per path point, initializes a ColorBuilder and picks a single
 * ColorInterpolator. getRaster maps each device pixel through PointMapper, asks the builder for
 * the gradient spec there and the interpolator for the color, and writes packed ARGB. Rasters are
 * shared through one static, weakly held cache: getRaster takes from it and dispose returns to it.
 */
package com.belvovio.metadata.internal.core.graphics.render.internal.pathgradient;

import com.belvovio.metadata.internal.core.graphics.render.internal.colors.ColorBuilder;
import com.belvovio.metadata.internal.core.graphics.render.internal.colors.ColorBuilderImpl;
import com.belvovio.metadata.internal.core.graphics.render.internal.drawing2d.GradientDefinition;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PathSnapshot;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.core.graphics.render.internal.gradients.GradientSpec;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.core.graphics.render.internal.mapping.PointMapper;
import com.belvovio.metadata.internal.gradient.paint.ColorInterpolator;
import com.belvovio.metadata.internal.gradient.paint.ListRampPainter;
import com.belvovio.metadata.internal.gradient.paint.LookupPainter;
import com.belvovio.metadata.internal.gradient.paint.RadialGradientPainter;
import com.belvovio.metadata.internal.gradient.paint.RadialLookupPainter;
import com.belvovio.metadata.internal.gradient.paint.RadialRampPainter;
import com.belvovio.metadata.internal.gradient.paint.ReflectedRampPainter;
import com.belvovio.metadata.internal.gradient.paint.StopRampPainter;
import com.belvovio.metadata.internal.gradient.paint.SweepGradientPainter;
import com.belvovio.metadata.internal.gradient.paint.ThreeStopPainter;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

public class TilePaintContext implements PaintContext {
    protected ColorModel colorModel;
    /**
     * The model and raster of the one cached raster are read and written by the synchronized
     * static methods below.
     */
    private static ColorModel cachedModel;
    protected static WeakReference<WritableRaster> cachedRaster;
    protected WritableRaster raster;
    private RenderContext source;
    private GraphicsPath clip;
    private PathSnapshot pathData;
    private PointF inverseTransform;
    private final boolean hasDistinctColors;
    private final boolean hasTransform;
    private final ColorBuilder colorBuilder;
    private final PointMapper pointMapper;
    private final ColorInterpolator shader;
    private ColorValue[] colorStops;

    TilePaintContext(RenderContext source, Matrix transform, GraphicsPath clip) {
        this.source = source;
        this.clip = clip;
        this.pathData = this.clip.getSnapshot();
        // The center point is mapped by the same matrix that is handed to PointMapper.
        this.inverseTransform = GeometryUtils.transformPoint(source.getCenterPoint(), transform);
        this.hasDistinctColors = hasDistinctColors(this.source);
        this.hasTransform = hasTransform();
        // Both flags and the color stops must exist before colorBuilder.initialize and
        // createShader run, since both read them.
        this.colorStops = buildColorStops(this.source, this.pathData);
        this.colorBuilder = new ColorBuilderImpl();
        this.colorBuilder.initialize(this.pathData, this.inverseTransform, this.source.getFocusScales(), this.hasDistinctColors, this.hasTransform, this.colorStops);
        this.pointMapper = new PointMapper(source, transform);
        this.shader = createShader();
        this.colorModel = ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster target = this.raster;
        // A raster kept from an earlier call is reused while it is at least w by h, so it may be
        // larger than the request.
        if (target == null || target.getWidth() < w || target.getHeight() < h) {
            target = acquireRaster(this.colorModel, w, h);
            this.raster = target;
        }
        DataBufferInt dataBuffer = (DataBufferInt) target.getDataBuffer();
        int[] data = dataBuffer.getData(0);
        int offset = dataBuffer.getOffset();
        // Padding is the rest of each scanline after w pixels. For example, a stride of 300 and w
        // of 256 skip 44 ints per row.
        int padding = ((SinglePixelPackedSampleModel) target.getSampleModel()).getScanlineStride() - w;
        // One point object is reused for every pixel. Its coordinates are absolute device
        // positions.
        PointF point = new PointF();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                point.setX(x + col);
                point.setY(y + row);
                ColorValue color = sampleColor(point);
                // The default RGB model stores one packed ARGB int per pixel in a DataBufferInt,
                // which is why the cast above and toArgb fit together.
                data[offset++] = color.toArgb();
            }
            offset += padding;
        }
        return target;
    }

    // Reuses the last released raster when it has the same color model and is large enough.
    private static synchronized WritableRaster acquireRaster(ColorModel model, int width, int height) {
        if (model == cachedModel && cachedRaster != null) {
            WritableRaster raster = cachedRaster.get();
            if (raster != null && raster.getWidth() >= width && raster.getHeight() >= height) {
                // Clearing the cache entry hands this raster to one caller, so a second context
                // cannot take the same raster from the cache.
                cachedRaster = null;
                return raster;
            }
        }
        // Otherwise a new raster compatible with the model is created at exactly the requested
        // size.
        return model.createCompatibleWritableRaster(width, height);
    }

    // Keeps the released raster for reuse unless the cached one is already at least as large.
    private static synchronized void releaseRaster(ColorModel model, WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster cached = cachedRaster.get();
            if (cached != null) {
                int width = cached.getWidth();
                int height = cached.getHeight();
                int width1 = raster.getWidth();
                int height1 = raster.getHeight();
                // The cached raster stays if it is at least as large on both sides or in area.
                // With 512x512 cached and 256x1024 released, the areas tie at 262144, so the
                // cached one is kept.
                if (width >= width1 && height >= height1) {
                    return;
                }
                if (width * height >= width1 * height1) {
                    return;
                }
            }
        }
        cachedModel = model;
        // The weak reference lets the garbage collector reclaim the cached raster once nothing
        // else holds it.
        cachedRaster = new WeakReference<>(raster);
    }

    @Override
    public final void dispose() {
        if (this.raster != null) {
            releaseRaster(this.colorModel, this.raster);
            // Clearing the field stops this context from writing into a raster another context may
            // now acquire.
            this.raster = null;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return this.colorModel;
    }

    private ColorValue sampleColor(PointF point) {
        PointF mapped = this.pointMapper.map(point);
        GradientSpec spec = this.colorBuilder.getSpecAt(mapped.getX(), mapped.getY());
        // A point with no gradient spec, or one where the interpolator returns null, becomes
        // transparent black (ARGB 0).
        if (spec == null) {
            return ColorValue.fromArgb(0);
        }
        ColorValue color = this.shader.interpolate(mapped.getX(), mapped.getY(), spec);
        return color != null ? color : ColorValue.fromArgb(0);
    }

    private boolean hasDistinctColors(RenderContext source) {
        ColorValue[] stops = source.getColors();
        int length = stops.length;
        // Neighboring colors are compared, so the result is true as soon as any pair differs. Zero
        // or one color gives false.
        for (int index = 0; index < length - 1; index++) {
            if (!stops[index].equals(stops[index + 1])) {
                return true;
            }
        }
        return false;
    }

    private boolean hasTransform() {
        // A nonzero focus scale on either axis counts as a transform.
        return this.source.getFocusScales().getX() != 0.0f || this.source.getFocusScales().getY() != 0.0f;
    }

    // One color per path point; missing entries repeat the last given color.
    private ColorValue[] buildColorStops(RenderContext source, PathSnapshot snapshot) {
        // Example: five path points and colors [A, B] give [A, B, B, B, B].
        ColorValue[] stops = new ColorValue[snapshot.getPathPoints().length];
        ColorValue[] sourceStops = source.getColors();
        int length = sourceStops.length;
        for (int index = 0; index < stops.length; index++) {
            if (index < length) {
                stops[index] = sourceStops[index];
            } else {
                stops[index] = stops[length - 1];
            }
        }
        return stops;
    }

    private ColorInterpolator createShader() {
        // The gradient definition picks a group of painters: none, a single stop at 1.0 with value
        // 0, or anything else. Within each group, distinct colors take precedence over focus
        // scales, and the last painter is the default.
        GradientDefinition definition = this.source.getGradientDefinition();
        if (definition == null) {
            if (this.hasDistinctColors) {
                return new ReflectedRampPainter(this.source);
            }
            if (this.hasTransform) {
                return new StopRampPainter(this.source);
            }
            return new ListRampPainter(this.source);
        }
        float[] stops = definition.getStops();
        float[] values = definition.getValues();
        if (stops.length == 1 && stops[0] == 1.0f && values.length == 1 && values[0] == 0.0f) {
            if (this.hasDistinctColors) {
                return new ThreeStopPainter(this.source);
            }
            if (this.hasTransform) {
                return new RadialLookupPainter(this.source);
            }
            // LookupPainter is the only painter given the per-point color stops.
            return new LookupPainter(this.source, this.colorStops);
        }
        if (this.hasDistinctColors) {
            return new SweepGradientPainter(this.source);
        }
        if (this.hasTransform) {
            return new RadialGradientPainter(this.source);
        }
        return new RadialRampPainter(this.source);
    }
}
