package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;

/**
 * Encapsulates an image format.
 */
public final class ImageFormat2 {
    // #region Private Fields
    private Guid guid = new Guid();

    private String name;

    // #region Static Private Fields
    static private final Object LOCK = new Object();

    /**
     * Each cached format is created on the first call to its getter, under LOCK. Every later call
     * returns the same instance.
     */
    static private ImageFormat2 bmp = null;

    static private ImageFormat2 emf = null;

    static private ImageFormat2 exif = null;

    static private ImageFormat2 gif = null;

    static private ImageFormat2 tiff = null;

    static private ImageFormat2 png = null;

    static private ImageFormat2 memoryBmp = null;

    static private ImageFormat2 icon = null;

    static private ImageFormat2 jpeg = null;

    static private ImageFormat2 wmf = null;

    // #endregion

    // #endregion

    // #region Constructors

    /// <summary>
    /// Initializes a new instance of the <see cref="ImageFormat2"/> class with the specified GUID.
    /// </summary>
    /// <param name="guid">The <see cref="Guid"/> structure that represents the new <see cref="ImageFormat2"/> object.</param>
    public ImageFormat2(Guid guid) {
        // Copies the caller's GUID, so later changes to the argument do not affect this format.
        // name stays null, so toString uses the bracketed form.
        guid.copyTo(this.guid);
    }

    // #endregion

    // #region Construction

    private ImageFormat2(String name, String guid) {
        this.name = name;
        // Parses the GUID text and replaces the default Guid created by the field initializer.
        this.guid = new Guid(guid);
    }

    // #endregion

    // #region Overrides

    /**
     * <p>
     * Determines whether the specified object is equal to this ImageFormat object.
     * </p>
     *
     * @param object
     *            The object to test.
     * @return True if the specified object is equivalent to this object; false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        // Equality depends only on the GUID; name is ignored. A format built from the same GUID
        // through the public constructor therefore equals the named cached instance. null and
        // other types give false.
        ImageFormat2 imageFormat = object instanceof ImageFormat2 ? (ImageFormat2) object : null;
        if (imageFormat == null) {
            return false;
        }
        return (imageFormat.getGuid().equals(guid));
    }

    /**
     * <p>
     * Returns a hash code for this ImageFormat.
     * </p>
     *
     * @return The hash code for the image format.
     */
    @Override
    public int hashCode() {
        // Uses the GUID only, which keeps it consistent with equals.
        return guid.hashCode();
    }

    /**
     * <p>
     * Converts this <see cref="ImageFormat2"/> object to a human-readable string.
     * </p>
     *
     * @return A string that represents this <see cref="ImageFormat2"/> object.
     */
    @Override
    public String toString() {
        // Named formats print their name, for example "Bmp". Others print "[ImageFormat: "
        // followed by the GUID and "]".
        if (name != null) {
            return name;

        }
        return "[ImageFormat: " + guid.toString() + "]";

    }

    // #endregion

    // #region Properties

    /**
     * Gets a GUID that specifies this ImageFormat.
     *
     * @return The GUID that specifies this ImageFormat.
     */
    public Guid getGuid() {
        // Returns the internal Guid. Changing it changes equals and hashCode, which breaks lookups
        // in hash-based collections that already hold this format.
        return guid;
    }

    /**
     * <p>
     * Gets a value indicating whether this <see cref="ImageFormat2"/> object represents metafile format.
     * </p>
     *
     * @return true if this <see cref="ImageFormat2"/> object represents metafile format; otherwise, false.
     */
    public boolean isMetafile() {
        // Compares by GUID against the cached Emf and Wmf instances.
        return (equals(getEmf()) || equals(getWmf()));
    }

    // #endregion

    // #region Static Properties

    /**
     * Gets the image format of a bitmap.
     *
     * @return An ImageFormat for a bitmap.
     */
    static public ImageFormat2 getBmp() {
        // The lock makes concurrent first calls create a single instance.
        synchronized (LOCK) {
            if (bmp == null) {
                bmp = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }
            return bmp;
        }

    }

    /**
     * Gets the image format of an Enhanced Windows Metafile.
     *
     * @return An ImageFormat for an Enhanced Windows Metafile.
     */
    static public ImageFormat2 getEmf() {
        synchronized (LOCK) {
            if (emf == null) {
                emf = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }
            return emf;
        }

    }

    /**
     * Gets the Exchangeable Image File (EXIF) image format.
     *
     * @return An ImageFormat for an EXIF file.
     */
    static public ImageFormat2 getExif() {
        synchronized (LOCK) {
            if (exif == null) {
                exif = new ImageFormat2("Exif", "b96b3cb2-0728-11d3-9d7b-0000f81ef32e");
            }
            return exif;
        }

    }

    /**
     * Gets the GIF image format.
     *
     * @return An ImageFormat for a GIF image file.
     */
    static public ImageFormat2 getGif() {
        synchronized (LOCK) {
            if (gif == null) {
                gif = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }
            return gif;
        }

    }

    /**
     * Gets the image format of a Windows icon.
     *
     * @return An ImageFormat for a Windows icon.
     */
    static public ImageFormat2 getIcon() {
        synchronized (LOCK) {
            if (icon == null) {
                icon = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }
            return icon;
        }

    }

    /**
     * Gets the JPEG (Joint Photographic Experts Group) image format.
     *
     * @return An ImageFormat for a JPEG image file.
     */
    static public ImageFormat2 getJpeg() {
        synchronized (LOCK) {
            if (jpeg == null) {
                jpeg = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }
            return jpeg;
        }

    }

    /**
     * Gets a bitmap image format, in memory bitmap format (BMP) format.
     *
     * @return An ImageFormat for a bitmap image file (in memory bitmap format).
     */
    static public ImageFormat2 getMemoryBmp() {
        synchronized (LOCK) {
            if (memoryBmp == null) {
                memoryBmp = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }
            return memoryBmp;
        }

    }

    /**
     * Gets the PNG (Portable Network Graphics) image format.
     *
     * @return An ImageFormat for a PNG image file.
     */
    static public ImageFormat2 getPng() {
        synchronized (LOCK) {
            if (png == null) {
                png = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }
            return png;
        }

    }

    /**
     * Gets the TIFF(Tagged Image File Format) image format.
     *
     * @return An ImageFormat for a TIFF image file.
     */
    static public ImageFormat2 getTiff() {
        synchronized (LOCK) {
            if (tiff == null) {
                tiff = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }
            return tiff;
        }

    }

    /**
     * Gets the Windows Metafile (WMF) image format.
     *
     * @return An ImageFormat for a WMF image file.
     */
    static public ImageFormat2 getWmf() {
        synchronized (LOCK) {
            if (wmf == null) {
                wmf = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }
            return wmf;
        }

    }

}
