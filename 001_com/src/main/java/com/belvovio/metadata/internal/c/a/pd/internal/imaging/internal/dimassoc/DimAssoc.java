/*
 * Models one dimension-association object. Its scalar values live in typed parameter objects that
 * ParameterFactory creates in the constructor, and its getters and setters read or write each
 * parameter's value. It also keeps a replaceable list of OsnapPointRef entries, and accept passes
 * the object to a DxfEntityVisitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dimassoc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * AcDbDimAssoc object.
 */
public class DimAssoc extends DxfEntity {
    /**
     * Each parameter is final and created once, so the setters below change the value inside it,
     * never the parameter itself.
     */
    private final StringParameter ownerHandle;
    private final IntegerParameter associativity;
    private final ShortParameter primaryFlag;
    private final ShortParameter secondaryFlag;
    private ObjectList<OsnapPointRef> osnapPointRefs;

    /**
     * Initializes a new instance of the DimAssoc class.
     */
    public DimAssoc() {

        // Each cast assumes the factory returns that parameter type for the given code; any other
        // type makes the constructor throw ClassCastException.
        this.ownerHandle = (StringParameter) ParameterFactory.create(330, this, "AcDbDimAssoc");
        this.associativity = (IntegerParameter) ParameterFactory.create(90, this, "AcDbDimAssoc");
        this.primaryFlag = (ShortParameter) ParameterFactory.create(70, this, "AcDbDimAssoc");
        this.secondaryFlag = (ShortParameter) ParameterFactory.create(71, this, "AcDbDimAssoc");
        this.osnapPointRefs = new ObjectList<OsnapPointRef>();
        this.setObjectType(46);
    }

    /**
     * Returns the stored list itself, so items added through it change this object;
     * setOsnapPointRefs swaps in a different list.
     */
    public final ObjectList<OsnapPointRef> getOsnapPointRefs() {
        return this.osnapPointRefs;
    }

    public final void setOsnapPointRefs(ObjectList<OsnapPointRef> value) {
        this.osnapPointRefs = value;
    }

    public final String getOwnerHandle() {
        return this.ownerHandle.getValue();
    }

    public final void setOwnerHandle(String value) {
        this.ownerHandle.setValue(value);
    }

    public final int getAssociativity() {
        return this.associativity.getValue();
    }

    public final void setAssociativity(int value) {
        this.associativity.setValue(value);
    }

    public final short getPrimaryFlag() {
        return this.primaryFlag.getValue();
    }

    public final void setPrimaryFlag(short value) {
        this.primaryFlag.setValue(value);
    }

    public final short getSecondaryFlag() {
        return this.secondaryFlag.getValue();
    }

    public final void setSecondaryFlag(short value) {
        this.secondaryFlag.setValue(value);
    }

    /**
     * Accepts visitor instance.
     *
     * @param visitor Visitor instance.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Here this has the static type DimAssoc, so overload resolution picks the visitor's visit
        // method for DimAssoc.
        visitor.visit(this);
    }
}
