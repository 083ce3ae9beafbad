/*
 * Builds a font program from a FontResource. resolveSource inspects the input and sets `state`,
 * `font` and `tableReader`, and load then dispatches on `state`. Plain TTF, OTF and TTC entries
 * are read as they are, and EOT or PCL entries are first converted by EotFile into an in-memory
 * TrueType resource. FontDocument inputs are rebuilt glyph by glyph, then written through
 * SubsetWriterBase and parsed back into a new FontSource. The fields carry state from one step to
 * the next, so resolveSource must run before readTables or either subset builder.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.c.a.cd.internal.binary.FontReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fonterrors.FontCreationException;
import com.belvovio.metadata.internal.c.a.cd.internal.fonterrors.FontException;
import com.belvovio.metadata.internal.c.a.cd.internal.fontfiles.CompositeFont;
import com.belvovio.metadata.internal.c.a.cd.internal.fontfiles.FontFile;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.CategoryFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.CompositeGlyph;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontLoaderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.Glyph;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphContext;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.GlyphScaler;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.RenderSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.SubsetWriterBase;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.parsing.FontLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.parsing.FontParsingException;
import com.belvovio.metadata.internal.c.a.cd.internal.parsing.FontTableException;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PathHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ByteArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.FontEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.FontResource;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.NamedSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.font.truetype.GlyfTable;
import com.belvovio.metadata.internal.font.truetype.OpenTypeFont;
import com.belvovio.metadata.internal.font.truetype.TableBase;
import com.belvovio.metadata.internal.c.a.cd.internal.tables.TableDirectory;
import com.belvovio.metadata.internal.c.a.cd.internal.truetype.EotFile;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;

public class TrueTypeFontLoader extends FontLoaderBase {
    private FontResource source;
    private FontSource font;
    private FontFile tableReader;
    /**
     * One OpenTypeFont per loader instance, handed to every FontSource and table reader that
     * resolveSource creates; readTables stores the offset-table header in it.
     */
    private OpenTypeFont tableDirectory = OpenTypeFont.create();

    /**
     * Holds one of the FontType constants; resolveSource resets it to TTF on every call before
     * classifying the input.
     */
    private int state = 0;

    @Override
    public FontProgram load(FontResource resource) {
        try {
            source = resource;

            resolveSource();

            // EOT shares the TTF path because resolveSource has already converted it to TrueType
            // bytes. There is no default case, so an unlisted state reads nothing and returns the
            // font as resolved.
            switch (state) {
                case FontType.TTF:
                case FontType.EOT:
                    readTables();
                    break;

                case FontType.PCL_TRUETYPE:
                    readTables();
                    buildSubset();
                    break;

                case FontType.PCL_BITMAP:
                    buildPclSubset();
                    break;
            }
        } catch (EndOfStreamException ex) {
            // A truncated stream is tolerated only when the render mode is 1; load then returns
            // whatever `font` holds at that point instead of failing.
            if (RenderSettings.getInstance().getMode() != 1)
                throw new FontParsingException("Unexpected font parsing exception", ex);
        } catch (FontException ex) {
            // Rethrown unchanged so the broader RuntimeException handler below does not wrap it a
            // second time.
            throw ex;
        } catch (RuntimeException ex) {
            throw new FontParsingException("Unexpected font parsing exception", ex);
        }

        // The subset builders replace `font` with a reparsed program, so the caller gets that
        // program rather than the one resolveSource created.
        return font;
    }

    /**
     * Fails with FontCreationException on a null resource, and with FontLoadException when no
     * entry has a usable extension.
     */
    private void resolveSource() {
        FontEntry head = null;
        FontEntry selected = null;
        String outResult = null;
        if (source == null)
            throw new FontCreationException("Font creation error. Could not find the font.");

        state = FontType.TTF;

        if (TypeConverter.isInstanceOf(source, FontDocument.class)) {
            // Only a TrueType header gets a CompositeFont table reader; any other header leaves
            // `tableReader` unset, and that path never reads tables.
            if (TypeConverter.isInstanceOf(((FontDocument) source).getHeader(), FontDocument.TrueTypeHeader.class)) {
                font = new FontSource(source, tableDirectory);
                tableReader = new CompositeFont(((FontDocument) source), font, tableDirectory);

                state = FontType.PCL_TRUETYPE;
            } else {
                // Starts as an empty FontSource that buildPclSubset fills with scaled glyphs.
                font = new FontSource();

                state = FontType.PCL_BITMAP;
            }
        } else {
            // A single entry without an extension takes its format from the file name's extension,
            // lower-cased with surrounding dots trimmed.
            if (source.getEntries().length == 1 && source.getEntries()[0].getExtension() == null) {
                // The cast yields null when the entry has no name, and outResult then stays null
                // and later falls back to "ttf". Example: a name ending in "Arial.TTF" gives
                // "ttf".
                NamedSource namedSource = TypeConverter.cast(source.getEntries()[0].getSource(), NamedSource.class);
                if (namedSource != null)
                    outResult = StringHelper.trim(StringHelper.toLower(getExtensionOf(PathHelper.getFileName(namedSource.getName()))), new char[]{'.'});

                head = source.getEntries()[0];
            } else {
                // The loop walks from the last entry down without breaking, so the lowest-index
                // match wins. Example: extensions [ttf, eot] see eot at index 1 first, and ttf at
                // index 0 then overwrites it.
                for (int i = source.getEntries().length - 1; i >= 0; i--) {
                    if (StringHelper.areEqual(source.getEntries()[i].getExtension(), FontExtensions.getTtf())) {
                        outResult = source.getEntries()[i].getExtension();
                        head = source.getEntries()[i];
                    } else if (StringHelper.areEqual(source.getEntries()[i].getExtension(), FontExtensions.getOtf())) {
                        outResult = source.getEntries()[i].getExtension();
                        head = source.getEntries()[i];
                    } else if (StringHelper.areEqual(source.getEntries()[i].getExtension(), FontExtensions.getTtc())) {
                        outResult = source.getEntries()[i].getExtension();
                        head = source.getEntries()[i];
                    } else if (StringHelper.areEqual(source.getEntries()[i].getExtension(), FontExtensions.getEot())) {
                        outResult = source.getEntries()[i].getExtension();
                        head = source.getEntries()[i];
                    } else if (StringHelper.areEqual(source.getEntries()[i].getExtension(), FontExtensions.getPcl())) {
                        outResult = source.getEntries()[i].getExtension();
                        head = source.getEntries()[i];
                    }
                }
            }

            // With several entries and no match, head stays null, so this default still ends in
            // FontLoadException.
            if (StringHelper.isNullOrEmpty(outResult))
                outResult = "ttf";

            // A single entry whose name carries some other extension keeps selected null and also
            // ends in FontLoadException.
            if (head != null) {
                if (StringHelper.areEqual(outResult, FontExtensions.getTtf())
                        || StringHelper.areEqual(outResult, FontExtensions.getOtf())
                        || StringHelper.areEqual(outResult, FontExtensions.getTtc())) {
                    selected = head;
                } else if (StringHelper.areEqual(outResult, FontExtensions.getEot()) || StringHelper.areEqual(outResult, FontExtensions.getPcl())) {
                    // Both EOT and PCL extensions go through EotFile, which writes TrueType bytes
                    // into memory.
                    state = FontType.EOT;
                    Stream sourceStream = head.getSource().openStream();
                    try {
                        MemoryStream memoryStream = new MemoryStream();
                        try {
                            EotFile eotFile = new EotFile(sourceStream);
                            eotFile.save(memoryStream);

                            memoryStream.close();

                            // `source` is replaced by a one-entry "ttf" resource over the
                            // converted bytes, so the FontSource built below refers to the
                            // converted data, not the original stream.
                            source = new FontResource(0, "ttf", new ByteArraySource(memoryStream.toArray()));
                            selected = source.getEntries()[0];
                        } finally {
                            if (memoryStream != null)
                                memoryStream.dispose();
                        }
                    } finally {
                        if (sourceStream != null)
                            sourceStream.dispose();
                    }
                }
            }

            if (selected == null)
                throw new FontLoadException("could not load font");

            font = new FontSource(source, tableDirectory);
            tableReader = new FontFile(selected, font, tableDirectory);
        }
    }

    /**
     * Integer constants used as the loader's `state`; the static block registers their display
     * names with Enum.
     */
    private static final class FontType extends Enum {
        public static final int TTF = 0;
        public static final int EOT = 1;
        public static final int PCL_TRUETYPE = 2;
        public static final int PCL_BITMAP = 3;

        static {
            Enum.register(new FontTypeValues());
        }

        private static final class FontTypeValues extends Enum.SimpleEnum {
            FontTypeValues() {
                super(FontType.class, Integer.class);
                addConstant("TTF", 0L);
                addConstant("EOT", 1L);
                addConstant("PCLTrueType", 2L);
                addConstant("PCLBitmap", 3L);
            }
        }
    }

    /**
     * For TrueType FontDocuments the tables are already read. It copies each glyph the document
     * lists into a new program, maps the entry's code to the new index, then serializes that
     * program and parses it back into `font`.
     */
    private void buildSubset() {
        FontDocument document = TypeConverter.cast(source, FontDocument.class);
        if (document != null) {
            font.setFullName(document.getHeader().getFamilyName());
            font.setInfo(new FontInfo(document.getNameInfo()));
            font.setFamilyName(document.getHeader().getFamilyName());

            // Replaces the glyf table with a GlyfTable over `tableReader`, built with three zero
            // arguments, before any glyph is fetched below.
            font.getFont().setGlyf(new GlyfTable(tableReader, 0L, 0L, 0L));

            FontSource result = (FontSource) FontProgram.create(0, font, new CategoryFunction(false));

            result.setFullName(document.getHeader().getFamilyName());
            result.setInfo(new FontInfo(document.getHeader().getFamilyName()));

            int count = 0;
            Iterator iterator = document.getGlyphs().keys().iterator();
            try {
                while (iterator.hasNext()) {
                    // Keys are unboxed to int; a key that does not convert makes requireValue fail
                    // inside the loop.
                    int charCode = TypeConverter.requireValue(iterator.next(), int.class).intValue();
                    count++;

                    FontDocument.GlyphEntry glyphEntry = (FontDocument.GlyphEntry) document.getGlyphs().get(Integer.valueOf(charCode));

                    Glyph glyph = font.getGlyph(charCode, new GlyphContext());

                    // A composite glyph is replaced by its base glyph before it is added to the
                    // result.
                    if (TypeConverter.isInstanceOf(glyph, CompositeGlyph.class)) {
                        glyph = ((CompositeGlyph) glyph).getBase();
                    }

                    // The document's glyph name is applied only when the font has no hmtx table.
                    if (font.getFont().getHmtx() == null) {
                        glyph.setName(glyphEntry.getName());
                    }

                    int glyphIndex = result.addGlyph(glyph);
                    // The cast to char keeps only the low 16 bits of the code; 0x1F600 maps as
                    // 0xF600.
                    result.getCmap().mapCharacter(glyphIndex, (char) glyphEntry.getCode());
                }
            } finally {
                // Iterators that are Disposable are released even when a glyph fails to convert.
                if (TypeConverter.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            byte[] data;
            {
                MemoryStream writeStream = new MemoryStream();
                try {

                    SubsetWriterBase writer = SubsetWriterBase.createWriter(result, writeStream);
                    writer.write();

                    writeStream.close();

                    data = writeStream.toArray();
                } finally {
                    if (writeStream != null)
                        writeStream.dispose();
                }
            }
            // Parsing the written bytes yields a fresh program whose tables reflect the subset,
            // not the document's source tables.
            font = (FontSource) FontProgram.create(0, new ByteArraySource(data));
        }
    }

    /**
     * Builds a font from the PCL glyphs of a non-TrueType FontDocument, scaling each into the
     * empty FontSource's unit space, then serializes and reparses it as buildSubset does.
     */
    private void buildPclSubset() {
        FontDocument document = TypeConverter.cast(source, FontDocument.class);

        if (document != null) {
            font.setFullName(document.getHeader().getFamilyName());
            font.setInfo(new FontInfo(document.getNameInfo()));
            font.setFamilyName(document.getHeader().getFamilyName());
            font.setSubfamilyName("Regular");

            int unitsPerEm = ((FontDocument.PclHeader) document.getHeader()).getUnitsPerEm();
            // Example: head units-per-em 2048, document unitsPerEm 1000, point size 12 gives 2048
            // / (1000 * 12 / 72.0) = 2048 / 166.67 = 12.288. The mask reads the head value as
            // unsigned 32-bit.
            double scale = (font.getHead().getUnitsPerEm() & 0xFFFFFFFFL) /
                    (unitsPerEm * document.getHeader().getPointSize() / 72.0);

            Iterator iterator = document.getPclGlyphs().keys().iterator();
            try {
                while (iterator.hasNext()) {
                    int charCode = TypeConverter.requireValue(iterator.next(), int.class).intValue();
                    FontDocument.PclGlyph pclGlyph = (FontDocument.PclGlyph) document.getPclGlyphs().get(Integer.valueOf(charCode));

                    Glyph glyph = new Glyph();
                    new GlyphScaler(glyph, scale).apply(pclGlyph);
                    // Example: a stored width of 400 becomes 400 / 4.0 * 12.288 = 1228.8.
                    glyph.setAdvanceWidth(pclGlyph.getAdvanceWidth() / 4.0 * scale);

                    // Unlike buildSubset, glyphs go straight into `font` rather than into a second
                    // program.
                    int glyphIndex = font.addGlyph(glyph);
                    font.getCmap().mapCharacter(glyphIndex, (char) pclGlyph.getCode());
                }
            } finally {
                if (TypeConverter.isOfType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            byte[] data;
            {
                MemoryStream writeStream = new MemoryStream();
                try {
                    SubsetWriterBase writer = SubsetWriterBase.createWriter(font, writeStream);
                    writer.write();

                    writeStream.close();

                    data = writeStream.toArray();
                } finally {
                    if (writeStream != null)
                        writeStream.dispose();
                }
            }
            font = (FontSource) FontProgram.create(0, new ByteArraySource(data));
        }
    }

    private void readTables() {
        // Reads the offset table and directory, registers every entry with `font`, then parses
        // known tables and copies name strings onto `font`. It needs `tableReader`, so it only
        // suits states where resolveSource created one.
        FontReader reader = new FontReader(tableReader.getStream());

        try {
            // Aligns the reader with the table reader's stream, so the header is read from
            // wherever that stream currently points rather than from zero.
            reader.seek(tableReader.getStream().getPosition());

            tableDirectory.setHdmx(new TableDirectory(reader.readUInt32(), reader.readUInt16(), reader.readUInt16(), reader.readUInt16(), reader.readUInt16()));

            // The table count is read as unsigned 16-bit, and each directory entry takes 16 bytes:
            // a 4-byte tag and three uint32 values passed to addTable in the order read.
            for (int i = 0; i < (tableDirectory.getHdmx().getNumTables() & 0xFFFF); i++) {
                String tag = reader.readTag(4);
                long offset = reader.readUInt32();
                long length = reader.readUInt32();
                long checkSum = reader.readUInt32();

                font.addTable(tag, tableReader, offset, length, checkSum);
            }

            // Only head and maxp are required; a missing or oversized optional table is skipped
            // silently, and the remaining tables are still read.
            readRequiredTable("head", tableDirectory.getHead(), reader);
            readTable("name", tableDirectory.getName(), reader, false);
            readRequiredTable("maxp", tableDirectory.getMaxp(), reader);
            readTable("loca", tableDirectory.getLoca(), reader, false);
            readTable("cmap", tableDirectory.getCmap(), reader, false);

            readTable("hhea", tableDirectory.getHhea(), reader, false);
            readTable("hmtx", tableDirectory.getHmtx(), reader, false);

            readTable("post", tableDirectory.getPost(), reader, false);

            readTable("glyf", tableDirectory.getGlyf(), reader, false);

            readTable("kern", tableDirectory.getKern(), reader, false);

            // Compact Font Format
            readTable("cff", tableDirectory.getCff(), reader, false);

            readTable("cvt", tableDirectory.getCvt(), reader, false);
            readTable("fpgm", tableDirectory.getFpgm(), reader, false);
            readTable("prep", tableDirectory.getPrep(), reader, false);
            readTable("OS/2", tableDirectory.getOs2(), reader, false);

            // Layout features
            readTable("GDEF", tableDirectory.getGdef(), reader, false);
            readTable("GSUB", tableDirectory.getGsub(), reader, false);
            readTable("GPOS", tableDirectory.getGpos(), reader, false);

            // Uses the standard name IDs: 4 full name, 6 PostScript name, 1 family, 2 subfamily.
            if (font.getFont().getName() != null) {
                font.setFullName(font.getFont().getName().getString(4));
                font.setInfo(font.getFont().getName().getRecord(4));
                font.setPostScriptName(font.getFont().getName().getRecord(6));
                font.setFamilyName(font.getFont().getName().getString(1));
                font.setSubfamilyName(font.getFont().getName().getString(2));
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Returns the text after the last dot, or "" when there is none: "a.b.ttf" gives "ttf" and
     * "README" gives "".
     */
    private static String getExtensionOf(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    private void readRequiredTable(String tableName, TableBase table, FontReader reader) {
        readTable(tableName, table, reader, true);
    }

    private static void readTable(String tableName, TableBase table, FontReader reader, boolean required) {
        // A table whose unsigned length is at least the whole stream length counts as out of file.
        // Example: length 0x10000 against a 0x8000-byte stream.
        if (table == null || (table.getLength() & 0xFFFFFFFFL) >= reader.getLength()) {
            if (required) {
                if (table == null)
                    throw new FontTableException(StringHelper.format("The required table '{0}' was not found.", new Object[]{tableName}));

                throw new FontTableException(StringHelper.format("The required table '{0}' is out of file. The font file is broken.", new Object[]{tableName}));
            }
        } else {
            try {
                // Restoring the position lets the caller read the tables one after another from
                // the same point; a read that throws leaves the position unrestored.
                long position = reader.getPosition();

                table.read(reader);

                reader.seek(position);
            } catch (EndOfStreamException ex) {
                if (RenderSettings.getInstance().getMode() != 1)
                    throw new FontParsingException("Unexpected font parsing exception", ex);
            } catch (RuntimeException ex) {
                // Any other runtime failure is wrapped with the table's tag so the broken table
                // can be identified.
                throw new FontTableException(StringHelper.format("Parsing of table '{0}' has failed.", new Object[]{tableName}), ex);
            }
        }
    }
}
