/*
 * An entity with type code 29, equal to EntityTypes.MODEL_XFORM_PUSH, that has no parameters and
 * only dispatches itself to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class ModelXFormPush extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {
    public ModelXFormPush() {
        setTypeCode(29);
    }

    @Override
    public void accept(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
