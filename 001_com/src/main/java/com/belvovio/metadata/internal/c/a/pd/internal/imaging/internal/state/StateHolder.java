/*
 * Abstract RasterImage3 subclass that carries a NodeContainer, which starts empty and can be
 * replaced through setState.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage3;

public abstract class StateHolder extends RasterImage3 {
    private NodeContainer state = new NodeContainer();

    public final NodeContainer getState() {
        return this.state;
    }

    public final void setState(NodeContainer value) {
        this.state = value;
    }
}
