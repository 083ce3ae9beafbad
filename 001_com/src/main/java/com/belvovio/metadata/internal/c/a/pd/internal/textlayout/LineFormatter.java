/*
 * Assigns per-cell formatting to each page of a style sheet. For every cell in every row of every
 * layout section, it updates the cell, records margins, picks an alignment, takes a background
 * color from overlapping fill rectangles and gets a cell style index from the sheet. Before a
 * non-empty cell is styled, markScripts walks each text line pair by pair and runs the superscript
 * and subscript tests on neighbouring fragments. Those tests can rewrite a fragment's font size
 * through markSuperScript or markSubScript. formatBlocks takes the sheet's pages in order, and
 * within a page the rows keep their section and row order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.c.a.pd.internal.alignment.LayoutRectangle;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class LineFormatter
        extends LayoutBase {
    public LineFormatter(Context e) {
    }

    public LineFormatter() {
        initialize(this);
    }

    protected static void initialize(LineFormatter formatter) {
    }

    /**
     * Geometric superscript test of f1 against f2: f1 must be under 80% of f2's height, its bottom
     * must exceed f2's bottom by more than 32% of f2's height, and its distance to f2 must be
     * below f2's height. Example: if f2 has height 10 and bottom 100, f1 needs a height below 8, a
     * bottom above 103.2 and a distance below 10.
     */
    public static boolean isSuperScriptCandidate(TextFragment f1, TextFragment f2) {
        if (((f1.getHeight() < f2.getHeight() * 0.8) && (f1.bottom > f2.bottom + f2.getHeight() * 0.32) && (f1.distanceTo(f2) < f2.getHeight()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subscript test with the same height and distance limits as the superscript test, but f1.top
     * must be less than f2.top minus 20% of f2's height (f2 top 50 and height 10 give f1.top below
     * 48). Neither fragment may pass isWithinSpacing, neither value may end in a space, and f1 may
     * hold no whitespace or a single one that is its last letter.
     */
    public static boolean isSubScriptCandidate(TextFragment f1, TextFragment f2) {
        if (f1.getHeight() < f2.getHeight() * 0.8 && f1.top < f2.top - f2.getHeight() * 0.2
                && f1.distanceTo(f2) < f2.getHeight() && !isWithinSpacing(f1) && !isWithinSpacing(f2)
                && (!ObjectHelper.endsWithChar(f1.getValue(), " ") && !ObjectHelper.endsWithChar(f2.getValue(), " "))
                && (f1.whiteSpaceCount == 0 || f1.whiteSpaceCount == 1 && ObjectHelper.endsWithChar(f1.getLastLetter(), " "))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the superscript test passes, f1's font size becomes the smaller of twice f1's size and
     * f2's size. For example, sizes 4 and 10 give 8, and sizes 6 and 10 give 10. Returns whether
     * the test passed.
     */
    public static boolean markSuperScript(TextFragment f1, TextFragment f2) {
        if (isSuperScriptCandidate(f1, f2)) {

            // Both sizes are cast to int before the comparison, so Math.round only ever sees a
            // whole number.
            double t = Math.min((int) ObjectHelper.getNumericProperty(f1.getFontStyle(), "size", true) * 2,
                    (int) ObjectHelper.getNumericProperty(f2.getFontStyle(), "size", true));
            int nestedSize = (int) ObjectHelper.setNumericProperty(f1.getFontStyle(), "size", (int) Math.round(t));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Subscript counterpart of markSuperScript, using the same size rule: f1 becomes min(2 × f1
     * size, f2 size) when the subscript test passes.
     */
    public static boolean markSubScript(TextFragment f1, TextFragment f2) {
        if (isSubScriptCandidate(f1, f2)) {
            double t2 = Math.min((int) ObjectHelper.getNumericProperty(f1.getFontStyle(), "size", true) * 2,
                    (int) ObjectHelper.getNumericProperty(f2.getFontStyle(), "size", true));
            int nestedSize1 = (int) ObjectHelper.setNumericProperty(f1.getFontStyle(), "size", (int) Math.round(t2));

            return true;
        } else {
            return false;
        }
    }

    /**
     * True when DoubleComparer.approxEqual, called with the third argument 20.0, judges the
     * fragment's baseline and ascent equal; the subscript test rejects any fragment for which this
     * holds.
     */
    public static boolean isWithinSpacing(TextFragment fragment1) {
        return DoubleComparer.approxEqual(fragment1.baseline, fragment1.ascent, 20.0);
    }

    // Compares each fragment of a line with its predecessor to flag superscripts and subscripts.
    public static void markScripts(TableCell cell) {
        for (Paragraph paragraph : cell.paragraphs) {
            for (CellContent line : paragraph.textLines) {
                TextFragment prevFragment = null;
                for (TextFragment fragment : line.fragments) {
                    // The first fragment of each line only becomes the predecessor, so comparisons
                    // start with the second fragment.
                    if (prevFragment == null) {
                        prevFragment = fragment;
                        continue;
                    }
                    // markSuperScript runs as an argument here, so its size change to the fragment
                    // takes effect whenever the test passes, before the flag is read back below.
                    ObjectHelper.toBoolean((Boolean)
                            ObjectHelper.getProperty(fragment.getFontStyle(), "isSuperScript", Boolean.valueOf(markSuperScript(fragment, prevFragment))));
                    // If neither fragment of the pair reads as a superscript, the test is retried
                    // in reverse, with the predecessor checked against the current fragment.
                    if (!ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(fragment.getFontStyle(), "isSuperScript", true))
                            && !ObjectHelper.toBoolean((Boolean)
                            ObjectHelper.getProperty(prevFragment.getFontStyle(), "isSuperScript", true))) {
                        ObjectHelper.toBoolean((Boolean)
                                ObjectHelper.getProperty(prevFragment.getFontStyle(), "isSuperScript", Boolean.valueOf(markSuperScript(prevFragment, fragment))));
                    }
                    // Subscript checks run only for a fragment that did not end up a superscript,
                    // first forward and then reversed when neither reads as a subscript.
                    if (!ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(fragment.getFontStyle(), "isSuperScript", true))) {
                        ObjectHelper.toBoolean((Boolean)
                                ObjectHelper.getProperty(fragment.getFontStyle(), "isSubScript", Boolean.valueOf(markSubScript(fragment, prevFragment))));
                        if (!ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(fragment.getFontStyle(), "isSubScript", true))
                                && !ObjectHelper.toBoolean((Boolean)
                                ObjectHelper.getProperty(prevFragment.getFontStyle(), "isSubScript", true))) {
                            ObjectHelper.toBoolean((Boolean)
                                    ObjectHelper.getProperty(prevFragment.getFontStyle(), "isSubScript", Boolean.valueOf(markSubScript(prevFragment, fragment))));
                        } else {
                            ObjectHelper.toBoolean((Boolean)
                                    ObjectHelper.getProperty(prevFragment.getFontStyle(), "isSubScript", true));
                        }
                    }
                    // Moving the predecessor forward makes every adjacent pair in the line
                    // compared exactly once.
                    prevFragment = fragment;
                }
            }
        }
    }

    /**
     * Every page is formatted against the same sheet, so all cell style indexes come from that one
     * sheet.
     */
    public static void formatBlocks(StyleSheet sheet) {
        for (Page3 page : sheet.pages) {
            addFormatting(page, sheet);
        }
    }

    public static void addFormatting(Page3 page, StyleSheet sheet) {
        DebugLog.log("---- add Formatting ");

        int sectionNumber = 0;
        TableRow prevRow = null;
        for (TableSection block : page.layout.sections) {
            for (TableRow row : block.rows) {
                // columnNumber restarts for each row, so only the first cell of a row can set the
                // max left margin.
                int columnNumber = 0;
                for (TableCell cell : row.getCells()) {
                    cell.update(row.isPartOfParagraph);
                    cell.detectMinMargins(row.getGroupId(), true);
                    // The first non-image cell's max left margin is its offset from the page
                    // layout's left edge; for example, cell left 72 and layout left 36 give 36.
                    if (columnNumber == 0 && !cell.isImage()) {
                        cell.setMaxLeftMargin(cell.left - page.layout.left);
                    }
                    block.isColumnText();
                    // Column text is always justified; every other cell gets its alignment from
                    // ParagraphAligner.computeAlignment.
                    if (block.isColumnText()) {
                        cell.horizontalAlignment = TextAlignment.Justify;
                    } else {
                        ParagraphAligner.computeAlignment(cell);
                    }
                    // Fake cells never take a fill color. For a real cell, each overlapping
                    // non-transparent rectangle is marked rendered, and when several overlap, the
                    // last one in the list sets the color.
                    if (!cell.isFakeCell) {
                        for (LayoutRectangle rect : page.fillRectangles) {
                            if (cell.isOverlapping(rect) && !rect.backgroundColor.transparent) {
                                cell.backgroundColor = rect.backgroundColor;
                                rect.isRendered = true;
                            }
                        }
                    }
                    ArgbColor color = null;
                    if (cell.backgroundColor != null) {
                        color = cell.backgroundColor;
                    }
                    // An empty cell uses a default font, cut to the cell height rounded up when
                    // the font is larger. For example, size 12 in a cell of height 9.4 becomes 10.
                    // The cell is styled left aligned with false as the third argument.
                    if (cell.fragments.count == 0) {
                        Object emptyFont = TableCell.createDefaultFont();
                        if ((int) ObjectHelper.getNumericProperty(emptyFont, "size", true) > cell.getHeight()) {
                            int nestedSize = (int) ObjectHelper.setNumericProperty(emptyFont, "size",
                                    (int) Math.ceil(cell.getHeight()));
                        }
                        cell.cellStyleIndex = sheet.getCellStyleIndex(emptyFont, cell, false, TextAlignment.Left,
                                color);
                    } else {
                        // Script marking runs before the style lookup because it can change font
                        // sizes. The style uses the first fragment's font, and the third argument
                        // is true whenever the cell's vertical span is not 1.
                        markScripts(cell);
                        cell.cellStyleIndex = sheet.getCellStyleIndex(cell.fragments.get_Item(0).getFontStyle(),
                                cell, cell.getVerticalSpan() != 1, cell.horizontalAlignment, color);
                    }
                    boolean processAsNewCell = prevRow != null;
                    columnNumber++;
                }
                // prevRow carries over from one section to the next as well as between rows.
                prevRow = row;
            }
        }


        DebugLog.endLog();
    }
}
