/*
 * Splits a page's sections into runs of single-column and multi-column text by inserting
 * continuous section marks into pageInfo.layout.sections. detectColumns walks the list once and
 * asks hasAlignedColumns whether each section is laid out as equal-width columns;
 * hasAlignedColumns applies isColumnAligned to each neighbouring pair of columns. At each switch
 * between aligned and non-aligned sections, detectColumns calls createColumn. Each inserted mark
 * takes its column count and spacing from the section just before the switch. When any non-mark
 * section exists, the page's columnCount is finally taken from the last one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.SectionInfo;
import com.belvovio.metadata.internal.textlayout2.LineArranger;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.DoubleComparer;

public class ColumnLayoutDetector extends LayoutBase {
    public ColumnLayoutDetector(Context ignoredContext) {
    }

    public ColumnLayoutDetector() {
        initialize(this);
    }

    protected static void initialize(ColumnLayoutDetector detector) {
    }

    public static void detectColumns(Page3 pageInfo) {
        // ------------------------- recognize multi-columns
        DebugLog.log("---- recognize multi-columns ");
        // sectionIndex mirrors the index of the section being handled, so createColumn inserts the
        // new mark directly in front of it.
        int sectionIndex = 0;
        TableSection prev = null;
        boolean hasColumns = false;

        // Sections are inserted while iterating, so walk by index
        ObjectList<TableSection> sections = pageInfo.layout.sections;
        int sectionPosition = 0;
        while (sectionPosition < sections.size) {
            TableSection rowGroup = sections.get(sectionPosition);
            sectionPosition++;
            if (rowGroup.isSectionMark()) {
                sectionIndex++;
            } else {
                // If section is aligned - it is a multi column text
                if (!hasAlignedColumns(rowGroup)) {
                    // If we finished some columns - then create a new section mark
                    if (hasColumns) {
                        // Closes the run of aligned sections: the mark copies the column count and
                        // spacing of the last aligned section.
                        createColumn(pageInfo, prev, sectionIndex);
                        hasColumns = false;
                        sectionIndex++;
                        // The insert shifted the current section one slot down; advancing both
                        // counters keeps them in step and stops the loop from visiting the current
                        // section a second time.
                        sectionPosition++;
                    }

                    prev = rowGroup;
                    sectionIndex++;
                } else {
                    // Start a new section before the first aligned section
                    if (!hasColumns && prev != null) {
                        // A column run gets an opening mark only when some section precedes it,
                        // and the mark carries that preceding section's settings.
                        createColumn(pageInfo, prev, sectionIndex);
                        hasColumns = true;
                        sectionIndex++;
                        sectionPosition++;
                    }

                    rowGroup.textColumnCount = rowGroup.columns.size;
                    // Spacing is the gap between the first two columns, e.g. a right edge at 250
                    // and a next left edge at 270 give 20.
                    rowGroup.spaceBetweenColumns = (rowGroup.columns.get(1)).left - (rowGroup.columns.get(0)).right;
                    LineArranger.arrangeLines(rowGroup);
                    prev = rowGroup;
                    sectionIndex++;
                }
            }
        }

        // Skipped if the page has only section marks, because prev is still null.
        if (prev != null) {
            // Overrides any count set by createColumn with the count of the last non-mark section
            // visited.
            pageInfo.columnCount = prev.textColumnCount;
        }
        DebugLog.end();
    }

    // Check that columns are aligned
    public static boolean isColumnAligned(TableSection tableContainer, TableColumn col, TableColumn rightCol) {
        // The rightCol argument is the column before col; a right border that does not reach the
        // page's content width rules the pair out.
        if (rightCol.hasRightBorder() && rightCol.rightBorderX != tableContainer.parent.getParentPage().contentWidth) {
            return false;
        }

        // Columns should take 70 % of text width
        double width = rightCol.minWidth;
        // Example: content width 500 and 3 columns need a width of at least 350 / 3, so a minWidth
        // of 120 (360) passes and 110 (330) fails.
        if (width * tableContainer.columns.size < tableContainer.parent.getParentPage().contentWidth * 0.7) {
            return false;
        }

        // The two minimum widths must agree within the tolerance 10.0 given to
        // DoubleComparer.isEqual.
        if (!DoubleComparer.isEqual(width, col.minWidth, 10.0)) {
            return false;
        }


        return true;
    }

    public static boolean hasAlignedColumns(TableSection rowGroup) {
        // Paragraphs and single-column sections never count as aligned.
        if (!rowGroup.isParagraph && rowGroup.columns.size != 1) {
            // Section contains multiple columns that have the same width
            TableColumn prev = null;
            boolean firstIsProcessed = true;
            for (TableColumn column : rowGroup.columns) {
                // The first column has no predecessor, so comparisons start with the second column
                // against the first.
                if (firstIsProcessed) {
                    firstIsProcessed = false;
                } else if (!isColumnAligned(rowGroup, column, prev)) {
                    return false;
                }

                prev = column;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the page column count from rowGroup, adds a continuous section break with rowGroup's
     * column spacing, and inserts an empty section holding that break at sectionIndex; callers
     * must shift their own indices by one afterwards.
     */
    public static SectionInfo createColumn(Page3 pageInfo, TableSection rowGroup, int sectionIndex) {
        pageInfo.columnCount = rowGroup.textColumnCount;
        SectionInfo sectionMark = pageInfo.addPageBreak();
        sectionMark.isContinuous = true;
        sectionMark.spaceBetweenColumns = rowGroup.spaceBetweenColumns;
        // Add high-level section
        rowGroup = new TableSection(pageInfo.layout);
        // rowGroup now refers to the new empty section that carries the mark; the section passed
        // in is not touched past this point.
        rowGroup.sectionMark = sectionMark;
        pageInfo.layout.sections.insert(sectionIndex, rowGroup);
        return sectionMark;
    }
}
