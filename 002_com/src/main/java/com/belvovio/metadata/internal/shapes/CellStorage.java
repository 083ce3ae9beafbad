/*
 * Stores exactly one cell as a CellBlock, holding one CellCopyData and one CellFormat. Most index
 * and column arguments are ignored. Reads return that one cell's fields. Span, width, height and
 * range queries report zero, and findIndex reports -1. Structural mutators such as clear and
 * clearSpan do nothing. Setters copy incoming data into the owned objects, while getters hand back
 * those same internal objects, so a caller that edits a returned CellCopyData or CellFormat
 * changes the stored cell. Identity checks before each copy skip the copy when the caller passes
 * the stored object back.
 */
package com.belvovio.metadata.internal.shapes;

class CellStorage extends CellBlock {
    /**
     * This object is never replaced; every write copies fields into it, so references handed out
     * by the getters stay current.
     */
    private final CellCopyData cellData = new CellCopyData();
    CellFormat formatData = new CellFormat();

    @Override
    public int getSheetCount() {
        return 1;
    }

    @Override
    public int getStyleIndex(int index) {
        return cellData.styleIndex;
    }

    @Override
    public int getRowSpan(int index) {
        return 0;
    }

    @Override
    public int getColumnSpan(int index, int column) {
        return 0;
    }

    @Override
    public int getBorderIndex(int index, int column, int side) {
        return 0;
    }

    @Override
    public int getCellIndex(int index, int column) {
        return 0;
    }

    @Override
    public int getColumnWidth(int index) {
        return 0;
    }

    @Override
    public int getRowHeight(int index) {
        return 0;
    }

    @Override
    public int findIndex(int index, boolean forward) {
        // Reports that no cell was found. When another CellStorage is the source in copyFrom, this
        // -1 leads it to copy nothing.
        return -1;
    }

    @Override
    public Enumerator createIterator() {
        return new PropertyWriter(0, -2);
    }

    @Override
    public Enumerator createRangeIterator(int start, int end, boolean inclusive) {
        // The start and end bounds are ignored; only the inclusive flag changes the iterator,
        // selecting -1 instead of -2.
        return new PropertyWriter(0, inclusive ? -1 : -2);
    }

    @Override
    public void setColumnSpan(int index, int value) {
    }

    @Override
    public int getSpanIndex(int index, int column) {
        return 0;
    }

    @Override
    public void adjustStyleIndex(int index, int delta) {
        // Only index 0 or below is adjusted. The sum is narrowed to short, so a styleIndex of
        // 32767 with a delta of 1 becomes -32768.
        if (index <= 0) {
            cellData.styleIndex = (short) (cellData.styleIndex + delta);
        }
    }

    @Override
    public void clearSpan(int index) {
    }

    @Override
    public void clearRange(int index) {
    }

    @Override
    public void clear() {
    }

    @Override
    public int getRangeCount() {
        return 0;
    }

    @Override
    public int setCellData(int index, CellCopyData data) {
        cellData.copyFrom(data);
        return 0;
    }

    @Override
    public int setCellsData(int index, CellCopyData[] items, int offset, int count) {
        // Only items[offset] is copied and count is ignored, since just one cell can be held.
        cellData.copyFrom(items[offset]);
        return 0;
    }

    @Override
    public int copyFrom(int index, CellBlock source, int sourceIndex, int start, int end) {
        // A negative sourceIndex asks the source to find an index itself. A result of -1 or lower
        // means nothing is copied, and the stored cell stays as it was.
        if (sourceIndex < 0)
            sourceIndex = source.findIndex(-1, false);
        if (sourceIndex > -1) {
            CellCopyData found = source.getCellDataAt(sourceIndex, cellData, 7);
            // A source may return this storage's own cellData as the result, as getCellDataAt here
            // does. The identity check avoids copying an object onto itself.
            if (found != cellData)
                cellData.copyFrom(found);
        }
        return 0;
    }

    @Override
    public int getCellType(int index) {
        return cellData.cellType;
    }

    @Override
    public void setCellType(int index, int type) {
        cellData.cellType = type;
    }

    @Override
    public int getCellFlags(int index) {
        return cellData.cellFlags;
    }

    @Override
    public Object getCellValue(int index) {
        return cellData.cellValue;
    }

    @Override
    public void setCellDataFrom(int index, CellCopyData data) {
        // Always copies with mask 4, whatever the caller wanted. The mask-taking variant is
        // setCellDataAt.
        if (data != cellData)
            cellData.copyFieldsFrom(data, 4);
    }

    @Override
    public int getSharedIndex(int index) {
        // Only values of kind 4 (ObjectValue) and 5 (BasicBlock) carry a shared index
        switch (cellData.cellFlags) {
            case 4:
                // The cast depends on cellFlags matching the stored value's class. For example,
                // flag 4 with a value that is not an ObjectValue throws ClassCastException.
                return ((ObjectValue) cellData.cellValue).sharedIndex;
            case 5:
                return ((BasicBlock) cellData.cellValue).sharedIndex;
            default:
                return -1;
        }
    }

    @Override
    public void setSharedIndex(int index, int sharedIndex) {
        // For any flag other than 4 or 5, the call has no effect.
        switch (cellData.cellFlags) {
            case 4:
                ((ObjectValue) cellData.cellValue).sharedIndex = sharedIndex;
                break;
            case 5:
                ((BasicBlock) cellData.cellValue).sharedIndex = sharedIndex;
                break;
        }
    }

    @Override
    public CellCopyData getCellData(int index, CellCopyData target) {
        // The target argument is ignored, and the live internal object is returned.
        return cellData;
    }

    @Override
    public CellCopyData getCellDataAt(int index, CellCopyData target, int mask) {
        return cellData;
    }

    @Override
    public void setCellDataAt(int index, CellCopyData data, int mask) {
        if (data != cellData)
            cellData.copyFieldsFrom(data, mask);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isSingleCell() {
        return true;
    }

    @Override
    public int getFormatCount() {
        return formatData.count;
    }

    @Override
    public int getFormatFlags() {
        return formatData.flags;
    }

    @Override
    public void setFormatFlags(int value) {
        formatData.flags = value;
    }

    @Override
    public byte getFormatByte(int index) {
        // Any index other than 0, including negatives, selects secondByte.
        if (index == 0)
            return formatData.firstByte;
        else
            return formatData.secondByte;
    }

    @Override
    public void setFormatByte(int index, byte value) {
        if (index == 0)
            formatData.firstByte = value;
        else
            formatData.secondByte = value;
    }

    @Override
    public int getFormatIndex() {
        return formatData.formatIndex;
    }

    @Override
    public void setFormatIndex(int value) {
        // The value is narrowed to short, so values outside -32768..32767 wrap around.
        formatData.formatIndex = (short) value;
    }

    @Override
    public boolean isMerged(int index, int column) {
        return false;
    }

    @Override
    public CellFormat getFormatData(CellFormat target, int index) {
        return formatData;
    }

    @Override
    public void setFormatData(CellFormat format, int index) {
        if (format != formatData)
            formatData.copyFormatFrom(format, index);
    }

    @Override
    public Object getCellRef() {
        return null;
    }
}
