/*
 * Holds the viewport device and HTML document for one layout level, and links each nested level to
 * the context that created it. create builds a root with no parent. nest builds a child that
 * shares its creator's document but takes its own viewport, so repeated nesting forms a parent
 * chain. A dirty flag is stored for callers to set and read. dispose drops the viewport, document
 * and parent references and then suppresses finalization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svglayout;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingDevice;

public class NestedLayoutContext implements LayoutContext {
    private HtmlDocument document;
    private RenderingDevice viewport;
    private boolean dirty;
    private LayoutContext parent;

    private NestedLayoutContext(RenderingDevice viewport, HtmlDocument document) {
        setViewport(viewport);
        setDocument(document);
    }

    /**
     * The document is taken from the parent context rather than passed in, so a nested level
     * starts with the same document as the context that created it.
     */
    private NestedLayoutContext(LayoutContext context, RenderingDevice viewport) {
        this(viewport, context.getDocument());
        setParent(context);
    }

    public static NestedLayoutContext create(RenderingDevice viewport, HtmlDocument document) {
        return new NestedLayoutContext(viewport, document);
    }


    @Override
    public RenderingDevice getViewport() {
        return viewport;
    }

    private void setViewport(RenderingDevice viewport) {
        this.viewport = viewport;
    }

    @Override
    public HtmlDocument getDocument() {
        return document;
    }

    private void setDocument(HtmlDocument document) {
        this.document = document;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public LayoutContext getParent() {
        return parent;
    }

    private void setParent(LayoutContext parent) {
        this.parent = parent;
    }

    @Override
    public LayoutContext nest(RenderingDevice viewport) {
        return new NestedLayoutContext(this, viewport);
    }

    @Override
    public void dispose() {
        clear(true);
        ObjectDisposer.suppressFinalize(this);
    }

    /**
     * Only this level's references are dropped: the parent is unlinked but not disposed, and the
     * disposing flag is not read.
     */
    protected void clear(boolean disposing) {
        if (getViewport() != null) {
            setViewport(null);
        }

        if (getDocument() != null) {
            setDocument(null);
        }

        if (getParent() != null) {
            setParent(null);
        }

    }

}
