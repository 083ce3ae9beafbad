/*
 * Dispatches each convertRows call to one of two abstract row converters: initialize chooses
 * convertAlternate when pixelFormat equals the 16-bit 5-6-5 RGB format and convertPlain otherwise.
 * The choice is stored in a flag, so initialize must run before convertRows, or the plain path is
 * taken.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;

/**
 * Base class for converters that switch between two conversion paths depending on the pixel format.
 */
abstract class ConditionalConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    protected static final int channelCount = 2;

    /**
     * Stays false until initialize sets it, and is read on every convertRows call.
     */
    private boolean useAlternate = false;

    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        if (!useAlternate)
        {
            convertPlain(sourceData, sourceStartOffset, x, width, height, result, resultStartOffset, resultStride);
        }
        else
        {
            convertAlternate(sourceData, sourceStartOffset, x, width, height, result, resultStartOffset, resultStride);
        }
    }

    /**
     * Both paths receive the convertRows arguments unchanged and must fill the same result layout.
     */
    protected abstract void convertPlain(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride);

    protected abstract void convertAlternate(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride);

    @Override
    protected void initialize()
    {
        useAlternate = PixelFormat2.op_Equality(pixelFormat, PixelFormat2.getRgb16Bpp565());
    }
}
