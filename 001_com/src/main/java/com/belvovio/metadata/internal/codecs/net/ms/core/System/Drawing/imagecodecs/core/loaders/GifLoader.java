/*
 * Parses a GIF stream into a GifImage. It reads the header and, when the header reports one, a
 * color table, then walks the rest of the stream block by block until the end or an unrecognized
 * byte. Each block goes to the parser GifBlockFactory picks by its first byte, along with the
 * color table, and the first graphic control block is also kept apart for the image.
 */
package com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.metadata.internal.codecs.net.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.StreamHandle;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.ExtensionBlock;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks.GifGraphicControlBlock;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlockFactory;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlockParser;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifHeader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifImage;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.interfaces.Palette;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.RasterBase;
import com.belvovio.metadata.internal.codecs.net.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.metadata.internal.codecs.net.ms.lang.Operators;

public class GifLoader {
	public RasterBase load(StreamHandle stream, LoadOptions loadOptions) {
		GifHeader header = GifHeader.read(stream, false);
		// Stays null when the header has no color table; block parsers then receive null.
		Palette palette = null;
		if (header.hasColorTable())
			palette = GifPaletteReader.readPalette(stream, header.getColorTableSize());
		
		GenericList<GifBlock> blocks = new GenericList<>();

		boolean seenTrailer = false;
		GifGraphicControlBlock graphicControlBlock = null; 
		
		while (stream.getPosition() < stream.getLength()) {			
			// Only the very last byte is checked for the GIF trailer value 0x3B; reading it moves
			// the position to the end, which ends the loop.
			if (stream.getPosition() == stream.getLength() - 1) {
				seenTrailer = stream.readByte() == 0x3B;
			}
			else {
				GifBlockParser blockParser = GifBlockFactory.getParser(stream.peekByte());

				if (blockParser != null) {
					GifBlock block = blockParser.readBlock(stream, palette);
					// Only the first graphic control block is kept here; later ones are still
					// added to the list.
					if (Operators.is(block, GifGraphicControlBlock.class) && graphicControlBlock == null) {
						graphicControlBlock = Operators.as(block, GifGraphicControlBlock.class);
					}
					blocks.addItem(block);
				}
				else {
					// With no parser, two bytes are read: an extension introducer 0x21 and a
					// label. The data sub-blocks after them become a generic ExtensionBlock; a
					// short read or any other first byte stops parsing and keeps the blocks read
					// so far.
					byte[] cm = new byte[2];
					if (stream.read(cm) == 2 && Operators.unboxToInt(cm[0], 6) == Operators.unboxToInt((byte)0x21, 6)) {
						byte[] array = GifPaletteReader.readDataSubBlocks(stream);
						blocks.addItem(new ExtensionBlock(cm[1], array));
					}
					else {
						break;
					}
				}
			}
		}
		
		return new GifImage(header, blocks.toArray(new GifBlock[0]), palette, seenTrailer, graphicControlBlock);
	}
}
