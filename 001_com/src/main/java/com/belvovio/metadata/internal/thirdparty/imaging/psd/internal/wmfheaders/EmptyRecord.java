/*
 * An EmptyBlock subclass whose size() reports zero rather than a record-specific value.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.EmptyBlock;

public final class EmptyRecord extends EmptyBlock {
    @Override
    public int size() {
        return 0;
    }
}
