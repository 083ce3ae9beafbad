/*
 * Pairs a name with a SceneNode as a copyable value. Equality compares both fields, and every copy
 * is shallow, sharing the same SceneNode object.
 */
package com.belvovio.metadata.internal.core.engine.graphics.internal.nodes;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

public class NodeRef extends CloneableValue implements Cloneable {

    public NodeRef() {

    }

    public NodeRef(String name, SceneNode node) {
        this.name = name;
        this.node = node;
    }

    public String name;

    public SceneNode node;

    /**
     * Overwrites both fields of the target, which must not be null.
     */
    public void copyTo(NodeRef target) {
        target.name = name;
        target.node = node;
    }

    /**
     * Backs both clone and Clone, so each returns a new NodeRef pointing at the same node.
     */
    public NodeRef duplicate() {
        NodeRef result = new NodeRef();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean matches(NodeRef that) {
        return ObjectEquality.areEqual(that.name, name) && ObjectEquality.areEqual(that.node, node);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof NodeRef))
            return false;
        NodeRef that = (NodeRef) obj;
        return matches(that);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static boolean areEqual(NodeRef lhs, NodeRef rhs) {
        return lhs.equals(rhs);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    /**
     * The target is cast to NodeRef, so any other type throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyTo((NodeRef) target);
    }
}
