/*
 * Node keeps a tree element's links to its parent and siblings, its owning document, and layout
 * values that are computed when first read. During layout, actualizeSize receives the parent's
 * inner size, stores a new inner size, and returns that size grown by the margins. Margins and
 * relative position are computed on read while they equal their empty values, and resetLayout puts
 * them back to empty. getPosition adds every ancestor's position in turn, so the parents' layout
 * must be current before a child's position is read.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.InvalidOperationException;

/// <summary>
/// Serves as a base class of elements that can be contained within a <see cref="Node" />.
/// </summary>
public abstract class Node implements INode {
    private final int nodeType;
    private Document document;
    private Guid nodeId;
    private CompositeNodeBase parentNode;
    private Node previousSibling;
    private Node nextSibling;
    private SizeF2 innerSize;
    private PointF2 relativePosition;
    private Margins margins;

    /**
     * Each node gets a fresh id, and a node constructed with the Document type becomes its own
     * document.
     */
    protected Node(int nodeType) {
        relativePosition = new PointF2();
        margins = new Margins();
        innerSize = new SizeF2();
        setNodeId(Guid.newGuid());
        this.nodeType = nodeType;
        // The cast works only when the subclass built with this type is a Document; any other
        // class throws ClassCastException here.
        if (nodeType == NodeType.Document)
            document = (Document) this;
    }

    /// <summary>
    /// Gets the document is associated with the current node.
    /// </summary>
    public Document getDocument() {
        return document;
    }

    protected void setDocument(Document document) {
        this.document = document;
    }

    FontProvider getDocumentContext() {
        FontProvider documentContext = null;
        if (getDocument() != null) {
            documentContext = getDocument().getDocumentContext();
        }
        // Falls back to the default provider both when there is no document and when the document
        // has no context.
        return (documentContext != null) ? documentContext : FontProvider.getDefault();
    }

    /// <returns>False</returns>
    public boolean isComposite() {
        return false;
    }

    /// <summary>
    /// Gets the type information of the node.
    /// </summary>
    public int getNodeType() {
        return nodeType;
    }

    /// <summary>
    /// Gets the parent node of the node.
    /// </summary>
    public ICompositeNode getParentNode() {
        return getInternalParentNode();
    }

    void setParentNode(ICompositeNode value) {
        setInternalParentNode((CompositeNodeBase) value);
    }

    /// <summary>
    /// Gets the previous sibling of the node.
    /// </summary>
    @Override
    public INode getPreviousSibling() {
        return getInternalPreviousSibling();
    }

    /// <summary>
    /// Gets the next sibling of the node.
    /// </summary>
    @Override
    public INode getNextSibling() {
        return getInternalNextSibling();
    }

    Guid getNodeId() {
        return nodeId;
    }

    void setNodeId(Guid value) {
        nodeId = value;
    }

    CompositeNodeBase getInternalParentNode() {
        return parentNode;
    }

    private void setInternalParentNode(CompositeNodeBase value) {
        parentNode = value;
    }

    Node getInternalPreviousSibling() {
        return previousSibling;
    }

    private void setInternalPreviousSibling(Node value) {
        previousSibling = value;
    }

    Node getInternalNextSibling() {
        return nextSibling;
    }

    private void setInternalNextSibling(Node value) {
        nextSibling = value;
    }

    SizeF2 getInnerSize() {
        // A copy is returned so callers such as getOuterSize can change the result without
        // changing the stored size.
        return innerSize.copy();
    }

    void setInnerSize(SizeF2 value) {
        innerSize = value;
    }

    SizeF2 getOuterSize() {
        return LayoutHelper.addMargins(getInnerSize(), getMargins());
    }

    Margins getMargins() {
        // Margins are recomputed only while they equal Empty, so a calculateMargins result equal
        // to Empty is computed again on every read.
        if (Margins.op_Equality(margins, Margins.Empty))
            margins = calculateMargins();
        return margins;
    }

    PointF2 getRelativePosition() {
        // The copy lets getPosition add parent offsets to the result in place without changing the
        // cached value.
        if (PointF2.op_Equality(relativePosition, PointF2.Empty))
            relativePosition = calculateRelativePosition();
        return relativePosition.copy();
    }

    PointF2 getPosition() {
        PointF2 relativePosition = getRelativePosition();
        if (getInternalParentNode() != null) {
            PointF2 position = getInternalParentNode().getPosition();
            // Example: relative (10, 5) inside a parent at absolute (100, 40) gives (110, 45); the
            // parent's own value already includes its ancestors.
            relativePosition.setX(relativePosition.getX() + position.getX());
            relativePosition.setY(relativePosition.getY() + position.getY());
        }
        return relativePosition;
    }

    /// <summary>
    /// Allows to execute code for the concrete type that derives from Node.
    /// </summary>
    @Override
    public abstract void accept(DocumentVisitor visitor);

    /// <summary>
    /// Sets the parent node and takes over the parent's document.
    /// </summary>
    void setParent(CompositeNodeBase doc) {
        setInternalParentNode(doc);
        // Detaching with null also clears the document through setDocumentInternal.
        if (doc == null)
            setDocumentInternal(null);
        else
            setDocumentInternal(doc.getDocument());
    }

    void setNextSibling(Node value) {
        // Parents are compared by reference, so both nodes must already have the same parent
        // before they are linked.
        if (value != null && value.getParentNode() != getParentNode())
            throw new InvalidOperationException("The node belongs to other node or tree.");
        setInternalNextSibling(value);
    }

    void setPreviousSibling(Node value) {
        if (value != null && value.getParentNode() != getParentNode())
            throw new InvalidOperationException("The node belongs to other node or tree.");
        setInternalPreviousSibling(value);
    }

    void resetLayout() {
        setInnerSize(SizeF2.Empty.copy());
        // Empty values make the next getRelativePosition and getMargins calls recompute.
        relativePosition = PointF2.Empty;
        margins = Margins.Empty;
    }

    float getMinInnerWidth() {
        return 0.0F;
    }

    SizeF2 actualizeSize(SizeF2 parentInnerSize) {
        // The parent size is copied so subclasses can change their argument without affecting the
        // caller's size.
        setInnerSize(calculateInnerSize(parentInnerSize.copy()));
        return getOuterSize();
    }

    SizeF2 getInitialInnerSize(SizeF2 parentInnerSize) {
        return new SizeF2(getMinInnerWidth(), 0.0F);
    }

    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        return getInitialInnerSize(parentInnerSize.copy());
    }

    PointF2 calculateRelativePosition() {
        return NodeLocator.getNodePosition(this);
    }

    int getAlignment() {
        return 0;
    }

    Margins calculateMargins() {
        return new Margins();
    }

    void setDocumentInternal(Document doc) {
        if (doc != null) {
            setDocument(doc);
        } else if (getDocument() != null) {
            setDocument(null);
            setParent(null);
        }
    }

    final SizeF2 maxInnerSize(SizeF2 size) {
        Margins margins = getMargins();
        // The argument is changed in place and returned. Example: width 200 with left 10 and right
        // 15 gives 175; nothing stops the result from going negative.
        size.setWidth(size.getWidth() - (margins.getLeft() + margins.getRight()));
        size.setHeight(size.getHeight() - (margins.getTop() + margins.getBottom()));
        return size;
    }

    float calculateTagsWidth() {
        return 0.0F;
    }
}
