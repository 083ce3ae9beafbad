/*
 * Parses a tag holding up to five optional sections, each found through an offset from the tag's
 * own start. read takes the fixed header and the five offsets. It then seeks to each non-zero
 * offset in turn to fill the B curves, a 12-value matrix, the M curves, a lookup table and the A
 * curves, in that order.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

class ParametricCurveTag extends ProfileTagBase
{
    private int padding;

    public void read(TagReader ms)
    {
        long start = ms.getPosition();
        signature = TypeUtils.castToInt32(Long.valueOf(ms.readUInt32()), 10);
        checkSignature();
        reserved = ms.readUInt32();
        inputChannels = ms.readByte();
        outputChannels = ms.readByte();
        padding = ms.readUInt16();
        long[] offsets = ms.readUInt32Array(5);

        if (offsets[0] != 0L)
        {
            // Offsets are unsigned and relative to start, so a tag at position 100 with offset 32
            // reads from 132; a zero offset means the section is absent.
            ms.setPosition(start + (offsets[0] & 0xFFFFFFFFL));
            readCurves(createBCurves(), ms);
        }
        if (offsets[1] != 0L)
        {
            ms.setPosition(start + (offsets[1] & 0xFFFFFFFFL));
            setMatrix(ms.readFixedArray(12));
        }
        if (offsets[2] != 0L)
        {
            ms.setPosition(start + (offsets[2] & 0xFFFFFFFFL));
            readCurves(createMCurves(), ms);
        }
        if (offsets[3] != 0L)
        {
            ms.setPosition(start + (offsets[3] & 0xFFFFFFFFL));
            createLut((byte)0, (byte)0).read(ms);
        }
        if (offsets[4] != 0L)
        {
            ms.setPosition(start + (offsets[4] & 0xFFFFFFFFL));
            readCurves(createACurves(), ms);
        }
    }

    protected void checkSignature()
    {
        if (signature != 1833058592)
            throw new InvalidProfileException();
    }

    private static void readCurves(ToneCurve[] curves, TagReader ms)
    {
        // The curves of one section are read one after another, so they must be stored back to
        // back.
        for (int k = 0; k < curves.length; ++k)
        {
            long start = ms.getPosition();
            int type = TypeUtils.castToInt32(Long.valueOf(ms.readUInt32()), 10);
            // The type is peeked and the position rewound so that the curve's own read sees its
            // signature.
            ms.setPosition(start);

            // Only these two curve type signatures are accepted; anything else throws
            // NotSupportedException.
            if (type != 1668641398 && type != 1885434465)
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");

            curves[k] = (ToneCurve)Tag.createTag(type);
            curves[k].read(ms);
        }
    }
}
