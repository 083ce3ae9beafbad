/*
 * Lays out a pie plot. The constructor turns each point's getLineWidth value into a share of 360
 * degrees, clamped to sweep limits, and lays the slices out one after another from startAngle. It
 * creates a label for each point with an enabled text frame that canPlaceLabel accepts, and a
 * connector when a leader line is visible. Slices, then connectors, then labels are added as
 * children. prepareElements prepares slices, labels and connectors. arrangeElements offsets
 * exploded slices, fits labels into the plot area and then routes the connectors that are shown.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.math.NumberUtils;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import java.util.Arrays;

class PieLayout extends PlotLayout {
    private final PieSlice[] slices;
    private final EdgeLayout[] labelConnectors;
    private final ConnectorShape3[] pointLabels;
    /**
     * For connector c, this holds the index of its label in pointLabels. It is parallel to
     * labelConnectors.
     */
    private final int[] connectorLabelIndices;
    /**
     * A negative value turns off explosion offsets for every slice.
     */
    private final int explosion;

    public PieLayout(double startAngle, int explosion, ShapeStyleResolver[] points) {
        this.explosion = explosion;
        double pointSum = sumValues(SystemArray.asFixedList(points));

        // A sum of zero or below, or NaN, leaves all four arrays empty, so there are no children
        // to add.
        if (pointSum > 0.0d) {
            slices = new PieSlice[points.length];
            double[] minBounds = {0.0};
            double[] maxBounds = {0.0};
            // One-element arrays serve as out parameters for the minimum and maximum sweep.
            getSweepLimits(SystemArray.asFixedList(points), minBounds, maxBounds);
            double timeMin = minBounds[0];
            double timeMax = maxBounds[0];

            for (int i = 0; i < points.length; i++) {
                ShapeStyleResolver point = points[i];
                // For example, with pointSum 4 and a value of 3, the ratio is 0.75 and the sweep
                // is 270 degrees before clamping to [timeMin, timeMax].
                double sliceRatio = MathHelper.abs(point.getLineWidth()) / pointSum;
                double sweep;
                // A sweep of zero is used only when the ratio is below 1e-9 and the value is
                // missing. A tiny value that is present is still clamped up to timeMin.
                if (sliceRatio < 1.0E-9 && point.isValueMissing()) {
                    sweep = 0.0;
                } else {
                    sweep = NumberUtils.clamp(sliceRatio * 360.0, timeMin, timeMax);
                }

                PieSlice slice = new PieSlice(point, startAngle, sweep, sliceRatio, point.getLineWidth());
                slices[i] = slice;
                // Each slice starts where the previous one ended.
                startAngle += sweep;
            }

            setTotalValue(pointSum);

            ItemList<ConnectorShape3> labels = new ItemList<>();
            ItemList<EdgeLayout> connectors = new ItemList<>();
            // The array is sized for the worst case of one connector per point and is trimmed to
            // connectorCount at the end. For example, labels at points 0 and 2 with a connector
            // only at point 2 give [1].
            int[] labelIndices = new int[points.length];
            int labelCount = 0;
            int connectorCount = 0;

            for (int i = 0; i < points.length; i++) {
                ShapeStyleResolver point = points[i];
                PieSlice slice = slices[i];

                if (point.getTextFrame() == null || !point.getTextFrame().isEnabled()) {
                    continue;
                }

                if (canPlaceLabel(slice, point)) {
                    labels.addItem(new ConnectorShape3(slice, point));
                    if (point.getTextFrame().getLabelFormat().getLeaderLine().isVisible() ||
                        point.getShape().getDataLabels().getFormat().getLeaderLineFormat().isVisible()) {
                        connectors.addItem(new EdgeLayout(point));
                        // Before labelCount is incremented, it equals this label's position in
                        // pointLabels.
                        labelIndices[connectorCount++] = labelCount;
                    }
                    labelCount++;
                }
            }

            pointLabels = labels.toArray(new ConnectorShape3[0]);
            labelConnectors = connectors.toArray(new EdgeLayout[0]);
            connectorLabelIndices = Arrays.copyOf(labelIndices, connectorCount);
        } else {
            slices = new PieSlice[0];
            pointLabels = new ConnectorShape3[0];
            labelConnectors = new EdgeLayout[0];
            connectorLabelIndices = new int[0];
        }

        for (PieSlice slice : slices) {
            addChild(slice);
        }
        for (EdgeLayout connector : labelConnectors) {
            addChild(connector);
        }
        for (ConnectorShape3 label : pointLabels) {
            addChild(label);
        }
    }

    @Override
    protected LayoutElement[] getElements() {
        return slices;
    }

    @Override
    protected void prepareElements(RenderContext ctx) {
        for (PieSlice slice : slices) {
            slice.prepare(ctx);
        }
        for (ConnectorShape3 label : pointLabels) {
            label.prepare(label.getRenderContext());
        }
        for (EdgeLayout connector : labelConnectors) {
            connector.prepare(ctx);
        }
    }

    @Override
    protected void arrangeElements(RenderContext ctx) {
        // ctx must be a LayoutRect, or the cast throws.
        LayoutRect cullRect = (LayoutRect) ctx;

        scaleSlices(cullRect);
        layoutLabels(cullRect);
        adjustLabelConnectors();
    }

    private void scaleSlices(LayoutRect cullRect) {
        for (PieSlice slice : slices) {
            // The slice's own explosion is used when it is 0 or more; otherwise the layout's value
            // applies. For example, a layout explosion of 10 and a slice value of -1 give a scale
            // of 0.1, so the offset is a tenth of the outer radius.
            if (explosion >= 0) {
                int sliceExplosion = (slice.getExplosion() < 0) ? explosion : slice.getExplosion();
                double scale = sliceExplosion / 100.0;
                PointF transformed = slice.getExplodedOffset((double) slice.getOuterRadius() * scale, cullRect).cloneValue();
                slice.setOffsetX(transformed.getX());
                slice.setOffsetY(transformed.getY());
            }
            slice.updateBounds();
        }
    }

    private void layoutLabels(LayoutRect cullRect) {
        // The bounds start at the negated left and top of the cull rectangle and take the plot
        // area's size. fitInto keeps each label inside them.
        RectF rcBnds = new RectF(
            -cullRect.getLeft(),
            -cullRect.getTop(),
            getPlotArea().getWidth(),
            getPlotArea().getHeight()
        );

        // With direction 0, position 2 centres the label, 4 places it inside and any other value
        // places it outside. Any other direction centres every label.
        boolean clockWise = ((PieFormat) getFormat()).getDirection() == 0;
        for (int i = 0; i < pointLabels.length; i++) {
            ConnectorShape3 label = pointLabels[i];
            PieSlice slice = label.getConnectedLink();
            PointF cc = new PointF();

            if (clockWise) {
                // This holds the radial depth, outer minus inner radius. For example, with inner 0
                // and outer 100, position 4 uses a radius of 96 and the default uses 104.
                double sliceAngle = slice.getOuterRadius() - slice.getInnerRadius();
                switch (label.getPosition()) {
                    case 2:
                        slice.getCenterPoint().copyTo(cc);
                        break;
                    case 4:
                        slice.getInnerPoint(
                            label.getLabelBounds().getSize().getWidth(),
                            slice.getInnerRadius() + sliceAngle * 0.96
                        ).copyTo(cc);
                        break;
                    default:
                        slice.getOuterPoint(
                            label.getLabelBounds().getSize().getWidth(),
                            slice.getInnerRadius() + sliceAngle * 1.04
                        ).copyTo(cc);
                        break;
                }
            } else {
                slice.getCenterPoint().copyTo(cc);
            }

            cc = label.fitInto(cc.cloneValue(), rcBnds.toRectangle()).cloneValue();
            label.setOffsetX(cc.getX());
            label.setOffsetY(cc.getY());

            label.updateBounds();

            // A connector is paired with the label index recorded for it. A connector is shown
            // only for a label that was moved by hand.
            for (int c = 0; c < labelConnectors.length; c++) {
                if (connectorLabelIndices[c] == i) {
                    labelConnectors[c].setShown(label.getManualX() != 0.0f || label.getManualY() != 0.0f);
                }
            }
        }
    }

    private void adjustLabelConnectors() {
        for (int i = 0; i < labelConnectors.length; i++) {
            EdgeLayout connector = labelConnectors[i];
            // A connector that was shown is hidden if computePath finds no path from its label to
            // the slice centre. Every connector's bounds are updated.
            if (connector.isShown()) {
                ConnectorShape3 label = pointLabels[connectorLabelIndices[i]];
                PointF[] pos = new PointF[]{label.getConnectedLink().getCenterPoint()};

                boolean hasConnection = connector.computePath(
                    label.getLabelBounds().toRectangle(),
                    pos,
                    label.getLineOptions()
                );

                connector.setShown(hasConnection);
            }
            connector.updateBounds();
        }
    }

    @Override
    void render() {
        // Nothing is rendered unless isRendered is true. Otherwise the children render in the
        // order they were added.
        if (!isRendered()) return;
        for (ChartElement element : getChildren()) {
            element.render();
        }
    }
}
