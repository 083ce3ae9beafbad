/*
 * Reads a label's layout kind and total horizontal margin from a shape once, at construction.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class LabelLayout {
   private int kind;
   private double margin;

   LabelLayout(ClippableShape shape) {
      // Layout type 0 reads from the series label body properties, falling back to kind 2 and zero
      // margin when there is no series info; other types read the layout info.
      if (shape.getLayoutType() == 0) {
         ChartSeriesInfo series;
         if ((series = TypeCaster.asType(shape.getChartSeries(), ChartSeriesInfo.class))
                 != null && series.getSeriesInfo() != null) {
            TextBodyProperties body = series.getSeriesInfo().getLabelContent().getBodyProperties();
            this.kind = body.getKind();
            // Sum of left and right insets, e.g. 25400 gives a margin of 2.0.
            int insets = body.getLeftInset() + body.getRightInset();
            // 12700 EMUs per point
            this.margin = (double) insets / (double) 12700.0F;
         } else {
            this.kind = 2;
            this.margin = (double) 0.0F;
         }
      } else {
         LabelLayoutInfo info = shape.getLayoutInfo();
         this.kind = info.getKind();
         // The two margins are added as stored, with no unit conversion.
         this.margin = info.getMarginA() + info.getMarginB();
      }
   }

   final int getKind() {
      return this.kind;
   }

   final double getMargin() {
      return this.margin;
   }
}
