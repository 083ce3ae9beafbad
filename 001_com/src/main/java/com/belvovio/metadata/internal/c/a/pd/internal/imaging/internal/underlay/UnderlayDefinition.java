/*
 * Defines an entity with two string parameters. ParameterFactory creates them with codes 1 and 2
 * and binds them to this entity and the AcDbUnderlayDefinition class name. The getters return the
 * live parameter objects, and the setters replace them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.underlay;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

public class UnderlayDefinition extends DxfEntity {
    protected StringParameter primaryVertex;
    protected StringParameter secondaryVertex;

    public UnderlayDefinition() {
        setType(76);
        this.primaryVertex = (StringParameter) ParameterFactory.create(1, this, "AcDbUnderlayDefinition");
        this.secondaryVertex = (StringParameter) ParameterFactory.create(2, this, "AcDbUnderlayDefinition");
    }

    public final StringParameter getPrimaryVertex() {
        return this.primaryVertex;
    }

    public final void setPrimaryVertex(StringParameter value) {
        // A replacement parameter is stored exactly as given, and nothing here binds it to this
        // entity or to the class name.
        this.primaryVertex = value;
    }

    public final StringParameter getSecondaryVertex() {
        return this.secondaryVertex;
    }

    public final void setSecondaryVertex(StringParameter value) {
        this.secondaryVertex = value;
    }
}
