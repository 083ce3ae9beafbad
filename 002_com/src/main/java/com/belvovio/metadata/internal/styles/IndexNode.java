/*
 * A GeometryPath node holding an integer identifier that it evaluates by looking the identifier up
 * in a ScopeContext and evaluating the node found there. It reports node type 5, and copy, equals
 * and hashCode all include the identifier together with the base class state.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class IndexNode extends GeometryPath {

    private int identifier;

    IndexNode() {
    }

    IndexNode(int value) {
        int i1 = value;
        IndexNode self = this;
        identifier = i1;
    }

    @Override
    protected final ColorValue compute(ScopeContext context) {
        if (context == null) {
            return ColorValue.EMPTY;
        }
        IndexNode self = this;
        GeometryPath node;
        return (node = context.lookup(identifier)).evaluate(context, null);
    }

    @Override
    public final GeometryPath copy() {
        IndexNode self = this;
        IndexNode copy = new IndexNode(identifier);
        copyTo(copy);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        IndexNode other = (IndexNode) obj;
        IndexNode otherAlias = other;
        IndexNode otherAlias2 = other;
        Integer integer = other.identifier;
        IndexNode alias = this;
        return TypeCaster.valueEquals(integer, identifier);
    }

    @Override
    public int hashCode() {
        int baseHash;
        int i = baseHash = super.hashCode();
        IndexNode self = this;
        int result;
        // XORs the base hash with the identifier: a base hash of 12 and identifier 5 give 9.
        return result = i ^ identifier;
    }

    /**
     * Wraps the computed value and copies this node's base state onto the wrapper.
     */
    final NodeWrapper createNode(ScopeContext context) {
        ColorValue value;
        NodeWrapper node = NodeWrapper.wrap(value = compute(context));
        copyTo(node);
        return node;
    }

    @Override
    public final int getNodeType() {
        return 5;
    }

    final int getIdentifier() {
        return identifier;
    }

    final void setIdentifier(int i) {
        identifier = i;
    }
}
