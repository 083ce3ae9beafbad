/*
 * Iterates two operand regions side by side under a binary operator, merging their positions like
 * a sorted merge. Bits 0x200 and 0x400 record whether the left and right operands have a position,
 * bits 0x80 and 0x100 whether each is the current one, and 0x1000 makes positions compare by index
 * instead of row then column. moveTo, moveToIndex and moveNext update the operands and then call
 * normalizeFlags to pick the current side, and the position getters read from whichever side is
 * current. Shape queries come from the left operand, while occupied ranges span both.
 */
package com.belvovio.metadata.internal.shapes;

class CombinedRegion extends BaseRegion2
{
    public CombinedRegion(int kind, int state, Region firstOperand, Region secondOperand, BinaryOperator operator, EvalContext evalContext)
    {
        super(kind, state, firstOperand, secondOperand, operator, evalContext);
        // A left operand that is one row or column is walked by index, so positions are compared
        // by index.
        if (left.isSingleRow() || left.isSingleColumn())
        {
            flags |= 0x1000;
        }
    }

    private CombinedRegion(CombinedRegion original, int state, Region firstOperand, Region secondOperand)
    {
        super(original, state, firstOperand, secondOperand);
    }

    public Region copyFor(EvalContext evalContext)
    {
        // Plain copies keep the iteration flags; the clones below reset so they start from the
        // beginning.
        return new CombinedRegion(this, flags, left.copyFor(evalContext), right.copyFor(evalContext));
    }

    public Region cloneDetached()
    {
        CombinedRegion copy = new CombinedRegion(this, flags, left.cloneDetached(), right.cloneDetached());
        copy.reset();
        return copy;
    }

    public Region cloneIndependent()
    {
        CombinedRegion copy = new CombinedRegion(this, flags, left.cloneIndependent(), right.cloneIndependent());
        copy.reset();
        return copy;
    }

    public boolean moveTo(int row, int column)
    {
        // When a combined value is cached and the current operand already sits at the target,
        // nothing moves and the cache stays valid.
        if (cachedValue != null)
        {
            if ((flags & 0x80) != 0)
            {
                if (row == left.currentRow() && column == left.currentColumn())
                {
                    return true;
                }
            }
            else if ((flags & 0x100) != 0)
            {
                if (row == right.currentRow() && column == right.currentColumn())
                {
                    return true;
                }
            }

            cachedValue = null;
        }

        // Both operands are moved, and setFlag records each result in bits 512 and 1024, which
        // normalizeFlags reads as 0x200 and 0x400.
        setFlag(512, left.moveTo(row, column));
        setFlag(1024, right.moveTo(row, column));
        return normalizeFlags();
    }

    public boolean moveToIndex(int index)
    {
        if (cachedValue != null)
        {
            if ((flags & 0x80) != 0)
            {
                if (index == left.currentIndex())
                {
                    return true;
                }
            }
            else if ((flags & 0x100) != 0)
            {
                if (index == right.currentIndex())
                {
                    return true;
                }
            }

            cachedValue = null;
        }

        setFlag(512, left.moveToIndex(index));
        setFlag(1024, right.moveToIndex(index));
        return normalizeFlags();
    }

    // Picks the operand that is further behind as the current one; false once both are exhausted.
    private boolean normalizeFlags()
    {
        if ((flags & 0x200) != 0)
        {
            if ((flags & 0x400) != 0)
            {
                // A positive difference means left is ahead. Example: left at (2,3), right at
                // (2,5) gives row difference 0 and column difference -2, so left becomes current
                // alone; equal positions make both current.
                int difference;
                if ((flags & 0x1000) != 0)
                {
                    difference = left.currentIndex() - right.currentIndex();
                }
                else
                {
                    difference = left.currentRow() - right.currentRow();
                    if (difference == 0)
                    {
                        difference = left.currentColumn() - right.currentColumn();
                    }
                }

                if (difference > 0)
                {
                    flags &= ~0x80;
                    flags |= 0x100;
                    return true;
                }

                if (difference == 0)
                {
                    flags |= 0x180;
                    return true;
                }
            }

            // Reached when only left has a position or left is behind.
            flags |= 0x80;
            flags &= ~0x100;
            return true;
        }
        else
        {
            if ((flags & 0x400) != 0)
            {
                flags &= ~0x80;
                flags |= 0x100;
                return true;
            }

            // Neither operand has a position, so neither is current and iteration has ended.
            flags &= ~0x180;
            return false;
        }
    }

    public boolean moveNext()
    {
        // When 0x800 is set the lagging operand is moved onto the other's position rather than
        // stepped: if left is current it jumps to right's position, otherwise right jumps to
        // left's.
        if ((flags & 0x800) != 0)
        {
            flags &= ~0x800;
            cachedValue = null;
            if ((flags & 0x80) != 0)
            {
                if ((flags & 0x400) != 0)
                {
                    if ((flags & 0x1000) != 0)
                    {
                        setFlag(512, left.moveToIndex(right.currentIndex()));
                    }
                    else
                    {
                        setFlag(512, left.moveTo(right.currentRow(), right.currentColumn()));
                    }

                    return normalizeFlags();
                }
            }
            else if ((flags & 0x200) != 0)
            {
                if ((flags & 0x1000) != 0)
                {
                    setFlag(1024, right.moveToIndex(left.currentIndex()));
                }
                else
                {
                    setFlag(1024, right.moveTo(left.currentRow(), left.currentColumn()));
                }

                return normalizeFlags();
            }

            // Reached when left is current but right has no position, or left has none.
            return false;
        }
        else
        {
            cachedValue = null;
            if ((flags & 0x80) != 0)
            {
                // Left steps because it is current; right steps too only if it was tied with left
                // (0x100 also set), while a side that is ahead waits.
                if (!left.moveNext())
                {
                    flags &= ~0x200;
                }

                if ((flags & 0x100) != 0 && !right.moveNext())
                {
                    flags &= ~0x400;
                }

                return normalizeFlags();
            }
            else if ((flags & 0x100) != 0)
            {
                // Only right was current, so left keeps its position for the next comparison.
                if (!right.moveNext())
                {
                    flags &= ~0x400;
                }

                return normalizeFlags();
            }

            return false;
        }
    }

    public Region selectRow(int row)
    {
        if (left.isSingleRow())
        {
            return this;
        }
        else if (left.isSingleColumn())
        {
            return new ConstantRaster(getValue(row, 0), height(), width(), options());
        }
        else
        {
            // The result is a single line, so 0x1000 is forced for index comparison; its blank is
            // cleared and its position reset for the new operands.
            CombinedRegion result = new CombinedRegion(this, flags | 0x1000, left.selectRow(row), right.selectRow(row));
            result.blankValue = null;
            result.reset();
            return result;
        }
    }

    public Region selectRowSlice(int row, int start, int length, int newHeight, int newWidth)
    {
        // Unlike selectRow, the single-column case is tested first, so a single-cell left operand
        // yields a constant rather than this region.
        if (left.isSingleColumn())
        {
            return new ConstantRaster(getValue(row, 0), newHeight, newWidth, options());
        }
        else if (left.isSingleRow() && start == 0 && length == left.columnCount() && hasBits(newHeight, newWidth))
        {
            return this;
        }
        else
        {
            // Both operands are sliced identically so their positions stay comparable.
            CombinedRegion result = new CombinedRegion(this, flags | 0x1000, left.sliceRow(row, start, length), right.sliceRow(row, start, length));
            result.setBits(newHeight, newWidth);
            result.blankValue = null;
            result.reset();
            return result;
        }
    }

    public Region selectColumn(int column)
    {
        if (left.isSingleColumn())
        {
            return this;
        }
        else if (left.isSingleRow())
        {
            return new ConstantRaster(getValue(0, column), height(), width(), options());
        }
        else
        {
            CombinedRegion result = new CombinedRegion(this, flags | 0x1000, left.selectColumn(column), right.selectColumn(column));
            result.blankValue = null;
            result.reset();
            return result;
        }
    }

    public Region selectColumnSlice(int column, int start, int length, int newHeight, int newWidth)
    {
        if (left.isSingleRow())
        {
            return new ConstantRaster(getValue(0, column), newHeight, newWidth, options());
        }
        else if (left.isSingleColumn() && start == 0 && length == left.rowCount() && hasBits(newHeight, newWidth))
        {
            return this;
        }
        else
        {
            CombinedRegion result = new CombinedRegion(this, flags | 0x1000, left.sliceColumn(column, start, length), right.sliceColumn(column, start, length));
            result.setBits(newHeight, newWidth);
            result.blankValue = null;
            result.reset();
            return result;
        }
    }

    public Region toClipped(EvalContext evalContext)
    {
        // Clipping applies when either operand has any row; an index-ordered region uses a column
        // tracker, otherwise a block tracker, each seeded with the current blank.
        if (left.lastRow() >= 0 || right.lastRow() >= 0)
        {
            PathCache2 tracker;
            if ((flags & 0x1000) != 0)
            {
                tracker = new ColumnRefBuilder(this, blankValue);
            }
            else
            {
                tracker = new BlockRefBuilder(this, blankValue);
            }

            return new ClippedRegion(this, tracker, evalContext);
        }
        else
        {
            return this;
        }
    }

    public int currentRow()
    {
        // When both sides are current (0x180) the left operand's position is reported, which
        // equals the right's.
        return (flags & 0x80) != 0 ? left.currentRow() : right.currentRow();
    }

    public int currentColumn()
    {
        return (flags & 0x80) != 0 ? left.currentColumn() : right.currentColumn();
    }

    public int currentIndex()
    {
        return (flags & 0x80) != 0 ? left.currentIndex() : right.currentIndex();
    }

    public boolean isSingleRow()
    {
        // Shape follows the left operand only; the right operand's shape is not consulted.
        return left.isSingleRow();
    }

    public boolean isSingleColumn()
    {
        return left.isSingleColumn();
    }

    public int rowCount()
    {
        return left.rowCount();
    }

    public int columnCount()
    {
        return left.columnCount();
    }

    public int cellCount()
    {
        return left.cellCount();
    }

    public boolean isUniform()
    {
        // Uniform only when both operands are.
        return left.isUniform() && right.isUniform();
    }

    public int firstRow()
    {
        // A negative first row means the operand has no rows. Example: left -1, right 4 gives 4;
        // left 3, right 1 gives 1; left 3, right -1 gives 3.
        int leftFirst = left.firstRow();
        if (leftFirst < 0)
        {
            return right.firstRow();
        }
        else
        {
            int rightFirst = right.firstRow();
            return rightFirst >= 0 && rightFirst <= leftFirst ? rightFirst : leftFirst;
        }
    }

    public int lastRow()
    {
        // The larger last row covers both; if both are negative the result stays negative.
        return Math.max(left.lastRow(), right.lastRow());
    }

    public int firstColumn()
    {
        // Same rule as firstRow, applied to columns.
        int leftFirst = left.firstColumn();
        if (leftFirst < 0)
        {
            return right.firstColumn();
        }
        else
        {
            int rightFirst = right.firstColumn();
            return rightFirst >= 0 && rightFirst <= leftFirst ? rightFirst : leftFirst;
        }
    }

    public int lastColumn()
    {
        return Math.max(left.lastColumn(), right.lastColumn());
    }

    public int firstIndex()
    {
        // Same rule as firstRow, applied to indices.
        int leftFirst = left.firstIndex();
        if (leftFirst < 0)
        {
            return right.firstIndex();
        }
        else
        {
            int rightFirst = right.firstIndex();
            return rightFirst >= 0 && rightFirst <= leftFirst ? rightFirst : leftFirst;
        }
    }

    public int lastIndex()
    {
        return Math.max(left.lastIndex(), right.lastIndex());
    }
}
