/*
 * Subsets the fonts used for text across a document's pages. apply stores the embedding mode, then
 * walks every page and parses its content for text operators. It creates one SubsetEntry per font
 * id that passes the license check and is either already embedded or will be embedded. Each entry
 * gathers the distinct characters seen and the page indices where the font occurs. Afterwards,
 * each entry whose font holds more glyphs than it needs gets a new Type 0 font, built from a
 * copied descriptor holding just those glyphs, then named and embedded. Entries that received a
 * subset font are handed to the document's subset store and font store.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.vendor.engine.pd.ContentList;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.vendor.engine.pd.PdfDocument;
import com.belvovio.metadata.internal.vendor.engine.pd.ResourceDict;
import com.belvovio.metadata.internal.vendor.engine.pd.exceptions.FontSubsetException;
import com.belvovio.metadata.internal.vendor.engine.pd.exceptions.LicenseException;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.CharMetric;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.FontDescriptor2;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.FontFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.FontGlyph;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.LicenseReader;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.PdfElement;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.PdfNumber;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontprocessing.FontUtils;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.CidFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.FontLicense;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.FontProgram;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.resources.ResourceEntry;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.text.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.textlayout.OperatorGroup;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.GenericList;

public class FontSubsetter implements PageProcessor, SubsetOperation
{
    private PdfDocument document;
    /**
     * Keyed by font id; filled while pages are collected, then iterated three times in order: for
     * embedding, by storeSubsets and by storeFonts.
     */
    private FontNameMap<Integer, SubsetEntry> entries = new FontNameMap<Integer, SubsetEntry>();

    /**
     * Zero means fonts not already embedded are neither checked for embedding rights nor
     * subsetted; any other value makes them candidates.
     */
    private byte embedMode;

    public FontSubsetter(PdfDocument doc)
    {
        document = doc;
    }

    @Override
    public void apply(byte embedMode)
    {
        // Must be set before prepare, since checkFontLicense and needsSubset read it while pages
        // are collected.
        this.embedMode = embedMode;
        prepare();
        // No font qualified, so nothing is embedded or stored.
        if (entries.size() == 0) return;

        long offset = 0;
        for (int code : entries.getKeys())
        {
            // Every entry is processed here before either store step runs, because both stores
            // keep only entries whose subset font was set in this loop.
            embedSubset(entries.get_Item(code));
        }

        storeSubsets();
        storeFonts();
    }

    private void prepare()
    {
        collectFonts();
    }

    private void collectFonts()
    {
        PageVisitor visitor = ResourceWalker.createPageVisitor();
        // Pages are addressed from 1 through size inclusive.
        for (int index = 1; index <= document.getPages().size(); ++index)
        {
            Page page = document.getPages().get_Item(index);
            processPage(page, page.getContents(), page.getResources());
            visitor.visitPage(page, this);
        }
    }

    @Override
    public void processPage(Page page, ContentList content, ResourceDict resources)
    {
        // Pages with no content streams contribute no characters.
        if (content == null || content.size() == 0)
            return;
        ContentParser parser = new ContentParser(page, page.getResources(), content);
        for (OperatorGroup group : parser.find(StringUtils.searchPattern, false))
            for (int index = 0; index < group.getOperators().length; ++index)
            {
                FontOperator operator = group.getOperators()[index];
                BaseFont font = operator.getTextState().getFont();
                // The license check and needsSubset run only when no entry exists for the font id
                // yet; a rejected font gets no entry, so it is checked again each time it
                // reappears.
                if (!entries.containsKey(font.getFontId()))
                {
                    checkFontLicense(font);
                    if (!needsSubset(font))
                        continue;

                    entries.set_Item(font.getFontId(), new SubsetEntry(font));
                }
                // Every entry receives at least one page index in the same pass that creates it,
                // which embedSubset relies on when it reads the first page index.
                entries.get_Item(font.getFontId()).collectGlyphs(operator, page);
                entries.get_Item(font.getFontId()).addGlyphCode(page.getPageIndex());
            }
    }

    private void checkFontLicense(BaseFont font)
    {
        // Embedded fonts are only checked for a subset prohibition; a descriptor that is not a
        // FontDescriptor2 skips that check.
        if (font.isEmbedded())
        {
            FontDescriptor2 descriptor = CastHelper.<FontDescriptor2>asType(font.getDescriptor(), FontDescriptor2.class);
            if (descriptor == null) return;
            if (LicenseReader.getLicenseInfo(descriptor).isSubsetProhibited())
                throw new LicenseException("Font subsetting is prohibited because of license restrictions");
            return;
        }

        // With embedding off, a non-embedded font is not checked and needsSubset rejects it.
        if (embedMode == 0)
            return;

        if (!FontLicense.getLicense(font).isEmbeddable())
            throw new LicenseException("Font embedding is prohibited because of font license restrictions");
    }

    private boolean needsSubset(BaseFont font)
    {
        // Mirrors checkFontLicense: embedded fonts qualify, others only when embedMode is nonzero.
        return font.isEmbedded() || embedMode != 0;
    }

    /**
     * Example: with text "abc" the threshold is 4, so a font with 4 glyphs is left as is and one
     * with 5 is subsetted. getText builds and caches the string on its first call here, after all
     * collection is done.
     */
    private void embedSubset(SubsetEntry entry)
    {
        // Subsetting only pays off when the font holds more glyphs than the characters in use
        if (entry.getSourceFont().getDescriptor() == null || entry.getSourceFont().getDescriptor().getGlyphCount() <= entry.getText().length() + 1)
            return;

        FontDescriptor2 subsetDescriptor = FontUtils.copyFont(entry.getSourceFont());

        // If any character lacks a metric or glyph, the copied descriptor is dropped and the entry
        // keeps no subset font, which keeps it out of both stores.
        if (!mapGlyphs(entry, subsetDescriptor))
            return;

        // The new name is derived from the FontEntry looked up by the source font's name.
        PdfName2 newFontName = PdfObjectFactory.createNameFromEntry(PdfObjectFactory.getEntryKey(FontEntry.lookup(entry.getSourceFont().getFontName())));
        FontFactory.setFontName((PdfElement) subsetDescriptor, newFontName.getValue());

        CompositeFont subsetFont = null;
        try
        {
            // Built against the page resolved from the first page index the entry recorded;
            // failures are wrapped in FontSubsetException with the cause kept.
            subsetFont = ResourceWalker.createFontFactory().createCompositeFont(subsetDescriptor, document.getPages().resolveEntry(entry.getGlyphCodes()[0]));
        }
        catch(RuntimeException originException)
        {
            throw new FontSubsetException("Unable to create Type 0 font for subset data", originException);
        }

        FontProgram program = subsetFont.getProgram();
        // Registers the base font name only when the registry reports that nothing is registered
        // yet.
        if (!document.getCatalog().getFontStore().getCache().getSettings().getRegistry().isRegistered())
            document.getCatalog().getFontStore().getCache().getSettings().getRegistry().register(program.getBaseFont().getName());

        subsetFont.prepare();

        try
        {
            // Embeds the composite font program, then finalizes and loads the program entry before
            // embedding the font under the new name and registering that name; any runtime failure
            // in this sequence becomes a FontSubsetException.
            ResourceWalker.createFontEmbedder(document.getCatalog().getDocument().getFontStore().getFontEmbedder()).
                    embedCompositeFont(subsetFont, subsetDescriptor);

            ((FontEntry) program).finalizeEntry();
            ((FontEntry) program).ensureLoaded();
            subsetFont.embed(newFontName, true);
            ((CidFontProgram) program).registerFont(newFontName, true);
        }
        catch(RuntimeException originException)
        {
            throw new FontSubsetException("Unable to embed new Type 0 font for subset data", originException);
        }
        // Set only after every step succeeded, so a non-null subset font marks the entry as
        // complete for storeSubsets and storeFonts.
        entry.setSubsetFont(subsetFont);
    }

    private boolean mapGlyphs(SubsetEntry entry, FontDescriptor2 subsetDescriptor)
    {
        // Characters are mapped in first-seen order; each glyph is added to the subset descriptor,
        // and the code it returns is tied to the character in the subset's encoding.
        for (int index = 0; index < entry.getText().length(); ++index)
        {
            char ch = entry.getText().charAt(index);

            FontGlyph glyphOutline = null;
            CharMetric charWidth = null;
            try
            {
                charWidth = glyphMapping(entry.getSourceFont(), ch);
                // A null or zero metric, a missing glyph or any runtime exception aborts the whole
                // mapping with false.
                if (FontUtils.isNullOrZero(charWidth)) return false;
                glyphOutline = entry.getSourceFont().getDescriptor().getGlyphTable().getGlyph(charWidth);
                if (glyphOutline == null) return false;
            }
            catch (RuntimeException ex)
            {
                return false;
            }

            int mappedCode = FontFactory.mapGlyph(subsetDescriptor, glyphOutline);
            subsetDescriptor.getEncoding().putCode(mappedCode, ch);
        }
        return true;
    }

    private void storeSubsets()
    {
        // Keys stay the font ids, so the stored map is indexed the same way as entries.
        FontNameMap<Integer, SubsetInfo> subsets = new FontNameMap<Integer, SubsetInfo>();
        for (int code : entries.getKeys())
        {
            if (entries.get_Item(code).getSubsetFont() != null)
                subsets.addItem(code, entries.get_Item(code));
        }

        ResourceWalker.getSubsetStore(document).storeSubsetMap(subsets);
    }

    private void storeFonts()
    {
        GenericList<SubsetInfo> subsetList = new GenericList<SubsetInfo>();
        for (int code : entries.getKeys())
        {
            if (entries.get_Item(code).getSubsetFont() != null)
                subsetList.addItem(entries.get_Item(code));
        }

        // Same filter as storeSubsets, giving a plain array of the completed entries.
        ResourceWalker.getFontStore(document).storeFontArray((SubsetRecord[]) subsetList.toArray(new SubsetInfo[0]));
    }

    private CharMetric glyphMapping(BaseFont font, char ch)
    {
        // Picks the width lookup by font kind, testing composite first, then CID, then TrueType;
        // any other font gets a zero metric, which mapGlyphs then checks with
        // FontUtils.isNullOrZero.
        if (CastHelper.isType(font, CompositeFont.class))
            return  FontUtils.getCharWidth(CastHelper.<CompositeFont>asType(font, CompositeFont.class), ch);
        else if (CastHelper.isType(font, CidFont.class))
            return FontUtils.getCidCharWidth(CastHelper.<CidFont>asType(font, CidFont.class), ch);
        else if (CastHelper.isType(font, TrueTypeFont.class))
            return  FontUtils.getStandardCharWidth(CastHelper.<TrueTypeFont>asType(font, TrueTypeFont.class), ch);

        return PdfNumber.getZeroMetric();
    }

    /**
     * Per-font record that collects the distinct characters drawn with the font and the page
     * indices where it appears, and later holds the subset font built for it.
     */
    private static class SubsetEntry implements SubsetInfo
    {
        private BaseFont sourceFont;
        private TextLine chars = new TextLine();
        // One flag per UTF-16 code unit, set once the character has been collected
        private byte[] usedFlags = new byte[65536];
        private int maxChar = 0;
        /**
         * Cached result of buildText, null until getText is first called, so it reflects only
         * characters marked before that call.
         */
        private String text;
        /**
         * Page indices, each kept once by addGlyphCode, in first-seen order.
         */
        private GenericList<Integer> glyphCodes = new GenericList<Integer>();
        /**
         * Null until embedSubset succeeds for this entry.
         */
        private BaseFont subsetFont = null;

        public SubsetEntry(BaseFont font)
        {
            sourceFont = font;
        }

        BaseFont getSourceFont()
        {
            return sourceFont;
        }

        String getText()
        {
            if (text == null)
                buildText();
            return text;
        }

        @Override
        public Integer[] getGlyphCodes()
        {
            return glyphCodes.toArray(new Integer[0]);
        }

        @Override
        public BaseFont getSubsetFont()
        {
            return subsetFont;
        }

        @Override
        public BaseFont getFont()
        {
            return sourceFont;
        }

        public void collectGlyphs(FontOperator operator, Page page)
        {
            // Each run's dictionary is either an array whose children may carry font names, or a
            // single dictionary; entries without a font name are skipped, and the continue in the
            // single case moves on to the next run.
            for (ResourceEntry resourceEntry : operator.getStartPosition().getRuns().getEntries())
            {
                PdfDictionary dict = resourceEntry.getDictionary();
                if (dict.isArray())
                    for (PdfDictionary entry : dict.getChildren())
                    {
                        if (!entry.hasFontName())
                            continue;
                        markChars(entry.getFontName(), operator, page);
                    }
                else
                {
                    if (!dict.hasFontName())
                        continue;

                    markChars(resourceEntry.getDictionary().getFontName(), operator, page);
                }
            }
        }

        public void addGlyphCode(int code)
        {
            // Linear containment check keeps each page index once.
            if (!glyphCodes.containsItem(code))
                glyphCodes.addItem(code);
        }

        public void setSubsetFont(BaseFont font)
        {
            subsetFont = font;
        }

        private void markChars(FontNameInfo fontNameInfo, FontOperator operator, Page page)
        {
            // Each character of the name string is recorded once; for example, names "abca" then
            // "cab" leave chars holding "abc".
            String name = fontNameInfo.getName();
            for (int index = 0; index < name.length(); ++index)
            {
                char ch = name.charAt(index);
                // usedFlags is indexed directly by the char, which always fits in its 65536 slots;
                // a slot whose converted value is nonzero is skipped.
                if (CastHelper.convert(Byte.valueOf(usedFlags[ch]), 6) != 0)
                    continue;

                usedFlags[ch] = 1;
                chars.append(ch);
                if (maxChar < ch)
                    maxChar = ch;
            }
        }

        private void buildText()
        {
            // Freezes the collected characters into text in append order.
            text = chars.toString();
        }
    }
}
