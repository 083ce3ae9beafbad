/*
 * Rebuilds three color values and a fourth channel from four inverted planar channels with fixed
 * linear formulas, then sends them through a profile transform into three interleaved output bytes
 * per pixel. The profiles are loaded in the same way as the CMYK transform writer.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement.MatrixException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ProfileTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.JpegTableDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ManagedStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckTransformWriter extends PlanarWriter {
    protected ColorTransform transform = new ProfileTransform();

    public YcckTransformWriter(int width, int height, ManagedStream chromaTableStream, ManagedStream lumaTableStream, BufferedImage image) {
        super(width, height, image);
        // The chroma profile loads first and the luma profile second; a MatrixException on either
        // one loads its default table, and that fallback load is not guarded.
        try {
            transform.loadProfile(chromaTableStream.toStream());
        } catch (MatrixException e) {
            transform.loadProfile(JpegTableDefaults.getDefaultChromaTable().toStream());
        }
        try {
            transform.loadProfile(lumaTableStream.toStream());
        } catch (MatrixException e) {
            transform.loadProfile(JpegTableDefaults.getDefaultLumaTable().toStream());
        }
    }

    @Override protected void fill(byte[][] sourceData, int offset) {
        int inputChannelCount = 4;
        int outputChannelCount = 3;
        int source = 0;
        int target = 0;
        double[] input = new double[inputChannelCount];
        double[] output = new double[outputChannelCount];
        byte[] buffer = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // All four planes are inverted. The plane 0 value is the base of every formula,
                // and planes 1 and 2 supply the scaled terms.
                int k = 255 - ((int) sourceData[0][source] & 0xFF);
                int cr = 255 - ((int) sourceData[1][source] & 0xFF);
                int cb = 255 - ((int) sourceData[2][source] & 0xFF);
                int k1 = 255 - ((int) sourceData[3][source] & 0xFF);
                // Results are not clamped, so inputs can fall outside 0 to 1. With every plane at
                // 128, k, cr and cb are 127 and r = 255 - (127 + 178.054 - 179.456) = 129.402,
                // about 0.507. With every plane at 255, r is about 434.5.
                double r = 255 - (k + 1.40200 * cb - 179.45600);
                double g = 255 - (k - 0.34414 * cr - 0.71414 * cb + 135.45984);
                double b = 255 - (k + 1.77180 * cr - 226.816);
                double y2 = k1;
                input[0] = r / 255.0;
                input[1] = g / 255.0;
                input[2] = b / 255.0;
                input[3] = y2 / 255.0;
                transform.transform(input, output);
                for (int i = 0; i < outputChannelCount; i++) {
                    buffer[target++] = (byte) (output[i] * 255);
                }
                source++;
            }
            // This skips the padding between the end of a row and the next row stride.
            source += offset - width;
        }
    }
}
