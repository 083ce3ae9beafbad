/*
 * Represents an entity of type 51 whose only own data is a list of string parameters, created
 * empty and replaceable through setTags, and hands itself to a DxfEntityVisitor so visitor code
 * can handle this concrete type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 Extended record entry
 */
public class ExtendedRecord extends DxfEntity {

    private ObjectList<StringParameter> tags;

    public ExtendedRecord() {
        setEntityType(51);
        tags = new ObjectList<StringParameter>();
    }

    public final ObjectList<StringParameter> getTags() {
        return tags;
    }

    public final void setTags(ObjectList<StringParameter> value) {
        tags = value;
    }


    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

}
