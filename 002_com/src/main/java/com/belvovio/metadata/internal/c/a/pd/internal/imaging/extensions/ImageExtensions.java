/*
 * Converts pixels between java.awt BufferedImage objects and the library's raster images. fromJava
 * reads ARGB pixels from a rectangle of a BufferedImage. It writes them into a new raster image
 * whose options class is looked up by name in Image's package. toJava works in the other
 * direction. An image that is not a RasterImage is first saved to a temporary file with those
 * options and loaded back as a raster clone. Its pixels are then streamed in chunks into a
 * TYPE_INT_ARGB BufferedImage by the nested loader. That loader places each chunk relative to the
 * requested rectangle. Any clone is disposed and its temporary file deleted once the copy ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.files.TempFileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.sources.StreamSource;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Extension. Class contains extended functional for {@link Image} class.
 */
public final class ImageExtensions {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ImageExtensions() {
    }

    /**
     * Creates the {@link Image} from {@link BufferedImage} instance.
     *
     * @param image  An image.
     * @param bounds A boundaries rectangle of required pixels.
     * @return An {@link Image} instance.
     * @throws FrameworkException
     */
    public static RasterImage fromJava(BufferedImage image, Rectangle bounds) {
        RasterImage result = null;
        // Reads only the bounded region into a row-major ARGB array with a row stride of the
        // bounds width. For bounds (5, 5, 100, 50), the array holds 5000 ints and index 0 is
        // source pixel (5, 5).
        int[] pixels = image.getRGB(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), null, 0, bounds.getWidth());
        try {
            // The options class is resolved by its fully qualified name under Image's package.
            // Reflection failures are rethrown as FrameworkException with the same message.
            Class<?> optionsType = Class.forName(Image.class.getPackage().getName() + ".imageoptions.PngOptions");
            if (optionsType == null) {
                optionsType = Class.forName(Image.class.getPackage().getName() + ".imageoptions.BmpOptions");
            }

            if (optionsType == null) {
                throw new FrameworkException("PNG/BMP image is unsupported.");
            }
            // newInstance needs an accessible no-argument constructor. Otherwise the
            // IllegalAccessException or InstantiationException caught below is raised.
            ImageOptionsBase imageOptions = (ImageOptionsBase) optionsType.newInstance();
            imageOptions.setSource(new StreamSource());
            // The new image is sized to the bounds, not to the source, so its pixel (0, 0) matches
            // the bounds' top-left corner.
            result = (RasterImage) Image.create(imageOptions, bounds.getWidth(), bounds.getHeight());
            // The destination starts at the origin because the pixel array holds only the bounded
            // region.
            result.saveArgb32Pixels(new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight()), pixels);
        } catch (IllegalAccessException ex) {
            throw new FrameworkException("PNG/BMP image is unsupported.", ex);
        } catch (InstantiationException ex) {
            throw new FrameworkException("PNG/BMP image is unsupported.", ex);
        } catch (ClassNotFoundException ex) {
            throw new FrameworkException("PNG/BMP image is unsupported.", ex);
        }
        return result;
    }

    /**
     * Creates the {@link Image} from {@link BufferedImage} instance.
     *
     * @param image An image.
     * @return An {@link Image} instance.
     * @throws FrameworkException
     */
    public static RasterImage fromJava(BufferedImage image) {
        // Copies the whole BufferedImage by passing a rectangle anchored at (0, 0) with its full
        // size.
        return fromJava(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    }

    /**
     * Creates a {@link BufferedImage} from {@link Image} instance.
     *
     * @param image An image.
     * @return A {@link BufferedImage} instance.
     * @throws FrameworkException
     */
    public static BufferedImage toJava(Image image) {
        // Uses the image's own bounds, so every pixel is copied.
        return toJava(image, image.getBounds());
    }

    /**
     * Creates a {@link BufferedImage} from {@link Image} instance.
     *
     * @param image      An image.
     * @param imageRect  A boundaries rectangle of required pixels.
     * @return A {@link BufferedImage} instance.
     * @throws FrameworkException
     */
    public static BufferedImage toJava(Image image, Rectangle imageRect) {
        if (image == null)
            throw new NullPointerException("Parameter image must be not null!");
        RasterImage imageClone = null;
        String tempFileName = null;
        // RasterImage inputs are read directly. Any other Image is round-tripped through a
        // temporary file to get a raster copy.
        if (!(image instanceof RasterImage)) {
            // The path is created before the try so that the error handler and the finally block
            // below can delete the file.
            tempFileName = TempFileUtils.createTempFilePath();
            try {
                Class<?> optionsType = Class.forName(Image.class.getPackage().getName() + ".imageoptions.PngOptions");
                if (optionsType == null) {
                    optionsType = Class.forName(Image.class.getPackage().getName() + ".imageoptions.BmpOptions");
                }

                if (optionsType == null) {
                    throw new FrameworkException("Non-rastered images is unsupported.");
                }

                image.save(tempFileName, (ImageOptionsBase) optionsType.newInstance());
                imageClone = (RasterImage) Image.load(tempFileName);
                // Reassigning image lets the shared code below cast it to RasterImage for both
                // cases.
                image = imageClone;
            } catch (RuntimeException ex) {
                // On a runtime failure the temporary file is removed here, because the finally
                // block further down is never reached from this block.
                File tempFile = new File(tempFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                throw ex;
            } catch (IllegalAccessException ex) {
                throw new FrameworkException("Non-rastered images is unsupported.", ex);
            } catch (InstantiationException ex) {
                throw new FrameworkException("Non-rastered images is unsupported.", ex);
            } catch (ClassNotFoundException ex) {
                throw new FrameworkException("Non-rastered images is unsupported.", ex);
            }
        }
        try {
            RasterImage rasterImage = (RasterImage) image;
            // The result has the size of the requested rectangle, not of the image. Pixel (0, 0)
            // of the result is the rectangle's top-left corner.
            BufferedImage result = new BufferedImage(imageRect.getWidth(), imageRect.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // The image pushes its pixels chunk by chunk into the loader, which writes each chunk
            // straight into result.
            rasterImage.loadPartialArgb32Pixels(imageRect, new BufferedImagePixelLoader(result, imageRect));
            return result;
        } finally {
            // Only a clone made above is disposed and its file deleted. A RasterImage supplied by
            // the caller is left untouched.
            if (imageClone != null) {
                imageClone.dispose();
                File tempFile = new File(tempFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * Receives partial ARGB pixel chunks and copies each one into the target BufferedImage. Chunk
     * coordinates are translated from image space into the space of the bounds rectangle.
     */
    static class BufferedImagePixelLoader implements IPartialArgb32PixelLoader {
        private BufferedImage image;
        private Rectangle bounds;

        public BufferedImagePixelLoader(BufferedImage image, Rectangle bounds) {
            this.image = image;
            this.bounds = bounds;
        }

        @Override
        public void process(Rectangle rectangle, int[] pixRowBuffer, Point from, Point to) {
            int width = this.image.getWidth();
            int height = this.image.getHeight();

            // Fast path: the chunk starts at the rectangle's corner and spans the whole target.
            // The entire buffer is then written in a single call with a stride of the image width.
            if (from.getY() == rectangle.getY() && from.getX() == rectangle.getX() &&
                    to.getX() - from.getX() == width && to.getY() - from.getY() == height) {
                this.image.setRGB(0, 0, width, height, pixRowBuffer, 0, width);
            } else {
                // Offsets are relative to the requested rectangle. For example, with rectangle
                // origin (10, 20), from (10, 25) and to (60, 30), the chunk lands at (0, 5) with
                // width 50 and height 5.
                int offsetX = from.getX() - rectangle.getX();
                int offsetY = from.getY() - rectangle.getY();
                int w = to.getX() - from.getX();
                int h = to.getY() - from.getY();
                // The stride is the chunk width w, so the buffer is read as h rows of w packed
                // pixels each.
                this.image.setRGB(offsetX, offsetY, w, h, pixRowBuffer, 0, w);
            }

        }
    }
}
