package com.belvovio.metadata.internal.c.a.pd.internal.border;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ListCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LayoutPositionMap {

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / A cursor pointing to a particular offset within the text.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    static class Cursor {

        private LayoutPositionMap owner;

        Cursor(LayoutPositionMap owner) {
            this.owner = owner;
        }

        int offset = 0;
        int lineIndex = -1;
        int elementIndex = -1;

        void reset() {
            offset = 0;
            lineIndex = -1;
            elementIndex = -1;
        }

        public Cursor copy() {
            Cursor copy = new Cursor(owner);
            copy.offset = offset;
            copy.lineIndex = lineIndex;
            copy.elementIndex = elementIndex;
            return copy;
        }

        public int getOffset() {
            return offset;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public int getLineIndex() {
            return lineIndex;
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"length=", IntFormatter.format(offset),
                    ", index=", IntFormatter.format(lineIndex), ", elt=", IntFormatter.format(elementIndex)});
        }
    }

    private GenericList<GenericList<LayoutNode>> lines = null;
    private GenericList<Integer> lineOffsets = null;
    private boolean measured = false;
    private int firstNewLine = 0;
    private LayoutContext layout = null;
    private Cursor cursor;

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Constructor.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public LayoutPositionMap(LayoutContext context) {
        layout = context;
        cursor = new Cursor(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Resets this instance.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public void reset() {
        lines = null;
        lineOffsets = null;
        measured = false;
        firstNewLine = 0;
        cursor.reset();
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Returns a cursor that can be used to change the current location.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public Cursor getCursor() {
        return cursor;
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Returns the layout context to which this map applies.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public LayoutContext getLayout() {
        return layout;
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Returns the total size of inline content owned by this instance's
    // / context.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public int getTotalLength() {
        // With no lines appended the total length is 0, so hasNextOffset() is false for a fresh or
        // reset map.
        return lineOffsets == null || lineOffsets.size() == 0 ? 0 : lineOffsets.get_Item(lineOffsets.size() - 1);
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Returns true if the line list is not null and contains at least one
    // / line.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public boolean hasLines() {
        return lines != null && lines.size() > 0;
    }

    public void clearMeasured() {
        measured = false;
    }

    public boolean isMeasured() {
        return measured;
    }

    public void appendLines(GenericList<GenericList<LayoutNode>> newLines) {
        if (lines == null) {
            lines = new GenericList<GenericList<LayoutNode>>();
            lineOffsets = new GenericList<Integer>();
        }
        // firstNewLine is captured once per measuring pass; later appends before clearMeasured()
        // leave it pointing at the first line of the first batch.
        if (!measured) {
            measured = true;
            firstNewLine = lines.size();
        }
        NodeCursor lineCursor = new ListCursor<GenericList<LayoutNode>>(newLines);
        while (lineCursor.moveNext()) {
            GenericList<LayoutNode> line = (GenericList<LayoutNode>) lineCursor.getCurrent();
            LineProcessor.process(line);
            int width = 0;
            lines.addItem(line);
            NodeCursor nodeCursor = new ListCursor<LayoutNode>(line);
            while (nodeCursor.moveNext()) {
                TreeItem item = (TreeItem) nodeCursor.getCurrent();
                // Only text and break opportunities carry width; other items add nothing to the
                // offsets.
                if (item.isText() || item.isBreakOpportunity())
                    width += item.getWidth();
            }
            // Each entry is the previous total plus this line's width, so the last entry is always
            // the total length. For widths 10, 15 and 15 the entries are 10, 25, 40.
            lineOffsets.addItem(getTotalLength() + width);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Assigns the position contained in the given cursor to this instance's
    // / cursor.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public void setCursor(Cursor c) {
        cursor.offset = c.offset;
        cursor.elementIndex = c.elementIndex;
        cursor.lineIndex = c.lineIndex;
    }

    public boolean hasNextOffset() {
        return cursor.offset < getTotalLength();
    }

    public int getLinesRemaining() {
        // Requires lines to have been appended; with lineIndex -1 the result equals the line
        // count.
        return lines.size() - 1 - cursor.lineIndex;
    }

    public boolean hasNextElement() {
        // Requires lineIndex to refer to an existing line; -1 is not accepted here.
        return cursor.elementIndex < lines.get_Item(cursor.lineIndex).size() - 1;
    }

    public GenericList<LayoutNode> getLine(int index) {
        return lines == null ? null : lines.get_Item(index);
    }

    /*
     * / <summary> / Advances from the given start cursor over at most the given length of content, stopping at / break
     * positions, and updates this instance's cursor to the reached position. / </summary> /// <param name="start">Position
     * to advance from.</param> /// <param name="length">The amount of content to advance over.</param> /// <param
     * name="noRestart">If false and lines were appended since the map was last measured, advancing skips directly to the
     * first appended line.</param> / <returns> / The width of the content advanced over.</returns>
     */
    public int advance(Cursor start, int length, boolean noRestart) {
        // A non-positive length moves only the offset; the line and element indexes of this
        // instance's cursor are left as they were.
        if (length <= 0) {
            cursor.offset = start.getOffset();
            return 0;
        }

        int advanced = 0;
        boolean found = false;
        Object size = null, node = null;
        int breaks = -1;

        // Get cursor data from starting position
        int nextIndex = start.lineIndex;
        int elt = start.elementIndex;

        // move to the next element, or to the start of the next line at end-of-line
        if (nextIndex == -1 || elt == lines.get_Item(nextIndex).size() - 1) {
            nextIndex++;
            elt = 0;
        } else {
            elt++;
        }

        // Whole-line skipping only happens when at least one line follows nextIndex, which keeps
        // the lookups below within range.
        if (lines.size() - 1 > nextIndex) {
            // skip directly to the first appended line when restarting is allowed
            if (!noRestart && isMeasured() && firstNewLine > 0 && nextIndex < firstNewLine) {
                // Restarting treats every line before firstNewLine as already consumed, so
                // advanced becomes the width up to the end of the line before the first appended
                // line.
                advanced = lineOffsets.get_Item(firstNewLine - 1) - start.offset;
                nextIndex = firstNewLine;
                elt = 0;
            }

            // skip whole lines that fit within the requested length
            while (nextIndex < lines.size() - 1 && lineOffsets.get_Item(nextIndex) - start.offset <= length) {
                found = true;
                advanced = lineOffsets.get_Item(nextIndex) - start.offset;
                nextIndex++;
                elt = 0;
            }
        }

        NodeCursor nodeCursor = new ListCursor<LayoutNode>(
                lines.get_Item(nextIndex), elt);

        // advance over break opportunities while the content fits
        int nblocks = 0;
        int breakElement = -1;
        // The loop body always runs at least once: found starts false unless whole lines were
        // skipped. Each later pass records the width and break reached by the previous pass, so
        // nblocks ends as the last stop that still fit within length.
        while (!found || advanced <= length) {
            if (found) {
                nblocks = advanced;
                breaks = breakElement;
            } else {
                found = true;
            }

            // scan elements up to the next break position
            boolean previous = false;
            boolean breakFound = false;
            while (nodeCursor.moveNext()) {
                TreeItem item = (TreeItem) nodeCursor.getCurrent();
                if (item.isText()) {
                    previous = true;
                    advanced += item.getWidth();
                } else if (item.isBreakOpportunity()) { // break
                    // A break opportunity only ends a segment once text has been seen since the
                    // last stop; leading break opportunities are counted as width and scanning
                    // continues.
                    if (previous) {
                        breakElement = nodeCursor.getIndex();
                        breakFound = true;
                        break;
                    } else {
                        previous = false;
                        advanced += item.getWidth();
                    }
                } else if (item.getOrder() < TreeItem.ORDER_THRESHOLD) {
                    breakElement = nodeCursor.getIndex();
                    breakFound = true;
                    break;
                }
            }
            if (!breakFound) {
                break;
            }
        }

        // The cursor's line and element are only moved when some width was advanced; the offset is
        // always set from start plus nblocks.
        if (!found) {
            nblocks = 0;
        } else if (nblocks > 0) {
            // With no break element recorded, the stop fell at a line end reached by skipping
            // whole lines, so the cursor goes to the last element of the line before nextIndex.
            cursor.lineIndex = breaks != -1 ? nextIndex : nextIndex - 1;
            cursor.elementIndex =
                    breaks != -1 ? breaks : lines.get_Item(cursor.lineIndex).size() - 1;
        }

        cursor.offset = start.getOffset() + nblocks;
        return nblocks;
    }

    /*
     * / <summary> / This method differs from above in that it only uses the line breaks / already determined by the page
     * builder to break on and does not / attempt to do line break analysis. / </summary> /// <param
     * name="now">Current location cursor (offset, / line, and element).</param> /// <param name="newWidth">Line width.</param> /// <returns> / The width of the content between the [now] and new page break points.
     * / </returns>
     */
    public int advanceToLine(Cursor now, int newWidth) {
        int newSize = 0;
        int lineIndex;

        // skip whole lines that fit within the given width
        for (lineIndex = now.lineIndex + 1; lineIndex < lines.size()
                && lineOffsets.get_Item(lineIndex) - now.offset <= newWidth; lineIndex++) {
            newSize = lineOffsets.get_Item(lineIndex) - now.offset;
        }

        // The element index is left unchanged, because this method works on line boundaries only.
        cursor.lineIndex = lineIndex - 1;
        cursor.offset = now.offset + newSize;

        return newSize;
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Moves this instance's cursor to the end of the last line.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public void seekEnd() {
        cursor.offset = getTotalLength();
        // Requires at least one line; an empty map has no last line to seek to.
        cursor.lineIndex = lines.size() - 1;
        cursor.elementIndex = lines.get_Item(cursor.lineIndex).size() - 1;
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Removes as many lines from the end of this map's line list as the
    // / given list contains.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public void removeLines(GenericList<GenericList<LayoutNode>> newLines) {
        // Lines are removed by count only, from the end, and each removal drops the matching
        // cumulative offset to keep both lists the same length.
        for (int i = 0; i < newLines.size(); i++) {
            lines.removeAt(lines.size() - 1);
            lineOffsets.removeAt(lineOffsets.size() - 1);
        }
    }

    public void splitForward(ExtentTree.Node node, ExtentTree tree, int space) {
        cursor.offset = node.forwardPosition.getOffset();
        cursor.lineIndex = node.forwardPosition.getLineIndex();
        cursor.elementIndex = node.forwardPosition.getElementIndex();

        int pagesize = space;
        int spaceused = 0;
        ExtentTree.Node now = node;

        // each time the available space is exhausted, a new node is added
        // to the tree.
        while (cursor.offset < getTotalLength()) {
            // consume the rest of the current line if it fits
            if (lineOffsets.get_Item(cursor.lineIndex) - cursor.offset <= pagesize) {
                pagesize -= (lineOffsets.get_Item(cursor.lineIndex) - cursor.offset);
                cursor.offset = lineOffsets.get_Item(cursor.lineIndex);
                cursor.elementIndex = lines.get_Item(cursor.lineIndex).size() - 1;
                if (cursor.offset < getTotalLength()) {
                    cursor.lineIndex++;
                    cursor.elementIndex = -1;
                }
                continue;
            }
            // A zero return from advance means nothing more fits in the remaining space, so the
            // current extent is closed and a fresh page of size space begins.
            if ((spaceused = advance(cursor, pagesize, true)) > 0) {
                pagesize -= spaceused;
            } else {
                // The new extent's length is the content consumed since the current extent began,
                // measured from its forward position.
                ExtentTree.Node newnode = (ExtentTree.Node) tree.createNode(node.content, now.index + 1, 1, cursor.offset - now.forwardPosition.getOffset(), 0, 0, 0.0, 0, 0, 0,
                        0.0,
                        now);
                tree.insert(newnode.index, newnode);
                tree.update(now.index, now);
                now = newnode;
                pagesize = space;
            }
        }

        // push final extent
        ExtentTree.Node newnode = (ExtentTree.Node) tree.createNode(node.content, now.index + 1, 1, getTotalLength() - now.forwardPosition.getOffset(), 0, 0, 0.0, 0, 0, 0,
                0.0, now);
        tree.insert(newnode.index, newnode);
        tree.update(now.index, now);
    }

    // /////////////////////////////////////////////////////////////////////////
    // / <summary>
    // / Splits the given node into extents of the given space, advancing
    // / over whole lines only.
    // / </summary>
    // //////////////////////////////////////////////////////////////////////////
    public void splitBackward(ExtentTree.Node node, ExtentTree tree, int space) {
        cursor.offset = node.backwardPosition.getOffset();
        cursor.lineIndex = node.backwardPosition.getLineIndex();

        int pagesize = space;
        ExtentTree.Node now = node;

        // each time the available space is exhausted, a new node is added
        // to the tree.
        while (cursor.offset < getTotalLength()) {
            // Reads the end offset of the line after the cursor; the loop condition keeps the
            // cursor below the total length, so such a line exists when offsets are consistent.
            if (lineOffsets.get_Item(cursor.lineIndex + 1) - cursor.offset <= pagesize || pagesize == space) {
                // the next line fits, or is the first of a fresh extent: move past it
                cursor.lineIndex++;
                pagesize -= (lineOffsets.get_Item(cursor.lineIndex) - cursor.offset);
                cursor.offset = lineOffsets.get_Item(cursor.lineIndex);
                continue;
            }
            ExtentTree.Node newnode = (ExtentTree.Node) tree.createNode(node.content, now.index + 1, 1, cursor.offset - now.backwardPosition.getOffset(), 0, 0, 0.0, 0, 0, 0,
                    now.sortKey + ((cursor.lineIndex - now.backwardPosition.lineIndex) * 10000), now);
            tree.insert(newnode.index, newnode);
            tree.update(now.index, now);
            now = newnode;
            pagesize = space;
        }

        // push final extent
        ExtentTree.Node newnode = (ExtentTree.Node) tree.createNode(node.content, now.index + 1, 1, getTotalLength() - now.backwardPosition.getOffset(), 0, 0, 0.0, 0, 0, 0,
                now.sortKey + ((cursor.lineIndex - now.backwardPosition.lineIndex) * 10000), now);
        tree.insert(newnode.index, newnode);
        tree.update(now.index, now);
    }
}
