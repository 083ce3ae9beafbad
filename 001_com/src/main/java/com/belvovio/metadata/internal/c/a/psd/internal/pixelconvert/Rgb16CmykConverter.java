/*
 * Converts rows of 16-bit packed RGB pixels, in 555 or 565 bit layout, into four-byte CMYK pixels.
 * Both methods walk height rows, stepping input row starts by the inherited inputStride and output
 * row starts by outputRowBytes. Each pixel is read as a two-byte little-endian word, its channels
 * are widened to 0..255, and cyan, magenta, yellow and key bytes are written in that order. The
 * two methods differ only in how the word is split into channels, and black and white pixels skip
 * the floating-point path.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.external.imaging.psd.internal.conversion.ByteRounder;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

class Rgb16CmykConverter extends RowConverter {

    @Override
    protected void convertRgb555(byte[] input, int inputOfsset, int inputRowBytes, int width, int height, byte[] output, int outputOffset, int outputRowBytes) {
        int currentInputPosition, currentOutputPosition;
        int inputRowOffset, outputRowOffset;
        int result;
        byte r, g, b, _cyan, _magenta, _yellow, _key;

        // Each row restarts both in-row cursors at zero, so rows are addressed independently and
        // any padding at the end of a row in either buffer is left untouched.
        for (int i = 0; i < height; i++) {
            // input rows advance by the converter's own stride
            inputRowOffset = inputOfsset + (i * inputStride);
            outputRowOffset = (i * outputRowBytes) + outputOffset;
            currentInputPosition = 0;
            currentOutputPosition = 0;

            for (int j = 0; j < width; j++) {
                // The first byte is the low half of the word: bytes 0x1F, 0x7C give 0x7C1F, which
                // in 555 layout is red 31, green 0, blue 31.
                result = (input[inputRowOffset + currentInputPosition] & 0xff) | ((input[inputRowOffset + currentInputPosition + 1] & 0xff) << 8);

                r = ByteRounder.toByte(8.225806451612904D * ((result & 0x7c00) >> 10) + 0.5D); /*   round(255 * ((result & 0x7c00) >> 10) / 31.0)) */
                g = ByteRounder.toByte(8.225806451612904D * ((result & 0x03e0) >> 5) + 0.5D);  /*   round(255 * ((result & 0x03e0) >> 5) / 31.0)) */
                b = ByteRounder.toByte(8.225806451612904D * (result & 0x001f) + 0.5D);         /*   round(255 * (result & 0x001f) / 31.0)) */

                // Black needs its own branch because with all channels zero every percent is 1.
                // That makes kPercent 1, and the divisions by 1 - kPercent below would be zero
                // over zero.
                if ((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0) {
                    output[outputRowOffset + currentOutputPosition++] = 0;
                    output[outputRowOffset + currentOutputPosition++] = 0;
                    output[outputRowOffset + currentOutputPosition++] = 0;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0;
                } else if ((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255) {
                    // White gets four 0xFF bytes, the same result the general formula gives with
                    // kPercent 0, so this branch only saves the arithmetic.
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                } else {
                    // Each percent is the channel's distance from full intensity, 0 for 255 and 1
                    // for 0.
                    double bPercent = 1 - (((double) (b & 0xFF)) / 255D);
                    double gPercent = 1 - (((double) (g & 0xFF)) / 255D);
                    double rPercent = 1 - (((double) (r & 0xFF)) / 255D);
                    // Key is the smallest of the three percents; the min with 1 changes nothing,
                    // since each percent already lies in 0..1.
                    double kPercent = MathHelper.min(1, rPercent);
                    kPercent = MathHelper.min(kPercent, gPercent);
                    kPercent = MathHelper.min(kPercent, bPercent);

                    // kPercent is below 1 here because the all-black case was handled above, so
                    // the divisor is positive and at least one of the three results is 0.
                    double cPercent = (rPercent - kPercent) / (1 - kPercent);
                    double mPercent = (gPercent - kPercent) / (1 - kPercent);
                    double yPercent = (bPercent - kPercent) / (1 - kPercent);

                    // Algebraically (1 - cPercent) * (1 - kPercent) equals 1 - rPercent. So, up to
                    // floating-point rounding, cyan, magenta and yellow come back as the red,
                    // green and blue bytes, and key comes back as the largest channel. Example:
                    // red 255, 0, 0 gives percents 0, 1, 1 and kPercent 0, so the bytes 255, 0, 0,
                    // 255 are written.
                    _cyan = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - cPercent) * (1 - kPercent))));
                    _magenta = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - mPercent) * (1 - kPercent))));
                    _yellow = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - yPercent) * (1 - kPercent))));
                    _key = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - kPercent))));
                    output[outputRowOffset + currentOutputPosition++] = _cyan;
                    output[outputRowOffset + currentOutputPosition++] = _magenta;
                    output[outputRowOffset + currentOutputPosition++] = _yellow;
                    output[outputRowOffset + currentOutputPosition++] = _key;
                }

                currentInputPosition += 2;
            }
        }
    }

    /**
     * Same steps as convertRgb555 except for the bit layout: red takes the top five bits, green
     * the next six and blue the low five.
     */
    @Override
    protected void convertRgb565(byte[] input, int inputOfsset, int inputRowBytes, int width, int height, byte[] output, int outputOffset, int outputRowBytes) {
        int currentInputPosition, currentOutputPosition;
        int inputRowOffset, outputRowOffset;
        int result;
        byte r, g, b, _cyan, _magenta, _yellow, _key;

        for (int i = 0; i < height; i++) {
            // input rows advance by the converter's own stride
            inputRowOffset = inputOfsset + (i * inputStride);
            outputRowOffset = (i * outputRowBytes) + outputOffset;
            currentInputPosition = 0;
            currentOutputPosition = 0;

            for (int j = 0; j < width; j++) {
                result = (input[inputRowOffset + currentInputPosition] & 0xff) | ((input[inputRowOffset + currentInputPosition + 1] & 0xff) << 8);

                r = ByteRounder.toByte(8.225806451612904D * ((result & 0xf800) >> 11) + 0.5D);       /*   r = round(255 * ((result & 0xf800) >> 11) / 31.0)) */
                g = ByteRounder.toByte(4.0476190476190474D * ((result & 0x07e0) >> 5) + 0.5D);      /*   g = round(255 * ((result & 0x07e0) >> 5) / 63.0)) */
                b = ByteRounder.toByte(8.225806451612904D * (result & 0x001f) + 0.5D);              /*   b = round(255 * (result & 0x001f) / 31.0)) */
                // Same black and white shortcuts as convertRgb555, for the same reason: all-zero
                // channels would make the divisions below zero over zero.
                if ((b & 0xFF) == 0 && (g & 0xFF) == 0 && (r & 0xFF) == 0) {
                    output[outputRowOffset + currentOutputPosition++] = 0;
                    output[outputRowOffset + currentOutputPosition++] = 0;
                    output[outputRowOffset + currentOutputPosition++] = 0;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0;
                } else if ((b & 0xFF) == 255 && (g & 0xFF) == 255 && (r & 0xFF) == 255) {
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                    output[outputRowOffset + currentOutputPosition++] = (byte) 0xFF;
                } else {
                    double bPercent = 1 - (((double) (b & 0xFF)) / 255D);
                    double gPercent = 1 - (((double) (g & 0xFF)) / 255D);
                    double rPercent = 1 - (((double) (r & 0xFF)) / 255D);
                    double kPercent = MathHelper.min(1, rPercent);
                    kPercent = MathHelper.min(kPercent, gPercent);
                    kPercent = MathHelper.min(kPercent, bPercent);

                    double cPercent = (rPercent - kPercent) / (1 - kPercent);
                    double mPercent = (gPercent - kPercent) / (1 - kPercent);
                    double yPercent = (bPercent - kPercent) / (1 - kPercent);

                    _cyan = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - cPercent) * (1 - kPercent))));
                    _magenta = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - mPercent) * (1 - kPercent))));
                    _yellow = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - yPercent) * (1 - kPercent))));
                    _key = ByteRounder.toByte(MathHelper.max(0, MathHelper.min(255, 255 * (1 - kPercent))));
                    output[outputRowOffset + currentOutputPosition++] = _cyan;
                    output[outputRowOffset + currentOutputPosition++] = _magenta;
                    output[outputRowOffset + currentOutputPosition++] = _yellow;
                    output[outputRowOffset + currentOutputPosition++] = _key;
                }

                currentInputPosition += 2;
            }
        }
    }
}
