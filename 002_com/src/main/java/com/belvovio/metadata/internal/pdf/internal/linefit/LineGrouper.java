/*
 * Matches text blocks to document outline entries by their position on the page. The constructor
 * walks the whole outline tree once and files each entry whose destination names a page under that
 * page's index, together with the entry's top and, for one destination kind, its left. tryMatch
 * looks up the entries for the page of the block's first line and takes the first one, in outline
 * order, whose top falls within the block's vertical extent, with a small tolerance. The matched
 * entry's depth becomes the level number and the first line's size becomes the font size; the font
 * style stays 0.
 */
package com.belvovio.metadata.internal.pdf.internal.linefit;

import com.belvovio.metadata.internal.pdf.BinaryWriter;
import com.belvovio.metadata.internal.pdf.FitDestination;
import com.belvovio.metadata.internal.pdf.OutlineItem;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.pdf.TextBlock;
import com.belvovio.metadata.internal.pdf.XyzDestination;
import com.belvovio.metadata.internal.c.a.pd.internal.dictionaries.GeometryUtils;
import com.belvovio.metadata.internal.pdf.internal.objects.PageObject;
import com.belvovio.metadata.internal.pdf.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NumberParser;

import java.util.Iterator;

public class LineGrouper implements TextMatcher
{
    /**
     * Keyed by page index; each list holds entries in depth-first outline order.
     */
    private final FontNameMap<Integer, GenericList<TextLineItem>> linesByRow;
    /**
     * A shared empty list returned for pages without entries, so tryMatch finds nothing and
     * returns false.
     */
    private final GenericList<TextLineItem> emptyLine;

    public LineGrouper( ShapeStyle shape )
    {
        this.linesByRow = this.groupLines( shape );
        this.emptyLine = new GenericList<TextLineItem>();
    }

    /**
     * Rejects tops outside 0 to the page height, which also rules out the -1 top of entries that
     * had no usable destination. A negative left is rejected only when a left is known, since NaN
     * marks it as absent.
     */
    private boolean isOnLine( Page page, TextLineItem item, TextBlock fragment )
    {
        if ( item.getY() < 0 || item.getY() > page.getPageSettings().getHeight() ) return false;
        if ( !NumberParser.isNaN( item.getX() ) && item.getX() < 0 ) return false;
        if ( GeometryUtils.isBetweenY( item.getY(), fragment.getOutline() ) ) return true;
        // Without a first line there is no height from which to derive the tolerance.
        if ( fragment.getLines().size() == 0 ) return false;
        if ( fragment.getLines().get_Item( 0 ).size() == 0 ) return false;
        // Allow the target position to be off by a fraction of the first line's height.
        double delta = fragment.getLines().get_Item( 0 ).get_Item( 0 ).getBounds().getHeight() * TOLERANCE;
        if ( GeometryUtils.isBetweenY( item.getY() + delta, fragment.getOutline() ) ) return true;
        return GeometryUtils.isBetweenY( item.getY() - delta, fragment.getOutline() );
    }

    @Override
    public final boolean tryMatch( TextBlock paragraph, int[] number, double[] fontSize, int[] fontStyle )
    {
        number[0] = -1;
        fontSize[0] = 0;
        fontStyle[0] = 0;
        // With no lines there is no page to look up.
        if ( paragraph.getFlatLines().size() == 0 ) return false;
        Page page = paragraph.getFlatLines().get_Item( 0 ).getFrame();
        Iterator<TextLineItem> iterator = this.linesFor( getRowKey( page ) ).iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                TextLineItem item = iterator.next();
                // The first matching entry wins, so an earlier outline entry on the same page
                // takes precedence over later ones.
                if ( isOnLine( page, item, paragraph ) )
                {
                    // The entry's outline depth becomes the level number.
                    number[0] = item.getIndex();
                    if ( paragraph.getFlatLines().size() > 0 )
                        fontSize[0] = paragraph.getFlatLines().get_Item( 0 ).getStyle().getSize();
                    return true;
                }
            }
            return false;
        }
        finally
        {
            if ( CastHelper.isInstance( iterator, Disposable.class ) ) ( (Disposable) iterator ).dispose();
        }
    }

    private FontNameMap<Integer, GenericList<TextLineItem>> groupLines( ShapeStyle document )
    {
        FontNameMap<Integer, GenericList<TextLineItem>> map = new FontNameMap<Integer, GenericList<TextLineItem>>();
        // With no root items the map stays empty and every tryMatch returns false.
        if ( document.getRootItems() == null || document.getRootItems().size() == 0 ) return map;
        Iterator<OutlineItem> iterator = document.getRootItems().iterator();
        while ( iterator.hasNext() )
        {
            collectLine( iterator.next(), map );
        }
        return map;
    }

    /**
     * Recurses pre-order, recording an entry before its children. Children are visited even when
     * the entry itself has no recognised destination, in which case page stays null and the entry
     * is not recorded.
     */
    private void collectLine( OutlineItem item, FontNameMap<Integer, GenericList<TextLineItem>> map )
    {
        // These defaults make an unrecorded top fail isOnLine and mark the left as unknown.
        double y = -1;
        double x = Double.NaN;
        Page page = null;
        if ( CastHelper.isInstance( item.getDestination(), XyzDestination.class ) )
        {
            page = ( (XyzDestination) item.getDestination() ).getPage();
            y = ( (XyzDestination) item.getDestination() ).getTop();
        }
        else if ( CastHelper.isInstance( item.getDestination(), FitDestination.class ) )
        {
            page = ( (FitDestination) item.getDestination() ).getPage();
            y = ( (FitDestination) item.getDestination() ).getTop();
        }
        else if ( CastHelper.isInstance( item.getDestination(), BinaryWriter.class ) )
        {
            // This is the only destination kind that also supplies a left coordinate.
            page = ( (BinaryWriter) item.getDestination() ).getPage();
            y = ( (BinaryWriter) item.getDestination() ).getTop();
            x = ( (BinaryWriter) item.getDestination() ).getLeft();
        }

        if ( page != null )
        {
            int key = getRowKey( page );
            if ( !map.containsKey( key ) )
            {
                map.set_Item( key, new GenericList<TextLineItem>() );
            }

            // The stored index is the entry's depth in the outline.
            map.get_Item( key ).addItem( new TextLineItem( item.getTitle(), x, y, item.getDepth() ) );
        }

        Iterator<OutlineItem> iterator = item.iterator();
        while ( iterator.hasNext() )
        {
            collectLine( iterator.next(), map );
        }
    }

    private GenericList<TextLineItem> linesFor( int row )
    {
        if ( linesByRow.containsKey( row ) )
        {
            return linesByRow.get_Item( row );
        }

        return emptyLine;
    }

    /**
     * Used both when filing entries and when looking them up, so both sides agree on the key for a
     * page.
     */
    private int getRowKey( Page page )
    {
        return ( (PageObject) page.getPageObject() ).getIndex();
    }

    private static class TextLineItem
    {
        private double y;

        public final double getY()
        {
            return y;
        }

        private double x;

        public final double getX()
        {
            return x;
        }

        private String text;

        public final String getText()
        {
            return text;
        }

        private int index;

        public final int getIndex()
        {
            return index;
        }

        public TextLineItem( String text, double x, double y, int index )
        {
            this.text = text;
            this.x = x;
            this.y = y;
            this.index = index;
        }
    }

    /**
     * The fraction of the first line's height allowed as slack around the block's outline.
     */
    private static final double TOLERANCE = 0.1;
}
