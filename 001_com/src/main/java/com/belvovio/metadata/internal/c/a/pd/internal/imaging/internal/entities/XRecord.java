/*
 * Holds an XRecord object: a data code written with code 280, two binary values with codes 310 and
 * 311, and a list of reactor items. It passes itself to a visitor for processing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ByteArrayParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class XRecord extends DxfEntity {
    /// <summary>
    /// 280 - Data code.
    /// </summary>
    private final ShortParameter dataCode;
    private ObjectList<DwgObject> reactors;
    /// <summary>
    /// 310 - Primary binary data.
    /// </summary>
    private ByteArrayParameter primaryBinary;
    /// <summary>
    /// 311 - Secondary binary data.
    /// </summary>
    private ByteArrayParameter secondaryBinary;

    public XRecord() {

        setTypeId(85);
        // ParameterFactory builds the code-280 parameter with this record and the AcDbXrecord
        // marker; the cast expects the factory to return a ShortParameter.
        this.dataCode = (ShortParameter) ParameterFactory.create(280, this, "AcDbXrecord");
        // Both binary values start as empty arrays, not null, and reactors start as an empty list.
        this.primaryBinary = new ByteArrayParameter(310, 1);
        this.primaryBinary.setValue(new byte[0]);
        this.secondaryBinary = new ByteArrayParameter(311, 1);
        this.secondaryBinary.setValue(new byte[0]);
        reactors = new ObjectList<DwgObject>();
    }

    public final ObjectList<DwgObject> getReactors() {
        return reactors;
    }

    public final void setReactors(ObjectList<DwgObject> value) {
        reactors = value;
    }

    /**
     * Unboxes the parameter's value to a short; setDataCode boxes it back.
     */
    public final short getDataCode() {
        return this.dataCode.getValue().shortValue();
    }

    public final void setDataCode(short value) {
        this.dataCode.setValue(Short.valueOf(value));
    }

    public final ByteArrayParameter getPrimaryBinary() {
        return this.primaryBinary;
    }

    /**
     * Replaces the parameter object itself, not only its bytes, so code holding the old parameter
     * no longer affects this record.
     */
    public final void setPrimaryBinary(ByteArrayParameter value) {
        this.primaryBinary = value;
    }

    public final ByteArrayParameter getSecondaryBinary() {
        return this.secondaryBinary;
    }

    public final void setSecondaryBinary(ByteArrayParameter value) {
        this.secondaryBinary = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the call selects the visitor's overload for XRecord.
        visitor.visit(this);
    }
}
