/*
 * Parses a font described by a FontDescriptor into a TrueTypeFont. load calls initialize first.
 * For file-based sources, initialize picks one source, decodes or converts it into an in-memory
 * TTF when needed, and creates the font and its table reader; it also chooses a processing mode.
 * load then acts on that mode: it reads the sfnt table directory and tables, rebuilds an embedded
 * vector or bitmap font into a TTF and reparses it, or hands off to SpecialFontParser. source,
 * font, tableReader, tableSet, mode and dataLength are shared state that initialize resets, so
 * initialize must run before any reading method.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.lib.ported.core.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lib.ported.core.internal.paths.TempPath;
import com.belvovio.metadata.internal.lib.ported.core.system.io.ByteStream;
import com.belvovio.metadata.internal.lib.ported.core.system.io.Stream2;
import java.util.Iterator;

class FontLoader3 extends FontParserBase {
    /**
     * Descriptor being loaded; initialize may replace it with a new single-source TTF descriptor
     * after decoding or conversion.
     */
    protected FontDescriptor source;
    protected TrueTypeFont font;
    protected FontTableReader tableReader;
    /**
     * Table set shared by the font and its table reader; initialize gives every load a fresh one.
     */
    protected TableSet tableSet = TableSet.create();
    /**
     * Processing mode chosen by initialize. 0 and 1 read tables directly (1 after decoding), 2
     * reads tables and then rebuilds an embedded vector font, 3 rebuilds an embedded bitmap font,
     * and 4 delegates to SpecialFontParser.
     */
    protected int mode = 0;

    public FontLoader3() {
    }

    /**
     * Returns the parsed font. A FontException passes out unwrapped, and any other runtime failure
     * becomes a FontParsingException.
     */
    @Override
    public FontLoader2 load(FontDescriptor source) {
        try {
            this.source = source;
            this.initialize();
            switch(this.mode) {
                case 0:
                case 1:
                    this.readTables();
                    break;
                case 2:
                    this.readTables();
                    this.convertVectorFont();
                    break;
                case 3:
                    this.convertBitmapFont();
                    break;
                case 4:
                    (new SpecialFontParser(source, this.font, this.tableReader)).parse();
            }
        } catch (EndOfStreamException ex) {
            // In Tolerant parsing mode a premature end of data is swallowed, and the font is
            // returned with whatever was read so far.
            if (FontSettings.getInstance().getParsingMode() != FontSettings.ParsingMode.Tolerant) {
                throw new FontParsingException("Unexpected font parsing exception", ex);
            }
        } catch (FontException ex) {
            // Rethrown as is so that the RuntimeException handler below does not wrap it a second
            // time.
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontParsingException("Unexpected font parsing exception", ex);
        }

        return this.font;
    }

    /**
     * Throws FontCreationException when source is null. Otherwise it resets the per-load state,
     * and a non-embedded source that yields no loadable stream fails with FontLoadingException.
     */
    protected void initialize() {
        if (this.source == null) {
            throw new FontCreationException("Font creation error. Could not find the font.");
        } else {
            this.dataLength = 0L;
            this.mode = 0;
            this.tableSet = TableSet.create();
            // Embedded descriptors need no stream selection. Vector info reads tables through an
            // EmbeddedTableReader (mode 2), while bitmap info starts from an empty TrueTypeFont
            // (mode 3) that convertBitmapFont fills.
            if (this.source instanceof EmbeddedFontDescriptor) {
                if (((EmbeddedFontDescriptor)this.source).getFontInfo() instanceof EmbeddedFontDescriptor.VectorFontInfo) {
                    this.font = new TrueTypeFont(this.source, this.tableSet);
                    this.tableReader = new EmbeddedTableReader((EmbeddedFontDescriptor)this.source, this.font, this.tableSet);
                    this.mode = 2;
                } else {
                    this.font = new TrueTypeFont();
                    this.mode = 3;
                }
            } else {
                String extension = null;
                FontSource selectedSource = null;
                FontSource loadSource = null;
                // A lone source with no declared extension takes its extension from the file path,
                // lowercased with leading dots trimmed, so '.TTF' becomes 'ttf'. A source that is
                // not a FileStreamSource leaves the extension null.
                if (this.source.getSources().length == 1 && this.source.getSources()[0].getExtension() == null) {
                    FileStreamSource fileSource = ObjectConverter.castTo(this.source.getSources()[0].getStreamSource(), FileStreamSource.class);
                    if (fileSource != null) {
                        extension = StringHelper.trimStartChars(StringHelper.toLower(TempPath.getExtension(fileSource.getFilePath())), new char[]{'.'});
                    }

                    selectedSource = this.source.getSources()[0];
                } else {
                    // The scan runs from the last source down, and every match overwrites the
                    // previous one, so the lowest-index source with a recognized extension wins.
                    // With three sources where only indexes 1 and 2 are recognized, index 1 is
                    // chosen.
                    for(int i = this.source.getSources().length - 1; i >= 0; --i) {
                        if (StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getDirectFirstExtension()) || StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getDirectSecondExtension()) || StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getDirectThirdExtension()) || StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getDecodedFirstExtension()) || StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getDecodedSecondExtension()) || StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getConvertedFirstExtension()) || StringHelper.equalsOrdinal(this.source.getSources()[i].getExtension(), FontExtensions.getConvertedSecondExtension())) {
                            extension = this.source.getSources()[i].getExtension();
                            selectedSource = this.source.getSources()[i];
                        }
                    }
                }

                // A missing or empty extension defaults to 'ttf'.
                if (extension == null || StringHelper.equalsOrdinal(extension, StringHelper.empty)) {
                    extension = "ttf";
                }

                if (selectedSource != null) {
                    // Direct extensions use the selected source as is. Decoded and converted
                    // extensions are turned into an in-memory TTF that replaces source.
                    if (!StringHelper.equalsOrdinal(extension, FontExtensions.getDirectFirstExtension()) && !StringHelper.equalsOrdinal(extension, FontExtensions.getDirectSecondExtension()) && !StringHelper.equalsOrdinal(extension, FontExtensions.getDirectThirdExtension())) {
                        if (StringHelper.equalsOrdinal(extension, FontExtensions.getDecodedFirstExtension()) || StringHelper.equalsOrdinal(extension, FontExtensions.getDecodedSecondExtension())) {
                            this.mode = 1;
                            // The decoded bytes become a new single-source TTF descriptor.
                            // dataLength keeps the length of the original stream, not the length
                            // of the decoded output.
                            Stream2 stream = selectedSource.getStreamSource().openStream();

                            try {
                                ByteStream output = new ByteStream();

                                try {
                                    (new ItemList(stream)).writeTo(output);
                                    output.close();
                                    // toArray has to run here, before the finally block disposes
                                    // output.
                                    this.source = new FontDescriptor(FontFormat.TTF, "ttf", new ByteArraySource(output.toArray()));
                                    loadSource = this.source.getSources()[0];
                                } finally {
                                    if (output != null) {
                                        output.dispose();
                                    }

                                }

                                this.dataLength = stream.getLength();
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }

                            }
                        } else if (StringHelper.equalsOrdinal(extension, FontExtensions.getConvertedFirstExtension()) || StringHelper.equalsOrdinal(extension, FontExtensions.getConvertedSecondExtension())) {
                            // Converted formats go through a FontConverter, and dataLength takes
                            // the source length that the converter reports.
                            ByteStream output = new ByteStream();

                            try {
                                FontConverter converter = FontWriter.createConverter(selectedSource.getStreamSource(), output);
                                converter.convert();
                                output.close();
                                this.source = new FontDescriptor(FontFormat.TTF, "ttf", new ByteArraySource(output.toArray()));
                                loadSource = this.source.getSources()[0];
                                this.dataLength = converter.getSourceLength();
                            } finally {
                                if (output != null) {
                                    output.dispose();
                                }

                            }
                        }
                    } else {
                        loadSource = selectedSource;
                    }
                }

                // Reached both when no source was selected and when the selected source's
                // extension matches none of the known groups.
                if (loadSource == null) {
                    throw new FontLoadingException("could not load font");
                }

                // Tested against source as it stands now, which may already be the replacement
                // in-memory descriptor.
                if (this.source instanceof SpecialFontDescriptor) {
                    this.mode = 4;
                }

                // The font and the reader are built over the same tableSet and the same (possibly
                // replaced) source.
                this.font = new TrueTypeFont(this.source, this.tableSet);
                this.tableReader = new FontTableReader(loadSource, this.font, this.tableSet);
            }

        }
    }

    /**
     * Rebuilds an embedded vector font after readTables. Names come from the descriptor, an empty
     * glyf table is installed, the font is converted to TTF, and each descriptor glyph is copied
     * in and mapped to its character code. Does nothing when source is not an
     * EmbeddedFontDescriptor.
     */
    private void convertVectorFont() {
        EmbeddedFontDescriptor descriptor = ObjectConverter.castTo(this.source, EmbeddedFontDescriptor.class);
        if (descriptor != null) {
            this.font.setBaseName(descriptor.getFontInfo().getName());
            this.font.setFontName(new FontName(descriptor.getDescriptorName()));
            this.font.setFullName(descriptor.getFontInfo().getName());
            this.font.getTables().setGlyfTable(new GlyfTable(this.tableReader, 0L, 0L, 0L));
            TrueTypeFont converted = (TrueTypeFont)FontLoader2.convert(FontFormat.TTF, this.font, new ConversionOptions(false));
            converted.setBaseName(descriptor.getFontInfo().getName());
            converted.setFontName(new FontName(descriptor.getFontInfo().getName()));
            int glyphCount = 0;
            Iterator keys = descriptor.getVectorGlyphs().getKeyList().iterator();

            while(keys.hasNext()) {
                int code = (Integer)keys.next();
                ++glyphCount;
                EmbeddedFontDescriptor.VectorGlyph vectorGlyph = (EmbeddedFontDescriptor.VectorGlyph)descriptor.getVectorGlyphs().get_Item(code);
                // The key serves as a glyph index into the source font. A GlyphReference is
                // replaced by its target, so the referenced glyph itself is copied.
                GlyphInfo glyph = this.font.getGlyphByIndex(code);
                if (glyph instanceof GlyphReference) {
                    glyph = ((GlyphReference)glyph).getTarget();
                }

                // Without an hmtx table, the advance width is taken from the descriptor glyph's
                // width.
                if (this.font.getTables().getHmtxTable() == null) {
                    glyph.setAdvanceWidth(vectorGlyph.getWidth());
                }

                int glyphIndex = converted.addGlyph(glyph);
                // The character code is narrowed to char, which keeps only its low 16 bits; for
                // example, 0x1F600 is mapped as 0xF600.
                converted.getCharacterMap().addMapping(glyphIndex, (char)vectorGlyph.getCharCode());
            }

            ByteStream output = new ByteStream();

            byte[] data;
            try {
                FontWriter.createWriter(converted, output, 0).write();
                output.close();
                data = output.toArray();
            } finally {
                if (output != null) {
                    output.dispose();
                }

            }

            // Serializing and reloading leaves font as a freshly parsed TTF rather than the
            // in-memory conversion result.
            this.font = (TrueTypeFont)FontLoader2.load(FontFormat.TTF, new ByteArraySource(data));
        }

    }

    /**
     * Turns embedded bitmap glyphs into outline glyphs on the empty font created by initialize,
     * then serializes and reparses it. Does nothing when source is not an EmbeddedFontDescriptor.
     */
    private void convertBitmapFont() {
        EmbeddedFontDescriptor descriptor = ObjectConverter.castTo(this.source, EmbeddedFontDescriptor.class);
        if (descriptor != null) {
            this.font.setBaseName(descriptor.getFontInfo().getName());
            this.font.setFontName(new FontName(descriptor.getDescriptorName()));
            this.font.setFullName(descriptor.getFontInfo().getName());
            this.font.setStyle("Regular");
            int resolution = ((EmbeddedFontDescriptor.BitmapFontInfo)descriptor.getFontInfo()).getResolution();
            // scale converts bitmap pixels to font units: units per em divided by pixels per em,
            // where pixels per em is the resolution times the point size over 72 points per inch.
            // For example, 2048 units at 300 dpi and 12 pt gives 2048 / 50 = 40.96.
            double scale = (this.font.getMetrics().getUnitsPerEm() & 0xffffffffL) / (resolution * descriptor.getFontInfo().getPointSize() / 72.0D);
            Iterator keys = descriptor.getBitmapGlyphs().getKeyList().iterator();

            while(keys.hasNext()) {
                int code = (Integer)keys.next();
                EmbeddedFontDescriptor.BitmapGlyph bitmapGlyph = (EmbeddedFontDescriptor.BitmapGlyph)descriptor.getBitmapGlyphs().get_Item(code);
                GlyphInfo glyph = new GlyphInfo();

                (new GlyphOutlineBuilder(glyph, scale)).build(bitmapGlyph);
                // The advance width is the bitmap width divided by 4 and then scaled, so a width
                // of 40 at scale 40.96 gives 409.6 units.
                glyph.setAdvanceWidth(bitmapGlyph.getWidth() / 4.0D * scale);
                int glyphIndex = this.font.addGlyph(glyph);
                this.font.getCharacterMap().addMapping(glyphIndex, (char)bitmapGlyph.getCharCode());
            }

            ByteStream output = new ByteStream();

            byte[] data;
            try {
                FontWriter.createWriter(this.font, output, 0).write();
                output.close();
                data = output.toArray();
            } finally {
                if (output != null) {
                    output.dispose();
                }

            }

            this.font = (TrueTypeFont)FontLoader2.load(FontFormat.TTF, new ByteArraySource(data));
        }

    }

    /**
     * Reads the sfnt offset table and table directory from tableReader's stream and registers each
     * directory record on the font. It then parses the known tables and copies naming data from
     * the name table. The reader is disposed on every exit path.
     */
    protected void readTables() {
        BinaryReader reader = new BinaryReader(this.tableReader.getStream());

        try {
            // Reading starts at the stream's start offset rather than at byte 0.
            reader.seek(this.tableReader.getStream().getStartOffset());
            long startPosition = reader.getPosition();
            this.tableSet.setHeader(reader.readTableRecord());
            // 0x4F54544F is the 'OTTO' tag of CFF-based fonts
            if (this.tableSet.getHeader().getSfntVersion() == 1330926671L) {
                this.font.setOutlineType(PlotAreaElements.CFF);
            }

            // The table count is read as unsigned 16-bit, so a stored 0xFFFF gives 65535 directory
            // records of 16 bytes each.
            for(int i = 0; i < (this.tableSet.getHeader().getTableCount() & '\uffff'); ++i) {
                String tag = reader.readString(4);
                long checksum = reader.readUInt32();
                long offset = reader.readUInt32();
                long length = reader.readUInt32();
                this.font.registerTable(tag, this.tableReader, checksum, offset, length);
            }

            // Only head and maxp are required. head and maxp are read before loca, and hhea before
            // hmtx, which matches OpenType, where loca's format and length depend on head and maxp
            // and hmtx's layout depends on hhea.
            this.readTable("head", this.tableSet.getHeadTable(), reader);
            this.readTable("name", this.tableSet.getNameTable(), reader, false);
            this.readTable("maxp", this.tableSet.getMaxpTable(), reader);
            this.readTable("loca", this.tableSet.getLocaTable(), reader, false);
            this.readTable("cmap", this.tableSet.getCmapTable(), reader, false);
            this.readTable("hhea", this.tableSet.getHheaTable(), reader, false);
            this.readTable("hmtx", this.tableSet.getHmtxTable(), reader, false);
            this.readTable("post", this.tableSet.getPostTable(), reader, false);
            this.readTable("glyf", this.tableSet.getGlyfTable(), reader, false);
            this.readTable("kern", this.tableSet.getKernTable(), reader, false);
            this.readTable("cff", this.tableSet.getCffTable(), reader, false);
            this.readTable("cvt", this.tableSet.getCvtTable(), reader, false);
            this.readTable("fpgm", this.tableSet.getFpgmTable(), reader, false);
            this.readTable("prep", this.tableSet.getPrepTable(), reader, false);
            this.readTable("OS/2", this.tableSet.getOs2Table(), reader, false);
            this.readTable("vhea", this.tableSet.getVheaTable(), reader, false);
            this.readTable("vmtx", this.tableSet.getVmtxTable(), reader, false);
            this.readTable("GDEF", this.tableSet.getGdefTable(), reader, false);
            this.readTable("GSUB", this.tableSet.getGsubTable(), reader, false);
            this.readTable("GPOS", this.tableSet.getGposTable(), reader, false);
            // A length already set by decoding or conversion is kept. Otherwise dataLength is the
            // distance the reader has moved from startPosition.
            if (this.dataLength == 0L) {
                this.dataLength = reader.getPosition() - startPosition;
            }

            // Name fields are copied only when a name table is present.
            if (this.font.getTables().getNameTable() != null) {
                this.font.setDisplayName(this.font.getTables().getNameTable().getName(NameId.FullName));
                this.font.setFullName(this.font.getTables().getNameTable().getNameRecord(NameId.FullName));
                this.font.addName(this.font.getTables().getNameTable().getNameRecord(NameId.PostScriptName));
                this.font.addName(this.font.getTables().getNameTable().getName(NameId.FontFamily));
                this.font.setSubfamily(this.font.getTables().getNameTable().getName(NameId.FontSubfamily));
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }

        }

    }

    protected void readTable(String tag, FontTable table, BinaryReader reader) {
        this.readTable(tag, table, reader, true);
    }

    /**
     * Parses one table and then restores the reader position, so the caller's cursor is left where
     * it was. A table is skipped when it is null or when its offset, read as unsigned 32-bit, is
     * not below the stream length. A required table then fails with a message that tells an absent
     * table apart from one out of range.
     */
    protected void readTable(String tag, FontTable table, BinaryReader reader, boolean required) {
        if (table != null && (table.getOffset() & 4294967295L) < reader.getLength()) {
            try {
                long position = reader.getPosition();
                table.read(reader);
                reader.seek(position);
            } catch (EndOfStreamException ex) {
                if (FontSettings.getInstance().getParsingMode() != FontSettings.ParsingMode.Tolerant) {
                    throw new FontParsingException("Unexpected font parsing exception", ex);
                }
            } catch (RuntimeException ex) {
                throw new FontTableException(StringHelper.format("Parsing of table '{0}' has failed.", new Object[]{tag}), ex);
            }
        } else if (required) {
            if (table == null) {
                throw new FontTableException(StringHelper.format("The required table '{0}' was not found.", new Object[]{tag}));
            }

            throw new FontTableException(StringHelper.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tag}));
        }

    }
}
