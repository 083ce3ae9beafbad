/*
 * Collects every font reachable from the resource tree and from the font operators in page
 * content, and sorts each one by object number into one of three maps. prune must run first,
 * because it creates the maps that scanning and processPage fill. Embedded simple fonts then
 * contribute their font program streams to a set. Other fonts that do not share one of those
 * streams are unpinned and unloaded. Qualifying composite fonts get a replacement loaded from a
 * TrueType font found by name, and their pages' font operators are rewritten to use it before the
 * originals are unloaded.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.CMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.CMapSource;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.OperatorGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontengine.FontType;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CidFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.DeferredFont;
import com.belvovio.metadata.internal.fonts.FontCache;
import com.belvovio.metadata.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.text.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Collects the fonts used by the document's pages, unloads embedded font programs that are no longer needed and
 * replaces qualifying composite fonts with fonts loaded from a matching TrueType font found by name.
 * <p>
 * The pass walks the resource tree and the pages, sorts the fonts into {@link #simpleFonts},
 * {@link #otherFonts} and {@link #compositeFonts}, and then rewrites the font operators of the affected pages
 * to use the replacement {@link CompositeFont}.
 * </p>
 */
public class FontPruner implements FontPass, PageProcessor {

    /**
     * Source of the pages, the page tree and the render context's font settings used throughout
     * the pass.
     */
    private PdfDocument document;

    /**
     * Keyed by font object number. Holds CID fonts whose embedded program is missing or symbolic,
     * and composite fonts rejected by resolveEmbeddedProgram.
     */
    private FontNameMap<Integer, BaseFont> simpleFonts;
    /**
     * Composite fonts that passed resolveEmbeddedProgram, each paired with the pages it was seen
     * on and the TrueType descriptor found for it.
     */
    private FontNameMap<Integer, FontPruner.FontPair> compositeFonts;
    /**
     * Every remaining font that is not a CidFontProgram, keyed by object number.
     */
    private FontNameMap<Integer, BaseFont> otherFonts;

    /**
     * Creates a new pruner instance.
     *
     * @param document target document.
     */
    public FontPruner(PdfDocument document) {
        // The font maps stay null until prune runs, so processPage and isTracked depend on prune
        // having started the pass.
        this.document = document;
    }

    /**
     * Executes the font pruning pass.
     */
    @Override
    public void prune() {
        // Fresh maps on each call mean a repeated prune starts empty and never keeps fonts from an
        // earlier run.
        simpleFonts = new FontNameMap<>();
        otherFonts = new FontNameMap<>();
        compositeFonts = new FontNameMap<>();

        try {
            // The loops below read the maps, so scanning has to finish first.
            scanPageFonts();

            // Used as a set: each key is a font program stream's object number and maps to itself.
            GenericDictionary<Integer, Integer> fontPrograms = new GenericDictionary<>();
            // selectFontProgram writes 5 into the slot before anything else, so the value carried
            // in here never changes its result.
            byte fontType = 0;

            for (int o : simpleFonts.getKeys()) {
                BaseFont entry = simpleFonts.get_Item(o);
                if (!entry.isEmbedded()) {
                    continue;
                }

                // For a composite font that was put among the simple fonts, the embedded program
                // belongs to its descendant, so the descendant is inspected instead.
                BaseFont simpleFont = CastHelper.isInstance(entry, CompositeFont.class)
                        ? CastHelper.tryCast(entry, CompositeFont.class).getDescendant()
                        : entry;
                // A one-element array serves as the out parameter for the font kind code.
                byte[] ref = new byte[]{fontType};
                FontSubsetInfo fontProgram = selectFontProgram(simpleFont, ref);
                fontType = ref[0];
                if (fontProgram == null) {
                    continue;
                }

                // Two fonts that embed the same stream yield the same object number, so a shared
                // program is recorded only once.
                int objectNumber = fontProgram.getStream().getObjectNumber();
                if (!fontPrograms.containsKey(objectNumber)) {
                    fontPrograms.addItem(objectNumber, objectNumber);
                }
            }

            for (int o : otherFonts.getKeys()) {
                BaseFont entry = otherFonts.get_Item(o);
                // Fonts that are not embedded, and TrueType fonts, are left pinned and loaded.
                if (!entry.isEmbedded() || CastHelper.isInstance(entry, TrueTypeFont.class)) {
                    continue;
                }

                try {
                    // When no simple font has an embedded program, every remaining embedded other
                    // font is released.
                    if (fontPrograms.size() == 0) {
                        // A DeferredFont is only unpinned. Other fonts are also unloaded, but only
                        // if they are currently loaded.
                        entry.setPinned(false);
                        if (!CastHelper.isInstance(entry, DeferredFont.class)) {
                            if (entry.isLoaded()) {
                                entry.unload();
                            }
                        }

                        continue;
                    }

                    byte[] ref = new byte[]{fontType};
                    FontSubsetInfo fontProgram = selectFontProgram(entry, ref);
                    fontType = ref[0];
                    if (fontProgram == null) {
                        entry.setPinned(false);
                        if (!CastHelper.isInstance(entry, DeferredFont.class)) {
                            if (entry.isLoaded()) {
                                entry.unload();
                            }
                        }

                        continue;
                    }

                    // A font keeps its pinned, loaded state only when its program stream is one
                    // already recorded from a simple font.
                    if (!fontPrograms.containsKey(fontProgram.getStream().getObjectNumber())) {
                        entry.setPinned(false);
                        if (!CastHelper.isInstance(entry, DeferredFont.class)) {
                            if (entry.isLoaded()) {
                                entry.unload();
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    //ignored
                }
            }

            // The collected program set is passed on so that composite fonts sharing one of those
            // streams are dropped there.
            removeUnusedFonts(fontPrograms);
        } catch (RuntimeException e) {
            //ignored
        }
    }

    /**
     * Walks the resource tree first, then hands each page to the page visitor with this pruner as
     * the processor, iterating page numbers from 1 up to the page count inclusive.
     */
    private void scanPageFonts() {
        ResourceWalker.forDocument(document, new FontTreeVisitor() {
            @Override
            public void visit(PdfDictionary3 resources, int level) {
                scanResourceTree(resources, level);
            }
        }).walk();

        PageVisitor pageVisitor = ResourceWalker.pageVisitor();
        for (int i = 1; i <= document.getPages().size(); ++i) {
            Page page = document.getPages().getPage(i);
            pageVisitor.visit(page, this);
        }
    }

    /**
     * Level 0 is skipped. For composite fonts, the level is recorded as the page index in their
     * FontPair.
     */
    private void scanResourceTree(PdfDictionary3 resources, int level) {
        if (level == 0) {
            return;
        }

        for (String key : resources.getKeys()) {
            BaseFont font = null;
            PdfDictionary obj = resources.get(key);
            PdfDictionary3 dict = obj.asDictionary();

            int objectNumber = 0;
            try {
                // A direct reference is turned into a font object at once. It is skipped if its
                // object number is already in the simple or other map.
                if (obj.isReference()) {
                    font = PdfObjectFactory.createFontFromDictionary(obj.getReference());
                    objectNumber = font.getObjectNumber();
                    if (isTracked(objectNumber)) {
                        continue;
                    }
                } else if (dict.isReference()) {
                    PdfReference fontRef = dict.getReference();
                    objectNumber = fontRef.getObjectNumber();
                    if (isTracked(objectNumber)) {
                        continue;
                    }

                    // A dictionary entry counts only if it has both Type and Subtype keys and Type
                    // is the name "Font", compared ignoring case.
                    if (!dict.hasKey("Type") || !dict.hasKey("Subtype")) {
                        continue;
                    }

                    PdfDictionary typeEntry = dict.getEntry("Type");
                    if (!typeEntry.isName() || !StringUtils.equalsIgnoreCase(typeEntry.getName().getValue(), "Font")) {
                        continue;
                    }

                    // A reference that is already a composite or CID font is used as is after
                    // casting to FontEntry. Anything else is built from the dictionary.
                    if (CastHelper.isInstance(fontRef, CompositeFont.class) || CastHelper.isInstance(fontRef, CidFont.class)) {
                        font = CastHelper.tryCast(fontRef, FontEntry.class);
                    } else {
                        font = PdfObjectFactory.createFontFromDictionary(fontRef);
                    }
                }

                // When neither branch assigns a font, the key is skipped.
                if (font == null) {
                    continue;
                }

                // Composite fonts go through the composite qualification path. Every other font is
                // sorted by addSimpleFont.
                if (CastHelper.isInstance(font, CompositeFont.class)) {
                    addCompositeFont(CastHelper.tryCast(font, CompositeFont.class), objectNumber, level);
                } else {
                    addSimpleFont(CastHelper.tryCast(font, FontEntry.class), objectNumber);
                }
            } catch (RuntimeException e) {
                //ignored
            }
        }
    }

    /**
     * Parses the page content with all operators and registers each font met by a font operator
     * under the page's index. Null or empty content adds nothing. Because isTracked ignores the
     * composite map, a composite font seen again on another page reaches addCompositeFont, which
     * appends that page.
     */
    @Override
    public void processPage(Page page, ContentList contents, ResourceDict resources) {
        if (contents != null && contents.size() != 0) {
            ContentParser parser = new ContentParser(page, resources, contents);
            OperatorGroup[] groups = parser.parse(StringUtils.ALL_OPERATORS, false);
            OperatorGroup[] groupArray = groups;
            int groupCount = groups.length;

            for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                OperatorGroup g = groupArray[groupIndex];

                for (int opIndex = 0; opIndex < g.getOperators().length; ++opIndex) {
                    FontOperator op = g.getOperators()[opIndex];
                    BaseFont font = op.getFontRef().getFont();
                    int objectNumber = font.getObjectNumber();
                    if (!isTracked(objectNumber)) {
                        if (CastHelper.isInstance(font, CompositeFont.class)) {
                            addCompositeFont(CastHelper.tryCast(font, CompositeFont.class), objectNumber, page.getIndex());
                        } else {
                            addSimpleFont(CastHelper.tryCast(font, FontEntry.class), objectNumber);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the embedded font program stream that matches the font's subtype and stores a code for its kind
     * in {@code fontKindOut[0]} (5 when no program is selected).
     *
     * @param font        font to inspect.
     * @param fontKindOut out param receiving the kind of the selected font program.
     * @return the selected font program stream, or {@code null} when no embedded program is available.
     */
    public static FontSubsetInfo selectFontProgram(BaseFont font, byte[] fontKindOut) {
        // The default of 5 is written before any check, so each null return, including the
        // null-font case, leaves the kind at 5.
        fontKindOut[0] = 5;
        if (font == null || font.getFontDescriptor() == null) {
            return null;
        }

        FontSubsetInfo fontProgram = null;
        // The switch uses the subtype's position in fontSubtypes. A subtype outside that list
        // matches no case and returns null with kind 5.
        switch (fontSubtypes.indexOf(font.getSubtype().getName())) {
            case 0:
            case 1:
                // For Type1 or MMType1, FontFile is preferred and gives kind 0. When only
                // FontFile3 exists, the kind is 3. With neither, the method returns null and the
                // kind stays 5.
                fontProgram = font.getFontDescriptor().getFontFile();
                if (fontProgram == null) {
                    fontProgram = font.getFontDescriptor().getFontFile3();
                    if (fontProgram != null) {
                        fontKindOut[0] = 3;
                    }
                } else {
                    fontKindOut[0] = 0;
                }
                break;
            case 2:
                // The kind is set to 1 here even when FontFile2 is absent and null is returned.
                fontProgram = font.getFontDescriptor().getFontFile2();
                fontKindOut[0] = 1;
                break;
            case 3:
                fontProgram = font.getFontDescriptor().getFontFile3();
                fontKindOut[0] = 4;
                break;
            case 4:
                fontProgram = font.getFontDescriptor().getFontFile2();
                fontKindOut[0] = 1;
                break;
        }

        return fontProgram;
    }

    /**
     * A font seen before only gains the new page index, each index at most once. A first sighting
     * is qualified and lands in either the composite map or the simple map.
     */
    private void addCompositeFont(CompositeFont font, int objectNumber, int pageIndex) {
        if (compositeFonts.containsKey(objectNumber)) {
            GenericList<Integer> pages = compositeFonts.get_Item(objectNumber).getPages();
            if (!pages.containsItem(pageIndex)) {
                pages.addItem(pageIndex);
            }
        } else {
            FontDescriptor[] programDescriptor = new FontDescriptor[]{null};
            // A composite that is not embedded passes with a null program. It is then dropped as
            // bad in removeUnusedFonts.
            boolean valid = resolveEmbeddedProgram(font, programDescriptor);
            FontDescriptor program = programDescriptor[0];
            if (valid) {
                compositeFonts.addItem(objectNumber, new FontPruner.FontPair(font, pageIndex, program));
            } else {
                simpleFonts.addItem(objectNumber, font);
            }
        }
    }

    /**
     * CidFontProgram instances are not recorded in any map. CID fonts are split by
     * isMissingProgram, and all other fonts go to otherFonts.
     */
    private void addSimpleFont(FontEntry font, int objectNumber) {
        if (CastHelper.isInstance(font, CidFontProgram.class)) {
            return;
        }

        if (CastHelper.isInstance(font, CidFont.class)) {
            if (!isMissingProgram(CastHelper.tryCast(font, CidFont.class))) {
                otherFonts.addItem(objectNumber, font);
            } else {
                simpleFonts.addItem(objectNumber, font);
            }
        } else {
            otherFonts.addItem(objectNumber, font);
        }
    }

    /**
     * Checks run in order and the first failure returns false: symbolic flag or no descriptor,
     * descendant subtype not CIDFontType2, encoding not a name, failed cmap lookup, no
     * FontDescriptor2, empty font name, no TrueType match in FontCache, missing font file data, or
     * an unsuitable code map.
     */
    private boolean resolveEmbeddedProgram(CompositeFont font, FontDescriptor[] programOut) {
        programOut[0] = null;
        if (!font.isEmbedded()) {
            return true;
        }

        // flag 4 marks a symbolic font
        if (font.getFontDescriptor() == null || (font.getFontDescriptor().getFlags() & 4) != 0) {
            return false;
        }

        PdfName2 subtype = font.getDescendant().getSubtype();
        if (subtype == null) {
            return false;
        }

        if (!StringUtils.equalsIgnoreCase(subtype.getValue(), "CIDFontType2")) {
            return false;
        }

        if (!font.getEncodingEntry().isName()) {
            return false;
        }

        String encoding = font.getEncodingEntry().getName().getValue();
        CmapProvider provider = CmapProvider.getInstance();
        // A result of -1 from the cmap list lookup rejects the font.
        if (provider.getCmaps().indexOf(StringUtils.join(encoding, CmapProvider.getInstance()), "identity", 1073741824L) == -1) {
            return false;
        }

        FontDescriptor2 descriptor = CastHelper.tryCast(font.getDescriptorRef(), FontDescriptor2.class);
        if (descriptor == null) {
            return false;
        }

        String fontName = getFontBaseName(descriptor, font);
        if (StringUtils.isNullOrEmpty(fontName)) {
            return false;
        }

        // The descriptor found by name is left in the out slot even when the check below rejects
        // it.
        programOut[0] = FontCache.getInstance().findFont(fontName);
        if (programOut[0] == null || programOut[0].getType() != FontType.TTF) {
            return false;
        }

        if (font.isEmbedded()) {
            if (descriptor.getFontFileEntry().getData() == null) {
                return false;
            }
        } else if (font.isSubset()) {
            return false;
        }

        // Every code map key must hold exactly one element that is not whitespace. For example, a
        // key of [32] is the space character and rejects the font, as does any two-element key.
        CMapSource cmapSource = font.getCMapSource();
        if (cmapSource != null) {
            CMapData cmapData = (CMapData) cmapSource.getCMapData();
            Iterator keyIterator = cmapData.codeMap.getKeys().iterator();

            while (keyIterator.hasNext()) {
                GenericList key = (GenericList) keyIterator.next();
                if (key.size() != 1) {
                    return false;
                }

                int ch = (Integer) key.get_Item(0);
                if (CharUtils.isWhiteSpace((char) ch)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns false for a font that is not embedded, so such a CID font goes to otherFonts.
     * Returns true when the font is symbolic, has no FontDescriptor2, or its font file entry has
     * no data.
     */
    private boolean isMissingProgram(CidFont font) {
        if (!font.isEmbedded()) {
            return false;
        }

        // flag 4 marks a symbolic font
        if (font.getFontDescriptor() != null && (font.getFontDescriptor().getFlags() & 4) != 0) {
            return true;
        }

        FontDescriptor2 fontDescriptor = CastHelper.tryCast(font.getDescriptorRef(), FontDescriptor2.class);
        if (fontDescriptor == null) {
            return true;
        }

        if (fontDescriptor.getFontFileEntry().getData() == null) {
            return true;
        }

        return false;
    }

    /**
     * Only the simple and other maps are consulted. Composite fonts therefore stay untracked, so
     * their later pages can be appended.
     */
    private boolean isTracked(int objectNumber) {
        return otherFonts.containsKey(objectNumber) || simpleFonts.containsKey(objectNumber);
    }

    /**
     * The name comes from the descriptor's font name, then from the base-name entry, then from
     * getBaseName. If all three are empty, an empty string is returned, which makes the caller
     * reject the font.
     */
    private String getFontBaseName(FontDescriptor2 fontDescriptor2, BaseFont baseFont) {
        String baseName = fontDescriptor2.getFontName();
        if (StringUtils.isNullOrEmpty(baseName)) {
            PdfName2 baseFamilyName = baseFont.getBaseNameEntry();
            if (baseFamilyName != null && !StringUtils.isNullOrEmpty(baseFamilyName.getValue())) {
                baseName = baseFamilyName.getValue();
            } else {
                if (StringUtils.isNullOrEmpty(baseFont.getBaseName())) {
                    return "";
                }

                baseName = baseFont.getBaseName();
            }
        }

        String normalizedName = PdfObjectFactory.normalizeName(baseName);

        // a '+' at index 6 follows a six-letter subset tag
        int index = StringUtils.indexOf(normalizedName, '+');
        // For "ABCDEF+Arial" the result is "Arial", cut after the '+'; a name with '+'
        // elsewhere, or ending at the '+', is left whole.
        if (index == 6 && normalizedName.length() > index + 1) {
            normalizedName = normalizedName.substring(index + 1);
        }

        return normalizedName;
    }

    private void removeUnusedFonts(GenericDictionary<Integer, Integer> fontPrograms) {
        GenericDictionary<Integer, Page> pages = new GenericDictionary<>();
        FontLoader fontLoader = ResourceWalker.fontLoader();

        GenericList<Integer> bad = new GenericList<>();
        byte fontType = 0;
        // Drop-by-shared-program only applies when at least one simple font contributed a program
        // stream.
        boolean removeProgramSubsets = fontPrograms.size() != 0;

        for (int o : compositeFonts.getKeys()) {
            if (!compositeFonts.get_Item(o).getFirst().isEmbedded()) {
                bad.addItem(o);
                continue;
            }

            if (removeProgramSubsets) {
                byte[] ref = new byte[]{fontType};
                // A composite whose descendant uses a program stream also used by an embedded
                // simple font is dropped, so that program is not replaced.
                FontSubsetInfo fontProgram = selectFontProgram(compositeFonts.get_Item(o).getFirst().getDescendant(), ref);
                fontType = ref[0];
                if (fontProgram != null && fontPrograms.containsKey(fontProgram.getStream().getObjectNumber())) {
                    bad.addItem(o);
                    continue;
                }
            }

            FontPruner.FontPair font = compositeFonts.get_Item(o);
            // Pages are gathered before the load attempt, so a font dropped on failure still
            // leaves its pages to be parsed and flushed with no operators changed.
            collectDescendants(pages, font);

            try {
                // The replacement is loaded against the first page that used the original font; a
                // failure to load drops this entry.
                font.setSecond(fontLoader.loadFont(PdfObjectFactory.loadFontFromDescriptor(font.getProgram()), pages.get_Item(font.getPages().get_Item(0))));
                // When the replacement's descendant is a CidFontProgram, it is flushed right after
                // loading.
                CidFontProgram cidFontProgram = CastHelper.tryCast(font.getSecond().getDescendant(), CidFontProgram.class);
                if (cidFontProgram != null) {
                    cidFontProgram.flush();
                }
            } catch (RuntimeException e) {
                // If the failure happens after the replacement is set, for example during the
                // flush, the entry is kept.
                if (font.getSecond() == null) {
                    bad.addItem(o);
                }
            }
        }

        // Removal waits until the key walk has finished, so the map is not changed while its keys
        // are being iterated.
        Iterator badIterator = bad.iterator();

        while(badIterator.hasNext()) {
            int k = (Integer) badIterator.next();
            compositeFonts.removeItemByKey(k);
        }

        // Operators must be rewritten while the replacement fonts are still loaded, before the
        // unload loop below.
        rewriteFontReferences(pages);
        Iterator keyIterator = compositeFonts.getKeys().iterator();

        while(keyIterator.hasNext()) {
            int k = (Integer) keyIterator.next();
            CompositeFont f1 = compositeFonts.get_Item(k).getFirst();
            CompositeFont f2 = compositeFonts.get_Item(k).getSecond();
            // The substitute font file registry is only extended when it already has entries. It
            // then records both the original and the replacement font names.
            if (!document.getRenderContext().getFontSettings().getFontCacheOptions().getSubstitutes().getFontFileRegistry().isEmpty()) {
                document.getRenderContext().getFontSettings().getFontCacheOptions().getSubstitutes().getFontFileRegistry().register(f1.getDescriptorRef().getFontName());
                document.getRenderContext().getFontSettings().getFontCacheOptions().getSubstitutes().getFontFileRegistry().register(f2.getDescriptorRef().getFontName());
            }

            // The original is always unloaded. The replacement is unloaded if it is loaded, and
            // otherwise only unpinned.
            f1.unload();
            if (f2.isLoaded()) {
                f2.unload();
            } else {
                f2.setPinned(false);
            }
        }

        // Each affected page, and its parent page when it has one, drops its cache so the
        // rewritten operators are picked up.
        keyIterator = pages.keys().iterator();

        while(keyIterator.hasNext()) {
            int k = (Integer) keyIterator.next();
            Page page = (Page) pages.get_Item(k);
            page.flushCache();
            if (page.getParentPage() != null) {
                page.getParentPage().flushCache();
            }
        }

    }

    /**
     * Adds each page index of the font to the shared map once, fetching the page from the document
     * by that index.
     */
    private void collectDescendants(GenericDictionary<Integer, Page> pages, FontPruner.FontPair font) {
        Iterator iterator = font.getPages().iterator();

        while(iterator.hasNext()) {
            int pageIndex = (Integer) iterator.next();
            if (!pages.containsKey(pageIndex)) {
                pages.addItem(pageIndex, document.getPages().getPage(pageIndex));
            }
        }
    }

    /**
     * A page whose content fails to parse is skipped and left unchanged.
     */
    private void rewriteFontReferences(GenericDictionary<Integer, Page> pages) {
        Iterator iterator = pages.keys().iterator();

        while(iterator.hasNext()) {
            int pageIndex = (Integer) iterator.next();
            Page page = (Page) pages.get_Item(pageIndex);

            OperatorGroup[] groups;
            ContentParser parser;
            try {
                parser = new ContentParser(page, page.getResources(), page.getContents());
                groups = parser.parse(StringUtils.ALL_OPERATORS, false);
            } catch (RuntimeException e) {
                continue;
            }

            try {
                // The font state is opened before the rewrite and closed in the finally block,
                // even if a replacement fails partway.
                parser.getFontState().begin();
                Object o = null;
                OperatorGroup[] groupArray = groups;
                int groupCount = groups.length;

                for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                    OperatorGroup g = groupArray[groupIndex];

                    for (int opIndex = 0; opIndex < g.getOperators().length; ++opIndex) {
                        FontOperator fontOperator = g.getOperators()[opIndex];
                        int objectNumber = fontOperator.getFontRef().getFont().getObjectNumber();
                        // Only operators whose font is still a key in the composite map are
                        // changed. Each one is switched to the replacement font and its mapped
                        // result, then applied.
                        if (compositeFonts.containsKey(objectNumber)) {
                            CompositeFont srcFont = compositeFonts.get_Item(objectNumber).getSecond();
                            fontOperator.replaceFont(srcFont, fontOperator.getMapper().mapFont(srcFont).getResult());
                            fontOperator.apply();
                        }
                    }
                }
            } finally {
                parser.getFontState().end();
            }
        }

    }

    /**
     * Links an original composite font with its replacement, which stays null until loading
     * succeeds. It also keeps the page indices where the original was seen, in first-seen order,
     * and the TrueType descriptor used to load the replacement.
     */
    private static class FontPair {
        private CompositeFont first;
        private CompositeFont second;
        private GenericList<Integer> pages;
        private FontDescriptor program;

        /**
         * The page list starts with the index where the font was first found. removeUnusedFonts
         * loads the replacement against that first entry.
         */
        public FontPair(CompositeFont first, int pageIndex, FontDescriptor program) {
            this.setFirst(first);
            this.setPages(new GenericList<Integer>());
            this.getPages().addItem(pageIndex);
            this.setProgram(program);
        }

        public CompositeFont getFirst() {
            return first;
        }

        public void setFirst(CompositeFont first) {
            this.first = first;
        }

        public CompositeFont getSecond() {
            return second;
        }

        public void setSecond(CompositeFont second) {
            this.second = second;
        }

        public GenericList<Integer> getPages() {
            return pages;
        }

        public void setPages(GenericList<Integer> pages) {
            this.pages = pages;
        }

        public FontDescriptor getProgram() {
            return program;
        }

        public void setProgram(FontDescriptor program) {
            this.program = program;
        }
    }

    /**
     * The order is significant, because selectFontProgram switches on the position: 0 Type1, 1
     * MMType1, 2 TrueType, 3 CIDFontType0, 4 CIDFontType2.
     */
    private static final StringSet fontSubtypes = new StringSet("Type1", "MMType1", "TrueType", "CIDFontType0", "CIDFontType2");
}
