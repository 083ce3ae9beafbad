/*
 * Holds an ordered pair of DOM nodes as a small value object, where the second may be null.
 * Equality compares both positions with ObjectUtils.isEqual, and every copy path is shallow,
 * sharing the same node objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;

public class NodePair extends ValueType {
    private Node first;
    private Node second;

    public NodePair() {
    }

    public NodePair(Node node) {
        this.first = node;
        this.second = null;
    }

    public NodePair(Node node, Node node2) {
        this.first = node;
        this.second = node2;
    }

    /**
     * Calls equals on the first argument, so nodePair must not be null.
     */
    public static boolean isEqual(NodePair nodePair, NodePair nodePair2) {
        return nodePair.equals(nodePair2);
    }

    public Node getFirst() {
        return this.first;
    }

    public Node getSecond() {
        return this.second;
    }

    /**
     * Overwrites both fields of the target, including setting second to null when this pair has
     * none.
     */
    public void copyTo(NodePair nodePair) {
        nodePair.first = this.first;
        nodePair.second = this.second;
    }

    public NodePair copy() {
        NodePair nodePair = new NodePair();
        copyTo(nodePair);
        return nodePair;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsPair(NodePair nodePair) {
        return ObjectUtils.isEqual(nodePair.first, this.first) && ObjectUtils.isEqual(nodePair.second, this.second);
    }

    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof NodePair) {
            return equalsPair((NodePair) obj);
        }
        return false;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // obj must be a NodePair, or the cast throws ClassCastException.
        copyTo((NodePair) obj);
    }
}
