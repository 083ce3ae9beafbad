/*
 * Models a DWG entity with type code 90 that keeps a list of DwgObject items next to seven
 * parameters registered through ParameterFactory. The constructor sets the type code, registers
 * the parameters and creates an empty list, and visitors reach the entity through accept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;

/// <summary>
/// Represents a collection stored in DWG extended data blocks.
/// </summary>
public class ExtendedCollection extends DxfEntity {
    private ObjectList<DwgObject> items;

    /// <summary>
    /// Initializes a new instance of the <see cref="ExtendedCollection"/> class.
    /// </summary>
    public ExtendedCollection() {
        this.setTypeCode(90);

        // The returned parameters are dropped, so the class has no accessors for them. Each call
        // passes this entity and an empty subclass name.
        ParameterFactory.create(90, this, "");
        ParameterFactory.create(91, this, "");
        ParameterFactory.create(62, this, "");
        ParameterFactory.create(92, this, "");
        ParameterFactory.create(340, this, "");
        ParameterFactory.create(93, this, "");
        ParameterFactory.create(40, this, "");
        this.items = new ObjectList<DwgObject>();
    }

    public final ObjectList<DwgObject> getItems() {
        return items;
    }

    public final void setItems(ObjectList<DwgObject> value) {
        items = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        visitor.visitExtendedCollection(this);
    }
}
