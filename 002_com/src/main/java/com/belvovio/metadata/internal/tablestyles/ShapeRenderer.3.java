/*
 * Base layout for a series whose points may be joined by connector lines. createConnectors pairs
 * each non-empty point with the next non-empty one, and finishConnectors asks each pair to update
 * its layout. renderAll draws markers, lines, connectors and overlays in that order, then calls
 * applyStyle. updateConnectorVisibility works on the inherited lines and markers lists, which it
 * expects to be aligned by index.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

abstract class ShapeRenderer extends SeriesLayout {
    protected ItemList<ConnectorPair> connectors;

    protected ShapeRenderer(ChartContext context, ChartSeries series) {
        super(context, series);
        connectors = new ItemList<ConnectorPair>();
    }

    /**
     * The iterator is disposed in finally when it is Disposable, even if an updateLayout call
     * throws; renderAll follows the same pattern for each list.
     */
    protected final void finishConnectors() {
        Iterator iterator = connectors.getIterator();
        try {
            while (iterator.hasNext()) {
                ((ConnectorPair) iterator.next()).updateLayout();
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    // Links each non-empty point to the next non-empty one.
    protected final void createConnectors() {
        // Nothing is built when there are no points or when the connector-lines setting is off.
        // For example, values 5, empty, 7, 3 give the pairs (0,2) and (2,3), and an empty point is
        // never an end of a pair.
        if (points.size() <= 0 || !getModel().getSettings().hasConnectorLines()) {
            return;
        }
        for (int i = 0; i < points.size() - 1; i++) {
            if (!points.get_Item(i).getDataValue().isEmpty()) {
                for (int j = i + 1; j < points.size(); j++) {
                    if (!points.get_Item(j).getDataValue().isEmpty()) {
                        // Both points must be ZOrderedShape or the cast throws; each pair is both
                        // stored in connectors and registered.
                        ConnectorPair pair = new ConnectorPair((ZOrderedShape)points.get_Item(i), (ZOrderedShape)points.get_Item(j));
                        connectors.addItem(pair);
                        registerElement(pair);
                        // Stops at the nearest non-empty successor, so each point starts at most
                        // one pair.
                        break;
                    }
                }
            }
        }
    }

    protected final void renderAll(RenderContext context) {
        Iterator markerIterator = markers.getIterator();
        try {
            while (markerIterator.hasNext()) {
                ElementInfo marker = (ElementInfo) markerIterator.next();
                // Markers render with their own context; the argument is used only for lines,
                // connectors, overlays and applyStyle.
                marker.render(marker.getRenderContext());
            }
        } finally {
            if (TypeConverter.isInstance(markerIterator, Disposable.class)) {
                ((Disposable) markerIterator).dispose();
            }
        }
        Iterator lineIterator = lines.getIterator();
        try {
            while (lineIterator.hasNext()) {
                ((EdgeLayout) lineIterator.next()).render(context);
            }
        } finally {
            if (TypeConverter.isInstance(lineIterator, Disposable.class)) {
                ((Disposable) lineIterator).dispose();
            }
        }
        Iterator connectorIterator = connectors.getIterator();
        try {
            while (connectorIterator.hasNext()) {
                ((ConnectorPair) connectorIterator.next()).render(context);
            }
        } finally {
            if (TypeConverter.isInstance(connectorIterator, Disposable.class)) {
                ((Disposable) connectorIterator).dispose();
            }
        }
        Iterator overlayIterator = overlays.getIterator();
        try {
            while (overlayIterator.hasNext()) {
                ((ChartAxis2) overlayIterator.next()).render(context);
            }
        } finally {
            if (TypeConverter.isInstance(overlayIterator, Disposable.class)) {
                ((Disposable) overlayIterator).dispose();
            }
        }
        applyStyle(context);
    }

    /**
     * Expects markers to hold at least as many items as lines, with each one a DataLabelShape
     * whose owner is a ZOrderedShape.
     */
    protected final void updateConnectorVisibility() {
        for (int i = 0; i < lines.size(); i++) {
            EdgeLayout edge = lines.get_Item(i);
            DataLabelShape label = (DataLabelShape)markers.get_Item(i);
            ZOrderedShape point = (ZOrderedShape)label.getOwner();
            PointF pointCenter = point.getLabelAnchor(label).measureLabel();

            PointF[] points2;
            // For example, a label at x 10 with width 20 spans 10..30. An anchor x of 35 lies
            // outside and picks the side points, while 20 lies inside and picks the top and bottom
            // points.
            if (label.getX() > pointCenter.getX() ||
                    (label.getX() + label.getWidth()) < pointCenter.getX()) {
                points2 = label.getSidePoints();
            } else {
                points2 = label.getTopBottomPoints();
            }

            boolean intersects = edge.tryConnect(label.getGeometry().getBounds(), new PointF[] { pointCenter }, points2);
            // The line shows only when tryConnect succeeds, the label does not overlap the point's
            // bounds and the label has a nonzero offset on some axis; update runs either way.
            if (intersects && !label.getGeometry().intersects(point.getGeometry().getBounds())
                && (label.getOffsetX() != 0.0F || label.getOffsetY() != 0.0F)) {
                edge.setVisible(true);
            } else {
                edge.setVisible(false);
            }
            edge.update();
        }
    }

    /**
     * Settings hold percentages, so 150 becomes 1.5.
     */
    protected final float getHorizontalSpacing() {
        return getModel().getSettings().getHorizontalSpacingPercent() / 100.0F;
    }

    protected final float getVerticalSpacing() {
        return getModel().getSettings().getVerticalSpacingPercent() / 100.0F;
    }
}
