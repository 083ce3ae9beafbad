/*
 * Maps single-channel byte values through a two-profile colour transform to three clamped byte
 * components, caching each result per input byte. Later calls with the same value skip the
 * transform.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.cache.ColorCache;
import com.belvovio.metadata.internal.streams2.internal.color.ColorTransformChain;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.numeric.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.Stream2;

public class ColorLookup {

    private ColorTransformChain colorTransform;

    /**
     * Both buffers are reused by every lookup, so one instance must not serve concurrent calls.
     */
    private double[] inputBuffer;
    private double[] outputBuffer;
    private final ColorCache<byte[]> colorCache = new ColorCache<>();

    public ColorLookup(Stream2 srcProfile, Stream2 dstProfile, boolean blackPointCompensation, boolean gamutCheck)
    {
        this.inputBuffer = new double[1];
        this.outputBuffer = new double[3];
        this.colorTransform = new ColorTransformChain(true, blackPointCompensation, gamutCheck);

        // Profiles are added in order, source first and then destination, which sets the direction
        // of the transform.
        this.colorTransform.addProfile(srcProfile);
        this.colorTransform.addProfile(dstProfile);
    }


    public void lookupColor(byte pixel, byte[] convertedColor)
    {
        byte[][] cachedValue = {null};

        // tryGet fills element 0 of the one-slot array. On a hit, that cached array is used as is.
        boolean isNewValue = !colorCache.tryGet(pixel, cachedValue);
        byte[] componentValue = cachedValue[0];

        if (isNewValue)
        {
            componentValue = new byte[3];
            // Input is normalized to 0..1, so 255 becomes 1.0 and 0 becomes 0.0.
            this.inputBuffer[0] = (float)(0xFF & pixel) / 255.0f;
            this.colorTransform.transform(inputBuffer, outputBuffer);

            // An output of 0.5 gives 0.5*255+0.5 = 128.0, and an output of 1.01 gives 258.05.
            int R = ObjectConverter.doubleToInt(outputBuffer[0] * 255 + 0.5);
            int G = ObjectConverter.doubleToInt(outputBuffer[1] * 255 + 0.5);
            int B = ObjectConverter.doubleToInt(outputBuffer[2] * 255 + 0.5);

            // Values outside 0..255 are clamped rather than wrapped by the byte cast. For example,
            // 258 becomes 0xFF, not 2.
            if (R > 255)
            {
                componentValue[0] = (byte) 0xff;
            }
            else if (R < 0)
            {
                componentValue[0] = 0;
            }
            else
            {
                componentValue[0] = (byte)R;
            }

            if (G > 255)
            {
                componentValue[1] = (byte) 0xff;
            }
            else if (G < 0)
            {
                componentValue[1] = 0;
            }
            else
            {
                componentValue[1] = (byte)G;
            }

            if (B > 255)
            {
                componentValue[2] = (byte) 0xff;
            }
            else if (B < 0)
            {
                componentValue[2] = 0;
            }
            else
            {
                componentValue[2] = (byte)B;
            }

            colorCache.put(pixel, componentValue);
        }

        // Components are copied out, so the caller never holds the cached array and cannot alter
        // later results.
        convertedColor[0] = componentValue[0];
        convertedColor[1] = componentValue[1];
        convertedColor[2] = componentValue[2];
    }
}
