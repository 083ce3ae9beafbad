/*
 * Holds a font's horizontal metrics. The constructor reads metricCount full advance-and-bearing
 * pairs, followed by bare side bearings for the remaining glyphs. getMetric returns a stored pair
 * directly, or builds one for later glyphs from the last advance width. glyphCount must be at
 * least metricCount, or the bearing array size is negative.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.core.base.engine.internal.fontdata.FontBinaryReader;
import com.belvovio.metadata.internal.core.base.engine.internal.reflection.ObjectFactory;
import com.belvovio.metadata.internal.core.base.engine.internal.reflection.TypeHelper;

public class HorizontalMetrics {
   public short[] leftSideBearings;
   public LongHorMetric[] metrics;

   public HorizontalMetrics(FontBinaryReader reader, int metricCount, int glyphCount) {
      this.metrics = new LongHorMetric[metricCount];

      for(int i = 0; i < this.metrics.length; ++i) {
         this.metrics[i] = new LongHorMetric(reader);
      }

      this.leftSideBearings = new short[glyphCount - metricCount];

      for(int j = 0; j < this.leftSideBearings.length; ++j) {
         this.leftSideBearings[j] = reader.readInt16();
      }

   }

   // Glyphs past the last full metric reuse its advance width with their own side bearing.
   public final LongHorMetric getMetric(int glyphIndex) {
      int value;
      if (glyphIndex < this.metrics.length) {
         value = glyphIndex;
         return this.metrics[value];
      } else {
         Object last = this.metrics[this.metrics.length - 1].copy();
         value = 0;
         // An index past the bearing array falls back to a bearing of zero.
         if (glyphIndex - this.metrics.length < this.leftSideBearings.length) {
            value = this.leftSideBearings[glyphIndex - this.metrics.length];
         }

         return new LongHorMetric(((LongHorMetric)last).advanceWidth, (short)value);
      }
   }

   static {
      // Runs when the class loads, so TypeHelper can create empty LongHorMetric instances through
      // the factory.
      TypeHelper.registerFactory(LongHorMetric.class, new ObjectFactory() {
         public LongHorMetric newInstance() {
            return new LongHorMetric();
         }

         @Override
         public Object create() {
            return this.newInstance();
         }
      });
   }
}
