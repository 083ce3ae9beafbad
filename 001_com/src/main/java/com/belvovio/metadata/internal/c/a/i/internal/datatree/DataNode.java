/*
 * Abstract base for data tree nodes. Subclasses register SerializedMember descriptors into members
 * from their constructors. TextFrameFactory chooses one naming scheme through the index, and input
 * keys that match no member are kept in the attribute map.
 */
package com.belvovio.metadata.internal.c.a.i.internal.datatree;

import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.ported.engine.core.system.collections.Generic.ObjectList;

/**
 * Base class for all data nodes.
 */
public abstract class DataNode {
    /**
     * Starts at -1, meaning no naming scheme has been chosen; createObject sets it before filling
     * members, and toDictionary uses it as a position in each member's names array.
     */
    private int index = -1;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    private ItemMap<String, Object> attributes = new ItemMap<String, Object>();

    public final ItemMap<String, Object> getAttributes() {
        return attributes;
    }

    public final void setAttributes(ItemMap<String, Object> value) {
        attributes = value;
    }

    protected final ObjectList<SerializedMember> members;

    public final SerializedMember[] getMembers() {
        return members.toArray(new SerializedMember[]{});
    }

    public DataNode() {
        members = new ObjectList<SerializedMember>();
    }
}
