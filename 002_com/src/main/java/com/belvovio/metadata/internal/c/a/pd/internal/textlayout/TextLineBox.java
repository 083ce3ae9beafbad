/*
 * Lays out and rewrites a single text-showing operation taken from a content stream. The
 * constructor reads the operation's text operand into the line state. renderWithFormat replaces
 * that text: when the current font cannot encode it, it picks a substitute font, then appends a
 * run built from the operation's leading arguments plus the encoded name. Width queries go through
 * computeRange, which prepares the glyph queue and, if the queue rejects the range, rebuilds
 * glyphs from the argument list. onReset uses those widths to split the line at spaces into
 * separately positioned pieces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PlotAreaElements;
import com.belvovio.metadata.internal.c.a.pd.internal.caching.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdescriptors.FontDescriptor2;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontMetricsProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.ResourceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSourceByName;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutcontext.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.ContentOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.PdfOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfobjects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.positions.TextPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.paths.PathBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.segments.TextSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.textbuilders.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.textoperands.TextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TextLayoutException;
import com.belvovio.metadata.internal.c.a.pd.operators.TextOperator;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextLineBox extends FontOperator {
    private static final Logger logger = LogFactory.getLogger(TextLineBox.class.getName());

    /**
     * The superclass is initialised first, so layoutContent, which runs last, can read the start
     * position's operation and the line state.
     */
    TextLineBox(String str, ContentStreamProcessor.ItemPosition itemPosition, ContentStreamProcessor.ItemPosition itemPosition2, ContentStreamProcessor contentStreamProcessor, ResourceCache resourceCache, LayoutContext layoutContext, double d, double d2, ElementStyle elementStyle, BorderStyle borderStyle) {
        super(str, itemPosition, itemPosition2, contentStreamProcessor, resourceCache, layoutContext, d, d2, elementStyle, borderStyle);
        layoutContent();
    }

    @Override
    public void render(TextSegment textSegment) {
        // Delegates with the flag set to true.
        renderWithFlag(textSegment, true);
    }

    /**
     * The boolean is not read; the segment's inner segment is rendered with a FontSettings that
     * uses the default policy.
     */
    public void renderWithFlag(TextSegment textSegment, boolean z) {
        renderWithFormat(textSegment.getSegment(), new FontSettings(FontSettings.FontPolicy.Default));
    }

    @Override
    public void renderWithFormat(TextSegment textSegment, FontSettings fontSettings) {
        boolean z;
        // A null settings object is treated like the default policy, so the later getPolicy and
        // getMode calls always have an object to work on.
        if (fontSettings == null) {
            fontSettings = new FontSettings(FontSettings.FontPolicy.Default);
        }
        PathBounds pathBounds = null;
        PathBounds pathBounds2 = null;
        // With cached settings, candidate runs are gathered from the graphics state before the
        // text changes. A containing bounds is looked up only when hasEntries is false, and a
        // nearest-height bounds is looked up in every case. clipped marks that these may need to
        // be reconnected after the new run is appended.
        if (fontSettings.isCached()) {
            GenericList collectCandidates = collectCandidates(getGraphicsState().getRuns(), false);
            if (!hasEntries()) {
                pathBounds = findContaining(collectCandidates);
            }
            pathBounds2 = findNearestHeight(collectCandidates);
            this.clipped = true;
        }
        TextContent textContent = new TextContent();
        // The policy controls how the text is added; under policy None the raw text is appended as
        // well.
        textContent.add(textSegment.getText(), fontSettings.getPolicy());
        if (fontSettings.getPolicy() == FontSettings.FontPolicy.None) {
            textContent.addRaw(textSegment.getText());
        }
        BaseFont baseFont = null;
        String obj = StringUtils.EMPTY;
        // One-element arrays serve as out-parameters for the encode call and the font-provider
        // calls.
        FontNameInfo[] fontNameInfoArr = {null};
        // Substitution is forced when the current font is a subset that is not embedded. Otherwise
        // it is needed only if the text cannot be encoded in standard-font mode; a successful
        // encode leaves the encoded name in fontNameInfoArr.
        if (graphicsState2.getFontState().isSubset() && !graphicsState2.getFontState().isEmbedded()) {
            z = true;
        } else {
            z = !tryEncodeText(new TextSegment(textContent.getText(), textSegment.getFont()), FontSettings.FontMode.UseStandardFont, fontNameInfoArr);
        }
        FontNameInfo fontNameInfo = fontNameInfoArr[0];
        if (z) {
            baseFont = null;
            CompositeFont composite = CastHelper.cast(graphicsState2.getFontState(), CompositeFont.class);
            String str = obj;
            // For a valid composite font whose descriptor has no entry for the text, a fallback
            // font is first looked up from the content. If one is found, only that named source is
            // tried; otherwise the sources from createTextOperators are tried with fallback
            // enabled.
            if (composite != null && composite.isValid() && !FontMetricsProvider.hasNameEntry(CastHelper.cast(composite.getDescriptor(), FontDescriptor2.class), textSegment.getText())) {
                AcroForm findFallbackFont = FontMetricsProvider.findFallbackFont(textContent.getText());
                BaseFont baseFont2 = baseFont;
                String str2 = obj;
                FontNameInfo fontNameInfo2 = fontNameInfo;
                if (findFallbackFont != null) {
                    String[] strArr = {str};
                    FontSourceByName fontSourceByName = new FontSourceByName(findFallbackFont.getFontName());
                    BaseFont[] baseFontArr = {baseFont};
                    FontNameInfo[] fontNameInfoArr2 = {fontNameInfo};
                    FontLayout.tryFontProviders(new FontSource[]{fontSourceByName}, textContent.getText(), getResources(), FontSettings.FontMode.UseStandardFont, true, true, fontNameInfoArr2, baseFontArr, strArr);
                    baseFont2 = baseFontArr[0];
                    fontNameInfo2 = fontNameInfoArr2[0];
                    str2 = strArr[0];
                } else {
                    FontSource[] createTextOperators = createTextOperators();
                    String[] strArr2 = {str2};
                    BaseFont[] baseFontArr2 = {baseFont};
                    FontNameInfo[] fontNameInfoArr3 = {fontNameInfo};
                    FontLayout.tryFontProvidersWithFallback(createTextOperators, textContent.getText(), getResources(), FontSettings.FontMode.UseStandardFont, true, true, new ResourceOptions(true), fontNameInfoArr3, baseFontArr2, strArr2);
                    fontNameInfo2 = fontNameInfoArr3[0];
                    baseFont2 = baseFontArr2[0];
                    str2 = strArr2[0];
                }
                // The out-array results replace the locals only on this branch; when the condition
                // above fails, baseFont stays null and the next block runs.
                baseFont = baseFont2;
                str = str2;
                fontNameInfo = fontNameInfo2;
            }
            // If no font has been resolved yet, the sources are tried again, this time with the
            // caller's font mode instead of the fixed standard-font mode.
            if (baseFont == null) {
                FontSettings.FontMode fontMode = FontSettings.FontMode.UseStandardFont;
                if (fontSettings != null) {
                    fontMode = fontSettings.getMode();
                }
                FontSource[] createTextOperators2 = createTextOperators();
                String[] strArr3 = {str};
                BaseFont[] baseFontArr3 = {baseFont};
                FontNameInfo[] fontNameInfoArr4 = {fontNameInfo};
                FontLayout.tryFontProviders(createTextOperators2, textContent.getText(), getResources(), fontMode, true, true, fontNameInfoArr4, baseFontArr3, strArr3);
                fontNameInfo = fontNameInfoArr4[0];
                baseFont = baseFontArr3[0];
                str = strArr3[0];
            }
            // In ThrowException mode, a substitute whose font name differs from the current font's
            // name aborts the render with a message describing the substitution.
            if (fontSettings.getMode() == FontSettings.FontMode.ThrowException && !StringUtils.isSame(graphicsState2.getFontState().getFontName(), baseFont.getFontName())) {
                throw new TextLayoutException(buildSubstitutionMessage(graphicsState2.getFontState(), baseFont, textSegment.getText()));
            }
            // The font change is applied only when the chosen font object is not already the
            // current one; the comparison is by reference.
            if (graphicsState2.getFontState() != baseFont) {
                showTextWith(baseFont, str);
            }
        }
        // For a TextOperator, the first two arguments are kept ahead of the encoded name, which
        // matches layoutContent reading that operator's text from index 2. Other operators get a
        // run that holds only the name.
        if (CastHelper.isInstance(getStartPosition().getOperation(), TextOperator.class)) {
            GenericList<PdfDictionary> genericList = new GenericList<>();
            genericList.addItem(getStartPosition().getOperation().getArguments().get(0).getValue());
            genericList.addItem(getStartPosition().getOperation().getArguments().get(1).getValue());
            genericList.addItem(fontNameInfo);
            appendRun(genericList, 0.0d);
        } else {
            GenericList<PdfDictionary> genericList2 = new GenericList<>();
            genericList2.addItem(fontNameInfo);
            appendRun(genericList2, 0.0d);
        }
        // Reconnection runs only after the cached path has set clipped, and the null checks skip
        // any bounds that was not found. The containing bounds is marked overlapping, receives the
        // run and schedules a deferred layout update. The nearest-height bounds first holds layout
        // at its owner's start position and then receives the run.
        if (this.clipped) {
            if (pathBounds != null) {
                markOverlapping(pathBounds);
                transferTo(pathBounds);
                updateLayoutDeferred(true);
                pathBounds = null;
            }
            if (pathBounds2 != null) {
                holdLayout(pathBounds2.getOwner().getRuns().getStartPosition(), true);
                transferTo(pathBounds2);
                pathBounds2 = null;
            }
        }
        // Layout is refreshed last, so it sees the appended run and any transfers.
        refreshLayout();
    }

    @Override
    public void appendSegment(FontNameInfo fontNameInfo) {
        // Builds the same run shape as the end of renderWithFormat, but for a name that is already
        // encoded, with no font substitution and no bounds handling.
        if (CastHelper.isInstance(getStartPosition().getOperation(), TextOperator.class)) {
            GenericList<PdfDictionary> genericList = new GenericList<>();
            genericList.addItem(getStartPosition().getOperation().getArguments().get(0).getValue());
            genericList.addItem(getStartPosition().getOperation().getArguments().get(1).getValue());
            genericList.addItem(fontNameInfo);
            appendRun(genericList, 0.0d);
            return;
        }
        GenericList<PdfDictionary> genericList2 = new GenericList<>();
        genericList2.addItem(fontNameInfo);
        appendRun(genericList2, 0.0d);
    }

    @Override
    protected void layoutContent() {
        PdfDictionary value;
        String obj = StringUtils.EMPTY;
        // With no arguments the text stays empty. The text operand sits at index 2 for a
        // TextOperator and at index 0 otherwise. A name value is resolved to glyph text; any other
        // value falls back to the argument's string form.
        if (getStartPosition().getOperation().getArguments().size() > 0) {
            if (CastHelper.isInstance(getStartPosition().getOperation(), TextOperator.class)) {
                value = getStartPosition().getOperation().getArguments().get(2).getValue();
            } else {
                value = getStartPosition().getOperation().getArguments().get(0).getValue();
            }
            if (value != null) {
                obj = value.isName() ? resolveGlyphText(value.getName()) : getStartPosition().getOperation().getArguments().get(CastHelper.isInstance(getStartPosition().getOperation(), TextOperator.class) ? 2 : 0).toString();
            }
        }
        // A text that differs from the stored one is written into the line state; an equal text
        // goes through showText instead.
        if (!StringUtils.isSame(this.text, obj)) {
            getLineState().setValue(obj);
        } else {
            showText(this.text, obj);
        }
    }

    @Override
    protected GenericList<PdfDictionary> getRunsForRange(int i, int i2) {
        int i3;
        // The end index is inclusive, so the count passed to substring is i2 - i + 1. For example,
        // i = 2 and i2 = 5 give 4 characters, and an end before the start gives an empty range.
        if (i2 >= i) {
            i3 = (i2 - i) + 1;
        } else {
            i3 = 0;
        }
        // The segment is built from the line-state text, then its text is replaced with the same
        // range of the line-state value.
        TextSegment textSegment = new TextSegment(StringUtils.substring(getLineState().getText(), i, i3));
        textSegment.setText(StringUtils.substring(getLineState().getValue(), i, i3));
        return getRunsFor(textSegment.getSegment());
    }

    @Override
    protected GenericList<PdfDictionary> getRunsFor(TextSegment textSegment) {
        // A single token built from the segment makes up the whole run list.
        return new GenericList<>(ArrayHelper.asList(new PdfDictionary[]{buildTextToken(textSegment.getSegment())}));
    }

    @Override
    protected PlotAreaElements createBrush() {
        // The brush wraps a newly created TextOperand.
        return ObjectBridge.wrap(-1, (ContentOperator) new TextOperand());
    }

    // Re-emits the line word by word, each word preceded by its horizontal offset.
    @Override
    public void onReset() {
        // A font size below 0.01 in magnitude is treated as zero, and nothing is emitted.
        if (MathUtils.abs(graphicsState2.getFontSize()) < 0.01d) {
            return;
        }
        String value = getLineState().getValue();
        // The finally block closes the content block even on the early return taken when there are
        // fewer than two pieces.
        getGraphicsState().beginContentBlock();
        try {
            GenericList<KeyValuePair<Double, String>> splitByChar = splitByChar(value, ' ');
            // A single piece, or none when the value has no space, needs no repositioning.
            if (splitByChar.size() < 2) {
                return;
            }
            int index = getStartPosition().getIndex();
            // The first piece goes to acceptsText; only the later pieces get inserted operators.
            acceptsText(toTextToken(splitByChar.get_Item(0).getValue()));
            for (int i = 1; i < splitByChar.size(); i++) {
                KeyValuePair<Double, String> keyValuePair = splitByChar.get_Item(i).toPair();
                // The gap is the difference between the start offsets of consecutive pieces from
                // splitByChar, mapped through applyInverseScale. For pieces starting at 0 and 30,
                // the difference before scaling is 30.
                double inverseScale = applyInverseScale(keyValuePair.getKey().doubleValue() - splitByChar.get_Item(i - 1).getKey().doubleValue());
                FontNameInfo cast = CastHelper.cast(((PdfOperand) getStartPosition().getOperation().getOperands().get(0)).getValue(), FontNameInfo.class);
                // When the first operand casts to a FontNameInfo and, from there, to an
                // AppearanceStream with a visible border, one font size is added to the gap.
                if (cast != null && hasVisibleBorder(CastHelper.cast(cast, AppearanceStream.class))) {
                    inverseScale += graphicsState2.getFontSize();
                }
                // Each piece inserts a position operator at index and a text operand right after
                // it; index advances by two so the next pair keeps the order.
                int i2 = index + 1;
                getGraphicsState().appendOperator(index, ObjectBridge.wrap(new TextPosition(inverseScale, 0.0d)));
                index = i2 + 1;
                getGraphicsState().appendOperator(i2, ObjectBridge.wrap(new TextOperand(toTextToken(keyValuePair.getValue()))));
            }
        } finally {
            getGraphicsState().endContentBlock();
        }
    }

    @Override
    public boolean collectGlyphIndexes(ArrayList<Integer>[] arrayListArr) {
        // Clears the out slot and reports that no glyph indexes are available.
        arrayListArr[0] = null;
        return false;
    }

    @Override
    public FontOperator splitAt(int i) {
        // Returns null, so this box is never split.
        return null;
    }

    private GenericList<KeyValuePair<Double, String>> splitByChar(String str, char c) {
        GenericList<KeyValuePair<Double, String>> genericList = new GenericList<>();
        // Without the separator the result is empty, which onReset treats as nothing to split.
        if (StringUtils.indexOf(str, c) < 0) {
            return genericList;
        }
        double d = 0.0d;
        new KeyValuePair<>();
        TextLine textLine = new TextLine();
        // Each separator stays at the end of its piece. A piece is keyed with the offset where it
        // starts, and the next offset is the extent from index 0 through the separator. For "ab
        // cd" the pieces are "ab " at 0 and "cd" at the width of the first three characters.
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            textLine.append(charAt);
            if (charAt == c) {
                genericList.addItem(new KeyValuePair<>(Double.valueOf(d), textLine.toString()).toPair());
                d = computeExtent(0, i, true);
                textLine = new TextLine();
            }
        }
        // A trailing piece after the last separator is added only if it is non-empty, so "ab "
        // yields a single piece.
        if (!StringUtils.isEmpty(textLine.toString())) {
            genericList.addItem(new KeyValuePair<>(Double.valueOf(d), textLine.toString()).toPair());
        }
        return genericList;
    }

    /**
     * Sets up the glyph queue with the line value, font and character spacing, then clamps the
     * range: a negative start becomes 0, and Integer.MAX_VALUE as the end becomes the last index.
     * The clamped bounds are returned through the two arrays.
     */
    private void computeRange(int i, int i2, boolean z, int[] iArr, int[] iArr2) {
        boolean z2;
        getGlyphQueue(z).setup(getLineState().getValue(), getTextState().getFont(), getTextState().getCharSpacing());
        iArr[0] = i;
        iArr2[0] = i2;
        if (iArr[0] < 0) {
            iArr[0] = 0;
        }
        if (iArr2[0] == Integer.MAX_VALUE) {
            iArr2[0] = getLineState().getValue().length() - 1;
        }
        try {
            // An exception from tryRange is logged and counted as success, so the rebuild below is
            // skipped.
            z2 = !getGlyphQueue(z).tryRange(iArr[0], iArr2[0]);
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
            z2 = false;
        }
        // When the queue rejects the range, glyphs are appended from each name argument at the
        // current font size, with the running count carried through iArr3. Numbers at position 0
        // set word spacing and numbers at position 1 set character spacing; values below 0.001 in
        // magnitude are ignored.
        if (z2) {
            int i3 = 0;
            for (int i4 = 0; i4 < getStartPosition().getOperation().getArguments().size(); i4++) {
                PdfDictionary value = getStartPosition().getOperation().getArguments().get(i4).getValue();
                if (value.isName()) {
                    FontNameInfo name = value.getName();
                    name.setSize(graphicsState2.getFontState().getSize());
                    int[] iArr3 = {i3};
                    appendGlyphs(name, iArr3, iArr[0], iArr2[0], z);
                    i3 = iArr3[0];
                } else if (value.isNumber()) {
                    double value2 = value.getNumber().getValue();
                    if (MathUtils.abs(value2) < 0.001d) {
                        continue;
                    } else if (i4 == 0) {
                        graphicsState2.setWordSpacing((float) value2);
                    } else if (i4 == 1) {
                        graphicsState2.setCharSpacing((float) value2);
                    }
                }
            }
        }
    }

    @Override
    public double computeExtent(int i, int i2, boolean z) {
        // An empty line value has zero width for any range.
        if (getLineState().getValue().length() == 0) {
            return 0.0d;
        }
        int[] iArr = {0};
        int[] iArr2 = {0};
        computeRange(i, i2, z, iArr, iArr2);
        int i3 = iArr[0];
        int i4 = iArr2[0];
        double d = 0.0d;
        double d2 = 0.0d;
        // Sums advances over the clamped inclusive range and adds spacing for every glyph except
        // the one at the original end index when z is false. With advances 5 and 6, spacing 1
        // each, range 0..1 and z false, the result is 11 + 1 = 12. Because the check uses the
        // unclamped i2, an end of Integer.MAX_VALUE includes the last glyph's spacing.
        while (i3 <= i4) {
            LayoutCache.Metrics metrics = getGlyphQueue(z).getGlyph(i3).getMetrics();
            d += metrics.getAdvance();
            if (!(i3 == i2 && !z)) {
                d2 += metrics.getSpacing();
            }
            i3++;
        }
        return d + d2;
    }

    @Override
    double computeExtentWithBounds(int i, int i2, boolean z, double[] dArr, double[] dArr2, int[] iArr) {
        // The out values are reset before the empty check, so callers get zeros for an empty line.
        dArr[0] = 0.0d;
        dArr2[0] = 0.0d;
        iArr[0] = 0;
        if (getLineState().getValue().length() == 0) {
            return 0.0d;
        }
        int[] iArr2 = {0};
        int[] iArr3 = {0};
        computeRange(i, i2, z, iArr2, iArr3);
        int i3 = iArr2[0];
        int i4 = iArr3[0];
        double d = 0.0d;
        double d2 = 0.0d;
        double d3 = 0.0d;
        while (i3 <= i4) {
            LayoutCache.Metrics metrics = getGlyphQueue(z).getGlyph(i3).getMetrics();
            d += metrics.getAdvance();
            if (!(i3 == i2 && !z)) {
                d2 += metrics.getSpacing();
                // Counts the included glyphs whose spacing is positive. The advance total and the
                // spacing total leave through dArr and dArr2, and their sum is returned, which
                // matches computeExtent for the same range.
                if (metrics.getSpacing() > 0.0d) {
                    iArr[0] = iArr[0] + 1;
                }
            }
            i3++;
        }
        double d4 = d + d2;
        dArr[0] = d;
        dArr2[0] = d2;
        return d4;
    }
}
