/*
 * Parses one extra field with tag 10 from a byte array that still includes its 4-byte header.
 * Three fixed 16- and 32-bit values follow the header, and up to three 8-byte tick values come
 * after them; each tick value is read only when the array is long enough and the flags value is
 * large enough. Ticks that are not read stay 0, so callers cannot tell a missing time from a
 * stored zero.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.exceptions.ZipException;
import com.belvovio.metadata.internal.compression.archive.zip.private_.runtime.TypeDefaults;

class NtfsExtraField extends NamedItem {
    private long reserved;
    private int versionNeeded;
    private int flags;
    private long modifiedTicks;
    private long accessedTicks;
    private long createdTicks;

    private NtfsExtraField() {
    }

    public final long getModifiedTicks() {
        return modifiedTicks;
    }

    public final long getAccessedTicks() {
        return accessedTicks;
    }

    public final long getCreatedTicks() {
        return createdTicks;
    }

    public static NtfsExtraField parse(byte[] bytes) {
        // Twelve bytes are the minimum: the 4-byte header, the 4-byte reserved value and two
        // 16-bit values; a null or shorter array raises ZipException.
        if (bytes == null || bytes.length < 12) {
            throw new ZipException(StringDecoder.decode(new byte[]{}));
        }
        // Only tag 10 is accepted; any other tag raises ZipException even though the length check
        // passed.
        int tagId = (bytes[0] & 255) + (bytes[1] & 255) * 256 & 0xffff;
        switch (tagId) {
            case 10: {
                break;
            }
            default: {
                throw new ZipException(StringDecoder.decode(new byte[]{}));
            }
        }
        NtfsExtraField field = new NtfsExtraField();
        field.tagId = tagId;
        field.dataSize = (bytes[2] & 255) + (bytes[3] & 255) * 256 & 0xffff;
        // Bytes 4 to 7 form a little-endian unsigned 32-bit value, masked so it stays positive in
        // the long.
        field.reserved = (bytes[4] & 255) + (bytes[5] & 255) * 256 + (bytes[6] & 255) * 65536 + (bytes[7] & 255) * 16777216 & 0xffffffffL;
        field.versionNeeded = (bytes[8] & 255) + (bytes[9] & 255) * 256 & 0xffff;
        field.flags = (bytes[10] & 255) + (bytes[11] & 255) * 256 & 0xffff;
        // The flags value acts as a byte-count threshold: 8 or more allows the modified time, 16
        // the accessed time and 24 the created time. For example flags 16 with a 28-byte array
        // sets modified and accessed, while created stays 0.
        if (bytes.length >= 20 && (field.flags & 0xffff) >= 8) {
            // Bytes 12 to 19 are combined from the lowest byte up, each later byte weighted by a
            // further factor of 256, with each term and the total passed through
            // TypeDefaults.scale.
            field.modifiedTicks = TypeDefaults.scale((bytes[12] & 255) + TypeDefaults.scale(256, 9) * TypeDefaults.scale(bytes[13], 6) + TypeDefaults.scale(256, 9) * 256L * TypeDefaults.scale(bytes[14], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * TypeDefaults.scale(bytes[15], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * TypeDefaults.scale(bytes[16], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[17], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[18], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[19], 6), 12);
        }
        if (bytes.length >= 28 && (field.flags & 0xffff) >= 16) {
            // Uses bytes 20 to 27 with the same weighting as the modified time.
            field.accessedTicks = TypeDefaults.scale((bytes[20] & 255) + TypeDefaults.scale(256, 9) * TypeDefaults.scale(bytes[21], 6) + TypeDefaults.scale(256, 9) * 256L * TypeDefaults.scale(bytes[22], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * TypeDefaults.scale(bytes[23], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * TypeDefaults.scale(bytes[24], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[25], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[26], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[27], 6), 12);
        }
        if (bytes.length >= 36 && (field.flags & 0xffff) >= 24) {
            // Uses bytes 28 to 35 with the same weighting as the modified time.
            field.createdTicks = TypeDefaults.scale((bytes[28] & 255) + TypeDefaults.scale(256, 9) * TypeDefaults.scale(bytes[29], 6) + TypeDefaults.scale(256, 9) * 256L * TypeDefaults.scale(bytes[30], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * TypeDefaults.scale(bytes[31], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * TypeDefaults.scale(bytes[32], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[33], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[34], 6) + TypeDefaults.scale(256, 9) * 256L * 256L * 256L * 256L * 256L * 256L * TypeDefaults.scale(bytes[35], 6), 12);
        }
        return field;
    }
}
