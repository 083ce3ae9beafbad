/*
 * Converts floating-point samples into opaque gray ARGB ints, reading each sample as a float when
 * it is four bytes wide and as a double otherwise. Each segment is stretched so that its smallest
 * sample maps to 0 and its largest to 255. decodeSegment reads the segment twice, first to find
 * the range and then to scale the samples. readSample decodes one sample through the shared
 * sampleBuffer, reversing its bytes when the source is little-endian.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.util.ByteArrayConverter;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.BufferCopier;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.arrays.ByteArrayUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class FloatRowReader extends DecodeResult {
    /**
     * When false, the gray scale is flipped so that the largest sample becomes 0.
     */
    private final boolean ascending;
    private final int bytesPerSample;
    private final boolean littleEndian;
    /**
     * Sized to one sample and reused for every sample.
     */
    private final byte[] sampleBuffer;

    public FloatRowReader(int bits, int width, int height, Rectangle2 bitMap, int endianness, boolean invert) {
        super(bits, width, height, bitMap);
        this.bytesPerSample = bits / 8;
        this.sampleBuffer = new byte[this.bytesPerSample];
        this.littleEndian = isLittleEndian(endianness);
        this.ascending = invert;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        double minValue = Double.MAX_VALUE;
        // Starts at the most negative double so the first sample always replaces it.
        double maxValue = -1.7976931348623157E308d;
        for (int i = 0; i < segmentLength; i++) {
            double sample = readSample(input, this.bytesPerSample * i + inputOffset);
            minValue = MathUtil.min(minValue, sample);
            maxValue = MathUtil.max(maxValue, sample);
        }
        for (int i2 = 0; i2 < segmentLength; i2++) {
            double sample2 = readSample(input, this.bytesPerSample * i2 + inputOffset);
            // The range is per segment, not per image; samples 0.5 and 2.5 give 0 and 255.
            int value = TypeUtils.toInt((255.0d * (sample2 - minValue)) / (maxValue - minValue));
            if (!this.ascending) {
                value = 255 - value;
            }
            // Alpha is forced to 255 and the gray value is copied into red, green and blue.
            destination[bufferOffset[0]] = ((-16777216) | (value << 16) | (value << 8) | value);
            bufferOffset[0] = bufferOffset[0] + 1;
        }
    }

    private double readSample(ByteBuffer2 source, int offset) {
        readBytes(source, offset, this.sampleBuffer);
        // The bytes are reversed in place before conversion.
        if (this.littleEndian) {
            ByteArrayUtils.reverse(this.sampleBuffer);
        }
        return this.bytesPerSample == 4 ? ByteArrayConverter.toFloat(this.sampleBuffer, 0) : ByteArrayConverter.toDouble(this.sampleBuffer, 0);
    }

    private static void readBytes(ByteBuffer2 source, int offset, byte[] destination) {
        BufferCopier.copy(source, offset, destination, 0L, destination.length);
    }

    // 18761 is the "II" (little-endian) byte order mark.
    private static boolean isLittleEndian(int flag) {
        return 1 == (flag == 18761 ? 1 : 0);
    }
}
