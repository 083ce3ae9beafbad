/*
 * Simple TrueType font resource that builds its own font descriptor and, only in PDF/A documents,
 * keeps a GlyphEncoder. markUsedChars passes every marked character through that encoder, and
 * writeStream saves its data into the font stream. Both overrides do the encoder step first and
 * then defer to the FontBase version. The base font name carries no prefix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.GlyphEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class SimpleTrueTypeFont extends FontBase {
    private GlyphEncoder encoder;

    public SimpleTrueTypeFont(PdfDocument document, int flags, FontMetrics metrics, int fontType) {
        super(document, flags, metrics, fontType);

        setDescriptor(new FontDescriptor(document, this));
        // Starts the first character at MAX_CHAR and sizes the used-character table with one entry
        // for each code from 0 to MAX_CHAR.
        setFirstChar((char) MAX_CHAR);
        setUsedChars(new boolean[MAX_CHAR + 1]);
        // encoder stays null outside PDF/A; every later use checks isSubsetting first, which
        // relies on the document's PDF/A setting not changing.
        if (isSubsetting()) {
            encoder = new GlyphEncoder(metrics, false, false);
        }
    }

    @Override
    public String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void writeStream(Stream stream) {
        if (isSubsetting()) {
            // The encoder output goes into the stream before the FontBase version runs.
            encoder.save(stream, true, false);
        }

        super.writeStream(stream);
    }

    private boolean isSubsetting() {
        return document.isPdfACompliant();
    }

    @Override
    public void markUsedChars(String text) {
        if (isSubsetting()) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                encoder.encode(c);
            }
        }

        super.markUsedChars(text);
    }

    @Override
    protected String buildBaseFontName() {
        TextBuilder builder = new TextBuilder();
        builder.append(getFontName());

        if (isBold() && isItalic()) {
            builder.append(",BoldItalic");
        } else if (isBold()) {
            builder.append(",Bold");
        } else if (isItalic()) {
            builder.append(",Italic");
        }

        return builder.replace(" ", "").toString();
    }
}
