package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;

/**
 * 
 * Class for HSL color range.
 */
public class ColorRangeHsl {
    /**
     * normalizeBorders keeps the borders non-decreasing, so a range crossing 0 is stored past 360;
     * the getters map the values back with % 360.
     */
    private short mostLeftBorder;
    private short leftBorder;
    private short rightBorder;
    private short mostRightBorder;

    /**
     * Initializes a new instance of the {@link ColorRangeHsl} class.
     */
    public ColorRangeHsl() {
        hue = 0;
        saturation = 0;
        lightness = 0;
    }

    /**
     * Initializes a new instance of the {@link ColorRangeHsl} class.
     *
     * @param data The data in the {@link ColorRangeHsl} form to create a new HSL  color range.
     * @throws PsdImageArgumentException The data is not 14 bytes long.
     */
    public ColorRangeHsl(byte[] data) {
        // Fourteen bytes: four borders, then hue, saturation and lightness, at 2 bytes each. Any
        // other length, including empty, is rejected.
        if (data.length != 14) {
            throw new PsdImageArgumentException(StringUtils.concat(new Object[]{"Expected length of ", ObjectHelper.getType(this), " is 14"}));
        }
        // Borders are set from left to right. Each setter normalizes against the current values,
        // and setting the later borders in this order overwrites any shift that earlier calls
        // applied to them.
        setMostLeftBorder(BitConverter.toInt16(data, 0));
        setLeftBorder(BitConverter.toInt16(data, 2));
        setRightBorder(BitConverter.toInt16(data, 4));
        setMostRightBorder(BitConverter.toInt16(data, 6));
        hue = BitConverter.toInt16(data, 8);
        saturation = BitConverter.toInt16(data, 10);
        lightness = BitConverter.toInt16(data, 12);
    }

    /**
     * Gets the hue.
     */
    public final short getHue() {
        return hue;
    }

    public final void setHue(short value) {
        hue = value;
    }

    /**
     * Gets the saturation.
     */
    public final short getSaturation() {
        return saturation;
    }

    public final void setSaturation(short value) {
        saturation = value;
    }

    /**
     * Gets the lightness.
     */
    public final short getLightness() {
        return lightness;
    }

    public final void setLightness(short value) {
        lightness = value;
    }

    private short hue;
    private short saturation;
    private short lightness;

    /**
     * Gets the begin of the most left side range.
     */
    public final short getMostLeftBorder() {
        return (short) (mostLeftBorder % 360);
    }

    public final void setMostLeftBorder(short value) {
        mostLeftBorder = value;
        normalizeBorders();
    }

    /**
     * Gets the begin of taper.
     */
    public final short getLeftBorder() {
        return (short) (leftBorder % 360);
    }

    public final void setLeftBorder(short value) {
        leftBorder = value;
        normalizeBorders();
    }

    /**
     * Gets the end of taper.
     */
    public final short getRightBorder() {
        return (short) (rightBorder % 360);
    }

    public final void setRightBorder(short value) {
        rightBorder = value;
        normalizeBorders();
    }

    /**
     * Gets the end of the most right side range.
     */
    public final short getMostRightBorder() {
        return (short) (mostRightBorder % 360);
    }

    public final void setMostRightBorder(short value) {
        mostRightBorder = value;
        normalizeBorders();
    }

    /**
     * The method checks if the hue is in the big range. 
     * As a result, the value depends on the hue border values in the current channel. It can be true even if the condition IsHueInSmallRange returns false.
     * @param h The hue value to check.
     */
    public final boolean isHueInBigRange(double h) {
        // The h + 360 test catches hues in the wrapped part of a range; with borders 330 and 390,
        // h = 10 matches as 370.
        return (h >= mostLeftBorder && h <= mostRightBorder) || (h + 360 >= mostLeftBorder && h + 360 <= mostRightBorder);
    }

    /**
     * The method checks if the hue is in the small range. 
     * As a result, the value depends on the hue border values in the current channel.
     * @param h The hue value to check.
     */
    public final boolean isHueInSmallRange(double h) {
        return (h >= leftBorder && h <= rightBorder) || (h + 360 >= leftBorder && h + 360 <= rightBorder);
    }

    /**
     * Gets how much the setting that was applied to the channel with the specified range must 
     * affect the specified hue, measured by the position of the hue inside the taper.
     * @param hue The hue to compare, normalized to the current channel border values.
     */
    public final double getRangeCoefficient(double hue) {
        // Uses the side nearer to the hue and returns its position within that taper; with borders
        // 0, 20, 40 and 60, hue 10 gives 10 / 20 = 0.5.
        if (BitUtils.roundToEven((hue - mostLeftBorder) % 360) <= BitUtils.roundToEven((mostRightBorder - hue) % 360)) {
            return ((hue - mostLeftBorder) + 360) % 360 / (leftBorder - mostLeftBorder);
        } else {
            return ((mostRightBorder - hue) + 360) % 360 / (mostRightBorder - rightBorder);
        }
    }

    /**
     * Saves the color range to a streamContainer.
     * @param streamContainer The streamContainer to use for saving.
     */
    public final void save(StreamContainer streamContainer) {
        // Borders are saved through their getters, so they are written with % 360 applied.
        streamContainer.write(BitConverter.getBytes(getMostLeftBorder()));
        streamContainer.write(BitConverter.getBytes(getLeftBorder()));
        streamContainer.write(BitConverter.getBytes(getRightBorder()));
        streamContainer.write(BitConverter.getBytes(getMostRightBorder()));
        streamContainer.write(BitConverter.getBytes(hue));
        streamContainer.write(BitConverter.getBytes(saturation));
        streamContainer.write(BitConverter.getBytes(lightness));
    }

    private void normalizeBorders() {
        // Example: borders of 330, 350, 10 and 30 become 330, 350, 370 and 390.
        if (leftBorder < mostLeftBorder) {
            leftBorder += 360;
        }
        if (rightBorder < leftBorder) {
            rightBorder += 360;
        }
        if (mostRightBorder < rightBorder) {
            mostRightBorder += 360;
        }
    }
}
