/*
 * Lays out one series as a polygon. Each model item gets a top point and a bottom point, and the
 * two lists together trace a closed outline that is clipped to the owner's frame and handed to the
 * model as a graphics path. The constructor builds the items, data labels and optional leader
 * lines. measureOverride then positions items, labels and lines in that order, because labels read
 * item coordinates and lines read label bounds. arrangeOverride arranges every child afterwards,
 * and onPaint turns the positioned points into the shape. markers and markerLines stay parallel by
 * index, and secondaryPoints is written in reverse category order so that appending it after
 * points closes the outline.
 */
package com.belvovio.metadata.internal.ported.render.charts;

import com.belvovio.metadata.internal.ported.render.charts.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.ported.render.charts.internal.brush.pointf;
import com.belvovio.metadata.internal.ported.render.charts.internal.brush.rectf;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.ported.render.charts.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.render.charts.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.ported.render.charts.ms.System.ObjectComparer;
import com.belvovio.metadata.internal.ported.render.charts.ms.System.SystemArray;

import java.util.Iterator;

/**
 * Fills the points, markers and lines lists inherited from SeriesLayout; points form the top edge
 * of the shape and secondaryPoints the bottom edge.
 */
class ColumnSeriesLayout extends SeriesLayout {

    /**
     * Bottom-edge points, one per model item. positionItems writes the point for category i at
     * index size-1-i, so this list runs from the last category back to the first.
     */
    private GenericList<LayoutItem> secondaryPoints;

    // Holds, for each marker index, its leader line or null when the label has none.
    private GenericList<EdgeLayout> markerLines;

    ColumnSeriesLayout(ChartContext chart, ChartSeries model) {
        super(chart, model);
        secondaryPoints = new GenericList<>();
        markerLines = new GenericList<>();
        // When the shared layout applies, only item 0 can get a label, so the whole series shows
        // at most one centred label.
        boolean canUseSharedLayout = canUseSharedLayout(getModel());
        for (int i = 0; i < getModel().getItems().size(); i++) {
            ShapeStyleResolver itemStyle = (ShapeStyleResolver) getModel().getItems().get_Item(i);
            StyledLayoutItem item = new StyledLayoutItem(itemStyle);
            points.addItem(item);
            register(item);
            if (!canUseSharedLayout || i <= 0) {
                if (itemStyle.getTextFrame() != null && itemStyle.getTextFrame().isVisible()) {
                    DataLabelShape shape = new DataLabelShape(item);
                    item.setLabel(shape);
                    markers.addItem(shape);
                    register(shape);
                    // A leader line is created when either the item's own labels or the series
                    // group show values. markerLines gets exactly one entry, the line or null, per
                    // marker added, which keeps its indexes matching markers.
                    if (itemStyle.getTextFrame().getLabels().getStacking().isShowingValues() || model.getFormat().getGroup().getStacking().isShowingValues()) {
                        EdgeLayout line = new EdgeLayout(itemStyle);
                        item.setEdge(line);
                        lines.addItem(line);
                        register(line);
                        markerLines.addItem(line);
                    } else {
                        markerLines.addItem(null);
                    }
                }
            }
        }
        // A second pass builds a separate item per model item for the bottom edge, so
        // secondaryPoints ends up the same size as points; the mirrored index points.size()-1-i
        // used later relies on that.
        Iterator iterator = getModel().getItems().iterator();
        try {
            while (iterator.hasNext()) {
                ShapeStyleResolver itemStyle = (ShapeStyleResolver) iterator.next();
                StyledLayoutItem item = new StyledLayoutItem(itemStyle);
                secondaryPoints.addItem(item);
                register(item);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * True only when the series group uses plain stacking (stacked, but not percent, explicit or
     * expanded) and every item from index 1 on has a visible text frame whose labels use that same
     * plain stacking. Item 0 is not checked, and a series with zero or one item passes once the
     * group test holds.
     */
    private boolean canUseSharedLayout(ChartSeries series) {
        if (series.getFormat().getGroup().getStacking().isStacked() && !series.getFormat().getGroup().getStacking().isPercentStacked() && !series.getFormat().getGroup().getStacking().isExplicit() && !series.getFormat().getGroup().getStacking().isExpanded()) {
            if (getModel().getItems().size() > 1) {
                for (int i = 1; i < getModel().getItems().size(); i++) {
                    LabelFormat labels = ((ShapeStyleResolver) getModel().getItems().get_Item(i)).getTextFrame().getLabels();
                    if (!((ShapeStyleResolver) getModel().getItems().get_Item(i)).getTextFrame().isVisible() || !labels.getStacking().isStacked() || labels.getStacking().isPercentStacked() || labels.getStacking().isExplicit() || labels.getStacking().isExpanded()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Points on both edges are arranged with a zero-size context, labels at their own desired size
     * and leader lines with the incoming context; applyStyle runs only after all of them.
     */
    @Override
    protected void arrangeOverride(RenderContext context) {

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem obj = (LayoutItem) iterator.next();
                obj.arrange(new RenderContext(0.0F, 0.0F));
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator iterator1 = secondaryPoints.iterator();
        try {
            while (iterator1.hasNext()) {
                LayoutItem obj = (LayoutItem) iterator1.next();
                obj.arrange(new RenderContext(0.0F, 0.0F));
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        Iterator iterator2 = markers.iterator();
        try {
            while (iterator2.hasNext()) {
                ElementInfo obj = (ElementInfo) iterator2.next();
                obj.arrange(obj.getDesiredSize());
            }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }

        Iterator iterator3 = lines.iterator();
        try {
            while (iterator3.hasNext()) {
                EdgeLayout obj = (EdgeLayout) iterator3.next();
                obj.arrange(context);
            }
        } finally {
            if (TypeConverter.isIterator(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }

        applyStyle(context);
    }

    @Override
    protected void measureOverride(RenderContext context) {
        // The order matters: positionMarkers reads the coordinates set by positionItems, and
        // positionLines reads the label positions it leaves behind. Children update their layout
        // only after all three steps.
        positionItems();
        positionMarkers(context);
        positionLines();
        refreshLabels();
        for (ShapeElement child : getElements()) {
            child.updateLayout();
        }
    }

    protected final void positionItems() {
        double step;
        // Between ticks, each category gets a full slot, so step is the width divided by the
        // category count. On ticks, the width spans count-1 gaps. For width 300 and 4 categories,
        // step is 75 between ticks and 100 on ticks.
        boolean shouldAddFirstPart = getPlotArea().categoryAxis.getScaling().isBetweenTicks();
        if (shouldAddFirstPart) {
            step = getPlotArea().categoryAxis.getWidth() / getPlotArea().categoryAxis.categories.size();
        } else {
            step = getPlotArea().categoryAxis.getWidth() / (getPlotArea().categoryAxis.categories.size() - 1);
        }
        ValueAxisScale scale = TypeConverter.castTo(getPlotArea().valueAxis, ValueAxisScale.class);
        // Sort mode 1 orders both edge lists by each item's line offset before any coordinates are
        // assigned.
        if (getPlotArea().categoryAxis.getScaling().getSettings().getSortMode() == 1) {
            points.sort(new ObjectComparer() {

                public int compareByOffset(LayoutItem x, LayoutItem y) {
                    return DoubleChecks.compareDoubles(x.getStyle().getLineOffset(), y.getStyle().getLineOffset());
                }

                @Override
                public int compareItems(Object x, Object y) {
                    return compareByOffset((LayoutItem) x, (LayoutItem) y);
                }
            });
        }

        if (getPlotArea().categoryAxis.getScaling().getSettings().getSortMode() == 1) {
            secondaryPoints.sort(new ObjectComparer() {

                public int compareByOffset(LayoutItem x, LayoutItem y) {
                    return DoubleChecks.compareDoubles(x.getStyle().getLineOffset(), y.getStyle().getLineOffset());
                }

                @Override
                public int compareItems(Object x, Object y) {
                    return compareByOffset((LayoutItem) x, (LayoutItem) y);
                }
            });
        }
        // This layout's position among the plot area's layouts; for stacked types, the previous
        // layout's top edge becomes this layout's bottom edge.
        int layoutIndex = getPlotArea().layouts.indexOf(this);
        for (int i = 0; i < points.size(); i++) {
            // With treat-NaN-as-zero set, a NaN value is stored back as 0 so that it maps to a
            // real axis position.
            if (scale.getScaling().getSettings().isTreatNaNAsZero() && DoubleChecks.isNaN(points.get_Item(i).getValue())) {
                points.get_Item(i).setValue(0.0);
            }
            // With step 75 between ticks, i = 0..3 gives x = 0, 75, 150, 225. The half-step shift
            // below moves these to 37.5, 112.5, 187.5 and 262.5, the slot centres.
            points.get_Item(i).setX((float) step * i);
            if (shouldAddFirstPart || getModel().getPlot().getOrientationSettings().isHorizontal()) {
                points.get_Item(i).setX(points.get_Item(i).getX() + (float) (step / 2.0));
            }
            // A reversed axis mirrors x within the axis width, so with width 300 an x of 37.5
            // becomes 262.5.
            if (getPlotArea().categoryAxis.getScaling().getSettings().isReversedAxis()) {
                points.get_Item(i).setX(getPlotArea().categoryAxis.getWidth() - points.get_Item(i).getX());
            }
            // On a date axis, x comes from the item's line offset instead. An item with a NaN
            // offset is skipped by continue, so its y and its bottom-edge partner are not updated
            // in this pass.
            if (TypeConverter.isInstanceOf(getPlotArea().categoryAxis, DateAxisTickLayout.class)) {
                if (DoubleChecks.isNaN(points.get_Item(i).getStyle().getLineOffset())) {
                    continue;
                }
                points.get_Item(i).setX(getPlotArea().categoryAxis.toPosition(points.get_Item(i).getStyle().getLineOffset()));
            }
            points.get_Item(i).setY(getPlotArea().valueAxis.toPosition(points.get_Item(i).getValue()));
            // Mirrored index: for 3 points, i = 0 writes secondaryPoints[2] and i = 2 writes
            // secondaryPoints[0], so the bottom edge carries the top edge's x values in reverse
            // order.
            secondaryPoints.get_Item(points.size() - 1 - i).setX(points.get_Item(i).getX());
            // For stacked and percent-stacked types, the bottom edge follows the previous layout's
            // top point at the same index, as long as that layout has a point there. Otherwise it
            // sits at the value axis extent.
            if (layoutIndex > 0 && i < getPlotArea().layouts.get_Item(layoutIndex - 1).points.size() && (ChartTypes.isStackedType(getModel().getFormat().getType()) || ChartTypes.isPercentStackedType(getModel().getFormat().getType()))) {
                secondaryPoints.get_Item(points.size() - 1 - i).setY(getPlotArea().layouts.get_Item(layoutIndex - 1).points.get_Item(i).getY());
            } else {
                secondaryPoints.get_Item(points.size() - 1 - i).setY(getPlotArea().valueAxis.getExtent());
            }
        }
    }

    /**
     * Places each label between its item and the bottom edge, centres the label box on that spot
     * and pulls it inside the frame. It then records the shift on the leader line and the label's
     * offset to its anchor.
     */
    private void positionMarkers(RenderContext context) {
        for (int i = 0; i < markers.size(); i++) {
            StyledLayoutItem item = (StyledLayoutItem) TypeConverter.castTo(markers.get_Item(i), DataLabelShape.class).getOwnerItem();
            ElementInfo element1 = markers.get_Item(i);
            new pointf();
            pointf position;

            // In the shared case, the label goes at half the context width, and its height comes
            // from the values at the middle index or indexes.
            if (canUseSharedLayout(getModel())) {
                // An odd count uses the middle index: v1 / 2 + (v1 - v2) / 2 equals v1 - v2 / 2,
                // so v1 = 10 and v2 = 4 give 8.
                if (getModel().getItems().size() % 2 > 0) {
                    double v1 = points.get_Item(points.size() / 2).getValue();
                    double v2 = secondaryPoints.get_Item(points.size() / 2).getValue();
                    position = new pointf(context.getWidth() / 2, getPlotArea().valueAxis.toPosition(v1 / 2 + (v1 - v2) / 2));
                } else {
                    // An even count blends the two middle indexes, 1 and 2 for 4 items. With v1 =
                    // 10, v2 = 4, v3 = 6 and v4 = 2, p1 = 16/4 + 10/4 = 6.5.
                    double v1 = points.get_Item(points.size() / 2 - 1).getValue();
                    double v2 = secondaryPoints.get_Item(points.size() / 2 - 1).getValue();
                    double v3 = points.get_Item(points.size() / 2).getValue();
                    double v4 = secondaryPoints.get_Item(points.size() / 2).getValue();
                    double p1 = (v1 + v3) / 4 + (v1 - v2 + v3 - v4) / 4;
                    position = new pointf(context.getWidth() / 2, getPlotArea().valueAxis.toPosition(p1));
                }
            } else {
                // Without the shared layout, stacked types centre the label between the item and
                // its mirrored bottom point, and other types centre it between the item and the
                // value axis extent. The marker index i serves as the point index here.
                if (ChartTypes.isStackedType(getModel().getFormat().getType()) || ChartTypes.isPercentStackedType(getModel().getFormat().getType())) {
                    position = new pointf(item.getX(), (secondaryPoints.get_Item(points.size() - 1 - i).getY() + item.getY()) / 2);
                } else {
                    position = new pointf(item.getX(), (getPlotArea().valueAxis.getExtent() + item.getY()) / 2);
                }
            }
            // Turns the centre point into the label's top-left corner.
            position.setX(position.getX() - element1.getWidth() / 2);
            position.setY(position.getY() - element1.getHeight() / 2);
            // The context must be a LayoutRect, or this cast throws. Bounds start at the negated
            // context offset, so the frame is expressed in the label's coordinates.
            LayoutRect layout1 = (LayoutRect) context;
            rectf bounds = new rectf(-layout1.getLeft(), -layout1.getTop(), getFrame().getWidth(), getFrame().getHeight());
            // fitWithin may move the label to keep it inside the frame. The shift is stored on the
            // leader line that belongs to this label, if it has one.
            pointf pos = element1.fitWithin(position.copy(), bounds.toRect()).copy();
            EdgeLayout markerLine = markerLines.get_Item(i);
            if (markerLine != null) {
                markerLine.setDelta(pointf.subtract(pos, position));
            }
            element1.setX(pos.getX());
            element1.setY(pos.getY());
            element1.updateLayout();

            float dx, dy;
            // The offset points from the label to its anchor. For most types the anchor is the
            // item itself. For types 48 and 49 it is the midpoint between the item and its
            // mirrored bottom point.
            if (getModel().getFormat().getType() != 48 && getModel().getFormat().getType() != 49) {
                dx = item.getX() - element1.getX();
                dy = item.getY() - element1.getY();
            } else {
                pointf itemPoint = new pointf(item.getX(), (secondaryPoints.get_Item(points.size() - 1 - i).getY() + item.getY()) / 2);
                dx = itemPoint.getX() - element1.getX();
                dy = itemPoint.getY() - element1.getY();
            }
            element1.setOffset(new pointf(dx, dy));
        }
    }

    /**
     * For each label that has a leader line, picks the label points the line may attach to and
     * decides whether the line is shown; null entries in markerLines are skipped.
     */
    private void positionLines() {
        for (int i = 0; i < markers.size(); i++) {
            EdgeLayout element1 = markerLines.get_Item(i);
            if (element1 == null) {
                continue;
            }
            DataLabelShape label1 = (DataLabelShape) markers.get_Item(i);
            StyledLayoutItem item = (StyledLayoutItem) label1.getOwnerItem();
            pointf itemPoint = new pointf();
            // Stacked types anchor the line at the midpoint of the item's span; other types let
            // the item fill in its attach point for this label.
            if (ChartTypes.isStackedType(getModel().getFormat().getType()) || ChartTypes.isPercentStackedType(getModel().getFormat().getType())) {
                itemPoint = new pointf(item.getX(), (secondaryPoints.get_Item(points.size() - 1 - i).getY() + item.getY()) / 2);
            } else {
                item.attachTo(label1).fillPoint(itemPoint);
            }
            pointf[] labelPoints;
            // If the anchor's x falls outside the label's horizontal span, the alternate points
            // are used. For a label at left 50 with width 40, anchors at x 45 or 95 take the
            // alternate points and x 70 takes the regular ones.
            if (label1.getLeft() > itemPoint.getX() || label1.getLeft() + label1.getWidth() < itemPoint.getX()) {
                labelPoints = label1.getAlternatePoints();
            } else {
                labelPoints = label1.getLinePoints();
            }
            // The line shows only if computeVisibility agrees, the label does not cover the item's
            // bounds, and the line reports itself fully visible.
            element1.setVisible(element1.computeVisibility(label1.getBounds().toRect(), new pointf[]{itemPoint}, labelPoints) && !label1.getBounds().contains(item.getBounds().toRect()) && element1.isFullyVisible());
        }
    }

    /**
     * The outline is clipped to the owner's frame before the path is built, and the layout scope
     * set to the owner's bounds is restored in finally even if shape creation throws.
     */
    @Override
    protected void onPaint() {
        pointf[] collectPoints = collectPoints();
        collectPoints = clipPolygon(collectPoints, getOwner().getFrame().getBounds().toRect());
        LayoutScope scope1 = new LayoutScope(getModel().getPlot());

        scope1.setBounds((new rectf(getOwner().getLeft(), getOwner().getTop(), getOwner().getWidth(), getOwner().getHeight())).toRect());
        try {
            GraphicsPath path = new GraphicsPath();
            // More than three points become a polygon and exactly two become a line. Any other
            // count, three included, leaves the path empty.
            if (collectPoints.length > 3) {
                path.addPolygonF(collectPoints);
            } else if (collectPoints.length == 2) {
                path.addLineF(collectPoints[0].copy(), collectPoints[1].copy());
            }
            // The path is added and applied only when containsShape does not already report it on
            // the model.
            if (!getModel().containsShape(path)) {
                getModel().addShape(path);
                getModel().applyShape(path);
            }
        } finally {
            scope1.restore();
        }
    }

    /**
     * Returns the top-edge points followed by the bottom-edge points; because the bottom list is
     * stored in reverse, the result walks around the shape in order. Each y is clamped to the
     * range -1E6 to 1E6.
     */
    private pointf[] collectPoints() {
        GenericList<pointf> allPoints = new GenericList<>();
        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutItem obj = (LayoutItem) iterator.next();
                pointf point = obj.getPosition().copy();
                if (point.getY() < -1E6F) {
                    point.setY(-1E6F);
                }
                if (point.getY() > 1E6F) {
                    point.setY(1E6F);
                }
                allPoints.addItem(point.copy());
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator iterator1 = secondaryPoints.iterator();
        try {
            while (iterator1.hasNext()) {
                LayoutItem obj = (LayoutItem) iterator1.next();
                pointf point = obj.getPosition().copy();
                if (point.getY() < -1E6F) {
                    point.setY(-1E6F);
                }
                if (point.getY() > 1E6F) {
                    point.setY(1E6F);
                }
                allPoints.addItem(point.copy());
            }
        } finally {
            if (TypeConverter.isIterator(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }

        return (pointf[]) allPoints.toArray(new pointf[0]);
    }

    // Clips the polygon against each edge of the rectangle in turn.
    private pointf[] clipPolygon(pointf[] polygon, rectf clip) {
        GenericList<pointf> output = new GenericList<>(SystemArray.asFixedList(polygon));
        // Fewer than three vertices do not form a polygon, so a line or a single point is returned
        // unclipped.
        if (output.size() > 2) {
            // The corners run left-top, right-top, right-bottom, left-bottom, and each edge goes
            // from one corner to the next. isInside treats the left side of each directed edge as
            // inside, so reordering these corners changes which side gets kept.
            pointf[] clippingEdges = new pointf[]{
                    new pointf(clip.getLeft(), clip.getTop()),
                    new pointf(clip.getRight(), clip.getTop()),
                    new pointf(clip.getRight(), clip.getBottom()),
                    new pointf(clip.getLeft(), clip.getBottom())
            };
            for (int i = 0; i < clippingEdges.length; i++) {
                // j wraps to 0, so the last clip edge runs from left-bottom back to left-top and
                // the rectangle is closed.
                int j = (i + 1) % clippingEdges.length;
                pointf edgeStart = clippingEdges[i];
                pointf edgeEnd = clippingEdges[j];
                output = clipAgainstEdge(output, edgeStart.copy(), edgeEnd.copy());
            }
        }
        return (pointf[]) output.toArray(new pointf[0]);
    }

    /**
     * One Sutherland–Hodgman pass: walks each polygon edge from the current vertex to the next,
     * wrapping the last vertex back to the first, and keeps what lies on the inside of the clip
     * edge.
     */
    private GenericList<pointf> clipAgainstEdge(GenericList<pointf> polygon, pointf edgeStart, pointf edgeEnd) {
        GenericList<pointf> output = new GenericList<>();
        for (int i = 0; i < polygon.size(); i++) {
            int j = (i + 1) % polygon.size();
            pointf current = polygon.get_Item(i).copy();
            pointf nextV = polygon.get_Item(j).copy();
            boolean currentInside = isInside(edgeStart.copy(), edgeEnd.copy(), current.copy());
            boolean nextInside = isInside(edgeStart.copy(), edgeEnd.copy(), nextV.copy());
            // Both ends are inside, so only the end vertex is kept; the start vertex was emitted
            // by the previous edge.
            if (currentInside && nextInside) {
                output.addItem(nextV.copy());
            } else if (currentInside || nextInside) {
                pointf intersection = intersect(edgeStart.copy(), edgeEnd.copy(), current.copy(), nextV.copy()).copy();
                output.addItem(intersection.copy());
                if (nextInside) {
                    output.addItem(nextV.copy());
                }
            }
        }
        return output;
    }

    /**
     * Uses the sign of the 2D cross product of the edge direction and the vector to the point, and
     * zero counts as inside, so points on the edge are kept. For edge (0,0) to (10,0) and point
     * (5,3), the product is 10*3 - 0*5 = 30, so the point is inside; with y growing downward, that
     * is the side below the top edge.
     */
    private boolean isInside(pointf edgeStart, pointf edgeEnd, pointf point) {
        return (edgeEnd.getX() - edgeStart.getX()) * (point.getY() - edgeStart.getY()) -
                (edgeEnd.getY() - edgeStart.getY()) * (point.getX() - edgeStart.getX()) >= 0.0F;
    }

    /**
     * Solves for t along the polygon segment where it meets the infinite clip line. For clip edge
     * (0,0) to (10,0) and segment (5,-5) to (5,5), denom = 10*10 - 0*0 = 100 and t = (5*0 -
     * (-5)*10) / 100 = 0.5, giving (5,0).
     */
    private pointf intersect(pointf edgeStart, pointf edgeEnd, pointf currentVertex, pointf nextVertex) {
        float edgeDeltaX = edgeEnd.getX() - edgeStart.getX();
        float edgeDeltaY = edgeEnd.getY() - edgeStart.getY();
        float polyDeltaX = nextVertex.getX() - currentVertex.getX();
        float polyDeltaY = nextVertex.getY() - currentVertex.getY();
        float denom = edgeDeltaX * polyDeltaY - edgeDeltaY * polyDeltaX;
        // Parallel lines have no single crossing, so the current vertex is returned instead of
        // dividing by zero.
        if (denom == 0.0F) {
            return currentVertex;
        }
        float t = ((currentVertex.getX() - edgeStart.getX()) * edgeDeltaY -
                (currentVertex.getY() - edgeStart.getY()) * edgeDeltaX) / denom;
        return new pointf(currentVertex.getX() + t * polyDeltaX, currentVertex.getY() + t * polyDeltaY);
    }
}
