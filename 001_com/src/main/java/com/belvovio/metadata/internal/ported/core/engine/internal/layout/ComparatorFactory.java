/*
 * Builds comparators that order LayoutCursor objects by one geometric value of the LayoutElement
 * each cursor returns from getItem(): position, a bounds edge, a center coordinate, a size, the
 * area, the height-to-width ratio or the measure. A caller passes an integer order code to create
 * for one direction, or to createReverse for the opposite direction on the codes that have one,
 * and gets a new comparator instance on each call. Every nested comparator follows the same steps:
 * cast both arguments, reject a null cursor with ArgumentException, return 0 when either item is
 * an EmptyItem, and otherwise return -1, 0 or 1. Values that TextLayoutMetrics.approximatelyEqual
 * accepts count as a tie before any strict less-than test runs.
 */
package com.belvovio.metadata.internal.ported.core.engine.internal.layout;

import com.belvovio.metadata.internal.ported.core.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.core.engine.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;

import java.util.Comparator;

/**
 * Holds no fields; the nested comparator classes are stateless, so the instances from create and
 * createReverse carry no shared data.
 */
public class ComparatorFactory {
    /**
     * Orders cursors by item position, X first and Y second, smallest first; it is the comparator
     * for order code 0 and has no reverse.
     */
    private static class PositionAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            // The cast happens before any check, so an argument that is not a LayoutCursor fails
            // with ClassCastException, while a null argument passes the cast and is caught in
            // compareItems.
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            // Either cursor being null aborts the sort with ArgumentException instead of returning
            // an ordering, so a collection holding null entries cannot be sorted with this
            // comparator.
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            // Starting at 0 means the value is returned unchanged whenever the EmptyItem test
            // below skips the comparison, so such a pair counts as equal.
            int result = 0;

            // Each cursor is asked once for its element; all later comparisons read position
            // values from these two locals.
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();

            // If either element is an EmptyItem, none of its position is read and the pair ties;
            // only two non-empty elements are actually compared.
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // X decides the order unless the two X values count as approximately equal; only
                // then does Y decide. Example: positions (10, 5) and (10, 8) tie on X, Y gives 5 -
                // 8 = -3 < 0, so the result is -1 and the first cursor sorts before the second.
                if (TextLayoutMetrics.approximatelyEqual(item1.getPosition().getX(), item2.getPosition().getX())) {
                    // A tie on both X and Y returns 0; when X differs, Y is never read, so (3, 99)
                    // still sorts before (4, 0).
                    if (TextLayoutMetrics.approximatelyEqual(item1.getPosition().getY(), item2.getPosition().getY()))
                        result = 0;
                    else if (item1.getPosition().getY() - item2.getPosition().getY() < 0)
                        result = -1;
                    else result = 1;
                } else if (item1.getPosition().getX() - item2.getPosition().getX() < 0)
                    result = -1;
                else result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the bottom edge of the item bounds, smallest first; it is the comparator
     * for order code 1 and has no reverse.
     */
    private static class BoundsBottomAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;

            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();

            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // The tolerance test runs before the strict comparison, so two bottoms that differ
                // only within what approximatelyEqual accepts give 0 rather than -1 or 1.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getBottom(), item2.getBounds().getBottom()))
                    result = 0;
                else if (item1.getBounds().getBottom() < item2.getBounds().getBottom())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the Y of the item bounds, smallest first; it serves order code 2, and
     * BoundsYDesc is its opposite from createReverse.
     */
    private static class BoundsYAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;

            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();

            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Example: bounds Y of 12 and 40 are not approximately equal, 12 < 40 holds, so
                // the result is -1 and the cursor with Y 12 comes first.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getY(), item2.getBounds().getY()))
                    result = 0;
                else if (item1.getBounds().getY() < item2.getBounds().getY())
                    result = -1;
                else
                    result = 1;
            }

            return result;
        }
    }

    /**
     * Orders cursors by the X of the item bounds, smallest first; it serves order code 3 and has
     * no reverse.
     */
    private static class BoundsXAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;

            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();

            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Same three-way test as the other single-value comparators: approximate tie gives
                // 0, a smaller left X gives -1, anything else gives 1.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getX(), item2.getBounds().getX()))
                    result = 0;
                else
                if (item1.getBounds().getX() < item2.getBounds().getX())
                    result = -1;
                else result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the right edge of the item bounds, smallest first; it serves order code 4,
     * and BoundsRightDesc is its opposite.
     */
    private static class BoundsRightAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;

            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();

            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Example: right edges 30 and 50 are compared; 30 < 50, so the result is -1 and
                // the cursor ending further left comes first.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getRight(), item2.getBounds().getRight()))
                    result = 0;
                else if (item1.getBounds().getRight() < item2.getBounds().getRight())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the height of the item bounds, smallest first; it serves order code 9, and
     * BoundsHeightDesc is its opposite.
     */
    private static class BoundsHeightAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Heights inside the approximatelyEqual tolerance give 0, which leaves their
                // relative order to the sort that uses this comparator.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getHeight(), item2.getBounds().getHeight()))
                    result = 0;
                else if (item1.getBounds().getHeight() < item2.getBounds().getHeight())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the width of the item bounds, smallest first; it serves order code 8, and
     * BoundsWidthDesc is its opposite.
     */
    private static class BoundsWidthAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getWidth(), item2.getBounds().getWidth()))
                    result = 0;
                else if (item1.getBounds().getWidth() < item2.getBounds().getWidth())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the Y of getLayoutBox() rather than getBounds(), smallest first; it serves
     * order code 5 and has no reverse.
     */
    private static class LayoutBoxYAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Only the layout box Y is read here; the item bounds play no part in this
                // ordering.
                if (TextLayoutMetrics.approximatelyEqual(item1.getLayoutBox().getY(), item2.getLayoutBox().getY()))
                    result = 0;
                else if (item1.getLayoutBox().getY() < item2.getLayoutBox().getY())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the right edge of the item bounds, largest first; it is returned by
     * createReverse(4) and keeps the same tie test as BoundsRightAsc with the signs swapped.
     */
    private static class BoundsRightDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Example: right edges 50 and 30 are not approximately equal, 50 < 30 is false, so
                // the result is -1 and the cursor reaching further right comes first.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getRight(), item2.getBounds().getRight()))
                    result = 0;
                else
                if (item1.getBounds().getRight() < item2.getBounds().getRight())
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the Y of the item bounds, largest first; it is returned by
     * createReverse(2).
     */
    private static class BoundsYDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem|| item2 instanceof EmptyItem)) {
                // Example: Y values 12 and 40 give 12 < 40, so the result is 1 and the cursor with
                // Y 40 sorts ahead of the one with Y 12.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getY(), item2.getBounds().getY()))
                    result = 0;
                else
                    if (item1.getBounds().getY() < item2.getBounds().getY())
                        result = 1;
                    else
                        result = -1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the height of the item bounds, largest first; it is returned by
     * createReverse(9).
     */
    private static class BoundsHeightDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // A smaller height on the left yields 1, moving the left cursor later; an
                // approximate tie still yields 0.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getHeight(), item2.getBounds().getHeight()))
                    result = 0;
                else if (item1.getBounds().getHeight() < item2.getBounds().getHeight())
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the width of the item bounds, largest first; it is returned by
     * createReverse(8).
     */
    private static class BoundsWidthDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Example: widths 20 and 8 give 20 < 8 false, so the result is -1 and the wider
                // cursor comes first.
                if (TextLayoutMetrics.approximatelyEqual(item1.getBounds().getWidth(), item2.getBounds().getWidth()))
                    result = 0;
                else if (item1.getBounds().getWidth() < item2.getBounds().getWidth())
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the Y of the item center, smallest first; it serves order code 6 and has
     * no reverse.
     */
    private static class CenterYAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Only getCenter() is read, so two items of different size whose centers share a Y
                // count as equal.
                if (TextLayoutMetrics.approximatelyEqual(item1.getCenter().getY(), item2.getCenter().getY()))
                    result = 0;
                else if (item1.getCenter().getY() < item2.getCenter().getY())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the X of the item center, smallest first; it serves order code 7 and has
     * no reverse.
     */
    private static class CenterXAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Same tie-then-less-than pattern as CenterYAsc, applied to the horizontal center
                // coordinate.
                if (TextLayoutMetrics.approximatelyEqual(item1.getCenter().getX(), item2.getCenter().getX()))
                    result = 0;
                else if (item1.getCenter().getX() < item2.getCenter().getX())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by bounds area, height times width, smallest first; it serves order code 10,
     * and AreaDesc is its opposite.
     */
    private static class AreaAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // The area is a float product and the tolerance is applied to the products, not to
                // the sides. Example: a 2 by 3 box has area 6, a 4 by 1 box has area 4; 6 < 4 is
                // false, so the result is 1 and the smaller box sorts first.
                float square1 = item1.getBounds().getHeight() * item1.getBounds().getWidth();
                float square2 = item2.getBounds().getHeight() * item2.getBounds().getWidth();

                if (TextLayoutMetrics.approximatelyEqual(square1, square2))
                    result = 0;
                else if (square1 < square2)
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by bounds area, largest first; it is returned by createReverse(10).
     */
    private static class AreaDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                float square1 = item1.getBounds().getHeight() * item1.getBounds().getWidth();
                float square2 = item2.getBounds().getHeight() * item2.getBounds().getWidth();

                // With areas 6 and 4, 6 < 4 is false, so the result is -1 and the larger box comes
                // first.
                if (TextLayoutMetrics.approximatelyEqual(square1, square2))
                    result = 0;
                else if (square1 < square2)
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by height divided by width of the item bounds, smallest ratio first; it is
     * returned by createReverse(11).
     */
    private static class AspectAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Any non-EmptyItem whose bounds report isEmpty() stops the sort with
                // ArgumentException before the ratio is computed.
                if (item1.getBounds().isEmpty() || item2.getBounds().isEmpty())
                    throw new ArgumentException("Please report exception. Empty bounding box found for PageElement instance.");
                // Example: height 10 over width 5 gives 2.0, height 4 over width 8 gives 0.5; 2.0
                // < 0.5 is false, so the result is 1 and the flatter box sorts first.
                float aspect1 = item1.getBounds().getHeight() / item1.getBounds().getWidth();
                float aspect2 = item2.getBounds().getHeight() / item2.getBounds().getWidth();

                if (TextLayoutMetrics.approximatelyEqual(aspect1, aspect2))
                    result = 0;
                else if (aspect1 < aspect2)
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by height divided by width of the item bounds, largest ratio first; it is the
     * comparator create returns for order code 11.
     */
    private static class AspectDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // Same empty-bounds rule as AspectAsc: such an item throws rather than being
                // placed anywhere in the order.
                if (item1.getBounds().isEmpty() || item2.getBounds().isEmpty())
                    throw new ArgumentException("Please report exception. Empty bounding box found for PageElement instance.");
                float aspect1 = item1.getBounds().getHeight() / item1.getBounds().getWidth();
                float aspect2 = item2.getBounds().getHeight() / item2.getBounds().getWidth();

                // Example: ratios 2.0 and 0.5 give 2.0 < 0.5 false, so the result is -1 and the
                // taller-relative-to-width box comes first.
                if (TextLayoutMetrics.approximatelyEqual(aspect1, aspect2))
                    result = 0;
                else if (aspect1 < aspect2)
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by the item's getMeasure() value, smallest first; it serves order code 12,
     * and MeasureDesc is its opposite.
     */
    private static class MeasureAsc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // getMeasure() is read up to twice per item here; the tolerance test decides ties
                // before the strict comparison.
                if (TextLayoutMetrics.approximatelyEqual(item1.getMeasure(), item2.getMeasure()))
                    result = 0;
                else if (item1.getMeasure() < item2.getMeasure())
                    result = -1;
                else
                    result = 1;
            }
            return result;
        }
    }

    /**
     * Orders cursors by getMeasure(), largest first; it is returned by createReverse(12).
     */
    private static class MeasureDesc implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareItems((LayoutCursor) left, (LayoutCursor) right);
        }

        public int compareItems(LayoutCursor left, LayoutCursor right) {
            if (left == null || right == null) {
                throw new ArgumentException("Please report exception. Could not sort PlanePointerCollection.");
            }

            int result = 0;
            LayoutElement item1 = left.getItem();
            LayoutElement item2 = right.getItem();
            if (!(item1 instanceof EmptyItem || item2 instanceof EmptyItem)) {
                // A smaller measure on the left gives 1, so larger measures move toward the front
                // of the sorted sequence.
                if (TextLayoutMetrics.approximatelyEqual(item1.getMeasure(), item2.getMeasure()))
                    result = 0;
                else if (item1.getMeasure() < item2.getMeasure())
                    result = 1;
                else
                    result = -1;
            }
            return result;
        }
    }

    // Picks the comparator for the given sort order code (0 to 12).
    public static Comparator<LayoutCursor> create(int order) {
        // The local starts null, but every case assigns it and the default throws, so the value
        // returned is never null.
        Comparator comparer = null;
        switch (order) {
            case 0:
                comparer = new PositionAsc();
                break;
            case 1:
                comparer = new BoundsBottomAsc();
                break;
            case 2:
                comparer = new BoundsYAsc();
                break;
            case 3:
                comparer = new BoundsXAsc();
                break;
            case 4:
                comparer = new BoundsRightAsc();
                break;
            case 5:
                comparer = new LayoutBoxYAsc();
                break;
            case 6:
                comparer = new CenterYAsc();
                break;
            case 7:
                comparer = new CenterXAsc();
                break;
            case 8:
                comparer = new BoundsWidthAsc();
                break;
            case 9:
                comparer = new BoundsHeightAsc();
                break;
            case 10:
                comparer = new AreaAsc();
                break;
            // For code 11 the forward comparator puts the larger height-to-width ratio first, and
            // createReverse(11) supplies the smaller-first order.
            case 11:
                comparer = new AspectDesc();
                break;
            case 12:
                comparer = new MeasureAsc();
                break;
            // Any code outside 0 to 12, negative values included, throws InvalidOperationException
            // instead of returning a default ordering.
            default:
                throw new InvalidOperationException("Please report exception. Comparer not implemented.");
        }
        return comparer;
    }

    // Picks the comparator sorting opposite to create(order); only some order codes have one.
    public static Comparator<LayoutCursor> createReverse(int order) {
        // Every value reaching the return has been assigned by a case, since unmatched codes throw
        // first.
        Comparator comparer = null;
        // Only codes 2, 4, 8, 9, 10, 11 and 12 have a reverse; codes 0, 1, 3, 5, 6 and 7 fall to
        // the default and throw even though create accepts them.
        switch (order) {
            case 2:
                comparer = new BoundsYDesc();
                break;
            case 4:
                comparer = new BoundsRightDesc();
                break;
            case 8:
                comparer = new BoundsWidthDesc();
                break;
            case 9:
                comparer = new BoundsHeightDesc();
                break;
            case 10:
                comparer = new AreaDesc();
                break;
            // Reversing code 11 yields the smaller-ratio-first comparator, the opposite of what
            // create(11) returns.
            case 11:
                comparer = new AspectAsc();
                break;
            case 12:
                comparer = new MeasureDesc();
                break;
            // Out-of-range codes and the forward-only codes throw here, so a caller must check
            // that a code has a reverse before asking for one.
            default:
                throw new InvalidOperationException("Please report exception. Reverse order comparer not implemented.");
        }
        return comparer;
    }
}
