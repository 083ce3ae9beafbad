/*
 * Holds group settings: flags, a group id, a group reference and four Resolution values. GroupNode
 * links a group into the NamedScope tree and defers its default check to the owner. A group counts
 * as default only while every field keeps its initial value.
 */
package com.belvovio.metadata.internal.visio;

public class Group {
    class GroupNode extends NamedScope {
        private Group owner;

        GroupNode(Group owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefault();
        }
    }

    private int flags = 0;
    private NamedScope node;
    /**
     * Both the id and the reference start at Integer.MIN_VALUE, the state their isDefault checks
     * accept.
     */
    private GroupIdProp groupId = new GroupIdProp(Integer.MIN_VALUE);
    private GroupRefProp groupRef = new GroupRefProp(Integer.MIN_VALUE);
    private Resolution rangeY = new Resolution(0, Integer.MIN_VALUE);
    private Resolution rangeZ = new Resolution(0, Integer.MIN_VALUE);
    private Resolution offsetA = new Resolution(0, Integer.MIN_VALUE);
    private Resolution offsetB = new Resolution(0, Integer.MIN_VALUE);

    /**
     * Only a package constructor exists, so a group is always created with a parent scope for its
     * node.
     */
    Group(NamedScope parent) {
        this.node = new GroupNode(this, parent);
    }

    NamedScope getNode() {
        return this.node;
    }

    String getTypeName() {
        return "Group";
    }

    /**
     * Requires flags 0 and all six property objects in their default state; changing any one makes
     * the node non-default.
     */
    boolean isDefault() {
        return (((((this.flags == 0) && this.groupId.isDefault()) && this.groupRef.isDefault())
                && this.rangeY.isDefault())
                && this.rangeZ.isDefault())
                && this.offsetA.isDefault()
                && this.offsetB.isDefault();
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public GroupIdProp getGroupId() {
        return this.groupId;
    }

    public GroupRefProp getGroupRef() {
        return this.groupRef;
    }

    public Resolution getRangeY() {
        return this.rangeY;
    }

    public Resolution getRangeZ() {
        return this.rangeZ;
    }

    public Resolution getOffsetA() {
        return this.offsetA;
    }

    public Resolution getOffsetB() {
        return this.offsetB;
    }
}
