package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Describes the Sony MakerNote from EXIF metadata.
 */
public final class SonyMakerNotePackage extends MakerNotePackage {
    /**
     * Tags are kept as given. Each getter below looks up one tag by its number and returns null
     * when that tag is absent.
     */
    SonyMakerNotePackage(TiffTag[] tags) {
        super(tags);
    }

    /**
     * Gets the MakerNote header (SonyHeader).
     */
    public final String getHeader() {
        // This returns the stored "SonyHeader" property, not a tag. It stays null until setHeader
        // is called.
        return getPropertyValue("SonyHeader").toClass(String.class);
    }

    final void setHeader(String value) {
        setPropertyValue("SonyHeader", value);
    }

    /**
     * Gets the Image Quality.
     */
    public final Long getQuality() {
        // Every tag number is passed through c.castToInt32 with the same second argument
        // 9. A new getter should follow the same pattern so its key matches the other tags.
        return getTagValue(Long.class, c.castToInt32(0x102, 9));
    }

    /**
     * Gets the White Balance.
     */
    public final Long getWhiteBalance() {
        return getTagValue(Long.class, c.castToInt32(0x115, 9));
    }

    /**
     * Gets the Teleconverter.
     */
    public final Long getTeleconverter() {
        return getTagValue(Long.class, c.castToInt32(0x105, 9));
    }

    /**
     * Gets the multi burst mode.
     */
    public final boolean getMultiBurstMode() {
        // The tag is checked for null before it is compared with 1, because unboxing a null Byte
        // would throw a NullPointerException. A missing tag therefore reads as false, as does any
        // value other than 1.
        return (getTagValue(Byte.class, c.castToInt32(0x1000, 9)) != null)
                && getTagValue(Byte.class, c.castToInt32(0x1000, 9)) == 1;
    }

    /**
     * Gets the multi burst image width.
     */
    public final Integer getMultiBurstImageWidth() {
        return getTagValue(Integer.class, c.castToInt32(0x1001, 9));
    }

    /**
     * Gets the multi burst image height.
     */
    public final Integer getMultiBurstImageHeight() {
        return getTagValue(Integer.class, c.castToInt32(0x1002, 9));
    }

    /**
     * Gets the rating.
     */
    public final Long getRating() {
        return getTagValue(Long.class, c.castToInt32(0x2002, 9));
    }

    /**
     * Gets the contrast.
     */
    public final Integer getContrast() {
        return getTagValue(Integer.class, c.castToInt32(0x2004, 9));
    }

    /**
     * Gets the saturation.
     */
    public final Integer getSaturation() {
        return getTagValue(Integer.class, c.castToInt32(0x2005, 9));
    }

    /**
     * Gets the sharpness.
     */
    public final Integer getSharpness() {
        return getTagValue(Integer.class, c.castToInt32(0x2006, 9));
    }

    /**
     * Gets the brightness.
     */
    public final Integer getBrightness() {
        return getTagValue(Integer.class, c.castToInt32(0x2007, 9));
    }

    /**
     * Gets the picture effect.
     */
    public final Integer getPictureEffect() {
        return getTagValue(Integer.class, c.castToInt32(0x200E, 9));
    }

    /**
     * Gets the Soft Skin Effect.
     */
    public final Long getSoftSkinEffect() {
        return getTagValue(Long.class, c.castToInt32(0x200F, 9));
    }

    /**
     * Gets the model id.
     */
    public final Integer getSonyModelID() {
        return getTagValue(Integer.class, c.castToInt32(0xb001, 9));
    }

    /**
     * Gets the creative style.
     */
    public final String getCreativeStyle() {
        // This tag is read as text, unlike the numeric getters around it.
        return getTagValueAsString(c.castToInt32(0xB020, 9));
    }

    /**
     * Gets the color temperature.
     */
    public final Long getColorTemperature() {
        return getTagValue(Long.class, c.castToInt32(0xB021, 9));
    }

    /**
     * Gets the color mode.
     */
    public final Long getColorMode() {
        return getTagValue(Long.class, c.castToInt32(0xB029, 9));
    }

    /**
     * Gets the macro.
     */
    public final Integer getMacro() {
        return getTagValue(Integer.class, c.castToInt32(0xB040, 9));
    }

    /**
     * Gets the exposure mode.
     */
    public final Integer getExposureMode() {
        return getTagValue(Integer.class, c.castToInt32(0xB041, 9));
    }

    /**
     * Gets the focus mode.
     */
    public final Integer getFocusMode() {
        return getTagValue(Integer.class, c.castToInt32(0xB042, 9));
    }

    /**
     * Gets the JPEG quality.
     */
    public final Integer getJpegQuality() {
        return getTagValue(Integer.class, c.castToInt32(0xB047, 9));
    }

    /**
     * Gets the AFIlluminator.
     */
    public final Integer getAFIlluminator() {
        return getTagValue(Integer.class, c.castToInt32(0xB044, 9));
    }

    /**
     * Gets the flash level.
     */
    public final Short getFlashLevel() {
        // This is the only tag here read as a Short, so changing the type changes the getter's
        // return type too.
        return getTagValue(Short.class, c.castToInt32(0xB048, 9));
    }

    /**
     * Gets the release mode.
     */
    public final Integer getReleaseMode() {
        return getTagValue(Integer.class, c.castToInt32(0xB049, 9));
    }
}
