/*
 * Keeps a per-thread stack of element scopes. Creating a scope pushes it and makes it current, and
 * disposing pops the top and makes the scope beneath it current again. Scopes must be disposed in
 * reverse order of creation, because dispose pops whatever is on top, whichever instance it is
 * called on.
 */
package com.belvovio.metadata.internal.dom;

import com.belvovio.metadata.internal.vendor.imaging.raster2.internal.buffers.ItemBuffer;
import com.belvovio.metadata.internal.vendor.imaging.raster2.system.Disposable;

public class ElementScope implements Disposable {

    private static final ThreadLocal<ItemBuffer<ElementScope>> scopeStack = new ThreadLocal<>();
    private static final ThreadLocal<ElementScope> current = new ThreadLocal<>();
    private final XmlElement element;

    public ElementScope(XmlElement element) {
        ItemBuffer<ElementScope> scopes = scopeStack.get();

        if (scopes == null) {
            scopes = new ItemBuffer<>();
            scopeStack.set(scopes);
        }

        scopes.push(this);
        current.set(this);

        this.element = element;
    }

    public XmlElement getElement() {
        return element;
    }

    public static ElementScope getCurrent() {
        return current.get();
    }

    @Override
    public void dispose() {
        // Cleared first, so getCurrent returns null once the last scope on this thread is popped.
        current.set(null);

        ItemBuffer<ElementScope> scopes = scopeStack.get();
        if (scopes != null) {
            scopes.pop();
            if (scopes.size() != 0) {
                current.set(scopes.peek());
            }
        }
    }
}
