package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DxfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class RasterElement extends DrawingElement {
    private final ImageBase image;
    /**
     * Built on the first call to getRaster and then reused, so later changes to location or margin
     * do not move it.
     */
    private RasterImage2 rasterCache;

    public RasterElement(ImageBase image, Margin2 margin) {
        this.image = image;
        this.setMargin(margin);
    }

    /**
     * Gets the size.
     *
     * @return the size.
     */
    @Override
    public SizeF2 getSize() {
        // Width adds the left and right margins and height adds the top and bottom ones; getBounds
        // subtracts the same pairs, so the two must stay consistent.
        return new SizeF2(image.getSizeF().getWidth() + this.getMargin().getLeft() + this.getMargin().getRight(),
                image.getSizeF().getHeight() + this.getMargin().getTop() + this.getMargin().getBottom());
    }

    /**
     * Gets the paths.
     *
     * @return Paths.
     */
    @Override
    public DxfDocument[] getPaths() {
        return new DxfDocument[]{getRaster()};
    }

    /**
     * Gets the raster.
     *
     * @return The raster.
     */
    public RasterImage2 getRaster() {
        // The raster is captured once, at the element's location on this first call; placeOn sets
        // the location before calling getPaths, so the first placement fixes the position.
        if (rasterCache == null) {
            MemoryStream2 imageStream = new MemoryStream2();
            try {
                if (image.getImageType() == ImageFormat2.getRawFormat()) {
                    // Raw format reserves 4 bytes per pixel plus 250 bytes of headroom; a 100 x 50
                    // image gets 20,250 bytes. The int product can overflow for very large images.
                    imageStream.setCapacity(image.getPixelWidth() * image.getPixelHeight() * 4 + 250);
                } else {
                    // Other formats reserve 1 byte per pixel as a starting guess; the stream can
                    // still grow while writing.
                    imageStream.setCapacity(image.getPixelWidth() * image.getPixelHeight());
                }

                image.writeRaster(imageStream, image.getImageType());
                imageStream.flush();

                Margin2 margin = this.getMargin();
                FloatPoint location = this.getLocation();
                // X is offset by the left margin and Y by the top margin, matching getBounds.
                FloatPoint rasterPosition = new FloatPoint(
                        location.getX() + margin.getLeft(),
                        location.getY() + margin.getTop());

                rasterCache = new RasterImage2(
                        rasterPosition,
                        SizeI.roundedOf(image.getSizeF()),
                        imageStream.getBuffer()
                );
            } finally {
                imageStream.dispose();
            }
        }

        return rasterCache;
    }
}
