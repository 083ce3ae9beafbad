/*
 * Lays out a document once with a LayoutEngine and indexes the resulting lines by block index,
 * keeping each block's line groups and the rectangles that cover its text. buildIndex must run
 * before the lookups: until then getGroups and getBoxes return fresh empty lists, and hitsPolygon
 * and overlapsBox return false. Each line is wrapped in a LineGroup, and indexGroup fills that
 * group's boxes and index ranges. Every box it makes is also added to the shared boxesByBlock map
 * that the two hit tests scan.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.pdf.ClutBase;
import com.belvovio.metadata.internal.pdf.LayoutEngine;
import com.belvovio.metadata.internal.pdf.PointD;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.pdf.TableReader;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.dictionaries.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;
import java.util.List;

public class TextLayoutIndex {
    private final ShapeStyle document;
    private final LayoutEngine engine;
    /**
     * Lists of line groups keyed by the line's block index, filled only by buildIndex.
     */
    private final FontNameMap<Integer, GenericList<LineGroup>> groupsByBlock;
    /**
     * Rectangles keyed by block index. A line split into several boxes files them under
     * consecutive indices starting at its own, so one key can gather boxes from different lines.
     */
    private final FontNameMap<Integer, GenericList<Rectangle2>> boxesByBlock;

    public TextLayoutIndex(ShapeStyle document) {
        this.document = document;
        groupsByBlock = new FontNameMap<Integer, GenericList<LineGroup>>();
        boxesByBlock = new FontNameMap<Integer, GenericList<Rectangle2>>();
        engine = new LayoutEngine();
        // This engine's isMultiColumn later chooses between the single-box and split paths in
        // indexGroup.
        engine.setEnabled(false);
    }

    /**
     * Returns the stored list itself when the block is indexed, so changes to it show in later
     * calls; an unknown block gets a new empty list that is not stored.
     */
    public final GenericList<LineGroup> getGroups(int blockId) {
        GenericList[] tempVar = {null};
        boolean found = groupsByBlock.tryGetValue(blockId, tempVar);
        GenericList<LineGroup> result = tempVar[0];
        if (found) {
            return result;
        }
        return new GenericList<LineGroup>();
    }

    public final GenericList<Rectangle2> getBoxes(int blockId) {
        GenericList[] tempVar = {null};
        boolean found = boxesByBlock.tryGetValue(blockId, tempVar);
        GenericList<Rectangle2> result = tempVar[0];
        if (found) {
            return result;
        }
        return new GenericList<Rectangle2>();
    }

    /**
     * Calling this again lays the document out anew and appends more groups and boxes to the
     * existing lists rather than clearing them.
     */
    public final void buildIndex() {
        engine.layout(document);
        Iterator<ClutBase> tempVar = engine.getElements().iterator();
        try {
            while (tempVar.hasNext()) {
                ClutBase line = tempVar.next();
                if (!groupsByBlock.containsKey(line.getIndex())) {
                    groupsByBlock.set_Item(line.getIndex(), new GenericList<LineGroup>());
                }
                LineGroup group = new LineGroup();
                group.setLine(line);
                indexGroup(group);
                groupsByBlock.get_Item(line.getIndex()).addItem(group);
            }
        } finally {
            if (CastHelper.isInstance(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }
    }

    /**
     * A line with no child items gets no box or range. In single-column layout the whole line
     * becomes one box, a copy of its bounds, with a range from 0 to the child count minus one; for
     * example, five children give range 0..4.
     */
    private void indexGroup(LineGroup group) {
        ClutBase track = group.getLine();
        List<TableReader> numbers = track.getChildren();
        if (numbers.size() == 0) {
            return;
        }

        if (!engine.isMultiColumn()) {
            Rectangle2 box = (Rectangle2) track.getBounds().deepClone();
            group.getBoxes().set_Item(track.getIndex(), box);
            group.getRanges().set_Item(track.getIndex(), new IndexRange(0, track.getChildren().size() - 1));
            addBox(track.getIndex(), box);
            return;
        }
        // just one [multicolumn] symbol
        if (numbers.size() == 1) {
            // With one item the loop below does nothing and start and end stay equal, so this box
            // is the only one recorded for the line.
            Rectangle2 box = (Rectangle2) numbers.get(0).getBounds().deepClone();
            group.getBoxes().set_Item(track.getIndex(), box);
            group.getRanges().set_Item(track.getIndex(), new IndexRange(0, 0));
            addBox(track.getIndex(), box);
        }

        int blockIndex = track.getIndex();
        double top = numbers.get(0).getBounds().getTop();
        double bottom = numbers.get(0).getBounds().getBottom();

        int startIndex = 0;
        int endIndex = 0;
        // a new box starts where an item's bottom is more than one unit past the current one
        for (int i = 1; i < numbers.size(); i++) {
            // For bottoms 10, 10.5 and 13: item 1 gives 10.5, which is not above 11, so bottom
            // becomes 10.5 and the run grows. Item 2 gives 13, which is above 11.5, so a box for
            // items 0 to 1 is made from item 0's left, right and top with bottom 10.5, and
            // blockIndex moves on by one.
            if (numbers.get(i).getBounds().getBottom() > bottom + 1) {
                group.getBoxes().set_Item(blockIndex, createBox(blockIndex, numbers.get(startIndex).getBounds().getLeft(), bottom, numbers.get(startIndex).getBounds().getRight(), top));
                group.getRanges().set_Item(track.getIndex(), new IndexRange(startIndex, endIndex));
                blockIndex++;

                top = numbers.get(i).getBounds().getTop();
                bottom = numbers.get(i).getBounds().getBottom();
                endIndex = i;
                startIndex = endIndex;
            } else {
                bottom = numbers.get(i).getBounds().getBottom();
                endIndex = i;
            }
        }

        // The last run is closed here only when it spans more than one item.
        if (endIndex != startIndex) {
            group.getBoxes().set_Item(blockIndex, createBox(blockIndex, numbers.get(startIndex).getBounds().getLeft(), bottom, numbers.get(startIndex).getBounds().getRight(), top));
            group.getRanges().set_Item(track.getIndex(), new IndexRange(startIndex, endIndex));
        }
    }

    /**
     * Creates the box and files it under blockIndex in boxesByBlock, the same bookkeeping addBox
     * does for an existing box.
     */
    private Rectangle2 createBox(int blockIndex, double left, double bottom, double right, double top) {
        Rectangle2 box = new Rectangle2(left, bottom, right, top);
        if (!boxesByBlock.containsKey(blockIndex)) {
            boxesByBlock.set_Item(blockIndex, new GenericList<Rectangle2>());
        }
        boxesByBlock.get_Item(blockIndex).addItem(box);
        return box;
    }

    private void addBox(int blockIndex, Rectangle2 box) {
        if (!boxesByBlock.containsKey(blockIndex)) {
            boxesByBlock.set_Item(blockIndex, new GenericList<Rectangle2>());
        }
        boxesByBlock.get_Item(blockIndex).addItem(box);
    }

    /**
     * True as soon as any box of the block satisfies GeometryUtils.isWithinRectMargin with the
     * given contour and margin; a block with no boxes gives false.
     */
    public final boolean hitsPolygon(PointD[] contour, int blockIndex, double margin) {
        if (boxesByBlock.size() == 0 || !boxesByBlock.containsKey(blockIndex)) {
            return false;
        }

        Iterator<Rectangle2> tempVar = boxesByBlock.get_Item(blockIndex).iterator();
        try {
            while (tempVar.hasNext()) {
                Rectangle2 box = tempVar.next();
                if (GeometryUtils.isWithinRectMargin(contour, box, margin)) {
                    return true;
                }
            }
        } finally {
            if (CastHelper.isInstance(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        return false;
    }

    /**
     * True when any box of the block accepts the given box through containsRotated with 0.0; the
     * stored box is the receiver, not the argument.
     */
    public final boolean overlapsBox(Rectangle2 box, int blockIndex) {
        if (boxesByBlock.size() == 0 || !boxesByBlock.containsKey(blockIndex)) {
            return false;
        }

        Iterator<Rectangle2> tempVar = boxesByBlock.get_Item(blockIndex).iterator();
        try {
            while (tempVar.hasNext()) {
                Rectangle2 blockBox = tempVar.next();
                if (blockBox.containsRotated(box, 0.0)) {
                    return true;
                }
            }
        } finally {
            if (CastHelper.isInstance(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        return false;
    }

    /**
     * Pairs one laid-out line with its boxes and index ranges, both keyed by integer; the
     * constructor starts both maps empty.
     */
    public static class LineGroup {
        private ClutBase line;

        public final ClutBase getLine() {
            return line;
        }

        public final void setLine(ClutBase value) {
            line = value;
        }

        private FontNameMap<Integer, Rectangle2> boxes;

        public final FontNameMap<Integer, Rectangle2> getBoxes() {
            return boxes;
        }

        public final void setBoxes(FontNameMap<Integer, Rectangle2> value) {
            boxes = value;
        }

        private FontNameMap<Integer, IndexRange> ranges;

        public final FontNameMap<Integer, IndexRange> getRanges() {
            return ranges;
        }

        public final void setRanges(FontNameMap<Integer, IndexRange> value) {
            ranges = value;
        }

        public LineGroup() {
            setBoxes(new FontNameMap<Integer, Rectangle2>());
            setRanges(new FontNameMap<Integer, IndexRange>());
        }

        /**
         * Writes -1 to rangeIndex[0] first, then the key of the first range containing
         * columnIndex, and returns whether one was found. For example, ranges {3: 0..4} with
         * columnIndex 2 give rangeIndex 3 and true, while columnIndex 5 leaves -1 and gives false.
         */
        public final boolean findRangeIndex(int columnIndex, int[] rangeIndex) {
            rangeIndex[0] = -1;
            Iterator<KeyValuePair<Integer, IndexRange>> tempVar = getRanges().iterator();
            try {
                while (tempVar.hasNext()) {
                    KeyValuePair<Integer, IndexRange> kvp = tempVar.next();
                    if (kvp.getValue().contains(columnIndex)) {
                        rangeIndex[0] = kvp.getKey();
                        return true;
                    }
                }
            } finally {
                if (CastHelper.isInstance(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }

            return false;
        }
    }

    public static class IndexRange {
        private int start;

        public final int getStart() {
            return start;
        }

        private int end;

        public final int getEnd() {
            return end;
        }

        public IndexRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        /**
         * Both ends are inclusive, so IndexRange(0, 0) contains only 0.
         */
        public final boolean contains(int index) {
            return index >= getStart() && index <= getEnd();
        }
    }
}
