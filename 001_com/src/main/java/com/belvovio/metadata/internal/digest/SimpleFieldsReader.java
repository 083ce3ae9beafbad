/*
 * Reads fixed-size fields through SimpleFieldsBase; here each field has size 5, made up as 1 + 4.
 */
package com.belvovio.metadata.internal.digest;

class SimpleFieldsReader extends SimpleFieldsBase {
    public SimpleFieldsReader(byte[] source, int index, SimpleFieldsFactory getField) {
        super(source, index, getField);
    }

    @Override
    protected int getFieldSize() {
        return 1 + 4;
    }
}
