/*
 * Text node built on CharacterData: it reports node type 3, takes its name from the document, and
 * sends value and content setters through replaceData so they queue mutations like any other edit.
 * splitText moves the tail of the data into a new sibling placed after this node, and
 * replaceWholeText removes this node and inserts a new text node in the same spot. Null passed to
 * the value or content setters is treated as empty text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "Text")
public class Text extends CharacterData {
    public Text(String data, HtmlDocument ownerDocument) {
        super(data, ownerDocument);
    }

    @DOMNameAttribute(name = "splitText")
    public Text splitText(int offset) {
        // Tail length from the offset: for "abcdef" and offset 2 this is 4, so "cdef" moves to the
        // new node and "ab" stays.
        final int count = getLength() - offset;
        final String removed = substringData(offset, count);
        // The tail is deleted before the new node is made, so this node shrinks first.
        deleteData(offset, count);
        final Text text = nodeDocument.createTextNode(removed);
        // Inserting before the old next sibling places the new node directly after this one.
        getParentNode().insertBefore(text, getNextSibling());
        return text;
    }

    @DOMNameAttribute(name = "isElementContentWhitespace")
    public boolean isElementContentWhitespace() {
        // Empty data has no character to fail the check, so it counts as whitespace.
        for (int i = 0; i < getData().length(); i++)
            if (!CharHelper.isWhiteSpace(getData().charAt(i)))
                return false;

        return true;
    }

    @DOMNameAttribute(name = "wholeText")
    public String getWholeText() {
        // Equals this node's own data, since getTextContent is overridden below.
        return getTextContent();
    }

    @DOMNameAttribute(name = "replaceWholeText")
    public Text replaceWholeText(String content) {
        Node s = getFirstChild();
        while (s != null) {
            final Node next = s.getNextSibling();
            removeChild(s);
            s = next;
        }

        // Parent and previous sibling are saved before removal, because this node loses them once
        // detached.
        final Node parent = getParentNode();
        final Node previosSibling = getPreviousSibling();
        getParentNode().removeChild(this);
        // With null or empty content this node stays removed and null is returned.
        if (StringHelper.isNullOrEmpty(content)) {
            return null;
        }

        final Text result = parent.nodeDocument.createTextNode(content);
        // The replacement goes right after the saved previous sibling; without one, it becomes
        // the parent's first child.
        if (previosSibling != null) {
            parent.insertBefore(result, previosSibling.getNextSibling());
        } else {
            parent.insertBefore(result, parent.getFirstChild());
        }
        return result;
    }

    @Override
    public String getNodeName() {
        return nodeDocument.strTextName;
    }

    @Override
    public int getNodeType() {
        // text node
        return 3;
    }

    @Override
    public String getNodeValue() {
        return getData();
    }

    @Override
    public void setNodeValue(String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }
        // Replacing from 0 to the full length swaps out all of the data in one mutation.
        replaceData(0, getLength(), value);
    }

    @Override
    public String getTextContent() {
        return getData();
    }

    @Override
    public void setTextContent(String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }
        replaceData(0, getLength(), value);
    }
}
