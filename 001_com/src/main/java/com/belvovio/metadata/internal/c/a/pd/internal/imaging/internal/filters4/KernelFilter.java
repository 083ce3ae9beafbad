/*
 * Filters an image by splitting its region into horizontal tiles, drawing each tile into a
 * complex-valued bitmap and combining those samples with a complex kernel laid out in a second
 * bitmap. Subclasses supply the kernel through createKernels, which onPrepare calls before the
 * base preparation. processImage walks the tiles, and processTile builds the sample bitmap and a
 * cached kernel bitmap. normalizeSamples combines the two, and applyKernelToPixels writes either
 * grey mask pixels or recoloured pixels back into the buffer. The result is returned as filter
 * segments that match the buffer type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p452.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.BitmapGraphicsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.ColorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.Complex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.NativeBitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ArrayAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BitMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FilterSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.ProcessOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.Enumerable;

/// <summary>
/// Provides a filter skeleton for custom kernel-based filters.
/// </summary>
public abstract class KernelFilter extends TiledFilter {
    /**
     * Opaque black and white in packed ARGB form.
     */
    public static final int BLACK = -16777216;
    public static final int WHITE = -1;
    private final ProcessOptions options;
    private Complex[][] kernels;
    /**
     * Holds the kernel laid out in a bitmap of the tile's sample count. It is kept across tiles
     * and disposed in releaseManagedResources.
     */
    private NativeBitmap kernelBitmap;

    protected KernelFilter(FilterOptions filterOptions) {
        super(filterOptions);
        // Options that are not ProcessOptions are rejected here, so options is never null
        // afterwards.
        this.options = TypeCast.tryCast(filterOptions, ProcessOptions.class);
        if (options == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    public void onPrepare() {
        this.kernels = createKernels();
        super.onPrepare();
    }

    protected abstract Complex[][] createKernels();

    @Override
    protected void releaseManagedResources() {
        if (kernelBitmap != null) {
            kernelBitmap.dispose();
        }
        super.releaseManagedResources();
    }

    @Override
    protected Enumerable<FilterSegment> processImage(PixelBuffer pixelBuffer) {
        int mHeight = kernels[0].length;
        // Tile height is twice the kernel height, capped at 128 rows when the kernel is shorter
        // than that.
        int tileHeight = mHeight < 128 ? MathUtils.min(mHeight * 2, 128) : mHeight * 2;
        Rectangle2 region = getRegion();
        int regHeight = region.getHeight();
        int tileOffsetY = region.getLeft();
        int stride = region.getTop();
        int tileWidth = region.getWidth();
        int h;
        // A uniform colour model uses fixed tiles. Otherwise the first tile tries to cover the
        // whole region plus one kernel height, so a 100-row region with a 5-row kernel is done in
        // one 105-row tile.
        if (getColorModel().isUniform()) {
            h = tileHeight;
        } else {
            h = regHeight + mHeight;
            if (h < tileHeight) {
                h = tileHeight;
            }
        }

        int y = 0;

        // Tiles overlap by the kernel height; only the upper part of each tile is written back.
        while (y < regHeight) {
            // Every tile after the first is flagged as partial in the shared options.
            if (y > 0) {
                options.setPartial(true);
            }

            // Near the bottom the tile shrinks to the rows left plus one kernel height, but never
            // below tileHeight.
            if (h > regHeight - y + mHeight) {
                h = MathUtils.max(regHeight - y + mHeight, tileHeight);
            }

            Rectangle2 rect = new Rectangle2(tileOffsetY, stride + y, tileWidth, h);
            processTile(pixelBuffer, rect, new Rectangle2(tileOffsetY, stride + y, tileWidth, h - mHeight));
            // y advances by h - mHeight; for example, 10-row tiles with a 5-row kernel step 5 rows
            // at a time.
            y += h - mHeight;
            // The colour model is advanced once per tile.
            getColorModel().advance();
        }

        // The returned segments depend on the buffer type. IntBuffer2 and ArrayBase give the
        // source buffer's regions, the latter through the inherited converter. Otherwise a single
        // segment covers the raw int array, or the list is empty when the array is not int[].
        if (pixelBuffer instanceof IntBuffer2) {
            return Enumerables.from(FilterSegment.class, getSourceBuffer().getRegions(true)).select(new Functions.Func1<BufferSegment<Integer>, FilterSegment>() {
                @Override
                public FilterSegment invoke(BufferSegment<Integer> segment) {
                    return TiledFilter.createSegment(segment);
                }
            });
        } else if (pixelBuffer instanceof IntArray) {
            return SystemArray.asList(new FilterSegment[]{new FilterSegment(getRegion(), (int[]) pixelBuffer.getArray())});
        } else if (pixelBuffer instanceof ArrayBase) {
            return Enumerables.from(int.class, getSourceBuffer().getRegions(true)).select(converter);
        } else {
            return (Enumerable) (TypeCast.isInstanceOf(pixelBuffer.getArray(), int[].class) ? SystemArray.asList(new FilterSegment[]{new FilterSegment(region, (int[]) pixelBuffer.getArray())}) : SystemArray.asList(new FilterSegment[0]));
        }
    }

    private void processTile(PixelBuffer pixelBuffer, Rectangle2 rect, Rectangle2 outputRect) {
        // The sample count is rounded up to a power of two, so a 10 by 30 tile gives 300 and
        // therefore 512. i is the buffer index of the tile's first row.
        int count = BitMath.nextPowerOfTwo(rect.getHeight() * rect.getWidth());
        int i = (rect.getTop() - getRegion().getTop()) * getRegion().getWidth();
        // The bitmap is filled with the colour from fromArgb(-1) before the pixels are drawn in
        // from index i.
        NativeBitmap bitmap = new NativeBitmap(getColorModel(), count, ColorFactory.fromArgb(-1));
        try {
            BitmapGraphics bitmapGraphics = BitmapGraphicsFactory.create(bitmap);
            bitmapGraphics.setSmoothing(true);
            bitmapGraphics.drawImage(pixelBuffer, i);
            bitmapGraphics.setBlending(true);
            // The kernel bitmap is reused while the sample count stays the same and rebuilt when
            // it changes.
            if (kernelBitmap != null && kernelBitmap.size() != count) {
                kernelBitmap.dispose();
                kernelBitmap = null;
            }

            if (kernelBitmap == null) {
                kernelBitmap = this.createScratchBitmap(count);
                BitmapGraphics kernelGraphics = BitmapGraphicsFactory.create(kernelBitmap);
                kernelGraphics.setSmoothing(false);
                kernelGraphics.setBlending(true);
            }

            this.normalizeSamples(bitmap, kernelBitmap);
            bitmapGraphics.setBlending(false);
            this.applyKernelToPixels(bitmap, pixelBuffer, outputRect, i);
        } finally {
            bitmap.dispose();
        }
    }

    private void normalizeSamples(ArrayAccessor<Complex> source, ArrayAccessor<Complex> scratchBitmap) {
        ProcessOptions pixelFilterOptions = (ProcessOptions) this.filterOptions;
        Complex _c = new Complex();
        Complex src = new Complex();
        Complex _t = new Complex();
        int l = source.size();

        for (int i = 0; i < l; ++i) {
            scratchBitmap.getElement(i).copyTo(_c);
            // Samples whose kernel value has zero magnitude are left unchanged.
            if (_c.getMagnitude() != 0.0) {
                source.getElement(i).copyTo(src);
                Complex.multiplyTo(_c, _c, _t);
                // With k the kernel value, each sample becomes src / |k| * (k² / (|k²| + scale)) *
                // shift, using scale and shift from the options.
                source.setElement(i, ((src.scaleInPlace(1.0 / _c.getMagnitude())).multiplyInPlace(_t.divideInPlace(_t.getMagnitude() + pixelFilterOptions.getScale()))).scaleInPlace(pixelFilterOptions.getShift()));
            }
        }

    }

    private void applyKernelToPixels(ArrayAccessor<Complex> samples, PixelBuffer pixelBuffer, Rectangle2 outputRect, int i) {
        int kernelWidth = kernels.length;
        int kernelHeight = kernels[0].length;
        int dWidth = outputRect.getWidth();
        int dHeight = outputRect.getHeight();
        int size = pixelBuffer.size();
        // The sample row is offset by the kernel height and the column by the kernel width, so
        // output pixel (x, y) reads the sample at (y + kernelHeight) * dWidth + x + kernelWidth.
        if (options.isMaskOutput()) {
            for (int y = 0; y < dHeight; ++y) {
                int rowStart = y * dWidth;
                int sampleRow = (y + kernelHeight) * dWidth;

                for (int index = 0; index < dWidth; ++index) {
                    int pixelIndex = rowStart + index + i;
                    // The whole method returns at the first index past the buffer, so no later
                    // rows are written.
                    if (pixelIndex >= size) {
                        return;
                    }

                    // Mask output writes an opaque grey pixel whose level is the sample magnitude,
                    // rounded and capped at 255.
                    byte val = TypeCast.doubleToByteMasked(MathUtils.min(MathUtils.round(MathUtils.abs(samples.getElement(sampleRow + index + kernelWidth).getMagnitude())), 255.0));
                    pixelBuffer.setPixel(pixelIndex, 0xff000000 | (val & 255) << 16 | (val & 255) << 8 | val & 255);
                }
            }

        } else {
            for (int y = 0; y < dHeight; ++y) {
                int rowStart = y * dWidth;
                int sampleRow = (y + kernelHeight) * dWidth;

                for (int index = 0; index < dWidth; ++index) {
                    int pixelIndex = rowStart + index + i;
                    if (pixelIndex >= size) {
                        return;
                    }

                    int pixel = pixelBuffer.getPixel(pixelIndex);
                    byte r = (byte) (pixel >> 16 & 255);
                    byte g = (byte) (pixel >> 8 & 255);
                    byte b = (byte) (pixel & 255);
                    // Each colour channel is scaled by the ratio of the sample magnitude to the
                    // pixel's mean level, capped at 255, and alpha is forced opaque. For example,
                    // a mean of 100 with magnitude 150 multiplies each channel by 1.5.
                    double gray = ((r & 255) + (g & 255) + (b & 255)) / 3.0;
                    double ratio = samples.getElement(sampleRow + index + kernelWidth).getMagnitude() / gray;
                    pixelBuffer.setPixel(pixelIndex, 0xff000000
                            | (TypeCast.doubleToByteMasked(MathUtils.min((r & 255) * ratio, 255.0)) & 255) << 16
                            | (TypeCast.doubleToByteMasked(MathUtils.min((g & 255) * ratio, 255.0)) & 255) << 8
                            | TypeCast.doubleToByteMasked(MathUtils.min((b & 255) * ratio, 255.0)) & 255);
                }
            }

        }
    }

    private NativeBitmap createScratchBitmap(int size) {
        NativeBitmap bitmap = new NativeBitmap(getColorModel(), size);
        int kernelWidth = kernels.length;
        int lHeight = kernels[0].length;
        int tileWidth = getRegion().getWidth();

        // Writes kernels[lY][lX] at row lX and column lY with the region width as row stride, so
        // the kernel sits in the bitmap's top-left corner.
        for (int lX = 0; lX < lHeight; ++lX) {
            int i = lX * tileWidth;

            for (int lY = 0; lY < kernelWidth; ++lY) {
                bitmap.setElement(i + lY, kernels[lY][lX]);
            }
        }
        return bitmap;
    }
}
