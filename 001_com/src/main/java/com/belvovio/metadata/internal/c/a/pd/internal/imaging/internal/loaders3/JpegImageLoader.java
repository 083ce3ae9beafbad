/*
 * Decodes a GIF-structured stream into a GifImage. It reads the logical screen descriptor and the
 * optional global palette first, then reads blocks one after another until the stream ends. Each
 * block is handed to whichever opener the registry finds for it. Blocks no opener claims are kept
 * only when they are extensions. The first color profile block is also passed to GifImage
 * separately, and the final byte decides whether a trailer is recorded.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.ImageOpenerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.LogicalScreenDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.ColorProfileSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block.GifUnknownExtension;

public class JpegImageLoader implements ImageLoader {

  /// <summary>
  /// Decodes the specified stream.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <param name="options">The decoding options.</param>
  /// <returns>Raster image instance.</returns>
  @Override
  public RasterImage3 decode(OffsetStream stream, ProgressListener options) {
    // The descriptor has to be read first: its flag and size decide whether a palette follows, and
    // how many entries it has.
    LogicalScreenDescriptor descriptor = LogicalScreenDescriptor.read(stream, false);
    Palette palette = null;
    if (descriptor.hasGlobalColorTable()) {
      palette = GifBlocks.readPalette(stream, descriptor.getColorTableSize());
    }
    SimpleList<GifBlock> blocks = new SimpleList<>();
    boolean hasTrailer = false;
    ColorProfileSegment segment = null;
    while (stream.getPosition() < stream.getLength()) {
      // The last byte is consumed here instead of being treated as a block. After the continue the
      // position equals the length, so the loop ends. hasTrailer stays false when the stream stops
      // early through the break below.
      if (stream.getPosition() == stream.getLength() - 1L) {
        hasTrailer = stream.readSingleByte() == 0x3B;
        continue;
      }
      // The opener is looked up from the base stream, but the block is read through the offset
      // stream, so both must point at the start of the same block.
      ImageOpener opener = ImageOpenerRegistry.findOpener(stream.getBaseStream());
      if (opener != null) {
        GifBlock block = opener.open(stream, palette);
        // Only the first color profile block is remembered. Later ones are still added to the
        // block list but do not replace it.
        if (ValueConverter.isInstanceOf(block, ColorProfileSegment.class) && segment == null) {
          segment = ValueConverter.tryCast(block, ColorProfileSegment.class);
        }
        blocks.addItem(block);
      } else {
        // Unknown block: only extension blocks (0x21) are kept
        byte[] bytes = new byte[2];
        // Both introducer bytes are consumed even when the check fails. A short read or a first
        // byte other than 0x21 ends block parsing and leaves the rest of the stream unread.
        if (stream.read(bytes) != 2 || ValueConverter.toInt(Byte.valueOf(bytes[0]), 6) != 0x21) {
          break;
        }
        // Byte 1 is kept as the extension label, and the sub-block payload is stored raw so it can
        // be preserved without being interpreted.
        byte[] data = GifBlocks.readSubBlocks(stream);
        blocks.addItem(new GifUnknownExtension(bytes[1], data));
      }
    }

    return new GifImage(descriptor, (GifBlock[]) blocks.toArray(new GifBlock[0]), palette, hasTrailer, segment);
  }
}
