/*
 * Base for tree nodes that carry an owning rule set, a parent and a numeric kind code. Equality
 * and hashing both derive from the subclass's describe() text together with the kind, so two nodes
 * of the same kind and description are equal and hash alike.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Node;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.Int16Formatter;

/**
 * A base node.
 */
public abstract class NodeBase implements Node {

    private final CssRuleSet owner;
    private final Node parent;
    private final short kind;

    NodeBase(CssRuleSet owner, Node parent, short kind) {
        this.owner = owner;
        this.parent = parent;
        this.kind = kind;
    }

    ///#region Node Members

    @Override
    public short getKind() {
        return kind;
    }

    @Override
    public abstract String describe();

    ///#endregion

    ///#region Properties

    /**
     * Get the owner of this node.
     */
    public CssRuleSet getOwner() {
        return owner;
    }

    ///#endregion

    ///#region Overrides

    @Override
    public int hashCode() {
        String str = describe();
        // Multiplies the description hash by 397 and XORs in the kind's hash; a null description
        // hashes as 0. Because the hash follows describe(), changing a node's text changes its
        // hash.
        return ((str != null ? str.hashCode() : 0) * 397 ^ Int16Formatter.hash(kind));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeBase)) {
            return false;
        }
        NodeBase node = (NodeBase) obj;
        // Nodes of different kinds are unequal without calling describe().
        return node.kind == kind ? matchesContent(node) : false;
    }

    ///#endregion

    ///#region Private Methods

    protected boolean matchesContent(NodeBase node) {
        // Protected so subclasses can refine matching; AnnotationTypeMatcher compares the two
        // description strings.
        return AnnotationTypeMatcher.matches(describe(), node.describe()) &&
                kind == node.kind;
    }

    ///#endregion
}
