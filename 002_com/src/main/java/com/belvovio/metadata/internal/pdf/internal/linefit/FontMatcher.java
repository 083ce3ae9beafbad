/*
 * Decides whether a text block looks like a heading by its font. The constructor scans every page
 * once to find the body text size, meaning the size that covers the most characters. tryMatch then
 * accepts a block only if all its non-blank lines share one style and one size, and that size
 * stands out against the body size. On a match, the level number comes from the CompositingMode
 * options when they were given, judged by font size, and otherwise from a TextAnalyzer run on the
 * block's text. Results are passed back through one-element arrays.
 */
package com.belvovio.metadata.internal.pdf.internal.linefit;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.pdf.TextBlock;
import com.belvovio.metadata.internal.pdf.TextLine;
import com.belvovio.metadata.internal.pdf.internal.text.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.markdownoptions.CompositingMode;
import com.belvovio.metadata.internal.pdf.operators.ChartTypeChecker;
import com.belvovio.metadata.internal.pdf.operators.TextScaleOperator;

import java.util.Iterator;

public class FontMatcher implements TextMatcher
{
    /**
     * Consulted only when no options were supplied.
     */
    private final TextAnalyzer analyzer;
    /**
     * Left null by the one-argument constructor, which makes tryMatch fall back to the analyzer.
     */
    private CompositingMode options;

    private boolean hasOptions()
    {
        return options != null;
    }

    private FontSizeAnalyzer fontSizeAnalyzer;

    public FontMatcher( ShapeStyle document )
    {
        // The body size is computed once here, by scanning the whole document, and reused by every
        // tryMatch call.
        this.fontSizeAnalyzer = createAnalyzer( document );
        this.analyzer = new TextAnalyzer();
    }

    private FontSizeAnalyzer createAnalyzer( ShapeStyle document )
    {
        FontSizeAnalyzer analyzer = new FontSizeAnalyzer( document );
        analyzer.computeFontSize();
        return analyzer;
    }

    public FontMatcher( ShapeStyle document, CompositingMode options )
    {
        this( document );
        // Assigned after this(document) has already computed the body size, so options play no
        // part in that scan.
        this.options = options;
    }

    /**
     * Returns true and fills fontSize[0] and fontStyle[0] only when the block qualifies; on any
     * false result they stay -1 and 0. Blank lines are skipped, but the reference style is read
     * from the first line even when that line is blank.
     */
    private boolean checkUniformFont( TextBlock fragment, double[] fontSize, int[] fontStyle )
    {
        fontSize[0] = -1;
        fontStyle[0] = 0;
        float currentSize = -1f;
        int currentStyle = 0;
        if ( fragment.getLineList().size() > 0 )
            currentStyle = fragment.getLineList().get( 0 ).getStyle().getFontStyle();
        Iterator<TextLine> iterator = fragment.getLineList().iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                TextLine line = iterator.next();
                if ( DictionaryHelper.isBlank( line.getText() ) ) continue;
                if ( currentStyle != line.getStyle().getFontStyle() ) return false;
                // The first non-blank line sets the reference size. Each later line must lie
                // within FONT_SIZE_TOLERANCE of it, so 12.0 and 12.005 pass, while 12.0 and 12.02
                // fail.
                if ( currentSize < 0 )
                {
                    currentSize = line.getStyle().getFontSize();
                    continue;
                }

                if ( MathUtils.abs( currentSize - line.getStyle().getFontSize() ) > FONT_SIZE_TOLERANCE )
                    return false;
            }
        }
        finally
        {
            // The iterator is released only if it supports disposal; the same pattern closes every
            // loop in this file.
            if ( CastHelper.isInstance( iterator, Disposable.class ) ) ( (Disposable) iterator ).dispose();
        }

        // No non-blank line was found, so there is no size to judge.
        if ( currentSize < 0 ) return false;
        // A block smaller than the body text is rejected whatever its style.
        if ( currentSize < fontSizeAnalyzer.getFontSize() ) return false;
        // Text without a style must be clearly larger than the body text.
        if ( currentStyle == 0 && currentSize < LARGE_FONT_RATIO * fontSizeAnalyzer.getFontSize() )
            return false;

        // Only blocks that passed every check reach here. With a body size of 10, unstyled text of
        // 17 was rejected above and 18 gets through, while text with any non-zero style qualifies
        // from 10 up.
        fontSize[0] = currentSize;
        fontStyle[0] = currentStyle;
        return true;
    }

    @Override
    public final boolean tryMatch( TextBlock paragraph, int[] number, double[] fontSize, int[] fontStyle )
    {
        // The outputs are reset first, so a false result always leaves number at -1.
        number[0] = -1;
        fontSize[0] = 0;
        fontStyle[0] = 0;
        if ( !checkUniformFont( paragraph, fontSize, fontStyle ) ) return false;
        // With options, the options decide both the level and the result. Without them, the
        // analyzer writes the level and the match counts as true once the font check has passed.
        if ( hasOptions() )
        {
            return options.match( fontSize[0], number );
        }
        else
            analyzer.analyze( paragraph.getText(), number );
        return true;
    }

    private static class FontSizeAnalyzer
    {
        private final ShapeStyle document;
        /**
         * Maps a scale times 100 to that scale's share of all counted characters.
         */
        private FontNameMap<Integer, Double> sizeWeights;

        private double fontSize;

        public final double getFontSize()
        {
            return fontSize;
        }

        public final void setFontSize( double value )
        {
            fontSize = value;
        }

        public FontSizeAnalyzer( ShapeStyle document )
        {
            this.document = document;
        }

        /**
         * Example: weights 0.7 for key 1000 and 0.3 for key 1400 select 1000, giving a font size
         * of 10.0. Because the comparison is a strict greater-than, a tie keeps the key met first.
         * With no text counted, the size stays 0.
         */
        public final void computeFontSize()
        {
            this.sizeWeights = countCharsBySize( this.document );

            // The size covering the most characters is taken as the body text size.
            int selectedSize = 0;
            double maxWeight = -1;
            Iterator<KeyValuePair<Integer, Double>> iterator = this.sizeWeights.iterator();
            try
            {
                while ( iterator.hasNext() )
                {
                    KeyValuePair<Integer, Double> pair = iterator.next();
                    if ( (Double) pair.getValue() > maxWeight )
                    {
                        maxWeight = (Double) pair.getValue();
                        selectedSize = (Integer) pair.getKey();
                    }
                }
            }
            finally
            {
                if ( CastHelper.isInstance( iterator, Disposable.class ) ) ( (Disposable) iterator ).dispose();
            }

            this.setFontSize( selectedSize / 100.0 );
        }

        /**
         * Walks each page's content operators in order. A scale operator sets the key for the text
         * items that follow it. The key resets to -1 at the start of each page, so text before any
         * scale operator is counted under -1. Contents are read with indices 1 through size.
         */
        private FontNameMap<Integer, Double> countCharsBySize( ShapeStyle document )
        {
            FontNameMap<Integer, Double> map = new FontNameMap<Integer, Double>();
            int sum = 0;
            Iterator<Page> iterator = document.getPages().iterator();
            try
            {
                while ( iterator.hasNext() )
                {
                    Page page = iterator.next();
                    int key = -1;
                    for ( int i = 1; i <= page.getContents().size(); i++ )
                    {
                        ContentOperator item = page.getContents().get( i );
                        if ( CastHelper.isInstance( item, TextScaleOperator.class ) )
                        {
                            // Keys are the scale times 100, kept as whole numbers.
                            key = CastHelper.round( ( (TextScaleOperator) item ).getScale() * 100, 14 );
                        }
                        else if ( CastHelper.isInstance( item, ChartTypeChecker.class ) )
                        {
                            // A text item's weight is its character count.
                            Integer count = ( (ChartTypeChecker) item ).getText().length();
                            if ( !map.containsKey( key ) )
                            {
                                map.set_Item( key, (double) count.floatValue() );
                            }
                            else
                            {
                                map.set_Item( key, map.get_Item( key ) + count );
                            }

                            // The running total of characters across all pages, used below to turn
                            // counts into shares.
                            sum += count;
                        }
                    }
                }
            }
            finally
            {
                if ( CastHelper.isInstance( iterator, Disposable.class ) ) ( (Disposable) iterator ).dispose();
            }

            // Example: 70 characters at key 1000 and 30 at 1400 give weights 0.7 and 0.3. When
            // nothing was counted the map is empty, so no division takes place.
            FontNameMap<Integer, Double> weights = new FontNameMap<Integer, Double>();
            Iterator<KeyValuePair<Integer, Double>> sizes = map.iterator();
            try
            {
                while ( sizes.hasNext() )
                {
                    KeyValuePair<Integer, Double> pair = sizes.next();
                    weights.set_Item( pair.getKey(), pair.getValue() / sum );
                }
            }
            finally
            {
                if ( CastHelper.isInstance( sizes, Disposable.class ) ) ( (Disposable) sizes ).dispose();
            }

            return weights;
        }
    }

    /**
     * How many times the body size an unstyled block must reach.
     */
    private static final double LARGE_FONT_RATIO = 1.8;
    /**
     * The largest size difference still treated as the same size.
     */
    private static final double FONT_SIZE_TOLERANCE = 0.01;
}
