/*
 * Writes one image frame as BMP data into a stream. The frame overload first checks the options,
 * then builds a header from the options' header source, or else from compression and bit depth. It
 * fills in size, compression, depth, resolution and the pixel data offset, then hands the frame,
 * header, palette and bounds to the BMP writer. The stream is wrapped in a container that is
 * flushed under its sync root and closed in a finally block. The overload without a frame state
 * always throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.ImageOptionsBase;
import com.belvovio.metadata.internal.streams2.Rectangle;
import com.belvovio.metadata.internal.streams2.ResolutionSetting;
import com.belvovio.metadata.internal.streams2.aG;
import com.belvovio.metadata.internal.streams2.as;
import com.belvovio.metadata.internal.c.a.i.imageoptions.BmpOptions;
import com.belvovio.metadata.internal.imaging.pixels.bQ;
import com.belvovio.metadata.internal.c.a.i.internal.psd.T;
import com.belvovio.metadata.internal.c.a.i.internal.psd.k;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.W;

public class BmpExporter extends k
{

    @Override
    protected String a()
    {
        return "Bmp";
    }

    @Override
    protected boolean d(com.belvovio.metadata.internal.streams2.T image, ImageOptionsBase options)
    {
        return false;
    }

    @Override
    protected boolean b()
    {
        return true;
    }

    @Override
    protected void a(com.belvovio.metadata.internal.streams2.T image, com.belvovio.metadata.internal.c.a.i.system.io.e stream, ImageOptionsBase options, Rectangle bounds)
    {
        // Always throws, so anything using this exporter must go through the overload that takes a
        // frame state.
        throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.o();
    }

    @Override
    protected void a(T.a state, final as frame, com.belvovio.metadata.internal.c.a.i.system.io.e stream, ImageOptionsBase options, Rectangle bounds)
    {
        BmpOptions bmpOptions = com.belvovio.metadata.internal.c.a.i.internal.qE.c.a(options, BmpOptions.class);
        // Depths of 8 bits or less index into a palette, so one is required. This check runs
        // before the stream is wrapped, so nothing is written when it fails.
        if (bmpOptions.getBitsPerPixel() <= 8 && bmpOptions.getPalette() == null)
        {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.c("Palette must be specified for images with 8 bits per pixel or less.", "optionsBase");
        }
        else
        {
            aG container = new aG(stream);

            try
            {
                // If the options carry a header source of the checked BMP type, the header is
                // built from it. Otherwise it is built from the compression and bit depth alone.
                com.belvovio.metadata.internal.c.a.i.internal.bt.g header = com.belvovio.metadata.internal.c.a.i.internal.qE.c.b(bmpOptions.fDv(), com.belvovio.metadata.internal.c.a.i.fileformats.bmp.c.class)
                        ? new com.belvovio.metadata.internal.c.a.i.internal.bt.g(bmpOptions.fDv())
                        : new com.belvovio.metadata.internal.c.a.i.internal.bt.g(bmpOptions.getCompression(), bmpOptions.getBitsPerPixel());

                header.s();
                header.c(bounds.getHeight());
                header.b(bounds.getWidth());
                header.b(bmpOptions.getCompression());
                // The bit depth is masked to its low 16 bits before being passed; for example, 24
                // stays 24.
                header.d(bmpOptions.getBitsPerPixel() & '\uffff');

                // Compression codes 0, 3 and 6 pass at once. Any other code passes only if one of
                // the header's two checks holds; otherwise the exception names the code.
                if (bmpOptions.getCompression() != 0L && bmpOptions.getCompression() != 3L && bmpOptions.getCompression() != 6L && !header.q() && !header.fQE())
                {
                    throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.o(com.belvovio.metadata.internal.c.a.i.internal.arrays.B.a(new String[] {"Unsupported compression type specified: ", com.belvovio.metadata.internal.c.a.i.fileformats.bmp.a.toString(com.belvovio.metadata.internal.c.a.i.fileformats.bmp.a.class, bmpOptions.getCompression()), ". ", "Supported compression types are RGB, Bitfield, DXT, RLE4 & RLE8 for 4 & 8 bit images."}));
                }

                // Resolution is optional. When it is absent, this method sets nothing for it.
                ResolutionSetting resolution = bmpOptions.getResolutionSettings();
                if (resolution != null)
                {
                    // The horizontal and vertical values go through the same conversion chain
                    // before reaching the header.
                    header.e(com.belvovio.metadata.internal.c.a.i.internal.qE.c.e(W.d(bQ.b(resolution.getHorizontalResolution()))));
                    header.f(com.belvovio.metadata.internal.c.a.i.internal.qE.c.e(W.d(bQ.b(resolution.getVerticalResolution()))));
                }

                // Only 1, 4, 8, 16, 24 and 32 are accepted. The listed cases and every other value
                // fall into default and throw; for example, 15 throws.
                switch(bmpOptions.getBitsPerPixel()) {
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    default:
                        throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.e("optionsBase", com.belvovio.metadata.internal.c.a.i.internal.arrays.B.a("Invalid BitsPerPixel value is specified: {0}. Expected value: 1, 4, 8, 16, 24, 32.", new Object[] {Integer.valueOf(bmpOptions.getBitsPerPixel())}));
                    case 16:
                    case 24:
                    case 32:
                        // Depths of 16 bits and up pass zero to both of these header calls and set
                        // no palette offset.
                        header.c(0L);
                        header.d(0L);
                        break;
                    // Worked example: a 256-entry palette gives 256*4 + 14 + 40 = 1078. The mask
                    // keeps the result in the unsigned 32-bit range.
                    case 1:
                    case 4:
                    case 8:
                        // Pixel data follows the 14-byte file header, the 40-byte info header and the palette.
                        header.a(bmpOptions.getPalette().getEntriesCount() * 4L + 14L + 40L & 0xFFFFFFFFL);
                }

                // The palette can be null here only for depths above 8, because of the check at
                // the top.
                com.belvovio.metadata.internal.c.a.i.fileformats.bmp.f.a(frame, container, header, bmpOptions.getPalette(), bounds);
                // Flushing while holding the container's sync root keeps other users of the same
                // lock from interleaving with the flush.
                Object syncRoot = container.getSyncRoot();
                synchronized(syncRoot) {
                    container.flush();
                }
            } finally {
                // Closing in finally releases the container even when header building, validation
                // or writing throws.
                container.close();
            }

        }
    }
}
