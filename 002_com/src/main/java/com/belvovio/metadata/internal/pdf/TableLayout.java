/*
 * Lays out a table of rows and cells into PDF content operators, and draws the table's borders and
 * background fill. layoutTable is the entry point, and each call lays out as many rows as fit. It
 * first prepares the column widths with prepareColumnWidths, then computeColumnWidths, which also
 * expands spanned cells once. It then calls each row's layout until one does not fit, writes the
 * finished rows' operators out and removes them, so that the next call resumes after the repeating
 * rows. After the row loop it draws the table border and inserts the background fill ahead of the
 * row content. In layout modes 1 and 2 it then hands the columns past the split index to
 * layoutRemainingColumns. The static helpers turn border and background styles into stroke, curve
 * and fill operators.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.culture.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BlankValue;
import com.belvovio.metadata.internal.c.a.pd.operators.AppendRectangle;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.Fill;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveGraphicsState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetDash;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColor;
import com.belvovio.metadata.internal.c.a.pd.operators.Stroke;

import java.util.Iterator;
import java.util.List;

/**
 Table made of rows and cells that is laid out on a page and draws its borders and background.
 */
public final class TableLayout extends Paragraph {
    /**
     * Lazily created by its getter; setting it to null makes the next get create a fresh default
     * TextFormat.
     */
    private TextFormat defaultCellStyle;
    /**
     Gets the default cell style for this <see cref="TableLayout"/> instance.
     */
    public final TextFormat getDefaultCellStyle() {
        if (defaultCellStyle == null) {
            defaultCellStyle = new TextFormat();
        }
        return defaultCellStyle;
    }

    public final void setDefaultCellStyle(TextFormat value) {
        defaultCellStyle = value;
    }

    /**
     * layoutDone is true while a null marker row sits at the end of rows, appended by
     * layoutRemainingColumns. layoutComputed becomes true at the end of computeColumnWidths, so
     * width fitting and span expansion run only once per instance.
     */
    private boolean layoutDone;
    private boolean layoutComputed;
    private TableRowCollection rows;
    /**
     Gets the list of rows in this <see cref="TableLayout"/> instance.
     */
    public final TableRowCollection getRows() {
        if (rows == null) {
            rows = new TableRowCollection();
        }
        return rows;
    }

    /**
     * Raised by computeColumnWidths to the largest cell count seen in any row and never lowered
     * here; width mode 2 divides the available width by it.
     */
    private int columnCount;
    final int getColumnCount() {
        return columnCount;
    }

    private void setColumnCount(int value) {
        columnCount = value;
    }

    /**
     * Number of rows handled in the current layoutTable call: the index of the last row that fit
     * plus one, or, after a page break in modes 0 and 2 with splitting allowed, the count of
     * non-repeating rows that were written out. layoutRemainingColumns uses it as a row index.
     */
    private int visibleRowCount;
    final int getVisibleRowCount() {
        return visibleRowCount;
    }

    private void setVisibleRowCount(int value) {
        visibleRowCount = value;
    }

    /**
     * When set, layoutTable fills a plain rectangle behind all laid-out rows in this color.
     */
    private PdfColor background;
    /**
     Gets or sets the background.
     */
    public final PdfColor getBackground() {
        return background;
    }

    public final void setBackground(PdfColor value) {
        background = value;
    }

    private TextFragment caption;
    /**
     Gets the caption that is laid out in a copy of the first row.
     */
    public final TextFragment getCaption() {
        return caption;
    }

    /**
     * A value of 1, together with a rounded table border, selects the rounded outline from
     * addBorderLines; any other value draws an inset rectangle or straight lines.
     */
    private int borderMask;
    /**
     Get the border mask for a <see cref="TableLayout"/> instance.
     */
    public final int getBorderMask() {
        return borderMask;
    }

    public final void setBorderMask(int value) {
        borderMask = value;
    }

    /**
     * Rebuilt by prepareColumnWidths and then changed in place by computeColumnWidths,
     * adjustColumnWidths and scaleColumnWidths; every method that reads it expects it to be
     * non-null.
     */
    private double[] columnWidths;
    final double[] getColumnWidths() {
        return columnWidths;
    }

    final void setColumnWidths(double[] value) {
        columnWidths = value;
    }

    /**
     * Applied to every cell of the first repeatingRowCount rows at the start of each layoutTable
     * call, including its background color.
     */
    private TextFormat repeatingRowsStyle;
    /**
     Gets the repeating rows style for all the rows/cells in this <see cref="TableLayout"/> instance.
     */
    public final TextFormat getRepeatingRowsStyle() {
        return repeatingRowsStyle;
    }

    public final void setRepeatingRowsStyle(TextFormat value) {
        repeatingRowsStyle = value;
    }

    /**
     * layoutRemainingColumns removes the cells from this index up to the row's original cell
     * count, so each re-queued row keeps its first splitIndex cells plus any cells beyond the
     * original count.
     */
    private int splitIndex;
    /**
     Gets or sets the column index at which the rows are split.
     */
    public final int getSplitIndex() {
        return splitIndex;
    }

    public final void setSplitIndex(int value) {
        splitIndex = value;
    }

    /**
     * The first rows of the list, kept at the front across page breaks; layoutTable clones them
     * for each continuation and never removes them.
     */
    private int repeatingRowCount;
    /**
     Gets or sets the number of rows to repeat on each page.
     */
    public final int getRepeatingRowCount() {
        return repeatingRowCount;
    }

    public final void setRepeatingRowCount(int value) {
        repeatingRowCount = value;
    }

    /**
     * Space-separated width tokens, each either a percentage of the available width or a length
     * read by parseLength; null makes every column use the default column width.
     */
    private String columnWidthsText;
    /**
     Gets or sets the column widths.
     */
    public final String getColumnWidthsText() {
        return columnWidthsText;
    }

    public final void setColumnWidthsText(String value) {
        columnWidthsText = value;
    }

    /**
     * Values checked in this class: 0 scales columns down to fit and clips absolute widths; 1 and
     * 2 continue with the remaining columns after the rows are laid out, and 2 also relays them at
     * once; 3, with splitting disabled, first checks whether the whole table fits.
     */
    private int layoutMode;
    /**
     The layout mode.
     */
    public final int getLayoutMode() {
        return layoutMode;
    }

    public final void setLayoutMode(int value) {
        layoutMode = value;
    }

    private Band border;
    /**
     Gets or sets the border.
     */
    public final Band getBorder() {
        return border;
    }

    public final void setBorder(Band value) {
        border = value;
    }

    /**
     * A length string for parseLength; the default "100" gives columns 100 units wide.
     */
    private String defaultColumnWidth;
    /**
     Gets or sets the width of the default column.
     */
    public final String getDefaultColumnWidth() {
        if (defaultColumnWidth == null) {
            defaultColumnWidth = "100";
        }
        return defaultColumnWidth;
    }

    public final void setDefaultColumnWidth(String value) {
        defaultColumnWidth = value;
    }

    private Band tableBorder;
    /**
     Gets or sets the border drawn around the table.
     */
    public final Band getTableBorder() {
        return tableBorder;
    }

    public final void setTableBorder(Band value) {
        tableBorder = value;
    }

    /**
     * Not read by layout in this class, which uses getParagraphMargin() instead; deepClone carries
     * it over.
     */
    private Margins margin;
    /**
     Gets or sets the margin.
     */
    public final Margins getMargin() {
        return margin;
    }

    public final void setMargin(Margins value) {
        margin = value;
    }

    /**
     * Center makes prepareColumnWidths shrink the columns to fit the width or move the table's
     * left position (top) to center it, and it turns off the clipping of absolute widths.
     */
    private TableAlignment alignment = TableAlignment.Left;
    /**
     Gets or sets the horizontal alignment.
     */
    public final TableAlignment getAlignment() {
        return alignment;
    }

    public final void setAlignment(TableAlignment value) {
        alignment = value;
    }

    /**
     * Used as the horizontal start: when non-zero, layoutTable puts it into currentPosition[0],
     * and a zero bit pattern means it is unset.
     */
    private float top;
    /**
     Gets or sets the start position of the left border of the table.
     */
    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }

    /**
     * When non-zero, layoutTable sets the vertical position to the page height minus this value.
     * It is reset to 0 on a non-flag pass when it exceeds the top margin, so later calls start at
     * the normal position.
     */
    private float bottom;
    /**
     Gets or sets the distance between the top of the table and the top of the page.
     */
    public final float getBottom() {
        return bottom;
    }

    public final void setBottom(float value) {
        bottom = value;
    }

    /**
     * In layout mode 3, false triggers the whole-table height check. In modes 0 and 2 it must be
     * true for rows to be written out and removed at a page break.
     */
    private boolean allowSplit = true;
    /**
     Gets or sets a value indicating whether [allow split].
     */
    public final boolean isAllowSplit() {
        return allowSplit;
    }

    public final void setAllowSplit(boolean value) {
        allowSplit = value;
    }

    /**
     * When false, computeColumnWidths adds each column's widest horizontal cell border to that
     * column's width.
     */
    private boolean columnAdjustment;
    /**
     Gets or sets a value indicating whether column width is adjusted by <see cref="TableLayout"/>.
     */
    public final boolean isColumnAdjustment() {
        return columnAdjustment;
    }

    public final void setColumnAdjustment(boolean value) {
        columnAdjustment = value;
    }

    /**
     * 1 clears the widths and grows each column to fit its cell content; 2 splits the available
     * width equally among the columns.
     */
    private int widthMode;
    /**
     Gets or sets the width mode for this <see cref="TableLayout"/> instance.
     */
    public final int getWidthMode() {
        return widthMode;
    }

    public final void setWidthMode(int value) {
        widthMode = value;
    }

    /**
     * Taken from layoutTable's overflow argument and passed back into the nested layoutTable call
     * made by layoutRemainingColumns.
     */
    private boolean overflowed;
    final boolean isOverflowed() {
        return overflowed;
    }

    private void setOverflowed(boolean value) {
        overflowed = value;
    }

    private TextFormat[] extraCells;
    final TextFormat[] getExtraCells() {
        return extraCells;
    }

    /**
     * Sums the bottom offsets of this table and of every parent table above it; for example,
     * bottom 20 inside a parent with bottom 30 gives 50.
     */
    final double getAbsoluteTop() {
        TableLayout table = this;
        double result = table.getBottom();
        while (table.getParentTable() != null) {
            table = table.getParentTable();
            result += table.getBottom();
        }
        return result;
    }

    private TableLayout parentTable;
    final TableLayout getParentTable() {
        return parentTable;
    }

    final void setParentTable(TableLayout value) {
        parentTable = value;
    }

    /**
     * Plain sum of the current column widths, for example [120, 80, 100] gives 300; the widths
     * array must already exist.
     */
    private double totalColumnWidth() {
        double sum = 0f;
        for (int cci = 0; cci < getColumnWidths().length; cci++) {
            sum += getColumnWidths()[cci];
        }
        return sum;
    }

    /**
     * Integer.MIN_VALUE means no marked-content id. layoutTable wraps its operators in a
     * marked-content sequence only when the id is above -1 and the structure tag is non-empty.
     */
    private int markedContentId;
    private String structureTag;
    /**
     Structure tag of the table.
     */
    final String getStructureTag() {
        return structureTag;
    }

    final void setStructureTag(String value) {
        structureTag = value;
    }

    final int getMarkedContentId() {
        return markedContentId;
    }

    final void setMarkedContentId(int value) {
        markedContentId = value;
    }

    /**
     Initializes a new instance of the <see cref="TableLayout"/> class.
     */
    public TableLayout() {
        // The id starts negative so that no marked-content operators are written until a caller
        // assigns a real id and a tag.
        markedContentId = Integer.MIN_VALUE;
        setAllowSplit(true);
        setDefaultColumnWidth("100");
        setAlignment(TableAlignment.Left);
        setStructureTag(null);
        setMarkedContentId(Integer.MIN_VALUE);
    }

    /**
     * Adds the scaled top and bottom line widths and skips missing sides; for example, top 1
     * scaled by 2 plus bottom 0.5 scaled by 1 gives 2.5.
     */
    static double verticalBorderWidth(Band border) {
        double width = 0f;
        if (border != null) {
            if (border.getTop() != null) {
                width += border.getTop().getLineWidth() * border.getTop().getWidthScale();
            }
            if (border.getBottom() != null) {
                width += border.getBottom().getLineWidth() * border.getBottom().getWidthScale();
            }
        }
        return width;
    }

    /**
     * Adds the scaled left and right line widths; computeColumnWidths and getTotalWidth use it to
     * find the widest border in each column.
     */
    static double horizontalBorderWidth(Band border) {
        double width = 0f;
        if (border != null) {
            if (border.getLeft() != null) {
                width += border.getLeft().getLineWidth() * border.getLeft().getWidthScale();
            }
            if (border.getRight() != null) {
                width += border.getRight().getLineWidth() * border.getRight().getWidthScale();
            }
        }
        return width;
    }

    /**
     * Indexes past the end reuse the last width, so widths [50, 80] give 80 for column 3; an empty
     * widths array cannot be indexed.
     */
    double getColumnWidth(int col) {
        return col > getColumnWidths().length - 1 ? getColumnWidths()[getColumnWidths().length - 1] : getColumnWidths()[col];
    }

    /**
     * Emits one stroked segment from p1 to p2 in the style's color converted to RGB, and does
     * nothing when the style is null or its line width is exactly zero by bit pattern.
     */
    static void appendBorderLine(GenericList<ContentOperator> result, Binding style, Point p1, Point p2) {
        if (style != null && Double.doubleToRawLongBits(style.getLineWidth()) != 0L) {
            // Dash settings are wrapped in save and restore state so that they do not carry over
            // to the solid lines stroked later in the same stream.
            if (style.getDashArray() != null || style.getDashPhase() != 0) {
                result.addItem(new SaveGraphicsState());
                result.addItem(new SetDash(style.getDashArray(), style.getDashPhase()));
            }
            result.addItem(new SetStrokeColor(style.getColor().getColorData().toRgb().getComponents()));
            result.addItem(new SetLineWidth(style.getLineWidth()));
            result.addItem(new MoveTo(p1.getX(), p1.getY()));
            result.addItem(new LineTo(p2.getX(), p2.getY()));
            result.addItem(new Stroke());
            // Uses the same test as the save above, so every saved state is restored and the stack
            // stays balanced.
            if (style.getDashArray() != null || style.getDashPhase() != 0) {
                result.addItem(new RestoreGraphicsState());
            }
        }
    }

    /**
     * Strokes a rectangle whose width and height are p2 minus p1, so the height comes out negative
     * when p2 lies below p1, as it does for the callers here.
     */
    private static void appendInsetBorderLine(Binding style, Point p1, Point p2, GenericList<ContentOperator> result) {
        if (style != null && Double.doubleToRawLongBits(style.getLineWidth()) != 0L) {
            result.addItem(new SetStrokeColor(style.getColor().getColorData().toRgb().getComponents()));
            result.addItem(new SetLineWidth(style.getLineWidth()));
            result.addItem(new AppendRectangle(p1.getX(), p1.getY(), p2.getX() - p1.getX(), p2.getY() - p1.getY()));
            result.addItem(new Stroke());
            if (style.isDoubleLine()) {
                // The second line lies two line widths outside the first; with width 1, dx is 2,
                // the rectangle starts 2 further left and 2 higher, and is 4 wider and 4 taller in
                // the downward direction.
                float dx = style.getLineWidth() * 2f;

                result.addItem(new AppendRectangle(p1.getX() - dx, p1.getY() + dx, p2.getX() - p1.getX() + dx * 2f, p2.getY() - p1.getY() - dx * 2f));
                result.addItem(new Stroke());
            }
        }
    }

    /**
     Adds the border lines.
     @param styles The style.
     @param p1      The p1.
     @param p2      The p2.
     @param list    The list.
     @param radius  The radius.
     */
    public static void addBorderLines(Binding styles, Point p1, Point p2, List<ContentOperator> list, double radius) {
        // Builds one closed rounded outline with p1 as the top-left and p2 as the bottom-right
        // corner. Each side stops radius short of the corners, and each corner curve is given the
        // corner point first and the point radius along the next side second. A null style or a
        // zero line width emits nothing.
        if (styles == null || Double.doubleToRawLongBits(styles.getLineWidth()) == 0L) {
            return;
        }

        //Pen color
        list.add(new SetStrokeColor(styles.getColor().getColorData().toRgb().getComponents()));

        //Pen line width
        list.add(new SetLineWidth(styles.getLineWidth()));

        //Move to new start point for path
        list.add(new MoveTo(p1.getX() + radius, p1.getY()));

        //Line top
        list.add(new LineTo(p2.getX() - radius, p1.getY()));

        //Rounded corner right, top
        list.add(new CurveTo(p2.getX(), p1.getY(), p2.getX(), p1.getY() - radius));

        //Line right
        list.add(new LineTo(p2.getX(), p2.getY() + radius));

        //Rounded corner right, bottom
        list.add(new CurveTo(p2.getX(), p2.getY(), p2.getX() - radius, p2.getY()));

        //Line bottom
        list.add(new LineTo(p1.getX() + radius, p2.getY()));

        //Rounded corner left, bottom
        list.add(new CurveTo(p1.getX(), p2.getY(), p1.getX(), p2.getY() + radius));

        //Line left
        list.add(new LineTo(p1.getX(), p1.getY() - radius));

        //Rounded corner left top
        list.add(new CurveTo(p1.getX(), p1.getY(), p1.getX() + radius, p1.getY()));

        // Stroke path
        list.add(new Stroke());
    }

    /**
     * Returns 0 for a missing side, otherwise the line width times its scale factor, as used for
     * the space the table border takes at the bottom.
     */
    static double getScaledLineWidth(Binding style) {
        return style == null ? 0.0 : style.getLineWidth() * style.getWidthScale();
    }

    /**
     * Returns the unscaled line width, or 0 for a missing side; drawCellBorders halves it to
     * offset lines from the cell edge.
     */
    static double getBorderLineWidth(Binding style) {
        return style == null ? 0.0 : style.getLineWidth();
    }

    /**
     * Draws the second, outer line of each side styled as double, plus the short joining segments.
     * Each Diff value is twice the line width of a double side and 0 otherwise, for example a
     * double top line of width 1.5 gives rightDiff 3. Note the pairing as written: rightDiff comes
     * from the top side and topDiff from the right. The space parameters arrive in the order
     * drawCellBorders passes them.
     */
    static void drawBorderCorners(Band border, Point currentPosition, Point size, GenericList<ContentOperator> operators, double leftSpace, double topSpace, double bottomSpace, double rightSpace) {

        double leftDiff = border.getLeft() == null || !border.getLeft().isDoubleLine() ? 0f : border.getLeft().getLineWidth() * 2f;
        double topDiff = border.getRight() == null || !border.getRight().isDoubleLine() ? 0f : border.getRight().getLineWidth() * 2f;
        double rightDiff = border.getTop() == null || !border.getTop().isDoubleLine() ? 0f : border.getTop().getLineWidth() * 2f;
        double bottomDiff = border.getBottom() == null || !border.getBottom().isDoubleLine() ? 0f : border.getBottom().getLineWidth() * 2f;

        // The top side is double: the outer top line runs past both ends by the neighbors' Diff
        // values, and a vertical joining segment is added at each end whose neighboring side is
        // single.
        if (Double.doubleToRawLongBits(rightDiff) != 0L) {
            if (!border.getRight().isDoubleLine()) {
                appendBorderLine(operators, border.getTop(), new Point(size.getX() + topSpace, currentPosition.getY() + bottomSpace + rightDiff), new Point(size.getX() + topSpace, currentPosition.getY() + bottomSpace));
            }

            appendBorderLine(operators, border.getTop(), new Point(currentPosition.getX() - leftSpace * 2f - leftDiff, currentPosition.getY() + bottomSpace + rightDiff), new Point(size.getX() + topSpace * 2f + topDiff, currentPosition.getY() + bottomSpace + rightDiff));

            if (!border.getLeft().isDoubleLine()) {
                appendBorderLine(operators, border.getLeft(), new Point(currentPosition.getX() - leftSpace, currentPosition.getY() + bottomSpace + rightDiff), new Point(currentPosition.getX() - leftSpace, currentPosition.getY() + bottomSpace));
            }
        }

        // The right side is double: the outer right line runs between the outer top and bottom
        // offsets, with horizontal joining segments where the bottom or top side is single.
        if (Double.doubleToRawLongBits(topDiff) != 0L) {
            if (!border.getBottom().isDoubleLine()) {
                appendBorderLine(operators, border.getBottom(), new Point(size.getX() + topSpace * 2f, size.getY() - rightSpace), new Point(size.getX() + topSpace * 2f + topDiff, size.getY() - rightSpace));
            }

            appendBorderLine(operators, border.getRight(), new Point(size.getX() + topDiff + topSpace, currentPosition.getY() + rightDiff), new Point(size.getX() + topDiff + topSpace, size.getY() - bottomDiff));

            if (!border.getTop().isDoubleLine()) {
                appendBorderLine(operators, border.getTop(), new Point(size.getX() + topSpace * 2f, currentPosition.getY() + bottomSpace), new Point(size.getX() + topDiff + topSpace * 2f, currentPosition.getY() + bottomSpace));
            }
        }

        // The bottom side is double: the outer bottom line is drawn right to left, matching the
        // direction of the inner bottom line.
        if (Double.doubleToRawLongBits(bottomDiff) != 0L) {
            if (!border.getLeft().isDoubleLine()) {
                appendBorderLine(operators, border.getLeft(), new Point(currentPosition.getX() - leftSpace, size.getY() - rightSpace), new Point(currentPosition.getX() - leftSpace, size.getY() - rightSpace - bottomDiff));
            }

            appendBorderLine(operators, border.getBottom(), new Point(size.getX() + topSpace * 2f + topDiff, size.getY() - rightSpace - bottomDiff),
                    new Point(currentPosition.getX() - leftSpace * 2f - leftDiff, size.getY() - rightSpace - bottomDiff));

            if (!border.getRight().isDoubleLine()) {
                appendBorderLine(operators, border.getRight(), new Point(size.getX() + topSpace, size.getY()), new Point(size.getX() + topSpace, size.getY() - bottomDiff));
            }
        }

        // The left side is double: the outer left line is drawn bottom to top, and a bottom
        // joining segment is added when the bottom side is single.
        if (Double.doubleToRawLongBits(leftDiff) != 0L) {
            appendBorderLine(operators, border.getLeft(), new Point(currentPosition.getX() - leftSpace - leftDiff, size.getY() - bottomDiff), new Point(currentPosition.getX() - leftSpace - leftDiff, currentPosition.getY() + rightDiff));

            if (!border.getBottom().isDoubleLine()) {
                appendBorderLine(operators, border.getRight(), new Point(currentPosition.getX() - leftSpace * 2f, size.getY() - rightSpace), new Point(currentPosition.getX() - leftSpace * 2f - leftDiff, size.getY() - rightSpace));
            }
        }
    }

    /**
     * currentPosition is the top-left and size the bottom-right corner. The half widths move each
     * line by half its stroke so that it sits outside the cell box; for example, a left width of 2
     * draws the left line at x minus 1. With mask 1, only rounded borders draw anything here.
     */
    static void drawCellBorders(Band border, Point currentPosition, Point size, GenericList<ContentOperator> operators, int borderMask) {
        if (border == null) {
            return;
        }

        double leftSpace = TableLayout.getBorderLineWidth(border.getLeft()) / 2f;
        double topSpace = TableLayout.getBorderLineWidth(border.getRight()) / 2f;
        double rightSpace = TableLayout.getBorderLineWidth(border.getTop()) / 2f;
        double bottomSpace = TableLayout.getBorderLineWidth(border.getBottom()) / 2f;

        if (borderMask == 1) {
            if (border.isRounded()) {
                addBorderLines(border.getTop(), new Point(currentPosition.getX() - leftSpace, currentPosition.getY() + rightSpace),
                        new Point(size.getX() + topSpace, size.getY() - bottomSpace), operators, border.getRadius());
            }
        } else {
            if (border.isRounded()) {
                appendInsetBorderLine(border.getTop(), new Point(currentPosition.getX() - leftSpace, currentPosition.getY() + rightSpace),
                        new Point(size.getX() + topSpace, size.getY() - bottomSpace), operators);
            } else {
                // Draw each side as a separate line
                appendBorderLine(operators, border.getTop(), new Point(currentPosition.getX() - leftSpace * 2f, currentPosition.getY() + rightSpace),
                        new Point(size.getX() + topSpace * 2f, currentPosition.getY() + rightSpace));

                appendBorderLine(operators, border.getRight(), new Point(size.getX() + topSpace, currentPosition.getY()), new Point(size.getX() + topSpace, size.getY()));

                appendBorderLine(operators, border.getBottom(), new Point(size.getX() + topSpace * 2f, size.getY() - bottomSpace),
                        new Point(currentPosition.getX() - leftSpace * 2f, size.getY() - bottomSpace));

                appendBorderLine(operators, border.getLeft(), new Point(currentPosition.getX() - leftSpace, size.getY()), new Point(currentPosition.getX() - leftSpace, currentPosition.getY()));

                // Corners are added after the four single lines, so that any double-line outer
                // strokes and joins are drawn over the inner lines.
                drawBorderCorners(border, currentPosition, size, operators, leftSpace, topSpace, rightSpace, bottomSpace);
            }
        }
    }

    /**
     * With the rounded flag, a curve is appended through p1 to p2 from the current point;
     * otherwise two straight lines go to p1 and then p2, which keeps the corner square. Either way
     * the side then continues straight to p3.
     */
    private static void addBorderSegment(Point p1, Point p2, Point p3, boolean border, GenericList<ContentOperator> operators) {
        if (border) {
            operators.addItem(new CurveTo(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
        } else {
            operators.addItem(new LineTo(p1.getX(), p1.getY()));
            operators.addItem(new LineTo(p2.getX(), p2.getY()));
        }
        operators.addItem(new LineTo(p3.getX(), p3.getY()));
    }

    /**
     This method is used for drawing the background.
     @param start       start point
     @param width       width of the background
     @param height      height of the background
     @param background  background
     @param operators   operators list
     @param borderStyle bit flags of the rounded sides (1 top, 2 right, 4 bottom, 8 left); 0 draws a plain rectangle
     @param radius      rounding radius
     */
    static void drawBackground(Point start, double width, double height, PdfColor background, GenericList<ContentOperator> operators, int borderStyle, double radius) {
        // Does nothing without a color. height is signed: layoutTable passes the end position
        // minus the start, which is negative, so endY lies below start. For example, start (10,
        // 700), width 200 and height -50 give endX 210 and endY 650.
        if (background == null) {
            return;
        }
        operators.addItem(new SetFillColor(background.getColorData().toRgb().getComponents()));
        if (borderStyle == 0) {
            operators.addItem(new AppendRectangle(start.getX(), start.getY(), width, height));
        } else {
            double endX = start.getX() + width;
            double endY = start.getY() + height;

            // The path starts on the left edge, radius below the top-left corner, so the first
            // segment can either curve round that corner or go straight into it.
            operators.addItem(new MoveTo(start.getX(), start.getY() - radius));
            // top side
            addBorderSegment(start, new Point(start.getX() + radius, start.getY()), new Point(endX - radius, start.getY()), (1 & borderStyle) == 1, operators);
            // right side
            addBorderSegment(new Point(endX, start.getY()), new Point(endX, start.getY() - radius), new Point(endX, endY + radius), (2 & borderStyle) == 2, operators);
            // bottom side
            addBorderSegment(new Point(endX, endY), new Point(endX - radius, endY), new Point(start.getX() + radius, endY), (4 & borderStyle) == 4, operators);
            // left side
            addBorderSegment(new Point(start.getX(), endY), new Point(start.getX(), endY + radius), new Point(start.getX(), start.getY() - radius), (8 & borderStyle) == 8, operators);
        }

        // A single fill paints either the rectangle or the four-segment path built above, using
        // the fill color set first.
        operators.addItem(new Fill());
    }

    /**
     Adjusts the top border.
     @param currentPositon The current positon.
     @param size the size.
     @param borderWidth the border width.
     */
    static void adjustTopBorder(double[] currentPositon/*ref*/, double[] size/*ref*/, Band border, double borderWidth) {
        if (border != null && border.getTop() != null) {
            size[0] -= border.getTop().getLineWidth();
        }
        currentPositon[0] += borderWidth;
    }

    /**
     * Continues with the columns past the split index. The first call appends a null marker after
     * the original rows. Each call clones the rows written this pass, trims the columns already
     * drawn, moves the rows that still have columns to the end of the list and removes the
     * originals. Reaching the marker at the visible-row index means every original row has been
     * processed once. It returns true once only the repeating rows remain, and true at once when
     * flag is set.
     */
    private boolean layoutRemainingColumns(double[] currentPosition/*ref*/, double[] bottomLimit/*ref*/, double size, Strings textState, boolean flag, GenericList<ContentOperator> operators) {
        if (flag) {
            return true;
        }

        if (!layoutDone) {
            getRows().add(null);
            layoutDone = true;
        }

        // When the marker sits right after the rows just written, the original rows are used up,
        // so the marker is dropped and the repeating rows are trimmed to match the remaining
        // columns.
        if (getRows().get(getVisibleRowCount()) == null) {
            getRows().removeAt(getVisibleRowCount());

            layoutDone = false;

            for (int i = 0; i < getRepeatingRowCount(); i++) {
                getRows().set(i, CastHelper.as(getRows().get(i).deepClone(), TableRow.class));
                TableRow row = getRows().get(i);
                if (row.getCells().getCount() > row.getOriginalCellCount()) {

                    row.getCells().removeRange(getSplitIndex(), row.getOriginalCellCount() - getSplitIndex());
                }
            }
        }

        // For example, with 1 repeating row and 4 visible rows, rows 1 to 3 are cloned, trimmed,
        // and those that still have columns are appended at the end. The removeRange below then
        // drops the originals at indexes 1 to 3.
        for (int i = getRepeatingRowCount(); i < getVisibleRowCount(); i++) {
            getRows().set(i, CastHelper.as(getRows().get(i).deepClone(), TableRow.class));
            TableRow row = getRows().get(i);
            if (row.getCells().getCount() > row.getOriginalCellCount()) {
                row.getCells().removeRange(getSplitIndex(), row.getOriginalCellCount() - getSplitIndex());
                getRows().add(row);
            }
        }

        getRows().removeRange(getRepeatingRowCount(), getVisibleRowCount() - getRepeatingRowCount());

        // Only the repeating rows being left means that no column set remains to be laid out.
        flag = getRows().getCount() == getRepeatingRowCount();

        // Mode 2 lays out the next column set at once, inside the same call, using the page's
        // bottom margin as the reserved row height.
        if (!flag && getLayoutMode() == 2) {
            flag = layoutTable(currentPosition, bottomLimit, false, size, textState.getLayoutInfo().getMargin().getBottom(),
                    textState, isOverflowed(), operators);
        }
        return flag;
    }

    /**
     * Only shrinks, and scales every column by the same factor; for example, widths 200 and 200
     * with size 300 give a scale of 0.75 and widths of 150 each. A zero total leaves the widths
     * unchanged.
     */
    private void scaleColumnWidths(double size) {
        double width = totalColumnWidth();
        if (width > 0f && size < width) {
            final double scale = size / width;
            for (int i = 0; i < getColumnWidths().length; i++) {
                getColumnWidths()[i] *= scale;
            }
        }
    }

    /**
     * Grows each column to fit the first paragraph of its cell; the horizontalStartPosition
     * argument is the per-column border width array. Only cells with a column span of 1 can widen
     * a column, and a column is never narrowed here. In layout mode 0 the columns are then scaled
     * down to fit size.
     */
    private void adjustColumnWidths(TableRow row, double[] horizontalStartPosition, double size) {
        for (int i = 0; i < row.getCells().getCount(); i++) {
            TableCell cell = row.getCells().get(i);
            if (cell.getParagraphs().getCount() <= 0) {
                continue;
            }

            // The cell's left and right padding added together, or 0 when no padding is set.
            double leftCellBorder = cell.getPadding() == null ? 0f : cell.getPadding().getLeft() + cell.getPadding().getRight();

            // Single-width cell; see if its width should increase
            double minWidth = getColumnWidths()[i];

            if (CastHelper.is(cell.getParagraphs().get(0), TextFragment.class)) {
                final TextFragment text = CastHelper.as(cell.getParagraphs().get(0), TextFragment.class);
                // For example, text 40 wide with padding 2 and 2 and a border of 1 needs 45.01,
                // and the extra 0.01 keeps the text from wrapping on rounding.
                minWidth = text.getTextState().measureWidth(text.getText()) + leftCellBorder + horizontalStartPosition[i] + 0.01;
            } else if (CastHelper.is(cell.getParagraphs().get(0), NestedTable.class)) {
                final LayoutParagraph nestedTable = CastHelper.as(cell.getParagraphs().get(0), LayoutParagraph.class);
                double availableWidth = 0f;
                // The other columns' widths are summed, leaving out this column and the last one,
                // and the nested table is measured against what remains of size.
                for (int j = 0; j < getColumnWidths().length - 1; j++) {
                    if (i != j) {
                        availableWidth += getColumnWidths()[j];
                    }
                }

                minWidth = nestedTable.measureWidth(size - availableWidth);
            }

            if (minWidth > getColumnWidths()[i] && cell.getColSpan() == 1) {
                getColumnWidths()[i] = minWidth;
            }
        }

        if (getLayoutMode() == 0) {
            scaleColumnWidths(size);
        }
    }

    /**
     * Gives every cell in the row its column width and expands each unprocessed spanning cell. A
     * deep clone is placed at every other covered row and column, inserted at the column index or
     * appended when the row is shorter. For example, a cell at row 0, column 0 spanning 2 by 2
     * gets copies at (0,1), (1,0) and (1,1).
     */
    private void expandSpannedCells(TableRow row, int rowIndex) {
        for (int i = 0; i < row.getCells().getCount(); i++) {
            TableCell cell = row.getCells().get(i);
            cell.setWidth(getColumnWidth(i));

            if (cell.getRowSpan() == 1 && cell.getColSpan() == 1 || cell.isSpanProcessed()) {
                continue;
            }

            for (int r = rowIndex; r < cell.getRowSpan() + rowIndex; r++) {
                for (int c = i; c < cell.getColSpan() + i; c++) {
                    if (r == rowIndex && c == i) {
                        continue;
                    }

                    TableCell clonedCell = CastHelper.as(cell.deepClone(), TableCell.class);

                    // If the span reaches past the last row, no copy is placed. Instead the last
                    // row's cell in this column takes over the row span and is marked unprocessed.
                    if (r > getRows().getCount() - 1) {
                        getRows().get(getRows().getCount() - 1).getCells().get(i).setSpanProcessed(false);
                        getRows().get(getRows().getCount() - 1).getCells().get(i).setRowSpan(cell.getRowSpan());
                    } else {
                        TableRow destinationRow = getRows().get(r);

                        if (destinationRow.getCells().getCount() > c) {
                            destinationRow.getCells().insert(c, clonedCell);
                        } else {
                            destinationRow.getCells().add(clonedCell);
                        }

                        clonedCell.setSpanCopy(true);

                        // Every copy except the bottom-right one becomes a processed 1 by 1 cell;
                        // the last copy keeps the span values.
                        if (r != cell.getRowSpan() + rowIndex - 1 || c != cell.getColSpan() + i - 1) {
                            clonedCell.setColSpan(1);
                            clonedCell.setRowSpan(1);
                            clonedCell.setSpanProcessed(true);
                        }
                    }
                }
            }
            cell.setSpanProcessed(true);
        }
    }

    /**
     * Runs once per instance and needs widths from prepareColumnWidths. It gathers the column
     * count and the widest border per column, adds the width of any nested table, and applies
     * width mode 2 or the border widths. It then fits the widths to content in mode 1 and finally
     * expands spanned cells.
     */
    private void computeColumnWidths(double size) {
        if (layoutComputed || getColumnWidths() == null) {
            return;
        }

        double[] maxBorderWidth = new double[getColumnWidths().length];
        for (int i = 0; i < maxBorderWidth.length; i++) {
            maxBorderWidth[i] = 0f;
            if (getWidthMode() == 1) {
                getColumnWidths()[i] = 0f;
            }

        }
        for (int r = 0; r < getRows().getCount(); r++) {
            if (r % 100 == 0) {}
            TableRow row = getRows().get(r);
            if (row == null) {
                continue;
            }
            if (row.getCells().getCount() > getColumnCount()) {
                setColumnCount(row.getCells().getCount());
            }

            row.setTable(this);

            for (int i = 0; i < row.getCells().getCount(); i++) {
                TableCell cell = row.getCells().get(i);

                // A cell still at Center takes its row's alignment when the row sets one other
                // than None.
                if (row.getHorizontalAlignment() != CellAlignment.None && cell.getHorizontalAlignment() == CellAlignment.Center) {
                    cell.setHorizontalAlignment(row.getHorizontalAlignment());
                }

                if (cell.getBorder() != null) {
                    double width = horizontalBorderWidth(cell.getBorder());
                    if (i < maxBorderWidth.length && maxBorderWidth[i] < width) {
                        maxBorderWidth[i] = width;
                    }
                }

                // Add the width of nested tables
                TableLayout table = cell.getNestedTable();
                if (table != null) {
                    // Nested table widths are added on top of the border width, so in mode 1 the
                    // fitting pass also allows for them.
                    maxBorderWidth[i] += table.getTotalWidth();
                }
            }
        }

        if (getWidthMode() == 2) {
            // Mode 2 gives every column an equal share; for example, 300 wide with 4 columns gives
            // 75 each. Only entries that exist in the widths array are written.
            double scale = size / getColumnCount();
            for (int i = 0; i < getColumnCount() && i < getColumnWidths().length; i++) {
                getColumnWidths()[i] = scale;
            }
        }

        // Each column grows by the widest left-plus-right border found in it; for example, width
        // 100 with a widest border of 1 plus 1 becomes 102.
        if (!isColumnAdjustment()) {
            for (int i = 0; i < maxBorderWidth.length; i++) {
                getColumnWidths()[i] += maxBorderWidth[i];
            }
        }

        // Adjust column widths to the cell contents when the width mode is 1
        for (int r = 0; r < getRows().getCount(); r++) {
            TableRow row = getRows().get(r);
            // Width mode 1 fits the columns to content; the per-column border widths are passed so
            // that the measured width includes them.
            if (row != null && getWidthMode() == 1) {
                adjustColumnWidths(row, maxBorderWidth, size);
            }
        }

        // Expand the spanned cells
        for (int r = 0; r < getRows().getCount(); r++) {
            TableRow row = getRows().get(r);
            if (row != null) {
                expandSpannedCells(row, r);
            }
        }

        layoutComputed = true;
    }

    /**
     * Sums the heights of the first repeatingRowCount rows, which must exist and not be null.
     */
    double getRepeatingRowsHeight() {
        double height = 0f;
        for (int i = 0; i < getRepeatingRowCount(); i++) {
            height = height + getRows().get(i).getHeight();
        }
        return height;
    }

    /**
     * Prepares widths against a reference width of 1000 to size the array, then adds up, per
     * column, the widest horizontal cell border plus the total width of any nested table,
     * recursing into nested tables. The column widths themselves are not part of the sum.
     */
    double getTotalWidth() {
        double width = 0f;
        prepareColumnWidths(1000f, null);
        double[] maxBorderWidth = new double[BlankValue.of(getColumnWidths()).getLength()];
        for (int i = 0; i < BlankValue.of(maxBorderWidth).getLength(); i++) {
            maxBorderWidth[i] = 0f;
        }
        for (int i = 0; i < getRows().getCount(); i++) {
            TableRow row = getRows().get(i);
            if (row != null) {
                row.setTable(this);
                for (int cellIndex = 0; cellIndex < row.getCells().getCount(); cellIndex++) {
                    final TableCell cell = row.getCells().get(cellIndex);
                    if (cell.getBorder() != null) {
                        double w = horizontalBorderWidth(cell.getBorder());
                        if (maxBorderWidth[cellIndex] < w) {
                            maxBorderWidth[cellIndex] = w;
                        }
                    }
                    // Add the width of nested tables
                    TableLayout table = cell.getNestedTable();
                    if (table != null) {
                        maxBorderWidth[cellIndex] += table.getTotalWidth();
                    }
                }
            }
        }
        for (int i = 0; i < BlankValue.of(maxBorderWidth).getLength(); i++) {
            width = width + maxBorderWidth[i];
        }
        return width;
    }

    /**
     * Sum of the widths before the split column; for example, widths [50, 80, 70] with split index
     * 2 give 130.
     */
    double getWidthBeforeSplit() {
        double width = 0f;
        for (int i = 0; i < getSplitIndex(); i++) {
            width = width + getColumnWidths()[i];
        }
        return width;
    }

    /**
     * For a row that did not fit, redraws each processed cell spanning several rows. It finds the
     * nearest row above whose cell in the same column is not a span copy and uses that origin's
     * rectangle, moved to this row's Y. Paragraphs left undrawn stay on the cell to go to the next
     * page. If all were drawn, the following rows' copies in that column are emptied, up to and
     * including the first one that itself spans rows.
     */
    private void splitRowSpanCells(TableRow row, int rowIndex, Strings textState, GenericList<ContentOperator> operators) {
        for (int i = 0; i < row.getCells().getCount(); i++) {
            final TableCell cell = row.getCells().get(i);
            if (!(cell.getRowSpan() > 1 && cell.isSpanProcessed())) {
                continue;
            }

            int cellRowIndex;
            for (cellRowIndex = rowIndex - 1; cellRowIndex >= 0; cellRowIndex--) {
                if (!getRows().get(cellRowIndex).getCells().get(i).isSpanCopy()) {
                    break;
                }
            }

            // No origin row was found above, so row 0 is used.
            if (cellRowIndex == -1) {
                cellRowIndex = 0;
            }

            Rectangle2 rect = CastHelper.as(getRows().get(cellRowIndex).getCells().get(i).getRectangle().clone(), Rectangle2.class);

            TableCell cellType = CastHelper.as(cell.deepClone(), TableCell.class);
            cellType.setRectangle(rect);

            cellType.getRectangle().setY(cell.getRectangle().getY());

            operators.addRange(cellType.layout(this, textState, 0.0, false));
            if (cellType.getParagraphs().getCount() > cellType.getDrawnParagraphCount()) {
                cell.setParagraphs(cellType.getParagraphs());
            } else {
                for (int s = rowIndex + 1; s < getRows().getCount(); s++) {
                    getRows().get(s).getCells().get(i).getParagraphs().clear();
                    if (getRows().get(s).getCells().get(i).getRowSpan() > 1) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Moves the collected operators of rows 0 to i minus 1 into the output and clears them in the
     * rows, so that a row flushed again later adds nothing twice.
     */
    private void flushRowContent(GenericList<ContentOperator> operators, int i) {
        for (int j = 0; j < i; j++)
            if (getRows().get(j) != null) {
                operators.addRange(getRows().get(j).getOperators());
                getRows().get(j).getOperators().clear();
            }
    }

    /**
     * Returns null when there is no caption. Otherwise it clones the first row, which must exist,
     * replaces the first cell's paragraphs with the caption, and lays the clone out so that its
     * height is known.
     */
    private TableRow createRowFragment(double width, double height, boolean flag, double availableWidth, double rowHeight, Strings textState) {
        if (getCaption() == null) {
            return null;
        }

        TableRow fragmentRow = CastHelper.as(getRows().get(0).deepClone(), TableRow.class);
        TableCell cellType = fragmentRow.getCells().get(0);

        cellType.getParagraphs().clear();
        cellType.getParagraphs().add(getCaption());

        double[] v1 = {height};
        double[] v2 = {width};
        int[] i = {0};
        fragmentRow.layout(this, v1, v2, flag, availableWidth, rowHeight, textState, i);

        height = v1[0];
        width = v2[0];

        return fragmentRow;
    }

    /**
     * One-element arrays pass positions by reference: currentPosition[0] is the horizontal and
     * size[0] the vertical position, which falls as rows are added. It returns true when every row
     * fit, and false when the table must continue on another call with the rows that remain.
     */
    boolean layoutTable(double[] currentPosition/*ref*/, double[] size/*ref*/, boolean flag, double availableWidth, double rowHeight, Strings textState, boolean overflow, GenericList<ContentOperator> operators) {
        int startPosition = 0;
        // startPosition records where the content begins after the opening marked-content
        // operator, so that the background can later be inserted before the rows but inside the
        // sequence.
        if (!StringUtils.isNullOrEmpty(getStructureTag()) && getMarkedContentId() > -1) {
            final PdfDictionary3 dictionary = PdfObjectFactory.createDictionary((DictionaryBase) textState.getDictionary());
            dictionary.add("MCID", new PdfNumber(getMarkedContentId()));
            operators.addItem(new BeginMarkedContent(getStructureTag(), dictionary));
            startPosition = operators.size();
        }

        setOverflowed(overflow);

        prepareColumnWidths(availableWidth, textState);

        // Set the left/top location of the table
        if (Double.doubleToRawLongBits(getTop()) != 0L) {
            currentPosition[0] = getTop();
        }

        // bottom is measured from the top of the page, so the start position is the page height
        // minus it.
        if (Double.doubleToRawLongBits(getBottom()) != 0L) {
            size[0] = textState.getBounds().getHeight() - getBottom();
            if (!flag && getBottom() > textState.getLayoutInfo().getMargin().getTop()) {
                setBottom(0f);
            }
        }

        // Apply the margins
        double topMargin = 0f;
        if (this.getParagraphMargin() != null) {
            size[0] -= this.getParagraphMargin().getTop();
            currentPosition[0] += this.getParagraphMargin().getLeft();
            topMargin = this.getParagraphMargin().getLeft() + this.getParagraphMargin().getRight();
        }

        double totalBorderWidth = 0f;
        // The table border's left line width also shifts the start to the right, through
        // adjustTopBorder.
        if ((getTableBorder() != null) && (getTableBorder().getLeft() != null)) {
            totalBorderWidth = getTableBorder().getLeft().getLineWidth();
        }

        adjustTopBorder(currentPosition, size, getTableBorder(), totalBorderWidth);

        // The top-left corner after margins and border, kept for drawing the table border and
        // background around all rows.
        double startY = size[0];
        double startX = currentPosition[0];

        double rightCellBorderMax = 0f;

        this.setVisibleRowCount(0);

        boolean nextRowOnSamePage = true;
        computeColumnWidths(availableWidth - topMargin);

        // The caption row's height is added to the reserved height, so that body rows leave room
        // for the caption to be laid out at the end.
        TableRow headerRow = createRowFragment(currentPosition[0], size[0], flag, availableWidth, rowHeight, textState);
        rowHeight += (headerRow == null ? 0f : headerRow.getHeight());

        // A table that must not split and does not fit in the remaining height switches to
        // splitting mode 0 and returns false, so the caller retries it with the changed settings.
        if (!isAllowSplit() && getLayoutMode() == 3 &&
                (size[0] - getRows().measureHeight(this, textState, size[0], rowHeight)) < rowHeight) {
            setAllowSplit(true);
            setLayoutMode(0);

            return false;
        }

        for (int rowIndex = 0; rowIndex < getRows().getCount(); rowIndex++) {
            TableRow row = getRows().get(rowIndex);

            // Set different styles for repeating rows
            if (getRepeatingRowsStyle() != null && rowIndex < getRepeatingRowCount()) {
                for (TableCell cell : row.getCells()) {
                    cell.setTextFormat(getRepeatingRowsStyle());
                    cell.setBackgroundColor(getRepeatingRowsStyle().getBackgroundColor());
                }
            }

            //Layout the row
            int[] r1 = {rowIndex};
            // A row is laid out only when it exists, is not marked to start a new page and the
            // reserved height is still below the position. row.layout may move the row index
            // through r1, for example past rows consumed by spans.
            if (row != null && !row.isInNewPage() && !(rowHeight >= size[0]) && row.layout(this, size, currentPosition, flag, availableWidth, rowHeight, textState, r1)) {
                rowIndex = r1[0];
                currentPosition[0] = startX;

                if (row.getWidth() > rightCellBorderMax) {
                    rightCellBorderMax = row.getWidth();
                }
                setVisibleRowCount(rowIndex + 1);
            } else {
                // The first row that does not fit ends the loop; the code below prepares the list
                // so that the next call resumes at this row.
                rowIndex = r1[0];
                nextRowOnSamePage = false;
                if (!flag && row != null) {
                    if (row.hasSpannedCells()) {
                        this.splitRowSpanCells(row, rowIndex, textState, row.getOperators());
                    }
                    if (row.getWidth() > rightCellBorderMax) {
                        rightCellBorderMax = row.getWidth();
                    }
                    if (row.isInNewPage()) {
                        row.setInNewPage(false);
                    }

                    // Clone the repeating rows and reset the break flags of their cell contents
                    for (int k = 0; k < getRepeatingRowCount(); k++) {
                        getRows().set(k, CastHelper.as(getRows().get(k).deepClone(), TableRow.class));
                        for (TableCell cell : getRows().get(k).getCells()) {
                            clearCellBreaks(cell.getParagraphs());
                        }
                    }

                    if ((getLayoutMode() == 0 || getLayoutMode() == 2) && isAllowSplit()) {
                        // The count of body rows that fit. For example, with 1 repeating row and a
                        // break at index 5, this is 4: rows 0 to 4 are written, rows 1 to 4 are
                        // removed and the breaking row moves to index 1.
                        int unwrittenRow = rowIndex - getRepeatingRowCount();
                        if (unwrittenRow >= 1) {
                            // Write out the laid out rows and drop them from the list
                            flushRowContent(operators, rowIndex);
                            getRows().removeRange(getRepeatingRowCount(), unwrittenRow);
                        }
                        // Nothing was written and the row is neither spanned nor partly split, so
                        // the operators already collected for the repeating rows and the pending
                        // row are discarded.
                        if (unwrittenRow <= 0 && !row.hasSpannedCells() && !row.isSplit()) {
                            for (int k = 0; k <= getRepeatingRowCount(); k++) {
                                if (k < getRows().getCount()) {
                                    getRows().get(k).getOperators().clear();
                                }

                            }
                        }
                        setVisibleRowCount(unwrittenRow);
                    }
                }
                break;
            }
        }

        // Operators are written when the whole table fit or the mode is not 2; in mode 2 a table
        // that did not fit emits nothing in this call.
        if (nextRowOnSamePage || getLayoutMode() != 2) {
            flushRowContent(operators, getRows().getCount());

            // The border spans from the start corner to the widest row and the current position,
            // and only when some row was written or there are no repeating rows. The position then
            // drops by the bottom line's scaled width.
            if ((getTableBorder() != null) && (getVisibleRowCount() > 0 || getRepeatingRowCount() == 0)) {
                drawCellBorders(getTableBorder(), new Point(startX, startY), new Point(startX + rightCellBorderMax, size[0]), operators, getBorderMask());
                size[0] -= getScaledLineWidth(getTableBorder().getBottom());
            }

            if (getBackground() != null && (getVisibleRowCount() > 0 || getRepeatingRowCount() == 0)) {
                GenericList<ContentOperator> backgroundOperators = new GenericList<ContentOperator>();
                drawBackground(new Point(startX, startY), rightCellBorderMax, size[0] - startY, getBackground(), backgroundOperators, 0, 0.0);
                // Inserting the operators backwards at one index keeps their order and places them
                // before the row content, so the fill is painted beneath the cells.
                for (int i = backgroundOperators.size() - 1; i >= 0; i--) {
                    operators.insertItem(startPosition, backgroundOperators.get_Item(i));
                }
            }
        }

        // Mode 1 always continues with the remaining columns, and mode 2 does so only when all
        // rows fit. Mode 2 first undoes the left border shift, so that the nested call does not
        // apply it twice.
        if (getLayoutMode() == 1 || (nextRowOnSamePage && getLayoutMode() == 2)) {
            if (getLayoutMode() == 2) {
                currentPosition[0] -= totalBorderWidth;
            }
            nextRowOnSamePage = layoutRemainingColumns(currentPosition, size, availableWidth, textState, flag, operators);
        }
        // When the table is not finished, the caption row is laid out at the current position with
        // its own height taken back out of the reserved height, and its operators are appended.
        if (headerRow != null && !flag && !nextRowOnSamePage) {
            headerRow.getOperators().clear();
            int[] r2 = {0};
            headerRow.layout(this, size, currentPosition, flag, availableWidth, rowHeight - headerRow.getHeight(), textState, r2);
            operators.addRange(headerRow.getOperators());
        }

        // Uses the same test as the opening, so every begin-marked-content operator gets a
        // matching end.
        if (!StringUtils.isNullOrEmpty(getStructureTag()) && getMarkedContentId() > -1) {
            operators.addItem(new EndMarkedContent());
        }

        return nextRowOnSamePage;
    }

    /**
     * A "cm" or "inch" suffix is found anywhere in the text and its length is stripped from the
     * end. The number is read in the invariant culture, so "." is the decimal mark. For example,
     * "2cm" gives 57.4, "1inch" gives 72, and "50" gives 50.
     */
    public static double parseLength(String length) {
        if (StringUtils.indexOf(length, "cm") != -1) {
            return DoubleUtils.parse(StringUtils.substring(length, 0, length.length() - "cm".length()), CmapProvider.getInvariant()) * 28.7;
        } else if (StringUtils.indexOf(length, "inch") != -1) {
            return DoubleUtils.parse(StringUtils.substring(length, 0, length.length() - "inch".length()), CmapProvider.getInvariant()) * 72.0;
        } else {
            return DoubleUtils.parse(length, CmapProvider.getInvariant());
        }
    }

    /**
     * Splits the trimmed text on spaces into one width per token. A "%" token loses its last
     * character and becomes that share of width, so "25%" of 400 gives 100. With checkOutOfBounds,
     * absolute widths are summed, and the first one that would pass width is cut to the remainder
     * and the array returned at once. For example, "200 250 100" with width 400 gives [200, 150,
     * 0]. Percentages do not count toward that sum.
     */
    static double[] parseColumnWidths(String text, double width, boolean checkOutOfBounds) {
        double lastWidthsSum = 0;
        String[] stringTokens = StringUtils.split(StringUtils.trim(text), ' ');
        double[] result = new double[stringTokens.length];

        for (int i = 0; i < stringTokens.length; i++) {
            if (StringUtils.indexOf(stringTokens[i], CharUtils.asString('%')) != -1) {
                stringTokens[i] = StringUtils.remove(stringTokens[i], stringTokens[i].length() - 1, 1);
                result[i] = DoubleUtils.parse(stringTokens[i], CmapProvider.getInvariant()) / 100.0 * width;
            } else {
                result[i] = parseLength(stringTokens[i]);

                if (checkOutOfBounds) {
                    if (lastWidthsSum + result[i] > width) {
                        result[i] = width - lastWidthsSum;
                        return result;
                    }
                    lastWidthsSum += result[i];
                }
            }
        }

        return result;
    }

    void prepareColumnWidths(double sourceWidth, Strings textState) {
        // Once content fitting in width mode 1 has run, the fitted widths are kept rather than
        // rebuilt.
        if (layoutComputed && getWidthMode() == 1) {
            return;
        }

        if (getColumnWidthsText() == null) {
            // Without width text, the widest row sets the column count and every column gets the
            // default width; for example, rows of 3 and 5 cells give five columns of 100. With no
            // rows the widths stay as they were.
            if (getRows().getCount() > 0) {
                int maxColumns = 0;
                for (TableRow row : getRows()) {
                    if (row == null) {
                        continue;
                    }
                    if (row.getCells().getCount() > maxColumns) {
                        maxColumns = row.getCells().getCount();
                    }
                }
                setColumnWidths(new double[maxColumns]);
                double defaultWidth = parseLength(getDefaultColumnWidth());
                for (int i = 0; i < maxColumns; i++) {
                    getColumnWidths()[i] = defaultWidth;
                }
            }
        } else {
            // The reference width is reduced by a set left position (top), less the page's left
            // margin when a text state is given. Absolute widths are clipped only in mode 0 and
            // when the table is not centered.
            setColumnWidths(parseColumnWidths(getColumnWidthsText(), sourceWidth -
                    ((Float.floatToRawIntBits(getTop()) == 0) ? 0.0 : textState == null ? getTop() : getTop() - textState.getLayoutInfo().getMargin().getLeft()),
                    getLayoutMode() == 0 && getAlignment() != TableAlignment.Center));
        }

        if (getAlignment() == TableAlignment.Center) {
            double width = 0f;
            for (int i = 0; i < getColumnWidths().length; i++) {
                width += getColumnWidths()[i];
            }

            // A centered table that is too wide is scaled down in proportion; otherwise its left
            // position is set to the page's left margin plus the paragraph's left margin plus half
            // the spare width. For example, 36 plus 0 plus (500 - 300) / 2 gives 136.
            if (width > sourceWidth) {
                for (int i = 0; i < getColumnWidths().length; i++) {
                    if (width > 0.0) {
                        getColumnWidths()[i] = getColumnWidths()[i] * sourceWidth / width;
                    }
                }
            } else {
                setTop((float) ((textState == null ? 0.0 : textState.getLayoutInfo().getMargin().getLeft()) + getParagraphMargin().getLeft() + ((sourceWidth - width) / 2.0)));
            }
        }
    }

    /**
     * Clears the broken flag of each LayoutParagraph in the list, so that the content lays out
     * again from its start; other paragraph types are left unchanged.
     */
    final void clearCellBreaks(ParagraphList elements) {
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Paragraph element = (Paragraph) iterator.next();
            if (CastHelper.is(element, LayoutParagraph.class)) {
                LayoutParagraph table = CastHelper.as(element, LayoutParagraph.class);
                table.setBroken(false);
            }
        }
    }

    /**
     * Rows, borders, the paragraph margin and the margin are deep-cloned, while the background,
     * the styles and the hyperlink are assigned as the same references. Fields not set here, such
     * as the split index, alignment, column adjustment and structure tag, keep the constructor's
     * defaults in the copy, and its layout state starts fresh.
     */
    @Override
    public Object deepClone() {
        TableLayout table = new TableLayout();
        for (int i = 0; i < getRows().getCount(); i++) {
            TableRow row = getRows().get(i);
            table.getRows().add(CastHelper.<TableRow>as(row.deepClone(), TableRow.class));
        }
        table.setParagraphMargin(CastHelper.as(getParagraphMargin().deepClone(), Margins.class));
        table.setBorderMask(getBorderMask());
        table.setWidthMode(getWidthMode());
        table.setBackground(getBackground());
        table.setRepeatingRowsStyle(getRepeatingRowsStyle());
        table.setRepeatingRowCount(getRepeatingRowCount());
        table.setColumnWidthsText(getColumnWidthsText());
        table.setLayoutMode(getLayoutMode());
        if (getBorder() != null) {
            table.setBorder(CastHelper.<Band>as(getBorder().deepClone(), Band.class));
        }
        table.setDefaultColumnWidth(getDefaultColumnWidth());
        if (getTableBorder() != null) {
            table.setTableBorder(CastHelper.<Band>as(getTableBorder().deepClone(), Band.class));
        }
        if (getMargin() != null) {
            table.setMargin(CastHelper.<Margins>as(getMargin().deepClone(), Margins.class));
        }

        table.setDefaultCellStyle(getDefaultCellStyle());
        table.setHyperlink(getHyperlink());
        table.setTop(getTop());
        table.setBottom(getBottom());
        table.setAllowSplit(isAllowSplit());
        return table;
    }

    private static CmapProvider defaultFont = null;

    private static final StringSet propertyNames =
            new StringSet("IsBordersIncluded",
                    "IsBroken",
                    "ColumnAdjustment",
                    "CornerStyle",
                    "BackgroundColor",
                    "RepeatingRowsCount",
                    "ColumnWidths",
                    "DefaultColumnWidth",
                    "Broken",
                    "Top",
                    "Left",
                    "Border",
                    "DefaultCellBorder",
                    "DefaultCellPadding",
                    "DefaultCellTextState",
                    "Row",
                    "RepeatingRowsStyle");
}
