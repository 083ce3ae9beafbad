/*
 * Cap steps: prepare runs first; finish and draw read what it stored.
 */
package com.belvovio.metadata.internal.drawing.rendering.elements.internal.caps;

public interface Cap {
    void prepare();
    void finish();
    void draw();
}
