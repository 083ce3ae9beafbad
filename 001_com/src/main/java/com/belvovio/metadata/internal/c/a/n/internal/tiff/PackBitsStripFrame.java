/*
 * Supplies a PackBits decompressor to the StripFrame strip reader. initDecoder wraps the strip
 * context as the block source, and each decodeStrip call takes one segment from it and unpacks its
 * run-length data into the caller's buffer, capped at the requested count. A segment error comes
 * back as a failed Options whose label carries the error message.
 */
package com.belvovio.metadata.internal.c.a.n.internal.tiff;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.ifd.IfdDirectory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pipeline.BlockSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.strips.StripContext;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSegment;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.Options;

public class PackBitsStripFrame extends StripFrame
{
    private PackBitsDecoder decoder;

    /** Initializes a new instance of the PackBitsStripFrame class. */
    public PackBitsStripFrame(IfdDirectory directory, int width, int height, ImageOptions recovery)

    {
        super(directory, width, height, recovery);
    }

    @Override
    protected void initDecoder(StripContext context)
    {
        this.decoder = new PackBitsDecoder(context);
    }

    @Override
    protected Options decodeStrip(byte[] imageData, int count)
    {
        // A smaller array caps the output when fewer bytes are wanted than the buffer holds. For
        // example, a count of 100 with a 4096-byte buffer unpacks at most 100 bytes, and on
        // success those bytes are copied back to the front of imageData.
        byte[] target = count < imageData.length ? new byte[count] : imageData;
        Options result = this.decoder.decode(target);
        if (target != imageData && result.flag)
        {
            System.arraycopy(target, 0, imageData, 0, result.count);
        }
        return result;
    }

    private static class PackBitsDecoder
    {
        private BlockSource blockSource;

        public PackBitsDecoder(BlockSource blockSource)
        {
            this.blockSource = blockSource;
        }

        public Options decode(byte[] buffer)
        {
            new Options();
            int offset = 0;
            ByteSegment segData = this.blockSource.getSegment().copy();

            if (segData.errorCode != 0)
            {
                Options z = new Options();
                z.flag = false;
                z.label = segData.errorMessage;
                return z;
            }

            offset = unpackBits(segData.data, offset, buffer, 0);

            Options z2 = new Options();
            z2.flag = true;
            z2.count = offset;
            return z2;
        }

        /**
         * Stops when the output is full or the source runs out, and returns the number of bytes
         * written.
         */
        private static int unpackBits(byte[] src, int srcOffset, byte[] dst, int dstOffset)
        {
            int sp = srcOffset;
            int dp = dstOffset;
            int da = dst.length;
            int sa = src.length;

            while (dp < da && sp < sa)
            {
                // A header of 0..127 copies the next n+1 bytes literally, so 2 copies 3 bytes. A
                // header of -1..-127 repeats the next byte 1-n times, so -3 gives 4 copies. A
                // header of -128 fits neither branch and is skipped.
                byte n = src[sp++];
                if (n >= 0 && n <= 0x7F)
                {
                    // copy next n + 1 bytes literally
                    for (int i = 0; i < n + 1; i++)
                    {
                        // A literal run cut short by either array's end copies only what fits.
                        if (dp < da && sp < sa)
                            dst[dp++] = src[sp++];
                    }
                }
                else if (n <= -1 && n >= -127)
                {
                    // replicate the next input byte
                    // -n + 1 times, for 2...128 times
                    if (sp >= sa)
                        break;
                    byte b = src[sp++];
                    for (int i = 0; i < -n + 1 && dp < da; i++)
                        dst[dp++] = b;
                }
            }

            return dp - dstOffset;
        }
    }
}
