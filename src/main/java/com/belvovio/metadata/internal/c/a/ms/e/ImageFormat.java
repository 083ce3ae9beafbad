package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The file format of a saved image (System.Drawing.Imaging.ImageFormat): one instance per format.
 */
public final class ImageFormat {
    private static final ImageFormat bmp = new ImageFormat("Bmp");
    private static final ImageFormat png = new ImageFormat("Png");
    private static final ImageFormat jpeg = new ImageFormat("Jpeg");

    private final String name;

    private ImageFormat(String name) {
        this.name = name;
    }

    public static ImageFormat getBmp() {
        return bmp;
    }

    public static ImageFormat getPng() {
        return png;
    }

    public static ImageFormat getJpeg() {
        return jpeg;
    }

    @Override
    public String toString() {
        return name;
    }
}
