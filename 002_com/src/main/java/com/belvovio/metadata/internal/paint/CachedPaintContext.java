/*
 * Fills AWT rasters with a path gradient, computing one ARGB value for each device pixel. The
 * constructor builds its state in a fixed order: grid info from the already transformed path, the
 * transformed center, flags for varying surround colors and for a nonzero focus, a per-entry color
 * table, a lookup table, a coordinate mapper, and finally a color strategy chosen from those flags
 * and the paint's blend. getRaster maps each pixel, finds its lookup entry and asks the strategy
 * for its color. Each context keeps its own raster, and dispose hands it to one static, weakly
 * referenced slot that a later context can take over.
 */
package com.belvovio.metadata.internal.paint;

import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.BlendFocusShiftColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.BlendMultiColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.BlendPlainColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.ColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.FocusShiftColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.MultiColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.PlainColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.SingleStopFocusShiftColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.SingleStopMultiColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.shading.SingleStopPlainColorStrategy;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.pattern.BitStream;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.pattern.Blend;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.pattern.PathGradientPaint;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.lookup.GradientLookup;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.lookup.GradientLookupTable;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.mapping.CoordinateMapper;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.entries.LookupEntry;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

public class CachedPaintContext implements PaintContext {
    // Data fields
    private PathGradientPaint source;
    private GraphicsPath pathData;
    private BitStream gridInfo;
    private PointF colorSource;
    /**
     * True when two neighbouring surround colors differ; when the strategy is chosen, this wins
     * over hasOffset.
     */
    private final boolean hasVaryingColors;
    private final boolean hasOffset;
    private final GradientLookup lookupTable;
    private final CoordinateMapper coordMapper;
    private final ColorStrategy colorStrategy;
    private ArgbColor[] colorStops;

    // Shared raster buffer
    protected ColorModel colorModel;
    /**
     * Belongs to this context from getRaster until dispose, and may be larger than the area last
     * requested.
     */
    protected WritableRaster raster;

    private static ColorModel cachedColorModel;
    /**
     * Shared by all instances and only touched inside the synchronized static acquire and release
     * methods; the weak reference lets an idle raster be garbage collected.
     */
    protected static WeakReference<WritableRaster> cachedRaster;

    CachedPaintContext(
            PathGradientPaint source,
            Matrix transform,
            GraphicsPath pathData) {
        this.source = source;
        this.pathData = pathData;

        gridInfo = this.pathData.getGridInfo();
        // The center is moved by the same transform as the path so that it lines up with gridInfo.
        colorSource = GeometryUtils.transformPoint(source.getCenter(), transform);

        // Optimization parameters
        hasVaryingColors = detectVaryingColors(this.source);
        hasOffset = hasShift();
        // Must come after gridInfo is read, because the table has one slot per grid entry, and
        // before the lookup table and strategy are built, because both use it.
        colorStops = buildColorStops(this.source, gridInfo);

        // Optimization routines
        lookupTable = new GradientLookupTable();
        lookupTable.build(gridInfo, colorSource, this.source.getFocus(), hasVaryingColors, hasOffset, colorStops);
        coordMapper = new CoordinateMapper(source, transform);
        // Runs last because it reads hasVaryingColors, hasOffset and colorStops.
        colorStrategy = createColorStrategy();

        // The default RGB model makes int-packed rasters with a SinglePixelPackedSampleModel,
        // which the casts in getRaster rely on.
        colorModel = ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster plateRaster = raster;
        // A held raster is reused when it is at least w by h, and only its top-left w by h pixels
        // are written.
        if (plateRaster == null ||
                plateRaster.getWidth() < w ||
                plateRaster.getHeight() < h) {
            plateRaster = acquireRaster(colorModel, w, h);
            raster = plateRaster;
        }
        DataBufferInt db = (DataBufferInt) plateRaster.getDataBuffer();
        int[] data = db.getData(0);
        int offset = db.getOffset();
        int scanlineStride = ((SinglePixelPackedSampleModel) plateRaster.getSampleModel()).getScanlineStride();
        // Ints skipped after each row so that the next row starts on its own scanline; for
        // example, w = 4 in a raster with stride 10 skips 6.
        int adjust = scanlineStride - w;

        PointF pt = new PointF();
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Raster pixel (j, i) stands for device pixel (x + j, y + i).
                pt.setX(x + j);
                pt.setY(y + i);
                ArgbColor color = pixelAt(pt);
                data[offset++] = color.getArgb();
            }
            offset += adjust;
        }
        return plateRaster;
    }


    /**
     * Hands out the shared raster only if it was made for this same ColorModel instance and is at
     * least width by height. It also empties the slot so that no second context gets the same
     * raster; in every other case a new compatible raster is created.
     */
    private static synchronized WritableRaster acquireRaster(ColorModel model,
                                                             int width, int height) {
        WritableRaster raster;
        if (model == cachedColorModel &&
                (cachedRaster != null) &&
                ((raster = cachedRaster.get()) != null) &&
                raster.getWidth() >= width &&
                raster.getHeight() >= height) {
            cachedRaster = null;
            return raster;
        }
        return model.createCompatibleWritableRaster(width, height);
    }


    /**
     * Keeps a weakly referenced raster, together with the ColorModel it
     * was created for, for reuse. The released raster is not stored if a
     * cached raster already covers it or has at least the same area.
     */
    private static synchronized void releaseRaster(ColorModel model,
                                                   WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster prev = cachedRaster.get();
            if (prev != null) {
                int pw = prev.getWidth();
                int ph = prev.getHeight();
                int rw = raster.getWidth();
                int rh = raster.getHeight();
                if (pw >= rw && ph >= rh) {
                    // The raster in the cache is at least as large in both
                    // dimensions as the one being released, so keep it.
                    return;
                }
                // For example, a cached 100 by 10 raster (area 1000) is kept over a released 20 by
                // 20 one (area 400), even though it is shorter.
                if (pw * ph >= rw * rh) {
                    // The cached raster has at least the same area, so keep it.
                    return;
                }
            }
        }
        // Reached when the slot is empty, its raster was collected, or the released raster has the
        // larger area; the model is stored so that acquireRaster only reuses the raster for an
        // identical model.
        cachedColorModel = model;
        cachedRaster = new WeakReference<>(raster);
    }

    @Override
    public final void dispose() {
        if (raster != null) {
            releaseRaster(colorModel, raster);
            // Clearing the field makes a later getRaster on this context acquire a raster again,
            // instead of writing into one that another context may now hold.
            raster = null;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    /**
     * Maps the device point into gradient space, finds the lookup entry covering it and lets the
     * strategy color it; a point with no entry, or one the strategy gives no color, gets ARGB 0.
     */
    private ArgbColor pixelAt(PointF pt) {
        PointF mappedPoint = coordMapper.map(pt);
        LookupEntry infoRec = lookupTable.find(mappedPoint.getX(), mappedPoint.getY());
        if (infoRec == null) {
            return ArgbColor.fromArgbInt(0);
        }

        ArgbColor color = colorStrategy.colorAt(mappedPoint.getX(), mappedPoint.getY(), infoRec);
        if (color == null) {
            return ArgbColor.fromArgbInt(0);
        }

        return color;
    }

    private boolean detectVaryingColors(PathGradientPaint source) {
        ArgbColor[] entries = source.getSurroundColors();
        // With zero or one surround color the loop never runs and the result is false; for
        // example, {red, red, blue} returns true at the second pair.
        int loopEnd = entries.length - 1;
        for (int i = 0; i < loopEnd; i++) {
            if (!entries[i].equals(entries[i + 1])) {
                return true;
            }
        }
        return false;
    }

    private boolean hasShift() {
        // Only an exact zero in both coordinates counts as no shift.
        return source.getFocus().getX() != 0 || source.getFocus().getY() != 0;
    }

    private ArgbColor[] buildColorStops(PathGradientPaint source, BitStream gridInfo) {
        // One color per grid entry; missing colors repeat the last surround color
        ArgbColor[] colorStops = new ArgbColor[gridInfo.getEntries().length];
        ArgbColor[] paintColors = source.getSurroundColors();
        int colorsCount = paintColors.length;
        for (int index = 0; index < colorStops.length; index++) {
            if (index < colorsCount) {
                colorStops[index] = paintColors[index];
            } else {
                // If there are no surround colors, the stop is fully transparent.
                colorStops[index] = colorsCount > 0
                        ? colorStops[colorsCount - 1]
                        : ArgbColor.fromArgbInt(0);
            }
        }
        return colorStops;
    }

    /**
     * Picks one of nine strategies. The blend decides the family: no blend, the single stop at
     * position 1 with factor 0, or any other blend. Within each family, varying colors win over a
     * focus shift, which wins over the plain case.
     */
    private ColorStrategy createColorStrategy() {
        Blend blend = source.getBlend();
        if (blend == null) {
            if (hasVaryingColors) {
                return new MultiColorStrategy(source);
            } else if (hasOffset) {
                return new FocusShiftColorStrategy(source);
            } else {
                return new PlainColorStrategy(source);
            }
        }

        float[] blendPositions = blend.getPositions();
        float[] blendFactors = blend.getFactors();
        if (blendPositions.length == 1 && blendPositions[0] == 1 &&
                blendFactors.length == 1 && blendFactors[0] == 0) {
            if (hasVaryingColors) {
                return new SingleStopMultiColorStrategy(source);
            } else if (hasOffset) {
                return new SingleStopFocusShiftColorStrategy(source);
            } else {
                // Only this strategy is handed the precomputed colorStops.
                return new SingleStopPlainColorStrategy(source, colorStops);
            }
        } else {
            if (hasVaryingColors) {
                return new BlendMultiColorStrategy(source);
            } else if (hasOffset) {
                return new BlendFocusShiftColorStrategy(source);
            } else {
                return new BlendPlainColorStrategy(source);
            }
        }
    }
}
