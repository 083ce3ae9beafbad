/*
 * Decodes TIFF strips compressed with PackBits run-length coding. setup must run before
 * decodeStrip, because it binds a PackBitsReader to the strip stream. Each decodeStrip call then
 * pulls one chunk from that stream and expands it into the caller's buffer. The expansion never
 * writes past the requested length.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.ChunkResult;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry2.DecodeResult;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.pipeline.ChunkSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.sizing.SizeCalculator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.strips.StripStreamReader;

public class PackBitsStripDecoder extends TiffStripDecoder {
    private PackBitsReader reader;

    public PackBitsStripDecoder(SizeCalculator c, int i, int s, PixelOptions p) {
        super(c, i, s, p);
    }

    @Override
    protected void setup(StripStreamReader stripReader) {
        this.reader = new PackBitsReader(stripReader);
    }

    @Override
    protected DecodeResult decodeStrip(byte[] b, int i) {
        // unpackPackBits stops at dest.length, so a shorter request is decoded into a scratch
        // array of exactly that size. For example, a 4096-byte buffer with a request of 1000 uses
        // a 1000-byte array. A request of b.length or more decodes straight into b.
        byte[] target = i < b.length ? new byte[i] : b;
        DecodeResult result = this.reader.decode(target);
        // Only byteCount bytes are copied back. On failure b is left untouched.
        if (target != b && result.success) {
            System.arraycopy(target, 0, b, 0, result.byteCount);
        }
        return result;
    }

    private static class PackBitsReader {
        private ChunkSource source;

        public PackBitsReader(ChunkSource source) {
            this.source = source;
        }

        public DecodeResult decode(byte[] b) {
            DecodeResult result = new DecodeResult();
            // Exactly one chunk is consumed per call. Any non-zero status becomes a failed result
            // that carries the chunk's error text, with byteCount left unset.
            ChunkResult res = this.source.read().copy();
            if (res.status != 0) {
                DecodeResult result2 = new DecodeResult();
                result2.success = false;
                result2.error = res.error;
                return result2;
            }
            // Expansion starts at the beginning of both the chunk and the buffer, and the number
            // of bytes written becomes byteCount.
            int bytesCopied = unpackPackBits(res.data, 0, b, 0);
            result.success = true;
            result.byteCount = bytesCopied;
            return result;
        }

        private static int unpackPackBits(byte[] source, int srcOffset, byte[] dest, int dstOffset) {
            int endS = dest.length;
            int len = source.length;
            int s = srcOffset;
            int i = dstOffset;
            // Stops as soon as the destination is full or the source runs out. Source bytes left
            // over at that point are dropped, and a short source leaves the tail of dest
            // unwritten.
            while (i < endS && s < len) {
                int headerPos = s;
                s++;
                byte n = source[headerPos];
                if (n >= 0 && n <= Byte.MAX_VALUE) {
                    // literal run of n + 1 bytes
                    int literalCount = n + 1;
                    int cnt = 0;
                    // A literal run cut short by the end of the source or of dest copies only what
                    // fits. For example, header 2 followed by only two bytes writes those two.
                    while (cnt < literalCount && i < endS && s < len) {
                        int srcPos = s;
                        s++;
                        int dstPos = i;
                        i++;
                        dest[dstPos] = source[srcPos];
                        cnt++;
                    }
                } else if (n > -1 || n < -127) {
                    // -128 is a no-op: the next byte is read as a header
                } else {
                    // next byte repeated -n + 1 times
                    if (s >= len) {
                        break;
                    }
                    int valuePos = s;
                    s++;
                    byte repeat = source[valuePos];
                    // For example, header -2 followed by 0x41 writes 0x41 three times. The run is
                    // clipped at the end of dest.
                    for (int cnt2 = 0; cnt2 < (-n) + 1 && i < endS; cnt2++) {
                        int dstPos = i;
                        i++;
                        dest[dstPos] = repeat;
                    }
                }
            }
            // The count is relative to dstOffset, which decode always passes as 0.
            return i - dstOffset;
        }
    }
}
