/*
 * Named flag record that passes code 3 and the name "REWIDEN" to NamedFlagBase.
 */
package com.belvovio.metadata.internal.digest;

class ReWidenRecord extends NamedFlagBase {
    public ReWidenRecord() {
        super(3, "REWIDEN");
    }
}
