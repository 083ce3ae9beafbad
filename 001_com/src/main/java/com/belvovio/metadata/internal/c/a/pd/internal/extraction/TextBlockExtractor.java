/*
 * Converts a PDF page into a list of layout blocks. The page is translated with sections enabled,
 * and every TextBlock in every section of the first translated result is offered to the
 * LayoutAnalyzer. A block it accepts becomes a TextBlockInfo carrying the text from
 * normalizeWhitespace and the analyzer's type, orientation and column; any other block becomes a
 * GraphicBlockInfo with geometry only. The output follows section order, then block order within
 * each section.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extraction;

import com.belvovio.metadata.internal.c.a.pd.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.TextSection;
import com.belvovio.metadata.internal.c.a.pd.PageTranslator;
import com.belvovio.metadata.internal.c.a.pd.PdfPoint;
import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.TranslatedPage;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutAnalyzer;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BlockInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.GraphicBlockInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextBlockInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class TextBlockExtractor
{
    /**
     * Shared by all instances and built once in the static initializer; normalizeWhitespace
     * depends on it.
     */
    private static final FontShorthandParser SPACE_JOINER;
    private final LayoutAnalyzer layoutAnalyzer;
    
    public TextBlockExtractor(final LayoutAnalyzer layoutAnalyzer) {
        this.layoutAnalyzer = layoutAnalyzer;
    }
    
    public final GenericList<BlockInfo> extractTextBlocks(final PdfPage page) {
        final GenericList<BlockInfo> blocks = new GenericList<BlockInfo>();
        final PageTranslator translator = new PageTranslator();
        translator.setSectionsEnabled(true);
        translator.translate(page);
        // Only index 0 of the translator results is read, so the result list must hold at least
        // one TranslatedPage after translate.
        final Iterator iterator = ((TranslatedPage) translator.getResults().get(0)).getSections().iterator();
        while (iterator.hasNext()) {
            final TextSection section = (TextSection) iterator.next();
            for (final TextBlock textBlock : section.getBlocks()) {
                // The corner points are copied into new PdfPoint objects, so the returned blocks
                // hold their own point instances rather than the translator's.
                final PdfPoint[] points = new PdfPoint[textBlock.getPoints().length];
                for (int i = 0; i < textBlock.getPoints().length; ++i) {
                    points[i] = new PdfPoint(textBlock.getPoints()[i].getX(), textBlock.getPoints()[i].getY());
                }
                int initialBlockType = 0;
                double initialOrientation = 0.0;
                int initialColumn = 0;
                // One-element arrays act as out parameters that tryGetBlockInfo fills; their
                // values are read only when it returns true.
                final int[] blockType = { 0 };
                final double[] orientation = { 0.0 };
                final int[] column = { 0 };
                BlockInfo block;
                if (this.layoutAnalyzer.tryGetBlockInfo(textBlock, blockType, orientation, column)) {
                    final TextBlockInfo textBlockWrapper = new TextBlockInfo(textBlock.getRegion(), points, this.normalizeWhitespace(textBlock.getText()));
                    textBlockWrapper.setBlockType(blockType[0]);
                    textBlockWrapper.setOrientation(orientation[0]);
                    textBlockWrapper.setColumn(column[0]);
                    block = textBlockWrapper;
                }
                else {
                    // Rejected blocks keep their region and points but carry no text.
                    block = new GraphicBlockInfo(textBlock.getRegion(), points);
                }
                blocks.addItem(block);
            }
        }
        return blocks;
    }
    
    private String normalizeWhitespace(final String value) {
        return TextBlockExtractor.SPACE_JOINER.replace(value, " ");
    }
    
    static {
        SPACE_JOINER = new FontShorthandParser("", 0);
    }
}
