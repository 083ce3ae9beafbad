package com.belvovio.metadata.internal.c.a.b.internal.pp;

import com.belvovio.metadata.internal.c.a.b.internal.bbq.ByteMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.uut.ColorComponents;

public class ImagePadder {

    /**
     * Pads image at four sides up to power-of-two dimensions.
     *
     * @return Output.
     * @param input Input image.
     * @param powerK Number of pixels added at each side before rounding up to a power of two.
     * @param offset Receives the position of the input inside the output.
     * @param padValue Value to use for padding.
     */
    public static ByteMatrix padImage(ByteMatrix input, int powerK, ColorComponents[] offset, byte padValue)
    {
        ByteMatrix output;

        offset[0] = new ColorComponents(0, 0);

        // Padding input by powerK at four sides
        int wideH = input.width + 2 * powerK;
        int wideV = input.height + 2 * powerK;

        // Round up to a power of two
        wideH += FourierTransform.paddingFor(wideH);
        wideV += FourierTransform.paddingFor(wideV);

        // Integer division puts any odd leftover pixel on the right and bottom edges. For example,
        // with width 5 and powerK 1, wideH goes 7 to 8 and xPad is 1.
        int xPad = (wideH - input.width) / 2;
        int yPad = (wideV - input.height) / 2;

        //If not zero, use custom value
        if (0 != (padValue & 0xFF))
        {
            output = new ByteMatrix(wideH, wideV, padValue);
        }
        else
        {
            output = new ByteMatrix(wideH, wideV);
        }

        // Copy input rows into the padded output
        {
            // ll holds the width and ww the height.
            int ll = input.width;
            int ww = input.height;

            byte[] from = (byte[])input.data;
            byte[] to = (byte[])output.data;

            for (int i = 0; i < ww; i++)
            {
                int src = i * ll;
                // Destination rows use the output stride, and source rows use the input width.
                int dest = (i + yPad) * output.width + xPad;
                for (int j = 0; j < ll; j++)
                {
                    to[dest + j] = from[src + j];
                }
            }
        }

        // Lets the caller map results back onto the region of the original image.
        offset[0].setX(xPad);
        offset[0].setY(yPad);

        return output;
    }
}
