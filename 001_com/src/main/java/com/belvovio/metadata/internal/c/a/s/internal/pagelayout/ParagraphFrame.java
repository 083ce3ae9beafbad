/*
 * Pairs a layout context with a Rectangle2 state built from that same context and the frame
 * parameters passed to the constructor; both are fixed at construction and exposed through
 * getters.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutContext;

public class ParagraphFrame {


    private LayoutContext layout;
    private Rectangle2 state;

    public final LayoutContext getLayout() {
        return layout;
    }

    public final Rectangle2 getState() {
        return state;
    }

    public ParagraphFrame(LayoutContext implicit_fullLayout, int framePriFac, String frameHint, boolean fillDisplacement, boolean reflowTables) {
        layout = implicit_fullLayout;
        state = new Rectangle2(implicit_fullLayout, framePriFac, frameHint, fillDisplacement, reflowTables);
    }
}
