/*
 * Iterates a DocumentNodeList through a plain java.util.Iterator: over the list's own nodes when
 * options are set or no root metafile was loaded, otherwise over the root metafile's iterator.
 * Errors are rethrown wrapped in a RenderException, and remove acts on whichever iterator was
 * chosen.
 */
package com.belvovio.metadata.internal.c.a.b.internal.nodes;

import com.belvovio.metadata.internal.graphics.engine.core.internal.errors.RenderException;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphs.Glyph;

import java.util.Iterator;

public class SimpleNodeIterator implements NodeIterator {
    private Iterator<Glyph> it;

    public SimpleNodeIterator(DocumentNodeList nodeList) {
        // Options take precedence: when they are present, the root node is ignored even if
        // loadRoot set one.
        if (nodeList.getOptions() != null) {
            this.it = nodeList.nodes.iterator();
        } else if (nodeList.getRootNode() != null) {
            this.it = nodeList.getRootNode().iterator();
        } else {
            this.it = nodeList.nodes.iterator();
        }

    }

    public void handleError(Exception error) throws RenderException {
        throw new RenderException(error);
    }

    public boolean hasNext() {
        return this.it.hasNext();
    }

    public Glyph nextNode() {
        return this.it.next();
    }

    public void remove() {
        this.it.remove();
    }

    public Object next() {
        return this.nextNode();
    }
}
