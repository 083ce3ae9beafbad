/*
 * Empty cap whose three steps all do nothing, so no path is touched.
 */
package com.belvovio.metadata.internal.c.a.i.internal.linecaps;

public class NoCap implements LineCap {
    @Override
    public void computePoints() {
    }

    @Override
    public void connectPoints() {
    }

    @Override
    public void drawCap() {
    }
}
