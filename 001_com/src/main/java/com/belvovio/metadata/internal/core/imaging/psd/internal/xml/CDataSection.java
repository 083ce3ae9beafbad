package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

/**
 * Represents a CDATA section node.
 */
public class CDataSection extends CharacterData {

    /**
     * Initializes a new instance of the {@code CDataSection} class.
     *
     * @param data The content of the CDATA section.
     * @param doc  The document for which the node was created.
     */
    protected CDataSection(String data, Document doc) {
        super(data, doc);
    }

    /**
     * Gets the local name of the node.
     */
    @Override
    public String getLocalName() {
        return "#cdata-section";
    }

    /**
     * Gets the qualified name of the node.
     */
    @Override
    public String getName() {
        return "#cdata-section";
    }

    /**
     * Gets the type of the node.
     */
    @Override
    public int getNodeType() {
        // DOM node type code for a CDATA section.
        return 4;
    }

    /**
     * Gets the parent node of the current node.
     */
    @Override
    public Node getParentNode() {
        return super.getParentNode();
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param deep Ignored; the section has no children.
     * @return The cloned node.
     */
    @Override
    public Node cloneNode(boolean deep) {
        // Only the data is copied; the clone has no parent and belongs to the same document.
        return new CDataSection(getData(), getDocument());
    }

    /**
     * Saves the child nodes to the specified writer; a CDATA section writes none.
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
        // The data is written as one CDATA section.
        writer.writeCData(getData());
    }
}
