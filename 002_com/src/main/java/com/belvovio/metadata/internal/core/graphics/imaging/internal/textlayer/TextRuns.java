/*
 * Converts between a reader's stored text layout and an array of Run objects, and adds helpers
 * that split, join and group runs. The stored layout is one text string plus two length lists,
 * each paired with an element list: line lengths with line elements carrying format state, and
 * style lengths with styled elements carrying font properties. extractRuns reads these, and
 * buildRuns cuts the text wherever either kind of segment ends; applyRuns walks runs the other way
 * and writes all four lists and the text back. Font names map to positions in the font entry list
 * of the resolved options, which buildIndex may extend, so applyRuns serializes those options
 * again.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.textstyle.ModuleContext;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.Run;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.RunStyle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textstyle.StyleSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.support.Delimiters;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.support.Resolver;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.TextOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelformat.AxisElement;
import com.belvovio.metadata.internal.pdf.serialization.PdfRawObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.serialization.RunElementList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.serialization.TableReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.ElementState;
import com.belvovio.metadata.internal.text.FontProperties;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.RunSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.ScalingAwareElement;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.StyledElement;
import com.belvovio.metadata.internal.text.TextRunContainer;

public final class TextRuns {
    public static Run[] extractRuns(TableReader reader) {
        // A missing reader, text data or run container yields an empty array rather than an
        // exception.
        if (reader == null) return new Run[0];
        if (reader.getTextData() == null) return new Run[0];
        if (reader.getTextData().getRunContainer() == null) return new Run[0];

        RunSettings settings = reader.getTextData().getRunSettings();
        TextRunContainer container = reader.getTextData().getRunContainer();

        TextOptions options = Resolver.<TextOptions>resolve(TextOptions.class, reader.getContext().getOptionsObject());

        // Line lengths and elements come from the run settings, and style lengths and elements
        // from the run container; applyRuns writes them back to the same places.
        return TextRuns.buildRuns(reader.getTextData().getTextContent().getValue(),
                settings.getLengths(),
                settings.getRuns(),
                container.getRunLengthArray(),
                container.getRunArray(),
                options.getFontEntries());
    }

    public static void applyRuns(TableReader reader, Run[] line) {
        TextOptions options = Resolver.resolve(TextOptions.class, reader.getContext().getOptionsObject());

        NumberStringBuilder builder = new NumberStringBuilder();

        ObjectList styleLengths = new ObjectList();
        ObjectList lineLengths = new ObjectList();

        int styleLength = 0;
        int lineLength = 0;

        RunElementList<ScalingAwareElement> lineElements = new RunElementList<ScalingAwareElement>();
        RunElementList<StyledElement> styleElements = new RunElementList<StyledElement>();

        // Each run except the last is compared with its successor, so line must hold at least one
        // run; with none, line[loopEnd] indexes -1 and throws.
        int loopEnd = line.length - 1;
        for (int u = 0; u < loopEnd; u++) {
            // The style cast requires each run's style to implement StyleSettings; its index is
            // set to the font's position in the options' font entries.
            Run run = line[u];
            Run nextRun = line[u + 1];

            ((StyleSettings) run.getStyle()).setIndex(buildIndex(run.getStyle().getFontName(), options.getFontEntries()));

            styleLength += run.getText().length();
            lineLength += run.getText().length();

            builder.append(run.getText());

            // A run that contains a carriage return, once the second separator is swapped for the
            // first, closes the current line, and its whole length counts toward that line.
            // Example: runs "ab"(S1), "c\r"(S1) and "de"(S2) close a line of 4 and a style of 4 at
            // the second run, and the tail adds 2 to each, giving text "abc\rde" and both length
            // lists 4,2.
            if (StringHelper.contains(StringHelper.replaceChar(run.getText(), AxisElement.separators()[1], AxisElement.separators()[0]), "\r")) {
                lineLengths.addItem(lineLength);

                ScalingAwareElement element1 = new ScalingAwareElement();
                element1.getElement().getState().setFontProperties(run.getFormat());
                lineElements.add(element1);

                lineLength = 0;
            }

            RunStyle style = run.getStyle();

            // A style segment closes only when the next run's style differs, so consecutive runs
            // with equal styles merge into one styled element.
            if (!style.isSameStyle(nextRun.getStyle())) {
                styleLengths.addItem(styleLength);

                StyledElement element2 = new StyledElement();
                element2.getStyled().getStyle().applyStyle(style);
                styleElements.add(element2);

                styleLength = 0;
            }
        }

        Run last = line[loopEnd];

        ((StyleSettings) last.getStyle()).setIndex(buildIndex(last.getStyle().getFontName(), options.getFontEntries()));

        ScalingAwareElement lastElement = new ScalingAwareElement();
        lastElement.getElement().getState().setFontProperties(last.getFormat());
        lineElements.add(lastElement);

        StyledElement lastStyledElement = new StyledElement();
        lastStyledElement.getStyled().getStyle().applyStyle(last.getStyle());
        styleElements.add(lastStyledElement);

        builder.append(last.getText());
        // A trailing length is recorded only when the last line or style segment holds at least
        // one character.
        if (lineLength + last.getText().length() > 0) lineLengths.addItem(lineLength + last.getText().length());
        if (styleLength + last.getText().length() > 0) styleLengths.addItem(styleLength + last.getText().length());

        // This is serialized after the loop so that font entries appended by buildIndex are
        // included.
        reader.setRawObject(new PdfRawObject(Resolver.serialize(options)));

        reader.getTextData().getRunContainer().setRunArray(styleElements);
        reader.getTextData().getRunSettings().setRuns(lineElements);
        reader.getTextData().getRunSettings().setLengths(lineLengths);
        reader.getTextData().getRunContainer().setRunLengthArray(styleLengths);
        reader.getTextData().getTextContent().setValue(builder.toString());
    }

    public static ObjectList<Run> splitLines(String s) {
        // Empty pieces between separators are dropped, and each kept piece becomes a run ending in
        // a carriage return; pieces "a", "" and "b" give runs "a\r" and "b\r".
        String[] lines = StringHelper.splitChars(s, AxisElement.separators());
        ObjectList result = new ObjectList();

        for (String line : lines) {
            if (StringHelper.isNullOrEmpty(line)) continue;

            TextRun runLine = new TextRun();
            runLine.setText(StringHelper.concatAll(new String[]{line, "\r"}));

            result.addItem(runLine);
        }

        return result;
    }

    public static String joinRuns(Run[] runs) {
        NumberStringBuilder builder = new NumberStringBuilder();

        for (Run run : runs) builder.append(run.getText());

        return builder.toString();
    }

    public static Pair<RunStyle, Integer>[] groupByStyle(Run[] runs) {
        ObjectList result = new ObjectList();

        if (runs.length == 0) return ((Pair[]) result.toArray(new Pair[0]));

        if (runs.length == 1) {
            result.addItem(new Pair(runs[0].getStyle(), runs[0].getText().length()));
        } else {
            int currPairLen = 0;
            int loopEnd = runs.length - 1;

            // Each pair holds a style and the summed text length of consecutive runs sharing it.
            // Example: A(2), A(3), B(1) closes (A,5) at the second run, then the tail adds (B,1).
            for (int u = 0; u < loopEnd; u++) {
                currPairLen += runs[u].getText().length();
                if (!runs[u].getStyle().isSameStyle(runs[u + 1].getStyle())) {
                    result.addItem(new Pair(runs[u].getStyle(), currPairLen));
                    currPairLen = 0;
                }
            }

            Run currRun = runs[loopEnd];

            Pair newPair = new Pair(currRun.getStyle(), currPairLen + currRun.getText().length());

            // The trailing pair is skipped when the last recorded pair already has the same style.
            if ((result.size() == 0) || (!((RunStyle) ((Pair) result.get_Item(result.size() - 1)).getFirst()).isSameStyle((RunStyle) newPair.getFirst())))
                result.addItem(newPair);
        }

        return ((Pair[]) result.toArray(new Pair[0]));
    }

    public static Pair<ModuleContext, Integer>[] groupByLine(Run[] runs) {
        ObjectList result = new ObjectList();

        if (runs.length == 0) return ((Pair[]) result.toArray(new Pair[0]));

        int loopEnd = runs.length;
        boolean addTail = true;
        int currLen = 0;

        for (int u = 0; u < loopEnd; u++) {
            currLen += runs[u].getText().length();

            // Each run containing a carriage return closes a line, paired with that run's format
            // and the length summed since the previous line; runs "ab\r"(F1) and "cd"(F2) give
            // (F1,3) and then the tail (F2,2).
            if (StringHelper.contains(runs[u].getText(), "\r")) {
                ModuleContext currModule = runs[u].getFormat();

                result.addItem(new Pair(currModule, currLen));

                // When the final run itself closed a line, no tail pair is added.
                if (u == loopEnd - 1) addTail = false;
                currLen = 0;
            }
        }

        if (addTail) {
            ModuleContext currModule = runs[loopEnd - 1].getFormat();

            result.addItem(new Pair(currModule, currLen));
        }

        return ((Pair[]) result.toArray(new Pair[0]));
    }

    // Cuts the text wherever a line run or a style run ends.
    private static Run[] buildRuns(String data, ObjectList<Integer> lineLengths, RunElementList<ScalingAwareElement> lineElements, ObjectList<Integer> styleLengths, RunElementList<StyledElement> styleElements, ObjectList<FontEntry> fontEntries) {
        // The length lists must cover the whole text, since every position reads the current line
        // length and the current style length. Example: "abc\rde" with line lengths 4,2 and style
        // lengths 3,3 splits at 3 (style), 4 (line) and 6 (end), giving runs "abc", "\r" and "de".
        ObjectList row = new ObjectList();

        int styleIndex = 0;
        int lineIndex = 0;

        int lineStart = 0;
        int styleStart = 0;

        int lastChunkEnd = 0;

        int dataLength = data.length();
        for (int u = 0; u <= dataLength; u++) {
            int lineOffset = u - lineStart;
            int styleOffset = u - styleStart;

            boolean needSplit1 = (lineOffset >= (int) lineLengths.get_Item(lineIndex));
            boolean needSplit2 = (styleOffset >= (int) styleLengths.get_Item(styleIndex));

            if (needSplit1 || needSplit2 || (u == dataLength)) {
                TextRun currRun = new TextRun();

                String chunkTxt = StringHelper.substring(data, lastChunkEnd, u - lastChunkEnd);
                // An empty chunk continues at once, which also skips the index advances below for
                // this position.
                if (StringHelper.isNullOrEmpty(chunkTxt)) continue;

                currRun.setText(chunkTxt);

                FontProperties opt = styleElements.get(styleIndex).getStyled().getStyle();
                // Sets the font family on the shared styled element itself, using the entry its
                // index points to, with Delimiters characters trimmed.
                opt.setFontFamily(StringHelper.trimChars(fontEntries.get_Item(opt.getIndex()).getName(), StringHelper.toCharArray(Delimiters.chars)));

                currRun.getStyle().applyFontProperties(opt);

                ElementState state = lineElements.get(lineIndex).getElement().getState();
                currRun.getFormat().applyState(state);

                row.addItem(currRun);

                lastChunkEnd = u;
            }

            // The indices advance only after the chunk is cut, so the chunk ending at u takes the
            // segments that were current up to u.
            if (needSplit1) {
                lineIndex++;
                lineStart = u;
            }
            if (needSplit2) {
                styleIndex++;
                styleStart = u;
            }
        }

        return ((Run[]) row.toArray(new Run[0]));
    }

    // Returns the index of the font in the list, appending a new entry when it is missing.
    private static int buildIndex(String fontName, ObjectList<FontEntry> fontEntries) {
        // Names are compared ordinally against entry names with Delimiters characters trimmed, and
        // the first match wins.
        int endLoop = fontEntries.size();
        for (int u = 0; u < endLoop; u++) {
            FontEntry currEntry = fontEntries.get_Item(u);

            if (StringHelper.equalsOrdinal(fontName, StringHelper.trimChars(currEntry.getName(), StringHelper.toCharArray(Delimiters.chars)))) return u;
        }

        FontEntry newEntry = new FontEntry();
        newEntry.setName(fontName);
        newEntry.setWidth(1);
        newEntry.setLeft(0);
        newEntry.setTop(0);
        // The default size is read from entry 0, so the list must not be empty when a new font is
        // appended.
        newEntry.setSize(fontEntries.get_Item(0).getDefaultSize());

        fontEntries.addItem(newEntry);

        return fontEntries.size() - 1;
    }
}
