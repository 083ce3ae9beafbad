package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.render.charts.platform.drawing.collections.ListUtil;
import com.belvovio.metadata.internal.imaging.render.charts.platform.drawing.geometry.PointF;
import com.belvovio.metadata.internal.imaging.render.charts.platform.drawing.geometry.Pen;
import com.belvovio.metadata.internal.imaging.render.charts.platform.drawing.geometry.paths.GraphicsPath;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;
import java.util.HashMap;
import java.util.List;

// Layout helpers for chart data points: ring and cuboid outlines, bands between
// point groups, and scaling of data label positions.
final class DataLabelLayout3
{
	private static void layoutRingLabels(RenderContext2 renderer, DataPoint3 dataPoint, ChartModel chart, float dataPointCount, float centerX,
								  float centerY, float leaderLength, float series, int index, int ringCount,
								  float depthRatio) throws Exception {
		// Outer outline points by degree (integer key 0..360)
		HashMap<Integer, PointF> labelByDegree = new HashMap<Integer, PointF>();
		// Inner (depth) outline points by degree (integer key 0..360)
		HashMap<Integer, PointF> depthPointByDegree = new HashMap<Integer, PointF>();

		// Geometry
		float rightEdgeX = chart.getPlotArea().getRight();
		float planeOffsetY = centerY + leaderLength / 2f;
		float dataPointSpacing = series * chart.getGapPercent() / 100f;

		// If axis is reversed, mirror index relative to the ring window
		Axis valueAxis = chart.getAxis();
		float dataPointWidth = chart.getPlotArea().getWidth() / ringCount;
		// Ring positions are counted from 1, so with ringCount 4, slotIndex is 2 and a reversed
		// axis maps index 1 to 4 and index 4 to 1.
		float slotIndex = ringCount / 2f;
		if (valueAxis.isReversed())
			index = ringCount + 1 - index;

		// This is checked after index has been remapped, and a reversed axis always takes the
		// second branch whatever the remapped index.
		boolean labelsPointUpward = (index <= slotIndex && !valueAxis.isReversed());
		// Example: ringCount 4, plot width 400, index 3, series 10, gap 50 gives a
		// dataPointSpacing of 5, so stackOffset = (3 - 2) * 100 - 2.5 - 5 = 92.5.
		float stackOffset = (index - slotIndex) * dataPointWidth - (dataPointSpacing / 2f) - (series / 2f);
		float doubledStack = stackOffset * 2f;

		// Horizontal base offset for the outline points depending on direction
		float stackDirection;
		int preferredSide, fallbackSide;
		if (labelsPointUpward) {
			stackDirection = -doubledStack;
			preferredSide = 0;
			fallbackSide = 1;
		} else {
			stackDirection = doubledStack;
			preferredSide = 3;
			fallbackSide = 2;
		}

		// Collect outline points for every degree; the side depends on the position relative to the right edge.
		for (int i = 0; i <= 180; i++) {
			double degRad = i * Math.PI / 180.0;
			float verticalOffset = (float) (series * Math.sin(degRad));
			float x1 = (float) (planeOffsetY + (leaderLength / 2f) * Math.cos(degRad));
			if (x1 <= rightEdgeX) {
				float mirrored = 2f * (rightEdgeX - x1);

				// The loop runs only over 0..180 and writes both key i and key 360 - i, so one
				// pass covers the full circle; the containsKey checks keep the first point written
				// for keys 0 and 180 when i and 360 - i coincide or meet.
				if (!labelByDegree.containsKey(360 - i))
					labelByDegree.put(360 - i, createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(360 - i, labelsPointUpward, stackDirection, verticalOffset),
							preferredSide));

				if (!labelByDegree.containsKey(i)) {
					labelByDegree.put(i, createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(i, labelsPointUpward, stackDirection, verticalOffset),
							preferredSide));
				}
			} else {
				float mirrored = 2f * (x1 - rightEdgeX);

				if (!labelByDegree.containsKey(360 - i)) {
					labelByDegree.put(360 - i, createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(360 - i, labelsPointUpward, stackDirection, verticalOffset),
							fallbackSide));
				}

				if (!labelByDegree.containsKey(i)) {
					labelByDegree.put(i, createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(i, labelsPointUpward, stackDirection, verticalOffset),
							fallbackSide));
				}
			}

			// Same computation for the inner (depth) points scaled by the depth ratio
			float x2 = (float) (planeOffsetY + (leaderLength / 2f) * depthRatio * Math.cos(degRad));
			float depthOffsetY2 = (float) (series * depthRatio * Math.sin(degRad));
			if (x2 <= rightEdgeX) {
				float mirrored = 2f * (rightEdgeX - x2);

				if (!depthPointByDegree.containsKey(360 - i)) {
					PointF p = createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(360 - i, labelsPointUpward, stackDirection, depthOffsetY2),
							preferredSide);
					// Only the depth points are shifted vertically by centerX; the outer outline
					// points are kept as returned.
					p.setY(p.getY() + centerX);
					depthPointByDegree.put(360 - i, p);
				}

				if (!depthPointByDegree.containsKey(i)) {
					PointF p = createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(i, labelsPointUpward, stackDirection, depthOffsetY2),
							preferredSide);
					p.setY(p.getY() + centerX);
					depthPointByDegree.put(i, p);
				}
			} else {
				float mirrored = 2f * (x2 - rightEdgeX);

				if (!depthPointByDegree.containsKey(360 - i)) {
					PointF p = createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(360 - i, labelsPointUpward, stackDirection, depthOffsetY2),
							fallbackSide);
					p.setY(p.getY() + centerX);
					depthPointByDegree.put(360 - i, p);
				}

				if (!depthPointByDegree.containsKey(i)) {
					PointF p = createCavernPoint(chart,
							dataPointCount, mirrored,
							pickLabelOffset(i, labelsPointUpward, stackDirection, depthOffsetY2),
							fallbackSide);
					p.setY(p.getY() + centerX);
					depthPointByDegree.put(i, p);
				}
			}
		}

		// Persist all points (0..359) for later use
		for (int i = 0; i < 360; i++) {
			// Keys 0..359 are all filled by the loop above, so these lists gain exactly 360
			// entries each; key 360 is written for i = 0 but is not stored here.
			ListUtil.add(dataPoint.upperPoints, labelByDegree.get(i));
			ListUtil.add(dataPoint.lowerPoints, depthPointByDegree.get(i));
		}

		// Draw the ring outline
		drawRingOutline(renderer, dataPoint, labelByDegree, depthPointByDegree, centerX, 180, 360);
	}

	/**
	 * Applies the vertical offset to the stack offset, with a sign depending on orientation and half-turn.
	 */
	private static float pickLabelOffset(int degDeg, boolean upward, float stackDirection, float depthOffsetY) {
		if (upward) {
			// First half-turn gets (stack - depth), second half-turn gets (stack + depth)
			if (degDeg <= 180) return stackDirection - depthOffsetY;
			else return stackDirection + depthOffsetY;
		} else {
			// First half-turn gets (stack + depth), second half-turn gets (stack - depth)
			if (degDeg <= 180) return stackDirection + depthOffsetY;
			else return stackDirection - depthOffsetY;
		}
	}

	/**
	 * Shifts the base offset by the part of depthOffsetY not covered by depthRatio, down when upward, up otherwise.
	 */
	private static float offsetFromEdge(float baseOffset, boolean upward, float depthOffsetY, float depthRatio) {
		if (upward)
			return baseOffset - depthOffsetY * (1f - depthRatio);
		else
			return baseOffset + depthOffsetY * (1f - depthRatio);
	}

	/**
	 * Each non-null element must be an Object[] holding a DataPoint3 at [0] and a PointF[] with at
	 * least two points at [1]. A null element breaks the chain, so the group after it is not
	 * joined to the one before it.
	 */
	private static void connectLabelGroups(RenderContext2 renderer, ChartModel chart, List points) throws Exception {
		// An empty list or a single group has no pair to join.
		if (points.size() <= 1) return;

		PointF[] previousPoints = null;
		// Find the first non-null group
		int child = 0;
		for (int k = 0; k < points.size(); k++)
			if (points.get(k) != null) {
				Object[] arr = (Object[]) points.get(k);
				previousPoints = (PointF[]) arr[1];
				child = k + 1;
				break;
			}

		// Connect each non-null group to the previous one
		for (int i = child; i < points.size(); i++) {
			if (points.get(i) != null) {
				Object[] arr = (Object[]) points.get(i);
				DataPoint3 dp = (DataPoint3) arr[0];
				PointF[] curPoints = (PointF[]) arr[1];

				drawLeaderLine(renderer, chart, dp, previousPoints, curPoints);
				previousPoints = curPoints;
			} else {
				// With no previous group, the next drawLeaderLine call returns without drawing.
				previousPoints = null;
			}
		}
	}

	// Fills the band between two point groups and strokes its edges
	private static void drawLeaderLine(RenderContext2 renderer,
									   ChartModel chart,
									   DataPoint3 dataPoint,
									   PointF[] firstDataPoints,
									   PointF[] secondDataPoints) throws Exception {
		// A missing side or data point draws nothing and leaves both brushes uncreated.
		if (firstDataPoints == null || secondDataPoints == null || dataPoint == null)
			return;

		FillFormat format = dataPoint.getFormat();
		GraphicsPath framePath = new GraphicsPath();
		framePath.addPoints(new PointF[]{
				firstDataPoints[0], secondDataPoints[0],
				secondDataPoints[1], firstDataPoints[1]
		});

		Pen fillBrush = null;
		BrushStyle strokePaint = ShapeRenderer2.createStrokePaint(dataPoint.getStroke());

		try {
			// Exact angles pick a shade from point order alone, where the slope test below would
			// divide by zero on vertical edges or give no usable sign on horizontal ones. The 2/3
			// factor gives the darker shade.
			if (chart.getAngle() == 0 || chart.getAngle() == 360 || chart.getAngle() == 180) {
				// When rotated 0/180/360, choose shade by relative vertical position of the band
				if (secondDataPoints[1].getY() > secondDataPoints[0].getY()) {
					if (chart.getAngle() == 0 || chart.getAngle() == 360)
						fillBrush = BrushFactory2.create(format, BoundsCalculator.compute(framePath), 2 / 3f);
					else
						fillBrush =BrushFactory2.create(format, BoundsCalculator.compute(framePath));
				} else {
					if (chart.getAngle() == 0 || chart.getAngle() == 360)
						fillBrush =  BrushFactory2.create(format, BoundsCalculator.compute(framePath));
					else
						fillBrush =
								BrushFactory2.create(format, BoundsCalculator.compute(framePath), 2 / 3f);
				}
			} else if (chart.getAngle() == 90 || chart.getAngle() == 270) {
				if (secondDataPoints[0].getY() > firstDataPoints[0].getY()) {
					fillBrush =  BrushFactory2.create(format, BoundsCalculator.compute(framePath));
				} else {
					fillBrush =BrushFactory2.create(format, BoundsCalculator.compute(framePath), 2 / 3f);
				}
			} else {
				// General case: compare point relative to a line through two targets
				boolean isValid = (firstDataPoints[1].getX() != secondDataPoints[1].getX()
						&& firstDataPoints[1].getY() != secondDataPoints[1].getY());

				if (isValid) {
					float invertedHeight = 0;
					// invertedHeight is 0, so y values are negated into an upward axis before the
					// slope m and intercept c of the line through the two [1] points are found.
					float m = (invertedHeight - firstDataPoints[1].getY()
							- (invertedHeight - secondDataPoints[1].getY()))
							/ (firstDataPoints[1].getX() - secondDataPoints[1].getX());

					float c = invertedHeight - secondDataPoints[1].getY() - m * secondDataPoints[1].getX();
					float invDp0Y = invertedHeight - secondDataPoints[0].getY();
					float linePointY = m * secondDataPoints[0].getX() + c;

					if ((chart.getAngle() > 0 && chart.getAngle() < 90)
							|| (chart.getAngle() > 270 && chart.getAngle() < 360)) {
						// The side of the line that gets the darker brush flips between the
						// 0..90/270..360 range and the 90..270 range.
						if (invDp0Y > linePointY) // point is below the line
							fillBrush =BrushFactory2.create(format, BoundsCalculator.compute(framePath), 2 / 3f);
						else // point is above the line
							fillBrush =  BrushFactory2.create(format, BoundsCalculator.compute(framePath));
					} else if (chart.getAngle() > 90 && chart.getAngle() < 270) {
						if (invDp0Y < linePointY) // point is above the line
							fillBrush =  BrushFactory2.create(format, BoundsCalculator.compute(framePath), 2 / 3f);
						else // point is below the line
							fillBrush =
									BrushFactory2.create(format, BoundsCalculator.compute(framePath));
					}
				}
			}

			// Covers the general case where the angle sits exactly on 90 or 270 but failed the
			// exact-angle tests, or where isValid is false.
			if (fillBrush == null) fillBrush = BrushFactory2.create(format, BoundsCalculator.compute(framePath));

			// Render: fill + stroke
			renderer.drawPath(fillBrush, framePath);

			// Draw the band edges
			renderer.strokeLine(strokePaint, firstDataPoints[0], secondDataPoints[0]);
			renderer.strokeLine(strokePaint, secondDataPoints[0], secondDataPoints[1]);
			renderer.strokeLine(strokePaint, secondDataPoints[1], firstDataPoints[1]);
			renderer.strokeLine(strokePaint, firstDataPoints[1], firstDataPoints[0]);

			if (fillBrush != null) fillBrush.dispose();
		} finally {
			if (strokePaint != null) strokePaint.dispose();
		}
	}

	private static PointF createArcPoint(ChartModel chart, float dataPointCount, float centerX, float centerY,
			float leaderLength, float series, int index, int ringCount)
	{
		// place origin according to the angle's 45-degree sector
		int quadrant = chart.getAngle() / 45;
		float offsetX, offsetY;
		offsetX = offsetY = 0;

		switch (quadrant)
		{
		case 0:
		case 8:
			offsetX = leaderLength / 2;
			break;
		case 1:
			offsetX = leaderLength;
			offsetY = series / 2;
			break;
		case 2:
			offsetX = leaderLength;
			offsetY = series / 2;
			break;
		case 3:
			offsetX = leaderLength / 2;
			offsetY = series;
			break;
		case 4:
			offsetX = leaderLength / 2;
			offsetY = series;
			break;
		case 5:
			offsetX = 0;
			offsetY = series / 2;
			break;
		case 6:
			offsetX = 0;
			offsetY = series / 2;
			break;
		case 7:
			offsetX = leaderLength / 2;
			break;
		}

		float rightEdgeX = chart.getPlotArea().getRight();
		float originX = centerY + offsetX;
		// originY is half of centerX; it is added to dataPointCount for every corner below.
		float originY = centerX / 2;

		Axis valueAxis = chart.getAxis();
		PointF result;
		float dataPointSpacing = series * chart.getGapPercent() / 100f;
		float dataPointWidth = chart.getPlotArea().getWidth() / ringCount;

		float slotIndex = ringCount / 2f;
		if (valueAxis.isReversed())
			index = ringCount + 1 - index;

		if (index <= slotIndex && !valueAxis.isReversed())
		{
			float landingX = ((slotIndex - index) * dataPointWidth + (dataPointSpacing / 2f) + series - offsetY) * 2f;
			if (originX <= rightEdgeX)
			{
				float mirrored = 2f * (rightEdgeX - originX);
				result = createCavernPoint(chart, dataPointCount + originY, mirrored, landingX, 0);
			}
			else
			{
				float mirrored = 2f * (originX - rightEdgeX);
				result = createCavernPoint(chart, dataPointCount + originY, mirrored, landingX, 1);
			}
		}
		else
		{
			float landingX = ((index - slotIndex) * dataPointWidth - (dataPointSpacing / 2f) - series + offsetY) * 2f;
			if (originX <= rightEdgeX)
			{
				float mirrored = 2f * (rightEdgeX - originX);
				result = createCavernPoint(chart, dataPointCount + originY, mirrored, landingX, 3);
			}
			else
			{
				float mirrored = 2f * (originX - rightEdgeX);
				result = createCavernPoint(chart, dataPointCount + originY, mirrored, landingX, 2);
			}
		}

		return result;
	}

	/**
	 * Returns a factor in which 1 means no scaling. The extremes are measured from the axis cross
	 * value, and a side with no values beyond the base returns 1 to avoid dividing by zero.
	 */
	static double computeOverflowScale(DataPoint3 dataPoint) {
		Axis valueAxis = dataPoint.getSeries().getValueAxis();
		double maxPositive = 0d;
		double maxNegative = 0d;

		double axisBase = valueAxis.getCrossValue();
		SeriesCollection seriesColl = dataPoint.getSeries().getSeriesCollection();
		seriesColl.getCategoryCount();

		// iterate through all series points and find maximum and minimum values
		for (int i = 0; i < dataPoint.getPoints().getCount(); i++)
		{
			for (int j = 0; j < seriesColl.getCount(); j++)
			{
				// Points are fetched through getPoint(i) on each series; a null result means that
				// series has no value at this category and is skipped.
				DataPoint3 dp = seriesColl.getSeriesAt(j).getPoints().getPoint(i);

				// bypass data points without values
				if (dp != null)
				{
					// collect maximum and minimum values to define scale factor
					double value = dp.getValue();
					// Only strict distances from the base count, so values equal to axisBase add
					// to neither extreme.
					if (value > axisBase && (maxPositive < (value - axisBase))) maxPositive = (value - axisBase);
					if (value < axisBase && (maxNegative < (axisBase - value))) maxNegative = (axisBase - value);
				}
			}
		}

		// calculate value position for the currently processing data point
		double dblValuePos = valueAxis.valueToPosition(dataPoint.getValue());

		// define data label position scale
		if (dataPoint.getValue() >= axisBase)
		{
			if (maxPositive == 0d)
				return 1;
			else
				return ((maxPositive - (dblValuePos - axisBase)) / maxPositive);
		}
		else
		{
			if (maxNegative == 0d)
				return 1;
			else
				return ((maxNegative - (axisBase - dblValuePos)) / maxNegative);
		}
	}

	/**
	 * The results go out through element 0 of the arrays, which is reset to zero first. Zero
	 * values add to neither sum, and the negative sum stays zero or below.
	 */
	static void accumulateSeriesSums(SeriesCollection seriesColl, int index, double[] seriesPosSums,
								 double[] seriesNegSums) {
		seriesPosSums[0] = seriesNegSums[0] = 0d;
		for (int c = 0; c < seriesColl.getCount(); c++) {
			// Every series must hold a point at this index; a missing point is not checked here.
			double orthValue = seriesColl.getSeriesAt(c).getPoints().getPoint(index).getValue();
			if (orthValue > 0) seriesPosSums[0] += orthValue;
			if (orthValue < 0) seriesNegSums[0] += orthValue;
		}
	}

	static void findSeriesExtremes(SeriesCollection seriesColl, int index, double[] seriesMax, double[] seriesMin) {
		// Select the maximum positive and minimum negative sums over all category indexes
		seriesMax[0] = seriesMin[0] = 0d;
		// This walks category indexes, not series. The index argument is not used.
		int seriesCount = seriesColl.getCategoryCount();
		for (int k = 0; k < seriesCount; k++) {
			double posPointSum = 0d, negPointSum = 0d;

			// Accumulate sums for the current category index into out-parameter arrays
			double[] posArr = {0d};
			double[] negArr = {0d};
			accumulateSeriesSums(seriesColl, k, posArr, negArr);
			posPointSum = posArr[0];
			negPointSum = negArr[0];

			if (posPointSum > seriesMax[0]) seriesMax[0] = posPointSum;
			if (negPointSum < seriesMin[0]) seriesMin[0] = negPointSum;
		}
	}

	private static void layoutLabelCorners(RenderContext2 renderer, DataPoint3 dataPoint, ChartModel chart,
									float dataPointCount, float leaderLength, float centerX, float centerY,
									float series, float depthRatio, float innerRatio) throws Exception {
		// Eight corner points: four on the inner outline, four on the depth outline
		PointF[] extremitiesPoints = new PointF[8];
		// The depth corners below are written through setX/setY, so every slot must already hold a
		// PointF before the loop.
		MathUtil.fill(extremitiesPoints);

		float rightEdgeX = chart.getPlotArea().getRight();
		// Offset of the opposite corner: 3 on the first pass, 1 on the second
		int backOffset = 3;
		PointF.init();

		float offsetY1 = dataPointCount + leaderLength * (1 - depthRatio) / 2f;
		float offsetY2 = dataPointCount + leaderLength * (1 - innerRatio) / 2f;

		// Two passes fill slots 0..7: pass 0 writes 0, 3, 4 and 7, pass 1 writes 1, 2, 5 and 6, so
		// each array slot is written exactly once.
		for (int i = 0; i < 2; i++) {
			// inner outline corners
			if (offsetY2 <= rightEdgeX) {
				float mirrored = 2f * (rightEdgeX - offsetY2);
				extremitiesPoints[i] = createCavernPoint(chart, centerY, mirrored, centerX * innerRatio, 0);
				extremitiesPoints[i + backOffset] = createCavernPoint(chart, centerY, mirrored, centerX * innerRatio, 3);
			} else {
				float mirrored = 2f * (offsetY2 - rightEdgeX);
				extremitiesPoints[i] = createCavernPoint(chart, centerY, mirrored, centerX * innerRatio, 1);
				extremitiesPoints[i + backOffset] = createCavernPoint(chart, centerY, mirrored, centerX * innerRatio, 2);
			}

			// depth outline corners (apply series offset)
			if (offsetY1 <= rightEdgeX) {
				float mirrored = 2f * (rightEdgeX - offsetY1);
				PointF frontPoint = createCavernPoint(chart, centerY, mirrored, centerX * depthRatio, 0);
				extremitiesPoints[i + 4].setX(frontPoint.getX());
				extremitiesPoints[i + 4].setY(frontPoint.getY() + series);

				PointF backPoint = createCavernPoint(chart, centerY, mirrored, centerX * depthRatio, 3);
				extremitiesPoints[i + backOffset + 4].setX(backPoint.getX());
				extremitiesPoints[i + backOffset + 4].setY(backPoint.getY() + series);
			} else {
				float mirrored = 2f * (offsetY1 - rightEdgeX);
				PointF frontPoint = createCavernPoint(chart, centerY, mirrored, centerX * depthRatio, 1);
				extremitiesPoints[i + 4].setX(frontPoint.getX());
				extremitiesPoints[i + 4].setY(frontPoint.getY() + series);

				PointF backPoint = createCavernPoint(chart, centerY, mirrored, centerX * depthRatio, 2);
				extremitiesPoints[i + backOffset + 4].setX(backPoint.getX());
				extremitiesPoints[i + backOffset + 4].setY(backPoint.getY() + series);
			}

			// advance to the next band
			backOffset = 1;
			// Advances both outline offsets by one band width, so pass 1 takes the far edge of
			// each outline; for example with leaderLength 100 and innerRatio 0.5, offsetY2 moves
			// from dataPointCount + 25 to dataPointCount + 75.
			offsetY2 += leaderLength * innerRatio;
			offsetY1 += leaderLength * depthRatio;
		}

		// Persist copies: inner corners as lower points, depth corners as upper points
		ListUtil.add(dataPoint.lowerPoints, new PointF(extremitiesPoints[0].getX(), extremitiesPoints[0].getY()));
		ListUtil.add(dataPoint.lowerPoints, new PointF(extremitiesPoints[1].getX(), extremitiesPoints[1].getY()));
		ListUtil.add(dataPoint.lowerPoints, new PointF(extremitiesPoints[2].getX(), extremitiesPoints[2].getY()));
		ListUtil.add(dataPoint.lowerPoints, new PointF(extremitiesPoints[3].getX(), extremitiesPoints[3].getY()));

		ListUtil.add(dataPoint.upperPoints, new PointF(extremitiesPoints[4].getX(), extremitiesPoints[4].getY()));
		ListUtil.add(dataPoint.upperPoints, new PointF(extremitiesPoints[5].getX(), extremitiesPoints[5].getY()));
		ListUtil.add(dataPoint.upperPoints, new PointF(extremitiesPoints[6].getX(), extremitiesPoints[6].getY()));
		ListUtil.add(dataPoint.upperPoints, new PointF(extremitiesPoints[7].getX(), extremitiesPoints[7].getY()));

		drawCuboid(renderer, chart, dataPoint, extremitiesPoints, series);
	}
}
