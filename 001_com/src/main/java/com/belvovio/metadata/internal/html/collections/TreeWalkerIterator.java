/*
 * Adapts a tree walker to the IEnumerator2 protocol, where hasNext does the advancing and next
 * reads the walker's current node.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

public class TreeWalkerIterator implements IEnumerator2 {
    private ITreeWalker walker;

    public TreeWalkerIterator(ITreeWalker walker) {
        ArgumentValidator.checkNotNull(walker, "walker");

        this.walker = walker;
    }

    @Override
    public void dispose() {
        if (this.walker != null) {
            this.walker.dispose();
            // Cleared so that a second dispose does nothing.
            this.walker = null;
        }
    }

    @Override
    public boolean hasNext() {
        // Advances the walker as a side effect, so call it exactly once before each next.
        return walker.nextNode() != null;
    }

    @Override
    public void reset() {
        // Moves the existing walker back to its root instead of creating a new one.
        walker.setCurrentNode(walker.getRoot());
    }

    public Node getCurrentNode() {
        return walker.getCurrentNode();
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
