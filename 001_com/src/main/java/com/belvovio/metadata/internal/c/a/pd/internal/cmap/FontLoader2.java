/*
 * Turns a font descriptor into a TrueType font program. load first calls prepareSource, which
 * checks the descriptor, converts some input formats into an in-memory TTF descriptor, creates
 * fontProgram and fontStream, and picks loadMode. load then dispatches on loadMode to read the
 * table directory, rebuild glyphs from a composite font, run a converter or apply a transform.
 * tableDirectory is shared by prepareSource, the font program it creates and readTables, which
 * fills it from the stream. fileLength, loadMode and tableDirectory are reset on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Iterator;

class FontLoader2 extends BaseFontLoader {
    protected FontDescriptor source;
    protected TrueTypeFontProgram fontProgram;
    protected FontFile fontStream;
    protected FontReader2 tableDirectory = FontReader2.create();
    /**
     * Modes 0 and 1 only read tables, 2 reads tables and rebuilds composite TrueType glyphs, 3
     * builds scaled glyphs, 4 runs OpenTypeConverter and 5 applies a transform; load does nothing
     * for any other value.
     */
    protected int loadMode = 0;

    public FontLoader2() {
    }

    @Override
    public FontLoader load(FontDescriptor source) {
        try {
            this.source = source;
            // prepareSource must run first, because it sets loadMode and the fontProgram and
            // fontStream fields that the branches below use.
            prepareSource();
            switch (this.loadMode) {
                case 0:
                case 1:
                    readTables();
                    break;
                case 2:
                    readTables();
                    rebuildTrueTypeGlyphs();
                    break;
                case 3:
                    rebuildScaledGlyphs();
                    break;
                case 4:
                    new OpenTypeConverter(source, fontProgram, fontStream).convert();
                    break;
                case 5:
                    applyTransform();
                    break;
            }
        } catch (EndOfStreamException2 ex) {
            if (DefaultPlatform.getInstance().getParsingMode() != DefaultPlatform.ParsingMode.Tolerant) {
                throw new FontParsingException("Unexpected font parsing exception", ex);
            }
        } catch (FontLoadException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontParsingException("Unexpected font parsing exception", ex);
        }
        // This can be the program rebuilt by rebuildTrueTypeGlyphs or rebuildScaledGlyphs rather
        // than the one prepareSource created, since both replace the field.
        return fontProgram;
    }

    protected void prepareSource() {
        if (source == null) {
            throw new FontException("Font creation error. Could not find the font.");
        }
        // These fields are reset because one loader instance may be reused for several descriptors.
        // readTables only computes the length while fileLength is still 0.
        fileLength = 0;
        loadMode = 0;
        tableDirectory = FontReader2.create();

        // Composite fonts skip format detection. A CID header gives mode 2, with a program that
        // reads through tableDirectory. Any other header gives mode 3, with an empty program for
        // rebuildScaledGlyphs to fill, and fontStream is not assigned in that case.
        if (source instanceof CompositeFont) {
            if (((CompositeFont) source).getHeader() instanceof CompositeFont.CidHeader) {
                fontProgram = new TrueTypeFontProgram(source, tableDirectory);
                fontStream = new CompositeFontFile((CompositeFont) source, fontProgram, tableDirectory);
                loadMode = 2;
            } else {
                fontProgram = new TrueTypeFontProgram();
                loadMode = 3;
            }

        } else {
            String format = null;
            FontFileEntry sourceEntry = null;
            FontFileEntry destEntry = null;

            // A single entry with no declared format takes its format from the file name's
            // extension when it is file backed. For example "Arial.TTF" gives "ttf".
            if (source.getEntries().length == 1 && source.getEntries()[0].getFormat() == null) {
                FileSource fileSource = ValueConverter.castTo(source.getEntries()[0].getStreamSource(), FileSource.class);
                if (fileSource != null) {
                    format = StringExtensions.trimStart(StringExtensions.toLower(getExtensionOf(PathHelper.getFileName(fileSource.getPath()))), new char[]{'.'});
                }
                sourceEntry = source.getEntries()[0];

            } else {
                // Scanning from the last entry to the first lets each match overwrite the one
                // before, so the matching entry with the lowest index wins. For entries [woff,
                // ttf], the ttf entry is found first at index 1 and then replaced by woff at index
                // 0. If nothing matches, sourceEntry stays null and the method ends in
                // FontFormatException.
                for (int i = source.getEntries().length - 1; i >= 0; i--) {
                    if (StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.ttf()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.otf()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.ttc()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.eot()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.woff()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.pclTrueType()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.pclBitmap()) ||
                            StringExtensions.areEqual(source.getEntries()[i].getFormat(), FontExtensions.svg())) {
                        format = source.getEntries()[i].getFormat();
                        sourceEntry = source.getEntries()[i];
                    }
                }
            }

            // A null or empty format, as for a single entry with no declared format whose source
            // is not file backed, falls back to the literal "ttf".
            if (format == null || StringExtensions.areEqual(format, StringExtensions.Empty)) {
                format = "ttf";
            }

            if (sourceEntry != null) {
                // ttf, otf and ttc entries are used as they are. The other branches convert into a
                // new in-memory TTF descriptor or, for svg, return early. A format that matches
                // none of the branches leaves destEntry null.
                if (StringExtensions.areEqual(format, FontExtensions.ttf()) || StringExtensions.areEqual(format, FontExtensions.otf()) || StringExtensions.areEqual(format, FontExtensions.ttc())) {
                    destEntry = sourceEntry;
                } else if (StringExtensions.areEqual(format, FontExtensions.eot()) || StringExtensions.areEqual(format, FontExtensions.woff())) {
                    loadMode = 1;
                    // This local Stream shadows the source field, so inside this block source is
                    // the input stream while this.source is the descriptor. The descriptor is
                    // replaced by the converted TTF, and the stream is disposed in the finally
                    // block.
                    Stream source = sourceEntry.getStreamSource().getStream();
                    try {
                        MemoryStream2 destination = new MemoryStream2();
                        try {
                            new EotConverter(source).convertTo(destination);
                            destination.close();
                            this.source = new FontDescriptor(FontType.TTF, "ttf", new FontData(destination.toArray()));
                            destEntry = this.source.getEntries()[0];
                        } finally {
                            if (destination != null) {
                                destination.dispose();
                            }
                        }
                        // fileLength takes the length of the original input stream, so readTables
                        // keeps that value instead of measuring the converted data.
                        fileLength = source.getLength();
                    } finally {
                        if (source != null) {
                            source.dispose();
                        }
                    }
                } else if (StringExtensions.areEqual(format, FontExtensions.pclTrueType()) || StringExtensions.areEqual(format, FontExtensions.pclBitmap())) {
                    MemoryStream2 destination = new MemoryStream2();
                    try {
                        FontWriter writer = FontWriterFactory.create(sourceEntry.getStreamSource(), destination);
                        writer.write();
                        destination.close();
                        this.source = new FontDescriptor(FontType.TTF, "ttf", new FontData(destination.toArray()));
                        destEntry = this.source.getEntries()[0];
                        // The PCL branch keeps loadMode 0 and takes fileLength from the writer,
                        // which readTables then keeps.
                        fileLength = writer.getLength();
                    } finally {
                        if (destination != null) {
                            destination.dispose();
                        }
                    }
                } else if (StringExtensions.areEqual(format, FontExtensions.svg())) {
                    // The svg branch returns before the destEntry and outline checks. It leaves an
                    // empty program and a stream over the original entry for applyTransform to
                    // use.
                    loadMode = 5;
                    FontFileEntry entryCopy = sourceEntry;
                    fontProgram = new TrueTypeFontProgram();
                    fontStream = new FontFile(entryCopy, fontProgram, fontProgram.getFontTables());
                    return;
                }
            }

            if (destEntry == null) {
                throw new FontFormatException("could not load font");
            }

            // This is checked on this.source after any conversion above, and mode 4 replaces
            // whichever of modes 0 or 1 was set.
            if (this.source instanceof OutlineFontDescriptor) {
                loadMode = 4;
            }

            // Both objects are built over the same tableDirectory that readTables fills.
            // fontStream reads destEntry, which is the converted entry when a conversion ran.
            fontProgram = new TrueTypeFontProgram(this.source, tableDirectory);
            fontStream = new FontFile(destEntry, fontProgram, tableDirectory);
        }
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot: "a.tar.gz"
     * gives "gz" and "README" gives "".
     */
    private static String getExtensionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /**
     * Used by mode 2. Glyphs are taken from the program read by readTables and copied into a
     * second TTF program created through FontLoader.load over fontProgram. That program is then
     * written out and reloaded. Nothing happens when the source is not a CompositeFont.
     */
    private void rebuildTrueTypeGlyphs() {
        byte[] fontData;
        CompositeFont compositeFont = ValueConverter.castTo(source, CompositeFont.class);
        if (compositeFont != null) {
            fontProgram.setFontFamily(compositeFont.getHeader().getFontName());
            fontProgram.setNames(new NameCollection(compositeFont.getNameData()));
            fontProgram.setFontNames(compositeFont.getHeader().getFontName());

            fontProgram.getFontTables().add(new TrueTypeGlyfTable(fontStream, 0L, 0L, 0L));

            TrueTypeFontProgram destination = (TrueTypeFontProgram) FontLoader.load(FontType.TTF, fontProgram, new FontLoadOptions(false));
            destination.setFontFamily(compositeFont.getHeader().getFontName());
            destination.setNames(new NameCollection(compositeFont.getHeader().getFontName()));

            int i = 0;
            Iterator iterator = compositeFont.getCharMappings().getKeys().iterator();
            while (iterator.hasNext()) {
                int charCode = (Integer) iterator.next();
                i++;

                CompositeFont.CharMapping mapping = (CompositeFont.CharMapping) compositeFont.getCharMappings().get_Item(charCode);
                Glyph glyph = fontProgram.getGlyph(charCode);
                // A composite glyph is replaced by its base glyph before it is copied.
                if (glyph instanceof CompositeGlyph) {
                    glyph = ((CompositeGlyph) glyph).getBaseGlyph();
                }

                // Glyph names come from the char mapping only when the font has no hmtx table.
                if (fontProgram.getFontTables().getHmtx() == null) {
                    glyph.setName(mapping.getGlyphName());
                }

                int glyphId = destination.addGlyph(glyph);
                // Each glyph id returned by addGlyph is mapped to the character code stored in the
                // mapping.
                destination.getCharMap().put(glyphId, (char) mapping.getCharCode());
            }

            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                FontWriterFactory.create(destination, memoryStream, 0).write();
                memoryStream.close();
                fontData = memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }

            // Reloading the written bytes replaces fontProgram, so the caller receives the
            // reparsed result and not the program built above.
            fontProgram = (TrueTypeFontProgram) FontLoader.load(FontType.TTF, new FontData(fontData));
        }
    }

    /**
     * Used by mode 3. Each glyph record of the composite font is built into a new glyph on the
     * empty program and scaled to the program's units per em. The program is then written and
     * reloaded in the same way as in rebuildTrueTypeGlyphs.
     */
    private void rebuildScaledGlyphs() {
        byte[] fontData;
        CompositeFont compositeFont = ValueConverter.castTo(source, CompositeFont.class);
        if (compositeFont != null) {
            fontProgram.setFontFamily(compositeFont.getHeader().getFontName());
            fontProgram.setNames(new NameCollection(compositeFont.getNameData()));
            fontProgram.setFontNames(compositeFont.getHeader().getFontName());
            fontProgram.setDefaultSubfamily("Regular");

            int unitsPerEm = ((CompositeFont.TrueTypeHeader) compositeFont.getHeader()).getUnitsPerEm();
            // The scale maps header units, adjusted by resolution over 72, to the program's units
            // per em, read as unsigned 32-bit. For example, a program at 2048 and a header at 1000
            // with resolution 72 give 2048 / (1000 * 72 / 72.0) = 2.048.
            double scale = (fontProgram.getHeader().getUnitsPerEm() & 0xffff_ffffL) / (unitsPerEm * compositeFont.getHeader().getResolution() / 72.0);

            Iterator iterator = compositeFont.getGlyphRecords().getKeys().iterator();
            while (iterator.hasNext()) {
                int charCode = (Integer) iterator.next();
                CompositeFont.GlyphRecord record = (CompositeFont.GlyphRecord) compositeFont.getGlyphRecords().get_Item(charCode);

                Glyph glyph = new Glyph();
                new GlyphOutlineBuilder(glyph, scale).build(record);
                // The advance is divided by 4 before scaling: advance 4000 with scale 2.048 gives
                // width 2048.
                glyph.setWidth(record.getAdvance() / 4.0 * scale);

                int glyphId = fontProgram.addGlyph(glyph);
                fontProgram.getCharMap().put(glyphId, (char) record.getCharCode());
            }

            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                FontWriterFactory.create(fontProgram, memoryStream, 0).write();
                memoryStream.close();
                fontData = memoryStream.toArray();
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }

            fontProgram = (TrueTypeFontProgram) FontLoader.load(FontType.TTF, new FontData(fontData));
        }
    }

    /**
     * Used by mode 5; the converter's length is stored in fileLength.
     */
    private void applyTransform() {
        FontConverter converter = ErrorReporter.getInstance().getFontConverterFactory().create(fontStream.getSource(), fontProgram);
        converter.convert();
        fileLength = converter.getLength();
    }

    /**
     * Reads the table directory at the source offset and registers each table record with the font
     * program. It then parses the known tables through readTable and copies names from the name
     * table into the program. The reader is disposed even when parsing throws.
     */
    protected void readTables() {
        BigEndianReader2 reader = new BigEndianReader2(fontStream.getSource());
        try {
            reader.setPosition(fontStream.getSource().getOffset());

            long startPos = reader.getPosition();
            tableDirectory.read(reader.readSfntVersion());

            // This one sfnt version value switches the program kind to CFF; any other value leaves
            // the kind unchanged.
            if (tableDirectory.getHeader().getSfntVersion() == 0x4F54544F) {
                fontProgram.setFontType(FontProgramKind.CFF);
            }

            // load font tables references
            for (int i = 0; i < (tableDirectory.getHeader().getNumTables() & 0xFFFF); i++) {
                String tag = reader.readTag(4);
                long offset = reader.readUInt32();
                long size = reader.readUInt32();
                long checkSum = reader.readUInt32();
                fontProgram.addTable(tag, fontStream, offset, size, checkSum);
            }

            // read tables
            readTable("head", tableDirectory.getHead(), reader);
            readTable("name", tableDirectory.getNames(), reader, false);

            readTable("maxp", tableDirectory.getMaxp(), reader);
            readTable("loca", tableDirectory.getLoca(), reader, false);
            readTable("cmap", tableDirectory.getCmap(), reader, false);

            readTable("hhea", tableDirectory.getHhea(), reader, false);
            readTable("hmtx", tableDirectory.getHmtx(), reader, false);
            readTable("post", tableDirectory.getPost(), reader, false);

            // TrueType Outline Tables
            readTable("glyf", tableDirectory.getGlyf(), reader, false);

            readTable("kern", tableDirectory.getKern(), reader, false);

            // Compact Font Format Table
            readTable("cff", tableDirectory.getCff(), reader, false);

            readTable("cvt", tableDirectory.getCvt(), reader, false);
            readTable("fpgm", tableDirectory.getFpgm(), reader, false);
            readTable("prep", tableDirectory.getPrep(), reader, false);
            readTable("OS/2", tableDirectory.getOs2(), reader, false);

            // Vertical Text Support
            readTable("vhea", tableDirectory.getVhea(), reader, false);
            readTable("vmtx", tableDirectory.getVmtx(), reader, false);

            readTable("GDEF", tableDirectory.getGdef(), reader, false);
            readTable("GSUB", tableDirectory.getGsub(), reader, false);
            readTable("GPOS", tableDirectory.getGpos(), reader, false);

            // readTable restores the position after each table it parses, so this measures only
            // from startPos to the end of the directory records, not the whole font.
            if (fileLength == 0) {
                fileLength = reader.getPosition() - startPos;
            }

            // Names are copied only when a name table was read; otherwise the program keeps the
            // names it already has.
            if (fontProgram.getFontTables().getNames() != null) {
                fontProgram.setFullName(fontProgram.getFontTables().getNames().getName(NameId.FullName));
                fontProgram.setFullNameRecord(fontProgram.getFontTables().getNames().getNameRecord(NameId.FullName));
                fontProgram.setNameRecord(fontProgram.getFontTables().getNames().getNameRecord(NameId.PostScriptName));
                // The family name is taken from the name table after the PostScript name record.
                fontProgram.setFontFamily(fontProgram.getFontTables().getNames().getName(NameId.FontFamily));
                fontProgram.setFontSubfamily(fontProgram.getFontTables().getNames().getName(NameId.FontSubfamily));
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    protected void readTable(String tag, FontTable2 table, BigEndianReader2 reader) {
        readTable(tag, table, reader, true);
    }

    /**
     * A table counts as missing when its record is null or its offset, read as unsigned 32-bit, is
     * at or beyond the reader length. Required tables then throw FontTableException, and optional
     * ones are skipped. For example, offset 0xFFFFFFF0 stored as a negative int still compares as
     * 4294967280.
     */
    protected void readTable(String tag, FontTable2 table, BigEndianReader2 reader, boolean required) {
        if (table == null || ((table.getOffset() & 0xFFFF_FFFFL) >= reader.getLength())) {
            if (required) {
                if (table == null) {
                    throw new FontTableException(StringExtensions.format("The required table '{0}' was not found.", new Object[]{tag}));
                } else {
                    throw new FontTableException(StringExtensions.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tag}));
                }
            }
        } else {
            try {
                // The position is saved and restored so that the caller continues from the same
                // place; if readTable throws, the position is not restored.
                long backup = reader.getPosition();
                table.readTable(reader);
                reader.setPosition(backup);
            } catch (EndOfStreamException2 ex) {
                if (DefaultPlatform.getInstance().getParsingMode() != DefaultPlatform.ParsingMode.Tolerant) {
                    throw new FontParsingException("Unexpected font parsing exception", ex);
                }
            } catch (RuntimeException ex) {
                throw new FontTableException(StringExtensions.format("Parsing of table '{0}' has failed.", new Object[]{tag}), ex);
            }
        }
    }

    /**
     * Registers display names for the integer values 0 to 5 with EnumBase when the class is
     * initialized.
     */
    private static final class FontFormat extends EnumBase {
        public static final int TTF = 0;
        public static final int EOT = 1;
        public static final int PCL_TRUE_TYPE = 2;
        public static final int PCL_BITMAP = 3;
        public static final int PDF_OPEN_TYPE = 4;
        public static final int SVG = 5;

        static {
            EnumBase.register(new EnumBase.ValueMap(FontFormat.class, Integer.class) {
                {
                    addValue("TTF", (long) TTF);
                    addValue("EOT", (long) EOT);
                    addValue("PCLTrueType", (long) PCL_TRUE_TYPE);
                    addValue("PCLBitmap", (long) PCL_BITMAP);
                    addValue("PdfOpenType", (long) PDF_OPEN_TYPE);
                    addValue("Svg", (long) SVG);
                }
            });
        }
    }
}
