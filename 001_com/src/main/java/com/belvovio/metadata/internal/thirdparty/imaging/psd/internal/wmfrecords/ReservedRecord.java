/*
 * A ShortValueBlock subclass that only overrides size(), returning 298.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfrecords;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.records.ShortValueBlock;

public final class ReservedRecord extends ShortValueBlock {
    @Override
    public int size() {
        return 298;
    }
}
