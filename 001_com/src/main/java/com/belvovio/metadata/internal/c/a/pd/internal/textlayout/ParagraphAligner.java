/*
 * Chooses a horizontal alignment for a table cell from its paddings and margins, its
 * left/right/centre alignment votes, the cells above and beside it, and the geometry of its text
 * lines. computeAlignment is the entry point and writes the result into cell.horizontalAlignment.
 * It tries tryCenterAlign first, then inheritance from the cell above, then detectJustification
 * and shouldMergeLine, and then a vote comparison that uses resolveAlignment. Last, checks against
 * the table's edges and centre may override the result. The helper predicates only read the cell
 * and table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.shaded.core.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.shaded.core.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.shaded.core.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.shaded.core.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;

public class ParagraphAligner extends LayoutBase {

    public ParagraphAligner(Context context) {

    }

    public ParagraphAligner() {
        initialize(ParagraphAligner.this);
    }

    protected static void initialize(ParagraphAligner value) {
    }

    /**
     * Compares left and right padding. A zero left padding is replaced by the minimum left margin,
     * and if that is also zero, or the right padding is zero, the result is Left. Paddings within
     * distanceThreshold of each other give Center, and a larger left padding gives Right.
     */
    public static TextAlignment resolveAlignment(TableCell cell, int distanceThreshold) {
        double leftPadding = cell.getPaddingLeft();
        double rightPadding = cell.getPaddingRight();
        if (cell.getPaddingLeft() == 0) {
            if (cell.getMinLeftMargin() == 0) {
                return TextAlignment.Left;
            }

            leftPadding = cell.getMinLeftMargin();
        }

        if (rightPadding == 0) {
            return TextAlignment.Left;
        }

        if (DoubleComparer.approxEqual(leftPadding, rightPadding, distanceThreshold)) {
            return TextAlignment.Center;
        }

        if (leftPadding > rightPadding) {
            return TextAlignment.Right;
        }

        return TextAlignment.Left;
    }

    public static boolean shouldMergeLine(TableCell cell, Table table) {
        int rightVotes = cell.getAlignmentVotes().rightVotes();
        int leftVotes = cell.getAlignmentVotes().leftVotes();
        int centerVotes = cell.getAlignmentVotes().centerVotes();
        // For a parent container of 5 rows, this path needs at least 4 left votes and at least 4
        // right votes. The row must be part of a paragraph, and the cell must be wider than 70% of
        // the table; for a table width of 500, that means wider than 350.
        if ((rightVotes > 0) && (rightVotes >= (cell.getParentRow().parentContainer.rows.count - 1)) && (leftVotes > 0)
                && (leftVotes >= (cell.getParentRow().parentContainer.rows.count - 1)) && cell.getParentRow().isPartOfParagraph
                && (cell.getWidth() > (table.getWidth() * 0.7))) {
            return true;
        }

        // Otherwise, a cell with all three vote counts equal, or one that is part of a paragraph,
        // merges when the cell above is Justify and their starting edges line up. The starting
        // edge is the left edge for left-to-right text and the right edge for right-to-left text.
        if (((leftVotes == rightVotes) && (leftVotes == cell.getAlignmentVotes().centerVotes())) || cell.isPartOfParagraph()) {
            if ((cell.cellOnTop != null) && (cell.cellOnTop.horizontalAlignment == TextAlignment.Justify)) {
                if (((!cell.hasRtl) && DoubleComparer.approxEqual(cell.left, cell.cellOnTop.left, null))
                        || (cell.hasRtl && DoubleComparer.approxEqual(cell.right, cell.cellOnTop.right, null))) {
                    return true;
                }
            }

        }

        return false;
    }

    public static boolean tryCenterAlign(TableCell cell) {
        int rightVotes = cell.getAlignmentVotes().rightVotes();
        int leftVotes = cell.getAlignmentVotes().leftVotes();
        // This needs both borders present and the larger padding under 1.2 times the smaller;
        // paddings 10 and 11 give 1.1 and pass, while 10 and 13 give 1.3 and fail. The vote test
        // then passes if left votes are fewer than right votes or if either DoubleComparer gap
        // check holds.
        if (((cell.leftBorder != null) && (cell.rightBorder != null)) &&
        ((Math.max(cell.getPaddingLeft(), cell.getPaddingRight()) / Math.min(cell.getPaddingLeft(), cell.getPaddingRight()))
                < 1.2) && ((leftVotes < rightVotes) || (DoubleComparer.intDistance(leftVotes, rightVotes) == cell.getAlignmentVotes().centerVotes())
                || (DoubleComparer.difference(leftVotes, rightVotes) < 1))) {
            // Once the outer test passes, the cell is always aligned here and true is returned,
            // which stops computeAlignment. Justify wins only when the left votes equal the centre
            // votes, the left padding is under 1.2 times the previous cell's symbol width, and the
            // text lines look justified.
            if ((leftVotes == cell.getAlignmentVotes().centerVotes()) && (cell.getPreviousCell() != null)
                    && (cell.getPaddingLeft() < (cell.getPreviousCell().getSymbolWidth() * 1.2))
                    && (detectJustification(cell) == TextAlignment.Justify)) {
                cell.horizontalAlignment = TextAlignment.Justify;
            } else {
                cell.horizontalAlignment = TextAlignment.Center;
            }

            return true;
        }

        return false;
    }

    public static void computeAlignment(TableCell cell) {
        // A cell whose alignment is already set is left untouched, so repeated calls do not change
        // it.
        if (cell.horizontalAlignment != TextAlignment.None) {
            return;
        }

        int rightVotes = cell.getAlignmentVotes().rightVotes();
        int leftVotes = cell.getAlignmentVotes().leftVotes();
        int centerVotes = cell.getAlignmentVotes().centerVotes();
        double symbolWidth = cell.getMaxMediumSymbolWidth();
        if (tryCenterAlign(cell)) {
            return;
        }

        // A bordered cell whose left padding is smaller than its right padding returns with its
        // alignment still None.
        if ((cell.leftBorder != null) && (cell.rightBorder != null)) {
            if (cell.getPaddingLeft() < cell.getPaddingRight()) {
                return;
            }
        }

        // inherit the alignment of the cell above
        if ((cell.cellOnTop != null) && !cell.isPartOfParagraph() && !cell.cellOnTop.isPartOfParagraph()) {
            // Only Right and Center are inherited, each only when the right edges or the centres
            // match the cell above. Any other case falls through to the checks below.
            if ((cell.cellOnTop.horizontalAlignment == TextAlignment.Right)
                    && DoubleComparer.approxEqual(cell.right, cell.cellOnTop.right, null)) {
                cell.horizontalAlignment = TextAlignment.Right;
                return;
            } else if ((cell.cellOnTop.horizontalAlignment == TextAlignment.Center) && DoubleComparer.approxEqual(
                    cell.getCenterX(),
                    cell.cellOnTop.getCenterX(), null)) {
                cell.horizontalAlignment = TextAlignment.Center;
                return;
            }

        }

        TextAlignment alignment = detectJustification(cell);
        if (alignment != TextAlignment.None) {
            cell.horizontalAlignment = alignment;
            return;
        }

        Table table = cell.getParentRow().parentLayout;
        if (shouldMergeLine(cell, table)) {
            cell.horizontalAlignment = TextAlignment.Justify;
            return;
        }

        // This threshold is passed to resolveAlignment as the padding tolerance for choosing
        // Center.
        int distanceThreshold = 29;
        // Tied votes, or paragraph text, are decided by padding. Left wins only when its votes are
        // strictly highest.
        if (((leftVotes == rightVotes) && (leftVotes == cell.getAlignmentVotes().centerVotes())) || cell.isPartOfParagraph()) {
            cell.horizontalAlignment = resolveAlignment(cell, distanceThreshold);
        }

        else if ((leftVotes > rightVotes) && (leftVotes > cell.getAlignmentVotes().centerVotes())) {
            cell.horizontalAlignment = TextAlignment.Left;
        }

        else if ((rightVotes > leftVotes) && (rightVotes >= cell.getAlignmentVotes().centerVotes())) {
            // When right and centre votes tie above the left votes, padding decides. A Left result
            // is then turned into Right if the left margin exceeds 5 and the right margin is 0,
            // and into Center otherwise.
            if (rightVotes == cell.getAlignmentVotes().centerVotes()) {

                cell.horizontalAlignment = resolveAlignment(cell, distanceThreshold);

                if (cell.horizontalAlignment == TextAlignment.Left) {
                    if ((cell.getMinLeftMargin() > 5) && (cell.getMinRightMargin() == 0)) {
                        cell.horizontalAlignment = TextAlignment.Right;
                    } else {
                        cell.horizontalAlignment = TextAlignment.Center;
                    }

                }
            } else {
                cell.horizontalAlignment = TextAlignment.Right;
            }

        }
        else if ((cell.getAlignmentVotes().centerVotes() > rightVotes) && (cell.getAlignmentVotes().centerVotes() > leftVotes)) {
            // When no branch matches, for example with 3 left, 3 centre and 1 right votes, the
            // alignment stays None, and only the checks below can set it.
            cell.horizontalAlignment = TextAlignment.Center;
        }

        // a long line sharing the right edge of the table but not its left edge is aligned to the right
        if (hasSameRightEdge(cell, table) && (hasDifferentLeft(cell, table)) && !isShortLine(cell)) {
            cell.horizontalAlignment = TextAlignment.Right;
        }

        // A Left cell with no left votes and no cell to its left becomes Center when isCloseAbove
        // holds.
        if ((leftVotes == 0) && (cell.horizontalAlignment == TextAlignment.Left) && isCloseAbove(cell, table) && cell.cellOnLeft == null) {
            cell.horizontalAlignment = TextAlignment.Center;
        }

    }

    /**
     * True when the cell's centre lies within 10 of the table's centre but the cell's width is not
     * within 10 of the table's width.
     */
    public static boolean isCloseAbove(TableCell cell, Table table) {
        return ((DoubleComparer.difference(table.getCenterX(),
                cell.getCenterX()) < 10) && !DoubleComparer.approxEqual(table.getWidth(), cell.getWidth(), 10.0));
    }

    public static boolean hasSameRightEdge(TableCell cell, Table table) {
        return DoubleComparer.approxEqual(cell.right, table.right, null);
    }

    /**
     * The tolerance is a tenth of the table width; for a table 400 wide, left edges up to 40 apart
     * may still count as the same.
     */
    public static boolean hasDifferentLeft(TableCell cell, Table table) {
        return !DoubleComparer.approxEqual(cell.left, table.left, (table.getWidth() / 10.0));
    }

    /**
     * When left votes do not exceed right votes, the line is short if its largest left margin is
     * under three symbol widths; with a symbol width of 6, that means under 18. Otherwise it
     * always counts as short.
     */
    public static boolean isShortLine(TableCell cell) {
        if (cell.getAlignmentVotes().leftVotes() <= cell.getAlignmentVotes().rightVotes()) {
            return cell.getMaxLeftMargin() < (cell.getMaxMediumSymbolWidth() * 3);
        }

        return true;
    }

    // compares the edges and centres of the cell's text lines
    public static TextAlignment detectJustification(TableCell cell) {
        // Cells with fewer than two text lines give None, so the count-of-1 case in the switch
        // below is never reached.
        if ((cell.textLines == null) || (cell.textLines.count < 2)) {
            return TextAlignment.None;
        }

        boolean isFirst = true;
        int lineNo = 0;
        boolean leftAligned = true;
        boolean rightAligned = true;
        boolean centered = true;
        double leftEdge = 0;
        double rightEdge = 0;
        double centerX = 0;
        double minLineHeight = 0;
        switch (cell.textLines.count) {
            case 1:
                return TextAlignment.None;
            case 2:

                // With two lines, the tolerance is a sixth of the first line's height; a height of
                // 12 gives 2. Justify needs both edges to match. Center needs matching centres
                // with unmatched left edges. Otherwise the result is Right for left-to-right text,
                // Left for right-to-left text, or None.
                minLineHeight = cell.getFirstTextLine().getHeight() / 6.0;
                leftAligned = DoubleComparer.approxEqual(cell.getFirstTextLine().left, cell.textLines.get(1).left, minLineHeight);
                rightAligned = DoubleComparer.approxEqual(cell.getFirstTextLine().right, cell.textLines.get(1).right, minLineHeight);
                centered = DoubleComparer.approxEqual(cell.getFirstTextLine().getCenterX(), cell.textLines.get(1).getCenterX(),
                        minLineHeight);
                if (leftAligned && rightAligned) {
                    return TextAlignment.Justify;
                } else if (centered && !leftAligned) {
                    return TextAlignment.Center;
                } else if (rightAligned && !cell.hasRtl) {
                    return TextAlignment.Right;
                } else if (leftAligned && cell.hasRtl) {
                    return TextAlignment.Left;
                } else {
                    return TextAlignment.None;
                }
            default:
                // evaluate alignment
                int lineCount = 0;
                // With three or more lines, the tolerance is each line's height divided by 2.1; a
                // height of 21 gives 10. The first line sets the trailing-edge and centre
                // references, and the second line sets the starting-edge reference. For
                // right-to-left text, rightAligned tracks the starting edge and leftAligned the
                // trailing edge.
                for (CellContent line : cell.textLines) {
                    boolean isLastLine = lineCount == (cell.textLines.count - 1);

                    minLineHeight = line.getHeight() / 2.1;

                    if (isFirst) {
                        isFirst = false;
                        if (cell.hasRtl) {
                            leftEdge = line.left;
                        } else {
                            rightEdge = line.right;
                        }

                        centerX = line.getCenterX();
                        lineCount++;
                        continue;
                    }

                    if (lineCount == 1) {
                        if (cell.hasRtl) {
                            rightEdge = line.right;
                        } else {
                            leftEdge = line.left;
                        }

                    } else {
                        if (cell.hasRtl) {
                            if (rightAligned && !DoubleComparer.approxEqual(rightEdge, line.right, minLineHeight)) {
                                rightAligned = false;
                            }
                        } else if (leftAligned && !DoubleComparer.approxEqual(leftEdge, line.left, minLineHeight)) {
                            leftAligned = false;
                        }

                    }

                    // Every line except the last is checked against the trailing edge, so a short
                    // final line does not rule out Justify.
                    if (!isLastLine) {
                        if (cell.hasRtl) {
                            if (leftAligned && !DoubleComparer.approxEqual(leftEdge, line.left, minLineHeight)) {
                                leftAligned = false;
                            }
                        } else if (rightAligned && !DoubleComparer.approxEqual(rightEdge, line.right, minLineHeight)) {
                            rightAligned = false;
                        }

                    }

                    // The centre test covers every line after the first, including the last line.
                    if (centered && !DoubleComparer.approxEqual(centerX, line.getCenterX(), minLineHeight)) {
                        centered = false;
                    }

                    lineCount++;
                }

                // This branch never returns None; text that matches no pattern falls back to Left.
                if (leftAligned && rightAligned) {
                    return TextAlignment.Justify;
                } else if (centered) {
                    return TextAlignment.Center;
                } else if (rightAligned) {
                    return TextAlignment.Right;
                } else {
                    return TextAlignment.Left;
                }
        }
    }
}
