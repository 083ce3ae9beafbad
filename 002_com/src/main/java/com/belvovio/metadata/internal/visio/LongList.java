/*
 * Keeps a list of unsigned 32-bit values held as longs, read from and written to a binary stream
 * as consecutive 4-byte words in the default codec encoding.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.io.codec.BinaryReader;
import com.belvovio.metadata.internal.io.codec.BinaryWriter;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.io.codec.DataStream;
import java.util.ArrayList;

class LongList
{
    private final ArrayList values = new ArrayList();

    LongList() {

    }

    LongList(DataStream stream) throws Exception {
        stream.setPosition(0L);
        // Reading always starts at position 0, and the count is the length divided by 4, so a
        // 10-byte stream yields 2 values and its last 2 bytes are not read.
        this.readValues(stream, (int)stream.getLength() / 4);
    }

    void readValues(DataStream stream, int dwordsNumber) throws Exception {
        BinaryReader reader = new BinaryReader(stream, VisioCodecs.getDefaultEncoding());
        for (int i = 0; i < dwordsNumber; i++)
            CollectionUtil.add(this.values, reader.readUInt32());
    }

    DataBuffer2 writeValues() throws Exception {
        DataBuffer2 buffer = new DataBuffer2();
        BinaryWriter writer = new BinaryWriter(buffer, VisioCodecs.getDefaultEncoding());
        // The loop index is masked to its low 32 bits before the size check, as in get, and each
        // value is masked again so only its low 32 bits are written.
        for (long i = 0; (i & 0xFFFFFFFFL) < (long)this.values.size(); ++i)
            writer.writeUInt(this.get(i) & 0xFFFFFFFFL);
        return buffer;
    }

    void add(long value) {
        CollectionUtil.add(this.values, value);
    }

    long get(long index) {
        // Only the low 32 bits of the index are kept before the int cast that ArrayList needs.
        return (long)this.values.get((int)(index & (long)0xFFFFFFFFL));
    }

    int size() {
        return this.values.size();
    }}
