package com.belvovio.metadata.internal.fileformats.tga;

import com.belvovio.metadata.internal.external.graphics.imaging.ArgbPalette;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.external.graphics.imaging.Color2;
import com.belvovio.metadata.internal.external.graphics.imaging.ColorMap;
import com.belvovio.metadata.internal.external.graphics.imaging.FormatSettings;
import com.belvovio.metadata.internal.external.graphics.imaging.Item;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.external.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.external.graphics.imaging.imageoptions.PortionFormat;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.common.LicenseManager;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.common.LicenseStatus;
import com.belvovio.metadata.internal.imaging.pixels.RasterImageWrapper;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.licensing.LicenseChecker;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.runtime.DateTime;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.runtime.Nullable;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.runtime.NumberFormatter;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgacodec.PixelEncoder;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgacodec.TgaPixelReader;
import com.belvovio.metadata.internal.c.a.i.internal.tgaextra.TgaExtraData;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgaheader.ColorMapHeader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgaheader.ImageInfo;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgaheader.TgaHeader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgametadata.MetadataBlock;
import com.belvovio.metadata.internal.common.image.core.internal.tgafields.FieldCollection;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.tgatracking.ChangeNotifier;
import com.belvovio.metadata.internal.core.api.imaging.internal.header.DocumentHeader;
import com.belvovio.metadata.internal.c.a.i.internal.tgawriter.TgaWriter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Represents Truevision TGA image interface implementation.
 */
public class TgaImage extends RasterImage {
    // Lock objects
    private final Object paletteLock = new Object();
    private final Object gammaLock = new Object();
    private final Object textLock = new Object();
    private final Object thumbnailLock = new Object();
    private final Object scanLock = new Object();
    private final Object layerLock = new Object();
    private final Object frameLock = new Object();
    private final Object tileLock = new Object();
    private final Object transparencyLock = new Object();
    private final Object headerLock = new Object();
    private final Object rasterLock = new Object();
    private final Object paletteInfoLock = new Object();
    private final Object transparencyInfoLock = new Object();
    private final Object metadataLock = new Object();

    private final ChangeNotifier notifier = new ChangeNotifier();

    private FieldCollection palette;
    private DocumentHeader transparency;

    /**
     * The metadata of the image. TGA Metadata in the image file.
     */
    private MetadataBlock metadata = new MetadataBlock();

    /**
     * The header of the image.
     */
    private TgaHeader header = new TgaHeader();

    /**
     * The raster data.
     */
    private TgaExtraData raster = new TgaExtraData();

    /**
     * Set when the data was copied from a TGA source; cleared by operations that change the pixels.
     */
    private boolean needsRefresh = false;

    /**
     * Initializes a new instance of the {@link TgaImage} class with the specified format.
     *
     * @param format The format.
     */
    public TgaImage(FormatSettings format) {
        // The defaults are built first, then copyFrom fills them from the wrapped raster.
        this();
        copyFrom(new RasterImageWrapper(format));
    }

    TgaImage() {
        // A new image starts at 32 bits per pixel, and it is marked dirty so it counts as changed
        // until saved.
        header.getImageInfo().setPixelDepth((byte) 32);
        initializeDefaults();
        header.getImageInfo().setPixelDepth((byte) 32);
        notifyChanged();
        setDirty(true);
    }

    /**
     * Factory method which constructs a new {@link TgaImage} instance.
     *
     * @return Returns new {@link TgaImage} instance
     */
    public static TgaImage create() {
        return new TgaImage();
    }

    TgaImage(int width, int height) {
        this();

        // Both sizes must be positive. They are stored as unsigned 16-bit values, so 70000 is kept
        // as 4464.
        if (width > 0) {
            if (height > 0) {
                header.getImageInfo().setWidth(width & 0xFFFF);
                header.getImageInfo().setHeight(height & 0xFFFF);
                return;
            }
        }

        // Width is checked first, so if both sizes are invalid the error names "width".
        if (width <= 0) {
            throw new ArgumentException2("width");
        }

        if (height <= 0) {
            throw new ArgumentException2("height");
        }
    }

    TgaImage(PortionFormat format, int width, int height) {
        // The format argument is not used; only the size is applied.
        this(width, height);
    }

    /**
     * Factory method which constructs a new {@link TgaImage} instance.
     *
     * @param format The format.
     * @param width  The width.
     * @param height The height.
     * @return Returns new {@link TgaImage} instance
     */
    public static TgaImage create(PortionFormat format, int width, int height) {
        return new TgaImage(format, width, height);
    }

    /**
     * Gets a value indicating how many bits are used to store each pixel in this {@link TgaImage}.
     *
     * @return the count of the bits per pixel in the image.
     */
    @Override
    public int getBitsPerPixel() {
        checkAccess(AccessGuard.current());
        // The depth is a signed byte; masking reads it as 0..255.
        return header.getImageInfo().getPixelDepth() & 0xff;
    }

    /**
     * Gets a value indicating how many bytes are used to store each pixel in this {@link TgaImage}.
     *
     * @return the count of the bytes per pixel in the image.
     */
    public final int getBytesPerPixel() {
        checkAccess(AccessGuard.current());
        // Rounds up to whole bytes, for example 15 bits gives 2 bytes and 24 bits gives 3.
        return ObjectConverter.doubleToInt(MathHelper.ceiling((this.getPixelDepth() & 0xff) / 8.0));
    }

    /**
     * Gets a value indicating whether the image has alpha channel.
     *
     * @return a value indicating whether the image has alpha channel.
     */
    @Override
    public boolean hasAlpha() {
        // Transparency modes 0, 1 and 2 rule out alpha. Any other mode, or no transparency info,
        // leaves the answer to the descriptor's alpha bits.
        boolean condition = true;

        if (this.transparency != null) {
            switch (this.transparency.getFlags()) {
                case 0:
                case 1:
                case 2:
                    condition = false;
                    break;
            }
        }

        checkAccess(AccessGuard.current());
        return (header.getImageInfo().getDescriptor().getAlphaBits() & 0xff) > 0 && condition;
    }

    /**
     * Gets a value indicating whether this image is grayscale.
     *
     * @return a value indicating whether this image is grayscale.
     */
    public final boolean isGrayscale() {
        checkAccess(AccessGuard.current());
        // TGA types 3 and 11 are the uncompressed and run-length grayscale types.
        return this.getImageType() == 11 || this.getImageType() == 3;
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        // Width and height are kept as unsigned 16-bit values, 0..65535.
        return header.getImageInfo().getWidth() & 0xFFFF;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return header.getImageInfo().getHeight() & 0xFFFF;
    }

    /**
     * Gets the format in which image is serialized.
     *
     * @return The RasterImageFormat.
     */
    @Override
    public long getFileFormat() {
        return 0x1000000;
    }

    /**
     * Gets a value indicating whether data is compressed.
     *
     * @return {@code true} if data is compressed.
     */
    public final boolean isCompressed() {
        return header.isCompressed();
    }

    /**
     * Sets a value indicating whether data is compressed.
     *
     * @param value {@code true} if data is compressed.
     */
    public final void setCompressed(boolean value) {
        header.setCompressed(value);
    }

    /**
     * Gets the transparent color.
     *
     * @return The transparent color.
     */
    @Override
    public Color2 getTransparentColor() {
        synchronized (transparencyLock) {
            // Needs the transparency info to be present; initializeDefaults creates it during
            // construction.
            Nullable<Color2> color = transparency.getColor();

            if (color.getHasValue()) {
                Color2 col = color.getValue();
                // A fully transparent black key (ARGB 0) on an image with alpha reads as no
                // colour.
                if (hasAlpha() && col.toArgb() == 0) {
                    watchAccess(TgaImage.class, AccessGuard.current());
                    return Color2.getEmpty();
                }
                else {
                    watchAccess(TgaImage.class, AccessGuard.current());
                    return col;
                }
            } else {
                watchAccess(TgaImage.class, AccessGuard.current());
                return Color2.getEmpty();
            }
        }
    }

    /**
     * Sets the transparent color.
     *
     * @param value The transparent color.
     */
    @Override
    public void setTransparentColor(Color2 value) {
        synchronized (transparencyLock) {
            // Keeps a copy, so later changes to the caller's colour do not reach the image. A null
            // value throws.
            transparency.setColor(new Nullable<Color2>(value.copy()));
            watchAccess(TgaImage.class, AccessGuard.current());
        }
    }

    /**
     * Gets a value indicating whether this image has transparent color.
     *
     * @return Whether this image has transparent color.
     */
    @Override
    public boolean hasTransparentColor() {
        synchronized (transparencyLock) {
            watchAccess(TgaImage.class, AccessGuard.current());
            return transparency.getColor().getHasValue();
        }
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    @Override
    public Color2 getBackgroundColor() {
        watchAccess(TgaImage.class, AccessGuard.current());
        // Background colour and transparent colour are one and the same value here.
        return getTransparentColor();
    }

    /**
     * Sets the background color.
     *
     * @param value The background color.
     */
    @Override
    public void setBackgroundColor(Color2 value) {
        this.setTransparentColor(value);
        watchAccess(TgaImage.class, AccessGuard.current());
    }

    /**
     * Gets a value indicating whether this image has background color.
     *
     * @return Whether this image has background color.
     */
    @Override
    public boolean hasBackgroundColor() {
        watchAccess(TgaImage.class, AccessGuard.current());
        return this.hasTransparentColor();
    }

    /**
     * Gets the transparency mode.
     *
     * @return The transparency mode.
     */
    public final byte getTransparencyMode() {
        byte mode = this.transparency.getFlags();
        return mode;
    }

    /**
     * Gets the image attributes.
     *
     * @return Image attributes.
     */
    public final byte getAttributes() {
        synchronized (paletteLock) {
            // Descriptor attributes are read and written under paletteLock.
            return header.getImageInfo().getDescriptor().getAttributes();
        }
    }

    /**
     * Sets the image attributes.
     *
     * @param value Image attributes.
     */
    public final void setAttributes(byte value) {
        synchronized (paletteLock) {
            header.getImageInfo().getDescriptor().setAttributes(value);
        }
    }

    /**
     * Gets the type of the image.
     *
     * @return The type of the image.
     */
    public final byte getImageType() {
        return header.getImageType();
    }

    /**
     * Gets the depth of the pixel.
     *
     * @return The depth of the pixel.
     */
    public final byte getPixelDepth() {
        return header.getImageInfo().getPixelDepth();
    }

    /**
     * Gets the header.
     *
     * @return The tga image header.
     */
    public final TgaHeader getHeader() {
        synchronized (headerLock) {
            // Returns the live object, not a copy; changes to it change this image.
            return header;
        }
    }

    public final void setHeader(TgaHeader value) {
        synchronized (headerLock) {
            this.header = value;
        }
    }

    /**
     * Gets the data.
     */
    public final TgaExtraData getRaster() {
        synchronized (rasterLock) {
            return raster;
        }
    }

    public final void setRaster(TgaExtraData value) {
        synchronized (rasterLock) {
            this.raster = value;
        }
    }

    /**
     * Gets information about the transparency mode. Information about image transparency.
     *
     * @return Information about the transparency mode.
     */
    public final DocumentHeader getTransparency() {
        synchronized (transparencyInfoLock) {
            return transparency;
        }
    }

    public final void setTransparency(DocumentHeader value) {
        synchronized (transparencyInfoLock) {
            this.transparency = value;
        }
    }

    /**
     * Gets information about the palette type. Information about the palette type.
     *
     * @return Information about the palette type.
     */
    public final FieldCollection getPalette() {
        synchronized (paletteInfoLock) {
            return palette;
        }
    }

    public final void setPalette(FieldCollection value) {
        synchronized (paletteInfoLock) {
            this.palette = value;
        }
    }

    /**
     * Gets the metadata. TGA metadata in the image file.
     *
     * @return TGA metadata in the image file.
     */
    public final MetadataBlock getMetadata() {
        synchronized (metadataLock) {
            return metadata;
        }
    }

    public final void setMetadata(MetadataBlock value) {
        synchronized (metadataLock) {
            this.metadata = value;
        }
    }

    /**
     * Determines whether this instance contents equals the specified image.
     *
     * @param other The image to check.
     * @return {@code true} if this instance equals the specified image.
     */
    public final boolean contentEquals(TgaImage other) {
        if (null == other) {
            return false;
        }

        if (this == other) {
            return true;
        }

        // The header is compared through the field, without taking headerLock.
        boolean headerEquals = AnnotationTypeMatcher.matches(this.header, other.header);
        boolean rasterEquals = AnnotationTypeMatcher.matches(this.getRaster(), other.getRaster());
        boolean paletteEquals = AnnotationTypeMatcher.matches(this.getPalette(), other.getPalette());
        boolean transparencyEquals = AnnotationTypeMatcher.matches(this.getTransparency(), other.getTransparency());
        boolean metadataEquals = AnnotationTypeMatcher.matches(this.getMetadata(), other.getMetadata());

        checkAccess(AccessGuard.current());
        return headerEquals && rasterEquals && paletteEquals && transparencyEquals && metadataEquals;
    }

    /**
     * Determines whether this instance and another specified object have the same value.
     *
     * @param obj The object to compare to this instance.
     * @return {@code true} if the value of the parameter is the same as this instance; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TgaImage)) {
            return false;
        }

        return this.contentEquals((TgaImage) obj);
    }

    /**
     * Rotates, flips, or rotates and flips the image.
     *
     * @param rotateFlipType The type of rotation and flip to apply to the image.
     */
    @Override
    public void rotateFlip(int rotateFlipType) {
        // Types 4-7 flip horizontally, 8-11 flip vertically and 12-15 do both. The matching
        // descriptor bits are toggled before the pixels are moved.
        boolean flipHorizontally = false;
        boolean flipVertically = false;

        switch (rotateFlipType) {
            case 6:
            case 4:
            case 7:
            case 5:
                flipHorizontally = true;
                break;
            case 10:
            case 8:
            case 11:
            case 9:
                flipVertically = true;
                break;
            case 14:
            case 12:
            case 15:
            case 13:
                flipHorizontally = true;
                flipVertically = true;
                break;
        }

        updateFlipBits(flipHorizontally, flipVertically);

        super.rotateFlip(rotateFlipType);

        // Types 0, 4, 8 and 12 keep the flag, so a copied TGA may still be written as it is. Every
        // other type clears it and forces writeTo to re-encode.
        switch (rotateFlipType) {
            case 8:
            case 4:
            case 12:
            case 0:
                break;
            default:
                this.needsRefresh = false;
                break;
        }
    }

    /**
     * Gets the hash code.
     *
     * @return A hash code for the current {@link TgaImage}.
     */
    @Override
    public int hashCode() {
        // Each part is read under its own lock, and a null part counts as 0.
        int headerHash;
        synchronized (headerLock) {
            headerHash = this.header != null ? this.header.hashCode() : 0;
        }
        int rasterHash;
        synchronized (rasterLock) {
            rasterHash = getRaster() != null ? getRaster().hashCode() : 0;
        }
        int paletteHash;
        synchronized (paletteInfoLock) {
            paletteHash = this.palette != null ? this.palette.hashCode() : 0;
        }
        int transparencyHash;
        synchronized (transparencyInfoLock) {
            transparencyHash = getTransparency() != null ? getTransparency().hashCode() : 0;
        }
        int metadataHash;
        synchronized (metadataLock) {
            metadataHash = getMetadata() != null ? getMetadata().hashCode() : 0;
        }
        return ((((((((headerHash * 397) ^ rasterHash) * 397) ^ paletteHash) * 397) ^ transparencyHash) * 397) ^ metadataHash);
    }

    /**
     * Extracts a portion of this image.
     *
     * @param bounds The rectangle representing the bounds of the portion that has to be cropped.
     */
    @Override
    public void crop(Rectangle2 bounds) {
        // The pixels have changed, so the source data can no longer be written as it is.
        super.crop(bounds);
        this.needsRefresh = false;
    }

    /**
     * Resize TGA image.
     *
     * @param width               The new width of image.
     * @param height              The new height of image.
     * @param resolutionQuality   The resolution quality for resizing.
     */
    @Override
    public void resize(int width, int height, int resolutionQuality) {
        super.resize(width, height, resolutionQuality);
        this.needsRefresh = false;
    }

    /**
     * Passes this image to the change notifier.
     */
    public final void notifyChanged() {
        notifier.attach(this);
    }

    /**
     * Updates transparency mode based on current parameters.
     */
    public final void updateTransparencyMode(boolean hasColorKey, boolean hasAlpha) {
        // Mode 4 means a colour key plus alpha, 3 a colour key only, 2 alpha bits only, and 0
        // neither. The transparency info must be present.
        if (hasColorKey) {
            if (hasAlpha) {
                getTransparency().setFlags((byte) 4);
            }
            else {
                getTransparency().setFlags((byte) 3);
            }
        }
        else if ((header.getImageInfo().getDescriptor().getAlphaBits() & 0xff) > 0) {
            getTransparency().setFlags((byte) 2);
        }
        else {
            getTransparency().setFlags((byte) 0);
        }
    }

    /**
     * Load pixels from raw raster data.
     */
    public final void loadPixels() {
        // If no pixels are read, the colour map is left as it was. Orientation is corrected in
        // both cases.
        int[] pixels = TgaPixelReader.readPixels(this);
        if (pixels != null) {
            this.setColorMap(new ArgbPalette(pixels));
        }

        correctOrientation();
    }

    /**
     * Writes contents of this image to the specified stream.
     *
     * @param stream The stream to be used for write operation.
     */
    @Override
    protected void writeTo(Stream2 stream) {
        Object licenseSource = this.getLicenseSource();
        int licenceType = 0;
        if (licenseSource != null) {
            licenceType = LicenseChecker.getLicenseCode(licenseSource);
        }

        // A redraw is needed when no usable license is found, unless the license count is exactly
        // 1.
        boolean needsRedraw = (licenceType == 0 && LicenseManager.getStatus() != LicenseStatus.Licensed)
                || licenceType == 1;

        if (needsRedraw) {
            needsRedraw = getLicenseCount() != 1;
        }

        // Re-encode unless the data copied from a TGA source can be written as it is
        if (!this.needsRefresh || needsRedraw || hasChanges()) {
            if (this.getColorMap() != null) {
                header.getImageInfo().setPixelDepth((byte) 0x08);
                this.buildPalette();
                this.remapToPalette();
                header.setImageType((byte) 1);
            }
            else {
                // Without a colour map, the whole image is encoded at its current depth as type 2,
                // uncompressed true-colour.
                int[] pixels = this.readRegion(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
                raster.setImageData(this.encodePixels(pixels));
                header.setImageType((byte) 2);
            }

            // Attribute value 2 needs no flip in correctOrientation, so re-encoded data loads back
            // unchanged.
            header.getImageInfo().getDescriptor().setAttributes((byte) 2);
        }

        TgaWriter.write(this, stream);
    }

    /**
     * Updates image dimensions.
     *
     * @param width  The new image width.
     * @param height The new image height.
     */
    @Override
    protected void updateDimensions(int width, int height) {
        // Both sizes are cut to 16 bits, so values above 65535 wrap.
        header.getImageInfo().setHeight(height & 0xFFFF);
        header.getImageInfo().setWidth(width & 0xFFFF);
    }

    /**
     * Builds palette.
     */
    private void buildPalette() {
        // Any entry that is not fully opaque switches the whole palette to 32-bit entries. For
        // example, 0x80FF0000 forces 32 bits, while an all-0xFF alpha palette is stored as 24-bit.
        this.setCompressed(true);

        int[] palette = this.getColorMap().getArgb32Entries();
        boolean is32bit = false;
        int[] entries = palette;
        for (int entry : entries) {
            if ((entry & 0xff000000) != 0xff000000) {
                is32bit = true;
                break;
            }
        }

        final ColorMapHeader colorMap = header.getColorMapHeader();
        if (is32bit) {
            raster.setColorMap(PixelEncoder.encode32bit(palette));
            colorMap.setEntrySize((byte) 32);
        }
        else {
            raster.setColorMap(PixelEncoder.encode24bit(palette));
            colorMap.setEntrySize((byte) 24);
        }

        // The colour map length is the number of ARGB entries, whatever their encoded size.
        colorMap.setLength(palette.length);
    }

    /**
     * Converts image colors by palette.
     */
    private void remapToPalette() {
        // Each pixel is replaced by the index of its nearest palette colour. The indices are then
        // encoded at the current depth, which writeTo has set to 8.
        int[] pixels = this.readRegion(new Rectangle2(0, 0, this.getWidth(), this.getHeight()));
        int length = pixels.length;
        int[] indices = new int[length];
        ColorMap colorMap = this.getColorMap();
        for (int i = 0; i < length; i++) {
            indices[i] = colorMap.getNearestColorIndex(pixels[i]);
        }
        raster.setImageData(this.encodePixels(indices));
    }

    private byte[] encodePixels(int[] pixels) {
        // The switch is on the signed depth byte. Only 8, 16, 24 and 32 are encoded; any other
        // depth throws, and the message gives the depth as unsigned.
        switch (header.getImageInfo().getPixelDepth()) {
            case 16:
                // Whether 16-bit output carries an alpha bit follows hasAlpha.
                return PixelEncoder.encode16bit(pixels, hasAlpha());
            case 24:
                return PixelEncoder.encode24bit(pixels);
            case 32:
                return PixelEncoder.encode32bit(pixels);
            case 8:
                return PixelEncoder.encode8bit(pixels);
        }

        throw new NotSupportedException2(StringHelper.concatAll(new String[]{NumberFormatter.toText(this.getBitsPerPixel()), " bits per pixel format is not supported."}));
    }

    /**
     * Loads image data from the specified source into this instance.
     *
     * @param source The source instance.
     */
    private void copyFrom(Item source) {
        // The flag is set only when the wrapped raster is itself a TgaImage, so that its stored
        // data can be written again without re-encoding.
        this.needsRefresh = false;
        this.setSource(source);
        if (source instanceof RasterImageWrapper) {
            RasterImageWrapper wrapper = (RasterImageWrapper) source;
            Bitmap src = wrapper.getRaster();
            if (src instanceof TgaImage) {
                this.needsRefresh = true;
                TgaImage img = (TgaImage) src;
                // Shares the source's objects rather than copying them, then fills in only the
                // parts the source lacks.
                this.copyStateFrom(img);
                this.initializeDefaults();
                this.notifyChanged();
                int[] pixels = TgaPixelReader.readPixels(img);
                if (pixels != null) {
                    setColorMap(new ArgbPalette(pixels));
                }
                this.correctOrientation();
            }
            else {
                ImageInfo imageInfo = header.getImageInfo();
                imageInfo.setWidth(src.getWidth() & 0xFFFF);
                imageInfo.setHeight(src.getHeight() & 0xFFFF);
                int bpp = src.getBitsPerPixel();
                // Depths below 8 are raised to 24; a 1-bit source is stored as 24-bit.
                imageInfo.setPixelDepth(bpp < 8 ? (byte) 24 : (byte) bpp);
                this.setTransparentColor(src.getBackgroundColor());
                this.setColorMap(src.getColorMap());
                // Attribute value 2 means no flip is applied on load.
                this.setAttributes((byte) 2);
            }
        }

        // A freshly loaded image starts with no pending changes.
        this.setDirty(false);
    }

    /**
     * Corrects pixel data orientation by flipping values.
     */
    private void correctOrientation() {
        // Type 0 holds no image data, so there is nothing to reorient.
        switch (this.getImageType()) {
            case 0:
                return;
        }

        // Calls the base rotateFlip directly, so the descriptor bits and needsRefresh stay as they
        // are. Attribute values 0, 1 and 3 are turned into flips of 8, 12 and 4; value 2 needs
        // none.
        switch (getAttributes()) {
            case 0:
                super.rotateFlip(8);
                break;
            case 1:
                super.rotateFlip(12);
                break;
            case 3:
                super.rotateFlip(4);
                break;
        }
    }

    /**
     * Bit 0 is the horizontal flip and bit 1 the vertical flip. XOR toggles them, so flipping
     * twice restores the value; for example, attributes 2 with a horizontal flip become 3.
     */
    private void updateFlipBits(boolean horizontal, boolean vertical) {
        int i = this.getAttributes() & 0xFF;
        int bit = horizontal ? 1 : 0;
        i ^= bit;
        bit = vertical ? 2 : 0;
        i ^= bit;
        this.setAttributes((byte) i);
    }

    private void copyStateFrom(TgaImage state) {
        // Assigns the same objects, so both images then share one header, palette, transparency,
        // metadata and raster.
        this.setHeader(state.getHeader());
        this.setPalette(state.getPalette());
        this.setTransparency(state.getTransparency());
        this.setMetadata(state.getMetadata());
        this.setRaster(state.getRaster());
    }

    /**
     * Applies default values to unset fields.
     */
    private void initializeDefaults() {
        // Only parts that are still null are created, so state copied from a source is kept.
        synchronized (metadataLock) {
            if (this.getMetadata() == null) {
                this.setMetadata(new MetadataBlock());
            }
        }

        synchronized (transparencyInfoLock) {
            if (this.getTransparency() == null) {
                this.setTransparency(new DocumentHeader());
                // New transparency info is stamped with the current time, and its mode is taken
                // from the descriptor's alpha bits.
                this.getTransparency().setList(new Nullable<DateTime>(DateTime.getNow()));
                this.updateTransparencyMode(false, false);
            }
        }
    }
}
