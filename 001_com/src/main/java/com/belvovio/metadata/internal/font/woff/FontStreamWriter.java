/*
 * Writes a font's source bytes to the output through a FontDataWriter. For a LazyFont it first
 * ensures the .notdef glyph is in the glyph state. It then copies the glyph table header and glyph
 * range into a scratch memory stream, reads the global subroutine INDEX and runs charstring
 * processing into a TableDirectory. In both branches the bytes written are the whole stream of the
 * owner's first file definition, and each reader, writer and stream is disposed in a finally
 * block.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.io.EmfPlusReader;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.system.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

/**
 * Writes the font to the output stream
 */
class FontStreamWriter extends FontWriterBase {
	@Override
	public void write() {
		LazyFont lazy = ColorMath.tryCast(target, LazyFont.class);
		if (lazy != null) {
			FontDataWriter writer = new FontDataWriter(super.output, false);
			try {
				LazyFont lazyFont = (LazyFont) super.target;
				FontProgram font = (FontProgram) lazy.getFont();
				// Adds .notdef to the glyph state when it is absent, so the state contains it
				// after this call.
				if (!lazyFont.getState().contains(GlyphKey.getNotDef()))
					lazyFont.getState().add(GlyphKey.getNotDef());

				MemoryStream2 memory = new MemoryStream2();
				try {
					LayoutHelper r = new LayoutHelper(super.target.getOwner().getFileDefinitions()[0].getSource(), 0);
					try {
						TableDirectory tableDirectory = new TableDirectory();

						byte[] buf = r.readBytes(font.getGlyphTable().getHeader().getHeaderSize().getValue());
						memory.write(buf, 0, buf.length);

						// The range end is inclusive, hence the + 1: a range from 100 to 149 reads
						// 50 bytes.
						buf = r.readBytes((int) (font.getGlyphTable().getRange().getEnd() - font.getGlyphTable().getRange().getStart() + 1L));
						memory.write(buf, 0, buf.length);

						IndexReader indexReader = new IndexReader(r);
						CffIndex globalSubrIndex = new CffIndex();
						// The INDEX is read from the position right after the header and range
						// bytes just copied.
						indexReader.read(globalSubrIndex);

						CharStringFont charstringFont = new CharStringFont();
						charstringFont.process(tableDirectory, globalSubrIndex);
					} finally {
						if (r != null) r.dispose();
					}
				} finally {
					if (memory != null) memory.dispose();
				}

				EmfPlusReader reader = new EmfPlusReader(super.target.getOwner().getFileDefinitions()[0].getSource().getStream());
				byte[] bytes;
				try {
					// The bytes written are the whole source stream, read in one call sized by the
					// stream length.
					bytes = reader.readBytes((int) (reader.getBaseStream().getLength()));
				} finally {
					if (reader != null) reader.dispose();
				}
				writer.write(bytes);
			} finally {
				if (writer != null) writer.dispose();
			}
		} else {
			FontDataWriter writer = new FontDataWriter(super.output, false);
			try {
				// Targets that aren't a LazyFont skip glyph processing and copy the first file
				// definition's stream directly.
				Stream2 stream = super.target.getOwner().getFileDefinitions()[0].getSource().getStream();
				EmfPlusReader reader = new EmfPlusReader(stream);
				byte[] bytes;
				try {
					bytes = reader.readBytes((int) (stream.getLength()));
				} finally {
					if (reader != null) reader.dispose();
				}
				writer.write(bytes);
			} finally {
				if (writer != null) writer.dispose();
			}
		}
	}
}
