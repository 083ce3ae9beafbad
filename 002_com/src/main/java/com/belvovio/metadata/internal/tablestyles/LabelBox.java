/*
 * Lays out a pie chart's slices, data labels and leader lines. The constructor turns each data
 * point into a slice whose sweep is its share of the total, creates a label for each shown point
 * and a leader line for each label with outside placement, and registers them all. Layout runs in
 * three stages: applyLayout sizes the elements, arrange positions them, and finishLayout finishes
 * each one. Within arrange, slices are placed first, then labels, then leaders, because each step
 * reads positions set by the one before. Labels that cannot find room are grouped by overlap and
 * spread out around their group's angle.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.charts.AngleRange;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.tablestyles.internal.v3.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.v3.SizeF;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import java.util.Comparator;
import java.util.Iterator;

class LabelBox extends PieSeriesBase {
    /**
     * Set once in the constructor from the points' gap depths. When positive, it shrinks the pie
     * in scaleArea and shifts each slice away from the centre in positionSlices.
     */
    private int offsetPercent;
    /**
     * Holds one label for each point whose label is shown and valid, in data order. leaderLabels
     * refers to labels by their index in this array.
     */
    private final ConnectorShape3[] outsideItems;
    /**
     * Parallel to leaderLabels: leaderItems[i] is the leader for the label at
     * outsideItems[leaderLabels[i]].
     */
    private final EdgeLayout[] leaderItems;
    private final int[] leaderLabels;
    private final PieSlice[] slices;

    /**
     * Returns the internal array itself, so callers share it with getItems and the layout methods.
     */
    public final PieSlice[] getSlices() {
        return slices;
    }

    /**
     * Slice start angles accumulate from angle. For example, starting at 0 with three values whose
     * shares are 0.3, 0.1 and 0.6, unclamped sweeps of 108, 36 and 216 give start angles 0, 108
     * and 144. If the total is not positive, every array is left empty and nothing but the empty
     * arrays is registered.
     */
    public LabelBox(double angle, Series2 series, PageList[] data) {
        double totalVal = totalOf(SystemArray.asFixedList(data));
        if (totalVal > 0.0) {
            slices = new PieSlice[data.length];
            int maxGapDepth = -1;
            // Stays true only if every point has shape data with a gap depth other than -1.
            boolean hasGaps = true;
            double nullValues = 0.0;
            double negativeValues = 0.0;
            double[] startRef = {0.0};
            double[] endRef = {0.0};
            getAngleRange(SystemArray.asFixedList(data), startRef, endRef);
            double minAngle = startRef[0];
            double maxAngle = endRef[0];
            for (int pdIndex = 0; pdIndex < data.length; pdIndex++) {
                if (data[pdIndex].getShapeData() != null && data[pdIndex].getShapeData().getGapDepth() != -1) {
                    maxGapDepth = MathHelper.max(data[pdIndex].getShapeData().getGapDepth(), maxGapDepth);
                } else {
                    hasGaps = false;
                }
                PageList pd = data[pdIndex];
                double share = MathHelper.abs(pd.getLineWidth()) / totalVal;
                // a missing value with a near-zero share gets no angle at all
                double pdAngle = share < 1e-09 && pd.isValueMissing() ? 0.0
                        : AngleRange.clampAngle(share * 360.0, minAngle, maxAngle);
                PieSlice pieSlice = new PieSlice(pd, angle, pdAngle, share, pd.getLineWidth());
                slices[pdIndex] = pieSlice;
                angle += pdAngle;
            }
            // If every point has a gap depth, the largest one is used. Otherwise the series gap
            // depth caps it. When no point has a depth, maxGapDepth stays -1, so offsetPercent is
            // at most -1 and the positive-offset branches never run.
            offsetPercent = hasGaps ? maxGapDepth : MathHelper.min(maxGapDepth, series.getGapDepth());
            setNumberFormat(series.getNameText());
            distributeAngles(totalVal);
            ItemList<ConnectorShape3> labels = new ItemList<>();
            ItemList<EdgeLayout> leaders = new ItemList<>();
            ItemList<Integer> leaderOwners = new ItemList<>();
            for (int si = 0; si < data.length; si++) {
                PageList da = data[si];
                PieSlice sl = slices[si];
                if (da.getTextFrame() != null && da.getTextFrame().isLabelShown() && isValidPoint(sl, da)) {
                    labels.addItem(new ConnectorShape3(sl, da));
                    // A leader is created when either the label's own placement or the series
                    // default placement is outside. Its owner is recorded as the index of the
                    // label just added.
                    if (da.getTextFrame().getLabelOptions().getPlacement().isOutside() || da.getShape().getSeries().getFillInfo().getDefaultPlacement().isOutside()) {
                        leaders.addItem(new EdgeLayout(da));
                        leaderOwners.addItem(labels.size() - 1);
                    }
                }
            }
            outsideItems = (ConnectorShape3[]) labels.toArray(new ConnectorShape3[0]);
            leaderItems = (EdgeLayout[]) leaders.toArray(new EdgeLayout[0]);
            leaderLabels = new int[leaderOwners.size()];
            for (int li = 0; li < leaderLabels.length; li++) {
                leaderLabels[li] = leaderOwners.get_Item(li);
            }
        } else {
            outsideItems = new ConnectorShape3[0];
            slices = new PieSlice[0];
            leaderItems = new EdgeLayout[0];
            leaderLabels = new int[0];
        }
        // Registration order is slices, then leaders, then labels. This is the order getElements
        // is assumed to yield in finishLayout.
        for (PieSlice sh : slices) {
            register(sh);
        }
        for (EdgeLayout sh : leaderItems) {
            register(sh);
        }
        for (ConnectorShape3 sh : outsideItems) {
            register(sh);
        }
    }

    @Override
    protected PieItem[] getItems() {
        // A PieSlice array is returned where PieItem[] is expected, relying on Java array
        // covariance.
        return this.slices;
    }

    @Override
    protected void applyLayout(RenderContext context) {
        // context must actually be a LayoutRect, or the cast throws. Slices lay out in the
        // shrunken square, labels in their own label area, and leaders in the full context.
        LayoutRect sliceArea = this.scaleArea((LayoutRect) context);
        for (PieSlice sl : this.slices) {
            sl.layoutIn(sliceArea);
        }

        for (ConnectorShape3 la : this.outsideItems) {
            la.layoutIn(la.getLabelArea());
        }

        for (EdgeLayout leader : this.leaderItems) {
            leader.layoutIn(context);
        }
    }

    @Override
    protected void arrange(RenderContext context) {
        // The order matters. positionLabels measures from slice positions that positionSlices has
        // just set, and adjustLeaderLines reads label positions and the leader visibility that
        // positionLabels set.
        LayoutRect area = (LayoutRect) context;
        this.positionSlices(area);
        this.positionLabels(area);
        this.adjustLeaderLines();
    }

    @Override
    protected void finishLayout() {
        for (ShapeElement el : this.getElements()) {
            el.finish();
        }
    }

    private void positionSlices(LayoutRect area) {
        for (PieSlice slice : this.slices) {
            // With a positive offset, the slice centre is moved from the area centre along the
            // slice's start angle by half the width minus the slice radius. This pushes the slice
            // towards the edge of the area.
            if (this.offsetPercent > 0) {
                PointF origin = new PointF(area.getWidth() / 2.0F, area.getHeight() / 2.0F);
                float maxOffset = area.getWidth() / 2.0F;
                PointF offset = GeometryUtils.polarOffset(slice.getStartAngle(), maxOffset - slice.getRadius(), PointF.ORIGIN.copy()).copy();
                PointF center = GeometryUtils.offsetPoint(origin.copy(), offset.getX(), offset.getY()).copy();
                PointF topLeft = new PointF(slice.getWidth() / 2.0F, slice.getHeight() / 2.0F);
                slice.setX(center.getX() - topLeft.getX());
                slice.setY(center.getY() - topLeft.getY());
            }

            // Shifts the slice by its label offset minus offsetPercent, as a fraction of its
            // radius. For example, an offset of 30 with offsetPercent 10 moves it 0.2 × radius.
            if (slice.getLabelOffset() >= 0) {
                double radius = (slice.getLabelOffset() - this.offsetPercent) / 100.0;
                PointF newPosition = slice.offsetFrom(slice.getRadius() * radius, area).copy();
                slice.setX(slice.getX() + newPosition.getX());
                slice.setY(slice.getY() + newPosition.getY());
            }

            slice.updateBounds();
        }
    }

    private void positionLabels(LayoutRect area) {
        ItemList<ConnectorShape3> overlapping = new ItemList<>();
        // Expresses the owner shape's full extent in this area's coordinates, so labels may sit
        // anywhere on the owner and not only inside the pie square.
        RectF plotArea = new RectF(-area.getOriginX(), -area.getOriginY(), this.getOwnerShape().getWidth(), this.getOwnerShape().getHeight());

        for (int i = 0; i < this.outsideItems.length; i++) {
            ConnectorShape3 label = this.outsideItems[i];
            int leaderIndex = leaderIndexOf(i);
            PieSlice slice = label.getConnectedShape();
            PointF point = new PointF();
            // Type 2 puts the label at half the radius and type 4 just inside the rim at 0.96 ×
            // radius. Type 6 puts it outside at 1.04 × radius and marks it flipped, so placeGroup
            // later skips it even though it still takes part in grouping. Other types search for
            // room via tryPlaceLabel.
            switch (label.getType()) {
                case 2:
                    slice.pointAtRadius(slice.getRadius() * 0.5).copyTo(point);
                    break;
                case 4:
                    slice.pointAt(label.getOwner().getSize().copy(), (float) slice.getRadius() * 0.96).copyTo(point);
                    break;
                case 6:
                    slice.pointOuter(label.getOwner().getSize().copy(), (float) slice.getRadius() * 1.04).copyTo(point);
                    overlapping.addItem(label);
                    label.setFlipped(true);
                    break;
                default: {
                    PointF[] pointRef = {point};
                    boolean failed = !tryPlaceLabel(label, pointRef, plotArea.copy());
                    pointRef[0].copyTo(point);
                    // A label that found no free spot is queued for overlap resolution, and its
                    // leader, if any, is shown.
                    if (failed) {
                        overlapping.addItem(label);
                        if (leaderIndex >= 0) {
                            this.leaderItems[leaderIndex].setVisible(true);
                        }
                    }
                    break;
                }
            }

            PointF clamped = label.clampTo(point.copy(), plotArea.copy()).copy();
            label.setX(clamped.getX());
            label.setY(clamped.getY());
            label.updateBounds();
            // A nonzero delta after clamping means the label was pushed away from its computed
            // spot. Its leader is then shown and the label flipped, which keeps it fixed during
            // overlap resolution.
            if (leaderIndex >= 0 && (label.getDeltaX() != 0.0F || label.getDeltaY() != 0.0F)) {
                this.leaderItems[leaderIndex].setVisible(true);
                label.setFlipped(true);
            }

            // The stored offset is the vector from the label's top-left corner to the rim point at
            // the slice's start angle.
            slice.pointAtRadius(slice.getRadius()).copyTo(point);
            float heightDiff = point.getY() - label.getY();
            float widthDiff = point.getX() - label.getX();
            label.setOffset(new PointF(widthDiff, heightDiff));
        }

        // Runs only after every label has a first position, because grouping compares the bounds
        // of all queued labels.
        resolveOverlaps(overlapping, plotArea.copy());
    }

    private void adjustLeaderLines() {
        for (int i = 0; i < this.leaderItems.length; i++) {
            EdgeLayout leader = this.leaderItems[i];
            // Leaders that have no leader geometry keep the visibility positionLabels gave them,
            // but their bounds are still updated below.
            if (leader.hasLeader()) {
                ConnectorShape3 label = this.outsideItems[this.leaderLabels[i]];
                PieSlice slice = label.getConnectedShape();
                // Starts the leader just outside the rim, half a unit beyond the radius.
                PointF[] piePoint = {slice.pointAtRadius(slice.getRadius() + 0.5)};
                PointF p1 = new PointF();
                PointF p2 = new PointF();
                PointF[] p1Ref = {p1};
                PointF[] p2Ref = {p2};
                boolean intersects = leader.intersectEdge(label.getOwner().copy(), piePoint, label.getArrowheadPoints(), true, p1Ref, p2Ref);
                p1Ref[0].copyTo(p1);
                p2Ref[0].copyTo(p2);
                if (intersects) {
                    // the leader is hidden when its segment crosses the pie
                    leader.setVisible(!GeometryUtils.segmentIntersectsCircle(p1.copy(), p2.copy(), slice.getCenter().copy(), slice.getRadius()));
                } else {
                    leader.setVisible(false);
                }
            }

            leader.updateBounds();
        }
    }

    /**
     * Linear search, so positionLabels costs labels × leaders overall. Returns -1 when the label
     * has no leader.
     */
    private int leaderIndexOf(int labelIndex) {
        for (int li = 0; li < this.leaderLabels.length; li++) {
            if (this.leaderLabels[li] == labelIndex) {
                return li;
            }
        }
        return -1;
    }

    /**
     * Tries free-space bounds at 0.98 and then at 1.0 of the slice. If both fail, it writes an
     * outside position into point[0] and returns false, so the caller queues the label for overlap
     * resolution.
     */
    private static boolean tryPlaceLabel(ConnectorShape3 label, PointF[] point, RectF plotArea) {
        PieSlice slice = label.getConnectedShape();
        LabelBounds labelBound = label.getBounds();
        if (!findFreePosition(labelBound, slice, slice.labelBounds(0.98, 0.98), point)) {
            if (findFreePosition(labelBound, slice, label.getConnectedShape().labelBounds(1.0, 1.0), point)) {
                return true;
            }
            findOutsidePosition(label, labelBound, slice, label.getConnectedShape().labelBounds(1.02, 1.0)).copyTo(point[0]);
            return false;
        }
        return true;
    }

    private static boolean findFreePosition(LabelBounds labelBound, PieSlice slice, LabelBounds freeSpaceBounds, PointF[] point) {
        // point[0] always holds the last candidate tried. On failure it keeps the final candidate,
        // and tryPlaceLabel then overwrites it.
        PointF.ORIGIN.copyTo(point[0]);
        SizeF size = new SizeF(labelBound.getWidth(), labelBound.getHeight());
        PointF sliceCentre = slice.getCenter().copy();
        double radiusStep = 0.01;
        // Caps the search fan at 45 degrees. For a 30-degree sweep, angles 0 to 14 are tried on
        // both sides of the start angle; for a 90-degree sweep, only 0 to 22.
        double placeAngle = slice.getSweep() <= 45.0 ? slice.getSweep() : 45.0;

        // scan the slice angle by angle, moving inwards from the rim
        for (double angle = 0.0; angle < placeAngle / 2.0; angle += 1.0) {
            // Tries about 79 radii, from 0.99 down to just above 0.2 of the slice radius, so
            // positions near the rim are preferred.
            for (double radius = 0.99; radius > 0.2; radius -= 0.01) {
                double distance = slice.getRadius() * radius;
                rotatePoint(sliceCentre.copy(), slice.getStartAngle() + angle, distance, size.copy()).copyTo(point[0]);
                labelBound.addPoint(point[0].copy());
                if (labelBound.overlaps(freeSpaceBounds)) {
                    return true;
                }

                if (angle > 0.0) {
                    rotatePoint(sliceCentre.copy(), slice.getStartAngle() - angle, distance, size.copy()).copyTo(point[0]);
                    labelBound.addPoint(point[0].copy());
                    if (labelBound.overlaps(freeSpaceBounds)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static PointF findOutsidePosition(ConnectorShape3 label, LabelBounds labelBound, PieSlice slice, LabelBounds freeSpaceBounds) {
        PointF point = PointF.ORIGIN.copy();
        PointF pieCentre = slice.getCenter().copy();
        // The anchor is the rim point at the slice's start angle.
        PointF anchor = GeometryUtils.polarOffset(slice.getStartAngle(), slice.getRadius(), pieCentre.copy()).copy();
        LabelBounds safe = label.getOutlineBounds();
        float fudge = 0.98F;
        // Tries four positions offset by half the outline's height or width from the anchor, in
        // the order +y, -x, -y, +x. It returns the first one whose points all lie on or outside a
        // circle of 0.98 × radius.
        safe.addPoint(new PointF(anchor.getX(), anchor.getY() + safe.getHeight() / 2.0F));
        if (!collidesWith(safe, slice.getCenter().copy(), slice.getRadius() * fudge)) {
            return safe.getResult();
        }
        safe.addPoint(new PointF(anchor.getX() - safe.getWidth() / 2.0F, anchor.getY()));
        if (!collidesWith(safe, slice.getCenter().copy(), slice.getRadius() * fudge)) {
            return safe.getResult();
        }
        safe.addPoint(new PointF(anchor.getX(), anchor.getY() - safe.getHeight() / 2.0F));
        if (!collidesWith(safe, slice.getCenter().copy(), slice.getRadius() * fudge)) {
            return safe.getResult();
        }
        safe.addPoint(new PointF(anchor.getX() + safe.getWidth() / 2.0F, anchor.getY()));
        if (!collidesWith(safe, slice.getCenter().copy(), slice.getRadius() * fudge)) {
            return safe.getResult();
        }

        SizeF size = new SizeF(labelBound.getWidth(), labelBound.getHeight());
        labelBound.addPoint(anchor.copy());
        double rotationStep = 0.01;
        // Fallback: walks outward in steps of 0.01 × radius, starting at 1.02 (1.04 when outside
        // placement is not allowed), and returns the first point that satisfies overlapsStrict. If
        // none does, it returns the last point tried, near 1.49 × radius.
        for (double radiusRatio = label.isOutsideAllowed() ? 1.02 : 1.04; radiusRatio < 1.5; radiusRatio += 0.01) {
            rotatePoint(pieCentre.copy(), slice.getStartAngle(), slice.getRadius() * radiusRatio, size.copy()).copyTo(point);
            labelBound.addPoint(point.copy());
            if (labelBound.overlapsStrict(freeSpaceBounds)) {
                return point;
            }
        }

        return point;
    }

    /**
     * Finds the point at radius along startAngle, then shifts it by half the label's width times
     * cos and half its height times sin. This keeps the label box's edge, not its centre, near
     * that radius. At 0 degrees with width 40, the shift is 20 in x and 0 in y.
     */
    private static PointF rotatePoint(PointF centre, double startAngle, double radius, SizeF placeArc) {
        PointF piePoint = GeometryUtils.polarOffset(startAngle, radius, centre.copy()).copy();
        double degreesToRadians = 0.017453292519943295;
        // The multiplier is pi/180, converting degrees to radians.
        double cosValue = MathHelper.cos(startAngle * 0.017453292519943295);
        double sinValue = MathHelper.sin(startAngle * 0.017453292519943295);
        double labelLeft = cosValue * placeArc.getWidth() / 2.0;
        double labelTop = sinValue * placeArc.getHeight() / 2.0;
        return GeometryUtils.offsetPoint(piePoint.copy(), (float) labelLeft, (float) labelTop);
    }

    private static void resolveOverlaps(ItemList<ConnectorShape3> items, RectF plotArea) {
        if (items.size() > 0) {
            ItemList<ItemList<ConnectorShape3>> groups = groupOverlapping(items);
            // Groups equal items only when every group holds one label, so passes repeat while any
            // overlap remains, up to 50. Each pass re-places every group and then regroups from
            // the new positions. An empty list does nothing.
            for (int pass = 0; groups.size() != items.size() && pass < 50; pass++, groups = groupOverlapping(items)) {
                Iterator iterator = groups.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        ItemList group = (ItemList) iterator.next();
                        placeGroup(plotArea.copy(), group);
                    }
                } finally {
                    if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }
    }

    private static void placeGroup(RectF plotArea, ItemList<ConnectorShape3> group) {
        // centreIndex is the middle label of an odd group and the lower middle of an even one. For
        // 5 labels it is 2; for 4 labels it is 1.
        boolean oddCount = group.size() % 2 > 0;
        int centreIndex = oddCount ? group.size() / 2 : group.size() / 2 - 1;

        // Walks from the centre down to index 0. These labels are rotated to the -1 side, except
        // the exact middle of an odd group, or a lone label, which stays on its own angle (0). For
        // 4 labels, indices 1 and 0 get -1 and 2 and 3 get +1. Flipped labels are never moved.
        for (int i = centreIndex; i >= 0; i--) {
            ConnectorShape3 label = group.get_Item(i);
            if (!label.getFlipped()) {
                if (i == centreIndex && oddCount || group.size() == 1) {
                    placeLabel(label, group, plotArea.copy(), 0);
                } else {
                    placeLabel(label, group, plotArea.copy(), -1);
                }
            }
        }

        for (int i = centreIndex + 1; i < group.size(); i++) {
            ConnectorShape3 label = group.get_Item(i);
            if (!label.getFlipped()) {
                placeLabel(label, group, plotArea.copy(), 1);
            }
        }
    }

    private static ItemList<ItemList<ConnectorShape3>> groupOverlapping(ItemList<ConnectorShape3> labels) {
        ItemList<ItemList<ConnectorShape3>> groups = new ItemList<>();
        ItemList<ItemList<LabelBounds>> groupBounds = new ItemList<>();
        Iterator iterator = labels.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ConnectorShape3 label = (ConnectorShape3) iterator.next();
                ItemList<LabelBounds> lines = new ItemList<>();
                // Labels with outside placement, or whose axis group has exactly one axis, are
                // compared by their whole bounds. Other labels are compared line by line.
                if (label.getHostShape().getTextFrame().getLabelOptions().getPlacement().isOutside() || label.getHostShape().getTextFrame().getLabelOptions().getPlacement().getAxisGroup().getAxis().getCount() == 1) {
                    lines.addItem(label.getBounds());
                } else {
                    // one bound per text line, stacked from the label's base
                    RectF[] segments = label.getLineSegments();
                    for (int r = 0; r < segments.length; r++) {
                        LabelBounds labelBound = new LabelBounds(segments[r].copy());
                        labelBound.addPoint(new PointF(label.getCenter().getX(), label.getBaseY() + segments[r].getHeight() * r + segments[r].getHeight() / 2.0F));
                        lines.addItem(labelBound);
                    }
                }

                int groupIndex = -1;
                // The inner break only ends the line scan, so the loop keeps checking later
                // groups. The label joins the last group it overlaps, within a tolerance of
                // padding × 0.125, and groups are never merged.
                for (int gi = 0; gi < groups.size(); gi++) {
                    Iterator lineIterator = lines.getEnumerator();
                    try {
                        while (lineIterator.hasNext()) {
                            if (((LabelBounds) lineIterator.next()).overlapsAny(groupBounds.get_Item(gi), label.getHostShape().getTextFrame().getPadding() * 0.125F)) {
                                groupIndex = gi;
                                break;
                            }
                        }
                    } finally {
                        if (TypeCheck.isInstance(lineIterator, IDisposable.class)) {
                            ((IDisposable) lineIterator).dispose();
                        }
                    }
                }

                if (groupIndex == -1) {
                    groupIndex = groups.size();
                    groups.addItem(new ItemList<>());
                    groupBounds.addItem(new ItemList<>());
                }

                groups.get_Item(groupIndex).addItem(label);
                Iterator lineIterator = lines.getEnumerator();
                try {
                    while (lineIterator.hasNext()) {
                        LabelBounds line = (LabelBounds) lineIterator.next();
                        groupBounds.get_Item(groupIndex).addItem(line);
                    }
                } finally {
                    if (TypeCheck.isInstance(lineIterator, IDisposable.class)) {
                        ((IDisposable) lineIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        for (int i = 0; i < groups.size(); i++) {
            ItemList<ConnectorShape3> group = groups.get_Item(i);
            if (group.size() > 1) {
                // Sorting by raw start angle makes spread the first angle minus the last, which is
                // at most zero. Adding 360 gives the wrap-around gap from the last label back to
                // the first.
                group.sort(new LabelBox.AngleComparator(Double.NaN));
                double spread = group.get_Item(0).getConnectedShape().getStartAngle() - group.get_Item(group.size() - 1).getConnectedShape().getStartAngle();
                double gapAngle;
                if (spread < 0.0) {
                    gapAngle = spread + 360.0;
                } else {
                    gapAngle = 0.0;
                }
                double lastAngle = group.get_Item(0).getConnectedShape().getStartAngle();
                double groupAngle = group.get_Item(group.size() - 1).getConnectedShape().getStartAngle() + gapAngle / 2.0;

                // find the widest gap between neighbouring labels
                for (int j = 1; j < group.size(); j++) {
                    double nextAngle = group.get_Item(j).getConnectedShape().getStartAngle() % 360.0;
                    double deltaAngle = nextAngle - lastAngle;
                    if (deltaAngle > gapAngle) {
                        gapAngle = deltaAngle;
                        groupAngle = lastAngle + deltaAngle / 2.0;
                    }

                    lastAngle = nextAngle;
                }

                // Re-sorts by signed angle relative to the point opposite the widest gap, so the
                // order starts just after that gap. For labels at 10, 20 and 350, the widest gap
                // is 330 with its middle at 185, the reference is 5, and the order becomes 350,
                // 10, 20.
                group.sort(new LabelBox.AngleComparator((groupAngle + 180.0) % 360.0));
            }
        }

        return groups;
    }

    private static void placeLabel(ConnectorShape3 label, ItemList<ConnectorShape3> group, RectF plotArea, int placement) {
        // A lone label that does not enter the slice circle is left where it is.
        if (group.size() == 1 && !collidesWith(label.getBounds(), label.getConnectedShape().getCenter().copy(), label.getConnectedShape().getRadius())) {
            return;
        }

        double sideA = label.getHostShape().getTextFrame().getPadding() / 4.0F;
        double sideC = label.getHostShape().getTextFrame().getPadding() / 4.0F;
        double sideB = label.getDistance() + sideA;
        // The label is turned by asin(sideC / sideB) degrees. For padding 8 and distance 98, sideB
        // is 100 and the turn is about 1.15 degrees, to the minus or plus side according to
        // placement.
        double sidesAngle = placement == 0 ? 0.0 : MathHelper.asin(sideC / sideB) * 180.0 / 3.141592653589793;
        double angle = placement == -1 ? label.getAngle() - sidesAngle : label.getAngle() + sidesAngle;
        PointF centre = GeometryUtils.polarOffset(angle % 360.0, sideB, label.getConnectedShape().getCenter().copy()).copy();

        PointF topLeft = new PointF(centre.getX() - label.getWidth() / 2.0F, centre.getY() - label.getHeight() / 2.0F);
        // If the box would leave the plot area, the label falls back to label.getDistance along
        // the same angle, without the extra quarter padding.
        if (topLeft.getX() < plotArea.getLeft() || topLeft.getY() < plotArea.getTop() || topLeft.getX() + label.getWidth() > plotArea.getLeft() + plotArea.getDeltaWidth() || topLeft.getY() + label.getHeight() > plotArea.getTop() + plotArea.getHeight()) {
            GeometryUtils.polarOffset(angle % 360.0, label.getDistance(), label.getConnectedShape().getCenter().copy()).copyTo(centre);
            topLeft = new PointF(centre.getX() - label.getWidth() / 2.0F, centre.getY() - label.getHeight() / 2.0F);
        }

        label.setX(topLeft.getX());
        label.setY(topLeft.getY());
    }

    /**
     * True if any point of the shape lies strictly inside the circle. A shape with no points never
     * collides.
     */
    protected static boolean collidesWith(LabelBounds shape, PointF point, double radius) {
        for (PointF pt : shape.getPoints()) {
            double dx = point.getX() - pt.getX();
            double dy = point.getY() - pt.getY();
            if (dx * dx + dy * dy < radius * radius) {
                return true;
            }
        }

        return false;
    }

    private LayoutRect scaleArea(LayoutRect area) {
        if (area == null) {
            throw new ArgumentNullException("area");
        }
        // The pie square's diameter is the area width reduced by the offset. For width 200 and
        // offsetPercent 25, scale is 100 / 1.25 = 80, giving a 160 × 160 square.
        float scale = area.getWidth() / 2.0F;
        if (this.offsetPercent > 0) {
            scale /= 1.0F + this.offsetPercent / 100.0F;
        }

        float diameter = scale * 2.0F;
        return area.withSize(diameter, diameter);
    }

    private static class AngleComparator implements Comparator {
        /**
         * NaN means sorting by raw start angle; any other value is the angle measured from.
         */
        private final double referenceAngle;

        public AngleComparator(double angle) {
            this.referenceAngle = angle;
        }

        public final int compareAngles(ConnectorShape3 o1, ConnectorShape3 o2) {
            double angle1 = this.angleOf(o1);
            double angle2 = this.angleOf(o2);
            if (angle1 > angle2) {
                return 1;
            }
            if (angle1 < angle2) {
                return -1;
            }
            return 0;
        }

        /**
         * With a reference, returns the slice's start angle minus the reference, wrapped into
         * about -180 to 180. For reference 5, an angle of 350 gives -15 and an angle of 20 gives
         * 15.
         */
        private double angleOf(ConnectorShape3 o) {
            if (DoubleChecks.isNaN(this.referenceAngle)) {
                return o.getConnectedShape().getStartAngle();
            }
            double delta = this.referenceAngle - o.getConnectedShape().getStartAngle();
            if (delta > 180.0) {
                delta -= 360.0;
            }

            if (delta < -180.0) {
                delta += 360.0;
            }

            return -delta;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareAngles((ConnectorShape3) o1, (ConnectorShape3) o2);
        }
    }
}
