/*
 * Draws chart series as filled ribbons or as stacked bands on a ChartModel4, styled by a
 * ShapeStyleResolver taken from each series' points. plotSeries draws ribbons and
 * plotStackedSeries draws stacked bands. When the category axis reports category type 1, each
 * hands off to plotSimpleSeries or plotGroupedSeries, which place points by converted category
 * values instead of evenly spaced slots. For ribbons, base and value corner arrays are collected
 * per category and given to connectPointPairs, which splits spans where lines cross using
 * intersectSegments and paints them with strokeSegment and strokeBand. For stacks, one row of
 * corner pairs is built per series on top of a base row, and connectSeriesPoints paints the rows.
 * Label anchors are collected as PointRef entries and handed to PointGenerator.drawLabels.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

/**
 * Renders chart series for various chart types
 */
class SeriesRenderer extends ChartRendererBase
{
	/**
	 * Holds no state; every drawing method is static and reads everything from the ChartModel4 it
	 * is given.
	 */
	public SeriesRenderer()
	{
	}

	/**
	 * Draws one ribbon per series over yAxisOffset evenly spaced categories. y0 is the value level
	 * that heights are measured from, and x0 is passed through to PointGenerator.getBarPoints.
	 * Each series is painted and its labels drawn before the next series starts.
	 */
	static void plotSeries(float x0, double y0, int yAxisOffset, ChartModel4 m)
	{
		// With fewer than two categories there is no span between neighbours to connect, so
		// nothing is drawn.
		if (yAxisOffset < 2)
			return;
		ItemList<ChartSeries> orderedSeries = m.getSeries();
		ChartAxis3 yAxis = m.getValueAxis();
		// Category type 1 switches to plotSimpleSeries, which counts points from the converted
		// category values and does not use yAxisOffset.
		int pType = m.getCategoryAxis().getSettings().getCategoryType();
		if (pType == 1)
		{
			plotSimpleSeries(x0, y0, m);
			return;
		}
		float dWidth = m.getWidthPercent() / 100.0f;
		// Only the low 16 bits of the overlap are kept, read as an unsigned number and then as a
		// percentage, so 50 becomes 0.5. Width percent is turned into a fraction the same way, so
		// 150 becomes 1.5.
		float overlap = (m.getChart().getContent().getGroups().getItem(0).getFormat().getOverlap() & 0xFFFF) / 100.0f;
		ItemList<PointRef> pp = new ItemList();
		int catOffset = 0;
		// temp is 1 when points sit in the middle of their slot (cross-between axis or shifted
		// categories) and 0 when they sit on slot edges. It chooses both the slot count and the
		// half-slot shift below.
		int temp = (m.getCategoryAxis().isCrossBetween() || m.getChart().isShiftedCategories()) ? 1 : 0;
		int n;
		// Mid-slot points need one slot per category, and edge points need one slot fewer, kept at
		// least 1. Example: 5 categories on a 400-wide plot give slot width 80 with points at
		// left+40, 120, ... in mid-slot mode. In edge mode they give slot width 100 with points at
		// left+0, 100, ..., 400.
		if (temp != 0)
		{
			n = yAxisOffset;
		}
		else
		{
			n = yAxisOffset - 1;
			if (n == 0) n = 1;
		}
		float categoryW = m.getPlotArea().getWidth() / n;
		// Example: slot 80, width fraction 1.5 and overlap 0.5 give 80 * 1.5 / 1.5 = 80.
		float barW = (categoryW * dWidth) / (1.0f + overlap);
		ItemList<PointF[]> pts = new ItemList();
		// Rotations in [0,90) and [180,270) use this block, and [90,180) and [270,360) use the
		// next one. Any other rotation draws nothing. The two blocks differ only in series order
		// and in which rotation range walks the slots backwards.
		if ((m.getRotation() >= 0 && m.getRotation() < 90) || (m.getRotation() >= 180 && m.getRotation() < 270))
		{
			for (int i = 0; i < orderedSeries.size(); i++)
			{
				// Series go from last to first here; rotation in [180,270) flips that, and a
				// reversed series axis flips it again. Example: three series at rotation 30 are
				// drawn as 2, 1, 0, and at rotation 200 as 0, 1, 2.
				int i2 = orderedSeries.size() - 1 - i;
				if (m.getRotation() >= 180 && m.getRotation() < 270)
					i2 = orderedSeries.size() - 1 - i2;
				if (m.getSeriesAxis().getSettings().isReversed())
					i2 = orderedSeries.size() - 1 - i2;
				ChartSeries series = orderedSeries.get_Item(i2);
				// The series' own index, not its list position, is passed to getBarPoints as
				// sIndex + 1 together with the series count, and is stored in each PointRef.
				int sIndex = series.getIndex();
				ItemList<ShapeStyleResolver> sPoints = series.getPoints();
				// Ends up as the last point of this series that has a value. It styles the whole
				// ribbon, and if it stays null connectPointPairs draws nothing for the series.
				ShapeStyleResolver dataLabelsStyle = null;
				// For each category, pts receives a base pair followed by a value pair. A third
				// entry, null, is added when the value is missing. connectPointPairs drops the null
				// entries before pairing, and the label midpoint relies on the pair layout.
				for (int c = 0; c < yAxisOffset; c++)
				{
					// c2 is the screen slot; rotation in [180,270) walks the slots right to left
					// in this block.
					int c2 = c;
					if (m.getRotation() >= 180 && m.getRotation() < 270)
						c2 = yAxisOffset - 1 - c2;
					float tempX = m.getPlotArea().getLeft() + categoryW * c2;
					if (temp != 0)
						tempX += categoryW / 2.0f;
					int tempC = c2;
					// A reversed category axis reads the opposite data point while tempX stays on
					// slot c2, so the data appear mirrored. Example: with 5 categories, slot 0
					// shows point 4.
					if (m.getCategoryAxis().getSettings().isReversed())
						tempC = yAxisOffset - 1 - c2;
					ShapeStyleResolver sPoint = sPoints.get_Item(tempC);
					double val = 0;
					// A null point, or one flagged missing, is placed at value 0, gets no label,
					// and is followed in pts by a null marker after its two arrays.
					if (sPoint != null && !sPoint.isValueMissing())
					{
						val = sPoint.getLineWidth();
						dataLabelsStyle = sPoint;
					}
					// The height offset is the distance from y0 to the value as a share of the
					// axis range, scaled to plot height. Example: y0 0, value 40, axis 0 to 100
					// and height 300 give (0 - 40) / 100 * 300 = -120. A reversed value axis turns
					// that into 120.
					float tempY = (float)(y0 - val) / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
					if (m.getValueAxis().getSettings().isReversed())
						tempY = -tempY;
					// Create a smaller box of pts
					PointF[] temp4 = PointGenerator.getBarPoints(x0, 0, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					// The base array at height 0 is added first and the value array second;
					// pts.size() - 2 below relies on this order to find the base array.
					pts.addItem(temp4);
					temp4 = PointGenerator.getBarPoints(x0, tempY, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					if (sPoint != null && !sPoint.isValueMissing())
					{
						PointF loc = new PointF(0, 0);
						// The label anchor is the midpoint of the base and value arrays at one
						// corner. In this block, rotation [0,90) uses corner 0 and [180,270) uses
						// corner 1. tempC keeps the data index, so the label matches its point
						// under category reversal.
						if (m.getRotation() >= 90 && m.getRotation() < 270)
						{
							loc.setX((pts.get_Item(pts.size() - 2)[1].getX() + temp4[1].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[1].getY() + temp4[1].getY()) / 2);
						}
						else
						{
							loc.setX((pts.get_Item(pts.size() - 2)[0].getX() + temp4[0].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[0].getY() + temp4[0].getY()) / 2);
						}
						PointRef pr = new PointRef(sIndex, tempC, loc.copy());
						pp.addItem(pr);
					}
					else
					{
						pts.addItem(null);
					}
				}
				// After the ribbon is painted and the labels drawn, pts and pp are cleared for the
				// next series.
				connectPointPairs(m, dataLabelsStyle, pts);
				pts.clear();
				PointGenerator.drawLabels(pp, m);
				pp.clear();
			}
		}
		else if ((m.getRotation() >= 90 && m.getRotation() < 180) || (m.getRotation() >= 270 && m.getRotation() < 360))
		{
			for (int i = 0; i < orderedSeries.size(); i++)
			{
				// Series go from first to last here; rotation in [270,360) and a reversed series
				// axis each flip the order. Example: three series at rotation 100 are drawn as 0,
				// 1, 2, and at rotation 300 as 2, 1, 0.
				int i2 = i;
				if (m.getRotation() >= 270 && m.getRotation() < 360)
					i2 = orderedSeries.size() - 1 - i2;
				if (m.getSeriesAxis().getSettings().isReversed())
					i2 = orderedSeries.size() - 1 - i2;
				ChartSeries series = orderedSeries.get_Item(i2);
				int sIndex = series.getIndex();
				ItemList<ShapeStyleResolver> sPoints = series.getPoints();
				ShapeStyleResolver dataLabelsStyle = null;
				for (int c = 0; c < yAxisOffset; c++)
				{
					int c2 = c;
					// In this block, rotation in [270,360) walks the slots right to left.
					if (m.getRotation() >= 270 && m.getRotation() < 360)
						c2 = yAxisOffset - 1 - c2;
					float tempX = m.getPlotArea().getLeft() + categoryW * c2;
					if (temp != 0)
						tempX += categoryW / 2.0f;
					int tempC = c2;
					if (m.getCategoryAxis().getSettings().isReversed())
						tempC = yAxisOffset - 1 - c2;
					ShapeStyleResolver sPoint = sPoints.get_Item(tempC);
					double val = 0;
					if (sPoint != null && !sPoint.isValueMissing())
					{
						val = sPoint.getLineWidth();
						dataLabelsStyle = sPoint;
					}
					float tempY = (float)(y0 - val) / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
					if (m.getValueAxis().getSettings().isReversed())
						tempY = -tempY;
					// Create a smaller box of pts
					PointF[] temp4 = PointGenerator.getBarPoints(x0, 0, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					temp4 = PointGenerator.getBarPoints(x0, tempY, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					if (sPoint != null && !sPoint.isValueMissing())
					{
						PointF loc = new PointF(0, 0);
						// Within this block, rotation [90,180) takes corner 1 and [270,360) takes
						// corner 0.
						if (m.getRotation() >= 90 && m.getRotation() < 270)
						{
							loc.setX((pts.get_Item(pts.size() - 2)[1].getX() + temp4[1].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[1].getY() + temp4[1].getY()) / 2);
						}
						else
						{
							loc.setX((pts.get_Item(pts.size() - 2)[0].getX() + temp4[0].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[0].getY() + temp4[0].getY()) / 2);
						}
						PointRef pr = new PointRef(sIndex, tempC, loc.copy());
						pp.addItem(pr);
					}
					else
					{
						pts.addItem(null);
					}
				}
				connectPointPairs(m, dataLabelsStyle, pts);
				pts.clear();
				PointGenerator.drawLabels(pp, m);
				pp.clear();
			}
		}
	}
	
	/**
	 * Ribbon drawing as in plotSeries, but each x position comes from a converted category value
	 * rather than from an evenly spaced slot index.
	 */
	private static void plotSimpleSeries(float x0, double y0, ChartModel4 m)
	{
		ItemList<ChartSeries> orderedSeries = m.getSeries();
		ChartAxis3 xAxis = m.getCategoryAxis();
		ChartAxis3 yAxis = m.getValueAxis();
		float dWidth = m.getWidthPercent() / 100.0f;
		float overlap = (m.getChart().getContent().getGroups().getItem(0).getFormat().getOverlap() & 0xFFFF) / 100.0f;
		ItemList<PointRef> pp = new ItemList();
		int scaleType = xAxis.getSettings().getBaseUnit();
		int temp = (m.getCategoryAxis().isCrossBetween() || m.getChart().isShiftedCategories()) ? 1 : 0;
		// Slot width divides the plot by the axis category count, without the edge-mode adjustment
		// used in plotSeries.
		int n = m.getCategoryAxis().getCategoryCount();
		float categoryW = m.getPlotArea().getWidth() / n;
		float barW = (categoryW * dWidth) / (1.0f + overlap);
		ItemList<PointF[]> pts = new ItemList();
		// The converted category values; their count, srcYAxisOffset, sets how many points each
		// series draws.
		ItemList<Integer> temp5 = AxisScaler.getCategoryValues(m.getCategoryData(), false);
		int srcYAxisOffset = temp5.size();
		if ((m.getRotation() >= 0 && m.getRotation() < 90) || (m.getRotation() >= 180 && m.getRotation() < 270))
		{
			for (int i = 0; i < orderedSeries.size(); i++)
			{
				int i2 = orderedSeries.size() - 1 - i;
				if (m.getRotation() >= 180 && m.getRotation() < 270)
					i2 = orderedSeries.size() - 1 - i2;
				if (m.getSeriesAxis().getSettings().isReversed())
					i2 = orderedSeries.size() - 1 - i2;
				ChartSeries series = orderedSeries.get_Item(i2);
				int sIndex = series.getIndex();
				ItemList<ShapeStyleResolver> sPoints = series.getPoints();
				ShapeStyleResolver dataLabelsStyle = null;
				for (int c = 0; c < srcYAxisOffset; c++)
				{
					int c2 = c;
					if (m.getRotation() >= 180 && m.getRotation() < 270)
						c2 = srcYAxisOffset - 1 - c2;
					// Each value is converted with dateSerialForUnit for the axis base unit, and
					// the count returned by monthsOrDaysBetween against the axis minimum and
					// maximum is scaled by one slot width. Example: a count of 3 with slot width
					// 50 puts the point 150 right of the plot's left edge, plus 25 in mid-slot
					// mode.
					float tempX = categoryW * ChartLabelLayout.monthsOrDaysBetween(scaleType, ChartLabelLayout.dateSerialForUnit(scaleType, temp5.get_Item(c2), false), TypeConverter.toInt32(xAxis.getMinimum(), 14), TypeConverter.toInt32(xAxis.getMaximum(), 14), false);
					tempX = m.getPlotArea().getLeft() + tempX;
					if (temp != 0)
						tempX += categoryW / 2.0f;
					int tempC = c2;
					// Series points are indexed by position in the converted value list, so
					// reversal picks the point at the mirrored position of that list.
					if (m.getCategoryAxis().getSettings().isReversed())
						tempC = srcYAxisOffset - 1 - c2;
					ShapeStyleResolver sPoint = sPoints.get_Item(tempC);
					double val = 0;
					if (sPoint != null && !sPoint.isValueMissing())
					{
						val = sPoint.getLineWidth();
						dataLabelsStyle = sPoint;
					}
					float tempY = (float)(y0 - val) / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
					if (m.getValueAxis().getSettings().isReversed())
						tempY = -tempY;
					// Create a smaller box of pts
					PointF[] temp4 = PointGenerator.getBarPoints(x0, 0, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					temp4 = PointGenerator.getBarPoints(x0, tempY, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					if (sPoint != null && !sPoint.isValueMissing())
					{
						PointF loc = new PointF(0, 0);
						if (m.getRotation() >= 90 && m.getRotation() < 270)
						{
							loc.setX((pts.get_Item(pts.size() - 2)[1].getX() + temp4[1].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[1].getY() + temp4[1].getY()) / 2);
						}
						else
						{
							loc.setX((pts.get_Item(pts.size() - 2)[0].getX() + temp4[0].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[0].getY() + temp4[0].getY()) / 2);
						}
						PointRef pr = new PointRef(sIndex, tempC, loc.copy());
						pp.addItem(pr);
					}
					else
					{
						pts.addItem(null);
					}
				}
				connectPointPairs(m, dataLabelsStyle, pts);
				pts.clear();
				PointGenerator.drawLabels(pp, m);
				pp.clear();
			}
		}
		else if ((m.getRotation() >= 90 && m.getRotation() < 180) || (m.getRotation() >= 270 && m.getRotation() < 360))
		{
			for (int i = 0; i < orderedSeries.size(); i++)
			{
				// Series order follows the same rules as the second block of plotSeries.
				int i2 = i;
				if (m.getRotation() >= 270 && m.getRotation() < 360)
					i2 = orderedSeries.size() - 1 - i2;
				if (m.getSeriesAxis().getSettings().isReversed())
					i2 = orderedSeries.size() - 1 - i2;
				ChartSeries series = orderedSeries.get_Item(i2);
				int sIndex = series.getIndex();
				ItemList<ShapeStyleResolver> sPoints = series.getPoints();
				ShapeStyleResolver dataLabelsStyle = null;
				for (int c = 0; c < srcYAxisOffset; c++)
				{
					int c2 = c;
					if (m.getRotation() >= 270 && m.getRotation() < 360)
						c2 = srcYAxisOffset - 1 - c2;
					float tempX = categoryW * ChartLabelLayout.monthsOrDaysBetween(scaleType, ChartLabelLayout.dateSerialForUnit(scaleType, temp5.get_Item(c2), false), TypeConverter.toInt32(xAxis.getMinimum(), 14), TypeConverter.toInt32(xAxis.getMaximum(), 14), false);
					tempX = m.getPlotArea().getLeft() + tempX;
					if (temp != 0)
						tempX += categoryW / 2.0f;
					int tempC = c2;
					if (m.getCategoryAxis().getSettings().isReversed())
						tempC = srcYAxisOffset - 1 - c2;
					ShapeStyleResolver sPoint = sPoints.get_Item(tempC);
					double val = 0;
					if (sPoint != null && !sPoint.isValueMissing())
					{
						val = sPoint.getLineWidth();
						dataLabelsStyle = sPoint;
					}
					float tempY = (float)(y0 - val) / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
					if (m.getValueAxis().getSettings().isReversed())
						tempY = -tempY;
					// Create a smaller box of pts
					PointF[] temp4 = PointGenerator.getBarPoints(x0, 0, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					temp4 = PointGenerator.getBarPoints(x0, tempY, tempX, barW, sIndex + 1, orderedSeries.size(), m);
					pts.addItem(temp4);
					if (sPoint != null && !sPoint.isValueMissing())
					{
						PointF loc = new PointF(0, 0);
						if (m.getRotation() >= 90 && m.getRotation() < 270)
						{
							loc.setX((pts.get_Item(pts.size() - 2)[1].getX() + temp4[1].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[1].getY() + temp4[1].getY()) / 2);
						}
						else
						{
							loc.setX((pts.get_Item(pts.size() - 2)[0].getX() + temp4[0].getX()) / 2);
							loc.setY((pts.get_Item(pts.size() - 2)[0].getY() + temp4[0].getY()) / 2);
						}
						PointRef pr = new PointRef(sIndex, tempC, loc.copy());
						pp.addItem(pr);
					}
					else
					{
						pts.addItem(null);
					}
				}
				connectPointPairs(m, dataLabelsStyle, pts);
				pts.clear();
				PointGenerator.drawLabels(pp, m);
				pp.clear();
			}
		}
	}
	
	/**
	 * Draws series stacked on each other as bands between successive rows of corner pairs. Row 0
	 * is a base row built with x0 for every category, and row i + 1 holds series i at its
	 * cumulative height, so there is one more row than there are series. With isPercent set,
	 * heights are shares of the category total. All rows go to connectSeriesPoints at once, and
	 * the labels are drawn afterwards.
	 */
	static void plotStackedSeries(float x0, double y0, int yAxisOffset, boolean isPercent, ChartModel4 m)
	{
		// Fewer than two categories draws nothing.
		if (yAxisOffset < 2)
			return;
		ItemList<ChartSeries> orderedSeries = m.getSeries();
		ChartAxis3 yAxis = m.getValueAxis();
		int pType = m.getCategoryAxis().getSettings().getCategoryType();
		// Category type 1 switches to plotGroupedSeries, which uses positions from converted
		// category values.
		if (pType == 1)
		{
			plotGroupedSeries(x0, y0, isPercent, m);
			return;
		}
		float dWidth = m.getWidthPercent() / 100.0f;
		float overlap = (m.getChart().getContent().getGroups().getItem(0).getFormat().getOverlap() & 0xFFFF) / 100.0f;
		float temp3 = 0.0f;
		// to determine the 'zero'
		float temp2 = 0.0f;
		// temp2 is the y of value 0: the plot top plus the share of the range above zero times the
		// height. Example: bottom 400, height 300 and axis -50 to 100 give 400 - 300 + 100/150 *
		// 300 = 300. On a reversed axis the same numbers give 400 - 200 = 200.
		if (!m.getValueAxis().getSettings().isReversed())
			temp2 = m.getPlotArea().getBottom() - m.getPlotArea().getHeight() + ((float)yAxis.getMaximum() / (float)(yAxis.getMaximum() - yAxis.getMinimum())) * m.getPlotArea().getHeight();
		else
			temp2 = m.getPlotArea().getBottom() - ((float)yAxis.getMaximum() / (float)(yAxis.getMaximum() - yAxis.getMinimum())) * m.getPlotArea().getHeight();
		ItemList<PointRef> pp = new ItemList();
		int catOffset = 0;
		// Slot count and the half-slot shift follow the same mid-slot and edge rules as
		// plotSeries.
		int temp = (m.getCategoryAxis().isCrossBetween() || m.getChart().isShiftedCategories()) ? 1 : 0;
		int n;
		if (temp != 0)
		{
			n = yAxisOffset;
		}
		else
		{
			n = yAxisOffset - 1;
			if (n == 0) n = 1;
		}
		float categoryW = m.getPlotArea().getWidth() / n;
		float barW = (categoryW * dWidth) / (1.0f + overlap);
		ItemList<ItemList<PointF[]>> pts = new ItemList();
		ItemList<PointF[]> pts2 = new ItemList();
		// Base row: one corner pair per category with x0 as the height argument. Unlike
		// plotSeries, rotation never reverses the slot order in this method.
		for (int c = 0; c < yAxisOffset; c++)
		{
			int c2 = c;
			float tempX = m.getPlotArea().getLeft() + categoryW * c2;
			if (temp != 0)
				tempX += categoryW / 2.0f;
			// Create a smaller box of pts
			PointF[] temp4 = buildPointPair(m, tempX, barW, x0);
			pts2.addItem(temp4);
		}
		pts.addItem(pts2);
		ItemList<PointF[]> temp4;
		float top = 0.0f;
		double val2 = 0.0;
		ShapeStyleResolver tempLabelsStyle;
		// labelsArr[i] keeps the last valued point of series i and stays null for a series with no
		// valued point. connectSeriesPoints skips every band whose style is null.
		ShapeStyleResolver[] labelsArr = new ShapeStyleResolver[orderedSeries.size()];
		pts2 = null;
		// Series are stacked in list order; neither rotation nor series-axis reversal changes it
		// here.
		for (int i = 0; i < orderedSeries.size(); i++)
		{
			ChartSeries series = orderedSeries.get_Item(i);
			int sIndex = series.getIndex();
			int i2 = i;
			ItemList<ShapeStyleResolver> sPoints = series.getPoints();
			temp4 = new ItemList();
			// pts2 tracks the previous row. It starts at the base row and moves up after each
			// series, so label midpoints fall inside the current series' band.
			if (i == 0)
			{
				pts2 = pts.get_Item(0);
			}
			for (int c = 0; c < yAxisOffset; c++){
				int c2 = c;
				float tempX = m.getPlotArea().getLeft() + categoryW * c2;
				if (temp != 0)
					tempX += categoryW / 2.0f;
				int tempC = c2;
				// Reversal changes which data point is read, while the pair stays in slot c2 and
				// the label records tempC.
				if (m.getCategoryAxis().getSettings().isReversed())
					tempC = yAxisOffset - 1 - c2;
				ShapeStyleResolver sPoint = sPoints.get_Item(tempC);
				double val = 0;
				val2 = 0;
				// The cumulative value adds the same category's values from all earlier series.
				// Earlier points count whenever they are non-null, even if flagged missing, while
				// a null or missing current point leaves val at 0.
				if (sPoint != null && !sPoint.isValueMissing())
				{
					tempLabelsStyle = sPoint;
					labelsArr[i2] = tempLabelsStyle;
					val = sPoint.getLineWidth();
					for (int prev = 0; prev < i2; prev++)
					{
						ChartSeries prevSeries = orderedSeries.get_Item(prev);
						ItemList<ShapeStyleResolver> prevPoints = prevSeries.getPoints();
						ShapeStyleResolver prevPoint = prevPoints.get_Item(tempC);
						if (prevPoint != null)
							val += prevPoint.getLineWidth();
					}
				}
				// val2 is the category total used in percent mode. Here any non-null point counts,
				// with its value passed through MathHelper.floorToward.
				for (int s = 0; s < orderedSeries.size(); s++)
				{
					ChartSeries tempSeries = orderedSeries.get_Item(s);
					ItemList<ShapeStyleResolver> tempPoints = tempSeries.getPoints();
					ShapeStyleResolver otherPoint = tempPoints.get_Item(tempC);
					if (otherPoint != null)
					{
						val2 += MathHelper.floorToward(otherPoint.getLineWidth());
					}
				}
				if (!isPercent)
				{
					// Example: cumulative 30, range 150 and height 300 give a height of 60.
					top = (float)MathHelper.floorToward(val) / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
				}
				else
				{
					// A category whose total is zero is placed at the zero line in percent mode,
					// so every series row keeps the length of the base row.
					// Worked example: a floored stack of 30 over a total of 120 gives 25% of the
					// axis range.
					if (val2 == 0)
						top = 0;
					else
						top = (float)MathHelper.floorToward(val) * 100.0f / (float)val2 / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
				}
				// Heights are measured from the zero line: non-positive values add to temp2 and
				// positive ones subtract, and a reversed value axis swaps the two. Continuing the
				// example, 300 - 60 = 240.
				if (!m.getValueAxis().getSettings().isReversed())
				{
					if (val <= 0)
					{
						top = temp2 + top;
					}
					else
					{
						top = temp2 - top;
					}
				}
				else
				{
					if (val <= 0)
					{
						top = temp2 - top;
					}
					else
					{
						top = temp2 + top;
					}
				}
				// Create a smaller box of pts
				PointF[] temp5 = buildPointPair(m, tempX, barW, top);
				// temp4 collects this series' row, one pair per category in slot order, which
				// connectSeriesPoints pairs index by index with the row below.
				temp4.addItem(temp5);
				if (sPoint != null && !sPoint.isValueMissing())
				{
					PointF loc = new PointF(0, 0);
					// The label sits at the current pair's x, halfway in y between the previous
					// row and this row. It uses corner 1 for rotations in [90,270) and corner 0
					// otherwise.
					PointF[] temp7 = pts2.get_Item(c2);
					if (m.getRotation() >= 90 && m.getRotation() < 270)
					{
						loc.setX(temp5[1].getX());
						loc.setY((temp7[1].getY() + temp5[1].getY()) / 2);
					}
					else
					{
						loc.setX(temp5[0].getX());
						loc.setY((temp7[0].getY() + temp5[0].getY()) / 2);
					}
					PointRef pr1 = new PointRef(sIndex, tempC, loc.copy());
					pp.addItem(pr1);
				}
			}
			pts.addItem(temp4);
			// The finished row becomes the previous row for the next series.
			pts2 = temp4;
		}
		connectSeriesPoints(labelsArr, pts, m);
		PointGenerator.drawLabels(pp, m);
	}

	/**
	 * Stacked drawing as in plotStackedSeries, with category positions from converted category
	 * values as in plotSimpleSeries. The number of converted values sets the number of pairs per
	 * row.
	 */
	static void plotGroupedSeries(float x0, double y0, boolean isPercent, ChartModel4 m)
	{
		ItemList<ChartSeries> orderedSeries = m.getSeries();
		ChartAxis3 yAxis = m.getValueAxis();
		ChartAxis3 xAxis = m.getCategoryAxis();
		float dWidth = m.getWidthPercent() / 100.0f;
		float overlap = (m.getChart().getContent().getGroups().getItem(0).getFormat().getOverlap() & 0xFFFF) / 100.0f;
		float temp3 = 0.0f;
		// to determine the 'zero'
		float temp2 = 0.0f;
		if (!m.getValueAxis().getSettings().isReversed())
			temp2 = m.getPlotArea().getBottom() - m.getPlotArea().getHeight() + ((float)yAxis.getMaximum() / (float)(yAxis.getMaximum() - yAxis.getMinimum())) * m.getPlotArea().getHeight();
		else
			temp2 = m.getPlotArea().getBottom() - ((float)yAxis.getMaximum() / (float)(yAxis.getMaximum() - yAxis.getMinimum())) * m.getPlotArea().getHeight();
		ItemList<PointRef> pp = new ItemList();
		int scaleType = xAxis.getSettings().getBaseUnit();
		int temp = (m.getCategoryAxis().isCrossBetween() || m.getChart().isShiftedCategories()) ? 1 : 0;
		int n = m.getCategoryAxis().getCategoryCount();
		// Slot width divides by the axis category count, as in plotSimpleSeries.
		float categoryW = m.getPlotArea().getWidth() / n;
		float barW = (categoryW * dWidth) / (1.0f + overlap);
		ItemList<PointF[]> pts2 = new ItemList();
		ItemList<ItemList<PointF[]>> pts = new ItemList();
		ItemList<Integer> temp5 = AxisScaler.getCategoryValues(m.getCategoryData(), false);
		int srcYAxisOffset = temp5.size();
		// Base row with x0 as the height argument, one pair per converted category value.
		for (int c = 0; c < srcYAxisOffset; c++)
		{
			int c2 = c;
			float tempX = categoryW * ChartLabelLayout.monthsOrDaysBetween(scaleType, ChartLabelLayout.dateSerialForUnit(scaleType, temp5.get_Item(c2), false), TypeConverter.toInt32(xAxis.getMinimum(), 14), TypeConverter.toInt32(xAxis.getMaximum(), 14), false);
			tempX = m.getPlotArea().getLeft() + tempX;
			if (temp != 0)
				tempX += categoryW / 2.0f;				
			PointF[] temp4 = buildPointPair(m, tempX, barW, x0);
			pts2.addItem(temp4);
		}
		pts.addItem(pts2);
		ItemList<PointF[]> temp4;
		float top = 0.0f;
		double val2 = 0.0;
		ShapeStyleResolver tempLabelsStyle;
		ShapeStyleResolver[] labelsArr = new ShapeStyleResolver[orderedSeries.size()];
		pts2 = null;
		for (int i = 0; i < orderedSeries.size(); i++)
		{
			ChartSeries series = orderedSeries.get_Item(i);
			int sIndex = series.getIndex();
			int i2 = i;
			ItemList<ShapeStyleResolver> sPoints = series.getPoints();
			temp4 = new ItemList();
			if (i == 0)
			{
				pts2 = pts.get_Item(0);
			}
			for (int c = 0; c < srcYAxisOffset; c++)
			{
				int c2 = c;
				float tempX = categoryW * ChartLabelLayout.monthsOrDaysBetween(scaleType, ChartLabelLayout.dateSerialForUnit(scaleType, temp5.get_Item(c2), false), TypeConverter.toInt32(xAxis.getMinimum(), 14), TypeConverter.toInt32(xAxis.getMaximum(), 14), false);
				tempX = m.getPlotArea().getLeft() + tempX;
				if (temp != 0)
					tempX += categoryW / 2.0f;					
				int tempC = c2;
				if (m.getCategoryAxis().getSettings().isReversed())
					tempC = srcYAxisOffset - 1 - c2;
				ShapeStyleResolver sPoint = sPoints.get_Item(tempC);
				double val = 0;
				val2 = 0;
				if (sPoint != null && !sPoint.isValueMissing())
				{
					tempLabelsStyle = sPoint;
					labelsArr[i2] = tempLabelsStyle;
					val = sPoint.getLineWidth();
					for (int prev = 0; prev < i2; prev++)
					{
						ChartSeries prevSeries = orderedSeries.get_Item(prev);
						ItemList<ShapeStyleResolver> prevPoints = prevSeries.getPoints();
						ShapeStyleResolver prevPoint = prevPoints.get_Item(tempC);
						if (prevPoint != null)
							val += prevPoint.getLineWidth();
					}
				}
				for (int s = 0; s < orderedSeries.size(); s++)
				{
					ChartSeries tempSeries = orderedSeries.get_Item(s);
					ItemList<ShapeStyleResolver> tempPoints = tempSeries.getPoints();
					ShapeStyleResolver otherPoint = tempPoints.get_Item(tempC);
					// Unlike plotStackedSeries, points flagged missing are left out of the percent
					// total here.
					if (otherPoint != null && !otherPoint.isValueMissing())
					{
						val2 += MathHelper.floorToward(otherPoint.getLineWidth());
					}
				}
				if (!isPercent)
				{
					top = (float)MathHelper.floorToward(val) / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
				}
				else
				{
					if (val2 == 0)
						top = 0;
					else
						top = (float)MathHelper.floorToward(val) * 100.0f / (float)val2 / (float)(yAxis.getMaximum() - yAxis.getMinimum()) * m.getPlotArea().getHeight();
				}
				if (!m.getValueAxis().getSettings().isReversed())
				{
					if (val <= 0)
						top = temp2 + top;
					else
						top = temp2 - top;
				}
				else
				{
					if (val <= 0)
						top = temp2 - top;
					else
						top = temp2 + top;
				}
				// Create a smaller box of pts
				PointF[] temp6 = buildPointPair(m, tempX, barW, top);
				temp4.addItem(temp6);
				if (sPoint != null && !sPoint.isValueMissing())
				{
					PointF loc = new PointF(0, 0);
					PointF[] temp7 = TypeConverter.castTo(pts2.get_Item(c2), PointF[].class);
					if (m.getRotation() >= 90 && m.getRotation() < 270)
					{
						loc.setX(temp6[1].getX());
						loc.setY((temp7[1].getY() + temp6[1].getY()) / 2);
					}
					else
					{
						loc.setX(temp6[0].getX());
						loc.setY((temp7[0].getY() + temp6[0].getY()) / 2);
					}
					PointRef pr1 = new PointRef(sIndex, tempC, loc.copy());
					pp.addItem(pr1);
				}
			}
			pts.addItem(temp4);
			pts2 = temp4;
		}
		connectSeriesPoints(labelsArr, pts, m);
		PointGenerator.drawLabels(pp, m);
	}
	
	/**
	 * Paints one series ribbon from the flat list built by plotSeries or plotSimpleSeries. After
	 * nulls are dropped, entries 2k and 2k+1 are the base and value arrays of the k-th category.
	 * Corners 0 and 1 of those arrays become four parallel polylines: pt, pt2, pt3 and pt4. Each
	 * span between neighbouring categories is passed to strokeSegment, and strokeBand then fills
	 * the whole band.
	 */
	private static void connectPointPairs(ChartModel4 m, ShapeStyleResolver labelsStyle, ItemList<PointF[]> pts)
	{
		ItemList<PointF[]> pairs = new ItemList();
		for (int i = 0; i < pts.size(); i++)
			if (pts.get_Item(i) != null)
				pairs.addItem(pts.get_Item(i));
		pts = pairs;
		// Fewer than four arrays means fewer than two categories, so there is no span; a null
		// style also stops here.
		if ((pts.size() < 4) || labelsStyle == null)
			return;
		PointF[] temp5;
		// Example: 10 arrays give 5 categories, so each polyline has 5 entries and there are 4
		// spans.
		int temp = pts.size() / 2;
		PointF[] pt = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), temp));
		PointF[] pt2 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), temp));
		PointF[] pt3 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), temp));
		PointF[] pt4 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), temp));
		for (int i = 0; i < pts.size(); i += 2)
		{
			PointF[] part1 = pts.get_Item(i);
			PointF[] part2 = pts.get_Item(i + 1);
			part1[0].copyTo(pt[(i / 2)]);
			part1[1].copyTo(pt2[(i / 2)]);
			part2[0].copyTo(pt3[(i / 2)]);
			part2[1].copyTo(pt4[(i / 2)]);
		}
		for (int h = 1; h < pt.length; h++)
		{
			PointF tp1 = new PointF();
			PointF tp2 = new PointF();
			PointF[] temp6 = { tp1 };
			// When the corner-0 base and value lines cross inside the span, the span is split at
			// tp1. If the corner-1 lines also cross, at tp2, it is drawn as two segments meeting
			// at the crossings.
			boolean temp7 = intersectSegments(pt[h - 1].copy(), pt[h].copy(), pt3[h - 1].copy(), pt3[h].copy(), temp6);
			temp6[0].copyTo(tp1);
			if (temp7)
			{
				PointF[] temp8 = { tp2 };
				boolean temp9 = intersectSegments(pt2[h - 1].copy(), pt2[h].copy(), pt4[h - 1].copy(), pt4[h].copy(), temp8);
				temp8[0].copyTo(tp2);
				if (temp9)
				{
					// Segment layout: entries 0 to 3 are the base quad from corner 0 to corner 1,
					// and entries 4 to 7 the matching value quad. strokeSegment depends on this
					// order.
					temp5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 8));
					pt[h - 1].copyTo(temp5[0]);
					tp1.copyTo(temp5[1]);
					tp2.copyTo(temp5[2]);
					pt2[h - 1].copyTo(temp5[3]);
					pt3[h - 1].copyTo(temp5[4]);
					tp1.copyTo(temp5[5]);
					tp2.copyTo(temp5[6]);
					pt4[h - 1].copyTo(temp5[7]);
					strokeSegment(m, labelsStyle, temp5);
					// The second half runs from the crossings to category h.
					tp1.copyTo(temp5[0]);
					pt[h].copyTo(temp5[1]);
					pt2[h].copyTo(temp5[2]);
					tp2.copyTo(temp5[3]);
					tp1.copyTo(temp5[4]);
					pt3[h].copyTo(temp5[5]);
					pt4[h].copyTo(temp5[6]);
					tp2.copyTo(temp5[7]);
					strokeSegment(m, labelsStyle, temp5);
				}
			}
			else
			{
				// Without a corner-0 crossing, the whole span from h-1 to h is one segment.
				temp5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 8));
				pt[h - 1].copyTo(temp5[0]);
				pt[h].copyTo(temp5[1]);
				pt2[h].copyTo(temp5[2]);
				pt2[h - 1].copyTo(temp5[3]);
				pt3[h - 1].copyTo(temp5[4]);
				pt3[h].copyTo(temp5[5]);
				pt4[h].copyTo(temp5[6]);
				pt4[h - 1].copyTo(temp5[7]);
				strokeSegment(m, labelsStyle, temp5);
			}
		}
		// The filled band is painted after all the segments.
		strokeBand(m, labelsStyle, pt, pt2, pt3, pt4);
	}
	
	/**
	 * Intersects the lines through pt1-pt2 and pt3-pt4 by slope and intercept. It returns true
	 * only when the crossing x lies strictly inside both x ranges and both segments run in the
	 * same x direction. Vertical or parallel segments return false and leave the out point at
	 * (0,0); otherwise the out point holds the crossing even when false is returned. Example:
	 * (0,0)-(10,10) and (0,10)-(10,0) give slopes 1 and -1, intercepts 0 and 10, and a crossing at
	 * x = 10/2 = 5, y = 5, so the result is true.
	 */
	private static boolean intersectSegments(PointF pt1, PointF pt2, PointF pt3, PointF pt4, PointF[] intersectionPoint)
	{
		intersectionPoint[0] = new PointF(0, 0);
		// Equal x values would make the slope a division by zero.
		if ((pt1.getX() == pt2.getX()) || (pt3.getX() == pt4.getX()))
		{
			return false;
		}
		else
		{
			float m1 = (pt1.getY() - pt2.getY()) / (pt1.getX() - pt2.getX());
			float b1 = pt1.getY() - m1 * pt1.getX();
			float m2 = (pt3.getY() - pt4.getY()) / (pt3.getX() - pt4.getX());
			float b2 = pt3.getY() - m2 * pt3.getX();
			if (m1 == m2)
			{
				return false;
			}
			intersectionPoint[0].setX((b2 - b1) / (m1 - m2));
			intersectionPoint[0].setY(m1 * intersectionPoint[0].getX() + b1);
			// An endpoint lying exactly on the crossing x does not count as a crossing.
			if ((((pt1.getX() < intersectionPoint[0].getX()) && (pt2.getX() > intersectionPoint[0].getX())) && ((pt3.getX() < intersectionPoint[0].getX()) && (pt4.getX() > intersectionPoint[0].getX()))) || (((pt1.getX() > intersectionPoint[0].getX()) && (pt2.getX() < intersectionPoint[0].getX())) && ((pt3.getX() > intersectionPoint[0].getX()) && (pt4.getX() < intersectionPoint[0].getX()))))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Paints one 8-point segment as its base quad (entries 0 to 3), its value quad (entries 4 to
	 * 7) and the quad joining entries 1, 2, 6 and 5. The quad with the larger sum of y values is
	 * painted first when elevation is above 0 and last otherwise. Each face is outlined and then
	 * filled through drawPath.
	 */
	private static void strokeSegment(ChartModel4 m, ShapeStyleResolver labelsStyle, PointF[] temp5)
	{
		GraphicsPath temp6 = new GraphicsPath();
		boolean temp8;
		temp6.addPolygonF(temp5);
		temp8 = ((temp5[0].getY() + temp5[1].getY() + temp5[2].getY() + temp5[3].getY()) > (temp5[4].getY() + temp5[5].getY() + temp5[6].getY() + temp5[7].getY()));
		if (m.getElevation() > 0)
		{
			if (temp8)
			{
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[0], temp5[1], temp5[2], temp5[3] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[4], temp5[5], temp5[6], temp5[7] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
			}
			else
			{
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[4], temp5[5], temp5[6], temp5[7] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[0], temp5[1], temp5[2], temp5[3] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
			}
		}
		else
		{
			if (temp8)
			{
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[4], temp5[5], temp5[6], temp5[7] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[0], temp5[1], temp5[2], temp5[3] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
			}
			else
			{
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[0], temp5[1], temp5[2], temp5[3] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
				temp6 = new GraphicsPath();
				temp6.addPolygonF(new PointF[]{ temp5[4], temp5[5], temp5[6], temp5[7] });
				labelsStyle.drawOutlinePathWidth(temp6, 0.6666667f);
				labelsStyle.drawPath(temp6);
			}
		}
		// All four rotation branches draw the same joining quad with outline width 0.5; a rotation
		// above 360 draws none.
		if ((m.getRotation() <= 90 || m.getRotation() == 360))
		{
			temp6 = new GraphicsPath();
			temp6.addPolygonF(new PointF[]{ temp5[1], temp5[2], temp5[6], temp5[5] });
			labelsStyle.drawOutlinePathWidth(temp6, 0.5f);
			labelsStyle.drawPath(temp6);
		}
		else if ((m.getRotation() > 90 && m.getRotation() <= 180))
		{
			temp6 = new GraphicsPath();
			temp6.addPolygonF(new PointF[]{ temp5[1], temp5[2], temp5[6], temp5[5] });
			labelsStyle.drawOutlinePathWidth(temp6, 0.5f);
			labelsStyle.drawPath(temp6);
		}
		else if ((m.getRotation() > 180 && m.getRotation() <= 270))
		{
			temp6 = new GraphicsPath();
			temp6.addPolygonF(new PointF[]{ temp5[1], temp5[2], temp5[6], temp5[5] });
			labelsStyle.drawOutlinePathWidth(temp6, 0.5f);
			labelsStyle.drawPath(temp6);
		}
		else if ((m.getRotation() > 270 && m.getRotation() < 360))
		{
			temp6 = new GraphicsPath();
			temp6.addPolygonF(new PointF[]{ temp5[1], temp5[2], temp5[6], temp5[5] });
			labelsStyle.drawOutlinePathWidth(temp6, 0.5f);
			labelsStyle.drawPath(temp6);
		}
	}
	
	/**
	 * Fills the band between two polylines as one polygon, taking the first polyline forwards and
	 * the second backwards. Rotations up to 90, exactly 360, or in (270,360) use the corner-0
	 * lines pt and pt3; rotations in (90,270] use the corner-1 lines pt2 and pt4. Example: 3
	 * categories give the polygon pt[0], pt[1], pt[2], pt3[2], pt3[1], pt3[0].
	 */
	private static void strokeBand(ChartModel4 m, ShapeStyleResolver labelsStyle, PointF[] pt, PointF[] pt2, PointF[] pt3, PointF[] pt4)
	{
		if ((m.getRotation() <= 90 || m.getRotation() == 360) || ((m.getRotation() > 270) && (m.getRotation() < 360)))
		{
			// Stroke & fill
			PointF[] pt5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), pt.length * 2));
			for (int g = 0; g < pt.length; g++)
			{
				pt[g].copyTo(pt5[g]);
				pt3[g].copyTo(pt5[pt5.length - 1 - g]);
			}
			GraphicsPath temp10 = new GraphicsPath();
			temp10.addPolygonF(pt5);
			labelsStyle.drawOutlinePath(temp10);
			labelsStyle.drawPath(temp10);
		}
		else if ((m.getRotation() > 90 && m.getRotation() <= 180) || (m.getRotation() > 180 && m.getRotation() <= 270))
		{
			PointF[] pt5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), pt2.length * 2));
			for (int g = 0; g < pt2.length; g++)
			{
				pt2[g].copyTo(pt5[g]);
				pt4[g].copyTo(pt5[pt5.length - 1 - g]);
			}
			GraphicsPath temp10 = new GraphicsPath();
			temp10.addPolygonF(pt5);
			labelsStyle.drawOutlinePath(temp10);
			labelsStyle.drawPath(temp10);
		}
	}
	
	/**
	 * Returns two corners from PointGenerator.getCorner for a point at tempX and height tempY. The
	 * distance argument is twice the distance from the plot centre. A point left of or on the
	 * centre gets corners 0 and 3, and a point to the right gets corners 1 and 2. Example: centre
	 * 200 and tempX 150 give 100 with corners 0 and 3, while tempX 260 gives 120 with corners 1
	 * and 2.
	 */
	private static PointF[] buildPointPair(ChartModel4 m, float tempX, float barW, float tempY)
	{
		// Create a smaller box of pts
		PointF[] temp4 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 2));
		float generatedX;
		float midX = m.getPlotArea().getCenterX();
		if (tempX <= midX)
		{
			generatedX = 2 * (midX - tempX);
			PointGenerator.getCorner(m, tempY, generatedX, barW, 0).copyTo(temp4[0]);
			PointGenerator.getCorner(m, tempY, generatedX, barW, 3).copyTo(temp4[1]);
		}
		else
		{
			generatedX = 2 * (tempX - midX);
			PointGenerator.getCorner(m, tempY, generatedX, barW, 1).copyTo(temp4[0]);
			PointGenerator.getCorner(m, tempY, generatedX, barW, 2).copyTo(temp4[1]);
		}
		return temp4;
	}
	
	/**
	 * Paints stacked rows: pts[0] is the base row and pts[i] is the row of series i - 1, styled by
	 * labelsArr[i - 1]. Cross-over faces between the top row and the base row are drawn first.
	 * Then comes an end cap between each pair of adjacent rows, and finally each band between
	 * adjacent rows as one filled polygon. Rows whose style is null are skipped.
	 */
	private static void connectSeriesPoints(ShapeStyleResolver[] labelsArr, ItemList<ItemList<PointF[]>> pts, ChartModel4 m)
	{
		// With only the base row there is nothing to connect.
		if (pts.size() < 2)
			return;
		ItemList<PointF[]> temp2 = pts.get_Item(0);
		ItemList<PointF[]> temp3;
		// Stroke the 'cross-over' lines
		if (pts.size() >= 2)
		{
			temp3 = pts.get_Item(pts.size() - 1);
			PointF[] temp4 = null;
			PointF[] temp5;
			for (int c = 1; c < temp2.size(); c++)
			{
				// Cross-over faces are drawn only at elevation 0 or above.
				if (m.getElevation() >= 0)
				{
					// pts.size() - 2 is the last series, because there is one more row than there
					// are series.
					ShapeStyleResolver labels = labelsArr[pts.size() - 1 - 1];
					if (labels == null)
						continue;
					PointF[][] isecs = { temp4 };
					// findCrossing runs for every span, but its result is used only on a reversed
					// value axis.
					boolean isect = findCrossing(temp3, temp2, c, isecs);
					temp4 = isecs[0];
					if (!m.getValueAxis().getSettings().isReversed())
					{
						// On an unreversed axis, the top row's face for span c-1 to c is drawn
						// when both of its corner-0 points have smaller y than the base row's.
						if (isCrossingUp(temp3, temp2, c))
						{
							temp5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 4));
							PointF[] temp7 = TypeConverter.castTo(temp3.get_Item(c - 1), PointF[].class);
							temp7[0].copyTo(temp5[0]); // n1
							temp7[1].copyTo(temp5[1]); // n2
							temp7 = temp3.get_Item(c);
							temp7[1].copyTo(temp5[2]); // n3
							temp7[0].copyTo(temp5[3]); // n4
							GraphicsPath temp6 = new GraphicsPath();
							temp6.addPolygonF(temp5);
							labels.drawOutlinePathWidth(temp6, 0.6666667f);
							labels.drawPath(temp6);
						}
					}
					else
					{
						// On a reversed axis, a corner-0 crossing splits the span into two quads
						// ending at the two crossing points. Each side takes the base row's pair
						// when the crossing y is at or beyond the top row's corner-0 y, and the
						// top row's pair otherwise.
						if (isect)
						{						
							temp5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 4));
							PointF[] temp7 = temp3.get_Item(c - 1);
							boolean n1n2AboveIsec = temp4[0].getY() >= temp7[0].getY();
							// First, fill from the previous series if needed
							if (n1n2AboveIsec)
							{
								temp7 = temp2.get_Item(c - 1);
								temp7[0].copyTo(temp5[0]); // n1
								temp7[1].copyTo(temp5[1]); // n2
								temp4[1].copyTo(temp5[2]); // n3
								temp4[0].copyTo(temp5[3]); // n4
								GraphicsPath temp6 = new GraphicsPath();
								temp6.addPolygonF(temp5);
								labels.drawOutlinePathWidth(temp6, 0.6666667f);								
								labels.drawPath(temp6);
							}
							else
							{
								temp7[0].copyTo(temp5[0]); // n1
								temp7[1].copyTo(temp5[1]); // n2
								temp4[1].copyTo(temp5[2]); // n3
								temp4[0].copyTo(temp5[3]); // n4
								GraphicsPath temp6 = new GraphicsPath();
								temp6.addPolygonF(temp5);
								labels.drawOutlinePathWidth(temp6, 0.6666667f);								
								labels.drawPath(temp6);
							}
							temp7 = temp3.get_Item(c);
							boolean n3n4AboveIsec = temp4[0].getY() >= temp7[0].getY();
							// Now, fill from the current series if needed
							if (n3n4AboveIsec)
							{
								temp7 = temp2.get_Item(c);
								temp7[0].copyTo(temp5[0]); // n1
								temp7[1].copyTo(temp5[1]); // n2
								temp4[1].copyTo(temp5[2]); // n3
								temp4[0].copyTo(temp5[3]); // n4
								GraphicsPath temp6 = new GraphicsPath();
								temp6.addPolygonF(temp5);
								labels.drawOutlinePathWidth(temp6, 0.6666667f);							
								labels.drawPath(temp6);
							}
							else
							{
								temp7[0].copyTo(temp5[0]); // n1
								temp7[1].copyTo(temp5[1]); // n2
								temp4[1].copyTo(temp5[2]); // n3
								temp4[0].copyTo(temp5[3]); // n4
								GraphicsPath temp6 = new GraphicsPath();
								temp6.addPolygonF(temp5);
								labels.drawOutlinePathWidth(temp6, 0.6666667f);							
								labels.drawPath(temp6);
							}
						}
					}
				}
			}
		}
		for (int i = 1; i < pts.size(); i++)
		{
			ShapeStyleResolver labels = labelsArr[i - 1];
			if (labels == null)
				continue;
			ItemList<PointF[]> tempSeries1 = pts.get_Item(i - 1);
			temp3 = pts.get_Item(i);
			PointF[] s1;
			PointF[] s2;
			// End cap: rotations up to 180 use the last category and higher rotations the first,
			// joining the same end of the two rows with outline width 0.5.
			if (m.getRotation() <= 180)
			{
				s1 = tempSeries1.get_Item(tempSeries1.size() - 1);
				s2 = temp3.get_Item(temp3.size() - 1);
			}
			else
			{
				s1 = tempSeries1.get_Item(0);
				s2 = temp3.get_Item(0);
			}
			// Stroke
			GraphicsPath temp4 = new GraphicsPath();
			temp4.addPolygonF(new PointF[]{ s1[0], s1[1], s2[1], s2[0] });
			labels.drawOutlinePathWidth(temp4, 0.5f);
			labels.drawPath(temp4);
		}
		PointF[] temp5;
		for (int i = 1; i < pts.size(); i++)
		{
			ShapeStyleResolver labels = labelsArr[i - 1];
			if (labels == null)
				continue;
			ItemList<PointF[]> tempSeries1 = pts.get_Item(i - 1);
			temp3 = pts.get_Item(i);
			// Polygon: the lower row forwards, then the upper row backwards. Example: 3 categories
			// give 6 entries, with entries 0 to 2 from row i - 1 and entries 5, 4, 3 from row i.
			int combinedSize = temp3.size() * 2;
			temp5 = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), combinedSize));
			for (int h = 0; h < tempSeries1.size(); h++)
			{
				PointF[] s1 = tempSeries1.get_Item(h);
				PointF[] s2 = temp3.get_Item(h);
				// Corner 0 is used for rotations up to 90, exactly 360, or in (270,360), and
				// corner 1 otherwise, matching strokeBand.
				if ((m.getRotation() <= 90 || m.getRotation() == 360) || (m.getRotation() > 270 && m.getRotation() < 360))
				{
					s1[0].copyTo(temp5[h]); // n1
					s2[0].copyTo(temp5[combinedSize - h - 1]); // n2
				}
				else
				{
					s1[1].copyTo(temp5[h]); // n1
					s2[1].copyTo(temp5[combinedSize - h - 1]); // n2
				}
			}
			GraphicsPath temp6 = new GraphicsPath();
			temp6.addPolygonF(temp5);
			labels.drawOutlinePath(temp6);
			labels.drawPath(temp6);
		}
	}
	
	/**
	 * Compares corner 0 only, at categories c - 1 and c, so c must be at least 1; smaller y counts
	 * as above.
	 */
	private static boolean isCrossingUp(ItemList<PointF[]> temp3, ItemList<PointF[]> temp2, int c)
	{
		// True when both neighbouring points of the first row lie above those of the second row
		PointF left = temp3.get_Item(c - 1)[0].copy();
		PointF right = temp3.get_Item(c)[0].copy();
		PointF left2 = temp2.get_Item(c - 1)[0].copy();
		PointF right2 = temp2.get_Item(c)[0].copy();
		if (left.getY() < left2.getY() && right.getY() < right2.getY())
			return true;
		else
			return false;
	}
	
	/**
	 * Intersects the corner-0 lines of the two rows over span c-1 to c, then the corner-1 lines.
	 * Both crossing points are returned through isecs[0] as a new two-entry array, corner 0 first.
	 */
	private static boolean findCrossing(ItemList<PointF[]> temp3, ItemList<PointF[]> temp2, int c, PointF[][] isecs)
	{
		PointF left = temp3.get_Item(c - 1)[0].copy();
		PointF right = temp3.get_Item(c)[0].copy();
		PointF left2 = temp2.get_Item(c - 1)[0].copy();
		PointF right2 = temp2.get_Item(c)[0].copy();
		boolean isect = false;
		PointF pi1 = new PointF();
		PointF pi2 = new PointF();
		PointF[] res = { pi1 };
		isect = intersectSegments(left.copy(), right.copy(), left2.copy(), right2.copy(), res);
		pi1 = res[0];
		// Repeat with the second point of each pair; only the first result is returned
		temp3.get_Item(c - 1)[1].copyTo(left);
		temp3.get_Item(c)[1].copyTo(right);
		temp2.get_Item(c - 1)[1].copyTo(left2);
		temp2.get_Item(c)[1].copyTo(right2);
		res = new PointF[]{ pi2 };
		intersectSegments(left.copy(), right.copy(), left2.copy(), right2.copy(), res);
		pi2 = res[0];
		isecs[0] = (PointF[])SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(PointF.class), 2));
		pi1.copyTo(isecs[0][0]);
		pi2.copyTo(isecs[0][1]);
		return isect;
	}

	/**
	 * The class has no fields, so there is nothing to copy.
	 */
	public void copyFrom (SeriesRenderer src)
	{
	}

	/**
	 * Returns a new renderer; with no fields, every instance is equivalent to any other.
	 */
	public SeriesRenderer duplicate ()
	{
		SeriesRenderer dest = new SeriesRenderer ();
		copyFrom (dest);
		return dest;
	}

	/**
	 * Both clone and Clone return duplicate().
	 */
	@Override
	public Object clone ()
	{
		return duplicate ();
	}

	/**
	 * Any two renderers compare equal because there is no state that could differ.
	 */
	private boolean isSameAs (SeriesRenderer o)
	{
		return true;
	}

	/**
	 * Null or a non-SeriesRenderer gives false, and every SeriesRenderer gives true through
	 * isSameAs.
	 */
	@Override
	public boolean equals (Object obj)
	{
		if (ObjectUtil.referenceEquals (null, obj)) return false;
		if (ObjectUtil.referenceEquals (this, obj)) return true;
		if (!(obj instanceof SeriesRenderer)) return false;
		return isSameAs ((SeriesRenderer)obj);
	}

	@Override
	public Object Clone ()
	{
		return duplicate ();
	}

}
