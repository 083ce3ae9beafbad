/*
 * Represents an image format whose identity is a Q value parsed from a GUID string, with ten
 * lazily created named instances for bitmap and metafile kinds. equals and hashCode read only
 * guid, so the classification methods work by comparing this instance against the shared instances
 * returned by the static getters. All getters share one lock and create their instance on the
 * first request. toString prints the name for the named instances and the bracketed guid for any
 * other instance.
 */
package com.belvovio.metadata.internal.c.a.n.s.drawing;

import com.belvovio.metadata.internal.c.a.n.i.al.Q;

public final class ImageFormat {

    /**
     * Field initializers run before this body, so value.c receives this instance's own fresh Q
     * from the guid field. value itself is not kept, and name stays null, so toString uses the
     * bracketed form.
     */
    public ImageFormat(Q value) {
        value.c(guid);
    }

    /**
     * Called only by the static getters; the Q parsed from guidStr replaces the empty Q that the
     * field initializer created.
     */
    private ImageFormat(String name, String guidStr) {
        this.name = name;
        this.guid = new Q(guidStr);
    }

    /**
     * The sole identity of an instance, since equals and hashCode read nothing else.
     */
    private Q guid = new Q();
    private String name;

    @Override
    public boolean equals(Object obj) {
        // name is ignored, so an instance built through the public constructor equals a named
        // instance whenever their guid values are equal; null and other types give false.
        ImageFormat imgFormat = (obj instanceof ImageFormat) ? (ImageFormat) obj : null;
        return imgFormat != null && imgFormat.getGuid().equals(guid);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which also looks only at guid, so equal formats hash alike.
        return guid.hashCode();
    }

    @Override
    public String toString() {
        // Named instances print their stored name, e.g. getMemoryBmp() prints MemoryBMP with that
        // capitalisation.
        if (name != null)
            return name;
        else
            return "[ImageFormat: " + guid.toString() + "]";
    }

    public Q getGuid() {
        return guid;
    }

    /**
     * Compares against the singletons through their getters, so each is created before use.
     */
    public boolean isMetafileType() {
        return equals(getEmf()) || equals(getWmf());
    }

    /**
     * Compares through the getters as well.
     */
    public boolean isBitmapType() {
        // Each getter call here takes the shared lock, so one check can lock up to ten times.
        return (
                !isMetafileType() &&
                        (
                                equals(getBmp()) ||
                                        equals(getExif()) ||
                                        equals(getGif()) ||
                                        equals(getIcon()) ||
                                        equals(getJpeg()) ||
                                        equals(getMemoryBmp()) ||
                                        equals(getPng()) ||
                                        equals(getTiff())
                        )
        );
    }

    /**
     * True for anything outside both lists.
     */
    public boolean isUnknownType() {
        // isMetafileType runs twice here, once directly and once inside isBitmapType.
        return !isBitmapType() && !isMetafileType();
    }


    /**
     * Each string is parsed into a Q by the private constructor when its getter first runs.
     */
    private final static String BMP_GUID = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
    private final static String EMF_GUID = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
    private final static String EXIF_GUID = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
    private final static String GIF_GUID = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
    private final static String TIFF_GUID = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
    private final static String PNG_GUID = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
    private final static String MEMORY_BMP_GUID = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
    private final static String ICON_GUID = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
    private final static String JPEG_GUID = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
    private final static String WMF_GUID = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";

    /**
     * One monitor guards all ten lazy fields, so each named instance is created at most once and
     * every caller gets the same fully built object.
     */
    private static Object lock = new Object();

    private static ImageFormat bmp;
    private static ImageFormat emf;
    private static ImageFormat exif;
    private static ImageFormat gif;
    private static ImageFormat tiff;
    private static ImageFormat png;
    private static ImageFormat memoryBmp;
    private static ImageFormat icon;
    private static ImageFormat jpeg;
    private static ImageFormat wmf;

    /**
     * Later calls return the instance created on the first call from any thread.
     */
    public static ImageFormat getBmp() {
        synchronized (lock) {
            if (bmp == null) {
                bmp = new ImageFormat("Bmp", BMP_GUID);
            }
            return bmp;
        }
    }

    public static ImageFormat getEmf() {
        synchronized (lock) {
            if (emf == null) {
                emf = new ImageFormat("Emf", EMF_GUID);
            }
            return emf;
        }
    }

    public static ImageFormat getExif() {
        synchronized (lock) {
            if (exif == null) {
                exif = new ImageFormat("Exif", EXIF_GUID);
            }
            return exif;
        }
    }

    public static ImageFormat getGif() {
        synchronized (lock) {
            if (gif == null) {
                gif = new ImageFormat("Gif", GIF_GUID);
            }
            return gif;
        }
    }

    public static ImageFormat getIcon() {
        synchronized (lock) {
            if (icon == null) {
                icon = new ImageFormat("Icon", ICON_GUID);
            }
            return icon;
        }
    }

    public static ImageFormat getJpeg() {
        synchronized (lock) {
            if (jpeg == null) {
                jpeg = new ImageFormat("Jpeg", JPEG_GUID);
            }
            return jpeg;
        }
    }

    public static ImageFormat getMemoryBmp() {
        synchronized (lock) {
            if (memoryBmp == null) {
                memoryBmp = new ImageFormat("MemoryBMP", MEMORY_BMP_GUID);
            }
            return memoryBmp;
        }
    }

    public static ImageFormat getPng() {
        synchronized (lock) {
            if (png == null) {
                png = new ImageFormat("Png", PNG_GUID);
            }
            return png;
        }
    }

    public static ImageFormat getTiff() {
        synchronized (lock) {
            if (tiff == null) {
                tiff = new ImageFormat("Tiff", TIFF_GUID);
            }
            return tiff;
        }
    }

    public static ImageFormat getWmf() {
        synchronized (lock) {
            if (wmf == null) {
                wmf = new ImageFormat("Wmf", WMF_GUID);
            }
            return wmf;
        }
    }
}
