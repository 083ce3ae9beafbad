/*
 * Measures stroke widths for outline spans. Fixed-width spans get a threshold-based adjustment.
 * Other spans go through a ScaleFactors that is built on first need with forced computation and
 * then reused for every later span.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroke;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.OutlineSpan;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.paths.LineEndContext;

import java.awt.geom.AffineTransform;

public class StrokeWidthCalculator {
   private ScaleFactors calculator;
   private final AffineTransform transform;
   private final LineEndContext metrics;

   public StrokeWidthCalculator(AffineTransform transform, LineEndContext metrics) {
      this.transform = transform;
      this.metrics = metrics;
   }

   public float measure(OutlineSpan span) {
      if (span.isFixedWidth()) {
         return this.adjust(span);
      } else {
         if (this.calculator == null) {
            this.calculator = new ScaleFactors(this.transform, this.metrics, true);
         }

         return this.calculator.computeScale(span.getWidth());
      }
   }

   // Doubles the width once the scaled width reaches the context's threshold
   private float adjust(OutlineSpan span) {
      float scaledWidth = this.metrics.getWidthScale() * span.getWidth();
      float width = span.getWidth();
      // The threshold test uses the raw width, but the returned width is clamped to 1 when not
      // positive. Example: width scale 2, width 3 and threshold 5 give 6 >= 5, so 6 is returned.
      width = width > 0.0F ? width : 1.0F;
      if (scaledWidth >= this.metrics.getWidthThreshold()) {
         width = 2.0F * width;
      }

      return width;
   }
}
