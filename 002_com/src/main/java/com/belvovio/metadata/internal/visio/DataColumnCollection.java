/*
 * Keeps DataColumn objects, with a caption and a version, in an ElementCollection whose list
 * storage and emptiness test come from the base class.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.collections.CollectionUtil;

public class DataColumnCollection extends ElementCollection {
    private String caption = "";
    private int version = 0;
    private ShapeNode2 node;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "DataColumns";
    }

    /**
     * Adds the column: it first points the column's Node at this collection's Node, then appends
     * it through CollectionUtil.add and returns that call's int. A null column throws at getNode
     * before the list changes.
     */
    public int indexOf(DataColumn obj) {
        obj.getNode().setParent(this.getNode());
        return CollectionUtil.add(getList(), obj);
    }

    /**
     * Only package code can create a collection, and always under a given parent node.
     */
    DataColumnCollection(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    /**
     * This Node leaves the qualified name to ShapeNode2 and takes emptiness from the collection.
     */
    class Node extends ShapeNode2 {
        private DataColumnCollection owner;

        Node(DataColumnCollection owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }
    }
}
