/*
 * Reads a whole Type 1 font program as ASCII text, finds the /FontName value with a regular
 * expression and wraps it, together with the source, in a FontDescriptor that uses it for both
 * names. A FontFormatException passes through parse unchanged, while any other runtime error is
 * wrapped in a FontParsingException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.regex.MatchCollection;
import com.belvovio.metadata.internal.c.a.i.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class Type1FontParser {
    private StreamSource fontSource;
    private FontDescriptor result;
    // Captures the value of the /FontName entry in the font program text
    private static Regex fontNamePattern = new Regex("\\/FontName[^\\/]*?\\/((.)*?)((\\Wdef)|(\\Wreadonly def))", 0);

    public Type1FontParser() {
    }

    public FontDescriptor parse(StreamSource fontSource) {
        try {
            this.fontSource = fontSource;
            this.checkHeader();
            this.extractFontName();
            return this.result;
        } catch (FontFormatException e) {
            throw e;
        } catch (RuntimeException ex) {
            throw new FontParsingException("Unexpected font parsing exception", ex);
        }
    }

    private void checkHeader() {
    }

    private void extractFontName() {
        String fontName = StringHelper.empty;
        Stream2 stream = this.fontSource.getStream();

        try {
            // Rewinds first so the full program is read, whatever position earlier readers left
            // behind.
            stream.setPosition(0L);
            byte[] bytes = new byte[(int) stream.getLength()];
            stream.read(bytes, 0, (int) stream.getLength());
            String text = Encoding.getAscii().getString(bytes);
            MatchCollection matches = fontNamePattern.match(text);
            // With no match the name stays the empty string, and the descriptor is still built.
            if (matches.getCount() > 0) {
                fontName = matches.getMatch(0).getGroups().getGroup(1).getValue();
            }

            this.result = new FontDescriptor(fontName, fontName, FontFormat.Type1, new StreamByteSource(this.fontSource));
        } finally {
            // The stream is closed only when the source asks for it; otherwise it stays open for
            // its owner.
            if (this.fontSource != null && this.fontSource.needsClose()) {
                stream.close();
            }

        }

    }
}
