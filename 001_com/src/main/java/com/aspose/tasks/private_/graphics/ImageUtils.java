package com.aspose.tasks.private_.graphics;

import com.aspose.tasks.private_.bitmaps.BufferedImageFactory;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imaging.ImageFormat2;
import com.aspose.tasks.private_.imaging.LockedBitmapData;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Set of utility functions to operate on images.
 */
public class ImageUtils
{
    /**
     * Create an exact copy of the given Image
     *
     * @param p_src The source image to clone
     * @param p_format The pixel format to use
     */
    public static RasterImage2 copyImage(RasterImage2 p_src, int p_format)
    {
        return copyRegion(p_src, p_format, new Rectangle2(0, 0, p_src.getWidth3(), p_src.getHeight3()));
    }

    /**
     * Create an exact copy of the given Image
     *
     * @param p_src The source image to clone
     * @param p_format The pixel format to use
     * @param p_region The image region to copy
     */
    public static RasterImage2 copyRegion(RasterImage2 p_src, int p_format, Rectangle2 p_region)
    {
        // Pixels are read from the source region, and the destination is sized to that region.
        LockedBitmapData src = p_src.lockPixels(p_region, 1, p_format);
        BufferedImage dst_img = BufferedImageFactory.create(p_region.getWidth(), p_region.getHeight(), p_format);

        RasterImage2 retval = new RasterImage2(dst_img, p_src.getFormat());
        // The destination is locked for a region of the same size at its origin, in the same format,
        // then unlocking it with the source data writes those pixels into the destination.
        retval.lockPixels(new Rectangle2(0, 0, p_region.getWidth(), p_region.getHeight()), 1, p_format);

        retval.unlockPixels(src);

        return retval;
    }

    public static BitmapImageEncoder toBufferedImage(Image image, ImageFormat2 format, int pixelFormat)
    {
        // A BufferedImage is wrapped as it is, and pixelFormat is ignored; other images are drawn
        // into a new buffer, which needs their size to be known, not -1.
        if (image instanceof BufferedImage)
        {
            return new RasterImage2(image, format);
        }

        image = new javax.swing.ImageIcon(image).getImage();
        BufferedImage bufferedImage =
                BufferedImageFactory.create(image.getWidth(null), image.getHeight(null), pixelFormat);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();

        return new RasterImage2(bufferedImage, format);
    }
}
