/*
 * Reuses FieldInstructionBase's handling of the data, offset and factory, and adds only the name
 * format "Char.{0}{1}".
 */
package com.belvovio.metadata.internal.digest;

class CharFieldInstruction extends FieldInstructionBase {
    public CharFieldInstruction(byte[] data, int offset, ComplexFieldsFactory factory) {
        super(data, offset, factory);
    }

    @Override
    protected String getNameFormat() {
        return "Char.{0}{1}";
    }
}
