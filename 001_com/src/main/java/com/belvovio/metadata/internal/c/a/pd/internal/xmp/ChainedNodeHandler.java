/*
 * Resolves the kind of an XML node through a chain of handlers. Each handler asks its own property
 * prototype whether the node is its root, and if so answers with that prototype's kind; otherwise
 * it passes the node to the next handler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;

class ChainedNodeHandler implements SimpleList {
    private DxfHeaderKey element;
    private SimpleList nextHandler;

    public ChainedNodeHandler(DxfHeaderKey element) {
        if (element == null) {
            throw new ArgumentNullException3("element");
        }
        this.element = element;
    }

    @Override
    public SimpleList getNextHandler() {
        return nextHandler;
    }

    @Override
    public SimpleList setNextHandler(SimpleList value) {
        nextHandler = value;
        // Returning this lets a chain be built inline, as in
        // a.setNextHandler(b.setNextHandler(c)).
        return this;
    }

    @Override
    public int resolveNodeKind(XmlElement element) {
        if (this.element != null && this.element.isRdfRoot(element)) {
            return this.element.getKind();
        }
        if (getNextHandler() != null) {
            return getNextHandler().resolveNodeKind(element);
        }
        // no handler in the chain accepted the node
        return 4;
    }
}
