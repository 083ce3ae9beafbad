/*
 * Draws a small single-series chart, either a line or columns, into a width-by-height pixel area.
 * render asks collectValues for the series and its value range, then widens or fixes that range
 * and maps every value to a position against a baseline. Columns are emitted through drawLine and
 * line coordinates are gathered for drawPolyline, and finally highlight colours are painted
 * through drawPoint. Output goes straight to the graphics context when useGraphics is set, or is
 * otherwise recorded as operations on the canvas layer, which getCanvas scales to points.
 * SeriesPoint objects carry the computed coordinates and bounds between these stages.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.metadata.internal.shapes.platform.system.ResourceScope;
import com.belvovio.metadata.internal.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.platform.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.Matrix;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.Brush;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.ColorFill;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.graphics.pen.DrawOperation;
import com.belvovio.metadata.internal.shapes.graphics.pen.DrawSegment;
import com.belvovio.metadata.internal.graphics.pen.DrawingLayer;
import com.belvovio.metadata.internal.shapes.graphics.pen.Pen;
import com.belvovio.metadata.internal.graphics.pen.PathData;
import com.belvovio.metadata.internal.shapes.graphics.pen.Resolution;

/**
 * Holds a graphics context that is released at most once, through dispose or finalization; the
 * disposed flag blocks a second release.
 */
class ChartSeriesRenderer implements ResourceScope {


    private ChartOptions chartOptions;
    private DataPoint[] dataPoints;
    private int height;
    private int width;
    /**
     * Direct drawing target, touched only in branches where useGraphics is true, and released in
     * releaseResources.
     */
    private RenderContext2 graphics;
    private boolean disposed = false;
    private boolean useGraphics = false;
    /**
     * Collects every shape that is not sent to graphics, as recorded drawing operations.
     */
    private DrawingLayer canvas = new DrawingLayer();

    /**
     * Replaces the canvas transform on each call with a screen-to-points scale, for example 72/96
     * = 0.75 at 96 dpi, and returns the same layer that render filled.
     */
    public DrawingLayer getCanvas() {
        // Scale the canvas from screen resolution to points
        Matrix matrix = new Matrix();
        float dpi = Resolution.getDpi();
        matrix.scale(72f / dpi, 72f / dpi);

        canvas.setTransform(matrix);

        return canvas;
    }

    /**
     * Only stores the inputs; nothing is drawn until render is called.
     */
    ChartSeriesRenderer(ChartOptions chartOptions, DataPoint[] dataPoints, int width, int height) {
        this.chartOptions = chartOptions;
        this.dataPoints = dataPoints;
        this.height = height;
        this.width = width;
        useGraphics = false;
    }


    public void render()
    {
        double minValue = 0.0f;
        double maxValue = 0.0f;

        // One-element arrays let collectValues hand back both ends of the range.
        double[] maxHolder = {maxValue};
        double[] minHolder = {minValue};
        //get the values range
        ArrayList values = collectValues(maxHolder, minHolder);
        maxValue = maxHolder[0];
        minValue = minHolder[0];

        //no values - nothing to do
        if (values.size() == 0)
            return;

        //original values (for base point coloring)
        final double origMinValue = minValue;
        // The snapshot is taken after any fixed min or max from collectValues is applied but
        // before the range is widened below, so the min and max highlights still compare against
        // the data range.
        final double origMaxValue = maxValue;

        //handle case when min and max values are the same
        if (maxValue == minValue)
        {
            // A zero-width range would divide by zero in the scaling below, so it is stretched to
            // reach zero: all values 3 gives 0..3, all -2 gives -2..0, and all 0 gives -1..1.
            if (maxValue > 0)
            {
                //temporarily increase range
                minValue = 0;
            }
                    else if (maxValue < 0)
                    {
                        maxValue = 0;
                    }
                            else
                            {
                                //include zero
                                maxValue = 1;
                                minValue = -1;
                            }
        }


        //fixed range for this chart type
        final boolean isType100Percent = chartOptions.getType() == 2;
        // Type 2 forces the range to -1..1 whatever the data is, and the loop below limits each
        // value to fit.
        if (isType100Percent)
        {
            maxValue = 1;
            minValue = -1;
        }


        //zero bar height (baseline)
        double zeroValue = 0;

        // The baseline is zero pulled inside the range, so a range of 2..8 puts it at 2 and a
        // range of -9..-3 puts it at -3.
        if (zeroValue > maxValue) //zero is more than maximum range
        {
            zeroValue = maxValue;
        }

        if (zeroValue < minValue) //zero is less than minimum range
        {
            zeroValue = minValue;
        }

        //drawing area
        final int leftMargin = 1;
        final int topMargin = 4;
        // Margins are taken from both sides, so width 100 and height 20 leave a 98 by 12 drawing
        // area.
        final int drawWidth = width - leftMargin * 2;
        final int drawHeight = height - topMargin * 2;


        //each bar width
        double barWidth = (double)drawWidth / values.size();
        // Despite its name this is 70% of the slot width and is used in full as the column width,
        // being halved only to centre the column; a 24.5 slot gives 17.15.
        float halfWidth = (float)(barWidth * 0.7); //Bar width is smaller to make small gap between neighbour bars

        //baseline axis offset
        final double axisOffset = topMargin + (maxValue - zeroValue) / (maxValue - minValue) * drawHeight;



        //draw axis, if needed
        if (chartOptions.isAxisVisible() && zeroValue == 0)
        {
            // axisOffset is the pixel row of the baseline, for example 4 + (10-0)/15*12 = 12 for
            // range -5..10 and height 12, and the axis is drawn there only when zero lies inside
            // the range.
            if (useGraphics)
            {
                BrushStyle pen = new BrushStyle(
                        DrawingColor.withAlpha(255, chartOptions.getAxisLine().getColor()), 1.0F);
                try
                {
                    graphics.drawLine(pen, 0, (float)axisOffset, this.width, (float)axisOffset);
                }
                finally
                {
                    // The pen is disposed even if drawLine throws.
                    if (pen != null)
                        pen.dispose();
                }
            }
            else
            {
                //draw missing axis
                float axisWidth = 1;

                // Without a graphics context the axis is recorded as a one-pixel segment across
                // the full width on the canvas.
                DrawingColor axisColor = DrawingColor.withAlpha(255, chartOptions.getAxisLine().getColor());
                Pen pen = new Pen(axisColor, axisWidth);


                PointF startPoint = new PointF(0, (float)axisOffset);
                PointF endPoint = new PointF(this.width, (float)axisOffset);
                DrawSegment segment = new DrawSegment(startPoint, endPoint);
                segment.setPen(pen);

                canvas.add(segment);
            }
        }

        //build points array
        //(Ignore series points which has null values)
        ArrayList linePoints = new ArrayList();
        // For line charts each value adds exactly one entry to linePoints, a point or a null gap,
        // so its indexes line up with values inside drawPolyline.
        for (int i = 0; i < values.size(); i++)
        {
            SeriesPoint value = (SeriesPoint)values.get(i);
            //ignore no value entries
            if (value.getValue() == null || value.getDataPoint().valueType == 4)
            {
                // Null values and value type 4 leave a gap in the line and produce no column.
                ListUtil.add(linePoints, (Object) null);
                continue;
            }

            double yValue = NumberConverter.toDouble(value.getValue());
            if (isType100Percent)
            {
                // Values above 1 are cut to 1, and any negative value becomes -1.
                if (yValue > 1)
                    yValue = 1;

                if (yValue < 0)
                    yValue = -1;
            }


            //center the column on the grid position
            double locX = (barWidth * i) + (barWidth / 2F);

            //flip coordinate space
            if (this.chartOptions.isReversed())
                locX = this.width - leftMargin - locX;


            // With a 24.5 slot, range -5..10, drawHeight 12 and axis row 12, point 1 with value 5
            // gets locX 36.75, offsetY 5/15*12 = 4 and locY 8, so higher values sit nearer the
            // top; reversed charts mirror locX across the width.
            double axisY = axisOffset;
            double offsetY = (yValue - zeroValue) / (maxValue - minValue) * drawHeight;
            double locY = axisY - offsetY;

            // Line charts only collect coordinates here, and every other type becomes a column.
            if (chartOptions.getType() == 0) //for line graphs, collect coordinates
            {
                PointF pt = new PointF((float)locX, (float)locY);

                //store coordinates in point, so we can reuse them later for marker/data label)
                value.setX(pt.getX());
                value.setY(pt.getY());

                ListUtil.add(linePoints, pt);
            }
            else //all values are the same. can't draw column chart
                if (maxValue == minValue)
                {
                    continue;
                }
                else //draw column
                {
                    // The column is centred on locX; positive values rise from the axis up to
                    // locY, and negative ones hang down from the axis row.
                    float boundX = (float)(locX - halfWidth / 2F);
                    float boundY = (float)locY;
                    if (yValue < 0)
                        boundY = (float)axisY;

                    float boundWidth = halfWidth;
                    float boundHeight = (float)Math.abs(offsetY);

                    //not zero - try to leave small mark
                    if (yValue != 0 && boundHeight < 1)
                    {
                        // A non-zero value that would be under one pixel tall still gets a
                        // one-pixel column on its own side of the axis, so offsetY 0.3 becomes
                        // height 1 starting at axisY-1.
                        boundHeight = 1;
                        if (yValue < 0)
                            boundY = (float)axisY;
                        else
                            boundY = (float)axisY - 1;
                    }


                    //zero values - do not shown
                    if (boundHeight == 0 || boundWidth == 0)
                        continue;

                    // The bounds are kept on the point so drawPoint can later repaint the same
                    // column in a highlight colour.
                    value.setBounds(new RectangleF(boundX, boundY, boundWidth, boundHeight));
                    // Every column is first filled in the line colour, and highlight colours are
                    // painted over it afterwards.
                    drawLine(value, DrawingColor.withAlpha(255, chartOptions.getLineStyle().getColor())); //Line default color
                }

        } //for each point


        if (chartOptions.getType() == 0)
        {
            if (useGraphics)
            {
                GraphicsState origState = graphics.saveState();
                // Flag 4 is set only while the polyline is drawn, after which the saved state is
                // restored.
                graphics.setFlag(4, true);
                drawPolyline(linePoints, values);
                graphics.restoreState(origState);
            }
            else
            {
                drawPolyline(linePoints, values);
            }
        }


        //find first non null point
        int firstPoint = -1;
        // The first and last entries with a non-null getValue; unlike the drawing loops, these two
        // scans check only for null.
        for (int i = 0; i <= values.size()-1; i++)
        {
            if (((SeriesPoint)values.get(i)).getValue()!=null)
            {
                firstPoint = i;
                break;
            }
        }

        //find last non null point
        int lastPoint = -1;
        for (int i = values.size()-1; i >= 0; i--)
        {
            if (((SeriesPoint)values.get(i)).getValue()!=null)
            {
                lastPoint = i;
                break;
            }
        }

        //Draw markers at the end
        for (int i = 0; i < values.size(); i++)
        {
            SeriesPoint value = (SeriesPoint)values.get(i);

            //skip no values entries
            if (value.getValue()==null || value.getDataPoint().valueType == 4)
                continue;

            double yValue = NumberConverter.toDouble(value.getValue());

            // Each enabled rule below overwrites the one before it, so the later checks win: min
            // over max over last over first over negative over positive. The positive colour
            // applies to every value when enabled, and a point that matches no rule keeps the
            // empty colour and is not drawn.
            DrawingColor color = DrawingColor.getEmpty();

            if (chartOptions.isPositiveColorEnabled())
                color = DrawingColor.withAlpha(255, chartOptions.getPositiveFill().getColor());

            if (chartOptions.isNegativeColorEnabled() && yValue < 0)
                color = DrawingColor.withAlpha(255, chartOptions.getNegativeFill().getColor());

            if (chartOptions.isFirstPointColorEnabled() && i == firstPoint)
                color = DrawingColor.withAlpha(255, chartOptions.getFirstPointFill().getColor());

            if (chartOptions.isLastPointColorEnabled() && i == lastPoint)
                color = DrawingColor.withAlpha(255, chartOptions.getLastPointFill().getColor());

            // These comparisons use the snapshot range, so when all values are 3 every point
            // matches both max and min, and the min colour wins.
            if (chartOptions.isMaxColorEnabled() && yValue == origMaxValue)
                color = DrawingColor.withAlpha(255, chartOptions.getMaxFill().getColor());

            if (chartOptions.isMinColorEnabled() && yValue == origMinValue)
                color = DrawingColor.withAlpha(255, chartOptions.getMinFill().getColor());

            if (!color.isEmpty())
            {
                drawPoint(value, color);
            }

        } //for each point


    }

    /**
     * Builds one SeriesPoint per data point in order and writes the range of the values that count
     * into the holders. Every point is added to the list, even one left out of the range. Types 8
     * and 4 count as 0, type 32 counts as 0 unless its text is #N/A, type 1 counts as 0 only when
     * the kind is 1, and all other types are converted to double.
     */
    public ArrayList collectValues(double[] maxValue,  double[] minValue) {
        ChartOptions model = this.chartOptions;
        DataPoint[] points = this.dataPoints;
        // Null or empty input returns an empty list with both ends at 0, which render treats as
        // nothing to draw.
        minValue[0] = 0.0D;
        maxValue[0] = 0.0D;
        ArrayList series = new ArrayList();
        if (points != null && points.length != 0) {
            // The first counted value seeds both ends, so a series of 4 and 7 gives 4..7 rather
            // than 0..7; if every point is skipped, both ends stay 0.
            boolean isMin = true;

            for (DataPoint point : points) {
                ListUtil.add(series, new SeriesPoint(model.getKind(), point));
                double value;
                if (point.valueType != 8 && point.valueType != 4) {
                    if (point.valueType == 32) {
                        if ("#N/A".equals(StringBuilderUtil.toText(point.value))) {
                            continue;
                        }
                        value = 0.0D;
                    } else if (point.valueType == 1) {
                        if (model.getKind() != 1) {
                            continue;
                        }
                        value = 0.0D;
                    } else {
                        value = NumberConverter.toDouble(point.value);
                    }
                } else {
                    value = 0.0D;
                }

                if (isMin) {
                    minValue[0] = value;
                    maxValue[0] = value;
                    isMin = false;
                }

                if (value > maxValue[0]) {
                    maxValue[0] = value;
                }

                if (value < minValue[0]) {
                    minValue[0] = value;
                }
            }

            // A fixed bound of type 2 replaces the computed one, but a fixed value of exactly 0 is
            // ignored and the data bound is kept.
            if (model.getMinType() == 2 && model.minValue != 0.0D) {
                minValue[0] = model.minValue;
            }

            if (model.getMaxType() == 2 && model.maxValue != 0.0D) {
                maxValue[0] = model.maxValue;
            }

            return series;
        } else {
            return series;
        }
    }


    /**
     * Splits the line points into runs of consecutive coordinates and draws each run of two or
     * more as an open polyline. Entries whose SeriesPoint reports isMissing are passed over
     * without ending the run. A null coordinate ends the run, except for kind 2, where the null is
     * skipped and the line joins across the gap. The two lists must be the same length, which the
     * line branch of render provides.
     */
    private void drawPolyline(ArrayList locPoints2,
                              ArrayList series) {
        // The line width has a floor of one pixel.
        float width = MathUtil.ensureFloat(this.chartOptions.getLineWidth());
        if (width < 1.0F) {
            width = 1.0F;
        }

        Pen pen = new Pen(DrawingColor.withAlpha(255, this.chartOptions.getLineStyle().getColor()), width);
        // tmpPen serves the graphics branch and is disposed in the finally block, while pen is
        // attached to canvas operations.
        BrushStyle tmpPen = new BrushStyle(DrawingColor.withAlpha(255, this.chartOptions.getLineStyle().getColor()), width);

        try {
            ArrayList strip = new ArrayList();

            for(int i = 0; i < locPoints2.size(); ++i) {
                if (!((SeriesPoint)series.get(i)).isMissing()) {
                    if (locPoints2.get(i) != null) {
                        ListUtil.add(strip, locPoints2.get(i));
                    } else if (this.chartOptions.getKind() != 2) {
                        if (strip.size() > 1) {
                            PointF[] spoints = this.toPointArray(strip);
                            if (this.useGraphics) {
                                GraphicsPath path = new GraphicsPath();
                                path.addPolyline(spoints);
                                this.graphics.drawPath(tmpPen, path);
                            } else {
                                DrawOperation seg = new DrawOperation();
                                PathData spath = PathData.create(spoints, false);
                                seg.setPen(pen);
                                seg.setPath(spath);
                                this.canvas.add(seg);
                            }

                            strip.clear();
                        } else {
                            // A run of a single point is dropped rather than carried into the next
                            // run.
                            strip.clear();
                        }
                    }
                }
            }

            // Flushes the final run, since no null comes after it.
            if (strip.size() > 1) {
                PointF[] lastPoints = this.toPointArray(strip);
                if (this.useGraphics) {
                    GraphicsPath lastPath = new GraphicsPath();
                    lastPath.addPolyline(lastPoints);
                    this.graphics.drawPath(tmpPen, lastPath);
                } else {
                    DrawOperation op = new DrawOperation();
                    PathData ppath = PathData.create(lastPoints, false);
                    op.setPen(pen);
                    op.setPath(ppath);
                    this.canvas.add(op);
                }

                strip.clear();
            }
        } finally {
            if (tmpPen != null) {
                tmpPen.dispose();
            }

        }

    }

    /**
     * Returns the list's points in order in an array of the same size.
     */
    private PointF[] toPointArray(List series) {
        PointF[] spoints = new PointF[series.size()];
        MathUtil.fillWithNew(spoints);

        for(int i = 0; i < series.size(); ++i) {
            spoints[i] = (PointF)series.get(i);
        }

        return spoints;
    }
    /**
     * Line charts get a marker at the coordinates stored by render, and other types repaint the
     * column bounds set there.
     */
    private void drawPoint(SeriesPoint series,
                           DrawingColor color) {
        if (this.chartOptions.getType() == 0) {
            this.drawMarker(series, color);
        } else {
            this.drawLine(series, color);
        }

    }


    /**
     * Draws a filled diamond whose tips lie halfSize from the centre. The size grows from 3 with
     * line width: width 0.75 scales to 1 and keeps size 3 with halfSize 2, while width 3 scales to
     * 4, giving size 7.5 and halfSize (int)(3.75+0.5) = 4.
     */
    private void drawMarker(SeriesPoint series,
                            DrawingColor color) {
        float centerx = series.getX();
        float centery = series.getY();
        float markerSize = 3.0F;
        float actualLineWidth = (float)(this.chartOptions.getLineWidth() / 0.75);
        if (actualLineWidth > 1.0F) {
            markerSize += 1.5F * (actualLineWidth - 1.0F);
        }

        // Points go left, top, right, bottom, tracing the outline in that order.
        PointF[] points = new PointF[4];
        MathUtil.fillWithNew(points);
        // Adding 0.5 before truncating rounds half the marker size to the nearest whole pixel.
        int halfSize = (int)(markerSize / 2.0F + 0.5F);
        points[0].setX(centerx - (float)halfSize);
        points[0].setY(centery);
        points[1].setX(centerx);
        points[1].setY(centery - (float)halfSize);
        points[2].setX(centerx + (float)halfSize);
        points[2].setY(centery);
        points[3].setX(centerx);
        points[3].setY(centery + (float)halfSize);
        if (this.useGraphics) {
            GraphicsPath p = new GraphicsPath();

            try {
                Brush brush = new ColorFill(color);

                try {
                    p.addPolygon(points);
                    this.graphics.fillPath(brush, p);
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }

                }
            } finally {
                if (p != null) {
                    p.dispose();
                }

            }
        } else {
            DrawOperation op = new DrawOperation();
            PathData path = PathData.create(points, true);
            op.setBrush(new ColorFill(color));
            op.setPath(path);
            this.canvas.add(op);
        }

    }

    /**
     * Fills the rectangle stored on the point in the given colour; a point whose bounds are empty
     * draws nothing.
     */
    private void drawLine(SeriesPoint series,
                          DrawingColor color) {
        RectangleF bounds = series.getBounds();
        if (!bounds.isEmpty()) {
            ColorFill brush = new ColorFill(color);
            if (this.useGraphics) {
                this.graphics.fillRectangle(brush, bounds);
            } else {
                DrawOperation op = new DrawOperation(bounds);
                op.setBrush(brush);
                this.canvas.add(op);
            }

        }
    }

    @Override
    public void dispose() throws Exception {
        this.releaseResources(true);
    }

    /**
     * Releases the graphics context at most once, and later calls do nothing; disposing set to
     * false skips the context but still marks the object disposed.
     */
    protected void releaseResources(boolean disposing) throws Exception {
        if (!this.disposed) {
            if (disposing && this.useGraphics) {
                this.graphics.dispose();
            }

            this.disposed = true;
        }
    }


    /**
     * Finalization runs the same one-time release as dispose.
     */
    @Override
    protected void finalize() throws Exception {
        this.dispose();
    }
}
