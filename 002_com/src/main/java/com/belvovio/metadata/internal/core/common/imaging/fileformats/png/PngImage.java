/*
 * Wraps a PngData record as a raster image. Width, height, color type, bit depth, palette,
 * resolution, transparency and XMP metadata are all kept in that one shared record, so a
 * constructor must install it before any other call. Pixel layout and alpha are derived from the
 * PNG color type. writeTo turns the stored fields into fresh save options and hands them to the
 * encoder. Many getters and setters call syncState with the current access guard around each
 * access.
 */
package com.belvovio.metadata.internal.core.common.imaging.fileformats.png;

import com.belvovio.metadata.internal.core.common.imaging.ColorMap;
import com.belvovio.metadata.internal.core.common.imaging.Item;
import com.belvovio.metadata.internal.core.common.imaging.LoadSettings;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.core.common.imaging.AttributeList;
import com.belvovio.metadata.internal.core.common.imaging.ClutBase;
import com.belvovio.metadata.internal.core.common.imaging.MathUtil2;
import com.belvovio.metadata.internal.core.common.imaging.imageoptions.PngSaveOptions;
import com.belvovio.metadata.internal.core.common.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.core.common.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.common.imaging.internal.lang.DateTime;
import com.belvovio.metadata.internal.core.common.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.common.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.pngdata.PngData;
import com.belvovio.metadata.internal.core.common.imaging.internal.interfaces.IImageData;
import com.belvovio.metadata.internal.core.common.imaging.xmp.XmpMetadata;
import com.belvovio.metadata.internal.core.common.imaging.coreexceptions.imageformats.InvalidDimensionException;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding.PngEncoder;

/**
 * Handles Portable Network Graphics (.png) images.
 */
public class PngImage extends RasterImage implements IImageData {
    /**
     * Backing record for every image property. It stays null until a constructor calls setPngData,
     * and the accessors read it without a null check.
     */
    private PngData pngData;

    /**
     * Builds an empty 8-bit image of the given color type. initialize rejects a zero or negative
     * width or height.
     */
    public PngImage(int width, int height, int colorType) {
        initialize(width, height, colorType);
    }

    /**
     * Takes its initial fields from the save options, then overrides width and height with the
     * given values converted to unsigned form.
     */
    public PngImage(PngSaveOptions saveOptions, int width, int height) {
        setPngData(new PngData(saveOptions));
        pngData.setWidth(ObjectConverter.objectToUnsignedInt(width, 9));
        pngData.setHeight(ObjectConverter.objectToUnsignedInt(height, 9));
        assignData(pngData);
    }

    /**
     * Reached only through create. The data loader item is attached before the record is
     * installed.
     */
    private PngImage(PngData pngData, Item dataLoader) {
        setItem(dataLoader);
        assignData(pngData);
    }

    /**
     * Gets the number of Bits Per pixel.
     *
     * @return The number of bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        // Masking with 0xFF reads the byte bit depth as unsigned, so values above 127 do not turn
        // negative. Per the PNG standard, type 2 has three samples, type 4 has two and type 6 has
        // four. For example, type 6 at depth 8 gives 4 * 8 = 32, while types 0, 3 and any other
        // type return the depth itself.
        int baseBitDepth = pngData.getBitDepth() & 0xFF;

        switch (pngData.getColorType()) {
            case 2:
                return 3 * baseBitDepth;
            case 4:
                return 2 * baseBitDepth;
            case 6:
                return 4 * baseBitDepth;
            default:
                return baseBitDepth;
        }
    }

    /**
     * Gets the height, in pixels, of the image.
     *
     * @return The Height of the image.
     */
    @Override
    public int getHeight() {
        return (int) pngData.getHeight();
    }

    /**
     * Gets the horizontal resolution of the image.
     *
     * @return The image's horizontal resolution.
     */
    @Override
    public double getHorizontalResolution() {
        // Uses the stored resolution only after it has been set on the record. Otherwise the base
        // class value applies.
        if (pngData.hasResolution()) {
            return pngData.getHorizontalResolution();
        }

        return super.getHorizontalResolution();
    }

    /**
     * Sets the horizontal resolution of the image.
     */
    @Override
    public void setHorizontalResolution(double value) {
        pngData.setHorizontalResolution(value);
        // Marks the resolution as present, so both getters and writeTo start using the stored
        // values. The vertical value keeps whatever the record already held.
        pngData.setHasResolution(true);
    }

    /**
     * Gets the file format of the image.
     *
     * @return The file format of the image.
     */
    @Override
    public long getFileFormat() {
        return 16L;
    }

    /**
     * Gets the Pixel Format of the image.
     *
     * @return The Pixel Format of the image.
     */
    @Override
    public ColorUtils getPixelFormat() {
        syncState(AccessGuard.getCurrent());
        switch (pngData.getColorType()) {
            case 0:
                return ColorUtils.grayscale;
            case 2:
                return ColorUtils.getRgb24BppPacked();
            case 3:
                return ColorUtils.getRgbIndexed8Bpp();
            case 4:
                return ColorUtils.getGrayscaleAlpha16Bpp();
            case 6:
                return ColorUtils.getRgba32Bpp();
            default:
                // Any color type outside 0, 2, 3, 4 and 6, such as 5, has no pixel format and
                // throws.
                throw new com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException2();
        }
    }

    /**
     * Gets the vertical resolution of the image.
     *
     * @return The image's vertical resolution.
     */
    @Override
    public double getVerticalResolution() {
        syncState(AccessGuard.getCurrent());
        return pngData.hasResolution() ? pngData.getVerticalResolution() : super.getVerticalResolution();
    }

    /**
     * Sets the vertical resolution of the image.
     */
    @Override
    public void setVerticalResolution(double value) {
        pngData.setVerticalResolution(value);
        pngData.setHasResolution(true);
        syncState(AccessGuard.getCurrent());
    }

    /**
     * Gets the width, in pixels, of the image.
     *
     * @return The Width of the image.
     */
    @Override
    public int getWidth() {
        return (int) pngData.getWidth();
    }

    @Override
    public boolean hasTransparentColor() {
        syncState(AccessGuard.getCurrent());
        return pngData.hasTransparency();
    }

    @Override
    public boolean hasAlpha() {
        syncState(AccessGuard.getCurrent());
        int colorType = pngData.getColorType();
        ColorMap palette = pngData.getPalette();
        // Types 6 and 4 always carry an alpha channel. Indexed type 3 counts as having alpha only
        // when a palette exists and MathUtil2 reports alpha entries in it.
        return colorType == 6 || colorType == 4 ||
                (colorType == 3 && palette != null && MathUtil2.hasAlphaEntries(palette));
    }

    @Override
    public ClutBase getTransparentColor() {
        syncState(AccessGuard.getCurrent());
        return pngData.getTransparentColor();
    }

    @Override
    public void setTransparentColor(ClutBase value) {
        pngData.setTransparentColor(value);
        syncState(AccessGuard.getCurrent());
    }

    @Override
    public boolean hasBackgroundColor() {
        syncState(AccessGuard.getCurrent());
        return pngData.hasBackgroundColor();
    }

    @Override
    public ClutBase getBackgroundColor() {
        syncState(AccessGuard.getCurrent());
        return pngData.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(ClutBase value) {
        pngData.setBackgroundColor(value);
        syncState(AccessGuard.getCurrent());
    }

    public boolean getInterlaced() {
        // Only interlace method 1 reads as interlaced.
        return pngData.getInterlaceMethod() == 1;
    }

    @Override
    public final boolean isInterlaced() {
        syncState(AccessGuard.getCurrent());
        return getInterlaced();
    }

    @Override
    public XmpMetadata getXmpMetadata() {
        syncState(AccessGuard.getCurrent());
        return pngData.getXmpMetadata();
    }

    @Override
    public void setXmpMetadata(XmpMetadata value) {
        pngData.setXmpMetadata(value);
        syncState(AccessGuard.getCurrent());
    }

    @Override
    protected boolean supportsColorType(int colorType) {
        // Adds indexed (3) and truecolor (2) to whatever the base class accepts.
        return colorType == 3 || colorType == 2 ||
                super.supportsColorType(colorType);
    }

    public PngData getPngData() {
        return pngData;
    }

    public void setPngData(PngData value) {
        this.pngData = value;
        // Pushes the new record's palette into the base class. The value must be non-null, since
        // its palette is read at once.
        setPalette(pngData.getPalette());
    }

    @Override
    protected void onPaletteChanged(ColorMap oldValue, ColorMap newValue) {
        // Copies palette changes back into pngData before the base handler runs, so the record and
        // the base class hold the same palette.
        pngData.setPalette(newValue);
        super.onPaletteChanged(oldValue, newValue);
    }

    @Override
    public LoadSettings createLoadSettings(Object[] arguments) {
        return new PngSaveOptions();
    }

    @Override
    protected void updateMetadata() {
        // Keeps any existing XML data. When it is null or empty, the current time formatted with
        // pattern "G" is stored instead. A runtime failure here is only logged, so
        // super.updateMetadata still runs.
        if (getUpdateXmpData()) {
            try {
                String xmlString = !StringHelper.isNullOrEmpty(pngData.getXmlData()) ?
                        pngData.getXmlData()
                        : DateTime.getNow().format("G");
                pngData.setXmlData(xmlString);
            } catch (RuntimeException ex) {
                Log.error(StringHelper.concatAll(new String[]{"Exception on PngImage.UpdateMetadata: ", ex.toString()}));
            }
        }
        super.updateMetadata();
    }

    public static PngImage create(PngData pngData, Item dataLoader) {
        return new PngImage(pngData, dataLoader);
    }

    @Override
    protected void writeTo(Stream2 stream) {
        // Runs first, so the XML data passed to the encoder below already reflects the metadata
        // update.
        updateMetadata();

        // Save options are rebuilt from the record on each write, so color type, XMP, compression,
        // resolution and interlacing match the current state.
        PngSaveOptions saveOptions = new PngSaveOptions();
        saveOptions.setColorType(pngData.getColorType());
        saveOptions.setXmpMetadata(pngData.getXmpMetadata());
        saveOptions.setCompressionLevel(pngData.getCompressionLevel());

        // Resolution is passed only when it has been set. Otherwise the options carry none.
        if (pngData.hasResolution()) {
            saveOptions.setResolution(new AttributeList(pngData.getHorizontalResolution(), pngData.getVerticalResolution()));
        }

        saveOptions.setProgressive(pngData.getInterlaceMethod() == 1);

        // Only indexed images (type 3) hand their palette to the encoder.
        if (saveOptions.getColorType() == 3) {
            saveOptions.setPalette(pngData.getPalette());
        }

        PngEncoder.encode(stream, this, saveOptions, getPageBounds(), false, pngData.getXmlData());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        PngData localPngData = pngData;
        // The mask widens the int as unsigned, so -1 becomes 4294967295L. getWidth and getHeight
        // cast back to int, which gives -1 again.
        localPngData.setHeight(newHeight & 0x00000000FFFFFFFFL);
        localPngData.setWidth(newWidth & 0x00000000FFFFFFFFL);
        syncState(AccessGuard.getCurrent());
    }

    private void initialize(int width, int height, int colorType) {
        // Height is checked before width, so when both are invalid the height message is the one
        // thrown.
        if (height <= 0) {
            throw new InvalidDimensionException("The height should be positive.");
        }

        if (width <= 0) {
            throw new InvalidDimensionException("The width should be positive.");
        }
        this.setPngData(new PngData());
        pngData.setColorType(colorType);
        pngData.setHeight(ObjectConverter.objectToUnsignedInt(height, 9));
        pngData.setWidth(ObjectConverter.objectToUnsignedInt(width, 9));
        // Bit depth is fixed at 8 regardless of color type, so getBitsPerPixel then gives 24 for
        // type 2 and 32 for type 6.
        pngData.setBitDepth((byte) 8);

        assignData(pngData);
    }

    private void assignData(PngData pngData) {
        setPngData(pngData);
    }
}
