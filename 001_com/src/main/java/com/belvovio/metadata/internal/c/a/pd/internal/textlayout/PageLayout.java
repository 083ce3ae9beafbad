/*
 * Builds the table layout of one page by running a fixed chain of builder, analyzer and recognizer
 * passes over the page's own layout Table. Every pass gets that same Table object (or its sections
 * and rows), so later passes work on the state the earlier ones leave behind. layoutPage drives
 * the chain: fragment building and structure analysis, statistics, cell and border recognition,
 * then per-section list and line merging, then width, height and row adjustment. The branch taken
 * in that last part depends on isLinear and the document format. adjustCellBorders is one step in
 * the chain, and printLayout logs the resulting grid of cell texts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.logging.ErrorLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.format.DocumentFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.textlayout2.LayoutOptimizer;
import com.belvovio.metadata.internal.textlayout2.RowMerger;
import com.belvovio.metadata.internal.textlayout2.TableBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DebugLog;

    public class PageLayout extends LayoutBase
    {
        public PageLayout(Context context)
        {
        }

        public PageLayout()
        {
            initialize(this);
        }

        protected static void initialize(PageLayout instance)
        {
        }

        /**
         * Returns page.layout itself, not a copy. isLinear picks between the linear and non-linear
         * paths for widths and rows; docFormat adds a DOCX-only adjustment and an HTML-only row
         * pass. If sub-table recognition leaves no sections, the table is returned right after
         * that pass, and none of the later passes run.
         */
        public static Table layoutPage(Page3 page, boolean isLinear, DocumentFormat docFormat)
        {
            Table table = page.layout;
            // For page number 3 the table is named "page 3".
            table.setName("page " + page.getNumber());
            // The page's fragments are attached before TableBuilder.buildPage runs.
            table.fragments = page.getFragments();
            TableBuilder.buildPage(page, isLinear);
            PageStructureAnalyzer.analyzeStructure(table, isLinear);
            table.sortTextFragmentsByTop();
            TableBuilder.linkTables(table);
            TableBuilder.finishTables(table);
            TableBuilder.alignTables(table);
            // Fragments are sorted by top a second time, after the linking, finishing and
            // alignment passes. The bounds and statistics passes that follow therefore get them in
            // top order.
            table.sortTextFragmentsByTop();
            TextFragmentAnalyzer.computeBounds(table);
            TextFragmentAnalyzer.runAnalysis(table);
            TextFragmentAnalyzer.analyseStatistics(table);
            LayoutConstants.adjustTable(table, null);
            TableRecognizer.recognizeCells(page, table);
            TableRecognizer.processTables(table);
            TableBorderRecognizer.recognizeTableBorders(table);
            RowMerger.mergeRowsInContainer(table);
            TextFragmentAnalyzer.collectGroups(table, null);
            TextFragmentAnalyzer.flagFragments(table);
            SubTableRecognizer.recognizeSubTables(table);
            // An empty section list ends the layout here; there is nothing for the per-section
            // statistics and width passes to work on.
            if (table.sections.size == 0)
            {
                return table;
            }

            DebugLog.log("---- collect and analyse Cells Statistics ");
            int listId = 0;
            ObjectList sections = table.sections;
            int sectionIndex = 0;
            // Each section first gets its marks reset, its minimum distances computed and its
            // candidates applied with the flag true. If list items are recognized, the same three
            // steps run again with the flag false, so the candidates reflect the list structure
            // before lines and segments are merged.
            while (sectionIndex < sections.size)
            {
                TableSection section = (TableSection)sections.get(sectionIndex);
                ++sectionIndex;
                TextFragmentAnalyzer.resetMarks(section);
                TextFragmentAnalyzer.computeMinDistances(section, null);
                TextFragmentAnalyzer.applyCandidates(section, table, true);
                if (ListLayoutDetector.recognizeListItems(section, isLinear))
                {
                    TextFragmentAnalyzer.resetMarks(section);
                    TextFragmentAnalyzer.computeMinDistances(section, null);
                    TextFragmentAnalyzer.applyCandidates(section, table, false);
                }

                LineMerger.mergeBlockFragments(section, isLinear);
                TextLineLayout.mergeAdjacentSegments(section);
            }

            // Runs once, only after every section has been through the merge steps above.
            table.splitIntoContainersPassage2();
            // Closes the debug output opened by the log call before the section loop.
            DebugLog.finish();
            GapLayout.addEmptyCellsInGaps(table);
            TextLineLayout.markSingleWordLines(table);
            TextLineLayout.markSingleFragmentLines(table);
            boolean isDocx = docFormat == DocumentFormat.DOCX;
            if (isDocx)
            {
                // Only DOCX input gets this one-argument adjustTable pass, in addition to the
                // two-argument call made earlier for every format.
                LayoutConstants.adjustTable(table);
            }

            if (isLinear)
            {
                // The maximum column count is read before cells are shifted into gaps and is used
                // for the spans of last cells. Column widths instead use a fresh getMaxColumnCount
                // call made after the shift.
                int courseColumnCount = table.getMaxColumnCount();
                GapLayout.shiftCellsInGaps(table, courseColumnCount);
                int recommendedColumns = courseColumnCount;
                table.calculateColumnWidths(table.getMaxColumnCount());
                table.calculateSpansOfLastCells(recommendedColumns);
            }
            else
            {
                // In the non-linear case there is no page-wide column count here; each section
                // recalculates its own column widths.
                int widthIndex = 0;
                ObjectList widthSections = table.sections;
                while (widthIndex < widthSections.size)
                {
                    TableSection section1 = (TableSection)widthSections.get(widthIndex);
                    ++widthIndex;
                    section1.recalculateColumnWidths();
                }
            }

            TableRecognizer.processEmptyCells(table);
            TableRecognizer.normalizeFragmentText(table);
            PageLayout.adjustCellBorders(table);
            TableBuilder.splitTables(table);
            // setIndexes runs after splitTables, so indexing sees the tables as they are after the
            // split.
            table.setIndexes();
            boolean notLinear = !isLinear;
            // Three outcomes: non-linear HTML adjusts every row against the page-wide column
            // count; non-linear non-HTML recalculates section heights and detects columns; linear
            // does the same per-row adjustment as HTML.
            if (notLinear)
            {
                boolean isHtml = docFormat == DocumentFormat.HTML;
                if (isHtml)
                {
                    // The count is taken once before the loops, so every row in every section is
                    // adjusted against the same value.
                    int courseColumnCount1 = table.getMaxColumnCount();
                    int htmlSectionIndex = 0;
                    ObjectList htmlSections = table.sections;
                    while (htmlSectionIndex < htmlSections.size)
                    {
                        TableSection section2 = (TableSection)htmlSections.get(htmlSectionIndex);
                        ++htmlSectionIndex;
                        int rowIndex = 0;
                        ObjectList rows = section2.rows;
                        while (rowIndex < rows.size)
                        {
                            TableRow row = (TableRow)rows.get(rowIndex);
                            ++rowIndex;
                            LayoutConstants.adjustRow(row, courseColumnCount1);
                            LayoutConstants.adjustRowSpan(row, courseColumnCount1);
                        }

                    }

                }
                else
                {
                    int heightIndex = 0;
                    ObjectList heightSections = table.sections;
                    while (heightIndex < heightSections.size)
                    {
                        TableSection section3 = (TableSection)heightSections.get(heightIndex);
                        ++heightIndex;
                        section3.recalculateColumnHeights();
                    }

                    // Column detection is given the page rather than the table, and runs only on
                    // the non-linear, non-HTML path.
                    ColumnLayoutDetector.detectColumns(page);
                }

            }
            else
            {
                int courseColumnCount2 = table.getMaxColumnCount();
                int linearSectionIndex = 0;
                ObjectList linearSections = table.sections;
                while (linearSectionIndex < linearSections.size)
                {
                    TableSection section4 = (TableSection)linearSections.get(linearSectionIndex);
                    ++linearSectionIndex;
                    int rowIndex1 = 0;
                    ObjectList rows1 = section4.rows;
                    while (rowIndex1 < rows1.size)
                    {
                        TableRow row1 = (TableRow)rows1.get(rowIndex1);
                        ++rowIndex1;
                        LayoutConstants.adjustRow(row1, courseColumnCount2);
                        LayoutConstants.adjustRowSpan(row1, courseColumnCount2);
                    }

                }

            }

            // Border merging and the final optimization run on every path that gets past the
            // empty-section check.
            TableBorderRecognizer.mergeAdjacentBorders(table);
            LayoutOptimizer.optimizeLayout(table);
            return table;
        }


        /**
         * Walks table.rows and skips image cells, empty cells and every cell of the final row in
         * that list. For each remaining cell it looks only at the last paragraph, and only when
         * the cell is not part of a paragraph and has a top or bottom border. If the cell's parent
         * row reports isLast(), the bottom margin of that row's parent container is raised to at
         * least the paragraph's spacingAfter, and it is never set below 0.
         */
        public static void adjustCellBorders(Table table)
        {
            int rowN = 0;
            int last = 0;
            ObjectList rows = table.rows;
            int rowIndex = 0;
            while (rowIndex < rows.size)
            {
                TableRow row = (TableRow)rows.get(rowIndex);
                ++rowIndex;
                // rowN counts the rows visited, so last becomes 1 only on the final row of
                // table.rows. last is never reset, and an empty row list skips the loop entirely.
                if (rowN == table.rows.size - 1)
                {
                    last = 1;
                }

                ObjectList cells = row.getCells();
                int cellIndex = 0;
                while (cellIndex < cells.size)
                {
                    TableCell cell = (TableCell)cells.get(cellIndex);
                    ++cellIndex;
                    boolean notImage = !cell.isImage();
                    if (notImage)
                    {
                        boolean notLastRow = last == 0;
                        if (notLastRow)
                        {
                            boolean notEmpty = !cell.isEmpty;
                            if (notEmpty)
                            {
                                int p = 0;
                                int paragraphIndex = 0;
                                ObjectList paragraphs = cell.paragraphs;
                                while (paragraphIndex < paragraphs.size)
                                {
                                    Paragraph pr = (Paragraph)paragraphs.get(paragraphIndex);
                                    ++paragraphIndex;
                                    boolean stillNotImage = !cell.isImage();
                                    if (stillNotImage)
                                    {
                                        boolean notPartOfParagraph = !cell.isPartOfParagraph();
                                        if (notPartOfParagraph)
                                        {
                                            // p follows paragraphIndex, so only the cell's last
                                            // paragraph gets past this test; the earlier
                                            // paragraphs only advance p.
                                            boolean isLastParagraph = p == cell.paragraphs.size - 1;
                                            if (isLastParagraph)
                                            {
                                                boolean hasBorder = cell.hasTopBorder() || cell.hasBottomBorder();
                                                if (hasBorder)
                                                {
                                                    boolean isLastRow = cell.getParentRow().isLast();
                                                    if (isLastRow)
                                                    {
                                                        // A margin of exactly 0.0 counts as unset. With
                                                        // spacingAfter -3 it becomes max(0, -3) = 0, and
                                                        // with spacingAfter 5 it becomes 5.
                                                        boolean noMargin = cell.getParentRow().parentContainer.marginBottom == 0.0;
                                                        if (noMargin)
                                                        {
                                                            double st = Math.max(0.0, pr.spacingAfter);
                                                            cell.getParentRow().parentContainer.marginBottom = st;
                                                        }
                                                        else
                                                        {
                                                            // An existing margin is never lowered. With margin 4
                                                            // and spacingAfter 6 the result is 6; with margin 4
                                                            // and spacingAfter 2 it stays 4.
                                                            double st1 = Math.max(cell.getParentRow().parentContainer.marginBottom, pr.spacingAfter);
                                                            cell.getParentRow().parentContainer.marginBottom = Math.max(0.0, st1);
                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                    ++p;
                                }

                            }

                        }

                    }

                }

                ++rowN;
            }

        }


        /**
         * Logs a fixed "Structure:" entry, then the cell texts. With sections present, it writes
         * one log entry per section; otherwise it writes a single entry built from table.rows.
         * Each row becomes its own line, with every cell's text followed by "|", so cells "A" and
         * "B" give "A|B|".
         */
        public static void printLayout(Table table)
        {
            ErrorLogger.log(0.0, "Structure:", 0.0, new DebugInfo(new String[]{ "className", "fileName", "methodName"}, new Object[]{ "com.belvovio.metadata.internal.c.a.pd.flow.recognizer.PageRecognizer", "src/flow/src/com/aspose/pdf/flow/recognizer/PageRecognizer.hx", "printStructure"}, new String[]{ "lineNumber"}, new double[]{ (double)175}));
            boolean hasSections = table.sections.size > 0;
            if (hasSections)
            {
                int sectionIndex = 0;
                ObjectList sections = table.sections;
                while (sectionIndex < sections.size)
                {
                    TableSection section = (TableSection)sections.get(sectionIndex);
                    ++sectionIndex;
                    // sectionIndex has already been incremented, so i is the zero-based index and
                    // the first section is titled "Table 1".
                    int i = sectionIndex - 1;
                    String text = "\n-------- Table " + (i + 1) + " -----";
                    int rowIndex = 0;
                    ObjectList rows = section.rows;
                    while (rowIndex < rows.size)
                    {
                        TableRow row = (TableRow)rows.get(rowIndex);
                        ++rowIndex;
                        text += "\n";
                        String rowString = "";
                        int cellIndex = 0;
                        ObjectList cells = row.getCells();
                        while (cellIndex < cells.size)
                        {
                            TableCell cell = (TableCell)cells.get(cellIndex);
                            ++cellIndex;
                            text += cell.getTextValue() + "|";
                        }

                    }

                    // The text already starts with a newline, and another one is prepended here,
                    // so each section block is preceded by a blank line.
                    ErrorLogger.log(0.0, "\n" + text, 0.0, new DebugInfo(new String[]{ "className", "fileName", "methodName"}, new Object[]{ "com.belvovio.metadata.internal.c.a.pd.flow.recognizer.PageRecognizer", "src/flow/src/com/aspose/pdf/flow/recognizer/PageRecognizer.hx", "printStructure"}, new String[]{ "lineNumber"}, new double[]{ (double)186}));
                }

            }
            else
            {
                String text1 = "\n-------- Layout  -----";
                int rowIndex1 = 0;
                ObjectList rows1 = table.rows;
                while (rowIndex1 < rows1.size)
                {
                    TableRow row1 = (TableRow)rows1.get(rowIndex1);
                    ++rowIndex1;
                    text1 += "\n";
                    String rowString1 = "";
                    int cellIndex1 = 0;
                    ObjectList cells1 = row1.getCells();
                    while (cellIndex1 < cells1.size)
                    {
                        TableCell cell1 = (TableCell)cells1.get(cellIndex1);
                        ++cellIndex1;
                        text1 += cell1.getTextValue() + "|";
                    }

                }

                ErrorLogger.log(0.0, "\n" + text1, 0.0, new DebugInfo(new String[]{ "className", "fileName", "methodName"}, new Object[]{ "com.belvovio.metadata.internal.c.a.pd.flow.recognizer.PageRecognizer", "src/flow/src/com/aspose/pdf/flow/recognizer/PageRecognizer.hx", "printStructure"}, new String[]{ "lineNumber"}, new double[]{ (double)197}));
            }

        }

    }
