/*
 * Converts four planar 8-bit channels into three interleaved bytes per pixel through a
 * profile-based color transform, whose profiles are loaded from the two table streams at
 * construction.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.planar;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement.MatrixException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.color.ProfileTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.JpegTableDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.ManagedStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykTransformWriter extends PlanarWriter {
    protected ColorTransform transform = new ProfileTransform();

    public CmykTransformWriter(int width, int height, ManagedStream chromaTableStream, ManagedStream lumaTableStream, BufferedImage image) {
        super(width, height, image);
        // The chroma profile is loaded before the luma profile. Each falls back to its default
        // table if its stream throws MatrixException, but a failure while loading the default is
        // not caught here.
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

    @Override protected void fill(byte[][] data, int offset) {
        int inputChannelCount = 4;
        int outputChannelCount = 3;
        int source = 0;
        int target = 0;
        double[] input = new double[inputChannelCount];
        double[] output = new double[outputChannelCount];
        byte[] buffer = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int i = 0; i < inputChannelCount; i++) {
                    // Each unsigned byte is scaled into 0 to 1; for example, byte 0x80 gives 128 /
                    // 255, about 0.502.
                    input[i] = ((int) data[i][source] & 0xFF) / 255.0;
                }
                transform.transform(input, output);
                for (int i = 0; i < outputChannelCount; i++) {
                    // Output is scaled back by 255 and truncated by the cast, so 0.5 becomes 127.
                    buffer[target++] = (byte) (output[i] * 255);
                }
                source++;
            }
            // The offset is the plane row stride in samples, so this skips row padding: width 100
            // with offset 128 skips 28 samples.
            source += offset - width;
        }
    }
}
