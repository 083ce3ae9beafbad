/*
 * Adapts a TreeWalker to the Enumerator interface. hasNext advances the walker and caches the node
 * it reaches, next reads the walker's current node, and reset moves the walker back to its root.
 */
package com.belvovio.metadata.internal.xmldom;

import com.belvovio.metadata.internal.engine.markup.html.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.engine.markup.html.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.engine.markup.html.internal.traversal.TreeWalker;
import com.belvovio.metadata.internal.engine.markup.html.internal.dom.NodeApi;

public class NodeIteratorImpl implements Enumerator {

    private TreeWalker treeWalker;
    private NodeApi currentNode;

    public NodeIteratorImpl(TreeWalker treeWalker) {
        if (treeWalker == null) {
            throw new ArgumentNullException("treeWalker");
        }

        this.treeWalker = treeWalker;
    }

    @Override
    public final void dispose() {
        // The walker reference is cleared after disposal, so any later call on this enumerator
        // throws NullPointerException.
        this.treeWalker.dispose();
        this.treeWalker = null;
    }

    @Override
    public final boolean hasNext() {
        // Calling hasNext twice advances twice and skips a node, so call next once after each
        // hasNext.
        this.currentNode = this.treeWalker.nextNode();

        return this.currentNode != null;
    }


    @Override
    public final void reset() {
        this.treeWalker.setCurrentNode(this.treeWalker.getRoot());
    }

    public final NodeApi getCurrentNode() {
        return this.treeWalker.getCurrentNode();

    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrentNode();
    }
}
