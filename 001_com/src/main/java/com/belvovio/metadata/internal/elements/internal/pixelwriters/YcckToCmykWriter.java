/*
 * Converts four-plane YCCK samples to three interleaved bytes per pixel through an ICC transform.
 * For each pixel the first three components are inverted, combined by the weighted sums below and
 * inverted back to CMYK values, while K is only inverted. The four values are then scaled to 0..1
 * and passed to the transform, whose output is scaled back to bytes. The constructor loads the
 * input profile first and the output profile second, each falling back to its default when loading
 * throws ProfileLoadException.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import com.belvovio.metadata.internal.elements.internal.colormanagement.DefaultIccTransform;
import com.belvovio.metadata.internal.elements.internal.colormanagement.IccTransform;
import com.belvovio.metadata.internal.elements.internal.colormanagement.ProfileLoadException;
import com.belvovio.metadata.internal.elements.internal.support.DefaultProfiles;
import com.belvovio.metadata.internal.elements.internal.support.SubStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckToCmykWriter extends PixelWriter
{
    protected IccTransform transform = new DefaultIccTransform();

    public YcckToCmykWriter(int width, int height, SubStream input, SubStream out, BufferedImage bitmap)
    {
        super(width, height, bitmap);

        try
        {
            // load input profile
            transform.loadProfile(input.getBaseStream());
        }
        catch (ProfileLoadException e)
        {
            // load default input profile
            transform.loadProfile(DefaultProfiles.getDefaultInputProfile().getStream());
        }

        try
        {
            // load output profile
            transform.loadProfile(out.getBaseStream());
        }
        catch (ProfileLoadException e)
        {
            // load default output profile
            transform.loadProfile(DefaultProfiles.getDefaultOutputProfile().getStream());
        }
    }

    @Override
    protected void writeRows(byte[][] bytes, int width)
    {
        // CMYK components count
        int sourceComponentsCount = 4;
        // RGB components count
        int targetComponentsCount = 3;

        int offSetSource = 0;
        int offSetTarget = 0;

        double[] source = new double[sourceComponentsCount];
        double[] target = new double[targetComponentsCount];

        byte[] targetValues = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                // read source values
                int Y = (int)(bytes[0][offSetSource]&0xFF);
                int Cb = (int)(bytes[1][offSetSource]&0xFF);
                int Cr = (int)(bytes[2][offSetSource]&0xFF);
                int K = (int)(bytes[3][offSetSource]&0xFF);

                // invert the stored components
                int C = 255 - Y;
                int M = 255 - Cb;
                int iY = 255 - Cr;
                int iK = 255 - K;

                // convert from YCbCr to CMYK and invert back
                double C1 = 255.0 - (C + iY * 1.402 - 179.456);
                double M1 = 255.0 - (C - 0.34414 * M - 0.71414 * iY + 135.45984);
                double Y1 = 255.0 - (C + 1.7718 * M - 226.816);
                // K is inverted only once, so it leaves as 255 minus the stored K.
                double K1 = iK;

                // normalize to [0, 1]
                source[0] = C1 / 255.0;
                source[1] = M1 / 255.0;
                source[2] = Y1 / 255.0;
                source[3] = K1 / 255.0;

                // transform color to device
                transform.transform(source, target);

                // write transformed values
                for (int component = 0; component < targetComponentsCount; ++component)
                {
                    // Scaled by 255 and truncated to a byte, three bytes per pixel starting at
                    // index 0.
                    targetValues[offSetTarget++] = (byte)(target[component] * 255d);
                }

                offSetSource++;
            }

            // Skips the source padding between the column count and the row width.
            offSetSource += width - columns;
        }
    }


}
