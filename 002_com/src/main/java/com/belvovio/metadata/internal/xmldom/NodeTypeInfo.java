/*
 * Reports a type name and value for the wrapped node based on its kind: kind 2 gives "attribute",
 * kind 1 gives "element", and every other kind yields null from both getters.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.engine.markup.html.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.TypeInfo;

public class NodeTypeInfo implements TypeInfo {

    private Node2 node;

    NodeTypeInfo(Node2 owner) {
        this.node = owner;
    }

    public final String getTypeName() {
        if (this.node.getNodeKind() == 2) {
            return "attribute";
        }

        if (this.node.getNodeKind() == 1) {
            return "element";
        }

        return null;
    }

    public final String getTypeNameValue() {
        if ((this.node.getNodeKind() != 2) && (this.node.getNodeKind() != 1)) {
            return null;
        }

        // For those two kinds, the node's own name is returned as the value.
        return this.node.getName();
    }

    public final boolean isKindOf(String typeName, String typeNamespace, byte kind) {
        throw new NotSupportedException();
    }
}
