package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Holds a list of DWG object handles.
 */
public class ObjectHandleList extends DxfEntity {
    private ObjectList<StringParameter> handles;

    /**
     * Initializes a new instance of the {@link ObjectHandleList} class.
     */
    public ObjectHandleList() {
        // Type code 55 marks this object kind; the handle list itself is not tied to any group
        // code here.
        this.setTypeCode(55);
        this.handles = new ObjectList<StringParameter>();
    }

    /**
     * Gets the handles.
     *
     * @return the handles.
     */
    public final ObjectList<StringParameter> getHandles() {
        return this.handles;
    }

    /**
     * Sets the handles.
     *
     * @param value the handles.
     */
    public final void setHandles(ObjectList<StringParameter> value) {
        // The list is stored as given, not copied, so later changes by the caller show up here;
        // null is accepted and replaces the empty list.
        this.handles = value;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor a {@link DxfEntityVisitor}
     *                The {@link DxfEntityVisitor}.
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
