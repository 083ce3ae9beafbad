/*
 * Abstract base for node lists: subclasses supply the count, index lookup and enumerator. getNode
 * just forwards to getNodeAt, so both behave the same for out-of-range indexes.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;

public abstract class NodeCollection extends Object implements IEnumerable {
    protected NodeCollection() {
    }

    public abstract int getCount();

    public XmlNode getNode(int index) {

        return this.getNodeAt(index);
    }

    public abstract XmlNode getNodeAt(int index);

    @Override
    public abstract IEnumerator iterator();
}
