/*
 * Decompresses zlib or raw deflate data one chunk at a time. Each decompress call takes a single
 * ImageData from the reader, wraps its bytes in a memory stream with a freshly reset ClutBase, and
 * inflates into the caller's array. The wrapped flag picks the path: the zlib path checks the two
 * header bytes, inflates, and once the inflater reports finished it compares the stored Adler-32
 * trailer with one computed over the output. The raw path only inflates. Because the stream and
 * inflater are rebuilt on every call, no decoding state carries from one chunk to the next.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import static com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter.toByte;
import static com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter.toInt32;
import static com.belvovio.metadata.internal.common.runtime.ms.lang.ValueConverter.toUInt32;

import com.belvovio.metadata.internal.common.runtime.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.common.runtime.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.common.runtime.ms.System.IO.StreamReadException;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ImageData;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.BufferReader;

/**
 * Buffered zlib decompressor.
 */
public class ZlibInflater {
    /**
     * Entry n is 256 << n, so CINFO 7 maps to the 32768-byte deflate window.
     */
    private static final int[] WINDOW_SIZES = new int[]{256, 512, 1024, 2048, 4096, 8192, 16384, 32768};

    private final BufferReader input;

    private final boolean wrapped;

    private IccProfileSource stream;

    private long checksum;

    /**
     * Reused, first for the two CMF and FLG bytes and then for the four trailer bytes.
     */
    private byte[] header = new byte[4];

    private ClutBase inflater;

    // Dictionary presence.
    private boolean hasDictionary;

    private boolean presetAllowed = true;

    // Initializes a new instance of the ZlibInflater class.
    public ZlibInflater(BufferReader reader, boolean wrapped) {
        this.input = reader;
        this.wrapped = wrapped;
    }

    // Nothing to reset; the inflater is recreated on each decompress call.
    public void reset() {
    }

    // Decompresses the data in the specified input buffer to the specified output buffer.
    // Returns the status if operation and the number of decompressed bytes.
    public ImageState decompress(byte[] output, int offset, int length) {
        // A nonzero height means the reader supplied no data. Its label is returned as the state
        // name with enabled false, and nothing is decoded.
        ImageData readResult = input.getSource().copy();
        if (readResult.height != 0) {
            ImageState buferState = new ImageState();
            buferState.enabled = false;
            buferState.name = readResult.label;
            return buferState;
        }

        // Only the first width bytes of the chunk are treated as compressed input.
        stream = new IccProfileSource(new MemoryStream(readResult.bytes, 0, readResult.width));
        inflater = new ClutBase(stream);
        inflater.reset();

        if (this.wrapped) {
            return decompressZlib(output, offset, length);
        } else {
            return decompressRaw(output, offset, length);
        }
    }

    private ImageState decompressZlib(byte[] output, int offset, int length) {
        checksum = 1;

        // Reading method and flag.
        if (stream.read(header, 0, 2) != 2) {
            throw new StreamReadException("Can't read the header bytes.");
        }

        // Compression method.
        int cmf = toInt32(header[0], 6);
        // CM is the low nibble of CMF and CINFO the high nibble; FDICT is bit 5 of FLG.
        byte method = toByte(cmf & 0xF, 9);

        // Window size.
        byte windowInfo = toByte((cmf & 0xF0) >> 4, 9);

        int flg = toInt32(header[1], 6);
        byte dictFlag = toByte((flg & 0x20) >> 5, 9);

        // Checking for consistency of the header (%31 == 0).
        if ((((cmf << 8) | flg) % 31) != 0) {
            // The check requires CMF*256+FLG to be a multiple of 31. The common pair 0x78, 0x9C
            // gives 30876 = 31*996, so it passes.
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");
        }

        // Parsing a flag for the DICT.
        hasDictionary = toInt32(dictFlag, 6) > 0;
        // presetAllowed starts true and is not changed in this class, so the dictionary flag is
        // recorded but does not stop decoding here.
        if (hasDictionary && !this.presetAllowed) {
            throw new EncodingDataMissingException("Preset dictionary not supported.");
        }

        ImageState bufferState = new ImageState();
        switch (toInt32(method, 6)) {
            case 8:
                // 32K window size.
                if (toInt32(windowInfo, 6) > 7) {
                    // A CINFO above 7 would mean a window over 32768 bytes and an index past
                    // WINDOW_SIZES.
                    throw new InvalidOperationException("DeflateCompressorException: Window size value must be less than or equal to 7.");
                }

                // Getting window size.
                int windowSize = WINDOW_SIZES[toInt32(windowInfo, 6)];

                // Decompressing data.
                int outputLength = inflater.inflate(output, offset, length - offset);
                // The trailer is read only when this call reaches the end of the deflate data.
                // Otherwise the state comes back with enabled false and no checksum is checked.
                if (inflater.finished()) {
                    // The checksum covers only the bytes this call produced, because it restarts
                    // at 1 on every decompress call.
                    checksum = AngleRange.update(checksum, output, offset, outputLength);
                    bufferState.level = outputLength;
                    if (stream.read(header, 0, 4) != 4) {
                        throw new StreamReadException("Can't read the Adler-32 checksum bytes.");
                    }
                    // The stored Adler-32 value is big-endian.
                    if ((((toUInt32(Long.valueOf(toUInt32(Long.valueOf(checksum), 10) & 0xFFL), 10) == toInt32(Byte.valueOf(header[3]), 6))
                            && (toUInt32(Long.valueOf(toUInt32(Long.valueOf(toUInt32(Long.valueOf(checksum), 10) >> 8), 10) & 0xFFL), 10) == toInt32(Byte.valueOf(header[2]), 6)))
                            && (toUInt32(Long.valueOf(toUInt32(Long.valueOf(toUInt32(Long.valueOf(checksum), 10) >> 16), 10) & 0xFFL), 10) == toInt32(Byte.valueOf(header[1]), 6)))
                            && (toUInt32(Long.valueOf(toUInt32(Long.valueOf(toUInt32(Long.valueOf(checksum), 10) >> 24), 10) & 0xFFL), 10) == toInt32(Byte.valueOf(header[0]), 6)) ? false : true) {
                        // Thrown when any trailer byte differs from the matching byte of the
                        // computed value. header[0] is compared with bits 24 to 31 and header[3]
                        // with bits 0 to 7, so a checksum of 0x11E60398 must arrive as 11 E6 03
                        // 98.
                        throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                    }

                    bufferState.enabled = true;
                } else {
                    bufferState.enabled = false;
                }

                break;
            case 15:
                throw new EncodingDataMissingException("CM (Compression method) = 15 is reserved.");

            default:
                // As we support only method 8 of deflate
                // and other encoders are supposed just not support zlib stream
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }

        return bufferState;
    }

    /**
     * No header is parsed and no checksum is kept, and enabled is set true even if the inflater
     * has not finished.
     */
    private ImageState decompressRaw(byte[] output, int offset, int length) {
        ImageState bufferState = new ImageState();

        // Decompressing.
        bufferState.level = inflater.inflate(output, offset, length - offset);
        bufferState.enabled = true;

        return bufferState;
    }
}
