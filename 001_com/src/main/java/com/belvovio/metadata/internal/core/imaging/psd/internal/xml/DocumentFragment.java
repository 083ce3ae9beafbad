package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.c.a.psd.internal.text.TextBuilder;

/**
 * Represents a document fragment node.
 */
public class DocumentFragment extends Node implements OwnerNodeHolder {
    /**
     * Holds the node returned from getOwnerNode; the fragment only stores it and sets nothing else
     * here.
     */
    private LinkedNode ownerNode;

    /**
     * Initializes a new instance of the {@code DocumentFragment} class.
     *
     * @param doc The document for which the node was created.
     */
    protected DocumentFragment(Document doc) {
        super(doc);
    }

    /**
     * Gets the last child linked to this node.
     */
    @Override
    public LinkedNode getOwnerNode() {
        return ownerNode;
    }

    /**
     * Sets the last child linked to this node.
     */
    @Override
    public void setOwnerNode(LinkedNode value) {
        ownerNode = value;
    }

    /**
     * Gets the concatenated raw text of all child nodes.
     */
    @Override
    public String getTextContent() {
        // Joins each direct child's raw text with no separator. Children are not walked
        // recursively here, and an Entity child adds nothing because its raw text is empty.
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < getChildNodes().getCount(); i++) {
            builder.appendString(getChildNodes().get(i).getRawText());
        }

        return builder.toString();
    }

    /**
     * Gets the local name of the node.
     */
    @Override
    public String getLocalName() {
        return "#document-fragment";
    }

    /**
     * Gets the qualified name of the node.
     */
    @Override
    public String getName() {
        return "#document-fragment";
    }

    /**
     * Gets the type of the node.
     */
    @Override
    public int getNodeType() {
        // DOM node type code for a document fragment.
        return 11;
    }

    /**
     * Gets the document that contains the node.
     */
    @Override
    public Document getDocument() {
        return super.getDocument();
    }

    /**
     * Gets the parent node of the current node; a fragment has none.
     */
    @Override
    public Node getParentNode() {
        // A fragment never has a parent, even after being handed to other nodes.
        return null;
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param deep {@code true} to recursively clone the subtree under the specified node; {@code false} to clone only the node itself.
     * @return The cloned node.
     */
    @Override
    public Node cloneNode(boolean deep) {
        if (deep) {
            DocumentFragment clonedFragment = new DocumentFragment(getDocument());
            Node node;
            // Appends deep copies of the children to the clone while the nodes allow cloning.
            for (node = getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!node.isCloneable())
                    break;
                clonedFragment.appendChild(node.cloneNode(true));
            }

            return clonedFragment;
        }

        // A shallow clone is an empty fragment in the same document; children are never copied on
        // this path.
        return new DocumentFragment(getDocument());
    }

    /**
     * Saves all the child nodes to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeContentTo(XmlWriter writer) {
        // Writes each child's content but not the child itself, so an element child's own tags are
        // left out. writeTo writes the children whole.
        for (int i = 0; i < getChildNodes().getCount(); i++) {
            getChildNodes().get(i).writeContentTo(writer);
        }
    }

    /**
     * Saves the node to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeTo(XmlWriter writer) {
        // Writes each child whole, tags included, with nothing for the fragment itself.
        for (int i = 0; i < getChildNodes().getCount(); i++) {
            getChildNodes().get(i).writeTo(writer);
        }
    }
}
