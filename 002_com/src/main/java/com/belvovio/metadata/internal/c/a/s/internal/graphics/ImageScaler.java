/*
 * Converts Bitmap images to another pixel type and wraps AWT images as Bitmap writers. resample
 * covers the whole bitmap by passing resampleRegion a region from the origin at the bitmap's size.
 * resampleRegion moves the region's pixels, read as imageType, into a new bitmap of the region's
 * size. wrapImage gives a BufferedImage straight to Bitmap, and first draws any other Image onto a
 * new BufferedImage of targetType.
 */
package com.belvovio.metadata.internal.c.a.s.internal.graphics;

import com.belvovio.metadata.internal.c.a.s.internal.awt.BufferedImageFactory;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.imagedata.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.imagedata.PixelRegion;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageScaler {


    /**
     * Преобразование изображения к заданному imageType
     */
    public static Bitmap resample(Bitmap image, int imageType) {
        Rectangle2 imageRegion = new Rectangle2(0, 0, image.getWidth10(), image.getHeight8());
        return resampleRegion(image, imageType, imageRegion);
    }

    public static Bitmap resampleRegion(Bitmap image, int imageType, Rectangle2 imageRegion) {

        // The source region is locked as imageType. The new bitmap's whole area, from its origin,
        // is then locked and unlocked with that data. The new bitmap is sized to the region and
        // keeps the source's image format.
        PixelRegion from = image.lockRegion(imageRegion, 1, imageType);
        BufferedImage resampledBitmap = BufferedImageFactory.createImage(imageRegion.getWidth(), imageRegion.getHeight(), imageType);

        Bitmap resampledImage = new Bitmap(resampledBitmap, image.getImageFormat());
        resampledImage.lockRegion(new Rectangle2(0, 0, imageRegion.getWidth(), imageRegion.getHeight()), 1, imageType);
        resampledImage.unlockRegion(from);

        return resampledImage;
    }

    public static AbstractImageWriter wrapImage(Image image, Encoder intent, int targetType) {
        if (image instanceof BufferedImage) {
            return new Bitmap(image, intent);
        } else {
            // ImageIcon loads the image fully, so getWidth(null) and getHeight(null) return real
            // sizes instead of -1.
            image = new javax.swing.ImageIcon(image).getImage();
            BufferedImage bi = BufferedImageFactory.createImage(image.getWidth(null), image.getHeight(null), targetType);
            Graphics2D gr = bi.createGraphics();
            gr.drawImage(image, 0, 0, null);
            // Disposing releases the Graphics2D once the single draw is done.
            gr.dispose();
            return new Bitmap(bi, intent);
        }
    }
}
