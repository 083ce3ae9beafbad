/*
 * Short-valued record of type 263 that stores its value but adds no render step.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

/**
 * Represents set stretch BLT mode record.
 */
final class SetStretchBltModeRecord extends ShortRecord {

    @Override
    public int getType() {
        return 263;
    }
}
