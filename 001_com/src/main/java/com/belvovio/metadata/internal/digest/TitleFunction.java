/*
 * Named flag entry passing 0 and the name TITLE to its base constructor.
 */
package com.belvovio.metadata.internal.digest;

class TitleFunction extends NamedFlagBase {
    public TitleFunction() {
        super(0, "TITLE");//$NON-NLS-1$
    }
}
