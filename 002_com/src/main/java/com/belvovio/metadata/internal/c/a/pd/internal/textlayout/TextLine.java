/*
 * Keeps one line of PDF text as a positioned-text array, meaning text runs mixed with numeric
 * displacements, and rewrites that array when the text is edited, reflowed, split, respaced or
 * compacted. rebuildText reads the page items back into a plain string and fills three pieces of
 * shared state: the gap offsets, the gap widths and the positions of synthetic spaces. Most
 * methods read that state, so each method that replaces the page items calls rebuildText again,
 * directly or through setRuns and refreshLayout. Widths move between displacement units and user
 * units through toFontUnits and fromFontUnits, which flip the sign. The measuring flag makes
 * compaction happen once until reflowFrom clears it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.AcroForm;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.c.a.pd.exceptions.Watch;
import com.belvovio.metadata.internal.c.a.pd.internal.buffers.TextBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.OperatorEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.OperatorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.OperatorList;
import com.belvovio.metadata.internal.c.a.pd.internal.editing.FontSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.editing.TextEdit;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.CharMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.FontException;
import com.belvovio.metadata.internal.c.a.pd.internal.fontdata.UnicodeCharMetric;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.fonts.DeferredFont;
import com.belvovio.metadata.internal.fonts.FontMetricsProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontMetricsRegistry;
import com.belvovio.metadata.internal.fonts.ResourceOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.fontselection.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.EmbeddedFontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontListEnd;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontNameEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsources.FontSourceByName;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SlideMaster;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.MapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedGenericMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objectfactory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumberBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.TextSegments;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.sinks.OperatorSink;
import com.belvovio.metadata.internal.c.a.pd.internal.text.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.operators.TextShowOperator;

import java.util.ArrayList;

/**
 * A FontOperator for a single line. It treats each positioned child of a container item as a gap
 * between words and each text child as a run of characters.
 */
public class TextLine extends FontOperator {
    /**
     * For each gap, the offset in the rebuilt text where it falls, counted from the start of its
     * container. The array runs parallel to wordWidths. After insertBreaks, offsets are shifted
     * past the spaces inserted before them.
     */
    private Integer[] wordStartIndices = null;
    /**
     * Gap widths in user units, produced by rebuildText as -value/1000*fontSize before
     * scaleToUnits. A displacement of -250 at size 12 gives 3.0, so rightward moves are positive.
     */
    private Double[] wordWidths = null;
    /**
     * Display-text positions where insertBreaks inserted a synthetic space; key and value are the
     * same index. sliceRuns skips these characters, and reflowFrom and computeRange use them to
     * map between raw and display positions.
     */
    private FontNameMap<Integer, Integer> insertedSpaces = null;
    /**
     * Set by getJustifyExtent. While it is true, getJustifyExtent and consumeWidth return 0
     * without touching any gaps. Only reflowFrom clears it.
     */
    private boolean measuring = false;

    /**
     * Derives the word arrays right away, so later calls never see them null.
     */
    TextLine(String text, BlankValue.Metric repeat, BlankValue.Metric spacing, BlankValue wordSpacing, ResourceCache resources, SlideMaster layout, double x, double y, TextStyle textStyle, LayoutOptions options) {
        super(text, repeat, spacing, wordSpacing, resources, layout, x, y, textStyle, options);
        rebuildText();
    }

    /**
     * Returns the live map, which rebuildText replaces each time it runs.
     */
    public FontNameMap<Integer, Integer> getInsertedSpaces() {
        return insertedSpaces;
    }

    private void setInsertedSpaces(FontNameMap<Integer, Integer> insertedSpaces) {
        this.insertedSpaces = insertedSpaces;
    }

    /**
     * Lays out the deck's source with default font settings.
     */
    @Override
    public void layout(TextEdit deck) {
        layoutWithOptions(deck.getSource(), new FontSettings(FontSettings.Preset.Default));
    }

    /**
     * Replaces the line's text with the deck text, choosing a font that can encode it, and
     * rebuilds the displacement array. When the new text has the same length as the old, each old
     * gap is kept at its character position. Otherwise every gap becomes 0 and the whole encoded
     * string follows.
     */
    @Override
    public void layoutWithOptions(TextEdit deck, FontSettings fontSettings) {
        // A null settings object is treated like the default preset.
        if (fontSettings == null)
            fontSettings = new FontSettings(FontSettings.Preset.Default);
        FontSpec before = null;
        FontSpec after = null;
        // When fonts are overridden, the font specs around the current operator are captured, so
        // the block near the end can restore them after the new runs are laid out. The "before"
        // spec is only taken for non-composite fonts.
        if (fontSettings.isOverrideFont()) {
            GenericList operands = collectOperands(getContentCursor().getCurrent(), false);
            if (!isComposite()) {
                before = createFontSpec(operands);
            }
            after = createFontSpecAfter(operands);
            // restoreFonts is inherited; setting it here is what turns on the restore block after
            // layoutRun.
            restoreFonts = true;
        }
        String original = getTextContent().getOriginalText();
        TextContent content = new TextContent();
        content.setFont(textState.getFont().getBaseFont(), deck.getText());
        content.prepare(deck.getText(), fontSettings.getPreset());
        if (fontSettings.getPreset() == FontSettings.Preset.None) {
            content.setDisplayText(deck.getText());
        }
        // Equal lengths mean old and new characters line up by index. For example, "Hello world"
        // edited to "Hallo world" keeps its gaps, while "Hi world" has every gap set to 0 below.
        boolean fullEdit = original.length() == deck.getText().length();
        // A one-element array used as an out parameter by mapFont, mapText and FontLayout.resolve.
        PdfOperand[] encodedHolder = {null};
        // Falls back to another font when the current one cannot encode the new text
        boolean composite = textState.getFont().isEmbedded() && !textState.getFont().isSubset()
                || !mapFont(new TextEdit(content.getText(), deck.getBounds()), FontSettings.FontMode.UseStandardFont, encodedHolder);
        // May still be null here if mapFont did not produce an encoding.
        PdfOperand encoded = encodedHolder[0];
        // Either the font is embedded without being a subset, or the standard font could not
        // encode the text, so a replacement font is searched for.
        if (composite) {
            BaseFont font = null;
            String face = StringUtils.EMPTY;
            CompositeFont type0 = CastHelper.cast(textState.getFont(), CompositeFont.class);
            // The early search only runs for a usable CompositeFont when
            // FontMetricsProvider.hasNameEntry is false for the new text. A font found by
            // findFallbackFont is tried alone; otherwise the four entries from createFontEntries
            // are used with ResourceOptions(true).
            if (type0 != null && type0.isUsable()
                    && !FontMetricsProvider.hasNameEntry(CastHelper.cast(type0.getBaseFont(), FontDescriptor2.class), deck.getText())) {
                AcroForm standard = FontMetricsProvider.findFallbackFont(content.getText());
                if (standard != null) {
                    FontSource[] sources = new FontSource[1];
                    sources[0] = new FontSourceByName(standard.getFontName());
                    encodedHolder[0] = encoded;
                    BaseFont[] fontHolder = {font};
                    String[] faceHolder = {face};
                    FontLayout.resolve(sources, content.getText(), getResources(), FontSettings.FontMode.UseStandardFont,
                            true, true, encodedHolder, fontHolder, faceHolder);
                    encoded = encodedHolder[0];
                    font = fontHolder[0];
                    face = faceHolder[0];
                } else {
                    FontSource[] sources = createFontEntries();
                    encodedHolder[0] = encoded;
                    BaseFont[] fontHolder = {font};
                    String[] faceHolder = {face};
                    FontLayout.resolve(sources, content.getText(), getResources(), FontSettings.FontMode.UseStandardFont,
                            true, true, new ResourceOptions(true), encodedHolder, fontHolder, faceHolder);
                    encoded = encodedHolder[0];
                    font = fontHolder[0];
                    face = faceHolder[0];
                }
            }
            // Still no font, either because the early search did not run or because it found
            // nothing. The whole source list is then resolved using the caller's font mode. A
            // FontException is rethrown as Watch, carrying the current font's name.
            if (font == null) {
                FontSettings.FontMode mode = FontSettings.FontMode.UseStandardFont;
                if (fontSettings != null)
                    mode = fontSettings.getMode();
                FontSource[] sources = createFontEntries();
                encodedHolder[0] = encoded;
                BaseFont[] fontHolder = new BaseFont[1];
                String[] faceHolder = {face};
                try {
                    FontLayout.resolve(sources, content.getText(), getResources(), mode, true, true, encodedHolder,
                            fontHolder, faceHolder);
                    encoded = encodedHolder[0];
                    font = fontHolder[0];
                    face = faceHolder[0];
                } catch (FontException ex) {
                    throw new Watch(textState.getFont().getName());
                }
            }
            // This compares references, so setFontSpec runs only when resolution returned a
            // different font object.
            if (textState.getFont() != font) {
                setFontSpec(font, face);
            }
        } else {
            // The current font can encode the text, so it is encoded in place without changing the
            // font.
            encodedHolder[0] = encoded;
            textState.getFont().mapText(content.getText(), encodedHolder);
            encoded = encodedHolder[0];
        }
        // Builds the new array. For each gap it holds an optional prefix, then the gap number,
        // then the text slice that starts at that gap.
        GenericList<PdfDictionary> items = new GenericList<>();
        int word = 0;
        for (Double wordWidth : wordWidths) {
            // Converted back to displacement units. A width of 3.0 at size 12 becomes -250 before
            // scaling, and NaN, for example from a zero font size, is forced to 0.
            double width = toFontUnits(wordWidth.doubleValue());
            if (!fullEdit || NumberParser.isNan(width)) {
                width = 0.0;
            }
            int i = wordStartIndices[word];
            // Text before the first gap would otherwise be lost, so it is encoded and emitted
            // ahead of the first number. A null encoding becomes an empty string, so the array
            // never holds null.
            if (word == 0 && i > 0 && fullEdit) {
                String prefix = StringUtils.substring(content.getText(), 0, i);
                PdfOperand[] prefixHolder = {null};
                textState.getFont().mapText(prefix, prefixHolder);
                PdfOperand encodedPrefix = prefixHolder[0];
                if (encodedPrefix == null) {
                    encodedPrefix = PdfObjectFactory.createTextString("", getResources());
                }
                items.addItem(encodedPrefix);
            }
            String suffix = null;
            // A word's slice ends where the next gap starts, capped at the new text length. The
            // last word runs to the end of the text.
            int end = deck.getText().length();
            if (word < wordWidths.length - 1) {
                end = MathUtils.min(wordStartIndices[word + 1].intValue(), end);
            }
            int size = end - i;
            if (size > 0 && fullEdit) {
                // The third argument is a length. With i=5 and end=11, size is 6 and the slice
                // covers indices 5 through 10.
                suffix = StringUtils.substring(content.getText(), i, size);
                String originalSuffix = StringUtils.substring(original, i, size);
                // If the first character after the gap changed, apart from normalization, the old
                // gap no longer fits the new glyph and is set to 0.
                if (!StringUtils.equals(StringUtils.charToString(CharUtils.normalizeChar(suffix.charAt(0))), StringUtils.charToString(CharUtils.normalizeChar(originalSuffix.charAt(0))))) {
                    width = 0.0;
                }
            }
            // The number comes before its slice, mirroring rebuildText, which records a gap at the
            // count of characters already seen.
            items.addItem(new PdfNumber(width));
            if (!StringUtils.isNullOrEmpty(suffix) && fullEdit) {
                PdfOperand[] suffixHolder = {null};
                textState.getFont().mapText(suffix, suffixHolder);
                PdfOperand encodedSuffix = suffixHolder[0];
                if (encodedSuffix == null) {
                    encodedSuffix = PdfObjectFactory.createTextString("", getResources());
                }
                items.addItem(encodedSuffix);
            }
            word++;
        }
        // When positions do not line up, or there are no gaps, the whole encoded text is appended
        // once after any zeroed gaps.
        if (!fullEdit || wordWidths.length == 0) {
            items.addItem(encoded);
        }
        layoutRun(PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(items.toArray(new PdfDictionary[0]))));
        // The "before" spec is applied again and the line marked compacted. The "after" font is
        // then selected again by name, so text that follows keeps its font.
        if (restoreFonts) {
            if (before != null) {
                applyFontSpec(before);
                restoreFont(before);
                setCompacted(true);
                before = null;
            }
            if (after != null) {
                selectFont(after.getFont().getFontSettings().getName(), true);
                restoreFont(after);
                after = null;
            }
        }
        // Refreshes the layout after the runs and fonts change.
        refreshLayout();
    }

    /**
     * Rebuilds the array from font metrics instead of from the existing runs. Glyphs and advances
     * for the whole text come from the FontMetricsRegistry entry for the font's descriptor, and
     * each nonzero advance becomes a gap.
     */
    private void computeWordMetrics(TextEdit deck) {
        FontDescriptor2 descriptor = CastHelper.cast(textState.getFont().getBaseFont(), FontDescriptor2.class);
        CharMetric[] glyphs = FontMetricsRegistry.getInstance().forFont(descriptor).getGlyphs(deck.getText());
        double[] words = FontMetricsRegistry.getInstance().forFont(descriptor).getAdvances(deck.getText());
        GenericList<Integer> positions = new GenericList<>();
        GenericList<Double> values = new GenericList<>();
        for (int i = 0; i < words.length; i++) {
            // Comparing raw bits treats -0.0 as a gap, because its bits are not zero. Only +0.0 is
            // skipped.
            if (Double.doubleToRawLongBits(words[i]) != 0L) {
                positions.addItem(i);
                values.addItem(words[i]);
            }
        }
        wordStartIndices = positions.toArray(new Integer[0]);
        wordWidths = values.toArray(new Double[0]);
        GenericList<PdfDictionary> items = new GenericList<>();
        if (wordStartIndices.length > 0) {
            int start = 0;
            int word = 0;
            int i;
            // At each gap index, the glyphs since the previous gap are flushed as one run and then
            // the negated width is added. A gap at index 0 first emits an empty run of zero
            // glyphs.
            for (i = 0; i < glyphs.length; i++) {
                if (word < wordStartIndices.length && i == wordStartIndices[word].intValue()) {
                    items.addItem(buildWordRun(textState.getFont(), glyphs, start, i - start));
                    start = i;
                    double width = -wordWidths[word];
                    if (NumberParser.isNan(width)) {
                        width = 0.0;
                    }
                    items.addItem(new PdfNumber(width));
                    word++;
                }
            }
            // Any glyphs after the last gap become the final run.
            if (start < i) {
                items.addItem(buildWordRun(textState.getFont(), glyphs, start, i - start));
            }
        } else {
            // With no gaps, all glyphs form a single run.
            items.addItem(buildWordRun(textState.getFont(), glyphs, 0, glyphs.length));
        }
        layoutRun(PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(items.toArray(new PdfDictionary[0]))));
        refreshLayout();
    }

    /**
     * Returns '\0' for a null glyph or one that is not a UnicodeCharMetric. Otherwise it converts
     * the metric's code with CastHelper.convertToChar.
     */
    private int getCharCode(CharMetric c) {
        char unicode = '\0';
        if (c == null) {
            return unicode;
        }
        if (CastHelper.isInstance(c, UnicodeCharMetric.class)) {
            unicode = CastHelper.convertToChar(((UnicodeCharMetric) c).getCode(), 11);
        }
        return unicode;
    }

    /**
     * Each glyph adds two characters. Its code is written as four hex digits, and each pair of
     * digits is passed to StringChecks.combine, high pair first. The resulting string is handed to
     * createFontName together with the font.
     */
    private PdfOperand buildWordRun(BaseFont font, CharMetric[] glyphs, int start, int count) {
        String encoded = StringUtils.EMPTY;
        for (int i = start; i < start + count; i++) {
            String codeHex = StringChecks.toHex(getCharCode(glyphs[i]), 4);
            encoded = StringUtils.concat(encoded,
                    StringUtils.concat(StringUtils.concat(StringUtils.EMPTY,
                            CastHelper.asString(Character.valueOf(StringChecks.combine(codeHex.charAt(0), codeHex.charAt(1))))),
                            CastHelper.asString(Character.valueOf(StringChecks.combine(codeHex.charAt(2), codeHex.charAt(3))))));
        }
        return PdfObjectFactory.createFontName(encoded, font, true);
    }

    @Override
    protected FontSource[] createFontEntries() {
        FontSource[] entries = new FontSource[4];
        entries[0] = new EmbeddedFontEntry(textState.getFont(), textState.getFontSettings());
        entries[1] = new FontNameEntry(textState.getFont().getName());
        entries[2] = new FontSourceByName(textState.getFont());
        entries[3] = new FontListEnd(textState.getFont(), true);
        return entries;
    }

    /**
     * Reflows the given lines after this line gains firstWidth of extra width. It returns early
     * when there is only one line or when the extra width is under 0.05. Lines before this one
     * only move left by compaction. Lines after it shift right by firstWidth while they still fit
     * within width; otherwise they wrap to leftX, one line height times 1.1 lower.
     */
    public void reflowLines(GenericList<FontOperator> lines, double firstWidth, double width) {
        if (lines.size() < 2 || MathUtils.abs(firstWidth) < 0.05) {
            return;
        }
        boolean reachedThis = false;
        boolean reachedNext = false;
        boolean pushedDown = false;
        double compressed = 0.0;
        double leftX = lines.get_Item(0).getLeft(0);
        // Only lines whose largest gap is under 25 user units are compacted.
        double proximity = 25.0;
        for (FontOperator line : lines) {
            double previous = compressed;
            TextLine text = CastHelper.cast(line, TextLine.class);
            if (text != null && text.getMaxWordWidth() < proximity) {
                // getJustifyExtent zeroes the gaps it measures and returns their total. Each line
                // is then moved left by the total gathered from the lines before it, not by its
                // own.
                compressed += text.getJustifyExtent();
            }
            if (MathUtils.abs(previous) > 0.05) {
                line.moveTo(CastHelper.convertToFloat(Double.valueOf(line.getLeft(0) - previous), 14),
                        CastHelper.convertToFloat(Double.valueOf(line.getTop(0)), 14), 1);
            }
            double x = line.getLeft(0) + firstWidth;
            double y = line.getTop(0);
            double lineWidth = line.getWidth();
            if (line == this) {
                reachedThis = true;
                // If this line overflows, it wraps to the left edge below its old position. Its
                // own width becomes the offset for the next line.
                if (x + lineWidth > width) {
                    pushedDown = true;
                    x = leftX + 0.0;
                    y -= line.getHeight() * 1.1;
                    line.moveTo((float) x, (float) y, 1);
                    firstWidth = lineWidth;
                }
            } else if (reachedThis) {
                // reachedNext is only set for lines after this one, so this line and every line
                // before it skip the placement logic below.
                reachedNext = true;
            }
            if (!reachedNext) {
                continue;
            }
            if (x + lineWidth < width && !pushedDown) {
                line.moveTo((float) x, (float) y, 1);
            } else {
                // On the first wrap, firstWidth is reset so the wrapped line starts at leftX. Each
                // later wrapped line then starts after the width of the line placed before it.
                if (!pushedDown) {
                    pushedDown = true;
                    firstWidth = 0.0;
                }
                line.moveTo((float) (leftX + firstWidth), (float) (y - line.getHeight() * 1.1), 1);
                firstWidth = lineWidth;
            }
        }
    }

    /**
     * Stores the new raw text only if its string differs, then rebuilds the runs for the whole
     * text from the saved gap offsets.
     */
    @Override
    public void applyText(PdfOperand text) {
        if (!StringUtils.equals(text.getString(), getTextContent().getText())) {
            getTextContent().setText(text.getRawText());
        }
        GenericList<PdfDictionary> items = new GenericList<>();
        setRuns(sliceRuns(0, getTextContent().getText().length()), 0.0);
    }

    /**
     * Inserts a gap of the given user width after the character at insertionPoint, then rebuilds
     * the text. It also clears measuring, so the next getJustifyExtent or consumeWidth does work
     * again.
     */
    public void reflowFrom(int insertionPoint, double width) {
        measuring = false;
        int offset = 0;
        // Converts the insertion point to a display position. Each synthetic space at or before it
        // pushes it one place further, and the growing offset also widens the test for the spaces
        // that follow.
        for (MapEntry<Integer, Integer> space : insertedSpaces) {
            if (space.getKey().intValue() <= insertionPoint + offset + 1) {
                offset++;
            }
        }
        GenericList<PdfDictionary> list = new GenericList<>();
        FilterArray first = (FilterArray) sliceRuns(0, insertionPoint + offset).get_Item(0);
        // sliceRuns treats both bounds as inclusive. So "abcdef" with insertionPoint 2 splits into
        // "abc", the new gap, and "def", and no character is lost. Gaps already inside each part
        // are kept.
        FilterArray second = (FilterArray) sliceRuns(insertionPoint + offset + 1, getTextContent().getText().length() - 1).get_Item(0);
        for (PdfDictionary node : first) {
            list.addItem(node);
        }
        list.addItem(PdfObjectFactory.createNumber(toFontUnits(width)));
        for (PdfDictionary node : second) {
            list.addItem(node);
        }
        FilterArray array = PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(list.toArray(new PdfDictionary[0])));
        GenericList<PdfDictionary> items = new GenericList<>(ArrayUtils.asArray(new PdfDictionary[]{array}));
        // The page items are reset and replaced by a single array. rebuildText then recomputes the
        // word arrays that the splitting above relied on.
        getEvalContext().getPage().reset();
        getEvalContext().getPage().getItems().setItems(items);
        rebuildText();
    }

    /**
     * Zeroes every gap in the line and returns their total in user units. A synthetic space that
     * does not follow another space keeps a small gap: MathUtils.roundUp(value) times 131, but
     * never more in size than the original. The amount kept is taken off the total.
     */
    public double getJustifyExtent() {
        if (measuring)
            return 0.0;
        // Set before the loop and left set. Later calls return 0 until reflowFrom runs.
        measuring = true;
        double extra = 0.0;
        for (int i = 0; i < getEvalContext().getPage().getItems().size(); i++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(i).getNode();
            if (node.isContainer()) {
                FilterArray array = node.getChildren();
                int word = 0;
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).isPositioned()) {
                        double value = array.get(j).getSpacing().getValue();
                        extra += value;
                        array.get(j).getSpacing().setValue(0.0);
                        if (wordStartIndices.length > word) {
                            int i2 = wordStartIndices[word];
                            if (insertedSpaces.containsKey(i2) && getTextContent().getDisplayText().charAt(i2) == ' ') {
                                if (i2 > 0 && getTextContent().getDisplayText().charAt(i2 - 1) == ' ') {
                                    // A synthetic space right after another space stays at 0. The
                                    // continue also skips word++, so the next gap is checked
                                    // against the same word index.
                                    continue;
                                }
                                double kept = MathUtils.roundUp(value) * 131.0;
                                if (MathUtils.abs(kept) > MathUtils.abs(value)) {
                                    kept = value;
                                }
                                array.get(j).getSpacing().setValue(kept);
                                extra -= kept;
                            }
                        }
                        word++;
                    }
                }
            }
        }
        rebuildText();
        // The sign flips on conversion. A total of -300 at size 10 returns 3.0 before
        // scaleToUnits.
        return fromFontUnits(extra);
    }

    /**
     * Takes gap space up to the given user width, zeroing or shrinking gaps, and returns the
     * amount taken in user units. A positive width gives a negative limit, for example -300 for
     * 3.0 at size 10.
     */
    public double consumeWidth(double width) {
        if (measuring)
            return 0.0;
        double limit = toFontUnits(width);
        double consumed = 0.0;
        for (int i = 0; i < getEvalContext().getPage().getItems().size(); i++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(i).getNode();
            if (node.isContainer()) {
                FilterArray array = node.getChildren();
                int word = 0;
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).isPositioned()) {
                        // For example, with a limit of -300 and gaps of -200, -250 and -100: the
                        // first gap is taken whole, leaving consumed at -200. The second is split:
                        // excess is -150, consumed reaches -300, and the gap keeps -150. The third
                        // is then skipped.
                        if (!(consumed <= limit)) {
                            double value = array.get(j).getSpacing().getValue();
                            if (consumed + value <= limit) {
                                double excess = value + consumed - limit;
                                consumed += value - excess;
                                // The gap keeps only the part beyond the limit, rounded to one
                                // decimal.
                                array.get(j).getSpacing().setValue(MathUtils.roundTo(excess, 1));
                            } else {
                                consumed += value;
                                array.get(j).getSpacing().setValue(0.0);
                                // A gap taken whole follows the same rule as getJustifyExtent for
                                // synthetic spaces. word advances only in this branch.
                                if (wordStartIndices.length > word) {
                                    int i2 = wordStartIndices[word];
                                    if (insertedSpaces.containsKey(i2) && getTextContent().getDisplayText().charAt(i2) == ' ') {
                                        if (i2 > 0 && getTextContent().getDisplayText().charAt(i2 - 1) == ' ') {
                                            continue;
                                        }
                                        double kept = MathUtils.roundUp(value) * 131.0;
                                        if (MathUtils.abs(kept) > MathUtils.abs(value)) {
                                            kept = value;
                                        }
                                        array.get(j).getSpacing().setValue(kept);
                                        consumed -= kept;
                                    }
                                }
                                word++;
                            }
                        }
                    }
                }
            }
        }
        rebuildText();
        return fromFontUnits(consumed);
    }

    /**
     * The largest gap size in the line, in user units. Gaps of -120 and 40 at size 10 give 1.2
     * before scaleToUnits. reflowLines compares this value with 25.
     */
    final double getMaxWordWidth() {
        double maxWidth = 0.0;
        for (int i = 0; i < getEvalContext().getPage().getItems().size(); i++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(i).getNode();
            if (node.isContainer()) {
                FilterArray array = node.getChildren();
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).isPositioned()) {
                        double value = array.get(j).getSpacing().getValue();
                        if (MathUtils.abs(value) > maxWidth) {
                            maxWidth = MathUtils.abs(value);
                        }
                    }
                }
            }
        }
        return MathUtils.abs(fromFontUnits(maxWidth));
    }

    @Override
    public boolean findLargeGlyphs(ArrayList<Integer>[] indices) {
        indices[0] = new ArrayList<>();
        for (int i = 0; i < getEvalContext().getPage().getItems().size(); i++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(i).getNode();
            if (node.isContainer()) {
                FilterArray array = node.getChildren();
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).isPositioned() && MathUtils.abs(array.get(j).getSpacing().getValue()) >= 900.0) {
                        indices[0].add(Integer.valueOf(j));
                    }
                }
            }
        }
        if (indices[0].size() > 0) {
            return true;
        }
        indices[0] = null;
        return false;
    }

    @Override
    public FontOperator splitLine(int item) {
        ContentOperator cursor = createContentCursor();
        double offset = 0.0;
        GenericList<PdfDictionary> copy = takeRunsBefore(item);
        GenericList<PdfDictionary> list = takeRunsFrom(item);
        GenericList<PdfDictionary>[] listHolder = new GenericList[]{list};
        double spaceWidth = measureLeadingSpace(listHolder);
        list = listHolder[0];
        // If nothing comes before the split, this line takes the second part and moves right by
        // its leading gap, and no sibling is created.
        if (CastHelper.cast(copy.get_Item(0), FilterArray.class).size() == 0) {
            copy = list;
            offset = spaceWidth;
            list = null;
            spaceWidth = 0.0;
            invalidateEvalContext(false);
        }
        // The runs are set before moveTo, so that getWidth and computeTop below measure the
        // shortened line.
        setRuns(copy, 0.0);
        moveTo((float) (posX + offset), (float) computeTop(0, 0), 0);
        if (list == null) {
            return null;
        }
        // A second part with no children would make an empty line, so null is returned.
        if (CastHelper.cast(list.get_Item(0), FilterArray.class).size() == 0) {
            return null;
        }
        cursor.getItems().setItems(list);
        FontOperator newLine = createSibling(null, getContentCursor().getRange(getEvalContext().getItemCount(), cursor), getLayoutRange(), getContentCursor(), getResources(), layoutEngine, posX + getWidth() + spaceWidth, posY, textState.getStyle(), options);
        newLine.moveTo((float) (posX + getWidth() + spaceWidth), (float) computeTop(0, 0), 0);
        return newLine;
    }

    /**
     * Joins the first item children of each container, or all of them if there are fewer, into one
     * new array wrapped in a list.
     */
    private GenericList<PdfDictionary> takeRunsBefore(int item) {
        GenericList<PdfDictionary> runs = new GenericList<>();
        for (int iitem = 0; iitem < getEvalContext().getPage().getItems().size(); iitem++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(iitem).getNode();
            if (node.isContainer()) {
                FilterArray array = node.getChildren();
                int count = MathUtils.min(item, array.size());
                for (int ielem = 0; ielem < count; ielem++) {
                    runs.addItem(array.get(ielem));
                }
            }
        }
        FilterArray array = PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(runs.toArray(new PdfDictionary[0])));
        return new GenericList<>(ArrayUtils.asArray(new PdfDictionary[]{array}));
    }

    /**
     * The counterpart of takeRunsBefore. It joins children from index item to the end of each
     * container.
     */
    private GenericList<PdfDictionary> takeRunsFrom(int item) {
        GenericList<PdfDictionary> runs = new GenericList<>();
        for (int iitem = 0; iitem < getEvalContext().getPage().getItems().size(); iitem++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(iitem).getNode();
            if (node.isContainer()) {
                FilterArray array = node.getChildren();
                for (int i = item; i < array.size(); i++) {
                    runs.addItem(array.get(i));
                }
            }
        }
        FilterArray array = PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(runs.toArray(new PdfDictionary[0])));
        return new GenericList<>(ArrayUtils.asArray(new PdfDictionary[]{array}));
    }

    /**
     * Reads a leading gap from the first array of newLine[0] and returns its user width. The
     * number is removed from the array only when that width is over 0.001. A non-number first
     * child returns 0.
     */
    private double measureLeadingSpace(GenericList<PdfDictionary>[] newLine) {
        FilterArray array = CastHelper.cast(newLine[0].get_Item(0), FilterArray.class);
        PdfNumberBase gap = CastHelper.cast(array.get(0), PdfNumberBase.class);
        if (gap == null)
            return 0.0;
        double spaceWidth = fromFontUnits(gap.getValue());
        if (MathUtils.abs(spaceWidth) > 0.001) {
            array.removeAt(0);
        }
        return spaceWidth;
    }

    @Override
    protected void rebuildText() {
        StringBuilder text = new StringBuilder();
        GenericList<Integer> starts = new GenericList<>();
        GenericList<Double> widths = new GenericList<>();
        insertedSpaces = new FontNameMap<>();
        for (int i = 0; i < getEvalContext().getPage().getItems().size(); i++) {
            PdfDictionary node = getEvalContext().getPage().getItems().get(i).getNode();
            if (node.isText()) {
                text.append(extractText(node.getTextValue()));
            } else if (node.isContainer()) {
                FilterArray array = node.getChildren();
                int offset = 0;
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).isText()) {
                        String textRun = extractText(array.get(j).getTextValue());
                        text.append(textRun);
                        offset += textRun.length();
                    } else if (array.get(j).isPositioned()) {
                        // A displacement of -250 at size 12 becomes 3.0 before scaling, so a
                        // rightward move is stored as a positive width.
                        double width = scaleToUnits(-array.get(j).getSpacing().getValue() / 1000.0 * textState.getFontSize());
                        starts.addItem(offset);
                        widths.addItem(width);
                    }
                }
            }
        }
        wordStartIndices = starts.toArray(new Integer[0]);
        wordWidths = widths.toArray(new Double[0]);
        insertBreaks(text);
        if (evalContext == null) {
            getTextContent().setDisplayText(text.toString());
        } else {
            setEvalText(evalContext, text.toString());
        }
    }

    // Inserts a space wherever a positioning gap is wide enough to be a word break
    private void insertBreaks(StringBuilder text) {
        // Text that already looks like one gap per glyph is left alone. That means canFitText
        // passes, the character and gap counts differ by at most one, and over 95% of gaps are
        // above 0.04.
        if (canFitText(text.toString()) && MathUtils.abs(text.length() - wordWidths.length) <= 1 && getSpaceRatio() > 0.95)
            return;
        // The base threshold is 130/1000 of the font size, for example 1.3 at size 10 before
        // scaling.
        double breakPoint = scaleToUnits(130.0 * getFontState().getFontSize() / 1000.0);
        // When there is nearly one gap per character and more than two-thirds are positive, the
        // threshold rises by 1.15 times the mean gap. Widths 0.2, 0.2, 0.2 and 2.0 have a mean of
        // 0.65 and add 0.7475.
        if (text.length() != 0 && (double) wordWidths.length / text.length() > 0.9) {
            double maxWidth = 0.0;
            int k = 0;
            for (Double width : wordWidths) {
                maxWidth += width;
                if (width > 0.0001) {
                    k++;
                }
            }
            maxWidth /= wordWidths.length;
            if (maxWidth > 0.0 && (double) k / wordWidths.length > 0.667) {
                breakPoint += maxWidth * 1.15;
            }
        }
        int added = 0;
        GenericList<Integer> starts = new GenericList<>();
        for (int i = 0; i < wordWidths.length; i++) {
            // Each offset is shifted by the spaces already inserted, so it stays valid in the
            // growing text. Every gap is recorded, including those that get no space.
            int start = wordStartIndices[i].intValue() + added;
            starts.addItem(start);
            if (!shouldBreakAt(breakPoint, i))
                continue;
            if (!isWordStart(text, start)) {
                continue;
            }
            // The key is the shifted display position, matching how sliceRuns and
            // hasInsertedSpaceAt look positions up.
            insertedSpaces.addItem(Integer.valueOf(start), Integer.valueOf(start));
            text.insert(start, " ");
            added++;
        }
        // With nothing inserted, the recorded starts equal the originals, so the arrays stay as
        // they are.
        if (added == 0) {
            return;
        }
        wordStartIndices = starts.toArray(new Integer[0]);
    }

    /**
     * True at index 0, or when the character before start is not a space, so a second space is
     * never added next to an existing one.
     */
    private static boolean isWordStart(StringBuilder text, int start) {
        if (start < 1) {
            return true;
        }
        return text.charAt(start - 1) != ' ';
    }

    /**
     * With a positive threshold, a gap at or above it breaks. With a non-positive threshold, a
     * negative gap at or below it breaks. A positive break is dropped when this gap plus the
     * previous one is under half the threshold: with a threshold of 1.3, a width of 1.5 after a
     * gap of -1.0 sums to 0.5, below 0.65.
     */
    private boolean shouldBreakAt(double breakPoint, int i) {
        double width = wordWidths[i];
        boolean shouldBreak = breakPoint > 0.0 && width > 0.0 && width >= breakPoint || breakPoint <= 0.0 && width < 0.0 && width <= breakPoint;
        if (!shouldBreak)
            return false;
        return i <= 0 || !(breakPoint > 0.0) || !(width + wordWidths[i - 1] < breakPoint / 2.0);
    }

    @Override
    void adjustPositions() {
        double xpos = posX;
        double firstLeft = xpos;
        double previousCurrentWitdh = 0.0;
        GenericList<PdfDictionary> newLine = new GenericList<>();
        FilterArray array = CastHelper.cast(getEvalContext().getPage().getItems().get(0).getNode(), FilterArray.class);
        SortedGenericMap<Double, PdfOperand> mapByX = new SortedGenericMap<>();
        FontNameMap<PdfOperand, Double> mapByTextEndX = new FontNameMap<>();
        double previousWidth = 0.0;
        double offset = 0.0;
        for (int i = 0; i < array.size(); i++) {
            PdfDictionary node = array.get(i);
            if (node.isText()) {
                PdfOperand text = node.getTextValue();
                text.setEncoding(textState.getFont().getEncoding());
                double width = measureTextWidth(text, 0, text.length() - 1, false);
                xpos += previousWidth + offset;
                // Runs that land on the same x are keyed 0.001 further right, so both survive in
                // the sorted map. The running position is then moved back so later runs are not
                // shifted.
                if (mapByX.containsKey(xpos)) {
                    previousCurrentWitdh = 0.001;
                    xpos += previousCurrentWitdh;
                }
                if (!mapByX.containsKey(xpos)) {
                    mapByX.addItem(Double.valueOf(xpos), (PdfOperand) node);
                } else {
                    mapByX.set_Item(xpos, (PdfOperand) node);
                }
                // Despite the map's name, it holds each run's width, which is later subtracted to
                // find the gap after that run.
                mapByTextEndX.addItem((PdfOperand) node, Double.valueOf(width));
                if (previousCurrentWitdh != 0.0) {
                    xpos -= previousCurrentWitdh;
                    previousCurrentWitdh = 0.0;
                }
                if (xpos < firstLeft) {
                    firstLeft = xpos;
                }
                previousWidth = width;
                offset = 0.0;
            } else if (node.isPositioned()) {
                // The gap is taken in user units and applied to the next text run's position.
                offset = fromFontUnits(node.getSpacing().getValue());
            }
        }
        xpos = firstLeft;
        previousWidth = 0.0;
        for (MapEntry entry : mapByX) {
            double x = (Double) entry.getKey();
            PdfOperand text = (PdfOperand) entry.getValue();
            // The leftmost run gets no leading gap. Each later gap is the distance from the end of
            // the previous run, rounded to 3 decimals and converted back to displacement units.
            if (MathUtils.abs(x - firstLeft) > 0.001) {
                newLine.addItem(PdfObjectFactory.createNumber(MathUtils.roundTo(toFontUnits(x - xpos - previousWidth), 3)));
            }
            newLine.addItem(text);
            previousWidth = mapByTextEndX.get_Item(text);
            xpos = x;
        }
        FilterArray newTextItems = PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(newLine.toArray(new PdfDictionary[0])));
        GenericList<PdfDictionary> items = new GenericList<>(ArrayUtils.asArray(new PdfDictionary[]{newTextItems}));
        getEvalContext().getPage().reset();
        getEvalContext().getPage().getItems().setItems(items);
        if (MathUtils.abs(posX - firstLeft) > 0.1) {
            posX = firstLeft;
            moveTo((float) posX, (float) posY, 0);
        }
        rebuildText();
    }

    @Override
    boolean fitsWithin(double width) {
        if (CastHelper.isInstance(getFontState().getFont(), DeferredFont.class)) {
            return false;
        }
        double limit = width;
        PdfDictionary node = getEvalContext().getPage().getItems().get(0).getNode();
        if (!CastHelper.isInstance(node, FilterArray.class)) {
            return false;
        }
        if (MathUtils.abs(getFontState().getWordSpacing()) > 0.001) {
            return false;
        }
        double threshold = limit + getFontState().getCharSpacing() * 1000.0F;
        for (int i = 0; i < ((FilterArray) node).size() - 1; i++) {
            PdfDictionary child = ((FilterArray) node).get(i);
            if (child.isPositioned() && child.getSpacing().getValue() > threshold) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected GenericList<PdfDictionary> sliceRuns(int from, int to) {
        // Starts negative, so the first gap at or after "from" is chosen. If no gap qualifies, it
        // falls back to 0.
        int word = Integer.MIN_VALUE;
        for (int i = 0; i < wordStartIndices.length; i++) {
            if (wordStartIndices[i].intValue() >= from && word < 0) {
                word = i;
            }
        }
        if (word < 0) {
            word = 0;
        }
        GenericList<PdfDictionary> items = new GenericList<>();
        TextBuffer line = new TextBuffer();
        int to1 = MathUtils.min(to, getTextContent().getText().length() - 1);
        for (int i = from; i <= to1; i++) {
            if (wordStartIndices.length > 0 && wordStartIndices[word].intValue() == i) {
                if (line.length() > 0) {
                    items.addItem(createTextRun(line.toString()));
                }
                double spaceWidth = toFontUnits(wordWidths[word].doubleValue());
                if (!NumberParser.isNan(spaceWidth)) {
                    items.add(new PdfNumber(spaceWidth));
                } else {
                    items.add(new PdfNumber(0.0));
                }
                line = new TextBuffer();
                // word stops at the last gap. Since i only grows, that gap cannot match again.
                if (word < wordStartIndices.length - 1) {
                    word++;
                }
            }
            if (!insertedSpaces.containsKey(i)) {
                line.append(getTextContent().getText().charAt(i));
            }
        }
        if (line.length() > 0) {
            items.addItem(createTextRun(line.toString()));
        }
        PdfDictionary[] temp = new PdfDictionary[items.size()];
        int i = 0;
        for (PdfDictionary node : items) {
            temp[i++] = node;
        }
        FilterArray newLine = PdfObjectFactory.createArray(getResources(), temp);
        return new GenericList<>(ArrayUtils.asArray(new PdfDictionary[]{newLine}));
    }

    @Override
    protected GenericList<PdfDictionary> createRuns(TextEdit deck) {
        FilterArray newLine = PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(new PdfDictionary[]{extractRun(deck.getSource())}));
        return new GenericList<>(ArrayUtils.asArray(new PdfDictionary[]{newLine}));
    }

    @Override
    protected ContentOperator createContentCursor() {
        return ObjectBridge.createOperatorCursor(-1, (OperatorList) new OperatorSink());
    }

    @Override
    public void adjustTrailingSpace() {
        if (MathUtils.abs(textState.getWordSpacing()) < 0.01) {
            return;
        }
        if (StringUtils.indexOf(getTextContent().getDisplayText(), (char) 32) < 0) {
            return;
        }
        TextSegments line = CastHelper.cast(((OperatorEntry) getEvalContext().getPage().getOperators().get(0)).getNode(), TextSegments.class);
        if (line == null)
            return;
        GenericList<PdfDictionary> items = line.getSegments();
        if (items == null)
            return;
        GenericList<PdfDictionary> list = splitOnChar(items, (char) 32);
        // Zeroed before layout, so the space is not applied twice, once as word spacing and once
        // as a gap.
        textState.setWordSpacing(0.0F);
        getContentCursor().beginEdit();
        try {
            // Takes out the last TextShowOperator at or after the start of the layout range and
            // inserts it again. endEdit runs in finally, so the edit closes even if this throws.
            for (int cur = getEvalContext().getItemCount() - 1; cur >= getLayoutRange().getStart(); cur--) {
                if (CastHelper.isInstance(getContentCursor().getOperator(cur), TextShowOperator.class)) {
                    getContentCursor().insertOperator(getContentCursor().takeOperator(cur));
                    break;
                }
            }
        } finally {
            getContentCursor().endEdit();
        }
        layoutRun(PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(list.toArray(new PdfDictionary[0]))));
        refreshLayout();
    }

    @Override
    void updateSpacing(GenericList<BaseFont> fonts) {
        if (!fonts.containsItem(textState.getFont()))
            return;
        GenericList<PdfDictionary> items = new GenericList<>();
        double spaceWidth = textState.getFont().getSpaceWidth();
        for (Object operatorItem : getEvalContext().getPage().getItems()) {
            PdfDictionary node = ((OperatorItem) operatorItem).getNode();
            if (node.isContainer()) {
                double lastWidth = spaceWidth;
                int lastCount = 1;
                for (PdfDictionary n : node.getChildren()) {
                    if (n.isText()) {
                        PdfOperand text = n.getTextValue();
                        // Run widths pass through toFontUnits, so they are negative displacement
                        // values.
                        lastWidth = toFontUnits(textState.getFont().getWidth(text, textState.getFontSize() * textState.getScale().getValue()));
                        lastCount = text.length();
                        items.addItem(text);
                        continue;
                    }
                    if (n.isPositioned()) {
                        items.addItem(PdfObjectFactory.createNumber(MathUtils.roundTo(n.getSpacing().getValue() - spaceWidth * lastCount - lastWidth, 2)));
                    }
                }
            }
        }
        layoutRun(PdfObjectFactory.createArray(getResources(), ArrayUtils.asArray(items.toArray(new PdfDictionary[0]))));
    }

    /**
     * Splits each text run after every chr and adds a word-spacing gap there; a run without chr is
     * copied. "ab cd" becomes "ab ", a gap, then "cd", and each piece keeps its own chr. Children
     * that are neither AppearanceStream nor PdfNumber are dropped.
     */
    private GenericList<PdfDictionary> splitOnChar(GenericList<PdfDictionary> items, char chr) {
        GenericList<PdfDictionary> items2 = new GenericList<>();
        double lastWordGap = 0.0;
        String text = StringUtils.EMPTY;
        for (int cur = 0; cur < items.size(); cur++) {
            PdfOperand seg = CastHelper.cast(items.get_Item(cur), AppearanceStream.class);
            PdfNumberBase glyphgap = CastHelper.cast(items.get_Item(cur), PdfNumber.class);
            if (seg != null) {
                String run = seg.getRawText();
                if (StringUtils.indexOf(run, chr) < 0) {
                    items2.addItem(seg);
                } else {
                    text = run;
                    int last = -1;
                    for (int i = 0; i < run.length(); i++) {
                        if (run.charAt(i) == chr) {
                            // When chr ends the run, the rest is emitted as is and the word
                            // spacing is held in lastWordGap. It is added only to the next numeric
                            // child.
                            if (i == run.length() - 1) {
                                items2.addItem(createTextRun(text));
                                lastWordGap = textState.getWordSpacing() * textState.getScale().getValue();
                                text = StringUtils.EMPTY;
                            } else {
                                // The third argument is a length. From last+1 it covers the
                                // characters up to and including the one at i.
                                PdfOperand newrun = createTextRun(StringUtils.substring(run, last + 1, i - last));
                                text = StringUtils.substringFrom(run, i + 1);
                                last = i;
                                items2.addItem(newrun);
                                items2.addItem(new PdfNumber(toFontUnits(textState.getWordSpacing() * textState.getScale().getValue())));
                            }
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(text)) {
                        items2.addItem(createTextRun(text));
                    }
                }
            } else if (glyphgap != null) {
                if (MathUtils.abs(lastWordGap) < 0.01) {
                    items2.addItem(glyphgap);
                } else {
                    // The pending word spacing is merged into the existing number, instead of
                    // being added as a second number.
                    double gap = glyphgap.getValue() + toFontUnits(lastWordGap);
                    items2.addItem(new PdfNumber(gap));
                    lastWordGap = 0.0;
                }
            }
        }
        return items2;
    }

    @Override
    public boolean hasInsertedSpaceAt(int pos) {
        return insertedSpaces.containsKey(pos);
    }

    /**
     * Lays out glyph metrics for the display text and clamps the range: a negative start becomes
     * 0, and Integer.MAX_VALUE as end becomes the last index. The clamped values are returned in
     * start2[0] and end2[0]. If the cache already covers the range, nothing more is done;
     * otherwise each run is measured and gaps are written into the entries.
     */
    private void computeRange(int start1, int end1, boolean lastIsSpace, int[] start2, int[] end2) {
        ensureGlyphs(lastIsSpace).layout(getTextContent().getDisplayText(), getFontState().getFont(), getFontState().getFontSize());
        start2[0] = start1;
        end2[0] = end1;
        if (start2[0] < 0) {
            start2[0] = 0;
        }
        if (end2[0] == Integer.MAX_VALUE) {
            end2[0] = getTextContent().getDisplayText().length() - 1;
        }
        if (ensureGlyphs(lastIsSpace).hasRange(start2[0], end2[0])) {
            return;
        }
        boolean hasText = false;
        int qindex = 0;
        for (Object oitem : getEvalContext().getPage().getItems()) {
            PdfDictionary pdfdict = ((OperatorItem) oitem).getNode();
            if (pdfdict.isContainer()) {
                for (PdfDictionary node : pdfdict.getChildren()) {
                    if (node.isText()) {
                        PdfOperand text = node.getTextValue();
                        text.setEncoding(textState.getFont().getEncoding());
                        int[] qindex2 = {qindex};
                        // qindex is the running character index across runs, and measureGlyphs
                        // advances it. The flag passed is true for every run after the first.
                        measureGlyphs(text, qindex2, start2[0], end2[0], lastIsSpace || hasText);
                        qindex = qindex2[0];
                        if (!hasText) {
                            hasText = true;
                        }
                        continue;
                    }
                    if (node.isPositioned()) {
                        // A gap is stored on the glyph before it (index qindex-1) when that glyph
                        // is in range. A gap at the very start is stored on glyph 0 when the range
                        // starts at 0.
                        if ((qindex - 1 >= start2[0] || qindex == 0 && start2[0] == 0) && qindex - 1 <= end2[0]) {
                            int vpos = qindex != 0 ? qindex - 1 : 0;
                            GlyphMetrics.Entry entry = ensureGlyphs(lastIsSpace).getEntry(vpos).getBuilder();
                            entry.setWidth(widthOf(node.getSpacing()));
                            entry.setSpace(true);
                            ensureGlyphs(lastIsSpace).setEntry(vpos, entry.build());
                        }
                        // A synthetic space at this position is marked as a space and skipped, so
                        // the next run's glyphs line up with the display text.
                        if (insertedSpaces.containsKey(qindex)) {
                            GlyphMetrics.Entry entry = ensureGlyphs(lastIsSpace).getEntry(qindex).getBuilder();
                            entry.setSpace(true);
                            ensureGlyphs(lastIsSpace).setEntry(qindex, entry.build());
                            qindex++;
                        }
                    }
                }
            }
        }
    }

    @Override
    public double getRangeWidth(int start, int end, boolean lastIsSpace) {
        int[] start3 = {0};
        int[] end3 = {0};
        computeRange(start, end, lastIsSpace, start3, end3);
        int istart = start3[0];
        int iend = end3[0];
        double width0 = 0.0;
        double shift = 0.0;
        for (int i = istart; i <= iend; i++) {
            GlyphMetrics.Entry entry = ensureGlyphs(lastIsSpace).getEntry(i).getBuilder();
            width0 += entry.getAdvance();
            if (i != iend || lastIsSpace) {
                shift += entry.getOffset() + entry.getExtra();
            }
        }
        return width0 + shift;
    }

    @Override
    double measureRange(int start, int end, boolean lastIsSpace, double[] width0, double[] shift, int[] shiftCount) {
        width0[0] = 0.0;
        shift[0] = 0.0;
        shiftCount[0] = 0;
        int[] start3 = {0};
        int[] end3 = {0};
        computeRange(start, end, lastIsSpace, start3, end3);
        int istart = start3[0];
        int iend = end3[0];
        double vwidth0 = 0.0;
        double vshift = 0.0;
        for (int i = istart; i <= iend; i++) {
            GlyphMetrics.Entry entry = ensureGlyphs(lastIsSpace).getEntry(i).getBuilder();
            vwidth0 += entry.getAdvance();
            if (i != iend || lastIsSpace) {
                vshift += entry.getOffset() + entry.getExtra();
                if (entry.getOffset() > 0.0) {
                    shiftCount[0]++;
                }
            }
        }
        double width1 = vwidth0 + vshift;
        width0[0] = vwidth0;
        shift[0] = vshift;
        return width1;
    }

    /**
     * Converts the gap's spacing value into user units.
     */
    private double widthOf(PdfNumberBase spacing) {
        return fromFontUnits(spacing.getSpacing().getValue());
    }

    // Converts a text positioning displacement (thousandths of text space) to user units
    private double fromFontUnits(double value) {
        // A value of -250 at size 10 gives 2.5 before scaleToUnits.
        return scaleToUnits(-value / 1000.0 * textState.getFontSize());
    }

    // Converts user units to a text positioning displacement
    private double toFontUnits(double value) {
        // At font size 0 the division gives an infinity, or NaN for 0, which is why callers
        // replace NaN with 0.
        return scaleFromUnits(-value * 1000.0 / textState.getFontSize());
    }

    @Override
    boolean canFitText(String text) {
        if (MathUtils.abs(text.length() - wordWidths.length) >= 2)
            return false;
        if (!StringUtils.isNullOrEmpty(text) && text.length() > 1) {
            double breakPoint = scaleToUnits(130.0 * getFontState().getFontSize() / 1000.0) / 2.0;
            for (Double width : wordWidths) {
                if (width < breakPoint) {
                    return false;
                }
            }
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!CharUtils.isLetter(c) && !CharUtils.isSpecial(c))
                return false;
        }
        return true;
    }

    /**
     * The fraction of gaps wider than 0.04, or 1.0 when there are no gaps.
     */
    private double getSpaceRatio() {
        if (wordWidths.length == 0)
            return 1.0;
        int spaces = 0;
        for (Double width : wordWidths) {
            if (width > 0.04) {
                spaces++;
            }
        }
        return (double) spaces / wordWidths.length;
    }

    /**
     * Replaces the runs with this single array, passing 0.0.
     */
    private void layoutRun(FilterArray run) {
        setRuns(new GenericList<PdfDictionary>(ArrayUtils.asArray(new PdfDictionary[]{run})), 0.0);
    }
}
