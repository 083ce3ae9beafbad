/*
 * Parses a horizontal metrics table: full metrics for the first hmetricCount glyphs, then bare
 * left side bearings for the rest, and getMetric rebuilds a full metric for any glyph index. The
 * static block registers a factory so TypeConverter can create empty HorizontalMetric instances.
 */
package com.belvovio.metadata.internal.opentype;

import com.belvovio.metadata.internal.core.ported.cd.internal.util.BinaryReader;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class HorizontalMetricsTable
{
    static
    {
        TypeConverter.registerFactory(HorizontalMetric.class, new ObjectFactory(){
            public HorizontalMetric newMetric()
            {
                return new HorizontalMetric();
            }
            @Override
            public Object createInstance() {
                return newMetric();
            }
        });
    }

    public HorizontalMetricsTable(BinaryReader reader, int hmetricCount, int glyphCount)
    {
        // A negative count yields an empty array.
        this.hMetrics = new HorizontalMetric[Math.max(0, hmetricCount)];
        for (int index = 0; index < this.hMetrics.length; ++index)
        {
            this.hMetrics[index] = new HorizontalMetric(reader);
        }

        // Example: hmetricCount 2 and glyphCount 5 read two metrics, then three bearings; if
        // glyphCount does not exceed the metric count, no bearings are read.
        this.leftSideBearings = new short[Math.max(0, glyphCount - this.hMetrics.length)];
        for (int index = 0; index < this.leftSideBearings.length; ++index)
        {
            this.leftSideBearings[index] = reader.readInt16();
        }
    }

    public final HorizontalMetric getMetric(int index)
    {
        if (index < this.hMetrics.length)
        {
            return this.hMetrics[index];
        }

        // glyphs past the metrics array reuse the last advance width
        int advanceWidth = 0;
        if (this.hMetrics.length > 0)
        {
            advanceWidth = this.hMetrics[this.hMetrics.length - 1].copy().advanceWidth;
        }
        short lsb = 0;
        // With 2 metrics and 3 bearings, index 4 gets leftSideBearings[2] and index 6 gets bearing
        // 0; both take their width from the last metric.
        if (index - this.hMetrics.length < this.leftSideBearings.length)
        {
            lsb = this.leftSideBearings[index - this.hMetrics.length];
        }
        return new HorizontalMetric(advanceWidth, lsb);
    }

    public HorizontalMetric[] hMetrics;

    public short[] leftSideBearings;
}
