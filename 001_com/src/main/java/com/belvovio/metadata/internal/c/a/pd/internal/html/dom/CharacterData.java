/*
 * Holds the text of a character-data node and exposes DOM-named accessors to read, slice and edit
 * it. Setting, appending, inserting and deleting all go through replaceData, which checks the
 * offset, clamps the count, queues a "characterData" mutation record carrying the old text, and
 * then rebuilds the string. When the node is a text node with a parent, the default factory is
 * told about the parent after each change. A null stored value reads as empty text with length
 * zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DomExceptions;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMTreatNullAsAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mutations.MutationRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

@DOMObjectAttribute
@DOMNameAttribute(name = "CharacterData")
public abstract class CharacterData extends Node {

    /**
     * May be null; getData and getLength treat null as empty.
     */
    private String data;

    protected CharacterData(String data, HtmlDocument ownerDocument) {
        super(ownerDocument);
        this.data = data;
    }

    @DOMNameAttribute(name = "data")
    @DOMTreatNullAsAttribute(type = String.class, value = "")
    public String getData() {
        if (data != null) {
            return this.data;
        }
        return StringHelper.Empty;
    }

    @DOMNameAttribute(name = "data")
    @DOMTreatNullAsAttribute(type = String.class, value = "")
    public void setData(String value) {
        // Replaces the whole current range, from 0 to the current length, with the new value.
        replaceData(0, getLength(), value);
    }

    @DOMNameAttribute(name = "length")
    public int getLength() {
        if (data != null) {
            return data.length();
        }
        return 0;
    }

    @DOMNameAttribute(name = "substringData")
    public String substringData(int offset, int count) {
        // Returns early on empty data, so a null field is never passed to substring.
        if (getLength() == 0)
            return StringHelper.Empty;

        return StringHelper.substring(data, offset, count);
    }

    @DOMNameAttribute(name = "appendData")
    public void appendData(String data) {
        // An offset equal to the length passes the range check, so this inserts at the end and
        // removes nothing.
        replaceData(getLength(), 0, data);
    }

    @DOMNameAttribute(name = "insertData")
    public void insertData(int offset, String data) {
        replaceData(offset, 0, data);
    }

    @DOMNameAttribute(name = "deleteData")
    public void deleteData(int offset, int count) {
        replaceData(offset, count, StringHelper.Empty);
    }

    @DOMNameAttribute(name = "replaceData")
    public void replaceData(int offset, int count, String data) {
        final int length = getLength();
        // An offset equal to the length is allowed, but one past it throws the index-size DOM
        // error, e.g. offset 6 on "hello" (length 5).
        if (offset > length) {
            throw DomExceptions.indexSizeError();
        }

        // Clamps the count to what remains: with length 5, offset 3 and count 10, count becomes 2.
        if (offset + count > length) {
            count = length - offset;
        }

        // Captured before the change so the queued mutation record reports the previous text.
        final String oldData = this.data;

        ((DomContext) nodeDocument.getContext()).queueMutation("characterData", this, null, null, oldData,
                MutationRecord.EMPTY_NODES, MutationRecord.EMPTY_NODES, null, null);

        // Removes the clamped span at the offset, then inserts the new text at that same offset.
        this.data = new TextBuilder(this.data).remove(offset, count).insert(offset, data).toString();

        // 3: text node
        if (getNodeType() == 3 && getParentNode() != null) {
            // The parent, not this node, is passed to notifyNodeCreated.
            DomContext.getDefaultFactory().notifyNodeCreated(this.getParentNode());
        }
    }

    @Override
    public String toString() {
        return getData();
    }
}
