/*
 * Collects strings into an ordered list that callers read back by index, as format version 1 of an
 * AbstractReader; getCount and skipNode are not supported here and throw.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

import java.util.ArrayList;

final class StringArrayReader extends AbstractReader {
    private ArrayList<String> strings;

    StringArrayReader() {
        strings = new ArrayList<String>();
    }

    @Override
    protected final void addRepeated(String str, ByteReader byteReader) throws Exception {
        // The repeat count is one unsigned byte, from 0 to 255. For example, byte 0xFF gives 255
        // copies and byte 0 adds nothing.
        int count = byteReader.readByte() & 0xFF;
        for (int i = 0; i < count; i += 1) {
            CollectionUtil.add(strings, str);
        }
    }

    @Override
    protected final int getCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected final int getFormatVersion() {
        return 1;
    }

    @Override
    protected final void skipNode(BinaryReader binaryReader) {
        throw new UnsupportedOperationException();
    }

    /**
     * Indices at or past the end of the list give an empty string instead of an exception.
     */
    final String getStringAt(int idx) {
        if (idx < strings.size()) {
            return strings.get(idx);
        }

        return "";
    }
}
