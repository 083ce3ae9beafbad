/*
 * Collects the operators that build one path of a paint operation and derives facts about it in
 * user space: its bounding box, whether it traces an axis-aligned rectangle, and where it sits
 * against a caller's text rectangle. Items arrive through the constructor and appendItem. A
 * rectangle operator restarts the list, and a close-path or updateRectangular re-runs the shape
 * test. getBounds computes the box on first use through the owner's graphics-state transform and
 * caches it, so the owner's transform and line width at that first call decide the result.
 * isSimilarSize, isInColumn and isInRow compare that cached box with a given rectangle, while
 * getIntersectionParams maps a combined rectangle back through the inverse transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.paths;

import com.belvovio.metadata.internal.pdf.PointD;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentStreamProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.Item;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePath;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.QuadCurveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToV;

public class PathBounds {
    /**
     returned in User coordinates.
     */
    private Rectangle2 bounds;
    /**
     * Path operators with their positions, in arrival order; the first entry decides which branch
     * computeBounds and getIntersectionParams take.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> items;
    /**
     * Set directly by a rectangle operator or by the result of isValidShape; read through
     * isRectangular.
     */
    private boolean rectangular;
    /**
     * Supplies the graphics state (transform, line width, dash array), the paint mode, the paths
     * and the paint items, so it must be set before getBounds or any geometry check runs.
     */
    private PaintOperation owner;
    /**
     * Operator names "l", "v", "y", "c" sit at indexes 0 to 3, matching the switch cases in
     * computeBounds.
     */
    private static final StringSet typeIndex = new StringSet("l", "v", "y", "c");

    public PathBounds(PaintOperation owner, ContentStreamProcessor.ItemPosition item) {
        this.rectangular = false;
        this.bounds = null;
        this.owner = null;

        this.owner = owner;
        items = new GenericList<>();
        // The first item goes through appendItem, so a leading rectangle operator already marks
        // the path rectangular.
        appendItem(item);
    }

    final void appendItem(ContentStreamProcessor.ItemPosition item) {
        if (CastHelper.is(item.getOperator(), Item.class)) {
            // a rectangle operator replaces everything collected so far
            rectangular = true;
            if (items.size() > 0) {
                items.clear();
            }
        }
        items.addItem(item);
        // Only a close-path triggers the shape test here; other operators leave the flag
        // unchanged, and updateRectangular re-runs the same test on demand.
        if (CastHelper.is(item.getOperator(), ClosePath.class)) {
            rectangular = isValidShape();
        }
    }

    final void updateRectangular() {
        rectangular = isValidShape();
    }

    /**
     Returns path bounds in User coordinates, computed on first use.
     */
    public final Rectangle2 getBounds() {
        // A null value marks a box not yet computed; nothing in this class clears it when items or
        // the owner change, so a cached box stays after replaceRectangle or setOwner.
        if (bounds == null) {
            computeBounds();
        }
        return bounds;
    }

    private void computeBounds() {
        if (items.size() == 0) {
            bounds = Rectangle2.getEmpty();
        }
        double userX;
        double userY;
        // A path starting with a move grows a one-point box at the transformed start point by each
        // segment's end point; curve control points are never added, so a bulging curve can reach
        // past the box.
        if (CastHelper.is(items.get_Item(0).getOperator(), MoveTo.class)) {
            MoveTo moveTo = CastHelper.cast(items.get_Item(0).getOperator(), MoveTo.class);
            double[] userXPtr = new double[]{0.0};
            double[] userYPtr = new double[]{0.0};
            owner.getGraphicsState().getTransform().transformPoint(moveTo.getX(), moveTo.getY(), userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            bounds = new Rectangle2(userX, userY, userX, userY);
            for (ContentStreamProcessor.ItemPosition q : items) {
                // Only the four names in typeIndex select a case; the loop also visits the leading
                // move, which adds nothing here.
                switch (typeIndex.indexOf(q.getOperator().getOperatorName())) {
                    case 0: {
                        LineTo lineTo = CastHelper.cast(q.getOperator(), LineTo.class);
                        userXPtr[0] = userX;
                        userYPtr[0] = userY;
                        owner.getGraphicsState().getTransform().transformPoint(lineTo.getX(), lineTo.getY(), userXPtr, userYPtr);
                        userX = userXPtr[0];
                        userY = userYPtr[0];
                        bounds = bounds.union(new Rectangle2(userX, userY, userX, userY));
                        break;
                    }
                    case 1: {
                        // For "v" the end point is points[1], while for "c" below it is points[2],
                        // the last of three.
                        QuadCurveTo quad = CastHelper.cast(q.getOperator(), QuadCurveTo.class);
                        userXPtr[0] = userX;
                        userYPtr[0] = userY;
                        owner.getGraphicsState().getTransform().transformPoint(quad.getPoints()[1].getX(),
                                quad.getPoints()[1].getY(), userXPtr, userYPtr);
                        userX = userXPtr[0];
                        userY = userYPtr[0];
                        bounds = bounds.union(new Rectangle2(userX, userY, userX, userY));
                        break;
                    }
                    case 2: {
                        CurveToV curveToV = CastHelper.cast(q.getOperator(), CurveToV.class);
                        userXPtr[0] = userX;
                        userYPtr[0] = userY;
                        owner.getGraphicsState().getTransform().transformPoint(curveToV.getPoints()[1].getX(),
                                curveToV.getPoints()[1].getY(), userXPtr, userYPtr);
                        userX = userXPtr[0];
                        userY = userYPtr[0];
                        bounds = bounds.union(new Rectangle2(userX, userY, userX, userY));
                        break;
                    }
                    case 3: {
                        CurveToOperator curve = CastHelper.cast(q.getOperator(), CurveToOperator.class);
                        userXPtr[0] = userX;
                        userYPtr[0] = userY;
                        owner.getGraphicsState().getTransform().transformPoint(curve.getPoints()[2].getX(),
                                curve.getPoints()[2].getY(), userXPtr, userYPtr);
                        userX = userXPtr[0];
                        userY = userYPtr[0];
                        bounds = bounds.union(new Rectangle2(userX, userY, userX, userY));
                        break;
                    }
                }
            }
            // Widening uses only the y part of the transformed line-width vector, so only bottom
            // and top move, each by half. Example: width 2 under a transform scaling y by 1.5
            // gives yt 3, so bottom drops by 1.5 and top rises by 1.5, while left and right stay
            // put.
            if (owner.getGraphicsState().getLineWidth() > 0.0001) {
                // adjust bounds by line width
                userXPtr[0] = userX;
                userYPtr[0] = userY;
                owner.getGraphicsState().getTransform().transformVector(0.0, owner.getGraphicsState().getLineWidth(), userXPtr, userYPtr);
                double xt = userXPtr[0];
                double yt = userYPtr[0];
                bounds.setBottom(bounds.getBottom() - MathUtils.abs(yt) / 2);
                bounds.setTop(bounds.getTop() + MathUtils.abs(yt) / 2);
            }
        } else if (CastHelper.is(items.get_Item(0).getOperator(), Item.class)) {
            Item item = CastHelper.cast(items.get_Item(0).getOperator(), Item.class);
            double[] userXPtr = new double[]{0};
            double[] userYPtr = new double[]{0};
            owner.getGraphicsState().getTransform().transformPoint(item.getX(),
                    item.getY(), userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            PointD p1 = new PointD(userX, userY);
            userXPtr[0] = userX;
            userYPtr[0] = userY;
            owner.getGraphicsState().getTransform().transformPoint(item.getX() + item.getWidth(),
                    item.getY() + item.getHeight(),
                    userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            PointD p2 = new PointD(userX, userY);

            bounds = new Rectangle2(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        } else {
            // Paths starting with any other operator get an empty box.
            bounds = Rectangle2.getEmpty();
        }
    }

    public final PaintOperation getOwner() {
        return owner;
    }

    final void setOwner(PaintOperation value) {
        owner = value;
    }

    /**
     this is a Rectangle operator or a rectangle determined from path.
     */
    public final boolean isRectangular() {
        return rectangular;
    }

    public final GenericList<ContentStreamProcessor.ItemPosition> getAllItems() {
        // A fresh list is returned, so the caller can change it without touching this path's
        // items.
        GenericList<ContentStreamProcessor.ItemPosition> all = new GenericList<>();
        all.addRange(items);
        // The owner's paint items are added only when this is the owner's sole path; with several
        // paths none of them receives those items.
        if (getOwner().getPaths().size() == 1) {
            all.addRange(getOwner().getPaintItems());
        }
        return all;
    }

    private boolean isValidShape() {
        // A lone rectangle operator counts as rectangular at once.
        if (items.size() == 1 && CastHelper.is(items.get_Item(0).getOperator(), Item.class)) {
            return true;
        }

        // An odd count passes only if it ends in close-path. For example, move plus three lines
        // plus close-path (5 items) goes on, while move plus two lines (3 items) fails here.
        if (items.size() % 2 == 1) {
            if (!CastHelper.is(items.get_Item(items.size() - 1).getOperator(), ClosePath.class)) {
                return false;
            }
        }

        // Four or five items must be a move and three lines that trace an axis-aligned rectangle;
        // a fifth item is the close-path already checked above.
        if (items.size() == 4 || items.size() == 5) {
            return isCurveAt(0);
        }

        // Any other count of at least two that starts with move then line passes without any
        // geometry check, e.g. six items: a move followed by five lines.
        if (items.size() >= 2 && CastHelper.is(items.get_Item(0).getOperator(), MoveTo.class)
                && CastHelper.is(items.get_Item(1).getOperator(), LineTo.class)) {
            return true;
        }

        return false;
    }

    private boolean isCurveAt(int start) {
        // Points are read in the path's own coordinates, before any transform, so axis alignment
        // is judged there; the caller must ensure items exist up to start + 3.
        PointD[] curvePoint = new PointD[4];
        if (!CastHelper.is(items.get_Item(start).getOperator(), MoveTo.class)) {
            return false;
        }
        MoveTo moveTo = CastHelper.cast(items.get_Item(start).getOperator(), MoveTo.class);
        curvePoint[0] = new PointD(moveTo.getX(), moveTo.getY());
        for (int k = 1; k <= 3; k++) {
            if (!CastHelper.is(items.get_Item(start + k).getOperator(), LineTo.class)) {
                return false;
            }
            LineTo lineTo = CastHelper.cast(items.get_Item(start + k).getOperator(), LineTo.class);
            curvePoint[k] = new PointD(lineTo.getX(), lineTo.getY());
        }

        // check is vertical line in first and last point
        if (StringChecks.approxEquals(curvePoint[0].getX(), curvePoint[3].getX(), 0.0001)) {
            // Traced example: (0,0), (10,0), (10,5), (0,5) shares x between first and last, the
            // middle pair shares x = 10, each horizontal edge keeps its y, and the heights 0 and 5
            // differ, so it is accepted; every comparison uses a tolerance of 0.0001.
            if (StringChecks.approxEquals(curvePoint[1].getX(), curvePoint[2].getX(), 0.0001) &&
                    StringChecks.approxEquals(curvePoint[0].getY(), curvePoint[1].getY(), 0.0001) &&
                    StringChecks.approxEquals(curvePoint[2].getY(), curvePoint[3].getY(), 0.0001) &&
                    !StringChecks.approxEquals(curvePoint[0].getY(), curvePoint[3].getY(), 0.0001)) {
                return true;
            }
        } else {
            // check is horizontal line in first and last point
            if (StringChecks.approxEquals(curvePoint[0].getY(), curvePoint[3].getY(), 0.0001) &&
                    StringChecks.approxEquals(curvePoint[1].getY(), curvePoint[2].getY(), 0.0001) &&
                    StringChecks.approxEquals(curvePoint[0].getX(), curvePoint[1].getX(), 0.0001) &&
                    StringChecks.approxEquals(curvePoint[2].getX(), curvePoint[3].getX(), 0.0001)) {
                // The mirrored case, e.g. (0,0), (0,5), (10,5), (10,0), goes up, across, then
                // down; reaching this branch already means first and last x differ, so the width
                // is nonzero.
                return true;
            }
        }

        return false;
    }

    public final double[] getIntersectionParams(Rectangle2 rect) {
        // A paint mode other than 4, an empty box, and a path starting with a move all yield null.
        if (getOwner().getPaintMode() != 4) {
            return null;
        }

        if (getBounds().isEmpty()) {
            return null;
        }
        double userX;
        double userY;

        if (CastHelper.is(items.get_Item(0).getOperator(), MoveTo.class)) {
            return null;
        } else if (CastHelper.is(items.get_Item(0).getOperator(), Item.class)) {
            Item item = CastHelper.cast(items.get_Item(0).getOperator(), Item.class);
            double[] userXPtr = new double[]{0};
            double[] userYPtr = new double[]{0};
            owner.getGraphicsState().getTransform().transformPoint(item.getX(),
                    item.getY(), userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            PointD p1 = new PointD(userX, userY);
            userXPtr[0] = userX;
            userYPtr[0] = userY;
            owner.getGraphicsState().getTransform().transformPoint(item.getX() + item.getWidth(),
                    item.getY() + item.getHeight(),
                    userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            PointD p2 = new PointD(userX, userY);

            Rectangle2 pathRect = new Rectangle2(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            // If the rectangle built from the operator already holds rect (tested with angle
            // argument 0), null is returned.
            if (pathRect.containsRotated(rect, 0)) {
                return null;
            }
            // The box covering both rectangles is mapped back through the inverse transform and
            // returned as x, y, width, height in the operator's own coordinates. Example: identity
            // transform, pathRect 0..10 by 0..10 and rect 5..20 by 0..10 give {0, 0, 20, 10}.
            Rectangle2 intersection = pathRect.union(rect);
            userXPtr[0] = userX;
            userYPtr[0] = userY;
            owner.getGraphicsState().getTransform().inverseTransformPoint(intersection.getLeft(), intersection.getBottom(), userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            p1 = new PointD(userX, userY);
            userXPtr[0] = userX;
            userYPtr[0] = userY;
            owner.getGraphicsState().getTransform().inverseTransformPoint(intersection.getRight(), intersection.getTop(), userXPtr, userYPtr);
            userX = userXPtr[0];
            userY = userYPtr[0];
            p2 = new PointD(userX, userY);
            double width = p2.getX() - p1.getX();
            double height = p2.getY() - p1.getY();

            return new double[]{p1.getX(), p1.getY(), width, height};
        }
        return null;
    }

    public final void replaceRectangle(ContentStreamProcessor.ItemPosition value) {
        // Only a path starting with a rectangle operator has its first item swapped; otherwise the
        // call does nothing.
        if (CastHelper.is(items.get_Item(0).getOperator(), Item.class)) {
            items.set_Item(0, value);
        }
    }

    /**
     * @param rect user space.
     */
    public final boolean isSimilarSize(Rectangle2 rect, double lineWidth) {
        // The overlap must be at least half as wide as the wider of the two rectangles, and at
        // least 0.7 times as tall as the larger of lineWidth and the box height. Example: rect 100
        // wide and box 80 wide need an overlap at least 50 wide.
        if (!rect.intersects(getBounds())) {
            return false;
        }

        Rectangle2 intersection = rect.intersect(getBounds());
        double width = MathUtils.max(rect.getWidth(), getBounds().getWidth());
        if (intersection.getWidth() < width / 2) {
            return false;
        }
        final double thresholdLineHeight = 0.7;
        double lineWidthToCompare = MathUtils.max(lineWidth, getBounds().getHeight());
        if (intersection.getHeight() < lineWidthToCompare * thresholdLineHeight) {
            return false;
        }
        return true;
    }

    /**
     * @param rect user space.
     */
    public final boolean isInColumn(Rectangle2 rect, double lineHeight) {
        // The box must be between 0.0001 and 0.2 of lineHeight tall, and its vertical centre must
        // lie from rect's bottom up to a third of lineHeight above it. Example: lineHeight 12
        // allows a height up to 2.4 and a centre between rect.bottom and rect.bottom + 4.
        double reliableBestHeight = 0.2;
        if (getBounds().getHeight() < 0.0001) {
            return false;
        } else if (getBounds().getHeight() > lineHeight * reliableBestHeight) {
            return false;
        }

        double n = 3;
        double midY = (getBounds().getBottom() + getBounds().getTop()) / 2;
        if (midY < rect.getBottom() || midY > rect.getBottom() + lineHeight / n) {
            return false;
        }
        return true;
    }

    /**
     * @param rect user space.
     */
    public final boolean isInRow(Rectangle2 rect) {
        // The box must be at most half as tall as rect and at least 0.8 times as wide, with its
        // centre in rect's middle third. Example: rect bottom 100 and height 12 give a height
        // limit of 6 and a centre range of 104 to 108.
        double reliableBestHeight = 0.5;
        if (getBounds().getHeight() < 0.0001) {
            return false;
        } else if (getBounds().getHeight() > rect.getHeight() * reliableBestHeight) {
            return false;
        }
        double reliableBestWidth = 0.8;
        if (getBounds().getWidth() < rect.getWidth() * reliableBestWidth) {
            return false;
        }

        double n = 3;
        double midY = getBounds().getBottom() + getBounds().getHeight() / 2;
        double min = rect.getBottom() + rect.getHeight() / n;
        double max = rect.getBottom() + rect.getHeight() * 2 / n;
        if (midY < min || midY > max) {
            return false;
        }
        return true;
    }

    public final boolean hasZeroLength() {
        // The result is true only when the first dash-array entry is present and lies within
        // 0.000001 of zero; entries are compared with null, so they are boxed values.
        boolean hasX = owner.getGraphicsState().getDashArray()[0] != null;
        boolean hasY = owner.getGraphicsState().getDashArray()[0] != null && Math.abs(owner.getGraphicsState().getDashArray()[0]) < 0.000001;
        return hasX && hasY;
    }
}
