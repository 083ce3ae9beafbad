/*
 * Positions value-sized ellipse markers for a chart series inside a plot rectangle, and widens
 * axis tick lists so markers at the edges still fit. layoutLabels maps each point from axis units
 * to pixels and applies the series' horizontal and vertical style offsets. It then calls
 * placeLabel, which sizes each ellipse against the largest value found by findMaxValue and adds it
 * to the point's fill and outline paths; the result lists the placed points. layoutAxes takes
 * point extents from computeRanges and converts the marker radius to axis units. It then extends
 * or rebuilds the tick lists with help from resolveOverlapMode and writes changed limits back
 * before refreshing the axes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.port.system.collections.ListHelper;
import com.belvovio.metadata.internal.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.Rectangle;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.Size;
import com.belvovio.metadata.internal.shapes.port.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.SolidBrush;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsState;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds only static routines and no fields, so calls share no state beyond the objects passed in.
 */
final class DataLabelLayout2
{
	// ================================================================
	// LABEL LAYOUT
	// ================================================================
	
	static ArrayList layoutLabels(
	        RenderContext2 context,
            Shape2 shape, 
            Rectangle s,
            float floatValue,
            double doubleValue,
            int labelCount,
            boolean peak
    ) throws Exception
    {
        // floatValue is the pixel y of the baseline and doubleValue the axis value at that
        // baseline; in peak mode styles are positioned but no entries are returned. The state
        // saved here is restored just before returning, undoing the reset, hint and clip set
        // below.
        GraphicsState oldSettings = context.save();
        context.reset();
        context.setRenderHint(4, true);
        // Clipping to s keeps the white fills done by placeLabel inside the plot rectangle.
        context.setClip(s);
        ChartModel2 parent = shape.getChart();
        AxisInfo2 xaxis;
        AxisInfo2 yaxis;
        // Group 1 uses the primary axis pair; any other value uses the secondary pair.
        if (shape.getAxisGroup() == 1)
        {
            xaxis = parent.getPrimaryXAxis();
            yaxis = parent.getPrimaryYAxis();
        }
        else
        {
            xaxis = parent.getSecondaryXAxis();
            yaxis = parent.getSecondaryYAxis();
        }
        MergedGrid descriptor = parent.getSeriesGrid();
        descriptor.getCount();
        double min;
        // On logarithmic axes the limits and the baseline are taken in transformed space, so later
        // differences scale linearly to pixels.
        if (yaxis.isLogarithmic())
            min = yaxis.transform(yaxis.getMin());
        else
            min = yaxis.getMin();
        double max;
        if (yaxis.isLogarithmic())
            max = yaxis.transform(yaxis.getMax());
        else
            max = yaxis.getMax();
        double bottom;
        if (yaxis.isLogarithmic())
            bottom = yaxis.transform(doubleValue);
        else
            bottom = doubleValue;
        double xstart;
        if (xaxis.isLogarithmic())
            xstart = xaxis.transform(xaxis.getMin());
        else
            xstart = xaxis.getMin();
        double xend;
        if (xaxis.isLogarithmic())
            xend = xaxis.transform(xaxis.getMax());
        else
            xend = xaxis.getMax();
        double majorUnit;
        if (xaxis.isLogarithmic())
            majorUnit = xaxis.transform(xaxis.getMajorUnit());
        else
            majorUnit = xaxis.getMajorUnit();
        ArrayList labels = new ArrayList();
        // Pixels per x unit, e.g. width 400 over x range 0..10 gives 40; equal x limits make this
        // infinite or NaN, since the division is floating-point.
        double dx = s.getWidth() / (xend - xstart);
        // Largest bubble-series value across the whole grid, so marker sizes in this series
        // compare with those of the other series.
        double largest = findMaxValue(descriptor, min, max, xstart, xend);
        int zorder = shape.getDrawOrder();
        SeriesPointCollection points = shape.getParagraphs();
        for (int index = 0; index < labelCount; ++index)
        {
            SeriesPoint2 point = points.getPoint(index);
            if (point != null)
            {
                if (!point.isEmpty())
                {
                    // Points without an X value are skipped unless in peak mode; null and empty
                    // points were already skipped above.
                    if (point.isXEmpty() && !peak)
                    {
                    }
                    else
                    {
                        // The scale is narrowed to float first; e.g. X 2.5 at 40 px per unit is
                        // 100 px, measured from the left edge, or from the right edge on a
                        // reversed axis.
                        double x = (float) dx * (point.getX() - xstart);
                        double xvalue;
                        if (xaxis.isReversed())
                            xvalue = s.getX() + s.getWidth() - x;
                        else
                            xvalue = s.getX() + x;
                        double yofs = floatValue;
                        double v = point.getY();
                        // Pixel height of the value above the baseline, e.g. value 30 over
                        // baseline 0 on range 0..100 with height 200 gives 60.
                        double yshift = (v - bottom) / (max - min) * s.getHeight();
                        SeriesLabelStyle posData = shape.getHorizontalStyle();
                        // Starts on the baseline; it is lifted by yshift only when a horizontal
                        // style exists.
                        PointF pointPosition = new PointF((float) xvalue, floatValue);
                        double left = 0.0;
                        double right = 0.0;
                        float sleft = (float) left;
                        float sright = (float) right;
                        if (posData != null)
                        {
                            // Kind 0 reads per-point left and right offsets, using 0 where a list
                            // is shorter than the index; kind 1 uses one value on both sides; kind
                            // 2 takes that value as a percentage of the point's X, e.g. 10 with X
                            // 50 gives 5 units; other kinds leave both at 0.
                            switch (posData.getKind())
                            {
                            case 0:
                                left = (posData.getLeftOffsets().size() > index)?posData.toValue(posData.getLeftOffsets().get(index)):0;
                                right = (posData.getRightOffsets().size() > index)?posData.toValue(posData.getRightOffsets().get(index)):0;
                                break;
                            case 1:
                                left = posData.getValue();
                                right = left;
                                break;
                            case 2:
                                left = posData.getValue() * point.getX()/ 100;
                                right = left;
                                break;
                            }
                            // Offsets become pixels through the same x scale as the point itself.
                            sleft = (float)(left / (xend - xstart) * s.getWidth());
                            sright = (float)(right / (xend - xstart) * s.getWidth());
                            // Screen y grows downward, so a normal axis subtracts the shift and a
                            // reversed one adds it.
                            if (!yaxis.isReversed())
                                pointPosition.setY(pointPosition.getY() - (float) yshift);
                            else
                                pointPosition.setY(pointPosition.getY() + (float) yshift);
                        }

                        if (posData != null)
                            posData.layout(pointPosition, (float) sleft, (float) sright);
                        posData = shape.getVerticalStyle();
                        double topofs = 0;
                        double botofs =0;
                        float stopf =0;
                        float sbotf = 0;
                        // Style type 2 gets no vertical offsets, and skipped points get them only
                        // in peak mode; in those cases layout still runs below with zero offsets.
                        if (posData != null && posData.getType() != 2)
                        {
                            if (!point.isSkipped() || peak)
                            {
                                double[] topptr = {0};
                                double[] botptr = {0};
                                // Top and bottom offsets come back through the single-element
                                // arrays.
                                FaceGeometry.computeOffsets(yaxis, posData, v, index, shape.getParagraphs(), labelCount, topptr, botptr);
                                topofs = topptr[0];
                                botofs = botptr[0];
                                // Linear axes scale each offset straight to pixels; logarithmic
                                // axes measure them against the point's own value scaled the same
                                // way, top as value minus offset and bottom as offset minus value.
                                if (!yaxis.isLogarithmic())
                                {
                                    stopf = ((float) topofs) / ((float)(max - min)) * s.getHeight();
                                    sbotf = ((float) botofs) / ((float)(max - min)) * s.getHeight();
                                }
                                else
                                {
                                    float value = ((float) v) / ((float)(max - min)) * s.getHeight();
                                    stopf = value - ((float) topofs) / ((float)(max - min)) * s.getHeight();
                                    sbotf = ((float) botofs) / ((float)(max - min)) * s.getHeight() - value;
                                }

                            }
                        }

                        if (posData != null)
                            posData.layout(pointPosition, stopf, sbotf);
                        // Peak mode ends here for each point, so it never adds label entries.
                        if (!peak)
                        {
                            double doublech;
                            if (!yaxis.isReversed())
                            {
                                doublech = yofs - yshift;
                            }
                            else
                            {
                                doublech = yofs + yshift;
                            }

                            // The label anchor uses the same baseline and shift direction as the
                            // style position above.
                            PointF toppos = new PointF((float) xvalue, (float) doublech);
                            float shift = 0.0F;
                            boolean collapsed = false;
                            // Only points inside both axis ranges get a marker; others keep shift
                            // 0 and are listed only when the chart has labels.
                            if (point.getY() <= max && point.getY() >= min && point.getX() <= xend && point.getX() >= xstart)
                            {
                                float[] shifts = {0};

                                // Marker size basis is an eighth of the smaller side of s,
                                // truncated to an int.
                                collapsed = placeLabel(context, toppos, shape, point, largest, (int)toSize(s.getSize()), shifts);
                                shift = shifts[0];
                            }

                            if (collapsed || parent.hasLabels())
                            {
                                // Each entry holds the series draw order, point index, anchor
                                // position and x axis, in that order.
                                Object[] lbl = new Object[]{
                                        zorder, index, toppos, xaxis
                                };
                                // Marker diameter is kept on the point for later positioning.
                                point.labelShift = shift;
                                ListHelper.add(labels, (Object) lbl);
                            }
                        }
                    }
                }
            }
        }

        context.restore(oldSettings);
        return labels;
    }
	
	/**
	 * Adds an ellipse centred on location to the point's fill path, and to its outline path when
	 * it has one, returning true and the diameter through shift; a zero value, or a negative one
	 * on an unselected shape, returns false and draws nothing.
	 */
	private static boolean placeLabel(
            RenderContext2 context,
            PointF location,
            Shape2 shape,
			SeriesPoint2 point,
			double allyvalue,
			int size,
			float[] shift) throws Exception
	{
        double yvalue = point.getValue();
        // Dash spacing acts as a percentage scale on the final radius, e.g. 100 keeps it and 50
        // halves it.
        float omega = (float) shape.getDashSpacing() / 100.0f;
        int zorder = shape.getZOrder();
        boolean selected = shape.isSelected();
        if (yvalue == 0.0)
            return false;
        // Selected shapes size negatives by magnitude; other shapes drop them.
        if (selected)
            yvalue = Math.abs(yvalue);
        else if (yvalue < 0.0)
            return false;
        double v;
        // Z-order 0 makes area proportional to value, radius = size * sqrt(value / largest);
        // otherwise the radius is linear, size * value / largest. E.g. size 50, largest 100, value
        // 25 gives 25 in the first case and 12.5 in the second.
        if (zorder == 0)
        {
        	v = size;
        	v = Math.PI * Math.pow(v, 2) / allyvalue;
            v = Math.sqrt(yvalue * v / Math.PI);
        }
        else
            v = yvalue * (double) (2 * size / allyvalue) / 2.0;
        v = v * omega;
        // Square of side twice the radius around location, used as the ellipse's bounding box.
        RectangleF pointbounds = new RectangleF(location.getX() - (float) v, location.getY() - (float) v, MathUtil.roundFloat((double) ((float) v * 2.0F)), MathUtil.roundFloat((double) ((float) v * 2.0F)));
        // Point bounds store the centre as origin and the radius as width and height, not the box
        // above.
        point.setBounds(new RectangleF(location.getX(), location.getY(), (float) v, (float) v));
        GraphicsPath tmp = new GraphicsPath();
        tmp.addEllipse(pointbounds);
        // Outline style 0 adds no outline; a negative value with style 1 or 2 paints the box white
        // on the context instead of outlining it.
        if (point.getOutline().getStyle() != 0)
        {
            if (point.getValue() < 0.0 && (point.getOutline().getStyle() == 1 || point.getOutline().getStyle() == 2))
                context.fill(new SolidBrush(DrawingColor.getWhite()), pointbounds);
            else
                point.getOutline().addPath(tmp);
        }

        // The fill path receives the ellipse in every case that gets this far.
        point.getFillPath().addPath(tmp);
        // Reported shift is the box height, i.e. the diameter.
        shift[0] = pointbounds.getHeight();
        return true;
    }
	
	/**
	 * Scans each series of shape type 12 or 13, using magnitudes for selected series; starting at
	 * 0, it returns 0 when no such series has a positive value.
	 */
	private static double findMaxValue(MergedGrid descriptor, double min, double max, double xmin, double xmax)
	{
        double value = 0.0;
        for (int index = 0; index < descriptor.getCount(); ++index)
        {
            Shape2 series = descriptor.getSeries(index);
            boolean absolute = series.isSelected();
            if (series.getShapeType() == 12 || series.getShapeType() == 13)
            {
                SeriesPointCollection dummy = series.getParagraphs();
                for (int index2 = 0; index2 < dummy.getCount(); ++index2)
                {
                    SeriesPoint2 point = dummy.getPoint(index2);
                    if (point != null && !point.isEmpty())
                    {
                        double v = point.getValue();
                        if (absolute) v = Math.abs(v);
                        if (value < v)
                        {
                            value = v;
                        }
                    }
                }
            }
        }
        return value;
    }

	/**
	 * Size basis for markers, taken from an integer size.
	 */
	static float toSize(Size size)
	{
        return eighthOfSmallerSide(new SizeF(size.getWidth(), size.getHeight()));
    }

	// one eighth of the smaller side
	static float eighthOfSmallerSide(SizeF size)
	{
        // E.g. 800 by 600 gives 600 / 8 = 75.
        return (size.getWidth() > size.getHeight() ? size.getHeight() : size.getWidth()) / 8.0F;
    }
	
	// ================================================================
	// AXIS LAYOUT
	// ================================================================
	
	static void layoutAxes(
            boolean greater,
            RenderContext2 context,
            MergedGrid descriptor,
            Rectangle s,
            int labelsPerUnit,
            boolean c12,
            boolean c34,
			boolean xleft,
			boolean xright,
			boolean c56,
			boolean c78,
			boolean yleft,
			boolean yright) throws Exception
	{
        // Axes are read through the first series, so the grid needs at least one. c12 and c34
        // allow new x major and minor units and c56 and c78 the same for y, while the left and
        // right flags allow moving max and min.
        ChartModel2 parent = descriptor.getSeries(0).getChart();
        AxisInfo2 xaxis = parent.getPrimaryXAxis();
        AxisInfo2 yaxis = parent.getPrimaryYAxis();
        double min1 = yaxis.getMin();
        double max1 = yaxis.getMax();
        double step1 = yaxis.getMajorUnit();
        double min2 = xaxis.getMin();
        double max2 = xaxis.getMax();
        double step2 = xaxis.getMajorUnit();
        // Half the axis spans act only as fallbacks, kept when computeRanges finds no qualifying
        // point.
        double xstart = (max2 - min2) / 2.0;
        double xend = (max2 - min2) / 2.0;
        double ystart = (max1 - min1) / 2.0;
        double yend = (max1 - min1) / 2.0;
        double[] objref3 = {xstart};
        double[] objref4 = {xend};
        double[] objref1 = {ystart};
        double[] objref2 = {yend};
        // Argument order matters: computeRanges writes the maximum into the first array of each
        // pair, so xstart and ystart end up as the largest point X and Y, and xend and yend as the
        // smallest.
        computeRanges(descriptor, labelsPerUnit, objref3, objref4, objref1, objref2);
        xstart = objref3[0];
        xend = objref4[0];
        ystart = objref1[0];
        yend = objref2[0];
        // Marker radius in pixels from the size basis and the first series' dash spacing; dx and
        // dy convert it to axis units, e.g. 75 px over x range 0..100 on width 800 gives 9.375.
        double labelWidth = (double) toSize(s.getSize()) * (descriptor.getSeries(0).getDashSpacing() / 100.0F);
        double dx = labelWidth * (max2 - min2) / s.getWidth();
        double dy = labelWidth * (max1 - min1) / s.getHeight();
        if (!yaxis.isLogarithmic())
        {
            // The tick list is kept largest first: new maxima go to index 0 and new minima to the
            // end, matching setMax and setMin reading those ends below.
            ArrayList obj2 = yaxis.tickValues;
            int i = 0;
            // When the lowest marker's edge reaches the minimum, the minimum moves via alignDown
            // on the step and dy is recomputed because the span grew; i counts every change.
            if (yright && yend - dy <= min1)
            {
                min1 = MathUtil.alignDown(min1, step1);
                ListHelper.add(obj2, min1);
                dy = labelWidth * (max1 - min1) / s.getHeight();
                ++i;
            }

            // Same rule for the highest marker's edge against the maximum.
            if (yleft && ystart + dy >= max1)
            {
                max1 = MathUtil.alignUp(max1, step1);
                obj2.add(0, max1);
                dy = labelWidth * (max1 - min1) / s.getHeight();
                ++i;
            }

            // With more than 11 ticks, if an extreme marker edge comes within 0.35 of a step of
            // the outer ticks, the step is doubled and the list rebuilt.
            if (c56 && yaxis.tickValues.size() > 11)
            {
                double threshold = step1 * 0.35;
                if (yend - dy - (Double) obj2.get(obj2.size() - 1) < threshold || (Double) obj2.get(0) - (ystart + dy) < threshold)
                {
                    // too many tick values: double the step and rebuild them
                    ++i;
                    step1 *= 2.0;
                    double first = (Double) obj2.get(0);
                    double last = (Double) obj2.get(obj2.size() - 1);
                    double step = step1;
                    int numdep = MathUtil.decimalDigits(step);
                    obj2.clear();
                    // Mode 1 counts down from the old first tick, mode 2 counts up from the last
                    // and reverses, mode 3 builds from zero upward then downward; each value
                    // passes through roundToScale at the step's decimal digit count before the
                    // next step is added.
                    int type = resolveOverlapMode(yleft, yright, first, last);
                    if (type == 1)
                    {
                        double value = first;
                        while (value > last || MathUtil.alignDown(last, value) < step)
                        {
                            double t = MathUtil.roundToScale(value, numdep);
                            ListHelper.add(obj2, t);
                            value = t - step;
                        }
                    }
                    else if (type == 2)
                    {
                        double value = last;
                        while (value <= first || MathUtil.alignDown(value, first) < step)
                        {
                            double t = MathUtil.roundToScale(value, numdep);
                            ListHelper.add(obj2, t);
                            value = t + step;
                        }

                        Collections.reverse(obj2);
                    }
                    else
                    {
                        double value = 0.0;
                        while (value <= first || MathUtil.alignDown(value, first) < step)
                        {
                            double t = MathUtil.roundToScale(value, numdep);
                            ListHelper.add(obj2, t);
                            value = t + step;
                        }

                        Collections.reverse(obj2);
                        value = -step;
                        while (value > last || MathUtil.alignDown(last, value) < step)
                        {
                            double t = MathUtil.roundToScale(value, numdep);
                            ListHelper.add(obj2, t);
                            value = t - step;
                        }
                    }
                }
            }

            // Limits and units are written back only after a change and only if at least two ticks
            // remain; the axis is refreshed after any change.
            if (i != 0)
            {

                if (obj2.size() >= 2)
                {
                    if (yleft)
                        yaxis.setMax((Double) obj2.get(0));
                    if (yright)
                        yaxis.setMin((Double) obj2.get(obj2.size() - 1));
                    if (c56)
                        yaxis.setMajorUnit(step1);
                    if (c78)
                        yaxis.setMinorUnit(step1 / 5.0);
                }

                AxisValueConverter.refresh(context, yaxis, descriptor.getSeries(0), false);
            }
        }

        if (!xaxis.isLogarithmic())
        {
            // The x axis follows the same pattern, with its own extra-step rules and no gap test
            // before rebuilding.
            ArrayList obj3 = xaxis.tickValues;
            int i = 0;
            if (xright && xend - dx <= min2)
            {
                min2 = MathUtil.alignDown(min2, step2);
                ListHelper.add(obj3, min2);
                dx = labelWidth * (max2 - min2) / s.getWidth();
                ++i;
            }

            if (xleft && xstart + dx >= max2)
            {
                max2 = MathUtil.alignUp(max2, step2);
                obj3.add(0, max2);
                dx = labelWidth * (max2 - min2) / s.getWidth();
                ++i;
            }

            // When the spread ratio exceeds the fixed threshold, one more rounded step is appended
            // beyond the minimum and dx recomputed.
            if (greater && xright)
            {
                int numdep = MathUtil.decimalDigits(step2);
                double ratio = (xend - dx - (xstart + dx)) / (min2 - (xstart + dx));
                if (ratio > 0.9523809523809523)
                {
                    double t = MathUtil.roundToScale(min2 - step2, numdep);
                    ListHelper.add(obj3, t);
                    min2 = t;
                    dx = labelWidth * (max2 - min2) / s.getWidth();
                    ++i;
                }
            }

            // Mirror of the rule above, inserting one step beyond the maximum at the front.
            if (greater && xleft)
            {
                int numdep = MathUtil.decimalDigits(step2);
                double ratio = (xstart + dx - (xend - dx)) / (max2 - (xend - dx));
                if (ratio > 0.9523809523809523)
                {
                    double t = MathUtil.roundToScale(max2 + step2, numdep);
                    obj3.add(0, t);
                    max2 = t;
                    dx = labelWidth * (max2 - min2) / s.getWidth();
                    ++i;
                }
            }

            if (c12 && obj3.size() > 11)
            {
                // too many tick values: double the step and rebuild them
                ++i;
                step2 *= 2.0;
                double first = (Double) obj3.get(0);
                double last = (Double) obj3.get(obj3.size() - 1);
                double step = step2;
                int numdep = MathUtil.decimalDigits(step);
                obj3.clear();
                int type = resolveOverlapMode(xleft, xright, first, last);
                if (type == 1)
                {
                    double value = first;
                    while (value > last || MathUtil.alignDown(last, value) < step)
                    {
                        double t = MathUtil.roundToScale(value, numdep);
                        ListHelper.add(obj3, t);
                        value = t - step;
                    }
                }
                else if (type == 2)
                {
                    double value = last;
                    while (value <= first || MathUtil.alignDown(value, first) < step)
                    {
                        double t = MathUtil.roundToScale(value, numdep);
                        ListHelper.add(obj3, t);
                        value = t + step;
                    }

                    Collections.reverse(obj3);
                }
                else
                {
                    double value = 0.0;
                    while (value <= first || MathUtil.alignDown(value, first) < step)
                    {
                        double t = MathUtil.roundToScale(value, numdep);
                        ListHelper.add(obj3, t);
                        value = t + step;
                    }

                    Collections.reverse(obj3);
                    value = -step;
                    while (value > last || MathUtil.alignDown(last, value) < step)
                    {
                        double t = MathUtil.roundToScale(value, numdep);
                        ListHelper.add(obj3, t);
                        value = t - step;
                    }
                }
            }

            if (i != 0)
            {

                if (obj3.size() >= 2)
                {
                    if (xleft)
                        xaxis.setMax((Double) obj3.get(0));
                    if (xright)
                        xaxis.setMin((Double) obj3.get(obj3.size() - 1));
                    if (c12)
                        xaxis.setMajorUnit(step2);
                    if (c34)
                        xaxis.setMinorUnit(step2 / 5.0);
                }

                // The x refresh also takes the plot rectangle and the labels-per-unit count.
                AxisValueConverter.refreshInBounds(context, xaxis, s, s, labelsPerUnit, false, descriptor.getSeries(0));
            }
        }

    }
	
	/**
	 * Both ends movable gives 3, but 2 if the first tick is 0 and 1 if the last is 0, the last
	 * check winning when both are; only the min end movable gives 1; anything else gives 2.
	 */
	private static int resolveOverlapMode(boolean xleft, boolean yright, double xstart, double xend)
	{
        int type = 2;
        if (xleft && yright)
        {
            type = 3;
            if (xstart == 0.0)
                type = 2;
            if (xend == 0.0)
                type = 1;
        }
        else if (!xleft && yright)
            type = 1;
        else
            type = 2;
        return type;
    }
	
	private static void computeRanges(
            MergedGrid descriptor,
            int labelCount,
            double[] xmax, double[] xmin,
            double[] ymax, double[] ymin)
    {
        // Scans the first labelCount points of every series: X extents use points with an X value,
        // Y extents use non-empty points, and the first qualifying point seeds both ends. Arrays
        // with no qualifying point are left unchanged; the first array of each pair gets the
        // maximum.
        boolean hasValueX = false;
        boolean hasValueY = false;
        for (int index = 0; index < descriptor.getCount(); ++index)
        {
            SeriesPointCollection points = descriptor.getSeries(index).getParagraphs();
            for (int labelIndex = 0; labelIndex < labelCount; ++labelIndex)
            {
                SeriesPoint2 point = points.getPoint(labelIndex);
                if (point != null && !point.isXEmpty())
                {
                    if (!hasValueX)
                    {
                        xmax[0] = point.getX();
                        xmin[0] = xmax[0];
                        hasValueX = true;
                    }
                    else
                    {
                        if (point.getX() > xmax[0])
                        {
                            xmax[0] = point.getX();
                        }
                        if (point.getX() < xmin[0])
                        {
                            xmin[0] = point.getX();
                        }
                    }
                }

                if (null != point && !point.isEmpty())
                {
                    if (!hasValueY)
                    {
                        ymax[0] = point.getY();
                        ymin[0] = ymax[0];
                        hasValueY = true;
                    }
                    else
                    {
                        if (point.getY() > ymax[0])
                        {
                            ymax[0] = point.getY();
                        }
                        if (point.getY() < ymin[0])
                        {
                            ymin[0] = point.getY();
                        }
                    }
                }
            }
        }
    }
}
