/*
 * Reads the trailer of a text cross-reference table. It expects the "trailer" keyword alone on its
 * line, then parses the next object and requires it to be a dictionary, which it wraps in a
 * Trailer. Each missing or wrong part raises PdfFormatException instead of returning null.
 */
package com.belvovio.metadata.internal.ext.lib.psd.internal.xref;

import com.belvovio.metadata.internal.ext.lib.psd.StreamSource;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.ext.lib.psd.internal.crossref.Trailer;
import com.belvovio.metadata.internal.ext.lib.psd.internal.exceptions.PdfFormatException;
import com.belvovio.metadata.internal.ext.lib.psd.internal.helpers.StreamTextReader;
import com.belvovio.metadata.internal.ext.lib.psd.internal.lexing.Tokenizer;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.ext.lib.psd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ObjectParser;
import com.belvovio.metadata.internal.ext.lib.psd.internal.parsing.ParseContext;

/**
 * The Trailer reader class
 */
public final class XrefTrailerReader {
    /**
     * Reads the trailer.
     *
     * @return The trailer.
     */
    public static Trailer readTrailer(StreamSource reader, ParseContext context) {
        context.skipWhitespace(reader);
        String line = StreamTextReader.readUntil(reader, new String[]{"\r", "\n"}, false);
        // Only a line exactly equal to "trailer" is accepted; a line with anything else beside the
        // keyword is rejected.
        if (!"trailer".equals(line)) {
            throw new PdfFormatException("'trailer' section has not been found.");
        }

        context.skipWhitespace(reader);
        PdfObject trailerObj = ObjectParser.parse(new Tokenizer(reader), context);
        if (trailerObj == null) {
            throw new PdfFormatException("'trailer' section has no content.");
        }

        // A null result from ByteRounder.as is treated as content that is not a dictionary.
        PdfDictionary trailerDic = ByteRounder.as(trailerObj, PdfDictionary.class);
        if (trailerDic == null)
            throw new PdfFormatException("'trailer' section content is not a dictionary object.");

        return new Trailer(trailerDic);
    }
}
