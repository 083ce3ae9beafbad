/*
 * Lays out bubble charts in two ways. One routine places each point of a series in the plot area,
 * draws it as a circle and records what it drew. Another widens auto-scaled axes so that bubbles
 * near the data extremes fit inside them. Point placement converts the bounds of logarithmic axes
 * with MathUtil.toLogScale and maps values to pixels linearly. Each bubble is sized relative to
 * the largest bubble of any series with chart type 12 or 13. Axis adjustment measures the data
 * extents, turns the marker radius into axis units, extends the minimum and maximum by one unit
 * and may double the major unit and rebuild the ticks. It then writes the result back and lays the
 * axis out again.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsState;
import java.util.ArrayList;
import java.util.Collections;

final class ChartLayoutBuilder
{
  /**
   * Returns one Object[] of {series index, point index, center PointF, x axis} for each drawn
   * bubble. Nothing is added for points that are null, empty in X or Y or outside the axis ranges,
   * or whose bubble drawMarker declines. baseY is the pixel row of origin, and each point's
   * vertical offset is measured from it. Drawing is clipped to the plot area for the whole loop.
   */
  static ArrayList layoutSeriesPoints(RenderContext2 renderContext, ChartSeries series, PlotArea plotArea, float baseY, double origin, int pointCount)
    throws Exception
  {
    // State is saved before the clip is reset, so restoreState at the end gives the caller back
    // its own clip.
    GraphicsState savedState = renderContext.saveState();
    renderContext.resetClip();
    renderContext.setClip(plotArea);
    
    ChartModel chartModel = series.getChartModel();
    
    Axis xAxis = null;
    Axis yAxis = null;
    
    // Axis group 1 selects the primary axes, and every other value selects the secondary ones.
    if (series.getAxisGroup() == 1)
    {
      xAxis = chartModel.getPrimaryXAxis();
      yAxis = chartModel.getPrimaryYAxis();
    }
    else
    {
      xAxis = chartModel.getSecondaryXAxis();
      yAxis = chartModel.getSecondaryYAxis();
    }
    
    SeriesCollection seriesCollection = chartModel.getSeriesCollection();
    seriesCollection.getCount();
    
    // A logarithmic axis has its bounds converted with MathUtil.toLogScale, and the origin follows
    // the y axis.
    double yMin = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMinimum()) : yAxis.getMinimum();
    double yMax = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMaximum()) : yAxis.getMaximum();
    double yOrigin = yAxis.isLogarithmic() ? MathUtil.toLogScale(origin) : origin;
    
    double xMin = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMinimum()) : xAxis.getMinimum();
    double xMax = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMaximum()) : xAxis.getMaximum();
    double xUnit = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMajorUnit()) : xAxis.getMajorUnit();
    
    ArrayList result = new ArrayList();
    // This is pixels per x unit: a plot 400 wide over x from 0 to 10 gives 40.
    double xScale = plotArea.getWidth() / (xMax - xMin);
    // It is computed over the whole series collection, so bubbles of different series share one
    // size scale.
    double maxBubbleSize = findMaxValue(seriesCollection);
    
    int seriesIndex = series.getIndex();
    ArrayList skipped = new ArrayList();
    
    PointCollection points = series.getPoints();
    
    for (int pointIndex = 0; pointIndex < pointCount; pointIndex++)
    {
      // points.add(pointIndex) supplies the point at that index. Null or empty-Y points are not
      // drawn.
      DataPoint3 point = points.add(pointIndex);
      
      if ((point != null) && (!point.isYValueEmpty()))
      {
        // Points outside either axis range are dropped without drawing.
        if ((point.isXValueEmpty()) || (point.getYValue() > yMax) || (point.getYValue() < yMin) || (point.getXValue() > xMax) || (point.getXValue() < xMin))
        {
          continue;
        }
        
        // With 40 pixels per unit, x value 2.5 lies 100 pixels from the left edge, or 100 pixels
        // in from the right edge when the x axis is reversed.
        double xOffset = (float)xScale * (point.getXValue() - xMin);
        
        double x = 0.0D;
        
        if (xAxis.isReversed()) {
          x = plotArea.getX() + plotArea.getWidth() - xOffset;
        } else
          x = plotArea.getX() + xOffset;
        double y = baseY;
        
        // The offset is measured from the origin, not yMin, and scaled by plot height. Origin 0,
        // range 0 to 50, height 200 and y value 20 give 80 pixels.
        double yOffset = (point.getYValue() - yOrigin) / (yMax - yMin) * plotArea.getHeight();
        
        DataLabelSet xErrorBars = series.getXErrorBars();
        // Error bars hang from the point's x at baseY, and the y is moved by the point's offset
        // only when x error bars exist.
        PointF barAnchor = new PointF((float)x, baseY);
        double xPlus = 0.0D;
        
        double xMinus = 0.0D;
        
        float xPlusLength = 0.0F;
        float xMinusLength = 0.0F;
        
        if (xErrorBars != null)
        {
          // 0: per-point values, 1: fixed value, 2: percentage of the point value
          switch (xErrorBars.getValueType())
          {
          case 0: 
            // A point index past the end of either value list counts as 0. Value types other than
            // 0, 1 and 2 leave both sides at 0.
            xPlus = xErrorBars.getPlusValues().size() > pointIndex ? xErrorBars.toValue(xErrorBars.getPlusValues().get(pointIndex)) : 0.0D;
            
            xMinus = xErrorBars.getMinusValues().size() > pointIndex ? xErrorBars.toValue(xErrorBars.getMinusValues().get(pointIndex)) : 0.0D;
            
            break;
          case 1: 
            xPlus = xErrorBars.getValue();
            
            xMinus = xPlus;
            
            break;
          case 2: 
            xPlus = xErrorBars.getValue() * point.getXValue() / 100.0D;
            
            xMinus = xPlus;
          }
          
          
          // Error amounts become pixels through the same width-to-range ratio used for point
          // positions.
          xPlusLength = (float)(xPlus / (xMax - xMin) * plotArea.getWidth());
          xMinusLength = (float)(xMinus / (xMax - xMin) * plotArea.getWidth());
          
          if (!yAxis.isReversed()) {
            barAnchor.setY(barAnchor.getY() - (float)yOffset);
          } else
            barAnchor.setY(barAnchor.getY() + (float)yOffset);
        }
        if (xErrorBars != null) xErrorBars.setExtents(barAnchor, xPlusLength, xMinusLength);
        
        DataLabelSet yErrorBars = series.getYErrorBars();
        
        double yPlus = 0.0D;
        
        double yMinus = 0.0D;
        
        float yPlusLength = 0.0F;
        
        float yMinusLength = 0.0F;
        
        if (yErrorBars != null)
        {
          switch (yErrorBars.getValueType())
          {
          case 0: 
            yPlus = yErrorBars.getPlusValues().size() > pointIndex ? yErrorBars.toValue(yErrorBars.getPlusValues().get(pointIndex)) : 0.0D;
            
            yMinus = yErrorBars.getMinusValues().size() > pointIndex ? yErrorBars.toValue(yErrorBars.getMinusValues().get(pointIndex)) : 0.0D;
            
            break;
          case 1: 
            yPlus = yErrorBars.getValue();
            
            yMinus = yPlus;
            
            break;
          case 2: 
            // This is a percentage of the point's own y value. 10 percent of 50 is 5, which over a
            // 50-unit range and a 200-pixel height becomes 20 pixels.
            yPlus = yErrorBars.getValue() * point.getYValue() / 100.0D;
            
            yMinus = yPlus;
          }
          
          
          yPlusLength = (float)yPlus / (float)(yMax - yMin) * plotArea.getHeight();
          yMinusLength = (float)yMinus / (float)(yMax - yMin) * plotArea.getHeight();
        }
        
        if (yErrorBars != null) yErrorBars.setExtents(barAnchor, yPlusLength, yMinusLength);
        
        double markerY = 0.0D;
        // An axis that is not reversed subtracts the offset from baseY, so 300 minus 80 puts the
        // center at 220. A reversed axis adds it.
        if (!yAxis.isReversed()) {
          markerY = y - yOffset;
        } else
          markerY = y + yOffset;
        PointF center = new PointF((float)x, (float)markerY);
        
        float initialWidth = 0.0F;
        // This one-element array is an out parameter: drawMarker stores the drawn diameter in it.
        float[] widthHolder = { 0.0F };
        
        // The marker size limit is an eighth of the plot area's shorter side, truncated to int.
        boolean drawn = drawMarker(renderContext, center, series, point, maxBubbleSize, (int)getPlotMarkerSize(plotArea), widthHolder);
        
        float renderedWidth = widthHolder[0];
        
        if (drawn)
        {
          Object[] entry = { Integer.valueOf(seriesIndex), Integer.valueOf(pointIndex), center, xAxis };
          
          // The diameter is kept on the point only when a bubble was actually drawn.
          point.renderedWidth = renderedWidth;
          ListUtil.addItem(result, (Object)entry);
        }
      } else {
        ListUtil.addItem(skipped, (Object)null);
      }
    }
    renderContext.restoreState(savedState);
    return result;
  }
  
  /**
   * Draws one bubble centered at center and reports whether it drew. It returns false without
   * setting bounds when the size is zero, or when the size is negative and the series hides
   * negative bubbles. maxMarkerSize is the radius of a bubble whose size equals maxBubbleSize,
   * before the series' bubble scale percent is applied.
   */
  private static boolean drawMarker(RenderContext2 renderContext, PointF center, ChartSeries series, DataPoint3 point, double maxBubbleSize, int maxMarkerSize, float[] widthHolder)
    throws Exception
  {
    double size = point.getBubbleSize();
    float scale = series.getBubbleScale() / 100.0F;
    int sizeRepresents = series.getSizeRepresents();
    boolean showNegative = series.isShowNegativeBubbles();
    
    if (size == 0.0D) {
      return false;
    }
    if (showNegative) {
      // Negative bubbles that are shown are sized by their absolute value. The sign is read again
      // below to choose the fill.
      size = 0.0D + Math.abs(size);
    } else if (size < 0.0D)
      return false;
    // In the area branch the pi factors cancel. With size 25, maxMarkerSize 25 and maxBubbleSize
    // 100, the radius is sqrt(25 × 625 / 100) = 12.5.
    double scaledRadius;
    double radius;
    // The bubble's area or its width is proportional to the value relative to the largest bubble.
    if (sizeRepresents == 0)
      radius = Math.sqrt(size * (3.141592653589793D * Math.pow(maxMarkerSize, 2.0D) / maxBubbleSize) / 3.141592653589793D);
    else {
      // Any other sizeRepresents value makes the radius linear in size, so the same numbers give
      // 25 × 25 / 100 = 6.25.
      radius = size * (2 * maxMarkerSize / maxBubbleSize) / 2.0D;
    }
    // Bubble scale is a percent, so 150 turns a radius of 12.5 into 18.75.
    scaledRadius = radius * scale;
    
    // The bounding square has a side of twice the scaled radius and is centered on the point.
    RectangleF bounds = new RectangleF(center.getX() - (float)scaledRadius, center.getY() - (float)scaledRadius, 2.0F * (float)scaledRadius, 2.0F * (float)scaledRadius);
    

    // The point stores its center and radius in the rectangle's fields, not the box's corner and
    // size.
    point.setBounds(new RectangleF(center.getX(), center.getY(), (float)scaledRadius, (float)scaledRadius));
    
    // Fill type 0 skips filling, but the outline below is drawn either way.
    if (point.getFill().getFillType() != 0)
    {

      // Negative bubbles reach here only when shown, and they are filled white instead of with the
      // point's fill.
      if (point.getBubbleSize() > 0.0D)
      {
        Pen brush = PathFactory.createBrush(point.getFill(), bounds);
        try
        {
          renderContext.fillEllipse(brush, bounds);
        } finally {
          // Each brush is disposed in finally, so it is released even if filling throws.
          if (brush != null) brush.dispose();
        }
      }
      else
      {
        Pen brush = new ColorFill(DrawingColor.getWhite());
        try
        {
          renderContext.fillEllipse(brush, bounds);
        } finally {
          if (brush != null) brush.dispose();
        }
      }
    }
    BrushStyle stroke = ShapeRenderer.createStrokePaint(point.getBorder());
    try
    {
      renderContext.drawEllipse(stroke, bounds);
    } finally {
      if (stroke != null) { stroke.dispose();
      }
    }
    // The diameter is reported through the out parameter, for example 25 for a radius of 12.5.
    widthHolder[0] = bounds.getWidth();
    return true;
  }
  
  /**
   * Returns the largest bubble size among non-null, non-empty-Y points of every series with chart
   * type 12 or 13. It scans each series' whole point collection, not a fixed count. Starting at 0
   * keeps the result at 0 or above. Negative sizes count by absolute value only in series that
   * show negative bubbles.
   */
  private static double findMaxValue(SeriesCollection seriesCollection) {
    double result = 0.0D;
    
    for (int i = 0; i < seriesCollection.getCount(); i++)
    {
      ChartSeries series = seriesCollection.get(i);
      
      boolean showNegative = series.isShowNegativeBubbles();
      
      if ((series.getChartType() == 12) || (series.getChartType() == 13))
      {
        PointCollection points = series.getPoints();
        for (int pointIndex = 0; pointIndex < points.getCount(); pointIndex++) {
          DataPoint3 point = points.add(pointIndex);
          if ((point != null) && (!point.isYValueEmpty()))
          {
            double size = point.getBubbleSize();
            
            if (showNegative) {
              size = Math.abs(size);
            }
            if (result < size)
              result = size;
          } } } }
    return result;
  }
  
  /**
   * Copies the plot area into a RectangleF so the marker size rule is shared with other
   * rectangles.
   */
  static float getPlotMarkerSize(PlotArea plotArea) {
    return getMarkerSize(new RectangleF(plotArea.getX(), plotArea.getY(), plotArea.getWidth(), plotArea.getHeight()));
  }
  
  static float getMarkerSize(RectangleF rectangle)
  {
    // This is an eighth of the shorter side, so a 400 by 200 plot gives 25.
    return (rectangle.getWidth() > rectangle.getHeight() ? rectangle.getHeight() : rectangle.getWidth()) / 8.0F;
  }
  

  /**
   * Only the first series' chart model and its primary axes are adjusted, so the collection must
   * not be empty. Each auto flag lets the matching axis property change, and logarithmic axes are
   * left as they are. pointCount limits how many points of each series count toward the data
   * extents.
   */
  static void layoutAxes(RenderContext2 renderContext, SeriesCollection seriesCollection, PlotArea plotArea, int pointCount, boolean autoXMajorUnit, boolean autoXMinorUnit, boolean autoXMaximum, boolean autoXMinimum, boolean autoYMajorUnit, boolean autoYMinorUnit, boolean autoYMaximum, boolean autoYMinimum)
    throws Exception
  {
    ChartModel chartModel = seriesCollection.get(0).getChartModel();
    
    Axis xAxis = chartModel.getPrimaryXAxis();
    Axis yAxis = chartModel.getPrimaryYAxis();
    
    double yMin = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMinimum()) : yAxis.getMinimum();
    double yMax = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMaximum()) : yAxis.getMaximum();
    double yUnit = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMajorUnit()) : yAxis.getMajorUnit();
    
    double xMin = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMinimum()) : xAxis.getMinimum();
    double xMax = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMaximum()) : xAxis.getMaximum();
    double xUnit = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMajorUnit()) : xAxis.getMajorUnit();
    
    // Half the axis span is the fallback extent, kept when no point has a value on that axis.
    double maxX = (xMax - xMin) / 2.0D;
    double minX = (xMax - xMin) / 2.0D;
    double maxY = (yMax - yMin) / 2.0D;
    double minY = (yMax - yMin) / 2.0D;
    
    double[] maxXHolder = { maxX };
    double[] minXHolder = { minX };
    double[] maxYHolder = { maxY };
    double[] minYHolder = { minY };
    
    computeExtents(seriesCollection, pointCount, maxXHolder, minXHolder, maxYHolder, minYHolder);
    
    double dataMaxX = maxXHolder[0];
    double dataMinX = minXHolder[0];
    double dataMaxY = maxYHolder[0];
    double dataMinY = minYHolder[0];
    
    // This is the marker radius in pixels, scaled by the first series' bubble scale percent.
    double markerRadius = (double)getPlotMarkerSize(plotArea) * (seriesCollection.get(0).getBubbleScale() / 100.0F);
    // The radius is converted to axis units: 25 pixels on a 400-pixel width spanning 10 units is
    // 0.625.
    double xPadding = markerRadius * (xMax - xMin) / plotArea.getWidth();
    double yPadding = markerRadius * (yMax - yMin) / plotArea.getHeight();
    
    if (!yAxis.isLogarithmic()) {
      // Ticks run from the maximum at index 0 down to the minimum at the end. A new minimum is
      // therefore appended and a new maximum inserted at the front.
      ArrayList ticks = yAxis.tickValues;
      
      boolean changed = false;
      
      // Extend the axis by one unit where the bubbles would overflow it.
      if ((autoYMinimum) && (dataMinY - yPadding <= yMin))
      {
        // Example: yMin 0, unit 10, data minimum 0.5 and padding 1 give 0.5 − 1 ≤ 0. The minimum
        // drops to −10 and the padding is recomputed for the wider range.
        yMin = MathUtil.subtract(yMin, yUnit);
        ListUtil.addItem(ticks, Double.valueOf(yMin));
        yPadding = markerRadius * (yMax - yMin) / plotArea.getHeight();
        changed = true;
      }
      
      if ((autoYMaximum) && (dataMaxY + yPadding >= yMax))
      {
        double newMax = MathUtil.add(yMax, yUnit);
        ticks.add(0, Double.valueOf(newMax));
        yPadding = markerRadius * (newMax - yMin) / plotArea.getHeight();
        changed = true;
      }
      
      // With too many ticks and too little room, double the unit and rebuild the ticks.
      if ((autoYMajorUnit) && (yAxis.tickValues.size() > 11))
      {
        // Ticks are rebuilt only when the padded data come within 0.35 of a unit of an end tick;
        // with unit 10 that is 3.5.
        double minGap = yUnit * 0.35D;
        
        if ((dataMinY - yPadding - ((Double)ticks.get(ticks.size() - 1)).doubleValue() < minGap) || (((Double)ticks.get(0)).doubleValue() - (dataMaxY + yPadding) < minGap))
        {
          changed = true;
          // The new ticks use the doubled unit and are generated to cover the old first and last
          // tick values.
          yUnit *= 2.0D;
          double first = ((Double)ticks.get(0)).doubleValue();
          double last = ((Double)ticks.get(ticks.size() - 1)).doubleValue();
          double step = yUnit;
          // Each tick is rounded to the step's number of decimal places as it is generated.
          int decimals = MathUtil.getDecimalPlaces(step);
          ticks.clear();
          int order = getTickOrder(autoYMaximum, autoYMinimum, first, last);
          if (order == 1)
          {
            double rounded;
            // Counting down from first, the loop stops after adding a tick at or below last. First
            // 100, last −10 and step 20 yield 100, 80, 60, 40, 20, 0, −20.
            for (double value = first; value > last || MathUtil.subtract(last, value) < step; value = rounded - step)
            {
              rounded = MathUtil.round(value, decimals);
              ListUtil.addItem(ticks, Double.valueOf(rounded));
            }
          }
          else if (order == 2)
          {
            double rounded;
            // Counting up from last, the loop stops after adding a tick at or above first. The
            // list is then reversed so the largest value sits at index 0.
            for (double value = last; value <= first || MathUtil.subtract(value, first) < step; value = rounded + step)
            {
              rounded = MathUtil.round(value, decimals);
              ListUtil.addItem(ticks, Double.valueOf(rounded));
            }
            Collections.reverse(ticks);
          }
          else
          {
            double rounded;
            // Ticks grow upward from zero to cover first and are reversed. Ticks from zero
            // downward are then appended to cover last.
            for (double value = 0.0D; value <= first || MathUtil.subtract(value, first) < step; value = rounded + step)
            {
              rounded = MathUtil.round(value, decimals);
              ListUtil.addItem(ticks, Double.valueOf(rounded));
            }
            Collections.reverse(ticks);
            double roundedBelow;
            for (double value = 0.0D; value > last || MathUtil.subtract(last, value) < step; value = roundedBelow - step)
            {
              roundedBelow = MathUtil.round(value, decimals);
              ListUtil.addItem(ticks, Double.valueOf(roundedBelow));
            }
          }
        }
      }
      
      if (changed)
      {
        // Bounds are written back only from a list of at least two ticks. The minor unit becomes a
        // fifth of the major unit, so 20 gives 4.
        if (ticks.size() >= 2) {
          if (autoYMaximum) yAxis.setMaximum(((Double)ticks.get(0)).doubleValue());
          if (autoYMinimum) yAxis.setMinimum(((Double)ticks.get(ticks.size() - 1)).doubleValue());
          if (autoYMajorUnit) yAxis.setMajorUnit(yUnit);
          if (autoYMinorUnit) yAxis.setMinorUnit(yUnit / 5.0D);
        }
        // The axis is laid out again only when something changed.
        AxisRenderer.layoutYAxis(renderContext, yAxis, seriesCollection.get(0), false);
      }
    }
    if (!xAxis.isLogarithmic()) {
      ArrayList ticks = xAxis.tickValues;
      
      boolean changed = false;
      
      // Extend the axis by one unit where the bubbles would overflow it.
      if ((autoXMinimum) && (dataMinX - xPadding <= xMin))
      {
        xMin = MathUtil.subtract(xMin, xUnit);
        ListUtil.addItem(ticks, Double.valueOf(xMin));
        xPadding = markerRadius * (xMax - xMin) / plotArea.getWidth();
        changed = true;
      }
      
      if ((autoXMaximum) && (dataMaxX + xPadding >= xMax))
      {
        xMax = MathUtil.add(xMax, xUnit);
        ticks.add(0, Double.valueOf(xMax));
        xPadding = markerRadius * (xMax - xMin) / plotArea.getWidth();
        changed = true;
      }
      
      if (autoXMinimum) {
        int decimals = MathUtil.getDecimalPlaces(xUnit);
        
        // A further unit goes below when the padded data span exceeds about 0.952 of the distance
        // from the padded maximum down to xMin. Padded maximum 10, padded minimum 0.4 and xMin 0
        // give 9.6 / 10 = 0.96, so xMin moves down one unit.
        if ((dataMinX - xPadding - (dataMaxX + xPadding)) / (xMin - (dataMaxX + xPadding)) > 0.95238095238095233D)
        {
          double newMin = MathUtil.round(xMin - xUnit, decimals);
          ListUtil.addItem(ticks, Double.valueOf(newMin));
          xMin = newMin;
          xPadding = markerRadius * (xMax - xMin) / plotArea.getWidth();
          changed = true;
        }
      }
      

      if (autoXMaximum) {
        int decimals = MathUtil.getDecimalPlaces(xUnit);
        
        // This is the same test mirrored toward the maximum, and the new tick is inserted at the
        // front of the list.
        if ((dataMaxX + xPadding - (dataMinX - xPadding)) / (xMax - (dataMinX - xPadding)) > 0.95238095238095233D)
        {
          double newMax = MathUtil.round(xMax + xUnit, decimals);
          ticks.add(0, Double.valueOf(newMax));
          double newPadding = markerRadius * (newMax - xMin) / plotArea.getWidth();
          changed = true;
        }
      }
      
      // With too many ticks, double the unit and rebuild the ticks.
      if ((autoXMajorUnit) && (ticks.size() > 11))
      {
        // Unlike the y axis, the x axis is rebuilt on tick count alone, with no gap test.
        changed = true;
        xUnit *= 2.0D;
        double first = ((Double)ticks.get(0)).doubleValue();
        double last = ((Double)ticks.get(ticks.size() - 1)).doubleValue();
        double step = xUnit;
        int decimals = MathUtil.getDecimalPlaces(step);
        ticks.clear();
        int order = getTickOrder(autoXMaximum, autoXMinimum, first, last);
        if (order == 1)
        {
          double rounded;
          for (double value = first; value > last || MathUtil.subtract(last, value) < step; value = rounded - step)
          {
            rounded = MathUtil.round(value, decimals);
            ListUtil.addItem(ticks, Double.valueOf(rounded));
          }
        }
        else if (order == 2)
        {
          double rounded;
          for (double value = last; value <= first || MathUtil.subtract(value, first) < step; value = rounded + step)
          {
            rounded = MathUtil.round(value, decimals);
            ListUtil.addItem(ticks, Double.valueOf(rounded));
          }
          Collections.reverse(ticks);
        }
        else
        {
          double rounded;
          for (double value = 0.0D; value <= first || MathUtil.subtract(value, first) < step; value = rounded + step)
          {
            rounded = MathUtil.round(value, decimals);
            ListUtil.addItem(ticks, Double.valueOf(rounded));
          }
          Collections.reverse(ticks);
          double roundedBelow;
          for (double value = 0.0D; value > last || MathUtil.subtract(last, value) < step; value = roundedBelow - step)
          {
            roundedBelow = MathUtil.round(value, decimals);
            ListUtil.addItem(ticks, Double.valueOf(roundedBelow));
          }
        }
      }
      
      if (changed)
      {
        if (ticks.size() >= 2) {
          if (autoXMaximum) xAxis.setMaximum(((Double)ticks.get(0)).doubleValue());
          if (autoXMinimum) xAxis.setMinimum(((Double)ticks.get(ticks.size() - 1)).doubleValue());
          if (autoXMajorUnit) xAxis.setMajorUnit(xUnit);
          if (autoXMinorUnit) xAxis.setMinorUnit(xUnit / 5.0D);
        }
        AxisRenderer.layoutXAxis(renderContext, xAxis, plotArea, pointCount, false, seriesCollection.get(0));
      }
    }
  }
  
  // 1: count down from the first tick, 2: count up from the last tick, 3: count outward from zero.
  private static int getTickOrder(boolean autoMaximum, boolean autoMinimum, double first, double last) {
    int order;
    // When both bounds are automatic the order is 3, except at a zero end tick. If first is 0 it
    // counts up from last (order 2), and if last is 0 it counts down from first (order 1); when
    // both are 0, order 1 wins. When only the minimum is automatic, order 1 keeps the first tick
    // fixed. Every other case counts up from last.
    if (autoMaximum && autoMinimum) {
      order = 3;
      if (first == 0.0D) {
        order = 2;
      }
      if (last == 0.0D) {
        order = 1;
      }
    } else if (!autoMaximum && autoMinimum) {
      order = 1;
    } else {
      order = 2;
    }
    return order;
  }
  
  /**
   * Fills the four one-element holders with the extreme X and Y values of the first pointCount
   * points of every series. X and Y are tracked separately, so a point with an X value but an
   * empty Y still counts for X. The first non-empty value seeds both maximum and minimum. A holder
   * keeps the caller's value when no point has that coordinate.
   */
  private static void computeExtents(SeriesCollection seriesCollection, int pointCount, double[] maxX, double[] minX, double[] maxY, double[] minY) {
    boolean xFound = false;
    boolean yFound = false;
    
    for (int seriesIndex = 0; seriesIndex < seriesCollection.getCount(); seriesIndex++) {
      PointCollection points = seriesCollection.get(seriesIndex).getPoints();
      for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
        // points.add(pointIndex) supplies the point, and null results are skipped for both axes.
        DataPoint3 point = points.add(pointIndex);
        
        if ((point != null) && (!point.isXValueEmpty()))
        {
          if (xFound == false) {
            maxX[0] = point.getXValue();
            minX[0] = maxX[0];
            xFound = true;
          } else {
            if (point.getXValue() > maxX[0])
              maxX[0] = point.getXValue();
            if (point.getXValue() < minX[0])
              minX[0] = point.getXValue();
          }
        }
        if ((point != null) && (!point.isYValueEmpty()))
        {
          if (yFound == false) {
            maxY[0] = point.getYValue();
            minY[0] = maxY[0];
            yFound = true;
          } else {
            if (point.getYValue() > maxY[0])
              maxY[0] = point.getYValue();
            if (point.getYValue() < minY[0]) {
              minY[0] = point.getYValue();
            }
          } } } } }
}
