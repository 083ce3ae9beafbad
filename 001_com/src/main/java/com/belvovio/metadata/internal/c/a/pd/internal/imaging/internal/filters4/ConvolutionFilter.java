/*
 * Convolves each tile's red, green and blue channels with a square kernel that subclasses build in
 * createKernel. The result is then scaled, shifted and clamped, and each pixel keeps its alpha.
 * onPrepare builds the kernel, so apply relies on onPrepare having run first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.LinearOptions;

/// <summary>
/// Processes convolution on the surface image.
/// </summary>
public abstract class ConvolutionFilter extends TiledFilter {
    private double[][] kernel;

    protected ConvolutionFilter(FilterOptions filterOptions) {
        super(filterOptions);
    }

    @Override
    public void onPrepare() {
        // The kernel is built before the base preparation runs, so it exists by the time tiles are
        // processed.
        this.kernel = createKernel();
        super.onPrepare();
    }

    protected abstract double[][] createKernel();

    @Override
    protected void apply(PixelBuffer src, PixelBuffer dst) {
        Rectangle2 clipRect = getRegion().Clone();
        // The options given to the constructor must be LinearOptions, or this cast throws
        // ClassCastException.
        LinearOptions options = (LinearOptions) this.filterOptions;
        // This is the number of rows the source buffer holds, used to skip neighbours below its
        // last row.
        int lHeight = src.size() / clipRect.getWidth();
        // The kernel's half-width comes from its first row: a 3-wide kernel gives 1 and a 5-wide
        // kernel gives 2.
        int x00 = (this.kernel[0].length - 1) / 2;
        int tileHeight = getRegion().getHeight();
        int tileWidth = getRegion().getWidth();
        double[][] kernel = this.kernel;

        for (int y = 0; y < tileHeight; ++y) {
            for (int x = 0; x < tileWidth; ++x) {
                double r = 0.0;
                double g = 0.0;
                double b = 0.0;
                int lIdx = y * tileWidth + x;

                // kx is the vertical offset and ky the matching kernel row. kx2 is the horizontal
                // offset, so kCount is the neighbour's row-major index.
                for (int kx = -x00; kx <= x00; ++kx) {
                    int ky = kx + x00;

                    for (int kx2 = -x00; kx2 <= x00; ++kx2) {
                        int kCount = lIdx + kx2 + kx * tileWidth;
                        // Neighbours outside the bounds are skipped instead of clamped, which
                        // darkens the result near the edges.
                        if (kCount >= 0 && x + kx2 >= 0 && x + kx2 < tileWidth && y + kx < lHeight) {
                            double dv = kernel[ky][kx2 + x00];
                            int p0 = src.getPixel(kCount);
                            r += (p0 >> 16 & 255) * dv;
                            g += (p0 >> 8 & 255) * dv;
                            b += (p0 & 255) * dv;
                        }
                    }
                }

                r *= options.getScale();
                r += options.getShift();
                g *= options.getScale();
                g += options.getShift();
                b *= options.getScale();
                b += options.getShift();
                // Values are clamped to 0..255 after scale and shift; for example, a red total of
                // 300 with scale 1 and shift 0 becomes 255.
                r = r > 255.0 ? 255.0 : (r < 0.0 ? 0.0 : r);
                g = g > 255.0 ? 255.0 : (g < 0.0 ? 0.0 : g);
                b = b > 255.0 ? 255.0 : (b < 0.0 ? 0.0 : b);
                int cr = TypeCast.doubleToByteMasked(r);
                int cg = TypeCast.doubleToByteMasked(g);
                int cb = TypeCast.doubleToByteMasked(b);
                // Shift binds tighter than &, so the source pixel contributes only its alpha byte
                // and the colour bytes are replaced.
                dst.setPixel(lIdx, src.getPixel(lIdx) & 255 << 24 | (cr & 255) << 16 | (cg & 255) << 8 | cb & 255);
            }
        }

    }
}
