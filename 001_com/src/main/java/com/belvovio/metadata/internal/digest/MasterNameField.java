/*
 * NamedFieldBase reads this field from source at index under the name MASTERNAME.
 */
package com.belvovio.metadata.internal.digest;

class MasterNameField extends NamedFieldBase {
    public MasterNameField(byte[] source, int index) throws Exception {
        super(source, index, "MASTERNAME");
    }
}
