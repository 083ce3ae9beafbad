/*
 * Represents one node of a schema tree. It wraps an ElementInfo entry, keeps a local name and
 * namespace used for lookups, links to a parent and a list of children, and carries visited,
 * dirty, hidden and enabled flags for code that walks the tree. The find methods look at this node
 * first and then only at its direct children, never deeper. setFromSource keeps the inherited name
 * fields and the lookup fields in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;

/**
 * @internal
 * Tree schema node
 */
public class SchemaNode extends NamedItem {

    /**
     * Cached value for quick access
     */
    private String localName;
    /**
     * Namespace paired with localName; findChildByName compares both.
     */
    private String namespaceUri;
    /**
     * Information table entry
     */
    private final ElementInfo info;
    /**
     * Items of schema
     */
    private ItemList children;
    /**
     * Node visited flag
     */
    private boolean visited = false;
    /**
     * Parent reference
     */
    private SchemaNode parent;
    private boolean dirty;
    /**
     * Prefix
     */
    private String prefix;
    /**
     * Hidden node flag.
     */
    private boolean hidden;

    /**
     * Enabled flag.
     */
    private boolean enabled = true;

    /**
     * Type name and kind come from the info entry, not from this node.
     */
    public String getTypeName() {
        return this.info.getTypeName();
    }

    public String getKind() {
        return this.info.getKind();
    }

    /**
     * Returns the cached localName, not the name passed to the constructor, so setLocalName and
     * setFromSource change what this reports.
     */
    public String getName() {
        return getLocalName();
    }

    public String getNamespace() {
        return getNamespaceUri();
    }

    /**
     * Creates a node
     */
    SchemaNode(String name, String description, ElementInfo info, String localName, String namespaceUri) {
        // Starts with an empty child list, so the find methods can iterate without a null check
        // unless setChildren(null) is called later.
        super(name, description);
        this.children = new ItemList();
        this.info = info;
        this.localName = localName;
        this.namespaceUri = namespaceUri;
    }

    ElementInfo getInfo() {
        return this.info;
    }

    String getLocalName() {
        return localName;
    }

    void setLocalName(String value) {
        localName = value;
    }

    String getNamespaceUri() {
        return namespaceUri;
    }

    void setNamespaceUri(String value) {
        namespaceUri = value;
    }

    ItemList getChildren() {
        return this.children;
    }

    void setChildren(ItemList value) {
        this.children = value;
    }

    /**
     * return true if node is already visited
     */
    boolean isVisited() {
        return visited;
    }

    void setVisited(boolean visited) {
        this.visited = visited;
    }

    SchemaNode getParent() {
        return this.parent;
    }

    void setParent(SchemaNode value) {
        this.parent = value;
    }

    boolean isDirty() {
        return this.dirty;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    String getPrefix() {
        return this.prefix;
    }

    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Hidden node flag.
     */
    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Enabled flag.
     */
    boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Returns this node or the first child that matches the specified type
     */
    SchemaNode findByType(TypeDescriptor type) {
        SchemaNode result = null;

        // A node type of 2 returns this node whatever type was requested.
        if (getInfo().getNodeType() == 2) {
            result = this;
        } else if (getInfo().getType() == type) {
            result = this;
        } else {
            // Only direct children are checked, and the first with the same type reference wins;
            // the result is null when none matches.
            for (int i = 0; i < this.children.size(); ++i) {
                SchemaNode child = (SchemaNode) this.children.get(i);
                if (child.getInfo().getType() == type) {
                    result = child;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns this node or the first child with matching name/namespace or null
     */
    SchemaNode findChildByName(String name, String ns) {
        SchemaNode result = null;

        // The comparison is null-safe, so a null name matches a node whose localName is null, and
        // the same holds for the namespace.
        if (StringHelper.equalsNullSafe(this.localName, name) && StringHelper.equalsNullSafe(this.namespaceUri, ns)) {
            result = this;
        } else {
            // Searches direct children only and returns the first match in list order, otherwise
            // null.
            for (SchemaNode node : (Iterable<SchemaNode>) this.children) {
                if (StringHelper.equalsNullSafe(node.localName, name) && StringHelper.equalsNullSafe(node.namespaceUri, ns)) {
                    result = node;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Sets values (name, namespace) from the source
     */
    void setFromSource(NameSource source) {
        // A null source leaves every field unchanged.
        if (source != null) {
            // Writes the inherited name and namespace fields, and also localName and namespaceUri,
            // which the find methods compare.
            name = source.getName();
            namespace = source.getNamespace();
            localName = source.getName();
            namespaceUri = source.getNamespace();
        }
    }
}
