/*
 * Renders pages to numbered image files with a .png suffix. run drains a PageQueue in order and
 * passes each page, with a running index, to renderPage, which rasterizes the page and saves it
 * under a path built from the base name. The static helpers turn points into pixels and build a
 * GlyphRun for a string, and drawSample uses both to put fixed text on a page.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rendering2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.Task;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.PageQueue;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.TextBuilder;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.imaging.codec.CodecInfo;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.ImageContext;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.render.Drawer;
import com.belvovio.metadata.internal.c.a.cd.internal.render.ImageSink;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.c.a.cd.system.Threading.ThreadInterruptedException;

public class PageRenderer implements Task {

    public PageRenderer(PageQueue<Page2> objReference, String path) {
        this.source = objReference;
        this.baseName = path;
    }

    /**
     * A page whose isEndMarker is true ends the run.
     */
    private PageQueue<Page2> source;
    private String baseName;
    /**
     * Counts from 1 during run and ends one above the number of pages rendered, so two pages and
     * then a marker leave it at 3.
     */
    private int pageIndex;

    @Override
    public void run() {
        pageIndex = 1;

        try {
            Page2 queue = this.source.dequeue();
            // If the first page is already the end marker, nothing is rendered and pageIndex stays
            // 1.
            if (!queue.isEndMarker()) {
                do {
                    renderPage(queue, this.pageIndex);
                    ++this.pageIndex;
                    com.belvovio.metadata.internal.c.a.cd.system.Threading.Thread.sleep(0);

                    queue = this.source.dequeue();
                } while (!queue.isEndMarker());

            }
        } catch (ThreadInterruptedException e) {
            // Interruption and file errors are each wrapped in a SystemException with the same
            // message.
            throw new SystemException("Exception catched: ", e);
        } catch (FileNotFoundException e) {
            throw new SystemException("Exception catched: ", e);
        } catch (IOException e) {
            throw new SystemException("Exception catched: ", e);
        }
    }

    public void renderPage(Page2 page, int index) {
        // The output path is the base name up to its last dot, then the index, then ".png". For
        // "out/doc.pdf" and page 3, this gives "out/doc3.png". A base name with no dot makes
        // lastIndexOf return -1, and then the whole base name is used.
        int dot = StringHelper.lastIndexOf(this.baseName, '.');
        String path = StringHelper.concat(new String[]{StringHelper.substring(this.baseName, 0, dot < 0 ? this.baseName.length() : dot), IntFormatter.format(index), ".png"});

        // The image takes the page's width and height as given, and the page is drawn into it
        // through an ImageSink of the same size over the context's graphics.
        RasterImage2 image = new RasterImage2(page.getWidth(), page.getHeight());
        try {
            ImageContext ctx = new ImageContext(image);
            try {
                // The context is initialized before its graphics are read, and rendering mode 7 is
                // set before drawing so that it applies to the whole page.
                ctx.initialize();
                Drawer drawer = new Drawer();
                try {

                    ctx.getGraphics().setRenderingMode(7);
                    drawer.draw(page,new ImageSink(image.getSize(), ctx.getGraphics()));
                    image.saveToFile(path,5);
                } finally {
                    if (drawer != null)
                        drawer.dispose();
                }
            } finally {
                if (ctx != null)
                    ctx.dispose();
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Returns the first encoder whose MIME type equals the argument, or null when none does.
     */
    private static CodecInfo findFormat(String str) {
        CodecInfo[] encoders = CodecInfo.getEncoders();
        for (int i = 0; i < encoders.length; i++) {
            if (StringHelper.areEqual(encoders[i].getMimeType(), str)) {
                return encoders[i];
            }
        }
        return null;
    }

    static int toPixels(int pt) {
        // The point value is multiplied as a float by what DpiConverter.convert gives for 1.0 and
        // 96.0, then rounded and narrowed to int.
        return TypeConverter.toInt32(MathUtils.round(((float) pt) * ((float) DpiConverter.convert(1.0d, 96.0d))));
    }

    void drawSample(Page2 page) {
        // Uses a 72-size Arial font with style code 2 to add black "Hello World" text, with no
        // stroke color, at (100, 100) converted to pixels.
        Font2 font = FontFactory.getInstance().createFont("Arial", 72.0f, 2);

        Color2 black = new Color2(0, 0, 0);
        page.addElement(createText(font, black, null, new FloatPoint(toPixels(100), toPixels(100)), "Hello World"));

    }

    public static GlyphRun createText(Font2 font, Color2 brush, Color2 stroke, FloatPoint origin, String text) {
        TextBuilder renderer = new TextBuilder();
        // The text is measured with the same font, so the run's width is the string's measured
        // extent; the last argument is passed as 0.
        SizeF2 extents = renderer.measure(text, font).getExtents();

        return new GlyphRun(font, brush, stroke, new Vector3D(origin.getX(), origin.getY()), text, extents.getWidth(), 0.0f);
    }

}
