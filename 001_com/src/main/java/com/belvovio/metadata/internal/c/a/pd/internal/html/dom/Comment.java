/*
 * Comment node whose text lives in the CharacterData base; it adds a node name taken from the
 * owner document, node type 8 and a bogus flag that callers set and read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "Comment")
public class Comment extends CharacterData {
    public Comment(String text, HtmlDocument ownerDocument)
    {
        super(text, ownerDocument);
    }

    @Override
    public String getNodeName() {
        return this.nodeDocument.strCommentName;
    }

    @Override
    public int getNodeType()
    {
        return 8;
    }

    @Override
    public String getNodeValue() {
        return this.getData();
    }

    /**
     * Null becomes empty, and the whole current text is replaced from offset 0 over getLength
     * characters, so the data ends up equal to the new value.
     */
    @Override
    public void setNodeValue(String value) {
        if (value == null)
            value = StringHelper.Empty;
        this.replaceData(0, this.getLength(), value);
    }

    @Override
    public String getTextContent() {
        return getData();
    }

    @Override
    public void setTextContent(String value) {
        if (value == null)
            value = StringHelper.Empty;
        this.replaceData(0, this.getLength(), value);
    }

    /**
     * False until setBogus is called.
     */
    private boolean auto_Bogus;

    public boolean getBogus() {
        return auto_Bogus;
    }

    public void setBogus(boolean value) {
        auto_Bogus = value;
    }
}
