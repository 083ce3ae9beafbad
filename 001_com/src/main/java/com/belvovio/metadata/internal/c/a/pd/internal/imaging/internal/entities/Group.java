/*
 * Models a named group of drawing entities with type code 50. Its name, flags and selectable
 * setting live in typed parameters, and its members live in a list of string parameters. The
 * scalar getters and setters unwrap and write the parameter values, so those parameter objects
 * stay fixed for the entity's lifetime, while the members list can be replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/// <summary>
/// Represents a group of entities defined in the drawing database.
/// </summary>
public class Group extends DxfEntity {
    /**
     * These fields are final and set once in the constructor. setName, setFlags and setSelectable
     * change the value inside each parameter instead of swapping the parameter.
     */
    private final StringParameter name;
    private final ShortParameter flags;
    private final ShortParameter selectable;
    private ObjectList<StringParameter> members;

    /// <summary>
    /// Initializes a new instance of the <see cref="Group"/> class.
    /// </summary>
    public Group() {
        this.setTypeCode(50);

        this.name = (StringParameter) ParameterFactory.create(300, this, "AcDbGroup");
        this.flags = (ShortParameter) ParameterFactory.create(70, this, "AcDbGroup");
        this.selectable = (ShortParameter) ParameterFactory.create(71, this, "AcDbGroup");
        this.members = new ObjectList<StringParameter>();
    }

    public final String getName() {
        return name.getValue();
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    public final short getSelectable() {
        return selectable.getValue();
    }

    public final void setSelectable(short value) {
        selectable.setValue(value);
    }

    /**
     * Returns the stored list itself, which starts empty, so callers add or remove members in
     * place.
     */
    public final ObjectList<StringParameter> getMembers() {
        return members;
    }

    public final void setMembers(ObjectList<StringParameter> value) {
        members = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor)
    {
        visitor.visitGroup(this);
    }
}
