/*
 * Maps an integer resampling code to a resampler, creating a new object on each call.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Resampler factory.
 *
 */
public class ResamplerFactory implements ResamplerFactoryBase {
    /**
     * Creates the image resampler.
     *
     */
    @Override
    public Resampler createResampler(int rType) {
        // Codes: 0 is adaptive, 1 is an unpacker with default UnpackOptions, 2 is a bicubic
        // smoother.
        switch (rType) {
            case 0:
                return new AdaptiveResampler();
            case 1:
                return new PixelUnpacker(new UnpackOptions());
            case 2:
                return new BicubicSmoother();
            default:
                // Any other code throws ImageException, whose message names the ResamplingType
                // class rather than the rejected value.
                throw new ImageException(StringHelper.format("{0} is not supported resampling type", new Object[]{ObjectEquality.getType(ResamplingType.class).getName()}));
        }
    }
}
