/*
 * Holds a set of candidate nodes and picks one for an instance or value, then applies the chosen
 * value back through the base selector. selectNode chooses by a key read from the instance, by a
 * value comparer, or by position. hasMatchingNode reports whether any node is already flagged as a
 * match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * @internal
 * DTO\helper structure to hold nodes and matching items
 */
class NodeMatcher extends SelectorBase {
    /**
     * List of nodes
     */
    private NodeCollection nodes;
    /**
     * Selector key
     */
    private String key;
    /**
     * Internal match flag
     */
    private boolean matchFlag;
    private ElementInfo selectorInfo;

    public NodeMatcher() {
    }

    /**
     * Creates an empty collection on first access, so this never returns null.
     */
    public NodeCollection getNodes() {
        if (this.nodes == null) {
            this.nodes = new NodeCollection();
        }
        return this.nodes;
    }

    public void setNodes(NodeCollection value) {
        this.nodes = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        key = value;
    }

    public ElementInfo getSelectorInfo() {
        return this.selectorInfo;
    }

    public void setSelectorInfo(ElementInfo selectorInfo) {
        this.selectorInfo = selectorInfo;
    }

    /**
     * Select matching node
     */
    public Node2 selectNode(Object instance, Object value) {
        // Reads the field directly rather than through getNodes, so the nodes must already be set
        // or created. A single node is returned without checking the key or value.
        if (this.nodes.size() == 1) {
            return (Node2) this.nodes.get(0);
        }

        if (key != null) {
            Object keyValue = selectByKey(instance, key);
            for (Node2 node : (Iterable<Node2>) this.nodes) {
                // Enum key values are compared through get_Value(), so a node that stores the
                // underlying value matches the enum constant.
                if (TypeCast.getTypeDescriptor(keyValue.getClass()).isEnumType()) {
                    if (node.getValue() != null && node.getValue().equals(((EnumBase) keyValue).get_Value())) {
                        return node;
                    }
                } else {
                    if (node.getValue() != null && node.getValue().equals(keyValue)) {
                        return node;
                    }
                }
            }
        } else if (value == null) {
            // With no key and no value, the first node is the default choice.
            return (Node2) this.nodes.get(0);
        } else {
            // Otherwise the first node whose filter comparer accepts the value wins.
            for (Node2 node : (Iterable<Node2>) this.nodes) {
                if (node.getFilter().getComparer().compare(value)) {
                    return node;
                }
            }
        }
        // Null when no node matches the key or the value.
        return null;
    }

    /**
     * Apply selected node
     */
    public void applySelection(Object node, Object value) {
        applyByKey(node, this.key, value);
    }

    public boolean isMatchFlag() {
        return matchFlag;
    }

    public void setMatchFlag(boolean value) {
        matchFlag = value;
    }

    /**
     * Check if have matching
     */
    @Override
    public boolean hasMatchingNode() {
        // Goes through getNodes, so an unset collection is created here and the result is false.
        for (Node2 node : (Iterable<Node2>) getNodes()) {
            if (node.isMatch())
                return true;
        }
        return false;
    }
}
