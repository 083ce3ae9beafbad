/*
 * Chooses the converter for a PNG bit depth. Depths 1, 2 and 4 get packed-sample unpackers that
 * receive rawSamples, and 16 gets SixteenBitDownsampler. Every other depth returns null, which
 * decodeInto treats as nothing to unpack.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

class UnpackerFactory {
    public static BitUnpacker create(int bitDepth, int width, int height, boolean rawSamples) {
        BitUnpacker result = null;
        switch (bitDepth) {
            case 1:
                result = new OneBitUnpacker(width, height, rawSamples);
                break;
            case 4:
                result = new FourBitUnpacker(width, height, rawSamples);
                break;
            case 16:
                result = new SixteenBitDownsampler(width, height);
                break;
            case 2:
                result = new TwoBitUnpacker(width, height, rawSamples);
                break;
            default:
                break;
        }
        return result;
    }
}
