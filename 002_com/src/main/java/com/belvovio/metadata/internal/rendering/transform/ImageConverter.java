/*
 * Copies bitmaps and turns AWT images into Bitmap objects. copyBitmap covers the whole image
 * through copyBitmapRegion, which allocates a new image the size of the region and moves pixels
 * across with lockRegion and unlockRegion. toBitmap wraps a BufferedImage as it is and draws any
 * other image into a new buffer first.
 */
package com.belvovio.metadata.internal.rendering.transform;

import com.belvovio.metadata.internal.graphics.engine.core.internal.codecs.BitmapData;
import com.belvovio.metadata.internal.graphics.engine.core.internal.codecs.CodecFormat;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.AbstractImage;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.IntRect;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

/// Implements utility conversion features for Image objects.
public class ImageConverter {
    // Copies the image data form specified image to a new bitmap.
    public static Bitmap copyBitmap(Bitmap image, int format) {
        return copyBitmapRegion(image, format, new IntRect(0, 0, image.getWidth(), image.getHeight()));
    }

    public static Bitmap copyBitmapRegion(Bitmap image, int format, IntRect region) {
        // Locks the source region in mode 1 with the requested format; this data is later passed
        // to the clone's unlockRegion.
        BitmapData bitmapData = image.lockRegion(region, 1, format);
        BufferedImage source = com.belvovio.metadata.internal.c.a.b.internal.imaging.BitmapFactory.createImage(region.getWidth(), region.getHeight(), format);
        // The clone keeps the source's unit but is only as large as the region.
        Bitmap clone = new Bitmap(source, image.getUnit());

        clone.lockRegion(region, 1, format);

        // The clone is unlocked with the data locked from the source, not with the result of its
        // own lock call.
        clone.unlockRegion(bitmapData);

        return clone;
    }

    public static AbstractImage toBitmap(Image image, CodecFormat format, int imageFormat) {
        // imageFormat is used only for images that are not a BufferedImage; a BufferedImage is
        // wrapped with format without being drawn into a new buffer.
        if (image instanceof BufferedImage)
            return new Bitmap(image, format);
        else {
            // For an image still loading, getWidth(null) and getHeight(null) return -1, so it is loaded first.
            image = new ImageIcon(image).getImage();
            BufferedImage imageBuffer = com.belvovio.metadata.internal.c.a.b.internal.imaging.BitmapFactory.createImage(image.getWidth(null), image.getHeight(null), imageFormat);
            Graphics2D g2d = imageBuffer.createGraphics();
            // Drawn at the origin with no observer onto a buffer of the image's full width and
            // height.
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();

            return new Bitmap(imageBuffer, format);
        }
    }
}
