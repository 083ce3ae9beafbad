/*
 * Checks a document's XMP metadata and its fonts against PDF/A clauses. Each finding goes to
 * logProblem, and the document is corrected only when canModify() is true. The metadata path runs
 * validateMetadata, which checks prefixes, schema extensions and document info, then writes the
 * identification schemas while valid is still set. The font path runs validateFonts. collectFonts
 * groups each page's text fragments into one GlyphCollector per font object number in fontNames,
 * and validateFontResources then validates, fixes, reports and clears those collectors.
 * validateOnly decides whether font resources are handled after every page or once at the end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.Resources;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.XmpSchemaProperty;
import com.belvovio.metadata.internal.pdf.XmpSchema;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.catalog.MetadataStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.CMapEmbedder;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.EmbedAction;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.FontEmbedder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.FontEncodingMap;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.FontCorrector;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.FontFixer;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.fixes.GlyphListener;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.FontProgramEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.FontGlyph;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.CffFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.GlyphNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.FontFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.SimpleFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontCacheWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CidFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Type3Font;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.NameDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMetadata;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Checks a document for PDF/A conformance: XMP metadata and fonts. Each
 * problem is reported through {@code logProblem} and, where {@code canModify()}
 * allows it, corrected in place.
 */
public class PdfAConverter extends PdfConverterBase
{

    private static final Logger logger = LogFactory.getLogger(PdfAConverter.class.getName());
    private String[] forbiddenKeys = { "OPI", "Subtype2", "PS" };
    private String[] forbiddenActions = { "Named", "JavaScript", "ImportData", "Launch", "Movie", "ResetForm", "SetState", "Sound" };
    private static final int DEFAULT_LIMIT = 28;
    /**
     * When zero, applyValidationOptions always runs and also fixes encoding. Any other value makes
     * it depend on conversion mode 2 or on font options being present.
     */
    private int pageIndex;
    /**
     * Compared with PdfaVersion.PART1 (value 1) to choose clause numbers: part 1 reports 6.7.11
     * and 6.3.6, and any other value reports 6.6.4 and 6.2.11.5. The extra 6.3 font pass in
     * validateFontEntry is skipped for part 1.
     */
    private int fixMode;
    /**
     * When non-null and canModify() is true, receives every text fragment in collectFonts, before
     * that fragment's font is resolved or substituted.
     */
    private GlyphListener documentStructure;
    private FontNameMap<Integer, BaseFont> contentCache = new FontNameMap<Integer, BaseFont>();
    /**
     * Handed to the document-level FontFixer in validateFontResources, only when context is
     * enabled and preserveFonts is false.
     */
    private FontNameMap<Integer, BaseFont> fontCache;
    private String catalogLanguage;

    /**
     * Caught per font in validateFontResources, so raising it while validating one collector
     * abandons only that font and the loop continues with the next key.
     */
    private static class ConformanceException extends ResourceException
    {
    }

    /**
     * Pairs an image with its placement rectangle and a transform that starts as a newly
     * constructed Matrix.
     */
    private static class ImagePlacement
    {
        private PdfImage image;
        private Rectangle bounds;
        private Matrix transform = new Matrix();

        public PdfImage getImage()
        {
            return image;
        }

        public void setImage(PdfImage image)
        {
            this.image = image;
        }

        public Rectangle getBounds()
        {
            return bounds;
        }

        public void setBounds(Rectangle bounds)
        {
            this.bounds = bounds;
        }

        // the transform is copied on the way in and out
        public Matrix getTransform()
        {
            return transform.deepClone();
        }

        public void setTransform(Matrix transform)
        {
            // The argument is dereferenced for the clone, so a null transform is not accepted
            // here.
            this.transform = transform.deepClone();
        }
    }

    /**
     * Registers the names PDFA1 to PDFA4 with EnumBase as values 1 to 4. The PART constants repeat
     * those numbers so plain ints such as fixMode can be compared directly.
     */
    private static final class PdfaVersion extends EnumBase
    {
        static
        {
            EnumBase.register(new EnumBase.EnumEntry(PdfaVersion.class, Integer.class)
            {
                {
                    add("PDFA1", 1L);
                    add("PDFA2", 2L);
                    add("PDFA3", 3L);
                    add("PDFA4", 4L);
                }
            });
        }

        public static final int PART1 = 1;
        public static final int PART2 = 2;
        public static final int PART3 = 3;
        public static final int PART4 = 4;
    }

    /**
     * Registers conformance names A, B and U as 0, 1 and 2, and the LEVEL constants carry the same
     * numbers.
     */
    private static final class ConformanceLevel extends EnumBase
    {
        static
        {
            EnumBase.register(new EnumBase.EnumEntry(ConformanceLevel.class, Integer.class)
            {
                {
                    add("A", 0L);
                    add("B", 1L);
                    add("U", 2L);
                }
            });
        }

        public static final int LEVEL_A = 0;
        public static final int LEVEL_B = 1;
        public static final int LEVEL_U = 2;
    }

    /**
     * Sets one property in two places: the schema object's own property, when present, and the
     * flat qualified key in the XMP map. It reports a missing key only if the flat key is absent
     * and the schema-level value did not already match. Without canModify(), values are only
     * compared and reported.
     */
    private void updateSchemaProperty(XmpMetadata xmp, String schema, String property, String value)
    {
        // For example, schema "pdfaid" and property "part" give the key "pdfaid:part".
        String key = StringUtils.concat(new String[] { schema, ":", property });
        boolean hasSchema = xmp.getSchemaNamespaces().containsKey(schema);
        String oldValue = null;
        if (hasSchema)
        {
            XmpSchema schemaEntry = (XmpSchema) xmp.getSchemaNamespaces().get_Item(schema);
            if (schemaEntry != null)
            {
                XmpSchemaProperty schemaProperty = schemaEntry.findProperty(property);
                if (schemaProperty != null)
                {
                    // oldValue stays null when the schema or the property is absent, and null
                    // later counts as a mismatch.
                    oldValue = schemaProperty.getValue().toString();
                    if (canModify())
                    {
                        schemaProperty.setValue(value);
                    }
                }
            }
        }
        XmpValue current = xmp.getProperty(key);
        if (current == null)
        {
            if (canModify())
            {
                xmp.setProperty(key, ObjectBridge.wrap(value, true));
            }
            // For example, an oldValue of "2" with a value of "2" logs nothing, even though the
            // flat key is still added. An oldValue of null always produces the error.
            if (oldValue == null || !StringUtils.isEqual(oldValue, value))
            {
                // For fixMode 1 the clause is 6.7.11, and for parts 2 to 4 it is 6.6.4.
                String clause = fixMode == PdfAConverter.PdfaVersion.PART1 ? "6.7.11" : "6.6.4";
                this.logProblem("Error", clause, null, null, StringUtils.format("Required property '{0}' for schema 'pdfaid' missing", new Object[] { key }), true);
            }
        }
        else if (canModify())
        {
            // An existing flat key is overwritten silently, whatever its previous value.
            xmp.replaceProperty(key, ObjectBridge.wrap(value, true));
        }
    }

    /**
     * Registers the pdfaid namespace when it is absent, without consulting canModify(). It then
     * sets part and conformance from values derived from format, calling updateSchemaProperty once
     * for each property.
     */
    private void validatePdfaIdSchema(XmpMetadata xmp)
    {
        if (xmp.getNamespaceUri("pdfaid") == null)
        {
            xmp.registerNamespace("pdfaid", "http://www.aiim.org/pdfa/ns/id/");
        }
        this.updateSchemaProperty(xmp, "pdfaid", "part", getPartNumber(format));
        this.updateSchemaProperty(xmp, "pdfaid", "conformance", getConformanceSuffix(format));
    }

    private void checkXmpPrefixes(XmpMetadata xmp)
    {
        // Registering xmp first gives a declared prefix to the keys renamed below.
        if (canModify() && xmp.getNamespaceUri("xmp") == null)
        {
            xmp.registerNamespace("xmp", "http://ns.adobe.com/xap/1.0/");
        }
        Iterator iterator = xmp.getKeys().iterator();
        while (iterator.hasNext())
        {
            String name = (String) iterator.next();
            // Every key beginning with "xap:" produces its own 6.7.3 warning. When modifying, its
            // value moves to the key with "xap" replaced by "xmp", so "xap:CreateDate" becomes
            // "xmp:CreateDate".
            if (StringUtils.startsWith(name, StringUtils.concat(new String[] { "xap", ":" })))
            {
                if (canModify())
                {
                    XmpValue propertyValue = xmp.getProperty(name);
                    xmp.removeProperty(name);
                    xmp.setProperty(StringUtils.replace(name, "xap", "xmp"), propertyValue);
                }
                String clause = "6.7.3";
                this.logProblem("Warning", clause, null, null, "Prefix 'xap' is not preferred, 'xmp' should be used", true);
            }
        }
    }

    /**
     * Shared by both early exits of validateMetadata. It creates a metadata stream only when
     * modifying, logs the 6.7.2 error, and closes the Metadata section, because the caller returns
     * right after without closing it.
     */
    private void reportMissingMetadata()
    {
        if (canModify())
        {
            MetadataStreamFactory.create(catalog, format);
        }
        String clause = "6.7.2";
        this.logProblem("Error", clause, null, null, "Metadata key does not exists", true);
        reportWriter.closeSection();
    }

    /**
     * Checks run in a fixed order. A catalog entry with no reference, or XMP with zero packets,
     * ends the check through reportMissingMetadata. Otherwise prefixes, schema extensions and
     * document info are checked, and only then are the pdfaid and pdfuaid schemas written,
     * provided valid is still true.
     */
    private void validateMetadata()
    {
        reportWriter.openSection("Metadata");
        if (catalog.getCatalogEntry().getReference() == null)
        {
            this.reportMissingMetadata();
            return;
        }
        // The XMP object is read only after the reference is known to be non-null.
        XmpMetadata xmp = catalog.getCatalogEntry().getXmp();
        if (xmp.getPacketCount() == 0)
        {
            this.reportMissingMetadata();
            return;
        }
        this.checkXmpPrefixes(xmp);
        this.checkSchemaExtensions(xmp.getSchemaNamespaces());
        this.checkDocumentInfo(xmp);
        if (valid)
        {
            this.validatePdfaIdSchema(xmp);
            this.checkPdfUaIdSchema(xmp);
        }
        reportWriter.closeSection();
    }

    /**
     * Acts only when a pdfuaid:part property exists but no pdfuaid schema is declared. It then
     * adds an extension schema description and a schema node whose Integer property "part" has the
     * value "1". It does not consult canModify().
     */
    private void checkPdfUaIdSchema(XmpMetadata xmp)
    {
        if (xmp.getPropertyByPrefix("pdfuaid", "part") != null && !xmp.getSchemaNamespaces().containsKey("pdfuaid"))
        {
            xmp.getExtensionSchemas().addSchema("pdfuaid", "http://www.aiim.org/pdfua/ns/id/", "PDF/UA ID Schema");
            xmp.setSchemaNode("pdfuaid", new XmpSchemaProperty("part", "1", "Integer", 0, "Part of PDF/UA standard"));
        }
    }

    /**
     * Each schema is checked in turn. xmpMM first has its InstanceID handled, schemas that still
     * have properties are skipped, and empty ones are reported under 6.7.8 and removed when
     * modifying. For example, an xmpMM holding only InstanceID logs 6.7.7, loses the property, is
     * found empty, skips the 6.7.8 report and is removed. In validate-only mode it keeps one
     * property and is skipped.
     */
    private void checkSchemaExtensions(NameDictionary<String, XmpSchema> schemas)
    {
        // iterate over a copy of the keys, schemas may be removed on the way
        Iterator iterator = new GenericList<>(schemas.getKeys()).iterator();
        try
        {
            while (iterator.hasNext())
            {
                String name = (String) iterator.next();
                XmpSchema schema = schemas.get_Item(name);
                boolean instanceIdRemoved = false;
                if ("xmpMM".equals(name))
                {
                    instanceIdRemoved = this.checkInstanceId(schema);
                }
                if (schema.getProperties().size() != 0)
                {
                    continue;
                }
                if (!instanceIdRemoved)
                {
                    String clause = "6.7.8";
                    this.logProblem("Error", clause, null, null, "PDF/A Extention Schema shall have at least one 'property' field", true);
                }
                if (canModify())
                {
                    schemas.removeItemByKey(name);
                }
            }
        }
        finally
        {
            // Runs in finally so the iterator is disposed even when a check throws.
            if (CastHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns whether InstanceID was found and reported, not whether it was removed, so it is true
     * even when canModify() is false. Callers use it to suppress a second report for the same
     * schema.
     */
    private boolean checkInstanceId(XmpSchema schema)
    {
        int index = schema.indexOfProperty("InstanceID");
        if (index == -1)
        {
            return false;
        }
        logProblem("Error", "6.7.7", null, null, "The instanceID field shall not be specified", true);
        if (canModify())
        {
            schema.getProperties().removeAt(index);
        }
        return true;
    }

    /**
     * A single sink gathers results for all pages. In validate-only mode the font cache is cleared
     * first, and font resources are validated after each page. Otherwise they are validated once
     * after the last page.
     */
    private void validateFonts()
    {
        reportWriter.openSection("Fonts");
        ConversionSink sink = new ConversionSink();
        this.initialize(sink);
        if (validateOnly)
        {
            document.getResources().getFontCache().getFontMap().getEntries().getCache().clear();
        }
        // The page count comes from the page-tree root in the catalog, while pages are fetched
        // from document.getPages(). Numbering runs from 1 up to the count, inclusive.
        int pageCount = catalog.getPages().getRoot().getCount();
        for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++)
        {
            Page page = document.getPages().getPageAt(pageNumber);
            this.validatePage(page, sink);
            this.checkAnnotations(page, pageNumber, sink);
            // Each page's content, and its owning document's content, is released once the page is
            // done, so it is not held across later pages.
            page.releaseContent();
            if (page.getDocument() != null)
            {
                page.getDocument().releaseContent();
            }
            if (validateOnly)
            {
                this.validateFontResources(sink);
            }
        }
        if (!validateOnly)
        {
            this.validateFontResources(sink);
        }
        reportWriter.closeSection();
    }

    /**
     * Validates every collected font, skipping any that raise ConformanceException. It then
     * removes forbidden keys when modifying, processes the collected fonts, applies document-wide
     * font fixes and reprocesses pages. Pending font records are logged only after all of these
     * passes, and the font cache is written when modifying.
     */
    private void validateFontResources(ConversionSink sink)
    {
        for (Object keyObj : fontNames.getKeys())
        {
            // The key is unboxed to int and boxed again for the lookup.
            int key = CastHelper.castValue(keyObj, int.class).intValue();
            try
            {
                this.validateFontEntry(fontNames.get_Item(Integer.valueOf(key)), sink);
            }
            catch (ConformanceException ignored)
            {
                // the font is skipped
            }
        }
        if (canModify())
        {
            this.checkForbiddenKeys();
        }
        this.processCollectedFonts(sink);
        if (context.isEnabled() && !preserveFonts)
        {
            FontFixer.forDocument(document, fontNames, sink).apply(fontCache);
        }
        colorResources.reset(null);
        this.processPages();

        // Each pending record becomes one logProblem call, with its object and generation numbers
        // converted to strings.
        for (Object key : sink.pendingFonts.getKeys())
        {
            String name = (String) key;
            FontRecord record = sink.pendingFonts.getEntry(name);
            this.logProblem(record.severity, record.clause, Integer.toString(record.objectNumber), Integer.toString(record.generation), record.message, record.fixable);
        }
        if (canModify())
        {
            FontCacheWriter.create(catalog.getCatalogEntry()).write();
        }
        // In validate-only mode this method runs after every page. Clearing fontNames and the
        // caches here stops fonts already validated from being validated again on the next page.
        if (validateOnly)
        {
            if (colorSpaceIndex != null)
            {
                colorSpaceIndex.clear();
            }
            fontNames.clear();
            document.getResources().getFontCache().getFontMap().getEntries().getCache().clear();
        }
    }

    /**
     * Collectors with no recorded pages return at once, and the first recorded page is the one
     * reported. When fixing is enabled and fonts are not preserved, symbolic unembedded fonts are
     * fixed first, and a collector with a second font dictionary stops there. Collectors with no
     * glyphs also stop. The rest go through program, reference, option, usage-flag, CMap and
     * embedding steps in that order.
     */
    private void validateFontEntry(GlyphCollector collector, ConversionSink sink)
    {
        BaseFont baseFont = collector.getFontDict();
        if (collector.getPageNumbers().length == 0)
        {
            return;
        }
        int firstPage = collector.getPageNumbers()[0];
        FontEmbedContext embedContext = new FontEmbedContext(collector, firstPage, sink, lastTextRun);

        if (context.isEnabled() && ObjectBridge.isRuntimeEnabled(context) && !preserveFonts)
        {
            if (baseFont.isSymbolic() && !baseFont.isEmbedded())
            {
                FontFixer.forFont(embedContext).run();
            }
            if (collector.getFontDict2() != null)
            {
                return;
            }
        }
        if (collector.getGlyphs().length == 0)
        {
            return;
        }
        this.checkFontProgram(baseFont.getBaseFont(), baseFont.getObjectNumber(), firstPage, embedContext);
        this.validateFontReference(collector, sink, baseFont, firstPage, embedContext);
        this.applyValidationOptions(collector, embedContext);
        PdfAConverter.applyUsageFlags(collector, baseFont, embedContext);
        if (context.isEnabled() && CastHelper.isInstance(baseFont, CidFont.class))
        {
            CMapEmbedder.embed(CastHelper.cast(baseFont, SimpleFont.class), collector.getText());
        }
        // fixMode 1 passes clause 6.3.6, and any other value passes 6.2.11.5. A null result means
        // no embedding step runs.
        EmbedAction embedAction = FontEmbedder.create(embedContext, fixMode == 1 ? "6.3.6" : "6.2.11.5");
        if (embedAction != null)
        {
            embedAction.execute();
        }
        if (fixMode != 1)
        {
            FontFixer.forClause(embedContext, "6.3").run();
        }
    }

    /**
     * Unembedded fonts pass at once. TrueType fonts are checked by glyph name in hasAllGlyphs, and
     * other non-CID embedded fonts pass unchecked. For CID fonts each distinct character is mapped
     * through the encoding, and the first code whose glyph is missing returns false.
     */
    private static boolean canEmbedGlyphs(BaseFont font, String[] texts)
    {
        if (!font.isEmbedded())
        {
            return true;
        }
        TrueTypeFont trueTypeFont = CastHelper.cast(font, TrueTypeFont.class);
        if (trueTypeFont != null)
        {
            return PdfAConverter.hasAllGlyphs(trueTypeFont, texts);
        }
        if (!CastHelper.isInstance(font, CidFont.class))
        {
            return true;
        }
        HashSet<Character> seen = new HashSet<Character>();
        for (String text : texts)
        {
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                // Each character is tested once, because add returns false for repeats. '\0' is
                // added to the set but never tested.
                if (seen.add(c) && c != '\0' && FontUtils.isMissingGlyph(font.getEncoding().getCode((int) c)))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requires the encoding to be a FontEncodingMap and the program a CffFontProgram, since both
     * are cast without checks. Each distinct character's glyph name must not be ".notdef". A name
     * absent from the name set falls back to the CharStrings glyph.
     */
    private static boolean hasAllGlyphs(TrueTypeFont font, String[] texts)
    {
        FontEncodingMap encoding = (FontEncodingMap) font.getEncoding();
        GlyphNameSet glyphNames = ((CffFontProgram) font.getBaseFont().getProgram()).getNameSet();
        HashSet<Character> chars = new HashSet<Character>();
        for (String text : texts)
        {
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                if (chars.add(c))
                {
                    String glyphName = encoding.getNames().getName((int) c);
                    if (".notdef".equals(glyphName))
                    {
                        return false;
                    }
                    if (!glyphNames.contains(glyphName))
                    {
                        FontGlyph glyph = font.getBaseFont().getCharStrings().getGlyph(new PdfName(glyphName));
                        // Reads as glyph == null || (isEmpty && !whitespace). A space mapped to an
                        // empty glyph is accepted, but an empty glyph for 'a' returns false.
                        if (glyph == null || glyph.isEmpty() && !CharUtils.isWhitespace(c))
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Does nothing without a substitute font. The font program entry is the first entry of the
     * base font's embedded files, or else the substitute's first entry when both fonts carry font
     * files. Only a FontFileStream entry triggers replacement, which also marks the document's
     * fonts and the owner's status as changed.
     */
    private static void applyUsageFlags(GlyphCollector collector, BaseFont baseFont, FontEmbedContext embedContext)
    {
        FontBase substitute = collector.getSubstituteFont();
        if (substitute == null)
        {
            return;
        }
        FontProgramEntry entry = null;
        if (baseFont.getEmbeddedFiles() != null)
        {
            entry = baseFont.getEmbeddedFiles().getEntries()[0];
        }
        else if (baseFont.getBaseFont().getFontFiles() != null && substitute.getFontFiles() != null)
        {
            entry = substitute.getFontFiles().getEntries()[0];
        }
        if (CastHelper.isInstance(entry, FontFileStream.class))
        {
            collector.setReplacementFont(embedContext.getProcessor().getFontReplacer().replace(baseFont, substitute));
            if (!embedContext.getProcessor().getDocumentState().isFontsChanged())
            {
                embedContext.getProcessor().getDocumentState().setFontsChanged(true);
            }
            embedContext.getOwner().getStatus().setChanged(true);
        }
    }

    private void applyValidationOptions(GlyphCollector collector, FontEmbedContext embedContext)
    {
        // For example, pageIndex 3 with conversion mode 1 and no font options returns here.
        // pageIndex 0 always continues and fixes encoding.
        if (pageIndex != 0 && context.getConversionMode() != 2 && context.getFontOptions() == null)
        {
            return;
        }
        FontCorrector corrector = FontFixer.createCorrector(embedContext);
        if (pageIndex == 0)
        {
            corrector.fixEncoding();
        }
        // Width and character-set corrections follow the error flags gathered by this collector,
        // whatever the options.
        if (collector.hasWidthErrors())
        {
            corrector.fixWidths();
        }
        if (collector.hasCharSetErrors())
        {
            corrector.fixCharSet();
        }
        // Glyph-name and ToUnicode fixes need font options present and preserveFonts false, and
        // each one is switched on separately.
        if (context.getFontOptions() != null && !preserveFonts)
        {
            if (context.getFontOptions().isGlyphNameFixEnabled())
            {
                corrector.fixGlyphNames();
            }
            if (context.getFontOptions().isToUnicodeFixEnabled())
            {
                corrector.fixToUnicode();
            }
        }
    }

    /**
     * Composite and Type3 fonts go to checkCompositeFont. Other fonts are tested as CidFont before
     * TrueTypeFont, so a font matching both takes the CID path. A font that is neither gets no
     * reference check.
     */
    private void validateFontReference(GlyphCollector collector, ConversionSink sink, BaseFont baseFont, int firstPage, FontEmbedContext embedContext)
    {
        if (!CastHelper.isInstance(baseFont, CompositeFont.class) && !CastHelper.isInstance(baseFont, Type3Font.class))
        {
            CidFont cidFont = CastHelper.cast(baseFont, CidFont.class);
            if (cidFont != null)
            {
                this.checkCidFont(cidFont, Convert.toString(baseFont.getObjectNumber()), Convert.toString(firstPage), embedContext);
                return;
            }
            TrueTypeFont trueTypeFont = CastHelper.cast(baseFont, TrueTypeFont.class);
            if (trueTypeFont != null)
            {
                this.checkSimpleFont(trueTypeFont, baseFont.getObjectNumber(), firstPage, embedContext);
            }
            return;
        }
        this.checkCompositeFont(collector, firstPage, sink, embedContext);
    }

    @Override
    protected void collectFonts(Page page, ContentList content, Resources resources, int pageNumber, ConversionSink sink)
    {
        // Null or empty content collects nothing for the page.
        if (content != null && content.size() != 0)
        {
            TextExtractor extractor = new TextExtractor(page, resources, content);
            TextLine[] lines = extractor.extract(StringUtils.EMPTY, false);
            try
            {
                // Saved here and restored in finally, so the extractor's graphics state is put
                // back even if a fragment throws.
                extractor.getGraphicsState().save();
                for (TextLine line : lines)
                {
                    for (int i = 0; i < line.getFragments().length; i++)
                    {
                        TextFragment fragment = line.getFragments()[i];
                        BaseFont font = fragment.getTextState().getFont();
                        if (canModify() && documentStructure != null)
                        {
                            documentStructure.onTextFragment(page, fragment);
                        }
                        // fragments in text rendering mode 3 keep their font
                        if (fragment.getTextState().getRenderingMode() != 3)
                        {
                            font = this.resolveFont(fragment, font, page, sink);
                            if (!skipFontSubstitution)
                            {
                                font = this.substituteFont(fragment, font);
                            }
                        }
                        // The returned font, not the one passed in, keys fontNames, so fragments
                        // registered to the same used font share one collector.
                        BaseFont usedFont = this.registerFont((FontEntry) font, Convert.toString(font.getObjectNumber()), fragment, Convert.toString(pageNumber));
                        if (!fontNames.containsKey(usedFont.getObjectNumber()))
                        {
                            // A collector is created when a font object number is first seen,
                            // starting from the current page number.
                            fontNames.set_Item(usedFont.getObjectNumber(), new GlyphCollector(usedFont, colorResources, page.getNumber()));
                        }
                        GlyphCollector collector = fontNames.get_Item(usedFont.getObjectNumber());
                        collector.addFragment(fragment, page);
                        // A page is appended only when it differs from the last recorded page.
                        // Fragments on pages 2, 2, 3 give [2, 3], and pages arriving in increasing
                        // order keep the list ascending for validateFontEntry.
                        if (collector.getPageNumbers()[collector.getPageNumbers().length - 1].intValue() != page.getNumber())
                        {
                            collector.addPage(page.getNumber());
                        }
                    }
                }
            }
            finally
            {
                extractor.getGraphicsState().restore();
            }
            return;
        }
    }
}
