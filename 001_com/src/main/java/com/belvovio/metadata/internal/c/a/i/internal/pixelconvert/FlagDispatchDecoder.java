/*
 * Routes each decode call to one of two abstract row decoders that subclasses supply with
 * identical signatures. The choice rests on a flag, which initAlternate sets from whether the
 * inherited flags match BitUtils.rgb565Format(). The flag starts false, so until initAlternate has
 * run every call goes to decodeNormal.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.engine.graphics.imaging.BitUtils;

abstract class FlagDispatchDecoder extends BaseFilter
{
    private boolean alternateFlag = false;

    @Override
    protected void decode(byte[] pData, int index, int dataSize, int lineCount, int inputLineCount, byte[] decodedData, int decodedIndex, int stride)
    {
        if(!alternateFlag)
        {
            decodeNormal(pData, index, dataSize, lineCount, inputLineCount, decodedData, decodedIndex, stride);
        }
        else
        {
            decodeAlternate(pData, index, dataSize, lineCount, inputLineCount, decodedData, decodedIndex, stride);
        }
    }

    protected abstract void decodeNormal(byte[] pData, int index, int dataSize, int lineCount, int inputLineCount, byte[] decodedData, int decodedIndex, int stride);

    protected abstract void decodeAlternate(byte[] pData, int index, int dataSize, int lineCount, int inputLineCount, byte[] decodedData, int decodedIndex, int stride);

    @Override
    protected void initAlternate()
    {
        // Recomputed on every call, so calling it again after flags change switches the path taken
        // by later decode calls.
        alternateFlag = BitUtils.matches(flags, BitUtils.rgb565Format());
    }
}
