/*
 * Base for tree nodes that own an ordered list of child nodes; adding a child makes this node its
 * parent, and accepting a visitor passes it to each child in insertion order without visiting this
 * node itself.
 */
package com.belvovio.metadata.internal.bitmap2;

import java.util.ArrayList;
import java.util.Iterator;

import com.belvovio.metadata.internal.graphics.core.engine.platform.system.collections.ListCopier;

public abstract class CompositeNode extends Node2 {
    private ArrayList children = new ArrayList();

    //region Methods

    @Override
    public void accept(NodeVisitor visitor) throws Exception {
        Iterator enumerator = children.iterator();
        while (enumerator.hasNext()) {
            ((Node2) enumerator.next()).accept(visitor);
        }
    }

    public int addChild(Node2 node) {
        if (node == null) {
            throw new IllegalArgumentException("node");
        }

        node.setParent(this);
        return ListCopier.add(children, node);
    }

    public Node2 getChild(int index) {
        return (Node2) children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Returns the live list, so nodes added through it skip setParent.
     */
    public ArrayList getChildren() {
        return children;
    }
}
