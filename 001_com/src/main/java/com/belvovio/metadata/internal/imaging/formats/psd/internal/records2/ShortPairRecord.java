package com.belvovio.metadata.internal.imaging.formats.psd.internal.records2;

/**
 * Pair of integers and image buffer
 */
public final class ShortPairRecord extends PairRecord {

    @Override
    public int size() {
        return 322;
    }
}
