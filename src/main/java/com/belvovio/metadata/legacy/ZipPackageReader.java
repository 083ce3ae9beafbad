/*
 * Reads ZIP metadata from a stream and rewrites the archive comment in place. isZipArchive checks
 * for the local file header signature at offset 0. readZipPackage lists the central directory
 * entries through Commons Compress and reads the comment. writeZipPackage changes only the comment
 * bytes and their length field. Both comment paths depend on findCommentLength, which locates the
 * end-of-central-directory record by scanning backward from the end.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BaseTiffReader;
import com.belvovio.metadata.core.StreamChannelAdapter;
import com.belvovio.metadata.internal.c.a.ms.e.MathHelper;
import com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import java.util.Enumeration;

/**
 * Represents a ZIP package reader.
 */
class ZipPackageReader extends BaseTiffReader {
    /**
     * This is the largest comment a 16-bit length can express, and it bounds how far
     * findCommentLength searches back from the end.
     */
    private static final int maxCommentLength = com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt32(65535, 8);
    private final byte[] endOfCentralDirSignature = new byte[]{80, 75, 5, 6};
    public static final byte[] localFileSignature = new byte[]{80, 75, 3, 4};

    public ZipPackageReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIH(), ByteOrder.LittleEndian);
    }

    public boolean isZipArchive() {
        // The check always reads from the start, whatever the stream position was before.
        getStream().seek(0, 0);
        return startsWithSignature(localFileSignature);
    }

    /**
     * Reads the ZIP package with its entries.
     *
     * @return The ZIP package.
     */
    public final ZipMetadata readZipPackage() {
        try {
            com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList zipEntries = new com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList<>();
            // The ZipFile reads the same stream through a channel adapter, and try-with-resources
            // closes it before the method returns.
            try (org.apache.commons.compress.archivers.zip.ZipFile zIn = new org.apache.commons.compress.archivers.zip.ZipFile(new StreamChannelAdapter(getStream()))) {
                Enumeration entries = zIn.getEntries();
                while (entries.hasMoreElements()) {
                    ZipArchiveEntry entry = (ZipArchiveEntry) entries.nextElement();
                    // The raw name bytes fill both the name and the raw-name fields, decoded with
                    // the reader's encoding rather than according to the entry's flag bits.
                    zipEntries.add(new ZipFileInfo(decodeComment(entry.getRawName()), entry.getRawName(), entry.getMethod(), entry.getCompressedSize(), entry.getSize(), entry.getRawFlag(), DateTime.fromDate(entry.getLastModifiedDate())
                    ));
                }
                ZipMetadata result = new ZipMetadata((ZipFileInfo[]) zipEntries.toArray(new ZipFileInfo[0]));
                result.setComment(decodeComment(readArchiveComment()));
                result.setTotalEntries(zipEntries.size());
                result.startTracking();
                return result;
            }
        } catch (Exception e) {
            // Any failure, including NotSupportedException from findCommentLength when no end
            // record is found, becomes InvalidFormatException, and the cause is dropped.
            throw new InvalidFormatException("Couldn't read the archive metadata");
        }
    }

    /**
     * Writes the ZIP package.
     *
     * @param archive The package instance.
     */
    public final void writeZipPackage(ZipMetadata archive) {
        // findCommentLength runs first so that the existing comment's size is known and the
        // comment can be replaced in place; the entries themselves are not touched.
        writeArchiveComment(findCommentLength(), archive);
    }

    private byte[] readArchiveComment() {
        int length = findCommentLength();
        // A zero-length comment returns null, which decodeComment turns into an empty string.
        if (length > 0) {
            // The comment is the last length bytes of the stream, directly after the 22-byte end
            // record.
            getStream().seek(-length, 2);
            return getStreamHelper().readBytes(getStream(), length);
        }

        return null;
    }

    private int findCommentLength() {
        // The end record is 22 bytes plus a comment of at most 65535 bytes, so only that tail is
        // scanned, or the whole stream if it is shorter. For example, a 1000-byte file is read in
        // full.
        byte[] buffer = new byte[(int) MathHelper.min(22 + ZipPackageReader.maxCommentLength, getStream().getLength())];
        getStream().seek(-buffer.length, 2);
        getStream().read(buffer, 0, buffer.length);

        // The scan starts at the last offset where a full 22-byte record fits and moves backward,
        // so the candidate nearest the end wins. A stream shorter than 22 bytes runs no
        // iterations.
        for (int i = buffer.length - 22; i >= 0; i--) {
            boolean bFound = true;

            for (int j = 0; j < endOfCentralDirSignature.length; j++) {
                if (com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt32(Byte.valueOf(buffer[i + j]), 6) != com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt32(Byte.valueOf(endOfCentralDirSignature[j]), 6)) {
                    bFound = false;
                    break;
                }
            }

            if (bFound) {
                // ec_offset is the number of bytes after the candidate record. ec_len is the
                // comment length taken from the record's last two bytes, low byte first. A
                // candidate is accepted only when the two agree, which rejects signature bytes
                // that happen to sit inside a comment. For example, with buffer length 100 and i =
                // 70, ec_offset is 8, so the length field must read 8.
                int ec_offset = buffer.length - i - 22;
                int lengthIndex = (i + 22) - 2;
                int ec_len = (com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt32(buffer[lengthIndex + 1], 6) << 8) + com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt32(buffer[lengthIndex], 6);

                if (ec_offset == ec_len) {
                    return ec_len;
                }
            }
        }

        // This is reached when no candidate has both the signature and a consistent length.
        throw new NotSupportedException("End of central directory record is missing");
    }

    private void writeArchiveComment(int oldLength, ZipMetadata package_) {
        String comment = package_.getComment();
        if (comment == null)
            comment = StringHelper.Empty;

        int newLength = getEncoding().getByteCount(comment);
        // The limit counts encoded bytes, not characters, and stays below the 65535 the length
        // field can hold.
        if (newLength > 32767)
            throw new NotSupportedException("The archive comment is too long");

        // Write comment length
        getStream().seek(-oldLength - 2, 2);
        // The length field occupies the record's last two bytes, immediately before the old
        // comment, hence the offset of -oldLength - 2 from the end.
        getStreamHelper().writeUInt16(getStream(), com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(newLength, 9));

        // Write comment
        long startPos = getStream().getLength() - oldLength;
        // The tail shrinks or grows to fit the new comment exactly. For example, with length 500,
        // old length 10 and new length 4, startPos is 490 and the new length is 494.
        getStreamHelper().resize(getStream(), getStream().getLength(), startPos + newLength);
        getStream().seek(startPos, 0);
        // An empty comment leaves the stream ending right after the end record.
        if (newLength > 0)
            getStreamHelper().writeString(getStream(), comment);
    }

    /**
     * The reader holds nothing of its own; the stream stays with its owner.
     */
    public final void dispose() {
    }

    private boolean startsWithSignature(byte[] signature) {
        final byte[] data = getStreamHelper().readBytes(getStream(), signature.length);
        // Arrays.equals is false when data is null or has a different length, so a short read
        // counts as no match.
        return java.util.Arrays.equals(data, signature);
    }

    private String decodeComment(byte[] commentData) {
        // Null becomes an empty string; otherwise the bytes are decoded with the reader's
        // encoding.
        return commentData == null ? StringHelper.Empty : getEncoding().getString(commentData);
    }
}
