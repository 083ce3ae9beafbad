/*
 * Passes 2 to RecordBase and starts its own index at 0 and count at 1.
 */
package com.belvovio.metadata.internal.digest;

class PairRecord extends RecordBase {
    private int index = 0;
    private int count = 1;

    public PairRecord() {
        super(2);
    }
}
