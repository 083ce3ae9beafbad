/*
 * Lays out a pie or doughnut chart as an ordered set of RectPath slices, draws their backgrounds,
 * outer borders and foregrounds, and places a data label with an optional leader line for each
 * slice. applyChart copies the start angle, explosions, label font and fill from a Shape2.
 * layoutSlices then builds the slices array from values, palette, labels and explosions, and when
 * autoFit is set fitToBounds moves and scales the slices into the container. renderSlices and
 * renderLabels both read that array, so layoutSlices must run first; renderLabels also needs
 * dataSeries for its context and first rebalances the rounded percentages stored on each point's
 * format. Label placement tries a spot chosen by the slice angle, tests it against the container
 * and the slice, and falls back to a sweep along the arc or to a mode that shifts labels away from
 * earlier ones.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.port.system.ArrayHelper;
import com.belvovio.metadata.internal.shapes.port.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.port.system.IGenericDispose;
import com.belvovio.metadata.internal.shapes.port.system.MathHelper;
import com.belvovio.metadata.internal.shapes.port.system.collections.CollectionHelper;
import com.belvovio.metadata.internal.shapes.port.system.collections.DictionaryEnumerator;
import com.belvovio.metadata.internal.shapes.port.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.port.system.drawing.FillStyle;
import com.belvovio.metadata.internal.shapes.port.system.drawing.Font2;
import com.belvovio.metadata.internal.shapes.port.system.drawing.PlotArea;
import com.belvovio.metadata.internal.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.TextFormat;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.security.streams.BoundsCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A pie chart layout.
 */
class PieChartLayout implements IGenericDispose {
    // The x-coordinate of the layout area.
    protected float centerX;
    // The y-coordinate of the layout area.
    protected float centerY;
    // The width of the container for the pie chart.
    protected float width;
    // The height of the container for the pie chart.
    protected float height;
    // The ratio of the radius of the hole to the outer radius of the pie.
    protected float doughnutRatio = 0f;
    // The starting angle of rotation for the pie series
    protected float startAngle = 0f;
    // An array of slices
    protected RectPath[] slices;
    // The value index of each slice, in slice order
    protected ArrayList outsideSliceIndexes = new ArrayList();
    // An array of values
    protected double[] values = new double[0];
    // The data series for the slices
    protected SeriesPointCollection dataSeries = null;
    // The colour palette for the slices
    protected DrawingColor[] palette = new DrawingColor[]{DrawingColor.getRed(), DrawingColor.getGreen(), DrawingColor.getBlue(),
            DrawingColor.getYellow(), DrawingColor.getPurple(), DrawingColor.getOlive(), DrawingColor.getNavy(),
            DrawingColor.getAqua(), DrawingColor.getLime(), DrawingColor.getMaroon(), DrawingColor.getTeal(), DrawingColor.getFuchsia()};
    // labels for each slice
    protected String[] labels;
    // font used for each slice label
    protected Font2 labelFont;
    // A brush used to fill in the background of the pie
    protected DrawingColor fillBrush = ColourPresets.defaultColor;
    // The explosion factor for the slices
    protected float[] explosions = new float[]{0f};
    // The stop index passed to each slice for pattern mapping
    protected int endIndex = 1;
    // The scaling factor to apply to the pattern mapping
    protected float scale = 1f;
    // The index of the base slice to use for pattern mapping
    protected int startIndex = 0;
    // If set true, the slices will fit within the given container
    protected boolean autoFit = true;
    // Indicate which slices selected
    protected int selectedIndex = -1;
    /**
     * Set by the first disposeSlices call, whichever argument it gets, so every later dispose or
     * finalize call does nothing more.
     */
    private boolean disposed = false;

    protected PieChartLayout() {
    }

    /**
     * Creates a simple pie chart layout within the given area.
     *
     * @param cx     The x-coordinate of the layout area.
     * @param cy     The y-coordinate of the layout area.
     * @param width  The width of the container for the pie chart.
     * @param height The height of the container for the pie chart.
     * @param values An array of values
     */
    public PieChartLayout(float cx, float cy, float width, float height,
                   double[] values) {
        this();
        this.centerX = cx;
        this.centerY = cy;
        this.width = width;
        this.height = height;
        // setValues keeps a reference to the caller's array, and layoutSlices later reads one
        // label, one palette colour and one explosion position per entry.
        setValues(values);
    }

    /**
     * Create a doughnut chart layout within the given area.
     *
     * @param cx            The x-coordinate of the layout area.
     * @param cy            The y-coordinate of the layout area.
     * @param width         The width of the container for the pie chart.
     * @param height        The height of the container for the pie chart.
     * @param values        An array of values.
     * @param doughnutRatio The ratio of the radius of the hole toward the outer radius of the pie.
     */
    public PieChartLayout(float cx, float cy, float width, float height,
                   double[] values, float doughnutRatio) {
        this(cx, cy, width, height, values);
        // getSliceSize, getHoleRadius and renderSlices read this ratio: 0 keeps a plain pie, and
        // any positive value shrinks slice heights and turns on the outer-border pass.
        this.doughnutRatio = doughnutRatio;
    }

    /**
     * Create a pie chart layout within the given area.
     *
     * @param cx      The x-coordinate of the layout area.
     * @param cy      The y-coordinate of the layout area.
     * @param width   The width of the container for the pie chart.
     * @param height  The height of the container for the pie chart.
     * @param values  An array of values
     */
    public PieChartLayout(float cx, float cy, float width, float height,
                   double[] values, DrawingColor[] palette, float doughnutRatio) {
        this(cx, cy, width, height, values, doughnutRatio);
        // Replaces the default twelve-colour palette. layoutSlices cycles through it by slice
        // position, so it must hold at least one colour whenever values is non-empty.
        this.palette = palette;
    }

    /**
     * Create a pie chart layout within the given area.
     *
     * @param cx     The x-coordinate of the layout area.
     * @param cy     The y-coordinate of the layout area.
     * @param width   The width of the container for the pie chart.
     * @param height  The height of the container for the pie chart.
     * @param values An array of values
     */
    public PieChartLayout(float cx, float cy, float width, float height,
                   double[] values, DrawingColor[] palette, float doughnutRatio, String[] labels) {
        this(cx, cy, width, height, values, palette, doughnutRatio);
        // layoutSlices reads labels[i] for every value, so this array must be non-null and have at
        // least values.length entries before layout.
        this.labels = labels;
    }

    public PieChartLayout(float cx, float cy, float width, float height,
                   double[] values, DrawingColor[] palette, float doughnutRatio, String[] labels, SeriesPointCollection series) {
        this(cx, cy, width, height, values, palette, doughnutRatio, labels);
        // The series supplies the SeriesPoint2 for each unselected slice by position. renderLabels
        // calls getContext on it, so it must be set before labels are drawn.
        this.dataSeries = series;
    }

    /**
     * Finalizes an instance of the <see cref="PieChartLayout"/> class.
     */
    @Override
    protected void finalize() throws Exception {
        // Passes false, so the finalizer only sets the disposed flag and leaves the slice objects
        // untouched.
        disposeSlices(false);
    }

    /**
     * Releases the slices of this layout.
     */
    @Override
    public void dispose() {
        // Releases every slice through disposeSlices(true); a second call finds disposed already
        // set and returns without touching the slices.
        disposeSlices(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * Release all resources used by the layout
     */
    public void release() {
        this.dispose();
    }

    /**
     * Internal Dispose method
     * Dispose all RectPaths
     * @param disposing
     *         <b>true</b> - managed and unmanaged resources will be disposed;<br />
     *         <b>false</b> - only unmanaged resources will be disposed.
     */
    protected void disposeSlices(boolean disposing) {
        // The flag makes the release run once. Whichever call comes first marks the layout
        // disposed, and only a first call with true releases the slices.
        if (!disposed) {
            if (disposing) {
                // slices is only set by layoutSlices, so before any layout there is nothing to
                // release.
                if (slices != null) {
                    for (RectPath slice : slices) {
                        slice.dispose();
                    }
                }
            }
            disposed = true;
        }
    }

    /**
     * Assigns the given values to the pie chart layout
     *
     * @param values The values of each slice of the pie chart.
     */
    public void setValues(double[] values) {
        this.values = values;
    }

    /**
     * Sets a single fill brush to be applied to all the slices of the layout.
     *
     * @param fillBrush A brush to apply to the background.
     */
    public void setFillBrush(DrawingColor fillBrush) {
        this.fillBrush = fillBrush;
    }

    /**
     * Sets the explosion amount of each slice.
     *
     * @param explosions The amount to explode each slice.
     */
    public void setExplosions(float[] explosions) {
        // Entry i applies to the i-th value. layoutSlices reads entry 0 for the first value and
        // reuses the last entry for any further values, so the array needs at least one entry.
        this.explosions = explosions;
    }

    /**
     * Initializes the start angle.
     *
     * @param angle The angle in degrees.
     */
    public void setStartAngle(float angle) {
        // Brings the angle into [0, 360). Java's % keeps the sign of the dividend, so -90 stays
        // -90 and the next step adds 360 to give 270, while 450 gives 90 directly.
        startAngle = angle % 360f;
        if (startAngle < 0) {
            startAngle += 360f;
        }
    }

    /**
     * Copies chart settings into the layout and builds the slices. It must run before renderSlices
     * or renderLabels, because both read the slices array it fills.
     */
    void applyChart(Shape2 chartShape) {
        SeriesPointCollection dataPoints = chartShape.getDataPoints();
        // The chart angle is shifted back by 90 degrees: a chart angle of 0 gives a start angle of
        // 270 once setStartAngle wraps the negative result.
        setStartAngle(chartShape.getChartOptions().getAngle() - 90);
        float[] explosions = new float[dataPoints.getCount()];
        for (int ai = 0; ai < dataPoints.getCount(); ai++) {
            // Explosions are stored as fractions, so an explosion of 25 becomes 0.25. There is one
            // entry per data point, and layoutSlices reads entry 0 for the first value, so values
            // must be empty when there are no data points.
            explosions[ai] = dataPoints.getPoint(ai).getExplosion() / 100.0f;
        }
        setExplosions(explosions);

        PointFormat plotOptions = chartShape.getPlotFormat();
        labelFont = plotOptions.getLabel().getFont();
        setFillBrush(plotOptions.getLabel().getFill());

        // Layout uses the explosions just set. Fitting must follow it, because computeBounds reads
        // slices[0] onward.
        layoutSlices();
        if (autoFit) {
            fitToBounds(computeBounds());
        }
    }

    /**
     * Renders the slices to a given graphics object.
     *
     * @param g The Graphics object to render with.
     */
    public void renderSlices(RenderContext2 g) throws Exception {
        // Actually render the slices
        GraphicsState oldstate = g.saveState();
        // The state saved just above is restored after each phase, so the rendering mode values
        // set here do not stay on the caller's context.
        g.setRenderingMode(4, true);

        // First fill all the slice backgrounds.
        renderBackgrounds(g);

        g.restoreState(oldstate);
        // These fill the outer borders of slices.
        GraphicsState oldstate1 = g.saveState();
        g.setRenderingMode(0, true);
        // Outer borders are drawn only when doughnutRatio is positive, once under mode value 0 and
        // again under mode value 4. Both passes come before the foregrounds, so foregrounds paint
        // over the borders.
        if (doughnutRatio > 0) {
            renderOuterBorders(g);
        }
        g.restoreState(oldstate1);

        GraphicsState oldstate2 = g.saveState();
        g.setRenderingMode(4, true);
        if (doughnutRatio > 0) {
            renderOuterBorders(g);
        }
        // Render the slice foregrounds onto the display.
        renderForegrounds(g);

        g.restoreState(oldstate2);
    }

    /**
     * Adds to keys every map key whose stored fraction equals value, skipping keys already
     * present. The exact == comparison works because callers pass values taken from this same map,
     * so all points sharing a fraction are gathered in one call.
     */
    private static void collectMatchingKeys(HashMap dict, double value, ArrayList keys) {
        DictionaryEnumerator en = CollectionHelper.getEnumerator(dict);
        while(en.moveNext()) {
            if((Double)en.getValue() == value)
            {
                int key = (int)en.getKey();
                if (!keys.contains(key))
                {
                    ListUtil.add(keys, key);
                }
            }
        }
    }

    /**
     * Makes the whole-number percentages of all points add up to 100 by setting percentCorrection
     * on some point formats. Returns false, with corrections left as they were, when the absolute
     * values sum to zero or when any point is not source-linked and has a number format other than
     * empty or General. Otherwise it returns true, even when no correction could be made.
     */
    private static boolean normalizePercentages(SeriesPointCollection pointDatas) {
        double amount = 0;
        for(int i = 0; i < pointDatas.getCount(); i++)
            amount += Math.abs(pointDatas.getPoint(i).getValue());

        // With a zero total no share can be formed, so the caller resets the corrections instead.
        if(amount == 0)
            return false;

        int intPercent = 0;
        HashMap mantisses = new HashMap();

        for(int i = 0; i < pointDatas.getCount(); i++)
        {
            PointFormat pointOptions = pointDatas.get(i).getFormat();

            if(pointOptions.isSourceLinked() || "".equals(pointOptions.getNumberFormat()) || "General".equals(pointOptions.getNumberFormat())) {
                // The stored correction is added to the share, so corrections from an earlier call
                // feed into this one. With values 1, 1 and 1, each share is 33.333..., rounds to
                // 33, and intPercent reaches 99.
                double percentage = Math.abs(pointDatas.getPoint(i).getValue()) / amount * 100d + pointOptions.percentCorrection;
                intPercent += (int)(percentage + 0.5);
                // Only the fractional part is kept, rounded to nine digits so that equal shares
                // produce equal fractions for the exact comparison in collectMatchingKeys. A
                // whole-number share stores nothing.
                double mantissa = percentage - (int)percentage;
                mantissa = MathHelper.round(mantissa, 9);
                if(mantissa > 0)
                    mantisses.put(i, mantissa);
            }
            else
                return false;
        }

        // now correct percentages
        int difference = 100 - intPercent;
        // The fractions are sorted ascending with duplicates kept, which is why
        // collectMatchingKeys gathers every point sharing a fraction in one pass.
        ArrayList mantissaArray = new ArrayList(mantisses.values());
        Collections.sort(mantissaArray);
        // Too few after rounding: the fractions are walked from largest down, and any above 0.5 is
        // skipped. For 1, 1, 1 the difference is 1, the fraction 0.333 collects points 0, 1 and 2,
        // and after sorting by index only point 0 gets +0.005.
        if(difference > 0)
        {
            // round up the values with the largest fractions not above 0.5
            ArrayList minKeys = new ArrayList();
            for(int i = 0; i < mantissaArray.size(); i++)
            {
                double val = (double)mantissaArray.get(mantissaArray.size() - (i + 1));
                if(val > 0.5)
                    continue;
                collectMatchingKeys(mantisses, val, minKeys);

                if(minKeys.size() >= difference)
                    break;
            }
            // When fewer candidates than needed were found, no correction is set. Sorting the keys
            // breaks ties in favour of the lowest point index.
            if(minKeys.size() >= difference)
            {
                Collections.sort(minKeys);
                for(int i = 0; i < difference; i++)
                    pointDatas.get((int)minKeys.get(i)).getFormat().percentCorrection = 0.005;
            }
        }
        // Too many after rounding: the fractions are walked from smallest up, and any below 0.5 is
        // skipped. Values 1, 1 and 6 give 12.5, 12.5 and 75, which round to 13, 13 and 75 for a
        // total of 101; both 0.5 fractions are collected, and point 0 alone gets -0.005.
        if(difference < 0)
        {
            // round down the values with the smallest fractions not below 0.5
            int diff = 0 - difference;
            ArrayList maxKeys = new ArrayList();
            for(int i = 0; i < mantissaArray.size(); i++)
            {
                double val = (double)mantissaArray.get(i);
                if(val < 0.5)
                    continue;
                collectMatchingKeys(mantisses, val, maxKeys);

                if(maxKeys.size() >= diff)
                    break;
            }
            if(maxKeys.size() >= diff)
            {
                Collections.sort(maxKeys);
                for(int i = 0; i < diff; i++)
                    pointDatas.get((int)maxKeys.get(i)).getFormat().percentCorrection = -0.005;
            }
            return true;
        }
        return true;
    }

    /**
     * Draws a data label for each slice that has label text and a visible label, plus a leader
     * line for positions 9 and 0. layoutSlices must have run and dataSeries must be set. The share
     * passed to the renderer is a fraction of the plain sum of values, and 0 when that sum is
     * zero.
     */
    public void renderLabels(RenderContext2 g, Shape2 chartShape) throws Exception {
        // When the percentages cannot be balanced, corrections left from earlier calls are cleared
        // so they do not shift the displayed values.
        if (!normalizePercentages(chartShape.getDataPoints()))
        {
            DataLabelRenderer.resetPercentCorrections(chartShape.getDataPoints());
        }
        TextFormat format = new TextFormat();
        format.setAlignment(1);
        format.setLineAlignment(1);

        // The context supplies the label and font scales, the text renderer and the transform
        // applied to each label rectangle.
        ChartContext3 context = dataSeries.getContext();

        double sum = 0;
        for (double val : values)
        {
            sum += val;
        }
        // calculate rectangle bounds of all slices
        GraphicsPath rectPath = buildSliceBounds();
        // These bounds cover the top face and the depth-shifted copy of every slice.
        // drawLeaderLine uses their centre to decide which way the leader's first point moves.
        RectangleF rect = BoundsCalculator.getBounds(rectPath);

        float defaultLabelPercent = 0.2f;

        ArrayList takenRects = new ArrayList();
        ArrayList pathCenters = new ArrayList();
        int index = 0;
        for (RectPath tempSlice : slices)
        {
            index++;
            // Slices with an empty label are skipped before any measuring, so they neither record
            // a rectangle for later labels nor get a leader line.
            if (tempSlice == null || tempSlice.getLabel().length() < 1)
                continue;

            SeriesPoint2 point = tempSlice.getPoint();
            Shape2 shape2 = point.getSeries().getShape();
            PointFormat options = point.getFormat();
            // A point whose format has no label, or which the renderer treats as hidden, is
            // skipped the same way.
            if (!options.hasLabel() || DataLabelRenderer.isHidden(point))
                continue;

            // calculate percent for a slice
            double percentage = 0;
            if (sum == 0)
            {
                percentage = 0;
            }
            else
            {
                // Example: values 2 and 6 give a sum of 8, so the point with value 2 passes 0.25
                // to the renderer.
                percentage = Math.abs(point.getValue()) / sum;
            }

            // measure label
            float dScale;
            // A visible shadow measures the label at 0.175 of the context's label scale instead of
            // the default 0.2.
            if (options.getLabel().getShadow().isVisible())
            {
                dScale = context.getLabelScale() * 0.175f;
            }
            else
            {
                dScale = context.getLabelScale() * defaultLabelPercent;
            }
            float fontScale = context.getFontScale();
            // The text size returned here sets every offset applied in the placement cases below.
            SizeF textSize = DataLabelRenderer.measureLabel(g, context.getTextRenderer(), shape2.getLabelFormat(),
                    point.getDisplayValue(), percentage, dScale, fontScale, 0.0);

            // find label rectangle according to orientation
            RectangleF labelRect = RectangleF.getEmpty();
            float angle = 0;
            // center point of slice
            PointF center = PointF.getEmpty();
            boolean flag = false;

            // The loop body runs once for every position except the default one, which may switch
            // loc to 4 and go round again. Case 4 always sets flag, so there are at most two
            // passes.
            int loc = options.getLabelPosition();

            while (!flag)
            {
                switch (loc)
                {
                    case 1:
                    {
                        float refangle = 0.25f;
                        // getPointAt returns a point on the slice at the given fraction and writes
                        // that point's angle into the one-element array. Every out parameter in
                        // this class is passed this way.
                        float[] refAngleOut = new float[]{angle};
                        center = tempSlice.getPointAt(refangle, refAngleOut);
                        angle = refAngleOut[0];
                        // Case 1 centres the label on the point at fraction 0.25 by moving it back
                        // half its width and half its height.
                        center.setX(center.getX() - textSize.getWidth() / 2);
                        center.setY(center.getY() - textSize.getHeight() / 2);
                        flag = true;
                        break;
                    }

                    case 3:
                    {
                        float center_percent = 0.485f;
                        float[] refAngleOut = new float[]{angle};
                        // Case 3 takes the point at fraction 0.485 and offsets the label by angle
                        // through placeLabel, with no collision check.
                        center = tempSlice.getPointAt(center_percent, refAngleOut);
                        angle = refAngleOut[0];

                        PointF[] centerOut = new PointF[]{center};
                        placeLabel(tempSlice, centerOut, angle, textSize);
                        center = centerOut[0];

                        flag = true;
                        break;
                    }
                    case 4:
                    {
                        float[] refAngleOut = new float[]{angle};
                        PointF sliceCenter = tempSlice.getPointAt(0.5f, refAngleOut);
                        angle = refAngleOut[0];
                        // The slice point is recorded before placing, so during placeLabelAvoiding
                        // pathCenters is one entry longer than takenRects. The loop there visits
                        // only earlier labels, and after the rectangle is added the two lists line
                        // up by index again.
                        ListUtil.add(pathCenters, new PointF(sliceCenter.getX(), sliceCenter.getY()));
                        PointF[] centerOut = new PointF[]{sliceCenter};
                        placeLabelAvoiding(tempSlice, centerOut, angle, textSize, takenRects, pathCenters);
                        center = centerOut[0];
                        ListUtil.add(takenRects, new RectangleF(center, textSize));
                        flag = true;
                        break;
                    }
                    case 9:
                    {
                        float[] refAngleOut = new float[]{angle};
                        center = tempSlice.getPointAt(0.5f, refAngleOut);
                        angle = refAngleOut[0];
                        PointF[] centerOut = new PointF[]{center};
                        // Case 9 places the label once without checking earlier labels, then
                        // rounds and transforms the rectangle and stores it as the label's layout
                        // rectangle. The position that updatePosition then computes becomes the
                        // label's corner.
                        placeLabelAvoiding(tempSlice, centerOut, angle, textSize, null, null);
                        center = centerOut[0];

                        RectangleF refLabelRect = new RectangleF(
                                MathUtil.round((double) center.getX()),
                                MathUtil.round((double) center.getY()),
                                MathUtil.round((double) textSize.getWidth()),
                                MathUtil.round((double) textSize.getHeight()));
                        RectangleF[] refLabelRectOut = new RectangleF[]{refLabelRect};
                        context.transform(refLabelRectOut);
                        refLabelRect = refLabelRectOut[0];

                        options.getLabel().layoutRect = MathUtil.convertRect(PlotArea.fromRect(refLabelRect));
                        options.getLabel().updatePosition();
                        center = new PointF(options.getLabel().position.getX(), options.getLabel().position.getY());
                        flag = true;
                        break;
                    }

                    default:
                    {
                        // The default position uses fraction 0.47 and placeLabel, then checks the
                        // spot with canPlaceLabel. On failure it sweeps along the slice with
                        // findFreeAnchor, and if that finds nothing it falls back to case 4.
                        float center_percent = 0.47f;
                        float[] refAngleOut = new float[]{angle};
                        center = tempSlice.getPointAt(center_percent, refAngleOut);
                        angle = refAngleOut[0];
                        PointF[] centerOut = new PointF[]{center};
                        placeLabel(tempSlice, centerOut, angle, textSize);
                        center = centerOut[0];

                        // check validity
                        if (!canPlaceLabel(g, tempSlice, new RectangleF(center, textSize)))
                        {
                            PointF p = findFreeAnchor(g, tempSlice, textSize, angle);
                            if (p.isEmpty())
                            {
                                // retry with the placement that avoids earlier labels
                                loc = 4;
                                // continue re-enters the while loop with loc changed, so case 4
                                // runs for this slice and its rectangle is recorded for later
                                // labels.
                                continue;
                            }
                            center = p;
                        }
                        flag = true;
                        break;
                    }
                }
            }

            labelRect = new RectangleF(center, textSize);
            RectangleF[] labelRectOut = new RectangleF[]{ labelRect };
            // Placement above works in the slice coordinate space; the context transform maps the
            // final rectangle into the space drawLabel uses.
            context.transform(labelRectOut);
            labelRect = labelRectOut[0];

            // render label
            DataLabelRenderer.drawLabel(g, context, shape2.getLabelFormat(),
                    point.getDisplayValue(), percentage, labelRect, 0.0);

            if (shape2.isVisible())
            {
                // A leader line needs a visible shape and a position of 9 or 0; position 0 is
                // placed by the default case.
                if (options.getLabelPosition() == 9 || options.getLabelPosition() == 0)
                {
                    // draw leader line
                    float[] refAngleOut = new float[]{angle};
                    center = tempSlice.getPointAt(0.5f, refAngleOut);
                    angle = refAngleOut[0];
                    // For angles from 0 to 180 the anchor's y grows by the slice depth, matching
                    // the depth-shifted face that buildSliceBounds adds.
                    if ((angle >= 0f) && (angle <= 180f))
                    {
                        center.setY(center.getY() + tempSlice.getDepth());
                    }
                    drawLeaderLine(g, rect, tempSlice, shape2.getOutline(), labelRect, center);
                }
            }
        }
        pathCenters = null;
        rectPath = null;
    }

    /**
     * Moves the label's top-left corner from the slice point according to the point's angle, then
     * nudges it against each earlier label. Horizontally the shift grows from none at 67.5 degrees
     * to half the width at 90, is the full width from 112.5 to 247.5, then shrinks back to none at
     * 292.5. Vertically, angles 0 to 180 add the slice depth to y, 180 to 225 subtract half to all
     * of the height, 225 to 315 subtract the full height, and 315 to 360 go back from full to
     * half.
     */
    private void placeLabelAvoiding(RectPath tempSlice, PointF[] center, float angle, SizeF textSize,
                                    ArrayList takenRects, ArrayList pathCenters) {
        // center the label horizontally, if the point lies on the right half of the horizontal radius
        if (angle > 67.5 && angle < 112.5)
        {
            // center = (d - a)*lw/w + a; d= center then rearrange
            center[0].setX((float)(center[0].getX() - ((angle - (double)67.5) * textSize.getWidth()) / (double)45));
        }
        // the label must lie left of the point
        else if (angle >= 112.5 && angle <= 247.5)
        {
            center[0].setX(center[0].getX() - textSize.getWidth());
        }
        // center the label horizontally, if the point lies on the left of the horizontal radius
        else if (angle > 247.5 && angle < 292.5)
        {
            center[0].setX((float)(center[0].getX() - textSize.getWidth() + (angle - (double)247.5) * textSize.getWidth() / (double)45));
        }
        // else the label x coordinate = center x coordinate

        // the label must lie below the point
        if (angle >= 0 && angle <= 180)
        {
            center[0].setY(center[0].getY() + tempSlice.getDepth());
        }
        // the part of the label must lie below the point
        else if (angle < 225 && angle > 180)
        {
            // Example: at 200 degrees y drops by (200 - 135) / 90, about 0.72 of the label height.
            center[0].setY(center[0].getY() - (angle - (float)135) * textSize.getHeight() / (float)90);
        }
        else if (angle >= 225 && angle <= 315)
        {
            center[0].setY(center[0].getY() - textSize.getHeight());
        }
        else if (angle > 315 && angle <= 360)
        {
            center[0].setY(center[0].getY() - textSize.getHeight() + (angle - 315) * textSize.getHeight() / 90);
        }

        // takenRects and pathCenters are read with the same index, so they must be filled together
        // as case 4 does. Case 9 passes null for both and skips this step.
        if (takenRects != null && takenRects.size() > 0)
        {
            // check against all previous labels and adjust the position of the current label
            for (int counter = 0; counter < takenRects.size(); ++counter)
            {
                RectangleF prevLabelRect = (RectangleF)takenRects.get(counter);
                PointF pathCenter = (PointF)pathCenters.get(counter);

                RectangleF[] prevLabelRectOut = new RectangleF[]{ prevLabelRect };
                adjustLabelAgainst(prevLabelRectOut, center, angle, textSize, counter, pathCenter);
                prevLabelRect = prevLabelRectOut[0];
            }
        }
    }
    /**
     * Moves the label when it intersects the earlier label at index, or when overlapsRect finds
     * its corner inside the box between that label and its slice point. Angles below 180,
     * including negative ones, and angles of 360 or more match no moving branch, so those labels
     * keep their position. Example at 200 degrees: x changes by 10 * (200 - 242) / 8 = -52.5, and
     * y drops by 10 * |8 / (200 - 245)|, about 1.78.
     */
    private void adjustLabelAgainst(RectangleF[] prevLabelRect,
                                    PointF[] center, float angle, SizeF textSize, int index, PointF pathCenter)
    {
        RectangleF labelRect = new RectangleF(center[0], textSize);
        if (prevLabelRect[0].intersectsWith(labelRect)
                || (overlapsRect(prevLabelRect[0].getLocation(), pathCenter, labelRect)))
        {
            PointF center_prevCentre = prevLabelRect[0].getLocation();
            float adjFactorX = 0.0f;
            float adjFactorY = 0.0f;

            // labels in the lower half are left in place
            if (((angle >= 0) && (angle < 90)) || ((angle >= 90) && (angle < 180)))
            {
            }
            else if ((angle >= 180) && (angle < 266))
            {
                adjFactorX = 10 * ((angle - 180.0f - 62) / 8.0f);
                adjFactorY = 10 * Math.abs(8.0f / (angle - 180.0f - 65));
                center[0].setX(center[0].getX() + adjFactorX);
                center[0].setY(center[0].getY() - adjFactorY);
            }
            else if ((angle >= 266) && (angle < 269))
            {
                // Between 266 and 269 degrees the only change is a shift of a quarter of the label
                // width toward smaller x.
                center[0].setX(center[0].getX() - (labelRect.getWidth()/4));
            }
            else if ((angle >= 269) && (angle < 270))
            {
                adjFactorX = 10 * ((angle - 180.0f - 62) / 8.0f);
                adjFactorY = 10 * Math.abs(8.0f / (angle - 180.0f - 65));
                center[0].setX(center[0].getX() + adjFactorX);
                center[0].setY(center[0].getY() - adjFactorY);
            }
            else if ((angle >= 270) && (angle < 360))
            {
                // From 270 upward the label moves toward larger x and larger y. At 300 degrees x
                // gains 10 * |300 - 298| / 8 = 2.5 and y gains 10 * |8 / 50| = 1.6.
                adjFactorX = 10 * Math.abs((angle - 270.0f - 28) / 8f);
                adjFactorY = 10 * Math.abs(8f / (angle - 270.0f + 20));
                center[0].setX(center[0].getX() + adjFactorX);
                center[0].setY(center[0].getY() + adjFactorY);
            }
        }
    }

    /**
     * Returns true when a test point, offset by (10, 2) from the label's top-left corner, lies
     * strictly inside the box spanned by the earlier label's corner and a slice centre. Example:
     * corners (0, 0) and (50, 40) with the label at (20, 10) give the test point (30, 12), which
     * is inside, so the result is true. A test point on an edge of the box gives false.
     */
    private boolean overlapsRect(PointF prevCentre, PointF pathCenter, RectangleF labelRect)
    {

        float maxX = Math.max(pathCenter.getX(), prevCentre.getX());
        float minX = Math.min(pathCenter.getX(), prevCentre.getX());

        float maxY = Math.max(pathCenter.getY(), prevCentre.getY());
        float minY = Math.min(pathCenter.getY(), prevCentre.getY());

        float testPointX = labelRect.getLocation().getX() + 10;
        float testPointY = labelRect.getLocation().getY() + 2;

        return (((testPointX > minX) && (testPointX < maxX))
                    && ((testPointY > minY) && (testPointY < maxY)))
                ? true
                : false;
    }

    /**
     * Offsets the label from the slice point by angle, without checking for overlaps.
     * Horizontally, up to 67.5 degrees and from 292.5 on, it moves toward smaller x by the whole
     * width. Between 67.5 and 112.5 the shift falls from the whole width to none, between 247.5
     * and 292.5 it rises from none to the whole width, and from 112.5 to 247.5 the label stays on
     * the larger-x side of the point.
     */
    private void placeLabel(RectPath tempSlice, PointF[] center, float angle, SizeF textSize) {
        // center the label horizontally, if the point lies on the right half of the horizontal radius
        if (angle > 67.5 && angle < 112.5)
        {
            // center = (d - a)*lw/w + a;
            center[0].setX((float)(center[0].getX() - ((112.5 - angle) * textSize.getWidth()) / 45.0));
        }
        // else if the point lies on the left of the horizontal radius, center horizontally
        else if (angle > 247.5 && angle < 292.5)
        {
            center[0].setX((float)(center[0].getX() - ((angle - 247.5) * textSize.getWidth()) / 45.0));
        }
        // else the label must lie left of the point
        else if (angle <= 67.5 || angle >= 292.5)
        {
            center[0].setX(center[0].getX() - textSize.getWidth());
        }

        // label must be centered on point vertically
        if (angle < 22.5)
        {
            // Vertically the shift runs from half the height at 0 degrees to the whole height at
            // 22.5 and stays whole up to 157.5. From 157.5 to 202.5 it falls to none, none is
            // applied from 202.5 through 337.5, and above 337.5 it rises back toward half the
            // height at 360.
            center[0].setY(center[0].getY() - (textSize.getHeight() / (float)2) - (angle * textSize.getHeight() / (float)45));
        }
        else if (angle > 337.5)
        {
            center[0].setY(center[0].getY() - (textSize.getHeight() / (float)2) + (((float)360 - angle) * textSize.getHeight() / (float)45));
        }
        else if (angle > 157.5 && angle < 202.5)
        {
            // Example: at 180 degrees y drops by (202.5 - 180) / 45, which is half the label
            // height.
            center[0].setY((float)(center[0].getY() - ((202.5 - angle) * textSize.getHeight()) / 45.0));
        }
        else if (angle <= 157.5 && angle >= 22.5)
        {
            center[0].setY(center[0].getY() - textSize.getHeight());
        }
    }

    /**
     * Draws a two-segment leader from an anchor on a label edge, out by a short spacing, then to
     * the slice point, choosing edges by getLabelQuadrant. Each candidate is checked with
     * LayoutUtils.isRectPathClear against the slices, which also supplies the brush in brushes.
     * Regions 2, 4, 6 and 8 try a second edge when the first fails, and region 0 draws nothing.
     */
    private void drawLeaderLine(RenderContext2 g, RectangleF rect, RectPath refSlice, ShapeOutline outline, RectangleF rLabelArea, PointF righMidCircumferenceVertex)
    {
        if (!outline.isVisible())
        {
            return;
        }

        float spacing = 0.05f;
        // The spacing is 5% of half the slice width: a slice 200 wide gives 100 * 0.05 = 5 units.
        spacing = (refSlice.getBounds().getWidth() / 2 * spacing);
        // centre of the bounds of all slices
        PointF outMajorAxisCent = new PointF(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
        // the first point lies one unit away from the slice point, away from the centre
        PointF firstPoint = MathUtil.copy(righMidCircumferenceVertex);
        // The first point moves one unit away from the centre of all slices on each axis. Only the
        // clearance check uses it; the drawn line ends at the slice point itself.
        if (righMidCircumferenceVertex.getX() < outMajorAxisCent.getX())
        {
            firstPoint.setX(firstPoint.getX() - 1);
        }
        else
        {
            firstPoint.setX(firstPoint.getX() + 1);
        }
        if (righMidCircumferenceVertex.getY() < outMajorAxisCent.getY())
        {
            firstPoint.setY(firstPoint.getY() - 1);
        }
        else
        {
            firstPoint.setY(firstPoint.getY() + 1);
        }

        // anchor points on the left, top, right and bottom edges of the label
        PointF rLeftVertex = new PointF(rLabelArea.getLeft()
                , rLabelArea.getTop() + rLabelArea.getHeight() / 3);

        // Side anchors sit a third of the way down the label, and the top and bottom anchors a
        // third of the way across it.
        PointF rTopVertex = new PointF(rLabelArea.getLeft() + rLabelArea.getWidth() / 3
                , rLabelArea.getTop());

        PointF rRightVertex = new PointF(rLabelArea.getRight()
                , rLabelArea.getTop() + rLabelArea.getHeight() / 3);

        PointF rBottomVertex = new PointF(rLabelArea.getLeft() + rLabelArea.getWidth() / 3
                , rLabelArea.getBottom());

        int quadr = getLabelQuadrant(righMidCircumferenceVertex, rLabelArea);

        ArrayList brushes = new ArrayList();
        PointF lastPoint = PointF.getEmpty();
        boolean lineFlag = false;
        GraphicsPath path;
        ArrayList points = new ArrayList();
        switch (quadr)
        {
            case 1:
            {
                // In region 1 the label lies on the smaller-x side of the point, so the stub runs
                // from the right edge toward larger x. The line is drawn only if the stub end does
                // not pass the point's x: a right edge at 95 plus a spacing of 5 gives 100, which
                // a point at x 100 still accepts.
                lastPoint = new PointF(rRightVertex.getX() + spacing, rRightVertex.getY());
                points.clear();
                ListUtil.add(points, rRightVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getX() <= righMidCircumferenceVertex.getX())
                {
                    path = new GraphicsPath();
                    path.addLine(rRightVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            case 2:
            {
                lastPoint = new PointF(rRightVertex.getX() + spacing, rRightVertex.getY());
                points.clear();
                ListUtil.add(points, rRightVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getX() <= righMidCircumferenceVertex.getX())
                {
                    path = new GraphicsPath();
                    path.addLine(rRightVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                    break;
                }

                // The second try for region 2 uses the bottom edge and a stub toward larger y,
                // kept only if the stub end's y does not exceed the point's.
                lastPoint = new PointF(rBottomVertex.getX(), rBottomVertex.getY() + spacing);
                points.clear();
                ListUtil.add(points, rBottomVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getY() <= righMidCircumferenceVertex.getY())
                {
                    path = new GraphicsPath();
                    path.addLine(rBottomVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            case 3:
            {
                lastPoint = new PointF(rBottomVertex.getX(), rBottomVertex.getY() + spacing);
                points.clear();
                ListUtil.add(points, rBottomVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && (lastPoint.getY() <= righMidCircumferenceVertex.getY()))
                {
                    path = new GraphicsPath();
                    path.addLine(rBottomVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            case 4:
            {
                // In region 4 the label lies on the larger-x side of the point with its bottom at
                // a smaller y, so the left edge is tried first and the bottom edge second.
                lastPoint = new PointF(rLeftVertex.getX() - spacing, rLeftVertex.getY());
                ListUtil.add(points, rLeftVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getX() >= righMidCircumferenceVertex.getX())
                {
                    path = new GraphicsPath();
                    path.addLine(rLeftVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                    break;
                }

                lastPoint = new PointF(rBottomVertex.getX(), rBottomVertex.getY() + spacing);
                points.clear();
                ListUtil.add(points, rBottomVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getY() <= righMidCircumferenceVertex.getY())
                {
                    path = new GraphicsPath();
                    path.addLine(rBottomVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }

                break;
            }
            case 5:
            {
                lastPoint = new PointF(rLeftVertex.getX() - spacing, rLeftVertex.getY());
                points.clear();
                ListUtil.add(points, rLeftVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getX() >= righMidCircumferenceVertex.getX())
                {
                    path = new GraphicsPath();
                    path.addLine(rLeftVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            case 6:
            {
                // In region 6 the label lies on the larger-x side with its top beyond the point's
                // y. The left edge is tried first, then the top edge with a stub toward smaller y.
                lastPoint = new PointF(rLeftVertex.getX() - spacing, rLeftVertex.getY());
                points.clear();
                ListUtil.add(points, rLeftVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getX() >= righMidCircumferenceVertex.getX())
                {
                    path = new GraphicsPath();
                    path.addLine(rLeftVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                    break;
                }

                lastPoint = new PointF(rTopVertex.getX(), rTopVertex.getY() - spacing);
                points.clear();
                ListUtil.add(points, rTopVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getY() >= righMidCircumferenceVertex.getY())
                {
                    path = new GraphicsPath();
                    path.addLine(rTopVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            case 7:
            {
                lastPoint = new PointF(rTopVertex.getX(), rTopVertex.getY() - spacing);

                points.clear();
                ListUtil.add(points, rTopVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);
                if (lineFlag && lastPoint.getY() >= righMidCircumferenceVertex.getY())
                {
                    path = new GraphicsPath();
                    path.addLine(rTopVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            case 8:
            {
                // Region 8 mirrors region 6 on the smaller-x side: the right edge is tried first,
                // then the top edge.
                lastPoint = new PointF(rRightVertex.getX() + spacing, rRightVertex.getY());
                points.clear();
                ListUtil.add(points, rRightVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getX() <= righMidCircumferenceVertex.getX())
                {
                    path = new GraphicsPath();
                    path.addLine(rRightVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                    break;
                }

                lastPoint = new PointF(rTopVertex.getX(), rTopVertex.getY() - spacing);
                points.clear();
                ListUtil.add(points, rTopVertex);
                ListUtil.add(points, lastPoint);
                ListUtil.add(points, firstPoint);
                lineFlag = LayoutUtils.isRectPathClear(g, points, outline, slices, brushes);

                if (lineFlag && lastPoint.getY() >= righMidCircumferenceVertex.getY())
                {
                    path = new GraphicsPath();
                    path.addLine(rTopVertex, lastPoint);
                    path.addLine(lastPoint, righMidCircumferenceVertex);
                    g.drawPath((BrushStyle)brushes.get(0), path);
                    path.clear();
                }
                break;
            }
            default:
                break;
        }
        // Only the first entry of brushes, the one each drawn path used, is disposed after the
        // switch.
        if (brushes.size() > 0 && brushes.get(0) != null)
        {
            ((BrushStyle)brushes.get(0)).dispose();
        }

        brushes = null;
    }

    /**
     * Get the region where the label is placed relative to a point.
     * @param point - the point on the slice
     * @param tempLabelRect - the label rectangle
     * @return a region number from 1 to 8, or 0 if the point lies within the label's extent on both axes
     */
    private int getLabelQuadrant(PointF point, RectangleF tempLabelRect)
    {
        // Regions 1, 2 and 8 have the label wholly on the smaller-x side of the point, 4, 5 and 6
        // wholly on the larger-x side, and 3 and 7 overlap it in x. Within each group, a label
        // bottom at a smaller y than the point gives 2, 4 or 3, a label top beyond it gives 8, 6
        // or 7, and otherwise 1, 5 or 0. Example: a label from (10, 10) to (40, 20) with the point
        // at (50, 30) gives region 2.
        int quadrant = 0;
        if (tempLabelRect.getRight() < point.getX())
        {
            if (tempLabelRect.getBottom() < point.getY())
            {
                quadrant = 2;
            }
            else if (tempLabelRect.getTop() > point.getY())
            {
                quadrant = 8;
            }
            else
            {
                quadrant = 1;
            }
        }
        else if (tempLabelRect.getLeft() > point.getX())
        {
            if (tempLabelRect.getBottom() < point.getY())
            {
                quadrant = 4;
            }
            else if (tempLabelRect.getTop() > point.getY())
            {
                quadrant = 6;
            }
            else
            {
                quadrant = 5;
            }
        }
        else
        {
            if (tempLabelRect.getBottom() < point.getY())
            {
                quadrant = 3;
            }
            else if (tempLabelRect.getTop() > point.getY())
            {
                quadrant = 7;
            }
            else
            {
            }
        }

        return quadrant;
    }

    /**
     * Build graphic path bounds of all slices
     * @return graphics path elements representing list of bounds of all slices
     */
    private GraphicsPath buildSliceBounds()
    {
        GraphicsPath rectPath = new GraphicsPath();
        for (RectPath slice : slices)
        {
            // Each slice adds its pie at its bounds and again with y shifted by its depth, so the
            // combined bounds include the slice's side.
            rectPath.addPie(
                     slice.getBounds().getX(), slice.getBounds().getY(),
                     slice.getBounds().getWidth(),
                     slice.getBounds().getHeight(),
                     slice.getStartAngle(),
                     slice.getSweepAngle());
            rectPath.addPie(
                     slice.getBounds().getX(),
                     slice.getBounds().getY() + slice.getDepth(),
                     slice.getBounds().getWidth(),
                     slice.getBounds().getHeight(),
                     slice.getStartAngle(),
                     slice.getSweepAngle());
        }
        return rectPath;
    }

    /**
     * Check if rectangle label can be place on current position without overlapping
     * other slices
     * @param g - graphics
     * @param currentSlice - Current slice in question
     * @param tempLabelRect - label rect
     * @return true if rectangle label can be place on current position without overlapping
     * other slices
     */
    private boolean canPlaceLabel(RenderContext2 g, RectPath currentSlice, RectangleF tempLabelRect)
    {
        // The rectangle is copied so the offset below leaves the caller's rectangle unchanged.
        RectangleF rectF = new RectangleF(
                tempLabelRect.getX(),
                tempLabelRect.getY(),
                tempLabelRect.getWidth(),
                tempLabelRect.getHeight());

        GraphicsPath container = new GraphicsPath();
        try {
            // The container rectangle starts at (centerX, centerY) with the layout's width and
            // height. Removing the slice's pie and intersecting with the label leaves the part of
            // the label that lies in the container and outside the slice.
            container.addRectangle(new RectangleF(centerX, centerY, width, height));
            GraphicsPath sliceRect = new GraphicsPath();
            sliceRect.addPie(
                    currentSlice.getBounds().getX(), currentSlice.getBounds().getY(),
                    currentSlice.getBounds().getWidth(),
                    currentSlice.getBounds().getHeight(),
                    currentSlice.getStartAngle(),
                    currentSlice.getSweepAngle());

            FillStyle fillRegion = new FillStyle(container);

            try {
                fillRegion.exclude(sliceRect);
                // With a zero shadow distance or an empty shadow colour, the label is moved by
                // LABEL_OFFSET toward smaller x and y before the test.
                if (currentSlice.getPoint().getFormat().getLabel().getShadow().getDistance() == 0
                        || currentSlice.getPoint().getFormat().getLabel().getShadow().getColor().isEmpty())
                    rectF.offset(-DataLabelRenderer.LABEL_OFFSET, -DataLabelRenderer.LABEL_OFFSET);
                fillRegion.intersect(rectF);
                // The label is accepted only if the clip region contains that remainder. The
                // region is cleared on both outcomes and disposed in the finally block.
                if (g.getClip().contains(fillRegion)) {
                    fillRegion.clear();
                    return true;
                }
                else
                    fillRegion.clear();
            } finally {
                if (fillRegion != null) {
                    fillRegion.dispose();
                }
            }
        } finally{
            if (container != null) {
                container.dispose();
            }
        }

        return false;
    }

    /**
     * Find a free spot along path where there is no overlap
     * @param g - graphics
     * @param currentSlice - Current slice
     * @param textSize - text size
     * @param startAngle - start angle comes from centre calculate in calling function
     * @return The coordinated of centre of rectangle label
     */
    private PointF findFreeAnchor(RenderContext2 g, RectPath currentSlice, SizeF textSize, float startAngle)
    {
        // Rotates the slice in 0.5 degree steps, first toward one end of its angle range and then
        // toward the other, testing the label rectangle from buildLabelRect at each step. distance
        // tracks the total rotation and arcCounter the rotation over steps that passed. When a
        // failing step follows at least one pass, it returns the corner of the label for the slice
        // rotated by distance - arcCounter / 2: passes at 1.5, 2.0 and 2.5 followed by a failure
        // at 3.0 give 3.0 - 1.5 / 2 = 2.25 degrees.
        float perturb = 0.5f;
        float distance = 0f;
        float arcCounter = 0f;
        boolean matchedAtLeastOnce = false;
        // Start angles below 90, or from 180 up to 270, sweep with increasing angle first; the
        // others sweep with decreasing angle first. Each sweep stops once the rotated slice's
        // angle passes half the slice's range from the slice's own angle.
        if ((startAngle < 90f) || ((startAngle >= 180f) && (startAngle < 270f)))
        {
            RectPath tempSlice = rotateSlice(currentSlice, 0);
            while (tempSlice.getAngle() < (currentSlice.getAngle() + currentSlice.getAngleRange() / 2))
            {
                // rotate by perturb;
                tempSlice = rotateSlice(tempSlice, perturb);
                RectangleF tempLabelRect = buildLabelRect(tempSlice, textSize);
                distance = distance + perturb;

                if (canPlaceLabel(g
                        , currentSlice
                        , tempLabelRect))
                {
                    arcCounter = arcCounter + perturb; //measure length of arc
                    if (!matchedAtLeastOnce)
                        matchedAtLeastOnce = true;
                }
                else if (matchedAtLeastOnce) //if it does not match but has matched at least once previously
                {
                    // The returned corner is computed from the unrotated slice and the angle
                    // alone, not from the slice reached in the sweep.
                    return buildLabelRect(rotateSlice(rotateSlice(currentSlice, 0), distance -
                                    arcCounter / 2f),
                            textSize).getLocation();
                }
            }

            RectPath tempSlice2 = rotateSlice(currentSlice, 0);
            // distance, arcCounter and the match flag start again for the second sweep.
            distance = 0f;
            arcCounter = 0f;
            matchedAtLeastOnce = false;

            while (tempSlice2.getAngle() > (currentSlice.getAngle() - currentSlice.getAngleRange() / 2))
            {
                // rotate by perturb; other direction
                tempSlice2 = rotateSlice(tempSlice2, -perturb);
                RectangleF tempLabelRect = buildLabelRect(tempSlice2, textSize);
                distance = distance - perturb;

                if (canPlaceLabel(g
                        , currentSlice
                        , tempLabelRect))
                {
                    arcCounter = arcCounter - perturb; //measure length of arc
                    if (!matchedAtLeastOnce)
                        matchedAtLeastOnce = true;
                }
                else if (matchedAtLeastOnce)
                {
                    return buildLabelRect(rotateSlice(rotateSlice(currentSlice, 0), distance -
                                    arcCounter / 2f),
                            textSize).getLocation();
                }
            }

        }
        else
        {
            RectPath tempSlice = rotateSlice(currentSlice, 0);
            while (tempSlice.getAngle() > (currentSlice.getAngle() - currentSlice.getAngleRange() / 2))
            {
                // rotate by perturb; other direction
                tempSlice = rotateSlice(tempSlice, -perturb);
                RectangleF tempLabelRect = buildLabelRect(tempSlice, textSize);
                distance = distance - perturb;

                if (canPlaceLabel(g
                        , currentSlice
                        , tempLabelRect))
                {
                    arcCounter = arcCounter - perturb; //measure length of arc
                    if (!matchedAtLeastOnce)
                        matchedAtLeastOnce = true;
                }
                else if (matchedAtLeastOnce)
                {
                    return buildLabelRect(rotateSlice(rotateSlice(currentSlice, 0), distance -
                                    arcCounter / 2f),
                            textSize).getLocation();
                }
            }

            RectPath tempSlice2 = rotateSlice(currentSlice, 0);
            distance = 0f;
            arcCounter = 0f;
            matchedAtLeastOnce = false;

            while (tempSlice2.getAngle() < (currentSlice.getAngle() + currentSlice.getAngleRange() / 2))
            {
                // rotate by perturb;
                tempSlice2 = rotateSlice(tempSlice2, perturb);
                RectangleF tempLabelRect = buildLabelRect(tempSlice2, textSize);
                distance = distance + perturb;

                if (canPlaceLabel(g
                        , currentSlice
                        , tempLabelRect))
                {
                    arcCounter = arcCounter + perturb; //measure length of arc
                    if (!matchedAtLeastOnce)
                        matchedAtLeastOnce = true;
                }
                else if (matchedAtLeastOnce)
                {
                    return buildLabelRect(rotateSlice(rotateSlice(currentSlice, 0), distance -
                                    arcCounter / 2f),
                            textSize).getLocation();
                }
            }
        }

        // Empty when neither sweep produced a run of passes followed by a failure; renderLabels
        // then switches this slice to case 4.
        return PointF.getEmpty();
    }

    /**
     * Returns a copy of the slice rotated by the given angle
     * @param currentSlice - Current slice in question
     * @param angle - angle
     * @return a new slice after rotation
     */
    private RectPath rotateSlice(RectPath currentSlice, float angle)
    {
        return currentSlice.rotate(angle);
    }

    /**
     * Builds rectangle label from a centre point on a slice
     * @param tempSlice The slice to place on
     * @param textSize - size of label
     * @return rect in case label is placed in centre position
     */
    private RectangleF buildLabelRect(RectPath tempSlice, SizeF textSize)
    {
        PointF center;
        // Uses the same 0.485 fraction as position 3. At angle 45 the label moves back by its full
        // width and full height, so its bottom-right corner sits on the point; at 200 neither
        // shift applies and its top-left corner sits on the point.
        float center_percent = 0.485f;
        float angle = 0;
        float[] angleOut = new float[]{angle};
        center = tempSlice.getPointAt(center_percent, angleOut);
        angle = angleOut[0];

        // the label must lie left of the point on the right half
        if (angle <= 90.0f || angle >= 270.0f)
        {
            center.setX(center.getX() - textSize.getWidth());
        }

        if (angle >= 0 && angle <= 180)
        {
            center.setY(center.getY() - textSize.getHeight());
        }
        return new RectangleF(center, textSize);
    }

    protected RectangleF computeBounds()
    {
        // Unions the bounding rectangles of all slices. It reads slices[0] directly, so
        // layoutSlices must have produced at least one slice.
        RectangleF bounds = slices[0].getBoundingRect();
        for (int i = 1; i < slices.length; i++)
        {
            bounds = RectangleF.union(bounds, slices[i].getBoundingRect());
        }
        return bounds;
    }

    protected void fitToBounds(RectangleF bounds)
    {
        // Each axis gets its own scale factor: a container 200 wide with slice bounds 250 wide
        // gives kw = 0.8 for every slice width, while heights and depths use kh. Positions are
        // moved by the offset between the bounds corner and (centerX, centerY) and are not scaled.
        float kw = width / bounds.getWidth();
        float kh = height / bounds.getHeight();

        float boundsDx = bounds.getX() - centerX;
        float boundsDy = bounds.getY() - centerY;

        for (RectPath slice : slices)
        {
            slice.setLayout(
                    slice.getBounds().getX() - boundsDx,
                    slice.getBounds().getY() - boundsDy,
                    slice.getBounds().getWidth() * kw,
                    slice.getBounds().getHeight() * kh,
                    slice.getDepth() * kh);
        }
    }

    protected float maxExplosion()
    {
        float max = 0f;
        // Only entries that have a matching value count, and the running maximum starts at 0, so
        // negative or absent explosions give 0.
        for (int ai = 0; ai < explosions.length && ai < values.length; ai++)
        {
            if (explosions[ai] > max)
            {
                max = explosions[ai];
            }
        }
        return max;
    }

    protected SizeF getSliceSize()
    {
        // Shrinks the slice so the largest explosion still fits. Width 300, height 200, largest
        // explosion 0.5 and ratio 0.5 give a factor of 1.5, a width of 200 and a height of 200 /
        // 1.5 * 0.5, about 66.7. Only the height is reduced by the doughnut ratio.
        float factor = 1f + maxExplosion();

        float w = width / factor;
        float h = (height / factor) * (1 - doughnutRatio);

        return new SizeF(w, h);
    }

    protected SizeF getExplosionOffset()
    {
        float offset = maxExplosion();

        // With the numbers above the offset is 200 * 0.5 = 100 by about 33.3, and layoutSlices
        // adds half of it to every slice position.
        float dx = getSliceSize().getWidth() * offset;
        float dy = getSliceSize().getHeight() * offset;

        return new SizeF(dx, dy);
    }

    protected float getHoleRadius()
    {
        // Same example: 200 / 1.5 * 0.5 gives a hole radius of about 66.7; with no doughnut the
        // radius is 0.
        return (height / (1f + maxExplosion())) * doughnutRatio;
    }


    protected void layoutSlices()
    {
        // Builds one slice per value, starting at startAngle and advancing by each slice's sweep,
        // and stores them in slices in drawing order, with outsideSliceIndexes holding the
        // matching value indexes. A sweep is the value's share of the plain sum times 360, so
        // values 1, 1 and 2 give 90, 90 and 180 degrees.
        double cumul = 0f;
        for (double value : values)
        {
            cumul += value;
        }

        SizeF sliceSize = getSliceSize();
        SizeF explosionOffset = getExplosionOffset();

        // explosionIndex stops at this last position, so values beyond the explosions array reuse
        // the last explosion.
        int maxExploision = explosions.length - 1;
        float maxExplosion = maxExplosion();

        ArrayList slicesList = new ArrayList();
        outsideSliceIndexes.clear();
        int colorIndex = 0;
        int outerIndex = -1;
        int explosionIndex = 0;

        double startAngle = this.startAngle;

        for (int i = 0; i < values.length; i++)
        {
            // calculate the angular width of the slice
            double width = (values[i] / cumul) * 360f;

            // calculate centre of explosion vector
            float dx = explosions[explosionIndex];
            float dy = explosions[explosionIndex];

            // A positive explosion becomes an x and y shift along the slice's middle angle,
            // computed by getLabelPoint; a zero explosion leaves both shifts at 0.
            if (dx > 0)
            {
                SizeF pt = getLabelPoint((float)(startAngle + width / 2), explosions[explosionIndex]);
                dx = pt.getWidth();
                dy = pt.getHeight();
            }

            RectPath slice;
            // The selected slice uses the overload without a data point, which shades its palette
            // colour. Other slices carry their series point when the series has one at that index.
            if (i == selectedIndex)
            {
                slice = createSlice(
                        centerX + explosionOffset.getWidth() / 2 + dx,
                        centerY + explosionOffset.getHeight() / 2 + dy,
                        sliceSize.getWidth(),
                        sliceSize.getHeight(),
                        getHoleRadius(),
                        (float)(startAngle % 360f),
                        (float)width,
                        palette[colorIndex],
                        startIndex,
                        endIndex,
                        scale
                        );
            }
            else
            {
                SeriesPoint2 point = null;
                if ((dataSeries != null) && (i < dataSeries.getCount()))
                {
                    point = dataSeries.get(i);
                }
                slice = createSlice(
                                centerX + explosionOffset.getWidth() / 2 + dx,
                                centerY + explosionOffset.getHeight() / 2 + dy,
                                sliceSize.getWidth(),
                                sliceSize.getHeight(),
                                getHoleRadius(),
                                (float)(startAngle % 360f),
                                (float)width,
                                palette[colorIndex],
                                startIndex,
                                endIndex,
                                scale,
                                point
                        );
            }
            slice.setLabel(labels[i]);
            // The first slice whose sweep crosses 270 degrees, and every slice after it, is
            // inserted just after the previously inserted one at the front, ahead of the earlier
            // slices. A slice starting at or past 270 counts only when its end passes 630.
            // Example: start 180 with sweeps 60, 60, 60 and 180 gives the order 1, 2, 3, 0: slice
            // 0 (180 to 240) is appended, slice 1 (240 to 300) goes to the front, and slices 2 and
            // 3 follow it.
            if (outerIndex > -1 || (startAngle <= 270) && (startAngle + width > 270) || (startAngle >= 270) && (startAngle + width > 630))
            {
                outerIndex++;
                slicesList.add(outerIndex, slice);
                outsideSliceIndexes.add(outerIndex, i);
            }
            else
            {
                ListUtil.add(slicesList, slice);
                ListUtil.add(outsideSliceIndexes, i);
            }

            if (explosionIndex < maxExploision)
            {
                explosionIndex++;
            }

            // The next slice uses the next colour in the palette
            colorIndex++;

            // The palette wraps, so with twelve colours the thirteenth slice reuses the first
            // colour.
            if (colorIndex >= palette.length)
            {
                colorIndex = 0;
            }

            // The next slice starts where this one ends
            startAngle += width;

            // One turn is removed, and only when the angle exceeds 360, so exactly 360 is kept;
            // createSlice reduces the start with % 360 in any case.
            if (startAngle > 360f)
            {
                startAngle -= 360;
            }
        }
        // The ordered list becomes the new slices array, which every render and label method
        // reads.
        slices = new RectPath[slicesList.size()];
        for (int i = 0; i < slicesList.size(); i++)
        {
            ArrayHelper.setValue(slices, (RectPath)slicesList.get(i), i);
        }
    }

    protected RectPath createSlice(float cx, float cy, float width, float height,
                                float inner_radius, float start_angle, float sweep_angle, DrawingColor slice_color,
                                int startIndex, int stopIndex, float scale, SeriesPoint2 point)
    {
        // The palette colour is passed unchanged here; the overload without a point shades it by
        // 0.3 through ColourTransformT.applyShade first.
        return new RectPath(cx, cy, width, height, inner_radius, start_angle % 360f,
                sweep_angle, slice_color, startIndex, stopIndex, scale, point);
    }

    protected RectPath createSlice(float cx, float cy, float width, float height,
                                   float inner_radius, float start_angle, float sweep_angle, DrawingColor slice_color,
                                   int startIndex, int stopIndex, float scale)
    {
        DrawingColor fillColor = ColourTransformT.applyShade(slice_color, 0.3f);
        return new RectPath(cx, cy, width, height, inner_radius, start_angle % 360f,
                sweep_angle, fillColor, startIndex, stopIndex, scale);
    }

    protected SizeF getLabelPoint(float angle, float offset)
    {
        if (offset == 0f)
        {
            return SizeF.getEmpty();
        }

        // Returns half of the exploded slice size along the angle, given in degrees and converted
        // to radians. Width 200, height 100, offset 0.2 and angle 90 give x about 0 and y = 100 *
        // 0.2 / 2 * 1 = 10.
        float ax = (float)((getSliceSize().getWidth() * offset) / 2 * Math.cos((angle * Math.PI) / 180));
        float ay = (float)((getSliceSize().getHeight() * offset) / 2 * Math.sin((angle * Math.PI) / 180));
        return new SizeF(ax, ay);
    }

    protected void renderOuterBorders(RenderContext2 g) throws Exception
    {
        ArrayList slicesList = new ArrayList();
        for (int i = 0; i < slices.length; i++)
        {
            ListUtil.add(slicesList, slices[i]);
        }
        // Draws the outer border of every slice: first the first slice, possibly split, then
        // slices taken from both ends of the list toward the middle. A first slice starting in
        // (90, 270] and ending past 450 is split at 0, and its second piece is drawn next. One
        // starting past 270 and ending past 450, or starting below 90 and ending past 270, is
        // split at 180; its second piece is drawn first, and its first piece is appended last when
        // the second piece's sweep is positive.
        if (slices[0].getStartAngle() > 90f
                && slices[0].getStartAngle() <= 270f
                && slices[0].getStartAngle() + slices[0].getSweepAngle() > 450f)
        {
            RectPath[] splittedSlice = ((RectPath)slicesList.get(0)).split(0);
            slicesList.set(0, splittedSlice[0]);
            if (splittedSlice[1].getSweepAngle() > 0)
            {
                slicesList.add(1, splittedSlice[1]);
            }
        }
        else if (slices[0].getStartAngle() > 270f
                && slices[0].getStartAngle() + slices[0].getSweepAngle() > 450f)
        {
            RectPath[] splittedSlice = ((RectPath)slicesList.get(0)).split(180f);
            slicesList.set(0, splittedSlice[1]);
            if (splittedSlice[1].getSweepAngle() > 0)
            {
                ListUtil.add(slicesList, splittedSlice[0]);
            }
        }
        else if (slices[0].getStartAngle() < 90f
                && slices[0].getStartAngle() + slices[0].getSweepAngle() > 270f)
        {
            RectPath[] splittedSlice = ((RectPath)slicesList.get(0)).split(180f);
            slicesList.set(0, splittedSlice[1]);
            if (splittedSlice[1].getSweepAngle() > 0)
            {
                ListUtil.add(slicesList, splittedSlice[0]);
            }
        }
        ((RectPath)slicesList.get(0)).renderOuterBorder(g);
        // indexes of the first and last slices still to draw
        int si = 1;
        int ei = slicesList.size() - 1;
        // Each pass draws one slice from the front or the back of the remaining range and narrows
        // it, so the loop draws size - 2 slices and the one left over is drawn after it.
        while (si < ei)
        {
            RectPath currSliceLast = (RectPath)slicesList.get(ei);
            // The key for the last slice is its start angle minus 90, forced to 0 outside 0 to
            // 180: a start of 150 gives 60.
            float currSliceLastAngleHighEnd = currSliceLast.getStartAngle() - 90f;
            if (currSliceLastAngleHighEnd > 180f
                    || currSliceLastAngleHighEnd < 0f)
            {
                currSliceLastAngleHighEnd = 0f;
            }

            RectPath currSliceFirst = (RectPath)slicesList.get(si);
            // The key for the first slice is 450 minus its end angle, modulo 360, also forced to 0
            // outside 0 to 180: an end of 60 gives 390 % 360 = 30. Against a last-slice key of 60,
            // 30 is smaller, so the last slice is drawn next.
            float currSliceFirstAngleLowEnd = 450f - currSliceFirst.getEndAngle();
            currSliceFirstAngleLowEnd = currSliceFirstAngleLowEnd % 360f;
            if (currSliceFirstAngleLowEnd > 180f
                    || currSliceFirstAngleLowEnd < 0f)
            {
                currSliceFirstAngleLowEnd = 0f;
            }

            // draw the first remaining slice when its angle is not smaller than the last one's
            if (currSliceFirstAngleLowEnd >= currSliceLastAngleHighEnd)
            {
                currSliceFirst.renderOuterBorder(g);
                si += 1;
            }
            // otherwise draw the last remaining slice
            else if (currSliceFirstAngleLowEnd < currSliceLastAngleHighEnd)
            {
                currSliceLast.renderOuterBorder(g);
                ei -= 1;
            }
        }

        ((RectPath)slicesList.get(ei)).renderOuterBorder(g);
        slicesList = null;
    }

    protected void renderBackgrounds(RenderContext2 g) throws Exception
    {
        // Backgrounds are drawn in slices order, the order layoutSlices built, before any border
        // or foreground.
        for (RectPath slice : slices)
        {
            slice.renderBackground(g);
        }
    }

    protected void renderForegrounds(RenderContext2 g) throws Exception
    {
        // Foregrounds follow the same order; renderSlices draws them after the outer borders.
        for (RectPath slice : slices)
        {
            slice.renderForeground(g);
        }
    }
}
