/*
 * Gives the name FORMATEX to a field read from the byte data at the start offset.
 */
package com.belvovio.metadata.internal.digest;

class FormatExFunction extends NamedFieldBase {
    public FormatExFunction(byte[] data, int start) throws Exception {
        super(data, start, "FORMATEX");
    }
}
