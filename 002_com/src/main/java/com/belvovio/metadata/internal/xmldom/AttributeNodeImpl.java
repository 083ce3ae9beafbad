/*
 * Models a namespaced attribute node that holds a namespace URI and a local name and is tied to
 * the document passed to its constructor. Only the local name can be changed after construction.
 * Cloning asks that owner document to build a new attribute from the two stored strings.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.engine.markup.html.ms.System.StringHelper;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.AttributeNodeApi;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeApi;

public class AttributeNodeImpl extends Node2 implements AttributeNodeApi {

    private String namespaceUri;
    private String localName;

    public AttributeNodeImpl(String namespaceUri, String localName, ChildNodeList owner) {
        super(owner);
        this.namespaceUri = namespaceUri;
        this.localName = localName;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    public final String getLocalNameValue() {
        return this.localName;
    }

    public final void setLocalName(String value) {
        this.localName = value;
    }

    @Override
    public String getNamespace() {
        // A null URI is reported as the empty string, so getNamespace never returns null.
        if (this.namespaceUri != null) {
            return this.namespaceUri;
        } else {
            return StringHelper.empty;
        }
    }

    @Override
    public String getLocalName() {
        return this.getNamespace();
    }

    @Override
    public byte getNodeKind() {
        return 7;
    }


    @Override
    public NodeApi cloneNode(boolean deep) {

        // The deep flag is not read; the copy carries only the namespace URI and the local name.
        return this.getOwnerDocument().createAttributeNode(this.namespaceUri, this.localName);
    }
}
