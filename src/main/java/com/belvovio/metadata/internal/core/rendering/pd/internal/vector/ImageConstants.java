/*
 * Names image output settings as string constants: a smallest-size setting, six format
 * identifiers, and the keys for the write-as format and the image size. The private constructor
 * keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

public class ImageConstants {
    public final static String SETTING_SMALLEST_SIZE = "Smallest Size";

    public final static String FORMAT_RAW = "RAW";
    public final static String FORMAT_ZLIB = "ZLIB";
    public final static String FORMAT_PNG = "PNG";
    public final static String FORMAT_JPG = "JPG";
    public final static String FORMAT_GIF = "GIF";
    public final static String FORMAT_PPM = "PPM";

    public final static String SETTING_WRITE_IMAGES_AS = "WriteImagesAs";
    public final static String SETTING_IMAGE_SIZE = "ImageSize";

    private ImageConstants() {}
}
