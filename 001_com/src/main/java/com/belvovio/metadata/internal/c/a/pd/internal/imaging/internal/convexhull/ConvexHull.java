/*
 * Computes the convex hull of the non-background pixels of a row-major pixel buffer using a
 * Graham-style stack scan. prepareHullInput picks the left-most foreground pixel of the lowest row
 * as the pivot. PolarUtils then turns every foreground pixel into a polar point around that pivot.
 * The points are sorted by angle and then radius, and only one point is kept per angle. convexHull
 * walks the sorted points, pops stack entries that fail the turn test, and returns the stack of
 * hull vertices.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.convexhull;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathUtils;

/**
 * Returns an object stack containing all the points of convex hull for the image fragment
 */
public final class ConvexHull {
    private ConvexHull() {
    }

    /**
     * The one-element holder arrays let prepareHullInput hand back both the pivot and the filtered
     * point list. pixels is indexed as width times height values of imageFragment.
     */
    public static ObjectStack<PolarPoint> convexHull(ImageSource imageFragment, int[] pixels, int bkgColor) {
        PolarPoint startPoint = new PolarPoint();
        PolarPoint[] startPointHolder = {startPoint};
        GenericList[] polarPointsHolder = {null};

        prepareHullInput(imageFragment, pixels, bkgColor, startPointHolder, polarPointsHolder);
        GenericList<PolarPoint> polarPoints = polarPointsHolder[0];
        ObjectStack<PolarPoint> convexHullPoints = new ObjectStack<PolarPoint>();
        // get_Item(1) presumes the filtered list holds at least two points.
        convexHullPoints.push(polarPoints.get_Item(0));
        convexHullPoints.push(polarPoints.get_Item(1));

        for (int i = 2; i < polarPoints.size(); i++) {
            // The top entry is discarded while the turn test gives a non-negative area (collinear
            // included) and at least two entries remain beneath it. The last entry popped is
            // pushed back before the new point. Example: with stack (0,0),(2,2),(4,2) and new
            // point (6,2), the area is 0, so (4,2) is dropped. Then (2,2) is popped, has only one
            // entry beneath it, and goes back on the stack.
            PolarPoint p2 = convexHullPoints.pop();
            boolean isLeftPoint = PolarUtils.signedTriangleArea(convexHullPoints.peek().getCartesian(), p2.getCartesian(), polarPoints.get_Item(i).getCartesian()) >= 0;
            while (convexHullPoints.size() > 1 && isLeftPoint) {
                p2 = convexHullPoints.pop();
                if (convexHullPoints.size() > 0) {
                    isLeftPoint = PolarUtils.signedTriangleArea(convexHullPoints.peek().getCartesian(), p2.getCartesian(), polarPoints.get_Item(i).getCartesian()) >= 0;
                }
            }

            convexHullPoints.push(p2);
            convexHullPoints.push(polarPoints.get_Item(i));
        }

        return convexHullPoints;
    }

    /**
     * Sorting puts points of equal angle next to each other, so removeDuplicates only has to
     * compare neighbours. Ties on angle are ordered by radius.
     */
    private static void prepareHullInput(final ImageSource imageFragment, final int[] pixels, final int bkgColor, PolarPoint[] startPointHolder, GenericList<PolarPoint>[] polarPointsHolder) {
        startPointHolder[0] = findStartPoint(imageFragment, pixels, bkgColor);
        polarPointsHolder[0] = PolarUtils.collectPolarPoints(imageFragment, pixels, bkgColor, startPointHolder[0]);
        polarPointsHolder[0].sort(new Comparer2<PolarPoint>() {
            @Override
            public int compare(final PolarPoint x, final PolarPoint y) {
                int result = DoubleFormatter.compare(x.getPolar().getAngle(), y.getPolar().getAngle());
                if (result != 0) {
                    return result;
                }

                return DoubleFormatter.compare(x.getPolar().getRadius(), y.getPolar().getRadius());
            }
        });
        polarPointsHolder[0] = removeDuplicates(polarPointsHolder[0]);
    }

    /**
     * Keeps the last point of each run whose angle is within 1e-4 of the previously kept point;
     * after the radius tie-break, that is the point sorted last. The first two points are copied
     * without the check.
     */
    private static GenericList<PolarPoint> removeDuplicates(GenericList<PolarPoint> sortedPolarPoints) {
        GenericList<PolarPoint> polarPoints = new GenericList<>();
        polarPoints.addItem(sortedPolarPoints.get_Item(0));
        polarPoints.addItem(sortedPolarPoints.get_Item(1));

        for (int i = 2; i < sortedPolarPoints.size(); i++) {
            if (isSameAngle(sortedPolarPoints.get_Item(i), polarPoints.get_Item(polarPoints.size() - 1))) {
                polarPoints.set_Item(polarPoints.size() - 1, sortedPolarPoints.get_Item(i));
            }
            else {
                polarPoints.addItem(sortedPolarPoints.get_Item(i));
            }
        }

        return polarPoints;
    }

    protected static boolean isSameAngle(PolarPoint p1, PolarPoint p2) {
        return isWithinAngle(p1, p2, 1e-4);
    }

    private static boolean isWithinAngle(PolarPoint p1, PolarPoint p2, double epsilon) {
        return MathUtils.abs(p1.getPolar().getAngle() - p2.getPolar().getAngle()) < epsilon;
    }

    /**
     * Rows are scanned from the bottom and columns from the left, so the result is the left-most
     * foreground pixel of the lowest row that has one. If no pixel differs from the background,
     * (0, 0) is returned. The polar part is always zero.
     */
    private static PolarPoint findStartPoint(ImageSource imageFragment, int[] pixels, int bkgndColor) {
        int bottom = imageFragment.getHeight() - 1;
        int right = imageFragment.getWidth();

        for (int y = bottom; y >= 0; y--) {
            for (int x = 0; x < right; x++) {
                if (pixels[(y * right) + x] != bkgndColor) {
                    return new PolarPoint(new PolarCoordinate(0, 0), new Point2(x, y));
                }
            }
        }

        return new PolarPoint(new PolarCoordinate(0, 0), new Point2(0, 0));
    }
}
