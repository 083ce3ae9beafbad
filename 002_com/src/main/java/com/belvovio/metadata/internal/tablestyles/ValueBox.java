/*
 * Lays out a stacked value box split into segments, one per point, each sized by its share of the
 * total line-width values, with connectors and edge labels for labelled segments. The constructor
 * computes fractions and angles, builds connectors and labels in matching order, and registers
 * segments, labels and connectors. arrange lays them out, and place stacks segments vertically,
 * positions connectors and sets label visibility.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class ValueBox extends PieSeriesBase {
	private PieSegment[] segments;
	private final ConnectorShape3[] connectors;
	private final EdgeLayout[] labels;

	/**
	 * When the total is zero or less, all three arrays are empty and nothing is registered. For
	 * example, line widths 1 and 3 give a total of 4 and fractions of 0.25 and 0.75.
	 */
	public ValueBox(ShapeStyleResolver[] points) {
		segments = new PieSegment[points.length];
		double total = totalOf(SystemArray.asFixedList(points));

		if (total > 0.0) {
			for (int i = 0; i < segments.length; i++) {
				ShapeStyleResolver point = points[i];
				segments[i] = new PieSegment(point, MathHelper.toDouble(point.getLineWidth()) / total);
			}

			distributeAngles(total);

			ItemList<ConnectorShape3> connectorList = new ItemList<ConnectorShape3>();
			ItemList<EdgeLayout> labelList = new ItemList<EdgeLayout>();
			for (int i = 0; i < points.length; i++) {
				ShapeStyleResolver point = points[i];
				PieSegment segment = segments[i];
				// Only labelled points with a positive fraction get a connector and a label. The
				// two are added together, so connectors[i] and labels[i] always refer to the same
				// point.
				if (point.getTextFrame() != null && point.getTextFrame().hasLabel() && segment.getFraction() > 0.0) {
					connectorList.addItem(new ConnectorShape3(segment, point));
					labelList.addItem(new EdgeLayout(point));
				}
			}

			connectors = (ConnectorShape3[]) connectorList.toArray(new ConnectorShape3[0]);
			labels = (EdgeLayout[]) labelList.toArray(new EdgeLayout[0]);
		} else {
			connectors = new ConnectorShape3[0];
			segments = new PieSegment[0];
			labels = new EdgeLayout[0];
		}

		PieSegment[] array;
		for (PieSegment segment : array = segments) {
			register(segment);
		}

		EdgeLayout[] array2;
		for (EdgeLayout label : array2 = labels) {
			register(label);
		}

		ConnectorShape3[] array3;
		for (ConnectorShape3 connector : array3 = connectors) {
			register(connector);
		}
	}

	@Override
	protected PieItemBase[] getItems() {
		return segments;
	}

	@Override
	protected void arrange(RenderContext childContext) {
		LayoutRect parent = (LayoutRect)childContext;
		float offset = parent.getOffsetY();
		for (PieSegment segment : segments) {
			// Each segment's layout y is the parent y scaled by its value over the total, and the
			// running offset grows by each segment's height so the segments stack.
			double ratio = MathHelper.toDouble(segment.getValue()) / getTotalValue();
			segment.layout(new LayoutRect(parent.getX(), parent.getY() * (float) ratio, parent.getOffsetX(), offset));
			offset += (float) segment.getHeight();
		}

		for (ConnectorShape3 connector : connectors) {
			connector.layout(connector.getRenderContext());
		}

		EdgeLayout[] array3;
		for (EdgeLayout label : array3 = labels) {
			label.layout(childContext);
		}
	}

	@Override
	protected void place(RenderContext childContext) {
		// Segments are stacked downward from y 0; heights of 30 and 50 put them at 0 and 30.
		float offset = 0.0F;
		for (PieSegment segment : segments) {
			segment.setY(offset);
			offset += (float) segment.getHeight();
			segment.refresh();
		}

		positionConnectors((LayoutRect)childContext);
		updateLabelVisibility();
	}

	private void positionConnectors(LayoutRect context) {
		RectF bounds = new RectF(-context.getOffsetX(), -context.getOffsetY(),
				(float) getBounds().getWidth(), (float) getBounds().getHeight());
		for (int i = 0; i < connectors.length; i++) {
			ConnectorShape3 connector = connectors[i];
			PieSegment wedge = (PieSegment) connector.getConnectedNode();
			PointF placement = new PointF();
			float padding = 3.0F;
			// Side 2 puts the connector at the wedge anchor. Side 4 puts it below the wedge top by
			// padding plus half the connector height. Any other side puts it to the right of the
			// wedge by padding plus half its width, at the anchor's y.
			switch (connector.getSide()) {
			case 2:
				wedge.getAnchor().copyTo(placement);
				break;
			case 4:
				placement = new PointF((float) wedge.getAnchor().getX(),
						(float) wedge.getY() + padding + connector.getHeight() / 2.0F);
				break;
			default:
				placement = new PointF(
						(float) wedge.getX() + (float) wedge.getWidth() + padding + connector.getWidth() / 2.0F,
						(float) wedge.getAnchor().getY());
			}

			PointF adjusted = connector.clampWithin(placement.toPointF(), bounds.getBounds()).toPointF();
			connector.setX(adjusted.getX());
			connector.setY(adjusted.getY());
			connector.refresh();
			// A label starts visible only when the clamped connector has a non-zero leader offset;
			// updateLabelVisibility may then hide it.
			labels[i].setVisible(connector.getLeaderX() != 0.0F || connector.getLeaderY() != 0.0F);
		}
	}

	/**
	 * Only visible labels are rechecked. One stays visible only when the path from the wedge's
	 * left and right edges, at anchor height, to the connector anchors is clear. Every label is
	 * refreshed either way.
	 */
	private void updateLabelVisibility() {
		for (int i = 0; i < labels.length; i++) {
			EdgeLayout edge = labels[i];
			if (edge.isVisible()) {
				ConnectorShape3 connector = connectors[i];
				PieSegment wedge = (PieSegment) connector.getConnectedNode();
				PointF[] anchors = new PointF[] {
						new PointF((float) wedge.getX(), (float) wedge.getAnchor().getY()),
						new PointF((float) wedge.getX() + (float) wedge.getWidth(),
								(float) wedge.getAnchor().getY()) };

				if (edge.isClearPath(connector.getBox().getBounds(), anchors, connector.getAnchors())) {
					edge.setVisible(true);
				} else {
					edge.setVisible(false);
				}
			}

			edge.refresh();
		}
	}

	@Override
	protected void normalizeValues(double sum, PieItemBase[] layoutArgs) {
		sectorTotal = sum;
		setTotalValue(0.0);
		for (int i = 0; i < layoutArgs.length; i++) {
			PieItemBase segment = layoutArgs[i];
			double value = MathHelper.toDouble(segment.getValue());
			setTotalValue(getTotalValue() + value);
			segment.setFraction(value / sum);
		}
	}

	@Override
	protected void updateShapes() {
		// Resets every shape; this method builds no geometry.
		for (ShapeElement shape : getShapes()) {
			shape.reset();
		}
	}
}
