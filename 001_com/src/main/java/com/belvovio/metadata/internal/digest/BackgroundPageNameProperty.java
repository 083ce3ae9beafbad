/*
 * Named field built from raw bytes and a size, tagged with the name BKGPAGENAME.
 */
package com.belvovio.metadata.internal.digest;

class BackgroundPageNameProperty extends NamedFieldBase {
    public BackgroundPageNameProperty(byte[] data, int size) throws Exception {
        super(data, size, "BKGPAGENAME"); //$NON-NLS-1$
    }
}
