/*
 * Groups layout elements into horizontal lines and places each new element by position. insert
 * picks the line whose leading element shares its baseline (or, unless baseline-only mode is set,
 * its top), opens a new line above the first lower line, or appends a new line at the end.
 * placeItem then orders the element by x within its line, possibly merging neighbouring text
 * pieces. A single internal cursor drives these walks; nextLine and nextItem move it, and
 * saveCursor/restoreCursor bracket each walk so the caller's position survives. Overall bounds
 * grow as items are inserted and can be rebuilt, and getLineScore summarises spacing within lines.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.engine.net.internal.fonts.Font2;
import com.belvovio.metadata.internal.core.engine.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.text.geometry.SampleStatistics;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/// <summary>
/// A collection of lines of layout items with a cursor over them.
/// </summary>
public class LineLayout {
    /**
     * The outer list holds the lines in order; each inner list holds one line's elements, which
     * placeItem keeps ordered by origin x. Lists passed to addLine are stored as given.
     */
    private final List<List<LayoutElement>> lines = new LinkedList<List<LayoutElement>>();

    /**
     * Cursor position; -1 means before the first line or before the first item, and
     * nextLine/nextItem pre-increment from there.
     */
    private int lineIndex, itemIndex;

    private FloatRectangle bounds = new FloatRectangle();

    /**
     * Saved cursors are pushed as pairs, line first and item second, so restoreCursor must pop the
     * item first; saves and restores must be balanced.
     */
    private final Stack<Integer> cursorStack = new Stack<Integer>();

    private static final boolean DEBUG = false;
    private static final String SPACE = " ";
    private static final String NEWLINE = "\n";
    private static final float SNAP_TOLERANCE = 0.15f;

    public LineLayout() {
        this.resetCursor();
    }

    /**
     * After each removal the index is stepped back so the element that slid into that slot is
     * still checked. Returns true only when a whole line disappeared, not when items were removed
     * from lines that remain.
     */
    public boolean removeEmptyItems() {
        boolean redraw = false;
        for (int i = 0; i < this.getLineCount(); i++) {
            List<LayoutElement> line = this.lines.get(i);
            for (int j = 0; j < line.size(); j++) {
                if (line.get(j) instanceof EmptyItem) {
                    line.remove(j);
                    j--;
                }
            }
            if (line.size() == 0) {
                this.lines.remove(i);
                i--;
                redraw = true;
            }
        }
        return redraw;
    }

    public void saveCursor() {
        this.cursorStack.push(this.lineIndex);
        this.cursorStack.push(this.itemIndex);
    }

    public void restoreCursor() {
        this.itemIndex = this.cursorStack.pop();
        this.lineIndex = this.cursorStack.pop();
    }

    public void addLine(List<LayoutElement> line) {
        this.lines.add(line);
    }

    public void add2(LayoutElement item) {
        this.insert(item, false);
    }

    /**
     * The cursor restarts from the top for every insertion, and the item is compared only with
     * each line's first non-empty element, so the order of the lines, not the order of calls,
     * decides placement.
     */
    public void insert(LayoutElement item, boolean allowMerges) {
        this.saveCursor();
        boolean aligned = false;
        this.resetCursor();
        while (this.nextLine()) {
            // A line with no non-empty element: appendToLine either uses it, when it is the only
            // line, or deletes it and steps back so the walk resumes at the line that moved into
            // its place.
            if (!this.nextItem()) {
                // Tentatively append to the line
                aligned = this.appendToLine(item);
                if (aligned) {
                    break;
                }
                continue;
            }
            LayoutElement target = this.lines.get(this.lineIndex).get(this.itemIndex);
            // The same-line test passes when the origin Y values are within 0.15, or, unless
            // baseline-only mode is on, when the bounds Y values are within 1.5. A picture on
            // either side makes placeItem nudge equal x positions rather than reorder them.
            if (TextLayoutMetrics.withinTolerance(
                    item.getOrigin().getY(),
                    target.getOrigin().getY(),
                    0.150000005960464477539)
                    ||
                    (!EnvironmentConfig
                            .getInstance()
                            .getOptions()
                            .isBaselineOnly()
                            &&
                            TextLayoutMetrics.
                                    withinTolerance(
                                            item.getBounds().getY(),
                                            target.getBounds().getY(),
                                            1.5))) {
                // Tolerance in the baseline.
                this.placeItem(item, allowMerges, (item instanceof PictureElement) || (target instanceof PictureElement));
                aligned = true;
            } else {
                // Before the next line?
                if (!(item.getBounds().getY() < target.getBounds().getY())) {
                    continue;
                }
                List<LayoutElement> line = new LinkedList<LayoutElement>();
                line.add(item);
                this.lines.add(this.lineIndex, line);
                aligned = true;
            }
            break;
        }

        // No line matched and none lies below the item, so it starts a new last line.
        if (!aligned) {
            this.addNewLine(item);
        }
        // Bounds grow even when the item was merged into an existing text piece.
        this.updateBounds(item);

        this.restoreCursor();
    }

    public void addAll(List<LayoutElement> additional) {
        for (LayoutElement item : additional) {
            this.add2(item);
        }
    }

    public boolean nextLine() {
        boolean result = false;
        // The cursor advances only while another line exists; on the last line this returns false
        // and leaves the cursor where it is.
        if (this.lineIndex < this.lines.size() - 1) {
            result = true;
            this.lineIndex++;
            this.itemIndex = -1;
        }
        return result;
    }

    /**
     * Moves to the next non-empty element on the current line. When none remains it returns false
     * with itemIndex equal to the line size; with no current line it returns false without moving.
     */
    public boolean nextItem() {
        boolean result = false;
        if (this.lineIndex != -1) {
            List<LayoutElement> line = this.lines.get(this.lineIndex);
            itemIndex++;
            while (this.itemIndex < line.size()) {
                LayoutElement item = line.get(this.itemIndex);
                CompositeElement group = Arithmetic.tryCast(item, CompositeElement.class);
                // Empty composites are turned into EmptyItem placeholders in place, so walking the
                // cursor mutates the line, and each placeholder is then skipped like any other
                // EmptyItem.
                if (group != null && group.countChildren() == 0) {
                    // Replace an empty group with an empty placeholder.
                    EmptyItem replacement = new EmptyItem();
                    line.set(this.itemIndex, replacement);
                    replacement.initialize();
                }
                if (!Arithmetic.isInstance(this.getCursor().getItem(), EmptyItem.class)) {
                    return true;
                }
                this.itemIndex++;
            }
        }
        return result;
    }

    public void removeItem(LayoutElement item) {
        List<LayoutElement> line = null;
        // The line is found by comparing the item's origin Y with each line's first element. If no
        // line matches, the loop ends with line set to the last line and removal is tried there;
        // List.remove does nothing when the item is absent.
        for (int i = 0; i < this.lines.size(); i++) {
            line = this.lines.get(i);
            if (FloatCompare.areEqual(item.getOrigin().getY(), line.get(0).getOrigin().getY())) {
                break;
            }
        }

        if (line != null) {
            line.remove(item);
        }
    }

    public void resetCursor() {
        this.lineIndex = -1;
        this.itemIndex = -1;
    }

    public void clear() {
        // Only the lines are dropped; bounds and cursor keep their values until resetBounds and
        // resetCursor are called.
        this.lines.clear();
    }

    public void updateBounds(LayoutElement item) {
        // Empty running bounds are replaced by a copy of the item's bounds; otherwise each side is
        // extended only if the item reaches past it.
        if (this.bounds.isEmpty()) {
            item.getBounds().copyTo(this.bounds);
        } else {
            if (item.getBounds().getLeft() < this.bounds.getLeft()) {
                // Width is widened before X moves because the calculation uses the old left.
                // Example: bounds X 10, width 20 (right 30) and an item with left 5 give width 20
                // + 10 − 5 = 25 and X 5, which keeps the right edge at 30.
                this.bounds.setWidth(this.bounds.getWidth() + this.bounds.getLeft() - item.getBounds().getLeft());
                this.bounds.setX(item.getBounds().getX());
            }
            if (item.getBounds().getRight() > this.bounds.getRight()) {
                this.bounds.setWidth(this.bounds.getWidth() + item.getBounds().getRight() - this.bounds.getRight());
            }
            if (item.getBounds().getTop() < this.bounds.getTop()) {
                this.bounds.setHeight(this.bounds.getHeight() + this.bounds.getTop() - item.getBounds().getTop());
                this.bounds.setY(item.getBounds().getY());
            }
            if (item.getBounds().getBottom() > this.bounds.getBottom()) {
                this.bounds.setHeight(this.bounds.getHeight() + item.getBounds().getBottom() - this.bounds.getBottom());
            }
        }
    }

    public void recomputeBounds() {
        // Rebuilds from scratch as the union of every non-placeholder element's bounds, then
        // overwrites the stored bounds; empty element bounds after the first are ignored.
        FloatRectangle computedBounds = new FloatRectangle();
        for (List<LayoutElement> line : this.lines) {
            for (LayoutElement item : line) {
                if (item instanceof EmptyItem) {
                    continue;
                }
                if (computedBounds.isEmpty()) {
                    item.getBounds().copyTo(computedBounds);
                } else {
                    if (!item.getBounds().isEmpty()) {
                        FloatRectangle.union(item.getBounds().copy(), computedBounds.copy()).copyTo(computedBounds);
                    }
                }
            }
        }
        computedBounds.copyTo(this.bounds);
    }

    public boolean removeSpaces() {
        // With space preservation enabled, the lines are left untouched.
        if (EnvironmentConfig.getInstance().getOptions().isPreserveSpaces()) {
            return false;
        }
        boolean redraw = false;
        // Remove whitespace items and any lines left empty.
        for (int i = this.getLineCount() - 1; i >= 0; i--) {
            List<LayoutElement> line = this.getLine(i);
            for (int j = line.size() - 1; j >= 0; j--) {
                // Because && binds before ||, a single space is removed only from a TextPiece
                // whose metrics TextLayoutMetrics.isCachedFont accepts, while a newline text is
                // removed from any element type.
                if (SPACE.equals(line.get(j).getText()) &&
                        line.get(j) instanceof TextPiece &&
                        TextLayoutMetrics.isCachedFont(((TextPiece) line.get(j)).getMetrics())
                        ||
                        NEWLINE.equals(line.get(j).getText())) {
                    line.remove(j);
                }
            }
            if (line.size() == 0) {
                this.lines.remove(i);
            } else {
                this.setLine(i, line);
            }
        }
        return redraw;
    }

    public void addNewLine(LayoutElement item) {
        List<LayoutElement> line = new LinkedList<LayoutElement>();
        line.add(item);
        this.lines.add(line);
    }

    public boolean appendToLine(LayoutElement item) {
        // insert calls this at the cursor line when that line has no non-empty elements. With
        // exactly one line, the item joins it and counts as placed; otherwise that line is deleted
        // and lineIndex steps back so nextLine revisits the same slot.
        boolean result = this.lines.size() == 1;
        if (result) {
            this.lines.get(this.lineIndex).add(item);
        } else {
            this.lines.remove(this.lineIndex);
            this.lineIndex--;
        }
        return result;
    }

    private void placeItem(LayoutElement item, boolean allowMerges, boolean expandText) {
        boolean done = false;
        boolean merged = false;
        // Starts at the cursor's element, which is the line's first non-empty one, and moves right
        // with nextItem, so EmptyItem placeholders are never targets.
        List<LayoutElement> line = this.lines.get(this.lineIndex);
        do {
            // Example: with elements at x 10, 40 and 70, an item at 55 passes the first two and is
            // inserted at index 2, before 70.
            LayoutElement target = line.get(this.itemIndex);

            TextLine targetAsSection = Arithmetic.tryCast(target, TextLine.class);
            if (targetAsSection != null) {
                // For a TextLine target, the item is compared with each of its segments; lying
                // left of any one of them places it before the whole TextLine and ends placement
                // at once. Otherwise the walk moves on without the equal-x checks below.
                for (LayoutCursor subSeg : targetAsSection) {
                    if (item.getOrigin().getX() < subSeg.getItem().getOrigin().getX()) {
                        // Insert before the section.
                        line.add(this.itemIndex, item);
                        return;
                    }
                }
            } else if (item.getOrigin().getX() < target.getOrigin().getX()) {
                // Insert before the element.
                line.add(this.itemIndex, item);
                done = true;
                break;
            } else if (TextLayoutMetrics.approximatelyEqual(item.getOrigin().getX(), target.getOrigin().getX())) {
                // The new item starts at the same x position as an existing one.
                if (expandText) {
                    // Shift the new item slightly to the right.
                    PointF2 copy = item.getOrigin().copy();
                    copy.setX(copy.getX() + .075f);
                    item.setOrigin(copy.copy());
                    // Leaving done false sends the nudged item to the merge-or-append step at the
                    // end of the line instead of inserting it here.
                    break;
                } else {
                    // A target under 1 unit tall paired with an item more than ten times taller is
                    // also left for the end-of-line step; for example, heights 0.5 and 6 give a
                    // ratio of 12.
                    if (target.getBounds().getHeight() < 1.0f
                            &&
                            (item.getBounds().getHeight() / target.getBounds().getHeight() > 10.0f)) {
                        break;
                    }
                    // We have identified an incoming item that
                    // has a bounds approximately identical to one in this
                    // line and we need to make a placement decision.
                    this.insertSorted(item);
                    done = true;
                    break;
                }
            }
        } while (this.nextItem());

        if (!done) {
            if (allowMerges) {
                // Only the line's last element is considered for merging, so merging happens only
                // where the item would otherwise be appended after it.
                TextPiece last = Arithmetic.tryCast(line.get(line.size() - 1), TextPiece.class);
                TextPiece add = Arithmetic.tryCast(item, TextPiece.class);
                if (last != null && add != null) {
                    merged = this.tryMerge(last, add);
                }
                if (merged) {
                    // After a merge the item's text lives in the last piece, so the item's own
                    // layout is cleared and the item is not added to the line.
                    Arithmetic.tryCast(item, TextPiece.class).clearLayout();
                }
            }
            if (!merged) {
                line.add(item);
            }
        }
    }

    /**
     * Both null counts as the same style and one null as different; otherwise family name, style,
     * size and unit must all match exactly.
     */
    public static boolean sameStyle(Font2 a, Font2 b) {
        if (a == null || b == null) {
            return (a == b);
        }
        return
                StringUtils.areEqual(a.getFontFamily().getName(), b.getFontFamily().getName())
                        &&
                        (a.getStyle() == b.getStyle())
                        &&
                        (a.getSize() == b.getSize())
                        &&
                        (a.getUnit() == b.getUnit());
    }

    /**
     * Returns whether b lies wholly inside a copy of a inflated by 0.5, or, when a style is given,
     * by the smaller of 10% of its size and 40% of a's width; for size 12 and width 20 that is
     * min(1.2, 8) = 1.2.
     */
    public static boolean overlaps(FloatRectangle a, FloatRectangle b, Font2 style) {
        FloatRectangle gap = a.copy();
        float inflation = .5f;
        if (style != null) {
            inflation = style.getSize() * 0.1f < a.getWidth() * 0.4f ? style.getSize() * 0.1f : a.getWidth() * 0.4f;
        }
        gap.inflate(inflation, inflation);
        return gap.containsRect(b.copy());
    }

    public boolean tryMerge(TextPiece target, TextPiece toAdd) {
        // Global option gates: merging is refused when merge mode is 0 together with layout mode 1
        // or space preservation, or when merge mode is 1 together with layout mode 0.
        if (((EnvironmentConfig.getInstance().getOptions().getLayoutMode() == 1
                        ||
                        EnvironmentConfig.getInstance().getOptions().isPreserveSpaces())
                        &&
                        EnvironmentConfig.getInstance().getOptions().getMergeMode() == 0)
                ||
                (EnvironmentConfig.getInstance().getOptions().getLayoutMode() == 0
                        &&
                        EnvironmentConfig.getInstance().getOptions().getMergeMode() == 1)
        ) {
            return false;
        }
        boolean merged = false;
        // Candidates need the same part-metrics style, equal breakability, a gap from the target's
        // right edge to toAdd's left edge under one space width, the containment test below, and
        // equal scale. Example: target right 100, toAdd left 103 and space width 4 give a gap of
        // 3, which qualifies; any negative gap qualifies too.
        if (LineLayout.sameStyle(target.getPartMetrics(), toAdd.getPartMetrics())
                &&
                toAdd.isBreakable() == target.isBreakable()
                &&
                toAdd.getBounds().getLeft() - target.getBounds().getRight() < TextLayoutMetrics.getSpaceWidth(target.getPartMetrics())
                &&
                (!LineLayout.overlaps(target.getBounds().copy(), toAdd.getBounds().copy(), target.getPartMetrics())
                        ||
                        LineLayout.overlaps(toAdd.getBounds().copy(), target.getBounds().copy(), target.getPartMetrics())
                )
                &&
                FloatCompare.areEqual(toAdd.getScale(), target.getScale())) {
            if ((EnvironmentConfig.getInstance().getOptions().getLayoutMode() == 1
                    &&
                    EnvironmentConfig.getInstance().getOptions().getMergeMode() == 0)
                    &&
                    (!Effect.areEqual(target.getContext().getEffect(), toAdd.getContext().getEffect())
                            ||
                            !FloatCompare.areEqual(target.getOverflowHeight(), toAdd.getOverflowHeight()))) {
                return false;
            }
            // Layout mode 0 with merge mode 0 refuses even fragments that pass every geometric
            // test.
            if ((EnvironmentConfig.getInstance().getOptions().getLayoutMode() == 0
                    &&
                    EnvironmentConfig.getInstance().getOptions().getMergeMode() == 0)) {
                return false;
            }
            // The two fragments share font and style and lie close
            // together or overlap horizontally, so merge them.
            target.merge(toAdd);
            merged = true;
        }
        return merged;
    }

    public void insertSorted(LayoutElement item) {
        this.insertAtCursor(item);
    }

    public void insertAtCursor(LayoutElement addition) {
        // Only flowable items are placed: an item that is not a grouping or composite and whose
        // text differs from the element under the cursor.
        if (this.isFlowable(addition)) {
            // Push the addition right while it starts where the current element starts.
            while (TextLayoutMetrics.approximatelyEqual(addition.getOrigin().getX(), this.getCursor().getItem().getOrigin().getX())) {
                // Each round moves the addition 0.01 to the right and the cursor on by one
                // non-empty element, until the two x positions stop matching. If the line runs
                // out, itemIndex equals the line size and the add below appends.
                PointF2 modifiedGlyphOrigin = new PointF2(addition.getOrigin().getX() + 0.01f, addition.getOrigin().getY());
                modifiedGlyphOrigin = modifiedGlyphOrigin.copy();
                addition.setOrigin(modifiedGlyphOrigin);
                if (!this.nextItem()) {
                    break;
                }
            }
            this.lines.get(this.lineIndex).add(this.itemIndex, addition);
        }
    }

    public boolean isFlowable(LayoutElement addition) {
        return !(addition instanceof BasicTextGrouping || addition instanceof CompositeElement) && StringUtils.areEqual(this.getCursor().getItem().getText(), addition.getText()) == false;
    }

    public List<LayoutElement> getLine(int index) {
        // Returns the stored list itself, so changes made by callers change the layout.
        return this.lines.get(index);
    }

    public void setLine(int index, List<LayoutElement> value) {
        this.lines.set(index, value);
    }

    public LayoutCursor getCursor() {
        // Captures the current indices by value: later cursor moves do not affect the returned
        // cursor, but its reads go to the live lines.
        return new LayoutCursor(this.lineIndex, this.itemIndex, this);
    }

    public int getLineCount() {
        return this.lines.size();
    }

    public FloatRectangle getLayoutBounds() {
        // Recompute the bounds from the items when they are empty.
        if (this.bounds.isEmpty()) {
            // The walk is bracketed by save and restore to keep the caller's cursor position; on
            // the way, nextItem may swap empty composites for placeholders.
            this.saveCursor();
            this.resetCursor();
            while (this.nextLine()) {
                while (this.nextItem()) {
                    this.updateBounds(this.getCursor().getItem());
                }
            }
            this.restoreCursor();
        }
        // The stored rectangle itself is returned, not a copy.
        return this.bounds;
    }

    public void resetBounds() {
        // Emptying the bounds makes the next insert start from the new item's bounds, and the next
        // getLayoutBounds rebuild them from all items.
        FloatRectangle.EMPTY.copyTo(this.bounds);
    }

    public double getLineScore() {
        List<Double> scores = new LinkedList<Double>();
        for (int i = 0; i < this.getLineCount(); i++) {
            List<LayoutElement> line = this.lines.get(i);
            // A line with a single element contributes no pairs.
            if (line.size() > 1) {
                for (int j = 1; j < line.size(); j++) {
                    LayoutElement former = line.get(j - 1);
                    LayoutElement later = line.get(j);
                    double score = TextLayoutMetrics.cornerDistanceRatio(former, later);
                    if (score < 1.0) {
                        // Only scores below 1.0 are collected.
                        scores.add(score);
                    }
                }
            }
        }

        double result = 0.0;
        double deviation = 0.0;
        // With no collected scores, both the mean and the deviation stay 0, so the score is 0.
        if (scores.size() != 0) {
            double[] resultRef = {0};
            double[] deviationRef = {0};
            SampleStatistics.meanAndDeviation(scores, resultRef, deviationRef);
            result = resultRef[0];
            deviation = deviationRef[0];
        }
        // The score is the mean plus about 1.8 deviations; for example, a mean of 0.3 and a
        // deviation of 0.1 give 0.48.
        return result + 1.7999999523162842 * deviation;
    }

}
