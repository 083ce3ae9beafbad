/*
 * Passes 3 and the function name MID to NamedFlagBase.
 */
package com.belvovio.metadata.internal.digest;

class MidFunction extends NamedFlagBase {
    public MidFunction() {
        super(3, "MID");
    }
}
