/*
 * Named field built from raw bytes and a size, tagged with the name HOUR.
 */
package com.belvovio.metadata.internal.digest;

class HourProperty extends NamedFieldBase {
    public HourProperty(byte[] data, int size) throws Exception {
        super(data, size, "HOUR"); //$NON-NLS-1$
    }
}
