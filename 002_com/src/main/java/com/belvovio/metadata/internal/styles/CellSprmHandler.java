/*
 * Applies table-cell property modifiers (sprms) to the cells of a TableRow supplied through
 * setCells, and builds that row's cells from cell-definition operands. applySprm is the
 * dispatcher. It caches the reader in a field, returns false when no row is set or the sprm code
 * is not recognised, and otherwise routes to private helpers that read the operand and store
 * attributes on cells by numeric tag. readCellRanges, addEmptyCells and the helpers all read from
 * that cached reader, so an applySprm call must come first. wordVersion, fixed by the constructor,
 * selects the cell descriptor layout and decides when preferred widths are derived from twips.
 */
package com.belvovio.metadata.internal.styles;

/**
 * This class contains logic related to sprm applying to cells.
 */
final class CellSprmHandler implements SprmHandler
{
    /**
     * Version thresholds used below: up to 193 a preferred width is always derived, up to 217 only
     * where the descriptor did not set attribute 3020, and 0x101 or more counts as the post-2002
     * format.
     */
    private int wordVersion;

    CellSprmHandler(int wordVersion)
    {
        this.wordVersion = wordVersion;
    }

    /**
     * Row being edited; while it is null, applySprm returns false for every sprm with spra 5.
     */
    private TableRow cells;

    /**
     * Replaced on every applySprm call with spra 5, before the row null check, so later
     * readCellRanges or addEmptyCells calls read from the latest stream.
     */
    private com.belvovio.metadata.internal.styles.internal.ByteReader reader;

    @Override
    public final boolean applySprm(int sprm, int spra, int operand, com.belvovio.metadata.internal.styles.internal.ByteReader reader) throws Exception
    {
        // Any other spra is reported as handled without reading operand bytes or touching the row.
        if (spra != 5)
        {
            return true;
        }

        this.reader = reader;
        if (this.cells == null)
        {
            return false;
        }

        switch (sprm)
        {
            case 0xBF:
            {
                // The shading is read once, and each cell receives the result of shading.copy()
                // rather than the shared instance.
                GradientSource shading = ShadingSprmWriter.readShading(reader, (GradientSource)null);
                if (shading != null)
                {
                    for (int i = 0; i < this.cells.getCellCount(); i++)
                    {
                        this.cells.getCell(i).setAttr(3170, shading.copy());
                    }
                }
                // Skip the operand bytes beyond the first two.
                if (operand != 2)
                {
                    // For example an operand of 10 advances the stream by 8 further bytes, so the
                    // next sprm starts at the right position.
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (operand - 2));
                }
                break;
            }

            // These three codes share the range and side-mask logic; applyBorderToRange picks the
            // border decoder from the code.
            case 0xC1:
            case 0xD620:
            case 0xD62F:
                this.applyBorderToRange(sprm);
                break;

            case 0x5624:
                this.mergeCells();
                break;

            case 0x7623:
                // The first 16-bit value packs the cell range, with the start in the low byte and
                // the end in the high byte; the second is the value stored under attribute 3010
                // and, for versions up to 193, converted by HeaderKeys.fromTwips into 3020.
                int cellRangeItem = reader.readInt16();
                int cellRangeItem1 = reader.readInt16();
                this.applyToCellRange(cellRangeItem, 3010, (int)cellRangeItem1);
                if (this.wordVersion <= 193)
                {
                    this.applyToCellRange(cellRangeItem, 3020, HeaderKeys.fromTwips(cellRangeItem1));
                }
                break;

            case 0x7629:
                // Java evaluates arguments left to right, so the range is read from the stream
                // before the value.
                this.applyToCellRange(reader.readUInt16() & 0XFFFF, 3050, reader.readUInt16() & 0xFFFF);
                break;

            case 0xD609:
            case 0xD60C:
            case 0xD612:
            case 0xD616:
                // From version 0x101 onward these codes are accepted but their operand is neither
                // read nor applied.
                if (!this.isPost2002Format())
                {
                    this.applyCellShadingRange(sprm, operand);
                }
                break;

            case 0xD61A:
            case 0xD61B:
            case 0xD61C:
            case 0xD61D:
                this.applyBorderColors(sprm, operand);
                break;

            case 0xD62B:
                this.setCellVerticalMerge();
                break;

            case 0xD62C:
                // The range comes first as an unsigned 16-bit value, then one unsigned byte holds
                // the value.
                this.applyToCellRange(reader.readUInt16() & 0xFFFF, 3060, reader.readByte() & 0xFF);
                break;

            case 0xD632:
                this.applyCellBorderColors();
                break;

            case 0xD635:
                int cellRangeItem2 = reader.readInt16();
                // readTableWidth consumes one byte plus a 16-bit value after the range.
                this.applyToCellRange(cellRangeItem2, 3020, this.readTableWidth(reader));
                break;

            case 0xD639:
                // The stored value is the negation of the boolean read from the stream.
                this.applyToCellRange(reader.readUInt16() & 0xFFFF, 3180, !reader.readBoolean());
                break;

            case 0xD642:
                this.applyToCellRange(reader.readUInt16() & 0XFFFF, 3220, reader.readBoolean());
                break;

            case 0xD662:
                this.applyBorderColorIndices(operand);
                break;

            case 0xD670:
            case 0xD671:
            case 0xD672:
                // Unlike the 0xD609 family, these codes are applied whatever the version.
                this.applyCellShadingRange(sprm, operand);
                break;

            case 0xF636:
                this.applyToCellRange(reader.readUInt16() & 0XFFFF, 3190, reader.readBoolean());
                break;

            default:
                // An unknown code returns false, with no operand bytes consumed.
                return false;
        }

        return true;
    }

    /// <summary>
    /// Reads the cell definitions and adds the cells to the cell range.
    /// </summary>

    final int readCellRanges(int operand2) throws Exception
    {
        // Remember position at the beginning.
        int startIndex = (int)reader.getBaseStream().getPosition();

        // Read cell X-positions.
        int cnt = reader.readByte() & 0xFF;
        // cnt cells need cnt + 1 boundaries. For example cnt 2 with positions {0, 1440, 2880}
        // gives two cells 1440 wide, and the method returns 0.
        int[] xpos = new int[cnt + 1];
        for (int i = 0; i < xpos.length; i++)
        {
            xpos[i] = reader.readInt16();
        }

        int startCellX = xpos[0];

        for (int i = 0; i < cnt; i++)
        {
            TableCell cell = new TableCell();

            // Cell descriptors are limited in number by operand2
            int operand = (int)reader.getBaseStream().getPosition() - startIndex;
            // operand2 bounds the operand in bytes, counted from startIndex and so including the
            // count byte and the positions. Once that many bytes are consumed, remaining cells get
            // only a width and no descriptor.
            if (operand < operand2)
            {
                // WordVersions.hasNewCellFormat chooses between the two descriptor layouts, and
                // each reads its borders differently.
                if (WordVersions.hasNewCellFormat(wordVersion))
                {
                    this.applyCellBorderBytes(cell);
                }
                else
                {
                    this.applyTcFlags80(cell);
                }
            }

            int cellWidth = xpos[i + 1] - xpos[i];
            cell.setWidth(cellWidth);

            // Above version 217 no preferred width is derived here.
            if (wordVersion <= 193)
            {
                cell.setPreferredWidth(HeaderKeys.fromTwips(cellWidth));
            }
            else if (wordVersion <= 217)
            {
                if (!cell.hasAttr(3020))
                {
                    cell.setPreferredWidth(HeaderKeys.fromTwips(cellWidth));
                }
            }

            this.cells.addCell(cell);
        }

        // The left edge of the first cell, taken from the first position read.
        return startCellX;
    }

    /// <summary>
    /// Adds the given number of cells of the same width to the cell range.
    /// </summary>

    final void addEmptyCells() throws Exception
    {
        // Two count bytes and a 16-bit width are read. Only numberOfNewCells cells are appended,
        // each of equal width and with no descriptor; a zero count appends nothing.
        int numberOfOldCells = reader.readByte() & 0xFF;
        int numberOfNewCells = reader.readByte() & 0xFF;
        short newCellWidth = reader.readInt16();

        for (int i = 0; i < numberOfNewCells; i++)
        {
            TableCell cell = new TableCell();
            cell.setWidth(newCellWidth);
            this.cells.addCell(cell);
        }
    }

    private void applyCellBorderBytes(TableCell cell) throws Exception
    {
        // Bit 0 wins over bit 1, so with both set attribute 3040 becomes 1. The four borders that
        // follow are read in stream order into tags 3110 through 3140.
        short descriptorFlags = reader.readInt16();
        boolean horizontalMerge = (descriptorFlags & 0x0001) != 0;
        boolean verticalMerge = (descriptorFlags & 0x0002) != 0;

        int mergeMode = 0;
        if (horizontalMerge)
        {
            mergeMode = 1;
        }
        else if (verticalMerge)
        {
            mergeMode = 2;
        }

        if (mergeMode != 0)
        {
            cell.setAttr(3040, mergeMode);
        }

        this.applyAltBorder(cell, 3110);
        this.applyAltBorder(cell, 3120);
        this.applyAltBorder(cell, 3130);
        this.applyAltBorder(cell, 3140);
    }

    private void applyTcFlags80(TableCell cell) throws Exception
    {
        // For example a value of 0x0044 has bits 2 to 4 equal to 1, giving vertical alignment 1,
        // and bit 6 set, giving text alignment 1. Bit 6 takes priority over bit 5 when both are
        // set.
        short value = reader.readInt16();
        boolean firstmerge = (value & 0x0001) != 0;
        boolean mergePrev = (value & 0x0002) != 0;

        int mergeMode = 0;
        if (firstmerge)
        {
            mergeMode = 1;
        }
        else if (mergePrev)
        {
            mergeMode = 2;
        }

        if (mergeMode != 0)
        {
            cell.setAttr(3040, mergeMode);
        }

        int verticalAlignment = (value & 0x001C) >> 2;
        if (verticalAlignment != 0)
        {
            cell.setAttr(3050, (int)verticalAlignment);
        }

        boolean isRightAligned = (value & 0x0020) != 0;
        boolean isLeftAligned = (value & 0x0040) != 0;

        int cellTextAlignment = 0;
        if (isLeftAligned)
        {
            cellTextAlignment = 1;
        }
        else if (isRightAligned)
        {
            cellTextAlignment = 2;
        }

        if (cellTextAlignment != 0)
        {
            cell.setAttr(3030, cellTextAlignment);
        }

        // Bits 7 and 8 are shifted down to a value from 0 to 3 for attribute 3060.
        int verticalMergeFlags = (value & 0x0180) >> 7;
        if (verticalMergeFlags != 0)
        {
            cell.setAttr(3060, verticalMergeFlags);
        }

        // get bits 11-9 and then width of cell accordingly
        int mergeWidth = (value & 0x0e00) >> 9;
        // This 16-bit value is always read, even when the merge width is zero, so the border reads
        // that follow stay aligned with the stream.
        short mergedCellWidth = reader.readInt16();
        if (mergeWidth != 0)
        {
            cell.setAttr(3020, HeaderKeys.create(mergeWidth, mergedCellWidth));
        }

        // Bit 12 sets 3190 to true and bit 13 sets 3180 to false. Clear bits leave those
        // attributes unset.
        boolean textforward = (value & 0x1000) != 0;
        if (textforward)
        {
            cell.setAttr(3190, true);
        }

        boolean nowrap = (value & 0x2000) != 0;
        if (nowrap)
        {
            cell.setAttr(3180, false);
        }

        this.applyBorder(cell, 3110);
        this.applyBorder(cell, 3120);
        this.applyBorder(cell, 3130);
        this.applyBorder(cell, 3140);
    }

    private void applyBorder(TableCell cell, int tag) throws Exception
    {
        BorderDescriptor border = SprmHelper.readBorder80(reader, null);
        // The border bytes are consumed either way, but a non-nil border with line type 0 is not
        // stored.
        if (border.getLineType() != 0 || border.isNil())
        {
            cell.setAttr(tag, border);
        }
    }

    private void applyAltBorder(TableCell cell, int tag) throws Exception
    {
        // Same filter as applyBorder, but this uses the SprmHelper.readBorder layout used by the
        // newer descriptor.
        BorderDescriptor border = SprmHelper.readBorder(reader, null);
        if (border.getLineType() != 0 || border.isNil())
        {
            cell.setAttr(tag, border);
        }
    }

    private void mergeCells() throws Exception
    {
        int cellStart = reader.readByte() & 0xFF;
        int cellEnd = reader.readByte() & 0xFF;

        // The end is exclusive and limited to the row size. For example start 1 and end 4 on a
        // three-cell row mark cell 1 with 1 and cell 2 with 2.
        cellEnd = Math.min(cellEnd, this.cells.getCellCount());

        // Mark first cell as merging first.
        this.cells.getCell(cellStart).setAttr(3040, 1);
        // Mark remained cells as merging next.
        for (int i = cellStart + 1; i < cellEnd; i++)
        {
            this.cells.getCell(i).setAttr(3040, 2);
        }
    }

    private void setCellVerticalMerge() throws Exception
    {
        int start = reader.readByte() & 0xFF;
        int operand = reader.readByte() & 0xFF;

        // An operand of 3 maps to 1 and an operand of 1 maps to 2; any other value stores 0 in
        // attribute 3030.
        boolean singleMerging = operand == 0x01;
        boolean hasAnotherMerging = operand == 0x03;

        int mergeFlag = 0;
        if (hasAnotherMerging)
        {
            mergeFlag = 1;
        }
        else if (singleMerging)
        {
            mergeFlag = 2;
        }

        // Both bytes are read before this check, so the stream advances even when no row is set.
        if (this.cells == null)
        {
            return;
        }

        this.cells.getCell(start).setAttr(3030, mergeFlag);
    }

    private void applyCellBorderColors() throws Exception
    {
        int min = reader.readByte() & 0xFF;
        int max = reader.readByte() & 0xFF;
        int tboa = reader.readByte() & 0xFF;
        // The colour is read in the same byte plus 16-bit form as widths and is applied only when
        // HeaderKeys reports it valid.
        HeaderKeys color = this.readTableWidth(reader);
        if (color.isValid())
        {
            // Both bounds are limited to the row size and max is exclusive. Mask bits 0x01, 0x02,
            // 0x04 and 0x08 select attributes 3070, 3090, 3080 and 3100.
            min = Math.min(min, this.cells.getCellCount());
            max = Math.min(max, this.cells.getCellCount());
            int value = color.getValue();
            for (int i = min; i < max; i++)
            {
                TableCell item = this.cells.getCell(i);
                if ((tboa & 0x02) != 0)
                {
                    item.setAttr(3090, value);
                }
                if ((tboa & 0x01) != 0)
                {
                    item.setAttr(3070, value);
                }
                if ((tboa & 0x04) != 0)
                {
                    item.setAttr(3080, value);
                }
                if ((tboa & 0x08) != 0)
                {
                    item.setAttr(3100, value);
                }
            }
        }
    }

    private void applyCellShadingRange(int sprm, int operand) throws Exception
    {
        if (sprm == 0xD609)
        {
            // Each cell consumes two bytes, starting at the first cell: an operand of 6 shades
            // cells 0 to 2.
            int numCells = operand / 2;

            for (int i = 0; i < numCells; i++)
            {
                applyCellShading(reader, this.cells.getCell(i), sprm);
            }
        }
        else
        {
            // a different format is used here
            switch (operand % 10)
            {
                case 0:
                    break;
                case 4:
                    operand += 0x100;
                    break;
                default:
                    throw new IllegalStateException("Cell shading in unknown format is encountered.");
            }

            // Each group covers 22 cells, so the group index from TableSprms.getCellGroupIndex
            // times 22 gives the first cell.
            int firstCell = (TableSprms.getCellGroupIndex(sprm) * 22);
            int lastCell = firstCell + (operand / 10);

            for (int i = firstCell; i < lastCell; i++)
            {
                applyCellShading(reader, this.cells.getCell(i), sprm);
            }
        }
    }

    private void applyBorderColorIndices(int operand) throws Exception
    {
        // Each cell takes four bytes, one per side from 3110 to 3140. The bytes are consumed even
        // when setCellOption leaves a border unchanged.
        int count = operand / 4;
        for (int i = 0; i < count; i++)
        {
            TableCell cell = this.cells.getCell(i);
            this.setCellOption(cell, 3110, reader.readByte() & 0xFF);
            this.setCellOption(cell, 3120, reader.readByte() & 0xFF);
            this.setCellOption(cell, 3130, reader.readByte() & 0xFF);
            this.setCellOption(cell, 3140, reader.readByte() & 0xFF);
        }
    }

    private void applyBorderToRange(int sprm) throws Exception
    {
        int min = reader.readByte() & 0xFF;
        int max = reader.readByte() & 0xFF;
        int tboa = reader.readByte() & 0xFF;
        // The three leading bytes are a start index, an exclusive end and a side mask; the border
        // follows in the decoder's layout.
        BorderDescriptor decoded = null;
        switch (sprm)
        {
            case 0xC1:
                decoded = SprmHelper.readBorder(reader, null);
                break;

            case 0xD620:
                decoded = SprmHelper.readBorder80(reader, null);
                break;

            case 0xD62F:
                decoded = SprmHelper.readBorderEx(reader, null);
                break;
            default:
                throw new IllegalStateException("Unexpected sprm value.");
        }

        // Mask bits 0x01 to 0x20 map to tags 3110, 3120, 3130, 3140, 3150 and 3160. Every selected
        // side gets its own deepCopy, so cells never share one descriptor.
        min = Math.min(min, this.cells.getCellCount());
        max = Math.min(max, this.cells.getCellCount());
        for (int i = min; i < max; i++)
        {
            TableCell item = this.cells.getCell(i);
            if ((tboa & 0x02) != 0)
            {
                item.setAttr(3120, decoded.deepCopy());
            }
            if ((tboa & 0x01) != 0)
            {
                item.setAttr(3110, decoded.deepCopy());
            }
            if ((tboa & 0x04) != 0)
            {
                item.setAttr(3130, decoded.deepCopy());
            }
            if ((tboa & 0x08) != 0)
            {
                item.setAttr(3140, decoded.deepCopy());
            }
            if ((tboa & 0x10) != 0)
            {
                item.setAttr(3150, decoded.deepCopy());
            }
            if ((tboa & 0x20) != 0)
            {
                item.setAttr(3160, decoded.deepCopy());
            }
        }
    }

    private void applyBorderColors(int sprm, int operand) throws Exception
    {
        int attr = 0;
        switch (sprm)
        {
            case 0xD61A:
                attr = 3110;
                break;
            case 0xD61B:
                attr = 3120;
                break;
            case 0xD61C:
                attr = 3130;
                break;
            case 0xD61D:
                attr = 3140;
                break;
            default:
                break;
        }

        // The operand holds one 32-bit colour reference per cell, and all of them are read even
        // when a cell is left unchanged.
        int count = operand / 4;
        for (int i = 0; i < count; i++)
        {
            int colorRef = reader.readInt32();
            // An existing border is only recoloured when the count fits the row. Otherwise a
            // colour of -1 stores a nil border on a cell within the row.
            if (count <= this.cells.getCellCount() && this.cells.getCell(i).isAttrSet(attr))
            {
                BorderDescriptor border = (BorderDescriptor)this.cells.getCell(i).fetchAttr(attr);
                border.setColor(ColorUtil.fromColorRef(colorRef));
            }
            else if (colorRef == -1 && i < this.cells.getCellCount())
            {
                this.cells.getCell(i).setAttr(attr, BorderDescriptor.createNil());
            }
        }
    }

    private static void applyCellShading(com.belvovio.metadata.internal.styles.internal.ByteReader reader, ErrorInfo cell, int sprm) throws Exception
    {
        // The cell's previous shading is passed to the decoder. A null result keeps the existing
        // attribute.
        GradientSource prevShadingMark = (GradientSource)cell.getAttr(3170);
        GradientSource shading;

        if (sprm == 0xD609)
        {
            shading = ShadingSprmWriter.readShading(reader, prevShadingMark);
        }
        else
        {
            shading = ShadingSprmWriter.readShadingExtended(reader, prevShadingMark);
        }
        if (shading != null)
        {
            cell.setAttr(3170, shading);
        }
    }

    private static HeaderKeys readTableWidth(com.belvovio.metadata.internal.styles.internal.ByteReader reader) throws Exception
    {
        // One unsigned byte and then one signed 16-bit value; the pair is used both for widths and
        // for colours.
        return HeaderKeys.create(reader.readByte() & 0xFF, reader.readInt16());
    }

    private static void setCellOption(TableCell cell, int attr, int type)
    {
        // Nothing changes when the side has no border or the index byte is 0xFF.
        BorderDescriptor border = (BorderDescriptor)cell.getAttr(attr);
        if (border == null)
        {
            return;
        }

        if (type == 0xFF)
        {
            return;
        }

        border.setColorIndex(type);
    }

    private void applyToCellRange(int cellRangeItem, int tag, Object value)
    {
        // For example 0x0302 gives start 2 and end 3, so only cell 2 is set. Both bounds are
        // limited to the row size. A negative packed value from readInt16 gives a negative end,
        // and then no cell is set.
        int start = cellRangeItem & 0xFF;
        int end = cellRangeItem >> 8;

        start = Math.min(start, this.cells.getCellCount());
        end = Math.min(end, this.cells.getCellCount());
        for (int i = start; i < end; i++)
        {
            this.cells.getCell(i).setAttr(tag, value);
        }
    }

    /// <summary>
    /// The range of edited cells.
    /// </summary>

    final TableRow getCells()
    {
        // Also the list that readCellRanges and addEmptyCells append to.
        return this.cells;
    }

    /**
     * Must be set before readCellRanges or addEmptyCells, and before applySprm can change any
     * cell.
     */
    final void setCells(TableRow value)
    {
        this.cells = value;
    }

    private boolean isPost2002Format()
    {
        // True from version 0x101 onward.
        if (this.wordVersion >= 0x101)
        {
            return true;
        }

        return false;
    }
}
