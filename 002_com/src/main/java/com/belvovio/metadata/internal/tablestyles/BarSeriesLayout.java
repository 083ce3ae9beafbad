/*
 * Lays out one bar chart series: the constructor builds one bar shape per data point and, when the
 * series' data labels are visible, one label per point, and adds both as children. arrangeBars
 * splits the available width into equal slots, narrows each bar by the gap ratio and measures each
 * bar's height from the value scale. positionBars then centers each bar in its slot at its scaled
 * offset and, when labels are visible, places each label against its already positioned bar. The
 * bar and label lists are indexed by point index, so they run parallel to the model's points.
 * computeValueRange reports the smallest and largest point values through one-element arrays.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.formats.presentation.slides.Collections.Generic.ItemList;

class BarSeriesLayout extends SeriesLayout {
   /**
    * One bar per data point, in point order, so item i belongs to point i of the series data.
    */
   private ItemList<BarShape> bars;
   /**
    * Filled only if data labels were visible at construction; the label lookups later in this
    * class rely on that flag still being true when they read item i.
    */
   private ItemList<DataLabel> labels;

   BarSeriesLayout(ChartContext context, ChartSeries series) {
      super(context, series);
      this.bars = new ItemList<>();
      this.labels = new ItemList<>();
      int pointCount = series.getSeriesData().getPoints().getPointCount();

      for(int i = 0; i < pointCount; ++i) {
         DataPoint point = this.getModel().getSeriesData().getPoints().getPoint(i);
         BarShape bar = new BarShape(series, point);
         this.bars.addItem(bar);
         this.addChild(bar);
         if (series.getSeriesData().getDataLabels().isVisible()) {
            LabelOptions options = new LabelOptions((ChartLabelsCollection)point.getDataLabel(), series.getLabelSettings());
            DataLabel label = new DataLabel(point, options);
            this.labels.addItem(label);
            this.addChild(label);
         }
      }

   }

   @Override
   protected void arrangeBars(RenderContext size) {
      this.setWidth(size.getWidth());
      this.setHeight(size.getHeight());
      // Example: width 400 over 4 points gives slots of 100; a gap width of 150 gives a ratio of
      // 1.5, so each bar is 100 / 2.5 = 40 wide, leaving 60 of gap per slot.
      float slotWidth = size.getWidth() / this.getModel().getSeriesData().getPoints().getPointCount();
      float barWidth = slotWidth / (1.0F + this.getGapRatio());

      for(int i = 0; i < this.getModel().getSeriesData().getPoints().getPointCount(); ++i) {
         DataPoint point = this.getModel().getSeriesData().getPoints().getPoint(i);
         BarShape bar = this.bars.get_Item(i);
         // The scaled value is the bar's top offset, so the bar is measured with the height that
         // remains from that offset to the bottom of the area.
         float offset = this.getContext().valueScale.scale(point.getValue());
         bar.measure(new RenderContext(barWidth, size.getHeight() - offset));
         if (this.getModel().getSeriesData().getDataLabels().isVisible()) {
            DataLabel label = this.labels.get_Item(i);
            // Labels are measured against the whole series area, not against their bar.
            label.measure(size);
         }
      }

   }

   @Override
   protected void positionBars(RenderContext size) {
      int pointCount = this.getModel().getSeriesData().getPoints().getPointCount();
      float slotWidth = size.getWidth() / pointCount;

      for(int i = 0; i < pointCount; ++i) {
         DataPoint point = this.getModel().getSeriesData().getPoints().getPoint(i);
         float offset = this.getContext().valueScale.scale(point.getValue());
         this.bars.get_Item(i).setY(offset);
         // Centers the bar in its slot: with a slot of 100 and a bar width of 40, bar 1 gets x =
         // 100 + 50 - 20 = 130.
         this.bars.get_Item(i).setX(i * slotWidth + slotWidth / 2.0F - this.bars.get_Item(i).getWidth() / 2.0F);
         this.bars.get_Item(i).updateLayout();
      }

      // Labels are placed only after every bar has its final x and y, because their positions are
      // derived from the bar geometry.
      if (this.getModel().getSeriesData().getDataLabels().isVisible()) {
         this.updateOverlayValues();
      }

   }

   private void updateOverlayValues() {
      int pointCount = this.getModel().getSeriesData().getPoints().getPointCount();

      for(int i = 0; i < pointCount; ++i) {
         BarShape bar = this.bars.get_Item(i);
         DataLabel label = this.labels.get_Item(i);
         // vertical placement of the label relative to its bar
         switch (this.getModel().getSeriesData().getPoints().getPoint(i).getDataLabel().getLabelFormat().getPosition()) {
            // Position 2 centers the label on the bar, 3 aligns its bottom with the bar's bottom,
            // 4 aligns its top with the bar's top, and any other value puts the label just above
            // the bar.
            case 2:
               label.setY(bar.getY() + bar.getHeight() / 2.0F - label.getHeight() / 2.0F);
               break;
            case 3:
               label.setY(bar.getY() + bar.getHeight() - label.getHeight());
               break;
            case 4:
               label.setY(bar.getY());
               break;
            default:
               label.setY(bar.getY() - label.getHeight());
         }

         // Whatever the vertical choice, the label is centered horizontally over its bar.
         label.setX(bar.getX() + bar.getWidth() / 2.0F - label.getWidth() / 2.0F);
         label.updateLayout();
      }

   }

   @Override
   void computeValueRange(double[] minValue, double[] maxValue) {
      // Reads point 0 without a count check, so the series must have at least one point; results
      // go into element 0 of the caller's arrays. Example: values 3, -1, 7 give min -1 and max 7.
      DataPoint first = this.getModel().getSeriesData().getPoints().getPoint(0);
      minValue[0] = first.getValue();
      maxValue[0] = first.getValue();
      if (this.getModel().getSeriesData().getPoints().getPointCount() > 1) {
         for(int i = 1; i < this.getModel().getSeriesData().getPoints().getPointCount(); ++i) {
            DataPoint point = this.getModel().getSeriesData().getPoints().getPoint(i);
            if (point.getValue() > maxValue[0]) {
               maxValue[0] = point.getValue();
            }

            if (point.getValue() < minValue[0]) {
               minValue[0] = point.getValue();
            }
         }
      }

   }

   protected final float getGapRatio() {
      // Gap width is a percentage of the bar width: 150 gives 1.5, 0 gives bars that fill their
      // slots.
      return this.getModel().getSeriesData().getGapWidth() / 100.0F;
   }
}
