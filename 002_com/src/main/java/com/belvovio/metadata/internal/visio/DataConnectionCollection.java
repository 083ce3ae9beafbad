/*
 * Collects DataConnection objects in ElementCollection storage under one long id, and places each
 * added connection in the ShapeNode2 tree below this collection's Node.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.collections.CollectionUtil;

public class DataConnectionCollection extends ElementCollection {
    private long id = Long.MIN_VALUE;
    private ShapeNode2 node;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "DataConnections";
    }

    /**
     * Reparents the connection's Node to this collection's Node before CollectionUtil.add appends
     * it, so the element is already parented when it enters the list. Returns the int from that
     * add call.
     */
    public int indexOf(DataConnection obj) {
        obj.getNode().setParent(this.getNode());
        return CollectionUtil.add(getList(), obj);
    }

    DataConnectionCollection(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    class Node extends ShapeNode2 {
        private DataConnectionCollection owner;

        Node(DataConnectionCollection owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }
    }
}
