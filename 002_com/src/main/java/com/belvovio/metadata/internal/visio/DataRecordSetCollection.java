/*
 * Holds DataRecordSet objects in ElementCollection storage, with a prefix and a suffix that count
 * toward emptiness, and links each added set below this collection's Node.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.collections.CollectionUtil;

public class DataRecordSetCollection extends ElementCollection {
    private ShapeNode2 node;
    private String prefix = "";
    private String suffix = "";

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "DataRecordSets";
    }

    /**
     * Adds two checks to the base test, so a collection with no elements but a non-empty prefix or
     * suffix is not empty; a null prefix or suffix also makes it false.
     */
    @Override
    boolean isEmpty() {
        return super.isEmpty()
                && "".equals(prefix)
                && "".equals(suffix);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Reparents the set's Node to this collection before CollectionUtil.add appends it, and
     * returns that call's int result.
     */
    public int indexOf(DataRecordSet obj) {
        obj.getNode().setParent(this.getNode());
        return CollectionUtil.add(getList(), obj);
    }

    /**
     * Casts the element at the index to DataRecordSet; indexOf in this class only stores that
     * type.
     */
    public DataRecordSet getRecordSet(int index) {
        return (DataRecordSet)getList().get(index);
    }

    DataRecordSetCollection(ShapeNode2 parent) {
        node = new Node(this, parent);
    }

    class Node extends ShapeNode2 {
        private DataRecordSetCollection owner;

        Node(DataRecordSetCollection owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }
    }
}
