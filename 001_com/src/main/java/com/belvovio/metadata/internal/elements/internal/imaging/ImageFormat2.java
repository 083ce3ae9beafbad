package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.Guid;

/**
 * Specifies the file format of the image.
 */
public final class ImageFormat2 {
    /**
     * Guards lazy creation of the shared formats, so each is built once and every caller gets the
     * same instance.
     */
    private static final Object LOCK = new Object();

    private Guid guid= new Guid();
    private String name;

    /**
     * Gets the GUID of this image format.
     *
     * @return The GUID of this image format.
     */
    public Guid getGuid() {
        return this.guid;
    }

    /**
     * Copies g's value into this object's own Guid. The name stays null, so toString falls back to
     * the Guid text.
     */
    public ImageFormat2(Guid g) {
        g.copyTo(guid);
    }

    private ImageFormat2(String name, String guid) {
        this.name = name;
        this.guid = new Guid(guid);
    }

    /**
     * Returns a value that indicates whether this ImageFormat2 object
     * is equivalent to a specified object.
     *
     * @param obj An ImageFormat2 object.
     * @return <strong>true</strong> if this ImageFormat2 object
     * is equivalent to a specified object. Otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares only Guids, so an instance from the public constructor equals the shared format
        // with the same Guid whatever its name. Null gives false.
        ImageFormat2 format = obj instanceof ImageFormat2 ? (ImageFormat2) obj : null;
        if (format == null) {
            return false;
        } else {
            return format.getGuid().equals(this.guid);
        }
    }

    /**
     * Returns a hash code for this object.
     *
     * @return A hash code for this object.
     */
    @Override
    public int hashCode() {
        // Matches equals, since both use only the Guid.
        return this.guid.hashCode();
    }

    /**
     * Converts this ImageFormat2 object to a human-readable string.
     *
     * @return A string that represents this ImageFormat2 object.
     */
    @Override
    public String toString() {
        return this.name != null ? this.name : "[ImageFormat: " + this.guid.toString() + "]";
    }

    /**
     * Returns a value indicating whether the image format is a metafile.
     *
     * @return true if metafile; otherwise false.
     */
    public boolean isMetafile() {
        // Goes through getEmf and getWmf, so each shared format exists before it is compared.
        if (!this.equals(getEmf())) {
            return this.equals(getWmf());
        }

        return true;
    }

    private static ImageFormat2 BMP;
    private static ImageFormat2 EMF;
    private static ImageFormat2 GIF;
    private static ImageFormat2 TIFF;
    private static ImageFormat2 PNG;
    private static ImageFormat2 MEMORY_BMP;
    private static ImageFormat2 ICON;
    private static ImageFormat2 JPEG;
    private static ImageFormat2 WMF;

    /**
     * Gets a bmp image file format.
     *
     * @return A bmp image file format.
     */
    public static ImageFormat2 getBmp() {
        synchronized (LOCK) {
            if (BMP == null) {
                BMP = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }

            return BMP;
        }
    }

    /**
     * Gets an enhanced metafile file format.
     *
     * @return An enhanced metafile file format.
     */
    public static ImageFormat2 getEmf() {
        synchronized (LOCK) {
            if (EMF == null) {
                EMF = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }

            return EMF;
        }
    }

    /**
     * Gets a Gif image file format.
     *
     * @return A Gif image file format.
     */
    public static ImageFormat2 getGif() {
        synchronized (LOCK) {
            if (GIF == null) {
                GIF = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }

            return GIF;
        }
    }

    /**
     * Gets an icon image file format.
     *
     * @return An icon image file format.
     */
    public static ImageFormat2 getIcon() {
        synchronized (LOCK) {
            if (ICON == null) {
                ICON = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }

            return ICON;
        }
    }

    /**
     * Gets a JPEG image file format.
     *
     * @return A JPEG image file format.
     */
    public static ImageFormat2 getJpeg() {
        synchronized (LOCK) {
            if (JPEG == null) {
                JPEG = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }

            return JPEG;
        }
    }

    /**
     * Gets a memory bitmap image format.
     *
     * @return A memory bitmap file format.
     */
    public static ImageFormat2 getMemoryBmp() {
        synchronized (LOCK) {
            if (MEMORY_BMP == null) {
                MEMORY_BMP = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }

            return MEMORY_BMP;
        }
    }

    /**
     * Gets a PNG image file format.
     *
     * @return A PNG image file format.
     */
    public static ImageFormat2 getPng() {
        synchronized (LOCK) {
            if (PNG == null) {
                PNG = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }

            return PNG;
        }
    }

    /**
     * Gets a TIFF image file format.
     *
     * @return A TIFF image file format.
     */
    public static ImageFormat2 getTiff() {
        synchronized (LOCK) {
            if (TIFF == null) {
                TIFF = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }

            return TIFF;
        }
    }

    /**
     * Gets a WMF image file format.
     *
     * @return A WMF image file format.
     */
    public static ImageFormat2 getWmf() {
        synchronized (LOCK) {
            if (WMF == null) {
                WMF = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }

            return WMF;
        }
    }
}
