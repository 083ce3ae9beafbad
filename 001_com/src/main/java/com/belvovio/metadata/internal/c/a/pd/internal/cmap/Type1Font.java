/*
 * Represents a loaded Type 1 font. It wraps a FontProgramData holding the parsed program and
 * exposes names, style flags, glyph ids and built glyphs through the FontLoader contract. The char
 * map, glyph table and both encodings are created lazily on first request, each under its own lock
 * with a double null check. Glyphs are produced on demand by running the glyph's char string
 * through a CharStringInterpreter whose handler fills a new Glyph. The public name setters throw;
 * names are changed through package-private setters that write into the program's char-string
 * data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class Type1Font extends com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontLoader
{
    /**
     * Every name, metric and glyph query reads through this object, so replacing it with
     * setProgram changes all later answers.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontProgramData program;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphCharMap charMap;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1GlyphTable glyphTable;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor fontSource;

    /**
     * One buffer reused for every glyph build; getGlyphByIndex locks on it so only one char string
     * is loaded and executed at a time.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.skipComments glyphBuffer;

    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Double> widths;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection encoding;

    private com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection unicodeEncoding;

    /**
     * One lock per lazily built member, so building the char map never waits on building an
     * encoding or the glyph table.
     */
    private Object encodingLock = new Object();
    private Object unicodeLock = new Object();
    private Object tableLock = new Object();
    private Object glyphLock = new Object();

    Type1Font(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor fontSource)
    {
        this.program = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontProgramData();
        this.glyphBuffer = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.skipComments();
        this.fontSource = fontSource;

        this.widths = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Double>();
    }

    com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontProgramData getProgram()
    {
        return this.program;
    }

    void setProgram(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontProgramData value)
    {
        this.program = value;
    }

    com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Double> getWidths()
    {
        return this.widths;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType getFontType()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType.Type1;
    }

    @Override
    public String getFontName()
    {
        return this.getProgram().getCharStrings().getFontName();
    }

    @Override
    public void setFontName(String value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the value that getFontName returns, not the one getFamilyName returns; setStyleName
     * is the setter that feeds getFamilyName.
     */
    void setFamilyName(String value)
    {
        this.getProgram().getCharStrings().setFontName(value);
    }

    @Override
    public String getName()
    {
        return this.getProgram().getName();
    }

    @Override
    public void setFullName(String value)
    {
        throw new UnsupportedOperationException();
    }

    void setName(String value)
    {
        this.getProgram().setName(value);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection getEncoding()
    {
        if (this.encoding == null)
        {
            synchronized (this.encodingLock)
            {
                if (this.encoding == null)
                {
                    // Both encodings are created with the program name as it stands at first
                    // access; renaming afterwards does not rebuild an encoding that already
                    // exists.
                    this.encoding = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection(this.getName());
                }
            }
        }

        return this.encoding;
    }

    @Override
    void setEncoding(com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection value)
    {
        this.encoding = value;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection getUnicodeEncoding()
    {
        if (this.unicodeEncoding == null)
        {
            synchronized (this.unicodeLock)
            {
                if (this.unicodeEncoding == null)
                {
                    this.unicodeEncoding = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection(this.getName());
                }
            }
        }

        return this.unicodeEncoding;
    }

    @Override
    void setUnicodeEncoding(com.belvovio.metadata.internal.c.a.pd.internal.cmap.NameCollection value)
    {
        this.unicodeEncoding = value;
    }

    @Override
    public String getFamilyName()
    {
        return this.getProgram().getCharStrings().getFamilyName();
    }

    @Override
    public void setPostScriptName(String value)
    {
        throw new UnsupportedOperationException();
    }

    void setStyleName(String value)
    {
        this.getProgram().getCharStrings().setFamilyName(value);
    }

    @Override
    public int getFlags()
    {
        return this.computeStyleFlags();
    }

    @Override
    public int getGlyphCount()
    {
        // Reads the entries array directly, so the program's glyph metrics must already have
        // entries when this is called.
        return this.getProgram().getGlyphMetrics().entries.length;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphTable getGlyphTable()
    {
        if (this.glyphTable == null)
        {
            synchronized (this.glyphLock)
            {
                if (this.glyphTable == null)
                {
                    this.glyphTable = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1GlyphTable(this);
                }
            }
        }

        return this.glyphTable;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphLookup getCharMap()
    {
        if (this.charMap == null)
        {
            synchronized (this.tableLock)
            {
                if (this.charMap == null)
                {
                    this.charMap = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphCharMap(this);
                }
            }
        }

        return this.charMap;
    }

    public Glyph getGlyphByName(String name)
    {
        Glyph glyph = null;

        // A name missing from indexByName gives null instead of an exception.
        if (this.getProgram().getGlyphMetrics().indexByName.containsKey(name))
        {
            glyph = this.getGlyphByIndex(this.getProgram().getGlyphMetrics().indexByName.get_Item(name).intValue());
        }

        return glyph;
    }

    public Glyph getGlyphByIndex(long index)
    {
        // The index is cast to int and used directly on entries, so an out-of-range index throws
        // from the array access.
        com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharStringEntry metric = this.getProgram().getGlyphMetrics().entries[((int) index)];
        Glyph glypth = new Glyph();

        // A new interpreter and GlyphBuilder per call keep per-glyph state out of shared fields;
        // the interpreter draws subroutines from the hinting table.
        com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharStringInterpreter ctx = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharStringInterpreter(this.getProgram().getHintingTable().getSubroutines());
        ctx.setHandler(new com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphBuilder(ctx, this, glypth));
        // The buffer is shared across calls and threads, so loading and executing must happen
        // under this lock; the finally block clears it even when execution throws, so the next
        // glyph never starts with leftover bytes.
        synchronized (this.glyphBuffer)
        {
            try
            {
                this.glyphBuffer.load(metric.getData());
                ctx.execute(this.glyphBuffer);
            }
            finally
            {
                this.glyphBuffer.clear();
            }
        }

        // Runs after the buffer lock is released, once for each glyph that was built without an
        // exception.
        com.belvovio.metadata.internal.c.a.pd.internal.cmap.ItemDictionary.reset();

        return glypth;
    }

    @Override
    public Glyph getGlyphById(com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId glyphId)
    {
        // PdfString ids are resolved by name and GlyphId2 ids by index. Any exception thrown
        // inside the try turns into a null result, while an id of neither type falls through to
        // the throw below.
        com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString s = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.castTo(glyphId, com.belvovio.metadata.internal.c.a.pd.internal.cmap.PdfString.class);
        try
        {
            if (s != null)
            {
                return this.getGlyphByName(s.getName());
            }

            com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2 id2 = com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter.castTo(glyphId, com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2.class);
            if (id2 != null)
            {
                return this.getGlyphByIndex(id2.getIndex());
            }
        }
        catch (Exception e)
        {
            return null;
        }

        throw new com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontNotSupportedException("Integer Glyph ID is not supported for this font type.");
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId[] getGlyphIds()
    {
        com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId[] ids = null;

        // Returns null rather than an empty array when the metrics or their entries are absent;
        // otherwise id i names the glyph at index i, in entries order.
        if (this.getProgram().getGlyphMetrics() != null && this.getProgram().getGlyphMetrics().entries != null)
        {
            ids = new com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId[this.getProgram().getGlyphMetrics().entries.length];

            int i = 0;
            for (com.belvovio.metadata.internal.c.a.pd.internal.cmap.CharStringEntry item : this.getProgram().getGlyphMetrics().entries)
            {
                ids[i] = new PdfString(item.getName());
                i++;
            }
        }

        return ids;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphNameType getNameType()
    {
        return com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphNameType.ASCIIStringName;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor getSource()
    {
        return this.fontSource;
    }

    @Override
    com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontSubsetter createSubsetter()
    {
        // Instances of Type1FontProgram refuse subsetting; a plain Type1Font gets a Type1Subsetter
        // over itself.
        if (this instanceof com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1FontProgram)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.cmap.UnsupportedFontOperationException("Requested font type subsetting is not supported.");
        }

        return new com.belvovio.metadata.internal.c.a.pd.internal.cmap.Type1Subsetter(this);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontLoader convertTo(com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType type)
    {
        // TTF is the only accepted target, converted through the factory held by the ErrorReporter
        // singleton; every other type throws.
        if (type == com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType.TTF)
        {
            return com.belvovio.metadata.internal.c.a.pd.internal.cmap.ErrorReporter.getInstance().getConverterFactory().createConverter(this).convert();
        }

        throw new com.belvovio.metadata.internal.c.a.pd.internal.cmap.UnsupportedFontOperationException();
    }

    /**
     * Builds flag bits from the family name and italic angle stored in the char strings. The
     * result gets 2 if the lowercased name contains "bold", 4 if the angle is nonzero or the name
     * contains "italic" or "oblique", and 1 if neither bit was set. "Times-BoldItalic" gives 2|4 =
     * 6, and "Helvetica" at angle 0 gives 1. A null name gives 1 even with a nonzero angle,
     * because the angle is tested only inside the name check.
     */
    private int computeStyleFlags()
    {
        int flags = 0;
        String name = this.getProgram().getCharStrings().getFamilyName();
        double angle = this.getProgram().getCharStrings().getItalicAngle();

        if (name != null)
        {
            // Lowercasing first makes the substring tests ignore case, so "BOLD" and "Bold" both
            // match.
            String lowerName = StringHelper.toLowerCurrent(name);

            if (StringHelper.indexOf(lowerName, "bold") != -1)
            {
                flags |= 1 << 1;
            }

            if ((angle != 0) || (StringHelper.indexOf(lowerName, "italic") != -1)
                    || (StringHelper.indexOf(lowerName, "oblique") != -1))
            {
                flags |= 1 << 2;
            }
        }

        if (flags == 0)
        {
            flags = 1 << 0;
        }

        return flags;
    }
}
