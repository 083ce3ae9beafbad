/*
 * Implements a text node over the string stored by CharacterData, which serves as both its value
 * and its text. Splitting moves the tail of that string into a new sibling. Setting the value
 * replaces the node with a fresh one instead of editing it in place.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.engine.markup.html.ms.System.CharHelper;
import com.belvovio.metadata.internal.engine.markup.html.ms.System.StringHelper;
import com.belvovio.metadata.internal.engine.markup.html.internal.types.TypeConverter;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.TextNodeApi;

public class TextNodeImpl extends CharacterData implements TextNodeApi {

    public TextNodeImpl(String data, ChildNodeList owner) {
        super(data, owner);

    }

    @Override
    public String toString() {
        return super.toString();
    }


    public final TextNodeApi splitText(int offset) {
        // Example: with data "hello" and offset 2, the count is 3, so "llo" becomes the new node
        // and "he" stays here.
        int offsetCount = this.getLength() - offset;

        String data = this.substringData(offset, offsetCount);

        this.deleteData(offset, offsetCount);

        TextNodeApi text = this.getOwnerDocument().createTextNode(data);

        // The new node is placed right after this one in the same parent, so document order is
        // kept; a node without a parent fails here.
        this.getParent().insertAfter(TypeConverter.castTo(text, Node2.class), this);

        return text;
    }

    public final boolean isWhitespaceOnly() {
        for (int i = 0; i < this.getData().length(); i++) {
            if (!CharHelper.isWhitespace(this.getData().charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public final String getTextValue() {
        return this.getText();
    }

    public final TextNodeApi appendText(String value) {
        this.removeAllChildren();

        // The parent and previous sibling are saved before removal because they are needed to
        // place the replacement afterwards.
        Node2 parent = this.getParent();
        Node2 previousSibling = this.getPreviousSibling();

        this.getParent().removeChild(this);

        // For a null or empty value the node stays removed and nothing replaces it.
        if (StringHelper.isNullOrEmpty(value)) {
            return null;
        }

        TextNodeApi text = parent.getOwnerDocument().createTextNode(value);

        if (previousSibling != null) {
            parent.insertAfter(TypeConverter.castTo(text, Node2.class), previousSibling);
        } else {
            // With no previous sibling, the replacement becomes the parent's first child, the
            // position this node held.
            parent.insertBefore(TypeConverter.castTo(text, Node2.class), parent.getFirstChild());
        }

        return text;
    }

    @Override
    public String getNamespace() {
        return this.getOwnerDocument().textName;
    }

    @Override
    public byte getNodeKind() {
        return 3;
    }

    @Override
    public NodeApi cloneNode(boolean deep) {
        return this.getOwnerDocument().createTextNode(this.getData());
    }

    @Override
    public String getValue() {
        return this.getData();
    }

    @Override
    public String getText() {
        return this.getValue();
    }

    @Override
    public void setValue(String value) {
        this.appendText(value);

    }

    @Override
    public String getLocalName() {
        return this.getNamespace();
    }
}
