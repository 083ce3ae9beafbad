/*
 * Represents image formats as objects identified by an int id, with shared static instances and
 * three Hashtable lookups filled once when the class loads. Equality and hashing use only the id,
 * so new ImageFormat2(7) equals getJpeg() and both find the same table entries.
 */
package com.belvovio.metadata.internal.digest;

import java.util.Hashtable;

public class ImageFormat2 {
    private int id;
    private static Hashtable<String, ImageFormat2> byExtension = new Hashtable<>();
    private static Hashtable<ImageFormat2, String> names = new Hashtable<>();
    private static Hashtable<String, ImageFormat2> byName = new Hashtable<>();
    private static int bmpId = 1;
    private static int emfId = 2;
    private static int exifId = 3;
    private static int pixId = 4;
    private static int gifId = 5;
    private static int iconId = 6;
    private static int jpegId = 7;
    private static int unmappedFirstId = 8;
    private static int unmappedSecondId = 9;
    private static int pngId = 10;
    private static int tiffId = 11;
    private static int jp2Id = 12;
    /**
     * These instances are declared before the static block, and static initializers run in textual
     * order, so they are already set when the tables are filled.
     */
    private static ImageFormat2 bmp = new ImageFormat2(bmpId);
    private static ImageFormat2 emf = new ImageFormat2(emfId);
    private static ImageFormat2 exif = new ImageFormat2(exifId);
    private static ImageFormat2 pix = new ImageFormat2(pixId);
    private static ImageFormat2 gif = new ImageFormat2(gifId);
    private static ImageFormat2 icon = new ImageFormat2(iconId);
    private static ImageFormat2 jpeg = new ImageFormat2(jpegId);
    private static ImageFormat2 unmappedFirst = new ImageFormat2(unmappedFirstId);
    private static ImageFormat2 unmappedSecond = new ImageFormat2(unmappedSecondId);
    private static ImageFormat2 png = new ImageFormat2(pngId);
    private static ImageFormat2 tiff = new ImageFormat2(tiffId);
    private static ImageFormat2 jp2 = new ImageFormat2(jp2Id);

    static {
        byExtension.put("bmp", bmp);
        byExtension.put("exif", exif);
        byExtension.put("pix", pix);
        byExtension.put("icon", icon);
        byExtension.put("gif", gif);
        byExtension.put("png", png);
        byExtension.put("jpg", jpeg);
        byExtension.put("tif", tiff);
        names.put(bmp, "BMP");
        names.put(gif, "GIF");
        names.put(png, "PNG");
        names.put(jpeg, "JPEG");
        // Uses the same key as the line above, so this replaces "JPEG"; getNameOf(getJpeg())
        // returns "JPG".
        names.put(jpeg, "JPG");
        byName.put("BMP", bmp);
        byName.put("GIF", gif);
        byName.put("PNG", png);
        byName.put("JPEG", jpeg);
        byName.put("JPG", jpeg);
    }

    public ImageFormat2(int value) {
        this.id = value;
    }

    public static ImageFormat2 getBmp() {
        return bmp;
    }

    public static ImageFormat2 getEmf() {
        return emf;
    }

    public static ImageFormat2 getGif() {
        return gif;
    }

    public static ImageFormat2 getJpeg() {
        return jpeg;
    }

    public static ImageFormat2 getPng() {
        return png;
    }

    public static ImageFormat2 getTiff() {
        return tiff;
    }

    public static ImageFormat2 getJp2() {
        return jp2;
    }

    @Override // java.lang.Object
    public boolean equals(Object value) {
        // The cast comes before the null check, so an argument of another type throws
        // ClassCastException, while null returns false.
        ImageFormat2 format = (ImageFormat2) value;
        if (format == null) {
            return false;
        }
        return this.id == format.id;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return this.id;
    }

    public static String getNameOf(ImageFormat2 format) {
        // Hashtable rejects null keys, so a null format throws NullPointerException; formats
        // without an entry, such as TIFF, give null.
        return names.get(format);
    }

    public static ImageFormat2 fromExtension(String name) {
        // The lookup compares the upper-cased text against byName: "png" becomes "PNG" and finds
        // the PNG instance, while "tif" has no upper-case key there and gives null.
        String upper = name.toUpperCase();
        return byName.get(upper);
    }
}
