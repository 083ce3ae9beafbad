/*
 * Lays out a connector between two shapes it finds on its own. route first resolves a source and a
 * target element through resolveEndpoints, which tries a named start, the root's reference,
 * earlier siblings of the source type, a named end and then leaves among later siblings.
 * findBestRoute then keeps the shortest pairing of allowed start and end sides, and the result is
 * trimmed to the max length in value 7 or that value is set to the found length. createLayout
 * turns those bounds into a RouteLayout, and the routing mode of the ConnectorSpec picks
 * buildPath, buildBetween or buildFromPoint to write geometry before the layout is positioned.
 * getRouteLength repeats the endpoint and route steps without changing the layout or any values.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import java.util.Iterator;

/**
 * Connector behavior that is never direct and is orthogonal only when the spec's connector kind is
 * 1; all settings come from the ConnectorSpec returned by getParameters.
 */
class ConnectorRouter2 extends BaseConnector {
    @Override
    public boolean isDirect() {
        return false;
    }

    @Override
    public boolean isOrthogonal() {
        return getConnectorSpec().getConnectorKind() == 1;
    }

    @Override
    public boolean applyMargins(LayoutNode node) {
        // Copies node values 61 and 15 straight into the layout's width and height; the method
        // always reports success.
        node.getLayout().setWidth(node.getValue(61));
        node.getLayout().setHeight(node.getValue(15));
        return true;
    }

    @Override
    public void route(LayoutNode node) {
        // The order of steps matters: endpoints, best route, max-length handling, layout refresh,
        // envelope, geometry build, then position, size and anchor.
        ElementLayout from = null;
        ElementLayout to = null;
        // Single-element arrays act as out-parameters; resolveEndpoints resets both slots to null
        // before it searches.
        ElementLayout[] localFrom = {from};
        ElementLayout[] localTo = {to};
        resolveEndpoints(node, getConnectorSpec(), localFrom, localTo);
        from = localFrom[0];
        to = localTo[0];
        // If either endpoint cannot be found, the layout and all values are left exactly as they
        // were.
        if (from == null || to == null) {
            return;
        }

        BoundsD bestRoute = findBestRoute(node, from, to).copy();

        // Trim route length if max length is set
        double maxLength = node.getValue(7);
        // A max length of 0 means no limit. Otherwise the segment is scaled around its center and
        // keeps its direction: a route from (0,0) to (200,0), length 200, center (100,0), gives
        // normalized offsets (-1,0) and (1,0), and with max 100 those are scaled by 50 to (50,0)
        // and (150,0).
        if (maxLength != 0 && maxLength < bestRoute.getLength()) {
            Vector2D routeOrigin = bestRoute.getCenter().copy();
            Vector2D routeStart = new Vector2D(bestRoute.getStartX() - routeOrigin.coordX,
                    bestRoute.getStartY() - routeOrigin.coordY);
            Vector2D routeEnd = new Vector2D(bestRoute.getEndX() - routeOrigin.coordX,
                    bestRoute.getEndY() - routeOrigin.coordY);
            double size = bestRoute.getLength() / 2d;
            Vector2D.divide(routeStart, size).copyTo(routeStart);
            Vector2D.divide(routeEnd, size).copyTo(routeEnd);
            size = maxLength / 2d;
            bestRoute = new BoundsD(routeOrigin.coordX + routeStart.coordX * size, routeOrigin.coordY + routeStart.coordY * size,
                    routeOrigin.coordX + routeEnd.coordX * size, routeOrigin.coordY + routeEnd.coordY * size);
        } else {
            // Without trimming, the found length is stored as the override for value 7;
            // createLayout later reads value 7 to size the preferred segment, so the two stay
            // consistent.
            node.setOverrideValue(7, bestRoute.getLength());
        }

        refreshLayout(node);
        ElementLayout targetLayout = node.getLayout();
        // Rotation must be reset because buildPath adds the envelope angle to the current
        // rotation; without this, repeated routing would keep adding angles.
        targetLayout.setRotation(0d);
        targetLayout.getGeometry().getOutline().setStartMarker((byte) -1);
        targetLayout.getGeometry().getOutline().setEndMarker((byte) -1);

        // Build path based on parameters received when tracing connection between two points
        RouteLayout envelope = createLayout(node, bestRoute.copy());
        // The preset is captured before any build step can replace the geometry's preset, and it
        // is put back below unless it was -1.
        int preset = node.getLayout().getGeometry().getPresetType();

        // Construct geometry of the route
        BoundsD targetBounds = new BoundsD();
        // Routing modes: 0 uses the envelope alone, 1 uses both shapes, and 2 and 3 end at a fixed
        // point. Any other value leaves targetBounds at its default and positions the layout from
        // that.
        if (getConnectorSpec().getRouting() == 0) {
            buildPath(node, envelope).copyTo(targetBounds);
        } else if (getConnectorSpec().getRouting() == 1) {
            buildBetween(node, envelope, from, to).copyTo(targetBounds);
        } else if (getConnectorSpec().getRouting() == 2 || getConnectorSpec().getRouting() == 3) {
            // The fixed point is the anchor of the container of the source shape, which is its
            // nearest GroupShape ancestor or the root.
            buildFromPoint(node, envelope,
                    getAnchorPoint(findContainer(from.getNode()).getLayout()).copy().copy()).copyTo(targetBounds);
        }

        // Adjust connector geometry to match the bounded area
        if (preset != -1) {
            targetLayout.getGeometry().setPresetType(preset);
        }
        // Centers the content inside the frame: with frame width 120 and content width 100 the
        // left edge moves 10 to the right. Y is derived the same way from the bottom of the
        // bounds.
        targetLayout.setX(targetBounds.getLeft()
                + (targetLayout.getFrameWidth() - targetLayout.getContentWidth()) / 2d);
        targetLayout.setY(targetBounds.getBottom()
                + (targetLayout.getFrameHeight() - targetLayout.getContentHeight()) / 2d);

        targetLayout.setWidth(targetBounds.getWidth());
        targetLayout.setHeight(targetBounds.getHeight());

        // The anchor is the sum of the node's lower and upper bound fractions scaled by the frame
        // size: (0.2,0.3) plus (0.3,0.2) gives (0.5,0.5), which on a 200 by 100 frame is (100,50).
        // That point serves as both the anchor and the transform origin.
        Vector2D anchor = Vector2D.add(node.getLowerBounds(), node.getUpperBounds()).copy();
        anchor.coordX *= targetLayout.getFrameWidth();
        anchor.coordY *= targetLayout.getFrameHeight();
        targetLayout.setAnchor(anchor.coordX, anchor.coordY);
        targetLayout.setTransformOrigin(anchor.coordX, anchor.coordY);
    }

    @Override
    public Vector2D getAnchorOffset(LayoutNode node) {
        // This connector adds no anchor offset.
        return Vector2D.zero;
    }

    /**
     * Measures the untrimmed best route, ignoring value 7, and leaves the node untouched. It
     * returns NaN instead of a length when either endpoint cannot be resolved.
     */
    public final double getRouteLength(LayoutNode node) {
        ElementLayout from = null;
        ElementLayout to = null;
        ElementLayout[] localFrom = {from};
        ElementLayout[] localTo = {to};
        resolveEndpoints(node, getConnectorSpec(), localFrom, localTo);
        from = localFrom[0];
        to = localTo[0];
        if (from == null || to == null) {
            return Double.NaN;
        }

        return findBestRoute(node, from, to).getLength();
    }

    /// <summary>
    ///     Method for connectors whose path is relative to selection bounds.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="envelope">Bounds describing the route to make.</param>
    private BoundsD buildPath(LayoutNode node, RouteLayout envelope) {
        // Connector kind 1 gets an elbow path with no arrow settings. Every other kind gets a
        // plain path, with arrow style 5 set on each end that the spec asks for.
        var result = new BoundsD();
        if (getConnectorSpec().getConnectorKind() == 1) {
            ConnectorGeometry.buildElbowPath(node.getLayout().getGeometry(), envelope).copyTo(result);
        } else {
            ConnectorGeometry.buildPath(node.getLayout().getGeometry(), envelope).copyTo(result);
            if (getConnectorSpec().hasStartArrow()) {
                node.getLayout().setStartArrow((byte) 5);
            }
            if (getConnectorSpec().hasEndArrow()) {
                node.getLayout().setEndArrow((byte) 5);
            }
        }

        // Relies on route having reset the rotation to 0, so the result is the envelope angle
        // normalized.
        node.getLayout().setRotation(ConstraintHelper.normalizeAngle(envelope.getBounds().getAngle()
                + node.getLayout().getRotation()));
        return result;
    }

    /// <summary>
    ///     Method for connectors where decisions are made based on other shape's orientation.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="envelope">Bounds describing the route to make.</param>
    /// <param name="from">Source shape.</param>
    /// <param name="to">Destination shape.</param>
    private BoundsD buildBetween(LayoutNode node, RouteLayout envelope, ElementLayout from, ElementLayout to) {
        var metricsBounds = envelope.getBounds().copy();
        // The route points are computed in the coordinate space of the envelope bounds using the
        // spec's path option; the code below needs at least two points.
        var points = ConnectorGeometry.computeRoutePoints(node, metricsBounds.copy(), from, to,
                getConnectorSpec().getPathOption());

        // Apply min-margins
        var marginA = envelope.getStartMargin();
        var marginB = envelope.getEndMargin();

        var startRoute = new BoundsD(points[0].coordX, points[0].coordY, points[1].coordX, points[1].coordY);
        var offsetStart = startRoute.getDirection().copy();
        // The first point is moved against the direction of the first segment, by the start margin
        // or by that segment's length, whichever is smaller, so a short segment is never pushed
        // past its own length.
        points[0] = new Vector2D(points[0].coordX
                - offsetStart.coordX * MathHelper.min(marginA, startRoute.getLength()),
                points[0].coordY
                        - offsetStart.coordY * MathHelper.min(marginA, startRoute.getLength()));

        var last = points.length - 1;
        // The end segment is built from the last point back to the one before it, so the same
        // subtraction moves the last point along that reversed direction, capped in the same way
        // by the end margin.
        var endRoute = new BoundsD(points[last].coordX, points[last].coordY, points[last - 1].coordX, points[last - 1].coordY);
        var offsetEnd = endRoute.getDirection().copy();
        points[last] = new Vector2D(points[last].coordX
                - offsetEnd.coordX * MathHelper.min(marginB, endRoute.getLength()),
                points[last].coordY
                        - offsetEnd.coordY * MathHelper.min(marginB, endRoute.getLength()));

        if (getConnectorSpec().hasStartArrow()) {
            node.getLayout().setStartArrow((byte) 5);
        }
        if (getConnectorSpec().hasEndArrow()) {
            node.getLayout().setEndArrow((byte) 5);
        }

        // Points are written into the geometry relative to the left and bottom of the envelope
        // bounds.
        ConnectorGeometry.applyPoints(node.getLayout().getGeometry(),
                new Vector2D(metricsBounds.getLeft(), metricsBounds.getBottom()), points);

        // Return bounds of the calculated points
        return ConnectorGeometry.computeBounds(points);
    }

    /// <summary>
    ///     Method for drawing a connector to a known point.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="envelope">Bounds describing the route to make.</param>
    /// <param name="point">Attachment point where the route will be ended.</param>
    private BoundsD buildFromPoint(LayoutNode node, RouteLayout envelope, Vector2D point) {
        // Value 12 overrides the route length; without it, the envelope length is used.
        var length = node.hasValue(12)
                ? node.getValue(12)
                : envelope.getBounds().getLength();

        // Routing mode 3 marks the route as reversed.
        var route = new RouteParams(length, envelope.getBounds().copy(), envelope.getStartMargin(),
                envelope.getEndMargin(), getConnectorSpec().getRouting() == 3, point.copy());

        var result = new BoundsD();
        // Connector kind 0 draws straight to the point, and when reversed the start and end arrows
        // swap so that each arrow stays on the shape end it was configured for. Other kinds route
        // around the envelope and set no arrows here.
        if (getConnectorSpec().getConnectorKind() == 0) {
            ConnectorGeometry.buildPointPath(node.getLayout().getGeometry(), route.getRoutePath()).copyTo(result);
            if (route.isReversed()
                    ? getConnectorSpec().hasEndArrow()
                    : getConnectorSpec().hasStartArrow()) {
                node.getLayout().setStartArrow((byte) 5);
            }
            if (route.isReversed()
                    ? getConnectorSpec().hasStartArrow()
                    : getConnectorSpec().hasEndArrow()) {
                node.getLayout().setEndArrow((byte) 5);
            }
        } else {
            ConnectorGeometry
                    .buildPointPathAround(node.getLayout().getGeometry(), route.getRoutePath(), envelope)
                    .copyTo(result);
        }

        return result;
    }

    /// <summary>
    ///     Finds best route between supported side points.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="from">Starting shape.</param>
    /// <param name="to">Ending shape.</param>
    /// <returns>Bounds containing starting point and ending point.</returns>
    private BoundsD findBestRoute(LayoutNode node, ElementLayout from, ElementLayout to) {
        // Starts from a sentinel reaching to Double.MAX_VALUE on both axes so that any real
        // candidate is shorter. Only strictly shorter routes replace it, so among equal lengths
        // the first side pair in iteration order wins. If either side list is empty, the sentinel
        // itself is returned.
        var routeDelta = new BoundsD(0, 0, Double.MAX_VALUE, Double.MAX_VALUE);

        for (int sideA : getConnectorSpec().getStartSides()) {
            for (int sideB : getConnectorSpec().getEndSides()) {
                var route = routeBetweenSides(node, from, to, sideA, sideB).copy();
                if (route.getLength() < routeDelta.getLength()) {
                    route.copyTo(routeDelta);
                }
            }
        }

        return routeDelta;
    }

    /// <summary>
    ///     Finds and returns route going between specified point locations.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="from">Starting shape.</param>
    /// <param name="to">Ending shape.</param>
    /// <param name="startSide">Starting point side.</param>
    /// <param name="endSide">Ending point side.</param>
    private BoundsD routeBetweenSides(LayoutNode node, ElementLayout from, ElementLayout to, int startSide, int endSide) {
        // Side 10 on both ends selects circle routing around the source's container anchor. Any
        // other pairing uses fixed or edge side points.
        if (startSide == 10 && endSide == 10) {
            // Both sides free: use intersections with a circle around the container's anchor
            var targetEl = findContainer(from.getNode()).getLayout();
            var targetBounds = targetEl.getBounds().copy();
            var origin = getAnchorPoint(targetEl).copy();
            // The radius comes from value 12 or the container bounds length. It is made absolute
            // and halved below.
            var radius = node.hasValue(12) ? node.getValue(12) : targetBounds.getLength();

            var fromBounds = from.getBounds().copy();
            var toBounds = to.getBounds().copy();

            var offsetA = new BoundsD(origin.copy(), fromBounds.getCenter().copy());
            var rotA = offsetA.getAngle();
            var offsetB = new BoundsD(origin.copy(), toBounds.getCenter().copy());
            var rotC = offsetB.getAngle();
            // rotB is the angular span from the source center to the target center, folded into
            // [0,360). rotC is then reused as the turn that rotates the source direction to 0
            // degrees.
            var rotB = rotC - rotA;
            rotC = 360D - rotA;
            if (rotB < 0) {
                rotB = 360d + rotB;
            }

            rotB %= 360d;
            radius = MathHelper.abs(radius) / 2d;

            var innerA = collectCirclePoints(origin.copy(), radius, fromBounds.copy());
            var innerB = collectCirclePoints(origin.copy(), radius, toBounds.copy());

            // The defaults are the shape centers; side 4 returns the center and ignores the point
            // it is given.
            var startPoint = this.getSidePoint(node, from, 4,
                    toBounds.getCenter().copy()).copy();
            var endPoint = this.getSidePoint(node, to, 4,
                    fromBounds.getCenter().copy()).copy();

            // Circle intersections replace the centers only when both shapes have zero transform
            // offsets on both axes.
            if (from.getNode().getShapeProperties().getTransform().getOffsetY() == 0
                    && from.getNode().getShapeProperties().getTransform().getOffsetX() == 0
                    && to.getNode().getShapeProperties().getTransform().getOffsetY() == 0
                    && to.getNode().getShapeProperties().getTransform().getOffsetX() == 0) {
                // Tolerance for angle comparisons, written as a float literal so its value is only
                // approximately 1e-5.
                double epsilon = 0.00001f;

                Iterator iterator = innerA.getIterator();
                try {
                    while (iterator.hasNext()) {
                        var point = (Vector2D) iterator.next();
                        var rotD = (new BoundsD(origin.copy(),
                                point.copy()).getAngle() + rotC) % 360d;
                        // A candidate is taken when its rotated angle lies within [0, rotB] up to
                        // epsilon. For example, with the source at 30 and the target at 120, rotB
                        // is 90 and rotC is 330; a point at 60 maps to 30 and is accepted, while a
                        // point at 10 maps to 340 and is rejected. Only the first match is kept.
                        if (rotB - rotD > -epsilon && rotD >= -epsilon) {
                            point.copyTo(startPoint);
                            break;
                        }
                    }
                } finally {
                    // The iterator is disposed on every exit, including the break, whenever it
                    // implements Disposable.
                    if (TypeConverter.isCastable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                Iterator iterator1 = innerB.getIterator();
                try {
                    while (iterator1.hasNext()) {
                        var point = (Vector2D) iterator1.next();
                        var rotD = (new BoundsD(origin.copy(),
                                point.copy()).getAngle() + rotC) % 360d;
                        if (rotB - rotD > -epsilon && rotD >= -epsilon) {
                            point.copyTo(endPoint);
                            break;
                        }
                    }
                } finally {
                    if (TypeConverter.isCastable(iterator1, Disposable.class)) {
                        ((Disposable) iterator1).dispose();
                    }
                }
            }

            return new BoundsD(startPoint.coordX, startPoint.coordY, endPoint.coordX, endPoint.coordY);
        } else {
            // Two passes: each end first aims at the other shape's center, then at the other's
            // side point, so edge points (side 0) face each other rather than the centers. Fixed
            // sides ignore the aim point entirely.
            var initialPoint = getSidePoint(node, from, startSide,
                    to.getBounds().getCenter().copy()).copy();
            var startPoint = getSidePoint(node, from, startSide,
                    getSidePoint(node, to, endSide,
                            from.getBounds().getCenter().copy()).copy().copy()).copy();
            var endPoint = getSidePoint(node, to, endSide, initialPoint.copy()).copy();

            return new BoundsD(startPoint.coordX, startPoint.coordY, endPoint.coordX, endPoint.coordY);
        }
    }

    private Vector2D getSidePoint(LayoutNode node, ElementLayout profile, int side, Vector2D origin) {
        var targetBounds = profile.getBounds().copy();
        // Side 0 is the edge point facing the given origin. Sides 1 to 9 are fixed positions on a
        // 3 by 3 grid of the bounds: 1 to 3 on the top edge, 5, 4 and 6 on the middle row, and 7
        // to 9 on the bottom edge. Unknown sides yield the zero vector.
        switch (side) {
            case 0:
                // Geometry with preset 35 uses the rounded edge calculation; any other geometry,
                // or none, uses the rectangular edge.
                if (profile.getGeometry() != null
                        && profile.getGeometry().getPresetType() == 35) {
                    return ConstraintHelper.getRoundedEdgePoint(
                            targetBounds.copy(), origin.copy());
                }

                return ConstraintHelper.getEdgePoint(
                        targetBounds.copy(), origin.copy());
            case 1:
                return new Vector2D(targetBounds.getCenter().coordX,
                        targetBounds.getTop());
            case 2:
                return new Vector2D(targetBounds.getLeft(),
                        targetBounds.getTop());
            case 3:
                return new Vector2D(targetBounds.getRight(), targetBounds.getTop());
            case 4:
                return targetBounds.getCenter();
            case 5:
                return new Vector2D(targetBounds.getLeft(),
                        targetBounds.getCenter().coordY);
            case 6:
                return new Vector2D(targetBounds.getRight(),
                        targetBounds.getCenter().coordY);
            case 7:
                return new Vector2D(targetBounds.getCenter().coordX,
                        targetBounds.getBottom());
            case 8:
                return new Vector2D(targetBounds.getLeft(),
                        targetBounds.getBottom());
            case 9:
                return new Vector2D(targetBounds.getRight(), targetBounds.getBottom());
            default:
                return Vector2D.zero;
        }
    }

    private static void resolveEndpoints(LayoutNode node, ConnectorSpec spec, ElementLayout[] from, ElementLayout[] to) {
        from[0] = null;
        to[0] = null;

        // Look for data that references endpoints of this connector from most exact to least accurate

        // -- First try going with specified idx
        var indexer = spec.getStartName();
        // Search order for the source, from most to least exact: named start in scope, the root's
        // reference for definition kind 5, then earlier elements of the source type. Each later
        // step runs only if the earlier ones found nothing.
        if (!StringHelper.isNullOrEmpty(indexer)) {
            var ptDef = findShapeInScope(node, indexer);
            if (ptDef != null) {
                from[0] = ptDef.getLayout();
            }
        }    // -- Second try using the referenced element of the root
        if (from[0] == null
                && node.getDefinition().getKind() == 5) {
            // A reference of kind 3 means the root itself; otherwise the root is searched by the
            // referenced name.
            if (node.getDefinition().getReference().getKind() == 3) {
                from[0] = node.getRoot().getLayout();
            } else {
                from[0] = node.getRoot().findByName(node.getDefinition().getReference().getName())
                        .getLayout();
            }
        }

        // -- Then try using previous elements of the same type
        if (from[0] == null) {
            var typeIdentifier = node.getDefinition().getSourceType();

            // Walks backwards through siblings and wraps to the parent's last child. The walk
            // stops on reaching the node itself, so each sibling is visited at most once per
            // cycle; with no previous sibling and no parent, the search is skipped.
            var lookupNode = node.getPrevious();
            if (lookupNode == null && node.getParent() != null) {
                lookupNode = (LayoutNode) node.getParent().getChildren().get_Item(
                        node.getParent().getChildren().size() - 1);
            }

            while (lookupNode != null
                    && lookupNode != node) {
                // Matches by identity of the definition against the source type, and only elements
                // with at least one identifier qualify.
                if (lookupNode.getDefinition() == typeIdentifier
                        && lookupNode.getIdentifiers().size() > 0) {
                    from[0] = lookupNode.getLayout();
                    break;
                }

                lookupNode = lookupNode.getPrevious();
                if (lookupNode == null && node.getParent() != null) {
                    lookupNode = (LayoutNode) node.getParent().getChildren().get_Item(
                            node.getParent().getChildren()
                                    .size() - 1);
                }
            }
        }

        // -- Then try using following elements if it was not specified (look for leaves and connect to next)
        indexer = spec.getEndName();
        // The target is found by its end name first; failing that, by the first qualifying leaf
        // among following siblings.
        if (!StringHelper.isNullOrEmpty(indexer)) {
            var ptDef = findShapeByName(node, indexer);
            if (ptDef != null) {
                to[0] = ptDef.getLayout();
            }
        }
        if (to[0] == null) {
            // Walks forwards and wraps to the parent's first child, stopping when it gets back to
            // the node.
            var lookupNode = node.getNext();
            if (lookupNode == null && node.getParent() != null) {
                lookupNode = (LayoutNode) node.getParent().getChildren().get_Item(0);
            }

            while (lookupNode != null
                    && lookupNode != node) {
                var ptDef = findLeafConnector(lookupNode);
                if (ptDef != null) {
                    to[0] = ptDef.getLayout();
                    break;
                }
                lookupNode = lookupNode.getNext();
                if (lookupNode == null && node.getParent() != null) {
                    lookupNode = (LayoutNode) node.getParent().getChildren().get_Item(0);
                }
            }
        }
    }

    /// <summary>
    ///     Finds target shape to be connected.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="name">Name of target shape.</param>
    /// <returns>Target layout</returns>
    private static LayoutNode findShapeByName(LayoutNode node, String name) {
        var type = node.getDefinition().getTargetType();

        // Search order: the node's own subtree restricted to the target type, then following
        // siblings of any type with wrap-around, and finally the whole root restricted to the
        // type. The result may be null.
        var checked = node.findNode(name, type);
        if (checked != null) {
            return checked;
        }

        var lookupNode = node.getNext();
        while (lookupNode != null && lookupNode != node) {
            checked = lookupNode.findNode(name, null);
            if (checked != null) {
                return checked;
            }

            lookupNode = lookupNode.getNext();
            if (lookupNode == null && node.getParent() != null) {
                lookupNode = (LayoutNode) node.getParent().getChildren().get_Item(0);
            }
        }

        return node.getRoot().findNode(name, type);
    }

    /// <summary>
    ///     Finds target shape to be connected.
    /// </summary>
    /// <param name="node">Associated layout node.</param>
    /// <param name="name">Name of target shape.</param>
    /// <returns>Target layout</returns>
    private static LayoutNode findShapeInScope(LayoutNode node, String name) {
        var type = node.getDefinition().getSourceType();

        // Try to lookup all children under for exact and validate
        var checked = node.findNode(name, type);
        if (checked != null) {
            return checked;
        }

        // Definition kind 6 scans only earlier siblings, matching any type and without
        // wrap-around. Other kinds search ancestors instead.
        if (node.getDefinition().getKind() == 6) {
            var parntObj = node.getPrevious();
            while (parntObj != null) {
                checked = parntObj.findNode(name, null);
                if (checked != null) {
                    return checked;
                }

                parntObj = parntObj.getPrevious();
            }
        } else {
            // Find for exact name matching in ancestors
            var parntObj = node.getParent();
            while (parntObj != null) {
                checked = parntObj.findNode(name, type);
                if (checked != null) {
                    return checked;
                }

                parntObj = parntObj.getParent();
            }

            // Less exact search
            parntObj = node.getParent();
            // In the fallback, ancestors are walked while their depth is at least the target depth
            // minus 1, and only their direct children are compared, by data point name and exact
            // depth. With a target depth of 3, for example, ancestors of depth 2 or more are
            // searched.
            var targetStruct = type.getDepth();

            while (parntObj != null
                    && targetStruct - 1 <= parntObj.getDefinition().getDepth()) {
                Iterator iterator = parntObj.getChildren().getIterator();
                try {
                    while (iterator.hasNext()) {
                        var subParnt = (LayoutNode) iterator.next();
                        if (StringHelper.areEqual(subParnt.getDataPoint().getName(), name)
                                && targetStruct == subParnt.getDefinition().getDepth()) {
                            return subParnt;
                        }
                    }
                } finally {
                    if (TypeConverter.isCastable(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                parntObj = parntObj.getParent();
            }
        }

        return null;
    }

    /// <summary>
    ///     Finds leaf element in the specified sub-tree.
    /// </summary>
    /// <param name="node">Root layout node for search.</param>
    /// <returns>Leaf of the sub-tree.</returns>
    private static LayoutNode findLeafConnector(LayoutNode node) {
        // Depth-first, pre-order: a node qualifies when its behavior is a BulletListLayout and it
        // has identifiers. The first match is returned, and null is returned if the subtree has
        // none.
        if (TypeConverter.isInstance(node.getBehavior(), BulletListLayout.class) && node.getIdentifiers().size() > 0) {
            return node;
        }

        Iterator iterator = node.getChildren().getIterator();
        try {
            while (iterator.hasNext()) {
                var next = findLeafConnector((LayoutNode) iterator.next());
                if (next != null) {
                    return next;
                }
            }
        } finally {
            if (TypeConverter.isCastable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /// <summary>
    ///     Computes intersection points between circle and a rectangle.
    /// </summary>
    /// <param name="origin">Origin point of the circle.</param>
    /// <param name="radius">Radius of the circle.</param>
    /// <param name="envelope">Bounds of the rectangle.</param>
    /// <returns>List containing the intersection points.</returns>
    private ItemList<Vector2D> collectCirclePoints(Vector2D origin, double radius, BoundsD envelope) {
        ItemList<Vector2D> result = new ItemList<Vector2D>();

        // Visits every edge of the rectangle, including the closing edge from the last corner back
        // to corners[0].
        var corners = envelope.getCorners();
        var lastPoint = corners[0].copy();
        for (int i = 1; i <= corners.length; i++) {
            var current = (i < corners.length ? corners[i]
                    : corners[0]).copy();

            var intersection = new Vector2D();
            Vector2D[] intersectionRef = {intersection};
            // Each edge is tested in both directions, so one edge can contribute two points.
            // Points are never deduplicated and appear in corner order.
            boolean succeed = ConstraintHelper.intersectSegment(
                    origin.copy(), radius, lastPoint.copy(),
                    current.copy(), intersectionRef);
            intersectionRef[0].copyTo(intersection);
            if (succeed) {
                result.addItem(intersection.copy());
            }

            intersectionRef[0] = intersection;
            succeed = ConstraintHelper.intersectSegment(origin.copy(),
                    radius, current.copy(), lastPoint.copy(),
                    intersectionRef);
            intersectionRef[0].copyTo(intersection);
            if (succeed) {
                result.addItem(intersection.copy());
            }

            current.copyTo(lastPoint);
        }

        return result;
    }

    private RouteLayout createLayout(LayoutNode node, BoundsD bounds) {
        RouteLayout result = new RouteLayout(
                bounds.copy());
        // Default adjustments are fractions of the route length: for a length of 100, the start
        // gets 22 and the end gets 25.
        var startAdj = node.hasValue(3)
                ? node.getValue(3)
                : bounds.getLength() * 0.22;
        var endAdj = node.hasValue(14)
                ? node.getValue(14)
                : bounds.getLength() * 0.25;

        // Vertical band for elbows
        result.setBandWidth(
                node.hasValue(31)
                        ? node.getValue(31) / 2d
                        : node.getValue(15) * 0.3);

        // Store the band width back as an override value
        node.setOverrideValue(31, result.getBandWidth());

        refreshLayout(node);

        // Adjust for arrows potentially bigger than connector length
        if (node.hasValue(16)) {
            result.setArrowSpace(MathHelper.max(result.getBandWidth(),
                    node.getValue(16) / 2d));
            if (getConnectorSpec().getRouting() == 3) {
                result.setArrowSpace(result.getArrowSpace()
                        + (result.getArrowSpace() - result.getBandWidth()));
            }
        } else {
            // Without value 16, the arrow space is at least 0.5 times value 15 for routing 0 and
            // 0.75 times it for the other modes, and never below the band width.
            result.setArrowSpace(MathHelper.max(result.getBandWidth(),
                    node.getValue(15)
                            * (getConnectorSpec().getRouting() == 0
                            ? 0.5
                            : 0.75)));
        }

        if (node.hasValue(62)) {
            result.setPreferredSegment(node.getValue(62));
        } else {
            // The unsupported length is value 7 minus both adjustments, floored at 0. With value 7
            // at 100, that is 100 minus 22 minus 25, giving 53, and value 15 at 20 leads to a
            // preferred segment of 20 times 0.5, which is 10.
            var unsuppStart =
                    MathHelper.max(0d, node.getValue(7)
                            - startAdj - endAdj);
            var preferredStart = node.getValue(15);
            // Routing 3 keeps value 15 uncapped; every other mode limits it to the unsupported
            // length.
            if (getConnectorSpec().getRouting() != 3) {
                preferredStart = MathHelper.min(unsuppStart, preferredStart);
            }

            // A zero result falls back to the unsupported length.
            if (preferredStart == 0) {
                preferredStart = unsuppStart;
            }

            result.setPreferredSegment(preferredStart * 0.5d);
        }
        result.setHasStartArrow(getConnectorSpec().hasStartArrow());
        result.setHasEndArrow(getConnectorSpec().hasEndArrow());
        result.setStartAdjust(startAdj);
        result.setEndAdjust(endAdj);
        return result;
    }

    private Vector2D getAnchorPoint(ElementLayout profile) {
        var result = new Vector2D();
        var layoutBounds = profile.getBounds().copy();

        // Properties 6 and 7 hold absolute anchor coordinates. A stored 0 is treated as unset and
        // falls back to the bounds center on that axis.
        var anchorX = profile.getProperty(6);
        if (anchorX == 0) {
            anchorX = layoutBounds.getCenter().coordX;
        }

        result = new Vector2D(anchorX, result.coordY);
        var anchorY = profile.getProperty(7);
        if (anchorY == 0) {
            anchorY = layoutBounds.getCenter().coordY;
        }

        return new Vector2D(result.coordX, anchorY);
    }

    private LayoutNode findContainer(LayoutNode node) {
        // The search starts at the parent, so the node itself is never returned. The nearest
        // ancestor with GroupShape behavior wins, and the root is used when no ancestor has it.
        var result = node.getParent();
        while (result != null) {
            if (TypeConverter.isInstance(result.getBehavior(), GroupShape.class)) {
                return result;
            }

            result = result.getParent();
        }

        return node.getRoot();
    }

    private ConnectorSpec getConnectorSpec() {
        // The behavior parameters must be a ConnectorSpec; any other type makes this cast throw
        // ClassCastException.
        return (ConnectorSpec) getParameters();
    }
}
