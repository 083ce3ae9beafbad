/*
 * Named flag entry passing 0 and the name RAND to its base constructor.
 */
package com.belvovio.metadata.internal.digest;

class RandFunction extends NamedFlagBase {
    public RandFunction() {
        super(0, "RAND");//$NON-NLS-1$
    }
}
