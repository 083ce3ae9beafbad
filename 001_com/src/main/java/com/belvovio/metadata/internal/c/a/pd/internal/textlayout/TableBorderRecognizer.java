/*
 * Finds table cell borders by searching a TableLineSet for drawn lines in bands around each cell
 * and storing the chosen line as a LineFormat on the cell. recognizeCellBorders runs the four side
 * searches in a fixed order, because the top and bottom searches narrow their horizontal range to
 * the left and right borders found first. Row and section steps then read those cell borders:
 * recognizeRowBorders keeps a border only when every cell has one. mergeAdjacentBorders sets each
 * section's common top and bottom borders and drops one of two that meet at the same y. Vertical
 * bands are passed with their larger y first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.TableLineSet;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class TableBorderRecognizer extends LayoutBase {

    /**
     * Vertical inset used by the top-border search on both ends of its band: with the row above
     * ending at 500 and a cell top of 480, the band runs from 504 to 476.
     */
    public static int cellPadding = 4;

    public TableBorderRecognizer(Context context) {
    }

    public TableBorderRecognizer() {
        super();

        initialize(this);
    }

    protected static void initialize(TableBorderRecognizer tableBorderRecognizer) {
    }

    /**
     * Searches x from one seventh of the cell's width inside its right edge to the next box's
     * left, or to maxRight without a neighbour, over the middle two thirds of the cell's height.
     * Example: left 70 and right 140 start the band at 130. Returns every candidate found, even
     * when none was used.
     */
    public static ObjectList<Object> recognizeRightBorder(TableCell cell, Box boxOnRight, TableLineSet lines, double maxRight) {
        // search the band between the cell's right part and the next box, over the middle third of the cell's height
        ObjectList<Object> verticalLines = lines.getVerticalLinesInsideArea(cell.right - (cell.getWidth() / 7.0), boxOnRight == null ? maxRight : boxOnRight.left, cell.getCenterY() + (cell.getHeight() / 3.0), cell.getCenterY() - (cell.getHeight() / 3.0));

        if (verticalLines.count > 0) {
            // Set only when a line was found, so an earlier value would survive an empty search;
            // recognizeCellBorders clears it first.
            cell.borderRight = new LineFormat();

            // The leftmost candidate is the one nearest the cell's right edge.
            Object lineInfo = TableLineSet.findLeftmost(verticalLines);

            ObjectHelper.checkBoolean((Boolean) ObjectHelper.getProperty(lineInfo, "isRendered", true));

            cell.borderRight.pointX = ObjectHelper.getNumericProperty(lineInfo, "Left", true);
            cell.borderRight.setLineProperties(lineInfo);
        }

        return verticalLines;
    }

    public static ObjectList<Object> recognizeTopBorder(TableCell cell, TableLineSet lines, double minTop) {
        // The first row is bounded by minTop; any other row by the bottom of the row above.
        double minPivot = cell.getParentRow().isFirst() ? minTop : cell.getParentRow().upperRow.bottom;
        // With both side borders known, the band is inset 1 unit inside them; otherwise it spans
        // the cell's own left and right.
        ObjectList<Object> horizontalLines = cell.borderLeft != null && cell.borderRight != null ? lines.getHorizontalLinesInsideArea(cell.borderLeft.pointX + 1.0, cell.borderRight.pointX - 1.0, minPivot + cellPadding, cell.top - cellPadding, true) : lines.getHorizontalLinesInsideArea(cell.left, cell.right, minPivot + cellPadding, cell.top - cellPadding, true);

        if (horizontalLines.count > 0) {
            cell.borderTop = new LineFormat();

            Object lineInfo = TableLineSet.findLineAboveCell(cell, horizontalLines);

            ObjectHelper.checkBoolean((Boolean) ObjectHelper.getProperty(lineInfo, "isRendered", true));

            cell.borderTop.pointY = ObjectHelper.getNumericProperty(lineInfo, "Bottom", true);
            cell.borderTop.setLineProperties(lineInfo);
            // The row's top is moved only when this cell and the cell above both have left and
            // right borders and the top padding is smaller than the height.
            if (cell.hasLeftBorder() && cell.hasRightBorder() && cell.cellOnTop != null && cell.getPaddingTop() < cell.getHeight()) {
                if (cell.cellOnTop.hasLeftBorder() && cell.cellOnTop.hasRightBorder()) {
                    double newTop = cell.getParentRow().top - cell.borderTop.lineWidth;

                    // Moves the shared parent row, not just this cell. Example: row top 500, line
                    // width 1, border at 502 gives max(499, 502) = 502.
                    cell.getParentRow().top = Math.max(newTop, cell.borderTop.pointY);
                }
            }
        }

        return horizontalLines;
    }

    public static ObjectList<Object> recognizeLeftBorder(TableCell cell, Box boxOnLeft, TableLineSet lines) {
        // Starts one seventh of the left neighbour's width inside its right edge, or at x 0 with
        // no neighbour, and ends at the cell's left.
        ObjectList<Object> verticalLines = lines.getVerticalLinesInsideArea(boxOnLeft == null ? 0.0 : boxOnLeft.right - (boxOnLeft.getWidth() / 7.0), cell.left, cell.getCenterY() + (cell.getHeight() / 3.0), cell.getCenterY() - (cell.getHeight() / 3.0));

        if (verticalLines.count > 0) {
            cell.borderLeft = new LineFormat();

            // The rightmost candidate is the line nearest the cell.
            Object lineInfo = TableLineSet.findRightmost(verticalLines);

            ObjectHelper.checkBoolean((Boolean) ObjectHelper.getProperty(lineInfo, "isRendered", true));

            cell.borderLeft.pointX = ObjectHelper.getNumericProperty(lineInfo, "Left", true);
            cell.borderLeft.setLineProperties(lineInfo);
        }

        return verticalLines;
    }

    public static ObjectList<Object> recognizeBottomBorder(TableCell cell, TableLineSet lines) {
        // The lower bound is the next row's top, the next container's top for a last row, or 0
        // when there is no next container.
        double maxBottom = cell.getParentRow().isLast() ? (cell.getParentRow().parentContainer == null || cell.getParentRow().parentContainer.isLast() ? 0.0 : cell.getParentRow().parentContainer.lowerContainer.top) : cell.getParentRow().lowerRow.top;

        // The band starts midway between the cell's top and centre: top 100 and centre 80 start it
        // at 90. With both side borders it is inset 2 units inside them.
        ObjectList<Object> horizontalLines = cell.hasLeftBorder() && cell.hasRightBorder() ? lines.getHorizontalLinesInsideArea(cell.borderLeft.pointX + 2.0, cell.borderRight.pointX - 2.0, (cell.top + cell.getCenterY()) / 2.0, maxBottom, true) : lines.getHorizontalLinesInsideArea(cell.left, cell.right, (cell.top + cell.getCenterY()) / 2.0, maxBottom, true);

        if (horizontalLines.count > 0) {
            cell.borderBottom = new LineFormat();

            Object lineInfo = TableLineSet.findLowest(horizontalLines);

            ObjectHelper.checkBoolean((Boolean) ObjectHelper.getProperty(lineInfo, "isRendered", true));

            cell.borderBottom.pointY = ObjectHelper.getNumericProperty(lineInfo, "Bottom", true);
            cell.borderBottom.setLineProperties(lineInfo);

            // The row's bottom is changed only if this cell and the cell below are bordered on
            // both sides and the bottom padding is below the height.
            if (cell.hasLeftBorder() && cell.hasRightBorder() && cell.getPaddingBottom() < cell.getHeight() && cell.cellOnBottom != null && cell.cellOnBottom.hasLeftBorder() && cell.cellOnBottom.hasRightBorder()) {
                double newBottom = cell.getParentRow().bottom + cell.borderBottom.lineWidth;

                // Example: bottom 300, line width 1, border at 298 gives min(301, 298) = 298.
                cell.getParentRow().bottom = Math.min(newBottom, cell.borderBottom.pointY);
            }
        }

        return horizontalLines;
    }

    /**
     * A section gets a common top border only if every cell of its first row has a top border at
     * the very same y; the colour is taken from the first cell alone.
     */
    public static void setCommonTopBorder(TableSection section) {
        boolean consistent = true;
        double pointY = 0.0;
        String color = null;

        int i = 0;

        ObjectList cells = section.firstRow().getCells();

        // With no cells the loop is skipped and a border at y 0 with a null colour is still
        // recorded.
        while (i < cells.count) {
            TableCell cell = (TableCell) cells.get(i++);

            if (!cell.hasTopBorder()) {
                consistent = false;
                break;
            }

            // i has already been advanced, so 1 marks the first cell
            if (i == 1) {
                pointY = cell.borderTop.pointY;
                color = cell.borderTop.color;
            } else if (pointY != cell.borderTop.pointY) {
                consistent = false;
                break;
            }
        }

        if (consistent) {
            section.commonTopBorder = new LineFormat();
            section.commonTopBorder.pointY = pointY;
            section.commonTopBorder.color = color;
        }
    }

    /**
     * Mirror of setCommonTopBorder on the last row's bottom borders, with the same empty-row and
     * exact-match behaviour.
     */
    public static void setCommonBottomBorder(TableSection section) {
        boolean consistent = true;
        double pointY = 0.0;
        String color = null;

        int i = 0;

        ObjectList cells = section.lastRow().getCells();

        while (i < cells.count) {
            TableCell cell = (TableCell) cells.get(i++);

            if (!cell.hasBottomBorder()) {
                consistent = false;
                break;
            }

            // i has already been advanced, so 1 marks the first cell
            if (i == 1) {
                pointY = cell.borderBottom.pointY;
                color = cell.borderBottom.color;
            } else if (pointY != cell.borderBottom.pointY) {
                consistent = false;
                break;
            }
        }

        if (consistent) {
            section.commonBottomBorder = new LineFormat();
            section.commonBottomBorder.pointY = pointY;
            section.commonBottomBorder.color = color;
        }
    }

    public static void unifyRowBorders(TableSection section) {
        // firstRow and lastRow are only asked for when the section has rows.
        if (section.rows.count == 0) {
            return;
        }

        setCommonTopBorder(section);
        setCommonBottomBorder(section);
    }

    /**
     * Walks sections in order, setting each section's common borders before comparing them with
     * the previous section's.
     */
    public static void mergeAdjacentBorders(Table table) {
        TableSection prevSection = null;
        int i = 0;

        while (i < table.sections.count) {
            TableSection section = (TableSection) table.sections.get(i++);

            unifyRowBorders(section);

            // if two sections have adjacent common borders, remove common border of one of them
            if (prevSection != null && prevSection.hasCommonBottomBorder() &&
                    section.hasCommonTopBorder() &&
                    prevSection.commonBottomBorder.pointY == section.commonTopBorder.pointY) {
                double adjacentPointY = section.commonTopBorder.pointY;

                // remove the common border on the side with the larger space
                if (prevSection.lastRow().bottom - adjacentPointY >
                        adjacentPointY - section.firstRow().top) {
                    // Every cell of the last row loses its bottom border and line too, so cells
                    // agree with the section.
                    prevSection.commonBottomBorder = null;

                    int j = 0;

                    ObjectList cells = prevSection.lastRow().getCells();

                    while (j < cells.count) {
                        TableCell cell = (TableCell) cells.get(j++);

                        cell.borderBottom = null;
                        cell.bottomLine = null;
                    }

                } else {
                    section.commonTopBorder = null;
                    int j = 0;

                    ObjectList cells = section.firstRow().getCells();

                    while (j < cells.count) {
                        TableCell cell = (TableCell) cells.get(j++);
                        cell.borderTop = null;
                        cell.topLine = null;
                    }
                }
            }

            // Updated on every pass, so only consecutive sections are compared.
            prevSection = section;
        }
    }

    public static void recognizeCellBorders(Table table, TableCell cell) {
        // Cleared first so that no border from an earlier run survives a search that finds
        // nothing; rows marked isPartOfParagraph end with no borders.
        cell.borderLeft = null;
        cell.borderRight = null;
        cell.borderTop = null;
        cell.borderBottom = null;

        if (cell.getParentRow().isPartOfParagraph) {
            return;
        }

        // Left and right must run before top and bottom, whose search width depends on the side
        // borders.
        recognizeLeftBorder(cell, cell.cellOnLeft, table.lines);
        // The page's unknownCommand value bounds the right search when the cell has no right
        // neighbour, and inEnvironment bounds the top search of a first row.
        recognizeRightBorder(cell, cell.cellOnRight, table.lines, table.getParentPage().unknownCommand);
        recognizeTopBorder(cell, table.lines, table.getParentPage().inEnvironment);
        recognizeBottomBorder(cell, table.lines);
    }

    /**
     * Expects cell borders to be recognised already, since each row only reads them.
     */
    public static void recognizeTableBorders(Table table) {
        int i = 0;

        while (i < table.rows.count) {
            TableRow row = (TableRow) table.rows.get(i++);

            recognizeRowBorders(row);
        }
    }

    /**
     * Assigns a common border only when every cell has one; the stored object is the last visited
     * cell's own LineFormat.
     */
    public static void recognizeRowBorders(TableRow row) {
        DebugLog.log("---- Recognize Row Borders ");

        boolean topAvailable = true;
        boolean bottomAvailable = true;

        LineFormat commonTopBorder = null;
        LineFormat commonBottomBorder = null;

        int i = 0;

        ObjectList cells = row.getCells();

        while (i < cells.count) {
            TableCell cell = (TableCell) cells.get(i++);

            if (topAvailable) {
                topAvailable = cell.hasTopBorder();
            }

            if (bottomAvailable) {
                bottomAvailable = cell.hasBottomBorder();
            }

            commonTopBorder = cell.borderTop;
            commonBottomBorder = cell.borderBottom;

            // Stops early once neither side can still be common.
            if (!topAvailable && !bottomAvailable) {
                break;
            }
        }

        // With no cells both flags stay true and null borders are stored; otherwise an absent
        // border leaves the row's earlier value in place.
        if (topAvailable) {
            row.commonTopBorder = commonTopBorder;
        }

        if (bottomAvailable) {
            row.commonBottomBorder = commonBottomBorder;
        }

        DebugLog.flush();
    }
}
