/*
 * Hashes the signed region of a file that carries an embedded signature and reads that signature's
 * bytes, using one shared 4096-byte buffer and a small set of header offsets. open attaches a
 * FileStream2. readHeader loads the first chunk of the file into buffer and reads the header
 * offset, the content offset and length, and a data offset from fixed positions. The getters,
 * readContent and computeImageHash call readHeader themselves while state is still 0.
 * computeImageHash reuses the chunk that readHeader left in buffer, then overwrites buffer and may
 * shrink bytesRead, so a second hash on the same open needs readHeader again. close drops the
 * stream and resets state.
 */
package com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.authenticode;

import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.system.ByteConverter;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.bundled.core.pd.internal.imaging.internal.cryptography.HashAlgorithmBase;
import com.belvovio.metadata.internal.bundled.core.pd.internal.io.FileStream2;

public class ImageStreamReader {
    /**
     * The OID string that Pkcs7Verifier requires as the inner content type; that class writes the
     * same value as a literal.
     */
    public static final String spcOid = "1.3.6.1.4.1.311.2.1.4";
    /**
     * After readHeader this holds the first chunk of the file, and hashing then reuses it as the
     * block buffer; its 4096 length also caps the accepted headerSize.
     */
    private byte[] buffer = new byte[4096];
    private FileStream2 stream;
    /**
     * This is 0 until readHeader has run on the current stream, then 1 even if the header was
     * rejected, so lazy callers never read it twice; close sets it back to 0.
     */
    private int state;
    /**
     * The number of bytes the first read put into buffer; computeImageHash lowers it when the
     * signed region ends inside that first chunk.
     */
    private int bytesRead;
    private int headerSize;
    /**
     * These are read from headerSize+152, headerSize+156 and headerSize+12, and close does not
     * clear them.
     */
    private int contentOffset;
    private int contentLength;
    private int dataOffset;

    /**
     * The boolean from readHeader is ignored here, so after a rejected header the field keeps its
     * previous value, which is 0 on a fresh reader.
     */
    int getHeaderSize() {
        if (state < 1) {
            readHeader();
        }
        return headerSize;
    }

    int getDataOffset() {
        if (state < 1) {
            readHeader();
        }
        return dataOffset;
    }

    int getContentOffset() {
        if (state < 1) {
            readHeader();
        }
        return contentOffset;
    }

    void open(String path) {
        if (stream != null) {
            close();
        }
        stream = new FileStream2(path, 3, 1, 1);
    }

    void close() {
        if (stream != null) {
            stream.close();
            stream = null;
            state = 0;
        }
    }

    /**
     * Returns false, without setting the content and data offsets, in these cases: the stream is
     * missing, fewer than 64 bytes were read, either 32-bit check value differs, or headerSize
     * lies past the end of the file. A headerSize above 4096 throws instead.
     */
    boolean readHeader() {
        if (stream == null) {
            return false;
        }
        stream.setPosition(0);
        bytesRead = stream.read(buffer, 0, buffer.length);
        state = 1;
        // With at least 64 bytes read, the 32-bit read at offset 60 stays inside the data just
        // read.
        if (bytesRead < 64) {
            return false;
        }
        if (ByteConverter.readUInt16(buffer, 0) != 23117) {
            return false;
        }
        headerSize = ByteConverter.readInt32(buffer, 60);
        if (headerSize > buffer.length) {
            throw new NotSupportedException(StringHelper.format(StringHelper.format("Header size too big (> {0} bytes).", new Object[0]), new Object[]{(int)buffer.length}));
        }
        if ((long)headerSize > stream.getLength()) {
            return false;
        }
        if (ByteConverter.readUInt32(buffer, headerSize) != 17744L) {
            return false;
        }
        contentOffset = ByteConverter.readInt32(buffer, headerSize + 152);
        contentLength = ByteConverter.readInt32(buffer, headerSize + 156);
        dataOffset = ByteConverter.readInt32(buffer, headerSize + 12);
        return true;
    }

    /**
     * Skips the first 8 bytes of the content region. With contentOffset 5000 and contentLength
     * 1200 it reads 1192 bytes from offset 5008; a length of 8 or less yields null.
     */
    byte[] readContent() {
        if (state < 1) {
            readHeader();
        }
        if (contentLength > 8) {
            byte[] content = new byte[contentLength - 8];
            stream.setPosition(contentOffset + 8);
            stream.read(content, 0, content.length);
            return content;
        }
        return null;
    }

    /**
     * Feeds hashAlg every byte of the signed region except 4 bytes at headerSize+88 and the 8
     * bytes at headerSize+152 that hold contentOffset and contentLength. It returns null if the
     * last read comes up short. The region ends at contentOffset when that is set, else at
     * dataOffset, else at the end of the file padded with zeros to a multiple of 8.
     */
    byte[] computeImageHash(HashAlgorithmBase hashAlg) {
        if (state < 1) {
            readHeader();
        }
        // Reading resumes right after the chunk that readHeader already loaded.
        stream.setPosition(bytesRead);
        long bytesToRead;
        int extra = 0;
        if (contentOffset > 0) {
            // The region ends inside the first chunk, so bytesRead is cut to that point and the
            // rest of the buffer is never hashed.
            if (contentOffset < bytesRead) {
                bytesRead = contentOffset;
                bytesToRead = 0;
            } else {
                bytesToRead = contentOffset - bytesRead;
            }
        } else if (dataOffset > 0) {
            // Zeroes the 8 buffer bytes that start where dataOffset was read, so those bytes enter
            // the hash as zeros.
            buffer[getHeaderSize() + 12] = 0;
            buffer[getHeaderSize() + 13] = 0;
            buffer[getHeaderSize() + 14] = 0;
            buffer[getHeaderSize() + 15] = 0;
            buffer[getHeaderSize() + 16] = 0;
            buffer[getHeaderSize() + 17] = 0;
            buffer[getHeaderSize() + 18] = 0;
            buffer[getHeaderSize() + 19] = 0;
            if (dataOffset < bytesRead) {
                bytesRead = dataOffset;
                bytesToRead = 0;
            } else {
                bytesToRead = dataOffset - bytesRead;
            }
        } else {
            // Pads to a multiple of 8: a 1001-byte file gives 1001 & 7 = 1, so 7 zero bytes are
            // hashed after the last real byte.
            extra = (int)(stream.getLength() & 7);
            if (extra > 0) {
                extra = 8 - extra;
            }
            bytesToRead = stream.getLength() - bytesRead;
        }
        // Hashes [0, headerSize+88), skips 4 bytes, then hashes the 60 bytes that run up to
        // headerSize+152.
        int pos = headerSize + 88;
        hashAlg.transformBlock(buffer, 0, pos, buffer, 0);
        pos += 4;
        hashAlg.transformBlock(buffer, pos, 60, buffer, pos);
        // the certificate table entry (at headerSize + 152) is left out of the hash
        pos += 68;
        if (bytesToRead != 0) {
            hashAlg.transformBlock(buffer, pos, bytesRead - pos, buffer, pos);
            // Splits the rest into 4096-byte blocks plus a remainder that is never zero. For
            // example, 10000 bytes give 2 blocks and 1808 bytes, while 8192 bytes give 1 block and
            // a final 4096, so transformFinalBlock always gets real data.
            long blocks = bytesToRead >> 12;
            int remain = (int)(bytesToRead - (blocks << 12));
            if (remain == 0) {
                --blocks;
                remain = 4096;
            }
            for (long block = blocks; block > 0; --block) {
                stream.read(buffer, 0, buffer.length);
                hashAlg.transformBlock(buffer, 0, buffer.length, buffer, 0);
            }
            if (stream.read(buffer, 0, remain) != remain) {
                return null;
            }
            // With padding, the remainder is hashed as an ordinary block and the zero padding
            // becomes the final block.
            if (extra > 0) {
                hashAlg.transformBlock(buffer, 0, remain, buffer, 0);
                hashAlg.transformFinalBlock(new byte[extra], 0, extra);
            } else {
                hashAlg.transformFinalBlock(buffer, 0, remain);
            }
        } else {
            // The whole region was inside the first chunk, so hashing finishes with the bytes from
            // pos up to the shortened bytesRead.
            hashAlg.transformFinalBlock(buffer, pos, bytesRead - pos);
        }
        return hashAlg.getResult();
    }

    /**
     * Opens the file, hashes it with the algorithm named by hash, and closes it; any exception
     * returns null before close runs.
     */
    protected byte[] readFromFile(String path, String hash) {
        try {
            open(path);
            byte[] result = computeImageHash(HashAlgorithmBase.create(hash));
            close();
            return result;
        }
        catch (Exception ex) {
            return null;
        }
    }
}
