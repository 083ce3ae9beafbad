/*
 * Bitmap-pair record whose type code is 322; all other behavior comes from ShortPairRecord.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class ShortPairRecordType322 extends ShortPairRecord {
    public ShortPairRecordType322() {
    }

    public ShortPairRecordType322(PairKey key) {
        super(key);
    }

    @Override
    public int getType() {
        return 322;
    }
}
