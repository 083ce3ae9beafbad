/*
 * Lays out connector shapes on a page. For each end it picks or creates a connection point on the
 * attached shape, converts that point to page coordinates, and writes the connector's begin and
 * end cells and their formulas. It then builds the connector's path itself or passes it to
 * RouteBuilder. Each public entry point follows the same order: resolve connections, compute end
 * points, build an EvaluationContext, copy adjust values and controls, then rebuild geometry from
 * the cells those steps set. The page's Connect list is shared state: it is read to find existing
 * attachments and rewritten by recordConnects. Path rows store x in BeginPoint and y in EndPoint,
 * measured from the connector's begin point.
 */
package com.belvovio.metadata.internal.formats.visio.diagram;

import com.belvovio.metadata.internal.formats.visio.diagram.render.geometry.AngleMath;
import com.belvovio.metadata.internal.formats.visio.diagram.render.geometry.Matrix2D;
import com.belvovio.metadata.internal.formats.visio.diagram.runtime.system.IntUtil;
import com.belvovio.metadata.internal.formats.visio.diagram.runtime.system.StringHelper;
import com.belvovio.metadata.internal.formats.visio.diagram.runtime.system.drawing.PathPoint;
import com.belvovio.metadata.internal.formats.visio.diagram.runtime.system.text.regex.RegexMatch;
import com.belvovio.metadata.internal.formats.visio.diagram.runtime.system.text.regex.RegexUtil;

/**
 * Positions a connector shape between two connection sites or shapes,
 * resolves orthogonal routing paths, and manages connection formulas.
 */
class ConnectorRouter {

    // ------------------------------------------------------------------ //
    //  Connector connection -- routing between two shapes                  //
    // ------------------------------------------------------------------ //

    /// Routes a connector between two shapes by connection point
    /// (e.g. Connections.X1, Connections.AX, etc.).
    public static void routeConnector(Shape sourceShape, Shape targetShape,
                                       Shape connector, Page page) throws Exception {
        // Site codes passed on to RouteBuilder start at 4. A code stays 4 when its shape is null,
        // or when getConnectionSite finds the connection at none of the extremes of its shape's
        // connection offsets.
        int sourceSite = 4;
        int targetSite = 4;

        // A connection already recorded in the page's Connects for this connector and shape is
        // preferred. Only when none exists is a side chosen by PageTextFieldUpdater.findSide,
        // using the target shape, or the connector when there is no target. getConnectionAt then
        // finds the connection at that side's expected offset, or appends a new one to the shape.
        Connection sourceConn = null;
        if (sourceShape != null) {
            sourceConn = findConnectionForShape(sourceShape, connector, page);
            if (sourceConn != null) {
                sourceSite = getConnectionSite(sourceShape, sourceConn);
            } else {
                Shape other = targetShape != null ? targetShape : connector;
                sourceSite = PageTextFieldUpdater.findSide(sourceShape, other);
                sourceConn = getConnectionAt(sourceShape, sourceSite);
            }
        }

        // Mirrors the source-side lookup, using the source shape, or the connector when there is
        // no source, as the other shape for findSide.
        Connection targetConn = null;
        if (targetShape != null) {
            targetConn = findConnectionForShape(targetShape, connector, page);
            if (targetConn != null) {
                targetSite = getConnectionSite(targetShape, targetConn);
            } else {
                Shape other = sourceShape != null ? sourceShape : connector;
                targetSite = PageTextFieldUpdater.findSide(targetShape, other);
                targetConn = getConnectionAt(targetShape, targetSite);
            }
        }

        // Set connection points from shapes
        if (sourceShape != null) {
            // computeConnectionPoint adds parent offsets and the shape's rotation to the
            // connection's offset. A null source shape leaves BeginX and BeginY with whatever
            // values they already held.
            PointD pt = computeConnectionPoint(sourceShape, connector, sourceConn);
            connector.getConnectionPoints().getBeginX().setValue(pt.getX());
            connector.getConnectionPoints().getBeginY().setValue(pt.getY());
        }
        if (targetShape != null) {
            // Same for the end: with no target shape, EndX and EndY keep their current values.
            PointD pt = computeConnectionPoint(targetShape, connector, targetConn);
            connector.getConnectionPoints().getEndX().setValue(pt.getX());
            connector.getConnectionPoints().getEndY().setValue(pt.getY());
        }

        // The evaluator holds ctx, so the later ctx.load calls change what the transform
        // evaluations below are computed against.
        EvaluationContext ctx = new EvaluationContext(connector);
        FormulaEvaluator evaluator = new FormulaEvaluator(ctx);

        ShapeGeometryHelper.copyAdjustValues(connector, ctx);

        // Only connectors with an owner get their end formulas rewritten from the Connect records'
        // descriptions. This branch dereferences both shapes' IDs and both Connects, so it needs
        // both shapes and a record for each. The same formula text is written into the X and Y
        // cell of each end.
        if (connector.getConnectorOwner() != null) {
            Connect startConnect = findConnect(sourceShape, connector, page);
            Connect endConnect = findConnect(targetShape, connector, page);
            connector.getConnectionPoints().getBeginX().getFormula().
                setText(formatConnectionFormula(sourceShape.getID(), startConnect.getDescription()));
            connector.getConnectionPoints().getBeginY().getFormula().
                setText(formatConnectionFormula(sourceShape.getID(), startConnect.getDescription()));
            connector.getConnectionPoints().getEndX().getFormula().
                setText(formatConnectionFormula(targetShape.getID(), endConnect.getDescription()));
            connector.getConnectionPoints().getEndY().getFormula().
                setText(formatConnectionFormula(targetShape.getID(), endConnect.getDescription()));
        }

        // The context is reloaded after the adjust values are copied and again after the controls
        // are copied, so the evaluations below read the connector's cells as they now stand.
        ctx.load(connector);
        ShapeGeometryHelper.copyControls(connector, ctx);
        ctx.load(connector);

        // Each transform cell is recomputed from the master's formula, with the connector's
        // current value passed as the second argument. This part reads connector.getMaster(), so
        // the connector must have a master.
        connector.getTransform().getCenterX().setValue(
            evaluator.evaluateNumber(connector.getMaster().getTransform().getCenterX().getFormula(), connector.getTransform().getCenterX().getValue()));
        connector.getTransform().getCenterY().setValue(
            evaluator.evaluateNumber(connector.getMaster().getTransform().getCenterY().getFormula(), connector.getTransform().getCenterY().getValue()));
        connector.getTransform().getWidth().setValue(
            evaluator.evaluateNumber(connector.getMaster().getTransform().getWidth().getFormula(), connector.getTransform().getWidth().getValue()));
        connector.getTransform().getHeight().setValue(
            evaluator.evaluateNumber(connector.getMaster().getTransform().getHeight().getFormula(), connector.getTransform().getHeight().getValue()));
        connector.getTransform().getHalfWidth().setValue(
            evaluator.evaluateNumber(connector.getMaster().getTransform().getHalfWidth().getFormula(), connector.getTransform().getHalfWidth().getValue()));
        connector.getTransform().getHalfHeight().setValue(
            evaluator.evaluateNumber(connector.getMaster().getTransform().getHalfHeight().getFormula(), connector.getTransform().getHalfHeight().getValue()));
        // Rotation is forced to 0, so the connector's path is laid out axis-aligned between its
        // end points.
        connector.getTransform().getRotation().setValue(0.0);

        ShapeGeometryHelper.copyGeometries(connector, ctx, true);

        // A first geometry with more than two rows is handed to RouteBuilder with the site codes
        // chosen above. Any other geometry, including none at all, is replaced by a straight
        // MoveTo/LineTo from begin to end.
        if (connector.getGeoms().getCount() > 0 &&
            connector.getGeoms().get(0).getPaths().getCount() > 2) {
            ctx.load(connector);
            RouteBuilder.route(connector, sourceSite, targetSite, ctx, page, sourceShape, targetShape);
        } else {
            buildStraightPath(connector);
        }
    }

    /// Re-routes an existing connector between two shapes.
    public static void rerouteConnector(Shape sourceShape, Shape targetShape,
                                         Shape connector, Page page) throws Exception {
        // Connection lookup and end-point placement repeat routeConnector's steps exactly. Only
        // the transform and geometry handling below differs, and no transform cell is evaluated
        // from the master here.
        int newBeginSite = 4;
        int newEndSite = 4;

        Connection sourceConn = null;
        if (sourceShape != null) {
            sourceConn = findConnectionForShape(sourceShape, connector, page);
            if (sourceConn != null) {
                newBeginSite = getConnectionSite(sourceShape, sourceConn);
            } else {
                Shape other = targetShape != null ? targetShape : connector;
                newBeginSite = PageTextFieldUpdater.findSide(sourceShape, other);
                sourceConn = getConnectionAt(sourceShape, newBeginSite);
            }
        }

        Connection targetConn = null;
        if (targetShape != null) {
            targetConn = findConnectionForShape(targetShape, connector, page);
            if (targetConn != null) {
                newEndSite = getConnectionSite(targetShape, targetConn);
            } else {
                Shape other = sourceShape != null ? sourceShape : connector;
                newEndSite = PageTextFieldUpdater.findSide(targetShape, other);
                targetConn = getConnectionAt(targetShape, newEndSite);
            }
        }

        if (sourceShape != null) {
            PointD pt = computeConnectionPoint(sourceShape, connector, sourceConn);
            connector.getConnectionPoints().getBeginX().setValue(pt.getX());
            connector.getConnectionPoints().getBeginY().setValue(pt.getY());
        }
        if (targetShape != null) {
            PointD pt = computeConnectionPoint(targetShape, connector, targetConn);
            connector.getConnectionPoints().getEndX().setValue(pt.getX());
            connector.getConnectionPoints().getEndY().setValue(pt.getY());
        }

        EvaluationContext ctx = new EvaluationContext(connector);
        ShapeGeometryHelper.copyAdjustValues(connector, ctx);
        ctx.load(connector);
        ShapeGeometryHelper.copyControls(connector, ctx);
        ctx.load(connector);

        // When the master's inherited first geometry has NURBS rows or more than four rows, the
        // connector's geometry is discarded and recopied from the master, with no size or centre
        // update. Otherwise the transform is rebuilt from the end cells and the path is routed or
        // straightened. That branch reads getGeoms().get(0), so the connector must already have a
        // geometry.
        if (isRoutable(connector)) {
            connector.getGeoms().clear();
            ShapeGeometryHelper.copyGeometries(connector, ctx, true);
        } else {
            // Width, height and centre must follow the new end cells before routing, because both
            // RouteBuilder and buildStraightPath are given a connector whose transform describes
            // the span between the ends.
            updateBoundsFromEnds(connector);
            if (connector.getGeoms().get(0).getPaths().getCount() > 2) {
                ctx.load(connector);
                RouteBuilder.route(connector, newBeginSite, newEndSite, ctx, page, sourceShape, targetShape);
            } else {
                buildStraightPath(connector);
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Shape connection -- updates connections                             //
    // ------------------------------------------------------------------ //

    /// Re-evaluates a shape's connection points, first from its master's
    /// formulas when both have the same number of connections.
    static void updateInheritedConnections(Shape shape) throws Exception {
        // Two passes run over the connections. The first runs only when the master has exactly as
        // many connections, and evaluates each master row's formula into the row at the same
        // index. The second evaluates the shape's own formulas and runs last, so its results
        // replace the first pass's. With a master of a different size, only the second pass runs.
        EvaluationContext ctx = new EvaluationContext(shape);
        FormulaEvaluator evaluator = new FormulaEvaluator(ctx);

        if (shape.getMaster() != null &&
            shape.getConnections().getCount() == shape.getMaster().getConnections().getCount()) {
            for (int i = 0; i < shape.getConnections().getCount(); i++) {
                Connection connection = shape.getConnections().get(i);
                connection.getWidth().setValue(
                    evaluator.evaluateNumber(shape.getMaster().getConnections().get(i).getWidth().getFormula(),
                                             connection.getWidth().getValue()));
                connection.getHeight().setValue(
                    evaluator.evaluateNumber(shape.getMaster().getConnections().get(i).getHeight().getFormula(),
                                             connection.getHeight().getValue()));
            }
        }

        for (int i = 0; i < shape.getConnections().getCount(); i++) {
            Connection connection = shape.getConnections().get(i);
            connection.getWidth().setValue(
                evaluator.evaluateNumber(shape.getConnections().get(i).getWidth().getFormula(),
                                         connection.getWidth().getValue()));
            connection.getHeight().setValue(
                evaluator.evaluateNumber(shape.getConnections().get(i).getHeight().getFormula(),
                                         connection.getHeight().getValue()));
        }
    }

    /// Attaches a named connection point of sourceShape to the begin or end
    /// (BeginX or EndX) of targetShape.
    static void attachNamedConnection(Shape sourceShape, Shape targetShape,
                                       String sourceConnectionName, String targetPropertyName) throws Exception {
        // Nothing happens unless both shapes and both names are given and the target inherits. The
        // connection name is matched case-insensitively and the first match is used. An unknown
        // name returns before any cell is changed.
        if (sourceShape != null && targetShape != null &&
            targetShape.isInheriting() && sourceConnectionName != null &&
            targetPropertyName != null) {
            Connection connection = null;
            for (Connection c : (Iterable<Connection>) sourceShape.getConnections()) {
                if (StringHelper.compareIgnoreCase(c.getName(), sourceConnectionName)) {
                    connection = c;
                    break;
                }
            }
            if (connection == null) {
                return;
            }
            // The connection's offsets are refreshed from its formulas, or from the master's when
            // the cell is Inh, before they are added to the shape's corner below.
            updateConnectionPoint(sourceShape, connection);

            // The formula starts with '=' and repeats the same sheet id and connection name in its
            // X and Y halves, the exact form updateFromFormulas parses back. The value is the
            // connection offset plus the source shape's corner (centre minus half size). For
            // example, centre (4, 3), half size (1, 0.5) and offset (2, 1) give (5, 3.5). No
            // parent offset or rotation is applied.
            if ("BeginX".equals(targetPropertyName)) {
                targetShape.getConnectionPoints().getBeginX().getFormula().
                    setText(StringHelper.format("=PAR(PNT(Sheet.{0}!Connections.{1}.X,Sheet.{0}!Connections.{1}.Y))",
                                                 new Object[]{sourceShape.getID(), sourceConnectionName}));
                targetShape.getConnectionPoints().getBeginY().getFormula().
                    setText(StringHelper.format("=PAR(PNT(Sheet.{0}!Connections.{1}.X,Sheet.{0}!Connections.{1}.Y))",
                                                 new Object[]{sourceShape.getID(), sourceConnectionName}));
                targetShape.getConnectionPoints().getBeginX().setValue(
                    connection.getWidth().getValue() + sourceShape.getTransform().getCenterX().getValue() - sourceShape.getTransform().getHalfWidth().getValue());
                targetShape.getConnectionPoints().getBeginY().setValue(
                    connection.getHeight().getValue() + sourceShape.getTransform().getCenterY().getValue() - sourceShape.getTransform().getHalfHeight().getValue());
            } else if ("EndX".equals(targetPropertyName)) {
                // Same formula and value for the end cells. A property name other than BeginX or
                // EndX sets no end cell, but still recomputes the bounds and rebuilds the path
                // below.
                targetShape.getConnectionPoints().getEndX().getFormula().
                    setText(StringHelper.format("=PAR(PNT(Sheet.{0}!Connections.{1}.X,Sheet.{0}!Connections.{1}.Y))",
                                                 new Object[]{sourceShape.getID(), sourceConnectionName}));
                targetShape.getConnectionPoints().getEndY().getFormula().
                    setText(StringHelper.format("=PAR(PNT(Sheet.{0}!Connections.{1}.X,Sheet.{0}!Connections.{1}.Y))",
                                                 new Object[]{sourceShape.getID(), sourceConnectionName}));
                targetShape.getConnectionPoints().getEndX().setValue(
                    connection.getWidth().getValue() + sourceShape.getTransform().getCenterX().getValue() - sourceShape.getTransform().getHalfWidth().getValue());
                targetShape.getConnectionPoints().getEndY().setValue(
                    connection.getHeight().getValue() + sourceShape.getTransform().getCenterY().getValue() - sourceShape.getTransform().getHalfHeight().getValue());
            }
            // Width, height and centre are taken from the end cells first, because both path
            // builders below read the connector's width and height.
            updateBoundsFromEnds(targetShape);

            // Shape kind 2 gets a plain path: a MoveTo at (0, 0) and one LineTo to (width,
            // height), in a first geometry created if the target has none. Other kinds are
            // re-routed from their end formulas.
            if (targetShape.getShapeKind().getKind().getValue() == 2) {
                if (targetShape.getGeoms().getCount() == 0) {
                    targetShape.getGeoms().add(new Geom());
                    targetShape.getGeoms().get(0).setIndex(0);
                }
                MarkerRegistry segments = targetShape.getGeoms().get(0).getPaths();
                segments.clear();
                MoveTo m = new MoveTo();
                m.getBeginPoint().setValue(0.0);
                m.getEndPoint().setValue(0.0);
                m.setX(segments.add(m) + 1);
                LineTo l = new LineTo();
                l.getBeginPoint().setValue(targetShape.getTransform().getWidth().getValue());
                l.getEndPoint().setValue(targetShape.getTransform().getHeight().getValue());
                l.setX(segments.addLineTo(l) + 1);
            } else {
                updateFromFormulas(targetShape);
            }
        }
    }

    /// Rebuilds the connector's path from the shapes referenced by its
    /// begin and end formulas.
    static void updateFromFormulas(Shape connector) {
        // Both end formulas must match the exact form attachNamedConnection writes. If the begin
        // formula does not match, or the end formula does not, the connector is left untouched,
        // because the path is only cleared after both matches succeed.
        String startRef = connector.getConnectionPoints().getBeginX().getFormula().getText();
        String endRef = connector.getConnectionPoints().getEndX().getFormula().getText();

        // The back-references \1 and \2 force the Y half to name the same sheet id and connection
        // as the X half. Group 1 is the numeric id and group 2 the connection name, so
        // '=PAR(PNT(Sheet.7!Connections.In.X,Sheet.7!Connections.In.Y))' yields 7 and In.
        String pattern = "^=PAR\\(PNT\\(Sheet\\.(\\d+)!Connections\\.(\\w+)\\.X,Sheet\\.(\\1)!Connections\\.(\\2)\\.Y\\)\\)$";
        RegexMatch startMatch = RegexUtil.match(startRef, pattern);
        if (startMatch.isSuccess()) {
            // The parsed id is passed to findByName. The shape and connection it returns are
            // dereferenced directly, so both must exist on the connector's page.
            Shape startShape = connector.getPage().getShapes().findByName(
                IntUtil.parseInt(startMatch.getGroups().get(1).getValue()));
            Connection startConnection = startShape.getConnections().findByName(
                startMatch.getGroups().get(2).getValue());
            RegexMatch endMatch = RegexUtil.match(endRef, pattern);
            if (endMatch.isSuccess()) {
                Shape endShape = connector.getPage().getShapes().findByName(
                    IntUtil.parseInt(endMatch.getGroups().get(1).getValue()));
                Connection endConnection = endShape.getConnections().findByName(
                    endMatch.getGroups().get(2).getValue());

                // Each shape's bounds are built from its corner (centre minus half size) plus its
                // full width and height. The connection offsets below are measured from that
                // corner.
                Rect4 startBounds = new Rect4(
                    startShape.getTransform().getCenterX().getValue() - startShape.getTransform().getHalfWidth().getValue(),
                    startShape.getTransform().getCenterY().getValue() - startShape.getTransform().getHalfHeight().getValue(),
                    startShape.getTransform().getWidth().getValue(),
                    startShape.getTransform().getHeight().getValue());
                Rect4 endBounds = new Rect4(
                    endShape.getTransform().getCenterX().getValue() - endShape.getTransform().getHalfWidth().getValue(),
                    endShape.getTransform().getCenterY().getValue() - endShape.getTransform().getHalfHeight().getValue(),
                    endShape.getTransform().getWidth().getValue(),
                    endShape.getTransform().getHeight().getValue());
                // combined is the union of both shapes' bounds. Routes that must pass outside both
                // shapes use it.
                Rect4 combined = Rect4.union(startBounds, endBounds);
                // End points are each connection's offset added to its shape's corner. Every path
                // row below is written relative to (startX, startY), so an expression such as
                // startBounds.getLeft() - hGap - startX puts a bend one gap left of the start
                // shape.
                double startX = startConnection.getWidth().getValue() + startBounds.getLeft();
                double startY = startConnection.getHeight().getValue() + startBounds.getBottom();
                double endX = endConnection.getWidth().getValue() + endBounds.getLeft();
                double endY = endConnection.getHeight().getValue() + endBounds.getBottom();

                // Side codes in this routing differ from the site codes used elsewhere: 0 points
                // toward higher x, 1 toward lower x, 2 toward higher y and 3 toward lower y.
                // sourceSide is the side the start connection faces. targetSide is the opposite of
                // the side the end connection faces, which is the direction the last leg travels
                // to enter it.
                int sourceSide = getConnectionSide(startConnection, endConnection, startBounds, endBounds);
                int targetSide = getExitSide(startConnection, endConnection, endBounds);
                // offsetX is the gap between the shapes along the exit direction: positive when
                // the end shape lies wholly beyond the start that way, negative when wholly behind
                // it, and 0 when their extents overlap. offsetY is the gap on the perpendicular
                // axis.
                double offsetX = getDistanceAlongSide(startBounds, endBounds, sourceSide);
                double offsetY = getOffsetAlongSide(startBounds, endBounds, sourceSide);
                // hGap and vGap are the clearance, in the same units as the shape bounds, that
                // routes keep from the shape edges they bend around.
                double hGap = 0.13;
                double vGap = 0.13;
                // getPathsOf leaves only a MoveTo at (0, 0). Every case below appends LineTo rows
                // ending at (width, height).
                MarkerRegistry segments = getPathsOf(connector);
                LineTo l0, l1, l2, l3, l4;
                // Route type 0 means sourceSide equals targetSide, so the connections face each
                // other along one axis (e.g. start on a right edge, end on a left edge). Type 1
                // means one side is horizontal and the other vertical. Type 2 means the codes
                // share an axis but are opposite, so both connections face the same way.
                switch (getRouteType(sourceSide, targetSide)) {
                    case 0:
                        // When the end shape lies beyond the start along the exit direction, a
                        // three-leg Z route is used, with its middle leg two thirds of the way
                        // across. For a vertical exit with width 3 and height 1.5, the legs end at
                        // (0, 1), (3, 1) and (3, 1.5). With no extent across the route, a single
                        // straight LineTo is used instead.
                        if (offsetX > 0.0) {
                            if (sourceSide != 1 && sourceSide != 0) {
                                if (isNearlyEqual(connector.getTransform().getWidth().getValue(), 0.0)) {
                                    l0 = new LineTo();
                                    l0.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                    l0.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                    l0.setX(segments.addLineTo(l0) + 1);
                                } else {
                                    l0 = new LineTo();
                                    l0.getBeginPoint().setValue(0.0);
                                    l0.getEndPoint().setValue(connector.getTransform().getHeight().getValue() * 2.0 / 3.0);
                                    l0.setX(segments.addLineTo(l0) + 1);
                                    l1 = new LineTo();
                                    l1.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                    l1.getEndPoint().setValue(connector.getTransform().getHeight().getValue() * 2.0 / 3.0);
                                    l1.setX(segments.addLineTo(l1) + 1);
                                    l2 = new LineTo();
                                    l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                    l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                    l2.setX(segments.addLineTo(l2) + 1);
                                }
                            } else {
                                // Horizontal exits bend at two thirds of the width instead. Width
                                // 3 and height 1.5 give (2, 0), (2, 1.5) and (3, 1.5). A near-zero
                                // height collapses the route to one LineTo.
                                if (isNearlyEqual(connector.getTransform().getHeight().getValue(), 0.0)) {
                                    l0 = new LineTo();
                                    l0.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                    l0.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                    l0.setX(segments.addLineTo(l0) + 1);
                                } else {
                                    l0 = new LineTo();
                                    l0.getBeginPoint().setValue(connector.getTransform().getWidth().getValue() * 2.0 / 3.0);
                                    l0.getEndPoint().setValue(0.0);
                                    l0.setX(segments.addLineTo(l0) + 1);
                                    l1 = new LineTo();
                                    l1.getBeginPoint().setValue(connector.getTransform().getWidth().getValue() * 2.0 / 3.0);
                                    l1.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                    l1.setX(segments.addLineTo(l1) + 1);
                                    l2 = new LineTo();
                                    l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                    l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                    l2.setX(segments.addLineTo(l2) + 1);
                                }
                            }
                        } else if (Math.abs(offsetY) >= (sourceSide != 1 && sourceSide != 0 ? 2.0 * hGap : 2.0 * vGap)) {
                            // Reached when the end is not beyond the start but the perpendicular
                            // gap is at least twice the clearance. The route leaves the start
                            // shape by one gap, passes the start shape on the side nearer the end,
                            // turns one gap before the end on its approach side, and finishes at
                            // the end. It uses five LineTo rows.
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                // The first leg stops one gap beyond the start shape's top or
                                // bottom edge. For example, bottom 2, startY 2.2 and exit 3 give y
                                // = 2 - 0.13 - 2.2 = -0.33.
                                if (sourceSide == 3)
                                    l0.getEndPoint().setValue(startBounds.getBottom() - vGap - startY);
                                else
                                    l0.getEndPoint().setValue(startBounds.getTop() + vGap - startY);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                // The sideways leg runs one gap outside the start shape on the
                                // side facing the end. Left edge 1 and startX 1.5 give 1 - 1.5 -
                                // 0.13 = -0.63 when the end lies to the left.
                                if (startX > endX)
                                    l1.getBeginPoint().setValue(startBounds.getLeft() - startX - hGap);
                                else
                                    l1.getBeginPoint().setValue(startBounds.getRight() - startX + hGap);
                                l1.getEndPoint().setValue(l0.getEndPoint().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(l1.getBeginPoint().getValue());
                                // With targetSide 3 the last leg travels toward lower y into the
                                // end, so the turn sits at height + vGap, above the end. Otherwise
                                // it sits at height - vGap.
                                l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue() + vGap * (targetSide == 3 ? 1 : -1));
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(l2.getEndPoint().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                                l4 = new LineTo();
                                l4.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l4.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l4.setX(segments.addLineTo(l4) + 1);
                            } else {
                                // Horizontal counterpart: leave one gap past the start's left or
                                // right edge, move past the start's bottom or top toward the end,
                                // cross to one gap short of the end, then enter it.
                                l0 = new LineTo();
                                if (sourceSide == 1)
                                    l0.getBeginPoint().setValue(startBounds.getLeft() - hGap - startX);
                                else
                                    l0.getBeginPoint().setValue(startBounds.getRight() + hGap - startX);
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(l0.getBeginPoint().getValue());
                                if (startY > endY)
                                    l1.getEndPoint().setValue(startBounds.getBottom() - startY - vGap);
                                else
                                    l1.getEndPoint().setValue(startBounds.getTop() - startY + vGap);
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                // targetSide 1 means the route enters moving toward lower x, so
                                // the turn is at width + hGap, on the end's higher-x side.
                                l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue() + hGap * (targetSide == 1 ? 1 : -1));
                                l2.getEndPoint().setValue(l1.getEndPoint().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(l2.getBeginPoint().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                                l4 = new LineTo();
                                l4.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l4.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l4.setX(segments.addLineTo(l4) + 1);
                            }
                        } else {
                            // Reached when the end is not beyond the start and the perpendicular
                            // gap is under twice the clearance. The route steps out by one gap and
                            // swings around the far side of the combined bounds before approaching
                            // the end by one gap. Vertical exits go round the higher-x side and
                            // horizontal ones round the lower-y side.
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                l0.getEndPoint().setValue(vGap * (sourceSide == 3 ? -1 : 1));
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                // x is one gap past the combined right edge, so the vertical leg
                                // clears both shapes.
                                l1.getBeginPoint().setValue(combined.getRight() - startX + hGap);
                                l1.getEndPoint().setValue(l0.getEndPoint().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(l1.getBeginPoint().getValue());
                                l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue() + vGap * (targetSide == 3 ? 1 : -1));
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(l2.getEndPoint().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                                l4 = new LineTo();
                                l4.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l4.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l4.setX(segments.addLineTo(l4) + 1);
                            } else {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(hGap * (sourceSide == 1 ? -1 : 1));
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(l0.getBeginPoint().getValue());
                                // y is one gap below the combined bottom edge, so the crossing leg
                                // clears both shapes.
                                l1.getEndPoint().setValue(combined.getBottom() - startY - vGap);
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue() + hGap * (targetSide == 1 ? 1 : -1));
                                l2.getEndPoint().setValue(l1.getEndPoint().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(l2.getBeginPoint().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                                l4 = new LineTo();
                                l4.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l4.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l4.setX(segments.addLineTo(l4) + 1);
                            }
                        }
                        break;
                    case 1:
                        // Both tests ask whether the end bounds lie strictly past the start bounds
                        // in the given direction. When that holds for the exit direction and for
                        // the entry direction, one bend is enough. Vertical exits go to (0,
                        // height) and then (width, height); horizontal exits go to (width, 0) and
                        // then (width, height).
                        if (isBlockedBeyond(startBounds, endBounds, sourceSide) &&
                            isClearOf(startBounds, endBounds, targetSide)) {
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                l0.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l1.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                            } else {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l1.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                            }
                        } else if (!isBlockedBeyond(startBounds, endBounds, sourceSide) &&
                                   !isClearOf(startBounds, endBounds, targetSide)) {
                            // When neither test holds, the route steps out by one gap, runs beyond
                            // the combined bounds on the side from which the end must be entered,
                            // reaches the end's level and then the end. It uses four LineTo rows.
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                l0.getEndPoint().setValue(vGap * (sourceSide == 3 ? -1 : 1));
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                // targetSide 1 means entering toward lower x, so the vertical leg
                                // sits one gap right of the combined bounds. Otherwise it sits one
                                // gap left of them.
                                if (targetSide == 1)
                                    l1.getBeginPoint().setValue(combined.getRight() - startX + hGap);
                                else
                                    l1.getBeginPoint().setValue(combined.getLeft() - startX - hGap);
                                l1.getEndPoint().setValue(l0.getEndPoint().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(l1.getBeginPoint().getValue());
                                l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                            } else {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(hGap * (sourceSide == 1 ? -1 : 1));
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(l0.getBeginPoint().getValue());
                                // targetSide 3 means entering toward lower y, so the horizontal
                                // leg sits one gap above the combined bounds. Otherwise it sits
                                // one gap below them.
                                if (targetSide == 3)
                                    l1.getEndPoint().setValue(combined.getTop() - startY + vGap);
                                else
                                    l1.getEndPoint().setValue(combined.getBottom() - startY - vGap);
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l2.getEndPoint().setValue(l1.getEndPoint().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                            }
                        } else {
                            // Mixed case, where exactly one test holds. The route leaves one gap
                            // past the start shape's own edge, moves to one gap outside the end
                            // shape on its entry side, then goes to the end's level and the end.
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                if (sourceSide == 3)
                                    l0.getEndPoint().setValue(startBounds.getBottom() - vGap - startY);
                                else
                                    l0.getEndPoint().setValue(startBounds.getTop() + vGap - startY);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                if (targetSide == 1)
                                    l1.getBeginPoint().setValue(endBounds.getRight() + hGap - startX);
                                else
                                    l1.getBeginPoint().setValue(endBounds.getLeft() - hGap - startX);
                                l1.getEndPoint().setValue(l0.getEndPoint().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(l1.getBeginPoint().getValue());
                                l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                            } else {
                                l0 = new LineTo();
                                if (sourceSide == 1)
                                    l0.getBeginPoint().setValue(startBounds.getLeft() - hGap - startX);
                                else
                                    l0.getBeginPoint().setValue(startBounds.getRight() + hGap - startX);
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(l0.getBeginPoint().getValue());
                                if (targetSide == 3)
                                    l1.getEndPoint().setValue(endBounds.getTop() + vGap - startY);
                                else
                                    l1.getEndPoint().setValue(endBounds.getBottom() - vGap - startY);
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l2.getEndPoint().setValue(l1.getEndPoint().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                            }
                        }
                        break;
                    case 2:
                        // predicate marks a conflict that a simple U route would run into. When
                        // both edge tests hold, the two shapes' edges in the exit direction
                        // coincide and predicate is false. When only the start reaches as far as
                        // the end, the end point is tested against the start's span across the
                        // exit axis. Otherwise the start point is tested against the end's span.
                        boolean predicate;
                        if (isEnclosed(startBounds, endBounds, sourceSide) &&
                            isAlignedInside(startBounds, endBounds, targetSide)) {
                            predicate = false;
                        } else if (isEnclosed(startBounds, endBounds, sourceSide)) {
                            // The span is widened by one gap on each side. For example, start left
                            // 1, right 3 and endX 3.1 give 3.1 < 3.13 and 3.1 > 0.87, so predicate
                            // is true.
                            if (sourceSide != 1 && sourceSide != 0)
                                predicate = endX < startBounds.getRight() + hGap && endX > startBounds.getLeft() - hGap;
                            else
                                predicate = endY < startBounds.getTop() + vGap && endY > startBounds.getBottom() - vGap;
                        } else if (sourceSide != 1 && sourceSide != 0)
                            predicate = startX < endBounds.getRight() + hGap && startX > endBounds.getLeft() - hGap;
                        else
                            predicate = startY < endBounds.getTop() + vGap && startY > endBounds.getBottom() - vGap;
                        // No conflict: a three-leg U route goes one gap past the combined bounds
                        // in the exit direction, crosses to the end point's coordinate on the
                        // other axis, and then goes straight to (width, height).
                        if (!predicate) {
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                // For example, a vertical exit toward lower y with combined bottom
                                // 0 and startY 1 turns at y = 0 - 0.13 - 1 = -1.13.
                                if (sourceSide == 3)
                                    l0.getEndPoint().setValue(combined.getBottom() - vGap - startY);
                                else
                                    l0.getEndPoint().setValue(combined.getTop() + vGap - startY);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(endX - startX);
                                l1.getEndPoint().setValue(l0.getEndPoint().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                            } else {
                                l0 = new LineTo();
                                // A horizontal exit toward higher x with combined right edge 6 and
                                // startX 4 turns at x = 6 + 0.13 - 4 = 2.13.
                                if (sourceSide == 1)
                                    l0.getBeginPoint().setValue(combined.getLeft() - hGap - startX);
                                else
                                    l0.getBeginPoint().setValue(combined.getRight() + hGap - startX);
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(l0.getBeginPoint().getValue());
                                l1.getEndPoint().setValue(endY - startY);
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                            }
                        } else {
                            // Conflict: five legs. The route leaves past the start shape's own
                            // edge and swings round the combined bounds, on the lower-x side for
                            // vertical exits and the lower-y side for horizontal ones. It then
                            // comes back to one gap outside the end shape's edge in the exit
                            // direction and finishes at the end.
                            if (sourceSide != 1 && sourceSide != 0) {
                                l0 = new LineTo();
                                l0.getBeginPoint().setValue(0.0);
                                if (sourceSide == 3)
                                    l0.getEndPoint().setValue(startBounds.getBottom() - vGap - startY);
                                else
                                    l0.getEndPoint().setValue(startBounds.getTop() + vGap - startY);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(combined.getLeft() - startX - hGap);
                                l1.getEndPoint().setValue(l0.getEndPoint().getValue());
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                l2.getBeginPoint().setValue(l1.getBeginPoint().getValue());
                                if (sourceSide == 3)
                                    l2.getEndPoint().setValue(endBounds.getBottom() - vGap - startY);
                                else
                                    l2.getEndPoint().setValue(endBounds.getTop() + vGap - startY);
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l3.getEndPoint().setValue(l2.getEndPoint().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                                l4 = new LineTo();
                                l4.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l4.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l4.setX(segments.addLineTo(l4) + 1);
                            } else {
                                l0 = new LineTo();
                                if (sourceSide == 1)
                                    l0.getBeginPoint().setValue(startBounds.getLeft() - hGap - startX);
                                else
                                    l0.getBeginPoint().setValue(startBounds.getRight() + hGap - startX);
                                l0.getEndPoint().setValue(0.0);
                                l0.setX(segments.addLineTo(l0) + 1);
                                l1 = new LineTo();
                                l1.getBeginPoint().setValue(l0.getBeginPoint().getValue());
                                l1.getEndPoint().setValue(combined.getBottom() - startY - vGap);
                                l1.setX(segments.addLineTo(l1) + 1);
                                l2 = new LineTo();
                                if (sourceSide == 1)
                                    l2.getBeginPoint().setValue(endBounds.getLeft() - hGap - startX);
                                else
                                    l2.getBeginPoint().setValue(endBounds.getRight() + hGap - startX);
                                l2.getEndPoint().setValue(l1.getEndPoint().getValue());
                                l2.setX(segments.addLineTo(l2) + 1);
                                l3 = new LineTo();
                                l3.getBeginPoint().setValue(l2.getBeginPoint().getValue());
                                l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l3.setX(segments.addLineTo(l3) + 1);
                                l4 = new LineTo();
                                l4.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
                                l4.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
                                l4.setX(segments.addLineTo(l4) + 1);
                            }
                        }
                        break;
                    // getRouteType returns only 0, 1 or 2, so this leaves the path with just its
                    // MoveTo.
                    default:
                        break;
                }
            }
        }
    }

    /// Returns the side opposite to the one the target connection faces.
    private static int getExitSide(Connection sourceConn, Connection targetConn,
                                   Rect4 bounds) {
        // The end connection's facing side is measured with the end bounds used for both points,
        // then flipped 0↔1 and 2↔3. For example, an end connection on a left edge (1) yields 0,
        // the direction a route travels to enter it. getConnectionSide returns only 0 to 3.
        switch (getConnectionSide(targetConn, sourceConn, bounds, bounds)) {
            case 0: return 1;
            case 1: return 0;
            case 2: return 3;
            case 3: return 2;
            default: return 0;
        }
    }

    /**
     * Returns the side a connection faces: 0 is higher x, 1 lower x, 2 higher y and 3 lower y.
     * startX, startY, endX and endY are each connection's offset added to the corner of its
     * bounds.
     */
    private static int getConnectionSide(Connection start, Connection end,
                                          Rect4 sourceBounds, Rect4 targetBounds) {
        double startX = start.getWidth().getValue() + sourceBounds.getLeft();
        double startY = start.getHeight().getValue() + sourceBounds.getBottom();
        double endX = end.getWidth().getValue() + targetBounds.getLeft();
        double endY = end.getHeight().getValue() + targetBounds.getBottom();
        int site;

        // A non-zero OffsetX or Scale cell decides outright, with OffsetX checked first. OffsetX
        // 0.25 gives 1 wherever the connection sits.
        if (start.getOffsetX().getValue() > 0.0)
            site = 1;
        else if (start.getOffsetX().getValue() < 0.0)
            site = 0;
        else if (start.getScale().getValue() > 0.0)
            site = 3;
        else if (start.getScale().getValue() < 0.0)
            site = 2;
        else {
            // A shape with no size has no edges, so the direction to the other point decides along
            // its larger axis. For example, start (0, 0) and end (3, 1) give |dx| 3 ≥ |dy| 1 and
            // startX < endX, so 0. A shape with only zero width or only zero height uses just the
            // x or the y direction.
            if (isNearlyEqual(sourceBounds.getWidth(), 0.0) && isNearlyEqual(sourceBounds.getHeight(), 0.0))
                if (Math.abs(startX - endX) >= Math.abs(startY - endY))
                    site = startX < endX ? 0 : 1;
                else
                    site = startY < endY ? 2 : 3;
            else if (isNearlyEqual(sourceBounds.getWidth(), 0.0))
                site = startX < endX ? 0 : 1;
            else if (isNearlyEqual(sourceBounds.getHeight(), 0.0))
                site = startY < endY ? 2 : 3;
            else {
                // Each f value is the connection's distance to one edge as a fraction of the
                // shape's size. An edge wins only if it is strictly nearest and within 10%. For
                // example, width 2 with x offset 1.9 gives fright 0.05 and fleft 0.95, so a
                // connection at mid-height gets 0. Ties, or no edge that close, fall back to the
                // direction test.
                double fleft = Math.abs(start.getWidth().getValue()) / sourceBounds.getWidth();
                double fright = Math.abs(start.getWidth().getValue() - sourceBounds.getWidth()) / sourceBounds.getWidth();
                double ftop = Math.abs(start.getHeight().getValue() - sourceBounds.getHeight()) / sourceBounds.getHeight();
                double fbottom = Math.abs(start.getHeight().getValue()) / sourceBounds.getHeight();
                if (fright < fleft && fright < ftop && fright < fbottom && fright < 0.1)
                    site = 0;
                else if (fleft < fright && fleft < ftop && fleft < fbottom && fleft < 0.1)
                    site = 1;
                else if (ftop < fright && ftop < fleft && ftop < fbottom && ftop < 0.1)
                    site = 2;
                else if (fbottom < fright && fbottom < fleft && fbottom < ftop && fbottom < 0.1)
                    site = 3;
                else if (Math.abs(startX - endX) >= Math.abs(startY - endY))
                    site = startX < endX ? 0 : 1;
                else
                    site = startY < endY ? 2 : 3;
            }
        }
        return site;
    }

    /**
     * Ensures the shape has a first geometry, clears its rows, and adds one MoveTo at (0, 0).
     * Callers append LineTo rows to the returned registry, and each row's X is set to the value
     * add returns plus one.
     */
    private static MarkerRegistry getPathsOf(Shape shape) {
        if (shape.getGeoms().getCount() == 0) {
            shape.getGeoms().add(new Geom());
            shape.getGeoms().get(0).setIndex(0);
        }
        MarkerRegistry segments = shape.getGeoms().get(0).getPaths();
        segments.clear();
        MoveTo m = new MoveTo();
        m.getBeginPoint().setValue(0.0);
        m.getEndPoint().setValue(0.0);
        m.setX(segments.add(m) + 1);
        return segments;
    }

    /**
     * True when the end bounds lie strictly past the start bounds in direction side (0 higher x, 1
     * lower x, 2 higher y, 3 lower y). Touching or overlapping edges give false, as does any code
     * outside 0 to 3.
     */
    private static boolean isClearOf(Rect4 startBounds, Rect4 endBounds, int side) {
        switch (side) {
            case 0: return startBounds.getRight() < endBounds.getLeft();
            case 1: return startBounds.getLeft() > endBounds.getRight();
            case 2: return startBounds.getTop() < endBounds.getBottom();
            case 3: return startBounds.getBottom() > endBounds.getTop();
            default: return false;
        }
    }

    /**
     * Applies the same strict comparisons as isClearOf. In updateFromFormulas it is given
     * sourceSide, while isClearOf is given targetSide.
     */
    private static boolean isBlockedBeyond(Rect4 startBounds, Rect4 endBounds, int side) {
        switch (side) {
            case 0: return startBounds.getRight() < endBounds.getLeft();
            case 1: return startBounds.getLeft() > endBounds.getRight();
            case 2: return startBounds.getTop() < endBounds.getBottom();
            case 3: return startBounds.getBottom() > endBounds.getTop();
            default: return false;
        }
    }

    /**
     * Compares one pair of edges: side 0 tests start left ≥ end left, 1 start right ≤ end right, 2
     * start bottom ≥ end bottom, 3 start top ≤ end top. Route type 2 pairs it with isEnclosed on
     * the opposite side, and both then hold only when that pair of edges coincides.
     */
    private static boolean isAlignedInside(Rect4 startBounds, Rect4 endBounds, int side) {
        switch (side) {
            case 0: return startBounds.getLeft() >= endBounds.getLeft();
            case 1: return startBounds.getRight() <= endBounds.getRight();
            case 2: return startBounds.getBottom() >= endBounds.getBottom();
            case 3: return startBounds.getTop() <= endBounds.getTop();
            default: return false;
        }
    }

    /**
     * True when the start reaches at least as far as the end in direction side: side 0 tests start
     * right ≥ end right, 1 start left ≤ end left, 2 start top ≥ end top, 3 start bottom ≤ end
     * bottom. Other codes give false.
     */
    private static boolean isEnclosed(Rect4 startBounds, Rect4 endBounds, int side) {
        switch (side) {
            case 0: return startBounds.getRight() >= endBounds.getRight();
            case 1: return startBounds.getLeft() <= endBounds.getLeft();
            case 2: return startBounds.getTop() >= endBounds.getTop();
            case 3: return startBounds.getBottom() <= endBounds.getBottom();
            default: return false;
        }
    }

    /**
     * Measures the gap across the source side's axis. Horizontal sides use a y gap (0 maps to 3, 1
     * to 2) and vertical sides an x gap (2 maps to 0, 3 to 1), so the sign follows the chosen
     * perpendicular direction. updateFromFormulas uses only the magnitude.
     */
    private static double getOffsetAlongSide(Rect4 start, Rect4 end, int sourceSide) {
        switch (sourceSide) {
            case 0: return getDistanceAlongSide(start, end, 3);
            case 1: return getDistanceAlongSide(start, end, 2);
            case 2: return getDistanceAlongSide(start, end, 0);
            case 3: return getDistanceAlongSide(start, end, 1);
            default: return 0.0;
        }
    }

    /**
     * Signed gap along side's axis: positive when the end lies wholly past the start in direction
     * side, negative when wholly behind, 0 when the extents overlap or touch. Start right 2 and
     * end left 5 give 3 for side 0 and -3 for side 1. Start left 4 and end right 1 give -3 for
     * side 0.
     */
    private static double getDistanceAlongSide(Rect4 start, Rect4 end, int side) {
        if (side != 1 && side != 0) {
            double gapAfter = end.getBottom() - start.getTop();
            double gapBefore = start.getBottom() - end.getTop();
            int multiplier = side == 2 ? 1 : -1;
            if (gapAfter > 0.0)
                return gapAfter * multiplier;
            if (gapBefore > 0.0)
                return -gapBefore * multiplier;
            return 0.0;
        }
        double gapAfter = end.getLeft() - start.getRight();
        double gapBefore = start.getLeft() - end.getRight();
        int multiplier = side == 0 ? 1 : -1;
        if (gapAfter > 0.0)
            return gapAfter * multiplier;
        if (gapBefore > 0.0)
            return -gapBefore * multiplier;
        return 0.0;
    }

    /// 0 = same side, 1 = perpendicular sides, 2 = any other combination.
    private static int getRouteType(int beginExitSide, int endExitSide) {
        // For example, (0, 0) gives 0, (0, 3) gives 1 and (0, 1) gives 2. Differing codes outside
        // 0 to 3 also give 2.
        if (beginExitSide == endExitSide)
            return 0;
        if (((beginExitSide == 1 || beginExitSide == 0) &&
             (endExitSide == 3 || endExitSide == 2)) ||
            ((beginExitSide == 3 || beginExitSide == 2) &&
             (endExitSide == 1 || endExitSide == 0)))
            return 1;
        return 2;
    }

    /// Updates a connection point position from its evaluated formulas.
    static void updateConnectionPoint(Shape shape, Connection connection) throws Exception {
        // Width and height are handled independently. On a shape with a master, a cell whose
        // formula text is exactly Inh is evaluated from every master connection whose name matches
        // case-insensitively, so the last match wins and no match leaves the value unchanged. Any
        // other formula is evaluated on the connection itself.
        EvaluationContext ctx = new EvaluationContext(shape);
        FormulaEvaluator evaluator = new FormulaEvaluator(ctx);

        String connectionName = connection.getName();
        if (shape.getMaster() != null && "Inh".equals(connection.getWidth().getFormula().getText())) {
            for (int i = 0; i < shape.getMaster().getConnections().getCount(); i++) {
                Connection mc = shape.getMaster().getConnections().get(i);
                if (StringHelper.compareIgnoreCase(mc.getName(), connectionName))
                    connection.getWidth().setValue(
                        evaluator.evaluateNumber(mc.getWidth().getFormula(), mc.getWidth().getValue()));
            }
        } else {
            connection.getWidth().setValue(
                evaluator.evaluateNumber(connection.getWidth().getFormula(), connection.getWidth().getValue()));
        }
        if (shape.getMaster() != null && "Inh".equals(connection.getHeight().getFormula().getText())) {
            for (int i = 0; i < shape.getMaster().getConnections().getCount(); i++) {
                Connection mc = shape.getMaster().getConnections().get(i);
                if (StringHelper.compareIgnoreCase(mc.getName(), connectionName))
                    connection.getHeight().setValue(
                        evaluator.evaluateNumber(mc.getHeight().getFormula(), mc.getHeight().getValue()));
            }
        } else {
            connection.getHeight().setValue(
                evaluator.evaluateNumber(connection.getHeight().getFormula(), connection.getHeight().getValue()));
        }
    }

    // ------------------------------------------------------------------ //
    //  Routing between given connection sites                              //
    // ------------------------------------------------------------------ //

    /// Routes a connector between the given connection sites of two shapes.
    public static void routeBetweenConnections(Shape sourceShape, int sourceConnIdx,
                                                 Shape targetShape, int targetConnIdx,
                                                 Shape connector, Page page,
                                                 LayoutBase layoutBase) throws Exception {
        // Both shapes' connection offsets are refreshed first, because computeConnectionPoint
        // below reads them. The two index arguments go to getConnectionAt, which treats them as
        // side codes 0 to 4 and finds or appends a connection at that side. They are also passed
        // to RouteBuilder as site codes.
        updateInheritedConnections(sourceShape);
        updateInheritedConnections(targetShape);

        Connection sourceConn = getConnectionAt(sourceShape, sourceConnIdx);
        Connection targetConn = getConnectionAt(targetShape, targetConnIdx);

        // Formulas name the chosen connection's index plus one: shape 5 with index 0 gives
        // PAR(PNT(Sheet.5!Connections.X1,Sheet.5!Connections.Y1)). The values are then set from
        // computeConnectionPoint, so formulas and values are both in place before geometry is
        // built.
        connector.getConnectionPoints().getBeginX().getFormula().setText(
            formatConnectionRef(sourceShape.getID(), sourceConn.getIndex()));
        connector.getConnectionPoints().getBeginY().getFormula().setText(
            formatConnectionRef(sourceShape.getID(), sourceConn.getIndex()));
        connector.getConnectionPoints().getEndX().getFormula().setText(
            formatConnectionRef(targetShape.getID(), targetConn.getIndex()));
        connector.getConnectionPoints().getEndY().getFormula().setText(
            formatConnectionRef(targetShape.getID(), targetConn.getIndex()));

        PointD pt = computeConnectionPoint(sourceShape, connector, sourceConn);
        connector.getConnectionPoints().getBeginX().setValue(pt.getX());
        connector.getConnectionPoints().getBeginY().setValue(pt.getY());

        pt = computeConnectionPoint(targetShape, connector, targetConn);
        connector.getConnectionPoints().getEndX().setValue(pt.getX());
        connector.getConnectionPoints().getEndY().setValue(pt.getY());

        EvaluationContext ctx = new EvaluationContext(connector);
        ShapeGeometryHelper.copyAdjustValues(connector, ctx);

        // Height is tied to the end cells only when the master has a non-empty height formula.
        // Half width and half height are then halved from whatever width and height now hold.
        if (connector.getMaster() != null &&
            connector.getMaster().getTransform().getHeight().getFormula().getText().length() > 0) {
            connector.getTransform().getHeight().setValue(
                connector.getConnectionPoints().getEndY().getValue() -
                connector.getConnectionPoints().getBeginY().getValue());
            connector.getTransform().getHeight().getFormula().setText("GUARD(EndY-BeginY)");
        }

        FormulasHelper.setEmptyFormulas(connector.getTransform().getWidth());
        connector.getTransform().getHalfWidth().setValue(
            connector.getTransform().getWidth().getValue() / 2.0);
        connector.getTransform().getHalfHeight().setValue(
            connector.getTransform().getHeight().getValue() / 2.0);
        FormulasHelper.setEmptyFormulas(connector.getTextBox().getTextX());
        FormulasHelper.setEmptyFormulas(connector.getTextBox().getTextY());

        ShapeGeometryHelper.copyControls(connector, ctx);

        // Kind 2 always gets a straight path. Otherwise RouteBuilder is used, unless the master's
        // geometry has NURBS rows or more than four rows, or both indices are 4. In those cases
        // the master's geometry is copied as-is.
        if (connector.getShapeKind().getKind().getValue() == 2)
            buildStraightPath(connector);
        else if (!isRoutable(connector) && (sourceConnIdx != targetConnIdx || sourceConnIdx != 4)) {
            RouteBuilder.route(connector, sourceConnIdx, targetConnIdx, ctx, page,
                               sourceShape, targetShape, layoutBase);
        } else {
            connector.getGeoms().clear();
            ShapeGeometryHelper.copyGeometries(connector, ctx, true);
        }

        if (connector.getGeoms().getCount() == 1 &&
            connector.getGeoms().get(0).getPaths().getCount() == 2 &&
            connector.getGeoms().get(0).getPaths().get(1) instanceof LineTo) {
            // The connector's own path is adjusted; the master's rows are left untouched.
            if (connector.getMaster() != null)
                adjustEndSegment(connector);
            else
                adjustEndSegment(connector);
            FormulasHelper.setEmptyFormulas(connector.getGeoms().get(0).getPaths().get(1));

            // TextPosition is found by name. A connector without that control just skips this
            // step, and otherwise the control is placed at the connector's half width and half
            // height.
            Control textPositionCtrl = connector.getControls().findByName("TextPosition");
            if (textPositionCtrl != null) {
                textPositionCtrl.getWidth().setValue(connector.getTransform().getHalfWidth().getValue());
                textPositionCtrl.getHeight().setValue(connector.getTransform().getHalfHeight().getValue());
            }
        }

        ctx.collectProperties();
        ShapeGeometryHelper.copyTextFormulas(connector, ctx);

        // Text is placed only when the connector has text, at the middle of a chosen leg, using
        // exact equality. For five rows, rows 2 and 3 sharing x mark a vertical leg, so text goes
        // at that x and halfway between their y values; rows (2, 1) and (2, 3) give (2, 2).
        // Otherwise it goes halfway between their x values at row 3's y.
        if (connector.getTextHolder().getTextFrame().getText().length() > 0) {
            if (connector.getGeoms().getCount() == 1 &&
                connector.getGeoms().get(0).getPaths().getCount() == 5 &&
                connector.getGeoms().get(0).getPaths().get(2) instanceof LineTo &&
                connector.getGeoms().get(0).getPaths().get(3) instanceof LineTo) {
                LineTo l2 = (LineTo) connector.getGeoms().get(0).getPaths().get(2);
                LineTo l3 = (LineTo) connector.getGeoms().get(0).getPaths().get(3);
                if (l3.getBeginPoint().getValue() == l2.getBeginPoint().getValue() &&
                    l3.getEndPoint().getValue() != l2.getEndPoint().getValue()) {
                    connector.getTextBox().getTextX().setValue(l3.getBeginPoint().getValue());
                    connector.getTextBox().getTextY().setValue((l3.getEndPoint().getValue() + l2.getEndPoint().getValue()) / 2.0);
                } else {
                    connector.getTextBox().getTextX().setValue((l3.getBeginPoint().getValue() + l2.getBeginPoint().getValue()) / 2.0);
                    connector.getTextBox().getTextY().setValue(l3.getEndPoint().getValue());
                }
            } else if (connector.getGeoms().getCount() == 1 &&
                       connector.getGeoms().get(0).getPaths().getCount() == 2 &&
                       connector.getGeoms().get(0).getPaths().get(1) instanceof LineTo) {
                // For a straight two-row path only TextY moves, to the line's y end. TextX keeps
                // its value.
                LineTo l1 = (LineTo) connector.getGeoms().get(0).getPaths().get(1);
                connector.getTextBox().getTextY().setValue(l1.getEndPoint().getValue());
            } else if (connector.getGeoms().getCount() == 1 &&
                       connector.getGeoms().get(0).getPaths().getCount() == 4 &&
                       connector.getGeoms().get(0).getPaths().get(2) instanceof LineTo) {
                // Four- and six-row paths use half of a leg's end coordinate, not a midpoint
                // between rows. When neither coordinate pair matches exactly, the text stays where
                // it was.
                LineTo l1 = (LineTo) connector.getGeoms().get(0).getPaths().get(1);
                LineTo l2 = (LineTo) connector.getGeoms().get(0).getPaths().get(2);
                if (l1.getBeginPoint().getValue() == l2.getBeginPoint().getValue()) {
                    connector.getTextBox().getTextX().setValue(l2.getBeginPoint().getValue());
                    connector.getTextBox().getTextY().setValue(l2.getEndPoint().getValue() / 2.0);
                } else if (l1.getEndPoint().getValue() == l2.getEndPoint().getValue()) {
                    connector.getTextBox().getTextY().setValue(l2.getEndPoint().getValue());
                    connector.getTextBox().getTextX().setValue(l2.getBeginPoint().getValue() / 2.0);
                }
            } else if (connector.getGeoms().getCount() == 1 &&
                       connector.getGeoms().get(0).getPaths().getCount() == 6 &&
                       connector.getGeoms().get(0).getPaths().get(2) instanceof LineTo &&
                       connector.getGeoms().get(0).getPaths().get(3) instanceof LineTo) {
                LineTo l2 = (LineTo) connector.getGeoms().get(0).getPaths().get(2);
                LineTo l3 = (LineTo) connector.getGeoms().get(0).getPaths().get(3);
                if (l2.getBeginPoint().getValue() == l3.getBeginPoint().getValue()) {
                    connector.getTextBox().getTextX().setValue(l3.getBeginPoint().getValue());
                    connector.getTextBox().getTextY().setValue(l3.getEndPoint().getValue() / 2.0);
                } else if (l2.getEndPoint().getValue() == l3.getEndPoint().getValue()) {
                    connector.getTextBox().getTextY().setValue(l3.getEndPoint().getValue());
                    connector.getTextBox().getTextX().setValue(l3.getBeginPoint().getValue() / 2.0);
                }
            }
        }

        // Writes or replaces the begin and end Connect records, so a later findConnectionForShape
        // finds these connections.
        recordConnects(sourceShape, sourceConn, targetShape, targetConn, connector, page);
    }

    /// Routes a connector between connection indices, falling back to the
    /// masters' connections when a shape lacks its own.
    public static void routeBetweenConnectionSites(Shape sourceShape, int sourceIdx,
                                                     Shape targetShape, int targetIdx,
                                                     Shape connector, Page page) throws Exception {
        // Here the indices are positions in the connections collection, not side codes. A missing
        // own row falls back to the master's row at the same index.
        updateInheritedConnections(sourceShape);
        updateInheritedConnections(targetShape);

        Connection sourceConn = sourceShape.getConnections().getOrNull(sourceIdx);
        Connection targetConn = targetShape.getConnections().getOrNull(targetIdx);
        if (sourceConn == null && sourceShape.getMaster() != null) {
            sourceConn = sourceShape.getMaster().getConnections().getOrNull(sourceIdx);
        }
        if (targetConn == null && targetShape.getMaster() != null) {
            targetConn = targetShape.getMaster().getConnections().getOrNull(targetIdx);
        }

        // If either connection is still missing, the method returns before any connector cell is
        // changed.
        if (targetConn == null || sourceConn == null) return;

        connector.getConnectionPoints().getBeginX().getFormula().setText(
            formatConnectionRef(sourceShape.getID(), sourceConn.getIndex()));
        connector.getConnectionPoints().getBeginY().getFormula().setText(
            formatConnectionRef(sourceShape.getID(), sourceConn.getIndex()));
        connector.getConnectionPoints().getEndX().getFormula().setText(
            formatConnectionRef(targetShape.getID(), targetConn.getIndex()));
        connector.getConnectionPoints().getEndY().getFormula().setText(
            formatConnectionRef(targetShape.getID(), targetConn.getIndex()));

        PointD pt = computeConnectionPoint(sourceShape, connector, sourceConn);
        connector.getConnectionPoints().getBeginX().setValue(pt.getX());
        connector.getConnectionPoints().getBeginY().setValue(pt.getY());

        pt = computeConnectionPoint(targetShape, connector, targetConn);
        connector.getConnectionPoints().getEndX().setValue(pt.getX());
        connector.getConnectionPoints().getEndY().setValue(pt.getY());

        EvaluationContext ctx = new EvaluationContext(connector);
        ShapeGeometryHelper.copyAdjustValues(connector, ctx);

        // Width and height follow the end cells, and their formulas are written to match. A begin
        // of (1, 1) and an end of (4, 3) give width 3, height 2 and halves 1.5 and 1.
        connector.getTransform().getWidth().setValue(
            connector.getConnectionPoints().getEndX().getValue() -
            connector.getConnectionPoints().getBeginX().getValue());
        connector.getTransform().getWidth().getFormula().setText("GUARD(EndX-BeginX)");
        connector.getTransform().getHeight().setValue(
            connector.getConnectionPoints().getEndY().getValue() -
            connector.getConnectionPoints().getBeginY().getValue());
        connector.getTransform().getHeight().getFormula().setText("GUARD(EndY-BeginY)");

        FormulasHelper.setEmptyFormulas(connector.getTransform().getWidth());
        connector.getTransform().getHalfWidth().setValue(
            connector.getTransform().getWidth().getValue() / 2.0);
        connector.getTransform().getHalfHeight().setValue(
            connector.getTransform().getHeight().getValue() / 2.0);
        ShapeGeometryHelper.copyTextFormulas(connector, ctx);
        FormulasHelper.setEmptyFormulas(connector.getTextBox().getTextX());
        FormulasHelper.setEmptyFormulas(connector.getTextBox().getTextY());

        ShapeGeometryHelper.copyControls(connector, ctx);

        // Sites come from where each connection sits among its shape's connection offsets: 0 is
        // highest y, 1 lowest y, 2 lowest x, 3 highest x, and 4 otherwise. The initial 4s are
        // always overwritten.
        int beginSite = 4;
        int endSite = 4;
        beginSite = getConnectionSite(sourceShape, sourceConn);
        endSite = getConnectionSite(targetShape, targetConn);

        // Only a master geometry with NURBS rows is copied as-is. Everything else, including
        // masters with many line rows, is routed by RouteBuilder.
        if (isInheritedGeoms(connector)) {
            connector.getGeoms().clear();
            ShapeGeometryHelper.copyGeometries(connector, ctx, true);
        } else {
            RouteBuilder.route(connector, beginSite, endSite, ctx, page,
                               sourceShape, targetShape);
        }

        // As in routeBetweenConnections, a plain two-row result is redrawn by adjustEndSegment and
        // the TextPosition control is centred on the half sizes.
        if (connector.getGeoms().getCount() == 1 &&
            connector.getGeoms().get(0).getPaths().getCount() == 2 &&
            connector.getGeoms().get(0).getPaths().get(1) instanceof LineTo) {
            adjustEndSegment(connector);
            FormulasHelper.setEmptyFormulas(connector.getGeoms().get(0).getPaths().get(1));

            Control textPositionCtrl = connector.getControls().findByName("TextPosition");
            if (textPositionCtrl != null) {
                textPositionCtrl.getWidth().setValue(connector.getTransform().getHalfWidth().getValue());
                textPositionCtrl.getHeight().setValue(connector.getTransform().getHalfHeight().getValue());
            }
        }
        recordConnects(sourceShape, sourceConn, targetShape, targetConn, connector, page);
    }

    // ------------------------------------------------------------------ //
    //  Detection helpers                                                   //
    // ------------------------------------------------------------------ //

    private static boolean isRoutable(Shape connector) throws Exception {
        // Only an inheriting connector with a master qualifies. Its inherited first geometry
        // counts when it has NURBS rows or more than four rows. Any exception from inheriting the
        // geometry propagates to the caller.
        if (connector.isInheriting() && connector.getMaster() != null) {
            GeomCollection inherited = InheriteHelper.inheritGeoms(connector);
            return inherited.getCount() > 0 &&
                   (inherited.get(0).getPaths().getNurbsList().getCount() > 0 ||
                    inherited.get(0).getPaths().getCount() > 4);
        }
        return false;
    }

    private static boolean isInheritedGeoms(Shape connector) throws Exception {
        // Narrower than isRoutable: only NURBS rows in the inherited first geometry count, so a
        // master with many line rows returns false.
        if (connector.isInheriting() && connector.getMaster() != null) {
            GeomCollection inherited = InheriteHelper.inheritGeoms(connector);
            return inherited.getCount() > 0 &&
                   inherited.get(0).getPaths().getNurbsList().getCount() > 0;
        }
        return false;
    }

    private static void updateBoundsFromEnds(Shape connector) {
        // Width and height are signed differences, so an end left of or below the begin gives
        // negative values. The centre is the midpoint: begin (1, 1) and end (4, 3) give width 3,
        // height 2, centre (2.5, 2) and halves 1.5 and 1.
        connector.getTransform().getWidth().setValue(
            connector.getConnectionPoints().getEndX().getValue() -
            connector.getConnectionPoints().getBeginX().getValue());
        connector.getTransform().getHeight().setValue(
            connector.getConnectionPoints().getEndY().getValue() -
            connector.getConnectionPoints().getBeginY().getValue());
        connector.getTransform().getCenterX().setValue(
           (connector.getConnectionPoints().getBeginX().getValue() +
            connector.getConnectionPoints().getEndX().getValue()) / 2.0);
        connector.getTransform().getCenterY().setValue(
           (connector.getConnectionPoints().getBeginY().getValue() +
            connector.getConnectionPoints().getEndY().getValue()) / 2.0);
        connector.getTransform().getHalfWidth().setValue(
            connector.getTransform().getWidth().getValue() / 2.0);
        connector.getTransform().getHalfHeight().setValue(
            connector.getTransform().getHeight().getValue() / 2.0);
    }

    static void adjustEndSegment(Shape connector) {
        // Requires row 0 to be a MoveTo and row 1 a LineTo, since both are cast. Both rows get x =
        // half width, so the line runs from (halfWidth, 0) to (halfWidth, EndY-BeginY). Width 3
        // and a rise of 2 give (1.5, 0) to (1.5, 2).
        LineTo l1 = (LineTo) connector.getGeoms().get(0).getPaths().get(1);
        l1.getBeginPoint().setValue(connector.getTransform().getHalfWidth().getValue());
        l1.getEndPoint().setValue(connector.getConnectionPoints().getEndY().getValue() -
                                   connector.getConnectionPoints().getBeginY().getValue());
        MoveTo m0 = (MoveTo) connector.getGeoms().get(0).getPaths().get(0);
        m0.getBeginPoint().setValue(connector.getTransform().getHalfWidth().getValue());
        m0.getEndPoint().setValue(0.0);
    }

    static void buildStraightPath(Shape connector) {
        // Replaces all geometry with one MoveTo at (0, 0) and one LineTo to (EndX-BeginX,
        // EndY-BeginY). Width, height and half width are then taken from that line. Begin (1, 1)
        // and end (4, 3) give a LineTo to (3, 2).
        connector.getGeoms().clear();
        Geom geom = new Geom();
        // The geometry's index is the position returned when it is added. Each row below stores
        // the position returned by its own add call plus one in X.
        geom.setIndex(connector.getGeoms().add(geom));
        MoveTo m0 = new MoveTo();
        m0.getBeginPoint().setValue(0.0);
        m0.getEndPoint().setValue(0.0);
        m0.setX(connector.getGeoms().get(0).getPaths().add(m0) + 1);
        LineTo l1 = new LineTo();
        l1.getBeginPoint().setValue(
            connector.getConnectionPoints().getEndX().getValue() -
            connector.getConnectionPoints().getBeginX().getValue());
        l1.getEndPoint().setValue(
            connector.getConnectionPoints().getEndY().getValue() -
            connector.getConnectionPoints().getBeginY().getValue());
        l1.setX(connector.getGeoms().get(0).getPaths().addLineTo(l1) + 1);
        connector.getTransform().getWidth().setValue(l1.getBeginPoint().getValue());
        connector.getTransform().getHeight().setValue(l1.getEndPoint().getValue());
        connector.getTransform().getHalfWidth().setValue(l1.getBeginPoint().getValue() / 2.0);
        // This reads the master's first geometry, so a master needs at least one. With two rows or
        // fewer, no padding is added. Padding rows get only mode 2 and their X set.
        if (connector.getMaster() != null) {
            // Pad with extra segments so the row count matches the master's path
            for (int i = 2; i < connector.getMaster().getGeoms().get(0).getPaths().getCount(); i++) {
                LineTo l = new LineTo();
                l.setMode(2);
                l.setX(connector.getGeoms().get(0).getPaths().addLineTo(l) + 1);
            }
        }
    }

    static void buildArrowPath(Shape connector) {
        // Builds a MoveTo at (0, 0), then rows at (TextX, -halfWidth/10), (TextX, height) and
        // (width, height). TextX 1, half width 2, height 3 and width 4 give (1, -0.2), (1, 3) and
        // (4, 3). TextX, width, height and half width must already hold their values.
        connector.getGeoms().clear();
        Geom geom = new Geom();
        geom.setIndex(connector.getGeoms().add(geom));
        MoveTo m0 = new MoveTo();
        m0.getBeginPoint().setValue(0.0);
        m0.getEndPoint().setValue(0.0);
        m0.setX(connector.getGeoms().get(0).getPaths().add(m0) + 1);
        LineTo l1 = new LineTo();
        l1.getBeginPoint().setValue(connector.getTextBox().getTextX().getValue());
        l1.getEndPoint().setValue(-connector.getTransform().getHalfWidth().getValue() / 10.0);
        l1.setX(connector.getGeoms().get(0).getPaths().addLineTo(l1) + 1);
        LineTo l2 = new LineTo();
        l2.getBeginPoint().setValue(connector.getTextBox().getTextX().getValue());
        l2.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
        l2.setX(connector.getGeoms().get(0).getPaths().addLineTo(l2) + 1);
        LineTo l3 = new LineTo();
        l3.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
        l3.getEndPoint().setValue(connector.getTransform().getHeight().getValue());
        l3.setX(connector.getGeoms().get(0).getPaths().addLineTo(l3) + 1);
    }

    static void buildCurvePath(Shape connector) {
        // Builds one NURBSTo from (0, height/2) to (width, height/2), with knots 0, 1, 0, 1.
        connector.getGeoms().clear();
        Geom geom = new Geom();
        geom.setIndex(connector.getGeoms().add(geom));
        MoveTo m0 = new MoveTo();
        m0.getBeginPoint().setValue(0.0);
        m0.getEndPoint().setValue(connector.getTransform().getHeight().getValue() * 0.5);
        m0.setX(connector.getGeoms().get(0).getPaths().add(m0) + 1);
        NURBSTo sp = new NURBSTo();
        sp.getBeginPoint().setValue(connector.getTransform().getWidth().getValue());
        sp.getEndPoint().setValue(connector.getTransform().getHeight().getValue() * 0.5);
        sp.getKnot1().setValue(0.0);
        sp.getKnot2().setValue(1.0);
        sp.getKnot3().setValue(0.0);
        sp.getKnot4().setValue(1.0);
        sp.setX(connector.getGeoms().get(0).getPaths().add(sp) + 1);
        // This loop changes rows from index 2 onward in the master's first geometry, setting flags
        // 2 on each. The connector's own two rows are not touched by it.
        if (connector.getMaster() != null) {
            if (connector.getMaster().getGeoms().getCount() > 0)
                for (int i = 2; i < connector.getMaster().getGeoms().get(0).getPaths().getCount(); i++)
                    connector.getMaster().getGeoms().get(0).getPaths().get(i).setFlags(2);
        }
    }

    /// Records connection data (start/end shape + connection indices).
    private static void recordConnects(Shape sourceShape, Connection sourceConn,
                                        Shape targetShape, Connection targetConn,
                                        Shape connector, Page page) {
        // Any existing Connect whose start is this connector is replaced. When one is found, the
        // record just after it in the list is reused as the end record if it also starts at this
        // connector. Both are removed and then
        // appended, so the start record always ends up immediately before the end record.
        int connectIndex = -1;
        // The lookup and every record written use the connector's ID cast to int, so IDs beyond
        // the int range would not round-trip.
        Connect startConnect = page.getConnects().getByShapeId((int) connector.getID());
        if (startConnect == null)
            startConnect = new Connect();
        else {
            connectIndex = page.getConnects().indexOf(startConnect);
            page.getConnects().remove(startConnect);
        }
        // The begin record gets row 9 and the end record row 12. Columns are 100 plus the
        // connection index, and descriptions are 1-based: index 0 gives Connections.X1 and column
        // 100.
        startConnect.setStart((int) connector.getID());
        startConnect.setEnd((int) sourceShape.getID());
        startConnect.setLabel("BeginX");
        startConnect.setDescription("Connections.X" + IntUtil.toString(sourceConn.getIndex() + 1));
        startConnect.setRow(9);
        startConnect.setColumn(100 + sourceConn.getIndex());

        Connect endConnect = null;
        // After the start record is removed, the entry that followed it sits at connectIndex.
        if (connectIndex != -1 && connectIndex < page.getConnects().getCount() &&
            page.getConnects().get(connectIndex).getStart() == (int) connector.getID())
            endConnect = page.getConnects().get(connectIndex);
        if (endConnect == null)
            endConnect = new Connect();
        else
            page.getConnects().remove(endConnect);
        endConnect.setStart((int) connector.getID());
        endConnect.setEnd((int) targetShape.getID());
        endConnect.setLabel("EndX");
        endConnect.setDescription("Connections.X" + IntUtil.toString(targetConn.getIndex() + 1));
        endConnect.setRow(12);
        endConnect.setColumn(100 + targetConn.getIndex());
        page.getConnects().add(startConnect);
        page.getConnects().add(endConnect);
    }

    /// Formats a connection reference string: PAR(PNT(Sheet.<id>!Connections.X<n>,Sheet.<id>!Connections.Y<n>))
    /// where n is the connection index plus one.
    static String formatConnectionRef(long shapeId, int connIndex) {
        // No leading '=' is written, unlike the formulas attachNamedConnection produces. For
        // example, shape 5 with index 2 gives
        // PAR(PNT(Sheet.5!Connections.X3,Sheet.5!Connections.Y3)).
        return "PAR(PNT(Sheet." + shapeId + "!Connections.X" + (connIndex + 1) +
               ",Sheet." + shapeId + "!Connections.Y" + (connIndex + 1) + "))";
    }

    private static String formatConnectionFormula(long shapeId, String startDescription) {
        // The Y reference is derived from the X description. For Connections.X1, the text before
        // its last two characters, then Y, then its last character gives Connections.Y1.
        String formula = "PAR(PNT(Sheet." + shapeId + "!" + startDescription + ",Sheet." + shapeId + "!" +
                         startDescription.substring(0, 0 + (startDescription.length() - 2)) + "Y" + startDescription.substring(startDescription.length() - 1) + "))";
        String startDescriptionNoDots = StringHelper.replaceOrRemove(startDescription, ".", "");
        // A description with exactly two dots, such as Connections.In.X, instead keeps all but its
        // last two characters and appends .Y, giving Connections.In.Y.
        if (startDescription.length() - startDescriptionNoDots.length() == 2) {
            formula = "PAR(PNT(Sheet." + shapeId + "!" + startDescription + ",Sheet." + shapeId +
                       "!" + startDescription.substring(0, 0 + (startDescription.length() - 2)) + ".Y))";
        }
        return formula;
    }

    /// Returns where a connection lies within the extent of the shape's connections:
    /// 0 = highest y, 1 = lowest y, 2 = lowest x, 3 = highest x, otherwise 4.
    private static int getConnectionSite(Shape shape, Connection connection) {
        // The extremes start at ±Double.MAX_VALUE so that the first connection sets them. With
        // fewer than four own connections, the master's connections widen the extent too.
        // Exact-equality tests run in the order highest y, lowest y, lowest x, highest x, so a
        // corner at the lowest y returns 1. Offsets (0.5, 1), (0.5, 0), (0, 0.5) and (1, 0.5) map
        // to 0, 1, 2 and 3, and a centre (0.5, 0.5) gives 4.
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        for (Connection c : (Iterable<Connection>) shape.getConnections()) {
            left = Math.min(left, c.getWidth().getValue());
            top = Math.min(top, c.getHeight().getValue());
            right = Math.max(right, c.getWidth().getValue());
            bottom = Math.max(bottom, c.getHeight().getValue());
        }
        if (shape.getConnections().getCount() < 4) {
            if (shape.getMaster() != null) {
                for (Connection c : (Iterable<Connection>) shape.getMaster().getConnections()) {
                    left = Math.min(left, c.getWidth().getValue());
                    top = Math.min(top, c.getHeight().getValue());
                    right = Math.max(right, c.getWidth().getValue());
                    bottom = Math.max(bottom, c.getHeight().getValue());
                }
            }
        }

        if (connection.getHeight().getValue() == bottom) return 0;
        else if (connection.getHeight().getValue() == top) return 1;
        else if (connection.getWidth().getValue() == left) return 2;
        else if (connection.getWidth().getValue() == right) return 3;
        return 4;
    }

    /// Retrieves a connection at a specific connection-site index, creating it if needed.
    private static Connection getConnectionAt(Shape shape, int connectionSide) {
        // connectionSide is a site code. A code outside 0 to 4 finds nothing and yields a fresh
        // Connection that is not added to the shape.
        Connection connection = findConnectionOnSide(shape, connectionSide);
        if (connection == null) {
            connection = createConnectionOnSide(shape, connectionSide);
        }
        return connection;
    }

    /// Finds an existing connection on the specified side.
    private static Connection findConnectionOnSide(Shape shape, int connectionSide) {
        // Maps a site code to the expected offset: 0 is (width/2, height), 1 is (width/2, 0), 2 is
        // (0, height/2), 3 is (width, height/2) and 4 is the centre. FlipH equal to 2 swaps 0 and
        // 1, and FlipV equal to 2 swaps 2 and 3.
        double requiredOffsetX;
        double requiredOffsetY;

        if ((connectionSide == 0 && shape.getTransform().getFlipH().getValue() != 2) ||
            (connectionSide == 1 && shape.getTransform().getFlipH().getValue() == 2)) {
            requiredOffsetX = shape.getTransform().getWidth().getValue() / 2.0;
            requiredOffsetY = shape.getTransform().getHeight().getValue();
        } else if ((connectionSide == 1 && shape.getTransform().getFlipH().getValue() != 2) ||
                   (connectionSide == 0 && shape.getTransform().getFlipH().getValue() == 2)) {
            requiredOffsetX = shape.getTransform().getWidth().getValue() / 2.0;
            requiredOffsetY = 0.0;
        } else if ((connectionSide == 2 && shape.getTransform().getFlipV().getValue() != 2) ||
                   (connectionSide == 3 && shape.getTransform().getFlipV().getValue() == 2)) {
            requiredOffsetX = 0.0;
            requiredOffsetY = shape.getTransform().getHeight().getValue() / 2.0;
        } else if ((connectionSide == 3 && shape.getTransform().getFlipV().getValue() != 2) ||
                   (connectionSide == 2 && shape.getTransform().getFlipV().getValue() == 2)) {
            requiredOffsetX = shape.getTransform().getWidth().getValue();
            requiredOffsetY = shape.getTransform().getHeight().getValue() / 2.0;
        } else if (connectionSide == 4) {
            requiredOffsetX = shape.getTransform().getWidth().getValue() / 2.0;
            requiredOffsetY = shape.getTransform().getHeight().getValue() / 2.0;
        } else {
            return null;
        }

        // The first connection within 1e-6 of the expected offset on both axes is returned. If
        // none is that close, the result is null and a new connection is created.
        Connection foundConnection = null;
        for (Connection connection : (Iterable<Connection>) shape.getConnections()) {
            if (isNearlyEqual(connection.getWidth().getValue(), requiredOffsetX) &&
                isNearlyEqual(connection.getHeight().getValue(), requiredOffsetY)) {
                foundConnection = connection;
                break;
            }
        }
        return foundConnection;
    }

    /// Compares two values within a tolerance of 1e-6.
    static boolean isNearlyEqual(double a, double b) {
        // For example, 0.1 + 0.2 against 0.3 differs by about 5.6e-17 and counts as equal. A
        // difference of exactly 1e-6 does not, since the test is strict.
        return Math.abs(a - b) < 1e-6;
    }

    /// Creates a new connection on the specified side of the shape.
    private static Connection createConnectionOnSide(Shape shape, int connectionSide) {
        // The new row sits at the same offsets findConnectionOnSide looks for, with formulas
        // proportional to Width and Height, and stores the index returned by adding it. A 2 by 1
        // shape on site 3 with no flip gets (2, 0.5) with Width*1 and Height*0.5.
        Connection connection = new Connection();

        if ((connectionSide == 0 && shape.getTransform().getFlipH().getValue() != 2) ||
            (connectionSide == 1 && shape.getTransform().getFlipH().getValue() == 2)) {
            connection.getWidth().setValue(shape.getTransform().getWidth().getValue() / 2.0);
            connection.getHeight().setValue(shape.getTransform().getHeight().getValue());
            connection.getWidth().getFormula().setText("Width*0.5");
            connection.getHeight().getFormula().setText("Height*1");
            connection.setIndex(shape.getConnections().add(connection));
        } else if ((connectionSide == 1 && shape.getTransform().getFlipH().getValue() != 2) ||
                   (connectionSide == 0 && shape.getTransform().getFlipH().getValue() == 2)) {
            connection.getWidth().setValue(shape.getTransform().getWidth().getValue() / 2.0);
            connection.getHeight().setValue(0.0);
            connection.getWidth().getFormula().setText("Width*0.5");
            connection.getHeight().getFormula().setText("Height*0");
            connection.setIndex(shape.getConnections().add(connection));
        } else if ((connectionSide == 2 && shape.getTransform().getFlipV().getValue() != 2) ||
                   (connectionSide == 3 && shape.getTransform().getFlipV().getValue() == 2)) {
            connection.getWidth().setValue(0.0);
            connection.getHeight().setValue(shape.getTransform().getHeight().getValue() / 2.0);
            connection.getWidth().getFormula().setText("Width*0");
            connection.getHeight().getFormula().setText("Height*0.5");
            connection.setIndex(shape.getConnections().add(connection));
        } else if ((connectionSide == 3 && shape.getTransform().getFlipV().getValue() != 2) ||
                   (connectionSide == 2 && shape.getTransform().getFlipV().getValue() == 2)) {
            connection.getWidth().setValue(shape.getTransform().getWidth().getValue());
            connection.getHeight().setValue(shape.getTransform().getHeight().getValue() / 2.0);
            connection.getWidth().getFormula().setText("Width*1");
            connection.getHeight().getFormula().setText("Height*0.5");
            connection.setIndex(shape.getConnections().add(connection));
        } else if (connectionSide == 4) {
            connection.getWidth().setValue(shape.getTransform().getWidth().getValue() / 2.0);
            connection.getHeight().setValue(shape.getTransform().getHeight().getValue() / 2.0);
            connection.getWidth().getFormula().setText("Width*0.5");
            connection.getHeight().getFormula().setText("Height*0.5");
            connection.setIndex(shape.getConnections().add(connection));
        }

        return connection;
    }

    /// Offsets a point by the shape's corner position and those of its parents.
    private static PointD offsetPoint(Shape shape, PointD point) {
        // Adds the given shape's corner (centre minus half size), then each ancestor's in turn,
        // changing and returning the same point. A parent with centre (4, 3) and half size (1,
        // 0.5), inside a grandparent whose corner is (10, 0), moves (0, 0) to (13, 2.5).
        point.setX(point.getX() + shape.getTransform().getCenterX().getValue() - shape.getTransform().getHalfWidth().getValue());
        point.setY(point.getY() + shape.getTransform().getCenterY().getValue() - shape.getTransform().getHalfHeight().getValue());
        if (shape.getParent() != null)
            offsetPoint(shape.getParent(), point);
        return point;
    }

    /// Computes a connection point's absolute position in the page coordinate
    /// system, taking into account inherited geometry values, parent offsets,
    /// and rotation.
    private static PointD computeConnectionPoint(Shape shape, Shape connector, Connection connection) {
        // Parent offsets are added only when the connector itself has no parent. For a connector
        // with a parent, the point stays relative to the shape's own parent.
        PointD cp = new PointD();
        double x = 0.0;
        double y = 0.0;

        if (connector.getParent() == null) {
            PointD offset = new PointD();
            if (shape.getParent() != null)
                offset = offsetPoint(shape.getParent(), offset);
            x = offset.getX();
            y = offset.getY();
        }

        // Half sizes normally come from the HalfWidth and HalfHeight cells. They fall back to
        // width/2 and height/2 when the cell is unset or holds -Double.MAX_VALUE. A HalfHeight
        // with formula Inh and value -Double.MAX_VALUE on a shape with a master takes the master's
        // value instead.
        double halfWidth = shape.getTransform().getWidth().getValue() / 2.0;
        double halfHeight = shape.getTransform().getHeight().getValue() / 2.0;

        if (!shape.getTransform().getHalfWidth().isUnset() &&
            shape.getTransform().getHalfWidth().getValue() != -Double.MAX_VALUE)
            halfWidth = shape.getTransform().getHalfWidth().getValue();

        if (!shape.getTransform().getHalfHeight().isUnset() &&
            shape.getTransform().getHalfHeight().getValue() != -Double.MAX_VALUE)
            halfHeight = shape.getTransform().getHalfHeight().getValue();
        else if (shape.getMaster() != null &&
                 "Inh".equals(shape.getTransform().getHalfHeight().getFormula().getText()) &&
                 shape.getTransform().getHalfHeight().getValue() == -Double.MAX_VALUE)
            halfHeight = shape.getMaster().getTransform().getHalfHeight().getValue();

        // For example, centre (4, 3), half size (1, 0.5) and connection offset (2, 0.5) give (5,
        // 3) before rotation.
        cp.setX(x + shape.getTransform().getCenterX().getValue() - halfWidth + connection.getWidth().getValue());
        cp.setY(y + shape.getTransform().getCenterY().getValue() - halfHeight + connection.getHeight().getValue());

        Matrix2D pageTransform = new Matrix2D();
        // Rotation is about the shape's centre and applies only when the rotation and both centre
        // cells are set. Otherwise the identity matrix leaves the point unchanged. The point
        // passes through float, so the result carries float precision.
        if (!shape.getTransform().getRotation().isUnset() &&
            !shape.getTransform().getCenterX().isUnset() &&
            !shape.getTransform().getCenterY().isUnset()) {
            pageTransform.rotateAround(
                (float) AngleMath.convertAngle(shape.getTransform().getRotation().getValue()),
                new PathPoint((float) shape.getTransform().getCenterX().getValue(),
                              (float) shape.getTransform().getCenterY().getValue()));
        }

        PathPoint transformed = pageTransform.transformPoint(
            new PathPoint((float) cp.getX(), (float) cp.getY()));
        cp.setX(transformed.getX());
        cp.setY(transformed.getY());

        return cp;
    }

    /// Finds the connection on a shape that a Connect record references.
    private static Connection findConnectionForShape(Shape shape, Shape connector, Page page) {
        // Scans Connects whose start is the connector and whose end is the shape. A Connections.X
        // description is read with substringRange as a 1-based row number, falling back to the
        // master's row at that position. Any other Connections. description gives a name that is
        // cut at its first dot and looked up on the shape, then the master. The first such record
        // ends the search even if nothing is found.
        Connection connection = null;
        for (Connect nextConnect : (Iterable<Connect>) page.getConnects()) {
            if (nextConnect.getStart() != (int) connector.getID() ||
                nextConnect.getEnd() != (int) shape.getID()) {
                continue;
            }
            if (nextConnect.getDescription().startsWith("Connections.X") &&
                shape.getConnections().getCount() > 0) {
                int shapeConnectionId = IntUtil.parseInt(
                    StringHelper.substringRange(nextConnect.getDescription(), 0, 13));
                connection = shape.getConnections().getOrNull(shapeConnectionId - 1);
                if (connection == null && shape.getMaster() != null)
                    connection = shape.getMaster().getConnections().getOrNull(shapeConnectionId - 1);
                break;
            }
            // Records without the Connections. prefix, or any record when the shape has no
            // connections of its own, are skipped, and the scan moves on.
            if (!nextConnect.getDescription().startsWith("Connections.") ||
                shape.getConnections().getCount() <= 0) {
                continue;
            }
            String name = StringHelper.substringRange(nextConnect.getDescription(), 0, 12);
            int pos = name.indexOf(".");
            if (pos != -1) {
                name = name.substring(0, 0 + pos);
                connection = shape.getConnections().findByName(name);
                if (connection == null && shape.getMaster() != null)
                    connection = shape.getMaster().getConnections().findByName(name);
            }
            break;
        }
        return connection;
    }

    /// Finds the Connect record between a shape and connector.
    private static Connect findConnect(Shape shape, Shape connector, Page page) {
        // Returns the first Connect from the connector to the shape, or null. When both ends
        // attach to the same shape, routeConnector gets the same record for both ends.
        Connect connect = null;
        for (Connect nextConnect : (Iterable<Connect>) page.getConnects()) {
            if (nextConnect.getStart() == (int) connector.getID() &&
                nextConnect.getEnd() == (int) shape.getID()) {
                connect = nextConnect;
                break;
            }
        }
        return connect;
    }
}
