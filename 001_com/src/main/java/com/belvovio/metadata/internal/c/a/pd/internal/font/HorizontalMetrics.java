/*
 * Loads numberOfHMetrics full metrics, followed by bare left side bearings for the remaining
 * glyphs. getMetric combines the two, and GlyphTable calls it for each glyph it copies.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryReader;
import com.belvovio.metadata.internal.pdf.action2.internal.runtime.ValueConverter;

public class HorizontalMetrics {
  public HorizontalMetric[] metrics;
  public short[] leftSideBearings;

  public HorizontalMetrics(BinaryReader reader, int numberOfHMetrics, int numGlyphs) {
    metrics = (HorizontalMetric[]) ManagedArray.wrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(HorizontalMetric.class), numberOfHMetrics));
    for (int i = 0; i < metrics.length; i++) {
      metrics[i] = new HorizontalMetric(reader);
    }
    // numGlyphs below numberOfHMetrics gives a negative size and the allocation throws.
    leftSideBearings = new short[numGlyphs - numberOfHMetrics];
    for (int i = 0; i < leftSideBearings.length; i++) {
      leftSideBearings[i] = reader.readInt16();
    }
  }

  public HorizontalMetric getMetric(int index) {
    if (index < metrics.length) {
      return metrics[index];
    }
    // Past the full entries, the last advance width is reused with the glyph's own bearing; with 3
    // metrics, index 5 takes leftSideBearings[2]. This path needs at least one full metric.
    HorizontalMetric last = metrics[metrics.length - 1].copy();
    short s = 0;
    if (index - metrics.length < leftSideBearings.length) {
      // An index beyond the stored bearings gets bearing 0.
      s = leftSideBearings[index - metrics.length];
    }
    return new HorizontalMetric(last.advanceWidth, s);
  }
}
