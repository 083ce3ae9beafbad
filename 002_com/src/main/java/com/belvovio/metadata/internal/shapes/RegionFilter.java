/*
 * Rewrites a segment's list of areas according to the formula references found in its modes. Each
 * mode's token data is parsed with this filter as the callback. Cell and area references go to the
 * scanner: 2D ones only while the filter is active, and 3D ones only when their sheet field
 * matches this worksheet. The scanner splits the segment's areas in the shared pending tree and
 * groups the split pieces by id. Once parsing ends, if any group exists, the root's leftover areas
 * replace the segment's areas, or the segment is removed from its owner when none are left, and
 * each group is inserted as a new entry. begin must run before any parsing because it resets the
 * tree, the visited sets and the id counter.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.io.binary.ByteConverter;
import com.belvovio.metadata.internal.security.streams.ArrayFill;
import java.util.Iterator;

class RegionFilter extends BaseFilter {
    /**
     * Position of this worksheet in the workbook's external sheet list; a 3D reference is scanned
     * only when its 16-bit sheet field equals it.
     */
    private final int targetIndex;

    /**
     * Extra areas seeded into the tree by begin, and only while the filter is active.
     */
    private final CellArea[] rects;

    /**
     * Root of the split tree, shared with the scanner: its own list keeps the areas no reference
     * touched, and its children hold the split-off groups.
     */
    private final RegionNode pending;

    private final RegionScanner scanner;

    /**
     * Set through setActive; decides whether rects are seeded and whether 2D references are
     * scanned or left to the reader's own handling.
     */
    private boolean active;

    RegionFilter(FormulaTokenReader reader, Worksheet3 worksheet, CellArea region, boolean horizontal, CellArea[] rects) {
        super(reader);
        this.targetIndex = worksheet.workbook.getExternalSheets().indexOf(worksheet.workbook.getSource(), worksheet.getIndex());
        this.rects = rects;
        this.pending = new RegionNode(4);
        // Grid limits differ between the extended and the legacy format
        if (worksheet.getFileFormat().isExtendedGrid()) {
            // Row and column limits handed to ScanVisitor; the legacy branch passes the smaller
            // grid.
            this.scanner = new RegionScanner(region, horizontal, this.pending, 1048575, 16383);
        } else {
            this.scanner = new RegionScanner(region, horizontal, this.pending, 65535, 255);
        }
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void filter(Segment segment) {
        // Resets the tree and visited sets for this segment before any token is parsed.
        this.scanner.begin(segment, this.active ? this.rects : null);
        ColorMode mode;
        // Walks the modes from last to first; each parse below calls back into the on...Ref
        // methods of this filter.
        for (int i = segment.getCount() - 1; i > -1; i--) {
            mode = segment.getMode(i);
            // The first group of types is skipped entirely, and the 32 to 256 group has only its
            // second data parsed; any other type parses its first data and, for sub type 0 or 7,
            // its second data too.
            switch (mode.type) {
                case 4:
                case 8:
                case 16:
                case 512:
                case 1024:
                case 2048:
                case 4096:
                case 16384:
                    continue;

                case 32:
                case 64:
                case 128:
                case 256:
                    if (mode.getSecondData() != null) {
                        this.reader.load(mode.getSecondData(), 0, -1);
                        this.reader.parse(this);
                    }
                    continue;
            }
            if (mode.getFirstData() != null) {
                this.reader.load(mode.getFirstData(), 0, -1);
                this.reader.parse(this);
            }
            if ((mode.subType == 0 || mode.subType == 7) &&
                mode.getSecondData() != null) {
                this.reader.load(mode.getSecondData(), 0, -1);
                this.reader.parse(this);
            }
        }
        // Nothing changes unless at least one reference split off a group.
        if (this.pending.childCount > 0) {
            // Every area moved into groups, so the segment itself is dropped from its owner,
            // matched by identity from the end.
            if (this.pending.size() < 1) {
                for (int i = segment.owner.getCount() - 1; i > -1; i--) {
                    if (segment.owner.get(i) == segment) {
                        segment.owner.removeAt(i);
                        break;
                    }
                }
            } else {
                // Otherwise the segment keeps only the areas no reference touched.
                segment.areas.truncate(-1);
                segment.areas.addAll(this.pending);
            }
            // Each group is inserted as its own entry, depth first.
            for (int j = 0; j < this.pending.childCount; j++) {
                emitTree(segment, this.pending.children[j]);
            }
        }
    }

    @Override
    public boolean onCellRef() {
        // An inactive filter leaves 2D references to the reader's default handling.
        if (this.active) {
            this.reader.advanceBy(1);
            // The reference is scanned only if either of the top two bits of the flag byte is set;
            // otherwise its bytes are skipped by the amount readRowIndex returns.
            if ((this.reader.readByteA() & 0xC0) != 0) {
                this.scanner.scanRow(this.reader);
            } else {
                this.reader.advanceBy(this.reader.readRowIndex());
            }
        } else {
            this.reader.onCellRef();
        }
        return false;
    }

    @Override
    public boolean onAreaRef() {
        if (this.active) {
            this.reader.advanceBy(1);
            // For areas, a top bit in either of the two flag bytes triggers the area scan.
            if ((this.reader.readByteB() & 0xC0) != 0 ||
                (this.reader.readByte() & 0xC0) != 0) {
                this.scanner.scanColumn(this.reader);
            } else {
                this.reader.advanceBy(this.reader.readColIndex());
            }
        } else {
            this.reader.onAreaRef();
        }
        return false;
    }

    @Override
    public boolean onCellRef3D() {
        // Unlike the 2D handlers, this runs whether or not the filter is active; after the 3-byte
        // advance, the unsigned 16-bit value two bytes back is compared with targetIndex, so only
        // references to this worksheet are scanned.
        this.reader.advanceBy(3);
        if ((this.reader.readByteA() & 0xC0) != 0 &&
            this.targetIndex == (ByteConverter.readInt16(this.reader.getData(), this.reader.getIndex() - 2) & 0xFFFF)) {
            this.scanner.scanRow(this.reader);
        } else {
            this.reader.advanceBy(this.reader.readRowIndex());
        }
        return false;
    }

    @Override
    public boolean onAreaRef3D() {
        this.reader.advanceBy(3);
        // Same sheet check as onCellRef3D, combined with the two-byte flag test of onAreaRef.
        if (((this.reader.readByteB() & 0xC0) != 0 || (this.reader.readByte() & 0xC0) != 0) &&
            this.targetIndex == (ByteConverter.readInt16(this.reader.getData(), this.reader.getIndex() - 2) & 0xFFFF)) {
            this.scanner.scanColumn(this.reader);
        } else {
            this.reader.advanceBy(this.reader.readColIndex());
        }
        return false;
    }

    /**
     * Pre-order walk: a node that holds areas is copied into a fresh list and inserted for the
     * segment into the owner's current entry, and its children then follow in order.
     */
    private static void emitTree(Segment segment, RegionNode node) {
        if (node.size() > 0) {
            NodeList2 nodes = new NodeList2(node.size());
            nodes.addAll(node);
            segment.owner.get(segment.owner.getCurrentIndex()).insert(segment, nodes, null, segment.owner.options);
        }
        if (node.childCount > 0) {
            for (int i = 0; i < node.childCount; i++) {
                emitTree(segment, node.children[i]);
            }
        }
    }

    /**
     * Feeds ScanVisitor with the segment's bounding area and collects the ranges it reports into
     * the pending tree. visitedPoints and visitedRects keep the scanner from running twice for the
     * same cell or area reference within a segment. lastIds maps each of the visitor's eight slots
     * to the group id its first range created, so later ranges from that slot join the same group.
     */
    private class RegionScanner extends ScanVisitor {
        private final CellArea region;

        private final boolean horizontal;

        private final RegionFilter.RegionNode pending;

        private final DependentCells visitedPoints = new DependentCells(4);

        private final SegmentIntervalTree visitedRects = new SegmentIntervalTree(4);

        /**
         * Bounding area of the segment's areas, set by begin.
         */
        private CellArea current;

        private IntervalSet candidates;

        /**
         * Group id per visitor slot, or -1 while the slot has produced no group; refilled with -1
         * for each new reference.
         */
        private int[] lastIds = new int[8];

        /**
         * True while probing the bounding area; onRange then only sets found and leaves the tree
         * alone.
         */
        private boolean nested = false;

        private boolean found = false;

        RegionScanner(CellArea region, boolean horizontal, RegionFilter.RegionNode pending, int maxRow, int maxColumn) {
            super(maxRow, maxColumn);
            this.region = region;
            this.horizontal = horizontal;
            this.pending = pending;
        }

        void begin(Segment segment, CellArea[] areas) {
            this.current = segment.areas.bounds();
            this.candidates = segment.areas;
            this.visitedPoints.clear();
            this.visitedRects.truncate(-1);
            this.pending.reset();
            // The tree starts with all of the segment's areas in the root's own list.
            this.pending.addAll(this.candidates);
            if (areas != null) {
                for (CellArea area : areas) {
                    this.pending.addRegion(area.startRow, area.startColumn, area.endRow, area.endColumn, -1);
                }
                if (this.pending.childCount > 0) {
                    // Bumps the id counter once more when the seeded areas made groups, so ids
                    // drawn during scanning start two past the last seeded id; for example, seeds
                    // 0 and 1 leave the next scan group at 3.
                    this.pending.parent.index++;
                }
            }
        }

        /**
         * The visitor reads the range shape and origin from the bounding area, not from whichever
         * single area is being scanned.
         */
        @Override
        protected boolean isColumnRange() {
            return this.current.isSingleColumn();
        }

        @Override
        protected boolean isRowRange() {
            return this.current.isSingleRow();
        }

        @Override
        protected int getStartRow() {
            return this.current.startRow;
        }

        @Override
        protected int getStartColumn() {
            return this.current.startColumn;
        }

        @Override
        protected void onRange(int slot, int firstRow, int firstColumn, int lastRow, int lastColumn) {
            // Once a probe has seen a partial overlap, the remaining ranges of that probe are
            // ignored.
            if (this.found)
                return;
            if (this.nested) {
                // A partial overlap means the range intersects the bounds but leaves at least one
                // edge uncovered, such as rows 2..4 against bounds 1..5; a range that covers or
                // misses the bounds leaves found false, so no group is made.
                if (firstRow <= this.current.endRow && lastRow >= this.current.startRow && firstColumn <= this.current.endColumn && lastColumn >= this.current.startColumn && (firstRow > this.current.startRow || lastRow < this.current.endRow || firstColumn > this.current.startColumn || lastColumn < this.current.endColumn)) {
                    this.found = true;
                }
            } else if (this.lastIds[slot] > -1) {
                this.pending.addRegion(firstRow, firstColumn, lastRow, lastColumn, this.lastIds[slot]);
            } else if (this.pending.addRegion(firstRow, firstColumn, lastRow, lastColumn, -1)) {
                this.lastIds[slot] = this.pending.parent.index;
            }
        }

        void scanRow(FormulaTokenReader reader) {
            // Steps back one byte of the caller's advance before makeRef decodes the reference
            // against the bounding area's origin.
            reader.advanceBy(-1);
            CellReference ref = reader.makeRef(this.current.startRow, this.current.startColumn);
            // The scan runs only when adding this cell key to visitedPoints gives a non-negative
            // result.
            if (this.visitedPoints.add(Cell.makeKey(ref.getFirstRow(), ref.getFirstColumnRaw())) >= 0) {
                // lastIds is cleared once per reference, so the per-area passes below share their
                // group ids.
                ArrayFill.fill(this.lastIds, 0, this.lastIds.length, -1);
                // With a single area there is no probe; that area is scanned directly.
                if (this.candidates.size() == 1) {
                    CellArea single = this.candidates.rectAt(0);
                    if (this.horizontal) {
                        scanCellHorizontal(ref, single, this.region);
                    } else {
                        scanCellVertical(ref, single, this.region);
                    }
                } else {
                    // Probe the bounding area first; the single areas are only visited on a partial overlap
                    this.nested = true;
                    this.found = false;
                    if (this.horizontal) {
                        scanCellHorizontal(ref, this.current, this.region);
                        if (this.found) {
                            this.found = false;
                            this.nested = false;
                            Iterator iterator = this.candidates.iterator();
                            while (iterator.hasNext())
                                scanCellHorizontal(ref, (CellArea) iterator.next(), this.region);
                        }
                    } else {
                        scanCellVertical(ref, this.current, this.region);
                        if (this.found) {
                            this.found = false;
                            this.nested = false;
                            Iterator iterator = this.candidates.iterator();
                            while (iterator.hasNext())
                                scanCellVertical(ref, (CellArea) iterator.next(), this.region);
                        }
                    }
                }
            }
        }

        void scanColumn(FormulaTokenReader reader) {
            reader.advanceBy(-1);
            CellReference ref = reader.makeArea(this.current.startRow, this.current.startColumn).normalized();
            // An area reference already scanned for this segment is skipped.
            int idx = this.visitedRects.indexOfExact(ref.getFirstRow(), ref.getFirstColumnRaw(), ref.getLastRow(), ref.getLastColumnRaw());
            if (idx > -1)
                return;
            // For an unseen area, indexOfExact returned a negative insertion point, and -idx-1
            // turns it back into an index (-3 gives 2), which keeps visitedRects sorted.
            this.visitedRects.insertAt(-idx - 1, ref.getFirstRow(), ref.getFirstColumnRaw(), ref.getLastRow(), ref.getLastColumnRaw());
            ArrayFill.fill(this.lastIds, 0, this.lastIds.length, -1);
            // Same single-area and probe logic as scanRow.
            if (this.candidates.size() == 1) {
                CellArea single = this.candidates.rectAt(0);
                if (this.horizontal) {
                    scanAreaHorizontal(ref, single, this.region);
                } else {
                    scanAreaVertical(ref, single, this.region);
                }
            } else {
                this.nested = true;
                this.found = false;
                if (this.horizontal) {
                    scanAreaHorizontal(ref, this.current, this.region);
                    if (this.found) {
                        this.found = false;
                        this.nested = false;
                        Iterator iterator = this.candidates.iterator();
                        while (iterator.hasNext())
                            scanAreaHorizontal(ref, (CellArea) iterator.next(), this.region);
                    }
                } else {
                    scanAreaVertical(ref, this.current, this.region);
                    if (this.found) {
                        this.found = false;
                        this.nested = false;
                        Iterator iterator = this.candidates.iterator();
                        while (iterator.hasNext())
                            scanAreaVertical(ref, (CellArea) iterator.next(), this.region);
                    }
                }
            }
        }
    }

    /**
     * A list of areas that can split into child groups. The root's parent is a scratch node that
     * serves both as the output of subtract and as the id counter shared by the whole tree.
     */
    private class RegionNode extends NodeList2 {
        final RegionFilter.RegionNode parent;

        int index = -1;

        int childCount = 0;

        RegionFilter.RegionNode[] children = null;

        RegionNode(int capacity) {
            super(capacity);
            this.parent = new RegionFilter.RegionNode();
        }

        private RegionNode() {
            super(4);
            this.parent = null;
        }

        /**
         * Child node tied to the root's scratch node and tagged with its group id; the caller
         * empties the scratch right after constructing it.
         */
        private RegionNode(RegionFilter.RegionNode parent, int index) {
            super(parent, false);
            this.parent = parent;
            this.index = index;
        }

        @Override
        public boolean allowsMerge() {
            return false;
        }

        /**
         * The children array is kept for reuse, and a childCount of 0 hides the old entries; the
         * counter restarts, so the next group id is 0.
         */
        void reset() {
            truncate(-1);
            this.index = -1;
            this.parent.index = -1;
            this.childCount = 0;
        }

        boolean addRegion(int firstRow, int firstColumn, int lastRow, int lastColumn, int requestedIndex) {
            boolean found = false;
            if (this.childCount > 0)
                for (int j = this.childCount - 1; j > -1; j--) {
                    if (this.children[j].addRegion(firstRow, firstColumn, lastRow, lastColumn, requestedIndex))
                        found = true;
                }
            // A negative result leaves only the children's outcome to report.
            if (super.subtract(firstRow, firstColumn, lastRow, lastColumn, this.parent) < 0)
                return found;
            // When remaining is zero, the cut pieces are put back here instead of forming a group,
            // and a child with the requested id is folded back into this node.
            if (this.remaining == 0) {
                addAll(this.parent);
                this.parent.truncate(-1);
                if (requestedIndex > -1) {
                    // With one child, a mismatching id leaves that child in place; a match merges
                    // it and returns the children's result.
                    if (this.childCount == 1) {
                        if (this.children[0].index != requestedIndex)
                            return true;
                        addAll(this.children[0]);
                        this.childCount = 0;
                        return found;
                    }
                    for (int j = this.childCount - 1; j > -1; j--) {
                        if (this.children[j].index == requestedIndex) {
                            addAll(this.children[j]);
                            this.childCount--;
                            // Closes the gap left by the removed child; removing index 1 of 4
                            // shifts entries 2 and 3 down.
                            if (j < this.childCount)
                                System.arraycopy(this.children, j + 1, this.children, j, this.childCount - j);
                            return true;
                        }
                    }
                }
                return true;
            }
            // First split: the cut pieces become child 0, tagged with the requested id or the next
            // counter value.
            if (this.childCount == 0) {
                if (this.children == null)
                    this.children = new RegionFilter.RegionNode[4];
                this.children[0] = new RegionNode(this.parent, (requestedIndex < 0) ? ++this.parent.index : requestedIndex);
                this.childCount = 1;
                this.parent.truncate(-1);
                return true;
            }
            // A requested id that matches an existing child collects the pieces into that group
            // instead of a new one.
            if (requestedIndex > -1)
                for (int j = this.childCount - 1; j > -1; j--) {
                    if (this.children[j].index == requestedIndex) {
                        this.children[j].addAll(this.parent);
                        this.parent.truncate(-1);
                        return true;
                    }
                }
            // Doubles the children array when it is full, from 4 to 8 to 16.
            if (this.childCount == this.children.length) {
                RegionFilter.RegionNode[] temp = new RegionFilter.RegionNode[this.childCount << 1];
                System.arraycopy(this.children, 0, temp, 0, this.childCount);
                this.children = temp;
            }
            this.children[this.childCount++] = new RegionNode(this.parent, (requestedIndex < 0) ? ++this.parent.index : requestedIndex);
            this.parent.truncate(-1);
            return true;
        }
    }
}
