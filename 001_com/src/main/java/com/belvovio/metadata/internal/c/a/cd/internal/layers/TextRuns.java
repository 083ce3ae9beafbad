/*
 * Converts between a text-engine resource tree and a flat array of text runs. In the tree, one
 * text string is described by parallel lists of paragraph lengths, paragraph settings, style-run
 * lengths and style sheets; in the array, each run carries its own text, style and paragraph
 * formatting. splitRuns reads the engine lists and hands them to buildRunsInternal, which slices
 * the text at every paragraph or style boundary. applyRuns goes the other way: it merges adjacent
 * runs with equal styles back into length lists, then writes every list, the text and the font set
 * back into the resources. findOrAddFont resolves style font names to font-set indices and appends
 * unknown fonts, and the remaining helpers split, join or group runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.runs.FontDescriptor;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.fonts.FontResources;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Formatting;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.MutableTextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TextRun;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.LineMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.ParagraphSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.StyleSheetHolder2;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.TextFontProperties;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph2.TextRunSet;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.resources.ResourceList;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.resources.ResourceValue;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.resources.TextResources;
import com.belvovio.metadata.internal.rle.MatrixUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataTreeSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.TextMarkers;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.List;

/**
 * Helper class that maps text runs from the core paragraph model (text engine)
 * to the layer model text runs.
 */
public class TextRuns {

    /**
     * Returns an empty array when the resources, the engine or its run set are absent, so callers
     * get no runs instead of a failure.
     */
    public static TextRun[] splitRuns(TextResources resources) {
        if (resources == null) {
            return new TextRun[0];
        }

        if (resources.getEngine() == null) {
            return new TextRun[0];
        }

        if (resources.getEngine().attachListener() == null) {
            return new TextRun[0];
        }

        final LineMetrics2 paragraphSheet = resources.getEngine().getParagraphSheet();
        final TextRunSet runSet = resources.getEngine().attachListener();
        final FontResources fontSet = DataTreeSerializer.fromDictionaryTyped(FontResources.class, resources.getResources().getEntries());

        // The engine's line lengths serve as paragraph lengths and its run-length array as
        // style-run lengths inside buildRunsInternal.
        return buildRunsInternal(
                resources.getEngine().getAdjustments().getText(),
                paragraphSheet.getLineLengths(),
                paragraphSheet.getParagraphSettings(),
                runSet.getRunLengthArray(),
                runSet.getRuns(),
                fontSet.getFontSet());
    }

    /**
     * Rebuilds all engine lists from the runs. The runs array must hold at least one element,
     * because the last run is read unconditionally after the loop.
     */
    public static void applyRuns(
            TextResources resources,
            TextRun[] runs) {

        final FontResources fontSet = DataTreeSerializer.fromDictionaryTyped(FontResources.class, resources.getResources().getEntries());
        
        final TextBuilder textBuilder = new TextBuilder();
        final List<Integer> runLengths = new List<Integer>(),
                            lineLengths = new List<Integer>();

        int runStart = 0;

        int paragraphStart = 0;
        ResourceList<ParagraphSettings> settingsHolders
                = new ResourceList<ParagraphSettings>();
        ParagraphSettings paragraphSettings;

        ResourceList<StyleSheetHolder2> styleSheets = new ResourceList<StyleSheetHolder2>();
        StyleSheetHolder2 styleSheet;

        TextRun prevRun = null;
        TextRun nextRun;

        // The loop stops one short of the end so each run can be compared with its successor; the
        // last run is finished after the loop.
        for (int i = 0, n = runs.length; i < n - 1; i++) {
            prevRun = runs[i];
            nextRun = runs[i + 1];

            // Fix font weight property
            MutableTextStyle style = (MutableTextStyle) prevRun.getStyle();
            // Stores the font's index in the font set through the font-weight property; names not
            // yet present are appended to fontSet, which is serialized back at the end.
            style.setFontWeight(findOrAddFont(prevRun.getStyle().getFontName(), fontSet.getFontSet()));

            runStart += runs[i].getText().length();
            paragraphStart += runs[i].getText().length();

            textBuilder.append(
                    runs[i].getText());

            // The second line-break form is turned into the first before testing for a trailing
            // "\r"; a run ending that way closes a paragraph, so its accumulated length and its
            // formatting are recorded.
            if (StringHelper.endsWith(
                    StringHelper.replace(
                            runs[i].getText(),
                            MatrixUtils.getLineBreaks()[1],
                            MatrixUtils.getLineBreaks()[0]),
                    "\r")) {

                lineLengths.addItem(paragraphStart);

                paragraphSettings = new ParagraphSettings();
                paragraphSettings.getParagraphSheet().getFormat().apply(runs[i].getFormatting());

                settingsHolders.addItem2(paragraphSettings);

                paragraphStart = 0;
            }

            final Style currentStyle = prevRun.getStyle();

            // For runs "Ab"(A), "c\r"(A), "De"(B): at i=1 both counters reach 5, a paragraph of 5
            // is recorded and the style changes, so a style run of 5 is recorded. The last run
            // then adds 2 to each list, giving [5, 2] twice.
            if (!currentStyle.equalsStyle(nextRun.getStyle())) {
                runLengths.addItem(runStart);
                styleSheet = new StyleSheetHolder2();
                styleSheet.getStyleSheet().getFontProperties().applyStyle(currentStyle);

                styleSheets.addItem2(styleSheet);

                runStart = 0;
            }
        }

        // Add final paragraph settings and style sheet.
        prevRun = runs[runs.length - 1];

        // Fix font weight property
        MutableTextStyle style = (MutableTextStyle) prevRun.getStyle();
        style.setFontWeight(findOrAddFont(prevRun.getStyle().getFontName(), fontSet.getFontSet()));

        // The last run always adds one paragraph setting and one style sheet, even when its length
        // entry below is skipped. Its text is counted here because the loop never added it.
        paragraphSettings = new ParagraphSettings();
        paragraphSettings.getParagraphSheet().getFormat().apply(prevRun.getFormatting());

        settingsHolders.addItem2(paragraphSettings);

        styleSheet = new StyleSheetHolder2();
        styleSheet.getStyleSheet().getFontProperties().applyStyle(prevRun.getStyle());

        styleSheets.addItem2(styleSheet);

        textBuilder.append(
                prevRun.getText());

        // Zero lengths are not recorded.
        if (paragraphStart + prevRun.getText().length() > 0) {
            lineLengths.addItem(paragraphStart + prevRun.getText().length());
        }

        if (runStart + prevRun.getText().length() > 0) {
            runLengths.addItem(runStart + prevRun.getText().length());
        }

        // The font set is re-serialized so fonts appended by findOrAddFont become part of the
        // stored resources.
        resources.setResources(
                new ResourceValue(
                        DataTreeSerializer.serializeValue(fontSet)));

        resources.getEngine().attachListener().setRuns(styleSheets);
        resources.getEngine().getParagraphSheet().setParagraphSettings(settingsHolders);
        resources.getEngine().getParagraphSheet().setLineLengths(lineLengths);
        resources.getEngine().attachListener().setRunLengthArray(runLengths);
        resources.getEngine().getAdjustments().setText(textBuilder.toString());
    }

    /**
     * Produces one run per non-empty line, each ending in "\r". If the split yields "a", "" and
     * "b", the result is "a\r" and "b\r", so blank lines are dropped.
     */
    public static List<TextRun> buildRuns(String text) {
        final String[] parts = StringHelper.split(text, MatrixUtils.getLineBreaks());
        final int n = parts.length;
        final List<TextRun> textRuns = new List<TextRun>();

        for (int i = 0; i < n; i++) {
            if (!StringHelper.isNullOrEmpty(parts[i])) {
                final TextRunItem textRun = new TextRunItem();
                textRun.setText(
                        StringHelper.concat(
                                new String[]{
                                    parts[i],
                                    "\r"
                                }));

                textRuns.addItem(textRun);
            }
        }

        return textRuns;
    }

    public static String joinText(TextRun[] runs) {
        final TextBuilder text = new TextBuilder();

        for (TextRun run : runs) {
            text.append(run.getText());
        }

        return text.toString();
    }

    /**
     * Merges consecutive runs with equal styles into (style, total length) pairs. For lengths 2,
     * 3, 4 with styles A, A, B, the result is (A, 5), (B, 4).
     */
    public static Pair<Style, Integer>[] getBounds(TextRun[] runs) {
        final List<Pair<Style, Integer>> bounds = new List<Pair<Style, Integer>>();

        if (runs.length == 0) {
            return bounds.toArray(new Pair[0]);
        }

        if (runs.length == 1) {
            bounds.addItem(new Pair(runs[0].getStyle(), runs[0].getText().length()));
            return bounds.toArray(new Pair[0]);
        }

        int length = 0;

        for (int i = 0, n = runs.length; i < n - 1; i++) {
            length += runs[i].getText().length();

            if (!runs[i].getStyle().equalsStyle(runs[i + 1].getStyle())) {
                bounds.addItem(new Pair(runs[i].getStyle(), length));
                length = 0;
            }
        }

        final TextRun lastRun = runs[runs.length - 1];
        // The length accumulated since the last style change is added to the last run's own length.
        final Pair lastBound = new Pair(lastRun.getStyle(), length + lastRun.getText().length());

        // The closing pair is added only when no pair exists yet or its style differs from that of
        // the previous pair.
        if (bounds.size() == 0 || !bounds.get_Item(bounds.size() - 1).getKey().equalsStyle((Style) lastBound.getKey())) {
            bounds.addItem(lastBound);
        }

        return bounds.toArray(new Pair[0]);
    }

    /**
     * Returns one (formatting, length) pair per paragraph, taking the formatting of the run that
     * ends the paragraph with "\r". For "a\r", "b" the result is (format of first run, 2), (format
     * of second run, 1).
     */
    @SuppressWarnings("unchecked")
    public static Pair<Formatting, Integer>[] getFormatSpans(TextRun[] runs) {
        final List<Pair<Formatting, Integer>> lengths = new List<Pair<Formatting, Integer>>();

        if (runs.length == 0) {
            return lengths.toArray(new Pair[0]);
        }

        int length = 0;
        Formatting format;
        boolean paragraphEnded = false;

        for (int i = 0, n = runs.length; i < n; i++) {
            length += runs[i].getText().length();

            if (StringHelper.endsWith(runs[i].getText(), "\r")) {
                format = runs[i].getFormatting();
                lengths.addItem(new Pair(format, length));
                length = 0;
                // Only a "\r" run in final position leaves the flag true; any earlier one sets it
                // false.
                paragraphEnded = i == n - 1;
            }
        }

        // Text after the last "\r" forms a trailing paragraph with the last run's formatting; its
        // length may be zero when the last run is empty.
        if (!paragraphEnded) {
            format = runs[runs.length - 1].getFormatting();
            lengths.addItem(new Pair(format, length));
        }

        return lengths.toArray(new Pair[0]);
    }

    /**
     * runLengths holds paragraph lengths indexed by runIndex, and styleSheetLengths holds
     * style-run lengths indexed by styleSheetIndex.
     */
    private static TextRun[] buildRunsInternal(
            String text,
            List<Integer> runLengths,
            ResourceList<ParagraphSettings> settingsHolders,
            List<Integer> styleSheetLengths,
            ResourceList<StyleSheetHolder2> styleSheets,
            List<FontDescriptor> fontSet) {

        final List<TextRun> textRuns = new List<TextRun>();

        int runStartPosition = 0, runLength, runIndex = 0,
                styleStartPosition = 0, runStyleLength, styleSheetIndex = 0,
                startPosition = 0,
                length = text.length();
        if (length == 0) {
            return new TextRun[0];
        }

        boolean isParagraph,
                isRunStart;

        // Position i runs up to length inclusive, so the text after the last boundary is emitted
        // when i equals length.
        for (int i = 0; i <= length; i++) {
            runLength = i - runStartPosition;
            runStyleLength = i - styleStartPosition;
            // Zero-length entries are skipped, but never beyond the last entry, so get_Item stays
            // within the lists.
            while (runIndex < runLengths.size() - 1 && runLengths.get_Item(runIndex) == 0) {
                runIndex++;
            }
            while (styleSheetIndex < styleSheetLengths.size() - 1 && styleSheetLengths.get_Item(styleSheetIndex) == 0) {
                styleSheetIndex++;
            }

            // For "ab\rcd" with paragraph lengths [3, 2] and one style length [5]: i=3 emits
            // "ab\r" using paragraph 0, and i=5 emits "cd" using paragraph 1, both with style
            // sheet 0.
            isParagraph = runLength >= runLengths.get_Item(runIndex);
            isRunStart = runStyleLength >= styleSheetLengths.get_Item(styleSheetIndex);

            if (isRunStart || isParagraph || i == length) {
                final TextRunItem textRun = new TextRunItem();
                String textRunValue = StringHelper.substring(
                        text,
                        startPosition,
                        i - startPosition);

                // An empty slice emits nothing, and the continue also skips the index advancement
                // below at this position.
                if (StringHelper.isNullOrEmpty(textRunValue)) {
                    continue;
                }

                textRun.setText(textRunValue);

                final TextFontProperties fontProperties = styleSheets.getItem(styleSheetIndex).getStyleSheet().getFontProperties();
                // The style sheet's font property is used as an index into the font set; the
                // resolved name is trimmed of TextMarkers.prefix characters before it becomes the
                // label.
                String fontName = fontSet.get_Item(fontProperties.getFont()).getName();
                char[] prefixChars = StringHelper.toCharArray(TextMarkers.prefix);
                fontProperties.setLabel(StringHelper.trim(fontName, prefixChars));

                textRun.getStyle().applyStyle(fontProperties);

                final ParagraphFormat format = settingsHolders.getItem(runIndex).getParagraphSheet().getFormat();

                textRun.getFormatting().apply(format);

                textRuns.addItem(textRun);

                startPosition = i;
            }

            // Indices advance only after the slice is emitted, so the slice ending at a boundary
            // still uses the paragraph and style that end there.
            if (isParagraph) {
                runIndex++;
                runStartPosition = i;
            }

            if (isRunStart) {
                styleSheetIndex++;
                styleStartPosition = i;
            }
        }

        return textRuns.toArray(new TextRun[0]);
    }

    /**
     * Matches names against font-set entries trimmed of TextMarkers.prefix characters; on
     * duplicate names the first match wins. A new descriptor copies the encoding of entry 0, so
     * the set must be non-empty when a name is missing.
     */
    private static int findOrAddFont(String fontName, List<FontDescriptor> fontSet) {
        for (int i = 0; i < fontSet.size(); i++) {
            if (StringHelper.equals(
                    fontName,
                    StringHelper.trim(
                            fontSet.get_Item(i).getName(),
                            StringHelper.toCharArray(TextMarkers.prefix)))) {
                return i;
            }
        }

        FontDescriptor fontDescriptor = new FontDescriptor();
        fontDescriptor.setName(fontName);
        fontDescriptor.setFontType(1);
        fontDescriptor.setScript(0);
        fontDescriptor.setSynthetic(0);
        fontDescriptor.setEncoding(fontSet.get_Item(0).getEncoding());

        fontSet.addItem(fontDescriptor);

        return fontSet.size() - 1;
    }
}
