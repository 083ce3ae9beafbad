/*
 * Adds gzip framing to a ZlibStreamCore used as a Stream. On write, while the core's streamMode is
 * 2, it builds the 10-byte gzip header plus an optional zero-terminated file name and comment,
 * writes it to the base stream, and then passes the data to the core. On the first read, it copies
 * the core's fileName and modifiedTime into this stream's properties. Closing closes the core and
 * copies its CRC-32 into crc, which stays 0 until then. Static helpers compress at level 9 and
 * decompress whole buffers, using UTF-8 for the string forms.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression2;

import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.encodings.Encodings;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.paths.PathUtils;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.arrays.Disposable;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.arrays.GC;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.util.TypeConverter;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.charsets.CharsetEncodings;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.binary.EndianConverter;
import com.belvovio.metadata.internal.vendor.shaded.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.vendor.shaded.runtime.system.io.Stream;

public class GZipStream extends Stream implements Disposable {
    ZlibStreamCore compressor;

    private boolean disposed;
    /**
     * Size of the header from writeHeader; getPosition adds it in mode 0 so the position counts
     * header bytes too.
     */
    private int headerLength;


    /**
     * Starts as a copy of ColorTable.MIN_VALUE, which writeHeader treats as unset and replaces
     * with ColorTable.now(); the setter copies into this object rather than keeping the caller's
     * instance.
     */
    private ColorTable modifiedTime = ColorTable.MIN_VALUE.copy();

    public final ColorTable getModifiedTime() {
        return modifiedTime;
    }

    public final void setModifiedTime(ColorTable value) {
        value.copyTo(modifiedTime);
    }

    private int crc;

    public int getCrc() {
        return crc;
    }


    private String fileName;


    public String getFileName() {
        return fileName;
    }

    /**
     * Keeps only the last path component. First "/" becomes the platform separator, then a name
     * ending in a separator throws InvalidOperationException, and finally anything before the last
     * separator is dropped. For example, "docs/report.txt" becomes "report.txt", while "docs/"
     * throws. Null is stored and skips the checks.
     */
    public void setFileName(String value) {

        if (disposed) throw new ObjectDisposedException("GZipStream");

        fileName = value;
        if (fileName == null) return;
        if (StringHelper.indexOfOrdinal(fileName, "/") != -1) {
            fileName = StringHelper.replaceString(fileName, "/", CharHelper.charToString(PathUtils.DIRECTORY_SEPARATOR_CHAR));
        }

        if (StringHelper.endsWith(fileName, CharHelper.charToString(PathUtils.DIRECTORY_SEPARATOR_CHAR))) {
            throw new InvalidOperationException("Illegal filename");

        }

        if (StringHelper.indexOf(fileName, PathUtils.DIRECTORY_SEPARATOR_CHAR) != -1) {
            fileName = PathUtils.getFileName(fileName);
        }

    }

    private String comment;


    public String getComment() {
        return comment;
    }

    /**
     * Stored as given; writeHeader later encodes it as ISO-8859-1 and writes it only when it is
     * non-null.
     */
    public void setComment(String value) {

        if (disposed) throw new ObjectDisposedException("GZipStream");

        comment = value;

    }


    public GZipStream(Stream stream, int mode) {
        this(stream, mode, 6, false);
    }

    public GZipStream(Stream stream, int mode, int level) {
        this(stream, mode, level, false);
    }

    public GZipStream(Stream stream, int mode, boolean leaveOpen) {
        this(stream, mode, 6, leaveOpen);
    }

    /**
     * The shorter overloads use level 6 and leaveOpen false; 1952 is passed where DeflateStream
     * passes 1951.
     */
    public GZipStream(Stream stream, int mode, int level, boolean leaveOpen) {
        compressor = new ZlibStreamCore(stream, mode, level, 1952, leaveOpen);
    }

    public int getCompressionLevel() {
        return compressor.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        if (disposed) throw new ObjectDisposedException("GZipStream");
        compressor.compressionLevel = value;
    }

    public int getBufferSize() {
        return compressor.bufferSize;
    }

    /**
     * Same rules as DeflateStream: set it before the core has a working buffer, and use a value of
     * at least 128.
     */
    public void setBufferSize(int value) {
        if (disposed) throw new ObjectDisposedException("GZipStream");
        if (compressor.workingBuffer != null)

            throw new CompressionException("The working buffer is already set.");

        if (value < 128)

            throw new CompressionException(StringHelper.format("Don't be silly. {0} bytes?? Use a bigger buffer.", value));


        compressor.bufferSize = value;

    }

    public long getBytesIn() {
        return compressor.zlibCodec.getTotalBytesIn();

    }

    public long getBytesOut() {
        return compressor.zlibCodec.getTotalBytesOut();

    }

    @Override
    public void close() {
        dispose(true);
        GC.suppressFinalize(this);
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!disposed) {
            if (disposing && compressor != null) {
                compressor.close();
                crc = compressor.getCrc32();
            }
        }
        disposed = true;
    }

    /**
     * Reference point for the header time, built from year 1970, month 1, day 1 at zero hours,
     * minutes, seconds and milliseconds.
     */
    static ColorTable epoch = new ColorTable(1970,
            1, 1, 0, 0, 0, 0, Encodings.getDefault().getKind());


    @Override
    public boolean canRead() {
        if (disposed) {
            throw new ObjectDisposedException("GZipStream");
        }

        return compressor.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        if (disposed) {
            throw new ObjectDisposedException("GZipStream");
        }

        return compressor.baseStream.canWrite();
    }

    @Override
    public void flush() {
        if (disposed) {
            throw new ObjectDisposedException("GZipStream");
        }

        compressor.flush();
    }


    @Override
    public long getLength() {
        throw new NotImplementedException();

    }

    @Override
    public long getPosition() {
        // Mode 0 adds this stream's written header length, and mode 1 adds the core's
        // headerByteCount, so both include header bytes; other modes give 0.
        if (compressor.streamMode == 0) {
            return compressor.zlibCodec.getTotalBytesOut() + headerLength;
        }

        if (compressor.streamMode == 1) {
            return compressor.zlibCodec.getTotalBytesIn() + compressor.headerByteCount;
        }

        return 0;
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }


    private boolean headerRead;


    @Override
    public int read(byte[] buffer, int offset, int count)

    {
        if (disposed) {
            throw new ObjectDisposedException("GZipStream");
        }

        // The core is read before the properties are copied, so they come from the core's state
        // after this call. The copy runs once and goes through setFileName, so a name ending in a
        // separator makes the first read throw InvalidOperationException.
        int bytesRead = compressor.read(buffer, offset, count);

        // Take over the file name and modification time from the header read so far
        if (!headerRead) {
            headerRead = true;

            setFileName(compressor.fileName);
            setModifiedTime(compressor.modifiedTime);

        }

        return bytesRead;
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }


    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (disposed) {
            throw new ObjectDisposedException("GZipStream");
        }

        // The header is written only while the core reports streamMode 2; if the core does not
        // want compression, writing in that mode throws InvalidOperationException.
        if (compressor.streamMode == 2) {
            if (!compressor.wantsCompression()) {
                throw new InvalidOperationException();
            }

            headerLength = writeHeader();
        }

        compressor.write(buffer, offset, count);
    }

    static CodePageEncoding latin1Encoding = CharsetEncodings.getEncoding("iso-8859-1");

    /**
     * Layout: three fixed bytes, a flag byte, a 4-byte little-endian time, then XFL and OS,
     * followed by the name and the comment, each ending in a zero byte. For example, fileName
     * "a.txt" with no comment gives fnLen 6, a 16-byte header and flag 8.
     */
    private int writeHeader() {
        byte[] commentBytes = comment == null ? null : latin1Encoding.getBytes(comment);
        byte[] filenameBytes = fileName == null ? null : latin1Encoding.getBytes(fileName);

        // Each optional field counts one extra byte for its terminator; a null field contributes
        // nothing and sets no flag.
        int cbLen = commentBytes == null ? 0 : commentBytes.length + 1;
        int fnLen = filenameBytes == null ? 0 : filenameBytes.length + 1;

        byte[] header = new byte[10 + cbLen + fnLen];
        int i = 0;
        // magic number and compression method (deflate)
        header[i++] = (byte) 0x1f;
        header[i++] = (byte) 0x8b;
        header[i++] = (byte) 8;

        byte flg = 0;

        // Bit 16 marks a comment and bit 8 a file name; flg starts at 0 and each bit is XORed in
        // once, so both present gives 24.
        if (comment != null) {
            flg = (byte) (flg & 0xff ^ 16);
        }

        if (fileName != null) {
            flg = (byte) (flg & 0xff ^ 8);
        }

        header[i++] = flg;

        // A modifiedTime still at MIN_VALUE is replaced in place, so getModifiedTime reports the
        // stamped time after the first write.
        if (ColorTable.areEqual(modifiedTime, ColorTable.MIN_VALUE)) {
            ColorTable.now().copyTo(modifiedTime);
        }

        // Whole seconds from the 1970 epoch to modifiedTime, narrowed to int and stored
        // little-endian in bytes 4 to 7.
        int now = TypeConverter.toInt32(ColorTable.subtract(modifiedTime, epoch).getTotalSeconds());

        EndianConverter.LITTLE_ENDIAN.writeInt32(now, header, i);
        i += 4;
        header[i++] = 0x00; // XFL (extra flags)
        header[i++] = (byte) 0xff; // OS (OS type)

        // bytes 10 .. N are for filename, comment, etc etc.
        if (fnLen != 0) {

            // Copies fnLen - 1 bytes: the encoded name without the terminator that fnLen counts.
            System.arraycopy(filenameBytes, 0, header, i, fnLen - 1);
            i += fnLen - 1;
            header[i++] = 0; // terminate
        }

        if (cbLen != 0) {

            // The comment follows the name, as gzip requires; i is not advanced because the
            // terminator lands on the array's last byte.
            System.arraycopy(commentBytes, 0, header, i, cbLen - 1);
            header[i + (cbLen - 1)] = 0; // terminate

        }

        // At this point the header is fully populated.

        compressor.baseStream.write(header, 0, header.length);

        return header.length; // return the header length
    }


    public static byte[] compress(String text)
    {
        return compress(CodePageEncoding.getUtf8Instance().getBytes(text));
    }

    /**
     * The GZipStream is disposed before toArray, so anything written to the destination while
     * closing the core is part of the result.
     */
    public static byte[] compress(byte[] data)
    {
        MemoryStream destinationStream = new MemoryStream();
        try {
            Stream zipStream = new GZipStream(destinationStream, 0, 9);
            try {
                zipStream.write(data, 0, data.length);
            } finally {
                zipStream.dispose();
            }

            return destinationStream.toArray();
        } finally {
            destinationStream.dispose();
        }
    }

    /**
     * Decodes the whole decompressed buffer as UTF-8, matching the encoding used by
     * compress(String).
     */
    public static String decompressToString(byte[] data)
    {
        byte[] decompressedData = decompress(data);
        return CodePageEncoding.getUtf8Instance().getString(decompressedData, 0, decompressedData.length);
    }

    public static byte[] decompress(byte[] data)
    {
        // Reads in 1024-byte chunks until read returns 0; the output stream is turned into an
        // array before its own dispose runs.
        byte[] buffer = new byte[1024];
        MemoryStream dataStream = new MemoryStream();
        try {
            MemoryStream stream = new MemoryStream(data);
            try {
                Stream zipStream = new GZipStream(stream, 1);
                try {
                    int count;
                    while ((count = zipStream.read(buffer, 0, buffer.length)) != 0) {
                        dataStream.write(buffer, 0, count);
                    }
                } finally {
                    zipStream.dispose();
                }

                return dataStream.toArray();
            } finally {
                stream.dispose();
            }
        } finally {
            dataStream.dispose();
        }
    }

    @Override
    public void dispose() {
        dispose(true);
        GC.suppressFinalize(this);
    }

}
