/*
 * Folds a multi-column table section into a single column of rows, reading cells column by column
 * and top to bottom. Consecutive non-image cells in that order, even across a column boundary, are
 * joined into the first of them by moving their text lines into it. Lines from later columns are
 * shifted below earlier ones by multiples of the section height, and an image cell ends the run.
 * Each cell that starts a run, and each image, becomes one output row, and filler lines are added
 * after each column. Extra columns and cells are then dropped, and fragment positions are assigned
 * again row by row.
 */
package com.belvovio.metadata.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLineLayout;

public class LineArranger extends LayoutBase {
    public LineArranger(Context context) {
    }

    public LineArranger() {
        setup(this);
    }

    protected static void setup(LineArranger target) {
    }

    public static void arrangeLines(TableSection section) {
        TableCell sourceCell = null;
        TableRow mergedRow;
        // followUp is true while the last cell read was not an image; it is not reset between
        // columns, so the first cell of a column can join the last run of the previous one.
        boolean followUp = false;
        ObjectList alignedRows = new ObjectList();
        for (int c = 0, len_c = section.columns.count; c < len_c; c++) {
            int colNumber = c;
            for (int r = 0, len_r = section.rows.count; r < len_r; r++) {
                TableRow sourceRow = (TableRow) section.rows.get(r);
                // Every row is flagged, including rows too short for the current column.
                sourceRow.isPartOfParagraph = true;
                // Short rows are skipped without changing followUp or sourceCell.
                if (colNumber >= sourceRow.getCells().count) {
                    continue;
                }
                TableCell cell = (TableCell) sourceRow.getCells().get(colNumber);
                // A cell attached to the running sourceCell gets no row of its own.
                if (followUp && !cell.isImage()) {
                    attachSegments(section, sourceCell, cell, colNumber);
                    continue;
                } else if (!cell.isImage()) {
                    sourceCell = cell;
                    updateBounds(sourceCell);
                    followUp = true;
                } else {
                    followUp = false;
                }
                // For column 0 the section's own row is kept; for later columns the cell is
                // wrapped in a new single-cell row.
                if (colNumber != 0) {
                    mergedRow = cloneLine(section, cell);
                    mergedRow.isPartOfParagraph = true;
                    alignedRows.add(mergedRow);
                } else {
                    alignedRows.add(sourceRow);
                }
            }
            // Fillers go to the most recently added row, which comes from an earlier column when
            // every cell of this one was attached.
            addFillerSegments(section, colNumber, (TableRow) alignedRows.get(alignedRows.count - 1));
        }
        rotateLines(section);
        // Only the rebuilt rows remain; original rows that were not added for column 0 drop out of
        // the section.
        section.rows = alignedRows;
        for (int i = 0, len_i = section.rows.count; i < len_i; i++) {
            int rowIdx = i;
            TableRow row = (TableRow) section.rows.get(rowIdx);
            // cells are removed while the list is walked, so its count is read on every pass
            for (int c = 0; c < row.getCells().count; c++) {
                int cellIdx = c;
                TableCell cell = (TableCell) row.getCells().get(cellIdx);
                // Removing the cell and stepping c back keeps c at 1, so every cell after the
                // first is removed in turn until one remains.
                if (cellIdx != 0) {
                    row.getCells().remove(cell);
                    c--;
                    continue;
                }
                if (!cell.isImage()) {
                    // rowIdx is the position in the rebuilt row list, not in the original rows.
                    TextLineLayout.assignFragmentPositions(cell, rowIdx, section);
                }
            }
        }
        // The section's final paragraph gets no trailing spacing; the null check covers a last
        // cell without paragraphs.
        if (section.lastRow().getLastCell().getLastParagraph() != null) {
            section.lastRow().getLastCell().getLastParagraph().spacingAfter = 0;
        }
    }

    /**
     * Removes the last column once per column beyond the first, leaving only the first column; a
     * section with zero or one column is unchanged.
     */
    public static void rotateLines(TableSection section) {
        for (int c = 1, len_c = section.columns.count; c < len_c; c++) {
            section.columns.remove(section.columns.get(section.columns.count - 1));
        }
    }

    /**
     * Widens each text line's parent cell horizontally so it covers that line, then clears the
     * cell's paragraphs; when textLines is null, only the paragraphs are cleared.
     */
    public static void updateBounds(TableCell sourceCell) {
        if (sourceCell.textLines != null) {
            for (int l = 0, len_l = sourceCell.textLines.count; l < len_l; l++) {
                CellContent line = (CellContent) sourceCell.textLines.get(l);
                line.parentCell.left = Math.min(line.parentCell.left, line.left);
                line.parentCell.right = Math.max(line.parentCell.right, line.right);
            }
        }
        sourceCell.clearParagraphs();
    }

    /**
     * Moves every text line of cell into sourceCell and sets sourceCell as its parent; nothing
     * moves if either cell has null textLines.
     */
    public static void attachSegments(TableSection section, TableCell sourceCell, TableCell cell, int colNumber) {
        if ((cell.textLines != null) && (sourceCell.textLines != null)) {
            for (int l = 0, len_l = cell.textLines.count; l < len_l; l++) {
                CellContent textSegment = (CellContent) cell.textLines.get(l);
                sourceCell.addTextLine(textSegment);
                textSegment.parentCell = sourceCell;
                if (colNumber != 0) {
                    // Example: section height 500, colNumber 2 and top 40 give a new top of 1040,
                    // placing the line below the content of the two earlier columns.
                    textSegment.top = section.getHeight() * (double) colNumber + textSegment.top;
                    textSegment.bottom = section.getHeight() * (double) colNumber + textSegment.bottom;
                    // right is assigned before left, so the width is read before left changes;
                    // example: left 300, right 380, section.left 50 give right 130, left 50.
                    textSegment.right = section.left + textSegment.getWidth();
                    textSegment.left = section.left;
                }
            }
        }
    }

    /**
     * Builds a one-cell row under the section's parent with the cell's bounds; the cell is not
     * removed from its source row's cell list.
     */
    public static TableRow cloneLine(TableSection section, TableCell cell) {
        TableRow mergedRow = new TableRow(section.parent);
        mergedRow.left = cell.left;
        mergedRow.right = cell.right;
        mergedRow.top = cell.top;
        mergedRow.bottom = cell.bottom;
        mergedRow.getCells().add(cell);
        return mergedRow;
    }

    /**
     * Appends blank lines to fillerRow, one per full line height by which the column's bottom
     * exceeds the section's bottom, using the last text line of the section's first cell as the
     * line height.
     */
    public static void addFillerSegments(TableSection section, int col, TableRow fillerRow) {
        if (section.columns.get(col) != null) {
            if (section.firstRow().getFirstCell().getLastTextLine() != null) {
                TableColumn actualCol = (TableColumn) section.columns.get(col);
                double diff = actualCol.bottom - section.bottom;
                double h = section.firstRow().getFirstCell().getLastTextLine().getHeight();
                // Example: diff 35 and h 12 give 2 fillers; a diff of zero or below gives none.
                int c = (int) Math.floor(diff / h);
                for (int idx = 0, len_idx = c; idx < len_idx; idx++) {
                    CellContent fillerSegment = new CellContent(section.firstRow().getFirstCell(), new ObjectList());
                    // Every filler gets the same box, one line height (plus 1) at the first cell's
                    // bottom, spanning the column's width, with an empty black fragment in the
                    // default font.
                    fillerSegment.top = section.firstRow().getFirstCell().bottom - 1;
                    fillerSegment.left = actualCol.left;
                    fillerSegment.right = actualCol.right;
                    fillerSegment.bottom = section.firstRow().getFirstCell().bottom - h - 1;
                    fillerSegment.fragments.add(new TextFragment(new GlyphsText(ObjectHelper.asString(""), fillerSegment.left, fillerSegment.bottom, fillerSegment.right, fillerSegment.top, ObjectHelper.asString(ObjectHelper.getProperty(TableCell.createDefaultFont(), "fontName", true)), ArgbColor.BLACK_ARGB, ObjectHelper.asString((Object)null)), (PageImageElement)null));
                    // The list is created first, so addTextLine is never called on a cell whose
                    // textLines is null.
                    if (fillerRow.getFirstCell().textLines == null) {
                        fillerRow.getFirstCell().textLines = new ObjectList();
                    }
                    fillerRow.getFirstCell().addTextLine(fillerSegment);
                }
            }
        }
    }
}
