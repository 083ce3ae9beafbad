/*
 * Describes one mutation: its kind, the target node, the nodes added and removed, the neighbouring
 * siblings, the attribute name and namespace, and an old value. The constructor takes all nine
 * values in order and stores them through the setters without checks. Every field keeps a public
 * setter, so a record passed to a callback can still be changed by whoever holds it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.EmptyListFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class MutationRecord {
    /**
     * Values for type; they spell the same option names as childList, attributes and characterData
     * in MutationObserverInit.
     */
    public static final String CHILD_LIST = "childList";
    public static final String ATTRIBUTE_MUTATION = "attributes";
    public static final String CHARACTER_DATA_MUTATION = "characterData";
    /**
     * Shared empty node list for addedNodes or removedNodes when no nodes were affected; every
     * user gets the same instance.
     */
    public static final IGenericList<Node> EMPTY_NODES = EmptyListFactory.empty(Node.class);

    private String type;

    private Node target;

    /**
     * Stored by reference as passed, not copied; the same holds for removedNodes.
     */
    private IGenericList<Node> addedNodes;

    private IGenericList<Node> removedNodes;

    private Node previousSibling;

    private Node nextSibling;

    private String attributeName;

    private String attributeNamespace;

    private String oldValue;

    /**
     * Order matters: two node lists, two Nodes, then three Strings, so swapping previousSibling
     * and nextSibling, or the attribute name and namespace, still compiles. Nulls are stored as
     * given.
     */
    public MutationRecord(String type, Node target, IGenericList<Node> addedNodes, IGenericList<Node> removedNodes, Node previousSibling, Node nextSibling, String attributeName, String attributeNamespace, String oldValue) {
        setType(type);
        setTarget(target);
        setAddedNodes(addedNodes);
        setRemovedNodes(removedNodes);
        setPreviousSibling(previousSibling);
        setNextSibling(nextSibling);
        setAttributeName(attributeName);
        setAttributeNamespace(attributeNamespace);
        setOldValue(oldValue);
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public Node getTarget() {
        return target;
    }

    public void setTarget(Node value) {
        target = value;
    }

    public IGenericList<Node> getAddedNodes() {
        return addedNodes;
    }

    public void setAddedNodes(IGenericList<Node> value) {
        addedNodes = value;
    }

    public IGenericList<Node> getRemovedNodes() {
        return removedNodes;
    }

    public void setRemovedNodes(IGenericList<Node> value) {
        removedNodes = value;
    }

    public Node getPreviousSibling() {
        return previousSibling;
    }

    public void setPreviousSibling(Node value) {
        previousSibling = value;
    }

    public Node getNextSibling() {
        return nextSibling;
    }

    public void setNextSibling(Node value) {
        nextSibling = value;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String value) {
        attributeName = value;
    }

    public String getAttributeNamespace() {
        return attributeNamespace;
    }

    public void setAttributeNamespace(String value) {
        attributeNamespace = value;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String value) {
        oldValue = value;
    }
}
