package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

/**
 * Represents a comment in a XML document.
 */
public class Comment extends CharacterData {
    /**
     * Initializes a new instance of the {@code Comment} class.
     *
     * @param data The comment.
     * @param doc  The document for which the node was created.
     */
    protected Comment(String data, Document doc) {
        super(data, doc);
    }

    /**
     * Gets the local name of the node.
     */
    @Override
    public String getLocalName() {
        return "#comment";
    }

    /**
     * Gets the qualified name of the node.
     */
    @Override
    public String getName() {
        return "#comment";
    }

    /**
     * Gets the type of the node.
     */
    @Override
    public int getNodeType() {
        // DOM node type code for a comment.
        return 8;
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param deep Ignored; a comment has no children.
     * @return The cloned node.
     */
    @Override
    public Node cloneNode(boolean deep) {
        // getValue returns the same data as getData, so the clone holds the same text.
        return new Comment(getValue(), getDocument());
    }

    /**
     * Saves the child nodes to the specified writer; a comment writes none.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeContentTo(XmlWriter writer) {
    }

    /**
     * Saves the node to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeTo(XmlWriter writer) {
        writer.writeComment(getData());
    }
}
