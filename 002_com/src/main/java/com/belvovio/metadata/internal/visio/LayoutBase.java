/*
 * Routes connectors on one page by pairing its Connect records into three-shape connectors and
 * sorting the connected shapes into layered groups. routeConnectors stores the page, then
 * buildConnectorPairs fills connectorPairs, then groupShapes reads connectorPairs to build
 * shapeGroups, so that order is required. rewriteConnections, which subclasses can call, rebuilds
 * the page's Connect list from the same connectorPairs.
 */
package com.belvovio.metadata.internal.visio;

import java.util.Iterator;

abstract class LayoutBase implements ConnectorRouter {
    protected Page page;
    protected ShapeConnectionList connectorPairs;
    /**
     * Ordered layers: index 0 is the seed group from groupShapes, and each later entry is the
     * layer that one expandGroups pass added.
     */
    protected ShapeGroupCollection shapeGroups;
    protected LayoutContext drawingContext;

    public LayoutBase(LayoutContext drawingContext) {
        this.drawingContext = drawingContext;
    }

    @Override
    public void routeConnectors(Page page) throws Exception {
        this.page = page;
        this.buildConnectorPairs();
        this.groupShapes();
    }

    protected void buildConnectorPairs() {
        this.connectorPairs = new ShapeConnectionList();

        // Steps through adjacent Connect records: i moves by 1 when their start IDs differ and by
        // 2 when they match, so each matched pair is used once. For starts [5, 5, 7, 8, 8] it
        // pairs indices 0–1, skips 2 and pairs 3–4. With zero or one record nothing is paired.
        for (int i = 0; i < this.page.getConnects().getCount() - 1; ) {
            Connect first = this.page.getConnects().get(i);
            Connect second = this.page.getConnects().get(i + 1);
            if (first.getStart() != second.getStart()) {
                ++i;
            } else {
                // When the pair arrives as EndX then BeginX, the swap makes first the BeginX
                // record, so its end shape becomes the connector's middle.
                if ("EndX".equals(first.getLabel()) && "BeginX".equals(second.getLabel())) {
                    Connect temp = first;
                    first = second;
                    second = temp;
                }

                i += 2;
                long toID = first.getStart();
                long fromID = first.getEnd();
                long otherID = second.getEnd();
                // The connector holds the shared start shape, the first record's end shape and the
                // second record's end shape, each looked up by ID among the page's shapes.
                Connector connector = new Connector(this.page.getShapes().findById(toID), this.page.getShapes().findById(fromID), this.page.getShapes().findById(otherID));
                connector.setFirstDescription(first.getDescription());
                connector.setMiddleDescription(first.getDescription());
                connector.setLastDescription(second.getDescription());
                connector.setEndDescription(second.getDescription());
                if (this.isRoutable(connector)) {
                    this.connectorPairs.indexOfShape(connector);
                }
            }
        }

    }

    /**
     * True only when none of the three shapes has state 2 and VisioStyleConverter.isShapeHidden
     * returns true for each with this page and false; one failing shape rejects the connector.
     */
    protected boolean isRoutable(Connector connector) {
        return connector.getFirst().getState() != 2 && connector.getMiddle().getState() != 2 && connector.getLast().getState() != 2 && VisioStyleConverter.isShapeHidden(connector.getFirst(), this.page, false) && VisioStyleConverter.isShapeHidden(connector.getMiddle(), this.page, false) && VisioStyleConverter.isShapeHidden(connector.getLast(), this.page, false);
    }

    protected void groupShapes() {
        this.shapeGroups = new ShapeGroupCollection();
        ShapeGroup group = new ShapeGroup(this.drawingContext.getDocument(), this.page);

        for (Shape shape : (Iterable<Shape>) this.connectorPairs.buildCollection(this.page)) {
            group.getShapes().add(shape);
        }

        this.shapeGroups.add(group);
        this.expandGroups();
        // With an empty seed group, expandGroups has nothing to follow, so this fallback fills
        // that one group with each connector's middle shape, skipping IDs already present so a
        // shared middle shape appears once.
        if (this.shapeGroups.getCount() == 1 && this.shapeGroups.get(0).getShapes().getCount() == 0) {
            Iterator iterator = this.connectorPairs.iterator();

            while (iterator.hasNext()) {
                Connector connector = (Connector) iterator.next();
                long middleID = connector.getMiddle().getID();
                if (!this.shapeGroups.get(0).getShapes().containsId(middleID)) {
                    this.shapeGroups.get(0).getShapes().add(connector.getMiddle());
                }
            }
        }

    }

    /**
     * Builds the next layer from the latest group: each connector whose middle or last shape is in
     * that group contributes its other end, unless shapeGroups.containsId reports it or the new
     * layer already holds it. Recursion stops at the first pass that adds nothing, and that empty
     * layer is not stored.
     */
    protected void expandGroups() {
        ShapeGroup next = new ShapeGroup(this.drawingContext.getDocument(), this.page);

        for (Shape shape : (Iterable<Shape>) this.shapeGroups.get(this.shapeGroups.getCount() - 1).getShapes()) {
            for (Connector connector : (Iterable<Connector>) this.connectorPairs) {
                long middleID = connector.getMiddle().getID();
                long lastID = connector.getLast().getID();
                if (shape.getID() == middleID && !this.shapeGroups.containsId(lastID) && !next.getShapes().containsId(lastID)) {
                    next.getShapes().add(connector.getLast());
                }

                if (shape.getID() == lastID && !this.shapeGroups.containsId(middleID) && !next.getShapes().containsId(middleID)) {
                    next.getShapes().add(connector.getMiddle());
                }
            }
        }

        if (next.getShapes().getCount() > 0) {
            this.shapeGroups.add(next);
            this.expandGroups();
        }
    }

    /**
     * Clears the page's Connect list, then for each connector empties the geometry paths of its
     * first shape and reconnects middle to last through page.connectShapes, passing first and this
     * router along. Sides are found in both directions: middle facing last, and last facing
     * middle.
     */
    protected void rewriteConnections() throws Exception {
        this.page.getConnects().clear();
        Iterator iterator = this.connectorPairs.iterator();

        while (iterator.hasNext()) {
            Connector connector = (Connector) iterator.next();
            Shape first = connector.getFirst();
            Shape middle = connector.getMiddle();
            Shape last = connector.getLast();
            Iterator geoms = connector.getFirst().getGeoms().iterator();

            while (geoms.hasNext()) {
                Geom geom = (Geom) geoms.next();
                geom.getPaths().clear();
            }

            int fromCell = PageTextFieldUpdater.findSideFor(middle, last, this.drawingContext);
            int toCell = PageTextFieldUpdater.findSideFor(last, middle, this.drawingContext);
            this.page.connectShapes(middle, fromCell, last, toCell, first, this);
        }

    }
}
