/*
 * Converts packed RGB pixels into four bytes each through an ICC color transform. The constructor
 * adds an input profile and then an output profile to one ColorTransform. convert runs every pixel
 * through that transform. It re-encodes the resulting four components as inverted luma and chroma
 * plus an inverted fourth byte, matching the ycck channel layout it sets.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.psd.internal.icc.InvalidProfileException;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IccProfiles;
import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

public class CmykTransformConverter extends PixelConverter {

    private final ColorTransform transform;

    public CmykTransformConverter(PixelSink sink, Stream2 inputProfile, Stream2 outputProfile)
    {
        this.sink = sink;
        this.channelLayout = ChannelLayout.ycck();
        this.transform = new ColorTransform();
        // A rejected input profile is replaced by the one from loadSystemProfile, and a rejected
        // output profile by the one from loadRswopProfile; an exception thrown while adding the
        // replacement is not caught and leaves the constructor.
        try
        {
            transform.addProfile(inputProfile);
        }
        catch (InvalidProfileException ex)
        {
            transform.addProfile(IccProfiles.loadSystemProfile().getStream());
        }

        try
        {
            transform.addProfile(outputProfile);
        }
        catch (InvalidProfileException ex)
        {
            transform.addProfile(IccProfiles.loadRswopProfile().getStream());
        }
    }


    @Override
    protected void convert(int[] ints, byte[] to) {
        // Writes four bytes per input int, so to must hold at least 4 * ints.length bytes; the top
        // byte of each int is ignored and each channel is scaled to 0..1 before the transform.
        int pos = 0;
        for(int i = 0; i < ints.length; i++) {
            int color = ints[i];

            byte r = (byte)((color >> 16) & 0xFF);
            byte g = (byte)((color >> 8) & 0xFF);
            byte b = (byte)((color) & 0xFF);
            int rr = r & 0xFF;
            int gg = g & 0xFF;
            int bb = b & 0xFF;

            double[] source = new double[] { rr / 255.0d, gg / 255.0d, bb / 255.0d };
            double[] dest = new double[4];

            transform.apply(source, dest);

            // Each of the first three components is clamped to 0..255 and then inverted, so a dest
            // value of 0 becomes 255; k is left unclamped here and only clamped when written
            // below.
            int c = (((255)) - ((int)MathUtil.min(255, (MathUtil.max(0, ((dest[0] * 255))))))) & 0xFF ;
            int m = (((255)) - ((int)MathUtil.min(255, (MathUtil.max(0, ((dest[1] * 255))))))) & 0xFF ;
            int y = (((255)) - ((int)MathUtil.min(255, (MathUtil.max(0, ((dest[2] * 255))))))) & 0xFF ;
            double k = dest[3] * 255;

            // The inverted values go through the same luma and chroma weights as
            // RgbToYCbCrConverter's table, and each result is inverted again. For dest = {0,0,0,0}
            // the luma byte is 255 - 255 = 0 and the last byte is 255, which the cast stores as
            // 0xFF.
            to[pos] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 0.299 * c + 0.587 * m + 0.114 * y)));
            to[pos + 1] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 128 - 0.16874 * c - 0.33126 * m + 0.5 * y)));
            to[pos + 2] = (byte)(255 - MathUtil.max(0, MathUtil.min(255, 128 + 0.5 * c - 0.41869 * m - 0.08131 * y)));
            to[pos + 3] = (byte)MathUtil.max(MathUtil.min(255 - k, 255), 0);

            pos += 4;
        }
    }
}
