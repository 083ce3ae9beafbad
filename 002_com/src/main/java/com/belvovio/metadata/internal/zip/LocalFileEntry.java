/*
 * Builds a file entry from a byte array laid out as fixed little-endian fields, then a name,
 * optional extra bytes and an optional 8-byte nonce, consumed in that order by one running
 * pointer. Which optional parts are read depends on the type and flags inherited from
 * IntBoundValue: flag 256 adds two 32-bit high words, type 116 decodes the name, type 122 copies
 * extra bytes, and flag 1024 adds the nonce. The two sizes are assembled as 64-bit values from a
 * high word and a low part, and the packed DOS date-time becomes lastWriteTime.
 */
package com.belvovio.metadata.internal.zip;

import com.belvovio.metadata.internal.compression.archive.zip.exceptions.WrappedException;
import com.belvovio.metadata.internal.compression.archive.zip.private_.ms.System.Text.Encodings;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.ArrayWrapper;
import com.belvovio.metadata.internal.compression.archive.zip.private_.system.DateTime;

class LocalFileEntry extends IntBoundValue {
    private long crc;
    private byte versionMadeBy = 0;
    private int compressedSizeLow;
    private int dosDateTime;
    private byte generalFlagLow;
    private byte generalFlagHigh;
    private short nameLength;
    private int compressedSizeHigh;
    private int uncompressedSizeHigh;
    private byte[] nameBytes;
    private String name;
    private String comment;
    private byte[] extraBytes;
    private byte[] aesNonce = new byte[8];
    private DateTime lastWriteTime = new DateTime();
    private DateTime lastAccessTime = new DateTime();
    private DateTime createTime = new DateTime();
    private DateTime archiveTime = new DateTime();
    private long compressedSize;
    private long uncompressedSize;
    private int fileOffset;
    private int unixMode = -1;

    public LocalFileEntry(IntBoundValue value, byte[] archiveBytes) {
        super(value);
        // The fixed part is 21 bytes: crc 4, versionMadeBy 1, compressedSizeLow 4, dosDateTime 4,
        // two flag bytes, nameLength 2 and fileOffset 4.
        int ptr = 0;
        this.crc = ByteReader.readInt(archiveBytes, ptr);
        ptr += 4;
        this.versionMadeBy = archiveBytes[ptr];
        ptr += 1;
        this.compressedSizeLow = ByteReader.readInt(archiveBytes, ptr);
        ptr += 4;
        this.dosDateTime = ByteReader.readInt(archiveBytes, ptr);
        ptr += 4;
        this.generalFlagLow |= (byte) (archiveBytes[ptr] & 255 & 255) & 255;
        ptr += 1;
        this.generalFlagHigh |= (byte) (archiveBytes[ptr] & 255 & 255) & 255;
        ptr += 1;
        this.nameLength = ByteReader.readShort(archiveBytes, ptr);
        ptr += 2;
        this.fileOffset = ByteReader.readInt(archiveBytes, ptr);
        ptr += 4;
        // The high words exist only when flag 256 is set, and skipping them shifts where the name
        // is read from by 8 bytes.
        if (hasZip64Extra()) {
            this.compressedSizeHigh = ByteReader.readInt(archiveBytes, ptr);
            ptr += 4;
            this.uncompressedSizeHigh = ByteReader.readInt(archiveBytes, ptr);
            ptr += 4;
        } else {
            compressedSizeHigh = 0;
            uncompressedSizeHigh = 0;
            // Without high words, an all-ones crc sets the uncompressed high word to
            // Integer.MAX_VALUE, so the size below becomes very large instead of about 4 GiB.
            if (this.crc == 4294967295L) {
                this.crc = 4294967295L;
                this.uncompressedSizeHigh = 2147483647;
            }
        }

        // The high word is placed in the upper 32 bits and getLocalOffset is OR-ed into the lower
        // ones; compressedSizeLow read above plays no part here.
        compressedSize |= compressedSizeHigh;
        compressedSize <<= 32;
        compressedSize |= getLocalOffset();
        uncompressedSize |= uncompressedSizeHigh;
        uncompressedSize <<= 32;
        // The crc is added, not OR-ed, into the low half; for example high word 1 and crc 5 give
        // 4294967296 + 5 = 4294967301.
        uncompressedSize += this.crc;
        // Names longer than 4096 bytes are cut to 4096, and only that many bytes are consumed, so
        // later fields are read from that point.
        nameLength = nameLength > (short) 4096 ? (short) 4096 : nameLength;
        nameBytes = new byte[nameLength];
        for (int ii = 0; ii < nameLength; ii++) {
            nameBytes[ii] = archiveBytes[ptr];
            ptr++;
        }

        // Only type 116 entries get a decoded name and comment; for other types both stay null.
        if (isAesEncrypted()) {
            if (isUnicode()) {
                int i = 0;
                name = StringDecoder.decode(new byte[0]);
                comment = StringDecoder.decode(new byte[0]);
                // Scans to the first zero byte; the bytes before it form the name and, if a zero
                // was found, the bytes after it are passed to DateValue.read as the comment.
                for (; i < nameBytes.length && (nameBytes[i] & 255) != 0; i++) ;
                byte[] nameBytesDestination = new byte[i];
                ArrayWrapper.copy(nameBytes, 0, nameBytesDestination, 0, nameBytesDestination.length);
                name = Encodings.unicode().getString(nameBytesDestination);
                // When the name has no zero byte, i equals nameLength and the comment stays as
                // decoded before the scan.
                if (i != nameLength) {
                    comment = DateValue.read(nameBytes, i + 1);
                }
            } else {
                name = Encodings.oem().getString(nameBytes);
                comment = StringDecoder.decode(new byte[0]);
            }
        }

        if ((byte) 122 == this.type) {
            // The extra length is what remains of the inherited size after 32 bytes and the name,
            // less 8 when a nonce follows; for example size 60, name 10 and a nonce give 60 - 32 -
            // 10 - 8 = 10 bytes.
            int fieldsSize = this.size - 32 - nameLength;
            if (hasAesNonce()) {
                fieldsSize -= 8;
            }
            if (fieldsSize > 0) {
                extraBytes = new byte[fieldsSize];
                for (int i = 0; i < fieldsSize; i++) {
                    this.extraBytes[i] = archiveBytes[ptr];
                    ptr++;
                }
            }
            // The mode is taken from extra bytes 8 to 11 as a little-endian int, only when at
            // least 12 extra bytes exist and the name passes the signature check; otherwise it
            // stays -1.
            if (extraBytes != null && extraBytes.length >= 12 && EncryptionChecker.Signature.isEncrypted(nameBytes)) {
                unixMode = (extraBytes[8] & 255) + ((extraBytes[9] & 255) << 8) + ((extraBytes[10] & 255) << 16) + ((extraBytes[11] & 255) << 24);
            }
        }

        // The nonce is read last, after the name and any extra bytes, so the pointer must already
        // be past both.
        if (hasAesNonce()) {
            for (int jj = 0; jj < 8; jj++) {
                aesNonce[jj] = archiveBytes[ptr];
                ptr++;
            }
        }

        lastWriteTime = decodeDosDateTime(dosDateTime);
    }

    // Unpacks an MS-DOS packed date and time value
    private DateTime decodeDosDateTime(int timestamp) {
        // Each part is masked to its width: month 4 bits, day 5, hour 5, minutes 6.
        int year = BitReader.extract(timestamp, 25) + 1980;
        int month = BitReader.extract(timestamp, 21) & 15;

        int day = BitReader.extract(timestamp, 16) & 31;

        int hour = BitReader.extract(timestamp, 11) & 31;

        int minutes = BitReader.extract(timestamp, 5) & 63;

        // The low 5 bits count two-second steps, so a stored 29 gives 58 seconds.
        int seconds = (timestamp & 31) * 2;
        // Out-of-range parts, such as month 0 or 13, make the DateTime constructor fail, and the
        // method then returns midnight on 1 January 1980.
        try {
            return new DateTime(year, month, day, hour, minutes, seconds, 0);
        } catch (Throwable e) {
            new WrappedException(e.getMessage(), e);
        }

        return new DateTime(1980, 1, 1, 0, 0, 0, 0);
    }

    public final String getName() {
        return name;
    }

    public final String getComment() {
        return comment;
    }

    public final DateTime getLastWriteTime() {
        return lastWriteTime.copy();
    }

    public final byte[] getAesNonce() {
        return aesNonce;
    }

    public final long getCompressedSize() {
        return compressedSize;
    }

    public final long getUncompressedSize() {
        return uncompressedSize;
    }

    /**
     * Flag 512 selects the unicode decoding of the name over the OEM encoding.
     */
    public final boolean isUnicode() {
        return (flags & 512) != 0;
    }

    public final boolean isAesEncrypted() {
        return (byte) 116 == type;
    }

    public final boolean hasAesNonce() {
        return (flags & 1024) != 0;
    }

    public final boolean hasZip64Extra() {
        return (flags & 256) != 0;
    }
}
