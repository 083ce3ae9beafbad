package com.belvovio.metadata.internal.psd.internal.imageresources;

import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.xmpserialization.ElementSerializer;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.operators.ByteRounder;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.ItemList;
import com.belvovio.metadata.internal.codecs.imaging.psd.system.collections.Generic.SegmentList;

import java.util.Iterator;

/// Represents a named resource node that contains a value and properties.
public class ResourceNode implements Disposable {
    private final String name;
    private ElementSerializer value;
    private PropertyMap properties;
    private ItemList<ResourceEntry> resources = new ItemList<ResourceEntry>();
    private ItemList<ResourceNode> children = new ItemList<ResourceNode>();
    private String tag;

    public ResourceNode(String name, ElementSerializer value, PropertyMap properties) {
        this(name, properties);
        this.value = value;
    }

    /**
     * This constructor leaves value null, so hasValue returns false.
     */
    public ResourceNode(String name, PropertyMap properties) {
        this.name = name;
        this.properties = properties;
    }

    /// Gets a name of the node.
    public String getName() {
        return name;
    }

    /// Gets a value of the node.
    public ElementSerializer getValue() {
        return value;
    }

    /// Gets a value indicating whether the node has a value.
    public boolean hasValue() {
        return value != null;
    }

    /// Gets properties of the node.
    public PropertyMap getProperties() {
        return properties;
    }

    /// Gets the specified property of the node.
    ///
    /// @param name The name of the property to get.
    public String getProperty(String name) {
        // Returns null when the name is not present.
        return properties.getValue(name);
    }

    /// Gets a value indicating whether the node has properties.
    public boolean hasProperties() {
        return properties != null && properties.getCount() != 0;
    }

    /// Adds a child node.
    public void addChild(ResourceNode node) {
        children.addItem(node);
    }

    /// Gets a value indicating whether the node has children nodes.
    public boolean hasChildren() {
        // The null check covers a disposed node.
        return children != null && !children.isEmpty();
    }

    /// Gets the child node at the specified index.
    ///
    /// @param index The index of the child node to get.
    public ResourceNode getChild(int index) {
        // An index past the end returns null instead of throwing. A negative index goes to the
        // list unchecked.
        if (index >= children.size()) {
            return null;
        }
        return children.get_Item(index);
    }

    /// Finds the child node with the specified name.
    ///
    /// @param name The name of the child node to find.
    public ResourceNode findChild(String name) {
        // Returns the first match in insertion order. The finally block disposes the iterator even
        // on early return.
        Iterator<ResourceNode> enumerator = children.iterator();
        try {
            while (enumerator.hasNext()) {
                ResourceNode node = enumerator.next();
                if (MessageFormatter.equalStrings(node.name, name)) {
                    return node;
                }
            }
        } finally {
            if (ByteRounder.isType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return null;
    }

    /// Gets child nodes of the node.
    public SegmentList<ResourceNode> getChildren() {
        return children;
    }

    /// Finds child nodes with the specified name.
    ///
    /// @param name The name of the child node to find.
    public SegmentList<ResourceNode> findChildren(String name) {
        // Always returns a new list, which is empty when nothing matches.
        ItemList<ResourceNode> all = new ItemList<ResourceNode>();

        Iterator<ResourceNode> enumerator = children.iterator();
        try {
            while (enumerator.hasNext()) {
                ResourceNode node = enumerator.next();
                if (MessageFormatter.equalStrings(node.name, name)) {
                    all.add(node);
                }
            }
        } finally {
            if (ByteRounder.isType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return all;
    }

    /// Gets a tag of the node.
    public String getTag() {
        return tag;
    }

    /// Sets a tag of the node.
    public void setTag(String value) {
        tag = value;
    }

    /// Adds a resource to the node.
    public void addResource(String name, Element2 node) {
        // Names are not checked for duplicates; findResource returns the first one added.
        resources.addItem(new ResourceEntry(name, node));
    }

    /// Finds the specified resource of the node.
    ///
    /// @param name The name of the resource to find.
    public Element2 findResource(String name) {
        Iterator<ResourceEntry> enumerator = resources.iterator();
        try {
            while (enumerator.hasNext()) {
                ResourceEntry entry = enumerator.next();
                if (MessageFormatter.equalStrings(name, entry.getName())) {
                    return entry.getNode();
                }
            }
        } finally {
            if (ByteRounder.isType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return null;
    }

    /// Gets a value indicating whether the node has resources.
    public boolean hasResources() {
        return !resources.isEmpty();
    }

    /// Gets resources of the node.
    public SegmentList<Element2> getResources() {
        // Builds a new list in insertion order, so changing it does not change this node.
        ItemList<Element2> nodes = new ItemList<Element2>();
        Iterator<ResourceEntry> enumerator = resources.iterator();
        try {
            while (enumerator.hasNext()) {
                nodes.add(enumerator.next().getNode());
            }
        } finally {
            if (ByteRounder.isType(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return nodes;
    }

    /// Gets the first resource in the node.
    public Element2 getFirstResource() {
        if (!resources.isEmpty()) {
            return resources.get_Item(0).getNode();
        }

        return null;
    }

    /// Disposes all resources used by the node and child nodes.
    @Override
    public void dispose() {
        // Child nodes are removed from the list, but their own dispose is not called.
        if (children != null) {
            children.clear();
            children = null;
        }
        if (resources != null) {
            resources.clear();
            resources = null;
        }
        value = null;
        properties = null;
    }

    /// Represents a data resource associated with a node.
    public static class ResourceEntry {
        private final String name;
        private final Element2 node;

        public ResourceEntry(String name, Element2 node) {
            this.name = name;
            this.node = node;
        }

        /// Gets the name of the resource.
        public String getName() {
            return name;
        }

        /// Gets the XML node that contains the resource data.
        public Element2 getNode() {
            return node;
        }
    }
}
