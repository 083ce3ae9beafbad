/*
 * Returned for codes 0, 16, 240 and 255; it leaves the path unchanged in all three steps.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

/**
 * Cap that draws nothing.
 */
public class CategoryFunction implements Cap {
    @Override
    public void prepare() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void draw() {
    }
}
