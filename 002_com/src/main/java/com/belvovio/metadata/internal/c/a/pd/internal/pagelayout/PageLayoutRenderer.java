/*
 * Draws one PNG image per page that shows the page's detected structure. renderAll walks the page
 * collection and calls renderPage for each page. renderPage runs four collectors on that page and
 * passes their results to drawLayers. drawLayers paints, in this order, layer element boxes, layer
 * outlines, label boxes, frame boxes and table boxes, so later categories cover earlier ones, then
 * saves the bitmap into the given folder. Every loop releases its iterator in a finally block when
 * that iterator implements Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagelayout;

import com.belvovio.metadata.internal.pdf.Dimensions;
import com.belvovio.metadata.internal.pdf.PageCollection;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageElement;
import com.belvovio.metadata.internal.pdf.PageSize;
import com.belvovio.metadata.internal.pdf.Point;
import com.belvovio.metadata.internal.pdf.Rectangle;
import com.belvovio.metadata.internal.pdf.TableReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l11j.BoundsCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.l11j.ColumnCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.l11j.FrameCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.l11j.TableCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.l11p.ResourceSet;
import com.belvovio.metadata.internal.pdf.internal.images.ImageCache;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.Canvas;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.ColorBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.DrawRect;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.Operations;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.l65v.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.l88p.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.TypedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.markdownoptions.MarkdownOptions;

import java.util.Iterator;

/**
* Renders the detected layout of each page (layers, labels, frames and tables)
* into a "page_layout" PNG image.
*/
class PageLayoutRenderer
{

    /**
     * Renders pages one after another. An exception from one page ends the loop, but the finally
     * block still releases the iterator.
     */
    static void renderAll(String folder, PageCollection pages)
    {
        new ResourceSet(pages);

        // The iterator is raw, so each element is cast to Page, and an element of any other type
        // throws ClassCastException.
        Iterator pageIterator = pages.getPages().iterator();
        try
        {
            while (pageIterator.hasNext())
            {
                renderPage(folder, (Page)pageIterator.next());
            }
        }
        finally
        {
            // Only iterators that implement Disposable are released; ordinary Java iterators are
            // left alone.
            if (CastHelper.isInstance(pageIterator, Disposable.class))
            {
                ((Disposable)pageIterator).dispose();
            }
        }
    }

    /**
     * Builds fresh resources and collectors for a single page, so nothing carries over from one
     * page to the next. Drawing starts only after all four kinds of result have been collected.
     */
    static void renderPage(String folder, Page page)
    {
        // These resources, built from the page content, feed the layer collector below.
        ResourceSet resources = new ResourceSet(page.getContent());
        // The image cache is rooted at the output folder and is only used by the label collector.
        ImageCache imageCache = new ImageCache(folder, "", new MarkdownOptions());

        BoundsCollector labelCollector = new BoundsCollector(imageCache);
        ColumnCollector layerCollector = new ColumnCollector(resources);
        FrameCollector frameCollector = new FrameCollector();
        TableCollector tableCollector = new TableCollector(page.getContent());

        GenericList<Label> labels = labelCollector.collectLabels(page);
        GenericList<Layer> layers = layerCollector.collectLayers(page);
        GenericList<Frame> frames = frameCollector.collectFrames(page);
        // Table preparation runs before the columns for this page's index are read in the next
        // call.
        tableCollector.prepare();

        drawLayers(folder, page, layers, labels, frames, tableCollector.getColumns(page.getIndex()));
    }

    /**
     * Paint order decides visibility: layer fills, then layer outlines, then labels, frames and
     * table cells, each drawn over what came before. The image size comes from the page size, and
     * the result is written as page_layout<index>.png in the folder.
     */
    static void drawLayers(String folder, Page page, TypedList<Layer> layers, TypedList<Label> labels, TypedList<Frame> frames, GenericList<TableCollector.Column> columns)
    {
        PageSize size = page.getSize();

        // The bitmap width and height are the page width and height converted to int, so the image
        // holds one pixel per page unit.
        Bitmap bitmap = new Bitmap(CastHelper.castToInt32(Double.valueOf(size.getWidth()), 14),
                CastHelper.castToInt32(Double.valueOf(size.getHeight()), 14),
                925707);

        Canvas canvas = Canvas.fromBitmap(bitmap);

        // flip the y axis so that page coordinates (origin at the bottom) map onto the image
        canvas.translate(0, CastHelper.castToInt32(Double.valueOf(size.getHeight()), 14));
        // After the translate by the page height H and this scale of (1, -1), page y maps to image
        // row H - y. For H = 842, page y 0 lands on row 842 (the bottom) and y 842 on row 0.
        canvas.scale(1, -1);
        // The clip rectangle is given in the flipped page coordinates, so anything drawn outside
        // the page area is cut off.
        canvas.clip(Operations.clipMode(),
                new DrawRect(0, 0,
                        CastHelper.castToInt32(Double.valueOf(size.getWidth()), 14),
                        CastHelper.castToInt32(Double.valueOf(size.getHeight()), 14)));

        Pen layerBrush = new Pen(ColorBuilder.layerFill().toBrush(), 1);

        Iterator layerIterator = layers.iterator();
        try
        {
            while (layerIterator.hasNext())
            {
                Layer layer = (Layer)layerIterator.next();
                // Each layer holds groups, and each group is a list of page elements whose bounds
                // are filled one by one.
                Iterator groupIterator = layer.getGroups().iterator();
                try
                {
                    while (groupIterator.hasNext())
                    {
                        GenericList group = (GenericList)groupIterator.next();
                        Iterator elementIterator = group.iterator();
                        try
                        {
                            while (elementIterator.hasNext())
                            {
                                PageElement bounds = (PageElement)elementIterator.next();
                                // The rectangle is passed the element's left, bottom, width and
                                // height, in that order. The canvas is flipped, so the bottom edge
                                // serves as the rectangle's y. For example, left 50, bottom 100,
                                // width 200 and height 20 is passed as (50, 100, 200, 20) and
                                // covers page y from 100 to 120.
                                canvas.fillRect(
                                        layerBrush,
                                        new DrawRect(
                                                CastHelper.castToInt32(Double.valueOf(bounds.getBounds().getLeft()), 14),
                                                CastHelper.castToInt32(Double.valueOf(bounds.getBounds().getBottom()), 14),
                                                CastHelper.castToInt32(Double.valueOf(bounds.getBounds().getWidth()), 14),
                                                CastHelper.castToInt32(Double.valueOf(bounds.getBounds().getHeight()), 14)));
                            }
                        }
                        finally
                        {
                            // This releases the element iterator before the next group is taken,
                            // even when filling throws.
                            if (CastHelper.isInstance(elementIterator, Disposable.class))
                            {
                                ((Disposable)elementIterator).dispose();
                            }
                        }
                    }
                }
                finally
                {
                    if (CastHelper.isInstance(groupIterator, Disposable.class))
                    {
                        ((Disposable)groupIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (CastHelper.isInstance(layerIterator, Disposable.class))
            {
                ((Disposable)layerIterator).dispose();
            }
        }

        {
            // Outlines are drawn only after every layer fill, so no later fill of another layer
            // hides an earlier layer's outline.
            Pen layerOutline = new Pen(ColorBuilder.layerOutline().toBrush(), 1);

            Iterator outlineIterator = layers.iterator();
            try
            {
                while (outlineIterator.hasNext())
                {
                    // Each layer's points become one path, after conversion from double to float
                    // coordinates.
                    canvas.drawPath(layerOutline, toPoints(((Layer)outlineIterator.next()).getPoints()));
                }
            }
            finally
            {
                if (CastHelper.isInstance(outlineIterator, Disposable.class))
                {
                    ((Disposable)outlineIterator).dispose();
                }
            }
        }

        // Labels are filled after the layers, so a label box covers any layer fill beneath it.
        Pen labelBrush = new Pen(ColorBuilder.labelFill().toBrush(), 1);

        Iterator labelIterator = labels.iterator();
        try
        {
            while (labelIterator.hasNext())
            {
                Label label = (Label)labelIterator.next();
                canvas.fillRect(
                        labelBrush,
                        new DrawRect(
                                CastHelper.castToInt32(Double.valueOf(label.getBounds().getLeft()), 14),
                                CastHelper.castToInt32(Double.valueOf(label.getBounds().getBottom()), 14),
                                CastHelper.castToInt32(Double.valueOf(label.getBounds().getWidth()), 14),
                                CastHelper.castToInt32(Double.valueOf(label.getBounds().getHeight()), 14)));
            }
        }
        finally
        {
            if (CastHelper.isInstance(labelIterator, Disposable.class))
            {
                ((Disposable)labelIterator).dispose();
            }
        }

        // Frames are filled after labels, so a frame that overlaps a label covers it.
        Pen frameBrush = new Pen(ColorBuilder.frameFill().toBrush(), 1);

        Iterator frameIterator = frames.iterator();
        try
        {
            while (frameIterator.hasNext())
            {
                Frame frame = (Frame)frameIterator.next();
                canvas.fillRect(
                        frameBrush,
                        new DrawRect(
                                CastHelper.castToInt32(Double.valueOf(frame.getBounds().getLeft()), 14),
                                CastHelper.castToInt32(Double.valueOf(frame.getBounds().getBottom()), 14),
                                CastHelper.castToInt32(Double.valueOf(frame.getBounds().getWidth()), 14),
                                CastHelper.castToInt32(Double.valueOf(frame.getBounds().getHeight()), 14)));
            }
        }
        finally
        {
            if (CastHelper.isInstance(frameIterator, Disposable.class))
            {
                ((Disposable)frameIterator).dispose();
            }
        }

        // One table brush serves both a column's bounds and every cell of its tables, so in the
        // image they differ only by overlap.
        Pen tableBrush = new Pen(ColorBuilder.tableFill().toBrush(), 1);

        Iterator columnIterator = columns.iterator();
        try
        {
            while (columnIterator.hasNext())
            {
                TableCollector.Column column = (TableCollector.Column)columnIterator.next();
                // Cell bounds are stored per page and looked up by this page's index, so the same
                // column can give different bounds on different pages.
                Rectangle cell = (Rectangle)column.getCellBounds().get_Item(page.getIndex());

                canvas.fillRect(tableBrush,
                        new DrawRect(
                                CastHelper.castToInt32(Double.valueOf(cell.getLeft()), 14),
                                CastHelper.castToInt32(Double.valueOf(cell.getBottom()), 14),
                                CastHelper.castToInt32(Double.valueOf(cell.getWidth()), 14),
                                CastHelper.castToInt32(Double.valueOf(cell.getHeight()), 14)));

                // The span, also looked up by page index, gives an inclusive range of table
                // positions. With start 2 and end 4, tables 2, 3 and 4 are drawn. If end is less
                // than start, no tables are drawn.
                TableCollector.Span span = (TableCollector.Span)column.getSpans().get_Item(page.getIndex());

                for (int i = span.getStart(); i <= span.getEnd(); i++)
                {
                    // The span's indices are used directly as positions in the column's table
                    // list.
                    TableReader table = (TableReader)column.getTable().getTables().get(i);

                    Iterator cellIterator = table.getCells().iterator();
                    try
                    {
                        while (cellIterator.hasNext())
                        {
                            Dimensions rect = (Dimensions)cellIterator.next();
                            // Each cell's bounds are filled with the same left, bottom, width and
                            // height pattern used for the other boxes.
                            canvas.fillRect(tableBrush,
                                    new DrawRect(
                                            CastHelper.castToInt32(Double.valueOf(rect.getBounds().getLeft()), 14),
                                            CastHelper.castToInt32(Double.valueOf(rect.getBounds().getBottom()), 14),
                                            CastHelper.castToInt32(Double.valueOf(rect.getBounds().getWidth()), 14),
                                            CastHelper.castToInt32(Double.valueOf(rect.getBounds().getHeight()), 14)));
                        }
                    }
                    finally
                    {
                        if (CastHelper.isInstance(cellIterator, Disposable.class))
                        {
                            ((Disposable)cellIterator).dispose();
                        }
                    }
                }
            }
        }
        finally
        {
            if (CastHelper.isInstance(columnIterator, Disposable.class))
            {
                ((Disposable)columnIterator).dispose();
            }
        }

        // The output name joins "page_layout", the page index and ".png", then combines it with
        // the folder. Page index 3 gives page_layout3.png.
        bitmap.save(PathChars.combine(folder, StringUtils.concat(new String[]{"page_layout", Convert.toString(page.getIndex()), ".png"})));
    }

    /**
     * Builds a new array of the same length, converting each point's double x and y to float. An
     * empty input gives an empty array.
     */
    private static PointF[] toPoints(Point[] array)
    {
        PointF[] result = new PointF[array.length];

        for (int i = 0; i < array.length; i++)
        {
            result[i] = new PointF((float)array[i].getX(), (float)array[i].getY());
        }

        return result;
    }
}
