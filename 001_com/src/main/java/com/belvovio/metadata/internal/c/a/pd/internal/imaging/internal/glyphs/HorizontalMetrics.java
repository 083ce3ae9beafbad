/*
 * Reads a font's horizontal metrics in two runs: hMetricsCount full metrics, then left side
 * bearings for the remaining glyphs. Lookups for glyphs past the first run fill in the advance
 * width from the last full metric. A factory for HorizontalMetric is registered with TypeCast
 * once, when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;

/**
 * Horizontal metrics of a font: full metrics for the first glyphs,
 * followed by left side bearings for the remaining glyphs.
 */
public class HorizontalMetrics {
    static {
        TypeCast.registerFactory(HorizontalMetric.class, new Factory() {
            public HorizontalMetric createMetric() {
                return new HorizontalMetric();
            }

            @Override
            public Object create() {
                return createMetric();
            }
        });
    }

    public HorizontalMetric[] metrics;
    public short[] extraLeftSideBearings;

    public HorizontalMetrics(BinaryReader reader, int hMetricsCount, int numGlyphs) {
        this.metrics = new HorizontalMetric[hMetricsCount];
        for (int i = 0; i < this.metrics.length; i++) {
            this.metrics[i] = new HorizontalMetric(reader);
        }
        // numGlyphs must be at least hMetricsCount, or the array size is negative and creating it
        // fails.
        this.extraLeftSideBearings = new short[numGlyphs - hMetricsCount];

        for (int i = 0; i < this.extraLeftSideBearings.length; i++) {
            this.extraLeftSideBearings[i] = reader.readInt16();
        }
    }

    public final HorizontalMetric getMetric(int index) {
        if (index < this.metrics.length) {
            // Returns the stored instance itself, so a caller's changes show up in later lookups.
            return this.metrics[index];
        }
        // Later glyphs reuse the last full advance width; e.g. with 3 full metrics and 2 extra
        // bearings, index 4 takes the width of metrics[2] and extraLeftSideBearings[1]. An index
        // past both runs gets bearing 0.
        HorizontalMetric metric = this.metrics[this.metrics.length - 1].copy();

        short leftSideBearing = 0;
        int ldiff = index - this.metrics.length;
        if (ldiff < this.extraLeftSideBearings.length) {
            leftSideBearing = this.extraLeftSideBearings[ldiff];
        }
        return new HorizontalMetric(metric.advanceWidth, leftSideBearing);
    }

}
