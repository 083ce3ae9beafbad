/*
 * Renders an object reference through the Scratch.{0}{1} format. getIndexText reads the stored
 * index one byte past the field position and adds one, so a stored 0 appears as 1.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.core.lang.NumberFormatter;

class ScratchObjectRef extends ObjectReferenceField {
    public ScratchObjectRef(byte[] data, int iPosition, ComplexFieldsFactory factory) {
        super(data, iPosition, factory);
    }

    @Override
    protected String getFormat() {
        return "Scratch.{0}{1}";
    }

    @Override
    protected String getIndexText() {
        return NumberFormatter.format(ByteReader.readIndex(this.getData(), this.getPosition() + 1) + 1);
    }
}
