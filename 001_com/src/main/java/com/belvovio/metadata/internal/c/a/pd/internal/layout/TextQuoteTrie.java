/*
 * Builds Comparator instances that order ElementNode values by one geometric or index property of
 * the LayoutElement each node wraps. Callers choose the property with an integer key:
 * createComparer maps keys 0 to 12 to an ordering, and createReverseComparer maps a subset of
 * those keys (2, 4, 8, 9, 10, 11, 12) to the opposite ordering. Every comparator follows one
 * pattern. A null node throws ArgumentException2, and a pair containing a GraphicElement compares
 * as 0. Values that GeometryUtil.almostEquals accepts also compare as 0, and otherwise the sign
 * follows the numeric order of the chosen property. The comparators have no fields, and each
 * factory call constructs a new instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.Comparator;

/**
 * Has no fields; all behaviour sits in the two static factories and the private nested comparators
 * they construct.
 */
public class TextQuoteTrie {
    /**
     * Maps a key to a comparator that sorts in ascending order, except key 11, which sorts by
     * aspect ratio in descending order. The keys are: 0 position, 1 bounds spacing, 2 bounds
     * baseline, 3 bounds left edge, 4 bounds origin, 5 anchor baseline, 6 size height, 7 size
     * width, 8 bounds height, 9 bounds width, 10 bounds area, 11 aspect ratio and 12 index.
     * Example: createComparer(9) puts a 30-wide element ahead of a 50-wide one.
     */
    public static Comparator<ElementNode> createComparer(int field) {
        Comparator<ElementNode> comparer;
        switch (field) {
            case 0:
                comparer = new LinePositionComparer();
                break;

            case 1:
                comparer = new SpacingComparer();
                break;

            case 2:
                comparer = new BaseComparer();
                break;

            case 3:
                comparer = new StartComparer();
                break;

            case 4:
                comparer = new UnitComparer();
                break;

            case 5:
                comparer = new AltBaseComparer();
                break;

            case 6:
                comparer = new ExtentYComparer();
                break;

            case 7:
                comparer = new ExtentXComparer();
                break;

            case 8:
                comparer = new HeightComparer();
                break;

            case 9:
                comparer = new WidthComparer();
                break;

            case 10:
                comparer = new AreaComparer();
                break;

            case 11:
                comparer = new AspectRatioDescComparer();
                break;

            case 12:
                comparer = new IndexAscComparer();
                break;

            // Any key outside 0 to 12, negative values included, has no comparator here, so the
            // call fails instead of returning null.
            default:
                throw new InvalidOperationException2("Please report exception. Comparer not implemented.");
        }

        return comparer;
    }

    /**
     * Maps a key to the ordering opposite to what createComparer returns for the same key. Key 11
     * here sorts aspect ratio in ascending order, because createComparer(11) is the descending
     * one. Keys 0, 1, 3, 5, 6 and 7 have no entry here, so a caller needing them reversed has to
     * reverse the ascending comparator itself, for example with Comparator.reversed().
     */
    public static Comparator<ElementNode> createReverseComparer(int field) {
        Comparator<ElementNode> comparer;
        switch (field) {
            case 2:
                comparer = new BaseDescComparer();
                break;

            case 4:
                comparer = new UnitDescComparer();
                break;

            case 8:
                comparer = new HeightDescComparer();
                break;

            case 9:
                comparer = new WidthDescComparer();
                break;

            case 10:
                comparer = new AreaDescComparer();
                break;

            case 11:
                comparer = new AspectRatioComparer();
                break;

            case 12:
                comparer = new IndexDescComparer();
                break;

            // Any key without a descending comparer, valid in createComparer or not, ends here
            // with InvalidOperationException2.
            default:
                throw new InvalidOperationException2("Please report exception. Reverse order comparer not implemented.");
        }

        return comparer;
    }

    /**
     * Orders by element index, highest first. Example: indices 2 and 5 give 1, so the element with
     * index 5 sorts ahead.
     */
    private static class IndexDescComparer implements Comparator<ElementNode> {

        /**
         * Checks the nodes for null first, then applies the GraphicElement short-circuit, and only
         * then compares getIndex values. Index equality goes through almostEquals in the same way
         * as the geometric keys.
         */
        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                // A GraphicElement on either side ends the comparison with 0 before any property
                // is read, so this key never places a graphic element ahead of or behind anything.
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getIndex(), yPlane.getIndex())) {
                        state = 0;
                    } else if (xPlane.getIndex() < yPlane.getIndex()) {
                        // A smaller index returns 1 here so that it sorts later; the ascending
                        // twin swaps this branch with the one below.
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                }
            } else {
                // A null node on either side is rejected instead of being ordered first or last;
                // the same check and message appear in every comparer below.
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        /**
         * Comparator entry point. It only forwards to compareNodes, which callers can also invoke
         * directly with the same result.
         */
        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by element index, lowest first. It mirrors IndexDescComparer with the 1 and -1
     * branches swapped, so indices 2 and 5 give -1.
     */
    private static class IndexAscComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getIndex(), yPlane.getIndex())) {
                        state = 0;
                    } else if (xPlane.getIndex() < yPlane.getIndex()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by position X first, then by position Y to break a tie, both ascending; this is key 0
     * and it has no reverse form.
     */
    private static class LinePositionComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    // Y is consulted only when the X coordinates pass almostEquals; otherwise the
                    // X difference alone sets the sign. Example: (3, 9) against (7, 1) gives -1
                    // because 3 - 7 < 0, even though its Y is larger, while (10, 5) against (10,
                    // 8) gives -1 from the Y step.
                    if (GeometryUtil.almostEquals(xPlane.getPosition().getX(), yPlane.getPosition().getX())) {
                        if (GeometryUtil.almostEquals(xPlane.getPosition().getY(), yPlane.getPosition().getY())) {
                            state = 0;
                        } else if (xPlane.getPosition().getY() - yPlane.getPosition().getY() < (float) 0) {
                            state = -1;
                        } else {
                            state = 1;
                        }
                    } else if (xPlane.getPosition().getX() - yPlane.getPosition().getX() < (float) 0) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                // Null nodes are rejected here just as in the index comparers, before any position
                // is read.
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds width divided by bounds height, smallest ratio first; despite the ascending
     * order, this is the instance that createReverseComparer(11) returns.
     */
    private static class AspectRatioComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else if (!xPlane.getBounds().isEmpty() && !yPlane.getBounds().isEmpty()) {
                    // Example: bounds of 40 by 10 give 4.0 and 20 by 10 give 2.0, so x compares as
                    // 1 here and sorts after y.
                    float xAspectRatio = xPlane.getBounds().getWidth() / xPlane.getBounds().getHeight();
                    float yAspectRatio = yPlane.getBounds().getWidth() / yPlane.getBounds().getHeight();
                    if (GeometryUtil.almostEquals(xAspectRatio, yAspectRatio)) {
                        state = 0;
                    } else if (xAspectRatio < yAspectRatio) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                } else {
                    // Only the aspect ratio comparers have this second failure path; every other
                    // comparer reads its property without checking the bounds.
                    throw new ArgumentException2("Please report exception. Empty bounding box found for PageElement instance.");
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by aspect ratio, largest first. This is what createComparer(11) returns, so in key 11
     * the two factories swap the usual ascending and descending roles.
     */
    private static class AspectRatioDescComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else if (!xPlane.getBounds().isEmpty() && !yPlane.getBounds().isEmpty()) {
                    float xAspectRatio = xPlane.getBounds().getWidth() / xPlane.getBounds().getHeight();
                    float yAspectRatio = yPlane.getBounds().getWidth() / yPlane.getBounds().getHeight();
                    if (GeometryUtil.almostEquals(xAspectRatio, yAspectRatio)) {
                        state = 0;
                    } else if (xAspectRatio < yAspectRatio) {
                        // A smaller ratio returns 1 so that it sorts later. Example: 2.0 against
                        // 4.0 gives 1.
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                } else {
                    throw new ArgumentException2("Please report exception. Empty bounding box found for PageElement instance.");
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds width, widest first. Example: widths 50 and 30 give -1, so the 50-wide
     * element sorts ahead.
     */
    private static class WidthDescComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    // Widths are compared as read from getBounds, with no emptiness check; a width
                    // that almostEquals accepts as equal yields 0.
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getWidth(), yPlane.getBounds().getWidth())) {
                        state = 0;
                    } else if (xPlane.getBounds().getWidth() < yPlane.getBounds().getWidth()) {
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds width, narrowest first; this is key 9 of createComparer, and
     * WidthDescComparer is its reverse.
     */
    private static class WidthComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getWidth(), yPlane.getBounds().getWidth())) {
                        state = 0;
                    } else if (xPlane.getBounds().getWidth() < yPlane.getBounds().getWidth()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds height, tallest first; this is key 8 of createReverseComparer.
     */
    private static class HeightDescComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getHeight(), yPlane.getBounds().getHeight())) {
                        state = 0;
                    } else if (xPlane.getBounds().getHeight() < yPlane.getBounds().getHeight()) {
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds height, shortest first. It reads getBounds, whereas ExtentYComparer reads
     * getSize, so keys 8 and 6 can order elements differently when those two heights differ.
     */
    private static class HeightComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getHeight(), yPlane.getBounds().getHeight())) {
                        state = 0;
                    } else if (xPlane.getBounds().getHeight() < yPlane.getBounds().getHeight()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds area, largest first; this is key 10 of createReverseComparer.
     */
    private static class AreaDescComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    // Area is bounds width times bounds height, computed again on every
                    // comparison. Example: 4 by 5 gives 20 and 3 by 6 gives 18, so x compares as
                    // -1 here and sorts ahead.
                    float xArea = xPlane.getBounds().getWidth() * xPlane.getBounds().getHeight();
                    float yArea = yPlane.getBounds().getWidth() * yPlane.getBounds().getHeight();
                    if (GeometryUtil.almostEquals(xArea, yArea)) {
                        state = 0;
                    } else if (xArea < yArea) {
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by bounds area, smallest first; with the same 20 against 18 pair it returns 1, so the
     * larger area sorts later.
     */
    private static class AreaComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    float xArea = xPlane.getBounds().getWidth() * xPlane.getBounds().getHeight();
                    float yArea = yPlane.getBounds().getWidth() * yPlane.getBounds().getHeight();
                    // almostEquals tests the products, not the sides, so two differently shaped
                    // elements whose areas it accepts as equal compare as 0.
                    if (GeometryUtil.almostEquals(xArea, yArea)) {
                        state = 0;
                    } else if (xArea < yArea) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the height reported by getSize, ascending; this is key 6, which has no reverse
     * form.
     */
    private static class ExtentYComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    // Uses getSize rather than getBounds, which is the only difference from
                    // HeightComparer's comparison.
                    if (GeometryUtil.almostEquals(xPlane.getSize().getHeight(), yPlane.getSize().getHeight())) {
                        state = 0;
                    } else if (xPlane.getSize().getHeight() < yPlane.getSize().getHeight()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the width reported by getSize, ascending; this is key 7. Neither extent comparer
     * has a descending counterpart in createReverseComparer.
     */
    private static class ExtentXComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getSize().getWidth(), yPlane.getSize().getWidth())) {
                        state = 0;
                    } else if (xPlane.getSize().getWidth() < yPlane.getSize().getWidth()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the bounds baseline, largest first; this is key 2 of createReverseComparer.
     */
    private static class BaseDescComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getBaseline(), yPlane.getBounds().getBaseline())) {
                        state = 0;
                    } else if (xPlane.getBounds().getBaseline() < yPlane.getBounds().getBaseline()) {
                        // A lower baseline value returns 1 and sorts later. Example: baselines 100
                        // and 80 give -1 for x, putting the 100 baseline first.
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the bounds baseline, smallest first; this is key 2 of createComparer. Example:
     * baselines 80 and 100 give -1.
     */
    private static class BaseComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getBaseline(), yPlane.getBounds().getBaseline())) {
                        state = 0;
                    } else if (xPlane.getBounds().getBaseline() < yPlane.getBounds().getBaseline()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the spacing value of the bounds, ascending; this is key 1, which has no reverse
     * form.
     */
    private static class SpacingComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getSpacing(), yPlane.getBounds().getSpacing())) {
                        state = 0;
                    } else if (xPlane.getBounds().getSpacing() < yPlane.getBounds().getSpacing()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the baseline of getAnchor rather than getBounds, ascending; this is key 5, so it
     * can differ from key 2 whenever the anchor and bounds baselines differ.
     */
    private static class AltBaseComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getAnchor().getBaseline(), yPlane.getAnchor().getBaseline())) {
                        state = 0;
                    } else if (xPlane.getAnchor().getBaseline() < yPlane.getAnchor().getBaseline()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the bounds origin, largest first; this is key 4 of createReverseComparer.
     */
    private static class UnitDescComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getOrigin(), yPlane.getBounds().getOrigin())) {
                        state = 0;
                    } else if (xPlane.getBounds().getOrigin() < yPlane.getBounds().getOrigin()) {
                        state = 1;
                    } else {
                        state = -1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the bounds origin, smallest first; this is key 4 of createComparer.
     */
    private static class UnitComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getOrigin(), yPlane.getBounds().getOrigin())) {
                        state = 0;
                    } else if (xPlane.getBounds().getOrigin() < yPlane.getBounds().getOrigin()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }

    /**
     * Orders by the left edge of the bounds, ascending; this is key 3. Unlike LinePositionComparer
     * it has no second key, so elements with the same left edge compare as 0 whatever their
     * vertical placement.
     */
    private static class StartComparer implements Comparator<ElementNode> {

        public int compareNodes(ElementNode x, ElementNode y) {
            int state;
            if (x != null && y != null) {
                LayoutElement xPlane = x.getElement();
                LayoutElement yPlane = y.getElement();
                if (xPlane instanceof GraphicElement || yPlane instanceof GraphicElement) {
                    return 0;
                } else {
                    // Example: left edges 12 and 30 give -1, so the element starting at 12 sorts
                    // ahead.
                    if (GeometryUtil.almostEquals(xPlane.getBounds().getLeft(), yPlane.getBounds().getLeft())) {
                        state = 0;
                    } else if (xPlane.getBounds().getLeft() < yPlane.getBounds().getLeft()) {
                        state = -1;
                    } else {
                        state = 1;
                    }

                    return state;
                }
            } else {
                throw new ArgumentException2("Please report exception. Could not sort PlanePointerCollection.");
            }
        }

        @Override
        public int compare(ElementNode x, ElementNode y) {
            return compareNodes(x, y);
        }
    }
}
