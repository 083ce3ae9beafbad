/*
 * Walks a NodeTree as a raw Iterator, starting from the tree's sentinel node. hasNext does the
 * work: it starts from currentNode, or from previousNode when currentNode has no parent any more,
 * and asks the tree for getPrevious and then getNext. It caches the result in nextNode without
 * moving. next and count then copy nextNode into currentNode. If both nodes have lost their
 * parent, it throws IllegalStateException.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

final class NodeEnumerator<T extends Node2> implements Iterator {
    private NodeTree nodes;
    private T previousNode;
    private T currentNode;
    private T nextNode;

    NodeEnumerator(NodeTree nodes) {
        this.nodes = nodes;
        this.reset();
    }

    /**
     * hasNext is called only to refresh nextNode; reaching the sentinel or null ends the walk, so
     * next throws IllegalStateException instead of returning it.
     */
    private T advanceAndGet() {
        this.hasNext();

        this.currentNode = this.nextNode;
        if (this.currentNode == this.nodes.getSentinel() || this.currentNode == null) {
            throw new java.lang.IllegalStateException("Invalid position of the enumerator.");
        }

        return this.currentNode;
    }

    @Override
    public final boolean hasNext() {
        if (this.currentNode == null) {
            return false;
        }

        this.nextNode = this.currentNode;
        if (this.currentNode != this.nodes.getSentinel() && this.currentNode.getParentNode() == null) {
            this.nextNode = this.previousNode;
        }

        if (this.nextNode != this.nodes.getSentinel() && this.nextNode.getParentNode() == null) {
            throw new java.lang.IllegalStateException("Document structure was changed.");
        }

        try {
            this.previousNode = (T) this.nodes.getPrevious(this.nextNode);
            this.nextNode = (T) this.nodes.getNext();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (this.nextNode == null) {
            return false;
        }

        return true;
    }

    private void reset() {
        this.currentNode = (T) this.nodes.getSentinel();
    }

    public static <T extends Node2> int count(NodeTree nodes) {
        int count = 0;
        NodeEnumerator<T> enumerator = new NodeEnumerator<T>(nodes);
        while (enumerator.hasNext()) {
            // This is the same step as advanceAndGet without its end checks; without this copy,
            // hasNext would recompute from the same node and the loop would not end on a non-empty
            // tree.
            enumerator.currentNode = enumerator.nextNode;
            count++;
        }
        return count;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        return this.advanceAndGet();
    }
}
