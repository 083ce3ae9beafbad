/*
 * Defines a visitable DXF entity with type code 94 whose five AcDbScale parameters (codes 70, 300,
 * 140, 141 and 290) are created in the constructor and not kept in fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class ScaleObject extends DxfEntity {
    public ScaleObject() {
        setTypeCode(94);
        // registers the AcDbScale parameters
        ParameterFactory.create(70, this, "AcDbScale");
        ParameterFactory.create(300, this, "AcDbScale");
        ParameterFactory.create(140, this, "AcDbScale");
        ParameterFactory.create(141, this, "AcDbScale");
        ParameterFactory.create(290, this, "AcDbScale");
    }

    /**
     * Hands this object to the visitor, which picks its visit method by the static type
     * ScaleObject.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
