/*
 * Splits the extra-field bytes of a ZipEntryHeader into a list of parsed fields. Each field starts
 * with a little-endian 16-bit tag and a 16-bit payload size, and the whole field, header included,
 * is copied out and given to the parser chosen by tag, with unknown tags handled by
 * UnknownExtraField. Parsing stops quietly at trailing bytes too short for a header or at a field
 * whose size runs past the end, so a truncated tail is dropped rather than reported.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.private_.collections.ClutBase;
import com.belvovio.metadata.internal.compression.archive.zip.private_.collections.ObjectList;
import com.belvovio.metadata.internal.compression.archive.zip.private_.runtime.TypeDefaults;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.ArrayWrapper;

class ExtraFieldReader {
    private ZipEntryHeader source;

    ExtraFieldReader(ZipEntryHeader source) {
        this.source = source;
    }

    final ClutBase<NamedItem> readFields() {
        // An empty extra array returns an empty list without entering the loop.
        int len = source.getExtraBytes().length;
        int startIndex = 0;
        ObjectList fields = new ObjectList();
        while (len > 0) {
            if (len < 4) {
                break;
            }
            // Both header words are little-endian; for example bytes 0A 00 24 00 give tag 10 and
            // size 36.
            int tagId = (source.getExtraBytes()[startIndex + 0] & 255) + (source.getExtraBytes()[startIndex + 1] & 255) * 256 & 0xffff;
            int size = (source.getExtraBytes()[startIndex + 2] & 255) + (source.getExtraBytes()[startIndex + 3] & 255) * 256 & 0xffff;
            // Each field is the payload plus its two 16-bit header words
            int bytesLength = size + 2 * TypeDefaults.size(8);
            // A field claiming more bytes than remain ends parsing; fields already collected are
            // still returned.
            if (bytesLength > len) {
                break;
            }
            byte[] bytes = new byte[bytesLength];
            ArrayWrapper.copy(source.getExtraBytes(), startIndex, bytes, 0, bytes.length);
            switch (tagId) {
                case 10: {
                    fields.append(NtfsExtraField.parse(bytes));
                    break;
                }
                case 1: {
                    // The Zip64 parser is told whether either size in the header holds the
                    // all-ones 32-bit value and, separately, whether the offset does, so it can
                    // decide which 64-bit values the payload holds.
                    fields.append(Zip64Record.parse(bytes, source.getCompressedSize() == 4294967295L || source.getUncompressedSize() == 4294967295L, source.getOffset() == 4294967295L));
                    break;
                }
                case 39169: {
                    fields.append(AesExtraField.parse(bytes));
                    break;
                }
                case 28789: {
                    fields.append(RecordFrameCopy.parse(bytes));
                    break;
                }
                case 25461: {
                    fields.append(RecordFrame.parse(bytes));
                    break;
                }
                default: {
                    fields.append(UnknownExtraField.parse(bytes));
                    break;
                }
            }
            // Advancing by the full field length, header included, keeps startIndex on the next
            // tag; len and startIndex always move together.
            startIndex += bytes.length;
            len -= bytes.length;
        }
        return fields;
    }
}
