package com.belvovio.metadata.internal.psd.internal.linecap;

/**
 * Cap that adds nothing. Every step is a no-op, so callers can run all three steps
 * unconditionally.
 */
public class NoLineCap implements LineCap {

    @Override
    public void prepare() {
        // does nothing
    }

    @Override
    public void finish() {
        // does nothing
    }

    @Override
    public void draw() {
        // does nothing
    }
}
