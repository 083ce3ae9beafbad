/*
 * Abstract base for node lists exposed to scripts as NodeList. Subclasses provide item, length and
 * iteration, and toArray is derived from that iteration, so it works for both stored and lazily
 * walked lists.
 */
package com.belvovio.metadata.internal.html.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericEnumerable;

@DOMObjectAttribute
@DOMNameAttribute(name = "NodeList")
@DOMIndexerAttribute(indexerType = "Node")
public abstract class NodeList extends DOMObject implements IDOMCollectionIndexer<Node>, IGenericEnumerable<Node> {
    @Override
    @DOMNameAttribute(name = "item")
    public abstract Node get_Item(int index);

    @DOMNameAttribute(name = "length")
    public abstract int getLength();

    @Override
    public abstract IEnumerator2<Node> iterator();

    /**
     * Passes this list itself as the source of a new GenericList and returns that list's contents
     * as a Node array.
     */
    public Node[] toArray() {
        return new GenericList<Node>(this).toArray(new Node[0]);
    }
}
