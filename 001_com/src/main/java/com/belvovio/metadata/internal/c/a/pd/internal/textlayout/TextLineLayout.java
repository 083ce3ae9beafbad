/*
 * Rebuilds paragraphs from the rows and cells of a recognized table by deciding which rows are
 * continuations of earlier text and folding them into the preceding row. markSingleWordLines and
 * canAttachSegment set the isPartOfParagraph flags on rows, and mergeAdjacentSegments and
 * updateFragmentPosition read those flags later. mergeAdjacentSegments drives the process: it
 * merges rows using canAttachSegment, evaluateMerge and canMergeFragments, then lays out each
 * remaining row and calls assignFragmentPositions. That method groups each cell's text lines into
 * Paragraph objects and sets their spacing and borders. assignAlignment picks center, right or
 * justified alignment from where a row sits on the page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.core.api.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.api.pd.internal.common.Context;
import com.belvovio.metadata.internal.core.api.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.core.api.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.core.api.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.core.api.pd.internal.equationCounters.Decision;
import com.belvovio.metadata.internal.core.api.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.core.api.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

/// <summary>
/// Joins single-word lines into paragraphs and assigns paragraph spacing and alignment
/// </summary>
public class TextLineLayout extends LayoutBase {
    /* CONSTRUCTORS */
    public TextLineLayout(Context context) {
    }

    public TextLineLayout() {
        initialize(this);
    }

    /* METHODS */
    protected static void initialize(TextLineLayout obj) {
    }

    /**
     * Returns true only for a section with exactly one row holding one cell, where that cell has
     * no right border or its right border plus 5 lies past the page box's right edge; it also
     * flags that row as part of a paragraph.
     */
    public static boolean markIfSingleWord(TableSection section) {
        if (section.rows.count == 1 && section.rows.get(0).getCells().count == 1 &&
                (!section.firstRow().getFirstCell().hasRightBorder() ||
                        (section.firstRow().getFirstCell().borderRight.width + 5) >
                                section.parent.getParentPage().pageBox.right)) {
            section.firstRow().isPartOfParagraph = true;
            return true;
        }
        return false;
    }

    /// <summary>
    /// Marks the single-word sections of the table; returns true if any section was marked
    /// </summary>
    /// <param name="table"></param>
    public static boolean markSingleWordLines(Table table) {
        // The loop never stops early, so every section gets the chance to be flagged even after
        // one has already set changed.
        boolean changed = false;
        ObjectList sections = table.sections;
        for (int i = 0; i < sections.count; i++) {
            TableSection section = (TableSection) sections.get(i);
            if (markIfSingleWord(section)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Gives a three-way answer on whether a cell continues the last paragraph row. It returns
     * False for cells crossed at the same Y, images and image parts. Otherwise it scans the last
     * row's cells in order: a bottom border returns False, a horizontally overlapping cell whose
     * last line merges with this cell's first line returns True, and an overlapping pair that
     * fails to merge and has no borders on either side returns False. If the scan finds nothing
     * decisive, the result is Unknown.
     */
    public static Decision evaluateMerge(TableCell cell, TableRow lastRow, TableSection section) {
        if (!cell.hasIntersectedWithSameY() &&
                !cell.isImage() && !cell.isPartOfImage()) {
            ObjectList cells = lastRow.getCells();
            for (int i = 0; i < cells.count; i++) {
                TableCell tc = (TableCell) cells.get(i);
                if (tc.borderBottom != null) {
                    return Decision.False;
                }

                if (cell.isIntersectByX(tc) && cell.textLines.count > 0 && tc.textLines.count > 0) {
                    if (canMergeFragments(tc.getLastTextLine(), cell.getFirstTextLine(),
                            section, true, false)) {
                        return Decision.True;
                    }
                    if (!tc.hasBorders() && !cell.hasBorders()) {
                        return Decision.False;
                    }
                }
            }
            return Decision.Unknown;
        }
        return Decision.False;
    }


    /**
     * Folds rows of the section into the preceding paragraph row, then groups every remaining
     * row's text lines into paragraphs. Returns true when at least one row was merged away.
     */
    public static boolean mergeAdjacentSegments(TableSection section) {
        boolean merged = false;
        Table table = section.parent;
        // skip records whether the previous row took the canAttachSegment branch; it starts true.
        // A row can be joined through the single-word path only while skip is true.
        boolean skip = true;
        TableRow lastParagraphRow = null;
        TableRow nextGtr = null;
        int i = 0;
        // i advances only when a row is kept; a merged row is removed, so the next row moves into
        // index i. Example: rows A, B, C with B merged at i=1 leaves A, C, and i=1 now names C.
        while (i < section.rows.count) {
            TableRow row = section.rows.get(i);
            // nextGtr is the lookahead row passed to canAttachSegment, or null for the last row.
            if (i < (section.rows.count - 1)) {
                nextGtr = section.rows.get(i + 1);
            } else {
                nextGtr = null;
            }
            if (canAttachSegment(row, skip, lastParagraphRow, nextGtr, table)) {
                if (lastParagraphRow != null && skip && canMergeFragments(
                        lastParagraphRow.getFirstNotEmptyCell().getLastTextLine(),
                        row.getFirstNotEmptyCell().getFirstTextLine(), section, false, false)) {
                    // Join lines in the single-word row to the last paragraph row
                    row.mergeTo(lastParagraphRow, true);
                    TableRecognizer.finalizeLines(lastParagraphRow);
                    // The merged row is removed from both the table's and the section's row lists
                    // so later counts and lookaheads no longer see it.
                    table.rows.remove(row);
                    section.rows.remove(row);
                    merged = true;
                } else {
                    lastParagraphRow = row;
                    i++;
                }
                skip = true;
            } else {
                skip = false;
                // lastParagraphRow has been set on earlier stages
                if (lastParagraphRow != null) {
                    // Any False decision vetoes the merge, and at least one True is needed.
                    // Example: cell decisions Unknown, True merge; True, False do not; all Unknown
                    // do not.
                    boolean mergeDecision = false;
                    ObjectList cells = row.getCells();
                    for (int j = 0; j < cells.count; j++) {
                        TableCell cell = (TableCell) cells.get(j);
                        Decision decision = evaluateMerge(cell, lastParagraphRow, section);
                        if (decision == Decision.False) {
                            mergeDecision = false;
                            break;
                        }
                        if (decision == Decision.True) {
                            mergeDecision = true;
                        }
                    }
                    if (mergeDecision) {
                        // Join line to the last paragraph row
                        row.mergeTo(lastParagraphRow, true);
                        TableRecognizer.finalizeLines(lastParagraphRow);
                        section.rows.remove(row);
                        table.rows.remove(row);
                        merged = true;
                    } else {
                        lastParagraphRow = row;
                        i++;
                    }
                } else {
                    // This is the first row
                    lastParagraphRow = row;
                    i++;
                }
            }
            // Once the last row has been kept, the final paragraph row loses its lowerRow link,
            // which updateFragmentPosition treats as permission to give the paragraph the cell's
            // bottom border.
            if (i == section.rows.count) {
                lastParagraphRow.lowerRow = null;
            }
        }

        // When the page has symbol modules, the second cell of a paragraph row is the one treated
        // as its text cell.
        int firstCellIndex = 0;
        if (section.parent.getParentPage().symbolModules.hasItems()) {
            firstCellIndex = 1;
        }
        // fragmentShift always equals k, so assignFragmentPositions receives the row's index and
        // can read the following row at k+1.
        int fragmentShift = 0;
        ObjectList rows = section.rows;
        for (int k = 0; k < rows.count; k++) {
            TableRow row = (TableRow) rows.get(k);
            // In paragraph rows only the chosen cell receives the row's spacingBefore, is laid out
            // and grouped; in other rows every cell is grouped as it stands.
            if (row.isPartOfParagraph) {
                if (row.getCells().count > firstCellIndex) {
                    ((TableCell) row.getCells().get(firstCellIndex)).spacingBefore = row.spacingBefore;
                    TableRecognizer.layoutLine((TableCell) row.getCells().get(firstCellIndex), table);
                }
                assignFragmentPositions((TableCell) row.getCells().get(firstCellIndex), fragmentShift, section);
            } else {
                ObjectList cells = row.getCells();
                for (int j = 0; j < cells.count; j++) {
                    TableCell cell = (TableCell) cells.get(j);
                    assignFragmentPositions(cell, fragmentShift, section);
                }
            }
            fragmentShift++;
        }
        return merged;
    }

    /// <summary>Assigns the paragraph's spacing and borders from the cell and the previous text line</summary>
    /// <param name="lastLine"></param>
    /// <param name="currentParagraph"></param>
    /// <param name="cell"></param>
    public static void updateFragmentPosition(CellContent lastLine, Paragraph currentParagraph,
                                              TableCell cell) {
        // A null lastLine means the paragraph opens the cell. Its spacingBefore is then the top
        // border position minus the cell top.
        if (lastLine == null) {
            if (cell.hasIntersectedWithSameY()) {
                currentParagraph.spacingBefore = cell.borderTop.position - cell.top;
                // The top border moves onto the paragraph only when both this row and the row
                // above are paragraph rows; otherwise the paragraph is only flagged as following a
                // bottom border.
                if (cell.getParentRow().isPartOfParagraph &&
                        cell.getParentRow().upperRow != null &&
                        cell.getParentRow().upperRow.isPartOfParagraph) {
                    currentParagraph.borderTop = cell.borderTop;
                } else {
                    currentParagraph.previousElementHasBorderBottom = true;
                }
            }
        } else {
            // Because assignFragmentPositions calls this before adding the new paragraph,
            // getLastParagraph is still the previous paragraph. Its spacingAfter is its bottom
            // minus the new paragraph's top: with bottom 120 and top 130 it becomes -10.
            cell.getLastParagraph().spacingAfter = cell.getLastParagraph().bottom - currentParagraph.top;
        }
        // The cell's bottom border goes to its last paragraph only in a paragraph row whose lower
        // row is missing or is itself a paragraph row.
        if (cell.getParentRow().isPartOfParagraph && cell.hasBottomBorder() &&
                cell.paragraphs.count > 0 &&
                (cell.getParentRow().lowerRow == null ||
                        (cell.getParentRow().lowerRow != null &&
                                cell.getParentRow().lowerRow.isPartOfParagraph))) {
            cell.getLastParagraph().borderBottom = cell.borderBottom;
        }
    }

    /**
     * \brief Groups the cell's text lines into paragraphs and assigns their line spacing (spacing
     * after/before). This method is used after all the cell's text lines reached their final state.
     *
     * @param cell
     * @param lineNumber
     * @param section
     */
    public static void assignFragmentPositions(TableCell cell, int lineNumber, TableSection section) {
        CellContent prevFragment = null;
        Paragraph currentParagraph = null;
        Table table = section.parent;

        // A null or empty cell gets no paragraphs and no spacing.
        if (cell == null || cell.isEmpty) {
            return;
        }
        ObjectList textLines = cell.textLines;
        for (int i = 0; i < textLines.count; i++) {
            CellContent fragment = (CellContent) textLines.get(i);
            // A line joins the current paragraph only if a previous line exists, its first
            // fragment is not marked as a paragraph start, and canMergeFragments accepts it with
            // both flags set. Otherwise the line opens a new paragraph.
            if (prevFragment != null && !fragment.fragments.get(0).isParagraphStart() &&
                    canMergeFragments(prevFragment, fragment, section, true, true)) {
                currentParagraph = cell.getLastParagraph();
                currentParagraph.addTextLine(fragment);
            } else {
                currentParagraph = new Paragraph(fragment, cell);
                // updateFragmentPosition runs before the add so that it still sees the previous
                // paragraph as the cell's last one.
                updateFragmentPosition(prevFragment, currentParagraph, cell);
                cell.paragraphs.add(currentParagraph);
            }
            prevFragment = fragment;
        }

        // The final paragraph's spacingAfter comes from the bottom border, otherwise from the next
        // row's top, and otherwise from the container's bottom margin. Example: lineNumber 2 in a
        // container of 4 rows uses row 3's top. Images and image parts get no value in the middle
        // case.
        if (cell.borderBottom != null) {
            cell.getLastParagraph().spacingAfter = cell.getLastParagraph().bottom -
                    cell.borderBottom.position;
        } else if (lineNumber + 1 < cell.getParentRow().parentContainer.rows.count) {
            if (!cell.isImage() && !cell.isPartOfImage()) {
                cell.getLastParagraph().spacingAfter =
                        cell.bottom - ((TableRow) cell.getParentRow().parentContainer.rows.get(lineNumber + 1)).top;
            }
        } else {
            cell.getLastParagraph().spacingAfter = cell.getParentRow().parentContainer.marginBottom;
        }
    }

    /**
     * Strings whose lower and upper case forms match, such as "123", return false. Otherwise the
     * result is true only if lowercasing leaves the string unchanged: "abc" gives true and "Abc"
     * gives false. Case mapping uses the default locale.
     */
    public static boolean isLowerCaseWord(String s) {
        String l = s.toLowerCase();
        String u = s.toUpperCase();
        if (!ObjectHelper.areEqual(l, u)) {
            return ObjectHelper.areEqual(s, l);
        }
        return false;
    }

    /**
     * Mirror of isLowerCaseWord: "ABC" gives true, "AbC" gives false, and strings without cased
     * letters give false.
     */
    public static boolean isUpperCaseWord(String s) {
        String l = s.toLowerCase();
        String u = s.toUpperCase();
        if (!ObjectHelper.areEqual(l, u)) {
            return ObjectHelper.areEqual(s, u);
        }
        return false;
    }

    /**
     * Decides whether lateLine continues earlyLine's paragraph through a cascade of early returns.
     * The order matters: earlier rules override later ones.
     */
    public static boolean canMergeFragments(CellContent earlyLine, CellContent lateLine, TableSection section,
                                            boolean canJoinWithNoSpaceDifference, boolean canJoinAtSameRow) {
        Table cont = section.parent;
        String earlyText = earlyLine.getText();
        String lateWord = lateLine.getNextText();
        double maxY = lateLine.getCell().getWidth();
        // A numeric early line followed by a lowercase word, or by a line whose height over its
        // vertical distance exceeds 1.5 (height 12 at distance 6 gives 2), merges when
        // canJoinWithNoSpaceDifference is set or the early line spans over 60% of the table width.
        if (CharUtils.isNumeric(earlyText) && lateWord != null && (isLowerCaseWord(lateWord) || Math.abs(lateLine.getHeight() / lateLine.distanceByYTo(earlyLine)) > 1.5) && (canJoinWithNoSpaceDifference || earlyLine.getWidth() > cont.getWidth() * 0.6)) {
            return true;
        }
        // A separator line never continues into the next line.
        if (CharUtils.isSeparator(earlyText)) {
            return false;
        }
        // maxLetterWidth is the text line's width divided by its height, and it also serves as a
        // lower bound for maxYDist.
        double maxLetterWidth = earlyLine.getTextLine().getWidth() / earlyLine.getTextLine().getHeight();
        double delta = earlyLine.left - lateLine.left;
        double maxXDistance = earlyLine.getWidth() + delta + maxY + 3 * maxLetterWidth;
        double maxYDist = Math.max(maxLetterWidth, earlyLine.fontSize * 1.0);

        // When the combined reach is narrower than the late line's cell, the lines are treated as
        // too far apart.
        if (maxXDistance < lateLine.parentCell.getWidth()) {
            return false;
        }


        // An early line in a paragraph cell is rejected when the table's left edge lies more than
        // maxY + 10 beyond its right edge, or when it is narrower than half a text column.
        // Example: width 600 with 2 columns gives a threshold of 150.
        if (earlyLine.parentCell.isPartOfParagraph()
                && ((cont.left - earlyLine.right) > maxY + 10
                || (earlyLine.getWidth() < cont.getWidth() / (2 * section.textColumnCount)))) {
            return false;
        }
        if (earlyLine.lineCount < 6) {
            return false;
        }

        // With a table width of 600, a delta from 30 up to but not including 60 counts as an
        // indent-like shift that continues a paragraph.
        double minShift = cont.getWidth() / 20;
        double maxShift = cont.getWidth() / 10;
        if (maxXDistance > lateLine.getWidth() && delta >= minShift && delta < maxShift && earlyLine.parentCell.isPartOfParagraph()) {
            return true;
        }

        // Also accepted: left edges within maxYDist of each other, both cells in paragraphs, an
        // early line wider than 80% of a text column, and a vertical overlap of less than half the
        // late line's height.
        if (maxXDistance > lateLine.getWidth() && DoubleComparer.isWithin(delta, 0, maxYDist) && lateLine.parentCell.isPartOfParagraph() &&
                earlyLine.parentCell.isPartOfParagraph() && earlyLine.getWidth() > cont.getWidth() * 0.8 / section.textColumnCount
                && earlyLine.bottom - lateLine.top < lateLine.getHeight() / 2) {
            return true;
        }
        // The alignment tolerance is 1% of the narrower line: widths 200 and 300 give 2 units.
        double sameX = Math.min(lateLine.getWidth(), earlyLine.getWidth()) * 0.01;
        boolean hasSameLeft = DoubleComparer.isWithin(lateLine.left, earlyLine.left, sameX);
        boolean hasSameRight =
                DoubleComparer.isWithin(lateLine.right, earlyLine.right, sameX);
        boolean hasSameCenterX =
                DoubleComparer.isWithin(lateLine.getCenterX(), earlyLine.getCenterX(), sameX);

        // Same-row joining is only considered when the caller allows it. Lines with matching left
        // and right edges always join.
        if (canJoinAtSameRow && earlyLine.bottom - lateLine.top < lateLine.getHeight() / 2) {
            if (hasSameLeft && hasSameRight) {
                return true;
            }
            // mathHack allows a width difference of 1.5 times the early line's width per line:
            // width 300 over 6 lines allows 75. Chinese text needs a matching left edge and Arabic
            // text a matching right edge.
            double mathHack = earlyLine.getWidth() / earlyLine.lineCount * 1.5;
            if (earlyLine.getWidth() > lateLine.getWidth() ||
                    DoubleComparer.isWithin(earlyLine.getWidth(), lateLine.getWidth(), mathHack)) {
                if (hasSameLeft &&
                        lateLine.parentCell.hasChinese) {
                    return true;
                }
                if (hasSameRight &&
                        lateLine.parentCell.hasArabic) {
                    return true;
                }
            }
        }

        // Lines that share no left, right or center edge are rejected unless one is enclosed or
        // the early line's baseline is shifted.
        if (!hasSameLeft && !hasSameRight && !hasSameCenterX && !lateLine.isEnclosed() && !earlyLine.isEnclosed() &&
                !isBaselineShifted(earlyLine)) {
            return false;
        }
        // As the last resort, a line joins only if it starts with a lowercase word and is not
        // enclosed.
        return lateWord != null && isLowerCaseWord(lateWord) && !lateLine.isEnclosed();
    }

    public static boolean isBaselineShifted(CellContent current_textContainer) {
        // A box bottom more than 2 units below the text bottom counts as a shifted baseline.
        if (current_textContainer.getBox().bottom > current_textContainer.bottom + 2) {
            return true;
        }
        return false;
    }

    public static boolean isWithinColumn(TableRow row, Table cont) {
        // Rows outside the table's content box return false. Inside it, a row counts unless it is
        // attached both above and below, and then only when its lower row is attached above at the
        // same border position as this row's bottom border.
        if (cont.contentBox.contains(cont.left, cont.right, row.top, row.bottom)) {
            return !row.isAttachedBelow() ||
                    !row.isAttachedAbove() ||
                    (row.lowerRow != null &&
                            row.lowerRow.isAttachedAbove() &&
                            row.lowerRow.borderTop.position == row.borderBottom.position);
        }
        return false;
    }

    public static boolean isOverlappingSegment(TableRow first_row, TableRow second_row) {
        TableCell cell = second_row.getFirstCell();
        // The scan starts at index 1 so that each cell is compared with its left neighbor. A cell
        // matches when it overlaps second_row's first cell horizontally, its left neighbor does
        // not, and it shares a left, right or center edge with that cell. Rows with fewer than two
        // cells never match.
        for (int i = 1; i < first_row.getCells().count; i++) {
            if (((TableCell) first_row.getCells().get(i)).isIntersectByX(cell) &&
                    !((TableCell) first_row.getCells().get(i - 1)).isIntersectByX(cell) &&
                    (((TableCell) first_row.getCells().get(i)).hasSameLeft(cell) ||
                            ((TableCell) first_row.getCells().get(i)).hasSameRight(cell) ||
                            ((TableCell) first_row.getCells().get(i)).hasSameCenterX(cell))) {
                return true;
            }
        }
        return false;
    }

    /// <summary>
    /// Return true/false value for single-words merging
    /// </summary>
    /// <param name="row"></param>
    /// <param name="skip"></param>
    /// <param name="lastSegment"></param>
    /// <param name="nextGtr"></param>
    /// <param name="contentBox"></param>
    /// <returns></returns>
    public static boolean canAttachSegment(TableRow row, boolean skip, TableRow lastSegment, TableRow nextGtr, Table contentBox) {
        // Only rows with exactly one non-empty column can attach. The checks that follow reject
        // flipped images, rows within the column, rows overlapping a neighbor's cells, and
        // indented words.
        if (row.getNotEmptyColumnsCount() != 1) {
            return false;
        }
        TableCell gtc = row.getFirstNotEmptyCell();

        // Non-standard cases in single-word segment merging
        if (gtc.isImage() && (gtc.getImage().isFlippedH ||
                gtc.getImage().isFlippedV)) {
            return false;
        }

        if (isWithinColumn(row, contentBox)) {
            return false;
        }
        if (lastSegment != null && isOverlappingSegment(lastSegment, row)) {
            return false;
        }
        if (nextGtr != null && isOverlappingSegment(nextGtr, row)) {
            return false;
        }
        // An indented word is rejected once it sits right of a third of the table's left plus
        // width: left 50 and width 450 give a limit of about 166.7.
        if (isIndentedWord(gtc) && gtc.left > (contentBox.left + contentBox.getWidth()) / 3) {
            return false;
        }
        // A cell starting right of the right edge of the cell diagonally above-left is rejected.
        if (gtc.cellOnTop != null && gtc.cellOnTop.cellOnLeft != null &&
                gtc.left > gtc.cellOnTop.cellOnLeft.right) {
            return false;
        }

        boolean attach = false;
        // After an attached row, an unflagged row is flagged and attached. Otherwise any row with
        // a following row attaches, and both are flagged when the next row also has a single
        // non-empty column outside the column.
        if (skip && !row.isPartOfParagraph && !isWithinColumn(row, contentBox)) {
            // The line was attached to previous one
            row.isPartOfParagraph = true;
            attach = true;
        } else if (nextGtr != null) {
            if (nextGtr.getNotEmptyColumnsCount() == 1 && !isWithinColumn(nextGtr, contentBox)) {
                nextGtr.isPartOfParagraph = true;
                row.isPartOfParagraph = true;
            }
            attach = true;
        }
        // Attaching also sets the row's first cell alignment, so this check has side effects
        // beyond its result.
        if (attach) {
            assignAlignment(contentBox, row);
        }

        return attach;
    }

    public static void assignAlignment(Table contentBox, TableRow row) {
        // Page margins, capped at 90
        double marginMin = Math.min(90, contentBox.left);
        // Example: page width 612 with table edges 72 and 540 gives margins of 72 and a drawWidth
        // of 468. A centered row must start past 118.8, end before 493.2, and have its center
        // between about 263.9 and 348.1.
        double marginMax = Math.min(90, contentBox.getParentPage().width - contentBox.right);
        double drawWidth = contentBox.getParentPage().width - marginMin - marginMax;
        if (row.left > marginMin + drawWidth * 0.1 &&
                row.right < contentBox.getParentPage().width - marginMax - drawWidth * 0.1 &&
                row.getCenterX() > marginMin + drawWidth * 0.41 &&
                row.getCenterX() < marginMin + drawWidth * 0.59) {
            // Centering also needs the first cell's stat count below twice its average, or a
            // single stat.
            if (row.getFirstCell().getStatInfo().getCount() <
                    row.getFirstCell().getStatInfo().getAverage() * 2 ||
                    row.getFirstCell().getStatInfo().isSingle()) {
                row.getFirstCell().horizontalAlignment = TextAlignment.Center;
            }
        } else if (row.left > marginMin + drawWidth * 0.2 &&
                row.right > contentBox.getParentPage().width - marginMax - drawWidth * 0.1) {
            // A row starting past 165.6 and ending past 493.2 in that example is aligned right. If
            // none of the rules apply, the alignment is left unchanged.
            row.getFirstCell().horizontalAlignment = TextAlignment.Right;
        } else if (ParagraphAligner.shouldMergeLine(row.getFirstCell(), contentBox)) {
            row.getFirstCell().horizontalAlignment = TextAlignment.Justify;
        }
    }

    /**
     * A section counts as single-fragment exactly when it has one column.
     */
    public static boolean isSingleFragmentLine(TableSection section) {
        return section.columns.count == 1;
    }

    public static void markSingleFragmentLines(Table table) {
        ObjectList sections = table.sections;
        for (int i = 0; i < sections.count; i++) {
            TableSection section = (TableSection) sections.get(i);
            // Every section's isParagraph is overwritten, so sections with more than one column
            // are reset to false.
            section.isParagraph = isSingleFragmentLine(section);
        }
    }

    /**
     * Detect indentation in the first line fragment
     *
     * @param gtc
     * @return
     */
    public static boolean isIndentedWord(TableCell gtc) {
        // Returns true only when the cell above exists, has a first fragment with a text style,
        // and this cell starts more than 1 unit right of that cell's left edge.
        if (gtc.cellOnTop == null) {
            return false;
        }
        if (gtc.cellOnTop.getFirstFragment() == null) {
            return false;
        }
        if (gtc.cellOnTop.getFirstFragment().textStyle == null) {
            return false;
        }
        if (gtc.left > gtc.cellOnTop.left + 1) {
            return true;
        }
        return false;
    }
}
