package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Holds DWG index object.
 */
public class IndexObject extends DxfEntity {
    private ObjectList<StringParameter> entryHandles;
    private final DoubleParameter scaleFactor;
    private ObjectList<StringParameter> subEntryHandles;
    private ObjectList<IntegerParameter> subObjects;

    /**
     * Initializes a new instance of the {@link IndexObject} class.
     */
    public IndexObject() {
        // The scale factor is bound to group code 40 under the index subclass; the three lists are
        // plain collections with no group codes.
        this.scaleFactor = (DoubleParameter) ParameterFactory.create(40, this, "AcDbIndex");
        // Type code 54 marks this object kind.
        this.setTypeCode(54);
        this.entryHandles = new ObjectList<StringParameter>();
        this.subEntryHandles = new ObjectList<StringParameter>();
        this.subObjects = new ObjectList<IntegerParameter>();
    }

    /**
     * Gets the scale factor.
     *
     * @return the scale factor.
     */
    public final double getScaleFactor() {
        return this.scaleFactor.getValue();
    }

    /**
     * Sets the scale factor.
     *
     * @param value the scale factor.
     */
    public final void setScaleFactor(double value) {
        this.scaleFactor.setValue(value);
    }

    /**
     * Gets the entries.
     *
     * @return the entries.
     */
    public final ObjectList<StringParameter> getEntryHandles() {
        return this.entryHandles;
    }

    /**
     * Sets the entries.
     *
     * @param value the entries.
     */
    public final void setEntryHandles(ObjectList<StringParameter> value) {
        // The given list is stored as is, not copied; null replaces the empty list made in the
        // constructor, and the same holds for the other two setters.
        this.entryHandles = value;
    }

    /**
     * Gets the sub entries.
     *
     * @return the sub entries.
     */
    public final ObjectList<StringParameter> getSubEntryHandles() {
        return this.subEntryHandles;
    }

    /**
     * Sets the sub entries.
     *
     * @param value the sub entries.
     */
    public final void setSubEntryHandles(ObjectList<StringParameter> value) {
        this.subEntryHandles = value;
    }

    /**
     * Gets the sub objects.
     *
     * @return the sub objects.
     */
    public final ObjectList<IntegerParameter> getSubObjects() {
        return this.subObjects;
    }

    /**
     * Sets the sub objects.
     *
     * @param value the sub objects.
     */
    public final void setSubObjects(ObjectList<IntegerParameter> value) {
        this.subObjects = value;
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
}
