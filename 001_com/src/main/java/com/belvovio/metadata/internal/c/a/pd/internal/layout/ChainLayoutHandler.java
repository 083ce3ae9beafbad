/*
 * Handles a section by giving its frame, or if that fails a copied group of the section, to a
 * GridLayoutWriter built around the child handler set through setChild. Elements that are not
 * sections are left unhandled, and both constructors only forward the parent and the shared
 * LayoutState.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout2.ParentLayoutFinder;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

class ChainLayoutHandler extends LayoutBase {
    private LayoutBase child;

    public ChainLayoutHandler(LayoutState state) {
        super(null, state);
    }

    public ChainLayoutHandler(LayoutBase parent, LayoutState state) {
        super(parent, state);
    }

    @Override
    public boolean process(LayoutElement element) {
        boolean handled = false;
        // A new writer is built on each call, so a child set through setChild is used from the
        // next call on.
        GridLayoutWriter writer = new GridLayoutWriter(child, context);
        SectionElement section = ValueConverter.<SectionElement>castTo(element, SectionElement.class);
        if (section != null) {
            LayoutFrame frame = section.getFrame();
            frame.getRoot().setSelected(false);
            handled = writer.processNode(frame);
            if (!handled) {
                handled = writer.visit(ParentLayoutFinder.copyGroup(section));
            }
        }

        return handled;
    }

    public void setChild(LayoutBase child) {
        this.child = child;
    }
}
