package com.belvovio.metadata.legacy;

/**
 * The licence state of the library. No licence can be applied in this build (see {@link ds}), so
 * the library always runs in evaluation mode.
 */
public final class ap implements dZ {
    public ap() {
    }

    @Override
    public boolean isLicensed() {
        return false;
    }
}
