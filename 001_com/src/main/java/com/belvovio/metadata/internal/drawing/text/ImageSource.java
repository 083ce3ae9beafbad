/*
 * Wraps a BufferedImage and an ImageFormat tag on top of ImageBase. An instance comes from scaling
 * another image, from allocating a blank image of a numeric pixel format, or from decoding a
 * stream. Decoding first tries ImageIO.read, then a raster read, then readImage. readImage buffers
 * the bytes in memory and tries each reader in up to three ways, the last of which keeps what it
 * can of a truncated image. Numeric format codes map to BufferedImage types on creation and back
 * through getPixelFormat, and getPixel, setPixel and deepClone all work on the wrapped
 * bufferedImage.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.system.colors.Color;
import com.belvovio.metadata.internal.core.system.colors.ImageFormat;
import com.belvovio.metadata.internal.core.system.colors.platform.drawing.io.SizedInputStream;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class ImageSource extends ImageBase {
    public ImageSource(BufferedImage image, ImageFormat colorSpace) {
        super(image, colorSpace);
    }

    /**
     * Scales with getScaledInstance and then paints the result onto a new TYPE_INT_ARGB image, so
     * the scaled copy has an alpha channel whatever the source type was.
     */
    private static BufferedImage scaleImage(ImageBase source, int targetWidth, int targetHeight) {
        java.awt.Image topScale = source.getImage().getScaledInstance(
                targetWidth,
                targetHeight, java.awt.Image.SCALE_DEFAULT);

        BufferedImage bottomScale = new BufferedImage(topScale.getWidth(null), topScale.getHeight(null),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);

        Graphics2D canvas = bottomScale.createGraphics();
        canvas.drawImage(topScale, 0, 0, null);
        canvas.dispose();
        return bottomScale;
    }

    /**
     * Redraws the source at its own size, giving an ARGB copy tagged with the scaled format.
     */
    public ImageSource(ImageBase source) {
        this(source, source.getSize());
    }

    public ImageSource(ImageBase source, Size targetSize) {
        this(source, targetSize.getWidth(), targetSize.getHeight());
    }

    /**
     * Whatever the source's format, the result is tagged ImageFormat.getScaled().
     */
    public ImageSource(ImageBase source, int width, int height) {
        super(scaleImage(source, width, height), ImageFormat.getScaled());
    }

    /**
     * Initializes a new instance of the ImageSource class.
     *
     * @param width  the width of the image.
     * @param height the height of the image.
     */
    public ImageSource(int width, int height) {
        // The format code passed here is the one that toBufferedImageType maps to TYPE_INT_ARGB.
        this(width, height, 2498570);
    }

    /**
     * Initializes a new instance of the ImageSource class for specified width, height and pixel format of the image.
     *
     * @param width  the width of the image.
     * @param height the height of the image.
     * @param format the pixel format of the image.
     */
    public ImageSource(int width, int height, int format) {
        // Format codes that toBufferedImageType does not list become TYPE_INT_ARGB, and the new
        // image is tagged with the blank format.
        super(new BufferedImage(width, height, toBufferedImageType(format)), ImageFormat.getBlank());
    }

    /**
     * Copies in 4 KB chunks until read returns -1 and returns the total byte count, or -1 when the
     * total exceeds Integer.MAX_VALUE.
     */
    private static long copyStream(InputStream srcStream, OutputStream dstStream) throws IOException {
        final int BUF_SIZE = 4 * 1024;
        byte[] buf = new byte[BUF_SIZE];
        long size = 0;

        for (; ; ) {
            int len = srcStream.read(buf);
            if (-1 == len) break;
            dstStream.write(buf, 0, len);
            size += len;
        }

        if (size > Integer.MAX_VALUE) {
            return -1;
        }

        return size;
    }

    private static BufferedImage readImage(InputStream is, String source) throws IOException {
        // A ByteArrayInputStream is used as it is, and any other stream is first read fully into
        // memory, because each retry below must rewind the bytes with reset.
        ByteArrayInputStream bais = is instanceof ByteArrayInputStream ? (ByteArrayInputStream) is : null;

        if (bais == null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 256 - 1);
            copyStream(is, baos);
            bais = new ByteArrayInputStream(baos.toByteArray());
        }

        ImageInputStream iis = new MemoryCacheImageInputStream(bais);
        BufferedImage image = null;

        try {
            // The readers are those ImageIO finds for the stream's header, and they are tried in
            // order until one of them yields an image.
            Iterator<?> readers = ImageIO.getImageReaders(iis);
            IOException thr = null;

            while (image == null && readers.hasNext()) {
                ImageReader reader = (ImageReader) readers.next();
                // The same param object is shared by all three attempts with this reader, so a
                // destination type set in attempt 1 is still set in attempt 2.
                ImageReadParam param = reader.getDefaultReadParam();

                // attempts: 0 - plain read, 1 - read into a gray destination, 2 - read what is left of a truncated image
                for (int i = 0; image == null && i < 3; i++) {
                    thr = null;

                    // Each retry rewinds the bytes to the stream's mark, which is the start for a
                    // buffer built above, and wraps them in a new image stream, since the previous
                    // attempt may have consumed the old one.
                    if (i > 0) {
                        bais.reset();
                        iis.close();
                        iis = new MemoryCacheImageInputStream(bais);
                    }

                    try {
                        switch (i) {
                            default: {
                                break;
                            }
                            case 2: {
                                reader.setInput(iis, false, true);

                                int destH = 0, destW = 0;
                                {
                                    // Only the header dimensions are read here; if this call
                                    // throws, the error is not recorded.
                                    destH = reader.getHeight(0);
                                    destW = reader.getWidth(0);
                                }

                                Iterator<?> imageTypes = reader.getImageTypes(0);

                                if (imageTypes.hasNext()) {
                                    ImageTypeSpecifier type = (ImageTypeSpecifier) imageTypes.next();
                                    // The image is allocated before the read, so if the read
                                    // throws partway, the partly filled image survives and ends
                                    // the loop.
                                    image = type.createBufferedImage(destW, destH);
                                    param.setDestination(image);

                                    try {
                                        reader.read(0, param);
                                    } finally {
                                        // Unless the image already has an ARGB type, rows below
                                        // the lowest sampled non-black row are treated as missing:
                                        // with destH 100 and row 59 as that row, pixel is 60, and
                                        // rows 60 to 99 become transparent in the ARGB copy.
                                        if (image.getType() != java.awt.image.BufferedImage.TYPE_INT_ARGB) {
                                            int pixel = findTruncatedHeight(image, destW, destH);
                                            if (pixel < destH) {
                                                BufferedImage image2 = new BufferedImage(destW, destH,
                                                        java.awt.image.BufferedImage.TYPE_INT_ARGB);
                                                Graphics2D g = image2.createGraphics();
                                                // The clip limits drawing to the rows judged valid;
                                                // the rest of image2 keeps its initial transparent
                                                // pixels.
                                                g.clipRect(0, 0, destW, pixel);
                                                g.drawImage(image, 0, 0, null);
                                                g.dispose();
                                                image.flush();
                                                image = image2;
                                            }
                                        }
                                    }
                                } else {
                                    // This error is assigned directly rather than in a catch, so
                                    // the i < 2 filter does not drop it and it can be thrown at
                                    // the end.
                                    thr = new IOException("unable to load even a truncated version of the image.");
                                }

                                break;
                            }
                            case 1: {
                                Iterator<?> iterator2 = reader.getImageTypes(0);

                                while (iterator2.hasNext()) {
                                    ImageTypeSpecifier iterator = (ImageTypeSpecifier) iterator2.next();
                                    // 10 is BufferedImage.TYPE_BYTE_GRAY; if the reader offers no
                                    // such type, param is unchanged and this attempt repeats the
                                    // plain read.
                                    if (iterator.getBufferedImageType() == 10) {
                                        param.setDestinationType(iterator);
                                        break;
                                    }
                                }

                                reader.setInput(iis, false, true);
                                image = reader.read(0, param);
                                break;
                            }
                            case 0: {
                                reader.setInput(iis, false, true);
                                image = reader.read(0, param);
                            }
                        }
                    } catch (IOException ex) {
                        // Only failures in the first two attempts are kept, and thr is cleared at
                        // the start of each attempt, so if the third attempt fails without an
                        // image, thr stays null.
                        if (i < 2) {
                            thr = ex;
                        }
                    } catch (RuntimeException ex) {
                        if (i < 2) {
                            thr = new IOException("ImageIO runtime exception - " + (i == 0 ? "normal" : "fallback"), ex);
                        }
                    }
                }

                reader.dispose();
            }
            // Only the error from the last reader's last attempt can be thrown; when it is null
            // and no image was read, the method returns null.
            if (image == null && thr != null) throw thr;
        } finally {
            // Closes whichever image stream is current, including one recreated by a retry.
            iis.close();
        }

        return image;
    }

    private static int findTruncatedHeight(BufferedImage image, int width, int height) {
        // Samples about ten columns per row, starting at the right edge: a width of 250 gives
        // stepX 25.
        final int stepX = Math.max(1, width / 10);

        // Scans upward from the bottom and returns one past the first row that has a sampled pixel
        // other than opaque black (0xFF000000 as getRGB reports ARGB); it returns 0 when no such
        // pixel is found.
        for (int y = height - 1; y > 0; --y) {
            for (int x = width - 1; x > 0; x -= stepX) {
                if (image.getRGB(x, y) != 0xFF000000) {
                    return y + 1;
                }
            }
        }

        return 0;
    }

    /**
     * Initializes a new instance of the ImageSource class by the SizedInputStream.
     *
     * @param image the sized input stream.
     * @throws Exception if the stream holds no image of a supported format or reading fails.
     */
    public ImageSource(SizedInputStream image) throws Exception {
        // The first reader ImageIO offers for the stream decides the format name and so the
        // ImageFormat tag, even when a later fallback does the decoding.
        ImageInputStream iis = ImageIO.createImageInputStream(image.getStream());
        Iterator<?> readers = ImageIO.getImageReaders(iis);

        if (readers.hasNext()) {
            ImageReader reader = (ImageReader) readers.next();
            String formatName = reader.getFormatName();
            ImageFormat colorSpace = ImageFormat.fromFormatName(formatName);
            BufferedImage image2 = null;

            try {
                // ImageIO.read consumes iis, so each fallback below asks image.getStream() for the
                // data again.
                image2 = ImageIO.read(iis);
            } catch (IIOException ex) {
                // Looks for a reader that can read a raster: it keeps the first reader if it
                // qualifies and otherwise walks the remaining ones; if none qualifies, reader ends
                // as the last one and the else branch runs.
                if (!reader.canReadRaster())
                    while (readers.hasNext()) {
                        reader = (ImageReader) readers.next();
                        if (reader.canReadRaster()) break;
                    }

                if (reader.canReadRaster()) {
                    reader.setInput(ImageIO.createImageInputStream(image.getStream()));
                    Raster data = reader.readRaster(0, null);
                    // The raster is placed into an ARGB image and then drawn onto a TYPE_3BYTE_BGR
                    // image, so the result has no alpha channel.
                    BufferedImage image3 = new BufferedImage(
                            data.getWidth(),
                            data.getHeight(),
                            java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    image3.setData(data);

                    BufferedImage image4 = new BufferedImage(
                            image3.getWidth(),
                            image3.getHeight(),
                            java.awt.image.BufferedImage.TYPE_3BYTE_BGR);
                    Graphics2D g = image4.createGraphics();
                    g.drawImage(image3, 0, 0, null);
                    g.dispose();

                    image2 = image4;
                } else {
                    image2 = readImage(image.getStream(), null);
                }
            } catch (IllegalArgumentException ex) {
                // An IllegalArgumentException from ImageIO also falls back to the buffered reader
                // that tries several ways.
                image2 = readImage(image.getStream(), null);
            } catch (Exception ex) {
                throw ex;
            }

            // Conversion runs only when the format is known, is not the unconverted one, and the
            // type is not TYPE_INT_RGB; the image is then redrawn into a translucent image
            // compatible with the graphics device.
            if (colorSpace != null && !colorSpace.equals(ImageFormat.getUnconverted()) && image2.getType() != java.awt.image.BufferedImage.TYPE_INT_RGB) {
                // image3 serves only to provide a Graphics2D whose device configuration creates
                // the compatible image; its own pixels are not used.
                BufferedImage image3 = new java.awt.image.BufferedImage(image2.getWidth(), image2.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image3.createGraphics();
                BufferedImage bim = g.getDeviceConfiguration().createCompatibleImage(image2.getWidth(), image2.getHeight(), Transparency.TRANSLUCENT);
                g.dispose();
                g = bim.createGraphics();
                g.drawImage(image2, 0, 0, null, null);
                g.dispose();
                image2 = bim;
            }

            initialize(image2, colorSpace);
        } else {
            // Reached when ImageIO found no reader for the stream's header.
            throw new Exception("invalid image stream or image format is not supported.");
        }
    }

    /**
     * Creates a new image and copies the image raw data
     *
     * @return a copy of the image.
     */
    @Override
    public ImageBase deepClone() {
        BufferedImage image2;
        // A new raster with the same layout and color model receives a copy of the pixel data, so
        // changes to the clone leave this image unchanged.
        image2 = new BufferedImage(bufferedImage.getColorModel(),
                bufferedImage.getRaster().createCompatibleWritableRaster(),
                bufferedImage.isAlphaPremultiplied(), null);
        image2.setData(bufferedImage.getData());
        return new ImageSource(image2, imageFormat);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Gets the color of a specific pixel in the image.
     *
     * @param x the X-coordinate of the pixel to retrieve.
     * @param y the Y-coordinate of the pixel to retrieve.
     * @return the Color of the specified pixel.
     */
    public Color getPixel(int x, int y) {
        // getRGB returns the pixel as a default sRGB ARGB int whatever the image's storage type
        // is; x and y must lie within the image.
        return Color.fromArgb(bufferedImage.getRGB(x, y));
    }

    /**
     * Sets the color of a specified pixel in the image.
     *
     * @param x     the X-coordinate of the pixel to set.
     * @param y     the Y-coordinate of the pixel to set.
     * @param color the color to assign to the specified pixel.
     */
    public void setPixel(int x, int y, Color color) {
        // setRGB converts the ARGB value into the image's own storage type, so alpha or precision
        // can be lost on narrower types.
        bufferedImage.setRGB(x, y, color.toArgb());
    }

    /**
     * Maps a numeric format code to a BufferedImage type; any code not listed here, including 0,
     * gives TYPE_INT_ARGB.
     */
    private static int toBufferedImageType(int format) {
        int iMgType;

        switch (format) {
            case 65536:
                iMgType = java.awt.image.BufferedImage.TYPE_BYTE_INDEXED;
                break;
            case 135173:
                iMgType = java.awt.image.BufferedImage.TYPE_USHORT_555_RGB;
                break;
            case 135174:
                iMgType = java.awt.image.BufferedImage.TYPE_USHORT_565_RGB;
                break;
            case 139273:
                iMgType = java.awt.image.BufferedImage.TYPE_INT_RGB;
                break;
            case 196865:
                iMgType = java.awt.image.BufferedImage.TYPE_BYTE_GRAY;
                break;
            case 925707:
                iMgType = java.awt.image.BufferedImage.TYPE_INT_ARGB_PRE;
                break;
            case 1052676:
                iMgType = java.awt.image.BufferedImage.TYPE_USHORT_GRAY;
                break;
            case 2498570:
                iMgType = java.awt.image.BufferedImage.TYPE_INT_ARGB;
                break;
            default:
                iMgType = java.awt.image.BufferedImage.TYPE_INT_ARGB;
        }
        return iMgType;
    }

    @Override
    public int getPixelFormat() {
        // The inverse of toBufferedImageType, plus TYPE_3BYTE_BGR, which has its own code here but
        // turns into TYPE_INT_ARGB when passed back to the constructor; unlisted types give 0.
        switch (bufferedImage.getType()) {
            case java.awt.image.BufferedImage.TYPE_INT_RGB:
                return 139273;
            case java.awt.image.BufferedImage.TYPE_INT_ARGB:
                return 2498570;
            case java.awt.image.BufferedImage.TYPE_INT_ARGB_PRE:
                return 925707;
            case java.awt.image.BufferedImage.TYPE_3BYTE_BGR:
                return 137224;
            case java.awt.image.BufferedImage.TYPE_USHORT_565_RGB:
                return 135174;
            case java.awt.image.BufferedImage.TYPE_USHORT_555_RGB:
                return 135173;
            case java.awt.image.BufferedImage.TYPE_BYTE_GRAY:
                return 196865;
            case java.awt.image.BufferedImage.TYPE_USHORT_GRAY:
                return 1052676;
            case java.awt.image.BufferedImage.TYPE_BYTE_INDEXED:
                return 65536;
            default:
                return 0;
        }
    }
}
