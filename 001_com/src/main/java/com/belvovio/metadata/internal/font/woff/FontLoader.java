/*
 * Loads a font by parsing the first file definition of a FontDefinition into a FontProgram, and
 * records in parsedLength how many bytes the parse advanced the reader.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.IO.EndOfStreamException2;

/**
 * Loads font descriptor into memory
 */
class FontLoader extends FontLoaderBase {

	private FontProgram font;
	private ParagraphStyle source;

	public FontLoader() {
	}

	@Override
	public Font load(FontDefinition fontDefinition) {
		try {
			source = fontDefinition.getFileDefinitions()[0];
			font = new FontProgram(fontDefinition);

			super.parsedLength = 0;
			parseFont();

		} catch (EndOfStreamException2 ex) {
			// In tolerant mode an early end of stream is swallowed, and load returns the
			// FontProgram built before parsing, since font is reassigned only when parse returns.
			if (CurrentPlatform.getInstance().getParsingMode() != CurrentPlatform.ParsingMode.Tolerant) {
				throw new FontParseException("Unexpected font parsing exception", ex);
			}
		} catch (InvalidFontException parseError) {
			// Invalid-font errors pass through unwrapped; this handler has to stay ahead of the
			// RuntimeException one.
			throw parseError;
		} catch (RuntimeException ex) {
			throw new FontParseException("Unexpected font parsing exception", ex);
		}

		return font;
	}

	private void parseFont() {
		// Reading starts at the source's own offset, and the reader is disposed even when parsing
		// throws.
		LayoutHelper r = new LayoutHelper(source.getSource(), source.getSource().getOffset());
		try {
			long start = r.getPosition();
			font = new FontParser(r, font).parse();
			super.parsedLength = r.getPosition() - start;
		} finally {
			if (r != null) r.dispose();
		}
	}
}
