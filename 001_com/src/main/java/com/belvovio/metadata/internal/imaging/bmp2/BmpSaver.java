/*
 * Writes one image region to a stream as a single-page BMP. The base saver calls writeImage with
 * the layout options, the source pixels and the bounds to save. writeImage checks the palette and
 * compression, fills a BmpHeaderWriter with size, depth, resolution and data offset, and then
 * passes the header, palette and source to BmpImage.write. Multi-page output is refused, streaming
 * is reported as supported, and the unsupported-path hook always throws.
 */
package com.belvovio.metadata.internal.imaging.bmp2;

import com.belvovio.metadata.internal.common.api.imaging.Image;
import com.belvovio.metadata.internal.common.api.imaging.Image3;
import com.belvovio.metadata.internal.common.api.imaging.Rectangle;
import com.belvovio.metadata.internal.common.api.imaging.ResolutionInfo;
import com.belvovio.metadata.internal.common.api.imaging.SaveOptions;
import com.belvovio.metadata.internal.common.api.imaging.SeekableStream;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.LayoutOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.common.api.imaging.internal.bmpio.BmpHeaderWriter;
import com.belvovio.metadata.internal.common.api.imaging.internal.core.FloatMath;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.MathUtils;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.bmp.BmpCompressed;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.bmp.BmpCompression;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.bmp.BmpImage;
import com.belvovio.metadata.internal.common.api.imaging.system.io.Stream;

public class BmpSaver extends BaseSaver {
   @Override
   protected String formatName() {
      return "Bmp";
   }

   @Override
   protected boolean supportsMultiPage(Image image, SaveOptions options) {
      return false;
   }

   @Override
   protected boolean supportsStreaming() {
      return true;
   }

   @Override
   protected void writeNotSupported(Image image, Stream stream, SaveOptions options, Rectangle bounds) {
      throw new NotSupportedException();
   }

   @Override
   protected void writeImage(Image.Part part, Image3 source, Stream stream, SaveOptions saveOptions, Rectangle bounds) {
      LayoutOptions options = (LayoutOptions)ColorMath.cast(saveOptions, LayoutOptions.class);
      // Depths of 8 bits or less index into a palette, so a missing palette is rejected before any
      // stream is wrapped or written.
      if (options.getBitsPerPixel() <= 8 && options.getPalette() == null) {
         throw new RecordException("Palette must be specified for images with 8 bits per pixel or less.", "optionsBase");
      } else {
         // The finally block closes this wrapper, so it is closed whether writing succeeds or
         // throws.
         SeekableStream output = new SeekableStream(stream);

         try {
            // A header info that is a BmpCompressed instance seeds the header; any other header
            // info leads to a header built from the compression and bit depth in the options.
            BmpHeaderWriter header = (BmpHeaderWriter)(ColorMath.isInstance(options.getHeaderInfo(), BmpCompressed.class) ? new BmpHeaderWriter(options.getHeaderInfo()) : new BmpHeaderWriter(options.getCompression(), options.getBitsPerPixel()));
            header.begin();
            header.setHeight(bounds.getHeight());
            header.setWidth(bounds.getWidth());
            header.setCompression(options.getCompression());
            // The mask keeps the low 16 bits of the depth, so a value such as 24 passes through
            // unchanged.
            header.setBitsPerPixel(options.getBitsPerPixel() & '\uffff');
            // Compression values 0, 3 and 6 are accepted directly. Any other value is accepted
            // only if the header reports a bitfield or compression mask; otherwise a
            // NotSupportedException naming the type is thrown.
            if (options.getCompression() != 0L && options.getCompression() != 3L && options.getCompression() != 6L
                    && !header.hasBitfieldMask() && !header.hasCompressionMask()) {
               String message = StringConcat.concat(new String[]{"Unsupported compression type specified: ", BmpCompression.toString(BmpCompression.class, options.getCompression()), ". ", "Supported compression types are RGB, Bitfield, DXT, RLE4 & RLE8 for 4 & 8 bit images."});
               throw new NotSupportedException(message);
            }

            ResolutionInfo resolution = options.getResolution();
            if (resolution != null) {
               // Each resolution is rounded to the nearest integer and clamped before it is
               // stored. With no resolution in the options, the header keeps the values it already
               // has.
               header.setHorizontalResolution(ColorMath.toLong(MathUtils.clamp(FloatMath.round(resolution.getHorizontalResolution()))));
               header.setVerticalResolution(ColorMath.toLong(MathUtils.clamp(FloatMath.round(resolution.getVerticalResolution()))));
            }

            // The depth picks the header layout: indexed depths get a data offset past the
            // palette, direct-color depths zero the color counts, and any other depth is rejected.
            switch(options.getBitsPerPixel()) {
            case 1:
            case 4:
            case 8:
               // File header (14) + info header (40) + 4 bytes per palette entry.
               header.setDataOffset(options.getPalette().getEntriesCount() * 4L + 14L + 40L & 0xffffffffL);
               break;
            case 16:
            case 24:
            case 32:
               // Direct-color images use no palette, so colors used and important colors are both
               // set to zero.
               header.setColorsUsed(0L);
               header.setImportantColors(0L);
               break;
            default:
               // This is reached for a depth such as 2 that passed the palette check but is not
               // one of the six listed values.
               throw new ArgumentException("optionsBase", StringConcat.format("Invalid BitsPerPixel value is specified: {0}. Expected value: 1, 4, 8, 16, 24, 32.", new Object[]{options.getBitsPerPixel()}));
            }

            // Every header field is set before this call, which takes the header, the palette and
            // the bounds together.
            BmpImage.write(source, output, header, options.getPalette(), bounds);
            // The flush runs while holding the stream's sync root, so it cannot interleave with
            // other code that locks the same object.
            synchronized(output.getSyncRoot()) {
               output.flush();
            }
         } finally {
            output.close();
         }

      }
   }
}
