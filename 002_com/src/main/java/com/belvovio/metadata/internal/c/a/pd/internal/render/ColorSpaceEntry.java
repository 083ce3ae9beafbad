/*
 * Handles a glyph whose text falls in the Unicode Private Use Area, but only when the converter
 * may modify the document. In that case it reports a 6.3.6 error to the optional warning sink.
 * When the graphics-state entry at the text operator's start position is a ChartTypeChecker, it
 * also swaps that entry for a marked-content command. The command carries a Span type and a
 * dictionary built from the page object, whose ActualText is the operator's text with private-use
 * characters mapped through the font's encoding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.commandimpl.CommandImpl;
import com.belvovio.metadata.internal.c.a.pd.internal.commandimpl.NoOpCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.ParameterizedCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.contentfilter.CharMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objectfactory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textutil.TextLine;
import com.belvovio.metadata.internal.c.a.pd.operators.ChartTypeChecker;

// Reports text mapped to the Unicode Private Use Area and wraps it in a Span with an ActualText entry.
class ColorSpaceEntry implements UnmappedGlyphHandler {
    /**
     * Only canModify is read from the converter; the context is handed back unchanged by
     * getContext.
     */
    private final PdfConverterBase options;
    private ConversionSink warningSink;
    private final PdfConverterBase.ConverterContext context;

    public ColorSpaceEntry(PdfConverterBase pdfConverterBase, PdfConverterBase.ConverterContext converterContext) {
        options = pdfConverterBase;
        context = converterContext;
    }

    /**
     * Handles a glyph mapped to the Unicode Private Use Area.
     *
     * @param fontOperator   text operator
     * @param unicode        the character
     * @param index          index of the character in the operator's text
     * @param page           page
     * @param glyphCollector glyph collector context
     */
    @Override
    public void onUnmappedGlyph(final FontOperator fontOperator, final char unicode, final int index, final Page page, final GlyphCollector glyphCollector) {
        // Without permission to modify, the handler neither reports nor rewrites anything.
        if (!options.canModify()) {
            return;
        }

        // The report happens before the type check below, so it is made even when the operator is
        // left untouched.
        if (warningSink != null) {
            warningSink.report("Error", "6.3.6", glyphCollector.getFontDict().getName(), page.getPageIndex(), StringUtils.format("Text is mapped to Unicode Private Use Area but no ActualText entry is present. Font: '{0}'", new Object[]{ResourceWalker.instance().describe(glyphCollector.getFontDict())}), true);
        }

        if (!CastHelper.isInstance(fontOperator.getGraphicsState().get(ObjectBridge.toKey(fontOperator.getStartPosition())), ChartTypeChecker.class)) {
            return;
        }
        ParameterizedCommand command11 = new CommandImpl();
        {
            GenericList collection = new GenericList<>();
            collection.addItem(PdfObjectFactory.createStructType("Span"));
            PdfDictionary3 objects = PdfObjectFactory.createDictionaryFrom((DictionaryBase) page.getPageObject());
            // ActualText is computed from the operator's whole text, not only from the glyph at
            // index.
            objects.replace("ActualText", PdfObjectFactory.createTextString(mapPrivateChars(fontOperator.getText().getValue(), index, glyphCollector.getFontDict()), objects));
            collection.addItem(objects);
            command11.setItems(collection);
        }
        ContentOperator contentOperator = ObjectBridge.wrap(command11);
        fontOperator.getGraphicsState().replace(ObjectBridge.toKey(fontOperator.getStartPosition()), ObjectBridge.wrap(new NoOpCommand()));
        fontOperator.getGraphicsState().put(ObjectBridge.toKey(fontOperator.getStartPosition()), contentOperator);
    }

    /**
     * Sets the warning sink.
     *
     * @param value The value.
     */
    public void setWarningSink(ConversionSink value) {
        warningSink = value;
    }

    @Override
    public ConversionState getContext() {
        return this.context;
    }

    /**
     * Builds the replacement text one character at a time. The character at replaceCharAt and
     * every other private-use character go through CharMapper.mapChar with the font's encoding;
     * all others are kept. For example, with replaceCharAt 1 and text 'aXb' where only X is
     * private-use, the result is 'a', the mapped X, then 'b'. A replaceCharAt outside the text
     * maps only private-use characters.
     */
    private String mapPrivateChars(String text, int replaceCharAt, BaseFont baseFont) {
        TextLine sb = new TextLine();
        for (int i = 0; i < text.length(); i++) {
            if (i != replaceCharAt && !CharMapper.isPrivateUse(text.charAt(i))) {
                sb.append(text.charAt(i));
                continue;
            }

            sb.append(CharMapper.mapChar(text.charAt(i), baseFont.getEncoding()));
        }

        return sb.toString();
    }

}
