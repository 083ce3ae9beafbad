/*
 * Keeps the horizontal and vertical line segments found for a table and turns them into a cleaner
 * set. Segments are untyped objects whose "Left", "Right", "Top", "Bottom", "color",
 * "ElementIndex" and flag properties are read and written by name through ObjectHelper. The
 * cleanup therefore edits segments in place and removes the absorbed ones from the two shared
 * lists. mergeLines runs the whole sequence: drop near-duplicates, snap nearly aligned segments to
 * shared coordinates, join collinear fragments, then mark close parallel pairs as bold or double.
 * Query methods then test or collect segments against boxes, areas and levels, and the LayoutBase
 * overrides expose fields and methods by string name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.ObjectHelper;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.DoubleComparer;

/**
 * Container for line set estimated on the page
 */
public class TableLineSet extends LayoutBase {
    /**
     * Fraction of a cell's width cut from its right edge when looking for vertical lines between cells
     */
    public static double gapRatio = 0.17d;
    /**
     * Max gap in pixels which is possible in the case when we detect bold or double lines (instead of two separate lines)
     */
    public static int maxMergeGap = 3;
    /**
     * Lower bound of the half-open gap range [minMergeGap, maxMergeGap) in which the two
     * pair-merge methods set the bold or double flags. A smaller gap, including a negative gap
     * from overlapping segments, only widens the surviving segment's span. It is public static and
     * not final, so a change applies to every instance.
     */
    public static int minMergeGap = 1;
    /**
     * Line set represented by vertical lines
     */
    public ObjectList<Object> verticalLines;
    /**
     * Line set represented by horizontal lines
     */
    public ObjectList<Object> horizontalLines;
    /**
     * Largest vertical gap at which isOneLongVerticalLine joins two vertical fragments. It is also
     * the gap at or below which alignHorizontalLinesByTop copies the previous segment's Top and
     * Bottom onto the current one. initLists sets it to 1.
     */
    public int yGapBetweenSameLine;
    /**
     * Gap in pixels used to join two vertical lines
     */
    public int xGapBetweenSameLine;

    /**
     * This overload does not call initLists, so both lists stay null and both gaps stay 0. Callers
     * using it must assign the lists, for example through setMember("verticalLines", ...), before
     * any method that walks them.
     */
    public TableLineSet(Context context) {
    }

    /**
     * Ctor
     */
    public TableLineSet() {
        // Every other method assumes both lists are non-null, so this call must stay in the
        // constructor.
        initLists(this);
    }

    /**
     * Replaces both lists with new empty ones, which drops any segments already held, and resets
     * both join gaps to 1.
     */
    protected static void initLists(TableLineSet tableLineSet) {
        tableLineSet.xGapBetweenSameLine = 1;
        tableLineSet.yGapBetweenSameLine = 1;
        tableLineSet.verticalLines = new ObjectList<>();
        tableLineSet.horizontalLines = new ObjectList<>();
    }

    /**
     * Tests whether the point margin lies in a closed interval. With a box, the interval is
     * [tc0.left, tc0.right] and line0 and line1 are ignored, so they may be null. Without a box,
     * the interval is the span between line0 and line1 in either order. Example: margin 5 with
     * line0 8 and line1 2 gives min(5, 8) - max(5, 2) = 0, which is true. Margin 9 gives 8 - 9 =
     * -1, which is false.
     */
    public static boolean overlapsHorizontally(double margin, Box tc0, Object line0, Object line1) {
        if (tc0 != null) {
            // If left is greater than right, the result is false for every margin, because the two
            // terms can never meet.
            return Math.min(margin, tc0.right) - Math.max(margin, tc0.left) >= 0.0d;
        }
        return Math.min(margin, Math.max(ObjectHelper.toDouble(line0), ObjectHelper.toDouble(line1))) - Math.max(margin, Math.min(ObjectHelper.toDouble(line0), ObjectHelper.toDouble(line1))) >= 0.0d;
    }

    /**
     * The same point-in-interval test on the y axis. With a box it requires bottom <= margin <=
     * top, so the box must have Top as the larger value. bigHorizontalLinesBetween uses it to
     * check that a segment's Bottom falls outside both cells.
     */
    public static boolean overlapsVertically(double margin, Box tc0, Object line0, Object line1) {
        if (tc0 != null) {
            return Math.min(margin, tc0.top) - Math.max(margin, tc0.bottom) >= 0.0d;
        }
        return Math.min(margin, Math.max(ObjectHelper.toDouble(line0), ObjectHelper.toDouble(line1))) - Math.max(margin, Math.min(ObjectHelper.toDouble(line0), ObjectHelper.toDouble(line1))) >= 0.0d;
    }

    /**
     * True when the segment's Left lies strictly inside the gap between two boxes placed side by
     * side. That gap runs from the smaller right edge to the larger left edge. Example without
     * adjustment: boxes [0, 100] and [110, 200] accept Left 105, and reject Left 100 and Left 110.
     */
    public static boolean isLeftWithin(Object line, Box tc, Box tc1, boolean doAdjust) {
        if (!doAdjust) {
            if (ObjectHelper.getDouble(line, "Left", true) > Math.min(tc.right, tc1.right)) {
                return ObjectHelper.getDouble(line, "Left", true) < Math.max(tc.left, tc1.left);
            }
            return false;
        } else if (ObjectHelper.getDouble(line, "Left", true) > Math.min(tc.right - (tc.getWidth() * gapRatio), tc1.right - (tc1.getWidth() * gapRatio))) {
            return ObjectHelper.getDouble(line, "Left", true) < Math.max(tc.left, tc1.left);
        } else {
            return false;
        }
    }

    /**
     * A linear scan that keeps the segment with the smallest Left. Ties keep the earlier segment,
     * because the comparison is strict, and an empty list returns null.
     */
    public static Object findLeftmost(ObjectList<Object> horizontalLines) {
        Object leftmost = null;
        int i = 0;
        while (i < horizontalLines.count) {
            Object line = horizontalLines.get(i);
            i++;
            if (leftmost == null) {
                leftmost = line;
            } else if (ObjectHelper.getDouble(line, "Left", true) < ObjectHelper.getDouble(leftmost, "Left", true)) {
                leftmost = line;
            }
        }
        return leftmost;
    }

    /**
     * Compares Left, not Right, so it returns the segment whose left end lies furthest right. Ties
     * keep the earlier segment, and an empty list gives null.
     */
    public static Object findRightmost(ObjectList<Object> horizontalLines) {
        Object rightmost = null;
        int i = 0;
        while (i < horizontalLines.count) {
            Object line = horizontalLines.get(i);
            i++;
            if (rightmost == null) {
                rightmost = line;
            } else if (ObjectHelper.getDouble(line, "Left", true) > ObjectHelper.getDouble(rightmost, "Left", true)) {
                rightmost = line;
            }
        }
        return rightmost;
    }

    /**
     * Returns the segment with the greatest Top value, keeping the earlier one on ties; an empty
     * list gives null.
     */
    public static Object findLowest(ObjectList<Object> verticalLines) {
        Object lowest = null;
        int i = 0;
        while (i < verticalLines.count) {
            Object lineSegment = verticalLines.get(i);
            i++;
            if (lowest == null) {
                lowest = lineSegment;
            } else if (ObjectHelper.getDouble(lineSegment, "Top", true) > ObjectHelper.getDouble(lowest, "Top", true)) {
                lowest = lineSegment;
            }
        }
        return lowest;
    }

    /**
     * Tracks the segment with the smallest Top seen so far, but stops as soon as cell.bottom <=
     * that candidate's Bottom. The result therefore depends on list order: it is the smallest-Top
     * segment among those read before the stop. Example: with cell.bottom 50 and segments whose
     * Bottom values are 40 then 60 (Top 70 and 80), the first stays the candidate. The loop ends
     * after the second, returning the first. An empty list returns null.
     */
    public static Object findTopmostAbove(TableCell cell, ObjectList<Object> verticalLines) {
        Object top = null;
        int i = 0;
        while (i < verticalLines.count) {
            Object line = verticalLines.get(i);
            i++;
            if (top == null) {
                top = line;
            } else if (ObjectHelper.getDouble(line, "Top", true) < ObjectHelper.getDouble(top, "Top", true)) {
                top = line;
            }
            // The stop test runs after the candidate is updated, so the segment just read can be
            // both the new candidate and the reason to stop.
            if (cell.bottom <= ObjectHelper.getDouble(top, "Bottom", true)) {
                break;
            }
        }
        return top;
    }

    /**
     * Sorts the list in place with a single comparator instance shared through a static field and
     * created on first use. The three apply methods differ only in which comparator they use.
     */
    public static void applyLeftTopDescOrder(ObjectList<Object> objectList) {
        objectList.sort(LeftTopDescComparator.instance != null ? LeftTopDescComparator.instance : (LeftTopDescComparator.instance = new LeftTopDescComparator()));
    }

    public static void applyTopLeftOrder(ObjectList<Object> objectList) {
        objectList.sort(TopLeftComparator.instance != null ? TopLeftComparator.instance : (TopLeftComparator.instance = new TopLeftComparator()));
    }

    public static void applyLeftTopOrder(ObjectList<Object> objectList) {
        objectList.sort(LeftTopComparator.instance != null ? LeftTopComparator.instance : (LeftTopComparator.instance = new LeftTopComparator()));
    }

    /**
     * Add vertical line to line set
     */
    public void addVerticalLine(Object css) {
        // Appends the reference as given, without checking for duplicates. Near-identical segments
        // are only dropped later by the removeInvisible methods.
        this.verticalLines.add(css);
    }

    /**
     * Add horizontal line to line set
     */
    public void addHorizontalLine(Object css) {
        // Appends the reference as given, like addVerticalLine.
        this.horizontalLines.add(css);
    }

    /**
     * Get stored vertical lines
     */
    public ObjectList<Object> getVerticalLines() {
        // Returns the live field, not a copy, so a caller's edits change this set and every later
        // merge.
        return this.verticalLines;
    }

    /**
     * Get stored horizontal lines
     */
    public ObjectList<Object> getHorizontalLines() {
        // Returns the live field, not a copy, like getVerticalLines.
        return this.horizontalLines;
    }

    /**
     * Find a length of intersection of two line segments in pixels
     */
    public double intersectByXInPixels(Object current, Object other) {
        // Overlap of the two x spans: positive for the shared length, negative for the gap between
        // them. Example: [0, 10] and [5, 20] give 10 - 5 = 5, while [0, 10] and [15, 20] give 10 -
        // 15 = -5. Each segment must have Left <= Right, because no reordering is done here.
        return Math.min(ObjectHelper.getDouble(current, "Right", true), ObjectHelper.getDouble(other, "Right", true)) - Math.max(ObjectHelper.getDouble(current, "Left", true), ObjectHelper.getDouble(other, "Left", true));
    }

    /**
     * Find a length of intersection of two line segments in pixels
     */
    public double intersectByYInPixels(Object curr, Object _next) {
        // Unlike the x version, it first orders each segment's Top and Bottom with min and max, so
        // it works whichever of the two is larger. Example: [9, 10] and [12, 8] give min(10, 12) -
        // max(9, 8) = 1 of shared height.
        return Math.min(Math.max(ObjectHelper.getDouble(curr, "Top", true), ObjectHelper.getDouble(curr, "Bottom", true)), Math.max(ObjectHelper.getDouble(_next, "Top", true), ObjectHelper.getDouble(_next, "Bottom", true))) - Math.max(Math.min(ObjectHelper.getDouble(curr, "Top", true), ObjectHelper.getDouble(curr, "Bottom", true)), Math.min(ObjectHelper.getDouble(_next, "Top", true), ObjectHelper.getDouble(_next, "Bottom", true)));
    }

    public boolean isIntersectByY(Object css, Box tc) {
        // True when the segment's y span and the box's y span overlap or just touch (zero overlap
        // counts). Both spans are ordered with min and max first.
        return Math.min(Math.max(ObjectHelper.getDouble(css, "Top", true), ObjectHelper.getDouble(css, "Bottom", true)), Math.max(tc.top, tc.bottom)) - Math.max(Math.min(ObjectHelper.getDouble(css, "Top", true), ObjectHelper.getDouble(css, "Bottom", true)), Math.min(tc.top, tc.bottom)) >= 0.0d;
    }

    public double intersectByX(Object seg, Box tc) {
        // Length of the x overlap between a segment and a box, after ordering both ends of each.
        // bigHorizontalLinesBetween compares it with the box's getWidth() using exact equality.
        return Math.min(Math.max(ObjectHelper.getDouble(seg, "Right", true), ObjectHelper.getDouble(seg, "Left", true)), Math.max(tc.right, tc.left)) - Math.max(Math.min(ObjectHelper.getDouble(seg, "Right", true), ObjectHelper.getDouble(seg, "Left", true)), Math.min(tc.right, tc.left));
    }

    public boolean isHorizontalLineBetween(Object css, Box tc, Box tc1) {
        // True when the segment's Bottom lies strictly between the lower bottom and the higher top
        // of the two boxes. Example: boxes with bottom/top 10/30 and 40/60 accept Bottom 35, and
        // reject 10 and 60.
        if (ObjectHelper.getDouble(css, "Bottom", true) > Math.min(tc.bottom, tc1.bottom)) {
            return ObjectHelper.getDouble(css, "Bottom", true) < Math.max(tc.top, tc1.top);
        }
        return false;
    }

    /**
     * Collects vertical segments that overlap both boxes in y and whose Left sits in the gap
     * between them. isMin is passed to isLeftWithin as doAdjust, which widens that gap by
     * gapRatio. Returns a new list, which is empty when nothing matches.
     */
    public ObjectList<Object> verticalLinesBetween(Box tc, Box tc1, boolean isMin) {
        ObjectList<Object> res = new ObjectList<>();
        int i = 0;
        ObjectList<Object> lines = this.verticalLines;
        while (i < lines.count) {
            Object css = lines.get(i);
            i++;
            if (isIntersectByY(css, tc) && isIntersectByY(css, tc1) && isLeftWithin(css, tc, tc1, isMin)) {
                res.add(css);
            }
        }
        return res;
    }

    /**
     * True as soon as one vertical segment has its Left within [left, right] and its y span
     * contains the box's top edge or its bottom edge. A segment lying wholly between the two edges
     * does not count. Example: top 50, bottom 10 and a segment spanning 20..40 gives false, while
     * one spanning 40..60 gives true.
     */
    public boolean hasVerticalLinesInsideBox(double left, double right, double top, double bottom) {
        int i = 0;
        ObjectList<Object> lines = this.verticalLines;
        while (i < lines.count) {
            Object css = lines.get(i);
            i++;
            if (overlapsHorizontally(ObjectHelper.getDouble(css, "Left", true), null, Double.valueOf(left), Double.valueOf(right))) {
                // Bottom and Top are passed as the two ends, so overlapsVertically orders them
                // itself; each box edge is tested as a single point.
                if (overlapsVertically(top, null, Double.valueOf(ObjectHelper.getDouble(css, "Bottom", true)), Double.valueOf(ObjectHelper.getDouble(css, "Top", true))) || overlapsVertically(bottom, null, Double.valueOf(ObjectHelper.getDouble(css, "Bottom", true)), Double.valueOf(ObjectHelper.getDouble(css, "Top", true)))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasHorizontalLinesInsideArea(double left, double right, double top, double bottom) {
        int i = 0;
        ObjectList<Object> lines = this.horizontalLines;
        while (i < lines.count) {
            Object line = lines.get(i);
            i++;
            // Requires the segment to lie entirely inside the area, with no tolerance, and to be
            // longer than 15. A segment exactly 15 long is not counted. It expects top >= bottom,
            // because the tests read Top <= top and Bottom >= bottom.
            if (ObjectHelper.getDouble(line, "Left", true) >= left && ObjectHelper.getDouble(line, "Right", true) <= right && ObjectHelper.getDouble(line, "Top", true) <= top && ObjectHelper.getDouble(line, "Bottom", true) >= bottom && ObjectHelper.getDouble(line, "Right", true) - ObjectHelper.getDouble(line, "Left", true) > 15.0d) {
                return true;
            }
        }
        return false;
    }

    public boolean hasHorizontalLinesDissectingArea(double left, double right, double top, double bottom) {
        int i = 0;
        ObjectList<Object> lines = this.horizontalLines;
        while (i < lines.count) {
            Object line = lines.get(i);
            i++;
            // Unlike the inside test, the segment must reach across the full width (Left <= left
            // and Right >= right). It must still sit within the y range, and there is no length
            // threshold or tolerance.
            if (ObjectHelper.getDouble(line, "Left", true) <= left && ObjectHelper.getDouble(line, "Right", true) >= right && ObjectHelper.getDouble(line, "Top", true) <= top && ObjectHelper.getDouble(line, "Bottom", true) >= bottom) {
                return true;
            }
        }
        return false;
    }

    public ObjectList<Object> getHorizontalLinesInsideArea(double left, double right, double top, double bottom, boolean fromVertical) {
        ObjectList<Object> res = new ObjectList<>();
        int i = 0;
        ObjectList<Object> lines = this.horizontalLines;
        while (i < lines.count) {
            Object line = lines.get(i);
            i++;
            // Skips a segment whose color equals ArgbColor.TRANSPARENT_HEX. When fromVertical is
            // true, it also skips segments with isUnderline set. The isUnderline property is cast
            // to Boolean, so a value of another type throws ClassCastException.
            if (!((ObjectHelper.toBoolean(Boolean.valueOf(fromVertical)) && ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(line, "isUnderline", true))) || ObjectHelper.valueEquals(ObjectHelper.unwrapValue(ObjectHelper.getProperty(line, "color", true)), ArgbColor.TRANSPARENT_HEX))) {
                // The segment must span the area's width with 1 unit of slack at each end, and its
                // Top may exceed top by up to 1. Bottom has no slack. Example: for left 10 and
                // right 90, a segment [10.8, 89.5] passes and [11.5, 90] does not.
                if ((ObjectHelper.getDouble(line, "Left", true) - 1.0d <= left) && (ObjectHelper.getDouble(line, "Right", true) + 1.0d >= right) && (ObjectHelper.getDouble(line, "Top", true) <= top + 1.0d) && (ObjectHelper.getDouble(line, "Bottom", true) >= bottom)) {
                    res.add(line);
                }
            }
        }
        return res;
    }

    public ObjectList<Object> getVerticalLinesAtLevel(double left, double right, double level) {
        ObjectList<Object> res = new ObjectList<>();
        int i = 0;
        ObjectList<Object> lines = this.verticalLines;
        while (i < lines.count) {
            Object css = lines.get(i);
            i++;
            // Keeps segments lying within [left, right] whose y span contains level, both ends
            // inclusive. invokeMember reaches this method under the name
            // "getVerticalLinesIntesectLine".
            if ((ObjectHelper.getDouble(css, "Left", true) >= left) && (ObjectHelper.getDouble(css, "Right", true) <= right) && (ObjectHelper.getDouble(css, "Top", true) >= level) && (ObjectHelper.getDouble(css, "Bottom", true) <= level)) {
                res.add(css);
            }
        }
        return res;
    }

    public ObjectList<Object> getVerticalLinesInsideArea(double left, double right, double top, double bottom) {
        ObjectList<Object> res = new ObjectList<>();
        int i = 0;
        ObjectList<Object> lines = this.verticalLines;
        while (i < lines.count) {
            Object css = lines.get(i);
            i++;
            // The x test is containment with 1 unit of slack on each side. The y test is coverage:
            // Top must reach at least top - 1 and Bottom must come down to at most bottom + 7.
            // Example: for top 100 and bottom 20, a segment with Top 99.5 and Bottom 26 qualifies,
            // because 26 - 7 = 19 <= 20.
            if ((ObjectHelper.getDouble(css, "Left", true) >= left - 1.0d) && (ObjectHelper.getDouble(css, "Right", true) - 1.0d <= right) && (ObjectHelper.getDouble(css, "Top", true) >= top - 1.0d) && (ObjectHelper.getDouble(css, "Bottom", true) - 7.0d <= bottom)) {
                res.add(css);
            }
        }
        return res;
    }

    /**
     * Collects horizontal segments that cover the full width of both boxes and lie between them in
     * y. The position test depends on how much the two boxes overlap in y.
     */
    public ObjectList<Object> bigHorizontalLinesBetween(Box pc, Box cur) {
        ObjectList<Object> res = new ObjectList<>();
        int i = 0;
        ObjectList<Object> lines = this.horizontalLines;
        while (i < lines.count) {
            Object line = lines.get(i);
            i++;
            // The width test uses exact double equality between the overlap and each getWidth().
            // pc and cur are cast to TableCell only for segments that pass this test, so other Box
            // types fail there at runtime.
            if ((intersectByX(line, cur) == cur.getWidth()) && (intersectByX(line, pc) == pc.getWidth()) && isHorizontalLineBetween(line, pc, cur)) {
                // When cur.intersectByYInPercents(pc) is strictly between 0 and 40, the boxes
                // overlap a little. The segment's Bottom must then fall inside the region left
                // after trimming the pixel overlap m from each box.
                if (cur.intersectByYInPercents((TableCell) pc) > 0.0d && cur.intersectByYInPercents((TableCell) pc) < 40.0d) {
                    double m = cur.intersectByYInPixels((TableCell) pc);
                    // Example: pc.top 50, cur.bottom 40 and m 4 accept a Bottom strictly between
                    // 36 and 54.
                    if ((pc.top + m > ObjectHelper.getDouble(line, "Bottom", true)) && (cur.bottom - m < ObjectHelper.getDouble(line, "Bottom", true))) {
                        res.add(line);
                    }
                } else if (!overlapsVertically(ObjectHelper.getDouble(line, "Bottom", true), pc, null, null) && !overlapsVertically(ObjectHelper.getDouble(line, "Bottom", true), cur, null, null)) {
                    res.add(line);
                }
            }
        }
        return res;
    }

    /**
     * Joins horizontal segment curr into _next. Only _next has its x span widened to the union of
     * both spans; its Top and Bottom are not changed. The recognize, align and fragment methods
     * then remove curr from the list, so the argument order decides which segment survives.
     */
    public void mergeVerticalPair(Object curr, Object _next) {
        // For a y gap in [1, 3), the pair is flagged as one thick line. A gap of 0 or an overlap
        // skips the flags and only widens the span.
        if ((verticalGap(curr, _next) >= minMergeGap) && (verticalGap(curr, _next) < maxMergeGap)) {
            // Segments from different elements (ElementIndex compared after int truncation) with
            // the same color and matching ends are both marked isDouble. Otherwise both are marked
            // isBold.
            if (((int) ObjectHelper.getDouble(_next, "ElementIndex", true) != (int) ObjectHelper.getDouble(curr, "ElementIndex", true)) && isOneBoldOrDoubleHorizontalLine(_next, curr)) {
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(_next, "isDouble", Boolean.valueOf(true)));
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(curr, "isDouble", Boolean.valueOf(true)));
            } else {
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(_next, "isBold", Boolean.valueOf(true)));
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(curr, "isBold", Boolean.valueOf(true)));
                // For bold, both get a LineWidth equal to the combined y extent. Example:
                // Top/Bottom 10/9 and 7/6 have gap max(9, 6) - min(10, 7) = 2, giving LineWidth 10
                // - 6 = 4.
                ObjectHelper.setDouble(_next, "LineWidth", Math.max(ObjectHelper.getDouble(_next, "Top", true), ObjectHelper.getDouble(curr, "Top", true)) - Math.min(ObjectHelper.getDouble(_next, "Bottom", true), ObjectHelper.getDouble(curr, "Bottom", true)));
                ObjectHelper.setDouble(curr, "LineWidth", ObjectHelper.getDouble(_next, "LineWidth", true));
            }
        }
        // The union is applied for every gap. Example: [0, 100] and [2, 104] leave _next at [0,
        // 104].
        ObjectHelper.setDouble(_next, "Right", Math.max(ObjectHelper.getDouble(curr, "Right", true), ObjectHelper.getDouble(_next, "Right", true)));
        ObjectHelper.setDouble(_next, "Left", Math.min(ObjectHelper.getDouble(curr, "Left", true), ObjectHelper.getDouble(_next, "Left", true)));
        // This runs after the widening above, so it compares _next's new span with curr's span.
        // curr's color is copied onto _next only when the colors differ and that span is narrower.
        if (!ObjectHelper.valueEquals(ObjectHelper.unwrapValue(ObjectHelper.getProperty(_next, "color", true)), ObjectHelper.unwrapValue(ObjectHelper.getProperty(curr, "color", true))) && ObjectHelper.getDouble(_next, "Right", true) - ObjectHelper.getDouble(_next, "Left", true) < ObjectHelper.getDouble(curr, "Right", true) - ObjectHelper.getDouble(curr, "Left", true)) {
            ObjectHelper.unwrapValue(ObjectHelper.setProperty(_next, "color", ObjectHelper.unwrapValue(ObjectHelper.getProperty(curr, "color", true))));
        }
    }

    /**
     * Mirror of mergeVerticalPair for vertical segments: the x gap decides the flags, and _next
     * takes the union of both y spans. invokeMember reaches this method under the name
     * "mergeTwoVerticalLines".
     */
    public void mergeHorizontalPair(Object curr, Object _next) {
        if (horizontalGap(curr, _next) >= minMergeGap && horizontalGap(curr, _next) < maxMergeGap) {
            if ((int) ObjectHelper.getDouble(_next, "ElementIndex", true) != (int) ObjectHelper.getDouble(curr, "ElementIndex", true) && isOneBoldOrDoubleVerticalLine(_next, curr)) {
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(_next, "isDouble", Boolean.valueOf(true)));
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(curr, "isDouble", Boolean.valueOf(true)));
            } else {
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(_next, "isBold", Boolean.valueOf(true)));
                ObjectHelper.toBoolean((Boolean) ObjectHelper.setProperty(curr, "isBold", Boolean.valueOf(true)));
                // For bold vertical segments, LineWidth is the combined x extent. Example: [20,
                // 21] and [23, 24] give gap 2 and width 24 - 20 = 4.
                ObjectHelper.setDouble(_next, "LineWidth", Math.max(ObjectHelper.getDouble(_next, "Right", true), ObjectHelper.getDouble(curr, "Right", true)) - Math.min(ObjectHelper.getDouble(_next, "Left", true), ObjectHelper.getDouble(curr, "Left", true)));
                ObjectHelper.setDouble(curr, "LineWidth", ObjectHelper.getDouble(_next, "LineWidth", true));
            }
        }
        // After this, _next covers from the higher Top to the lower Bottom of the pair; its Left
        // and Right are left as they were.
        ObjectHelper.setDouble(_next, "Top", Math.max(ObjectHelper.getDouble(curr, "Top", true), ObjectHelper.getDouble(_next, "Top", true)));
        ObjectHelper.setDouble(_next, "Bottom", Math.min(ObjectHelper.getDouble(curr, "Bottom", true), ObjectHelper.getDouble(_next, "Bottom", true)));
        if (!ObjectHelper.valueEquals(ObjectHelper.unwrapValue(ObjectHelper.getProperty(_next, "color", true)), ObjectHelper.unwrapValue(ObjectHelper.getProperty(curr, "color", true))) && ObjectHelper.getDouble(_next, "Top", true) - ObjectHelper.getDouble(_next, "Bottom", true) < ObjectHelper.getDouble(curr, "Top", true) - ObjectHelper.getDouble(curr, "Bottom", true)) {
            ObjectHelper.unwrapValue(ObjectHelper.setProperty(_next, "color", ObjectHelper.unwrapValue(ObjectHelper.getProperty(curr, "color", true))));
        }
    }

    /**
     * Gap between the two x spans: positive when they are apart, negative when they overlap.
     * Example: [0, 10] and [13, 20] give 13 - 10 = 3, while [0, 10] and [5, 20] give -5.
     */
    public double horizontalGap(Object curr, Object _next) {
        return Math.max(ObjectHelper.getDouble(curr, "Left", true), ObjectHelper.getDouble(_next, "Left", true)) - Math.min(ObjectHelper.getDouble(curr, "Right", true), ObjectHelper.getDouble(_next, "Right", true));
    }

    /**
     * Gap between the two y spans when Top >= Bottom. Example: Top/Bottom 10/9 and 5/4 give max(9,
     * 4) - min(10, 5) = 4. Two identical 10/9 segments give 9 - 10 = -1.
     */
    public double verticalGap(Object curr, Object _next) {
        return Math.max(ObjectHelper.getDouble(curr, "Bottom", true), ObjectHelper.getDouble(_next, "Bottom", true)) - Math.min(ObjectHelper.getDouble(curr, "Top", true), ObjectHelper.getDouble(_next, "Top", true));
    }

    /**
     * Both ends must match through DoubleComparer.nearlyEqual with argument 1, and the colors must
     * be equal by value. The y gap must be below maxMergeGap, so overlapping segments (negative
     * gap) also pass.
     */
    public boolean isOneBoldOrDoubleHorizontalLine(Object curr, Object _next) {
        if (!ObjectHelper.valueEquals(ObjectHelper.unwrapValue(ObjectHelper.getProperty(curr, "color", true)), ObjectHelper.unwrapValue(ObjectHelper.getProperty(_next, "color", true))) || !DoubleComparer.nearlyEqual(ObjectHelper.getDouble(curr, "Left", true), ObjectHelper.getDouble(_next, "Left", true), Integer.valueOf(1)) || !DoubleComparer.nearlyEqual(ObjectHelper.getDouble(curr, "Right", true), ObjectHelper.getDouble(_next, "Right", true), Integer.valueOf(1))) {
            return false;
        }
        return verticalGap(curr, _next) < maxMergeGap;
    }

    /**
     * Vertical counterpart: the color and both Top and Bottom must match, and the x gap must be
     * below maxMergeGap.
     */
    public boolean isOneBoldOrDoubleVerticalLine(Object curr, Object next) {
        if (!ObjectHelper.valueEquals(ObjectHelper.unwrapValue(ObjectHelper.getProperty(curr, "color", true)), ObjectHelper.unwrapValue(ObjectHelper.getProperty(next, "color", true))) || !DoubleComparer.nearlyEqual(ObjectHelper.getDouble(curr, "Top", true), ObjectHelper.getDouble(next, "Top", true), Integer.valueOf(1)) || !DoubleComparer.nearlyEqual(ObjectHelper.getDouble(curr, "Bottom", true), ObjectHelper.getDouble(next, "Bottom", true), Integer.valueOf(1))) {
            return false;
        }
        return horizontalGap(curr, next) < maxMergeGap;
    }

    /**
     * Collinear fragments: the end-to-end x gap may be at most xGapBetweenSameLine and the y gap
     * at most maxMergeGap. Example: [0, 50] and [51, 100] on the same row give x gap 1 and a
     * negative y gap, so they count as one line.
     */
    public boolean isOneLongHorizontalLine(Object curr, Object _next) {
        if (horizontalGap(curr, _next) <= xGapBetweenSameLine) {
            return verticalGap(curr, _next) <= maxMergeGap;
        }
        return false;
    }

    /**
     * Vertical counterpart: the x gap may be at most maxMergeGap and the end-to-end y gap at most
     * yGapBetweenSameLine.
     */
    public boolean isOneLongVerticalLine(Object curr, Object _next) {
        if (horizontalGap(curr, _next) <= maxMergeGap) {
            return verticalGap(curr, _next) <= yGapBetweenSameLine;
        }
        return false;
    }

    /**
     * Compares every segment with every other segment, not just neighbours in sort order. It
     * merges pairs that are either a bold or double pair or fragments of one long line.
     */
    public void recognizeDubleAndBoldHorizontalLines() {
        // Pass counts are fixed up front; indices are shifted back when an element is removed
        int i = 0;
        int outerPass = 0;
        // Both loops are bounded by counts taken before any removal. The index checks keep reads
        // inside the shrinking list.
        int outerCount = this.horizontalLines.count;
        while (outerPass < outerCount) {
            outerPass++;
            if (i >= this.horizontalLines.count) {
                break;
            }
            Object curr = this.horizontalLines.get(i);
            int j = 0;
            int innerPass = 0;
            int innerCount = this.horizontalLines.count;
            while (innerPass < innerCount) {
                innerPass++;
                Object _next = this.horizontalLines.get(j);
                // Identity check: the segment itself is skipped, but an equal yet distinct object
                // is still compared.
                if (ObjectHelper.isSame(curr, _next)) {
                    j++;
                    continue;
                }
                if (isOneBoldOrDoubleHorizontalLine(curr, _next) || isOneLongHorizontalLine(curr, _next)) {
                    // The segment with the smaller or equal Top is merged into the other and
                    // removed. When curr goes, the inner scan ends, because curr no longer exists.
                    if (!(ObjectHelper.getDouble(curr, "Top", true) > ObjectHelper.getDouble(_next, "Top", true))) {
                        mergeVerticalPair(curr, _next);
                        this.horizontalLines.remove(curr);
                        // Offsets the i++ below, so the element that moved into curr's slot is
                        // visited next.
                        i--;
                        break;
                    }
                    mergeVerticalPair(_next, curr);
                    this.horizontalLines.remove(_next);
                    // _next was removed and curr absorbed it. Offsetting the j++ re-reads the
                    // slot, and curr keeps scanning with its widened span.
                    j--;
                }
                j++;
            }
            i++;
        }
    }

    /**
     * Works the same way as the horizontal version, and like it, the loop also stops once
     * i reaches the current list size. Removals can shrink the list below the pass count fixed at
     * the start, and this check prevents a read past the end.
     */
    public void recognizeDubleAndBoldVerticalLines() {
        // Pass counts are fixed up front; indices are shifted back when an element is removed
        int i = 0;
        int outerPass = 0;
        int outerCount = this.verticalLines.count;
        while (outerPass < outerCount) {
            outerPass++;
            if (i >= this.verticalLines.count) {
                break;
            }
            Object curr = this.verticalLines.get(i);
            int j = 0;
            int innerPass = 0;
            int innerCount = this.verticalLines.count;
            while (innerPass < innerCount) {
                innerPass++;
                Object _next = this.verticalLines.get(j);
                if (ObjectHelper.isSame(curr, _next)) {
                    j++;
                    continue;
                }
                if (isOneBoldOrDoubleVerticalLine(curr, _next) || isOneLongVerticalLine(curr, _next)) {
                    // As in the horizontal pass, the segment with the smaller or equal Top is
                    // absorbed. Here mergeHorizontalPair extends the survivor's Top and Bottom
                    // instead of its x span.
                    if (!(ObjectHelper.getDouble(curr, "Top", true) > ObjectHelper.getDouble(_next, "Top", true))) {
                        mergeHorizontalPair(curr, _next);
                        this.verticalLines.remove(curr);
                        // Keeps i in place so the segment that shifted into curr's slot becomes
                        // the next outer candidate.
                        i--;
                        break;
                    }
                    mergeHorizontalPair(_next, curr);
                    this.verticalLines.remove(_next);
                    j--;
                }
                j++;
            }
            i++;
        }
    }

    /**
     * The order matters. Aligning first makes fragments on nearly the same row share Top and
     * Bottom. The re-sort then places them next to each other, because the fragment join only
     * compares each segment with its predecessor. The all-pairs pass then catches what adjacency
     * missed.
     */
    public void mergeHorizontalLines() {
        alignHorizontalLinesByTop();
        // Aligning can change Top and Bottom, so the list is sorted again before the
        // adjacency-based join.
        applyTopLeftOrder(this.horizontalLines);
        mergeHorizontalLineFragmentsToSingleLine();
        recognizeDubleAndBoldHorizontalLines();
    }

    /**
     * Same four steps as mergeHorizontalLines, on the x axis and with the LeftTopDesc ordering.
     */
    public void mergeVerticalLines() {
        alignVerticalLinesByLeft();
        applyLeftTopDescOrder(this.verticalLines);
        mergeVerticalLineFragmentsToSingleLine();
        recognizeDubleAndBoldVerticalLines();
    }

    /**
     * Sorts and walks the vertical segments in order, comparing each one with the last segment
     * kept. A bold or double pair is merged into that segment. A segment close enough in x is
     * moved onto its Left and Right.
     */
    public void alignVerticalLinesByLeft() {
        applyLeftTopDescOrder(this.verticalLines);
        Object prev = null;
        int i = 0;
        ObjectList<Object> lines = this.verticalLines;
        while (i < lines.count) {
            Object curr = lines.get(i);
            i++;
            if (prev != null) {
                // prev absorbs curr and stays the comparison base, because the continue skips the
                // prev = curr assignment.
                if (isOneBoldOrDoubleVerticalLine(curr, prev)) {
                    mergeHorizontalPair(curr, prev);
                    this.verticalLines.remove(curr);
                    continue;
                }
                // Snaps when the x spans overlap or are at most xGapBetweenSameLine apart.
                // Example: prev [100, 101] and curr [101.5, 102.5] give -0.5 + 1 = 0.5 >= 0, so
                // curr becomes [100, 101]. Because curr then becomes prev, a chain of such
                // segments all take the first one's x.
                if (intersectByXInPixels(prev, curr) + this.xGapBetweenSameLine >= 0.0d) {
                    ObjectHelper.setDouble(curr, "Left", ObjectHelper.getDouble(prev, "Left", true));
                    ObjectHelper.setDouble(curr, "Right", ObjectHelper.getDouble(prev, "Right", true));
                }
            }
            prev = curr;
        }
    }

    public void alignHorizontalLinesByTop() {
        applyTopLeftOrder(this.horizontalLines);
        Object prev = null;
        int i = 0;
        ObjectList<Object> lines = this.horizontalLines;
        while (i < lines.count) {
            Object curr = lines.get(i);
            i++;
            if (prev != null) {
                // A matching bold or double pair is merged into prev and curr is removed, so prev
                // remains the base for the next comparison.
                if (isOneBoldOrDoubleHorizontalLine(curr, prev)) {
                    mergeVerticalPair(curr, prev);
                    this.horizontalLines.remove(curr);
                    continue;
                }
                // Snaps when the y gap is at most yGapBetweenSameLine. Example: prev 10/9 and curr
                // 10.5/9.5 give 9.5 - 10 = -0.5, so curr becomes 10/9. A curr at 12/11 gives gap 1
                // and is snapped as well.
                if (verticalGap(prev, curr) <= this.yGapBetweenSameLine) {
                    ObjectHelper.setDouble(curr, "Bottom", ObjectHelper.getDouble(prev, "Bottom", true));
                    ObjectHelper.setDouble(curr, "Top", ObjectHelper.getDouble(prev, "Top", true));
                }
            }
            prev = curr;
        }
    }

    /**
     * Removes a horizontal segment that nearly duplicates the previous kept one. To count, it must
     * touch prev in y and overlap it in x by at least its own length minus 2, and the two lengths
     * must pass nearlyEqual with argument 2. Example: prev [0, 100] and curr [1, 100] on the same
     * row overlap by 99 >= 97 with lengths 99 and 100, so curr is dropped.
     */
    public void removeInvisibleHorizontalLines() {
        applyTopLeftOrder(this.horizontalLines);
        Object prev = null;
        int i = 0;
        int pass = 0;
        int count = this.horizontalLines.count;
        // Passes are fixed at the starting count. On removal i is not advanced, so the next
        // segment shifts into slot i and is read on the following pass.
        while (pass < count) {
            pass++;
            Object curr = this.horizontalLines.get(i);
            if (prev != null && intersectByYInPixels(prev, curr) >= 0.0d && intersectByXInPixels(prev, curr) >= (ObjectHelper.getDouble(curr, "Right", true) - ObjectHelper.getDouble(curr, "Left", true)) - 2.0d && DoubleComparer.nearlyEqual(ObjectHelper.getDouble(curr, "Right", true) - ObjectHelper.getDouble(curr, "Left", true), ObjectHelper.getDouble(prev, "Right", true) - ObjectHelper.getDouble(prev, "Left", true), Integer.valueOf(2))) {
                // prev stays unchanged, so a run of duplicates is all compared with, and removed
                // against, the first segment of the run.
                this.horizontalLines.remove(curr);
                continue;
            }
            prev = curr;
            i++;
        }
    }

    /**
     * Vertical counterpart of removeInvisibleHorizontalLines. It sorts with LeftTopOrder and
     * measures length as Top - Bottom, with the same slack of 2.
     */
    public void removeInvisibleVerticalLines() {
        applyLeftTopOrder(this.verticalLines);
        Object prev = null;
        int i = 0;
        int pass = 0;
        int count = this.verticalLines.count;
        while (pass < count) {
            pass++;
            Object curr = this.verticalLines.get(i);
            // Requires x contact (overlap >= 0), a y overlap of at least the segment's height
            // minus 2, and heights within nearlyEqual of 2 of each other.
            if (prev != null && intersectByXInPixels(prev, curr) >= 0.0d && intersectByYInPixels(prev, curr) >= (ObjectHelper.getDouble(curr, "Top", true) - ObjectHelper.getDouble(curr, "Bottom", true)) - 2.0d && DoubleComparer.nearlyEqual(ObjectHelper.getDouble(curr, "Top", true) - ObjectHelper.getDouble(curr, "Bottom", true), ObjectHelper.getDouble(prev, "Top", true) - ObjectHelper.getDouble(prev, "Bottom", true), Integer.valueOf(2))) {
                this.verticalLines.remove(curr);
                continue;
            }
            prev = curr;
            i++;
        }
    }

    /**
     * Does not sort; it depends on the caller's order, because each segment is compared only with
     * the last kept one. Example: [0, 50], [51, 80] and [81, 120] on one row collapse into the
     * first segment, which grows to [0, 80] and then [0, 120].
     */
    public void mergeHorizontalLineFragmentsToSingleLine() {
        Object prev = null;
        int i = 0;
        int pass = 0;
        int count = this.horizontalLines.count;
        while (pass < count) {
            pass++;
            Object curr = this.horizontalLines.get(i);
            // curr is merged into prev and removed; i stays put and prev is kept, so the next
            // fragment is compared with the grown segment.
            if (prev != null && isOneLongHorizontalLine(curr, prev)) {
                mergeVerticalPair(curr, prev);
                this.horizontalLines.remove(curr);
                continue;
            }
            prev = curr;
            i++;
        }
    }

    /**
     * Vertical counterpart. It relies on the LeftTopDesc order set by mergeVerticalLines and joins
     * fragments whose end-to-end y gap is within yGapBetweenSameLine.
     */
    public void mergeVerticalLineFragmentsToSingleLine() {
        Object prev = null;
        int i = 0;
        int pass = 0;
        int count = this.verticalLines.count;
        while (pass < count) {
            pass++;
            Object curr = this.verticalLines.get(i);
            // prev absorbs curr through mergeHorizontalPair, which extends prev's Top and Bottom,
            // and curr is removed.
            if (prev != null && isOneLongVerticalLine(curr, prev)) {
                mergeHorizontalPair(curr, prev);
                this.verticalLines.remove(curr);
                continue;
            }
            prev = curr;
            i++;
        }
    }

    /**
     * Runs the full cleanup: duplicates are removed before merging, so the merge passes do not
     * flag exact copies as bold. Each step sorts the list itself, so the lists need no particular
     * order on entry.
     */
    public void mergeLines() {
        removeInvisibleVerticalLines();
        removeInvisibleHorizontalLines();
        mergeVerticalLines();
        mergeHorizontalLines();
    }

    @Override
    public double setDoubleMember(String name, double value, boolean ignoreCase) {
        boolean isBase = true;
        // A switch on a null String throws NullPointerException, hence the guard. Names are
        // matched exactly, whatever ignoreCase says, and unmatched names go to the base class.
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    // The value is truncated to int but the original is returned. Example: 2.7
                    // stores 2 and returns 2.7.
                    this.yGapBetweenSameLine = (int) value;
                    return value;
                case "XGapBetweenSameLine":
                    this.xGapBetweenSameLine = (int) value;
                    return value;
            }
        }
        if (isBase) {
            return super.setDoubleMember(name, value, ignoreCase);
        }
        throw null;
    }

    /**
     * Sets the two gap fields, converting through ObjectHelper.toInt, or replaces either list
     * outright. A replaced list is shared with the caller, and a value that is not an ObjectList
     * throws ClassCastException.
     */
    @Override
    public Object setMember(String name, Object value, boolean ignoreCase) {
        boolean isBase = true;
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    this.yGapBetweenSameLine = ObjectHelper.toInt(value);
                    return value;
                case "XGapBetweenSameLine":
                    this.xGapBetweenSameLine = ObjectHelper.toInt(value);
                    return value;
                case "verticalLines":
                    // A new list here takes effect for every later query and merge; the old list
                    // is no longer referenced by this object.
                    this.verticalLines = (ObjectList) value;
                    return value;
                case "horizontalLines":
                    this.horizontalLines = (ObjectList) value;
                    return value;
            }
        }
        if (isBase) {
            return super.setMember(name, value, ignoreCase);
        }
        throw null;
    }

    /**
     * Field names return the current value boxed. "VerticalLines" and "HorizontalLines" return the
     * live lists. Method names return a MemberAccessor bound to this object and that name.
     */
    @Override
    public Object getMember(String name, boolean ignoreCase, boolean firstFlag, boolean secondFlag) {
        boolean isBase = true;
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    return this.yGapBetweenSameLine;
                case "hasHorizontalLinesDissectingArea":
                    // Each accessor name in this switch has a matching case in invokeMember.
                    // Several are aliases, such as "distanceByX" for horizontalGap, so both
                    // switches must be kept in step when a name changes.
                    return new MemberAccessor(this, "hasHorizontalLinesDissectingArea");
                case "get_HorizontalLines":
                    return new MemberAccessor(this, "get_HorizontalLines");
                case "removeInvisibleHorizontalLines":
                    return new MemberAccessor(this, "removeInvisibleHorizontalLines");
                case "intersectByXInPixels":
                    return new MemberAccessor(this, "intersectByXInPixels");
                case "getVerticalLinesIntesectLine":
                    return new MemberAccessor(this, "getVerticalLinesIntesectLine");
                case "XGapBetweenSameLine":
                    return this.xGapBetweenSameLine;
                case "isOneBoldOrDoubleVerticalLine":
                    return new MemberAccessor(this, "isOneBoldOrDoubleVerticalLine");
                case "verticalLines":
                    return this.verticalLines;
                case "mergeLines":
                    return new MemberAccessor(this, "mergeLines");
                case "getHorizontalLinesInsideArea":
                    return new MemberAccessor(this, "getHorizontalLinesInsideArea");
                case "mergeHorizontalLines":
                    return new MemberAccessor(this, "mergeHorizontalLines");
                case "hasHorizontalLinesInsideArea":
                    return new MemberAccessor(this, "hasHorizontalLinesInsideArea");
                case "mergeHorizontalLineFragmentsToSingleLine":
                    return new MemberAccessor(this, "mergeHorizontalLineFragmentsToSingleLine");
                case "distanceByX":
                    return new MemberAccessor(this, "distanceByX");
                case "distanceByY":
                    return new MemberAccessor(this, "distanceByY");
                case "isIntersectByY":
                    return new MemberAccessor(this, "isIntersectByY");
                case "add_HorizontalLine":
                    return new MemberAccessor(this, "add_HorizontalLine");
                case "mergeTwoVerticalLines":
                    return new MemberAccessor(this, "mergeTwoVerticalLines");
                case "getVerticalLinesInsideArea":
                    return new MemberAccessor(this, "getVerticalLinesInsideArea");
                case "get_VerticalLines":
                    return new MemberAccessor(this, "get_VerticalLines");
                // Goes through the getter and returns the same list object as the "verticalLines"
                // case.
                case "VerticalLines":
                    return getVerticalLines();
                case "bigHorizontalLinesBetween":
                    return new MemberAccessor(this, "bigHorizontalLinesBetween");
                case "isOneLongVerticalLine":
                    return new MemberAccessor(this, "isOneLongVerticalLine");
                case "removeInvisibleVerticalLines":
                    return new MemberAccessor(this, "removeInvisibleVerticalLines");
                case "HorizontalLines":
                    return getHorizontalLines();
                case "mergeVerticalLineFragmentsToSingleLine":
                    return new MemberAccessor(this, "mergeVerticalLineFragmentsToSingleLine");
                case "recognizeDubleAndBoldHorizontalLines":
                    return new MemberAccessor(this, "recognizeDubleAndBoldHorizontalLines");
                case "intersectByX":
                    return new MemberAccessor(this, "intersectByX");
                case "mergeVerticalLines":
                    return new MemberAccessor(this, "mergeVerticalLines");
                case "intersectByYInPixels":
                    return new MemberAccessor(this, "intersectByYInPixels");
                case "horizontalLines":
                    return this.horizontalLines;
                case "isOneLongHorizontalLine":
                    return new MemberAccessor(this, "isOneLongHorizontalLine");
                case "alignHorizontalLinesByTop":
                    return new MemberAccessor(this, "alignHorizontalLinesByTop");
                case "hasVerticalLinesInsideBox":
                    return new MemberAccessor(this, "hasVerticalLinesInsideBox");
                case "verticalLinesBetween":
                    return new MemberAccessor(this, "verticalLinesBetween");
                case "isHorizontalLineBetween":
                    return new MemberAccessor(this, "isHorizontalLineBetween");
                case "add_VerticalLine":
                    return new MemberAccessor(this, "add_VerticalLine");
                case "isOneBoldOrDoubleHorizontalLine":
                    return new MemberAccessor(this, "isOneBoldOrDoubleHorizontalLine");
                case "mergeTwoHorizontalLines":
                    return new MemberAccessor(this, "mergeTwoHorizontalLines");
                case "alignVerticalLinesByLeft":
                    return new MemberAccessor(this, "alignVerticalLinesByLeft");
                case "recognizeDubleAndBoldVerticalLines":
                    return new MemberAccessor(this, "recognizeDubleAndBoldVerticalLines");
            }
        }
        if (isBase) {
            return super.getMember(name, ignoreCase, firstFlag, secondFlag);
        }
        throw null;
    }

    /**
     * Returns the int gap fields widened to double; other names fall through to the base class.
     */
    @Override
    public double getDoubleMember(String name, boolean ignoreCase, boolean firstFlag) {
        boolean isBase = true;
        if (name != null) {
            switch (name) {
                case "YGapBetweenSameLine":
                    return this.yGapBetweenSameLine;
                case "XGapBetweenSameLine":
                    return this.xGapBetweenSameLine;
            }
        }
        if (isBase) {
            return super.getDoubleMember(name, ignoreCase, firstFlag);
        }
        throw null;
    }

    @Override
    public Object invokeMember(String name, Object[] argList) {
        boolean isBase = true;
        if (name != null) {
            switch (name) {
                case "hasHorizontalLinesDissectingArea":
                    return Boolean.valueOf(hasHorizontalLinesDissectingArea(ObjectHelper.toDouble(argList[0]), ObjectHelper.toDouble(argList[1]), ObjectHelper.toDouble(argList[2]), ObjectHelper.toDouble(argList[3])));
                case "get_HorizontalLines":
                    return getHorizontalLines();
                case "removeInvisibleHorizontalLines":
                    // Setting isBase to false marks a handled void call. Those cases return null
                    // directly, so the flag is not read afterwards.
                    isBase = false;
                    removeInvisibleHorizontalLines();
                    return null;
                case "intersectByXInPixels":
                    return Double.valueOf(intersectByXInPixels(argList[0], argList[1]));
                case "getVerticalLinesIntesectLine":
                    // The public name differs from the Java method: arguments 0 to 2 are left,
                    // right and level for getVerticalLinesAtLevel.
                    return getVerticalLinesAtLevel(ObjectHelper.toDouble(argList[0]), ObjectHelper.toDouble(argList[1]), ObjectHelper.toDouble(argList[2]));
                case "isOneBoldOrDoubleVerticalLine":
                    return Boolean.valueOf(isOneBoldOrDoubleVerticalLine(argList[0], argList[1]));
                case "mergeLines":
                    isBase = false;
                    mergeLines();
                    return null;
                case "getHorizontalLinesInsideArea":
                    // The fifth argument must be a Boolean, because it is cast before toBoolean; a
                    // null or a non-Boolean value is not converted.
                    return getHorizontalLinesInsideArea(ObjectHelper.toDouble(argList[0]), ObjectHelper.toDouble(argList[1]), ObjectHelper.toDouble(argList[2]), ObjectHelper.toDouble(argList[3]), ObjectHelper.toBoolean((Boolean) argList[4]));
                case "mergeHorizontalLines":
                    isBase = false;
                    mergeHorizontalLines();
                    return null;
                case "hasHorizontalLinesInsideArea":
                    return Boolean.valueOf(hasHorizontalLinesInsideArea(ObjectHelper.toDouble(argList[0]), ObjectHelper.toDouble(argList[1]), ObjectHelper.toDouble(argList[2]), ObjectHelper.toDouble(argList[3])));
                case "mergeHorizontalLineFragmentsToSingleLine":
                    isBase = false;
                    mergeHorizontalLineFragmentsToSingleLine();
                    return null;
                case "distanceByX":
                    // The double result is autoboxed, like the other numeric cases that use
                    // Double.valueOf.
                    return horizontalGap(argList[0], argList[1]);
                case "distanceByY":
                    return verticalGap(argList[0], argList[1]);
                case "isIntersectByY":
                    return Boolean.valueOf(isIntersectByY(argList[0], (Box) argList[1]));
                case "add_HorizontalLine":
                    isBase = false;
                    addHorizontalLine(argList[0]);
                    return null;
                // "mergeTwoVerticalLines" runs mergeHorizontalPair and "mergeTwoHorizontalLines"
                // runs mergeVerticalPair. In both cases the second argument absorbs the first, and
                // nothing is removed from the lists here.
                case "mergeTwoVerticalLines":
                    isBase = false;
                    mergeHorizontalPair(argList[0], argList[1]);
                    return null;
                case "getVerticalLinesInsideArea":
                    return getVerticalLinesInsideArea(ObjectHelper.toDouble(argList[0]), ObjectHelper.toDouble(argList[1]), ObjectHelper.toDouble(argList[2]), ObjectHelper.toDouble(argList[3]));
                case "get_VerticalLines":
                    return getVerticalLines();
                case "bigHorizontalLinesBetween":
                    return bigHorizontalLinesBetween((Box) argList[0], (Box) argList[1]);
                case "isOneLongVerticalLine":
                    return Boolean.valueOf(isOneLongVerticalLine(argList[0], argList[1]));
                case "removeInvisibleVerticalLines":
                    isBase = false;
                    removeInvisibleVerticalLines();
                    return null;
                case "mergeVerticalLineFragmentsToSingleLine":
                    isBase = false;
                    mergeVerticalLineFragmentsToSingleLine();
                    return null;
                case "recognizeDubleAndBoldHorizontalLines":
                    isBase = false;
                    recognizeDubleAndBoldHorizontalLines();
                    return null;
                case "intersectByX":
                    return Double.valueOf(intersectByX(argList[0], (Box) argList[1]));
                case "mergeVerticalLines":
                    isBase = false;
                    mergeVerticalLines();
                    return null;
                case "intersectByYInPixels":
                    return Double.valueOf(intersectByYInPixels(argList[0], argList[1]));
                case "isOneLongHorizontalLine":
                    return Boolean.valueOf(isOneLongHorizontalLine(argList[0], argList[1]));
                case "alignHorizontalLinesByTop":
                    isBase = false;
                    alignHorizontalLinesByTop();
                    return null;
                case "hasVerticalLinesInsideBox":
                    return Boolean.valueOf(hasVerticalLinesInsideBox(ObjectHelper.toDouble(argList[0]), ObjectHelper.toDouble(argList[1]), ObjectHelper.toDouble(argList[2]), ObjectHelper.toDouble(argList[3])));
                case "verticalLinesBetween":
                    return verticalLinesBetween((Box) argList[0], (Box) argList[1], ObjectHelper.toBoolean((Boolean) argList[2]));
                case "isHorizontalLineBetween":
                    return Boolean.valueOf(isHorizontalLineBetween(argList[0], (Box) argList[1], (Box) argList[2]));
                case "add_VerticalLine":
                    isBase = false;
                    addVerticalLine(argList[0]);
                    return null;
                case "isOneBoldOrDoubleHorizontalLine":
                    return Boolean.valueOf(isOneBoldOrDoubleHorizontalLine(argList[0], argList[1]));
                case "mergeTwoHorizontalLines":
                    isBase = false;
                    mergeVerticalPair(argList[0], argList[1]);
                    return null;
                case "alignVerticalLinesByLeft":
                    isBase = false;
                    alignVerticalLinesByLeft();
                    return null;
                case "recognizeDubleAndBoldVerticalLines":
                    isBase = false;
                    recognizeDubleAndBoldVerticalLines();
                    return null;
            }
        }
        if (isBase) {
            return super.invokeMember(name, argList);
        }
        return null;
    }

    @Override
    public void collectMemberNames(ObjectList<String> names) {
        ((ObjectList) names).add((Object) "XGapBetweenSameLine");
        ((ObjectList) names).add((Object) "YGapBetweenSameLine");
        ((ObjectList) names).add((Object) "horizontalLines");
        ((ObjectList) names).add((Object) "verticalLines");
        ((ObjectList) names).add((Object) "HorizontalLines");
        ((ObjectList) names).add((Object) "VerticalLines");
        // This class's six data-member names are added before the base class appends its own, so
        // they come ahead of the base names in the list.
        super.collectMemberNames(names);
    }
}
