/*
 * Adapts a TableReader to the LineConverter row scheme. The constructor hands size, channel count,
 * both layouts and pixel formats to the base class and keeps the reader. Each convertLine call
 * forwards one row's buffers and offsets, plus the inherited color-model fields, to
 * TableReader.convert. PixelConverterFactory builds it when colorType is 2 and a reader is
 * supplied.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.colors.TableReader;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.pixelformats.ChannelLayout;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.pixelformats.PixelFormat;

public class CustomColorConverter extends LineConverter {
    private final TableReader colorConverter;

    public CustomColorConverter(
        int width,
        int height,
        int channelCount,
        ChannelLayout sourceObject,
        PixelFormat sourceValue,
        ChannelLayout destinationObject,
        int destinationValue,
        TableReader colorConverter) {
        super(
            width,
            height,
            channelCount,
            sourceObject,
            sourceValue.copy(),
            destinationObject,
            destinationValue);

        // The null check runs after the super call, so convertLine can rely on a reader without
        // checking.
        if (colorConverter == null) {
            throw new ArgumentNullException("colorConverter");
        }

        this.colorConverter = colorConverter;
    }

    @Override
    protected void convertLine(
        byte[] srcBuffer,
        int srcOffset,
        int srcStep,
        int channelCount,
        int index,
        byte[] destinationBuffer,
        int destinationOffset,
        int destinationStep) {
        // The reader does all the per-row work. It receives the destination color model first and
        // the source color model after index, in exactly this argument order.
        colorConverter.convert(
            destinationColorModel,
            srcBuffer,
            srcOffset,
            srcStep,
            channelCount,
            index,
            sourceColorModel,
            destinationBuffer,
            destinationOffset);
    }
}
