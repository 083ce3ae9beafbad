/*
 * Presents a window of count positions over a NodeSequence as one row, or as one column when flag
 * 1024 is set. Positions outside the stored sequence, or holding a value the sequence reports as
 * default, read as the fallback. Window position i maps to sequence index i + offset. initRange
 * clamps that window to the stored range [firstIndex, lastIndex]; narrowRange later trims defaults
 * from both ends and sets flag 512, and markEmpty sets 4096 and 512 when nothing remains.
 * advanceTo and advance walk position over non-default entries; the split, trim and withRange
 * methods build narrower cursors or constant shapes, and syncWith shifts offset when flag 2048 is
 * set.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

/// A cursor over a run of values taken from a node sequence, using a fallback
/// value for positions outside the stored range.
class RepeatCursor extends BaseRegion {

    private final NodeSequence sequence;
    private final Value fallback;
    /**
     * Number of window positions; below 2 the cursor behaves as a single value held in current,
     * which every lookup returns directly.
     */
    private final int count;
    /**
     * Row or column the offset was last synchronised to; syncWith adds the context's change from
     * it to offset.
     */
    private int origin;
    private int offset;
    /**
     * Inclusive bounds of the stored range in sequence indices, both -1 once markEmpty runs;
     * narrowRange may move them inward.
     */
    private int firstIndex;
    private int lastIndex;
    /**
     * Sequence index of the last visited entry; advance increments it before reading, so
     * firstIndex - 1 or offset - 1 means before the start.
     */
    private int position;
    /**
     * Value at position, the single value when count is below 2, or the fallback when the range is
     * empty.
     */
    private Value current;

    /// Creates a repeat cursor.
    ///
    /// @param model the node sequence the values are read from
    /// @param reversed direction flag
    /// @param offset offset into the sequence
    /// @param count total number of elements
    /// @param fallback the value used for positions outside the stored range
    /// @param origin the position the offset is relative to
    /// @param syncOrigin whether the offset follows the context position
    /// @param alwaysTime whether `isPossessive` reports true
    public RepeatCursor(int startPos, int endPos, NodeSequence model, boolean reversed, int offset, int count, Value fallback, int origin, boolean syncOrigin, boolean alwaysTime) {
        super(startPos, endPos);
        // Flag 1024 makes the window a column (rowCount returns count), 2048 lets syncWith move
        // the offset, and 256 is what isPossessive reads.
        if (reversed) this.flags |= 1024;
        if (syncOrigin) this.flags |= 2048;
        if (alwaysTime) this.flags |= 256;
        this.sequence = model;
        this.fallback = fallback;
        this.count = count;
        this.offset = offset;
        this.origin = origin;
        // Runs last because it reads sequence, offset and count to clamp the range and set
        // position and current.
        initRange();
    }

    /**
     * Shares the sequence and copies all cursor state without calling initRange, so position and
     * current carry over and only the flags differ.
     */
    private RepeatCursor(RepeatCursor other, int newFlags) {
        super(newFlags);
        this.sequence = other.sequence;
        this.offset = other.offset;
        this.count = other.count;
        this.fallback = other.fallback;
        this.origin = other.origin;
        this.firstIndex = other.firstIndex;
        this.lastIndex = other.lastIndex;
        this.position = other.position;
        this.current = other.current;
    }

    /**
     * Copies firstIndex, lastIndex, position and current, then resolves them again with initRange
     * because sequence, offset or count change.
     */
    private RepeatCursor(RepeatCursor other, int newFlags, NodeSequence newModel, int newOffset, int newCount) {
        super(newFlags);
        this.sequence = newModel;
        this.offset = newOffset;
        this.count = newCount;
        this.fallback = other.fallback;
        this.origin = other.origin;
        this.firstIndex = other.firstIndex;
        this.lastIndex = other.lastIndex;
        this.position = other.position;
        this.current = other.current;
        initRange();
    }

    @Override
    public CellCursor copy() {
        return new RepeatCursor(this, this.flags);
    }

    @Override
    public CellCursor bind(EvalContext ctx) {
        // Ignores the context and yields the same copy as copy().
        return new RepeatCursor(this, this.flags);
    }

    @Override
    public CellCursor transpose() {
        // Toggling 1024 swaps rowCount and columnCount while keeping offset and the stored range.
        return new RepeatCursor(this, this.flags ^ 1024);
    }

    @Override
    public CellCursor detach() {
        // Wraps the sequence in a DetachedSequence and, through the second copy constructor,
        // reruns initRange over it.
        return new RepeatCursor(this, this.flags, new DetachedSequence(this.sequence), this.offset, this.count);
    }

    @Override
    public boolean isMarked() {
        return (this.flags & 128) != 0;
    }

    @Override
    public void setMarked(boolean marked) {
        setFlag(128, marked);
    }

    @Override
    public boolean isPossessive() {
        return (this.flags & 256) != 0;
    }

    @Override
    public int rowCount() {
        return (this.flags & 1024) != 0 ? this.count : 1;
    }

    @Override
    public int columnCount() {
        return (this.flags & 1024) != 0 ? 1 : this.count;
    }

    @Override
    public int totalCount() {
        return this.count;
    }

    @Override
    public boolean isSingle() {
        return this.count < 2;
    }

    @Override
    public boolean canSkip() {
        return this.count < 2 || (this.flags & 1024) == 0;
    }

    @Override
    public boolean canRepeat() {
        return this.count < 2 || (this.flags & 1024) != 0;
    }

    @Override
    public Value nodeAt(int min, int max) {
        // On an empty range every position reads as the fallback, whatever the indices.
        if (this.count < 2) return this.current;
        if ((this.flags & 4096) != 0) return this.fallback;
        // A column reads the row index min and a row reads the column index max, each shifted by
        // offset; with offset 3, min 2 reads sequence index 5 when it lies in [firstIndex,
        // lastIndex].
        if ((this.flags & 1024) != 0) {
            int idx = min + this.offset;
            if (idx < this.firstIndex || idx > this.lastIndex) return this.fallback;
            return this.sequence.get(idx);
        }
        int idx = max + this.offset;
        if (idx < this.firstIndex || idx > this.lastIndex) return this.fallback;
        return this.sequence.get(idx);
    }

    @Override
    public Value nodeAtIndex(int index) {
        if (this.count < 2) return this.current;
        if ((this.flags & 4096) != 0) return this.fallback;
        int idx = index + this.offset;
        if (idx < this.firstIndex || idx > this.lastIndex) return this.fallback;
        return this.sequence.get(idx);
    }

    @Override
    public void resetPosition() {
        if (this.count < 2 || (this.flags & 4096) != 0) return;
        // Parks position just before the range so the next advance reads firstIndex first.
        this.position = this.firstIndex - 1;
    }

    @Override
    public boolean matchesAt(int min, int max) {
        // Picks the row index for a column and the column index for a row, as nodeAt does.
        int idx = (this.flags & 1024) != 0 ? min : max;
        return this.advanceTo(idx);
    }

    @Override
    public boolean advanceTo(int index) {
        if (this.count < 2 || (this.flags & 4096) != 0) return false;
        // Moves to the first non-default entry at or after index + offset and reports whether one
        // exists up to lastIndex.
        int targetIndex = index + this.offset;

        // At or before the start: a narrowed range begins on a non-default entry, so it is taken
        // directly; otherwise position resets before the start so advance skips leading defaults,
        // unless it already sits on firstIndex.
        if (targetIndex <= this.firstIndex) {
            if ((this.flags & 512) != 0) {
                this.position = this.firstIndex;
                this.current = this.sequence.get(this.position);
                return true;
            }
            if (this.position != this.firstIndex) {
                this.position = this.firstIndex - 1;
            } else {
                return true;
            }
        } else if (targetIndex == this.position) {
            return this.position <= this.lastIndex;
        } else if (targetIndex > this.lastIndex) {
            this.position = this.lastIndex + 1;
            return false;
        } else {
            // Steps back one so advance lands on targetIndex or the next non-default after it;
            // target 6 sets position 5 and advance tries 6, 7 and onward.
            this.position = targetIndex - 1;
        }

        return this.advance();
    }

    @Override
    public boolean advance() {
        if (this.count < 2 || (this.flags & 4096) != 0) return false;
        // Each call moves at least one step, and the value stored in current here is never one
        // isDefault reports against the fallback.
        this.position++;
        if (this.position > this.lastIndex) return false;

        if (!this.sequence.isDefault(this.position, this.fallback)) {
            this.current = this.sequence.get(this.position);
            return true;
        }

        // Keeps stepping past defaults until a stored value is found or position passes lastIndex.
        do {
            this.position++;
            if (this.position > this.lastIndex) return false;
        } while (this.sequence.isDefault(this.position, this.fallback));

        this.current = this.sequence.get(this.position);
        return true;
    }

    @Override
    public Value currentNode() {
        return this.current;
    }

    @Override
    public int leadingCount() {
        // Distance of position from offset, reported as leading for a column and as trailing for a
        // row; the other count is 0.
        if ((this.flags & 1024) == 0) return 0;
        return this.position - this.offset;
    }

    @Override
    public int trailingCount() {
        if ((this.flags & 1024) == 0) return this.position - this.offset;
        return 0;
    }

    @Override
    public int matchedCount() {
        return this.position - this.offset;
    }

    @Override
    public CellCursor trimStart(int matchLen) {
        // A column collapses to a ConstantRaster holding the value at window position matchLen, or
        // the fallback outside the stored range; a row comes back unchanged.
        if ((this.flags & 1024) != 0) {
            int idx = matchLen + this.offset;
            Value replacement;
            if (idx >= this.firstIndex && idx <= this.lastIndex) {
                replacement = this.sequence.get(idx);
            } else {
                replacement = this.fallback;
            }
            return new ConstantRaster(replacement, this.minLength(), this.maxLength(), this.isPossessive());
        }
        return this;
    }

    @Override
    public CellCursor splitAt(int min, int max, int splitCount, int lowerIdx, int upperIdx) {
        // A column reduces to the single value at row min; a row yields this, a flag-merged copy,
        // a ConstantGrid of fallbacks, or a narrower cursor starting at column max.
        if ((this.flags & 1024) != 0) {
            int idx = min + this.offset;
            Value replacement;
            if (idx >= this.firstIndex && idx <= this.lastIndex) {
                replacement = this.sequence.get(idx);
            } else {
                replacement = this.fallback;
            }
            return new ConstantRaster(replacement, lowerIdx, upperIdx, this.isPossessive());
        }
        // Whole window requested: reuse this when hasFlags reports the bounds present, else copy
        // with mergeFlags.
        if (max == 0 && splitCount == this.count) {
            if (hasFlags(lowerIdx, upperIdx)) {
                return this;
            }
            return new RepeatCursor(this, mergeFlags(this.flags, lowerIdx, upperIdx));
        }
        int idx = max + this.offset;
        // New window spans idx to idx + splitCount - 1; if it starts at or past size or ends below
        // 0, no stored value lies inside, so a 1 by splitCount grid of fallbacks is returned.
        // Offset -5, max 1, splitCount 3 gives idx -4 and -4 + 3 = -1 < 1.
        if (idx >= this.sequence.size() || idx + splitCount < 1) {
            return new ConstantGrid(this.fallback, lowerIdx, upperIdx, 1, splitCount);
        }
        // Overlapping window: new offset idx and count splitCount, with initRange recomputing the
        // range.
        return new RepeatCursor(this, mergeFlags(this.flags, lowerIdx, upperIdx), this.sequence, idx, splitCount);
    }

    @Override
    public CellCursor trimEnd(int matchLen) {
        // Mirror of trimStart: a column is returned unchanged and a row collapses to the value at
        // column matchLen.
        if ((this.flags & 1024) != 0) {
            return this;
        }
        int idx = matchLen + this.offset;
        Value replacement;
        if (idx >= this.firstIndex && idx <= this.lastIndex) {
            replacement = this.sequence.get(idx);
        } else {
            replacement = this.fallback;
        }
        return new ConstantRaster(replacement, this.minLength(), this.maxLength(), this.isPossessive());
    }

    @Override
    public CellCursor splitAtFromEnd(int min, int max, int splitCount, int lowerIdx, int upperIdx) {
        // Mirror of splitAt with orientations swapped: a column is narrowed by row, giving a
        // splitCount by 1 grid when outside, and a row reduces to the value at column min.
        if ((this.flags & 1024) != 0) {
            if (max == 0 && splitCount == this.count) {
                if (hasFlags(lowerIdx, upperIdx)) {
                    return this;
                }
                return new RepeatCursor(this, mergeFlags(this.flags, lowerIdx, upperIdx));
            }
            int idx = max + this.offset;
            if (idx >= this.sequence.size() || idx + splitCount < 1) {
                return new ConstantGrid(this.fallback, lowerIdx, upperIdx, splitCount, 1);
            }
            return new RepeatCursor(this, mergeFlags(this.flags, lowerIdx, upperIdx), this.sequence, idx, splitCount);
        }
        int idx = min + this.offset;
        Value replacement;
        if (idx >= this.firstIndex && idx <= this.lastIndex) {
            replacement = this.sequence.get(idx);
        } else {
            replacement = this.fallback;
        }
        return new ConstantRaster(replacement, lowerIdx, upperIdx, this.isPossessive());
    }

    @Override
    public CellCursor withRange(int min, int max, boolean grouping, int startIdx, int endIdx) {
        // grouping true asks for a column; sameDirection holds when it matches flag 1024.
        boolean sameDirection = grouping == ((this.flags & 1024) != 0);
        if (min == 0 && max == this.count && sameDirection) {
            if (hasFlags(startIdx, endIdx)) {
                return this;
            }
            return new RepeatCursor(this, mergeFlags(this.flags, startIdx, endIdx));
        }
        int idx = min + this.offset;
        // The window idx to idx + max - 1 overlaps stored indices when it ends at 0 or later and
        // starts before size; the new cursor flips 1024 when the requested direction differs.
        if (idx + max >= 1 && idx < this.sequence.size()) {
            return new RepeatCursor(this, sameDirection ? mergeFlags(this.flags, startIdx, endIdx) : mergeFlags(this.flags, startIdx, endIdx) ^ 1024, this.sequence, idx, max);
        }
        // No overlap: max fallbacks shaped as a column when grouping, else as a row.
        if (grouping) {
            return new ConstantGrid(this.fallback, startIdx, endIdx, max, 1);
        }
        return new ConstantGrid(this.fallback, startIdx, endIdx, 1, max);
    }

    @Override
    public boolean matchesNode(Value value) {
        // With two or more positions only the fallback is compared, not the stored values.
        return this.sameValue(value, this.count < 2 ? this.current : this.fallback);
    }

    @Override
    public Value exitNode() {
        return this.count < 2 ? this.current : this.fallback;
    }

    @Override
    public Value skipNode() {
        return this.count < 2 ? this.current : this.fallback;
    }

    @Override
    public boolean isForwardOnly() {
        // Masks 2048 and 1024 together: sync in a row is forward-only, sync in a column
        // backward-only.
        return (this.flags & 3072) == 2048;
    }

    @Override
    public boolean isBackwardOnly() {
        return (this.flags & 3072) == 3072;
    }

    @Override
    public void syncWith(EvalContext ctx) {
        // Only cursors built with syncOrigin move. Origin 5, offset 3 and ctx.row 7 on a column
        // give offset 5 and origin 7, then the range is clamped again.
        if ((this.flags & 2048) == 0) return;

        if ((this.flags & 1024) != 0) {
            if (ctx.row == this.origin) return;
            this.offset += ctx.row - this.origin;
            this.origin = ctx.row;
        } else {
            if (ctx.column == this.origin) return;
            this.offset += ctx.column - this.origin;
            this.origin = ctx.column;
        }

        // Resets position, and for a multi-entry range clears flag 512, so the next index query
        // narrows afresh.
        this.initRange();
    }

    @Override
    public boolean isMatched() {
        return (this.flags & 512) != 0;
    }

    @Override
    public int minIndex() {
        // Narrowing runs lazily on the first index query and once per range; results are window
        // positions (sequence index minus offset), -1 when empty. minIndex and maxIndex give the
        // span for a column and 0 for a row; startIndex and endIndex the reverse.
        if ((this.flags & 512) == 0) this.narrowRange();
        return (this.flags & 4096) != 0 ? -1 : ((this.flags & 1024) != 0 ? this.firstIndex - this.offset : 0);
    }

    @Override
    public int maxIndex() {
        if ((this.flags & 512) == 0) this.narrowRange();
        return (this.flags & 4096) != 0 ? -1 : ((this.flags & 1024) != 0 ? this.lastIndex - this.offset : 0);
    }

    @Override
    public int startIndex() {
        if ((this.flags & 512) == 0) this.narrowRange();
        return (this.flags & 4096) != 0 ? -1 : ((this.flags & 1024) != 0 ? 0 : this.firstIndex - this.offset);
    }

    @Override
    public int endIndex() {
        if ((this.flags & 512) == 0) this.narrowRange();
        return (this.flags & 4096) != 0 ? -1 : ((this.flags & 1024) != 0 ? 0 : this.lastIndex - this.offset);
    }

    @Override
    public int firstPosition() {
        if ((this.flags & 512) == 0) this.narrowRange();
        // Gives the span in window positions whichever the orientation.
        return (this.flags & 4096) != 0 ? -1 : this.firstIndex - this.offset;
    }

    @Override
    public int lastPosition() {
        if ((this.flags & 512) == 0) this.narrowRange();
        return (this.flags & 4096) != 0 ? -1 : this.lastIndex - this.offset;
    }

    @Override
    public boolean matchInto(EvalContext ctx, int[] dest) {
        // Spreads the two-slot span from findSpan over four slots: a column puts first and last in
        // slots 0 and 2, a row in slots 1 and 3, the rest 0.
        if (this.findSpan(ctx, dest)) {
            if ((this.flags & 1024) != 0) {
                dest[2] = dest[1];
                dest[1] = 0;
                dest[3] = 0;
            } else {
                dest[3] = dest[1];
                dest[1] = dest[0];
                dest[0] = 0;
                dest[2] = 0;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean findSpan(EvalContext ctx, int[] dest) {
        // Without sync the span is the narrowed stored range, relative to offset.
        if ((this.flags & 2048) == 0) {
            if ((this.flags & 512) == 0) {
                this.narrowRange();
            }
            if ((this.flags & 4096) != 0) return false;
            dest[0] = this.firstIndex - this.offset;
            dest[1] = this.lastIndex - this.offset;
            return true;
        }

        // With sync the search window is moved onto sequence indices by offset - origin: its start
        // from rowStart or columnStart, its end from offset + count plus rowEnd or columnEnd minus
        // origin, capped at size.
        int windowEnd = Math.min(this.sequence.size(), this.offset + this.count + ((this.flags & 1024) != 0 ? ctx.resultState.rowEnd : ctx.resultState.columnEnd) - this.origin);
        int windowStart = this.offset + ((this.flags & 1024) != 0 ? ctx.resultState.rowStart : ctx.resultState.columnStart) - this.origin;
        // Indices below 0 hold nothing, so scanning starts at 0; results stay relative to
        // windowStart, so windowStart -2 with the first non-default at 1 gives dest[0] = 3.
        int left = Math.max(0, windowStart);
        int right = windowEnd;

        while (left < right) {
            if (!this.sequence.isDefault(left, this.fallback)) {
                dest[0] = left - windowStart;
                // right is lowered to the window's last index and scanned down to left + 1; when
                // only left is non-default both ends equal left.
                if (left < --right) {
                    do {
                        if (!this.sequence.isDefault(right, this.fallback)) {
                            dest[1] = right - windowStart;
                            return true;
                        }
                    } while (--right != left);
                    dest[1] = left - windowStart;
                } else {
                    dest[1] = left - windowStart;
                }
                return true;
            }
            left++;
        }
        return false;
    }

    @Override
    public Value matchRow(double[] output, EvalContext ctx, CopyContext cc) {
        // Copies the stored range into output and fills leading positions before firstIndex and
        // trailing ones after lastIndex with the fallback's number.
        if (this.count >= 2 && (this.flags & 4096) == 0) {
            NumberValue result = null;
            // Leading positions with no stored value; positive when offset is negative or
            // narrowRange moved firstIndex.
            int outputOffset = this.firstIndex - this.offset;

            // The fallback is evaluated only when a gap exists and the context compacts or writes
            // values.
            if ((cc.isCompact() || cc.writesValues()) && (outputOffset > 0 || this.lastIndex - this.offset < this.count - 1)) {
                Value evalResult = this.fallback.evaluate(ctx);
                if (evalResult.isError()) {
                    // An error fallback either ends with the context's error result, or under
                    // compaction drops the leading gap so stored values start at output index 0.
                    if (cc.isStopOnError()) {
                        ErrorValues errorVal = cc.errorResult();
                        return errorVal == null ? evalResult : errorVal;
                    }
                    if (cc.isCompact()) {
                        outputOffset = 0;
                    }
                } else {
                    result = evalResult.toNumber(ctx, cc.conversion());
                    if (result != null) {
                        if (outputOffset > 0 && cc.writesValues()) {
                            ArrayFill.fill(output, 0, outputOffset, result.value());
                        }
                    } else if (cc.invalidResult() != null) {
                        return cc.invalidResult();
                    } else if (cc.isCompact()) {
                        outputOffset = 0;
                    }
                }
            }

            // Capped so the copy fits output after the leading gap.
            int copyLen = Math.min(this.lastIndex - this.firstIndex + 1, output.length - outputOffset);
            Value copyResult = this.sequence.copyTo(this.firstIndex, output, outputOffset, copyLen, ctx, cc);

            if (copyResult.isError()) return copyResult;

            // Trailing pad only when the fallback gave a number. Offset -2, count 6, size 3: first
            // 0, last 2, outputOffset 2, three values land at 2 to 4, outputOffset becomes 5,
            // padCount 6 - 1 - 2 - 2 = 1, length 6.
            if (result != null && this.lastIndex - this.offset < this.count - 1) {
                outputOffset += ((NumberValue) copyResult).length();
                int padCount = this.count - 1 - this.lastIndex + this.offset;
                if (cc.writesValues()) {
                    ArrayFill.fill(output, outputOffset, outputOffset + padCount, result.value());
                }
                return new NumberValue(outputOffset + padCount);
            }

            // No trailing pad: the reported length still counts the leading gap.
            if (outputOffset > 0) {
                return new NumberValue(outputOffset + ((NumberValue) copyResult).length());
            }
            return copyResult;
        }

        // Single value or empty range
        if (!cc.writesValues()) {
            // Without writing, only the length is reported: SINGLE for one value, else count.
            return this.count < 2 ? NumberValue.SINGLE : new NumberValue(this.count);
        }
        return this.fillSingle(output, this.count < 2 ? this.current : this.fallback, ctx, cc, this.count);
    }

    @Override
    public ErrorValues matchMatrix(double[][] matrix, EvalContext ctx, CopyContext cc) {
        // A row writes straight into matrix[0]; a column goes through a temporary row of at most
        // matrix.length values, later copied into column 0.
        double[] row = (this.flags & 1024) != 0 ? new double[Math.min(matrix.length, this.count)] : matrix[0];
        Value result;
        // Compaction is off for the call so no gap is dropped and each value keeps its cell
        // position, then it is switched back on.
        if (cc.isCompact()) {
            cc.setCompact(false);
            result = this.matchRow(row, ctx, cc);
            cc.setCompact(true);
        } else {
            result = this.matchRow(row, ctx, cc);
        }

        if (result.isError()) {
            return (ErrorValues) result;
        }

        if ((this.flags & 1024) != 0) {
            for (int i = 0; i < row.length; i++) {
                matrix[i][0] = row[i];
            }
        }
        // null signals success; failures come back as ErrorValues.
        return null;
    }

    @Override
    public int firstMatchIndex(EvalContext ctx, boolean backwardSearch) {
        // Returns the position of the first value that evaluates to an error, or -1.
        if (this.count < 2) return this.current.evaluate(ctx).isError() ? 0 : -1;
        if ((this.flags & 4096) != 0) return this.fallback.evaluate(ctx).isError() ? 0 : -1;

        boolean testEnd;
        // A leading gap means position 0 reads the fallback, so it is tested first; if it passes,
        // the trailing gap holds the same fallback and needs no second test.
        if (this.firstIndex > this.offset) {
            if (this.fallback.evaluate(ctx).isError()) return 0;
            testEnd = false;
        } else {
            testEnd = true;
        }

        // Kind 4 is scanned entry by entry and returns the sequence index; kind 3 tests only entry
        // 0 and reports firstIndex.
        if (this.sequence.kind() == 4) {
            for (int idx = this.firstIndex; idx <= this.lastIndex; idx++) {
                if (this.sequence.get(idx).evaluate(ctx).isError()) {
                    return idx;
                }
            }
        } else if (this.sequence.kind() == 3) {
            if (this.sequence.get(0).evaluate(ctx).isError()) {
                return this.firstIndex;
            }
        }

        // The trailing gap begins at window position lastIndex - offset + 1.
        if (testEnd && this.lastIndex - this.offset + 1 < this.count) {
            if (this.fallback.evaluate(ctx).isError()) return this.lastIndex - this.offset + 1;
        }
        return -1;
    }

    /// Drops default values from both ends of the stored range.
    private void narrowRange() {
        // Set first so later queries skip the work, even when the range turns out empty.
        this.flags |= 512;

        do {
            // firstIndex moves past defaults, then lastIndex moves down past defaults, stopping at
            // firstIndex; current is refreshed only when one entry remains. Range 3 to 7 with
            // defaults at 3 and 7 becomes 4 to 6 if 4 and 6 hold values.
            if (!this.sequence.isDefault(this.firstIndex, this.fallback)) {
                if (this.firstIndex < this.lastIndex) {
                    do {
                        if (!this.sequence.isDefault(this.lastIndex, this.fallback)) {
                            return;
                        }
                        this.lastIndex--;
                    } while (this.firstIndex != this.lastIndex);

                    this.current = this.sequence.get(this.firstIndex);
                } else {
                    this.current = this.sequence.get(this.firstIndex);
                }
                return;
            }
            this.firstIndex++;
        } while (this.firstIndex <= this.lastIndex);

        // All entries are default, so the range becomes empty.
        this.markEmpty();
    }

    private void markEmpty() {
        // 4608 sets both empty (4096) and narrowed (512), so narrowRange never reruns on an empty
        // range.
        this.flags |= 4608;
        this.firstIndex = -1;
        this.lastIndex = -1;
    }

    private void initRange() {
        // Default start: one before window position 0.
        this.position = this.offset - 1;

        // The window lies wholly outside the sequence: it starts at or past size, or its last
        // index offset + count - 1 is below 0.
        if (this.offset >= this.sequence.size() || this.offset <= -this.count) {
            this.current = this.fallback;
            this.markEmpty();
            return;
        }

        // Only one stored entry is possible when count is below 2, when the window starts on the
        // last sequence index, or when offset + count == 1 so only index 0 is covered (offset -3,
        // count 4); position then names that entry, otherwise it stays offset - 1.
        this.position = (this.count >= 2 && this.offset != this.sequence.size() - 1)
                ? (this.offset + this.count == 1 ? 0 : this.position)
                : this.offset;

        // position >= offset only in the single-entry cases, which are resolved now and marked
        // narrowed, or marked empty when the entry is default.
        if (this.position >= this.offset) {
            if (this.sequence.isDefault(this.position, this.fallback)) {
                this.current = this.fallback;
                this.markEmpty();
            } else {
                this.flags &= ~4096;
                this.flags |= 512;
                this.current = this.sequence.get(this.position);
                this.firstIndex = this.position;
                this.lastIndex = this.position;
            }
        } else {
            // Multi-entry range: clamp to 0 through size - 1 and clear empty and narrowed so
            // narrowRange runs lazily; size 10, offset 8, count 5 gives 8 to 9.
            this.flags &= ~4608;
            this.firstIndex = Math.max(0, this.offset);
            this.lastIndex = Math.min(this.sequence.size(), this.offset + this.count) - 1;
        }
    }
}
