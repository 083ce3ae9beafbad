package com.belvovio.metadata.internal.rtf2;

import com.belvovio.metadata.internal.rtf2.internal.BitUtil;

/**
 Represents an element node in the document tree.
 */
public class HyperlinkElement extends ElementBase<Node> implements Visitable {
    private String name;
    private String uri;
    private AttributeMap attributes;

    /**
     Initializes a new instance of this class.
     */
    public HyperlinkElement(OwnerDocument doc) {
        // Name and URI start as empty strings rather than null.
        super(doc);
        name = "";
        uri = "";
        attributes = new AttributeMap();
    }

    /**
     Gets the type of this node.
     */
    @Override
    public int getNodeType() {
        // Fixed node-type code for hyperlink elements.
        return 27;
    }

    @Deprecated
    @Override
    public int getDepth() {
        // Always 1, whatever the node's real place in the tree.
        return 1;
    }

    /**
     * Exchanges only name, URI and attribute map; state held by the base class stays with each
     * node.
     */
    final void swapContents(HyperlinkElement other) {
        String tempName = name;
        name = other.name;
        other.name = tempName;

        String tempUri = uri;
        uri = other.uri;
        other.uri = tempUri;

        AttributeMap tempAttributes = attributes;
        attributes = other.attributes;
        other.attributes = tempAttributes;
    }

    @Override
    final Node cloneNode(boolean deep, CloneContext cloneContext) {
        var clone = (HyperlinkElement) super.cloneNode(deep, cloneContext);
        // The clone gets the map from attributes.copy() instead of holding this node's map
        // reference.
        clone.attributes = attributes.copy();
        return clone;
    }

    @Override
    final boolean isCompatible(Node other) {
        // Compatibility is decided entirely by SignatureHelper, not by this node's own fields.
        return SignatureHelper.isCompatibleNode(other);
    }

    /**
     Returns true, if given <see cref="T:com.belvovio.metadata.internal.rtf2.NodeVisitor"/> matches current node.
     */
    @Override
    public boolean matches(NodeVisitor visitor) throws Exception {
        return visitor.isMatch(this);
    }

    /**
     Starts visiting this node.
     */
    @Override
    public int visitStart(NodeVisitor visitor) throws Exception {
        return visitor.visitHyperlinkElementStart(this);
    }

    /**
     Ends visiting this node.
     */
    @Override
    public int visitEnd(NodeVisitor visitor) throws Exception {
        return visitor.visitHyperlinkElementEnd(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        BitUtil.checkNotNull(value, "Element");
        name = value;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String value) {
        BitUtil.checkNotNull(value, "Uri");
        uri = value;
    }

    /**
     Gets the collection of all attributes for the element node.
     */
    public AttributeMap getAttributes() {
        return attributes;
    }
}
