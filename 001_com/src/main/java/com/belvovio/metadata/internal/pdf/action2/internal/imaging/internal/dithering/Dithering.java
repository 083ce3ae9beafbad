/*
 * Reduces pixel regions to a limited palette before handing them to a downstream PixelProcessor,
 * serving as the shared base and factory for the dithering variants. A constructor fixes the image
 * size, copies the bounds and settles on a palette: the caller's, or a default chosen by bits per
 * pixel. It then wraps that palette in a CachedPalette for repeated lookups. The create methods
 * pick the variant by a numeric method code. Subclasses implement process and use mapTransparent
 * so that a quantised colour equal to the transparent colour is swapped for the replacement
 * colour.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.pdf.action2.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.Palette;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.Point2;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.OptionsHolder;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixels.CachedPalette;

public abstract class Dithering extends DisposableBase implements OptionsHolder, PixelProcessor {
    /**
     * Downstream stage; subclasses pass each finished region to it.
     */
    protected final PixelProcessor next;
    /**
     * Transparency is off by default and is only switched on through the longer constructor.
     */
    protected boolean hasTransparentIndex = false;
    protected Rectangle2 bounds = new Rectangle2();
    protected int transparentIndex = 0;
    protected int transparentColor = 0;
    protected int replacementIndex = 0;
    protected int replacementColor = 0;
    private final int width;
    private final int height;
    /**
     * Null until setPixelFormat is called; getPixelFormat then falls back to the root scope.
     */
    private MemoryScope pixelFormat;
    protected Palette palette;
    protected CachedPalette colorMatcher;

    protected Dithering(int width, int height, int bitsPerPixel, Rectangle2 bounds, PixelProcessor next,
                        Palette palette) {
        this.next = next;
        this.width = width;
        this.height = height;
        // The caller's rectangle is copied into this instance's own bounds, so later changes to
        // the argument do not move these bounds.
        bounds.CloneTo(this.bounds);
        // With no palette given, 1, 4 and 8 bits get monochrome, 4-bit grey and 8-bit grey
        // palettes. Any other depth throws before a palette is set.
        if (palette == null) {
            switch (bitsPerPixel) {
                case 1:
                    this.palette = ColorUtils.createMonochrome();
                    break;
                case 4:
                    this.palette = ColorUtils.create4BitGrayscale(false);
                    break;
                case 8:
                    this.palette = ColorUtils.create8BitGrayscale(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else
            this.palette = palette;
        // Built from whichever palette won above, so nearest-colour lookups always match the
        // colours that are emitted.
        this.colorMatcher = new CachedPalette(this.palette);
    }

    protected Dithering(int width, int height, int bitsPerPixel, Rectangle2 bounds, PixelProcessor next,
                        boolean hasTransparentColor, int transparentColor, int replacementColor,
                        Palette palette) {
        // One argument feeds both transparentIndex and transparentColor, so the two always start
        // equal, as do replacementIndex and replacementColor.
        this(width, height, bitsPerPixel, bounds, next, palette);
        hasTransparentIndex = hasTransparentColor;
        transparentIndex = transparentColor;
        this.transparentColor = transparentColor;
        replacementIndex = replacementColor;
        this.replacementColor = replacementColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public final MemoryScope getPixelFormat() {
        return pixelFormat != null ? pixelFormat : MemoryScope.rootScope;
    }

    @Override
    public final void setPixelFormat(MemoryScope value) {
        pixelFormat = value;
    }

    /**
     * Method 0 gives nearest-colour mapping and method 1 gives error diffusion; any other code
     * throws. The palette argument is not passed for method 0, so that variant always uses the
     * default palette for bitsPerPixel.
     */
    public static Dithering create(int method, int bitsPerPixel, Palette palette, int width, int height,
                                   Rectangle2 bounds, PixelProcessor next, boolean hasTransparentColor,
                                   int transparentColor,
            int replacementColor) {
        switch (method) {
            case 0:
                return new NearestColorDithering(width, height, bounds, bitsPerPixel, next, hasTransparentColor,
                        transparentColor,
                        replacementColor);
            case 1:
                return new ErrorDiffusionDithering(width, height, bounds, bitsPerPixel, palette, next,
                        hasTransparentColor, transparentColor, replacementColor);
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
    }

    public static Dithering create(int method, int bitsPerPixel, Palette palette, int width, int height,
                                   Rectangle2 bounds,
            PixelProcessor next) {
        // Same as the full factory with transparency disabled and both colours set to 0.
        return create(method, bitsPerPixel, palette, width, height, bounds, next, false, 0, 0);
    }

    @Override
    public abstract void process(Rectangle2 region, int[] pixels, Point2 firstPixel, Point2 lastPixel);

    /**
     * Returns the colour unchanged unless transparency is enabled and it equals transparentColor
     * exactly, including alpha. In that case it returns replacementColor.
     */
    protected int mapTransparent(int color) {
        int result = color;
        if (hasTransparentIndex && (color == transparentColor)) {
            result = replacementColor;
        }

        return result;
    }
}
