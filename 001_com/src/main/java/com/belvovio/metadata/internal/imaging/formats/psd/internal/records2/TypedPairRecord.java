package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

/**
 * Pair of integers and image buffer
 */
public final class TypedPairRecord extends PairRecord {

    @Override
    public int size() {
        // Only size() differs from ShortPairRecord. Layout comes from PairRecord.
        return 505;
    }
}
