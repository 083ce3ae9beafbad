/*
 * Edits the pixels of an abstract raster image whose data can be held in an `a` instance installed
 * as its data loader. Geometric operations (the numbered rotate-flip codes, free rotation, crop
 * and dither) build a new `a` and swap it in through `replaceDataLoader`, which also calls
 * `updateDimensions` and the `onCached` hook. Tonal operations (grayscale, binarize, brightness,
 * contrast, gamma) load or stream ARGB pixels, change them and save them back, and apply the same
 * change to the palette when one exists. Rotations and flips first fill a `PixelBufferLoader`
 * buffer through its `process` method, which falls back from ints to bytes to a stream when memory
 * runs short, and `CopyToCacheLoader` then moves that buffer into the new `a`.
 * `savePixelsInternal` turns an image that is not yet cached into a cached one on its first write,
 * and `onPaletteChanged` keeps that `a`'s palette in step.
 */
package com.belvovio.metadata.internal.c.a.cd;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.v;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.Y;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.aV;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.aZ;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.aa;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.ba;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.bj;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.h;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.t;
import com.belvovio.metadata.internal.c.a.cd.internal.jl.a;
import com.belvovio.metadata.internal.c.a.cd.internal.jl.b;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public abstract class RasterCachedImage extends RasterImage {
    protected RasterCachedImage() {
        super();
    }

    protected RasterCachedImage(IColorPalette palette) {
        super(palette);
    }

    /**
     * Called by `replaceDataLoader` after a new `a` is installed, with that `a`'s size, so
     * subclasses can adopt the new width and height, for example after a 90-degree turn or a crop.
     */
    protected abstract void updateDimensions(int newWidth, final int newHeight);

    /**
     * Hook run at the end of every `replaceDataLoader` call, even when the installed loader is
     * null; empty here.
     */
    protected void onCached() {
    }

    /**
     * True when the current data loader passes the `d.b` test against `a.class`, the same test
     * `savePixelsInternal` and `onPaletteChanged` use to choose between creating a new `a` and
     * writing into the existing one.
     */
    @Override
    public final boolean isCached() {
        return d.b(getDataLoader(), a.class);
    }

    @Override
    public final void cacheData() {
        aV.a(this, getBounds().Clone(), new aZ(this));
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public final void resize(int newWidth, int newHeight, ResizeType resizeOperation) {
        bj.a(this, newWidth, newHeight, resizeOperation);
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public final void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        bj.a(this, newWidth, newHeight, settings);
    }

    /**
     * Codes 14 and 0 return at once with the image untouched, and each remaining pair of codes
     * shares one loader, so the switch has seven outcomes. For the codes that pass (height, width)
     * the new image has its sides swapped; for example, a 300x200 image turned by `Rotate90Loader`
     * becomes 200x300.
     */
    @Override
    @SuppressWarnings("JavaDoc")
    public final void a(int rotateFlipType) {
        if (rotateFlipType == 14 || rotateFlipType == 0) {
            return;
        }

        // Kept outside the try so the finally block can dispose whichever loader was built,
        // including when `aV.a` or `renderWith` throws.
        PixelBufferLoader loader = null;
        try {
            switch (rotateFlipType) {
                case 1:
                case 15:
                    loader = new Rotate90Loader(getHeight(), getWidth());
                    break;

                case 2:
                case 12:
                    loader = new Rotate180Loader(getWidth(), getHeight());
                    break;

                case 3:
                case 13:
                    loader = new Rotate270Loader(getHeight(), getWidth());
                    break;

                case 4:
                case 10:
                    loader = new FlipHorizontalLoader(getWidth(), getHeight());
                    break;

                case 5:
                case 11:
                    loader = new TransposeLoader(getHeight(), getWidth());
                    break;

                case 6:
                case 8:
                    loader = new FlipVerticalLoader(getWidth(), getHeight());
                    break;

                case 7:
                case 9:
                    loader = new TransverseLoader(getHeight(), getWidth());
                    break;

                // Any code outside 0 to 15 lands here; the finally block still runs, but `loader`
                // is still null.
                default:
                    throw new ImageException("Unsupported rotate flip operation.");
            }

            // Runs `aV.a` over the full current bounds with the loader, whose `process` writes
            // each source pixel to its new place in the loader's buffer; only after that can
            // `renderWith` copy the buffer.
            aV.a(this, getBounds().Clone(), loader);

            // The new size comes from the loader, not from the image, because `updateDimensions`
            // is only told about it inside `renderWith` through `replaceDataLoader`.
            renderWith(loader.getWidth4(), loader.getHeight4(), loader);
        } finally {
            if (loader != null) {
                loader.dispose();
            }
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void rotate(float angle, boolean fitToRotatedBounds, Color background) {
        verifyNotDisposed();

        PixelBufferLoader loader = null;
        try {
            // After normalising the angle lies in [0, 360), so only 0 (or negative zero) is below
            // `Float.MIN_VALUE`, the smallest positive float; a full turn such as 720 therefore
            // returns early with no work.
            angle = RotateLoader.normalizeAngle(angle);
            if (angle < Float.MIN_VALUE) {
                return;
            }

            loader = RotateLoader.create(getWidth(), getHeight(), angle, fitToRotatedBounds, background.toArgb());

            aV.a(this, getBounds().Clone(), loader);

            renderWith(loader.getWidth4(), loader.getHeight4(), loader);
        } finally {
            if (loader != null) {
                loader.dispose();
            }
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void crop(Rectangle rectangle) {
        verifyNotDisposed();

        // Rejects empty rectangles and negative coordinates or sizes before the containment test.
        // For example, (-1, 0, 5, 5) fails here, while (90, 0, 20, 20) on a 100-wide image passes
        // here and fails the bounds check.
        if (rectangle.isEmpty()
                || (rectangle.getX() < 0) || (rectangle.getY() < 0)
                || (rectangle.getWidth() < 0) || (rectangle.getHeight() < 0)) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        } else if (!getBounds().contains(rectangle.Clone())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        }

        a dataLoader = null;
        try {
            // The new `a` is exactly the crop size. `CropLoader` shifts each incoming area by
            // minus the crop origin, so source pixel (x, y) lands at (x - left, y - top).
            dataLoader = new a(this, rectangle.getWidth(), rectangle.getHeight());

            aV.a(this, rectangle.Clone(), new CropLoader(dataLoader, new Point((-rectangle.getX()), (-rectangle.getY()))));
        } catch (RuntimeException e) {
            if (dataLoader != null) {
                dataLoader.dispose();
            }

            throw new ImageException("Can't clone cache image.", e);
        }

        replaceDataLoader(dataLoader);
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void dither(DitheringMethod method, int bitsPerPixel, IColorPalette colorPalette) {
        verifyNotDisposed();

        a dataLoader = null;
        try {
            dataLoader = new a(this, getWidth(), getHeight());

            // `pixelLoader` wraps the new `dataLoader` and is handed to the factory, so the
            // dithering loader's output ends up there.
            aZ pixelLoader = new aZ(dataLoader);
            com.belvovio.metadata.internal.c.a.cd.internal.fa.a ditheringLoader = com.belvovio.metadata.internal.c.a.cd.internal.fa.a.a(
                    method, bitsPerPixel, colorPalette, getWidth(), getHeight(), getBounds().Clone(), pixelLoader);

            // Streams the image's own pixels over the full bounds into the dithering loader;
            // reading comes from the old data while writing goes to the new `a`.
            loadPartialArgb32Pixels(getBounds().Clone(), ditheringLoader);
        } catch (RuntimeException e) {
            if (dataLoader != null) {
                dataLoader.dispose();
            }

            throw new ImageException("Can't perform dithering.", e);
        }
        replaceDataLoader(dataLoader);
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void grayscale() {
        verifyNotDisposed();

        try {
            aV.a(this, new Rectangle(0, 0, getWidth(), getHeight()).Clone(), new GrayscaleLoader(this));

            // `getFormatSpecificPalette` returns null when there is no palette, so images without
            // one skip this step. Palette entries go through the same `b.b` call as the pixels,
            // keeping indexed colours in line with them.
            IColorPalette palette = getFormatSpecificPalette();
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                b.b(entries);
                setFormatSpecificPalette(new ColorPalette(entries));
            }
        } catch (RuntimeException e) {
            throw new ImageException("Can't make image grayscale.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void binarizeFixed(byte threshold) {
        verifyNotDisposed();

        try {
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());

            int[] data = loadArgb32Pixels(area.Clone());
            // `& 0xFF` reads the signed byte as 0 to 255; for example, a byte of -128 becomes a
            // threshold of 128.
            thresholdPixels(data, threshold & 0xFF);

            IColorPalette palette = getFormatSpecificPalette();
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                thresholdPixels(entries, threshold & 0xFF);
                setFormatSpecificPalette(new ColorPalette(entries));
            }

            // The target rectangle starts at (0, 0) with the loaded size, so it covers the same
            // pixels `area` described.
            saveArgb32Pixels(new Rectangle(Point.getEmpty().Clone(), area.getSize().Clone()), data);
        } catch (RuntimeException e) {
            throw new ImageException("Can't binarize image.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void binarizeOtsu() {
        verifyNotDisposed();

        try {
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());

            int[] data = loadArgb32Pixels(area.Clone());
            // The threshold is computed by `b.a` from the loaded pixels themselves. The same value
            // then drives both the pixels and the palette entries, so the two stay consistent.
            byte threshold = b.a(data);

            thresholdPixels(data, threshold & 0xFF);

            IColorPalette palette = getFormatSpecificPalette();
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                thresholdPixels(entries, threshold & 0xFF);
                setFormatSpecificPalette(new ColorPalette(entries));
            }

            saveArgb32Pixels(new Rectangle(Point.getEmpty().Clone(), area.getSize().Clone()), data);
        } catch (RuntimeException e) {
            throw new ImageException("Can't binarize image.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void binarizeBradley(double thresholdRatio) {
        verifyNotDisposed();

        try {
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());

            int[] data = loadArgb32Pixels(area.Clone());
            b.a(data, area.getSize().Clone(), thresholdRatio);

            // Images that have a palette are also dithered with a two-entry monochrome palette at
            // the image's current bit depth, through the `dither` method above.
            if (getFormatSpecificPalette() != null) {
                IColorPalette monochromePalette = ColorPaletteHelper.createMonochrome();
                dither(DitheringMethod.ThresholdDithering, getBitsPerPixel(), monochromePalette);
            }

            saveArgb32Pixels(new Rectangle(Point.getEmpty().Clone(), area.getSize().Clone()), data);
        } catch (RuntimeException e) {
            throw new ImageException("Can't binarize image.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void adjustBrightness(int value) {
        verifyNotDisposed();

        try {
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());

            int[] data = loadArgb32Pixels(area.Clone());
            b.a(data, value);

            IColorPalette palette = getFormatSpecificPalette();
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                b.a(entries, value);
                setFormatSpecificPalette(new ColorPalette(entries));
            }

            saveArgb32Pixels(new Rectangle(Point.getEmpty().Clone(), area.getSize().Clone()), data);
        } catch (RuntimeException e) {
            throw new ImageException("Can't change brigthness.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void adjustContrast(float value) {
        verifyNotDisposed();

        try {
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());

            int[] data = loadArgb32Pixels(area.Clone());
            b.a(data, value);

            IColorPalette palette = getFormatSpecificPalette();
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                b.a(entries, value);
                setFormatSpecificPalette(new ColorPalette(entries));
            }

            saveArgb32Pixels(new Rectangle(Point.getEmpty().Clone(), area.getSize().Clone()), data);
        } catch (RuntimeException e) {
            throw new ImageException("Can't change contrast.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void adjustGamma(float red, float green, float blue) {
        verifyNotDisposed();

        try {
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());

            int[] data = loadArgb32Pixels(area.Clone());
            b.a(data, red, green, blue);

            IColorPalette palette = getFormatSpecificPalette();
            if (palette != null) {
                int[] entries = palette.getArgb32Entries();
                b.a(entries, red, green, blue);
                setFormatSpecificPalette(new ColorPalette(entries));
            }

            saveArgb32Pixels(new Rectangle(Point.getEmpty().Clone(), area.getSize().Clone()), data);
        } catch (RuntimeException e) {
            throw new ImageException("Can't perform gamma-correction.", e);
        }
    }

    @Override
    @SuppressWarnings("JavaDoc")
    public void adjustGamma(float gamma) {
        // One factor for all channels, for example `adjustGamma(2.2f)` runs `adjustGamma(2.2f,
        // 2.2f, 2.2f)`.
        adjustGamma(gamma, gamma, gamma);
    }

    /**
     * The writer creates its own `a` of the given size. Values written through it stay private
     * until its `a()` method hands that `a` to this image through `replaceDataLoader`.
     */
    public aa createPixelWriter(int width, int height) {
        return new CachedPixelWriter(this, width, height);
    }

    /**
     * Returns the image palette when one is set; otherwise it calls `aE.a` on this image and
     * returns null. The callers above treat null as "no palette to adjust".
     */
    public IColorPalette getFormatSpecificPalette() {
        if (getPalette() != null) {
            return getPalette();
        }

        aE.a(this);
        return null;
    }

    /**
     * Sets the palette only when one already exists; otherwise it calls `aE.a` instead, so it
     * never adds a palette to an image that had none.
     */
    public void setFormatSpecificPalette(IColorPalette value) {
        if (getPalette() != null) {
            setPalette(value);
        } else {
            aE.a(this);
        }
    }

    @Override
    protected final void savePixelsInternal(Rectangle area, int[] data) {
        if (!d.b(getDataLoader(), a.class)) {
            a cacheImage = null;
            try {
                cacheImage = new a(this, getWidth(), getHeight());
                // Copies the palette so the new `a` starts with the same colours as the image.
                cacheImage.setPalette(getPalette());

                if (Rectangle.op_Equality(area, getBounds())) {
                    cacheImage.saveArgb32Pixels(area.Clone(), data);
                } else {
                    aV.a(this, getBounds().Clone(), new aZ(cacheImage));
                    cacheImage.saveArgb32Pixels(area.Clone(), data);
                }
            } catch (RuntimeException e) {
                if (cacheImage != null) {
                    cacheImage.dispose();
                }
                // Disposes the partly built `a` and rethrows the original exception unchanged,
                // leaving the old data loader in place.
                throw e;
            }

            replaceDataLoader(cacheImage);
        } else if (data != null) {
            d.a(getDataLoader(), a.class).saveArgb32Pixels(area.Clone(), data);
        }
    }

    @Override
    protected void onPaletteChanged(IColorPalette oldPalette, IColorPalette newPalette) {
        if (d.b(getDataLoader(), a.class)) {
            d.a(getDataLoader(), a.class).setPalette(newPalette);
        }

        super.onPaletteChanged(oldPalette, newPalette);
    }

    /**
     * Maps each ARGB value to pure black or white by weighted luminance and keeps alpha. For
     * example, 0xFF808080 has a weighted sum of 128.0 (the weights add up to 1): with threshold
     * 127 it becomes 0xFFFFFFFF, and with threshold 128 it becomes 0xFF000000, because the test is
     * strictly greater.
     */
    private void thresholdPixels(int[] values, int threshold) {
        final double RED_LUMA = 0.2126d;
        final double GREEN_LUMA = 0.7152d;
        final double BLUE_LUMA = 0.0722d;

        for (int i = 0; i < values.length; i++) {
            int alpha = ((values[i] >> 24) & 0xFF);
            int red = ((values[i] >> 16) & 0xFF);
            int green = ((values[i] >> 8) & 0xFF);
            int blue = (values[i] & 0xFF);
            // `& 0xFF` keeps the result in 0 to 255 before the comparison.
            int luminance = d.b((RED_LUMA * red) + (GREEN_LUMA * green) + (BLUE_LUMA * blue)) & 0xFF;

            if (luminance > threshold) {
                blue = 0xFF;
                green = 0xFF;
                red = 0xFF;
            } else {
                blue = 0x00;
                green = 0x00;
                red = 0x00;
            }

            // Alpha is put back from the original value, so transparency survives binarization.
            values[i] = (((alpha & 0xFF) << 24) | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
        }
    }

    /**
     * Order matters: the loader is installed first, then the subclass learns the new size from it,
     * then `onCached` runs. A null `cache` still clears the loader and fires the hook, but does
     * not change the dimensions.
     */
    private void replaceDataLoader(a cache) {
        setDataLoader_Rename_Namesake(cache);

        if (cache != null) {
            updateDimensions(cache.getWidth(), cache.getHeight());
        }
        onCached();
    }

    /**
     * Builds a fresh `a` of the target size with the current palette. The full rectangle is passed
     * to `ba.a` together with a `CopyToCacheLoader` that moves the buffered pixels into it. If
     * that fails, the new `a` is disposed and the exception rethrown with the old loader still
     * active.
     */
    private void renderWith(int width, int height, PixelBufferLoader bufferLoader) {
        a imageCache = new a(this, width, height);

        try {
            imageCache.setPalette(getPalette());
            Y loader = new CopyToCacheLoader(bufferLoader, imageCache);

            ba.a(new Rectangle(0, 0, width, height), loader);
        } catch (RuntimeException e) {
            imageCache.dispose();

            throw e;
        }

        replaceDataLoader(imageCache);
    }

    /**
     * Destination buffer for the fixed rotate and flip loaders and for `RotateLoader`. Exactly one
     * of `pixels`, `bytes` or `stream` is non-null after construction, and every subclass and
     * `CopyToCacheLoader` branch on them in that same order.
     */
    private abstract static class PixelBufferLoader extends DisposableObject
            implements IPartialArgb32PixelLoader {
        private final int width;
        private final int height;
        private final int[] pixels;
        /**
         * Four bytes per pixel, used only when the `int` array could not be allocated.
         */
        private byte[] bytes;
        /**
         * Last fallback, sized like `bytes`; it is the only buffer released in
         * `releaseManagedResources`.
         */
        private StreamContainer stream;

        protected PixelBufferLoader(int dstWidth, int dstHeight) {
            super();

            width = dstWidth;
            height = dstHeight;
            // For example, 1000x800 asks for 800000 ints, or 3200000 bytes when the byte fallback
            // is used.
            int bufferSize = dstWidth * dstHeight;

            // try allocate memory for new image data
            pixels = allocateInts(bufferSize);

            // if not enough memory for ints - try create bytes
            if (pixels == null) {
                bufferSize *= 4;
                bytes = allocateBytes(bufferSize);
                // if not enough memory for bytes - create stream
                if (bytes == null) {
                    // Positioned at its start so the first writes begin at offset 0; later writes
                    // seek to explicit offsets anyway.
                    stream = Cache.a(bufferSize);
                    stream.seekBegin();
                }
            }
        }

        @SuppressWarnings("JavaDoc")
        public final int[] getPixels() {
            return pixels;
        }

        @SuppressWarnings("JavaDoc")
        public final byte[] getBytes() {
            return bytes;
        }

        @SuppressWarnings("JavaDoc")
        public final StreamContainer getStream() {
            return stream;
        }

        @SuppressWarnings("JavaDoc")
        public final int getWidth4() {
            return width;
        }

        @SuppressWarnings("JavaDoc")
        public final int getHeight4() {
            return height;
        }

        /**
         * Receives one chunk of source ARGB pixels in row order for `area`. Each implementation
         * writes them into the destination buffer at the transformed positions.
         */
        @Override
        public abstract void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize);

        @Override
        protected void releaseManagedResources() {
            if (stream != null) {
                stream.dispose();
            }

            super.releaseManagedResources();
        }

        /**
         * Turns an `OutOfMemoryError` into a null result, which the constructor reads as "try the
         * next, smaller-footprint storage".
         */
        private static int[] allocateInts(int count) {
            int[] result = null;
            try {
                result = h.b(count);
            } catch (OutOfMemoryError ignored) {
            }

            return result;
        }

        private static byte[] allocateBytes(int count) {
            byte[] result = null;
            try {
                result = h.a((long) count);
            } catch (OutOfMemoryError ignored) {
            }

            return result;
        }
    }

    /**
     * Built with the source height as its width, it writes each source pixel (x, y) to destination
     * column (width - y - 1), row x.
     */
    private static class Rotate90Loader extends PixelBufferLoader {
        public Rotate90Loader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int width = getWidth4(); // dstWidth

            int partWidth = area.getWidth(); // partial height
            int partHeight = area.getHeight(); // partial width

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[(width - (y + yStart) - 1) + (x + xStart) * width] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                // Same index as the int branch, multiplied by 4 into the byte buffer, since each
                // pixel takes four bytes there.
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, (((width - (y + yStart) - 1) + (x + xStart) * width) * 4));
                    }
                }
            } else {
                // Stream branch: seeks to the byte offset of each pixel separately, because
                // neighbouring source pixels land in different destination rows.
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = (width - (y + yStart) - 1) + (x + xStart) * width;
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Swaps the axes: source pixel (x, y) goes to destination column y, row x. For a 3x2 source,
     * with a destination 2 wide, pixel (2, 1) lands at index 1 + 2*2 = 5.
     */
    private static class TransposeLoader extends PixelBufferLoader {
        public TransposeLoader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int width = getWidth4(); // dstWidth

            int partWidth = area.getWidth(); // partial height
            int partHeight = area.getHeight(); // partial width

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    // Absolute source row, which becomes the destination column; hoisted out of
                    // the inner loop because it does not change along a row.
                    int yCached = y + yStart;
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[yCached + (x + xStart) * width] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < partHeight; y++) {
                    int yCached = y + yStart;
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, ((yCached + (x + xStart) * width) * 4));
                    }
                }
            } else {
                for (int y = 0; y < partHeight; y++) {
                    int yCached = y + yStart;
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = yCached + (x + xStart) * width;
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Source pixel (x, y) goes to destination column y, row (height - x - 1). For a 3x2 source the
     * destination is 2x3: pixel (0, 0) goes to index 0 + 2*2 = 4, the bottom-left corner.
     */
    private static class Rotate270Loader extends PixelBufferLoader {
        public Rotate270Loader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int width = getWidth4(); // dstWidth
            int height = getHeight4(); // dstHeight

            int partWidth = area.getWidth(); // partial height
            int partHeight = area.getHeight(); // partial width

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[(y + yStart) + (height - (x + xStart) - 1) * width] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, (((y + yStart) + (height - (x + xStart) - 1) * width) * 4));
                    }
                }
            } else {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = (y + yStart) + (height - (x + xStart) - 1) * width;
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the size and mirrors rows: source row y goes to row (height - y - 1). For a height of
     * 4, row 0 becomes row 3 and row 3 becomes row 0; columns do not move.
     */
    private static class FlipVerticalLoader extends PixelBufferLoader {
        public FlipVerticalLoader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int width = getWidth4(); // dstWidth
            int height = getHeight4(); // dstHeight

            int partWidth = area.getWidth(); // == srcWidth
            int partHeight = area.getHeight(); // == srcHeight

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[(x + xStart) + (height - (y + yStart) - 1) * width] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, (((x + xStart) + (height - (y + yStart) - 1) * width) * 4));
                    }
                }
            } else {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = (x + xStart) + (height - (y + yStart) - 1) * width;
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Keeps the size and mirrors columns: source column x goes to column (width - x - 1) in the
     * same row. For a width of 5, column 1 becomes column 3.
     */
    private static class FlipHorizontalLoader extends PixelBufferLoader {
        public FlipHorizontalLoader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int height = getHeight4(); // dstHeight

            int width = getWidth4(); // dstWidth
            int partWidth = area.getWidth(); // == srcWidth
            int partHeight = area.getHeight(); // == srcHeight

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[(width - (x + xStart) - 1) + (y + yStart) * width] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, (((width - (x + xStart) - 1) + (y + yStart) * width) * 4));
                    }
                }
            } else {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = (width - (x + xStart) - 1) + (y + yStart) * width;
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Mirrors both axes. For a 4x3 image, pixel (0, 0) goes to index 3 + 2*4 = 11, the last slot,
     * and pixel (3, 2) goes to index 0, the first.
     */
    private static class Rotate180Loader extends PixelBufferLoader {
        public Rotate180Loader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int height = getHeight4();
            int width = getWidth4();

            int partWidth = area.getWidth(); // == srcWidth
            int partHeight = area.getHeight(); // == srcHeight

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[(width - (x + xStart) - 1) + ((height - (y + yStart) - 1) * width)] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, (((width - (x + xStart) - 1) + ((height - (y + yStart) - 1) * width)) * 4));
                    }
                }
            } else {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = (width - (x + xStart) - 1) + ((height - (y + yStart) - 1) * width);
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Source pixel (x, y) goes to destination column (width - y - 1), row (height - x - 1), which
     * combines the transpose with a 180-degree turn. For a 3x2 source, giving a 2x3 destination,
     * pixel (0, 0) lands at index 1 + 2*2 = 5.
     */
    private static class TransverseLoader extends PixelBufferLoader {
        public TransverseLoader(int dstWidth, int dstHeight) {
            super(dstWidth, dstHeight);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int width = getWidth4(); // dstWidth
            int height = getHeight4(); // dstHeight

            int partWidth = area.getWidth(); // partial height
            int partHeight = area.getHeight(); // partial width

            int counter = 0;
            int yStart = area.getTop();
            int xStart = area.getLeft();

            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            if (pixels != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        pixels[(width - (y + yStart) - 1) + ((height - (x + xStart) - 1) * width)] = data[counter++];
                    }
                }
            } else if (bytes != null) {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        t.a(data[counter++], bytes, (((width - (y + yStart) - 1) + ((height - (x + xStart) - 1) * width)) * 4));
                    }
                }
            } else {
                for (int y = 0; y < partHeight; y++) {
                    for (int x = 0; x < partWidth; x++) {
                        // [dstIndex] = [srcIndex]
                        int dstIndex = (width - (y + yStart) - 1) + ((height - (x + xStart) - 1) * width);
                        StreamContainer stream = getStream();
                        stream.seek(((dstIndex * 4)), 0);
                        stream.write(com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[counter++]), 0, 4);
                    }
                }
            }
        }
    }

    /**
     * Stores the angle in radians and produces the output by inverse mapping: each destination
     * pixel looks up the source pixel it came from, so the result has no holes.
     */
    private static class RotateLoader extends PixelBufferLoader {
        private final float angle;
        private final int background;

        @SuppressWarnings("JavaDoc")
        private RotateLoader(int dstWidth, int dstHeight, double angle, int background) {
            super(dstWidth, dstHeight);

            // Degrees are turned into radians once here; for example, 90 becomes about 1.5708.
            this.angle = (float) ((angle * Math.PI) / 180d);
            this.background = background;
        }

        /**
         * The angle is in degrees. With fitting, the destination size comes from `rotatedSize`;
         * without it, the destination keeps the source size, and parts that turn outside it are
         * lost.
         */
        public static RotateLoader create(int width, int height, float angle, boolean fitToRotatedBounds, int background) {
            if (fitToRotatedBounds) {
                Size dstSize = rotatedSize(width, height, angle).Clone();

                return new RotateLoader(dstSize.getWidth(), dstSize.getHeight(), angle, background);
            } else {
                return new RotateLoader(width, height, angle, background);
            }
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            int width = getWidth4(); // dstWidth
            int height = getHeight4(); // dstHeight

            int srcWidth = area.getWidth();
            int srcHeight = area.getHeight();

            int counter = 0;
            int[] pixels = getPixels();
            byte[] bytes = getBytes();
            int[] srcLines = buildRowOffsets(area.getWidth(), area.getHeight());

            int centerX = width / 2;
            int centerY = height / 2;

            int centerSrcX = srcWidth / 2;
            int centerSrcY = srcHeight / 2;

            // Sine and cosine of the negated angle turn each destination offset back into source
            // space, around the two centres computed above.
            double sin = bE.g(-angle);
            double cos = bE.h(-angle);

            if (pixels != null) {
                for (int i = 0; i < height; i++) {
                    double dy = i - centerY;

                    for (int j = 0; j < width; j++) {
                        double dx = j - centerX;

                        // Destination offsets from the destination centre are rotated and then
                        // moved to the source centre. For example, at 90 degrees with a 4x2 source
                        // fitted to 2x4, destination (1, 2) gives dx = 0 and dy = 0, which maps to
                        // source (2, 1), the source centre.
                        int srcX = d.e(bE.d((cos * dx - sin * dy) + centerSrcX));
                        int srcY = d.e(bE.d((sin * dx + cos * dy) + centerSrcY));
                        // Lookups that fall outside the source take the background colour; at
                        // non-right angles this fills the corners.
                        if ((srcX >= 0) && (srcX < srcWidth) && (srcY >= 0) && (srcY < srcHeight)) {
                            pixels[counter++] = data[srcLines[srcY] + srcX];
                        } else {
                            pixels[counter++] = background;
                        }
                    }
                }
            } else if (bytes != null) {
                // The background bytes are computed once, outside the loop, and copied into each
                // uncovered slot.
                byte[] backBytes = t.a(background);

                for (int i = 0; i < height; i++) {
                    double dy = i - centerY;

                    for (int j = 0; j < width; j++) {
                        double dx = j - centerX;

                        int srcX = d.e(bE.d((cos * dx - sin * dy) + centerSrcX));
                        int srcY = d.e(bE.d((sin * dx + cos * dy) + centerSrcY));
                        if ((srcX >= 0) && (srcX < srcWidth) && (srcY >= 0) && (srcY < srcHeight)) {
                            t.a(data[srcLines[srcY] + srcX], bytes, (counter << 2));
                        } else {
                            v.a(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(backBytes), 0,
                                    com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(bytes), counter << 2, 4);
                        }
                        counter++;
                    }
                }
            } else {
                byte[] backBytes = com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(background);

                for (int i = 0; i < height; i++) {
                    double dy = i - centerY;

                    for (int j = 0; j < width; j++) {
                        double dx = j - centerX;

                        int srcX = d.e(bE.d((cos * dx - sin * dy) + centerSrcX));
                        int srcY = d.e(bE.d((sin * dx + cos * dy) + centerSrcY));

                        byte[] values;

                        if ((srcX >= 0) && (srcX < srcWidth) && (srcY >= 0) && (srcY < srcHeight)) {
                            values = com.belvovio.metadata.internal.c.a.cd.internal.N.t.b(data[srcLines[srcY] + srcX]);
                        } else {
                            values = backBytes;
                        }

                        StreamContainer stream = getStream();
                        stream.seek(counter << 2, 0);
                        stream.write(values, 0, 4);
                        counter++;
                    }
                }
            }
        }

        /**
         * Brings any angle into [0, 360) by whole turns; for example, -90 becomes 270 and 725
         * becomes 5.
         */
        public static float normalizeAngle(float value) {
            float angle = value;
            if (angle < 0) {
                do {
                    angle += 360;
                }
                while (angle < 0);
            } else {
                while (angle >= 360) {
                    angle -= 360;
                }
            }

            return angle;
        }

        /**
         * Folds an angle in [0, 360) to its acute equivalent in [0, 90], which gives the same
         * bounding box. For example, 200 becomes 160 and then 20, and 100 becomes 80.
         */
        private static float foldAngle(float angle) {
            float value = (angle <= 180) ? angle : (360 - angle);
            if (value > 90) {
                value = 180 - value;
            }

            return value;
        }

        /**
         * The bounding box of the turned image is w*cos + h*sin wide and w*sin + h*cos tall, using
         * the folded angle. For example, 100x50 at 90 degrees gives about 50x100, and at 0 degrees
         * stays 100x50.
         */
        private static Size rotatedSize(int srcWidth, int srcHeight, float angle) {
            float theta = (float) ((foldAngle(angle) * Math.PI) / 180.0);

            int height = d.e(bE.a(((srcWidth * bE.g(theta)) + (srcHeight * bE.h(theta)))));
            int width = d.e(bE.a(((srcWidth * bE.h(theta)) + (srcHeight * bE.g(theta)))));

            return new Size(width, height);
        }

        /**
         * Start index of each row in a row-major array. For example, width 4 and height 3 give [0,
         * 4, 8]; `process` adds srcX to these to read a pixel.
         */
        private static int[] buildRowOffsets(int width, int height) {
            int[] lines = new int[height];
            int linesCounter = 0;
            for (int i = 0; i < lines.length; i++) {
                lines[i] = linesCounter;
                linesCounter += width;
            }

            return lines;
        }
    }

    /**
     * Writes incoming pixels into a new `a` after moving each area by `offset`, which `crop` sets
     * to minus the crop origin.
     */
    private static class CropLoader implements IPartialArgb32PixelLoader {
        private final a cache;
        private final Point offset;

        CropLoader(a cachedImage, Point offset) {
            super();

            this.cache = cachedImage;
            // Holds its own `Point` and copies the argument's values into it, so later changes to
            // the caller's point do not move the crop.
            this.offset = new Point();

            offset.CloneTo(this.offset);
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            // save data to cache
            area.offset(offset.Clone());
            cache.saveArgb32Pixels(area.Clone(), data);
        }
    }

    /**
     * Collects pixels into a private `a` and installs it on the source image only when `a()` is
     * called. If it is disposed first, the collected pixels are dropped.
     */
    private static class CachedPixelWriter extends DisposableObject
            implements aa {
        private a cache;
        private final RasterCachedImage source;

        public CachedPixelWriter(RasterCachedImage source, int width, int height) {
            cache = new a(source, width, height);

            this.source = source;
        }

        @Override
        public void a(int[] values, Rectangle area, Point pixelOffset, Point zoomSize) {
            cache.saveArgb32Pixels(area.Clone(), values);
        }

        /**
         * Hands ownership of `cache` to the source image. Clearing the field stops
         * `releaseManagedResources` from disposing the `a` that is now in use; any later write
         * through the writer would hit null.
         */
        @Override
        public void a() {
            source.replaceDataLoader(cache);
            cache = null;
        }

        @Override
        protected void releaseManagedResources() {
            // release the cache if it was never handed over to the source image
            if (cache != null) {
                cache.dispose();
            }

            super.releaseManagedResources();
        }
    }

    /**
     * Copies rectangles from a `PixelBufferLoader` into the target `a`, reading whichever of the
     * three storage forms the buffer holds. The buffer's row stride is the target width, since
     * `renderWith` sizes the target from the buffer's own dimensions.
     */
    private static class CopyToCacheLoader implements Y {
        private final PixelBufferLoader buffer;
        private final a target;

        private CopyToCacheLoader(PixelBufferLoader buffer, a target) {
            this.buffer = buffer;
            this.target = target;
        }

        @Override
        public void a(Rectangle area) {
            int areaWidth = area.getWidth();
            int areaHeight = area.getHeight();

            int areaLeft = area.getLeft();
            int areaTop = area.getTop();

            int targetWidth = target.getWidth();
            int targetHeight = target.getHeight();

            // save area from buffer to cache image
            if (buffer.getPixels() != null) {
                // When the area is the whole target, the whole `int` buffer is saved in one call
                // with no per-pixel copy.
                if((areaLeft == 0) && (areaTop == 0)
                    && (areaWidth == targetWidth) && (areaHeight == targetHeight)) {
                    target.saveArgb32Pixels(area.Clone(), buffer.getPixels());
                }
                else {
                    // For a partial area, rows are copied out with stride `targetWidth`. For
                    // example, area (2, 1, 3, 2) in a 5-wide buffer reads indices 7 to 9 and 12 to
                    // 14.
                    int[] partBuffer = h.b(areaWidth * areaHeight, true);

                    int[] bufferArea = buffer.getPixels();
                    int partIndex;
                    for (int y = 0; y < areaHeight; y++) {
                        partIndex = y * areaWidth;
                        int bufferIndex = ((y + areaTop) * targetWidth);

                        for (int x = 0; x < areaWidth; x++) {
                            partBuffer[(x + partIndex)] = bufferArea[(x + areaLeft) + bufferIndex];
                        }
                    }

                    target.saveArgb32Pixels(area.Clone(), partBuffer);
                }
            } else if (buffer.getBytes() != null) {
                int[] partBuffer = new int[areaWidth * areaHeight];

                byte[] bufferArea = buffer.getBytes();
                int partIndex;
                for (int y = 0; y < areaHeight; y++) {
                    partIndex = y * areaWidth;
                    int bufferIndex = (y + areaTop) * targetWidth;

                    for (int x = 0; x < areaWidth; x++) {
                        // Byte offset = pixel index * 4; for pixel (x = 2, y = 1) in a 5-wide
                        // buffer this is (2 + 5) * 4 = 28.
                        partBuffer[(x + partIndex)] = t.c(bufferArea, (((x + areaLeft) + bufferIndex) * 4));
                    }
                }

                target.saveArgb32Pixels(area.Clone(), partBuffer);
            } else {
                byte[] partBuffer = new byte[4];
                int[] pixels = new int[areaWidth * areaHeight];

                // Reads through a separate `MemoryStream` built from `toBytes()` of the buffer's
                // stream, so seeks here leave that stream's position alone; the wrapper is
                // disposed in the finally block.
                StreamContainer stream = new StreamContainer(new MemoryStream(buffer.getStream().toBytes()), true);
                try {
                    int partIndex;
                    for (int y = 0; y < areaHeight; y++) {
                        partIndex = y * areaWidth;
                        int bufferIndex = (y + areaTop) * targetWidth;

                        for (int x = 0; x < areaWidth; x++) {
                            int bufferOffset = (((x + areaLeft) + bufferIndex) * 4);
                            int pixelPos = (x + partIndex);

                            stream.seek(bufferOffset, 0);
                            // A short read means the buffer holds less than four bytes at that
                            // pixel's offset; the copy stops with an `ImageException` instead of
                            // saving partial data.
                            if (stream.read(partBuffer) != partBuffer.length) {
                                throw new ImageException("Cannot read color data. Unable to continue execution.");
                            }

                            pixels[pixelPos] = com.belvovio.metadata.internal.c.a.cd.internal.N.t.e(partBuffer, 0);
                        }
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }

                target.saveArgb32Pixels(area.Clone(), pixels);
            }
        }
    }

    /**
     * Changes each chunk with `b.b` and saves it straight back to `source` at the same area, which
     * is how `grayscale` edits an image in place.
     */
    private static class GrayscaleLoader implements IPartialArgb32PixelLoader {
        private final RasterImage source;

        public GrayscaleLoader(RasterImage source) {
            super();

            this.source = source;
        }

        @Override
        public void process(Rectangle area, int[] data, Point pixelOffset, Point zoomSize) {
            b.b(data);
            source.saveArgb32Pixels(area.Clone(), data);
        }
    }
}
