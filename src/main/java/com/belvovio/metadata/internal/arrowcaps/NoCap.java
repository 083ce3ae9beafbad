package com.belvovio.metadata.internal.arrowcaps;

/**
 * <p>No cap shape</p>
 *
 */
public class NoCap implements CapShape
{
    /**
     * Used for cap types with nothing to draw, so all three steps are empty.
     */
    @Override
    public void computePoints()
    {
        // do nothing
    }

    @Override
    public void drawDecorations()
    {
        // do nothing
    }

    @Override
    public void drawBody()
    {
        // do nothing
    }
}
