/*
 * Base for ditherers that turn pixel rows into palette colors and forward them to a downstream
 * PixelSink. The constructors copy the working area and pick a palette: either the one given or a
 * default chosen from the bit depth. They then build a nearest-color indexer over that palette and
 * store the transparency settings that subclasses read through mapTransparent. createDitherer
 * chooses the subclass from a method number.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.dithering;

import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.imaging.core.lib.internal.geometry.ColorIndexer;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PaletteFactory;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.lib.system.exceptions.ArgumentOutOfRangeException;

public abstract class Ditherer implements PixelSink {
    protected int transparentReplacement;
    protected boolean useTransparency = false;
    protected final PixelSink sink;
    protected final ColorConverter palette;
    protected final ColorIndexer colorIndexer;
    /**
     * Working area of the image. Subclasses compare row numbers against its bottom to know when to
     * stop.
     */
    protected final ByteSink buffer = new ByteSink();
    protected int initialTransparent = 0;
    /**
     * The pixel value treated as transparent when useTransparency is on.
     */
    protected int transparentKey = 0;
    /**
     * The color that mapTransparent puts in place of the transparent key.
     */
    protected int replacementColor = 0;
    private final int width;
    private final int height;

    protected Ditherer(int width, int height, int bits, ByteSink source, PixelSink sink, ColorConverter palette) {
        this.sink = sink;
        this.width = width;
        this.height = height;
        source.copyTo(this.buffer);

        // Default palettes: 1 bit gives monochrome, 4 bits 16 grays and 8 bits 256 grays. Any
        // other depth with no palette throws.
        if (palette == null) {
            switch (bits) {
                case 1:
                    this.palette = PaletteFactory.monochromePalette();
                    break;
                case 4:
                    this.palette = PaletteFactory.grayscalePalette16(false);
                    break;
                case 8:
                    this.palette = PaletteFactory.grayscalePalette256(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            this.palette = palette;
        }

        // The indexer is built only after the palette is settled, because it searches that
        // palette.
        this.colorIndexer = new ColorIndexer(this.palette);
    }

    protected Ditherer(int width, int height, int bits, ByteSink source, PixelSink sink, boolean useTransparency, int initialTransparent, int transparentReplacement, ColorConverter palette) {
        this(width, height, bits, source.copy(), sink, palette);
        this.useTransparency = useTransparency;
        this.initialTransparent = initialTransparent;
        // The key and the replacement start out equal to their initial values. Only transparentKey
        // and replacementColor are read by the methods shown.
        this.transparentKey = initialTransparent;
        this.transparentReplacement = transparentReplacement;
        this.replacementColor = transparentReplacement;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static Ditherer createDitherer(int ditheringMethod, int bits, ColorConverter palette, int width, int height, ByteSink source, PixelSink sink, boolean useTransparency, int initialTransparent, int transparentReplacement) {
        Ditherer result;

        // Method 0 gives the cached nearest-color ditherer, which is not passed the palette
        // argument and so takes the default palette for bits. Method 1 gives error diffusion with
        // the given palette. Any other method throws.
        switch (ditheringMethod) {
            case 0:
                result = new CachedPaletteDitherer(width, height, source.copy(), bits, sink, useTransparency, initialTransparent, transparentReplacement);
                break;
            case 1:
                result = new ErrorDiffusionDitherer(width, height, source.copy(), bits, palette, sink, useTransparency, initialTransparent, transparentReplacement);
                break;
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }

        return result;
    }

    public static Ditherer createDitherer(int ditheringMethod, int bits, ColorConverter palette, int width, int height, ByteSink source, PixelSink sink) {
        // Transparency is off here, and the key and the replacement are both 0.
        return createDitherer(ditheringMethod, bits, palette, width, height, source.copy(), sink, false, 0, 0);
    }

    @Override
    public abstract void dither(ByteSink region, int[] buffer, PixelBuffer descriptor, PixelBuffer destination);

    /**
     * Returns replacementColor when transparency is on and the pixel equals the key; otherwise the
     * pixel is returned unchanged. For example, with key 0 and replacement 0xFFFFFFFF, a pixel of
     * 0 becomes 0xFFFFFFFF.
     */
    protected int mapTransparent(int pixel) {
        int result = pixel;

        if (this.useTransparency && pixel == this.transparentKey) {
            result = this.replacementColor;
        }

        return result;
    }
}
