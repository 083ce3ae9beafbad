/*
 * Builds tables from a list of page canvases and stores them in a StyleSheet. layoutParagraphs is
 * the entry point. It sorts each canvas's fragments, then walks the canvases in order, turning
 * each one that falls within the requested line range into a Page3 that is added to result.pages.
 * appendLine lays out each page as a Table. It either adds that table as a new layout or merges it
 * into the previous one. Section breaks are carried from page to page through createBreak.
 * result.rowCounts and the list of layouts in result are the state shared across these calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.PageCanvas;
import com.belvovio.metadata.internal.shaded.core.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.SectionInfo;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.shaded.core.pd.internal.options.DocumentFormat;
import com.belvovio.metadata.internal.shaded.core.pd.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.shaded.core.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.shaded.core.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.textlayout2.RowJoiner;

/**
 * Lays out page canvases into tables, merging consecutive pages when line
 * merging is enabled.
 */
public class LineLayout extends LayoutBase {

    public static double lineSpacingFactor = 1.24;

    public LineLayout(Context context) {

    }

    public LineLayout() {
        initialize(LineLayout.this);
    }

    protected static void initialize(LineLayout value) {
    }

    public static void layoutParagraphs(ObjectList<PageCanvas> paragraphs,
                                        LayoutOptions options, StyleSheet result) {
        // Lines are numbered from 1 and compared with options.startLine and options.endLine. An
        // endLine of -1 means there is no upper limit.
        int currentLine = 1;
        boolean lineFlow = supportsLineFlow(options.format);

        // Every canvas is sorted, including those outside the start/end range, before any page is
        // built.
        for (PageCanvas pdfContent : paragraphs) {
            pdfContent.sortFragments();
        }

        // lineFlow is false only for DOCX, HTML and CSV. Those formats get commands prepared here
        // and rows aligned and closed after the loop; every other format takes the reset path
        // instead.
        if (!lineFlow) {
            commands.prepareCommands(paragraphs, result);
        }

        // layout paragraphs
        Page3 lastPage = null;
        Page3 page;
        SectionInfo lastPageBreak = null;
        for (PageCanvas content : paragraphs) {
            if (currentLine < options.startLine) {
                currentLine++;
                continue;
            }

            if ((options.endLine != -1) && (currentLine > options.endLine)) {
                break;
            }

            page = new Page3(content, currentLine, result);
            page.setIsFirst(currentLine == options.startLine);
            // With five canvases and no end limit, the fifth page is last. With endLine 3, the
            // third page is last and the loop breaks before the fourth.
            page.setIsLast((currentLine == paragraphs.count) || (currentLine == options.endLine));
            result.pages.add(page);

            appendLine(page, options, lineFlow, result);
            if (page.isFirst()) {
                lastPageBreak = page.addPageBreak();
            } else {
                // When startLine is at least 1, the first page in range is marked first, so
                // lastPageBreak is set before any later page reaches this check. A new break is
                // opened only when the current break cannot hold the page.
                if (!lastPageBreak.canHold(page)) {
                    lastPageBreak = createBreak(page, lastPage, lastPageBreak);
                }
            }

            currentLine++;
            lastPage = page;
        }

        if (!lineFlow) {
            RowJoiner.alignRowPositions(result);
            closeLastLine(result);
        } else {
            IntegerCollection.reset(result);
        }

        Disposable.dispose(result);
    }

    /**
     * Closes the previous page's table with a section pointing at the old break, then opens a new
     * break on the current page and returns it for later pages to test.
     */
    public static SectionInfo createBreak(Page3 page, Page3 lastCurrentPage, SectionInfo lastPageBreak) {
        TableSection section = new TableSection(lastCurrentPage.layout);
        section.sectionMark = lastPageBreak;
        lastCurrentPage.layout.sections.add(section);

        return page.addPageBreak();
    }

    /**
     * Appends a section flagged as the last section to the final layout in result. This needs at
     * least one layout; with none, count - 1 would be -1.
     */
    public static void closeLastLine(StyleSheet result) {
        TableSection section = new TableSection((Table) result.getLayouts().get(result.getLayouts().count - 1));
        section.sectionMark = ((Table) result.getLayouts().get(result.getLayouts().count - 1)).getParentPage();
        section.sectionMark.isLastSection = true;
        ((Table) result.getLayouts().get(result.getLayouts().count - 1)).sections.add(section);
    }

    public static boolean supportsLineFlow(DocumentFormat format) {
        return (format != DocumentFormat.DOCX) && (format != DocumentFormat.HTML) && (format != DocumentFormat.CSV);
    }

    public static void appendLine(Page3 page, LayoutOptions options, boolean lineFlow,
                                   StyleSheet result) {
        int rowCount = 0;
        // rowCounts grows by this table's rows before the merge test, so the row limits below see
        // the running total including this table.
        Table currentPage = PageLayout.layoutPage(page, lineFlow, options.format);
        result.rowCounts += currentPage.rows.count;

        // Merging needs a flow format, a page that is not first, and mergeLines set. The running
        // total must also stay under 65535 rows for XMLSpreadSheet2003 and under 1048575 rows for
        // XLSX or XLSM. Other formats have no row cap here.
        if (lineFlow && !page.isFirst() && options.mergeLines &&
                ((result.rowCounts < 65535) || (options.format != DocumentFormat.XMLSpreadSheet2003)) &&
                ((result.rowCounts < 1048575) || ((options.format != DocumentFormat.XLSX) &&
                        (options.format != DocumentFormat.XLSM)))) {

            Table previousPage = (Table) result.getLayouts().get(result.getLayouts().count - 1);

            if (!RowJoiner.isEmptyBefore(previousPage, currentPage)) {
                RowJoiner.mergeIntoPrevious(previousPage, currentPage);
            }

            // Moved rows are shifted past the rows already present. If the previous table holds 3
            // rows, each incoming row's finalIndex increases by 3.
            rowCount += previousPage.rows.count;
            for (TableRow row : currentPage.rows) {
                previousPage.rows.add(row);
                row.parentLayout = previousPage;
                row.finalIndex += rowCount;
            }

            // Columns beyond the previous table's count are copied over. Each column at a shared
            // index then keeps the larger of the two maxWidth values and the larger of the two
            // minWidth values.
            if (currentPage.columns.count > previousPage.columns.count) {
                for (int i = previousPage.columns.count; i < currentPage.columns.count; i++) {
                    previousPage.columns.add(currentPage.columns.get(i));
                }
            }

            int columnIndex = 0;
            for (TableColumn col : previousPage.columns) {
                if (currentPage.columns.count > columnIndex) {
                    col.maxWidth = Math.max(col.maxWidth, currentPage.columns.get(columnIndex).maxWidth);
                    col.minWidth = Math.max(col.minWidth, currentPage.columns.get(columnIndex).minWidth);
                }

                columnIndex++;
            }

            // Leading and trailing spans of the merged table are appended in their original order.
            for (int i = 0; i < currentPage.spans.getLeading().count; i++) {
                previousPage.spans.getLeading().add(currentPage.spans.getLeading().get(i));
            }

            for (int i = 0; i < currentPage.spans.getTrailing().count; i++) {
                previousPage.spans.getTrailing().add(currentPage.spans.getTrailing().get(i));
            }
        } else {
            // An unmerged table starts a new layout, so the running row total restarts from this
            // table's row count.
            result.getLayouts().add(currentPage);
            result.rowCounts = currentPage.rows.count;
        }
    }

}
