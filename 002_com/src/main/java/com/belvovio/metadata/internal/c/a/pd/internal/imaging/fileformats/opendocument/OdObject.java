/*
 * Tree node for OpenDocument content: each node holds an optional parent and its own child list.
 * getNativeItems returns the stored list itself, so changes through it alter this node's children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public class OdObject
{
    protected OdObject parent;
    private final List<OdObject> items;

    public OdObject(OdObject parent)
    {
        this.items = new List<>();
        this.parent = parent;
    }

    /**
     * Root node: the parent is null.
     */
    public OdObject()
    {
        this.items = new List<>();
        this.parent = null;
    }

    public OdObject getParent()
    {
        return this.parent;
    }

    public java.util.List<OdObject> getItems()
    {
        return List.toJava(this.items);
    }

    public List<OdObject> getNativeItems()
    {
        return this.items;
    }
}
