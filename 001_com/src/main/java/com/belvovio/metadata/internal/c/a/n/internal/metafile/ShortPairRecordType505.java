/*
 * Bitmap-pair record whose type code is 505; all other behavior comes from ShortPairRecord.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class ShortPairRecordType505 extends ShortPairRecord {
    public ShortPairRecordType505() {
    }

    public ShortPairRecordType505(PairKey key) {
        super(key);
    }

    @Override
    public int getType() {
        return 505;
    }
}
