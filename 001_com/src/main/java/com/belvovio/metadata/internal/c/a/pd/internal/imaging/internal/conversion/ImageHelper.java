/*
 * Turns image streams into loadable ImageBase objects and copies pixels between raster images and
 * Bitmaps. The two loaders rewind the input, open a raster ImageSource, optionally resize it,
 * re-encode it through ImageCodec and load the rewound result. cropImage copies a rectangle one
 * row at a time. renderToBitmap and applyPalette copy a whole raster into a new ARGB Bitmap, the
 * latter through the ImageProcessor callback pipeline, and the caller owns every image returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.export.PixelCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingimaging.NibbleTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.ImageCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imagingapi.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Helper class for methods related to working with Image type.
 */
public final class ImageHelper {
    public static ImageBase loadImage(MemoryStream2 stream) {
        // Rewinds so the source is read from the start whatever the stream's current position is.
        // The cast throws ClassCastException when the created source is not an ImageSource.
        stream.setPosition(0);

        ImageSource source = (ImageSource) Image2.createSource(stream);
        DataStream encodedImage;
        try {
            encodedImage = ImageCodec.encode(source);
        } finally {
            // The source is closed even when encoding throws.
            source.close();
        }

        // Rewound so that load reads the encoded data from its first byte.
        encodedImage.setPosition(0);

        return ImageBase.load(encodedImage);
    }

    public static ImageBase loadImageResized(MemoryStream2 stream, RectangleF2 desiredSize) {
        stream.setPosition(0);

        ImageSource source = (ImageSource) Image2.createSource(stream);
        DataStream encodedImage;
        try {
            Size2 actualSize = source.getSize();
            // Resizes only when either dimension is off by more than about 5 percent. The desired
            // sizes are truncated to int, so 99.9 becomes 99.
            if (isSizeChanged(actualSize.getWidth(), desiredSize.getWidth()) || isSizeChanged(actualSize.getHeight(), desiredSize.getHeight())) {

                source.resize((int) desiredSize.getWidth(), (int) desiredSize.getHeight(), 10);
            }

            encodedImage = ImageCodec.encode(source);
        } finally {
            source.close();
        }

        encodedImage.setPosition(0);

        return ImageBase.load(encodedImage);
    }

    public static Bitmap cropImage(Bitmap image, Rectangle area) {
        // The loop bound is top plus height, so rows run from the top of the area to its bottom.
        int endy = area.getTop() + area.getHeight();
        // Uses one reusable row buffer. The source rectangle keeps the area's x and width and only
        // its y moves, while the destination y counts up from 0.
        int[] line = new int[area.getWidth()];
        Rectangle2 srcrect = new Rectangle2(area.getX(), 0, area.getWidth(), 1);
        Rectangle2 dstrect = new Rectangle2(0, 0, area.getWidth(), 1);
        Bitmap croppedImage = new Bitmap(area.getWidth(), area.getHeight(), image.getPixelFormat());
        // Resolution and palette are carried over so the cropped bitmap matches the source in DPI
        // and color lookup.
        croppedImage.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());

        NibbleTables palette = image.getPalette();
        croppedImage.setPalette(palette);

        ArgbPalette paletteArgb = null;
        // Palette entries are packed to ARGB ints for copyPixels; without a palette, null is
        // passed instead.
        if (palette != null) {
            int k = 0;
            Color2[] colors = palette.getEntries();
            int[] argb32 = new int[colors.length];
            for (Color2 color : colors)
                argb32[k++] = color.toArgb();

            paletteArgb = new ArgbPalette(argb32);
        }

        int j = 0;
        for (int i = area.getTop(); i < endy; i++, j++) {
            srcrect.setY(i);
            dstrect.setY(j);
            // Each row is read from the source and then written into the crop; for an area with
            // top 10 and height 3, rows 10..12 map to rows 0..2.
            PixelCopier.readPixels(image, line, srcrect);
            PixelCopier.copyPixels(croppedImage, line, dstrect, paletteArgb);
        }

        return croppedImage;
    }

    private static boolean isSizeChanged(float actual, float desired) {
        // The ratio is tested both ways. Actual 100 against desired 104 gives 0.962 and 1.04, so
        // no change; against 110, 100/110 is 0.909, which is below 0.95, so the result is true. A
        // desired size of 0 yields true whenever actual is positive.
        return ((actual / desired) < 0.95f) || (desired / actual < 0.95f);
    }

    /**
     * Renders image to ARGB bitmap.
     *
     * @return The image to be disposed.
     */
    @Deprecated
    public static ImageBase renderToBitmap(Image2 image) {
        if (!(image instanceof ImageSource)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }

        ImageSource raster = (ImageSource) image;
        // Loads every pixel in the bounds as packed ARGB32 before the target bitmap is allocated.
        int[] data = raster.loadArgb32Pixels(raster.getBounds());
        Bitmap bitmap = new Bitmap(raster.getWidth(), raster.getHeight());
        boolean canDispose = false;
        try {
            PixelCopier.copyPixels(bitmap, data, raster.getBounds(), raster.getPalette());
            // Set only after copying succeeds, so the bitmap is disposed on failure and otherwise
            // handed to the caller.
            canDispose = true;
        } finally {
            if (!canDispose) {
                bitmap.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Enforces application of the palette to a target image.
     *
     * @return The image to be disposed.
     */
    @Deprecated
    public static ImageBase applyPalette(Image2 image) {
        if (!(image instanceof ImageSource)) {
            throw new NotSupportedException("Only raster images are supported at the moment");
        }

        ImageSource raster = (ImageSource) image;
        Bitmap bitmap = new Bitmap(raster.getWidth(), raster.getHeight());

        PaletteProcessor processor = new PaletteProcessor(bitmap, raster.getPalette());
        // When getPremultiplyComponents is true, the palette processor is wrapped in a ColorMath
        // processor instead of being used directly.
        PixelProcessor proc = raster.getPremultiplyComponents()
                ? new ColorMath(processor)
                : processor;

        ImageProcessor instance = ImageProcessor.getInstance();
        // begin must come before process. Its second argument is the XOR of the two objects' hash
        // codes.
        instance.begin(raster, instance.hashCode() ^ raster.hashCode());
        instance.process(raster, raster.getBounds(), proc);

        return bitmap;
    }

    private ImageHelper() {
    }

    /**
     * Adapter that lets ImageProcessor fill the bitmap. Each callback copies its block of data
     * into the same region of the bitmap through the palette, and it ignores location and
     * canvasSize.
     */
    private static class PaletteProcessor implements PixelProcessor {
        private final Bitmap bitmap;
        private final Palette palette;

        PaletteProcessor(Bitmap bitmap, Palette palette) {
            this.bitmap = bitmap;
            this.palette = palette;
        }

        @Override
        public void process(Rectangle2 region, int[] data, Point2 location, Point2 canvasSize) {
            PixelCopier.copyPixels(bitmap, data, region, palette);
        }
    }
}
