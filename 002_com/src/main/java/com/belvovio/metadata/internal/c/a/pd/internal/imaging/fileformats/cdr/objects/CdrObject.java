/*
 * Base of the tree's nodes, with two back-references: the enclosing container and the owning
 * document. CdrObjectContainer sets both when a child is added and clears them when the container
 * is disposed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DisposableObject;

public abstract class CdrObject extends DisposableObject {
    private CdrObjectContainer parent;
    private CdrDocument document;

    public final CdrObjectContainer getParent() {
        return this.parent;
    }

    public final void setParent(CdrObjectContainer value) {
        this.parent = value;
    }

    public final CdrDocument getDocument() {
        return this.document;
    }

    public final void setDocument(CdrDocument value) {
        this.document = value;
    }
}
