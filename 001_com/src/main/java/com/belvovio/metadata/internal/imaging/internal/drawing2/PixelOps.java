/*
 * Tile-based pixel helpers for masking and clipping images. fillTransparent, selectByMask,
 * createMaskedImage and createIndexedImage all split their area into tiles sized by fitToMemory at
 * 4 bytes per pixel. They visit the tiles column by column, with the outer loop across and the
 * inner loop down, and clip the last tile in each direction to the bounds. The three that read a
 * PixelBuffer advance their read offset by the full tile size after every tile, so the buffer must
 * be laid out in that same tile order and stride. Most helpers finish with a DxfTableCollection
 * pass when the options are a spaceMode with a positive radius. drawWithClip and
 * createClipBackground instead render through ImageGraphics with a clip built from a GraphicsPath.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.memory.MemoryReserver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.masking.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.masking.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.ImageOptions;

public final class PixelOps {
    private PixelOps() {
    }

    /**
     * Paints the background colour over every source pixel whose mask pixel has zero RGB, then
     * rewrites only the tiles that changed.
     */
    public static void fillTransparent(ImageSource source, ImageSource mask, DictionaryEntry2 options) {
        int argb = options.getBackgroundColor().toArgb();
        Size2 tileSize = fitToMemory(source.getSize(), 4);
        Rectangle2 bounds = new Rectangle2(0, 0, source.getWidth(), source.getHeight());
        int tileCountW = MathHelper.ceilDivide(source.getWidth(), tileSize.getWidth());
        int tileCountH = MathHelper.ceilDivide(source.getHeight(), tileSize.getHeight());
        int maxSize = tileSize.getWidth() * tileSize.getHeight();
        for (int i = 0; i < tileCountW; i++) {
            for (int j = 0; j < tileCountH; j++) {
                Rectangle2 tileRect = new Rectangle2(i * tileSize.getWidth(), j * tileSize.getHeight(), tileSize.getWidth(), tileSize.getHeight());
                int pixelCount = maxSize;
                // Only last-row or last-column tiles can overhang. Example: width 10 with tile
                // width 4 gives 3 columns, and the last one starts at x=8 and is cut to width 2.
                if (i == tileCountW - 1 || j == tileCountH - 1) {
                    tileRect.intersect(bounds);
                    pixelCount = tileRect.getWidth() * tileRect.getHeight();
                }
                int[] data = source.loadArgb32Pixels(tileRect);
                int[] maskData = mask.loadArgb32Pixels(tileRect);
                boolean hasUpdates = false;
                for (int k = 0; k < pixelCount; k++) {
                    // The alpha byte is masked off, so a black mask pixel matches whatever its
                    // opacity.
                    if ((maskData[k] & 0xffffff) == 0) {
                        data[k] = argb;
                        hasUpdates = true;
                    }
                }
                // Tiles with no masked pixel are never written back.
                if (hasUpdates) {
                    source.saveArgb32Pixels(tileRect, data);
                }
            }
        }
        spaceMode dctConfig = ValueConverter.tryCast(options, spaceMode.class);
        // The post-pass runs on the whole source in place, after all tiles have been written.
        if (dctConfig != null && dctConfig.getRadius() > 0) {
            DxfTableCollection.apply(source, source, dctConfig.getRadius(), source.getBounds(), options.getBackgroundColor());
        }
    }

    /**
     * Builds a new image the size of rectangle by copying source pixels from the rectangle's
     * position, and sets to the background colour every pixel whose buffer value is not index.
     */
    public static ImageSource selectByMask(DictionaryEntry2 options, Rectangle2 rectangle, PixelBuffer buffer, int index, ImageSource source) {
        ImageSource image = (ImageSource) Image2.create(options.getExportOptions(), rectangle.getWidth(), rectangle.getHeight());
        Size2 tileSize = fitToMemory(rectangle.getSize(), 4);
        Rectangle2 bounds = new Rectangle2(0, 0, rectangle.getWidth(), rectangle.getHeight());
        int tileCountW = MathHelper.ceilDivide(rectangle.getWidth(), tileSize.getWidth());
        int tileCountH = MathHelper.ceilDivide(rectangle.getHeight(), tileSize.getHeight());
        int maxSize = tileSize.getWidth() * tileSize.getHeight();
        int offset = 0;
        int argb = options.getBackgroundColor().toArgb();
        for (int i = 0; i < tileCountW; i++) {
            for (int j = 0; j < tileCountH; j++) {
                Rectangle2 tileRect = new Rectangle2(i * tileSize.getWidth(), j * tileSize.getHeight(), tileSize.getWidth(), tileSize.getHeight());
                int pixelCount = maxSize;
                if (i == tileCountW - 1 || j == tileCountH - 1) {
                    tileRect.intersect(bounds.Clone());
                    pixelCount = tileRect.getWidth() * tileRect.getHeight();
                }
                // Tile coordinates are local to the new image, so the rectangle's origin is added
                // to read the matching source area.
                Rectangle2 targetRect = new Rectangle2(tileRect.getX() + rectangle.getX(), tileRect.getY() + rectangle.getY(), tileRect.getWidth(), tileRect.getHeight());
                int[] data = source.loadArgb32Pixels(targetRect);
                for (int k = 0; k < pixelCount; k++) {
                    if (buffer.getValue(offset + k) != index) {
                        data[k] = argb;
                    }
                }
                image.saveArgb32Pixels(tileRect, data);
                // The offset grows by the full tile size even for a clipped edge tile. Example:
                // 4x4 tiles step by 16 values, while a 2x4 edge tile reads only the first 8 of
                // them.
                offset += maxSize;
            }
        }
        spaceMode dctConfig = ValueConverter.tryCast(options, spaceMode.class);
        if (dctConfig != null && dctConfig.getRadius() > 0) {
            DxfTableCollection.apply(image, image, dctConfig.getRadius(), image.getBounds(), options.getBackgroundColor());
        }
        return image;
    }

    /**
     * Paints argb where the buffer value equals index and the background colour elsewhere, into a
     * new image the size of rectangle.
     */
    public static ImageSource createMaskedImage(DictionaryEntry2 options, Rectangle2 rectangle, PixelBuffer buffer, int index, int argb) {
        ImageSource image = (ImageSource) Image2.create(options.getExportOptions(), rectangle.getWidth(), rectangle.getHeight());
        // This moves the caller's rectangle to the origin in place, so it can then serve as the
        // clipping bounds for edge tiles.
        rectangle.offset(-rectangle.getX(), -rectangle.getY());
        Size2 tileSize = fitToMemory(rectangle.getSize(), 4);
        int tileCountW = MathHelper.ceilDivide(rectangle.getWidth(), tileSize.getWidth());
        int tileCountH = MathHelper.ceilDivide(rectangle.getHeight(), tileSize.getHeight());
        int maxSize = tileSize.getWidth() * tileSize.getHeight();
        // One array serves every tile; only its first pixelCount entries are refreshed each time.
        int[] row = new int[maxSize];
        int offset = 0;
        int defaultArgb = options.getBackgroundColor().toArgb();
        for (int i = 0; i < tileCountW; i++) {
            for (int j = 0; j < tileCountH; j++) {
                Rectangle2 tileRect = new Rectangle2(i * tileSize.getWidth(), j * tileSize.getHeight(), tileSize.getWidth(), tileSize.getHeight());
                int pixelCount = maxSize;
                if (i == tileCountW - 1 || j == tileCountH - 1) {
                    tileRect.intersect(rectangle);
                    pixelCount = tileRect.getWidth() * tileRect.getHeight();
                }
                for (int k = 0; k < pixelCount; k++) {
                    row[k] = buffer.getValue(offset + k) == index ? argb : defaultArgb;
                }
                image.saveArgb32Pixels(tileRect, row);
                offset += maxSize;
            }
        }
        spaceMode dctConfig = ValueConverter.tryCast(options, spaceMode.class);
        if (dctConfig != null && dctConfig.getRadius() > 0) {
            DxfTableCollection.apply(image, image, dctConfig.getRadius(), image.getBounds(), options.getBackgroundColor());
        }
        return image;
    }

    /**
     * Produces a two-tone image over the options area: opaque white where the buffer value equals
     * index, and ARGB 0 (fully transparent) elsewhere.
     */
    public static ImageSource createIndexedImage(DictionaryEntry2 options, PixelBuffer buffer, int index) {
        // Working on a clone leaves the area held by options unshifted.
        Rectangle2 rectangle = options.getArea().Clone();
        rectangle.offset(-rectangle.getX(), -rectangle.getY());
        ImageSource image = (ImageSource) Image2.create(options.getExportOptions(), rectangle.getWidth(), rectangle.getHeight());
        Size2 tileSize = fitToMemory(rectangle.getSize(), 4);
        int tileCountW = MathHelper.ceilDivide(rectangle.getWidth(), tileSize.getWidth());
        int tileCountH = MathHelper.ceilDivide(rectangle.getHeight(), tileSize.getHeight());
        int maxSize = tileSize.getWidth() * tileSize.getHeight();
        int[] row = new int[maxSize];
        int offset = 0;
        int white = Color2.getWhite().toArgb();
        int black = 0;
        for (int i = 0; i < tileCountW; i++) {
            for (int j = 0; j < tileCountH; j++) {
                Rectangle2 tileRect = new Rectangle2(i * tileSize.getWidth(), j * tileSize.getHeight(), tileSize.getWidth(), tileSize.getHeight());
                int pixelCount = maxSize;
                if (i == tileCountW - 1 || j == tileCountH - 1) {
                    tileRect.intersect(rectangle);
                    pixelCount = tileRect.getWidth() * tileRect.getHeight();
                }
                for (int k = 0; k < pixelCount; k++) {
                    row[k] = buffer.getValue(offset + k) == index ? white : black;
                }
                image.saveArgb32Pixels(tileRect, row);
                offset += maxSize;
            }
        }
        return image;
    }

    /**
     * Copies the part of image under rectangle into a new image of that size, over a
     * background-colour fill, drawing only inside the clip.
     */
    public static Image2 drawWithClip(DictionaryEntry2 options, Rectangle2 rectangle, Image2 image, GraphicsPath path, boolean reverse) {
        Image2 copy = Image2.create(options.getExportOptions(), rectangle.getWidth(), rectangle.getHeight());
        ImageGraphics graphics = new ImageGraphics(copy);
        graphics.setInterpolationMode(7);
        graphics.setSmoothingMode(4);
        graphics.clear(options.getBackgroundColor());
        // With reverse set, the clip is the whole canvas minus the path, so everything outside the
        // path is copied instead.
        if (reverse) {
            graphics.setClip(new GraphicsPath2(new Rectangle2(Point2.getEmpty(), rectangle.getSize())));
            graphics.getClip().exclude(path);
        } else {
            graphics.setClip(new GraphicsPath2(path));
        }
        // The negative offset puts the rectangle's top-left corner at (0,0) of the copy.
        graphics.drawImage(image, new Point2(-rectangle.getX(), -rectangle.getY()));
        copy.save();
        spaceMode dctConfig = ValueConverter.tryCast(options, spaceMode.class);
        if (dctConfig != null && dctConfig.getRadius() > 0) {
            // The post-pass is skipped when the copy does not cast to ImageSource.
            ImageSource source = ValueConverter.tryCast(copy, ImageSource.class);
            if (source != null) {
                DxfTableCollection.apply(source, source, dctConfig.getRadius(), source.getBounds(), options.getBackgroundColor());
            }
        }
        return copy;
    }

    /**
     * Creates an image the size of the options area and paints white only where the clip allows,
     * which is inside the path, or outside it when reverse is set.
     */
    public static Image2 createClipBackground(DictionaryEntry2 options, GraphicsPath path, boolean reverse) {
        Size2 size = options.getArea().getSize();
        Image2 copy = Image2.create(options.getExportOptions(), size.getWidth(), size.getHeight());
        ImageGraphics graphics = new ImageGraphics(copy);
        graphics.setInterpolationMode(5);
        graphics.setSmoothingMode(3);
        if (reverse) {
            graphics.setClip(new GraphicsPath2(new Rectangle2(Point2.getEmpty(), size)));
            graphics.getClip().exclude(path);
        } else {
            graphics.setClip(new GraphicsPath2(path));
        }
        // The clip is set before clearing, so the clear fills only the clipped region and leaves
        // the rest of the new image untouched.
        graphics.clear(Color2.getWhite());
        copy.save();
        return copy;
    }

    // Halves the tile size until a buffer of that size can be reserved
    public static Size2 fitToMemory(Size2 size, int bpp) {
        // A 1x1 size is returned without a reservation attempt, which ends the recursion.
        if (size.getWidth() == 1 && size.getHeight() == 1) {
            return size.Clone();
        }
        try {
            // The size is computed in long so that large tiles cannot overflow int before the
            // reservation.
            MemoryReserver.reserve((long) bpp * size.getWidth() * size.getHeight(), 0);
            return size.Clone();
        } catch (OutOfMemoryError e) {
            // Height is halved first until it reaches 1, and only then width. Example: 800x600
            // tries 800x300 next.
            if (size.getHeight() > 1) {
                return fitToMemory(new Size2(size.getWidth(), MathHelper.ceilDivide(size.getHeight(), 2)), bpp);
            }
            return fitToMemory(new Size2(MathHelper.ceilDivide(size.getWidth(), 2), size.getHeight()), bpp);
        }
    }

    /**
     * Row-major offset; for example x=3, y=2 and width 10 give 23.
     */
    public static int toIndex(int x, int width, int y) {
        return x + (y * width);
    }

    /**
     * Weighted sum of the colour channels scaled by alpha. The weights add up to 1, so opaque
     * white gives 255, alpha 0 gives 0, and white at alpha 128 gives 128.
     */
    public static double luminance(int argb) {
        double r = (double) ((argb >> 16) & 0xff);
        double g = (double) ((argb >> 8) & 0xff);
        double b = (double) (argb & 0xff);
        double a = (double) ((argb >> 24) & 0xff);
        return (((0.36d * r) + (0.53d * g)) + (0.11d * b)) * a / 255.0d;
    }

    /**
     * Builds image options with a bit depth of 1 and a single palette entry of 1.
     */
    public static ExportOptions createPalette() {
        ImageOptions options = new ImageOptions(6);
        options.setBitDepth(1);
        options.setPaletteEntries(new int[]{1});
        return options;
    }
}
