/*
 * Formula token of kind 18 that wraps an object-field reference parsed from the byte buffer and
 * renders it prefixed with "TheDoc!".
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.MessageFormatter;

class DocumentReferenceFunction extends FieldBase {
    private FieldBase reference;
    private DocumentContext context;
    private byte[] data;
    private int offset;

    public DocumentReferenceFunction(byte[] bytes, int offset, DocumentContext documentContext) throws Exception {
        super(18);
        this.data = bytes;
        this.offset = offset;
        this.context = documentContext;
        // The reference starts 10 bytes past offset; for offset 4 it is read at index 14.
        this.reference = this.context.createObjectFieldRef(bytes, (offset + 11) - 1);
    }

    @Override // com.belvovio.metadata.internal.digest.FieldBase
    public String toFormula(String... params) throws Exception {
        // If the reference renders as "Width", the result is "TheDoc!Width"; params are ignored.
        return MessageFormatter.format("{0}!{1}", new Object[]{"TheDoc", this.reference.toFormula(new String[0])});
    }
}
