/*
 * Lays out a chart that splits its slices into two groups: a main pie on the left and a secondary
 * plot on the right. The secondary plot is a second pie when the chart subtype is 1 and a column
 * of stacked rectangles otherwise. doLayout runs the steps in order: distributeLabels fills the
 * two slice arrays, computeLabelBounds sizes and places both frames, and computeMidAngle derives a
 * start angle from the main pie's last slice. Then each group is placed and arrangeLeaderLabels
 * draws the two connector lines between the plots. The slice arrays are instance state written
 * first and read by every later step.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AngleRange;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.StringUtils3;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.MutableLong;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.ArrayList;

final class PieLabelLayout extends ChartLayoutBase {
    private PieLayoutOptions labelOptions;
    /**
     * Slices for the main pie. These are the ones not chosen by shouldPlaceInside, plus the Other
     * marker whenever at least one slice was chosen.
     */
    private PieSlice[] innerLabels;
    /**
     * Slices chosen by shouldPlaceInside for the secondary plot. This holds only the Other marker
     * when none were chosen.
     */
    private PieSlice[] outerLabels;

    public PieLabelLayout(DocumentModel2 chart) {
        super(chart);
        // The same object must implement PieLayoutOptions, or this cast throws ClassCastException.
        labelOptions = (PieLayoutOptions) chart;
    }

    @Override
    protected final void doLayout(LayoutParams arrangeOptions, RenderOptions renderOptions) throws Exception {
        renderOptions.pushSlot(renderOptions.slotAt(4));
        if (getChart() == null) {
            return;
        }

        // Must run before anything below, since the frame, angle and placement steps all read
        // innerLabels and outerLabels.
        distributeLabels(getChart().getSeriesData().getPoints().toArray(), getChart().getSeriesData().getItems().getName());

        ObjectRef<RectF> innerFrame = new ObjectRef<>(null);
        ObjectRef<RectF> outerFrame = new ObjectRef<>(null);
        computeLabelBounds(arrangeOptions, innerFrame, outerFrame);

        long thickness = renderOptions.getPackedMetrics();
        LabelDrawer sliceAttributedLabeler = new LabelDrawer(getChart(), renderOptions);

        // The main pie's start angle is reused for the secondary pie, and it also selects the
        // connector-line geometry.
        double ringExtent = computeMidAngle(innerLabels, innerFrame.get());
        placeLabelsAlongArc(innerLabels, innerFrame.get(), ringExtent, thickness, sliceAttributedLabeler, arrangeOptions.getBounds());
        if (isMirrored()) {
            placeLabelsAlongArc(outerLabels, outerFrame.get(), ringExtent, thickness, sliceAttributedLabeler, arrangeOptions.getBounds());
        } else {
            placeLabelsLinear(outerLabels, outerFrame.get(), renderOptions);
        }

        arrangeLeaderLabels(ringExtent, innerFrame.get(), outerFrame.get(), renderOptions);
        renderOptions.popSlot();
    }

    private void arrangeLeaderLabels(double ringExtent, RectF innerFrame, RectF outerFrame, RenderOptions renderOptions)
            throws Exception {
        long linePos;
        long lineNeg;
        long lineEnd1;
        long lineEnd2;

        // Below 90 the lines start at both ends of an arc on the main pie that runs from
        // -ringExtent through +ringExtent. For example, ringExtent 30 gives an arc from -30
        // spanning 60.
        if (ringExtent < 90) {
            AngleRange maxSizeRange = new AngleRange(innerFrame, -ringExtent, ringExtent * 2);

            linePos = maxSizeRange.getStartPoint();
            lineNeg = maxSizeRange.getEndPoint();

            if (isMirrored()) {
                MutableLong pp = new MutableLong(0);
                MutableLong ppp = new MutableLong(0);

                // Both lines end at tangent points on the secondary pie's circle.
                computeArcEndpoints(outerFrame, linePos, lineNeg, pp, ppp);
                lineEnd1 = pp.get();
                lineEnd2 = ppp.get();
            } else {
                // The lines end at the bar's top-left and bottom-left corners.
                lineEnd1 = PointPacker.pack(outerFrame.getLeft(), outerFrame.getTop());
                lineEnd2 = PointPacker.pack(outerFrame.getLeft(), outerFrame.getBottom());
            }

        } else {
            if (isMirrored()) {
                RectF earlier, later;

                // The shorter frame supplies the start points (its top and bottom centre), and the
                // lines run to tangent points on the taller frame's circle.
                earlier = (innerFrame.getHeight() > outerFrame.getHeight()) ? outerFrame : innerFrame;
                later = (innerFrame.getHeight() > outerFrame.getHeight()) ? innerFrame : outerFrame;

                linePos = PointPacker.pack((earlier.getLeft() + earlier.getRight()) / 2, earlier.getTop());
                lineNeg = PointPacker.pack((earlier.getLeft() + earlier.getRight()) / 2, earlier.getBottom());

                MutableLong pp = new MutableLong(0);
                MutableLong ppp = new MutableLong(0);

                computeArcEndpoints(later, linePos, lineNeg, pp, ppp);
                lineEnd1 = pp.get();
                lineEnd2 = ppp.get();

            } else {
                // Lines start at the bar's left corners. They end at tangents on the main pie only
                // when it is taller than the bar, otherwise at its top and bottom centre.
                linePos = PointPacker.pack(outerFrame.getLeft(), outerFrame.getTop());
                lineNeg = PointPacker.pack(outerFrame.getLeft(), outerFrame.getBottom());
                if (innerFrame.getHeight() > outerFrame.getHeight()) {
                    MutableLong pp = new MutableLong(0);
                    MutableLong ppp = new MutableLong(0);
                    computeArcEndpoints(innerFrame, linePos, lineNeg, pp, ppp);
                    lineEnd1 = pp.get();
                    lineEnd2 = ppp.get();

                } else {
                    lineEnd1 = PointPacker.pack((innerFrame.getLeft() + innerFrame.getRight()) / 2, innerFrame.getTop());
                    lineEnd2 = PointPacker.pack((innerFrame.getLeft() + innerFrame.getRight()) / 2, innerFrame.getBottom());
                }
            }
        }

        drawLeaderLine(linePos, lineEnd1, renderOptions);
        drawLeaderLine(lineNeg, lineEnd2, renderOptions);
    }

    // Finds where lines from pos and neg touch the circle inside arcFrame: the upper point for pos, the lower one for neg.
    private static void computeArcEndpoints(RectF arcFrame, long pos, long neg, MutableLong p1, MutableLong p2) {
        long centerPoint = PointPacker.pack(
                (arcFrame.getLeft() + arcFrame.getRight()) / 2,
                (arcFrame.getTop() + arcFrame.getBottom()) / 2
        );

        // Tangent length by Pythagoras: the square root of (distance from pos to centre squared
        // minus radius squared). For example, distance 5 and radius 3 give 4. The X coordinate is
        // read from the low 32 bits of the packed point as float bits. The same length is used for
        // neg as well.
        double centerAdjcDist = Math.sqrt(Math.pow(Math.sqrt(Math.pow(Float.intBitsToFloat((int) pos) - Float.intBitsToFloat((int) centerPoint), 2)
                + Math.pow(PointPacker.getY(pos) - PointPacker.getY(centerPoint), 2)
        ), 2) - Math.pow(arcFrame.getWidth() / 2, 2));

        // Intersecting a circle of tangent length around the outside point with the pie circle
        // yields the tangent points.
        long[] p_1 = circleLineIntersections(pos, centerAdjcDist, centerPoint, arcFrame.getWidth() / 2);
        long[] p_2 = circleLineIntersections(neg, centerAdjcDist, centerPoint, arcFrame.getWidth() / 2);

        p1.set(PointPacker.getY(p_1[0]) < PointPacker.getY(p_1[1]) ? p_1[0] : p_1[1]);
        p2.set(PointPacker.getY(p_2[0]) > PointPacker.getY(p_2[1]) ? p_2[0] : p_2[1]);
    }

    private void drawLeaderLine(long pos, long neg, RenderOptions renderOptions) throws Exception {
        ContourShape label = ContourShape.createLine(pos, neg);
        // Connector lines take the chart's series-line format and are added to the slot pushed in
        // doLayout.
        TextLayoutHelper.layoutFrame(label, labelOptions.getSeriesLines(), null, renderOptions.getSpacingHelper().getLineFormat(), 0);
        renderOptions.currentSlot().add(label);
    }

    private void computeLabelBounds(LayoutParams containerOptions, ObjectRef<RectF> innerFrame, ObjectRef<RectF> outerFrame)
            throws Exception {
        float defMaxSize = computeRadius(containerOptions.getSize());
        // Both percentages scale the main pie radius. For example, with radius 100, secondPlotSize
        // 75 and gapWidth 100, the values are radiusIn 75 and gap 100.
        float radiusIn = defMaxSize * (labelOptions.getSecondPlotSize() / 100.0F);
        float radiusOut = defMaxSize * (labelOptions.getGapWidth() / 100.0F);

        // In bar mode radiusIn is halved, so it becomes a half-width rather than a radius.
        if (!isMirrored()) {
            radiusIn /= 2;
        }

        // Total horizontal extent is both diameters plus the gap. In the example above this is 200
        // + 150 + 100 = 450. A width of 360 then gives scaleFactor 0.8.
        float actualSize = defMaxSize * 2 + radiusIn * 2 + radiusOut;
        float scaleFactor = containerOptions.getWidth() / actualSize;

        if (!isMirrored()) {
            // In bar mode the bar height (radiusIn * 4) must also fit the container height.
            scaleFactor = Math.min(scaleFactor, containerOptions.getHeight() / (radiusIn * 4));
        }

        // The layout only ever shrinks; a factor of 1 or more leaves the sizes as computed. With
        // 0.8 the radius becomes 80, radiusIn 60 and actualSize 360. The gap value is not
        // rescaled.
        if (scaleFactor < 1) {
            defMaxSize *= scaleFactor;
            radiusIn *= scaleFactor;
            actualSize *= scaleFactor;
        }

        long centerPoint = containerOptions.getCenter();
        // rt is the secondary plot's half-width: the radius for a pie, or twice the halved
        // radiusIn for a bar.
        float rt = isMirrored() ? radiusIn : (radiusIn * 2);

        // The whole block is centred horizontally. The main pie's centre sits one radius in from
        // the block's left edge, and the secondary plot's centre sits rt in from its right edge,
        // both at the container's centre height.
        long ptrOut = PointPacker.pack((containerOptions.getBounds().getWidth() - actualSize) / 2 + defMaxSize, PointPacker.getY(centerPoint));
        long ptrIn = PointPacker.pack((containerOptions.getBounds().getWidth() + actualSize) / 2 - rt, PointPacker.getY(centerPoint));

        innerFrame.set(createPieBounds(ptrOut, defMaxSize));
        outerFrame.set(createBarBounds(ptrIn, rt, radiusIn));
    }

    private void distributeLabels(PieSlice[] labels, String otherLabel) {
        ArrayList<PieSlice> inLabels = new ArrayList<>();
        ArrayList<PieSlice> outLabels = new ArrayList<>();

        double labelsTotal = sumValues(labels);
        double otherLablesTotal = 0;

        for (int i = 0; i < labels.length; i++) {
            boolean inside = shouldPlaceInside(labels, i, labelsTotal);
            ArrayList<PieSlice> target = inside ? inLabels : outLabels;
            // The Other marker's value is the total of the chosen slices, so the main pie sees
            // that group as one slice.
            otherLablesTotal += inside ? labels[i].getValue() : 0;
            CollectionUtil.addAndGetIndex(target, labels[i]);
        }

        // The marker is indexed after the last real slice. It goes to the main pie whenever the
        // secondary group is non-empty.
        CollectionUtil.addAndGetIndex((inLabels.size() == 0) ? inLabels : outLabels, new OtherSliceMarker(labels.length, otherLablesTotal, otherLabel));

        // Unchosen slices become innerLabels (main pie), and chosen ones become outerLabels
        // (secondary plot).
        innerLabels = (outLabels.toArray(new PieSlice[0]));
        outerLabels = (inLabels.toArray(new PieSlice[0]));
    }

    private boolean shouldPlaceInside(PieSlice[] labels, int i, double labelsTotal) {
        switch (labelOptions.getSplitType()) {
            // Split type 1 chooses slices whose category index is in the custom list. Type 2
            // chooses those whose share of the total is below splitValue percent, and type 4 those
            // whose raw value is below splitValue. Any other type chooses the last N slices by
            // position.
            case 1:
                return StringUtils3.contains(labelOptions.getCustomSplitPoints(), labels[i].getCategoryIndex());
            case 2:
                if ((labels[i].getValue() / labelsTotal) * 100 < labelOptions.getSplitValue()) {
                    return true;
                } else {
                    return false;
                }
            case 4:
                if (labels[i].getValue() < labelOptions.getSplitValue()) {
                    return true;
                } else {
                    return false;
                }
            default:
                // For example, with 5 slices and N = 2, indexes 3 and 4 are chosen.
                if (i >= labels.length - getInsideLabelCount(labels.length)) {
                    return true;
                } else {
                    return false;
                }
        }
    }

    private int getInsideLabelCount(int totalLabels) {
        // A NaN split value means the default count: 2 when there are more than three slices,
        // otherwise 1. Any other value is truncated toward zero.
        if (Double.isNaN(labelOptions.getSplitValue())) {
            if (totalLabels > 3) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return (int) labelOptions.getSplitValue();
        }
    }

    private void placeLabelsAlongArc(PieSlice[] labels, RectF labelBounds, double startAngle, long thickness, LabelDrawer sliceAttributedLabeler, RectF labelClip)
            throws Exception {
        if (labels.length == 0) {
            return;
        }

        float radius = labelBounds.getWidth() / 2;

        double labelsTotal = sumValues(labels);
        FormulaException dummyChart = createLabelChart(labels);
        // Each slice starts where the previous one's sweep ended, beginning at startAngle.
        double currentAngle = startAngle;
        double[] labelAngles = computeSliceAngles(currentAngle, labels, labelsTotal, labelBounds);
        for (int i = 0; i < labelAngles.length; i++) {
            int index = labels[i].getCategoryIndex();
            DataPoint3 attributes = getChart().getDataPoint(index);

            RectF contour = createSliceShape(currentAngle, labelAngles[i], radius, attributes.getOffset(), labelBounds, thickness, labelClip).getBounds(labelBounds);
            // Slices whose sweep is near zero get no entry in the labeler, but they still receive
            // a data label below.
            if (!MathUtil.isNearZero(labelAngles[i])) {
                sliceAttributedLabeler.addSlice(currentAngle, labelAngles[i], contour, RectF.EMPTY, index);
            }

            // The real chart is used only when the frame's centre lies right of half the clip
            // width. Frames further left label from the trimmed copy instead.
            boolean directOwner = labelClip.getWidth() / 2 < labelBounds.getX() + labelBounds.getWidth() / 2;
            FormulaException baseChart = directOwner ? getChart() : dummyChart;
            // A zero-size rectangle at the contour's location, used as the label's initial bounds.
            RectF bounds = new RectF(TypeCaster.getLocation(contour), 0L);
            addLabel(DataLabelLayout.createLabelRotated(getLayoutContext(), index, baseChart, contour, bounds, 0, currentAngle, labelAngles[i]));
            currentAngle += labelAngles[i];
        }
    }

    // Copy of the chart holding only the given slices, with an "Other" category where a slice has none.
    private FormulaException createLabelChart(PieSlice[] labels) {
        FormulaException chart = getChart().createCopy();
        // The copy gets its own DataRange built from the source range.
        chart.getSeriesData().setRange(new DataRange(getChart().getSeriesData().getRange()));
        int biggestCatKey = 0;
        for (PieSlice lbl : labels) {
            chart.getSeriesData().getItems().add(lbl);
            biggestCatKey = Math.max(biggestCatKey, lbl.getCategoryIndex());

            if (chart.getCategoryData().getCategory(lbl.getCategoryIndex()).getLength() == 0) {
                chart.getCategoryData().getItems().add(new CategoryEntry(lbl.getCategoryIndex(), "Other"));
            }
        }
        // The count is sized to the largest category index plus one, so indexes that are not
        // contiguous still fit.
        chart.getSeriesData().getItems().setCount(biggestCatKey + 1);
        return chart;
    }

    private void placeLabelsLinear(PieSlice[] labels, RectF labelBounds, RenderOptions renderOptions) throws Exception {
        double labelsTotal = sumValues(labels);
        float[] heights = new float[labels.length];
        // Heights are proportional to value. For example, a height of 200 with values 30 and 10
        // gives 5 per unit, so the heights are 150 and 50. Empty slices get height 0.
        double scaleFactor = labelBounds.getHeight() / labelsTotal;
        for (int i = 0; i < labels.length; i++) {
            heights[i] = (float) ((PieSlice.isEmpty(labels[i]) ? 0 : labels[i].getValue()) * scaleFactor);
        }

        // Rectangles stack downward from the frame's top. Each starts where the previous one
        // ended.
        float currentLimit = labelBounds.getTop();
        for (int i = 0; i < heights.length; i++) {
            int index = labels[i].getCategoryIndex();
            DataPoint3 dataPointLabel = getChart().getDataPoint(index);

            RectF sliceRect = RectF.fromBounds(labelBounds.getLeft(), currentLimit + heights[i], labelBounds.getRight(), currentLimit);
            ContourShape rect = ContourShape.createRect(sliceRect);
            // Each rectangle is laid out with its data point's fill format and added to the
            // current render slot.
            TextLayoutHelper.layoutFrame(rect, renderOptions.currentSlot(), dataPointLabel, renderOptions.getSpacingHelper().getFillFormat(), index);

            long labelRect = TypeCaster.getLocation(sliceRect);
            long lineStart = labelRect;
            long anchor = labelRect;

            // The label line runs vertically at the rectangle's X, from its bottom to its top.
            long initialValue = PointPacker.pack(Float.intBitsToFloat((int) labelRect), sliceRect.getBottom());
            long finalValue = PointPacker.pack(Float.intBitsToFloat((int) lineStart), sliceRect.getTop());

            addLabel(DataLabelLayout.createLabel(getLayoutContext(), index, getChart(), sliceRect, initialValue, finalValue, anchor));
            currentLimit += heights[i];
        }
    }

    private static double sumValues(PieSlice[] labels) {
        double t = 0;
        for (PieSlice lbl : labels) {
            if (PieSlice.isEmpty(lbl)) {
                continue;
            }

            // The Other marker contributes through its own getValue rather than the base slice
            // value.
            OtherSliceMarker other = TypeCaster.tryCast(lbl, OtherSliceMarker.class);
            t += other != null ? other.getValue() : lbl.getValue();
        }
        return t;
    }

    private static double computeMidAngle(PieSlice[] labels, RectF labelBounds) {
        double[] angles = computeSliceAngles(0, labels, (float) sumValues(labels), labelBounds);
        // The result is half of the last slice's sweep. On the main pie this is usually the Other
        // marker's sweep.
        return angles[angles.length - 1] / 2;
    }

    // Intersection points of the circle of radius g around pos and the circle of radius c around centerPoint.
    private static long[] circleLineIntersections(long pos, double g, long centerPoint, double c) {

        double dx = Float.intBitsToFloat((int) centerPoint) - Float.intBitsToFloat((int) pos);
        double dy = PointPacker.getY(centerPoint) - PointPacker.getY(pos);
        double dist = Math.sqrt(dy * dy + dx * dx);
        // Circles that are too far apart, or where one lies inside the other, do not meet, so an
        // empty array is returned.
        if (dist > g + c) {
            return new long[0];
        }

        if (dist < Math.abs(g - c)) {
            return new long[0];
        }

        // a is the distance from pos along the line of centres to the chord's midpoint. h is the
        // half-chord length. The two points lie at ±h perpendicular to that line.
        double a = (g * g - c * c + dist * dist) / (2.0 * dist);
        double x2 = Float.intBitsToFloat((int) pos) + (dx * a / dist);
        double y2 = PointPacker.getY(pos) + (dy * a / dist);
        double h = Math.sqrt((g * g) - (a * a));
        double rx = -dy * (h / dist);
        double ry = dx * (h / dist);

        long[] points = new long[2];

        points[0] = PointPacker.pack((float) (x2 + rx), (float) (y2 + ry));
        points[1] = PointPacker.pack((float) (x2 - rx), (float) (y2 - ry));

        return points;
    }

    private boolean isMirrored() {
        // Subtype 1 draws the secondary group as a second pie along an arc. Any other subtype
        // stacks the slices as rectangles.
        return labelOptions.getChartType().getSubtype() == 1;
    }
}
