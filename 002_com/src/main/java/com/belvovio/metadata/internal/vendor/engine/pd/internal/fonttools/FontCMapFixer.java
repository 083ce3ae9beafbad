/*
 * Re-encodes text drawn in embedded composite fonts as two-character glyph codes, then writes a
 * ToUnicode CMap and width entries for each of those fonts. execute takes the font registry from
 * the page tree, keeps only embedded non-empty entries, and gives any font without a ToUnicode an
 * identity CMap. It then maps each page's font resource names to registry entries and walks that
 * page's content operators, replacing text operators while it records glyph codes and character
 * mappings on each SlideMaster. A final pass turns each font's collected CMap into a stream, sets
 * it as ToUnicode and updates widths. The order matters: the page walk fills the per-font state
 * that the final pass reads.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.vendor.engine.pd.PdfDocument;
import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.vendor.engine.pd.ContentOperator;
import com.belvovio.metadata.internal.vendor.engine.pd.ContentList;
import com.belvovio.metadata.internal.vendor.engine.pd.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.CharMetric;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.PdfNumber;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.GlyphMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fontdata.FontDescriptor2;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.CidFontProgram;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.SetFont;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.ChartTypeChecker;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.TileGrid;
import com.belvovio.metadata.internal.vendor.engine.pd.operators.ShowText;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.StreamDictionary;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.objects.PdfElement;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.operands.Operand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.operands.OperandValue;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.textoperands.FontOperand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.textoperands.FontArrayOperand;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.cmaps.CMapData;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.cmaps.CMapFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.cmapio.CMapWriter;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.filters.EncoderFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.metrics.WidthCalculator;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.text.StringChecks;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.vendor.engine.pd.internal.indirect.IndirectObject;

class FontCMapFixer implements Operation
{
    /**
     * Source of the page tree, font registry and pages; set once by the constructor.
     */
    private PdfDocument document;

    public FontCMapFixer(final PdfDocument source)
    {
        document = source;
    }

    @Override
    public void execute()
    {
        // A RuntimeException in any font pass abandons the remaining steps, but the commit after
        // this block still runs.
        try
        {
            final FontNameMap<Integer, SlideMaster> fonts = ObjectBridge.getPageTree(document).getFontRegistry();
            // Entries are removed in place when isEmbedded equals isEmpty, so only embedded
            // non-empty and non-embedded empty fonts remain; the next line drops the empty ones,
            // leaving only embedded fonts that are not empty.
            removeUnusedFonts(fonts);
            final FontNameMap<Integer, SlideMaster> usedFonts = filterUsedFonts(fonts);
            // Must run before the page walk: registerGlyph writes into font.getCMap() or, failing
            // that, the ToUnicode, and for a font that had neither this is where the CMap is set.
            this.fixFontsForward(usedFonts);

            final FontNameMap<Page, FontNameMap<String, SlideMaster>> pages = this.mapPagesToFonts(usedFonts);
            for (final Page page : pages.getKeys())
            {
                // A failure on one page skips only that page's release calls; the loop goes on
                // with the next page.
                try
                {
                    this.remapPageFonts(page, pages.get_Item(page));

                    page.releaseContent();
                    if (page.getDocument() != null)
                    {
                        page.getDocument().releaseContent();
                    }
                }
                catch (final RuntimeException ignored)
                {
                }
            }

            // Runs after every page is done, so each font's CMap mappings and glyph id set are
            // complete when written out.
            this.fixFontsBackward(usedFonts);
        }
        catch (final RuntimeException ignored)
        {
        }

        // Outside the try, so the registry is committed whether or not the passes above succeeded.
        ObjectBridge.getPageTree(document).commit();
    }

    private void remapPageFonts(final Page page, final FontNameMap<String, SlideMaster> fontsByName)
    {
		// True while the font selected by the latest SetFont, or restored by a pop, is one of this
		// page's fonts to fix.
		boolean inTarget = false;
		final ObjectStack<ContentOperator> stack = new ObjectStack<>();
		// The null seed lets an unmatched pop restore "no font", which makes fontOp null so later
		// text operators are skipped.
		stack.push(null);
		ContentOperator setFontOp = null;

		final ContentList contents = page.getContents();
		SetFont fontOp = null;
		// ContentList is indexed from 1 to size inclusive.
		for (int i = 1; i <= contents.size(); i++)
		{
			final ContentOperator op = contents.getAt(i);
			if (op == null)
			{
				continue;
			}

			// Only font selection, text operators and state push/pop affect which font a text
			// operator uses; everything else passes through.
			if (!CastHelper.isInstance(op, SetFont.class) && !CastHelper.isInstance(op, ChartTypeChecker.class)
					&& !CastHelper.isInstance(op, PushStateOperator.class)
					&& !CastHelper.isInstance(op, PopStateOperator.class))
			{
				continue;
			}

			if (CastHelper.isInstance(op, SetFont.class))
			{
				setFontOp = op;
				fontOp = CastHelper.cast(setFontOp, SetFont.class);
				// Example: with fontsByName {"F1"}, selecting F2 turns inTarget off, so text until
				// the next SetFont or pop is left untouched.
				if (!fontsByName.containsKey(fontOp.getName()))
				{
					inTarget = false;
				}
				else
				{
					inTarget = true;
				}
				continue;
			}

			if (CastHelper.isInstance(op, PushStateOperator.class))
			{
				// Saves the SetFont in force so the matching pop can restore it, mirroring
				// graphics state save and restore.
				stack.push(setFontOp);
			}
			else if (CastHelper.isInstance(op, PopStateOperator.class))
			{
				if (stack.size() > 0)
				{
					setFontOp = stack.pop();
					fontOp = CastHelper.cast(setFontOp, SetFont.class);
					// On a popped null, inTarget keeps its value, but fontOp is now null and the
					// text branch skips.
					if (fontOp != null)
					{
						inTarget = fontsByName.containsKey(fontOp.getName());
					}
				}
			}
			else
			{
				if (!inTarget || fontOp == null)
				{
					continue;
				}

				// Passes position i so the replacement is written at the same position as the
				// operator it replaces.
				this.rewriteTextOperator(contents, CastHelper.cast(op, ChartTypeChecker.class), i, fontsByName.get_Item(fontOp.getName()));
			}
		}
    }

    /**
     * Handles two operator kinds: ShowText with a single string operand and TileGrid with an array
     * operand; any other kind, an empty operand list or an operand of the wrong type returns
     * without touching contents.
     */
    private void rewriteTextOperator(final ContentList contents, final ChartTypeChecker chart, final int index, final SlideMaster font)
    {
        ContentOperator replacement = null;
        if (CastHelper.isInstance(chart, ShowText.class))
        {
            final ShowText showText = CastHelper.cast(chart, ShowText.class);

            if (showText.getOperands().size() == 0)
            {
                return;
            }

            // The first operand must be a FontNameInfo; any other value leaves the operator as is.
            final FontNameInfo fontName = CastHelper.cast(((Operand) showText.getOperands().get(0)).getValue(), FontNameInfo.class);
            if (fontName == null)
            {
                return;
            }

            final AppearanceStream encoded = this.encodeText(font, fontName);

            replacement = ObjectBridge.createOperator(index, (OperandValue) new FontOperand(encoded));
        }
        else if (CastHelper.isInstance(chart, TileGrid.class))
        {
            final TileGrid tileGrid = CastHelper.cast(chart, TileGrid.class);
            if (tileGrid.getOperands().size() == 0)
            {
                return;
            }

            final FilterArray array1 = CastHelper.cast(((Operand) tileGrid.getOperands().get(0)).getValue(), FilterArray.class);
            if (array1 == null)
            {
                return;
            }

            // A fresh array is built so entries keep their order: those where isFontName is true
            // are re-encoded, all others are copied unchanged.
            final FilterArray array2 = new PdfArray(ObjectBridge.getArray(contents));
            for (int j = 0; j < array1.count(); j++)
            {
                final PdfDictionary entry = array1.get(j);
                if (entry.isFontName())
                {
                    AppearanceStream encoded = this.encodeText(font, CastHelper.cast(entry, FontNameInfo.class));

                    array2.add(encoded);
                }
                else
                {
                    array2.add(entry);
                }
            }

            replacement = ObjectBridge.createOperator(index, (OperandValue) new FontArrayOperand(array2));
        }
        else
        {
            return;
        }

        contents.removeAt(index);
        contents.set(index, replacement);
    }

    /**
     * Each non-whitespace character becomes one glyph code, recorded on the font and appended to
     * the output as two characters; whitespace characters are dropped from the output.
     */
    private AppearanceStream encodeText(final SlideMaster font, final FontNameInfo fontName)
    {
        final CompositeFont compositeFont = CastHelper.cast(font.getFont(), CompositeFont.class);
        // The text object is pointed at the composite font before its text is read and re-encoded.
        fontName.setReference(compositeFont.getReference());

        final String s = fontName.getText();

        String encoded = StringUtils.EMPTY;
        int spaceCount = 0;

        final IndirectObject reference = CastHelper.cast(compositeFont.getReference(), IndirectObject.class);

        final GlyphMap glyphMap = compositeFont.getDescriptor().getGlyphMap();

        for (int position = 0; position < s.length(); position++)
        {
            final char charAt = s.charAt(position);
            if (CharUtils.isWhitespace(charAt))
            {
                spaceCount++;
            }
            else
            {
                // glyphCode stays 0 unless a metric is found below, so a character with no metric
                // is still emitted, with code 0.
                long glyphCode = 0;
                char cid = 0;

                CharMetric metric = null;
                // A metric is looked up only when the descriptor is a FontDescriptor2 whose font
                // file has content; otherwise metric stays null.
                if (CastHelper.isInstance(compositeFont.getDescriptor(), FontDescriptor2.class))
                {
                    if (((FontDescriptor2) compositeFont.getDescriptor()).getFontFile().getContent() != null)
                    {
                        metric = glyphMap.getMetric(charAt);

                        if (CastHelper.isInstance(metric, PdfNumber.class))
                        {
                            // A zero metric is treated as no metric, so the character falls
                            // through with glyphCode 0.
                            if (CharMetric.matches(metric, PdfNumber.zero()))
                            {
                                metric = null;
                            }
                            else
                            {
                                cid = (char) (int) ((PdfNumber) metric).getValue();
                            }
                        }
                    }
                }

                if (metric != null)
                {
                    // Only a CIDFontType2 base font with a non-identity CID mapping translates the
                    // cid through toCid; when that yields zero, it falls back to the same
                    // conversion used for every other case.
                    if (compositeFont.getCidFont().getCidMapping() != null && "CIDFontType2".equals(compositeFont.getCidFont().getBaseFont().getName())
                            && !compositeFont.getCidFont().getCidMapping().isIdentity())
                    {
                        glyphCode = compositeFont.getCidFont().getCidMapping().toCid(cid);
                        if (CastHelper.parseRadix(Long.valueOf(glyphCode), 10) == 0)
                        {
                            glyphCode = CastHelper.parseRadix((int) cid, 9);
                        }
                    }
                    else
                    {
                        glyphCode = CastHelper.parseRadix((int) cid, 9);
                    }
                }

                // registerGlyph records the character mapping and addGlyph the code;
                // buildToUnicodeCMap and updateCidWidths later read both.
                this.registerGlyph(font, glyphCode, charAt);
                font.addGlyph(glyphCode);

                // Each glyph code is written as two characters built from its four hex digits
                final String hex = StringChecks.padLeft(CastHelper.toRadixString(Long.valueOf(glyphCode), 10), 4);
                // Only the first four characters of the padded string are read; for a padded value
                // "0041", '0','0' form the first character and '4','1' the second.
                encoded = StringUtils.concat(encoded, StringUtils.concat(StringUtils.concat(StringUtils.EMPTY,
                        CastHelper.asObject(Character.valueOf(StringChecks.combineHexDigits(hex.charAt(0), hex.charAt(1))))),
                        CastHelper.asObject(Character.valueOf(StringChecks.combineHexDigits(hex.charAt(2), hex.charAt(3))))));
            }
        }

        // The encoded string is wrapped as an object bound to the composite font, whose reference
        // is then set on it.
        final AppearanceStream result = CastHelper.cast(PdfObjectFactory.createNameStream(encoded, compositeFont, true), AppearanceStream.class);
        result.setFontReference(compositeFont.getReference());

        return result;
    }

    private AppearanceStream encodeTextFallback(final CompositeFont compositeFont, final FontNameInfo fontName)
    {
        return null;
    }

    /**
     * Records which character a glyph code stands for: the code is looked up in the font's
     * encoding map, and a lookup that parses to zero records nothing.
     */
    private void registerGlyph(final SlideMaster font, final long glyphCode, final char c)
    {
        final CompositeFont compositeFont = CastHelper.cast(font.getFont(), CompositeFont.class);
        final long lookup = compositeFont.getEncoding().getMap().lookup(CastHelper.toRadixString(Long.valueOf(glyphCode), 10));

        if (CastHelper.parseRadix(Long.valueOf(lookup), 10) == 0)
        {
            return;
        }

        // The font's own CMap is preferred; fonts without one write into their existing ToUnicode.
        CMapData cmap = font.getCMap();
        if (cmap == null)
        {
            cmap = compositeFont.getToUnicode();
        }

        // First character wins: if two characters produce the same lookup code, the later one is
        // not recorded.
        if (!cmap.getMappings().containsKey(lookup))
        {
            cmap.getMappings().put(lookup, c);
        }
    }

    /**
     * Only fonts lacking a ToUnicode are changed: they get a fresh CMap whose mappings are marked
     * identity, stored on the font and committed.
     */
    private void ensureIdentityCMap(final SlideMaster font)
    {
        final CompositeFont compositeFont = CastHelper.cast(font.getFont(), CompositeFont.class);
        if (compositeFont.getToUnicode() != null)
        {
            return;
        }

        compositeFont.getCidFont();
        final CMapData identity = (CMapData) CMapFactory.create((byte) 1, "Aspose-Identity-UCS", true, "Adobe", "Identity", 0);
        identity.getMappings().markIdentity();
        font.setCMap(identity);
        font.commit();
    }

    /**
     * The CID system info is set before the null check, so it changes even for fonts that have no
     * CMap of their own and return early.
     */
    private void buildToUnicodeCMap(final SlideMaster font)
    {
        final CompositeFont compositeFont = CastHelper.cast(font.getFont(), CompositeFont.class);

        final CidFontProgram cidFont = CastHelper.cast(compositeFont.getCidFont(), CidFontProgram.class);
        cidFont.setCidSystemInfo(PdfObjectFactory.createCidSystemInfo(cidFont, "Adobe", "Identity", 0));

        final CMapData cmap = font.getCMap();
        if (cmap == null)
        {
            return;
        }

        // The stream dictionary gets Type, CMapName, CIDSystemInfo and WMode 0, and is then stored
        // as an object under the font owner's reference.
        final CMapWriter writer = new CMapWriter(compositeFont);

        final StreamDictionary stream = PdfObjectFactory.createStream((PdfElement) compositeFont);
        stream.put("Type", PdfObjectFactory.createNameValue("CMap"));
        stream.put("CMapName", PdfObjectFactory.createNameValue(cmap.getName()));
        stream.put("CIDSystemInfo", cidFont.getCidSystemInfo());
        stream.put("WMode", PdfObjectFactory.createInteger(0));

        final PdfReference reference = PdfObjectFactory.createStreamObject(compositeFont, compositeFont.getOwner().getReference(), 0, stream);
        cmap.setStreamRef(reference.getObject());

        // The CMap is serialized by the writer, encoded, and written into the CMap's data through
        // the created filter.
        final byte[] data = EncoderFactory.create(0).encode(writer.write(cmap));
        cmap.setStreamRef(reference.getObject());
        cmap.getData().getWriter().write(FilterFactory.create(0), cmap.getData(), new ResourceStream(data));

        // The CMap becomes the font's ToUnicode before widths are recomputed and the font
        // released.
        compositeFont.setToUnicode(cmap);
        this.updateCidWidths(font);
        font.release();
    }

    private void fixFontsForward(final FontNameMap<Integer, SlideMaster> fonts)
    {
        // Keys are the registry's object numbers; each is cast back to int to fetch its font.
        for (final Object key : fonts.getKeys())
        {
            this.ensureIdentityCMap(fonts.get_Item(CastHelper.castTo(key, int.class)));
        }
    }

    private void fixFontsBackward(final FontNameMap<Integer, SlideMaster> fonts)
    {
        for (final Object key : fonts.getKeys())
        {
            this.buildToUnicodeCMap(fonts.get_Item(CastHelper.castTo(key, int.class)));
        }
    }

    /**
     * For each glyph id collected during encoding, the id is translated through a non-identity CID
     * mapping when one exists, its width computed from the font metrics, scaled, and stored under
     * the original id.
     */
    private void updateCidWidths(final SlideMaster font)
    {
        final CidFontProgram cidFont = CastHelper.cast(CastHelper.cast(font.getFont(), CompositeFont.class).getCidFont(), CidFontProgram.class);

        try
        {
            boolean updated = false;
            for (final Long Cid : font.getGlyphIds())
            {
                long glyph = Cid;

                if (cidFont.getCidMapping() != null && !cidFont.getCidMapping().isIdentity())
                {
                    glyph = CastHelper
                            .parseRadix(cidFont.getCidMapping().lookupCid(CastHelper.toRadixString(Long.valueOf(Cid), 10)), 9);
                }

                final double width = WidthCalculator.compute(cidFont.getMetrics(), new PdfNumber(CastHelper.toRadixString(Long.valueOf(glyph), 10)));
                // Zero-width glyphs get no width entry.
                if (width == 0)
                {
                    continue;
                }

                final double adjustedWidth = WidthCalculator.scale(width, cidFont.getMetrics());
                cidFont.getWidths().put(CastHelper.toRadixString(Long.valueOf(Cid), 10),
                        adjustedWidth);

                // Tracks whether at least one width was stored; only then is the font file data
                // read.
                if (!updated)
                {
                    updated = true;
                }
            }

            if (updated)
            {
                cidFont.getFontFileData();
            }
        }
        catch (final RuntimeException ignored)
        {
        }
    }

    /**
     * Builds, for each page, a map from resource font name to registry entry. Example: resources
     * {F1 -> object 12, F2 -> object 15} with only 12 in fonts gives {"F1": font 12}. Pages with
     * no match are released and left out of the result.
     */
    private FontNameMap<Page, FontNameMap<String, SlideMaster>> mapPagesToFonts(
            final FontNameMap<Integer, SlideMaster> fonts)
    {
        final FontNameMap<Page, FontNameMap<String, SlideMaster>> pagesToFonts =
                new FontNameMap<Page, FontNameMap<String, SlideMaster>>();

        // Populate references to fonts for each page
        for (int i = 1; i <= document.getPages().size(); i++)
        {
            final Page page = document.getPages().getAt(i);

            final FontNameMap<String, SlideMaster> fontsByName = new FontNameMap<String, SlideMaster>();
            if (page.getResources().getFontDictionary() != null)
            {
                // Handle fonts which already exist in the list
                final KeyedMap entries = page.getResources().getFontDictionary().getEntries();

                for (final Object key : entries.getKeys())
                {
                    final String s = (String) key;
                    // Each font resource value is cast to AcroForm and keyed by the object number
                    // of its reference.
                    final int objectNumber = ((AcroForm) entries.getValue(s)).getRef().getNumber();

                    if (fonts.containsKey(objectNumber))
                    {
                        fontsByName.addItem(s, fonts.get_Item(objectNumber));
                    }
                }
            }

            if (fontsByName.size() != 0)
            {
                pagesToFonts.addItem(page, fontsByName);
            }
            else
            {
                // Pages left out of the result still get the same content release as pages that
                // are rewritten.
                page.releaseContent();
                if (page.getDocument() != null)
                {
                    page.getDocument().releaseContent();
                }
            }
        }

        return pagesToFonts;
    }

    /**
     * Returns a new map holding only entries whose isEmpty is false; the input map is not changed.
     */
    private FontNameMap<Integer, SlideMaster> filterUsedFonts(final FontNameMap<Integer, SlideMaster> fonts)
    {
        final FontNameMap<Integer, SlideMaster> used = new FontNameMap<Integer, SlideMaster>();
        for (final Object key : fonts.getKeys())
        {
            final int number = CastHelper.castTo(key, int.class);
            if (!fonts.get_Item(number).isEmpty())
            {
                used.addItem(Integer.valueOf(number), fonts.get_Item(Integer.valueOf(number)));
            }
        }

        return used;
    }

    private void removeUnusedFonts(final FontNameMap<Integer, SlideMaster> fonts)
    {
        // Keys are collected first and removed in a second loop, so the map is not changed while
        // its keys are being iterated.
        final GenericList<Integer> toRemove = new GenericList<Integer>();
        for (final Object key : fonts.getKeys())
        {
            final int number = CastHelper.castTo(key, int.class);
            if (fonts.get_Item(number).getFont().isEmbedded() == fonts.get_Item(number).isEmpty())
            {
                toRemove.addItem(Integer.valueOf(number));
            }
        }

        for (final Object number : toRemove)
        {
            fonts.removeItemByKey(CastHelper.castTo(number, int.class));
        }
    }
}
