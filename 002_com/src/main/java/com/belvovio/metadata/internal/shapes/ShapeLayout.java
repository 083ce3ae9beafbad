/*
 * Works out which worksheet cells a shape covers. The constructor reads the shape's anchor,
 * replaces the end cell for one-cell anchors, and builds a CellArea from the start cell to the end
 * cell. That area is then widened, either to include a Worksheet2 shape's own cell or, for a few
 * preset types, to include points that the drawn geometry reaches outside the shape's box. Each
 * such point becomes a cell by walking column widths and row heights outward from the start cell.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.model.shapes.port.system.ConvertUtil;
import com.belvovio.metadata.internal.core.model.shapes.port.system.IntParser;
import com.belvovio.metadata.internal.core.model.shapes.port.system.collections.ListUtil;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.model.shapes.port.system.drawing.drawing2d.Matrix;

import java.util.ArrayList;

class ShapeLayout implements Positionable {
    /**
     * Anchor values come from the raw array in the constructor; for a cached shape none is set, so
     * all stay zero.
     */
    private int fromRow;
    private int fromColumn;
    private double offsetX;
    private double offsetY;
    private double extentX;
    private double extentY;
    private int toRow;
    private double toRowOffset;
    /**
     * Built only by buildLayout, so it stays null when the shape reports itself cached.
     */
    private CellArea layout;
    private int toColumn;
    private double toColumnOffset;
    private ViewContext shape;
    private int index;
    /**
     * Created empty only when the shape has no points; otherwise it stays null.
     */
    ArrayList entries;
    boolean marked = false;
    /**
     * Both stay at -1 until setCoordinates is called.
     */
    int row = -1;
    int column = -1;

    /**
     * prepare is called before the point count and cache flag are read. Entries 0 and 1 of scale
     * are used only for a one-cell anchor, to divide the column extent and the row extent.
     */
    ShapeLayout(ViewContext shape, int index, double[] scale) {
        this.shape = shape;
        this.index = index;
        shape.prepare();
        if (this.shape.getPointCount() == 0) {
            this.entries = new ArrayList();
        }

        if (!this.shape.isCached()) {
            double[] values = shape.readRawValues();
            // The raw array holds the start column and its offset, the start row and its offset,
            // the end column and its offset, the end row and its offset, then the two extents; the
            // int casts cut cell indexes to whole numbers.
            this.fromRow = (int) values[2];
            this.fromColumn = (int) values[0];
            this.offsetX = values[1];
            this.offsetY = values[3];
            this.toRow = (int) values[6];
            this.toRowOffset = values[7];
            this.toColumn = (int) values[4];
            this.toColumnOffset = values[5];
            this.extentX = values[8];
            // Only the second extent gets half a unit added; the first is kept as read.
            this.extentY = values[9] + 0.5D;
            // This call also builds the layout, so it must come after every anchor field is set.
            this.applyOneCellAnchor(scale);
        }
    }

    // For one-cell anchors the end cell is derived from the start cell and the scaled extent.
    private void applyOneCellAnchor(double[] scale) {
        if (this.shape.getShapeType() != null && "oneCellAnchor".equals(this.shape.getShapeType())) {
            // The start cell is taken from the shape's geometry, not from fromRow and fromColumn.
            // GridMath returns each end as a cell index at [0] and an offset within that cell at
            // [1].
            double columnExtent = this.shape.getScaledExtent(true) / scale[0];
            double rowExtent = this.shape.getScaledExtent(false) / scale[1];
            int startRow = this.shape.getShapeData().getGeometry().getRow();
            double startRowOffset = this.shape.getShapeData().getGeometry().getRowOffset();
            int startColumn = this.shape.getShapeData().getGeometry().getColumn();
            double startColumnOffset = this.shape.getShapeData().getGeometry().getColumnOffset();
            double[] columnRange = GridMath.resolveColumnRangeDouble(this.shape, startColumn, startColumnOffset, columnExtent);
            this.toColumn = (int) columnRange[0];
            this.toColumnOffset = columnRange[1];
            double[] rowRange = GridMath.resolveRowRangeDouble(this.shape, startRow, startRowOffset, rowExtent);
            this.toRow = (int) rowRange[0];
            this.toRowOffset = rowRange[1];
        }

        // Runs for every anchor type, after any one-cell end has replaced the raw one, so the
        // layout sees the final end cell.
        this.buildLayout();
    }

    int getIndex() {
        return this.index;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    public int getFromRow() {
        return this.fromRow;
    }

    public int getToRow() {
        return this.toRow;
    }

    public double getToRowOffset() {
        return this.toRowOffset;
    }

    public int getFromColumn() {
        return this.fromColumn;
    }

    public int getToColumn() {
        return this.toColumn;
    }

    public double getToColumnOffset() {
        return this.toColumnOffset;
    }

    public double getExtentX() {
        return this.extentX;
    }

    public double getExtentY() {
        return this.extentY;
    }

    int getCellCount() {
        return this.shape.getPointCount();
    }

    ViewContext getShape() {
        return this.shape;
    }

    CellArea getLayout() {
        return this.layout;
    }

    /**
     * A Worksheet2 shape is widened only by its own cell; any other shape is widened by its
     * geometry.
     */
    private void buildLayout() {
        this.layout = new CellArea();
        this.layout.startColumn = this.getFromColumn();
        this.layout.endColumn = this.getToColumn();
        this.layout.startRow = this.getFromRow();
        this.layout.endRow = this.getToRow();
        if (this.getShape() instanceof Worksheet2) {
            Worksheet2 anchored = (Worksheet2) this.getShape();
            this.includeCell(anchored.getCellArea().getColumn(), anchored.getCellArea().getRow());
        } else {
            this.expandForShapeGeometry();
        }
    }

    // Collects the adjust values: from the guide formulas for custom geometry, otherwise from the flag table.
    private ArrayList getAdjustValues() {
        ArrayList list = new ArrayList();
        if (this.getShape().getShapeProperties().getPresetInfo().isCustom()) {
            GuideSet guides = this.shape.getGuides();
            Iterable guideList = null;
            if (guides != null) {
                guideList = guides.getGuideList();
            }

            if (guides != null && guideList != null) {
                for (GuideFormula guide : (Iterable<GuideFormula>) guideList) {
                    // Names are lowercased first, so VAL matches too. The trimmed text after the
                    // fourth character is kept only if it passes the number check, and it is
                    // stored as an int.
                    String name = guide.getName().toLowerCase();
                    if (name.startsWith("val")) {
                        String value = name.substring(4).trim();
                        if (DoubleChecks.isDouble(value)) {
                            ListUtil.add(list, IntParser.parseInt(value));
                        }
                    }
                }
            }
        } else {
            FlagSet2 flags = this.getShape().getFlags();

            // Reads one value per counted flag, from consecutive keys starting at 327.
            for (int i = 0; i < flags.getCount(); ++i) {
                ListUtil.add(list, flags.getValue(327 + i));
            }
        }

        // Empty when nothing qualifies; type 38 then skips widening, and types 61 to 63, 178 and
        // 180 fall back to fixed fractions.
        return list;
    }

    // Extends the layout by the parts of the shape that reach beyond its own bounds.
    private void expandForShapeGeometry() {
        // dx and dy are offsets from the shape's top-left corner. If they stay zero,
        // extendToOffset targets the start cell and the area does not change.
        float dx = 0.0F;
        float dy = 0.0F;
        switch (this.getShape().getPresetType()) {
            case 1: {
                float rotation = (float) this.getShape().getRotation();
                // A swapped shape is rotated 90 degrees less. Only growth past the right and
                // bottom edges is measured, from the box's left and top.
                if (this.getShape().isSwapped()) {
                    rotation -= 90.0F;
                }

                RectangleF bounds = new RectangleF(this.getShape().getX(), this.getShape().getY(), this.getShape().getWidth(), this.getShape().getHeight());
                RectangleF rotated = BrushFactory.rotateBounds(bounds, rotation);
                if (bounds.getRight() < rotated.getRight()) {
                    dx = rotated.getRight() - bounds.getX();
                }

                if (bounds.getBottom() < rotated.getBottom()) {
                    dy = rotated.getBottom() - bounds.getY();
                }

                this.extendToOffset(dx, dy);
                break;
            }
            case 38: {
                ViewContext current = this.getShape();
                RectangleF bounds = new RectangleF(current.getX(), current.getY(), current.getWidth(), current.getHeight());
                RectangleF box = bounds;
                if (current.isSwapped()) {
                    box = BrushFactory.rotateBounds(bounds, -90.0F);
                }

                ArrayList adjustValues = this.getAdjustValues();
                if (adjustValues.size() > 0) {
                    GraphicsPath path = new GraphicsPath();
                    path.startFigure();
                    // The curve runs from the top-left corner to adjustX at mid-height, then on to
                    // the bottom-right corner. For a 100 by 80 box at the origin and a value of
                    // 50000, adjustX is 50. The first Bézier ends at (50,40) with controls (25,0)
                    // and (50,20); the second ends at (100,80) with controls (50,60) and (75,80).
                    // A shape that is neither custom nor filled gets no curve.
                    if (current.getShapeProperties().getPresetInfo().isCustom() || current.isFilled()) {
                        float middleY = box.getHeight() / 2.0F + box.getY();
                        float left = box.getX();
                        float top = box.getY();
                        float right = box.getWidth() + box.getX();
                        float bottom = box.getHeight() + box.getY();
                        float adjustX = box.getWidth() * ConvertUtil.toFloat(adjustValues.get(0)) / 100000.0F + box.getX();
                        float upperControlX = adjustX / 2.0F + box.getX();
                        float lowerControlX = (box.getWidth() + adjustX) / 2.0F + box.getX();
                        float lowerControlY = box.getHeight() * 3.0F / 4.0F + box.getY();
                        path.addBezier(left, top, upperControlX, top, adjustX, box.getHeight() / 4.0F + box.getY(), adjustX, middleY);
                        path.addBezier(adjustX, middleY, adjustX, lowerControlY, lowerControlX, bottom, right, bottom);
                    }

                    new Matrix();
                    float centerX = box.getX() + box.getWidth() / 2.0F;
                    float centerY = box.getY() + box.getHeight() / 2.0F;
                    // Each flip mirrors about the box center with a scale of -1 and a shift of
                    // twice the center. Rotation is about the same center, and its sign is
                    // reversed when exactly one flip is set.
                    Matrix transform = new Matrix(current.isFlippedH() ? -1.0F : 1.0F, 0.0F, 0.0F, current.isFlippedV() ? -1.0F : 1.0F, current.isFlippedH() ? centerX * 2.0F : 0.0F, current.isFlippedV() ? centerY * 2.0F : 0.0F);
                    transform.rotateAt(current.isFlippedH() ^ current.isFlippedV() ? -((float) current.getRotation()) : (float) current.getRotation(), new PointF(centerX, centerY));
                    path.transform(transform);
                    new RectangleF();
                    RectangleF pathBounds = path.getBounds(new Matrix());
                    if (bounds.getRight() < pathBounds.getRight()) {
                        dx = pathBounds.getRight() - bounds.getX();
                    }

                    if (bounds.getBottom() < pathBounds.getBottom()) {
                        dy = pathBounds.getBottom() - bounds.getY();
                    }

                    this.extendToOffset(dx, dy);
                }
                break;
            }
            case 61:
            case 62:
            case 63: {
                ArrayList adjustValues = this.getAdjustValues();
                float tipX;
                float tipY;
                // Custom values place the point at the shape center plus a fraction of the size in
                // 1/100000: with width 200 and a first value of 50000, tipX is 100 + 100 = 200.
                // Other values measure from the corner in 1/21600, so 10800 on a width of 200
                // gives 100. With fewer than two values, fixed fractions are used.
                if (this.getShape().getShapeProperties().getPresetInfo().isCustom()) {
                    if (adjustValues.size() >= 2) {
                        tipX = this.shape.getWidth() / 2 + this.shape.getWidth() * (ConvertUtil.toFloat(adjustValues.get(0)) / 100000.0F);
                        tipY = this.shape.getHeight() / 2 + this.shape.getHeight() * (ConvertUtil.toFloat(adjustValues.get(1)) / 100000.0F);
                    } else {
                        tipX = this.shape.getWidth() / 2 + this.shape.getWidth() * -0.20473F;
                        tipY = this.shape.getHeight() / 2 + this.shape.getHeight() * 0.61957F;
                    }
                } else if (adjustValues.size() >= 2) {
                    tipX = this.shape.getWidth() * (ConvertUtil.toFloat(adjustValues.get(0)) / 21600.0F);
                    tipY = this.shape.getHeight() * (ConvertUtil.toFloat(adjustValues.get(1)) / 21600.0F);
                } else {
                    tipX = this.shape.getWidth() * 0.051435184F;
                    tipY = this.shape.getHeight() * 1.2056018F;
                }
                this.extendToOffset(tipX, tipY);
                break;
            }
            case 178:
            case 180: {
                ArrayList adjustValues = this.getAdjustValues();
                float firstY;
                float firstX;
                float secondY;
                float secondX;
                // With fewer than four values, fixed fractions are used; for a custom 120 by 80
                // shape these give a first point of (-10, 15) and a second of (-46, 90).
                if (this.getShape().getShapeProperties().getPresetInfo().isCustom()) {
                    if (adjustValues.size() >= 4) {
                        firstY = ConvertUtil.toFloat(adjustValues.get(0)) / 100000.0F * this.shape.getHeight();
                        firstX = ConvertUtil.toFloat(adjustValues.get(1)) / 100000.0F * this.shape.getWidth();
                        secondY = ConvertUtil.toFloat(adjustValues.get(2)) / 100000.0F * this.shape.getHeight();
                        secondX = ConvertUtil.toFloat(adjustValues.get(3)) / 100000.0F * this.shape.getWidth();
                    } else {
                        firstY = 0.1875F * this.shape.getHeight();
                        firstX = -0.08333F * this.shape.getWidth();
                        secondY = 1.125F * this.shape.getHeight();
                        secondX = -0.38333F * this.shape.getWidth();
                    }
                } else if (adjustValues.size() >= 4) {
                    firstY = ConvertUtil.toFloat(adjustValues.get(0)) / 21600.0F * this.shape.getWidth();
                    firstX = ConvertUtil.toFloat(adjustValues.get(1)) / 21600.0F * this.shape.getHeight();
                    secondY = ConvertUtil.toFloat(adjustValues.get(2)) / 21600.0F * this.shape.getWidth();
                    secondX = ConvertUtil.toFloat(adjustValues.get(3)) / 21600.0F * this.shape.getHeight();
                } else {
                    firstY = this.shape.getWidth() * -0.083333336F;
                    firstX = this.shape.getHeight() * 1.125F;
                    secondY = this.shape.getWidth() * -0.083333336F;
                    secondX = this.shape.getHeight() * 0.1875F;
                }

                // The two points reduce to extreme corners, so X values of -10 and -46 give minX
                // -46 and maxX -10.
                float minX = firstX > secondX ? secondX : firstX;
                float minY = firstY > secondY ? secondY : firstY;
                float maxX = firstX < secondX ? secondX : firstX;
                float maxY = firstY < secondY ? secondY : firstY;
                // A flip mirrors both corners across the shape, which swaps which one is smaller;
                // includeCell works with either order.
                if (this.shape.isFlippedH()) {
                    minX = this.shape.getWidth() - minX;
                    maxX = this.shape.getWidth() - maxX;
                }

                if (this.shape.isFlippedV()) {
                    minY = this.shape.getHeight() - minY;
                    maxY = this.shape.getHeight() - maxY;
                }

                this.extendToOffset(minX, minY);
                this.extendToOffset(maxX, maxY);
                break;
            }
            default:
                break;
        }
    }

    // Walks column widths and row heights from the start cell to find the cell that holds the given offset.
    private void extendToOffset(float dx, float dy) {
        Worksheet worksheet = this.getShape().getCells().getWorksheet();
        int targetColumn = this.layout.startColumn;
        // Moving right adds column widths until they cover dx. With getLeft 20, widths of 64 and
        // dx 100, the sum is 44, then 108, so the target is one column past the start. Rows below
        // work the same way, using row heights and getTop.
        if (dx > 0.0F) {
            for (int width = worksheet.getColumnWidth(targetColumn) - this.getShape().getLeft(); width < dx; width += worksheet.getColumnWidth(targetColumn)) {
                ++targetColumn;
            }
        } else if (dx < 0.0F) {
            for (int width = -this.getShape().getLeft(); width > dx; width -= worksheet.getColumnWidth(targetColumn)) {
                if (--targetColumn < 0) {
                    targetColumn = 0;
                    break;
                }
            }
        }

        int targetRow = this.layout.startRow;
        if (dy > 0.0F) {
            for (int height = worksheet.getRowHeight(targetRow) - this.getShape().getTop(); height < dy; height += worksheet.getRowHeight(targetRow)) {
                ++targetRow;
            }
        } else if (dy < 0.0F) {
            // The loop body is empty: the condition itself steps the row up and stops below 0 or
            // beyond 1048575, the last row index; a result of -1 is clamped to row 0.
            for (int height = -this.getShape().getTop(); height > dy && --targetRow >= 0 && targetRow <= 1048575; height -= worksheet.getRowHeight(targetRow)) {
            }
            if (targetRow < 0) {
                targetRow = 0;
            }
        }

        this.includeCell(targetColumn, targetRow);
    }

    /**
     * Widens the area just enough to hold the cell. With columns 2 to 5 and rows 3 to 9, a cell at
     * column 7, row 1 sets endColumn to 7 and startRow to 1; a cell already inside changes
     * nothing.
     */
    private void includeCell(int targetColumn, int targetRow) {
        if (targetColumn < this.layout.startColumn) {
            this.layout.startColumn = targetColumn;
        } else if (targetColumn > this.layout.endColumn) {
            this.layout.endColumn = targetColumn;
        }

        if (targetRow < this.layout.startRow) {
            this.layout.startRow = targetRow;
        } else if (targetRow > this.layout.endRow) {
            this.layout.endRow = targetRow;
        }
    }

    @Override
    public void setCoordinates(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
