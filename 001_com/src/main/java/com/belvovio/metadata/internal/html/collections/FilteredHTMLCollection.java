/*
 * Presents the elements produced by a FilteredElementEnumerable over a node and filter as an HTML
 * collection. The constructor gathers them into one GenericList, and indexing, length and
 * iteration all read that same list, which nothing here rebuilds afterward.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;

public class FilteredHTMLCollection extends HTMLCollection {
    private GenericList<Element> elements;

    public FilteredHTMLCollection(Node node, NodeFilter filter) {
        this.elements = new GenericList<Element>(new FilteredElementEnumerable(node, filter));
    }

    @Override
    public Element get_Item(int index) {
        // No bounds check here, unlike NamedNodeMap.get_Item; an out-of-range index behaves
        // however GenericList.get_Item handles it.
        return elements.get_Item(index);
    }

    @Override
    public int getLength() {
        return elements.size();
    }

    @Override
    public IEnumerator2<Element> iterator() {
        return elements.iterator();
    }
}
