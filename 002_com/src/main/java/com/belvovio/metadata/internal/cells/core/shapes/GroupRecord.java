/*
 * Lays out and paints one row of worksheet cells at a time. buildRowRuns turns each visible column
 * into a CellRun and links neighbours through previous and next. It then spreads text that is too
 * wide into empty neighbouring columns, forward, backward or both ways according to the alignment
 * code and the sheet's direction, and trims the first text run to the width left after padding.
 * renderCell then paints each run through the shared renderer: a full pass or a single copied
 * border. Every pass first points the renderer at drawingContext and runs layoutCell, so
 * renderOptions and drawingContext must be set before either method is used.
 */
package com.belvovio.metadata.internal.cells.core.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.platform.system.collections.CollectionHelper;
import com.belvovio.metadata.internal.cells.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.cells.core.shapes.render.graphics.Angles;
import com.belvovio.metadata.internal.cells.core.shapes.render.graphics.DrawableBase;
import com.belvovio.metadata.internal.cells.core.shapes.render.graphics.DrawingContext;
import com.belvovio.metadata.internal.cells.core.shapes.render.graphics.GraphicsFont;
import com.belvovio.metadata.internal.cells.core.shapes.render.graphics.GraphicsPath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawing state is kept in fields and reused for every cell, so the methods must run one cell at a
 * time and not in parallel.
 */
public class GroupRecord extends DrawableBase {
    Worksheet3 sheet;
    int startRow;
    int startColumn;
    /**
     * Shared renderer whose cellModel, angle, backColor and geometry fields are overwritten for
     * each cell and by the background passes.
     */
    private ConditionalFormatRenderer renderer;
    double offsetX;
    double offsetY;
    double zoomFactor;
    private TableStyleElement defaultStyle;
    /**
     * Only element 0 is read; it converts column widths and text widths into the drawing scale.
     */
    private double[] scaleFactors;
    int currentIndex = -1;
    /**
     * Divides pixel text widths before multiplying by 72, which turns them into points to match
     * the scaled column widths.
     */
    private float dpi;
    private Worksheet worksheet;
    HashMap objectMap;
    /**
     * Forward overflow stops at this column even when lastColumnIndex of the current call is
     * larger.
     */
    int lastColumn;
    /**
     * Supplies the overflow mode, the draw callback and the text options; it starts null and must
     * be assigned before runs are built or drawn.
     */
    RenderingOptions renderOptions = null;
    DrawingContext drawingContext = null;
    private TextFitter textFitter;
    private ScaleContext scaleContext;
    /**
     * Passed unchanged to buildBorders; the initial -1 is left for the renderer to interpret.
     */
    private float borderWidth = -1.0F;

    /**
     * Returns the runs for one row in column order; columns with zero pixel width are skipped
     * unless cellKey finds an entry for them. Example: a right-to-left sheet with alignment 257
     * sends overflow backward, and a left-to-right sheet sends it forward.
     */
    private ArrayList buildRowRuns(int row, int firstRow, int firstColumn, int lastRow, int lastColumnIndex) throws Exception {
        ArrayList list = new ArrayList<>();
        Row rowInfo = this.worksheet.getCells().rows.getRow(row);
        // A missing row gives index -1, so createCellRun still produces runs for empty rows.
        int rowIndex = rowInfo == null ? -1 : rowInfo.getIndex();
        CellRun previous = null;
        for (int column = firstColumn; column <= lastColumnIndex; column++) {
            if (getColumnPixels(column) != 0 || cellKey(row, column) >= 0L) {
                CellRun cellRun = createCellRun(rowInfo, row, column, rowIndex, firstRow, firstColumn, lastRow, lastColumnIndex);
                if (cellRun.isMergedContinuation()) {
                    // Moves past the rest of the merged area; the loop increment then resumes at
                    // the first column after endColumn.
                    column = cellRun.getMergedArea().endColumn;
                } else {
                    CollectionHelper.add(list, cellRun);
                    // Only runs that own a column are linked through previous and next; runs added
                    // later as overflow targets stay unlinked, and drawRotatedBackground walks
                    // these links.
                    cellRun.previous = previous;
                    if (previous != null) {
                        previous.next = cellRun;
                    }
                    previous = cellRun;
                    if (cellRun.getHorizontalAlignment() == 257) {
                        if (canOverflow(cellRun)) {
                            // Text pixels become points and the scaled column width is subtracted.
                            // Example: 96 px at 96 dpi is 72 pt; a 50 pt column at scale 1 leaves
                            // 22 pt to overflow.
                            float overflow = cellRun.getTextWidth() / this.dpi * 72.0F - (float) (getColumnWidth(cellRun.getColumn()) * this.scaleFactors[0]);
                            if (this.sheet.isRightToLeft()) {
                                overflowBackward(list, cellRun, overflow);
                            } else {
                                float remaining = overflow;
                                if (remaining >= 0.0F) {
                                    boolean stop = false;
                                    while (!stop && remaining >= 0.0F) {
                                        // At the last column the overflow count still grows by one
                                        // before stopping.
                                        if (column >= this.lastColumn) {
                                            cellRun.setOverflowCount(cellRun.getOverflowCount() + 1);
                                            break;
                                        }
                                        CellRun nextRun = createCellRun(rowInfo, row, column + 1, rowIndex, firstRow, firstColumn, lastRow, lastColumnIndex);
                                        // One-element arrays carry the remaining width and the
                                        // column back from tryOverflowInto; the loop variable then
                                        // skips the columns it consumed.
                                        float[] remainingRef = {remaining};
                                        int[] columnRef = {column};
                                        stop = tryOverflowInto(cellRun, nextRun, remainingRef, columnRef, list);
                                        remaining = remainingRef[0];
                                        column = columnRef[0];
                                    }
                                }
                            }
                        }
                    } else if (cellRun.getHorizontalAlignment() == 1802) {
                        // The other columns of the merge get their own runs, up to the row's last
                        // requested column.
                        if (cellRun.isMerged() && cellRun.columnCount > 1) {
                            while (column + 1 < cellRun.getColumn() + cellRun.columnCount && column + 1 <= lastColumnIndex) {
                                column++;
                                CollectionHelper.add(list, createCellRun(rowInfo, row, column, rowIndex, firstRow, firstColumn, lastRow, lastColumnIndex));
                            }
                            // Hidden trailing columns do not count towards the merged span
                            for (int hidden = cellRun.getColumn() + cellRun.columnCount - 1; hidden > cellRun.getColumn() && getColumnPixels(hidden) == 0; hidden--) {
                                cellRun.columnCount--;
                            }
                            // For a merged run the overflow count starts at its visible span and
                            // not at zero.
                            cellRun.setOverflowCount(cellRun.columnCount);
                        }
                        if (canOverflow(cellRun)) {
                            // Width of the text less the scaled width of the whole visible span.
                            // The overflow is split evenly, each side getting half plus 1 pt: an
                            // excess of 20 pt sends 11 pt backward and 11 pt forward.
                            float overflow = cellRun.getTextWidth() / this.dpi * 72.0F - (float) (getRangeHeight(cellRun.getColumn(), cellRun.getColumn() + cellRun.columnCount - 1) * this.scaleFactors[0]);
                            if (overflow > 0.0F) {
                                overflowBackward(list, cellRun, overflow / 2.0F + 1.0F);
                                float remaining = overflow / 2.0F + 1.0F;
                                boolean stop = false;
                                // Unlike the branch for code 257, this loop stops at lastColumn
                                // without adding to the overflow count.
                                while (!stop && remaining >= 0.0F && column < this.lastColumn) {
                                    CellRun nextRun = createCellRun(rowInfo, row, column + 1, rowIndex, firstRow, firstColumn, lastRow, lastColumnIndex);
                                    float[] remainingRef = {remaining};
                                    int[] columnRef = {column};
                                    stop = tryOverflowInto(cellRun, nextRun, remainingRef, columnRef, list);
                                    remaining = remainingRef[0];
                                    column = columnRef[0];
                                }
                            }
                        }
                    } else if (cellRun.getHorizontalAlignment() == 259 && canOverflow(cellRun)) {
                        float overflow = cellRun.getTextWidth() / this.dpi * 72.0F - (float) (getColumnWidth(cellRun.getColumn()) * this.scaleFactors[0]);
                        // Mirrors the branch for code 257: a right-to-left sheet spreads forward
                        // and a left-to-right sheet spreads backward.
                        if (this.sheet.isRightToLeft()) {
                            float remaining = overflow;
                            if (remaining >= 0.0F) {
                                boolean stop = false;
                                while (!stop && remaining >= 0.0F && column < this.lastColumn) {
                                    CellRun nextRun = createCellRun(rowInfo, row, column + 1, rowIndex, firstRow, firstColumn, lastRow, lastColumnIndex);
                                    float[] remainingRef = {remaining};
                                    int[] columnRef = {column};
                                    stop = tryOverflowInto(cellRun, nextRun, remainingRef, columnRef, list);
                                    remaining = remainingRef[0];
                                    column = columnRef[0];
                                }
                            }
                        } else {
                            overflowBackward(list, cellRun, overflow);
                        }
                    }
                    if (cellRun.getRuns() != null && cellRun.getRuns().size() != 0) {
                        FontRun firstRun = (FontRun) cellRun.getRuns().get(0);
                        if (cellRun.getCell() != null) {
                            // The text limit is the run's width, scaled, less padding derived from
                            // the first run's font.
                            double availableWidth = availableTextWidth(cellRun.getWidth(this.worksheet, this.defaultStyle), firstRun.binding);
                            // The fitter keeps the limit and the raw cell value so the fitText
                            // calls below can use them.
                            this.textFitter.setMaxWidth(availableWidth);
                            this.textFitter.setValue(cellRun.getCell().getValue());
                            RelationshipLookup variableView = findRelationshipLookup(cellRun);
                            if (variableView != null) {
                                // Only value types 2, 4, 16 and 32 are trimmed; all others keep
                                // their text as it is.
                                switch (cellRun.getValueType()) {
                                    case 2:
                                    case 4:
                                    case 16:
                                    case 32:
                                        // A plain lookup is always fitted; the break ends the
                                        // whole switch, so the width check below does not run.
                                        if (variableView.isPlain()) {
                                            firstRun.text = fitText(availableWidth, firstRun.binding);
                                            break;
                                        }
                                        // Otherwise text is trimmed only when it cannot wrap and
                                        // its measured width at the current scale exceeds the
                                        // limit.
                                        if (!cellRun.getStyle().isWrapText() && SheetMath.measureWidth(firstRun.text, firstRun.binding, this.scaleContext.getScale()) > availableWidth) {
                                            firstRun.text = fitText(availableWidth, firstRun.binding);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    // A quarter of the average width of the digits 0-9
    private float quarterDigitWidth(String str, float f, int i) throws Exception {
        GraphicsFont font = FontProvider2.getCurrentProvider().getFont(str, i, false);
        float f2 = 0.0f;
        for (int i2 = 48; i2 < 58; i2++) {
            f2 += font.charWidth(i2, f);
        }
        return f2 / 10.0f / 4.0f;
    }

    private double availableTextWidth(double width, Binding binding) throws Exception {
        // Font size is scaled and floored at 0.1 so the digit measure never works from a zero or
        // negative size.
        float max = Math.max(0.1F, FontSizing.scaleSize(binding.getSize(), this.scaleContext.getScale()));
        if (binding.isSuperscript() || binding.isSubscript()) {
            max *= FontSizing.scriptScale;
        }
        // Padding is half an average digit plus one unit. Example: with a quarter-digit of 2, a
        // width of 64 at scale 1 leaves 64 − (2·2 + 1) = 59.
        float padding = 2.0F * quarterDigitWidth(binding.getName(), max, binding.getStyleFlags()) + 1.0F;
        return width * this.scaleFactors[0] - padding;
    }

    /**
     * Rebuilds the run list from the lookup's text, cutting it at each entry's position and
     * inserting a token run there; every new run takes the binding of the old first run.
     */
    void splitIntoRuns(CellRun cellRun, RelationshipLookup variableView) {
        // Null, plain or empty lookups, and runs with no text runs, leave the run list untouched.
        if (variableView == null || variableView.isPlain() || variableView.getCount() == 0) {
            return;
        }
        if (cellRun.getRuns() == null || cellRun.getRuns().size() <= 0) {
            return;
        }
        int position = 0;
        ArrayList runs = cellRun.getRuns();
        String text = variableView.getText();
        Binding binding = ((FontRun) runs.get(0)).binding;
        // The old runs are dropped here, so after this point only the lookup's text is used, not
        // the previous run texts.
        runs.clear();
        // Entries are taken from the last index down and each piece is inserted at the front, so
        // the final order is head, token, segment, token, segment. Example: "abcdef" with
        // positions 2 and 4 gives "ab", token 0, "cd", token 1, "ef". Each position must still lie
        // within the text left by the higher entries.
        for (int k = variableView.getCount() - 1; k >= 0; k--) {
            // The prefixApplied flag lets at most one prefix token of kind 1 be added to a cell
            // run, even across repeated calls.
            if (!cellRun.prefixApplied && variableView.isPrefix(k)) {
                position = variableView.getPosition(k);
                String tail = text.substring(position);
                if (tail != null && tail.length() > 0) {
                    FontRun tailRun = new FontRun();
                    tailRun.text = tail;
                    tailRun.binding = binding;
                    runs.add(0, tailRun);
                    // In this branch the text is shortened only when a tail was split off; the
                    // other branch always shortens it.
                    text = text.substring(0, position);
                }
                FontRun tokenRun = new FontRun();
                tokenRun.text = "" + variableView.getToken(k);
                tokenRun.binding = binding;
                tokenRun.kind = 1;
                runs.add(0, tokenRun);
                cellRun.prefixApplied = true;
            } else {
                position = variableView.getPosition(k);
                String tail = text.substring(position);
                if (tail != null && tail.length() > 0) {
                    FontRun tailRun = new FontRun();
                    tailRun.text = tail;
                    tailRun.binding = binding;
                    runs.add(0, tailRun);
                }
                text = text.substring(0, position);
                FontRun tokenRun = new FontRun();
                tokenRun.text = "" + variableView.getToken(k);
                tokenRun.kind = 4;
                tokenRun.binding = binding;
                runs.add(0, tokenRun);
            }
        }
        // position holds the lowest entry's offset; text before it becomes the head run, and a
        // position of 0 adds no head.
        if (position > 0) {
            FontRun headRun = new FontRun();
            headRun.text = text.substring(0, position);
            headRun.binding = binding;
            runs.add(0, headRun);
        }
    }

    // Returns true when the text may not overflow into the next cell
    boolean tryOverflowInto(CellRun cellRun, CellRun nextRun, float[] remaining, int[] column, ArrayList list) {
        // Mode 4 never allows overflow in either direction (overflowBackward checks it as well).
        if (this.renderOptions.getOverflowMode() == 4) {
            return true;
        }
        // Outside the overflow-all modes a visible next column stops the spread if its text is
        // visible, if it is blocked, or if it holds runs with a value type other than 1; columns
        // of zero width are always passed over.
        if (!SheetMath.isOverflowMode(this.renderOptions.getOverflowMode()) && getColumnPixels(nextRun.getColumn()) != 0 && (nextRun.isTextVisible() || nextRun.isBlocked() || nextRun.getValueType() != 1 && nextRun.getRuns() != null)) {
            return true;
        }
        // A remaining width of exactly 0 still takes one more column, because the test is >= 0.
        if (remaining[0] >= 0.0F) {
            cellRun.setOverflowCount(cellRun.getOverflowCount() + 1);
            column[0]++;
            remaining[0] -= (float) (getColumnWidth(nextRun.getColumn()) * this.scaleFactors[0]);
            if (this.renderOptions.getOverflowMode() == 3) {
                // In mode 3 the covered neighbour loses its own text so that only the spreading
                // text is drawn there.
                nextRun.setRuns((ArrayList) null);
            }
            CollectionHelper.add(list, nextRun);
            return false;
        }
        return true;
    }

    /**
     * Walks the runs already built, right to left, subtracting each column's scaled width from f,
     * and stores how many columns back the text reaches as a negative or zero offset.
     */
    private void overflowBackward(ArrayList arrayList, CellRun cellRun, float f) {
        if (this.renderOptions.getOverflowMode() == 4) {
            return;
        }
        if (arrayList.size() == 0) {
            return;
        }
        // Cells set to shrink to fit never spread backward.
        if (cellRun.getCell() != null && cellRun.getCell().format.isShrinkToFit()) {
            return;
        }
        double remaining = f;
        if (remaining <= 0.0d) {
            return;
        }
        boolean overflowAll = SheetMath.isOverflowMode(this.renderOptions.getOverflowMode());
        int offset = 0;
        // The walk starts one before the end because the last entry is normally the run itself;
        // later columns are skipped by the column test. Example: run at column 5, empty columns 4
        // and 3 of 40 pt each, f = 50: column 4 leaves 10 and gives offset -1, column 3 leaves -30
        // and gives offset -2, then the walk ends.
        for (int size = arrayList.size() - 2; size >= 0 && remaining >= 0.0d; size--) {
            CellRun cellRun2 = (CellRun) arrayList.get(size);
            if (cellRun2.getColumn() < cellRun.getColumn()) {
                // Without an overflow-all mode the first neighbour holding text or blocked ends
                // the walk, and that column is not counted.
                if (!overflowAll && (cellRun2.getRuns() != null || cellRun2.isBlocked())) {
                    break;
                }
                remaining -= getColumnWidth(cellRun2.getColumn()) * this.scaleFactors[0];
                offset = cellRun2.getColumn() - cellRun.getColumn();
                if (this.renderOptions.getOverflowMode() == 3) {
                    cellRun2.setRuns((ArrayList) null);
                }
            }
        }
        cellRun.setBackwardOffset(offset);
    }

    /**
     * Mode 1 and mode 2 draw one copied border; 0 and any other value draw the whole cell.
     */
    private void renderCell(CellRun cellRun, int i) throws Exception {
        switch (i) {
            case 0: {
                renderFull(cellRun);
                return;
            }
            case 1: {
                renderTopBorderOnly(cellRun);
                return;
            }
            case 2: {
                renderBottomBorderOnly(cellRun);
                return;
            }
            default: {
                renderFull(cellRun);
                return;
            }
        }
    }

    private void renderFull(CellRun cellRun) throws Exception {
        // The drawing context has to be set before layoutCell and every paint call that follows.
        this.renderer.cellStyle = this.drawingContext;
        layoutCell(cellRun);
        this.renderer.cellModel = cellRun;
        // A cell whose laid-out height is zero paints nothing, not even borders or background.
        if (this.renderer.cellHeight == 0.0f) {
            return;
        }
        this.renderer.paintDefault();
        this.renderer.buildBorders(this.borderWidth);
        this.renderer.renderCustomRules();
        if (cellRun.getCell() != null && cellRun.getCell().getPicture() != null) {
            drawPicture(cellRun);
        }
        if (cellRun.isTextVisible() && cellRun.getRuns() != null) {
            this.renderer.cellModel = cellRun;
            // The callback sees the renderer with this cell's model already set, just before the
            // text is drawn.
            if (this.renderOptions.getDrawCallback() != null) {
                this.renderOptions.getDrawCallback().beforeDraw(this.renderer);
            }
            this.renderer.drawText(this.renderOptions.getTextOptions());
        }
        // Border segments are cleared so the next cell starts without this cell's borders.
        this.renderer.borderSegments = null;
        // The slanted fill runs last and can change the renderer's angle, model, left, width and
        // back colour.
        drawRotatedBackground(cellRun);
    }

    // Fills the slanted background of rotated text and its continuation into neighbouring cells
    private void drawRotatedBackground(CellRun cellRun) {
        float angle = this.renderer.angle;
        float radians = (float) Angles.toRadians(angle);
        CellRun previous = cellRun.previous;
        CellRun next = cellRun.next;
        float columnWidth = (float) getColumnWidth(cellRun.getColumn()) * (float) this.scaleFactors[0];
        float cellHeight = this.renderer.cellHeight;
        // The scaled value for columns 0 through this one, less this column's width, serves as the
        // cell's left x in the polygons below.
        float rangeHeight = (float) getRangeHeight(0, cellRun.getColumn()) * (float) this.scaleFactors[0] - columnWidth;
        float cellTop = this.renderer.cellTop;
        float leftBorder = BorderMetrics.getWidth(cellRun.getStyle().getBorders().getBorder(1));
        float rightBorder = BorderMetrics.getWidth(cellRun.getStyle().getBorders().getBorder(2));
        // Angles of 0 and 90, and cells without a visible background and text, skip to the
        // straight-edge pass below.
        if (angle != 0.0f && angle != 90.0f && isSlantable(cellRun)) {
            if (angle > 0.0f && angle < 90.0f) {
                float rise = (float) (columnWidth * Math.tan(radians));
                // Horizontal shift of the slanted edge across the cell height: at 45° and a 20 pt
                // height the shift is 20 / tan 45° = 20 pt.
                float slant = (float) (cellHeight / Math.tan(radians));
                PointF corner0 = new PointF(rangeHeight
                        + columnWidth, cellTop);
                PointF corner1 = new PointF(corner0.getX(),
                        corner0.getY() + cellHeight);
                PointF corner2 = new PointF(corner0.getX(),
                        corner0.getY());
                corner0.setX(corner0.getX() + slant);
                // A slantable neighbour with a positive angle supplies the top corner from its own
                // slant, so the two fills meet; otherwise this cell's own slant is used.
                if (next != null && isSlantable(next)) {
                    int nextAngle = next.getStyle().getRotationAngle();
                    float nextRadians = (float) Angles.toRadians(nextAngle);
                    if (nextAngle > 0 && nextAngle < 90) {
                        float nextSlant = (float) (cellHeight / Math.tan(nextRadians));
                        // When the shifted corner falls before the cell's left x plus its slant,
                        // no triangle is drawn.
                        if (corner0.getX() + nextSlant < rangeHeight + slant) {
                            return;
                        }
                        corner2.setX(corner2.getX() + nextSlant);
                    }
                } else {
                    corner2.setX(corner2.getX() + slant);
                }
                PointF[] polygon = {corner0, corner1, corner2};
                this.renderer.angle = 0.0f;
                this.renderer.fillPath(GraphicsPath.createPolygon(polygon, true));
            } else if (angle < 0.0f) {
                // The negative-angle case needs a following run with a cell; this also makes the
                // cellRun.next read further down non-null.
                if (next == null || next.getCell() == null) {
                    return;
                }
                float nextRadians = (float) Angles.toRadians(next.getStyle().getRotationAngle());
                // Skips a chain of following cells that also slant the negative way with a filled,
                // non-default colour, stopping at the first that breaks the chain or has no
                // successor.
                for (; next != null && next.getCell() != null && next.next != null && next.getStyle().getRotationAngle() < 0 && isSlantable(next)
                        && next.getStyle().getFillPattern() != 0 && SheetMath.getBackColor(next.getStyle()) != Brush.getDefaultBackColor(); next = next.next) {}
                int nextAngle = next.getStyle().getRotationAngle();
                // If that cell is upright or not slantable but has its own colour, that colour
                // fills this cell's span.
                if (nextAngle == 0 || nextAngle == 90 || !isSlantable(next)) {
                    Brush backColor = SheetMath.getBackColor(next.getStyle());
                    if (backColor != Brush.getDefaultBackColor()) {
                        float rise = (float) (columnWidth * Math.tan(radians));
                        float slant = (float) (cellHeight / Math.tan(radians));
                        PointF corner0 = new PointF(rangeHeight,
                                cellTop);
                        PointF corner1 = new PointF(corner0.getX(),
                                corner0.getY() + cellHeight);
                        PointF corner2 = new PointF(corner1.getX()
                                + columnWidth + rightBorder + leftBorder, corner1.getY());
                        PointF corner3 = new PointF(corner2.getX(),
                                corner0.getY());
                        // When the rise fits within the height, the lower-left corner drops by the
                        // rise; otherwise, if the slant fits within the width, the left corners
                        // merge and the shape becomes a triangle.
                        if (Math.abs(rise) < cellHeight) {
                            corner1.setY(corner1.getY() + rise);
                        } else if (Math.abs(slant) < columnWidth) {
                            corner0.setX(corner0.getX() + columnWidth - Math.abs(slant));
                            corner1 = corner0;
                        }
                        PointF[] polygon = {corner0, corner1, corner2, corner3};
                        this.renderer.angle = 0.0f;
                        this.renderer.cellModel = next;
                        this.renderer.cellLeft = corner0.getX();
                        this.renderer.cellWidth = corner2.getX() - corner0.getX();
                        this.renderer.backColor = backColor;
                        this.renderer.fillPath(GraphicsPath.createPolygon(polygon, true));
                    }
                }
                int followingAngle = cellRun.next.getStyle().getRotationAngle();
                // A following angle that is more negative than this one, or any positive one,
                // leaves a wedge at the right border, filled with this cell's own colour.
                if (followingAngle < 0 && followingAngle < angle || followingAngle > 0) {
                    float followingRadians = (float) Angles.toRadians(followingAngle);
                    float slant = (float) (cellHeight / Math.tan(radians));
                    float followingSlant = (float) (cellHeight / Math.tan(followingRadians));
                    PointF corner0 = new PointF(rangeHeight
                            + columnWidth - rightBorder - leftBorder - 1.0f, cellTop);
                    PointF corner1 = new PointF(corner0.getX()
                            + rightBorder + 1.0f, corner0.getY() + cellHeight);
                    PointF corner2 = new PointF(corner0.getX()
                            + rightBorder + 1.0f, corner0.getY());
                    corner0.setX(corner0.getX() + slant);
                    corner2.setX(corner2.getX() + followingSlant);
                    PointF[] polygon = {corner0, corner1, corner2};
                    this.renderer.angle = 0.0f;
                    this.renderer.cellModel = cellRun;
                    this.renderer.backColor = SheetMath.getBackColor(cellRun.getStyle());
                    this.renderer.fillPath(GraphicsPath.createPolygon(polygon, true));
                }
            }
            return;
        }
        // For upright cells with a non-default colour, a strip over the right border is extended
        // across following cells that slant positively and carry a fill.
        if (this.renderer.backColor != Brush.getDefaultBackColor() && next != null) {
            PointF corner0 = new PointF(rangeHeight
                    + columnWidth - rightBorder, cellTop);
            PointF corner1 = new PointF(corner0.getX(),
                    corner0.getY() + cellHeight);
            PointF corner2 = new PointF(corner1.getX()
                    + rightBorder, corner1.getY());
            PointF corner3 = new PointF(corner2.getX(),
                    corner0.getY());
            int nextAngle = next.getStyle().getRotationAngle();
            float nextRadians = (float) Angles.toRadians(nextAngle);
            this.renderer.angle = 0.0f;
            for (; next != null && next.getCell() != null && isSlantable(next) && next.getStyle().getRotationAngle() > 0 && next.getStyle().getRotationAngle() < 90
                    && next.getStyle().getFillPattern() != 0 && SheetMath.getBackColor(next.getStyle()) != Brush.getDefaultBackColor(); next = next.next) {
                // Each step widens the shape by the next column's scaled width plus one border
                // width.
                corner2.setX(corner2.getX() + (float) getColumnWidth(next.getColumn()) * (float) this.scaleFactors[0] + rightBorder);
                corner3.setX(corner2.getX());
                // Every step uses the angle of the first following cell, read before the loop.
                float stepRadians = (float) Angles.toRadians(nextAngle);
                // Once the width times the tangent reaches the cell height, the lower-right corner
                // joins the top one and the quad becomes a triangle.
                if ((float) ((corner2.getX() - corner0.getX()) * Math.tan(stepRadians)) >= cellHeight) {
                    corner2 = corner3;
                }
                PointF[] polygon = {corner0, corner1, corner2, corner3};
                this.renderer.cellLeft = corner0.getX();
                this.renderer.cellWidth = corner2.getX() - corner0.getX();
                this.renderer.fillPath(GraphicsPath.createPolygon(polygon, true));
                // The next segment starts just left of the previous right edge so the segments
                // overlap by one unit.
                corner0.setX(corner2.getX() - rightBorder - 1.0f);
                corner1.setX(corner0.getX());
                corner1.setY(corner2.getY());
            }
        }
    }

    /**
     * Slanted fills are drawn only for runs with a background, visible text and no block.
     */
    private boolean isSlantable(CellRun cellRun) {
        return cellRun.hasBackground() && !cellRun.isBlocked() && cellRun.isTextVisible();
    }

    private void renderTopBorderOnly(CellRun cellRun) {
        this.renderer.cellStyle = this.drawingContext;
        // Leading and trailing runs are cleared before layout, so no text is laid out in this
        // pass.
        cellRun.setLeadingRun(null);
        cellRun.setTrailingRun(null);
        layoutCell(cellRun);
        this.renderer.cellModel = cellRun;
        if (this.renderer.cellHeight == 0.0f) {
            return;
        }
        if (cellRun.getStyle() != null && cellRun.getStyle().getBorders() != null) {
            // Only border index 4 is copied, into a new style, so buildBorders draws just that
            // line with its style and colour.
            ScalingAwareElement border = cellRun.getStyle().getBorders().getBorder(4);
            if (border != null && border.getLineStyle() != 0) {
                TableStyleElement style = new TableStyleElement();
                ScalingAwareElement styleBorder = style.getBorders().getBorder(4);
                styleBorder.setLineStyle(border.getLineStyle());
                styleBorder.setColor(border.getColor());
                cellRun.setBorderStyle(style);
                this.renderer.buildBorders(this.borderWidth);
            }
        }
        // Clearing the segments keeps this border from carrying over into the next cell's pass.
        this.renderer.borderSegments = null;
    }

    private void renderBottomBorderOnly(CellRun cellRun) {
        this.renderer.cellStyle = this.drawingContext;
        cellRun.setLeadingRun(null);
        cellRun.setTrailingRun(null);
        layoutCell(cellRun);
        this.renderer.cellModel = cellRun;
        if (this.renderer.cellHeight == 0.0f) {
            return;
        }
        if (cellRun.getStyle() != null && cellRun.getStyle().getBorders() != null) {
            // Same as the method above but for border index 8: line style and colour are copied
            // into a new style and only that border is built.
            ScalingAwareElement border = cellRun.getStyle().getBorders().getBorder(8);
            if (border != null && border.getLineStyle() != 0) {
                TableStyleElement style = new TableStyleElement();
                ScalingAwareElement styleBorder = style.getBorders().getBorder(8);
                styleBorder.setLineStyle(border.getLineStyle());
                styleBorder.setColor(border.getColor());
                cellRun.setBorderStyle(style);
                this.renderer.buildBorders(this.borderWidth);
            }
        }
        this.renderer.borderSegments = null;
    }
}
