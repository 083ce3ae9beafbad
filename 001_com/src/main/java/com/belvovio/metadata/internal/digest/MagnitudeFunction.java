/*
 * Passes 4 and the function name MAGNITUDE to NamedFlagBase.
 */
package com.belvovio.metadata.internal.digest;

class MagnitudeFunction extends NamedFlagBase {
    public MagnitudeFunction() {
        super(4, "MAGNITUDE");
    }
}
