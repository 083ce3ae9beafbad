/*
 * Represents an image format by GUID, with ten predefined formats that are created lazily, each
 * with a display name. Equality and hashing depend only on the GUID, so an instance built from a
 * predefined GUID counts as that format. isMetafile matches Emf or Wmf. isBitmap matches the other
 * eight predefined formats, and isOtherFormat is true when neither applies. Every getter creates
 * its instance under one shared lock.
 */
package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;

public final class ImageFormat2 {

    private GuidFactory guid = new GuidFactory();

    private String name;

    private static final String bmpGuid = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
    private static final String emfGuid = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
    private static final String exifGuid = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
    private static final String gifGuid = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
    private static final String tiffGuid = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
    private static final String pngGuid = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
    private static final String memoryBmpGuid = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
    private static final String iconGuid = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
    private static final String jpegGuid = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
    private static final String wmfGuid = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";

    /**
     * A single monitor guards all ten lazy fields, so each predefined instance is created at most
     * once even when threads race on first access.
     */
    private static Object lock = new Object();
    private static ImageFormat2 bmp;
    private static ImageFormat2 emf;
    private static ImageFormat2 exif;
    private static ImageFormat2 gif;
    private static ImageFormat2 tiff;
    private static ImageFormat2 png;
    private static ImageFormat2 memoryBmp;
    private static ImageFormat2 icon;
    private static ImageFormat2 jpeg;
    private static ImageFormat2 wmf;

    /**
     * Instances from this constructor have no name, so toString returns the bracketed GUID form.
     */
    public ImageFormat2(GuidFactory guid) {
        guid.copyTo(this.guid);
    }

    /**
     * Used only by the static getters, which pass one of the GUID constants above together with
     * the display name.
     */
    private ImageFormat2(String name, String g) {
        this.name = name;
        this.guid = new GuidFactory(g);
    }

    @Override
    public boolean equals(Object o) {
        ImageFormat2 f = o instanceof ImageFormat2 ? (ImageFormat2) o : null;
        // Comparison relies on the GUID's equals, so instance identity does not matter; a null or
        // foreign object gives false.
        return f != null && f.getGuid().equals(this.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // For example, getJpeg().toString() gives "Jpeg", while an instance from the public
        // constructor gives "[ImageFormat: " followed by its GUID and "]".
        if (name != null) return name;
        return "[ImageFormat: " + this.guid.toString() + "]";
    }

    public GuidFactory getGuid() {
        return this.guid;
    }

    public boolean isMetafile() {
        // Going through the getters means a format built from the Emf or Wmf GUID is recognised
        // even if those singletons were never requested before.
        return this.equals(ImageFormat2.getEmf()) || this.equals(ImageFormat2.getWmf());
    }

    /**
     * Like isMetafile, this goes through the getters, so every predefined bitmap format is
     * recognised whether or not its getter has run before.
     */
    public boolean isBitmap() {
        return !this.isMetafile() &&
                (this.equals(ImageFormat2.getBmp()) || this.equals(ImageFormat2.getTiff()) ||
                        this.equals(ImageFormat2.getPng()) || this.equals(ImageFormat2.getExif()) ||
                        this.equals(ImageFormat2.getGif()) || this.equals(ImageFormat2.getIcon()) ||
                        this.equals(ImageFormat2.getJpeg()) || this.equals(ImageFormat2.getMemoryBmp()));
    }

    public boolean isOtherFormat() {
        // True for any GUID outside the ten predefined ones, for example a format made from an
        // arbitrary GUID with the public constructor.
        return !this.isBitmap() && !this.isMetafile();
    }

    /**
     * Each getter checks and assigns inside the lock, so callers always receive the same instance
     * once it exists.
     */
    public static ImageFormat2 getBmp() {
        synchronized (lock) {
            if (ImageFormat2.bmp == null)
                ImageFormat2.bmp = new ImageFormat2("Bmp", bmpGuid);
            return ImageFormat2.bmp;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (lock) {
            if (ImageFormat2.emf == null)
                ImageFormat2.emf = new ImageFormat2("Emf", emfGuid);
            return ImageFormat2.emf;
        }
    }

    public static ImageFormat2 getExif() {
        synchronized (lock) {
            if (ImageFormat2.exif == null)
                ImageFormat2.exif = new ImageFormat2("Exif", exifGuid);
            return ImageFormat2.exif;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (lock) {
            if (ImageFormat2.gif == null)
                ImageFormat2.gif = new ImageFormat2("Gif", gifGuid);
            return ImageFormat2.gif;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (lock) {
            if (ImageFormat2.icon == null)
                ImageFormat2.icon = new ImageFormat2("Icon", iconGuid);
            return ImageFormat2.icon;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (lock) {
            if (ImageFormat2.jpeg == null)
                ImageFormat2.jpeg = new ImageFormat2("Jpeg", jpegGuid);
            return ImageFormat2.jpeg;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (lock) {
            if (ImageFormat2.memoryBmp == null)
                ImageFormat2.memoryBmp = new ImageFormat2("MemoryBMP", memoryBmpGuid);
            return ImageFormat2.memoryBmp;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (lock) {
            if (ImageFormat2.png == null)
                ImageFormat2.png = new ImageFormat2("Png", pngGuid);
            return ImageFormat2.png;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (lock) {
            if (ImageFormat2.tiff == null)
                ImageFormat2.tiff = new ImageFormat2("Tiff", tiffGuid);
            return ImageFormat2.tiff;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized (lock) {
            if (ImageFormat2.wmf == null)
                ImageFormat2.wmf = new ImageFormat2("Wmf", wmfGuid);
            return ImageFormat2.wmf;
        }
    }
}
