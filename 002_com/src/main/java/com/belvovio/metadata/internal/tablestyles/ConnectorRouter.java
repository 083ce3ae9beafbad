/*
 * Clamps a shape's position and size so that it stays inside page margins, and gives subclasses
 * access to the layout host's four bound sources and to the page size of the shape model's owner.
 * Subclasses supply route and adjustPath. keepInsideBounds works on one-element arrays, so the
 * caller sees the moved point and the shrunk size at index 0. For each axis it first handles the
 * near margin and then the far one. After each move it calls the matching clamp helper, which
 * reapplies the near margin and shrinks the extent if the shape still overflows.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.core.engine.model.ms.System.MathHelper;

abstract class ConnectorRouter {

    private LayoutHost layoutHost;
    private AxisRangeCalculator shapeModel;
    protected boolean routingDone = false;

    public ConnectorRouter(LayoutHost layoutHost, AxisRangeCalculator shapeModel) {
        this.layoutHost = layoutHost;
        this.shapeModel = shapeModel;
    }

    abstract void route(RenderContext context);

    abstract void adjustPath(PointF[] startingConnectorPoint, SizeF[] endingConnectorPoint);

    protected final AxisLabelSource getLeftBound() {
        return layoutHost.getLeftBound();
    }

    protected final AxisLabelSource getRightBound() {
        return layoutHost.getRightBound();
    }

    protected final AxisLabelSource getTopBound() {
        return layoutHost.getTopBound();
    }

    protected final AxisLabelSource getBottomBound() {
        return layoutHost.getBottomBound();
    }

    protected final ChartSeriesSource getPageSize() {
        return shapeModel.getOwner().getPageSize();
    }

    protected final AxisRangeCalculator getShapeModel() {
        return shapeModel;
    }

    protected final LayoutHost getLayoutHost() {
        return layoutHost;
    }

    /**
     * Moves and shrinks the shape so that it keeps the given margins inside the page.
     * Returns true if the position or the size was changed.
     */
    final boolean keepInsideBounds(PointF[] startingConnectorPoint, SizeF[] endingConnectorPoint, float leftBound, float rightBound, float topBound, float bottomBound) {
        boolean horizontalUpd = false;
        boolean verticalUpd = false;

        // Left margin: when the shape starts left of it, the shape is snapped onto it and the
        // width may be trimmed by clampX.
        if (leftBound > startingConnectorPoint[0].getX()) {
            startingConnectorPoint[0].setX(leftBound);
            clampX(endingConnectorPoint, startingConnectorPoint, leftBound, rightBound);
            horizontalUpd = true;
        }
        // The gap between the shape's right edge and the page edge is rounded to two decimals
        // before it is compared, so float noise such as 4.9999997 against a margin of 5 does not
        // trigger a move. Example: page 100, x 20, width 90, right margin 5 gives a gap of -10, so
        // x shifts left by 20+90+5-100 = 15 and becomes 5.
        if (rightBound > MathHelper.roundToDigits((getPageSize().getWidth() - (startingConnectorPoint[0].getX() + endingConnectorPoint[0].getWidth())), 2)) {
            startingConnectorPoint[0].setX(startingConnectorPoint[0].getX() - (startingConnectorPoint[0].getX() + endingConnectorPoint[0].getWidth() + rightBound - getPageSize().getWidth()));
            // Continuing the example with a left margin of 10: clampX pushes x back to 10, then
            // trims the width by the remaining 10+90+5-100 = 5 overflow, leaving 85.
            clampX(endingConnectorPoint, startingConnectorPoint, leftBound, rightBound);
            horizontalUpd = true;
        }

        if (topBound > startingConnectorPoint[0].getY()) {
            startingConnectorPoint[0].setY(topBound);
            clampY(endingConnectorPoint, startingConnectorPoint, topBound, bottomBound);
            verticalUpd = true;
        }
        // Same right-edge logic as the horizontal case, applied to the bottom edge against the
        // page height and the bottom margin.
        if (bottomBound > MathHelper.roundToDigits((getPageSize().getHeight() - (startingConnectorPoint[0].getY() + endingConnectorPoint[0].getHeight())), 2)) {
            startingConnectorPoint[0].setY(startingConnectorPoint[0].getY() - (startingConnectorPoint[0].getY() + endingConnectorPoint[0].getHeight() + bottomBound - getPageSize().getHeight()));
            clampY(endingConnectorPoint, startingConnectorPoint, topBound, bottomBound);
            verticalUpd = true;
        }

        return verticalUpd || horizontalUpd;
    }

    /**
     * Enforces the left margin first and then reduces the width by however far the right edge plus
     * the right margin passes the page width. Nothing here keeps the width positive when both
     * margins together exceed the page width.
     */
    private void clampX(SizeF[] endingConnectorPoint, PointF[] startingConnectorPoint, float leftBound, float rightBound) {
        float pageWidth = getPageSize().getWidth();
        if (leftBound > startingConnectorPoint[0].getX()) {
            startingConnectorPoint[0].setX(leftBound);
        }
        if ((startingConnectorPoint[0].getX() + endingConnectorPoint[0].getWidth() + rightBound - pageWidth) > 0) {
            endingConnectorPoint[0].setWidth(endingConnectorPoint[0].getWidth() - (startingConnectorPoint[0].getX() + endingConnectorPoint[0].getWidth() + rightBound - pageWidth));
        }

    }

    /**
     * Vertical counterpart of clampX: enforces the top margin, then cuts the height by the
     * overflow past the bottom margin.
     */
    private void clampY(SizeF[] endingConnectorPoint, PointF[] startingConnectorPoint, float topBound, float bottomBound) {
        float pageHeight = getPageSize().getHeight();

        if (topBound > startingConnectorPoint[0].getY()) {
            startingConnectorPoint[0].setY(topBound);
        }
        if ((startingConnectorPoint[0].getY() + endingConnectorPoint[0].getHeight() + bottomBound - pageHeight) > 0) {
            endingConnectorPoint[0].setHeight(endingConnectorPoint[0].getHeight() - (startingConnectorPoint[0].getY() + endingConnectorPoint[0].getHeight() + bottomBound - pageHeight));
        }

    }


}
