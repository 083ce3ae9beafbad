/*
 * Named flag entry that passes 0 and the name DESCRIPTION to its base constructor.
 */
package com.belvovio.metadata.internal.digest;

class DescriptionFunction extends NamedFlagBase {
    public DescriptionFunction() {
        super(0, "DESCRIPTION"); //$NON-NLS-1$
    }
}
