package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;

/**
 * The class to specify input data format for new image creation.
 */
public class RawDataSettings {

    /**
     * The pixel data format.
     */
    private PixelDataFormat pixelDataFormat;

    /**
     * Gets pixel data format.
     *
     * @return the pixel data format.
     */
    public PixelDataFormat getPixelDataFormat() {
        return pixelDataFormat;
    }

    /**
     * Sets pixel data format.
     *
     * @param value The pixel data format.
     */
    public void setPixelDataFormat(PixelDataFormat value) {
        // A null format is rejected. Until a value is set, the getter returns null.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        pixelDataFormat = value;
    }

    private IColorPalette colorPalette;

    /**
     * Gets creating image color palette.
     *
     * @return The color palette.
     */
    public IColorPalette getColorPalette() {
        return colorPalette;
    }

    /**
     * Sets creating image color palette.
     *
     * @param value The color palette.
     */
    public void setColorPalette(IColorPalette value) {
        // No check is made here, so the palette may be null.
        colorPalette = value;
    }

    private int ditheringMethod;

    /**
     * Gets creating image dithering method.
     *
     * @return The dithering.
     */
    public int getDitheringMethod() {
        return ditheringMethod;
    }

    /**
     * Sets creating image dithering method.
     *
     * @param value The dithering method.
     */
    public void setDitheringMethod(int value) {
        ditheringMethod = value;
    }

    private IIndexedColorConverter indexedColorConverter;

    /**
     * Gets creating image indexed color converter.
     *
     * @return The indexed color converter.
     */
    public IIndexedColorConverter getIndexedColorConverter() {
        return indexedColorConverter;
    }

    /**
     * Sets creating image indexed color converter.
     *
     * @param value The indexed color converter.
     */
    public void setIndexedColorConverter(IIndexedColorConverter value) {
        indexedColorConverter = value;
    }

    private IColorConverter customColorConverter;

    /**
     * Gets creating image color converter.
     *
     * @return The color converter.
     */
    public IColorConverter getCustomColorConverter() {
        return customColorConverter;
    }

    /**
     * Sets creating image color converter.
     *
     * @param value The custom color converter.
     */
    public void setCustomColorConverter(IColorConverter value) {
        customColorConverter = value;
    }

    private int fallbackIndex;

    /**
     * Gets creating image fallback index.
     *
     * @return The fallback index.
     */
    public int getFallbackIndex() {
        return fallbackIndex;
    }

    /**
     * Sets creating image fallback index.
     *
     * @param value The fallback index.
     */
    public void setFallbackIndex(int value) {
        // The value is stored as given, with no range check against the palette.
        fallbackIndex = value;
    }

    private int lineSize;

    /**
     * Gets memory size for one image line.
     *
     * @return The memory line size of source image.
     */
    public int getLineSize() {
        return lineSize;
    }

    /**
     * Sets memory size for one image line.
     *
     * @param value The image line size.
     */
    public void setLineSize(int value) {
        // The line size is stored without validation. It is the per-line memory size of the source
        // data, which may include padding beyond the pixel bytes.
        lineSize = value;
    }
}
