/*
 * Holds one GraphicsState reference, which the constructor fixes and getState reads.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

public final class GraphicsStateHolder
{
    public GraphicsStateHolder(GraphicsState st)
    {
        state = st;
    }

    GraphicsState state;

    public GraphicsState getState()
    {
        return state;
    }
}
