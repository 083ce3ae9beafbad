/*
 * Rewrites an array formula's token bytes into the cells of its range, splitting the range into
 * rectangles. BranchCompactor acts as the walker for the formula stream: its four handlers record
 * the offsets of operand tokens and, when a region is tracked, pass relative operands to a
 * RangeScanner that erases overlapping areas from a RegionSet. rewriteRegion then visits every
 * cell of each rectangle. BranchTargetRewriter makes the first matching cell an array anchor over
 * the rectangle and points the others at it. OperandRewriter gives each cell its own copy of the
 * formula with operands re-encoded for that cell's position.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.cells.formula.util.bytes.ByteConverter;

class BranchCompactor extends BaseFilter {
    /**
     * Start offsets of operand tokens seen during the last walk; OperandRewriter re-encodes
     * exactly these offsets in each target cell.
     */
    private final PointIndexList visited = new PointIndexList(4);
    /**
     * Present only for instances built by the public constructor; the static emit paths use the
     * private one and leave it null.
     */
    private final RegionSet region;
    private final boolean hasRegion;
    /**
     * Cell collection the rewriters iterate and patch; bindFrame or emitRegions must set it before
     * rewriteRegion runs.
     */
    private Worksheet frame;

    /**
     * Tracking instance: builds a RegionSet with its own RangeScanner, so the handlers can erase
     * overlaps from the region while walking tokens.
     */
    BranchCompactor(OleShape stream, Worksheet3 worksheet, Band range, boolean forward, Band[] ranges) {
        super(stream);
        this.region = new RegionSet(worksheet, range, forward, ranges);
        this.hasRegion = true;
    }

    /**
     * Plain instance for the static emit paths; with hasRegion false the handlers only record
     * offsets and skip operands.
     */
    private BranchCompactor(OleShape stream) {
        super(stream);
        this.region = null;
        this.hasRegion = false;
    }

    /**
     * Rewrites the cell's formula over one given band, with no mask, so the band's cell count
     * alone chooses the rewriter.
     */
    static void emitSingle(Worksheet frame, ArrayFormulaCell cell, OleShape stream, Band band) {
        IntervalSet rangeSet = new IntervalSet(4);
        rangeSet.addRect(band);
        emitRegions(frame, cell, stream, rangeSet, null);
    }

    /**
     * Splits the cell's own range into rectangles before rewriting; the result depends on the
     * range's cell count and shape.
     */
    static void emitFromState(Worksheet frame, ArrayFormulaCell cell, OleShape stream) {
        Band band = cell.getRange();
        IntervalSet rangeSet;
        // Small ranges stay one rectangle; with fewer than 4 cells rewriteRegion always uses
        // OperandRewriter.
        if (band.cellCount() <= 4) {
            rangeSet = new IntervalSet(1);
            rangeSet.addRect(band);
            // Exactly 4 cells would meet the anchor threshold in rewriteRegion, so mask bit 0
            // forces that rectangle down the operand-rewrite path instead.
            if (band.cellCount() == 4) {
                BitArray flags = BitArray.forLength(1);
                flags.setBit(0, true);
                emitRegions(frame, cell, stream, rangeSet, flags);
                return;
            }
        } else {
            rangeSet = new IntervalSet(2);
            // the cell itself is split off from the end of a single row or column
            if (band.isSingleRow()) {
                // Example: a single-row band over columns 3..9 with the cell at column 3 becomes
                // 4..9, and the cell is added below as its own 1x1 rectangle.
                if (band.startColumn == cell.column)
                    ++band.startColumn;
                else if (band.endColumn == cell.column)
                    --band.endColumn;
            } else if (band.isSingleColumn()) {
                if (band.startRow == cell.row)
                    ++band.startRow;
                else if (band.endRow == cell.row)
                    --band.endRow;
            }
            // If the cell is neither at an end nor in a single row or column, the band stays whole
            // and the 1x1 rectangle is still added.
            rangeSet.addRect(band);
            rangeSet.addRect(Band.ofCell(cell.row, cell.column));
        }
        emitRegions(frame, cell, stream, rangeSet, null);
    }

    /**
     * Must run before trackRegion: it sets the frame used by rewriteRegion and the flag that lets
     * the handlers scan operands and lets update erase areas.
     */
    void bindFrame(Worksheet3 worksheet, boolean enabled) {
        this.frame = worksheet.getCellCollection();
        this.region.enabled = enabled;
    }

    /**
     * Reloads the region from a copy of the cell's range, then walks the tokens. The walk refills
     * visited and, through the scanner, erases overlapping areas from the region. It rewrites only
     * when the region has split into more than one rectangle.
     */
    void trackRegion(ArrayFormulaCell cell) {
        visited.clear();
        region.update(cell.row, cell.column, Band.copyOf(cell.getRange()));
        stream.load(cell.getTokens(), 0, -1);
        stream.walk(this);
        if (region.size() > 1)
            rewriteRegion(cell, region, null);
    }

    /**
     * A fresh instance per call, so visited holds only the offsets of this cell's tokens.
     */
    private static void emitRegions(Worksheet frame, ArrayFormulaCell cell, OleShape stream, IntervalSet rangeSet, BitArray flags) {
        BranchCompactor compactor = new BranchCompactor(stream);
        compactor.frame = frame;
        stream.load(cell.getTokens(), 0, -1);
        stream.walk(compactor);
        compactor.rewriteRegion(cell, rangeSet, flags);
    }

    /**
     * Rectangles are processed from the last index down to 0; mask bit idx belongs to rectangle
     * idx. Both rewriters are created lazily and shared across rectangles.
     */
    private void rewriteRegion(ArrayFormulaCell cell, IntervalSet rangeSet, BitArray flags) {
        OperandRewriter operandRewriter = null;
        BranchTargetRewriter targetRewriter = null;
        boolean noMask = flags == null;
        for (int idx = rangeSet.size() - 1; idx > -1; idx--) {
            Band band = rangeSet.rectAt(idx);
            // Example: a 3-cell rectangle, or a 4-cell one whose mask bit is set, goes straight to
            // the per-cell operand rewrite.
            if (band.cellCount() < 4 || !noMask && flags.getBit(idx)) {
                if (operandRewriter == null)
                    operandRewriter = new OperandRewriter(frame, stream, visited, cell);
                frame.forEachCell(band, band.startRow, band.startColumn, operandRewriter, false, false);
            } else {
                if (targetRewriter == null)
                    targetRewriter = new BranchTargetRewriter(stream, frame, cell);
                targetRewriter.reset(band);
                frame.forEachCell(band, band.startRow, band.startColumn, targetRewriter, false, false);
                // The anchor form is kept only when at least 4 cells matched; otherwise the same
                // rectangle is rewritten again per cell.
                if (targetRewriter.getCount() >= 4)
                    continue;
                if (operandRewriter == null)
                    operandRewriter = new OperandRewriter(frame, stream, visited, cell);
                frame.forEachCell(band, band.startRow, band.startColumn, operandRewriter, false, false);
            }
        }
    }

    @Override
    public boolean handleShortBranch() {
        // The offset is recorded before the flag check, so OperandRewriter revisits this token
        // whether or not it is relative.
        visited.add(stream.position());
        if (!hasRegion || !region.enabled)
            stream.skipReference();
        else {
            stream.skip(1);
            // Only operands with flag bit 0x40 or 0x80 set are handed to the scanner, which reads
            // and skips the operand itself.
            if (((stream.readRefFlags() & 0xFF) & 0xC0) != 0) {
                region.scanner.rewriteForward(stream);
                return false;
            }
            stream.skip(stream.refOperandSize());
        }
        return false;
    }

    @Override
    public boolean handleShortLongBranch() {
        visited.add(stream.position());
        if (!hasRegion || !region.enabled)
            stream.skipArea();
        else {
            stream.skip(1);
            // For areas, either the first or the last flag byte having bit 0x40 or 0x80 qualifies
            // the operand.
            if (((stream.readAreaFirstFlags() & 0xFF) & 0xC0) != 0 || ((stream.readAreaLastFlags() & 0xFF) & 0xC0) != 0) {
                region.scanner.rewriteBackward(stream);
                return false;
            }
            stream.skip(stream.areaOperandSize());
        }
        return false;
    }

    @Override
    public boolean handleWideJump() {
        stream.skip(3);
        // Unlike the short handlers, the offset is recorded only when a relative flag bit is set;
        // position minus 3 is where this handler started.
        if (((stream.readRefFlags() & 0xFF) & 0xC0) != 0)
            visited.add(stream.position() - 3);
        else {
            stream.skip(stream.refOperandSize());
            return false;
        }
        // The 16-bit value just before the flags is masked to 0..65535 (a stored -1 becomes 65535)
        // and compared with the sheet index. Only operands on this sheet are scanned.
        if (!hasRegion || region.scanner.targetIndex != ((((ByteConverter.readShort(stream.getBuffer(), stream.position() - 2)))) & (0xFFFF)))
            stream.skip(stream.refOperandSize());
        else
            region.scanner.rewriteForward(stream);
        return false;
    }

    @Override
    public boolean handleWideLongJump() {
        stream.skip(3);
        if (((stream.readAreaFirstFlags() & 0xFF) & 0xC0) != 0 || ((stream.readAreaLastFlags() & 0xFF) & 0xC0) != 0)
            visited.add(stream.position() - 3);
        else {
            stream.skip(stream.areaOperandSize());
            return false;
        }
        // Same sheet test as handleWideJump, applied to an area operand.
        if (!hasRegion || region.scanner.targetIndex != ((((ByteConverter.readShort(stream.getBuffer(), stream.position() - 2)))) & (0xFFFF)))
            stream.skip(stream.areaOperandSize());
        else
            region.scanner.rewriteBackward(stream);
        return false;
    }

    /**
     * Turns matching cells into one array anchor plus cells that point at it; count reports how
     * many cells of the current rectangle matched.
     */
    private class BranchTargetRewriter implements InstructionListener {
        private final OleShape output;
        private final CellStore methodInfo;
        private final ArrayFormulaCell original;
        /**
         * Working copy of the original tokens; the first match writes the anchor position into it,
         * and every matching cell then receives these bytes.
         */
        private final byte[] originalBytes;
        private Band target;
        private boolean first = true;
        private int count = 0;

        BranchTargetRewriter(OleShape output, Worksheet worksheet, ArrayFormulaCell original) {
            this.output = output;
            this.methodInfo = worksheet.formulaReferences;
            this.original = original;
            originalBytes = new byte[original.tokens.length];
            System.arraycopy(original.tokens, 0, originalBytes, 0, originalBytes.length);
        }

        int getCount() {
            return count;
        }

        /**
         * Called before each rectangle so the next match becomes that rectangle's anchor.
         */
        void reset(Band target) {
            first = true;
            count = 0;
            this.target = target;
        }

        @Override
        public boolean visit(CellBlock cellBlock, int index) {
            // Only cells of type 5 holding a non-empty single-token formula that refers to the
            // original cell's row and column are treated as members.
            if (cellBlock.getType(index) != 5)
                return false;
            BasicBlock block = (BasicBlock) cellBlock.getValue(index);
            if (block.isEmpty())
                return false;
            output.load(block.tokens, 0, -1);
            if (!output.isParsed() || output.tokenCount() != 1)
                return false;
            ArrayRange ref = output.readExpReference();
            if (ref.getFirstRow() != original.row || ref.getColumn() != original.column)
                return false;
            ++count;
            if (first) {
                first = false;
                // Writes the anchor's row and column into the reference just after the first byte
                // of the working copy.
                output.load(originalBytes, 0, -1);
                output.skip(1);
                output.writeRef(ArrayRange.create(block.row, block.column));
                // If the original is the first member it keeps its identity and only its range
                // changes; otherwise a new array cell replaces the member in the formula table
                // and, when indexed, in the block entry.
                if (block == original)
                    original.setRange(target);
                else {
                    byte[] bytes = new byte[original.getTokens().length];
                    System.arraycopy(original.getTokens(), 0, bytes, 0, bytes.length);

                    BasicBlock copy = new ArrayFormulaCell(block.row, block.column, target, bytes);
                    copy.index = block.index;
                    copy.copyFormula(original);
                    copy.copyState(block);
                    block = copy;
                    block.tokens = new byte[originalBytes.length];
                    methodInfo.cells[block.index] = block;

                    if (cellBlock.isIndexed()) {
                        cellBlock.getEntry(index, null).cell = block;
                    }
                }
            } else {
                // When the original is not the anchor it must stop being an array cell, so a plain
                // cell takes its table slot and block entry.
                if (block == original) {
                    block = new BasicBlock(block.row, block.column);
                    block.copyAttributes(original);
                    block.index = original.index;
                    block.tokens = original.tokens;

                    methodInfo.cells[block.index] = block;

                    if (cellBlock.isIndexed()) {
                        cellBlock.getEntry(index, null).cell = block;
                    }
                }
            }
            // Every member, anchor included, ends up holding the same single reference bytes.
            System.arraycopy(originalBytes, 0, block.tokens, 0, originalBytes.length);
            return false;
        }
    }

    /**
     * Gives each matching cell its own copy of the original tokens, with the recorded operands
     * resolved against that cell's row and column.
     */
    private class OperandRewriter implements InstructionListener {
        private final Worksheet frame;
        private final OleShape output;
        private final PointIndexList offsets;
        private final ArrayFormulaCell original;

        OperandRewriter(Worksheet frame, OleShape output, PointIndexList offsets, ArrayFormulaCell original) {
            this.frame = frame;
            this.output = output;
            this.offsets = offsets;
            this.original = original;
        }

        @Override
        public boolean visit(CellBlock cellBlock, int index) {
            if (cellBlock.getType(index) != 5)
                return false;
            BasicBlock block = (BasicBlock) cellBlock.getValue(index);
            if (block.isEmpty())
                return false;
            OleShape output = this.output;
            output.load(block.tokens, 0, -1);
            if (!output.isParsed() || output.tokenCount() != 1)
                return false;
            ArrayRange ref = output.readExpReference();
            if (ref.getFirstRow() != original.row || ref.getColumn() != original.column)
                return false;
            // Array cells other than the original are left untouched; the original itself is
            // replaced by a plain cell before it is rewritten.
            if (block.isArrayFormula()) {
                if (block != original)
                    return false;

                block = new BasicBlock(block.row, block.column);

                block.copyAttributes(original);
                block.index = original.index;
                frame.formulaReferences.cells[block.index] = block;

                if (cellBlock.isIndexed()) {
                    cellBlock.getEntry(index, null).cell = block;
                }
            }
            block.copyFormula(original);
            block.tokens = new byte[original.getTokens().length];
            System.arraycopy(original.getTokens(), 0, block.tokens, 0, block.tokens.length);
            output.load(block.tokens, 0, -1);
            // re-encode the operands recorded at the visited offsets relative to this cell
            for (int k = offsets.size() - 1; k > -1; k--) {
                int pos = offsets.get(k);
                // The switch uses the low 4 bits of the byte at each recorded offset. Offsets are
                // taken from last to first.
                switch (block.tokens[pos] & 0xFF & 0xF) {
                    case 0x0A:
                    {
                        // For nibbles 0x0A and 0x0B the operand starts two bytes past the recorded
                        // offset; it is read relative to this cell and written back in place.
                        output.seek(pos + 2);
                        ArrayRange target = output.readRef(block.row, block.column);
                        output.skip(-output.refOperandSize());
                        output.writeRef(target);
                        continue;
                    }
                    case 0x0B:
                    {
                        output.seek(pos + 2);
                        ArrayRange target = output.readArea(block.row, block.column);
                        output.skip(-output.areaOperandSize());
                        output.writeArea(target);
                        continue;
                    }
                    case 0x0C:
                    {
                        // Clearing bit 0x08 changes the low nibble, e.g. 0x0C becomes 0x04; the
                        // operand is re-encoded only when a relative flag bit is set.
                        block.tokens[pos] = (byte) (block.tokens[pos] & 0xF7);
                        output.seek(pos + 1);
                        if (((output.readRefFlags() & 0xff) & 0xC0) != 0) {
                            output.skip(-1);
                            ArrayRange target = output.readRef(block.row, block.column);
                            output.skip(-output.refOperandSize());
                            output.writeRef(target);
                        }
                        continue;
                    }
                    case 0x0D:
                    {
                        // Same as 0x0C but for areas: nibble 0x0D becomes 0x05, and either flag
                        // byte may qualify.
                        block.tokens[pos] = (byte) (block.tokens[pos] & 0xF7);
                        output.seek(pos + 1);
                        if (((output.readAreaFirstFlags() & 0xff) & 0xC0) != 0 || ((output.readAreaLastFlags() & 0xff) & 0xC0) != 0) {
                            output.skip(-1);
                            ArrayRange target = output.readArea(block.row, block.column);
                            output.skip(-output.areaOperandSize());
                            output.writeArea(target);
                        }
                    }
                    default:
                }
            }
            return false;
        }
    }

    /**
     * Rectangle set for the tracked cell: update fills it, and the scanner's emitOverlap erases
     * from it through sink.
     */
    private class RegionSet extends IntervalSet {
        private final Band[] extra;
        boolean enabled;
        RangeScanner scanner;

        RegionSet(Worksheet3 worksheet, Band range, boolean forward, Band[] extra) {
            super(4);
            this.extra = extra;
            // The row and column limits passed to the scanner depend on whether the sheet uses the
            // large grid.
            if (worksheet.getSettings().isLargeGrid())
                scanner = new RangeScanner(worksheet, range, forward, this, 1048575, 16383);
            else
                scanner = new RangeScanner(worksheet, range, forward, this, 65535, 255);
        }

        @Override
        public boolean canContinue() {
            return false;
        }

        /**
         * Rebuilds the set as the single range, starts the scanner at the cell, and, only when
         * enabled, erases the scanner's target rectangle and every extra band.
         */
        void update(int row, int column, Band range) {
            resetCapacity(-1);
            addRect(range);
            if (scanner != null) {
                scanner.start(row, column, range);
                if (enabled)
                    eraseRange(scanner.targetRect.startRow, scanner.targetRect.startColumn, scanner.targetRect.endRow, scanner.targetRect.endColumn, null);
            }
            if (enabled && extra != null) {
                for (Band band : extra)
                    eraseRange(band.startRow, band.startColumn, band.endRow, band.endColumn, null);
            }
        }
    }

    private class RangeScanner extends ScanVisitor {
        /**
         * Sheet reference index of this worksheet, matched by the wide handlers.
         */
        final int targetIndex;
        final Band targetRect;
        private final boolean forward;
        private final IntervalSet sink;

        /**
         * Per-walk duplicate filters, cleared in start: cell keys for single references and sorted
         * rectangles for areas.
         */
        private Visitor seenKeys = new Visitor(4);
        private SegmentIntervalTree seenRects = new SegmentIntervalTree(4);

        private int startX;
        private int startY;
        private Band current;

        RangeScanner(Worksheet3 worksheet, Band targetRect, boolean forward, IntervalSet sink, int maxRow, int maxCol) {
            super(maxRow, maxCol);
            // sheet reference index, matched against the sheet of 3D operands
            this.targetIndex = worksheet.workbookSheets.getSheetReferences().find(worksheet.workbookSheets.getWorkbookIndex(), worksheet.getIndex());
            this.targetRect = targetRect;
            this.forward = forward;
            this.sink = sink;
        }

        /**
         * startX receives the row and startY the column; relative operands are resolved against
         * them.
         */
        void start(int startX, int startY, Band current) {
            this.startX = startX;
            this.startY = startY;
            this.current = current;
            seenKeys.reset();
            seenRects.truncate(-1);
        }

        /**
         * The scanner's forward and backward checks follow the current range's shape: forward for
         * a single column, backward for a single row.
         */
        @Override
        protected boolean checkForward() {
            return current.isSingleColumn();
        }

        @Override
        protected boolean checkBackward() {
            return current.isSingleRow();
        }

        @Override
        protected int getStartX() {
            return startX;
        }

        @Override
        protected int getStartY() {
            return startY;
        }

        @Override
        protected void emitOverlap(int index, int r1, int c1, int r2, int c2) {
            // An area is erased from the sink only when it intersects the current range.
            if (r1 <= current.endRow && r2 >= current.startRow && c1 <= current.endColumn && c2 >= current.startColumn)
                sink.eraseRange(r1, c1, r2, c2, null);
        }

        void rewriteForward(OleShape stream) {
            // A single-row range needs flag bit 0x40 and a single-column range needs 0x80;
            // otherwise the operand is skipped unread.
            if (current.isSingleRow()) {
                if (((stream.readRefFlags() & 0xFF) & 0x40) == 0) {
                    stream.skip(stream.refOperandSize());
                    return;
                }
            } else if (current.isSingleColumn() && ((stream.readRefFlags() & 0xFF) & 0x80) == 0) {
                stream.skip(stream.refOperandSize());
                return;
            }
            stream.skip(-1);
            ArrayRange ref = stream.readRef(startX, startY);
            // A negative result from addKey ends the call, so each distinct cell is scanned at
            // most once per walk.
            int found = seenKeys.addKey(Cell.key(ref.getFirstRow(), ref.getFirstColumn()));
            if (found < 0)
                return;
            if (forward)
                scanRefForward(ref, current, targetRect);
            else
                scanRefReverse(ref, current, targetRect);
        }

        /**
         * Area version of rewriteForward; either flag byte having the required bit qualifies the
         * operand.
         */
        void rewriteBackward(OleShape stream) {
            if (current.isSingleRow()) {
                if (((stream.readAreaFirstFlags() & 0xFF) & 0x40) == 0 && ((stream.readAreaLastFlags() & 0xFF) & 0x40) == 0) {
                    stream.skip(stream.areaOperandSize());
                    return;
                }
            } else if (current.isSingleColumn() && ((stream.readAreaFirstFlags() & 0xFF) & 0x80) == 0 && ((stream.readAreaLastFlags() & 0xFF) & 0x80) == 0) {
                stream.skip(stream.areaOperandSize());
                return;
            }
            stream.skip(-1);
            ArrayRange ref = stream.readArea(startX, startY).normalized();
            // A non-negative index means the rectangle was already scanned. Otherwise -found-1 is
            // the sorted insertion point, e.g. -3 inserts at 2.
            int found = seenRects.indexOfExact(ref.getFirstRow(), ref.getFirstColumn(), ref.getLastRow(), ref.getLastColumn());
            if (found > -1)
                return;
            seenRects.insertAt(-found - 1, ref.getFirstRow(), ref.getFirstColumn(), ref.getLastRow(), ref.getLastColumn());
            if (forward)
                scanAreaForward(ref, current, targetRect);
            else
                scanAreaReverse(ref, current, targetRect);
        }
    }
}
