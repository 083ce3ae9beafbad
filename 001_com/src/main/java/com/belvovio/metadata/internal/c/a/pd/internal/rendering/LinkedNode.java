/*
 * A doubly linked node for a stack of saved states: each node holds links to its previous and next
 * neighbours plus a depth. insertClone pushes a deep copy in front of the current node and links
 * it back. Subclasses supply deepClone and dispose.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.presentation.NodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.presentation.StateNode;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.TypeMarker;

public abstract class LinkedNode implements StateNode {
    private StateNode previous;
    private StateNode next;
    /**
     * Fixed at construction and never changed; subclasses read it through getDepth.
     */
    private int depth;

    protected LinkedNode(int depth) {
        this.previous = null;
        this.next = null;
        this.depth = depth;
    }

    @Override
    public abstract Object deepClone();

    @Override
    public StateNode getPrevious() {
        return this.previous;
    }

    @Override
    public StateNode getNext() {
        return this.next;
    }

    protected int getDepth() {
        return this.depth;
    }

    @Override
    public boolean hasPrevious() {
        return this.previous != null;
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    @Override
    public StateNode insertClone() {
        // The clone replaces any earlier previous link of this node, and its next link is set back
        // to this node, so walking forward from the clone returns here.
        this.previous = (LinkedNode) deepClone();
        ((LinkedNode) this.previous).next = this;
        return getPrevious();
    }

    @Override
    public StateNode getNextSibling() {
        return getNext();
    }

    /**
     * Each node gets its own instance of an anonymous subclass, which carries the NodeHandler type
     * argument at run time.
     */
    public final TypeMarker<NodeHandler> typeToken = new TypeMarker<NodeHandler>() {
    };

    @Override
    public TypeMarker<NodeHandler> getTypeToken() {
        return typeToken;
    }

    /// cleans up object resourses
    @Override
    public abstract void dispose();

}
