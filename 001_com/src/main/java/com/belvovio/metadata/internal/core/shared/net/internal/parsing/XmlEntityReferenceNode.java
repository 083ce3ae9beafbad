/*
 * Presents one node as an entity reference that can be expanded in place: a NodeWrapper around the
 * given node is the base, and expand() adds a second XmlEntityReferenceNode over the same base as
 * the expansion. Most read accessors go through getActiveNode, so they answer from the expansion
 * while its expansion state is nonzero and from the base otherwise. Attribute and child edits go
 * to an expansion this node does not own; otherwise they go to the base, after which an owned
 * expansion is cleared, dropped and modified is set. Navigation drops an owned expansion, and
 * modified decides whether the next expand() creates an owned expansion.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.InvalidOperationException;

public class XmlEntityReferenceNode extends XmlNodeBase implements NodeWithReference, ParseState {
    /**
     * Null until expand(). Once set, getExpansionState reports 1 and the read methods and
     * getOwnerDocument use it, whatever its own state.
     */
    private XmlNodeBase expandedNode;
    private NodeWrapper baseNode;
    /**
     * Set only by the private constructor, from the creator's modified flag. It is false for nodes
     * made by the public constructor, so such nodes forward edits to their expansion.
     */
    private boolean ownsExpanded;
    /**
     * Set by every successful edit and by removeAt. Cleared by moveToNext and by a successful
     * moveToFirstAttribute.
     */
    private boolean modified;

    public XmlEntityReferenceNode(XmlNode node) {
        this.baseNode = new NodeWrapper(node);
    }

    /**
     * Used only by expand(). The new node wraps this node's base wrapper and takes its ownership
     * flag from the caller's modified flag.
     */
    private XmlEntityReferenceNode(NodeWrapper wrapper, boolean owns) {
        this.baseNode = new NodeWrapper(wrapper);

        this.ownsExpanded = owns;
    }

    // The expanded entity is used only while it is in an active expansion state.
    private XmlNodeBase getActiveNode() {
        if (this.expandedNode == null || this.expandedNode.getExpansionState() == 0) {
            return this.baseNode;
        }

        return this.expandedNode;
    }

    @Override
    public int getNodeType() {
        return this.getActiveNode().getNodeType();
    }

    @Override
    public String getLocalName() {
        return this.getActiveNode().getLocalName();
    }

    @Override
    public boolean isReference() {
        return true;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public int getChildCount() {
        // With an expansion in state 1, counts the base children, the expansion's children and one
        // more; for example, base 2 and expansion 3 give 6. In any other state, even with an
        // expansion present, only the base children are counted.
        if (this.expandedNode != null && this.expandedNode.getExpansionState() == 1) {
            return this.baseNode.getChildCount() + this.expandedNode.getChildCount() + 1;
        }
        return this.baseNode.getChildCount();
    }

    @Override
    public boolean isEmpty() {
        // Only the base decides emptiness, even when an expansion exists.
        return this.baseNode.isEmpty();
    }


    @Override
    public boolean isWhitespace() {
        return this.getActiveNode().isWhitespace();
    }

    @Override
    public boolean isAttribute() {
        return this.getActiveNode().isAttribute();
    }

    @Override
    public boolean isComment() {
        return this.getActiveNode().isComment();
    }

    @Override
    public boolean isProcessingInstruction() {
        return this.getActiveNode().isProcessingInstruction();
    }

    @Override
    public String getValue() {
        return this.getActiveNode().getValue();
    }

    @Override
    public String getPrefix() {
        return this.getActiveNode().getPrefix();
    }

    @Override
    public String getNamespaceUri() {
        return this.getActiveNode().getNamespaceUri();
    }

    @Override
    public ParseContext getContext() {
        return this.getActiveNode().getContext();
    }

    @Override
    public int getIndex() {
        // Without an expansion, or with one in state 0, the base index is returned. An empty
        // expansion yields 16, and any other expansion yields its own index.
        if (this.expandedNode != null) {
            if (this.expandedNode.getExpansionState() == 0) {
                return this.baseNode.getIndex();
            }
        } else {
            return this.baseNode.getIndex();
        }

        if (this.expandedNode.isEmpty()) {
            return 16;
        }

        return this.expandedNode.getIndex();
    }

    @Override
    public TypeInfo getTypeInfo() {
        // The cast requires the active node to implement NodeWithReference, otherwise a
        // ClassCastException is thrown; the ParseState casts below have the same requirement.
        return ((NodeWithReference) this.getActiveNode()).getTypeInfo();
    }

    @Override
    public String getBaseUri() {
        return this.getActiveNode().getBaseUri();
    }

    @Override
    public int getExpansionState() {
        // Having an expansion makes this node report 1; otherwise the base state passes through. A
        // creator's getActiveNode reads this value to choose between the expansion and the base.
        if (this.expandedNode != null) {
            return 1;
        }
        return this.baseNode.getExpansionState();
    }

    @Override
    public XmlDocument getOwnerDocument() {
        if (this.expandedNode != null) {
            return this.expandedNode.getOwnerDocument();
        }
        return this.baseNode.getOwnerDocument();
    }

    @Override
    public String getInnerText() {
        return this.getActiveNode().getInnerText();
    }

    @Override
    public String getOuterText() {
        return this.getActiveNode().getOuterText();
    }

    @Override
    public int getAttributeCount() {
        return this.getActiveNode().getAttributeCount();
    }

    @Override
    public void clear() {
        // Clears the expansion but keeps the reference, so the expansion stays in use after
        // clear().
        if (this.expandedNode != null) {
            this.expandedNode.clear();
        }
        this.baseNode.clear();
    }

    @Override
    public String getValueAt(int index) {
        return this.getActiveNode().getValueAt(index);
    }

    @Override
    public String getAttribute(String name) {
        return this.getActiveNode().getAttribute(name);
    }

    @Override
    public String getAttributeOr(String name, String defaultValue) {
        return this.getActiveNode().getAttributeOr(name, defaultValue);
    }

    @Override
    public IGenericDictionary<String, String> getDictionary(int nameTableId) {
        return ((ParseState) this.getActiveNode()).getDictionary(nameTableId);
    }

    @Override
    public String getNamespace(String prefix) {
        return this.getActiveNode().getNamespace(prefix);
    }

    @Override
    public String getNamespaceUriFor(String prefix) {
        return ((ParseState) this.getActiveNode()).getNamespaceUriFor(prefix);
    }

    @Override
    public void removeAt(int index) {
        // An owned expansion is cleared and dropped first, so the removal reaches the base. An
        // unowned expansion stays and receives the removal if it is active. modified is set
        // without any result to check.
        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode.clear();
            this.expandedNode = null;
        }
        this.getActiveNode().removeAt(index);
        this.modified = true;
    }

    @Override
    public boolean removeAttribute(String name) {
        // Edits to an expansion this node does not own go only to that expansion and leave
        // modified unchanged; the same holds in the edit methods below.
        if (this.expandedNode != null && !this.ownsExpanded) {
            return this.expandedNode.removeAttribute(name);
        }

        // Only a successful base edit drops an owned expansion and marks the node modified, so a
        // failed edit leaves both as they were.
        if (!this.baseNode.removeAttribute(name)) {
            return false;
        }
        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode.clear();
            this.expandedNode = null;
        }

        this.modified = true;
        return true;
    }

    @Override
    public boolean setAttribute(String name, String value) {
        if (this.expandedNode != null && !this.ownsExpanded) {
            return this.expandedNode.setAttribute(name, value);
        }

        if (!this.baseNode.setAttribute(name, value)) {
            return false;
        }
        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode.clear();
            this.expandedNode = null;
        }

        this.modified = true;
        return true;
    }

    @Override
    public boolean moveToFirstAttribute() {
        // An owned expansion is dropped without being cleared, so the attribute walk runs on the
        // base unless an unowned expansion is active.
        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode = null;
        }

        if (!this.getActiveNode().moveToFirstAttribute()) {
            return false;
        }

        // Success resets modified, so a following expand() creates an unowned expansion.
        this.modified = false;
        return true;
    }

    @Override
    public boolean removeChild() {
        if (this.expandedNode != null && !this.ownsExpanded) {
            return this.expandedNode.removeChild();
        }

        if (!this.baseNode.removeChild()) {
            return false;
        }
        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode.clear();
            this.expandedNode = null;
        }

        this.modified = true;
        return true;
    }

    @Override
    public boolean removeAllChildren() {
        if (this.expandedNode != null && !this.ownsExpanded) {
            return this.expandedNode.removeAllChildren();
        }

        if (!this.baseNode.removeAllChildren()) {
            return false;
        }

        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode.clear();
            this.expandedNode = null;
        }

        this.modified = true;
        return true;
    }

    @Override
    public boolean moveToNext() {
        // modified is reset on every call, before the outcome is known.
        this.modified = false;
        // Owned and empty expansions are dropped. A remaining expansion is advanced, and true is
        // returned whatever its own moveToNext reports.
        if (this.expandedNode != null && (this.ownsExpanded || this.expandedNode.isEmpty())) {
            this.expandedNode = null;
        }

        if (this.expandedNode != null) {
            this.expandedNode.moveToNext();
            return true;
        }
        return this.baseNode.moveToNext();
    }

    @Override
    public boolean moveToParent() {
        if (this.expandedNode != null && this.ownsExpanded) {
            // An owned expansion with content absorbs the move by advancing and reports true. An
            // empty one is dropped, and the move goes to the active node.
            if (!this.expandedNode.isEmpty()) {
                this.expandedNode.moveToNext();
                return true;
            }

            this.expandedNode = null;
        }

        return this.getActiveNode().moveToParent();
    }

    @Override
    public int readChars(byte[] dst, int index, int count) {
        // The read methods use any expansion, whatever its expansion state, unlike getActiveNode.
        if (this.expandedNode != null) {
            return this.expandedNode.readChars(dst, index, count);
        }
        return this.baseNode.readChars(dst, index, count);
    }

    @Override
    public int readBase64(byte[] dst, int index, int count) {
        if (this.expandedNode != null) {
            return this.expandedNode.readBase64(dst, index, count);
        }
        return this.baseNode.readBase64(dst, index, count);
    }

    @Override
    public int readBinHex(byte[] dst, int index, int count) {
        if (this.expandedNode != null) {
            return this.expandedNode.readBinHex(dst, index, count);
        }
        return this.baseNode.readBinHex(dst, index, count);
    }

    @Override
    public int readChunk(byte[] dst, int index, int count) {
        if (this.expandedNode != null) {
            return this.expandedNode.readChunk(dst, index, count);
        }
        return this.baseNode.readChunk(dst, index, count);
    }

    @Override
    public String getStringValue() {
        return super.getStringValue();
    }

    @Override
    public void expand() {
        // A repeated expand() is passed down to the expansion, so each call nests one level
        // deeper.
        if (this.expandedNode != null) {
            this.expandedNode.expand();
        } else {
            // A first expansion is allowed only when the base index is 5; any other index throws
            // InvalidOperationException.
            if (this.baseNode.getIndex() != 5) {
                throw new InvalidOperationException("The current node is not an Entity Reference");
            }

            // Ownership comes from modified, so expanding after an edit yields an owned expansion
            // that later navigation and edits drop.
            this.expandedNode = new XmlEntityReferenceNode(this.baseNode, this.modified);
        }
    }

    @Override
    public void moveToContent() {
        // An owned expansion is dropped before moving, so the base moves unless an unowned
        // expansion is active.
        if (this.expandedNode != null && this.ownsExpanded) {
            this.expandedNode = null;
        }
        this.getActiveNode().moveToContent();
    }
}
