package com.belvovio.metadata.internal.arrowcaps;

/**
 * <p>Arrow cap shapes interface</p>
 *
 */
public interface CapShape
{
    /**
     * Must run before the other two methods, which read the results it stores.
     */
    void computePoints();

    void drawDecorations();

    void drawBody();
}
