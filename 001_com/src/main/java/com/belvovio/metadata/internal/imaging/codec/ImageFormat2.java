/*
 * Identifies an image format by a GUID held in a ByteBuffer2; equality and hash code depend only
 * on that GUID, and the name is used only by toString. Ten named instances are created lazily by
 * static getters that share one lock. The three classification methods compare this format against
 * those instances.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.arrays.ByteBuffer2;

public final class ImageFormat2 {
    private static final String BMP_GUID = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
    private static final String EMF_GUID = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
    private static final String EXIF_GUID = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
    private static final String GIF_GUID = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
    private static final String TIFF_GUID = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
    private static final String PNG_GUID = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
    private static final String MEMORY_BMP_GUID = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
    private static final String ICON_GUID = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
    private static final String JPEG_GUID = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
    private static final String WMF_GUID = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";
    /**
     * One monitor guards every getter's check-and-create, so each named instance is built at most
     * once even when several threads call the getters.
     */
    private static final Object lock = new Object();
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
     * The public constructor copies into this buffer, while the private one replaces it with a
     * buffer built from the GUID string.
     */
    private ByteBuffer2 guid = new ByteBuffer2();
    /**
     * Null for formats built from a buffer, in which case toString prints the GUID instead.
     */
    private String name;

    public ImageFormat2(ByteBuffer2 g) {
        // The GUID is copied, so later changes to the caller's buffer do not change this format.
        g.copyTo(guid);
    }

    private ImageFormat2(String name, String guid) {
        this.name = name;
        this.guid = new ByteBuffer2(guid);
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type compares unequal. Two formats with the same GUID are equal
        // whatever their names, so new ImageFormat2(getPng().getGuid()) equals getPng() even
        // though it prints as "[ImageFormat: ...]".
        ImageFormat2 imageFormat = obj instanceof ImageFormat2 ? (ImageFormat2) obj : null;
        return imageFormat != null &&
                imageFormat.getGuid().equals(guid);
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    @Override
    public String toString() {
        return name != null ? name : "[ImageFormat: " + guid.toString() + "]";
    }

    /**
     * Returns the live buffer, so changing it changes equals and hashCode; a format changed that
     * way after being put in a hash-based collection can no longer be found there.
     */
    public ByteBuffer2 getGuid() {
        return guid;
    }

    public boolean isIndexedFormat() {
        // Compares against the singletons through their getters, so each is created before use.
        return equals(getEmf()) || equals(getRaw());
    }

    public boolean isRasterFormat() {
        // Formats matched by isIndexedFormat are excluded first; otherwise a match with any of the
        // eight listed formats counts.
        return !isIndexedFormat() &&
                (equals(getBmp())
                        || equals(getExif())
                        || equals(getGif())
                        || equals(getIcon())
                        || equals(getJpeg())
                        || equals(getMemoryBmp())
                        || equals(getPng())
                        || equals(getTiff()));
    }

    public boolean isVectorFormat() {
        // True for every format not matched by the other two, so a GUID that matches no named
        // instance is classed as vector.
        return !isRasterFormat() && !isIndexedFormat();
    }

    public static ImageFormat2 getBmp() {
        // Each getter follows this pattern: create the instance on the first call under the lock,
        // then return that same object on every later call.
        synchronized (lock) {
            if (bmp == null) {
                bmp = new ImageFormat2("Bmp", BMP_GUID);
            }
            return bmp;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (lock) {
            if (emf == null) {
                emf = new ImageFormat2("Emf", EMF_GUID);
            }
            return emf;
        }
    }

    public static ImageFormat2 getExif() {
        synchronized (lock) {
            if (exif == null) {
                exif = new ImageFormat2("Exif", EXIF_GUID);
            }
            return exif;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (lock) {
            if (gif == null) {
                gif = new ImageFormat2("Gif", GIF_GUID);
            }
            return gif;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (lock) {
            if (icon == null) {
                icon = new ImageFormat2("Icon", ICON_GUID);
            }
            return icon;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (lock) {
            if (jpeg == null) {
                jpeg = new ImageFormat2("Jpeg", JPEG_GUID);
            }
            return jpeg;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (lock) {
            if (memoryBmp == null) {
                memoryBmp = new ImageFormat2("MemoryBMP", MEMORY_BMP_GUID);
            }
            return memoryBmp;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (lock) {
            if (png == null) {
                png = new ImageFormat2("Png", PNG_GUID);
            }
            return png;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (lock) {
            if (tiff == null) {
                tiff = new ImageFormat2("Tiff", TIFF_GUID);
            }
            return tiff;
        }
    }

    public static ImageFormat2 getRaw() {
        // Stores and returns the instance named "Wmf", built from WMF_GUID, in the field wmf.
        synchronized (lock) {
            if (wmf == null) {
                wmf = new ImageFormat2("Wmf", WMF_GUID);
            }
            return wmf;
        }
    }
}
