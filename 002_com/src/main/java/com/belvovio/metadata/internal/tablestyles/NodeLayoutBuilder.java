/*
 * Lays out one chart series as styled frames placed at category and value positions, together with
 * their connectors, labels and label edges. The constructor builds one StyledFrame per chart style
 * and, depending on the style and series formats, attaches a ConnectorItem, a DataLabelShape and
 * an EdgeLayout, adding each to the inherited lists. offsetItems measures these pieces.
 * arrangeLayout then places the frames from the scales, centers connectors on them, positions
 * labels around each frame inside the plot area and routes edges to the labels. layoutGroups
 * splits the items into runs at hidden points and lays out each run.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.ItemComparer;

import java.util.Iterator;

class NodeLayoutBuilder extends LayoutBuilderBase {
    /**
     * Runs of consecutive items built by groupItems; layoutGroup lays out each run separately.
     */
    private ItemList<ItemList<LayoutItem>> childGroups;
    /**
     * Grows in the same step as edges in the constructor, and positionLegends reads both lists by
     * the same index.
     */
    private final ItemList<DataLabelShape> edgeLabels = new ItemList<DataLabelShape>();

    @Override
    public int getLayoutKind() {
        return 4;
    }

    /**
     * Every style gets a frame in items and is tracked even when hidden; hidden frames get no
     * connector, label or edge.
     */
    NodeLayoutBuilder(ChartContext chartContext, ChartSeries series) {
        super(chartContext, series);
        this.childGroups = new ItemList<ItemList<LayoutItem>>();
        Iterator iterator = this.getChart().getStyles().iterator();
        try {
            while (iterator.hasNext()) {
                final ShapeStyleResolver style = (ShapeStyleResolver) iterator.next();
                final StyledFrame frame = new StyledFrame(style);
                this.items.addItem(frame);
                this.track(frame);
                if (!frame.isVisible()) {
                    continue;
                }
                // The precedence is (shape has a data label && shape format kind != 4) || series
                // format kind != 4, so a series format other than 4 gives every visible frame a
                // connector.
                if (style.getShapeData().getDataLabel() != null && style.getShapeData().getFormat().getKind() != 4 || series.getSeriesInfo().getFormat().getKind() != 4) {
                    // The shape's own data label wins; the series format is the fallback when the
                    // shape has none.
                    DataLabel2 dataLabel2 = style.getShapeData().getDataLabel();
                    if (dataLabel2 == null) {
                        dataLabel2 = series.getSeriesInfo().getFormat();
                    }
                    final ConnectorItem connector = new ConnectorItem(dataLabel2, style.getShape());
                    frame.setFrame(connector);
                    this.connectors.addItem(connector);
                    this.track(connector);
                }
                // A label needs a text frame with a body; an edge is added only when the body's
                // properties or the series label properties are enabled.
                if (style.getTextFrame() != null && style.getTextFrame().hasTextBody()) {
                    final DataLabelShape label = new DataLabelShape(frame);
                    frame.setLabel(label);
                    this.labels.addItem(label);
                    this.track(label);
                    if (!style.getTextFrame().getTextBody().getProperties().isEnabled() && !series.getSeriesInfo().getLabels().getProperties().isEnabled()) {
                        continue;
                    }
                    final EdgeLayout edge = new EdgeLayout(style);
                    frame.setEdge(edge);
                    this.edges.addItem(edge);
                    this.edgeLabels.addItem(label);
                    this.track(edge);
                }
            }
        }
        finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Measures in this order: items at a zero context, labels at their default size, edges with
     * the given context, and then the node, axis and connector offset steps.
     */
    @Override
    protected void offsetItems(final RenderContext context) {
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                ((LayoutItem) iterator.next()).arrange(new RenderContext(0.0f, 0.0f));
            }
        }
        finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator iterator1 = this.labels.iterator();
        try {
            while (iterator1.hasNext()) {
                final ElementInfo layoutInfo = (ElementInfo) iterator1.next();
                layoutInfo.arrange(layoutInfo.getDefaultSize());
            }
        }
        finally {
            if (TypeConverter.canCast(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        Iterator iterator2 = this.edges.iterator();
        try {
            while (iterator2.hasNext()) {
                ((EdgeLayout) iterator2.next()).arrange(context);
            }
        }
        finally {
            if (TypeConverter.canCast(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        this.applyNodeOffsets(context);
        this.applyShapeOffsets(context);
        this.applyFixedOffsets(context);
    }

    @Override
    protected void arrangeLayout(final RenderContext context) {
        // The order matters: positionConnectors reads the X and Y set by positionNodes,
        // positionLabels reads frame centers and connector sizes, and positionLegends routes from
        // the final label bounds.
        this.positionNodes();
        this.alignItems();
        this.positionConnectors();
        this.spreadItems();
        this.positionLabels(context);
        this.positionLegends();
        // Each shape element applies its layout only after every position is settled.
        final ShapeElement[] shapeElements = this.getShapeElements();
        for (final ShapeElement shapeElement : shapeElements) {
            shapeElement.applyLayout();
        }
    }

    /**
     * X comes from the item's line offset on the category scale when that is a number, and from
     * step times index otherwise; Y is the key on the value scale. E.g. step 40 at index 2 with no
     * offset gives 80, centering adds 20 to make 100, and a reversed scale of width 400 turns that
     * into 300.
     */
    private void positionNodes() {
        final boolean dataPointsAreCentered = this.getRenderContext().categoryScale.getSettings().isOffsetByHalf();
        final AxisScaleBase2 valueScale = TypeConverter.castTo(this.getRenderContext().valueScale, AxisScaleBase2.class);
        // Under placement 1 the items are ordered by line offset before any index is used, so the
        // index-based X follows that order.
        if (this.getRenderContext().categoryScale.getSettings().getBehavior().getPlacement() == 1) {
            this.items.sort(new ItemComparer() {
                public int compareItems(final LayoutItem o1, final LayoutItem o2) {
                    return DoubleChecks.compare(o1.getStyle().getLineOffset(), o2.getStyle().getLineOffset());
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((LayoutItem) o1, (LayoutItem) o2);
                }
            });
        }
        for (int i = 0; i < this.items.size(); ++i) {
            // A NaN key on a stacked value scale, or a NaN line offset under placement 1, hides
            // the item instead of placing it.
            if ((valueScale.getSettings().getBehavior().isStacked() && DoubleChecks.isNaN(this.items.get_Item(i).getKey())) || (this.getRenderContext().categoryScale.getSettings().getBehavior().getPlacement() == 1 && DoubleChecks.isNaN(this.items.get_Item(i).getStyle().getLineOffset()))) {
                this.items.get_Item(i).setVisible(false);
            } else {
                double point = this.getStep() * i;
                if (!DoubleChecks.isNaN(this.items.get_Item(i).getStyle().getLineOffset())) {
                    point = this.getRenderContext().categoryScale.getScaledValue(this.items.get_Item(i).getStyle().getLineOffset());
                }
                if (dataPointsAreCentered || this.getChart().getLayoutInfo().getOptions().isCentered()) {
                    point += (double) (this.getStep() / 2.0f);
                }
                if (this.getRenderContext().categoryScale.getSettings().getBehavior().isReversed()) {
                    point = this.getRenderContext().categoryScale.getWidth() - point;
                }
                final double value = this.getRenderContext().valueScale.getScaledValue(this.items.get_Item(i).getKey());
                this.items.get_Item(i).setX((float) point);
                this.items.get_Item(i).setY((float) value);
            }
        }
    }

    /**
     * The label's top-left anchor starts at its frame's center and is shifted by the label
     * position code; columnWidth and rowHeight are 6, or (size + 6) / 2 when there is a connector,
     * so a 10 by 10 connector gives 8.
     */
    private void positionLabels(final RenderContext context) {
        final float margin = 6.0f;
        for (int i = 0; i < this.labels.size(); ++i) {
            float rowHeight = margin;
            float columnWidth = margin;
            final StyledFrame frame = (StyledFrame) TypeConverter.castTo(this.labels.get_Item(i), DataLabelShape.class).getOwner();
            final ElementInfo dLabel = this.labels.get_Item(i);
            if (frame.getFrame() != null) {
                columnWidth = (frame.getFrame().getWidth() + margin) / 2.0f;
                rowHeight = (frame.getFrame().getHeight() + margin) / 2.0f;
            }
            final PointF anchor = new PointF(frame.getCenterX(), frame.getCenterY());
            // E.g. a 20 by 10 label with position 7 at frame center (100, 50) and no connector
            // gets anchor (106, 45): 6 to the right and centered vertically. Codes 5 and 7 shift
            // it left or right, 8 above, 0 below and 2 onto the center; any other code leaves the
            // top-left at the center.
            switch (dLabel.getLabelPosition()) {
                case 5: {
                    anchor.setX(anchor.getX() - (dLabel.getWidth() + columnWidth));
                    anchor.setY(anchor.getY() - dLabel.getHeight() / 2.0f);
                    break;
                }
                case 7: {
                    anchor.setX(anchor.getX() + columnWidth);
                    anchor.setY(anchor.getY() - dLabel.getHeight() / 2.0f);
                    break;
                }
                case 8: {
                    anchor.setX(anchor.getX() - dLabel.getWidth() / 2.0f);
                    anchor.setY(anchor.getY() - (dLabel.getHeight() + rowHeight));
                    break;
                }
                case 2: {
                    anchor.setX(anchor.getX() - dLabel.getWidth() / 2.0f);
                    anchor.setY(anchor.getY() - dLabel.getHeight() / 2.0f);
                    break;
                }
                case 0: {
                    anchor.setX(anchor.getX() - dLabel.getWidth() / 2.0f);
                    anchor.setY(anchor.getY() + rowHeight);
                    break;
                }
                default:
                    break;
            }
            // The context must be a LayoutRect; its offsets move the clip origin to (-offsetX,
            // -offsetY) with the plot's width and height, and fitWithin adjusts the anchor against
            // that area.
            final LayoutRect clip = (LayoutRect) context;
            final RectF clip2 = new RectF(-clip.getOffsetX(), -clip.getOffsetY(), this.getPlotBounds().getWidth(), this.getPlotBounds().getHeight());
            final PointF anchor2 = dLabel.fitWithin(anchor.copy(), clip2.asRect()).copy();
            dLabel.setX(anchor2.getX());
            dLabel.setY(anchor2.getY());
            dLabel.applyLayout();
            // After applyLayout, the offset from the label center to the frame center is passed to
            // moveTo.
            final float dX = frame.getCenterX() - dLabel.getCenterX();
            final float dY = frame.getCenterY() - dLabel.getCenterY();
            dLabel.moveTo(new PointF(dX, dY));
        }
    }

    /**
     * When the label's horizontal span does not contain the point from createBoundsFor, route B is
     * used; otherwise route A is used.
     */
    private void positionLegends() {
        for (int i = 0; i < this.edges.size(); ++i) {
            final EdgeLayout edge = this.edges.get_Item(i);
            // Each edge is paired with the label it was created for, since disabled labels
            // create no edge.
            final DataLabelShape label = this.edgeLabels.get_Item(i);
            final PointF point = ((StyledFrame) label.getOwner()).createBoundsFor(label).copy();
            final PointF[] route = (label.getX() > point.getX() || label.getX() + label.getWidth() < point.getX()) ? label.getRouteB() : label.getRouteA();
            // Routed is set only when routeEdge returns true and the label has a nonzero top or
            // bottom gap.
            edge.setRouted(edge.routeEdge(label.getBounds().asRect(), new PointF[] { point }, route) && (label.getGapTop() != 0.0f || label.getGapBottom() != 0.0f));
            edge.applyLayout();
        }
    }

    /**
     * Centers each visible connector on its item's point; every item is cast to StyledFrame, the
     * type the constructor adds.
     */
    private void positionConnectors() {
        for (int i = 0; i < this.items.size(); ++i) {
            final StyledFrame frame = (StyledFrame) this.items.get_Item(i);
            final ConnectorItem connector = frame.getFrame();
            if (connector != null && connector.isVisible()) {
                connector.setX(this.items.get_Item(i).getX() - connector.getWidth() / 2.0f);
                connector.setY(this.items.get_Item(i).getY() - connector.getHeight() / 2.0f);
                connector.applyLayout();
            }
        }
    }

    /**
     * Each connector is arranged with a fixed 100 by 100 context; the context passed in is not
     * read here.
     */
    protected final void applyFixedOffsets(final RenderContext context) {
        Iterator iterator = this.connectors.iterator();
        try {
            while (iterator.hasNext()) {
                ((ConnectorItem) iterator.next()).arrange(new RenderContext(100.0f, 100.0f));
            }
        }
        finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Arranges each inherited axis with the given context.
     */
    protected final void applyShapeOffsets(final RenderContext context) {
        Iterator iterator = this.axes.iterator();
        try {
            while (iterator.hasNext()) {
                ((ChartAxis2) iterator.next()).arrange(context);
            }
        }
        finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The scope's clip is the chart bounds while the runs are laid out, and restore runs in
     * finally, so the clip is reset even if grouping or layout throws.
     */
    @Override
    protected void layoutGroups() {
        final RectF clip = new RectF(this.getChartBounds().getX(), this.getChartBounds().getY(), this.getChartBounds().getWidth(), this.getChartBounds().getHeight());
        final LayoutScope scope = new LayoutScope(this.getChart().getLayoutInfo());
        scope.setClip(clip.asRect());
        try {
            this.groupItems();
            Iterator iterator = this.childGroups.iterator();
            try {
                while (iterator.hasNext()) {
                    this.layoutGroup((ItemList) iterator.next());
                }
            }
            finally {
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        finally {
            scope.restore();
        }
    }

    /**
     * In mode 0 a hidden item ends the current run, except on radar or pie charts or when the item
     * needs refresh and the plot's displayed flag is off; mode 1 only skips hidden items, and
     * other modes keep them in the run. E.g. in mode 0 on a chart that is neither radar nor pie,
     * A, hidden B, C gives runs [A] and [C].
     */
    private void groupItems() {
        ItemList<LayoutItem> group = new ItemList<LayoutItem>();
        this.childGroups.addItem(group);
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                final LayoutItem item = (LayoutItem) iterator.next();
                if (!item.isVisible()) {
                    if (this.getChart().getLayoutInfo().getOptions().getMode() == 0) {
                        // A hidden item breaks the series into a new group
                        if (!ChartTypes.isRadarType(this.getChart().getSeriesInfo().getType()) && !ChartTypes.isPieType(this.getChart().getSeriesInfo().getType()) && (!item.getStyle().isNeedsRefresh() || this.getPlotBounds().getLayoutInfo().getOptions().getFlags().isDisplayed())) {
                            group = new ItemList<LayoutItem>();
                            this.childGroups.addItem(group);
                        }
                        continue;
                    }
                    if (this.getChart().getLayoutInfo().getOptions().getMode() == 1) {
                        continue;
                    }
                }
                group.addItem(item);
            }
        }
        finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Empty runs, such as the one left when the first item is hidden, are dropped; i--
        // re-checks the index that shifted down.
        for (int i = 0; i < this.childGroups.size(); ++i) {
            if (this.childGroups.get_Item(i).size() == 0) {
                this.childGroups.removeAt(i--);
            }
        }
    }
}
