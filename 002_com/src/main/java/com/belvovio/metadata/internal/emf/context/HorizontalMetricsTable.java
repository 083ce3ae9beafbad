/*
 * Reads a run of full horizontal metrics followed by bare left side bearings, and answers
 * per-glyph metrics from both arrays.
 */
package com.belvovio.metadata.internal.emf.context;

public class HorizontalMetricsTable {
    public final HorizontalMetric[] metrics;
    public final short[] leftSideBearings;

    public HorizontalMetricsTable(FontDataStream stream, int hmetricsCount, int glyphCount) throws Exception {
        if (hmetricsCount < 0 || glyphCount < 0) {
            throw new IllegalArgumentException("Invalid horizontal metrics count.");
        }
        metrics = new HorizontalMetric[hmetricsCount];
        for (int i = 0; i < metrics.length; i++) {
            metrics[i] = new HorizontalMetric(stream);
        }

        // Glyphs beyond the full metrics get only a bearing; a glyph count below the metrics count
        // yields an empty array.
        leftSideBearings = new short[Math.max(0, glyphCount - hmetricsCount)];
        for (int i = 0; i < leftSideBearings.length; i++) {
            leftSideBearings[i] = stream.readShort();
        }
    }

    public HorizontalMetric getMetric(int glyphIndex) {
        if (glyphIndex < 0 || metrics.length == 0 || glyphIndex >= metrics.length + leftSideBearings.length) {
            throw new IllegalArgumentException("glyphIndex");
        }
        if (glyphIndex < metrics.length) {
            return metrics[glyphIndex];
        } else {
            // Example: with 3 metrics and 5 glyphs, glyph 4 gets the advance width of metrics[2]
            // and the bearing leftSideBearings[1]. An empty metrics array is rejected above
            // because there is no last width to reuse.
            HorizontalMetric lastMetric = metrics[metrics.length - 1];
            short lsb = leftSideBearings[glyphIndex - metrics.length];
            return new HorizontalMetric(lastMetric.advanceWidth, lsb);
        }
    }
}
