/*
 * Makes a node of type 11 that holds children under a document without being an element. Markup
 * goes out through the document context's serializer. It comes in through the DomContext fragment
 * parser, after all current children are removed. Text content is gathered by a tree walker that
 * shows only text nodes, and the first and last element children come from walkers that show only
 * elements. Selector queries go to the browsing context's selector engine with this fragment as
 * the root.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.ResourceService;
import com.belvovio.metadata.internal.html.collections.FilteredHTMLCollection;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.ChildElementFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.InnerContentFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * Represents a DocumentFragment in the DOM implementation.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "DocumentFragment")
public class DocumentFragment extends Node implements IParentNode {

    /**
     * Create a new document fragment.
     *
     * @param document The document instance of the document fragment.
     */
    public DocumentFragment(HtmlDocument document) {
        super(document);
    }

    /**
     * Returns the document's name for document fragment nodes.
     *
     * @return The document fragment node name.
     */
    @Override
    public String getNodeName() {
        return nodeDocument.strDocumentFragmentName;
    }

    /**
     * Returns always the document fragment node type (11).
     *
     * @return The document fragment node type is always returned.
     */
    @Override
    public int getNodeType() {
        return 11;
    }

    /**
     * Gets or sets the markup of the element's content.
     */
    public String getInnerHTML() {
        // The serializer is given an InnerContentFilter for this node, so the markup covers its
        // contents, while getOuterHTML calls the overload without a filter.
        return nodeDocument.getContext().getService(ResourceService.class).getSerializer().serialize(this, new InnerContentFilter(this), true);
    }

    public void setInnerHTML(String value) {
        // All existing children are removed first, so the parsed markup replaces the old content
        // rather than being added after it.
        Node currentNode = getFirstChild();
        while (currentNode != null) {
            // The next sibling is read before removal, so the loop still has a way forward once
            // the current node is taken out.
            Node nextNode = currentNode.getNextSibling();
            removeChild(currentNode);
            currentNode = nextNode;
        }

        ((DomContext) getOwnerDocument().getContext()).parseFragment(this, value);
    }

    /**
     * Gets or sets the serialized fragment describing the node including its descendants.
     */
    public String getOuterHTML() {
        return nodeDocument.getContext().getService(ResourceService.class).getSerializer().serialize(this, true);
    }

    public void setOuterHTML(String value) {
    }


    /**
     * Merges the text content of ourself and any nested nodes into a single string.
     */
    @Override
    public String getTextContent() {
        // 4 = show text nodes only
        ITreeWalker walker = nodeDocument.createTreeWalker(this, 4L, null);
        TextBuilder textBuilder = new TextBuilder();

        // nextNode starts from the fragment root and moves through its descendants, returning null
        // when none are left, and each text node found is appended in that order.
        while (walker.nextNode() != null) {
            textBuilder.append(walker.getCurrentNode());
        }

        return textBuilder.toString();
    }

    @Override
    public void setTextContent(String value) {
        Text node = null;
        // For null or empty input no Text node is built and null goes to replaceAll, while for
        // example "abc" becomes one Text node.
        if (!StringHelper.isNullOrEmpty(value)) {
            node = new Text(value, nodeDocument);
        }
        replaceAll(node, this);
    }

    @Override
    public HTMLCollection getChildren() {
        return new FilteredHTMLCollection(this, new ChildElementFilter(this));
    }

    @Override
    public Element getFirstElementChild() {
        // 1 = show element nodes only
        ITreeWalker treeWalker = getOwnerDocument().createTreeWalker(this, 1L, null);
        // The finally block disposes the walker whether the cast returns or throws.
        try {
            // Because the walker shows only elements, firstChild passes over text and comment
            // children and lands on the first element child.
            return ValueConverter.castTo(treeWalker.firstChild(), Element.class);
        } finally {
            if (treeWalker != null) {
                treeWalker.dispose();
            }
        }
    }

    @Override
    public Element getLastElementChild() {
        // 1 = show element nodes only
        ITreeWalker treeWalker = getOwnerDocument().createTreeWalker(this, 1L, null);
        try {
            return ValueConverter.castTo(treeWalker.lastChild(), Element.class);
        } finally {
            if (treeWalker != null) {
                treeWalker.dispose();
            }
        }
    }

    @Override
    public Element getPreviousElementSibling() {
        Node sibling = getPreviousSibling();
        // Non-element siblings are skipped, so for preceding siblings text, comment, element the
        // loop steps twice and returns the element.
        while (sibling != null) {
            // 1 = element node
            if (sibling.getNodeType() == 1) {
                return (Element) sibling;
            }
            sibling = sibling.getPreviousSibling();
        }
        return null;
    }

    @Override
    public Element getNextElementSibling() {
        Node sibling = getNextSibling();
        while (sibling != null) {
            // 1 = element node
            if (sibling.getNodeType() == 1) {
                return (Element) sibling;
            }
            sibling = sibling.getNextSibling();
        }
        return null;
    }

    @Override
    public int getChildElementCount() {
        // The count is the length of a new filtered children collection, so each call builds one.
        return getChildren().getLength();
    }

    @Override
    public Element querySelector(String selectors) {
        // The fragment is passed as the root for the selector search.
        return nodeDocument.getBrowsingContext().getSelectorEngine().querySelector(selectors, this);
    }

    @Override
    public NodeList querySelectorAll(String selectors) {
        return nodeDocument.getBrowsingContext().getSelectorEngine().querySelectorAll(selectors, this);
    }
}
