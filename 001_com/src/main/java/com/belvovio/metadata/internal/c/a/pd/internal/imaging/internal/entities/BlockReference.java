package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Holds DWG block reference object.
 */
public class BlockReference extends ExtrudedEntity {
    private final ShortParameter columnCount;
    private final DoubleParameter columnSpacing;
    private final ShortParameter attribFlag;
    private final ShortParameter mInsertAttribFlag;
    private final Point3D2 insertionPoint;
    private final StringParameter blockName;
    private final DoubleParameter rotation;
    private final ShortParameter rowCount;
    private final DoubleParameter rowSpacing;
    private final DoubleParameter scaleX;
    private final DoubleParameter scaleY;
    private final DoubleParameter scaleZ;

    /**
     * Initializes a new instance of the {@link BlockReference} class.
     */
    public BlockReference() {
        this.setOwnerIndex(15);
        // The base entity's insertion point is registered under the same subclass before this
        // class's own parameters, so its group codes come first in that subclass's map.
        this.getInsertionPoint().saveTo("AcDbBlockReference", this);
        // Group code 66 is registered twice, under the block-reference subclass and under the
        // multi-insert subclass; the accessors below pick one by which of the two is cached.
        this.attribFlag = (ShortParameter) ParameterFactory.create(66, this, "AcDbBlockReference");
        this.mInsertAttribFlag = (ShortParameter) ParameterFactory.create(66, this, "AcDbMInsertBlock");
        this.blockName = (StringParameter) ParameterFactory.create(2, this, "AcDbBlockReference");
        // The point maps its X, Y and Z to group codes 10, 20 and 30, and saveTo binds them to
        // this entity under the block-reference subclass.
        this.insertionPoint = Point3D2.of(10, 20, 30);
        this.insertionPoint.saveTo("AcDbBlockReference", this);
        this.scaleX = (DoubleParameter) ParameterFactory.create(41, this, "AcDbBlockReference");
        this.scaleY = (DoubleParameter) ParameterFactory.create(42, this, "AcDbBlockReference");
        this.scaleZ = (DoubleParameter) ParameterFactory.create(43, this, "AcDbBlockReference");
        this.rotation = (DoubleParameter) ParameterFactory.create(50, this, "AcDbBlockReference");
        this.columnCount = (ShortParameter) ParameterFactory.create(70, this, "AcDbBlockReference");
        this.rowCount = (ShortParameter) ParameterFactory.create(71, this, "AcDbBlockReference");
        this.columnSpacing = (DoubleParameter) ParameterFactory.create(44, this, "AcDbBlockReference");
        this.rowSpacing = (DoubleParameter) ParameterFactory.create(45, this, "AcDbBlockReference");

        // Scales start at 1.0 so a reference with no scale codes keeps the block at its drawn
        // size.
        this.scaleX.setValue(1.0);
        this.scaleY.setValue(1.0);
        this.scaleZ.setValue(1.0);
        // Marking the default scales as not cached keeps them apart from values that were actually
        // set or read, which the mapped writers may treat differently.
        this.scaleX.setCached(false);
        this.scaleY.setCached(false);
        this.scaleZ.setCached(false);
    }

    /**
     * Gets the column count.
     *
     * @return The column count.
     */
    public final short getColumnCount() {
        return this.columnCount.getValue();
    }

    /**
     * Sets the column count.
     *
     * @param value The column count.
     */
    public final void setColumnCount(short value) {
        this.columnCount.setValue(value);
    }

    /**
     * Gets the column spacing.
     *
     * @return The column spacing.
     */
    public final double getColumnSpacing() {
        return this.columnSpacing.getValue();
    }

    /**
     * Sets the column spacing.
     *
     * @param value The column spacing.
     */
    public final void setColumnSpacing(double value) {
        this.columnSpacing.setValue(value);
    }

    /**
     * Gets the attribute flag.
     *
     * @return The attribute flag.
     */
    public final short getAttribFlag() {
        // The multi-insert copy of code 66 is used only when the block-reference copy is not
        // cached and the multi-insert copy is; in every other case, including both or neither
        // cached, the block-reference copy wins.
        if (!this.entityMap.get_Item("AcDbBlockReference").getParameter(66).isCached()
                && this.entityMap.get_Item("AcDbMInsertBlock").getParameter(66).isCached()) {
            return mInsertAttribFlag.getValue();
        }

        return this.attribFlag.getValue();
    }

    /**
     * Sets the attribute flag.
     *
     * @param value The attribute flag.
     */
    public final void setAttribFlag(short value) {
        // Same choice as the getter, so a value written here is read back from the same parameter.
        if (!this.entityMap.get_Item("AcDbBlockReference").getParameter(66).isCached()
                && this.entityMap.get_Item("AcDbMInsertBlock").getParameter(66).isCached()) {
            this.mInsertAttribFlag.setValue(value);
        } else {
            this.attribFlag.setValue(value);
        }
    }

    /**
     * Gets the insertion point.
     *
     * @return The insertion point.
     */
    public final Point3D2 getInsertionPoint4() {
        // Returns the point registered in this class, not the one from the base getInsertionPoint
        // used in the constructor and for codes 210 to 230.
        return this.insertionPoint;
    }

    /**
     * Gets the name of the block.
     *
     * @return The name of the block.
     */
    public final String getBlockName() {
        return this.blockName.getValue();
    }

    /**
     * Sets the name of the block.
     *
     * @param value The name of the block.
     */
    public final void setBlockName(String value) {
        this.blockName.setValue(value);
    }

    /**
     * Gets the rotation.
     *
     * @return The rotation.
     */
    public final double getRotation() {
        return this.rotation.getValue();
    }

    /**
     * Sets the rotation.
     *
     * @param value The rotation.
     */
    public final void setRotation(double value) {
        this.rotation.setValue(value);
    }

    /**
     * Gets the row count.
     *
     * @return The row count.
     */
    public final short getRowCount() {
        return this.rowCount.getValue();
    }

    /**
     * Sets the row count.
     *
     * @param value The row count.
     */
    public final void setRowCount(short value) {
        this.rowCount.setValue(value);
    }

    /**
     * Gets the row spacing.
     *
     * @return The row spacing.
     */
    public final double getRowSpacing() {
        return this.rowSpacing.getValue();
    }

    /**
     * Sets the row spacing.
     *
     * @param value The row spacing.
     */
    public final void setRowSpacing(double value) {
        this.rowSpacing.setValue(value);
    }

    /**
     * Gets the        scale factor along X-axis.
     *
     * @return The        scale factor along X-axis.
     */
    public final double getScaleX() {
        return this.scaleX.getValue();
    }

    /**
     * Sets the        scale factor along X-axis.
     *
     * @param value The        scale factor along X-axis.
     */
    public final void setScaleX(double value) {
        this.scaleX.setValue(value);
    }

    /**
     * Gets the        scale factor along Y-axis.
     *
     * @return The        scale factor along Y-axis.
     */
    public final double getScaleY() {
        return this.scaleY.getValue();
    }

    /**
     * Sets the        scale factor along Y-axis.
     *
     * @param value The        scale factor along Y-axis.
     */
    public final void setScaleY(double value) {
        this.scaleY.setValue(value);
    }

    /**
     * Gets the        scale factor along Z-axis.
     *
     * @return The        scale factor along Z-axis.
     */
    public final double getScaleZ() {
        return this.scaleZ.getValue();
    }

    /**
     * Sets the        scale factor along Z-axis.
     *
     * @param value The        scale factor along Z-axis.
     */
    public final void setScaleZ(double value) {
        this.scaleZ.setValue(value);
    }


    /**
     * Type code 7 identifies this entity kind; the owner index is set separately to 15 in the
     * constructor.
     */
    @Override
    public int getTypeCode() {
        return 7;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor a {@link DxfEntityVisitor}
     *                The {@link DxfEntityVisitor}.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeBody(DwgObjectWriter writer, DxfTextSink output) {
        // Common entity fields are written first, then the subclass marker (group 100), so every
        // code after it belongs to the block-reference subclass.
        this.writeEntity(writer, output);
        writer.writeTaggedString(output, "100", "AcDbBlockReference");
        // Code 66 goes under whichever subclass the getter read it from, keeping the written value
        // and its subclass in agreement.
        if (!this.entityMap.get_Item("AcDbBlockReference").getParameter(66).isCached()
                && this.entityMap.get_Item("AcDbMInsertBlock").getParameter(66).isCached()) {
            writer.writeMappedShort(this.entityMap, output, 66, this.getAttribFlag(), "AcDbMInsertBlock");
        } else {
            writer.writeMappedShort(this.entityMap, output, 66, this.getAttribFlag(), "AcDbBlockReference");
        }

        // Invariant culture keeps group code text the same whatever the default locale, for
        // example 10 is always written as "10".
        final CultureInfo culture = CultureInfo.getInvariantCulture();
        writer.writeTaggedString(output, IntFormatter.format(2, culture), getBlockName());
        // Insertion point codes 10, 20 and 30 are written tagged rather than mapped, so they are
        // emitted from the point's current values.
        writer.writeTaggedDouble(output, IntFormatter.format(10, culture), this.insertionPoint.getX());
        writer.writeTaggedDouble(output, IntFormatter.format(20, culture), this.insertionPoint.getY());
        writer.writeTaggedDouble(output, IntFormatter.format(30, culture), this.insertionPoint.getZCoordinate());
        writer.writeMappedDouble(this.entityMap, output, 41, this.getScaleX(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 42, this.getScaleY(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 43, this.getScaleZ(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 50, this.getRotation(), "AcDbBlockReference");
        writer.writeMappedShort(this.entityMap, output, 70, getColumnCount(), "AcDbBlockReference");
        writer.writeMappedShort(this.entityMap, output, 71, getRowCount(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 44, getColumnSpacing(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 45, getRowSpacing(), "AcDbBlockReference");
        // Codes 210, 220 and 230 take their values from the base getInsertionPoint, not from the
        // point written as 10, 20 and 30.
        writer.writeMappedDouble(this.entityMap, output, 210, this.getInsertionPoint().getX(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 220, this.getInsertionPoint().getY(), "AcDbBlockReference");
        writer.writeMappedDouble(this.entityMap, output, 230, this.getInsertionPoint().getZCoordinate(), "AcDbBlockReference");

        // Extended data is written last, after all subclass group codes.
        writer.writeExtendedData(output, getExtendedData());
    }
}
