/*
 * Bundles a depth with two FloatList buffers. The no-argument constructor keeps depth 19 and makes
 * fresh lists; the other takes depth and children from the caller. Both allocate buffered.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatList;

class RenderState {
    int depth = 19;
    FloatList children;
    FloatList buffered;

    public RenderState(int depth, FloatList children) {
        this.buffered = new FloatList();
        this.depth = depth;
        this.children = children;
    }

    public RenderState() {
        this.buffered = new FloatList();
        this.children = new FloatList();
    }
}
