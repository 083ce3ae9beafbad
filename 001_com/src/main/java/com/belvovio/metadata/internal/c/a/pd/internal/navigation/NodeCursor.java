/*
 * A read-only cursor over a flattened document tree whose arrays sit in one shared data object.
 * Node, attribute and namespace entries link to each other by integer index, with 0 meaning "no
 * entry", and their names and values are looked up by index in string arrays. Two flags set the
 * kind of position: an attribute when atAttribute is set, a node when atNode is set, and otherwise
 * the namespace entry at nsIndex. In the last two cases nodeIndex still holds the owning node.
 * Query methods check the flags in that order, and a move that finds a 0 link returns false and
 * leaves the position unchanged. Cursors over the same data object can be copied, compared and
 * moved to each other's positions, and any other navigator is rejected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.NameIndexMap;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class NodeCursor extends NavigatorBase implements Navigator {
    /**
     * Shared, not copied, between a cursor and its copies; compareTo, isSamePosition,
     * isDescendantOf and moveTo compare it by reference.
     */
    private SetFFunction data;
    /**
     * The code shown never sets atNode and atAttribute both at once; when both are false the
     * position is the namespace entry at nsIndex.
     */
    private boolean atNode;
    private boolean atAttribute;
    /**
     * Indices into the node, attribute and namespace arrays; attrIndex and nsIndex only count
     * while their kind of position is active and keep stale values otherwise.
     */
    private int nodeIndex;
    private int attrIndex;
    private int nsIndex;

    public NodeCursor(SetFFunction data) {
        // moveToRoot only sets indices and flags, so it can run before data is assigned; a new
        // cursor starts on node 1.
        moveToRoot();
        this.data = data;
    }

    /**
     * Copies the position field by field and shares the data object, so moves on the copy leave
     * this cursor where it is.
     */
    public NodeCursor(NodeCursor other) {
        this.data = other.data;
        this.atNode = other.atNode;
        this.atAttribute = other.atAttribute;
        this.nodeIndex = other.nodeIndex;
        this.attrIndex = other.attrIndex;
        this.nsIndex = other.nsIndex;
    }

    private StringTable getStringTable() {
        return this.data.stringTable;
    }

    private NodeEntry[] getNodes() {
        return this.data.nodes;
    }

    private AttributeEntry[] getAttributes() {
        return this.data.attributes;
    }

    private NamespaceEntry[] getNamespaces() {
        return this.data.namespaces;
    }

    private String[] getNames() {
        return this.data.names;
    }

    private String[] getValues() {
        return this.data.values;
    }

    private NameIndexMap getNameIndex() {
        return this.data.nameIndex;
    }

    @Override
    public String getName() {
        // Ignores the flags, so from an attribute or namespace position it still returns the
        // owning node's name.
        return getNames()[getNodes()[nodeIndex].name];
    }

    @Override
    public boolean hasAttributes() {
        if (this.atNode)
            return getNodes()[this.nodeIndex].firstAttribute != 0;
        return false;
    }

    @Override
    public boolean hasDepth() {
        if (this.atNode)
            return getNodes()[this.nodeIndex].depth != 0;
        return false;
    }

    @Override
    public boolean isEmptyElement() {
        if (this.atNode)
            return getNodes()[this.nodeIndex].isEmpty;
        return false;
    }

    @Override
    public int getLineNumber() {
        // Attribute is checked before node; with neither flag set the namespace entry is read, and
        // getColumnNumber falls back the same way.
        if (this.atAttribute)
            return getAttributes()[this.attrIndex].lineNumber;
        if (this.atNode)
            return getNodes()[this.nodeIndex].startLine;
        return getNamespaces()[this.nsIndex].lineNumber;
    }

    @Override
    public int getColumnNumber() {
        if (this.atAttribute)
            return getAttributes()[this.attrIndex].columnNumber;
        if (this.atNode)
            return getNodes()[this.nodeIndex].startColumn;
        return getNamespaces()[this.nsIndex].columnNumber;
    }

    @Override
    public String getLocalName() {
        if (this.atNode)
            return getNames()[getNodes()[this.nodeIndex].localName];
        if (this.atAttribute)
            return getNames()[getAttributes()[this.attrIndex].localName];
        // For a namespace position the prefix serves as the local name.
        return getNames()[getNamespaces()[this.nsIndex].prefix];
    }

    @Override
    public String getFullName() {
        String prefix;
        String localName;
        if (this.atNode) {
            prefix = getNames()[getNodes()[this.nodeIndex].prefix];
            localName = getNames()[getNodes()[this.nodeIndex].localName];
        } else {
            if (!this.atAttribute)
                return getNames()[getNamespaces()[this.nsIndex].prefix];
            prefix = getNames()[getAttributes()[this.attrIndex].prefix];
            localName = getNames()[getAttributes()[this.attrIndex].localName];
        }
        // A non-empty prefix is joined to the local name with a colon, e.g. prefix "x" and local
        // name "item" give "x:item"; a namespace position returns its prefix alone.
        if (!"".equals(prefix))
            return StringHelper.concat(new Object[]{prefix, Character.valueOf(':'), localName});
        return localName;
    }

    @Override
    public String getNamespaceUri() {
        if (this.atNode)
            return getNames()[getNodes()[this.nodeIndex].namespaceUri];
        if (this.atAttribute)
            return getNames()[getAttributes()[this.attrIndex].namespaceUri];
        return StringHelper.Empty;
    }

    @Override
    public StringTable getTable() {
        return getStringTable();
    }

    @Override
    public int getNodeType() {
        // Attribute and namespace positions report the fixed types 2 and 3; node positions report
        // the stored type.
        if (this.atNode)
            return getNodes()[this.nodeIndex].nodeType;
        if (this.atAttribute)
            return 2;
        return 3;
    }

    @Override
    public String getPrefix() {
        if (this.atNode)
            return getNames()[getNodes()[this.nodeIndex].prefix];
        if (this.atAttribute)
            return getNames()[getAttributes()[this.attrIndex].prefix];
        return StringHelper.Empty;
    }

    @Override
    public String getValue() {
        // Attribute values come from the values array, but namespace values come from the names
        // array. Node types 4 to 8 return their own stored value; other nodes join the text of a
        // range of nodes starting at the index in the depth field, giving an empty string when
        // that is 0 or no text node is found.
        if (this.atAttribute)
            return getValues()[getAttributes()[this.attrIndex].value];
        if (!this.atNode)
            return getNames()[getNamespaces()[this.nsIndex].value];
        switch (getNodes()[this.nodeIndex].nodeType) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return getValues()[getNodes()[this.nodeIndex].value];
        }
        int depth = getNodes()[this.nodeIndex].depth;
        if (depth == 0)
            return StringHelper.Empty;
        // A one-element array serves as an out parameter so collectText can create the builder
        // only when needed; it stays null when no node of type 4, 5 or 6 lies in the range.
        TextBuilder[] texts = {null};
        collectText(depth, texts);
        TextBuilder text = texts[0];
        return (text == null) ? StringHelper.Empty : text.toString();
    }

    private void collectText(int index, TextBuilder[] texts) {
        // The end of the range comes from the cursor's current node, not from the node at the
        // start index.
        int end = getNodes()[this.nodeIndex].endIndex;
        // Example: current node 5 has endIndex 0 and its parent 2 has endIndex 9, so end is 9 and
        // nodes index to 8 are scanned; if the walk reaches index 0 without a nonzero endIndex,
        // the scan runs to the end of the array.
        if (end == 0) {
            // walk up the ancestors until one has an end index; fall back to the end of the table
            int n = this.nodeIndex;
            do {
                n = getNodes()[n].parentIndex;
                end = getNodes()[n].endIndex;
            } while (end == 0 && n != 0);
            if (end == 0)
                end = getNodes().length;
        }
        // Only types 4, 5 and 6 add text, in array order; all other nodes in the range are passed
        // over.
        for (; index < end; index++) {
            switch (getNodes()[index].nodeType) {
                case 4:
                case 5:
                case 6:
                    if (texts[0] == null)
                        texts[0] = new TextBuilder();
                    texts[0].append(getValues()[getNodes()[index].value]);
                    break;
            }
        }
    }

    @Override
    public String getUriName() {
        return getNames()[getNodes()[this.nodeIndex].uriName];
    }

    @Override
    public NavigatorBase copy() {
        return new NodeCursor(this);
    }

    /**
     * Returns 3 for a foreign navigator or different data, 1 when this position comes later, 0
     * when earlier and 2 when equal. The node index decides first, and on the same node a node
     * position orders before that node's attributes and namespace entries. Two attributes, or two
     * namespace entries, order by their own index: e.g. both on node 7, this on attribute 4 and
     * other on attribute 2 gives 1.
     */
    @Override
    public int compareTo(NavigatorBase node) {
        NodeCursor other = (node instanceof NodeCursor) ? (NodeCursor) node : null;
        if (other == null || other.data != this.data)
            return 3;
        if (this.nodeIndex > other.nodeIndex)
            return 1;
        if (this.nodeIndex < other.nodeIndex)
            return 0;
        if (other.atAttribute) {
            if (this.atAttribute) {
                if (this.attrIndex > other.attrIndex)
                    return 1;
                if (this.attrIndex < other.attrIndex)
                    return 0;
                return 2;
            }
            return 0;
        }
        if (!other.atNode) {
            if (!this.atNode) {
                if (this.nsIndex > other.nsIndex)
                    return 1;
                if (this.nsIndex < other.nsIndex)
                    return 0;
                return 2;
            }
            return 0;
        }
        return !this.atNode ? 1 : 2;
    }

    /**
     * Walks the attribute chain only when on a node of type 1, returning the first attribute whose
     * local name and namespace URI both match ordinally, or 0.
     */
    private int findAttribute(String s, String s1) {
        if (this.atNode && getNodes()[this.nodeIndex].nodeType == 1)
            for (int i = getNodes()[this.nodeIndex].firstAttribute; i != 0; i = getAttributes()[i].nextAttribute) {
                if (StringHelper.isEqualOrdinal(getNames()[getAttributes()[i].localName], s) && StringHelper.isEqualOrdinal(getNames()[getAttributes()[i].namespaceUri], s1))
                    return i;
            }
        return 0;
    }

    @Override
    public String getAttribute(String s, String s1) {
        int idx = findAttribute(s, s1);
        // A missing attribute and an attribute with an empty value both yield the empty string.
        return (idx != 0) ? getValues()[getAttributes()[idx].value] : StringHelper.Empty;
    }

    /**
     * Searches only the current element's own namespace chain by prefix; ancestors' entries are
     * not consulted.
     */
    @Override
    public String lookupNamespace(String s) {
        if (this.atNode && getNodes()[this.nodeIndex].nodeType == 1)
            for (int i = getNodes()[this.nodeIndex].firstNamespace; i != 0; i = getNamespaces()[i].nextNamespace) {
                if (StringHelper.isEqualOrdinal(getNames()[getNamespaces()[i].prefix], s))
                    return getNames()[getNamespaces()[i].value];
            }
        return StringHelper.Empty;
    }

    @Override
    public boolean supportsNamespaces() {
        return true;
    }

    /**
     * Tests whether the other cursor lies inside this cursor's node. On the same node it is true
     * only when the other cursor is on an attribute or namespace entry. Otherwise it climbs
     * parentIndex links from the other node until index 0. A first parent index below this node's
     * index ends the search at once. Example: this at 3, other at 6 with parents 4 then 3 gives
     * true.
     */
    @Override
    public boolean isDescendantOf(NavigatorBase node) {
        NodeCursor other = (node instanceof NodeCursor) ? (NodeCursor) node : null;
        if (other == null || other.data != this.data)
            return false;
        if (other.nodeIndex == this.nodeIndex)
            return !other.atNode;
        int parent = getNodes()[other.nodeIndex].parentIndex;
        if (parent < this.nodeIndex)
            return false;
        while (parent != 0) {
            if (parent == this.nodeIndex)
                return true;
            parent = getNodes()[parent].parentIndex;
        }
        return false;
    }

    @Override
    public boolean isSamePosition(NavigatorBase node) {
        NodeCursor other = (node instanceof NodeCursor) ? (NodeCursor) node : null;
        if (other == null || other.data != this.data)
            return false;
        // nodeIndex and both flags must match before the index of the active kind is compared.
        if (this.nodeIndex != other.nodeIndex || this.atAttribute != other.atAttribute || this.atNode != other.atNode)
            return false;
        if (this.atAttribute)
            return (this.attrIndex == other.attrIndex);
        if (!this.atNode)
            return (this.nsIndex == other.nsIndex);
        return true;
    }

    @Override
    public boolean moveTo(NavigatorBase node) {
        NodeCursor other = (node instanceof NodeCursor) ? (NodeCursor) node : null;
        if (other == null || other.data != this.data)
            return false;
        // Copies every index, stale ones included, so both cursors end up with identical state.
        this.nodeIndex = other.nodeIndex;
        this.attrIndex = other.attrIndex;
        this.nsIndex = other.nsIndex;
        this.atNode = other.atNode;
        this.atAttribute = other.atAttribute;
        return true;
    }

    @Override
    public boolean moveToAttribute(String s, String s1) {
        int attr = findAttribute(s, s1);
        // On failure the cursor stays where it was.
        if (attr == 0)
            return false;
        this.attrIndex = attr;
        this.atAttribute = true;
        this.atNode = false;
        return true;
    }

    @Override
    public boolean moveToParentElement() {
        if (this.atAttribute)
            return false;
        // Fails on an attribute or a childless node; otherwise it takes the first child's parent
        // link and moves to that parent's depth field value, which restores node mode from a
        // namespace position.
        int firstChild = getNodes()[this.nodeIndex].firstChild;
        if (firstChild == 0)
            return false;
        int parent = getNodes()[firstChild].parentIndex;
        this.nodeIndex = getNodes()[parent].depth;
        this.atNode = true;
        return true;
    }

    @Override
    public boolean moveToFirstAttribute() {
        if (!this.atNode)
            return false;
        int attr = getNodes()[this.nodeIndex].firstAttribute;
        if (attr == 0)
            return false;
        this.attrIndex = attr;
        this.atAttribute = true;
        this.atNode = false;
        return true;
    }

    @Override
    public boolean moveToParent() {
        if (!this.atNode)
            return false;
        // Only works from a node position; the depth field is used as the parent's index, and 0
        // means there is no parent.
        int depth = getNodes()[this.nodeIndex].depth;
        if (depth == 0)
            return false;
        this.nodeIndex = depth;
        return true;
    }

    /**
     * Checks only the given entry, not later ones: mode 2 also requires the entry's scope to be
     * the current node, and any nonzero mode rejects an entry whose value index is 2. One rejected
     * entry makes the whole move fail.
     */
    private boolean tryMoveToNamespace(int index, int mode) {
        if (index == 0)
            return false;
        if (mode == 2 && getNamespaces()[index].scope != this.nodeIndex)
            return false;
        if (mode != 0 && getNamespaces()[index].value == 2)
            return false;
        if (index != 0) {
            setNamespaceIndex(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToNamespace(int i) {
        if (!this.atNode)
            return false;
        // Starts at the node's first namespace entry; nodeIndex is kept so moveToNextNode can
        // return to the element.
        return tryMoveToNamespace(getNodes()[this.nodeIndex].firstNamespace, i);
    }

    @Override
    public boolean moveToId(String s) {
        // The name index maps an identifier to a node index; an unknown key leaves the position
        // unchanged.
        if (getNameIndex().containsKey(s)) {
            this.nodeIndex = (Integer) getNameIndex().get(s);
            this.atNode = true;
            this.atAttribute = false;
            return true;
        }
        return false;
    }

    private void setNamespaceIndex(int index) {
        this.atAttribute = false;
        this.atNode = false;
        this.nsIndex = index;
    }

    @Override
    public boolean moveToNamespaceByPrefix(String s) {
        // Uses nodeIndex without checking the flags, so from an attribute or namespace position it
        // searches the owning node's chain.
        int n = getNodes()[this.nodeIndex].firstNamespace;
        if (n == 0)
            return false;
        while (n != 0) {
            if (StringHelper.isEqualOrdinal(getNames()[getNamespaces()[n].prefix], s)) {
                setNamespaceIndex(n);
                return true;
            }
            n = getNamespaces()[n].nextNamespace;
        }
        return false;
    }

    @Override
    public boolean moveToNextSibling() {
        if (this.atAttribute)
            return false;
        // The node's endIndex is taken as its next sibling, with 0 meaning none; from a namespace
        // position a successful move also restores node mode.
        int sibling = getNodes()[this.nodeIndex].endIndex;
        if (sibling == 0)
            return false;
        this.nodeIndex = sibling;
        this.atNode = true;
        return true;
    }

    @Override
    public boolean moveToNextAttribute() {
        if (!this.atAttribute)
            return false;
        // Only works from an attribute position and follows nextAttribute until it reaches 0.
        int next = getAttributes()[this.attrIndex].nextAttribute;
        if (next == 0)
            return false;
        this.attrIndex = next;
        return true;
    }

    @Override
    public boolean moveToNextNamespace(int i) {
        if (!this.atAttribute) {
            if (this.atNode)
                return false;
            // Only works from a namespace position; the next entry passes the same mode filter as
            // moveToNamespace.
            return tryMoveToNamespace(getNamespaces()[this.nsIndex].nextNamespace, i);
        }
        return false;
    }

    @Override
    public boolean moveToNextNode() {
        // From an attribute or namespace position it returns to the owning node without changing
        // nodeIndex; from a node it moves to parentIndex and fails at 0.
        if (!this.atNode) {
            this.atNode = true;
            this.atAttribute = false;
            return true;
        }
        int parent = getNodes()[this.nodeIndex].parentIndex;
        if (parent == 0)
            return false;
        this.nodeIndex = parent;
        return true;
    }

    @Override
    public boolean moveToFirstChild() {
        if (this.atAttribute)
            return false;
        // Also allowed from a namespace position, where it uses the owning node's first child.
        int firstChild = getNodes()[this.nodeIndex].firstChild;
        if (firstChild == 0)
            return false;
        this.nodeIndex = firstChild;
        this.atNode = true;
        return true;
    }

    @Override
    public void moveToRoot() {
        // Node 1 is the root because index 0 is reserved as the "none" link.
        this.nodeIndex = 1;
        this.atNode = true;
        this.atAttribute = false;
    }

    @Override
    public Object deepClone() {
        // Same as copy, so the arrays stay shared.
        return copy();
    }
}
