package com.belvovio.metadata.legacy;

/**
 * Tells whether the library runs licensed.
 */
interface dZ {
    boolean isLicensed();
}
