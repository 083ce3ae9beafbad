/*
 * Adds tag-then-value writes on top of BinaryReader's writers over a StreamBase. Each method
 * writes the tag as 16 bits, then the value as 8, 16 or 32 bits. Casts drop any bits beyond that
 * width. writeTagBoolean stores true as 1 and false as 0 in a single byte.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.core.office.styles.internal.StreamBase;
import com.belvovio.metadata.internal.arabic.internal.StringSource;

/** Binary writer for tag-prefixed values. */
final class TagStream extends BinaryReader {
    TagStream(StreamBase stream) {
        super(stream, StringSource.getDefault());
    }

    final void writeTagByte(int tag, int val) throws Exception {
        writeUInt16((short) tag);
        writeByte((byte) val);
    }

    final void writeTagShort(int tag, int val) throws Exception {
        writeUInt16((short) tag);
        writeInt16((short) val);
    }

    final void writeTagWord(int tag, int val) throws Exception {
        writeUInt16((short) tag);
        writeUInt16((short) val);
    }

    final void writeTagDword(int tag, int val) throws Exception {
        writeUInt16((short) tag);
        writeInt32(val);
    }

    final void writeTagBoolean(int tag, boolean val) throws Exception {
        writeTagByte(tag, val ? 1 : 0);
    }
}
