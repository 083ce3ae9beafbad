/*
 * Three steps a cap implements: compute its points, connect them, draw it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

public interface LineCap {
    void computePoints();

    void connectPoints();

    void drawCap();
}
