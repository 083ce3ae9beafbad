/*
 * Root node of a painted layout tree that holds a RenderLayout built from rendering options or a
 * fixed page size (null with the no-argument constructor) and brackets its children's painting
 * with a session.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pagelayout.RenderLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.pagelayout.SizedRenderLayout;

public class RenderGroup extends NodeGroup<LayoutRule> {
    private RenderLayout layout;

    public RenderGroup() {
    }

    public RenderGroup(RenderingOptions options) {
        setLayout(RenderLayout.create(options, this));
    }

    public RenderGroup(Size pageSize) {
        setLayout(new SizedRenderLayout(pageSize, this));
    }

    /**
     * The session gets the context's document before children paint; end() sits in finally so it
     * runs even if a child throws.
     */
    @Override
    public void paint(LayoutContext context) {
        try {
            context.getSession().setDocument(context.getDocument());
            super.paint(context);
        } finally {
            context.getSession().end();
        }
    }

    public RenderLayout getLayout() {
        return layout;
    }

    private void setLayout(RenderLayout value) {
        layout = value;
    }
}
