/*
 * Supplies PackBits decoding for TiffCompressedImage: initDecoder wraps the reader, and each
 * decodeBlock reads one encoded range and expands it into the buffer. A read that reports an error
 * becomes a failed DecodeResult carrying its label. Otherwise the result holds the number of bytes
 * written.
 */
package com.belvovio.metadata.internal.imaging.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.callbacks.DecoderSource;
import com.belvovio.metadata.internal.c.a.pd.internal.bitstream.CompressedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ByteRange;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DecodeResult;

/**
 * Defines TIFF image decoder for Packbits compression type
 */
public class TiffPackBitsImage extends TiffCompressedImage {

    private PackBitsDecoder decoder;

    public TiffPackBitsImage(TiffOptions2 options, int left, int top, ColorInfo colorInfo) {
        super(options, left, top, colorInfo);
    }

    @Override
    protected void initDecoder(CompressedStreamReader reader) {
        decoder = new PackBitsDecoder(reader);
    }

    @Override
    protected DecodeResult decodeBlock(byte[] buffer, int length) {
        // The output is bounded by the buffer's size rather than by length.
        return decoder.decode(buffer);
    }

    private static class PackBitsDecoder {
        private DecoderSource source;

        public PackBitsDecoder(DecoderSource source) {
            this.source = source;
        }

        public DecodeResult decode(byte[] row) {
            DecodeResult r = new DecodeResult();

            ByteRange code = source.getReader().read();
            // A non-zero length marks a read failure, and its label becomes the message.
            if (code.length != 0) {
                r = new DecodeResult();
                r.success = false;
                r.errorMessage = code.label;
                return r;
            }

            // PackBits
            int decodedLength = unpackBits(code.data, 0, row, 0);

            r = new DecodeResult();
            r.success = true;
            r.length = decodedLength;
            return r;
        }

        /**
         * Expands PackBits runs from encoded[i] into decoded[j] and returns the number of bytes
         * written. A header from 0 to 127 copies header + 1 literal bytes; a header from -1 to
         * -127 repeats the next byte 1 - header times, so FD AA yields four AA bytes; -128 is
         * skipped. Decoding stops when the output is full or the input runs out.
         */
        private static int unpackBits(byte[] encoded, int i, byte[] decoded, int j) {
            int counter = j;
            int end = decoded.length;
            int len = encoded.length;
            while (counter < end && i < len) {
                byte hdr = encoded[i++];
                if (hdr >= (byte) 0 && hdr <= (byte) 127) {
                    for (int j1 = 0; j1 < hdr + 1 && counter < end && i < len; ++j1) {
                        decoded[counter++] = encoded[i++];
                    }
                } else if (hdr <= (byte) 0xFF && hdr >= (byte) 0x81) {
                    // A repeat header at the very end of the input has no value byte after it, so
                    // decoding ends there.
                    if (i >= len) {
                        break;
                    }
                    byte v = encoded[i++];
                    for (int j1 = 0; j1 < -hdr + 1 && counter < end; ++j1) {
                        decoded[counter++] = v;
                    }
                }
            }
            return counter - j;
        }
    }

}
