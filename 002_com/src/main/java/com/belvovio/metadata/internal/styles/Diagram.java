/*
 * Holds a chart's nodes, axes and series, and derives layout values from them. Axes are stored
 * twice, in an ordered list and in a map keyed by id; addAxis, removeAxis, clearAxes and
 * ensureSecondaryAxis change both together. The series list and the visible-node list are caches
 * built from the nodes on first request, and deepClone drops both so the copy rebuilds them from
 * its own nodes. getPlotBounds uses the depth and view angles from the context to shrink a plot
 * rectangle for circular and 3D nodes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ConnectorMap;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Implementing Cloneable lets memberwiseClone call Object.clone without
 * CloneNotSupportedException; deepClone starts from that shallow copy.
 */
final class Diagram extends AbstractElementCollection implements ElementSource, Cloneable {
    private ArrayList<DiagramNode> nodes = new ArrayList<DiagramNode>();
    /**
     * Built once by getVisibleNodes; null means not built yet, and only deepClone resets it, on
     * the copy.
     */
    private ArrayList<DiagramNode> visibleNodes;
    /**
     * Looks up axes by id; it must hold the same axes as the axes list.
     */
    private ConnectorMap<ChartAxis> axisMap = new ConnectorMap<ChartAxis>();
    /**
     * Insertion order matters: findAxis and findAxisByPosition scan this list and return the first
     * match.
     */
    private ArrayList<ChartAxis> axes = new ArrayList<ChartAxis>();
    private Theme theme;
    private FillStyle fillStyle;
    private LabelMetrics labelMetrics;
    private DiagramContext context;
    private LayoutInfo layoutInfo;
    private AnnotationSet<Annotation> annotations;
    /**
     * Null until getSeriesList builds it; addSeries and removeSeries change it only once it
     * exists.
     */
    private ArrayList<DataSeries> series;
    /**
     * Last id handed out by nextAxisId, whose search starts just above it.
     */
    private int lastAxisId;

    Diagram(DiagramContext context) {
        this.context = context;
    }

    final void setValue(int type, String value) {
        this.context.setValue(type, value);
    }

    final void addAxis(ChartAxis connector) {
        // The back-reference is set before the axis is stored in the list and the map.
        connector.setDiagram(this);
        CollectionUtil.add(this.axes, connector);
        this.axisMap.put(connector.getId(), connector);
    }

    final void removeAxis(int connectorId) {
        ChartAxis axis;
        // An unknown id is ignored; the object found in the map is the one removed from the list.
        if ((axis = this.axisMap.get(connectorId)) == null) {
            return;
        }
        this.axisMap.remove(connectorId);
        this.axes.remove(axis);
    }

    final void clearAxes() {
        this.axes.clear();
        this.axisMap.clear();
    }

    final void addNode(DiagramNode node) {
        node.setDiagram(this);
        CollectionUtil.add(this.nodes, node);
    }

    final ChartAxis getAxis(int connectorId) {
        return this.axisMap.get(connectorId);
    }

    // Prefers an axis of the requested type when the axis with the given id has another type.
    final ChartAxis findAxis(int type, int connectorId) {
        ChartAxis axis;
        // The list is scanned only when the id resolves to an axis of another type. The first axis
        // of the wanted type wins; if none has it, the axis with that id is returned, and an
        // unknown id gives null.
        if ((axis = getAxis(connectorId)) != null && axis.getAxisType() != type) {
            for (ChartAxis candidate : this.axes) {
                if (candidate.getAxisType() == type) {
                    return candidate;
                }
            }
            return axis;
        }
        return axis;
    }

    // Returns the second axis at position 2, creating it as a copy of the first one when missing.
    final ChartAxis ensureSecondaryAxis() {
        Diagram diagram = this;
        ChartAxis axis;
        if ((axis = diagram.findAxisByPosition(2, true)) != null)
            return axis;
        this.findAxisByPosition(2, false);
        // The copy is taken from the first axis at position 2, so at least one axis must already
        // hold that position.
        ChartAxis copy = diagram.findAxisByPosition(2, false).deepClone();
        // A fresh id keeps the copy from clashing with any axis already in the map.
        copy.setId(this.nextAxisId());
        ChartTypeChecks.check(copy, copy.getAxisKind());
        ChartAxis crossAxis;
        // The second axis at position 1, if there is one, becomes the cross axis of the copy,
        // linked in both directions.
        if ((crossAxis = diagram.findAxisByPosition(1, true)) != null)
            linkAxes(crossAxis, copy);
        // The copy is added to both the axis list and the id map, so getAxis can find it by id and
        // findAxisByPosition by position.
        CollectionUtil.add(this.axes, copy);
        this.axisMap.put(copy.getId(), copy);
        return copy;
    }

    final Diagram deepClone() {
        // The shallow copy still shares every reference with this diagram; the steps below replace
        // the mutable ones.
        Diagram diagram = (Diagram) this.memberwiseClone();
        if (this.theme != null)
            diagram.theme = this.theme.deepClone();
        if (this.fillStyle != null)
            diagram.fillStyle = this.fillStyle.deepClone();
        if (this.labelMetrics != null)
            diagram.labelMetrics = this.labelMetrics.deepClone();
        if (this.nodes != null) {
            ArrayList<DiagramNode> nodeCopies = new ArrayList<DiagramNode>();
            for (DiagramNode node : this.nodes) {
                DiagramNode nodeCopy = node.deepClone();
                // Each node copy must point back to the new diagram, not to this one.
                nodeCopy.setDiagram(diagram);
                CollectionUtil.add(nodeCopies, nodeCopy);
            }
            diagram.nodes = nodeCopies;
        }
        if (this.layoutInfo != null)
            diagram.layoutInfo = this.layoutInfo.deepClone();
        diagram.annotations = copyAnnotations(this.annotations);
        // New containers are needed because the shallow copy shares this diagram's list and map;
        // addAxis fills them below.
        diagram.axes = new ArrayList<ChartAxis>(this.axes.size());
        diagram.axisMap = new ConnectorMap<ChartAxis>();
        for (ChartAxis axis : this.axes) {
            ChartAxis source = axis;
            ChartAxis target = source.deepClone();
            diagram.addAxis(target);
            // Node links are rebuilt by index, which works because the node copies keep the
            // original order. For example, an axis tied to nodes[1] gets the copy's nodes[1], and
            // an axis whose node is not in the list gets null.
            int sourceNodeIdx = this.nodes.indexOf(source.getNode());
            target.setNode(sourceNodeIdx < 0 ? null : diagram.nodes.get(sourceNodeIdx));
        }
        // This replaces the theme copied above with the one from getDefaultTheme.
        diagram.setTheme(getDefaultTheme());
        // Dropping the caches makes the copy rebuild them from its own nodes.
        diagram.series = null;
        diagram.visibleNodes = null;
        return diagram;
    }

    // Shrinks the bounds to leave room for the depth of a 3D node.
    final RectF getPlotBounds(DiagramNode node, RectF rect, RenderOptions options, boolean isHorizontal) {
        if (node.isCircular()) {
            // The result is a square two thirds of the shorter side: a 300 by 240 rectangle gives
            // 160 by 160 at the same origin.
            float width = Math.min(rect.getWidth(), rect.getHeight()) * 2.0F / 3.0F;
            return new RectF(rect.getX(), rect.getY(), width, width);
        }
        if (node.is3D()) {
            // Depth is measured along the width for horizontal charts and along the height
            // otherwise.
            float distance = isHorizontal ? rect.getWidth() : rect.getHeight();
            float width = NodeGeometry.measure(node, distance / node.getScale() + 2.0F * options.getBorder().width,
                    this.context.getViewSettings().getDepthPercent());
            // The projected depth on each axis is the depth times the sine of the view angle; a
            // depth of 20 at 30 degrees gives 10.
            float xLength = width * (float) Math.sin(MathUtil.degreesToRadians(this.context.getViewSettings().getHorizontalAngle()));
            float yLength = width * (float) Math.sin(MathUtil.degreesToRadians(this.context.getViewSettings().getVerticalAngle()));
            int nodeLayout;
            int innerLayout = (nodeLayout = node.getProperties().getGrouping());
            // Unless the node is stacked, or is chart type 11 with grouping 0, the offsets are
            // multiplied by the series count. An extra series or an overlay node counts one less,
            // so three series in an overlay give a factor of two.
            if (!node.isStacked() && (node.getChartType() != 11 || innerLayout != 0)) {
                ElementList elements = node.getSeries();
                float elementCount = (float) elements.getSeriesList().size();
                if (node.hasExtraSeries() || node.isOverlay())
                    elementCount--;
                xLength *= elementCount;
                yLength *= elementCount;
            }
            // The height keeps the share h/(h+|y|): with a height of 200 and a y offset of 50 the
            // ratio is 0.8, which getDepthScale then scales further.
            float ratioX = rect.getHeight() / (rect.getHeight() + Math.abs(yLength));
            float boundsHeight = rect.getHeight() * ratioX * getDepthScale(node, ratioX);
            // The width shrinks the same way: a width of 300 with an x offset of 100 becomes 225.
            float boundsWidth = rect.getWidth() * (rect.getWidth() / (rect.getWidth() + Math.abs(xLength)));
            return new RectF(rect.getX(), rect.getY(), boundsWidth, boundsHeight);
        } else {
            // Flat, non-circular nodes get the same rectangle object back.
            return rect;
        }
    }

    final void addSeries(DataSeries series) {
        // The new series takes the next free column and row; in a diagram with no series both
        // maxima are -1, so it gets 0 and 0. Because its column is the largest, appending it keeps
        // the cached list in column order.
        series.setColumn(this.getMaxColumn() + 1);
        series.setRow(getMaxRow() + 1);
        if (this.series != null)
            CollectionUtil.add(this.series, series);
        series.getNode().getSeries().add(series);
    }

    final void removeSeries(DataSeries series) {
        // Only the cached list is changed; the node's own series stay as they are.
        if (this.series != null)
            this.series.remove(series);
    }

    final void assignAxisPositions() {
        for (DiagramNode node : this.nodes) {
            ChartAxis axis;
            // Property keys 0, 1 and 2 hold axis ids and must store Integer values. Their axes get
            // positions 1, 2 and 3, but only while the position is still 0, so the first node to
            // reference an axis decides.
            if (node.getProperties().contains(0) && (axis = getAxis((Integer) node.getProperties().get(0))) != null)
                if (axis.getPosition() == 0)
                    axis.setPosition(1);
            if (node.getProperties().contains(1) && (axis = getAxis((Integer) node.getProperties().get(1))) != null)
                if (axis.getPosition() == 0)
                    axis.setPosition(2);
            if (node.getProperties().contains(2) && (axis = getAxis((Integer) node.getProperties().get(2))) != null)
                if (axis.getPosition() == 0)
                    axis.setPosition(3);
        }
        Diagram diagram = this;
        // Axes left at position 0 are placed by direction: 0 or 3 gives position 1, any other
        // gives 2.
        for (ChartAxis axis : diagram.axes) {
            if (axis.getPosition() == 0)
                axis.setPosition((axis.getDirection() == 0) || (axis.getDirection() == 3) ? 1 : 2);
        }
    }

    final boolean hasSeriesOnAxis(ChartAxis linkTarget) {
        Diagram diagram = this;
        for (DiagramNode node : diagram.nodes) {
            // Axes are compared by identity, and a linked node counts only if it has at least one
            // series.
            if (node.hasAxisLink() && node.getLinkedAxis() == linkTarget) {
                ElementList elements = node.getSeries();
                if (elements.getSeriesList().size() > 0)
                    return true;
            }
        }
        return false;
    }

    private float getDepthScale(DiagramNode node, float ratio) {
        float scale = 1;
        int maxDimension = 0;
        // A hidden node keeps maxDimension at 0, so it takes the branch below.
        if (!node.isHidden()) {
            for (DataSeries series : node.getSeries()) {
                if (maxDimension < series.getDimensionCount())
                    maxDimension = series.getDimensionCount();
            }
        }
        if (maxDimension != 1) {
            // The cast requires the node to be a ConnectedNode in this branch.
            ConnectedNode parent = (ConnectedNode) node;
            if (!(parent.getConnection() == null) && !node.isOverlay()) {
                if (node.getChartType() == 1) {
                    scale = getBarScale(node, ratio);
                } else {
                    scale = getRotatedScale(node, ratio, 1);
                }
            }
        } else {
            // With one dimension the scale is 1/(2·ratio); a ratio of 0.8 gives 0.625.
            scale = 1 / (ratio * 2);
        }
        return scale;
    }

    private float getRotatedScale(DiagramNode node, float ratio, float scale) {
        // At a vertical angle of 0 the passed-in scale is returned unchanged.
        if (this.context.getViewSettings().getVerticalAngle() != 0) {
            ElementList elements = node.getSeries();
            if (elements.getSeriesList().size() == 1) {
                if (ratio < 0.85)
                    scale = 0.67F;
                else
                    scale = 0.49F;
            } else {
                if (ratio < 0.84)
                    scale = 0.86F;
                else
                    scale = 0.55F;
            }
        }
        return scale;
    }

    private static float getBarScale(DiagramNode node, float ratio) {
        float scale;
        ElementList elements = node.getSeries();
        // A single series uses 0.67 below a ratio of 0.85 and 0.45 from there up; several series
        // use 0.85 below 0.83 and 0.55 above.
        if (elements.getSeriesList().size() == 1) {
            if (ratio < 0.85)
                scale = 0.67F;
            else
                scale = 0.45F;
        } else {
            if (ratio < 0.83)
                scale = 0.85F;
            else
                scale = 0.55F;
        }
        return scale;
    }

    private int nextAxisId() {
        int id = lastAxisId;
        boolean taken = false;
        // This probes upward until no axis uses the id; with lastAxisId 3 and axes 4 and 5 it
        // returns 6. It always ends because the list is finite.
        do {
            id++;
            taken = false;
            for (ChartAxis axis : axes) {
                if (axis.getId() == id) {
                    taken = true;
                    break;
                }
            }
        } while (taken);
        this.lastAxisId = id;
        return id;
    }

    private static void linkAxes(ChartAxis source, ChartAxis target) {
        // The link is symmetric, so each axis stores both the id and the object of the other.
        source.setCrossAxisId(target.getId());
        source.setCrossAxis(target);
        target.setCrossAxisId(source.getId());
        target.setCrossAxis(source);
    }

    // With skipFirst set, returns the second axis at the given position instead of the first one.
    private ChartAxis findAxisByPosition(int position, boolean skipFirst) {
        boolean first = true;
        Diagram diagram = this;
        // For positions [1, 2, 2], asking for position 2 with skipFirst returns the third axis;
        // with only one match it returns null.
        for (ChartAxis axis : diagram.axes) {
            if (axis.getPosition() == position) {
                if (!skipFirst || !first)
                    return axis;
                first = false;
            }
            axis.getPosition();
        }
        return null;
    }

    final boolean isStandalone() {
        // Only a diagram with exactly one node can be standalone, and that node decides.
        if (nodes.size() != 1)
            return false;
        else
            return getFirstNode().isStandalone();
    }

    final ArrayList<DiagramNode> getNodes() {
        return this.nodes;
    }

    final ArrayList<DiagramNode> getVisibleNodes() {
        if (visibleNodes == null) {
            visibleNodes = new ArrayList<DiagramNode>();
            Diagram diagram = this;
            Iterator<DiagramNode> iterator = diagram.nodes.iterator();
            while (iterator.hasNext()) {
                DiagramNode node = iterator.next();
                // Visible nodes keep their order in the node list.
                if (!node.isHidden())
                    CollectionUtil.add(visibleNodes, node);
            }
        }
        return visibleNodes;
    }

    final DiagramNode getFirstNode() {
        // This is null for an empty diagram, which makes isOverlay false and getPrimaryNode null.
        return (nodes.size() > 0) ? nodes.get(0) : null;
    }

    final DiagramContext getContext() {
        return context;
    }

    final void setContext(DiagramContext context) {
        this.context = context;
        // The theme's document follows the new context, so context must not be null while a theme
        // is set.
        if (theme != null)
            theme.setDocument(context.getDocument());
    }

    final ArrayList<ChartAxis> getAxes() {
        return axes;
    }

    final Theme getTheme() {
        return theme;
    }

    final void setTheme(Theme theme) {
        this.theme = theme;
    }

    final FillStyle getFillStyle() {
        return fillStyle;
    }

    final void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    final LabelMetrics getLabelMetrics() {
        // Metrics are created on first request, so this getter never returns null.
        if (labelMetrics == null) {
            labelMetrics = new LabelMetrics();
        }
        return labelMetrics;
    }

    final boolean isOverlay() {
        if ((getFirstNode() != null) && getFirstNode().isOverlay())
            return true;
        return false;
    }

    final boolean hasPlottedNodes() {
        Diagram diagram = this;
        for (DiagramNode node : diagram.nodes) {
            // Chart type 12 never counts as plotted here.
            if (!node.isHidden() && node.isPlotted() && (node.getChartType() != 12))
                return true;
        }
        return false;
    }

    final boolean hasAxes() {
        return axes.size() > 0;
    }

    final LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    final void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    final AnnotationSet<Annotation> getAnnotations() {
        return annotations;
    }

    final void setAnnotations(AnnotationSet<Annotation> annotations) {
        this.annotations = annotations;
    }

    private int getMaxColumn() {
        // A start of -1 makes the result -1 when no node has series, so addSeries starts at 0.
        int num = -1;
        Diagram diagram = this;
        for (DiagramNode node : diagram.nodes) {
            for (DataSeries series2 : node.getSeries()) {
                if (num < series2.getColumn())
                    num = series2.getColumn();
            }
        }
        return num;
    }

    private int getMaxRow() {
        int num = -1;
        Diagram diagram = this;
        for (DiagramNode node : diagram.nodes) {
            for (DataSeries series2 : node.getSeries()) {
                if (num < series2.getRow())
                    num = series2.getRow();
            }
        }
        return num;
    }

    final boolean isDefaultFill() {
        Diagram diagram = this;
        // A missing fill style is not treated as the default.
        return (fillStyle != null) && (fillStyle.getFillType() == 0);
    }

    @Override
    public final void clear() {
        if (this.series != null)
            this.series.clear();
        // Any render cache is invalidated, because the series it was built from are being reset.
        RenderState state = this.context.getRenderState();
        if (state.hasCache())
            state.getCache().invalidate();
        Diagram diagram = this;
        for (DiagramNode node : diagram.nodes) {
            // Nodes are marked unprepared so they are prepared again before use. The cached series
            // list is emptied but stays non-null, so getSeriesList does not rebuild it.
            node.getSeries().reset();
            node.setPrepared(false);
        }
    }

    @Override
    public final ArrayList<DataSeries> getSeriesList() {
        if (series == null) {
            series = new ArrayList<DataSeries>();
            // Series are gathered in node order; Collections.sort is stable, so series with equal
            // columns keep that order.
            for (DiagramNode node : nodes) {
                CollectionUtil.addAll(series, node.getSeries());
            }
            Comparator<DataSeries> comparer = new OrderComparator();
            Collections.sort(series, comparer);
        }
        return series;
    }

    @Override
    public final DiagramNode getPrimaryNode() {
        return getFirstNode();
    }

    private Object memberwiseClone() {
        try {
            // The catch is not reached because this class implements Cloneable.
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Orders series by ascending column only; rows are ignored.
     */
    static final class OrderComparator implements Comparator<DataSeries> {
        private static int compareColumns(DataSeries x, DataSeries y) {
            return (x.getColumn() - y.getColumn());
        }

        @Override
        public final int compare(DataSeries o1, DataSeries o2) {
            return Diagram.OrderComparator.compareColumns(o1, o2);
        }
    }
}
