/*
 * Turns the text blocks of a page into TextRun objects. SentenceChars gathers the page, and every
 * block in every section of the first container is tried with the TextMatcher. A block it accepts
 * becomes a GlyphRun holding the lines, a copy of the outline, its normalized text and the three
 * values match returned. Any other block becomes a PathRun with only the lines and outline.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.pdf.ColumnDetector;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PointD;
import com.belvovio.metadata.internal.pdf.SentenceChars;
import com.belvovio.metadata.internal.pdf.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.PathRun;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.matching.TextMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;

public class TextRunExtractor {
    private final TextMatcher analyzer;

    public TextRunExtractor(TextMatcher textMatcher) {
        analyzer = textMatcher;
    }

    public final GenericList<TextRun> extractTextRuns(Page page) {
        GenericList<TextRun> runs = new GenericList<TextRun>();
        SentenceChars extractor = new SentenceChars();
        extractor.setCollecting(true);
        extractor.collect(page);
        // Only the first container returned by getContainers is read.
        for (ColumnDetector section : extractor.getContainers().get(0).getSections()) {
            for (TextBlock block : section.getBlocks()) {
                // New PointD objects are made for each outline point, so the run does not share
                // point objects with the block.
                PointD[] TextBlocksegment = new PointD[block.getOutline().length];
                for (int i = 0; i < block.getOutline().length; i++) {
                    TextBlocksegment[i] = new PointD(block.getOutline()[i].getX(), block.getOutline()[i].getY());
                }
                int rangeIndex = 0;
                double offset = 0;
                int endIndex = 0;

                // match writes its results into these one-element arrays
                int[] tempVar2 = {0};
                double[] tempVar3 = {0.0};
                int[] tempVar4 = {0};
                // rangeIndex, offset and endIndex are used only when result is true; a PathRun
                // ignores them.
                boolean result = analyzer.match(block, tempVar2, tempVar3, tempVar4);
                rangeIndex = tempVar2[0];
                offset = tempVar3[0];
                endIndex = tempVar4[0];
                TextRun run;
                if (result) {
                    run = new GlyphRun(block.getLines(), TextBlocksegment, normalizeSpaces(block.getText()));
                    ((GlyphRun) run).setRangeIndex(rangeIndex);
                    ((GlyphRun) run).setOffset(offset);
                    ((GlyphRun) run).setEndIndex(endIndex);
                } else {
                    run = new PathRun(block.getLines(), TextBlocksegment);
                }

                runs.addItem(run);
            }
        }

        return runs;
    }

    private static final RegexHelper SPACE_JOINER = new RegexHelper("", 0);

    /**
     * Each match of SPACE_JOINER's pattern is replaced with a single space; only GlyphRun text
     * passes through here.
     */
    private String normalizeSpaces(String value) {
        return SPACE_JOINER.replace(value, " ");
    }
}
