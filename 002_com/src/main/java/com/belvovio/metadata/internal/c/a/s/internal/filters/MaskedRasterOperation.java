/*
 * Applies a 1bpp mask to a bitmap. applyFilter passes each record to the subclass's filterBitmap.
 * blendMasked first redraws the target into a new bitmap of format 2498570 when it has another
 * format. It then locks both bitmaps, copies their pixels into arrays, zeroes each target pixel
 * whose tiled mask bit is clear, writes the pixels back and unlocks. The result is the new bitmap
 * if a conversion happened, otherwise the target itself, changed in place.
 */
package com.belvovio.metadata.internal.c.a.s.internal.filters;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.lib.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.PenStyle;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.PixelPointer;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderVisitor;

/// <summary>
/// Implements masked raster operations.
/// </summary>
public abstract class MaskedRasterOperation extends RenderVisitor {
    protected MaskedRasterOperation(RenderContext context) {
        super(context);
    }

    /// <summary>
    /// Applies the filter.
    /// </summary>
    @Override
    public void applyFilter(EmfRecord metafileRecord, RenderOptions options) {
        // A record that is not a PenStyle fails here with a ClassCastException.
        this.filterBitmap((PenStyle) metafileRecord, options);
    }

    /// <summary>
    /// Filters the bitmaps.
    /// </summary>
    protected abstract void filterBitmap(PenStyle record, RenderOptions options);

    /// <summary>
    /// Converts the target to 32bpp ARGB when needed and clears every pixel whose bit in the tiled 1bpp mask is unset.
    /// </summary>
    public static Bitmap blendMasked(Bitmap target, Bitmap mask, IntPoint maskOffset) {
        if (target.getPixelFormat() != 2498570) {
            // The new bitmap is the same size as the target, so the drawImage below copies it
            // without scaling.
            Bitmap masked = new Bitmap(target.getWidth10(), target.getHeight8(), 2498570);
            Canvas brush = Canvas.fromImage(masked);
            try {
                ImageAttributes attributes = new ImageAttributes();
                try {
                    attributes.setWrapMode(3);
                    brush.setLineCap(2);
                    brush.setOffsetX(7);
                    brush.drawImage(target, new Rectangle2(0, 0, masked.getWidth10(), masked.getHeight8()), 0, 0,
                            target.getWidth10(), target.getHeight8(), 2, attributes);
                } finally {
                    // The attributes and the canvas are disposed in finally blocks, so a failed
                    // draw still releases them.
                    if (attributes != null) {
                        attributes.dispose();
                    }
                }
            } finally {
                if (brush != null) {
                    brush.dispose();
                }
            }

            // From here on only the converted copy is masked; the caller's original bitmap stays
            // unchanged.
            target = masked;
        }

        PixelRegion dataTarget = target.lockRegion(new Rectangle2(0, 0, target.getWidth10(), target.getHeight8()),
                3, target.getPixelFormat());
        PixelRegion data = mask.lockRegion(new Rectangle2(0, 0, mask.getWidth10(), mask.getHeight8()),
                3, 196865);
        PixelPointer scan0Target = dataTarget.getScan0();
        PixelPointer scan0Mask = data.getScan0();
        // The array holds one int per pixel, addressed as y * width + x.
        int[] pixels = new int[dataTarget.getWidth() * dataTarget.getHeight()];
        // The mask buffer covers whole rows including any padding, hence the use of the stride;
        // its absolute value keeps the size positive.
        byte[] maskPixels = new byte[MathHelper.abs(data.getStride()) * data.getHeight()];
        BlockCopy.readInts(scan0Target, pixels, 0, pixels.length);
        BlockCopy.readBytes(scan0Mask, maskPixels, 0, maskPixels.length);
        for (int y = 0; y < dataTarget.getHeight(); y++) {
            int upperY = y * dataTarget.getWidth();
            // The offset is applied modulo the mask size, so the mask tiles; negative offsets
            // wrap around.
            int lowerY = Math.floorMod(y + maskOffset.getY(), mask.getHeight8());
            for (int x = 0; x < dataTarget.getWidth(); x++) {
                int upperX = upperY + x;
                int lowerX = Math.floorMod(x + maskOffset.getX(), mask.getWidth10());
                // Each mask byte holds 8 pixels, most significant bit first. For lowerX 10 the
                // byte is 1 and the bit is 128 >> 2, that is 0x20.
                int maskIndex = lowerY * data.getStride() + (lowerX >> 3);
                byte maskBit = (byte) (128 >> (lowerX & 7));
                // A clear mask bit sets the pixel to 0, which is transparent black.
                if ((maskPixels[maskIndex] & 255 & maskBit & 255) != (maskBit & 255)) {
                    pixels[upperX] = 0;
                }
            }
        }

        // The pixels are written back while the target is still locked. The mask was only read, so
        // it is unlocked without writing anything back.
        BlockCopy.writeInts(pixels, 0, scan0Target, pixels.length);
        target.unlockRegion(dataTarget);
        mask.unlockRegion(data);
        return target;
    }
}
