package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

/**
 * Represents a stub DXF entity.
 */
public class EntityStub extends DxfEntity {
    /**
     * Initializes a new instance of the EntityStub class.
     */
    public EntityStub() {
        // Sets the stub's entity type code before its parameters are created.
        setEntityType(89);

        // Both parameters below are created with an empty owner subclass name, unlike
        // MLeaderStyle, which passes its own subclass name.
        String owner = "";

        // Codes 94 and 95 are created without fields, so no accessors are offered for them.
        ParameterFactory.create(94, this, owner);
        ParameterFactory.create(95, this, owner);
    }

    /**
     * Accepts specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visitEntity(this);
    }
}
