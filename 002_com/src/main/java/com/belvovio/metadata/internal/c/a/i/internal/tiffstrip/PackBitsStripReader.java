/*
 * Decodes PackBits-compressed TIFF strips for the shared strip driver in TiffStripBase. At the
 * start of each strip, initialize binds a PackBitsDecoder to the compressed stream reader. Each
 * decodeChunk call then reads one portion from that reader and expands its runs into the caller's
 * buffer. The call reports either the number of bytes produced or the portion's error text.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.i.internal.imagecore.DecodeResult;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.PortionFormat;
import com.belvovio.metadata.internal.c.a.i.internal.imagecore.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.pixelio.StripSource;
import com.belvovio.metadata.internal.c.a.i.internal.stripio.CompressedStreamReader;
import com.belvovio.metadata.internal.tiff.options2.TiffOptions;

public class PackBitsStripReader extends TiffStripBase {
    private PackBitsDecoder decoder;

    public PackBitsStripReader(TiffOptions options, int width, int height, TableReader tableReader) {
        super(options, width, height, tableReader);
    }

    @Override
    protected void initialize(CompressedStreamReader reader) {
        // A new decoder is created for each strip, so no run state carries over from the previous
        // strip.
        this.decoder = new PackBitsStripReader.PackBitsDecoder(reader);
    }

    @Override
    protected DecodeResult decodeChunk(byte[] buffer, int count) {
        // The requested count is not passed on; output is bounded only by the buffer length and
        // the size of the portion.
        return this.decoder.decode(buffer);
    }

    private static class PackBitsDecoder {
        private StripSource source;

        public PackBitsDecoder(StripSource source) {
            this.source = source;
        }

        public DecodeResult decode(byte[] buffer) {
            DecodeResult result = new DecodeResult();
            PortionFormat portion = this.source.readPortion().getPortion();
            // A portion with a nonzero error code yields a failed result and no bytes. The strip
            // driver then either throws or fills the rest of the strip, depending on its recovery
            // mode.
            if (portion.errorCode != 0) {
                result = new DecodeResult();
                result.success = false;
                result.errorMessage = portion.errorText;
                return result;
            } else {
                byte[] packed = portion.data;
                // The whole portion is unpacked from offset 0 into the buffer from offset 0, so
                // the byte count equals the number of bytes written.
                int unpackedLength = unpackRuns(packed, 0, buffer, 0);
                result = new DecodeResult();
                result.success = true;
                result.byteCount = unpackedLength;
                return result;
            }
        }

        // header 0..127 copies header + 1 literal bytes, -127..-1 repeats the next byte -header + 1 times,
        // any other header is a no-op
        private static int unpackRuns(byte[] source, int sourceOffset, byte[] target, int targetOffset) {
            int sourceIndex = sourceOffset;

            int targetIndex;
            // Stops as soon as the target is full or the source runs out, so truncated input gives
            // partial output rather than an exception. The trailing increment moves past the last
            // byte a run consumed, landing on the next header.
            for(targetIndex = targetOffset; targetIndex < target.length && sourceIndex < source.length; ++sourceIndex) {
                byte header = source[sourceIndex];
                int count;
                if (header >= 0 && header <= 127) {
                    // Example: bytes 02 A B C copy A, B and C. A literal run cut short by the end
                    // of the source copies only the bytes that exist.
                    for(count = 0; count < header + 1 && targetIndex < target.length && sourceIndex + 1 < source.length; ++count) {
                        byte value = source[sourceIndex + 1];
                        ++sourceIndex;
                        target[targetIndex++] = value;
                    }
                } else if (header <= -1 && header >= -127) {
                    // A repeat header at the very end of the source, with no value byte after it,
                    // produces nothing.
                    if (sourceIndex + 1 < source.length) {
                        byte value = source[sourceIndex + 1];
                        ++sourceIndex;

                        // Example: header FE (−2) followed by D writes D three times.
                        for(count = 0; count < -header + 1 && targetIndex < target.length; ++count) {
                            target[targetIndex++] = value;
                        }
                    }
                }
            }

            // For 02 A B C FE D this returns 6.
            return targetIndex - targetOffset;
        }
    }
}
