/*
 * Inflates deflate data taken from the bit source, either bare or wrapped in a zlib header and
 * Adler-32 trailer. Each decompress call pulls one buffer from the source's reader, wraps it as a
 * stream, and builds and initializes a fresh inflater over it. It then either checks the header
 * and checksum or inflates straight into the caller's array. The stream is closed when the call
 * returns or throws, so no decoder state is carried from one call to the next.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.compression;

import com.belvovio.metadata.internal.imaging.core.common.internal.checksums.AdlerChecksum;
import com.belvovio.metadata.internal.imaging.core.common.internal.errors.InvalidDataException;
import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.StreamReadException;
import com.belvovio.metadata.internal.imaging.core.common.internal.io.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.core.common.internal.io.DecodeResult;
import com.belvovio.metadata.internal.imaging.core.common.internal.io.ReadResult;
import com.belvovio.metadata.internal.imaging.core.common.internal.processing.BitSource;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.MemorySegmentStream;

public class ZlibDecompressor {
    /**
     * Scratch space for the two header bytes and later the four checksum bytes.
     */
    private byte[] header = new byte[4];
    private final BitSource source;
    private final boolean withHeader;
    private ByteStreamWriter input;
    private InflateDecoder inflater;
    private long adler;
    private boolean presetDictionary;
    private boolean allowPreset = true;

    public ZlibDecompressor(BitSource bitSource, boolean withHeader) {
        this.source = bitSource;
        this.withHeader = withHeader;
    }

    public final ReadResult decompress(byte[] data, int offset, int limit) {
        DecodeResult next = this.source.getBufferReader().readNext();
        // A failed buffer read is reported in the result instead of being thrown.
        if (next.status != 0) {
            ReadResult result = new ReadResult();
            result.success = false;
            result.error = next.error;
            return result;
        }
        this.input = new ByteStreamWriter(new MemorySegmentStream(next.data, 0, next.length), true);
        try {
            this.inflater = new InflateDecoder(this.input);
            this.inflater.initialize();
            if (this.withHeader) {
                return readHeader(data, offset, limit);
            }
            return readRaw(data, offset, limit);
        } finally {
            if (this.input != null) {
                this.input.close();
            }
        }
    }

    private ReadResult readHeader(byte[] data, int offset, int limit) {
        // Adler-32 starts at 1.
        this.adler = 1L;
        if (this.input.read(this.header, 0, 2) != 2) {
            throw new StreamReadException("Can't read the header bytes.");
        }
        int cmf = this.header[0] & 255;
        // The low nibble of CMF is the method and the high nibble is the window size.
        byte method = (byte) (cmf & 15);
        byte windowSize = (byte) ((cmf & 240) >> 4);
        int flags = this.header[1] & 255;
        byte dictionaryFlag = (byte) ((flags & 32) >> 5);
        // The two header bytes, read as a big-endian 16-bit value, must be a multiple of 31. For
        // 0x78 0x9C, 30876 = 31 * 996 passes, giving method 8, window 7 and no preset dictionary.
        if (((cmf << 8) | flags) % 31 != 0) {
            throw new InvalidDataException("Check bits for CMF and FLG error");
        }
        this.presetDictionary = (dictionaryFlag & 255) > 0;
        if (this.presetDictionary && !this.allowPreset) {
            throw new ImageException("Preset dictionary not supported.");
        }
        ReadResult result = new ReadResult();
        switch (method & 255) {
            case 8:
                // A window value above 7 would exceed the 32 KB deflate window.
                if ((windowSize & 255) > 7) {
                    throw new InvalidDataException("Window size value must be less than or equal to 7.");
                }
                // The inflater writes into data starting at offset, with room up to limit. Its
                // return value serves as both the checksum length and the result value.
                int end = this.inflater.inflate(data, offset, limit - offset);
                // Only a finished stream has a trailer to check. Otherwise success is false and
                // value keeps its default.
                if (this.inflater.isComplete()) {
                    this.adler = AdlerChecksum.update(this.adler, data, offset, end);
                    result.value = end;
                    // The four trailer bytes are compared big-endian, so header[0] is checked
                    // against the top byte of the checksum.
                    if (this.input.read(this.header, 0, 4) != 4) {
                        throw new StreamReadException("Can't read the Adler-32 checksum bytes.");
                    }
                    if (!((this.adler & 255) == (this.header[3] & 255)
                            && ((this.adler >> 8) & 255) == (this.header[2] & 255)
                            && ((this.adler >> 16) & 255) == (this.header[1] & 255)
                            && ((this.adler >> 24) & 255) == (this.header[0] & 255))) {
                        throw new InvalidDataException("Incorrect checksum.");
                    }
                    result.success = true;
                } else {
                    result.success = false;
                }
                return result;
            case 15:
                throw new ImageException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidDataException("Unknown compression method.");
        }
    }

    /**
     * Raw mode does no header or checksum work and reports success whatever the inflater returns.
     */
    private ReadResult readRaw(byte[] data, int offset, int limit) {
        ReadResult result = new ReadResult();
        result.value = this.inflater.inflate(data, offset, limit - offset);
        result.success = true;
        return result;
    }
}
