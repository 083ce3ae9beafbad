package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xmltree;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.AnnotationHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposing.Disposable;

/// Represents xml tree element.
public class ElementNode implements Disposable {
    /**
     * Holds named child elements plus name-to-node entries. Lookups by name return the first match
     * in insertion order.
     */
    private final String name;
    private AnnotationHandler value;
    private AttributeMap attributes;
    private ObjectList<NodeEntry> nodeEntries = new ObjectList<NodeEntry>();
    private ObjectList<ElementNode> children = new ObjectList<ElementNode>();
    private String text;

    ///
    /// Represents xml tree element.
    /// 
    /// <param name="name">Name of the element.</param>
    /// <param name="value">Data type of underlying content.</param>
    /// <param name="attributes">List of attributes for element.</param>
    public ElementNode(String name, AnnotationHandler value, AttributeMap attributes) {
        this(name, attributes);
        this.value = value;
    }

    ///
    /// Represents xml tree element.
    /// 
    /// <param name="name">Name of the element.</param>
    /// <param name="attributes">List of attributes for element.</param>
    public ElementNode(String name, AttributeMap attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    ///
    /// Gets the name of the node.
    /// 
    public String getName() {
        return this.name;
    }

    ///
    /// Gets the data type of underlying content.
    /// 
    public AnnotationHandler getValue() {
        return this.value;
    }

    ///
    /// Indicates the data type of underlying content is defined.
    /// 
    public boolean hasValue() {
        return value != null;
    }

    ///
    /// Gets list of attributes for element.
    /// 
    public AttributeMap getAttributes() {
        return this.attributes;
    }

    ///
    /// Gets value for given attribute name.
    /// 
    /// <param name="name">Name of the attribute.</param>
    /// <returns>Value of attribute.</returns>
    public String getAttribute(String name) {
        // This throws if the node was created with null attributes or has been disposed.
        // hasAttributes checks for null, but this method does not.
        return attributes.getValueOrNull(name);
    }

    ///
    /// Indicates document tree element has defined attributes.
    /// 
    public boolean hasAttributes() {
        // A null map and an empty map both count as having no attributes.
        return this.attributes != null && attributes.size() != 0;
    }

    ///
    /// Adds child to the element.
    /// 
    /// <param name="child">Element to be added.</param>
    public void addChild(ElementNode child) {
        children.addItem(child);
    }

    ///
    /// Indicates document tree element has defined children.
    /// 
    public boolean hasChildren() {
        // This returns false after dispose, because dispose sets children to null.
        return this.children != null && !children.isEmpty();
    }

    ///
    /// Gets child element at given index.
    /// 
    /// <param name="index">Zero-based index.</param>
    /// <returns>Child element.</returns>
    public ElementNode getChild(int index) {
        // An index at or past the end returns null instead of throwing. A negative index is passed
        // straight to the list.
        if (index >= children.size())
            return null;

        return children.get_Item(index);
    }

    ///
    /// Finds child node with given name.
    /// 
    /// <param name="name">Name of the child node.</param>
    /// <returns>Child element.</returns>
    public ElementNode findChild(String name) {
        for (ElementNode child : children) {
            // Matches by exact name and treats two nulls as equal. Only the first match is
            // returned, even when several children share the name.
            if (StringHelper.equalsNullSafe(child.name, name))
                return child;

        }

        return null;
    }

    ///
    /// Gets the children of element.
    /// 
    public Enumerable<ElementNode> getChildren() {
        return children;
    }

    ///
    /// Finds children with given name.
    /// 
    /// <param name="name">Name of the child node.</param>
    /// <returns>Enumerator of found children.</returns>
    public Enumerable<ElementNode> findChildren(String name) {
        // Returns a fresh list, so a caller adding to or removing from it does not change the
        // children.
        ObjectList<ElementNode> result = new ObjectList<ElementNode>();
        for (ElementNode child : children) {
            if (StringHelper.equalsNullSafe(child.name, name))
                result.add(child);

        }

        return result;
    }

    ///
    /// Gets data associated with the node.
    /// 
    public String getText() {
        return this.text;
    }
    public void setText(String value) {
        this.text = value;
    }

    ///
    /// Adds existing node to the tree.
    /// 
    /// <param name="name">Name of the node.</param>
    /// <param name="nodeValue">Value of the node.</param>
    public void addNode(String name, DrawingElement nodeValue) {
        // Duplicate names are allowed. getNode returns only the earliest entry with a given name.
        nodeEntries.addItem(new NodeEntry(name, nodeValue));
    }

    ///
    /// Gets document node with given name.
    /// 
    /// <param name="name">Name of the document node.</param>
    /// <returns>Document node.</returns>
    public DrawingElement getNode(String name) {
        for (NodeEntry nodeEntry : nodeEntries) {
            if (StringHelper.equalsNullSafe(name, nodeEntry.getName()))
                return nodeEntry.getNode();

        }

        return null;
    }

    ///
    /// Indicates document tree element contains at least one node.
    /// 
    public boolean hasNodes() {
        return !nodeEntries.isEmpty();
    }

    ///
    /// Gets document nodes in local tree.
    /// 
    public Enumerable<DrawingElement> getNodes() {
        // The result is a copy of the node values in insertion order. Names are not included.
        ObjectList<DrawingElement> result = new ObjectList<DrawingElement>();
        for (NodeEntry nodeEntry : nodeEntries) {
            result.add(nodeEntry.getNode());
        }
        return result;
    }

    ///
    /// Gets first defined document node.
    /// 
    public DrawingElement getFirstNode() {
        return !nodeEntries.isEmpty() ? nodeEntries.get_Item(0).getNode() : null;
    }

    ///
    /// Performs tasks associated with disposing of resources.
    /// 
    @Override
    public void dispose() {
        // After dispose, getChild, findChild, addChild and the node accessors throw on the nulled
        // lists. name and text remain readable.
        if (children != null) {
            children.clear();
            children = null;
        }
        if (nodeEntries != null) {
            nodeEntries.clear();
            nodeEntries = null;
        }
        value = null;
        attributes = null;
    }

    ///
    /// Represents name-node pair.
    /// 
    public static class NodeEntry {
        private final String name;
        private final DrawingElement node;

        ///
        /// Represents name-node pair.
        /// 
        /// <param name="name">Name of the node.</param>
        /// <param name="node">Document node.</param>
        public NodeEntry(String name, DrawingElement node) {
            this.name = name;
            this.node = node;
        }

        ///
        /// Gets name of the node.
        /// 
        public String getName() {
            return this.name;
        }

        ///
        /// Gets document node.
        /// 
        public DrawingElement getNode() {
            return this.node;
        }
    }
}
