/*
 * Renders a CDR source into a page object. renderPage gets a drawing from a converter and picks
 * the drawing size and source area by positioning type. It scales that size, adds borders on both
 * sides and derives the page dimensions, then puts an optional background rectangle and the
 * positioned drawing under a root group. The public render call stores the last page and, unless
 * renderMode is 1, passes the page, source and default color to a base helper.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Rectangle;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.SizeF;
import com.belvovio.metadata.internal.streams2.T;
import com.belvovio.metadata.internal.c.a.i.imageoptions.G;

public class CdrRenderer extends com.belvovio.metadata.internal.c.a.i.internal.bl.a
{
    /**
     * Starts as the default pYx color and is replaced on every renderPage call from the options'
     * background, so it holds the color of the last render.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.kI.c backgroundColor = com.belvovio.metadata.internal.c.a.i.internal.kI.c.pYx;
    private final com.belvovio.metadata.internal.c.a.i.fileformats.cdr.c source;
    /**
     * Mode 1 skips the base helper after rendering and draws a background only when the color's
     * f() check fails. Mode 0 draws one only when the static d check against the default color
     * holds.
     */
    private final int renderMode;
    /**
     * Holds the page from the most recent render call.
     */
    private com.belvovio.metadata.internal.c.a.i.internal.kT.d renderedPage;

    public CdrRenderer(com.belvovio.metadata.internal.c.a.i.fileformats.cdr.c source, int renderMode)
    {
        this.source = source;
        this.renderMode = renderMode;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.i.internal.kT.d a(G exportOptions, Rectangle bounds)
    {
        // The export options are fetched as the d options type through the base class before
        // rendering.
        com.belvovio.metadata.internal.c.a.i.internal.kT.d page = this.renderPage(this.a(com.belvovio.metadata.internal.c.a.i.imageoptions.d.class, exportOptions), bounds);
        if (this.renderMode != 1)
        {
            com.belvovio.metadata.internal.c.a.i.internal.bl.a.a(page, (T)this.source, com.belvovio.metadata.internal.c.a.i.internal.kI.c.pYx);
        }
        renderedPage = page;
        return page;

    }

    @Override
    protected void b(G exportOptions)
    {
        // Base preparation runs only for positioning type 1; every other type skips it.
        if (exportOptions.fEE() == 1)
        {
            super.b(exportOptions);
        }
    }

    private com.belvovio.metadata.internal.c.a.i.internal.kT.d renderPage(com.belvovio.metadata.internal.c.a.i.imageoptions.d options, Rectangle bounds)
    {
        float scaleX = options.fDw();
        float scaleY = options.fDx();
        // May be the first frame of a multi-frame source rather than the source itself; see
        // getSourceBitmap.
        T image = this.getSourceBitmap();
        SizeF imageSize = Size.b(image.fiC());
        // Stays true until the page is built, so the finally block can tell a thrown exception
        // from a normal return.
        boolean failed = true;
        com.belvovio.metadata.internal.c.a.i.internal.bG.b converter = new com.belvovio.metadata.internal.c.a.i.internal.bG.b((com.belvovio.metadata.internal.c.a.i.fileformats.cdr.c)image, options);
        try
        {
            image.cacheData();
            // The converter must run before its drawing is taken on the next line.
            converter.fNJ();
            com.belvovio.metadata.internal.c.a.i.internal.paths.A drawing = converter.fNz().fKG();
            SizeF size;
            RectangleF area;
            // Type 0 uses the bounds size when bounds.a() holds, and the image size otherwise.
            // Type 1 uses the options' page size. Type 2 uses the measured extent of the drawing.
            // Any other value throws.
            switch (options.fEE())
            {
                case 0:
                    if (bounds.a())
                    {
                        size = Size.b(bounds.fiC());
                    }
                    else
                    {
                        size = imageSize;
                    }

                    area = new RectangleF(0.0F, 0.0F, imageSize.getWidth(), imageSize.getHeight());
                    // The image area is centered in the document. For example, a 1000x800 document
                    // with a 600x400 image gives X=200 and Y=200. A larger image gives negative
                    // offsets.
                    if (image instanceof com.belvovio.metadata.internal.c.a.i.fileformats.cdr.b)
                    {
                        com.belvovio.metadata.internal.c.a.i.fileformats.cdr.a document = ((com.belvovio.metadata.internal.c.a.i.fileformats.cdr.b)image).flj();
                        Size documentSize = new Size(document.getWidth(), document.getHeight());
                        area.setX((documentSize.getWidth() - area.getWidth()) / 2.0F);
                        area.setY((documentSize.getHeight() - area.getHeight()) / 2.0F);
                    }
                    break;
                case 1:
                    size = new SizeF(options.getPageWidth(), options.getPageHeight());
                    area = new RectangleF(0.0F, 0.0F, imageSize.getWidth(), imageSize.getHeight());
                    if (image instanceof com.belvovio.metadata.internal.c.a.i.fileformats.cdr.b)
                    {
                        com.belvovio.metadata.internal.c.a.i.fileformats.cdr.a document = ((com.belvovio.metadata.internal.c.a.i.fileformats.cdr.b)image).flj();
                        Size documentSize = new Size(document.getWidth(), document.getHeight());
                        area.setX((documentSize.getWidth() - area.getWidth()) / 2.0F);
                        area.setY((documentSize.getHeight() - area.getHeight()) / 2.0F);
                    }
                    break;
                case 2:
                    // The area comes from measuring the drawing, and each side of the size is
                    // passed through the same helper.
                    area = com.belvovio.metadata.internal.c.a.i.internal.aL.d.a((new com.belvovio.metadata.internal.c.a.i.internal.kT.y()).g(drawing));
                    size = new SizeF((float)com.belvovio.metadata.internal.c.a.i.internal.kG.p.a(area.getWidth()), (float)com.belvovio.metadata.internal.c.a.i.internal.kG.p.a(area.getHeight()));
                    break;
                default:
                    throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.p(com.belvovio.metadata.internal.c.a.i.internal.arrays.B.a("Specified positioning type is not supported: {0}", new Object[] {com.belvovio.metadata.internal.c.a.i.system.c.toString(com.belvovio.metadata.internal.c.a.i.imageoptions.x.class, options.fEE())}));
            }

            // For example, a size of 200x100 with scales 2 and 1.5 gives 400x150 before borders.
            SizeF scaledSize = new SizeF(size.getWidth() * scaleX, size.getHeight() * scaleY);
            // Borders count on both sides, so a borderX of 10 turns 400 into 420 before the helper
            // call with 96.
            float pageWidth = (float)com.belvovio.metadata.internal.c.a.i.internal.kG.p.d(scaledSize.getWidth() + options.getBorderX() * 2.0F, 96.0D);
            float pageHeight = (float)com.belvovio.metadata.internal.c.a.i.internal.kG.p.d(scaledSize.getHeight() + options.getBorderY() * 2.0F, 96.0D);
            com.belvovio.metadata.internal.c.a.i.internal.kT.d page = new com.belvovio.metadata.internal.c.a.i.internal.kT.d(pageWidth, pageHeight);
            com.belvovio.metadata.internal.c.a.i.internal.paths.A root = new com.belvovio.metadata.internal.c.a.i.internal.paths.A();
            page.c(root);
            this.backgroundColor = new com.belvovio.metadata.internal.c.a.i.internal.kI.c(options.fiE().toArgb());
            // The background is drawn only for the mode and color combinations described at the
            // renderMode field.
            if (this.renderMode == 0 && com.belvovio.metadata.internal.c.a.i.internal.kI.c.d(this.backgroundColor, com.belvovio.metadata.internal.c.a.i.internal.kI.c.pYx) || this.renderMode == 1 && !this.backgroundColor.f())
            {
                // The background rectangle spans the whole page from the origin.
                com.belvovio.metadata.internal.c.a.i.internal.kT.e background = com.belvovio.metadata.internal.c.a.i.internal.kT.e.f(new com.belvovio.metadata.internal.c.a.i.internal.lI.v(0.0F, 0.0F, page.g(), page.h()));
                background.b(new com.belvovio.metadata.internal.c.a.i.internal.kI.o(this.backgroundColor));
                root.c(background);
            }

            // Content is added after the background, so it comes later among the root's children.
            com.belvovio.metadata.internal.c.a.i.internal.paths.A content = new com.belvovio.metadata.internal.c.a.i.internal.paths.A();
            root.c(content);
            // Places the content using the scaled size, the borders, 96, the source area and the
            // bounds as floats.
            com.belvovio.metadata.internal.c.a.i.internal.bg.a.a(content, scaledSize.getWidth(), scaledSize.getHeight(), options.getBorderX(), options.getBorderY(), 96.0F, area, RectangleF.m(bounds));
            content.c(drawing);
            failed = false;
            return page;
        }
        finally
        {
            // The converter is closed only when rendering did not complete.
            if (failed)
            {
                converter.close();
            }
        }

    }

    private T getSourceBitmap()
    {
        // A cdr.a source yields its first frame; any other source is used as the image itself. An
        // empty frame array would throw here.
        return this.source instanceof com.belvovio.metadata.internal.c.a.i.fileformats.cdr.a ? ((com.belvovio.metadata.internal.c.a.i.fileformats.cdr.a)this.source).fiu()[0] : (T)this.source;
    }

}
