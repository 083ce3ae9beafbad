/*
 * Converts between a flat list of TextRun objects and the engine dictionary in PdfResources, which
 * keeps the full text with parallel arrays of style-run lengths and styles and of paragraph
 * lengths and paragraph sheets. getRuns reads those arrays and cuts the text into runs through
 * buildRuns. setRuns walks the runs in order, merging neighbours with equal styles into one style
 * run and closing a paragraph at each run holding a break, then writes all five values back. The
 * remaining helpers work on run lists alone: splitting a string into paragraph runs, joining run
 * text, and computing style spans and paragraph spans with their lengths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.Settings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.RasterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.ParagraphRunSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.ParagraphSheetSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.TextRunSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle.StyleRun;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class TextRunUtils {

    private TextRunUtils() {
    }

    /**
     * A missing resources object, engine dictionary or run set yields an empty array rather than
     * an error.
     */
    public static TextRun[] getRuns(PdfResources resources) {
        if (resources == null) {
            return new TextRun[0];
        }

        if (resources.getEngineDict() == null) {
            return new TextRun[0];
        }

        if (resources.getEngineDict().getRuns() == null) {
            return new TextRun[0];
        }

        ParagraphRunSet paragraphRuns = resources.getEngineDict().getParagraphRuns();
        TextRunSet textRuns = resources.getEngineDict().getRuns();

        // The text and both length arrays go to buildRuns, which looks up styles and sheets at the
        // same positions as their lengths.
        return buildRuns(resources.getEngineDict().getTextModel().getText(),
                paragraphRuns.getParagraphLengths(), paragraphRuns.getParagraphSheets(),
                textRuns.getRunLengthArray(), textRuns.getRunArray());
    }

    /**
     * value must hold at least one run, because the last run is read by index after the loop;
     * every run but the last is handled inside the loop so it can be compared with its successor.
     */
    public static void setRuns(PdfResources resources, TextRun[] value) {
        TextBuilder builder = new TextBuilder();

        ObjectList<Integer> lengths = new ObjectList<Integer>();
        ObjectList<Integer> paragraphLengths = new ObjectList<Integer>();
        ObjectCollection<ParagraphSheetSet> paragraphSets = new ObjectCollection<ParagraphSheetSet>();
        ObjectCollection<StyleRun> styleSets = new ObjectCollection<StyleRun>();

        int runLen = 0;
        int paragraphLength = 0;
        int i;
        TextRun run;
        TextRun nextRun;
        int lastIndex = value.length - 1;

        for (i = 0; i < lastIndex; i++) {
            run = value[i];
            nextRun = value[i + 1];

            runLen += run.getText().length();
            paragraphLength += run.getText().length();

            builder.append(run.getText());

            // A run closes a paragraph when its text, with the second separator mapped to the
            // first, contains a carriage return; its accumulated paragraph length and that run's
            // paragraph settings are recorded and the counter restarts.
            if (StringHelper.contains(StringHelper.replaceChar(run.getText(), RasterUtils.getSeparators()[1], RasterUtils.getSeparators()[0]),
                    "\r")) {
                paragraphLengths.addItem(paragraphLength);

                ParagraphSheetSet paragraphSet = new ParagraphSheetSet();
                paragraphSet.getParagraphSheet().getFormat().copyFrom(run.getParagraphSettings());

                paragraphSets.addItem3(paragraphSet);
                paragraphLength = 0;
            }

            DrawingStyle drawingStyle = run.getStyle();
            // A style run ends only where the next run's style differs, so equal neighbours add
            // up, e.g. ab and cd in style S1 then e in S2 give run lengths [4, 1] and styles [S1,
            // S2].
            if (!drawingStyle.isSameAs(nextRun.getStyle())) {
                lengths.addItem(runLen);

                StyleRun styleSet = new StyleRun();
                styleSet.getStyleSheet().getDrawingStyle().copyFrom(drawingStyle);
                styleSets.addItem3(styleSet);

                runLen = 0;
            }
        }

        run = value[value.length - 1];
        builder.append(run.getText());

        // The last run always adds a paragraph sheet and a style entry, but each length is added
        // only when its total since the previous break is positive.
        ParagraphSheetSet lastParagraphSet = new ParagraphSheetSet();
        lastParagraphSet.getParagraphSheet().getFormat().copyFrom(run.getParagraphSettings());
        paragraphSets.addItem3(lastParagraphSet);

        StyleRun lastStyleSet = new StyleRun();
        lastStyleSet.getStyleSheet().getDrawingStyle().copyFrom(run.getStyle());
        styleSets.addItem3(lastStyleSet);

        if (paragraphLength + run.getText().length() > 0) {
            paragraphLengths.addItem(paragraphLength + run.getText().length());
        }

        if (runLen + run.getText().length() > 0) {
            lengths.addItem(runLen + run.getText().length());
        }

        resources.getEngineDict().getRuns().setRunArray(styleSets);
        resources.getEngineDict().getParagraphRuns().setParagraphSheets(paragraphSets);
        resources.getEngineDict().getParagraphRuns().setParagraphLengths(paragraphLengths);
        resources.getEngineDict().getRuns().setRunLengthArray(lengths);
        resources.getEngineDict().getTextModel().setText(builder.toString());
    }

    public static ObjectList<TextRun> parseRuns(String value) {
        // Each non-empty piece between separators becomes one run ending in a carriage return,
        // e.g. pieces a and b become a\r and b\r.
        String[] runs = StringHelper.splitByChars(value, RasterUtils.getSeparators());
        ObjectList<TextRun> items = new ObjectList<TextRun>();

        for (String run : runs) {
            if (!StringHelper.isNullOrEmpty(run)) {
                TextRunItem item = new TextRunItem();
                item.setText(StringHelper.concatAll(new String[]{run, "\r"}));
                items.addItem(item);
            }
        }

        return items;
    }

    public static String joinText(TextRun[] runs) {
        TextBuilder sb = new TextBuilder();

        // Run texts are concatenated in array order with nothing added between them.
        for (TextRun run : runs) {
            sb.append(run.getText());
        }

        return sb.toString();
    }

    public static PixelResult<DrawingStyle, Integer>[] getStyleSpans(TextRun[] runs) {
        ObjectList<PixelResult<DrawingStyle, Integer>> result = new ObjectList<PixelResult<DrawingStyle, Integer>>();
        // No runs give an empty array, and a single run gives one span of its text length.
        if (runs.length == 0) {
            return result.toArray(new PixelResult[0]);
        }

        if (runs.length == 1) {
            result.addItem(new PixelResult<DrawingStyle, Integer>(runs[0].getStyle(), runs[0].getText().length()));
        } else {
            int size = 0;
            int lastIndex = runs.length - 1;

            // A span is flushed each time a run's style differs from the next one's, e.g. ab and c
            // in S1 followed by de in S2 yield (S1, 3) and (S2, 2).
            for (int i = 0; i < lastIndex; i++) {
                size += runs[i].getText().length();
                if (!runs[i].getStyle().isSameAs(runs[i + 1].getStyle())) {
                    result.addItem(new PixelResult<DrawingStyle, Integer>(runs[i].getStyle(), size));
                    size = 0;
                }
            }

            // The final span adds the last run's length to what accumulated since the last flush,
            // and it is appended unless the last recorded span already has the same style.
            PixelResult<DrawingStyle, Integer> value = new PixelResult<DrawingStyle, Integer>(runs[runs.length - 1].getStyle(), size + runs[runs.length - 1].getText().length());
            if (result.size() == 0 || !result.get_Item(result.size() - 1).getFirst().isSameAs(value.getFirst())) {
                result.addItem(value);
            }
        }

        return result.toArray(new PixelResult[0]);
    }

    public static PixelResult<Settings, Integer>[] getParagraphSpans(TextRun[] runs) {
        ObjectList<PixelResult<Settings, Integer>> items = new ObjectList<PixelResult<Settings, Integer>>();
        if (runs.length == 0) {
            return items.toArray(new PixelResult[0]);
        }

        boolean addLastItem = true;
        int paragraphLength = 0;
        Settings paragraphSettings;
        int count = runs.length;

        // Every run containing a carriage return closes a paragraph with that run's settings and
        // the length collected since the previous close, the whole run included.
        for (int i = 0; i < count; i++) {
            paragraphLength += runs[i].getText().length();
            if (StringHelper.contains(runs[i].getText(), "\r")) {
                paragraphSettings = runs[i].getParagraphSettings();
                items.addItem(new PixelResult<Settings, Integer>(paragraphSettings, paragraphLength));

                if (i == runs.length - 1) {
                    addLastItem = false;
                }

                paragraphLength = 0;
            }
        }

        // Text after the last closing run forms a final paragraph with the last run's settings,
        // e.g. a\r in P1 then bc in P2 give (P1, 2) and (P2, 2); with no carriage return at all
        // there is one span of the total length, and a last run that closed a paragraph itself
        // suppresses this extra span.
        if (addLastItem) {
            paragraphSettings = runs[runs.length - 1].getParagraphSettings();
            items.addItem(new PixelResult<Settings, Integer>(paragraphSettings, paragraphLength));
        }

        return items.toArray(new PixelResult[0]);
    }

    // splits the text wherever a paragraph or a style run ends
    private static TextRun[] buildRuns(String text, ObjectList<Integer> paragraphLengths,
                                       ObjectCollection<ParagraphSheetSet> paragraphSheets, ObjectList<Integer> runLengths, ObjectCollection<StyleRun> styles) {
        ObjectList<TextRun> result = new ObjectList<TextRun>();
        int runIndex = 0;
        int paragraphIndex = 0;
        int paragraphOffset = 0;
        int runOffset = 0;
        int startIndex = 0;
        int length = text.length();
        // Empty text returns no runs even when the length arrays have entries.
        if (length == 0) {
            return new TextRun[0];
        }

        // i runs one past the end so the final piece is emitted at i == length; e.g. text abcde
        // with paragraph lengths [5] and run lengths [2, 3] yields ab in style 0 at i = 2 and cde
        // in style 1 at i = 5, both with paragraph sheet 0.
        for (int i = 0; i <= length; i++) {
            int paragraphOffs = i - paragraphOffset;
            int runOffs = i - runOffset;
            // Zero-length entries are skipped before testing, except the last entry of each array,
            // so they do not force a split of zero length.
            while (paragraphIndex < paragraphLengths.size() - 1 && paragraphLengths.get_Item(paragraphIndex) == 0) {
                paragraphIndex++;
            }
            while (runIndex < runLengths.size() - 1 && runLengths.get_Item(runIndex) == 0) {
                runIndex++;
            }
            // Offsets count from where the current paragraph or style run began, and reaching its
            // length marks a boundary.
            boolean needSplitParagraph = paragraphOffs >= paragraphLengths.get_Item(paragraphIndex);
            boolean needSplitRun = runOffs >= runLengths.get_Item(runIndex);

            if (needSplitRun || needSplitParagraph || i == length) {
                TextRunItem item = new TextRunItem();
                String substring = StringHelper.substring(text, startIndex, i - startIndex);
                // The piece can be empty only at i = 0, because startIndex trails i after every
                // emitted piece; continue then also skips the index advance below.
                if (StringHelper.isNullOrEmpty(substring)) {
                    continue;
                }

                item.setText(substring);
                // Style and paragraph sheet are taken at the indices in force before the advance,
                // i.e. those of the span that just ended.
                item.getStyle().copyFrom(styles.getItem(runIndex).getStyleSheet().getDrawingStyle());

                ParagraphFormat format = paragraphSheets.getItem(paragraphIndex).getParagraphSheet().getFormat();
                item.getParagraphSettings().copyFrom(format);

                result.addItem(item);
                startIndex = i;
            }

            // Indices advance and offsets reset to i only after the piece is emitted, so the next
            // piece starts in the new span.
            if (needSplitParagraph) {
                paragraphIndex++;
                paragraphOffset = i;
            }

            if (needSplitRun) {
                runIndex++;
                runOffset = i;
            }
        }

        return result.toArray(new TextRun[0]);
    }
}
