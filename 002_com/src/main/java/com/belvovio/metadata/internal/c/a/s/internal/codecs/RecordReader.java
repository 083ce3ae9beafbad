package com.belvovio.metadata.internal.c.a.s.internal.codecs;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.enums.RecordType;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.records.PlusRecordEntry;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;

/**
 * Base for per-type record body readers; the shared header layout is parsed by readRecordHeader.
 */
public abstract class RecordReader {
    /**
     * Reads a body of the record
     *
     * @param parent A one-element array holding the record; the element may be replaced.
     * @param reader A stream to read.
     * @return Whether the record is kept.
     */
    public abstract boolean readBody(PlusRecordEntry[] parent, SeekableStream reader);

    /**
     * Reads a 12-byte header: 2 bytes of type, 2 of flags, 4 of size and 4 of data size.
     */
    public static boolean readRecordHeader(PlusRecordEntry entry, SeekableStream stream) {
        boolean isSupportedType = true;
        StreamByteReader streamReader = new StreamByteReader(stream);
        short recordType = (short) streamReader.readUInt16();
        // An unknown type is not stored on the entry, but the rest of the header is still read so
        // the stream stays aligned.
        if (EnumHelper.isDefined(TypeConverter.getTypeInfo(RecordType.class), recordType)) {
            entry.setType(recordType);
        } else {
            isSupportedType = false;
        }
        entry.setFlags(streamReader.readInt16());
        entry.setSize(streamReader.readUInt32());
        entry.setDataSize(streamReader.readUInt32());
        // The caller may ignore this result and rely on the handler's answer instead.
        return isSupportedType;
    }
}
