package com.belvovio.metadata.internal.c.a.psd.internal.depthconvert;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

/**
 * Converts 16-bit channel data to 8-bit data.
 */
public class SixteenToEightConverter implements TagEntry {
    private final TagEntry target;

    /**
     * Initializes a new instance of the SixteenToEightConverter class.
     *
     * @param target The target.
     */
    public SixteenToEightConverter(TagEntry target) {
        this.target = target;
    }

    /**
     * Appends the data.
     *
     * @param rect        The area of the target image that corresponds to this data.
     * @param data        The 16-bit data.
     * @param mask        The mask.
     * @param planeHandle The plane handle.
     */
    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        appendData(rect, data, mask, planeHandle, null);
    }

    /**
     * Appends the data.
     *
     * @param rect        The area of the target image that corresponds to this data.
     * @param data        The 16-bit data.
     * @param mask        The mask.
     * @param planeHandle The plane handle.
     * @param options     The load options.
     */
    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        // Close to 255/65535. 65535 gives 254.997 + 0.5, which floors to 255; 32768 gives 127.5003
        // + 0.5, which floors to 128.
        final double V16toV8d = 0.003891;

        // convert array of 16 bit data to 8 bit data
        byte[] newData = new byte[(data.length + 1) / 2];
        // Samples are read as byte pairs, high byte first.
        for (int i = 0, j = 0; i < data.length; i += 2) {
            newData[j++] = TypeUtils.toByte(MathUtil.floor((((data[i] & 0xFF) << 8) + (data[i + 1] & 0xFF)) * V16toV8d + .5));
        }

        target.appendData(rect, newData, mask, planeHandle, options);
    }
}
