/*
 * Lays out a table as a grid taken from its kind-5 child shapes, so column widths, row heights and
 * cell ranges can be looked up by index. initialize sets the bounds from the shape's transform or
 * alternate transform. If the properties are complete, it then calls collectOffsets, which fills
 * two sorted offset lists with every cell start plus one closing far edge. The width, height and
 * range lookups read those lists, so they depend on initialize having filled them first.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.SortedList;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.shapes.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.shapes.Transform2D;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import java.util.Iterator;

class EntryListStartWriter extends LayoutElement
{
    /**
     * Cleared when the properties, the graphic data or both transforms are missing; in that case
     * no offsets are collected.
     */
    private boolean valid = true;
    private NullableValue<Rectangle2> bounds = new NullableValue();
    /**
     * Offsets are the keys and the values are always null, so each list acts as a sorted set.
     */
    private SortedList<Integer, Object> columnOffsets = new SortedList();
    private SortedList<Integer, Object> rowOffsets = new SortedList();
    private int columnCount = 0;
    private int rowCount = 0;

    public EntryListStartWriter(ShapeContext context) {
        super(context);
    }

    final int getColumnWidth(int index) {
        if (index >= 0 && index <= this.columnCount - 1) {
            // Width is the next offset minus this one: with column offsets 0, 100 and 250 and
            // closing key 400, column 1 is 150 wide and column 2 is also 150. Where no key follows
            // the index, the offset itself is returned, and an out-of-range index gives -1.
            return this.columnOffsets.size() == index + 1 ? (Integer) this.columnOffsets.getKeys().get_Item(index) : (Integer) this.columnOffsets.getKeys().get_Item(index + 1) - (Integer) this.columnOffsets.getKeys().get_Item(index);
        } else {
            return -1;
        }
    }

    final int getRowHeight(int index) {
        if (index >= 0 && index <= this.rowCount - 1) {
            return this.rowOffsets.size() == index + 1 ? (Integer) this.rowOffsets.getKeys().get_Item(index) : (Integer) this.rowOffsets.getKeys().get_Item(index + 1) - (Integer) this.rowOffsets.getKeys().get_Item(index);
        } else {
            return -1;
        }
    }

    @Override
    void initialize() {
        ShapeProperties properties = this.getProperties();
        if (properties != null) {
            if (properties.getGraphicData() == null) {
                this.valid = false;
            }

            if (properties.getTransform() == null) {
                if (properties.getAlternateTransform() == null) {
                    this.valid = false;
                } else {
                    Rectangle2 rectangle = properties.getAlternateTransform().getRectangle().copy();
                    Transform2D parentTransform = this.getParentContext().getShapeProperties().getTransform();
                    if (parentTransform != null) {
                        Rectangle2 parentRectangle = parentTransform.getRectangle().copy();
                        // When the parent is no wider (or, below, no taller) than the rectangle,
                        // the rectangle takes the parent's x (or y).
                        if (parentRectangle.getWidth() <= rectangle.getWidth()) {
                            rectangle.setX(parentRectangle.getX());
                        }

                        if (parentRectangle.getHeight() <= rectangle.getHeight()) {
                            rectangle.setY(parentRectangle.getY());
                        }
                    }

                    this.bounds = new NullableValue(rectangle.copy());
                }
            } else {
                // A transform's rectangle takes priority over the alternate transform.
                this.bounds = new NullableValue(properties.getTransform().getRectangle().copy());
            }
        } else {
            this.valid = false;
        }

        // An invalid layout keeps zero counts, so the width and height lookups return -1.
        if (!this.valid) {
            return;
        }

        this.collectOffsets();
    }

    // Maps an area in offsets to a range of columns and rows.
    final Rectangle2 toCellRange(Rectangle2 area) {
        int firstColumn = this.columnOffsets.indexOfKey(area.getX());
        int firstRow = this.rowOffsets.indexOfKey(area.getY());
        int columnSpan = 0;
        int rowSpan = 0;
        int right = area.getX() + area.getWidth();
        int bottom = area.getY() + area.getHeight();

        // Counts the offsets that lie before the far edge. With offsets 0, 100, 250 and 400 and an
        // area at x 100 with width 300, the first column is 1 and the span stops at key 400,
        // giving 2. The closing key is what ends this loop.
        while ((Integer) this.columnOffsets.getKeys().get_Item(firstColumn + columnSpan) < right) {
            ++columnSpan;
        }

        while ((Integer) this.rowOffsets.getKeys().get_Item(firstRow + rowSpan) < bottom) {
            ++rowSpan;
        }

        return new Rectangle2(firstColumn, firstRow, columnSpan, rowSpan);
    }

    // Collects the start offsets of the children of kind 5; the far edges are added as closing keys.
    private void collectOffsets() {
        // Starting at the minimum lets the first cell set both far edges.
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        Iterator iterator = this.getChildren().iterator();

        try {
            while (iterator.hasNext()) {
                ShapeContext child = (ShapeContext) iterator.next();
                CellLayout layout = (CellLayout) child.getLayout();
                if (TypeConverter.asType(child.getProperties(), ShapeProperties.class) == null) {
                    continue;
                }

                Rectangle2 cellBounds = layout.getBounds().copy();
                if (child.getKind() == 5) {
                    // Cells that share a start offset add a single key between them.
                    this.columnOffsets.set_Item(cellBounds.getX(), (Object) null);
                    this.rowOffsets.set_Item(cellBounds.getY(), (Object) null);
                    if (cellBounds.getX() + cellBounds.getWidth() > right) {
                        right = cellBounds.getX() + cellBounds.getWidth();
                    }

                    if (cellBounds.getY() + cellBounds.getHeight() > bottom) {
                        bottom = cellBounds.getY() + cellBounds.getHeight();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Without transform bounds, the bounds run from the smallest offsets to the far edges.
        if (!this.bounds.hasValue()) {
            this.bounds = new NullableValue(new Rectangle2((Integer) this.columnOffsets.getKeys().get_Item(0), (Integer) this.rowOffsets.getKeys().get_Item(0), right - (Integer) this.columnOffsets.getKeys().get_Item(0), bottom - (Integer) this.rowOffsets.getKeys().get_Item(0)));
        }

        // Counts are taken before the closing keys are added, so they count cell starts only.
        this.columnCount = this.columnOffsets.size();
        this.rowCount = this.rowOffsets.size();
        this.columnOffsets.set_Item(right, (Object) null);
        this.rowOffsets.set_Item(bottom, (Object) null);
    }

    final TableShape getTableShape() {
        return (TableShape) this.element;
    }

    final void setTableShape(TableShape tableShape) {
        // prepareChange runs before the element is replaced.
        this.prepareChange();
        this.element = tableShape;
    }

    final int getColumnCount() {
        return this.columnCount;
    }

    final int getRowCount() {
        return this.rowCount;
    }

    final Rectangle2 getBounds() {
        return this.bounds.hasValue() ? this.bounds.getValue() : new Rectangle2();
    }
}
