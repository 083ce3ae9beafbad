/*
 * Converts pixels between colour spaces through an ICC-based colour transform. The constructor
 * builds an IccColorTransform and loads the destination profile first, then the source profile. A
 * built-in profile takes the place of either one that fails to load as a valid profile.
 * convertLine then feeds each pixel through that transform row by row: bytes are normalised to
 * 0..1, transformed, and scaled back to bytes in the destination buffer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.core.formats.psd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.core.formats.psd.internal.colormanagement.IccColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.icc.InvalidProfileException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.BoundedStream;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IccProfiles;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.core.formats.psd.system.collections.Generic.Dictionary2;

public class ColorTransformConverter extends LineConverter {
    /**
     * Fully set up by the constructor; convertLine calls only transform on it.
     */
    protected ColorTransform colorTransform;
    private Dictionary2<Object, double[]> transformCache = new Dictionary2<Object, double[]>();

    public ColorTransformConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel, BoundedStream destinationProfileStream, BoundedStream sourceProfileStream) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);

        colorTransform = new IccColorTransform();

        // fall back to the built-in profiles when a given one cannot be loaded
        try {
            // An InvalidProfileException for the destination stream is answered with the profile
            // from IccProfiles.loadRswopProfile(); any other exception leaves the constructor.
            colorTransform.loadProfile(destinationProfileStream.getBaseStream());
        } catch (InvalidProfileException e) {
            colorTransform.loadProfile(IccProfiles.loadRswopProfile().getProfile());
        }

        try {
            // Loaded after the destination profile; an invalid source profile is replaced by the
            // one from IccProfiles.loadSystemProfile().
            colorTransform.loadProfile(sourceProfileStream.getBaseStream());
        } catch (InvalidProfileException e) {
            colorTransform.loadProfile(IccProfiles.loadSystemProfile().getProfile());
        }
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        // channelCount sets how many source bytes are read per pixel and targetChannelCount how
        // many bytes are written, so these two counts fix the source and destination strides.
        int channelCount = destinationColorModel.channelCount();
        int targetChannelCount = sourceColorModel.channelCount();

        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            // Both buffers are allocated once per row and reused for every pixel of that row, so
            // each transform call must fill every slot of transformed.
            double[] source = new double[channelCount];
            double[] transformed = new double[targetChannelCount];

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                for (int channelIndex = 0; channelIndex < channelCount; channelIndex++) {
                    // Each byte is masked to 0..255 and divided by 255, e.g. 0x80 gives about
                    // 0.502.
                    source[channelIndex] = (sourceData[sIndex++] & 0xff) / 255d;
                }

                colorTransform.transform(source, transformed);

                for (int channelIndex = 0; channelIndex < targetChannelCount; channelIndex++) {
                    // Scaling by 255 and casting truncates toward zero, so 0.5 becomes 127 and 1.0
                    // becomes 255 (stored as 0xff).
                    destinationData[dIndex++] = (byte) (transformed[channelIndex] * 255d);
                }
            }
        }
    }
}
