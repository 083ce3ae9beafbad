/*
 * Node list whose contents come from a TreeWalkerNodeList over the root with the given type mask
 * and filter, held in a GenericList that answers length, item and iteration.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

public class FilteredNodeList extends NodeList {
    private GenericList<Node> nodes;

    /**
     * Convenience form that keeps every node type and leaves selection entirely to the filter.
     */
    public FilteredNodeList(Node parent, NodeFilter filter) {
        // 0xFFFFFFFF: show all node types
        this(parent, 4294967295L, filter);
    }

    public FilteredNodeList(Node root, long whatToShow, NodeFilter filter) {
        this.nodes = new GenericList<>(new TreeWalkerNodeList(root, whatToShow, filter));
    }

    @Override
    public Node get_Item(int i) {
        return this.nodes.get_Item(i);
    }

    @Override
    public int getLength() {
        return this.nodes.size();
    }

    @Override
    public IEnumerator2<Node> iterator() {
        return this.nodes.iterator();
    }
}
