/*
 * Builds a FontDescriptor for a Type 1 font by scanning its raw bytes for the /FontName entry.
 * parse stores the stream source, runs an empty reset step, then calls readFontName. That method
 * reads the whole stream as ASCII text, takes the first matching name and creates a Type1
 * descriptor, passing that name as both of its name arguments.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class Type1FontParser implements com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontParser
{
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontStream source;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor font;

    /**
     * Group 1 captures the text between the slash after /FontName and the following def or
     * readonly def; for "/FontName /Helvetica def" it yields "Helvetica".
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser fontNamePattern =
            new com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser("\\/FontName[^\\/]*?\\/((.)*?)((\\Wdef)|(\\Wreadonly def))",
                    0);

    public Type1FontParser()
    {
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor parse(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontStream source)
    {
        try
        {
            this.source = source;

            reset();

            readFontName();

            return font;
        }
        catch (com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontException fe)
        {
            // Font errors pass through unchanged; any other runtime failure is wrapped, so callers
            // see a FontParsingException.
            throw fe;
        }
        catch (RuntimeException ex)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontParsingException("Unexpected font parsing exception", ex);
        }
    }

    private void reset()
    {
    }

    private void readFontName()
    {
        String fontName = StringHelper.Empty;
        com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream stream = this.source.getStream();

        try
        {
            // Reading starts at the beginning, wherever earlier readers left the stream.
            stream.setPosition(0);
            byte[] encodeData = new byte[(int) stream.getLength()];
            stream.read(encodeData, 0, (int) stream.getLength());

            String fontFileContent = com.belvovio.metadata.internal.c.a.pd.internal.text.CodePageEncoding.getAscii().
                    getString(encodeData);
            com.belvovio.metadata.internal.c.a.pd.internal.regex.MatchList matches = fontNamePattern.findAll(fontFileContent);

            // Without a match the descriptor is still created, using the initial
            // StringHelper.Empty value as its name.
            if (matches.getCount() > 0)
            {
                fontName = matches.get(0).getGroups().get(1).getValue();
            }

            font = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor(fontName, fontName,
                    com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType.Type1, new FontStreamSource(this.source));
        }
        finally
        {
            // The stream is closed only when the source owns it, and this runs even if parsing
            // throws.
            if (this.source != null && this.source.ownsStream())
            {
                stream.close();
            }
        }
    }
}
