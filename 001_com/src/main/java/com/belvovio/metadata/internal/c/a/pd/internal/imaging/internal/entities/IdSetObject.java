/*
 * Holds an id-set object: an integer parameter built with code 90 under the AcDbIdSet name, plus a
 * list of string parameters for object ids, with visitors routed to their id-set callback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

public class IdSetObject extends DxfEntity {
    private IntegerParameter idSet;
    private ObjectList<StringParameter> objectIds;

    public IdSetObject() {
        // The type code is set here through setTypeCode rather than by overriding getTypeCode.
        this.setTypeCode(48);
        this.idSet = (IntegerParameter) ParameterFactory.createNamed(90, this, "AcDbIdSet");
        // The id list starts empty; callers fill it through getObjectIds or swap it with
        // setObjectIds.
        this.objectIds = new ObjectList<StringParameter>();
    }

    public final ObjectList<StringParameter> getObjectIds() {
        return this.objectIds;
    }

    public final void setObjectIds(ObjectList<StringParameter> value) {
        this.objectIds = value;
    }

    public final IntegerParameter getIdSet() {
        return this.idSet;
    }

    public final void setIdSet(IntegerParameter value) {
        this.idSet = value;
    }

    @Override
    public void acceptVisitor(DxfEntityVisitor visitor) {
        visitor.visitIdSetObject(this);
    }
}
