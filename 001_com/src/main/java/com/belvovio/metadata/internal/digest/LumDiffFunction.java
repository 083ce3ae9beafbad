/*
 * Named flag entry passing 2 and the name LUMDIFF to its base constructor.
 */
package com.belvovio.metadata.internal.digest;

class LumDiffFunction extends NamedFlagBase {
    public LumDiffFunction() {
        super(2, "LUMDIFF"); //$NON-NLS-1$
    }
}
