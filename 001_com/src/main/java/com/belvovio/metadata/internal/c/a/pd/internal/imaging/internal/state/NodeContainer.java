/*
 * Holds a list of Duplicable nodes that both constructors create empty; the LoadContext argument
 * is not read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.LoadContext;

public class NodeContainer {
    private ObjectList<Duplicable> nodes;

    public NodeContainer(LoadContext context) {
        this.nodes = new ObjectList<Duplicable>();
    }

    public NodeContainer() {
        this.nodes = new ObjectList<Duplicable>();
    }
}
