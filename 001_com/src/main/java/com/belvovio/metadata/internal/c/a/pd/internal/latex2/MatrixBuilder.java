package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Rule;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.keepSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.command.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.command.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.command.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays out LaTeX matrix and array environments.
 */
public final class MatrixBuilder extends CommandHandler {

    static class CellInfo {

        private CellAlignment alignment;
        private int verticalLines;

        CellInfo() {
            this(CellAlignment.Undefined, 0);
        }

        CellInfo(CellAlignment alignment, int verticalLines) {
            this.alignment = alignment;
            this.verticalLines = verticalLines;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (!(obj instanceof CellInfo)) {
                return false;
            }

            CellInfo other = (CellInfo) obj;
            if (alignment != other.alignment) {
                return false;
            }
            if (verticalLines != other.verticalLines) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Undefined adds 0, not its enum hash. This stays consistent with equals, because
            // equal objects have the same alignment.
            result = prime * result + ((alignment == CellAlignment.Undefined) ? 0 : alignment.hashCode());
            result = prime * result + verticalLines;
            return result;
        }

        @Override
        public String toString() {
            return "CellInfo [alignment=" + alignment + ", vertLinesNum=" + verticalLines + "]";
        }
    }

    private enum MatrixAxis {
        Row,
        Column
    }

    enum CellAlignment {
        Left,
        Center,
        Right,
        Undefined
    }

    /**
     * Type of matrix of tags required for this factory.
     */
    enum MatrixType {
        /**
         * {bmatrix} matrix.
         */
        B_MATRIX("\\begin{bmatrix}", "\\end{bmatrix}"),
        /**
         * {pmatrix} matrix.
         */
        P_MATRIX("\\begin{pmatrix}", "\\end{pmatrix}"),
        /**
         * {array} matrix.
         */
        SIMPLE_ARRAY("\\begin{array}", "\\end{array}"),
        /**
         * {Vmatrix} matrix.
         */
        V_BIG_MATRIX("\\begin{Vmatrix}", "\\end{Vmatrix}"),
        /**
         * {vmatrix} matrix.
         */
        V_SMALL_MATRIX("\\begin{vmatrix}", "\\end{vmatrix}");

        /**
         * The begin tag.
         */
        private final String beginTag;

        /**
         * The end tag.
         */
        private final String endTag;

        /**
         * Instantiates a new matrix type.
         *
         * @param begin
         *            the begin
         * @param end
         *            the end
         */
        MatrixType(String begin, String end) {
            this.beginTag = begin;
            this.endTag = end;
        }

        /**
         * Gets the end tag.
         *
         * @return the end tag
         */
        public String getEndTag() {
            return endTag;
        }

        /**
         * Gets the start tag.
         *
         * @return the start tag
         */
        public String getBeginTag() {
            return beginTag;
        }

        /**
         * Get matrix type for specified start tag.
         *
         * @param startTag
         *            the start tag
         * @return the matrix type
         * @throws IllegalArgumentException
         *             if the start tag isn't supported.
         */
        static MatrixType fromTag(String startTag) {
            Preconditions.checkNotNull(startTag, "startTag");
            if ("\\begin{array}".equals(startTag)) {
                return SIMPLE_ARRAY;
            }
            if ("\\begin{pmatrix}".equals(startTag)) {
                return P_MATRIX;
            }
            if ("\\begin{bmatrix}".equals(startTag)) {
                return B_MATRIX;
            }
            if ("\\begin{vmatrix}".equals(startTag)) {
                return V_SMALL_MATRIX;
            }
            if ("\\begin{Vmatrix}".equals(startTag)) {
                return V_BIG_MATRIX;
            }
            throw new IllegalArgumentException("Specified matrix tag isn't supported: " + startTag);
        }
    }

    /**
     * Padding value between cells.
     */
    private static final float horizontalPadding = 3f;

    /** The Constant verticalSpacing. */
    private static final float verticalSpacing = 1.5f;

    /** The Constant columnSeparator. */
    private static final String columnSeparator = "&";

    /** The Constant horizontalRule. */
    private static final String horizontalRule = "\\hline";

    /** The Constant halfPadding. */
    private static final float halfPadding = 1.5f;

    /** The Constant rowSeparator. */
    private static final String rowSeparator = "\\\\";

    /**
     * Instantiates a new matrix builder.
     *
     * @param prefixMatcher
     *            the prefix matcher
     */
    public MatrixBuilder(CommentPrefixMatcher prefixMatcher) {
        super(prefixMatcher);
    }

    /** The factory. */
    private FontProvider factory = FontFactory.getInstance().createProvider();

    @Override
    public boolean hasBody() {
        return true;
    }

    @Override
    public boolean isBeginTag(String tag) {
        return "\\begin".equals(tag);
    }

    /**
     * Parses the matrix.
     *
     * @param code
     *            the code
     * @param fontState
     *            the font state
     * @param cursor
     *            the cursor
     * @param tagEnd
     *            the tag end
     * @return the list< box>
     */
    @Override
    public List<Box> parseMatrix(String code, FontState fontState, CommentPrefixMatcher.Cursor cursor, int tagEnd) {
        String str = code.substring(tagEnd);
        MatrixType type = MatrixType.fromTag(DelimiterUtils.extractEnvironmentTag(str));
        // The offset moves just past the first '}' after the tag, which is the closing brace of
        // the environment name.
        int offset = tagEnd + (str.indexOf('}') + 1);
        // list for parsing matrix aligment
        List<CellInfo> cellInfos = new ArrayList<CellInfo>();
        offset = parseAlignment(offset, code, cellInfos, type);
        String matrix = extractBody(offset, code);
        List<List<List<Box>>> cells = new ArrayList<List<List<Box>>>();
        Map<Integer, Float> rowsBegins = new HashMap<Integer, Float>();
        Map<Integer, Boolean> rowsDoubleRule = new HashMap<Integer, Boolean>();
        Map<Integer, Map<Integer, List<Box>>> cellContents = new HashMap<Integer, Map<Integer, List<Box>>>();
        List<Box> graphics = new ArrayList<Box>();
        List<Box> ruler = null;
        List<Box> currrow = new ArrayList<Box>();
        boolean addSpace = false;
        String[] rows = splitRows(matrix);
        for (int currentRowIndex = 0; currentRowIndex < rows.length; currentRowIndex++) {
            String rowStr = rows[currentRowIndex];
            Box separator = null;
            // Several \hline tokens can come before a row. Each one draws its own line below the
            // last one, and separator ends up as the last line drawn.
            while (rowStr.trim().startsWith(horizontalRule)) {
                ruler = layoutSeparator(cursor, ruler, graphics);
                separator = ruler.get(0);
                rowStr = rowStr.substring(rowStr.indexOf(horizontalRule) + horizontalRule.length());
            }

            // a final empty row is not laid out
            if (currentRowIndex < rows.length - 1 || rows.length == 1 || rowStr.trim().length() != 0) {
                addSpace = layoutRow(cursor, fontState, cellInfos, cells, cellContents, currentRowIndex, currrow, rowStr);
            }
            // Each row is moved down under the previous row or rule. The shift used is kept as
            // that row's top for the rules drawn by alignCells.
            float oldBaseline = adjustHeight(currrow, ruler);
            float cellHeight = oldBaseline;
            rowsBegins.put(currentRowIndex, cellHeight);
            rowsDoubleRule.put(currentRowIndex, expressionLayout.getDefaultLineWidth());
            if (!currrow.isEmpty()) {
                // The laid-out row becomes the reference for the next row. Empty rows leave the
                // previous reference unchanged.
                ruler = new ArrayList<Box>(currrow);
            }
            if (!currrow.isEmpty()) {
                setRowBounds(currrow, separator);
            }
            graphics.addAll(currrow);
            currrow.clear();
        }
        alignColumns(cells);
        if (type == MatrixType.SIMPLE_ARRAY) {
            // Per-column l, c and r alignment exists only for the array environment. The other
            // matrix types keep cells left-aligned from alignColumns.
            alignCells(graphics, cellContents, cells, cellInfos, rowsBegins, rowsDoubleRule);
        }
        // This records where parsing goes on, just past the end tag. The minus one seems to point
        // at the tag's last character, not past it.
        externalStream = offset + matrix.length() + (type.getEndTag().length() - 1);
        // A body with no drawn boxes gives null, not an empty list. Callers must handle that.
        if (graphics.size() == 0) {
            return null;
        }
        boolean isTerminalUsed = stretchCells(graphics, addSpace);
        if (type != MatrixType.SIMPLE_ARRAY) {
            alignMatrixBrackets(graphics, cursor, type);
        }
        cursor.x = TextUtils.getExtent(graphics, TextUtils.Direction.Right)
                + (isTerminalUsed ? 0 : horizontalPadding);
        // When the bottom does not sit on the cursor's baseline, the block is moved up so its
        // middle lines up with the middle of the current font height.
        if (TextUtils.getExtent(graphics, TextUtils.Direction.DownWithOutDescent) != cursor.y) {
            TextUtils.shiftDown(graphics, -(TextUtils.getVisualHeight(graphics, true) / 2 - fontState.getHeight() / 2));
        }
        return graphics;
    }

    /**
     * Split rows.
     *
     * @param matrix
     *            the matrix
     * @return the string[]
     */
    private String[] splitRows(String matrix) {
        // The same trailing-space trick as in layoutRow keeps an empty final row after a closing
        // row separator. That row is then skipped or kept by the check in parseMatrix.
        matrix = matrix + ' ';
        // The separator is escaped, which suggests the split treats its pattern as a regular
        // expression. Two literal backslashes then need four in the pattern.
        String rowSep = escapeBackslashes(rowSeparator);
        String[] rows = FontShorthandParser.split(matrix, rowSep);
        rows[rows.length - 1] = rows[rows.length - 1].substring(0, rows[rows.length - 1].length() - 1);
        return rows;
    }

    /**
     * Adds the backslashes to row separator.
     *
     * @param rowSep
     *            the row sep
     * @return the string
     */
    private String escapeBackslashes(String rowSep) {
        return rowSep.replace("\\", "\\\\");
    }

    /**
     * Gets the max col number.
     *
     * @param list
     *            the list
     * @return the max col number
     */
    static int maxColumnCount(List<List<List<Box>>> list) {
        int res = 0;
        for (List<List<Box>> columns : list) {
            res = Math.max(res, columns.size());
        }
        return res;
    }

    /**
     * Put cell.
     *
     * @param matrix
     *            the matrix
     * @param rowNum
     *            the row num
     * @param colNum
     *            the col num
     * @param box
     *            the box
     */
    void putCell(Map<Integer, Map<Integer, List<Box>>> matrix, int rowNum, int colNum, List<Box> box) {
        Map<Integer, List<Box>> rows = matrix.get(rowNum);
        if (rows == null) {
            rows = new HashMap<Integer, List<Box>>();
            matrix.put(rowNum, rows);
        }
        rows.put(colNum, box);
    }

    /**
     * Parses matrix cell spec by letters <em>l</em>, <em>c</em> and <em>r</em> for specifying alignment of column
     * cells content. Any other non-whitespace character, such as <em>|</em>, counts as a vertical line separator
     * before the next column.
     *
     * @param spec
     *            cell content alignment specification
     * @param specCells
     *            the spec cells storage
     */
    void parseColumnSpec(String spec, List<CellInfo> specCells) {
        CellInfo current = null;
        // Non-alignment tokens build up on a pending entry. Each of l, c or r closes that entry.
        // For example, "|c|c" gives two entries with one line each. A trailing "|" opens a third
        // entry with Undefined alignment and one line, which draws the right border.
        for (char token : spec.toCharArray()) {
            if (current == null) {
                specCells.add(current = new CellInfo());
            }
            switch (token) {
            case 'c':
                current.alignment = CellAlignment.Center;
                break;
            case 'l':
                current.alignment = CellAlignment.Left;
                break;
            case 'r':
                current.alignment = CellAlignment.Right;
                break;
            default:
                if (!CharHelper.isWhiteSpace(token)) {
                    current.verticalLines++;
                }
                break;
            }
            // This is a separate switch so that the alignment set above stays on the entry before
            // current is cleared for the next column.
            switch (token) {
            case 'c':
            case 'l':
            case 'r':
                current = null;
            }
        }
    }

    /**
     * Put the cell box to GUI-boxes matrix
     *
     * @param matrix
     *            the matrix
     * @param row
     *            the row num
     * @param col
     *            the column num
     * @param cell
     *            the cell box
     */
    void putCellList(List<List<List<Box>>> matrix, int row, int col, List<Box> cell) {
        // A new row list is appended only when row equals the current size. Skipping ahead would
        // make ArrayList.add throw.
        List<List<Box>> columns = row < matrix.size() ? matrix.get(row) : new ArrayList<List<Box>>();
        if (row >= matrix.size()) {
            matrix.add(row, columns);
        }
        columns.add(col, cell);
    }

    /**
     * Places the brackets of the matrix type around the items.
     *
     * @param items
     *            the items
     * @param cursor
     *            the cursor
     * @param type
     *            the matrix type
     */
    private void alignMatrixBrackets(List<Box> items, CommentPrefixMatcher.Cursor cursor, MatrixType type) {
        float x = cursor.x;
        switch (type) {
        case P_MATRIX: {
            float baseLine = TextUtils.getExtent(items, TextUtils.Direction.Down);
            BracketLayout.place(items, x, baseLine, BracketLayout.Bracket.LROUND, expressionLayout.getFont());
            BracketLayout.place(items, x + TextUtils.getWidth(items), baseLine, BracketLayout.Bracket.RROUND, expressionLayout.getFont());
            break;
        }
        case B_MATRIX: {
            float baseLine = TextUtils.getExtent(items, TextUtils.Direction.Up);
            BracketLayout.place(items, x, baseLine, BracketLayout.Bracket.LSQUARE, expressionLayout.getFont());
            BracketLayout.place(items, x + TextUtils.getWidth(items), baseLine, BracketLayout.Bracket.RSQUARE, expressionLayout.getFont());
            break;
        }
        case V_SMALL_MATRIX: {
            float baseLine = TextUtils.getExtent(items, TextUtils.Direction.Up);
            BracketLayout.place(items, x, baseLine, BracketLayout.Bracket.LVERTICAL, expressionLayout.getFont());
            BracketLayout.place(items, x + TextUtils.getWidth(items), baseLine, BracketLayout.Bracket.RVERTICAL, expressionLayout.getFont());
            break;
        }
        case V_BIG_MATRIX: {
            float baseLine = TextUtils.getExtent(items, TextUtils.Direction.Up);
            BracketLayout.place(items, x, baseLine, BracketLayout.Bracket.LDOUBLE_VERTICAL, expressionLayout.getFont());
            BracketLayout.place(items, x + TextUtils.getWidth(items), baseLine, BracketLayout.Bracket.RDOUBLE_VERTICAL, expressionLayout.getFont());
            break;
        }
        default:
            throw new IllegalArgumentException("MatrixType " + type + " doesn't supported");
        }
    }

    /**
     * Alignment horizontal cells by column width and by line position.
     *
     * @param items
     *            the items
     * @param cellContents
     *            the cell contents
     * @param matrix
     *            the matrix
     * @param specCells
     *            the spec cells
     * @param rowsBegins
     *            the rows begins
     * @param rowsDoubleRule
     *            the rows double rule
     */
    private void alignCells(List<Box> items, Map<Integer, Map<Integer, List<Box>>> cellContents, List<List<List<Box>>> matrix, List<CellInfo> specCells, Map<Integer, Float> rowsBegins, Map<Integer, Boolean> rowsDoubleRule) {
        Map<Integer, Float> columnsWidth = computeExtents(matrix, TextUtils.Direction.Right, MatrixAxis.Column);
        for (Integer rowIndex : cellContents.keySet()) {
            Map<Integer, List<Box>> cellsRow = cellContents.get(rowIndex);
            for (Integer colIndex : cellsRow.keySet()) {
                List<Box> cellData = cellsRow.get(colIndex);
                // cellContents holds only text cells, so the widths here come from computeExtents
                // over the full matrix, which also counts vertical-line boxes.
                switch (specCells.get(colIndex).alignment) {
                case Right: {
                    // Right alignment moves the cell so its right edge meets the column extent
                    // plus padding. Center moves it half that distance.
                    TextUtils.shiftRight(cellData, columnsWidth.get(colIndex) + horizontalPadding
                            - TextUtils.getWidth(cellData) - TextUtils.getExtent(cellData, TextUtils.Direction.Left));
                    break;
                }
                case Center: {
                    TextUtils.shiftRight(cellData, (columnsWidth.get(colIndex) + horizontalPadding - TextUtils.getWidth(cellData) - TextUtils.getExtent(cellData,
                            TextUtils.Direction.Left))
                            / 2);
                    break;
                }
                default:
                    break;
                }
                // A rule is added only once per row, at its last cell. Note that HashMap key order
                // is not guaranteed to put that cell last.
                if (colIndex < cellsRow.size() - 1) {
                    continue;
                }
                // add double rule
                boolean addBottomedDoubleRule = expressionLayout.isDoubleRuleEnabled() && rowsDoubleRule.containsKey(rowIndex) && rowsDoubleRule.get(rowIndex);
                if (!(addBottomedDoubleRule || expressionLayout.isRuleEnabled())) {
                    continue;
                }
                Rule rule = addBottomedDoubleRule ? new Rule(expressionLayout.getRuleThickness()) : expressionLayout.createEmptyBox();
                TextUtils.shiftDown(rule, rowsBegins.get(rowIndex));
                items.add(rule);
                if (addBottomedDoubleRule) {
                    // The double-rule flag is cleared once it is used, so the layout does not draw
                    // the same double rule twice.
                    expressionLayout.setDoubleRuleUsed(false);
                }
            }
        }
    }

    /**
     * Compute extents by coordinate for matrix.
     *
     * @param matrix
     *            the matrix
     * @param direction
     *            the direction
     * @param matrixAxis
     *            the row/column bounds required
     * @return the map
     */
    private static Map<Integer, Float> computeExtents(List<List<List<Box>>> matrix, TextUtils.Direction direction,
                                                      MatrixAxis matrixAxis) {
        Map<Integer, Float> columnsWidth = new HashMap<Integer, Float>();
        int row = 0;
        for (List<List<Box>> line : matrix) {
            int col = 0;
            for (List<Box> cell : line) {
                // Empty cells give no extent, so a column's value comes only from cells that drew
                // something.
                if (cell.size() != 0) {
                    float cellWidth = TextUtils.getExtent(cell, direction);
                    int index = (matrixAxis == MatrixAxis.Row) ? row : col;
                    Float extent = columnsWidth.get(index);
                    if (extent == null) {
                        columnsWidth.put(index, cellWidth);
                    } else {
                        // Right and Down keep the largest value, and Left and Up keep the
                        // smallest. So this gives the outer bound in the chosen direction.
                        switch (direction) {
                        case Right:
                        case Down:
                            columnsWidth.put(index, Math.max(cellWidth, extent));
                            break;
                        case Left:
                        case Up:
                            columnsWidth.put(index, Math.min(cellWidth, extent));
                            break;
                        default:
                            throw new IllegalArgumentException("Specified bound doesn't maintained.");
                        }
                    }
                }
                col++;
            }
            row++;
        }
        return columnsWidth;
    }

    /**
     * Builds the cell content.
     *
     * @param cell
     *            the cell value
     * @param x
     *            the x
     * @param y
     *            the y
     * @param fontState
     *            the font state
     * @return the list< box>
     */
    private List<Box> buildCellContent(String cell, float x, float y, FontState fontState) {
        if (cell.trim().isEmpty()) {
            // A blank cell still gets a placeholder anchor one font height tall. This keeps the
            // row height and cell position for empty cells.
            Anchor anchor = factory.createText("\uFFFF", Color2.BLACK, x, y, fontState.getFontName(),
                    fontState.getFontSize(), fontState.getHeight() - horizontalPadding, TextUtils.CoordinateSystem.Screen);
            anchor.setSpacing(new keepSpacing(0, fontState.getHeight()));
            return TextUtils.toNodeList(anchor);
        }
        if (expressionLayout.isInlineMode()) {
            return expressionLayout.layoutText(cell, new PointF2(x, y));
        }
        return expressionLayout.layoutText(cell, fontState, new CommentPrefixMatcher.Cursor(x, y));
    }

    /**
     * Stretch cells.
     *
     * @param row
     *            the row
     * @param isTerminalUsed
     *            the is terminal used
     * @return true, if successful
     */
    private boolean stretchCells(List<Box> row, boolean isTerminalUsed) {
        if (row.size() == 0) {
            return false;
        }
        boolean cellsStretched = false;
        float rowWidth = TextUtils.getWidth(row);
        for (Box box : row) {
            Glue glue = ValueConverter.castTo(BoxFactory.unwrap(box), Glue.class);
            if (glue == null) {
                continue;
            }
            List<PointF2> points = glue.getPoints();
            // Only horizontal glue, with equal y values, is stretched. Vertical lines are left
            // alone.
            if (points.get(1).y != points.get(0).y) {
                continue;
            }
            cellsStretched = true;
            // The end x is the start x plus the full width of all boxes. Without a trailing
            // vertical line, one padding is added so the rule covers the last cell's padding.
            float cellWidth = points.get(0).x + rowWidth;
            float endX = cellWidth + (isTerminalUsed ? 0 : horizontalPadding);
            points.set(1, new PointF2(endX, points.get(0).y));
        }
        return cellsStretched;
    }

    /**
     * Sets the row bounds for alignment by top and bottom Y bounds.
     *
     * @param row
     *            the row
     * @param separator
     *            the horizontal line above the row, or <code>null</code>
     */
    private void setRowBounds(List<Box> row, Box separator) {
        // Without a separator, vertical lines start one unit above the row's top. With one, they
        // start at the separator, so the two join up.
        float startYCoord = (separator == null) ? TextUtils.getExtent(row, TextUtils.Direction.Up) - 1
                : TextUtils.getExtent(separator, TextUtils.Direction.Up);
        float endYCoord = TextUtils.getExtent(row, TextUtils.Direction.Down);
        for (Box box : row) {
            Object cell = BoxFactory.unwrap(box);
            if (!(cell instanceof Glue)) {
                continue;
            }
            List<PointF2> points = ((Glue)cell).getPoints();
            // Only vertical glue, with equal x values, is stretched to the row's height. This
            // leaves the horizontal rules unchanged.
            if (points.get(1).x == points.get(0).x) {
                points.get(0).y = startYCoord;
                points.get(1).y = endYCoord;
            }
        }
    }

    /**
     * Extract matrix raw source.
     *
     * @param offset
     *            the offset
     * @param code
     *            the code
     * @return the string
     */
    private String extractBody(int offset, String code) {
        String str = code.substring(offset);
        // This assumes the body holds no nested \end. The first \end found closes the environment,
        // and if none is found substring throws.
        return str.substring(0, str.indexOf("\\end"));
    }

    /**
     * Adjust baseline by row height.
     *
     * @param row
     *            the row
     * @param ruler
     *            the ruler
     * @return the shift applied to the row
     */
    private static float adjustHeight(List<Box> row, List<Box> ruler) {
        if (row.isEmpty() || ruler == null || ruler.isEmpty() || ruler.get(0) == null) {
            return 0f;
        }
        float baseLine = TextUtils.getExtent(ruler, TextUtils.Direction.Down);
        float maxUp = TextUtils.getExtent(row, TextUtils.Direction.Up);
        // This moves the row so its top sits half a padding below the reference's bottom. For
        // example, with a bottom of 20, a top of 8 and padding of 1.5, the shift is 13.5.
        float cellHeight = baseLine - maxUp + halfPadding;
        TextUtils.shiftDown(row, cellHeight);
        return cellHeight;
    }

    /**
     * Parses the {@code array} environment alignment if needed.
     *
     * @param offset
     *            the offset
     * @param code
     *            the code
     * @param specCells
     *            the spec cells
     * @param matrixType the matrix type
     * @return the int
     */
    private int parseAlignment(int offset, String code, List<CellInfo> specCells, MatrixType matrixType) {
        if (matrixType != MatrixType.SIMPLE_ARRAY) {
            return offset;
        }
        String str = code.substring(offset);
        // The array spec must start with a brace after any whitespace. Otherwise an
        // IllegalArgumentException is thrown, and an empty rest throws from charAt.
        if (str.trim().charAt(0) != '{') {
            throw new IllegalArgumentException("Bad matrix alignment format: \"" + str + "\"");
        }
        StringBuilder sb = new StringBuilder();
        int braceLen = DelimiterUtils.readBraced(str, sb, false);
        offset += braceLen;
        parseColumnSpec(sb.toString(), specCells);
        return offset;
    }

    /**
     * Layout row.
     *
     * @param cursor
     *            the cursor
     * @param fontState
     *            the font state
     * @param specCells
     *            the spec cells
     * @param matrix
     *            the painted matrix cells
     * @param cellContents
     *            the source cells content values storage
     * @param rowIndex
     *            the row index
     * @param rowGraphics
     *            the row graphics
     * @param tex
     *            the tex
     * @return true, if successful
     */
    private boolean layoutRow(CommentPrefixMatcher.Cursor cursor, FontState fontState, List<CellInfo> specCells, List<List<List<Box>>> matrix, Map<Integer, Map<Integer, List<Box>>> cellContents,
            int rowIndex, List<Box> rowGraphics, String tex) {
        boolean addSpace = false;
        // A space is appended before splitting so that trailing separators still yield an empty
        // last cell, which String.split would otherwise drop. The space is then cut off again. For
        // example, "a&" becomes "a& ", which splits into "a" and " ", and the last part becomes
        // "".
        String[] cells = (tex + ' ').split(MatrixBuilder.columnSeparator);
        cells[cells.length - 1] = cells[cells.length - 1].substring(0, cells[cells.length - 1].length() - 1);
        float x = cursor.x;
        // There is one extra pass when the column spec lists more columns than the row has cells.
        // That pass draws only the vertical lines after the last cell. At least one pass always
        // runs, so an empty row still gets a cell.
        for (int i = 0; i < Math.max(cells.length, 1) + (specCells.size() <= cells.length ? 0 : 1); i++) {
            List<Box> vertLines = null;
            if (specCells.size() > 0) {
                vertLines = new ArrayList<Box>();
                // This assumes the spec has at least as many entries as passes. A row with more
                // cells than spec columns makes get(i) throw IndexOutOfBoundsException.
                int vertLinesNum = specCells.get(i).verticalLines;
                for (int t = 0; t < vertLinesNum; t++) {
                    Glue line = factory.createGlue(expressionLayout.getFont(), new float[]{x, cursor.y, x, cursor.y + 1});
                    vertLines.add(BoxFactory.create(line.getFont(), line));
                    x += halfPadding;
                    // Vertical lines drawn after the last cell set addSpace. That flag later keeps
                    // stretchCells and the cursor from adding the trailing padding.
                    if (i >= cells.length) {
                        addSpace = true;
                    }
                }
            }
            x += horizontalPadding;
            List<Box> values = new ArrayList<Box>();
            // Cell 0 is always built, even if it is empty, so every row keeps a box that sets its
            // height and baseline.
            if (i < cells.length || i == 0) {
                String cellStr = "";
                if (i < cells.length) {
                    cellStr = cells[i];
                }
                values = buildCellContent(cellStr, x, cursor.y, fontState);
                putCell(cellContents, rowIndex, i, values);
                // A copy is used so that adding vertical lines below does not change the list
                // stored in cellContents, which alignCells later shifts on its own.
                values = new ArrayList<Box>(values);
            }
            if (vertLines != null && !vertLines.isEmpty()) {
                values.addAll(vertLines);
            }
            putCellList(matrix, rowIndex, i, values);
            // The next cell starts one padding past the right edge of this cell's boxes. If the
            // cell drew nothing, it starts at padding from 0.
            x = (values.size() > 0 ? TextUtils.getExtent(values, TextUtils.Direction.Right) : 0) + horizontalPadding;
            rowGraphics.addAll(values);
        }
        return addSpace;
    }

    /**
     * Layout separator.
     *
     * @param cursor
     *            the cursor
     * @param ruler
     *            the ruler
     * @param graphics
     *            the graphics
     * @return the list< box>
     */
    private List<Box> layoutSeparator(CommentPrefixMatcher.Cursor cursor, List<Box> ruler, List<Box> graphics) {
        Glue glue = factory.createGlue(expressionLayout.getFont(), new float[]{cursor.x, cursor.y, cursor.x + 1, cursor.y});
        List<Box> box = TextUtils.toNodeList(glue);
        adjustHeight(box, ruler);
        // With no previous reference, or with one whose first box is not glue, the line moves up
        // by half a padding. After an anchor row it moves down by the same amount.
        if (ruler == null || !(ruler.get(0) instanceof Glue)) {
            TextUtils.shiftDown(box, -halfPadding);
        }
        if (ruler != null && !ruler.isEmpty() && factory.isOfType(ruler.get(0), Anchor.class)) {
            TextUtils.shiftDown(box, halfPadding);
        }
        ruler = box;
        graphics.add(BoxFactory.create(glue.getFont(), glue));
        return ruler;
    }

    /**
     * Align columns.
     *
     * @param matrix
     *            the matrix
     */
    private static void alignColumns(List<List<List<Box>>> matrix) {
        // The first pass records the largest left edge of each column over all rows. Empty cells
        // are skipped and give no value.
        int maxCol = maxColumnCount(matrix);
        Map<Integer, Float> rightBorder = new HashMap<Integer, Float>();
        int rows = matrix.size();
        for (int row = 0; row < rows; row++) {
            int cols = matrix.get(row).size();
            for (int col = 0; col < cols; col++) {
                List<Box> cell = matrix.get(row).get(col);
                if (cell.size() == 0) {
                    continue;
                }
                float x = TextUtils.getExtent(cell, TextUtils.Direction.Left);
                Float extent = rightBorder.get(col);
                if (extent == null) {
                    rightBorder.put(col, x);
                } else {
                    rightBorder.put(col, Math.max(extent, x));
                }
            }
        }

        // Column 0 is never shifted. Each later column is placed relative to the one before it.
        for (int col = 1; col < maxCol; col++) {
            rows = matrix.size();
            for (int row = 0; row < rows; row++) {
                int cols = matrix.get(row).size();
                if (col >= cols) {
                    continue;
                }
                List<Box> cell = matrix.get(row).get(col);
                if (cell.size() == 0) {
                    continue;
                }
                float x = TextUtils.getExtent(cell, TextUtils.Direction.Left);
                float prevColRightBorder = rightBorder.get(col);
                boolean shifted = false;
                float shiftX = 0;
                // A cell that starts left of the widest left edge in its column is moved right to
                // match it, so all cells in a column share one left edge.
                if (x < prevColRightBorder && !cell.isEmpty()) {
                    shifted = true;
                    shiftX = prevColRightBorder - x;
                } else {
                    // Extents are recomputed here, not cached, because earlier shifts in this pass
                    // may have moved the cells of column col - 1.
                    Map<Integer, Float> lastExtents = computeExtents(matrix, TextUtils.Direction.Right, MatrixAxis.Column);
                    Float precCellRightBorder = lastExtents.get(col - 1);
                    // The new left edge is the previous column's right edge plus two paddings and
                    // one half padding. For example, 40 + 3 * 2 + 1.5 gives 47.5.
                    float newCellLeftBorder = precCellRightBorder + horizontalPadding * 2 + halfPadding;
                    if (x < newCellLeftBorder) {
                        shifted = true;
                        shiftX = newCellLeftBorder - x;
                    }
                }
                if (shifted) {
                    // Every later cell in the row moves by the same amount, so the gaps already
                    // made between the cells to the right are kept.
                    for (int i = col; i < cols; i++) {
                        List<Box> shiftedCell = matrix.get(row).get(i);
                        if (shiftedCell.size() == 0) {
                            continue;
                        }
                        TextUtils.shiftRight(shiftedCell, shiftX);
                        float l = TextUtils.getExtent(shiftedCell, TextUtils.Direction.Left);
                        if (l > rightBorder.get(i)) {
                            // a column border moved, so start over with the first row
                            rightBorder.put(i, l);
                            // Setting row to -1 lets the loop's row++ restart at row 0, so rows
                            // already placed are checked again against the moved border. Each
                            // restart only follows a border that has grown, since it is stored
                            // with Math.max semantics, so the loop settles once no shifted cell
                            // passes its column's border.
                            row = -1;
                            break;
                        }
                    }
                }
            }
        }
    }
}
