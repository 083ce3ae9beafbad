/*
 * Base for scalable segments that track an origin and an extent and, when built with metrics,
 * rescale them around a baseline. scale multiplies the origin, the extent and the metrics vertical
 * offset by factor, adds an extra ratio for negative factors, and passes the change in vertical
 * offset on to baselineOffset. A Scaler built with the no-argument constructor has no metrics, so
 * scale leaves everything unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.textlayout;

import com.belvovio.metadata.internal.convert.TypeConverter;

public abstract class Scaler extends Scalable {

    protected static class Metrics extends Segment.Dimensions {
        
        public Metrics(int origin, int unitsX, int unitsY) {
            super(origin, unitsX, unitsY);
            
            // The baseline starts at 0 until setBaseline is called.
            baseline = 0;
        }

        public int baseline;
    }

    private int origin = 0;
    private int extent = 0;

    private Metrics metrics = null;

    public Scaler() {}

    public Scaler(int origin, int unitsX, int unitsY) {
        metrics = new Metrics(origin, unitsX, unitsY);
    }

    public final int getOrigin() { return origin; }
    public final void setOrigin(int value) { origin = value; }
    public final int getExtent() { return extent; }
    public final void setExtent(int value) { extent = value; }
    /**
     * Needs the three-argument constructor; while metrics is null this throws
     * NullPointerException.
     */
    public final void setBaseline(int value) { metrics.baseline = value; }

    @Override
    public boolean scale(double factor, int parval, int minval) {
        if (metrics != null) {
            double gfactor = 1.0;
            // For a negative factor the extra ratio depends on the sign of origin. Below 0 it is
            // unitsX/unitsY times minval/parval; otherwise both ratios are inverted.
            if (factor < 0) {
                if (origin < 0)
                    gfactor = (double)metrics.unitsX / (double)metrics.unitsY * ((double)minval / (double)parval);
                else
                    gfactor = (double)metrics.unitsY / (double)metrics.unitsX * ((double)parval / (double)minval);
            }

            // Scales the distance from the baseline, not the raw origin. Example: origin 30,
            // baseline 10, factor 2 and gfactor 1 give (30-10)*2+10 = 50.
            origin = TypeConverter.toInt32((origin - metrics.baseline) * factor * gfactor, 14) +
                metrics.baseline;
            // The extent uses factor alone, without gfactor.
            extent = TypeConverter.toInt32(extent * factor, 14);

            // The old value is kept so that baselineOffset moves by the difference; for example, 4
            // scaled by 2 to 8 adds 4.
            int previousOffset = metrics.verticalOffset;
            metrics.verticalOffset = TypeConverter.toInt32(metrics.verticalOffset * gfactor * factor, 14);
            // shift the inherited baseline offset by the change of the vertical offset
            baselineOffset += metrics.verticalOffset - previousOffset;
        }

        return false;
    }

    private int flags = 0;

    public final int getFlags() { return flags; }
    public final void setFlags(int value) { flags = value; }

    @Override
    public int getWidth() { return getContentWidth(); }
    /**
     * The height is reported as the maximum line width, while the width is the content width.
     */
    @Override
    public int getHeight() { return getMaxLineWidth(); }
}
