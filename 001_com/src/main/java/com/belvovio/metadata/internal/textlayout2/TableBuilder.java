/*
 * Turns a page's vector paths into line records and fill rectangles, sorts those lines into a
 * table's horizontal and vertical borders, and adds the empty cells found between those borders as
 * blank text fragments. processPaths sends each unfilled stroked subpath to addPathRectangles,
 * which records closed shapes of qualifying size in page.fillRectangles through buildCell and
 * appends one property-bag line per point pair to page.lines through addRectangle. buildBorders
 * reads page.lines back by property name, flattens each line into a horizontal or vertical border
 * on table.borders and sets the table's content area. rectanglesToCells then runs groupAdjacent,
 * collectMergedRegions, removeContained, splitByText and addTextFragments over those borders and
 * adds the results to the parent page. All methods are static, and the public static thresholds
 * are mutable values shared by every caller.
 */
package com.belvovio.metadata.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.DrawPath;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.PolyLine;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.PolyPoint;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TableCell;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.Labels;

public class TableBuilder extends LayoutBase
{
    /**
     * In addPathRectangles a cell must have width of at least this value and height strictly
     * greater than it before it is recorded as a fill rectangle.
     */
    public static int minLineLength = 5;
    /**
     * Inset applied to each side of a box when addTextFragments turns it into a fragment.
     */
    public static int edgeTolerance = 1;
    /**
     * collectMergedRegions keeps a merged region only if it is at least this wide and at least
     * minMergedHeight tall.
     */
    public static int minMergedWidth = 20;
    public static int minMergedHeight = 8;
    /**
     * isSmall needs both height and width below this value.
     */
    public static int minSmallCellSize = 15;
    
    public TableBuilder(final Context context) {
    }
    
    public TableBuilder() {
        initialize(this);
    }
    
    protected static void initialize(final TableBuilder instance) {
    }
    
    /**
     * Corners are normalised so that Left <= Right and Bottom <= Top whatever the point order; for
     * example (30,20)-(10,20) gives Left 10, Right 30 and Bottom = Top = 20, a flat horizontal
     * line. The record is appended to page.lines and also returned.
     */
    public static Object addRectangle(final Page3 page, final double x1, final double y1, final double x2, final double y2, final String color, final int index, final int elementIndex) {
        final double left = Math.min(x1, x2);
        final double bottom = Math.min(y1, y2);
        final double right = Math.max(x1, x2);
        final double top = Math.max(y1, y2);
        // The names arrays and the values arrays are parallel: the doubles follow the order
        // Bottom, ElementIndex, Left, Right, Top, index, so reordering one array means reordering
        // the other. Other methods read these values back by these exact names.
        final DebugInfo debugInfo = new DebugInfo(new String[] { "color", "isRendered" }, new Object[] { color, false }, new String[] { "Bottom", "ElementIndex", "Left", "Right", "Top", "index" }, new double[] { bottom, elementIndex, left, right, top, index });
        page.lines.add((Object)debugInfo);
        return debugInfo;
    }
    
    // Bounding box of a closed path with at least three points; null when consecutive segments do not join.
    public static TableCell buildCell(final Paragraph paragraph) {
        // The cell is created before the checks and is discarded on each null return.
        final TableCell cell = new TableCell();
        if (!paragraph.closed) {
            return null;
        }
        // The count tested here is the number of polylines, not points.
        if (paragraph.lines.size < 3) {
            return null;
        }
        boolean first = true;
        // checkJoin flips on every point and is never reset between polylines, so points are read
        // as segment pairs: the 3rd, 5th, 7th... point must equal the point before it. Points
        // A,B,B,C,C,D pass; A,B,C fails at C.
        boolean checkJoin = true;
        PolyPoint previousPoint = null;
        ArgbColor lineColor = null;
        final ObjectList lines = paragraph.lines;
        for (int i = 0; i < lines.size; ++i) {
            final PolyLine polyLine = (PolyLine)lines.get(i);
            final ObjectList points = polyLine.points;
            for (int j = 0; j < points.size; ++j) {
                final PolyPoint point = (PolyPoint)points.get(j);
                if (first) {
                    cell.top = point.y;
                    cell.bottom = point.y;
                    cell.left = point.x;
                    cell.right = point.x;
                    first = false;
                }
                else {
                    cell.top = Math.max(cell.top, point.y);
                    cell.bottom = Math.min(cell.bottom, point.y);
                    cell.left = Math.min(cell.left, point.x);
                    cell.right = Math.max(cell.right, point.x);
                    if (checkJoin && (previousPoint.x != point.x || previousPoint.y != point.y)) {
                        return null;
                    }
                }
                previousPoint = point;
                checkJoin = !checkJoin;
            }
            // Only the last polyline's colour survives the loop, and it is used for all four
            // borders.
            lineColor = polyLine.lineColor;
        }
        // Each side gets its own LineFormat, so changing one border's format leaves the others
        // unchanged.
        cell.borderLeft = new LineFormat();
        cell.borderLeft.color = lineColor.getARGBString();
        cell.borderRight = new LineFormat();
        cell.borderRight.color = lineColor.getARGBString();
        cell.borderTop = new LineFormat();
        cell.borderTop.color = lineColor.getARGBString();
        cell.borderBottom = new LineFormat();
        cell.borderBottom.color = lineColor.getARGBString();
        return cell;
    }
    
    /**
     * Strict comparisons mean shared edges are not overlap: a box spanning x 0..10 and a fragment
     * starting at x 10 do not overlap. Returns on the first hit, and false when the page has no
     * fragments.
     */
    public static boolean overlapsAnyFragment(final Box box, final Page3 page3) {
        final ObjectList fragments = page3.getFragments();
        for (int i = 0; i < fragments.size; ++i) {
            final TextFragment textFragment = (TextFragment)fragments.get(i);
            if (textFragment.right > box.left && textFragment.left < box.right && textFragment.top > box.bottom && textFragment.bottom < box.top) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when the vertical's x lies within the horizontal's Left..Right range and the
     * horizontal's y lies within the vertical's Bottom..Top range, each widened by a fixed 1.0.
     * Example: horizontal Left 10, Right 100, Bottom 50 and vertical Left 101, Bottom 0, Top 49:
     * 100 <= 100 and 49 <= 49, so they are adjacent.
     */
    public static boolean isAdjacent(final Object horizontal, final Object vertical) {
        return ObjectHelper.getDoubleProperty(vertical, "Left", true) - 1.0 <= ObjectHelper.getDoubleProperty(horizontal, "Right", true) && ObjectHelper.getDoubleProperty(vertical, "Left", true) + 1.0 >= ObjectHelper.getDoubleProperty(horizontal, "Left", true) && ObjectHelper.getDoubleProperty(horizontal, "Bottom", true) - 1.0 <= ObjectHelper.getDoubleProperty(vertical, "Top", true) && ObjectHelper.getDoubleProperty(horizontal, "Bottom", true) + 1.0 >= ObjectHelper.getDoubleProperty(vertical, "Bottom", true);
    }
    
    // Of two boxes overlapping by more than 3 units on both axes, the larger one is removed.
    public static ObjectList<Box> removeContained(final ObjectList<Box> list) {
        final ObjectList toRemove = new ObjectList();
        for (int i = 0; i < list.size; ++i) {
            final Box box = list.get(i);
            boolean removed = false;
            for (int j = 0; j < list.size; ++j) {
                final Box box2 = list.get(j);
                if (removed) {
                    break;
                }
                // Only boxes whose top is not above the current box's top are compared against it.
                if (box2.top > box.top) {
                    continue;
                }
                if (box == box2 || !(box.intersectByXInPixels((TableCell)box2) > 3.0) || !(box.intersectByYInPixels((TableCell)box2) > 3.0)) {
                    continue;
                }
                // Larger means wider or taller, so a 100x20 box overlapping a 50x30 box is removed
                // for being wider even though the other is taller. Once the current box is marked,
                // the removed flag stops the scan on the next pass.
                if (box.getWidth() > box2.getWidth() || box.getHeight() > box2.getHeight()) {
                    // The indexOf checks keep each box in toRemove only once.
                    if (toRemove.indexOf(box, null) != -1) {
                        continue;
                    }
                    removed = true;
                    toRemove.add((Object)box);
                }
                else {
                    if (toRemove.indexOf(box2, null) != -1) {
                        continue;
                    }
                    toRemove.add((Object)box2);
                    break;
                }
            }
        }
        // Removal waits until both loops finish so the indices used while scanning stay valid; the
        // input list is changed in place and returned.
        for (int i = 0; i < toRemove.size; ++i) {
            list.remove((Box)toRemove.get(i));
        }
        return list;
    }
    
    public static boolean isAlignedX(final Box box, final Box box2) {
        // Same column: widths and lefts agree within 1. The pair then also has to be near, by
        // either of the two Box distance measures falling below 10.
        if (DoubleComparer.equalsWithin(box.getWidth(), box2.getWidth(), 1) && DoubleComparer.equalsWithin(box.left, box2.left, 1)) {
            if (box.distanceTo(box2) < 10.0) {
                return true;
            }
            if (box.distanceByYTo(box2) < 10.0) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isAlignedY(final Box box, final Box box2) {
        // Same row: heights and tops agree within 1.
        if (DoubleComparer.equalsWithin(box.getHeight(), box2.getHeight(), 1) && DoubleComparer.equalsWithin(box.top, box2.top, 1)) {
            if (box.distanceTo(box2) < 10.0) {
                return true;
            }
            // Horizontal gap between the boxes: for 0..40 and 45..80 it is 45 - 40 = 5, so they
            // are aligned. Overlapping boxes give a negative gap and also pass.
            if (Math.max(box.left, box2.left) - Math.min(box.right, box2.right) < 10.0) {
                return true;
            }
        }
        return false;
    }
    
    // Returns the aligned boxes that contain no text; aligned boxes with text are collected separately.
    public static ObjectList<Box> splitByText(final ObjectList<Box> list, final Page3 page3) {
        final ObjectList emptyBoxes = new ObjectList();
        final ObjectList textBoxes = new ObjectList();
        for (int i = 0; i < list.size; ++i) {
            final Box box = list.get(i);
            for (int j = 0; j < list.size; ++j) {
                final Box box2 = list.get(j);
                // A box that is aligned with no other box goes into neither list. Each box of an
                // aligned pair is tested for text on its own, so a pair can be split across both
                // lists.
                if (box != box2 && (isAlignedX(box, box2) || isAlignedY(box, box2))) {
                    if (overlapsAnyFragment(box, page3)) {
                        if (textBoxes.indexOf(box, null) == -1) {
                            textBoxes.add((Object)box);
                        }
                    }
                    else if (emptyBoxes.indexOf(box, null) == -1) {
                        emptyBoxes.add((Object)box);
                    }
                    // The continue statements below only skip a duplicate add; the inner loop
                    // carries on with the next box2.
                    if (overlapsAnyFragment(box2, page3)) {
                        if (textBoxes.indexOf(box2, null) != -1) {
                            continue;
                        }
                        textBoxes.add((Object)box2);
                    }
                    else {
                        if (emptyBoxes.indexOf(box2, null) != -1) {
                            continue;
                        }
                        emptyBoxes.add((Object)box2);
                    }
                }
            }
        }
        return emptyBoxes;
    }
    
    public static void addTextFragments(final ObjectList<Box> list, final Page3 page3) {
        for (int i = 0; i < list.size; ++i) {
            final Box box = list.get(i);
            // Each box shrinks by edgeTolerance on every side, so box (left 10, bottom 20, right
            // 50, top 40) becomes a fragment spanning 11..49 by 21..39.
            final double top = box.top - TableBuilder.edgeTolerance;
            final double bottom = box.bottom + TableBuilder.edgeTolerance;
            // The GlyphsText coordinates are passed as left, bottom, right, top, with empty text.
            final TextFragment fragment = new TextFragment(new GlyphsText(ObjectHelper.toStringValue(""), box.left + TableBuilder.edgeTolerance, bottom, box.right - TableBuilder.edgeTolerance, top, ObjectHelper.toStringValue(Labels.defaultFontName), ArgbColor.BLACK_ARGB, ObjectHelper.toStringValue((Object)null)), (GraphicsState)null);
            // isEmulation marks the fragment as one derived from a box, not from drawn text; the
            // border formats are shared with the box, not copied.
            fragment.isEmulation = true;
            fragment.borderLeft = box.borderLeft;
            fragment.borderRight = box.borderRight;
            fragment.borderTop = box.borderTop;
            fragment.borderBottom = box.borderBottom;
            page3.addTextFragment(fragment);
        }
    }
    
    public static void rectanglesToCells(final Table table) {
        DebugLog.log("---- Empty rectangles to Cells ");
        final Page3 parentPage = table.getParentPage();
        // The order matters: regions are built from the borders, overlapping larger ones are
        // dropped, only aligned empty ones are kept, and those are added to the parent page, not
        // to table.fragments.
        addTextFragments(splitByText(removeContained(collectMergedRegions(table)), parentPage), parentPage);
        DebugLog.end();
    }
    
    // For each horizontal border, the vertical borders that touch it.
    public static ObjectList<ObjectList<Object>> groupAdjacent(final Table table) {
        // Entry i belongs to horizontal border i, and a horizontal with no touching verticals
        // still gets an empty list, so indices stay aligned with getHorizontal();
        // collectMergedRegions depends on that.
        final ObjectList list = new ObjectList();
        final ObjectList horizontal = table.borders.getHorizontal();
        for (int i = 0; i < horizontal.size; ++i) {
            final Object o = horizontal.get(i);
            final ObjectList touching = new ObjectList();
            final ObjectList vertical = table.borders.getVertical();
            for (int j = 0; j < vertical.size; ++j) {
                final Object next = vertical.get(j);
                if (isAdjacent(o, next)) {
                    touching.add(next);
                }
            }
            list.add((Object)touching);
        }
        return list;
    }
    
    /**
     * Positional comparison: both lists need the same elements in the same order. Two empty lists
     * count as equal.
     */
    public static boolean sameElements(final ObjectList<Object> list, final ObjectList<Object> list2) {
        if (list.size != list2.size) {
            return false;
        }
        int index = 0;
        while (index < list.size) {
            // The first get reads index before the post-increment in the second get, so both sides
            // use the same position.
            if (!ObjectHelper.areEqual(list.get(index), list2.get(index++))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Builds a zero-width box at the vertical's x that spans between the y values of the two
     * horizontals. Example: vertical Left 30 and horizontals at Bottom 100 and 80 give left =
     * right = 30, bottom 80, top 100. Only Bottom is read, as buildBorders sets a horizontal's Top
     * equal to its Bottom.
     */
    public static Box createSpanRegion(final Object vertical, final Object horizontal, final Object horizontal2) {
        final Box box = new Box();
        box.left = ObjectHelper.getDoubleProperty(vertical, "Left", true);
        box.bottom = Math.min(ObjectHelper.getDoubleProperty(horizontal, "Bottom", true), ObjectHelper.getDoubleProperty(horizontal2, "Bottom", true));
        box.right = ObjectHelper.getDoubleProperty(vertical, "Left", true);
        box.top = Math.max(ObjectHelper.getDoubleProperty(horizontal, "Bottom", true), ObjectHelper.getDoubleProperty(horizontal2, "Bottom", true));
        return box;
    }
    
    /**
     * Left comes from the earlier span and right from the later one, so spans at x 30 and 90
     * become a box 60 wide. In collectMergedRegions both spans come from the same pair of
     * horizontals, so their tops and bottoms are equal.
     */
    public static Box mergeRegion(final TableCell tableCell, final Box box) {
        final Box merged = new Box();
        merged.left = tableCell.left;
        merged.right = box.right;
        merged.top = Math.max(tableCell.top, box.top);
        merged.bottom = Math.max(tableCell.bottom, box.bottom);
        return merged;
    }
    
    // Regions between two horizontal borders bounded by consecutive shared vertical borders.
    public static ObjectList<Box> collectMergedRegions(final Table table) {
        final ObjectList<ObjectList<Object>> adjacent = groupAdjacent(table);
        final ObjectList list = new ObjectList();
        // Each pair i < j of horizontal borders is examined.
        final int count = adjacent.size;
        for (int i = 0; i < count; ++i) {
            final int innerCount = adjacent.size;
            for (int j = i + 1; j < innerCount; ++j) {
                // For a given i, the next border j = i + 1 is always examined; after that,
                // scanning stops at the first j whose vertical list equals that of j + 1.
                if (j > i + 1 && j + 1 < adjacent.size && sameElements(adjacent.get(j), adjacent.get(j + 1))) {
                    break;
                }
                // Reset for each pair, so a region never joins spans from different pairs of
                // horizontals.
                Box previous = null;
                final ObjectList<Object> upper = adjacent.get(i);
                // A vertical counts only if it touches both horizontals; consecutive shared
                // verticals, in the order of the upper list, bound one region.
                for (int k = 0; k < upper.size; ++k) {
                    final Object obj = upper.get(k);
                    final ObjectList<Object> lower = adjacent.get(j);
                    for (int m = 0; m < lower.size; ++m) {
                        final Object o = lower.get(m);
                        if (ObjectHelper.areEqual(obj, o)) {
                            final Box spanRegion = createSpanRegion(obj, table.borders.getHorizontal().get(i), table.borders.getHorizontal().get(j));
                            if (previous != null) {
                                final Box mergeRegion = mergeRegion((TableCell)previous, spanRegion);
                                // Example: spans at x 30 and 45 between y 80 and 100 give width
                                // 15, below 20, so the region is dropped; spans at x 30 and 90
                                // give 60 by 20 and it is kept.
                                if (mergeRegion.getWidth() >= TableBuilder.minMergedWidth && mergeRegion.getHeight() >= TableBuilder.minMergedHeight) {
                                    list.add((Object)mergeRegion);
                                }
                            }
                            previous = spanRegion;
                        }
                    }
                }
            }
        }
        return list;
    }
    
    // Removes fragments drawn before an opaque fill rectangle that covers them.
    public static void removeFragmentsInside(final Table table) {
        final ObjectList rectangles = table.getParentPage().fillRectangles;
        for (int i = 0; i < rectangles.size; ++i) {
            final TableCell rectangle = (TableCell)rectangles.get(i);
            // Transparent rectangles hide nothing, so they are skipped.
            if (rectangle.backgroundColor.transparent) {
                continue;
            }
            int j = 0;
            // The index advances only when nothing is removed, because removal shifts the later
            // fragments down into slot j.
            while (j < table.fragments.size) {
                final TextFragment textFragment = (TextFragment)table.fragments.get(j);
                // Fragments with elementIndex -1 are never removed. A lower elementIndex than the
                // rectangle's means the fragment was drawn earlier, so the rectangle covers it.
                if (textFragment.elementIndex != -1 && textFragment.isInsideRectangle(rectangle) && textFragment.elementIndex < rectangle.elementIndex) {
                    table.fragments.remove(textFragment);
                    continue;
                }
                ++j;
            }
        }
    }
    
    public static boolean isAbove(final Object o, final TableCell tableCell) {
        // True when the object's vertical span lies strictly inside the cell's bottom..top range.
        return ObjectHelper.getDoubleProperty(o, "Top", true) < tableCell.top && ObjectHelper.getDoubleProperty(o, "Bottom", true) > tableCell.bottom;
    }
    
    /**
     * False on the first fragment that overlapsBorder matches; true for a table with no fragments.
     */
    public static boolean isFreeOfFragments(final Table table, final Object o) {
        final ObjectList fragments = table.fragments;
        for (int i = 0; i < fragments.size; ++i) {
            final TextFragment textFragment = (TextFragment)fragments.get(i);
            if (overlapsBorder(o, textFragment)) {
                return false;
            }
        }
        return true;
    }
    
    // Classifies the page lines into horizontal and vertical borders and updates the content area.
    public static void buildBorders(final Table table) {
        final Page3 parentPage = table.getParentPage();
        // These are the starting values of the content area. They change only through lines that
        // some fragment touches; if no line qualifies, they go to calculateContentArea unchanged.
        double areaLeft = parentPage.minCellWidth;
        double areaBottom = parentPage.minCellHeight;
        double areaTop = 0.0;
        double areaRight = 0.0;
        final ObjectList lines = parentPage.lines;
        for (int i = 0; i < lines.size; ++i) {
            final Object o = lines.get(i);
            if (!isFreeOfFragments(table, o)) {
                areaTop = Math.max(areaTop, Math.max(ObjectHelper.getDoubleProperty(o, "Top", true), ObjectHelper.getDoubleProperty(o, "Bottom", true)));
                areaRight = Math.max(areaRight, Math.max(ObjectHelper.getDoubleProperty(o, "Right", true), ObjectHelper.getDoubleProperty(o, "Left", true)));
                areaBottom = Math.min(areaBottom, Math.min(ObjectHelper.getDoubleProperty(o, "Top", true), ObjectHelper.getDoubleProperty(o, "Bottom", true)));
                areaLeft = Math.min(areaLeft, Math.min(ObjectHelper.getDoubleProperty(o, "Right", true), ObjectHelper.getDoubleProperty(o, "Left", true)));
            }
            // A line counts as extended along an axis when its extent there exceeds 2. Lines
            // extended on neither axis become no border.
            boolean horizontal = Math.max(ObjectHelper.getDoubleProperty(o, "Right", true), ObjectHelper.getDoubleProperty(o, "Left", true)) - Math.min(ObjectHelper.getDoubleProperty(o, "Right", true), ObjectHelper.getDoubleProperty(o, "Left", true)) > 2.0;
            boolean vertical = Math.max(ObjectHelper.getDoubleProperty(o, "Top", true), ObjectHelper.getDoubleProperty(o, "Bottom", true)) - Math.min(ObjectHelper.getDoubleProperty(o, "Top", true), ObjectHelper.getDoubleProperty(o, "Bottom", true)) > 2.0;
            // When both extents exceed 2, the larger one wins and a tie counts as vertical.
            // Example: Left 10, Right 12.5, Bottom 0, Top 50 gives 2.5 against 50, so the line is
            // vertical.
            if (vertical && horizontal) {
                if (Math.max(ObjectHelper.getDoubleProperty(o, "Right", true), ObjectHelper.getDoubleProperty(o, "Left", true)) - Math.min(ObjectHelper.getDoubleProperty(o, "Right", true), ObjectHelper.getDoubleProperty(o, "Left", true)) > Math.max(ObjectHelper.getDoubleProperty(o, "Top", true), ObjectHelper.getDoubleProperty(o, "Bottom", true)) - Math.min(ObjectHelper.getDoubleProperty(o, "Top", true), ObjectHelper.getDoubleProperty(o, "Bottom", true))) {
                    vertical = false;
                }
                else {
                    horizontal = false;
                }
            }
            if (horizontal && !vertical) {
                final double left = Math.min(ObjectHelper.getDoubleProperty(o, "Left", true), ObjectHelper.getDoubleProperty(o, "Right", true));
                final double bottom = ObjectHelper.getDoubleProperty(o, "Bottom", true);
                final double right = Math.max(ObjectHelper.getDoubleProperty(o, "Left", true), ObjectHelper.getDoubleProperty(o, "Right", true));
                // A horizontal border is flattened to the y of its Bottom: Top is set equal to
                // Bottom, while Left and Right are normalised.
                final double top = ObjectHelper.getDoubleProperty(o, "Bottom", true);
                final String color = ObjectHelper.toStringValue(ObjectHelper.getProperty(o, "color", true));
                final int index = (int)ObjectHelper.getDoubleProperty(o, "index", true);
                final int elementIndex = (int)ObjectHelper.getDoubleProperty(o, "ElementIndex", true);
                final DebugInfo debugInfo = new DebugInfo(new String[] { "color", "isBold", "isDouble", "isRendered", "isUnderline" }, new Object[] { color, false, false, false, false }, new String[] { "Bottom", "ElementIndex", "Left", "LineWidth", "Right", "Top", "index" }, new double[] { bottom, elementIndex, left, 0.5, right, top, index });
                table.borders.addHorizontal(debugInfo);
                continue;
            }
            if (vertical && !horizontal) {
                // A vertical border is flattened to the x of its Left: Right is set equal to Left,
                // while Bottom and Top are normalised.
                final double left = ObjectHelper.getDoubleProperty(o, "Left", true);
                final double bottom = Math.min(ObjectHelper.getDoubleProperty(o, "Bottom", true), ObjectHelper.getDoubleProperty(o, "Top", true));
                final double right = ObjectHelper.getDoubleProperty(o, "Left", true);
                final double top = Math.max(ObjectHelper.getDoubleProperty(o, "Bottom", true), ObjectHelper.getDoubleProperty(o, "Top", true));
                final String color = ObjectHelper.toStringValue(ObjectHelper.getProperty(o, "color", true));
                final int index = (int)ObjectHelper.getDoubleProperty(o, "index", true);
                final int elementIndex = (int)ObjectHelper.getDoubleProperty(o, "ElementIndex", true);
                final DebugInfo debugInfo2 = new DebugInfo(new String[] { "color", "isBold", "isDouble", "isRendered", "isUnderline" }, new Object[] { color, false, false, false, false }, new String[] { "Bottom", "ElementIndex", "Left", "LineWidth", "Right", "Top", "index" }, new double[] { bottom, elementIndex, left, 0.5, right, top, index });
                table.borders.addVertical((Object)debugInfo2);
            }
        }
        // Runs once after every line is classified, using the extremes gathered above.
        table.calculateContentArea(areaLeft, areaRight, areaTop, areaBottom, false);
        table.borders.refresh();
    }
    
    public static boolean isSmall(final TableCell tableCell) {
        // Both sides must be below the limit: 10x14 is small, 10x20 is not.
        return tableCell.getHeight() < TableBuilder.minSmallCellSize && tableCell.getWidth() < TableBuilder.minSmallCellSize;
    }
    
    // Adds a line for every point pair of a stroked path and returns how many were added.
    public static int addPathRectangles(final Page3 page3, final DrawPath drawPath, final Paragraph paragraph, final String color, final int firstIndex) {
        boolean closesSegment = false;
        PolyPoint previousPoint = null;
        int count = 0;
        // buildCell returns null for open or non-joining paths; those skip the fill-rectangle step
        // and go straight to adding lines.
        final TableCell cell = buildCell(paragraph);
        if (cell != null) {
            cell.elementIndex = drawPath.elementIndex;
            if (drawPath.fill == null) {
                cell.backgroundColor = ArgbColor.createTransparent();
            }
            else {
                cell.backgroundColor = drawPath.fill.color;
            }
            // Only a cell that passes the size limit is recorded in fillRectangles, where
            // removeFragmentsInside reads it.
            if (cell.getWidth() >= TableBuilder.minLineLength && cell.getHeight() > TableBuilder.minLineLength) {
                page3.fillRectangles.add(cell);
                // A cell anchored at the origin and at least the page's minimum cell size sets the
                // page background colour.
                if (cell.left == 0.0 && cell.bottom == 0.0 && cell.getHeight() >= page3.minCellHeight && cell.getWidth() >= page3.minCellWidth) {
                    page3.backgroundColor = cell.backgroundColor;
                }
                // Opaque or small recorded cells add no lines and return 0; transparent larger
                // cells still produce lines below.
                if (!cell.backgroundColor.transparent || isSmall(cell)) {
                    return 0;
                }
            }
        }
        final ObjectList lines = paragraph.lines;
        for (int i = 0; i < lines.size; ++i) {
            final PolyLine polyLine = (PolyLine)lines.get(i);
            final ObjectList points = polyLine.points;
            for (int j = 0; j < points.size; ++j) {
                final PolyPoint point = (PolyPoint)points.get(j);
                // Same pairing as in buildCell: a line runs from the previous point on every
                // second point. count is raised before use, so the first line gets index
                // firstIndex + 1. Points A,B,C,D give lines A-B and C-D, so count is 2.
                if (closesSegment) {
                    ++count;
                    addRectangle(page3, previousPoint.x, previousPoint.y, point.x, point.y, color, firstIndex + count, drawPath.elementIndex);
                }
                closesSegment = !closesSegment;
                previousPoint = point;
            }
        }
        // A closed path adds one more line from the last point back to the first point of the
        // first polyline; for A,B,C,D that is D-A and count becomes 3.
        if (paragraph.closed && paragraph.lines.size > 0) {
            ++count;
            addRectangle(page3, previousPoint.x, previousPoint.y, paragraph.lines.get(0).points.get(0).x, paragraph.lines.get(0).points.get(0).y, color, firstIndex + count, drawPath.elementIndex);
        }
        return count;
    }
    
    public static String getBorderColor(final DrawPath drawPath) {
        // A fill colour wins in both branches. With a "Winding" attribute the stroke colour is
        // never consulted, and the code falls back straight to the constant.
        if (ObjectHelper.hasProperty(drawPath.attributes, "Winding")) {
            if (drawPath.fill != null) {
                return drawPath.fill.color.getARGBString();
            }
            return "FF000000";
        }
        else {
            if (drawPath.fill != null) {
                return drawPath.fill.color.getARGBString();
            }
            if (drawPath.stroke != null) {
                return drawPath.stroke.line.color.getARGBString();
            }
            return "FF000000";
        }
    }
    
    public static void processPaths(final Page3 page3, final boolean skipFills) {
        // The running index continues across paths, so each line added to the page gets its own
        // index number.
        int index = 0;
        final ObjectList paths = page3.paths;
        for (int i = 0; i < paths.size; ++i) {
            final DrawPath path = (DrawPath)paths.get(i);
            final String borderColor = getBorderColor(path);
            final ObjectList paragraphs = path.paragraphs;
            for (int j = 0; j < paragraphs.size; ++j) {
                final Paragraph subPath = (Paragraph)paragraphs.get(j);
                subPath.path = path;
                // Filled subpaths become vector images with a fixed colour, unless skipFills is
                // set or they are also stroked; a subpath that is both filled and stroked yields
                // neither an image nor lines. Only unfilled stroked subpaths reach
                // addPathRectangles.
                if (subPath.isFilled()) {
                    if (!path.hasFill) {
                        path.hasFill = true;
                    }
                    if (skipFills || subPath.isStroked()) {
                        continue;
                    }
                    final TableCell cell = subPath.toCell();
                    if (cell == null) {
                        continue;
                    }
                    cell.backgroundColor = new ArgbColor(ObjectHelper.toStringValue("FF000000"), null);
                    page3.addVectorImage(cell, page3.layout, subPath);
                }
                else {
                    if (!subPath.isStroked()) {
                        continue;
                    }
                    if (!path.hasStroke) {
                        path.hasStroke = true;
                    }
                    final int pathRectangles = addPathRectangles(page3, path, subPath, borderColor, index);
                    // A result of 0 means no lines were added, so the index stays as it is.
                    if (pathRectangles == 0) {
                        continue;
                    }
                    index += pathRectangles;
                }
            }
        }
    }
    
    public static boolean overlapsBorder(final Object o, final TextFragment textFragment) {
        // Either axis is enough: the line is matched when the fragment intersects its Left..Right
        // range or its Bottom..Top range, as TextFragment tests them.
        return textFragment.isIntersectByXByCoord(ObjectHelper.getDoubleProperty(o, "Left", true), ObjectHelper.getDoubleProperty(o, "Right", true)) || textFragment.isIntersectByYByCoord(ObjectHelper.getDoubleProperty(o, "Bottom", true), ObjectHelper.getDoubleProperty(o, "Top", true));
    }
    
    public static void checkStyles(final Table table) {
        final ObjectList rectangles = table.getParentPage().fillRectangles;
        for (int i = 0; i < rectangles.size; ++i) {
            final TableCell tableCell = (TableCell)rectangles.get(i);
            if (!tableCell.isRendered) {
                continue;
            }
        }
        final ObjectList horizontal = table.borders.getHorizontal();
        for (int i = 0; i < horizontal.size; ++i) {
            final Object o = horizontal.get(i);
            if (ObjectHelper.isTrue((Boolean)ObjectHelper.getProperty(o, "isUnderline", true))) {
                continue;
            }
            if (ObjectHelper.isTrue((Boolean)ObjectHelper.getProperty(o, "isRendered", true))) {
                continue;
            }
        }
        final ObjectList vertical = table.borders.getVertical();
        for (int i = 0; i < vertical.size; ++i) {
            final Object o2 = vertical.get(i);
            if (ObjectHelper.isTrue((Boolean)ObjectHelper.getProperty(o2, "isUnderline", true))) {
                continue;
            }
            if (ObjectHelper.isTrue((Boolean)ObjectHelper.getProperty(o2, "isRendered", true))) {
                continue;
            }
        }
    }
}
