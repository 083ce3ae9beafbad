/*
 * Models a DXF-style table entity as a set of typed parameters. The constructor binds each
 * parameter to a numeric group code and to one of two subclass markers, "AcDbBlockReference" or
 * "AcDbTable", and creates every list empty, so a new instance can be written with no further
 * setup. writeBody is the output path. It calls the inherited writeEntity, then writes the
 * block-reference section, the table header values, the row-height, column-width and cell-width
 * lists, every cell through writeCell, and finally the inherited trailing parameter. The stored
 * counts and the list contents are written separately, so whoever fills a list keeps the matching
 * count in step. accept hands the table to a DxfEntityVisitor.
 */
package com.belvovio.metadata.internal.imaging.internal.dwg.table;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point3D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

import java.util.Iterator;

/**
 * Table entity.
 */
public class DwgTable extends CadEntity {
    /**
     * Gets or sets the cells of the table.
     */
    public final ObjectList<DwgTableCell> getCells() {
        return cells;
    }

    /**
     * The setter replaces the list reference and does not copy it, so writeBody iterates whatever
     * list is held when it runs. A null here makes writeBody throw NullPointerException at
     * cells.iterator().
     */
    public final void setCells(ObjectList<DwgTableCell> value) {
        cells = value;
    }

    private ObjectList<DwgTableCell> cells;

    /**
     * Gets or sets the row heights.
     */
    public final ObjectList<DoubleParameter> getRowHeights() {
        return rowHeights;
    }

    /**
     * Each element is written as its own value after the header values. The row count written
     * comes from rowHeightCount, not from the size of this list.
     */
    public final void setRowHeights(ObjectList<DoubleParameter> value) {
        rowHeights = value;
    }

    private ObjectList<DoubleParameter> rowHeights;
    /**
     * Gets or sets the horizontal spacing of the table.
     */
    public final DoubleParameter getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public final void setHorizontalSpacing(DoubleParameter value) {
        horizontalSpacing = value;
    }

    private DoubleParameter horizontalSpacing;
    /**
     * Gets or sets the vertical spacing of the table.
     */
    public final DoubleParameter getVerticalSpacing() {
        return verticalSpacing;
    }

    public final void setVerticalSpacing(DoubleParameter value) {
        verticalSpacing = value;
    }

    private DoubleParameter verticalSpacing;
    /**
     * Gets or sets the name of the table block.
     */
    public final StringParameter getTableBlockName() {
        return tableBlockName;
    }

    public final void setTableBlockName(StringParameter value) {
        tableBlockName = value;
    }

    private StringParameter tableBlockName;
    /**
     * Gets or sets the number of rows in the table.
     */
    public final IntegerParameter getNumRows() {
        return numRows;
    }

    /**
     * numRows is written exactly as stored under code 90; nothing computes it from the cells or
     * row heights.
     */
    public final void setNumRows(IntegerParameter value) {
        numRows = value;
    }

    private IntegerParameter numRows;
    /**
     * Gets or sets the cell count.
     */
    public final IntegerParameter getCellCount() {
        return cellCount;
    }

    /**
     * cellCount (code 93) is not checked against cells.size(); a table with 2 cells in the list
     * and cellCount 5 writes 5 and then 2 cells.
     */
    public final void setCellCount(IntegerParameter value) {
        cellCount = value;
    }

    private IntegerParameter cellCount;
    /**
     * Gets or sets the merge cell count.
     */
    public final IntegerParameter getMergeCount() {
        return mergeCount;
    }

    public final void setMergeCount(IntegerParameter value) {
        mergeCount = value;
    }

    private IntegerParameter mergeCount;
    /**
     * Gets or sets the overridden table flags.
     */
    public final IntegerParameter getOverrideFlags() {
        return overrideFlags;
    }

    public final void setOverrideFlags(IntegerParameter value) {
        overrideFlags = value;
    }

    private IntegerParameter overrideFlags;
    /**
     * Gets or sets the border override flags of the table.
     */
    public final IntegerParameter getBorderOverrideFlags() {
        return borderOverrideFlags;
    }

    public final void setBorderOverrideFlags(IntegerParameter value) {
        borderOverrideFlags = value;
    }

    private IntegerParameter borderOverrideFlags;
    /**
     * Gets or sets the insertion point of the table.
     */
    public final Point3D getInsertionPoint() {
        return insertionPoint;
    }

    /**
     * The setter swaps the whole point; the replacement is not attached to a marker by this class,
     * unlike the one built in the constructor.
     */
    public final void setInsertionPoint(Point3D value) {
        insertionPoint = value;
    }

    private Point3D insertionPoint;
    /**
     * Gets or sets the row height count.
     */
    public final IntegerParameter getRowHeightCount() {
        return rowHeightCount;
    }

    public final void setRowHeightCount(IntegerParameter value) {
        rowHeightCount = value;
    }

    private IntegerParameter rowHeightCount;
    /**
     * Gets or sets the number of columns of the table.
     */
    public final IntegerParameter getNumColumns() {
        return numColumns;
    }

    public final void setNumColumns(IntegerParameter value) {
        numColumns = value;
    }

    private IntegerParameter numColumns;
    /**
     * Gets or sets the line type handle of the table.
     */
    public final StringParameter getLineTypeHandle() {
        return lineTypeHandle;
    }

    public final void setLineTypeHandle(StringParameter value) {
        lineTypeHandle = value;
    }

    private StringParameter lineTypeHandle;
    /**
     * Gets or sets the layer handle of the table.
     */
    public final StringParameter getLayerHandle() {
        return layerHandle;
    }

    public final void setLayerHandle(StringParameter value) {
        layerHandle = value;
    }

    private StringParameter layerHandle;
    /**
     * Gets or sets the version of the table entity.
     */
    public final ShortParameter getVersion() {
        return version;
    }

    public final void setVersion(ShortParameter value) {
        version = value;
    }

    private ShortParameter version;
    /**
     * Gets or sets the overrides.
     *
     */
    public final ObjectList<StringParameter> getOverrides() {
        return overrides;
    }

    public final void setOverrides(ObjectList<StringParameter> value) {
        overrides = value;
    }

    private ObjectList<StringParameter> overrides;

    /**
     * Gets the number of columns.
     */
    public final IntegerParameter getColumnCount() {
        // Returns the same instance as getNumColumns, so a change made through either getter is
        // seen by both and by writeBody. setNumColumns changes what both of them return.
        return numColumns;
    }

    /**
     * Gets the row height count.
     */
    public final IntegerParameter getRowHeightCountValue() {
        // An alias of getRowHeightCount that returns the same parameter object, code 92 in the
        // AcDbTable section.
        return rowHeightCount;
    }

    /**
     * The column widths of the table.
     */
    private final ObjectList<DoubleParameter> columnWidths;

    /**
     * Gets the column widths of the table.
     */
    public final ObjectList<DoubleParameter> getColumnWidths() {
        // The list is final and has no setter, so callers add widths to the returned instance.
        // writeBody writes them right after the row heights.
        return columnWidths;
    }

    /**
     * The cell widths of the table.
     */
    private final ObjectList<DoubleParameter> cellWidths;

    /**
     * Also final with no setter; its elements are written after the column widths and before the
     * cells.
     */
    public final ObjectList<DoubleParameter> getCellWidths() {
        return cellWidths;
    }

    /**
     * The horizontal direction of the table.
     */
    private final Point3D horizontalDirection;

    /**
     * Final and attached to the AcDbTable marker in the constructor, so callers adjust its
     * coordinates rather than replace it.
     */
    public final Point3D getHorizontalDirection() {
        return horizontalDirection;
    }

    public DwgTable() {
        super();
        setOwnerIndex(40);
        cells = new ObjectList<DwgTableCell>();
        // Each ParameterFactory.create call takes a group code, this entity as owner and the
        // subclass marker the value belongs under. The casts throw ClassCastException if the
        // factory returns another type for a code.
        version = (ShortParameter) ParameterFactory.create(280, this, "AcDbTable");
        // The block name and the insertion point are the only values placed under
        // AcDbBlockReference; every other parameter here uses AcDbTable.
        tableBlockName = (StringParameter) ParameterFactory.create(2, this, "AcDbBlockReference");
        insertionPoint = Point3D.create(10, 20, 30);
        insertionPoint.attachTo("AcDbBlockReference", this);
        layerHandle = (StringParameter) ParameterFactory.create(342, this, "AcDbTable");
        lineTypeHandle = (StringParameter) ParameterFactory.create(343, this, "AcDbTable");
        horizontalDirection = Point3D.create(11, 21, 31);
        horizontalDirection.attachTo("AcDbTable", this);
        // Codes 90 through 96 follow writeBody's write order: rows, columns, row-height count,
        // cell count, merge count, then the two flag sets.
        numRows = (IntegerParameter) ParameterFactory.create(90, this, "AcDbTable");
        numColumns = (IntegerParameter) ParameterFactory.create(91, this, "AcDbTable");
        rowHeightCount = (IntegerParameter) ParameterFactory.create(92, this, "AcDbTable");
        cellCount = (IntegerParameter) ParameterFactory.create(93, this, "AcDbTable");
        mergeCount = (IntegerParameter) ParameterFactory.create(94, this, "AcDbTable");
        overrideFlags = (IntegerParameter) ParameterFactory.create(95, this, "AcDbTable");
        borderOverrideFlags = (IntegerParameter) ParameterFactory.create(96, this, "AcDbTable");
        horizontalSpacing = (DoubleParameter) ParameterFactory.create(40, this, "AcDbTable");
        verticalSpacing = (DoubleParameter) ParameterFactory.create(41, this, "AcDbTable");
        // All four lists start empty, so a fresh table writes its header values and trailing
        // parameter but no list elements and no cells.
        rowHeights = new ObjectList<DoubleParameter>();
        columnWidths = new ObjectList<DoubleParameter>();
        cellWidths = new ObjectList<DoubleParameter>();
        overrides = new ObjectList<StringParameter>();

    }

    /**
     * Calls the table entity visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the static type of this picks the visitor's DwgTable overload at
        // compile time.
        visitor.visit(this);
    }

    /**
     * Writes the body of the entity.
     *
     * @param writer The writer.
     * @param stream The stream.
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // write the entity
        writeEntity(writer, stream);
        // writeEntity has already written the common entity data. This code-100 marker then opens
        // the AcDbBlockReference section, which holds only the block name and the three insertion
        // coordinates.
        writer.writeString(stream, IntFormatter.format(100), "AcDbBlockReference");

        // write the table block
        writer.writeValue(stream, tableBlockName);

        // write the insertion point
        writer.writeValue(stream, insertionPoint.getX());
        writer.writeValue(stream, insertionPoint.getY());
        writer.writeValue(stream, insertionPoint.getZ());

        // write the marker
        writer.writeString(stream, IntFormatter.format(100), "AcDbTable");
        // The second marker opens the AcDbTable section. Everything after it, including the lists
        // and cells, is written under it.
        writer.writeValue(stream, version);
        
        writer.writeValue(stream, layerHandle);
        writer.writeValue(stream, lineTypeHandle);

        writer.writeValue(stream, horizontalDirection.getX());
        writer.writeValue(stream, horizontalDirection.getY());
        writer.writeValue(stream, horizontalDirection.getZ());

        // The counts are written as stored. For example, numRows 2 and numColumns 3 with an empty
        // cells list still write 2 and 3 here, then no cell data.
        writer.writeValue(stream, numRows);
        writer.writeValue(stream, numColumns);
        writer.writeValue(stream, rowHeightCount);
        writer.writeValue(stream, cellCount);
        writer.writeValue(stream, mergeCount);

        writer.writeValue(stream, overrideFlags);
        writer.writeValue(stream, borderOverrideFlags);

        writer.writeValue(stream, horizontalSpacing);
        writer.writeValue(stream, verticalSpacing);

        {
            // Each list is walked with an explicit iterator inside try/finally, so an iterator
            // that implements Disposable is released even when writeValue throws. No size is
            // written ahead of the elements.
            Iterator iterator = rowHeights.iterator();
            try {
                while (iterator.hasNext()) {
                    // The raw Iterator yields Object, hence the cast; a null element passes
                    // through the cast unchanged.
                    writer.writeValue(stream, (DoubleParameter) iterator.next());
                }
            } finally {
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            // The three list blocks run in stream order: row heights, column widths, cell widths.
            Iterator iterator = columnWidths.iterator();
            try {
                while (iterator.hasNext()) {
                    writer.writeValue(stream, (DoubleParameter) iterator.next());
                }
            } finally {
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        {
            Iterator iterator = cellWidths.iterator();
            try {
                while (iterator.hasNext()) {
                    writer.writeValue(stream, (DoubleParameter) iterator.next());
                }
            } finally {
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        {
            // write all cells
            Iterator iterator = cells.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each cell ends with its terminator parameter, code 304, which is where
                    // DwgTableCell.read stops scanning one cell.
                    DwgTable.writeCell((DwgTableCell) iterator.next(), writer, stream);
                }
            } finally {
                if (TypeCast.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Written after the last cell, so it is the final value of the body.
        writer.writeValue(stream, getTrailingParameter());
    }

    /**
     * Writes the cell to the stream.
     *
     * @param cell   The cell.
     * @param writer The writer object.
     * @param stream The stream to write.
     */
    private static void writeCell(DwgTableCell cell, DwgObjectWriter writer, DataStream stream) {
        // write cell flags
        writer.writeValue(stream, cell.getCellType());
        // The flag values follow the cell type in code order 172 to 178, except that contentCount
        // (code 91) sits between 176 and 178.
        writer.writeValue(stream, cell.getCellFlags());
        writer.writeValue(stream, cell.getMergeFlags());
        writer.writeValue(stream, cell.getAutoFitFlags());
        writer.writeValue(stream, cell.getBorderFlags());
        writer.writeValue(stream, cell.getVirtualEdgeFlags());
        writer.writeValue(stream, cell.getContentCount());
        writer.writeValue(stream, cell.getExtendedFlags());

        writer.writeValue(stream, cell.getValueFormat());
        writer.writeValue(stream, cell.getTextStyleHandle());

        // Values are taken through the getters, so a parameter replaced by a setter is what gets
        // written, and a null one goes to writeValue as null.
        writer.writeValue(stream, cell.getAlignment());
        writer.writeValue(stream, cell.getCellValue());
        writer.writeValue(stream, cell.getBackgroundFill());
        writer.writeValue(stream, cell.getContentColor());
        writer.writeValue(stream, cell.getBorderWidth());
        writer.writeValue(stream, cell.getTopBorderVisible());
        writer.writeValue(stream, cell.getRightBorderVisible());
        writer.writeValue(stream, cell.getBottomBorderVisible());

        // Visibility is written top, right, bottom, then left, while weights and colors both run
        // left, top, right, bottom. read accepts these codes in any order, but this is the
        // sequence written.
        writer.writeValue(stream, cell.getLeftBorderVisible());
        writer.writeValue(stream, cell.getLeftBorderWeight());
        writer.writeValue(stream, cell.getTopBorderWeight());
        writer.writeValue(stream, cell.getRightBorderWeight());
        writer.writeValue(stream, cell.getBottomBorderWeight());
        writer.writeValue(stream, cell.getLeftBorderColor());
        writer.writeValue(stream, cell.getTopBorderColor());
        writer.writeValue(stream, cell.getRightBorderColor());
        writer.writeValue(stream, cell.getBottomBorderColor());
        writer.writeValue(stream, cell.getSubtypeCount());

        writer.writeValue(stream, cell.getFieldName());

        writer.writeValue(stream, cell.getDataCount());
        writer.writeValue(stream, cell.getDataType());
        writer.writeValue(stream, cell.getTextValue());
        writer.writeValue(stream, cell.getPropertyCount());
        writer.writeValue(stream, cell.getFormatString());
        writer.writeValue(stream, cell.getFieldValue());
        // Kept last because DwgTableCell.read ends a cell at code 304, the code this parameter is
        // constructed with.
        writer.writeValue(stream, cell.getCellTerminator());
    }
}
