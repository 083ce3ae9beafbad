/*
 * Wraps a reference inside a byte-encoded formula. The constructor picks an operand object from
 * the byte at offset+1. toFormula renders that operand, wrapped in GetRef(...) unless the byte is
 * 0.
 */
package com.belvovio.metadata.internal.digest;

class ReferenceObject extends Function {
    private Function operand;
    private DocumentContext context;
    private byte[] data;
    private int offset;

    public ReferenceObject(byte[] data, int offset, DocumentContext context) throws Exception {
        super(18);
        this.data = data;
        this.offset = offset;
        this.context = context;
        resolveOperand();
    }

    @Override
    public String toFormula(String... args) throws Exception {
        // A selector byte of 4 is still wrapped in GetRef.
        if (this.data[this.offset + 1] == 0) {
            return getOperand().toFormula();
        }
        return "GetRef(" + getOperand().toFormula() + ")";
    }

    protected Function getOperand() {
        return this.operand;
    }

    private void resolveOperand() throws Exception {
        // A byte of 4 gives a document reference and 0 gives an indirect operand. Any other value
        // reads a length int at offset+7.
        if ((this.data[this.offset + 1] & 255) == 4) {
            this.operand = new DocumentReferenceFunction(this.data, this.offset, this.context);
        } else if (this.data[this.offset + 1] == 0) {
            int length = ByteReader.readInt(this.data, this.offset + 7);
            // Operands start at offset+6, one byte before the length int.
            this.operand = new IndirectOperand(this.data, (this.offset + 7) - 1, length, this.context);
        } else {
            int length = ByteReader.readInt(this.data, this.offset + 7);
            // A zero length means a field reference. With no owner the context builds it from
            // offset+10, otherwise a FieldResult starts at offset+6. A nonzero length gives an
            // array operand.
            if (length == 0) {
                if (this.context.getContext().getOwner() == null) {
                    this.operand = this.context.createObjectFieldRef(this.data, (this.offset + 11) - 1);
                } else {
                    this.operand = new FieldResult(this.data, (this.offset + 7) - 1, this.context);
                }
            } else {
                this.operand = new ArrayOperand(this.data, (this.offset + 7) - 1, length, this.context);
            }
        }
    }
}
