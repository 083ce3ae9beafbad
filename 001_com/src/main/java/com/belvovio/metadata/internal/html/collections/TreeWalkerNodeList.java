/*
 * Node list whose contents are produced on demand by a tree walker over a node's subtree. It
 * stores only a factory, and each iteration asks the node's document for a new walker. As a
 * result, item and length walk the tree afresh on every call and see its current state.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.Func1;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

public class TreeWalkerNodeList extends NodeList {
    private Func1<ITreeWalker> walkerFactory;

    public TreeWalkerNodeList(Node node) {
        // Without a filter, NodeFilter.ANY is used.
        this(node, NodeFilter.ANY);
    }

    public TreeWalkerNodeList(Node node, NodeFilter filter) {
        this(node, 0xffffffffL, filter);
    }

    public TreeWalkerNodeList(Node node, long whatToShow, NodeFilter filter) {
        // The factory captures node, mask and filter, and creates a new walker on each invoke.
        walkerFactory = new Func1() {
            public ITreeWalker createWalker() {
                return node.nodeDocument.createTreeWalker(node, whatToShow, filter);
            }

            @Override
            public Object invoke() {
                return createWalker();
            }
        };
    }

    @Override
    public Node get_Item(int index) {
        if (index < 0) {
            return null;
        }

        IEnumerator2 iter = iterator();
        try {
            // index counts down as nodes pass. For index 2 the nodes reached are checked at 2, 1
            // and 0, so the third is returned; past the end the loop stops and null is returned.
            for (; iter.hasNext(); index--) {
                Node node = (Node) iter.next();
                if (index == 0) {
                    return node;
                }
            }
        } finally {
            if (iter != null) {
                iter.dispose();
            }
        }
        return null;
    }

    @Override
    public int getLength() {
        int result = 0;

        IEnumerator2 iter = iterator();
        try {
            while (iter.hasNext()) {
                result++;
            }

            return result;
        } finally {
            if (iter != null) {
                iter.dispose();
            }
        }
    }

    @Override
    public IEnumerator2<Node> iterator() {
        return new TreeWalkerIterator(walkerFactory.invoke());
    }
}
