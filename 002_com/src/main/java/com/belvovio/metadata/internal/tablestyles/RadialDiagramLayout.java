/*
 * Lays out a radial chart series, with one point per chart page entry placed on a circle by angle
 * and by scaled value, plus optional data labels and leader edges. The constructor builds and
 * registers points, labels and edges. arrange lays out points, then labels, then edges. place
 * positions them all around the centre and sets edge visibility. updateShapes turns the point
 * positions into either one filled polygon or outline runs. edgeLabels and edges must stay
 * index-aligned.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class RadialDiagramLayout extends LayoutBuilderBase {
	// The label that owns each edge, kept at the same index as edges.
	private final ItemList<DataLabelShape> edgeLabels = new ItemList<>();

	/**
	 * A label is made only for a point that has a value and a text frame with a label. An edge is
	 * added only when the label outline or the series line fill is visible, so there can be fewer
	 * edges than labels.
	 */
	RadialDiagramLayout(ChartContext context, ChartSeries series) {
		super(context, series);

		Iterator<?> enumerator = getChart().getPages().getEnumerator();
		try {
			while (enumerator.hasNext()) {
				ShapeStyleResolver item = (ShapeStyleResolver) enumerator.next();
				PointLayout pt = new PointLayout(item);
				// Every point is kept, even one with a missing value, so point indices follow page
				// order and each point keeps its own angle.
				points.addItem(pt);
				this.register(pt);

				if (!pt.getSource().isValueMissing()) {
					if (item.getTextFrame() != null && item.getTextFrame().hasLabel()) {
                        DataLabelShape label = new DataLabelShape(pt);
                        pt.setLabel(label);
                        labels.addItem(label);
                        this.register(label);

						// An edge is added right after its label. updateLabelVisibility reads
						// edgeLabels and edges by the same index.
						if (item.getTextFrame().getFormat().getOutline().isVisible()
								|| series.getFormat().getLine().getFill().isVisible()) {
                            EdgeLayout edge = new EdgeLayout(item);
                            edges.addItem(edge);
                            edgeLabels.addItem(label);
                            this.register(edge);
                        }
                    }
                }
            }
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable) enumerator).dispose();
		}
    }

    @Override
    protected void arrange(RenderContext childContext) {
        // The origin is taken from the child context before any children are laid out.
        this.setOriginX(childContext.getX());
        this.setOriginY(childContext.getY());

        for (int i = 0; i < points.size(); i++) {
            points.get_Item(i).layout(childContext);
        }

        Iterator<?> enumerator = labels.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ElementInfo label = (ElementInfo) enumerator.next();
                // Each label is laid out in its own render context rather than in childContext.
                label.layout(label.getRenderContext());
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        enumerator = edges.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                EdgeLayout edge = (EdgeLayout) enumerator.next();
                edge.layout(childContext);
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    @Override
    protected void place(RenderContext context) {
        // radiusX is half the width. It scales only the label's outward offset, not the point
        // radius.
        double centerX = this.getWidth() / 2.0F, centerY = this.getHeight() / 2.0F;
        double radiusX = this.getWidth() / 2.0F;
        // Points are spread evenly around the circle, starting at the top and going clockwise.
        double sectorSpan = Math.PI * 2.0 / points.size();
        // A start angle of pi/2 points straight up, because y is computed as centerY minus the
        // sine. With 4 points the span is pi/2, so the angles are pi/2, 0, -pi/2 and -pi, giving
        // top, right, bottom and left. With no points the loop does not run.
        double sectorStart = Math.PI / 2.0;
        for (int i = 0; i < points.size(); i++) {
            AxisScaleBase2 axis = (AxisScaleBase2) TypeConverter.castTo(getContainer().plotArea, AxisScaleBase2.class);
            double axisMax = axis.getScaling().getScaleOptions().isLogScale()
                    ? MathHelper.logBase(axis.getAxisMax(), axis.getScaling().getScaleOptions().getLogBase())
                    : axis.getAxisMax();
            double axisMin = axis.getScaling().getScaleOptions().isLogScale()
                    ? MathHelper.logBase(axis.getAxisMin(), axis.getScaling().getScaleOptions().getLogBase())
                    : axis.getAxisMin();
            // A point's distance from the centre is the plot height minus its scaled value; for
            // example, a height of 200 and a scaled value of 50 give a radius of 150.
            float pointRadius = getContainer().plotArea.getHeight() - getContainer().plotArea.scaleValue(points.get_Item(i).getValue());
            double pointX = centerX + pointRadius * MathHelper.cos(sectorStart);
            double pointY = centerY - pointRadius * MathHelper.sin(sectorStart);
            // X and Y are the top-left corner, so half the size is subtracted to centre the point
            // on (pointX, pointY).
            points.get_Item(i).setX((float)pointX - points.get_Item(i).getWidth() / 2.0F);
            points.get_Item(i).setY((float)pointY - points.get_Item(i).getHeight() / 2.0F);

            if (points.get_Item(i).getLabel() != null) {
                ElementInfo label = points.get_Item(i).getLabel();
                // The label sits 20% of radiusX further out along the same ray; for example, a
                // width of 400 gives radiusX 200 and a 40-unit offset.
                double labelX = centerX + (pointRadius + radiusX * 0.2) * MathHelper.cos(sectorStart);
                double labelY = centerY - (pointRadius + radiusX * 0.2) * MathHelper.sin(sectorStart);
                label.setX((float)labelX - label.getWidth() / 2.0F);
                label.setY((float)labelY - label.getHeight() / 2.0F);

                // The context must be a LayoutRect. innerLimit starts at its negated offsets and
                // spans this layout's width and height.
                LayoutRect rect = (LayoutRect)context;
                RectF innerLimit = new RectF(-rect.getOffsetX(), -rect.getOffsetY(),
                        getBounds().getWidth(), getBounds().getHeight());

                // fitWithin starts from the label's anchor, and its result overwrites the
                // coordinates set just above.
                PointF position = label.fitWithin(new PointF(label.getAnchorX(), label.getAnchorY()),
                        innerLimit.getBounds()).toPointF();
                label.setX(position.getX());
                label.setY(position.getY());
                points.get_Item(i).getLabel().refresh();
            }

            // Subtracting the span moves each following point clockwise on screen.
            sectorStart -= sectorSpan;
            points.get_Item(i).refresh();
        }
        // Runs after every point and label is placed, because visibility compares their final
        // positions.
        updateLabelVisibility();
    }

    /**
     * For each edge, bottom anchors are used when the anchor's x lies outside the label's
     * horizontal span, and top anchors otherwise. The edge is shown only when its path is clear,
     * the label box does not overlap the point box and the label has a non-zero leader offset.
     * Every edge is refreshed either way.
     */
    private void updateLabelVisibility() {
        for (int i = 0; i < edges.size(); i++) {
            LayoutItem point = edgeLabels.get_Item(i).getOwner();
            ElementInfo label = edgeLabels.get_Item(i);
            EdgeLayout edge = edges.get_Item(i);
            PointF anchor = point.locate(label).toPointF();
            PointF[] sides;
            if (label.getX() > anchor.getX() || label.getX() + label.getWidth() < anchor.getX()) {
                sides = label.getBottomAnchors();
            } else {
                sides = label.getTopAnchors();
            }

            if (edge.isClearPath(label.getBox().getBounds(), new PointF[] { anchor }, sides)) {
                if (!label.getBox().overlaps(point.getBox().getBounds())) {
                    if (label.getLeaderX() != 0.0F || label.getLeaderY() != 0.0F) {
                        edge.setVisible(true);
                    } else {
                        edge.setVisible(false);
                    }
                } else {
                    edge.setVisible(false);
                }
            } else {
                edge.setVisible(false);
            }
            edge.refresh();
        }
    }

    @Override
    protected void updateShapes() {
        // Layout state is applied for the frame and released in finally, even if building the path
        // throws.
        RectF frame = new RectF(getFrame().getX(), getFrame().getY(),
                getFrame().getWidth(), getFrame().getHeight());
        LayoutScope scope = new LayoutScope(getChart().getLayoutState());
        scope.applyLayout(frame.getBounds());
        try {
            ItemList pathPoints = new ItemList<>();
            for (int i = 0; i < points.size(); i++) {
            	// In mode 0, a missing value ends the current run: the collected points are
            	// emitted and a new run starts. In other modes the point is just skipped, so its
            	// neighbours join.
            	if (points.get_Item(i).getSource().isValueMissing()) {
					if (getChart().getLayoutState().getSettings().getMode() == 0) {
						emitRun((ItemList<?>) pathPoints);
						pathPoints.clear();
					}
				} else
                	pathPoints.addItem(points.get_Item(i));

				// Close the outline back to the first point.
				if (i == points.size() - 1 && !points.get_Item(0).getSource().isValueMissing())
					pathPoints.addItem(points.get_Item(0));
            }

            if (pathPoints.size() > 0) {
                // Type 72 draws the collected points as one filled polygon, used for both geometry
                // and outline; any other type emits them as one run.
                if (getChart().getChartOptions().getType() == 72) {
                    // This local array hides the points field within this block.
                    PointF[] points = (PointF[]) SystemArray.asArray(
                            SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), pathPoints.size()));
                    for (int i = 0; i < points.length; i++) {
                        points[i] = new PointF(((LayoutItem) pathPoints.get_Item(i)).getX(),
                                ((LayoutItem) pathPoints.get_Item(i)).getY());
                    }
                    GraphicsPath area = new GraphicsPath();
                    area.addPolygonF(points);
                    getChart().setGeometry(area);
                    getChart().setOutline(area);
                } else {
                    emitRun((ItemList<?>)pathPoints);
                }
            }
        } finally {
            scope.releaseState();
        }
    }
}
