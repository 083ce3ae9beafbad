/*
 * Inflates data.pixels from the source's settings into a ByteStreamCollection. The wrapped flag
 * chooses between a zlib stream, with its two-byte header and trailing Adler-32, and raw deflate
 * data. decode builds a WrappedStream over the bytes, creates and initializes an InflateState
 * reading from it, and dispatches to readZlibStream or readRawDeflate. It closes the reader
 * afterwards, even on failure. The DecodeResult carries the output length and whether inflation
 * finished.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.checksums.Adler32Calculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.WrappedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class ZlibReader {
        /**
         * Reused buffer: first it holds the two header bytes, then the four checksum bytes.
         */
        private final byte[] headerBytes = new byte[4];
        private final DxfEmbeddedObject source;
        private final boolean wrapped;
        private WrappedStream bitReader;
        private InflateState inflater;
        private long checksum;
        private boolean hasDictionary;
        private static final boolean VALIDATE = true;

        public ZlibReader(DxfEmbeddedObject source, boolean wrapped) {
            this.source = source;
            this.wrapped = wrapped;
        }

        /**
         * When data.height is nonzero, nothing is inflated, and an unfinished result with length
         * data.label comes back at once.
         */
        public final DecodeResult decode(ByteStreamCollection collection, int offset, int count, boolean validateChecksum) {
            ImageSettings data = this.source.getSettings();
            if (data.height != 0) {
                DecodeResult result = new DecodeResult();
                result.setFinished(false);
                result.setLength(data.label);
                return result;
            }

            bitReader = new WrappedStream(new MemoryStream2(data.pixels, 0, data.width), true);
            try {
                inflater = new InflateState(this.bitReader);
                this.inflater.initialize();
                if (this.wrapped) {
                    return this.readZlibStream(collection, offset, count, validateChecksum);
                }

                return this.readRawDeflate(collection, offset, count);
            } finally {
                bitReader.close();
            }
        }

        private DecodeResult readZlibStream(ByteStreamCollection collection, int offset, int count, boolean validateChecksum) {
            // Adler-32 starts at 1, as its definition requires.
            this.checksum = 1;
            if (this.bitReader.read(headerBytes, 0, 2) != 2) {
                throw new EndOfStreamException("Can't read the header bytes.");
            }

            // The first byte holds the method in its low nibble and the window info in its high
            // nibble. Bit 5 of the second byte flags a preset dictionary.
            int val16 = (headerBytes[0] & 0xFF);
            byte cm = (byte)((val16) & 0xF);
            byte cInfo = (byte)((val16 & 0xF0) >> 4);
            int flags = (headerBytes[1] & 0xFF);
            byte fDict = (byte)((flags & 0x20) >> 5);
            // The 16-bit value of the two header bytes must be a multiple of 31. For example, 0x78
            // 0x9C gives 30876, which is 31 × 996.
            if (((val16 << 8) | flags) % 31 != 0) {
                throw new ItemDictionary("Check bits for CMF and FLG error");
            }

            this.hasDictionary = (((fDict & 0xFF)) > 0);
            if (this.hasDictionary) {
            }

            DecodeResult result = new DecodeResult();
            switch (cm & 0xFF) {
                case CompressionMethod.RESERVED:
                    throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
                case CompressionMethod.DEFLATE:
                    // Window info above 7 would mean a window larger than 32 KB, since the size is
                    // 2^(info+8).
                    if ((cInfo & 0xFF) > 7) {
                        throw new ItemDictionary("Window size value must be less than or equal to 7.");
                    }

                    // The returned finishOffset serves both as the checksum length from offset and
                    // as the result length.
                    int finishOffset = this.inflater.inflate(collection, offset, count - offset);
                    if (this.inflater.isFinished()) {
                        // The checksum is computed only after inflation finishes, over the bytes
                        // the collection holds from offset.
                        this.checksum = Adler32Calculator.updateCollection(this.checksum, collection, offset, finishOffset);
                        result.setLength(finishOffset);
                        if (!validateChecksum) {
                            result.setFinished(true);
                        } else {
                            // The four trailer bytes are read from the same reader, directly after
                            // the compressed data.
                            if (this.bitReader.read(headerBytes, 0, 4) != 4) {
                                throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                            }

                            // The stored checksum is big-endian.
                            boolean goodAdler = (this.checksum & 0xFF) == (headerBytes[3] & 0xFF) &&
                                    ((this.checksum >> 8) & 0xFF) == (headerBytes[2] & 0xFF) &&
                                    ((this.checksum >> 16) & 0xFF) == (headerBytes[1] & 0xFF) &&
                                    ((this.checksum >> 24) & 0xFF) == (headerBytes[0] & 0xFF);
                            if (!goodAdler) {
                                throw new ItemDictionary("Incorrect checksum.");
                            }

                            result.setFinished(true);
                        }
                    } else {
                        // An unfinished inflate skips the checksum entirely, even when
                        // validateChecksum is set.
                        result.setFinished(false);
                    }

                    return result;
                default:
                    // Any method nibble other than 8 or 15 ends up here.
                    throw new ItemDictionary("Unknown compression method.");
            }
        }

        private DecodeResult readRawDeflate(ByteStreamCollection collection, int offset, int count) {
            DecodeResult result = new DecodeResult();
            int finishOffset = this.inflater.inflate(collection, offset, count - offset);
            // As in the zlib path, the length here is finishOffset itself, and the result is
            // always marked finished.
            result.setLength(finishOffset);
            result.setFinished(true);
            return result;
        }
    }
