package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tablestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Represents a table style.
 */
public class TableStyle extends DxfEntity {
    private ShortParameter _ownerHandle;
    private StringParameter _styleName;
    private ShortParameter _flags;
    private ShortParameter _alignment;
    private DoubleParameter _textHeight;
    private DoubleParameter _widthFactor;
    private ShortParameter _backgroundFill;
    private ShortParameter _shadowFlag;
    private ObjectList<CellStyle> _cellStyles;

    /**
     * Initializes a new instance of the {@link TableStyle} class.
     */
    public TableStyle() {
        // Type code 75 marks this entity as a table style.
        this.setTypeCode(75);
        // Built directly rather than through the factory, so this parameter has no owner or
        // subclass marker. It uses code 280, the same code as the background fill below, so the
        // two can only be told apart by how they are built.
        this._ownerHandle = new ShortParameter(280);
        this._styleName = (StringParameter) ParameterFactory.create(3, this, "AcDbTableStyle");
        this._flags = (ShortParameter) ParameterFactory.create(70, this, "AcDbTableStyle");
        this._alignment = (ShortParameter) ParameterFactory.create(71, this, "AcDbTableStyle");
        this._textHeight = (DoubleParameter) ParameterFactory.create(40, this, "AcDbTableStyle");
        this._widthFactor = (DoubleParameter) ParameterFactory.create(41, this, "AcDbTableStyle");
        // Shares code 280 with the owner handle, but this one is registered under
        // "AcDbTableStyle".
        this._backgroundFill = (ShortParameter) ParameterFactory.create(280, this, "AcDbTableStyle");
        this._shadowFlag = (ShortParameter) ParameterFactory.create(281, this, "AcDbTableStyle");
        // Cell styles start empty. They are plain objects that read their own group codes, not
        // factory parameters.
        this._cellStyles = new ObjectList<CellStyle>();
    }

    /**
     * Gets the cell styles.
     *
     * @return Cell styles.
     */
    public final ObjectList<CellStyle> getCellStyles() {
        return this._cellStyles;
    }

    /**
     * Sets the cell styles.
     *
     * @param value Cell styles to set.
     */
    public final void setCellStyles(ObjectList<CellStyle> value) {
        this._cellStyles = value;
    }

    /**
     * Gets the symbol table record's owner record handle.
     *
     * @return Symbol table record's owner record handle
     */
    public final ShortParameter getOwnerHandle() {
        return this._ownerHandle;
    }

    /**
     * Sets the symbol table record's owner record handle.
     *
     * @param value Symbol table record's owner record handle to set.
     */
    public final void setOwnerHandle(ShortParameter value) {
        this._ownerHandle = value;
    }

    /**
     * Gets the name.
     *
     * @return Name.
     */
    public final StringParameter getStyleName() {
        return this._styleName;
    }

    /**
     * Sets the name.
     *
     * @param value Name to set.
     */
    public final void setStyleName(StringParameter value) {
        this._styleName = value;
    }

    /**
     * Gets the Flags.
     *
     * @return Flags.
     */
    public final ShortParameter getFlags() {
        return this._flags;
    }

    /**
     * Sets the Flags.
     *
     * @param value Flags to set.
     */
    public final void setFlags(ShortParameter value) {
        this._flags = value;
    }

    /**
     * Gets the alignment.
     *
     * @return Alignment.
     */
    public final ShortParameter getAlignment() {
        return this._alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param value Alignment to set.
     */
    public final void setAlignment(ShortParameter value) {
        this._alignment = value;
    }

    /**
     * Gets the text height.
     *
     * @return Text height.
     */
    public final DoubleParameter getTextHeight() {
        return this._textHeight;
    }

    /**
     * Sets the text height.
     *
     * @param value Text height to set.
     */
    public final void setTextHeight(DoubleParameter value) {
        this._textHeight = value;
    }

    /**
     * Gets the widthFactor.
     *
     * @return Width factor.
     */
    public final DoubleParameter getWidthFactor() {
        return this._widthFactor;
    }

    /**
     * Sets the widthFactor.
     *
     * @param value Width factor to set.
     */
    public final void setWidthFactor(DoubleParameter value) {
        this._widthFactor = value;
    }

    /**
     * Gets the backgroundFill.
     *
     * @return Background fill.
     */
    public final ShortParameter getBackgroundFill() {
        return this._backgroundFill;
    }

    /**
     * Sets the backgroundFill.
     *
     * @param value Background fill to set.
     */
    public final void setBackgroundFill(ShortParameter value) {
        this._backgroundFill = value;
    }

    /**
     * Gets the shadow flag.
     *
     * @return Shadow flag.
     */
    public final ShortParameter getShadowFlag() {
        return this._shadowFlag;
    }

    /**
     * Sets the shadow flag.
     *
     * @param value Shadow flag to set.
     */
    public final void setShadowFlag(ShortParameter value) {
        this._shadowFlag = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch to the table-style visitor method.
        visitor.visitTableStyle(this);
    }
}
