/*
 * Wraps an element reference as a raster image and backs it with a temporary Image2 created
 * through Bitmap. The size comes from the element, or from a temporary canvas when the element
 * gives a non-positive side. The Image2 methods forward to that inner loader and pass it a copy of
 * each region rectangle. The constructor and setRegion both run initialize, so setRegion rebuilds
 * the width, height and inner loader for the new region. Canvases use the DPI from the load
 * options when those are ImageLoadOptions, and zero otherwise.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rasterimage;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.common.api.imaging.Image2;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.common.api.imaging.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.common.api.imaging.imageloadoptions.ImageLoadOptions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.lookup.ObjectExt;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.common.api.imaging.internal.rasterops.RasterOps;
import com.belvovio.metadata.internal.c.a.i.internal.svgnode.ElementRef;
import com.belvovio.metadata.internal.common.api.imaging.sources.ImageSource;

public class RasterImageLoader implements Image2 {

    /**
     * Only setBitmap writes this field; no other method here reads it.
     */
    private PageNode bitmap;

    private final LoadOptions2 loadOptions;
    private final ElementRef image;
    /**
     * Replaced each time initialize runs; every read and getRasterImage goes through the current
     * instance.
     */
    private Image2 loader;

    /**
     * Set by the last initialize call, from either the element size or the fallback canvas size.
     */
    private int width;
    private int height;

    public RasterImageLoader(final ElementRef image, final LoadOptions2 loadOptions) {
        this.loadOptions = loadOptions;
        this.image = image;
        this.initialize();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final PageNode getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(final PageNode value) {
        this.bitmap = value;
    }

    /**
     * The inner loader must also be an AlphaImage; if it is not, this throws ImageFormatException2
     * rather than returning null, and drawInto fails the same way.
     */
    public AlphaImage getRasterImage() {
        AlphaImage result = ObjectExt.castTo(loader, AlphaImage.class);
        if (result == null) {
            throw new ImageFormatException2("Failed to cast data loader to rasterImage");
        }
        return result;
    }

    @Override
    public boolean isRawDataAvailable() {
        return loader.isRawDataAvailable();
    }

    @Override
    public DataInfo getDataInfo() {
        return loader.getDataInfo();
    }

    @Override
    public void readRegion(final Rectangle2 area, final IntPixelSink sink) {
        loader.readRegion(area.copy(), sink);
    }

    @Override
    public void readRegion(final Rectangle2 area, final DataInfo sourceColorData, final ByteSink sink) {
        loader.readRegion(area.copy(), sourceColorData, sink);
    }

    /**
     * Draws the raster image onto a newly created canvas.
     *
     * @param options the image saving options.
     */
    public void drawInto(final ExportOptions options) {
        // Options of another type give a null here, and that value is passed on to RasterOps.draw
        // unchanged.
        final RenderOptions to = ObjectExt.castTo(options, RenderOptions.class);
        // A fresh canvas is created on each call and disposed after drawing, so this object keeps
        // nothing that was drawn.
        PageNode bitmap = this.createCanvas();
        RasterOps.draw(bitmap, this.getRasterImage(), to);
        bitmap.dispose();
    }

    /**
     * Either side being non-positive triggers the fallback for both sides. For example, an element
     * that reports 0 x 50 takes both width and height from the canvas.
     */
    private void initialize() {
        // get the required bitmap size
        Size size = RasterOps.getSize(this.image);

        // check its validity
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            // not valid, so take the size of a freshly created bitmap
            PageNode tempBitmap = this.createCanvas();
            size = new Size(tempBitmap.getIntWidth(), tempBitmap.getIntHeight());
            // The temporary canvas is only measured, so it is disposed right away.
            tempBitmap.dispose();
        }
        width = size.getWidth();
        height = size.getHeight();
        // create raster image loader
        LoadSettings settings = ImageFormats.createSettings(16L);
        // The settings mark the bitmap as temporary and give it a newly created ImageSource.
        settings.setTemporary(true);
        settings.setSource(new ImageSource());
        // The cast requires Bitmap.create to return an Image2; any other type raises
        // ClassCastException here, during construction or setRegion.
        this.loader = (Image2) Bitmap
                .create(settings, size.getWidth(), size
                        .getHeight());
    }

    public final PageNode createCanvas() {
        // Load options of any other type give 0 for both DPI values.
        final ImageLoadOptions o = ObjectExt.castTo(this.loadOptions, ImageLoadOptions.class);
        final int dpi_x = o == null ? 0 : o.getDpiX();
        final int dpi_y = o == null ? 0 : o.getDpiY();
        // Passes a copy of the element reference, not the field itself.
        return RasterOps.createBitmap(this.image.copy(), dpi_x, dpi_y);
    }

    /**
     * Changes the region on the element itself, then rebuilds the size and the inner loader. An
     * AlphaImage obtained earlier from getRasterImage still refers to the old loader.
     */
    public final void setRegion(final int width, final int height, final int topLeftX, final int topLeftY) {
        RasterOps.setRegion(this.image, width, height, topLeftX, topLeftY);
        this.initialize();
    }
}
