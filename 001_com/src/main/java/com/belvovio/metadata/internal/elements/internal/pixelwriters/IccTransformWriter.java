/*
 * Converts four-plane component data to three interleaved bytes per pixel in a byte-backed bitmap
 * by passing each pixel through an ICC transform. The constructor loads the input profile and then
 * the output profile, each falling back to the matching default profile when loading throws
 * ProfileLoadException. writeRows then normalizes every sample to 0..1, calls the transform and
 * scales its result back to bytes.
 */
package com.belvovio.metadata.internal.elements.internal.pixelwriters;

import com.belvovio.metadata.internal.elements.internal.colormanagement.DefaultIccTransform;
import com.belvovio.metadata.internal.elements.internal.colormanagement.IccTransform;
import com.belvovio.metadata.internal.elements.internal.colormanagement.ProfileLoadException;
import com.belvovio.metadata.internal.elements.internal.support.DefaultProfiles;
import com.belvovio.metadata.internal.elements.internal.support.SubStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccTransformWriter extends PixelWriter
{
    /**
     * One transform serves every pixel of every writeRows call; its profiles are fixed once the
     * constructor finishes.
     */
    protected IccTransform transform = new DefaultIccTransform();

    public IccTransformWriter(int width, int height, SubStream input, SubStream out, BufferedImage bitmap)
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

        // Output starts at index 0 on each call, three bytes per pixel, so one call fills rows ×
        // columns pixels.
        byte[] targetValues = ((DataBufferByte)bitmap.getRaster().getDataBuffer()).getData();
        for (int r = 0; r < rows; r++)
        {
            for (int c = 0; c < columns; c++)
            {
                // read source values
                for (int component = 0; component < sourceComponentsCount; ++component)
                {
                    // Masking with 0xFF reads the byte as 0..255 before scaling, so byte 0xFF
                    // becomes 1.0 rather than a negative value.
                    source[component] = (bytes[component][offSetSource] & 0xFF) / 255d;
                }

                // transform color to device
                transform.transform(source, target);

                // write transformed values
                for (int component = 0; component < targetComponentsCount; ++component)
                {
                    // Values are scaled by 255 and truncated, so 1.0 gives 255 and 0.5 gives 127.
                    targetValues[offSetTarget++] = (byte)(target[component] * 255d);
                }

                offSetSource++;
            }

            // Skips the padding between the visible columns and the source row width, e.g. width
            // 10 with 8 columns skips 2 samples.
            offSetSource += width - columns;
        }
    }


}
