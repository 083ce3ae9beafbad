/*
 * Resolves a format area of a crosstab into worksheet cells and merges that area's style into each
 * of them. applyFormat drives the path: it asks getCellLocations for {row, column} pairs.
 * getCellLocations branches on the area type and, for reference-based areas, hands off to
 * addReferenceCells, which turns item runs into row and column offsets and may call findItemIndex
 * to stretch an offset to the end of an item's block. Every coordinate comes from the region
 * bounds and field lists in chartData plus the counts, positions and item lists held in fields, so
 * these, workbook and worksheet must all be assigned before applyFormat runs. mergeStyle then
 * layers the area's style onto each cell's style, which is written back to the cell.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.interop.system.StringHelper;
import com.belvovio.metadata.internal.shapes.interop.system.collections.ListUtil;
import java.util.ArrayList;

class CrosstabStyler {
    /**
     * Source of every coordinate computed here: firstRow, lastRow, firstColumn, lastColumn,
     * firstDataRow and firstDataColumn bound the region, and its field lists supply positions and
     * layout forms.
     */
    private ChartData chartData;
    private Worksheet worksheet;
    /**
     * Starts as null, yet applyFormat dereferences it on its first line, so it has to be assigned
     * before any call to applyFormat.
     */
    private Workbook workbook = null;
    private boolean initialized = false;
    private int rowOffset = 0;
    static int batchSize = 50;
    private int dataFieldIndex = 0;
    /**
     * Used by addReferenceCells as the field index whenever the last run refers to the data field
     * (0xFFFE); on the column axis it is reduced by one when there are multiple data fields that
     * are not on rows.
     */
    private int dataFieldPosition = 0;
    boolean refreshed;
    /**
     * Lists of AxisItem scanned by findItemIndex; axis 1 reads rowItems and any other axis reads
     * columnItems.
     */
    private ArrayList rowItems;
    private ArrayList columnItems;
    private int rowFieldCount = 0;
    /**
     * Shifts the header cells of type 6 areas right, so their columns start at firstDataColumn +
     * columnFieldCount.
     */
    private int columnFieldCount = 0;
    private int dataFieldCount = 0;
    /**
     * The page area sits above the region: its rows run from firstRow - 1 - pageFieldCount up to
     * firstRow - 2, leaving row firstRow - 1 outside it.
     */
    private int pageFieldCount = 0;
    private boolean styled;

    // Copies every attribute that is set on source into target.
    private void mergeStyle(TableStyleElement target, TableStyleElement source) {
        // Font attributes are only examined when the font group test passes; of them, only the
        // colour is also marked as set on target, the others are copied without marking.
        if (source.isSet(31)) {
            if (source.isSet(2)) {
                target.getFont().applyName(source.getFont().getName(), true, source.getFont().getCharset());
            }

            if (source.isSet(1)) {
                target.getFont().setSize(source.getFont().getSize());
            }

            if (source.isSet(3)) {
                target.getFont().copyColor(source.getFont());
                target.markSet(3);
            }

            if (source.isSet(5)) {
                target.getFont().setItalic(source.getFont().isItalic());
            }

            if (source.isSet(4)) {
                target.getFont().setBold(source.getFont().isBold());
            }

            if (source.isSet(6)) {
                target.getFont().setUnderline(source.getFont().getUnderline());
            }

            if (source.isSet(8)) {
                target.getFont().setScriptOffset(source.getFont().getScriptOffset());
            }

            if (source.isSet(7)) {
                target.getFont().setStrikeout(source.getFont().isStrikeout());
            }
        }

        // Each border side is copied only when its flag is set and its line style is not 0, so a
        // side with line style 0 in source never clears the target's border; the flag for that
        // side is then marked on target.
        if (source.isSet(16224)) {
            if (source.isSet(256) && source.getBorders().getBorder(1).getLineStyle() != 0) {
                target.getBorders().getBorder(1).copyFrom(source.getBorders().getBorder(1));
                target.markSet(256);
            }

            if (source.isSet(512) && source.getBorders().getBorder(2).getLineStyle() != 0) {
                target.getBorders().getBorder(2).copyFrom(source.getBorders().getBorder(2));
                target.markSet(512);
            }

            if (source.isSet(1024) && source.getBorders().getBorder(4).getLineStyle() != 0) {
                target.getBorders().getBorder(4).copyFrom(source.getBorders().getBorder(4));
                target.markSet(1024);
            }

            if (source.isSet(2048) && source.getBorders().getBorder(8).getLineStyle() != 0) {
                target.getBorders().getBorder(8).copyFrom(source.getBorders().getBorder(8));
                target.markSet(2048);
            }

            if (source.isSet(8192) && source.getBorders().getBorder(32).getLineStyle() != 0) {
                target.getBorders().getBorder(32).copyFrom(source.getBorders().getBorder(32));
                target.markSet(8192);
            }

            if (source.isSet(4096) && source.getBorders().getBorder(16).getLineStyle() != 0) {
                target.getBorders().getBorder(16).copyFrom(source.getBorders().getBorder(16));
                target.markSet(4096);
            }
        }

        // 29360128 equals 4194304 + 8388608 + 16777216, the three fill flags tested inside;
        // entering this group first turns off any gradient on target so a solid fill replaces it.
        if (source.isSet(29360128)) {
            if (target.isGradient()) {
                target.setGradient(false);
            }

            if (source.isSet(4194304)) {
                target.setPattern(source.getPattern());
            }

            if (source.isSet(8388608)) {
                target.foregroundColor.copyFrom(source.foregroundColor);
                target.markSet(8388608);
                // A foreground colour on a target with pattern 0 would be left without a pattern,
                // so pattern 1 is forced unless source also brings a background; e.g. target
                // pattern 0 and source sets only foreground gives pattern 1.
                if (target.getPattern() == 0 && !source.isSet(16777216)) {
                    target.setPattern(1);
                }
            }

            if (source.isSet(16777216)) {
                // With a pattern other than 0 or 1 the background colour is kept as a background;
                // otherwise the source background becomes the foreground under pattern 1, e.g.
                // target pattern 1 and source background colour C leaves foreground C.
                if (target.getPattern() != 0 && target.getPattern() != 1) {
                    target.backgroundColor.copyFrom(source.backgroundColor);
                    target.markSet(16777216);
                } else {
                    target.setGradient(false);
                    target.setPattern(1);
                    target.foregroundColor.copyFrom(source.backgroundColor);
                    target.markSet(8388608);
                }
            }
        }

        // Runs after the fill group and regardless of the fill flags, so a source gradient
        // overrides any solid fill set above; its start and end colours are recorded under the
        // foreground and background flags.
        if (source.isGradient()) {
            target.setGradient(true);
            target.setGradientStyle(source.getGradientStyle());
            target.setGradientVariant(source.getGradientVariant());
            target.setGradientStartColor(source.getGradientStartColor());
            target.markSet(8388608);
            target.setGradientEndColor(source.getGradientEndColor());
            target.markSet(16777216);
        }

        if (source.isSet(32768)) {
            target.setHorizontalAlignment(source.getHorizontalAlignment());
        }

        if (source.isSet(65536)) {
            target.setVerticalAlignment(source.getVerticalAlignment());
        }

        if (source.isSet(262144)) {
            target.setRotation(source.getRotation());
        }

        // The absolute indent is applied before the relative delta below, so with both set the
        // delta adds to the new value: indent 2 plus delta 1 gives 3.
        if (source.isSet(131072)) {
            target.setIndent(source.getIndent());
        }

        int indent;
        // The delta is added to the target's current indent and clamped at 0; e.g. indent 1 with
        // delta -3 gives -2, stored as 0.
        if (source.isSet(128)) {
            indent = target.getIndent() + source.getIndentDelta();
            target.setIndent(indent < 0 ? 0 : indent);
        }

        if (source.isSet(16384)) {
            // A null or empty custom format falls back to the numeric format id; a non-empty one
            // is handed to NameUtil.applyCustomFormat for target.
            if (StringHelper.isNullOrEmpty(source.getCustomFormat())) {
                target.setNumber(source.getNumber());
            } else {
                NameUtil.applyCustomFormat(source.getCustomFormat(), target);
            }
        }

        if (source.isSet(524288)) {
            target.setTextWrapped(source.isTextWrapped());
        }

        if (source.isSet(1048576)) {
            target.setShrinkToFit(source.isShrinkToFit());
        }

    }

    private void applyFormat(SheetEntry entry) {
        // Emptied on every call, before any cell style is touched.
        this.workbook.getStyleContext().cache.clear();
        TableStyleElement style = entry.getStyle();
        // Only the low 8 bits of the action count: 1 merges the area style into each cell, 0
        // resets each cell, and any other value leaves the cells unchanged.
        int action = entry.action & 255;
        // Derived coordinates can be negative, such as page rows above a region near the top, so
        // each pair is filtered for row and column being at least 0 below.
        ArrayList cells = this.getCellLocations(entry.area);

        for(int index = 0; index < cells.size(); ++index) {
            int row = ((int[])cells.get(index))[0];
            int column = ((int[])cells.get(index))[1];
            if (row >= 0 && column >= 0) {
                Cell cell = this.worksheet.getCell(row, column, false);
                if (action == 1) {
                    // The cell's current style is modified here and then written back with
                    // setStyle below.
                    TableStyleElement cellStyle = cell.getStyle();
                    if (style != null) {
                        this.mergeStyle(cellStyle, style);
                        // Cells above firstRow take their vertical alignment from the whole-table
                        // style when the area style does not set it (65536 is the vertical
                        // alignment flag in mergeStyle) and every link of that chain is non-null.
                        if (row < this.chartData.firstRow && !style.isSet(65536)) {
                            if (this.workbook.getStyleContext().getTableStyleInfo() != null && this.workbook.getStyleContext().getTableStyleInfo().tableStyle != null && this.workbook.getStyleContext().getTableStyleInfo().tableStyle.getWholeTableStyle() != null) {
                                cellStyle.setVerticalAlignment(this.workbook.getStyleContext().getTableStyleInfo().tableStyle.getWholeTableStyle().getVerticalAlignment());
                            }
                        }
                    }

                    // Header adjustments run after the merge and even when style is null, so they
                    // override merged values; e.g. with firstRow 3, firstDataRow 6 and
                    // firstDataColumn 2, cell (5,4) gets all three settings, (3,4) only horizontal
                    // alignment, (7,1) all three and (7,4) none.
                    if (this.chartData.hasHeaderStyle()) {
                        if (cell.getRow() < this.chartData.firstDataRow) {
                            cellStyle.setHorizontalAlignment(1802);
                            if (cell.getRow() > this.chartData.firstRow && cell.getColumn() >= this.chartData.firstDataColumn) {
                                cellStyle.setVerticalAlignment(1802);
                                cellStyle.setTextWrapped(true);
                            }
                        } else if (cell.getColumn() < this.chartData.firstDataColumn) {
                            cellStyle.setHorizontalAlignment(1802);
                            cellStyle.setVerticalAlignment(1802);
                            cellStyle.setTextWrapped(true);
                        }
                    }

                    // Written back even without an area style, so the header adjustments alone
                    // still reach the cell.
                    cell.setStyle(cellStyle, true);
                } else if (action == 0) {
                    // Replaces the cell's style with a fresh TableStyleElement of the workbook,
                    // dropping all of its formatting.
                    cell.replaceStyle(new TableStyleElement(this.workbook));
                }
            }
        }

    }

    private int countSkippedFields(RecordList fields, int count) {
        // Counts, among the first count fields, those that are both outline and compact, or data
        // fields while chartData is both compact and outline; count must not exceed the list size,
        // and getCellLocations subtracts the result from a field index.
        int skipped = 0;

        for(int index = 0; index < count; ++index) {
            ColumnInfo field = fields.get(index);
            if (field.isOutlineForm() && field.isCompactForm() || field.isDataField() && this.chartData.compact && this.chartData.outline) {
                ++skipped;
            }
        }

        return skipped;
    }

    // Returns the {row, column} pairs of the cells covered by the given area.
    ArrayList getCellLocations(FormatList area) {
        // Pairs are int[2] {row, column}; the list may hold duplicates and negative or
        // out-of-region coordinates, and applyFormat drops only the negative ones.
        ArrayList cells = new ArrayList();
        int index;
        int column;
        int offset;
        int inner;
        ArrayList columns;
        // Type 6 yields cells on firstRow; 255 in the low byte of columnStart picks only
        // lastColumn, otherwise offsets count from firstDataColumn + columnFieldCount, e.g.
        // firstDataColumn 2, columnFieldCount 1, start 0 and end 2 give columns 3, 4 and 5.
        if (area.getType() == 6) {
            if (area.hasOffsets()) {
                if ((area.columnStart & 255) == 255) {
                    ListUtil.add(cells, new int[]{this.chartData.firstRow, this.chartData.lastColumn});
                } else {
                    for(index = area.columnStart & 255; index <= (area.columnEnd & 255); ++index) {
                        ListUtil.add(cells, new int[]{this.chartData.firstRow, this.chartData.firstDataColumn + this.columnFieldCount + index});
                    }
                }
            } else {
                // Without offsets the whole header row from the first data column after the column
                // fields through lastColumn is taken.
                for(index = this.chartData.firstDataColumn + this.columnFieldCount; index <= this.chartData.lastColumn; ++index) {
                    ListUtil.add(cells, new int[]{this.chartData.firstRow, index});
                }
            }
        } else if (area.getType() == 5) {
            if (area.getAxis() == 1) {
                index = 0;
                if (area.getAxis() == 1) {
                    // Subtracts the skipped fields so the label column moves left, e.g.
                    // firstColumn 0, fieldIndex 3 and 1 skipped give column 2.
                    index = this.countSkippedFields(this.chartData.getRowFields(), area.fieldIndex & 255);
                } else if (area.getAxis() == 2) {
                    index = this.countSkippedFields(this.chartData.getColumnFields(), area.fieldIndex & 255);
                }

                // The label cell on row firstDataRow - 1 is added only if its column lies left of
                // firstDataColumn; with firstDataColumn 2 the column 2 from the example above is
                // not added.
                if (this.chartData.firstColumn + (area.fieldIndex & 255) - index < this.chartData.firstDataColumn) {
                    ListUtil.add(cells, new int[]{this.chartData.firstDataRow - 1, this.chartData.firstColumn + (area.fieldIndex & 255) - index});
                }
            } else if (area.getAxis() == 2) {
                // Column axis fields map one-to-one onto columns from firstDataColumn, without the
                // columnFieldCount shift used for type 6.
                ListUtil.add(cells, new int[]{this.chartData.firstRow, this.chartData.firstDataColumn + (area.fieldIndex & 255)});
            } else if (area.getAxis() == 4) {
                // Page fields map onto the page rows above the region, e.g. firstRow 5 and
                // pageFieldCount 2 put field 0 on row 2 and field 1 on row 3.
                ListUtil.add(cells, new int[]{this.chartData.firstRow - 1 - this.pageFieldCount + (area.fieldIndex & 255), this.chartData.firstColumn});
            }
        } else if (area.getType() == 4) {
            // Type 4 covers the top-left block of rows firstRow..firstDataRow - 2 and columns
            // firstColumn..firstDataColumn - 1; 255 selects only the last column or row of that
            // block, and other offsets count from firstColumn and firstRow.
            if (area.hasOffsets()) {
                columns = new ArrayList();
                ArrayList rows = new ArrayList();
                if ((area.columnStart & 255) == 255) {
                    ListUtil.add(columns, this.chartData.firstDataColumn - 1);
                } else {
                    for(offset = area.columnStart & 255; offset <= (area.columnEnd & 255); ++offset) {
                        ListUtil.add(columns, this.chartData.firstColumn + offset);
                    }
                }

                if ((area.rowStart & 255) == 255) {
                    ListUtil.add(rows, this.chartData.firstDataRow - 2);
                } else {
                    for(offset = area.rowStart & 255; offset <= (area.rowEnd & 255); ++offset) {
                        ListUtil.add(rows, this.chartData.firstRow + offset);
                    }
                }

                // Every listed row is combined with every listed column, row-major.
                for(offset = 0; offset < rows.size(); ++offset) {
                    for(inner = 0; inner < columns.size(); ++inner) {
                        ListUtil.add(cells, new int[]{(Integer)rows.get(offset), (Integer)columns.get(inner)});
                    }
                }
            } else {
                for(index = this.chartData.firstRow; index <= this.chartData.firstDataRow - 2; ++index) {
                    for(column = this.chartData.firstColumn; column <= this.chartData.firstDataColumn - 1; ++column) {
                        ListUtil.add(cells, new int[]{index, column});
                    }
                }
            }
        } else if (area.getType() == 3) {
            // Page rows get two columns, firstColumn and firstColumn + 1; e.g. firstRow 5 with 2
            // page fields adds rows 2 and 3 before the whole region rectangle.
            if (this.pageFieldCount > 0) {
                for(index = this.chartData.firstRow - 1 - this.pageFieldCount; index < this.chartData.firstRow - 1; ++index) {
                    for(column = this.chartData.firstColumn; column <= this.chartData.firstColumn + 1; ++column) {
                        ListUtil.add(cells, new int[]{index, column});
                    }
                }
            }

            for(index = this.chartData.firstRow; index <= this.chartData.lastRow; ++index) {
                for(column = this.chartData.firstColumn; column <= this.chartData.lastColumn; ++column) {
                    ListUtil.add(cells, new int[]{index, column});
                }
            }
        } else if (!area.isColumnGrand() && !area.isRowGrand()) {
            // Areas with neither grand total flag are built from references; when both labels and
            // data are wanted, reference cells are added before label cells.
            if (area.isLabelOnly()) {
                this.addLabelCells(area.references, cells, area.totalsOnly);
            } else if (area.isDataOnly()) {
                this.addReferenceCells(area.references, cells, area);
            } else {
                this.addReferenceCells(area.references, cells, area);
                this.addLabelCells(area.references, cells, area.totalsOnly);
            }
        } else if (area.isRowGrand() && area.isColumnGrand()) {
            this.addGrandTotalCells(area.references, cells, area, true, true);
        } else if (area.isRowGrand()) {
            if (area.isLabelOnly()) {
                // Falls to the whole-row branch only when totalsOnly holds and there are no
                // references or exactly one whose field is 0xFFFE; e.g. totalsOnly with that
                // single reference yields (lastRow, firstColumn..lastColumn).
                if (!area.totalsOnly || area.references.getCount() != 0 && (area.references.getCount() != 1 || (area.references.get(0).getFieldIndex() & '\uffff') != '\ufffe')) {
                    this.addGrandTotalCells(area.references, cells, area, true, false);
                } else {
                    for(index = this.chartData.firstColumn; index <= this.chartData.lastColumn; ++index) {
                        ListUtil.add(cells, new int[]{this.chartData.lastRow, index});
                    }
                }
            } else if (area.isDataOnly()) {
                this.addTotalCells(area.references, cells, area, true);
            } else {
                // The list is still empty here, so this returns no cells when the data area is a
                // single column at lastColumn.
                if (this.chartData.firstDataColumn == this.chartData.lastColumn) {
                    return cells;
                }

                for(index = this.chartData.firstColumn; index <= this.chartData.lastColumn; ++index) {
                    ListUtil.add(cells, new int[]{this.chartData.lastRow, index});
                }
            }
        } else if (area.isColumnGrand()) {
            if (area.isLabelOnly()) {
                // Same test as the row case, but the fallback covers the lastColumn for every row
                // of the region.
                if (!area.totalsOnly || area.references.getCount() != 0 && (area.references.getCount() != 1 || (area.references.get(0).getFieldIndex() & '\uffff') != '\ufffe')) {
                    this.addGrandTotalCells(area.references, cells, area, false, true);
                } else {
                    for(index = this.chartData.firstRow; index <= this.chartData.lastRow; ++index) {
                        ListUtil.add(cells, new int[]{index, this.chartData.lastColumn});
                    }
                }
            } else if (area.isDataOnly()) {
                this.addTotalCells(area.references, cells, area, false);
            } else {
                for(index = this.chartData.firstRow; index <= this.chartData.lastRow; ++index) {
                    ListUtil.add(cells, new int[]{index, this.chartData.lastColumn});
                }
            }
        }

        return cells;
    }

    private void addReferenceCells(ReferenceList references, ArrayList cells, FormatList area) {
        ArrayList rowRuns = new ArrayList();
        ArrayList columnRuns = new ArrayList();
        ArrayList pageRuns = new ArrayList();
        // groupByKind fills the three lists from the references; each later step works on these
        // runs rather than on the references directly.
        this.groupByKind(references, rowRuns, columnRuns, pageRuns);
        if (rowRuns.size() == 0 && columnRuns.size() == 0 && pageRuns.size() == 0) {
            // With no runs, cells are produced only for an empty reference list on axis 8 with
            // field 0; the field counts then choose a single corner cell or the firstRow across
            // the data columns.
            if (references.getCount() == 0 && area.getAxis() == 8 && area.fieldIndex == 0) {
                if (this.rowFieldCount == 0 && this.columnFieldCount > 0 && this.dataFieldCount == 1) {
                    ListUtil.add(cells, new int[]{this.chartData.firstDataRow, this.chartData.firstColumn});
                } else if (this.columnFieldCount == 0 && this.rowFieldCount > 0 && this.dataFieldCount == 1) {
                    ListUtil.add(cells, new int[]{this.chartData.firstRow, this.chartData.firstDataColumn});
                } else if (this.columnFieldCount == 0 && this.rowFieldCount == 0) {
                    ListUtil.add(cells, new int[]{this.chartData.firstRow, this.chartData.firstColumn});
                } else if (this.dataFieldCount != 0) {
                    for(int column = this.chartData.firstDataColumn; column <= this.chartData.lastColumn; ++column) {
                        ListUtil.add(cells, new int[]{this.chartData.firstRow, column});
                    }
                }
            }

            return;
        }

        // Page cells are kept even when a later step returns early; e.g. firstRow 6,
        // pageFieldCount 3 and field position 1 give row 3, column firstColumn + 1.
        if (pageRuns.size() > 0) {
            for(int index = 0; index < pageRuns.size(); ++index) {
                FormatRun run = (FormatRun)pageRuns.get(index);
                int field = run.getFieldIndex() & '\uffff';
                // 0xFFFE (-2 as a short) marks the data field
                if (field != 65534 && run.getSelected()) {
                    int position = this.chartData.getBaseFields().get(field).position;
                    ListUtil.add(cells, new int[]{this.chartData.firstRow - 1 - this.pageFieldCount + position, this.chartData.firstColumn + 1});
                }
            }
        }

        // When runs exist on both axes, only the page cells found above are added.
        if (rowRuns.size() > 0 && columnRuns.size() > 0) {
            return;
        }

        if (rowRuns.size() > 0) {
            // Row offsets returned here are relative to firstDataRow, as the final loop of this
            // block adds them to it.
            ArrayList rowOffsets = this.selectCandidates(rowRuns, 1, area.totalsOnly);
            if (rowOffsets.size() == 0) {
                return;
            }

            // The low 16 bits cast to short read 0xFFFE as -2, the data field marker; other fields
            // are located by their base field position.
            short lastField = (short)(((FormatRun)rowRuns.get(rowRuns.size() - 1)).getFieldIndex() & '\uffff');
            int fieldIndex = 0;
            if (lastField == -2) {
                fieldIndex = this.dataFieldPosition;
            } else {
                fieldIndex = this.chartData.getBaseFields().get(lastField).position;
            }

            // Column offset, relative to firstColumn, where the label of this field starts.
            int firstOffset = this.countVisibleRowsBefore(fieldIndex);
            ArrayList columnOffsets = new ArrayList();
            // Several items on a non-tabular field span from firstOffset to the last label column;
            // e.g. firstColumn 0, firstDataColumn 3 and firstOffset 1 give offsets 1 and 2, and
            // 255 picks only offset 2.
            if ((((FormatRun)rowRuns.get(rowRuns.size() - 1)).getItemCount() & '\uffff') != 1 && !this.chartData.getRowFields().get(fieldIndex).isTabularForm()) {
                if (area.hasOffsets()) {
                    if ((area.columnStart & 255) == 255) {
                        ListUtil.add(columnOffsets, this.chartData.firstDataColumn - 1 - this.chartData.firstColumn);
                    } else {
                        for(int offset = firstOffset + (area.columnStart & 255); offset <= firstOffset + (area.columnEnd & 255); ++offset) {
                            ListUtil.add(columnOffsets, offset);
                        }
                    }
                } else {
                    for(int offset = firstOffset; offset < this.chartData.firstDataColumn - this.chartData.firstColumn; ++offset) {
                        ListUtil.add(columnOffsets, offset);
                    }
                }
            } else if (fieldIndex != this.rowFieldCount - 1 && this.chartData.getRowFields().get(fieldIndex).isCompactForm()) {
                if (area.hasOffsets()) {
                    if ((area.rowStart & 255) == 255) {
                        if ((area.columnStart & 255) == 255) {
                            ArrayList adjusted = new ArrayList();

                            for(int index = 0; index < rowOffsets.size(); ++index) {
                                // Each row offset is moved to the last row of its item's block, as
                                // found by findItemIndex on the row items.
                                ListUtil.add(adjusted, this.findItemIndex((Integer)rowOffsets.get(index), fieldIndex, 1));
                            }

                            rowOffsets = adjusted;
                            ListUtil.add(columnOffsets, firstOffset);
                        } else {
                            for(int offset = firstOffset + (area.columnStart & 255); offset <= firstOffset + (area.columnEnd & 255); ++offset) {
                                ListUtil.add(columnOffsets, offset);
                            }
                        }
                    } else {
                        ArrayList adjusted = new ArrayList();

                        for(int index = 0; index < rowOffsets.size(); ++index) {
                            for(int offset = area.rowStart & 255; offset <= (area.rowEnd & 255); ++offset) {
                                // Each row offset is expanded by the area's row range, e.g. offset
                                // 4 with rowStart 0 and rowEnd 2 gives 4, 5 and 6.
                                ListUtil.add(adjusted, (Integer)rowOffsets.get(index) + offset);
                            }
                        }

                        rowOffsets = adjusted;
                        ListUtil.add(columnOffsets, firstOffset);
                    }
                } else {
                    ListUtil.add(columnOffsets, firstOffset);
                }
            } else {
                ListUtil.add(columnOffsets, firstOffset);
            }

            for(int rowIndex = 0; rowIndex < rowOffsets.size(); ++rowIndex) {
                for(int columnIndex = 0; columnIndex < columnOffsets.size(); ++columnIndex) {
                    // Final cells are firstDataRow plus each row offset paired with firstColumn
                    // plus each column offset.
                    ListUtil.add(cells, new int[]{this.chartData.firstDataRow + (Integer)rowOffsets.get(rowIndex), this.chartData.firstColumn + (Integer)columnOffsets.get(columnIndex)});
                }
            }
        }

        if (columnRuns.size() > 0) {
            // Column offsets returned here are relative to firstDataColumn, as the final loop of
            // this block adds them to it.
            ArrayList columnOffsets = this.selectCandidates(columnRuns, 2, area.totalsOnly);
            if (columnOffsets.size() == 0) {
                return;
            }

            short lastField = (short)(((FormatRun)columnRuns.get(columnRuns.size() - 1)).getFieldIndex() & '\uffff');
            int fieldIndex = 0;
            if (lastField == -2) {
                // With several data fields laid out on columns, the data field's header row sits
                // one above dataFieldPosition; e.g. position 2 gives field index 1.
                if (this.chartData.hasMultipleDataFields && !this.chartData.dataOnRows) {
                    fieldIndex = this.dataFieldPosition - 1;
                } else {
                    fieldIndex = this.dataFieldPosition;
                }
            } else {
                fieldIndex = this.chartData.getBaseFields().get(lastField).position;
            }

            // Header row offset from firstRow is one past the field index, or the index itself for
            // the data field when its caption is hidden; field index 1 gives 2, or 1 hidden.
            int firstOffset = 1 + fieldIndex;
            if (this.chartData.hasMultipleDataFields && !this.chartData.isDataCaptionShown() && lastField == -2) {
                firstOffset = fieldIndex;
            }

            ArrayList rowOffsets = new ArrayList();
            // Several items span header rows from firstOffset to firstDataRow - 1 - firstRow; e.g.
            // firstRow 2, firstDataRow 6 and firstOffset 2 give offsets 2 and 3, rows 4 and 5,
            // while 255 picks only the last.
            if ((((FormatRun)columnRuns.get(columnRuns.size() - 1)).getItemCount() & '\uffff') != 1) {
                if (area.hasOffsets()) {
                    if ((area.rowStart & 255) == 255) {
                        ListUtil.add(rowOffsets, this.chartData.firstDataRow - 1 - this.chartData.firstRow);
                    } else {
                        for(int offset = firstOffset + (area.rowStart & 255); offset <= firstOffset + (area.rowEnd & 255); ++offset) {
                            ListUtil.add(rowOffsets, offset);
                        }
                    }
                } else {
                    for(int offset = firstOffset; offset <= this.chartData.firstDataRow - 1 - this.chartData.firstRow; ++offset) {
                        ListUtil.add(rowOffsets, offset);
                    }
                }
            } else if (area.hasOffsets()) {
                if ((area.columnStart & 255) == 255) {
                    ArrayList adjusted = new ArrayList();

                    for(int index = 0; index < columnOffsets.size(); ++index) {
                        ListUtil.add(adjusted, this.findItemIndex((Integer)columnOffsets.get(index), fieldIndex, 2));
                    }

                    columnOffsets = adjusted;
                    ListUtil.add(rowOffsets, firstOffset);
                } else {
                    ArrayList adjusted = new ArrayList();

                    for(int index = 0; index < columnOffsets.size(); ++index) {
                        for(int offset = area.columnStart & 255; offset <= (area.columnEnd & 255); ++offset) {
                            ListUtil.add(adjusted, (Integer)columnOffsets.get(index) + offset);
                        }
                    }

                    columnOffsets = adjusted;
                    ListUtil.add(rowOffsets, firstOffset);
                }
            } else {
                ListUtil.add(rowOffsets, firstOffset);
            }

            for(int rowIndex = 0; rowIndex < rowOffsets.size(); ++rowIndex) {
                for(int columnIndex = 0; columnIndex < columnOffsets.size(); ++columnIndex) {
                    // Final cells are firstRow plus each row offset paired with firstDataColumn
                    // plus each column offset.
                    ListUtil.add(cells, new int[]{this.chartData.firstRow + (Integer)rowOffsets.get(rowIndex), this.chartData.firstDataColumn + (Integer)columnOffsets.get(columnIndex)});
                }
            }
        }
    }

    // Walks forward from start and returns the last item before one whose depth is at most fieldIndex.
    private int findItemIndex(int start, int fieldIndex, int axis) {
        Object current = null;
        ArrayList items;
        // Any axis value other than 1 reads columnItems.
        if (axis == 1) {
            items = this.rowItems;
        } else {
            items = this.columnItems;
        }

        // E.g. depths [0,1,2,2,1,0], start 1 and fieldIndex 1: index 4 has depth 1, so 3 is
        // returned; with no such item the last index comes back, which is -1 for an empty list.
        for(int index = start + 1; index < items.size(); ++index) {
            if (((AxisItem)items.get(index)).getDepth() <= fieldIndex) {
                return index - 1;
            }
        }

        return items.size() - 1;
    }
}
