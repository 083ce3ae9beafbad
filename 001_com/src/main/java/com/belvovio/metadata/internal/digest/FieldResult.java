/*
 * A field built from a byte buffer. The constructor resolves an object reference through the
 * DocumentContext, and formatResult yields "ThePage!" followed by that reference's own result, or
 * an empty string when no reference was found.
 */
package com.belvovio.metadata.internal.digest;

class FieldResult extends FieldBase {
    private FieldBase fieldRef;
    private DocumentContext document;
    private byte[] data;
    private int offset;

    public FieldResult(byte[] data, int offset, DocumentContext document) throws Exception {
        super(12);
        this.data = data;
        this.offset = offset;
        this.document = document;
        // The reference is read 4 bytes past offset, so an offset of 10 reads from 14.
        this.fieldRef = this.document.createObjectFieldRef(data, offset + 5 - 1);
    }

    @Override
    public String formatResult(String... args) throws Exception {
        if (this.fieldRef == null) {
            return "";
        }
        return com.belvovio.metadata.internal.digest.base.system.MessageFormatter.format("{0}!{1}", new Object[]{"ThePage", this.fieldRef.formatResult(new String[0])});
    }
}
