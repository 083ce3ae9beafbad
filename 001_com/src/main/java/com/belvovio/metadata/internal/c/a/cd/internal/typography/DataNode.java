package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 Base class for data tree node.

 */
public abstract class DataNode {
    /**
     * A level of -1 means unset until a serializer assigns one. The level picks which name each
     * descriptor uses.
     */
    private int privatelevel;

    /**
     Level.

     Gets the level.

     @return The level.
     */
    public final int getLevel() {
        return privatelevel;
    }

    public final void setLevel(int value) {
        privatelevel = value;
    }

    /**
     Attributes.

     Gets the attributes.

     @return The attributes.
     */
    private Dictionary<String, Object> privateattributes;

    public final Dictionary<String, Object> getAttributes() {
        return privateattributes;
    }

    public final void setAttributes(Dictionary<String, Object> value) {
        privateattributes = value;
    }

    /**
     Descriptors of the node's properties.
     */
    protected final List<PropertyDescriptor> items;

    /**
     * Returns a new array on each call, so callers cannot change the descriptor list through it.
     */
    public final PropertyDescriptor[] getMembers() {
        return items.toArray(new PropertyDescriptor[0]);
    }

    public DataNode() {
        setLevel(-1);
        setAttributes(new Dictionary<String, Object>());
        items = new List<PropertyDescriptor>();
    }
}
