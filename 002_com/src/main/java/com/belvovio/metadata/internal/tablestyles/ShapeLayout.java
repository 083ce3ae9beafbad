/*
 * Sizes, places and draws a chart's key: a box of entries, each laid out as a symbol cell followed
 * by a text label. One path works from a series' points and category labels: it measures the
 * labels, derives the box size, places the box against the plot while shrinking the plot rectangle
 * to make room, then lays out and draws the entries in rows or columns. A second path does the
 * same for the plot area's list of key items, ordering them first and drawing through a temporary
 * render target or page layer. Both paths share the plot area's canvas bounds: the positioning
 * code and applyBounds write them, and the layout code reads them, so positioning has to run
 * before layout.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.api.office.Collections.Generic.ItemList;

/**
 * Every layout method is static and works only on the objects passed in. The instance members
 * exist only for copying and equality, and the class declares no fields of its own.
 */
class ShapeLayout extends com.belvovio.metadata.internal.convert.ChartRendererBase {
   public ShapeLayout() {
   }

   /**
    * Finds the widest and the tallest series name, measured in the plot-area font. Width and
    * height are maximised separately, so they may come from different names. With no series the
    * result stays 0 x 0.
    */
   private static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measureItems(ChartRenderContext context) {
      ItemList series = context.getSeries();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize maxSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         0.0F, 0.0F
      );
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize itemSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      // The 1 x 1 raster image is used only to get a surface that can measure strings; nothing is
      // drawn on it.
      com.belvovio.metadata.internal.core.api.office.internal.drawing.DrawingSurface graphics = com.belvovio.metadata.internal.core.api.office.internal.drawing.DrawingSurface.fromImage(
         new com.belvovio.metadata.internal.core.api.office.internal.drawing.RasterImage(1, 1)
      );

      for (int i = 0; i < series.size(); i++) {
         // copyTo overwrites the single reused itemSize, so no size object is allocated per
         // series.
         graphics.measureString(((SeriesRenderer)series.get_Item(i)).getName(), context.getPlotArea().getFont()).copyTo(itemSize);
         if (maxSize.getWidth() < itemSize.getWidth()) {
            maxSize.setWidth(itemSize.getWidth());
         }

         if (maxSize.getHeight() < itemSize.getHeight()) {
            maxSize.setHeight(itemSize.getHeight());
         }
      }

      return maxSize;
   }

   /**
    * Returns true when at least one series is line-like and has a border dash style other than 0.
    * The scan stops at the first match, and an empty list gives false.
    */
   private static boolean hasSpecialItem(ItemList<SeriesRenderer> series) {
      boolean found = false;

      for (int i = 0; i < series.size(); i++) {
         SeriesRenderer item = series.get_Item(i);
         if (item.getFormat().getBorder().getDash().getPattern().getStyle() != 0 && ChartTypeHelper.isLineLike(item.getFormat().getType())) {
            found = true;
            break;
         }
      }

      return found;
   }

   /**
    * The symbol cell is square-ish by default: its height is the tallest series-name height and
    * its width is half that. The measured name width is not used. Example: names 16 high give an 8
    * x 16 cell.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize getCellSize(ChartRenderContext context) {
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize size = measureItems(context).copy();
      float width = size.getHeight() * 0.5F;
      float height = size.getHeight();
      // A dashed line-like series needs room to show its dash, so the cell width is forced to 28.
      // In the example above the cell becomes 28 x 16.
      if (hasSpecialItem(context.getSeries())) {
         width = 28.0F;
      }

      return new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(width, height);
   }

   /**
    * Draws one series symbol inside bounds. The shape depends on the series type: a square path
    * for pie-like types, a midline plus marker for line-like types, and a filled, outlined square
    * for everything else.
    */
   static void layoutItemGraphic(com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect bounds, SeriesRenderer series, PointRenderer point) {
      if (ChartTypeHelper.isPieLike(series.getFormat().getType())) {
         // The square's side is the bounds width, and it is centred vertically. Example: bounds 20
         // wide and 16 high give a 20 x 20 box whose top sits 2 above bounds.
         float side = bounds.getWidth();
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect box = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
            bounds.getX(), bounds.getY() + (bounds.getHeight() - side) / 2.0F, side, side
         );
         com.belvovio.metadata.internal.core.api.office.internal.drawing2d.ShapePath path = new com.belvovio.metadata.internal.core.api.office.internal.drawing2d.ShapePath();
         path.addRectangle(box.toRectF());
         series.setOutline(path);
         series.setFill(path);
      } else if (ChartTypeHelper.isLineLike(series.getFormat().getType())) {
         // Style values 0 and -1 draw no connecting segment. Any other dash style draws a
         // horizontal line through the vertical middle, spanning the full width.
         if (series.getFormat().getBorder().getDash().getPattern().getStyle() != 0
            && series.getFormat().getBorder().getDash().getPattern().getStyle() != -1) {
            series.drawSegment(
               new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F),
               new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2.0F)
            );
         }

         if (series.getFormat().getMarker() != null) {
            float markerX = bounds.getX() + bounds.getWidth() / 2.0F;
            float markerY = bounds.getY() + bounds.getHeight() / 2.0F;
            // The marker is centred in bounds and may be at most half the bounds height. Example:
            // height 16 and marker size 10 give a drawn size of 8.
            float maxMarkerSize = bounds.getHeight() * 0.5F;
            float markerSize = series.getFormat().getMarker().getSize();
            if (markerSize > maxMarkerSize) {
               markerSize = maxMarkerSize;
            }

            series.getMarkerShape().drawMarkerAt(markerX, markerY, markerSize);
         }
      } else {
         float side = bounds.getWidth();
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect box = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
            bounds.getX(), bounds.getY() + (bounds.getHeight() - side) / 2.0F, side, side
         );
         // With exactly one series in the model, the point is styled rather than the series. A
         // picture fill is tried first; when tryFillPicture returns false, a plain fill and an
         // outline are used instead.
         if (series.getModel().getSeries().size() == 1) {
            if (!point.tryFillPicture(box.toRectF())) {
               point.fillRect(box.toRectF());
               point.drawRect(box.toRectF());
            }
         } else {
            series.fillRect(box.toRectF());
            series.drawRect(box.toRectF());
         }
      }
   }

   /**
    * Returns true only when the source holds exactly one series, that series has no labels (null
    * or a count of 0), and its type is in the accepted table. In addition, the series must either
    * be stacked or have at least one point with points that differ in border or marker style.
    */
   static boolean isSingleShape(ChartSeriesSource source) {
      if (source.getSourceData().getSeriesList().size() != 1) {
         return false;
      } else if (source.getSourceData().getSeriesList().getAt(0).getLabels() != null
         && source.getSourceData().getSeriesList().getAt(0).getLabels().getCount() > 0) {
         return false;
      } else {
         ChartSeries series = (ChartSeries)source.getSourceData().getSeriesList().getAt(0);
         // Accepted series type codes, matched by a linear scan. The order of the table does not
         // affect the result.
         int[] supportedTypes = new int[]{
            0, 2, 6, 5, 3, 4, 1, 34, 32, 37, 33, 35, 19, 21, 24, 25, 20, 23, 22, 53, 54, 55, 56, 57, 70, 72, 71, 68, 69, 7, 9, 38, 40, 39, 10, 8, 11, 13, 12,
            41, 43, 42, 14, 15, 17, 44, 46, 45, 18, 16
         };

         int index;
         // The empty loop body is intended: the loop ends either on the first matching code or
         // with index equal to the table length.
         for (index = 0; index < supportedTypes.length && series.getType() != supportedTypes[index]; index++) {
         }

         if (index == supportedTypes.length) {
            return false;
         } else {
            SeriesCollection points = series.getData();
            // A stacked series is accepted without looking at its points.
            if (series.isStacked()) {
               return true;
            } else if (points.size() > 0 && !allEqual(points)) {
               return true;
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Compares every point against point 0 on four properties: border, marker border, marker size
    * and marker type. Marker sizes are compared with fuzzyEquals, and marker types are compared as
    * FillType values. With zero or one point the loop never runs and the result is true.
    */
   private static boolean allEqual(SeriesCollection points) {
      for (int i = 1; i < points.size(); i++) {
         boolean sameBorder = points.getItem(0).getBorder().equals(points.getItem(i).getBorder());
         boolean sameMarkerBorder = points.getItem(0).getMarker().getBorder().equals(points.getItem(i).getMarker().getBorder());
         boolean sameMarkerSize = com.belvovio.metadata.internal.core.api.office.ms.System.NumberHelper.fuzzyEquals(points.getItem(0).getMarker().getSize(), points.getItem(i).getMarker().getSize());
         boolean sameMarkerType = com.belvovio.metadata.internal.core.api.office.ms.System.EnumHelper.sameValue(
            FillType.class, points.getItem(0).getMarker().getMarkerType(), FillType.class, points.getItem(i).getMarker().getMarkerType()
         );
         if (!sameBorder || !sameMarkerBorder || !sameMarkerSize || !sameMarkerType) {
            return false;
         }
      }

      return true;
   }

   /**
    * Lays out and draws the point-based key inside the plot area's canvas bounds. It computes a
    * column grid from the widest label, switches to a single row when every entry fits side by
    * side, then draws a symbol and a label per visible point until the canvas runs out of height.
    */
   static void layoutTable(SeriesRenderer series, ChartRenderContext context, Legend legend, SeriesRenderer otherSeries) {
      PlotArea plotArea = context.getPlotArea();
      ChartCanvas canvas = plotArea.canvas;
      // A set X and Y (neither NaN) are fractions of the plot size measured from the plot's
      // top-left corner. Example: plot left 10, width 400 and X 0.5 put the canvas left edge at
      // 210. Negative results are clamped to 0.
      if (!com.belvovio.metadata.internal.core.api.office.ms.System.FloatHelper.isNaN(legend.getX())
         && !com.belvovio.metadata.internal.core.api.office.ms.System.FloatHelper.isNaN(legend.getY())) {
         canvas.bounds
            .setLeft(com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotLeft() + legend.getX() * context.getPlotWidth(), 13));
         canvas.bounds
            .setTop(com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotTop() + legend.getY() * context.getPlotHeight(), 13));
         if (canvas.bounds.getLeft() < 0) {
            canvas.bounds.setLeft(0);
         }

         if (canvas.bounds.getTop() < 0) {
            canvas.bounds.setTop(0);
         }
      }

      ItemList points = series.getPoints();
      canvas.reset();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize cellSize = getCellSize(context).copy();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize labelSize = measureLabels(series, context).copy();
      // The full column width is the symbol cell plus the widest label.
      int cellWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(cellSize.getWidth() + labelSize.getWidth(), 13);
      int width = canvas.bounds.getWidth();
      int height = canvas.bounds.getHeight();
      // Integer division leaves a 4-pixel inset and never lets the column count drop below 1.
      // Example: canvas width 204 and cellWidth 50 give (204-4)/50 = 4 columns.
      int columns = (width - 4) / cellWidth;
      if (columns <= 0) {
         columns = 1;
      }

      int rows = MathUtils.ceilToInt((float)plotArea.getCount() / columns);
      // The width left over after the columns is shared out per column and is never negative. In
      // the example above, (204 - 200) / 4 = 1.
      float spacing = (float)(width - cellWidth * columns) / columns;
      if (spacing < 0.0F) {
         spacing = 0.0F;
      }

      // Vertical space after an 8-pixel allowance and the label heights, divided per row. Example:
      // height 100, labels 16 high and 2 rows give (100 - 8 - 32) / 2 = 30. A negative value lets
      // rows overlap, but only down to -0.6 of the cell height.
      float rowSpacing = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators
         .toInt32((height - 8 - labelSize.getHeight() * rows) / rows, 13);
      if (rowSpacing < 0.0F && -rowSpacing > cellSize.getHeight() * 0.6F) {
         rowSpacing = -cellSize.getHeight() * 0.6F;
      }

      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize rowLabelsSize = measureRowLabels(series, context).copy();
      // The width needed to put every symbol and every category label on one line. If it fits
      // inside the inset width, the grid collapses to a single row, and the spacing is spread over
      // the points instead of the columns.
      int totalWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(cellSize.getWidth() * points.size() + rowLabelsSize.getWidth(), 13);
      if (totalWidth <= width - 4) {
         columns = 1;
         int rowCount = 1;
         spacing = ((float)width - 4.0F - totalWidth) / points.size();
         rowSpacing = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32((height - labelSize.getHeight() * rowCount) / rowCount, 13);
      }

      // The 4-pixel left inset matches the 4 taken off the width when the columns were counted.
      float left = canvas.bounds.getLeft() + 4.0F;
      float top = canvas.bounds.getTop();
      float x = left + spacing / 2.0F;
      float y = top + rowSpacing / 2.0F;
      ItemList categories;
      // Reversed series read their labels from the reversed category list, so the text follows the
      // drawing order of the series.
      if (!series.getFormat().isReversed()) {
         categories = context.getCategories();
      } else {
         categories = context.getReversedCategories();
      }

      // The index is 1-based because it also serves as the default label text and as the
      // column-wrap counter.
      for (int index = 1; index <= points.size(); index++) {
         // Hidden items get neither a symbol nor a label, and x is not advanced for them. Points
         // beyond the item list are never treated as hidden.
         if (index <= plotArea.getItems().size() && ((LegendItem)plotArea.getItems().get_Item(index - 1)).getState().isHidden()) {
            continue;
         }

         // Drawing stops once at least 60% of the next cell would fall below the canvas bottom.
         // The 60% ties in with the most negative row spacing allowed above.
         if (y + cellSize.getHeight() * 0.6F > canvas.bounds.getTop() + canvas.bounds.getHeight()) {
            break;
         }

         layoutTextSlot(
            new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(x, y, cellSize.getWidth(), cellSize.getHeight()).toRectF(),
            series,
            index - 1,
            context
         );
         // The default label is the 1-based index in the current culture. It is replaced by the
         // full category path when a category exists for that point. It becomes a single space
         // when categories exist but run out before the points do.
         String text = com.belvovio.metadata.internal.core.api.office.ms.System.NumberHelper.formatInt(
            index, com.belvovio.metadata.internal.globalization4.CultureProvider.getCulture()
         );
         if (index - 1 < categories.size()) {
            text = joinLabel((CategoryLabel)categories.get_Item(index - 1));
         } else if (categories.size() != 0) {
            text = " ";
         }

         // Each text slot takes an equal share of the inset width. Its height is the canvas
         // height, or the label height if that is larger.
         float slotWidth = (float)(width - 4) / columns;
         float slotHeight;
         if (canvas.bounds.getHeight() < labelSize.getHeight()) {
            slotHeight = labelSize.getHeight();
         } else {
            slotHeight = canvas.bounds.getHeight();
         }

         // If the cell overhangs the canvas bottom, the slot height is reduced by the amount of
         // the overhang.
         if (y + cellSize.getHeight() > canvas.bounds.getTop() + canvas.bounds.getHeight()) {
            slotHeight -= y + cellSize.getHeight() - (canvas.bounds.getTop() + canvas.bounds.getHeight());
         }

         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect textBounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
            x + cellSize.getWidth(), y, slotWidth - cellSize.getWidth(), slotHeight
         );
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize textSize = com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
               TextRenderer.measureText(
                  text, 0.0F, plotArea.getFontSettings(), 0, context, new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
               )
            )
            .copy();
         TextRenderer.drawText(textBounds.toRectF(), text, 0, plotArea.getFontSettings(), plotArea.getStyle().getColor(), 0, 2, context);
         // In single-row mode each entry advances by its symbol, its actual text width and the
         // spacing. In grid mode it advances by a fixed column width and wraps to the next row
         // after every `columns` 1-based indexes.
         if (totalWidth <= width - 4) {
            x = x + (cellSize.getWidth() + textSize.getWidth()) + spacing;
         } else {
            x = x + cellWidth + spacing;
            if (index % columns == 0) {
               x = canvas.bounds.getLeft() + 4 + spacing / 2.0F;
               y = y + labelSize.getHeight() + rowSpacing;
            }
         }
      }
   }

   /**
    * Draws the symbol for one point into bounds. When the series has no point at that index, a new
    * one is created from the series, so all styling goes through a point object.
    */
   static void layoutTextSlot(com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect bounds, SeriesRenderer series, int index, ChartRenderContext context) {
      PointRenderer point = (PointRenderer)series.getPoints().get_Item(index);
      if (point == null) {
         point = series.createPoint();
      }

      if (ChartTypeHelper.isPieLike(series.getFormat().getType())) {
         // Pie-like symbols use a square of the plot area's box size, vertically centred, rather
         // than the width of bounds.
         float side = context.getPlotArea().getBoxSize();
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect box = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
            bounds.getX(), bounds.getY() + (bounds.getHeight() - side) / 2.0F, side, side
         );
         com.belvovio.metadata.internal.core.api.office.internal.drawing2d.ShapePath path = new com.belvovio.metadata.internal.core.api.office.internal.drawing2d.ShapePath();
         path.addRectangle(box.toRectF());
         point.setOutline(path);
         point.setFill(path);
      } else if (ChartTypeHelper.isLineLike(series.getFormat().getType())) {
         if (series.getFormat().getBorder().getDash().getPattern().getStyle() != 0
            && series.getFormat().getBorder().getDash().getPattern().getStyle() != -1) {
            point.drawSegment(
               new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F),
               new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2.0F)
            );
         }

         if (point.getShapeData().getMarkerSymbol() != null) {
            float markerX = bounds.getX() + bounds.getWidth() / 2.0F;
            float markerY = bounds.getY() + bounds.getHeight() / 2.0F;
            float markerSize;
            // A marker size of 0 falls back to 40% of the cell height. Sizes up to that limit are
            // kept as they are.
            if (point.getShapeData().getMarker().getSize() == 0) {
               markerSize = bounds.getHeight() * 0.4F;
            } else if (point.getShapeData().getMarker().getSize() <= bounds.getHeight() * 0.4F) {
               markerSize = point.getShapeData().getMarker().getSize();
            } else {
               // Sizes above the limit grow the base by their share of the plot height, capped at
               // 1, so the drawn size never exceeds 80% of the cell height. Example: cell height
               // 20, marker 12 and plot height 300 give 8 × (1 + 0.04) = 8.32.
               float ratio = point.getShapeData().getMarker().getSize() / context.getPlotHeight();
               if (ratio > 1.0F) {
                  ratio = 1.0F;
               }

               markerSize = bounds.getHeight() * 0.4F * (1.0F + ratio);
            }

            point.getArrowHead().drawMarkerAt(markerX, markerY, markerSize);
         }
      } else {
         // Other types get a bar as wide as bounds and half its height, centred vertically.
         float boxWidth = bounds.getWidth();
         float boxHeight = bounds.getHeight() / 2.0F;
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect box = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
            bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F - boxHeight / 2.0F, boxWidth, boxHeight
         );
         point.drawRect(box.toRectF());
         point.fillRect(box.toRectF());
      }
   }

   /**
    * Finds the widest and the tallest key label for the series. These are measured the same way
    * layoutTable builds its text, with a 1000 x 1000 measuring box. The two maxima are kept
    * separately, and the result stays 0 x 0 when there are no points.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measureLabels(SeriesRenderer series, ChartRenderContext context) {
      ItemList points = series.getPoints();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize maxSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         0.0F, 0.0F
      );
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize textSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      ItemList categories;
      if (!series.getFormat().isReversed()) {
         categories = context.getCategories();
      } else {
         categories = context.getReversedCategories();
      }

      if (categories.size() > 0) {
         for (int i = 0; i < points.size(); i++) {
            // Skips hidden items only for indexes inside the plot area's item list.
            if (i <= context.getPlotArea().getItems().size() - 1
               && ((LegendItem)context.getPlotArea().getItems().get_Item(i)).getState().isHidden()) {
               continue;
            }

            // Category text is measured only when there is a category for every point. Otherwise
            // each point is measured as a single space.
            if (categories.size() >= points.size()) {
               com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
                     TextRenderer.measureText(
                        joinLabel((CategoryLabel)categories.get_Item(i)),
                        0.0F,
                        context.getPlotArea().getFontSettings(),
                        0,
                        context,
                        new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
                     )
                  )
                  .copyTo(textSize);
            } else {
               com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
                     TextRenderer.measureText(
                        " ", 0.0F, context.getPlotArea().getFontSettings(), 0, context, new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
                     )
                  )
                  .copyTo(textSize);
            }

            if (maxSize.getWidth() < textSize.getWidth()) {
               maxSize.setWidth(textSize.getWidth());
            }

            if (maxSize.getHeight() < textSize.getHeight()) {
               maxSize.setHeight(textSize.getHeight());
            }
         }
      } else {
         // Without categories, the labels are the numbers 1..n in the current culture, and no
         // hidden check is made.
         for (int i = 1; i <= points.size(); i++) {
            com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
                  TextRenderer.measureText(
                     com.belvovio.metadata.internal.core.api.office.ms.System.NumberHelper.formatInt(
                        i, com.belvovio.metadata.internal.globalization4.CultureProvider.getCulture()
                     ),
                     0.0F,
                     context.getPlotArea().getFontSettings(),
                     0,
                     context,
                     new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
                  )
               )
               .copyTo(textSize);
            if (maxSize.getWidth() < textSize.getWidth()) {
               maxSize.setWidth(textSize.getWidth());
            }

            if (maxSize.getHeight() < textSize.getHeight()) {
               maxSize.setHeight(textSize.getHeight());
            }
         }
      }

      return maxSize;
   }

   /**
    * Builds the full category path by walking up the parent chain and prepending each ancestor,
    * separated by single spaces. Example: leaf "B" under "A" under "R" gives "R A B".
    */
   private static String joinLabel(CategoryLabel label) {
      String text = formatLabel(label);

      while (label.getParent() != null) {
         label = label.getParent();
         text = com.belvovio.metadata.internal.core.api.office.ms.System.StringHelper.concat(formatLabel(label), " ", text);
      }

      return text;
   }

   /**
    * For numeric labels, the first argument to ValueFormatter is a format code derived from the
    * label's value as a double. For other labels it is the raw value itself. The label's text is
    * the second argument in both cases.
    */
   private static String formatLabel(CategoryLabel label) {
      String text = label.getText();
      if (label.isNumeric()) {
         return ValueFormatter.format(
            MathUtils.toFormatter(com.belvovio.metadata.internal.core.api.office.ms.System.ConvertHelper.toDouble(label.getValue()), false)
               .getFormatCode()
               .getFormatCode(),
            text,
            false
         );
      } else {
         return ValueFormatter.format(label.getValue(), text, false);
      }
   }

   /**
    * Measures the key labels laid end to end: widths are summed and the height is the tallest.
    * layoutTable and computeItemSize use this to decide whether a single row fits.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measureRowLabels(SeriesRenderer series, ChartRenderContext context) {
      ItemList points = series.getPoints();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize totalSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         0.0F, 0.0F
      );
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize textSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      ItemList categories = series.getFormat().isReversed() ? context.getReversedCategories() : context.getCategories();
      if (categories.size() > 0) {
         // Iterates over the categories rather than the points, with no hidden check. When there
         // are fewer categories than points, every category is measured as a single space.
         for (int i = 0; i < categories.size(); i++) {
            if (categories.size() >= points.size()) {
               com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
                     TextRenderer.measureText(
                        joinLabel((CategoryLabel)categories.get_Item(i)),
                        0.0F,
                        context.getPlotArea().getFontSettings(),
                        0,
                        context,
                        new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
                     )
                  )
                  .copyTo(textSize);
            } else {
               com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
                     TextRenderer.measureText(
                        " ", 0.0F, context.getPlotArea().getFontSettings(), 0, context, new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
                     )
                  )
                  .copyTo(textSize);
            }

            totalSize.setWidth(totalSize.getWidth() + textSize.getWidth());
            if (totalSize.getHeight() < textSize.getHeight()) {
               totalSize.setHeight(textSize.getHeight());
            }
         }
      } else {
         for (int i = 1; i <= points.size(); i++) {
            com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize.toFloatSize(
                  TextRenderer.measureText(
                     com.belvovio.metadata.internal.core.api.office.ms.System.NumberHelper.formatInt(
                        i, com.belvovio.metadata.internal.globalization4.CultureProvider.getCulture()
                     ),
                     0.0F,
                     context.getPlotArea().getFontSettings(),
                     0,
                     context,
                     new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(1000.0F, 1000.0F)
                  )
               )
               .copyTo(textSize);
            totalSize.setWidth(totalSize.getWidth() + textSize.getWidth());
            if (totalSize.getHeight() < textSize.getHeight()) {
               totalSize.setHeight(textSize.getHeight());
            }
         }
      }

      return totalSize;
   }

   /**
    * A label-based symbol box: its height is the tallest label and its width is 40% of that.
    * Example: labels 20 high give 8 x 20.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measureLabelBox(SeriesRenderer series, ChartRenderContext context) {
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize labelSize = measureLabels(series, context).copy();
      float width = labelSize.getHeight() * 0.4F;
      float height = labelSize.getHeight();
      return new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(width, height);
   }

   /**
    * Computes the integer size of the point-based key box. It stacks one entry per line for layout
    * modes other than 0 and 3, and uses a row-or-grid arrangement for modes 0 and 3. The height is
    * always capped at 16 less than the plot height.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize computeItemSize(SeriesRenderer series, Legend legend, ChartRenderContext context) {
      ItemList points = series.getPoints();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize labelSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      int width;
      int height;
      if (legend.getLayoutMode() != 3 && legend.getLayoutMode() != 0) {
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize cellSize = getCellSize(context).copy();
         measureLabels(series, context).copyTo(labelSize);
         // The stacked box is 4 + cell + widest label wide, plus 1. Its height is n label heights
         // plus 8. Example: 5 labels 16 high give 88. The width is capped at the plot width.
         width = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(4.0F + cellSize.getWidth() + labelSize.getWidth(), 13) + 1;
         height = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(
            labelSize.getHeight() + 8.0F + (points.size() - 1) * labelSize.getHeight(), 13
         );
         if (width > context.getPlotWidth()) {
            width = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotWidth(), 13);
         }

         if (height > context.getPlotHeight() - 16.0F) {
            height = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13) - 16;
         }
      } else {
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize cellSize = getCellSize(context).copy();
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize itemLabelSize = measureLabels(series, context).copy();
         // 20 pixels are kept free across the plot. The column count is at least 1.
         int cellWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(cellSize.getWidth() + itemLabelSize.getWidth(), 13) + 1;
         int availableWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotWidth(), 13) - 16 - 4;
         int columns = availableWidth / cellWidth;
         if (columns == 0) {
            columns = 1;
         }

         measureRowLabels(series, context).copyTo(labelSize);
         int totalWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(
               cellSize.getWidth() * series.getPoints().size() + labelSize.getWidth(), 13
            )
            + 1;
         // When every entry fits on one line, the box is one label tall plus 8.
         if (totalWidth <= availableWidth) {
            width = 4 + totalWidth;
            height = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(labelSize.getHeight(), 13) + 8;
         } else {
            // The rows are balanced, so the column count can come out lower than the maximum that
            // fits. Example: 5 entries and 4 columns give 2 rows of ceil(5/2) = 3, so the width is
            // 4 + 3 × cellWidth.
            int rows = MathUtils.ceilToInt((double)series.getPoints().size() / columns);
            width = 4 + MathUtils.ceilToInt((double)series.getPoints().size() / rows) * cellWidth;
            height = rows * com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(labelSize.getHeight(), 13) + 8;
         }

         if (height > context.getPlotHeight() - 16.0F) {
            height = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13) - 16;
         }
      }

      return new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize(width, height);
   }

   /**
    * Places the point-based key box against the plot and records it in the plot area's canvas
    * bounds. It returns the box's top-left corner. When the format is not the default, it also
    * shrinks plotBounds[0] on the side the box occupies.
    */
   static com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint positionItem(
      SeriesRenderer series, com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect[] plotBounds, ChartRenderContext context
   ) {
      float x = 0.0F;
      float y = 0.0F;
      SeriesFormat format = context.getCurrentShape().getSeriesFormat();
      // The current shape's series format is also read as the Legend for sizing, so the layout
      // mode and the fractional size come from the same object.
      com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize size = computeItemSize(series, (Legend)format, context).copy();
      // margin keeps the box away from the plot edge. gap is the extra amount, beyond the box
      // size, taken from the plot rectangle.
      int margin = 8;
      int gap = 6;
      ChartCanvas canvas = context.getPlotArea().canvas;
      canvas.bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect(0, 0, size.getWidth(), size.getHeight());
      // With no set width or height, the computed size is used. Otherwise the format's width and
      // height, as fractions, scale the plot size. Only the canvas width and height are affected;
      // placement below still uses the computed size.
      if (com.belvovio.metadata.internal.core.api.office.ms.System.FloatHelper.isNaN(format.getWidth())
         && com.belvovio.metadata.internal.core.api.office.ms.System.FloatHelper.isNaN(format.getHeight())) {
         canvas.bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect(0, 0, size.getWidth(), size.getHeight());
      } else {
         canvas.bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect(
            0,
            0,
            com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(format.getWidth() * context.getPlotWidth()), 13),
            com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(format.getHeight() * context.getPlotHeight()), 13)
         );
      }

      // The plot metrics are converted to ints once, so all five cases compute from the same
      // integer values.
      int plotHeight = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13);
      int plotWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotWidth(), 13);
      int plotLeft = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotLeft(), 13);
      int plotTop = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotTop(), 13);
      switch (format.getLayoutMode()) {
         case 0:
            // Mode 0 centres the box horizontally and puts its bottom margin above the plot
            // bottom. Example: plot left 10, width 400, top 20, height 300 and a 100 x 40 box give
            // x = 160 and y = 272.
            x = (float)((float)plotLeft + (plotWidth - size.getWidth()) / 2.0);
            y = (float)(plotTop + plotHeight - margin) - size.getHeight();
            if (!format.isDefault()) {
               // Changes made through plotBounds[0] act on the caller's rectangle held in the
               // array. In this case the plot loses the box height plus gap at the bottom.
               plotBounds[0].setHeight(plotBounds[0].getHeight() - (size.getHeight() + gap));
            }
            break;
         case 1:
            // Mode 1 pins the box margin from the plot's left edge and centres it vertically. The
            // plot's left edge moves right by box width plus gap, and the plot narrows by the same
            // amount.
            x = (float)plotLeft + margin;
            y = (float)((float)plotTop + (plotHeight - size.getHeight()) / 2.0);
            if (!format.isDefault()) {
               plotBounds[0].setLeft(plotBounds[0].getLeft() + (size.getWidth() + gap));
               plotBounds[0].setWidth(plotBounds[0].getWidth() - (size.getWidth() + gap));
            }
            break;
         case 2:
            // Mode 2 right-aligns the box margin inside the plot and centres it vertically. Only
            // the plot width shrinks.
            x = (float)(plotLeft + plotWidth - margin) - size.getWidth();
            y = (float)((float)plotTop + (plotHeight - size.getHeight()) / 2.0);
            if (!format.isDefault()) {
               plotBounds[0].setWidth(plotBounds[0].getWidth() - (size.getWidth() + gap));
            }
            break;
         case 3:
            x = (float)((float)plotLeft + (plotWidth - size.getWidth()) / 2.0);
            // In mode 3 the y offset adds the canvas height set above, which at this point equals
            // the key's own height, to margin and gap below the plot top.
            y = (float)(plotTop + margin + canvas.bounds.getHeight()) + gap;
            if (!format.isDefault()) {
               plotBounds[0].setTop(plotBounds[0].getTop() + (size.getHeight() + gap));
               plotBounds[0].setHeight(plotBounds[0].getHeight() - (size.getHeight() + gap));
            }
            break;
         case 4:
            x = (float)(plotLeft + plotWidth - margin) - size.getWidth();
            // Mode 4 right-aligns the box. It drops below a band of canvas height only when the
            // current shape is visible; otherwise it sits margin below the plot top.
            if (context.getCurrentShape().isVisible()) {
               y = (float)(plotTop + margin + canvas.bounds.getHeight()) + gap;
            } else {
               y = (float)plotTop + margin;
            }

            if (!format.isDefault()) {
               plotBounds[0].setWidth(plotBounds[0].getWidth() - (size.getWidth() + gap));
            }
            break;
         default:
            break;
      }

      // The canvas keeps the width and height chosen above and only takes the new origin. With an
      // unknown layout mode the origin is (0, 0) and the plot is left untouched.
      canvas.bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect(
         com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(x), 13),
         com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(y), 13),
         canvas.bounds.getWidth(),
         canvas.bounds.getHeight()
      );
      return new com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint(canvas.bounds.getLeft(), canvas.bounds.getTop());
   }

   /**
    * Same placement rules as positionItem, but for the item-based key sized by computeGridSize.
    * Modes 3 and 4 read the chart canvas height rather than the plot-area canvas. The canvas
    * written at the end uses the computed size.
    */
   static com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint positionSingle(
      com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect[] plotBounds, ChartRenderContext context
   ) {
      float x = 0.0F;
      float y = 0.0F;
      com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize size = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize();
      SeriesFormat format = context.getCurrentShape().getSeriesFormat();
      computeGridSize(context, (Legend)format).copyTo(size);
      int plotHeight = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13);
      int plotWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotWidth(), 13);
      int plotLeft = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotLeft(), 13);
      int plotTop = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotTop(), 13);
      int margin = 8;
      int gap = 6;
      switch (format.getLayoutMode()) {
         case 0:
            x = (float)((float)plotLeft + (plotWidth - size.getWidth()) / 2.0);
            y = (float)(plotTop + plotHeight - margin) - size.getHeight();
            if (!format.isDefault()) {
               plotBounds[0].setHeight(plotBounds[0].getHeight() - (size.getHeight() + gap));
            }
            break;
         case 1:
            x = (float)plotLeft + margin;
            y = (float)((float)plotTop + (plotHeight - size.getHeight()) / 2.0);
            if (!format.isDefault()) {
               plotBounds[0].setLeft(plotBounds[0].getLeft() + (size.getWidth() + gap));
               plotBounds[0].setWidth(plotBounds[0].getWidth() - (size.getWidth() + gap));
            }
            break;
         case 2:
            x = (float)(plotLeft + plotWidth - margin) - size.getWidth();
            y = (float)((float)plotTop + (plotHeight - size.getHeight()) / 2.0);
            if (!format.isDefault()) {
               plotBounds[0].setWidth(plotBounds[0].getWidth() - (size.getWidth() + gap));
            }
            break;
         case 3:
            x = (float)((float)plotLeft + (plotWidth - size.getWidth()) / 2.0);
            y = (float)(plotTop + margin + context.getChart().canvas.bounds.getHeight()) + gap;
            if (!format.isDefault()) {
               plotBounds[0].setTop(plotBounds[0].getTop() + (size.getHeight() + gap));
               plotBounds[0].setHeight(plotBounds[0].getHeight() - (size.getHeight() + gap));
            }
            break;
         case 4:
            x = (float)(plotLeft + plotWidth - margin) - size.getWidth();
            if (context.getCurrentShape().isVisible()) {
               y = (float)(plotTop + margin + context.getChart().canvas.bounds.getHeight()) + gap;
            } else {
               y = (float)plotTop + margin;
            }

            if (!format.isDefault()) {
               plotBounds[0].setWidth(plotBounds[0].getWidth() - (size.getWidth() + gap));
               // Unlike positionItem, mode 4 here also moves the plot top down by the box height
               // plus gap.
               plotBounds[0].setTop(plotBounds[0].getTop() + (size.getHeight() + gap));
            }
            break;
         default:
            break;
      }

      context.getPlotArea().canvas.bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect(
         com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(x), 13),
         com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(y), 13),
         size.getWidth(),
         size.getHeight()
      );
      return new com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint(
         context.getPlotArea().canvas.bounds.getLeft(), context.getPlotArea().canvas.bounds.getTop()
      );
   }

   /**
    * Computes the integer size of the item-based key box from the plot area's item list. It also
    * sets the plot area's horizontal flag: true for layout modes other than 0 and 3, false for
    * those two.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize computeGridSize(ChartRenderContext context, Legend legend) {
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize cellSize = getCellBaseSize(context).copy();
      int padding = context.getPlotArea().getPaddingLeft();
      int gap = context.getPlotArea().getGap();
      int count = context.getPlotArea().getItems().size();
      new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize itemSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      int width;
      int height;
      if (legend.getLayoutMode() != 3 && legend.getLayoutMode() != 0) {
         context.getPlotArea().setHorizontal(true);
         // The stacked box may use at most a third of the plot width and 16 less than the plot
         // height. Labels are measured within those limits, so long text wraps.
         int maxHeight = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13) - 16;
         int maxWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotWidth(), 13) / 3;
         measureRows(new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(maxWidth, maxHeight).copy(), context).copyTo(itemSize);
         width = MathUtils.ceilToInt(padding + cellSize.getWidth() + itemSize.getWidth());
         // The height is one row of item height plus gap per item, with padding above and below.
         // Example: padding 4, 3 items 14 high and gap 2 give 8 + 3 × 16 = 56.
         height = MathUtils.ceilToInt(2 * padding + count * (itemSize.getHeight() + gap));
         if (width > maxWidth) {
            width = maxWidth;
         }

         if (height > maxHeight) {
            height = maxHeight;
         }
      } else {
         // The row-or-grid box may use the plot width less 16 and half the plot height less 8.
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize available = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
            context.getPlotWidth() - 16.0F, context.getPlotHeight() / 2.0F - 8.0F
         );
         measureRows(available.copy(), context).copyTo(itemSize);
         int columnWidth = MathUtils.ceilToInt(cellSize.getWidth() + itemSize.getWidth());
         int availableWidth = MathUtils.toInt(available.getWidth()) - padding;
         int columns = availableWidth / columnWidth;
         if (columns == 0) {
            columns = 1;
         }

         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize totalSize = measureColumns(available.copy(), context).copy();
         int totalWidth = MathUtils.ceilToInt(cellSize.getWidth() * count + totalSize.getWidth());
         // When every item fits on one line, the box is as wide as all cells plus all padded
         // labels, and one label tall plus padding.
         if (totalWidth <= availableWidth) {
            context.getPlotArea().setHorizontal(false);
            width = padding + totalWidth + gap;
            height = MathUtils.ceilToInt(totalSize.getHeight() + 2 * padding);
         } else {
            context.getPlotArea().setHorizontal(false);
            width = padding + columns * columnWidth + gap;
            // Grid height is one row per ceil(count/columns), each row of item height plus gap,
            // plus padding twice.
            height = MathUtils.ceilToInt((float)count / columns) * (MathUtils.ceilToInt(itemSize.getHeight()) + gap) + 2 * padding;
            int halfHeight = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13) / 2 - 8;
            if (height > halfHeight) {
               int rowsHeight = 0;
               int shown = 0;

               // grow the row count until the rows no longer fit into half of the plot height
               for (;
                  rowsHeight <= halfHeight && shown <= count;
                  rowsHeight = MathUtils.ceilToInt((float)shown / columns) * (MathUtils.ceilToInt(itemSize.getHeight()) + gap) + 2 * padding, shown += columns
               ) {
               }

               // When items are left over and the last row overshot half the plot height, that row
               // is removed. Example: 20 items, 3 columns, rows 16 high, padding 4 and a limit of
               // 40 end the loop at 56, so the height is 40. When all items fit before the loop
               // ends, its last height is used as is.
               if (shown < count && rowsHeight != halfHeight) {
                  if (rowsHeight > halfHeight) {
                     height = rowsHeight - (MathUtils.ceilToInt(itemSize.getHeight()) + gap);
                  }
               } else {
                  height = rowsHeight;
               }
            }
         }

         // This final cap can still reduce a grid height that was chosen after the half-height
         // check.
         if (height > context.getPlotHeight() - 16.0F) {
            height = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotHeight(), 13) - 16;
         }
      }

      return new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize(width, height);
   }

   /**
    * Measures the item labels laid end to end, each within layoutSize and widened by a gap on both
    * sides. Widths are summed and the tallest height is kept.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measureColumns(
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize layoutSize, ChartRenderContext context
   ) {
      ItemList items = context.getPlotArea().getItems();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize totalSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         0.0F, 0.0F
      );
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize textSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      int gap = context.getPlotArea().getGap();

      for (int i = 0; i < items.size(); i++) {
         TextRenderer.measureText(((LegendItem)items.get_Item(i)).getLabel(), context.getPlotArea().getFont(), layoutSize.copy()).copyTo(textSize);
         textSize.setWidth(textSize.getWidth() + 2 * gap);
         totalSize.setWidth(totalSize.getWidth() + textSize.getWidth());
         if (totalSize.getHeight() < textSize.getHeight()) {
            totalSize.setHeight(textSize.getHeight());
         }
      }

      return totalSize;
   }

   /**
    * The cell width comes from one of the plot area's two box sizes, picked by isVertical. The
    * height is one line of the plot-area font.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize getCellBaseSize(ChartRenderContext context) {
      return context.getPlotArea().isVertical()
         ? new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
            context.getPlotArea().getBoxSizeAlt(), TextRenderer.getLineHeight(context.getPlotArea().getFont())
         )
         : new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
            context.getPlotArea().getBoxSize(), TextRenderer.getLineHeight(context.getPlotArea().getFont())
         );
   }

   /**
    * Finds the widest padded item label and the tallest one, each measured within layoutSize so
    * long text wraps. The two maxima are kept separately, and an empty list gives 0 x 0.
    */
   static com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measureRows(
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize layoutSize, ChartRenderContext context
   ) {
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         layoutSize.getWidth(), layoutSize.getHeight()
      );
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize maxSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         0.0F, 0.0F
      );
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize textSize = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize();
      int gap = context.getPlotArea().getGap();
      ItemList items = context.getPlotArea().getItems();

      for (int i = 0; i < items.size(); i++) {
         TextRenderer.measureText(((LegendItem)items.get_Item(i)).getLabel(), context.getPlotArea().getFont(), bounds.copy()).copyTo(textSize);
         textSize.setWidth(textSize.getWidth() + 2 * gap);
         if (maxSize.getWidth() < textSize.getWidth()) {
            maxSize.setWidth(textSize.getWidth());
         }

         if (maxSize.getHeight() < textSize.getHeight()) {
            maxSize.setHeight(textSize.getHeight());
         }
      }

      return maxSize;
   }

   /**
    * Lays out and draws the plot area's key items inside the canvas bounds. It places the canvas
    * from the format when set, orders the items, chooses between a single row and a balanced grid,
    * then draws a symbol and a label per item. Drawing goes to a temporary target and is put back
    * afterwards.
    */
   static void layoutGrid(boolean reverse, SeriesRenderer series, ChartRenderContext context, Legend legend) {
      PlotArea plotArea = context.getPlotArea();
      applyBounds(context);
      // layoutGrid passes the plot area's category-group flag first, then its own reverse
      // argument.
      ItemList items = orderItems(plotArea.getCategoryGroup(), reverse, plotArea.getItems(), context);
      int count = items.size();
      ChartCanvas canvas = plotArea.canvas;
      canvas.reset();
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize cellSize = getCellBaseSize(context).copy();
      int padding = plotArea.getPaddingLeft();
      int gap = plotArea.getGap();
      float minSpacing = plotArea.getMinSpacing();
      float minSpacingAlt = plotArea.getMinSpacingAlt();
      int lines = 1;
      int width = canvas.bounds.getWidth();
      int height = canvas.bounds.getHeight();
      float startX = 0.0F;
      float startY = 0.0F;
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize itemSize = com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize.EMPTY.copy();
      int columnWidth = 0;
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize columnsSize = measureColumns(
            new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(context.getPlotWidth(), context.getPlotHeight()), context
         )
         .copy();
      // Labels may use at least the full canvas height, or the height of the end-to-end
      // measurement if that is taller.
      float availableHeight = canvas.bounds.getHeight() < columnsSize.getHeight() ? columnsSize.getHeight() : canvas.bounds.getHeight();
      int totalWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(cellSize.getWidth() * count + columnsSize.getWidth(), 13);
      int availableWidth = canvas.bounds.getWidth() - padding;
      // Each label's wrap width is the padded canvas width less one cell, so measureRows reports
      // wrapped heights.
      int textWidth = availableWidth - com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(cellSize.getWidth(), 13);
      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize textArea = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(
         textWidth, availableHeight
      );
      measureRows(textArea.copy(), context).copyTo(itemSize);
      int singleRow = 0;
      int rows = 1;
      int perRow;
      float spacing;
      float rowSpacing;
      // Single row: the leftover width is split into count + 1 equal gaps, one before each item
      // and one after the last. Example: 40 pixels spare across 3 items give 10 per gap.
      if (totalWidth <= width - padding) {
         perRow = count;
         int rowCount = 1;
         spacing = (float)(width - padding - totalWidth) / (perRow + 1);
         rowSpacing = (float)(height - plotArea.getLineSpacing() * rowCount) / rowCount;
         singleRow = 1;
      } else {
         columnWidth = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(cellSize.getWidth() + itemSize.getWidth(), 13);
         // The grid is balanced: fit is the most columns that fit, and perRow evens out the rows.
         // Example: 5 items with room for 4 give 2 rows of 3.
         int fit = MathUtils.floorToInt((float)availableWidth / columnWidth);
         if (fit < 1) {
            fit = 1;
         }

         int rowCount = MathUtils.ceilToInt((float)count / fit);
         perRow = MathUtils.ceilToInt((float)count / rowCount);
         spacing = (float)(availableWidth - columnWidth * perRow) / perRow;
         // The number of rows that can show is how many item heights the canvas holds. It is kept
         // between 1 and the row count the items need.
         rows = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators
            .toInt32(com.belvovio.metadata.internal.core.api.office.ms.System.MathHelper.ceil(height / itemSize.getHeight()), 14);
         if (rows == 0) {
            rows = 1;
         }

         if (rows > rowCount) {
            rows = rowCount;
         }

         rowSpacing = (height - itemSize.getHeight() * rows) / rows;
         // lines counts how many font lines a wrapped item takes. It decides which minimum row
         // spacing applies below.
         lines = MathUtils.ceilToInt(itemSize.getHeight() / TextRenderer.getLineHeight(plotArea.getFont()));
      }

      if (spacing < 0.0F) {
         spacing = 0.0F;
      }

      if (lines > 1) {
         if (rowSpacing < minSpacingAlt) {
            rowSpacing = minSpacingAlt;
         }
      } else if (rowSpacing < minSpacing) {
         rowSpacing = minSpacing;
      }

      float left = canvas.bounds.getLeft();
      float top = canvas.bounds.getTop();
      // The single-row spacing already includes the leading gap, so the whole value is added. In
      // grid mode half the spacing centres the columns.
      float x = left + padding + spacing / (singleRow != 0 ? 1 : 2);
      float y = top + rowSpacing / 2.0F;
      PageRenderer pageRenderer = null;
      // For a page renderer, drawing goes into a copy, and the copy's default layer is grafted
      // onto the original afterwards. Other renderers have their render target swapped to the
      // canvas and restored afterwards.
      if (com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.isInstanceOf(context.getRenderer(), PageRenderer.class)) {
         pageRenderer = (PageRenderer)context.getRenderer();
         context.setRenderer(pageRenderer.copy());
      }

      com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect previousTarget = context.getRenderer().createRenderTarget().toRectF();
      context.getRenderer()
         .setRenderTarget(com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect.fromRectangle(canvas.bounds).toRectF());

      for (int i = 0; i < items.size(); i++) {
         LegendItem item = (LegendItem)items.get_Item(i);
         // In grid mode, drawing stops at the first item whose bottom, rounded up, would pass the
         // canvas bottom. A single row is never cut this way.
         if (rows > 1 && com.belvovio.metadata.internal.core.api.office.ms.System.MathHelper.ceil(y + itemSize.getHeight()) > canvas.bounds.getBottom()) {
            break;
         }

         // Type 73 on the current shape defers to its first series' type.
         int shapeType = context.getCurrentShape().getType() != 73
            ? context.getCurrentShape().getType()
            : context.getCurrentShape().getSourceData().getSeriesList().getAt(0).getType();
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect itemBounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
            x, y, cellSize.getWidth(), cellSize.getHeight()
         );
         // Shapes of types 58 to 61 get labels only, with no symbol.
         if (shapeType != 58 && shapeType != 59 && shapeType != 60 && shapeType != 61) {
            drawItem(itemBounds.toRectF(), item, context);
         }

         String label = item.getLabel();
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint textOrigin = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(
            x + cellSize.getWidth() + gap, y
         );
         if (singleRow != 0) {
            TextRenderer.drawText(
               new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
                  textOrigin.toPoint(), new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize(itemSize.getWidth(), itemSize.getHeight())
               ),
               label,
               0,
               plotArea.getFontSettings(),
               plotArea.getStyle().getColor(),
               0,
               2,
               context
            );
            com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize textSize = canvas.bounds.getSize().copy();
            // The single-row advance measures the label against the canvas size, with a height of
            // at least one line plus 1, so a very short canvas still gives a one-line width.
            if (textSize.getHeight() < TextRenderer.getLineHeight(plotArea.getFont())) {
               textSize.setHeight(MathUtils.toInt(TextRenderer.getLineHeight(plotArea.getFont()) + 1.0));
            }

            com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatSize measured = TextRenderer.measureText(label, plotArea.getFont(), textSize.copy()).copy();
            x = x + (cellSize.getWidth() + measured.getWidth() + 2 * gap) + spacing;
         } else {
            // Grid labels are drawn into a slot the size of the wrap area, one pixel narrower, so
            // wrapped text matches the height used for the rows.
            float slotWidth = MathUtils.ceilToInt(textArea.getWidth()) - 1.0F;
            float slotHeight = MathUtils.ceilToInt(textArea.getHeight());
            TextRenderer.drawText(
               new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(textOrigin.getX(), textOrigin.getY(), slotWidth, slotHeight).toRectF(),
               label,
               0,
               plotArea.getFontSettings(),
               plotArea.getStyle().getColor(),
               0,
               2,
               context
            );
            x = x + columnWidth + spacing;
            // The wrap test uses the 0-based loop index, so a new row starts after every perRow
            // items.
            if ((i + 1) % perRow == 0) {
               x = canvas.bounds.getLeft() + padding + spacing / 2.0F;
               y = y + itemSize.getHeight() + rowSpacing;
            }
         }
      }

      if (pageRenderer != null) {
         com.belvovio.metadata.internal.core.api.office.internal.scene.NodeGroup layer = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.castTo(
               context.getRenderer(), PageRenderer.class
            )
            .getDefaultLayer();
         pageRenderer.getDefaultLayer().addChild(layer);
         context.setRenderer(pageRenderer);
      } else {
         context.getRenderer().setRenderTarget(previousTarget.toRectF());
      }
   }

   /**
    * Only when the format has both X and Y set: it sets the horizontal flag for known layout modes
    * and moves and resizes the canvas to the format's fractions of the plot. Example: plot left
    * 10, width 400 and X 0.75 give left 310. Left and top are clamped at 0; the size is not.
    */
   private static void applyBounds(ChartRenderContext context) {
      ChartCanvas canvas = context.getPlotArea().canvas;
      SeriesFormat format = context.getCurrentShape().getSeriesFormat();
      if (!com.belvovio.metadata.internal.core.api.office.ms.System.FloatHelper.isNaN(format.getX())
         && !com.belvovio.metadata.internal.core.api.office.ms.System.FloatHelper.isNaN(format.getY())) {
         switch (format.getLayoutMode()) {
            case 0:
            case 3:
               context.getPlotArea().setHorizontal(false);
               break;
            case 1:
            case 2:
            case 4:
               context.getPlotArea().setHorizontal(true);
               break;
            default:
               break;
         }

         int left = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotLeft() + format.getX() * context.getPlotWidth(), 13);
         int top = com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(context.getPlotTop() + format.getY() * context.getPlotHeight(), 13);
         com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize size = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntSize(
            com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(format.getWidth() * context.getPlotWidth()), 13),
            com.belvovio.metadata.internal.core.api.office.internal.runtime.Operators.toInt32(Float.valueOf(format.getHeight() * context.getPlotHeight()), 13)
         );
         if (left < 0) {
            left = 0;
         }

         if (top < 0) {
            top = 0;
         }

         canvas.bounds = new com.belvovio.metadata.internal.core.api.office.internal.drawing.IntRect(
            new com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint(left, top), size.copy()
         );
      }
   }

   /**
    * Draws the symbol for one key item. Kind 2 is a line through the vertical middle, using the
    * item's border colour and dash. Kind 1 follows the series type. Any other kind draws nothing.
    */
   static void drawItem(com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect bounds, LegendItem item, ChartRenderContext context) {
      if (item.getKind() == 2) {
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint start = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(
            bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F
         );
         com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint end = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(
            bounds.getRight(), bounds.getY() + bounds.getHeight() / 2.0F
         );
         ShapeDrawer.drawShape(
            start.toPoint(), end.toPoint(), item.getStyle().getBorder().getColor(), (BrushStyle)item.getStyle().getFill().getBorder().getDash(), context
         );
      } else if (item.getKind() == 1) {
         SeriesRenderer series = item.getSeries();
         SeriesRenderer markerSeries = item.getSeries();
         if (ChartTypeHelper.isPieLike(series.getFormat().getType())) {
            float side = context.getPlotArea().getBoxSize();
            com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect box = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
               bounds.getX(), bounds.getY() + (bounds.getHeight() - side) / 2.0F, side, side
            );
            com.belvovio.metadata.internal.core.api.office.internal.drawing2d.ShapePath path = new com.belvovio.metadata.internal.core.api.office.internal.drawing2d.ShapePath();
            path.addRectangle(box.toRectF());
            series.setOutline(path);
            series.setFill(path);
         } else if (ChartTypeHelper.isLineLike(series.getFormat().getType())) {
            if (series.getFormat().getBorder().getDash().getPattern().getStyle() != 0
               && series.getFormat().getBorder().getDash().getPattern().getStyle() != -1) {
               series.drawSegment(
                  new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F),
                  new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2.0F)
               );
            }

            // Markers are skipped for marker type 4. A size of 0, or any size above half the
            // bounds height, is drawn at half that height. Example: bounds 16 high and marker 10
            // give 8.
            if (markerSeries.getFormat().getMarker().getMarkerType() != 4) {
               float markerX = bounds.getX() + bounds.getWidth() / 2.0F;
               float markerY = bounds.getY() + bounds.getHeight() / 2.0F;
               float markerSize;
               if (markerSeries.getFormat().getMarker().getSize() == 0) {
                  markerSize = bounds.getHeight() * 0.5F;
               } else if (markerSeries.getFormat().getMarker().getSize() <= bounds.getHeight() * 0.5F) {
                  markerSize = markerSeries.getFormat().getMarker().getSize();
               } else {
                  markerSize = bounds.getHeight() * 0.5F;
               }

               markerSeries.getMarkerShape().drawMarkerAt(markerX, markerY, markerSize);
            }
         } else if (!ChartTypeHelper.isBarLike(series.getFormat().getType())) {
            float boxWidth = bounds.getWidth();
            // The rectangle spans the full bounds width and is the plot area's box size tall,
            // centred vertically. Shapes flagged as special are filled from the item's picture
            // path instead of the series fill.
            float boxHeight = context.getPlotArea().getBoxSize();
            com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect box = new com.belvovio.metadata.internal.core.api.office.internal.drawing.FloatRect(
               bounds.getX(), bounds.getY() + bounds.getHeight() / 2.0F - boxHeight / 2.0F, boxWidth, boxHeight
            );
            if (!ChartShapeHelper.isSpecial(context.getCurrentShape())) {
               series.fillRect(box.toRectF());
               series.drawRect(box.toRectF());
            } else {
               ShapeDrawer.drawAxisFill(item.getPicture().getPath(), context, box.toRectF(), (OutlineFormat)null, (TextFormat)null);
            }
         }
      }
   }

   /**
    * Returns a new list in drawing order. Items are split by kind (1 or 2) and by whether their
    * series is reversed, each part possibly flipped, then the parts are joined back together.
    */
   static ItemList<LegendItem> orderItems(boolean categoryGroup, boolean reverse, ItemList<LegendItem> items, ChartRenderContext context) {
      ItemList seriesItems = filterItems(1, false, items);
      ItemList reversedSeriesItems = filterItems(1, true, items);
      ItemList otherItems = filterItems(2, false, items);
      ItemList reversedOtherItems = filterItems(2, true, items);
      boolean primaryReversed = context.getPrimaryAxis().getScale().isReversedOrder();
      boolean secondaryReversed = context.getSecondaryAxis().getScale().isReversedOrder();
      int normalOrder = 1;
      ItemList series = context.getSeries();
      if (series.size() > 0 && ((SeriesRenderer)series.get_Item(0)).getFormat().isReversed()) {
         normalOrder = 0;
      }

      // The area/radar decision rests only on the first item of each kind-1 list.
      int areaOrRadar = 0;
      if (seriesItems.size() > 0) {
         SeriesRenderer first = ((LegendItem)seriesItems.get_Item(0)).getSeries();
         if (ChartTypeHelper.isAreaLike(first.getFormat().getType()) || ChartTypeHelper.isRadarLike(first.getFormat().getType())) {
            areaOrRadar = 1;
         }
      }

      if (reversedSeriesItems.size() > 0) {
         SeriesRenderer first = ((LegendItem)reversedSeriesItems.get_Item(0)).getSeries();
         if (ChartTypeHelper.isAreaLike(first.getFormat().getType()) || ChartTypeHelper.isRadarLike(first.getFormat().getType())) {
            areaOrRadar = 1;
         }
      }

      // With reverse requested, non-area/radar lists flip only when the primary axis is not in
      // reversed order. Area and radar lists flip only when the secondary axis is. Without
      // reverse, only area and radar lists flip. Every case also requires categoryGroup.
      if (reverse) {
         if (areaOrRadar == 0) {
            if (!primaryReversed && categoryGroup) {
               seriesItems = reverseGroups(seriesItems);
               reversedSeriesItems = reverseGroups(reversedSeriesItems);
               // These lists were built by filterItems, so reversing them leaves the caller's list
               // unchanged.
               otherItems.reverse();
               reversedOtherItems.reverse();
            }
         } else if (secondaryReversed && categoryGroup) {
            seriesItems = reverseGroups(seriesItems);
            reversedSeriesItems = reverseGroups(reversedSeriesItems);
            otherItems.reverse();
            reversedOtherItems.reverse();
         }
      } else if (areaOrRadar != 0 && categoryGroup) {
         seriesItems = reverseGroups(seriesItems);
         reversedSeriesItems = reverseGroups(reversedSeriesItems);
         otherItems.reverse();
         reversedOtherItems.reverse();
      }

      ItemList result = new ItemList();
      // When the context's first series is reversed, the reversed part comes first within each
      // kind.
      if (normalOrder != 0) {
         result.addRange(seriesItems);
         result.addRange(reversedSeriesItems);
         result.addRange(otherItems);
         result.addRange(reversedOtherItems);
      } else {
         result.addRange(reversedSeriesItems);
         result.addRange(seriesItems);
         result.addRange(reversedOtherItems);
         result.addRange(otherItems);
      }

      return result;
   }

   /**
    * Reverses items within each run of consecutive items whose series share a type, and keeps the
    * runs in order. Example: types A A B B B A give a2 a1 b3 b2 b1 a3. An empty input is returned
    * as the same list.
    */
   private static ItemList<LegendItem> reverseGroups(ItemList<LegendItem> items) {
      ItemList groups = new ItemList();
      Object previous = null;
      if (items.size() > 0) {
         SeriesRenderer current = items.get_Item(0).getSeries();
         ItemList firstGroup = new ItemList();
         firstGroup.addItem(items.get_Item(0));
         groups.addItem(firstGroup);

         for (int i = 1; i < items.size(); i++) {
            LegendItem item = items.get_Item(i);
            // Each item is compared with the type of the series that started the current run.
            if (item.getSeries().getFormat().getType() == current.getFormat().getType()) {
               ((ItemList)groups.get_Item(groups.size() - 1)).addItem(items.get_Item(i));
            } else {
               current = item.getSeries();
               ItemList group = new ItemList();
               group.addItem(items.get_Item(i));
               groups.addItem(group);
            }
         }

         ItemList result = new ItemList();

         for (int i = 0; i < groups.size(); i++) {
            ItemList group = (ItemList)groups.get_Item(i);
            group.reverse();
            result.addRange(group);
         }

         return result;
      } else {
         return items;
      }
   }

   /**
    * Builds a new list, in the original order, of items matching both the kind and the series'
    * reversed flag.
    */
   private static ItemList<LegendItem> filterItems(int kind, boolean reversed, ItemList<LegendItem> items) {
      ItemList result = new ItemList();

      for (int i = 0; i < items.size(); i++) {
         LegendItem item = items.get_Item(i);
         if (item.getKind() == kind && item.getSeries().getFormat().isReversed() == reversed) {
            result.addItem(item);
         }
      }

      return result;
   }

   /**
    * Copies nothing, since the class declares no instance fields.
    */
   public void copyInto(ShapeLayout target) {
   }

   /**
    * clone and Clone both delegate here, so every copy is a fresh, empty instance.
    */
   public ShapeLayout duplicate() {
      ShapeLayout copy = new ShapeLayout();
      this.copyInto(copy);
      return copy;
   }

   @Override
   public Object clone() {
      return this.duplicate();
   }

   /**
    * With no fields to compare, every pair of instances counts as equal.
    */
   private boolean isEqualTo(ShapeLayout other) {
      return true;
   }

   @Override
   public boolean equals(Object obj) {
      // null gives false and the same reference gives true. Otherwise, any ShapeLayout is equal
      // and any other type is not.
      if (com.belvovio.metadata.internal.core.api.office.ms.System.ObjectHelper.referenceEquals(null, obj)) {
         return false;
      } else if (com.belvovio.metadata.internal.core.api.office.ms.System.ObjectHelper.referenceEquals(this, obj)) {
         return true;
      } else {
         return !(obj instanceof ShapeLayout) ? false : this.isEqualTo((ShapeLayout)obj);
      }
   }

   /**
    * The capitalised override behaves the same as clone.
    */
   @Override
   public Object Clone() {
      return this.duplicate();
   }
}
